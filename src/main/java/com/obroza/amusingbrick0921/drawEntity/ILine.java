/*
 * Contract for parametric curves: length, tessellation, reversal, end points, and point and
 * tangent at a parameter u.
 */
package com.obroza.amusingbrick0921.drawEntity;

import java.util.List;

public interface ILine {
	public double length();

	public void tessCo(int num, List<Point> listP);

	public int tessNo();

	public void reverse();

	public Point startPt();

	public Point endPt();

	abstract Point getPointByU(double u);

	abstract double[] getTangentByU(double u);
}
