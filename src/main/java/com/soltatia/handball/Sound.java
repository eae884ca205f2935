package com.soltatia.handball;

import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;

/**
 * Tones are synthesised as 16-bit mono PCM at 8000 Hz.
 */
public class Sound {
	private static AudioTrack audioTrackT;
	
	public static void play(double freq, double duration) {
    	int mSampleRate = 8000;
    	// A duration of 0.3 s gives 2400 samples and 4800 bytes.
    	int numSamples = (int)Math.ceil(mSampleRate * duration);
		double sample[] = new double[numSamples];
		byte generatedSnd[] = new byte[2 * numSamples];
		 
				
		for (int i = 0; i < numSamples; ++i) {      // Fill the sample array
			// One period lasts 8000/freq samples. A freq of 0 makes the divisor infinite, so every
			// sample is 0 and plays as silence.
			sample[i] = Math.sin(2 * Math.PI * i / (mSampleRate/freq));
		}

		// convert to 16 bit pcm sound array
		// assumes the sample buffer is normalised.
		int idx = 0;
		for (final double dVal : sample) {
			// scale to maximum amplitude
			final short val = (short) ((dVal * 32767));
			// in 16 bit wav PCM, first byte is the low order byte
			generatedSnd[idx++] = (byte) (val & 0x00ff);
			generatedSnd[idx++] = (byte) ((val & 0xff00) >>> 8);
		}

		AudioTrack audioTrack = new AudioTrack(
			AudioManager.STREAM_MUSIC, mSampleRate, AudioFormat.CHANNEL_OUT_MONO,
			AudioFormat.ENCODING_PCM_16BIT, generatedSnd.length,
			AudioTrack.MODE_STATIC);

		// A static track waits in STATE_NO_STATIC_DATA until written. Any other state means it was
		// not created, and nothing plays.
		if (audioTrack.getState() != AudioTrack.STATE_NO_STATIC_DATA) {
			audioTrack.release();
			return;
		}
		audioTrack.write(generatedSnd, 0, generatedSnd.length);
		if (audioTrack.getState() == AudioTrack.STATE_INITIALIZED) {
			audioTrack.play();
			while(audioTrack.getPlaybackHeadPosition() < generatedSnd.length/2);
			audioTrack.flush();
		}
		audioTrack.release();
	}
	
	/**
	 * Returns without waiting. Each call stops and releases the previous track first, so only one
	 * of these tones sounds at a time.
	 */
	public static void playThrough(double freq, double duration) {
    	int mSampleRate = 8000;
    	int numSamples = (int)Math.ceil(mSampleRate * duration);
		double sample[] = new double[numSamples];
		byte generatedSnd[] = new byte[2 * numSamples];
		 
				
		for (int i = 0; i < numSamples; ++i) {      // Fill the sample array
			sample[i] = Math.sin(2 * Math.PI * i / (mSampleRate/freq));
		}

		// Stop previously playing sound
		if (audioTrackT != null) {
			audioTrackT.stop();
			audioTrackT.flush();
			audioTrackT.release();
		}
		
		// convert to 16 bit pcm sound array
		// assumes the sample buffer is normalised.
		int idx = 0;
		for (final double dVal : sample) {
			// scale to maximum amplitude
			final short val = (short) ((dVal * 32767));
			// in 16 bit wav PCM, first byte is the low order byte
			generatedSnd[idx++] = (byte) (val & 0x00ff);
			generatedSnd[idx++] = (byte) ((val & 0xff00) >>> 8);
		}
		
		audioTrackT = new AudioTrack(
			AudioManager.STREAM_MUSIC, mSampleRate, AudioFormat.CHANNEL_OUT_MONO,
			AudioFormat.ENCODING_PCM_16BIT, generatedSnd.length,
			AudioTrack.MODE_STATIC);

		if (audioTrackT.getState() != AudioTrack.STATE_NO_STATIC_DATA) {
			return;
		}
		
		// clean up after playing sound.
		audioTrackT.setNotificationMarkerPosition(generatedSnd.length);
		audioTrackT.setPlaybackPositionUpdateListener(new AudioTrack.OnPlaybackPositionUpdateListener() {
			
			@Override
			public void onPeriodicNotification(AudioTrack track) {
			}
			
			// Releases the track once playback reaches the marker.
			@Override
			public void onMarkerReached(AudioTrack track) {
				track.flush();
				track.release();
			}
		});
		audioTrackT.write(generatedSnd, 0, generatedSnd.length);
		if (audioTrackT.getState() == AudioTrack.STATE_INITIALIZED) {
			audioTrackT.play();
		}
	}
}
