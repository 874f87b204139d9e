package com.obroza.amusingbrick0921;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageButton;

import com.obroza.amusingbrick0921.component.Component;

import java.util.ArrayList;
import java.util.List;

/**
 * The controller of one workspace slot: its model, the picked brick and the helpers that pick,
 * drag and draw it.
 */
public class RenderPanel {

	private static Context mContext;
	private static GestureDetector mGestureDetector;
	private static View currentView;
	private static ImageButton[] lImageButton;
	private static Component clipBoardComponent;

	Drag drag = new Drag();
	boolean isMoving = false;

	private Pick pick = new Pick();
	private SpaceOccupied space = new SpaceOccupied();
	private SingleSurface singleSurface = new SingleSurface();
	private SearchFace searchFace = new SearchFace();
	private Component componentMain;

	public static void setmContext(Context context) { mContext = context; }
	public static void setmGestureDetector(GestureDetector gestureDetector) { mGestureDetector = gestureDetector; }
	public static void setViewFlipperButtonTextView() { }
	public static void setCurrentView(View view) { currentView = view; }
	public static View getCurrentView() { return currentView; }
	public static ImageButton[] getlImageButton() { return lImageButton; }
	public static Component getClipBoardComponent() { return clipBoardComponent; }
	public static void setClipBoardComponent(Component component) { clipBoardComponent = component; }

	public Pick getPick() { return pick; }
	public SpaceOccupied getSpace() { return space; }
	public SingleSurface getSingleSurface() { return singleSurface; }
	public SearchFace getSearchFace() { return searchFace; }
	public void setSearchFace(SearchFace searchFace) { this.searchFace = searchFace; }

	public Component getComponentMain() { return componentMain; }
	public void setComponentMain(Component component) { componentMain = component; }
	public Component getComponentPicked() { return null; }
	public Component getComponentPickedOrMain() { return null; }
	public Component getCompParent(Component component) { return null; }

	public AliSurfaceView getGlView() { return null; }
	public void changeViewFlipper(int flipType, List<RendererAli> lRendererAli) { }
	public void cameraFocus(boolean isResize) { }
	public void cameraFocus2(double[] center, double volumeDia) { }

	public boolean isTouchPicking_Component(MotionEvent e) { return false; }
	public void dragPickComp(MotionEvent e) { }
	public Component pickComponent(MotionEvent e) { return null; }
	public void resetOrderManual(Component component) { }
	public void picking(MotionEvent e) { }
	public boolean isOLpicked() { return false; }
	public boolean isOverLayer(Component component) { return false; }
	public void assembly(boolean isBasicBrick) { }

	public void singleTap(View view, int buttonIndex) { }
	public void setMode(int mode) { }
	public void changeButtonStatus(int button, int state) { }
	public List<List<String>> getlButtonStr() { return new ArrayList<List<String>>(); }
	public List<List<Integer>> getlButtonResID() { return new ArrayList<List<Integer>>(); }
	public void transferUpper() { }
	public void resetCompMain() { }
	public void rotateSubComp(int degrees) { }
	public void computeBrickAmount() { }
}
