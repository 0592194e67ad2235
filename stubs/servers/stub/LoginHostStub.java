/*
 * Stand-in for the IM SDK's login host (PAConfig UserLoginHost, http://login.im.example): it keeps
 * each user's current session (access token, login session, encryption key, ticket) and answers
 * the token re-login (PersistRsaLoginUsertokensession_URL): the current token of the user is
 * swapped for a new session; any other token (replaced by a sign-in elsewhere) is refused, which
 * the app takes as forced offline. The IM server stand-in lets in the holders of current tokens.
 * State lives in memory. Sign-in itself is not stood in for here: login() hands out a session.
 */
package stub;

import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Function;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginHostStub {
    public static final String HOST = "login.im.example";
    public static final int PORT = 80;

    private static LoginHostStub instance;

    /** A user's session as a sign-in hands it out. */
    public static final class Session {
        public final String username;
        public final String accessToken = UUID.randomUUID().toString();
        public final String loginSession = UUID.randomUUID().toString();
        public final String encryptKey = UUID.randomUUID().toString().substring(0, 24);
        public final String ticket = UUID.randomUUID().toString();

        Session(String username) {
            this.username = username;
        }
    }

    /** The version map of the user's data that a re-login answer carries (ImKitStub sets it). */
    public volatile Function<String, JSONObject> versionMap = username -> new JSONObject();

    /** The current session of each user, by user name. */
    private final Map<String, Session> sessions = new ConcurrentHashMap<>();

    /** The stand-in, listening on the host's port from the first call on. */
    public static synchronized LoginHostStub get() throws IOException {
        if (instance == null) {
            instance = new LoginHostStub();
            HttpStub.on(PORT, false).route(HOST, "/login/persistRsaLoginUsertokensession", instance::relogin);
        }
        return instance;
    }

    /** Signs the user in: a new session, which ends the one before. */
    public Session login(String username) throws IOException {
        Session session = new Session(username);
        sessions.put(username, session);
        UserHostStub.get().addUser(username, session.encryptKey);
        return session;
    }

    public Session current(String username) {
        return sessions.get(username);
    }

    /** The user whose current session has this access token, or null. */
    public String userOf(String accessToken) {
        for (Session session : sessions.values()) {
            if (session.accessToken.equals(accessToken)) {
                return session.username;
            }
        }
        return null;
    }

    private void relogin(HttpExchange exchange) throws IOException {
        try {
            relogin(exchange, new JSONObject(new String(HttpStub.body(exchange), StandardCharsets.UTF_8)));
        } catch (JSONException e) {
            throw new IOException(e);
        }
    }

    private void relogin(HttpExchange exchange, JSONObject request) throws IOException, JSONException {
        String username = request.optString("un");
        JSONObject answer = new JSONObject();
        if (username.isEmpty() || !username.equals(userOf(request.optString("at")))) {
            answer.put("code", "603").put("message", "the session has ended");
        } else {
            Session session = login(username);
            answer.put("code", "200").put("message", "ok").put("body", new JSONObject()
                    .put("accesstoken", session.accessToken).put("loginsession", session.loginSession)
                    .put("encryptkey", session.encryptKey).put("ticket", session.ticket)
                    .put("systs", System.currentTimeMillis()).put("mapOfv", versionMap.apply(username)));
        }
        HttpStub.reply(exchange, 200, "application/json", answer.toString());
    }
}
