/*
 * Drives the workspace activity under Robolectric the way a user would, then checks the model that
 * results. start builds the activity and waits until GlStandIn counts a first frame; click, tap
 * and drag then feed gallery clicks and touch events, and advance the main looper so posted work
 * and gesture timeouts run. screen projects a brick-local point through the component's world
 * matrix and the camera's view and projection into view pixels, so touches land where an OL or
 * centre is drawn. Each test then reads the picked component and OL, the IOL_Component slots,
 * world origins and material lists from the current RenderPanel.
 */
package com.obroza.amusingbrick0921;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.Gallery;

import com.obroza.amusingbrick0921.component.Camera;
import com.obroza.amusingbrick0921.component.Component;
import com.obroza.amusingbrick0921.component.OL_Component;
import com.obroza.amusingbrick0921.global.Constant;
import com.obroza.amusingbrick0921.shape.basic.Brick;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.OutputStream;
import java.io.Writer;
import java.time.Duration;
import java.util.Arrays;
import java.util.List;

import standin.GlStandIn;
import standin.ShadowGLSurfaceViewStandIn;

/**
 * Picking, joining and dragging in the workspace as a user does them: taps and drags on the GL
 * view go through the activity's onTouch and its gesture detector, bricks and works come from
 * clicks on the galleries. Touches are aimed where the GL view shows a point.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w480dp-h800dp")
public class PickAssemblyTest {

	/** Gallery positions (all bricks are shown on a first run). */
	private static final int TABLET = 0, BRICK_2X1 = 1, BRICK_2X2 = 2, BRICK_1X1 = 6, BRICK_3X1 = 14, BRICK_4X1 = 18;

	/**
	 * Built by start; every helper reaches the current RenderPanel through it, so start must run
	 * before any of them.
	 */
	private ActivityObroza obroza;
	/**
	 * Wall-clock time of the last gallery click; it is zero before the first click, so that click
	 * never waits.
	 */
	private long lastClick;

	@Before
	public void setUp() {
		// These flags are static and survive from one test to the next in the same JVM, and some
		// tests set them, so both are cleared before the activity is built.
		Constant.IS_RESTACK = false;
		Constant.IS_REORDINAL = false;
		// The clipboard is static too, so each test starts without a component left on it.
		RenderPanel.setClipBoardComponent(null);
	}

	@After
	public void noRendererError() {
		// A renderer error recorded by ShadowGLSurfaceViewStandIn during the test fails it here,
		// even when every assertion passed.
		assertNull(ShadowGLSurfaceViewStandIn.rendererError());
	}

	/** The workspace, once its GL view shows (a user sees it before touching anything). */
	private void start() throws InterruptedException {
		obroza = Robolectric.buildActivity(ActivityObroza.class).setup().get();
		// Runs what setup posted to the main looper without advancing the clock.
		idle(0);
		// Frames are drawn on another thread, so this sleeps in real time; after about five
		// seconds (100 x 50 ms) it goes on without failing.
		for (int i = 0; i < 100 && GlStandIn.frames() == 0; i++)
			Thread.sleep(50);
	}

	private static void idle(long millis) {
		// Robolectric's paused main looper runs only what falls due within millis of virtual time;
		// idle(0) runs only what is already due.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
	}

	/** Waits until the GL view has drawn a few more frames. */
	private static void shown() throws InterruptedException {
		// Three more frames than now are awaited, for at most about 2 s (100 x 20 ms); a recorded
		// renderer error stops the wait early, and the @After check then reports it.
		int frames = GlStandIn.frames() + 3;
		for (int i = 0; i < 100 && GlStandIn.frames() < frames && ShadowGLSurfaceViewStandIn.rendererError() == null; i++)
			Thread.sleep(20);
	}

	private RenderPanel panel() {
		// The renderer at the activity's current component index; its panel holds the main
		// component, the pick state and the GL view.
		return obroza.getlRendererAli().get(obroza.getiComponent()).getRenderPanel();
	}

	private Component main() {
		return panel().getComponentMain();
	}

	private View glView() {
		return panel().getGlView();
	}

	/** A click on a gallery item, past the galleries' one-second guard (on the wall clock). */
	private void click(int galleryId, int position) throws InterruptedException {
		// Example: a click 300 ms after the last one sleeps 1100 - 300 = 800 ms, which leaves 100
		// ms beyond the one-second guard.
		long wait = lastClick + 1100 - System.currentTimeMillis();
		if (wait > 0)
			Thread.sleep(wait);
		((Gallery) obroza.findViewById(galleryId)).performItemClick(null, position, position);
		lastClick = System.currentTimeMillis();
		// Runs the handlers the click posted before the test looks at the model.
		idle(0);
	}

	private static int bricks(Component comp) {
		// Only slot 2 of what computeBrickLayer fills is read; the tests compare it with the
		// number of bricks joined.
		int[] brickLayer = new int[3];
		comp.computeBrickLayer(brickLayer);
		return brickLayer[2];
	}

	/** Where the GL view shows the point local of comp's brick. */
	private float[] screen(Component comp, double[] local) {
		Camera camera = main().getCamera();
		// Row-vector order: world, then view, then projection, so the point multiplies m from the
		// left and the translation sits in m[12..15].
		double[] m = comp.getGiveWorld().Multiply(camera.getView().Multiply(camera.getProjection())).getM();
		double[] clip = new double[4];
		for (int i = 0; i < 4; i++)
			clip[i] = local[0] * m[i] + local[1] * m[4 + i] + local[2] * m[8 + i] + m[12 + i];
		View view = glView();
		// Perspective divide, then x maps from [-1, 1] to [0, width] and y is flipped because view
		// y grows downward; for example, ndc (0, 0) lands at (width/2, height/2).
		return new float[] { (float) ((1 + clip[0] / clip[3]) * view.getWidth() / 2),
				(float) ((1 - clip[1] / clip[3]) * view.getHeight() / 2) };
	}

	private float[] centreOf(Component comp) {
		return screen(comp, brick(comp).center());
	}

	private float[] olOf(Component comp, int iOL) {
		return screen(comp, brick(comp).getlOL().get(iOL).getShift());
	}

	private Brick brick(Component comp) {
		// A component holds only an index; the bricks themselves sit in the main component's CSG
		// list.
		return (Brick) main().getlCSGs().get(comp.getCsgIndex()).getPrimeShape();
	}

	private static MotionEvent event(long down, long at, int action, float[] xy) {
		// Single pointer at xy with meta state 0; one gesture keeps the same down time, so the
		// detector reads its events together.
		return MotionEvent.obtain(down, at, action, xy[0], xy[1], 0);
	}

	/** A finger down and up, then the time the gesture detector waits for a second tap. */
	private void tap(float[] xy) {
		long t = SystemClock.uptimeMillis();
		glView().dispatchTouchEvent(event(t, t, MotionEvent.ACTION_DOWN, xy));
		glView().dispatchTouchEvent(event(t, t + 50, MotionEvent.ACTION_UP, xy));
		// Idling past the double-tap timeout lets the detector confirm a single tap, so two taps
		// in a row are not read as a double tap.
		idle(ViewConfiguration.getDoubleTapTimeout() + 50);
	}

	/** A finger down at from, moved in steps to to, and up there. */
	private void drag(float[] from, float[] to) {
		long t = SystemClock.uptimeMillis();
		View view = glView();
		view.dispatchTouchEvent(event(t, t, MotionEvent.ACTION_DOWN, from));
		// Ten moves 20 ms apart, each a tenth of the way, so the path passes over the OLs in
		// between; the drag that stops short relies on this.
		int steps = 10;
		for (int i = 1; i <= steps; i++) {
			float[] xy = { from[0] + (to[0] - from[0]) * i / steps, from[1] + (to[1] - from[1]) * i / steps };
			view.dispatchTouchEvent(event(t, t + 20 * i, MotionEvent.ACTION_MOVE, xy));
		}
		// The finger lifts 20 ms after the last move, at the target.
		view.dispatchTouchEvent(event(t, t + 20 * steps + 20, MotionEvent.ACTION_UP, to));
		idle(ViewConfiguration.getDoubleTapTimeout() + 50);
	}

	/** The index of the picked OL on its brick, or -1. */
	private int pickedOL(Component comp) {
		OL_Component olc = panel().getPick().getPickingOL();
		// Also -1 when the picked OL belongs to another component; getOLIndex finds the index
		// through the model's CSG list.
		return olc == null || olc.getComponent() != comp ? -1 : olc.getOLIndex(main().getlCSGs());
	}

	private static double[] origin(Component comp) {
		// The translation row of the world matrix gives the component's origin in world space.
		double[] m = comp.getGiveWorld().getM();
		return new double[] { m[12], m[13], m[14] };
	}

	private boolean isFree(Component comp, int iOL) {
		// Asks the panel's space whether the OL, placed by the component's world matrix, can still
		// be picked; the tests read false as taken.
		return panel().getSpace().isOLPickable(brick(comp).getlOL().get(iOL), comp.getGiveWorld());
	}

	private static void assertArrayEquals(double[] expected, double[] actual) {
		// Origins come out of matrix products, so they are compared within 1e-9 rather than
		// exactly.
		org.junit.Assert.assertArrayEquals(expected, actual, 1e-9);
	}

	private static String csg(int x, int y) {
		// XML for one brick CSG, x by y and one unit long, used in a hand-written works file.
		return "<CSG><primeShape unit=\"CM\" cut=\"Raw\"><brick xWidth=\"" + x + "\" yHeight=\"" + y
				+ "\" zLength=\"1\"/></primeShape></CSG>";
	}

	/** A 2x2 brick as a new model, with a 1x1 joined on its top OL 4, which is then picked. */
	private Component twoBricks() throws Exception {
		click(R.id.galleryBrick, BRICK_2X2);
		tap(olOf(main(), 4));
		click(R.id.galleryBrick, BRICK_1X1);
		// The slot of the base's OL 4 now holds the 1x1, which the join leaves picked.
		return main().getlIOL_Component().get(4).getComponent();
	}

	@Test
	public void aTapOnAFreeOLPicksItAndASecondTapLetsItGo() throws Exception {
		start();
		click(R.id.galleryBrick, BRICK_2X2);
		Component base = main();

		tap(olOf(base, 7));
		assertEquals(7, pickedOL(base));
		assertTrue(panel().isOLpicked());
		// The pick and the single surface hold the same OL_Component, so the OL shown as picked is
		// the one picked.
		assertSame(panel().getPick().getPickingOL(), panel().getSingleSurface().pickedOL);

		// A second tap on the same OL releases it instead of picking it again.
		tap(olOf(base, 7));
		assertFalse(panel().isOLpicked());
		assertNull(panel().getSingleSurface().pickedOL);
	}

	@Test
	public void aTapWhereAFarOLOfALargeBrickShowsPicksThatOL() throws Exception {
		start();
		click(R.id.galleryBrick, TABLET);
		Component tablet = main();

		// top OL 276 lies at (0.5, 11.5, 0.6), far from the tablet's origin
		tap(olOf(tablet, 276));
		// An OL far from the origin checks that the tap resolves to that exact OL, not to a
		// neighbour.
		assertEquals(276, pickedOL(tablet));
	}

	@Test
	public void aTapOnABrickPicksItAndATapOnNothingPicksNothing() throws Exception {
		start();
		Component child = twoBricks();
		assertSame(child, panel().getComponentPicked());

		// Tapping the base picks it and drops any picked OL.
		tap(centreOf(main()));
		assertSame(main(), panel().getComponentPicked());
		assertSame(main(), panel().getComponentPickedOrMain());
		assertFalse(panel().isOLpicked());

		tap(centreOf(child));
		assertSame(child, panel().getComponentPicked());
		OL_Component olPicked = panel().getPick().getPickingOL();

		// (5, 5) lies near the top-left corner, where no brick shows, so the picked brick and OL
		// stay as they were.
		tap(new float[] { 5, 5 });
		assertSame(child, panel().getComponentPicked());
		assertSame(olPicked, panel().getPick().getPickingOL());
	}

	@Test
	public void aGalleryBrickIsJoinedAtThePickedOL() throws Exception {
		start();
		click(R.id.galleryBrick, BRICK_2X2);
		Component base = main();
		tap(olOf(base, 5));
		assertTrue(isFree(base, 5));

		// Because OL 5 is picked, the gallery brick joins there instead of starting a new model.
		click(R.id.galleryBrick, BRICK_2X1);

		Component joined = base.getlIOL_Component().get(5).getComponent();
		assertNotNull(joined);
		assertEquals(2, bricks(base));
		assertSame(base, joined.getParentComponent());
		assertEquals(5, joined.getAOLIndex());
		// its bottom OL 0 (0.5, 0.5, 0) sits on the base's top OL 5 (1.5, 0.5, 0.6)
		assertArrayEquals(new double[] { 1.0, 0, 0.6 }, origin(joined));
		assertFalse(isFree(base, 5));
		assertFalse(isFree(joined, 0));
		assertTrue(isFree(joined, 3));
		// one list of bricks and of materials, in the model
		assertEquals(2, base.getlCSGs().size());
		assertEquals(1, base.getlMaterial().size());
		// The joined component keeps no list of its own and reaches its brick by csgIndex into the
		// model's list.
		assertNull(joined.getlCSGs());
		assertEquals(2, ((Brick) base.getlCSGs().get(joined.getCsgIndex()).getPrimeShape()).getX());
		// Pick order is the model first, then its children in the order they were joined.
		assertEquals(Arrays.asList(base, joined), panel().getPick().getlComponentForPick());
		assertSame(joined, panel().getComponentPicked());
		assertFalse(panel().isOLpicked());
		// Ordinals count from 1 at the root, so the first joined brick is 2.
		assertEquals(2, joined.getOrdinal());
	}

	@Test
	public void aBrickJoinedOnABottomOLHangsBelowGivingThroughItsTop() throws Exception {
		start();
		click(R.id.galleryBrick, BRICK_2X2);
		Component base = main();
		// The camera looks from above, so the bottom OL 0 is picked as a tap from below would.
		List<OL_Component> lOLC = panel().getPick().getlOL_Components();
		for (int i = 0; i < lOLC.size(); i++)
			panel().getPick().getLbOConTopLayerPicked().set(i, lOLC.get(i).getOLIndex(base.getlCSGs()) == 0);

		click(R.id.galleryBrick, BRICK_1X1);

		Component below = base.getlIOL_Component().get(0).getComponent();
		assertNotNull(below);
		// Hanging below, it gives through its top OL 1, not its bottom OL 0.
		assertEquals(1, below.getGolIndex());
		// its top OL (0.5, 0.5, 0.6) on the base's bottom OL (0.5, 0.5, 0)
		assertArrayEquals(new double[] { 0, 0, -0.6 }, origin(below));
	}

	@Test
	public void aWorkFromTheWorksGalleryIsPastedWhole() throws Exception {
		// The files are written before start, so the works gallery finds them when the activity is
		// built.
		File works = new File(Environment.getExternalStorageDirectory(), "AmusingBricks/works");
		works.mkdirs();
		try (Writer writer = new FileWriter(new File(works, "pair.xml"))) {
			// A 2x1 root with a 1x1 joined on its OL 2, and one material whose red is 230.
			writer.write("<root v0921=\"1\"><component matID=\"0\" ordinal=\"1\">" + csg(2, 1) + csg(1, 1)
					+ "<IOL_Component iOL=\"2\"><component matID=\"0\" csgIndex=\"1\" golIndex=\"0\" AOLIndex=\"2\" ordinal=\"2\"/></IOL_Component>"
					+ "</component><materialList><material name=\"m\" kind=\"PP\" bCoated=\"false\">"
					+ "<genuineColor r=\"230\" g=\"0\" b=\"18\" a=\"255\"/></material></materialList></root>");
		}
		try (OutputStream out = new FileOutputStream(new File(works, "pair.png"))) {
			// An 8x8 blank PNG beside the XML, with the same base name.
			Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		start();
		click(R.id.galleryBrick, BRICK_2X2);
		Component base = main();
		tap(olOf(base, 7));

		// Because OL 7 is picked, the work is pasted there.
		click(R.id.galleryWorks, 0);
		// The paste completes asynchronously, so the test polls for up to about 5 s and runs
		// looper work on each pass.
		for (int i = 0; i < 100 && base.getlIOL_Component().get(7).getComponent() == null; i++) {
			Thread.sleep(50);
			idle(0);
		}

		Component pair = base.getlIOL_Component().get(7).getComponent();
		assertNotNull(pair);
		Component top = pair.getlIOL_Component().get(2).getComponent();
		assertNotNull(top);
		assertEquals(3, bricks(base));
		// the 2x1 on (1.5, 1.5, 0.6), the 1x1 on the 2x1's top OL 2 (0.5, 0.5, 0.6)
		assertArrayEquals(new double[] { 1.0, 1.0, 0.6 }, origin(pair));
		assertArrayEquals(new double[] { 1.0, 1.0, 1.2 }, origin(top));
		assertEquals(3, base.getlCSGs().size());
		// The work's material is appended to the model's list, which held one before.
		assertEquals(2, base.getlMaterial().size());
		assertEquals(230, base.getlMaterial().get(top.getMaterialIndex()).getGenuineColor().getRed());
		assertFalse(isFree(pair, 2));
		// The pasted bricks are numbered after the base's ordinal 1.
		assertEquals(Arrays.asList(2, 3), Arrays.asList(pair.getOrdinal(), top.getOrdinal()));
	}

	@Test
	public void aBrickThatWouldTakeTakenSpaceIsRefused() throws Exception {
		start();
		click(R.id.galleryBrick, BRICK_3X1);
		Component base = main();
		tap(olOf(base, 5));
		click(R.id.galleryBrick, BRICK_1X1);
		// The join left the 1x1 picked, so OL 4 is picked again by a tap.
		tap(olOf(base, 4));
		assertEquals(4, pickedOL(base));

		// a 2x1 on top OL 4 would reach over the 1x1 on top OL 5
		click(R.id.galleryBrick, BRICK_2X1);

		assertEquals(2, bricks(base));
		assertNull(base.getlIOL_Component().get(4).getComponent());
		assertEquals(2, base.getlCSGs().size());
		// Refused for taken space, the click shows the msg14 toast and leaves OL 4 picked.
		assertEquals(obroza.getString(R.string.msg14), ShadowToast.getTextOfLatestToast());
		assertEquals(4, pickedOL(base));
	}

	@Test
	public void aModelPastTheLayerLimitIsRefused() throws Exception {
		start();
		Component child = twoBricks();
		tap(olOf(child, 1));
		assertEquals(1, pickedOL(child));
		int limit = Constant.TOTAL_LAYER_LIMIT;
		// A limit of 2 admits the two layers already there but not a third; the finally restores
		// the static limit even if the click throws.
		Constant.TOTAL_LAYER_LIMIT = 2;
		try {
			click(R.id.galleryBrick, BRICK_1X1);
		} finally {
			Constant.TOTAL_LAYER_LIMIT = limit;
		}

		assertEquals(2, bricks(main()));
		assertNull(child.getlIOL_Component().get(1).getComponent());
		// This refusal shows msg21, not the taken-space toast.
		assertEquals(obroza.getString(R.string.msg21), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void aPickedBrickDraggedOverAFreeOLMovesThere() throws Exception {
		start();
		Component child = twoBricks();
		Component base = main();

		// The drag starts on the picked child and ends over the base's free OL 7.
		drag(centreOf(child), olOf(base, 7));

		assertNull(base.getlIOL_Component().get(4).getComponent());
		assertSame(child, base.getlIOL_Component().get(7).getComponent());
		assertEquals(7, child.getAOLIndex());
		// OL 7 at (1.5, 1.5, 0.6) minus the 1x1's bottom OL at (0.5, 0.5, 0).
		assertArrayEquals(new double[] { 1.0, 1.0, 0.6 }, origin(child));
		assertTrue(isFree(base, 4));
		assertFalse(isFree(base, 7));
		// isMoving stays set after the finger lifts.
		assertTrue(panel().isMoving);

		// the next touch ends the drag
		tap(new float[] { 5, 5 });
		assertFalse(panel().isMoving);
	}

	@Test
	public void aDraggedBrickGivesThroughTheOLUnderTheStudHeldAndStopsShortOfTakenSpace() throws Exception {
		start();
		click(R.id.galleryBrick, BRICK_4X1);
		Component base = main();
		tap(olOf(base, 7));
		click(R.id.galleryBrick, BRICK_1X1);
		tap(olOf(base, 4));
		click(R.id.galleryBrick, BRICK_2X1);
		// Each join leaves the new brick picked, so upper is the picked brick for the drags.
		Component upper = base.getlIOL_Component().get(4).getComponent();
		assertSame(upper, panel().getComponentPicked());

		// Held by its top OL 2 it gives through its bottom OL 0: on the way it fits on OL 5, on
		// OL 6 it would reach over the 1x1 on OL 7, so it stops on OL 5.
		drag(olOf(upper, 2), olOf(base, 6));
		assertNull(base.getlIOL_Component().get(4).getComponent());
		assertSame(upper, base.getlIOL_Component().get(5).getComponent());
		assertNull(base.getlIOL_Component().get(6).getComponent());
		assertEquals(0, upper.getGolIndex());
		// OL 5 at (1.5, 0.5, 0.6) minus OL 0 at (0.5, 0.5, 0).
		assertArrayEquals(new double[] { 1.0, 0, 0.6 }, origin(upper));

		// held by its top OL 3 it gives through its bottom OL 1 and fits on OL 6
		drag(olOf(upper, 3), olOf(base, 6));
		assertNull(base.getlIOL_Component().get(5).getComponent());
		assertSame(upper, base.getlIOL_Component().get(6).getComponent());
		assertEquals(1, upper.getGolIndex());
		// Same origin as on OL 5: the target lies one OL further along and the brick now gives
		// through an OL one further along too, so the offsets cancel.
		assertArrayEquals(new double[] { 1.0, 0, 0.6 }, origin(upper));
	}

	@Test
	public void inReorderModeATapAddsTheBrickToTheManualOrder() throws Exception {
		start();
		Component child = twoBricks();
		Component base = main();
		// the flag the reorder mode sets (no code in the app sets it yet)
		Constant.IS_REORDINAL = true;
		try {
			tap(centreOf(child));
			// Lets the GL view draw frames before the next tap.
			shown();
			tap(centreOf(base));
			// A second tap on child does not add it again, so the order stays child, base.
			tap(centreOf(child));
			shown();
		} finally {
			Constant.IS_REORDINAL = false;
		}

		assertEquals(Arrays.asList(child, base), obroza.getlCompForReordinal());
		// Ordinals follow the manual order, counting from 1.
		assertEquals(Arrays.asList(1, 2), Arrays.asList(child.getOrdinal(), base.getOrdinal()));
	}
}
