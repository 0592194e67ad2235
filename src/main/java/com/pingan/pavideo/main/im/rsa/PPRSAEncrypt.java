package com.pingan.pavideo.main.im.rsa;

import android.util.Base64;

import com.pingan.pavideo.crash.utils.PaPhoneLog;

import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.Cipher;

/**
 * Encrypts the app id for the authentication request with the server's RSA public key, so that
 * only the authentication server can read it.
 */
public class PPRSAEncrypt {
	private static final String TAG = "PPRSAEncrypt";

	/**
	 * The authentication server's public key (X.509, Base64). This one belongs to the key pair made
	 * for the local authentication server; a deployment puts its server's key here.
	 */
	public static String PUBLIC_KEY = "MIIBIjANBgkqhkiG9w0BAQEFAAOCAQ8AMIIBCgKCAQEAuVTvRrF00vvHJmYj0s3k4/Vok6YTp519ktAzGe0wq2XsD4bVHVTZjnAaYwmCWJcGySsBg3bsfXzBcEHdSMnOuuZt2krRRG9TLJkToMje89kzo5arCqmCfb8YPWmNJhQjh8pqjkgWJ2XwfW6fvXt7TDs6dN4S8mzTs/ql1LUYiNB+XNmJ9dNzVD0DQbP1RKCs1xf/Q4BZZZuTnmz3as/dlpjVLEpdIMh1KP/77UDd5rDjcgmD0wcsZ1gM045gnP7S0o3AJQcjr8i9TjVEAuyYlOioceHdIi0fqsWjvQlHzKFxdlrRMNRZmL4vQu5/xMuItyu1/klfgIrNd8AuRxMvjwIDAQAB";

	/** RSA/PKCS#1 of the UTF-8 app id, Base64 without line breaks; null when it can't be done. */
	public static String encryptAppKey(String appId) {
		try {
			PublicKey key = KeyFactory.getInstance("RSA")
					.generatePublic(new X509EncodedKeySpec(Base64.decode(PUBLIC_KEY, Base64.DEFAULT)));
			Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
			cipher.init(Cipher.ENCRYPT_MODE, key);
			return Base64.encodeToString(cipher.doFinal(appId.getBytes("UTF-8")), Base64.NO_WRAP);
		} catch (Exception e) {
			PaPhoneLog.e(TAG, "encryptAppKey--" + e);
			return null;
		}
	}
}
