/*
 * Feeds key events from chosen device ids straight into Joystick and checks its per-player button
 * state. The last state change is a release, and wasPressed reports it once. Player numbers come
 * from OuyaController, which hands out four in first-asked order.
 */
package com.soltatia.handball;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.KeyEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class JoystickTest {
	/**
	 * Only action, key code and device id vary; times, repeat count, meta state and scan code are
	 * zero.
	 */
	static KeyEvent key(int action, int keyCode, int deviceId) {
		return new KeyEvent(0, 0, action, keyCode, 0, 0, deviceId, 0);
	}

	static boolean down(int keyCode, int deviceId) {
		return Joystick.buttonDown(keyCode, key(KeyEvent.ACTION_DOWN, keyCode, deviceId));
	}

	static boolean up(int keyCode, int deviceId) {
		return Joystick.buttonUp(keyCode, key(KeyEvent.ACTION_UP, keyCode, deviceId));
	}

	@Test
	public void keysSetButtonsAndReleasesReportOnce() {
		// Fresh arrays, so button state from earlier tests can't leak in.
		Joystick.keyvalue = new int[4];
		Joystick.releasekeyvalue = new int[4];
		// Unmapped keys are left to the caller; they also take up the four player numbers
		for (int device = 101; device <= 104; device++) {
			assertFalse(down(KeyEvent.KEYCODE_Q, device));
		}
		// So this device has none and plays as player 0
		int device = 200;
		// KEYCODE_BUTTON_A sets BUTTON_O and KEYCODE_BUTTON_B sets BUTTON_A.
		assertTrue(down(KeyEvent.KEYCODE_BUTTON_A, device));
		assertTrue(Joystick.isPressed(Joystick.BUTTON_O, 0));
		assertFalse(Joystick.isPressed(Joystick.BUTTON_A, 0));
		assertTrue(down(KeyEvent.KEYCODE_BUTTON_B, device));
		assertTrue(Joystick.isPressed(Joystick.BUTTON_A, 0));

		assertTrue(up(KeyEvent.KEYCODE_BUTTON_B, device));
		assertFalse(Joystick.isPressed(Joystick.BUTTON_A, 0));
		assertTrue(Joystick.isPressed(Joystick.BUTTON_O, 0));
		// The first wasPressed after a release is true and clears it, so the second is false.
		assertTrue(Joystick.wasPressed(Joystick.BUTTON_A, 0));
		assertFalse(Joystick.wasPressed(Joystick.BUTTON_A, 0));

		// A later press drops a pending release
		up(KeyEvent.KEYCODE_BUTTON_A, device);
		down(KeyEvent.KEYCODE_DPAD_LEFT, device);
		// The pending release of O was dropped by the d-pad press.
		assertFalse(Joystick.wasPressed(Joystick.BUTTON_O, 0));
		assertTrue(Joystick.isPressed(Joystick.DPAD_LEFT, 0));
	}
}
