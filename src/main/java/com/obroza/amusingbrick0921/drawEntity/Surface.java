/*
 * An abstract drawable surface that holds vertex, texture, normal and index buffers and a texture
 * id. The buffers are meant to be filled by subclasses. drawFace copies these buffers into one
 * reused FaceState, which draws them as a triangle strip. Points and normals come from the UV
 * evaluators getPointByUV and getNormalByUV. These drive center, grid and planGrid, which place
 * one OL per UV node with a shift and a normal-based rotation. normalReverse flips either the
 * single face normal or every per-vertex normal.
 */
package com.obroza.amusingbrick0921.drawEntity;

import com.obroza.amusingbrick0921.component.EColor;
import com.obroza.amusingbrick0921.component.OL;
import com.obroza.amusingbrick0921.global.EnumsMap;
import com.obroza.amusingbrick0921.graphic.FaceState;

import java.io.ObjectStreamField;
import java.nio.FloatBuffer;
import java.nio.ShortBuffer;
import java.util.ArrayList;
import java.util.List;

import javax.microedition.khronos.opengles.GL10;

import library.Function;

public abstract class Surface extends Entity implements ISurface {
    private static final long serialVersionUID = 1L;
    // Only "next" is serialized
    private static final ObjectStreamField[] serialPersistentFields = {
            new ObjectStreamField("next", Surface.class),
    };
    protected FloatBuffer
            mFVertexBuffer, mFTextureBuffer, mFNormalBuffer;
    protected ShortBuffer mIndexBuffer;
    /**
     * When non-null, this is one normal for the whole face, and normalReverse negates its first
     * three components instead of the normal buffer.
     */
    protected float[] uniNormal;
    protected int numVertices, numIndices;
    protected int textureId;
    Surface next;
    /**
     * This single FaceState is shared across draw calls, and drawFace overwrites all its settings
     * on every call.
     */
    protected FaceState faceState = new FaceState();


    public abstract LineClass uLine();

    public abstract LineClass vLine();

    public abstract int getNumVertices();

    public abstract int getNumIndices();

    @Override
    public void drawEntity(GL10 gl, EColor color, float size) {
        // Only the u-direction line is drawn, with the given color and size; the face itself is
        // drawn by drawFace.
        uLine().drawEntity(gl, color, size);
    }

    @Override
    public double[] center() {
        // This is the midpoint in UV parameter space, which need not be the geometric centroid of
        // the surface.
        return getPointByUV(0.5, 0.5).getCoord();
    }

    @Override
    public void drawFace(GL10 gl, EColor color, EnumsMap.FaceDraws faceDraw) {
        faceState.setNumIndices(numIndices);
        // The index buffer is read as a triangle strip, so numIndices must follow strip ordering.
        faceState.setPrimitiveType(EnumsMap.GLPrimitives.GL_TRIANGLE_STRIP);
        faceState.setmFVertexBuffer(mFVertexBuffer);
        faceState.setmIndexBuffer(mIndexBuffer);
        faceState.setmFTextureBuffer(mFTextureBuffer);
        faceState.setTextureId(textureId);
        faceState.setUniColor(color);
        faceState.setmFNormalBuffer(mFNormalBuffer);
        faceState.setUniNormal(uniNormal);
        faceState.setFaceDraw(faceDraw);
        // glDraw runs after every setter, so it sees the buffers, color, normal and draw mode of
        // this surface.
        faceState.glDraw(gl);
    }

    @Override
    public List<Entity> AllLines() {
        List<Entity> listL = new ArrayList<Entity>();
        for (int i = 0; i < numberLines(); i++) {
            listL.add(this.Line(i));
        }
        return listL;
    }

    @Override
    public void normalReverse() {
        if (uniNormal == null) {
            // Absolute get and put change the values in place without moving the buffer position,
            // and they cover every element up to limit.
            for (int i = 0; i < mFNormalBuffer.limit(); i++) {
                mFNormalBuffer.put(i, mFNormalBuffer.get(i) * -1);
            }
        } else {
            for (int i = 0; i < 3; i++) {
                uniNormal[i] *= -1;
            }
        }
    }

    @Override
    public int getTextureId() {
        return textureId;
    }

    @Override
    public void setTextureId(int resID) {
        textureId = resID;
    }

    /**
     * With iU and iV both -1, every node is returned; otherwise only node (iU, iV), or an empty
     * list if no node has those indices. For example, a U setting of 4 gives sU = 5 and u = i /
     * 4.0, that is 0, 0.25, 0.5, 0.75 and 1. Both settings must be at least 1 so that sU - 1 and
     * sV - 1 are nonzero.
     */
    public List<OL> grid(int iU, int iV) {
        List<OL> listOL = new ArrayList<>();
        // The tag records the face index and both grid settings, and each OL appends "u" i "v" j
        // to it.
        String sourceStr = "F" + getIndex() + "Ug"
                + EnumsMap.getIntVal("iuSurfGridUnumber") + "Vg"
                + EnumsMap.getIntVal("iuSurfGridVnumber");
        double sV = EnumsMap.getIntVal("iuSurfGridVnumber") + 1.0;
        double sU = EnumsMap.getIntVal("iuSurfGridUnumber") + 1.0;
        for (int i = 0; i < sU; i++) {
            for (int j = 0; j < sV; j++) {
                if (iU == -1 && iV == -1 || iU == i && iV == j) {
                    double[] coord = this.getPointByUV(i / (sU - 1), j
                            / (sV - 1)).getCoord();
                    double[] normal = this.getNormalByUV(i / (sU - 1), j
                            / (sV - 1));
                    OL ol = new OL(EnumsMap.OLs.Accept);
                    ol.setEntityType(EnumsMap.Entitys.Surface);
                    ol.setEntityIndex(this.getIndex());
                    ol.setSourceString(sourceStr + "u" + i + "v" + j);
                    ol.setShift(coord);
                    ol.setRotation(Function.GetRotationByNormalDeg(0, normal));
                    listOL.add(ol);
                }
            }
        }
        return listOL;
    }

    public List<OL> planGrid(int iU, int iV) {
        List<OL> listOL = new ArrayList<>();
        double Ud = EnumsMap.getDoubleVal("duSurfPlanUd");
        double Vd = EnumsMap.getDoubleVal("duSurfPlanVd");
        double Us = EnumsMap.getDoubleVal("duSurfPlanUs");
        double Vs = EnumsMap.getDoubleVal("duSurfPlanVs");
        String sourceStr = "F" + getIndex() + "Ud"
                + Ud + "Us" + Us + "Vd" + Vd + "Vs" + Vs;

        // This counts the steps from Ud that stay within 1. For example, Ud = 0.1 and Us = 0.25
        // give (0.9 / 0.25) = 3.6, truncated to 3, plus 1 makes 4 nodes: u = 0.1, 0.35, 0.6, 0.85.
        // When one node is picked, at least 2 are allowed.
        int iMax = (int) ((1 - Ud) / Us) + 1;
        if (iU != -1 && iMax < 2) {
            iMax = 2;
        }

        int jMax = (int) ((1 - Vd) / Vs) + 1;
        // This minimum is keyed on iU, the same as the minimum for iMax.
        if (iU != -1 && jMax < 2) {
            jMax = 2;
        }

        for (int i = 0; i < iMax; i++) {
            for (int j = 0; j < jMax; j++) {
                double u = Ud + i * Us, v = Vd + j * Vs;
                // The break ends only the j loop, since v grows with j. If u already exceeds 1,
                // that whole row yields nothing, and the outer loop moves to the next i.
                if (u > 1 || v > 1) break;
                if (iU == -1 && iV == -1 || iU == i && iV == j) {
                    double[] coord = this.getPointByUV(u, v).getCoord();
                    double[] normal = this.getNormalByUV(u, v);
                    OL ol = new OL(EnumsMap.OLs.Accept);
                    ol.setEntityType(EnumsMap.Entitys.Surface);
                    ol.setEntityIndex(this.getIndex());
                    ol.setSourceString(sourceStr + "u" + i + "v" + j);
                    ol.setShift(coord);
                    ol.setRotation(Function.GetRotationByNormalDeg(0, normal));
                    listOL.add(ol);
                }
            }
        }
        return listOL;
    }

    public FloatBuffer getVertexBuffer() {
        // The live buffer is returned, so changes through it affect what drawFace renders.
        return mFVertexBuffer;
    }

    public short[] getIndexBuffer() {
        // This copies the first numIndices entries into a new array by absolute get, so
        // mIndexBuffer's position is left unchanged.
        short[] temp = new short[numIndices];
        for (int i = 0; i < numIndices; i++) {
            temp[i] = mIndexBuffer.get(i);
        }
        return temp;
    }

    public FloatBuffer getNormalBuffer() {
        return mFNormalBuffer;
    }

}
