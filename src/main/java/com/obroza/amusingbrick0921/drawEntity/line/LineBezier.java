/*
 * Models a cubic Bézier curve in 3D from a start point pts, an end point pte and two control
 * points pt1 and pt2, plus a normal vector kept with the curve. getPointByU and getTangentByU
 * evaluate the Bernstein form and its derivative in the parameter u. center is that same
 * evaluation fixed at u = 0.5. shift moves the four points in place, while tf and clone build new
 * curves, and reverse reorders the points so the same shape is traced from the other end.
 */
package com.obroza.amusingbrick0921.drawEntity.line;

import com.obroza.amusingbrick0921.drawEntity.Entity;
import com.obroza.amusingbrick0921.drawEntity.GltMath;
import com.obroza.amusingbrick0921.drawEntity.LineClass;
import com.obroza.amusingbrick0921.drawEntity.Point;
import com.obroza.amusingbrick0921.global.EnumsMap;

import library.Matrix;

public class LineBezier extends LineClass {

    /**
     * pt1 is the control point beside pts and pt2 the one beside pte. The curve passes through pts
     * and pte but generally not through pt1 or pt2. The getters and setters hand out and store
     * these references directly.
     */
    Point pts, pte, pt1, pt2;
    /**
     * Three components. getNormal returns a fresh copy, while the five-argument constructor keeps
     * the caller's array as is.
     */
    double[] normal;

    public Point getPts() {
        return pts;
    }

    public void setPts(Point pts) {
        this.pts = pts;
    }

    public Point getPte() {
        return pte;
    }

    public void setPte(Point pte) {
        this.pte = pte;
    }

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
    
    public LineBezier() {
        pts = new Point(0, 0, 0);
        pte = new Point(1, 1, 0);
        pt1 = new Point(0.5, 0, 0);
        pt2 = new Point(0, 0.5, 0);
        normal = new double[]{0, 0, 1d};
    }

    /**
     * Builds new Points from lBzer's coordinates and takes the normal through getNormal, so the
     * copy holds its own normal array.
     */
    public LineBezier(LineBezier lBzer) {
        pts = new Point(lBzer.pts.getCoord()[0], lBzer.pts.getCoord()[1], lBzer.pts.getCoord()[2]);
        pte = new Point(lBzer.pte.getCoord()[0], lBzer.pte.getCoord()[1], lBzer.pte.getCoord()[2]);
        pt1 = new Point(lBzer.pt1.getCoord()[0], lBzer.pt1.getCoord()[1], lBzer.pt1.getCoord()[2]);
        pt2 = new Point(lBzer.pt2.getCoord()[0], lBzer.pt2.getCoord()[1], lBzer.pt2.getCoord()[2]);
        normal = lBzer.getNormal();
    }

    public LineBezier(Point pts, Point pte, Point pt1, Point pt2, double[] normal) {
        this.pts = pts;
        this.pte = pte;
        this.pt1 = pt1;
        this.pt2 = pt2;
        this.normal = normal;
    }

    public double[] getNormal() {
        return new double[]{normal[0], normal[1], normal[2]};
    }

    @Override
    public int tessNo() {
        // The sample count comes from the shared setting iuCurveSegmentPoints, not from the
        // curve's shape.
        return EnumsMap.getIntVal("iuCurveSegmentPoints");
    }

    /**
     * swap
     *
     */
    @Override
    public void reverse() {
        // Swapping both the end points and the two control points keeps a control point beside
        // each new end. The shape stays the same and only the direction of u flips: the old point
        // at u becomes the point at 1 - u.
        Point pttemp = pts;
        pts = pte;
        pte = pttemp;

        pttemp = pt1;
        pt1 = pt2;
        pt2 = pttemp;
    }

    @Override
    public Point startPt() {
        return new Point(pts);
    }

    @Override
    public Point endPt() {
        return new Point(pte);
    }

    public Point Pt1() {
        return new Point(pt1);
    }

    public Point Pt2() {
        return new Point(pt2);
    }

    @Override
    public Entity clone() {
        // The default constructor supplies a fresh normal array, so writing its three entries
        // below gives the clone its own normal rather than sharing this one.
        LineBezier line = new LineBezier();
        line.pts = (Point) (pts.clone());
        line.pte = (Point) (pte.clone());
        line.pt1 = (Point) (pt1.clone());
        line.pt2 = (Point) (pt2.clone());
        for (int i = 0; i < 3; i++) {
            line.normal[i] = (Double) (normal[i]);
        }
        return line;
    }

    @Override
    public void shift(double[] d) {
        pts.shift(d);
        pte.shift(d);
        pt1.shift(d);
        pt2.shift(d);
    }

    /**
     * 获取中点坐标
     */
    @Override
    public double[] center() {
        // Bézier evaluation at u = 0.5, where the weights are 1/8, 3/8, 3/8 and 1/8. For the
        // default curve, x = 3*0.5/8 + 1/8 = 0.3125, and y comes out the same. This is the
        // parametric midpoint, not the midpoint of the arc length.
        double x = pts.getCoord()[0] * Math.pow(0.5, 3)
                + 3 * pt1.getCoord()[0] * 0.5 * Math.pow(0.5, 2)
                + 3 * pt2.getCoord()[0] * Math.pow(0.5, 2) * 0.5
                + pte.getCoord()[0] * Math.pow(0.5, 3);
        double y = pts.getCoord()[1] * Math.pow(0.5, 3)
                + 3 * pt1.getCoord()[1] * 0.5 * Math.pow(0.5, 2)
                + 3 * pt2.getCoord()[1] * Math.pow(0.5, 2) * 0.5
                + pte.getCoord()[1] * Math.pow(0.5, 3);
        double z = pts.getCoord()[2] * Math.pow(0.5, 3)
                + 3 * pt1.getCoord()[2] * 0.5 * Math.pow(0.5, 2)
                + 3 * pt2.getCoord()[2] * Math.pow(0.5, 2) * 0.5
                + pte.getCoord()[2] * Math.pow(0.5, 3);
        double[] c = new double[]{x, y, z};
        return c;
    }

    /**
     * 坐标转换，深拷贝
     */
    @Override
    public Entity tf(Matrix matrix) {
        // The normal is a direction, so it is mapped as the image of its tip minus the image of
        // the origin. The subtraction cancels the matrix's translation. This local pt1 shadows the
        // field, hence this.pt1 below.
        double[] pt1 = Point.transform(matrix, normal);
        double[] pt0 = Point.transform(matrix, new double[]{0, 0, 0});
        double[] normal2 = new double[3];
        GltMath.gltSubtractVectors(pt1, pt0, normal2);

        return new LineBezier(
                ((Point) (pts.tf(matrix))),
                ((Point) (pte.tf(matrix))),
                ((Point) (this.pt1.tf(matrix))),
                ((Point) (pt2.tf(matrix))),
                normal2);
    }

    @Override
    public Point getPointByU(double u) {
        // Bernstein weights (1-u)^3, 3u(1-u)^2, 3u^2(1-u) and u^3 sum to 1, so u = 0 gives pts and
        // u = 1 gives pte. A u outside [0,1] is not rejected and extrapolates along the same
        // cubic.
        double x = pts.getCoord()[0] * Math.pow(1d - u, 3)
                + 3 * pt1.getCoord()[0] * u * Math.pow(1 - u, 2)
                + 3 * pt2.getCoord()[0] * Math.pow(u, 2) * (1d - u)
                + pte.getCoord()[0] * Math.pow(u, 3);
        double y = pts.getCoord()[1] * Math.pow(1d - u, 3)
                + 3 * pt1.getCoord()[1] * u * Math.pow(1 - u, 2)
                + 3 * pt2.getCoord()[1] * Math.pow(u, 2) * (1d - u)
                + pte.getCoord()[1] * Math.pow(u, 3);
        double z = pts.getCoord()[2] * Math.pow(1d - u, 3)
                + 3 * pt1.getCoord()[2] * u * Math.pow(1 - u, 2)
                + 3 * pt2.getCoord()[2] * Math.pow(u, 2) * (1d - u)
                + pte.getCoord()[2] * Math.pow(u, 3);

        return new Point(x, y, z);
    }

    @Override
    public double[] getTangentByU(double u) {

        double[] coord10 = new double[3];
        double[] coord21 = new double[3];
        double[] coord32 = new double[3];
        // Derivative written on the three control-polygon edges: 3[(1-u)^2(pt1-pts) +
        // 2u(1-u)(pt2-pt1) + u^2(pte-pt2)]. For the default curve at u = 0 this is 3*(0.5,0,0) =
        // (1.5,0,0). The vector is not normalized, and it is zero at u = 0 when pt1 equals pts.
        GltMath.gltSubtractVectors(pt1.getCoord(), pts.getCoord(), coord10);
        GltMath.gltSubtractVectors(pt2.getCoord(), pt1.getCoord(), coord21);
        GltMath.gltSubtractVectors(pte.getCoord(), pt2.getCoord(), coord32);
        double x = 3d * (Math.pow(1d - u, 2) * coord10[0]
                + 2 * u * (1d - u) * coord21[0]
                + u * u * coord32[0]);
        double y = 3d * (Math.pow(1d - u, 2) * coord10[1]
                + 2 * u * (1d - u) * coord21[1]
                + u * u * coord32[1]);
        double z = 3d * (Math.pow(1d - u, 2) * coord10[2]
                + 2 * u * (1d - u) * coord21[2]
                + u * u * coord32[2]);

        return new double[]{x, y, z};
    }

}
