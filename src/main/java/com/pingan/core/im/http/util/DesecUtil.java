package com.pingan.core.im.http.util;

import com.pingan.core.im.http.HttpRequest;
import com.pingan.core.im.http.action.HttpActionRequest;
import com.pingan.core.im.utils.JzlibUtils;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.nio.charset.StandardCharsets;

/**
 * The body coding of the HTTP transfer types. Type 100 sends and reads plain text. Types 200 and
 * 300 send hex(3DES(hex(zlib(text)))) with the session's encryptkey and read 3DES(hex(zlib(text))).
 */
public class DesecUtil {

    private static boolean isEncrypted(HttpRequest request) {
        if (!(request instanceof HttpActionRequest)) {
            return false;
        }
        int type = ((HttpActionRequest) request).getDataTransfersType();
        return type == HttpActionRequest.DATA_TRANSFERS_TYPE_V1 || type == HttpActionRequest.DATA_TRANSFERS_TYPE_V2;
    }

    /** The request body to send for the text. */
    public static String compressByteArrary(String body, HttpRequest request) throws Exception {
        if (!isEncrypted(request)) {
            return body;
        }
        byte[] zipped = JzlibUtils.compressfile(body.getBytes(StandardCharsets.UTF_8));
        return Hex.bytesToHex(PA3DesCoder.encryptThreeDESECB(Hex.bytesToHex(zipped),
                ((HttpActionRequest) request).getSecretKey()));
    }

    /** The plain bytes of the response body. */
    public static byte[] uncompressByteArrary(InputStream in, HttpURLConnection connection, HttpRequest request)
            throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        in.close();
        if (!isEncrypted(request)) {
            return out.toByteArray();
        }
        String hex = PA3DesCoder.decryptThreeDESECB(out.toByteArray(), ((HttpActionRequest) request).getSecretKey());
        return JzlibUtils.uncompressfile(Hex.hexToBytes(hex));
    }
}
