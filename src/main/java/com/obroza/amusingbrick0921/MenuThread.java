/*
 * Draws the menu view once onto its surface: it locks the canvas, calls onDraw while holding the
 * holder's lock, and in finally posts the canvas back whenever one was obtained, even if drawing
 * throws.
 */
package com.obroza.amusingbrick0921;

import android.graphics.Canvas;
import android.view.SurfaceHolder;

/**
 * Redraws the menu once, after a touch has changed its icons.
 */
public class MenuThread extends Thread {

	private MenuView menuView;

	public MenuThread(MenuView menuView) {
		this.menuView = menuView;
	}

	@Override
	public void run() {
		SurfaceHolder holder = menuView.getHolder();
		Canvas c = holder.lockCanvas();
		try {
			synchronized (holder) {
				menuView.onDraw(c);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (c != null)
				holder.unlockCanvasAndPost(c);
		}
	}
}
