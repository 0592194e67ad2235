/*
 * Stand-in for the object-storage (IOBS) server, on 127.0.0.1, for every caller of the IOBS SDK
 * stand-in: POST /iobs/<bucket>/<key> with a token in Authorization stores the body as an object
 * (?part=<n> stores one part; ?finish&name=&size=&digest= joins the parts in order, checking the
 * total size and MD5), answering {"key","size","hash"}; GET /download/<bucket>/<key> returns it.
 * Objects are kept in memory.
 */
package stub;

import com.sun.net.httpserver.HttpExchange;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.URLDecoder;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.ConcurrentHashMap;

public final class IobsStub {
    /** Stored objects by "bucket/key". */
    public static final Map<String, byte[]> objects = new ConcurrentHashMap<>();
    /** Parts of unfinished uploads by "bucket/key", in page order. */
    private static final Map<String, TreeMap<Integer, byte[]>> parts = new ConcurrentHashMap<>();

    private IobsStub() {
    }

    /** Serves storage on this port for the hosts given (none: for every host). */
    public static void start(int port, boolean https, String... hosts) throws IOException {
        HttpStub stub = HttpStub.on(port, https);
        for (String host : hosts.length == 0 ? new String[] {null} : hosts) {
            stub.route(host, "/iobs/", IobsStub::store).route(host, "/download/", IobsStub::fetch);
        }
    }

    public static byte[] object(String bucket, String key) {
        return objects.get(bucket + "/" + key);
    }

    private static void store(HttpExchange exchange) throws IOException {
        String token = exchange.getRequestHeaders().getFirst("Authorization");
        if (!"POST".equals(exchange.getRequestMethod())) {
            HttpStub.reply(exchange, 405, "text/plain", "POST only");
            return;
        }
        if (token == null || token.isEmpty()) {
            HttpStub.reply(exchange, 401, "text/plain", "no token");
            return;
        }
        String[] path = exchange.getRequestURI().getPath().substring("/iobs/".length()).split("/", 2);
        if (path.length < 2 || path[0].isEmpty() || path[1].isEmpty()) {
            HttpStub.reply(exchange, 400, "text/plain", "no bucket or key");
            return;
        }
        String bucket = path[0];
        String object = bucket + "/" + path[1];
        String query = exchange.getRequestURI().getRawQuery();
        Map<String, String> params = PaPhoneStub.form(query == null ? "" : query.replace("finish&", "finish=&"));
        byte[] body = HttpStub.body(exchange);
        String key = path[1];
        if (params.containsKey("part")) {
            parts.computeIfAbsent(object, k -> new TreeMap<>()).put(Integer.parseInt(params.get("part")), body);
        } else if (params.containsKey("finish")) {
            TreeMap<Integer, byte[]> pages = parts.remove(object);
            ByteArrayOutputStream joined = new ByteArrayOutputStream();
            for (byte[] page : pages == null ? new TreeMap<Integer, byte[]>().values() : pages.values()) {
                joined.write(page);
            }
            body = joined.toByteArray();
            String size = params.get("size");
            String digest = params.get("digest");
            if (pages == null || (size != null && !size.isEmpty() && Long.parseLong(size) != body.length)
                    || (digest != null && !digest.isEmpty() && !digest.equalsIgnoreCase(md5(body)))) {
                HttpStub.reply(exchange, 400, "text/plain", "parts don't match size or digest");
                return;
            }
            key = params.get("name") == null || params.get("name").isEmpty() ? key : params.get("name");
            objects.put(bucket + "/" + key, body);
        } else {
            objects.put(object, body);
        }
        HttpStub.reply(exchange, 200, "application/json",
                "{\"key\":\"" + key + "\",\"size\":" + body.length + ",\"hash\":\"" + md5(body) + "\"}");
    }

    private static void fetch(HttpExchange exchange) throws IOException {
        String object = URLDecoder.decode(exchange.getRequestURI().getRawPath().substring("/download/".length()), "UTF-8");
        byte[] data = objects.get(object);
        if (data == null) {
            HttpStub.reply(exchange, 404, "text/plain", "no object " + object);
        } else {
            HttpStub.reply(exchange, 200, "application/octet-stream", data);
        }
    }

    static String md5(byte[] data) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(data)) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
