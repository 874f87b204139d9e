/*
 * GLSurfaceView that renders one component at a time, chosen by ActivityObroza.getiComponent()
 * from a shared list of RendererAli entries. A static factory keeps one instance and replaces it
 * only when a different context asks. The inner renderer builds the Texture when the surface is
 * created, sets the projection and a fresh icon renderer when the size changes, and on each frame
 * draws the component in the mode chosen by the Constant flags, followed by the animation, the
 * single surface, the icons and a one-time screenshot.
 */
package com.obroza.amusingbrick0921;

import android.content.Context;
import android.opengl.GLSurfaceView;
import android.util.Log;

import com.obroza.amusingbrick0921.component.Camera;
import com.obroza.amusingbrick0921.component.Component;
import com.obroza.amusingbrick0921.component.Material;
import com.obroza.amusingbrick0921.global.Constant;
import com.obroza.amusingbrick0921.shape.CSG;

import java.util.List;
import java.util.Map;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

/**
 * OpenGL ES view. One instance is kept and shared while the same ActivityObroza context asks for
 * it.
 */
public class AliSurfaceView extends GLSurfaceView {
	
	/**
	 * Keeps the view, and through it the activity, alive between factory calls.
	 */
	private static AliSurfaceView aliSurfaceView = null;
	private ActivityObroza obroza = null;
	private List<RendererAli> lRendererAli = null;
	private CompRenderer mRenderer;
	private Texture texture = null;
	
	/**
	 * Requests 8-bit RGBA with a 16-bit depth buffer and no stencil; setRenderer must come after
	 * the config chooser and starts the GL thread.
	 */
	private AliSurfaceView(Context context, List<RendererAli> lRender){
		super(context);
		obroza = (ActivityObroza) context;
		lRendererAli = lRender;
		mRenderer = new CompRenderer();
		this.setEGLConfigChooser(8, 8, 8, 8, 16, 0); 
		this.setRenderer(mRenderer);   
	}
	
	/**
	 * Compares the context by identity; when it matches, the given list is ignored and the list
	 * from the first call stays in use.
	 */
	public static synchronized AliSurfaceView getAliSurfaceView(Context context, List<RendererAli> lRender){
		if(aliSurfaceView == null ||
		   context != aliSurfaceView.getObroza()){
			aliSurfaceView = new AliSurfaceView(context, lRender);
		}
		return aliSurfaceView;
	}
	
	
	/**
	 * Multiplies seconds by 1000; called from onDrawFrame, it pauses the GL render thread itself.
	 */
	public void threadSleep(int sec){
		try {
			Thread.sleep(sec*1000);
		} catch (InterruptedException e) {
			Log.e("Obroza", "Thread sleep fail in AliSurfaceView!!");
			e.printStackTrace();
		}
	}
	public void threadSleepMillis(int millis){
		try {
			Thread.sleep(millis);
		} catch (InterruptedException e) {
			Log.e("Obroza", "Thread sleep fail in AliSurfaceView!!");
			e.printStackTrace();
		}
	}
	
	public AliSurfaceView getGlView() {
		return this;
	}

	/**
	 * GLSurfaceView calls onSurfaceCreated, then onSurfaceChanged, then onDrawFrame repeatedly,
	 * all on the GL thread, so texture is set before the later callbacks read it.
	 */
	class CompRenderer implements GLSurfaceView.Renderer{
	
		@Override
		public void onDrawFrame(GL10 gl) {
			
			//open cull face for use GL_BACK
			gl.glEnable(GL10.GL_CULL_FACE);
			gl.glEnable(GL10.GL_DEPTH_TEST); //開啟深度測試
			gl.glShadeModel(GL10.GL_SMOOTH);
			
			gl.glEnable(GL10.GL_LIGHTING);
			
			int iComponent = obroza.getiComponent();
			if(iComponent <= lRendererAli.size()-1){
				RendererAli rendererAli = lRendererAli.get(iComponent);
				RendererDrawIcon rendererDrawIcon = rendererAli.getRendererDrawIcon();
				// The icon renderer exists only after onSurfaceChanged saw a non-null component,
				// so lighting is set only then.
				if(rendererAli.getRendererDrawIcon() != null){
					// A w of 0 makes both lights directional, one from the upper right front and
					// one from the upper left front.
					float[] light0 = {1.0F, 1.0F, 1.0F, 0};
					float[] light1 = {-1.0F, 1.0F, 1.0F, 0};
					rendererDrawIcon.initLight(gl, GL10.GL_LIGHT0, light0);
					rendererDrawIcon.initLight(gl, GL10.GL_LIGHT1, light1);
				}
				
				gl.glClear(GL10.GL_COLOR_BUFFER_BIT | GL10.GL_DEPTH_BUFFER_BIT);  //清除螢幕和深度緩存
			    gl.glMatrixMode(GL10.GL_MODELVIEW);   // 辨別接下來的矩陣要做什麼
			    gl.glLoadIdentity(); 
				Component mComponent = rendererAli.getComponent();
				Component mCompAnimation = rendererAli.getCompAnimation();
				if(mComponent != null){
					// Sleep time is used once and then reset to 0, so only the next frame is
					// delayed.
					if(rendererAli.getSleepTime() > 0){
						threadSleep(rendererAli.getSleepTime());
						rendererAli.setSleepTime(0);
					}
					
					Camera mCamera = mComponent.getCamera();
					if(mCamera !=null)
						mCamera.gluLookAt(gl);//設置觀察點
					gl.glPushMatrix();//壓入矩陣到堆棧
					
					SearchFace mSearchFace = rendererAli.getSearchFace();
					RenderPanel mRenderPanel = rendererAli.getRenderPanel();
		
					List<Material> lMatMain = mComponent.getlMaterial();	
					List<CSG> lCSGmain = mComponent.getlCSGs();
					
					// IS_RESTACK takes precedence over IS_REORDINAL; the last argument passed to
					// glDrawlComp is false in reordinal mode and true in the default mode.
					if(Constant.IS_RESTACK){  //RESTACK
						obroza.glDrawCompForRestack(gl);
					}else if(Constant.IS_REORDINAL){
						obroza.glDrawCompForReordinal(gl);
						mRenderPanel.getPick().glDrawlComp(gl, mRenderPanel, false);
					}else{
						mRenderPanel.getPick().glDrawlComp(gl, mRenderPanel, true);
					}
					if(rendererAli.isAnimation() && mCompAnimation != null){
						mCompAnimation.glDrawAnimation(gl, mSearchFace, lMatMain, true, null, texture.getMapTextureId(), mRenderPanel, lCSGmain);
					}
					
					// During a screenshot frame the single surface and the icons are left out, so
					// the saved bitmap holds only the component.
					if(!rendererAli.isScreenshot()){
						mRenderPanel.getSingleSurface().glDraw(gl, mRenderPanel);
					}
					
					gl.glPopMatrix();//退堆棧
					
					
					// Icons are drawn after resetting the matrix, so the camera transform does not
					// move them.
					gl.glLoadIdentity();
					if(rendererDrawIcon != null && !rendererAli.isScreenshot() && Constant.IS_RESTACK){
						rendererDrawIcon.drawIcon(gl, mComponent);
					}
					
					if(rendererAli.isScreenshot()){
						if(rendererDrawIcon != null)
							rendererDrawIcon.saveBitmap(gl);
						// Cleared after this frame so that only one frame is captured.
						rendererAli.setScreenshot(false);
					}
					
					
				}
			}
		}
	
		@Override
		public void onSurfaceChanged(GL10 gl, int width, int height) {
			
			int iComponent = obroza.getiComponent();
			RendererAli rendererAli = lRendererAli.get(iComponent);
			rendererAli.setViewWidthHeight(width, height);
			gl.glViewport(0, 0, width, height);//設置OpenGLES的視窗大小和位置
			gl.glMatrixMode(GL10.GL_PROJECTION);//矩陣堆棧設置為透視模式
			gl.glLoadIdentity();//設置當前矩陣為單位矩陣，實際上是初始化
			
			Component mComponent = rendererAli.getComponent();
			if(mComponent != null){
				// Example: a 1920 by 1080 surface gives a ratio of about 1.78 for the camera
				// projection.
				float ratio = (float) width / height;
				mComponent.getCamera().glProjection(gl, ratio, rendererAli.isPerspective());
				RendererDrawIcon rendererDrawIcon = null;
				// A new icon renderer replaces the old one on each size change, with icon ids and
				// coordinates rebuilt for the new width and height.
				rendererDrawIcon = new RendererDrawIcon(mComponent, iComponent, lRendererAli.size(), rendererAli.getRenderPanel(), width, height);
				rendererAli.setRendererDrawIcon(rendererDrawIcon);
				
				Map<Integer, Integer> map = texture.getMapTextureId();
				rendererDrawIcon.initIconId(gl, map);
				rendererDrawIcon.computeIconCoord();
			}
			gl.glMatrixMode(GL10.GL_MODELVIEW);  //辨別接下來的矩陣要做什麼
		    gl.glLoadIdentity();//設置當前矩陣為單位矩陣，實際上是初始化
					
		}
		
	
		@Override
		public void onSurfaceCreated(GL10 gl, EGLConfig config) {
			// State that persists for the GL context; onDrawFrame still re-enables depth testing,
			// culling and lighting on every frame.
			gl.glDisable(GL10.GL_DITHER);  				//關閉抖動
			gl.glEnable(GL10.GL_MULTISAMPLE);   			//啟用多重取樣
			gl.glHint(GL10.GL_PERSPECTIVE_CORRECTION_HINT,GL10.GL_NICEST);   //設置系統對透視進行特殊的修正
			gl.glEnable(GL10.GL_DEPTH_TEST);  			//Enables Depth Testing深度測試
			gl.glShadeModel(GL10.GL_SMOOTH);  			
			gl.glDepthFunc(GL10.GL_LEQUAL);  			
			gl.glHint(GL10.GL_PERSPECTIVE_CORRECTION_HINT,GL10.GL_NICEST);
			
			//set texture
			texture = new Texture(gl, AliSurfaceView.this.getGlView());
		}
		
	}

	public ActivityObroza getObroza() {
		return obroza;
	}

	/**
	 * Null until onSurfaceCreated has run on the GL thread.
	 */
	public Texture getTexture() {
		return texture;
	}

	
}
