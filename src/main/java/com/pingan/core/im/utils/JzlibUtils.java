/*
 * Compresses and decompresses byte arrays with a raw JZlib ZStream, using Z_SYNC_FLUSH in both
 * directions. compressfile deflates the whole input in one call into a buffer sized for the worst
 * case. uncompressfile inflates through a window it refills, gathering output until the input is
 * consumed.
 */
package com.pingan.core.im.utils;

import com.jcraft.jzlib.JZlib;
import com.jcraft.jzlib.ZStream;

import java.util.ArrayList;
import java.util.List;

public class JzlibUtils {

	/**
	 * 压缩文件
	 * 
	 * @param inBytes
	 *            要压缩的二进制数组
	 * @return 得到压缩后的二进制
	 * @throws Exception
	 */
	public static byte[] compressfile(byte[] inBytes) throws Exception {
		ZStream zstream = new ZStream();

		zstream.deflateInit(JZlib.Z_BEST_COMPRESSION);
		// The output buffer holds the input plus 0.1% plus 13 bytes. For example, 1000 input bytes
		// give 1001 + 1 + 12 = 1014.
		int buffer = (int) Math.round(inBytes.length * 1.001) + 1 + 12;

		byte[] outBytes = new byte[buffer];

		zstream.next_in = inBytes;
		zstream.next_in_index = 0;
		zstream.avail_in = inBytes.length;
		zstream.next_out = outBytes;
		zstream.next_out_index = 0;
		zstream.avail_out = outBytes.length;
		int retval = zstream.deflate(JZlib.Z_SYNC_FLUSH);
		if (retval != JZlib.Z_OK) {
			throw new Exception("Compression failed with return value : " + retval);
		}

		// next_out_index counts the bytes deflate wrote, so only those are copied out.
		byte[] returnBytes = new byte[(int) zstream.next_out_index];
		for (int i = 0; i < zstream.next_out_index; i++) {
			returnBytes[i] = outBytes[i];
		}
		return returnBytes;

	}

	/**
	 * 解压文件
	 * 
	 * @param inBytes
	 * @return
	 * @throws Exception
	 */
	public static byte[] uncompressfile(byte[] inBytes) throws Exception {

		ZStream zstream = new ZStream();
		zstream.inflateInit();

		// The window is twice the input size. For example, 100 input bytes use a 200-byte window,
		// which is emptied into byteList after each pass.
		byte[] outBytes = new byte[inBytes.length * 2];
		zstream.next_in = inBytes;
		zstream.next_in_index = 0;
		zstream.avail_in = inBytes.length;
		zstream.next_out = outBytes;
		zstream.next_out_index = 0;
		zstream.avail_out = outBytes.length;

		List<Byte> byteList = new ArrayList<Byte>();
		while (true) {
			int retval = zstream.inflate(JZlib.Z_SYNC_FLUSH);
			switch (retval) {
			case JZlib.Z_OK:
			// Z_BUF_ERROR is handled like Z_OK. The loop returns once all input is consumed and a
			// pass leaves room in the window, so no output is still pending.
			case JZlib.Z_BUF_ERROR:
				for (int i = 0; i < zstream.next_out_index; i++) {
					byteList.add(outBytes[i]);
				}
				// A full window means more output may be pending, so the loop runs again even if
				// all input is used. The length check keeps an empty input from counting as full.
				boolean windowFull = outBytes.length > 0 && zstream.avail_out == 0;
				zstream.next_out_index = 0;
				zstream.avail_out = outBytes.length;
				if (zstream.avail_in <= 0 && !windowFull) {
					byte[] returnBytes = new byte[byteList.size()];
					for (int i = 0; i < byteList.size(); i++) {
						returnBytes[i] = byteList.get(i);
					}
					return returnBytes;
				}
				break;
			// Any other return code discards the collected output and throws, adding zstream.msg
			// when it is set.
			default:
				byteList.clear();
				if (zstream.msg == null) {
					throw new Exception("Unknown error. Error code : " + retval);
				} else {
					throw new Exception("Unknown error. Error code : " + retval + " and message : " + zstream.msg);
				}
			}

		}

	}
}
