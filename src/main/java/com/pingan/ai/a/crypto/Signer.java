/*
 * Signs a request from its method, path, payload hashes and four headers. sign hashes the payload
 * with SHA-256 through digest and passes the hex to signPayloadHash. signPayloadHash builds a
 * newline-separated string, hashes it again with SHA-256 and runs HMAC-SHA256 over that hex, keyed
 * with accessKey. The four headers are lower-cased and sorted, so the string does not depend on
 * the caller's map order. A missing required header gives an empty string, and a failure inside
 * hmac gives null.
 */
package com.pingan.ai.a.crypto;

import java.security.InvalidKeyException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

public final class Signer {
    /**
     * 签名方法
     * @param httpMethod 请求方法
     * @param uri 请求路径
     * @param headerMap 请求头
     * @param accessKey AccessKey
     * @param md5Payload 请求Payload的Md5编码
     * @param dataPayload 请求Payload
     * @return 签名
     */
    public static String sign(String httpMethod, String uri, Map<String, String> headerMap, String accessKey, String md5Payload, String dataPayload) {
        // Payload Sha256
        return signPayloadHash(httpMethod, uri, headerMap, accessKey, md5Payload, digest(dataPayload, "SHA-256"));
    }

    /**
     * The same signature, for a caller that has already taken the payload's SHA-256 hex.
     */
    public static String signPayloadHash(String httpMethod, String uri, Map<String, ?> headerMap, String accessKey, String md5Payload, String sha) {
        // 待签名字符串
        String unsigned =  httpMethod + "\n" + uri + "\n";

        // 请求Payload的Md5编码
        if (md5Payload.equals("")) {
            // An empty MD5 still adds a blank line, so the header lines and payload hash keep
            // their positions in the string.
            unsigned = unsigned + "\n";
        } else {
            unsigned = unsigned + md5Payload + "\n";
        }

        // 将Headers转为TreeMap，方便后续签名
        Map treeHeaders = new TreeMap();
        Set keys = headerMap.keySet();
        for (Object str : keys) {
            String key = (String) str;
            // Only these four names are kept, matched case-insensitively; any other header, such
            // as Authorization, is left out of the signature. Keys that differ only in case map to
            // one entry, and the last one iterated wins.
            if (key.equalsIgnoreCase("X-Appid")
                    || key.equalsIgnoreCase("X-Timestamp")
                    || key.equalsIgnoreCase("X-Deviceid")
                    || key.equalsIgnoreCase("Content-Type")) {
                treeHeaders.put(key.toLowerCase(), headerMap.get(key));
            }
        }

        // A required header that is absent or mapped to null ends signing with "" rather than an
        // exception.
        if (treeHeaders.get("x-appid") == null
                || treeHeaders.get("x-timestamp") == null
                || treeHeaders.get("x-deviceid") == null
                || treeHeaders.get("content-type") == null) {
            return "";
        }

        // With all four headers present, headerTag ends as
        // "content-type;x-appid;x-deviceid;x-timestamp".
        String headerTag = "";
        Set treeKeys = treeHeaders.keySet();
        for (Object key : treeKeys) {
            unsigned = unsigned + key + ":" + treeHeaders.get(key) + "\n";
            if (headerTag.equals("")) {
                headerTag = (String) key;
            } else {
                headerTag = headerTag + ";" + key;
            }
        }
        unsigned = unsigned + headerTag + "\n";

        // An empty dataPayload makes digest return null, and string concatenation then appends the
        // text null.
        unsigned = unsigned + sha;

        // 签名
        String hmac = digest(unsigned, "SHA-256");
        String signatureStr = hmac(hmac, accessKey);

        return signatureStr;
    }

    /**
     * Returns lowercase hex of the hash over the platform-default encoding of string. Null or
     * empty input gives null, and so does an unknown algorithm name, after its stack trace is
     * printed.
     */
    public static String digest(String string, String method) {
        String strDes = null;

        if (string != null && string.length() > 0) {

            try {
                MessageDigest digest = MessageDigest.getInstance(method);
                digest.update(string.getBytes());
                byte[] bt = digest.digest();

                StringBuffer des = new StringBuffer();
                String tmp = null;
                for (int i = 0; i < bt.length; i++) {
                    // The & 0xFF mask makes the byte unsigned: byte -1 becomes "ff", and 0x0a
                    // becomes "a", padded to "0a". A SHA-256 result therefore always yields 64 hex
                    // characters.
                    tmp = (Integer.toHexString(bt[i] & 0xFF));
                    if (tmp.length() == 1) {
                        des.append("0");
                    }
                    des.append(tmp);
                }
                strDes = des.toString();
            } catch (NoSuchAlgorithmException e) {
                e.printStackTrace();
            }

        }
        return strDes;
    }

    /**
     * Returns null if the key is rejected or HmacSHA256 is unavailable. Otherwise the raw MAC
     * bytes go to com.pingan.ai.b.a.a.a.a, and its result is returned.
     */
    private static String hmac(String text, String key) {
        try {
            Mac mac = Mac.getInstance("HmacSHA256");
            try {
                mac.init(new SecretKeySpec(key.getBytes(), "HmacSHA256"));
            } catch (InvalidKeyException e) {
                return null;
            }

            byte[] hmac = mac.doFinal(text.getBytes());
            return com.pingan.ai.b.a.a.a.a(hmac);
        } catch (NoSuchAlgorithmException e) {
            return null;
        }
    }
}
