/*
 * Stores three double coordinates, fixed at construction and read by no shown method.
 */
package com.obroza.amusingbrick0921.graphic;

/**
 * A vertex position.
 */
public class Vertex {
	private double x, y, z;

	public Vertex(double x, double y, double z) {
		this.x = x;
		this.y = y;
		this.z = z;
	}
}
