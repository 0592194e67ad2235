/*
 * Holds a contact's profile strings plus two flags. Setters and getters store and return values
 * unchecked and unconverted, except the do-not-disturb switch, which has a raw and a flag getter.
 * getUserName and setUsername differ in case but share one field, as do getOrganizeNameList and
 * setOrgNameList. getType always answers 0, and toString shows only five fields.
 */
package com.pingan.paimkit.module.contact.bean;

import com.pingan.paimkit.common.bean.IContact;

import java.io.Serializable;

/**
 * A friend, or the logged-in user, as the friends_contact table holds them. The do-not-disturb
 * switch is kept as stored ("1" on) and read as a flag; the organisation list is the stored text.
 */
public class FriendsContact implements IContact, Serializable {

    /**
     * Written by setUsername and read by getUserName; the two names differ in the case of one
     * letter.
     */
    private String userName;
    private String nickname;
    private String imagePath;
    private String contactGroup;
    private String remarkName;
    private String subscription;
    private String region;
    private String signContent;
    private String sex;
    private String heartid;
    private String authInfo;
    private String authImgUrl;
    private String source;
    private String email;
    private String mobilePhone;
    private String pinyin;
    private String userType;
    private String authstatus;
    private String loginstate;
    private String employmentNo;
    /**
     * Kept as one string; nothing here splits it into separate names.
     */
    private String orgNameList;
    /**
     * Raw stored text, read both as is and as a flag by the two getters below.
     */
    private String msgDisturbSwitch;
    /**
     * Primitive, so false until set.
     */
    private boolean seniorManager;
    /**
     * Primitive, so false until set.
     */
    private boolean whiteListFlag;

    @Override
    public String getUserName() {
        return userName;
    }

    public void setUsername(String userName) {
        this.userName = userName;
    }

    @Override
    public int getType() {
        // Constant 0 for every FriendsContact, whatever its userType field holds.
        return 0;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getImagePath() {
        return imagePath;
    }

    public void setImagePath(String imagePath) {
        this.imagePath = imagePath;
    }

    public String getContactGroup() {
        return contactGroup;
    }

    public void setContactGroup(String contactGroup) {
        this.contactGroup = contactGroup;
    }

    public String getRemarkName() {
        return remarkName;
    }

    public void setRemarkName(String remarkName) {
        this.remarkName = remarkName;
    }

    public String getSubscription() {
        return subscription;
    }

    public void setSubscription(String subscription) {
        this.subscription = subscription;
    }

    public String getRegion() {
        return region;
    }

    public void setRegion(String region) {
        this.region = region;
    }

    public String getSignContent() {
        return signContent;
    }

    public void setSignContent(String signContent) {
        this.signContent = signContent;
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

    public String getAuthInfo() {
        return authInfo;
    }

    public void setAuthInfo(String authInfo) {
        this.authInfo = authInfo;
    }

    public String getAuthImgUrl() {
        return authImgUrl;
    }

    public void setAuthImgUrl(String authImgUrl) {
        this.authImgUrl = authImgUrl;
    }

    public String getSource() {
        return source;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getMobilePhone() {
        return mobilePhone;
    }

    public void setMobilePhone(String mobilePhone) {
        this.mobilePhone = mobilePhone;
    }

    public String getPinyin() {
        return pinyin;
    }

    public void setPinyin(String pinyin) {
        this.pinyin = pinyin;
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

    public String getLoginstate() {
        return loginstate;
    }

    public void setLoginstate(String loginstate) {
        this.loginstate = loginstate;
    }

    public String getEmploymentNo() {
        return employmentNo;
    }

    public void setEmploymentNo(String employmentNo) {
        this.employmentNo = employmentNo;
    }

    /**
     * Reads orgNameList, the field setOrgNameList writes, despite the different names.
     */
    public String getOrganizeNameList() {
        return orgNameList;
    }

    public void setOrgNameList(String orgNameList) {
        this.orgNameList = orgNameList;
    }

    /**
     * True when the stored switch is "1".
     */
    public boolean getMsgDisturbSwitch() {
        // Compares exactly with "1", so null, "0", "" or " 1" all give false. The constant comes
        // first, so a null switch gives false without a NullPointerException.
        return "1".equals(msgDisturbSwitch);
    }

    /**
     * The switch as stored.
     */
    public String getMsgDisturbSwitchExt() {
        // Returns the raw value, for example null when never set, which the flag getter reports as
        // false.
        return msgDisturbSwitch;
    }

    public void setMsgDisturbSwitch(String msgDisturbSwitch) {
        this.msgDisturbSwitch = msgDisturbSwitch;
    }

    public boolean getSeniorManager() {
        return seniorManager;
    }

    public void setSeniorManager(boolean seniorManager) {
        this.seniorManager = seniorManager;
    }

    public boolean isWhiteListFlag() {
        return whiteListFlag;
    }

    public void setWhiteListFlag(boolean whiteListFlag) {
        this.whiteListFlag = whiteListFlag;
    }

    @Override
    public String toString() {
        // Only user name, nickname, subscription, contact group and remark name appear, so
        // contacts that differ only in other fields print the same.
        return "FriendsContact{userName=" + userName + ", nickname=" + nickname + ", subscription="
                + subscription + ", contactGroup=" + contactGroup + ", remarkName=" + remarkName + '}';
    }
}
