/*
 * Fills the galleries at the top of the screen and turns a tap on an item into a Component placed
 * in the workspace. The brick gallery shows the bricks chosen in the preferences. The works
 * gallery shows png thumbnails from the works folder that have a matching xml. The color gallery
 * shows the chosen colours. The activity's lComponent and lRendererAli lists are edited in place
 * and kept aligned by index. Items from the works gallery are read on a worker thread; the
 * *ForThread fields carry the request out to that thread and the result back to a Handler, which
 * either replaces the current slot (mode 1) or assembles the piece onto the picked spot (mode 2).
 */
package com.obroza.amusingbrick0921;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Gallery;
import android.widget.Toast;

import com.obroza.amusingbrick0921.component.Camera;
import com.obroza.amusingbrick0921.component.Component;
import com.obroza.amusingbrick0921.component.EColor;
import com.obroza.amusingbrick0921.component.EMaterial;
import com.obroza.amusingbrick0921.component.Material;
import com.obroza.amusingbrick0921.component.OL;
import com.obroza.amusingbrick0921.drawEntity.GltMath;
import com.obroza.amusingbrick0921.global.Constant;
import com.obroza.amusingbrick0921.shape.CSG;
import com.obroza.amusingbrick0921.shape.Shape;
import com.obroza.amusingbrick0921.shape.basic.Archway;
import com.obroza.amusingbrick0921.shape.basic.Brick;
import com.obroza.amusingbrick0921.shape.basic.CylinderBrick;

import java.io.File;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import library.Matrix;

/**控制上方gallery的類.*/
public class GallerySet {

	/**
	 * Drawable ids for the brick gallery. Index i here, lBrickNames[i] and case i in
	 * getComponentBrick describe the same brick, so all three must be reordered together; the
	 * preference selection indices point into this array.
	 */
	private static final int[] lBrickImgs = { 	R.drawable.g_brick_tablet,
												R.drawable.g_brick211,
												R.drawable.g_brick221,
												R.drawable.g_brick321,
												R.drawable.g_brick421,
												R.drawable.g_brick621,
												R.drawable.g_brick111,
												R.drawable.g_brickcylinder111,
												R.drawable.g_brick112,
												R.drawable.g_brickcylinder113,
												R.drawable.g_brick114,
												R.drawable.g_brick212,
												R.drawable.g_brick214,
												R.drawable.g_brick222,
												R.drawable.g_brick311,
												R.drawable.g_brick312,
												R.drawable.g_brick322,
												R.drawable.g_brick331,
												R.drawable.g_brick411,
												R.drawable.g_brick422,
												R.drawable.g_brick431,
												R.drawable.g_brick821,
												R.drawable.g_brickarch0,
												R.drawable.g_brickarch1
												};

	private ActivityObroza		obroza     = null;
	/**
	 * Entry i of lComponent and entry i of lRendererAli belong to the same workspace slot, so
	 * every add or remove in this class touches both lists at the same index.
	 */
	private List<Component>			lComponent   = null;
	private List<RendererAli>		lRendererAli = null;

	private Gallery 				galleryBrick = null;
	private Gallery 				galleryWorks = null;
	/**
	 * Set only by resetColorImgs, so the color branches of the listeners match only after that
	 * call.
	 */
	private Gallery 				galleryColor = null;
	/**
	 * renderPanel and searchFace are set by resetParaOnCurrentView and always refer to the
	 * renderer of the slot last passed to it.
	 */
	private RenderPanel 			renderPanel  = null;
	private SearchFace 				searchFace   = null;

	/**
	 * Time of the last tap on the brick or works gallery, used to drop taps that come within 1000
	 * ms of it.
	 */
	private long clickTime = 0;

	public GallerySet(Context context) {

		// The context must be an ActivityObroza; the lists are those returned by its getters and
		// are changed in place here.
		obroza     = (ActivityObroza) context;
		lComponent   = obroza.getlComponent();
		lRendererAli = obroza.getlRendererAli();
	}

	/**lComponent與lRendererAli append.
	 * @param component component */
	public void lComponentAppend(Component component) {

		// lComponentRemove passes null here to leave a single empty slot; the new renderer gets
		// the screen size and is bound to the component at the same index.
		lComponent.add(component);
		RendererAli rendererAli = new RendererAli(obroza, Constant.SCREEN_WIDTH, Constant.SCREEN_HEIGHT);

		lRendererAli.add(rendererAli);
		lRendererAli.get(lRendererAli.size() - 1).setComponent(component);
	}

	/**lComponent與lRendererAli insert.
	 * @param iCom iCom
	 * @param component component */
	public void lComponentInsert(int iCom, Component component) {

		// Later entries shift up by one in both lists. Unlike append, this recalculates the
		// component's world data from an identity matrix over its own CSG list, so component must
		// not be null.
		lComponent.add(iCom, component);

		List<CSG> lCSGmain = component.getlCSGs();

		component.recalculateWorld(new Matrix(), false, true, lCSGmain);

		RendererAli rendererAli = new RendererAli(obroza, Constant.SCREEN_WIDTH, Constant.SCREEN_HEIGHT);

		// Inserting at the same index keeps the renderer aligned with its component.
		lRendererAli.add(iCom, rendererAli);
		lRendererAli.get(iCom).setComponent(component);
	}

	/**lComponent+lRendererAli remove.*/
	public void lComponentRemove() {

		// Removes the current slot and then clamps the index. With 3 slots and index 2, two remain
		// and the index becomes 1.
		int iComponent = obroza.getiComponent();

		lComponent.  remove(iComponent);
		lRendererAli.remove(iComponent);

		if (iComponent >= lComponent.size()) {

			iComponent = lComponent.size() - 1;
		}
		// An empty list would leave the index at -1 from the clamp above; this branch adds an
		// empty slot and overrides the index with 0.
		if (lComponent.size() == 0) {

			lComponentAppend(null);
			iComponent = 0;
		}
		obroza.setiComponent(iComponent);
	}

	/**使其他參數對應到現在的view.
	 * @param flipType flipType
	 * @param iComponent iComponent */
	public void resetParaOnCurrentView(int flipType, int iComponent) {

		// Every later use of renderPanel acts on this slot, so call this again whenever the
		// current index changes. It links the panel and searchFace both ways before
		// changeViewFlipper uses them.
		RendererAli rendererAli = lRendererAli.get(iComponent);
		renderPanel = rendererAli.getRenderPanel();
		searchFace  = rendererAli.getSearchFace();

		searchFace.setRenderPanel(renderPanel);
		renderPanel.setSearchFace(searchFace);
		renderPanel.changeViewFlipper(flipType, lRendererAli);
	}

	/**gallery init, reset imgs.*/
	public void initGallery() {
		//上方gallery imgs
		galleryBrick = (Gallery) obroza.findViewById(R.id.galleryBrick);
		galleryWorks = (Gallery) obroza.findViewById(R.id.galleryWorks);

		galleryBrick.setBackgroundResource(R.drawable.gallery1_bg);
		galleryWorks.setBackgroundResource(R.drawable.gallery2_bg);

		DialogSet dialogSet = obroza.getDialogSet();

		//brick imgs
		boolean[] lbBrickSelected = dialogSet.getlbSelected(lBrickNames);
		List<Integer> liBrickSelected = dialogSet.getliSelected(lbBrickSelected);

		// With nothing selected, for example on first use, all 24 bricks are selected and saved so
		// the gallery is never empty.
		if (liBrickSelected.size() == 0) {
			for (int i = 0; i < lBrickNames.length; i++) {
				lbBrickSelected[i] = true;
				liBrickSelected.add(i);
			}
			dialogSet.setPreferences(lBrickNames, lbBrickSelected);
		}

		// The colour data is built last; resetColorImgs and the colour listeners need lColorNames
		// and lColorImgs from it.
		resetBrickImgs(liBrickSelected);

		//works imgs
		resetGalleryWorks();

		//color imgs
		initColorDataFromEColor();
	}

	/**reset brick images.*/
	public void resetBrickImgs(List<Integer> liBrickSelected) {
		// liBrickSelected holds indices into lBrickImgs. Each image is decoded and scaled to a
		// picLen square, e.g. 80 px on an 800 px high screen.
		List<Bitmap> lBitmaps = new ArrayList<Bitmap>();
		Resources resources = renderPanel.getGlView().getResources();
		int picLen = getPicLen();
		for (int i = 0; i < liBrickSelected.size(); i++) {

			InputStream inputStream = resources.openRawResource(lBrickImgs[liBrickSelected.get(i)]);

			Bitmap bitmap = BitmapFactory.decodeStream(inputStream);
			bitmap = Bitmap.createScaledBitmap(bitmap, picLen, picLen, false);

			lBitmaps.add(bitmap);
		}
		setGallery(galleryBrick, 0.1f, lBitmaps);

		// Starts on the third item when there are at least three, or on the second when there are
		// two; with one item the selection is left unchanged.
		if (lBitmaps.size() > 2) {
			galleryBrick.setSelection(2);
		} else if (lBitmaps.size() > 1) {
			galleryBrick.setSelection(1);
		}
	}

	/**reset color images.
	 * @param layout layout*/
	public void resetColorImgs(View layout) {

		// layout must contain a Gallery with id gallery. initColorDataFromEColor must have run
		// first, because lColorNames is read here.
		galleryColor = (Gallery) layout.findViewById(R.id.gallery);

		DialogSet dialogSet = obroza.getDialogSet();

		//color imgs
		boolean[] lbColorSelected = dialogSet.getlbSelected(lColorNames);
		List<Integer> liColorSelected = dialogSet.getliSelected(lbColorSelected);

		if (liColorSelected.size() == 0) {
			// An empty selection falls back to the first ten colours, so lColorImgs needs at least
			// ten entries, which means at least 14 EColor values.
			for (int i = 0; i < 10; i++) {
				lbColorSelected[i] = true;
				liColorSelected.add(i);
			}
			dialogSet.setPreferences(lColorNames, lbColorSelected);
		}

		List<Bitmap> lBitmaps = new ArrayList<Bitmap>();
		Resources resources = renderPanel.getGlView().getResources();
		int picLen = getPicLen();
		for (int i = 0; i < liColorSelected.size(); i++) {

			InputStream inputStream = resources.openRawResource(lColorImgs[liColorSelected.get(i)]);

			Bitmap bitmap = BitmapFactory.decodeStream(inputStream);
			bitmap = Bitmap.createScaledBitmap(bitmap, picLen, picLen, false);

			lBitmaps.add(bitmap);
		}

		setGallery(galleryColor, 0.1f, lBitmaps);

		// Selects the item showing the current global colour. If that colour is not among the
		// chosen ones, no selection is made.
		for (int i = 0; i < liColorSelected.size(); i++) {
			if (Constant.COLOR_IMG_ID == lColorImgs[liColorSelected.get(i)]) {
				galleryColor.setSelection(i);
			}
		}
	}

	/**
	 * Paths of the thumbnails actually shown in the works gallery, in item order, so a gallery
	 * position can be mapped back to its file.
	 */
	private List<String> lPathPngs = new ArrayList<String>();

	/**
	 * Preference keys and toast names for the bricks, in the same order as lBrickImgs and the
	 * cases of getComponentBrick.
	 */
	private String[]			lBrickNames				= {	"brick_tablet",
															"brick211",
															"brick221",
															"brick321",
															"brick421",
															"brick621",
															"brick111",
															"brickCylinder1",
															"brick112",
															"brickCylinder3",
															"brick114",
															"brick212",
															"brick214",
															"brick222",
															"brick311",
															"brick312",
															"brick322",
															"brick331",
															"brick411",
															"brick422",
															"brick431",
															"brick821",
															"archway0",
															"archway1"};

	/**gallery works reset images.*/
	public void resetGalleryWorks() {

		// Lists the xml files in dirPath/works and the png files FileAli matches to them. A png
		// that fails to decode is skipped in both lBitmaps and lPathPngs, so positions stay
		// aligned; a null list gives an empty gallery.
		lPathPngs.clear();
		List<Bitmap> lBitmaps = new ArrayList<Bitmap>();

		String pathWorks = obroza.getDirPath() + "/works";
		File fileWorks = new File(pathWorks);
		List<String> lPathXml = FileAli.getSD(fileWorks, "xml");
		List<String> lPathPng = FileAli.getSDMatchingXml(fileWorks, "png", lPathXml);

		int picLen = getPicLen();

		if (lPathPng != null) {

			for (int i = 0; i < lPathPng.size(); i++) {

				String pathPng = lPathPng.get(i);
				Bitmap bitmap = BitmapFactory.decodeFile(pathPng);
				if (bitmap != null) {
					bitmap = Bitmap.createScaledBitmap(bitmap, picLen, picLen, false);
					lBitmaps.add(bitmap);
					lPathPngs.add(pathPng);
				}
			}
		}

		setGallery(galleryWorks, 0.1f, lBitmaps);

		if (lBitmaps.size() > 2) {
			galleryWorks.setSelection(2);
		} else if (lBitmaps.size() > 1) {
			galleryWorks.setSelection(1);
		}
	}

	/**
	 * Thumbnail side is 10% of screen height, rounded; 1080 gives 108. This equals setGallery's
	 * item size when heightRatio is 0.1.
	 */
	private int getPicLen() {

		float scaleBitmap = 0.1f;
		int picLen = Math.round(Constant.SCREEN_HEIGHT * scaleBitmap);

		return picLen;
	}

	/**初始化Color的資料.*/
	public void initColorDataFromEColor() {

		// Takes every Color value except the last four, in enum order; index i of lColorImgs and
		// lColorNames is the same colour, and the colour preferences index into these arrays.
		// Names come from string resources.
		EColor.Color[] lColor = EColor.Color.values();
		int len = lColor.length - 4;

		lColorImgs = new int[len];
		lColorNames = new String[len];
		for (int i = 0; i < len; i++) {
			lColorImgs[i]  = lColor[i].color().getImgId();
			lColorNames[i] = obroza.getString(lColor[i].color().getColorNameId());
		}
	}

	/**動態建立每個圖片Image並顯示在gallery上.
	 * @param gallery 圖片容器
	 * @param heightRatio 期望每個Image小於螢幕多少比例
	 * @param lBm 圖片bitmap List */
	public void setGallery(Gallery gallery, float heightRatio, List<Bitmap> lBm) {

		// len is the item size in pixels. All three galleries share the same listener code, which
		// tells them apart by comparing parent with the gallery fields.
		int len = Math.round(Constant.SCREEN_HEIGHT * heightRatio);

		AdapterImage adapter = new AdapterImage(obroza, len, lBm);
		gallery.setAdapter(adapter);
		gallery.setOnItemLongClickListener(onGalleryItemLongClickListener());
		gallery.setOnItemClickListener(onGalleryItemClickListener());
		gallery.setSpacing(0);
	}

	/**
	 * Hold one request at a time: onGalleryItemClick writes them before starting the thread, the
	 * thread sets compForThread, and the handler reads them all. modeForThread becomes msg.what.
	 */
	private Component compForThread	   = null;
	private String    filePathForThread= null;
	private int		  positionForThread= 0;
	private boolean   isBasicBrickForThread= false;
	private Gallery   galleryForThread = null;
	private int		  iCompForThread   = 0;
	private int		  modeForThread    = 0;	//1: updatelComponent　2: assembly

	/**gallery OnItem click事件.
	 * @return OnItemClickListener  */
	public AdapterView.OnItemClickListener onGalleryItemClickListener() {

		AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

				// While IS_RESTACK is set, taps on every gallery are ignored.
				if (Constant.IS_RESTACK) {
					return;
				}
				if (parent == galleryBrick || parent == galleryWorks) {

					// clickTime is updated even for dropped taps, so a fast series stays ignored
					// until a pause longer than a second. Taps at 0, 600 and 1300 ms: only the
					// first acts, because 1300 is just 700 after 600.
					if (System.currentTimeMillis() - clickTime > 1000) {
						onGalleryItemClick((Gallery) parent, position);
					}
					clickTime = System.currentTimeMillis();
				} else if (parent == galleryColor) {

					// The position is mapped through the current colour selection to lColorImgs.
					// That id becomes the global colour, shows on the first image button, and
					// recolours the picked piece.
					DialogSet dialogSet = obroza.getDialogSet();
					boolean[] lbColorSelected = dialogSet.getlbSelected(lColorNames);
					List<Integer> liColorSelected = dialogSet.getliSelected(lbColorSelected);

					Constant.COLOR_IMG_ID = lColorImgs[liColorSelected.get(position)];
					RenderPanel.getlImageButton()[0].setBackgroundResource(Constant.COLOR_IMG_ID);
					changeColorCompPicked();
				}
			}
		};
		return onItemClickListener;
	}

	/**目前長按照片僅顯示它的名字在Toast上.
	 * @return onItemLongClickListener */
	public AdapterView.OnItemLongClickListener onGalleryItemLongClickListener() {

		AdapterView.OnItemLongClickListener onItemLongClickListener = new AdapterView.OnItemLongClickListener() {

			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {

				// Returning true consumes the long press, also when restacking.
				if (Constant.IS_RESTACK) {
					return true;
				}
				String msg = null;
				if (parent == galleryBrick) {
					DialogSet dialogSet = obroza.getDialogSet();
					boolean[] lbBrickSelected = dialogSet.getlbSelected(lBrickNames);
					List<Integer> liBrickSelected = dialogSet.getliSelected(lbBrickSelected);

					// The position maps through the current selection, so it matches the order of
					// the thumbnails shown.
					msg = lBrickNames[liBrickSelected.get(position)];
				} else if (parent == galleryWorks) {
					String path = lPathPngs.get(position);

					// Takes the file name between "works/" and ".png": ".../works/house.png" gives
					// "house".
					msg = path.substring(path.indexOf("works") + 6, path.indexOf("png") -1);
				} else if (parent == galleryColor) {
					DialogSet dialogSet = obroza.getDialogSet();
					boolean[] lbColorSelected = dialogSet.getlbSelected(lColorNames);
					List<Integer> liColorSelected = dialogSet.getliSelected(lbColorSelected);

					msg = lColorNames[liColorSelected.get(position)];
				}
				Toast.makeText(obroza, msg, Toast.LENGTH_SHORT).show();

				return true;
			}
		};
		return onItemLongClickListener;
	}

	/**
	 * An empty current slot is filled. A brick is built at once with ordinal 1; a work is read on
	 * the worker thread in mode 1. An occupied slot acts only while renderPanel reports a picked
	 * spot: a brick is assembled at once, and a work is read in mode 2. Otherwise the tap does
	 * nothing.
	 */
	private void onGalleryItemClick(Gallery gallery, int position) {

		boolean isBasicBrick = false;
		String filePath = null;
		if (gallery == galleryBrick) {
			isBasicBrick = true;
		} else if (gallery == galleryWorks) {

			filePath = lPathPngs.get(position);
		}

		final int		iComp   = obroza.getiComponent();
		galleryForThread   = gallery;
		positionForThread  = position;
		filePathForThread  = filePath;

		if (lComponent.get(iComp) == null) {

			// A fresh workspace restarts the global ordinal count.
			Constant.CURRENT_ORDINAL = 0;

			if (gallery == galleryBrick) {
				Component comp = getCompAccordingToGallery(gallery, position, filePath);
				comp.setOrdinal(1);
				updatelComponent(comp, iComp);

			} else { //put component to renderPanel (OL not clicked)
				// Only mode 1 uses iCompForThread; mode 2 assembles into the current panel.
				iCompForThread = iComp;
				modeForThread  = 1;
				// The dialog opens before the thread starts, and the handler dismisses it once a
				// result arrives.
				progressDialog = ProgressDialog.show(obroza, obroza.getString(R.string.msg1), obroza.getString(R.string.msg24), true);
				new Thread(null, threadReadComponent , "updatelComponent" , Constant.STACK_SIZE) .start();
			}
		} else {

			if (renderPanel.isOLpicked()) {

				if (gallery == galleryBrick) {

					Component comp = getCompAccordingToGallery(gallery, position, filePath);
					//判斷是否為OverLayer
					if (!renderPanel.isOverLayer(comp)) {

						comp.setOrdinal(1);

						//assembly
						Component clipBoardCompTemp = RenderPanel.getClipBoardComponent();
						RenderPanel.setClipBoardComponent(comp);
						renderPanel.assembly(isBasicBrick);
						RenderPanel.setClipBoardComponent(clipBoardCompTemp);
						renderPanel.getPick().resetPickData(renderPanel);
					}
				} else {
					isBasicBrickForThread = isBasicBrick;
					modeForThread  = 2;
					progressDialog = ProgressDialog.show(obroza, obroza.getString(R.string.msg1), obroza.getString(R.string.msg24), true);
					new Thread(null, threadReadComponent , "updatelComponent" , Constant.STACK_SIZE) .start();
				}
			}
		}
	}

	/**改變選取OL的顏色.*/
	public void changeColorCompPicked() {

		// Returns without a main or picked component. An equal material already in the main
		// component is reused, since findIndexOfMaterial gives -1 only when none matches, so
		// picking the same colour again does not grow the list. The picked CSG's prime shape is
		// cast to Brick, and its surface is redrawn in the new colour.
		Component compMain = renderPanel.getComponentMain();
		Component compPicked = renderPanel.getComponentPicked();
		if (compMain == null || compPicked == null) {
			return;
		}
		EColor color = new EColor(Constant.COLOR_IMG_ID);
		Material material = new Material(color);

		int iMaterial = compMain.findIndexOfMaterial(material);
		if (iMaterial == -1) {
			List<Material> lMaterial = compMain.getlMaterial();
			lMaterial.add(material);
			iMaterial = lMaterial.size() - 1;
		}
		compPicked.setMaterialIndex(iMaterial);

		List<CSG> lCSGmain = compMain.getlCSGs();
		int iCSG = compPicked.getCsgIndex();

		Brick brick = (Brick) lCSGmain.get(iCSG).getPrimeShape();
		Matrix world = compPicked.getGiveWorld();

		SingleSurface singleSurface = renderPanel.getSingleSurface();
		singleSurface.changeSurfaceColor(brick, world, color);
	}

	private void pasteGalleryAnimation(Component comp, double[] positionStart, double[] positionEnd) {

		Component compPicked = renderPanel.getComponentPicked();
		// The static Component.gOLanimation is replaced with a new object that takes the rotation
		// of the picked component's world matrix and starts at positionStart.
		Component.gOLanimation = new OL();

		Matrix gWorld = compPicked.getGiveWorld();
		double[] rotation = GltMath.getMatrixRotation(gWorld);

		Component.gOLanimation.setRotation(rotation);
		Component.gOLanimation.setShift(positionStart);

		// The move is split into 20 steps of (end - start) / 20 per axis; a start of 0 and an end
		// of 100 give 5 per step.
		int n = 20;
		double[] dist = new double[3];
		for (int i = 0; i < 3; i++) {
			dist[i] = (positionEnd[i] - positionStart[i]) / n;
		}
		double[] shiftTemp = Component.gOLanimation.getShift();

		RendererAli rendererAli = obroza.getlRendererAli().get(obroza.getiComponent());
		rendererAli.setCompAnimation(comp);
		// The current renderer is flagged as animating only for the length of the loop, which
		// pauses through compPicked.threadSleep(50) after each step.
		rendererAli.setAnimation(true);
		for (int i = 0; i < n; i++) {

			Component.gOLanimation.setShift(shiftTemp[0] + dist[0],
											shiftTemp[1] + dist[1],
											shiftTemp[2] + dist[2]);
			compPicked.threadSleep(50);
		}
		rendererAli.setAnimation(false);
	}

	/**準備gallery當中的圖示加入到rendererAli中的OL Position.
	 * @param positionStart positionStart
	 * @param positionEnd positionEnd */
	public void prePasteGalleryAnimation(double[] positionStart, double[] positionEnd) {

		// Writes the results into the caller's positionStart and positionEnd arrays.
		RendererAli rendererAli = obroza.getlRendererAli().get(obroza.getiComponent());

		int viewHeight = rendererAli.getViewHeight();

		Component compMain = renderPanel.getComponentMain();
		Camera camera = compMain.getCamera();
		Matrix v = camera.getView();
		Matrix p = camera.getProjection();

		// A unit x vector is mapped by the view-projection product. scale = viewHeight / (2 * its
		// length), so a height of 600 and a length of 0.5 give 600.
		Matrix vp = v.Multiply(p);

		double[] unitVec = {1, 0, 0};

		unitVec = Camera.mTransformCoordinate(vp, unitVec);

		double lenVec2 = GltMath.gltGetVectorLength(unitVec);

		double scale = (double) viewHeight / (2 * lenVec2);

		float[] up     = camera.getvUp();
		float[] target = camera.getvTarget();

		Component compPicked = renderPanel.getComponentPicked();
		Matrix world = compPicked.getGiveWorld();

		List<Boolean> lbOCpicked = renderPanel.getPick().getLbOConTopLayerPicked();
		// Uses the first flagged top-layer entry to choose which getlOL element of the picked
		// brick supplies the centre.
		int iOC = lbOCpicked.indexOf(true);

		Brick brick = (Brick) compMain.getlCSGs().get(compPicked.getCsgIndex()).getPrimeShape();
		OL ol = brick.getlOL().get(iOC);
		double[] olCenter = ol.center();

		// The start point lies scale units from that centre, against the camera's up vector.
		for (int i = 0; i < positionStart.length; i++) {
			positionStart[i] = olCenter[i] - up[i] * scale;
		}

		double[] targetWorld = new double[3];
		targetWorld[0] = target[0];
		targetWorld[1] = target[1];
		targetWorld[2] = target[2];

		// The end point is the camera target mapped by the picked component's world matrix.
		targetWorld = Camera.mTransformCoordinate(world, targetWorld);
		for (int i = 0; i < positionEnd.length; i++) {
			positionEnd[i] = targetWorld[i];
		}
	}

	//建立updatelComponent Thread
	private Runnable threadReadComponent = new Runnable() {
		@Override
		public void run() {

			try {
				compForThread = getCompAccordingToGallery(galleryForThread, positionForThread, filePathForThread);
			} catch (Exception e) {

				compForThread = null;
				e.printStackTrace();
			} finally {
				handler.sendEmptyMessage(modeForThread);
			}
		}
	};

	private ProgressDialog progressDialog = null;

	/**updatelComponent 透過handler , 用Thread達到轉圈圈.*/
	Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);

			switch (msg.what) {

			case 1:
				if (compForThread != null) {
					updatelComponent(compForThread, iCompForThread);
				}
				break;
			case 2:
				if (compForThread != null) {
					//判斷是否為OverLayer
					if (!renderPanel.isOverLayer(compForThread)) {

						//assembly
						Component clipBoardCompTemp = RenderPanel.getClipBoardComponent();
						RenderPanel.setClipBoardComponent(compForThread);
						renderPanel.assembly(isBasicBrickForThread);
						RenderPanel.setClipBoardComponent(clipBoardCompTemp);

						// Only works get the camera refocused after assembly; bricks placed this
						// way do not.
						if (galleryForThread == galleryWorks) {
							renderPanel.cameraFocus(true);
						}

						renderPanel.getPick().resetPickData(renderPanel);
					}
				}
				break;
			default:
				break;
			}

			// Runs for every message, including a null result or an unknown code, so the dialog
			// never stays open.
			if (progressDialog != null) progressDialog.dismiss();
		}
	};

	/**取代目前iComponent的Component. */
	public void updatelComponent(Component comp, int iComp) {

		// Replaces the slot by inserting first and then removing the old entry, now shifted to
		// iComp + 1, in both lists, so a one-slot list is never empty in between. The view is then
		// re-pointed with flip type 1, refocused, pick and space data are reset, and a sound
		// plays.
		lComponentInsert(iComp, comp);
		lComponent.  remove(iComp + 1);
		lRendererAli.remove(iComp + 1);

		resetParaOnCurrentView(1, iComp);
		renderPanel.cameraFocus(true);
		renderPanel.getPick().resetPickData(renderPanel);
		renderPanel.getSpace().resetSpaceDate(renderPanel);
		SoundPlayer.audioPullDown();
	}

	/**按下gallery中的積木和檔案後有不同反應,此函數會回傳Component.
	 * @param gallery galleryl's controller
	 * @param position position
	 * @param filePath filePath
	 * @return 回傳Component */
	public Component getCompAccordingToGallery(Gallery gallery, int position, String filePath) {

		// Can run on the worker thread. A works path is turned into its xml by swapping ".png" for
		// ".xml"; any other gallery gives null.
		Component comp = null;
		if (gallery == galleryBrick) {

			comp = getComponentBrick(position);
		} else if (gallery == galleryWorks) {

			String pathXml = filePath.replace(".png", ".xml");
			comp  = getCompByPathXml(pathXml);
		}
		return comp;
	}

	/**取得完整的Componenet,有Ordinal及name.
	 * @param pathXml 檔案路徑
	 * @return 回傳component*/
	public Component getCompByPathXml(String pathXml) {

		// Returns null when readXml fails. The name is the text between "works/" and ".xml", so
		// ".../works/tower.xml" becomes "tower".
		File fileXml = new File(pathXml);
		Component comp = FileAli.readXml(fileXml);
		if (comp == null) {
			comp = null;
		} else {
			comp.takeFileNameAsName(pathXml.substring(pathXml.indexOf("works/") + 6, pathXml.indexOf(".xml")));
			// Files without valid ordinals are numbered again from a reset TEMP_ORDINAL.
			if (comp.getOrdinal() < 1) {
				Constant.TEMP_ORDINAL = 0;
				comp.initOrdinal();
			}
		}
		return comp;
	}

	// for thread
	public void threadSleep(int sec) {

		try {
			Thread.sleep(sec * 1000);
		} catch (InterruptedException e) {
			Log.e("Obroza", "Thread sleep fail!!");
			e.printStackTrace();
		}
	}

	/**是否component已達9個上限.*/
	public boolean isCompNumOver() {

		// Returns true, with a toast, once there are 9 or more slots.
		if (lComponent.size() >= 9) {
			Toast.makeText(obroza, "\u5de5\u4f5c\u5340\u6700\u591a\u53ea\u80fd9\u500b!", Toast.LENGTH_SHORT).show();
			return true;
		} else {
			return false;
		}
	}

	/**以position取得所勾選積木在lBrickNames中的index.
	 * @param position position
	 * @return iCompBrick */
	public int getiCompBrick(int position) {

		// Re-reads the preferences to turn a gallery position into a brick index. If only indices
		// 3 and 7 are selected, position 1 gives 7, which is correct only while the preferences
		// match the gallery shown.
		DialogSet dialogSet = obroza.getDialogSet();
		boolean[] lbBrickSelected = dialogSet.getlbSelected(lBrickNames);
		List<Integer> liBrickSelected = dialogSet.getliSelected(lbBrickSelected);

		return liBrickSelected.get(position);
	}

	/**取得積木的Component.
	 * @param position position
	 * @return 回傳component */
	public Component getComponentBrick(int position) {

		// Each case builds the shape for the same index in lBrickImgs and lBrickNames, e.g. case
		// 3, "brick321", gives Brick(3, 2, 1). The component gets material PP and the current
		// global colour.
		int iCompBrick = getiCompBrick(position);

		Shape shape = null;
		switch (iCompBrick) {
		case 0:
			shape = new Brick(12, 12, 1);
			break;
		case 1:
			shape = new Brick(2, 1, 1);
			break;
		case 2:
			shape = new Brick(2, 2, 1);
			break;
		case 3:
			shape = new Brick(3, 2, 1);
			break;
		case 4:
			shape = new Brick(4, 2, 1);
			break;
		case 5:
			shape = new Brick(6, 2, 1);
			break;
		case 6:
			shape = new Brick(1, 1, 1);
			break;
		case 7:
			shape = new CylinderBrick(1);
			break;
		case 8:
			shape = new Brick(1, 1, 2);
			break;
		case 9:
			shape = new CylinderBrick(3);
			break;
		case 10:
			shape = new Brick(1, 1, 4);
			break;
		case 11:
			shape = new Brick(2, 1, 2);
			break;
		case 12:
			shape = new Brick(2, 1, 4);
			break;
		case 13:
			shape = new Brick(2, 2, 2);
			break;
		case 14:
			shape = new Brick(3, 1, 1);
			break;
		case 15:
			shape = new Brick(3, 1, 2);
			break;
		case 16:
			shape = new Brick(3, 2, 2);
			break;
		case 17:
			shape = new Brick(3, 3, 1);
			break;
		case 18:
			shape = new Brick(4, 1, 1);
			break;
		case 19:
			shape = new Brick(4, 2, 2);
			break;
		case 20:
			shape = new Brick(4, 3, 1);
			break;
		case 21:
			shape = new Brick(8, 2, 1);
			break;
		case 22:
			shape = new Archway(3, 1, 4, 1, 0);
			break;
		case 23:
			shape = new Archway(3, 1, 4, 1, 1);
			break;
		default:
			break;
		}

		String compName = lBrickNames[iCompBrick];

		EMaterial eMaterial = new EMaterial(EMaterial.MaterialType.PP);
		EColor    eColor    = new EColor(Constant.COLOR_IMG_ID);
		Component component = new Component(compName, shape, eMaterial, eColor);

		return component;
	}

	//======================================== function : color ========================================
	private String[]			lColorNames		        = null;
	private int[] 				lColorImgs				= null;

	/**getlBrickNames.*/
	public String[] getlBrickNames() { return lBrickNames; }
	/**getlColorNames.*/
	public String[] getlColorNames() { return lColorNames; }
}
