/*
 * Stand-in for the BIAP face service (https://face-stg.example:10030, the app's http.Biap): liveness
 * (/biap/face/v1/biodetections), comparison of two photos (/biap/face/v1/comparison), comparison with
 * the photo of a registered identity (/biap/face/v3/idcomparison) and face properties
 * (/biap/face/v1/getlandmark). Each request must carry the app id of the setting "biap.app.id" and
 * an Authorization signed with the app key of the setting "biap.app.key", both shared with the app.
 * The app's HTTP engine sends these bodies coded with the signed-in user's session key (transfer
 * type 200, as the user host stand-in knows it); the answers go back coded the same way.
 * No face engine can be had: photos are compared by their 16x16 grey thumbnails (similarity 0-100),
 * a photo shows a face when it is not flat, and the properties are those stored with the most
 * similar registered identity. The registered identities live in memory.
 */
package stub;

import com.sun.net.httpserver.HttpExchange;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Base64;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.ConcurrentHashMap;

import javax.crypto.Cipher;
import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;
import javax.imageio.ImageIO;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class BiapStub {
    public static final String HOST = "face-stg.example";
    public static final int PORT = 10030;
    /** The comparison threshold the service answers. */
    static final String THRESHOLD = "70";

    private static BiapStub instance;

    /** A registered identity: name, identity photo, face properties. */
    public static final class Person {
        final String name;
        final double[] thumbnail;
        final JSONObject properties;

        Person(String name, double[] thumbnail, JSONObject properties) {
            this.name = name;
            this.thumbnail = thumbnail;
            this.properties = properties;
        }
    }

    /** Registered identities by identity card number. */
    public final Map<String, Person> persons = new ConcurrentHashMap<>();

    private BiapStub() {
    }

    /** The service, listening from the first call on. */
    public static synchronized BiapStub get() throws IOException {
        if (instance == null) {
            instance = new BiapStub();
            HttpStub.on(PORT, true).route(HOST, "/biap/face/", instance::handle);
        }
        return instance;
    }

    /** Registers an identity with its photo (JPEG) and face properties (sex, age, glasses, race, facetype, express). */
    public void putPerson(String certId, String name, byte[] photo, JSONObject properties) throws IOException {
        persons.put(certId, new Person(name, thumbnail(photo), properties));
    }

    private void handle(HttpExchange exchange) throws IOException {
        String body = new String(HttpStub.body(exchange), StandardCharsets.UTF_8);
        String path = exchange.getRequestURI().getPath();
        // A body the app's HTTP engine coded (transfer type 200) with the signed-in user's session key.
        String sessionKey = body.startsWith("{") ? null
                : UserHostStub.get().encryptKeys.get(String.valueOf(exchange.getRequestHeaders().getFirst("username")));
        JSONObject answer;
        try {
            if (sessionKey != null) {
                body = new String(UserHostStub.inflate(UserHostStub.hexToBytes(new String(UserHostStub.des(
                        Cipher.DECRYPT_MODE, sessionKey, UserHostStub.hexToBytes(body)), StandardCharsets.UTF_8))),
                        StandardCharsets.UTF_8);
            }
            if (!signed(exchange, path, body)) {
                answer = error(401, "app or signature not accepted");
            } else {
                JSONObject request = new JSONObject(body);
                switch (path) {
                    case "/biap/face/v1/biodetections":
                        answer = bio(photo(request, "file"));
                        break;
                    case "/biap/face/v1/comparison":
                        answer = compare(photo(request, "file1"), photo(request, "file2"));
                        break;
                    case "/biap/face/v3/idcomparison":
                        answer = idCompare(photo(request, "file"), request.optString("person_id"), request.optString("person_name"));
                        break;
                    case "/biap/face/v1/getlandmark":
                        answer = landmark(photo(request, "file"));
                        break;
                    default:
                        answer = error(404, "no such service");
                }
            }
        } catch (Exception e) {
            answer = error(400, "bad request");
        }
        byte[] text = answer.toString().getBytes(StandardCharsets.UTF_8);
        try {
            HttpStub.reply(exchange, 200, "application/json", sessionKey == null ? text : UserHostStub.des(
                    Cipher.ENCRYPT_MODE, sessionKey, UserHostStub.bytesToHex(UserHostStub.deflate(text)).getBytes(StandardCharsets.UTF_8)));
        } catch (Exception e) {
            throw new IOException(e);
        }
    }

    /** The signature over method, path, the four signed headers and the body's SHA-256, keyed with the app key. */
    private static boolean signed(HttpExchange exchange, String path, String body) {
        String appId = System.getProperty("biap.app.id");
        String appKey = System.getProperty("biap.app.key");
        Map<String, String> signedHeaders = new TreeMap<>();
        for (String name : new String[] {"Content-Type", "X-Appid", "X-Deviceid", "X-Timestamp"}) {
            String value = exchange.getRequestHeaders().getFirst(name);
            if (value == null) {
                return false;
            }
            signedHeaders.put(name.toLowerCase(), value);
        }
        if (appId == null || appKey == null || !appId.equals(signedHeaders.get("x-appid"))) {
            return false;
        }
        StringBuilder text = new StringBuilder("POST\n").append(path).append("\n\n");
        for (Map.Entry<String, String> header : signedHeaders.entrySet()) {
            text.append(header.getKey()).append(':').append(header.getValue()).append('\n');
        }
        text.append(String.join(";", signedHeaders.keySet())).append('\n').append(sha256(body));
        try {
            Mac mac = Mac.getInstance("HmacSHA256");
            mac.init(new SecretKeySpec(appKey.getBytes(StandardCharsets.UTF_8), "HmacSHA256"));
            String expected = hex(mac.doFinal(sha256(text.toString()).getBytes(StandardCharsets.UTF_8)));
            return expected.equalsIgnoreCase(exchange.getRequestHeaders().getFirst("Authorization"));
        } catch (Exception e) {
            return false;
        }
    }

    private static String sha256(String text) {
        try {
            return hex(MessageDigest.getInstance("SHA-256").digest(text.getBytes(StandardCharsets.UTF_8)));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static String hex(byte[] data) {
        StringBuilder hex = new StringBuilder();
        for (byte b : data) {
            hex.append(String.format("%02x", b & 0xff));
        }
        return hex.toString();
    }

    private static JSONObject error(int code, String message) {
        try {
            return new JSONObject().put("code", code).put("msg", message);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The photo of the request's file field as a thumbnail, or null when it is no image. */
    private static double[] photo(JSONObject request, String field) {
        JSONObject file = request.optJSONObject(field);
        try {
            return file == null ? null : thumbnail(Base64.getMimeDecoder().decode(file.optString("data")));
        } catch (IOException | IllegalArgumentException e) {
            return null;
        }
    }

    /** 16x16 grey levels (0-255) of the photo; null when it is no image. */
    static double[] thumbnail(byte[] photo) throws IOException {
        BufferedImage image = photo == null ? null : ImageIO.read(new ByteArrayInputStream(photo));
        if (image == null) {
            return null;
        }
        double[] grey = new double[256];
        int[] counts = new int[256];
        for (int y = 0; y < image.getHeight(); y++) {
            for (int x = 0; x < image.getWidth(); x++) {
                int rgb = image.getRGB(x, y);
                int cell = (y * 16 / image.getHeight()) * 16 + x * 16 / image.getWidth();
                grey[cell] += 0.299 * (rgb >> 16 & 0xff) + 0.587 * (rgb >> 8 & 0xff) + 0.114 * (rgb & 0xff);
                counts[cell]++;
            }
        }
        for (int i = 0; i < grey.length; i++) {
            grey[i] /= Math.max(1, counts[i]);
        }
        return grey;
    }

    /** The correlation of the two thumbnails, as 0-100 (none or negative: 0). */
    static double similarity(double[] a, double[] b) {
        double meanA = 0, meanB = 0;
        for (int i = 0; i < a.length; i++) {
            meanA += a[i] / a.length;
            meanB += b[i] / b.length;
        }
        double product = 0, squareA = 0, squareB = 0;
        for (int i = 0; i < a.length; i++) {
            product += (a[i] - meanA) * (b[i] - meanB);
            squareA += (a[i] - meanA) * (a[i] - meanA);
            squareB += (b[i] - meanB) * (b[i] - meanB);
        }
        return squareA == 0 || squareB == 0 ? 0 : Math.max(0, 100 * product / Math.sqrt(squareA * squareB));
    }

    /** How much the grey levels vary; a flat picture shows no face. */
    static double contrast(double[] grey) {
        double mean = 0;
        double square = 0;
        for (double g : grey) {
            mean += g / grey.length;
            square += g * g / grey.length;
        }
        return Math.sqrt(Math.max(0, square - mean * mean));
    }

    private static JSONObject bio(double[] photo) throws JSONException {
        if (photo == null) {
            return error(1001, "no image");
        }
        boolean face = contrast(photo) > 8;
        return new JSONObject().put("code", 0).put("msg", "ok").put("data", new JSONObject().put("is_alive", face)
                .put("have_face", face).put("bio_score", String.format("%.2f", Math.min(1, contrast(photo) / 64))));
    }

    private static JSONObject compare(double[] photo1, double[] photo2) throws JSONException {
        if (photo1 == null || photo2 == null) {
            return error(1001, "no image");
        }
        return new JSONObject().put("code", 0).put("msg", "ok").put("data", new JSONObject()
                .put("similarity", String.format("%.1f", similarity(photo1, photo2))).put("ref_thres", THRESHOLD));
    }

    private JSONObject idCompare(double[] photo, String certId, String name) throws JSONException {
        Person person = persons.get(certId);
        if (photo == null) {
            return error(1001, "no image");
        }
        if (person == null || !person.name.equals(name)) {
            return error(1002, "no identity with this number and name");
        }
        return new JSONObject().put("code", 0).put("msg", "ok").put("data", new JSONObject()
                .put("similarity", String.format("%.1f", similarity(photo, person.thumbnail)))
                .put("ref_thres", new JSONObject().put("1e-3", THRESHOLD)));
    }

    private JSONObject landmark(double[] photo) throws JSONException {
        if (photo == null || contrast(photo) <= 8) {
            return error(1003, "no face");
        }
        Person best = null;
        for (Person person : persons.values()) {
            if (best == null || similarity(photo, person.thumbnail) > similarity(photo, best.thumbnail)) {
                best = person;
            }
        }
        JSONObject face = best == null || similarity(photo, best.thumbnail) < Double.parseDouble(THRESHOLD)
                ? new JSONObject() : new JSONObject(best.properties.toString());
        int[] box = box(photo);
        face.put("landmark", box[0] + "," + box[1] + "," + box[2] + "," + box[3]);
        return new JSONObject().put("code", 0).put("msg", "ok").put("data", new JSONArray().put(face));
    }

    /** The cells (x, y, width, height on the 16x16 grid) that stand out from the picture's border. */
    private static int[] box(double[] grey) {
        double border = 0;
        for (int i = 0; i < 16; i++) {
            border += (grey[i] + grey[240 + i] + grey[i * 16] + grey[i * 16 + 15]) / 64;
        }
        int left = 16, top = 16, right = -1, bottom = -1;
        for (int i = 0; i < grey.length; i++) {
            if (Math.abs(grey[i] - border) > contrast(grey)) {
                left = Math.min(left, i % 16);
                right = Math.max(right, i % 16);
                top = Math.min(top, i / 16);
                bottom = Math.max(bottom, i / 16);
            }
        }
        return right < 0 ? new int[] {0, 0, 16, 16} : new int[] {left, top, right - left + 1, bottom - top + 1};
    }
}
