/*
 * Models a full circle given by two opposite ends of a diameter, ptStart and ptMid, plus a
 * turning-direction flag. Center and radius are derived from those two points on each call. tessCo
 * walks round from ptStart by repeated rotation in the flagged direction, and reverse only flips
 * the flag.
 */
package com.obroza.amusingbrick0921.drawEntity.entity2d;

import com.obroza.amusingbrick0921.drawEntity.GltMath;
import com.obroza.amusingbrick0921.drawEntity.Point;
import com.obroza.amusingbrick0921.drawEntity.Point2D;
import com.obroza.amusingbrick0921.global.EnumsMap;

import java.util.List;

import library.Matrix;

public class LineCircle2D extends Entity2D implements ILine2D{

	private static final long serialVersionUID = 1L;
	/**
	 * The setters store the given object without copying, so these points may be shared with the
	 * caller.
	 */
	Point2D ptStart;
	Point2D ptMid;
	enum Flag{
		right,left
	};
	Flag flag = Flag.right;
	
	/**
	 * Default circle is centered at the origin with radius 5, so length() returns 10*PI, about
	 * 31.42.
	 */
	public LineCircle2D(){
		ptStart = new Point2D(5.0,0.0);
		ptMid = new Point2D(-5.0,0.0);
	}
	public LineCircle2D(Point2D ptS,Point2D ptM){
		ptStart = new Point2D(ptS);
		ptMid = new Point2D(ptM);
	}

	public LineCircle2D(LineCircle2D ellipse2d) {
		ptStart = new Point2D(ellipse2d.ptStart);
		ptMid = new Point2D(ellipse2d.ptMid);
		flag = ellipse2d.flag;
	}
	public double[]getPtCenter(){
		double[]add2 = new double[2];
		GltMath.gltAddVectors(ptStart.getCoord(), ptMid.getCoord(),add2);
		GltMath.gltScaleVector(add2, 0.5);
		return add2;
	}
	public double getRadiu(){
		return GltMath.gltGetLength(ptStart.getCoord(), ptMid.getCoord())/2.0;
	}

	/**
	 * Keeps ptStart fixed and moves ptMid along the start-to-mid direction until the two points
	 * are diameter apart. For start (5,0), mid (-5,0) and diameter 4, ptMid becomes (1,0) and the
	 * center becomes (3,0).
	 */
	public void setDiameter(double diameter){
		double[] diam = {ptMid.getCoord()[0] - ptStart.getCoord()[0],ptMid.getCoord()[1] - ptStart.getCoord()[1]};
		GltMath.gltNormalizeVector(diam);
		GltMath.gltScaleVector(diam, diameter);
		Point2D pt2 = new Point2D(ptStart);
		pt2.Shift(diam);
		ptMid = pt2;
	}
	@Override
	public double length() {
		double radiu = getRadiu();
		return 2*radiu*Math.PI;
	}

	@Override
	public void tessCo(int num, List<Point2D> listP) {
		double[] coord = ptStart.getCoord();
		double[] center = getPtCenter();
		Point pt1 = new Point(coord[0] - center[0],coord[1] - center[1],0.0);
		// With a step of 360/(num-1), the last of the num samples returns to ptStart and closes
		// the outline. The flag chooses a positive angle for right and a negative one for left.
		double incDeg = 360.0 / (num - 1);
		Matrix matrix = Matrix.RotationZ((flag == Flag.right ? 1 : -1) * incDeg);
		for(int i = 0;i < num;i++){
			double[] coord2 = pt1.getCoord();
			Point2D ptTemp = new Point2D(coord2[0] + center[0],coord2[1] + center[1]);
			listP.add(ptTemp);
			pt1.transform(matrix);
		}
	}

	@Override
	public int tessNo() {
		// One more than the slice count, so the closing point repeats the first. For example, 36
		// slices give 37 points and a 10-degree step in tessCo.
		int num = (int) EnumsMap.getDoubleVal("duSlicesIn360") + 1;
		return num;
	}
	@Override
	public int tessNo2D() {
		int num = (int) EnumsMap.getDoubleVal("du2DSlicesIn360") + 1;
		return num;
	}
	@Override
	public void reverse() {
		flag = flag == Flag.right ? Flag.left : Flag.right;
	}
	@Override
	public Point2D StartPt() {
		return new Point2D(ptStart);
	}

	/**
	 * The circle is closed, so its end is a copy of its start.
	 */
	@Override
	public Point2D EndPt() {
		return new Point2D(ptStart);
	}
	@Override
	public Entity2D Clone() {
		return new LineCircle2D(this);
	}
	@Override
	public void Shift(double[] d) {
		ptStart.Shift(d);
		ptMid.Shift(d);
	}
	@Override
	public double[] Center() {
		return getPtCenter();
	}
	public Point2D getPtStart() {
		return ptStart;
	}
	public void setPtStart(Point2D ptStart) {
		this.ptStart = ptStart;
	}
	public Point2D getPtMid() {
		return ptMid;
	}
	public void setPtMid(Point2D ptMid) {
		this.ptMid = ptMid;
	}
	public boolean isRight() {
		return flag == Flag.right;
	}
	@Override
	public Point2D[] divide() {
		return null;
	}
	

}
