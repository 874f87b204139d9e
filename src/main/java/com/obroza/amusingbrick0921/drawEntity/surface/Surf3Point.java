/*
 * Models a flat triangle as three vertex Points. From them it derives what drawing and layout code
 * asks of a surface: face normal, centroid, edges, a (u, v) point mapping, a triangular grid of
 * placement records, and GL buffers. Every query reads the current vertex coordinates, so results
 * follow shift and reverse, which change the vertices in place, while clone and tf build new
 * surfaces. preDrawFaceToBuffer() fills and rewinds this surface's own direct buffers; its
 * overload instead appends to caller-owned shared buffers and offsets indices by the vertex count
 * already written.
 */
package com.obroza.amusingbrick0921.drawEntity.surface;

import com.obroza.amusingbrick0921.component.EColor;
import com.obroza.amusingbrick0921.component.OL;
import com.obroza.amusingbrick0921.drawEntity.Entity;
import com.obroza.amusingbrick0921.drawEntity.GltMath;
import com.obroza.amusingbrick0921.drawEntity.LineClass;
import com.obroza.amusingbrick0921.drawEntity.Point;
import com.obroza.amusingbrick0921.drawEntity.Surface;
import com.obroza.amusingbrick0921.drawEntity.line.LineLine;
import com.obroza.amusingbrick0921.global.EnumsMap;
import com.obroza.amusingbrick0921.graphic.EntityState;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.nio.ShortBuffer;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.microedition.khronos.opengles.GL10;

import library.Function;
import library.Matrix;

/**
 * 三点曲面，记录三个顶点坐标即可
 *
 */
public class Surf3Point extends Surface {
	private static final long serialVersionUID = 1L;

	/**
	 * Vertices in loop order; edges, buffer order and the normal's inputs all follow index order
	 * 0, 1, 2.
	 */
	private Point pt[];
	
	public Surf3Point(Point[] pt) {
		// An array clone is shallow, so the Point objects stay shared with the caller, whereas the
		// three-argument constructor copies each vertex.
		this.pt = pt.clone();		// 可以直接clone
	}
	
	public Surf3Point(Point p0, Point p1, Point p2) {
		this.pt = new Point[3];
		this.pt[0] = new Point(p0);
		this.pt[1] = new Point(p1);
		this.pt[2] = new Point(p2);
	}
	
	@Override
	public Entity clone() {
		Point[] newpts = new Point[3];
		// The vertices are cloned too, so shifting or reversing the copy leaves this surface
		// untouched.
		for (int i = 0; i < this.pt.length; i++) newpts[i] = (Point)this.pt[i].clone();
		return new Surf3Point(newpts);
	}

	@Override
	public double[] multiNormal() {
		double[] n = new double[3];
		double[] c0 = this.pt[0].getCoord();
		double[] c1 = this.pt[1].getCoord();
		double[] c2 = this.pt[2].getCoord();
		
		// gltGetNormalVector fills n from the three vertices taken in index order; this one result
		// serves every vertex in the buffers and every (u, v) in getNormalByUV.
		GltMath.gltGetNormalVector(c0, c1, c2, n);
		return n;
	}

	@Override
	public double[] multiCenter() {
		double[] center = new double[3];
		
		double[] c0 = this.pt[0].getCoord();
		double[] c1 = this.pt[1].getCoord();
		double[] c2 = this.pt[2].getCoord();
		
		// Centroid, e.g. vertices (0,0,0), (3,0,0), (0,3,0) give (1, 1, 0).
		for (int i = 0; i < 3; i++) center[i] = (c0[i] + c1[i] + c2[i]) / 3;
		return center;
	}

	// 简直就是Boundingbox，不知道这个翻译空间是否合适
	@Override
	public double roughBoundingDiameter() {
		double[] c0 = this.pt[0].getCoord();
		double[] c1 = this.pt[1].getCoord();
		double[] c2 = this.pt[2].getCoord();
		
		double len1 = GltMath.gltGetVectorLength(new double[]{c0[0] - c1[0], c0[1] - c1[1], c0[2] - c1[2]});
		double len2 = GltMath.gltGetVectorLength(new double[]{c1[0] - c2[0], c1[1] - c2[1], c1[2] - c2[2]});
		double len3 = GltMath.gltGetVectorLength(new double[]{c2[0] - c0[0], c2[1] - c0[1], c2[2] - c0[2]});
		
		// Mean edge length rather than a true diameter: a 3-4-5 triangle gives (3 + 4 + 5) / 3 =
		// 4.
		return (len1 + len2 + len3) / 3;
	}

	@Override
	public void preDrawFaceToBuffer() {
		numVertices = 3;
		numIndices = 3;
		
		// 3 vertices × 3 floats × 4 bytes = 36 bytes, and 3 indices × 2 bytes = 6 bytes; GL reads
		// from direct buffers in native byte order.
		ByteBuffer vbb = ByteBuffer.allocateDirect(numVertices * 3 * 4);
		vbb.order(ByteOrder.nativeOrder());
		mFVertexBuffer = vbb.asFloatBuffer();
		ByteBuffer ibb = ByteBuffer.allocateDirect(numIndices * 2);
		ibb.order(ByteOrder.nativeOrder());
		mIndexBuffer = ibb.asShortBuffer();

		// One face normal for all three vertices, since the triangle is flat.
		uniNormal = new float[]{(float)this.multiNormal()[0], (float)this.multiNormal()[1], (float)this.multiNormal()[2]};
		
		for (int i = 0; i < numVertices; i++) {			// 这种顺序是否会有影响？
			float[] coord = pt[i].getFCoord();
			for (int j = 0; j < 3; j++) mFVertexBuffer.put(coord[j]);
		}

		// Fixed mapping: vertices 0 and 1 take the two corners of the t = 1 edge of the texture,
		// and vertex 2 takes the middle of the t = 0 edge.
		mFTextureBuffer = FloatBuffer.wrap(new float[] {
				0f, 1f,
				1f, 1f,
				0.5f, 0f
		});

		// clockwise
		for (short i = 0; i < numIndices; i++) mIndexBuffer.put(i);

		// Rewinding to 0 makes the later draw read from the first element; otherwise reading would
		// start after the written data.
		mFVertexBuffer.position(0);
		mIndexBuffer.position(0);
		mFTextureBuffer.position(0);
	}

	@Override
	public void preDrawFaceToBuffer(FloatBuffer vertexBuffer, FloatBuffer normalBuffer, ShortBuffer indexBuffer,
			int putedNum) {
		// Nothing is allocated or rewound here: the caller owns the shared buffers and their
		// positions.
		numVertices = 3;
		numIndices = 3;

		uniNormal = new float[]{(float)this.multiNormal()[0], (float)this.multiNormal()[1], (float)this.multiNormal()[2]};
		
		// Each vertex is followed by the same face normal so the two buffers stay in step; indices
		// are then offset by putedNum, the vertices already in the shared buffers, e.g. putedNum =
		// 6 writes 6, 7, 8.
		for (int i = 0; i < numVertices; i++) {			// 这种顺序是否会有影响？
			float[] coord = pt[i].getFCoord();
			vertexBuffer.put(coord);
			normalBuffer.put(uniNormal);
		}

		// clockwise
		for (short i = 0; i < numIndices; i++) indexBuffer.put((short)(i + putedNum));
	}
	
	@Override
	public int getNumVertices() {return 3;}

	@Override
	public int getNumIndices() {return 3;}

	
	/**
	 * Draws the outline, lifted off the face along the normal, plus a point marker on edge 0→1
	 * near vertex 0.
	 */
	public void _old_drawEntity(GL10 gl, EColor color, float size) {
		// added offset
		double c0[] = this.pt[0].getCoord();
		double c1[] = this.pt[1].getCoord();
		double c2[] = this.pt[2].getCoord();
		double[] n = this.multiNormal();
		double[] nl = new double[3];
		for (int i = 0; i < 3; i++) {
			// Lift = normal × daOffsetSurface × length of edge 0→1, so larger triangles are lifted
			// proportionally further.
			nl[i] = n[i] * EnumsMap.getDoubleVal("daOffsetSurface") * this.Side1length();
			c0[i] = c0[i] + nl[i];
			c1[i] = c1[i] + nl[i];
			c2[i] = c2[i] + nl[i];
		}
		
		EntityState entityState = new EntityState();
		int numIndices = 3;

		// ByteBuffers are needed to put the data
		ByteBuffer vbb = ByteBuffer.allocateDirect(4 * 3 * 3);
		vbb.order(ByteOrder.nativeOrder());
		FloatBuffer mFVertexBuffer = vbb.asFloatBuffer();

		// 4 floats (RGBA) per vertex × 3 vertices × 4 bytes = 48 bytes; every vertex gets the same
		// color.
		ByteBuffer cbb = ByteBuffer.allocateDirect(4 * 4 * 3); // RGBA
		cbb.order(ByteOrder.nativeOrder());
		FloatBuffer mColorBuffer = cbb.asFloatBuffer();

		ByteBuffer ibb = ByteBuffer.allocateDirect(2 * numIndices);
		ibb.order(ByteOrder.nativeOrder());
		ShortBuffer mIndexBuffer = ibb.asShortBuffer();

		// Adding 3 vertices. no Back and Front
		mFVertexBuffer.put(new float[] { (float) c0[0], (float) c0[1], (float) c0[2] });
		mFVertexBuffer.put(new float[] { (float) c1[0], (float) c1[1], (float) c1[2] });
		mFVertexBuffer.put(new float[] { (float) c2[0], (float) c2[1], (float) c2[2] });

		// Adding the colors
		mColorBuffer.put(EColor.getColorBuffer(color));
		mColorBuffer.put(EColor.getColorBuffer(color));
		mColorBuffer.put(EColor.getColorBuffer(color));

		// Clock wise index
		for (short i = 0; i < 3; i++) {
			mIndexBuffer.put((short) i);
		}
		// reset the buffers:
		mFVertexBuffer.position(0);
		mIndexBuffer.position(0);
		mColorBuffer.position(0);

		entityState.setNumIndices(numIndices);
		// GL_LINE_LOOP draws only the three edges, closing vertex 2 back to 0.
		entityState.setPrimitiveType(EnumsMap.GLPrimitives.GL_LINE_LOOP);
		entityState.setmFVertexBuffer(mFVertexBuffer);
		entityState.setmIndexBuffer(mIndexBuffer);
		entityState.setmColorBuffer(mColorBuffer);
		entityState.setUniColor(color);

		// Finally render the object
		entityState.glDraw(gl);
		
		double[] cMarkU = new double[3];
		for (int i = 0; i < 3; i++) {
			// The marker sits one third of the way from vertex 0 toward vertex 1: c0 = (0,0,0) and
			// c1 = (3,0,0) give (1, 0, 0).
			cMarkU[i] = c0[i] * 2.0 / 3.0 + c1[i] / 3.0;
		}
		EntityState.getPointState(cMarkU, color, size).glDraw(gl);
	}

	/**
	 * Length of edge 0→1; only the magnitude of the difference is used, so the subtraction order
	 * does not matter.
	 */
	public double Side1length() {
		double[] c2 = new double[3];
		double c0[] = pt[0].getCoord();
		double c1[] = pt[1].getCoord();
		GltMath.gltSubtractVectors(c0, c1, c2);
		return GltMath.gltGetVectorLength(c2);
	}
	
	@Override
	public List<OL> grid(int iU, int iV) {
		List<OL> listOL = new ArrayList<OL>();
		
		double[] c0 = pt[0].getCoord();
		double[] c1 = pt[1].getCoord();
		double[] c2 = pt[2].getCoord();
		double[] vector01 = {c1[0] - c0[0], c1[1] - c0[1], c1[2] - c0[2]};
		double[] vector12 = {c2[0] - c1[0], c2[1] - c1[1], c2[2] - c1[2]};
		double[] coord = new double[3];
		double[] normal = {multiNormal()[0], multiNormal()[1], multiNormal()[2]};

		// Tag prefix, e.g. index 4 with ie = 2 gives "F4Ug2Vg0", and each point appends its own
		// part, as in "F4Ug2Vg0u1v0".
		String sourceStr = "F" + this.getIndex() + "Ug" + EnumsMap.getIntVal("iuSurfGridUnumber") + "Vg" + "0";
		
		int ie = EnumsMap.getIntVal("iuSurfGridUnumber");
		for(int i = 0; i < ie + 1; i++) {		// 行数据
			for (int j = 0; j <= i; j++) {
				// E.g. ie = 2, i = j = 2 gives c0 + vector01 + vector12 = c2, and i = 1, j = 0
				// gives the midpoint of edge 0→1.
				for (int k = 0; k < 3; k++) coord[k] = c0[k] + vector01[k]/ie * i + vector12[k]/ie * j;	// 留一下问题：精度的问题？
				OL ol =  new OL(EnumsMap.OLs.Accept);
				ol.setEntityType(EnumsMap.Entitys.Surface);
				ol.setEntityIndex(this.getIndex());
				ol.setSourceString(sourceStr + "u" + i + "v" + j);
				ol.setShift(coord);
				ol.setRotation(Function.GetRotationByNormalDeg(0, normal));
				if ((iU == -1 && iV == -1) || (iU == i && iV == j)) listOL.add(ol);
			}
		}
		
		return listOL;
	}

	@Override
	public void shift(double[] d) {
		for (int i = 0; i < 3; i++) pt[i].shift(d);
	}

	@Override
	public double[] center() {
		double[] c0 = pt[0].getCoord();
		double[] c1 = pt[1].getCoord();
		double[] c2 = pt[2].getCoord();
		double[] center = {(c0[0] + c1[0] + c2[0]) / 3, (c0[1] + c1[1] + c2[1]) / 3, (c0[2] + c1[2] + c2[2]) / 3};
		return center;
	}


	@Override
	public int numberLines() {
		return 3;
	}

	@Override
	public LineClass Line(int index) {
		// Indices outside 0..2 return this default LineLine.
		LineLine line = new LineLine();
		switch (index) {
		// Edges run 0→1, 1→2, 2→0, the same loop order as the vertex array.
		case 0: line = new LineLine(pt[0], pt[1]);
			break;

		case 1: line = new LineLine(pt[1], pt[2]);
			break;

		case 2: line = new LineLine(pt[2], pt[0]);
			break;

		default:
			break;
		}
		
		return line;
	}

	@Override
	public List<Entity> AllLines() {
		List<Entity> listL = new ArrayList<Entity>();
		for (int i = 0; i < this.numberLines(); i++) {
			listL.add(Line(i));
		}
		return listL;
	}
	
	@Override
	public void reverse() {
		// Reverses vertex order (with three points, vertices 0 and 2 swap) and stores clones, so
		// the new array holds none of the old Point objects.
		int num = pt.length;
		Point[] pttemp = new Point[num];
	
		for (int i = 0; i < num; i++)
			pttemp[i] = (Point)pt[num - 1 - i].clone();
	
		for (int i = 0; i < num; i++) 
			pt[i] = pttemp[i];
	}

	@Override
	public Entity tf(Matrix matrix) {
		// Returns a new surface built from the transformed vertices, which the three-point
		// constructor copies; this surface is unchanged.
		return new Surf3Point((Point)pt[0].tf(matrix), (Point)pt[1].tf(matrix), (Point)pt[2].tf(matrix));
	}

	@Override
	public List<SurfPatch> getlPatch() {
		// Tessellates edge 0→1 with tessCo(4, ...), then tessellates the segment from each
		// resulting point to vertex 2, collecting all points, fan after fan, into one patch.
		LineLine bottomLine = (LineLine) Line(0);
		List<Point> pts = new ArrayList<Point>();
		List<Point> ptTemp = new ArrayList<Point>();
		List<Point> ptFinally = new ArrayList<Point>();

		bottomLine.tessCo(4, pts);
		for (Iterator<Point> iterator = pts.iterator(); iterator.hasNext();) {
			Point p = iterator.next();
			LineLine ll = new LineLine(p, new Point(pt[2]));
			// ptTemp is reused for every segment, so it is cleared first, and its points are
			// copied into ptFinally before the next clear.
			ptTemp.clear();
			ll.tessCo(4, ptTemp);
			for (Iterator<Point> iterator2 = ptTemp.iterator(); iterator2.hasNext();) {
				Point p2 = iterator2.next();
				ptFinally.add(new Point(p2));
			}
		}
		
		List<SurfPatch> surfPatchs = new ArrayList<SurfPatch>();
		surfPatchs.add(new SurfPatch(ptFinally));
		
		return surfPatchs;
	}

	@Override
	public double[] getNormalByUV(double u, double v) {
		// Flat surface: the same normal for every (u, v).
		return this.multiNormal();
	}

	@Override
	public Point getPointByUV(double u, double v) {
		// Builds a point on edge p1–p2 by shifting p1 by u times the gltSubtractVectors(p2, p1)
		// difference. It then shifts p0 by v times the difference between that point and p0. v = 0
		// returns a copy of p0 for any u.
		double p0[] = this.pt[0].getCoord();
		double p1[] = this.pt[1].getCoord();
		double p2[] = this.pt[2].getCoord();
		
		double result[] = {0, 0, 0};
		double result2[] = {0, 0, 0};
		GltMath.gltSubtractVectors(p2, p1, result);
		for (int i = 0; i < 3; i++) {
			result[i] = result[i] * u;
		}
		
		Point PP1 = new Point(p1);
		PP1.shift(result);
		GltMath.gltSubtractVectors(PP1.getCoord(), p0, result2);
		for (int i = 0; i < 3; i++) {
			result2[i] = result2[i] * v;
		}
		
		Point PP0 = new Point(p0);
		PP0.shift(result2);
		return PP0;
	}

	@Override
	public LineClass uLine() {
		return Line(0);
	}

	@Override
	public LineClass vLine() {
		// The v edge runs from vertex 1 to vertex 2, starting where the u edge ends.
		return Line(1);
	}
	
	
	
}
