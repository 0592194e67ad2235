package com.pingan.ai.auth.encrypt;

import android.util.Base64;

import java.security.KeyFactory;
import java.security.interfaces.RSAPrivateKey;
import java.security.interfaces.RSAPublicKey;
import java.security.spec.PKCS8EncodedKeySpec;
import java.security.spec.X509EncodedKeySpec;

/**
 * Loads RSA keys from their Base64 text: a public key in X.509 form, a private key in PKCS#8 form.
 * Line breaks in the text are skipped.
 */
public class RSA {

    public static RSAPublicKey loadPublicKey(String publicKey) throws Exception {
        byte[] encoded = Base64.decode(publicKey, Base64.DEFAULT);
        return (RSAPublicKey) KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(encoded));
    }

    public static RSAPrivateKey loadPrivateKey(String privateKey) throws Exception {
        byte[] encoded = Base64.decode(privateKey, Base64.DEFAULT);
        return (RSAPrivateKey) KeyFactory.getInstance("RSA").generatePrivate(new PKCS8EncodedKeySpec(encoded));
    }
}
