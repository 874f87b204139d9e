/*
 * Holds one drawable object's GL ES 1.x state (direct vertex, index, optional normal and color
 * buffers, a uniform color and normal, primitive mode, size and an optional world-matrix slot) and
 * issues its draw calls. glDraw is the bare path: vertex array, uniform color, point size or line
 * width, then glDrawElements. DrawIndexedPrimitive wraps the draw in a model-view push and pop,
 * applies the matrix at worldIndex from the list it is given, and hands surfaces to
 * FaceState.RenderFace. getPointState builds a one-point entity ready for glDraw.
 */
package com.obroza.amusingbrick0921.graphic;

import com.obroza.amusingbrick0921.component.EColor;
import com.obroza.amusingbrick0921.global.EnumsMap;
import com.obroza.amusingbrick0921.global.EnumsMap.Entitys;
import com.obroza.amusingbrick0921.global.EnumsMap.GLPrimitives;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.nio.ShortBuffer;
import java.util.List;

import javax.microedition.khronos.opengles.GL10;
import javax.microedition.khronos.opengles.GL11;

import library.Matrix;

public class EntityState {
    public static List<Matrix> Lworld;

    private EnumsMap.Entitys entityType;
    private float size; //Point Size for drawing Line Width
    private EnumsMap.FaceDraws FaceDraw;


    private FloatBuffer mFVertexBuffer;
    private FloatBuffer mFNormalBuffer;
    /**
     * Used in place of a normal buffer when mFNormalBuffer is null.
     */
    private float[] uniNormal;
    /**
     * Indices are read as unsigned shorts, so vertices 0 to 65535 can be addressed.
     */
    private ShortBuffer mIndexBuffer;
    private FloatBuffer mColorBuffer;
    private EColor uniColor;
    private GLPrimitives primitiveType;
    private int numIndices;
    private int numVertices;
    /**
     * -1 means no world matrix is set, and DrawIndexedPrimitive then draws without one.
     */
    private int worldIndex = -1;
    private int textureId;
    public EntityState(){

    }
    /**
     * Draws with positions and the uniform color only, leaving the model view, normals, culling
     * and stencil as the caller set them; vertex buffer, index buffer and uniColor must be set.
     */
    public void glDraw(GL10 gl){
        // Rewinding lets a buffer filled by put, or read by an earlier draw, be used from its
        // first element.
        mFVertexBuffer.position(0);
        mIndexBuffer.position(0);

        gl.glEnableClientState(GL11.GL_VERTEX_ARRAY);//顶点数组传递
        gl.glVertexPointer(3, GL11.GL_FLOAT, 0, mFVertexBuffer);

        initMaterial(gl);

        // For GL_POINTS the size is a point size. Every other mode uses the same size field as
        // the line width.
        if(getGL10PrimitiveType(primitiveType)==GL10.GL_POINTS){
            gl.glPointSize(size);
        }else{
            gl.glLineWidth(size);
        }

        gl.glDrawElements(getGL10PrimitiveType(primitiveType), numIndices, GL10.GL_UNSIGNED_SHORT, mIndexBuffer);
        gl.glDisableClientState(GL11.GL_VERTEX_ARRAY);//关闭顶点数组
    }

    //材质设置 重点！
    private void initMaterial(GL10 gl) {

        // Channels are treated as 0–255 and scaled into GL's 0–1 range; for example, a red of 128
        // becomes about 0.502.
        gl.glColor4f(uniColor.getRed()/255.0f,uniColor.getGreen()/255.0f,uniColor.getBlue()/255.0f,uniColor.getAlpha()/255.0f);

    }
    //利用primitiveType获取OpenGL ES中定义的primitiveType
    public static int getGL10PrimitiveType(EnumsMap.GLPrimitives pt) {
        // Checked in order; any other value, including null, falls through to GL_TRIANGLES, so an
        // unset primitiveType still draws and groups indices in threes.
        return pt == GLPrimitives.GL_POINTS? GL10.GL_POINTS :
                pt == GLPrimitives.GL_LINE_LOOP ? GL10.GL_LINE_LOOP :
                        pt == GLPrimitives.GL_LINE_STRIP ? GL10.GL_LINE_STRIP :
                                pt == GLPrimitives.GL_LINES ? GL10.GL_LINES :
                                        pt == GLPrimitives.GL_TRIANGLE_FAN ? GL10.GL_TRIANGLE_FAN :
                                                pt == GLPrimitives.GL_TRIANGLE_STRIP ? GL10.GL_TRIANGLE_STRIP :
                                                        GL10.GL_TRIANGLES; // Default: Triangle; List
    }
    //Draws the entity through its index buffer
    public void DrawIndexedPrimitive(GL10 gl, List<Matrix> lWorld)
    {

        // The world matrix at worldIndex places the entity; -1 draws it with the model view as it is.
        gl.glMatrixMode(GL10.GL_MODELVIEW);
        gl.glPushMatrix();//Popped after each draw to avoid accumulation of lWorld
        if (worldIndex != -1){

            // The float array is wrapped without copying and multiplied onto the current model
            // view, so it must be in glMultMatrixf's 16-float column-major layout; a worldIndex
            // outside the list throws IndexOutOfBoundsException.
            gl.glMultMatrixf(FloatBuffer.wrap(lWorld.get(worldIndex).getMf()));

        }

        // A null or other entityType skips both branches. The culling, depth, stencil and offset
        // state set by RenderFace is not undone by glPopMatrix, which restores only the matrix.
        if (entityType == Entitys.Point){//线面区别
            gl.glPointSize(size);
        }else if(entityType==Entitys.Surface){
            FaceState.RenderFace(gl, FaceDraw);
        }

        mFVertexBuffer.position(0);//Must Do, otherwise no draw
        mIndexBuffer.position(0);

        gl.glEnableClientState(GL11.GL_VERTEX_ARRAY);//顶点数组传递
        gl.glVertexPointer(3,GL11.GL_FLOAT,0,mFVertexBuffer);

        initMaterial(gl);
        // A normal buffer takes priority over uniNormal; with neither set, reading uniNormal
        // throws NullPointerException.
        if (mFNormalBuffer!=null){
            mFNormalBuffer.position(0);
            gl.glEnableClientState(GL11.GL_NORMAL_ARRAY);
            gl.glNormalPointer(GL10.GL_FLOAT, 0, mFNormalBuffer);
        }else{
            gl.glNormal3f(uniNormal[0], uniNormal[1], uniNormal[2]);
        }

        gl.glBindTexture(4, textureId);
        // This path draws with the mode that primitiveType holds.
        gl.glDrawElements(getGL10PrimitiveType(primitiveType), numIndices, GL10.GL_UNSIGNED_SHORT, mIndexBuffer);
        // Disabling a client state that was never enabled has no effect, so both are turned off
        // whichever normal source was used.
        gl.glDisableClientState(GL11.GL_NORMAL_ARRAY);
        gl.glDisableClientState(GL11.GL_VERTEX_ARRAY);
        gl.glPopMatrix();
    }
    /**
     * Builds a GL_POINTS entity at the first three values of cMarkU, cast to float. Byte sizes: 1
     * vertex × 3 floats × 4 = 12, color 1 × 4 floats × 4 = 16, one index × 2 = 2. entityType and
     * uniNormal stay null and worldIndex stays -1, so the result is meant for glDraw.
     */
    public static EntityState getPointState(double[] cMarkU, EColor color, float size) {

        EntityState entity = new EntityState();

        int _numVertices = 1;
        int _numIndices = _numVertices;

        ByteBuffer vbb = ByteBuffer.allocateDirect(
                _numVertices * 4 * 3);
        // The order must be set before asFloatBuffer, because the view takes the byte buffer's
        // order when it is created, and GL reads the memory in native order.
        vbb.order(ByteOrder.nativeOrder());
        FloatBuffer mVertexBuffer = vbb.asFloatBuffer();

        //Allocate the color buffer
        ByteBuffer cbb = ByteBuffer.allocateDirect(_numVertices * 4 * 4);//申请底层平台内存
        cbb.order(ByteOrder.nativeOrder());//使用平台需要的byte order
        FloatBuffer mColorBuffer = cbb.asFloatBuffer();

        ByteBuffer ibb = ByteBuffer.allocateDirect(_numIndices * 2);
        ibb.order(ByteOrder.nativeOrder());
        ShortBuffer mIndexBuffer = ibb.asShortBuffer();

        float[] vertex = new float[]{(float) cMarkU[0],(float) cMarkU[1],(float) cMarkU[2]};

        short[] index = new short[]{(short) 0};

        // Each put leaves its buffer's position at the end; the setters below rewind it to 0.
        mVertexBuffer.put(vertex);
        mIndexBuffer.put(index);
        mColorBuffer.put(EColor.getColorBuffer(color));

        entity.setNumIndices(_numIndices);
        entity.setPrimitiveType(GLPrimitives.GL_POINTS);
        entity.setmColorBuffer(mColorBuffer);
        entity.setUniColor(color);
        entity.setmFVertexBuffer(mVertexBuffer);
        entity.setmIndexBuffer(mIndexBuffer);
        entity.setSize(size);


        return entity;

    }
    /**
     * clear only resets position to 0 and limit to capacity, and the contents remain. Vertex and
     * index buffers are cleared without a null check, so they must be set.
     */
    public void Dispose() {

        this.mFVertexBuffer.clear();
        if (this.mFNormalBuffer != null) {
            this.mFNormalBuffer.clear();
        }
        if (this.mColorBuffer != null) {
            this.mColorBuffer.clear();
        }
        this.mIndexBuffer.clear();

    }

    /**
     * A shallow copy. Buffers, the uniNormal array and uniColor are shared with the original, so
     * writing into a buffer or calling Dispose on either one affects both.
     */
    public EntityState Clone() {
        EntityState copy = new EntityState();
        copy.entityType = entityType;
        copy.size = size;
        copy.FaceDraw = FaceDraw;
        copy.mFVertexBuffer = mFVertexBuffer;
        copy.mFNormalBuffer = mFNormalBuffer;
        copy.uniNormal = uniNormal;
        copy.mIndexBuffer = mIndexBuffer;
        copy.mColorBuffer = mColorBuffer;
        copy.uniColor = uniColor;
        copy.primitiveType = primitiveType;
        copy.numIndices = numIndices;
        copy.numVertices = numVertices;
        copy.worldIndex = worldIndex;
        copy.textureId = textureId;
        return copy;
    }

    public Entitys getEntityType() {
        return entityType;
    }

    public void setEntityType(Entitys entityType) {
        this.entityType = entityType;
    }

    public float getSize(){
        return this.size;
    }
    public void setSize(float size){
        this.size = size;
    }



    public EnumsMap.FaceDraws getFaceDraw() {
        return FaceDraw;
    }

    public void setFaceDraw(EnumsMap.FaceDraws faceDraw) {
        FaceDraw = faceDraw;
    }

    public FloatBuffer getmFVertexBuffer() {
        return mFVertexBuffer;
    }

    /**
     * Rewinds on store; a null buffer throws here.
     */
    public void setmFVertexBuffer(FloatBuffer mFVertexBuffer) {
        this.mFVertexBuffer = mFVertexBuffer;
        this.mFVertexBuffer.position(0);
    }

    public FloatBuffer getmFNormalBuffer() {
        return mFNormalBuffer;
    }

    public void setmFNormalBuffer(FloatBuffer mFNormalBuffer) {
        this.mFNormalBuffer = mFNormalBuffer;
        this.mFNormalBuffer.position(0);
    }

    public float[] getUniNormal() {
        return uniNormal;
    }

    /**
     * Copies the first three values, so later changes to the caller's array do not reach this
     * entity; fewer than three throws.
     */
    public void setUniNormal(float[] uniNormal) {
        this.uniNormal = new float[]{uniNormal[0],uniNormal[1],uniNormal[2]};
    }

    public ShortBuffer getmIndexBuffer() {
        return mIndexBuffer;
    }

    public void setmIndexBuffer(ShortBuffer mIndexBuffer) {
        this.mIndexBuffer = mIndexBuffer;
        this.mIndexBuffer.position(0);
    }

    public FloatBuffer getmColorBuffer() {
        return mColorBuffer;
    }

    public void setmColorBuffer(FloatBuffer mColorBuffer) {
        this.mColorBuffer = mColorBuffer;
        this.mColorBuffer.position(0);
    }

    public EColor getUniColor() {
        return uniColor;
    }

    public void setUniColor(EColor uniColor) {
        // Stores a new EColor with the same four channels; a null color throws
        // NullPointerException.
        this.uniColor = new EColor(uniColor.getRed(),uniColor.getGreen(),uniColor.getBlue(),uniColor.getAlpha());
    }

    public EnumsMap.GLPrimitives getPrimitiveType() {
        return primitiveType;
    }

    public void setPrimitiveType(EnumsMap.GLPrimitives primitiveType) {
        this.primitiveType = primitiveType;
    }


    public int getNumIndices() {
        return numIndices;
    }

    public void setNumIndices(int numIndices) {
        this.numIndices = numIndices;
    }

    public int getNumVertices() {
        return numVertices;
    }

    public void setNumVertices(int numVertices) {
        this.numVertices = numVertices;
    }



    public int getWorldIndex() {
        return worldIndex;
    }

    public void setWorldIndex(int worldIndex) {
        this.worldIndex = worldIndex;
    }

    public static List<Matrix> getLworld() {
        return Lworld;
    }

    public static void setLworld(List<Matrix> lworld) {
        Lworld = lworld;
    }
}
