/*
 * Stand-in for an OpenGL ES 1.x device (there is no GL device here): a GL10 made with a
 * java.lang.reflect.Proxy that answers what the app reads and otherwise does nothing.
 * glGenTextures hands out new names, glReadPixels fills the buffer with one plain colour
 * (PIXEL_RGBA), glGet* answer plainly (zeros, GL_NO_ERROR, a short string); every other call
 * does nothing. Draw calls (glDrawElements / glDrawArrays) are counted so a test can see that
 * faces reached GL.
 */
package standin;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.IntBuffer;
import java.util.concurrent.atomic.AtomicInteger;

import javax.microedition.khronos.opengles.GL10;

public final class GlStandIn {

	/** The colour every pixel reads back as: bytes R, G, B, A. */
	public static final byte[] PIXEL_RGBA = {(byte) 0x80, (byte) 0x80, (byte) 0x80, (byte) 0xff};

	private static final AtomicInteger textureNames = new AtomicInteger();
	private static final AtomicInteger drawCalls = new AtomicInteger();
	private static final AtomicInteger frames = new AtomicInteger();

	private GlStandIn() {
	}

	public static GL10 newGl() {
		return (GL10) Proxy.newProxyInstance(GL10.class.getClassLoader(),
				new Class<?>[] {GL10.class}, new Handler());
	}

	/** glDrawElements and glDrawArrays calls so far. */
	public static int drawCalls() {
		return drawCalls.get();
	}

	/** onDrawFrame calls so far (counted by the GLSurfaceView stand-in). */
	public static int frames() {
		return frames.get();
	}

	static void frameDrawn() {
		frames.incrementAndGet();
	}

	static void reset() {
		drawCalls.set(0);
		frames.set(0);
	}

	private static final class Handler implements InvocationHandler {

		@Override
		public Object invoke(Object proxy, Method method, Object[] args) {
			String name = method.getName();
			if (method.getDeclaringClass() == Object.class) {
				if (name.equals("equals")) {
					return proxy == args[0];
				} else if (name.equals("hashCode")) {
					return System.identityHashCode(proxy);
				}
				return "GL10 stand-in";
			}
			// Draw calls are only counted and nothing is rasterised, unlike real GL.
			if (name.equals("glDrawElements") || name.equals("glDrawArrays")) {
				drawCalls.incrementAndGet();
			} else if (name.equals("glGenTextures")) {
				int n = (Integer) args[0];
				if (args[1] instanceof int[]) {
					int[] textures = (int[]) args[1];
					int offset = (Integer) args[2];
					for (int i = 0; i < n; i++) {
						textures[offset + i] = textureNames.incrementAndGet();
					}
				} else {
					IntBuffer textures = (IntBuffer) args[1];
					for (int i = 0; i < n; i++) {
						textures.put(textures.position() + i, textureNames.incrementAndGet());
					}
				}
			} else if (name.equals("glReadPixels")) {
				// Ignores x, y, format and type and writes PIXEL_RGBA for every pixel, while real
				// GL reads that framebuffer region in the requested format.
				fillPixels((Buffer) args[6], (Integer) args[2] * (Integer) args[3]);
			} else if (name.equals("glGetString")) {
				// Every name gets this same text, while real GL answers each name with its own
				// vendor, renderer, version or extensions string.
				return "GL10 stand-in";
			}
			// glGetIntegerv and the like leave their output at zero; glGetError gives
			// GL_NO_ERROR (0).
			return plain(method.getReturnType());
		}
	}

	private static void fillPixels(Buffer buffer, int count) {
		if (buffer instanceof IntBuffer) {
			IntBuffer ib = (IntBuffer) buffer;
			// one RGBA pixel as the int a little-endian read of its bytes gives
			int pixel = (PIXEL_RGBA[3] & 0xff) << 24 | (PIXEL_RGBA[2] & 0xff) << 16
					| (PIXEL_RGBA[1] & 0xff) << 8 | (PIXEL_RGBA[0] & 0xff);
			for (int i = 0; i < count && ib.position() + i < ib.limit(); i++) {
				ib.put(ib.position() + i, pixel);
			}
		} else if (buffer instanceof ByteBuffer) {
			ByteBuffer bb = (ByteBuffer) buffer;
			for (int i = 0; i < count * 4 && bb.position() + i < bb.limit(); i++) {
				bb.put(bb.position() + i, PIXEL_RGBA[i % 4]);
			}
		}
	}

	private static Object plain(Class<?> type) {
		if (type == int.class) {
			return 0;
		} else if (type == boolean.class) {
			return false;
		} else if (type == float.class) {
			return 0f;
		}
		return null;
	}
}
