/*
 * Coordinates data sync after login and folds each server result into the local database. Login
 * success events, and a type-12 connection state carrying a version map, build a SyncBean, and
 * loginSync hands its versions to IMDataSyncController. Each sync result comes back through
 * handlerSyncResult, which first refreshes progress listeners and then sends the parsed JSON to a
 * per-type handler. The handlers write the current user, friends, public accounts and groups
 * through the DAO classes and broadcast some changes as command messages. Batch subscription of
 * default-followed public accounts is started from the default-attention handler after its rows
 * are written.
 */
package com.pingan.paimkit.module.datasysnc.manager;

import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.pingan.core.im.AppGlobal;
import com.pingan.core.im.log.PALog;
import com.pingan.core.im.packets.model.IMConnectState;
import com.pingan.core.im.parser.JidManipulator;
import com.pingan.core.im.utils.SharedPreferencesUtil;
import com.pingan.paimkit.common.userdata.PMDataManager;
import com.pingan.paimkit.common.util.CommonUtils;
import com.pingan.paimkit.common.util.WordToPinYinUtil;
import com.pingan.paimkit.connect.PAConnectManager;
import com.pingan.paimkit.core.BaseManager;
import com.pingan.paimkit.core.BaseProcessor;
import com.pingan.paimkit.core.bean.MessageBean;
import com.pingan.paimkit.core.bean.message.CommandMessage;
import com.pingan.paimkit.core.dbkit.DBHelper;
import com.pingan.paimkit.module.chat.bean.ChatProcessResult;
import com.pingan.paimkit.module.chat.bean.GroupContact;
import com.pingan.paimkit.module.chat.bean.PublicAccountContact;
import com.pingan.paimkit.module.chat.dao.chatdao.GroupDao;
import com.pingan.paimkit.module.chat.dao.chatdao.PublicAccountDao;
import com.pingan.paimkit.module.chat.dao.chatdao.PublicAccountListByClassifyDao;
import com.pingan.paimkit.module.chat.listener.PublicAccountListener;
import com.pingan.paimkit.module.chat.manager.PMPublicAccountManager;
import com.pingan.paimkit.module.contact.bean.FriendsContact;
import com.pingan.paimkit.module.contact.dao.FriendsDao;
import com.pingan.paimkit.module.datasysnc.bean.SyncBean;
import com.pingan.paimkit.module.userset.processing.UserSetProcessing;
import com.pingan.paimkit.plugins.syncdata.IMDataSyncController;
import com.pingan.paimkit.plugins.syncdata.IMDataSyncListener;
import com.pingan.paimkit.plugins.syncdata.IMDataSyncProgress;
import com.pingan.paimkit.plugins.syncdata.IMDataSyncType;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Singleton manager whose base processor is bound to the shared connection manager, so
 * eventMessage receives connection and login events from it.
 */
public class DataSyncManager extends BaseManager {
    
    /**
     *  版本号字段，访问同步接口需要
     */

    public static final String VERSION_USERINFO = "k1";
    /*
     * 第三方账号信息 版本号
     * */
    public static final String VERSION_THIRD_BIND = "k2";
    /*
     * 联系人列表 版本号
     * */
    public static final String VERSION_FRIENDS = "k3";
    /*群成员 版本号*/
    public static final String VERSION_GROUP_MEMBER = "k4";
    /*群 版本号*/
    public static final String VERSION_GROUP_LIST = "k5";
    /*
    * 公众号信息 版本号
    * */
    public static final String VERSION_PUBLIC_INFO = "k6";
    /*
     * 关注公众账号 版本号
     * */
    public static final String VERSION_PUBLIC_ATTENTION = "k7";
    /*
     * 表情 版本号
     * */
    public static final String VERSION_KEY_WORD = "k8";
    /*
    同步消息提醒设置(免打扰的信息)
    */
    public static final String VERSION_SYNC_MSG_HINT = "k9";/* 同步消息提醒设置  */

    /**
     * Like the k1 to k9 keys above, this names an entry in the server's "mapOfv" version object
     * that eventMessage copies into SyncBean.
     */
    public static final String VERSION_SYNC_GROUP = "k10";  /* 同步所有有变更的群资料*/

    /**
     * The conversation key is the only one not in the kN pattern; it fills SyncBean's cv field and
     * the last slot of the versions array in loginSync.
     */
    public static final String VERSION_SYNC_CONVERSATION = "cv";  /* 会话最后一条消息同步 */

    /**
     * 消息体
     */
    private static final String BODY = "body";


    /**
     * Log tag for general traces; sync-flow traces use the fixed "syncTrace" tag instead.
     */
    private static final String TAG = DataSyncManager.class.getSimpleName();
    /**
     * Volatile so a thread that sees a non-null value from the unlocked check in getInstace also
     * sees a fully constructed instance.
     */
    private static volatile DataSyncManager sDataSysnManager;
    /**
     * Passed to every batch-subscribe call in processPublicAccountDefaultAttention; both callbacks
     * are empty, so subscribe outcomes are not acted on here.
     */
    private PublicAccountListener mPublicAccountListener = new PublicAccountListener() {
        @Override
        public void onExecuteSuccess(int methodType) {

        }

        @Override
        public void onExecuteError(int methodType, ChatProcessResult result) {

        }
    };

    /**
     * 获取登入同步数据实例
     *
     * @return
     */
    public static DataSyncManager getInstace() {
        // Double-checked locking: the first check avoids taking the class lock once the instance
        // exists, and the second check stops two threads that both saw null from each creating an
        // instance.
        if (sDataSysnManager == null) {
            synchronized (DataSyncManager.class) {
                if (sDataSysnManager == null) {
                    sDataSysnManager = new DataSyncManager();
                }
            }
        }
        return sDataSysnManager;
    }

    /**
     * Public constructor; callers that use it directly get an instance separate from the one held
     * by getInstace.
     */
    public DataSyncManager() {
        super(new BaseProcessor(PAConnectManager.getInstace()));
    }

    /**
     * 获取数据
     */
    private void loginSync(SyncBean syncBean) {
        // The default-attention version is not in SyncBean; it is read from shared preferences
        // under the sync server key, defaulting to 0 when nothing has been stored.
        long publicAccountDefaultAttention = (Long) SharedPreferencesUtil.getValue(AppGlobal.getInstance().getApplicationContext(), "key_for_public_account_default_attention", SharedPreferencesUtil.getSyncServerTKey(), 0L);
        // The slot order is k1 to k10, then the stored default-attention version, then cv; moving
        // an entry pairs a version with a different slot when the controller reads the array.
        long[] versions = new long[12];
        versions[0] = syncBean.getK1();
        versions[1] = syncBean.getK2();
        versions[2] = syncBean.getK3();
        versions[3] = syncBean.getK4();
        versions[4] = syncBean.getK5();
        versions[5] = syncBean.getK6();
        versions[6] = syncBean.getK7();
        versions[7] = syncBean.getK8();
        versions[8] = syncBean.getK9();
        versions[9] = syncBean.getK10();
        versions[10] = publicAccountDefaultAttention;
        versions[11] = syncBean.getCv();
        // Results for every sync type arrive asynchronously through this listener and are routed
        // to handlerSyncResult, the same path that loadNetSync and syncLocalAll use.
        IMDataSyncController.getInstance().loginSuccessAfterSyncAll(new IMDataSyncListener() {

            @Override
            public boolean onIMDataSyncResult(IMDataSyncType type, String ret, int code, boolean needRefrash) {
                return handlerSyncResult(type, ret, code, needRefrash);
            }
        }, versions);

    }

    //同步个人设置
    private void syncUserSet() {
        // The processor is built with a null argument and asked to sync settings for the currently
        // logged-in username.
        UserSetProcessing processing = new UserSetProcessing(null);
        processing.syncUserSet(PMDataManager.getInstance().getUsername());
    }

    /**
     * Returns whether the result was handled. Codes 0 and 2 return true without touching the data,
     * code 1 parses ret and returns the handler's result, and any other code returns false. For
     * example, code 1 with type friends runs processFriends on the "body" object of ret.
     */
    public boolean handlerSyncResult(IMDataSyncType type, String ret, int code, boolean needRefrash) {
        boolean bResult = true;
        // Runs before the code check, so progress and listeners are refreshed for every result,
        // including failures.
        onUpdate();
        PALog.i("syncTrace", type + "--同步返回：" + code);
        switch (code) {
            case 0:
            case 2:
                break;
            case 1:
                // Preset to false so a type with no case below reports failure for code 1.
                bResult = false;
                switch (type) {
                    case userinfo:
                        bResult = processUserInfo(toJsonFromUMData(ret));
                        break;
                    case thirdBind:
                        bResult = processThirdBind(toJsonFromUMData(ret));
                        break;
                    case friends:
                        bResult = processFriends(toJsonFromUMData(ret));
                        break;
                    case groupMember:
                        bResult = processGroupMember(toJsonFromUMData(ret));
                        break;
                    case groupList:
                        bResult = processGroupList(toJsonFromUMData(ret));
                        break;
                    case publicAccountInfo:
                        // Public-account types parse the whole response with toJsonFromPublicData;
                        // the other types unwrap the "body" field instead.
                        bResult = processPublicAccountInfo(toJsonFromPublicData(ret));
                        break;
                    case attentionPublicList:
                        bResult = processAttentionPublic(toJsonFromPublicData(ret));
                        break;
                    case keyword:
                        bResult = updateKeyWordEffectsData(toJsonFromUMData(ret));
                        break;
                    case syncMsgHint:
                        bResult = processChatSupport(toJsonFromUMData(ret));
                        break;
                    case synGroupAllChangeInfo:
                        bResult = processGroupAllChangeInfo(toJsonFromUMData(ret));
                        break;
                    case conversationList:
                        bResult = processConversationInfo(toJsonFromUMData(ret));
                        break;
                    case synPublicAccountDefaultAttention:
                        bResult = processPublicAccountDefaultAttention(toJsonFromPublicData(ret));
                        break;
                    default:
                        break;
                }
                break;
            default:
                bResult = false;
                break;
        }
        return bResult;
    }

    /**
     * Reads the shared progress value that onUpdate advances on each sync result.
     */
    public int getSyncProgress() {
        return IMDataSyncProgress.getInstance().getProgress();
    }

    /**
     * Returns the "body" field as a JSON object, or null when the response is empty, has no body,
     * or fails to parse. The body may arrive nested or as a string: for {"body":"{\"a\":1}"}
     * optJSONObject returns null, so the string is read and parsed on its own.
     */
    private JSONObject toJsonFromUMData(String responseData) {
        JSONObject json = null;
        try {
            PALog.d("syncTrace", "同步数据的结果：" + responseData);
            if (!TextUtils.isEmpty(responseData)) {
                JSONObject object = new JSONObject(responseData);
                json = object.optJSONObject(BODY);
                if (json == null) {
                    String bodyString = object.optString(BODY);
                    if (!TextUtils.isEmpty(bodyString)) {
                        json = new JSONObject(bodyString);
                    }
                }
            }
        } catch (JSONException e) {
            // Parse errors are only printed; the null result then makes the handlers return true
            // without changes.
            e.printStackTrace();
        }
        return json;
    }

    /**
     * Parses the whole response without unwrapping a body field; an empty response or a parse
     * error yields null.
     */
    private JSONObject toJsonFromPublicData(String responseData) {
        JSONObject json = null;
        try {
            if (!TextUtils.isEmpty(responseData)) {
                json = new JSONObject(responseData);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }

    /**
     * 通讯录用户信息
     *
     * @param data_json
     */
    boolean processUserInfo(JSONObject data_json) {
        // Updates the logged-in user's own profile. A null input writes nothing and still returns
        // true. Missing string fields become empty strings, and seniorManager is true only when
        // the field equals 1.
        boolean bResult = true;
        if (null != data_json) {
            FriendsContact perInfo = new FriendsContact();

            perInfo.setImagePath(data_json.optString("albumurl", ""));
            perInfo.setEmail(data_json.optString("email", ""));
            perInfo.setHeartid(data_json.optString("heartid", ""));
            perInfo.setMobilePhone(data_json.optString("mobilephone", ""));
            perInfo.setNickname(data_json.optString("name", ""));
            perInfo.setRemarkName(data_json.optString("realname", ""));
            perInfo.setRegion(data_json.optString("region", ""));
            perInfo.setSex(data_json.optString("sex", ""));
            perInfo.setSignContent(data_json.optString("signature", ""));
            perInfo.setUsername(data_json.optString("username", ""));
            perInfo.setAuthInfo(data_json.optString("authInfo", ""));
            perInfo.setAuthImgUrl(data_json.optString("authImgUrl", ""));

            perInfo.setSeniorManager(data_json.optInt("seniorManager") == 1);

            // Joins the non-empty organisation names with semicolons, for example ["A", "", "B"]
            // builds "A;B;" and the trailing separator is cut below to give "A;B".
            JSONArray array = data_json.optJSONArray("orgNameList");
            StringBuilder orgNameList = new StringBuilder();
            if (array != null) {
                int length = array.length();
                for (int i = 0; i < length; i++) {
                    String clearname = array.optString(i);
                    if (!TextUtils.isEmpty(clearname)) {
                        orgNameList.append(clearname).append(";");
                    }
                }
            }
            // After the loop a non-empty builder always ends with ";", so this removes exactly
            // that final separator; an empty builder is left as is.
            if (!TextUtils.isEmpty(orgNameList.toString()) && orgNameList.toString().endsWith(";")) {
                orgNameList = new StringBuilder(orgNameList.substring(0, orgNameList.length() - 1));
            }
            perInfo.setOrgNameList(orgNameList.toString());

            // Marks the row as the user's own entry in the contact group column and stores a
            // subscription of "-1".
            perInfo.setContactGroup("self");
            perInfo.setSubscription(Integer.toString(-1));
            // Pinyin is taken from the nickname, so it must be computed after setNickname above.
            perInfo.setPinyin(WordToPinYinUtil.getPinYin(perInfo.getNickname()));

            perInfo.setWhiteListFlag(data_json.optBoolean("whiteListFlag",false));

            // The profile is pushed to the in-memory user data and the friends table before the
            // command message of type 2 is broadcast.
            PMDataManager.getInstance().updateUserInformation(perInfo);
            FriendsDao dao = new FriendsDao(PMDataManager.defaultDbHelper());
            dao.updateOrInsertFriendContact(perInfo);
            MessageBean messageBean = new CommandMessage(2, perInfo);
            sendNotifiMessage(messageBean);
        }
        return bResult;
    }

    /**
     * 第三方账号信息同步结果处理
     * TODO -- 未处理
     * @param data
     * @return
     */
    boolean processThirdBind(JSONObject data) {
        boolean bResult = true;

        return bResult;
    }

    /**
     * 会话同步结果处理
     * TODO -- 未处理
     * @param data
     * @return
     */
    boolean processConversationInfo(JSONObject data) {
        boolean bResult = true;
        return bResult;
    }

    /**
     * 通讯录好友
     *
     * @param data_json
     * @return
     */
    boolean processFriends(JSONObject data_json) {
        // Writes each friend in the "list" array. A null input or missing list writes nothing;
        // every path returns true. Elements that are not JSON objects are skipped.
        boolean bResult = true;
        if (null != data_json) {

            // Declared outside the loop but reassigned for every element, so no element inherits
            // another's subscription value.
            String sub = "";

            FriendsDao dao = new FriendsDao(PMDataManager.defaultDbHelper());

            JSONArray contact_list = data_json.optJSONArray("list");
            if (null != contact_list) {
                int length = contact_list.length();
                for (int i = 0; i < length; i++) {
                    JSONObject element = contact_list.optJSONObject(i);
                    if (null == element) continue;
                    PALog.d(TAG, element.toString());

                    // isNull covers both an absent key and an explicit JSON null; either gives an
                    // empty subscription.
                    if (element.isNull("sub")) {
                        sub = "";
                    } else {
                        sub = element.optString("sub");
                    }

                    FriendsContact contact = new FriendsContact();

                    contact.setImagePath(element.isNull("albumurl") ? "" : element.optString("albumurl", ""));
                    contact.setContactGroup(element.isNull("groupName") ? "" : element.optString("groupName", ""));
                    contact.setHeartid(element.isNull("heartid") ? "" : element.optString("heartid", ""));
                    // The stored username is extracted from the full jid by JidManipulator rather
                    // than read from a username field.
                    contact.setUsername(JidManipulator.Factory.create().getUsername(element.optString("jid", "")));
                    // A phone value of "0" is stored as empty; any other value, including a
                    // missing one giving "", is kept.
                    contact.setMobilePhone("0".equals(element.optString("mobilephone", "")) ? "" : element.optString("mobilephone", ""));
                    contact.setRemarkName(element.isNull("nickname") ? "" : element.optString("nickname", ""));
                    contact.setNickname(element.isNull("name") ? "" : element.optString("name", ""));
                    contact.setRegion(element.isNull("region") ? "" : element.optString("region", ""));
                    // Sex defaults to "0", not empty, when the field is absent or null.
                    contact.setSex(element.isNull("sex") ? "0" : element.optString("sex", "0"));
                    contact.setSignContent(element.isNull("signature") ? "" : element.optString("signature", ""));
                    contact.setSource(element.isNull("source") ? "" : element.optString("source", ""));
                    contact.setSubscription(sub);
                    contact.setAuthInfo(element.isNull("authInfo") ? "" : element.optString("authInfo", ""));
                    contact.setAuthImgUrl(element.isNull("authImgUrl") ? "" : element.optString("authImgUrl", ""));

                    contact.setPinyin(WordToPinYinUtil.getPinYin(contact.getNickname()));

                    // 跳过自己
                    if (PMDataManager.getInstance().getUsername().equals(contact.getUserName())) {
                        continue;
                    }

                    // The return code selects the broadcast: 2 sends a command message of type 1
                    // and 1 sends one of type 2 for the same contact.
                    int ret = dao.updateOrInsertFriendContact(contact);
                    if (2 == ret) {
                        MessageBean messageBean = new CommandMessage(1, contact);
                        sendNotifiMessage(messageBean);
                    } else if (1 == ret) {
                        MessageBean messageBean = new CommandMessage(2, contact);
                        sendNotifiMessage(messageBean);
                    } else if (3 == ret) {
                        dao.updateOrInsertFriendContact(contact);
                    }

                }
            }

        }
        return bResult;
    }

    /**
     * TODO -- 未处理
     * @param data
     * @return
     */
    boolean processGroupMember(JSONObject data) {
        boolean bResult = true;

        return bResult;
    }

    /**
     * TODO -- 未处理
     * @param data
     * @return
     */
    boolean processGroupList(JSONObject data) {
        boolean bResult = true;

        return bResult;
    }

    /**
     * 处理公众账号信息，更新公众列表，如果不存在插入，反之替换
     *
     * @param data
     * @return
     */
    private boolean processPublicAccountInfo(JSONObject data) {
        // Converts the "list" array into contacts and writes them in one updatePublicAccountList
        // call after the loop. A null input or missing list writes nothing; every path returns
        // true.
        boolean bResult = true;
        if (null != data) {
            DBHelper instance = PMDataManager.defaultDbHelper();
            PublicAccountDao mPublicAccountDao = new PublicAccountDao(instance);
            PublicAccountListByClassifyDao mPublicAccountListByClassifyDao = new PublicAccountListByClassifyDao(instance);
            JSONArray publicList = data.optJSONArray("list");
            if (null != publicList) {
                PALog.d("B--", "processPublicAccountInfo : " + publicList.toString());
                List<PublicAccountContact> publicAccountContacts = new ArrayList<>();
                int size = publicList.length();
                for (int i = 0; i < size; i++) {
                    PublicAccountContact publicAccountContact = new PublicAccountContact();
                    // A JSONException from one element, such as an entry that is not an object, is
                    // printed and only that element is left out of the batch.
                    try {
                        JSONObject publicObject = publicList.getJSONObject(i);
                        if (null == publicObject)
                            break;
                        String username = publicObject.optString("username");
                        publicAccountContact.setUsername(username);
                        publicAccountContact.setNickname(publicObject.optString("name"));
                        // The full jid is the username joined with "@" and the public space name,
                        // for example "abc@" followed by that name.
                        publicAccountContact.setFullJid(username + "@" + PMDataManager.getInstance().getPublicSpaceName());
                        publicAccountContact.setCompendium(publicObject.isNull("description") ? "" : publicObject.optString("description"));
                        publicAccountContact.setImagePath(publicObject.optString("albumUrl"));
                        publicAccountContact.setHeartID(publicObject.optString("heartID"));
                        // Hideable defaults to 0 here, whereas the default-attention handler
                        // defaults it to 1.
                        publicAccountContact.setHideable(publicObject.optInt("hideable", 0));
                        publicAccountContact.setMenus(publicObject.optString("menu"));
                        publicAccountContact.setAuthInfo(publicObject.optString("verificationContent"));
                        publicAccountContact.setVerificationType(publicObject.optString("verificationType"));
                        // Missing numeric flags default to -1, so defaultLink and
                        // canCancleSubscribe count as true only when the server sends exactly 1.
                        publicAccountContact.setDefaultAttention(publicObject.optInt("defaultLink", -1) == 1);
                        publicAccountContact.setCanCancelAttention(publicObject.optInt("canCancleSubscribe", -1) == 1);
                        publicAccountContact.setPublicAccountType(publicObject.optInt("type"));
                        String operate = publicObject.optString("operate");
                        // Operate "D" stores the account disabled (0); any other value, including
                        // a missing one, stores it enabled (1).
                        if ("D".equals(operate)) {
                            publicAccountContact.setEnable(0);
                        } else {
                            publicAccountContact.setEnable(1);
                        }
                        publicAccountContacts.add(publicAccountContact);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                // Runs even when every element failed, passing an empty list.
                mPublicAccountDao.updatePublicAccountList(publicAccountContacts);
            }
        }
        return bResult;
    }

    /**
     * 处理关注的公众账号信息，更新公众列表，如果不存在插入，反之替换
     *
     * @param data
     * @return
     */
    private boolean processAttentionPublic(JSONObject data) {
        // Parses the followed public accounts with the same field mapping as
        // processPublicAccountInfo and writes them with one updatePublicAccountList call; every
        // path returns true.
        boolean bResult = true;
        if (null != data) {
            DBHelper instance = PMDataManager.defaultDbHelper();
            PublicAccountDao mPublicAccountDao = new PublicAccountDao(instance);
            PublicAccountListByClassifyDao mPublicAccountListByClassifyDao = new PublicAccountListByClassifyDao(instance);
            JSONArray attentionPublicList = data.optJSONArray("list");
            if (null != attentionPublicList) {
                PALog.d("B--", "processAttentionPublic : " + attentionPublicList.toString());
                List<PublicAccountContact> attentionPublicContacts = new ArrayList<>();
                int size = attentionPublicList.length();
                for (int i = 0; i < size; i++) {
                    PublicAccountContact publicAccountContact = new PublicAccountContact();
                    try {
                        JSONObject publicObject = attentionPublicList.getJSONObject(i);
                        if (null == publicObject)
                            break;
                        String username = publicObject.optString("username");
                        publicAccountContact.setUsername(username);
                        publicAccountContact.setNickname(publicObject.optString("name"));
                        publicAccountContact.setFullJid(username + "@" + PMDataManager.getInstance().getPublicSpaceName());
                        publicAccountContact.setCompendium(publicObject.isNull("description") ? "" : publicObject.optString("description"));
                        publicAccountContact.setImagePath(publicObject.optString("albumUrl"));
                        publicAccountContact.setHeartID(publicObject.optString("heartID"));
                        publicAccountContact.setHideable(publicObject.optInt("hideable", 0));
                        publicAccountContact.setMenus(publicObject.optString("menu"));
                        publicAccountContact.setAuthInfo(publicObject.optString("verificationContent"));
                        publicAccountContact.setVerificationType(publicObject.optString("verificationType"));
                        publicAccountContact.setDefaultAttention(publicObject.optInt("defaultLink", -1) == 1);
                        publicAccountContact.setCanCancelAttention(publicObject.optInt("canCancleSubscribe", -1) == 1);
                        publicAccountContact.setPublicAccountType(publicObject.optInt("type"));
                        String operate = publicObject.optString("operate");
                        if ("D".equals(operate)) {
                            publicAccountContact.setEnable(0);
                        } else {
                            publicAccountContact.setEnable(1);
                        }
                        attentionPublicContacts.add(publicAccountContact);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                // Rows for both the full public-account sync and this follow sync go through the
                // same DAO method.
                mPublicAccountDao.updatePublicAccountList(attentionPublicContacts);
            }
        }
        return bResult;
    }

    /**
     * 默认订阅列表的同步更新
     *
     * @param data
     * @return
     */
    private boolean processPublicAccountDefaultAttention(JSONObject data) {
        // Writes the default-attention accounts, then subscribes to those flagged defaultLink 1 in
        // batches of at most ten ids. A null input or missing list does neither; every path
        // returns true.
        boolean bResult = true;
        if (data != null) {
            DBHelper instance = PMDataManager.defaultDbHelper();
            PublicAccountDao publicAccountDao = new PublicAccountDao(instance);
            JSONArray attentionPublicList = data.optJSONArray("list");
            StringBuilder attentionString = new StringBuilder();
            if (attentionPublicList != null) {
                PALog.d("B--", "processPublicAccountDefaultAttention : " + attentionPublicList.toString());
                List<PublicAccountContact> publicAccountContacts = new ArrayList<>();
                int size = attentionPublicList.length();
                String username;
                for (int i = 0; i < size; i++) {
                    PublicAccountContact publicAccountContact = new PublicAccountContact();
                    try {
                        JSONObject publicObject = attentionPublicList.getJSONObject(i);
                        if (null == publicObject)
                            break;
                        username = publicObject.optString("username");
                        publicAccountContact.setUsername(username);
                        publicAccountContact.setNickname(publicObject.optString("name"));
                        publicAccountContact.setFullJid(username + "@" + PMDataManager.getInstance().getPublicSpaceName());
                        publicAccountContact.setCompendium(publicObject.isNull("description") ? "" : publicObject.optString("description"));
                        publicAccountContact.setImagePath(publicObject.optString("albumUrl"));
                        publicAccountContact.setHeartID(publicObject.optString("heartID"));
                        publicAccountContact.setMenus(publicObject.optString("menu"));
                        // Unlike the other public-account handlers, hideable defaults to 1 when
                        // absent.
                        publicAccountContact.setHideable(publicObject.optInt("hideable", 1));
                        publicAccountContact.setAuthInfo(publicObject.optString("verificationContent"));
                        publicAccountContact.setVerificationType(publicObject.optString("verificationType"));
                        publicAccountContact.setDefaultAttention(publicObject.optInt("defaultLink", -1) == 1);
                        publicAccountContact.setCanCancelAttention(publicObject.optInt("canCancleSubscribe", -1) == 1);
                        publicAccountContact.setPublicAccountType(publicObject.optInt("type"));
                        // Only accounts whose defaultLink is exactly 1 are collected, as trimmed
                        // usernames each followed by a comma.
                        if (publicAccountContact.isDefaultAttention()) {
                            attentionString.append(username.trim()).append(",");
                        }
                        String operate = publicObject.optString("operate");
                        if ("D".equals(operate)) {
                            publicAccountContact.setEnable(0);
                        } else {
                            publicAccountContact.setEnable(1);
                        }
                        publicAccountContacts.add(publicAccountContact);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                // The database write happens before any subscribe request is sent.
                publicAccountDao.updatePublicAccountList(publicAccountContacts);

                // 每次最多批量订阅 10 个
                StringBuilder attention = new StringBuilder(removeOther(attentionString.toString()));
                if (!TextUtils.isEmpty(attention.toString())) {
                    String[] publicAccountIdSub = attention.toString().split(",");
                    if (publicAccountIdSub.length > 10) {
                        // Number of batches is the quotient rounded up: 23 ids give merchant 2 and
                        // remainder 3, so frequency 3 and batches of 10, 10 and 3; 20 ids give
                        // remainder 0 and two full batches.
                        int merchant = publicAccountIdSub.length / 10;
                        int remainder = publicAccountIdSub.length % 10;
                        int frequency = merchant;
                        if (remainder > 0) {
                            frequency += 1;
                        }
                        for (int i = 0; i < frequency; i++) {
                            StringBuilder stringBuffer = new StringBuilder();
                            int size10 = 10;
                            // Only the last batch shrinks to the remainder, so the index i * 10 +
                            // j stays within the array.
                            if (frequency == i + 1 && remainder > 0) {
                                size10 = remainder;
                            }
                            String id;
                            for (int j = 0; j < size10; j++) {
                                id = publicAccountIdSub[i * 10 + j];
                                stringBuffer.append(id);
                                stringBuffer.append(",");
                            }
                            // Each batch is joined with commas, and its trailing comma is removed
                            // before the call.
                            PMPublicAccountManager.getInstance().batchSubscribePublicAccount(removeOther(stringBuffer.toString()), mPublicAccountListener);
                        }

                    } else {
                        // Ten or fewer ids, for example exactly 10, are sent as a single request.
                        PMPublicAccountManager.getInstance().batchSubscribePublicAccount(attention.toString(), mPublicAccountListener);
                    }

                }
            }
        }
        return bResult;
    }

    @NonNull
    private String removeOther(String attentionString) {
        // Strips one trailing comma only; "a,,", for example, becomes "a,". Input without a
        // trailing comma, including an empty string, is returned unchanged.
        if (attentionString.endsWith(",")) {
            int index = attentionString.lastIndexOf(",");
            attentionString = attentionString.substring(0, index);
        }
        return attentionString;
    }

    /**
     * 表情同步结果处理
     * TODO -- 未处理
     * @param data
     * @return
     */
    boolean updateKeyWordEffectsData(JSONObject data) {
        boolean bResult = true;

        return bResult;
    }

    /**
     * 同步消息提示同步结果处理
     * TODO -- 未处理
     * @param data
     * @return
     */
    boolean processChatSupport(JSONObject data) {
        boolean bResult = true;

        return bResult;
    }

    /**
     * 群组同步处理
     *
     * @param data
     * @return
     */
    public boolean processGroupAllChangeInfo(JSONObject data) {
        // Inserts every group from "groupList" and then writes each group's gversion column from
        // "gvList". A null input returns true at once.
        boolean bResult = true;
        try {
            if (data == null) {
                return bResult;
            }
            GroupDao groupDao = new GroupDao(PMDataManager.defaultDbHelper());
            // A missing groupList or gvList array, or a non-object entry, throws inside the try;
            // like any exception here, it is printed and the method returns true.
            JSONArray groupLists = data.optJSONArray("groupList");
            List<GroupContact> groupContacts = new ArrayList<>();
            int length = groupLists.length();
            for (int i = 0; i < length; i++) {
                GroupContact contact = new GroupContact();
                JSONObject jsonObject = groupLists.optJSONObject(i);
                contact.setGroupId(jsonObject.optString("groupId"));
                contact.setNickname(jsonObject.optString("name"));
                // The address-book flag is true when adrBookStatus is "0"; the name-status flag is
                // true for any value other than "0".
                contact.setAddressBook("0".equals(jsonObject.optString("adrBookStatus")));
                contact.setNamestatus(!"0".equals(jsonObject.optString("nameStatus")));// 状态
                // ：0-系统分配的，1-用户已修改的
                contact.setMaxNumber(jsonObject.optInt("maxUsers"));
                contact.setGroupType(CommonUtils.getGroupType(jsonObject.optString("groupType")));

                contact.setImagePath(jsonObject.optString("portraitUrl"));
                // Local is true only when mark is exactly "A"; the message switch is true for "1"
                // in any case.
                contact.setLocal("A".equals(jsonObject.optString("mark")));
                contact.setMsgswitch("1".equalsIgnoreCase(jsonObject.optString("msgRendSwitch")));
                groupContacts.add(contact);
            }
            // The result of the bulk insert becomes the return value, and the version updates run
            // after it regardless.
            bResult = groupDao.insertGroupList(groupContacts);
            JSONArray gversions = data.optJSONArray("gvList");
            int gvlistLength = gversions.length();
            for (int j = 0; j < gvlistLength; j++) {
                JSONObject jsonObject = gversions.optJSONObject(j);
                // Versions are written per group id into the "gversion" column, so groups missing
                // from gvList keep their stored version.
                groupDao.updateGroupByColumnName(jsonObject.optString("groupId"), "gversion", jsonObject.optString("gversion"));
            }
        } catch (Exception e) {
            e.printStackTrace();
            bResult = true;
        }
        return bResult;
    }

    /**
     * Event type 5 with a SyncBean runs the login sync and then the user-settings sync. Type 7
     * stops all syncs. Type 9 with a connection state of type 12 parses the message JSON and
     * starts a sync from its version map.
     */
    @Override
    public void eventMessage(int pack_type, int event_id, int event_type, String to_jid, Object info, boolean isFace) {
        if (5 == event_type && info instanceof SyncBean) {
            PALog.i("syncTrace", "登陆成功拉取");
            final SyncBean syncBean = (SyncBean) info;
            loginSync(syncBean);
            syncUserSet();
        } else if (7 == event_type) {
            IMDataSyncController.getInstance().stopAll();
        } else if (9 == event_type && info instanceof IMConnectState) {
            IMConnectState temp = (IMConnectState) info;
            switch (temp.getType()) {
                case 12:  // 持续登录成功，启动同步
                    PALog.i("syncTrace", "持续登录成功，拉取同步：" + temp.getMsg());
                    // Expects JSON like {"code":200,"body":{"mapOfv":{...}}}; a missing code reads
                    // as 0 and the message is ignored.
                    final String strline = temp.getMsg();
                    if (!TextUtils.isEmpty(strline)) {
                        try {
                            JSONObject jPack = new JSONObject(strline);
                            PALog.i("syncTrace", " json Object:" + jPack.toString());
                            int code = jPack.optInt("code", 0);
                            if (200 == code) {
                                JSONObject rows = jPack.optJSONObject("body");
                                PALog.d(TAG, "body:" + rows);
                                // getJSONObject throws when body exists but has no "mapOfv"
                                // object; the catch below logs the message. A missing body gives
                                // null and the error log instead.
                                JSONObject version = rows == null ? null : rows.getJSONObject("mapOfv");
                                if (null != version) {
                                    // Each version missing from the map defaults to -1. This path
                                    // runs loginSync only; syncUserSet is called only for event
                                    // type 5.
                                    SyncBean syncBean = new SyncBean();
                                    syncBean.setK1(version.optLong(VERSION_USERINFO, -1L));
                                    syncBean.setK2(version.optLong(VERSION_THIRD_BIND, -1L));
                                    syncBean.setK3(version.optLong(VERSION_FRIENDS, -1L));
                                    syncBean.setK4(version.optLong(VERSION_GROUP_MEMBER, -1L));
                                    syncBean.setK5(version.optLong(VERSION_GROUP_LIST, -1L));
                                    syncBean.setK6(version.optLong(VERSION_PUBLIC_INFO, -1L));
                                    syncBean.setK7(version.optLong(VERSION_PUBLIC_ATTENTION, -1L));
                                    syncBean.setK8(version.optLong(VERSION_KEY_WORD, -1L));
                                    syncBean.setK9(version.optLong(VERSION_SYNC_MSG_HINT, -1L));
                                    syncBean.setK10(version.optLong(VERSION_SYNC_GROUP, -1L));
                                    syncBean.setCv(version.optLong(VERSION_SYNC_CONVERSATION, -1L));
                                    loginSync(syncBean);
                                } else {
                                    PALog.e(TAG, "同步联系人失败！");
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            PALog.e(TAG, "error:" + e.getMessage());
                        }
                    }
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * 加载网络同步数据
     */
    public void loadNetSync() {
        // Starts a network sync of all types, with each result routed through handlerSyncResult.
        IMDataSyncController.getInstance().syncNetAll(new IMDataSyncListener() {
            @Override
            public boolean onIMDataSyncResult(IMDataSyncType type, String ret, int code, boolean needRefrash) {
                return handlerSyncResult(type, ret, code, needRefrash);
            }
        });
    }

    /**
     * 加载本地同步数据
     */
    public void syncLocalAll() {
        // Starts a sync of all types from local data, with each result routed through
        // handlerSyncResult.
        IMDataSyncController.getInstance().syncLocalAll(new IMDataSyncListener() {
            @Override
            public boolean onIMDataSyncResult(IMDataSyncType type, String ret, int code, boolean needRefrash) {
                return handlerSyncResult(type, ret, code, needRefrash);
            }
        });
    }

    /**
     * Delegates to the shared progress object, which onUpdate advances.
     */
    public boolean isShowProgress() {
        return IMDataSyncProgress.getInstance().isShowProgress();
    }

    /**
     * Guarded by this instance's monitor: add, remove and the iteration in onUpdate are all
     * synchronized methods, so iteration cannot run while a listener is added or removed.
     */
    protected List<IDataSyncListener> mListeners = new ArrayList<>();

    /**
     * Calls onUpdate straight away, which advances shared progress and notifies every listener,
     * the new one included, of the current state.
     */
    public synchronized void addListener(IDataSyncListener listener) {
        mListeners.add(listener);
        onUpdate();
    }

    /**
     * Removes only the first equal entry if a listener was added twice.
     */
    public synchronized void removeListener(IDataSyncListener listener) {
        mListeners.remove(listener);
    }

    /**
     * Called at the start of every handlerSyncResult and on each addListener; null entries in the
     * list are skipped rather than stopping the loop.
     */
    private synchronized void onUpdate() {
        IMDataSyncProgress.getInstance().updateProgress();
        for (IDataSyncListener display : mListeners) {
            if (display == null) {
                continue;
            }
            display.onUpdate();
        }
    }

    /**
     * Callback with no arguments; implementations read the current state themselves, for example
     * through getSyncProgress or isShowProgress.
     */
    public interface IDataSyncListener {
        void onUpdate();
    }
}
