/*
 * Stand-in for the face SDK's licence server (POST <auth URL>/dev-auth-web/biap/device/v2/
 * activeDeviceAuthInfo). It always refuses: a well-formed activation (an appId and the four
 * encrypted parts of PaBlendCryptManager) gets an answer that no licence exists for the device,
 * anything else HTTP 400. No licence and no key for one are made here.
 */
package stub;

import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.nio.charset.StandardCharsets;

import org.json.JSONException;
import org.json.JSONObject;

public final class FaceLicenceServer {

    /** Serves the licence path for any host on this port. */
    public static void start(int port, boolean https) throws IOException {
        HttpStub.on(port, https).route(null, "/dev-auth-web/biap/device/v2/activeDeviceAuthInfo", FaceLicenceServer::handle);
    }

    private static void handle(HttpExchange exchange) throws IOException {
        String answer;
        try {
            JSONObject request = new JSONObject(new String(HttpStub.body(exchange), StandardCharsets.UTF_8));
            if (!exchange.getRequestMethod().equals("POST") || request.getString("authInfo").split("\\|").length != 4) {
                throw new JSONException("not an activation");
            }
            answer = new JSONObject().put("code", 1001)
                    .put("msg", "no licence for app " + request.getString("appId") + " on this device").toString();
        } catch (JSONException e) {
            HttpStub.reply(exchange, 400, "application/json", "{\"code\":400,\"msg\":\"bad activation request\"}");
            return;
        }
        HttpStub.reply(exchange, 200, "application/json", answer);
    }
}
