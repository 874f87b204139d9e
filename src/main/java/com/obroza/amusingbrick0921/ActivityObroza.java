/*
 * Runs the brick-building screen: it sets up a full-screen window with an ad banner, music,
 * screen-size globals, the dialog, popup and gallery helpers, and the current RenderPanel, then
 * routes touch gestures and menu choices to that panel. The restack animation runs on its own
 * thread: restack() starts runRestack, which collects the model's pieces, advances the static
 * restack_Counter piece by piece, moves the camera, and posts messages 0 and 1 to the handler
 * around the run. glDrawCompForRestack draws the first restack_Counter pieces while this runs. The
 * thread and the tap handlers (tapButton, restack_Next and the rest) share restack_Counter and the
 * Constant flags IS_MANUAL_MODE, IS_MANUAL_CONTINUE, IS_STOP_RESTACK and IS_RESET_CAMERA.
 */
package com.obroza.amusingbrick0921;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.opengl.GLSurfaceView;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.SparseArray;
import android.view.ContextMenu;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.Toast;

import com.obroza.amusingbrick0921.component.Camera;
import com.obroza.amusingbrick0921.component.Component;
import com.obroza.amusingbrick0921.component.IOL_Component;
import com.obroza.amusingbrick0921.component.Material;
import com.obroza.amusingbrick0921.component.OL;
import com.obroza.amusingbrick0921.component.OL_Component;
import com.obroza.amusingbrick0921.global.Constant;
import com.obroza.amusingbrick0921.global.EnumsMap;
import com.obroza.amusingbrick0921.shape.CSG;
import com.obroza.amusingbrick0921.shape.basic.Brick;
import com.google.ads.AdRequest;
import com.google.ads.AdSize;
import com.google.ads.AdView;

import java.util.ArrayList;
import java.util.List;

import javax.microedition.khronos.opengles.GL10;

import library.Matrix;

public class ActivityObroza extends Activity implements GestureDetector.OnGestureListener,
		GestureDetector.OnDoubleTapListener, View.OnClickListener, View.OnTouchListener,
		View.OnLongClickListener {

	/** 在Array中之索引 */
	private int iComponent = 0;
	/** Component陣列 */
	private List<Component> lComponent = new ArrayList<Component>();
	/** 顯示物件相關之陣列 */
	private List<RendererAli> lRendererAli = new ArrayList<RendererAli>();
	/** 廣告view物件 */
	private AdView adView;
	/** OpenGL(OpenGLES) Renderer物件 */
	private RenderPanel renderPanel;
	/** Gallery物件集 */
	private GallerySet gallerySet = null;
	/** Dialog物件集 */
	private DialogSet dialogSet = null;
	/** Popup物件集 */
	private PopupSet popupSet = null;
	/** 記錄AmusingBricks路徑 */
	private String dirPath = Environment.getExternalStorageDirectory()
			.toString() + "/AmusingBricks";
	/** Color Group For color選取過濾 */
	private List<Integer> liColorSelected = null;

	/** 紀錄重組Component用之索引 */
	private static int restack_Counter = 0;
	/** 暫存重組Component */
	private Component compMainForThread = null;
	/**
	 * Filled by obtainSparseComp at the start of each restack and reused across runs (cleared, not
	 * reallocated); the order of valueAt defines the order in which pieces come in.
	 */
	private SparseArray<Component> sparseCompForThread = null;
	/** 暫存重組Component */
	private List<Component> lCompForThread = null;
	/** 記錄Restack Button的click Time */
	private long clickTime = 0;

	/** Restack thread */
	private Thread threadRestack;
	/** 動畫重組管理 */
	private Runnable runRestack = new Runnable() {
		// Fits the camera to the whole model, collects the pieces, then runs one pass per piece
		// until all are shown or IS_STOP_RESTACK is set, and finally sends message 1.
		public void run() {

			final Component compNewForThread = compMainForThread;
			// The camera is fitted to the center and size that Component.assemblyCenterMaxSize
			// gives for a clone whose IOL list is emptied first.
			Component comp_firstCamera = compNewForThread
					.clone_NoPreDrawToBuffer();
			comp_firstCamera.getlIOL_Component().clear();
			double[] center = new double[3];
			final List<CSG> lCSGmain = compMainForThread.getlCSGs();
			double volumeDia = comp_firstCamera.assemblyCenterMaxSize(center,
					lCSGmain);
			renderPanel.cameraFocusSizing(center, volumeDia);

			restack_Counter = 0;
			if (sparseCompForThread == null) {
				sparseCompForThread = new SparseArray<Component>();
			} else {
				sparseCompForThread.clear();
			}

			compNewForThread.obtainSparseComp(sparseCompForThread);
			// Message 0 is sent only after the pieces are collected, so the UI thread sets
			// IS_RESTACK and clears IS_STOP_RESTACK while the list is ready.
			handler.sendEmptyMessage(0);

			if (lCompForThread == null) {
				lCompForThread = new ArrayList<Component>();
			} else {
				lCompForThread.clear();
			}
			for (int i = 0; i < sparseCompForThread.size(); i++) {
				Component compTmp = sparseCompForThread.valueAt(i);
				lCompForThread.add(compTmp);
			}

			// Face code of the last piece shown: 5 when its giving OL has entity index 0,
			// otherwise 0; it also picks the direction in which a piece slides in.
			int iFaceTemp = 5;
			Camera camera = null;
			restack_Counter = 0;
			// Each pass normally adds one to restack_Counter, but in manual mode the back and fast
			// buttons rewrite it during the wait, so passes can repeat or skip pieces.
			while ((restack_Counter < sparseCompForThread.size())
					&& !Constant.IS_STOP_RESTACK) {
				// 避免index<0造成array overflow
				restack_Counter = (restack_Counter > 0) ? restack_Counter : 0;

				// Only the newest piece (j == restack_Counter, not piece 0) does any work in this
				// loop; earlier indexes are passed over.
				for (int j = 0; j <= restack_Counter; j++) {
					Component compTemp = sparseCompForThread.valueAt(j);

					if ((j != 0) && (j == restack_Counter)) {
						// 旋轉鏡頭
						int iFaceCurrent = 5;
						OL olcompCurrent = compTemp
								.getGivingOLbyIndex(lCSGmain);

						int entityIndex = olcompCurrent.getEntityIndex();
						if (entityIndex == 0) {
							iFaceCurrent = 5;
						} else {
							iFaceCurrent = 0;
						}

						// When the face code changes, the camera spins 36 × 10 = 360 degrees about
						// X over about 36 × 30 = 1080 ms and ends where it started, then waits
						// half a second.
						if (iFaceTemp != iFaceCurrent) {
							iFaceTemp = iFaceCurrent;
							if (camera == null) {
								camera = compNewForThread.getCamera();
							}

							// rotate camera
							for (int k = 0; k < 36; k++) {
								camera.deltaRotateZSelf(EnumsMap.XYZ.Xaxis,
										10);
								threadSleep(30);
							}

							clickTime = System.currentTimeMillis();
							threadSleep(500);

						}

						// RESET CAMERA
						if (restack_Counter % 5 == 0 && restack_Counter != 0
								|| Constant.IS_RESET_CAMERA) {
							resetCamera();
						}
					}
				}

				// The counter is raised before the slide so that glDrawCompForRestack, which draws
				// indexes below restack_Counter, already includes the moving piece; e.g. counter 3
				// moves piece 3, becomes 4, and pieces 0 to 3 are drawn.
				if (restack_Counter > 0) {
					Component compMove = lCompForThread.get(restack_Counter);

					// backup Matrix
					Matrix mBackUp = new Matrix(compMove.getGiveWorld());

					// 模擬物件入鏡
					matrixShiftZ(
							compMove.getGiveWorld(),
							1.2 * (iFaceTemp == 0 ? -1 : 1));
					// With face 0 the piece starts 1.2 lower in z and shiftComp_sec brings it back
					// up by 1.2; with face 5 it starts 1.2 higher and comes down.
					restack_Counter++;

					// 物件進鏡動畫
					shiftComp_sec(compMove, iFaceTemp);

					// reset Matrix
					compMove.setGiveWorld(mBackUp);
				} else {
					// Piece 0 appears without a slide.
					restack_Counter++;
				}

				// In manual mode the thread polls every 500 ms until a button sets
				// IS_MANUAL_CONTINUE, then clears it so the next pass waits again; in automatic
				// mode each pass waits one second.
				if (Constant.IS_MANUAL_MODE) {
					while (!Constant.IS_MANUAL_CONTINUE) {
						threadSleep(500);
					}
					Constant.IS_MANUAL_CONTINUE = false;
				} else {
					threadSleep(1000);
				}
			}

			// 如果終止重組之後, 維持相機位置
			resetCameraFarNear(sparseCompForThread.size());

			handler.sendEmptyMessage(1);
		}

		/**
		 * Reset Camera
		 */
		public void resetCamera() {
			// Both near/far and focus use only the first restack_Counter pieces, the ones already
			// shown; the flag is cleared so a requested reset happens once.
			Camera camera = compMainForThread.getCamera();

			// 整體幾何中心
			double[] center = new double[3];
			resetCameraFarNear(restack_Counter);
			assemblyCenterMaxSize(restack_Counter, center,
					compMainForThread.getlCSGs());
			camera.focus(center);

			Constant.IS_RESET_CAMERA = false;
		}

		/**
		 * Reset Camera FarNear
		 * 
		 * @param restack_Counter
		 */
		private void resetCameraFarNear(int restack_Counter) {
			// Near/far is set from 0.8 times the largest extent of the first restack_Counter
			// pieces.
			final Component compNew = compMainForThread;
			double[] center = new double[3];
			final List<CSG> lCSGmain = compNew.getlCSGs();
			double maxSize = assemblyCenterMaxSize(restack_Counter, center,
					lCSGmain);
			Camera camera = compNew.getCamera();
			camera.resetNearFar(0.8 * maxSize);
		}

		/**
		 * shift Component
		 * 
		 * @param compMove
		 * @param iFace
		 */
		private void shiftComp_sec(Component compMove, int iFace) {
			// Twenty steps of 25 ms each take 500 ms; each step moves 1.2 / 20 = 0.06, so the
			// total undoes the 1.2 offset set in run.
			int divisionNum = 20;
			int divisionInterval = 500 / divisionNum;
			double shiftZStep = 1.2 / divisionNum
					* (iFace == 0 ? 1 : -1);
			for (int i = 0; i < divisionNum; i++) {
				matrixShiftZ(compMove.getGiveWorld(), shiftZStep);
				threadSleep(divisionInterval);
			}

		}

		private void matrixShiftZ(Matrix matrix, double shiftZ) {
			// Adds to element (3,2), the entry that this code treats as the z shift.
			matrix.setMatrix(3, 2, matrix.get(3, 2) + shiftZ);
		}

		/**
		 * 計算幾何中心座標並回傳最大尺寸
		 * 
		 * @param restack_Counter
		 * @param center
		 * @param lCSGmain
		 * @return 最大尺寸
		 */
		private double assemblyCenterMaxSize(int restack_Counter,
				double[] center, List<CSG> lCSGmain) {
			// Pairs of min and max for x, y and z start at the opposite extremes, so the first
			// piece sets them; with a count of 0 the center is 0 and the size comes out as
			// negative infinity.
			double[] xyz = { Double.MAX_VALUE, -Double.MAX_VALUE, Double.MAX_VALUE,
					-Double.MAX_VALUE, Double.MAX_VALUE, -Double.MAX_VALUE };

			for (int j = 0; j < restack_Counter; j++) {
				Component comp = sparseCompForThread.valueAt(j);
				comp.selfMinMaxXYZ(comp.getGiveWorld(), xyz, lCSGmain);
			}
			// E.g. pieces spanning x 0..4, y 1..3 and z -2..2 give center (2, 2, 0) and size 4.
			center[0] = (xyz[0] + xyz[1]) / 2;
			center[1] = (xyz[2] + xyz[3]) / 2;
			center[2] = (xyz[4] + xyz[5]) / 2;
			double maxSize = Math.max(xyz[1] - xyz[0],
					Math.max(xyz[3] - xyz[2], xyz[5] - xyz[4]));
			return maxSize;
		}
	};

	/**
	 * 動畫物件重組
	 */
	private Handler handler = new Handler() {

		// Message 0 adds the main component to the gallery and marks the restack as running;
		// message 1 removes it, clears the restack flags, takes the current panel again and
		// refocuses with resizing.
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);

			switch (msg.what) {

			case 0:
				gallerySet.lComponentInsert(0, compMainForThread);
				Constant.IS_RESTACK = true;
				Constant.IS_STOP_RESTACK = false;
				GLSurfaceView glView = renderPanel.getGlView();
				// 產生動畫
				glView.surfaceChanged(glView.getHolder(), PixelFormat.TRANSLUCENT,
						glView.getWidth(), glView.getHeight());
				break;

			case 1:
				gallerySet.lComponentRemove();
				Constant.IS_RESTACK = false;
				Constant.IS_STOP_RESTACK = false;
				resetRenderPanelAndSearchFace();
				renderPanel.cameraFocus(true);
				break;

			}
		}
	};

	/**
	 * Created lazily by getlCompForReordinal; drawn by glDrawCompForReordinal while locked on the
	 * list itself.
	 */
	private List<Component> lCompForReordinal = null;

	/** 觸碰GLSurface */
	private GestureDetector mGestureDetector = new GestureDetector(this);

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		// requestWindowFeature must run before setContentView, and addAds needs the layout that
		// setContentView loads.
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		setContentView(R.layout.main);

		addAds();
		
		SoundPlayer.init(this);

		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		Constant.SCREEN_WIDTH = dm.widthPixels;
		Constant.SCREEN_HEIGHT = dm.heightPixels;

		// 初始化EnumsMap
		EnumsMap.initialize();

		// 設定Activity
		ScriptFile.setObroza(this);
		RenderPanel.setmContext(this);
		RenderPanel.setmGestureDetector(mGestureDetector);

		// 初始化ViewFlipper按鈕的TextView
		RenderPanel.setViewFlipperButtonTextView();

		// setInitView creates dialogSet, which must exist before the background image list is read
		// below.
		setInitView();

		LinearLayout bgLinearLayout = (LinearLayout) findViewById(R.id.linearLayout);
		// A missing preference gives index 0, the first background image.
		int bgIndex = getPreferences("bgIndex");
		int[] lBgImgs = dialogSet.getlBackgroundImgs();
		bgLinearLayout.setBackgroundResource(lBgImgs[bgIndex]);
		
		SoundPlayer.startMusic();
	}

	/**
	 * add ads
	 */
	private void addAds() {
		// Create an ad.
		adView = new AdView(this, AdSize.SMART_BANNER, "YOUR_AD_UNIT_ID");
		LinearLayout layout = (LinearLayout) findViewById(R.id.adTest2);
		// Add the adView to it
		layout.addView(adView);
		// Initiate a generic request to load it with an ad
		adView.loadAd(new AdRequest());
	}

	/**
	 * 初始化Dialog, Popup, Gallery物件與renderPanel
	 */
	public void setInitView() {

		// resetRenderPanelAndSearchFace reads lRendererAli at iComponent, so the gallery calls
		// before it must have filled that entry.
		lComponent.clear();
		lRendererAli.clear();

		// 初始化Dialogs物件
		dialogSet = new DialogSet(this);

		// 初始化Popups物件
		popupSet = new PopupSet(this);

		gallerySet = new GallerySet(this);

		gallerySet.lComponentAppend(null);

		// 設定gallerySet參數
		gallerySet.resetParaOnCurrentView(0, iComponent);

		// 取得renderPanel物件
		resetRenderPanelAndSearchFace();

		// initialize gallery
		gallerySet.initGallery();
	}

	/**
	 * 取得目前的renderPanel物件
	 */
	public void resetRenderPanelAndSearchFace() {
		renderPanel = lRendererAli.get(iComponent).getRenderPanel();
	}

	// 執行Gesture動作, 執行restack動畫

	@Override
	public boolean onTouch(View view, MotionEvent event) {
		Log.i("Obroza", " onTouch");
		// Records which view was touched so the gesture callbacks, which get only the event, can
		// tell buttons from the GL view.
		RenderPanel.setCurrentView(view);
		return this.mGestureDetector.onTouchEvent(event);
	}

	@Override
	public boolean onDown(MotionEvent e) {

		Log.i("Obroza", " onDown");

		boolean flag = false;

		resetRenderPanelAndSearchFace();

		// A drag starts only when a component is under the finger and reorder mode is off;
		// onScroll then moves it.
		if (renderPanel.isTouchPicking_Component(e)) {
			if (!Constant.IS_REORDINAL) {
				renderPanel.drag.renewDragSpace(renderPanel,
						renderPanel.getComponentPicked());
				renderPanel.isMoving = true;
				flag = true;
			}
		}

		return flag;
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
			float velocityY) {
		return false;

	}

	@Override
	public void onLongPress(MotionEvent e) {
		Log.i("Obroza", " onLongPress");
	}

	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
			float distanceY) {

		boolean flag = false;

		// Dragging needs isMoving from onDown; other scrolls are only logged.
		if (renderPanel.isMoving) {
			renderPanel.dragPickComp(e2);
			flag = true;
		} else {
			Log.i("Obroza", " onScroll");
		}

		return flag;
	}

	@Override
	public void onShowPress(MotionEvent e) {
		Log.i("Obroza", " onShowPress");

	}

	@Override
	public boolean onSingleTapUp(MotionEvent e) {
		Log.i("Obroza", "onSingleTapUp(MotionEvent e) ");

		return false;

	}

	@Override
	public boolean onSingleTapConfirmed(MotionEvent e) {

		boolean flag = true;

		Log.i("Obroza", "onSingleTapConfirmed(MotionEvent e)");

		// With no restack, a tap on a panel button passes its array index to singleTap, a tap on
		// the GL view reorders or picks, and anything else returns false.
		if (!Constant.IS_RESTACK) {

			resetRenderPanelAndSearchFace();

			ImageButton lButton[] = RenderPanel.getlImageButton();


			for (int i = 0; i < lButton.length; i++) {
				if (RenderPanel.getCurrentView() == lButton[i]) {
					renderPanel.singleTap(RenderPanel.getCurrentView(), i);
					return flag;
				}
			}

			if (RenderPanel.getCurrentView() == renderPanel.getGlView()) {
				if (Constant.IS_REORDINAL) {
					Component comp = renderPanel.pickComponent(e);
					renderPanel.resetOrderManual(comp);
					return flag;
				}
				renderPanel.picking(e);
				return flag;
			}
			return false;
		} else {

			// During a restack a tap counts only if more than 1000 ms passed since the last tap;
			// clickTime is updated even for dropped taps, so taps every half second are all
			// ignored.
			long curTime = System.currentTimeMillis();
			if (curTime - clickTime > 1000) {
				tapButton(e);
			}
			clickTime = curTime;
		}

		return flag;
	}

	@Override
	public boolean onDoubleTap(MotionEvent e) {
		Log.i("Obroza", "onDoubleTap(MotionEvent e)");

		if (!Constant.IS_RESTACK) {
			resetRenderPanelAndSearchFace();

			View currentView = RenderPanel.getCurrentView();
			if (currentView == renderPanel.getGlView()) {
				renderPanel.transferUpper();
			}
		}

		return true;
	}

	/**
	 * Builds six squares around the icon centers, given as x,y pairs in coord, and acts on the
	 * first one that meets a square of half-side len around the touch; e.g. center (100, 50) with
	 * rightVolume 20 gives Rect(80, 30, 120, 70).
	 */
	public void tapButton(MotionEvent e) {

		int i = 0;
		int j = 0;
		int k = 0;

		RendererAli rendererAli = lRendererAli.get(iComponent);
		RendererDrawIcon rendererDrawIcon = rendererAli.getRendererDrawIcon();
		if (rendererDrawIcon != null) {
			int len = EnumsMap.getIntVal("iuRectIntersect");

			int X = (int) e.getX();
			int Y = (int) e.getY();
			Rect tRect = new Rect(X - len, Y - len, X + len, Y + len);

			float rightVolume = rendererDrawIcon.getRightVolume();
			int[] coord = rendererDrawIcon.getIconCoord();
			int[][] coordLT = new int[6][2];
			int[][] coordRB = new int[6][2];
			for (i = 0, k = 0; i < 6; i++) {
				for (j = 0; j < 2; j++) {
					coordLT[i][j] = (int) (coord[k] - rightVolume);
					coordRB[i][j] = (int) (coord[k] + rightVolume);
					k++;
				}
			}
			Rect[] oRect = new Rect[6];
			for (i = 0; i < 6; i++) {
				oRect[i] = new Rect(coordLT[i][0], coordLT[i][1],
						coordRB[i][0], coordRB[i][1]);
			}

			// Rect.intersect shrinks tRect when it returns true, which does no harm because each
			// true branch returns at once; the fast jumps first block the calling thread for one
			// second.
			if (tRect.intersect(oRect[0])) {
				threadSleep(1000);
				restack_Back_Quick(Constant.FF_NUM);
				return;
			} else if (tRect.intersect(oRect[1])) {
				restack_Back();
				return;
			} else if (tRect.intersect(oRect[2])) {
				switchRestackMode();
				return;
			} else if (tRect.intersect(oRect[3])) {

				restack_Next();
				return;
			} else if (tRect.intersect(oRect[4])) {
				threadSleep(1000);
				restack_Next_Quick(Constant.FF_NUM);
				return;
			} else if (tRect.intersect(oRect[5])) {
				if (Constant.IS_RESTACK) {
					restack_Stop();
				}
				return;
			}

		}

		return;
	}

	/**
	 * Only releases the manual wait; the pass that follows adds the next piece.
	 */
	private boolean restack_Next() {
		if (Constant.IS_MANUAL_MODE) {
			Constant.IS_MANUAL_CONTINUE = true;
		}
		return true;
	}

	private boolean restack_Next_Quick(int FF_NUM) {
		if (Constant.IS_MANUAL_MODE) {
			// The loop adds one after the pass, as in restack_Back, so FF_NUM pieces come in.
			restack_Counter += FF_NUM - 1;
			// Clamping to the last index lets the final pass place the last piece, after which the
			// while condition fails, so a fast-forward past the end finishes the restack. Once all
			// pieces are placed, the counter stays at the end.
			if (restack_Counter > sparseCompForThread.size() - 1) {
				restack_Counter = Math.max(sparseCompForThread.size() - 1, restack_Counter - FF_NUM + 1);
			}
			Constant.IS_MANUAL_CONTINUE = true;
			Constant.IS_RESET_CAMERA = true;
		}
		return true;
	}

	/**
	 * The counter drops by two and the next pass adds one, so one fewer piece is shown; e.g. 5
	 * pieces gives 3, and the pass slides piece 3 back in to reach 4. From 1 it goes to -1, is
	 * clamped to 0 and returns to 1.
	 */
	private boolean restack_Back() {
		if (Constant.IS_MANUAL_MODE) {
			restack_Counter = (restack_Counter > 1) ? restack_Counter - 2 : -1;
			Constant.IS_MANUAL_CONTINUE = true;
		}
		return true;
	}

	/**
	 * Drops by FF_NUM + 1 with a floor of -1, so after the next pass FF_NUM fewer pieces show;
	 * e.g. 10 with FF_NUM 3 gives 6, then 7. The camera is also reset.
	 */
	private boolean restack_Back_Quick(int FF_NUM) {
		if (Constant.IS_MANUAL_MODE) {
			restack_Counter = (restack_Counter - FF_NUM - 1 > -1) ? restack_Counter
					- FF_NUM - 1 : -1;
			Constant.IS_MANUAL_CONTINUE = true;
			Constant.IS_RESET_CAMERA = true;
		}
		return true;
	}

	/**
	 * Entering manual mode clears the continue flag so the next wait blocks; leaving it sets the
	 * flag so a thread already waiting goes on.
	 */
	private boolean switchRestackMode() {
		Constant.IS_MANUAL_MODE = !Constant.IS_MANUAL_MODE;
		Constant.IS_MANUAL_CONTINUE = !Constant.IS_MANUAL_MODE;
		return true;
	}

	/**
	 * In manual mode the wait is also released, so the loop reaches its stop check without another
	 * tap.
	 */
	private void restack_Stop() {
		Constant.IS_STOP_RESTACK = true;
		if (Constant.IS_MANUAL_MODE) {
			Constant.IS_MANUAL_CONTINUE = true;
		}
	}

	@Override
	public boolean onDoubleTapEvent(MotionEvent e) {
		Log.i("Obroza", "onDoubleTapEvent");
		return false;
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		super.onCreateOptionsMenu(menu);
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.options_menu, menu);
		return true;
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {

		// All menu items are hidden while a restack runs and shown again otherwise.
		if (Constant.IS_RESTACK) {

			for (int i = 0; i < menu.size(); i++) {
				MenuItem item = menu.getItem(i);
				item.setVisible(false);
			}

			return true;
		}

		for (int i = 0; i < menu.size(); i++) {
			MenuItem item = menu.getItem(i);
			item.setVisible(true);
		}

		return true;
	}

	public boolean onOptionsItemSelected(MenuItem item) {

		// Menu choices are ignored during a restack. A null component in the current slot means
		// the workspace is empty: reading a file is allowed only then, and saving only when it is
		// not.
		if (!Constant.IS_RESTACK) {
			resetRenderPanelAndSearchFace();
			switch (item.getItemId()) {
			case R.id.read_file:
				if (lComponent.get(iComponent) == null) {
					dialogSet.dialogReadFile("xml", "works");
				} else {
					// 存檔確認
					dialogSet.dialogShowMessage(
							getString(R.string.msg_attention),
							getString(R.string.msg19));
				}
				break;
			case R.id.save_file:
				if (lComponent.get(iComponent) == null) {
				} else {
					dialogSet.dialogSaveFile(lComponent.get(iComponent)
							.getName());
				}
				break;
			case R.id.delete_file:
				dialogSet.dialogDeleteFile();
				break;
			case R.id.upload:
				dialogSet.dialogUploadFile();
				break;
			case R.id.clear_screen:
				gallerySet.lComponentRemove();
				gallerySet.resetParaOnCurrentView(1, iComponent);
				break;
			case R.id.music_sound:
				dialogSet.dialogSetSound();
				break;
			case R.id.background:
				dialogSet.dialogChangeBackground();
				break;
			case R.id.restack_fast_num:
				dialogSet.dialogFFnumOfRestack();
				break;
			case R.id.brick_group:
				dialogSet.dialogBrickGroup();
				break;
			case R.id.color_group:
				dialogSet.dialogColorGroup();
				break;
			case R.id.center:
				renderPanel.cameraFocus(false);
				break;
			case R.id.resize:
				renderPanel.cameraFocus(true);
				break;
			case R.id.transfer_upper:
				renderPanel.transferUpper();
				break;
			case R.id.change_gol:
				renderPanel.resetCompMain();
				break;
			case R.id.brick_number:
				renderPanel.computeBrickAmount();
				break;
			case R.id.rotate_45_degrees:
				renderPanel.rotateSubComp(45);
				Toast.makeText(this, R.string.rotate_45_degrees_warning,
						Toast.LENGTH_SHORT).show();
				break;
			case R.id.restack:
				restack();
				break;
			case R.id.about:
				DialogSet.dialogShowAbout(this);
				break;
			}
		}

		return true;
	}

	/**
	 * Each run starts in automatic mode with FF_NUM taken from the saved index; no thread starts
	 * when the panel has no main component.
	 */
	public void restack() {
		PopupWindow pop = popupSet.getPop();
		if (pop != null) {
			pop.dismiss();
		}

		int FFnumIndex = getPreferences("FFnumOfRestack");
		int[] lFFnums = dialogSet.getlFFnums();
		Constant.FF_NUM = lFFnums[FFnumIndex];

		Constant.IS_MANUAL_MODE = false;

		compMainForThread = renderPanel.getComponentMain();
		if (compMainForThread != null) {
			threadRestack = new Thread(null, runRestack, "restack",
					Constant.STACK_SIZE);
			threadRestack.start();
		}
	}

	/**
	 * Draws indexes 0 to restack_Counter - 1 with the main component's CSG and material lists; a
	 * counter of 0 or -1 draws nothing, and errors are logged, not thrown.
	 */
	public void glDrawCompForRestack(GL10 gl) {

		if (lCompForThread == null || lCompForThread.size() == 0) {
			return;
		}

		if (compMainForThread != null) {
			List<CSG> lCSGs = compMainForThread.getlCSGs();
			List<Material> lMaterials = compMainForThread.getlMaterial();

			try {
				int i = 0;
				while (i < restack_Counter) {
					Component compTemp = lCompForThread.get(i);
					compTemp.glDrawLite(gl, lCSGs, lMaterials, renderPanel,
							true);
					i++;
				}
			} catch (Exception e) {
				e.printStackTrace();
				Log.e("Obroza",
						"ActivityObroza.glDrawCompForRestack()錯誤, Ex="
								+ e.toString());
			}

		}
	}

	/**
	 * Finds by identity the parent whose IOL list holds compSub; position j is used on both that
	 * list and the parent brick's OL list, so the two must line up. Returns null when no parent
	 * holds it.
	 */
	private OL_Component getOLandCompParent(Component compSub,
			List<CSG> lCSGmain) {

		OL_Component olComp = null;
		for (int i = 0; i < sparseCompForThread.size(); i++) {
			Component compParent = sparseCompForThread.valueAt(i);
			for (int j = 0; j < compParent.getlIOL_Component().size(); j++) {
				IOL_Component ic = compParent.getlIOL_Component().get(j);
				if (ic.getComponent() != null) {
					if (ic.getComponent() == compSub) {
						int csgIndex = compParent.getCsgIndex();
						Brick brick = (Brick) lCSGmain.get(csgIndex)
								.getPrimeShape();
						OL ol = brick.getlOL().get(j);
						olComp = new OL_Component(ol, compParent);
						return olComp;
					}
				}
			}
		}
		return olComp;
	}

	/**
	 * An interruption is logged and not rethrown, so the sleep can end early and the caller goes
	 * on.
	 */
	public void threadSleep(int milliSecond) {
		try {
			Thread.sleep(milliSecond);
		} catch (InterruptedException ex) {
			Log.e("Obroza", "Thread sleep fail in ActivityObroza!!");
			ex.printStackTrace();
		}
	}

	@Override
	protected void onResume() {
		Log.i("Obroza", "onResume");
		super.onResume();
	}

	@Override
	protected void onPause() {
		Log.i("Obroza", "onPause");
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		if (adView != null) {
			adView.destroy();
		}
		super.onDestroy();
		SoundPlayer.stopMusic();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back during a restack stops the run instead of closing the activity.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (Constant.IS_RESTACK) {
				restack_Stop();
			} else {
				finish();
			}
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onCreateContextMenu(ContextMenu menu, View v,
			ContextMenu.ContextMenuInfo menuInfo) {
		super.onCreateContextMenu(menu, v, menuInfo);

		getMenuInflater().inflate(R.menu.context_menu, menu);
	}

	@Override
	public boolean onContextItemSelected(MenuItem item) {
		// Shows a dialog naming the chosen context item; OK sets RESULT_OK.
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("Title");

		String strMessage = "Default";

		switch (item.getItemId()) {
		case R.id.cCopy:
			strMessage = "按下了 Copy";
			break;
		case R.id.cCut:
			strMessage = "按下了 Cut";
			break;
		}

		builder.setMessage(strMessage);

		builder.setPositiveButton("OK",
				new android.content.DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
						setResult(RESULT_OK);
					}
				});

		AlertDialog dlg = builder.create();
		dlg.show();

		return true;
	}

	@Override
	public void onClick(View v) {
	}

	@Override
	public boolean onLongClick(View v) {
		return true;
	}

	/**
	 * 取得preference裡的資料
	 * 
	 * @param name
	 * @return 儲存的索引
	 */
	public int getPreferences(String name) {
		// Values are int indexes into option arrays; a key not yet saved reads as 0.
		SharedPreferences settings = getSharedPreferences(getSETTING_PREF(), MODE_PRIVATE);
		int index = settings.getInt(name, 0);
		return index;
	}

	/**
	 * 設定preference資料
	 * 
	 * @param name
	 * @param index
	 */
	public void setPreferences(String name, int index) {
		SharedPreferences settings = getSharedPreferences(getSETTING_PREF(), MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();
		editor.putInt(name, index);
		// commit writes synchronously, so a getPreferences right after sees the new value.
		editor.commit();
	}

	public int getiComponent() {
		return iComponent;
	}

	public void setiComponent(int iComponent) {
		this.iComponent = iComponent;
	}

	public List<Component> getlComponent() {
		return lComponent;
	}

	public List<RendererAli> getlRendererAli() {
		return lRendererAli;
	}

	public String getDirPath() {
		return dirPath;
	}

	public List<Integer> getliColorSelected() {
		return liColorSelected;
	}

	public void setliColorSelected(List<Integer> liColorSelected) {
		this.liColorSelected = liColorSelected;
	}

	public GallerySet getGallerySet() {
		return gallerySet;
	}

	public DialogSet getDialogSet() {
		return dialogSet;
	}

	public PopupSet getPopupSet() {
		return popupSet;
	}

	/**
	 * Both getPreferences and setPreferences use this file name, so they share one store.
	 */
	public String getSETTING_PREF() {
		return "SETTING_Pref";
	}

	public List<Component> getlCompForReordinal() {
		if (lCompForReordinal == null) {
			lCompForReordinal = new ArrayList<Component>();
		}
		return lCompForReordinal;
	}

	public void glDrawCompForReordinal(GL10 gl) {
		if (lCompForReordinal == null || lCompForReordinal.size() == 0) {
			return;
		}

		// Every component is drawn with the CSG and material lists of the model (a brick below the
		// main one has none of its own).
		List<CSG> lCSGs = renderPanel.getComponentMain().getlCSGs();
		List<Material> lMaterials = renderPanel.getComponentMain().getlMaterial();

		// The lock guards the loop only against code that also locks this same list.
		synchronized (lCompForReordinal) {
			for (Component comp : lCompForReordinal) {
				comp.glDrawLite(gl, lCSGs, lMaterials, renderPanel, true);
			}
		}
	}
}
