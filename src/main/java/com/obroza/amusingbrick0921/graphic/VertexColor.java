/*
 * A Vertex carrying an Android Color; both constructors use the first three values of d as
 * coordinates, so d needs at least three.
 */
package com.obroza.amusingbrick0921.graphic;

import android.graphics.Color;

public class VertexColor extends Vertex{
    private Color color;
    public VertexColor(double[] d) {
        super(d[0],d[1],d[2]);
    }

    public VertexColor(double[] d, Color color) {
        super(d[0],d[1],d[2]);
            setColor(color);
    }

    public void setColor(Color color) {
        this.color = color;
    }

    public Color getColor() {
        return color;
    }
}
