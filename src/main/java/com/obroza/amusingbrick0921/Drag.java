/*
 * Keeps a copy of the occupied space with the dragged component taken out, plus screen rectangles
 * for the other components' OLs, and rebuilds both only when a different component is picked.
 */
package com.obroza.amusingbrick0921;

import android.graphics.Rect;
import android.util.Log;

import com.obroza.amusingbrick0921.component.Component;
import com.obroza.amusingbrick0921.component.OL_Component;

import java.util.HashMap;

public class Drag {
	private static final String TAG = "DemoStudio";
	OL_Component pickingOLC = null;
	int pickOLIndex=0;
	int originalGolIndex = 0;
	Component lastComp = null;
	SpaceOccupied dragSpace = new SpaceOccupied();
	private HashMap<OL_Component, Rect> OL_Rects = new HashMap<OL_Component, Rect>();
	public void renewDragSpace(RenderPanel renderPanel, Component compPick) {
		// Skips the main component and any pick equal to the last stored clone, so repeated calls
		// during one drag reuse the cached space and rectangles.
		if (compPick != renderPanel.getComponentMain() && !compPick.equals(lastComp)) {
			Log.d(TAG, "renew drag");
			SpaceOccupied spaceOccupied = renderPanel.getSpace();
			spaceOccupied.copy(dragSpace);
			try {
				dragSpace.removeComp(compPick,
						renderPanel.getComponentMain().getlCSGs());
			} catch (Exception e) {
				e.printStackTrace();
				// On failure the panel's own space data is reset, and the rectangles below are
				// still renewed.
				spaceOccupied.resetSpaceDate(renderPanel);
			}
			lastComp = compPick.clone_NoPreDrawToBuffer();
			renderPanel.getPick().renewRectsExceptPicked(renderPanel, compPick, OL_Rects, dragSpace);
		}
	}

	/**
	 * @return the oL_Rects
	 */
	public HashMap<OL_Component, Rect> getOL_Rects() {
		return OL_Rects;
	}

	/**
	 * @param oL_Rects
	 *            the oL_Rects to set
	 */
	public void setOL_Rects(HashMap<OL_Component, Rect> oL_Rects) {
		OL_Rects = oL_Rects;
	}	
}
