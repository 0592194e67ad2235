/*
 * Holds the state that every chat message type shares: the local row id and packet id, direction,
 * sender and recipient JIDs, times, delivery and display state, and forwarding and quoted-source
 * data. Subclasses pass their content type to the constructor and supply getShowContent. They may
 * also override encode and decode, which turn a few base fields into a JSON string and back. The
 * chat-kind checks split a JID with JidManipulator and compare its server part with hosts held by
 * the PMDataManager singleton, so those hosts must be loaded before the checks run. Equality and
 * hashing follow the packet id, while natural ordering follows the creation time.
 */
package com.pingan.paimkit.module.chat.bean.message;

import android.text.TextUtils;

import com.pingan.core.im.parser.JidManipulator;
import com.pingan.paimkit.common.userdata.PMDataManager;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class BaseChatMessage implements Serializable,
        Comparable<BaseChatMessage>, Cloneable {
    private static final long serialVersionUID = 1L;

    public void setMultIncrementSync(boolean multIncrementSync) {
        isMultIncrementSync = multIncrementSync;
    }

    private boolean isMultIncrementSync;
    /**
     * Content type code from MsgContentType, fixed by the subclass constructor. For example,
     * ChatAppNotice passes CONTENT_TYPE_APP_NOTICE (50); setmContentType can change it later.
     */
    protected int mContentType;

    public BaseChatMessage(int msgContentType) {
        mContentType = msgContentType;
    }

    private String topicId;
    private String topicName;// 订阅号名称
    private String groupType;
    private String subType;

    public String getSubType() {
        return subType;
    }

    public void setSubType(String subType) {
        this.subType = subType;
    }

    /**
     * JSON keys that encode writes and decode reads for the forwarding fields.
     */
    private static final String JSON_MORIGINNAME = "mOriginName";
    private static final String JSON_MORIGINJID = "mOriginJid";
    private static final String JSON_MRETRANSMIT = "mRetransmit";
    protected String mOriginName;
    protected String mOriginJid;
    public boolean isH5Message = false; // 是否是H5消息
    public boolean isLogUploadMessage = false; // 是否是日志上传消息
    public String schemeJump = ""; // 用于跳转

    public String getUmId() {
        return umId;
    }

    public void setUmId(String umId) {
        this.umId = umId;
    }

    protected String umId;

    /**
     * Fills the core stored fields in one call. msgTo is assigned directly here, so unlike
     * setMsgTo it keeps any private_ prefix in the value passed in.
     */
    public void initValue(int id_str, String packet_id, int msg_proto,
            String from_str, String to_str, long msg_time, int msg_state,
            int isDisplay) {
        _id = id_str;
        msgPacketId = packet_id;
        msgProto = msg_proto;
        msgFrom = from_str;
        msgTo = to_str;
        msgCreateCST = msg_time;
        msgState = msg_state;
        this.isDisplay = isDisplay;
    }

    public int get_Id() {
        return _id;
    }

    public void set_Id(int _id) {
        this._id = _id;
    }

    public String getMsgPacketId() {
        return msgPacketId;
    }

    public void setMsgPacketId(String msgPacketId) {
        this.msgPacketId = msgPacketId;
    }

    public int getMsgProto() {
        return msgProto;
    }

    public void setMsgProto(int msgProto) {
        this.msgProto = msgProto;
    }

    public String getMsgFrom() {
        return msgFrom;
    }

    public void setMsgFrom(String msgFrom) {
        this.msgFrom = msgFrom;
    }

    public String getMsgTo() {
        return msgTo;
    }

    /**
     * Stores the recipient without the private_ marker that getChatSessionJid adds, so
     * private_abc@host is stored as abc@host. A null argument throws NullPointerException from
     * String.replace.
     */
    public void setMsgTo(String msgTo) {

        this.msgTo = replacePrivateFlag(msgTo);
    }

    /**
     * Removes every occurrence of private_, not only a leading one.
     */
    private String replacePrivateFlag(String msgTo) {

        return msgTo.replace("private_", "");

    }

    public String getMsgMemberId() {
        return msgMemberId;
    }

    public boolean isCompressed() {
        return isCompressed;
    }

    public void setCompressed(boolean compressed) {
        this.isCompressed = compressed;
    }

    public void setMsgMemberId(String msgMemberId) {
        this.msgMemberId = msgMemberId;
    }

    public int getMsgContentType() {
        return mContentType;
    }

    public void setmContentType(int mContentType) {
        this.mContentType = mContentType;
    }

    public long getMsgCreateCST() {
        return msgCreateCST;
    }

    public void setMsgCreateCST(long msgCreateCST) {
        this.msgCreateCST = msgCreateCST;
    }

    public int getMsgState() {
        return msgState;
    }

    public void setMsgState(int msgState) {
        this.msgState = msgState;
    }

    public int getIsUpload() {
        return isUpload;
    }

    public void setIsUpload(int isUpload) {
        this.isUpload = isUpload;
    }

    public int getIsDisplay() {
        return isDisplay;
    }

    public void setIsDisplay(int isDisplay) {
        this.isDisplay = isDisplay;
    }

    private String effectHasPlay; // 消息是否播放过特殊效果

    public String getChatMsgType() {
        return chatMsgType;
    }

    public void setChatMsgType(String chatmsgtype) {
        this.chatMsgType = chatmsgtype;
    }

    private String chatMsgType;

    public boolean isoffLineMessage() {
        return offLineMessage;
    }

    public void setoffLineMessage(boolean isoffLineMessage) {
        this.offLineMessage = isoffLineMessage;
    }

    private boolean offLineMessage;

    public String getUser_imageUrl() {
        return user_imageUrl;
    }

    public void setUser_imageUrl(String user_imageUrl) {
        this.user_imageUrl = user_imageUrl;
    }

    public String getUser_membername() {
        return user_membername;
    }

    public void setUser_membername(String user_membername) {
        this.user_membername = user_membername;
    }

    private String user_imageUrl;
    private String user_membername;

    /**
     * Sent messages always report EFFECTS_HAS_PALY ("0"), and that value is written back to the
     * field, so an earlier setEffectHasPlay on a sent message is overwritten on the next read.
     * Received messages return whatever was last set, which may be null.
     */
    public String getEffectHasPlay() {
        effectHasPlay = isSendMessage() ? MsgEffectState.EFFECTS_HAS_PALY
                : effectHasPlay;
        return effectHasPlay;
    }

    public void setEffectHasPlay(String effectHasPlay) {
        this.effectHasPlay = effectHasPlay;
    }

    /**
     * 返回ui上展示的文本信息
     */
    public abstract String getShowContent();

    /**
     * Only PROTO_SEND counts here and only PROTO_RECEIVE below, so a PROTO_VALIDNOTICE (-1)
     * message is neither sent nor received by these checks.
     */
    public boolean isSendMessage() {
        return msgProto == MsgProto.PROTO_SEND;
    }

    public boolean isReceiveMessage() {
        return msgProto == MsgProto.PROTO_RECEIVE;
    }

    public String getFromDevice() {
        return fromDevice;
    }

    /**
     * Case-insensitive match against MESSAGE_RESOURCE_PC. The default empty fromDevice, or null,
     * gives false.
     */
    public boolean isPCMessage() {
        return MsgResource.MESSAGE_RESOURCE_PC.equalsIgnoreCase(getFromDevice());
    }

    public void setFromDevice(String fromDevice) {
        this.fromDevice = fromDevice;
    }

    private String fromDevice = "";

    public interface MsgEffectState {
        String EFFECTS_HAS_PALY = "0"; // 特效已播放
        String EFFECTS_NO_PALY = "1"; // 特效未播放
    }

    /**
     * Values for msgProto, the direction of a message.
     */
    public interface MsgProto {
        int PROTO_VALIDNOTICE = -1;
        int PROTO_SEND = 0;
        int PROTO_RECEIVE = 1;
    }

    /**
     * Values for msgState, the delivery and read progress of a message.
     */
    public interface MsgState {
        int MSG_STATE_FAILED = -1;
        int MSG_STATE_SENDING = 0;
        int MSG_STATE_SEND_SUCCESSFUL = 1;
        int MSG_STATE_READ = 2;
        int MSG_STATE_UNREAD = 3;
        int MSG_STATE_CANCEL = 4; // 已取消
        int MSG_STATE_COMPRESS = 5; // 已压缩
    }

    /**
     * Values for isDisplay.
     */
    public interface MsgDisplay {
        int DISPLAY_NO = -1;
        int DISPLAY_NORMAL = 0;
        int DISPLAY_YES = 1;
    }

    protected int _id;
    private int isDisplay;
    protected String msgPacketId;
    protected String msgMemberId;
    protected int msgProto;
    protected String msgFrom;
    protected String msgTo;
    protected long msgCreateCST;
    protected int msgState;
    protected int isUpload;
    protected boolean isCompressed;
    /**
     * Read time; it stays -1 until setMsgReadCST is called, and getLimitDCInfo reports it as is.
     */
    private long msgReadCST = -1;

    protected String mRetransmit;

    private String redPacketOrderId;

    public String getRedPacketOrderId() {
        return redPacketOrderId;
    }

    public void setRedPacketOrderId(String redPacketOrderId) {
        this.redPacketOrderId = redPacketOrderId;
    }

    public long getMsgReadCST() {
        return msgReadCST;
    }

    public void setMsgReadCST(long msgReadCST) {
        this.msgReadCST = msgReadCST;
    }

    public boolean isMultIncrementSync() {
        return isMultIncrementSync;
    }

    /**
     * Uses only msgPacketId, in step with equals, so messages with the same packet id hash alike
     * whatever their other fields. A null id gives 31 * 1 + 0 = 31.
     */
    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        result = prime * result + ((msgPacketId == null) ? 0 : msgPacketId.hashCode());
        return result;
    }

    /**
     * Two messages are equal when they have the same runtime class and the same packet id, with
     * both ids null also counting as equal. Content, time and state are ignored, so a HashSet
     * keeps one message per class and packet id.
     */
    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (obj == null)
            return false;
        if (getClass() != obj.getClass())
            return false;
        BaseChatMessage other = (BaseChatMessage) obj;
        if (msgPacketId == null) {
            if (other.msgPacketId != null)
                return false;
        } else if (!msgPacketId.equals(other.msgPacketId))
            return false;
        return true;
    }

    /**
     * True when either end's server part is the conference host, so a message matches whichever
     * way it travels.
     */
    public boolean isGroupChat() {
        return isGroupChat(msgTo) || isGroupChat(msgFrom);
    }

    /**
     * Compares the server part of whatever JID is passed with the conference host, so the
     * parameter need not be the recipient.
     */
    public boolean isGroupChat(String msgTo) {
        JidManipulator manipulator = JidManipulator.Factory.create();
        String servername = manipulator.getServerName(msgTo);
        return PMDataManager.getInstance().getConferenceHost().equals(servername);
    }
    
	public boolean isMeetingChat() {
		return isMeetingChat(msgTo) || isMeetingChat(msgFrom);
	}

	public boolean isVideoMeetingChat() {
		return isVideoMeetingChat(msgTo) || isVideoMeetingChat(msgFrom);
	}


    /**
     * Same check as isGroupChat(String), but against the meeting host.
     */
    public boolean isMeetingChat(String msgJid) {
        JidManipulator manipulator = JidManipulator.Factory.create();
        String servername = manipulator.getServerName(msgJid);
        return PMDataManager.getInstance().getMeetingHost().equals(servername);
    }

    /**
     * Single chat means the JID's server is the main IM server name. getChatSessionJid uses this
     * to decide whether to add the private_ prefix.
     */
    public boolean isSingleChat(String msgTo) {
        JidManipulator manipulator = JidManipulator.Factory.create();
        String servername = manipulator.getServerName(msgTo);
        return PMDataManager.getInstance().getServerName().equals(servername);
    }

    /**
     * Same check as isGroupChat(String), but against the video meeting host.
     */
    public boolean isVideoMeetingChat(String msgJid) {
        JidManipulator manipulator = JidManipulator.Factory.create();
        String servername = manipulator.getServerName(msgJid);
        return PMDataManager.getInstance().getVideoMeetingHost()
                .equals(servername);
    }

    /**
     * Takes the peer JID (msgTo when sent, msgFrom otherwise, including PROTO_VALIDNOTICE) and
     * matches its server part against the public space name.
     */
    public boolean isPublicChat() {
        String jid = isSendMessage() ? msgTo : msgFrom;
        JidManipulator manipulator = JidManipulator.Factory.create();
        String servername = manipulator.getServerName(jid);
        return PMDataManager.getInstance().getPublicSpaceName()
                .equals(servername);
    }
    
    /**
     * A public chat whose session username equals the fixed literal "10461".
     */
    public boolean isTodoPublicChat(){
        return isPublicChat() && "10461".equals(getChatSessionUsername());
    }

    /**
     * 获取消息接收或者发送者username
     */
    public String getToUsername() {
        // Peer by direction: sent messages use msgTo, while received and PROTO_VALIDNOTICE
        // messages use msgFrom.
        String jid = isSendMessage() ? msgTo : msgFrom;
        JidManipulator manipulator = JidManipulator.Factory.create();
        return manipulator.getUsername(jid);
    }

    /**
     * 获取消息发送方username
     */
    public String getSendUsername() {
        // Group and meeting messages take the sender from msgMemberId. All others use msgFrom,
        // since both branches of the inner choice yield msgFrom.
        String jid = isGroupChat() || isMeetingChat() ? msgMemberId : isSendMessage() ? msgFrom
                : msgFrom;
        JidManipulator manipulator = JidManipulator.Factory.create();
        return manipulator.getUsername(jid);
    }

    /**
     * 获取会议消息会话的会议ID
     */
    public String getMeetingChatId() {
        // Prefers msgFrom when it is on the meeting host, then msgTo. If neither is on it, the
        // empty string is what reaches getUsername.
        String meetingId = "";
        if (isMeetingChat()) {
            if (isMeetingChat(getMsgFrom()))
                meetingId = getMsgFrom();
            else if (isMeetingChat(getMsgTo()))
                meetingId = getMsgTo();
        }
        JidManipulator manipulator = JidManipulator.Factory.create();
        return manipulator.getUsername(meetingId);
    }

    /**
     * 获取当前消息所在会话的username
     */
    public String getChatSessionUsername() {
        JidManipulator manipulator = JidManipulator.Factory.create();
        return manipulator.getUsername(getChatSessionJid());
    }

    /**
     * The session is the peer: msgFrom for received messages, and msgTo for sent and
     * PROTO_VALIDNOTICE ones, whereas getToUsername uses msgFrom for the latter. A secret single
     * chat gets a private_ prefix, so a private message received from abc@host yields
     * private_abc@host. Its session JID therefore differs from the normal chat with the same user.
     */
    public String getChatSessionJid() {
        String msgJid = isReceiveMessage() ? msgFrom : msgTo;
        if (isSingleChat(msgJid) && isPrivate()) {
            msgJid = "private_" + msgJid;
        }
        return msgJid;
    }

    /**
     * True only when chatMsgType is exactly MESSAGE_TYPE_SECRET ("1"); null, empty or "0" all give
     * false.
     */
    public boolean isPrivate() {
        // flag为1标记为私密聊天，flag为0标记为非私密
        return !TextUtils.isEmpty(chatMsgType)
                && chatMsgType.equals(MsgType.MESSAGE_TYPE_SECRET);
    }

    private boolean timeFlag;

    public void setTimeFlag(Boolean start) {
        timeFlag = start;
    }

    public boolean isTimeFlag() {
        return timeFlag;
    }

    public SourceMessage getSourceMessage() {
        return mSourceMessage;
    }

    public void setSourceMessage(SourceMessage sourceMessage) {
        mSourceMessage = sourceMessage;
    }

    /**
     * Quoted source message. clone gives each copy its own instance of it.
     */
    private SourceMessage mSourceMessage;

    public interface MsgType {

        // 不隐藏
        String MESSAGE_TYPE_NORMAL = "0";
        // 隐藏
        String MESSAGE_TYPE_SECRET = "1";

    }

    /**
     * 消息来源
     */
    public interface MsgResource {
        // 安卓
        String MESSAGE_RESOURCE_MOANDROID = "moandroid";
        // 苹果
        String MESSAGE_RESOURCE_MOIPHONE = "moiphone";
        // 电脑
        String MESSAGE_RESOURCE_PC = "mopc";

    }

    /**
     * Values for mContentType. The codes are not contiguous, and -1 and -2 mark notice and unknown
     * content.
     */
    public interface MsgContentType {
        int CONTENT_TYPE_TEXT = 0;
        int CONTENT_TYPE_IMAGE = 1;
        int CONTENT_TYPE_AUDIO = 2;
        int CONTENT_TYPE_VIDEO = 3;
        int CONTENT_TYPE_LOCATION = 4;
        int CONTENT_TYPE_VCARD = 5;
        int CONTENT_TYPE_TIETU = 6;
        int CONTENT_TYPE_LINK = 7;
        int CONTENT_TYPE_MENU_EVENT = 8;
        int CONTENT_TYPE_HYPERLINK = 9;
        int CONTENT_TYPE_WEBVIEW = 10;
        int CONTENT_TYPE_TEMPLATE = 12;
        int CONTENT_TYPE_SLINK = 13;
        int CONTENT_TYPE_FORWARDSLINK = 14;
        int CONTENT_TYPE_CUSTOM = 25;
        int CONTENT_TYPE_FILE = 30;
        int CONTENT_TYPE_BLEND = 31;
        int CONTENT_TYPE_PUBLIC_NOTICE = 29;
        int CONTENT_TYPE_APP_NOTICE = 50;

        int CONTENT_TYPE_UNKNOW = -2;
        int CONTENT_TYPE_NOTICE = -1;

        int CONTENT_TYPE_THIRD_PART = 19;

        int CONTENT_TYPE_EXTEND = 20;

        int CONTENT_TYPE_VOIP = 21;

        int CONTENT_TYPE_MERGE = 22;

        int CONTENT_TYPE_CUSTOM_HIDE = 24;

        int CONTENT_TYPE_REDPACKET = 35;
        int CONTENT_TYPE_VOTE = 34;
        int CONTENT_TYPE_CALL_LOG = 33;
    }

    /**
     * Serializes only the base extras (forwarding origin name and JID, retransmit, chatMsgType and
     * send error code), and decode reads the same keys back. Subclasses that override this replace
     * it entirely. Returns null if any put throws JSONException.
     */
    public String encode() {
        JSONObject json = new JSONObject();
        try {
            json.put(JSON_MORIGINNAME, getmOriginName());
            json.put(JSON_MORIGINJID, getmOriginJid());
            json.put(JSON_MRETRANSMIT, getmRetransmit());
            json.put("chatMsgType", getChatMsgType());
            json.put("msgSendError", getSendErrorCode());

        } catch (JSONException e) {
            return null;
        }
        return json.toString();
    }

    /**
     * Missing keys become empty strings or 0 through optString and optInt, overwriting earlier
     * values. Text that is not valid JSON is only logged and leaves every field unchanged.
     */
    public void decode(String str) {
        try {
            JSONObject json = new JSONObject(str);
            setmOriginName(json.optString(JSON_MORIGINNAME));
            setmOriginJid(json.optString(JSON_MORIGINJID));
            setmRetransmit(json.optString(JSON_MRETRANSMIT));
            setChatMsgType(json.optString("chatMsgType"));
            setSendErrorCode(json.optInt("msgSendError"));

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public String getmRetransmit() {
        return mRetransmit;
    }

    public void setmRetransmit(String mRetransmit) {
        this.mRetransmit = mRetransmit;
    }

    /**
     * Helpers for subclasses that build their own JSON, so that chatMsgType still travels with it.
     * A put failure is swallowed and the key is left out.
     */
    protected void encodeChatMsgType(JSONObject content) {
        try {
            content.put("chatMsgType", getChatMsgType());
        } catch (JSONException e) {
        }
    }

    protected void decodeChatMsgType(JSONObject content) {
        setChatMsgType(content.optString("chatMsgType"));
    }

    public void setmOriginName(String mOriginName) {
        this.mOriginName = mOriginName;
    }

    public String getmOriginName() {
        return mOriginName;
    }

    public String getmOriginJid() {
        return mOriginJid;
    }

    public void setmOriginJid(String mOriginJid) {
        this.mOriginJid = mOriginJid;
    }

    /**
     * Sorting a list with this comparison puts the oldest first. Messages with the same create
     * time compare as 0 even with different packet ids, so a TreeSet would keep only one of them.
     */
    @Override
    public int compareTo(BaseChatMessage another) {
        // Ascending by create time. Equal times give 0.
        return this.getMsgCreateCST() < another.getMsgCreateCST() ? -1
                : (this.getMsgCreateCST() == another.getMsgCreateCST() ? 0 : 1);
    }

    /**
     * super.clone copies every field shallowly. The source message is then rebuilt field by field,
     * so editing the clone's SourceMessage leaves the original's alone, while the other reference
     * fields stay shared.
     */
    @Override
    public Object clone() throws CloneNotSupportedException {
        BaseChatMessage chatMessage = (BaseChatMessage) super.clone();
        if (mSourceMessage != null) {
            SourceMessage sourceMessage = new SourceMessage();
            sourceMessage.setNickName(mSourceMessage.getNickName());
            sourceMessage.setSourceMsgBody(mSourceMessage.getSourceMsgBody());
            sourceMessage.setSourceMsgContentType(mSourceMessage
                    .getSourceMsgContentType());
            sourceMessage.setSourceMsgFileLoadState(mSourceMessage
                    .getSourceMsgFileLoadState());
            sourceMessage.setSourceMsgFileLocalPath(mSourceMessage
                    .getSourceMsgFileLocalPath());
            sourceMessage.setSourceMsgFrom(mSourceMessage.getSourceMsgFrom());
            sourceMessage.setSourceMsgId(mSourceMessage.getSourceMsgId());
            sourceMessage.setRecallState(mSourceMessage.getRecallState());
            sourceMessage.setFromDevice(mSourceMessage.getFromDevice());
            chatMessage.setSourceMessage(sourceMessage);
        }
        return chatMessage;
    }

    public String getTopicId() {
        return topicId;
    }

    public void setTopicId(String topicId) {
        this.topicId = topicId;
    }

    public String getTopicName() {
        return topicName;
    }

    public void setTopicName(String topicName) {
        this.topicName = topicName;
    }

    public String getGroupType() {
        return groupType;
    }

    public void setGroupType(String groupType) {
        this.groupType = groupType;
    }

    private boolean isMute; // 是否静音

    public boolean isMute() {
        return isMute;
    }

    public void setMute(boolean isMute) {
        this.isMute = isMute;
    }

    private String positionName;

    public String getPositionName() {
        return positionName;
    }

    public void setPositionName(String positionName) {
        this.positionName = positionName;
    }

    // 消息ID与阅读时间的JSON
    public String getLimitDCInfo() {
        // Pairs packet id and read time. For example, packet id m1 that was never marked read
        // gives {"msgId":"m1","readCst":-1}. Returns null if put throws.
        JSONObject json = new JSONObject();
        try {
            json.put("msgId", getMsgPacketId());
            json.put("readCst", getMsgReadCST());

        } catch (JSONException e) {
            return null;
        }
        return json.toString();
    }

    /**
     * Written by encode under msgSendError. It is 0 when never set or when that key is missing
     * from decoded JSON.
     */
    private int sendErrorCode;

    public int getSendErrorCode() {
        return sendErrorCode;
    }

    public void setSendErrorCode(int sendErrorCode) {
        this.sendErrorCode = sendErrorCode;
    }
}
