package com.soltatia.handball;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.ViewGroup;

import java.util.concurrent.locks.ReentrantLock;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowSurfaceView;

/**
 * Test-scope stand-in for the device's part, which Robolectric lacks: the TV's display (a
 * SurfaceView shadow whose holder locks a Canvas on a 1920x1080 bitmap) and the window system that
 * creates and destroys the surface. It starts the game as a launcher does and plays it with keys
 * and touches through the activity. Tests and the terminal Launcher share it.
 */
@Implements(SurfaceView.class)
public class TvHost extends ShadowSurfaceView {
	public static final int WIDTH = 1920, HEIGHT = 1080;

	static GameActivity activity;
	static GamePanel panel;

	private final Display display = new Display();

	@Implementation
	@Override
	protected SurfaceHolder getHolder() {
		return display;
	}

	/** The screen: the game draws on it between lockCanvas and unlockCanvasAndPost. */
	static class Display extends FakeSurfaceHolder {
		final Bitmap bitmap = Bitmap.createBitmap(WIDTH, HEIGHT, Bitmap.Config.ARGB_8888);
		// Fair, so a reader gets the screen between two frames
		final ReentrantLock frame = new ReentrantLock(true);

		@Override
		public Canvas lockCanvas() {
			frame.lock();
			return new Canvas(bitmap);
		}

		@Override
		public void unlockCanvasAndPost(Canvas canvas) {
			frame.unlock();
		}
	}

	/** Starts the game from the package's launch intent and creates its surface. */
	static void start() throws Exception {
		Joystick.keyvalue = new int[4];
		Joystick.releasekeyvalue = new int[4];
		Mouse.unsetMouseClick();
		Intent intent = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage("com.soltatia.handball");
		@SuppressWarnings("unchecked")
		Class<GameActivity> type = (Class<GameActivity>)Class.forName(intent.getComponent().getClassName());
		activity = Robolectric.buildActivity(type, intent).setup().get();
		ViewGroup content = activity.findViewById(android.R.id.content);
		panel = (GamePanel)content.getChildAt(0);
		for (SurfaceHolder.Callback callback : display().getCallbacks()) {
			callback.surfaceCreated(display());
		}
	}

	/** Destroys the surface, as the window system does when the game leaves the screen. */
	static void stop() {
		for (SurfaceHolder.Callback callback : display().getCallbacks()) {
			callback.surfaceDestroyed(display());
		}
	}

	static Display display() {
		return (Display)panel.getHolder();
	}

	/** The pixels of a part of the last whole frame, row by row. */
	static int[] pixels(int x, int y, int width, int height) {
		Display display = display();
		int[] pixels = new int[width * height];
		display.frame.lock();
		try {
			display.bitmap.getPixels(pixels, 0, width, x, y, width, height);
		} finally {
			display.frame.unlock();
		}
		return pixels;
	}

	static int pixel(int x, int y) {
		return pixels(x, y, 1, 1)[0];
	}

	static void key(int action, int keyCode) {
		activity.dispatchKeyEvent(new KeyEvent(action, keyCode));
	}

	/** A key held ms milliseconds: down, wait, up. */
	static void holdKey(int keyCode, long ms) throws InterruptedException {
		key(KeyEvent.ACTION_DOWN, keyCode);
		Thread.sleep(ms);
		key(KeyEvent.ACTION_UP, keyCode);
	}

	/** A finger at screen x, mid-height. */
	static void touch(int action, int x) {
		long now = SystemClock.uptimeMillis();
		activity.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, HEIGHT / 2, 0));
	}

	/** A finger down at screen x, held ms milliseconds, then lifted. */
	static void holdTouch(int x, long ms) throws InterruptedException {
		touch(MotionEvent.ACTION_DOWN, x);
		Thread.sleep(ms);
		touch(MotionEvent.ACTION_UP, x);
	}

	/** One of the running GameThread's fields, read or, with a value, written. */
	static Object field(String name, Object... value) {
		try {
			java.lang.reflect.Field thread = GamePanel.class.getDeclaredField("thread");
			thread.setAccessible(true);
			java.lang.reflect.Field field = GameThread.class.getDeclaredField(name);
			field.setAccessible(true);
			if (value.length > 0) field.set(thread.get(panel), value[0]);
			return field.get(thread.get(panel));
		} catch (ReflectiveOperationException e) {
			throw new AssertionError(e);
		}
	}

	static void waitFor(BooleanSupplier condition, long timeoutMs) throws InterruptedException {
		long end = System.currentTimeMillis() + timeoutMs;
		while (!condition.getAsBoolean()) {
			if (System.currentTimeMillis() > end) throw new AssertionError("timed out");
			Thread.sleep(20);
		}
	}
}
