/*
 * Holds the state of one face-picking search: the camera target and viewing axis, the best depth
 * found so far, and the indices of the picked object, shape and face. resetSearch reads a Camera
 * to start a new pass, and callers then read and update the picked values through the accessors. A
 * face index is stored only after a RenderPanel has been set.
 */
package com.obroza.amusingbrick0921;

import com.obroza.amusingbrick0921.component.Camera;
import com.obroza.amusingbrick0921.component.Component;

import library.Function;

/**
 * customised data structure to search for the first picked face, as it is only for searching the component
 */
public final class SearchFace {
	@SuppressWarnings("unused")
    private double		target[];
	@SuppressWarnings("unused")
    private double		zAxis[];
	private int			iOCpicked = 0,
	                iShapePicked = 0;
    private int			iFacePicked = -1;
    /**
     * Starts at negative infinity, so any finite depth is greater than this starting value.
     */
    private double		zTop = Double.NEGATIVE_INFINITY;
    private RenderPanel renderPanel;
    double normalsSizeDrag[] = null;
	
	public SearchFace(Component compMain){
		// alter the inner variables for new action
		iOCpicked = 0;
		setIShapePicked(0);
		// Has no effect here because renderPanel is still null, so iFacePicked keeps its initial
		// value of -1.
		setIFacePicked(-1);
		zTop = Double.NEGATIVE_INFINITY;
		
		renderPanel = null;
	}
	
	public SearchFace() {
		// alter the inner variables for new action
		iOCpicked = 0;
		setIShapePicked(0);
		setIFacePicked(-1);
		zTop = Double.NEGATIVE_INFINITY;
		
		renderPanel = null;
	}
	
	//reset the search parameters
	public void resetSearch(Camera cameraNow){
		double	target[] = { cameraNow.retvTarget()[0], 
				cameraNow.retvTarget()[1], 
				cameraNow.retvTarget()[2] };  // target for 'lookAt'：camera的target
		// Vector from the target toward the camera position, then normalized by
		// gltNormalizeVector; e.g. position (0,0,5) and target (0,0,1) give (0,0,4), which becomes
		// (0,0,1).
		double	zAxis[] = {
				cameraNow.retvPosition()[0] - cameraNow.retvTarget()[0],
				cameraNow.retvPosition()[1] - cameraNow.retvTarget()[1],
				cameraNow.retvPosition()[2] - cameraNow.retvTarget()[2] };
		Function.gltNormalizeVector(zAxis);
		
		// update
		setTarget(target);
		setZaxis(zAxis);
		setZtop(Double.NEGATIVE_INFINITY);
		// iOCpicked is not reset here and keeps its value from earlier searches.
		setIShapePicked(0);
		setIFacePicked(-1);
	}
	
	public double[] getTarget() {
		return target;
	}

	public void setTarget(double target[]) {
		this.target = target;
	}

	public double[] getzAxis() {
		return zAxis;
	}

	public void setZaxis(double zAxis[]) {
		this.zAxis = zAxis;
	}

    public double getZtop() {
		return zTop;
	}

    public void setZtop(double zTop) {
		this.zTop = zTop;
	}

	public int getIOCpicked() {
		return iOCpicked;
	}

	public void setIOCpicked(int iOCpicked) {
		this.iOCpicked = iOCpicked;
	}

	public int getIShapePicked() {
		return iShapePicked;
	}

	public void setIShapePicked(int iShapePicked) {
		this.iShapePicked = iShapePicked;
	}

	public int getIFacePicked() {
		return iFacePicked;
	}

	public void setIFacePicked(int iFacePicked) {
		// Without a RenderPanel the new index is dropped, so setRenderPanel must be called before
		// any face can be recorded.
		if(renderPanel!=null){
			this.iFacePicked = iFacePicked;
		}
	}
	public RenderPanel getRenderPanel() {
		return renderPanel;
	}

	public void setRenderPanel(RenderPanel renderPanel) {
		this.renderPanel = renderPanel;
	}
}
