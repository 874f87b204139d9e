/*
 * A serializable 2D entity made of an ordered point array. Shift and zoom apply the same transform
 * to every point. shiftFstPt and shiftLstPt move an end point while the other end stays fixed.
 * They remap each interior point with getNewMiddlePt2D, which rotates and scales about the fixed
 * end so the shape follows the moved end. getRadian and isCounterclockwise give the angle and its
 * sign for that rotation.
 */
package com.obroza.amusingbrick0921.drawEntity.entity2d;

import com.obroza.amusingbrick0921.drawEntity.Point2D;
import com.obroza.amusingbrick0921.global.EnumsMap;

import java.io.Serializable;

public abstract class Entity2D implements Serializable {
    private static final long serialVersionUID = 1L;
    private EnumsMap.Entitys2D
            entityType;
    private int index;
    /**
     * The first and last entries serve as the end anchors in shiftFstPt and shiftLstPt.
     */
    protected Point2D[] lPoints;

    public void Shift(double[] shift) {
        for (Point2D point2d : lPoints) {
            point2d.Shift(shift);
        }
    }

    public abstract double[] Center();

    public abstract Entity2D Clone();

    public void zoom(double[] ctrCoord, float ratio) {
        for (Point2D point2d : lPoints) {
            point2d.zoom(ctrCoord, ratio);
        }
    }

    public void shiftFstPt(int iPtPick, Point2D ptNew) {
        Point2D pt = lPoints[iPtPick];
        // The old position is copied before setCoord, because pt is changed in place and its old
        // place is still needed as the rotation reference.
        Point2D ptOriginal = new Point2D(pt);
        pt.setCoord(ptNew.getCoord());
        Point2D ptOldFst = ptOriginal, ptNewFst = pt;
        Point2D ptOldLst = lPoints[lPoints.length - 1];
        // Interior slots get new Point2D objects, while the moved end is the same object changed
        // in place. With only two points this loop does nothing.
        for (int i = 1; i < lPoints.length - 1; i++) {
            Point2D ptOldMid = lPoints[i];
            lPoints[i] = getNewMiddlePt2D(ptOldFst, ptOldMid, ptOldLst, ptNewFst);
        }
    }

    public void shiftLstPt(int iPtPick, Point2D ptNew) {
        Point2D pt = lPoints[iPtPick];
        Point2D ptOriginal = new Point2D(pt);
        pt.setCoord(ptNew.getCoord());
        Point2D ptOldFst = ptOriginal, ptNewFst = pt;
        // Here the first point is the fixed anchor. The loop runs backward, but each new point
        // depends only on its own old value and on the fixed ends, so the order does not change
        // the result.
        Point2D ptOldLst = lPoints[0];
        for (int i = lPoints.length - 2; i >= 1; i--) {
            Point2D ptOldMid = lPoints[i];
            lPoints[i] = getNewMiddlePt2D(ptOldFst, ptOldMid, ptOldLst, ptNewFst);
        }
    }

    public void shiftMidPt(int iPtPick, Point2D ptNew) {
        Point2D pt = lPoints[iPtPick];
        pt.setCoord(ptNew.getCoord());
    }

    /**
     * Example: anchor (0,0), old end (2,0), new end (0,4). The angle is π/2, counterclockwise, and
     * the ratio is 4/2 = 2. Mid (1,1) rotates to (-1,1), then scales to (-2,2).
     */
    public Point2D getNewMiddlePt2D(Point2D ptOldFst, Point2D ptOldMid,
                                    Point2D ptOldLst, Point2D ptNewFst) {
        double[] newPtMid = new double[2];
        if (ptNewFst.getCoord()[0] == ptOldFst.getCoord()[0]
                && ptNewFst.getCoord()[0] == ptOldLst.getCoord()[0]) {// vertical line
            double lineA = ptOldFst.getCoord()[1] - ptOldLst.getCoord()[1];
            // When all three points share one x, the mapping scales along y by a signed ratio. A
            // negative ratio mirrors the offset through the anchor.
            double ratio = (ptNewFst.getCoord()[1] - ptOldLst.getCoord()[1]) / lineA;
            double x = ptOldMid.getCoord()[0] - ptOldLst.getCoord()[0];
            double y = ptOldMid.getCoord()[1] - ptOldLst.getCoord()[1];
            newPtMid[0] = x * ratio + ptOldLst.getCoord()[0];
            newPtMid[1] = y * ratio + ptOldLst.getCoord()[1];
        } else if (ptNewFst.getCoord()[1] == ptOldFst.getCoord()[1]
                && ptNewFst.getCoord()[1] == ptOldLst.getCoord()[1]) {// horizontal line
            double lineA = ptOldFst.getCoord()[0] - ptOldLst.getCoord()[0];
            double ratio = (ptNewFst.getCoord()[0] - ptOldLst.getCoord()[0]) / lineA;
            double x = ptOldMid.getCoord()[0] - ptOldLst.getCoord()[0];
            double y = ptOldMid.getCoord()[1] - ptOldLst.getCoord()[1];
            newPtMid[0] = x * ratio + ptOldLst.getCoord()[0];
            newPtMid[1] = y * ratio + ptOldLst.getCoord()[1];
        } else {
            double radian = getRadian(ptOldFst, ptOldLst, ptNewFst);
            // getRadian is always in [0, π], so the turning direction is applied here as the sign.
            if (!isCounterclockwise(ptOldFst, ptOldLst, ptNewFst)) {// if clockwise
                radian *= -1;
            }
            double x = ptOldMid.getCoord()[0] - ptOldLst.getCoord()[0];
            double y = ptOldMid.getCoord()[1] - ptOldLst.getCoord()[1];
            double pt2X = x * Math.cos(radian) - y * Math.sin(radian);
            double pt2Y = x * Math.sin(radian) + y * Math.cos(radian);

            double lineA = Math.hypot(ptOldFst.getCoord()[0] - ptOldLst.getCoord()[0],
                    ptOldFst.getCoord()[1] - ptOldLst.getCoord()[1]);
            double lineB = Math.hypot(ptNewFst.getCoord()[0] - ptOldLst.getCoord()[0],
                    ptNewFst.getCoord()[1] - ptOldLst.getCoord()[1]);
            double ratio = lineB / lineA;
            newPtMid[0] = pt2X * ratio + ptOldLst.getCoord()[0];
            newPtMid[1] = pt2Y * ratio + ptOldLst.getCoord()[1];
        }
        return new Point2D(newPtMid);
    }

    /**
     * Return the angle (in radians) from pt1 to pt2 to pt3
     */
    public double getRadian(Point2D pt1, Point2D pt2, Point2D pt3) {
        double x = pt1.getCoord()[0] - pt2.getCoord()[0];
        double y = pt1.getCoord()[1] - pt2.getCoord()[1];
        double a = Math.hypot(x, y);
        x = pt2.getCoord()[0] - pt3.getCoord()[0];
        y = pt2.getCoord()[1] - pt3.getCoord()[1];
        double c = Math.hypot(x, y);
        x = pt1.getCoord()[0] - pt3.getCoord()[0];
        y = pt1.getCoord()[1] - pt3.getCoord()[1];
        double b = Math.hypot(x, y);

        // This uses the law of cosines for the angle at pt2, in [0, π]. For example, pt1 (1,0),
        // pt2 (0,0) and pt3 (0,1) give (1 + 1 - 2) / 2 = 0, and acos gives π/2.
        double radian = Math.acos((a * a + c * c - b * b) / (2 * a * c));
        return radian;
    }

    /**
     * Compares the atan2 angles of pt2→pt1 and pt2→pt3, with their difference wrapped into
     * [-π, π]. Equal angles count as counterclockwise.
     */
    public boolean isCounterclockwise(Point2D pt1, Point2D pt2, Point2D pt3) {
        double[] a = {pt1.getCoord()[0] - pt2.getCoord()[0],
                pt1.getCoord()[1] - pt2.getCoord()[1]},
                b = {pt3.getCoord()[0] - pt2.getCoord()[0],
                        pt3.getCoord()[1] - pt2.getCoord()[1]};
        double deg1 = Math.atan2(a[1], a[0]),
                deg2 = Math.atan2(b[1], b[0]);

        double diff = deg2 - deg1;
        // Example: angles of 170° and -170° give a difference of -340°, which wraps by +360° to
        // 20°, so the result is counterclockwise.
        if (diff > Math.PI) {
            diff -= 2 * Math.PI;
        } else if (diff < -Math.PI) {
            diff += 2 * Math.PI;
        }
        return !(diff < 0);
    }

    public abstract Point2D[] divide();

    public EnumsMap.Entitys2D getType() {
        return entityType;
    }

    public void setType(EnumsMap.Entitys2D type) {
        this.entityType = type;
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(Integer index) {
        // A null Integer throws NullPointerException when it is unboxed here.
        this.index = index;
    }

    public Point2D[] getlPoints() {
        return lPoints;
    }

    public void setlPoints(Point2D[] lPoints) {
        // The array reference is stored directly, so later changes to the caller's array show up
        // in this entity.
        this.lPoints = lPoints;
    }
}
