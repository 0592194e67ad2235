/*
 * Processes LEAVE_ROOM and KICK_ROOM group notifications. processPacket works out the group, the
 * leaving user and an owner username, which comes from notify ownerJid or, if that is empty, from
 * portrait. If the logged-in user left a group that is no longer stored, it only sends a receipt.
 * Otherwise it builds a notice whose display flag follows isShow and, for a packet ID not yet
 * stored for the group, inserts it, sends a receipt and runs it through MessageFilter. The
 * filter's success callback calls sendMessage, which marks the member as gone, possibly reassigns
 * the owner, and recomputes the automatic group name and member count before forwarding the
 * notice.
 */
package com.pingan.paimkit.connect.processor.message;

import android.text.TextUtils;

import com.pingan.core.im.log.PALog;
import com.pingan.core.im.packets.model.PAPacket;
import com.pingan.core.im.parser.JidManipulator;
import com.pingan.paimkit.common.userdata.PMDataManager;
import com.pingan.paimkit.common.util.CommonUtils;
import com.pingan.paimkit.connect.PAConnectManager;
import com.pingan.paimkit.connect.processor.IMController;
import com.pingan.paimkit.connect.processor.MessageFilter;
import com.pingan.paimkit.connect.processor.MessagePacketProcessor;
import com.pingan.paimkit.core.bean.message.EventMessage;
import com.pingan.paimkit.module.chat.bean.GroupContact;
import com.pingan.paimkit.module.chat.bean.GroupMemberContact;
import com.pingan.paimkit.module.chat.bean.message.BaseChatMessage;
import com.pingan.paimkit.module.chat.bean.message.ChatMessageNotice;
import com.pingan.paimkit.module.chat.dao.chatdao.ChatMessgeDao;
import com.pingan.paimkit.module.chat.dao.chatdao.GroupDao;
import com.pingan.paimkit.module.chat.dao.chatdao.GroupMemeberDao;
import com.pingan.paimkit.module.chat.processing.BaseProcessing;

import java.util.List;

/**
 * 收取退群和踢出群的消息
 */
public class LeaveRoomMessageProcessor extends MessagePacketProcessor {

    @Override
    public boolean accept(PAPacket packet) {
        // isLeaveRoomMessage and isKickRoomMessage are inherited; a packet must match one of them
        // in addition to the base checks.
        return super.accept(packet) && isNormalMessage(packet) && !isReciptMessage(packet) && (isLeaveRoomMessage(packet) || isKickRoomMessage(packet));
    }

    @Override
    public boolean isExistMsg(String username, String packetId) {
        BaseProcessing baseProcessing = new BaseProcessing();
        return baseProcessing.isExistMsg(username, packetId);
    }

    @Override
    protected boolean processPacket(PAPacket packet) {
        PALog.i("LeaveRoomMessageProcessor", "lika" + packet.toString());
        // The bare group JID is the notice sender; its username part is the key for storage and
        // the duplicate check.
        String tmpGroupJid = packet.getAttribute("from");
        tmpGroupJid = cutStringBySlash(tmpGroupJid);
        PALog.i("LeaveRoomMessageProcessor", "groupJid" + tmpGroupJid);

        String leaveJid = packet.getValue("notify", "leavejid");
        // The owner username is kept for sendMessage, which on a leave sets that member's role to
        // owner; portrait is the fallback source.
        String ownerJid = JidManipulator.Factory.create().getUsername(packet.getValue("notify", "ownerJid"));
        if(TextUtils.isEmpty(ownerJid)){
        	ownerJid = JidManipulator.Factory.create().getUsername(packet.getValue("notify", "portrait"));
        }
        final String groupJidNew = ownerJid;

        final String groupUserName = JidManipulator.Factory.create().getUsername(tmpGroupJid);
        final String leaveUserName = JidManipulator.Factory.create().getUsername(leaveJid);
        String content = packet.getValue("notify", "content");

        BaseProcessing baseProcessing = new BaseProcessing();

        // Remains empty only if neither check matches, which accept rules out for packets it lets
        // through.
        String tmpCmd = "";

        // 解析包的命令类型和具体命令
        if (isLeaveRoomMessage(packet)) {
            tmpCmd = "LEAVE_ROOM";
            // Only the logged-in user's own leave is checked against the stored group; leaves by
            // other members always go on to create a notice.
            if (PMDataManager.getInstance().getUsername().equals(leaveUserName)) {
                GroupDao dao = new GroupDao(PMDataManager.defaultDbHelper());
                GroupContact contact = dao.getGroup(groupUserName);
                if (contact == null) {
                    // 群信息都不存在了,就没有必要处理了
                    sendRecipt(packet);
                    // Returns before any notice is built or stored, so a group already removed
                    // locally gets no new message.
                    return true;
                }

            }

        } else if (isKickRoomMessage(packet)) {
            tmpCmd = "KICK_ROOM";
        }

        ChatMessageNotice msg = baseProcessing.getNoticeDroidMsg(tmpGroupJid, content,
                packet.getPacketID(), tmpCmd);

        // Reads the lowercase createcst attribute; a missing or non-numeric value makes
        // Long.valueOf throw NumberFormatException.
        String msgTime = packet.getValue("notify", "createCST".toLowerCase());
        msg.setMsgCreateCST(Long.valueOf(msgTime));

        boolean offlineNotify = isOfflineNotify(packet);
        msg.setoffLineMessage(offlineNotify);

        // 取出状态，设置是否是弱提示
        String leaveIsShow = packet.getValue("notify", "isShow");
        // Any non-empty isShow value sets the display flag to 1 and an absent or empty one sets
        // -1; the attribute's actual text is not inspected.
        if(!TextUtils.isEmpty(leaveIsShow)){
            msg.setIsDisplay(1);
        }else {
            msg.setIsDisplay(-1);
        }

        // A stored notice with the same group and packet ID makes this return true without a
        // receipt or member updates.
        boolean result = false;
        // 判断消息数据库是否存在
        // 根据UserName, packetId
        if (isExistMsg(groupUserName, msg.getMsgPacketId())) {
            result = true;
        } else {
            // The leaving user's username becomes the notice parameter, and is set only when the
            // notice is new.
            msg.setNoticeParam(leaveUserName);
            ChatMessgeDao messageDao = new ChatMessgeDao(
                    PMDataManager.defaultDbHelper(), groupUserName);
            messageDao.insertMessage(msg, groupUserName);
            sendRecipt(packet);
            // Copied into a final local so the anonymous callback can capture the owner username.
            final String owner = groupJidNew;
            // 加入消息过滤器，在过滤器中处理更新群成员和群昵称
            MessageFilter.getInstance().filterOffLineMessage(msg,
                    new MessageFilter.NotifyListener() {
                        @Override
                        public void onSuccess(BaseChatMessage msg,
                                              boolean isExcuteService, boolean isUpdate) {
                            PALog.e("notify","------------发送客户端------------"+msg.getShowContent());
                            LeaveRoomMessageProcessor.this.sendMessage(groupUserName, leaveUserName, packet,
                                    owner, msg, isExcuteService,isUpdate);
                        }

                        @Override
                        public void onUpdate() {
                            String 	tmpJid = PMDataManager.getInstance().getJid();
                            EventMessage	message_after = new EventMessage(1, tmpJid, "update_ui");
                            PAConnectManager.getInstace().sendClient(message_after, 1);
                        }
                    });

            PALog.i("LeaveRoomMessageProcessor" + "+最后返回结果", super.processPacket(packet) + "");
            // The packet result is taken from the superclass call made here.
            result = super.processPacket(packet);
        }

        return result;
    }

    /**
     * Keeps the text before the first slash, for example "g1@conf/res" becomes "g1@conf". Null,
     * empty or slash-free input is returned unchanged.
     */
    private String cutStringBySlash(String source) {
        String result = source;
        if (!TextUtils.isEmpty(source) && source.contains("/")) {
            int index = source.indexOf("/");
            result = source.substring(0, index);
        }

        return result;
    }

    /**
     * Called from the filter callback. For an offline notice with isExcuteService false it only
     * forwards the notice. Otherwise it updates member rows by notice type and then forwards it,
     * unless the group or leaving username is empty, in which case it returns without forwarding.
     */
    public void sendMessage(String groupUserName, String leaveUserName,
                            PAPacket packet, String ownerJid, BaseChatMessage msg, boolean isExcuteService, boolean isUpdate) {
        PALog.e(TAG, "是否处理业务...msg:"+msg.getShowContent()+","+(!msg.isoffLineMessage() || isExcuteService));
        if(msg.isoffLineMessage() && !isExcuteService){
            PALog.i(TAG, "向客户端发送通知消息");
            IMController.sendChatMessage(msg, isUpdate);
        }else{
            GroupMemeberDao memberDao = new GroupMemeberDao(
                    PMDataManager.defaultDbHelper());
            if (TextUtils.isEmpty(groupUserName)
                    || TextUtils.isEmpty(leaveUserName)) {
                return;
            }
            if (isLeaveRoomMessage(packet)) {
                // Follow-up updates run only when marking the member local -1 succeeds, so a
                // failed update leaves owner, name and count untouched.
                if (memberDao.updateGroupMemberLocal(groupUserName, leaveUserName,
                        -1)) {

                    // A non-empty owner username is written as member_role "owner" on that
                    // member's row within this group.
                    if (!TextUtils.isEmpty(ownerJid)) {
                        memberDao.updateGroupMemberColumn("member_role",
                                "owner", groupUserName, ownerJid);
                    }

                    updateGroupNickName(groupUserName);
                    updateGroupCurNumber(groupUserName);
                }

            } else if (isKickRoomMessage(packet)) {
                // When the logged-in user is kicked, the whole group is marked local -1 first, and
                // the member row, name and count are updated only if that succeeds.
                if (CommonUtils.checkIsLoginUser(leaveUserName)) {
                    // 当前登录用户被踢出群
                    PALog.i("LeaveRoomMessageProcessor", "被踢出群:" + "groupid:" + groupUserName + ",username:" + leaveUserName);
                    GroupDao groupDao = new GroupDao(
                            PMDataManager.defaultDbHelper());
                    if (groupDao.updateGroupLocal(groupUserName, -1)) {
                        memberDao.updateGroupMemberLocal(groupUserName, leaveUserName, -1);
                        updateGroupNickName(groupUserName);
                        updateGroupCurNumber(groupUserName);
                    }
                } else {
                    if (memberDao.updateGroupMemberLocal(groupUserName, leaveUserName, -1)) {
                        updateGroupNickName(groupUserName);
                        updateGroupCurNumber(groupUserName);
                    }
                }
            } else if (isGroupOwnerChangeMessage(packet)) {
                String groupMemberId = JidManipulator.Factory.create()
                        .getUsername(ownerJid);
                // The owner value is passed through JidManipulator again before
                // updateGroupOwnerLocal.
                memberDao.updateGroupOwnerLocal(groupUserName, groupMemberId);
            }
            // Reached for every branch above, including when the member update fails, so the
            // client still gets the notice.
            IMController.sendChatMessage(msg, isUpdate);
        }
    }

    /**
     * Recomputes the group's automatic name after a member leaves. It returns early if the group
     * row is missing or its name status is not "0", so a group whose name status is not "0" keeps
     * its stored name.
     */
    private void updateGroupNickName(String groupid) {

        String TAG = "LeaveRoomMessageProcessor";
        PALog.i(TAG, "groupId:" + groupid + ",更新群名称:");
        GroupMemeberDao memberDao = new GroupMemeberDao(PMDataManager.defaultDbHelper());
        GroupDao groupDao = new GroupDao(PMDataManager.defaultDbHelper());
        GroupContact groupInfo = groupDao.getGroup(groupid);
        if (groupInfo == null) {
            return;
        }

        if (!"0".equals(String.valueOf(groupInfo.getNamestatus()))) {
            return;
        }

        List<GroupMemberContact> listMembers = memberDao.getAllMembersFilterLeave(groupid);
        String groupName = "";
        int sum = 0;
        // Takes the first three members whose local is not -1, comma-joined in list order. For
        // example, a, b with local -1, c, d and e give "a,c,d". An empty list writes an empty
        // name.
        for (int i = 0; i < listMembers.size(); i++) {
            if (sum < 3 && (listMembers.get(i).getLoacl() != -1)) {
                if (sum == 0) {
                    groupName = listMembers.get(i).getUserName();
                } else {
                    groupName = groupName + "," + listMembers.get(i).getUserName();
                }

                sum++;
            }
        }
        PALog.i(TAG, "groupId:" + groupid + ",更新群名称:" + groupName);

        groupDao.updateGroupByColumnName(groupid, "nick_name", groupName);
    }

    /**
     * Delegates the recount of the group's current member number to GroupDao, after the leaving
     * member was marked local -1.
     */
    private void updateGroupCurNumber(String groupId) {
        GroupDao dao = new GroupDao(PMDataManager.defaultDbHelper());
        dao.updateGroupCurNumber(groupId);
    }

}
