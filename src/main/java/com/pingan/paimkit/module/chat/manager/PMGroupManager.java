package com.pingan.paimkit.module.chat.manager;

import android.content.ContentValues;
import android.content.Context;
import android.text.TextUtils;

import com.pingan.core.im.log.PALog;
import com.pingan.paimkit.common.util.CommonUtils;
import com.pingan.paimkit.common.util.PinyinUtil;
import com.pingan.paimkit.core.interfaces.IBaseProcessor;
import com.pingan.paimkit.module.chat.bean.GroupContact;
import com.pingan.paimkit.module.chat.bean.GroupMemberContact;
import com.pingan.paimkit.module.chat.bean.message.BaseChatMessage;
import com.pingan.paimkit.module.chat.listener.GroupListener;
import com.pingan.paimkit.module.chat.listener.GroupMemberListener;
import com.pingan.paimkit.module.chat.listener.GroupResponseListener;
import com.pingan.paimkit.module.chat.processing.GroupProcessing;
import com.pingan.paimkit.module.contact.bean.FriendsContact;

import java.util.List;

/**
 * 群聊管理类
 *
 */
public class PMGroupManager extends PMChatBaseManager {

    /** 实例对象 **/
    private static volatile PMGroupManager groupManager;

    private PMGroupManager(IBaseProcessor processing) {
        super(processing);
    }

    private PMGroupManager() {
        super(null);
    }

    /**
     * 获取群聊管理类实例对象
     *
     * @return: 群聊管理类实例对象
     */
    public static synchronized PMGroupManager getInstance() {
        // The class lock makes the null check and the creation one step, so concurrent first calls
        // still share a single instance. That instance is built with a null processor.
        if (groupManager == null) {
            groupManager = new PMGroupManager();
        }
        return groupManager;
    }

    /**
     * 获取群聊成员列表
     *
     * @param groupId       群号
     * @param isShowRemark  优先级的标志位
     * @return: 群聊成员列表
     */
    public List<GroupMemberContact> getAllMembersFilterLeave(String groupId, boolean isShowRemark) {
        // Every method here builds a fresh GroupProcessing per call and only forwards to it, so
        // the manager keeps no per-call state. Results and callbacks all come from
        // GroupProcessing.
        GroupProcessing groupProcessing = new GroupProcessing();
        return groupProcessing.getAllMembersFilterLeave(groupId, isShowRemark);
    }

    /**
     * 查询所有群聊成员
     *
     * @param groupId 群号
     * @return: 所有群聊成员
     */
    public List<GroupMemberContact> getAllMembers(final String groupId) {
        GroupProcessing groupProcessing = new GroupProcessing();
        return groupProcessing.getAllMembers(groupId);
    }

    /**
     * 根据关键字查询群聊成员
     *
     * @param groupId       群号
     * @param keyword       查询关键字，包括编号,姓名等
     * @param isShowRemark  优先级的标志位
     * @return
     */
    public List<GroupMemberContact> getGroupMemberListByKey(String groupId, String keyword, boolean isShowRemark) {
        GroupProcessing processing = new GroupProcessing();
        return processing.getGroupMemberListByKey(groupId, keyword, isShowRemark);
    }

    /**
     * 分页获取群聊成员信息
     *
     * @param groupId       群号
     * @param number        请求数量
     * @param offset        位移
     * @param isShowRemark  优先级的标志位
     * @return
     */
    public List<GroupMemberContact> getGroupMemberListByPage(String groupId, int number, int offset, boolean isShowRemark) {
        GroupProcessing processing = new GroupProcessing();
        return processing.getGroupMemberListByPage(groupId, number, offset, isShowRemark);
    }

    /**
     * 查询非本人的群聊成员
     *
     * @param groupId 群号
     * @return: 非本人的群聊成员
     */
    public List<GroupMemberContact> getPrivateMembers(final String groupId) {
        GroupProcessing groupProcessing = new GroupProcessing();
        return groupProcessing.getPrivateMembers(groupId);
    }

    /**
     * 获取群主
     *
     * @param groupId 群号
     * @return: 群主
     */
    public String getGroupOwner(String groupId) {
        GroupProcessing groupProcessing = new GroupProcessing();
        return groupProcessing.getGroupOwner(groupId);
    }

    /**
     * 获取群聊信息
     *
     * @param groupId 群号
     * @return: 群聊基本信息
     */
    @Override
    public GroupContact getGroupInfo(String groupId) {
        GroupProcessing groupProcessing = new GroupProcessing();
        return groupProcessing.getGroupInfo(groupId);
    }
    
    /**
     * 保存群聊联系人
     *
     * @param groupId 群组id
     */
    public void saveGroupToContact(String groupId, GroupListener groupListener) {
        // Sends group type "0", the same value the three-argument overload sends when isSave is
        // true.
        new GroupProcessing().saveGroupToContact(groupId, "0", groupListener);
    }
    
    /**
     * Builds the contact's sort key and catalog letter from str. All keys start with "1". Entries
     * without a usable leading letter get 'ÿ' (U+00FF) after the "1". Under plain string
     * comparison, U+00FF is above every ASCII char, so these keys order after keys whose second
     * char is an ASCII letter.
     */
    private void processContact(GroupContact con, String str) {
        // Default key, kept when str is non-blank and its first char passes PinyinUtil.isLetter.
        // For a null str, Java concatenation gives "1null", and that key stays if the nickname is
        // also empty.
        con.setSortKey("1" + str);
        char sortStr = '#';
        // For a null or blank str, the nickname is used instead, behind 'ÿ'. The catalog stays
        // '#'.
        if (str == null || str.trim().length() == 0) {
            String name = con.getNickname();
            if (!TextUtils.isEmpty(name)) {
                con.setSortKey("1" + String.valueOf('ÿ') + name);
            }
        } else {
            // Example: "Zhang" gives key "1Zhang" and catalog "Z" if PinyinUtil.isLetter accepts
            // 'Z'. "3rd" gives key "1ÿ3rd" and catalog "#" if it rejects '3'.
            sortStr = str.charAt(0);
            if (!PinyinUtil.isLetter(sortStr)) {
                sortStr = '#';
                con.setSortKey("1" + String.valueOf('ÿ') + str);
            }
        }
        // The catalog is always one char: the accepted first char of str, otherwise '#'.
        con.setCatalog(String.valueOf(sortStr));
    }

    /**
     * 群主解散群，群员退群
     *
     * @param groupId       群号
     * @param groupListener 群聊事件回调监听
     */
    public void deleteGroup(final String groupId, GroupListener groupListener) {
        // Dissolving and quitting take the same call as memberQuitGroup, so any owner/member
        // difference is decided inside GroupProcessing.
        GroupProcessing groupProcessing = new GroupProcessing();
        groupProcessing.memberQuitGroup(groupId, groupListener);
    }

    /**
     * 清除群聊天记录
     *
     * @param groupId: 群号
     * @param listener : 群聊事件回调监听器
     */
    public void clearGroupChatRecord(String groupId, GroupListener listener) {
        GroupProcessing groupProcessing = new GroupProcessing();
        groupProcessing.clearGroupChatRecord(groupId, listener);
    }

    /**
     * 获取群成员的群内昵称
     *
     * @param groupId  群号
     * @param memberId 群成员id
     * @return: 群成员的群内昵称
     */
    public String getGroupMemberNickanme(String groupId, String memberId) {
        GroupProcessing groupProcessing = new GroupProcessing();
        return groupProcessing.getOneMemberNickName(groupId, memberId);
    }

    /**
     * 获取群成员列表
     *
     * @param groupId            群号
     * @param usernameList       群成员列表
     * @param groupMemberListener 获取群成员列表回调
     */
    public void getGroupMemberInfo(String groupId, List<String> usernameList, GroupMemberListener groupMemberListener) {
        GroupProcessing groupProcessing = new GroupProcessing();
        groupProcessing.getGroupMemberInfo(groupId, usernameList, groupMemberListener);
    }

    /**
     * 获取群成员联系人信息
     *
     * @param groupId  群号
     * @param memberId 群成员id
     * @return: 群成员联系人信息
     */
    public GroupMemberContact getGroupMemberContact(String groupId, String memberId) {
        GroupProcessing groupProcessing = new GroupProcessing();
        return groupProcessing.getGroupMemberContact(groupId, memberId);
    }

    /**
     * 查询群成员昵称
     *
     * @param groupId  群号
     * @param memberId 成员id
     * @return: 群成员昵称
     */
    public String getMemberNickName(String groupId, String memberId) {
        GroupProcessing groupProcessing = new GroupProcessing();
        return groupProcessing.getMemberNickName(groupId, memberId);
    }

    /**
     * 查询群聊成员数量
     *
     * @param groupId 群号
     * @return: 群聊成员数量
     */
    public int queryGroupMemberCount(String groupId) {
        GroupProcessing groupProcessing = new GroupProcessing();
        return groupProcessing.queryGroupMemberCount(groupId);
    }

    /**
     * 保存群聊到通讯录
     *
     * @param groupId      群聊号
     * @param isSave       是否需要保存到通讯录
     * @param groupListener 群聊事件回调监听
     */
    public void saveGroupToContact(String groupId, boolean isSave, GroupListener groupListener) {
        GroupProcessing groupProcessing = new GroupProcessing();
        // "0" stores the group to contacts and "1" does not. The two-argument overload always
        // sends "0".
        String groupType = isSave ? "0" : "1";
        groupProcessing.saveGroupToContact(groupId, groupType, groupListener);
    }

    /**
     * 查询群列表成员列表
     *
     * @param groupId       群号
     * @param groupListener 群聊事件回调监听
     */
    public void getGroupListAndMemberList(String groupId, GroupListener groupListener) {
        GroupProcessing groupProcessing = new GroupProcessing();
        groupProcessing.getGroupListAndMemberList(groupId, groupListener);
    }

    /**
     * 查询所有群列表
     *
     * @return: 所有群列表
     */
    public List<GroupContact> getAllGroupList() {
        GroupProcessing groupProcessing = new GroupProcessing();
        return groupProcessing.getAllGroupList();
    }
    
    /**
     * 批量查询群信息
     *
     * @param groupIds
     * @return: 群信息列表
     */
    public List<GroupContact> getGroupListByIds(List<String> groupIds) {
        GroupProcessing processing = new GroupProcessing();
        return processing.getGroupListByIds(groupIds);
    }

    /**
     * 群聊昵称是否显示
     *
     * @param groupId 群Id
     * @return: true:昵称显示 false:昵称不显示
     */
    public boolean isShowGroupNickname(String groupId) {
        GroupProcessing groupProcessing = new GroupProcessing();
        return groupProcessing.isShowGroupNickname(groupId);
    }

    /**
     * 设置群聊昵称
     *
     * @param groupId 群Id
     * @param isShow  是否显示
     * @return: 是否成功
     */
    public boolean setGroupNicknameisShow(String groupId, boolean isShow) {
        // Returns its result directly, while setGroupNickNameIsShow below reports through a
        // listener instead.
        GroupProcessing groupProcessing = new GroupProcessing();
        return groupProcessing.setGroupNicknameisShow(groupId, isShow);
    }
    
    /**
     * 设置群聊昵称
     *
     * @param groupId
     * @param isShow
     * @param listener
     */
    public void setGroupNickNameIsShow(String groupId, boolean isShow, GroupListener listener) {
        GroupProcessing processing = new GroupProcessing();
        processing.setGroupNickNameIsShow(groupId, isShow, listener);
    }

    /**
     * 群消息免打扰是否生效
     *
     * @param groupId 群Id
     * @return: true:生效 false:失效
     */
    public boolean isNotifyMessage(String groupId) {
        GroupProcessing groupProcessing = new GroupProcessing();
        return groupProcessing.isNotifyMessage(groupId);
    }

    /**
     * 设置群消息免打扰
     *
     * @param isGroup       是否是群对话
     * @param groupId       群Id
     * @param isSwitch      是否生效
     * @param groupListener 群事件回调监听器
     */
    public boolean setNotifyMessage(String isGroup, String groupId, boolean isSwitch, GroupListener groupListener) {
        // isGroup is not read, and the type sent is fixed at "1". setMsgRemindSwitch lets the
        // caller choose the type.
        GroupProcessing groupProcessing = new GroupProcessing();
        return groupProcessing.setNotifyMessage(groupId, isSwitch, "1", groupListener);
    }

    /**
     * 群昵称关键词搜索
     *
     * @param keywords 关键词
     * @return: 搜索结果
     */
    public List<GroupContact> getGroupsListByKeyword(String keywords) {
        GroupProcessing groupProcessing = new GroupProcessing();
        return groupProcessing.getGroupsListByKeyword(keywords);
    }

    /**
     * 群角色姓名关键词搜索
     *
     * @param keywords 关键词
     * @return: 搜索结果
     */
    public List<GroupContact> getGroupsListByKeywordAddress(String keywords) {
        GroupProcessing groupProcessing = new GroupProcessing();
        return groupProcessing.getGroupsListByKeywordAddress(keywords);
    }

    /**
     * 按内容查询聊天消息
     *
     * @param jid      远端的用户名
     * @param otherJid 群里的用户名
     * @param keywords 关键词
     * @return: 搜索结果
     */
    public List<BaseChatMessage> getMsgByContent(String jid, String otherJid, String keywords) {
        GroupProcessing groupProcessing = new GroupProcessing();
        return groupProcessing.getMsgByContent(jid, otherJid, keywords);
    }

    /**
     * 创建群聊
     * 
     * @param groupName 群昵称
     * @param range 群类型
     * @param lists 入群联系人
     * @param groupAvatarType 群头像
     * @param groupListener 回调
     */
    public void createGroup(String groupName, String range, List<GroupMemberContact> lists, String groupAvatarType,
			GroupResponseListener groupListener) {
        GroupProcessing groupProcessing = new GroupProcessing();
        // range is mapped by CommonUtils.getGroupServerType before it is sent. The five-argument
        // overload below passes its values unmapped.
        groupProcessing.createGroup(groupName, CommonUtils.getGroupServerType(range), lists, groupAvatarType, groupListener);
    }

    /**
     * 创建群聊
     *
     * @param room        群号
     * @param fjid        群类型
     * @param groupName   群名称
     * @param avatarPaths 群头像
     * @param userContact 群联系人
     */
    public void createGroup(String room, String fjid, String groupName, String avatarPaths, List<GroupMemberContact> userContact) {
        GroupProcessing groupProcessing = new GroupProcessing();
        groupProcessing.createGroup(room, fjid, groupName, avatarPaths, userContact);
    }

    /**
     * 邀请好友加入群聊
     *
     * @param room          群号
     * @param inviteContact 受邀联系人
     * @param groupListener 群聊事件回调监听
     */
    public void inviteJoinGroup(String room, List<GroupMemberContact> inviteContact, GroupListener groupListener) {
        GroupProcessing groupProcessing = new GroupProcessing();
        groupProcessing.inviteJoinGroup(room, inviteContact, groupListener);
    }

    /**
     * 加入群聊
     *
     * @param groupId       群号
     */
    public void memberJoinGroup(String groupId, GroupListener groupListener) {
        GroupProcessing groupProcessing = new GroupProcessing();
        groupProcessing.memberJoinGroup(groupId, groupListener);
    }

    /**
     * 踢出群
     *
     * @param groupId       群号
     * @param kickUserName  踢出用户名
     * @param groupListener 群聊事件回调监听
     */
    public void kickMember(String groupId, String kickUserName, GroupListener groupListener) {
        GroupProcessing groupProcessing = new GroupProcessing();
        groupProcessing.kickMember(groupId, kickUserName, groupListener);
    }

    /**
     * 多人踢出群
     *
     * @param groupId       群号
     * @param memberIds 踢出用户Id
     * @param listener      群聊事件回调监听
     */
    public void kickMemberList(String groupId, List<String> memberIds, GroupListener listener) {
        GroupProcessing processing = new GroupProcessing();
        // All ids go in one batch call rather than one kickMember call each.
        processing.batchKickMembers(groupId, memberIds, listener);
    }

    /**
     * 退出群聊
     *
     * @param groupId       群号
     * @param groupListener 回调结果
     */
    public void memberQuitGroup(String groupId, GroupListener groupListener) {
        GroupProcessing groupProcessing = new GroupProcessing();
        groupProcessing.memberQuitGroup(groupId, groupListener);
    }

    /**
     * 获取服务器端群聊详情
     *
     * @param groupId         群号
     * @param responseListener 群聊事件回调监听
     */
    public void getGroupInfo(String groupId, GroupResponseListener responseListener) {
        GroupProcessing groupProcessing = new GroupProcessing();
        // Unlike the one-argument getGroupInfo, which returns a value at once, this goes through
        // queryGroupInfo and answers only through responseListener.
        groupProcessing.queryGroupInfo(groupId, responseListener);
    }

    /**
     * 修改本地群聊信息
     * 并上传服务器
     *
     * @param groupId        群号
     * @param newNickname   新群名
     * @param groupListener 群聊事件回调监听
     */
    public void setGroupNickName(String groupId, String newNickname, GroupListener groupListener) {
        GroupProcessing groupProcessing = new GroupProcessing();
        groupProcessing.updateGroupNickName(groupId, newNickname, groupListener);
    }

    /**
     * 修改成员昵称
     * 
     * @param groupId 群号
     * @param newNickname 新昵称
     * @param groupListener 群事件回调监听器
     */
    public void setMemberNickName(String groupId, String newNickname, GroupListener groupListener) {
    	GroupProcessing groupProcessing = new GroupProcessing();
    	groupProcessing.updataMemberNickName(groupId, newNickname, groupListener);
    }
    
    /**
     * 群头像设置
     *
     * @param context         上下文
     * @param groupId         群号
     * @param headImgcallback 群头像路径
     */
    public void setGroupHeadImage(Context context, String groupId, String headImgcallback, GroupResponseListener responseListener) {
        GroupProcessing groupProcessing = new GroupProcessing();
        groupProcessing.updataGroupHeadImage(context, groupId, headImgcallback, responseListener);
    }

    /**
     * 设置消息免打扰开关
     *
     * @param gid		群聊gid
     * @param groupType 群聊分类
     * @param isbool	开关状态
     * @param listener  群聊事件回调监听
     */
    public void setMsgRemindSwitch(String gid, String groupType, boolean isbool, GroupListener listener) {
        GroupProcessing groupProcessing = new GroupProcessing();
        // setNotifyMessage takes id, switch, type, listener, which is a different order from this
        // method's own parameters.
        groupProcessing.setNotifyMessage(gid, isbool, groupType, listener);
    }

    /**
     * 版本比对群信息
     *
     * @param groupId   群号
     * @param groupListener 群聊事件回调监听
     */
    public void matchGroupInfo(final String groupId, GroupListener groupListener) {
        final GroupProcessing groupProcessing = new GroupProcessing();
        // When matchVersion returns false, nothing is fetched and groupListener is never called.
        if (groupProcessing.matchVersion(groupId)) {
            PALog.i("version", "版本号比对，有更新...");
            groupProcessing.getGroupListAndMemberList(groupId, groupListener);
        }
    }

    /**
     * 从服务器同步群聊信息
     *
     * @param groupId       群号
     * @param groupListener 群聊事件回调监听
     */
    public void updateGroupMemberFromServerWithGroupID(String groupId, GroupListener groupListener) {
        GroupProcessing groupProcessing = new GroupProcessing();
        groupProcessing.matchVersionByServer(groupId,groupListener);
    }

    /**
     * 上传操作的数据，以便更新群列表信息
     *
     * @param groupId              群号
     * @param version              版本号
     * @param time                 时间
     * @param groupListener         回调结果
     */
    public void uploadActionData(String groupId, String version, long time, GroupListener groupListener) {
        GroupProcessing groupProcessing = new GroupProcessing();
        groupProcessing.uploadActionData(groupId, version, time, groupListener);
    }

    /**
     * 更新群聊
     *
     * @param values 群聊信息
     * @return: 是否更新成功
     */
    public boolean updateGroup(ContentValues values) {
        GroupProcessing groupProcessing = new GroupProcessing();
        return groupProcessing.updateGroup(values);
    }

    /**
     * 跟新群成员
     *
     * @param values 群成员信息
     * @return: 是否更新成功
     */
    private boolean updateGroupMember(ContentValues values) {
    	// This overload takes raw column values, while the public overload below takes a
    	// FriendsContact.
    	GroupProcessing processing = new GroupProcessing();
    	return processing.updateGroupMember(values);
    }
    
    /**
     * 跟新群成员
     *
     * @param values 群成员信息
     * @return: 是否更新成功
     */
    public boolean updateGroupMember(FriendsContact values) {
    	GroupProcessing processing = new GroupProcessing();
    	return processing.updateGroupMember(values);
    }

    /**
     * 判断群成员是否存在
     *
     * @param groupId  群号
     * @param userName 群成员用户名
     * @return: true:群成员存在 false:群成员不存在
     */
    public boolean isExistMember(String groupId, String userName) {
        boolean isMember = false;
        // A null or empty groupId or userName returns false without creating a GroupProcessing.
        if (!TextUtils.isEmpty(groupId) && !TextUtils.isEmpty(userName)) {
            GroupProcessing groupProcessing = new GroupProcessing();
            isMember = groupProcessing.isExistMember(groupId, userName);
        }
        return isMember;
    }

    /**
     * 查询群聊头像
     *
     * @param groupId 群号
     * @return: 群聊头像
     */
    public String getGroupHeadImg(String groupId) {
        GroupProcessing groupProcessing = new GroupProcessing();
        return groupProcessing.getGroupHeadImg(groupId);
    }

    /**
     * 查询群聊昵称
     *
     * @param groupId 群号
     * @return: 群聊昵称
     */
    public String getGroupName(String groupId) {
        GroupProcessing groupProcessing = new GroupProcessing();
        return groupProcessing.getGroupName(groupId);
    }

    /**
     * 设置群主
     * @param groupId  群Id
     * @param userName 新群主用户名
     * @param listener 群事件监听器
     */
    public void setGroupOwner(String groupId, String userName, GroupListener listener) {
    	GroupProcessing processing = new GroupProcessing();
    	processing.setGroupOwner(groupId, userName, listener);
    }
    
    /**
     * 群是否存在
     *
     * @param groupId 群号
     * @return: true:存在 false:不存在
     */
    public boolean isGroupExist(String groupId) {
        GroupProcessing groupProcessing = new GroupProcessing();
        return groupProcessing.isGroupExist(groupId);
    }

}
