/*
 * Stores and reads the members of chat groups in one table, where a row is picked out by group_id
 * plus user_name. A member is removed in one of two ways: a hard delete, or setting the local
 * column to -1, which most readers filter out. Most reads LEFT JOIN friends_contact on user_name
 * to add remark_name and image_path, and GroupMemeberColumns turns each joined row into a
 * GroupMemberContact. Writes are mostly upserts (update, then insert when no row matched), and
 * some of them refresh the group's current member count through GroupDao. Batch insert, owner
 * change and kick run inside one transaction, and the last two notify observers of the group table
 * URI.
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
import com.pingan.paimkit.module.chat.bean.GroupMemberContact;

import java.util.ArrayList;
import java.util.List;

/**
 * 群成员Dao
 */
public class GroupMemeberDao extends BaseDao {

    /**
     * Tag used for the PALog error lines written by the catch blocks below.
     */
    private static final String TAG = GroupMemeberDao.class.getSimpleName();//GroupMemeberDao的TAG
    /**
     * Assigned only in initColumn; getTableName, getFieldNames and every bean conversion below
     * read it, so they depend on initColumn having run first.
     */
    private GroupMemeberColumns mColumns;//群成员Columns

    /**
     * GroupMemeberDao构造方法
     *
     * @param mDbHelper mDbHelper
     * @param getContext getContext
     * @param getHandler getHandler
     */
    public GroupMemeberDao(DBHelper mDbHelper, Context getContext, Handler getHandler) {
        super(mDbHelper, getContext, getHandler);
    }

    /**
     * GroupMemeberDao构造方法
     *
     * @param mDbHelper mDbHelper
     * @param db db
     */
    public GroupMemeberDao(DBHelper mDbHelper, SQLiteDatabase db) {
        // This form is what kickMemberList uses to build helper DAOs on the same mDbHelper and db,
        // so their writes join the caller's open transaction.
        super(mDbHelper, db);
    }

    /**
     * GroupMemeberDao构造方法
     *
     * @param mDbHelper mDbHelper
     */
    public GroupMemeberDao(DBHelper mDbHelper) {
        super(mDbHelper);
    }

    /**
     * 更新群成员信息
     *
     * @param values 更新信息
     * @param groupId 群ID
     * @param userName 群成员ID
     * @return 更新结果
     */
    public boolean updateGroupMember(ContentValues values, String groupId, String userName) {
        //判断群成员是否存在，不存在则insert
        long updateCount = update(values, "user_name" + "=? and " +
                "group_id" + "=?", new String[]{userName, groupId});
        // The update matched no row, so the same values are inserted as a new row; the new row
        // holds only the columns present in values.
        if (0 == updateCount) {
            // The long row id from insert replaces the update count, so the check on the return
            // line treats a positive id as success.
            updateCount = insert(values);

            //更新当前群人数
            GroupDao groupDao = new GroupDao(PMDataManager.defaultDbHelper());
            // Recomputes the group's current count through a GroupDao on the default helper; this
            // runs whether or not the insert succeeded.
            groupDao.updateGroupCurNumber(groupId);
        } else {
            //判断是否需要更新group表信息
            if (values.containsKey("local")) {
                //更新当前群人数
                GroupDao groupDao = new GroupDao(PMDataManager.defaultDbHelper());
                // Writing local on an existing row can move a member into or out of the -1 state,
                // so the count is refreshed; updates without local skip this step.
                groupDao.updateGroupCurNumber(groupId);
            }
        }
        // True when the update touched at least one row or the insert gave a positive row id.
        return (updateCount > 0) ? true : false;
    }

    /**
     * 更新群成员某列属性值
     *
     * @param columnName 列名
     * @param value 列值
     * @param groupId 群ID
     * @param groupMemberId 群成员ID
     * @return 更新结果
     */
    public boolean updateGroupMemberColumn(String columnName, String value, String groupId, String groupMemberId) {
        int updateResult;
        ContentValues values = new ContentValues();
        // Upsert of one column; for example ("member_nick", "Tom", "g1", "u1") with no existing
        // row inserts {member_nick: Tom, user_name: u1, group_id: g1}.
        values.put(columnName, value);
        updateResult = update(values, "group_id" + "=? and " + "user_name" + "=?",
                new String[]{groupId, groupMemberId});
        if (updateResult == 0) {
            // The key columns are added only on the insert path, so the new row can be found again
            // by group_id and user_name; unlike updateGroupMember, no group count refresh follows.
            values.put("user_name", groupMemberId);
            values.put("group_id", groupId);
            return insert(values) > 0;
        }
        return updateResult > 0 ? true : false;
    }

    /**
     * 删除群成员
     *
     * @param groupId 群ID
     * @param userName 群成员ID
     * @return 删除结果
     */
    public boolean deleteGroupMember(String groupId, String userName) {
        // Removes the row outright, unlike kickMemberList, which only marks local as -1; the
        // group's current count is not touched here.
        int deleteNum = delete("group_id" + "=? and " + "user_name" + "=?",
                new String[]{groupId, userName});
        return deleteNum > 0;
    }

    /**
     * 获取一个群成员昵称
     *
     * @param groupId 群ID
     * @param userName 群成员ID
     * @return 群成员昵称
     */
    public String getGroupMemberNickname(String groupId, String userName) {
        // Stays "" when no row matches; null is returned only when rawQuery gives no cursor.
        String nickName = "";
        String remarkName = "";
        Cursor keyCursor = null;
        StringBuilder memberSql = new StringBuilder();
        memberSql.append("SELECT m.*,f.remark_name remark_name FROM ( SELECT * FROM ");
        memberSql.append(getTableName());
        memberSql.append(" WHERE ");
        memberSql.append("group_id");
        memberSql.append(" = ?");
        memberSql.append(" AND ");
        memberSql.append("user_name");
        memberSql.append(" = ?");
        // LEFT JOIN keeps members who have no friends_contact row; their remark_name comes back
        // null.
        memberSql.append(" ) m LEFT JOIN ");
        memberSql.append("friends_contact");
        memberSql.append(" f ON m.user_name = f.user_name");
        try {
            keyCursor = rawQuery(memberSql.toString(), new String[]{groupId, userName});
            if (keyCursor == null) {
                return null;
            }
            if (keyCursor.moveToFirst()) {
                remarkName = keyCursor.getString(
                        keyCursor.getColumnIndex("remark_name"));
                nickName = keyCursor.getString(
                        keyCursor.getColumnIndex("member_nick"));
                // A non-empty remark name from friends_contact takes precedence over the member's
                // nickname in the group.
                if (!TextUtils.isEmpty(remarkName)) {
                    nickName = remarkName;
                }
            }
        } catch (Exception e) {
            // Errors are swallowed and whatever was read before the failure is returned, possibly
            // "".
            e.printStackTrace();
        } finally {
            close(keyCursor);
        }
        return nickName;
    }

    /**
     * 获取一个群成员昵称
     *
     * @param groupId 群ID
     * @param userName 群成员ID
     * @return 群成员昵称
     */
    public String getOneMemeberNickName(String groupId, String userName) {
        String memberNickName = null;
        Cursor mCursor = null;
        // Empty ids return null without any query.
        if (TextUtils.isEmpty(groupId) || TextUtils.isEmpty(userName)) {
            return null;
        }
        try {
            String whereClause =
                    "group_id" + " = ? AND " + "user_name" + " = ?";
            mCursor = query(new String[]{"member_nick"}, whereClause,
                    new String[]{groupId, userName});
            if (mCursor == null) {
                return null;
            }
            // Only the first matching row is read; the result stays null when the member is
            // absent.
            if (mCursor.moveToNext()) {
                memberNickName = mCursor.getString(mCursor.getColumnIndex("member_nick"));
            }
        } catch (Exception e) {
            e.printStackTrace();
            PALog.e(TAG, Log.getStackTraceString(e));
        } finally {
            close(mCursor);
        }
        return memberNickName;
    }

    /**
     * 通过群ID和群成员ID获取一个群成员
     *
     * @param groupId 群ID
     * @param userName 群成员ID
     * @param isRemarkName 是否显示备注名
     * @return 群成员
     */
    public GroupMemberContact getGroupMember(String groupId, String userName, boolean isRemarkName) {
        GroupMemberContact bean = null;
        StringBuilder memberSql = new StringBuilder();
        // Neither this query nor the other single-member lookups filter on local, so a member
        // marked -1 is still returned.
        memberSql.append("SELECT m.*,f.remark_name remark_name,f.image_path image_path FROM ( SELECT * FROM ");
        memberSql.append(getTableName());
        memberSql.append(" WHERE ");
        memberSql.append("group_id");
        memberSql.append(" = ?");
        memberSql.append(" AND ");
        memberSql.append("user_name");
        memberSql.append(" = ?");
        memberSql.append(" ) m LEFT JOIN ");
        memberSql.append("friends_contact");
        memberSql.append(" f ON m.user_name = f.user_name");
        Cursor cursor = null;
        try {
            cursor = rawQuery(memberSql.toString(), new String[]{groupId, userName});
            if (cursor == null) {
                return null;
            }
            if (cursor.moveToNext()) {
                // isRemarkName is passed straight to getBeanFromCursor; bean stays null when no
                // row matches.
                bean = mColumns.getBeanFromCursor(cursor, isRemarkName);
            }
        } catch (Exception e) {
            e.printStackTrace();
            PALog.e(TAG, Log.getStackTraceString(e));
        } finally {
            close(cursor);
        }
        return bean;
    }

    /**
     * 批量插入群成员
     *
     * @param members 群成员集合
     * @return 更新结果
     */
    public boolean insertGroupMemberList(List<GroupMemberContact> members) {
        try {
            // All upserts share one transaction, so they commit together. Any exception skips
            // setTransactionSuccessful, endTransaction rolls the batch back, and the method
            // returns false. An empty list commits nothing and returns true.
            beginTransaction();
            for (GroupMemberContact member : members) {
                ContentValues memberContent = mColumns.getContentValues(member);
                // Each element goes through updateGroupMember, so an inserted member also triggers
                // a group count refresh through a separate GroupDao.
                updateGroupMember(memberContent, member.getGroupId(), member.getUserName());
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
     * 更新群成员状态
     *
     * @param groupId 群ID
     * @param userName 群成员Id
     * @param ifLocal 群成员状态
     * @return 更新结果
     */
    public boolean updateGroupMemberLocal(String groupId, String userName, int ifLocal) {
        ContentValues values = new ContentValues();
        values.put("local", ifLocal);
        // Only existing rows change; nothing is inserted, so the result is false when the member
        // has no row.
        int updateCount = update(values, "group_id" + "=? and " + "user_name" + "=?",
                new String[]{groupId, userName});
        return updateCount > 0;
    }

    /**
     * 更新群成员群主身份
     *
     * @param groupId 群ID
     * @param userName 群成员ID
     * @return 更新结果
     */
    public boolean updateGroupOwnerLocal(String groupId, String userName) {
        // Empty ids return false before any transaction is opened.
        if (TextUtils.isEmpty(groupId) || TextUtils.isEmpty(userName)) {
            return false;
        }
        ContentValues values = new ContentValues();
        values.put("member_role", "member");
        beginTransaction();
        try {
            // Every current owner of the group is first demoted to member, so the order of the two
            // updates ensures the new owner is the only one left. If userName has no row, the
            // group ends with no owner and the method still returns true.
            update(values, "group_id" + " = ? and " +
                    "member_role" + " = ? ", new String[]{groupId, "owner"});

            // The same ContentValues is reused; put overwrites member_role for the second update.
            values.put("member_role", "owner");
            update(values, "group_id" + " = ? and " +
                    "user_name" + " = ? ", new String[]{groupId, userName});
            setTransactionSuccessful();
            //通知群改变
            notifyWhenGroupChanged();
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        } finally {
            endTransaction();
        }
        return true;
    }

    /**
     * 更新整个群成员状态
     *
     * @param groupId 群ID
     * @param ifLocal 群成员状态
     * @return 更新结果
     */
    public boolean updateGroupAllMemberLocal(String groupId, int ifLocal) {
        ContentValues values = new ContentValues();
        values.put("local", ifLocal);
        // Touches every row of the group, whatever its current local value.
        int updateCount = update(values, "group_id" + "=?", new String[]{groupId});
        return updateCount > 0;
    }

    /**
     * 查询所有可用状态的群成员
     *
     * @param groupId 群ID
     * @return 群成员集合
     */
    public List<GroupMemberContact> getAllMembersFilterLeave(String groupId) {
        // Defaults defaultDisplay to true for bean conversion.
        return getAllMembersFilterLeave(groupId, true);
    }

    /**
     * 查询所有可用状态的群成员
     *
     * @param groupId 群ID
     * @return 群成员集合
     */
    public List<GroupMemberContact> getAllMembersFilterLeave(String groupId, boolean defaultDisplay) {
        List<GroupMemberContact> mList = new ArrayList<GroupMemberContact>();
        Cursor cursor = null;
        StringBuilder memberSql = new StringBuilder();
        memberSql.append("SELECT m.*,f.remark_name remark_name,f.image_path image_path FROM ( SELECT * FROM ");
        memberSql.append(getTableName());
        memberSql.append(" WHERE ");
        memberSql.append("group_id");
        memberSql.append(" = ?");
        memberSql.append(" AND ");
        memberSql.append("local");
        // Excludes members marked -1, such as kicked ones. By SQL three-valued logic, rows whose
        // local is NULL are excluded too, because NULL <> -1 is not true.
        memberSql.append(" <> -1 ");
        memberSql.append(" ) m LEFT JOIN ");
        memberSql.append("friends_contact");
        memberSql.append(" f ON m.user_name = f.user_name");

        try {
            cursor = rawQuery(memberSql.toString(), new String[]{groupId});
            if (cursor == null) {
                // A null cursor gives an empty list, not null.
                return mList;
            }
            while (cursor.moveToNext()) {
                GroupMemberContact bean = mColumns.getBeanFromCursor(cursor, defaultDisplay);
                mList.add(bean);
            }
        } catch (Exception e) {
            e.printStackTrace();
            return mList;
        } finally {
            close(cursor);
        }
        return mList;
    }

    /**
     * 查询群成员数量
     *
     * @param groupId 群ID
     * @return 群成员数量
     */
    public int queryGroupMemberCount(String groupId) {
        int count = 0;
        Cursor cursor = null;
        try {
            // The count is the size of the result under the same local <> -1 filter as the member
            // lists, so it matches what getAllMembersFilterLeave returns.
            cursor = queryWhere("group_id" + " = ? and " +
                    "local" + " <> -1 ", new String[]{groupId});
            if (cursor == null) {
                return 0;
            }
            count = cursor.getCount();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                close(cursor);
            }
        }
        return count;
    }

    /**
     * 群成员分页查找
     *
     * @param groupId 群ID
     * @param limit 分页个数
     * @param offset 偏移量
     * @param defaultDisplay 默认显示
     * @return 群成员集合
     */
    public List<GroupMemberContact> getGroupMemberListByPage(String groupId, int limit, int offset, boolean defaultDisplay) {
        List<GroupMemberContact> mList = new ArrayList<GroupMemberContact>();
        Cursor cursor = null;
        StringBuilder sql = new StringBuilder();
        sql.append("SELECT m.*,f.remark_name remark_name,f.image_path image_path FROM ( SELECT * FROM ");
        sql.append(getTableName());
        sql.append(" WHERE ");
        sql.append("group_id");
        sql.append(" = ?");
        sql.append(" AND ");
        sql.append("local");
        sql.append(" <> -1 ");
        sql.append(" ) m LEFT JOIN ");
        sql.append("friends_contact");
        sql.append(" f ON m.user_name = f.user_name");
        // limit and offset apply to the joined result and are bound as strings; for example, limit
        // 20 and offset 40 return rows 41 to 60. With no ORDER BY, pages follow whatever row order
        // SQLite produces.
        sql.append(" limit ");
        sql.append("?");
        sql.append(" offset ");
        sql.append("?");
        try {
            cursor = rawQuery(sql.toString(),
                    new String[]{groupId, String.valueOf(limit), String.valueOf(offset)});
            while (cursor.moveToNext()) {
                GroupMemberContact bean = mColumns.getBeanFromCursor(cursor, defaultDisplay);
                mList.add(bean);
            }
        } catch (Exception e) {
            e.printStackTrace();
            return mList;
        } finally {
            close(cursor);
        }
        return mList;
    }

    /**
     * 按关键字查找群成员
     *
     * @param groupId 群ID
     * @param nick 群昵称
     * @param isRemarkName 是否显示备注名
     * @return 群成员集合
     */
    public List<GroupMemberContact> getGroupMemberListByKey(String groupId, String nick, boolean isRemarkName) {
        List<GroupMemberContact> mList = new ArrayList<GroupMemberContact>();
        Cursor cursor = null;
        StringBuilder sql = new StringBuilder();
        sql.append("SELECT m.*,f.remark_name remark_name,f.image_path image_path FROM ( SELECT * FROM ");
        sql.append(getTableName());
        sql.append(" WHERE ");
        sql.append("group_id");
        sql.append(" = ?");
        sql.append(" AND ").append("member_nick")
                .append(" like ? and ");
        sql.append("local");
        sql.append(" <> -1 ");
        sql.append(" ) m LEFT JOIN ");
        sql.append("friends_contact");
        sql.append(" f ON m.user_name = f.user_name");
        try {
            // The nick is wrapped in % for a substring match, so "an" matches "Dan"; any % or _
            // inside nick also acts as a wildcard. Only member_nick is searched, not remark_name.
            cursor = rawQuery(sql.toString(), new String[]{groupId, "%" + nick + "%"});
            while (cursor.moveToNext()) {
                GroupMemberContact bean = mColumns.getBeanFromCursor(cursor, isRemarkName);
                mList.add(bean);
            }
        } catch (Exception e) {
            e.printStackTrace();
            return mList;
        } finally {
            close(cursor);
        }
        return mList;
    }

    /**
     * 查询所有群成员
     *
     * @param groupId 群ID
     * @return 群成员集合
     */
    public List<GroupMemberContact> getAllMembers(String groupId) {
        List<GroupMemberContact> mList = new ArrayList<GroupMemberContact>();
        Cursor cursor = null;
        StringBuilder sql = new StringBuilder();
        // No local filter, so members marked -1 are included; each bean is built with true for the
        // display flag.
        sql.append("SELECT m.*,f.remark_name remark_name,f.image_path image_path FROM ( SELECT * FROM ");
        sql.append(getTableName());
        sql.append(" WHERE ");
        sql.append("group_id");
        sql.append(" = ?");
        sql.append(" ) m LEFT JOIN ");
        sql.append("friends_contact");
        sql.append(" f ON m.user_name = f.user_name");
        try {
            cursor = rawQuery(sql.toString(), new String[]{groupId});
            // Unlike the other list readers, a null cursor here returns null rather than an empty
            // list.
            if (cursor == null) {
                return null;
            }

            while (cursor.moveToNext()) {
                GroupMemberContact bean = mColumns.getBeanFromCursor(cursor, true);
                mList.add(bean);
            }
        } catch (Exception e) {
            e.printStackTrace();
            PALog.e(TAG, Log.getStackTraceString(e));
        } finally {
            close(cursor);
        }
        return mList;
    }

    /**
     * 获取群成员，除当前用户外
     *
     * @param groupId 群ID
     * @return 除去自身外的群成员集合
     */
    public List<GroupMemberContact> getPrivateMembers(String groupId) {
        List<GroupMemberContact> privateMemberList = new ArrayList<GroupMemberContact>();
        Cursor memberCursor = null;
        try {
            // Only user_name is read from this cursor. Each other active member is loaded again by
            // getGroupMember with isRemarkName false, one extra query per member.
            memberCursor = queryWhere(
                    "group_id" + " = ? AND " + "local"
                            + " <> -1", new String[]{groupId});
            if (memberCursor == null) {
                return privateMemberList;
            }
            while (memberCursor.moveToNext()) {
                String userName = memberCursor.getString(memberCursor.getColumnIndex("user_name"));
                // Skips the signed-in user reported by PMDataManager.
                if (PMDataManager.getInstance().getUsername().equals(userName)) {
                    continue;
                }
                GroupMemberContact member = getGroupMember(groupId, userName, false);
                privateMemberList.add(member);
            }
        } catch (Exception e) {
            e.printStackTrace();
            PALog.e(TAG, Log.getStackTraceString(e));
        } finally {
            if (memberCursor != null) {
                memberCursor.close();
            }
        }
        return privateMemberList;
    }

    /**
     * 判断该群成员存不存在
     *
     * @param groupId 群ID
     * @param userName 群成员ID
     * @return 返回结果
     */
    public boolean isExistGroupMember(String groupId, String userName) {
        boolean result = false;
        Cursor cursor = null;
        try {
            cursor = queryWhere("group_id" + "=? and " +
                    "user_name" + "=? and " +
                    "local" + " <> -1", new String[]{groupId, userName});
            if (cursor != null && cursor.moveToNext()) {
                result = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
            PALog.e(TAG, Log.getStackTraceString(e));
        } finally {
            close(cursor);
        }
        return result;
    }

    /**
     * 获取群主
     *
     * @param groupId 群ID
     * @return 群主ID
     */
    public String getGroupOwner(String groupId) {
        // Scans every member, including those marked -1; the first row with role "owner" wins, and
        // "" is returned when none exists.
        List<GroupMemberContact> allMembers = getAllMembers(groupId);
        int count = allMembers.size();
        String owner = "";
        for (int i = 0; i < count; i++) {
            GroupMemberContact member = allMembers.get(i);
            if (member == null) {
                continue;
            }
            String role = member.getMemberRole();
            if ("owner".equals(role)) {
                owner = member.getUserName();
                break;
            }
        }
        return owner;
    }

    /**
     * 踢出群成员
     *
     * @param groupId 群ID
     * @param membersList 群成员集合
     * @return 操作结果
     */
    public boolean kickMemberList(String groupId, List<String> membersList) {
        // Soft-kicks each listed member (local = -1), recounts the active members and writes the
        // count to the group's current_number, all in one transaction. For example, 10 active
        // members minus 3 kicked gives "7".
        beginTransaction();
        try {
            // The helper DAOs share this DAO's mDbHelper and db, so their updates and the recount
            // belong to the transaction begun just above.
            GroupMemeberDao groupMemeberDao = new GroupMemeberDao(mDbHelper, db);
            for (String member : membersList) {
                groupMemeberDao.updateGroupMemberLocal(groupId, member, -1);
            }
            int count = groupMemeberDao.queryGroupMemberCount(groupId);
            GroupDao dao = new GroupDao(mDbHelper, db);

            // The recount runs after all the -1 updates inside the same transaction, so it already
            // excludes the kicked members.
            dao.updateGroupByColumnName(groupId, "current_number", String.valueOf(count));
            setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        } finally {
            endTransaction();

            //通知群改变
            notifyWhenGroupChanged();
        }
        return true;
    }

    /**
     * 通知群改变
     */
    private void notifyWhenGroupChanged() {
        // Falls back to the application context when the DAO was built without one; if both are
        // null, no notification is sent.
        Context context = getContext();
        if (null == context) {
            context = AppGlobal.getInstance().getApplicationContext();
        }
        if (null == context) {
            return;
        }

        // Notifies the group table's URI rather than this table's, so observers of group data
        // refresh after member changes.
        context.getContentResolver().notifyChange(GroupColumns.CONTENT_URI, null);
    }

    @Override
    protected void initColumn() {
        // Builds the column definitions that mColumns supplies to every method that depends on it.
        mColumns = new GroupMemeberColumns();
    }

    /**
     * 获取GroupMemeberColumns
     *
     * @return mColumns
     */
    public GroupMemeberColumns getGroupMemberColumn() {
        return mColumns;
    }

    @Override
    protected String getTableName() {
        // Table name, field names and content URI are all delegated to GroupMemeberColumns.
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
