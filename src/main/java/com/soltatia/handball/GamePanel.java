package com.soltatia.handball;

import android.content.Context;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

/**
 * The surface the game loop draws on. A new GameThread runs while the surface exists; touches go
 * to Mouse.
 */
public class GamePanel extends SurfaceView implements SurfaceHolder.Callback {
	private GameThread thread;

	public GamePanel(Context context) {
		super(context);
		getHolder().addCallback(this);
		setFocusable(true);
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		// A finished thread can't be started again, so each new surface gets a new one
		thread = new GameThread(getHolder(), this);
		thread.setRunning(true);
		thread.start();
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		thread.setRunning(false);
		boolean retry = true;
		while (retry) {
			try {
				thread.join();
				retry = false;
			} catch (InterruptedException e) {
				// try again until the thread has ended
			}
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		Mouse.setMouseX((int)event.getX());
		Mouse.setMouseY((int)event.getY());
		switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
			case MotionEvent.ACTION_MOVE:
				Mouse.setMouseClick();
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				Mouse.unsetMouseClick();
				break;
		}
		return true;
	}
}
