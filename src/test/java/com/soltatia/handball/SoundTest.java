/*
 * Records each PCM buffer Sound writes to an AudioTrack and checks its length and zero crossings
 * against the requested frequency and seconds.
 */
package com.soltatia.handball;

import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAudioTrack;

@RunWith(RobolectricTestRunner.class)
public class SoundTest {
	/** How often the 16-bit little-endian samples change sign. */
	static int signChanges(byte[] pcm) {
		int changes = 0;
		// Compares the high byte of each sample with the previous sample's high byte: at i = 2 it
		// checks pcm[3] against pcm[1].
		for (int i = 2; i < pcm.length; i += 2) {
			if ((pcm[i + 1] < 0) != (pcm[i - 1] < 0)) changes++;
		}
		return changes;
	}

	@Test
	public void tonesAreSinesOfTheGivenFrequencyAndLength() {
		List<byte[]> written = new ArrayList<byte[]>();
		ShadowAudioTrack.addAudioDataListener((track, pcm, format) -> written.add(pcm));
		Sound.play(500, .3);
		Sound.playThrough(1000, .1);
		Sound.play(0, .025);

		assertEquals(3, written.size());
		// 2 bytes a sample at 8000 Hz, and a sign change every half period
		assertEquals(4800, written.get(0).length);
		assertEquals(300, signChanges(written.get(0)), 2);
		assertEquals(1600, written.get(1).length);
		assertEquals(200, signChanges(written.get(1)), 2);
		assertEquals(400, written.get(2).length);
		for (byte b : written.get(2)) {
			assertEquals(0, b);
		}
	}
}
