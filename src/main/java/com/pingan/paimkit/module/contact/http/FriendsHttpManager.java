/*
 * Sends the contact module's friend requests to the user host as JSON POST calls: add, remove,
 * regroup, rename, deny, recommendation cleanup and user lookup. Each request method builds its
 * body with one of the create...Param helpers below. Most helpers add the current user's name from
 * PMDataManager, and they turn a bare username into a jid by appending "@" and the server name.
 * addFriend and queryUserByUsername block and return the HttpResponse. Every other request goes to
 * the shared HttpBasicMethod asynchronously and reports through the HttpSimpleListener, with a
 * Handler where the caller passes one.
 */
package com.pingan.paimkit.module.contact.http;

import android.os.Handler;
import android.text.TextUtils;

import com.pingan.core.im.PAConfig;
import com.pingan.core.im.client.http.HttpBasicMethod;
import com.pingan.core.im.client.http.HttpJSONObject;
import com.pingan.core.im.http.HttpResponse;
import com.pingan.core.im.http.IMHostManager;
import com.pingan.core.im.http.listener.HttpSimpleListener;
import com.pingan.core.im.parser.JidManipulator;
import com.pingan.paimkit.common.userdata.PMDataManager;

import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;

public class FriendsHttpManager {

    private static FriendsHttpManager sHttpManager;
    /**
     * Every request in this class is sent through this one client, so replacing it changes the
     * transport for all of them.
     */
    private HttpBasicMethod mHttpBasicMethod = HttpBasicMethod.Factory.create();

    /**
     * Every request URL is this value followed by one of the paths below; it starts as the
     * configured "UserHost" and getInstance overwrites it.
     */
    private static String host = PAConfig.getConfig("UserHost");

    /**
     * The paths are literals or PAConfig values, but all are joined to host by plain string
     * concatenation, so each must carry its own leading slash, as the literal ones do.
     */
    public static String URL_ADD_FRIEND = "/login/newcreateroster";  // 加好友接口
    public static String URL_VERIFICATION_FRIEND = PAConfig.getConfig("VerificationNewFriend");
    public static String URL_REMOVE_ROSTER = "/login/removeroster";  // 删除好友接口
    public static String URL_EDIT_ROSTER_GROUP = PAConfig.getConfig("EditRosterGroup");
    public static String URL_BATCH_ROSTER_DENY = PAConfig.getConfig("BatchRosterDeny");
    public static String URL_EDIT_ROSTER_NICK = PAConfig.getConfig("EditRosterNick");
    public static String URL_AUTO_AGREEFRIEND = PAConfig.getConfig("autoAgreeFriend");
    public static String URL_BATCHDENY_AND_CLEARCOMMEND = PAConfig.getConfig("BatchDenyAndClearCommend");
    public static String URL_DELETE_COMMEND = PAConfig.getConfig("DeleteCommend");

    public static String URL_QUERY_USER_BY_USERNAME = "/login/userQuery";
    public static String URL_QUERY_USER_BY_MIX = "/login/userMixQuery";
    public static String URL_QUERY_USER_BY_CUSTOMID = "/login/customuserquery";

    /**
     * The host refresh runs only inside the first creation, so a later change in IMHostManager's
     * user host is not picked up by this class.
     */
    public static FriendsHttpManager getInstance() {
        if (sHttpManager == null) {
            sHttpManager = new FriendsHttpManager();
            host = IMHostManager.getInstance().getUserHost();
        }
        return sHttpManager;
    }

    /**
     * 网络请求 -- 添加好友
     */
    public HttpResponse addFriend(String username, String remarkName, String groupname, String source, String message, String msgType) {
        //加好友
        HttpJSONObject paramData = createAddFriendParam(username, remarkName, groupname, source, message, msgType);
        HashMap<String, Object> headMap = new HashMap<String, Object>();
        headMap.put("Content-Type", "application/json");

        // The response is returned to the caller instead of going to a listener, and it can be
        // read by UserUtil.processAddFriendResponse.
        return mHttpBasicMethod.sendSyncHttpRequest("POST", host + URL_ADD_FRIEND, headMap,
                100, 300, paramData);
    }

    /**
     * 通过联系人进行删除好友
     */
    public void removeFriend(String username, HttpSimpleListener httpSimpleListener) {
        HttpJSONObject paramData = createRemoveFriendParam(username);
        HashMap<String, Object> headMap = new HashMap<String, Object>();
        headMap.put("Content-Type", "application/json");

        // Passes a null Handler, unlike batchRosterDeny and deleteCommend, which forward the
        // caller's Handler.
        mHttpBasicMethod.sendAsyncHttpRequest("POST", host + URL_REMOVE_ROSTER,
                headMap, httpSimpleListener, 100,
                300, paramData, null);

    }

    /**
     * 修改好友分组.
     */
    public void editRosterGroup(HttpSimpleListener httpSimpleListener, String jid, int group) {
        // createEditRosterGroupParam appends only "@" and the server name to jid, so pass a bare
        // username, not a full jid.
        HttpJSONObject paramData = createEditRosterGroupParam(jid, group);
        HashMap<String, Object> headMap = new HashMap<String, Object>();
        headMap.put("Content-Type", "application/json");

        mHttpBasicMethod.sendAsyncHttpRequest("POST", host + URL_EDIT_ROSTER_GROUP,
                headMap, httpSimpleListener, 100,
                300, paramData, null);
    }

    /**
     * 一次性拒绝多个好友的申请.
     */
    public void batchRosterDeny(HttpSimpleListener httpSimpleListener, Handler handler, List<String> jids) {
        // A null list becomes an empty "jids" array rather than failing here.
        HttpJSONObject paramData = createBatchRosterDeny(jids);
        HashMap<String, Object> headMap = new HashMap<String, Object>();
        headMap.put("Content-Type", "application/json");

        mHttpBasicMethod.sendAsyncHttpRequest("POST", host + URL_BATCH_ROSTER_DENY,
                headMap, httpSimpleListener, 100,
                300, paramData, handler);
    }

    /**
     * 修改好友昵称
     */
    public void editRosterNick(HttpSimpleListener httpSimpleListener, String jid, String remarkName, Object... data) {
        // The trailing data values are forwarded unchanged to sendAsyncHttpRequest together with
        // the listener.
        HttpJSONObject paramData = createEditRosterNick(jid, remarkName);
        HashMap<String, Object> headMap = new HashMap<String, Object>();
        headMap.put("Content-Type", "application/json");

        mHttpBasicMethod.sendAsyncHttpRequest("POST", host + URL_EDIT_ROSTER_NICK,
                headMap, httpSimpleListener, 100,
                300, paramData, null, data);
    }

    /**
     * 一次性拒绝所有好友的申请， 清空推荐好友.
     */
    public void batchDenyAndClearCommend(HttpSimpleListener httpSimpleListener, Handler handler, Object... data) {
        // The body is an empty JSON object; no fields are put into it, not even the current
        // username.
        HttpJSONObject paramData = new HttpJSONObject();
        HashMap<String, Object> headMap = new HashMap<String, Object>();
        headMap.put("Content-Type", "application/json");

        mHttpBasicMethod.sendAsyncHttpRequest("POST", host + URL_BATCHDENY_AND_CLEARCOMMEND,
                headMap, httpSimpleListener, 100,
                300, paramData, handler, data);
    }

    /**
     * 删除没用的推荐.
     */
    public void deleteCommend(String deleteUsername, HttpSimpleListener httpSimpleListener, Handler handler, Object... data) {
        // Only the recommended user's name goes into the body; unlike most requests here, the
        // current username is not added.
        HttpJSONObject paramData = createDeleteCommendParam(deleteUsername);
        HashMap<String, Object> headMap = new HashMap<String, Object>();
        headMap.put("Content-Type", "application/json");

        mHttpBasicMethod.sendAsyncHttpRequest("POST", host + URL_DELETE_COMMEND,
                headMap, httpSimpleListener, 100,
                300, paramData, handler, data);
    }

    /**
     * Synchronous lookup of one user; the body pairs the looked-up name under "viewusername" with
     * the current user's name under "username".
     */
    public HttpResponse queryUserByUsername(String queryUsername) {
        HttpJSONObject paramData = createQueryUserByUsernameParam(queryUsername);
        HashMap<String, Object> headMap = new HashMap<String, Object>();
        headMap.put("Content-Type", "application/json");

        return mHttpBasicMethod.sendSyncHttpRequest("POST", host + URL_QUERY_USER_BY_USERNAME, headMap,
                100, 300, paramData);
    }

    public void queryUserByMix(String searchContent, HttpSimpleListener listener, Object... data) {
        HttpJSONObject paramData = new HttpJSONObject();

        // A null search string is sent as "", so the "paramList" key is always present.
        paramData.put("paramList", searchContent == null ? "" : searchContent);
        paramData.put("username", PMDataManager.getInstance().getUsername());

        HashMap<String, Object> headMap = new HashMap<String, Object>();
        headMap.put("Content-Type", "application/json");

        mHttpBasicMethod.sendAsyncHttpRequest("POST", host + URL_QUERY_USER_BY_MIX, headMap,
                listener, 100, 300,
                paramData, null, data);
    }

    /**
     * Sends the custom id and source system without the current username. This call passes 100 for
     * both numeric arguments, which the other requests give as 100 and 300.
     */
    public void queryUserByCustomID(String sourcesys, String customID, HttpSimpleListener listener, Object... data) {
        HttpJSONObject paramData = new HttpJSONObject();

        paramData.put("customid", customID);
        paramData.put("sourcesys", sourcesys);

        HashMap<String, Object> headMap = new HashMap<String, Object>();
        headMap.put("Content-Type", "application/json");

        mHttpBasicMethod.sendAsyncHttpRequest("POST", host + URL_QUERY_USER_BY_CUSTOMID, headMap,
                listener, 100, 100,
                paramData, null, data);
    }

    /**
     * Builds the add-friend body. For example, if JidManipulator returns "u1" for username and the
     * server name is "srv", then "jid" is "u1@srv". A null remark becomes "". The message is
     * trimmed, and a null message becomes "". groupname and source are put as given. msgType is
     * added only when it is non-null and non-empty.
     */
    public HttpJSONObject createAddFriendParam(String username, String remarkName, String groupname, String source, String message, String msgType) {
        HttpJSONObject jsonObject = new HttpJSONObject();
        jsonObject.put("username", PMDataManager.getInstance().getUsername());
        String uname = JidManipulator.Factory.create().getUsername(username);
        jsonObject.put("jid", uname + "@" + PMDataManager.getInstance().getServerName());
        jsonObject.put("nickname", remarkName == null ? "" : remarkName);
        jsonObject.put("groupName", groupname);
        jsonObject.put("source", source);
        jsonObject.put("message", message == null ? "" : message.trim());
        if(!TextUtils.isEmpty(msgType)) jsonObject.put("msgType", msgType);
        return jsonObject;
    }

    /**
     * Uses the same jid and nickname handling as createAddFriendParam. Here the group key is
     * lower-case "groupname", and "rosterstatus" takes the place of the message fields; renaming
     * either key changes what the server receives.
     */
    public HttpJSONObject createVerificationFriendParam(String username, String remarkName, String groupname, String source, String rosterStatus) {
        final HttpJSONObject jsonObject = new HttpJSONObject();
        jsonObject.put("username", PMDataManager.getInstance().getUsername());
        final String jid = JidManipulator.Factory.create().getUsername(username) + "@" + PMDataManager.getInstance().getServerName();
        jsonObject.put("jid", jid);
        jsonObject.put("nickname", remarkName == null ? "" : remarkName);
        jsonObject.put("groupname", groupname);
        jsonObject.put("source", source);
        jsonObject.put("rosterstatus", rosterStatus);
        return jsonObject;
    }

    /**
     * Always sends rosterstatus "remove" along with the caller's name and a target jid built the
     * same way as in createAddFriendParam.
     */
    public HttpJSONObject createRemoveFriendParam(String username) {
        HttpJSONObject jsonObject = new HttpJSONObject();

        jsonObject.put("username", PMDataManager.getInstance().getUsername());
        jsonObject.put("jid", JidManipulator.Factory.create().getUsername(username) + "@" + PMDataManager.getInstance().getServerName());
        jsonObject.put("rosterstatus", "remove");

        return jsonObject;
    }

    /**
     * Unlike the other jid builders, jid is not passed through JidManipulator, so a value that
     * already contains "@" gets a second server suffix. The int group is stored under "groupName".
     */
    public HttpJSONObject createEditRosterGroupParam(String jid, int group) {
        HttpJSONObject jsonObject = new HttpJSONObject();

        jsonObject.put("username", PMDataManager.getInstance().getUsername());
        jsonObject.put("groupName", group);
        jsonObject.put("jid", jid + "@" + PMDataManager.getInstance().getServerName());

        return jsonObject;
    }

    /**
     * Each jid is copied into the array exactly as given and in list order; no server suffix is
     * added.
     */
    public HttpJSONObject createBatchRosterDeny(List<String> jids) {
        HttpJSONObject jsonObject = new HttpJSONObject();
        jsonObject.put("username", PMDataManager.getInstance().getUsername());
        JSONArray array = new JSONArray();
        if (jids != null) {
            for (String jid : jids)
                array.put(jid);
        }
        jsonObject.put("jids", array);
        return jsonObject;
    }

    /**
     * remarkName is put as given, with no null-to-"" substitution as in createAddFriendParam.
     */
    public HttpJSONObject createEditRosterNick(String jid, String remarkName) {
        HttpJSONObject jsonObject = new HttpJSONObject();
        jsonObject.put("username", PMDataManager.getInstance().getUsername());
        jsonObject.put("jid", JidManipulator.Factory.create().getUsername(jid) + "@" + PMDataManager.getInstance().getServerName());
        jsonObject.put("nickname", remarkName);
        return jsonObject;
    }

    /**
     * Builds a generic body from the current user's name plus one field/value pair, both taken as
     * given.
     */
    public HttpJSONObject createAutoAgreeFriend(String field, String value) {
        HttpJSONObject jsonObject = new HttpJSONObject();
        jsonObject.put("username", PMDataManager.getInstance().getUsername());
        jsonObject.put("field", field);
        jsonObject.put("value", value);
        return jsonObject;
    }

    /**
     * Puts the name under the same "viewusername" key that createQueryUserByUsernameParam uses for
     * the looked-up user.
     */
    public HttpJSONObject createDeleteCommendParam(String deleteUsername) {
        HttpJSONObject jsonObject = new HttpJSONObject();
        jsonObject.put("viewusername", deleteUsername);
        return jsonObject;
    }

    public HttpJSONObject createQueryUserByUsernameParam(String queryUsername) {
        HttpJSONObject paramData = new HttpJSONObject();
        paramData.put("viewusername", queryUsername);
        paramData.put("username", PMDataManager.getInstance().getUsername());
        return paramData;
    }
}
