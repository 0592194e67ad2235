/*
 * Stand-in for the speech SDK's config service (HTTPS POST GetConfigByBundleId on voice-info.example,
 * read by com.pingan.paic.speech.login.InitSDK), and for the upload service that the config names
 * (LOG_RECORD_URL, AudioUploadTask's multipart POST). The config service knows the apps registered
 * with it by their signing-certificate SHA1 and answers each with its config, AES-encrypted with the
 * key of the setting "paic.config.key" that the SDK shares, pointing the engine (AsrEngineStub),
 * Debian's RabbitMQ on this machine and the upload here; other apps get "noApp". The upload service
 * keeps each upload's form fields and file.
 */
package stub;

import com.rabbitmq.client.ConnectionFactory;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import org.json.JSONObject;

public final class AsrConfigStub {
    public static final String HOST = "voice-info.example";
    static final String CONFIG_PATH = "/ISPS-CORE-WLS-APP-ADMIN/GetConfigByBundleId";
    static final String UPLOAD_PATH = "/ISPS-CORE-WLS-APP-ADMIN/AsrRecordUpload";
    private static AsrConfigStub instance;

    public final AsrEngineStub engine;
    /** Registered apps: signing SHA1 to the PAIC function bits (bit 0: speech recognition). */
    private final Map<String, Integer> apps = new ConcurrentHashMap<>();
    private final List<Upload> uploads = new CopyOnWriteArrayList<>();

    /** One upload: its form fields and file. */
    public static final class Upload {
        public final Map<String, String> fields = new HashMap<>();
        public String fileName;
        public byte[] file;
    }

    private AsrConfigStub() throws Exception {
        ConnectionFactory mq = new ConnectionFactory();
        mq.setHost("127.0.0.1");
        engine = new AsrEngineStub(mq, "eim-asr-engine", "eim-asr-engine_public-");
        HttpStub.on(443, true).route(HOST, CONFIG_PATH, this::config).route(HOST, UPLOAD_PATH, this::upload);
    }

    /** The config and upload services with their engine, started on first use. */
    public static synchronized AsrConfigStub get() throws Exception {
        if (instance == null) {
            instance = new AsrConfigStub();
        }
        return instance;
    }

    public void register(String signingSha1, int paicFunctions) {
        apps.put(signingSha1, paicFunctions);
    }

    public void unregister(String signingSha1) {
        apps.remove(signingSha1);
    }

    public List<Upload> uploads() {
        return uploads;
    }

    private void config(HttpExchange exchange) throws IOException {
        Map<String, String> form = new HashMap<>();
        for (String pair : new String(HttpStub.body(exchange), StandardCharsets.UTF_8).split("&")) {
            String[] nameValue = pair.split("=", 2);
            form.put(URLDecoder.decode(nameValue[0], "UTF-8"), nameValue.length > 1 ? URLDecoder.decode(nameValue[1], "UTF-8") : "");
        }
        Integer functions = "android".equals(form.get("system")) ? apps.get(form.get("bundleId")) : null;
        if (functions == null) {
            HttpStub.reply(exchange, 200, "text/plain", "noApp");
            return;
        }
        try {
            String base = "https://" + HOST;
            JSONObject config = new JSONObject()
                    .put("APP_ID", "app-" + Integer.toHexString(form.get("bundleId").hashCode()))
                    .put("ENV", "local")
                    .put("FUNCTION_VALUE", "0")
                    .put("ENGINE_URL", "")
                    .put("LOG_RECORD_URL", base + UPLOAD_PATH)
                    .put("ANALYSIS_URL", "")
                    .put("PAIC_ENGINE_URL", "127.0.0.1:" + engine.port())
                    .put("PAIC_RABBITMQ_URL", "127.0.0.1:5672")
                    .put("PAIC_FUNCTION_VALUE", String.valueOf(functions))
                    .put("PAIC_MQUSER", "guest")
                    .put("PAIC_MQPASSWD", "guest")
                    .put("PAIC_MQEXCHANGE", engine.exchange)
                    .put("PAIC_MQROUNTEKEY", engine.routingKeyPrefix)
                    .put("PAIC_APP_CODE", "99");
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(System.getProperty("paic.config.key").getBytes(StandardCharsets.UTF_8), "AES"),
                    new IvParameterSpec("1269571569321021".getBytes(StandardCharsets.UTF_8)));
            byte[] sealed = cipher.doFinal(config.toString().getBytes(StandardCharsets.UTF_8));
            HttpStub.reply(exchange, 200, "text/plain", Base64.getEncoder().encodeToString(sealed));
        } catch (Exception e) {
            throw new IOException(e);
        }
    }

    /** Multipart form: text fields and one file part. */
    private void upload(HttpExchange exchange) throws IOException {
        String type = String.valueOf(exchange.getRequestHeaders().getFirst("Content-Type"));
        byte[] body = HttpStub.body(exchange);
        byte[] boundary = ("--" + type.substring(type.indexOf("boundary=") + 9)).getBytes(StandardCharsets.UTF_8);
        Upload upload = new Upload();
        List<Integer> marks = new ArrayList<>();
        for (int at = indexOf(body, boundary, 0); at >= 0; at = indexOf(body, boundary, at + boundary.length)) {
            marks.add(at);
        }
        for (int i = 0; i + 1 < marks.size(); i++) {
            int start = marks.get(i) + boundary.length + 2;
            int headersEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.UTF_8), start);
            String headers = new String(body, start, headersEnd - start, StandardCharsets.UTF_8);
            byte[] content = java.util.Arrays.copyOfRange(body, headersEnd + 4, marks.get(i + 1) - 2);
            String name = headers.replaceAll("(?s).*\\bname=\"([^\"]*)\".*", "$1");
            if (headers.contains("filename=\"")) {
                upload.fileName = headers.replaceAll("(?s).*filename=\"([^\"]*)\".*", "$1");
                upload.file = content;
            } else {
                upload.fields.put(name, new String(content, StandardCharsets.UTF_8));
            }
        }
        uploads.add(upload);
        HttpStub.reply(exchange, 200, "application/json", "{\"code\":\"0\",\"size\":" + (upload.file == null ? 0 : upload.file.length) + "}");
    }

    private static int indexOf(byte[] data, byte[] part, int from) {
        outer:
        for (int i = Math.max(from, 0); i <= data.length - part.length; i++) {
            for (int j = 0; j < part.length; j++) {
                if (data[i + j] != part[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }
}
