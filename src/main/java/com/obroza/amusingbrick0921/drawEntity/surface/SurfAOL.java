/*
 * Models a surface bounded by four stored edge curves, joined end to start by straight connector
 * segments into a closed outline of eight segments. Line(index) walks that outline: even indexes
 * give clones of the stored edges, and odd indexes build connectors on demand from the edge
 * endpoints. getPointByUV splits u into three bands and in each one interpolates between a segment
 * and its opposite segment reversed. getlPatch and multiCenter sample that mapping, and
 * preDrawFaceToBuffer tessellates the edges into vertex and index buffers for drawing.
 */
package com.obroza.amusingbrick0921.drawEntity.surface;

import com.obroza.amusingbrick0921.drawEntity.Entity;
import com.obroza.amusingbrick0921.drawEntity.GltMath;
import com.obroza.amusingbrick0921.drawEntity.LineClass;
import com.obroza.amusingbrick0921.drawEntity.Point;
import com.obroza.amusingbrick0921.drawEntity.Surface;
import com.obroza.amusingbrick0921.drawEntity.line.LineLine;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.nio.ShortBuffer;
import java.util.ArrayList;
import java.util.List;

import library.Matrix;

public class SurfAOL extends Surface
{
    private static final long serialVersionUID = 1L;
    LineClass line1;
    LineClass line2;
    LineClass line3;
    LineClass line4;


    /**
     * Default shape in the z = 0 plane: each edge cuts a corner of a 10 by 10 square, so with the
     * connectors the outline is an octagon around the origin.
     */
    public SurfAOL() {
        this.line1 = new LineLine(new Point(2.5, -5d, 0), new Point(5d, -2.5, 0d));
        this.line2 = new LineLine(new Point(5d, 2.5, 0), new Point(2.5d, 5d, 0d));
        this.line3 = new LineLine(new Point(-2.5, 5d, 0), new Point(-5d, 2.5, 0d));
        this.line4 = new LineLine(new Point(-5, -2.5d, 0), new Point(-2.5d, -5d, 0d));
    }

    /**
     * Stores clones of the given edges rather than the arguments, so reverse or shift here acts on
     * the clones.
     */
    public SurfAOL(LineClass line1, LineClass line2, LineClass line3, LineClass line4) {
        this.line1 = (LineClass) line1.clone();
        this.line2 = (LineClass) line2.clone();
        this.line3 = (LineClass) line3.clone();
        this.line4 = (LineClass) line4.clone();
    }

    public SurfAOL(SurfAOL aol) {
        this.line1 = (LineClass) aol.line1.clone();
        this.line2 = (LineClass) aol.line2.clone();
        this.line3 = (LineClass) aol.line3.clone();
        this.line4 = (LineClass) aol.line4.clone();
    }

    /**
     * The normal comes from the start points of line1, line2 and line3, so it depends on edge
     * order; reverse swaps line2 and line4 and so changes which points are used.
     */
    @Override
    public double[] multiNormal() {
        double[] p1 = line1.startPt().getCoord();
        double[] p2 = line2.startPt().getCoord();
        double[] p3 = line3.startPt().getCoord();
        double[] normal = new double[3];
        GltMath.gltGetNormalVector(p1, p2, p3, normal);
        return normal;
    }

    @Override
    public double roughBoundingDiameter() {
        // 基本算法就是取平均值，象长方形就求出两个底然后相加除二
        LineLine ll1 = new LineLine(line1.endPt(), line2.startPt());
        // With the default edges, line1 and line2 each run about 3.54 and this connector 5, so
        // button is about 12.07; it is then averaged with the distance between the two side
        // connectors.
        LineLine ll2 = new LineLine(line3.endPt(), line4.startPt());
        LineLine lineVer = new LineLine(new Point(ll1.center()), new Point(ll2.center()));
        double button = line1.length() + ll1.length() + line2.length();
        return (lineVer.length() + button) * 0.5;
    }

    @Override
    public void preDrawFaceToBuffer() {
        // Paired edges share one count so their points line up one to one across the surface.
        int num1 = Math.max(line1.tessNo(), line4.tessNo());
        int num2 = Math.max(line2.tessNo(), line3.tessNo());
        // The sizes assume each tessCo call appends exactly the requested number of points.
        // Indices are shorts, so the vertex count must stay below 32768.
        numIndices = numVertices = (num1 + num2) * 2;

        ByteBuffer vbb = ByteBuffer.allocateDirect(numVertices * 3 * 4);
        vbb.order(ByteOrder.nativeOrder());
        mFVertexBuffer = vbb.asFloatBuffer();
        ByteBuffer ibb = ByteBuffer.allocateDirect(numIndices * 2);
        ibb.order(ByteOrder.nativeOrder());
        mIndexBuffer = ibb.asShortBuffer();

        List<Point> listP1 = new ArrayList<Point>();
        List<Point> listP2 = new ArrayList<Point>();

        // line1 pairs with line4, line2 pairs with line3
        line1.tessCo(num1, listP1);
        line2.tessCo(num2, listP1);
        line3.tessCo(num2, listP2);
        // listP2 holds line3 then line4 points; writing it in reverse makes the second half start
        // at line4's end, opposite line1's start.
        line4.tessCo(num1, listP2);

        for (int i = 0; i < listP1.size(); i++)
        {
            float[] coord = listP1.get(i).getFCoord();
            mFVertexBuffer.put(coord);
        }

        for (int i = listP2.size() - 1; i >= 0; i--)
        {
            float[] coord = listP2.get(i).getFCoord();
            mFVertexBuffer.put(coord);
        }

        // Pairs vertex half + i with vertex i. With 4 points per half, the order is
        // 4,0,5,1,6,2,7,3, a zig-zag across the surface.
        for (int i = 0; i < numVertices / 2; i++)
        {
            mIndexBuffer.put((short) (numVertices / 2 + i));
            mIndexBuffer.put((short) i);
        }

        // Both buffers are rewound to 0 so readers start from the first vertex and index.
        uniNormal = GltMath.getFloatFromDouble(multiNormal());
        ((Buffer) mFVertexBuffer).position(0);
        ((Buffer) mIndexBuffer).position(0);
    }

    @Override
    public void preDrawFaceToBuffer(FloatBuffer vertexBuffer, FloatBuffer normalBuffer, ShortBuffer indexBuffer, int putedNum) {

    }

    @Override
    public int getNumVertices() {
        return 0;
    }

    @Override
    public int getNumIndices() {
        return 0;
    }

    /**
     * Reversing every edge and swapping line2 with line4 runs the same outline the other way, with
     * line1 still first: 1r, 4r, 3r, 2r.
     */
    @Override
    public void reverse() {
        line1.reverse();
        line2.reverse();
        line3.reverse();
        line4.reverse();
        LineClass lineTemp = line2;
        line2 = line4;
        line4 = lineTemp;
    }

    @Override
    public int numberLines() {
        // Must match the eight cases handled by Line.
        return 8; // 4根边线加上4根连接线
    }

    /**
     * Index 7 closes the loop back to line1's start. Any index outside 0 to 7 returns null.
     */
    @Override
    public LineClass Line(int index) {
        LineClass line = null;
        switch (index) {
            case 0:
                line = (LineClass) line1.clone();
                break;
            case 1:
                line = new LineLine(line1.endPt(), line2.startPt());
                break;
            case 2:
                line = (LineClass) line2.clone();
                break;
            case 3:
                line = new LineLine(line2.endPt(), line3.startPt());
                break;
            case 4:
                line = (LineClass) line3.clone();
                break;
            case 5:
                line = new LineLine(line3.endPt(), line4.startPt());
                break;
            case 6:
                line = (LineClass) line4.clone();
                break;
            case 7:
                line = new LineLine(line4.endPt(), line1.startPt());
                break;
        }
        return line;
    }

    @Override
    public List<SurfPatch> getlPatch() {
        // Samples a 4 by 4 grid at u, v in {0, 1/3, 2/3, 1}, stored u-major at i * 4 + j.
        Point[] pts = new Point[16];
        for (int i = 0; i < 4; i++)
            for (int j = 0; j < 4; j++)
                pts[i * 4 + j] = getPointByUV((double) i / 3.0, (double) j / 3.0);
        List<SurfPatch> surfs = new ArrayList<SurfPatch>();
        surfs.add(new SurfPatch(pts));
        return surfs;
    }

    /**
     * Ignores u and v, so every point gets the same normal as multiNormal.
     */
    @Override
    public double[] getNormalByUV(double u, double v) {
        double[] p1 = line1.startPt().getCoord();
        double[] p2 = line2.startPt().getCoord();
        double[] p3 = line3.startPt().getCoord();
        double[] normal = new double[3];
        GltMath.gltGetNormalVector(p1, p2, p3, normal);
        return normal;
    }

    /**
     * Each band rescales u to 0..1 and rules a straight segment between a segment and its
     * opposite, reversed so both run the same way. v then picks a point along that segment. For
     * the default shape, u = 0.5 falls in the middle band with local u = 0.5: the points are
     * (5,0,0) and (-5,0,0), and v = 0.5 gives the origin.
     */
    @Override
    public Point getPointByUV(double u, double v) {
        Point point = null;
        if (u < 1.0 / 3.0) {
            u *= 3.0;
            // Line returns a fresh object, so reversing it leaves line4 unchanged.
            LineClass line = Line(6);
            line.reverse();
            Point p1 = line1.getPointByU(u);
            Point p2 = line.getPointByU(u);
            LineLine ll = new LineLine(p1, p2);
            point = ll.getPointByU(v);
        } else if (u < 2.0 / 3.0) {
            u = (u - 1.0 / 3.0) * 3;
            LineClass line = Line(5);
            line.reverse();
            Point p1 = Line(1).getPointByU(u);
            Point p2 = line.getPointByU(u);
            LineLine ll = new LineLine(p1, p2);
            point = ll.getPointByU(v);
        } else {
            u = (u - 2.0 / 3.0) * 3;
            LineClass line = Line(4);
            line.reverse();
            Point p1 = Line(2).getPointByU(u);
            Point p2 = line.getPointByU(u);
            LineLine ll = new LineLine(p1, p2);
            point = ll.getPointByU(v);
        }

        return point;
    }

    @Override
    public LineClass uLine() {
        return Line(1);
    }

    @Override
    public LineClass vLine() {
        return Line(3);
    }

    @Override
    public Entity clone() {
        return null;
    }

    /**
     * Connectors need no shifting, since Line rebuilds them from the shifted edge endpoints.
     */
    @Override
    public void shift(double[] d) {
        line1.shift(d);
        line2.shift(d);
        line3.shift(d);
        line4.shift(d);
    }

    @Override
    public double[] multiCenter() {
        return getPointByUV(0.5, 0.5).getCoord();
    }

    /**
     * Transforms each edge and wraps the results in a new surface, whose constructor stores clones
     * of them.
     */
    @Override
    public Entity tf(Matrix matrix) {
        LineClass line1 = (LineClass) this.line1.tf(matrix);
        LineClass line2 = (LineClass) this.line2.tf(matrix);
        LineClass line3 = (LineClass) this.line3.tf(matrix);
        LineClass line4 = (LineClass) this.line4.tf(matrix);
        return new SurfAOL(line1,line2,line3,line4);
    }
}
