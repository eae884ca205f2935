/*
 * Keeps controller button state for up to four players in static bit fields. buttonDown and
 * buttonUp turn Android key events into those bits, and setKeyDown and setKeyUp set them directly.
 * isPressed reports held buttons. wasPressed reports, only once, the last button released. Player
 * numbers come from OuyaController, and an unknown device counts as player 0.
 */
package com.soltatia.handball;

import android.view.KeyEvent;

import tv.ouya.console.api.OuyaController;

public class Joystick {
	 // D-pad buttons
    public static final int DPAD_LEFT = (1 << 0);
    /**
     * Each button has its own bit, so several held buttons combine in one int.
     */
    public static final int DPAD_RIGHT = (1 << 1);
    public static final int DPAD_UP = (1 << 2);
    public static final int DPAD_DOWN = (1 << 3);

    // Menu button
    public static final int BUTTON_MENU = (1 << 12);

    // Action buttons
    public static final int BUTTON_A = (1 << 7);
    public static final int BUTTON_O = (1 << 4);
    public static final int BUTTON_U = (1 << 5);
    public static final int BUTTON_Y = (1 << 6);
    
    // Shoulder buttons
    public static final int BUTTON_L1 = (1 << 8);
    public static final int BUTTON_R1 = (1 << 9);

    public static final int BUTTON_L3 = (1 << 10);
    public static final int BUTTON_R3 = (1 << 11);

	// Key masks
    public static final int DPAD_LEFT_MASK = 0xFFFE;
    /**
     * Each mask is the 16-bit complement of its button's bit, and ANDing with it clears that bit:
     * with left and right held (3), 3 & 0xFFFD = 1 drops DPAD_RIGHT.
     */
    public static final int DPAD_RIGHT_MASK = 0xFFFD;
    public static final int DPAD_UP_MASK = 0xFFFB;
    public static final int DPAD_DOWN_MASK = 0xFFF7;
    public static final int BUTTON_L1_MASK = 0xFEFF;
    public static final int BUTTON_R1_MASK = 0xFDFF;
    public static final int BUTTON_L3_MASK = 0xFBFF;
    public static final int BUTTON_R3_MASK = 0xF7FF;
    public static final int BUTTON_MENU_MASK = 0xEFFF;
    public static final int BUTTON_O_MASK = 0xFFEF;
    public static final int BUTTON_U_MASK = 0xFFDF;
    public static final int BUTTON_Y_MASK = 0xFFBF;
    public static final int BUTTON_A_MASK = 0xFF7F;

    /**
     * Held buttons for each player, indexed by player number 0 to 3.
     */
    public static int[] keyvalue = new int[4];
    /**
     * Holds only the most recent released button per player. A new press, a new release or a read
     * by wasPressed replaces or clears it.
     */
    public static int[] releasekeyvalue = new int[4];

	static boolean buttonDown(int keyCode, KeyEvent event) {
		boolean handled = false;
		// Any player number other than -1 must be below 4, because the arrays have four slots.
		int player = OuyaController.getPlayerNumByDeviceId(event.getDeviceId());
		if (player == -1) player = 0;
		// A new press throws away any release that wasPressed has not yet read.
		releasekeyvalue[player] = 0;

		switch (keyCode) {
			case KeyEvent.KEYCODE_DPAD_LEFT:
				handled = true;
				keyvalue[player] |= DPAD_LEFT;
				break;
		
			case KeyEvent.KEYCODE_DPAD_RIGHT:
				handled = true;
				keyvalue[player] |= DPAD_RIGHT;
				break;
			
			case KeyEvent.KEYCODE_DPAD_UP:
				handled = true;
				keyvalue[player] |= DPAD_UP;
				break;
				
			case KeyEvent.KEYCODE_DPAD_DOWN:
				handled = true;
				keyvalue[player] |= DPAD_DOWN;
				break;

			case KeyEvent.KEYCODE_MENU:
				handled = true;
				keyvalue[player] |= BUTTON_MENU;
				break;
				
			case KeyEvent.KEYCODE_BUTTON_L1:
 				handled = true;
 				keyvalue[player] |= BUTTON_L1;
				break;
			
			case KeyEvent.KEYCODE_BUTTON_R1:
				handled = true;
				keyvalue[player] |= BUTTON_R1;
				break;
			
			case KeyEvent.KEYCODE_BUTTON_THUMBL:
				handled = true;
				keyvalue[player] |= BUTTON_L3;
				break;
			
			case KeyEvent.KEYCODE_BUTTON_THUMBR:
				handled = true;
				keyvalue[player] |= BUTTON_R3;
				break;
		
			// The controller's A key sets BUTTON_O and its B key sets BUTTON_A. X maps to BUTTON_U
			// and Y to BUTTON_Y.
			case KeyEvent.KEYCODE_BUTTON_A:
				handled = true;
				keyvalue[player] |= BUTTON_O;
				break;
			
			case KeyEvent.KEYCODE_BUTTON_B:
				handled = true;
				keyvalue[player] |= BUTTON_A;
				break;
			
			case KeyEvent.KEYCODE_BUTTON_X:
				handled = true;
				keyvalue[player] |= BUTTON_U;
				break;
			
			case KeyEvent.KEYCODE_BUTTON_Y:
				handled = true;
				keyvalue[player] |= BUTTON_Y;
				break;
			
		}
		
		// False for keys not listed, so the caller can pass them on.
		return handled;
	}

	static boolean buttonUp(int keyCode, KeyEvent event) {
		boolean handled = false;
		int player = OuyaController.getPlayerNumByDeviceId(event.getDeviceId());
		if (player == -1) player = 0;
		
		// Cleared first, so releasing an unlisted key also drops a release that has not been read.
		releasekeyvalue[player] = 0;

		switch (keyCode) {
			case KeyEvent.KEYCODE_DPAD_LEFT:
				handled = true;
				releasekeyvalue[player] = DPAD_LEFT;
				// Releasing one button leaves the other held bits as they were.
				keyvalue[player] &= DPAD_LEFT_MASK;
				break;
		
			case KeyEvent.KEYCODE_DPAD_RIGHT:
				handled = true;
				releasekeyvalue[player] = DPAD_RIGHT;
				keyvalue[player] &= DPAD_RIGHT_MASK;
				break;
			
			case KeyEvent.KEYCODE_DPAD_UP:
				handled = true;
				releasekeyvalue[player] = DPAD_UP;
				keyvalue[player] &= DPAD_UP_MASK;
				break;
				
			case KeyEvent.KEYCODE_DPAD_DOWN:
				handled = true;
				releasekeyvalue[player] = DPAD_DOWN;
				keyvalue[player] &= DPAD_DOWN_MASK;
				break;

			case KeyEvent.KEYCODE_MENU:
				handled = true;
				releasekeyvalue[player] = BUTTON_MENU;
				keyvalue[player] &= BUTTON_MENU_MASK;
				break;
				
			case KeyEvent.KEYCODE_BUTTON_L1:
				handled = true;
				releasekeyvalue[player] = BUTTON_L1;
 				keyvalue[player] &= BUTTON_L1_MASK;
				break;
			
			case KeyEvent.KEYCODE_BUTTON_R1:
				handled = true;
				releasekeyvalue[player] = BUTTON_R1;
				keyvalue[player] &= BUTTON_R1_MASK;
				break;
			
			case KeyEvent.KEYCODE_BUTTON_THUMBL:
				handled = true;
				releasekeyvalue[player] = BUTTON_L3;
				keyvalue[player] &= BUTTON_L3_MASK;
				break;
			
			case KeyEvent.KEYCODE_BUTTON_THUMBR:
				handled = true;
				releasekeyvalue[player] = BUTTON_R3;
				keyvalue[player] &= BUTTON_R3_MASK;
				break;
		
			case KeyEvent.KEYCODE_BUTTON_A:
				handled = true;
				releasekeyvalue[player] = BUTTON_O;
				keyvalue[player] &= BUTTON_O_MASK;
				break;
			
			case KeyEvent.KEYCODE_BUTTON_B:
				handled = true;
				releasekeyvalue[player] = BUTTON_A;
				keyvalue[player] &= BUTTON_A_MASK;
				break;
			
			case KeyEvent.KEYCODE_BUTTON_X:
				handled = true;
				releasekeyvalue[player] = BUTTON_U;
				keyvalue[player] &= BUTTON_U_MASK;
				break;
			
			case KeyEvent.KEYCODE_BUTTON_Y:
				handled = true;
				releasekeyvalue[player] = BUTTON_Y;
				keyvalue[player] &= BUTTON_Y_MASK;
				break;
			
		}
		
		return handled;
	}

	void genericEvent() {
	}
	
	// KeyDown: the button is held
	public static void setKeyDown(int button, int player) {
		// Unlike buttonDown, this takes a bit or a set of bits directly, with no key event.
		releasekeyvalue[player] = 0;
		keyvalue[player] |= button;
	}
	
	// KeyUp: the button is released
	public static void setKeyUp(int button, int player) {
		// ~button clears any combination of bits, not only the single buttons that have masks.
		releasekeyvalue[player] = button;
		keyvalue[player] &= ~button;
	}
	
	// Holding down a button:
	//	   if (Joystick.isPressed(DPAD_UP, 0))
	public static boolean isPressed(int key, int player) {
		// True while any of the given bits is held, so OR-ed keys test for any of them.
		return (keyvalue[player] & key) != 0;
	}
	
	// Button was pressed or released instantly,
	// cannot be determined if button is pressed
	// as of yet:
	//	   if (Joystick.wasPressed(BUTTON_O, 0))
	public static boolean wasPressed(int key, int player) {
		boolean retval=false;
		// Consumes the event: after a release of BUTTON_O, the first call returns true and clears
		// the value, and later calls return false until the next release.
		if ((releasekeyvalue[player] & key) != 0) {
			retval = true;
			releasekeyvalue[player] = 0;
		}
		return retval;
	}
}
