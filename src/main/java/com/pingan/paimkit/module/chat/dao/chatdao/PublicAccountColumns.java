/*
 * Describes the publicaccount_contact table: its column names, their storage types, its content
 * URI, and the conversion between a cursor row and a PublicAccountContact. getBeanFromCursor and
 * getContentValues cover the same fourteen columns and store boolean fields as 1 or 0, so a bean
 * that is read and written back keeps every column's value.
 */
package com.pingan.paimkit.module.chat.dao.chatdao;

import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.support.v4.util.ArrayMap;

import com.pingan.paimkit.core.dbkit.DBProperty;
import com.pingan.paimkit.core.dbkit.DatabaseColumns;
import com.pingan.paimkit.module.chat.bean.PublicAccountContact;

import java.util.Map;

public class PublicAccountColumns extends DatabaseColumns {
    public static final String TABLE_NAME = "publicaccount_contact";
    public static final String USERNAME = "user_name";    //公众号帐号
    public static final String NICKNAME = "nick_name";  //昵称
    public static final String IMAGEPATH = "image_path";
    public static final String COMPENDIUM = "compendium";//简介
    public static final String HEARTID = "heartId";//心跳id
    public static final String PHONETIC = "phonetic";//拼音
    public static final String FULLJID = "fullJid";//fulljid
    public static final String MENUS = "menus";
    public static final String HIDEABLE = "hideable";
    public static final String ENABLE = "enable";
    public static final String CANCELABLE = "cancel";
    public static final String DEFAULTCANCELABLE = "defaultCancel";//公众号是否可以取消订阅
    public static final String SUBSCRIBETYPE = "subscribeType";//是否已经订阅
    public static final String PUBLICEXT = "publicExt";

    /**
     * AUTHORITY is inherited from DatabaseColumns; the URI path ends with the table name.
     */
    public static final Uri CONTENT_URI = Uri.parse("content://" + AUTHORITY + "/" + TABLE_NAME);
    /**
     * Capacity 14 matches the fourteen columns put below. ArrayMap orders its keys by hash, so
     * iteration order is not the order of the puts.
     */
    private static final ArrayMap<String, DBProperty> mColumnMap = new ArrayMap<String, DBProperty>(14);

    static {
        // 3 = TEXT, 1 = INT
        mColumnMap.put(USERNAME, new DBProperty(USERNAME, 3, true, false, true));
        mColumnMap.put(NICKNAME, new DBProperty(NICKNAME, 3));
        mColumnMap.put(IMAGEPATH, new DBProperty(IMAGEPATH, 3));
        mColumnMap.put(COMPENDIUM, new DBProperty(COMPENDIUM, 3));
        mColumnMap.put(HEARTID, new DBProperty(HEARTID, 3));
        mColumnMap.put(PHONETIC, new DBProperty(PHONETIC, 3));
        mColumnMap.put(FULLJID, new DBProperty(FULLJID, 3));
        mColumnMap.put(MENUS, new DBProperty(MENUS, 3));
        // The INT columns below are read with getInt; cancel and defaultCancel carry booleans as 1
        // or 0.
        mColumnMap.put(HIDEABLE, new DBProperty(HIDEABLE, 1));
        mColumnMap.put(ENABLE, new DBProperty(ENABLE, 1));
        mColumnMap.put(CANCELABLE, new DBProperty(CANCELABLE, 1));
        mColumnMap.put(DEFAULTCANCELABLE, new DBProperty(DEFAULTCANCELABLE, 1));
        mColumnMap.put(SUBSCRIBETYPE, new DBProperty(SUBSCRIBETYPE, 1));
        mColumnMap.put(PUBLICEXT, new DBProperty(PUBLICEXT, 3));
    }

    @Override
    public String getTableName() {
        return TABLE_NAME;
    }

    @Override
    public Uri getTableContent() {
        return CONTENT_URI;
    }

    @Override
    protected Map<String, DBProperty> getTableMap() {
        return mColumnMap;
    }

    @Override
    public String[] getFiedName() {
        // Returns column names in the map's iteration order, not in the declaration order above.
        return mColumnMap.keySet().toArray(new String[]{});
    }

    public PublicAccountContact getBeanFromCursor(Cursor cursor) {
        PublicAccountContact bean = new PublicAccountContact();
        // Each value is looked up by column name through the DatabaseColumns helpers, not by
        // position.
        bean.setUsername(getString(cursor, USERNAME));
        bean.setNickname(getString(cursor, NICKNAME));
        bean.setImagePath(getString(cursor, IMAGEPATH));
        bean.setCompendium(getString(cursor, COMPENDIUM));
        bean.setHeartID(getString(cursor, HEARTID));
        bean.setPhonetic(getString(cursor, PHONETIC));
        bean.setFullJid(getString(cursor, FULLJID));
        bean.setMenus(getString(cursor, MENUS));
        bean.setHideable(getInt(cursor, HIDEABLE));
        bean.setEnable(getInt(cursor, ENABLE));
        // The cancel column fills defaultAttention and the defaultCancel column fills
        // canCancelAttention. Only a stored 1 becomes true, so a 0 or a 2 both read as false.
        bean.setDefaultAttention(getInt(cursor, CANCELABLE) == 1);
        bean.setCanCancelAttention(getInt(cursor, DEFAULTCANCELABLE) == 1);
        bean.setPublicAccountType(getInt(cursor, SUBSCRIBETYPE));
        bean.setPublicExt(getString(cursor, PUBLICEXT));
        return bean;
    }

    public ContentValues getContentValues(PublicAccountContact publicAccountContact) {
        ContentValues values = new ContentValues();
        values.put(USERNAME, publicAccountContact.getUsername());
        values.put(NICKNAME, publicAccountContact.getNickname());
        values.put(IMAGEPATH, publicAccountContact.getImagePath());
        values.put(COMPENDIUM, publicAccountContact.getCompendium());
        values.put(HEARTID, publicAccountContact.getHeartID());
        values.put(PHONETIC, publicAccountContact.getPhonetic());
        values.put(FULLJID, publicAccountContact.getFullJid());
        values.put(MENUS, publicAccountContact.getMenus());
        values.put(HIDEABLE, publicAccountContact.getHideable());
        values.put(ENABLE, publicAccountContact.getEnable());
        // Written back in the same crossed pairing as the read, defaultAttention to cancel and
        // canCancelAttention to defaultCancel, with true as 1 and false as 0.
        values.put(CANCELABLE, publicAccountContact.isDefaultAttention() ? 1 : 0);
        values.put(DEFAULTCANCELABLE, publicAccountContact.isCanCancelAttention() ? 1 : 0);
        values.put(SUBSCRIBETYPE, publicAccountContact.getPublicAccountType());
        values.put(PUBLICEXT, publicAccountContact.getPublicExt());
        return values;
    }


}
