/*
 * One entry in a contact-selection list, carrying an id, jid, avatar fields, display and grouping
 * text, an optional FriendsContact and a few type and error fields. Items sort by sortKey and then
 * by display. Equality rests only on the user name of fc, and hashCode follows the same rule
 * whenever that name exists.
 */
package com.pingan.paimkit.module.contact.bean;

import java.io.Serializable;

/**
 * Serializable so a selection can be passed along whole, with the fixed serialVersionUID below.
 */
public class UiSelectContactData implements Comparable<UiSelectContactData>, Serializable {

    private static final long serialVersionUID = 4267723872958358687L;

    public long id;

    public String jid;

    public int headImageResId;
    public String headImageUrl;

    public FriendsContact fc;
    public String display;

    public String pinyin = null;
    public String category = null;

    public boolean showCategory;
    public String sortKey;

    public int Type;

    public static final String SRARCH_CARD_TYPE = "search_card_type";
    public int checkType;
    public String error;

    @Override
    public int compareTo(UiSelectContactData another) {
        // sortKey and display must be non-null on both sides, because compareTo is called on them
        // directly. Example: sortKey "A" against "B" gives a negative result whatever the display
        // names are.
        int r = sortKey.compareTo(another.sortKey);
        if (r == 0) {
            // Only on a sortKey tie does display decide, so "Li" sorts before "Wang" inside the
            // same group.
            r = display.compareTo(another.display);
        }
        return r;
    }

    @Override
    public boolean equals(Object o) {
        UiSelectContactData saveddata = (UiSelectContactData) o;
        // An item with no fc, or whose fc has no user name, is unequal to every item, including
        // itself.
        if (fc == null || saveddata.fc == null || fc.getUserName() == null || saveddata.fc.getUserName() == null) {
            return false;
        }
        return fc.getUserName().equals(saveddata.fc.getUserName());
    }

    @Override
    public int hashCode() {
        // Uses fc's user name when present, matching equals; otherwise mixes id and the listed fields.
        // Changing any of them while the item sits in a hash-based collection changes its hash.
        if (fc != null && fc.getUserName() != null) {
            return fc.getUserName().hashCode();
        }
        // Folds the 64-bit id into 32 bits by XOR-ing its upper and lower halves.
        int result = (int) (id ^ (id >>> 32));
        result = 31 * result + (jid != null ? jid.hashCode() : 0);
        result = 31 * result + headImageResId;
        result = 31 * result + (headImageUrl != null ? headImageUrl.hashCode() : 0);
        result = 31 * result + (fc != null ? fc.hashCode() : 0);
        result = 31 * result + (display != null ? display.hashCode() : 0);
        result = 31 * result + (pinyin != null ? pinyin.hashCode() : 0);
        result = 31 * result + (category != null ? category.hashCode() : 0);
        result = 31 * result + (showCategory ? 1 : 0);
        result = 31 * result + (sortKey != null ? sortKey.hashCode() : 0);
        return result;
    }

    @Override
    public String toString() {
        return "UiSelectContactData{" +
                "id=" + id +
                ", jid='" + jid + '\'' +
                ", headImageResId=" + headImageResId +
                ", headImageUrl='" + headImageUrl + '\'' +
                ", fc=" + fc +
                ", display='" + display + '\'' +
                ", pinyin='" + pinyin + '\'' +
                ", category='" + category + '\'' +
                ", showCategory=" + showCategory +
                ", sortKey='" + sortKey + '\'' +
                ", Type=" + Type +
                ", checkType=" + checkType +
                ", error='" + error + '\'' +
                '}';
    }
}
