/*
 * Robolectric tests of the workspace's editing controls on a fixed three-brick model. setUp builds
 * ActivityObroza. open writes MODEL, with any extra joints, to a file and hands the parsed
 * Component tree to the gallery set. pick and pickOL then set the picker's state directly instead
 * of tapping the GL view. Buttons are driven by dispatched touch events and menu items through
 * onOptionsItemSelected. Assertions read the tree, world matrices, the static clipboard and button
 * array, popups and the SoundPool shadow. The @After check then fails any test in which the GL
 * renderer recorded an error.
 */
package com.obroza.amusingbrick0921;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.media.SoundPool;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.Gallery;
import android.widget.ImageButton;
import android.widget.ListPopupWindow;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.obroza.amusingbrick0921.component.Camera;
import com.obroza.amusingbrick0921.component.Component;
import com.obroza.amusingbrick0921.component.OL_Component;
import com.obroza.amusingbrick0921.drawEntity.GltMath;
import com.obroza.amusingbrick0921.global.Constant;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileWriter;
import java.io.Writer;
import java.time.Duration;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import library.Matrix;
import standin.ShadowGLSurfaceViewStandIn;

/**
 * The six buttons under the GL view, the mode popup, double tap, the editing items of the options
 * menu and the context menu, in the workspace. Taps go to the views, so they pass through the
 * activity's onTouch and its gesture detector.
 */
@RunWith(RobolectricTestRunner.class)
public class ButtonsEditTest {

	/** A 4x2 brick; on its top OL 9 a 2x1 (upper); on the upper's top OL 2 a 1x1 (top). */
	private static final String MODEL = "<root v0921=\"1\"><component matID=\"0\">"
			+ csg(4, 2) + csg(2, 1) + csg(1, 1)
			+ "<IOL_Component iOL=\"9\"><component matID=\"0\" csgIndex=\"1\" golIndex=\"0\" AOLIndex=\"9\">"
			+ "<IOL_Component iOL=\"2\"><component matID=\"0\" csgIndex=\"2\" golIndex=\"0\" AOLIndex=\"2\"/></IOL_Component>"
			+ "</component></IOL_Component>%s</component>"
			+ "<materialList><material name=\"m\" kind=\"PP\" bCoated=\"false\"><genuineColor r=\"230\" g=\"0\" b=\"18\" a=\"255\"/></material></materialList></root>";
	/** A 1x1 on the 4x2's top OL 13, where the upper turns to when twisted. */
	private static final String BLOCKER = "<IOL_Component iOL=\"13\"><component matID=\"0\" csgIndex=\"2\" golIndex=\"0\" AOLIndex=\"13\"/></IOL_Component>";

	private ActivityObroza obroza;
	/**
	 * Set only by open, so it stays null in tests that never open the model; those reach the panel
	 * through panel() instead.
	 */
	private RenderPanel panel;
	/**
	 * The three bricks of MODEL, bound by open through the joints at the root's OL 9 and the
	 * upper's OL 2; null until open runs, and compared by identity with what the workspace edits.
	 */
	private Component root, upper, top;

	/**
	 * Builds one CSG entry for an x by y brick of z length 1. MODEL lists csg(4, 2), csg(2, 1) and
	 * csg(1, 1) in that order, so csgIndex 0, 1 and 2 name the 4x2, the 2x1 and the 1x1.
	 */
	private static String csg(int x, int y) {
		return "<CSG><primeShape unit=\"CM\" cut=\"Raw\"><brick xWidth=\"" + x + "\" yHeight=\"" + y
				+ "\" zLength=\"1\"/></primeShape></CSG>";
	}

	@Before
	public void setUp() {
		// Constant and RenderPanel keep static state that outlives an activity, so the restack
		// flags and the clipboard are reset before each test, or one test's edits would leak into
		// the next.
		Constant.IS_RESTACK = false;
		Constant.IS_REORDINAL = false;
		RenderPanel.setClipBoardComponent(null);
		// Sound on, so SoundPlayer plays its effects and played can see them; commit writes
		// synchronously, so the activity built next already reads the value.
		RuntimeEnvironment.getApplication().getSharedPreferences("SETTING_Pref", 0).edit()
				.putInt("soundIndex", 1).commit();
		// setup runs the lifecycle up to a visible, resumed activity; idle then runs whatever
		// those steps posted on the main looper.
		obroza = Robolectric.buildActivity(ActivityObroza.class).setup().get();
		idle();
	}

	/**
	 * Runs after every test, so an error on the GL thread during any edit fails that test even
	 * when its own assertions passed.
	 */
	@After
	public void glThreadLivedThroughTheEdits() {
		assertNull(ShadowGLSurfaceViewStandIn.rendererError());
	}

	private static void idle() {
		// Runs every task already due on the main looper without moving its clock; delayed gesture
		// messages need idleFor, as tap uses.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Opens the model as the works gallery does once the file is read. */
	private void open(String more) throws Exception {
		// The same cache file is overwritten on every call, so each test parses only its own
		// model; the format fills %s with more, for example BLOCKER or an empty string.
		File file = new File(obroza.getCacheDir(), "model.xml");
		try (Writer writer = new FileWriter(file)) {
			writer.write(String.format(MODEL, more));
		}
		// Parsing gives a fresh Component tree whose root holds the CSG list that the csgIndex
		// values refer to.
		root = FileAli.readXml(file);
		// the worlds at once (the app leaves them to a thread)
		root.recursiveCalculateWorld(new Matrix(), true, true, root.getlCSGs());
		// Hands the tree to the workspace at the current index. The panel is looked up only after
		// idle has let the posted work run, since it is reached through the renderer at that
		// index.
		obroza.getGallerySet().updatelComponent(root, obroza.getiComponent());
		idle();
		panel = obroza.getlRendererAli().get(obroza.getiComponent()).getRenderPanel();
		// Fetched through the joints written in MODEL, so these are the same objects the buttons
		// edit.
		upper = root.getlIOL_Component().get(9).getComponent();
		top = upper.getlIOL_Component().get(2).getComponent();
	}

	/** The picked brick, as a tap on it leaves it. */
	private void pick(Component comp) {
		// Setting both the picked and the to-pick brick skips the GL hit test and leaves the state
		// a finished tap would.
		panel.getPick().setCompPicked(comp);
		panel.getPick().setCompToPick(comp);
	}

	/** The picked OL of a brick, as a tap on it leaves it. */
	private void pickOL(Component comp, int iOL) {
		pick(comp);
		// Walks the picker's OL list for the entry that belongs to comp and whose index, resolved
		// against the root's CSG list, equals iOL. It sets the flag at that same position and
		// makes the entry the single surface's picked OL, so the flag list and the OL list must
		// stay index-aligned.
		List<OL_Component> lOLC = panel.getPick().getlOL_Components();
		for (int i = 0; i < lOLC.size(); i++) {
			if (lOLC.get(i).getComponent() == comp && lOLC.get(i).getOLIndex(root.getlCSGs()) == iOL) {
				panel.getPick().getLbOConTopLayerPicked().set(i, true);
				panel.getSingleSurface().pickedOL = lOLC.get(i);
				return;
			}
		}
		// Reached only when no entry matched, for example an OL that already holds a brick; the
		// test then stops with that OL in the message.
		fail("OL " + iOL + " is not free");
	}

	private static MotionEvent event(long down, long at, int action) {
		// Every event lands at (5, 5) with no meta state; down time and event time are separate so
		// the events of one gesture can share a down time.
		return MotionEvent.obtain(down, at, action, 5, 5, 0);
	}

	/** A finger down and up on the view, then the time the gesture detector waits for a second tap. */
	private static void tap(View view) {
		// The up comes 50 ms after the down. The looper clock then moves past the double-tap
		// timeout, e.g. 300 + 50 = 350 ms with the default timeout, so the detector's delayed
		// single-tap confirmation fires before the test reads any state.
		long t = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(event(t, t, MotionEvent.ACTION_DOWN));
		view.dispatchTouchEvent(event(t, t + 50, MotionEvent.ACTION_UP));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ViewConfiguration.getDoubleTapTimeout() + 50));
	}

	private static void tapButton(int index) {
		// Indexes the static button array; as these tests use it, 0 is colour, 1 cut, 2 paste, 3
		// shift, 4 twist and 5 mode.
		tap(RenderPanel.getlImageButton()[index]);
	}

	private static boolean played(int rawId) {
		// SoundPlayer keeps its pool in a private static field, so reflection fetches it and the
		// Robolectric shadow reports whether that raw resource id was played.
		SoundPool pool = ReflectionHelpers.getStaticField(SoundPlayer.class, "soundPool");
		return shadowOf(pool).wasResourcePlayed(rawId);
	}

	private static int backgroundOf(ImageButton button) {
		// The shadow keeps the resource id the background drawable was created from, which is how
		// button images are compared.
		return shadowOf(button.getBackground()).getCreatedFromResId();
	}

	private static double[] world(Component comp) {
		// Cloned so the snapshot stays fixed whatever later happens to the matrix, which the
		// nothing-moved comparisons depend on.
		return comp.getGiveWorld().getM().clone();
	}

	private static double[] origin(Component comp) {
		// In OpenGL's column-major 4x4 layout, elements 12, 13 and 14 are the translation, that is
		// where the brick's own origin lies in the model.
		double[] m = comp.getGiveWorld().getM();
		return new double[] { m[12], m[13], m[14] };
	}

	/** Where a point of the brick, given in its own frame, is in the model. */
	private static double[] at(Component comp, double x, double y) {
		// The point gets w = 1 so the matrix's translation applies as well as its rotation.
		return GltMath.vectorCrossMatrix(new double[] { x, y, 0, 1 }, comp.getGiveWorld().getM());
	}

	@Test
	public void colourButtonOpensTheColourPopupAndTheChosenColourRecoloursThePickedBrick() throws Exception {
		open("");
		pick(upper);

		tapButton(0);
		PopupWindow pop = obroza.getPopupSet().getPop();
		assertTrue(pop.isShowing());
		Gallery colours = (Gallery) pop.getContentView().findViewById(R.id.gallery);
		// Position 4 chooses the fifth colour of the gallery. The choice is kept in the static
		// COLOR_IMG_ID, which both the button image and the picked brick's active colour must then
		// follow, while the root keeps the red value 230 from the model's material.
		colours.performItemClick(null, 4, 4);

		assertEquals(Constant.COLOR_IMG_ID, backgroundOf(RenderPanel.getlImageButton()[0]));
		assertEquals(Constant.COLOR_IMG_ID, upper.activeColor(root.getlMaterial()).getImgId());
		// the other bricks keep theirs
		assertEquals(230, root.activeColor(root.getlMaterial()).getRed());
		// a workspace opened again shows the kept colour on its button
		Robolectric.buildActivity(ActivityObroza.class).setup();
		assertEquals(Constant.COLOR_IMG_ID, backgroundOf(RenderPanel.getlImageButton()[0]));
	}

	@Test
	public void cutTakesThePickedBrickAndWhatHangsOnItIntoTheClipboard() throws Exception {
		open("");
		pick(upper);

		tapButton(1);

		// The clipboard holds upper itself, not a copy; the root's OL 9 is emptied while upper
		// still carries top.
		assertSame(upper, RenderPanel.getClipBoardComponent());
		assertNull(root.getlIOL_Component().get(9).getComponent());
		assertSame(top, upper.getlIOL_Component().get(2).getComponent());
		// each keeps the bricks it uses: the model its 4x2, the clipboard its 2x1 and 1x1
		assertEquals(1, root.getlCSGs().size());
		assertEquals(2, upper.getlCSGs().size());
		// top's csgIndex is read against upper's own list, and the entry found must have x width
		// 1, the 1x1's.
		assertEquals(1, upper.getlCSGs().get(top.getCsgIndex()).getPrimeShape().getPara()[0], 0);
		// Only the root is left to pick, and the pick falls back to it rather than staying on the
		// removed brick.
		assertEquals(Arrays.asList(root), panel.getPick().getlComponentForPick());
		assertSame(root, panel.getComponentPicked());
		assertTrue(played(R.raw.audio_cut));
	}

	@Test
	public void pasteAttachesACopyOfTheClipboardAtThePickedOL() throws Exception {
		open("");
		pick(upper);
		tapButton(1);
		// The cut has to come first to fill the clipboard; the root's OL 14 is then picked as the
		// place to attach the paste.
		pickOL(root, 14);

		tapButton(2);

		Component pasted = root.getlIOL_Component().get(14).getComponent();
		assertNotNull(pasted);
		// A distinct object that still carries a brick on its OL 2, so the whole hanging subtree
		// was copied.
		assertNotSame(upper, pasted);
		assertNotNull(pasted.getlIOL_Component().get(2).getComponent());
		// The root, the pasted brick and the 1x1 on it make three pickable bricks.
		assertEquals(3, panel.getPick().getlComponentForPick().size());
		// The clipboard is left as it was, so the same content could be pasted again.
		assertSame(upper, RenderPanel.getClipBoardComponent());
		assertTrue(played(R.raw.audio_paste));
	}

	@Test
	public void shiftMovesThePickedBrickToItsNextGivingOL() throws Exception {
		open("");
		pick(upper);

		tapButton(3);

		// it gives through its second bottom OL, so it now stands one unit further left
		assertEquals(1, upper.getGolIndex());
		// top moves with upper and stays 0.6 above it, so the worlds of the whole subtree were
		// recomputed.
		assertArrayEquals(new double[] { 0, 0, 0.6 }, origin(upper), 1e-9);
		assertArrayEquals(new double[] { 0, 0, 1.2 }, origin(top), 1e-9);
		assertTrue(played(R.raw.audio_shift));
	}

	@Test
	public void twistTurnsThePickedBrickAboutItsGivingOL() throws Exception {
		open("");
		pick(upper);

		tapButton(4);

		// The stored angle goes from 0 to 270 after one twist.
		assertEquals(270, upper.getzRotateDeg(), 1e-9);
		// turned about the centre of its giving OL (1.5, 0.5): its second unit now lies at y 1.5
		double[] second = at(upper, 1.5, 0.5);
		assertArrayEquals(new double[] { 1.5, 1.5 }, new double[] { second[0], second[1] }, 1e-9);
		assertTrue(played(R.raw.audio_twist));
	}

	@Test
	public void twistIntoAnotherBrickIsRefused() throws Exception {
		open(BLOCKER);
		pick(upper);
		double[] before = world(upper);

		tapButton(4);

		// Delta 0 asks for exact equality: a refused twist must leave the angle and the matrix
		// untouched and play no sound.
		assertEquals(0, upper.getzRotateDeg(), 0);
		assertArrayEquals(before, world(upper), 0);
		assertFalse(played(R.raw.audio_twist));
	}

	@Test
	public void modeButtonOpensTheModePopupAndEachRowDoesWhatItSays() throws Exception {
		open("");
		ImageButton modeButton = RenderPanel.getlImageButton()[5];
		Camera camera = root.getCamera();

		tapButton(5);
		PopupWindow pop = obroza.getPopupSet().getPop();
		ListView rows = (ListView) pop.getContentView().findViewById(R.id.menulist);
		// Four rows, each a map whose TITLE and PIC entries give the row's string and image.
		assertEquals(4, rows.getAdapter().getCount());
		int[] titles = { R.string.state1, R.string.state2, R.string.state3, R.string.state4 };
		int[] images = { R.drawable.b_pitchspin, R.drawable.b_rollself, R.drawable.b_center, R.drawable.b_sidesway };
		for (int i = 0; i < 4; i++) {
			Map<?, ?> row = (Map<?, ?>) rows.getAdapter().getItem(i);
			assertEquals(obroza.getString(titles[i]), row.get("TITLE"));
			assertEquals(images[i], row.get("PIC"));
		}
		// Row 1 sets the roll mode; the popup closes and the mode button takes that mode's image.
		rows.performItemClick(null, 1, 1);
		assertFalse(pop.isShowing());
		assertEquals(R.drawable.b_rollself, backgroundOf(modeButton));

		// centre: the camera aims at the model again
		float[] target = camera.getvTarget().clone();
		// Moving the focus first shows that the centre row really re-aims the camera rather than
		// leaving the target alone.
		camera.focus(new double[] { 9, 9, 9 });
		tapButton(5);
		((ListView) obroza.getPopupSet().getPop().getContentView().findViewById(R.id.menulist)).performItemClick(null, 2, 2);
		assertArrayEquals(target, camera.getvTarget(), 1e-5f);
		// Centring changes only the camera, so the button still shows the roll mode.
		assertEquals(R.drawable.b_rollself, backgroundOf(modeButton));

		// sideways: the mode, and the camera turned from straight above
		tapButton(5);
		((ListView) obroza.getPopupSet().getPop().getContentView().findViewById(R.id.menulist)).performItemClick(null, 3, 3);
		assertEquals(R.drawable.b_sidesway, backgroundOf(modeButton));
		// Sideways sets phi and alpha to 0 and thida to -5 degrees, compared in radians as a
		// float.
		assertEquals(0, camera.getPhi(), 0);
		assertEquals(0, camera.getAlpha(), 0);
		assertEquals((float) Math.toRadians(-5), camera.getThida(), 1e-6f);
	}

	@Test
	public void sidewaysOnTheEmptyWorkspaceSetsTheModeOnly() {
		// No model is opened, so root stays null; the sideways row must still switch the mode
		// without a camera to turn.
		tapButton(5);
		((ListView) obroza.getPopupSet().getPop().getContentView().findViewById(R.id.menulist)).performItemClick(null, 3, 3);

		assertEquals(R.drawable.b_sidesway, backgroundOf(RenderPanel.getlImageButton()[5]));
	}

	@Test
	public void doubleTapAndTransferUpperPickTheBrickThePickedOneHangsOn() throws Exception {
		open("");
		pick(top);
		View glView = panel.getGlView();

		// Two down-up pairs 150 ms apart fall inside the double-tap timeout. They go to the GL
		// view, so the activity's onTouch and gesture detector see them, and the double tap picks
		// the brick top hangs on.
		long t = SystemClock.uptimeMillis();
		glView.dispatchTouchEvent(event(t, t, MotionEvent.ACTION_DOWN));
		glView.dispatchTouchEvent(event(t, t + 50, MotionEvent.ACTION_UP));
		glView.dispatchTouchEvent(event(t + 150, t + 150, MotionEvent.ACTION_DOWN));
		glView.dispatchTouchEvent(event(t + 150, t + 200, MotionEvent.ACTION_UP));
		idle();
		assertSame(upper, panel.getComponentPicked());

		// Each transfer moves the pick one level up the tree, here from upper to root.
		obroza.onOptionsItemSelected(new RoboMenuItem(R.id.transfer_upper));
		assertSame(root, panel.getComponentPicked());
		// the main brick hangs on nothing
		obroza.onOptionsItemSelected(new RoboMenuItem(R.id.transfer_upper));
		assertSame(root, panel.getComponentPicked());
	}

	@Test
	public void changeGolMakesThePickedBrickTheMainOneGivingThroughItsPickedOL() throws Exception {
		open("");
		// Snapshots taken before the change; comparing them afterwards shows that re-rooting moved
		// nothing.
		double[] rootWorld = world(root);
		double[] topWorld = world(top);
		// The picked OL 3 of upper is the one it is to give through afterwards.
		pickOL(upper, 3);

		obroza.onOptionsItemSelected(new RoboMenuItem(R.id.change_gol));

		// upper replaces root both in the activity's list at the current index and as the panel's
		// main brick.
		assertSame(upper, obroza.getlComponent().get(obroza.getiComponent()));
		assertSame(upper, panel.getComponentMain());
		assertEquals(3, upper.getGolIndex());
		assertNull(upper.getParentComponent());
		// the old main hangs on the upper's former giving OL, and nothing moved
		assertSame(root, upper.getlIOL_Component().get(0).getComponent());
		// The root now gives through 9, the OL that used to hold upper, so the same joint is kept
		// but read from the other side.
		assertEquals(9, root.getGolIndex());
		assertArrayEquals(rootWorld, world(root), 1e-9);
		assertArrayEquals(topWorld, world(top), 1e-9);
		assertNull(root.getlCSGs());
		// All three bricks are still pickable after the tree was re-rooted.
		assertEquals(3, panel.getPick().getlComponentForPick().size());
	}

	@Test
	public void brickNumberShowsTheBricksLayersAndFacets() throws Exception {
		open("");

		obroza.onOptionsItemSelected(new RoboMenuItem(R.id.brick_number));

		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		// Three bricks stacked one on the next give three layers; 3 × 6 = 18 faces, minus the
		// bottoms of upper and top, gives 16.
		assertEquals(obroza.getString(R.string.brick_number), shadowOf(dialog).getTitle().toString());
		// 18 faces, less the two bottoms that stand fully on a brick
		assertEquals(obroza.getString(R.string.msg_bricks) + " : 3\n" + obroza.getString(R.string.msg_layers)
				+ " : 3\n" + obroza.getString(R.string.msg_facets) + " : 16",
				shadowOf(dialog).getMessage().toString());
	}

	@Test
	public void rotate45TurnsThePickedBrickAndWarns() throws Exception {
		open("");
		pick(upper);

		obroza.onOptionsItemSelected(new RoboMenuItem(R.id.rotate_45_degrees));

		// From 0, a 45-degree step lands on 315, and a toast carries the warning.
		assertEquals(315, upper.getzRotateDeg(), 1e-9);
		assertEquals(obroza.getString(R.string.rotate_45_degrees_warning), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void longPressOnTheGlViewOpensTheContextMenuAndItsItemsAnswer() throws Exception {
		// No model is opened; panel() reaches the panel through the activity because the field is
		// set only by open.
		View glView = panel().getGlView();

		long t = SystemClock.uptimeMillis();
		glView.dispatchTouchEvent(event(t, t, MotionEvent.ACTION_DOWN));
		// Holding the finger down past the long-press timeout, plus 100 ms, lets the view's
		// long-press message fire before the up arrives.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ViewConfiguration.getLongPressTimeout() + 100));
		glView.dispatchTouchEvent(event(t, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP));
		idle();

		// The context menu shows as a ListPopupWindow, which the application shadow records.
		ListPopupWindow menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestListPopupWindow();
		assertTrue(menu.isShowing());
		ListView items = menu.getListView();
		int[] ids = { R.id.cCopy, R.id.cCut, R.id.cPaste };
		String[] messages = new String[3];
		for (int i = 0; i < 3; i++) {
			// Rows must come in copy, cut, paste order. Each id is then sent straight to
			// onContextItemSelected, which answers with a dialog titled Title.
			assertEquals(ids[i], ((MenuItem) items.getAdapter().getItem(i)).getItemId());
			obroza.onContextItemSelected(new RoboMenuItem(ids[i]));
			AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
			assertEquals("Title", shadowOf(dialog).getTitle().toString());
			messages[i] = shadowOf(dialog).getMessage().toString();
		}
		// copy and cut each answer with their own message, paste with the default one
		assertEquals("Default", messages[2]);
		// Three distinct strings among the three messages means no two items share an answer.
		assertEquals(3, new java.util.HashSet<String>(Arrays.asList(messages)).size());

		// Clicking row 1 in the popup itself must reach the same handler as the cut id did, giving
		// cut's message.
		items.performItemClick(items.getAdapter().getView(1, null, items), 1, 1);
		idle();
		assertEquals(messages[1], shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
	}

	/**
	 * Same lookup as in open, usable before or without a model.
	 */
	private RenderPanel panel() {
		return obroza.getlRendererAli().get(obroza.getiComponent()).getRenderPanel();
	}
}
