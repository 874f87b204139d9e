/*
 * Holds a planar polygon as an ordered vertex list and prepares it for OpenGL ES drawing.
 * preDrawFaceToBuffer transforms the vertices by a matrix, fills direct native-order buffers of
 * vertices, indices and texture coordinates, and computes a face normal. drawFace then passes
 * those buffers to a FaceState to render a triangle fan, so it must be called after
 * preDrawFaceToBuffer. excision cuts the outline into fan-shaped pieces using the winding,
 * point-in-triangle and crossing tests below, and toTriangle fans the vertices into Surf3Point
 * triangles at z = 0.
 */
package com.obroza.amusingbrick0921.drawEntity.entity2d;

import com.obroza.amusingbrick0921.component.EColor;
import com.obroza.amusingbrick0921.drawEntity.GltMath;
import com.obroza.amusingbrick0921.drawEntity.Point;
import com.obroza.amusingbrick0921.drawEntity.Point2D;
import com.obroza.amusingbrick0921.drawEntity.surface.Surf3Point;
import com.obroza.amusingbrick0921.global.EnumsMap;
import com.obroza.amusingbrick0921.graphic.FaceState;

import java.io.ObjectStreamField;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.nio.ShortBuffer;
import java.util.ArrayList;
import java.util.List;

import javax.microedition.khronos.opengles.GL10;

import library.Matrix;

public class SurfPolygon2D extends Entity2D {

    SurfPolygon2D next;
    private static final long serialVersionUID = 1L;
    /**
     * Java serialization writes only the fields named here for this class, so the buffers, normal
     * and texture id are not stored and have to be rebuilt by preDrawFaceToBuffer after reading.
     */
    private static final ObjectStreamField[] serialPersistentFields = { new ObjectStreamField(
            "next", com.obroza.amusingbrick0921.drawEntity.entity2d.SurfPolygon2D.class), };

    private int numVertices;
    private FloatBuffer mFVertexBuffer;
    private ShortBuffer mIndexBuffer;
    private FloatBuffer mFTextureBuffer;// 纹理buffer
     int textureId;
    private float[] uniNormal;// 平面法线
    private int numIndices;
    private FaceState faceState = new FaceState();

    public SurfPolygon2D() {
        super();
        List<Point2D> point2ds = new ArrayList<Point2D>();
        // A concave four-point outline, counter-clockwise by its shoelace area (+4), with its
        // reflex vertex at (2,2).
        double dist = 4;
        point2ds.add(new Point2D(0.0, 0.0));
        point2ds.add(new Point2D(dist, dist / 2));
        point2ds.add(new Point2D(0.0, dist));
        point2ds.add(new Point2D(dist / 2, dist / 2));
        lPoints = point2ds.toArray(new Point2D[0]);
    }

    public SurfPolygon2D(SurfPolygon2D surfPoly2D) {
        super();
        lPoints = new Point2D[surfPoly2D.lPoints.length];
        for (int i = 0; i < this.lPoints.length; i++) {
            lPoints[i] = new Point2D(surfPoly2D.lPoints[i]);
        }
    }

    public SurfPolygon2D(List<Point2D> p2ds) {
        super();
        lPoints = new Point2D[p2ds.size()];
        for (int i = 0; i < lPoints.length; i++) {
            lPoints[i] = new Point2D(p2ds.get(i));
        }
    }

    @Override
    public Entity2D Clone() {
        return new SurfPolygon2D(this);
    }

    public void preDrawFaceToBuffer(Matrix matrix) {
        // There is one index per vertex, so the index buffer just lists 0..n−1 and n must fit in a
        // short.
        numVertices = this.lPoints.length;
        this.numIndices = this.numVertices;
        ByteBuffer vbb;// 顶点坐标数据缓冲
        // 角索引数据缓冲
        ByteBuffer ibb;
        // 纹理坐标数据缓冲
        ByteBuffer tbb;

        // 创建顶点坐标数据缓冲
        // vertices.length*4是因为一个float四个字节
        vbb = ByteBuffer.allocateDirect(this.numVertices * 3 * 4);
        // Native byte order is set on each buffer handed to OpenGL; this one holds three 4-byte
        // floats per vertex.
        vbb.order(ByteOrder.nativeOrder());// 设置字节顺序
        mFVertexBuffer = vbb.asFloatBuffer();// 转换为float型缓冲

        // 初始化顶点索引坐标数据
        ibb = ByteBuffer.allocateDirect(numIndices * 2);
        ibb.order(ByteOrder.nativeOrder());
        mIndexBuffer = ibb.asShortBuffer();

        // 初始化纹理坐标数据
        tbb = ByteBuffer.allocateDirect(this.numVertices * 2 * this.numVertices*4);
        // Sized for 2·n² floats, because the loop below writes 2n texture floats for each of the n
        // vertices.
        tbb.order(ByteOrder.nativeOrder());// 设置字节顺序
        mFTextureBuffer = tbb.asFloatBuffer();// 转换为float型缓冲

        // This local list shadows the lPoints field: it holds the matrix-transformed 3D points,
        // which fill the vertex buffer and give the normal.
        List<Point> lPoints = toPoint3D(matrix);
        double[] normal;
        normal = new double[3];
        
        // Normal of the plane through the first three transformed points, so the polygon needs at
        // least three vertices.
        GltMath.gltGetNormalVector(lPoints.get(0).getCoord(),
                lPoints.get(1).getCoord(), lPoints.get(2).getCoord(), normal);
        uniNormal = new float[] { (float) normal[0], (float) normal[1],
                (float) normal[2] };
        for (int i = 0; i < numVertices; i++) {
            float[] coord = lPoints.get(i).getFCoord();
            int j;
            for (j = 0; j < 3; j++) {
                mFVertexBuffer.put(coord[j]);
            }

            // Each vertex writes the same row: (0,0), then (j/n, 1) for odd j and (j/n, 0) for
            // even j; for n = 4 that is 0,0, .25,1, .5,0, .75,1.
            mFTextureBuffer.put(0f);
            mFTextureBuffer.put(0f);
            float num = 1f / numVertices;
            for (j = 1; j < numVertices; j++) {
                if (j % 2 == 0) {

                    mFTextureBuffer.put(num * j);
                    mFTextureBuffer.put(0f);
                } else {

                    mFTextureBuffer.put(num * j);
                    mFTextureBuffer.put(1f);
                }
            }
        }
        // After filling, every buffer is rewound to position 0 so GL reads it from the start; the
        // Buffer cast binds the call to Buffer.position(int).
        for (short i = 0; i < numIndices; i++) {
            mIndexBuffer.put(i);// 索引数据
        }
        ((Buffer) mFTextureBuffer).position(0);
        ((Buffer) mFVertexBuffer).position(0);
        ((Buffer) mIndexBuffer).position(0);
    }

    public void drawFace(GL10 gl, EColor color, EnumsMap.FaceDraws faceDraw) {
        // Only copies the state built by preDrawFaceToBuffer into this instance's reused
        // FaceState. A fan around vertex 0 covers the outline correctly only when the polygon is
        // convex about vertex 0.
        faceState.setNumIndices(numIndices);
        faceState.setPrimitiveType(EnumsMap.GLPrimitives.GL_TRIANGLE_FAN);
        faceState.setmFVertexBuffer(mFVertexBuffer);
        faceState.setmIndexBuffer(mIndexBuffer);
        faceState.setmFTextureBuffer(mFTextureBuffer);
        faceState.setTextureId(textureId);
        faceState.setUniColor(color);
        faceState.setUniNormal(uniNormal);
        faceState.setFaceDraw(faceDraw);
        faceState.glDraw(gl);
    }

    /** 将线环按照相反的方向取点计算 */
    public void reverse() {
        // Vertex 0 stays first and the rest are taken backwards, so [A,B,C,D] becomes [A,D,C,B]:
        // same start, opposite winding.
        int length = this.lPoints.length;
        Point2D[] pts2 = new Point2D[length];
        pts2[0] = this.lPoints[0];
        for (int i = 1; i < length; i++) {
            pts2[i] = lPoints[length - i];
        }
        lPoints = pts2;
    }

    @Override
    public double[] Center() {
        // Plain average of the vertices, not the area centroid; an empty vertex array gives NaN
        // from 0/0.
        int size = lPoints.length;
        double[] center = new double[2];
        for (int i = 0; i < size; i++) {
            center[0] += lPoints[i].getCoord()[0];
            center[1] += lPoints[i].getCoord()[1];
        }
        center[0] /= size;
        center[1] /= size;
        return center;
    }

    @Override
    public Point2D[] divide() {
        return null;
    }

    /** 将多边形分割成多个符合逆时钟的多边形列表 */
    public List<SurfPolygon2D> excision() {
        List<SurfPolygon2D> surfPoly2Ds = new ArrayList<SurfPolygon2D>();
        List<Integer> indexList = new ArrayList<Integer>();
        List<Point2D> temp2D = new ArrayList<Point2D>();

        int p1, p2, p3;
        int size;
        // indexList holds the lPoints indices still left in the outline; positions in it wrap
        // modulo its size.
        for (int i = 0; i < this.lPoints.length; i++) {
            indexList.add(i);
        }
        // index is the position of the current piece's first vertex, and index2 walks forward to
        // grow the piece.
        int index = 0, index2 = index + 1, indexTemp;// 当前起点
        while (indexList.size() > 2) {
            size = indexList.size();
            p1 = indexList.get((index) % size);
            p2 = indexList.get(index2++ % size);
            p3 = indexList.get(index2 % size);

            // Grows a fan from p1 while each next triangle (p1, p2, p3) turns counter-clockwise
            // and passes isLineCrossTriangle. isCountClockWise takes lPoints indices, whereas
            // isLineCrossTriangle takes positions in indexList. The fan stops when p3 wraps back
            // to p1, because isCountClockWise then returns false.
            while (isCountClockWise(p1, p2, p3)
                    && !this.isLineCrossTriangle(indexList, (index) % size,
                            (index2 - 1) % size, (index2) % size)) {
                p2 = p3;
                index2++;
                p3 = indexList.get(index2 % size);
            }
            // index2 now points at the last vertex accepted into the fan; a gap of more than one
            // means at least one triangle was accepted and positions index..index2 form a piece.
            // Traced on a counter-clockwise unit square, this yields the whole square as one
            // piece.
            index2--;
            if (index2 - index > 1) {
                temp2D.clear();
                for (int i = index; i <= index2; i++) {
                    temp2D.add(this.lPoints[indexList.get(i % size)]);
                }
                surfPoly2Ds.add(new SurfPolygon2D(temp2D));
            }

            // The piece's inner vertices are removed, leaving the edge from its first to its last
            // vertex; indexTemp counts down to that last vertex's position after removal, where
            // the next piece starts. When nothing was cut, the start moves on by one.
            indexTemp = index2;
            List<Integer> intTemp = new ArrayList<Integer>();
            for (int i = index + 1; i < index2; i++) {
                intTemp.add(indexList.get(i % size));
                indexTemp--;
            }
            // Integer objects select List.remove(Object), so each vertex is removed by value, not
            // by position.
            for (Integer integer : intTemp) {
                indexList.remove(integer);
            }
            index = indexTemp;
            index2 = index + 1;
            if (index > 0 && (index % size == 0)) {
                index2 += 1;
            }
        }
        return surfPoly2Ds;
    }

    private boolean isPointInTriangle(List<Integer> indexList, int start,
            int mid, int end) {
        int size = indexList.size();
        // Only positions after the triangle, from end+1 around to just before start, are tested;
        // if end+1 is already a triangle position, no other vertex remains and the answer is
        // false.
        int index = (end + 1) % size;
        if (index == start || index == mid || index == end) {
            return false;
        }
        double[] x3, y3;
        x3 = new double[3];
        y3 = new double[3];
        x3[0] = this.lPoints[indexList.get(start)].getCoord()[0];
        x3[1] = this.lPoints[indexList.get(mid)].getCoord()[0];
        x3[2] = this.lPoints[indexList.get(end)].getCoord()[0];
        y3[0] = this.lPoints[indexList.get(start)].getCoord()[1];
        y3[1] = this.lPoints[indexList.get(mid)].getCoord()[1];
        y3[2] = this.lPoints[indexList.get(end)].getCoord()[1];

        for (; index != start; index = (index + 1) % size) {
            Point2D p = this.lPoints[indexList.get(index)];
            double x = p.getCoord()[0];
            double y = p.getCoord()[1];
            boolean isInside = true;
            // For each corner, p is outside when edge×(p−corner) and (p−corner)×other edge have z
            // values of opposite sign, meaning p is not between the two edges there; a zero
            // product, as for a point on an edge, still counts as inside.
            for (int i = 0; i < x3.length; i++) {
                double[] n1, n2, n3, cross, cross2;
                n1 = new double[] { x3[(i + 1) % 3] - x3[i],
                        y3[(i + 1) % 3] - y3[i], 0 };
                n2 = new double[] { x - x3[i], y - y3[i], 0 };
                n3 = new double[] { x3[(i + 2) % 3] - x3[i],
                        y3[(i + 2) % 3] - y3[i], 0 };
                cross = new double[3];
                cross2 = new double[3];
                GltMath.gltVectorCrossProduct(n1, n2, cross);
                GltMath.gltVectorCrossProduct(n2, n3, cross2);
                if (cross[2] * cross2[2] < 0) {
                    isInside = false;
                    break;
                }
            }
            if (isInside) {
                return true;
            }
        }
        return false;
    }

    private boolean isCountClockWise(int start, int mid, int end) {
        boolean isCountClockWise = false;
        // A repeated start index means a degenerate triangle and is reported as not
        // counter-clockwise; this is also what stops excision's fan when it wraps to its start.
        if (start == mid || end == start) {
            return isCountClockWise=false;
        }
        Point2D p1 = lPoints[start];
        Point2D p2 = lPoints[mid];
        Point2D p3 = lPoints[end];

        double[] n1, n2, cross;
        double len = 0;
        n1 = new double[] { p2.getCoord()[0] - p1.getCoord()[0],
                p2.getCoord()[1] - p1.getCoord()[1], 0 };
        n2 = new double[] { p3.getCoord()[0] - p1.getCoord()[0],
                p3.getCoord()[1] - p1.getCoord()[1], 0 };
        cross = new double[3];
        GltMath.gltVectorCrossProduct(n1, n2, cross);
        len=GltMath.gltGetVectorLength(n1);
        // 长度为0时不再判断叉积的正负
        isCountClockWise = (len == 0) ? false : (cross[2] < 0) ? false : true;
        return isCountClockWise;
    }

    /** 判断两个顶点之间的直线是否与线环相交叉（不考虑相切的位置） */
    private boolean isLineCrossTriangle(List<Integer> listIndex, int start,
            int mid, int end) {
        if (this.isPointInTriangle(listIndex, start, mid, end)) {
            return true;
        } else {
            int size = listIndex.size();
            int linePoint = end % size;
            double[] pS, pE, lineP1, lineP2;
            double a1, b1, c1;
            double a2, b2, c2;
            pS = this.lPoints[listIndex.get(start)].getCoord();
            pE = this.lPoints[listIndex.get(end)].getCoord();

            // Line through start and end written as a·x + b·y + c = 0: x − x0 = 0 when vertical,
            // otherwise slope form k·x − y + c = 0.
            if ((pE[0] - pS[0]) == 0) {
                a1 = 1;
                b1 = 0;
                c1 = -pS[0];
            } else {
                a1 = (pE[1] - pS[1]) / (pE[0] - pS[0]);
                b1 = -1;
                c1 = pS[1] - pS[0] * (pE[1] - pS[1]) / (pE[0] - pS[0]);
            }
            // Walks outline edges from the end position onward and stops before the edge that
            // closes onto start, so edges at the start vertex are not tested.
            while ((linePoint + 1) % size != start) {
                lineP1 = this.lPoints[listIndex.get(linePoint % size)]
                        .getCoord();
                lineP2 = this.lPoints[listIndex.get((linePoint + 1) % size)]
                        .getCoord();
                if ((lineP2[0] - lineP1[0]) == 0) {
                    a2 = 1;
                    b2 = 0;
                    c2 = -lineP1[0];
                } else {
                    a2 = (lineP2[1] - lineP1[1]) / (lineP2[0] - lineP1[0]);
                    b2 = -1;
                    c2 = lineP1[1] - lineP1[0]
                            * (lineP2[1] - lineP1[1])
                            / (lineP2[0] - lineP1[0]);
                }
                linePoint++;
                // Both expressions are the same determinant up to sign; zero means the lines are
                // parallel, and such edges are skipped.
                if ((a1 * b2 - a2 * b1) == 0 && (b1 * a2 - b2 * a1) == 0) {
                    continue;
                }
                double crossX, crossY;
                // Intersection by Cramer's rule, rounded to four decimals (scale 10000) before the
                // strict comparisons below.
                crossX = -(c1 * b2 - b1 * c2) / (a1 * b2 - a2 * b1);
                crossY = -(c1 * a2 - c2 * a1) / (b1 * a2 - b2 * a1);
                double dist = 10000;
                crossX = Math.round(crossX * dist) / dist;
                crossY = Math.round(crossY * dist) / dist;

                // Counts a crossing only when the point lies strictly inside both segments on each
                // axis, where an axis is skipped if a segment is flat in it, so touching at an end
                // point is not a crossing. In the square example the diagonal meets edge
                // (1,1)–(0,1) only at (1,1), which does not count as a crossing.
                if ((lineP1[0] == lineP2[0] || (crossX > lineP1[0] && crossX < lineP2[0]) || (crossX < lineP1[0] && crossX > lineP2[0]))
                        && (lineP1[1] == lineP2[1] || (crossY > lineP1[1] && crossY < lineP2[1]) || (crossY < lineP1[1] && crossY > lineP2[1]))
                        && (pS[0] == pE[0] || (crossX > pS[0] && crossX < pE[0]) || (crossX < pS[0] && crossX > pE[0]))
                        && (pS[1] == pE[1] || (crossY > pS[1] && crossY < pE[1]) || (crossY < pS[1] && crossY > pE[1]))) {
                    return true;
                }
            }
            return false;
        }
    }

    public List<Surf3Point> toTriangle() {
        List<Surf3Point> surf3Points = new ArrayList<Surf3Point>();
        Point p1, p2, p3;
        p1 = trans2DPointTo3D(this.lPoints[0]);
        // Fans from vertex 0: n vertices give n−2 triangles, so four give (0,1,2) and (0,2,3);
        // fewer than three give an empty list.
        for (int i = 1; i < this.lPoints.length - 1; i++) {
            p2 = trans2DPointTo3D(this.lPoints[i]);
            p3 = trans2DPointTo3D(this.lPoints[i + 1]);
            surf3Points.add(new Surf3Point(p1, p2, p3));
        }
        return surf3Points;
    }

    private Point trans2DPointTo3D(Point2D p) {
        Point pt = new Point(p.getCoord()[0], p.getCoord()[1], 0.0);
        return pt;
    }

    private List<Point> toPoint3D(Matrix matrix) {
        List<Point> listPoints = new ArrayList<Point>();
        Point point,pt3d;
        for (Point2D p : lPoints) {
            pt3d =trans2DPointTo3D(p);
            // Each vertex is lifted to z = 0 and transformed by the matrix, and the result is cast
            // back to Point.
            point = (Point) pt3d.tf(matrix);
            listPoints.add(point);
        }
        return listPoints;
    }
    
    public void normalReverse() {
        // uniNormal is only set by preDrawFaceToBuffer, which must run before this.
        for (int i = 0; i < 3; i++) {
            uniNormal[i] *= -1;
        }
    }
    public int getTextureId() {
        return textureId;
    }

    /**
     * The id reaches FaceState on the next drawFace call.
     */
    public void setTextureId(int id) {
        this.textureId = id;
    }
}
