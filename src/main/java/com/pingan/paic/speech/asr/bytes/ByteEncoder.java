/*
 * Writes strings, ints and shorts into a caller's byte array at a given offset. Each method
 * returns the offset just past what it wrote, so calls chain to lay out fixed-size fields.
 */
package com.pingan.paic.speech.asr.bytes;

/**
 * 编码
 *
 */
public final class ByteEncoder {

	private static byte[] padding = null;

	/**
	 * The field is always exactly length bytes. For example, "abc" at index 10 with length 8 fills
	 * 10..12, zeroes 13..17 and returns 18. The zero source holds 1024 bytes, so an unfilled tail
	 * longer than that makes the copy throw.
	 */
	public static int writeString(String value, byte[] buffer, int index, int length) {
		if(padding == null) {
			// zero bytes used to fill the rest of the field
			padding = new byte[1024];
		}
		byte[] valBuf = value.getBytes();
		int contentLength = length;
		if (valBuf.length > length) {
			contentLength = length;
		} else {
			contentLength = valBuf.length;
		}
		System.arraycopy(valBuf, 0, buffer, index, contentLength);
		System.arraycopy(padding, 0, buffer, (index + contentLength),length - contentLength);

		return index + length;
	}

	/**
	 * Little-endian: 0x12345678 is written as 78 56 34 12.
	 */
	public static int writeInt(Integer value, byte[] buffer, int index) {
		int groundbyte = 0xFF;
		byte b0 = (byte) (value & groundbyte);
		byte b1 = (byte) ((value & groundbyte << 8) >> 8);
		byte b2 = (byte) ((value & groundbyte << 16) >> 16);
		byte b3 = (byte) ((value & groundbyte << 24) >> 24);
		byte[] destBuff = new byte[] { b0, b1, b2, b3 };
		System.arraycopy(destBuff, 0, buffer, index, 4);
		return index + 4;
	}

	public static int writeShort(Short value, byte[] buffer, int index) {
		int groundbyte = 0xFF;
		byte b0 = (byte) (value & groundbyte);
		byte b1 = (byte) ((value & groundbyte << 8) >> 8);
		byte[] destBuff = new byte[] { b0, b1 };
		System.arraycopy(destBuff, 0, buffer, index, 2);
		return index + 2;
	}
}
