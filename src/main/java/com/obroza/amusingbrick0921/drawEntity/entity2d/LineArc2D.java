/*
 * Models a circular arc given by three points held in lPoints as start, a point on the arc, and
 * end. The centre comes from intersecting perpendicular bisectors of those points, the diameter
 * from the centre-to-start distance, and the sweep from the start-to-mid chord. Points along the
 * arc come from rotating the start point about the centre by a fraction of that sweep. The sign of
 * the three points' normal picks the turning direction. Tessellation counts scale EnumsMap slice
 * settings by the sweep.
 */
package com.obroza.amusingbrick0921.drawEntity.entity2d;

import com.obroza.amusingbrick0921.drawEntity.GltMath;
import com.obroza.amusingbrick0921.drawEntity.Point;
import com.obroza.amusingbrick0921.drawEntity.Point2D;
import com.obroza.amusingbrick0921.global.EnumsMap;

import java.util.List;

import library.Matrix;

public class LineArc2D extends Entity2D implements ILine2D{

	private static final long serialVersionUID = 1L;
	
	public LineArc2D(){
		lPoints = new Point2D[3];
		lPoints[0] = new Point2D(-3, 0);
		lPoints[1] = new Point2D(0, 3);
		lPoints[2] = new Point2D(3, 0);
	}
	
	public LineArc2D(Point2D pt1, Point2D ptMid,Point2D ptEnd){
		lPoints = new Point2D[3];
		lPoints[0] = new Point2D(pt1);
		lPoints[1] = new Point2D(ptMid);
		lPoints[2] = new Point2D(ptEnd);
	}
	
	public LineArc2D(LineArc2D lArc2D){
		lPoints = new Point2D[3];
		for (int i = 0; i < lPoints.length; i++) {
			lPoints[i] = new Point2D(lArc2D.getlPoints()[i]);
		}
	}

	public Point2D getPtMid() {
		return lPoints[1];
	}
	
	public Point2D getPtEnd() {
		return lPoints[2];
	}
	public Point2D getPt1() {
		return lPoints[0];
	}
	/**
	 * Solves the two bisector equations, for pairs 1-2 and 2-3, by elimination: x first, then y
	 * from the 1-2 bisector. It divides by b1-b2, so the start and mid y values must differ. For
	 * (-3,0), (0,3), (3,0), the numerator is 0 and the denominator is -12, giving x=0 and then
	 * y=0.
	 */
	public Point2D getPtCenter(){
	
		double a1 = lPoints[0].getCoord()[0];
		double b1 = lPoints[0].getCoord()[1];
		double a2 = lPoints[1].getCoord()[0];
		double b2 = lPoints[1].getCoord()[1];
		double a3 = lPoints[2].getCoord()[0];
		double b3 = lPoints[2].getCoord()[1];
		double x=(a2*a2-a3*a3+(b2*b2-b3*b3)-(b2-b3)/(b1-b2)*(a1*a1-a2*a2+(b1*b1-b2*b2)))/
				(2*(a2-a3)+(b2-b3)/(b1-b2)*-2*(a1-a2));
		double y=(-2*(a1-a2)*x+(a1*a1-a2*a2)+(b1*b1-b2*b2))/(2*(b1-b2));
			
		Point2D ptCenter=new Point2D(x,y);
		return ptCenter;
	}
	/**
	 * Law of cosines on the start-to-mid chord gives the angle at the centre, which is then
	 * doubled, so the result is the full sweep when the mid point lies halfway along the arc. For
	 * the default arc, c=18 and d=9, so acos(0)=90 and the result is 180.
	 */
	public double getDegree() {
		double c=(lPoints[1].getCoord()[0]-lPoints[0].getCoord()[0])*(lPoints[1].getCoord()[0]-lPoints[0].getCoord()[0])+
				(lPoints[1].getCoord()[1]-lPoints[0].getCoord()[1])*(lPoints[1].getCoord()[1]-lPoints[0].getCoord()[1]);
		double d=(getDiameter()/2)*(getDiameter()/2);
		double degree = Math.acos((d+d-c)/(2*d));
		double deg=GltMath.gltRadToDeg(degree)*2;
		return deg;
	}
	/**
	 * Lifts the points to z=0. A negative z in the normal from GltMath counts as clockwise;
	 * anything else counts as counterclockwise.
	 */
	public boolean isCounterclockwise(){
		boolean isCCW=true;
		double p1[] = {lPoints[0].getCoord()[0],lPoints[0].getCoord()[1],0};
		double pmid[] = {lPoints[1].getCoord()[0],lPoints[1].getCoord()[1],0};
		double p2[] = {lPoints[2].getCoord()[0],lPoints[2].getCoord()[1],0};
		double[] normal=new double[3];
		GltMath.gltGetNormalVector(p1, pmid, p2, normal);
		if (normal[2]<0) {
			isCCW=false;
		}
		return isCCW;
	}
	public double[] getNormal3D() {
		double p1[] = {lPoints[0].getCoord()[0],lPoints[0].getCoord()[1],0};
		double pmid[] = {lPoints[1].getCoord()[0],lPoints[1].getCoord()[1],0};
		double p2[] = {lPoints[2].getCoord()[0],lPoints[2].getCoord()[1],0};
		double[] normal=new double[3];
		GltMath.gltGetNormalVector(p1, pmid, p2, normal);
		return normal;	
	}
	/**
	 * Rotates pt1 by degree about an axis through ptCenter along +z or -z, chosen by this arc's
	 * own orientation rather than by pt1. It tries Matrix.rotate2p with the two axis points and
	 * falls back to rotate1p when that returns false.
	 */
	public Point2D rotatept(Point2D pt1,Point2D ptCenter,double degree) {
		Point pt13d = new Point(pt1.getCoord()[0], pt1.getCoord()[1], 0);
		Point ptC3d = new Point(ptCenter.getCoord()[0], ptCenter.getCoord()[1], 0);
		
		double ds[] = {0.0, 0.0, 0.0};
		double ds1[] = {0.0, 0.0, 0.0};

		double[] cc = (double[]) ptC3d.getCoord();
		Point pn = (Point) ptC3d.clone();
		double isCCW = -1;
		if (isCounterclockwise()) {
			isCCW = 1;
		}
		double[] normal = { 0, 0, 1.0*isCCW };

		pn.shift(normal);
		double[] cn = (double[]) pn.getCoord();
		Point p = (Point) pt13d.clone();

		Matrix m = new Matrix();
		if (!m.rotate2p(cc,cn , degree))
				m.rotate1p(cc, 0, degree);
		p.transform(m);
		return new Point2D(p.getCoord()[0], p.getCoord()[1]);
	
	}
	
	public double getDiameter() {
		double vc[] = getPtCenter().getCoord();
		double v1[] = lPoints[0].getCoord();
		double[] vVector = { vc[0] - v1[0], vc[1] - v1[1], 0 };
		return 2.0 * (GltMath.gltGetVectorLength(vVector));
	}

	@Override
	public double length(){
		// The sweep's share of the circumference, pi times diameter times sweep over 360; the
		// default arc gives pi*6*180/360 = 3*pi.
		return Math.PI*getDiameter()*getDegree()/360;
	}
	

	/**
	 * u is the fraction of the sweep: 0 is the start and 1 is the end.
	 */
	public Point2D getPtByU(double u) {
		Point2D p2d = new Point2D();
		Point2D ptc = new Point2D(getPtCenter());
		Point2D ptn = new Point2D(getPt1());
		double incDeg = getDegree() * u;
		p2d = rotatept(ptn, ptc, incDeg);
		return p2d;
	}

	@Override
	public void tessCo(int num, List<Point2D> listP) {


		Point2D ptc = new Point2D(getPtCenter());
		Point2D ptn = new Point2D(getPt1());
		// With num 1 this divides by zero; the loop then adds nothing and only the end point is
		// added.
		double incDeg = getDegree() / (num-1);

		for (int i = 0; i < num - 1; i++)
			listP.add(rotatept(ptn, ptc, i * incDeg));
		// A full 360 circle skips the final point, because it would repeat the start.
		if (getDegree() != 360)
			listP.add(rotatept(lPoints[0], ptc, getDegree()));
		
	}
	@Override
	public int tessNo() {
		// At least 1. For example, a setting of 36 slices with a 180 sweep gives 19 points.
		int num = (int)(EnumsMap.getDoubleVal("duSlicesIn360") * (getDegree()/360)) + 1;
		return num;
	}
	@Override
	public int tessNo2D() {
		int num = (int)(EnumsMap.getDoubleVal("du2DSlicesIn360") * (getDegree()/360)) + 1;
		return num;
	}

	@Override
	public void reverse() {
		Point2D pttemp = lPoints[0];
		lPoints[0] = lPoints[2];
		lPoints[2] = pttemp;

	}

	@Override
	public Point2D StartPt() {
		return new Point2D(lPoints[0]);
	}

	@Override
	public Point2D EndPt() {
		return new Point2D(lPoints[2]);
	}

	@Override
	public Entity2D Clone() {
		LineArc2D line2D = new  LineArc2D();
		line2D.lPoints[0] = getPt1().Clone();
		line2D.lPoints[1] = getPtMid().Clone();
		line2D.lPoints[2] = lPoints[2].Clone();
		return line2D;
	}

	@Override
	public double[] Center() {
		return new Point2D(lPoints[1]).getCoord();
	}
	@Override
	public void shiftMidPt(int iPtPick,Point2D ptNew){
			
			// After the base class moves the picked point, its neighbours must exist, so iPtPick
			// must be 1. The new mid point is then placed back on the perpendicular bisector of
			// the endpoints, keeping it equidistant from both.
			super.shiftMidPt(iPtPick,ptNew);
			double[] ptFstCoord =lPoints[iPtPick-1].getCoord();
			double[] ptLstCoord =lPoints[iPtPick+1].getCoord();
			double[] newMidPtCoord = lPoints[iPtPick].getCoord();
			
			// For a vertical chord the bisector is horizontal: keep x, nudging it 0.1 off the
			// chord line, and set y to the chord's midpoint.
			if (ptFstCoord[0] == ptLstCoord[0]) {

				if (newMidPtCoord[0] == ptFstCoord[0]) {
					newMidPtCoord[0] =newMidPtCoord[0] +0.1;
				}
				newMidPtCoord[1] = (ptFstCoord[1] + ptLstCoord[1]) / 2.0;

			} else if (ptFstCoord[1] == ptLstCoord[1]) {
				if (newMidPtCoord[1] == ptFstCoord[1]) {
					newMidPtCoord[1] =newMidPtCoord[1]+0.1;
				}

				newMidPtCoord[0] = (ptFstCoord[0] + ptLstCoord[0]) / 2.0;

			} else {
				double ptFstX = ptFstCoord[0];
				double ptFstY = ptFstCoord[1];
				double ptLstX = ptLstCoord[0];
				double ptLstY = ptLstCoord[1];
				
				// Keeps x and solves |P-F|^2 = |P-L|^2 for y.
				newMidPtCoord[1] = (ptLstX * ptLstX + ptLstY * ptLstY - ptFstX
						* ptFstX - ptFstY * ptFstY + 2 * (ptFstX - ptLstX)
						* newMidPtCoord[0])
						/ (2 * (ptLstY - ptFstY));
			}

			lPoints[iPtPick] = new Point2D( newMidPtCoord);

	}
	
	@Override
	public Point2D[] divide() {
		// Two three-point arcs, start-quarter-mid and mid-threequarter-end; the mid point object
		// appears in both.
		Point2D[] lPt = {lPoints[0],getPtByU(0.25),lPoints[1],lPoints[1],getPtByU(0.75),lPoints[2]};
		return lPt;
	}

	/**
	 * Uses no instance state. It returns a point on the bisector of pt1 and pt2, offset by a
	 * quarter of their distance along the axis where the chord spans less. For (0,0) and (4,0):
	 * length 4, newY=1, newX=16/8=2, giving (2,1).
	 */
	public Point2D getDefaultMidPt(Point2D pt1, Point2D pt2) {
		double pt1X = pt1.getCoord()[0];
		double pt1Y = pt1.getCoord()[1];
		double pt2X = pt2.getCoord()[0];
		double pt2Y = pt2.getCoord()[1];
		double length = Math.hypot(pt1X - pt2X, pt1Y - pt2Y);
		double ptMidX = (pt1.getCoord()[0] + pt2.getCoord()[0]) / 2;
		double ptMidY = (pt1.getCoord()[1] + pt2.getCoord()[1]) / 2;
		Point2D ptMidArc = new Point2D();
		if (Math.abs(pt1X - pt2X) > Math.abs(pt1Y - pt2Y)) {
			double newY = ptMidY + length / 4;
			double newX = ((pt2X) * (pt2X) + (pt2Y) * (pt2Y) - (pt1X) * (pt1X) - (pt1Y) * (pt1Y) + 2
					* (pt1Y - pt2Y) * (newY))
					/ (2 * (pt2X - pt1X));
			ptMidArc.setCoordX(newX);
			ptMidArc.setCoordY(newY);
		} else {
			double newX = ptMidX + length / 4;
			double newY = ((pt2X) * (pt2X) + (pt2Y) * (pt2Y) - (pt1X) * (pt1X)
					- (pt1Y) * (pt1Y) + 2 * (pt1X - pt2X) * (newX))
					/ (2 * (pt2Y - pt1Y));
			ptMidArc.setCoordX(newX);
			ptMidArc.setCoordY(newY);
		}

		return ptMidArc;
	}
}
