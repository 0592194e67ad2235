/*
 * Encrypts a file into another file through AES256JNCryptorOutputStream, keyed by a fixed
 * password. encryptFile is synchronized static, so only one encryption runs at a time, and null
 * paths return without touching any file. The source is read into a 6291456-byte buffer, and each
 * buffer is written to the cryptor stream in slices of at most 16383 bytes.
 */
package com.pingan.core.im.utils;

import com.pingan.core.im.cryptor.AES256JNCryptor;
import com.pingan.core.im.cryptor.AES256JNCryptorOutputStream;

import java.io.DataOutputStream;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;

public class CommEncryptUtil {

	private static String TAG = CommEncryptUtil.class.getSimpleName();
	// 加密密码
	private static String encryptPassword = "ENCRYPT_PASSWORD_PLACEHOLDER";

	public static synchronized void encryptFile(String sourcePath, String destPath) throws Exception {

		if (sourcePath == null || destPath == null)
			return;

		InputStream inputStream = new FileInputStream(sourcePath);
		DataOutputStream outputStream = null;
		try {
			outputStream = new DataOutputStream(new FileOutputStream(destPath));
			new AES256JNCryptor();

			AES256JNCryptorOutputStream cryptorOutputStream = new AES256JNCryptorOutputStream(outputStream,
					encryptPassword.toCharArray());

			// 文件分块加密
			byte[] buffer = new byte[6291456];
			int offset = 0;
			// Each read takes at most 6291456 bytes, and reading goes on until the end of the file.
			int n = inputStream.read(buffer);
			if (n != -1) {
				do {
					offset = 0;
					while (offset < n) {
						// For example, a read of 40000 bytes is written as 16383, 16383 and 7234
						// bytes.
						int len = Math.min(16383, n - offset);
						cryptorOutputStream.write(buffer, offset, len);
						offset += len;
					}
					n = inputStream.read(buffer);
				} while (n != -1);
	
				// The cryptor stream is closed once, after all slices are written, so the
				// encrypted output is complete before the finally block closes the file streams.
				cryptorOutputStream.close();
			}
			
		} finally {
			inputStream.close();
			if (outputStream != null)
				outputStream.close();
		}
	}
	
	
}
