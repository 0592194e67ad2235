/*
 * Classifies incoming message packets and builds delivery receipts for them. The checks read the
 * type attribute, the sender's server, packet properties, and the namespace and command of child
 * elements. The static is-checks are chained in a subclass's accept override after this class's
 * accept, which admits only packets whose element name is message. Command values are always read
 * through getCommandValue, which turns a missing or empty command into an empty string, so
 * comparisons and toUpperCase calls never meet null. sendRecipt builds the reply with
 * createSendRecipt and hands it to IMController.
 */
package com.pingan.paimkit.connect.processor;

import android.text.TextUtils;

import com.pingan.core.im.client.app.packets.packets.BasePacketProcessor;
import com.pingan.core.im.packets.model.PAPacket;
import com.pingan.core.im.packets.model.XmlItem;
import com.pingan.core.im.parser.JidManipulator;
import com.pingan.paimkit.common.userdata.ImData;
import com.pingan.paimkit.common.userdata.PMDataManager;
import com.pingan.paimkit.common.util.CommonUtils;
import com.pingan.paimkit.module.chat.processing.BaseProcessing;

/**
 * 消息报文处理器
 */
public class MessagePacketProcessor extends BasePacketProcessor {
    public static final String BASE_TAG = "PacketProcessor";

    public static final String NEW_FRIEND_MSG_PACKETID_PREFIX = "newfriendmessage&";

    /**
     * Error code tested by isErrorJoinBlackList; it is compared as the string 777 against the code
     * attribute of the error child.
     */
    public static final int YOU_ARE_IN_BLACKLIST = 777;

    /**
     * Per-instance JID parser; static checks can't reach an instance field, so they create their
     * own parser through the same factory.
     */
    protected JidManipulator jidManipulator = JidManipulator.Factory.create();

    public MessagePacketProcessor() {
    }

    /**
     * 从中获取消息的类型
     *
     * @param packet PAPacket类型消息
     * @return 是否IM消息
     */
    public static boolean isMessagePacket(PAPacket packet) {
        String packetName = packet.getElementName();
        return "message".equals(packetName);
    }

    /**
     * 是否chat类型的单聊消息
     *
     * @param packet PAPacket类型消息
     * @return 是否单聊消息
     */
    public static boolean isChatMessage(PAPacket packet) {
        // Reads the type attribute; the chat, groupchat, normal and error checks differ only in
        // the expected value.
        String type = packet.getAttribute("type");
        return "chat".equals(type);
    }

    /**
     * 是否群聊消息
     *
     * @param packet PAPacket类型消息
     * @return 是否群聊消息
     */
    public static boolean isGroupChatMessage(PAPacket packet) {
        String type = packet.getAttribute("type");
        return "groupchat".equals(type);
    }

    /**
     * 是否NORMAL消息
     *
     * @param packet PAPacket类型消息
     * @return 是否NORMAL消息
     */
    public static boolean isNormalMessage(PAPacket packet) {
        String type = packet.getAttribute("type");
        return "normal".equals(type);
    }

    /**
     * 是否会议聊天消息
     *
     * @param packet PAPacket类型消息
     * @return 是否会议聊天消息
     */
    public static boolean isMeetingChatMessage(PAPacket packet) {
        // Takes the server part of the sender's full JID and compares it with the configured
        // meeting host; the configured value is the receiver of equals, so a null server part just
        // yields false.
        String fullJid = packet.getAttribute("from");
        JidManipulator jidManipulator = JidManipulator.Factory.create();
        String serverName = jidManipulator.getServerName(fullJid);
        return PMDataManager.getInstance().getMeetingHost().equals(serverName);
    }

    /**
     * 是否会议消息
     *
     * @param packet PAPacket类型消息
     * @return 是否会议消息
     */
    public static boolean isMeetingMessage(PAPacket packet) {
        // Uses the same rule as isNormalMessage: a type attribute equal to normal.
        String type = packet.getAttribute("type");
        return "normal".equals(type);
    }

    /**
     * 是否公共号消息
     *
     * @param packet PAPacket类型消息
     * @return 是否公共号消息
     */
    public static boolean isAppNoticeMessage(PAPacket packet) {
        // All three conditions must hold, checked left to right: type chat, sender's server equal
        // to the public space name, and a contentType property that parses to 50; the parse only
        // runs when the first two pass.
        return isChatMessage(packet)
                &&PMDataManager.getInstance().getPublicSpaceName().equals(JidManipulator.Factory.create().getServerName(packet.getAttribute("from")))
                &&50==Integer.parseInt(packet.getProperty("contentType"));
    }

    public static boolean isErrorMessage(PAPacket packet) {
        String type = packet.getAttribute("type");
        return "error".equals(type);
    }

    public static boolean isMessage(PAPacket packet) {
        // Serializes the packet and rejects it when the XML text anywhere, nested children
        // included, contains the group-welcome phrase or a code="100" attribute; for example a
        // status element carrying code="100" makes this return false.
        return !(packet.toXML().contains("欢迎加入群")
                || packet.toXML().contains("code=\"100\""));
    }

    public static boolean isReciptMessage(PAPacket packet) {
        boolean flag = false;
        // Receipts are recognised by a body child in the paic:msg:state namespace, the same
        // namespace createSendRecipt writes, which is why subclasses exclude them with
        // !isReciptMessage.
        XmlItem body = packet.getChild("body");
        if (body != null) {
            String bodyXmlns = body.getNamespace();
            flag = "paic:msg:state".equals(bodyXmlns);
        }
        return flag;
    }

    public static boolean isMultiDeviceSyncMessage(PAPacket packet) {
        boolean flag = false;
        // Only the namespace of the notify child is tested; isSyncMessage applies the same test.
        XmlItem body = packet.getChild("notify");
        if (body != null) {
            String bodyXmlns = body.getNamespace();
            flag = "peimc:multidevice:sync".equals(bodyXmlns);
        }
        return flag;
    }

    public static boolean isNewFriendMessage(PAPacket packet) {
        return false;
    }
    public static boolean isLeaveRoomMessage(PAPacket packet) {
        boolean isLeaveRoomMsg = false;
        XmlItem notify = packet.getChild("notify");
        // The leave, kick, owner-change and join checks all require a notify child in
        // paic:msg:note and then differ only in the command value.
        if (notify != null && "paic:msg:note".equals(notify.getNamespace())) {
            isLeaveRoomMsg = "LEAVE_ROOM".equals(getCommandValue(notify, "command"));
        }
        return isLeaveRoomMsg;
    }

    public static boolean isKickRoomMessage(PAPacket packet) {
        boolean isKickRoomMsg = false;
        XmlItem notify = packet.getChild("notify");
        if (notify != null && "paic:msg:note".equals(notify.getNamespace())) {
            isKickRoomMsg = "KICK_ROOM".equals(getCommandValue(notify, "command"));
        }
        return isKickRoomMsg;
    }

    public static boolean isGroupOwnerChangeMessage(PAPacket packet) {
        boolean flag = false;
        XmlItem notify = packet.getChild("notify");
        if (notify != null && "paic:msg:note".equals(notify.getNamespace())) {
            flag = "GROUP_OWNER_CHANGE".equals(getCommandValue(notify, "command"));
        }
        return flag;
    }

    public static boolean isJoinRoomMessage(PAPacket packet) {
        boolean isJoinRoomMsg = false;
        XmlItem notify = packet.getChild("notify");
        if (notify != null && "paic:msg:note".equals(notify.getNamespace())) {
            // JOIN_ROOM must match exactly, while JOIN_STAFF_ROOM is compared after upper-casing,
            // so join_staff_room also matches; getCommandValue returns an empty string rather than
            // null, so toUpperCase never sees null.
            isJoinRoomMsg = "JOIN_ROOM".equals(getCommandValue(notify, "command"))
            ||"JOIN_STAFF_ROOM".equals(getCommandValue(notify, "command").toUpperCase());
        }
        return isJoinRoomMsg;
    }

    public static boolean isRemoveSessionMessage(PAPacket packet) {
        boolean isRemoveSession = false;
        XmlItem notify = packet.getChild("notify");
        if (notify != null && "peimc:multidevice:sync".equals(notify.getNamespace())) {
            // Matches only a notify child in the multidevice sync namespace whose command equals
            // ROMOVE_SESSION exactly as spelled.
            isRemoveSession = "ROMOVE_SESSION".equals(getCommandValue(notify, "command"));
        }
        return isRemoveSession;
    }

    public static boolean isSyncMessage(PAPacket packet) {
        XmlItem notify = packet.getChild("notify");
        return notify != null && "peimc:multidevice:sync".equals(notify.getNamespace());
    }

    public static boolean isThirdPartMessage(PAPacket packet) {
        XmlItem notify = packet.getChild("notify");
        // Any notify child in the third-party namespace matches; no command is read.
        return notify != null && "paic:msg:third-party".equals(notify.getNamespace());
    }

    public static boolean isRecallMsgMessage(PAPacket packet) {
        boolean isRecallMsg = false;
        XmlItem notify = packet.getChild("notify");
        if (notify != null && "paic:msg:recallhistory".equals(notify.getNamespace())) {
            isRecallMsg = "RECALL_MSG".equals(getCommandValue(notify, "command"));
        }
        return isRecallMsg;
    }

    public static boolean isGroupCleanVersion(PAPacket packet) {
        XmlItem notify = packet.getChild("notify");
        // Requires both the paic:msg:clear namespace and the CLEAR_VERSION command; &&
        // short-circuits, so the command is read only when a notify child exists.
        return notify != null
                && "paic:msg:clear".equals(notify.getNamespace())
                && "CLEAR_VERSION".equals(getCommandValue(notify, "command"));
    }

    public static boolean isLiveAnchorNewMsg(PAPacket packet) {
        boolean isLiveAnchorNewMsg = false;
        XmlItem notify = packet.getChild("notify");
        if (notify != null && "paic:live:newmsg".equals(notify.getNamespace())) {
            // The exact test plus the upper-cased test make lower or mixed case match too, e.g.
            // anchor_new_msg passes the second test; the other live checks use the same pattern.
            isLiveAnchorNewMsg = "ANCHOR_NEW_MSG".equals(getCommandValue(notify, "command"))
                    ||"ANCHOR_NEW_MSG".equals(getCommandValue(notify, "command").toUpperCase());
        }
        return isLiveAnchorNewMsg;
    }

    public static boolean isLiveInteractNewMsg(PAPacket packet) {
        boolean isLiveInteractNewMsg = false;
        XmlItem notify = packet.getChild("notify");
        if (notify != null && "paic:live:newmsg".equals(notify.getNamespace())) {
            isLiveInteractNewMsg = "INTERACT_NEW_MSG".equals(getCommandValue(notify, "command"))
                    ||"INTERACT_NEW_MSG".equals(getCommandValue(notify, "command").toUpperCase());
        }
        return isLiveInteractNewMsg;
    }

    public static boolean isLiveNewNotice(PAPacket packet) {
        boolean isLiveNewNoticeMsg = false;
        XmlItem notify = packet.getChild("notify");
        if (notify != null && "paic:live:newmsg".equals(notify.getNamespace())) {
            isLiveNewNoticeMsg = "LIVE_NEW_NOTICE".equals(getCommandValue(notify, "command"))
                    ||"LIVE_NEW_NOTICE".equals(getCommandValue(notify, "command").toUpperCase());
        }
        return isLiveNewNoticeMsg;
    }

    public static boolean isFullDoseSyncMsg(PAPacket packet) {
        boolean isFullDoseSync = false;
        XmlItem notify = packet.getChild("notify");
        // Any notify child in peimc:fulldose:sync matches; no command is checked.
        if (notify != null && "peimc:fulldose:sync".equals(notify.getNamespace())) {
            isFullDoseSync = true;
        }
        return isFullDoseSync;
    }

    public boolean isExistMsg(String username, String packetId){
        // A new BaseProcessing is created on each call; the lookup is keyed by user name and
        // packet ID.
        BaseProcessing baseProcessing = new BaseProcessing();
        return baseProcessing.isExistMsg(username,packetId);
    }

    /**
     * 活动通知新主播通知
     */
    public static boolean isLiveNewAnchor(PAPacket packet) {
        boolean isLiveAnchorNewMsg = false;
        XmlItem notify = packet.getChild("notify");
        if (notify != null && "paic:live:newmsg".equals(notify.getNamespace())) {
            isLiveAnchorNewMsg = "LIVE_NEW_ANCHOR".equals(getCommandValue(notify, "command"))
                    ||"LIVE_NEW_ANCHOR".equals(getCommandValue(notify, "command").toUpperCase());
        }
        return isLiveAnchorNewMsg;
    }

    /**
     * 活动通知禁言
     */
    public static boolean isLiveDisabled(PAPacket packet) {
        boolean isLiveAnchorNewMsg = false;
        XmlItem notify = packet.getChild("notify");
        if (notify != null && "paic:live:newmsg".equals(notify.getNamespace())) {
            isLiveAnchorNewMsg = "LIVE_DISABLED".equals(getCommandValue(notify, "command"))
                    ||"LIVE_DISABLED".equals(getCommandValue(notify, "command").toUpperCase());
        }
        return isLiveAnchorNewMsg;
    }

    public static boolean isErrorJoinBlackList(PAPacket packet){
        // Without an error child the packet is not a blacklist rejection; with one, both code 777
        // and type cancel are required.
        XmlItem error = packet.getChild("error");
        if (null == error) {
            return false;
        }
        String code = error.getAttribute("code");
        String type = error.getAttribute("type");
        return String.valueOf(YOU_ARE_IN_BLACKLIST).equals(code) && "cancel".equals(type);
    }

    public static boolean isOfflineNotify(PAPacket packet) {
        XmlItem delay = packet.getChild("delay");
        XmlItem x = packet.getChild("x");
        // Only the delay child's namespace is checked (urn:xmpp:delay, the XMPP delayed-delivery
        // marker); the x child only has to exist.
        return delay != null
                && x != null
                && "urn:xmpp:delay".equals(delay.getNamespace());
    }

    public static boolean isAppStatusNotify(PAPacket packet) {
        XmlItem notify = packet.getChild("notify");
        return notify != null
                && "app_status".equals(notify.getNamespace());
    }

    public static boolean isChatDeleteHistoryMsg(PAPacket packet) {
        boolean isChatDeleteHistoryMsg = false;
        XmlItem notify = packet.getChild("notify");
        if (notify != null && "paic:msg:delhistory".equals(notify.getNamespace())) {
            isChatDeleteHistoryMsg = "DEL_HISTORY_MSG".equals(getCommandValue(notify, "command"));
        }
        return isChatDeleteHistoryMsg;
    }

    public static String getCommandValue(XmlItem notify, String leap) {
        String command = notify.getValue(leap);
        // Missing and empty values both become an empty string, so callers can compare or
        // upper-case the result without a null check; e.g. a notify with no command child yields
        // an empty string.
        return (TextUtils.isEmpty(command) ? "" : command);
    }

    public static boolean isCommand(XmlItem notify, String command) {
        // An empty or null expected command never matches; otherwise case is ignored, so
        // isCommand(notify, "ADD_ROSTER") is true for add_roster.
        return TextUtils.isEmpty(command) ? false : command.equalsIgnoreCase(getCommandValue(notify, "command"));
    }

    public void sendRecipt(PAPacket p) {
        // Builds the receipt first, then passes it to IMController for sending.
        PAPacket recipt = createSendRecipt(p);
        IMController.sendReciptToIM(recipt);
    }

    public PAPacket createSendRecipt(PAPacket p) {
        ImData imData = PMDataManager.getInstance();
        PAPacket packet = new PAPacket("message");
        // The receipt carries the original packet ID both as its own ID and in the msgID child.
        packet.setPacketID(p.getPacketID());
        // The receipt comes from the original recipient and is addressed to the configured server
        // name, not back to the original sender; the type is copied unchanged.
        packet.addAttribute("from", p.getAttribute("to"));
        packet.addAttribute("to", imData.getServerName());
        packet.addAttribute("type", p.getAttribute("type"));
        XmlItem body = new XmlItem("body");
        body.addAttribute("xmlns", "paic:msg:state");
        // Body is in paic:msg:state with state 1 and touser set to the user-name part of the
        // original to JID; isReciptMessage recognises packets by this namespace.
        body.addChild(new XmlItem("state", "1"));
        body.addChild(new XmlItem("touser", CommonUtils
                .getUsernameByJid(p.getAttribute("to"))));
        body.addChild(new XmlItem("msgID", p.getPacketID()));
        packet.addChild(body);
        return packet;
    }

    @Override
    public boolean accept(PAPacket packet) {
        // A null packet is rejected before isMessagePacket reads its element name; subclasses call
        // this first in their own accept chains.
        return packet == null ? false : isMessagePacket(packet);
    }

    public String getFromdevice(String fromdevice) {
        // Returns the segment after the first slash of a full JID, e.g. alice@server/pc gives pc.
        // A non-empty JID without a slash gives null, and null or empty input is returned
        // unchanged.
        String from = fromdevice;
        if (!TextUtils.isEmpty(fromdevice)) {
            if (fromdevice.contains("/")) {
                from = fromdevice.split("/")[1];
            } else {
                from = null;
            }

        }
        return from;
    }

    public static boolean isMeetingNormalMessage(PAPacket packet) {
        XmlItem notify = packet.getChild("notify");
        // Either of the two meeting namespaces on the notify child matches; no command is read.
        return notify != null && ("paic:msg:meeting".equals(notify.getNamespace()) || "paic:msg:remindMeeting".equals(notify.getNamespace()));
    }

    public static boolean isRedEnvelopeMessage(PAPacket packet) {
        XmlItem notify = packet.getChild("notify");
        return notify != null && "paic:msg:redpacket".equals(notify.getNamespace()) && "RED_ENVELOPE".equals(getCommandValue(notify, "command"));
    }

    public static boolean isPublicNoticeMessage(PAPacket packet) {
        String contentTypeStr = packet.getProperty("contentType");
        // The contentType property must parse to 29 for a match.
        return Integer.parseInt(contentTypeStr)==29;

    }
    public static boolean isVideoMeetingNormalMessage(PAPacket packet) {
        XmlItem notify = packet.getChild("notify");
        return notify != null && ("paic:msg:videomeeting".equals(notify.getNamespace()) );
    }

    public static boolean isCustomHideMessage(PAPacket packet) {
        String contentType = packet.getProperty("contentType");
        // Compares the contentType property as text with 24, so a missing property gives false
        // rather than a parse error.
        return String.valueOf(24).equals(contentType);
    }
}
