/*
 * Ties one workspace slot's main component to the objects that pick, drag, search and draw it, and
 * turns touches and button taps into edits of the component tree. Each edit takes the same order:
 * change the tree, recompute worlds from the brick that moved, then rebuild the pick lists and
 * space through Pick and the surfaces through SingleSurface.renewData and preDrawToBuffer. Static
 * fields hold what every panel shares: the activity context, the current view, the six buttons and
 * the clipboard component. Touch positions are turned into small rectangles in view port pixels
 * before any picking.
 */
package com.obroza.amusingbrick0921;

import android.app.Activity;
import android.content.Context;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.Toast;
import android.widget.ViewFlipper;

import com.obroza.amusingbrick0921.component.Camera;
import com.obroza.amusingbrick0921.component.Component;
import com.obroza.amusingbrick0921.component.IOL_Component;
import com.obroza.amusingbrick0921.component.OL;
import com.obroza.amusingbrick0921.component.OL_Component;
import com.obroza.amusingbrick0921.global.Constant;
import com.obroza.amusingbrick0921.global.EnumsMap;
import com.obroza.amusingbrick0921.shape.CSG;
import com.obroza.amusingbrick0921.shape.basic.Brick;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import library.Matrix;

/**
 * The controller of one workspace slot: its model, the picked brick and the helpers that pick,
 * drag and draw it.
 */
public class RenderPanel {

	/**
	 * mContext is cast to Activity, ActivityObroza and View.OnTouchListener throughout, so it must
	 * be the main activity, and setmContext must run before any other use.
	 */
	private static Context mContext;
	private static GestureDetector mGestureDetector;
	private static View currentView;
	private static ImageButton[] lImageButton;
	/**
	 * Static, so a brick cut in one slot can be pasted into another.
	 */
	private static Component clipBoardComponent;

	/**
	 * Read while a drag lasts (its OL rects, dragSpace and pickOLIndex); isMoving is cleared at
	 * the start of every touch.
	 */
	Drag drag = new Drag();
	boolean isMoving = false;

	/**
	 * One set of helpers per panel; setComponentMain rebuilds all of them from componentMain.
	 */
	private Pick pick = new Pick();
	private SpaceOccupied space = new SpaceOccupied();
	private SingleSurface singleSurface = new SingleSurface();
	private SearchFace searchFace = new SearchFace();
	private Component componentMain;

	public static void setmContext(Context context) { mContext = context; }
	public static void setmGestureDetector(GestureDetector gestureDetector) { mGestureDetector = gestureDetector; }
	/**
	 * Needs setmContext first, because both the button lookups and the touch listener come from
	 * the activity.
	 */
	public static void setViewFlipperButtonTextView() {
		// The six buttons under the GL view; the activity takes their touches.
		int[] lButtonId = { R.id.imageButton01, R.id.imageButton02, R.id.imageButton03,
				R.id.imageButton04, R.id.imageButton05, R.id.imageButton06 };
		lImageButton = new ImageButton[lButtonId.length];
		for (int i = 0; i < lButtonId.length; i++) {
			lImageButton[i] = (ImageButton) ((Activity) mContext).findViewById(lButtonId[i]);
			lImageButton[i].setOnTouchListener((View.OnTouchListener) mContext);
		}
		// Button 0 opens the colour popup (see singleTap), so it starts out showing the colour
		// image.
		lImageButton[0].setBackgroundResource(Constant.COLOR_IMG_ID);
	}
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
	/**
	 * Passing null only stores it; the helpers keep the data of the previous model.
	 */
	public void setComponentMain(Component component) {
		componentMain = component;
		if (componentMain != null) {
			// The pick list first, then the space and the connection points that are free in it.
			pick.reset_lComp_Space_OL_date(this);
			// Then the surfaces, less those the space covers.
			singleSurface.renewData(componentMain);
			singleSurface.preDrawToBuffer(space);
		}
	}

	/**
	 * The component whose pick flag is set, or null. The GL thread reads it while the pick lists
	 * may be swapped, so an index past the new list gives null.
	 */
	public Component getComponentPicked() {
		List<Component> lComponentForPick = pick.getlComponentForPick();
		// Pick keeps a list of flags parallel to lComponentForPick; the index of the first true
		// flag is the picked brick's index, so if several are set the first one wins.
		int iPicked = pick.getLbComponentPicked().indexOf(true);
		// Example: flags of length 5 with true at 4, read just after the component list was
		// rebuilt with 3 entries, give null instead of an IndexOutOfBoundsException.
		if (iPicked == -1 || iPicked >= lComponentForPick.size()) {
			return null;
		}
		return lComponentForPick.get(iPicked);
	}

	/**
	 * For actions that need a target even when nothing is picked.
	 */
	public Component getComponentPickedOrMain() {
		Component compPicked = getComponentPicked();
		return compPicked != null ? compPicked : componentMain;
	}
	/** The brick whose slot holds component, or null for the main brick or one not in the model. */
	public Component getCompParent(Component component) {
		// A linear search over every brick's slots on each call, so the loops that climb the tree
		// through it (isOverLayer, isInSubComp) do one full search per level.
		for (Component comp : pick.getlComponentForPick()) {
			for (IOL_Component iol : comp.getlIOL_Component()) {
				if (iol.getComponent() == component) {
					return comp;
				}
			}
		}
		return null;
	}

	/** The one GL view of the activity; the activity takes its touches. */
	public AliSurfaceView getGlView() {
		AliSurfaceView glView = AliSurfaceView.getAliSurfaceView(mContext, ((ActivityObroza) mContext).getlRendererAli());
		glView.setOnTouchListener((View.OnTouchListener) mContext);
		return glView;
	}

	/**
	 * flipType 0 puts the GL view into ViewFlipper01. Any other type follows a change of the
	 * slot's model: the renderer sets its projection and icons again, as on a size change.
	 */
	public void changeViewFlipper(int flipType, List<RendererAli> lRendererAli) {
		AliSurfaceView glView = AliSurfaceView.getAliSurfaceView(mContext, lRendererAli);
		glView.setOnTouchListener((View.OnTouchListener) mContext);
		// A long press on the GL view opens the activity's context menu.
		((Activity) mContext).registerForContextMenu(glView);
		ViewFlipper viewFlipper = (ViewFlipper) ((Activity) mContext).findViewById(R.id.ViewFlipper01);
		// The flipper is cleared only when the GL view is not already its child, so a repeated
		// call leaves the layout as it is.
		if (glView.getParent() != viewFlipper) {
			viewFlipper.removeAllViews();
			viewFlipper.addView(glView);
		}
		// A view that has no size yet gets onSurfaceChanged when it is laid out.
		if (flipType != 0 && glView.getWidth() > 0) {
			glView.surfaceChanged(glView.getHolder(), PixelFormat.TRANSLUCENT,
					glView.getWidth(), glView.getHeight());
		}
	}

	/** Aims the camera at the model's centre; isResize also sets the distance for its size. */
	public void cameraFocus(boolean isResize) {
		if (componentMain == null) {
			return;
		}
		double[] center = new double[3];
		// assemblyCenterMaxSize fills center and returns the size that the camera distance is set
		// from.
		double volumeDia = componentMain.assemblyCenterMaxSize(center, componentMain.getlCSGs());
		if (isResize) {
			cameraFocusSizing(center, volumeDia);
		} else {
			// Without resizing only the target moves; the camera keeps its distance.
			componentMain.getCamera().focus(center);
		}
	}

	/** Aims the camera at center from the distance that frames a size of volumeDia. */
	public void cameraFocusSizing(double[] center, double volumeDia) {
		Camera camera = componentMain.getCamera();
		camera.focusSizing(center, volumeDia);
	}

	/**
	 * At the start of a touch: whether it is on the picked brick, which a drag then moves. A new
	 * touch ends the drag before it. A touch on one of the brick's OLs makes the brick give
	 * through the OL on the other face under it (see Pick.getViewPickComp).
	 */
	public boolean isTouchPicking_Component(MotionEvent e) {
		isMoving = false;
		Component compPicked = getComponentPicked();
		if (componentMain == null || compPicked == null) {
			return false;
		}
		Camera camera = componentMain.getCamera();
		// vp combines view and projection in that order, for Pick to project bricks into port
		// pixels.
		Matrix vp = camera.getView().Multiply(camera.getProjection());
		Rect port = camera.rectViewPort();
		// Reset for this camera before each pick, so faces found from an earlier view are not
		// reused.
		searchFace.resetSearch(camera);
		Component compTouched = pick.getViewPickComp(this, getTouchRect(e, port), vp, port,
				componentMain, camera, searchFace);
		// A touch on another brick or on nothing does not start a drag.
		if (compTouched != compPicked) {
			return false;
		}
		// The drag space and its OL rects are made again for this model and this view.
		drag.lastComp = null;
		return true;
	}

	/**
	 * While a drag lasts: the picked brick (and what hangs on it) moves to the free OL under the
	 * finger, unless it would take space that another brick holds there.
	 */
	public void dragPickComp(MotionEvent e) {
		Component compPicked = getComponentPicked();
		Component compParent = (compPicked == null) ? null : getCompParent(compPicked);
		// The main brick has no parent and is never dragged; a touch then does nothing.
		if (compParent == null) {
			return;
		}
		List<CSG> lCSGmain = componentMain.getlCSGs();
		Rect tRect = getTouchRect(e, componentMain.getCamera().rectViewPort());

		// The nearest OL under the finger, none on the dragged brick or below it.
		OL_Component olcTarget = null;
		int distShortest = Integer.MAX_VALUE;
		for (Map.Entry<OL_Component, Rect> entry : drag.getOL_Rects().entrySet()) {
			Rect oRect = entry.getValue();
			// Manhattan distance between centres decides among the OL rects that meet the touch.
			// Example: centres (10,0) and (3,4) against a touch at (0,0) give 10 and 7, so the
			// second one wins.
			int dist = Math.abs(oRect.centerX() - tRect.centerX()) + Math.abs(oRect.centerY() - tRect.centerY());
			if (Rect.intersects(oRect, tRect) && dist < distShortest
					&& !isInSubComp(entry.getKey().getComponent(), compPicked)) {
				olcTarget = entry.getKey();
				distShortest = dist;
			}
		}
		if (olcTarget == null) {
			return;
		}
		Component compTarget = olcTarget.getComponent();
		OL aol = olcTarget.getOL();
		// The OL must be empty; its slot's current occupant is looked up by the OL's index in the
		// model.
		Component compInSlot = compTarget.getlIOL_Component().get(olcTarget.getOLIndex(lCSGmain)).getComponent();
		if (compInSlot != null) {
			// the dragged brick is there already
			return;
		}

		int iGOL = drag.pickOLIndex;
		Brick brick = (Brick) lCSGmain.get(compPicked.getCsgIndex()).getPrimeShape();
		// When the giving OL has the target OL's entity index, the brick gives through the
		// matching OL of its other face, as assembly does after isInterference.
		if (brick.getlOL().get(iGOL).getEntityIndex() == aol.getEntityIndex()) {
			iGOL = getGolOnOtherFace(brick, iGOL);
		}
		// The target OL's transform, then the target brick's giving world: where the dragged
		// brick's giving OL will sit.
		Matrix acceptWorld = aol.transform().Multiply(compTarget.getGiveWorld());

		// A copy is tried there first, so the model does not move when it does not fit.
		Component compTemp = new Component(compPicked);
		compTemp.setGolIndex(iGOL);
		compTemp.recursiveCalculateWorld(acceptWorld, true, false, lCSGmain);
		// A failed check returns before anything in the model has changed.
		if (!drag.dragSpace.checkSpace(compTemp, lCSGmain)) {
			return;
		}

		// Detach from the old parent, fill the target slot, set the parent link and giving OL, and
		// only then recompute the worlds of the whole dragged subtree.
		compParent.removeOC(compPicked);
		olcTarget.replaceComp(lCSGmain, compPicked, aol);
		compPicked.setParentComponent(compTarget);
		compPicked.setGolIndex(iGOL);
		compPicked.recursiveCalculateWorld(acceptWorld, true, false, lCSGmain);

		// The tree changed, so the pick lists and space are rebuilt; pickedOL is copied before
		// renewData so the surfaces show the right picked OL.
		pick.reset_lComp_Space_OL_date(this);
		singleSurface.pickedOL = pick.getPickingOL();
		singleSurface.renewData(componentMain);
		singleSurface.preDrawToBuffer(space);
	}

	/** In reorder mode: the brick under the touch, which becomes the picked one, or null. */
	public Component pickComponent(MotionEvent e) {
		if (componentMain == null) {
			return null;
		}
		Camera camera = componentMain.getCamera();
		Matrix vp = camera.getView().Multiply(camera.getProjection());
		Rect port = camera.rectViewPort();
		if (pick.pickCom(getTouchRect(e, port), vp, port, this, camera, componentMain.getlCSGs())) {
			// pickCom has already set the picked brick; only its picked OL must reach the
			// surfaces.
			singleSurface.pickedOL = pick.getPickingOL();
			return getComponentPicked();
		}
		return null;
	}

	/**
	 * In reorder mode: the tapped brick joins the manual order and takes the next ordinal; the
	 * brick that held that ordinal takes the tapped one's, so no two bricks share one.
	 */
	public void resetOrderManual(Component component) {
		if (component == null) {
			return;
		}
		List<Component> lCompForReordinal = ((ActivityObroza) mContext).getlCompForReordinal();
		int ordinal;
		// The list is shared with the activity, so the membership check and the append both run
		// under its lock; the ordinal is the new size, counted from 1. Example: with two bricks
		// listed, the tapped one gets 3.
		synchronized (lCompForReordinal) {
			for (Component comp : lCompForReordinal) {
				if (comp == component) {
					return;
				}
			}
			lCompForReordinal.add(component);
			ordinal = lCompForReordinal.size();
		}
		// Swap example: the tapped brick had 5 and takes 3, so the brick that had 3 now has 5.
		for (Component comp : pick.getlComponentForPick()) {
			if (comp.getOrdinal() == ordinal) {
				comp.setOrdinal(component.getOrdinal());
			}
		}
		component.setOrdinal(ordinal);
	}

	/**
	 * A tap on the model: a free OL under it is picked (or let go when it was picked already),
	 * else the brick under it; a tap on nothing changes nothing.
	 */
	public void picking(MotionEvent e) {
		if (componentMain == null) {
			return;
		}
		Camera camera = componentMain.getCamera();
		Matrix vp = camera.getView().Multiply(camera.getProjection());
		Rect port = camera.rectViewPort();
		Rect tRect = getTouchRect(e, port);
		List<CSG> lCSGmain = componentMain.getlCSGs();
		searchFace.resetSearch(camera);
		// A free OL under the tap comes before the brick behind it; when pickOC takes the tap the
		// picked brick stays as it was.
		if (pick.pickOC(tRect, vp, port, this, camera, lCSGmain, searchFace)) {
			return;
		}
		if (pick.pickCom(tRect, vp, port, this, camera, lCSGmain)) {
			singleSurface.pickedOL = pick.getPickingOL();
		}
	}

	public boolean isOLpicked() {
		return pick.getPickingOL() != null;
	}

	/**
	 * Whether pasting component on the picked brick makes the model too deep: the pasted piece
	 * may have PASTE_LAYER_LIMIT layers, the model TOTAL_LAYER_LIMIT.
	 */
	public boolean isOverLayer(Component component) {
		int[] brickLayer = new int[3];
		// computeBrickLayer puts the layer count in [1] and the brick count in [2] (see
		// computeBrickAmount).
		component.computeBrickLayer(brickLayer);
		int layer = brickLayer[1];
		// One more layer per brick from the picked one up to the main one. Example: a pasted piece
		// of 2 layers on a brick two levels below main counts 2 + 3 = 5.
		for (Component comp = getComponentPicked(); comp != null; comp = getCompParent(comp)) {
			layer++;
		}
		if (brickLayer[1] > Constant.PASTE_LAYER_LIMIT || layer > Constant.TOTAL_LAYER_LIMIT) {
			// The message is shown here and true returned so the caller stops before changing
			// anything.
			Toast.makeText(mContext, R.string.msg21, Toast.LENGTH_SHORT).show();
			return true;
		}
		return false;
	}

	/**
	 * Joins the clipboard component (a gallery brick when isBasicBrick, else a work or a copy) on
	 * the picked OL: it gives through an OL of the face that meets it, is refused where it would
	 * take space that another brick holds, and takes its CSGs and materials into the model's
	 * lists. The space, the pick lists and the surfaces then hold it, and it is the picked brick.
	 */
	public void assembly(boolean isBasicBrick) {
		Component compPaste = getClipBoardComponent();
		OL_Component olcPicked = pick.getPickingOL();
		if (componentMain == null || compPaste == null || olcPicked == null) {
			return;
		}
		List<CSG> lCSGmain = componentMain.getlCSGs();
		List<CSG> lCSGpaste = compPaste.getlCSGs();
		OL aol = olcPicked.getOL();
		Component compAccept = olcPicked.getComponent();

		// When the paste meets the target OL's entity with its giving face, it gives through the
		// matching OL of its other face instead.
		if (compPaste.isInterference(aol.getEntityIndex())) {
			Brick brick = (Brick) lCSGpaste.get(compPaste.getCsgIndex()).getPrimeShape();
			compPaste.setGolIndex(getGolOnOtherFace(brick, compPaste.getGolIndex()));
		}
		// Where the pasted piece's giving OL will sit: the picked OL's transform, then the
		// accepting brick's giving world.
		Matrix acceptWorld = aol.transform().Multiply(compAccept.getGiveWorld());
		int[] brickLayer = new int[3];
		compPaste.computeBrickLayer(brickLayer);
		// A refused paste shows a message and leaves the tree as it was.
		if (!space.checkSpaceByLayers(acceptWorld, compPaste, lCSGpaste, brickLayer[1])) {
			Toast.makeText(mContext, R.string.msg14, Toast.LENGTH_SHORT).show();
			return;
		}

		// CSG and material indices then point into the model's lists, which alone are kept.
		componentMain.combinelCSG(compPaste);
		// Order matters: the paste's CSGs are combined into the model's list first, then its
		// indices are mapped from the paste's list onto the model's.
		compPaste.correctCSGIndex(lCSGmain, lCSGpaste);
		if (compPaste.getlMaterial() != null) {
			componentMain.combineMaterial(compPaste);
			compPaste.correctMaterialIndex(componentMain.getlMaterial(), compPaste.getlMaterial());
		}
		compPaste.resetOrdinal();
		olcPicked.replaceComp(lCSGmain, compPaste, aol);
		compPaste.setParentComponent(compAccept);
		componentMain.clearSecondLCSG();
		componentMain.clearSecondLmaterial();

		// Only the new piece is added to the space and the surfaces, rather than both being
		// rebuilt; preDrawToBuffer then hides what the space covers.
		space.addCompToSelf(acceptWorld, compPaste, lCSGmain, false);
		singleSurface.addComponent(compPaste, lCSGmain, componentMain.getlMaterial());
		singleSurface.preDrawToBuffer(space);
		// The pasted brick becomes the picked one, and the pick lists and the surfaces' picked OL
		// are refreshed to match.
		pick.setCompPicked(compPaste);
		pick.resetPickData(this);
		singleSurface.pickedOL = pick.getPickingOL();
	}

	/**
	 * The touch as Pick's rectangles are: pixels of the camera's view port from its centre, y
	 * down. The touched view may be sized otherwise than the port; its centre and size are used.
	 */
	private Rect getTouchRect(MotionEvent e, Rect port) {
		// Half the side of the touch square, in port pixels, from the tuning values.
		int len = EnumsMap.getIntVal("iuRectIntersect");
		View view = getCurrentView();
		float width = (view != null && view.getWidth() > 0) ? view.getWidth() : port.right;
		float height = (view != null && view.getHeight() > 0) ? view.getHeight() : port.bottom;
		// Example: a view 1080 wide, port.right 540, touch at x = 810 gives (810 - 540) * 540 /
		// 1080 = 135.
		int x = (int) ((e.getX() - width / 2) * port.right / width);
		int y = (int) ((e.getY() - height / 2) * port.bottom / height);
		// A square 2 * len on a side around the touch point.
		return new Rect(x - len, y - len, x + len, y + len);
	}

	/** The OL on the brick's other face that matches iOL, for a brick that must give upside down. */
	private int getGolOnOtherFace(Brick brick, int iOL) {
		// half is the OL count of the first face. Example: 8 OLs, half 4: OL 1 maps to 4 + 1 % 4 =
		// 5, and OL 6 maps to (6 - 4) % 4 = 2.
		int half = brick.getHalfNum(0);
		if (iOL < half) {
			return half + iOL % (brick.getlOL().size() - half);
		}
		return (iOL - half) % half;
	}

	/** Whether comp is compTop or hangs below it. */
	private boolean isInSubComp(Component comp, Component compTop) {
		// Climbs the parents through getCompParent, one full search per level.
		for (Component c = comp; c != null; c = getCompParent(c)) {
			if (c == compTop) {
				return true;
			}
		}
		return false;
	}

	/** Rows of the popup a button opens, by button index: only the mode button (5) has rows. */
	private static final int[][] lButtonStrId = { {}, {}, {}, {}, {},
			{ R.string.state1, R.string.state2, R.string.state3, R.string.state4 } };
	private static final int[][] lButtonImgId = { {}, {}, {}, {}, {},
			{ R.drawable.b_pitchspin, R.drawable.b_rollself, R.drawable.b_center, R.drawable.b_sidesway } };

	private int mode = 0;

	/**
	 * The six buttons: 0 the colour popup, 1 cut, 2 paste, 3 shift, 4 twist, 5 the mode popup.
	 */
	public void singleTap(View view, int buttonIndex) {
		ActivityObroza obroza = (ActivityObroza) mContext;
		switch (buttonIndex) {
		case 0:
			obroza.getPopupSet().setGalleryColorPopup(view);
			break;
		case 1:
			cutCompPicked();
			break;
		case 2:
			pasteClipBoardComponent();
			break;
		case 3:
			shiftCompPicked();
			break;
		case 4:
			// The twist angle comes from the tuning values as a double and is cut to whole
			// degrees.
			rotateSubComp((int) EnumsMap.getDoubleVal("duRotAngle"));
			break;
		case 5:
			obroza.getPopupSet().setButtonStatePopup(view);
			break;
		}
	}

	public void setMode(int mode) {
		this.mode = mode;
	}

	/** The button shows the image of the chosen row. */
	public void changeButtonStatus(int button, int state) {
		// button and state index lButtonImgId, so they must be a button with rows and one of its
		// rows.
		lImageButton[button].setBackgroundResource(lButtonImgId[button][state]);
	}

	public List<List<String>> getlButtonStr() {
		// One list per button, empty for buttons 0 to 4; strings are resolved from the context on
		// each call.
		List<List<String>> lButtonStr = new ArrayList<List<String>>();
		for (int[] lStrId : lButtonStrId) {
			List<String> lStr = new ArrayList<String>();
			for (int strId : lStrId)
				lStr.add(mContext.getString(strId));
			lButtonStr.add(lStr);
		}
		return lButtonStr;
	}

	public List<List<Integer>> getlButtonResID() {
		List<List<Integer>> lButtonResID = new ArrayList<List<Integer>>();
		for (int[] lImgId : lButtonImgId) {
			List<Integer> lResID = new ArrayList<Integer>();
			for (int imgId : lImgId)
				lResID.add(imgId);
			lButtonResID.add(lResID);
		}
		return lButtonResID;
	}

	/** The pick goes up from the picked brick to the brick it hangs on. */
	public void transferUpper() {
		Component compPicked = getComponentPicked();
		Component compParent = (compPicked == null) ? null : getCompParent(compPicked);
		if (compParent == null)
			return;
		// Both the picked and the to-pick brick become the parent, and the top-layer OL picks are
		// cleared, so no OL stays picked.
		pick.setCompPicked(compParent);
		pick.setCompToPick(compParent);
		pick.setAllFalse(pick.getLbOConTopLayerPicked());
		singleSurface.pickedOL = null;
	}

	/**
	 * The picked brick becomes the main one, giving through its picked OL, or through the first of
	 * its OLs that nothing covers. The model keeps its place.
	 */
	public void resetCompMain() {
		Component compPicked = getComponentPicked();
		if (componentMain == null || compPicked == null)
			return;
		Component compMainOld = componentMain;
		List<CSG> lCSGs = compMainOld.getlCSGs();

		// The brick gives through its current OL, unless the picked OL is on this brick, which
		// then takes over.
		int iGOL = compPicked.getGolIndex();
		OL_Component olcPicked = pick.getPickingOL();
		if (olcPicked != null && olcPicked.getComponent() == compPicked)
			iGOL = olcPicked.getOLIndex(lCSGs);

		// A copy of the world taken before re-rooting, so recomputing from it keeps the model in
		// place.
		Matrix world = new Matrix(compPicked.getGiveWorld());
		compMainOld.resetCompMain_GOL(compPicked, iGOL);
		if (compPicked != compMainOld) {
			// The lists of the model, its camera and its name go with the main brick.
			compPicked.setParentComponent(null);
			compPicked.setAOLIndex(-1);
			compPicked.setlCSGs(lCSGs);
			compPicked.setlMaterial(compMainOld.getlMaterial());
			compPicked.setCamera(compMainOld.getCamera());
			compPicked.setAssemblyName(compMainOld.getAssemblyName());
			compMainOld.setAssemblyName(null);
		}

		int numOL = ((Brick) lCSGs.get(compPicked.getCsgIndex()).getPrimeShape()).getlOL().size();
		// While the giving OL is covered, OLs 0, 1, ... are tried in turn; the loop stops at the
		// first free one, or with the last OL when all are covered.
		for (int i = 0; i < numOL && compPicked.isGOLCovered(lCSGs); i++)
			compPicked.setGolIndex(i);
		compPicked.recursiveCalculateWorld(world, true, true, lCSGs);

		pick.setCompPicked(compPicked);
		ActivityObroza obroza = (ActivityObroza) mContext;
		List<RendererAli> lRendererAli = obroza.getlRendererAli();
		// Every renderer that draws this panel gets the new main brick, and the activity's
		// component list gets it at the same index.
		for (int i = 0; i < lRendererAli.size(); i++) {
			if (lRendererAli.get(i).getRenderPanel() == this) {
				obroza.getlComponent().set(i, compPicked);
				lRendererAli.get(i).setComponent(compPicked);
			}
		}
		// The old main keeps its lists until nothing draws it as the main brick.
		compPicked.clearSecondLCSG();
		compPicked.clearSecondLmaterial();
	}

	/**
	 * Twists the picked brick, and what hangs on it, by degrees about its giving OL, unless the
	 * turned brick would take space that another brick holds.
	 */
	public void rotateSubComp(int degrees) {
		Component compPicked = getComponentPicked();
		Component compParent = (compPicked == null) ? null : getCompParent(compPicked);
		if (compParent == null)
			return;
		List<CSG> lCSGs = componentMain.getlCSGs();

		// The angle rotateGol ends at.
		double zRotateDeg = compPicked.getzRotateDeg();
		// Example: at 30 degrees a twist of 90 gives 390, so the copy is tried at 300; at 180 it
		// is tried at 90.
		if (zRotateDeg < degrees)
			zRotateDeg += 360;
		Component compTemp = compPicked.clone_NoPreDrawToBuffer();
		compTemp.setzRotateDeg(zRotateDeg - degrees);
		if (!isSpaceFree(compPicked, compTemp))
			return;

		// The flag is set only for the duration of rotateGol.
		singleSurface.setRotating_Shifting(true);
		compPicked.rotateGol(compParent, lCSGs, degrees);
		singleSurface.setRotating_Shifting(false);
		renewComponentMain();
		SoundPlayer.audioTwist();
	}

	/** Shows the number of bricks, of layers and of the facets that show. */
	public void computeBrickAmount() {
		if (componentMain == null)
			return;
		int[] amount = new int[3];
		componentMain.computeBrickLayer(amount);
		// A fresh SingleSurface over the whole model counts the facets left once the space hides
		// covered ones, and leaves the panel's own surfaces alone.
		SingleSurface surfaceAll = new SingleSurface(componentMain);
		surfaceAll.preDrawToBuffer(space);

		ActivityObroza obroza = (ActivityObroza) mContext;
		String message = obroza.getString(R.string.msg_bricks) + " : " + amount[2] + "\n"
				+ obroza.getString(R.string.msg_layers) + " : " + amount[1] + "\n"
				+ obroza.getString(R.string.msg_facets) + " : " + surfaceAll.getSurfList().size();
		obroza.getDialogSet().dialogShowMessage(obroza.getString(R.string.brick_number), message);
	}

	/** Cut: the picked brick and what hangs on it leave the model for the clipboard. */
	private void cutCompPicked() {
		Component compPicked = getComponentPicked();
		Component compParent = (compPicked == null) ? null : getCompParent(compPicked);
		if (compParent == null)
			return;

		// The subtree leaves the tree before extraction, so clearUnusedCSG and clearUnusedMaterial
		// drop only what the remaining bricks no longer use.
		componentMain.removeOC(compPicked);
		// The clipboard gets its own CSG and material lists, then the model drops what it no
		// longer uses.
		componentMain.extractLCSG(compPicked);
		componentMain.extractLmaterial(compPicked);
		componentMain.clearUnusedCSG();
		componentMain.clearUnusedMaterial();
		setClipBoardComponent(compPicked);

		// The parent becomes the picked brick, then worlds and all helper data are rebuilt from
		// the main brick.
		pick.setCompPicked(compParent);
		pick.setCompToPick(compParent);
		renewComponentMain();
		SoundPlayer.audioCut();
	}

	/** Paste: a copy of the clipboard goes onto the picked OL. */
	private void pasteClipBoardComponent() {
		Component compClipBoard = getClipBoardComponent();
		if (componentMain == null || compClipBoard == null || !isOLpicked())
			return;
		// A copy is pasted, so the clipboard keeps its own component for later pastes.
		Component compPaste = new Component(compClipBoard);
		if (isOverLayer(compPaste))
			return;

		// assembly reads the clipboard, so the copy is put there for the call and the original is
		// put back afterwards, whether or not the paste was accepted.
		setClipBoardComponent(compPaste);
		assembly(false);
		setClipBoardComponent(compClipBoard);
		pick.resetPickData(this);
		SoundPlayer.audioPaste();
	}

	/** Shift: the picked brick moves so that its next giving OL sits where this one did. */
	private void shiftCompPicked() {
		Component compPicked = getComponentPicked();
		Component compParent = (compPicked == null) ? null : getCompParent(compPicked);
		if (compParent == null)
			return;
		List<CSG> lCSGs = componentMain.getlCSGs();

		// Half of the brick's total OL count, passed to getNextGolIndex.
		int halfNum = ((Brick) lCSGs.get(compPicked.getCsgIndex()).getPrimeShape()).getlOL().size() / 2;
		Component compTemp = compPicked.clone_NoPreDrawToBuffer();
		compTemp.setGolIndex(compPicked.getNextGolIndex(halfNum, lCSGs));
		if (!isSpaceFree(compPicked, compTemp))
			return;

		singleSurface.setRotating_Shifting(true);
		compPicked.shiftGol(compParent, lCSGs);
		singleSurface.setRotating_Shifting(false);
		renewComponentMain();
		SoundPlayer.audioShift();
	}

	/**
	 * Whether compTemp, a copy of the picked brick with a new giving OL or angle, fits on the
	 * picked brick's OL in the space of the other bricks.
	 */
	private boolean isSpaceFree(Component compPicked, Component compTemp) {
		List<CSG> lCSGs = componentMain.getlCSGs();
		// Where the picked brick's parent OL sits in the model.
		Matrix acceptWorld = Component.getParentWorld_OL(compPicked, lCSGs);
		SpaceOccupied spaceCheck = new SpaceOccupied();
		// A separate space, built for the model with compPicked as the part to remove, so the
		// panel's own space is not touched by the check.
		spaceCheck.setRemoveSpace(componentMain, compPicked, lCSGs);
		return spaceCheck.checkSpaceByLayers(acceptWorld, compTemp, lCSGs, 0);
	}

	/**
	 * The worlds again from the main brick (the animations leave their last step to threads), then
	 * the pick lists, the space and the surfaces.
	 */
	private void renewComponentMain() {
		// Worlds are recomputed from the main brick's own giving world, then setComponentMain with
		// the same object rebuilds the pick lists, space and surfaces.
		componentMain.recursiveCalculateWorld(componentMain.getGiveWorld(), true, true,
				componentMain.getlCSGs());
		setComponentMain(componentMain);
	}
}
