/*
 * Models a cubic curve that passes through all four stored points, reaching pt1, pt2, pt3 and pt4
 * at u = 0, 1/3, 2/3 and 1. getPointByU evaluates the Lagrange cubic for those evenly spaced
 * parameters, and getTangentByU evaluates its derivative. length approximates the arc length by
 * summing chords between tessellated samples. Unlike on a Bézier curve, the two inner points lie
 * on the curve, and no normal is kept.
 */
package com.obroza.amusingbrick0921.drawEntity.line;

import com.obroza.amusingbrick0921.drawEntity.Entity;
import com.obroza.amusingbrick0921.drawEntity.LineClass;
import com.obroza.amusingbrick0921.drawEntity.Point;
import com.obroza.amusingbrick0921.global.EnumsMap;

import java.util.ArrayList;
import java.util.List;

import library.Matrix;

public class LineCurve4Point extends LineClass {
    
    private static final long serialVersionUID = 1L;
    /**
     * 控制点1
     */
    private Point pt1;
    /**
     * 控制点2
     */
    private Point pt2;
    /**
     * 控制点3
     */
    private Point pt3;
    /**
     * 控制点4
     */
    private Point pt4;

    public Point getPt1() {
        return pt1;
    }

    public void setPt1(Point pt1) {
        this.pt1 = pt1;
    }

    public Point getPt2() {
        return pt2;
    }

    public void setPt2(Point pt2) {
        this.pt2 = pt2;
    }

    public Point getPt3() {
        return pt3;
    }

    public void setPt3(Point pt3) {
        this.pt3 = pt3;
    }

    public Point getPt4() {
        return pt4;
    }

    public void setPt4(Point pt4) {
        this.pt4 = pt4;
    }

    /**
     * Default curve: getPointByU(1/3) returns (1, 1.5, 0), which shows that pt2 lies on it.
     */
    public LineCurve4Point() {
        pt1 = new Point(0, 0, 0);
        pt2 = new Point(1, 1.5, 0);
        pt3 = new Point(2, 0, 0);
        pt4 = new Point(3, 3, 0);
    }

    /**
     * Rebuilds each point from its coordinates, so the copy holds Point objects distinct from
     * Lpara's.
     */
    public LineCurve4Point(LineCurve4Point Lpara) {
        pt1 = new Point(Lpara.pt1.getCoord()[0], Lpara.pt1.getCoord()[1], Lpara.pt1.getCoord()[2]);
        pt2 = new Point(Lpara.pt2.getCoord()[0], Lpara.pt2.getCoord()[1], Lpara.pt2.getCoord()[2]);
        pt3 = new Point(Lpara.pt3.getCoord()[0], Lpara.pt3.getCoord()[1], Lpara.pt3.getCoord()[2]);
        pt4 = new Point(Lpara.pt4.getCoord()[0], Lpara.pt4.getCoord()[1], Lpara.pt4.getCoord()[2]);
        
    }

    public LineCurve4Point(Point pt1, Point pt2, Point pt3, Point pt4, double[] normal) {
        this.pt1 = pt1;
        this.pt2 = pt2;
        this.pt3 = pt3;
        this.pt4 = pt4;
        
    }

    public LineCurve4Point(Point pt1, Point pt2, Point pt3, Point pt4) {
        this.pt1 = pt1;
        this.pt2 = pt2;
        this.pt3 = pt3;
        this.pt4 = pt4;
        
    }
    
    /**
     * pts needs at least four entries. Only the first four are read, and they are stored as given.
     */
    public LineCurve4Point(Point[] pts){
        this.pt1 = pts[0];
        this.pt2 = pts[1];
        this.pt3 = pts[2];
        this.pt4 = pts[3];
    }

    @Override
    public double length() {

        // Chord-length approximation. tessCo is expected to fill listp with tessNo() samples in
        // order, and the loop adds the tessNo()-1 straight segments between neighbours. A curved
        // span is underestimated, and the estimate gets closer as iuCurveSegmentPoints grows.
        List<Point> listp = new ArrayList<Point>();
        tessCo(tessNo(), listp);
        double l = 0;
        for (int i = 0; i < tessNo() - 1; i++) {
            LineLine line = new LineLine(listp.get(i), listp.get(i + 1));
            l += line.length();
        }

        return l;
    }

    @Override
    public int tessNo() {

        return EnumsMap.getIntVal("iuCurveSegmentPoints");
    }

    /**
     * swap
     
     */
    @Override
    public void reverse() {
        // The nodes 0, 1/3, 2/3 and 1 are symmetric about 1/2. Swapping pt1 with pt4 and pt2 with
        // pt3 therefore traces the same curve with u replaced by 1 - u.
        Point pttemp = pt1;
        pt1 = pt4;
        pt4 = pttemp;

        pttemp = pt2;
        pt2 = pt3;
        pt3 = pttemp;
    }

    @Override
    public Point startPt() {
        return new Point(pt1);
    }

    @Override
    public Point endPt() {
        return new Point(pt4);
    }

    public Point Pt2() {
        return new Point(pt2);
    }

    public Point Pt3() {
        return new Point(pt3);
    }

    @Override
    public Entity clone() {
        // Uses the default curve only to get an instance; all four points are then replaced by
        // clones of this curve's points.
        LineCurve4Point line = new LineCurve4Point();
        line.pt1 = (Point) (pt1.clone());
        line.pt2 = (Point) (pt2.clone());
        line.pt3 = (Point) (pt3.clone());
        line.pt4 = (Point) (pt4.clone());
        return line;
    }

    @Override
    public void shift(double[] d) {
        pt1.shift(d);
        pt2.shift(d);
        pt3.shift(d);
        pt4.shift(d);
    }

    @Override
    public double[] getTangentByU(double u) {

        double u1 = u;
        double u2 = u1 * u1;

        // Derivative of the weights in getPointByU; for example, -13.5u^2 + 18u - 5.5 is d/du of
        // -4.5u^3 + 9u^2 - 5.5u + 1. For the default curve at u = 0 the weights are -5.5, 9, -4.5
        // and 1, giving x = 9*1 - 4.5*2 + 3 = 3 and y = 9*1.5 + 3 = 16.5. The result is not
        // normalized.
        double x = (-13.5 * u2 + 18 * u1 - 5.5) * pt1.getCoord()[0] + (40.5 * u2 - 45 * u1 + 9) * pt2.getCoord()[0]
                + (-40.5 * u2 + 36 * u1 - 4.5) * pt3.getCoord()[0] + (13.5 * u2 - 9 * u1 + 1) * pt4.getCoord()[0];
        double y = (-13.5 * u2 + 18 * u1 - 5.5) * pt1.getCoord()[1] + (40.5 * u2 - 45 * u1 + 9) * pt2.getCoord()[1]
                + (-40.5 * u2 + 36 * u1 - 4.5) * pt3.getCoord()[1] + (13.5 * u2 - 9 * u1 + 1) * pt4.getCoord()[1];
        double z = (-13.5 * u2 + 18 * u1 - 5.5) * pt1.getCoord()[2] + (40.5 * u2 - 45 * u1 + 9) * pt2.getCoord()[2]
                + (-40.5 * u2 + 36 * u1 - 4.5) * pt3.getCoord()[2] + (13.5 * u2 - 9 * u1 + 1) * pt4.getCoord()[2];

        double[] c = new double[]{x, y, z};
        return c;
    }

    @Override
    public Entity tf(Matrix matrix) {
        // Transforms each stored point. Because all four lie on the curve, under an affine matrix
        // the new curve is the old one transformed.
        return new LineCurve4Point(
                ((Point) (pt1.tf(matrix))),
                ((Point) (pt2.tf(matrix))),
                ((Point) (pt3.tf(matrix))),
                ((Point) (pt4.tf(matrix)))               
        );
    }

    @Override
    public Point getPointByU(double u) {

        double u1 = u;
        double u2 = u1 * u1;
        double u3 = u2 * u1;

        // Lagrange basis for the nodes 0, 1/3, 2/3 and 1: each weight is 1 at its own node and 0
        // at the other three. For example, pt2's weight 13.5u^3 - 22.5u^2 + 9u is 0.5 - 2.5 + 3 =
        // 1 at u = 1/3. The four weights sum to 1 for every u, and values outside [0,1]
        // extrapolate.
        double x = (-4.5 * u3 + 9 * u2 - 5.5 * u1 + 1) * pt1.getCoord()[0] + (13.5 * u3 - 22.5 * u2 + 9 * u1) * pt2.getCoord()[0]
                + (-13.5 * u3 + 18 * u2 - 4.5 * u1) * pt3.getCoord()[0] + (4.5 * u3 - 4.5 * u2 + u1) * pt4.getCoord()[0];
        double y = (-4.5 * u3 + 9 * u2 - 5.5 * u1 + 1) * pt1.getCoord()[1] + (13.5 * u3 - 22.5 * u2 + 9 * u1) * pt2.getCoord()[1]
                + (-13.5 * u3 + 18 * u2 - 4.5 * u1) * pt3.getCoord()[1] + (4.5 * u3 - 4.5 * u2 + u1) * pt4.getCoord()[1];
        double z = (-4.5 * u3 + 9 * u2 - 5.5 * u1 + 1) * pt1.getCoord()[2] + (13.5 * u3 - 22.5 * u2 + 9 * u1) * pt2.getCoord()[2]
                + (-13.5 * u3 + 18 * u2 - 4.5 * u1) * pt3.getCoord()[2] + (4.5 * u3 - 4.5 * u2 + u1) * pt4.getCoord()[2];
        return new Point(x, y, z);
    }
}
