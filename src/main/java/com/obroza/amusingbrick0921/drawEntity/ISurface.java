/*
 * Contract for drawable surfaces: access to boundary lines, a texture id, point and normal at (u,
 * v), filling vertex, normal and index buffers, drawing, normal and orientation reversal, patches
 * and a rough bounding diameter.
 */
package com.obroza.amusingbrick0921.drawEntity;

import com.obroza.amusingbrick0921.component.EColor;
import com.obroza.amusingbrick0921.drawEntity.surface.SurfPatch;
import com.obroza.amusingbrick0921.global.EnumsMap;

import java.nio.FloatBuffer;
import java.nio.ShortBuffer;
import java.util.List;

import javax.microedition.khronos.opengles.GL10;

public interface ISurface {

	public int numberLines();

	public LineClass Line(int currentLine);

	public int getTextureId();

	public void setTextureId(int textureId);

	public Point getPointByUV(double u, double v);

	public double[] getNormalByUV(double u, double v);
	
	public void preDrawFaceToBuffer();
	
	/**
	 * This overload writes into buffers the caller supplies. startIndex is passed so the
	 * implementer can place this face after data already in them.
	 */
	public void preDrawFaceToBuffer(
			FloatBuffer face_mFVertexBuffer, FloatBuffer face_mNormalBuffer,
			ShortBuffer face_mIndexBuffer,int startIndex);
	
	public void drawFace(GL10 gl, EColor color,EnumsMap.FaceDraws faceDraw);

	public double[] multiNormal();

	public void normalReverse();

	public void reverse();
	
	public List<SurfPatch> getlPatch();

	public List<Entity> AllLines();

	public double roughBoundingDiameter();

}
