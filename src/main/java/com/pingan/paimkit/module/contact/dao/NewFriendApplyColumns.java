/*
 * Describes the SQLite table of friend applications: column-name constants, a content URI under
 * the inherited AUTHORITY, a static column map that the base class reads through getTableMap, and
 * the statement that creates the table. getBeanFromCursor and getContentValues are mirror
 * conversions between a row and a NewFriendApplyer. Each converter covers the same sixteen text
 * columns and leaves out _id. The column map, the CREATE string and both converters each list the
 * columns separately, so a new column has to be added in all four places to be created, read and
 * written.
 */
package com.pingan.paimkit.module.contact.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

import com.pingan.paimkit.core.dbkit.DBProperty;
import com.pingan.paimkit.core.dbkit.DatabaseColumns;
import com.pingan.paimkit.module.contact.bean.NewFriendApplyer;

import java.util.HashMap;
import java.util.Map;

public class NewFriendApplyColumns extends DatabaseColumns {

    public static final String TABLE_NAME = "new_friends_contact";

    public static final String NEW_FRIEND_USERNAME = "new_friend_username";// 用户名

    public static final String NEW_FRIEND_NICKNAME = "new_friend_nickname";// 用户昵称

    public static final String NEW_FRIEND_HEADICON = "new_friend_headicon";// 申请人的头像

    public static final String NEW_FRIEND_APPLY_STATE = "new_friend_apply_state";// 申请状态

    public static final String NEW_FRIEND_READ_STATE = "new_friend_read_state";// 是否查看申请状态

    public static final String NEW_FRIEND_APPLY_TIME = "new_friend_apply_time";// 申请时间

    public static final String NEW_FRIEND_SEX = "new_friend_sex";// 性别

    public static final String NEW_FRIEND_HEARTID = "new_friend_heartid";// 爱心号

    public static final String NEW_FRIEND_SIGNATURE = "new_friend_signature";// 心情签名

    public static final String NEW_FRIEND_REGION = "new_friend_region";// 地区

    public static final String NEW_FRIEND_SOURCE = "new_friend_source";// 来源

    public static final String NEW_FRIEND_GROUP = "new_friend_group";// 分组

    public static final String NEW_FRIEND_ROSTERSTATUS = "new_friend_rosterstatus";// 联系人状态

    public static final String NEW_FRIEND_VERSION = "new_friend_version";// 联系人版本号

    public static final String NEW_FRIEND_USERTYPE = "new_friend_usertype";// 申请人类型

    public static final String NEW_FRIEND_AUTHSTATUS = "new_friend_authstatus";// 认证信息

    public static final Uri CONTENT_URI = Uri.parse("content://" + AUTHORITY + "/" + TABLE_NAME);

    /**
     * Filled once by the static block and shared by every instance; getTableMap hands out this
     * same object, so a change made through it is seen by all instances.
     */
    private static final Map<String, DBProperty> mColumnMap = new HashMap<String, DBProperty>();

    static {
        // Only _id and the user name use the longer DBProperty constructors. Every other column
        // uses the two-argument form with the same second argument, 3, that the user name also
        // uses. DBProperty interprets these arguments, so keep each entry in step with its column
        // in CREATE_SQL below.
        mColumnMap.put("_id", new DBProperty("_id", 1, true, true));
        mColumnMap.put(NEW_FRIEND_USERNAME, new DBProperty(NEW_FRIEND_USERNAME, 3, false, false, true));
        mColumnMap.put(NEW_FRIEND_NICKNAME, new DBProperty(NEW_FRIEND_NICKNAME, 3));
        mColumnMap.put(NEW_FRIEND_HEADICON, new DBProperty(NEW_FRIEND_HEADICON, 3));
        mColumnMap.put(NEW_FRIEND_APPLY_STATE, new DBProperty(NEW_FRIEND_APPLY_STATE, 3));
        mColumnMap.put(NEW_FRIEND_READ_STATE, new DBProperty(NEW_FRIEND_READ_STATE, 3));
        mColumnMap.put(NEW_FRIEND_APPLY_TIME, new DBProperty(NEW_FRIEND_APPLY_TIME, 3));
        mColumnMap.put(NEW_FRIEND_SEX, new DBProperty(NEW_FRIEND_SEX, 3));
        mColumnMap.put(NEW_FRIEND_HEARTID, new DBProperty(NEW_FRIEND_HEARTID, 3));
        mColumnMap.put(NEW_FRIEND_SIGNATURE, new DBProperty(NEW_FRIEND_SIGNATURE, 3));
        mColumnMap.put(NEW_FRIEND_REGION, new DBProperty(NEW_FRIEND_REGION, 3));
        mColumnMap.put(NEW_FRIEND_SOURCE, new DBProperty(NEW_FRIEND_SOURCE, 3));
        mColumnMap.put(NEW_FRIEND_GROUP, new DBProperty(NEW_FRIEND_GROUP, 3));
        mColumnMap.put(NEW_FRIEND_ROSTERSTATUS, new DBProperty(NEW_FRIEND_ROSTERSTATUS, 3));
        mColumnMap.put(NEW_FRIEND_VERSION, new DBProperty(NEW_FRIEND_VERSION, 3));
        mColumnMap.put(NEW_FRIEND_USERTYPE, new DBProperty(NEW_FRIEND_USERTYPE, 3));
        mColumnMap.put(NEW_FRIEND_AUTHSTATUS, new DBProperty(NEW_FRIEND_AUTHSTATUS, 3));
    }

    /**
     * IF NOT EXISTS leaves an existing table untouched, so editing this string changes nothing in
     * a database that already has the table. Username is UNIQUE.
     * SQLite treats NULLs as distinct, so many rows may hold NULL there, but repeating a non-null
     * user name breaks the constraint.
     */
    public static String CREATE_SQL = "CREATE TABLE IF NOT EXISTS " + TABLE_NAME + "("
            + "_id" + " INTEGER PRIMARY KEY AUTOINCREMENT,"
            + NEW_FRIEND_USERNAME + " TEXT UNIQUE,"
            + NEW_FRIEND_NICKNAME + " TEXT,"
            + NEW_FRIEND_HEADICON + " TEXT,"
            + NEW_FRIEND_APPLY_STATE + " TEXT,"
            + NEW_FRIEND_READ_STATE + " TEXT,"
            + NEW_FRIEND_APPLY_TIME + " TEXT,"
            + NEW_FRIEND_SEX + " TEXT,"
            + NEW_FRIEND_HEARTID + " TEXT,"
            + NEW_FRIEND_SIGNATURE + " TEXT,"
            + NEW_FRIEND_REGION + " TEXT,"
            + NEW_FRIEND_SOURCE + " TEXT,"
            + NEW_FRIEND_GROUP + " TEXT,"
            + NEW_FRIEND_ROSTERSTATUS + " TEXT,"
            + NEW_FRIEND_VERSION + " TEXT,"
            + NEW_FRIEND_USERTYPE + " TEXT,"
            + NEW_FRIEND_AUTHSTATUS + " TEXT)";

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
        // A HashMap key set has no defined order, so the seventeen names, _id included, come back
        // in an order callers should not rely on. The empty array only tells toArray the element
        // type.
        return mColumnMap.keySet().toArray(new String[]{});
    }

    /**
     * Reads each column by name through the inherited getString, from the row the cursor is
     * currently on. _id is not copied, so the bean carries no row identity other than its user
     * name.
     */
    public NewFriendApplyer getBeanFromCursor(Cursor cursor) {
        NewFriendApplyer bean = new NewFriendApplyer();
        bean.setUserName(getString(cursor, NEW_FRIEND_USERNAME));
        bean.setNickName(getString(cursor, NEW_FRIEND_NICKNAME));
        bean.setHeadIcon(getString(cursor, NEW_FRIEND_HEADICON));
        bean.setApplyState(getString(cursor, NEW_FRIEND_APPLY_STATE));
        bean.setReadState(getString(cursor, NEW_FRIEND_READ_STATE));
        // The apply time column feeds the bean's createCST property, and getContentValues writes
        // it back from the same property, so a row read and then written keeps its apply time.
        bean.setCreateCST(getString(cursor, NEW_FRIEND_APPLY_TIME));
        bean.setSex(getString(cursor, NEW_FRIEND_SEX));
        bean.setHeartid(getString(cursor, NEW_FRIEND_HEARTID));
        bean.setSignature(getString(cursor, NEW_FRIEND_SIGNATURE));
        bean.setRegion(getString(cursor, NEW_FRIEND_REGION));
        bean.setSource(getString(cursor, NEW_FRIEND_SOURCE));
        bean.setGroup(getString(cursor, NEW_FRIEND_GROUP));
        bean.setRosterstatuts(getString(cursor, NEW_FRIEND_ROSTERSTATUS));
        bean.setVersion(getString(cursor, NEW_FRIEND_VERSION));
        bean.setUserType(getString(cursor, NEW_FRIEND_USERTYPE));
        bean.setAuthstatus(getString(cursor, NEW_FRIEND_AUTHSTATUS));
        return bean;
    }

    /**
     * Copies the bean's sixteen fields into column-keyed values. _id is left out, so on insert
     * SQLite assigns it through AUTOINCREMENT. A getter that returns null puts SQL NULL in that
     * column.
     */
    public ContentValues getContentValues(NewFriendApplyer item) {
        ContentValues cv = new ContentValues();
        cv.put(NEW_FRIEND_USERNAME, item.getUserName());
        cv.put(NEW_FRIEND_NICKNAME, item.getNickName());
        cv.put(NEW_FRIEND_HEADICON, item.getHeadIcon());
        cv.put(NEW_FRIEND_APPLY_STATE, item.getApplyState());
        cv.put(NEW_FRIEND_READ_STATE, item.getReadState());
        cv.put(NEW_FRIEND_APPLY_TIME, item.getCreateCST());
        cv.put(NEW_FRIEND_SEX, item.getSex());
        cv.put(NEW_FRIEND_HEARTID, item.getHeartid());
        cv.put(NEW_FRIEND_SIGNATURE, item.getSignature());
        cv.put(NEW_FRIEND_REGION, item.getRegion());
        cv.put(NEW_FRIEND_SOURCE, item.getSource());
        cv.put(NEW_FRIEND_GROUP, item.getGroup());
        cv.put(NEW_FRIEND_ROSTERSTATUS, item.getRosterstatuts());
        cv.put(NEW_FRIEND_VERSION, item.getVersion());
        cv.put(NEW_FRIEND_USERTYPE, item.getUserType());
        cv.put(NEW_FRIEND_AUTHSTATUS, item.getAuthstatus());
        return cv;
    }


}
