/*
 * Models a cylindrical side surface made by sweeping a circular arc along minus its axis direction
 * for a fixed length, and derives drawing and layout data from it. Most results are rebuilt on
 * demand from three fields: lineArc, length and the separately stored axis normal. The two
 * preDrawFaceToBuffer methods tessellate two matching rings into vertex, normal and index buffers,
 * either owned by the surface or appended to shared ones. multiCenter and multiNormal split the
 * arc into segments, grid builds oriented OL placements, and Line, uLine, vLine, getlPatch and the
 * UV methods give the boundary curves, patches and points.
 */
package com.obroza.amusingbrick0921.drawEntity.surface;

import com.obroza.amusingbrick0921.component.EColor;
import com.obroza.amusingbrick0921.component.OL;
import com.obroza.amusingbrick0921.drawEntity.Entity;
import com.obroza.amusingbrick0921.drawEntity.GltMath;
import com.obroza.amusingbrick0921.drawEntity.LineClass;
import com.obroza.amusingbrick0921.drawEntity.Point;
import com.obroza.amusingbrick0921.drawEntity.Surface;
import com.obroza.amusingbrick0921.drawEntity.line.LineArc;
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

// u: along the axis, from the arc (u = 0) to the opposite arc (u = 1)
// v: around the arc, from its start (v = 0) to its end (v = 1)
public class SurfCylinder extends Surface {
	private static final long serialVersionUID = 1L;
	/**
	 * The u = 0 edge. Rings, grid nodes and boundary lines are made by copying it or shifting it
	 * along -normal, and some methods read its own getNormal() instead of the field.
	 */
	private LineArc lineArc;
	/**
	 * Distance of the sweep along -normal; u = 1 lies this far from lineArc.
	 */
	private double length;

	// direction of the cylinder axis
	private double[] normal;

	/**
	 * Written only by multiCenter each time it runs; multiNormal computes local variables of the
	 * same names.
	 */
	private double degInc, degTotal; // total arc degree and the step between
										// the segment centers in multiCenter

	public SurfCylinder() {
		// Unlike the other two constructors, the axis is taken from the arc without clone().
		lineArc = new LineArc();
		length = 10;
		normal = lineArc.getNormal();
	}

	public SurfCylinder(SurfCylinder surf) {
		// Builds a new arc from surf's and clones the axis array.
		this.lineArc = new LineArc(surf.getLineArc());
		this.length = surf.getLength();
		this.normal = surf.getNormal().clone();
	}

	public SurfCylinder(LineArc lineArc, double length) {
		this.lineArc = new LineArc(lineArc);
		this.length = length;
		// The axis comes from the arc, so a different axis must be set afterwards with setNormal,
		// as clone and tf do.
		this.normal = lineArc.getNormal().clone();
	}

	@Override
	public double roughBoundingDiameter() {
		// Half the sum of diameter and length: diameter 4 and length 10 give 7.
		return (lineArc.getDiameter() + length) / 2;
	}

	// one center per segment of at most 90 degrees, taken at half the length
	@Override
	public double[] multiCenter() {
		double coord[];
		double coord2[];
		double coordn[];
		double coord1[];

		// Splits the arc into num equal segments of at most 90 degrees. For 200 degrees, num = 3
		// and degInc is about 66.7, so the centers sit at 33.3, 100 and 166.7 degrees from the
		// start.
		int num = 1;
		degTotal = lineArc.getDegree();
		degInc = degTotal;

		if (degTotal > 90 && degTotal <= 180)
			num = 2;
		else if (degTotal > 180 && degTotal <= 270)
			num = 3;
		else if (degTotal > 270)
			num = 4;

		degInc = degTotal / num;

		coord2 = lineArc.PtCenterCoord();
		double[] normal = getNormal(); 
		// A point one normal vector away from the arc center, so coord2 and coordn define the
		// rotation axis.
		coordn = new double[] {coord2[0] + normal[0],
				coord2[1] + normal[1], coord2[2] + normal[2] };
		coord1 = lineArc.getPt1().getCoord();

		coord = new double[3 * num];
		int i = 0, j = 0;
		// Moves the start point half the length along -normal, to mid-height, before it is
		// rotated.
		for (i = 0; i < 3; i++)
			coord1[i] -= 0.5 * length * normal[i];

		for (j = 0; j < num; j++) {
			// Each center is that mid-height point rotated to the middle of segment j, at (j +
			// 0.5) * degInc.
			double[] coordNext = Matrix.CoordByRotate2p(coord2, coordn, degInc * (j + 0.5),
					coord1);
			for (i = 0; i < 3; i++)
				coord[3 * j + i] = coordNext[i];
		}
		return coord;
	}

	// one outward normal per segment of at most 90 degrees
	@Override
	public double[] multiNormal() {
		double coord2[];
		double coordn[];
		double normal0[];
		int i = 0, j = 0;

		double degTotal = lineArc.getDegree(); 

		// Same segment count as multiCenter, so the j-th normal belongs to the j-th center.
		int num = 1;
		if (degTotal > 90 && degTotal <= 180)
			num = 2;
		else if (degTotal > 180 && degTotal <= 270)
			num = 3;
		else if (degTotal > 270)
			num = 4;

		double degInc = degTotal / num;

		coord2 = lineArc.PtCenterCoord(); 
		coordn = new double [] { coord2[0] + getNormal()[0],
				coord2[1] + getNormal()[1], coord2[2] + getNormal()[2] };

		double normal[] = new double[3 * num];

		double coordPt1[] = lineArc.getPt1().retCoord();
		// This is the unit radial direction at the arc start. It is rotated about a parallel axis
		// through the origin.
		normal0 = new double[] { coordPt1[0] - coord2[0],
				coordPt1[1] - coord2[1], coordPt1[2] - coord2[2] };

		GltMath.gltNormalizeVector(normal0); // normalize it

		for (j = 0; j < num; j++) {
			// Rotating about a parallel axis through the origin turns the direction without
			// translating it. A 180-degree arc gives num = 2 and normals at 45 and 135 degrees.
			double[] normalNext = Matrix.CoordByRotate2p(new double[] { 0, 0, 0 }, getNormal(),
					(j + .5) * degInc, normal0);
			for (i = 0; i < 3; i++)
				normal[3 * j + i] = normalNext[i];
		}
		return normal;
	}

	@Override
	public void preDrawFaceToBuffer() {
		int i;
		float width;
		Point p;
		float coord[];

		List<Point> listP1 = new ArrayList<Point>();
		List<Point> listP2 = new ArrayList<Point>();
		// Both rings use the same count, so vertex k of the first ring and vertex num + k of the
		// second lie on one axial line.
		int num = lineArc.tessNo();

		lineArc.tessCo(num, listP1); // the bottom plane
		LineArc lineArc2 = new LineArc(lineArc);
		// The second ring is the arc moved length along -normal, the u = 1 edge.
		lineArc2.shift(new double[] { -getNormal()[0] * length,
				-getNormal()[1] * length, -getNormal()[2] * length });
		lineArc2.tessCo(num, listP2); // the up plane

		// One vertex per ring point and one index per vertex: tessNo() = 9 gives 18 of each.
		numVertices = 2 * num;
		numIndices = 2 * num;
		ByteBuffer vbb = ByteBuffer.allocateDirect(numVertices * 3 * 4);
		vbb.order(ByteOrder.nativeOrder());
		mFVertexBuffer = vbb.asFloatBuffer();
		ByteBuffer nbb = ByteBuffer.allocateDirect(numVertices * 3 * 4);
		nbb.order(ByteOrder.nativeOrder());
		mFNormalBuffer = nbb.asFloatBuffer();
		ByteBuffer tbb = ByteBuffer.allocateDirect(numVertices * 2 * num * 4);
		tbb.order(ByteOrder.nativeOrder());
		mFTextureBuffer = tbb.asFloatBuffer();
		ByteBuffer ibb = ByteBuffer.allocateDirect(numIndices * 2);// short 16bit
																	// 2byte
		ibb.order(ByteOrder.nativeOrder());
		mIndexBuffer = ibb.asShortBuffer();
		Iterator<Point> iterator = listP1.iterator();
		while (iterator.hasNext()) {
			p = iterator.next();
			coord = p.getFCoord();
			mFVertexBuffer.put(coord[0]);
			mFVertexBuffer.put(coord[1]);
			mFVertexBuffer.put(coord[2]);
		}

		iterator = listP2.iterator();
		while (iterator.hasNext()) {
			p = iterator.next();
			coord = p.getFCoord();
			mFVertexBuffer.put(coord[0]);
			mFVertexBuffer.put(coord[1]);
			mFVertexBuffer.put(coord[2]);
		}

		double[] normal = new double[3];

		// s falls by 1/num per column, so num = 4 gives 1, 0.75, 0.5 and 0.25. The first ring
		// takes t = 1 and the second t = 0.
		width = 1.0f / num;
		for (i = 0; i < num; i++) {
			mFTextureBuffer.put(1.0f - i * width);
			mFTextureBuffer.put(1.0f);
		}

		for (i = 0; i < num; i++) {
			mFTextureBuffer.put(1.0f - i * width);
			mFTextureBuffer.put(0);
		}

		mFTextureBuffer.put(1f);
		mFTextureBuffer.put(1f);
		mFTextureBuffer.put(1f);
		mFTextureBuffer.put(0f);

		iterator = listP1.iterator();
		while (iterator.hasNext()) {
			p = iterator.next();
			// Each normal is the unit vector from its own ring's center to the point, the outward
			// radial direction.
			GltMath.gltSubtractVectors(p.getCoord(), lineArc.PtCenterCoord(),
					normal);
			GltMath.gltNormalizeVector(normal);
			mFNormalBuffer.put(new float[] { (float) normal[0], (float) normal[1],
					(float) normal[2] });
		}

		iterator = listP2.iterator();
		while (iterator.hasNext()) {
			p = iterator.next();
			GltMath.gltSubtractVectors(p.getCoord(), lineArc2.PtCenterCoord(),
					normal);
			GltMath.gltNormalizeVector(normal);
			mFNormalBuffer.put(new float[] { (float) normal[0], (float) normal[1],
					(float) normal[2] });
		}

		// Alternates the first-ring and second-ring vertex of each column (0, num, 1, num + 1,
		// ...), the order a triangle strip takes.
		for (i = 0; i < numVertices / 2; i++) {
			mIndexBuffer.put((short) i);
			mIndexBuffer.put((short) (numVertices / 2 + i));
		}

		// Rewinds every buffer so readers start at index 0; the puts above left each position at
		// its end.
		mFTextureBuffer.position(0);
		mFVertexBuffer.position(0);
		mIndexBuffer.position(0);
		mFNormalBuffer.position(0);
	}

	@Override
	public void preDrawFaceToBuffer(FloatBuffer vertexBuffer,
			FloatBuffer normalBuffer, ShortBuffer indexBuffer, int putedNum) {

		Point p;

		// Appends to caller-owned buffers without rewinding them. putedNum is the count of
		// vertices already in vertexBuffer, and every index is offset by it.
		List<Point> listP1 = new ArrayList<Point>();
		List<Point> listP2 = new ArrayList<Point>();
		// On a full circle the last tessellated point is dropped, so each ring holds num distinct
		// points and the final quad wraps back to column 0; a partial arc keeps its last point and
		// has no closing quad. On a full circle with tessNo() = 9, num = 8: 16 vertices and 8 * 6 =
		// 48 indices, matching getNumVertices() and getNumIndices().
		int num = lineArc.tessNo() - 1; 

		lineArc.tessCo(num + 1, listP1); // the bottom plane
		LineArc lineArc2 = new LineArc(lineArc);
		lineArc2.shift(new double[] { -getNormal()[0] * length,
				-getNormal()[1] * length, -getNormal()[2] * length });
		lineArc2.tessCo(num + 1, listP2); // the up plane
		if (lineArc.getDegree() < 360)
			num++; // a partial arc keeps its end column

		// These counts equal what is written below, so callers can size the shared buffers from
		// the getters.
		numVertices = this.getNumVertices();
		numIndices = this.getNumIndices();
		float coord[];
		int i;

		double[] normal = new double[3];
		// A vertex and its normal are written together, so both buffers advance by num entries per
		// ring.
		for (i = 0; i < num; i++) {
			p = listP1.get(i);
			coord = p.getFCoord();
			vertexBuffer.put(coord);

			GltMath.gltSubtractVectors(p.getCoord(), lineArc.PtCenterCoord(),
					normal);
			GltMath.gltNormalizeVector(normal);
			normalBuffer.put(new float[] { (float) normal[0], (float) normal[1],
					(float) normal[2] });
		}

		for (i = 0; i < num; i++) {
			p = listP2.get(i);
			coord = p.getFCoord();
			vertexBuffer.put(coord);

			GltMath.gltSubtractVectors(p.getCoord(), lineArc2.PtCenterCoord(),
					normal);
			GltMath.gltNormalizeVector(normal);
			normalBuffer.put(new float[] { (float) normal[0], (float) normal[1],
					(float) normal[2] });
		}

		// Two triangles per quad between columns i and i + 1. Indices are cast to short, so
		// putedNum + 2 * num must not exceed 32767.
		for (i = 0; i < num - 1; i++) {
			indexBuffer.put((short) (i + putedNum));
			indexBuffer.put((short) (i + num + putedNum));
			indexBuffer.put((short) (i + 1 + putedNum));

			indexBuffer.put((short) (i + 1 + putedNum));
			indexBuffer.put((short) (i + num + putedNum));
			indexBuffer.put((short) (i + 1 + num + putedNum));
		}

		// On a full circle this closing quad joins column num - 1 back to column 0, closing the
		// ring.
		if (lineArc.getDegree() >= 360) {
			indexBuffer.put((short) (num - 1 + putedNum));
			indexBuffer.put((short) (num - 1 + num + putedNum));
			indexBuffer.put((short) (0 + putedNum));

			indexBuffer.put((short) (0 + putedNum));
			indexBuffer.put((short) (num - 1 + num + putedNum));
			indexBuffer.put((short) (num + putedNum));
		}
	}

	@Override
	public int getNumVertices() {
		// A full circle drops the repeated end point: tessNo() = 9 gives 18 vertices on a partial
		// arc and 16 on a full circle.
		return (lineArc.getDegree() < 360 ? lineArc.tessNo() : lineArc.tessNo() - 1) * 2;
	}

	@Override
	public int getNumIndices() {
		// Both cases come to tessNo() - 1 quads of six indices. A partial arc has that many open
		// quads; a full circle has one fewer plus the closing quad.
		return (lineArc.tessNo() - 1) * 6;
	}

	 @Override
	public Entity clone() {
		// The constructor takes the axis from the cloned arc, so it is replaced by this surface's
		// axis. setNormal stores the array itself, so both surfaces hold the same array.
		SurfCylinder sf = new SurfCylinder(
				(LineArc) lineArc.clone(),
				new Double(length));
		sf.setNormal(getNormal());
		return sf;
	}

	 public void _old_drawEntity(GL10 gl, EColor color, float size) {
			// Draws a single-color GL_LINES wireframe, then a point marker a third of the length
			// along -normal from the arc start.
			ArrayList<Point> listP1 = new ArrayList<Point>();
			ArrayList<Point> listP2 = new ArrayList<Point>();

			lineArc.tessCo(lineArc.tessNo(), listP1); // the bottom plane

			LineArc lineArc2 = new LineArc(lineArc);
			lineArc2
					.shift(new double[] { -getNormal()[0] * length,
							-getNormal()[1] * length, -getNormal()[2] * length });

			lineArc2.tessCo(lineArc.tessNo(), listP2); // the up plane

			int numVertices = listP1.size() + listP2.size();
			int primitiveCount = numVertices / 2;
			// Six indices per column (axial edge plus one edge on each ring): tessNo() = 5 gives
			// 10 vertices and 30 indices.
			int numIndices = (primitiveCount + numVertices) * 2;

			EntityState entityState = new EntityState();

			ByteBuffer vbb = ByteBuffer.allocateDirect(numVertices * 3 * 4);
			vbb.order(ByteOrder.nativeOrder());
			FloatBuffer mFVertexBuffer = vbb.asFloatBuffer();
			ByteBuffer cbb = ByteBuffer.allocateDirect(numVertices * 4 * 4);
			cbb.order(ByteOrder.nativeOrder());
			FloatBuffer mColorBuffer = cbb.asFloatBuffer();

			ByteBuffer ibb = ByteBuffer.allocateDirect(numIndices * 2);
			ibb.order(ByteOrder.nativeOrder());
			ShortBuffer mIndexBuffer = ibb.asShortBuffer();
			Iterator<Point> iterator = listP1.iterator();
			Point p;
			float coord[];

			while (iterator.hasNext()) {
				p = iterator.next();
				coord = p.getFCoord();
				mFVertexBuffer.put(new float[] { coord[0], coord[1], coord[2] });
				mColorBuffer.put(EColor.getColorBuffer(color));
			}

			iterator = listP2.iterator();
			while (iterator.hasNext()) {
				p = iterator.next();
				coord = p.getFCoord();
				mFVertexBuffer.put(new float[] { coord[0], coord[1], coord[2] });
				mColorBuffer.put(EColor.getColorBuffer(color));
			}

			int i;
			for (i = 0; i < numVertices / 2; i++) {
				mIndexBuffer.put((short) i);
				mIndexBuffer.put((short) (numVertices / 2 + i));
				// The last column's ring edges join back to column 0 whatever the arc degree.
				if (i != (numVertices / 2 - 1)) {
					mIndexBuffer.put((short) i);
					mIndexBuffer.put((short) (i + 1));
					mIndexBuffer.put((short) (numVertices / 2 + i));
					mIndexBuffer.put((short) (numVertices / 2 + i + 1));
				} else {
					mIndexBuffer.put((short) i);
					mIndexBuffer.put((short) (0));
					mIndexBuffer.put((short) (numVertices / 2 + i));
					mIndexBuffer.put((short) (numVertices / 2));
				}
			}

			mFVertexBuffer.position(0);
			mIndexBuffer.position(0);
			mColorBuffer.position(0);

			entityState.setNumIndices(numIndices);
			entityState.setPrimitiveType(EnumsMap.GLPrimitives.GL_LINES);
			entityState.setmFVertexBuffer(mFVertexBuffer);
			entityState.setmIndexBuffer(mIndexBuffer);
			entityState.setmColorBuffer(mColorBuffer);
			entityState.setUniColor(color);
			entityState.glDraw(gl);

			double[] cMarkU = new double[3];
			for (i = 0; i < 3; i++)
				cMarkU[i] = lineArc.getPt1().getCoord()[i]
						- getNormal()[i] * length / 3;
			EntityState state = EntityState.getPointState(cMarkU, color, size);
			state.glDraw(gl);
		}

	@Override
	public ArrayList<OL> grid(int iU, int iV) {
		// Builds one OL per grid node, oriented by the radial normal and shifted to the node. With
		// iU and iV both -1 all nodes are returned; otherwise only the node at u index iU and v
		// index iV is returned.
		ArrayList<OL> listOL = new ArrayList<OL>();

		int uCount = (EnumsMap.getIntVal("iuSurfGridUnumber") + 1);
		int vCount = (EnumsMap.getIntVal("iuSurfGridVnumber") + 1);

		// Encodes the face index plus centered (c) or grid (g) mode and the count for U and V;
		// each OL appends its own u and v indices.
		String sourceStr = "F" + index;
		sourceStr = sourceStr
				+ "U"
				+ (EnumsMap.getBoolVal("buSurfGridUcenter") ? "c" : "g")
				+ (EnumsMap.getIntVal("iuSurfGridUnumber"))
				+ "V"
				+ (EnumsMap.getBoolVal("buSurfGridVcenter") ? "c" : "g")
				+ (EnumsMap.getIntVal("iuSurfGridVnumber"));

		// Centered mode uses cell midpoints. A U number of 4 gives fractions 0.125 to 0.875 of the
		// length; grid mode gives 0, 0.25, ..., 1.
		int kEnd = uCount;
		if (EnumsMap.getBoolVal("buSurfGridUcenter"))
			kEnd--;
		int iEnd = vCount;

		double[] normal = lineArc.getNormal();
		// A V number of 4 on a full circle gives degInc = 90 and iEnd = 4, so nodes sit at 0, 90,
		// 180 and 270 degrees. A 360-degree node would repeat the first.
		double degInc = lineArc.getDegree() / (vCount - 1);
		if (lineArc.getDegree() == 360 || EnumsMap.getBoolVal("buSurfGridVcenter"))
			iEnd -= 1; // do not construct the edge direction

		double[] normalFace = new double[] { 0, 0, 0 };
		double[] cCenter = lineArc.PtCenterCoord();
		double[] cNormal = new double[] { cCenter[0] + normal[0],
				cCenter[1] + normal[1], cCenter[2] + normal[2], };
		double[] c2 = new double[3];

		Point pt1 = lineArc.getPt1();
		Matrix tm = new Matrix();
		double kPlus = 0.0;
		double iPlus = 0.0;
		if (EnumsMap.getBoolVal("buSurfGridUcenter"))
			kPlus = 0.5;
		if (EnumsMap.getBoolVal("buSurfGridVcenter"))
			iPlus = 0.5;

		double[] rotation;
		Point pt;
		double[] coord;
		for (int i = 0; i < iEnd; i++) {
			// Rotates about the axis through the arc center; if rotate2p reports failure, rotate1p
			// is used with the same angle.
			if (!tm.rotate2p(cCenter, cNormal, (i + iPlus) * degInc))
				tm.rotate1p(cCenter, 0, (i + iPlus) * degInc);
			pt = (Point) pt1.clone();
			pt.transform(tm);
			coord = pt.getCoord();

			// get the normal coord for later use
			GltMath.gltSubtractVectors(coord, cCenter, normalFace);
			GltMath.gltNormalizeVector(normalFace);
			// Every OL in this v row shares this rotation; they differ only in their shift along
			// the axis.
			rotation = Function.GetRotationByNormalDeg(0, normalFace);

			for (int k = 0; k < kEnd; k++) {
				OL ol = new OL(EnumsMap.OLs.Accept);
				ol.setEntityIndex(this.index);
				ol.setEntityType(EnumsMap.Entitys.Surface);

				ol.setSourceString(sourceStr + "u" + k + "v" + i);
				ol.setRotation(rotation);
				for (int j = 0; j < 3; j++)
					c2[j] = coord[j] - normal[j] * (length)
							* (k + kPlus) / (uCount - 1);

				ol.setShift(c2);

				if ((iU == -1 && iV == -1) || (iU == k && iV == i))
					listOL.add(ol);
			}
		}
		return listOL;
	}

	@Override
	public void shift(double vec[]) {
		// A translation leaves the axis direction unchanged, so only the arc moves.
		lineArc.shift(vec);
	}

	@Override
	public double[] center() {
		// Midpoint of the axis: the arc center moved half the length along -normal.
		double[] center = lineArc.PtCenterCoord();
		double[] pos = {
				center[0] - getNormal()[0] * length / 2,
				center[1] - getNormal()[1] * length / 2,
				center[2] - getNormal()[2] * length / 2 };
		return pos;
	}

	/**
	 * Rotates the start by -50 * offsetFactor * degree and grows the degree by that amount: 0.01
	 * on a 90-degree arc gives 45 and 135. Center and start then move dist along +normal and
	 * length grows by 2 * dist, extending dist at each end.
	 */
	public void Expand(double offsetFactor, double dist) {
		double coord1[] = lineArc.PtCenterCoord();
		double coord2[] = { 0, 0, 0 };
		GltMath.gltAddVectors(coord1, lineArc.getNormal(), coord2);
		Point pt1 = lineArc.getPt1();
		Matrix tm = new Matrix();
		if (!tm.rotate2p(coord1, coord2, -1 * offsetFactor
				* lineArc.getDegree() * 50))
			tm.rotate1p(coord1, 0, -1 * offsetFactor * lineArc.getDegree() * 50);
		pt1.transform(tm);
		lineArc.setPt1(pt1);
		lineArc.setDegree(50 * offsetFactor * lineArc.getDegree()
				+ lineArc.getDegree());
		Point pt = lineArc.getPtCenter();
		pt.shift(new double[] { getNormal()[0] * dist, getNormal()[1] * dist,
				getNormal()[2] * dist });
		lineArc.setPtCenter(pt);
		pt = lineArc.getPt1();
		pt.shift(new double[] { getNormal()[0] * dist, getNormal()[1] * dist,
				getNormal()[2] * dist });
		lineArc.setPt1(pt);

		length += 2 * dist;
	}

	public float SizeOL(int nU, int nV) {
		float spanU, spanV;
		// The smaller of the axial span and the full-circle span: length 10, nU 5, diameter 4 and
		// nV 10 give min(2, 1.256) = 1.256.
		spanU = (float) this.length / nU;
		spanV = (float) this.getLineArc().getDiameter() * 3.14f / nV;
		return spanU < spanV ? spanU : spanV;
	}

	public LineArc getLineArc() {
		return lineArc;
	}

	public void setLineArc(LineArc lineArc) {
		// Stores the given arc itself and leaves normal unchanged.
		this.lineArc = lineArc;
	}

	public double getLength() {
		return length;
	}

	public void setLength(double length) {
		this.length = length;
	}

	@Override
	public int numberLines() {
		// One for each index Line handles: 0 and 1.
		return 2;
	}

	public double[] getNormal() {
		return normal;
	}

	public void setNormal(double[] normal) {
		// Stores the given array itself.
		this.normal = normal;
	}

	@Override
	public LineClass Line(int index) {
		// Index 1 is the far edge, reversed so the two edges run in opposite directions. Any other
		// index yields a default arc.
		LineArc line = new LineArc();
		
		switch( index){
		case 0:
			line = new LineArc(lineArc);
			break;
		case 1:
			line = new LineArc(lineArc);
			line.reverse();
			
			double[] v= {-getNormal()[0]*length, -getNormal()[1]*length, -getNormal()[2]*length};
			line.shift(v);
			break;
		default:
			break;
		}

		return line;
	}

	@Override
	public void reverse() {
		// Only the arc's direction changes; normal and length stay as they were.
		lineArc.reverse();
	}

	@Override
	public Entity tf(Matrix matrix) {

		Entity result;
		SurfCylinder surfCylinder = new SurfCylinder(
				(LineArc) lineArc.tf(matrix), length);
		// The axis is transformed as the segment from the origin to the normal tip, so translation
		// cancels and the tangent gives the new axis. Length is passed on untransformed.
		LineLine ll = new LineLine(new Point(), new Point(this.getNormal()));
		surfCylinder.setNormal(((LineLine) ll.tf(matrix)).getTangentByU(0));
		result = surfCylinder;

		return result;
	}

	@Override
	public List<SurfPatch> getlPatch() {
		List<SurfPatch> surfPatchs;
		SurfPatch patch1, patch2;

		List<Point> ptBottom = new ArrayList<Point>();
		List<Point> ptUp = new ArrayList<Point>();
		List<Point> ptTemp;
		List<Point> ptsList = new ArrayList<Point>();

		// Builds two patches over arc samples 0-3 and 3-6, sharing column 3, and relies on
		// tessCo(7, ...) giving at least seven points. Each column is the segment from the far
		// ring to the arc, tessellated into four points.
		lineArc.tessCo(7, ptUp);
		LineArc arc2 = (LineArc) this.lineArc.clone();
		arc2.shift(new double[] { -this.getNormal()[0] * length,
				-this.getNormal()[1] * length, -this.getNormal()[2] * length });
		arc2.tessCo(7, ptBottom);

		int i;
		for (i = 0; i < 4; i++) {
			LineLine ll = new LineLine(ptBottom.get(i), ptUp.get(i));
			ptTemp = new ArrayList<Point>();
			ptTemp.clear();
			ll.tessCo(4, ptTemp);

			Iterator<Point> itt = ptTemp.iterator();
			while (itt.hasNext()) {
				Point p = itt.next();
				ptsList.add(new Point(p));
			}

		}
		patch1 = new SurfPatch(ptsList);
		ptsList.clear();
		for (i = 3; i < 7; i++) {
			LineLine ll = new LineLine(ptBottom.get(i), ptUp.get(i));
			ptTemp = new ArrayList<Point>();
			ptTemp.clear();
			ll.tessCo(4, ptTemp);

			Iterator<Point> itt = ptTemp.iterator();
			while (itt.hasNext()) {
				Point p = itt.next();
				ptsList.add(new Point(p));
			}

		}
		patch2 = new SurfPatch(ptsList);

		surfPatchs = new ArrayList<SurfPatch>();
		surfPatchs.add(patch1);
		surfPatchs.add(patch2);

		return surfPatchs;
	}

	@Override
	public double[] getNormalByUV(double u, double v) {
		// u is ignored because every point on one axial line has the same radial normal. v = 0.5
		// on a 180-degree arc gives the direction at 90 degrees.
		double t = lineArc.getDegree() * (v);
		double[] ptV = (lineArc.getpByDeg(t)).getCoord();
		double[] normal = new double[3];

		GltMath.gltSubtractVectors(ptV, lineArc.PtCenterCoord(), normal);
		GltMath.gltNormalizeVector(normal);
		return normal;
	}

	@Override
	public Point getPointByUV(double u, double v) {
		// Takes the arc point at v * degree and moves it u * length along minus the arc's own
		// getNormal(), not the field.
		Point pt = lineArc.getpByDeg(lineArc.getDegree() * v);
		
		double[] normal = GltMath.ScaleVector(-u * length,
				lineArc.getNormal());
		
		pt.shift(normal);
		return pt;
	}

	@Override
	public LineClass uLine() {
		// The straight edge at v = 0, from the arc start to the matching point on the far ring.
		Point p1 = lineArc.startPt();
		Point p2 = lineArc.startPt();
		p2.shift(GltMath.ScaleVector(-this.length, normal));
		
		return new LineLine(p1, p2);
	}

	@Override
	public LineClass vLine() { 
		
		// The u = 0 edge, a copy of the arc.
		return Line(0);
	}

}
