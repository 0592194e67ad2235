package com.pingan.paic.speech.util;

import java.util.Arrays;

/**
 * Halves audio data by keeping only the first two bytes of every four-byte block.
 */
public final class AudioDownsampler {

    /**
     * Keeps the first 2 bytes of every 4-byte block of the input,
     * producing an output half the size of the input.
     *
     * @param in a byte array containing the 16 bit audio data
     * @return a new byte array with half the data, or null if the input is null
     */
    public static byte[] downsample(final byte[] in) {

        if (null == in) {
            return null;
        }

        final int inSize = in.length;
        final int outSize = inSize / 2;
        // 2 * 16 / 8 = 4 bytes per step. The first 2 bytes of each step are kept.
        final int jump = 2 * Short.SIZE / Byte.SIZE;
        final byte[] out = new byte[outSize];


        // The input length must be a multiple of 4. For example, 8 bytes in gives 4 bytes out.
        // With any other length, the last copy runs past out and throws.
        for (int inIndex = 0, outIndex = 0; inIndex < inSize; inIndex += jump) {
            final byte[] bytes = Arrays.copyOfRange(in, inIndex, inIndex + 2);
            System.arraycopy(bytes, 0, out, outIndex, bytes.length);
            outIndex += 2;
        }

        return out;
    }


}
