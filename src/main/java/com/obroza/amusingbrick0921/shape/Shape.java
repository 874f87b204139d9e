/*
 * Defines the abstract base for every brick shape: subclasses supply vertices, lines, faces,
 * parameters and XML conversion, and this class turns their faces into one packed set of GL
 * buffers for drawing and JSON export. mergeFacesToBuffer (run through preDrawToBuffer) must be
 * called first, because it fills the face and line arrays, the cached counts and the FaceState
 * that the drawing, texturing and buffer getters all read. OLviaSourceString parses a coded
 * face-location string, writes grid or plan settings into the global EnumsMap, and asks a face for
 * the matching cell. XmlToShapeStatic picks the concrete subclass from the child element of an XML
 * node.
 */
package com.obroza.amusingbrick0921.shape;

import android.util.Log;

import com.obroza.amusingbrick0921.component.EColor;
import com.obroza.amusingbrick0921.component.EMaterial;
import com.obroza.amusingbrick0921.component.OL;
import com.obroza.amusingbrick0921.drawEntity.Entity;
import com.obroza.amusingbrick0921.drawEntity.ISurface;
import com.obroza.amusingbrick0921.drawEntity.LineClass;
import com.obroza.amusingbrick0921.drawEntity.Point;
import com.obroza.amusingbrick0921.drawEntity.Surface;
import com.obroza.amusingbrick0921.drawEntity.surface.SurfPatch;
import com.obroza.amusingbrick0921.global.EnumsMap;
import com.obroza.amusingbrick0921.graphic.FaceState;
import com.obroza.amusingbrick0921.shape.basic.Archway;
import com.obroza.amusingbrick0921.shape.basic.Brick;
import com.obroza.amusingbrick0921.shape.basic.CylinderBrick;

import java.io.Serializable;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.nio.ShortBuffer;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.microedition.khronos.opengles.GL10;

import library.Matrix;

import org.dom4j.Element;
import org.json.JSONArray;
import org.json.JSONException;

/**
 *
 * 基类图形类:所有的砖块图形均继承之
 * 记录和处理模型的整体状况
 *
 */
public abstract class Shape implements Serializable{

    /**
     * Fixed serialization version for this Serializable hierarchy.
     */
    private static final long serialVersionUID = 1l;
    private static final String TAG = "Shape";
    /**
     * Returns the count cached by mergeFacesToBuffer, so it stays 0 until that has run.
     */
    public int getNumFaces() {
        return numFaces;
    }
    /**
     * 处理XML文件的接口
     */
    public abstract Element Element(Element e);
    
    public abstract Shape XmlToShape(Element e);
    /**
     * Child elements are tested in the order brick, cylinderBrick, archway, and the first match
     * wins. A node with none of them is logged and yields null. The result is whatever the new
     * instance's XmlToShape returns, not necessarily that instance.
     */
    public static Shape XmlToShapeStatic (Element e) {
        Log.d(TAG, "XmlToShapeStatic(Element ele)");
        Shape shape = null;
        if (e.element("brick") != null) {
            shape = new Brick();
        } else if (e.element("cylinderBrick") != null) {
            shape = new CylinderBrick();
        } else if (e.element("archway") != null) {
            shape = new Archway();
        } else {
            Log.d(TAG, "XmlToShapeStatic未更新!");
            return null;
        }
        return shape.XmlToShape(e);
    }
    
    /* 所有顶点 */
    public abstract int NumberVertices();
    public abstract Point Vertex(int i);
    public abstract List<Entity> AllVertices();
    /* 所有线 */
    public abstract int NumberLines();
    public abstract LineClass Line(int i);
    public abstract List<Entity> AllLines();
    /* 所有Surface */
    public abstract int NumberFaces();
    public abstract Surface Face(int i);
    public abstract List<Entity> AllFaces();

    
    public abstract EnumsMap.FaceDraws faceDraws(int i);


    @Override
    public abstract Shape clone();

    /* 各个图形的自动名字 */
    public abstract String AutoName();
    /*
    * 粗略估计图形的边界立方体
    */
    public abstract double[] roughCube();
    
    /**
     * 粗略估计图形的最大长度
     * @return 最大长度
     */
    public abstract double roughSize();
    
    
    public abstract double[] center();
    

    /*
    *minMaxXYZ 估计图形在x,y,z方向上的边界值
    */
    public abstract double[] minMaxXYZ();

    /*
    *返回图形的参数数组
    */
    public abstract double[] getPara();

    
    public abstract void setPara(double[] dPara);
    public abstract void setParaAt(int i, double val);

    
    public abstract void setlTextureId(EMaterial c);


    /* 显示管理	+++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++ */
    public void preDrawToBuffer() {
        mergeFacesToBuffer();
    }

    /**
     * Sizes all buffers from the faces' own vertex and index counts, then lets each face write
     * into the shared buffers. Example: two faces of 4 vertices and 6 indices each give 8
     * vertices, 96-byte vertex and normal buffers and a 24-byte index buffer.
     */
    public void mergeFacesToBuffer() {
        numFaces = NumberFaces();
        numLines = NumberLines();
        // The line array is allocated at the line count but not filled here, so its slots stay
        // null unless setlLine replaces it.
        lSurface = new Entity[numFaces];
        lLine = new Entity[numLines];
        int numIdx = 0;
        int numVer = 0;
        for(int i = 0; i < numFaces; i++){
            lSurface[i] = Face(i);
            numVer += ((Surface)lSurface[i]).getNumVertices();
            numIdx += ((Surface)lSurface[i]).getNumIndices();
        }
        ByteBuffer vbb = ByteBuffer.allocateDirect(numVer * 3 * 4);//每个顶点3个float,每个float 4字节
        // Native byte order is used so the float and short views match what OpenGL reads directly.
        vbb.order(ByteOrder.nativeOrder());
        FloatBuffer mFVertexBuffer = vbb.asFloatBuffer();

        ByteBuffer nbb = ByteBuffer.allocateDirect(numVer * 3 * 4);
        nbb.order(ByteOrder.nativeOrder());
        FloatBuffer mFNormalBuffer = nbb.asFloatBuffer();

        // Indices are 16-bit shorts, so every vertex index plus its face offset must fit in a
        // short.
        ByteBuffer ibb = ByteBuffer.allocateDirect(numIdx * 2);//sizeof(GLShort)=2
        ibb.order(ByteOrder.nativeOrder());
        ShortBuffer mIndexBuffer = ibb.asShortBuffer();
        // cumNumVer is the running vertex offset handed to each face, so its indices point into
        // the combined buffer. In the example above the second face receives offset 4.
        int cumNumVer = 0;
        for(int i = 0; i < numFaces; i++){
            ((Surface)lSurface[i]).preDrawFaceToBuffer(
                    mFVertexBuffer, mFNormalBuffer, mIndexBuffer, cumNumVer);
            cumNumVer += ((Surface)lSurface[i]).getNumVertices();
        }
        // Rewinding resets each position to 0 after the faces' writes, and the read-only views
        // keep that position for the drawing code.
        mFVertexBuffer.rewind();
        mFNormalBuffer.rewind();
        mIndexBuffer.rewind();

        mFVertexBuffer = mFVertexBuffer.asReadOnlyBuffer();
        mFNormalBuffer = mFNormalBuffer.asReadOnlyBuffer();
        mIndexBuffer   = mIndexBuffer.asReadOnlyBuffer();

        // The FaceState is created once and then reused, so calling this again only swaps its
        // buffers and index count.
        if (faceState == null) {
            faceState = new FaceState();
        }
        faceState.setNumIndices(numIdx);
        faceState.setPrimitiveType(EnumsMap.GLPrimitives.GL_TRIANGLES);
        faceState.setmFVertexBuffer(mFVertexBuffer);
        faceState.setmIndexBuffer(mIndexBuffer);
        faceState.setmFNormalBuffer(mFNormalBuffer);
    }
    public FloatBuffer getmFVertexBuffer() {
        return faceState.getmFVertexBuffer();
    }
    public ShortBuffer getmIndexBuffer() {
        return faceState.getmIndexBuffer();
    }
    public FloatBuffer getmFNormalBuffer() {
        return faceState.getmFNormalBuffer();
    }

    /**
     * Unpicked shapes are drawn with alpha set to 60 on the new EColor built from colorAttr. The
     * face drawing mode here is always OuterRaw.
     */
    public void glDraw(GL10 gl, EColor colorAttr, boolean isPicked, int iFacePicked) {
        EColor color = new EColor(colorAttr);

        if (isPicked == false) {
            color.setAlpha((short)60);
        }

        EnumsMap.FaceDraws accessFace = EnumsMap.FaceDraws.OuterRaw; //对外表面的几何显示类型
        drawBrick(gl, color, accessFace);
    }

    /**
     * Requires faceState, which exists only after mergeFacesToBuffer has run.
     */
    public void drawBrick(GL10 gl, EColor color, EnumsMap.FaceDraws accessFace) {
        faceState.setUniColor(color);
        faceState.setFaceDraw(accessFace);
        faceState.glDraw(gl);
    }

    /**
     * Maps this shape's material ids to GL texture ids face by face, using lSurface and numFaces
     * from mergeFacesToBuffer. A list with one entry applies that entry to every face. If a face's
     * id is not in the map, the id found for the previous face is kept, starting from 0.
     */
    public void setTextureIdToSurface(Map<Integer, Integer> ownShapeTextureMap) {
        int textureId = 0;
        for (int i = 0; i < numFaces; ++i) {
            if (lTextureId != null && ownShapeTextureMap != null) {
                if (lTextureId.size() > i) {
                    if (ownShapeTextureMap.containsKey(lTextureId.get(i))) {
                        textureId = ownShapeTextureMap.get(lTextureId.get(i));
                    }
                } else if (lTextureId.size() == 1) {
                    if (ownShapeTextureMap.containsKey(lTextureId.get(0))) {
                        textureId = ownShapeTextureMap.get(lTextureId.get(0));
                    }

                }
            }

            ((ISurface)lSurface[i]).setTextureId(textureId);
        }

    }//setTextureIdToSurface

    /**
     * Filled by mergeFacesToBuffer with the subclass's faces, in the same order as the packed
     * buffers.
     */
    private Entity[] lSurface; //预先申请足够的空间,而不是不同情形下的再添加
    private Entity[] lLine;
    private int numFaces;
    private int numLines;

    /**
     * Line buffers are read only by putBufferData here. When either is null, an empty array is
     * exported in its place.
     */
    protected FloatBuffer mFLineVertexBuffer = null;
    protected ShortBuffer    mLineIndexBuffer = null;
    /**
     * Left null until the first mergeFacesToBuffer.
     */
    FaceState faceState = null;

    /**
     * Null line slots are skipped. The width is the global iuDrawLineWidth setting plus
     * nLineWidthPlus.
     */
    public void drawSideLines(GL10 gl, EColor color, int nLineWidthPlus) {
        for (int i = 0; i < numLines; ++i) {
            if (lLine[i] != null) {
                lLine[i].drawEntity(gl, color, EnumsMap.getIntVal("iuDrawLineWidth") + nLineWidthPlus);
            }

        }
    }

    /**
     * Grid form is F<face>U<c|g><lenU>V<c|g><lenV>u<u>v<v>, for example "F1Uc4Vc2u3v0" gives face 1,
     * 4 by 2 centred, cell (3,0). Plan form is
     * F<face>Ud<shift>Us<scale>Vd<shift>Vs<scale>u<u>v<v>. Missing markers make substring or parse
     * throw.
     */
    public OL OLviaSourceString(String OLStr){
        // Marker positions come from the first occurrence of each letter. Lowercase u and v mark
        // the cell, and uppercase U is the Ud position in plan form, which still ends the face
        // number.
        int iF, iUd, iU, iV, iLowU, iLowV;
        iF = OLStr.indexOf('F');
        iUd = OLStr.indexOf("Ud");
        iLowU = OLStr.indexOf('u');
        iLowV = OLStr.indexOf('v');
        iU = OLStr.indexOf('U');
        iV = OLStr.indexOf('V');
        int	   u,v,facei,lenU,lenV;
        // For "F1Uc4Vc2u3v0": u is "3", v is "0", face is "1", both centre flags are true, lenU is
        // 4 and lenV is 2.
        u = Integer.parseInt(OLStr.substring(iLowU + 1, iLowV));
        v = Integer.parseInt(OLStr.substring(iLowV + 1, OLStr.length()));
        facei = Integer.parseInt(OLStr.substring(iF + 1, iU));
        if (iUd == -1) {
            /*网格匹配:U/V后可带"c"表示居中  */
            boolean bCenterU = OLStr.substring(iU + 1, iU + 2).equals("c");
            boolean bCenterV = OLStr.substring(iV + 1, iV + 2).equals("c");

            lenU = Integer.parseInt(OLStr.substring(iU + 2, iV));
            lenV = Integer.parseInt(OLStr.substring(iV + 2, iLowU));
            // The grid settings are written into the global EnumsMap before grid is called, so
            // they stay set for later users of those keys.
            EnumsMap.setIntVal("iuSurfGridUnumber", lenU);
            EnumsMap.setIntVal("iuSurfGridVnumber", lenV);
            EnumsMap.setBoolVal("buSurfGridUcenter", bCenterU);
            EnumsMap.setBoolVal("buSurfGridVcenter", bCenterV);
            // Only the first entry of the face's result list is returned, cast to OL.
            return (OL) (Face(facei).grid(u, v).get(0));
        } else {
            /*平面投影图形匹配*/
            int iVd, iUs, iVs;
            double uDoubleShift,vDoubleShift,uScale,vScale;
            iVd = OLStr.indexOf("Vd");
            iUs = OLStr.indexOf("Us");
            iVs = OLStr.indexOf("Vs");
            // For "F0Ud0.5Us2Vd0Vs1u1v2": U shift is 0.5, U scale is 2, V shift is 0, V scale is
            // 1, and the cell is (1,2).
            uDoubleShift = Double.parseDouble(OLStr.substring(iUd + 2, iUs));
            uScale = Double.parseDouble(OLStr.substring(iUs + 2, iVd));
            vDoubleShift = Double.parseDouble(OLStr.substring(iVd + 2, iVs));
            vScale =Double.parseDouble(OLStr.substring(iVs + 2, iLowU));
            EnumsMap.setDoubleVal("duSurfPlanUd", uDoubleShift);
            EnumsMap.setDoubleVal("duSurfPlanVd", vDoubleShift);
            EnumsMap.setDoubleVal("duSurfPlanUs", uScale);
            EnumsMap.setDoubleVal("duSurfPlanVs", vScale);
            return (OL) (Face(facei).planGrid(u, v).get(0));
        }

    }

    /**
     * Rounds to a multiple of 10 raised to the iuAccurateTo setting. With exponent -2, 3.14159
     * gives round(314.159)=314, which becomes 3.14. With exponent 1, 47 gives round(4.7)=5, which
     * becomes 50.
     */
    public static double accurateToSetting(double a) {
        int exPonent = EnumsMap.getIntVal("iuAccurateTo");
        return Math.round(a/Math.pow(10, exPonent))*Math.pow(10, exPonent);
    }
    public void glDrawSizeDragShape(GL10 gl2, int vecCounter, int relCutTag, Point newPoint, Point sourcePt, double sNodeWidth){}
    /**
     * Has the same effect as CutCorner.
     */
    public void setCutType(EnumsMap.Cuts cuts) {
        this.cutType = cuts;
    }
    public void glDrawSizeDragShape3(GL10 gl2, double[] normalsSizeDrag, int iFrameFace, Point crossPoint, Point faceCenter, double sNodeWidth){}

    public  String getName() {
        return this.name;
    }
    public void setName(String name) {
        this.name = name;
    }
    public EnumsMap.Units getUnitType() {
        return unitType;
    }

    public void setUnitType(EnumsMap.Units unitType) {
        this.unitType = unitType;
    }

    public EnumsMap.Cuts getCutType() {
        return cutType;
    }

    /**
     * 设置切角/切割类型
     */
    public void CutCorner(EnumsMap.Cuts cuts) {
        cutType = cuts;
    }

    private  String name = "unknown";// 该图形类型的信息
    private EnumsMap.Units unitType = EnumsMap.Units.CM;
    private EnumsMap.Cuts cutType  = EnumsMap.Cuts.Raw;

    /**
     * The no-argument constructor uses the defaults "unknown", CM and Raw, the same values as the
     * field initializers.
     */
    public Shape(String name, EnumsMap.Units unitType, EnumsMap.Cuts cutType) {
        this.name = name;
        this.unitType = unitType;
        this.cutType   = cutType;
    }

    public Shape() {
        this.name = "unknown";
        this.unitType = EnumsMap.Units.CM;
        this.cutType   = EnumsMap.Cuts.Raw;
    }

    public Entity[]  getlSurface() {
        return lSurface;
    }

    public void setlSurface(Entity[] lSurface) {
        this.lSurface = lSurface;
    }

    public Entity[] getlLine() {
        return lLine;
    }

    public void setlLine(Entity[] lLine) {
        this.lLine = lLine;
    }
    public abstract boolean isCutOnEntity(EnumsMap.Entitys surface, EnumsMap.Cuts wireCutTwoPts);
    public abstract boolean isCutTypeExisted(EnumsMap.CutTypes intersectionCut);
    /**
     * @return 所有面的细分surfpatch
     */
    public List<SurfPatch> getListPatch() {
        List<SurfPatch> lResult = new ArrayList<>();
        for (int i = 0; i < NumberFaces(); ++i) {
            lResult.addAll(Face(i).getlPatch());
        }
        return lResult;
    }

    /**
     * Appends to the caller's list a surface transformed by giveWorld for each face, and each one
     * prepares its own draw buffers.
     */
    public void addTfSurfs(Matrix giveWorld, List<Surface> lSurfaces) {
        List<Entity> allSurfList = AllFaces();
        for (Entity entity : allSurfList) {
            Surface surface = (Surface)entity.tf(giveWorld);
            surface.preDrawFaceToBuffer();
            lSurfaces.add(surface);
        }
    }

    /**
     * Appends one nested array per call to each output array, so entries line up across shapes.
     * Returns without appending anything when there is no vertex buffer. getmFVertexBuffer needs
     * faceState to exist.
     */
    public void putBufferData(JSONArray vertexArray, JSONArray indexArray, JSONArray lineArray,
                              JSONArray lIndexArray, int index) throws JSONException {
        FloatBuffer mFVertexBuffer = getmFVertexBuffer();
        ShortBuffer mIndexBuffer = getmIndexBuffer();
        if (mFVertexBuffer == null) {
            return;
        }
        JSONArray vertexJson = new JSONArray();
        for (int j = 0; j < mFVertexBuffer.limit(); ++j) {
            // Rounds to three decimals. For example, 1.23456 becomes round(1234.56)=1235, which is
            // 1.235.
            vertexJson.put(Math.round(mFVertexBuffer.get(j) * 1000.0f) * 0.001);
        }
        vertexArray.put(vertexJson);
        JSONArray indexJson = new JSONArray();
        for (int j = 0; j < mIndexBuffer.limit(); ++j) {
            indexJson.put(mIndexBuffer.get(j));
        }
        indexArray.put(indexJson);
        // Exact class comparison, so subclasses of Brick or Archway take neither line branch. Only
        // Brick, Archway and CylinderBrick append to the line arrays.
        if (getClass() == Brick.class || getClass() == Archway.class) {
            JSONArray lineV = new JSONArray();
            int lineVertexLimit = (mFLineVertexBuffer == null) ? 0 : mFLineVertexBuffer.limit();
            for (int i = 0; i < lineVertexLimit; ++i) {
                lineV.put(Math.round(mFLineVertexBuffer.get(i) * 1000.0f) * 0.001);
            }
            lineArray.put(lineV);
            JSONArray lineIndex = new JSONArray();
            int lineIndexLimit = (mLineIndexBuffer == null) ? 0 : mLineIndexBuffer.limit();
            for (int i = 0; i < lineIndexLimit; ++i) {
                lineIndex.put(mLineIndexBuffer.get(i));
            }
            lIndexArray.put(lineIndex);
        } else if (getClass() == CylinderBrick.class) {
            // 圆砖不导出边线,放入空数组占位
            lineArray.put(new JSONArray());
            lIndexArray.put(new JSONArray());
        }
    }

    /**
     * Holds material ids for each face, read by setTextureIdToSurface. A list with a single id
     * covers all faces.
     */
    protected List<Integer> lTextureId;
}
