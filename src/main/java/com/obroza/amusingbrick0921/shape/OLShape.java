/*
 * Draws a pyramid the same way as Pyramid, then adds one extra line from vertex 5 to vertex 6 in
 * the reversed color. clone keeps the OLShape class, so copies also draw the extra line.
 */
package com.obroza.amusingbrick0921.shape;

import com.obroza.amusingbrick0921.component.EColor;
import com.obroza.amusingbrick0921.drawEntity.Point;
import com.obroza.amusingbrick0921.drawEntity.line.LineLine;
import com.obroza.amusingbrick0921.global.EnumsMap;
import com.obroza.amusingbrick0921.shape.basic.Pyramid;

import javax.microedition.khronos.opengles.GL10;

/**
 * OL图形类
 * 形状： 角锥体
 */
public class OLShape extends Pyramid {
    private static final long serialVersionUID = 1L;

    public OLShape() {
        super();
    }

    public OLShape(double x, double y, double z, boolean anti, EnumsMap.Units u) {
        super(x, y, z, anti, u);
    }

    public OLShape(double x, double y, double z, EnumsMap.Units u, EnumsMap.Cuts cutType) {
        super(x, y, z, u, cutType);
    }

    public OLShape(double x, double y, double z, EnumsMap.Units u) {
        super(x, y, z, u);
    }

    public OLShape(Pyramid pyramid) {
        super(pyramid);
    }

    public OLShape(String name, double x, double y, double z, EnumsMap.Units u, EnumsMap.Cuts cutType) {
        super(name, x, y, z, u, cutType);
    }

    /**
     * 把添加的斜线画出来，方便观察
     */
    private void drawDegreeLine(GL10 gl, EColor color) {
        Point pt1 = Vertex(5);
        Point pt2 = Vertex(6);
        LineLine line = new LineLine(pt1, pt2);
        // The reverse is applied to a new EColor built from the given color, not to the caller's
        // color object.
        EColor color2 = new EColor(color);
        color2.reverse();
        // The line width is taken from the global setting named iuDrawLineWidth.
        line.drawEntity(gl, color2, EnumsMap.getIntVal("iuDrawLineWidth"));
    }

    @Override
    public void glDraw(GL10 gl, EColor color, boolean isComPicked, int iFacePicked) {
        super.glDraw(gl, color, isComPicked, iFacePicked);
        // The extra line is drawn after the pyramid so it appears on top of the normal drawing.
        drawDegreeLine(gl, color);
    }

    @Override
    public Shape clone() {
        // Overriding clone keeps the copy an OLShape; otherwise it would be a plain Pyramid and
        // would lose the extra line.
        return new OLShape(this);
    }
}
