/*
 * Models a circular arc in 3-D as a centre, a start point, a sweep in degrees and an axis normal.
 * Points along the arc come from rotating the start point about the axis through the centre along
 * the normal. endPt, center, getp90 and getpByDeg share this rotation step and fall back to an
 * X-axis rotation when Matrix.rotate2p returns false. Corner and findCrossPoint add tangent
 * intersections, and toBSpline combines both into quadratic B-spline control points. Arcs can also
 * be built from three points via findRoundRad and findCenter; getPt1, getPtCenter and getNormal
 * hand out copies, while retPt1 and retNormal expose the live objects.
 */
package com.obroza.amusingbrick0921.drawEntity.line;

import com.obroza.amusingbrick0921.drawEntity.Entity;
import com.obroza.amusingbrick0921.drawEntity.GltMath;
import com.obroza.amusingbrick0921.drawEntity.LineClass;
import com.obroza.amusingbrick0921.drawEntity.Point;
import com.obroza.amusingbrick0921.global.EnumsMap;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import library.Matrix;

public class LineArc extends LineClass implements Serializable {
	private static final long serialVersionUID = 1L;
	/**
	 * Start of the arc; its distance from ptCenter is the radius that getRadius, getDiameter and
	 * length work from.
	 */
	Point pt1;
	Point ptCenter;// 圆心
	/**
	 * Sweep from pt1 in degrees; the value 360 is treated as a full circle by toBSpline and
	 * multiCenter.
	 */
	double degree;
	/**
	 * Rotation axis; the four-argument constructor normalizes it in place, and reverse flips its
	 * sign to run the arc backwards.
	 */
	double[] normal;

	public Entity clone() {
		LineArc line = new LineArc();
		line.setPt1((Point) this.getPt1().clone());
		line.setPtCenter((Point) this.getPtCenter().clone());
		line.setDegree(degree);
		line.setNormal(new double[] { this.getNormal()[0],
				this.getNormal()[1],
				this.getNormal()[2] });
		return line;
	}

	/**
	 * Takes pt1, centre and normal through the getters, which return fresh objects, so the new arc
	 * can be edited without touching lArc.
	 */
	public LineArc(LineArc lArc) {
		pt1 = lArc.getPt1();
		ptCenter = lArc.getPtCenter();
		degree = lArc.getDegree();
		normal = lArc.getNormal();
	}

	/**
	 * Default is a full circle of radius 10 about the origin in the XY plane, turning about +Z.
	 */
	public LineArc() {
		pt1 = new Point(10, 0, 0);
		ptCenter = new Point(0, 0, 0);
		degree = 360;
		normal = new double[] { 0, 0, 1 };
	}

	public LineArc(Point ptCenter, Point pt1, double degree, double[] normal) {
		this.setPtCenter(ptCenter);
		this.pt1 = pt1;
		this.degree = degree;
		this.normal = normal;
		// Normalizes the caller's array itself, since normal is stored without copying; the two
		// points are also kept as given.
		GltMath.gltNormalizeVector(this.normal);
	}

	public LineArc(Point pt1, Point pt2, Point pts) {// 根据三点生成圆弧，恒为小弧
		this.ptCenter = LineArc.findCenter(pt1, pt2, pts);
		this.degree = Math.toDegrees(LineArc.findRoundRad(pt1, pt2, pts));
		this.pt1 = pt1;
		this.normal = new double[3];
		this.normal = new double[3];
		// The normal is taken from pt1, pts, pt2 in that order, which fixes the turning sense used
		// when endPt rotates pt1.
		GltMath.gltGetNormalVector(pt1.getCoord(), pts.getCoord(),
				pt2.getCoord(), this.normal);
	}

	// 返回 外接框
	public double[] MinMaxXY() {
		// 取各极点
		double[][] coord = { ptCenter.getCoord(), pt1.getCoord(),
				Corner().getCoord(), endPt().getCoord() };
		// Seeds min and max from the centre, then the loop widens them with pt1, Corner and endPt,
		// in X and Y only. Example: centre origin, pt1 (10,0), 90° about +Z gives corner (10,10)
		// and end (0,10), so the result is [0,10,0,10].
		double[] minMaxXY = { coord[0][0], coord[0][0], coord[0][1],
				coord[0][1] };
		// minX, maxX, minY, maxY
		for (int i = 1; i <= 3; i++) {
			if (coord[i][0] < minMaxXY[0])
				minMaxXY[0] = coord[i][0];
			if (coord[i][0] > minMaxXY[1])
				minMaxXY[1] = coord[i][0];
			if (coord[i][1] < minMaxXY[2])
				minMaxXY[2] = coord[i][1];
			if (coord[i][1] > minMaxXY[3])
				minMaxXY[3] = coord[i][1];
		}
		return minMaxXY;
	}

	public double getDiameter() {
		double vc[] = this.ptCenter.getCoord();
		double v1[] = this.pt1.getCoord();
		double vVector[] = { vc[0] - v1[0], vc[1] - v1[1], vc[2] - v1[2] };
		double diameter = 2 * GltMath.gltGetVectorLength(vVector);
		return diameter;
	}

	public double length() {
		// Example: radius 10 and sweep 90 give π·20·90/360 = 5π, about 15.71.
		return Math.PI * getDiameter() * this.degree / 360.;
	}

	public int tessNo() {
		// Example: 36 slices per full turn and a 90° sweep give 9+1 = 10; a zero sweep gives 1,
		// which the check below raises to 2.
		int num = (int) (EnumsMap.getDoubleVal("duSlicesIn360") * (degree / 360.)) + 1;
		if (num < 2)
			num++;// 细分数至少为 2
		return num;
	}

	public Point startPt() {
		return new Point(pt1);
	}

	public Point endPt() {
		Matrix matrix = new Matrix();
		Point pEnd = new Point(pt1);
		Point pn = new Point(ptCenter);// 取法线方向上的移动点，垂直移动时不旋转
		// A zero sweep leaves the end on pt1. Otherwise pn sits one normal length from the centre,
		// and the pair cc, cn gives rotate2p its axis.
		if (degree != 0) {
			pn.shift(normal);
			double[] cc = this.ptCenter.getCoord();
			double[] cn = pn.getCoord();
			if (matrix.rotate2p(cc, cn, degree))
				pEnd.transform(matrix);
			else {
				// When rotate2p returns false, the end is turned about the X axis through the
				// centre: move the centre to the origin, apply rotateX signed by normal[0], then
				// move back.
				double[] ccMinus = new double[] { -cc[0], -cc[1], -cc[2] };
				if (normal[0] > 0)
					matrix = rotateX(degree);
				else
					matrix = rotateX(-degree);// X方向180时单独处理
				pEnd.shift(ccMinus);
				pEnd.transform(matrix);
				pEnd.shift(cc);
			}
		}
		return pEnd;
	}

	public static Matrix rotateX(double deg) {
		double[] radCosSin = { 0, 0 };
		JustifyCosSin(deg, radCosSin);
		double values[] = new double[16];
		for (int j = 1; j < 15; j++)
			values[j] = 0;
		values[15] = 1;
		values[0] = 1;
		// Index 0 stays 1 so x is unchanged, and cos and sin fill the y-z block at 5, 6, 9 and 10;
		// for 90° this puts 0 on the diagonal, 1 at 6 and -1 at 9.
		values[5] = values[10] = radCosSin[0];
		values[6] = radCosSin[1];
		values[9] = -values[6];
		return new Matrix(values);
	}

	private static void JustifyCosSin(double deg, double[] radCosSin) {
		radCosSin[0] = Math.cos(deg * (Math.PI / 180));
		radCosSin[1] = Math.sin(deg * (Math.PI / 180));
	}

	// 整体移位
	public void shift(double vector[]) {
		// A translation keeps radius, sweep and normal, so only the two points move.
		this.ptCenter.shift(vector);
		this.pt1.shift(vector);
	}

	public double[] center() {
		Matrix matrix = new Matrix();
		Point pMiddle = new Point(pt1);
		Point pn = new Point(ptCenter);// 取法线方向上的移动点，垂直移动时不旋转
		// Midpoint of the arc: pt1 turned by half the sweep, the same way endPt turns it by the
		// whole sweep; a zero sweep returns pt1's coordinates.
		if (degree == 0)
			return pMiddle.getCoord();
		else {
			pn.shift(normal);
			double[] cc = this.ptCenter.getCoord();
			double[] cn = pn.getCoord();
			if (matrix.rotate2p(cc, cn, degree / 2))
				pMiddle.transform(matrix);
			else {
				double[] ccMinus = new double[] { -cc[0], -cc[1], -cc[2] };
				if (normal[0] > 0)
					matrix = rotateX(degree / 2);
				else
					matrix = rotateX(-degree / 2);// X方向180时单独处理
				pMiddle.shift(ccMinus);
				pMiddle.transform(matrix);
				pMiddle.shift(cc);
			}
			return pMiddle.getCoord();
		}
	}

	public LineArc expand(double factor) {
		double coord1[] = this.PtCenterCoord();
		double coordOld[] = this.getPt1().getCoord();
		// The shift is factor times the radius vector, so the new start lies (1+factor) radii out;
		// radius 10 with factor 0.5 gives 15, while centre, sweep and normal stay.
		double vShift[] = new double[] { (coordOld[0] - coord1[0]) * factor,
				(coordOld[1] - coord1[1]) * factor,
				(coordOld[2] - coord1[2]) * factor, };
		LineArc lineArc = new LineArc(this);
		// retPt1 edits the copy's own start point, which the copy constructor made fresh, so this
		// arc keeps its shape.
		lineArc.retPt1().shift(vShift);
		return lineArc;
	}

	public double[] PtCenterCoord() {
		return this.ptCenter.getCoord();
	}

	public void getpcc(double[] c) {
		c = this.ptCenter.getCoord();
	}

	public void getNor(double[] nor) {
		if(nor != null) nor = normal;
	}
	public Point Corner() {
		// 从圆心到第一点为向量 p1c，单位化后用法线叉乘获得切向 d
		// mm = 半径 * tan(degree/2)
		// 获得 角点 p = p1 + 延长矢量 mp = mm * d
		double[] p = new double[] { 0, 0, 0 };
		double[] d = new double[] { 0, 0, 0 };
		double[] p1c = new double[] { 0, 0, 0 };
		double[] corner = new double[] { 0, 0, 0 };
		double[] cc = ptCenter.getCoord();
		double[] c1 = pt1.getCoord();
		GltMath.gltSubtractVectors(c1, cc, p1c);
		double rad = GltMath.gltGetVectorLength(p1c);
		GltMath.gltNormalizeVector(p1c);
		// The tangent direction is written into cc, scaled by r·tan(degree/2) and added to pt1.
		// Example: centre origin, pt1 (10,0,0), normal +Z and 90° give direction (0,1,0), length
		// 10 and corner (10,10,0). Sweeps near 180° drive the tangent factor without bound.
		GltMath.gltVectorCrossProduct(normal, p1c, cc);
		GltMath.gltScaleVector(cc,
				rad * Math.tan(degree * (Math.PI / 180) / 2));
		GltMath.gltAddVectors(c1, cc, corner);
		Point pCorner = new Point(corner);
		return pCorner;
	}

	public Point getp90() {
		Matrix matrix = new Matrix();
		Point p90 = new Point(pt1);
		Point pn = new Point(ptCenter);// 取法线方向上的移动点，垂直移动时不旋转
		pn.shift(normal);
		double[] p = new double[] { 0, 0, 0 };
		double[] d = new double[] { 0, 0, 0 };
		double[] cc = ptCenter.getCoord();
		double[] cn = pn.getCoord();
		// Same rotation as getpByDeg at a fixed 90°; unlike endPt it always rotates, since there
		// is no zero-sweep case.
		if (matrix.rotate2p(cc, cn, 90))
			p90.transform(matrix);
		else {
			double[] ccMinus = new double[] { -cc[0], -cc[1], -cc[2] };
			if (normal[0] > 0)
				matrix = rotateX(90);
			else
				matrix = rotateX(-90);// X方向180时单独处理
			p90.shift(ccMinus);
			p90.transform(matrix);
			p90.shift(cc);
		}
		return p90;
	}

	/**
	 * The parameter hides the field, so the result is pt1 turned by this angle, whatever the arc's
	 * own sweep.
	 */
	public Point getpByDeg(double degree) {
		Matrix matrix = new Matrix();
		Point pAny = new Point(pt1);
		Point pn = new Point(ptCenter);// 取法线方向上的移动点，垂直移动时不旋转
		pn.shift(normal);
		double[] p = new double[] { 0, 0, 0 };
		double[] d = new double[] { 0, 0, 0 };
		double[] cc = ptCenter.getCoord();
		double[] cn = pn.getCoord();
		if (matrix.rotate2p(cc, cn, degree))
			pAny.transform(matrix);
		else {
			double[] ccMinus = new double[] { -cc[0], -cc[1], -cc[2] };
			if (normal[0] > 0)
				matrix = rotateX(degree);
			else
				matrix = rotateX(-degree);// X方向180时单独处理
			pAny.shift(ccMinus);
			pAny.transform(matrix);
			pAny.shift(cc);
		}
		return pAny;
	}

	public void cutRound(double factor) {
		double[] cc1 = new double[] { 0, 0, 0 };
		double[] cc2 = new double[] { 0, 0, 0 };
		double[] cc1c2 = new double[] { 0, 0, 0 };
		double[] c1cc1 = new double[] { 0, 0, 0 };
		double[] cmcc1 = new double[] { 0, 0, 0 };
		double[] cc = ptCenter.getCoord();
		double[] c1 = pt1.getCoord();
		// Moves the centre in place towards the arc midpoint by factor (0 keeps it, 1 puts it on
		// the midpoint) while pt1 stays fixed. cm and cc1 are taken before setCoord changes
		// ptCenter.
		double[] cm = center();
		for (int j = 0; j < 3; j++)
			cc1[j] = cc[j] + (cm[j] - cc[j]) * factor;
		ptCenter.setCoord(cc1[0], cc1[1], cc1[2]);
		for (int j = 0; j < 3; j++) {
			cmcc1[j] = cm[j] - cc1[j];
			c1cc1[j] = c1[j] - cc1[j];
		}
		GltMath.gltNormalizeVector(c1cc1);
		GltMath.gltNormalizeVector(cmcc1);
		// The sweep becomes twice the angle at the new centre between midpoint and pt1. Example:
		// centre origin, pt1 (10,0,0), 90° about +Z and factor 0.5 give a centre near
		// (3.54,3.54,0) and a sweep of about 147°.
		double ang = 2 * Math.acos(GltMath.gltVectorDotProduct(cmcc1, c1cc1))
				* (180 / Math.PI);
		this.degree = ang;
	}

	public double getRadius() {

		double[] v1 = new double[] { 0, 0, 0 };
		double[] v2 = new double[] { 0, 0, 0 };
		double[] cv = new double[] { 0, 0, 0 };
		double[] cc = ptCenter.getCoord();
		GltMath.gltSubtractVectors(pt1.getCoord(), cc, cv);
		return GltMath.gltGetVectorLength(cv);
	}

	public void reverse() {
		// The old end becomes the start, and flipping the normal makes the same sweep run back to
		// the old start; centre and degree are kept.
		Point p3 = this.endPt();
		this.pt1 = p3;
		for (int j = 0; j < 3; j++)
			normal[j] = -normal[j];
	}

	public Point getPtCenter() {
		return new Point(ptCenter);
	}

	/**
	 * Stores the caller's Point itself, so later edits to it move this arc's centre.
	 */
	public void setPtCenter(Point ptCenter) {
		this.ptCenter = ptCenter;
	}

	public Point getPt1() {
		return new Point(pt1);
	}

	/**
	 * Hands out the stored point, so shifting it reshapes this arc, as expand relies on; getPt1
	 * returns a copy instead.
	 */
	public Point retPt1() {
		return pt1;
	}

	public void setPt1(Point pt1) {
		this.pt1 = pt1;
	}

	public double getDegree() {
		return degree;
	}

	public void setDegree(double degree) {
		this.degree = degree;
	}

	public double[] getNormal() {
		return new double[] { normal[0], normal[1], normal[2] };
	}

	/**
	 * Live array: writes through it change the rotation axis, with no normalization.
	 */
	public double[] retNormal() {
		return normal;
	}

	public void setNormal(double[] normal) {
		this.normal = new double[] { normal[0], normal[1], normal[2] };
	}

	public double[] getTangentByPoint(Point pt) {
		// Uses the plane through pt, the centre and pt moved one normal length. Its normal is
		// perpendicular to both the arc normal and the radius at pt, which is the tangent
		// direction there.
		Point pt2 = (Point) pt.clone();
		pt2.shift(this.getNormal());
		double tan[] = new double[3];
		GltMath.gltGetNormalVector(pt.getCoord(), this.PtCenterCoord(),
				pt2.getCoord(), tan);
		return tan;
	}

	public boolean equals(Object obj) {
		if (obj instanceof LineArc) {
			LineArc line2 = (LineArc) obj;
			// Start, end and centre must all match; sweep and normal count only through their
			// effect on endPt.
			return line2.startPt().equals(this.startPt())
					&& line2.endPt().equals(this.endPt())
					&& line2.ptCenter.equals(this.ptCenter);
		}
		return false;
	}

	@Override
	public Entity tf(Matrix matrix) {
		Point ptc = (Point) this.getPtCenter().tf(matrix);
		Point pts = (Point) this.getPt1().tf(matrix);
		// The normal is a direction: transforming it and the origin as points and subtracting
		// cancels any translation in the matrix. The constructor then normalizes the result.
		double pt1[] = Point.transform(matrix, this.normal);
		double pt0[] = Point.transform(matrix, new double[3]);
		double normal2[] = new double[3];
		GltMath.gltSubtractVectors(pt1, pt0, normal2);
		return new LineArc(ptc, pts, this.getDegree(), normal2);
	}

	public Point getPointByU(double u) {

		// u maps linearly onto the sweep: 0 gives pt1, 0.5 the midpoint and 1 the end.
		return this.getpByDeg(this.degree * u);
	}

	public double[] getTangentByU(double u) {
		Point pt = this.getPointByU(u);
		Point pt2 = new Point(pt);
		pt2.shift(this.getNormal());
		double tan[] = new double[3];
		GltMath.gltGetNormalVector(pt.getCoord(), this.PtCenterCoord(),
				pt2.getCoord(), tan);
		return tan;
	}

	/**
	 * Returns twice π minus the angle at ps between ps→pt1 and ps→pt2, in radians, which is the
	 * central angle of the arc through ps. A ps on either end
	 * point divides by zero.
	 */
	public static double findRoundRad(Point pt1, Point pt2, Point ps) {
		double a = GltMath.gltGetLength(pt1.getCoord(), ps.getCoord());
		double b = GltMath.gltGetLength(pt2.getCoord(), ps.getCoord());
		double c = GltMath.gltGetLength(pt1.getCoord(), pt2.getCoord());
		double valueCos = (a * a + b * b - c * c) / (2 * a * b);
		double rad = Math.acos(valueCos);
		// For ps on the arc between the ends, the angle at ps is 180° minus half the central
		// angle, so an angle of 135° gives 2·(180−135) = 90°.
		rad = 2 * (Math.PI - rad);
		return rad;
	}

	public static Point findCenter(Point pt1, Point pt2, Point ps) {
		double rad = LineArc.findRoundRad(pt1, pt2, ps);
		double v1to2[] = new double[3];
		GltMath.gltAddVectors(pt2.getCoord(), pt1.getCoord(), v1to2);
		GltMath.gltScaleVector(v1to2, 0.50);
		Point p1to2mid = new Point(v1to2);
		double vLineToArcCenter[] = new double[3];
		GltMath.gltSubtractVectors(p1to2mid.getCoord(), ps.getCoord(),
				vLineToArcCenter);
		// The centre lies on the line from ps through the chord midpoint M, at halfChord /
		// tan(rad/2) beyond M. Example: pt1 (10,0,0), pt2 (0,10,0) and ps (7.07,7.07,0) give rad
		// π/2, M (5,5,0), distance 7.07 and the origin as centre. A ps at M makes lenght00 zero.
		double lenght00 = GltMath.gltGetVectorLength(vLineToArcCenter);
		double lenght01 = GltMath.gltGetLength(p1to2mid.getCoord(),pt1.getCoord())
				/ Math.tan(rad / 2);
		double k = lenght01 / lenght00;
		for (int i = 0; i < 3; i++)
			vLineToArcCenter[i] *= k;
		Point arcCenter=new Point((Point)p1to2mid.clone());
		arcCenter.shift(vLineToArcCenter);
		return arcCenter;
	}
	
	public LineBSpline toBSpline() {
		// One quadratic segment for each started 90° of sweep, capped at four from 360° up: 45°
		// gives 1, 90° gives 2 and 200° gives 3. The cast applies to degree before the integer
		// division.
		int nArcs = ((int) degree / 90) + 1;
		if (degree >= 360) nArcs = 4;
		double dtheta = degree / nArcs;
		
		int n = nArcs * 2;
		
		// 2·nArcs+1 control points: even indices lie on the arc, and odd ones at the tangent
		// intersection between their neighbours.
		Point[] pW = new Point[n + 1];	// 结果控制顶点数组
		
		// P0 
		// 圆弧起点，也是第一段样条曲线的起点
		double[] xNor = new double[3];
		GltMath.gltSubtractVectors(pt1.getCoord(), PtCenterCoord(), xNor);
		double[] yNor = new double[3];
		// yNor is perpendicular to both normal and xNor and is scaled to the radius, so centre +
		// cos·xNor + sin·yNor traces the circle starting at pt1.
		GltMath.gltGetNormalVector(new double[3], normal, xNor, yNor);
		GltMath.gltScaleVector(yNor, this.getRadius());		// 局部系的y方向向量
		
		Point p0 = new Point(pt1); 
		pW[0] = p0;
		
		int index = 0;
		double angle = 0;
		for (int i = 1; i <= nArcs; i++) {	// 第一圈是一段，点数应是 0 1 2，所以是偶数
			angle += dtheta;
			double rad = Math.toRadians(angle);
			// P2
			// 在圆弧上，从圆弧起始点旋转 angle
			double[] p2c = PtCenterCoord();	// 先复制出来再改变
			GltMath.gltAddVectors(p2c, GltMath.ScaleVector(Math.cos(rad), xNor), p2c);
			GltMath.gltAddVectors(p2c, GltMath.ScaleVector(Math.sin(rad), yNor), p2c);
			Point p2 = new Point(p2c);
			pW[index + 2] = new Point(p2);
			
			// P1
			// 角点
			// P0, p2的切线交点
			Point p1 = findCrossPoint(angle - dtheta, dtheta / 2);
			pW[index + 1] = p1;
			
			index += 2;
		}
		
		// Knot count is control points plus degree plus one. Three 0s and three 1s clamp the ends,
		// and each inner joint at i/nArcs is doubled; nArcs 2 gives 0,0,0,.5,.5,1,1,1, and nArcs 1
		// falls to the default with no inner knots.
		double[] uKnot = new double[n + 3 + 1];
		int pDegree;
		// 织节点
		for (int i = 0; i < 3; i++) {
			uKnot[i] = 0;
			uKnot[i + n + 1] = 1;
		}
		switch (nArcs) {
		case 2: 
			pDegree = 2;
			uKnot[4] = 1 / 2.;
			uKnot[3] = 1 / 2.;
			break;
		case 3:
			pDegree = 2;
			uKnot[4] = 1 / 3.;
			uKnot[3] = 1 / 3.;
			uKnot[6] = 2 / 3.;
			uKnot[5] = 2 / 3.;
			break;
		case 4:
			pDegree = 2;
			uKnot[4] = 1 / 4.;
			uKnot[3] = 1 / 4.;
			uKnot[6] = 1 / 2.;
			uKnot[5] = 1 / 2.;
			uKnot[8] = 3 / 4.;
			uKnot[7] = 3 / 4.;
			break;
		default: pDegree = 2;
		
		}
		
		return new LineBSpline(pW, uKnot, pDegree);
	}
	
	private Point findCrossPoint(double startDeg, double theta) {
		double rad = Math.toRadians(theta);
		// Tangents at startDeg and startDeg+2·theta meet on the bisecting radius at r/cos(theta),
		// so the midpoint is pushed out by that ratio minus one. For r 10 and theta 45° that gives
		// 14.14, a push of 0.414 radii.
		double radiu = getRadius() / Math.cos(rad);
		Point pMid = getpByDeg(startDeg + theta);
		double[] nor = new double[3];
		GltMath.gltSubtractVectors(pMid.getCoord(), PtCenterCoord(), nor);
		GltMath.gltScaleVector(nor, radiu / getRadius() - 1);
		pMid.shift(nor);
		return pMid; 
	}

	@Override
	public double[] multiCenter() {
		List<Point> pts = new ArrayList<Point>();
		int num = EnumsMap.getIntVal("iCurvePoint");
		// A full circle asks tessCo for num+1 points and keeps the first num−1. An open arc asks
		// for num+2 and keeps entries 1 to num, dropping the first, so num 5 returns 15 x,y,z
		// values.
		tessCo(degree == 360 ? num + 1 : num + 2, pts);
		if(degree == 360){
			double[] centers = new double[(num - 1) * 3];
			for (int i = 0; i < num - 1; i++) {
				double[] coord = pts.get(i).getCoord();
				centers[i * 3] = coord[0];
				centers[i * 3 + 1] = coord[1];
				centers[i * 3 + 2] = coord[2];
			}
			return centers;
		}
		double[] centers = new double[num * 3];
		for (int i = 0; i < num; i++) {
			double[] coord = pts.get(i + 1).getCoord();
			centers[i * 3] = coord[0];
			centers[i * 3 + 1] = coord[1];
			centers[i * 3 + 2] = coord[2];
		}
		return centers;
	};
}
