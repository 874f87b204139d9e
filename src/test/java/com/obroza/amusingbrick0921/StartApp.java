/*
 * Walks the app from the launcher to the workspace and asserts only that the launcher starts an
 * activity within 10 s. Each screen reached is saved as a PNG and printed as a view tree. A screen
 * is drawn in three passes: the decor view, then the last HostSurface frame of each visible
 * SurfaceView, then an optional dialog window centred over a dimmed layer. The workspace is built
 * by hand from the intent the launcher recorded, because Robolectric only records an activity
 * start.
 */
package com.obroza.amusingbrick0921;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import com.obroza.amusingbrick0921.host.HostSurface;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

import standin.GlStandIn;
import standin.ShadowGLSurfaceViewStandIn;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

/**
 * Starts the app in its host here (Robolectric, with the stand-ins) as a user would: the launcher
 * is started from the home screen, the first-run About dialog is closed with OK, play is tapped and
 * the workspace that the launcher starts is opened. Each screen it reaches is written as a PNG under
 * the build folder's screens/ and described on the console. Its name keeps it out of the normal test
 * run; start it with: mvn -q test -Dtest=StartApp
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = HostSurface.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

	/**
	 * Set at the start of startApp; screen writes every PNG into it.
	 */
	private File screens;

	@Test
	public void startApp() throws Exception {
		// Uses build.dir if set, else basedir/target, else ./target.
		screens = new File(System.getProperty("build.dir", System.getProperty("basedir", ".") + "/target"), "screens");
		screens.mkdirs();

		Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				.setClassName(RuntimeEnvironment.getApplication(), ActivityMain.class.getName());
		ActivityMain main = Robolectric.buildActivity(ActivityMain.class, launch).setup().get();
		idle();
		// The menu draws on a surface, so the test waits for one posted frame before taking the
		// first screenshot.
		HostSurface.of(main.gamemenu).awaitPostedFrames(1, 5000);

		AlertDialog about = ShadowAlertDialog.getLatestAlertDialog();
		// The About dialog appears only on a first run, so its absence is not a failure.
		if (about != null && about.isShowing()) {
			screen("1-about", "About dialog over the menu (first run)", main, about);
			about.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
			idle();
		}
		screen("2-menu", "menu", main, null);

		LauncherTest.tap(main, main.gamemenu.dstRectPlay);
		screen("3-loading", "after a tap on play", main, null);

		ShadowActivity.IntentForResult started = null;
		// Up to 100 polls, 100 ms apart, which is the 10 s named in the error below. The start is
		// polled because it happens after the tap has returned.
		for (int i = 0; i < 100 && started == null; i++) {
			Thread.sleep(100);
			started = shadowOf(main).getNextStartedActivityForResult();
		}
		if (started == null)
			throw new AssertionError("the launcher started no activity within 10 s");
		System.out.println("launcher started " + started.intent.getComponent().getClassName()
				+ " (request code " + started.requestCode + ")");

		// The recorded intent, request code aside, builds the workspace as the launcher asked for
		// it.
		Activity workspace = Robolectric.buildActivity(ActivityObroza.class, started.intent).setup().get();
		idle();
		screen("4-workspace", "workspace", workspace, null);
		// Frame and draw-call counts from the GL library show whether the workspace rendered at
		// all.
		System.out.println("GL stand-in: " + GlStandIn.frames() + " frames, " + GlStandIn.drawCalls()
				+ " draw calls" + (ShadowGLSurfaceViewStandIn.rendererError() == null ? ""
						: ", renderer failed: " + ShadowGLSurfaceViewStandIn.rendererError()));
	}

	private static void idle() {
		// Runs everything due now on the main looper, without advancing its clock.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Writes the activity's window (and the dialog's, over it) and prints what is on it. */
	private void screen(String name, String what, Activity activity, AlertDialog dialog) throws Exception {
		View decor = activity.getWindow().getDecorView();
		// The bitmap takes the decor's size; a decor not yet laid out would have zero width or
		// height, which createBitmap rejects.
		Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		draw(canvas, activity.getWindow());
		System.out.println("== " + name + ": " + what + ", " + activity.getClass().getSimpleName() + " "
				+ decor.getWidth() + "x" + decor.getHeight());
		describe(activity.findViewById(android.R.id.content), "  ");
		if (dialog != null) {
			View dialogDecor = dialog.getWindow().getDecorView();
			// Black at alpha 0x99 dims the screen under the dialog.
			canvas.drawARGB(0x99, 0, 0, 0);
			canvas.save();
			// Centres the dialog window on the activity's: a 1080-wide decor and a 900-wide dialog
			// put it at x 90.
			canvas.translate((decor.getWidth() - dialogDecor.getWidth()) / 2f,
					(decor.getHeight() - dialogDecor.getHeight()) / 2f);
			draw(canvas, dialog.getWindow());
			canvas.restore();
			System.out.println("  dialog \"" + shadowOf(dialog).getTitle() + "\"");
			describe(dialog.findViewById(android.R.id.content), "    ");
		}
		File file = new File(screens, name + ".png");
		try (OutputStream out = new FileOutputStream(file)) {
			// PNG is lossless, so the quality value 100 has no effect.
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("  -> " + file.getAbsolutePath());
	}

	/** The window's views, then what each plain SurfaceView last posted, where it sits. */
	private static void draw(Canvas canvas, Window window) {
		View decor = window.getDecorView();
		// decor.draw leaves out SurfaceView contents, which live on their own surfaces; the second
		// pass paints them in.
		decor.draw(canvas);
		drawSurfaces(canvas, decor);
	}

	private static void drawSurfaces(Canvas canvas, View view) {
		// An invisible or gone view is skipped together with all its children.
		if (view.getVisibility() != View.VISIBLE)
			return;
		// Only SurfaceViews whose shadow is HostSurface keep a frame; others stay as the decor
		// drew them.
		if (view instanceof SurfaceView && Shadow.extract(view) instanceof HostSurface) {
			Bitmap frame = HostSurface.of((SurfaceView) view).getFrame();
			if (frame != null) {
				int[] at = new int[2];
				// Window coordinates match the bitmap's, since the bitmap starts at the decor's
				// origin.
				view.getLocationInWindow(at);
				canvas.drawBitmap(frame, at[0], at[1], null);
			}
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++)
				drawSurfaces(canvas, group.getChildAt(i));
		}
	}

	private static void describe(View view, String indent) {
		if (view == null || view.getVisibility() != View.VISIBLE)
			return;
		StringBuilder line = new StringBuilder(indent).append(view.getClass().getSimpleName());
		// Ids without a resource entry name fall back to their number.
		if (view.getId() != View.NO_ID) {
			try {
				line.append(" #").append(view.getResources().getResourceEntryName(view.getId()));
			} catch (Exception e) {
				line.append(" #").append(view.getId());
			}
		}
		line.append(' ').append(view.getWidth()).append('x').append(view.getHeight());
		if (view instanceof TextView && ((TextView) view).getText().length() > 0)
			line.append(" \"").append(((TextView) view).getText()).append('"');
		System.out.println(line);
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++)
				describe(group.getChildAt(i), indent + "  ");
		}
	}
}
