package com.pingan.aiinterview.utils;

import com.pingan.ai.a.crypto.Signer;

import java.util.Map;

/**
 * Signing of the BIAP face service's requests. The face SDK's Signer builds this same
 * signature; these are its two steps as the BIAP requests call them.
 */
public class BiapEncrypt {

    /** The lowercase hex digest of the text with the algorithm ("SHA-256"); null for an empty text. */
    public static String SHA(String data, String algorithm) {
        return Signer.digest(data, algorithm);
    }

    /**
     * The request's signature over the method, uri, payload MD5, the signed headers (Content-Type,
     * X-Appid, X-Deviceid, X-Timestamp) and the body's SHA-256 hex, keyed with the app key; "" when
     * one of the four headers is missing.
     */
    public static String getSign(String method, String uri, String md5Payload, Map<String, ?> headers, String bodyHash, String appKey) {
        return Signer.signPayloadHash(method, uri, headers, appKey, md5Payload, bodyHash);
    }
}
