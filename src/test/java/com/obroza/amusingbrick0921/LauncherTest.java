/*
 * Robolectric tests of ActivityMain, the launcher. start runs the full lifecycle and drains the
 * main looper; tap aims at MenuView icons by their rectangles. The tests check dialogs,
 * preferences, the sample files copied into the works directory and the frames HostSurface
 * records. The statics in Constant are reset before every test.
 */
package com.obroza.amusingbrick0921;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.obroza.amusingbrick0921.global.Constant;
import com.obroza.amusingbrick0921.host.HostSurface;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.Arrays;

/**
 * The launcher's jobs, through ActivityMain started as the system starts it and touches on the
 * menu's icons. ActivityMain.onDestroy ends the process (System.exit), so no test destroys it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = HostSurface.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LauncherTest {

	/**
	 * Nineteen sample names, each copied as a png and an xml, so the works directory should hold
	 * 38 files.
	 */
	static final String[] SAMPLES = { "Moose", "Chameleon", "Cobra", "Dog", "Dragon", "Eagle", "Horse",
			"Lion", "Macaque", "Ox", "Pug", "Rabbit", "Vespa", "Sheep", "Tiger", "Tyrannosaurus", "Space",
			"CKS", "Grand" };

	@Before
	public void freshProcess() {
		// Constant holds process state; each test starts as a new process would.
		Constant.SOUND_MEMORY = false;
		Constant.MENU_FLAG = false;
	}

	/**
	 * setup drives the activity to resumed and visible; idle then runs the work those steps posted
	 * on the main looper.
	 */
	static ActivityMain start() {
		ActivityMain activity = Robolectric.buildActivity(ActivityMain.class).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		return activity;
	}

	/** A finger down and up at the centre of the icon rectangle, given in MenuView coordinates. */
	static void tap(ActivityMain activity, Rect icon) {
		// getLocationInWindow gives the MenuView's offset, which is added to the icon's centre so
		// the touch lands on it in window coordinates; e.g. a view at (0, 100) and an icon centred
		// at (40, 50) give a touch at (40, 150).
		int[] at = new int[2];
		activity.gamemenu.getLocationInWindow(at);
		float x = at[0] + icon.exactCenterX(), y = at[1] + icon.exactCenterY();
		long t = SystemClock.uptimeMillis();
		// Sent through the activity so both its dispatch and the MenuView's touch handling run;
		// the up comes 80 ms later at the same spot.
		activity.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		activity.dispatchTouchEvent(MotionEvent.obtain(t, t + 80, MotionEvent.ACTION_UP, x, y, 0));
		shadowOf(Looper.getMainLooper()).idle();
	}

	static File works() {
		// The directory the sample copy writes into and the tests list and delete from.
		return new File(Environment.getExternalStorageDirectory(), "AmusingBricks/works");
	}

	static SharedPreferences prefs(ActivityMain activity) {
		return activity.getSharedPreferences("SETTING_Pref", 0);
	}

	@Test
	public void startShowsMenuAboutAndCopiesSamples() throws Exception {
		ActivityMain activity = start();

		LinearLayout menu = (LinearLayout) activity.findViewById(R.id.menu_linear);
		assertNotNull(activity.findViewById(R.id.main_linear));
		assertEquals(1, menu.getChildCount());
		assertTrue(menu.getChildAt(0) instanceof MenuView);
		assertTrue(Constant.MENU_FLAG);
		// The menu drew itself on its surface once the surface was there.
		assertTrue(HostSurface.of(activity.gamemenu).awaitPostedFrames(1, 5000));

		// The first start shows the about dialog and stores the version string in the preferences.
		AlertDialog about = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(about.isShowing());
		assertEquals(activity.getString(R.string.app_name), shadowOf(about).getTitle().toString());
		assertNotNull(about.findViewById(R.id.textViewWebsiteOfficial));
		assertEquals(activity.getString(R.string.version), prefs(activity).getString("version", ""));

		// name.png and name.xml for every sample, sorted like the listing so the order of the
		// files does not matter.
		String[] expected = new String[SAMPLES.length * 2];
		for (int i = 0; i < SAMPLES.length; i++) {
			expected[2 * i] = SAMPLES[i] + ".png";
			expected[2 * i + 1] = SAMPLES[i] + ".xml";
		}
		Arrays.sort(expected);
		String[] written = works().list();
		Arrays.sort(written);
		assertArrayEquals(expected, written);
		// Bytes are compared with the raw resources, one xml and one png, so the copies must be
		// exact.
		try (InputStream raw = activity.getResources().openRawResource(R.raw.sample_x_tyrannosaurus)) {
			assertArrayEquals(raw.readAllBytes(), Files.readAllBytes(new File(works(), "Tyrannosaurus.xml").toPath()));
		}
		try (InputStream raw = activity.getResources().openRawResource(R.raw.sample_p_grand)) {
			assertArrayEquals(raw.readAllBytes(), Files.readAllBytes(new File(works(), "Grand.png").toPath()));
		}
	}

	@Test
	public void secondStartDoesNotCopySamplesAgain() {
		start();
		// Deleting one copied file makes a second copy visible: if start copied the samples again,
		// Moose.xml would reappear.
		File moose = new File(works(), "Moose.xml");
		assertTrue(moose.delete());
		// Clearing the dialog record first lets a null result show that the second start opened no
		// about dialog.
		ShadowAlertDialog.reset();

		start();
		assertFalse(moose.exists());
		assertEquals(null, ShadowAlertDialog.getLatestAlertDialog());
	}

	@Test
	public void soundIconFlipsSoundStoresItAndTheIconFollows() throws Exception {
		ActivityMain activity = start();
		HostSurface surface = HostSurface.of(activity.gamemenu);
		// The first posted frame is taken as the sound-off picture.
		assertTrue(surface.awaitPostedFrames(1, 5000));
		Bitmap off = surface.getFrame();
		// The icon's rectangle in MenuView coordinates, used both to aim the tap and to crop the
		// frames.
		Rect icon = activity.gamemenu.dstRectSound;

		tap(activity, icon);
		// One redraw for the finger down, one for the finger up.
		assertTrue(surface.awaitPostedFrames(3, 5000));
		// One tap turns sound on, and musicIndex and soundIndex are both stored as 1.
		assertTrue(Constant.SOUND_MEMORY);
		assertEquals(1, prefs(activity).getInt("musicIndex", -1));
		assertEquals(1, prefs(activity).getInt("soundIndex", -1));
		Bitmap on = surface.getFrame();
		// Only the sound icon's region changed; the play icon's pixels are identical.
		assertFalse(region(on, icon).sameAs(region(off, icon)));
		Rect play = activity.gamemenu.dstRectPlay;
		assertTrue(region(on, play).sameAs(region(off, play)));

		tap(activity, icon);
		// Frames 4 and 5 come from the second tap; afterwards sound is off again and the whole
		// frame matches the first exactly.
		assertTrue(surface.awaitPostedFrames(5, 5000));
		assertFalse(Constant.SOUND_MEMORY);
		assertEquals(0, prefs(activity).getInt("musicIndex", -1));
		assertEquals(0, prefs(activity).getInt("soundIndex", -1));
		assertTrue(surface.getFrame().sameAs(off));
	}

	static Bitmap region(Bitmap b, Rect r) {
		// Crops the rectangle out of the bitmap; it must lie inside the bitmap or createBitmap
		// throws.
		return Bitmap.createBitmap(b, r.left, r.top, r.width(), r.height());
	}

	@Test
	public void helpIconShowsHelpWithSixImages() {
		ActivityMain activity = start();
		// The about dialog from start is kept so the help dialog can be told apart from it.
		AlertDialog about = ShadowAlertDialog.getLatestAlertDialog();

		tap(activity, activity.gamemenu.dstRectHelp);

		AlertDialog help = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(help != about && help.isShowing());
		assertEquals(activity.getString(R.string.msg22), shadowOf(help).getTitle().toString());
		int[] views = { R.id.imageView1, R.id.imageView2, R.id.imageView3, R.id.imageView4, R.id.imageView5,
				R.id.imageView6 };
		// Each of the six image views must hold a drawable with a positive width.
		for (int id : views) {
			ImageView image = (ImageView) help.findViewById(id);
			assertNotNull(image.getDrawable());
			assertTrue(image.getDrawable().getIntrinsicWidth() > 0);
		}
	}

	@Test
	public void playShowsLoadingThenStartsTheWorkspace() throws Exception {
		ActivityMain activity = start();

		tap(activity, activity.gamemenu.dstRectPlay);

		// The loading layout replaces the menu layout at once, and MENU_FLAG is cleared.
		assertNotNull(activity.findViewById(R.id.loading));
		assertEquals(null, activity.findViewById(R.id.menu_linear));
		assertFalse(Constant.MENU_FLAG);
		// The workspace is started from a background thread after a 1 s sleep.
		ShadowActivity.IntentForResult started = null;
		// Polls up to 100 times at 100 ms, about 10 s in all, for the start request made from the
		// background thread.
		for (int i = 0; i < 100 && started == null; i++) {
			Thread.sleep(100);
			started = shadowOf(activity).getNextStartedActivityForResult();
		}
		assertNotNull(started);
		assertEquals(ActivityObroza.class.getName(), started.intent.getComponent().getClassName());
		assertEquals(0, started.requestCode);
		// Playing also marks the first install as done in the preferences.
		assertEquals(1, prefs(activity).getInt("isFirstTimeInstall", 0));
	}

	@Test
	public void playWithAnUnlistableStorageRootShowsTheAttentionMessage() throws Exception {
		// A storage root that is not there (e.g. no SD card): listFiles gives null.
		File absent = new File(Environment.getExternalStorageDirectory(), "absent");
		// External storage points at a directory that does not exist, so listing it fails before
		// anything is started.
		ShadowEnvironment.setExternalStorageDirectory(absent.toPath());
		ActivityMain activity = start();

		tap(activity, activity.gamemenu.dstRectPlay);

		AlertDialog attention = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(attention.isShowing());
		assertEquals(activity.getString(R.string.msg_attention), shadowOf(attention).getTitle().toString());
		assertEquals(activity.getString(R.string.msg25), shadowOf(attention).getMessage().toString());
		// The menu stays and no loading layout appears.
		assertNotNull(activity.findViewById(R.id.menu_linear));
		assertEquals(null, activity.findViewById(R.id.loading));
		// Sleeps past the 1 s delay a workspace start would use, so a late start would have been
		// recorded by then.
		Thread.sleep(1500);
		assertEquals(null, shadowOf(activity).getNextStartedActivityForResult());
	}

	@Test
	public void backAsksAndOkFinishes() {
		ActivityMain activity = start();

		// Back only brings up the confirmation; the activity finishes once the dialog's OK is
		// pressed.
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		shadowOf(Looper.getMainLooper()).idle();

		AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(confirm.isShowing());
		assertEquals(activity.getString(R.string.msg23), shadowOf(confirm).getMessage().toString());
		assertFalse(activity.isFinishing());
		confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(activity.isFinishing());
	}
}
