/*
 * Holds the rendering state for one GL view: its size, the current component and camera, the
 * shared face search and render panel, and flags for screenshot, projection and animation. The
 * constructor scales the given height by a configured ratio before storing the view size.
 * setComponent installs a component, gives it a new camera fitted to its assembly when it has none
 * or its camera size differs from the view, and then passes the component and face search to the
 * render panel. A view size change reaches a component's camera only on a later setComponent call.
 */
package com.obroza.amusingbrick0921;

import android.content.Context;
import android.util.FloatMath;

import com.obroza.amusingbrick0921.component.Camera;
import com.obroza.amusingbrick0921.component.Component;
import com.obroza.amusingbrick0921.global.EnumsMap;
import com.obroza.amusingbrick0921.shape.CSG;

import java.util.List;

public class RendererAli 
{
	private int viewWidth = 0;		//GLsurfaceview width
	private int viewHeight = 0;		//GLsurfaceview height
	
	private Component mComponent = null;		//the current component
	private SearchFace mSearchFace = new SearchFace();	//search selected face
	private RenderPanel mRenderPanel = new RenderPanel();
	private boolean screenshot = false;
	private boolean isPerspective = true;
	private RendererDrawIcon rendererDrawIcon;
	private int sleepTime = 0;		//frame interval
	private Component compAnimation = null;	//component with animation
	private boolean isAnimation = false;
	
	public RendererAli(Context context, int gaLviewWidth, int gaLviewHeight)
	{
		double gaLviewHeightRatio = EnumsMap.getDoubleVal("iaGLviewHeightRatio");
		// The height is scaled and rounded up, while the width stays as given. For example, a
		// height of 1001 with a ratio of 0.8 gives 800.8, which becomes 801.
		int intGLviewHeight = (int)FloatMath.ceil((float) (gaLviewHeight * gaLviewHeightRatio));
		setViewWidthHeight(gaLviewWidth, intGLviewHeight);
	}
	
	public SearchFace getSearchFace()
	{
		return mSearchFace;
	}
	
	public RenderPanel getRenderPanel()
	{
		return mRenderPanel;
	}
	
	public Component getComponent()
	{
		return mComponent;
	}
	
	public void setComponent(Component componentMain)
	{
		// A null argument returns early, so the previous component and the panel's state are left
		// untouched.
		if(componentMain == null)
			return;
		else
			this.mComponent = componentMain;
		
		// The null check comes first, so isSameView is never called on a missing camera.
		if(mComponent.getCamera() == null || !isSameView())
		{
			mComponent.setCamera(new Camera(viewWidth, viewHeight));
			// The zeroed center array and the CSG list go to assemblyCenterMaxSize, and the center
			// and the returned size then set the new camera's initial focus.
			double[] center = new double[3];
			List<CSG> lCSGmain = mComponent.getlCSGs();
			double volumeCenterDia = mComponent.assemblyCenterMaxSize(center, lCSGmain);
			mComponent.getCamera().focusInitial(center, volumeCenterDia);
		}
		
		// The panel is refreshed on every non-null call, even when the existing camera is kept.
		mRenderPanel.setComponentMain(mComponent);
		mRenderPanel.setSearchFace(mSearchFace);
	}
	private boolean isSameView()
	{//true if the camera still matches the current view size
		Camera camera = mComponent.getCamera();
		if(camera.getWidth() == viewWidth && camera.getHeight() == viewHeight)
			return true;
		else
			return false;
	}

	public boolean isScreenshot() {
		return screenshot;
	}

	public void setScreenshot(boolean screenshot) {
		this.screenshot = screenshot;
	}
	
	/**
	 * Only the stored size changes here; the current component's camera is not refitted.
	 */
	public void setViewWidthHeight(int viewWidth, int viewHeight)
	{
		this.viewWidth = viewWidth;
		this.viewHeight = viewHeight;
	}
	
	public int getViewWidth() {
		return viewWidth;
	}

	public int getViewHeight() {
		return viewHeight;
	}
	
	public boolean isPerspective()
	{
		return isPerspective;
	}

	public void setPerspective(boolean isPerspective) 
	{
		this.isPerspective = isPerspective;
	}
	
	public RendererDrawIcon getRendererDrawIcon() {
		return rendererDrawIcon;
	}

	public void setRendererDrawIcon(RendererDrawIcon rendererDrawIcon) {
		this.rendererDrawIcon = rendererDrawIcon;
	}
	
	public Component getCompAnimation() {
		return compAnimation;
	}

	public void setCompAnimation(Component compAnimation) {
		this.compAnimation = compAnimation;
	}
	
	public boolean isAnimation() {
		return isAnimation;
	}

	public void setAnimation(boolean isAnimation) {
		this.isAnimation = isAnimation;
	}
	
	public int getSleepTime() {
		return sleepTime;
	}

	public void setSleepTime(int sleepTime) {
		this.sleepTime = sleepTime;
	}

}
