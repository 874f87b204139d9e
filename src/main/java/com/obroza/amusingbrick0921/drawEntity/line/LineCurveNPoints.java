/*
 * Models a curve through n stored points by polynomial interpolation of degree n-1, where point i
 * is reached at u = i/(n-1). getUMatrix builds the Vandermonde matrix of those parameters. Its
 * inverse turns a power row [u^(n-1), ..., u, 1] into one weight per point. getPointByU,
 * getTangentByU and tessCo each apply such weights to the point coordinates. pDegree does not
 * enter that evaluation: it changes tessNo and is carried into tf and toBSpline.
 */
package com.obroza.amusingbrick0921.drawEntity.line;

import Jama.Matrix;
import com.obroza.amusingbrick0921.drawEntity.Entity;
import com.obroza.amusingbrick0921.drawEntity.GltMath;
import com.obroza.amusingbrick0921.drawEntity.ILine;
import com.obroza.amusingbrick0921.drawEntity.LineClass;
import com.obroza.amusingbrick0921.drawEntity.Point;
import com.obroza.amusingbrick0921.global.EnumsMap;

import java.util.ArrayList;
import java.util.List;

public class LineCurveNPoints extends LineClass {

    private static final long serialVersionUID = 1L;

    /**
     * Defaults to 2, and the ILine and Point[] constructors leave it at 2.
     */
    private int pDegree = 2;

    /**
     * At least two points are needed; with one, getUMatrix divides 0 by 0. getlPoints, startPt and
     * endPt hand out this array and its Points themselves, so changes made through them alter the
     * curve.
     */
    private Point[] lPoints;

    public LineCurveNPoints() {
        lPoints = new Point[4];
        lPoints[0] = new Point(0, 0, 0);
        lPoints[1] = new Point(1, 1.5, 0);
        lPoints[2] = new Point(2, 0, 0);
        lPoints[3] = new Point(3, 3, 0);
    }

    /**
     * Samples line at its own tessNo() count. The result interpolates those samples rather than
     * matching line's exact shape between them.
     */
    public LineCurveNPoints(ILine line) {
        List<Point> ptsList = new ArrayList<>();
        int num = line.tessNo();
        line.tessCo(num, ptsList);
        lPoints = new Point[num];
        for (int i = 0; i < num; i++) {
            lPoints[i] = ptsList.get(i);
        }
    }

    /**
     * Takes as many samples as the spline has control points, and keeps its degree.
     */
    public LineCurveNPoints(LineBSpline curve) {
        pDegree = curve.getPDegree();
        List<Point> ptsList = new ArrayList<>();
        curve.tessCo(curve.getlPoints().length, ptsList);
        lPoints = ptsList.toArray(new Point[0]);
    }

    public LineCurveNPoints(LineCurveNPoints curve) {
        pDegree = curve.pDegree;
        Point[] lpts = curve.getlPoints();
        int length = lpts.length;
        lPoints = new Point[length];
        for (int i = 0; i < length; i++) {
            lPoints[i] = new Point(lpts[i]);
        }
    }

    public LineCurveNPoints(Point[] pts) {
        int length = pts.length;
        lPoints = new Point[length];
        for (int i = 0; i < length; i++) {
            lPoints[i] = new Point(pts[i]);
        }
    }

    public LineCurveNPoints(Point[] pts,int degree) {
        int length = pts.length;
        lPoints = new Point[length];
        for (int i = 0; i < length; i++) {
            lPoints[i] = new Point(pts[i]);
        }
        pDegree = degree;
    }

    @Override
    public double length() {

        List<Point> listp = new ArrayList<>();
        tessCo(tessNo(), listp);
        double l = 0;
        for (int i = 0; i < tessNo()-1; i++) {
            LineLine line = new LineLine(listp.get(i), listp.get(i + 1));
            l += line.length();
        }

        return l;
    }

    @Override
    public void tessCo(int num, List<Point> listP) {

        // The inverse is computed once per call and reused for every sample. With num equal to
        // lPoints.length each u lands on a node, where the weight row is a unit vector, so the
        // stored point comes back exactly. num must be at least 2 because u divides by num - 1.
        double[][] uMatrix = getUMatrix();
        double[][] coords = new double[lPoints.length][3];
        for (int i = 0; i < coords.length; i++) {
            coords[i] = lPoints[i].getCoord();
        }
        Matrix uM = new Matrix(uMatrix);
        uM = uM.inverse();

        for (int i = 0; i < num; i++) {
            double u = (double) i / (num - 1);
            double[] uV = getUVector(u);
            double[] UN = GltMath.vectorCrossMatrix(uV, uM.getArray());

            double[] coord = GltMath.vectorCrossMatrix(UN, coords);
            listP.add(new Point(coord));
        }
    }

    @Override
    public int tessNo() {
        // Degree 1 asks for one sample per stored point. tessCo returns those points unchanged, so
        // the curve is drawn as the polyline through them.
        if (pDegree == 1){
            return lPoints.length;
        }
        return EnumsMap.getIntVal("iuCurveSegmentPoints");
    }

    /**
     * swap
     */
    @Override
    public void reverse() {
        // The parameters i/(n-1) are symmetric about 1/2, so reversing the array gives the same
        // curve traced with u replaced by 1 - u.
        int len = lPoints.length;
        Point[] pR = new Point[len];
        for (int i = 0; i < len; i++) {
            pR[i] = lPoints[len - i - 1];
        }
        lPoints = pR;
    }

    @Override
    public Point startPt() {
        return (lPoints[0]);
    }

    @Override
    public Point endPt() {
        return (lPoints[lPoints.length - 1]);
    }

    @Override
    public double[] getTangentByU(double u) {

        double[][] uMatrix = getUMatrix();
        Matrix uM = new Matrix(uMatrix);
        uM = uM.inverse();

        // Differentiating the power row instead of the point gives d/du of the interpolant through
        // the same weights. The result is not normalized.
        double[] uV = getUVectorDers(u);
        double[] UN = GltMath.vectorCrossMatrix(uV, uM.getArray());

        double[][] coords = new double[lPoints.length][3];
        for (int i = 0; i < coords.length; i++) {
            coords[i] = lPoints[i].getCoord();
        }

        double[] coord = GltMath.vectorCrossMatrix(UN, coords);

        return coord;
    }

    private double[] getUVectorDers(double u) {
        double[] v1 = getUVector(u);
        int length = v1.length - 1;
        // Walks upward so each v1[i+1] is read before it is overwritten. For n = 4 and u = 2, the
        // row [8, 4, 2, 1] becomes [12, 4, 1, 0], which is [3u^2, 2u, 1, 0].
        for (int i = 0; i < length; i++) {
            v1[i] = v1[i + 1] * (length - i);
        }
        v1[length] = 0;
        return v1;
    }

    @Override
    public Point getPointByU(double u) {
        double[][] uMatrix = getUMatrix();
        Matrix uM = new Matrix(uMatrix);
        uM = uM.inverse();

        double[] uV = getUVector(u);
        double[] UN = GltMath.vectorCrossMatrix(uV, uM.getArray());

        double[][] coords = new double[lPoints.length][3];
        for (int i = 0; i < coords.length; i++) {
            coords[i] = lPoints[i].getCoord();
        }

        double[] coord = GltMath.vectorCrossMatrix(UN, coords);

        return new Point(coord);
    }

    /**
     * Powers in descending order, ending with u^0. Math.pow(0, 0) is 1, so the last entry stays 1
     * even at u = 0.
     */
    private double[] getUVector(double u) {
        int length = lPoints.length - 1;
        double[] uV = new double[length + 1];
        for (int i = 0; i <= length; i++) {
            uV[i] = Math.pow(u, length - i);
        }
        return uV;
    }

    /**
     * Row i is the power row at u = i/(n-1), and the distinct parameters make this Vandermonde
     * matrix invertible. For n = 3 it is [[0,0,1],[0.25,0.5,1],[1,1,1]].
     */
    private double[][] getUMatrix() {
        double[][] matrix = new double[lPoints.length][lPoints.length];
        int length = lPoints.length;
        for (int i = 0; i < length; i++) {
            matrix[i] = getUVector((double) i / (length - 1));
        }
        return matrix;
    }


    @Override
    public Entity clone() {
        // Goes through the copy constructor, which builds new Points and keeps pDegree.
        return new LineCurveNPoints(this);
    }

    @Override
    public void shift(double[] d) {
        for (Point p : lPoints) {
            p.shift(d);
        }
    }

    @Override
    public Entity tf(library.Matrix matrix) {

        // Transforms each point and keeps pDegree. The curve is rebuilt through the moved points.
        Point[] pts = new Point[lPoints.length];
        for (int i = 0; i < pts.length; i++) {
            pts[i] = ((Point) (lPoints[i].tf(matrix)));
        }

        return new LineCurveNPoints(
                pts, pDegree
        );
    }

    public Point[] getlPoints() {
        return lPoints;
    }

    public void setlPoints(Point[] lPoints) {
        this.lPoints = lPoints;
    }

    public LineBSpline toBSpline() {
        //提取样条曲线控制点
        int num = lPoints.length*2-1;
        List<Point> ptsList = new ArrayList<>();
        tessCo(num, ptsList);
        double[][] ptsPoints = new double[num][3];
        for (int i = 0; i < num; i++) {
            ptsPoints[i] = ptsList.get(i).getCoord();
        }

        int deg = pDegree;
        double[][] splinePt = LineBSpline.curveInterp(ptsPoints,deg);

        Point[] pts2 = new Point[splinePt.length];
        for (int i = 0; i < pts2.length; i++) {
            pts2[i] = new Point(splinePt[i]);
        }

        return new LineBSpline(pts2,deg);
    }

    public void setPDegree(int deg){
        pDegree = deg;
    }
}
