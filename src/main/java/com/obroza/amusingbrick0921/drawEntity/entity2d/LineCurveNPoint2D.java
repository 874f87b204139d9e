/*
 * Models a curve through any number n of points, placing point i at parameter i/(n-1) and fitting
 * one polynomial of degree n-1 through them. getUMatrix stacks the power vectors of those
 * parameters into a Vandermonde matrix. Its Jama inverse, combined with the power vector of a
 * wanted u, gives one weight per point, and tessCo and getPointByU apply these weights to the
 * point coordinates. pDegree only sets how many samples tessNo asks for. At least two points are
 * needed, since n-1 is a divisor.
 */
package com.obroza.amusingbrick0921.drawEntity.entity2d;

import Jama.Matrix;
import com.obroza.amusingbrick0921.drawEntity.GltMath;
import com.obroza.amusingbrick0921.drawEntity.Point2D;
import com.obroza.amusingbrick0921.global.EnumsMap;

import java.util.ArrayList;
import java.util.List;

public class LineCurveNPoint2D extends Entity2D  implements ILine2D{

	private static final long serialVersionUID = 1L;
	/**
	 * Stays 2 unless set by the degree-taking constructor, the copy constructor or setPDegree.
	 */
	private int pDegree = 2;
	/**
	 * Declared here, so getlPoints and setlPoints are overridden below to read and write this
	 * array.
	 */
	private Point2D[] lPoints;

	public LineCurveNPoint2D() {
		lPoints = new Point2D[4];
		lPoints[0] = new Point2D(0,0);
		lPoints[1] = new Point2D(1,1.5);
		lPoints[2] = new Point2D(2,0);
		lPoints[3] = new Point2D(3,3);
	}
	
	public LineCurveNPoint2D(LineCurveNPoint2D curve) {
		Point2D[] lpts = curve.getlPoints();
		int length = lpts.length;
		lPoints = new Point2D[length];
		for(int i = 0; i < length;i++){
			lPoints[i] = new Point2D(lpts[i]);
		}
		pDegree = curve.getPDegree();
	}

	public LineCurveNPoint2D(Point2D[] pts) {
		int length = pts.length;
		lPoints = new Point2D[length];
		for(int i = 0; i < length;i++){
			lPoints[i] = new Point2D(pts[i]);
		}
	}

	public LineCurveNPoint2D(Point2D[] pts, int degree) {
		int length = pts.length;
		lPoints = new Point2D[length];
		for(int i = 0; i < length;i++){
			lPoints[i] = new Point2D(pts[i]);
		}
		pDegree = degree;
	}

	@Override
	public double length() {
		List<Point2D> listp = new ArrayList<Point2D>();
		tessCo(tessNo(), listp);
		double l = 0;
		for(int i = 0;i < tessNo()-1;i ++){
			LineLine2D line = new LineLine2D(listp.get(i), listp.get(i+1));
			l += line.length();
		}
		return l;
	}

	@Override
	public void tessCo(int num, List<Point2D> listP) {
		// The matrix depends only on the point count, so it is built and inverted once and then
		// reused for every sample.
		double[][] uMatrix = getUMatrix();
		double[][] coords = new double[lPoints.length][3];
		for(int i = 0; i < coords.length;i++){
			coords[i] = lPoints[i].getCoord();
		}
		Matrix uM = new Matrix(uMatrix);
		uM = uM.inverse();
		for(int i = 0; i < num;i++){
			// Samples are evenly spaced in u from 0 to 1. num must be at least 2.
			double u = (double)i/(num-1);
			double[] uV = getUVector(u);
			double[] UN = GltMath.vectorCrossMatrix(uV, uM.getArray());
			double[] coord = GltMath.vectorCrossMatrix(UN, coords);
			listP.add(new Point2D(coord));
		}
	}
	
	
	private double[][] getUMatrix(){
		int n = lPoints.length;
		double[][] matrix = new double[n][n];
		for(int i = 0;i < n;i++){
			matrix[i] = getUVector((double)i/(n-1));
		}
		return matrix;
	}
	private double[] getUVector(double u){
		int n = lPoints.length - 1;
		double[] uV = new double[n+1];
		for(int i = 0;i <= n;i++){
			// Powers run from highest to lowest; with four points, uV = [u^3, u^2, u, 1].
			uV[i] = Math.pow(u, n-i);
		}
		return uV;
	}
	
	@Override
	public int tessNo() {
		// With pDegree 1 the samples fall exactly on the points, giving a polyline through them.
		// Otherwise the setting is scaled using integer division; for example, setting 10 with 7
		// points and degree 2 gives 10*6/2 = 30.
		return pDegree == 1 ? lPoints.length : EnumsMap.getIntVal("iuCurveSegmentPoints") * (lPoints.length - 1) / pDegree ;
	}

	@Override
	public int tessNo2D() {
		return tessNo();
	}

	@Override
	public void reverse() {
		// Builds a new array in reverse order holding the same point objects, so the parameter
		// runs from the old end to the old start.
		int len = lPoints.length;
		Point2D[] pR = new Point2D[len];
		for (int i = 0; i < len; i++) {
			pR[i] = lPoints[len - i - 1];
		}
		lPoints = pR;
	}

	/**
	 * Unlike StartPt and EndPt, these return the stored points themselves.
	 */
	public Point2D startPt() {
		return lPoints[0];
	}

	public Point2D endPt() {
		return lPoints[lPoints.length-1];
	}

	@Override
	public Entity2D Clone() {
		return new LineCurveNPoint2D(this);
	}

	@Override
	public double[] Center() {
		return getPointByU(0.5).getCoord();
	}
	
	@Override
	public Point2D[] divide() {
		// With 2n-1 samples, every other sample falls on an original point and the middle one
		// falls at u = 0.5. For 4 points, 7 samples at u = 0, 1/6, ..., 1 fill pts[0..3] with
		// samples 0-3 and pts[4..7] with samples 3-6.
		int num = lPoints.length * 2 - 1;
		List<Point2D> lpts = new ArrayList<Point2D>();
		tessCo(num, lpts);
		Point2D[] pts = new Point2D[num + 1];
		int half = (num+1)/2;
		for(int i = 0;i < half;i++){
			pts[i] = lpts.get(i);
			pts[i + half] = lpts.get(i + half - 1);
		}
		// Sample n-1 lands in both halves; copying it here keeps the two halves from sharing one
		// object.
		pts[half] = new Point2D(pts[half]);
		return pts;
	}

	public Point2D getPointByU(double u){
		
		double[][] uMatrix = getUMatrix();
		Matrix uM = new Matrix(uMatrix);
		uM = uM.inverse();
		double[] uV = getUVector(u);
		double[] UN = GltMath.vectorCrossMatrix(uV, uM.getArray());
		double[][] coords = new double[lPoints.length][3];
		for(int i = 0; i < coords.length;i++){
			coords[i] = lPoints[i].getCoord();
		}
		double[] coord = GltMath.vectorCrossMatrix(UN, coords);
		return new Point2D(coord);
	}

	@Override
	public Point2D[] getlPoints() {
		return lPoints;
	}

	@Override
	public void setlPoints(Point2D[] lPoints) {
		this.lPoints = lPoints;
	}

	@Override
	public Point2D StartPt() {
		return new Point2D(lPoints[0]);
	}

	@Override
	public Point2D EndPt() {
		return new Point2D(lPoints[lPoints.length - 1]);
	}

	public int getPDegree() {
		return pDegree;
	}

	public void setPDegree(int pDegree) {
		this.pDegree = pDegree;
	}

}
