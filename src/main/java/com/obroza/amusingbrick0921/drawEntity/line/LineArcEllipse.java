/*
 * Models an elliptical arc in 3D as center + aVector·cos t + bVector·sin t, with the angle t in
 * degrees running from startDeg to endDeg. Points, tangents, sampling, length and midpoint all go
 * through getPtByDeg or its derivative, and a normalized u in [0,1] maps linearly onto the degree
 * range. Both length and multiCenter sample the arc through tessCo, and their sample counts come
 * from configuration values in EnumsMap. Setters and the copy constructor keep the caller's center
 * and axis arrays by reference, while clone builds fresh ones.
 */
package com.obroza.amusingbrick0921.drawEntity.line;

import com.obroza.amusingbrick0921.drawEntity.Entity;
import com.obroza.amusingbrick0921.drawEntity.GltMath;
import com.obroza.amusingbrick0921.drawEntity.LineClass;
import com.obroza.amusingbrick0921.drawEntity.Point;
import com.obroza.amusingbrick0921.global.EnumsMap;

import java.util.ArrayList;
import java.util.List;

import library.Matrix;

/**
 * 画椭圆弧
 */
public class LineArcEllipse extends LineClass {

	Point ptCenter = new Point();
	/**
	 * Semi-axis vectors: aVector points to the angle 0 and bVector to the angle 90, and each must
	 * hold three components.
	 */
	double[] aVector = new double[3];
	double[] bVector = new double[3];
	double startDeg = 0;
	double endDeg = 90;

	/**
	 * Default arc: half of an ellipse in the XY plane with semi-axes 3 and 1, running from (3,0,0)
	 * through (0,1,0) to (-3,0,0).
	 */
	public LineArcEllipse() {
		super();
		this.ptCenter = new Point(0, 0, 0);
		this.aVector = new double[] { 3, 0, 0 };
		this.bVector = new double[] { 0, 1, 0 };
		this.startDeg = 0;
		this.endDeg = 180;
	}

	public LineArcEllipse(Point ptCenter, double[] aVector, double[] bVector,
			double startDeg, double endDeg) {
		super();
		setPtCenter(ptCenter);
		setAVector(aVector);
		setBVector(bVector);
		setStartDeg(startDeg);
		setEndDeg(endDeg);
	}

	public LineArcEllipse(LineArcEllipse line) {
		super();
		setPtCenter(line.ptCenter);
		setAVector(line.aVector);
		setBVector(line.bVector);
		setStartDeg(line.startDeg);
		setEndDeg(line.endDeg);
	}

	public Point getPtCenter() {
		return ptCenter;
	}

	public void setPtCenter(Point pt) {
		this.ptCenter = pt;
	}

	/**
	 * Arrays whose length is not 3 are ignored and the previous vector is kept; an accepted array
	 * is stored as is, not copied.
	 */
	public void setAVector(double[] a) {
		if (a.length == 3) {
			this.aVector = a;
		}
	}

	public void setBVector(double[] b) {
		if (b.length == 3) {
			this.bVector = b;
		}
	}

	public double[] getaVector() {
		return aVector;
	}

	public double[] getbVector() {
		return bVector;
	}

	public void setStartDeg(double deg) {
		this.startDeg = deg;
	}

	public void setEndDeg(double deg) {
		this.endDeg = deg;
	}

	/**
	 * 根据角度获得弧上的点
	 */
	public Point getPtByDeg(double degree) {
		double[] coord = this.ptCenter.getCoord();
		double rat = GltMath.gltDegToRad(degree);
		for (int i = 0; i < 3; i++) {
			// Example with the default arc: degree 90 gives cos 0 and sin 1, so the point is
			// (0,0,0) + (0,1,0) = (0,1,0).
			coord[i] = coord[i] + aVector[i] * Math.cos(rat) + bVector[i]
					* Math.sin(rat);
		}
		Point pt = new Point(coord);
		return pt;
	}

	@Override
	public double length() {
		List<Point> listp = new ArrayList<Point>();
		// Approximates the arc length by the polyline through tessNo() evenly spaced samples,
		// summing tessNo() - 1 chord lengths.
		tessCo(tessNo(), listp);
		double l = 0;
		for (int i = 0; i < tessNo() - 1; i++) {
			LineLine line = new LineLine(listp.get(i), listp.get(i + 1));
			l = l + line.length();
		}
		return l;
	}

	@Override
	public void tessCo(int num, List<Point> listP) {
		// num samples split the sweep into num - 1 equal steps. For 0 to 180 with num 5 the step
		// is 45, the loop gives 0, 45, 90 and 135, and the end angle is added below. num must be
		// at least 2 for the step to be finite.
		double inc = (endDeg - startDeg) / (num - 1);
		for (int j = 0; j < num - 1; j++) {
			listP.add(getPtByDeg(startDeg + j * inc));
		}
		// For an exact 360 degree sweep the last sample is taken at the start angle, which is the
		// same point as the end angle.
		if (endDeg - startDeg != 360) {
			listP.add(getPtByDeg(endDeg));
		} else {
			listP.add(getPtByDeg(startDeg));
		}
	}

	@Override
	public int tessNo() {
		// The configured slice count for a full turn, plus one and truncated to int; it is used
		// whatever this arc's sweep is.
		int num = (int) (EnumsMap.getDoubleVal("duSlicesIn360") + 1);
		return num;
	}

	@Override
	public void reverse() {
		// Negating bVector and mapping each angle t to 360 - t keeps every point, because a
		// cos(360-t) - b sin(360-t) = a cos t + b sin t. An arc from 30 to 120 becomes 240 to 330,
		// and its new start 240 is the old end 120.
		for (int i = 0; i < 3; i++) {
			bVector[i] *= -1;
		}
		double newStartDeg = 360 - endDeg;
		double newEndDeg = 360 - startDeg;
		this.setStartDeg(newStartDeg);
		this.setEndDeg(newEndDeg);
	}

	@Override
	public Point startPt() {
		return getPtByDeg(startDeg);
	}

	@Override
	public Point endPt() {
		return getPtByDeg(endDeg);
	}

	public double getStartDeg() {
		return startDeg;
	}

	public double getEndDeg() {
		return endDeg;
	}

	@Override
	public Entity clone() {
		LineArcEllipse line = new LineArcEllipse();
		// Unlike the copy constructor, the new arc gets a cloned center and new axis arrays.
		line.setPtCenter((Point) this.ptCenter.clone());
		line.setAVector(new double[] { aVector[0],
				aVector[1], aVector[2] });
		line.setBVector(new double[] { bVector[0],
				bVector[1], bVector[2] });
		line.setStartDeg(startDeg);
		line.setEndDeg(endDeg);
		return line;
	}

	@Override
	public void shift(double[] d) {
		// Only the center moves; the axis vectors are directions and stay as they are.
		ptCenter.shift(d);
	}

	@Override
	public double[] center() {
		// Returns the point at the mid angle, not the ellipse center; for the default 0 to 180 arc
		// that is angle 90, point (0,1,0).
		return getPtByDeg((endDeg + startDeg) / 2).getCoord();
	}

	public double[] getTangentByPoint(Point pt) {
		double b = GltMath.gltGetVectorLength(bVector);
		// For a point center + aVector*cos t + bVector*sin t, the offset along bVector is b*b*sin t,
		// so this is |sin t| whichever semi-axis is longer, and for a circle too.
		double[] c = new double[3];
		GltMath.gltSubtractVectors(pt.getCoord(), ptCenter.getCoord(), c);
		double sin = Math.min(1, Math.abs(GltMath.gltVectorDotProduct(c, bVector)) / (b * b));
		double deg = Math.toDegrees(Math.asin(sin));
		// asin yields an angle in 0..90, which is then expressed as u relative to this arc's start
		// and sweep.
		double u = (deg - startDeg) / (endDeg - startDeg);
		return getTangentByU(u);
	}

	@Override
	public double[] getTangentByU(double u) {
		double[] tangent = new double[3];
		// Derivative of the position with respect to the angle, -a sin t + b cos t; normalizing
		// removes the scale factors. At u = 0 on the default arc it is (0,1,0).
		double rat = GltMath.gltDegToRad((endDeg - startDeg) * u + startDeg);
		for (int i = 0; i < 3; i++) {
			tangent[i] = -aVector[i] * Math.sin(rat) + bVector[i]
					* Math.cos(rat);
		}
		GltMath.gltNormalizeVector(tangent);
		return tangent;
	}

	@Override
	public boolean equals(Object obj) {
		if (obj instanceof LineArcEllipse) {
			LineArcEllipse line2 = (LineArcEllipse) obj;
			// Compares center and both end points through Point.equals, then compares the axis
			// components as exact doubles; each axis test passes when the x components match or
			// when both y and z match.
			if (line2.ptCenter.equals(this.ptCenter)
					&& line2.startPt().equals(this.startPt())
					&& line2.endPt().equals(this.endPt())
					&& (line2.aVector[0] == this.aVector[0] || (line2.aVector[1] == this.aVector[1] && line2.aVector[2] == this.aVector[2]))
					&& (line2.bVector[0] == this.bVector[0] || (line2.bVector[1] == this.bVector[1] && line2.bVector[2] == this.bVector[2]))) {
				return true;
			} else {
				return false;
			}

		} else {
			return false;
		}
	}

	@Override
	public Entity tf(Matrix matrix) {
		// The axis vectors go through Point.transform and the center through its own tf, giving a
		// new arc with the same angles; this arc is unchanged.
		double[] nva = Point.transform(matrix, aVector);
		double[] nvb = Point.transform(matrix, bVector);
		return new LineArcEllipse((Point) ptCenter.tf(matrix), nva, nvb,
				startDeg, endDeg);
	}

	public double[] getNormal() {
		double[] normal = new double[3];
		// Unit normal of the arc plane from aVector × bVector; the default arc gives (0,0,1).
		// Because reverse negates bVector, it flips this normal.
		GltMath.gltVectorCrossProduct(aVector, bVector, normal);
		GltMath.gltNormalizeVector(normal);
		return normal;
	}

	@Override
	public Point getPointByU(double u) {
		return getPtByDeg((endDeg - startDeg) * u + startDeg);
	}

	@Override
	public double[] multiCenter() {
		List<Point> pts = new ArrayList<Point>();
		// Returns iCurvePoint samples as a flat x,y,z array. An open arc samples num + 2 points
		// and keeps indices 1..num, so num 3 on 0 to 180 keeps 45, 90 and 135. A full 360 sweep
		// samples num + 1 points and keeps the first num - 1.
		int num = EnumsMap.getIntVal("iCurvePoint");
		double[] centers;
		double degree = endDeg - startDeg;
		tessCo((int) (degree == 360 ? (num + 1) : (num + 2)), pts);
		if (degree == 360) {
			centers = new double[(num - 1) * 3];
			for (int i = 0; i < num - 1; i++) {
				double[] coord = pts.get(i).getCoord();
				centers[i * 3] = coord[0];
				centers[i * 3 + 1] = coord[1];
				centers[i * 3 + 2] = coord[2];
			}
		} else {
			centers = new double[num * 3];
			for (int i = 0; i < num; i++) {
				double[] coord = pts.get(i + 1).getCoord();
				centers[i * 3] = coord[0];
				centers[i * 3 + 1] = coord[1];
				centers[i * 3 + 2] = coord[2];
			}
		}
		return centers;
	}

}
