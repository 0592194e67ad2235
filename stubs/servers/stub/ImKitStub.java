/*
 * Stand-in for the IM kit's data services on the IM SDK's user host (user.im.example) and public
 * host (public.im.example): users' profiles and notice settings, their rosters (friends and
 * blacklist), their groups and followed public accounts, and the public accounts, each kind with
 * a version that grows with each change. It answers the kit's logout, user settings, contact calls
 * (with the user search by text in name, phone or user name, and by custom id), the batch follow
 * and data sync (versions, own profile, roster pages, groups, public accounts) from that stored
 * state, and gives the login host the version map that a user's re-login carries. State lives in
 * memory.
 */
package stub;

import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ImKitStub {
    public static final String PUBLIC_HOST = "public.im.example";
    /** The profile fields that a user's settings may change, by the name the request uses. */
    private static final String[] PROFILE_FIELDS = {"name", "realname", "mobilephone", "sex", "albumurl", "signature",
            "region"};

    private static ImKitStub instance;

    private final UserHostStub host;
    /** Profiles (username, name, realname, sex, ...), by user name. */
    private final Map<String, JSONObject> profiles = new ConcurrentHashMap<>();
    /** Each user's roster: the contact's entry (groupName, nickname, sub, source), by contact name. */
    private final Map<String, Map<String, JSONObject>> rosters = new ConcurrentHashMap<>();
    /** Each user's notice settings (revPushmessage, cutNotifyContent). */
    private final Map<String, JSONObject> settings = new ConcurrentHashMap<>();
    /** Each user's groups (groupId, name, groupType, ...). */
    private final Map<String, List<JSONObject>> groups = new ConcurrentHashMap<>();
    /** Public accounts (username, name, description, defaultLink, ...), by name. */
    private final Map<String, JSONObject> publicAccounts = new ConcurrentHashMap<>();
    /** The public accounts each user follows. */
    private final Map<String, List<String>> follows = new ConcurrentHashMap<>();
    /** Each user's versions k1 (profile), k3 (roster), k7 (follows), k10 (groups). */
    private final Map<String, JSONObject> versions = new ConcurrentHashMap<>();
    /** Versions of all users: k6 (public accounts), k11 (default follows). */
    private final JSONObject sharedVersions = new JSONObject();
    /** The login sessions that logged out, in order. */
    public final List<String> loggedOut = new CopyOnWriteArrayList<>();

    private ImKitStub(UserHostStub host) {
        this.host = host;
    }

    /** The stand-in, answering from the first call on. */
    public static synchronized ImKitStub get() throws IOException {
        if (instance == null) {
            instance = new ImKitStub(UserHostStub.get());
            instance.host.route("/login/logout", instance::logout)
                    .route("/user/updateThirdInfo", instance::updateInfo)
                    .route("/user/setUp", instance::setUp)
                    .route("/user/queryAllPrivilege", instance::querySettings)
                    .route("/login/newcreateroster", instance::addFriend)
                    .route("/login/removeroster", instance::removeFriend)
                    .route("/roster/editGroup", instance::editGroup)
                    .route("/roster/editNick", instance::editNick)
                    .route("/login/userQuery", instance::queryUser)
                    .route("/login/userMixQuery", instance::searchUsers)
                    .route("/login/customuserquery", instance::queryCustomUser)
                    .route("/sync/versions", exchange -> instance.answer(exchange,
                            instance.versionMap(user(exchange))))
                    .route("/sync/baseUser", instance::syncProfile)
                    .route("/sync/roster", instance::syncRoster)
                    .route("/sync/groupAllChangeInfo", instance::syncGroups);
            instance.publicRoute("/public/updateInfo", instance::syncPublicAccounts);
            instance.publicRoute("/public/updateAttention", instance::syncFollows);
            instance.publicRoute("/public/updateDefault", instance::syncDefaultFollows);
            instance.publicRoute("/public/batchSubscribe", instance::batchFollow);
            LoginHostStub.get().versionMap = instance::versionMap;
        }
        return instance;
    }

    private void publicRoute(String path, UserHostStub.Handler handler) throws IOException {
        HttpStub.on(UserHostStub.PORT, false).route(PUBLIC_HOST, path, exchange -> {
            try {
                handler.handle(exchange);
            } catch (Exception e) {
                throw new IOException(e);
            }
        });
    }

    /** Drops all state. */
    public void reset() throws JSONException {
        for (Map<?, ?> map : new Map<?, ?>[]{profiles, rosters, settings, groups, publicAccounts, follows, versions}) {
            map.clear();
        }
        sharedVersions.put("k6", 0).put("k11", 0);
        loggedOut.clear();
    }

    // ---- the state, as tests and other stand-ins set it up --------------------------------------

    /** The user's profile, made with the user name and display name when new. */
    public JSONObject addUser(String username, String name) throws JSONException {
        JSONObject profile = profiles.computeIfAbsent(username, k -> new JSONObject());
        profile.put("username", username).put("name", name);
        bump(username, "k1");
        return profile;
    }

    public JSONObject profile(String username) {
        return profiles.get(username);
    }

    /** The contact's entry in the user's roster, or null. */
    public JSONObject rosterEntry(String username, String contact) {
        return roster(username).get(contact);
    }

    /** Makes the two users friends of each other. */
    public void befriend(String a, String b) throws JSONException {
        link(a, b, "friends", "");
        link(b, a, "friends", "");
    }

    public void addGroup(String username, String groupId, String name) throws JSONException {
        groups.computeIfAbsent(username, k -> new CopyOnWriteArrayList<>()).add(new JSONObject()
                .put("groupId", groupId).put("name", name).put("groupType", "1").put("maxUsers", 500)
                .put("nameStatus", "1").put("adrBookStatus", "1").put("msgRendSwitch", "1").put("mark", ""));
        bump(username, "k10");
    }

    /** A public account; defaultLink 1 makes every user follow it from the start. */
    public JSONObject addPublicAccount(String username, String name, boolean defaultFollow) throws JSONException {
        JSONObject account = new JSONObject().put("username", username).put("name", name)
                .put("description", name).put("albumUrl", "").put("heartID", username).put("hideable", 0)
                .put("menu", "").put("type", 1).put("defaultLink", defaultFollow ? 1 : 0).put("canCancleSubscribe", 1)
                .put("operate", "A");
        publicAccounts.put(username, account);
        sharedVersions.put("k6", sharedVersions.optLong("k6") + 1);
        if (defaultFollow) {
            sharedVersions.put("k11", sharedVersions.optLong("k11") + 1);
        }
        return account;
    }

    public void follow(String username, String publicAccount) {
        follows.computeIfAbsent(username, k -> new CopyOnWriteArrayList<>()).add(publicAccount);
        bump(username, "k7");
    }

    /** The user's version map: k1..k11 as the sync and the login answer give it. */
    public JSONObject versionMap(String username) {
        JSONObject map = new JSONObject();
        try {
            JSONObject own = versions.computeIfAbsent(username, k -> new JSONObject());
            for (int k = 1; k <= 11; k++) {
                map.put("k" + k, own.optLong("k" + k, sharedVersions.optLong("k" + k)));
            }
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        return map;
    }

    private void bump(String username, String key) {
        JSONObject own = versions.computeIfAbsent(username, k -> new JSONObject());
        synchronized (own) {
            try {
                own.put(key, own.optLong(key) + 1);
            } catch (JSONException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    private Map<String, JSONObject> roster(String username) {
        return rosters.computeIfAbsent(username, k -> new ConcurrentHashMap<>());
    }

    private void link(String username, String contact, String group, String source) throws JSONException {
        roster(username).put(contact, new JSONObject().put("groupName", group).put("nickname", "").put("sub", "3")
                .put("source", source));
        bump(username, "k3");
    }

    // ---- requests -------------------------------------------------------------------------------

    private static String user(HttpExchange exchange) {
        return String.valueOf(exchange.getRequestHeaders().getFirst("username"));
    }

    private static String userOfJid(String jid) {
        return jid.split("@")[0];
    }

    private void answer(HttpExchange exchange, Object body) throws Exception {
        host.replyJson(exchange, new JSONObject().put("code", 200).put("body", body));
    }

    private void refuse(HttpExchange exchange, int code, String message) throws Exception {
        host.replyJson(exchange, new JSONObject().put("code", code).put("message", message));
    }

    private void ok(HttpExchange exchange) throws Exception {
        host.replyJson(exchange, new JSONObject().put("code", 200));
    }

    /** Logout ends the current session that the request names. */
    private void logout(HttpExchange exchange) throws Exception {
        JSONObject request = host.readJson(exchange);
        LoginHostStub.Session session = LoginHostStub.get().current(user(exchange));
        if (session == null || !session.loginSession.equals(request.optString("loginsession"))) {
            refuse(exchange, 603, "no such session");
            return;
        }
        loggedOut.add(session.loginSession);
        ok(exchange);
    }

    /** A user's own profile change: the fields the request carries. */
    private void updateInfo(HttpExchange exchange) throws Exception {
        JSONObject request = host.readJson(exchange);
        JSONObject profile = profiles.get(request.optString("username"));
        if (profile == null || !request.optString("username").equals(user(exchange))) {
            refuse(exchange, 404, "no such user");
            return;
        }
        for (String field : PROFILE_FIELDS) {
            if (request.has(field)) {
                profile.put(field, request.get(field));
            }
        }
        bump(user(exchange), "k1");
        ok(exchange);
    }

    /** The user's notice settings, as the server keeps them. */
    public JSONObject settings(String username) {
        return settings.computeIfAbsent(username, k -> {
            try {
                return new JSONObject().put("revPushmessage", "1").put("cutNotifyContent", "0");
            } catch (JSONException e) {
                throw new IllegalStateException(e);
            }
        });
    }

    private void setUp(HttpExchange exchange) throws Exception {
        JSONObject request = host.readJson(exchange);
        String field = request.optString("field");
        if (!settings(user(exchange)).has(field)) {
            refuse(exchange, 400, "no such setting " + field);
            return;
        }
        settings(user(exchange)).put(field, request.optString("value"));
        ok(exchange);
    }

    private void querySettings(HttpExchange exchange) throws Exception {
        answer(exchange, settings(host.readJson(exchange).optString("queryusername")));
    }

    /** The user's profile as a lookup by another user shows it, with that user's relation to it. */
    private JSONObject publicProfile(String viewer, String username) throws JSONException {
        JSONObject profile = new JSONObject(profiles.get(username).toString());
        JSONObject entry = roster(viewer).get(username);
        profile.put("sub", entry == null ? "" : entry.optString("sub"));
        return profile;
    }

    /** Adding a friend makes the two users friends; the answer is the new friend's profile. */
    private void addFriend(HttpExchange exchange) throws Exception {
        JSONObject request = host.readJson(exchange);
        String friend = userOfJid(request.optString("jid"));
        if (!profiles.containsKey(friend)) {
            refuse(exchange, 404, "no such user " + friend);
            return;
        }
        link(user(exchange), friend, request.optString("groupName"), request.optString("source"));
        roster(user(exchange)).get(friend).put("nickname", request.optString("nickname"));
        link(friend, user(exchange), "friends", request.optString("source"));
        JSONObject body = publicProfile(user(exchange), friend);
        body.put("rosterstatus", "3").put("group", request.optString("groupName"))
                .put("source", request.optString("source"));
        answer(exchange, body);
    }

    /** Runs the change on the roster entry that the request's jid names, if there is one. */
    private interface EntryChange {
        void change(String username, String contact, JSONObject request) throws Exception;
    }

    private void changeEntry(HttpExchange exchange, EntryChange change) throws Exception {
        JSONObject request = host.readJson(exchange);
        String contact = userOfJid(request.optString("jid"));
        if (roster(user(exchange)).get(contact) == null) {
            refuse(exchange, 404, contact + " is not in the roster");
            return;
        }
        change.change(user(exchange), contact, request);
        bump(user(exchange), "k3");
        ok(exchange);
    }

    private void removeFriend(HttpExchange exchange) throws Exception {
        changeEntry(exchange, (username, contact, request) -> roster(username).remove(contact));
    }

    /** The group is 1 for the blacklist and 0 for the friends. */
    private void editGroup(HttpExchange exchange) throws Exception {
        changeEntry(exchange, (username, contact, request) -> roster(username).get(contact)
                .put("groupName", request.getInt("groupName") == 1 ? "blacklist" : "friends"));
    }

    private void editNick(HttpExchange exchange) throws Exception {
        changeEntry(exchange, (username, contact, request) -> roster(username).get(contact)
                .put("nickname", request.optString("nickname")));
    }

    private void queryUser(HttpExchange exchange) throws Exception {
        String wanted = host.readJson(exchange).optString("viewusername");
        if (!profiles.containsKey(wanted)) {
            refuse(exchange, 404, "no such user " + wanted);
            return;
        }
        answer(exchange, publicProfile(user(exchange), wanted));
    }

    /** The profiles whose name, phone or user name holds the text, as a list in the body. */
    private void searchUsers(HttpExchange exchange) throws Exception {
        String text = host.readJson(exchange).optString("paramList");
        JSONArray found = new JSONArray();
        for (JSONObject profile : profiles.values()) {
            if (profile.optString("name").contains(text) || profile.optString("mobilephone").contains(text)
                    || profile.optString("username").contains(text)) {
                found.put(publicProfile(user(exchange), profile.getString("username")));
            }
        }
        answer(exchange, found);
    }

    /** The profile that carries the custom id of the source system (customid, sourcesys). */
    private void queryCustomUser(HttpExchange exchange) throws Exception {
        JSONObject request = host.readJson(exchange);
        for (JSONObject profile : profiles.values()) {
            if (profile.has("customid") && profile.optString("customid").equals(request.optString("customid"))
                    && profile.optString("sourcesys").equals(request.optString("sourcesys"))) {
                answer(exchange, publicProfile(user(exchange), profile.getString("username")));
                return;
            }
        }
        refuse(exchange, 404, "no user with this custom id");
    }

    // ---- data sync ------------------------------------------------------------------------------

    private void syncProfile(HttpExchange exchange) throws Exception {
        String username = host.readJson(exchange).optString("username");
        if (!profiles.containsKey(username)) {
            refuse(exchange, 404, "no such user");
            return;
        }
        JSONObject body = new JSONObject(profiles.get(username).toString());
        answer(exchange, body.put("version", versionMap(username).getLong("k1")));
    }

    /** The roster, a page of pagesize entries at a time. */
    private void syncRoster(HttpExchange exchange) throws Exception {
        JSONObject request = host.readJson(exchange);
        List<JSONObject> entries = new ArrayList<>();
        for (Map.Entry<String, JSONObject> entry : roster(user(exchange)).entrySet()) {
            JSONObject item = entry.getValue();
            JSONObject profile = profiles.get(entry.getKey());
            JSONObject row = new JSONObject(profile == null ? "{}" : profile.toString());
            row.remove("username");
            entries.add(row.put("jid", entry.getKey() + "@" + ImServerStub.DOMAIN).put("sub", item.optString("sub"))
                    .put("groupName", item.optString("groupName")).put("nickname", item.optString("nickname"))
                    .put("source", item.optString("source")));
        }
        int size = Math.max(1, request.optInt("pagesize", 150));
        int page = Math.max(1, request.optInt("pageno", 1));
        int from = Math.min(entries.size(), (page - 1) * size);
        int to = Math.min(entries.size(), from + size);
        answer(exchange, new JSONObject().put("isEnd", to == entries.size()).put("list", new JSONArray(entries.subList(from, to)))
                .put("totalRecord", entries.size()).put("totalPage", (entries.size() + size - 1) / size)
                .put("version", versionMap(user(exchange)).getLong("k3")));
    }

    /** The user's groups, the body as a JSON string as that endpoint has it. */
    private void syncGroups(HttpExchange exchange) throws Exception {
        host.readJson(exchange);
        JSONArray list = new JSONArray();
        JSONArray groupVersions = new JSONArray();
        for (JSONObject group : groups.getOrDefault(user(exchange), new ArrayList<>())) {
            list.put(group);
            groupVersions.put(new JSONObject().put("groupId", group.getString("groupId")).put("gversion", "1"));
        }
        host.replyJson(exchange, new JSONObject().put("code", 200).put("body", new JSONObject().put("isEnd", true)
                .put("version", versionMap(user(exchange)).getLong("k10")).put("groupList", list)
                .put("gvList", groupVersions).toString()));
    }

    private void answerPublic(HttpExchange exchange, List<JSONObject> accounts, long version) throws Exception {
        host.replyJson(exchange, new JSONObject().put("responseCode", 0).put("isEnd", true)
                .put("version", String.valueOf(version)).put("list", new JSONArray(accounts)));
    }

    private void syncPublicAccounts(HttpExchange exchange) throws Exception {
        host.readJson(exchange);
        answerPublic(exchange, new ArrayList<>(publicAccounts.values()), sharedVersions.optLong("k6"));
    }

    private void syncFollows(HttpExchange exchange) throws Exception {
        String username = host.readJson(exchange).optString("username");
        List<JSONObject> followed = new ArrayList<>();
        for (String name : follows.getOrDefault(username, new ArrayList<>())) {
            followed.add(publicAccounts.get(name));
        }
        answerPublic(exchange, followed, versionMap(username).getLong("k7"));
    }

    /**
     * The user of the login session (hm_sessionid) follows each public account of the list (ids
     * joined by ","); the answer tells for each id whether it is followed, with the account.
     */
    private void batchFollow(HttpExchange exchange) throws Exception {
        JSONObject request = host.readJson(exchange);
        LoginHostStub.Session session = LoginHostStub.get().current(user(exchange));
        if (session == null || !session.loginSession.equals(request.optString("hm_sessionid"))) {
            host.replyJson(exchange, new JSONObject().put("resultCode", 603).put("resultMessage", "no such session"));
            return;
        }
        JSONObject result = new JSONObject();
        for (String id : request.optString("publicAccountIdArray").split(",")) {
            JSONObject account = publicAccounts.get(id);
            if (account != null && !follows.getOrDefault(session.username, new ArrayList<>()).contains(id)) {
                follow(session.username, id);
            }
            result.put(id, account != null).put(id + ":accountInfo", account == null ? new JSONObject()
                    : new JSONObject(account.toString()).put("userName", id));
        }
        host.replyJson(exchange, new JSONObject().put("resultCode", 0).put("resultMessage", result));
    }

    private void syncDefaultFollows(HttpExchange exchange) throws Exception {
        host.readJson(exchange);
        List<JSONObject> defaults = new ArrayList<>();
        for (JSONObject account : publicAccounts.values()) {
            if (account.optInt("defaultLink") == 1) {
                defaults.add(account);
            }
        }
        answerPublic(exchange, defaults, sharedVersions.optLong("k11"));
    }
}
