package com.obroza.amusingbrick0921;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.media.MediaPlayer;
import android.os.Looper;
import android.view.KeyEvent;
import android.widget.Gallery;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ViewFlipper;

import com.google.ads.AdView;
import com.obroza.amusingbrick0921.component.Camera;
import com.obroza.amusingbrick0921.component.Component;
import com.obroza.amusingbrick0921.global.Constant;
import com.obroza.amusingbrick0921.shape.basic.Brick;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowView;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import library.Matrix;

import standin.GlStandIn;
import standin.ShadowGLSurfaceViewStandIn;

/**
 * The workspace's jobs: the launcher is started, play is tapped and the workspace it starts is
 * opened; the GL view's frames are drawn by the GL stand-in's thread.
 */
@RunWith(RobolectricTestRunner.class)
public class WorkspaceTest {

	private ActivityMain main;
	/**
	 * The launcher's start request, null until openWorkspace sees it; backReturnsToTheMenu answers
	 * it with receiveResult.
	 */
	private ShadowActivity.IntentForResult started;

	@Before
	public void freshProcess() {
		// These static flags are set false before every test, so no test depends on what an
		// earlier one left in them.
		Constant.IS_RESTACK = false;
		Constant.IS_REORDINAL = false;
	}

	private ActivityObroza openWorkspace() throws Exception {
		main = LauncherTest.start();
		LauncherTest.tap(main, main.gamemenu.dstRectPlay);
		// Polls up to 100 times 100 ms, about 10 s, since the start may come after the tap
		// returns. Each call takes the next queued start; if none comes, started stays null and
		// the next line fails.
		for (int i = 0; i < 100 && started == null; i++) {
			Thread.sleep(100);
			started = shadowOf(main).getNextStartedActivityForResult();
		}
		// setup() takes the activity through create, start, resume and visible; idle then runs
		// what those steps posted on the main looper.
		ActivityObroza obroza = Robolectric.buildActivity(ActivityObroza.class, started.intent).setup().get();
		idle();
		// The user sees the workspace drawn before touching it.
		for (int i = 0; i < 200 && GlStandIn.frames() == 0; i++) {
			Thread.sleep(25);
		}
		return obroza;
	}

	private static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static RenderPanel panel(ActivityObroza obroza) {
		// The render panel of the renderer at the current component index; the renderer list and
		// the component list share that index.
		return obroza.getlRendererAli().get(obroza.getiComponent()).getRenderPanel();
	}

	/** Waits (running the main looper) until the current slot holds a model. */
	private static Component awaitModel(ActivityObroza obroza) throws InterruptedException {
		// Up to 200 passes of 50 ms, about 10 s; returns null if the slot is still empty by then.
		for (int i = 0; i < 200 && obroza.getlComponent().get(obroza.getiComponent()) == null; i++) {
			Thread.sleep(50);
			idle();
		}
		return obroza.getlComponent().get(obroza.getiComponent());
	}

	private static boolean awaitDrawCalls(int more) throws InterruptedException {
		// Counts relative to the calls made so far: with 40 at the start and more = 10 it waits
		// for 50, at most 200 times 25 ms, and returns false on timeout.
		int start = GlStandIn.drawCalls();
		for (int i = 0; i < 200 && GlStandIn.drawCalls() < start + more; i++) {
			Thread.sleep(25);
		}
		return GlStandIn.drawCalls() >= start + more;
	}

	@Test
	public void workspaceOpensWithGalleriesGlViewButtonsBackgroundAdAndMusic() throws Exception {
		// Written before the workspace opens so that it reads them; the test expects bgIndex 2 to
		// give bg03 and musicIndex 1 to start a player.
		RuntimeEnvironment.getApplication().getSharedPreferences("SETTING_Pref", 0).edit()
				.putInt("bgIndex", 2).putInt("musicIndex", 1).commit();
		List<MediaPlayer> players = new ArrayList<MediaPlayer>();
		// Every data source reports a 1000 ms length with no preparation delay, so the shadow
		// players the app makes can be prepared and played.
		ShadowMediaPlayer.setMediaInfoProvider(dataSource -> new ShadowMediaPlayer.MediaInfo(1000, 0));
		// Records each player made; the music check below looks at the last one.
		ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
		ActivityObroza obroza = openWorkspace();

		Gallery bricks = (Gallery) obroza.findViewById(R.id.galleryBrick);
		Gallery works = (Gallery) obroza.findViewById(R.id.galleryWorks);
		// 24 bricks are offered, and the works gallery holds one entry per sample work.
		assertEquals(24, bricks.getAdapter().getCount());
		assertEquals(LauncherTest.SAMPLES.length, works.getAdapter().getCount());

		ViewFlipper flipper = (ViewFlipper) obroza.findViewById(R.id.ViewFlipper01);
		AliSurfaceView glView = panel(obroza).getGlView();
		assertSame(glView, flipper.getChildAt(0));
		// The activity itself handles touches on the GL view.
		assertSame(obroza, ((ShadowView) Shadow.extract(glView)).getOnTouchListener());
		assertTrue(glView.getWidth() > 0 && glView.getHeight() > 0);

		int[] ids = { R.id.imageButton01, R.id.imageButton02, R.id.imageButton03, R.id.imageButton04,
				R.id.imageButton05, R.id.imageButton06 };
		// The panel's static button array must hold the six layout buttons in this order, and each
		// one's touches go to the activity.
		ImageButton[] buttons = RenderPanel.getlImageButton();
		assertEquals(6, buttons.length);
		for (int i = 0; i < ids.length; i++) {
			assertSame(obroza.findViewById(ids[i]), buttons[i]);
			assertSame(obroza, shadowOf(buttons[i]).getOnTouchListener());
		}

		LinearLayout background = (LinearLayout) obroza.findViewById(R.id.linearLayout);
		assertEquals(R.drawable.bg03, shadowOf(background.getBackground()).getCreatedFromResId());
		LinearLayout ad = (LinearLayout) obroza.findViewById(R.id.adTest2);
		assertTrue(ad.getChildAt(0) instanceof AdView);
		assertTrue(players.get(players.size() - 1).isPlaying());

		// The empty workspace is drawn frame after frame, with no model in it.
		for (int i = 0; i < 100 && GlStandIn.frames() < 3; i++) {
			Thread.sleep(25);
		}
		// At least three frames within about 2.5 s but zero draw calls: GlStandIn's counts are
		// reset when setRenderer sees a new application. A null rendererError means the renderer
		// never threw on its thread.
		assertTrue(GlStandIn.frames() >= 3);
		assertEquals(0, GlStandIn.drawCalls());
		assertNull(ShadowGLSurfaceViewStandIn.rendererError());
	}

	@Test
	public void brickTapOnEmptyWorkspaceMakesOneBrickModelThatFramesDraw() throws Exception {
		ActivityObroza obroza = openWorkspace();
		Gallery bricks = (Gallery) obroza.findViewById(R.id.galleryBrick);

		// Clicks gallery position 1 with id 1; no view is passed.
		bricks.performItemClick(null, 1, 1);

		Component model = awaitModel(obroza);
		// The brick is the prime shape of the model's CSG at csgIndex, and its first three
		// parameters must be exactly 2, 1, 1 (delta 0).
		Brick brick = (Brick) model.getlCSGs().get(model.getCsgIndex()).getPrimeShape();
		assertArrayEquals(new double[] { 2, 1, 1 }, Arrays.copyOf(brick.getPara(), 3), 0);
		RenderPanel panel = panel(obroza);
		assertSame(model, panel.getComponentMain());
		// The pick list holds the new model alone, and that model is also the picked one.
		assertEquals(Arrays.asList(model), panel.getPick().getlComponentForPick());
		assertSame(model, panel.getComponentPicked());
		// The brick's faces reach GL, and the renderer set itself up for the model.
		assertTrue(awaitDrawCalls(10));
		assertNotNull(obroza.getlRendererAli().get(0).getRendererDrawIcon());
		assertNull(ShadowGLSurfaceViewStandIn.rendererError());
	}

	@Test
	public void workTapOnEmptyWorkspaceOpensTheWork() throws Exception {
		ActivityObroza obroza = openWorkspace();
		Gallery works = (Gallery) obroza.findViewById(R.id.galleryWorks);
		// The gallery is expected to list works sorted by name, so Sheep's index in a sorted copy
		// is its position; clone keeps LauncherTest.SAMPLES itself unsorted.
		String[] names = LauncherTest.SAMPLES.clone();
		Arrays.sort(names);
		int position = Arrays.asList(names).indexOf("Sheep");

		works.performItemClick(null, position, position);

		Component model = awaitModel(obroza);
		assertNotNull(model);
		assertEquals("Sheep", model.getName());
		String xml = new String(Files.readAllBytes(new File(LauncherTest.works(), "Sheep.xml").toPath()),
				StandardCharsets.UTF_8);
		// Matches each component start tag in file order and captures its csgIndex attribute.
		Matcher brick = Pattern.compile("<component [^>]*csgIndex=\"(\\d+)\"").matcher(xml);
		int bricksInFile = 0;
		// Pairs pick-list components with the file's component tags in order, and each must match
		// the csgIndex of its tag. Afterwards no tag may be left and more than one must have
		// matched, so the counts agree.
		for (Component comp : panel(obroza).getPick().getlComponentForPick()) {
			assertTrue(brick.find());
			assertEquals(Integer.parseInt(brick.group(1)), comp.getCsgIndex());
			bricksInFile++;
		}
		assertTrue(bricksInFile > 1 && !brick.find());
		assertTrue(awaitDrawCalls(10));
		assertNull(ShadowGLSurfaceViewStandIn.rendererError());
	}

	@Test
	public void centerAndResizeRefocusTheCameraOnTheModel() throws Exception {
		ActivityObroza obroza = openWorkspace();
		((Gallery) obroza.findViewById(R.id.galleryBrick)).performItemClick(null, 3, 3);
		Component model = awaitModel(obroza);
		Camera camera = model.getCamera();
		double[] center = new double[3];
		// Fills center with the assembly's centre and returns its size; these are the values the
		// menu items are expected to use.
		double size = model.assemblyCenterMaxSize(center, model.getlCSGs());
		float[] centerF = { (float) center[0], (float) center[1], (float) center[2] };

		// Moves the camera elsewhere first, so the menu items must change it; offset is position
		// minus target before centring.
		camera.focusSizing(new double[] { 4, -3, 2 }, 3 * size);
		float[] offset = minus(camera.getvPosition(), camera.getvTarget());
		shadowOf(obroza).clickMenuItem(R.id.center);
		assertArrayEquals(centerF, camera.getvTarget(), 1e-4f);
		// Center puts the target on the model's centre and keeps the offset, so the position
		// shifts by the same amount as the target.
		assertArrayEquals(offset, minus(camera.getvPosition(), camera.getvTarget()), 1e-3f);

		shadowOf(obroza).clickMenuItem(R.id.resize);
		assertArrayEquals(centerF, camera.getvTarget(), 1e-4f);
		// Resize keeps the target and puts the camera 10 × size away from it; a size of 2 gives a
		// distance of 20.
		assertEquals(10 * size, length(minus(camera.getvPosition(), camera.getvTarget())), 1e-3);

		// the whole model moved below zero on every axis: the centre moves with it
		Matrix world = model.getGiveWorld();
		// Subtracting 100 from row 3, columns 0 to 2, is expected to move the model's centre by
		// −100 on every axis, so in this test row 3 acts as the translation.
		for (int i = 0; i < 3; i++)
			world.setMatrix(3, i, world.get(3, i) - 100);
		shadowOf(obroza).clickMenuItem(R.id.center);
		assertArrayEquals(new float[] { centerF[0] - 100, centerF[1] - 100, centerF[2] - 100 },
				camera.getvTarget(), 1e-3f);
	}

	private static float[] minus(float[] a, float[] b) {
		return new float[] { a[0] - b[0], a[1] - b[1], a[2] - b[2] };
	}

	private static double length(float[] v) {
		return Math.sqrt(v[0] * v[0] + v[1] * v[1] + v[2] * v[2]);
	}

	@Test
	public void backReturnsToTheMenu() throws Exception {
		ActivityObroza obroza = openWorkspace();

		// Only a key-down is sent, and that alone must finish the activity.
		obroza.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));

		assertTrue(obroza.isFinishing());
		// Hands the launcher the cancelled result for the intent it started; idle then runs the
		// launcher's handling of that result.
		shadowOf(main).receiveResult(started.intent, Activity.RESULT_CANCELED, null);
		idle();
		assertNotNull(main.findViewById(R.id.menu_linear));
		assertTrue(Constant.MENU_FLAG);
	}
}
