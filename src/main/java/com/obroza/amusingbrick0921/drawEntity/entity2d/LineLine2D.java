/*
 * Represents a straight segment from lPoints[0] to lPoints[1] and builds its length, its
 * parametric points, its drawing samples and a split at the midpoint from those two points.
 * reverse swaps the two points, so StartPt and EndPt trade places.
 */
package com.obroza.amusingbrick0921.drawEntity.entity2d;

import com.obroza.amusingbrick0921.drawEntity.GltMath;
import com.obroza.amusingbrick0921.drawEntity.Point2D;

import java.util.List;

public class LineLine2D extends Entity2D implements ILine2D {
    private static final long serialVersionUID = 1L;

    public Point2D getPt1() {
        return lPoints[0];
    }
    public Point2D getPt2() {
        return lPoints[1];
    }

    public LineLine2D() {
        super();
        // Every constructor puts a fresh two-slot array in lPoints, so the segment holds exactly
        // two points.
        lPoints = new Point2D[2];
        lPoints[0] = new Point2D(new double[] { 0, 0 });
        lPoints[1] = new Point2D(new double[] { 0, 10 });
    }

    public LineLine2D(Point2D p1, Point2D p2) {
        super();
        lPoints = new Point2D[2];
        lPoints[0] = new Point2D(p1);
        lPoints[1] = new Point2D(p2);
    }

    public LineLine2D(LineLine2D line2D) {
        super();
        lPoints = new Point2D[2];
        lPoints[0] = new Point2D(line2D.StartPt());
        lPoints[1] = new Point2D(line2D.EndPt());
    }

    @Override
    public double length() {
        // Euclidean distance between the ends, computed as a 3D vector with z = 0.
        Point2D pt1 = lPoints[0], pt2 = lPoints[1];
        double[] c1 = new double[3];
        for (int i = 0; i < 2; i++) {
            c1[i] = pt2.getCoord()[i] - pt1.getCoord()[i];
        }
        c1[2] = 0;
        return GltMath.gltGetVectorLength(c1);
    }

    public Point2D getPtByU(double u) {
        Point2D pt = new Point2D();
        Point2D pt1 = lPoints[0];
        Point2D pt2 = lPoints[1];
        // Linear interpolation pt1 + u·(pt2 − pt1): u = 0 gives pt1 and u = 1 gives pt2; for
        // (0,0)–(0,10), u = 0.3 gives (0,3). A u outside [0,1] extends past the ends.
        double[] coord = new double[] {
                (pt2.getCoord()[0] - pt1.getCoord()[0]) * u
                        + pt1.getCoord()[0],
                (pt2.getCoord()[1] - pt1.getCoord()[1]) * u
                        + pt1.getCoord()[1] };
        pt.setCoord(coord);
        return pt;
    }

    @Override
    public void tessCo(int no, List<Point2D> listP) {
        Point2D pt1 = lPoints[0];
        Point2D pt2 = lPoints[1];
        double[] coord1, coord2, v, c1, c2;
        coord1 = new double[] { 0, 0, };
        coord2 = new double[] { 0, 0, };
        v = new double[] { 0, 0, };
        c1 = pt1.getCoord();
        c2 = pt2.getCoord();
        for (int i = 0; i < 2; i++) {
            v[i] = c2[i] - c1[i];
        }
        // Adds no−1 evenly spaced points starting at pt1, then pt2; for no = 3 on (0,0)–(0,10)
        // this yields (0,0), (0,5), (0,10). With no = 1 only pt2 is added.
        for (int i = 0; i < no - 1; i++) {
            Point2D p3 = new Point2D(c1[0] + v[0] * ((double) i / (no - 1)),
                    c1[1] + v[1] * ((double) i / (no - 1)));
            listP.add(p3);
        }
        // This is the stored end point object rather than a new one, so later edits to that listed
        // point change the line.
        listP.add(pt2);
    }

    @Override
    public int tessNo() {
        // A straight segment needs only its two ends.
        return 2;
    }

    @Override
    public int tessNo2D() {
        return 2;
    }

    @Override
    public void reverse() {
        Point2D d, d1;
        d = lPoints[0];
        d1 = lPoints[1];
        lPoints[0] = d1;
        lPoints[1] = d;
    }

    @Override
    public Point2D StartPt() {
        return new Point2D(lPoints[0]);
    }

    @Override
    public Point2D EndPt() {
        return new Point2D(lPoints[1]);
    }

    @Override
    public Entity2D Clone() {
        return new LineLine2D(this);
    }

    @Override
    public double[] Center() {
        Point2D pt1 = lPoints[0], pt2 = lPoints[1];
        double[] pos = new double[] {
                (pt1.getCoord()[0] + pt2.getCoord()[0]) * .5,
                (pt1.getCoord()[1] + pt2.getCoord()[1]) * .5 };
        return pos;
    }

    @Override
    public Point2D[] divide() {
        // Returns two halves as consecutive pairs (start, mid) and (mid, end); both halves share
        // the same midpoint object.
        Point2D[] lPt = new Point2D[4];
        Point2D ptCtr = new Point2D(Center());
        lPt[0] = lPoints[0];
        lPt[1] = ptCtr;
        lPt[2] = ptCtr;
        lPt[3] = lPoints[1];
        return lPt;
    }
}
