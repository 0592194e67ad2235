/*
 * Holds the details of a meeting notice on top of ChatMessageNotice: its status, name, end time,
 * the accounts that created or left it, host and secretary, meeting number, connection values,
 * display text, sub-message count and member list. Each value is a plain field with a getter and
 * setter and no checking. The class overrides neither encode nor decode, so nothing in it writes
 * these fields to JSON. Status, size and isself are strings, so compare them with equals rather
 * than ==.
 */
package com.pingan.paimkit.module.chat.bean.message;

public class ChatMessageMeetingNotice extends ChatMessageNotice {

    /**
     * 会议状态 0-未开始 1-进行中 2-已结束 -1- 已取消
     */
    public static final String MEETING_BEFORE = "0";
    /**
     * Status values are strings, so a status of "1" matches MEETING_ING only through equals; a
     * string outside these four is still stored unchanged.
     */
    public static final String MEETING_ING = "1";
    public static final String MEETING_END = "2";
    public static final String MEETING_CANCEL = "-1";

    /**
     * 会议状态
     */
    private String meetingStatus;

    /**
     * 会议主题
     */
    private String meetingname;

    /**
     * 会议结束时间
     */
    private String endMeetingtime;

    /**
     * 创建会议jid
     */
    private String createjid;

    /**
     * 离开会议jid
     */
    private String leavejid;

    /**
     * 是否传递
     */
    private boolean needNotify;

    /**
     * 会议主持人
     */
    private String moderatorJID;

    /**
     * 会议秘书
     */
    private String secretaryJID;

    /**
     * 会议号
     */
    private String meetingNumber;
    /**
     * 于信Ip
     */
    private String xiaoyuIp;
    /**
     * 于信服务token
     */
    private String token;
    /**
     * 企业外部ID
     */
    private String enterpriseId;
    /**
     * 是否主持人自己
     */
    private String isself;

    /**
     * 消息框显示内容
     */
    private String alert;

    /**
     * 子消息条数
     */
    private String size;

    /**
     * 与会人的JID集合，逗号分隔
     */
    private String members;

    public String getMeetingStatus() {
        return meetingStatus;
    }

    public void setMeetingStatus(String meetingStatus) {
        // The value is stored as given; null or anything other than the four constants is not
        // rejected.
        this.meetingStatus = meetingStatus;
    }

    public String getMeetingname() {
        return meetingname;
    }

    public void setMeetingname(String meetingname) {
        this.meetingname = meetingname;
    }

    public String getEndMeetingtime() {
        return endMeetingtime;
    }

    public void setEndMeetingtime(String endMeetingtime) {
        // The end time is kept as an opaque string; nothing here parses or checks its format.
        this.endMeetingtime = endMeetingtime;
    }

    public String getCreatejid() {
        return createjid;
    }

    public void setCreatejid(String createjid) {
        this.createjid = createjid;
    }

    public String getLeavejid() {
        return leavejid;
    }

    public void setLeavejid(String leavejid) {
        this.leavejid = leavejid;
    }

    public boolean isNeedNotify() {
        return needNotify;
    }

    public void setNeedNotify(boolean needNotify) {
        // needNotify is false until this setter is called.
        this.needNotify = needNotify;
    }

    public String getModeratorJID() {
        return moderatorJID;
    }

    public void setModeratorJID(String moderatorJID) {
        this.moderatorJID = moderatorJID;
    }

    public String getSecretaryJID() {
        return secretaryJID;
    }

    public void setSecretaryJID(String secretaryJID) {
        this.secretaryJID = secretaryJID;
    }

    public String getMeetingNumber() {
        return meetingNumber;
    }

    public void setMeetingNumber(String meetingNumber) {
        // The meeting number is kept as a string, so any leading zeros in it survive.
        this.meetingNumber = meetingNumber;
    }

    public String getXiaoyuIp() {
        return xiaoyuIp;
    }

    public void setXiaoyuIp(String xiaoyuIp) {
        this.xiaoyuIp = xiaoyuIp;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        // The token is stored as is and is not hidden in any way by this class.
        this.token = token;
    }

    public String getEnterpriseId() {
        return enterpriseId;
    }

    public void setEnterpriseId(String enterpriseId) {
        this.enterpriseId = enterpriseId;
    }

    public String getIsself() {
        return isself;
    }

    public void setIsself(String isself) {
        // isself is a string rather than a boolean, so callers must compare its text themselves.
        this.isself = isself;
    }

    public String getAlert() {
        return alert;
    }

    public void setAlert(String alert) {
        this.alert = alert;
    }

    public String getSize() {
        return size;
    }

    public void setSize(String size) {
        // The count is a string; callers must parse it to use it as a number, and a non-numeric
        // value is stored without complaint.
        this.size = size;
    }

    public String getMembers() {
        return members;
    }

    public void setMembers(String members) {
        // The whole list is stored as one string; splitting it on commas is left to callers.
        this.members = members;
    }
}
