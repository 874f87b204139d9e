/*
 * Stand-in for the GL thread of android.opengl.GLSurfaceView under Robolectric (there is no GL
 * device here): a Robolectric shadow, registered in src/test/resources/robolectric.properties.
 * Once setRenderer is called and the view is attached with a size, its own thread plays the
 * device's GL thread with a GL10 stand-in (GlStandIn): onSurfaceCreated, onSurfaceChanged with
 * the view's size, then onDrawFrame again and again with a short sleep. surfaceChanged(holder,
 * format, w, h) makes the next frame start with onSurfaceChanged(w, h) and waits for that frame,
 * as a device does; requestRender, queueEvent, setRenderMode, onPause and onResume behave
 * plainly. An exception thrown by the renderer ends the thread (a device would crash) and is
 * kept for tests (rendererError()).
 */
package standin;

import android.opengl.GLSurfaceView;
import android.view.SurfaceHolder;

import com.obroza.amusingbrick0921.host.HostSurface;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;

import java.util.concurrent.ConcurrentLinkedQueue;

import javax.microedition.khronos.opengles.GL10;

// extends the plain SurfaceView stand-in so that the two can be used together (it gives GL views no surface)
@Implements(GLSurfaceView.class)
public class ShadowGLSurfaceViewStandIn extends HostSurface {

	private static final long FRAME_SLEEP_MS = 10;
	private static final long RESIZE_WAIT_MS = 2000;

	private static volatile Object application;
	private static volatile Throwable rendererError;

	@RealObject
	private GLSurfaceView realView;

	private GlThread glThread;
	private volatile int renderMode = GLSurfaceView.RENDERMODE_CONTINUOUSLY;

	/** The first exception a renderer threw on a stand-in GL thread in this test, or null. */
	public static Throwable rendererError() {
		return rendererError;
	}

	@Implementation
	protected void setRenderer(GLSurfaceView.Renderer renderer) {
		if (glThread != null) {
			throw new IllegalStateException("setRenderer has already been called for this instance.");
		}
		// A test is one run of the application: a new one starts with fresh counts, and the GL
		// threads of earlier ones end.
		if (RuntimeEnvironment.application != application) {
			application = RuntimeEnvironment.application;
			rendererError = null;
			GlStandIn.reset();
		}
		glThread = new GlThread(realView, renderer, application);
		glThread.start();
	}

	@Implementation
	protected void setRenderMode(int renderMode) {
		this.renderMode = renderMode;
	}

	@Implementation
	protected int getRenderMode() {
		return renderMode;
	}

	@Implementation
	protected void requestRender() {
		if (glThread != null) {
			glThread.renderRequested = true;
		}
	}

	@Implementation
	protected void queueEvent(Runnable r) {
		if (glThread != null) {
			glThread.events.add(r);
		}
	}

	@Implementation
	protected void onPause() {
		if (glThread != null) {
			glThread.paused = true;
		}
	}

	@Implementation
	protected void onResume() {
		if (glThread != null) {
			glThread.paused = false;
			glThread.renderRequested = true;
		}
	}

	@Implementation
	protected void surfaceChanged(SurfaceHolder holder, int format, int w, int h) {
		if (glThread == null) {
			return;
		}
		long request;
		synchronized (glThread) {
			glThread.pendingWidth = w;
			glThread.pendingHeight = h;
			request = ++glThread.resizeRequests;
		}
		if (Thread.currentThread() == glThread) {
			return;
		}
		// like a device, wait until a frame has been drawn at the new size
		long end = System.currentTimeMillis() + RESIZE_WAIT_MS;
		synchronized (glThread) {
			// Gives up after RESIZE_WAIT_MS, while a real GLSurfaceView waits for the resized
			// frame with no time limit.
			while (glThread.resizesDone < request && glThread.isAlive() && !glThread.paused
					&& realView.isAttachedToWindow() && System.currentTimeMillis() < end) {
				try {
					glThread.wait(50);
				} catch (InterruptedException e) {
					return;
				}
			}
		}
	}

	private class GlThread extends Thread {

		private final GLSurfaceView view;
		private final GLSurfaceView.Renderer renderer;
		private final Object app;
		final ConcurrentLinkedQueue<Runnable> events = new ConcurrentLinkedQueue<Runnable>();
		volatile boolean paused = false;
		volatile boolean renderRequested = true;
		int pendingWidth = -1;
		int pendingHeight = -1;
		long resizeRequests = 0;
		long resizesDone = 0;

		GlThread(GLSurfaceView view, GLSurfaceView.Renderer renderer, Object app) {
			super("GLThread stand-in");
			setDaemon(true);
			this.view = view;
			this.renderer = renderer;
			this.app = app;
		}

		@Override
		public void run() {
			GL10 gl = GlStandIn.newGl();
			boolean created = false;
			int width = -1;
			int height = -1;
			try {
				while (RuntimeEnvironment.application == app) {
					Runnable event;
					while ((event = events.poll()) != null) {
						event.run();
					}
					if (!paused && view.isAttachedToWindow() && view.getWidth() > 0 && view.getHeight() > 0) {
						if (!created) {
							// The EGLConfig passed is null here; a real GLSurfaceView passes the
							// config it chose.
							renderer.onSurfaceCreated(gl, null);
							created = true;
						}
						int w;
						int h;
						long resizes;
						boolean forced;
						synchronized (this) {
							forced = pendingWidth >= 0;
							w = forced ? pendingWidth : view.getWidth();
							h = forced ? pendingHeight : view.getHeight();
							pendingWidth = -1;
							pendingHeight = -1;
							resizes = resizeRequests;
						}
						boolean changed = forced || w != width || h != height;
						if (changed) {
							width = w;
							height = h;
							renderer.onSurfaceChanged(gl, w, h);
						}
						if (changed || renderMode == GLSurfaceView.RENDERMODE_CONTINUOUSLY || renderRequested) {
							renderRequested = false;
							renderer.onDrawFrame(gl);
							GlStandIn.frameDrawn();
						}
						synchronized (this) {
							resizesDone = resizes;
							notifyAll();
						}
					}
					Thread.sleep(FRAME_SLEEP_MS);
				}
			} catch (InterruptedException e) {
				// asked to stop
			} catch (Throwable t) {
				if (rendererError == null) {
					rendererError = t;
				}
				t.printStackTrace();
			}
			synchronized (this) {
				notifyAll();
			}
		}
	}
}
