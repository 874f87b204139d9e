/*
 * Builds a flat textured quad once, into direct float buffers, and draws it as triangles with
 * glDrawArrays on each call. The vertex positions are derived from the texture coordinates, so
 * texCoord fixes both the shape and the mapping.
 */
package com.obroza.amusingbrick0921;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

import javax.microedition.khronos.opengles.GL10;

/**
 * A textured square of two triangles, w wide and h high at depth z, centred on the origin. The
 * corners follow the texture coordinates: (0,0) top left, (0,1) bottom left, (1,1) bottom right,
 * (1,0) top right.
 */
public class TextureRect {

	private FloatBuffer vertexBuffer;
	private FloatBuffer textureBuffer;
	private int vCount;
	private int textureId;

	public TextureRect(float w, float h, float z, int textureId, float[] texCoord) {
		this.textureId = textureId;
		// Two floats per vertex; six pairs in texCoord make two triangles.
		vCount = texCoord.length / 2;
		float[] vertices = new float[vCount * 3];
		for (int i = 0; i < vCount; i++) {
			// Example: u = 0 gives x = -w and u = 1 gives x = w, so the quad spans 2w; v = 0 gives
			// y = h at the top, v = 1 gives y = -h.
			vertices[i * 3] = (texCoord[i * 2] * 2 - 1) * w;
			vertices[i * 3 + 1] = (1 - texCoord[i * 2 + 1] * 2) * h;
			vertices[i * 3 + 2] = z;
		}
		vertexBuffer = toBuffer(vertices);
		textureBuffer = toBuffer(texCoord);
	}

	private static FloatBuffer toBuffer(float[] values) {
		// Four bytes per float, in native byte order, since GL reads client arrays straight from
		// native memory.
		ByteBuffer bb = ByteBuffer.allocateDirect(values.length * 4);
		bb.order(ByteOrder.nativeOrder());
		FloatBuffer fb = bb.asFloatBuffer();
		fb.put(values);
		fb.position(0);
		return fb;
	}

	public void drawSelf(GL10 gl) {
		gl.glEnableClientState(GL10.GL_VERTEX_ARRAY);
		gl.glVertexPointer(3, GL10.GL_FLOAT, 0, vertexBuffer);
		gl.glEnable(GL10.GL_TEXTURE_2D);
		gl.glEnableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
		gl.glTexCoordPointer(2, GL10.GL_FLOAT, 0, textureBuffer);
		gl.glBindTexture(GL10.GL_TEXTURE_2D, textureId);
		gl.glDrawArrays(GL10.GL_TRIANGLES, 0, vCount);
		// Only the texture coordinate array and texturing are switched off afterwards; the vertex
		// array stays enabled.
		gl.glDisableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
		gl.glDisable(GL10.GL_TEXTURE_2D);
	}
}
