/*
 * Stand-in (test host only) for the display surface behind a plain SurfaceView, such as the
 * launcher's MenuView. Robolectric's SurfaceView has no surface: its holder's lockCanvas() returns
 * null and no callback ever hears surfaceCreated, so nothing the view draws can be seen. On a device
 * the system makes the surface once the attached view has a size, tells the holder's callbacks
 * (surfaceCreated, then surfaceChanged) and shows each buffer that is posted. This stand-in does the
 * same with a Bitmap of the view's size: lockCanvas gives a Canvas on it to one drawer at a time
 * (later callers wait, as on a device), unlockCanvasAndPost keeps a copy as the last posted frame,
 * which a test or a screenshot can look at. It draws nothing itself. A GLSurfaceView gets no surface
 * from it: GL views are the GL stand-in's (standin.ShadowGLSurfaceViewStandIn), which extends this
 * class because Robolectric needs the shadow of a GLSurfaceView to be one of the SurfaceView shadow
 * in use.
 * Use it with @Config(shadows = HostSurface.class) and @GraphicsMode(NATIVE) (real pixels).
 */
package com.obroza.amusingbrick0921.host;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.opengl.GLSurfaceView;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.ViewTreeObserver;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowSurfaceView;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.locks.ReentrantLock;

@Implements(SurfaceView.class)
public class HostSurface extends ShadowSurfaceView {

	@RealObject
	private SurfaceView realView;
	private final Holder holder = new Holder();

	public static HostSurface of(SurfaceView view) {
		return (HostSurface) Shadow.extract(view);
	}

	@Implementation
	protected void onAttachedToWindow() {
		if (realView instanceof GLSurfaceView)
			return;
		// The surface is made on the first traversal that finds the view laid out.
		realView.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
			@Override
			public boolean onPreDraw() {
				holder.create(realView.getWidth(), realView.getHeight());
				return true;
			}
		});
	}

	@Implementation
	protected SurfaceHolder getHolder() {
		return holder;
	}

	/** The last posted frame, or null while nothing was posted. */
	public Bitmap getFrame() {
		return holder.frame;
	}

	public int getPostedFrames() {
		return holder.posted;
	}

	/** Waits until at least count frames were posted in all; false on timeout. */
	public boolean awaitPostedFrames(int count, long timeoutMillis) throws InterruptedException {
		long end = System.currentTimeMillis() + timeoutMillis;
		synchronized (holder) {
			while (holder.posted < count) {
				long left = end - System.currentTimeMillis();
				if (left <= 0)
					return false;
				holder.wait(left);
			}
		}
		return true;
	}

	private static class Holder implements SurfaceHolder {
		private final List<Callback> callbacks = new CopyOnWriteArrayList<Callback>();
		private final ReentrantLock drawing = new ReentrantLock();
		private volatile Bitmap surface;
		private volatile Bitmap frame;
		private volatile int posted;
		private int format = PixelFormat.RGBA_8888;

		void create(int width, int height) {
			if (surface != null || width <= 0 || height <= 0)
				return;
			surface = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
			for (Callback c : callbacks)
				c.surfaceCreated(this);
			for (Callback c : callbacks)
				c.surfaceChanged(this, format, width, height);
		}

		@Override
		public void addCallback(Callback callback) {
			if (!callbacks.contains(callback))
				callbacks.add(callback);
		}

		@Override
		public void removeCallback(Callback callback) {
			callbacks.remove(callback);
		}

		@Override
		public boolean isCreating() {
			// Always false here, while a real holder returns true during the surfaceCreated
			// callbacks.
			return false;
		}

		@Override
		public void setType(int type) {
		}

		/**
		 * Ignored here, while a real SurfaceView resizes its surface to the fixed size.
		 */
		@Override
		public void setFixedSize(int width, int height) {
		}

		@Override
		public void setSizeFromLayout() {
		}

		@Override
		public void setFormat(int format) {
			this.format = format;
		}

		@Override
		public void setKeepScreenOn(boolean screenOn) {
		}

		@Override
		public Canvas lockCanvas() {
			return lockCanvas(null);
		}

		@Override
		public Canvas lockCanvas(Rect dirty) {
			// The dirty rectangle is ignored and the whole bitmap is given; a real surface may
			// widen the rectangle to the area that must be redrawn.
			Bitmap s = surface;
			if (s == null)
				return null;
			drawing.lock();
			return new Canvas(s);
		}

		@Override
		public void unlockCanvasAndPost(Canvas canvas) {
			frame = surface.copy(Bitmap.Config.ARGB_8888, false);
			synchronized (this) {
				posted++;
				notifyAll();
			}
			drawing.unlock();
		}

		@Override
		public Rect getSurfaceFrame() {
			Bitmap s = surface;
			return s == null ? new Rect() : new Rect(0, 0, s.getWidth(), s.getHeight());
		}

		@Override
		public Surface getSurface() {
			// Null here, while a real SurfaceView's holder returns its Surface object.
			return null;
		}
	}
}
