/*
 * A mutable 2D point for the Entity2D family. It writes "coord0" and "coord1" XML attributes and
 * reads them back. Shift, zoom, setCoordX, setCoordY and rotateZ change it in place. getCoord
 * returns the live array, and toPoint3D lifts it onto the z = 0 plane.
 */
package com.obroza.amusingbrick0921.drawEntity;

import com.obroza.amusingbrick0921.drawEntity.entity2d.Entity2D;

import org.dom4j.Element;

public class Point2D  extends Entity2D {

	private static final long serialVersionUID = 1L;
	private double[] coord;

	public Point2D(double[] c) {
		coord = new double[] { c[0], c[1] };
		coord = c;
	}

	public Point2D(double x, double y) {
		coord = new double[] { x, y };
	}

	public Point2D() {
		coord = new double[] { 0, 0 };
	}

	public Point2D(Point2D pt) {
		coord = new double[] { pt.getCoord()[0],
				pt.getCoord()[1] };
	}
	
	/**
	 * A null element gives null. Each attribute is parsed with Double.parseDouble.
	 */
	public static Point2D XmlTo2DPoint(Element ele) {
		return ele == null ? null : new Point2D(Double.parseDouble(ele
				.attributeValue("coord0").toString()), Double.parseDouble(ele
				.attributeValue("coord1").toString()));
	}

	/**
	 * Writes onto ele itself rather than onto a new child element.
	 */
	public Element Element(Element ele) {
		ele.addAttribute("coord0", String.valueOf(coord[0]));
		ele.addAttribute("coord1", String.valueOf(coord[1]));
		return ele;
	}
	
	public Point2D Clone() {
		return new Point2D(coord[0], coord[1]);
	}

	public void Shift(double[] d) {
		coord[0] += d[0];
		coord[1] += d[1];
	}
	
	/**
	 * Scales the distance from ctrCoord by ratio. With centre (1, 1), point (3, 1) and ratio 2,
	 * the result is (5, 1).
	 */
	public void zoom(double[] ctrCoord, float ratio) {
		coord[0] = ctrCoord[0]+(coord[0]-ctrCoord[0])*ratio;
		coord[1] = ctrCoord[1]+(coord[1]-ctrCoord[1])*ratio;
	}
	
	public double[] Center() {
		return new double[] { coord[0], coord[1] };
	}
	
	public void setCoord(double[] coord) {
		this.coord = new double[] { coord[0], coord[1] };
	}
	
	public double[] getCoord() {
		return coord;
	}
	
	public void setCoordX(double x) {
		coord[0] = x;
	}
	
	public void setCoordY(double y) {
		coord[1] = y;
	}
	
	@Override
	public boolean equals(Object obj) {
		boolean issame = true;
		if (obj instanceof Point2D) {
			Point2D p2d = (Point2D)obj;
			// Uses ==, so 0.0 equals -0.0 and a NaN coordinate never matches. instanceof also
			// accepts subclasses.
			if (p2d.getCoord()[0] != coord[0] || p2d.getCoord()[1] != coord[1]) {
				issame = false;
			}
		} else {
			issame = false;
		}
		
		return issame;
	}
	
	/**
	 * Rotates about the origin. At 90 degrees, (1, 0) goes to about (0, 1). A new array replaces
	 * the old one, so arrays taken earlier from getCoord keep the old values.
	 */
	public void rotateZ(double deg){
		//逆时针旋转deg角度
		double rad = Math.toRadians(deg);
		double x = coord[0]*Math.cos(rad)-coord[1]*Math.sin(rad);
		double y = coord[0]*Math.sin(rad)+coord[1]*Math.cos(rad);
		coord = new double[] { x, y };
	}
	
	public Point2D[] divide(){
		return null;
	}
	
	public com.obroza.amusingbrick0921.drawEntity.Point toPoint3D(){
		return new Point(coord[0],coord[1],0);
	}
}
