/*
 * Models a cubic curve that passes through all four of its points, reached at parameters 0, 1/3,
 * 2/3 and 1. getPtByU, tessCo and Center weight the points by the same four cubic polynomials.
 * Each polynomial is 1 at its own point's parameter and 0 at the other three. length and divide
 * build on these evaluations, and constructors copy every point.
 */
package com.obroza.amusingbrick0921.drawEntity.entity2d;

import com.obroza.amusingbrick0921.drawEntity.Point2D;
import com.obroza.amusingbrick0921.global.EnumsMap;

import java.util.ArrayList;
import java.util.List;

public class LineCurve4Point2D extends Entity2D  implements ILine2D{

	private static final long serialVersionUID = 1L;
	/**
	 * These getters return the stored points themselves, not copies.
	 */
	public Point2D getPt1() {
		return lPoints[0];
	}

	public Point2D getPt2() {
		return lPoints[1];
	}

	public Point2D getPt3() {
		return lPoints[2];
	}

	public Point2D getPt4() {
		return lPoints[3];
	}

	public LineCurve4Point2D() {
		lPoints = new Point2D[4];
		lPoints[0] = new Point2D(0,0);
		lPoints[1] = new Point2D(1,1.5);
		lPoints[2] = new Point2D(2,0);
		lPoints[3] = new Point2D(3,3);
	}

	public LineCurve4Point2D(Point2D pt1,Point2D pt2,Point2D pt3,Point2D pt4) {
		lPoints = new Point2D[4];
		lPoints[0] = new Point2D(pt1);
		lPoints[1] = new Point2D(pt2);
		lPoints[2] = new Point2D(pt3);
		lPoints[3] = new Point2D(pt4);
	}
	
	public LineCurve4Point2D(LineCurve4Point2D LC4P) {
		lPoints = new Point2D[4];
		for(int i = 0; i < lPoints.length;i++){
			lPoints[i] = new Point2D(LC4P.getlPoints()[i]);
		}
	}
	@Override
	public double length() {
		// Sums chord lengths between tessNo() evenly spaced samples, which never exceeds the true
		// arc length.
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
		Point2D pt1,pt2,pt3,pt4;
		pt1 = lPoints[0];
		pt2 = lPoints[1];
		pt3 = lPoints[2];
		pt4 = lPoints[3];
		// At u = 0.5 the four weights are -0.0625, 0.5625, 0.5625 and -0.0625. As at every u, they
		// sum to 1.
		double u2 = u * u;
		double u3 = u2 * u;
		pt.setCoordX((-4.5 * u3 + 9 * u2 - 5.5 * u + 1 ) * pt1.getCoord()[0] + (13.5 * u3 - 22.5 * u2 + 9 * u) * pt2.getCoord()[0] + (-13.5 * u3 + 18 * u2 - 4.5 * u) * pt3.getCoord()[0] + (4.5 * u3 - 4.5 * u2 + u) * pt4.getCoord()[0]);
		pt.setCoordY((-4.5 * u3 + 9 * u2 - 5.5 * u + 1 ) * pt1.getCoord()[1] + (13.5 * u3 - 22.5 * u2 + 9 * u) * pt2.getCoord()[1] + (-13.5 * u3 + 18 * u2 - 4.5 * u) * pt3.getCoord()[1] + (4.5 * u3 - 4.5 * u2 + u) * pt4.getCoord()[1]);
		return pt;
	}
	@Override
	public void tessCo(int num, List<Point2D> listP) {
		// Spacing between samples. num must be at least 2 for the last sample to reach u = 1.
		double t = 1.0 / (num - 1);
		Point2D pt1,pt2,pt3,pt4;
		pt1 = lPoints[0];
		pt2 = lPoints[1];
		pt3 = lPoints[2];
		pt4 = lPoints[3];
		
		for(int i = 0; i < num;i++){
			double u = t*i;
			double u2 = u * u;
			double u3 = u2 * u;
			double x ,y;
			x = (-4.5 * u3 + 9 * u2 - 5.5 * u + 1 ) * pt1.getCoord()[0] + (13.5 * u3 - 22.5 * u2 + 9 * u) * pt2.getCoord()[0] + (-13.5 * u3 + 18 * u2 - 4.5 * u) * pt3.getCoord()[0] + (4.5 * u3 - 4.5 * u2 + u) * pt4.getCoord()[0];
			y = (-4.5 * u3 + 9 * u2 - 5.5 * u + 1 ) * pt1.getCoord()[1] + (13.5 * u3 - 22.5 * u2 + 9 * u) * pt2.getCoord()[1] + (-13.5 * u3 + 18 * u2 - 4.5 * u) * pt3.getCoord()[1] + (4.5 * u3 - 4.5 * u2 + u) * pt4.getCoord()[1];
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
		Point2D pt1,pt2,pt3,pt4;
		pt1 = lPoints[0];
		pt2 = lPoints[1];
		pt3 = lPoints[2];
		pt4 = lPoints[3];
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
	public LineCurve4Point2D Clone() {
		return new LineCurve4Point2D(this);
	}

	@Override
	public double[] Center() {
		Point2D pt1,pt2,pt3,pt4;
		pt1 = lPoints[0];
		pt2 = lPoints[1];
		pt3 = lPoints[2];
		pt4 = lPoints[3];

		// With the default points this gives (1.5, 0.65625): x = 0.5625*1 + 0.5625*2 - 0.0625*3
		// and y = 0.5625*1.5 - 0.0625*3.
		double u = 0.5;
		double u2 = u * u;
		double u3 = u2 * u;
		double x ,y;
		x = (-4.5 * u3 + 9 * u2 - 5.5 * u + 1 ) * pt1.getCoord()[0] + (13.5 * u3 - 22.5 * u2 + 9 * u) * pt2.getCoord()[0] + (-13.5 * u3 + 18 * u2 - 4.5 * u) * pt3.getCoord()[0] + (4.5 * u3 - 4.5 * u2 + u) * pt4.getCoord()[0];
		y = (-4.5 * u3 + 9 * u2 - 5.5 * u + 1 ) * pt1.getCoord()[1] + (13.5 * u3 - 22.5 * u2 + 9 * u) * pt2.getCoord()[1] + (-13.5 * u3 + 18 * u2 - 4.5 * u) * pt3.getCoord()[1] + (4.5 * u3 - 4.5 * u2 + u) * pt4.getCoord()[1];
		double[] c = {x,y};
		return c;
	}

	@Override
	public Point2D[] divide() {
		// Splits at u = 0.5 into two sets of four points, each evenly spaced in parameter like the
		// whole curve: u = 0, 1/6, 1/3, 1/2 for the first and 1/2, 2/3, 5/6, 1 for the second.
		// Stored points 1 and 2 land on 1/3 and 2/3 and are reused as they are. The midpoint
		// appears twice as separate objects.
		Point2D[] lPt = {lPoints[0],getPtByU(1.0 / 6.0),lPoints[1],getPtByU(0.5),getPtByU(0.5),lPoints[2],getPtByU(5.0 / 6.0),lPoints[3]};
		return lPt;
	}
}
