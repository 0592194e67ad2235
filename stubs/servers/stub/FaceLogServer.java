/*
 * Stand-in for the face SDK's log collection server (POST <base URL>/sdk/el/upload). It checks the
 * request's signature: HMAC-SHA256, under the key shared with the app (setting
 * pa.face.log.signing.key), of the SHA-256 of method, path, blank MD5 line, the four signed headers,
 * their names and the body's SHA-256. A signed log is kept and answered {"code":0}; any other
 * request gets 401.
 */
package stub;

import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import org.json.JSONObject;

public final class FaceLogServer {
    private static final String[] SIGNED = {"content-type", "x-appid", "x-deviceid", "x-timestamp"};

    /** The logs received, oldest first. */
    public static final List<JSONObject> received = new CopyOnWriteArrayList<>();

    public static void start(int port) throws IOException {
        HttpStub.on(port, false).route(null, "/sdk/el/upload", FaceLogServer::handle);
    }

    private static void handle(HttpExchange exchange) throws IOException {
        String body = new String(HttpStub.body(exchange), StandardCharsets.UTF_8);
        Headers headers = exchange.getRequestHeaders();
        StringBuilder unsigned = new StringBuilder(exchange.getRequestMethod()).append('\n')
                .append(exchange.getRequestURI().getPath()).append("\n\n");
        for (String name : SIGNED) {
            unsigned.append(name).append(':').append(headers.getFirst(name)).append('\n');
        }
        unsigned.append(String.join(";", SIGNED)).append('\n').append(sha256Hex(body));
        String key = System.getProperty("pa.face.log.signing.key");
        try {
            if (key == null || !exchange.getRequestMethod().equals("POST")
                    || !hmacHex(key, sha256Hex(unsigned.toString())).equals(headers.getFirst("Authorization"))) {
                HttpStub.reply(exchange, 401, "application/json", "{\"code\":401,\"msg\":\"bad signature\"}");
                return;
            }
            received.add(new JSONObject(body));
        } catch (Exception e) {
            HttpStub.reply(exchange, 400, "application/json", "{\"code\":400,\"msg\":\"" + e.getMessage() + "\"}");
            return;
        }
        HttpStub.reply(exchange, 200, "application/json", "{\"code\":0}");
    }

    private static String sha256Hex(String text) {
        try {
            return hex(MessageDigest.getInstance("SHA-256").digest(text.getBytes(StandardCharsets.UTF_8)));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static String hmacHex(String key, String text) throws Exception {
        Mac mac = Mac.getInstance("HmacSHA256");
        mac.init(new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "HmacSHA256"));
        return hex(mac.doFinal(text.getBytes(StandardCharsets.UTF_8)));
    }

    private static String hex(byte[] bytes) {
        StringBuilder hex = new StringBuilder();
        for (byte b : bytes) {
            hex.append(String.format("%02x", b & 0xFF));
        }
        return hex.toString();
    }
}
