/*
 * Models a rational B-spline: control points lPoints, degree pDegree, one weight per control
 * point, and a knot vector. Curve points come from LineBSpline span and basis functions combined
 * as a weighted average. Length, tessellation, divide and toCurveNpt all build on sampling u
 * evenly from 0 to 1. reverse mirrors the knots with 1-k, so the parameter range is treated as
 * 0..1.
 */
package com.obroza.amusingbrick0921.drawEntity.entity2d;

import com.obroza.amusingbrick0921.drawEntity.GltMath;
import com.obroza.amusingbrick0921.drawEntity.Point2D;
import com.obroza.amusingbrick0921.drawEntity.line.LineBSpline;
import com.obroza.amusingbrick0921.global.EnumsMap;

import java.util.ArrayList;
import java.util.List;


public class LineBSpline2D extends Entity2D implements ILine2D {

	private static final long serialVersionUID = 1L;
	/**
	 * weight is indexed by control point, so it must match lPoints in length.
	 */
	private int pDegree;
	private double[] weight;
	private double[] knots;

	public LineBSpline2D() {
			lPoints = new Point2D[]{new Point2D(),new Point2D(1.0,1.0),new Point2D(2.0,2.0),new Point2D(2.0,4),new Point2D(4.0,4)};
			pDegree  = 2;
			weight = new double[]{1.0,1.0,1.0,1.0,1.0};
			knots = LineBSpline.getUniformKnots(lPoints.length,pDegree);
	}

	
	public LineBSpline2D(LineBSpline2D bSpline) {
		this.pDegree = bSpline.getpDegree();
		this.knots = GltMath.gltDeepCopyVector(bSpline.getKnots());
		this.weight = GltMath.gltDeepCopyVector(bSpline.getWeight());
		Point2D[] ptsPoints =  bSpline.getlPoints();
		this.lPoints = new Point2D[ptsPoints.length];
		for (int i = 0; i < ptsPoints.length; i++) {
			this.lPoints[i] = new Point2D(ptsPoints[i]);
		}
	}	
	public LineBSpline2D( Point2D[] pts,double[] knots,double[] weights){
		int n = pts.length-1;
		// The knot count is n+p+2, so p = knots - n - 2; 5 points with 8 knots give degree 2.
		this.pDegree = knots.length-n-2;
		this.lPoints = new Point2D[pts.length];
		for(int i= 0;i<pts.length;i++){
			this.lPoints[i] = new Point2D(pts[i]);
		}
		this.knots = knots.clone();
		this.weight =  weights.clone();
	}
	public LineBSpline2D(Point2D[] pts) {
		lPoints = new Point2D[pts.length];
		for (int i = 0; i < pts.length; i++) {
			lPoints[i] = new Point2D(pts[i]);
		}
		// Degree is count minus one, one span over all points; the loop sets every weight to 1.
		pDegree  = pts.length-1;
		knots = LineBSpline.getUniformKnots(lPoints.length,pDegree);
		weight = new double[lPoints.length];
		for (int i = 0; i <= pDegree; i++) {
			weight[i]= 1;
		}
	}
	public LineBSpline2D(Point2D[] pts,int degree) {
		lPoints = new Point2D[pts.length];
		for (int i = 0; i < pts.length; i++) {
			lPoints[i] = new Point2D(pts[i]);
		}
		pDegree  = degree;
		knots = LineBSpline.getUniformKnots(lPoints.length,pDegree);
		weight = new double[lPoints.length];
		for (int i = 0; i < lPoints.length; i++) {
			weight[i]= 1;
		}
	}
	@Override
	public double length() {
		List<Point2D> listp = new ArrayList<Point2D>();
		tessCo(tessNo(), listp);
		double l = 0;
		for (int i = 0; i < tessNo()-1; i++) {
			LineLine2D line = new LineLine2D(listp.get(i), listp.get(i+1));
			l = l + line.length();
		}
		return l;
	}

	@Override
	public void tessCo(int num, List<Point2D> listP) {
		for (int i = 0; i < num; i++) {
			listP.add(getPointByU((double) i / (num- 1)));
		}

	}
	@Override
	public int tessNo() {
		// Degree 1 samples once per control point. Otherwise the value is
		// iuCurveSegmentPoints*(count-1)/degree with integer division; 5 points, degree 2 and a
		// setting of 10 give 20.
		return (pDegree==1) ? lPoints.length:EnumsMap.getIntVal("iuCurveSegmentPoints")*(lPoints.length-1)/pDegree;
	}
	@Override
	public int tessNo2D() {
		return tessNo();
	}
	
	/**
	 * Sums N[i]*w*P over the pDegree+1 nonzero basis functions at the span, then divides by the
	 * summed N[i]*w.
	 */
	public Point2D getPointByU(double u){
		int n = lPoints.length-1;
		int span = LineBSpline.findSpan(n, pDegree, u, knots);
		double[] N = LineBSpline.basisFuns(span,u,pDegree,knots);
		double[] c = {0.0,0.0};
		double wSum = 0;
		for (int i = 0; i <= pDegree; i++) {
			double[] coord = lPoints[span-pDegree+i].getCoord();
			double w = weight[span-pDegree+i];
			double[] c2 =GltMath.ScaleVector(N[i]*w, coord);
			GltMath.gltAddVectors(c, c2, c);
			wSum+=N[i]*w;
		}
		GltMath.gltScaleVector(c, 1.0/wSum);
		return new Point2D(c);
	}

	@Override
	public void reverse() {
		int n = lPoints.length-1;
		Point2D[] p2s = new Point2D[n+1];
		double[] weight = new double[n+1];
		double[] uknot = new double[knots.length];
		for (int i = 0; i < n+1; i++) {
			p2s[i] = lPoints[n-i];
			weight[i] = this.weight[n-i];
		}
		// new[i] = 1 - old[last-i]; knots [0,0,0,0.3,1,1,1] become [0,0,0,0.7,1,1,1].
		for (int i = 0; i < knots.length; i++) {
			uknot[i] = 1-knots[knots.length-1-i];
		}
		this.lPoints = p2s;
		this.weight = weight;
		this.knots = uknot;
	}

	@Override
	public Point2D StartPt() {
		return new Point2D(lPoints[0]);
	}

	@Override
	public Point2D EndPt() {
		return new Point2D(lPoints[lPoints.length-1]);
	}

	@Override
	public Entity2D Clone() {
		
		return new LineBSpline2D(this);
	}

	@Override
	public void Shift(double[] d) {
		for(Point2D point2d:lPoints){
			point2d.Shift(d);
		}

	}

	@Override
	public double[] Center() {
		return getPointByU(0.5).getCoord();
	}

	@Override
	public Point2D[] getlPoints() {
		return lPoints;
	}

	@Override
	public void setlPoints(Point2D[] lPoints) {
		// Stores the array without touching knots or weights, so their lengths stay as they were.
		this.lPoints = lPoints;	
	}

	public int getpDegree() {
		return pDegree;
	}

	public void setpDegree(int pDegree) {
		this.pDegree = pDegree;
		// Replaces any custom knots with uniform ones.
		knots = LineBSpline.getUniformKnots(lPoints.length,pDegree);
	}

	public double[] getWeight() {
		return weight;
	}
	public void setWeight(double[] weight) {
		this.weight = weight;
	}
	public double[] getKnots() {
		return knots;
	}
	public void setKnots(double[] knots) {
		this.knots = knots;
	}
	@Override
	public Point2D[] divide() {
		Point2D[] pts;
		int num = lPoints.length;
		// With 7 or more control points the control polygon is split. An even count of 8 gives
		// points 0-3, two copies of the u=0.5 curve point, then points 4-7. An odd count of 7
		// gives points 0-3 and 3-6, with the shared point copied.
		if (num>=7) {
			int half  = (num+1)/2;
			pts = new Point2D[num+1];
			if (num%2==0) {
				double[] ptM = Center();
				pts = new Point2D[num+2];
				for (int i = 0; i < half; i++) {
					pts[i] = lPoints[i];
					pts[i+half+2] = lPoints[i+half];
				}
				pts[half] = new Point2D(ptM);
				pts[half+1] = new Point2D(ptM);
				return pts;
			}else {
				for (int i = 0; i < half; i++) {
					pts[i] = lPoints[i];
					pts[i+half] = lPoints[i+half-1];
				}
				pts[half] = new Point2D(pts[half]);
				return pts;
			}
		}else {
			// Fewer control points: seven curve samples are split the odd way into 0-3 and 3-6.
			num = 7;
			List<Point2D> lpts = new ArrayList<>();
			tessCo(num,lpts);
			pts = new Point2D[num+1];
			int half  = (num+1)/2;
			for (int i = 0; i < half; i++) {
				pts[i] = lpts.get(i);
				pts[i+half] = lpts.get(i+half-1);
			}
			pts[half] = new Point2D(pts[half]);
			return pts;
		}
	}
	
	public LineCurveNPoint2D[] toCurveNpt(){
		int num = lPoints.length;
		// Integer division; 5 points at degree 2 give 2 pieces over 5 samples at u 0, 0.25, 0.5,
		// 0.75 and 1. Piece 0 takes samples 0-2 and piece 1 takes samples 2-4, sharing sample 2.
		int slice = (num-1)/pDegree;
		LineCurveNPoint2D[] curves= new LineCurveNPoint2D[slice];
		List<Point2D> pts = new ArrayList<>();
		tessCo(pDegree*slice+1, pts);
		for(int i  = 0;i<slice;i++){
			Point2D[] ptDegree = new Point2D[pDegree+1];
			for (int j = 0; j <= pDegree; j++) {
				ptDegree[j] = pts.get(pDegree*i+j);
			}
			curves[i] = new  LineCurveNPoint2D(ptDegree);
			curves[i].setPDegree(pDegree);
		}
		return curves;
		
	}
}
