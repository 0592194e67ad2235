/*
 * Describes the group member table: column names, per-column properties kept in a static map, the
 * content URI, and conversion between table rows and GroupMemberContact beans. getBeanFromCursor
 * reads a row, optionally letting a non-empty remark name replace the nickname and a non-empty
 * image_path replace image_pathm, while getContentValues turns a bean back into ContentValues.
 */
package com.pingan.paimkit.module.chat.dao.chatdao;

import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.support.v4.util.ArrayMap;
import android.text.TextUtils;

import com.pingan.paimkit.core.dbkit.DBProperty;
import com.pingan.paimkit.core.dbkit.DatabaseColumns;
import com.pingan.paimkit.module.chat.bean.GroupMemberContact;

import java.util.Map;

/**
 * 群成员表字段
 */
public class GroupMemeberColumns extends DatabaseColumns {

    public static final String ID = "_id";
    public static final String USER_NAME = "user_name";//成员名称
    public static final String MEMBERNICK = "member_nick";//成员昵称
    public static final String IMAGE_PATHM = "image_pathm";//成员头像
    public static final String GROUP_ID = "group_id";//群id
    public static final String MEMBERROLE = "member_role";//成员角色
    public static final String MEMBER_STATUS = "member_status";//成员状态
    public static final String CREATE_TIME = "create_time";//加入时间
    public static final String LOCAL = "local";
    public static final String SEX = "sex";
    public static final String REMARK_NAME = "remark_name";// 备注名

    public static final String TABLE_NAME = "groupmembers_table";

    public static final String IMAGE_PATH = "image_path";

    public static final String BANNED = "banned";   //是否被禁言

    public static final Uri CONTENT_URI = Uri
            .parse("content://" + AUTHORITY + "/" + TABLE_NAME);

    /**
     * getTableMap and getFiedName expose only the keys put here, so REMARK_NAME and IMAGE_PATH,
     * which getBeanFromCursor reads, are not among them.
     */
    private static final ArrayMap<String, DBProperty> mColumnMap = new ArrayMap<>(10);

    static {
        mColumnMap.put(ID, new DBProperty(ID, 1, true, true, true));
        mColumnMap.put(USER_NAME, new DBProperty(USER_NAME, 3, false, false, false, true, null));
        mColumnMap.put(MEMBERNICK, new DBProperty(MEMBERNICK, 3));
        mColumnMap.put(IMAGE_PATHM, new DBProperty(IMAGE_PATHM, 3));
        mColumnMap.put(GROUP_ID, new DBProperty(GROUP_ID, 3, false, false, false, true, null));
        mColumnMap.put(MEMBERROLE, new DBProperty(MEMBERROLE, 3, false, false, false, true, "20"));
        mColumnMap.put(MEMBER_STATUS, new DBProperty(MEMBER_STATUS, 3));
        mColumnMap.put(CREATE_TIME, new DBProperty(CREATE_TIME, 3));
        mColumnMap.put(LOCAL, new DBProperty(LOCAL, 1, false, false, false, true, "1"));
        mColumnMap.put(SEX, new DBProperty(SEX, 3));

        //1群成员被禁言，0未被禁言,默认未被禁言
        mColumnMap.put(BANNED, new DBProperty(BANNED, 1, "0"));

    }

    public GroupMemeberColumns() {
    }

    public GroupMemberContact getBeanFromCursor(Cursor cursor, boolean isShowMarkName) {

        GroupMemberContact member = new GroupMemberContact();
        member.setUsername(getString(cursor, USER_NAME));
        member.setMemberNick(getString(cursor, MEMBERNICK));
        member.setImagePath(getString(cursor, IMAGE_PATHM));
        member.setGroupId(getString(cursor, GROUP_ID));
        member.setLoacl(getInt(cursor, LOCAL));
        member.setCreateTime(getString(cursor, CREATE_TIME));
        member.setMemberRole(getString(cursor, MEMBERROLE));
        member.setMemberStauts(getString(cursor, MEMBER_STATUS));
        // With isShowMarkName true, a non-empty remark name replaces the nickname and the remark
        // field stays unset; with false, the nickname is kept and the remark goes into its own
        // field.
        if (isShowMarkName) {
            String markName = getString(cursor, GroupMemeberColumns.REMARK_NAME);
            if (!TextUtils.isEmpty(markName)) {
                member.setMemberNick(markName);
            }
        } else {
            member.setMemberRemark(getString(cursor, GroupMemeberColumns.REMARK_NAME));
        }
        // A non-empty image_path overrides the image_pathm value set above; an empty one keeps it.
        String imagePath = getString(cursor, GroupMemeberColumns.IMAGE_PATH);
        if (!TextUtils.isEmpty(imagePath)) {
            member.setImagePath(imagePath);
        }
        member.setSex(getString(cursor, SEX));

        boolean isBanned = false;
        // Only a stored 1 counts as banned; 0 or any other value reads as not banned.
        if (1 == getInt(cursor, BANNED)) {
            isBanned = true;
        }
        member.setBanned(isBanned);

        return member;
    }


    /**
     * Fills the mapped member columns except sex, and writes neither remark_name nor image_path. A
     * bean read with the remark shown as its nickname therefore writes that remark into
     * member_nick, and an image_path override is written into image_pathm.
     */
    public ContentValues getContentValues(GroupMemberContact memberdb) {
        ContentValues values = new ContentValues();
        values.put(GroupMemeberColumns.USER_NAME, memberdb.getUserName());
        values.put(GroupMemeberColumns.MEMBERNICK, memberdb.getMemberNick());
        values.put(GroupMemeberColumns.IMAGE_PATHM, memberdb.getImagePath());
        values.put(GroupMemeberColumns.GROUP_ID, memberdb.getGroupId());
        values.put(GroupMemeberColumns.LOCAL, memberdb.getLoacl());
        values.put(GroupMemeberColumns.CREATE_TIME, memberdb.getCreateTime());
        values.put(GroupMemeberColumns.MEMBERROLE, memberdb.getMemberRole());
        values.put(GroupMemeberColumns.MEMBER_STATUS, memberdb.getMemberStauts());
        //1群成员被禁言，0未被禁言
        String strBanned = memberdb.isBanned() ? "1" : "0";
        values.put(GroupMemeberColumns.BANNED, strBanned);

        return values;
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
        return mColumnMap.keySet().toArray(new String[]{});
    }
}
