/*
 * Holds one public account as a contact entry, with display data, menus, flags and version data.
 * Identity rests on username alone: equals accepts only objects of exactly this class and treats
 * null and empty usernames as the same, and hashCode maps both to 0 so that the two stay
 * consistent. Some accessor names differ from the fields they touch: isDefaultAttention reads
 * isCancelable, and isCanCancelAttention reads canCancleSubscribe.
 */
package com.pingan.paimkit.module.chat.bean;

import android.text.TextUtils;

import com.pingan.paimkit.common.bean.IContact;

import java.io.Serializable;

/**
 * 公众号的基础信息
 */
public class PublicAccountContact implements IContact, Serializable{

    private static final long serialVersionUID = 1L;
    /**
     * Single-letter change codes for adding, deleting and updating an account.
     */
    public static final String PUBLIC_ACCOUNT_ADD = "A";
    public static final String PUBLIC_ACCOUNT_DEL = "D";
    public static final String PUBLIC_ACCOUNT_UPD = "U";

    private String username;
    private String nickname;
    private String imagePath;
    private String compendium;
    private String heartID;
    private String phonetic;
    private String fullJid;
    private String menus;
    /**
     * hideable and enable are ints kept as given; this class does not interpret their values.
     */
    private int hideable;
    private int enable;
    private String authInfo;
    private String authImgUrl;
    private String verificationType = null;
    /**
     * Default chat kind for public accounts, where GroupContact uses "room".
     */
    private String chatType = "public";
    private int publicAccountType;

    /**
     * 扩展字段
     */
    private String publicExt;
    /**
     * recommendId and maxVersion share names with fields of PublicAccountClassifyBean's entries,
     * but this class does not copy values between them.
     */
    private int recommendId;
    private String maxVersion;
    private boolean isCancelable;
    private boolean canCancleSubscribe;

    /**
     * 公众号扩展字段
     */
    public String getPublicExt() {
        return publicExt;
    }
    public void setPublicExt(String publicExt) {
        this.publicExt = publicExt;
    }

    public int getRecommendId() { return recommendId; }
    public void setRecommendId(int recommendId) { this.recommendId = recommendId; }

    public String getMaxVersion() {
        return maxVersion;
    }
    public void setMaxVersion(String maxVersion) {
        this.maxVersion = maxVersion;
    }

    /**
     * getUsername and getUserName both return username.
     */
    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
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

    public String getCompendium() {
        return compendium;
    }

    public void setCompendium(String compendium) {
        this.compendium = compendium;
    }

    public String getHeartID() {
        return heartID;
    }

    public void setHeartID(String heartID) {
        this.heartID = heartID;
    }

    public String getPhonetic() {
        return phonetic;
    }

    public void setPhonetic(String phonetic) {
        this.phonetic = phonetic;
    }

    public String getFullJid() {
        return fullJid;
    }

    public void setFullJid(String fullJid) {
        this.fullJid = fullJid;
    }

    public String getMenus() {
        return menus;
    }

    public void setMenus(String menus) {
        this.menus = menus;
    }

    public int getHideable() {
        return hideable;
    }

    public void setHideable(int hideable) {
        this.hideable = hideable;
    }

    public int getEnable() {
        return enable;
    }

    public void setEnable(int enable) {
        this.enable = enable;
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

    public String getVerificationType() {
        return verificationType;
    }

    public void setVerificationType(String verificationType) {
        this.verificationType = verificationType;
    }

    public String getChatType() {
        return chatType;
    }

    public void setChatType(String chatType) {
        this.chatType = chatType;
    }

    public static long getSerialversionuid() {
        return serialVersionUID;
    }

    /**
     * Reads the isCancelable field despite the method's name, and setDefaultAttention writes it;
     * this flag is separate from canCancleSubscribe.
     */
    public boolean isDefaultAttention() {
        return isCancelable;
    }

    public void setDefaultAttention(boolean isCancelable) {
        this.isCancelable = isCancelable;
    }

    @Override
    public String toString() {
        // Prints only the base fields up to chatType; the auth data, extension, recommend and
        // version fields are left out.
        String des = "username:" + username
                + " nickname:" + nickname
                + " imagePath:" + imagePath
                + " compendium:" + compendium
                + " heartID:" + heartID
                + " phonetic:" + phonetic
                + " fullJid:" + fullJid
                + " menus:" + menus
                + " hideable:" + hideable
                + " enable:" + enable
                + " chatType:" + chatType;
        return des;
    }

    @Override
    public String getUserName() {
        return username;
    }

    /**
     * Type code 0, as for the group and member contacts.
     */
    @Override
    public int getType() {
        return 0;
    }

    /**
     * Backed by canCancleSubscribe, which starts false.
     */
    public boolean isCanCancelAttention() {
        return canCancleSubscribe;
    }

    public void setCanCancelAttention(boolean canCancleSubscribe) {
        this.canCancleSubscribe = canCancleSubscribe;
    }

    public int getPublicAccountType() {
    	return publicAccountType;
    }

    public void setPublicAccountType(int publicAccountType) {
    	this.publicAccountType = publicAccountType;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (obj == null)
            return false;
        // The classes must match exactly, so a subclass instance never equals a
        // PublicAccountContact.
        if (getClass() != obj.getClass())
            return false;
        PublicAccountContact other = (PublicAccountContact) obj;

        // Null and empty usernames count as the same, so accounts with null and "" are equal,
        // while "a" only equals "a".
        if (TextUtils.isEmpty(username)) {
            if (!TextUtils.isEmpty(other.getUsername())) {
                return false;
            }
        } else if (!username.equals(other.getUsername())) {
            return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        // An empty or null username hashes to 0, as in equals, so equal objects share a hash; a
        // set username gives 31 plus its hashCode.
        result = prime * result + ((TextUtils.isEmpty(username)) ? 0 : username.hashCode());
        return result;
    }
}
