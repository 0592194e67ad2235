/*
 * Estimates a level in decibels from 16-bit PCM. Byte pairs become samples in the device's native
 * byte order, their squares are summed, and 10 * log10(sum / maxVolume) is truncated to an int.
 */
package com.pingan.paic.speech.util;

import java.nio.ByteOrder;

public final class AudioVolumeCalculator {

	public static int calculateDecibels(byte[] bytes, int maxVolume) {
		SdkGuard.check();
		// A trailing odd byte is ignored.
		short[] samples = new short[bytes.length / 2];
		for (int j = 0; j < samples.length; ++j) {
			byte[] pair = new byte[2];

			for (int k = 0; k < 2; ++k) {
				pair[k] = bytes[(j << 1) + k];
			}

			short sample = 0;
			boolean bigEndian = ByteOrder.nativeOrder() == ByteOrder.BIG_ENDIAN;
			int i;

			if (bigEndian) {
				for (i = 0; i < 2; ++i) {
					sample = (short) (sample << 8 | pair[i] & 255);
				}
			} else {
				for (i = 1; i >= 0; --i) {
					sample = (short) (sample << 8 | pair[i] & 255);
				}
			}

			samples[j] = sample;
		}

		long sumOfSquares = 0L;
		for (int n = 0; n < samples.length; ++n) {
			// Each square is at most 32768 squared = 2^30, which fits in an int, and the running
			// total is a long.
			sumOfSquares += samples[n] * samples[n];
		}

		double decibels = Math.log10((double) sumOfSquares / (double) maxVolume) * 10.0D;
		// Silence gives a sum of 0 and so negative infinity, which becomes 1 rather than 0.
		// Results that are NaN or at most zero become 0 below.
		if (Double.isInfinite(decibels)) {
			decibels = 1.0D;
		}

		if (!(decibels > 0.0D)) {
			decibels = 0.0D;
		}

		return (int) decibels;
	}
}
