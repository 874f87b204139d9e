/*
 * Models a straight 3D segment between two endpoint Points for the shared LineClass curve
 * interface. Geometry queries all derive from the vector pt2 minus pt1: parameter 0 is pt1 and 1
 * is pt2. Those queries are length, parametric points, tangents, tessellation and midpoints.
 * drawEntity packs the two endpoints into direct native-order buffers and hands them to
 * EntityState for a GL_LINES draw. Equality and hashing ignore direction, so a segment and its
 * reverse compare equal and hash alike.
 */
package com.obroza.amusingbrick0921.drawEntity.line;

import com.obroza.amusingbrick0921.component.EColor;
import com.obroza.amusingbrick0921.drawEntity.Entity;
import com.obroza.amusingbrick0921.drawEntity.GltMath;
import com.obroza.amusingbrick0921.drawEntity.LineClass;
import com.obroza.amusingbrick0921.drawEntity.Point;
import com.obroza.amusingbrick0921.global.EnumsMap;
import com.obroza.amusingbrick0921.graphic.EntityState;

import java.io.Serializable;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.nio.ShortBuffer;
import java.util.ArrayList;
import java.util.List;

import javax.microedition.khronos.opengles.GL10;

import library.Matrix;

public class LineLine extends LineClass implements Serializable {

	/**
	 * LineLine 一条线段
	 */
	private static final long serialVersionUID = 1L;
	
	private Point pt1;
	private Point pt2;
	
	@Override
	public Entity clone() {
		return new LineLine((Point)pt1.clone(),(Point)pt2.clone());
	}
	
	public LineLine(){
		pt1 = new Point(new double[]{0, 0, 0});
		pt2 = new Point(new double[]{0, 0, 10});
	}
	
	/**
	 * Both endpoints are copied through the Point copy constructor, so the new line does not hold
	 * the caller's Point objects.
	 */
	public LineLine(Point p1,Point p2){
		pt1 = new Point(p1);
		pt2 = new Point(p2);
	}
	
	public LineLine(LineLine ll1){
		this.pt1 = new Point(ll1.getPt1());
		this.pt2 = new Point(ll1.getPt2());
	}

	@Override
	public double length() {
		double c[] = this.pt1.getCoord();
		double c1[] = this.pt2.getCoord();
		for(int j=0; j<3; j++) c1[j] -= c[j];
		return GltMath.gltGetVectorLength(c1);
	}

	@Override
	public void tessCo(int num, List<Point> listP) {
		// Adds num evenly spaced points with u = i/(num-1); for num=3 that is u=0, 0.5 and 1,
		// giving pt1, the midpoint and pt2.
		for(int i=0; i<num; i++)
			listP.add( getPointByU( (double)i/(double)(num-1)) );
	}

	@Override
	public int tessNo() {
		return 2;
	}

	@Override
	public void reverse() {
		// Swaps references only, so the start, end and tangent directions all flip.
		Point p3 = pt2;
		pt2 = pt1;
		pt1 = p3;
	}

	@Override
	public Point startPt() {
		return new Point(pt1);
	}

	@Override
	public Point endPt() {
		return new Point(pt2);
	}

	@Override
	public	void drawEntity(GL10 gl,EColor color,float size) {
		EntityState entityState = new EntityState();

		int numIndices = 1+1;
		
        // Buffer sizes: 3 floats times 2 vertices times 4 bytes for positions, 8 floats for the
        // two per-vertex colors, and 2 shorts for the indices 0 and 1. Native byte order is set on
        // each before its typed view is taken.
        ByteBuffer vbb = ByteBuffer.allocateDirect(3*2*4);
        vbb.order(ByteOrder.nativeOrder());
        FloatBuffer mFVertexBuffer = vbb.asFloatBuffer();
        ByteBuffer cbb = ByteBuffer.allocateDirect(4*8);
        cbb.order(ByteOrder.nativeOrder());
        FloatBuffer mColorBuffer = cbb.asFloatBuffer();
        ByteBuffer ibb = ByteBuffer.allocateDirect(2*2);
        ibb.order(ByteOrder.nativeOrder());
        ShortBuffer mIndexBuffer = ibb.asShortBuffer();
        mFVertexBuffer.put(new float[] {pt1.getFCoord()[0],pt1.getFCoord()[1],pt1.getFCoord()[2]});
		mFVertexBuffer.put(new float[] {pt2.getFCoord()[0],pt2.getFCoord()[1],pt2.getFCoord()[2]});
		mColorBuffer.put(EColor.getColorBuffer(color));
		mColorBuffer.put(EColor.getColorBuffer(color));
        mIndexBuffer.put((short)0);
        mIndexBuffer.put((short)1);
        entityState.setNumIndices(numIndices);
        entityState.setPrimitiveType(EnumsMap.GLPrimitives.GL_LINES);
        entityState.setmFVertexBuffer(mFVertexBuffer);
        entityState.setmIndexBuffer(mIndexBuffer);
        entityState.setmColorBuffer(mColorBuffer);
        entityState.setUniColor(color);
        entityState.setSize(size);
        entityState.glDraw(gl);		
	}

	@Override
	public void shift(double[] d) {
		this.pt1.shift(d);
		this.pt2.shift(d);
	}

	@Override
	public double[] center() {
		double pos[] = new double[] { (this.pt1.getCoord()[0] + this.pt2.getCoord()[0])*0.5,
				(this.pt1.getCoord()[1] + this.pt2.getCoord()[1])*0.5,
				(this.pt1.getCoord()[2] + this.pt2.getCoord()[2])*0.5};
		return pos;
	}
	
	// Unit vector pointing from pt2 towards pt1
	public double[] UnitVector21(){
		double c1[] = this.pt1.getCoord();
		double c2[] = this.pt2.getCoord();
		for(int j=0; j<3; j++) c2[j] = c1[j] - c2[j];
		GltMath.gltNormalizeVector(c2);
		return c2;
	}
	
	/**
	 * Writes into the caller's array instead of allocating one, so u needs at least three slots.
	 */
	public void get_U(double u[]){
		double c[] = this.pt1.getCoord();
		double c1[] = this.pt2.getCoord();
		for(int j=0; j<3; j++) u[j] = c[j] - c1[j];
		GltMath.gltNormalizeVector(u);
	}
	
	/**
	 * Returns the stored Point itself rather than a copy, unlike startPt and endPt.
	 */
	public Point getPt1() {
		return pt1;
	}

	public void setPt1(Point pt1) {
		this.pt1 = pt1;
	}

	public Point getPt2() {
		return pt2;
	}

	public void setPt2(Point pt2) {
		this.pt2 = pt2;
	}
	
	/**
	 * The tangent of a straight segment is the same everywhere, so pt is not read.
	 */
	public double[] getTangentByPoint(Point pt) {
		double tan[] = new double[3];
		GltMath.gltSubtractVectors(pt2.getCoord(), pt1.getCoord(), tan);
		GltMath.gltNormalizeVector(tan);
		return tan;
	}

	// Lines are equal regardless of direction
	@Override
	public boolean equals(Object obj) {
		if ( obj == this ) return true;
		boolean res = false;
		if(obj instanceof LineLine){
			LineLine line2 = (LineLine)obj;
			if( ( line2.pt1.equals(this.pt1) && line2.pt2.equals(this.pt2) ) ||
				( line2.pt1.equals(this.pt2) && line2.pt2.equals(this.pt1) ) )
				res = true;
		}
		return res;
	}
	
	// Product of both endpoint codes, so the hash does not depend on direction
	@Override
	public int hashCode() {
		// Each endpoint gets its own code from truncated x, y and z times ten. For example,
		// (1,2,0.3) gives 17*31+1=528, then 528*31+2=16370, then 16370*31+3=507473. Multiplying
		// the two codes is symmetric, so a reversed line hashes the same, matching equals.
		double coord1[] = this.pt1.getCoord();
		double coord2[] = this.pt2.getCoord();
		
		int result = 17;
		result = 31 * result + (int)coord1[0];
		result = 31 * result + (int)coord1[1];
		result = 31 * result + (int)(coord1[2]*10);
		
		int code2 = 17;
		code2 = 31 * code2 + (int)coord2[0];
		code2 = 31 * code2 + (int)coord2[1];
		code2 = 31 * code2 + (int)(coord2[2]*10);
		
		return result * code2;
	}

	@Override
	public Entity tf(Matrix matrix) {
		return new LineLine( (Point)this.getPt1().tf(matrix),(Point)this.getPt2().tf(matrix) );
	}
	
	@Override
	public Point getPointByU(double u){
		// Computes pt1 + u*(pt2-pt1); on (0,0,0)-(0,0,10), u=0.25 gives (0,0,2.5). Values outside
		// 0..1 extrapolate past the ends.
		double n[] = new double[3];
		GltMath.gltSubtractVectors(pt2.getCoord(), pt1.getCoord(), n);
		Point pt = new Point(this.pt1);
		pt.shift( GltMath.ScaleVector(u, n) );
		return pt;
	}

	@Override
	public double[] getTangentByU(double u) {
		double tan[] = new double[3];
		GltMath.gltSubtractVectors(pt2.getCoord(), pt1.getCoord(), tan);
		GltMath.gltNormalizeVector(tan);
		return tan;
	}
	
	@Override
	public double[] multiCenter() {
		List<Point> pts = new ArrayList<Point>();
		// Tessellating num+2 points and skipping the first and last keeps only interior points.
		// For num=3, u=0.25, 0.5 and 0.75 are kept.
		int num = EnumsMap.getIntVal("iCurvePoint");
		tessCo(num+2,pts);
		double centers[] = new double[ num*3 ];
		for(int i=0;i<num;i++){
			double coord[] = pts.get(i+1).getCoord();
			centers[i*3] = coord[0];
			centers[i*3+1] = coord[1];
			centers[i*3+2] = coord[2];
		}
		return centers;
	}
	
	public LineBSpline toBspline(){
		Point pts[] = new Point[2];
		pts[0] = new Point(pt1);
		pts[1] = new Point(pt2);
		return new LineBSpline(pts,1);
	}
	
	
	public List<LineLine> sliceInUnits(double unitLength){
		// A non-positive unit could never advance the loop, so null is returned instead.
		if(unitLength<=0){
			return null;
		}
		List<LineLine> listLines = new ArrayList<LineLine>();
		double selfLength = this.length();
		double nowLength = unitLength;
		double direct[] = this.getTangentByU(0);
		GltMath.gltScaleVector(direct, unitLength);
		Point p1 = new Point(this.pt1);
		// Full-length pieces are added while the running length stays below the total. For a
		// length of 10 with unit 3, pieces end at 3, 6 and 9, and the last piece runs from 9 to
		// 10. For a length of 9, the last piece runs from 6 to 9.
		while (nowLength < selfLength) {
			Point p2 = new Point(p1);
			p2.shift(direct);
			listLines.add(new LineLine(p1,p2));
			p1 = p2;
			nowLength += unitLength;
		}
		listLines.add(new LineLine(p1,this.pt2));
		return listLines;
	}
	
}
