package com.soltatia.handball;

import android.graphics.Bitmap;
import android.view.KeyEvent;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAudioTrack;

/**
 * Starts the game from a terminal in the Robolectric host, which stands in for the device, and
 * plays it with the commands read from standard input, one a line. After each command the screen
 * goes to target/screen-N.png; the tones go to target/sound.raw (16-bit little-endian mono PCM at
 * 8000 Hz). Run by `mvn -q test-compile exec:java`.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Launcher {
	static final String USAGE = "commands: left MS | right MS | o MS | a MS | touch X MS | wait MS (MS defaults to 100)";

	public static void main(String[] args) {
		Result result = new JUnitCore().run(Launcher.class);
		for (Failure failure : result.getFailures()) {
			System.err.println(failure.getTrace());
		}
		System.exit(result.wasSuccessful() ? 0 : 1);
	}

	@Test
	public void play() throws Exception {
		File target = new File("target");
		OutputStream speaker = new FileOutputStream(new File(target, "sound.raw"));
		ShadowAudioTrack.addAudioDataListener((track, pcm, format) -> {
			try {
				speaker.write(pcm);
			} catch (IOException e) {
				throw new RuntimeException(e);
			}
		});
		TvHost.start();
		BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
		int screens = 0;
		for (String line; (line = in.readLine()) != null; ) {
			String[] word = line.trim().split("\\s+");
			try {
				long ms = word.length > 1 ? Long.parseLong(word[word.length - 1]) : 100;
				switch (word[0]) {
					case "left": TvHost.holdKey(KeyEvent.KEYCODE_DPAD_LEFT, ms); break;
					case "right": TvHost.holdKey(KeyEvent.KEYCODE_DPAD_RIGHT, ms); break;
					case "o": TvHost.holdKey(KeyEvent.KEYCODE_BUTTON_A, ms); break;
					case "a": TvHost.holdKey(KeyEvent.KEYCODE_BUTTON_B, ms); break;
					case "touch": TvHost.holdTouch(Integer.parseInt(word[1]), word.length > 2 ? ms : 100); break;
					case "wait": Thread.sleep(ms); break;
					default: throw new IllegalArgumentException();
				}
			} catch (IllegalArgumentException | ArrayIndexOutOfBoundsException e) {
				System.out.println(USAGE);
				continue;
			}
			Bitmap screen = Bitmap.createBitmap(TvHost.pixels(0, 0, TvHost.WIDTH, TvHost.HEIGHT),
					TvHost.WIDTH, TvHost.HEIGHT, Bitmap.Config.ARGB_8888);
			File png = new File(target, "screen-" + ++screens + ".png");
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			screen.compress(Bitmap.CompressFormat.PNG, 100, out);
			// Written at once, so the game's own exit leaves no half-written picture
			Files.write(png.toPath(), out.toByteArray());
			System.out.println(png.getPath());
		}
		TvHost.stop();
		speaker.close();
	}
}
