/*
 * Tests that run the whole game through TvHost, which launches it and fires the surface callbacks,
 * and then check what lands on its screen and in its GameThread's fields. Each test gets a freshly
 * launched game. It sends keys and touches, then waits for the screen or the thread's fields to
 * change. Screen checks look for exact colours in the shared bitmap, and game state is read or
 * written by reflection.
 */
package com.soltatia.handball;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Color;
import android.view.KeyEvent;
import android.view.MotionEvent;

import java.security.Permission;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * The game as a player runs it: launched from the package's launch intent on a 1920x1080 TV,
 * where the 320x200 playfield is drawn at scale 5 from (160, 40).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GameTest {
	/**
	 * Opaque ARGB values that the scans compare with == against screen pixels, so only exactly
	 * these colours match.
	 */
	static final int BLUE = 0xFF0000FF, RED = 0xFFFF0000, BALL_RIM = 0xFF333333;
	// A row through the bat, 2 playfield pixels below its top
	static final int BAT_ROW = 182 * 5 + 40 + 2;
	// The bat's left edge at the start and at the walls
	static final int BAT_START = 151 * 5 + 160 - 5, BAT_RIGHT = 291 * 5 + 160 - 5, BAT_LEFT = 11 * 5 + 160 - 5;
	/**
	 * Screen x values either side of the middle, 960.
	 */
	static final int LEFT_HALF = 300, RIGHT_HALF = 1500;
	// A miss takes about 240 frames
	static final long ROUND_MS = 20000;

	@Before
	public void launch() throws Exception {
		// Resets the controller and touch state, launches the activity and creates the surface,
		// which starts a new GameThread.
		TvHost.start();
	}

	@After
	public void leave() {
		// Destroying the surface stops and joins the game thread, so it can't keep drawing into
		// the next test.
		TvHost.stop();
	}

	/** The x of the bat's left edge on the screen, or -1. */
	static int batLeft() {
		int[] row = TvHost.pixels(0, BAT_ROW, TvHost.WIDTH, 1);
		for (int x = 0; x < row.length; x++) {
			// The first exactly red pixel from the left counts as the bat's left edge, so the
			// result holds only while nothing left of it in this row is that red.
			if (row[x] == RED) return x;
		}
		return -1;
	}

	/** The first pixel of the ball's rim on the screen, as y * WIDTH + x, or -1. */
	static int ball() {
		// Read under the frame lock, so a half-drawn frame is never scanned; the row-major index
		// changes whenever the rim moves.
		int[] pixels = TvHost.pixels(0, 0, TvHost.WIDTH, TvHost.HEIGHT);
		for (int i = 0; i < pixels.length; i++) {
			if (pixels[i] == BALL_RIM) return i;
		}
		return -1;
	}

	static boolean gameOver() {
		// Read by reflection from the GameThread that the panel holds at this moment.
		return (Boolean)TvHost.field("gameOver");
	}

	@Test
	public void launchDrawsPlayfieldAndMovesBall() throws Exception {
		TvHost.waitFor(() -> ball() != -1, 10000);
		// Three points inside the playfield near its left, top and right edges; for example (202 -
		// 160) / 5 = 8.4 playfield x.
		assertEquals(BLUE, TvHost.pixel(202, 500));
		assertEquals(BLUE, TvHost.pixel(1000, 112));
		assertEquals(BLUE, TvHost.pixel(1702, 500));
		assertEquals(BAT_START, batLeft());
		int ball = ball();
		// Passes once the first rim pixel has moved, so frames keep coming.
		TvHost.waitFor(() -> ball() != ball, 10000);
	}

	@Test
	public void heldDpadMovesBatToTheWalls() throws Exception {
		TvHost.waitFor(() -> batLeft() == BAT_START, 10000);
		TvHost.key(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_RIGHT);
		TvHost.waitFor(() -> batLeft() == BAT_RIGHT, 10000);
		// Still at BAT_RIGHT 100 ms later with the key held, so the bat stops at the wall.
		Thread.sleep(100);
		assertEquals(BAT_RIGHT, batLeft());
		// Right is lifted before left goes down, so only one direction is held at a time.
		TvHost.key(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_DPAD_RIGHT);
		TvHost.key(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_LEFT);
		TvHost.waitFor(() -> batLeft() == BAT_LEFT, 10000);
		Thread.sleep(100);
		assertEquals(BAT_LEFT, batLeft());
	}

	@Test
	public void heldTouchMovesBatTowardsItsHalf() throws Exception {
		TvHost.waitFor(() -> batLeft() == BAT_START, 10000);
		TvHost.touch(MotionEvent.ACTION_DOWN, RIGHT_HALF);
		// Over 50 screen pixels is over 10 playfield pixels to the right while the finger is held.
		TvHost.waitFor(() -> batLeft() > BAT_START + 50, 10000);
		TvHost.touch(MotionEvent.ACTION_UP, RIGHT_HALF);
		// Taken after the lift, so the left touch is judged from where the bat stopped.
		int bat = batLeft();
		TvHost.touch(MotionEvent.ACTION_DOWN, LEFT_HALF);
		TvHost.waitFor(() -> batLeft() < bat - 50, 10000);
	}

	@Test
	public void batHitScoresAndTenthHitSpeedsUp() throws Exception {
		TvHost.field("Score", 9);
		// Keep the bat under the ball until it is hit
		TvHost.waitFor(() -> {
			// Steers each poll: with BallX 200 and PaddleX 130, offset is 30 > 20, so right goes
			// down and left comes up; within ±20 both are up.
			int offset = (Integer)TvHost.field("BallX") - (Integer)TvHost.field("PaddleX") - 40;
			TvHost.key(offset > 20 ? KeyEvent.ACTION_DOWN : KeyEvent.ACTION_UP, KeyEvent.KEYCODE_DPAD_RIGHT);
			TvHost.key(offset < -20 ? KeyEvent.ACTION_DOWN : KeyEvent.ACTION_UP, KeyEvent.KEYCODE_DPAD_LEFT);
			return (Integer)TvHost.field("Score") == 10;
		}, ROUND_MS);
		// Checked right after the tenth point, so the speed-up and continued play belong to that
		// hit.
		assertEquals(9, TvHost.field("Delay"));
		assertEquals(false, gameOver());
	}

	@Test
	public void missShowsGameOverAndORestartsKeepingHighScore() throws Exception {
		// No input moves the bat, so the ball is expected to be missed, and 3 becomes the high
		// score.
		TvHost.field("Score", 3);
		TvHost.waitFor(GameTest::gameOver, ROUND_MS);
		assertEquals(3, TvHost.field("HighScore"));
		// The text lines in light grey
		int text = 0;
		// A 580x280 box at (720, 380), mid-screen; over 2000 light grey pixels means text was
		// drawn.
		for (int pixel : TvHost.pixels(720, 380, 580, 280)) {
			if (pixel == 0xFFCCCCCC) text++;
		}
		assertTrue(text > 2000);

		// KEYCODE_BUTTON_A is Joystick's BUTTON_O, the restart choice; it stays held until the new
		// round begins.
		TvHost.key(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BUTTON_A);
		TvHost.waitFor(() -> !gameOver(), 10000);
		TvHost.key(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BUTTON_A);
		assertEquals(0, TvHost.field("Score"));
		// A touch held when this round ends makes no choice
		TvHost.field("Score", 2);
		TvHost.touch(MotionEvent.ACTION_DOWN, LEFT_HALF);
		TvHost.waitFor(GameTest::gameOver, ROUND_MS);
		// Score staying 2 shows no restart, and HighScore stays 3 because 2 is lower.
		assertEquals(2, TvHost.field("Score"));
		assertEquals(3, TvHost.field("HighScore"));
	}

	@Test
	public void touchOnLeftRestartsOnlyAfterRelease() throws Exception {
		TvHost.field("Score", 2);
		TvHost.touch(MotionEvent.ACTION_DOWN, LEFT_HALF);
		TvHost.waitFor(GameTest::gameOver, ROUND_MS);
		// The touch held since play makes no choice
		Thread.sleep(200);
		assertTrue(gameOver());
		TvHost.touch(MotionEvent.ACTION_UP, LEFT_HALF);
		// The game thread must see the lift before a new touch counts as a choice.
		TvHost.waitFor(() -> (Boolean)TvHost.field("MouseRelease"), 10000);
		TvHost.touch(MotionEvent.ACTION_DOWN, LEFT_HALF);
		TvHost.waitFor(() -> !gameOver(), 10000);
		assertEquals(0, TvHost.field("Score"));
	}

	/**
	 * Volatile because the game thread writes it through checkExit while the test thread polls it.
	 */
	static volatile Integer exitStatus;

	@Test
	public void aOnGameOverQuits() throws Exception {
		exitStatus = null;
		// Traps System.exit: every other check passes, and exit records its status and throws so
		// the JVM keeps running.
		System.setSecurityManager(new SecurityManager() {
			@Override
			public void checkPermission(Permission permission) {
			}

			@Override
			public void checkExit(int status) {
				exitStatus = status;
				throw new SecurityException("exit trapped");
			}
		});
		try {
			TvHost.waitFor(GameTest::gameOver, ROUND_MS);
			// KEYCODE_BUTTON_B maps to Joystick's BUTTON_A, the quit choice.
			TvHost.holdKey(KeyEvent.KEYCODE_BUTTON_B, 50);
			TvHost.waitFor(() -> exitStatus != null, 10000);
		} finally {
			// Removed in finally so a failed wait can't leave exit blocked for the rest of the
			// run.
			System.setSecurityManager(null);
		}
		assertEquals(0, (int)exitStatus);
		assertEquals(false, TvHost.field("running"));
		assertTrue(TvHost.activity.isFinishing());
	}

	@Test
	public void debugBuildDrawsSafeZoneGuide() throws Exception {
		TvHost.waitFor(() -> ball() != -1, 10000);
		// x 50 lies left of the playfield, which starts at 160; green is matched within 2.
		int band = TvHost.pixel(50, 500);
		assertEquals(0, Color.red(band));
		assertEquals(0x66, Color.green(band), 2);
		assertEquals(0, Color.blue(band));
		// The band leaves the playfield's own pixels as they were.
		assertEquals(BLUE, TvHost.pixel(202, 500));
	}
}
