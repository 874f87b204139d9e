/*
 * Models a flat four-cornered surface that carries a grid of round studs, one per unit cell, and
 * turns it into triangle data for OpenGL ES. The grid size comes from the lengths of edges 0 and 1
 * divided by the global unit length. Line() derives both the edges and each cell's base and raised
 * circles from the four corners on demand. The buffer builders tessellate the first cell's two
 * circles once, then copy and shift that geometry to every cell, writing the corner quad first and
 * then each cell's wall and cap vertices. getNumVertices and getNumIndices return the same counts
 * the builders write, so shared buffers can be sized before they are filled.
 */
package com.obroza.amusingbrick0921.drawEntity.surface;

import com.obroza.amusingbrick0921.SpaceOccupied;
import com.obroza.amusingbrick0921.component.EColor;
import com.obroza.amusingbrick0921.drawEntity.Entity;
import com.obroza.amusingbrick0921.drawEntity.GltMath;
import com.obroza.amusingbrick0921.drawEntity.LineClass;
import com.obroza.amusingbrick0921.drawEntity.Point;
import com.obroza.amusingbrick0921.drawEntity.Surface;
import com.obroza.amusingbrick0921.drawEntity.iSpaceOccupied;
import com.obroza.amusingbrick0921.drawEntity.line.LineArc;
import com.obroza.amusingbrick0921.drawEntity.line.LineLine;
import com.obroza.amusingbrick0921.global.EnumsMap;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.nio.ShortBuffer;
import java.util.ArrayList;
import java.util.List;

import javax.microedition.khronos.opengles.GL10;

import library.Matrix;

public class SurfConvex extends Surface implements iSpaceOccupied{
	
	private static final long serialVersionUID = 1L;
	/**
	 * Always four corners in winding order; the edges in Line() connect them 0-1-2-3-0. Every
	 * constructor copies the incoming points, so the surface owns its corners.
	 */
	private Point[] pts = new Point[4];
	
	/**
	 * The default is the unit square in the z = 0 plane.
	 */
	public SurfConvex(){
		pts[0] = new Point(0.0,0.0,0.0);
		pts[1] = new Point(1.0,0.0,0.0);
		pts[2] = new Point(1.0,1.0,0.0);
		pts[3] = new Point(0.0,1.0,0.0);
	}
	
	/**
	 * Only the first four entries of the array are read, and each is copied.
	 */
	public SurfConvex( Point[] pt) {
		pts[0] = new Point(pt[0]);
		pts[1] = new Point(pt[1]);
		pts[2] = new Point(pt[2]);
		pts[3] = new Point(pt[3]);
	}
	
	public SurfConvex(Point p1,Point p2,Point p3,Point p4){
		pts[0] = new Point(p1);
		pts[1] = new Point(p2);
		pts[2] = new Point(p3);
		pts[3] = new Point(p4);
	}
	
	/**
	 * Deep copy, so changes to either surface's corners do not reach the other.
	 */
	public SurfConvex(SurfConvex surf){
		for(int i=0;i<surf.pts.length;i++)
			this.pts[i] = new Point(surf.pts[i]);
	}
	
	@Override
	public double[] multiNormal() {
		double[] n = new double[3];
		double[] c0 = pts[0].getCoord(),
				 c1 = pts[1].getCoord(),
				 c2 = pts[2].getCoord();
		GltMath.gltGetNormalVector(c1, c2, c0, n);
		return n;
	}
	
	@Override
	public double roughBoundingDiameter(){
		double[] 
			c0 = pts[0].getCoord(),
			c1 = pts[1].getCoord(),
			c2 = pts[2].getCoord(),
			c3 = pts[3].getCoord();
		double len1 = GltMath.gltGetVectorLength(new double[]{c0[0]-c1[0],c0[1]-c1[1],c0[2]-c1[2]});
		double len2 = GltMath.gltGetVectorLength(new double[]{c1[0]-c2[0],c1[1]-c2[1],c1[2]-c2[2]});
		double len3 = GltMath.gltGetVectorLength(new double[]{c2[0]-c3[0],c2[1]-c3[1],c2[2]-c3[2]});
		double len4 = GltMath.gltGetVectorLength(new double[]{c3[0]-c0[0],c3[1]-c0[1],c3[2]-c0[2]});
		return (len1+len2+len3+len4)/4;
	}
	
	@Override
	public void preDrawFaceToBuffer() {
		int x = getUnitXLength();
		int y = getUnitYLength();
		// One less than the circle's tessellation count; tessCo below is asked for tessNo+1
		// points, but only the first tessNo become ring vertices.
		int tessNo = Line(4).tessNo()-1;
		// Equals 4 + x*y*(3*tessNo+1): each cell has a top ring, a bottom ring, a cap centre and a
		// second copy of the top ring. The index count is 6*tessNo for the wall plus 3*tessNo for
		// the cap per cell, plus 6 for the corner quad.
		numVertices = 3 * tessNo * x * y  + 4+x*y;
		numIndices = 3 * 3 * tessNo * x * y  + 6;
		ByteBuffer vbb;
		// Each vertex takes three floats of four bytes; native byte order is what OpenGL expects
		// from direct buffers.
		vbb = ByteBuffer.allocateDirect(numVertices * 3 * 4);
		vbb.order(ByteOrder.nativeOrder());
		mFVertexBuffer = vbb.asFloatBuffer();
		
		ByteBuffer nbb = ByteBuffer.allocateDirect(numVertices * 3 * 4);
		nbb.order(ByteOrder.nativeOrder());
		mFNormalBuffer = nbb.asFloatBuffer();
	 
		// Indices are 16-bit shorts, so the total vertex count must stay within the short range.
		ByteBuffer ibb = ByteBuffer.allocateDirect(numIndices * 2);
		ibb.order(ByteOrder.nativeOrder());
		mIndexBuffer = ibb.asShortBuffer();
		
		double[] zNormal = multiNormal();
		for(int i=0;i<pts.length;i++){
			mFVertexBuffer.put(pts[i].getFCoord());
			mFNormalBuffer.put(GltMath.getFloatFromDouble(zNormal));
		}
		// The corner quad is drawn as two triangles that share the diagonal 0-2.
		mIndexBuffer.put((short)0);
		mIndexBuffer.put((short)1);
		mIndexBuffer.put((short)2);
		mIndexBuffer.put((short)0);
		mIndexBuffer.put((short)2);
		mIndexBuffer.put((short)3);
		
		// Line(4) is cell 0's circle at the base and Line(4+x*y) is its circle raised along the
		// normal; both casts rely on Line returning a LineArc for indices of 4 and above.
		LineArc arc1 = (LineArc) this.Line(4),
				arc2 = (LineArc) this.Line(4+x*y);
		List<Point> bottom_1st = new ArrayList<Point>(),
					top_1st = new ArrayList<Point>();
		arc1.tessCo(tessNo+1,bottom_1st);
		arc2.tessCo(tessNo+1,top_1st);
		
		// Radial wall normals point from the raised circle's centre to each ring point. The same
		// normal is reused for the matching bottom point, so the walls shade as a smooth cylinder.
		double[][] normals = new double[tessNo][3];
		for(int i=0;i<tessNo;i++){
			Point point = top_1st.get(i);
			double[] nor = new double[3];
			GltMath.gltSubtractVectors(point.getCoord(), arc2.PtCenterCoord(), nor);
			GltMath.gltNormalizeVector(nor);
			normals[i] = nor;
		}
		Point ptCenter = arc2.getPtCenter();
		// Template indices for one cell, relative to its first vertex: the top ring sits at
		// 0..tessNo-1 and the bottom ring at tessNo..2*tessNo-1.
		List<Short> indices = new ArrayList<Short>();
		int iIndex = 0;
		// Each step joins ring slots i and i+1 of both rings into two triangles.
		for(int i=0;i<tessNo-1;i++){
			indices.add((short)(iIndex+i));
			indices.add((short)(iIndex+i+tessNo));
			indices.add((short)(iIndex+i+1));
			indices.add((short)(iIndex+i+1));
			indices.add((short)(iIndex+i+tessNo));
			indices.add((short)(iIndex+i+1+tessNo));
		}
		// Closes the wall by joining the last slot back to slot 0.
		indices.add((short)(iIndex+tessNo-1));
		indices.add((short)(tessNo*2+iIndex-1));
		indices.add((short)iIndex);
		indices.add((short)iIndex);
		indices.add((short)(tessNo*2+iIndex-1));
		indices.add((short)(iIndex+tessNo));
		
		// Cap fan: the centre is at 2*tessNo and its ring at 2*tessNo+1..3*tessNo. The cap uses
		// its own copies of the top points so they can carry the face normal instead of the radial
		// one.
		int cen2ndIndex = iIndex + tessNo*2;
		for(int i=0;i<tessNo-1;i++){
			indices.add((short)(cen2ndIndex));
			indices.add((short)(cen2ndIndex+i+1));
			indices.add((short)(cen2ndIndex+i+2));
		}
		// Closing fan triangle, from the last ring point back to the first.
		indices.add((short)(cen2ndIndex));
		indices.add((short)(cen2ndIndex+tessNo));
		indices.add((short)(cen2ndIndex+1));
		
		// Cell offsets step along the tangents of edges 0 and 1 at their start.
		double[] xNor = Line(0).getTangentByU(0);
		double[] yNor = Line(1).getTangentByU(0);
		float[] zNor = GltMath.getFloatFromDouble(multiNormal());
		// Cell vertices start after the four corner vertices.
		iIndex =4;
		for(int yy=0;yy<y;yy++){
			for(int xX=0;xX<x;xX++){
				List<Point> bottom = new ArrayList<Point>(),
							top = new ArrayList<Point>();
				// Cell (xX, yy) is cell 0 shifted by xX times the edge-0 tangent plus yy times the
				// edge-1 tangent.
				double[] xNorTemp = GltMath.ScaleVector(xX, xNor);
				double[] yNorTemp = GltMath.ScaleVector(yy, yNor);
				double[] mixXY = new double[3];
				GltMath.gltAddVectors(xNorTemp, yNorTemp, mixXY);
				for(Point point : bottom_1st){
					Point pt = new Point(point);
					pt.shift(mixXY);
					bottom.add(pt);
				}
				for(Point point : top_1st){
					Point pt = new Point(point);
					pt.shift(mixXY);
					top.add(pt);
				}
				// Write order must match the template: top ring, bottom ring, cap centre, cap
				// ring.
				for(int i=0;i<tessNo;i++){
					mFVertexBuffer.put(top.get(i).getFCoord());
					mFNormalBuffer.put(GltMath.getFloatFromDouble(normals[i]));
				}
				for(int i=0;i<tessNo;i++){
					mFVertexBuffer.put(bottom.get(i).getFCoord());
					mFNormalBuffer.put(GltMath.getFloatFromDouble(normals[i]));
				}
				
				Point ptc2 = new Point(ptCenter);
				ptc2.shift(mixXY);
				mFVertexBuffer.put(ptc2.getFCoord());
				mFNormalBuffer.put(zNor);
				for(int i=0;i<tessNo;i++){
					Point point = top.get(i);
					mFVertexBuffer.put(point.getFCoord());
					mFNormalBuffer.put(zNor);
				}
				
				// The template is reused for every cell by adding the cell's first vertex index.
				for(int i=0;i<indices.size();i++){
					short sh = indices.get(i);
					mIndexBuffer.put((short)(sh+iIndex));
				}
				// 3*tessNo+1 vertices were just written for this cell.
				iIndex +=3*tessNo+1;
			}
		}
		
		
		// Rewinds the buffers so the GL draw reads from the start.
		mFVertexBuffer.position(0);
		mIndexBuffer.position(0);
		mFNormalBuffer.position(0);
	}
	
	
	@Override
	public void preDrawFaceToBuffer(final FloatBuffer mFVertexBuffer,final FloatBuffer mFNormalBuffer,final ShortBuffer mIndexBuffer,final int putedNum) {
		int x = getUnitXLength();
		int y = getUnitYLength();
		int tessNo = Line(4).tessNo()-1;
		// The counts are stored in the fields as well as being available from the getters.
		numVertices = 3 * tessNo * x * y  + 4+x*y;
		numIndices = 3 * 3 * tessNo * x * y  + 6;
		
		double[] zNormal = multiNormal();
		for(int i=0;i<pts.length;i++){
			mFVertexBuffer.put(pts[i].getFCoord());
			mFNormalBuffer.put(GltMath.getFloatFromDouble(zNormal));
		}
		mIndexBuffer.put((short)(putedNum+0));
		mIndexBuffer.put((short)(putedNum+1));
		mIndexBuffer.put((short)(putedNum+2));
		mIndexBuffer.put((short)(putedNum+0));
		mIndexBuffer.put((short)(putedNum+2));
		mIndexBuffer.put((short)(putedNum+3));
		
		LineArc arc1 = (LineArc) this.Line(4),
				arc2 = (LineArc) this.Line(4+x*y);
		List<Point> bottom_1st = new ArrayList<Point>(),
					top_1st = new ArrayList<Point>();
		arc1.tessCo(tessNo+1,bottom_1st);
		arc2.tessCo(tessNo+1,top_1st);
		
		double[][] normals = new double[tessNo][3];
		for(int i=0;i<tessNo;i++){
			Point point = top_1st.get(i);
			double[] nor = new double[3];
			GltMath.gltSubtractVectors(point.getCoord(), arc2.PtCenterCoord(), nor);
			GltMath.gltNormalizeVector(nor);
			normals[i] = nor;
		}
		Point ptCenter = arc2.getPtCenter();
		List<Short> indices = new ArrayList<Short>();
		int iIndex = 0;
		for(int i=0;i<tessNo-1;i++){
			indices.add((short)(iIndex+i));
			indices.add((short)(iIndex+i+tessNo));
			indices.add((short)(iIndex+i+1));
			indices.add((short)(iIndex+i+1));
			indices.add((short)(iIndex+i+tessNo));
			indices.add((short)(iIndex+i+1+tessNo));
		}
		indices.add((short)(iIndex+tessNo-1));
		indices.add((short)(tessNo*2+iIndex-1));
		indices.add((short)iIndex);
		indices.add((short)iIndex);
		indices.add((short)(tessNo*2+iIndex-1));
		indices.add((short)(iIndex+tessNo));
		
		int cen2ndIndex = iIndex + tessNo*2;
		for(int i=0;i<tessNo-1;i++){
			indices.add((short)(cen2ndIndex));
			indices.add((short)(cen2ndIndex+i+1));
			indices.add((short)(cen2ndIndex+i+2));
		}
		indices.add((short)(cen2ndIndex));
		indices.add((short)(cen2ndIndex+tessNo));
		indices.add((short)(cen2ndIndex+1));
		
		double[] xNor = Line(0).getTangentByU(0);
		double[] yNor = Line(1).getTangentByU(0);
		float[] zNor = GltMath.getFloatFromDouble(multiNormal());
		iIndex =4;
		for(int yy=0;yy<y;yy++){
			for(int xX=0;xX<x;xX++){
				List<Point> bottom = new ArrayList<Point>(),
							top = new ArrayList<Point>();
				double[] xNorTemp = GltMath.ScaleVector(xX, xNor);
				double[] yNorTemp = GltMath.ScaleVector(yy, yNor);
				double[] mixXY = new double[3];
				GltMath.gltAddVectors(xNorTemp, yNorTemp, mixXY);
				for(Point point : bottom_1st){
					Point pt = new Point(point);
					pt.shift(mixXY);
					bottom.add(pt);
				}
				for(Point point : top_1st){
					Point pt = new Point(point);
					pt.shift(mixXY);
					top.add(pt);
				}
				for(int i=0;i<tessNo;i++){
					mFVertexBuffer.put(top.get(i).getFCoord());
					mFNormalBuffer.put(GltMath.getFloatFromDouble(normals[i]));
				}
				for(int i=0;i<tessNo;i++){
					mFVertexBuffer.put(bottom.get(i).getFCoord());
					mFNormalBuffer.put(GltMath.getFloatFromDouble(normals[i]));
				}
				
				Point ptc2 = new Point(ptCenter);
				ptc2.shift(mixXY);
				mFVertexBuffer.put(ptc2.getFCoord());
				mFNormalBuffer.put(zNor);
				for(int i=0;i<tessNo;i++){
					Point point = top.get(i);
					mFVertexBuffer.put(point.getFCoord());
					mFNormalBuffer.put(zNor);
				}
				
				for(int i=0;i<indices.size();i++){
					short sh = indices.get(i);
					mIndexBuffer.put((short)(sh+iIndex+putedNum));
				}
				iIndex +=3*tessNo+1;
			}
		}
	}
	
	@Override
	public int getNumVertices() {
		int x = getUnitXLength();
		int y = getUnitYLength();
		int tessNo = Line(4).tessNo()-1;
		return 3 * tessNo * x * y  + 4+x*y;
	}
	@Override
	public int getNumIndices() {
		int x = getUnitXLength();
		int y = getUnitYLength();
		int tessNo = Line(4).tessNo()-1;
		return 3 * 3 * tessNo * x * y  + 6;
	}
	
	
	@Override
	public void drawFace(final GL10 gl, final EColor color,final EnumsMap.FaceDraws faceDraw){
		this.faceState.setNumIndices(numIndices);
		this.faceState.setPrimitiveType(EnumsMap.GLPrimitives.GL_TRIANGLES);
		this.faceState.setmFVertexBuffer(mFVertexBuffer);
		this.faceState.setmIndexBuffer(mIndexBuffer);
		this.faceState.setmFTextureBuffer(mFTextureBuffer);
		this.faceState.setTextureId(textureId);
		this.faceState.setUniColor(color);
		this.faceState.setmFNormalBuffer(mFNormalBuffer);
		this.faceState.setFaceDraw(faceDraw);
		faceState.glDraw(gl);
	}
	
	@Override
	public void reverse(){
		Point ptTemp = pts[1];
		pts[1] = pts[3]; pts[3] = ptTemp;
	}
	
	@Override
	public int numberLines() {
		return getUnitXLength() * getUnitYLength() + 4;
	}
	
	// Lines 0-3 are the edges; the following ones are one circle per unit, first at the base, then raised along the normal
	@Override
	public LineClass Line(final int index) {
		LineClass lc = null;
		if(index<4){
			switch(index){
			case 0:
				lc = new LineLine(pts[0],pts[1]);
				break;
			case 1:
				lc = new LineLine(pts[1],pts[2]);
				break;
			case 2:
				lc = new LineLine(pts[2],pts[3]);
				break;
			case 3:
				lc = new LineLine(pts[3],pts[0]);
				break;
			}
			lc.setIndex(index);
		}
		else{
			// Half a unit length, added to the cell index to reach the middle of the cell.
			final double half = 0.5 * EnumsMap.getDoubleVal("dUnitLengthXY");
			// Maps both the base range and the raised range onto the same cell number i. Example:
			// in a 3 by 2 grid, index 14 is a raised circle, and i = 14-4-6 = 4, which gives row
			// 1, column 1.
			int i = index - 4 - ((index<(getUnitXLength() * getUnitYLength()+4))?0:(getUnitXLength()*getUnitYLength()));
			// A unit count of zero places the circle at cell (0,0).
			int xLen = getUnitXLength();
			int y = xLen == 0 ? 0 : i / xLen;
			int x = xLen == 0 ? 0 : i % xLen;
			double[] xNor = Line(0).getTangentByU(0);
			double[] yNor = Line(1).getTangentByU(0);
			double[] center = pts[0].getCoord();
			double[] zNor = multiNormal();
			// The centre starts at corner 0 and moves x+half along the edge-0 tangent and y+half
			// along the edge-1 tangent.
			GltMath.gltAddVectors(center, GltMath.ScaleVector((x + half), xNor), center);
			GltMath.gltAddVectors(center, GltMath.ScaleVector((y + half), yNor), center);
			// Raised circles sit 0.19 unit lengths above the base, along the face normal.
			if(index >= getUnitXLength() * getUnitYLength()+4)
				GltMath.gltAddVectors(center, GltMath.ScaleVector((0.19 * EnumsMap.getDoubleVal("dUnitLengthXY")), zNor), center);
			Point ptc = new Point(center);
			// The start point lies 0.29 unit lengths from the centre along the edge-0 tangent,
			// which sets the radius; the arc spans a full 360 degrees about the face normal.
			Point pt1 = new Point(center);
			pt1.shift(GltMath.ScaleVector((0.29 * EnumsMap.getDoubleVal("dUnitLengthXY")), xNor));
			final LineArc arc = new LineArc(ptc,pt1, 360.0,zNor);
			lc = arc;
		}
		return lc;
	}
	@Override
	public List<SurfPatch> getlPatch() {
		// Returns null, so no patch list is given.
		return null;
	}
	@Override
	public double[] getNormalByUV(final double u,final double v) {
		return multiNormal();
	}
	@Override
	public Point getPointByUV(final double u,final double v) {
		double[] p0 = pts[0].getCoord(),
				p1 = pts[1].getCoord(),
				p2 = pts[2].getCoord(),
				p3 = pts[3].getCoord();
		double[] coord = new double[3];
		for(int i=0;i<3;i++){
			coord[i] = p0[i] * (1-u) * (1-v)+p1[i] * u * (1-v)+p3[i] * (1-u) * v+p2[i] * u * v;
		}
		return new Point(coord);
	}
	@Override
	public LineClass uLine() {
		return Line(0);
	}
	@Override
	public LineClass vLine() {
		return Line(1);
	}
	@Override
	public Entity clone() {
		Point[]	pts2 = new Point[4];
		for(int i=0;i<pts2.length;i++){
			pts2[i] = new Point(pts[i]);
		}
		return new SurfConvex(pts2);
	}
	@Override
	public void shift(final double[] d) {
		for(Point p : pts)
			p.shift(d);
	}
	@Override
	public double[] multiCenter() {
		double[] center = new double[3];
		double[] c0 = pts[0].getCoord(),
				 c1 = pts[1].getCoord(),
				 c2 = pts[2].getCoord(),
				 c3 = pts[3].getCoord();
		for(int i=0;i<3;i++){
			center[i] = (c0[i]+c1[i]+c2[i]+c3[i])/4;
		}
		return center;
	}
	@Override
	public Entity tf(final Matrix matrix) {
		SurfConvex surf = new SurfConvex(this);
		for(Point pt : surf.pts)
			pt.transform(matrix);
		return surf;
	}
	/**
	 * Number of cells along edge 0: the edge length divided by the global unit length, rounded.
	 * Example: a length of 3.4 with a unit of 1 gives 3, and any length under half a unit gives 0.
	 */
	private int getUnitXLength(){
		double length = Line(0).length();
		int x = (int)Math.round(length / EnumsMap.getDoubleVal("dUnitLengthXY"));
		return x;
	}
	private int getUnitYLength(){
		double length = Line(1).length();
		int y = (int)Math.round(length / EnumsMap.getDoubleVal("dUnitLengthXY"));
		return y;
	}
	@Override
	public double[][] getUnitCenters(){
		double[][] centers;
		int xLen = getUnitXLength(),
			yLen = getUnitYLength();
		centers = new double[xLen * yLen][3];
		
		final double half = 0.5 * EnumsMap.getDoubleVal("dUnitLengthXY");
		double[] xNor = Line(0).getTangentByU(0);
		double[] yNor = Line(1).getTangentByU(0);
		for(int y=0;y<yLen;y++){
			for(int x=0;x<xLen;x++){
				double[] center = pts[0].getCoord();
				GltMath.gltAddVectors(center, GltMath.ScaleVector((x + half), xNor), center);
				GltMath.gltAddVectors(center, GltMath.ScaleVector((y + half), yNor), center);
				centers[y*xLen+x] = center;
			}
		}
		return centers;
	}
	
	@Override
	public boolean equals(Object obj) {
		if(obj==this)
			return true;
		if(obj==null || obj.getClass()!=getClass())
			return false;
		SurfConvex surf = (SurfConvex)obj;
		final double[] surfNor = surf.getNormalByUV(0.5, 0.5);
		final double[] normal = this.getNormalByUV(0.5, 0.5);
		for(int i=0;i<3;i++)
			if(surfNor[i] != normal[i])
				return false;
		List<Point> ptList = new ArrayList<Point>();
		ptList.add(pts[0]);
		ptList.add(pts[1]);
		ptList.add(pts[2]);
		ptList.add(pts[3]);
		for(Point point : surf.pts){
			if(!ptList.contains(point))
				return false;
		}
		return true;
	}
	@Override
	public int hashCode() {
		final double[] center2 = this.center();
		final double[] normal = this.getNormalByUV(0.5, 0.5);
		int sum = SpaceOccupied.getLocationByDouble(center2);
		sum *= 31;
		sum += SpaceOccupied.getLocationByDouble(normal);
		return sum;
	}
	@Override
	public void addPoints(final List<Point> lPoints,final List<Integer> lIndex) {
		int[] ptIndex = new int[4];
		for(int i=0;i<4;i++){
			Point point = pts[i];
			lPoints.add(point);
			ptIndex[i] = lPoints.size()-1;
		}
		lIndex.add(ptIndex[0]);lIndex.add(ptIndex[1]);lIndex.add(ptIndex[2]);
		lIndex.add(ptIndex[0]);lIndex.add(ptIndex[2]);lIndex.add(ptIndex[3]);
	}
}
