/*
 * Creates one GL texture per listed restack drawable, uploads each bitmap with linear filtering,
 * and maps drawable ids to GL texture names so drawing code can bind a texture by drawable id. The
 * constructor makes GL calls, so it must run where the GL context is current.
 */
package com.obroza.amusingbrick0921;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.opengl.GLUtils;
import android.view.View;

import java.util.HashMap;
import java.util.Map;

import javax.microedition.khronos.opengles.GL10;

/**
 * Loads the drawables that are drawn as GL textures (the restack icons) and keeps their GL
 * texture names by drawable id.
 */
public class Texture {

	private static final int[] TEXTURE_RES_ID = {
		R.drawable.b_restack00, R.drawable.b_restack01, R.drawable.b_restack02,
		R.drawable.b_restack03, R.drawable.b_restack04, R.drawable.b_restack05,
		R.drawable.b_restack10, R.drawable.b_restack11, R.drawable.b_restack12,
		R.drawable.b_restack13, R.drawable.b_restack14, R.drawable.b_restack15};

	private Map<Integer, Integer> mapTextureId = new HashMap<Integer, Integer>();

	public Texture(GL10 gl, View view) {
		int[] textures = new int[TEXTURE_RES_ID.length];
		// All names are generated up front; textures[i] belongs with TEXTURE_RES_ID[i].
		gl.glGenTextures(textures.length, textures, 0);
		for (int i = 0; i < TEXTURE_RES_ID.length; i++) {
			gl.glBindTexture(GL10.GL_TEXTURE_2D, textures[i]);
			gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MIN_FILTER, GL10.GL_LINEAR);
			gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MAG_FILTER, GL10.GL_LINEAR);
			Bitmap bitmap = BitmapFactory.decodeResource(view.getResources(), TEXTURE_RES_ID[i]);
			GLUtils.texImage2D(GL10.GL_TEXTURE_2D, 0, bitmap, 0);
			// After texImage2D the pixels are held by GL, so the bitmap can be freed at once.
			bitmap.recycle();
			mapTextureId.put(TEXTURE_RES_ID[i], textures[i]);
		}
	}

	public Map<Integer, Integer> getMapTextureId() {
		return mapTextureId;
	}
}
