/*
 * Reads and writes the group table through the BaseDao helpers, with column names and row-to-bean
 * mapping supplied by the GroupColumns instance held in mColumns. Writes are keyed on user_name,
 * the group id: updateGroup tries an update first and inserts only when nothing changed, and
 * insertGroupList runs that upsert for a whole list inside one transaction. Lookup methods open a
 * cursor, read the first or every matching row, and close it afterwards, falling back to a default
 * value when the row is missing or the query throws. Some writes send a change notification on the
 * group content URI so observers can reload.
 */
package com.pingan.paimkit.module.chat.dao.chatdao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;

import com.pingan.core.im.AppGlobal;
import com.pingan.core.im.log.PALog;
import com.pingan.paimkit.common.userdata.PMDataManager;
import com.pingan.paimkit.core.dbkit.BaseDao;
import com.pingan.paimkit.core.dbkit.DBHelper;
import com.pingan.paimkit.module.chat.SearchKeyUtil;
import com.pingan.paimkit.module.chat.bean.GroupContact;

import java.util.ArrayList;
import java.util.List;

/**
 * 群dao操作类
 *
 */
public class GroupDao extends BaseDao {

    /**
     * Set only in initColumn; the table name, field names, content URI and every cursor-to-bean or
     * bean-to-values conversion go through it, so it must be created before any of them run.
     */
    private GroupColumns mColumns;
    private final static String TAG = GroupDao.class.getSimpleName();


    public GroupDao(DBHelper dbHelper, Context context, Handler handler) {
        super(dbHelper, context, handler);
    }

    public GroupDao(DBHelper dbHelper, SQLiteDatabase sqLiteDatabase) {
        super(dbHelper, sqLiteDatabase);
    }

    public GroupDao(DBHelper dbHelper) {
        super(dbHelper, null, null);
    }

    //群信息表：先更新，不存在则插入
    public boolean updateGroup(ContentValues values) {

        // Upsert: the update is matched on the user_name column of values, and a new row is
        // inserted only when no row changed, so a group already stored is overwritten in place
        // rather than duplicated. The result is true when either step touched a row.
        long count = update(values, "user_name");
        if (count == 0) {
            count = insert(values);
        }
        return count > 0;
    }

    /**
     * Uses the application context from AppGlobal when the DAO was built without a context; with
     * no context at all, no notification is sent.
     */
    private void notifyChanged() {
        Context tempContext = getContext();
        if (tempContext == null) {
            tempContext = AppGlobal.getInstance().getApplicationContext();
        }
        if (tempContext != null) {
            tempContext.getContentResolver().notifyChange(
                    GroupColumns.CONTENT_URI, null);
        }
    }

    /**
     * 批量插入群信息
     */
    public boolean insertGroupList(List<GroupContact> list) {

        // All rows share one transaction. setTransactionSuccessful is reached only when the loop
        // finishes without throwing, and endTransaction in finally runs on both paths, so an
        // exception returns false after the transaction is closed.
        try {
            beginTransaction();
            for (GroupContact group : list) {
                if (group != null) {
                    // An empty or null password is stored as "0", and the bean passed in is
                    // changed in place as well.
                    if (TextUtils.isEmpty(group.getPassword())) {
                        group.setPassword("0");
                    }
                    ContentValues values = mColumns.getContentValues(group);
                    // The per-row result of the upsert is not checked; only an exception makes the
                    // whole call return false.
                    updateGroup(values);
                }
            }
            setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        } finally {
            endTransaction();
        }
        return true;
    }

    /**
     * 查询指定群信息
     */
    public GroupContact getGroup(String groupId) {
        Cursor cursor = null;
        GroupContact group = null;
        try {
            // Only the first matching row is mapped; with no match, a null cursor or a thrown
            // exception, the method returns null.
            cursor = queryWhere("user_name=?", new String[]{groupId});
            if (cursor == null) {
                return null;
            }
            if (cursor.moveToFirst()) {
                group = mColumns.getBeanFromCursor(cursor);
            }
        } catch (Exception e) {
            e.printStackTrace();
            PALog.e(TAG, Log.getStackTraceString(e));
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return group;
    }

    /**
     * 更新group当前人数
     */
    public boolean updateGroupCurNumber(String groupId) {

        // The member count comes from the member table through a separate DAO on the default DB
        // helper, not from this DAO's own helper.
        GroupMemeberDao groupMemeberDao = new GroupMemeberDao(PMDataManager.defaultDbHelper());
        int curNum = groupMemeberDao.queryGroupMemberCount(groupId);
        boolean tag = false;
        // A count of zero or less leaves the stored current_number untouched, sends no
        // notification and returns false; with 5 members the string "5" is written and observers
        // are notified.
        if (curNum > 0) {
            tag = updateGroupByColumnName(groupId, "current_number", String.valueOf(curNum));
            notifyWhenGroupChanged();
        }
        return tag;
    }


    public boolean deleteGroup(String groupId) {
        // True when at least one row with this user_name was deleted; no change notification is
        // sent here.
        int tag = delete("user_name=?", new String[]{groupId});
        return tag > 0;
    }

    public boolean isNewMessageNotify(String groupId) {
        // Notifications default to on. A missing row, a null cursor, a null stored value or an
        // exception all leave the result true, and only a stored "0" turns it off.
        boolean isNotify = true;
        Cursor cursor = null;
        try {
            cursor = query(new String[]{"msg_switch"},
                    "user_name = ?", new String[]{groupId});
            if (cursor == null) {
                return isNotify;
            }

            String flag = "1";
            if (cursor.moveToNext()) {
                flag = cursor.getString(cursor
                        .getColumnIndex("msg_switch"));
            }
            isNotify = !"0".equals(flag);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            close(cursor);
        }
        return isNotify;
    }

    public boolean updateNewMessageNotify(String userName, boolean isCheck) {
        boolean result = true;
        ContentValues values = new ContentValues();
        // getLeap turns the flag into "1" for on and "0" for off, the values isNewMessageNotify
        // reads back.
        values.put("msg_switch", getLeap(isCheck));
        int temp = update(values, "user_name = ?",
                new String[]{userName});
        if (temp <= 0) {
            result = false;
        }
        // Observers are notified only when the update changed at least one row.
        if (result) {
            notifyChanged();
        }
        return result;
    }

    public boolean updateGroupLocal(String groupId, int local) {
        ContentValues values = new ContentValues();
        values.put("local", local);
        int count = update(values, "user_name=?", new String[]{groupId});
        // Unlike updateNewMessageNotify, this notification is sent even when no row matched.
        notifyWhenGroupChanged();
        return count > 0;
    }

    public void notifyWhenGroupChanged() {
        Context tempContext = getContext();
        if (tempContext == null) {
            tempContext = AppGlobal.getInstance().getApplicationContext();
        }
        if (tempContext != null) {
            tempContext.getContentResolver().notifyChange(GroupColumns.CONTENT_URI, null);
        }
    }

    //功能：获取local不为-1且address_book为0的群信息
    public List<GroupContact> getGroupsList() {
        List<GroupContact> list = new ArrayList<>();
        Cursor cursor = null;
        try {
            // Rows whose local is -1 or whose address_book is not 0 are left out; the condition
            // has no placeholders, hence the empty argument array.
            cursor = queryWhere("local<>-1 and address_book=0", new String[0]);
            if (cursor == null) {
                return list;
            }

            while (cursor.moveToNext()) {
                GroupContact group = mColumns.getBeanFromCursor(cursor);
                list.add(group);
            }
        } catch (Exception e) {
            e.printStackTrace();
            PALog.e(TAG, Log.getStackTraceString(e));
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return list;
    }

    public List<GroupContact> getGroupListByIds(List<String> groupIdList) {
        List<GroupContact> groupList = new ArrayList<>();
        Cursor cursor = null;
        try {
            // A null list yields an empty result.
            if (groupIdList != null && groupIdList.size() >= 0) {
                StringBuilder builder = new StringBuilder();
                // One placeholder is added per id and the trailing comma is then swapped for the
                // closing bracket; for ids a, b and c the clause becomes user_name in  ( ?,?,?),
                // and the ids are bound in the same order.
                builder.append("user_name").append(" in ").append(" ( ");
                for (String groupId : groupIdList) {
                    builder.append("?,");
                }
                builder.setCharAt(builder.lastIndexOf(","), ')');

                cursor = queryWhere(builder.toString(), groupIdList.toArray(new String[0]));

                while (cursor.moveToNext()) {
                    GroupContact group = mColumns.getBeanFromCursor(cursor);
                    groupList.add(group);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                close(cursor);
            }
        }
        return groupList;
    }

    /**
     * 搜索时，按群名称模糊匹配
     */
    public List<GroupContact> getGroupsListByKeyword(String keyWord) {
        Cursor cursor = null;
        List<GroupContact> groupList = new ArrayList<>();
        try {

            // Only rows with local '1' are searched, matching nick_name anywhere in the text. '/'
            // is declared as the LIKE escape character, so the escaping done by
            // SearchKeyUtil.sqliteEscape has to use '/' for a literal % or _ in the keyword to
            // match itself.
            String sql = "select * from " + getTableName() + " where local = '1' AND nick_name LIKE ? escape '/'";

            // The keyword is wrapped in % on both sides, so the keyword ab becomes %ab% and
            // matches any name containing ab.
            cursor = rawQuery(sql, new String[]{"%" + SearchKeyUtil.sqliteEscape(keyWord) + "%"});
            // A null cursor returns null here, not the empty list that the other paths return.
            if (cursor == null)
                return null;

            while (cursor.moveToNext()) {
                GroupContact group = mColumns.getBeanFromCursor(cursor);
                groupList.add(group);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The cursor is closed after the try block rather than in finally; the line is still
        // reached when mapping throws, because the catch swallows the exception.
        if (cursor != null) {
            cursor.close();
        }

        return groupList;
    }

    /**
     * 功能：匹配关键字查找address_book为0的群
     */
    public List<GroupContact> getGroupsListByKeywordAddress(String keyWord) {
        List<GroupContact> list = new ArrayList<>();
        Cursor cursor = null;
        try {

            // Same search as getGroupsListByKeyword with an extra address_book = '0' filter; here
            // a null cursor returns the empty list.
            String sql = "select * from " + getTableName() + " where local = '1' AND address_book = '0' AND nick_name LIKE ? escape '/'";

            cursor = rawQuery(sql, new String[]{"%" + SearchKeyUtil.sqliteEscape(keyWord) + "%"});

            if (cursor == null)
                return list;

            while (cursor.moveToNext()) {
                GroupContact group = mColumns.getBeanFromCursor(cursor);
                list.add(group);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return list;
    }

    //根据群id查询群是否存在
    public boolean isExistGroup(String groupid) {
        boolean isExist = false;
        Cursor cursor = null;
        try {
            // A group exists when any row carries this user_name; query failures are logged and
            // reported as not existing.
            cursor = queryWhere("user_name=?", new String[]{groupid});
            if (cursor != null) {
                if (cursor.moveToNext()) {
                    isExist = true;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            PALog.e(TAG, Log.getStackTraceString(e));
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }
        return isExist;
    }

    /**
     * Single-column setter keyed on user_name that stores the value as a string and sends no
     * notification; updateGroupCurNumber, for example, writes "5" into current_number.
     */
    public boolean updateGroupByColumnName(String groupId, String columnName, String value) {
        ContentValues values = new ContentValues();
        values.put(columnName, value);
        int count = update(values, "user_name=?", new String[]{groupId});
        return count > 0;
    }

    //群版本号更新
    public boolean updataGroupGversion(String groupId, String value) {
        // Goes through updateGroupByColumnName, so no notification follows the write.
        return updateGroupByColumnName(groupId, "gversion", value);
    }

    public String getGroupHeadImg(String gId) {
        Cursor cursor = null;
        // Empty string when no row matches or the query throws; a stored null comes back as null.
        String headImg = "";
        try {
            cursor = queryWhere("user_name=?", new String[]{gId});
            if (cursor.moveToNext()) {
                headImg = cursor.getString(cursor
                        .getColumnIndex("image_path"));
            }
        } catch (Exception e) {
            e.printStackTrace();
            PALog.e(TAG, Log.getStackTraceString(e));
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return headImg;
    }

    public String getGroupName(String gId) {
        Cursor cursor = null;
        String name = "";
        try {
            cursor = queryWhere("user_name=?", new String[]{gId});
            if (cursor.moveToNext()) {
                name = cursor.getString(cursor
                        .getColumnIndex("nick_name"));
            }
        } catch (Exception e) {
            e.printStackTrace();
            PALog.e(TAG, Log.getStackTraceString(e));
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return name;
    }

    public String getGroupPassword(String gId) {
        Cursor cursor = null;
        String name = "";
        try {
            cursor = queryWhere("user_name=?", new String[]{gId});
            if (cursor.moveToNext()) {
                name = cursor.getString(cursor
                        .getColumnIndex("password"));
            }
        } catch (Exception e) {
            e.printStackTrace();
            PALog.e(TAG, Log.getStackTraceString(e));
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return name;
    }

    public String getGroupVersion(String gId) {
        Cursor cursor = null;
        // Defaults to "0" when the group has no row, unlike the name, image and password getters,
        // which default to an empty string.
        String result = "0";
        try {
            cursor = queryWhere("user_name=?", new String[]{gId});
            if (cursor.moveToNext()) {
                result = cursor.getString(cursor
                        .getColumnIndex("version"));
            }
        } catch (Exception e) {
            e.printStackTrace();
            PALog.e(TAG, Log.getStackTraceString(e));
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return result;
    }

    public String getGroupGVersion(String gId) {
        Cursor cursor = null;
        // Reads gversion, the column updataGroupGversion writes, with "0" when the group is
        // absent.
        String result = "0";
        try {
            cursor = queryWhere("user_name=?", new String[]{gId});
            if (cursor.moveToNext()) {
                result = cursor.getString(cursor
                        .getColumnIndex("gversion"));
            }
        } catch (Exception e) {
            e.printStackTrace();
            PALog.e(TAG, Log.getStackTraceString(e));
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return result;
    }

    public int getGroupLocal(String id) {
        Cursor cursor = null;
        // Returns 0 when no row matches; among the getters, only this one checks the cursor for
        // null before reading it.
        int local = 0;
        try {
            cursor = queryWhere("user_name=?", new String[]{id});
            if (cursor != null && cursor.moveToNext()) {
                local = cursor.getInt(cursor
                        .getColumnIndex("local"));
            }
        } catch (Exception e) {
            e.printStackTrace();
            PALog.e(TAG, Log.getStackTraceString(e));
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return local;
    }

    private String getLeap(boolean isbool) {
        if (isbool) {
            return "1";
        } else {
            return "0";
        }
    }


    public GroupColumns getGroupColumn() {
        return mColumns;
    }

    @Override
    protected void initColumn() {
        // Creates the column definitions that the table-metadata overrides below read.
        mColumns = new GroupColumns();
    }

    @Override
    protected String getTableName() {
        return mColumns.getTableName();
    }

    @Override
    protected String[] getFieldNames() {
        return mColumns.getFiedName();
    }

    @Override
    public Uri getTableContent() {
        return mColumns.getTableContent();
    }
}
