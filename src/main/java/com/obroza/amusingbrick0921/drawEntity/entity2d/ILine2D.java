/*
 * Declares what a 2D line provides: tessNo, tessNo2D, tessCo, its length, start and end points,
 * and reverse.
 */
package com.obroza.amusingbrick0921.drawEntity.entity2d;

import com.obroza.amusingbrick0921.drawEntity.Point2D;

import java.util.List;

public interface ILine2D {

    int tessNo();

    int tessNo2D();

    void tessCo(int no, List<Point2D> list);

    double length();

    Point2D StartPt();

    Point2D EndPt();

    void reverse();

}
