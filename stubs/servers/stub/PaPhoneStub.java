/*
 * Stand-in for the video SDK's servers, on 127.0.0.1: the authentication server (HTTPS on the
 * AUTHEN_URL host, port 443), which also opens recording transactions, keeps their results and hands
 * out object-storage upload tokens, and the signalling WebSocket server (port 8806), which routes
 * protobuf messages between the connected users, answers heartbeats and passes receipts on.
 */
package stub;

import com.pingan.pavideo.main.im.entity.PaPhoneMsgEntity.Msg;
import com.sun.net.httpserver.HttpExchange;

import org.java_websocket.WebSocket;
import org.java_websocket.handshake.ClientHandshake;
import org.java_websocket.server.WebSocketServer;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.ByteBuffer;
import java.security.KeyFactory;
import java.security.PrivateKey;
import java.security.spec.PKCS8EncodedKeySpec;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import javax.crypto.Cipher;

public final class PaPhoneStub {
    public static final String HOST = "paphone.example";
    public static final int WS_PORT = 8806;
    /** Private half of the key pair whose public half the SDK holds (PPRSAEncrypt.PUBLIC_KEY). */
    private static final String PRIVATE_KEY = "MIIEvQIBADANBgkqhkiG9w0BAQEFAASCBKcwggSjAgEAAoIBAQC5VO9GsXTS+8cmZiPSzeTj9WiTphOnnX2S0DMZ7TCrZewPhtUdVNmOcBpjCYJYlwbJKwGDdux9fMFwQd1Iyc665m3aStFEb1MsmROgyN7z2TOjlqsKqYJ9vxg9aY0mFCOHymqOSBYnZfB9bp+9e3tMOzp03hLybNOz+qXUtRiI0H5c2Yn103NUPQNBs/VEoKzXF/9DgFllm5OebPdqz92WmNUsSl0gyHUo//vtQN3msONyCYPTByxnWAzTjmCc/tLSjcAlByOvyL1ONUQC7JiU6Khx4d0iLR+qxaO9CUfMoXF2WtEw1FmYvi9C7n/Ey4i3K7X+SV+Ais13wC5HEy+PAgMBAAECggEARAbEgz7MwkqveU1BdfWkP/ZKyfNKQJqCxrpMH4ab+DXDlZlorUkBSBKm5NZPNWROFdYGyrICsTbzK9jJOBf3HUxKYzdWI9f3ACY5+ajxiTEfDrtVkebRYoWbiKMvL5xxxDyMqygTlaeJxAiwcpUaF0ugM9h1vO0sMeJdLzu/wyugXO9RiruXnT7JLy9obXdUWOx8+8zbWkQq9jywsbh/RhKF/CsOhlgy1aH5VrS5unce72dXdTRBD/w7rCyVhd18CIbBF/6NmX4sYHDE7DaFT5GW/JqVa2lB1IH9p7XnmLVBIjMaU198NTtqrtYf6kemihb/udmi4gRWiIs91NgteQKBgQDeqfMQQaK+XMPJi9j/Qi4p54DzSFIgmxbf/YWr16c6obwq3tyokT84nWnPKddipCGZABTUULL6C0whAgB58gDOP8zjRl67UQOMjzBCHLYuhfnXsos9rlN013seShtWM0ZBKPIn/OlQeEAKI8vNOit8L29hFBoleaDodXfMPQI+pwKBgQDVFCf3hN/Ov7G67TFqdM83ZrVUayhxCy9CbhNOYUWlmFDDn4lxGK7m8/dIr6jh2ku4WcjlHjNqlZXEG9VH0d94jjuV8BPLsoU2NavvUuETTEpr8ZxWttGf6Ls+26hFslshv/Z19Mv4ev3RlCsUqC7MUEC9/ERNAAq20X3GhqnM2QKBgQC6IHhlK2ieFi83h+ZRogGy16kMNHUqeloJzQPzHKbWtSH0+Cyd4CRn7/XlzUUVWLwZCF9hB0BFEjKGGQVK6ofP4LcleMpxbIw57+vYJ+YGR8oMi1wnqFRtBD8Pl8T4Lo5Yo6Cg2qIxuQNXNosDN8/n1EMXdFVS5DQkfSUyHgGFWwKBgB+4LGrwYNDKQI7vGFgco2w/4eZ7PT32yEY/VKhqWo/YKM22RiOL5R2EW996Js3YTUVYOEvDPywysGTNL+bNG1M6+SvM3WWJYcM8IigyUkcpKDsBcKCH/pSrdJRa5qXZcy+HAA13L5YB2R8Fy5P7pVvM5pZho1lDFFU6wlp3WXehAoGAOz9eL2LWXdRx5NZhoGD9lngjlTLcj6BJbrA8quKSxOSdRUBZmJw0SvOjYy+kHYOyeI26Rhg+rQtVbJkaqD13Kq1PiPLzS89u7P3/mRXIaveuh8vAsydZNCXSMMDFBsjlfAokaKSX4dYBDZNKmCPwUwDq8U9ycSnUdCufL4cw2hc=";

    /** App ids the authentication server accepts: the app's (setting "pavideo.app.id") from the start. */
    public static final Set<String> apps = ConcurrentHashMap.newKeySet();
    /** Heartbeat interval (s) handed out with the signalling URL. */
    public static volatile int heartbeatSeconds = 5;
    /** Whether the signalling server answers heartbeats. */
    public static volatile boolean answerHeartbeats = true;
    public static final AtomicInteger authRequests = new AtomicInteger();
    /** Connections opened so far per user id. */
    public static final Map<String, AtomicInteger> connections = new ConcurrentHashMap<>();
    /** Recording transactions: id to the results reported (recStart, recResult, upStart, upResult). */
    public static final Map<String, Map<String, String>> transactions = new ConcurrentHashMap<>();

    private static final Map<String, WebSocket> online = new ConcurrentHashMap<>();
    private static Signalling signalling;

    private PaPhoneStub() {
    }

    public static synchronized void start() throws IOException {
        if (signalling != null) {
            return;
        }
        apps.add(System.getProperty("pavideo.app.id"));
        HttpStub.on(443, true).route(HOST, "/avcs-paphone/", PaPhoneStub::http);
        signalling = new Signalling();
        signalling.setReuseAddr(true);
        signalling.start();
        try {
            signalling.started.await(10, TimeUnit.SECONDS);
        } catch (InterruptedException e) {
            throw new IOException(e);
        }
        IobsStub.start(443, true, HOST);
    }

    private static void http(HttpExchange exchange) throws IOException {
        Map<String, String> form = form(new String(HttpStub.body(exchange), "UTF-8"));
        String path = exchange.getRequestURI().getPath();
        JSONObject answer = new JSONObject();
        try {
            if (path.endsWith("/authenticationController/authentication.do")) {
                authRequests.incrementAndGet();
                String appId = decrypt(form.get("appId"));
                if (appId != null && apps.contains(appId)) {
                    answer.put("code", "200").put("body", new JSONObject()
                            .put("nettyUrl", "ws://" + HOST + ":" + WS_PORT + "/ws")
                            .put("heartbeatTime", String.valueOf(heartbeatSeconds)));
                } else {
                    answer.put("code", "403");
                }
            } else if (path.endsWith("/recordController/startTransaction.do")) {
                String id = form.get("appId") + "-" + form.get("userId") + "-" + UUID.randomUUID();
                transactions.put(id, new ConcurrentHashMap<>());
                answer.put("code", "200").put("body", new JSONObject().put("uploadResultId", id));
            } else if (path.endsWith("/recordController/uploadResult.do")) {
                Map<String, String> results = transactions.get(String.valueOf(form.remove("uploadResultId")));
                if (results == null) {
                    answer.put("code", "404");
                } else {
                    results.putAll(form);
                    answer.put("code", "200");
                }
            } else if (path.endsWith("/iobsController/getToken.do")) {
                String host = exchange.getRequestHeaders().getFirst("Host");
                answer.put("code", "200").put("body", new JSONObject()
                        .put("token", UUID.randomUUID().toString())
                        .put("bucket", "paphone-" + form.get("appId"))
                        .put("uploadUrl", "https://" + host));
            } else {
                HttpStub.reply(exchange, 404, "text/plain", "no such action");
                return;
            }
        } catch (JSONException e) {
            throw new IOException(e);
        }
        HttpStub.reply(exchange, 200, "application/json", answer.toString());
    }

    private static String decrypt(String base64) {
        try {
            PrivateKey key = KeyFactory.getInstance("RSA")
                    .generatePrivate(new PKCS8EncodedKeySpec(Base64.getDecoder().decode(PRIVATE_KEY)));
            Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
            cipher.init(Cipher.DECRYPT_MODE, key);
            return new String(cipher.doFinal(Base64.getDecoder().decode(base64)), "UTF-8");
        } catch (Exception e) {
            return null;
        }
    }

    static Map<String, String> form(String body) throws IOException {
        Map<String, String> form = new HashMap<>();
        for (String pair : body.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                form.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        return form;
    }

    private static String user(String appId, String userId) {
        return appId + "/" + userId;
    }

    /** The signalling server. */
    private static final class Signalling extends WebSocketServer {
        final CountDownLatch started = new CountDownLatch(1);

        Signalling() {
            super(new InetSocketAddress("127.0.0.1", WS_PORT));
        }

        @Override
        public void onOpen(WebSocket conn, ClientHandshake handshake) {
            Map<String, String> query;
            try {
                String resource = handshake.getResourceDescriptor();
                query = form(resource.contains("?") ? resource.substring(resource.indexOf('?') + 1) : "");
            } catch (IOException e) {
                conn.close();
                return;
            }
            String userId = query.get("userId");
            if (userId == null || !apps.contains(query.get("appId"))) {
                conn.close(1008, "not authenticated");
                return;
            }
            conn.setAttachment(user(query.get("appId"), userId));
            online.put(conn.getAttachment(), conn);
            connections.computeIfAbsent(userId, k -> new AtomicInteger()).incrementAndGet();
        }

        @Override
        public void onClose(WebSocket conn, int code, String reason, boolean remote) {
            String user = conn.getAttachment();
            if (user != null) {
                online.remove(user, conn);
            }
        }

        /** Text frames {message, from, to} go to every connection of the user "to". */
        @Override
        public void onMessage(WebSocket conn, String message) {
            try {
                String to = new JSONObject(message).getString("to");
                for (Map.Entry<String, WebSocket> entry : online.entrySet()) {
                    if (entry.getKey().endsWith("/" + to)) {
                        entry.getValue().send(message);
                    }
                }
            } catch (JSONException e) {
                conn.close(1003, "bad text frame");
            }
        }

        @Override
        public void onMessage(WebSocket conn, ByteBuffer bytes) {
            Msg msg;
            try {
                msg = Msg.parseFrom(bytes.duplicate());
            } catch (IOException e) {
                conn.close(1003, "bad frame");
                return;
            }
            if (msg.getType() == 0 && "Server".equals(msg.getTo())) {
                if (answerHeartbeats) {
                    conn.send(Msg.newBuilder().setType(0).setSeq(msg.getSeq()).setVer(msg.getVer())
                            .setTime(System.currentTimeMillis()).setAppIdFrom("Server").setFrom("Server")
                            .setAppIdTo(msg.getAppIdFrom()).setTo(msg.getFrom()).build().toByteArray());
                }
                return;
            }
            WebSocket peer = online.get(user(msg.getAppIdTo(), msg.getTo()));
            if (peer != null) {
                peer.send(msg.toByteArray());
            } else if (msg.getType() >= 1 && msg.getType() <= 10 && msg.getType() != 6 && msg.getType() != 7) {
                // The sender learns that the peer is not online: an error in the message's own direction.
                conn.send(msg.toBuilder().setType(6).setData("offline").build().toByteArray());
            }
        }

        @Override
        public void onError(WebSocket conn, Exception ex) {
        }

        @Override
        public void onStart() {
            started.countDown();
        }
    }
}
