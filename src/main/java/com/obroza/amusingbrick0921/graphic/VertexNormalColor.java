/*
 * A Vertex carrying a normal and an EColor. Both constructors pass the position to Vertex and then
 * set both. setNormal always builds a new three-element array, while the color reference is stored
 * as given, so later changes to that EColor show here.
 */
package com.obroza.amusingbrick0921.graphic;

import com.obroza.amusingbrick0921.component.EColor;

public class VertexNormalColor extends Vertex{
    private double[] normal;
    private EColor color;

    public VertexNormalColor(double[] d, double[] n, EColor color) {
        super(d[0],d[1],d[2]);

            setNormal(n[0],n[1],n[2]);
            setColor(color);

    }

    public VertexNormalColor(double x, double y, double z, double n1, double n2, double n3, EColor color) {
        super(x,y,z);

        setNormal(n1,n2,n3);
        setColor(color);

    }

    public void setNormal(double n1, double n2, double n3) {
        normal=new double[]{n1, n2, n3};
    }

    public double[] getNormal() {
        return normal;
    }

    public void setColor(EColor color) {
        this.color = color;
    }

    public EColor getColor() {
        return color;
    }
}
