package com.pingan.pavideo.main.utils;

import java.nio.charset.Charset;

/**
 * RC4 stream cipher, used to keep the SDK log unreadable on the device.
 */
public class RC4 {

	/** RC4 of the UTF-8 bytes of data under the key, as lower-case hex. */
	public static String encodeWithHex(String data, String key) throws Exception {
		if (data == null || key == null || key.isEmpty()) {
			throw new IllegalArgumentException("data and key are required");
		}
		byte[] out = crypt(data.getBytes(Charset.forName("UTF-8")), key.getBytes(Charset.forName("UTF-8")));
		StringBuilder hex = new StringBuilder(out.length * 2);
		for (byte b : out) {
			hex.append(Character.forDigit((b >> 4) & 0xf, 16)).append(Character.forDigit(b & 0xf, 16));
		}
		return hex.toString();
	}

	private static byte[] crypt(byte[] input, byte[] key) {
		int[] s = new int[256];
		for (int i = 0; i < 256; i++) {
			s[i] = i;
		}
		for (int i = 0, j = 0; i < 256; i++) {
			j = (j + s[i] + (key[i % key.length] & 0xff)) & 0xff;
			int t = s[i];
			s[i] = s[j];
			s[j] = t;
		}
		byte[] output = new byte[input.length];
		for (int k = 0, i = 0, j = 0; k < input.length; k++) {
			i = (i + 1) & 0xff;
			j = (j + s[i]) & 0xff;
			int t = s[i];
			s[i] = s[j];
			s[j] = t;
			output[k] = (byte) (input[k] ^ s[(s[i] + s[j]) & 0xff]);
		}
		return output;
	}
}
