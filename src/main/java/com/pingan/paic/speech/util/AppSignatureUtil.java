/*
 * Computes the SHA-1 fingerprint of the app's first signing certificate as uppercase hex pairs
 * joined by colons. The signature bytes from PackageManager are parsed as X.509, re-encoded and
 * digested, and bytesToHex then formats the 20-byte result.
 */
package com.pingan.paic.speech.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.cert.CertificateEncodingException;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;

public final class AppSignatureUtil {

	public static String getSignatureSha1(Context context) {
		String signSha1 = null;
		PackageManager packageManager = context.getPackageManager();
		String packageName = context.getPackageName();
		PackageInfo info = null;
		try {
			info = packageManager.getPackageInfo(packageName, PackageManager.GET_SIGNATURES);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		// Only the first signature is used. Each failure above is printed and leaves its variable
		// null.
		byte[] cert = info.signatures[0].toByteArray();
		InputStream input = new ByteArrayInputStream(cert);
		CertificateFactory cf = null;
		try {
			cf = CertificateFactory.getInstance("X509");
		} catch (CertificateException e) {
			e.printStackTrace();
		}
		X509Certificate c = null;
		try {
			c = (X509Certificate) cf.generateCertificate(input);
		} catch (CertificateException e) {
			e.printStackTrace();
		}
		try {
			// If digesting fails, signSha1 stays null and null is returned.
			signSha1 = bytesToHex(MessageDigest.getInstance("SHA1").digest(c.getEncoded()));
		} catch (NoSuchAlgorithmException | CertificateEncodingException e) {
			e.printStackTrace();
		}
		return signSha1;
	}

	private static String bytesToHex(byte[] buffer) {
		StringBuilder sb = new StringBuilder(buffer.length << 1);
		for (int i = 0; i < buffer.length; i++) {
			// toHexString sign-extends negative bytes, so -1 gives ffffffff. Longer strings keep
			// their last two digits and one-digit strings get a leading zero, so 10 becomes 0A and
			// -1 becomes FF.
			String hex = Integer.toHexString(buffer[i]);
			int length = hex.length();
			if (length == 1) {
				hex = "0" + hex;
			}
			if (length > 2) {
				hex = hex.substring((length - 2), length);
			}
			sb.append(hex.toUpperCase());
			if (i < buffer.length - 1) {
				sb.append(':');
			}
		}
		return sb.toString();
	}

}
