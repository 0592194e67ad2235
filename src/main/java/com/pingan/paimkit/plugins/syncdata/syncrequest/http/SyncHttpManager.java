/*
 * Builds and sends JSON POST requests that sync the logged-in user's data with the server: version
 * numbers, base user info, friends, groups, group members, message hints, public accounts and the
 * conversation list. The constructor resolves every endpoint once by joining a user host or public
 * host with a path read from configuration, and it captures the current username. Each method then
 * builds a JSON body, sets a JSON Content-Type header and hands both to a freshly created
 * HttpBasicMethod. All methods but one block and return the HttpResponse, or null if building or
 * sending threw. One getVersions overload sends asynchronously instead, and its result reaches the
 * caller only through the listener.
 */
package com.pingan.paimkit.plugins.syncdata.syncrequest.http;

import android.os.Handler;

import com.pingan.core.im.PAConfig;
import com.pingan.core.im.client.http.HttpBasicMethod;
import com.pingan.core.im.http.HttpCookie;
import com.pingan.core.im.http.HttpResponse;
import com.pingan.core.im.http.IMHostManager;
import com.pingan.core.im.http.listener.HttpSimpleListener;
import com.pingan.core.im.utils.DeviceUtil;
import com.pingan.core.im.utils.SharedPreferencesUtil;
import com.pingan.paimkit.common.userdata.PMDataManager;

import java.util.HashMap;

import org.json.JSONObject;

public class SyncHttpManager {
    /**
     * Captured once in the constructor, so a later change of login is not seen by this instance;
     * most methods send it under "username", but synGroupAllChangeInfo and synConversationList do
     * not.
     */
    private String mUserName;
    /**
     * Shared by syncPublicAttention and syncPublicAccountAttention, which both post to this
     * public-host endpoint.
     */
    private String mAttentionPublicUrl;
    private String mVersionsUrl;
    private String mSyncBaseUserUrl;
    private String mThirdBindUrl;
    private String mFriendsUrl;
    private String mKeywordUrl;
    private String mGroupMemberUrl;
    private String mGroupListUrl;
    private String mSyncMsgHintUrl;
    private String mPublicAccountInfoUrl;
    private String mPublicAccountDefaultAttention;
    private String mSynGroupAllChangeInfoUrl;
    private String mSynConversationListUrl;

    public SyncHttpManager() {
        initSyncUrl();
        // The username is read after the URLs are built, but the two steps are independent, so
        // their order does not matter.
        mUserName = PMDataManager.getInstance().getUsername();
    }

    private void initSyncUrl() {
        String userHost = IMHostManager.getInstance().getUserHost();
        String publicHost = IMHostManager.getInstance().getPubHost();
        mVersionsUrl = userHost + PAConfig.getConfig("GetVersionsURL");
        mSyncBaseUserUrl = userHost + PAConfig.getConfig("SyncBaseUserUrl");
        mThirdBindUrl = userHost + PAConfig.getConfig("SyncBaseSysrelativeUrl");
        mFriendsUrl = userHost + PAConfig.getConfig("SyncOfRosterUrl");
        mKeywordUrl = userHost + PAConfig.getConfig("SyncKeywordUrl");
        mGroupMemberUrl = userHost + PAConfig.getConfig("SyncGroupMemberUrl");
        mGroupListUrl = userHost + PAConfig.getConfig("SyncGroupBaseinfoUrl");
        mSyncMsgHintUrl = userHost + PAConfig.getConfig("syncMsgHintUrl");
        // These three public-account endpoints use the public host; every other endpoint uses the
        // user host.
        mPublicAccountInfoUrl = publicHost + PAConfig.getConfig("UpdatePublicInfoUrl");
        mPublicAccountDefaultAttention = publicHost + PAConfig.getConfig("updatePublicAccountDefault");
        mAttentionPublicUrl = publicHost + PAConfig.getConfig("UpdatePublicAttentionUrl");
        mSynGroupAllChangeInfoUrl = userHost + PAConfig.getConfig("SynGroupAllChangeInfo");
        mSynConversationListUrl = userHost + PAConfig.getConfig("SynConversationList");
    }

    /**
     * 功能描述: 同步版本号
     * 参        数: httpSimpleListener
     * handler
     * objects
     * 返        回: void
     */
    public void getVersions(HttpSimpleListener httpSimpleListener, Handler handler, Object... objects) {
        // The body carries only the username; the Handler and the extra objects are forwarded
        // unchanged to sendAsyncHttpRequest.
        JSONObject object = new JSONObject();
        try {
            object.put("username", mUserName);
            HashMap<String, Object> headMap = new HashMap<>();
            headMap.put("Content-Type", "application/json");
            HttpBasicMethod httpBasicMethod = HttpBasicMethod.Factory.create();
            // The integer pair 200, 300 is passed as-is to HttpBasicMethod and is shared by most
            // user-host calls, while the public-account calls pass 200, 100. If anything above
            // throws, the exception is only printed and the listener is never invoked.
            httpBasicMethod.sendAsyncHttpRequest("POST", mVersionsUrl, headMap, httpSimpleListener, 200, 300, object, handler, objects);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 功能描述: 同步版本号
     * 参        数: objects
     * 返        回: HttpResponse
     */
    public HttpResponse getVersions(Object... objects) {
        JSONObject object = new JSONObject();
        // Starts as null so that any exception leaves null as the return value; callers must check
        // for it.
        HttpResponse response = null;
        try {
            object.put("username", mUserName);
            HashMap<String, Object> headMap = new HashMap<>();
            headMap.put("Content-Type", "application/json");
            HttpBasicMethod httpBasicMethod = HttpBasicMethod.Factory.create();
            // Unlike the later sync methods, this overload forwards the caller's trailing objects
            // to the request.
            response = httpBasicMethod.sendSyncHttpRequest("POST", mVersionsUrl, headMap, 200, 300, object, objects);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return response;
    }

    /**
     * 功能描述: 同步基础用户信息
     * 参        数: objects
     * 返        回: HttpResponse
     */
    public HttpResponse syncBaseUser(Object... objects) {
        JSONObject object = new JSONObject();
        HttpResponse response = null;
        try {
            object.put("username", mUserName);
            HashMap<String, Object> headMap = new HashMap<>();
            headMap.put("Content-Type", "application/json");
            HttpBasicMethod httpBasicMethod = HttpBasicMethod.Factory.create();
            // Same body as getVersions; only the target URL differs.
            response = httpBasicMethod.sendSyncHttpRequest("POST", mSyncBaseUserUrl, headMap, 200, 300, object, objects);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return response;
    }

    /**
     * 功能描述: 同步好友关系
     * 参        数: pc
     * k3
     * pageNo
     * pageSize
     * 返        回: HttpResponse
     */
    public HttpResponse syncOfRoster(String pc, String k3, int pageNo, int pageSize) {
        JSONObject object = new JSONObject();
        HttpResponse response = null;
        try {
            // Each sync type sends its local version under its own key: k3 for roster, k4 for
            // group members, k5 for group list, k7 for public attention, k9 for message hints and
            // k10 for group changes.
            object.put("username", mUserName);
            object.put("k3", k3);
            object.put("pc", pc);
            // The paging keys here are lowercase and sent as JSON numbers, whereas syncGroupList
            // uses camel-case keys; each endpoint's key spelling must be kept as it is.
            object.put("pageno", pageNo);
            object.put("pagesize", pageSize);
            HashMap<String, Object> headMap = new HashMap<>();
            headMap.put("Content-Type", "application/json");
            HttpBasicMethod httpBasicMethod = HttpBasicMethod.Factory.create();
            // No trailing objects are forwarded here, unlike getVersions and syncBaseUser.
            response = httpBasicMethod.sendSyncHttpRequest("POST", mFriendsUrl, headMap, 200, 300, object);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return response;
    }

    /**
     * 功能描述: 同步群成员
     * 参        数: pageNo
     * pageSize
     * localVersion
     * 返        回: HttpResponse
     */
    public HttpResponse syncGroupMember(int pageNo, int pageSize, String localVersion) {
        JSONObject object = new JSONObject();
        HttpResponse response = null;
        try {
            object.put("username", mUserName);
            object.put("k4", localVersion);
            object.put("pageno", pageNo);
            object.put("pagesize", pageSize);
            HashMap<String, Object> headMap = new HashMap<>();
            headMap.put("Content-Type", "application/json");
            HttpBasicMethod httpBasicMethod = HttpBasicMethod.Factory.create();
            response = httpBasicMethod.sendSyncHttpRequest("POST", mGroupMemberUrl, headMap, 200, 300, object);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return response;
    }

    /**
     * 功能描述: 同步群列表
     * 参        数: localVersion
     * pageNo
     * pageSize
     * 返        回: HttpResponse
     */
    public HttpResponse syncGroupList(String localVersion, int pageNo, int pageSize) {
        JSONObject object = new JSONObject();
        HttpResponse response = null;
        try {
            object.put("username", mUserName);
            object.put("k5", localVersion);
            // Camel-case "pageNo" and "pageSize" are used here, unlike the lowercase keys in
            // syncOfRoster and syncGroupMember.
            object.put("pageNo", pageNo);
            object.put("pageSize", pageSize);
            HashMap<String, Object> headMap = new HashMap<>();
            headMap.put("Content-Type", "application/json");
            HttpBasicMethod httpBasicMethod = HttpBasicMethod.Factory.create();
            response = httpBasicMethod.sendSyncHttpRequest("POST", mGroupListUrl, headMap, 200, 300, object);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return response;
    }

    /**
     * 功能描述: 同步关注的公众号列表
     * 参        数: pageSize
     * localVersion
     * 返        回: HttpResponse
     */
    public HttpResponse syncPublicAttention(int pageSize, String localVersion) {
        JSONObject object = new JSONObject();
        HttpResponse response = null;
        try {
            object.put("username", mUserName);
            object.put("k7", localVersion);
            // The page size is sent as a string, so 20 becomes "20" in the JSON rather than the
            // number 20.
            object.put("pagesize", String.valueOf(pageSize));
            HashMap<String, Object> headMap = new HashMap<>();
            headMap.put("Content-Type", "application/json");
            HttpBasicMethod httpBasicMethod = HttpBasicMethod.Factory.create();
            // This call uses the 200, 100 pair like the other public-account requests.
            response = httpBasicMethod.sendSyncHttpRequest("POST", mAttentionPublicUrl, headMap, 200, 100, object);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return response;
    }

    /**
     * 功能描述: 同步消息免打扰
     * 参        数: localVersion
     * pageNo
     * pageSize
     * 返        回: HttpResponse
     */
    public HttpResponse syncMsgHint(String localVersion, int pageNo, int pageSize) {
        JSONObject object = new JSONObject();
        HttpResponse response = null;
        try {
            object.put("username", mUserName);
            object.put("k9", localVersion);
            // Both paging values go as strings here, while syncGroupMember sends them as numbers.
            object.put("pageno", String.valueOf(pageNo));
            object.put("pagesize", String.valueOf(pageSize));
            HashMap<String, Object> headMap = new HashMap<>();
            headMap.put("Content-Type", "application/json");
            HttpBasicMethod httpBasicMethod = HttpBasicMethod.Factory.create();
            response = httpBasicMethod.sendSyncHttpRequest("POST", mSyncMsgHintUrl, headMap, 200, 300, object);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return response;
    }

    /**
     * 同步全部群组成员信息
     *
     * @param version
     */
    public HttpResponse synGroupAllChangeInfo(String version, int pageNo, boolean isEnd) {
        // No username is added to this body; only the version, page number and end flag are sent.
        JSONObject object = new JSONObject();
        HttpResponse response = null;
        try {
            object.put("k10", version);
            object.put("pageno", String.valueOf(pageNo));
            // String.valueOf turns the flag into the text "true" or "false" rather than a JSON
            // boolean.
            object.put("isEnd", String.valueOf(isEnd));
            HashMap<String, Object> headMap = new HashMap<>();
            headMap.put("Content-Type", "application/json");
            HttpBasicMethod httpBasicMethod = HttpBasicMethod.Factory.create();
            response = httpBasicMethod.sendSyncHttpRequest("POST", mSynGroupAllChangeInfoUrl, headMap, 200, 300, object);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return response;
    }

    //------------------------------公众号---------------------------

    /**
     * 功能描述: 同步关注的公众号列表
     * k7: 取本地保存的上次同步值, 默认为0
     */
    public HttpResponse syncPublicAccountAttention(int pagesize, String k7) {
        JSONObject object = new JSONObject();
        HttpResponse response = null;
        try {
            // The login session from HttpCookie is included in the body of each public-account and
            // conversation request.
            object.put("hm_sessionid", HttpCookie.getLoginSession());
            object.put("username", mUserName);
            // The caller's k7 value is written under "v" before the variable is overwritten on the
            // next line, so the caller's argument never reaches the "k7" key.
            object.put("v", k7);
            // The k7 actually sent comes from shared preferences, keyed by the username read fresh
            // from PMDataManager rather than mUserName; with nothing stored, the default 0L is
            // used and "0" is sent.
            k7 = String.valueOf((long) SharedPreferencesUtil.getValue(PMDataManager.getInstance().getContext(), "name_public_account_sync_k7", "key_public_account_sync_k7" + PMDataManager.getInstance().getUsername(), 0L));
            object.put("k7", k7);
            // The app's version name is read from the context on every call and sent alongside the
            // sync values.
            object.put("appVersion", DeviceUtil.getVersionName(PMDataManager.getInstance().getContext()));
            object.put("pagesize", String.valueOf(pagesize));
            HashMap<String, Object> headMap = new HashMap<>();
            headMap.put("Content-Type", "application/json");
            HttpBasicMethod httpBasicMethod = HttpBasicMethod.Factory.create();
            response = httpBasicMethod.sendSyncHttpRequest("POST", mAttentionPublicUrl, headMap, 200, 100, object);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return response;
    }

    /**
     * 功能描述: 同步公众号信息版本号
     *
     * @param pagesize
     * @param k6
     */
    public HttpResponse syncPublicAccountInfoVersion(int pagesize, String v, long k6) {
        JSONObject object = new JSONObject();
        HttpResponse response = null;
        try {
            object.put("hm_sessionid", HttpCookie.getLoginSession());
            object.put("username", mUserName);
            object.put("v", v);
            // Both numbers are converted to strings, so k6 = 15 and pagesize = 20 go as "15" and
            // "20".
            object.put("k6", Long.toString(k6));
            object.put("pagesize", Integer.toString(pagesize));
            object.put("appVersion", DeviceUtil.getVersionName(PMDataManager.getInstance().getContext()));
            HashMap<String, Object> headMap = new HashMap<>();
            headMap.put("Content-Type", "application/json");
            HttpBasicMethod httpBasicMethod = HttpBasicMethod.Factory.create();
            response = httpBasicMethod.sendSyncHttpRequest("POST", mPublicAccountInfoUrl, headMap, 200, 100, object);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return response;
    }

    /**
     * 功能描述: 新用户默认关注公众号
     *
     * @param pagesize
     * @param version
     */
    public HttpResponse syncPublicAccountDefaultAttention(int pagesize, long version) {
        JSONObject object = new JSONObject();
        HttpResponse response = null;
        try {
            object.put("hm_sessionid", HttpCookie.getLoginSession());
            object.put("username", mUserName);
            // "v" is fixed at the number 2 here, and "version" is put as a long, so it goes as a
            // JSON number rather than a string.
            object.put("v", 2);
            object.put("version", version);
            object.put("appVersion", DeviceUtil.getVersionName(PMDataManager.getInstance().getContext()));
            object.put("pagesize", String.valueOf(pagesize));
            HashMap<String, Object> headMap = new HashMap<>();
            headMap.put("Content-Type", "application/json");
            HttpBasicMethod httpBasicMethod = HttpBasicMethod.Factory.create();
            response = httpBasicMethod.sendSyncHttpRequest("POST", mPublicAccountDefaultAttention, headMap, 200, 100, object);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return response;
    }

    /**
     * 功能描述: 同步会话列表
     * version
     * pageSize
     */
    public HttpResponse synConversationList(int pageSize, long version) {
        JSONObject object = new JSONObject();
        HttpResponse response = null;
        try {
            object.put("hm_sessionid", HttpCookie.getLoginSession());
            // Version and page size are sent as strings; the body has the session but no username.
            object.put("version", String.valueOf(version));
            object.put("pageSize", String.valueOf(pageSize));
            HashMap<String, Object> headMap = new HashMap<>();
            headMap.put("Content-Type", "application/json");
            HttpBasicMethod httpBasicMethod = HttpBasicMethod.Factory.create();
            response = httpBasicMethod.sendSyncHttpRequest("POST", mSynConversationListUrl, headMap, 200, 300, object);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return response;
    }
}
