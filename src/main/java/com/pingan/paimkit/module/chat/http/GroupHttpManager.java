/*
 * Builds and sends the group-management requests: create, join, quit, kick, rename, nicknames,
 * avatars, do-not-disturb and contact-book flags, group and member queries, owner change and an
 * activity report. Nearly every method follows one pattern: the static host plus a path that
 * PAConfig returns for a key constant, a JSON body that starts with the current username from
 * PMDataManager, a Content-Type header, and a POST through HttpBasicMethod. Calls that take an
 * HttpSimpleListener run asynchronously and answer through it, while queryGroupInfo, setGroupOwner
 * and batchKickMembers wait and return the HttpResponse. Uploading a group image goes instead
 * through HttpUploadRequest and HttpConnector. The host field is shared by all instances and
 * rewritten by each constructor.
 */
package com.pingan.paimkit.module.chat.http;

import android.content.Context;

import com.pingan.core.im.PAConfig;
import com.pingan.core.im.client.http.HttpBasicMethod;
import com.pingan.core.im.client.http.HttpJSONObject;
import com.pingan.core.im.http.HttpConnector;
import com.pingan.core.im.http.HttpResponse;
import com.pingan.core.im.http.IMHostManager;
import com.pingan.core.im.http.listener.HttpListener;
import com.pingan.core.im.http.listener.HttpSimpleListener;
import com.pingan.core.im.http.upload.HttpUploadRequest;
import com.pingan.core.im.log.PALog;
import com.pingan.core.im.utils.DeviceUtil;
import com.pingan.core.im.utils.PATokenManager;
import com.pingan.paimkit.common.userdata.PMDataManager;
import com.pingan.paimkit.common.util.CommonUtils;
import com.pingan.paimkit.module.chat.ChatUtil;

import java.util.HashMap;
import java.util.List;

/**
 * Instances hold no state of their own apart from TAG; every request method reads the class-wide
 * host field, so constructing an instance first makes host come from IMHostManager rather than the
 * static default.
 */
public class GroupHttpManager {

    /**
     * 创建群组
     */
    public final static String KEY_CREATEGROUP = "group_createGroup";
    /**
     * 邀请好友加入群组
     */
    public final static String KEY_INVITEJOINGROUP = "group_inviteJoinGroup";
    /**
     * 成员加入群组
     */
    public final static String KEY_MEMBERJOINGROUP = "group_memberJoinGroup";
    /**
     * 踢人
     */
    public final static String KEY_KICKMEMBER = "group_kickMember";
    /**
     * 成员退出群组
     */
    public final static String KEY_MEMBERQUITGROUP = "group_memberQuitGroup";
    /**
     * 修改群名称
     */
    public final static String KEY_UPDATEGROUPNAME = "group_updateGroupName";
    /**
     * 开关群消息
     */
    public final static String KEY_GROUP_MSGREMINDSWITCH = "group_msgRemindSwitch";
    /**
     * 群成员列表请求
     */
    public final static String KEY_MEMBERLIST = "group_memberList";
    /**
     * 群信息请求
     */
    public final static String KEY_GROUPINFO = "group_groupInfo";
    /**
     * 根据群ID查寻群成员列表请求
     */
    public final static String KEY_GROUP_GETMEMBERINFOBYGROUPID = "group_getMemberInfoByGroupid";
    /**
     * 保存群到通讯录
     */
    public final static String KEY_GROUP_SAVETOCONTACT = "group_saveToContact";
    /**
     * 分页获取群列表
     */
    public final static String KEY_GROUPLIST = "group_groupList";
    /**
     * Key read by queryGroupList, which fetches the address-book group list; KEY_GROUPLIST is not
     * the key that method uses.
     */
    public final static String KEY_GROUP_ADRBOOKGROUPLIST = "group_getAdrBookGroupList";

    /**
     * 群组头像设置
     */
    public final static String KEY_SETPORTRAIT = "group_setPortrait";
    /**
     * 修改群成员昵称
     */
    public final static String KEY_UPDATENICKNAME = "group_updateNickName";
    /**
     * 提交群信息请求
     */
    public final static String KEY_SYNCGROUPBASEINFO = "group_syncGroupBaseinfo";
    /**
     * 查询群成员列表
     */
    public final static String KEY_SYNCGROUPMEMBER = "group_syncGroupMember";

    /**
     * 同步群列表信息和群成员信息
     */
    public final static String KEY_GROUP_SYNGROUPANDMEMBERINFO = "group_synGroupAndMemberInfo";

    /**
     * 群组设置信息
     */
    public final static String KEY_GROUP_GETGROUPSETTINGINFO = "group_getGroupSettingInfo";

    /**
     * 设置群主
     */
    private static final String KEY_GROUP_SET_OWNER = "group_set_owner";

    /**
     * Key for the path that queryGroupVersion posts to.
     */
    public final static String KEY_GROUP_GETGROUPVERSION = "group_getGroupVersion";
    /**
     * 群数据埋点
     */
    public final static String KEY_GROUP_UPLOADACTIVEDATA = "group_uploadoperation";
    /**
     * 增量更新群人员到新的接口
     */
    public final static String KEY_INCREMENTMEMBERS = "group_incrementMembers";
    /**
     * Static, so one value serves every instance: it starts as the UserHost config entry when the
     * class loads and is replaced with IMHostManager's user host each time the constructor runs. A
     * later host change in IMHostManager is only picked up when a new instance is constructed, and
     * it then applies to all existing instances too.
     */
    public static String host = PAConfig.getConfig("UserHost");
    /**
     * Log tag; only upLoadGroupHeadImage writes with it.
     */
    private String TAG = GroupHttpManager.class.getSimpleName();
    /**
     * Private config key for the batch kick path, read only by batchKickMembers.
     */
    private static final String GROUP_BATCH_KICK_MEMBERS = "group_batch_kick_members";

    public GroupHttpManager() {
        // Writes the static field, not an instance copy, so this changes the URL base for
        // instances created earlier as well.
        host = IMHostManager.getInstance().getUserHost();
    }

    /**
     * 创建群
     *
     * @param listener
     * @param groupname
     * @param grouptype
     * @param invite_usernames
     * @param portraiturl
     */
    public void queryCreateGroup(HttpSimpleListener listener, String groupname, String grouptype, List<String> invite_usernames, String portraiturl) {
        // A ChatUtil is created per call just for listToJson, which turns the invitee list into
        // the value of invite_usernames.
        ChatUtil chatUtil = new ChatUtil();
        String createUrl = host + PAConfig.getConfig(KEY_CREATEGROUP);
        HttpJSONObject postDataParam = new HttpJSONObject();
        postDataParam.put("username", PMDataManager.getInstance().getUsername());
        postDataParam.put("groupname", groupname);
        // The caller's group type is not sent as given; CommonUtils.getGroupServerType maps it to
        // the value the server receives.
        postDataParam.put("grouptype", CommonUtils.getGroupServerType(grouptype));
        postDataParam.put("invite_usernames", chatUtil.listToJson(invite_usernames));
        postDataParam.put("portraiturl", portraiturl);
        HashMap<String, Object> httpHeaderParam = new HashMap<String, Object>();
        httpHeaderParam.put("Content-Type", "application/json");
        // Returns at once and the result reaches listener later; 100 and 300 are the same pair
        // passed by every request in this class.
        HttpBasicMethod.Factory.create()
                .sendAsyncHttpRequest("POST", createUrl, httpHeaderParam,
                        listener, 100, 300,
                        postDataParam, null);
    }

    /**
     * 邀请加群
     *
     * @param listener
     * @param groupid
     * @param invite_usernames
     */
    public void queryInviteJoinGroup(final HttpSimpleListener listener,
                                     String groupid, List<String> invite_usernames) {
        ChatUtil chatUtil = new ChatUtil();
        // The variable name createUrl is reused in every method; here it holds the invite path.
        String createUrl = host + PAConfig.getConfig(KEY_INVITEJOINGROUP);
        HttpJSONObject postDataParam = new HttpJSONObject();
        postDataParam.put("username", PMDataManager.getInstance().getUsername());
        postDataParam.put("groupid", groupid);
        postDataParam.put("invite_usernames", chatUtil.listToJson(invite_usernames));
        HashMap<String, Object> httpHeaderParam = new HashMap<String, Object>();
        httpHeaderParam.put("Content-Type", "application/json");
        HttpBasicMethod.Factory.create()
                .sendAsyncHttpRequest("POST", createUrl, httpHeaderParam,
                        listener, 100, 300,
                        postDataParam, null);

    }


    /***
     * 成员扫描二维码加群
     *
     * @param listener
     * @param groupid
     */
    public void queryMemberJoinGroup(final HttpSimpleListener listener,
                                     String groupid) {
        // The only user sent is the logged-in one from PMDataManager, alongside the group id.
        String createUrl = host + PAConfig.getConfig(KEY_MEMBERJOINGROUP);
        HttpJSONObject postDataParam = new HttpJSONObject();
        postDataParam.put("username", PMDataManager.getInstance().getUsername());
        postDataParam.put("groupid", groupid);
        HashMap<String, Object> httpHeaderParam = new HashMap<String, Object>();
        httpHeaderParam.put("Content-Type", "application/json");
        HttpBasicMethod.Factory.create()
                .sendAsyncHttpRequest("POST", createUrl, httpHeaderParam,
                        listener, 100, 300,
                        postDataParam, null);
    }

    /**
     * 踢人
     *
     * @param listener
     * @param groupid
     * @param kick
     */
    public void queryKickMember(final HttpSimpleListener listener,
                                String groupid, String kick) {
        // kick is a single string sent as is; batchKickMembers takes a list instead and returns
        // its reply directly.
        String createUrl = host + PAConfig.getConfig(KEY_KICKMEMBER);
        HttpJSONObject postDataParam = new HttpJSONObject();
        postDataParam.put("username", PMDataManager.getInstance().getUsername());
        postDataParam.put("groupid", groupid);
        postDataParam.put("kick", kick);
        HashMap<String, Object> httpHeaderParam = new HashMap<String, Object>();
        httpHeaderParam.put("Content-Type", "application/json");
        HttpBasicMethod.Factory.create()
                .sendAsyncHttpRequest("POST", createUrl, httpHeaderParam,
                        listener, 100, 300,
                        postDataParam, null);
    }

    /**
     * 成员自己退出退群
     *
     * @param listener
     * @param groupid
     */
    public void queryMemberQuitGroup(final HttpSimpleListener listener,
                                     String groupid) {
        // Same body as the join request; only the configured path differs.
        String createUrl = host + PAConfig.getConfig(KEY_MEMBERQUITGROUP);
        HttpJSONObject postDataParam = new HttpJSONObject();
        postDataParam.put("username", PMDataManager.getInstance().getUsername());
        postDataParam.put("groupid", groupid);
        HashMap<String, Object> httpHeaderParam = new HashMap<String, Object>();
        httpHeaderParam.put("Content-Type", "application/json");
        HttpBasicMethod.Factory.create()
                .sendAsyncHttpRequest("POST", createUrl,
                        httpHeaderParam, listener, 100,
                        300,
                        postDataParam, null);
    }

    /**
     * 修改群名字
     *
     * @param listener
     * @param groupid
     * @param groupname
     */
    public void updateGroupName(final HttpSimpleListener listener,
                                String groupid, String groupname) {
        String createUrl = host + PAConfig.getConfig(KEY_UPDATEGROUPNAME);
        HttpJSONObject postDataParam = new HttpJSONObject();
        postDataParam.put("username", PMDataManager.getInstance().getUsername());
        postDataParam.put("groupid", groupid);
        postDataParam.put("groupname", groupname);
        HashMap<String, Object> httpHeaderParam = new HashMap<String, Object>();
        httpHeaderParam.put("Content-Type", "application/json");
        // After the body and the null argument, groupid and groupname are also passed to
        // sendAsyncHttpRequest as trailing values; several methods below do the same with their
        // own arguments.
        HttpBasicMethod.Factory.create()
                .sendAsyncHttpRequest("POST", createUrl,
                        httpHeaderParam, listener, 100,
                        300,
                        postDataParam, null, groupid, groupname);

    }

    //群数据请求埋点
    public void uploadActiveData(HttpSimpleListener listener, String groupId, String sdkVersion, long operationTime) {
        // For this report the group id goes under moduleAttach and moduleName is fixed to
        // open_group.
        String createUrl = host + PAConfig.getConfig(KEY_GROUP_UPLOADACTIVEDATA);
        HttpJSONObject postDataParam = new HttpJSONObject();
        postDataParam.put("username", PMDataManager.getInstance().getUsername());
        postDataParam.put("moduleAttach", groupId);
        postDataParam.put("moduleName", "open_group");
        // The OS version is read from the device here, while the SDK version comes from the
        // caller.
        postDataParam.put("version", DeviceUtil.getOSVersion());//OS系统版本号
        postDataParam.put("sdk", sdkVersion);//SDK版本号
        postDataParam.put("operationTime", operationTime);//使用时长
        // platform is a fixed 0 in every report from this method.
        postDataParam.put("platform", 0);

        HashMap<String, Object> httpHeaderParam = new HashMap<String, Object>();
        httpHeaderParam.put("Content-Type", "application/json");
        HttpBasicMethod.Factory.create()
                .sendAsyncHttpRequest("POST", createUrl,
                        httpHeaderParam, listener, 100,
                        300,
                        postDataParam, null, groupId);
    }

    /**
     * 查询群信息
     *
     * @param groupId
     * @return
     */
    public HttpResponse queryGroupInfo(String groupId) {
        // The HttpResponse is returned to the caller instead of going to a listener, so the caller
        // waits for it; groupId is also passed as a trailing value.
        String createUrl = host + PAConfig.getConfig(KEY_GROUPINFO);
        HttpJSONObject postDataParam = new HttpJSONObject();
        postDataParam.put("username", PMDataManager.getInstance().getUsername());
        postDataParam.put("loginsession", null);
        postDataParam.put("groupid", groupId);
        HashMap<String, Object> httpHeaderParam = new HashMap<String, Object>();
        httpHeaderParam.put("Content-Type", "application/json");
        HttpResponse responseBean = HttpBasicMethod.Factory.create()
                .sendSyncHttpRequest("POST", createUrl,
                        httpHeaderParam, 100,
                        300,
                        postDataParam, groupId);
        return responseBean;
    }

    /**
     * 更新成员昵称
     *
     * @param listener
     * @param groupId
     * @param nickName
     */
    public void updataMemberNickName(final HttpSimpleListener listener,
                                     String groupId, String nickName) {
        String createUrl = host + PAConfig.getConfig(KEY_UPDATENICKNAME);
        HttpJSONObject postDataParam = new HttpJSONObject();
        postDataParam.put("username", PMDataManager.getInstance().getUsername());
        postDataParam.put("groupid", groupId);
        postDataParam.put("nickname", nickName);
        // sourcesys comes from configuration, not from the caller; setGroupOwner sends the same
        // field.
        postDataParam.put("sourcesys", PAConfig.getConfig("SOURCESYS"));
        HashMap<String, Object> httpHeaderParam = new HashMap<String, Object>();
        httpHeaderParam.put("Content-Type", "application/json");
        HttpBasicMethod.Factory.create()
                .sendAsyncHttpRequest("POST", createUrl,
                        httpHeaderParam,
                        listener, 100, 300,
                        postDataParam, null, groupId, nickName);
    }

    /**
     * 更改群头像
     *
     * @param listener
     * @param groupId
     * @param imgUrl
     */
    public void updataGroupHeadImage(final HttpSimpleListener listener, String groupId, String imgUrl) {
        // Sends an image URL, not image data; uploading a local file is done by
        // upLoadGroupHeadImage.
        String createUrl = host + PAConfig.getConfig(KEY_SETPORTRAIT);
        HttpJSONObject postDataParam = new HttpJSONObject();
        postDataParam.put("username", PMDataManager.getInstance().getUsername());
        postDataParam.put("groupid", groupId);
        postDataParam.put("portraiturl", imgUrl);
        HashMap<String, Object> httpHeaderParam = new HashMap<String, Object>();
        httpHeaderParam.put("Content-Type", "application/json");
        HttpBasicMethod.Factory.create()
                .sendAsyncHttpRequest("POST", createUrl,
                        httpHeaderParam, listener, 100,
                        300,
                        postDataParam, null, groupId, imgUrl);
    }

    public void upLoadGroupHeadImage(Context context, String imgPath, HttpListener httpListener) {
        // Without a token manager the method only logs and returns, so httpListener is never
        // called and the caller gets no result.
        if (PATokenManager.getInstance() == null) {
            PALog.i(TAG, "PATokenManager未初始化");
            return;
        }
        // The upload request is built from the context, the local file path and the token manager;
        // it does not use host or PAConfig.
        HttpUploadRequest formImageFile = new HttpUploadRequest(context, null, imgPath, "1", "1", PATokenManager.getInstance());
        // No handler is set; httpListener is the only callback attached before HttpConnector sends
        // the request.
        formImageFile.setHandler(null);
        formImageFile.setHttpListener(httpListener);
        HttpConnector.sendHttpRequest(formImageFile);

    }

    /**
     * 群组消息免打扰
     *
     * @param listener
     * @param ref_id
     * @param type
     * @param state
     */
    public void queryMsgRemindSwitch(final HttpSimpleListener listener,
                                     String ref_id, String type, String state) {
        // ref_id goes under refid next to type and state, and all three are also passed as
        // trailing values.
        String createUrl = host + PAConfig.getConfig(KEY_GROUP_MSGREMINDSWITCH);
        HttpJSONObject postDataParam = new HttpJSONObject();
        postDataParam.put("username", PMDataManager.getInstance().getUsername());
        postDataParam.put("refid", ref_id);
        postDataParam.put("type", type);
        postDataParam.put("state", state);

        HashMap<String, Object> httpHeaderParam = new HashMap<String, Object>();
        httpHeaderParam.put("Content-Type", "application/json");
        HttpBasicMethod.Factory.create()
                .sendAsyncHttpRequest("POST", createUrl,
                        httpHeaderParam,
                        listener, 100, 300,
                        postDataParam, null, ref_id, type, state);

    }

    /**
     * 保存群到通讯录
     *
     * @param listener
     * @param groupid
     * @param state
     */
    public void updateGroupToContact(final HttpSimpleListener listener,
                                     String groupid, String state) {
        // state is forwarded as given; no value is checked here.
        String createUrl = host + PAConfig.getConfig(KEY_GROUP_SAVETOCONTACT);
        HttpJSONObject postDataParam = new HttpJSONObject();
        postDataParam.put("username", PMDataManager.getInstance().getUsername());
        postDataParam.put("groupid", groupid);
        postDataParam.put("state", state);
        HashMap<String, Object> httpHeaderParam = new HashMap<String, Object>();
        httpHeaderParam.put("Content-Type", "application/json");
        HttpBasicMethod.Factory.create()
                .sendAsyncHttpRequest("POST", createUrl,
                        httpHeaderParam, listener, 100,
                        300,
                        postDataParam, null, groupid, state);
    }

    /**
     * 查询群成员信息列表
     *
     * @param listener
     * @param groupid
     * @param memberlist
     */
    public void queryMemberInfo(final HttpSimpleListener listener, String groupid, List<String> memberlist) {
        String createUrl = host + PAConfig.getConfig(KEY_GROUP_GETMEMBERINFOBYGROUPID);
        HttpJSONObject postDataParam = new HttpJSONObject();
        ChatUtil chatUtil = new ChatUtil();
        postDataParam.put("username", PMDataManager.getInstance().getUsername());
        postDataParam.put("groupid", groupid);
        // memberlist is encoded with ChatUtil.listToJson under usernameList, whereas
        // batchKickMembers fills the same key with CommonUtils.listToString.
        postDataParam.put("usernameList", chatUtil.listToJson(memberlist));
        HashMap<String, Object> httpHeaderParam = new HashMap<String, Object>();
        httpHeaderParam.put("Content-Type", "application/json");
        HttpBasicMethod.Factory.create()
                .sendAsyncHttpRequest("POST", createUrl,
                        httpHeaderParam, listener, 100,
                        300,
                        postDataParam, null, groupid, memberlist);

    }


    /**
     * 获取通讯录群组列表
     *
     * @param listener
     */
    public void queryGroupList(final HttpSimpleListener listener) {
        // The only body field is the username.
        String createUrl = host + PAConfig.getConfig(KEY_GROUP_ADRBOOKGROUPLIST);
        HttpJSONObject postDataParam = new HttpJSONObject();
        postDataParam.put("username", PMDataManager.getInstance().getUsername());
        HashMap<String, Object> httpHeaderParam = new HashMap<String, Object>();
        httpHeaderParam.put("Content-Type", "application/json");
        HttpBasicMethod.Factory.create()
                .sendAsyncHttpRequest("POST", createUrl,
                        httpHeaderParam, listener, 100,
                        300,
                        postDataParam, null);
    }


    /**
     * 与服务器同步群信息和群成员信息
     *
     * @param listener
     * @param gversion
     * @param pageno
     * @param groupid
     */
    public void queryGroupAndMemberInfo(final HttpSimpleListener listener, String gversion, String pageno, String groupid) {
        // gversion and pageno are sent as strings without parsing, and are also passed with
        // groupid as trailing values.
        String createUrl = host + PAConfig.getConfig(KEY_GROUP_SYNGROUPANDMEMBERINFO);
        HttpJSONObject postDataParam = new HttpJSONObject();
        postDataParam.put("username", PMDataManager.getInstance().getUsername());
        postDataParam.put("groupid", groupid);
        postDataParam.put("gversion", gversion);
        postDataParam.put("pageno", pageno);
        HashMap<String, Object> httpHeaderParam = new HashMap<String, Object>();
        httpHeaderParam.put("Content-Type", "application/json");
        HttpBasicMethod.Factory.create()
                .sendAsyncHttpRequest("POST", createUrl,
                        httpHeaderParam, listener, 100,
                        300,
                        postDataParam, null, gversion, pageno, groupid);
    }

    /**
     * 获取群组消息免打扰信息
     *
     * @param listener
     * @param groupIds
     */
    public void queryGroupSettingInfo(final HttpSimpleListener listener, final List<String> groupIds) {
        String createUrl = host + PAConfig.getConfig(KEY_GROUP_GETGROUPSETTINGINFO);
        HttpJSONObject postDataParam = new HttpJSONObject();
        ChatUtil chatUtil = new ChatUtil();
        postDataParam.put("username", PMDataManager.getInstance().getUsername());
        // All group ids go in one request as a JSON list, and the original list object is also
        // passed as a trailing value.
        postDataParam.put("groupIdList", chatUtil.listToJson(groupIds));
        HashMap<String, Object> httpHeaderParam = new HashMap<String, Object>();
        httpHeaderParam.put("Content-Type", "application/json");

        HttpBasicMethod.Factory.create()
                .sendAsyncHttpRequest("POST", createUrl, httpHeaderParam, listener,
                        100, 300,
                        postDataParam, null, groupIds);
    }

    /**
     * 获取群组当前的群组版本号
     *
     * @param listener 返回response
     * @param groupid  群组id
     */
    public void queryGroupVersion(HttpSimpleListener listener, String groupid) {
        // Answers through the listener; the body is just the username and the group id.
        String createUrl = host + PAConfig.getConfig(KEY_GROUP_GETGROUPVERSION);
        HttpJSONObject postDataParam = new HttpJSONObject();
        postDataParam.put("username", PMDataManager.getInstance().getUsername());
        postDataParam.put("groupid", groupid);
        HashMap<String, Object> httpHeaderParam = new HashMap<String, Object>();
        httpHeaderParam.put("Content-Type", "application/json");

        HttpBasicMethod.Factory.create()
                .sendAsyncHttpRequest("POST", createUrl, httpHeaderParam, listener,
                        100, 300,
                        postDataParam, null, groupid);
    }

    /**
     * groupMemberId is sent under newownerid, and the method waits and returns the HttpResponse.
     */
    public HttpResponse setGroupOwner(String groupId, String groupMemberId) {
        String createUrl = host + PAConfig.getConfig(KEY_GROUP_SET_OWNER);
        HttpJSONObject postDataParam = new HttpJSONObject();
        postDataParam.put("groupid", groupId);
        postDataParam.put("newownerid", groupMemberId);
        postDataParam.put("username", PMDataManager.getInstance().getUsername());
        postDataParam.put("sourcesys", PAConfig.getConfig("SOURCESYS"));
        HashMap<String, Object> httpHeaderParam = new HashMap<String, Object>();
        httpHeaderParam.put("Content-Type", "application/json");
        // groupId is passed as the trailing value of the synchronous call, as in queryGroupInfo.
        HttpResponse responseBean = HttpBasicMethod.Factory.create().sendSyncHttpRequest("POST", createUrl,
                httpHeaderParam, 100, 300, postDataParam, groupId);
        return responseBean;
    }

    /**
     * 批量踢人
     *
     * @param groupId
     * @param userNameList
     * @return
     */
    public HttpResponse batchKickMembers(String groupId, List<String> userNameList) {
        // The whole list goes in one request, and the response comes back as the return value
        // rather than through a listener.
        String createUrl = host + PAConfig.getConfig(GROUP_BATCH_KICK_MEMBERS);
        HttpJSONObject postDataParam = new HttpJSONObject();
        postDataParam.put("groupid", groupId);
        postDataParam.put("username", PMDataManager.getInstance().getUsername());
        // CommonUtils.listToString, not ChatUtil.listToJson, builds this usernameList value, so
        // its format can differ from the list fields sent elsewhere in this class.
        postDataParam.put("usernameList", CommonUtils.listToString(userNameList));
        HashMap<String, Object> httpHeaderParam = new HashMap<String, Object>();
        httpHeaderParam.put("Content-Type", "application/json");
        HttpResponse responseBean = HttpBasicMethod.Factory.create().sendSyncHttpRequest("POST", createUrl,
                httpHeaderParam, 100, 300, postDataParam, groupId);
        return responseBean;
    }
}
