/*
 * Holds the GL ES 1.x buffers, uniform color and normal of one surface and draws it as indexed
 * primitives lit through GL_COLOR_MATERIAL. RenderFace is static and is also called by EntityState
 * for surfaces. It sets back-face culling and depth testing, then picks color-mask, stencil and
 * polygon-offset state by FaceDraws mode. Erased writes stencil marks without color,
 * OuterRawReverse draws with flipped winding only where those marks are, OuterRaw draws with a
 * strict depth test, and other modes turn stencil off. DrawIndexedPrimitive runs RenderFace and
 * then draws like glDraw.
 */
package com.obroza.amusingbrick0921.graphic;

import android.graphics.Matrix;

import com.obroza.amusingbrick0921.component.EColor;
import com.obroza.amusingbrick0921.global.EnumsMap;
import com.obroza.amusingbrick0921.global.EnumsMap.FaceDraws;
import com.obroza.amusingbrick0921.global.EnumsMap.GLPrimitives;

import java.io.Serializable;
import java.nio.FloatBuffer;
import java.nio.ShortBuffer;
import java.util.List;

import javax.microedition.khronos.opengles.GL10;
import javax.microedition.khronos.opengles.GL11;

public class FaceState implements Serializable, Cloneable{

    private static final long serialVersionUID = 1L;
    public static List<Matrix> Lworld;

    private int textureId=0;
    /**
     * Stored and returned only; draws use numIndices as the count.
     */
    private int primitiveCount; //Triangles Count
    private int numVertices;
    private float[] uniNormal;
    private GLPrimitives primitiveType;
    private FaceDraws faceDraw;
    private int WorldIndex;

    // Storing the vertices, normals and texcoords into FloatBuffers
    private FloatBuffer mFVertexBuffer;
    /**
     * When null, uniNormal gives one normal for the whole face.
     */
    private FloatBuffer mFNormalBuffer;
    private ShortBuffer mIndexBuffer;
    private FloatBuffer mFTextureBuffer;
    private FloatBuffer mColorBuffer;
    private EColor uniColor;
    private int numIndices;
    /**
     * Returns without drawing when there are no vertices or no normal source. Buffer positions are
     * not rewound here, so each array is read from its current position.
     */
    public void glDraw(GL10 gl){
        if (mFVertexBuffer == null ||(mFNormalBuffer==null&&uniNormal==null))return;

        gl.glEnableClientState(GL11.GL_VERTEX_ARRAY);//顶点数组传递
        gl.glVertexPointer(3, GL11.GL_FLOAT, 0, mFVertexBuffer);

        if (mFNormalBuffer!=null){
            gl.glEnableClientState(GL11.GL_NORMAL_ARRAY);
            gl.glNormalPointer(GL11.GL_FLOAT, 0, mFNormalBuffer);
        }else {//如果没有缓存到的法向量
            float[] floatNormal = uniNormal.clone();
            gl.glNormal3f(floatNormal[0], floatNormal[1], floatNormal[2]);
        }
        initMaterial(gl);

        // mIndexBuffer must hold at least numIndices shorts from its position; a null
        // primitiveType draws GL_TRIANGLES.
        gl.glDrawElements(getGL10PrimitiveType(primitiveType), numIndices, GL10.GL_UNSIGNED_SHORT, mIndexBuffer);
        gl.glDisableClientState(GL11.GL_NORMAL_ARRAY);
        gl.glDisableClientState(GL11.GL_VERTEX_ARRAY);


    }

    //材质设置 重点！
    private void initMaterial(GL10 gl) {

                    // With GL_COLOR_MATERIAL on, the glColor4f value also sets the material's
                    // ambient and diffuse colors, so lighting shades uniColor; it stays enabled
                    // after the draw.
                    gl.glEnable(GL10.GL_COLOR_MATERIAL);
                    gl.glColor4f(uniColor.getRed()/255.0f,uniColor.getGreen()/255.0f,uniColor.getBlue()/255.0f,uniColor.getAlpha()/255.0f);

    }
    //利用primitiveType获取OpenGL ES中定义的primitiveType
    public static int getGL10PrimitiveType(EnumsMap.GLPrimitives pt) {
        // Same mapping as EntityState.getGL10PrimitiveType; null or unlisted values give
        // GL_TRIANGLES.
        return pt == GLPrimitives.GL_POINTS? GL10.GL_POINTS :
                pt == GLPrimitives.GL_LINE_LOOP ? GL10.GL_LINE_LOOP :
                        pt == GLPrimitives.GL_LINE_STRIP ? GL10.GL_LINE_STRIP :
                                pt == GLPrimitives.GL_LINES ? GL10.GL_LINES :
                                        pt == GLPrimitives.GL_TRIANGLE_FAN ? GL10.GL_TRIANGLE_FAN :
                                                pt == GLPrimitives.GL_TRIANGLE_STRIP ? GL10.GL_TRIANGLE_STRIP :
                                                        GL10.GL_TRIANGLES; // Default: Triangle; List
    }
    /**
     * RenderFace runs first so that culling, depth and stencil state are in place for
     * glDrawElements. There is no early return, so with neither a normal buffer nor uniNormal the
     * glNormal3f branch throws NullPointerException.
     */
    public void DrawIndexedPrimitive(GL10 gl, List<Matrix> lWorld)
    {

        RenderFace(gl,faceDraw);

        gl.glEnableClientState(GL11.GL_VERTEX_ARRAY);//顶点数组传递
        gl.glVertexPointer(3,GL11.GL_FLOAT,0,mFVertexBuffer);
        initMaterial(gl);

        if (mFNormalBuffer!=null){
            gl.glEnableClientState(GL11.GL_NORMAL_ARRAY);
            gl.glNormalPointer(GL11.GL_FLOAT, 0, mFNormalBuffer);
        }else {
            gl.glNormal3f(uniNormal[0], uniNormal[1], uniNormal[2]);
        }
        gl.glDrawElements(getGL10PrimitiveType(primitiveType), numIndices, GL10.GL_UNSIGNED_SHORT, mIndexBuffer);
        gl.glDisableClientState(GL11.GL_NORMAL_ARRAY);
        gl.glDisableClientState(GL11.GL_VERTEX_ARRAY);
    }
    /**
     * Common state comes first: back faces are culled with counterclockwise winding as front, and
     * depth is tested with LEQUAL and written. Polygon offset is turned off so that an earlier
     * Erased call's offset does not carry over. A null faceDraw throws NullPointerException at the
     * switch, and nothing is restored afterwards.
     */
    public static void RenderFace(GL10 gl, FaceDraws faceDraw )
    {

        gl.glEnable(GL10.GL_CULL_FACE);///消除不可见三角形
        gl.glFrontFace(GL10.GL_CCW);//Counter-clockwise triangles are front faces
        gl.glCullFace(GL10.GL_BACK);
        gl.glEnable(GL10.GL_DEPTH_TEST);
        gl.glDepthMask(true);
        gl.glDepthFunc(GL10.GL_LEQUAL);
        gl.glDisable(GL10.GL_POLYGON_OFFSET_FILL);
        switch (faceDraw)
        {
            case OuterRaw:
                // The stencil test compares (0 & 1) ≤ (stored & 1), which holds for every stored
                // value, so it never rejects, and KEEP leaves the buffer unchanged. LESS rejects
                // fragments at a depth equal to one already drawn.
                gl.glColorMask(true, true, true, true);
                gl.glEnable(GL10.GL_STENCIL_TEST);
                gl.glStencilFunc(GL10.GL_LEQUAL, 0, 1);
                gl.glStencilOp(GL10.GL_KEEP, GL10.GL_KEEP, GL10.GL_KEEP);
                gl.glDepthFunc(GL10.GL_LESS);
                break;

            case OuterRawReverse:
                gl.glColorMask(true, true, true, true);
                // With clockwise winding as front and back culling still on, the faces kept are
                // the opposite of the CCW case. EQUAL 1 on mask 1 passes only where the stored low
                // bit is 1, which among these modes only Erased writes.
                gl.glFrontFace(GL10.GL_CW);//For Reverse
                gl.glEnable(GL10.GL_STENCIL_TEST);
                gl.glStencilFunc(GL10.GL_EQUAL, 1, 1);
                gl.glStencilOp(GL10.GL_KEEP, GL10.GL_KEEP, GL10.GL_KEEP);
                break;

            case Erased:
                // Color writes are off, so this pass changes only depth and stencil. GEQUAL with
                // ref 1 and mask 1 passes for both low-bit values. A fragment that fails the depth
                // test zeroes the stencil, and one that passes sets it to 1.
                gl.glColorMask(false, false, false, false);
                gl.glEnable(GL10.GL_STENCIL_TEST);
                gl.glStencilFunc(GL10.GL_GEQUAL, 1, 1);
                gl.glStencilOp(GL10.GL_ZERO, GL10.GL_ZERO, GL10.GL_REPLACE);
                gl.glDepthFunc(GL10.GL_LEQUAL);

                //Offset the erasing face in depth against the faces it covers
                gl.glEnable(GL11.GL_POLYGON_OFFSET_FILL);
                // Each fragment's depth is shifted by -0.3 times its depth slope plus 0.2 of the
                // smallest resolvable depth step before the LEQUAL test.
                gl.glPolygonOffset(-0.3f, 0.2f);

                break;

            default:
                // A plain pass: color on, stencil and alpha tests off, with only the common cull
                // and depth state applied.
                gl.glColorMask(true, true, true, true);
                gl.glDisable(GL10.GL_STENCIL_TEST);
                gl.glDisable(GL10.GL_ALPHA_TEST);
                break;

        }
    }

    /**
     * clear resets position and limit only; vertex and index buffers must be non-null.
     */
    public void Dispose() {
        this.mFVertexBuffer.clear();
        if (this.mFNormalBuffer != null) this.mFNormalBuffer.clear();
        if (this.mColorBuffer != null) this.mColorBuffer.clear();
        this.mIndexBuffer.clear();
    }

    public FaceState Clone() throws CloneNotSupportedException {
        // Object.clone copies fields shallowly, so buffers, uniNormal and uniColor are shared;
        // implementing Cloneable keeps it from throwing.
        return (FaceState)super.clone();
    }

    public int getWorldIndex() {
        return WorldIndex;
    }

    public void setWorldIndex(int worldIndex) {
        WorldIndex = worldIndex;
    }

    public GLPrimitives getPrimitiveType() {
        return primitiveType;
    }

    public void setPrimitiveType(GLPrimitives primitiveType) {
        this.primitiveType = primitiveType;
    }


    public int getPrimitiveCount() {
        return primitiveCount;
    }
    public void setPrimitiveCount(int primitiveCount) {
        this.primitiveCount = primitiveCount;
    }
    public int getNumVertices() {
        return numVertices;
    }

    public void setNumVertices(int numVertices) {
        this.numVertices = numVertices;
    }

    public static List<Matrix> getLworld() {
        return Lworld;
    }

    public static void setLworld(List<Matrix> lworld) {
        Lworld = lworld;
    }

    public FaceDraws getFaceDraw() {
        return faceDraw;
    }

    public void setFaceDraw(FaceDraws faceDraw) {
        this.faceDraw = faceDraw;
    }

    public FloatBuffer getmFVertexBuffer() {
        return mFVertexBuffer;
    }

    public void setmFVertexBuffer(FloatBuffer mFVertexBuffer) {
        // Stored with its current position, which is where the draws begin reading.
        this.mFVertexBuffer = mFVertexBuffer;
    }

    public FloatBuffer getmFNormalBuffer() {
        return mFNormalBuffer;
    }

    public void setmFNormalBuffer(FloatBuffer mFNormalBuffer) {
        this.mFNormalBuffer = mFNormalBuffer;
    }

    public ShortBuffer getmIndexBuffer() {
        return mIndexBuffer;
    }

    public void setmIndexBuffer(ShortBuffer mIndexBuffer) {
        this.mIndexBuffer = mIndexBuffer;
    }

    public FloatBuffer getmFTextureBuffer() {
        return mFTextureBuffer;
    }

    public void setmFTextureBuffer(FloatBuffer mFTextureBuffer) {
        this.mFTextureBuffer = mFTextureBuffer;
    }

    public FloatBuffer getmColorBuffer() {
        return mColorBuffer;
    }

    public void setmColorBuffer(FloatBuffer mColorBuffer) {
        this.mColorBuffer = mColorBuffer;
    }

    public void setUniNormal(float[] uniNormal) {
        // null is ignored and the previous normal is kept; otherwise the first three values are
        // copied.
        if(uniNormal!=null)
            this.uniNormal = new float[]{uniNormal[0],uniNormal[1],uniNormal[2]};
    }

    public float[] getUniNormal() {
        return uniNormal;
    }

    public void setUniColor(EColor uniColor) {
        // Copies the four channels into a new EColor; null throws NullPointerException.
        this.uniColor = new EColor(uniColor.getRed(),uniColor.getGreen(),uniColor.getBlue(),uniColor.getAlpha());
    }

    public EColor getUniColor() {
        return uniColor;
    }

    public int getNumIndices() {
        return numIndices;
    }

    public void setNumIndices(int numIndices) {
        this.numIndices = numIndices;
    }

    public void setTextureId(int textureId) {
        this.textureId = textureId;
    }

}
