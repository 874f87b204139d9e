/*
 * Models an ellipse with three points: lPoints[0] ends the A semi-axis, lPoints[2] is the point
 * opposite it, and lPoints[1] ends the B semi-axis. The center is the midpoint of lPoints[0] and
 * lPoints[2]. Every derived value (center, axis lengths, axis vectors) is recomputed from these
 * points on each call, so moving lPoints[0] or lPoints[2] also moves the center. Tessellation
 * walks center + cos(t)·A + sin(t)·B over a full turn, and reverse mirrors B so that the same walk
 * runs the other way.
 */
package com.obroza.amusingbrick0921.drawEntity.entity2d;

import com.obroza.amusingbrick0921.drawEntity.GltMath;
import com.obroza.amusingbrick0921.drawEntity.Point2D;
import com.obroza.amusingbrick0921.global.EnumsMap;

import java.util.List;

public class LineEllipse2D extends Entity2D implements ILine2D {

    private static final long serialVersionUID = 1L;

    /**
     * Default ellipse: center (0,0), A = (5,0), B = (0,1).
     */
    public LineEllipse2D() {
        super();
        lPoints[0] = new Point2D(5.0, 0.0);
        lPoints[1] = new Point2D(0.0, 1.0);
        lPoints[2] = new Point2D(-5.0, 0.0);
    }

    public LineEllipse2D(LineEllipse2D lineEllipse2D) {
        super();
        lPoints[0] = new Point2D(lineEllipse2D.lPoints[0]);
        lPoints[1] = new Point2D(lineEllipse2D.lPoints[1]);
        lPoints[2] = new Point2D(lineEllipse2D.lPoints[2]);
    }

    public LineEllipse2D(Point2D ptS, Point2D pt1, Point2D pt2) {
        lPoints[0] = new Point2D(ptS);
        lPoints[1] = new Point2D(pt1);
        lPoints[2] = new Point2D(pt2);
    }

    /** 求A向量的长度 */
    public double getAVectorLength() {
        // Distance from the A end point to the center; with the default points (5,0) and (-5,0)
        // this gives 5.
        double len = 0;
        double[] Ctr = getPtCenter();
        len = GltMath.gltGetLength(lPoints[0].getCoord(), Ctr);
        return len;
    }

    /** 求B向量的长度 */
    public double getBVectorLength() {
        double len = 0;
        double[] Ctr = getPtCenter();
        len = GltMath.gltGetLength(lPoints[1].getCoord(), Ctr);
        return len;
    }

    /** 取得椭圆中心点 */
    public double[] getPtCenter() {
        // Midpoint of lPoints[0] and lPoints[2], found by adding them and halving, so (5,0) and
        // (-5,0) give (0,0); lPoints[1] plays no part.
        double[] add2 = new double[2];
        GltMath.gltAddVectors(lPoints[0].getCoord(), lPoints[2].getCoord(),
                add2);
        GltMath.gltScaleVector(add2, 0.5);// 0.5*向量
        return add2;
    }

    public void setAvector(double[] vector) {
        boolean isRightHand;
        Point2D ptStart = lPoints[0];
        Point2D pt1 = lPoints[1];
        Point2D pt2 = lPoints[2];
        // B's length must be read before lPoints[2] is replaced, because getBVectorLength measures
        // from the center, and the center moves once lPoints[2] changes.
        double bLength = this.getBVectorLength();
        // The winding of the old three points decides the sign applied to the recomputed B below.
        isRightHand = GltMath.isCountClockWise(ptStart.getCoord(),
                pt1.getCoord(), pt2.getCoord());
        Point2D aNew = new Point2D(ptStart);
        // The new opposite point is start − 2·vector, which puts the new center at start − vector,
        // so vector acts as the A semi-axis from the center to the start.
        aNew.Shift(GltMath.ScaleVector(-2, vector));
        pt2 = aNew;// 新的计算的数据
        lPoints[2] = pt2;
        double[] center = this.getPtCenter();
        double[] center1, p2coord;
        // Both points are lifted to z = 0, and a third point sits one unit up in z, so the plane
        // through the three is vertical and its normal lies in the xy plane, across the
        // center-to-opposite-point line.
        center1 = new double[] { center[0], center[1], 0 };
        p2coord = new double[] { pt2.getCoord()[0], pt2.getCoord()[1], 0 };

        double[] bVector = new double[3];
        GltMath.gltGetNormalVector(center1, p2coord, new double[] { center[0], center[1], 1 },
                bVector);
        // Scaled by the old B length and negated when the old points were not counter-clockwise
        // per GltMath.isCountClockWise.
        GltMath.gltScaleVector(bVector, ((isRightHand ? 1 : -1) * bLength));
        Point2D bNew = new Point2D(center);
        bNew.Shift(bVector);// 新值
        lPoints[1] = bNew;
    }

    @Override
    public double length() {
        double a, b, mult;
        a = getAVectorLength();
        b = getBVectorLength();
        // Uses the perimeter approximation π·√(2(a²+b²)); for the default a = 5, b = 1 this gives
        // π·√52 ≈ 22.65.
        mult = Math.sqrt(2 * (a * a + b * b));
        return Math.PI * mult;
    }

    @Override
    public void tessCo(int no, List<Point2D> listP) {
        Point2D ptStart = lPoints[0], pt1 = lPoints[1];
        double[] cVec = null, bVec = null, ptc;
        ptc = this.getPtCenter();
        cVec = new double[] { 0, 0 };
        bVec = new double[] { 0, 0 };
        GltMath.gltSubtractVectors(ptStart.getCoord(), ptc, cVec);
        GltMath.gltSubtractVectors(pt1.getCoord(), ptc, bVec);

        // The angle step is 360/(no−1) degrees, so the last sample at i = no−1 lands on 360° and
        // repeats the first; for no = 5 the samples sit at 0°, 90°, 180°, 270° and 360°. no should
        // be at least 2.
        double incDeg = 360.0 / (no - 1);// 角度
        incDeg = Math.toRadians(incDeg);// 弧度
        for (int i = 0; i < no; i++) {
            double[] a = GltMath.ScaleVector(Math.cos(i * incDeg), cVec);
            double[] b = GltMath.ScaleVector(Math.sin(i * incDeg), bVec);
            double[] sum = new double[2];
            GltMath.gltAddVectors(a, b, sum);
            GltMath.gltAddVectors(sum, ptc, sum);
            Point2D pt = new Point2D(sum);
            listP.add(pt);
        }
    }

    @Override
    public int tessNo() {
        // One more than the configured slice count, because tessCo repeats the first point as the
        // last.
        int no = (int) EnumsMap.getDoubleVal("duSlicesIn360") + 1;
        return no;
    }
    
    @Override
    public int tessNo2D() {
        int no = (int) EnumsMap.getDoubleVal("du2DSlicesIn360") + 1;
        return no;
    }
    

    @Override
    public void reverse() {
        Point2D pTemp;
        // Replaces B with its mirror through the center while the start and opposite points stay,
        // so tessCo then runs the other way round from the same start.
        pTemp = new Point2D(this.getPtCenter());
        pTemp.Shift(GltMath.ScaleVector(-1, this.getBvector()));
        lPoints[1] = pTemp;
    }

    @Override
    public Point2D StartPt() {
        return new Point2D(lPoints[0]);
    }

    @Override
    public Point2D EndPt() {
        // The ellipse is closed, so its end point is the same as its start.
        return new Point2D(lPoints[0]);
    }

    @Override
    public Entity2D Clone() {
        return new LineEllipse2D(this);
    }

    @Override
    public double[] Center() {
        return getPtCenter();
    }

    @Override
    public Point2D[] divide() {
        return null;
    }

    public double[] getAvector3D() {
        double[] vector;
        double[] center;
        vector = new double[2];
        center = getPtCenter();
        GltMath.gltSubtractVectors(lPoints[0].getCoord(), center, vector);
        double[] vector1 = new double[] { vector[0], vector[1], 0 };
        return vector1;
    }

    public double[] getBvector3D() {
        double[] vector;
        double[] center;
        vector = new double[2];
        center = getPtCenter();
        GltMath.gltSubtractVectors(lPoints[1].getCoord(), center, vector);
        double[] vector1 = new double[] { vector[0], vector[1], 0 };
        return vector1;
    }

    private double[] getBvector() {
        double[] vector;
        double[] center;
        vector = new double[2];
        center = getPtCenter();
        GltMath.gltSubtractVectors(lPoints[1].getCoord(), center, vector);
        return vector;
    }

    /**
     * Returns the stored point itself, unlike StartPt, which builds a new Point2D; changing the
     * returned point changes this ellipse.
     */
    public Point2D getPtStart() {
        return lPoints[0];
    }

    public void setPtStart(Point2D ptStart) {
        lPoints[0] = ptStart;
    }

    public Point2D getPt1() {
        return lPoints[1];
    }

    public void setPt1(Point2D pt1) {
        lPoints[1] = pt1;
    }

    public Point2D getPt2() {
        return lPoints[2];
    }

    public void setPt2(Point2D pt2) {
        lPoints[2] = pt2;
    }

}
