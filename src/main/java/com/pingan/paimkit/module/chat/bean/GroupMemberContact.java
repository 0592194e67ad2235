/*
 * Holds one member of one group as a contact entry. Identity is the pair of username and groupId:
 * equals and hashCode use only these two fields, so changes to the nick, role or ban state do not
 * affect set or map membership. The member role is stored as a numeric code and exposed as a word,
 * and getNickname returns the member's nick within the group.
 */
package com.pingan.paimkit.module.chat.bean;

import android.text.TextUtils;

import com.pingan.paimkit.common.bean.IContact;

import java.io.Serializable;

public class GroupMemberContact implements IContact, Serializable {

    private static final long serialVersionUID = 1L;
    private String username;
    private String imagePath;
    private String groupId;
    private String memberNick;
    private String memberRemark;
    private String memberRole;
    private String memberStauts;
    private String createTime;
    /**
     * Defaults to 1 and is stored and returned as set, with no mapping.
     */
    private int loacl = 1;
    private String sex;
    /**
     * Not part of equals, hashCode or toString.
     */
    private boolean banned = false;

    public boolean isBanned() {
        return banned;
    }

    public void setBanned(boolean banned) {
        this.banned = banned;
    }

    public String getUserName() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    /**
     * The IContact nickname is the member's nick within the group, the same value getMemberNick
     * returns.
     */
    public String getNickname() {
        return memberNick;
    }

    public String getImagePath() {
        return imagePath;
    }

    public void setImagePath(String imagePath) {
        this.imagePath = imagePath;
    }

    public String getGroupId() {
        return groupId;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    public String getMemberNick() {
        return memberNick;
    }

    public void setMemberNick(String memberNick) {
        this.memberNick = memberNick;
    }

    public String getMemberRemark() {
        return memberRemark;
    }

    public void setMemberRemark(String memberRemark) {
        this.memberRemark = memberRemark;
    }

    public String getMemberRole() {
        // The stored code "10" reads as "owner"; any other code, or null before setMemberRole is
        // called, reads as "member".
        return "10".equals(memberRole) ? "owner" : "member";
    }

    public void setMemberRole(String memberRole) {
        // Only the exact word "owner" maps to "10". Any other input, null included, stores "20",
        // so setMemberRole("admin") later reads as "member".
        if ("owner".equals(memberRole)) {
            this.memberRole = "10";
        } else {
            this.memberRole = "20";
        }
    }

    public String getMemberStauts() {
        return memberStauts;
    }

    public void setMemberStauts(String memberStauts) {
        this.memberStauts = memberStauts;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public int getLoacl() {
        return loacl;
    }

    public void setLoacl(int loacl) {
        this.loacl = loacl;
    }

    public static long getSerialversionuid() {
        return serialVersionUID;
    }

    public String getSex() {
        return sex;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    /**
     * Combines groupId and then username with the usual multiplier 31, with null counting as 0, so
     * objects that equals accepts always share a hash.
     */
    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        result = prime * result + ((groupId == null) ? 0 : groupId.hashCode());
        result = prime * result + ((username == null) ? 0 : username.hashCode());
        return result;
    }

    @Override
    public boolean equals(Object obj) {
        // Any other type, or null, gives false.
        if (obj instanceof GroupMemberContact) {
            GroupMemberContact other = (GroupMemberContact) obj;
            // Both objects need a non-empty username and groupId; if any of the four is empty the
            // result is false, even when an object is compared with itself.
            if (TextUtils.isEmpty(this.username)
                    || TextUtils.isEmpty(this.groupId)
                    || TextUtils.isEmpty(other.username)
                    || TextUtils.isEmpty(other.groupId)) {
                return false;
            }
            // Example: username "u1" in group "g1" equals any other "u1"/"g1" object, whatever
            // their nicks or roles.
            if (this.username.equals(other.username) &&
                    this.groupId.equals(other.groupId)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public String toString() {
        // Prints memberRole as its stored code, "10" or "20", not the word that getMemberRole
        // returns.
        return "GroupMemberContact{" +
                "username='" + username + '\'' +
                ", imagePath='" + imagePath + '\'' +
                ", groupId='" + groupId + '\'' +
                ", memberNick='" + memberNick + '\'' +
                ", memberRemark='" + memberRemark + '\'' +
                ", memberRole='" + memberRole + '\'' +
                ", memberStauts='" + memberStauts + '\'' +
                ", createTime='" + createTime + '\'' +
                ", loacl=" + loacl +
                ", sex='" + sex + '\'' +
                '}';
    }

    /**
     * The same type code 0 as the other contact classes.
     */
    @Override
    public int getType() {
        return 0;
    }


}
