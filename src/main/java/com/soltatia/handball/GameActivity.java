package com.soltatia.handball;

import android.app.Activity;
import android.os.Bundle;
import android.view.KeyEvent;

/**
 * The activity that the launcher starts. It shows the game's panel and passes controller keys to
 * Joystick.
 */
public class GameActivity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The quit path finishes this running activity through GameThread.game
		GameThread.game = this;
		setContentView(new GamePanel(this));
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		return Joystick.buttonDown(keyCode, event) || super.onKeyDown(keyCode, event);
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		return Joystick.buttonUp(keyCode, event) || super.onKeyUp(keyCode, event);
	}

	public void myfinish() {
		finish();
	}
}
