/*
 * Models a flat four-cornered face from the corner array pt, read in the order 0, 1, 2, 3 around
 * its rim, and turns it into OpenGL ES draw data, placement locators (OL), interpolated points,
 * sub-faces and edge lines. preDrawFaceToBuffer() fills this object's own vertex, index and
 * texture buffers and uniNormal, and drawFace and drawEntity only read those fields, so it must
 * run before drawing and again after the corners move. The other preDrawFaceToBuffer overload and
 * addPoints instead append two triangles into storage shared with other faces. Corner 0 is the
 * (0,0) end of the bilinear u,v mapping used by getPointByUV, grid and planGrid.
 */
package com.obroza.amusingbrick0921.drawEntity.surface;

import com.obroza.amusingbrick0921.SpaceOccupied;
import com.obroza.amusingbrick0921.component.EColor;
import com.obroza.amusingbrick0921.component.OL;
import com.obroza.amusingbrick0921.drawEntity.Entity;
import com.obroza.amusingbrick0921.drawEntity.GltMath;
import com.obroza.amusingbrick0921.drawEntity.LineClass;
import com.obroza.amusingbrick0921.drawEntity.Point;
import com.obroza.amusingbrick0921.drawEntity.Surface;
import com.obroza.amusingbrick0921.drawEntity.iSpaceOccupied;
import com.obroza.amusingbrick0921.drawEntity.line.LineLine;
import com.obroza.amusingbrick0921.global.EnumsMap;
import com.obroza.amusingbrick0921.graphic.EntityState;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.nio.ShortBuffer;
import java.util.ArrayList;
import java.util.List;

import javax.microedition.khronos.opengles.GL10;

import library.Function;
import library.Matrix;

public class Surf4Point extends Surface implements iSpaceOccupied {
    private static final long serialVersionUID = 1L;
    /**
     * Corners in rim order: Line(i) joins pt[i] to pt[(i+1)%4], and in u,v terms pt[0]=(0,0),
     * pt[1]=(1,0), pt[2]=(1,1), pt[3]=(0,1); the methods below index pt[0]..pt[3] directly, so
     * four entries are needed.
     */
    private Point[] pt;

    public Surf4Point(Point[] pts) {
        // Array clone is shallow, so the Point objects stay shared with the caller, unlike the
        // four-point constructor, which copies each corner.
        pt = pts.clone();
    }

    public Surf4Point(Point p1, Point p2, Point p3, Point p4) {
        pt = new Point[4];
        pt[0] = new Point(p1);
        pt[1] = new Point(p2);
        pt[2] = new Point(p3);
        pt[3] = new Point(p4);
    }

    public Surf4Point() {
        pt = new Point[4];
        // The default face is a 10 by 10 square in the z=0 plane, wound counterclockwise when seen
        // from +z.
        pt[0] = new Point(0.0, 0.0, 0.0);
        pt[1] = new Point(10.0, 0.0, 0.0);
        pt[2] = new Point(10.0, 10.0, 0.0);
        pt[3] = new Point(0.0, 10.0, 0.0);
    }

    @Override
    public Entity clone() {
        // The corners are cloned before building the copy; unlike tf, this does not set the index
        // on the copy.
        Point[] newpts = new Point[4];
        for (int i = 0; i < pt.length; i++) {
            newpts[i] = (Point) pt[i].clone();
        }
        return new Surf4Point(newpts);
    }

    @Override
    public void preDrawFaceToBuffer() {
        // The four indices 0,1,2,3 are drawn by drawFace as a triangle fan, which covers triangles
        // 0-1-2 and 0-2-3.
        numVertices = 4;
        numIndices = 4;// 只为这里就定义成这样的顺序
        // 1 0
        // 2 3
        // 定点缓冲
        ByteBuffer vbb = ByteBuffer.allocateDirect(numVertices * 3 * 4);
        // Native byte order is required because OpenGL reads these direct buffers as raw platform
        // floats and shorts; the vertex buffer is 4 vertices × 3 floats × 4 bytes = 48 bytes.
        vbb.order(ByteOrder.nativeOrder());
        mFVertexBuffer = vbb.asFloatBuffer();
        // 顶点索引缓冲
        ByteBuffer ibb = ByteBuffer.allocateDirect(numIndices * 2);
        ibb.order(ByteOrder.nativeOrder());
        mIndexBuffer = ibb.asShortBuffer();
        // 法线向量
        uniNormal = new float[] { (float) multiNormal()[0],
                (float) multiNormal()[1], (float) multiNormal()[2] };
        // 填充顶点缓冲
        float[] coord;

        for (int j = 0; j < numVertices; j++) {
            coord = pt[j].getFCoord();
            for (int k = 0; k < 3; k++) {
                mFVertexBuffer.put(coord[k]);
            }
        }
        // 填充纹理缓冲
        ByteBuffer tbb = ByteBuffer.allocateDirect(2 * numVertices * 4);
        tbb.order(ByteOrder.nativeOrder());
        mFTextureBuffer = tbb.asFloatBuffer();
        // Texture (s,t) per vertex: corner 0 → (1,0), 1 → (0,0), 2 → (0,1), 3 → (1,1), matching
        // the 1 0 / 2 3 layout noted above.
        mFTextureBuffer
                .put(new float[] { 1.0f, 0.0f, 0.0f, 0.0f, 0.0f, 1.0f, 1.0f,
                        1.0f });
        // 填充顺序
        mIndexBuffer.put((short) 0);
        mIndexBuffer.put((short) 1);
        mIndexBuffer.put((short) 2);
        mIndexBuffer.put((short) 3);
        // The puts advanced each position to the end, so it is reset to 0 for GL to read from the
        // first element.
        mFVertexBuffer.position(0);
        mIndexBuffer.position(0);
        mFTextureBuffer.position(0);
    }

    @Override
    public void preDrawFaceToBuffer(FloatBuffer vertexBuffer,
                                    FloatBuffer normalBuffer, ShortBuffer indexBuffer, int putedNum) {
        // numIndices定义为三角面的角点数量
        numVertices = 4;
        // putedNum is the count of vertices already in the shared buffers, so these indices point
        // at the four just appended; with putedNum = 8 the indices are 8,9,10,8,10,11. The short
        // cast wraps once putedNum+3 exceeds 32767. Nothing here rewinds the buffers, and each
        // needs room for 12 floats (vertex and normal) and 6 shorts.
        numIndices = 6; // 标准的三角面为3
        // 法线向量
        uniNormal = new float[] { (float) multiNormal()[0],
                (float) multiNormal()[1], (float) multiNormal()[2] };
        // 填充顶点缓冲
        float[] coord;
        for (int j = 0; j < numVertices; j++) {
            coord = pt[j].getFCoord();
            // 顶点缓冲
            for (int k = 0; k < 3; k++) {
                vertexBuffer.put(coord[k]);
            }
            // 法线缓冲
            normalBuffer.put(uniNormal);
        }
        // 定义0,1,2,以及0,2,3为了符合3角形的定义
        indexBuffer.put((short) putedNum);
        indexBuffer.put((short) (putedNum + 1));
        indexBuffer.put((short) (putedNum + 2));
        indexBuffer.put((short) (putedNum + 0));
        indexBuffer.put((short) (putedNum + 2));
        indexBuffer.put((short) (putedNum + 3));
    }

    @Override
    public int getNumVertices() {
        // Fixed at 4 and 6 to match the shared-buffer overload, whatever the numVertices and
        // numIndices fields hold.
        return 4;
    }

    @Override
    public int getNumIndices() {
        return 6;
    }

    @Override
    public FloatBuffer getNormalBuffer() {
        // 获取法线缓冲
        ByteBuffer nbb = ByteBuffer.allocateDirect(numVertices * 3 * 4);
        nbb.order(ByteOrder.nativeOrder());
        FloatBuffer mFNormalBuffer = nbb.asFloatBuffer();
        for (int i = 0; i < numVertices; i++) {
            mFNormalBuffer.put(uniNormal);
        }
        mFNormalBuffer.rewind();
        return mFNormalBuffer;
    }

    @Override
    public void drawFace(GL10 gl, EColor color, EnumsMap.FaceDraws faceDraw) {

        // numIndices comes from the last preDrawFaceToBuffer call: 4 for the fan layout of the
        // no-arg overload.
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

    @Override
    public void drawEntity(GL10 gl, EColor color, float size) {

        EntityState entityState = new EntityState();
        // The local variable shadows the field; the strip walks the first four indices, which
        // after the no-arg preDrawFaceToBuffer are 0,1,2,3, giving segments 0-1, 1-2 and 2-3.
        int numIndices = numVertices;
        entityState.setNumIndices(numIndices);
        entityState.setPrimitiveType(EnumsMap.GLPrimitives.GL_LINE_STRIP);
        entityState.setmFVertexBuffer(mFVertexBuffer);
        entityState.setmIndexBuffer(mIndexBuffer);
        entityState.setUniColor(color);
        entityState.setSize(size);
        entityState.glDraw(gl);

    }

    @Override
    public double[] multiNormal() {
        // Only the first three corners are used, so pt[3] has no effect on the normal; the
        // argument order c1, c2, c0 decides which side it faces.
        double[] n = new double[3];
        double[] c0 = pt[0].getCoord();
        double[] c1 = pt[1].getCoord();
        double[] c2 = pt[2].getCoord();
        GltMath.gltGetNormalVector(c1, c2, c0, n);
        return n;
    }

    @Override
    public double roughBoundingDiameter() {
        double[] c0 = pt[0].getCoord();
        double[] c1 = pt[1].getCoord();
        double[] c2 = pt[2].getCoord();
        double[] c3 = pt[3].getCoord();
        double len1 = GltMath.gltGetVectorLength(new double[] {
                c0[0] - c1[0], c0[1] - c1[1], c0[2] - c1[2] });
        double len2 = GltMath.gltGetVectorLength(new double[] {
                c1[0] - c2[0], c1[1] - c2[1], c1[2] - c2[2] });
        double len3 = GltMath.gltGetVectorLength(new double[] {
                c2[0] - c3[0], c2[1] - c3[1], c2[2] - c3[2] });
        double len4 = GltMath.gltGetVectorLength(new double[] {
                c3[0] - c0[0], c3[1] - c0[1], c3[2] - c0[2] });
        // This is the mean of the four edge lengths, not a real diameter: the default 10×10 square
        // gives 10, while its diagonal is about 14.14.
        return (len1 + len2 + len3 + len4) / 4.0;
    }

    @Override
    public double[] multiCenter() {
        double[] center = new double[3];
        double[] c0 = pt[0].getCoord();
        double[] c1 = pt[1].getCoord();
        double[] c2 = pt[2].getCoord();
        double[] c3 = pt[3].getCoord();
        for (int i = 0; i < 3; i++) {
            // This is the plain average of the corners; the default square gives (5,5,0).
            center[i] = (c0[i] + c1[i] + c2[i] + c3[i]) / 4.0;
        }
        return center;
    }

    public void _old_drawEntity(GL10 gl, EColor color, float size) {
        double[] c0 = pt[0].getCoord();
        double[] c1 = pt[1].getCoord();
        double[] c2 = pt[2].getCoord();
        double[] c3 = pt[3].getCoord();
        double[] n = multiNormal();
        double[] nl = new double[3]; // 边面法线方向的缩短线偏移距离
        // 下面是将4点放大到法线方向，让显示叠放在一起的面，不会被后面的面遮挡
        for (int i = 0; i < 3; i++) {
            // Each corner is pushed along the normal by daOffsetSurface times the length of edge
            // 0-1, so the offset grows with face size, and overlapping coplanar faces draw in
            // front of each other.
            nl[i] = n[i] * EnumsMap.getDoubleVal("daOffsetSurface")
                    * Side1length();
        }
        for (int i = 0; i < 3; i++) {
            c0[i] += nl[i];
            c1[i] += nl[i];
            c2[i] += nl[i];
            c3[i] += nl[i];
        }

        // 绘制线框
        // 下面是网格绘制内容
        EntityState entityState = new EntityState();

        // 以下为绘制边缘函数调用
        // 只用线框来只绘制边,面,顶点数和计数
        int primitiveCount = 7;
        // 顶点和顶点色，靠上部分为左侧
        int indexCount = primitiveCount + 1;
        // 顶点坐标
        ByteBuffer vbb = ByteBuffer.allocateDirect(48);
        vbb.order(ByteOrder.nativeOrder());
        FloatBuffer mFVertexBuffer = vbb.asFloatBuffer();
        // 顶点色
        ByteBuffer cbb = ByteBuffer.allocateDirect(64);
        cbb.order(ByteOrder.nativeOrder());
        FloatBuffer mColorBuffer = cbb.asFloatBuffer();
        // 顶点索引
        ByteBuffer ibb = ByteBuffer.allocateDirect(16);
        ibb.order(ByteOrder.nativeOrder());
        ShortBuffer mIndexBuffer = ibb.asShortBuffer();

        mFVertexBuffer.put(new float[] { (float) c0[0], (float) c0[1],
                (float) c0[2] });
        mFVertexBuffer.put(new float[] { (float) c1[0], (float) c1[1],
                (float) c1[2] });
        mFVertexBuffer.put(new float[] { (float) c2[0], (float) c2[1],
                (float) c2[2] });
        mFVertexBuffer.put(new float[] { (float) c3[0], (float) c3[1],
                (float) c3[2] });
        mColorBuffer.put(EColor.getColorBuffer(color));
        mColorBuffer.put(EColor.getColorBuffer(color));
        mColorBuffer.put(EColor.getColorBuffer(color));
        mColorBuffer.put(EColor.getColorBuffer(color));
        for (int i = 0; i < 4; i++) {
            mIndexBuffer.put((short) i);
        }
        // The full index list is 0,1,2,3,0,2,3,1. The strip draws the first seven, 0-1-2-3-0-2-3,
        // tracing all four edges plus the diagonal 0-2.
        mIndexBuffer.put((short) 0);
        mIndexBuffer.put((short) 2);
        mIndexBuffer.put((short) 3);
        mIndexBuffer.put((short) 1);

        mFVertexBuffer.position(0);
        mIndexBuffer.position(0);
        mColorBuffer.position(0);
        // 下面为绘制函数调用
        entityState.setNumIndices(primitiveCount);
        entityState.setPrimitiveType(EnumsMap.GLPrimitives.GL_LINE_STRIP);
        entityState.setUniColor(color);
        entityState.setmFVertexBuffer(mFVertexBuffer);
        entityState.setmColorBuffer(mColorBuffer);
        entityState.setmIndexBuffer(mIndexBuffer);
        entityState.glDraw(gl);
        // 定位标注，对应第一点
        double[] cMarkU = new double[3];
        for (int i = 0; i < 3; i++) {
            // The marker sits one third of the way from corner 0 to corner 1, so it shows where
            // the face starts and which way it runs; with c0=(0,0,0) and c1=(9,0,0) it lands at
            // (3,0,0).
            cMarkU[i] = c0[i] * 2.0 / 3 + c1[i] * 1.0 / 3.0;
        }
        EntityState.getPointState(cMarkU, color, size).glDraw(gl);
    }

    @Override
    public List<OL> grid(int iU, int iV) {
        // 外部可以对某一格建立定位锁定
        // 生成一个面上的一堆定位点，并展示出来
        List<OL> listOL = new ArrayList<OL>();
        double[] c0 = pt[0].getCoord();
        double[] c1 = pt[1].getCoord();
        double[] c2 = pt[2].getCoord();
        double[] c3 = pt[3].getCoord();
        double[] coord = new double[3];
        double[] normal = new double[3];
        normal[0] = multiNormal()[0];
        normal[1] = multiNormal()[1];
        normal[2] = multiNormal()[2];
        double sV = EnumsMap.getIntVal("iuSurfGridVnumber");
        double sU = EnumsMap.getIntVal("iuSurfGridUnumber");
        // 记录标记
        String sourceStr = "F" + getIndex() + "U" + // index
                (EnumsMap.getBoolVal("buSurfGridUcenter") ? "c" : "g")// ugrid or center
                + EnumsMap.getIntVal("iuSurfGridUnumber") + "V"// divide
                + (EnumsMap.getBoolVal("buSurfGridVcenter") ? "c" : "g")// vgrid or center
                + EnumsMap.getIntVal("iuSurfGridVnumber");
        double iPlus = 0;
        double jPlus = 0;
        int ie, je;
        // With a centre flag, the nodes sit mid-cell at (i+0.5)/count; without it, they include
        // both edges at i/count. For count 2 this gives 0.25 and 0.75, or 0, 0.5 and 1.
        if (EnumsMap.getBoolVal("buSurfGridUcenter")) {
            ie = EnumsMap.getIntVal("iuSurfGridUnumber");// 非center方案就是点多于面
            iPlus = 0.5;
        } else {
            ie = EnumsMap.getIntVal("iuSurfGridUnumber") + 1;
        }
        if (EnumsMap.getBoolVal("buSurfGridVcenter")) {
            je = EnumsMap.getIntVal("iuSurfGridVnumber");// 非center方案就是点多于面
            jPlus = 0.5;
        } else {
            je = EnumsMap.getIntVal("iuSurfGridVnumber") + 1;
        }
        double sUV = sU * sV;
        for (int i = 0; i < ie; i++) {
            for (int j = 0; j < je; j++) {
                // 单点坐标计算
                for (int k = 0; k < 3; k++) {
                    // This is bilinear interpolation with u=(i+iPlus)/sU and v=(j+jPlus)/sV, using
                    // the same corner weights as getPointByUV. A count of zero makes sUV zero, and
                    // the coordinates come out NaN.
                    coord[k] = c0[k] * (sU - (i + iPlus)) * (sV - (j + jPlus)) / sUV
                            + c1[k] * (i + iPlus) * (sV - (j + jPlus)) / sUV
                            + c3[k] * (sU - (i + iPlus)) * (j + jPlus) / sUV
                            + c2[k] * (i + iPlus) * (j + jPlus) / sUV;
                }
                // 单个偏移锁定
                // 从U0V0为起点，下按V格从左到右，再到U格
                OL ol = new OL(EnumsMap.OLs.Accept);
                ol.setEntityType(EnumsMap.Entitys.Surface);
                ol.setEntityIndex(getIndex());
                // Each tag is unique per face and node: face 5 with 2 U grid divisions and 3
                // centred V divisions gives "F5Ug2Vc3", plus "u1v0" for node (1,0).
                ol.setSourceString(sourceStr + "u" + i + "v" + j);
                // 相对颗粒的偏移shift
                ol.setShift(coord);
                // 相对片体0-1-2-3点的法线
                ol.setRotation(Function.GetRotationByNormalDeg(0, normal));
                if ((iU == -1 && iV == -1) || (iU == i && iV == j)) {// 指定锁定
                    listOL.add(ol);
                }
            }
        }
        return listOL;
    }

    @Override
    public List<OL> planGrid(int iU, int iV) {
        // 第二种建立网格的方式
        // 与之前的区别是UV简单画等分线
        // 而不是U0-U3,V0-V3的等分分点
        List<OL> listOL = new ArrayList<OL>();
        double[] c0 = pt[0].getCoord();
        double[] c1 = pt[1].getCoord();
        double[] c2 = pt[2].getCoord();
        double[] c3 = pt[3].getCoord();
        double[] coord = new double[3];
        double[] normal = multiNormal();
        // d表示差值，s表示间隔
        double Ud = EnumsMap.getDoubleVal("duSurfPlanUd");
        double Vd = EnumsMap.getDoubleVal("duSurfPlanVd");
        double Us = EnumsMap.getDoubleVal("duSurfPlanUs");
        double Vs = EnumsMap.getDoubleVal("duSurfPlanVs");
        // 记录标记
        String sourceStr = "F" + getIndex() + "Ud" + Ud + "Us" + Us + "Vd"
                + Vd + "Vs" + Vs;
        // Count of u nodes: with Ud=0.1 and Us=0.2, (0.9/0.2) truncates to 4, plus 1 gives 5 nodes
        // at 0.1, 0.3, 0.5, 0.7 and 0.9. When iU is not -1, both this count and jMax are raised to
        // at least 2.
        int iMax = (int) ((1 - Ud) / Us) + 1;
        if (iU != -1 && iMax < 2) {
            iMax = 2;// 至少启动2方向
        }
        int jMax = (int) ((1 - Vd) / Vs) + 1;
        if (iU != -1 && jMax < 2) {
            jMax = 2; // 至少启动2方向
        }
        double Uj = 0;// U分点相对V原点0-1-2-3法向的乘积
        double Vi = 0;// v分点相对U原点数U0-U3法向乘积
        double[] coordV1 = new double[3];// 与v0-v3平行的竖直扫描线值
        double[] coordV2 = new double[3];
        for (int i = 0; i < iMax; i++) {
            for (int j = 0; j < jMax; j++) {
                // 单点坐标计算
                for (int k = 0; k < 3; k++) {
                    // Uj测试
                    Uj = j * Vs + Vd + (1 - Vd - j * Vs);
                    // Vi测试
                    Vi = i * Us + Ud + (1 - Ud - i * Us);
                    // coordV1 is the point at fraction v along edge 0→3, and coordV2 the same
                    // fraction along edge 1→2; blending them at fraction u gives the same bilinear
                    // point as getPointByUV(u, v).
                    coordV1[k] = c3[k] * (j * Vs + Vd) + c0[k]
                            * (1 - Vd - j * Vs);
                    coordV2[k] = c2[k] * (j * Vs + Vd) + c1[k]
                            * (1 - Vd - j * Vs);
                    coord[k] = coordV2[k] * (i * Us + Ud) + coordV1[k]
                            * (1 - Ud - i * Us);
                }
                // 单个偏移锁定
                // 从U0V0为起点，下按V格从左到右，再到U格
                OL ol = new OL(EnumsMap.OLs.Accept);
                ol.setEntityType(EnumsMap.Entitys.Surface);
                ol.setEntityIndex(getIndex());
                ol.setSourceString(sourceStr + "u" + i + "v" + j);
                // 相对颗粒的偏移shift
                ol.setShift(coord);
                // 相对片体0-1-2-3点的法线
                ol.setRotation(Function.GetRotationByNormalDeg(0, normal));
                if ((iU == -1 && iV == -1) || (iU == i && iV == j)) {// 指定锁定
                    listOL.add(ol);
                }
            }
        }
        return listOL;

    }

    /**
     * Length of edge 0-1, taken from the difference of its two end corners.
     */
    public double Side1length() {
        double[] c2 = new double[3];
        double[] c0 = pt[0].getCoord();
        double[] c1 = pt[1].getCoord();
        GltMath.gltSubtractVectors(c0, c1, c2);
        return GltMath.gltGetVectorLength(c2);
    }

    @Override
    public void shift(double[] d) {
        // Only the corners move; the buffers from preDrawFaceToBuffer keep the old float copies
        // until it is called again.
        for (int j = 0; j < 4; j++) {
            pt[j].shift(d);
        }

    }

    /**
     * Each edge moves its two end corners in opposite directions along itself by its offset times
     * its length: offsetU for edges 0-1 and 2-3, offsetV for edges 1-2 and 3-0. Edges are taken in
     * the order 0-1, 2-3, 1-2, 3-0, and later edges are measured after
     * the earlier moves, so changing the order changes the result.
     */
    public void Shrink(double offsetU, double offsetV) {
        // 面片收缩的reShrink方法
        // 0是左下角为起始点
        double ds[] = { 0, 0, 0 };
        LineLine line = new LineLine(pt[0], pt[1]);
        double shift[] = line.UnitVector21();
        double length = line.length();
        // After moving one end, the same shift array is negated in place to move the opposite end
        // the same distance the other way.
        GltMath.gltScaleVector(shift, length * offsetU);
        pt[1].shift(shift);
        GltMath.gltScaleVector(shift, -1);
        pt[0].shift(shift);
        LineLine line1 = new LineLine(pt[2], pt[3]);
        shift = line1.UnitVector21();
        GltMath.gltScaleVector(shift, line1.length() * offsetU);
        pt[3].shift(shift);
        GltMath.gltScaleVector(shift, -1);
        pt[2].shift(shift);
        LineLine line2 = new LineLine(pt[1], pt[2]);
        shift = line2.UnitVector21();
        GltMath.gltScaleVector(shift, line2.length() * offsetV);
        pt[2].shift(shift);
        GltMath.gltScaleVector(shift, -1);
        pt[1].shift(shift);
        LineLine line3 = new LineLine(pt[3], pt[0]);
        shift = line3.UnitVector21();
        GltMath.gltScaleVector(shift, line3.length() * offsetV);
        pt[0].shift(shift);
        GltMath.gltScaleVector(shift, -1);
        pt[3].shift(shift);
    }

    @Override
    public int numberLines() {
        return 4;
    }

    @Override
    public LineClass Line(int index) {
        // Each call builds a new line from the current corners; an index outside 0..3 returns the
        // default LineLine, still tagged with that index.
        LineLine line = new LineLine();
        switch (index) {
            case 0:
                line = new LineLine(pt[0], pt[1]);
                break;
            case 1:
                line = new LineLine(pt[1], pt[2]);
                break;
            case 2:
                line = new LineLine(pt[2], pt[3]);
                break;
            case 3:
                line = new LineLine(pt[3], pt[0]);
                break;
            default:
                break;

        }
        line.setIndex(index);
        return line;
    }

    @Override
    public void reverse() {
        int num = pt.length;
        Point[] pttemp = new Point[num];
        for (int i = 0; i < num; i++) {
            // A temporary array is needed because copying in place would overwrite corners still
            // to be read. The order 0,1,2,3 becomes 3,2,1,0, which changes the rim direction and
            // the corners that multiNormal uses.
            pttemp[i] = (Point) pt[num - 1 - i].clone();
        }
        for (int i = 0; i < num; i++) {
            pt[i] = pttemp[i];
        }
    }

    @Override
    public Entity tf(Matrix matrix) {
        // Each corner is transformed into a new surface that keeps this face's index; this surface
        // is left unchanged.
        Point[] pts = new Point[4];
        for (int i = 0; i < pts.length; i++) {
            pts[i] = (Point) pt[i].tf(matrix);
        }
        getlPatch();
        // 正常的构造
        Surf4Point surf = new Surf4Point(pts);
        surf.setIndex(getIndex());
        return surf;

    }

    @Override
    public List<SurfPatch> getlPatch() {
        // 面片产生算法简化
        // 两条平行边长进行分割
        List<Point> ptBottom = new ArrayList<Point>();
        List<Point> ptUp = new ArrayList<Point>();
        List<Point> ptsList = new ArrayList<Point>();
        // Edges 0→1 and 3→2 are split with tessCo; the loop reads four points from each list, so
        // each call must yield at least four. Matching points are then joined and split again, and
        // all points go row by row into one patch.
        new LineLine(pt[0], pt[1]).tessCo(4, ptBottom);
        new LineLine(pt[3], pt[2]).tessCo(4, ptUp);
        LineLine ll;
        for (int i = 0; i < 4; i++) {
            ll = new LineLine(ptBottom.get(i), ptUp.get(i));
            List<Point> ptTemp = new ArrayList<Point>();
            ptTemp.clear();
            // 第二次分割
            ll.tessCo(4, ptTemp);
            for (Point p : ptTemp) {
                ptsList.add(new Point(p));
            }
        }
        List<SurfPatch> surfPatchs = new ArrayList<SurfPatch>();
        surfPatchs.add(new SurfPatch(ptsList));
        return surfPatchs;
    }

    @Override
    public double[] getNormalByUV(double u, double v) {
        // The face is flat, so u and v are ignored and the single face normal is returned.
        return multiNormal();
    }

    @Override
    public Point getPointByUV(double u, double v) {
        double[] p0 = pt[0].getCoord();
        double[] p1 = pt[1].getCoord();
        double[] p2 = pt[2].getCoord();
        double[] p3 = pt[3].getCoord();
        // 双线性插值
        double[] coord = new double[3];
        for (int i = 0; i < 3; i++) {
            // Bilinear mapping: (0,0)→p0, (1,0)→p1, (1,1)→p2, (0,1)→p3. On the default square,
            // u=0.5 and v=0.25 give (5, 2.5, 0); values outside 0..1 extrapolate beyond the face.
            coord[i] = p0[i] * (1 - u) * (1 - v)
                    + p1[i] * u * (1 - v)
                    + p3[i] * (1 - u) * v +
                    p2[i] * u * v;
        }
        return new Point(coord);
    }

    @Override
    public LineClass uLine() {
        return Line(0);
    }

    @Override
    public LineClass vLine() {
        // Line(3) runs 3→0, so it is reversed to run 0→3, the direction in which v grows.
        LineClass lineClass = Line(3);
        lineClass.reverse();
        return lineClass;
    }

    public List<Surface> getUnitSurfs() {
        List<Surface> lSurfaces = new ArrayList<>();
        Point p1, p2, p3, p4;
        boolean isUPDOWN;
        // The test uses exact equality, so a normal that is vertical only up to rounding is
        // treated as a side wall, and its edge 1-2 is divided by dUnitLengthZ instead of
        // dUnitLengthXY.
        if (Math.abs(getNormalByUV(0.5, 0.5)[2]) == 1) {
            isUPDOWN = true;// 朝向正上或正下
        } else {
            // 侧壁
            isUPDOWN = false;
        }
        // 对x,y,z方向进行均分
        LineClass line0 = Line(0);// x
        LineClass line1 = Line(1);// y
        line1.reverse();
        int xCounts, yCounts;//格数，定点数为格数+1
        if (isUPDOWN) {
            // Node count is the rounded number of units plus one: an edge of 25 with unit 10 gives
            // round(2.5)=3, so 4 nodes and 3 cells of 8.33 each. An edge shorter than half a unit
            // gives 1 node and no cells.
            xCounts = (int) Math.round(line0.length() / EnumsMap.getDoubleVal("dUnitLengthXY")) + 1;// xMax个网格
            yCounts = (int) Math.round(line1.length() / EnumsMap.getDoubleVal("dUnitLengthXY")) + 1;// yMax个网格
        }else {
            xCounts = (int) Math.round(line0.length() / EnumsMap.getDoubleVal("dUnitLengthXY")) + 1;// xMax个网格
            yCounts = (int) Math.round(line1.length() / EnumsMap.getDoubleVal("dUnitLengthZ")) + 1;// yMax个网格
        }
        for (int i = 0; i < xCounts-1; i++) {
            for (int j = 0; j < yCounts-1; j++) {
                // The sub-corners are taken in the order (i,j), (i+1,j), (i+1,j+1), (i,j+1), the
                // same layout as this face, so each sub-face keeps its orientation and u,v axes.
                p1 = getPointByUV((double) i / (xCounts-1), (double) j / (yCounts-1));
                p2 = getPointByUV((double) (i + 1) / (xCounts-1), (double) j / (yCounts-1));
                p3 = getPointByUV((double) (i + 1) / (xCounts-1), (double) (j + 1) / (yCounts-1));
                p4 = getPointByUV((double) (i) / (xCounts-1), (double) (j + 1) / (yCounts-1));
                lSurfaces.add(new Surf4Point(p1, p2, p3, p4));
            }
        }
        return lSurfaces;
    }

    @Override
    public boolean equals(Object obj) {
        // 类型判断
        if (obj == this) {
            return true;
        } else if (obj == null || obj.getClass() != this.getClass()) {
            return false;
        } else { // 类型相同后才开始进行成员变量判断,而不是全为判断
            Surf4Point surf = (Surf4Point) obj; // 进行强转比较
            // The normals at the centre must match exactly. After that, only membership is
            // checked: each corner of the other face must equal some corner here, so corner order
            // is not compared.
            double[] surfNor = surf.getNormalByUV(0.5, 0.5);
            double[] normal = this.getNormalByUV(0.5, 0.5);
            for (int i = 0; i < 3; i++) {
                if (surfNor[i] != normal[i]) {
                    return false;
                }
            }
            List<Point> ptList = new ArrayList<>();
            ptList.add(pt[0]);
            ptList.add(pt[1]);
            ptList.add(pt[2]);
            ptList.add(pt[3]);
            for (Point point : surf.pt) {
                if (!ptList.contains(point)) {
                    return false;
                }
            }
            return true;
        }
    }

    @Override
    public int hashCode() {

        // The hash combines the hashed centre and normal as sum*31 + normal.
        double[] center = center();
        double[] normal = getNormalByUV(0.5, 0.5);
        int sum = SpaceOccupied.getLocationByDouble(center);
        sum = sum * 31 + SpaceOccupied.getLocationByDouble(normal);
        return sum;
    }

    @Override
    public String toString() {
        double[] center = center();
        return "[" + center[0] + "," + center[1] + "," + center[2] + "]";
    }

    public List<Double> getPoints() {
        // 针对数据库的接口方法
        List<Double> doubles = new ArrayList<>();
        // The output is 12 values, x, y, z for corners 0 to 3 in order.
        for (int i = 0; i < 4; i++) {
            Point point = pt[i];
            doubles.add(point.getCoord()[0]);
            doubles.add(point.getCoord()[1]);
            doubles.add(point.getCoord()[2]);
        }
        return doubles;
    }

    @Override
    public void addPoints(List<Point> lPoints, List<Integer> lIndex) {
        // 针对OpenGL的填充接口方法

        int[] ptIndex = new int[4];
        // The corner objects themselves are appended and never merged with equal points from other
        // faces. Their list positions become the indices of triangles 0-1-2 and 0-2-3; with 8
        // points already present, the indices are 8,9,10,8,10,11.
        for (int i = 0; i < 4; i++) {
            Point point = pt[i];
            lPoints.add(point);
            ptIndex[i] = lPoints.size() - 1;
        }
        // 转换
        lIndex.add(ptIndex[0]);
        lIndex.add(ptIndex[1]);
        lIndex.add(ptIndex[2]);
        lIndex.add(ptIndex[0]);
        lIndex.add(ptIndex[2]);
        lIndex.add(ptIndex[3]);

    }

    private int getUnitXLength() {
        double length = Line(0).length();
        // This is the number of whole units along edge 0-1, rounded, with no +1 for nodes as in
        // getUnitSurfs; getUnitYLength does the same for edge 1-2.
        int x = (int) Math.round(length / EnumsMap.getDoubleVal("dUnitLengthXY"));
        return x;
    }

    private int getUnitYLength() {
        double length =Line(1).length();
        int y = (int) Math.round(length / EnumsMap.getDoubleVal("dUnitLengthXY"));
        return y;
    }

    @Override
    public double[][] getUnitCenters() {
        int xLen = getUnitXLength();
        int yLen = getUnitYLength();
        // Centres are stored row by row in y, at index y*xLen + x. A 30 by 20 face with a unit of
        // 10 gives 3 × 2 = 6 entries.
        double[][] centers = new double[xLen * yLen][3];
        double half = EnumsMap.getDoubleVal("dUnitLengthXY") * 0.5;
        //位置为pt[0]和Line(0)
        double[] xNor = Line(0).getTangentByU(0);
        double[] yNor = Line(1).getTangentByU(0);
        for (int y = 0; y < yLen; y++) {
            for (int x = 0; x < xLen; x++) {
                //每次获取原始点
                double[] center = pt[0].getCoord();
                // Each centre starts from pt[0] and moves (x*unit + half) along the edge-0 tangent
                // and (y*unit + half) along the edge-1 tangent, so the first one is half a unit in
                // from both edges.
                GltMath.gltAddVectors(center,
                        GltMath.ScaleVector(x * EnumsMap.getDoubleVal("dUnitLengthXY") + half, xNor), center);

                GltMath.gltAddVectors(center,
                        GltMath.ScaleVector(y * EnumsMap.getDoubleVal("dUnitLengthXY") + half, yNor), center);
                centers[y * xLen + x] = center;
            }
        }
        return centers;
    }
}
