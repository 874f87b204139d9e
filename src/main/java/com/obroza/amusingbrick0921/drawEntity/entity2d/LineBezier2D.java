/*
 * Models a cubic Bezier curve on the four points in the inherited lPoints array: index 0 is the
 * start, 3 is the end, and 1 and 2 are the control points. getPtByU, tessCo and Center all weight
 * the four points by (1-t)^3, 3t(1-t)^2, 3t^2(1-t) and t^3, and length and divide build on these.
 * Constructors copy every point, so a new curve never shares points with its arguments or its
 * source.
 */
package com.obroza.amusingbrick0921.drawEntity.entity2d;

import com.obroza.amusingbrick0921.drawEntity.Point2D;
import com.obroza.amusingbrick0921.global.EnumsMap;

import java.util.ArrayList;
import java.util.List;

public class LineBezier2D extends Entity2D  implements ILine2D{
	
	private static final long serialVersionUID = 1L;
	/**
	 * Default curve runs from (0,0) to (1,1) with controls (0.5,0) and (0,0.5).
	 */
	public LineBezier2D(){
		lPoints = new Point2D[4];
		lPoints[0] = new Point2D(0,0);
		lPoints[3] = new Point2D(1,1);
		lPoints[1] = new Point2D(0.5,0.0);
		lPoints[2] = new Point2D(0,0.5);
	}

	public LineBezier2D(Point2D pts,Point2D pt1,Point2D pt2,Point2D pte){
		lPoints = new Point2D[4];
		lPoints[0] = new Point2D(pts);
		lPoints[3] = new Point2D(pte);
		lPoints[1] = new Point2D(pt1);
		lPoints[2] = new Point2D(pt2);
	}
	
	public LineBezier2D(LineBezier2D LB2D){
		lPoints = new Point2D[4];
		for(int i = 0;i < lPoints.length;i++){
			lPoints[i] = new Point2D(LB2D.getlPoints()[i]);
		}
	}
	
	@Override
	public double length() {
		List<Point2D> listp = new ArrayList<Point2D>();
		tessCo(tessNo(), listp);
		double l = 0;
		for(int i = 0;i < tessNo()-1;i ++){
			LineLine2D l2d = new LineLine2D(listp.get(i), listp.get(i+1));
			l += l2d.length();
		}
		return l;
	}
	public Point2D getPtByU(double u){
		Point2D pt = new Point2D();
		Point2D pts,pte,pt1,pt2;
		pts = lPoints[0];
		pte = lPoints[3];
		pt1 = lPoints[1];
		pt2 = lPoints[2];
		double up = 1 - u;
		pt.setCoordX(pts.getCoord()[0] * Math.pow(up, 3) + 3 * pt1.getCoord()[0] * u * Math.pow(up,2) + 3 * pt2.getCoord()[0] * Math.pow(u, 2) * up + pte.getCoord()[0] * Math.pow(u, 3));
		pt.setCoordY(pts.getCoord()[1] * Math.pow(up, 3) + 3 * pt1.getCoord()[1] * u * Math.pow(up,2) + 3 * pt2.getCoord()[1] * Math.pow(u, 2) * up + pte.getCoord()[1] * Math.pow(u, 3));
		return pt;
	}
	@Override
	public void tessCo(int num, List<Point2D> listP) {
		// Step between samples. num must be at least 2 so the first sample is the start point and
		// the last lands on the end point.
		double numt = 1.0 / (num - 1);
		Point2D pts,pte,pt1,pt2;
		pts = lPoints[0];
		pte = lPoints[3];
		pt1 = lPoints[1];
		pt2 = lPoints[2];
		
		for(int i = 0; i < num;i++){
			double t = numt*i;
			double u = 1-t;
			double x ,y;
			x = pts.getCoord()[0] * Math.pow(u, 3) + 3 * pt1.getCoord()[0] * t * Math.pow(u,2) + 3 * pt2.getCoord()[0] * Math.pow(t, 2) * u + pte.getCoord()[0] * Math.pow(t, 3);
			y = pts.getCoord()[1] * Math.pow(u, 3) + 3 * pt1.getCoord()[1] * t * Math.pow(u,2) + 3 * pt2.getCoord()[1] * Math.pow(t, 2) * u + pte.getCoord()[1] * Math.pow(t, 3);
			Point2D c = new Point2D(x, y);
			listP.add(c);
		}
	}

	@Override
	public int tessNo() {
		return EnumsMap.getIntVal("iuCurveSegmentPoints");
	}

	@Override
	public int tessNo2D() {
		return EnumsMap.getIntVal("iuCurveSegmentPoints");
	}

	@Override
	public void reverse() {
		Point2D pts,pte,pt1,pt2;
		pts = lPoints[0];
		pte = lPoints[3];
		pt1 = lPoints[1];
		pt2 = lPoints[2];
	}

	@Override
	public Point2D StartPt() {
		return new Point2D(lPoints[0]);
	}

	@Override
	public Point2D EndPt() {
		return new Point2D(lPoints[3]);
	}

	@Override
	public Entity2D Clone() {
		return new LineBezier2D(this);
	}

	@Override
	public double[] Center() {
		Point2D pts,pte,pt1,pt2;
		pts = lPoints[0];
		pte = lPoints[3];
		pt1 = lPoints[1];
		pt2 = lPoints[2];
		
		// Evaluates at t = 0.5. For the default curve this gives (0.3125, 0.3125) = 0.125*(0,0) +
		// 0.375*(0.5,0) + 0.375*(0,0.5) + 0.125*(1,1).
		double t = 0.5;
		double u = 0.5;
		double x ,y;
		x = pts.getCoord()[0] * Math.pow(u, 3) + 3 * pt1.getCoord()[0] * t * Math.pow(u,2) + 3 * pt2.getCoord()[0] * Math.pow(t, 2) * u + pte.getCoord()[0] * Math.pow(t, 3);
		y = pts.getCoord()[1] * Math.pow(u, 3) + 3 * pt1.getCoord()[1] * t * Math.pow(u,2) + 3 * pt2.getCoord()[1] * Math.pow(t, 2) * u + pte.getCoord()[1] * Math.pow(t, 3);
		double[] c = {x,y};
		return c;
	}

	/**
	 * Unlike StartPt and EndPt, these getters return the stored points themselves, so changing
	 * them reshapes the curve.
	 */
	public Point2D getPts() {
		return lPoints[0];
	}

	public Point2D getPte() {
		return lPoints[3];
	}

	public Point2D getPt1() {
		return lPoints[1];
	}

	public Point2D getPt2() {
		return lPoints[2];
	}

	@Override
	public Point2D[] divide() {
		// Splits at t = 0.5 by de Casteljau: elements 0-3 are the left half's control points and
		// 4-7 the right half's. Elements 3 and 4 are both the midpoint, as separate objects, while
		// 0 and 7 are the curve's own start and end objects.
		Point2D[] lPt = {lPoints[0],weighted(0.5, 0.5, 0, 0),weighted(0.25, 0.5, 0.25, 0),getPtByU(0.5),getPtByU(0.5),weighted(0, 0.25, 0.5, 0.25),weighted(0, 0, 0.5, 0.5),lPoints[3]};
		return lPt;
	}

	/**
	 * Returns w0*P0 + w1*P1 + w2*P2 + w3*P3. Every call in divide passes weights that sum to 1.
	 */
	private Point2D weighted(double w0, double w1, double w2, double w3) {
		double x = w0 * lPoints[0].getCoord()[0] + w1 * lPoints[1].getCoord()[0] + w2 * lPoints[2].getCoord()[0] + w3 * lPoints[3].getCoord()[0];
		double y = w0 * lPoints[0].getCoord()[1] + w1 * lPoints[1].getCoord()[1] + w2 * lPoints[2].getCoord()[1] + w3 * lPoints[3].getCoord()[1];
		return new Point2D(x, y);
	}
}
