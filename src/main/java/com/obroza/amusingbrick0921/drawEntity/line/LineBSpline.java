/*
 * Represents a NURBS curve, which is a plain B-spline when every weight is 1, by control points
 * lPoints, knot vector allKnot, weights allWeight and degree pDegree. These four must agree, with
 * the knot count equal to points + degree + 1. A point is evaluated as findSpan locates the knot
 * span, basisFuns gives the p + 1 nonzero basis values, and curvePoint blends the weighted control
 * points. Tangents take the same route through derBasisFuns and getAdersAndWders in homogeneous
 * coordinates. Static helpers build clamped uniform knots and perform global interpolation, and
 * toCurveNpt cuts the curve into pieces of degree pDegree.
 */
package com.obroza.amusingbrick0921.drawEntity.line;

import com.obroza.amusingbrick0921.component.EColor;
import com.obroza.amusingbrick0921.drawEntity.Entity;
import com.obroza.amusingbrick0921.drawEntity.GltMath;
import com.obroza.amusingbrick0921.drawEntity.LineClass;
import com.obroza.amusingbrick0921.drawEntity.Point;
import com.obroza.amusingbrick0921.global.EnumsMap;

import java.util.ArrayList;
import java.util.List;

import javax.microedition.khronos.opengles.GL10;

import library.Matrix;

/**
 * 封装了B样条 画B样条
 */
public class LineBSpline extends LineClass {

	private static final long serialVersionUID = 1L;
	private int pDegree = 2;
	private Point[] lPoints;
	private double[] allKnot;
	private double[] allWeight;

	/**
	 * Default curve: five control points, degree 2, knots [0,0,0,1/3,2/3,1,1,1] and unit weights.
	 */
	public LineBSpline() {
		super();
		this.lPoints = new Point[] { new Point(), new Point(20, 0, 0),
				new Point(20, 0, 20), new Point(40, 0, 20),
				new Point(40, 0, 40) };
		this.pDegree = 2;
		allKnot = getUniformKnots(lPoints.length, pDegree);
		createUnitWeights(lPoints.length);
	}

	public LineBSpline(LineBSpline bSpline) {
		super();
		// Deep copy: the knot and weight arrays are cloned and each control point is copied, so
		// later edits to one curve leave the other alone.
		pDegree = bSpline.getPDegree();
		allWeight = bSpline.getAllWeight().clone();
		allKnot = bSpline.getAllKnot().clone();
		Point[] ptsPoints = bSpline.getlPoints();
		lPoints = new Point[ptsPoints.length];
		for (int i = 0; i < ptsPoints.length; i++) {
			lPoints[i] = new Point(ptsPoints[i]);
		}
	}

	public LineBSpline(Point[] points, int p) {
		super();
		int i;
		lPoints = new Point[points.length];
		for (i = 0; i < points.length; i++) {
			lPoints[i] = new Point(points[i]);
		}
		// Plain B-spline of degree p, with clamped uniform knots and every weight 1.
		allKnot = getUniformKnots(points.length, p);
		allWeight = new double[points.length];
		for (i = 0; i < allWeight.length; i++) {
			allWeight[i] = 1;
		}
		this.pDegree = p;
	}

	/**
	 * 构造方法
	 * 
	 * @param points
	 *            控制点
	 * @param U
	 *            结点矢量
	 * @param pDegree
	 *            p次
	 */
	public LineBSpline(Point[] points, double[] U, int pDegree) {
		super();
		this.allKnot = GltMath.gltDeepCopyVector(U);
		// 默认权重为1
		createUnitWeights(points.length);
		this.lPoints = new Point[points.length];
		for (int i = 0; i < points.length; i++) {
			lPoints[i] = new Point(points[i]);
		}
		this.pDegree = pDegree;
	}

	/**
	 * 构造NURBS曲线
	 * 
	 * @param points
	 *            控制点集
	 * @param U
	 *            节点矢量
	 * @param W
	 *            权重
	 */
	public LineBSpline(Point[] points, double[] U, double[] W) {
		super();
		this.allKnot = GltMath.gltDeepCopyVector(U);
		this.allWeight = W.clone();
		this.lPoints = new Point[points.length];
		for (int i = 0; i < points.length; i++) {
			lPoints[i] = new Point(points[i]);
		}
		// Degree comes from the array lengths, so 5 points with 8 knots give 8 - 5 - 1 = 2.
		// lPoints must be assigned first because getPDegreeByKnots reads its length.
		pDegree = getPDegreeByKnots(U);
	}

	/**
	 * 构造NURBS曲线
	 * 
	 * @param points
	 *            点阵
	 * @param U
	 *            节点
	 * @param W
	 *            权重
	 * @param degree
	 *            次数
	 */
	public LineBSpline(Point[] points, double[] U, double[] W, int degree) {
		super();
		this.allKnot = GltMath.gltDeepCopyVector(U);
		this.allWeight = W.clone();
		this.lPoints = new Point[points.length];
		for (int i = 0; i < points.length; i++) {
			lPoints[i] = new Point(points[i]);
		}
		pDegree = degree;
	}

	/**
	 * 得到准均匀的节点向量
	 */
	public static double[] getUniformKnots(int pointLength, int p_Degree) {
		// The first p + 1 entries stay 0, the last p + 1 are set to 1, and the pointLength - p - 1
		// inner knots are evenly spaced. For 5 points at degree 2, m = 3 and the knots are
		// [0,0,0,1/3,2/3,1,1,1].
		double[] knot = new double[pointLength + p_Degree + 1];
		int m = pointLength - p_Degree;
		for (int i = 1; i < m; i++) {
			knot[p_Degree + i] = (double) i / m;
		}
		for (int i = pointLength; i < knot.length; i++) {
			knot[i] = 1;
		}
		return knot;
	}

	/**
	 * 节点向量求p次
	 */
	private int getPDegreeByKnots(double[] uKnots) {
		return uKnots.length - lPoints.length - 1;
	}

	@Override
	public Point getPointByU(double u) {
		int n = lPoints.length - 1;
		return curvePoint(n, pDegree, u);
	}

	@Override
	public int tessNo() {
		/*
		 * 当次数为1时，返回控制点数，否则就正常返回默认值
		 */
		return pDegree == 1 ? lPoints.length : EnumsMap
				.getIntVal("iuCurveSegmentPoints");
	}

	@Override
	public void reverse() {
		// Points and weights are reversed together, and the knots are mirrored as u -> 1 - u in
		// reverse order, so the same shape is traced from the other end when the knots span 0 to
		// 1. For example, [0,0,0,0.25,1,1,1] becomes [0,0,0,0.75,1,1,1].
		int n = lPoints.length - 1;
		Point[] p2s = new Point[n + 1];
		double[] weight = new double[n + 1];
		int i;
		for (i = 0; i < n + 1; i++) {
			p2s[i] = lPoints[n - i];
			weight[i] = allWeight[n - i];
		}
		int kLength = allKnot.length;
		double[] uknot = new double[kLength];
		for (i = 0; i < kLength; i++) {
			uknot[i] = 1 - allKnot[kLength - i - 1];
		}
		lPoints = p2s;
		allWeight = weight;
		allKnot = uknot;
	}

	@Override
	public Point startPt() {
		// A copy of the first control point; with clamped knots, such as those from
		// getUniformKnots, it coincides with the curve's start.
		return new Point(this.lPoints[0]);
	}

	@Override
	public Point endPt() {
		return new Point(this.lPoints[this.lPoints.length - 1]);
	}

	@Override
	public double[] getTangentByU(double u) {
		int d = 1;
		double[] tan = new double[3];
		// AWders[0] holds the weighted numerator A(u) with the weight w(u) in slot 3, and
		// AWders[1] holds their first derivatives. The loop applies the rational derivative rule:
		// ck[0] = A / w is the point, and ck[1] = (A' - w' * ck[0]) / w is the derivative, whose
		// xyz part becomes the normalized tangent.
		double[][] AWders = getAdersAndWders(u, d);
		double[][] ck = new double[2][4];
		int k;
		int[][] bin = GltMath.binomialTable(d);
		for (k = 0; k <= d; k++) {
			double[] v = AWders[k];
			for (int i = 1; i <= k; i++) {
				double wder = v[3];
				int binNum = bin[k][i];
				double[] temp = ck[k - i].clone();
				GltMath.gltScaleVector(temp, binNum * wder);
				GltMath.gltSubtractVectors(v, temp, v);
			}
			ck[k] = GltMath.ScaleVector(1 / AWders[0][3], v);
		}
		for (int i = 0; i < 3; i++) {
			tan[i] = ck[1][i];
		}
		GltMath.gltNormalizeVector(tan);
		return tan;
	}

	/**
	 * 非零基函数的前d个导数
	 * 
	 * @param i
	 *            参数u所在的第i段曲线
	 * @param u
	 *            参数u
	 */
	public static double[][] derBasisFuns(int i, double u, int p, int dTimes,
			double[] Uknot) {
		// ders[k][j] is the k-th derivative of the j-th nonzero basis function on span i; dTimes
		// must not exceed p, since ders has p + 1 rows.
		double[][] ders = new double[p + 1][p + 1];
		int r;
		int j;
		int rk;
		int pk;
		int j1;
		int j2;
		int k;
		double[][] ndu = new double[p + 1][p + 1];
		double save;
		double[] left = new double[p + 1];
		double[] right = new double[p + 1];
		double temp;
		double d;
		int k1 = 0;
		int k2 = 1;
		double[][] a = new double[p + 1][p + 1];
		// ndu holds basis values in its upper triangle and the knot differences right + left in
		// its lower triangle, built by the same recurrence as basisFuns.
		ndu[0][0] = 1.0;
		for (j = 1; j <= p; j++) {
			left[j] = u - Uknot[i + 1 - j];
			right[j] = Uknot[i + j] - u;
			save = 0.0;
			for (r = 0; r < j; r++) {
				ndu[j][r] = right[r + 1] + left[j - r];
				temp = ndu[r][j - 1] / ndu[j][r];
				ndu[r][j] = right[r + 1] * temp + save;
				save = left[j - r] * temp;
			}
			ndu[j][j] = save;
		}
		for (j = 0; j <= p; j++) {
			ders[0][j] = ndu[j][p];
		}
		// For each function r, two rows of a alternate through k1 and k2, holding the coefficients
		// of the previous and current derivative order; these are combined with ndu's values into
		// ders[k][r].
		for (r = 0; r <= p; r++) {
			k1 = 0;
			k2 = 1;
			a[0][0] = 1.0;
			for (k = 1; k <= dTimes; k++) {
				d = 0.0;
				rk = r - k;
				pk = p - k;
				if (r >= k) {
					a[k2][0] = a[k1][0] / ndu[pk + 1][rk];
					d = a[k2][0] * ndu[rk][pk];
				}
				if (rk >= -1) {
					j1 = 1;
				} else {
					j1 = -rk;
				}
				if (r - 1 <= pk) {
					j2 = k - 1;
				} else {
					j2 = p - r;
				}
				for (j = j1; j <= j2; j++) {
					a[k2][j] = (a[k1][j] - a[k1][j - 1]) / ndu[pk + 1][rk + j];
					d += a[k2][j] * ndu[rk + j][pk];
				}
				if (r <= pk) {
					a[k2][k] = -a[k1][k - 1] / ndu[pk + 1][r];
					d += a[k2][k] * ndu[r][pk];
				}
				ders[k][r] = d;
				j = k1;
				k1 = k2;
				k2 = j;
			}
		}
		// Multiplies row k by p!/(p-k)!, so for p = 2 the first and second derivatives are both
		// scaled by 2.
		r = p;
		for (k = 1; k <= dTimes; k++) {
			for (j = 0; j <= p; j++) {
				ders[k][j] *= r;
			}
			r *= (p - k);
		}
		return ders;
	}

	/**
	 * B样条曲线权重
	 */
	private void createUnitWeights(int lengthN) {
		allWeight = new double[lengthN];
		for (int i = 0; i < lengthN; i++) {
			allWeight[i] = 1;
		}
	}

	/**
	 * 返回两类结点线性组合的数组
	 */
	private double[][] getAdersAndWders(double u, int d) {
		int k;
		// Each active control point becomes (x, y, z, 1), is scaled by its weight and the k-th
		// basis derivative, and is summed in, so row k is the k-th derivative of (w*x, w*y, w*z,
		// w). The derivative order is capped at pDegree.
		int n = lPoints.length - 1;
		double[][] ck = new double[Math.min(d, pDegree) + 1][4];
		int span = LineBSpline.findSpan(n, pDegree, u, allKnot);
		double[][] nders = LineBSpline.derBasisFuns(span, u, pDegree,
				Math.min(d, pDegree), allKnot);
		for (k = 0; k <= Math.min(d, pDegree); k++) {
			for (int j = 0; j <= pDegree; j++) {
				double[] coord2 = lPoints[span - pDegree + j].getCoord();
				double[] coord = new double[] { coord2[0], coord2[1],
						coord2[2], 1 };
				GltMath.gltScaleVector(coord, nders[k][j]
						* allWeight[span - pDegree + j]);
				double[] add = new double[4];
				GltMath.gltAddVectors(coord, ck[k], add);
				ck[k] = add;
			}
		}
		return ck;
	}

	@Override
	public Entity clone() {
		// Uses the NURBS constructor, which copies points, knots and weights and infers the degree
		// from the knot length.
		return new LineBSpline(lPoints, allKnot, allWeight);
	}

	private void drawSide(GL10 gl, EColor color, float size) {
		// Draws the control polygon as straight segments between consecutive control points, not
		// the curve itself.
		for (int i = 0; i < lPoints.length - 1; i++) {
			Point p1 = lPoints[i];
			Point p2 = lPoints[i + 1];
			LineLine line = new LineLine(p1, p2);
			line.drawEntity(gl, color, size);
		}
	}

	@Override
	public void shift(double[] d) {
		for (Point p : this.lPoints) {
			p.shift(d);
		}
	}

	@Override
	public Entity tf(Matrix matrix) {
		// Only the control points are transformed; knots, weights and degree pass through
		// unchanged and are copied by the constructor, leaving this curve as it was.
		Point[] points = new Point[lPoints.length];
		for (int i = 0; i < lPoints.length; i++) {
			points[i] = (Point) lPoints[i].tf(matrix);
		}
		return new LineBSpline(points, allKnot, allWeight, pDegree);
	}

	/**
	 * 确定节点所在的区域，返回所在的区域 返回值为区间的下标
	 * 
	 * @param n
	 *            -- > length of points -1 即n
	 * @param p
	 *            -- > 度数
	 * @param u
	 *            -- > 节点位置
	 * @param U
	 *            -- > 节点向量
	 * @return 下标
	 */
	public static int findSpan(int n, int p, double u, double[] U) {
		// A u equal to the last knot of the valid range is placed in span n, so the end parameter
		// still lands in a span of nonzero length. With knots [0,0,0,1/3,2/3,1,1,1], n = 4 and p =
		// 2, u = 1 returns 4 here.
		if (u == U[n + 1]) {
			return n;
		}
		// Binary search between p and n + 1 for U[mid] <= u < U[mid + 1]. With the knots above, u
		// = 0.5 first tries mid = 3, where 1/3 <= 0.5 < 2/3, so it returns 3.
		int low = p;
		int mid;
		int high = n + 1;
		mid = (low + high) / 2;
		while (u < U[mid] || u >= U[mid + 1]) {
			if (u < U[mid]) {
				high = mid;
			} else {
				low = mid;
			}
			mid = (low + high) / 2;
		}
		return mid;
	}

	/**
	 * 计算u在区间i上的p次基函数值
	 * 
	 * @param i
	 *            --> 所在区间的索引下标（findSpan函数得到的mid)
	 * @param u
	 *            --> 所在区间的位置
	 * @param p
	 *            --> 度数
	 * @param U
	 *            --> 所有的结点 [0,0,0,0,...,1,1,1,1]
	 * @return 局部的p次基函数
	 */
	public static double[] basisFuns(int i, double u, int p, double[] U) {
		double[] N = new double[p + 1];
		double[] left = new double[p + 1];
		double[] right = new double[p + 1];
		// Builds the p + 1 nonzero values N[i-p..i] by a triangular recurrence that raises the
		// degree by one per j; a zero denominator from repeated knots counts as 0. With the knots
		// above, i = 3 and u = 0.5 give [0.125, 0.75, 0.125], which sum to 1.
		N[0] = 1.0;
		for (int j = 1; j < p + 1; j++) {
			left[j] = u - U[i + 1 - j];
			right[j] = U[i + j] - u;
			double saved = 0.0;
			for (int r = 0; r < j; r++) {
				double downNum = right[r + 1] + left[j - r];
				double d = 0.0;
				if (downNum == 0.0) {
					d = 0.0;
				} else
					d = N[r] / downNum;
				N[r] = saved + right[r + 1] * d;
				saved = left[j - r] * d;
			}
			N[j] = saved;
		}
		return N;
	}

	/**
	 * 计算曲线上参数u对应的曲线上的点
	 * 
	 * @param n
	 *            --> points.lenght -1
	 * @param p
	 *            -- > 度数
	 * @param u
	 *            -- > u的参数
	 */
	private Point curvePoint(int n, int p, double u) {
		// Divides the weighted sum of the p + 1 active control points by the sum of their weighted
		// basis values. On the default curve at u = 0.5 this is 0.125*(20,0,0) + 0.75*(20,0,20) +
		// 0.125*(40,0,20) = (22.5,0,17.5).
		int span = LineBSpline.findSpan(n, p, u, allKnot);
		double[] N = LineBSpline.basisFuns(span, u, p, allKnot);
		double[] c = new double[3];
		double w;
		double wSum = 0;
		for (int i = 0; i < p + 1; i++) {
			double[] coord = lPoints[span - p + i].getCoord();
			w = allWeight[span - p + i];
			GltMath.gltScaleVector(coord, N[i] * w);
			GltMath.gltAddVectors(c, coord, c);
			wSum += (N[i] * w);
		}
		GltMath.gltScaleVector(c, (1.0 / wSum));
		return new Point(c);
	}

	public Point[] getlPoints() {
		return lPoints;
	}

	public void setlPoints(Point[] lPoints) {
		this.lPoints = lPoints;
	}

	public int getPDegree() {
		return pDegree;
	}

	public void setP_Degee(int p_Degree) {
		this.pDegree = p_Degree;
	}

	public double[] getAllKnot() {
		return allKnot;
	}

	public void setAllKnot(double[] allKnot) {
		this.allKnot = allKnot;
	}

	public double[] getAllWeight() {
		return allWeight;
	}

	public void setAllWeight(double[] allWeight) {
		this.allWeight = allWeight;
	}

	/**
	 * 节点插入
	 */
	@SuppressWarnings("unused")
	private int curveKnotIns(int np, int p, double[] UP, double[] Pw,
			double u, int k, int s, int r, double[] UQ, double[] Qw) {
		int i;
		int mp = np + p + 1;
		int nq = np + r;
		double[] Rw = new double[p + 1];
		for (i = 0; i <= k; i++) {
			UQ[i] = UP[i];
		}
		for (i = 1; i <= r; i++) {
			UQ[k + i] = u;
		}
		for (i = k + 1; i <= mp; i++) {
			UQ[r + 1] = UP[i];
		}
		for (i = 0; i <= k - p; i++) {
			Qw[i] = Pw[i];
		}
		for (i = k - s; i <= mp; i++) {
			Qw[i + r] = Pw[i];
		}
		for (i = 0; i <= p - s; i++) {
			Rw[i] = Pw[k - p + i];
		}
		return nq;
	}

	public static double[][] curveInterp(double[][] Q, int p) {
		int i;
		int j;
		// Solves for n + 1 control points so the degree-p curve passes through each data point
		// Q[i] at parameter uk[i]. The first and last rows are fixed at 1, so the curve starts at
		// Q[0] and ends at Q[n], and each middle row holds the p + 1 basis values in columns span
		// - p to span. The inverse times Q gives one control point per row.
		int n = Q.length - 1;
		int m = n + p + 1;
		double[] uk;
		double[] U;
		U = new double[m + 1];
		uk = computerUK(Q);
		computerKnotU(uk, U, p, m);
		double[][] Nip = new double[n + 1][p + 1];
		for (i = 0; i <= n; i++) {
			int span = findSpan(n, p, uk[i], U);
			Nip[i] = basisFuns(span, uk[i], p, U);
		}
		double[][] matrix = new double[n + 1][n + 1];
		matrix[0][0] = 1;
		matrix[n][n] = 1;
		for (i = 1; i < n; i++) {
			int span = findSpan(n, p, uk[i], U);
			for (j = 0; j <= p; j++) {
				matrix[i][j + span - p] = Nip[i][j];
			}
		}
		double[][] inverse = GltMath.invertM(matrix);
		double P[][] = GltMath.matrixCrossMatrix(inverse, Q);
		return P;
	}

	/**
	 * 获得节点向量
	 * 
	 * @param uk
	 *            参数值
	 * @param U
	 *            　节点向量
	 */
	private static void computerKnotU(double[] uk, double[] U, int p, int m) {
		int i;
		int j;
		// Knot averaging: each inner knot is the mean of p consecutive parameters, so p = 2 with
		// uk = [0, 0.2, 0.6, 1] gives U[3] = (0.2 + 0.6) / 2 = 0.4. The first p + 1 knots keep
		// their default 0, and the last p + 1 are set to 1.
		int n = m - p - 1;
		for (j = 1; j <= n - p; j++) {
			double ui = 0.0;
			for (i = j; i <= j + p - 1; i++) {
				ui += uk[i];
			}
			U[j + p] = ui / p;
		}
		for (i = m - p; i <= m; i++) {
			U[i] = 1.0;
		}
	}

	/**
	 * 得到参数u(形参)，采用弦长参数法
	 * 
	 * @param Q
	 *            控制点
	 * @return 参数u
	 */
	private static double[] computerUK(double[][] Q) {
		double[] distenct;
		// Chord-length parameters: each uk[i] is the running share of the total polyline length up
		// to Q[i], with uk[0] left at 0 and uk[n] set to 1. The points (0,0,0), (1,0,0) and
		// (3,0,0) give distances 1 and 2 with total 3, so uk = [0, 1/3, 1].
		int n = Q.length - 1;
		distenct = new double[n];
		for (int i = 1; i <= distenct.length; i++) {
			distenct[i - 1] = GltMath.gltGetLength(Q[i], Q[i - 1]);
		}
		double d = 0.0;
		for (int i = 0; i < distenct.length; i++) {
			d += distenct[i];
		}
		double uk[] = new double[n + 1];
		uk[n] = 1;
		for (int i = 1; i < n; i++) {
			uk[i] = uk[i - 1] + distenct[i - 1] / d;
		}
		return uk;
	}

	/**
	 * 转成N段p次曲线，N = (控制点数-1)/p
	 * 
	 * @return N段p次曲线（N为int类型)
	 */
	public LineCurveNPoints[] toCurveNpt() {
		// Makes (points - 1) / pDegree pieces, with integer division dropping any remainder. It
		// samples pDegree * slice + 1 points through tessCo and gives each piece pDegree + 1
		// consecutive samples, so neighbouring pieces share an end sample. Five points at degree 2
		// give two pieces, from samples 0-2 and 2-4.
		int num = this.lPoints.length;
		int slice = (num - 1) / this.pDegree;
		LineCurveNPoints[] curves = new LineCurveNPoints[slice];
		List<Point> pts = new ArrayList<Point>();
		tessCo(pDegree * slice + 1, pts);
		for (int i = 0; i < slice; i++) {
			Point[] ptDegree = new Point[pDegree + 1];
			for (int j = 0; j <= pDegree; j++) {
				ptDegree[j] = pts.get(pDegree * i + j);
			}
			curves[i] = new LineCurveNPoints(ptDegree);
			curves[i].setPDegree(pDegree);
		}
		return curves;
	}

}
