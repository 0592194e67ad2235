/*
 * Holds one group chat's data as a contact entry and gives groups a sort order for lists. Several
 * settings are stored as string or int codes but exposed as booleans, each with its own mapping. A
 * second set of setters writes the raw codes directly, so both forms must use the same codes.
 * getUserName reports the group id as the contact name. compareTo orders groups by sortKey and
 * then by nickname, using a char-by-char rule in which, when PinyinUtil treats both chars as
 * letters, the lowercase form of a letter comes before its uppercase form.
 */
package com.pingan.paimkit.module.chat.bean;

import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.pingan.paimkit.common.bean.IContact;
import com.pingan.paimkit.common.util.PinyinUtil;

import java.io.Serializable;

public class GroupContact implements IContact, Serializable, Comparable<GroupContact> {

    private static final long serialVersionUID = 1L;

    /**
     * Category code for the default group kind; it is the same "0" that groupType starts with.
     */
    public static final String DEFAULT_CATEGORY_GROUP = "0";
    public static final String LIMIT_GROUP = "5";
    private String groupId;
    private String nickname;
    private String imagePath;
    private String password;
    private String groupType = "0";
    private int local = 1;
    private int maxNumber;
    private int currentNumber;
    private String namestatus = "0";
    private String msgswitch = "1";
    private String addressBook = "1";
    private String version;
    /**
     * Default chat kind for groups; PublicAccountContact starts with "public" instead.
     */
    private String chatType = "room";
    private long id;
    private int headImageResId;
    private int deleteTextResId;
    private String catalog;
    private boolean showCategory;
    private String groupChatId;
    private String ownerId;
    private boolean encrypted;
    private String isLimittime;

    /**
     * compareTo orders this group by sortKey and nickname only when both are non-empty; otherwise
     * the group sorts first.
     */
    private String sortKey;
    /**
     * Only stored through setPinYin; getPinYinNickName computes its value afresh instead of
     * reading this field.
     */
    private String pinYin;

    public String getSortKey() {
        return sortKey;
    }

    public void setSortKey(String sortKey) {
        this.sortKey = sortKey;
    }

    public String getPinYin() {
        return pinYin;
    }

    public void setPinYin(String pinYin) {
        this.pinYin = pinYin;
    }

    public String getGroupId() {
        return groupId;
    }

    /**
     * The parameter is the group id; getUserName returns the same value.
     */
    public void setGroupId(String username) {
        this.groupId = username;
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

    public String getGroupType() {
        return groupType;
    }

    public void setGroupType(String groupType) {
        this.groupType = groupType;
    }

    public boolean getLocal() {
        // Only -1 counts as not local, so the default 1 and any raw value set through
        // setLocal(int), such as 0 or 2, return true.
        return local != -1;
    }

    public void setLocal(boolean local) {
        this.local = local ? 1 : -1;
    }

    public int getMaxNumber() {
        return maxNumber;
    }

    public void setMaxNumber(int maxNumber) {
        this.maxNumber = maxNumber;
    }

    public int getCurrentNumber() {
        return currentNumber;
    }

    public void setCurrentNumber(int currentNumber) {
        this.currentNumber = currentNumber;
    }

    public boolean getNamestatus() {
        // Any code other than "0" reads as true, including null from setNamestatus(String), so "2"
        // also counts as on.
        return !"0".equals(namestatus);
    }

    public void setNamestatus(boolean namestatus) {
        this.namestatus = namestatus ? "1" : "0";
    }

    public boolean getMsgswitch() {
        // Only the exact code "1" reads as true; null or any other string reads as false, the
        // reverse default of getNamestatus.
        return "1".equals(msgswitch);
    }

    public void setMsgswitch(boolean msgswitch) {
        this.msgswitch = msgswitch ? "1" : "0";
    }

    public boolean getAddressBook() {
        // Inverted mapping: "0" means true and the default "1" means false, so
        // setAddressBook(true) stores "0"; null reads as false.
        return "0".equals(addressBook);
    }

    public void setAddressBook(boolean addressBook) {
        this.addressBook = addressBook ? "0" : "1";
    }

    public static long getSerialversionuid() {
        return serialVersionUID;
    }

    public String getChatType() {
        return chatType;
    }

    public void setChatType(String chatType) {
        this.chatType = chatType;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    /**
     * For IContact the contact identity is the group id, not the nickname.
     */
    @Override
    public String getUserName() {
        return groupId;
    }

    /**
     * The type code is 0 here, as in GroupMemberContact and PublicAccountContact, so it does not
     * tell these contact kinds apart.
     */
    @Override
    public int getType() {
        return 0;
    }


    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public static long getSerialVersionUID() {
        return serialVersionUID;
    }

    /**
     * Raw setters for the stored codes, bypassing the boolean mapping; values written here are
     * read back through the boolean getters above.
     */
    public void setLocal(int local) {
        this.local = local;
    }

    public void setNamestatus(String namestatus) {
        this.namestatus = namestatus;
    }

    public void setMsgswitch(String msgswitch) {
        this.msgswitch = msgswitch;
    }

    public void setAddressBook(String addressBook) {
        this.addressBook = addressBook;
    }


    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public int getHeadImageResId() {
        return headImageResId;
    }

    public void setHeadImageResId(int headImageResId) {
        this.headImageResId = headImageResId;
    }

    public int getDeleteTextResId() {
        return deleteTextResId;
    }

    public void setDeleteTextResId(int deleteTextResId) {
        this.deleteTextResId = deleteTextResId;
    }

    public boolean isShowCategory() {
        return showCategory;
    }

    public void setShowCategory(boolean showCategory) {
        this.showCategory = showCategory;
    }

    public String getGroupChatId() {
        return groupChatId;
    }

    public void setGroupChatId(String groupChatId) {
        this.groupChatId = groupChatId;
    }

    public String getOwnerId() {
        return ownerId;
    }

    public void setOwnerId(String ownerId) {
        this.ownerId = ownerId;
    }

    public boolean isEncrypted() {
        return encrypted;
    }

    public void setEncrypted(boolean encrypted) {
        this.encrypted = encrypted;
    }

    public String getIsLimittime() {
        return isLimittime;
    }

    public void setIsLimittime(String isLimittime) {
        this.isLimittime = isLimittime;
    }

    /**
     * Uses sortKey first and nickname only when the sortKeys are equal. An object whose sortKey or
     * nickname is empty sorts before any object that has both, and equal to another such object.
     */
    @Override
    public int compareTo(@NonNull GroupContact another) {

        // TextUtils.isEmpty treats null as empty, so another is usable only when both its sortKey
        // and its nickname are set.
        boolean anotherValid = !TextUtils.isEmpty(another.getSortKey()) && !TextUtils.isEmpty(another.getNickname());
        // Example: sortKeys "b" and "a" give "b".compareTo("a") = 1; with equal sortKeys,
        // nicknames "ab" and "aB" go to the char rule, which returns -1.
        if (!TextUtils.isEmpty(sortKey) && !TextUtils.isEmpty(nickname)) {
            if (!anotherValid) {
                return 1;
            }
            // another has a sortKey here, so String.compareTo never gets null.
            return sortKey.equals(another.getSortKey()) ? compareTo(nickname, (another.getNickname()))
                    : sortKey.compareTo(another.getSortKey());
        }

        return anotherValid ? -1 : 0;
    }


    /**
     * Compares the two names char by char. A name that is empty or null sorts before any other
     * name, and identical names return 0.
     */
    private int compareTo(String source, String another) {

        // When called from the public compareTo, both names are already non-empty, so only the
        // loop and the length check run.
        if (!TextUtils.isEmpty(source)) {

            if (!TextUtils.isEmpty(another)) {
                int minLen = Math.min(source.length(), another.length());

                for (int i = 0; i < minLen; i++) {
                    char source1_char = source.charAt(i);
                    char source2_char = another.charAt(i);

                    // Only the first differing char decides; equal leading chars are skipped.
                    if (source1_char != source2_char) {
                        if (PinyinUtil.isLetter(source1_char) && PinyinUtil.isLetter(source2_char)) {
                            // A gap of 32 is the ASCII distance between a letter's upper and lower
                            // case. The higher char, the lowercase one, comes first, so 'b'(98)
                            // against 'B'(66) returns -1. Two different letters fall through to
                            // the plain char comparison below.
                            if (Math.abs(source1_char - source2_char) == 32) {
                                return source1_char >= source2_char ? -1 : 1;
                            }
                        } else if (PinyinUtil.isNumber(source1_char) && source2_char < '0') {
                            return -1;
                        } else if (PinyinUtil.isNumber(source2_char) && source1_char < '0') {
                            return 1;
                        }
                        // Otherwise the char codes decide, so 'a'(97) against 'c'(99) returns -1.
                        return source1_char >= source2_char ? 1 : -1;
                    }

                }

                // When one name is a prefix of the other, the shorter one comes first. Identical
                // names give 0.
                return source.length() == another.length() ? 0 : (source.length() > another.length() ? 1 : -1);
            } else {
                // A non-empty name sorts after an empty or null one.
                return 1;
            }
        }

        return -1;
    }

    @Override
    public String toString() {
        // Prints most fields, with local, namestatus, msgswitch and addressBook as their stored
        // codes rather than their boolean forms; sortKey and catalog are not printed.
        return "GroupContact{" +
                "groupId='" + groupId + '\'' +
                ", nickname='" + nickname + '\'' +
                ", imagePath='" + imagePath + '\'' +
                ", password='" + password + '\'' +
                ", groupType='" + groupType + '\'' +
                ", local=" + local +
                ", maxNumber=" + maxNumber +
                ", currentNumber=" + currentNumber +
                ", namestatus='" + namestatus + '\'' +
                ", msgswitch='" + msgswitch + '\'' +
                ", addressBook='" + addressBook + '\'' +
                ", version='" + version + '\'' +
                ", chatType='" + chatType + '\'' +
                ", id=" + id +
                ", headImageResId=" + headImageResId +
                ", deleteTextResId=" + deleteTextResId +
                ", showCategory=" + showCategory +
                ", groupChatId='" + groupChatId + '\'' +
                ", ownerId='" + ownerId + '\'' +
                ", encrypted=" + encrypted +
                ", isLimittime='" + isLimittime + '\'' +
                ", pinYin='" + pinYin + '\'' +
                '}';
    }

    public String getCatalog() {
        return catalog;
    }

    public void setCatalog(String catalog) {
        this.catalog = catalog;
    }

    //-----------获取昵称的拼音---------------------//
    public String getPinYinNickName() {
        // Converted from the current nickname through PinyinUtil on each call; the result is not
        // stored in pinYin.
        return PinyinUtil.change2Pinyin(nickname);
    }
}
