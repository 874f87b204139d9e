/*
 * Represents a surface made by sweeping a generatrix curve (line) through degree degrees about an
 * axis given by anchorPoint and the unit vector normal. Every rotation is built with
 * Matrix.rotate2p from two axis points, and rotate1p is used when rotate2p returns false.
 * preDrawFaceToBuffer tessellates the curve and sweeps each sample into a ring of vertices,
 * filling the inherited vertex, normal, texture and index buffers. The generatrix is cast to ILine
 * throughout, and getNormalFace also casts it to the concrete class named by lineKinds, so
 * lineKinds must match the curve's class. grid and getNormalFace rotate about the z axis through
 * the origin, not the stored axis.
 */
package com.obroza.amusingbrick0921.drawEntity.surface;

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
import com.obroza.amusingbrick0921.global.EnumsMap.LineKinds;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.nio.ShortBuffer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.microedition.khronos.opengles.GL10;

import library.Function;
import library.Matrix;

/**
 * 旋转面 表面上任一点，同时垂直于一轴线的闭合圆周. <br>
 * 旋转曲面是通过将一段母线围绕中心轴旋转一周而形成的曲面.
 * 
 */
public class SurfRevolution extends Surface {
	private static final long serialVersionUID = 1L;

	/**
	 * 生成母线.
	 */
	private Entity line;
	/**
	 * 转动时候的中心点.
	 */
	private Point anchorPoint;

	/**
	 * 旋转轴方向的法向量.
	 */
	private double[] normal;
	/**
	 * 旋转的度数.
	 */
	private double degree = 360;

	/**
	 * 设置生成母线的类型.
	 */
	private LineKinds lineKinds = LineKinds.Lineline;

	/**
	 * 默认生成面.
	 */
	public SurfRevolution() {
		// Default surface: a segment ending at (2,0,0), swept a full 360 degrees about the z
		// direction through the origin.
		this.line = new LineLine(new Point(), new Point(2, 0, 0));
		this.anchorPoint = new Point(0, 0, 0);
		this.normal = new double[] { 0, 0, 1 };
		this.degree = 360;
		this.lineKinds = LineKinds.Lineline;
	}

	/**
	 * 定义旋转面 .
	 * 
	 * @param entityLine
	 *            a LineClass
	 * @param normal
	 *            旋转轴方向的法向量.
	 * @param anchor
	 *            旋转时候的中心点
	 */
	public SurfRevolution(Entity entityLine, double[] normal, Point anchor) {
		// The curve, anchor and normal are copied, so later changes by the caller don't reach this
		// surface; the normal is scaled to unit length. degree and lineKinds keep their field
		// defaults of 360 and Lineline.
		this.line = entityLine.clone();
		this.anchorPoint = new Point(anchor);
		this.normal = normal.clone();
		GltMath.gltNormalizeVector(this.normal);

	}

	/**
	 * 定义旋转面 ， 生成母线类型.
	 * 
	 * @param entityLine
	 *            a LineClass
	 * @param normal
	 *            旋转轴方向的法向量.
	 * @param anchor
	 *            旋转时候的中心点
	 * @param lineKind
	 *            a LineKinds
	 */
	public SurfRevolution(Entity entityLine, double[] normal, Point anchor,
			LineKinds lineKind) {
		// Same as the three-argument constructor, but records the curve kind that multiNormal,
		// multiCenter and getNormalFace branch on; it must describe the class of entityLine.
		this.line = entityLine.clone();
		this.anchorPoint = new Point(anchor);
		this.normal = normal.clone();
		GltMath.gltNormalizeVector(this.normal);
		this.lineKinds = lineKind;
	}

	/**
	 * 复制.
	 * 
	 * @param surfRevolution
	 *            a {@link com.obroza.amusingbrick0921.drawEntity.surface.SurfRevolution}
	 *            object.
	 */
	public SurfRevolution(SurfRevolution surfRevolution) {
		// Deep copy of line, anchor and normal. The normal is not normalized again, so it keeps
		// whatever length the source holds.
		this.line = surfRevolution.getLine().clone();
		this.anchorPoint = new Point(surfRevolution.getAnchorPoint());
		this.normal = surfRevolution.getNormal().clone();
		this.degree = surfRevolution.getDegree();
		this.lineKinds = surfRevolution.getLineKinds();
	}

	/** {@inheritDoc} */
	@Override
	public Entity clone() {
		return new SurfRevolution(this);
	}

	/**
	 * 母线为直线且垂直于轴时返回一个法线，否则返回旋转0、90、180、270度后的4个法线.
	 */
	@Override
	public double[] multiNormal() {
		// Casts line to ILine, so a generatrix that doesn't implement ILine fails here with a
		// ClassCastException.
		ILine rotationLine = (ILine) line;
		Point p1 = rotationLine.startPt();
		Point p2 = rotationLine.endPt();
		double[] normals = null;
		if (lineKinds == LineKinds.Lineline) {
			// A straight generatrix whose direction has zero dot product with the axis sweeps a
			// flat disc or ring, so one normal is enough for it.
			if (isPerpend(normal, rotationLine.getTangentByU(0.0))) {
				double[] n = normal.clone();
				if (GltMath.gltGetLength(anchorPoint.getCoord(), p1.getCoord()) < GltMath
						.gltGetLength(anchorPoint.getCoord(), p2.getCoord())) {
					// The axis direction is flipped when the start point is nearer the anchor than
					// the end point, so the returned normal depends on how the segment is
					// oriented.
					GltMath.gltScaleVector(n, -1);
				}
				normals = n;
			} else {
				// Otherwise there are four normals packed as x,y,z triples: for each quarter turn,
				// the segment is rotated, the anchor is projected onto the rotated segment, and
				// the difference between the anchor and that projection is stored.
				normals = new double[3 * 4];
				for (int i = 0; i < 4; i++) {
					Point p1rotate = RotatePt(p1, i * 90);
					Point p2rotate = RotatePt(p2, i * 90);
					LineLine ll = new LineLine(p1rotate, p2rotate);
					Point pt = GltMath.gltOnAxisLinePoint(anchorPoint, ll);
					double[] coord = new double[3];
					GltMath.gltSubtractVectors(anchorPoint.getCoord(),
							pt.getCoord(), coord);
					normals[i * 3] = coord[0];
					normals[i * 3 + 1] = coord[1];
					normals[i * 3 + 2] = coord[2];
				}
			}
		} else {
			// Curved generatrix: the curve centre is rotated by quarter turns and projected onto
			// the axis, and the difference between the rotated centre and its projection gives a
			// radial vector for each quarter.
			normals = new double[3 * 4];
			Point ptcPoint = new Point(line.center());
			Point pt2 = new Point(anchorPoint);
			pt2.shift(normal);
			LineLine ll = new LineLine(anchorPoint, pt2);

			for (int i = 0; i < 4; i++) {
				Point ptcRotate = RotatePt(ptcPoint, i * 90);
				Point pt = GltMath.gltOnAxisLinePoint(ptcRotate, ll);

				double[] coord = new double[3];
				GltMath.gltSubtractVectors(ptcRotate.getCoord(), pt.getCoord(),
						coord);
				normals[i * 3] = coord[0];
				normals[i * 3 + 1] = coord[1];
				normals[i * 3 + 2] = coord[2];

			}
		}
		return normals;
	}

	/**
	 * 母线为直线且垂直于轴时返回一个中心点，否则返回母线中心旋转0、90、180、270度后的4个点.
	 */
	@Override
	public double[] multiCenter() {
		// Builds the axis as the segment from anchorPoint to anchorPoint + normal, so its length
		// equals that of normal.
		ILine rotationLine = (ILine) line;
		Point pt2 = new Point(anchorPoint);
		pt2.shift(normal);
		LineLine ll = new LineLine(anchorPoint, pt2);

		double[] center = null;
		if (lineKinds == LineKinds.Lineline) {
			if (isPerpend(normal, rotationLine.getTangentByU(0.0))) {
				// Flat case: one centre, the projection of the segment's start point onto the
				// axis.
				center = GltMath
						.gltOnAxisLinePoint(rotationLine.startPt(), ll)
						.getCoord();
			} else {
				center = new double[3 * 4];
				// RotatePt rotates ptcPoint itself, so the angles add up: 0, then 90, then
				// 90+180=270, then 270+270=540, which is 180. The four triples therefore cover all
				// four quarter positions in the order 0, 90, 270, 180 degrees.
				Point ptcPoint = new Point(line.center());
				for (int i = 0; i < 4; i++) {
					Point pt = RotatePt(ptcPoint, i * 90);
					center[i * 3] = pt.getCoord()[0];
					center[i * 3 + 1] = pt.getCoord()[1];
					center[i * 3 + 2] = pt.getCoord()[2];
				}
			}
		} else {
			center = new double[3 * 4];
			// Same cumulative rotation as above: centres at 0, 90, 270 and 180 degrees, in that
			// order.
			Point ptcPoint = new Point(line.center());
			for (int i = 0; i < 4; i++) {
				Point pt = RotatePt(ptcPoint, i * 90);
				center[i * 3] = pt.getCoord()[0];
				center[i * 3 + 1] = pt.getCoord()[1];
				center[i * 3 + 2] = pt.getCoord()[2];
			}
		}
		return center;
	}

	/**
	 * 求曲面非精确外接球的直径.
	 * 
	 * @return a double.
	 */
	@Override
	public double roughBoundingDiameter() {
		// Asks for 20 tessellation samples and reads indices 0..19 when taking the largest x, so
		// tessCo must yield at least 20 points.
		int num = 20;
		List<Point> listP = new ArrayList<Point>();
		((ILine) line).tessCo(num, listP);
		double max = listP.get(0).getCoord()[0];
		for (int i = 1; i < num; i++) {
			max = Math.max(max, listP.get(i).getCoord()[0]);
		}
		double[] v = new double[] {
				listP.get(0).getCoord()[0]
						- listP.get(listP.size() - 1).getCoord()[0],
				listP.get(0).getCoord()[1]
						- listP.get(listP.size() - 1).getCoord()[1],
				listP.get(0).getCoord()[2]
						- listP.get(listP.size() - 1).getCoord()[2], };
		double len = GltMath.gltGetVectorLength(v);
		// Averages the largest x coordinate with the chord length between the first and last
		// samples. Example: a segment from (0,0,0) to (2,0,0) gives max 2 and chord 2, so the
		// result is (2 + 2) / 2 = 2.
		return (len + max) / 2;
	}

	@Override
	public void preDrawFaceToBuffer() {
		// Vertices are laid out row by row: each tessellated curve point owns num consecutive
		// vertices that walk around the axis.
		ILine curve = (ILine) line;
		List<Point> lpoint = new ArrayList<Point>();// 母线上的点集
		List<Point> allPoint = new ArrayList<Point>();// 画出曲面的全部点集
		curve.tessCo(curve.tessNo(), lpoint);

		double radius = 3;
		float[] coord = new float[3];

		// num is the slice count from the settings plus one. Example: 36 slices gives 37 vertices
		// per ring.
		int num = (int) (EnumsMap.getDoubleVal("duSlicesIn360") + 1);// 精度调整值
		int numCurve = curve.tessNo();
		// Two indices per vertex, plus two per curve row for the row-joining indices. Example:
		// num=4 and numCurve=3 give 12 vertices and 12*2+3*2 = 30 index slots, of which the loops
		// below use 2*(5*2+2)+1 = 25.
		numVertices = num * numCurve;
		numIndices = numVertices * 2 + numCurve * 2;
		ByteBuffer vbb = ByteBuffer.allocateDirect(numVertices * 3 * 4);
		// 3代表(x,y,z) 4代表每个坐标4字节
		vbb.order(ByteOrder.nativeOrder());
		// 排列好顶点缓冲
		mFVertexBuffer = vbb.asFloatBuffer();

		ByteBuffer nbb = ByteBuffer.allocateDirect(numVertices * 3 * 4);
		nbb.order(ByteOrder.nativeOrder());
		// 排列好法线缓冲
		mFNormalBuffer = nbb.asFloatBuffer();

		// Sized at numVertices*2*num floats, which is more than the num*num uv pairs plus four
		// extra floats written below.
		ByteBuffer tbb = ByteBuffer.allocateDirect(numVertices * 2 * num * 4);
		tbb.order(ByteOrder.nativeOrder());
		// 纹理数据缓冲
		mFTextureBuffer = tbb.asFloatBuffer();

		ByteBuffer ibb = ByteBuffer.allocateDirect(numIndices * 2);
		ibb.order(ByteOrder.nativeOrder());
		// 绘制索引缓冲
		mIndexBuffer = ibb.asShortBuffer();

		Matrix m = new Matrix();
		double[] cc = new double[3];
		double[] cn = this.normal;
		double[] ac = anchorPoint.getCoord();
		double[] negAnchor = new double[] { -ac[0], -ac[1], -ac[2] };
		// The slice rotation axis runs along normal through the origin (cc is all zeros), so each
		// vertex is rotated relative to anchorPoint. When rotate2p reports failure, the fallback
		// rotates about X, with its direction chosen by the sign of normal[0].
		double sliceDeg = degree / num;
		boolean r = m.rotate2p(cc, cn, sliceDeg);
		if (!r) {
			if (this.normal[0] > 0) {
				m = LineArc.rotateX(sliceDeg);
			} else {
				m = LineArc.rotateX(-sliceDeg);
			}
		}

		// Each curve point is moved so that the anchor sits at the origin, because the slice
		// matrix rotates about an axis through the origin. Each vertex is moved back by ac before
		// it is stored.
		for (int i = 0; i < numCurve; i++) {
			Point p2 = (Point) lpoint.get(i).clone();
			p2.shift(negAnchor);
			// The surface normal at this curve position is taken at v=0 and then turned by the
			// same slice matrix as the point, so normal and vertex stay matched around the ring.
			double[] normal = getNormalByUV((double) i / (numCurve - 1), 0.0);
			for (int j = 0; j < num; j++) {
				Point pv = new Point(p2);
				pv.shift(ac);
				allPoint.add(pv);
				mFVertexBuffer.put(pv.getFCoord());
				// p2 is rotated in place, so the j-th vertex of the row sits at j*sliceDeg
				// degrees. Example: degree 360 and num 37 give steps of about 9.73 degrees.
				p2.transform(m);
				mFNormalBuffer.put(GltMath.getFloatFromDouble(normal));
				// The normal is rotated as a point through the same matrix. Because that axis
				// passes through the origin, this turns the direction without adding any offset.
				normal = ((Point) (new Point(normal).tf(m))).getCoord();
			}

		}

		double x_move_distance = radius - coord[0];// 在x轴上需要移动的距离
		double y_move_distance = radius - coord[1];// 在y轴上需要移动的距离

		for (Point point : allPoint) {
			coord = point.getFCoord();
			coord[0] = (float) (coord[0] + x_move_distance);
			coord[1] = (float) (coord[1] + y_move_distance);

		}

		// 所有x,y比例平分。
		float width = 1.0f / num;
		float height = 1.0f / num;
		// 添加纹理
		for (int i = 0; i < num; i++) {
			for (int j = 0; j < num; j++) {
				mFTextureBuffer.put((float) j * width);
				mFTextureBuffer.put((float) i * width);
			}
		}

		mFTextureBuffer.put(0.0f);
		mFTextureBuffer.put(0.0f);
		mFTextureBuffer.put(0.0f);
		mFTextureBuffer.put(1.0f);

		// Builds a strip that alternates between row i and row i-1. Rows start at 1 because each
		// band joins a row to the one before it.
		for (int i = 1; i < numCurve; i++) {
			for (int j = 0; j <= num; j++) {
				// j runs to num inclusive and j % num sends the last step back to column 0, which
				// closes the band around the ring.
				mIndexBuffer.put((short) (i * num + (j % num)));
				mIndexBuffer.put((short) ((i - 1) * num + (j % num)));
			}

			// Two extra indices link the end of this band to the start of the next one.
			mIndexBuffer.put((short) ((i - 1) * num));// 添加顶点
			// On the last band (i+1)*num equals numVertices, which is past the final vertex, so
			// the final vertex index is used instead. Example: num=4, numCurve=3, i=2 gives 12,
			// which becomes 11.
			mIndexBuffer
					.put((short) (((i + 1) * num == numVertices) ? numVertices - 1
							: (i + 1) * num));

		}
		// A trailing index repeating the last vertex ends the strip.
		mIndexBuffer.put((short) (numVertices - 1));

		// All buffers are rewound to position 0 so that GL reads them from the start.
		mFTextureBuffer.position(0);
		mFVertexBuffer.position(0);
		mFNormalBuffer.position(0);
		mIndexBuffer.position(0);
	}

	/**
	 * {@inheritDoc}
	 * 
	 * 整个实体画到缓冲里面.
	 * @param vertexBuffer
	 * @param normalBuffer
	 * @param indexBuffer
	 * @param putedNum
	 */
	@Override
	public void preDrawFaceToBuffer(FloatBuffer vertexBuffer,
			FloatBuffer normalBuffer, ShortBuffer indexBuffer, int putedNum) {

	}

	/**
	 * {@inheritDoc}
	 * 
	 * 获取 实体的Vertex数量.
	 */
	@Override
	public int getNumVertices() {
		return 0;
	}

	/**
	 * {@inheritDoc}
	 * 
	 * 获取实体的Index数量.
	 */
	@Override
	public int getNumIndices() {
		return 0;
	}
	
	/**
	 * {@inheritDoc}
	 * 
	 * 只画出母线.
	 * @param gl
	 * @param color
	 * @param size
	 */
	@Override
	public void drawEntity(GL10 gl, EColor color, float size) {
		line.drawEntity(gl, color, size);
	}

	public void _old_drawEntity(GL10 gl, EColor color, float size) {
		// Draws six copies of the generatrix, each turned by degree/6 about the axis from the
		// anchor to anchor + normal. Example: 360 degrees gives copies at 0, 60, ..., 300. tf
		// returns a new entity, so line2 is reassigned on each step.
		Entity line2 = line.clone();
		int num = 6;
		Matrix matrix = new Matrix();
		double[] cc = anchorPoint.getCoord();
		double[] cn = getNormalLine().endPt().getCoord();
		boolean r = matrix.rotate2p(cc, cn, degree / num);
		if (!r) {
			matrix.rotate1p(cc, 0, degree / num);
		}
		for (int i = 0; i < 6; i++) {
			line2.drawEntity(gl, color, size);
			line2 = line2.tf(matrix);
		}
	}

	/**
	 * {@inheritDoc}
	 * 
	 * U沿母线方向，V沿旋转方向。
	 */
	@Override
	public List<OL> grid(int iU, int iV) {
		// The planar test compares only z coordinates and the planar branch builds its arcs about
		// the z axis, so it assumes the rotation axis is z through the origin.
		List<Point> listP1 = new ArrayList<Point>();
		((ILine) line).tessCo(((ILine) line).tessNo(), listP1);
		boolean isline = true;
		for (int i = 1; i < listP1.size(); i++) {
			// Any sample whose z differs from the first one marks the sweep as non-planar.
			if (listP1.get(0).getCoord()[2] != listP1.get(i).getCoord()[2]) {
				isline = false;
			}
		}
		if (isline) {// 母线上的点高度相同时，旋转后为平面.
			Point pt1 = new Point(listP1.get(0));
			Point pt2 = new Point(listP1.get(listP1.size() - 1));
			LineArc arc;
			SurfPie s;
			List<OL> listOL;
			// A start point with x exactly 0 lies on the axis, so the swept region is a sector
			// bounded by the arc through the end point. The arc is reversed so that its
			// orientation matches the case below.
			if (pt1.getCoord()[0] == 0) {// 起点在轴上时为扇形。
				arc = new LineArc(pt1, pt2, degree, new double[] { 0, 0, 1 });
				arc.reverse();
				s = new SurfPie(arc);
				listOL = s.grid(iU, iV);
			} else if (pt2.getCoord()[0] == 0) {// 终点在轴上时为扇形。
				arc = new LineArc(pt2, pt1, degree, new double[] { 0, 0, 1 });
				s = new SurfPie(arc);
				listOL = s.grid(iU, iV);
			} else {// 圆环面
				// Neither end lies on the axis, so the region is an annulus. The arc through the
				// endpoint with larger x is the outer boundary, and both arcs are reversed when
				// that endpoint is pt2.
				Point ptc = new Point(0, 0, pt1.getCoord()[2]);
				LineArc outerArc = new LineArc(), innerArc = new LineArc();
				if (pt2.getCoord()[0] > pt1.getCoord()[0]) {
					double[] n = new double[] { 0, 0, 1 };
					outerArc = new LineArc(ptc, pt2, degree, n);
					outerArc.reverse();
					innerArc = new LineArc(ptc, pt1, degree, n);
					innerArc.reverse();
				} else {
					double[] n = new double[] { 0, 0, 1 };
					outerArc = new LineArc(ptc, pt1, degree, n);
					innerArc = new LineArc(ptc, pt2, degree, n);
				}
				SurfRing sRing = new SurfRing(outerArc, innerArc);
				listOL = sRing.grid(iU, iV);
			}
			return listOL;
		} else {
			List<OL> listOL = new ArrayList<OL>();
			// 需要将曲面分为uvNumber个点
			int uCount = EnumsMap.getIntVal("iuSurfGridUnumber") + 1;
			int vCount = EnumsMap.getIntVal("iuSurfGridVnumber") + 1;
			String sourceStr = "F" + index + "Ug"
					+ (EnumsMap.getIntVal("iuSurfGridUnumber")) + "Vg"
					+ (EnumsMap.getIntVal("iuSurfGridVnumber"));
			// Grid columns are spaced evenly over the sweep. Example: iuSurfGridVnumber=4 gives
			// vCount=5 and deg=360/4=90.
			double deg = degree / (vCount - 1);
			int iend = uCount;
			int jend = vCount;
			// For a full turn, the last column would land on the first one, so it is dropped: with
			// vCount 5 the columns are 0, 90, 180 and 270.
			if (degree == 360) {
				jend--;
			}

			List<Point> listP = new ArrayList<Point>();
			((ILine) line).tessCo(uCount, listP);
			// tessCo is asked for uCount points and indices 0..uCount-1 are read, so it must
			// return at least that many.
			for (int j = 0; j < jend; j++) {
				double rotdeg = deg * j;
				for (int i = 0; i < iend; i++) {
					// Each sample is rotated about the line through (0,0,z) parallel to normal,
					// with z taken from the sample's own height.
					Point ptCenter = new Point(0, 0, listP.get(i).getCoord()[2]);
					Matrix m = new Matrix();
					Point pT = new Point(listP.get(i));// 选择点
					double[] ds = { 0, 0, 0 }, ds1 = { 0, 0, 0 };
					double[] cc = ptCenter.getCoord();
					Point pn = new Point((Point) ptCenter.clone());
					pn.shift(this.normal);
					double[] cn = pn.getCoord();
					boolean r = m.rotate2p(cc, cn, rotdeg);
					if (!r) {
						m.rotate1p(cc, 0, rotdeg);
					}
					pT.transform(m);

					// u is the row's fraction along the curve: i/(iend-1), so row 0 gives 0 and
					// the last row gives 1.
					double[] normalFace = getNormalFace(pT, (double) i
							/ (iend - 1), rotdeg);
					double[] rotation = Function.GetRotationByNormalDeg(0,
							normalFace);
					// 创建网格点
					OL ol = new OL(EnumsMap.OLs.Accept);
					ol.setEntityIndex(index);
					ol.setEntityType(EnumsMap.Entitys.Surface);
					ol.setSourceString(sourceStr + "u" + i + "v" + j);
					double[] c = pT.getCoord();
					ol.setShift(c);
					ol.setRotation(rotation);
					// Passing -1 for both iU and iV returns every grid point. Any other pair
					// returns at most the one point whose row and column match.
					if ((iU == -1 && iV == -1) || (iU == i && iV == j)) {
						listOL.add(ol);
					}
				}
			}
			return listOL;
		}
	}

	/**
	 * 获得网格点的法线方向.
	 * 
	 * @param pt
	 *            a {@link com.obroza.amusingbrick0921.drawEntity.Point}
	 *            object.
	 * @param u
	 *            a double.
	 * @param degree
	 *            a double.
	 * @return a double.
	 */
	private double[] getNormalFace(Point pt, double u, double degree) {
		// The degree parameter hides the field, so every rotation in this method uses the angle
		// passed in rather than the sweep angle. All axes here are vertical lines through (0,0,z).
		double[] normalFace = new double[3];
		normalFace[0] = 0;
		normalFace[1] = 0;
		normalFace[2] = 0;
		Point ptCenter = new Point(0, 0, pt.getCoord()[2]);// pt所在高度的z轴上的点
		double[] n = new double[3];
		n[0] = 0;
		n[1] = 0;
		n[2] = 1;
		Point p1 = new Point(pt);
		Matrix m = new Matrix();
		double[] ds = { 0, 0, 0 }, ds1 = { 0, 0, 0 };
		double[] cc = ptCenter.getCoord();
		Point pn = new Point((Point) ptCenter.clone());
		pn.shift(n);
		double[] cn = pn.getCoord();
		// The point is rotated +90 and +270 degrees about the vertical axis at its height, and the
		// difference of the two results is the circumferential direction. Example: pt=(r,0,z)
		// gives (0,r,z) and (0,-r,z), so v1=(0,2r,0).
		boolean r = m.rotate2p(cc, cn, 90.0);
		if (!r) {
			m.rotate1p(cc, 0, 90.0);
		}

		p1.transform(m);// 选择点

		Point p2 = new Point(pt);
		Matrix m1 = new Matrix();
		boolean r1 = m1.rotate2p(cc, cn, 270.0);
		if (!r1) {
			m1.rotate1p(cc, 0, 270.0);
		}
		p2.transform(m1);// 选择点
		double[] v1 = new double[3];
		double[] v2 = new double[3];
		GltMath.gltSubtractVectors(p1.getCoord(), p2.getCoord(), v1);
		List<Point> listP = new ArrayList<Point>();
		Point pt1 = new Point(pt);
		Point pt2 = new Point(pt);

		// Each case finds a second direction, v2 or v21, along the generatrix at the rotated
		// position. The normal is then taken from pt, pt+v1 and the point displaced by that
		// direction.
		switch (lineKinds) {
		case Lineline: {
			((ILine) line).tessCo(2, listP);
			// A straight generatrix: both endpoints are rotated by the given angle, and their
			// difference is the constant direction along the line.
			Point pl1 = new Point(listP.get(0));
			Point ptCenterL1 = new Point(0, 0, pl1.getCoord()[2]);
			Matrix mL1 = new Matrix();
			double[] ds2 = { 0, 0, 0 }, ds3 = { 0, 0, 0 };
			double[] ccL1 = ptCenterL1.getCoord();
			Point pnL1 = new Point((Point) ptCenterL1.clone());
			pnL1.shift(n);
			double[] cnL1 = pnL1.getCoord();
			boolean rL1 = mL1.rotate2p(ccL1, cnL1, degree);
			if (!rL1) {
				mL1.rotate1p(ccL1, 0, degree);
			}
			pl1.transform(mL1);// 选择点

			Point pl2 = listP.get(1);
			Point ptCenterL2 = new Point(0, 0, pl2.getCoord()[2]);
			Matrix mL2 = new Matrix();
			double[] ds4 = { 0, 0, 0 }, ds5 = { 0, 0, 0 };
			double[] ccL2 = ptCenterL2.getCoord();
			Point pnL2 = new Point((Point) ptCenterL2.clone());
			pnL2.shift(n);
			double[] cnL2 = pnL2.getCoord();
			boolean rL2 = mL2.rotate2p(ccL2, cnL2, degree);
			if (!rL2) {
				mL2.rotate1p(ccL2, 0, degree);
			}
			pl2.transform(mL2);// 选择点
			GltMath.gltSubtractVectors(pl2.getCoord(), pl1.getCoord(), v2);

			pt1.shift(v1);
			pt2.shift(v2);
			// Writes into normalFace the normal computed from the three points pt, pt+v1 and
			// pt+v2.
			GltMath.gltGetNormalVector(pt.getCoord(), pt1.getCoord(),
					pt2.getCoord(), normalFace);
		}
			break;
		case LineArc: {
			// For an arc the normal is radial: the arc centre is rotated to the same angle, and pt
			// minus that centre is used without normalizing.
			pt1 = new Point(((LineArc) line).getPtCenter());
			Point ptCenterA = new Point(0, 0, pt1.getCoord()[2]);
			Point ptEnd = new Point(((LineArc) line).endPt());
			Point ptStart = new Point(((LineArc) line).getPt1());
			double[] a = new double[2];
			a[0] = ptStart.getCoord()[0] - pt1.getCoord()[0];
			a[1] = ptStart.getCoord()[2] - pt1.getCoord()[2];
			double[] b = new double[2];
			b[0] = ptEnd.getCoord()[0] - pt1.getCoord()[0];
			b[1] = ptEnd.getCoord()[2] - pt1.getCoord()[2];
			double isCCW = 1;
			// The sign comes from the angles of start and end around the centre in the x-z plane.
			// Example: centre at the origin, start (1,0,0) at angle 0 and end (0,0,1) at π/2 give
			// a positive difference, so isCCW stays 1.
			if (Math.atan2(b[1], b[0]) - Math.atan2(a[1], a[0]) < 0) {
				isCCW *= -1;
			}
			Matrix mA = new Matrix();
			double[] ds2 = { 0, 0, 0 }, ds3 = { 0, 0, 0 };
			double[] ccA = ptCenterA.getCoord();
			Point pnA = new Point((Point) ptCenterA.clone());
			pnA.shift(n);
			double[] cnA = pnA.getCoord();
			boolean rA = mA.rotate2p(ccA, cnA, degree);
			if (!rA) {
				mA.rotate1p(ccA, 0, degree);
			}
			pt1.transform(mA);
			GltMath.gltSubtractVectors(pt.getCoord(), pt1.getCoord(), v2);
			normalFace = new double[3];
			normalFace[0] = v2[0] * isCCW;
			normalFace[1] = v2[1] * isCCW;
			normalFace[2] = v2[2] * isCCW;
		}
			break;
		case LineBezier: {
			// The four control points are rotated to the grid angle, and the cubic Bezier
			// derivative at u gives the direction along the curve.
			LineBezier lb = new LineBezier((LineBezier) line);
			Point pcurve1 = new Point(lb.getPts());
			Point ptCenterP1 = new Point(0, 0, pcurve1.getCoord()[2]);
			Matrix mP1 = new Matrix();
			double[] ds2 = { 0, 0, 0 }, ds3 = { 0, 0, 0 };
			double[] ccP1 = ptCenterP1.getCoord();
			Point pnP1 = new Point((Point) ptCenterP1.clone());
			pnP1.shift(n);
			double[] cnP1 = pnP1.getCoord();
			boolean rP1 = mP1.rotate2p(ccP1, cnP1, degree);
			if (!rP1) {
				mP1.rotate1p(ccP1, 0, degree);
			}
			pcurve1.transform(mP1);// 选择点

			Point pcurve2 = new Point(lb.getPt1());
			Point ptCenterP2 = new Point(0, 0, pcurve2.getCoord()[2]);
			Matrix mP2 = new Matrix();
			double[] ds4 = { 0, 0, 0 }, ds5 = { 0, 0, 0 };
			double[] ccP2 = ptCenterP2.getCoord();
			Point pnP2 = new Point((Point) ptCenterP2.clone());
			pnP2.shift(n);
			double[] cnP2 = pnP2.getCoord();
			boolean rP2 = mP2.rotate2p(ccP2, cnP2, degree);
			if (!rP2) {
				mP2.rotate1p(ccP2, 0, degree);
			}
			pcurve2.transform(mP2);// 选择点

			Point pcurve3 = new Point(lb.getPt2());
			Point ptCenterP3 = new Point(0, 0, pcurve3.getCoord()[2]);
			Matrix mP3 = new Matrix();
			double[] ds6 = { 0, 0, 0 }, ds7 = { 0, 0, 0 };
			double[] ccP3 = ptCenterP3.getCoord();
			Point pnP3 = new Point((Point) ptCenterP3.clone());
			pnP3.shift(n);
			double[] cnP3 = pnP3.getCoord();
			boolean rP3 = mP3.rotate2p(ccP3, cnP3, degree);
			if (!rP3) {
				mP3.rotate1p(ccP3, 0, degree);
			}
			pcurve3.transform(mP3);// 选择点

			Point pcurve4 = new Point(lb.getPte());
			Point ptCenterP4 = new Point(0, 0, pcurve4.getCoord()[2]);
			Matrix mP4 = new Matrix();
			double[] ds8 = { 0, 0, 0 }, ds9 = { 0, 0, 0 };
			double[] ccP4 = ptCenterP4.getCoord();
			Point pnP4 = new Point((Point) ptCenterP4.clone());
			pnP4.shift(n);
			double[] cnP4 = pnP4.getCoord();
			boolean rP4 = mP4.rotate2p(ccP4, cnP4, degree);
			if (!rP4) {
				mP4.rotate1p(ccP4, 0, degree);
			}
			pcurve4.transform(mP4);// 选择点

			// Example: at u=0 the coefficients reduce to -3P1+3P2, i.e. 3(P2-P1); at u=1 they
			// reduce to 3(P4-P3). The result is normalized before use.
			double[] v21 = new double[3];
			// LineBezier=(1-t)^3P1+3t(1-t)^2P2+3t^2(1-t)P3+t^3P4
			// -3u^2+6u-3 P1 3(1-4u+3u^2) P2 3(2u-3u^2) P3 3u^2 P4
			v21[0] = (-3 * u * u + 6 * u - 3) * pcurve1.getCoord()[0]
					+ 3 * (1 - 4 * u + 3 * u * u) * pcurve2.getCoord()[0]
					+ 3 * (2 * u - 3 * u * u) * pcurve3.getCoord()[0] + 3 * u
					* u * pcurve4.getCoord()[0];
			v21[1] = (-3 * u * u + 6 * u - 3) * pcurve1.getCoord()[1]
					+ 3 * (1 - 4 * u + 3 * u * u) * pcurve2.getCoord()[1]
					+ 3 * (2 * u - 3 * u * u) * pcurve3.getCoord()[1] + 3 * u
					* u * pcurve4.getCoord()[1];
			v21[2] = (-3 * u * u + 6 * u - 3) * pcurve1.getCoord()[2]
					+ 3 * (1 - 4 * u + 3 * u * u) * pcurve2.getCoord()[2]
					+ 3 * (2 * u - 3 * u * u) * pcurve3.getCoord()[2] + 3 * u
					* u * pcurve4.getCoord()[2];

			GltMath.gltNormalizeVector(v21);
			pt1.shift(v1);
			pt2.shift(v21);
			GltMath.gltGetNormalVector(pt.getCoord(), pt1.getCoord(),
					pt2.getCoord(), normalFace);
		}
			break;
		case LineCurve4Point: {
			// The four stored points are rotated to the grid angle before the derivative is taken.
			LineCurve4Point lc4p = new LineCurve4Point((LineCurve4Point) line);
			Point pcurve1 = new Point(lc4p.getPt1());
			Point ptCenterC1 = new Point(0, 0, pcurve1.getCoord()[2]);
			Matrix mC1 = new Matrix();
			double[] ds2 = { 0, 0, 0 }, ds3 = { 0, 0, 0 };
			double[] ccC1 = ptCenterC1.getCoord();
			Point pnC1 = new Point((Point) ptCenterC1.clone());
			pnC1.shift(n);
			double[] cnC1 = pnC1.getCoord();
			boolean rC1 = mC1.rotate2p(ccC1, cnC1, degree);
			if (!rC1) {
				mC1.rotate1p(ccC1, 0, degree);
			}
			pcurve1.transform(mC1);// 选择点

			Point pcurve2 = new Point(lc4p.getPt2());
			Point ptCenterC2 = new Point(0, 0, pcurve2.getCoord()[2]);
			Matrix mC2 = new Matrix();
			double[] ds4 = { 0, 0, 0 }, ds5 = { 0, 0, 0 };
			double[] ccC2 = ptCenterC2.getCoord();
			Point pnC2 = new Point((Point) ptCenterC2.clone());
			pnC2.shift(n);
			double[] cnC2 = pnC2.getCoord();
			boolean rC2 = mC2.rotate2p(ccC2, cnC2, degree);
			if (!rC2) {
				mC2.rotate1p(ccC2, 0, degree);
			}
			pcurve2.transform(mC2);// 选择点

			Point pcurve3 = new Point(lc4p.getPt3());
			Point ptCenterC3 = new Point(0, 0, pcurve3.getCoord()[2]);
			Matrix mC3 = new Matrix();
			double[] ds6 = { 0, 0, 0 }, ds7 = { 0, 0, 0 };
			double[] ccC3 = ptCenterC3.getCoord();
			Point pnC3 = new Point((Point) ptCenterC3.clone());
			pnC3.shift(n);
			double[] cnC3 = pnC3.getCoord();
			boolean rC3 = mC3.rotate2p(ccC3, cnC3, degree);
			if (!rC3) {
				mC3.rotate1p(ccC3, 0, degree);
			}
			pcurve3.transform(mC3);// 选择点

			Point pcurve4 = new Point(lc4p.getPt4());
			Point ptCenterC4 = new Point(0, 0, pcurve4.getCoord()[2]);
			Matrix mC4 = new Matrix();
			double[] ds8 = { 0, 0, 0 }, ds9 = { 0, 0, 0 };
			double[] ccC4 = ptCenterC4.getCoord();
			Point pnC4 = new Point((Point) ptCenterC4.clone());
			pnC4.shift(n);
			double[] cnC4 = pnC4.getCoord();
			boolean rC4 = mC4.rotate2p(ccC4, cnC4, degree);
			if (!rC4) {
				mC4.rotate1p(ccC4, 0, degree);
			}
			pcurve4.transform(mC4);// 选择点

			// The basis is the cubic that passes through P1..P4 at t = 0, 1/3, 2/3 and 1. Example:
			// at u=0 the derivative is -5.5P1+9P2-4.5P3+P4.
			double[] v21 = new double[3];
			// LineCurve4Point=(-4.5t^3+9t^2-5.5t+1)P1+(13.5t^3-22.5t^2+9t)P2+(-13.5t^3+18t^2-4.5t)P3+(4.5t^3-4.5t^2+t)P4
			// (-13.5u^2+18u-5.5)P1 (40.5u^2-45u+9)P2 (-40.5u^2+36u-4.5)P3
			// (13.5u^2-9u+1)P4
			v21[0] = (-13.5 * u * u + 18.0 * u - 5.5) * pcurve1.getCoord()[0]
					+ (40.5 * u * u - 45.0 * u + 9) * pcurve2.getCoord()[0]
					+ (-40.5 * u * u + 36.0 * u - 4.5) * pcurve3.getCoord()[0]
					+ (13.5 * u * u - 9.0 * u + 1.0) * pcurve4.getCoord()[0];
			v21[1] = (-13.5 * u * u + 18.0 * u - 5.5) * pcurve1.getCoord()[1]
					+ (40.5 * u * u - 45.0 * u + 9) * pcurve2.getCoord()[1]
					+ (-40.5 * u * u + 36.0 * u - 4.5) * pcurve3.getCoord()[1]
					+ (13.5 * u * u - 9.0 * u + 1.0) * pcurve4.getCoord()[1];
			v21[2] = (-13.5 * u * u + 18.0 * u - 5.5) * pcurve1.getCoord()[2]
					+ (40.5 * u * u - 45.0 * u + 9) * pcurve2.getCoord()[2]
					+ (-40.5 * u * u + 36.0 * u - 4.5) * pcurve3.getCoord()[2]
					+ (13.5 * u * u - 9.0 * u + 1.0) * pcurve4.getCoord()[2];

			GltMath.gltNormalizeVector(v21);
			pt1.shift(v1);
			pt2.shift(v21);
			GltMath.gltGetNormalVector(pt.getCoord(), pt1.getCoord(),
					pt2.getCoord(), normalFace);
		}
			break;
		// Any other curve kind leaves the zero vector set at the top.
		default:
			break;
		}

		return normalFace;
	}

	/**
	 * 沿x，y，z移动母线和中心点.
	 * 
	 * @param d
	 *            a double.
	 */
	@Override
	public void shift(double[] d) {
		// Only the positions move; the axis direction stays the same under translation.
		line.shift(d);
		anchorPoint.shift(d);
	}

	/**
	 * 曲面在空间的中心点.
	 * 
	 * @return a double.
	 */
	@Override
	public double[] center() {
		// The point halfway along the generatrix (u=0.5) is projected onto the axis.
		Point p1 = ((ILine) line).getPointByU(0.5);
		return GltMath.gltOnAxisLinePoint(p1, getNormalLine()).getCoord();
	}

	/**
	 * 曲面边界线的数量.
	 * 
	 * @return a int.
	 */
	@Override
	public int numberLines() {
		// Rebuilds the boundary list on every call, so the count is 0 to 2 arcs, or 1 when the
		// generatrix itself is returned.
		return this.AllLines().size();
	}

	/**
	 * 获取第i条线.
	 * 
	 * @param index
	 *            a int.
	 * @return a {@link com.obroza.amusingbrick0921.drawEntity.LineClass}
	 *         object.
	 */
	@Override
	public LineClass Line(int index) {
		return (LineClass) AllLines().get(index);
	}

	/**
	 * 曲面的边界线：母线两端点不在轴上时旋转得到的圆弧；都没有时为母线本身.
	 * 
	 * @return a {@link java.util.List}
	 *         object.
	 */
	@Override
	public List<Entity> AllLines() {
		// Each endpoint that is off the axis sweeps a circular arc centred on its projection onto
		// the axis, with the surface's sweep angle.
		List<Entity> listL = new ArrayList<Entity>();
		LineLine ll = getNormalLine();
		Point pt1 = ((ILine) line).startPt();
		Point pt2 = ((ILine) line).endPt();
		Point pt1Axis = GltMath.gltOnAxisLinePoint(pt1, ll);
		if (!isPointOnNormalLine(pt1)) {
			listL.add(new LineArc(pt1Axis, ((ILine) line).startPt(), degree,
					this.normal));
		}
		Point pt2Axis = GltMath.gltOnAxisLinePoint(pt2, ll);
		if (!isPointOnNormalLine(pt2)) {
			listL.add(new LineArc(pt2Axis, ((ILine) line).endPt(), degree,
					this.normal));
		}
		// When both endpoints lie on the axis, no arc is made, and a copy of the generatrix
		// becomes the only boundary.
		if (listL.size() == 0) {
			listL.add(line.clone());
		}
		return listL;
	}

	/**
	 * 绕旋转轴旋转点，传入的点本身被改变.
	 * 
	 * @param Pt
	 *            a {@link com.obroza.amusingbrick0921.drawEntity.Point}
	 *            object.
	 * @param degree
	 *            a double.
	 * @return a {@link com.obroza.amusingbrick0921.drawEntity.Point}
	 *         object.
	 */
	private Point RotatePt(Point Pt, double degree) {
		// Uses the stored axis (anchor to anchor + normal). It rotates the given point itself and
		// returns that same object.
		Point ptCenter = new Point(anchorPoint);
		Point pn = new Point(ptCenter);
		pn.shift(normal);
		Matrix m = new Matrix();
		double[] cc = ptCenter.getCoord();
		double[] cn = pn.getCoord();
		boolean r = m.rotate2p(cc, cn, degree);
		if (!r) {
			m.rotate1p(cc, 0, degree);
		}
		Pt.transform(m);
		return Pt;

	}

	/**
	 * 曲面顺序颠倒过来.
	 */
	@Override
	public void reverse() {
		// A full turn is turned around by reversing the curve's own direction. A partial sweep is
		// handled by moving the curve to the far end of the sweep.
		if (degree == 360) {
			((ILine) line).reverse();
		} else {
			// The generatrix swept by degree becomes the generatrix; with the axis flipped below,
			// sweeping it by degree covers the same surface the other way.
			Point pn = new Point(anchorPoint);
			pn.shift(normal);
			Matrix m = new Matrix();
			if (!m.rotate2p(anchorPoint.getCoord(), pn.getCoord(), degree))
				m.rotate1p(anchorPoint.getCoord(), 0, degree);
			line = line.tf(m);
		}
		// The axis is negated in both branches, and callers holding the getNormal array see the
		// change.
		for (int i = 0; i < 3; i++) {
			normal[i] *= -1;
		}
	}

	/**
	 * 矩阵变换.
	 * 
	 * @param m
	 *            a {@link library.Matrix} object.
	 * @return a {@link com.obroza.amusingbrick0921.drawEntity.Entity}
	 *         object.
	 */
	@Override
	public Entity tf(Matrix m) {
		// normal随矩阵旋转，同时变换anchorPoint和母线，旋转度数保持不变。
		double[] normal2 = ((LineLine) (new LineLine(new Point(), new Point(normal)))
				.tf(m)).getTangentByU(0);
		// The normal is pushed through the matrix as a segment starting at the origin, and its
		// tangent is read back, so any translation cancels out. The new constructor then
		// normalizes it, and degree is copied separately.
		Point pt = (Point) anchorPoint.tf(m);
		SurfRevolution s = new SurfRevolution(line.tf(m), normal2, pt, this.lineKinds);
		s.setDegree(degree);
		return s;
	}

	/**
	 * 将曲面转换成4*4的网格片.
	 * 
	 * @return a {@link java.util.List}
	 *         object.
	 */
	@Override
	public List<SurfPatch> getlPatch() {
		// The sweep here is always 12 steps of 30 degrees, which is a full turn whatever degree
		// holds.
		List<SurfPatch> patchs = new ArrayList<SurfPatch>();
		List<Point> ptSide = new ArrayList<Point>();
		Matrix matrix = new Matrix();
		double[] cc = anchorPoint.getCoord();
		double[] cn = getNormalLine().endPt().getCoord();
		boolean r = matrix.rotate2p(cc, cn, 30);
		if (!r) {
			matrix.rotate1p(cc, 0, 30);
		}
		ILine curve = (ILine) line.clone();
		// Rows at 0, 30, 60 and 90 degrees form the first patch. The closing row is tessellated
		// again after clear(), so it also opens the next patch, which gives four patches of 4 rows
		// each.
		for (int i = 0; i <= 12; i++) {
			curve.tessCo(4, ptSide);
			if (i % 3 == 0 && i != 0) {
				patchs.add(new SurfPatch(ptSide));
				ptSide.clear();
				curve.tessCo(4, ptSide);
			}
			curve = (ILine) (((Entity) curve).tf(matrix));
		}

		return patchs;

	}

	/**
	 * 是否逆时针旋转.
	 * 
	 * @return a boolean.
	 */
	public boolean isCountClockWise() {
		// Straight line perpendicular to the axis: the result is true when the start point is
		// farther from the axis foot than the end point.
		boolean z = true;
		ILine ll = (ILine) line.clone();
		LineLine normalLine = this.getNormalLine();
		if (isPerpend(ll.getTangentByU(0), this.getNormal())) {
			Point ptNor = GltMath.gltOnAxisLinePoint(ll.startPt(), normalLine);
			double dis1 = GltMath.gltGetLength(ll.startPt().getCoord(),
					ptNor.getCoord());
			double dis2 = GltMath.gltGetLength(ll.endPt().getCoord(),
					ptNor.getCoord());
			if ((dis1 - dis2) > 0) {
				return z;
			}
		} else {
			// Otherwise the result is true only when the unit direction between the axial
			// projections of start and end equals normal exactly, as Arrays.equals compares every
			// component.
			Point pt1 = GltMath.gltOnAxisLinePoint(ll.startPt(), normalLine);
			Point pt2 = GltMath.gltOnAxisLinePoint(ll.endPt(), normalLine);
			double[] normal2 = new double[3];
			GltMath.gltSubtractVectors(pt2.getCoord(), pt1.getCoord(), normal2);
			GltMath.gltNormalizeVector(normal2);
			if (Arrays.equals(normal2, normal)) {
				return z;
			}
		}
		return false;
	}

	/**
	 * Getter for the field <code>line</code>.
	 * 
	 * @return a {@link com.obroza.amusingbrick0921.drawEntity.Entity} object.
	 */
	public Entity getLine() {
		// Returns the stored object itself, so changes to it alter this surface.
		return line;
	}

	/**
	 * Setter for the field <code>line</code>.
	 * 
	 * @param line
	 *            a {@link com.obroza.amusingbrick0921.drawEntity.Entity}
	 *            object.
	 */
	public void setLine(Entity line) {
		// Stored without the cloning the constructors do. The new curve must still implement ILine
		// and match lineKinds.
		this.line = line;
	}

	/**
	 * Getter for the field <code>anchorPoint</code>.
	 * 
	 * @return a {@link com.obroza.amusingbrick0921.drawEntity.Point} object.
	 */
	public Point getAnchorPoint() {
		return anchorPoint;
	}

	/**
	 * Setter for the field <code>anchorPoint</code>.
	 * 
	 * @param anchorPoint
	 *            a {@link com.obroza.amusingbrick0921.drawEntity.Point}
	 *            object.
	 */
	public void setAnchorPoint(Point anchorPoint) {
		// Stored by reference; the axis then passes through this object's current position.
		this.anchorPoint = anchorPoint;
	}

	/**
	 * Getter for the field <code>normal</code>.
	 * 
	 * @return a double.
	 */
	public double[] getNormal() {
		// The internal array; reverse() negates it in place.
		return normal;
	}

	/**
	 * Setter for the field <code>normal</code>.
	 * 
	 * @param normal
	 *            a double.
	 */
	public void setNormal(double[] normal) {
		// Stored as given, without the cloning and normalization the constructors apply.
		// isPointOnNormalLine compares against a unit vector, so a non-unit value changes its
		// answers.
		this.normal = normal;
	}

	/**
	 * Getter for the field <code>lineKinds</code>.
	 */
	public LineKinds getLineKinds() {
		return lineKinds;
	}

	/**
	 * Setter for the field <code>lineKinds</code>.
	 */
	public void setLineKinds(LineKinds lineKinds) {
		this.lineKinds = lineKinds;
	}

	/**
	 * 两个向量是否垂直（点积保留4位小数后为0）.
	 * 
	 * @param n1
	 *            a double.
	 * @param n2
	 *            a double.
	 * @return a boolean.
	 */
	public boolean isPerpend(double[] n1, double[] n2) {
		// The dot product is rounded to 4 decimals before the zero test. Example: 0.00004 rounds
		// to 0 and counts as perpendicular, while 0.00005 rounds to 0.0001 and does not.
		double sum = 0;
		for (int i = 0; i < 3; i++) {
			sum += n1[i] * n2[i];
		}
		sum = Math.round(sum * 10000.0) / 10000.0;
		return (sum == 0);
	}

	/**
	 * 返回通过锚点和normal的直线对象.
	 * 
	 * @return a {@link com.obroza.amusingbrick0921.drawEntity.line.LineLine}
	 *         object.
	 */
	public LineLine getNormalLine() {
		// The second point is anchor + normal, so the segment has unit length when normal does.
		Point pt2 = new Point(anchorPoint);
		pt2.shift(normal);
		return new LineLine(anchorPoint, pt2);
	}

	/**
	 * 是否垂线中的某点.
	 * 
	 * @param pt
	 *            a {@link com.obroza.amusingbrick0921.drawEntity.Point}
	 *            object.
	 * @return a boolean.
	 */
	public boolean isPointOnNormalLine(Point pt) {
		// A point at the anchor counts as on the axis. Other points must give a normalized
		// direction exactly equal to normal or its negation, with no tolerance.
		double[] coord = new double[3];
		GltMath.gltSubtractVectors(pt.getCoord(), anchorPoint.getCoord(), coord);
		if (GltMath.gltGetVectorLength(coord) == 0) {
			return true;
		}
		GltMath.gltNormalizeVector(coord);
		return ((coord[0] == normal[0] && coord[1] == normal[1] && coord[2] == normal[2]) || (coord[0] == -normal[0]
				&& coord[1] == -normal[1] && coord[2] == -normal[2]));
	}

	/**
	 * Getter for the field <code>degree</code>.
	 * 
	 * @return a double.
	 */
	public double getDegree() {
		return degree;
	}

	/**
	 * Setter for the field <code>degree</code>.
	 * 
	 * @param degree
	 *            a double.
	 */
	public void setDegree(double degree) {
		this.degree = degree;
	}

	/** {@inheritDoc} */
	@Override
	public double[] getNormalByUV(double u, double v) {
		// Rotates by degree*v about an axis through the origin along normal; anchorPoint is not
		// used here.
		Matrix matrix = new Matrix();
		boolean r = matrix.rotate2p(new double[3], normal, degree * v);
		if (!r) {
			matrix.rotate1p(normal, 0, degree * v);
		}
		Point p1 = new Point(line.center());
		p1.transform(matrix);
		double[] vNor = new double[3];
		// The normal of the plane through the origin, the axis tip and the rotated curve centre is
		// perpendicular to both the axis and the radius, which is the direction of rotation.
		GltMath.gltGetNormalVector(new double[3], normal, p1.getCoord(), vNor);

		Point pt = new Point((((ILine) line).getTangentByU(u)));
		pt.transform(matrix);
		double[] uNor = pt.getCoord();
		double[] normal2 = new double[3];
		// The returned normal is perpendicular both to that direction of rotation and to the
		// rotated tangent at u.
		GltMath.gltGetNormalVector(new double[3], vNor, uNor, normal2);
		return normal2;
	}

	/** {@inheritDoc} */
	@Override
	public Point getPointByUV(double u, double v) {
		// The point at u on the curve is swept by degree*v about its foot on the axis, and the end
		// of that arc is returned. Example: degree 360 and v=0.5 give the point half a turn away.
		ILine RevolutionlineArc = (ILine) line;
		LineLine RevolutionNormalLine = getNormalLine();
		Point RevolutionPt2 = RevolutionlineArc.getPointByU(u);
		Point RevolutionPtOnLine = GltMath.gltOnAxisLinePoint(RevolutionPt2,
				RevolutionNormalLine);
		LineArc arc = new LineArc(RevolutionPtOnLine, RevolutionPt2, degree
				* v, RevolutionNormalLine.getTangentByU(v));
		return arc.endPt();
	}

	/** {@inheritDoc} */
	@Override
	public LineClass uLine() {
		// A copy, so changing the returned curve leaves this surface unchanged.
		return (LineClass) line.clone();
	}

	/** {@inheritDoc} */
	@Override
	public LineClass vLine() {
		// The full sweep arc of the curve's start point, centred on its projection onto the axis.
		ILine RevolutionlineArc = (ILine) line;
		LineLine RevolutionNormalLine = getNormalLine();
		Point RevolutionPt2 = RevolutionlineArc.startPt();
		Point RevolutionPtOnLine = GltMath.gltOnAxisLinePoint(RevolutionPt2,
				RevolutionNormalLine);
		LineArc arc = new LineArc(RevolutionPtOnLine, RevolutionPt2, degree,
				RevolutionNormalLine.getTangentByU(0));
		return arc;
	}

}
