/*
 * Reads and writes PublicAccountContact rows in the publicaccount_contact table, using user_name
 * as the key for lookups, updates and deletes. Saving a contact first rewrites its image path
 * through PublicAccountUrlAdapter, then updates the matching row and inserts when none matched;
 * the list save repeats this for each contact. Lookups return the first matching row, and list
 * reads filter on the hideable and enable flags or on a nickname substring. Two subscription
 * checks reduce a username containing "@" through JidManipulator and decide from the stored
 * subscribeType; they differ only when no contact is stored.
 */
package com.pingan.paimkit.module.chat.dao.chatdao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;

import com.pingan.core.im.log.PALog;
import com.pingan.core.im.parser.JidManipulator;
import com.pingan.paimkit.core.dbkit.BaseDao;
import com.pingan.paimkit.core.dbkit.DBHelper;
import com.pingan.paimkit.module.chat.PublicAccountUrlAdapter;
import com.pingan.paimkit.module.chat.bean.PublicAccountContact;

import java.util.ArrayList;
import java.util.List;

public class PublicAccountDao extends BaseDao {

    /**
     * Assigned in initColumn; used for table metadata and every row conversion.
     */
    private PublicAccountColumns publicAccountColumns;

    public PublicAccountDao(DBHelper dbhelper) {
        super(dbhelper);
    }

    public PublicAccountDao(DBHelper dbhelper, Context context, Handler mHandler) {
        super(dbhelper, context, mHandler);
    }

    /**
     * Returns all rows for the username; the caller closes the cursor.
     */
    public Cursor queryAll(String username) {
        return queryWhere(PublicAccountColumns.USERNAME + " = ?", new String[]{username});
    }

    public void updatePublicAccount(PublicAccountContact publicAccountContact) {
        // Changes the image path on the caller's object itself, before the values are built.
        publicAccountContact.setImagePath(PublicAccountUrlAdapter.switchFileUrl(publicAccountContact.getImagePath()));
        ContentValues values = publicAccountColumns.getContentValues(publicAccountContact);
        long count = update(values, PublicAccountColumns.USERNAME + " = ?", new String[]{publicAccountContact.getUsername()});
        // The insert result is not checked, so this method gives no sign of a failed write.
        if (count == 0)
            insert(values);
    }

    public void updatePublicAccountTypeByUsername(String username, int type) {
        // Only updates an existing row, so an unknown username writes nothing. The whole stored
        // row is rewritten with only the type changed.
        PublicAccountContact publicAccountContact = getPublicAccount(username);
        if (publicAccountContact != null) {
            publicAccountContact.setPublicAccountType(type);
            ContentValues values = publicAccountColumns.getContentValues(publicAccountContact);
            update(values, PublicAccountColumns.USERNAME + " = ?", new String[]{publicAccountContact.getUsername()});
        }
    }

    public PublicAccountContact getPublicAccount(String username) {
        if (TextUtils.isEmpty(username)) {
            return null;
        }
        Cursor cursor = null;
        try {
            cursor = queryAll(username);
            if (cursor == null) return null;
            // Returns on the first row, so with several rows per username only the first is used.
            // An empty cursor falls through to null.
            while (cursor.moveToNext()) {
                return publicAccountColumns.getBeanFromCursor(cursor);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            close(cursor);
        }
        return null;
    }

    public boolean deletePublicAccount(String username) {
        // True when the delete reports at least one removed row.
        int rows = delete(PublicAccountColumns.USERNAME, username);
        if (rows > 0) return true;
        return false;
    }

    public List<PublicAccountContact> getPublicAccountList() {
        Cursor cursor = null;
        List<PublicAccountContact> list = new ArrayList<>();
        try {
            // Only visible accounts are returned: hideable 0 and enable 1.
            cursor = queryWhere(PublicAccountColumns.HIDEABLE + " = ? AND " + PublicAccountColumns.ENABLE + " = ?",
                    new String[]{String.valueOf(0), String.valueOf(1)});
            if (cursor == null) return list;
            while (cursor.moveToNext()) {
                list.add(publicAccountColumns.getBeanFromCursor(cursor));
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            close(cursor);
        }
        return list;
    }

    public boolean updatePublicAccountList(List<PublicAccountContact> list) {
        boolean count = false;
        // Null or empty input returns false without writing.
        if (list == null || list.size() == 0) return count;
        try {
            for (int i = 0; i < list.size(); i++) {
                updatePublicAccount(list.get(i));
            }
            // updatePublicAccount does not catch exceptions. An exception partway therefore leaves
            // the earlier contacts written and makes this method return false.
            count = true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return count;
    }

    public List<PublicAccountContact> getPublicAccountListByKey(String key) {
        List<PublicAccountContact> mPublicContacts = new ArrayList<PublicAccountContact>();
        Cursor cursor = null;
        try {
            // The key is bound into a LIKE pattern, so "%" and "_" inside it act as wildcards and
            // a null key becomes the text "%null%". SQLite matches ASCII letters here without
            // regard to case.
            cursor = queryWhere(PublicAccountColumns.ENABLE + " = ? AND " + PublicAccountColumns.NICKNAME + " LIKE ?",
                    new String[]{"1", "%" + key + "%"});
            if (cursor == null) return mPublicContacts;
            while (cursor.moveToNext()) {
                mPublicContacts.add(publicAccountColumns.getBeanFromCursor(cursor));
            }

        } catch (Exception e) {
            e.printStackTrace();
            PALog.e("publicdao", Log.getStackTraceString(e));
        } finally {
            close(cursor);
        }
        return mPublicContacts;
    }


    public boolean isSubscribePublicAccount(String username) {
        // Starts true, so a username with no stored account also gives true.
        boolean left_hide = true;
        //此处应该先判断username是否含有@字符，如果有的话取出username前面
        if (!TextUtils.isEmpty(username) && username.contains("@")) {
            JidManipulator jidManipulator = JidManipulator.Factory.create();
            username = jidManipulator.getUsername(username);
        }
        PublicAccountContact publicAccountContact = getPublicAccount(username);
        if (publicAccountContact != null) {
            int publicAccountType = publicAccountContact.getPublicAccountType();
            // Type 0 gives true and any other stored type gives false; for example, a stored type
            // 1 returns false.
            if (publicAccountType == 0) {
                left_hide = true;
            } else {
                left_hide = false;
            }
        }
        return left_hide;
    }

    /**
     * 遍历会话列表计数时：
     * 如果username(会话的id)是公众号：只有在已订阅状态下才计数
     * 如果username是非公众号：不计数
     */
    public boolean judgeUnreadCountSubscribePublicAccount(String username) {
        // Starts false, so a username with no stored account gives false. Otherwise the result
        // matches isSubscribePublicAccount: true for type 0.
        boolean left_hide = false;
        //此处应该先判断username是否含有@字符，如果有的话取出username前面
        if (!TextUtils.isEmpty(username) && username.contains("@")) {
            JidManipulator jidManipulator = JidManipulator.Factory.create();
            username = jidManipulator.getUsername(username);
        }
        PublicAccountContact publicAccountContact = getPublicAccount(username);
        if (publicAccountContact != null) {
            int publicAccountType = publicAccountContact.getPublicAccountType();
            if (publicAccountType == 0) {
                left_hide = true;
            } else {
                left_hide = false;
            }
        }
        return left_hide;
    }

    /**
     * Must run before any query, because getTableName, getFieldNames and the row conversions all
     * read publicAccountColumns.
     */
    @Override
    protected void initColumn() {
        publicAccountColumns = new PublicAccountColumns();
    }

    @Override
    protected String getTableName() {
        return publicAccountColumns.getTableName();
    }

    @Override
    protected String[] getFieldNames() {
        return publicAccountColumns.getFiedName();
    }

    @Override
    public Uri getTableContent() {
        return publicAccountColumns.getTableContent();
    }
}
