/*
 * Stand-in for the IM kit's chat services: on the user host (user.im.example) the message recall
 * (which pushes the recall notice to both parties over the IM server stand-in), the chat settings
 * by key (the chat time limit), the single-chat do-not-disturb switch, the workbench list and the user's own app list, and the groups (create,
 * invite, kick, rename, member info); on the public-account host (public.im.example) the account
 * info, search and follow/unfollow. The caller is known by its access token (LoginHostStub).
 * State lives in memory: chat settings, apps, groups, public accounts, follows and switches.
 */
package stub;

import com.pingan.core.im.packets.model.PAPacket;
import com.pingan.core.im.packets.model.XmlItem;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONArray;
import org.json.JSONObject;

public final class ChatHostStub {
    public static final String PUBLIC_HOST = "public.im.example";
    public static final String PUBLIC_DOMAIN = "publicservice.im.example";

    private static ChatHostStub instance;

    private final UserHostStub userHost;
    /** Workbench apps by id, in order: appId, appName, iconUrl, clientUrl, parentId, orderNum, appType. */
    private final Map<String, JSONObject> apps = new LinkedHashMap<>();
    /** Each user's own app list as the client last sent it. */
    private final Map<String, JSONArray> selfLists = new ConcurrentHashMap<>();
    /** Chat settings by key: the chat time limit (chat.limit.time), in seconds. */
    public final Map<String, String> chatSettings = new ConcurrentHashMap<>();
    /** Do-not-disturb switches, "user peer" to the value the client sent. */
    public final Map<String, String> disturb = new ConcurrentHashMap<>();
    private final Map<String, Group> groups = new ConcurrentHashMap<>();
    private final AtomicInteger groupIds = new AtomicInteger();
    /** Public accounts by user name. */
    private final Map<String, JSONObject> publicAccounts = new LinkedHashMap<>();
    /** The public accounts each user follows. */
    private final Map<String, Set<String>> follows = new ConcurrentHashMap<>();

    /** A group: its name, type, owner and members (user names, in order of joining). */
    public static final class Group {
        public String name;
        public String type;
        public String owner;
        public final List<String> members = new ArrayList<>();
    }

    private ChatHostStub(UserHostStub userHost) {
        this.userHost = userHost;
        chatSettings.put("chat.limit.time", "86400");
    }

    /** The stand-in, listening from the first call on. */
    public static synchronized ChatHostStub get() throws IOException {
        if (instance == null) {
            UserHostStub userHost = UserHostStub.get();
            ChatHostStub stub = new ChatHostStub(userHost);
            userHost.route("/message/recall", stub::recall)
                    .route("/message/limitConfig", stub::chatLimit)
                    .route("/message/singleChatNotify", stub::disturbSwitch)
                    .route("/workbench/getList", stub::workbenchList)
                    .route("/workbench/updateSelfList", stub::updateSelfList)
                    .route("/group/", stub::group);
            HttpStub.on(UserHostStub.PORT, false).route(PUBLIC_HOST, "/public/", exchange -> {
                try {
                    stub.publicAccount(exchange);
                } catch (IOException | RuntimeException e) {
                    throw e;
                } catch (Exception e) {
                    throw new IOException(e);
                }
            });
            instance = stub;
        }
        return instance;
    }

    /** Drops all state. */
    public synchronized void reset() {
        apps.clear();
        selfLists.clear();
        disturb.clear();
        groups.clear();
        publicAccounts.clear();
        follows.clear();
    }

    private static String caller(HttpExchange exchange) throws IOException {
        return LoginHostStub.get().userOf(exchange.getRequestHeaders().getFirst("accesstoken"));
    }

    private static JSONObject answer(int code, String message) throws Exception {
        return new JSONObject().put("code", code).put("message", message);
    }

    // ---- chat ---------------------------------------------------------------------------------

    /**
     * Recalls a message its caller sent: the notice goes to the sender and the addressee over
     * their IM connections.
     */
    private void recall(HttpExchange exchange) throws Exception {
        JSONObject request = userHost.readJson(exchange);
        String user = caller(exchange);
        PAPacket message = ImServerStub.get().relayed.get(request.optString("msgid"));
        if (user == null || message == null || !message.getAttribute("from").startsWith(user + "@")) {
            userHost.replyJson(exchange, answer(404, "no message of yours with this id"));
            return;
        }
        String to = message.getAttribute("to").split("/")[0];
        PAPacket notice = new PAPacket("message");
        notice.setPacketID("recall-" + message.getPacketID());
        notice.addAttribute("type", "normal");
        notice.addAttribute("from", user + "@" + ImServerStub.DOMAIN);
        notice.addAttribute("to", to);
        XmlItem notify = new XmlItem("notify");
        notify.setNamespace("paic:msg:recallhistory");
        notify.addChild(new XmlItem("command", "RECALL_MSG"));
        notify.addChild(new XmlItem("msgId", message.getPacketID()));
        notify.addChild(new XmlItem("msgType", "0"));
        notify.addChild(new XmlItem("nickname", user));
        notify.addChild(new XmlItem("show", "撤回了一条消息"));
        notify.addChild(new XmlItem("msgtime", String.valueOf(System.currentTimeMillis())));
        notice.addChild(notify);
        ImServerStub.get().push(user, notice);
        ImServerStub.get().push(to.split("@")[0], notice);
        userHost.replyJson(exchange, answer(200, "ok"));
    }

    /** The chat setting of the requested key; its body is a JSON string, as the kit reads it. */
    private void chatLimit(HttpExchange exchange) throws Exception {
        String value = chatSettings.get(userHost.readJson(exchange).optString("chatLimTimeKey"));
        userHost.replyJson(exchange, value == null ? answer(404, "no such setting")
                : answer(200, "ok").put("body", new JSONObject().put("chatLimTimeVal", value).toString()));
    }

    private void disturbSwitch(HttpExchange exchange) throws Exception {
        JSONObject request = userHost.readJson(exchange);
        String user = caller(exchange);
        String state = request.optString("msgRendSwitch");
        if (user == null || request.optString("fromUsername").isEmpty() || !state.matches("[01]")) {
            userHost.replyJson(exchange, answer(400, "bad request"));
            return;
        }
        disturb.put(user + " " + request.optString("fromUsername"), state);
        userHost.replyJson(exchange, answer(200, "ok"));
    }

    // ---- workbench ----------------------------------------------------------------------------

    /** Adds or replaces an app; a parentId of "" makes it a group (appType "0"). */
    public synchronized void putApp(String appId, String appName, String parentId, int orderNum) throws Exception {
        apps.put(appId, new JSONObject().put("appId", appId).put("appName", appName)
                .put("iconUrl", "http://" + UserHostStub.HOST + "/file/download/" + appId + ".png")
                .put("clientUrl", parentId.isEmpty() ? "" : "http://app.example/" + appId)
                .put("parentId", parentId).put("isValid", "1").put("orderNum", String.valueOf(orderNum))
                .put("appType", parentId.isEmpty() ? "0" : "1"));
    }

    public synchronized void removeApp(String appId) {
        apps.remove(appId);
    }

    private synchronized void workbenchList(HttpExchange exchange) throws Exception {
        String user = caller(exchange);
        if (user == null) {
            HttpStub.reply(exchange, 200, "application/json", answer(401, "not signed in").toString());
            return;
        }
        JSONArray groupList = new JSONArray();
        for (JSONObject app : apps.values()) {
            if (app.getString("parentId").isEmpty()) {
                JSONArray children = new JSONArray();
                for (JSONObject child : apps.values()) {
                    if (child.getString("parentId").equals(app.getString("appId"))) {
                        children.put(child);
                    }
                }
                groupList.put(new JSONObject(app.toString()).put("childItems", children.toString()));
            }
        }
        JSONObject body = new JSONObject().put("appMaximun", 12)
                .put("selfList", selfLists.getOrDefault(user, new JSONArray())).put("groupList", groupList);
        HttpStub.reply(exchange, 200, "application/json",
                new JSONObject().put("code", "200").put("body", body).toString());
    }

    private void updateSelfList(HttpExchange exchange) throws Exception {
        JSONObject request = new JSONObject(new String(HttpStub.body(exchange), StandardCharsets.UTF_8));
        String user = caller(exchange);
        JSONObject answer;
        try {
            selfLists.put(user, new JSONArray(request.optString("data")));
            answer = new JSONObject().put("code", "200").put("message", "saved");
        } catch (Exception e) {
            answer = new JSONObject().put("code", "400").put("message", "data is not a list");
        }
        HttpStub.reply(exchange, 200, "application/json", answer.toString());
    }

    // ---- groups -------------------------------------------------------------------------------

    public Group group(String groupId) {
        return groups.get(groupId);
    }

    private static List<String> names(JSONObject request, String key) throws Exception {
        JSONArray array = request.optJSONArray(key);
        if (array == null) {
            array = new JSONArray(request.optString(key, "[]"));
        }
        List<String> names = new ArrayList<>();
        for (int i = 0; i < array.length(); i++) {
            names.add(array.getString(i));
        }
        return names;
    }

    private synchronized void group(HttpExchange exchange) throws Exception {
        JSONObject request = userHost.readJson(exchange);
        String user = caller(exchange);
        String action = exchange.getRequestURI().getPath().substring("/group/".length());
        Group group = groups.get(request.optString("groupid"));
        JSONObject answer;
        if (user == null) {
            answer = answer(401, "not signed in");
        } else if (action.equals("createGroup")) {
            group = new Group();
            group.name = request.optString("groupname");
            group.type = request.optString("grouptype");
            group.owner = user;
            group.members.add(user);
            for (String name : names(request, "invite_usernames")) {
                if (!group.members.contains(name)) {
                    group.members.add(name);
                }
            }
            String id = "g" + groupIds.incrementAndGet();
            groups.put(id, group);
            answer = answer(200, "ok").put("body", new JSONObject().put("groupId", id).put("maxUsers", 500)
                    .put("groupType", group.type));
        } else if (group == null || !group.members.contains(user)) {
            answer = answer(403, "not a member of this group");
        } else if (action.equals("inviteJoinGroup")) {
            for (String name : names(request, "invite_usernames")) {
                if (!group.members.contains(name)) {
                    group.members.add(name);
                }
            }
            answer = answer(200, "ok");
        } else if (action.equals("kickMember")) {
            String kick = request.optString("kick");
            if (!user.equals(group.owner) || kick.equals(user)) {
                answer = answer(403, "only the owner removes others");
            } else {
                answer = group.members.remove(kick) ? answer(200, "ok") : answer(404, "no such member");
            }
        } else if (action.equals("updateGroupName")) {
            group.name = request.optString("groupname");
            answer = answer(200, "ok");
        } else if (action.equals("getMemberInfoByGroupid")) {
            List<String> wanted = names(request, "usernameList");
            JSONArray members = new JSONArray();
            for (String name : group.members) {
                if (wanted.isEmpty() || wanted.contains(name)) {
                    members.put(new JSONObject().put("groupId", request.optString("groupid"))
                            .put("jid", name + "@" + ImServerStub.DOMAIN).put("nickName", "").put("userNick", name)
                            .put("status", "0").put("memberPortrait", "").put("sex", "")
                            .put("affiliation", name.equals(group.owner) ? "10" : "20"));
                }
            }
            answer = answer(200, "ok").put("body", members.toString());
        } else {
            answer = answer(404, "no such action " + action);
        }
        userHost.replyJson(exchange, answer);
    }

    // ---- public accounts ----------------------------------------------------------------------

    /** Adds a public account (user name, display name, description). */
    public synchronized void putPublicAccount(String username, String name, String desc) throws Exception {
        publicAccounts.put(username, new JSONObject().put("jid", username + "@" + PUBLIC_DOMAIN).put("name", name)
                .put("desc", desc).put("albumUrl", "").put("hearId", "").put("menu", "").put("hideable", 0)
                .put("verificationContent", "").put("verificationType", "").put("defaultLink", 0));
    }

    public Set<String> follows(String user) {
        return follows.computeIfAbsent(user, k -> ConcurrentHashMap.newKeySet());
    }

    private synchronized void publicAccount(HttpExchange exchange) throws Exception {
        String user = caller(exchange);
        String path = exchange.getRequestURI().getPath();
        JSONObject answer;
        if (user == null) {
            answer = new JSONObject().put("resultCode", "401").put("resultMessage", "not signed in");
        } else if (path.equals("/public/album")) {
            String id = "";
            for (String pair : String.valueOf(exchange.getRequestURI().getRawQuery()).split("&")) {
                if (pair.startsWith("publicAccountId=")) {
                    id = URLDecoder.decode(pair.substring(16), "UTF-8").split("@")[0];
                }
            }
            JSONObject account = publicAccounts.get(id);
            answer = account == null ? new JSONObject().put("resultCode", "404").put("resultMessage", "no account")
                    : new JSONObject().put("resultCode", "0").put("resultMessage",
                    new JSONObject(account.toString()).put("isSubscribed", follows(user).contains(id) ? 1 : 0));
        } else {
            JSONObject request = new JSONObject(new String(HttpStub.body(exchange), StandardCharsets.UTF_8));
            if (path.equals("/public/search")) {
                String keywords = request.optString("keywords");
                JSONArray found = new JSONArray();
                for (JSONObject account : publicAccounts.values()) {
                    if (found.length() < request.optInt("fetchCount", 20) && (account.getString("name").contains(keywords)
                            || account.getString("desc").contains(keywords))) {
                        found.put(account);
                    }
                }
                answer = new JSONObject().put("resultCode", "0").put("resultMessage", found);
            } else if (path.equals("/public/associate") && publicAccounts.containsKey(request.optString("publicAccountId"))) {
                String id = request.optString("publicAccountId");
                boolean follow = "1".equals(request.optString("action"));
                boolean changed = follow ? follows(user).add(id) : follows(user).remove(id);
                // 2: it was so already
                answer = new JSONObject().put("resultCode", changed ? 0 : 2);
            } else {
                answer = new JSONObject().put("resultCode", "404").put("resultMessage", "no such account or action");
            }
        }
        HttpStub.reply(exchange, 200, "application/json", answer.toString());
    }
}
