/*
 * Models a ruled surface made by sweeping an edit line along the direction vector `normal`, scaled
 * by `height`. Every shape query builds its answer from just three fields: the line, the direction
 * and the height. It samples the line, then copies each sample lifted by `normal*height` or by a
 * fraction of it. `preDrawFaceToBuffer` fills the vertex, normal, texture and index buffers that
 * `drawFace` later hands to `faceState`, so the fill has to happen before drawing. In the UV
 * parametrisation, v runs along the edit line and u runs up the sweep; `lineKinds` must match the
 * line's real class because `getNormalFace` casts by it.
 */
package com.obroza.amusingbrick0921.drawEntity.surface;

import android.util.Log;

import com.obroza.amusingbrick0921.component.EColor;
import com.obroza.amusingbrick0921.component.OL;
import com.obroza.amusingbrick0921.drawEntity.Entity;
import com.obroza.amusingbrick0921.drawEntity.GltMath;
import com.obroza.amusingbrick0921.drawEntity.ILine;
import com.obroza.amusingbrick0921.drawEntity.LineClass;
import com.obroza.amusingbrick0921.drawEntity.Point;
import com.obroza.amusingbrick0921.drawEntity.Surface;
import com.obroza.amusingbrick0921.drawEntity.line.LineArc;
import com.obroza.amusingbrick0921.drawEntity.line.LineBezier;
import com.obroza.amusingbrick0921.drawEntity.line.LineCurve4Point;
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

import library.Function;
import library.Matrix;

/**
 *
 * <p>Title: SurfRuled.java</p >
 * <p>Description: 拉伸（Ruled）曲面。 由编辑线沿法向拉伸一定高度构成。</p >
 */

public class SurfRuled extends Surface {
	private static final long serialVersionUID = 1L;
	/**
	 * Every geometric method casts this to ILine, so the entity stored here must implement that
	 * interface.
	 */
	private Entity line;			//编辑线
	/**
	 * Not normalised here: each offset is `normal*height`, so the length of this vector scales the
	 * sweep too.
	 */
	private double[] normal;
	private double height;
	/**
	 * Picks the branch in `getNormalFace`, which casts `line` to LineArc, LineBezier or
	 * LineCurve4Point, so it must agree with the line's actual class; the three-argument
	 * constructor keeps this Lineline default.
	 */
	private EnumsMap.LineKinds lineKinds = EnumsMap.LineKinds.Lineline;
	private static final String TAG = "Obroza";

	/**
	 * 构造函数
	 */
	public SurfRuled() {
		// Default surface: the segment from the origin to (3,0,0) swept 10 units along +z. `clone`
		// relies on this to allocate a three-element `normal`.
		Point p1 = new Point(0, 0, 0);
		Point p2 = new Point(3, 0, 0);
		LineLine l = new LineLine(p1, p2);
		this.line = l;
		this.normal = new double[] { 0, 0, 1 };
		this.height = 10;
		this.lineKinds = EnumsMap.LineKinds.Lineline;
	}

	public SurfRuled(Entity line, double[] normal, double height) {
		this.line = line.clone();
		// Only the first three entries are read; the array is copied, so later writes by the
		// caller do not move this surface.
		this.normal = new double[] { normal[0], normal[1], normal[2] };
		this.height = height;
	}

	public SurfRuled(Entity line, double[] normal, double height, EnumsMap.LineKinds LineKinds) {
		this.line = line.clone();
		this.normal = new double[] { normal[0], normal[1], normal[2] };
		this.height = height;
		this.lineKinds = LineKinds;
	}

	// 复制构造函数
	public SurfRuled(SurfRuled surfRuled) {
		this.line = surfRuled.getLine().clone();
		// Array clone of a double[] gives an independent copy of the direction.
		this.normal = surfRuled.getNormal().clone();
		this.height = surfRuled.getHeight();
		this.lineKinds = surfRuled.getLineKinds();
	}

	// 得到曲面的法向量
	@Override
	public double[] multiNormal() {
		// Normal of the plane through start, end and end+normal (not scaled by height). For a
		// curved line this uses the chord, so it is only approximate.
		double[] n = new double[3];
		Point p1 = new Point(((ILine) line).startPt());
		Point p2 = new Point(((ILine) line).endPt());
		Point p3 = new Point(((ILine) line).endPt());
		p3.shift(normal);
		GltMath.gltGetNormalVector(p1.getCoord(), p2.getCoord(), p3.getCoord(), n);
		return n;
	}

	// 得到曲面的大致中心点
	@Override
	public double[] multiCenter() {
		List<Point> listP = new ArrayList<Point>();
		listP.clear();
		((ILine) line).tessCo(3, listP);
		// Takes the second of three samples along the edit line and lifts it by half the sweep
		// height.
		Point p1 = listP.get(1);
		double[] v = { normal[0] * height / 2, normal[1] * height / 2,
				normal[2] * height / 2 };
		p1.shift(v);
		return p1.getCoord();
	}

	//得到大致的直径
	@Override
	public double roughBoundingDiameter() {
		// Corners are start and end at the bottom and their lifted copies at the top. The result
		// averages the four edge lengths: for the default surface that is (3+10+3+10)/4 = 6.5. A
		// curved line counts only by its chord.
		Point p0 = ((ILine) line).startPt();
		Point p1 = ((ILine) line).endPt();
		Point p2 = ((ILine) line).endPt();
		Point p3 = ((ILine) line).startPt();
		double[] v = new double[3];
		v[0] = normal[0] * height;
		v[1] = normal[1] * height;
		v[2] = normal[2] * height;
		p2.shift(v);
		p3.shift(v);
		double[] c0 = p0.getCoord();
		double[] c1 = p1.getCoord();
		double[] c2 = p2.getCoord();
		double[] c3 = p3.getCoord();
		double a = GltMath.gltGetVectorLength(new double[] { c0[0] - c1[0],
				c0[1] - c1[1], c0[2] - c1[2] });
		double b = GltMath.gltGetVectorLength(new double[] { c1[0] - c2[0],
				c1[1] - c2[1], c1[2] - c2[2] });
		double c = GltMath.gltGetVectorLength(new double[] { c2[0] - c3[0],
				c2[1] - c3[1], c2[2] - c3[2] });
		double d = GltMath.gltGetVectorLength(new double[] { c3[0] - c0[0],
				c3[1] - c0[1], c3[2] - c0[2] });
		return (a + b + c + d) / 4;
	}
	@Override
	public void preDrawFaceToBuffer() {
		ArrayList<Point> listP1 = new ArrayList<Point>();
		ArrayList<Point> listP2 = new ArrayList<Point>();
		// Precondition: num must be at least 2. With 1, the normal parameter `i/(num-1)` becomes
		// 0/0 = NaN. The normal and texture loops also assume `tessCo` returns exactly num points.
		int num = ((ILine) line).tessNo();
		((ILine) line).tessCo(num, listP1);
		Log.i(TAG, "coord start");
		double[] v = { normal[0] * height, normal[1] * height,
				normal[2] * height };
		for (int i = 0; i < listP1.size(); i++) {
			Point p = new Point(listP1.get(i));
			p.shift(v);
			listP2.add(p);
		}
		Log.i(TAG, "coord end");
		// Vertex layout: bottom row at indices 0..n-1, lifted row at n..2n-1. The strip uses each
		// vertex once, so the index count equals the vertex count.
		numVertices = listP1.size() + listP2.size();
		numIndices = listP1.size() + listP2.size();
		ByteBuffer vbb = ByteBuffer.allocateDirect(numVertices * 3 * 4);
		vbb.order(ByteOrder.nativeOrder());
		mFVertexBuffer = vbb.asFloatBuffer();
		// Indices are shorts, so 2n must stay within the short range or the casts below wrap to
		// negative values.
		ByteBuffer ibb = ByteBuffer.allocateDirect(numIndices * 2);
		ibb.order(ByteOrder.nativeOrder());
		mIndexBuffer = ibb.asShortBuffer();
		ByteBuffer tbb = ByteBuffer.allocateDirect(numVertices * 2 * num * 4);
		tbb.order(ByteOrder.nativeOrder());
		mFTextureBuffer = tbb.asFloatBuffer();
		ByteBuffer nbb = ByteBuffer.allocateDirect(numVertices * 3 * 4);
		nbb.order(ByteOrder.nativeOrder());
		mFNormalBuffer = nbb.asFloatBuffer();
		for (Point p : listP1) {
			float[] coord = p.getFCoord();
			mFVertexBuffer.put(coord[0]);
			mFVertexBuffer.put(coord[1]);
			mFVertexBuffer.put(coord[2]);
		}
		for (Point p : listP2) {
			float[] coord = p.getFCoord();
			mFVertexBuffer.put(coord[0]);
			mFVertexBuffer.put(coord[1]);
			mFVertexBuffer.put(coord[2]);
		}
		Log.i(TAG, "normal start");
		double[] normal;
		for (int i = 0; i < num; i++) {
			// `getNormalByUV` ignores u, so the bottom and top rows get identical normals, one per
			// column.
			normal = getNormalByUV(0, (double) i / (double) (num - 1));
			mFNormalBuffer.put(new float[] { (float) normal[0],
					(float) normal[1], (float) normal[2] });
		}
		for (int i = 0; i < num; i++) {
			normal = getNormalByUV(1, (double) i / (double) (num - 1));
			mFNormalBuffer.put(new float[] { (float) normal[0],
					(float) normal[1], (float) normal[2] });
		}
		Log.i(TAG, "normal end");
		// Interleaves top and bottom as a triangle strip. For num=3 the order is 3,0,4,1,5,2,
		// which gives four triangles.
		for (int i = 0; i < numVertices / 2; i++) {
			mIndexBuffer.put((short) (numVertices / 2 + i));
			mIndexBuffer.put((short) (i));
		}
		// Gives the same coordinates as the general branch would for num 2:
		// (0,0),(1,0),(0,1),(1,1).
		if (num == 2) {
			mFTextureBuffer.put(0);
			mFTextureBuffer.put(0);
			mFTextureBuffer.put(1);
			mFTextureBuffer.put(0);
			mFTextureBuffer.put(0);
			mFTextureBuffer.put(1);
			mFTextureBuffer.put(1);
			mFTextureBuffer.put(1);
		} else {
			// Texture s runs evenly along the line and t is 0 on the bottom row and 1 on the top.
			// For num=5 the step is 0.25.
			float width = 1.0F / (num - 1);
			for (int i = 0; i < num; i++) {
				mFTextureBuffer.put(width * i);
				mFTextureBuffer.put(0);
			}
			for (int i = 0; i < num; i++) {
				mFTextureBuffer.put(width * i);
				mFTextureBuffer.put(1);
			}
		}
		// Rewinds every buffer to 0 so GL reads them from the first element.
		mFTextureBuffer.position(0);
		mFVertexBuffer.position(0);
		mIndexBuffer.position(0);
		mFNormalBuffer.position(0);
	}
	
	@Override	
	public void preDrawFaceToBuffer(FloatBuffer mVertexBuffer,FloatBuffer mNormalBuffer,ShortBuffer mIndexBuffer,int putedNum){ 
	} 	

	//获得顶点的个数
	@Override	
	public int getNumVertices(){
		return 0;
	}
	//获得indices的个数，即定义好的来源于顶点的面
	@Override	
	public int getNumIndices(){
		return 0;
	}
	
	// 画面
	@Override
	public void drawFace(GL10 gl, EColor color, EnumsMap.FaceDraws faceDraw) {
		// Draws whatever the last `preDrawFaceToBuffer` call stored, as a triangle strip over
		// numIndices indices.
		faceState.setNumIndices(numIndices);
		faceState.setPrimitiveType(EnumsMap.GLPrimitives.GL_TRIANGLE_STRIP);
		faceState.setmFVertexBuffer(mFVertexBuffer);
		faceState.setmIndexBuffer(mIndexBuffer);
		faceState.setUniColor(color);
		faceState.setmFNormalBuffer(mFNormalBuffer);
		faceState.setmFTextureBuffer(mFTextureBuffer);
		faceState.setTextureId(textureId);
		faceState.setFaceDraw(faceDraw);
		faceState.glDraw(gl);
	}

	// 复制一个对象
	@Override
	public Entity clone() {
		// Starts from the default surface so `normal` is already a three-element array; each value
		// is then overwritten.
		SurfRuled surfRuled = new SurfRuled();
		surfRuled.line = this.line.clone();
		for (int i = 0; i < this.normal.length; i++) {
			surfRuled.normal[i] = new Double(this.normal[i]);
		}
		surfRuled.height = new Double(this.height);
		// Any lineKinds outside the four listed cases leaves the default Lineline.
		switch (this.lineKinds) {
		case Lineline:{
			surfRuled.lineKinds = EnumsMap.LineKinds.Lineline;
			break;
		}
		case LineArc: {
			surfRuled.lineKinds = EnumsMap.LineKinds.LineArc;
			break;
		}
		case LineBezier: {
			surfRuled.lineKinds = EnumsMap.LineKinds.LineBezier;
			break;
		}
		case LineCurve4Point: {
			surfRuled.lineKinds = EnumsMap.LineKinds.LineCurve4Point;
			break;
		}
		default:
			break;
		}
		return surfRuled;
	}

	/**
	 * Wireframe drawing that samples the line at 8 points and writes the global `duSlicesIn360`
	 * setting to 28.0 as a side effect. For each column i it emits the GL_LINES pairs (i, n+i) as
	 * a vertical edge, plus (i, i+1) and (n+i, n+i+1) for all but the last column. Each vertex
	 * gets the same colour.
	 */
	public void _old_drawEntity(GL10 gl, EColor color, float size) {
		// 先画线
		ArrayList<Point> listP1 = new ArrayList<Point>();
		ArrayList<Point> listP2 = new ArrayList<Point>();
		int num = 8;
		EnumsMap.setDoubleVal("duSlicesIn360", 28.0);
		((ILine) line).tessCo(num, listP1);
		double[] v = new double[3];
		v[0] = normal[0] * height;
		v[1] = normal[1] * height;
		v[2] = normal[2] * height;
		for (int i = 0; i < listP1.size(); i++) {
			Point p = new Point(listP1.get(i));
			p.shift(v);
			listP2.add(p);
		}
		int numv = listP1.size() + listP2.size();
		int numt = numv / 2;
		EntityState entityState;
		entityState = new EntityState();
		ByteBuffer vbb = ByteBuffer.allocateDirect(numv * 3 * 4);
		vbb.order(ByteOrder.nativeOrder());
		FloatBuffer mFVertexBuffer = vbb.asFloatBuffer();
		ByteBuffer cbb = ByteBuffer.allocateDirect(numv * 4 * 4);
		cbb.order(ByteOrder.nativeOrder());
		FloatBuffer mColorBuffer = cbb.asFloatBuffer();
		ByteBuffer ibb = ByteBuffer.allocateDirect((numt + numv) * 2 * 2);
		ibb.order(ByteOrder.nativeOrder());
		ShortBuffer mIndexBuffer = ibb.asShortBuffer();
		for (Point p : listP1) {
			float[] coord = p.getFCoord();
			mFVertexBuffer.put(new float[] { coord[0], coord[1], coord[2] });
			mColorBuffer.put(EColor.getColorBuffer(color));
		}
		for (Point p : listP2) {
			float[] coord = p.getFCoord();
			mFVertexBuffer.put(new float[] { coord[0], coord[1], coord[2] });
			mColorBuffer.put(EColor.getColorBuffer(color));
		}
		for (int i = 0; i < numv / 2; i++) {
			mIndexBuffer.put((short) i);
			mIndexBuffer.put((short) (numv / 2 + i));
			if (i != numv / 2 - 1) {
				mIndexBuffer.put((short) i);
				mIndexBuffer.put((short) (i + 1));
				mIndexBuffer.put((short) (numv / 2 + i));
				mIndexBuffer.put((short) (numv / 2 + i + 1));
			}
		}
		mFVertexBuffer.position(0);
		mIndexBuffer.position(0);
		mColorBuffer.position(0);
		int numIndices = 2 * (numt + numv);
		entityState.setNumIndices(numIndices);
		entityState.setPrimitiveType(EnumsMap.GLPrimitives.GL_LINES);
		entityState.setmFVertexBuffer(mFVertexBuffer);
		entityState.setmIndexBuffer(mIndexBuffer);
		entityState.setmColorBuffer(mColorBuffer);
		entityState.setUniColor(color);
		entityState.glDraw(gl);
		// 画标记点
		ArrayList<Point> listP3 = new ArrayList<Point>();
		((ILine) line).tessCo(4, listP3);
		// Marks the second of four samples along the edit line as a point.
		double[] cMarkU = listP3.get(1).getCoord();
		EntityState NURBSpt = EntityState.getPointState(cMarkU, color, size);
		NURBSpt.glDraw(gl);
	}

	@Override
	public List<OL> grid(int iU, int iV) {
		List<OL> listOL = new ArrayList<OL>();
		ArrayList<Point> listP = new ArrayList<Point>();
		// 设置U和V向的网格线数
		double sV = (double) (EnumsMap.getIntVal("iuSurfGridVnumber") + 1);
		double sU = (double) (EnumsMap.getIntVal("iuSurfGridUnumber") + 1);
		// 设置的定位标识格式
		String sourceStr = "F" + this.getIndex() + "Ug"
				+ EnumsMap.getIntVal("iuSurfGridUnumber") + 'V' + "g"
				+ EnumsMap.getIntVal("iuSurfGridVnumber");
		// 在编辑线上计算坐标
		int num = (int) sU;
		((ILine) line).tessCo(num, listP);
		for (int i = 0; i < (int) sU; i++) {
			Point pt = new Point(listP.get(i));
			// The u passed here only matters for the Bezier and four-point cases; the
			// straight-line and arc cases ignore it.
			double[] sub = getNormalFace(pt, (double) i / (sU - 1));
			for (int j = 0; j < (int) sV; j++) {
				Point p0 = new Point(pt);
				double[] shift = new double[3];
				shift[0] = normal[0] * height * j / (sV - 1);
				shift[1] = normal[1] * height * j / (sV - 1);
				shift[2] = normal[2] * height * j / (sV - 1);
				p0.shift(shift);
				OL ol = new OL(EnumsMap.OLs.Accept);
				ol.setEntityType(EnumsMap.Entitys.Surface);
				ol.setEntityIndex(this.getIndex());
				ol.setSourceString(sourceStr + 'u' + i + 'v' + j);
				ol.setShift(p0.getCoord());
				ol.setRotation(Function.GetRotationByNormalDeg(0, sub));
				// (-1,-1) returns the whole grid. Otherwise only the single matching point is
				// returned, or an empty list when iU or iV is out of range.
				if ((iU == -1 && iV == -1) || (iU == i && iV == j))
					listOL.add(ol);
			}
		}
		return listOL;
	}

	// 对象平移
	@Override
	public void shift(double[] _NC) {
		// Moving the line is enough: normal and height are relative, so the whole sweep follows.
		line.shift(_NC);
	}

	@Override
	public double[] center() {
		return multiCenter();
	}

	// 根据点的位置，得到该点的法向量
	private double[] getNormalFace(Point pt, double u) {
		// Builds a tangent at pt, then takes the normal of the plane through pt, pt+(0,0,1) and
		// pt+tangent. It uses the fixed +z vector v1, not the `normal` field, and negates the
		// result at the end. An unmatched lineKinds returns a zero vector.
		double[] normal0 = { 0, 0, 0 };
		double[] v1 = { 0, 0, 1 };
		double[] v2 = { 0, 0, 0 };
		List<Point> listP = new ArrayList<Point>();
		Point pt1 = new Point(pt);
		Point pt2 = new Point(pt);
		LineBezier lineBezier;
		LineCurve4Point lineCurve4Point;
		switch (this.lineKinds) {
		case Lineline: {
			((ILine) line).tessCo(2, listP);
			Point pl1 = new Point(listP.get(0));
			GltMath.gltSubtractVectors(new Point(listP.get(1)).getCoord(),
					pl1.getCoord(), v2);
			pt1.shift(v1);
			pt2.shift(v2);
			GltMath.gltGetNormalVector(pt.getCoord(), pt1.getCoord(),
					pt2.getCoord(), normal0);
			break;
		}
		case LineArc:{
			// The result is the radial vector from the arc centre to pt. Its sign depends on
			// whether the end angle minus the start angle, measured with atan2 in the x–z plane
			// (coords 0 and 2), is negative. For example, start at 0 and end at π/2 keeps sign +1.
			pt1 = new Point(((LineArc) line).getPtCenter());//取弧线的圆心点
			Point ptEnd = new Point( ( (ILine) line).endPt()); //取弧线的终点
			Point ptStart = new Point( ( (LineArc) line).getPt1()); //取弧线的起点
			double d1[] = new double[] {
					ptStart.getCoord()[0] - pt1.getCoord()[0],
					ptStart.getCoord()[2] - pt1.getCoord()[2]
			};
			double d2[] = new double[] {
					ptEnd.getCoord()[0] - pt1.getCoord()[0],
					ptEnd.getCoord()[2] - pt1.getCoord()[2]
			};
			double _sign = 1.0;
			if (Math.atan2(d2[1], d2[0]) - Math.atan2(d1[1], d1[0]) < 0)
				_sign *= -1;
			GltMath.gltSubtractVectors(pt.getCoord(), pt1.getCoord(), v2);
			normal0 = new double[] {
					v2[0]*_sign, v2[1]*_sign, v2[2]*_sign
			};
			break;
		} 
		case LineBezier:{
			lineBezier = new LineBezier( (LineBezier) line);
			Point pcurve1 = new Point(lineBezier.getPts());
			Point pcurve2 = new Point(lineBezier.getPt1());
			Point pcurve3 = new Point(lineBezier.getPt2());
			Point pcurve4 = new Point(lineBezier.getPte());
			double[] v21 = new double[3];
			// Derivative of the cubic Bezier: -3(1-u)²P0 + 3(1-4u+3u²)P1 + 3(2u-3u²)P2 + 3u²P3. At
			// u=0 this is 3(P1-P0), and it is normalised below.
			v21[0] = (-3 * u * u + 6 * u - 3) * pcurve1.getCoord()[0] +
			         3 * (1 - 4 * u + 3 * u * u) * pcurve2.getCoord()[0] +
			         3 * (2 * u - 3 * u * u) * pcurve3.getCoord()[0] +
			         3 * (u * u) * pcurve4.getCoord()[0];
			v21[1] = (-3 * u * u + 6 * u - 3) * pcurve1.getCoord()[1] +
			         3 * (1 - 4 * u + 3 * u * u) * pcurve2.getCoord()[1] +
			         3 * (2 * u - 3 * u * u) * pcurve3.getCoord()[1] +
			         3 * (u * u) * pcurve4.getCoord()[1];
			v21[2] = (-3 * u * u + 6 * u - 3) * pcurve1.getCoord()[2] +
			         3 * (1 - 4 * u + 3 * u * u) * pcurve2.getCoord()[2] +
			         3 * (2 * u - 3 * u * u) * pcurve3.getCoord()[2] +
			         3 * (u * u) * pcurve4.getCoord()[2];
			GltMath.gltNormalizeVector(v21);
			pt1.shift(v1);
			pt2.shift(v21);
			GltMath.gltGetNormalVector(pt.getCoord(), pt1.getCoord(), pt2.getCoord(), normal0);
			break;
		}
		case LineCurve4Point:{
			lineCurve4Point = new LineCurve4Point( (LineCurve4Point) line);
			Point pcurve1 = new Point(lineCurve4Point.getPt1());
			Point pcurve2 = new Point(lineCurve4Point.getPt2());
			Point pcurve3 = new Point(lineCurve4Point.getPt3());
			Point pcurve4 = new Point(lineCurve4Point.getPt4());
			double[] v21 = new double[3];
			// Derivative of the cubic Lagrange interpolant with nodes at u = 0, 1/3, 2/3 and 1. At
			// u=0 it is -5.5P1 + 9P2 - 4.5P3 + P4.
			v21[0] = (-13.5 * u * u + 18 * u - 5.5) * pcurve1.getCoord()[0] +
			         (40.5 * u * u - 45 * u + 9) * pcurve2.getCoord()[0] +
			         (-40.5 * u * u + 36 * u - 4.5) * pcurve3.getCoord()[0] +
			         (13.5 * u * u - 9 * u + 1) * pcurve4.getCoord()[0];
			v21[1] = (-13.5 * u * u + 18 * u - 5.5) * pcurve1.getCoord()[1] +
			         (40.5 * u * u - 45 * u + 9) * pcurve2.getCoord()[1] +
			         (-40.5 * u * u + 36 * u - 4.5) * pcurve3.getCoord()[1] +
			         (13.5 * u * u - 9 * u + 1) * pcurve4.getCoord()[1];
			v21[2] = (-13.5 * u * u + 18 * u - 5.5) * pcurve1.getCoord()[2] +
			         (40.5 * u * u - 45 * u + 9) * pcurve2.getCoord()[2] +
			         (-40.5 * u * u + 36 * u - 4.5) * pcurve3.getCoord()[2] +
			         (13.5 * u * u - 9 * u + 1) * pcurve4.getCoord()[2];
			GltMath.gltNormalizeVector(v21);
			pt1.shift(v1);
			pt2.shift(v21);
			GltMath.gltGetNormalVector(pt.getCoord(), pt1.getCoord(), pt2.getCoord(), normal0);
			break;			
		}
		default:
			break;
		}
		// 进行反转处理
		for (int i = 0; i < normal0.length; i++) {
			normal0[i] *= -1;
		}
		return normal0;
	}

	// 得到该对象的边界线数目
	@Override
	public int numberLines() {
		// Matches the four edges that `Line` builds for indices 0 to 3.
		return 4;
	}

	// 得到该对象的第index个边界线
	@Override
	public LineClass Line(int _Index) {
		// Boundary edges: 0 is the edit line, 1 rises from its end, and 2 is the lifted copy
		// reversed to run back along the top. Index 3, and any other index including negatives, is
		// the segment rising from the start point.
		List<LineClass> listE = new ArrayList<LineClass>();
		listE.add((LineClass) line.clone());
		Point p1;
		Point p2;
		double[] v;
		switch (_Index) {
		case 0: {
			// 直接返回该拉伸所选定的编辑线
			return listE.get(0);
		}
		case 1: {
			// 做一条新线为边界线
			p1 = new Point( ( (ILine) line).endPt());
			p2 = new Point(p1);
			v = new double[3];
			for (int i = 0; i < 3; i++) {
				v[i] = normal[i] * height;
			}
			p2.shift(v);
			return new LineLine(p1, p2);
		}
		case 2: {
			// 将编辑线平移而来
			v = new double[3];
			for (int i = 0; i < 3; i++) {
				v[i] = normal[i] * height;
			}
			listE.get(0).shift(v);
			( (ILine) listE.get(0)).reverse();
			return listE.get(0);
		}
		default: {
			// 做一条新线为边界线
			p2 = new Point( ( (ILine) line).startPt());
			p1 = new Point(p2);
			v = new double[3];
			for (int i = 0; i < 3; i++) {
				v[i] = normal[i] * height;
			}
			p2.shift(v);
			return new LineLine(p1, p2);
		}
		}
	}

	// 曲面进行反转
	@Override
	public void reverse() {
		// Walking the edit line the other way flips the face normal while the surface stays
		// where it is.
		((ILine) line).reverse();
	}

	// 曲面进行变换
	@Override
	public Entity tf(Matrix _M) {
		// The normal is taken as the tangent of a segment from the origin to the normal point,
		// transformed by _M together with the edit line.
		LineLine nLine = new LineLine(new Point(), new Point(normal));
		// The transformed direction is the tangent at u=0 of the transformed origin-to-normal
		// segment. Height and lineKinds carry over unchanged.
		double[] normal2 = ((ILine) nLine.tf(_M)).getTangentByU(0);
		return new SurfRuled(line.tf(_M), normal2, height, lineKinds);
	}

	// 曲面片化
	@Override
	public List<SurfPatch> getlPatch() {
		List<SurfPatch> surfPatchs = new ArrayList<SurfPatch>();
		List<Point> ptBottom = new ArrayList<Point>();
		List<Point> ptTemp = new ArrayList<Point>();
		int slice, num = ( (ILine) line).tessNo();
		// slice is ceil(num/4), and slice*3+1 samples are taken so that neighbouring patches share
		// an end column. For num=10 there are 3 slices over 10 samples, using columns 0–3, 3–6 and
		// 6–9.
		if (num % 4 == 0)
			slice = num / 4;
		else
			slice = num / 4 + 1;
		( (ILine) line).tessCo(slice * 3 + 1, ptBottom);
		double[] nor = GltMath.ScaleVector(height, normal);
		for (int i = 0; i < slice; i++) {
			for (int j = i * 3; j < (i + 1) * 3 + 1; j++) {
				Point pt1 = ptBottom.get(j);
				Point pt2 = new Point(pt1);
				pt2.shift(nor);
				// Each column adds 4 points up the sweep, so one patch gets a 4×4 grid of 16
				// points.
				new LineLine(pt1, pt2).tessCo(4, ptTemp);
			}
			surfPatchs.add(new SurfPatch(ptTemp));
			ptTemp.clear();
		}
		return surfPatchs;
	}

	@Override
	public double[] getNormalByUV(double u,double v) {
		double[] uNor, vNor, normal;
		uNor = this.normal;
		vNor = ( (ILine) line).getTangentByU(v);
		normal = new double[3];
		GltMath.gltGetNormalVector(new double[] {
				0, 0, 0}, vNor, uNor, normal);
		return normal;
	}

	public Entity getLine() {
		return line;
	}

	public void setLine(Entity line) {
		// Stores the reference as given, and `getLine` likewise returns the live line, so edits
		// through either reshape this surface.
		this.line = line;
	}

	public double[] getNormal() {
		return normal;
	}

	public void setNormal(double[] normal) {
		// Stores the caller's array itself; later writes to it change the sweep.
		this.normal = normal;
	}

	public double getHeight() {
		return height;
	}

	public void setHeight(double height) {
		this.height = height;
	}

	public EnumsMap.LineKinds getLineKinds() {
		return lineKinds;
	}

	public void setLineKinds(EnumsMap.LineKinds lineKinds) {
		this.lineKinds = lineKinds;
	}

	@Override
	public Point getPointByUV(double u,double v) {
		// v picks the point on the edit line and u is the fraction of the sweep: u=0 is the bottom
		// edge, u=1 the top, 0.5 halfway.
		Point RuledPt2 = ( (ILine) this.line).getPointByU(v);
		double[] result = {0, 0, 0};
		for (int i = 0; i < 3; i++) {
			result[i] = this.normal[i] * this.height * u;
		}
		RuledPt2.shift(result);
		return RuledPt2;
	}

	@Override
	public LineClass uLine() {
		// The u-direction boundary is edge 3, the segment rising from the line's start point.
		return Line(3);
	}

	@Override
	public LineClass vLine() {
		return (LineClass)line.clone();
	}
}
