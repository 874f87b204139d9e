/*
 * Models a flat four-corner panel split into a grid of cells, each with a circular recess, and
 * builds its triangle mesh for OpenGL ES. The corners in pts drive everything. Line(0..3) are the
 * edges, the cell counts come from the edge lengths divided by dUnitLengthXY, and Line(4+) builds
 * the recess rims on demand. Both preDrawFaceToBuffer variants build one cell's vertex, normal and
 * index template and repeat it for each cell with a shift. drawFace draws what the no-argument
 * variant stored; the other variant appends to caller buffers sized by getNumVertices and
 * getNumIndices.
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

public class SurfConcave extends Surface implements iSpaceOccupied{
	private static final long serialVersionUID = 1L;
	/**
	 * Corners in cycle order 0→1→2→3. pts[0] is the grid origin, and edges 0→1 and 1→2 supply the
	 * cell axes.
	 */
	private Point[] pts = new Point[4];
	/**
	 * Default panel is the unit square in the z=0 plane.
	 */
	public SurfConcave(){
		pts[0] = new Point(0.0,0.0,0.0);
		pts[1] = new Point(1.0,0.0,0.0);
		pts[2] = new Point(1.0,1.0,0.0);
		pts[3] = new Point(0.0,1.0,0.0);
	}
	/**
	 * Reads pt[0] to pt[3], so the array needs at least four entries.
	 */
	public SurfConcave(Point[] pt){
		pts[0] = new Point(pt[0]);pts[1] = new Point(pt[1]);pts[2] = new Point(pt[2]);pts[3] = new Point(pt[3]);
	}
	public SurfConcave(Point p1, Point p2, Point p3, Point p4) {
		pts[0] = new Point(p1);pts[1] = new Point(p2);pts[2] = new Point(p3);pts[3] = new Point(p4);
	}
	public SurfConcave(SurfConcave surf){
		for(int i = 0;i<surf.pts.length;i++){
			pts[i] = new Point(surf.pts[i]);
		}
	}
	/**
	 * Normal from corners 1, 2 and 0 only; corner 3 does not affect it.
	 */
	@Override
	public double[] multiNormal() {
		double normal[] = new double[3];
		double[] c0 = pts[0].getCoord();double[] c1 = pts[1].getCoord();double[] c2 = pts[2].getCoord();
		GltMath.gltGetNormalVector(c1, c2, c0, normal);
		return normal;
	}
	/**
	 * Average of the four edge lengths, not a true diameter; the unit square gives 4/4 = 1.
	 */
	@Override
	public double roughBoundingDiameter() {
		double[] c0 = pts[0].getCoord();double[] c1 = pts[1].getCoord();double[] c2 = pts[2].getCoord();double[] c3 = pts[3].getCoord();
		double len1 = GltMath.gltGetVectorLength(new double[]{c0[0]-c1[0],c0[1]-c1[1],c0[2]-c1[2]});
		double len2 = GltMath.gltGetVectorLength(new double[]{c1[0]-c2[0],c1[1]-c2[1],c1[2]-c2[2]});
		double len3 = GltMath.gltGetVectorLength(new double[]{c2[0]-c3[0],c2[1]-c3[1],c2[2]-c3[2]});
		double len4 = GltMath.gltGetVectorLength(new double[]{c3[0]-c0[0],c3[1]-c0[1],c3[2]-c0[2]});
		return (len1+len2+len3+len4)/4;
	}
	@Override
	public void preDrawFaceToBuffer() {
		int xLen = getUnitXLength();
		int yLen = getUnitYLength();
		// Rim points per circle: the top circle of cell 0 reports tessNo, and one is subtracted.
		int typical = Line(4).tessNo();
		typical = typical-1;
		// Per cell: 4 corners + typical top rim + 2*typical wall + 1 bottom center + typical
		// bottom rim = 4*typical+5; typical 16 gives 69.
		numVertices = (4*(typical)+1+4)*xLen*yLen;
		// Per cell 4*typical+4 triangles: top ring typical+4, wall 2*typical, bottom typical. For
		// 16 that is 20+32+16 = 68 triangles, 204 indices.
		numIndices = (4*(typical)+1-1+4)*xLen*yLen*3;
		ByteBuffer vbb = ByteBuffer.allocateDirect(numVertices * 12);// (# of vertices =typical*4+1+4)*x*y; (4 bytes per float) * (3 floats per vertex) 
		vbb.order(ByteOrder.nativeOrder());
		mFVertexBuffer = vbb.asFloatBuffer();
		
		ByteBuffer nbb = ByteBuffer.allocateDirect(numVertices * 12);
		nbb.order(ByteOrder.nativeOrder());
		mFNormalBuffer = nbb.asFloatBuffer();
		
		ByteBuffer ibb = ByteBuffer.allocateDirect(numIndices * 2); // # of vertex indices = (4*typical+4)*3*x*y; 2 bytes per short
		ibb.order(ByteOrder.nativeOrder());
		mIndexBuffer = ibb.asShortBuffer();
		
		// Cell axes are the start tangents of edges 0 and 1.
		double[] xNor = Line(0).getTangentByU(0.0);
		double[] yNor = Line(1).getTangentByU(0.0);
		double[] zNor = this.multiNormal();
		float[] zNorF = GltMath.getFloatFromDouble(zNor);
		List<Point> lPlanarPoints = new ArrayList<Point>();
		// Cell corners get template indices 0=(0,0), 1=(1,0), 2=(0,1), 3=(1,1); pt4Temp below
		// refers to these numbers.
		for(int y =0;y<=1;y++){
			for(int x = 0;x<=1;x++){
				Point pt1 = new Point(pts[0]);
				pt1.shift(GltMath.ScaleVector(x*EnumsMap.getDoubleVal("dUnitLengthXY"),xNor));
				pt1.shift(GltMath.ScaleVector(y*EnumsMap.getDoubleVal("dUnitLengthXY"),yNor));
				lPlanarPoints.add(pt1);
			}
		}
		// The template is built for cell (0,0): Line(4) is its top rim and Line(xLen*yLen+4) its
		// bottom rim. The casts rely on Line returning arcs from index 4 up.
		LineArc arc1 = (LineArc)Line(4);
		LineArc arc2 = (LineArc)Line(xLen*yLen+4);
		List<Point> planarCircle = new ArrayList<Point>(),bottomCircle = new ArrayList<Point>();
		// typical+1 points are requested, but only the first typical are used; the rims are closed
		// by modulo and explicit closing triangles.
		arc1.tessCo(typical+1, planarCircle);
		arc2.tessCo(typical+1, bottomCircle);
		for(int i = 0;i<typical;i++){
			lPlanarPoints.add(planarCircle.get(i));
		}
		// Wall vertices start at typical+4, interleaved bottom (even offset) then top (odd). They
		// repeat rim positions so they can carry wall normals instead of zNor.
		for(int i = 0;i<typical;i++){
			lPlanarPoints.add(bottomCircle.get(i));
			lPlanarPoints.add(planarCircle.get(i));
		}
		// Bottom center lands at 3*typical+4, followed by the bottom rim at 3*typical+5 to
		// 4*typical+4.
		lPlanarPoints.add(arc2.getPtCenter());
		for(int i = 0;i<typical;i++){
			lPlanarPoints.add(bottomCircle.get(i));
		}
		float[][] normals = new float[typical][3];
		// Each wall normal points from its top rim point toward arc1's center. It is computed once
		// for cell 0 and reused for every cell.
		for(int i =0 ;i <typical;i++){
			Point point = planarCircle.get(i);
			double[] nor = new double[3];GltMath.gltSubtractVectors(arc1.PtCenterCoord(), point.getCoord(), nor);GltMath.gltNormalizeVector(nor);
			normals[i] = GltMath.getFloatFromDouble(nor);
		}
		List<Short> lShorts = new ArrayList<Short>();
		// quart is the rim points per quarter, e.g. 16/4 = 4.
		short quart = (short)(typical/4);
		// Element 2 stays 0, so corners are visited as 3,2,0,1: (1,1), (0,1), (0,0), (1,0), one
		// per quarter of the rim.
		short[] pt4Temp = new short[4];pt4Temp[0] = 3;pt4Temp[1] = 2;pt4Temp[3] = 1;
		// Each quarter fans from its corner over rim segments j→j+1. One triangle then bridges to
		// the next corner and the rim point at the quarter boundary; the modulo wraps the last
		// boundary to rim point 0.
		for(int i = 0;i<4;i++){
			short s1 = pt4Temp[i];
			for(short j = (short)(i*quart);j<(i+1)*quart;j++){
				short s2 = (short)(j+4);
				short s3 = (short)((j+1)%typical+4);
				
				lShorts.add(s1);
				lShorts.add(s3);
				lShorts.add(s2);
			}
			lShorts.add(s1);
			lShorts.add(pt4Temp[(i+1)%4]);
			lShorts.add((short)((i+1)*quart%typical+4));
		}
		// Wall quads use triangles (b_i, t_i, b_i+1) and (b_i+1, t_i, t_i+1), stepping two
		// vertices per pair.
		int cylinderTemp = typical+4;
		for(short i = 0;i<typical-1;i++){
			lShorts.add((short)(cylinderTemp+0));
			lShorts.add((short)(cylinderTemp+1));
			lShorts.add((short)(cylinderTemp+2));
			
			lShorts.add((short)(cylinderTemp+2));
			lShorts.add((short)(cylinderTemp+1));
			lShorts.add((short)(cylinderTemp+3));
			
			cylinderTemp+=2;
		}
		// Closing quad joins the last wall pair back to the first pair at typical+4.
		lShorts.add((short)cylinderTemp);
		lShorts.add((short)(cylinderTemp+1));
		lShorts.add((short)(typical+4));
		lShorts.add((short)(typical+4));
		lShorts.add((short)(cylinderTemp+1));
		lShorts.add((short)(typical+4+1));
		// Bottom disk as a fan around the bottom center.
		for(short i = 0;i<typical-1;i++){
			lShorts.add((short)(typical*3+4));
			lShorts.add((short)(typical*3+5+i));
			lShorts.add((short)(typical*3+5+i+1));
		}
		// Closing bottom triangle from the last rim point 4*typical+4 back to the first,
		// 3*typical+5.
		lShorts.add((short)(typical*3+4));
		lShorts.add((short)(4*typical+5-1));
		lShorts.add((short)(typical*3+5));
		// indexCount is the number of vertices already written, so each cell's indices point at
		// its own copy of the template.
		int indexCount = 0;
		for(int y =0;y<yLen;y++){
			for(int x = 0;x<xLen;x++){
				// Each cell's copy is offset x along xNor plus y along yNor.
				double[] shift = new double[3];GltMath.gltAddVectors(GltMath.ScaleVector(x, xNor), GltMath.ScaleVector(y, yNor), shift);
				for(Point pt:lPlanarPoints){
					Point pt2 = new Point(pt);
					pt2.shift(shift);
					mFVertexBuffer.put(pt2.getFCoord());
				}
				// Normals must follow vertex order: typical+4 zNor for corners and top rim, both
				// vertices of each wall pair get normals[i], then typical+1 zNor for the bottom
				// center and rim.
				for(int i = 0;i<typical+4;i++){
					mFNormalBuffer.put(zNorF);
				}
				for(int i = 0;i<typical;i++){
					mFNormalBuffer.put(normals[i]);
					mFNormalBuffer.put(normals[i]);
				}
				for(int i = 0;i<typical+1;i++){
					mFNormalBuffer.put(zNorF);
				}
				for(int i = 0;i<lShorts.size();i++){
					// The sum is cast to short, so values above 32767 wrap to negative.
					short sh = (short)((lShorts.get(i)+indexCount));
					mIndexBuffer.put(sh);
				}
				indexCount+=(4*typical+5);
			}
		}
		// Rewound so drawing reads each buffer from its start.
		mFVertexBuffer.position(0);
		mIndexBuffer.position(0);
		mFNormalBuffer.position(0);
	}
	/**
	 * Same formula as preDrawFaceToBuffer so callers can size shared buffers; typical 16 with a
	 * 2×3 grid gives 69*6 = 414.
	 */
	@Override
	public int getNumVertices() {
		int typical = Line(4).tessNo();
		typical = typical-1;
		int xLen = getUnitXLength();
		int yLen = getUnitYLength();
		return (4*(typical)+1+4)*xLen*yLen;
	}
	
	/**
	 * Matching index count; the same example gives 68*6*3 = 1224.
	 */
	@Override
	public int getNumIndices(){
		int typical = Line(4).tessNo();
		typical = typical-1;
		int xLen = getUnitXLength();
		int yLen = getUnitYLength();
		return (4*(typical)+1-1+4)*xLen*yLen*3;
	}
	/**
	 * Appends into caller buffers without allocating or rewinding, so the caller owns the
	 * positions. putedNum is the count of vertices already in vertexBuffer, and this surface's
	 * indices start after them.
	 */
	@Override
	public void preDrawFaceToBuffer(FloatBuffer vertexBuffer,FloatBuffer normalBuffer,ShortBuffer indexBuffer,int putedNum) {
		int xLen = getUnitXLength();
		int yLen = getUnitYLength();
		int typical = Line(4).tessNo();
		typical = typical-1;
		numVertices = (4*(typical)+1+4)*xLen*yLen;
		numIndices = (4*(typical)+1-1+4)*xLen*yLen*3;
		
		double[] xNor = Line(0).getTangentByU(0.0);
		double[] yNor = Line(1).getTangentByU(0.0);
		double[] zNor = this.multiNormal();
		float[] zNorF = GltMath.getFloatFromDouble(zNor);
		List<Point> lPlanarPoints = new ArrayList<Point>();
		for(int y =0;y<=1;y++){
			for(int x = 0;x<=1;x++){
				Point pt1 = new Point(pts[0]);
				pt1.shift(GltMath.ScaleVector(x*EnumsMap.getDoubleVal("dUnitLengthXY"),xNor));
				pt1.shift(GltMath.ScaleVector(y*EnumsMap.getDoubleVal("dUnitLengthXY"),yNor));
				lPlanarPoints.add(pt1);
			}
		}
		LineArc arc1 = (LineArc)Line(4);
		LineArc arc2 = (LineArc)Line(xLen*yLen+4);
		List<Point> planarCircle = new ArrayList<Point>(),bottomCircle = new ArrayList<Point>();
		arc1.tessCo(typical+1, planarCircle);
		arc2.tessCo(typical+1, bottomCircle);
		for(int i = 0;i<typical;i++){
			lPlanarPoints.add(planarCircle.get(i));
		}
		for(int i = 0;i<typical;i++){
			lPlanarPoints.add(bottomCircle.get(i));
			lPlanarPoints.add(planarCircle.get(i));
		}
		lPlanarPoints.add(arc2.getPtCenter());
		for(int i = 0;i<typical;i++){
			lPlanarPoints.add(bottomCircle.get(i));
		}
		float[][] normals = new float[typical][3];
		for(int i =0 ;i <typical;i++){
			Point point = planarCircle.get(i);
			double[] nor = new double[3];GltMath.gltSubtractVectors(arc1.PtCenterCoord(), point.getCoord(), nor);GltMath.gltNormalizeVector(nor);
			normals[i] = GltMath.getFloatFromDouble(nor);
		}
		List<Short> lShorts = new ArrayList<Short>();
		short quart = (short)(typical/4);
		short[] pt4Temp = new short[4];pt4Temp[0] = 3;pt4Temp[1] = 2;pt4Temp[3] = 1;
		for(int i = 0;i<4;i++){
			short s1 = pt4Temp[i];
			for(short j = (short)(i*quart);j<(i+1)*quart;j++){
				short s2 = (short)(j+4);
				short s3 = (short)((j+1)%typical+4);
				
				lShorts.add(s1);
				lShorts.add(s3);
				lShorts.add(s2);
			}
			lShorts.add(s1);
			lShorts.add(pt4Temp[(i+1)%4]);
			lShorts.add((short)((i+1)*quart%typical+4));
		}
		
		//side wall of the cylinder
		int cylinderTemp = typical+4;
		for(short i = 0;i<typical-1;i++){
			lShorts.add((short)(cylinderTemp+0));
			lShorts.add((short)(cylinderTemp+1));
			lShorts.add((short)(cylinderTemp+2));
			
			lShorts.add((short)(cylinderTemp+2));
			lShorts.add((short)(cylinderTemp+1));
			lShorts.add((short)(cylinderTemp+3));
			
			cylinderTemp+=2;
		}
		lShorts.add((short)cylinderTemp);
		lShorts.add((short)(cylinderTemp+1));
		lShorts.add((short)(typical+4));
		lShorts.add((short)(typical+4));
		lShorts.add((short)(cylinderTemp+1));
		lShorts.add((short)(typical+4+1));
		for(short i = 0;i<typical-1;i++){
			lShorts.add((short)(typical*3+4));
			lShorts.add((short)(typical*3+5+i));
			lShorts.add((short)(typical*3+5+i+1));
		}
		lShorts.add((short)(typical*3+4));
		lShorts.add((short)(4*typical+5-1));
		lShorts.add((short)(typical*3+5));
		
		int indexCount = 0;
		for(int y =0;y<yLen;y++){
			for(int x = 0;x<xLen;x++){
				double[] shift = new double[3];GltMath.gltAddVectors(GltMath.ScaleVector(x, xNor), GltMath.ScaleVector(y, yNor), shift);
				for(Point pt:lPlanarPoints){
					Point pt2 = new Point(pt);
					pt2.shift(shift);
					vertexBuffer.put(pt2.getFCoord());
				}
				for(int i = 0;i<typical+4;i++){
					normalBuffer.put(zNorF);
				}
				for(int i = 0;i<typical;i++){
					normalBuffer.put(normals[i]);
					normalBuffer.put(normals[i]);
				}
				for(int i = 0;i<typical+1;i++){
					normalBuffer.put(zNorF);
				}
				for(int i = 0;i<lShorts.size();i++){
					short sh = (short)((lShorts.get(i)+indexCount+putedNum));
					indexBuffer.put(sh);
				}
				indexCount+=(4*typical+5);
			}
		}
		
	}
	/**
	 * Uses the buffers and numIndices that the no-argument preDrawFaceToBuffer fills, so that call
	 * must come first.
	 */
	@Override
	public void drawFace(GL10 gl, EColor color, EnumsMap.FaceDraws faceDraw) {
		faceState.setNumIndices(numIndices);
		faceState.setPrimitiveType(EnumsMap.GLPrimitives.GL_TRIANGLES);
		faceState.setmFVertexBuffer(mFVertexBuffer);
		faceState.setmIndexBuffer(mIndexBuffer);
		faceState.setmFTextureBuffer(mFTextureBuffer);
		faceState.setTextureId(textureId);
		faceState.setUniColor(color);
		faceState.setmFNormalBuffer(mFNormalBuffer);
		faceState.setFaceDraw(faceDraw);
		faceState.glDraw(gl);
	}
	/**
	 * Reverses the corner cycle to 0,3,2,1, which swaps the roles of edges 0 and 1 and with them
	 * the cell axes.
	 */
	@Override
	public void reverse() {
		Point ptTemp = pts[1];pts[1] = pts[3];pts[3] = ptTemp;
	}
	/**
	 * Counts the four edges plus one top circle per cell; the bottom circles that Line also serves
	 * are not included.
	 */
	@Override
	public int numberLines() {
		return getUnitXLength()*getUnitYLength()+4;
	}
	/**
	 * Each call builds a fresh line from the current corners, so later shifts or transforms are
	 * reflected.
	 */
	@Override
	public LineClass Line(int index) {
		LineClass lc = null;
		if(index<4){
			switch(index){
			case 0:
				lc = new LineLine(pts[0],pts[1]);break;
			case 1:
				lc = new LineLine(pts[1],pts[2]);break;
			case 2:
				lc = new LineLine(pts[2],pts[3]);break;
			case 3:
				lc = new LineLine(pts[3],pts[0]);break;
			}
			lc.setIndex(index);
		}else{
			double half = EnumsMap.getDoubleVal("dUnitLengthXY")*0.5;
			// Index 4 to xLen*yLen+3 gives each cell's top circle, and the next xLen*yLen give the
			// matching bottom circles. Both sets use row-major cell order, the same as
			// getUnitCenters. A zero xLen places the circle at cell (0,0).
			int i= index-4-(index<(getUnitXLength()*getUnitYLength()+4)?0:getUnitXLength()*getUnitYLength());
			int xLen = getUnitXLength();
			// Example: xLen 3 and index 9 give i=5, so y=1 and x=2.
			int y = xLen==0?0:i/xLen;
			int x = xLen==0?0:i%xLen;
			double[] xNor = Line(0).getTangentByU(0.0);
			double[] yNor = Line(1).getTangentByU(0.0);
			double[] center = pts[0].getCoord();
			double[] zNor = multiNormal();
			GltMath.gltAddVectors(center, GltMath.ScaleVector(x+half,xNor), center);
			GltMath.gltAddVectors(center, GltMath.ScaleVector(y+half,yNor), center);
			if(index>=getUnitXLength()*getUnitYLength()+4){//second set of circles: sunk below the surface as the hole bottoms
			// The bottom rim sits 0.19 of a unit length opposite the normal.
			GltMath.gltAddVectors(center, GltMath.ScaleVector(EnumsMap.getDoubleVal("dUnitLengthXY")*-0.19,zNor), center);
			}
			Point ptc = new Point(center);
			Point pt1 = new Point(center);
			// The rim starts 0.29 of a unit length along xNor from the center and sweeps 360
			// degrees about zNor.
			pt1.shift(GltMath.ScaleVector(EnumsMap.getDoubleVal("dUnitLengthXY")*0.29,xNor));
			LineArc arc = new LineArc(ptc,pt1, 360, zNor);
			lc = arc;
		}
		return lc;
	}
	@Override
	public List<SurfPatch> getlPatch() {
		return null;
	}
	
	/**
	 * Flat panel, so every u,v gets the same normal.
	 */
	@Override
	public double[] getNormalByUV(double u, double v) {
		return multiNormal();
	}
	/**
	 * Bilinear blend with u running 0→1 and v running 0→3; u=v=0.5 averages all four corners.
	 */
	@Override
	public Point getPointByUV(double u, double v) {
		double[] p0 = pts[0].getCoord();double[] p1 = pts[1].getCoord();double[] p2 = pts[2].getCoord();double[] p3 = pts[3].getCoord();
		double coord[] = new double[3];
		for(int i =0;i<3;i++){
			coord[i] = p0[i]*(1-u)*(1-v)+p1[i]*u*(1-v)+p3[i]*(1-u)*v+p2[i]*u*v;
		}
		return new Point(coord);
	}
	/**
	 * Row-major, index y*xLen+x, the same cell order Line uses for its circles.
	 */
	@Override
	public double[][] getUnitCenters() {
		double[][] centers = new double[getUnitXLength()*getUnitYLength()][3];
		double half = EnumsMap.getDoubleVal("dUnitLengthXY")*0.5;
		double[] xNor = Line(0).getTangentByU(0.0);
		double[] yNor = Line(1).getTangentByU(0.0);
		for(int y =0;y<getUnitYLength();y++)
		for(int x =0;x<getUnitXLength();x++){
			double[] center = pts[0].getCoord();//center of the unit cell
			GltMath.gltAddVectors(center, GltMath.ScaleVector(x+half,xNor), center);
			GltMath.gltAddVectors(center, GltMath.ScaleVector(y+half,yNor), center);
			centers[y*getUnitXLength()+x] = center;
		}
		return centers;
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
		return new SurfConcave(this);
	}
	/**
	 * Moves the corners in place; edges and circles follow because Line rebuilds them from pts.
	 */
	@Override
	public void shift(double[] d) {
		for(Point p:pts){
			p.shift(d);
		}
	}
	@Override
	public double[] multiCenter() {
		double[] center = new double[3];
		double[] c0 = pts[0].getCoord();double[] c1 = pts[1].getCoord();double[] c2 = pts[2].getCoord();double[] c3 = pts[3].getCoord();
		for(int i = 0;i<3;i++){
			center[i] = (c0[i]+c1[i]+c2[i]+c3[i])/4;
		}
		return center;
	}
	/**
	 * Transforms the corners of a new instance made by the copy constructor and returns it.
	 */
	@Override
	public Entity tf(Matrix matrix) {
		SurfConcave surf = new SurfConcave(this);
		for(Point pt:surf.pts){
			pt.transform(matrix);
		}
		return surf;
	}
	/**
	 * Cells along edge 0 are round(length/unit): 3.6 units gives 4, and under half a unit gives 0,
	 * leaving no cells.
	 */
	private int getUnitXLength() {
		double length = this.Line(0).length();
		int x = (int) Math.round(length/EnumsMap.getDoubleVal("dUnitLengthXY"));	
		return x;
	}
	private int getUnitYLength() {
		double length = this.Line(1).length();
		int y =(int) Math.round(length/EnumsMap.getDoubleVal("dUnitLengthXY"));
		return y;
	}
	/**
	 * Requires the same class, exactly equal normals, and every corner of obj found among this
	 * panel's corners by Point.equals, in any order.
	 */
	@Override
	public boolean equals(Object obj) {
		boolean z = true;
		if(obj!=this)
			if(obj.getClass()==this.getClass()){
				SurfConcave surf = (SurfConcave)obj;
				double[] surfNor = surf.getNormalByUV(0.5, 0.5);
				double[] normal = this.getNormalByUV(0.5, 0.5);
				for(int i =0;i<3;i++){
					if(surfNor[i]!=normal[i]){
						return false;
					}
				}
				List<Point> ptList = new ArrayList<Point>();
				ptList.add(pts[0]);ptList.add(pts[1]);ptList.add(pts[2]);ptList.add(pts[3]);
				for(Point pt:surf.pts){
					if(!ptList.contains(pt))
						return false;
				}
			}else{
				z = false;
			}
		return z;
	}
	/**
	 * Mixes locations derived from center() and the normal, combined with a multiplier of 31.
	 */
	@Override
	public int hashCode() {
		double[] center2 = center();
		double[] normal = this.getNormalByUV(0.5, 0.5);
	    int sum = SpaceOccupied.getLocationByDouble(center2);
		sum = sum*31+SpaceOccupied.getLocationByDouble(normal);
		return sum;
	}
	/**
	 * Appends the four corners and two triangles (0,1,2) and (0,2,3) using their new list
	 * positions. If the list held 10 points, the indices are 10 to 13.
	 */
	@Override
	public void addPoints(List<Point> lPoints, List<Integer> lIndex) {
		int[] ptIndex = new int[4];
		for(int i =0;i<4;i++){
			Point point = pts[i];
			lPoints.add(point);
			ptIndex[i] = lPoints.size()-1;
		}
		lIndex.add(ptIndex[0]);lIndex.add(ptIndex[1]);lIndex.add(ptIndex[2]);
		lIndex.add(ptIndex[0]);lIndex.add(ptIndex[2]);lIndex.add(ptIndex[3]);
	}
}
