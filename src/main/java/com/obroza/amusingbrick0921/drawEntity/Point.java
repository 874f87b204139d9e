/*
 * A mutable 3D point backed by a three-element double array. Constructors copy their input, and
 * getCoord, center and getFCoord return fresh arrays, while retCoord exposes the live array.
 * transform moves the point in place, and tf returns a moved copy. drawEntity builds single-vertex
 * buffers on every call and draws them as GL_POINTS. equals and hashCode compare the array
 * contents.
 */
package com.obroza.amusingbrick0921.drawEntity;

import com.obroza.amusingbrick0921.component.EColor;
import com.obroza.amusingbrick0921.global.EnumsMap;
import com.obroza.amusingbrick0921.graphic.EntityState;

import java.io.Serializable;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.nio.ShortBuffer;
import java.util.Arrays;

import javax.microedition.khronos.opengles.GL10;

import library.Matrix;

public class Point extends Entity implements Serializable {

	private static final long serialVersionUID = 1L;
	private double[] coord;

	public Point() {
		coord = new double[] { 0, 0, 0 };
	}

	/**
	 * Copies only the first three entries, so a longer array is cut down to three and its extra
	 * values are ignored.
	 */
	public Point(double[] coord) {
		this.coord = new double[] { coord[0], coord[1], coord[2] };
	}

	public Point(double c1, double c2, double c3) {
		coord = new double[] { c1, c2, c3 };
	}

	public Point(Point pt) {
		coord = new double[] { pt.getCoord()[0], pt.getCoord()[1],
				pt.getCoord()[2] };
	}

	public void drawEntity(GL10 gl, EColor color, float size) {

		EntityState entityState = new EntityState();
		// numvertice and indice
		int primitiveCount = 1;
		int numIndices = primitiveCount;

		// default vertex, point buffer
		ByteBuffer vbb = ByteBuffer.allocateDirect(primitiveCount * 3 * 4);
		vbb.order(ByteOrder.nativeOrder());
		FloatBuffer mFVertexBuffer = vbb.asFloatBuffer();

		// short is 2 bytes, therefore we multiply the number if
		// vertices with 2.
		ByteBuffer ibb = ByteBuffer.allocateDirect(numIndices * 2);
		ibb.order(ByteOrder.nativeOrder());
		ShortBuffer mIndexBuffer = ibb.asShortBuffer();

		mFVertexBuffer.put(new float[] { (float) coord[0], (float) coord[1],
				(float) coord[2] });
		mIndexBuffer.put((short) 0);

		entityState.setNumIndices(numIndices);
		entityState.setPrimitiveType(EnumsMap.GLPrimitives.GL_POINTS);
		entityState.setUniColor(color);
		entityState.setmFVertexBuffer(mFVertexBuffer);
		entityState.setmIndexBuffer(mIndexBuffer);
		entityState.setSize(size);
		entityState.glDraw(gl);
	}

	public Entity clone() {
		return new Point(coord[0], coord[1], coord[2]);
	}

	public void shift(double[] d) {
		coord[0] += d[0];
		coord[1] += d[1];
		coord[2] += d[2];
	}

	public double[] center() {
		return new double[] { coord[0], coord[1], coord[2] };
	}

	public double[] getCoord() {
		return new double[] { coord[0], coord[1], coord[2] };
	}

	/**
	 * Unlike getCoord, this returns the internal array itself, so writes through it move the
	 * point.
	 */
	public double[] retCoord() {
		return coord;
	}

	public float[] getFCoord() {
		return new float[] { (float) coord[0], (float) coord[1],
				(float) coord[2] };
	}

	/**
	 * Swaps in a new array, so an array obtained earlier from retCoord no longer follows this
	 * point.
	 */
	public void setCoord(double d1, double d2, double d3) {
		coord = new double[] { d1, d2, d3 };
	}

	/**
	 * x, y and z are read first because coord is overwritten entry by entry. Entries 12–14 act as
	 * the translation, so with an identity matrix and m[12] = 5, (1, 2, 3) becomes (6, 2, 3).
	 * There is no divide by w.
	 */
	public void transform(Matrix matrix) {
		double[] m = matrix.getM();
		double x = coord[0];
		double y = coord[1];
		double z = coord[2];
		coord[0] = m[0] * x + m[4] * y + m[8] * z + m[12];
		coord[1] = m[1] * x + m[5] * y + m[9] * z + m[13];
		coord[2] = m[2] * x + m[6] * y + m[10] * z + m[14];
	}

	public static double[] transform(Matrix matrix, double[] coord) {
		double[] nCoord = { 0, 0, 0 };
		double[] m = matrix.getM();
		double x = coord[0];
		double y = coord[1];
		double z = coord[2];
		nCoord[0] = m[0] * x + m[4] * y + m[8] * z + m[12];
		nCoord[1] = m[1] * x + m[5] * y + m[9] * z + m[13];
		nCoord[2] = m[2] * x + m[6] * y + m[10] * z + m[14];
		return nCoord;
	}

	/**
	 * Leaves this point unchanged and returns the moved copy.
	 */
	public Entity tf(Matrix matrix) {
		return new Point(Point.transform(matrix, getCoord()));
	}

	public double[] multiCenter() {
		return center();
	}

	public String toString() {
		return "[" + coord[0] + ", " + coord[1] + ", " + coord[2] + "]";
	}

	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + Arrays.hashCode(coord);
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		Point other = (Point) obj;
		// Arrays.equals compares doubles bit by bit, so 0.0 and -0.0 differ here and NaN equals
		// NaN. hashCode uses the same array, which keeps the two consistent.
		if (!Arrays.equals(coord, other.coord))
			return false;
		return true;
	}

}
