/*
 * Holds one row of a conversation list as public fields set by callers: display data, unread and
 * draft state, meeting status and topping data. The constants name the values for msgType and
 * meetingStatus. compareTo puts topped sessions first and newer ones ahead, so sorting a list of
 * these gives the display order.
 */
package com.pingan.paimkit.common;

public class UiSession implements Comparable<UiSession> {
    public static final int MSG_TYPE_NOTIFICATION = 1;
    public static final int MSG_TYPE_CHAT = 2;
    public static final int MEETING_CANCEL = -1;
    public static final int MEETING_BEFORE = 0;
    public static final int MEETING_ING = 1;
    public static final int MEETING_END = 2;
    public static final int MEETING_KICKED = 3;

    /**
     * The literal is compared first, so a null chatType returns false instead of throwing.
     */
    public boolean isSubscription() {
        return "subscription".equals(chatType);
    }

    /**
     * 头像地址
     */
    public String headUrl;
    /**
     * 头像资源ID，用于自定义头像
     */
    public int headResId;

    public long id;

    public String jid;          //对方的用户ID/会话ID

    /**
     * A display string, kept separate from the numeric unReadTotalCount below.
     */
    public String unreadCount;

    public CharSequence content;

    public String name;

    public String uiTime;

    public String umId;

    public int topTextResId;

    public int backgroundResId;

    /**
     * compareTo never reads this flag and orders by lastToppedTime alone, so sort order follows
     * this flag only if the two agree.
     */
    public boolean topped;//置顶

    /**
     * The recency key for ordering: among sessions with the same lastToppedTime, the larger
     * timestamp sorts first.
     */
    public long timestamp;

    public int type;

    public boolean showUnread;//是否需要显示未读数

    public long lastToppedTime;//置顶时间，0为未置顶

    //加密标志,默认为不加密
    public boolean encrypted;

    public String systemName;

    //系统消息
    public int msgType;

    public int states;//消息状态

    //会话类型
    public String groupType;

    //是否免打扰：默认为false
    public boolean isDisturb = false;

    //当前消息属于chat还是groupchat
    public String chatType;

    public boolean isPrivateLetter;

    //群是否解散，true为解散
    public boolean groupStatus;

    //单个会话未读数
    public int unReadTotalCount;

    //草稿
    public String mDraftContent;

    //会议状态，见MEETING_*常量
    public int meetingStatus;

    //@消息提醒
    public int color;

    //是否包含html标签
    public boolean isHtmlContent;

    public String lastMsg;

    //发送消息状态
    public int sendState;

    //归属者id
    public String ownId;

    //会议开始时间
    public long startTime;

    public boolean isSubscribePublic;


    /**
     * Lists every field for logging; content is a CharSequence and prints through its own
     * toString.
     */
    @Override
    public String toString() {
        return "UiSession{" +
                "headUrl='" + headUrl + '\'' +
                ", headResId=" + headResId +
                ", id=" + id +
                ", jid='" + jid + '\'' +
                ", unreadCount='" + unreadCount + '\'' +
                ", content=" + content +
                ", name='" + name + '\'' +
                ", uiTime='" + uiTime + '\'' +
                ", umId='" + umId + '\'' +
                ", topTextResId=" + topTextResId +
                ", backgroundResId=" + backgroundResId +
                ", topped=" + topped +
                ", timestamp=" + timestamp +
                ", type=" + type +
                ", showUnread=" + showUnread +
                ", lastToppedTime=" + lastToppedTime +
                ", encrypted=" + encrypted +
                ", systemName='" + systemName + '\'' +
                ", msgType=" + msgType +
                ", states=" + states +
                ", groupType='" + groupType + '\'' +
                ", isDisturb=" + isDisturb +
                ", chatType='" + chatType + '\'' +
                ", isPrivateLetter=" + isPrivateLetter +
                ", groupStatus=" + groupStatus +
                ", unReadTotalCount=" + unReadTotalCount +
                ", mDraftContent='" + mDraftContent + '\'' +
                ", meetingStatus=" + meetingStatus +
                ", color=" + color +
                ", isHtmlContent=" + isHtmlContent +
                ", lastMsg='" + lastMsg + '\'' +
                ", sendState=" + sendState +
                ", ownId='" + ownId + '\'' +
                ", startTime=" + startTime +
                ", isSubscribePublic=" + isSubscribePublic +
                '}';
    }

    /**
     * 排序规则1.置顶，2.时间
     *
     * @param another
     * @return
     */
    @Override
    public int compareTo(UiSession another) {
        // A topped session sorts before an untopped one. Equal topped times, including both
        // untopped, sort by newer timestamp first. Two different topped times are settled by the
        // larger of each session's topped time and timestamp, then by the later topped time.
        if (this.lastToppedTime != 0 && another.lastToppedTime == 0) {
            // For ordering, a non-zero lastToppedTime is the only thing that marks a session as
            // topped.
            return -1;
        } else if (this.lastToppedTime == 0 && another.lastToppedTime != 0) {
            return 1;
        } else if (this.lastToppedTime == another.lastToppedTime) {
            if (another.timestamp == this.timestamp) {
                return 0;
            }
            // Example: this.timestamp 200 and another.timestamp 100 give 100 - 200 = -100, so this
            // returns -1 and the newer session comes first.
            return another.timestamp - this.timestamp <= 0 ? -1 : 1;
        } else if (this.lastToppedTime != 0 && another.lastToppedTime != 0) {
            // Example: this was topped at 50 and has timestamp 300; another was topped at 100 and
            // has timestamp 120. thisMax is 300 and anotherMax is 120, so this sorts first despite
            // its earlier topping.
            long thisMax = Math.max(this.lastToppedTime, this.timestamp);
            long anotherMax = Math.max(another.lastToppedTime, another.timestamp);
            if (thisMax != anotherMax) {
                return thisMax > anotherMax ? -1 : 1;
            }
            // When both maxima are equal, the later topping wins. This line never returns 0,
            // because this branch is reached only when the two topped times differ.
            return this.lastToppedTime > another.lastToppedTime ? -1 : 1;
        }
        return -1;
    }

    private boolean isTopper(UiSession now, UiSession before) {
        long[] longs = new long[4];
        longs[0] = now.lastToppedTime;
        longs[1] = now.timestamp;
        longs[2] = before.lastToppedTime;
        longs[3] = before.timestamp;
        long max = 0l;
        for (long _long : longs) {
            if (_long > max) {
                max = _long;
            }
        }
        return max == now.lastToppedTime || max == now.timestamp;
    }
}
