/*
 * Draws a row of six textured square icons in the camera's near-plane space, picking one of two
 * texture sets by the manual-mode flag, and computes where those icons land in view pixels. It can
 * also copy a centred square of the framebuffer into a bitmap. initIconId must run before
 * drawIcon, because drawIcon uses the icon arrays that initIconId fills.
 */
package com.obroza.amusingbrick0921;

import android.graphics.Bitmap;

import com.obroza.amusingbrick0921.component.Camera;
import com.obroza.amusingbrick0921.component.Component;
import com.obroza.amusingbrick0921.global.Constant;

import java.nio.IntBuffer;
import java.util.Map;

import javax.microedition.khronos.opengles.GL10;

public class RendererDrawIcon {
	
	private Bitmap bitmap; 
	
	private double volumeDia = 0.0;
	private float volume = 0.0f;
	private float nearZplane = 0.0f;
	private float nearWidth = 0.0f;
	private float nearHeight = 0.0f;
	
	private final int ICON_NUM = 6; 
	private int viewWidth;
	private int viewHeight;
	private int rightVolume;
	
	private int[] iconCoord = new int[ICON_NUM*2];
	
	private int[] iconId0 = new int[ICON_NUM];
	private int[] iconId1 = new int[ICON_NUM];
	private TextureRect[] icon0 = new TextureRect[ICON_NUM];
	private TextureRect[] icon1 = new TextureRect[ICON_NUM];
	
	private int[] iconResId0 = {R.drawable.b_restack00, R.drawable.b_restack01, R.drawable.b_restack02,
								R.drawable.b_restack03, R.drawable.b_restack04, R.drawable.b_restack05};
	private int[] iconResId1 = {R.drawable.b_restack10, R.drawable.b_restack11, R.drawable.b_restack12, 
								R.drawable.b_restack13, R.drawable.b_restack14, R.drawable.b_restack15};

	private Component mComponent;
	
	public RendererDrawIcon(Component mComp, int iComp, int lCompSize, RenderPanel renderPan, int viewW, int viewH) {	
		
		mComponent = mComp;
		Camera camera = mComponent.getCamera();
		
		volumeDia = camera.getVolumeDiameter();
		// One thirty-fifth of the volume diameter serves both as each icon's side length and as
		// the spacing unit between icons.
		volume = (float)(volumeDia/35.0);
		nearZplane = camera.getNearZplane();
		nearWidth = camera.getNearWidth();
		nearHeight = camera.getNearHeight();
		
		viewWidth = viewW;
		viewHeight = viewH;
		
	}
	
	public void drawIcon(GL10 gl, Component component) {
		
		gl.glFrontFace(GL10.GL_CCW);
		
		float y = -2*nearHeight + volume;
		float z = -2*nearZplane;
		
		// j takes the values -5, -3, -1, 1, 3, 5, so the six icons sit two units apart and are
		// centred on x = 0.
		int j = -5;
		for(int i=0; i<ICON_NUM; i++) { 
			gl.glPushMatrix();	
			gl.glTranslatef(j*volume, y, z);
			if(Constant.IS_MANUAL_MODE) {
				icon0[i].drawSelf(gl);
			} else {
				icon1[i].drawSelf(gl);
			}
			gl.glPopMatrix();
			j=j+2;
		}
	    
	}
	
	public void initLight(GL10 gl, int cap, float[] positionParams) {
	    
		gl.glEnable(cap);  
		float[] ambientParams = new float[] {0.1f, 0.1f, 0.1f, 1.0f};  
		gl.glLightfv(cap, GL10.GL_AMBIENT, ambientParams, 0);  
		float[] diffuseParams = new float[] {0.5f, 0.5f, 0.5f, 1.0f};  
		gl.glLightfv(cap, GL10.GL_DIFFUSE, diffuseParams, 0);  
		gl.glLightfv(cap, GL10.GL_POSITION, positionParams, 0);  
		 
		
	}
	
	public void initIconId(GL10 gl, Map<Integer, Integer> map) {

		float[] textureCoord = new float[]{//纹理坐标  
			     0, 0,  
			     0, 1,
			     1, 1,
			     1, 1,  
			     1, 0,  
			     0, 0
				};
		for(int i=0; i<ICON_NUM; i++) { 
			// Unboxing the map result throws NullPointerException if a drawable has no texture id
			// in the map.
			iconId0[i] = map.get(iconResId0[i]);
			icon0[i] = new TextureRect(volume, volume, 0, iconId0[i], textureCoord);
			iconId1[i] = map.get(iconResId1[i]);
			icon1[i] = new TextureRect(volume, volume, 0, iconId1[i], textureCoord);
		}
		
	}
	
	public void computeIconCoord() {
		
		// Converts near-plane units to pixels, taking the visible width as 4*nearWidth.
		float ratioWidth = viewWidth/(nearWidth*4.0f);
		float ratioHeight = viewHeight/(nearHeight*4.0f);
		
		rightVolume = Math.round(ratioWidth*volume);
		float x = 2*nearWidth-5*volume;
		int y = Math.round((4.0f*nearHeight-volume)*ratioHeight);
	
		int j = 0;
		for(int i=0; i<ICON_NUM; i++) { 
			// j is the array index (0, 2, 4 …), which gives the same two-unit spacing used in
			// drawIcon. Example: viewWidth 400, nearWidth 1, volume 0.1 gives ratio 100 and x 1.5,
			// so the first two icons sit at 150 and 170 pixels.
			iconCoord[j] = Math.round(ratioWidth*(j*volume+x));
			iconCoord[++j] = y;
			j++;
		}
	}
	
	public void saveBitmap(GL10 gl) {
		
		int x = 0;
		int y = 0;
		int w;
		int h;
		if(viewHeight<viewWidth) {
			// Centres the captured square horizontally. For example, 1280x720 gives x 280 and a
			// 720x720 square.
			x = (int)Math.ceil((viewWidth-viewHeight)/2);
			w = viewHeight;
			h = viewHeight;
		} else {
			y = (int)Math.ceil((viewHeight-viewWidth)/2);
			w = viewWidth;
			h = viewWidth;
		}
		
		int[] b = new int[w*h];
		int[] bt = new int[w*h];
		IntBuffer ib = IntBuffer.wrap(b);
		ib.position(0);
		gl.glReadPixels(x, y, w, h, GL10.GL_RGBA, GL10.GL_UNSIGNED_BYTE, ib);
		// swap red and blue channels and flip the rows vertically
		for(int i=0, k=0; i<h; i++, k++) { 
			for(int j=0; j<w; j++) {
				int pix = b[i*w+j];
				int pb = (pix>>16) & 0xff;
				int pr = (pix<<16) & 0xff0000;
				// Keeps alpha and green and swaps the other two bytes. For example, 0xAABBGGRR
				// becomes 0xAARRGGBB, the order that ARGB_8888 expects.
				int pix1 = (pix&0xff00ff00)|pr|pb; 
				// glReadPixels returns the bottom row first, so row i is written to row h-1-i.
				bt[(h-k-1)*w+j] = pix1;
			}
		}
		bitmap = Bitmap.createBitmap(bt, w, h, Bitmap.Config.ARGB_8888);

	}

	/**
	 * Returns the live array, which stays all zeros until computeIconCoord runs.
	 */
	public int[] getIconCoord() {
		return iconCoord;
	}

	public int getRightVolume() {
		return rightVolume;
	}

	public Bitmap getBitmap() {
		return bitmap;
	}

	public void setBitmap(Bitmap bitmap) {
		this.bitmap = bitmap;
	}


}
