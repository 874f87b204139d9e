/*
 * Draws a start menu on a SurfaceView: a background plus play, help and sound icons whose sizes
 * and positions are worked out once from the screen size in the constructor. One frame is drawn
 * when the surface is created. After that, each touch down or up moves the icons' destination
 * rectangles and starts a MenuThread with this view. On touch up, a tap on play or help sends a
 * message to the activity's handler, and a tap on sound flips the shared Constant.SOUND_MEMORY
 * flag, which onDraw reads to choose the sound icon.
 */
package com.obroza.amusingbrick0921;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.Log;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.obroza.amusingbrick0921.global.Constant;

public class MenuView extends SurfaceView implements SurfaceHolder.Callback {
	ActivityMain activity;
	Bitmap help;
	Bitmap play;
	Bitmap soundOn;
	Bitmap soundOff;
	Bitmap backgroud;

	Paint paint;

	Rect srcRect;
	Rect dstRect;

	Rect srcRectPlay;
	Rect dstRectPlay;

	Rect srcRectHelp;
	Rect dstRectHelp;

	Rect srcRectSoundOn;
	Rect srcRectSoundOff;
	Rect dstRectSound;

	int screenWidth;
	int screenHeight;
	int picWidth;
	int picWidthForPlay;

	/**
	 * These start from Constant values, but the constructor overwrites all six before anything is
	 * drawn.
	 */
	int leftPlay = Constant.LEFT;
	int leftHelp = Constant.LEFT;
	int leftSound = Constant.LEFT;
	int topPlay = Constant.TOP;
	int topHelp = Constant.TOP;
	int topSound = Constant.TOP;

	public MenuView(ActivityMain activity, int w, int h) {
		super(activity);
		this.activity = activity;
		this.screenWidth = w;
		this.screenHeight = h;

		getHolder().addCallback(this);

		// Icons scale with width. For w=1200: half width 100, picWidth 200, play icon 240,
		// leftPlay = 240-100-20 = 120, leftHelp = 500, leftSound = 860.
		int picHalfWidth = Math.round(w / 12.0f);
		picWidth = picHalfWidth * 2;
		// The play icon is 20% larger than the help and sound icons.
		picWidthForPlay = Math.round(picWidth * 1.2f);
		leftPlay = Math.round(w * 0.2f) - picHalfWidth - picHalfWidth / 5;
		leftHelp = Math.round(w * 0.5f) - picHalfWidth;
		leftSound = Math.round(w * 0.8f) - picHalfWidth;
		// This overwrites the shared Constant.TOP, which the field initializers read earlier, so
		// it must run before topPlay..topSound are derived from it. For h=720, TOP is 540.
		Constant.TOP = Math.round(h * 0.75f);
		// Play rests higher by picHalfWidth/5, which for w=1200 is 20. The touch handlers use
		// picWidth/10 for the same offset, and that gives the same integer because picWidth is
		// 2*picHalfWidth.
		topPlay = Constant.TOP - picHalfWidth / 5;
		topHelp = Constant.TOP;
		topSound = Constant.TOP;

		paint = new Paint();
		paint.setAntiAlias(true);

		// Must run before the source rectangles below, which read the decoded bitmaps' sizes.
		initBitmap();

		// The whole background image is stretched to fill the screen.
		srcRect = new Rect(0, 0, backgroud.getWidth(), backgroud.getHeight());
		dstRect = new Rect(0, 0, screenWidth, screenHeight);

		srcRectPlay = new Rect(0, 0, play.getWidth(), play.getHeight());
		dstRectPlay = new Rect(leftPlay, topPlay, leftPlay + this.picWidthForPlay, topPlay
				+ this.picWidthForPlay);

		srcRectHelp = new Rect(0, 0, help.getWidth(), help.getHeight());
		dstRectHelp = new Rect(leftHelp, topHelp,
				leftHelp + picWidth, topHelp + picWidth);

		srcRectSoundOn = new Rect(0, 0, soundOn.getWidth(), soundOn.getHeight());
		srcRectSoundOff = new Rect(0, 0, soundOff.getWidth(), soundOff
				.getHeight());
		dstRectSound = new Rect(leftSound, topSound, leftSound
				+ picWidth, topSound + picWidth);
	}

	@Override
	public void onDraw(Canvas canvas) {
		// lockCanvas can return null, so drawing is skipped when no canvas is available.
		if (canvas != null) {
			super.onDraw(canvas);
			canvas.drawBitmap(backgroud, srcRect, dstRect, paint);
			canvas.drawBitmap(play, srcRectPlay, dstRectPlay, paint);
			canvas.drawBitmap(help, srcRectHelp, dstRectHelp, paint);
			// The sound icon is chosen again on every draw, so a toggle shows up on the next
			// redraw.
			if (Constant.SOUND_MEMORY) {
				canvas.drawBitmap(soundOn, srcRectSoundOn, dstRectSound, paint);
			} else {
				canvas
						.drawBitmap(soundOff, srcRectSoundOff, dstRectSound,
								paint);
			}
		}

	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		// Only this one frame is drawn here; later frames are triggered by the MenuThread started
		// from onTouchEvent.
		Canvas c = holder.lockCanvas();

		try {
			synchronized (holder) {
				onDraw(c);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// Unlock only a canvas that was actually locked; posting a null one would throw.
			if (c != null)
				holder.unlockCanvasAndPost(c);
		}

	}

	/**
	 * Size changes are ignored; the layout stays fixed to the w and h passed to the constructor.
	 */
	@Override
	public void surfaceChanged(SurfaceHolder arg0, int arg1, int arg2, int arg3) {
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder arg0) {
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		float x = event.getX();
		float y = event.getY();

		// Only down and up are handled; other actions fall through but are still consumed by
		// returning true.
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// Hit tests use inclusive bounds and the icons' current tops. Example (w=1200, h=720):
			// play spans x 120..360 and y 520..760.
			if (x >= leftPlay && x <= leftPlay + picWidthForPlay
					&& y >= topPlay && y <= topPlay
							+ picWidthForPlay) {
				// The pressed icon is lifted 10 px above its rest, and the others go back to rest.
				// Play rests at 520 for h=720, so pressed it sits at 510.
				topPlay = Constant.TOP - 10 - picWidth / 10;
				topHelp = Constant.TOP;
				topSound = Constant.TOP;
			} else if (x >= leftHelp && x <= leftHelp + picWidth
					&& y >= topHelp && y <= topHelp + picWidth) {
				topPlay = Constant.TOP - picWidth / 10;
				topHelp = Constant.TOP - 10;
				topSound = Constant.TOP;
			} else if (x >= leftSound && x <= leftSound + picWidth
					&& y >= topSound && y <= topSound + picWidth) {
				topPlay = Constant.TOP - picWidth / 10;
				topHelp = Constant.TOP;
				topSound = Constant.TOP - 10;
			}

			// Rectangles are rebuilt even when nothing was hit, in which case the tops are
			// unchanged.
			dstRectPlay = new Rect(leftPlay, topPlay, leftPlay + this.picWidthForPlay,
					topPlay + this.picWidthForPlay);
			dstRectHelp = new Rect(leftHelp, topHelp,
					leftHelp + picWidth, topHelp + picWidth);
			dstRectSound = new Rect(leftSound, topSound, leftSound
					+ picWidth, topSound + picWidth);

			// A new thread is started for every handled down or up event.
			new MenuThread(this).start();
			break;

		case MotionEvent.ACTION_UP:
			// The release is tested against the lifted positions set on touch down.
			if (x >= leftPlay && x <= leftPlay + picWidthForPlay && y >= topPlay
					&& y <= topPlay + picWidthForPlay) {
				activity.hd.sendEmptyMessage(Constant.GAME_LOAD);
				Log.i("Obroza", "click play!");
			} else if (x >= leftHelp && x <= leftHelp + picWidth && y >= topHelp
					&& y <= topHelp + picWidth) {
				activity.hd.sendEmptyMessage(Constant.GAME_HELP);
				Log.i("Obroza", "click help!");
			} else if (x >= leftSound && x <= leftSound + picWidth
					&& y >= topSound && y <= topSound + picWidth) {
				Log.i("Obroza", "click sound!");
				// The global flag is flipped, then stored through the activity.
				Constant.SOUND_MEMORY = !Constant.SOUND_MEMORY;
				activity.setSoundPreferences();
			}

			// Every icon returns to the resting top that the constructor set.
			topPlay = Constant.TOP - picWidth / 10;
			topHelp = Constant.TOP;
			topSound = Constant.TOP;

			dstRectPlay = new Rect(leftPlay, topPlay, leftPlay + this.picWidthForPlay,
					topPlay + this.picWidthForPlay);
			dstRectHelp = new Rect(leftHelp, topHelp,
					leftHelp + picWidth, topHelp + picWidth);
			dstRectSound = new Rect(leftSound, topSound, leftSound
					+ picWidth, topSound + picWidth);
			new MenuThread(this).start();
			break;
		}

		// Returning true on down is what makes the matching up event arrive here.
		return true;
	}

	public void initBitmap() {
		// init Bitmap
		String language = activity.getString(R.string.language);
		// Only the language strings "tw" and "cn" pick a_background; any other value uses the
		// English variant.
		if (language.equals("tw") || language.equals("cn")) {
			backgroud = BitmapFactory.decodeResource(activity.getResources(),
					R.drawable.a_background);
		} else {
			backgroud = BitmapFactory.decodeResource(activity.getResources(),
					R.drawable.a_background_en);
		}
		help = BitmapFactory.decodeResource(activity.getResources(),
				R.drawable.a_help);
		play = BitmapFactory.decodeResource(activity.getResources(),
				R.drawable.a_play);

		soundOn = BitmapFactory.decodeResource(activity.getResources(),
				R.drawable.a_sound_on);
		soundOff = BitmapFactory.decodeResource(activity.getResources(),
				R.drawable.a_sound_off);
	}
}
