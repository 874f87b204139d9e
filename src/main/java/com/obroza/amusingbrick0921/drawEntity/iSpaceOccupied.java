/*
 * Declares addPoints, which takes a point list and an integer list, and getUnitCenters, which
 * returns a double[][].
 */
package com.obroza.amusingbrick0921.drawEntity;

import java.util.List;

public interface iSpaceOccupied{
    void addPoints(List<Point> list, List<Integer> list2);

    double[][] getUnitCenters();
}
