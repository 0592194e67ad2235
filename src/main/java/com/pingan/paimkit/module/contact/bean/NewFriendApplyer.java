/*
 * Plain mutable holder for one friend applicant's profile and the state of their request, filled
 * and read field by field through its getter and setter pairs. Every field is a String, including
 * the states, the version and the apply time. Each field starts as null and keeps whatever value
 * it is given, with no checks or conversion.
 */
package com.pingan.paimkit.module.contact.bean;

/**
 * Someone who asked to be a friend (new_friends_contact); createCST is the apply time.
 */
public class NewFriendApplyer {

    private String userName;
    private String nickName;
    private String headIcon;
    /**
     * The apply state is kept as text, like readState, so callers must compare it with string
     * equality rather than as a number.
     */
    private String applyState;
    private String readState;
    /**
     * The apply time is held as a String, so any ordering by it depends on how the caller
     * formatted the value.
     */
    private String createCST;
    private String sex;
    private String heartid;
    private String signature;
    private String region;
    private String source;
    private String group;
    /**
     * The accessors repeat this exact spelling, as getRosterstatuts and setRosterstatuts, so
     * callers must use those names.
     */
    private String rosterstatuts;
    /**
     * The version is a String like every other field here, so comparing two versions is a text
     * comparison unless the caller converts it first.
     */
    private String version;
    private String userType;
    private String authstatus;

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getHeadIcon() {
        return headIcon;
    }

    public void setHeadIcon(String headIcon) {
        this.headIcon = headIcon;
    }

    public String getApplyState() {
        return applyState;
    }

    public void setApplyState(String applyState) {
        this.applyState = applyState;
    }

    public String getReadState() {
        return readState;
    }

    public void setReadState(String readState) {
        this.readState = readState;
    }

    public String getCreateCST() {
        return createCST;
    }

    public void setCreateCST(String createCST) {
        this.createCST = createCST;
    }

    public String getSex() {
        return sex;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public String getHeartid() {
        return heartid;
    }

    public void setHeartid(String heartid) {
        this.heartid = heartid;
    }

    public String getSignature() {
        return signature;
    }

    public void setSignature(String signature) {
        this.signature = signature;
    }

    public String getRegion() {
        return region;
    }

    public void setRegion(String region) {
        this.region = region;
    }

    public String getSource() {
        return source;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public String getGroup() {
        return group;
    }

    public void setGroup(String group) {
        this.group = group;
    }

    public String getRosterstatuts() {
        return rosterstatuts;
    }

    public void setRosterstatuts(String rosterstatuts) {
        this.rosterstatuts = rosterstatuts;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public String getUserType() {
        return userType;
    }

    public void setUserType(String userType) {
        this.userType = userType;
    }

    public String getAuthstatus() {
        return authstatus;
    }

    public void setAuthstatus(String authstatus) {
        this.authstatus = authstatus;
    }
}
