/*
 * Holds one entry of the conversation list: its peer or group id, last message and its time,
 * unread count, draft, display name and avatar, pin time and notification switch, all set and read
 * through plain accessors. Identity rests on mUsername alone in equals and hashCode. Ordering in
 * compareTo rests on stickTime and then mLastMsgTime, so sorting and set or map lookups use
 * different fields. isAt searches the jid list held in mPrivateLetterJid for the caller's id or
 * for the entry "all".
 */
package com.pingan.paimkit.module.conversation.bean;

import android.text.TextUtils;

import java.util.regex.Pattern;

import com.pingan.paimkit.module.chat.bean.message.BaseChatMessage;

public class ChatConversation implements Comparable<ChatConversation> {
    private String groupType; //群类型

    //会话使用--------------------------------------
    private String mUsername; //会话对象的id

    private String mLastPacketId; //最后一条message的id

    /**
     * Starts as an empty string rather than null, so isAt returns false until a list is set; a
     * null passed to the setter is also treated as empty there.
     */
    private String mPrivateLetterJid = "";//!!!是多人的jids，不单指私信jid，但是字段是这个名字//私信jid：当是私信的时候，发送给服务器的真正JID

    private boolean isPrivateLetter; //是否是私信

    private String mConversationType; //会话类型

    private int mUnreadCount; //未读数量

    private String mNickname; //展示用昵称，1v1为对方昵称，群组为群名称

    private String mUserHeadImg; //展示用头像

    private String mLastMessage; //最后一条消息的展示内容

    private long mLastMsgTime; //最后一条消息的时间，用来排序使用

    private String mDraftContent; //草稿

    /**
     * isStick and stickTime are set separately, and compareTo reads only stickTime, so in ordering
     * a conversation counts as pinned whenever stickTime is nonzero, whatever isStick holds.
     */
    private boolean isStick; //是否置顶

    private long stickTime;  //置顶时间

    //设置是否接收新消息， true接收    false不接收
    private boolean newMsgNotify = true;

    //群成员在群里的群昵称，AT相关
    private String memberNickname = "";

    /**
     * The full last message object; getBeanFromCursor in ConversationColumns derives mLastMsgTime
     * and mLastMessage from it when it is present.
     */
    private BaseChatMessage mCmessage;

    /**
     * removeFlag, meetingStatus and ownId take no part in equals, hashCode, compareTo or toString.
     */
    private int removeFlag; //逻辑删除标示

    private int meetingStatus; // 会议状态
    private String ownId; //会议发起人桌号


    public String getmUsername() {
        return mUsername;
    }

    public void setmUsername(String username) {
        this.mUsername = username;
    }

    public String getmLastPacketId() {
        return mLastPacketId;
    }

    public void setmLastPacketId(String lastPacketId) {
        this.mLastPacketId = lastPacketId;
    }

    public String getmPrivateLetterJid() {
        return mPrivateLetterJid;
    }

    public void setmPrivateLetterJid(String privateLetterJid) {
        this.mPrivateLetterJid = privateLetterJid;
    }

    public String getmConversationType() {
        return mConversationType;
    }

    public void setmConversationType(String conversationType) {
        this.mConversationType = conversationType;
    }

    public int getmUnreadCount() {
        return mUnreadCount;
    }

    public void setmUnreadCount(int unreadCount) {
        this.mUnreadCount = unreadCount;
    }

    public String getmNickname() {
        return mNickname;
    }

    public void setmNickname(String nickname) {
        this.mNickname = nickname;
    }

    public String getmUserHeadImg() {
        return mUserHeadImg;
    }

    public void setmUserHeadImg(String userHeadImg) {
        this.mUserHeadImg = userHeadImg;
    }

    public boolean isPrivateLetter() {
        return isPrivateLetter;
    }

    public void setPrivateLetter(boolean isPrivateLetter) {
        this.isPrivateLetter = isPrivateLetter;
    }

    public String getmDraftContent() {
        return mDraftContent;
    }

    public void setmDraftContent(String draftContent) {
        this.mDraftContent = draftContent;
    }

    public String getmLastMessage() {
        return mLastMessage;
    }

    public void setmLastMessage(String mLastMessage) {
        this.mLastMessage = mLastMessage;
    }

    public boolean isStick() {
        return isStick;
    }

    public void setStick(boolean isStick) {
        this.isStick = isStick;
    }

    public long getmLastMsgTime() {
        return mLastMsgTime;
    }

    public void setmLastMsgTime(long mLastMsgTime) {
        this.mLastMsgTime = mLastMsgTime;
    }

    public long getStickTime() {
        return stickTime;
    }

    public void setStickTime(long stickTime) {
        this.stickTime = stickTime;
    }

    public BaseChatMessage getmCmessage() {
        return mCmessage;
    }

    public void setmCmessage(BaseChatMessage cmessage) {
        this.mCmessage = cmessage;
    }

    public boolean isNewMsgNotify() {
        return newMsgNotify;
    }

    public void setNewMsgNotify(boolean newMsgNotify) {
        this.newMsgNotify = newMsgNotify;
    }

    public String getMemberNickname() {
        return memberNickname;
    }

    public void setMemberNickname(String memberNickname) {
        this.memberNickname = memberNickname;
    }

    public void setGroupType(String groupType) {
        this.groupType = groupType;
    }

    public String getGroupType() {
        return this.groupType;
    }

    public int getMeetingStatus() {
        return meetingStatus;
    }

    public void setMeetingStatus(int meetingStatus) {
        this.meetingStatus = meetingStatus;
    }

    public String getOwnId() {
        return ownId;
    }

    public void setOwnId(String ownId) {
        this.ownId = ownId;
    }

    public int getRemoveFlag() {
        return removeFlag;
    }

    public void setRemoveFlag(int removeFlag) {
        this.removeFlag = removeFlag;
    }

    /**
     * Pinned entries (nonzero stickTime) compare greater than unpinned ones. Two pinned entries
     * compare by stickTime descending: with this=500 and other=300 the result is Long.compare(300,
     * 500) = -1, so the later pin sorts first. Two unpinned entries compare by mLastMsgTime
     * descending in the same way. The result can be 0 for two different usernames, which equals
     * treats as unequal.
     */
    public int compareTo(ChatConversation mChatConversation) {
        int result = -1;
        if (this.stickTime != 0 && mChatConversation.stickTime != 0)
            result = Long.compare(mChatConversation.stickTime, this.stickTime);
        else if (this.stickTime != 0 && mChatConversation.stickTime == 0)
            result = 1;
        else if (this.stickTime == 0 && mChatConversation.stickTime != 0)
            result = -1;
        else if (this.stickTime == mChatConversation.stickTime) {
            result = Long.compare(mChatConversation.mLastMsgTime, this.mLastMsgTime);
        }
        return result;
    }

    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        result = prime * result + ((mUsername == null) ? 0 : mUsername.hashCode());
        return result;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (obj == null)
            return false;
        if (getClass() != obj.getClass())
            return false;
        ChatConversation other = (ChatConversation) obj;
        if (mUsername == null) {
            if (other.mUsername != null)
                return false;
        } else if (!mUsername.equals(other.mUsername))
            return false;
        return true;
    }

    @Override
    public String toString() {
        return "ChatConversation{" +
                "groupType='" + groupType + '\'' +
                ", mUsername='" + mUsername + '\'' +
                ", mLastPacketId='" + mLastPacketId + '\'' +
                ", mPrivateLetterJid='" + mPrivateLetterJid + '\'' +
                ", isPrivateLetter=" + isPrivateLetter +
                ", mConversationType='" + mConversationType + '\'' +
                ", mUnreadCount=" + mUnreadCount +
                ", mNickname='" + mNickname + '\'' +
                ", mUserHeadImg='" + mUserHeadImg + '\'' +
                ", mLastMessage='" + mLastMessage + '\'' +
                ", mLastMsgTime=" + mLastMsgTime +
                ", mDraftContent='" + mDraftContent + '\'' +
                ", isStick=" + isStick +
                ", stickTime=" + stickTime +
                ", newMsgNotify=" + newMsgNotify +
                ", memberNickname='" + memberNickname + '\'' +
                ", mCmessage=" + mCmessage +
                '}';
    }

    /**
     * 会话列表消息是否包含@自己的消息
     * 两种情况  一种是@All   一种是@peopleA，peopleB，这样不同的人
     */
    public boolean isAt(String msgTo) {
        // An empty or null list means no mention is stored, so the method returns false without
        // searching.
        if (!TextUtils.isEmpty(mPrivateLetterJid)) {
            // Whole-entry search on the stored jid list. Only an entry equal to msgTo or to "all"
            // matches, not one that merely contains it. A null msgTo throws.
            if (containsEntry(mPrivateLetterJid, msgTo) || containsEntry(mPrivateLetterJid, "all")) {//or @all
                return true;
            } else {
                return false;
            }
        } else {
            return false;
        }
    }

    /**
     * The lookarounds require that the match is neither preceded nor followed by a letter, digit,
     * underscore, dot or hyphen, so separators such as commas or spaces delimit entries, and
     * Pattern.quote makes every character in id literal. Example: in "a,b.c,all" the id "b" fails
     * because "." follows it, while "b.c" and "all" match. A new Pattern is compiled on every
     * call.
     */
    private static boolean containsEntry(String jids, String id) {
        return Pattern.compile("(?<![\\w.-])" + Pattern.quote(id) + "(?![\\w.-])").matcher(jids).find();
    }

}
