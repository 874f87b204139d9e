/*
 * Holds a 4 x 4 grid of points, built from copied points, from two edges sampled at four points
 * each, or from an edge and an apex. The edge forms fill each row by sampling a straight LineLine
 * between matching points of the two edges, so points[i * 4 + j] is the j-th point of row i, going
 * from edge one toward edge two. multiplyMatrix14 is a standalone helper for transforming a
 * homogeneous point.
 */
package com.obroza.amusingbrick0921.drawEntity.surface;

import com.obroza.amusingbrick0921.drawEntity.ILine;
import com.obroza.amusingbrick0921.drawEntity.Point;
import com.obroza.amusingbrick0921.drawEntity.line.LineLine;

import java.util.ArrayList;
import java.util.List;

/**
 * A 4 x 4 grid of points that stands for one piece of a surface; row i runs from the first edge
 * to the second.
 */
public class SurfPatch {
	private Point[] points = new Point[16];

	/**
	 * The 16 points are copied, because callers clear or reuse their list afterwards.
	 */
	public SurfPatch(List<Point> lPoints) {
		// Fewer than 16 input points leave the remaining slots null; extra points are ignored.
		for (int i = 0; i < 16 && i < lPoints.size(); i++)
			points[i] = new Point(lPoints.get(i));
	}

	public SurfPatch(Point[] pts) {
		for (int i = 0; i < 16 && i < pts.length; i++)
			points[i] = new Point(pts[i]);
	}

	/**
	 * A ruled patch between two edges, each cut into 4 points.
	 */
	public SurfPatch(ILine line1, ILine line2) {
		List<Point> pts1 = new ArrayList<Point>();
		List<Point> pts2 = new ArrayList<Point>();
		line1.tessCo(4, pts1);
		line2.tessCo(4, pts2);
		fill(pts1, pts2);
	}

	/**
	 * A patch from an edge to an apex, which every row of the second edge stands on.
	 */
	public SurfPatch(ILine line, Point apex) {
		List<Point> pts1 = new ArrayList<Point>();
		List<Point> pts2 = new ArrayList<Point>();
		line.tessCo(4, pts1);
		for (int i = 0; i < 4; i++)
			pts2.add(apex);
		fill(pts1, pts2);
	}

	private void fill(List<Point> pts1, List<Point> pts2) {
		for (int i = 0; i < 4; i++) {
			List<Point> row = new ArrayList<Point>();
			// Row i is the straight line from the i-th point of edge one to the i-th point of edge
			// two; its points are copied into slots i * 4 to i * 4 + 3.
			new LineLine(pts1.get(i), pts2.get(i)).tessCo(4, row);
			for (int j = 0; j < 4; j++)
				points[i * 4 + j] = new Point(row.get(j));
		}
	}

	/**
	 * out4 = vec4 * mat16, a row vector times a row-major 4 x 4 matrix.
	 */
	public static void multiplyMatrix14(double[] vec4, double[] mat16, double[] out4) {
		for (int i = 0; i < 4; i++) {
			double sum = 0;
			for (int j = 0; j < 4; j++)
				sum += vec4[j] * mat16[j * 4 + i];
			out4[i] = sum;
		}
	}
}
