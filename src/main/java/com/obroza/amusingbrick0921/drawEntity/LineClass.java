/*
 * Base for parametric curves drawn as OpenGL line strips. preDrawToBuffer samples tessNo() points
 * evenly in u and stores them in direct buffers. drawEntity later draws from those stored buffers,
 * so it needs preDrawToBuffer to have run first. Length and centres are also computed from evenly
 * spaced samples.
 */
package com.obroza.amusingbrick0921.drawEntity;

import com.obroza.amusingbrick0921.component.EColor;
import com.obroza.amusingbrick0921.drawEntity.line.LineLine;
import com.obroza.amusingbrick0921.global.EnumsMap;
import com.obroza.amusingbrick0921.graphic.EntityState;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.nio.ShortBuffer;
import java.util.ArrayList;
import java.util.List;

import javax.microedition.khronos.opengles.GL10;

public abstract class LineClass extends Entity implements ILine {
	private static final long serialVersionUID = 1L;
	// Our vertex buffer.
	FloatBuffer mFVertexBuffer;
	ShortBuffer mIndexBuffer;
	
	private int numVertices;

	public LineClass() {

	}

	public void preDrawToBuffer() {
		List<Point> v = new ArrayList<Point>();
		v.clear();
		int num = tessNo();
		tessCo(num, v);
		numVertices = tessNo();
		int numIndices = numVertices;

		// default vertex, point buffer
		ByteBuffer vbb = ByteBuffer.allocateDirect(numVertices * 3 * 4);
		vbb.order(ByteOrder.nativeOrder());
		mFVertexBuffer = vbb.asFloatBuffer();

		// short is 2 bytes, therefore we multiply the number if vertices with 2.
		ByteBuffer ibb = ByteBuffer.allocateDirect(numIndices * 2);
		ibb.order(ByteOrder.nativeOrder());
		mIndexBuffer = ibb.asShortBuffer();

		for (Point p : v) {
			mFVertexBuffer.put(new float[] { p.getFCoord()[0],
					p.getFCoord()[1], p.getFCoord()[2] });
		}

		// Indices run 0 to num-1, so the strip joins the samples in u order.
		for (int i = 0; i < num; i++) {
			mIndexBuffer.put((short) i);
		}

	}

	public void drawEntity(GL10 gl, EColor color, float size) {

		EntityState entityState = new EntityState();
		int numIndices = numVertices;

		entityState.setNumIndices(numIndices);
		entityState.setPrimitiveType(EnumsMap.GLPrimitives.GL_LINE_STRIP);
		entityState.setmFVertexBuffer(mFVertexBuffer);
		entityState.setmIndexBuffer(mIndexBuffer);
		entityState.setUniColor(color);
		entityState.setSize(size);
		entityState.glDraw(gl);
	}

	public double[] center() {
		// Uses the point at the middle of the parameter range, not the midpoint of the arc length.
		return getPointByU(0.5).getCoord();
	}

	public double[] multiCenter() {
		List<Point> pts = new ArrayList<Point>();
		int num = EnumsMap.getIntVal("iCurvePoint");
		// Samples iCurvePoint + 2 points and keeps only the inner ones. With 3 the samples lie at
		// u = 0, 0.25, 0.5, 0.75 and 1, and the points at 0.25, 0.5 and 0.75 are returned.
		tessCo(num + 2, pts);
		double[] centers = new double[num * 3];
		for (int i = 0; i < num; i++) {
			double[] coord = pts.get(i + 1).getCoord();
			centers[i * 3] = coord[0];
			centers[i * 3 + 1] = coord[1];
			centers[i * 3 + 2] = coord[2];
		}
		return centers;
	}

	public void tessCo(int num, List<Point> listP) {
		for (int i = 0; i < num; i++) {
			// Spaces u evenly from 0 to 1 with both ends included. num of 0 adds nothing.
			listP.add(getPointByU(((double) i) / (num - 1)));
		}
	}

	/**
	 * Approximates the curve by straight chords between consecutive samples and sums their
	 * lengths. The result gets closer to the true length as tessNo() grows.
	 */
	public double length() {
		List<Point> listp = new ArrayList<Point>();
		tessCo(tessNo(), listp);
		double l = 0;
		for (int i = 0; i < tessNo() - 1; i++) {
			LineLine line = new LineLine(listp.get(i), listp.get(i + 1));
			l += line.length();
		}
		return l;
	}

}
