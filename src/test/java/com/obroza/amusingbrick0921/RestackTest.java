/*
 * Drives the restack from the workspace's options menu and checks it through the camera, the
 * Constant flags and what a recording GL10 receives when the activity and the icon renderer draw.
 * open writes a work built by column, opens it from the works gallery and records each brick in
 * ordinal order with its translation before the restack; placed then compares what the restack
 * draws with the first entries of that list. The Constant flags are static fields that the restack
 * thread also reads, so freshProcess clears them before each test and endRestack raises the stop
 * flags after it. Taps go through the GL view's touch dispatch and are spaced more than a second
 * apart.
 */
package com.obroza.amusingbrick0921;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.Gallery;

import com.obroza.amusingbrick0921.component.Camera;
import com.obroza.amusingbrick0921.component.Component;
import com.obroza.amusingbrick0921.global.Constant;
import com.obroza.amusingbrick0921.global.EnumsMap;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.InputStream;
import java.lang.reflect.Proxy;
import java.nio.FloatBuffer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;
import java.util.function.Consumer;

import javax.microedition.khronos.opengles.GL10;

import standin.ShadowGLSurfaceViewStandIn;

/**
 * The restack (options menu): the model is rebuilt piece by piece in its ordinal order on a
 * temporary slot, with six icons on the GL view (fast back, back, automatic/manual, next, fast
 * next, stop) that are tapped through the activity's gesture path; the Back key stops it. The
 * restack's thread sleeps between its steps, so the tests wait for what the GL view draws.
 */
@RunWith(RobolectricTestRunner.class)
public class RestackTest {

	/**
	 * Indexes into the icon list and into getIconCoord, which holds one x,y pair per icon, so icon
	 * i is at coord[2*i], coord[2*i+1].
	 */
	private static final int FAST_BACK = 0, BACK = 1, MODE = 2, NEXT = 3, FAST_NEXT = 4, STOP = 5;

	private ActivityObroza obroza;
	private Component model;
	/** The bricks of the model in their ordinal order, and where each stands before the restack. */
	private final List<Component> pieces = new ArrayList<Component>();
	/**
	 * Parallel to pieces: places.get(i) is the x,y,z translation of pieces.get(i) before the
	 * restack. It is the expected draw position and also the position the model must return to.
	 */
	private final List<float[]> places = new ArrayList<float[]>();

	@Before
	public void freshProcess() {
		// Each test starts every restack flag from false, whatever a stop or manual state an
		// earlier test left.
		Constant.IS_RESTACK = false;
		Constant.IS_STOP_RESTACK = false;
		Constant.IS_MANUAL_MODE = false;
		Constant.IS_MANUAL_CONTINUE = false;
		Constant.IS_RESET_CAMERA = false;
		Constant.IS_REORDINAL = false;
	}

	@After
	public void endRestack() {
		// a failed test leaves no restack thread running into the next one
		Constant.IS_STOP_RESTACK = true;
		// The manual-continue flag is raised along with the stop flag, for a thread left waiting
		// in manual mode.
		Constant.IS_MANUAL_CONTINUE = true;
		// An error recorded for the GL renderer fails the test here, even when its own assertions
		// passed.
		assertNull(ShadowGLSurfaceViewStandIn.rendererError());
	}

	/**
	 * A work of 1x1 bricks saved in works/: the main brick, one hanging below it when below is
	 * set, and a column of high bricks standing on it; the ordinals go main, below, then up.
	 */
	private static String column(boolean below, int high) throws Exception {
		// Every brick gets a 1x1x1 CSG entry in order, and the main component uses csgIndex 0.
		// With below true and high 2 there are four entries: 0 main, 1 below, 2 and 3 up.
		StringBuilder xml = new StringBuilder("<root>\n<component matID=\"0\" golIndex=\"0\" csgIndex=\"0\">\n");
		int bricks = 1 + (below ? 1 : 0) + high;
		for (int i = 0; i < bricks; i++)
			xml.append("<CSG><primeShape unit=\"CM\" cut=\"Raw\"><brick xWidth=\"1\" yHeight=\"1\" zLength=\"1\"/></primeShape></CSG>\n");
		// csg is the next free CSG index and also the ordinal it writes, so ordinals follow CSG
		// order: below is 1, and the upper bricks start at 2, or at 1 without below.
		int csg = 1;
		if (below)
			xml.append("<IOL_Component iOL=\"0\"><component matID=\"0\" golIndex=\"1\" ordinal=\"1\" AOLIndex=\"0\" csgIndex=\"")
					.append(csg++).append("\"/></IOL_Component>\n");
		// Each upper brick is opened inside the previous one and left open, so they nest into a
		// chain under iOL 1; the next loop closes all of them.
		for (int i = 0; i < high; i++, csg++)
			xml.append("<IOL_Component iOL=\"1\"><component matID=\"0\" golIndex=\"0\" ordinal=\"").append(csg)
					.append("\" AOLIndex=\"1\" csgIndex=\"").append(csg).append("\">\n");
		for (int i = 0; i < high; i++)
			xml.append("</component></IOL_Component>\n");
		xml.append("</component>\n");
		// the colours of a sample work
		String sample = read(R.raw.sample_x_moose);
		// 15 is the length of "</materialList>", so the closing tag is copied along with the list.
		xml.append(sample, sample.indexOf("<materialList>"), sample.indexOf("</materialList>") + 15);
		return xml.append("\n</root>\n").toString();
	}

	private static String read(int rawId) throws Exception {
		try (InputStream in = RuntimeEnvironment.getApplication().getResources().openRawResource(rawId)) {
			return new String(in.readAllBytes(), StandardCharsets.UTF_8);
		}
	}

	/** Saves the work in works/ (with a sample's picture), starts the workspace and opens the work from the works gallery. */
	private void open(String name, String xml) throws Exception {
		File works = new File(Environment.getExternalStorageDirectory(), "AmusingBricks/works");
		works.mkdirs();
		Files.write(new File(works, name + ".xml").toPath(), xml.getBytes(StandardCharsets.UTF_8));
		FileAli.saveRawFile(RuntimeEnvironment.getApplication().getResources().openRawResource(R.raw.sample_p_moose),
				works + "/" + name + ".png");
		// FFnumOfRestack 0 selects the first stored restack speed, which the second test reads
		// back as Constant.FF_NUM 20.
		RuntimeEnvironment.getApplication().getSharedPreferences("SETTING_Pref", Context.MODE_PRIVATE).edit()
				.putInt("FFnumOfRestack", 0).commit();
		obroza = Robolectric.buildActivity(ActivityObroza.class).setup().get();
		// Runs pending main-looper work so the gallery is filled before its first item is clicked.
		idle(0);
		((Gallery) obroza.findViewById(R.id.galleryWorks)).performItemClick(null, 0, 0);
		// Opening completes asynchronously, so slot 0 is polled until it holds a component.
		await(() -> obroza.getlComponent().get(0) != null, 10000);
		model = obroza.getlComponent().get(0);
		pieces.add(model);
		// The sub-bricks are added after the main one; sorting by ordinal gives the order the
		// restack brings them in.
		model.createlComponentForPick(pieces, model.getlCSGs());
		pieces.sort(Comparator.comparingInt(Component::getOrdinal));
		for (Component piece : pieces)
			places.add(place(piece.getGiveWorld().getMf()));
	}

	private static float[] place(float[] world) {
		// Entries 12 to 14 of a column-major 4x4 matrix hold its translation.
		return new float[] { world[12], world[13], world[14] };
	}

	private static void idle(long millis) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
	}

	/** Runs the main looper until the condition holds; false after timeoutMillis. */
	private static boolean await(BooleanSupplier condition, long timeoutMillis) throws InterruptedException {
		// Milliseconds are taken from nanoTime, a monotonic clock. The looper is idled after each
		// sleep so that work posted from other threads runs.
		long end = System.nanoTime() / 1000000 + timeoutMillis;
		while (!condition.getAsBoolean()) {
			if (System.nanoTime() / 1000000 > end)
				return false;
			Thread.sleep(10);
			idle(0);
		}
		return true;
	}

	private RendererAli slot() {
		// The renderer of the slot currently selected by getiComponent; during a restack this is
		// the temporary slot 0.
		return obroza.getlRendererAli().get(obroza.getiComponent());
	}

	/** A GL10 that does nothing but hand the arguments of each call of the named method to calls. */
	private static GL10 recording(String name, Consumer<Object[]> calls) {
		// Every other GL10 call is ignored. Methods returning int get 0, since null cannot be
		// unboxed to a primitive return value; all other methods get null.
		return (GL10) Proxy.newProxyInstance(GL10.class.getClassLoader(), new Class<?>[] { GL10.class },
				(proxy, method, args) -> {
					if (method.getName().equals(name))
						calls.accept(args);
					return method.getReturnType() == int.class ? (Object) 0 : null;
				});
	}

	/** Where the pieces that the restack draws now stand, in drawing order. */
	private List<float[]> drawn() {
		List<float[]> at = new ArrayList<float[]>();
		// Each piece's model matrix passed to glMultMatrixf yields one entry, so the list's length
		// is the number of pieces drawn in this frame.
		obroza.glDrawCompForRestack(recording("glMultMatrixf", args -> {
			// Absolute gets read the buffer without moving its position.
			FloatBuffer m = (FloatBuffer) args[0];
			at.add(new float[] { m.get(12), m.get(13), m.get(14) });
		}));
		return at;
	}

	/** The drawables of the six icons as the GL view draws them now. */
	private List<Integer> icons() {
		// Each glBindTexture's second argument, a texture name, is looked up among the map's
		// values and yields the drawable key it was loaded from. The result is one drawable per
		// icon, in drawing order.
		Map<Integer, Integer> textures = slot().getRenderPanel().getGlView().getTexture().getMapTextureId();
		List<Integer> drawables = new ArrayList<Integer>();
		slot().getRendererDrawIcon().drawIcon(recording("glBindTexture", args -> {
			for (Map.Entry<Integer, Integer> texture : textures.entrySet())
				if (texture.getValue().equals(args[1]))
					drawables.add(texture.getKey());
		}), model);
		return drawables;
	}

	/** The number of pieces drawn when they are the first ones of the model, each in its place; else -1. */
	private int placed() {
		// Any coordinate more than 1e-4 off makes the whole result -1, so a piece still moving in
		// does not count. An empty frame gives 0.
		List<float[]> at = drawn();
		for (int i = 0; i < at.size(); i++) {
			float[] expected = places.get(i);
			for (int k = 0; k < 3; k++)
				if (Math.abs(at.get(i)[k] - expected[k]) > 1e-4)
					return -1;
		}
		return at.size();
	}

	/** Waits until the first count pieces stand in their places, and sees them stay so a while. */
	private void awaitPlaced(int count) throws InterruptedException {
		// The message calls placed() again, so a failure shows the count actually seen.
		assertTrue("placed " + placed() + ", not " + count, await(() -> placed() == count, 8000));
		// The pause and the second check reject a count that is only passed through. In manual
		// mode, for example, count must not move on to count+1 without a tap.
		Thread.sleep(200);
		assertEquals(count, placed());
	}

	/** Waits until the pieces in their places stay the same for longer than the restack takes to bring one. */
	private int awaitSteady() throws InterruptedException {
		// since restarts whenever the count changes. A positive count unchanged for 1.2 s is
		// steady; 0 and -1, seen while nothing or a moving piece is drawn, never are.
		int count = -1;
		long since = 0;
		// Polls every 10 ms for at most 10 s.
		for (long end = System.nanoTime() + 10000000000L; System.nanoTime() < end; Thread.sleep(10)) {
			int now = placed();
			if (now != count) {
				count = now;
				since = System.nanoTime();
			} else if (count > 0 && System.nanoTime() - since > 1200000000L) {
				return count;
			}
		}
		throw new AssertionError("the restack does not wait");
	}

	private long lastTap;

	/** A finger tap on the restack icon, as the activity's gesture detector confirms it. */
	private void tapIcon(int icon) throws InterruptedException {
		// Icon positions in GL view pixels, x then y per icon.
		int[] coord = slot().getRendererDrawIcon().getIconCoord();
		// past the icons' one-second guard against repeated taps
		long wait = lastTap + 1050 - System.currentTimeMillis();
		if (wait > 0)
			Thread.sleep(wait);
		View glView = slot().getRenderPanel().getGlView();
		long t = SystemClock.uptimeMillis();
		// Down and up at one point, 50 ms apart, form a single tap. Idling past the double-tap
		// timeout lets the gesture detector confirm it instead of waiting for a second tap.
		glView.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, coord[2 * icon], coord[2 * icon + 1], 0));
		glView.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, coord[2 * icon], coord[2 * icon + 1], 0));
		idle(ViewConfiguration.getDoubleTapTimeout() + 50);
		lastTap = System.currentTimeMillis();
	}

	private void startRestack() throws InterruptedException {
		// The restack starts asynchronously, so IS_RESTACK is awaited rather than read at once.
		shadowOf(obroza).clickMenuItem(R.id.restack);
		assertTrue(await(() -> Constant.IS_RESTACK, 5000));
	}

	/** The model is whole again on its own slot, as before the restack, and no restack flag is left. */
	private void assertRestackEnded() throws InterruptedException {
		// The stop and camera-reset flags must be cleared by the ending restack itself, not only
		// IS_RESTACK.
		assertTrue(await(() -> !Constant.IS_RESTACK, 8000));
		assertFalse(Constant.IS_STOP_RESTACK);
		assertFalse(Constant.IS_RESET_CAMERA);
		// The temporary slot is gone, leaving one component and one renderer, both for the same
		// model object.
		assertEquals(1, obroza.getlComponent().size());
		assertEquals(1, obroza.getlRendererAli().size());
		assertSame(model, obroza.getlComponent().get(0));
		assertSame(model, slot().getRenderPanel().getComponentMain());
		// Each brick is back at the translation it had before the restack.
		for (int i = 0; i < pieces.size(); i++)
			assertArrayEquals(places.get(i), place(pieces.get(i).getGiveWorld().getMf()), 1e-5f);
		assertFalse(obroza.isFinishing());
	}

	/**
	 * Unit vector from the target to the camera position; it shows which side the camera views
	 * from, whatever the distance.
	 */
	private static float[] direction(Camera camera) {
		float[] p = camera.getvPosition(), t = camera.getvTarget();
		float[] d = { p[0] - t[0], p[1] - t[1], p[2] - t[2] };
		float len = (float) Math.sqrt(d[0] * d[0] + d[1] * d[1] + d[2] * d[2]);
		return new float[] { d[0] / len, d[1] / len, d[2] / len };
	}

	private static double distance(Camera camera) {
		float[] p = camera.getvPosition(), t = camera.getvTarget();
		return Math.sqrt((p[0] - t[0]) * (p[0] - t[0]) + (p[1] - t[1]) * (p[1] - t[1]) + (p[2] - t[2]) * (p[2] - t[2]));
	}

	@Test
	public void restackPlacesThePiecesInOrderWithTheCameraThenGivesTheModelBack() throws Exception {
		// the main brick, one hanging below it (seen from below), one on top (seen from above)
		open("Tumbler", column(true, 1));
		// Main is ordinal 0, the brick below is 1 and the one on top is 2.
		assertEquals(3, pieces.size());
		Camera camera = model.getCamera();
		float[] facing = direction(camera);

		startRestack();
		// the temporary slot before the model's own, and the icons on the GL view
		assertEquals(2, obroza.getlComponent().size());
		assertSame(model, obroza.getlComponent().get(0));
		assertSame(model, obroza.getlComponent().get(1));
		assertEquals(0, obroza.getiComponent());
		// The automatic-mode icon set; the manual set in the next test is b_restack00 to 05.
		assertEquals(List.of(R.drawable.b_restack10, R.drawable.b_restack11, R.drawable.b_restack12,
				R.drawable.b_restack13, R.drawable.b_restack14, R.drawable.b_restack15), icons());
		// the camera starts on the main brick alone
		double unitZ = EnumsMap.getDoubleVal("dUnitLengthZ");
		// The target is the centre of the main brick: half a unit in x and y, and half of
		// dUnitLengthZ in z.
		assertArrayEquals(new float[] { 0.5f, 0.5f, (float) unitZ / 2 }, camera.getvTarget(), 1e-4f);
		assertArrayEquals(facing, direction(camera), 1e-4f);
		// 10·sqrt(2+z²) is ten times the diagonal sqrt(1+1+z²) of one 1x1xz brick.
		assertEquals(10 * Math.sqrt(2 + unitZ * unitZ), distance(camera), 1e-3);

		// the automatic mode: each piece comes in by itself; the camera turns to the side it joins
		List<Integer> counts = new ArrayList<Integer>();
		List<float[]> facings = new ArrayList<float[]>();
		// Until the restack ends, each new positive count records the camera's facing at that
		// moment. Counts of exactly [1, 2, 3] show the pieces came one at a time, in ordinal
		// order.
		await(() -> {
			int count = placed();
			if (count > 0 && (counts.isEmpty() || counts.get(counts.size() - 1) != count)) {
				counts.add(count);
				facings.add(direction(camera));
			}
			return !Constant.IS_RESTACK;
		}, 15000);
		assertEquals(List.of(1, 2, 3), counts);
		assertArrayEquals(facing, facings.get(0), 1e-4f);
		assertArrayEquals(new float[] { -facing[0], -facing[1], -facing[2] }, facings.get(1), 1e-4f);
		// a full turn: the camera faces as before
		assertArrayEquals(facing, facings.get(2), 1e-4f);

		assertRestackEnded();
		// the camera is on the whole model again, from the side it faced before
		assertArrayEquals(new float[] { 0.5f, 0.5f, (float) unitZ / 2 }, camera.getvTarget(), 1e-4f);
		// Three stacked bricks make a 1x1x3z box, whose diagonal is sqrt(2+9z²), again scaled by
		// ten.
		assertEquals(10 * Math.sqrt(2 + 9 * unitZ * unitZ), distance(camera), 1e-3);
		assertArrayEquals(facing, direction(camera), 1e-4f);
	}

	@Test
	public void iconsStepTheManualModeAndTheAutomaticModeStepsByItself() throws Exception {
		// 25 bricks above the main one, enough for a fast step of 20 after the pieces already
		// placed.
		open("Tower", column(false, 25));
		Camera camera = model.getCamera();
		startRestack();
		// the stored restack speed (the first of 20, 50, 100)
		assertEquals(20, Constant.FF_NUM);

		// The mode tap switches to manual at once and swaps in the manual icon set.
		tapIcon(MODE);
		assertTrue(Constant.IS_MANUAL_MODE);
		assertEquals(List.of(R.drawable.b_restack00, R.drawable.b_restack01, R.drawable.b_restack02,
				R.drawable.b_restack03, R.drawable.b_restack04, R.drawable.b_restack05), icons());
		// a piece on its way still comes in, then the restack waits for the icons
		int count = awaitSteady();

		tapIcon(NEXT);
		// NEXT adds exactly one piece and BACK removes one, each only on a tap.
		awaitPlaced(count + 1);
		tapIcon(BACK);
		awaitPlaced(count);
		tapIcon(FAST_NEXT);
		// FAST_NEXT moves by FF_NUM, 20 pieces.
		awaitPlaced(count + 20);
		// the camera moved up to the middle of the column placed before the last piece came in
		double unitZ = EnumsMap.getDoubleVal("dUnitLengthZ");
		// The column placed before the last piece came in is count+19 bricks of height unitZ, so
		// its middle is at (count+19)·unitZ/2; with count 3 that is 11·unitZ.
		assertEquals((count + 19) * unitZ / 2, camera.getvTarget()[2], 1e-4);
		tapIcon(FAST_BACK);
		// FAST_BACK removes the same 20 pieces.
		awaitPlaced(count);

		// Back in automatic mode the restack resumes by itself, one piece after another.
		tapIcon(MODE);
		assertFalse(Constant.IS_MANUAL_MODE);
		awaitPlaced(count + 1);
		awaitPlaced(count + 2);

		// STOP ends the restack from the icon, which the Back key does in the last test.
		tapIcon(STOP);
		assertRestackEnded();
	}

	@Test
	public void backKeyStopsTheRestack() throws Exception {
		open("Column", column(false, 6));
		startRestack();
		awaitPlaced(1);

		// Down then up, as the key arrives from the system.
		obroza.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		obroza.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));

		// The key handling raises the stop flag at once, before the thread ends the restack.
		assertTrue(Constant.IS_STOP_RESTACK);
		// it ends before the rest of the column comes in, and the workspace stays open
		int[] most = { 0 };
		assertTrue(await(() -> {
			most[0] = Math.max(most[0], drawn().size());
			return !Constant.IS_RESTACK;
		}, 5000));
		assertTrue(most[0] < pieces.size());
		assertRestackEnded();
	}
}
