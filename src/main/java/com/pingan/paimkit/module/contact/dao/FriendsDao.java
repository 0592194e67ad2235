/*
 * Reads and writes the friends_contact table through the BaseDao methods queryWhere, insert,
 * update and delete. FriendsColumns supplies the column names and turns cursor rows into
 * FriendsContact objects. The list queries choose rows by contact group and subscription value.
 * The write methods key on the user name and report success as a boolean or as one of the FRIEND_*
 * codes. Exceptions are caught and printed, so callers see a failure only as false, null, an empty
 * list or FRIEND_OPERATION_FAIL.
 */
package com.pingan.paimkit.module.contact.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;
import android.text.TextUtils;

import com.pingan.core.im.AppGlobal;
import com.pingan.core.im.log.PALog;
import com.pingan.paimkit.core.dbkit.BaseDao;
import com.pingan.paimkit.core.dbkit.DBHelper;
import com.pingan.paimkit.module.contact.bean.FriendsContact;

import java.util.ArrayList;
import java.util.List;

public class FriendsDao extends BaseDao {

    private static final String TAG = FriendsDao.class.getSimpleName();
    /**
     * These three codes are what updateOrInsertFriendContact returns.
     */
    public  static  final int FRIEND_UPDATE = 1;
    public  static  final int FRIEND_INSERT = 2;
    public  static  final int FRIEND_OPERATION_FAIL = 3;
    
    /**
     * Set only in initColumn. Every query, write and base-class hook reads it, so initColumn must
     * have run before any of them is called.
     */
    private FriendsColumns mColumns;
    public FriendsDao(DBHelper dbHelper, Context context, Handler handler){
        super(dbHelper, context, handler);
    }
    public FriendsDao(DBHelper dbHelper){
        super(dbHelper);
    }
    
    /**
     * 获取好友所有联系人(subscription = -1 或者subscription = 3 或者subscription = 6)
     * @return FriendsContactList
     */
    public List<FriendsContact> getFriendsList(){
        List<FriendsContact> friendsContactList = new ArrayList<FriendsContact>();
        Cursor cursor = null;
        // ifnull turns a null contact_group into '', which differs from "blacklist", so ungrouped
        // rows are kept. The subscription must be -1, 6 or 3, and the bound arguments follow the
        // placeholders in order.
        try {
            //只显示好友分组中的联系人
            cursor = queryWhere("ifnull(" + mColumns.CONTACT_GROUP + ",'') <> ? AND (" + mColumns.SUBSCRIPTION + "= ? OR " + mColumns.SUBSCRIPTION + "= ? OR " + mColumns.SUBSCRIPTION + " = ? )", 
                    new String[]{"blacklist",String.valueOf(-1), String.valueOf(6), String.valueOf(3)});
            if (null == cursor) {
                return friendsContactList;
            }
            // On an empty cursor moveToFirst fails and isAfterLast is already true, so the loop is
            // skipped and the list comes back empty.
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                FriendsContact friendsContact = mColumns.getBeanFromCursor(cursor);
                friendsContactList.add(friendsContact);
                cursor.moveToNext();
            }
        } catch (Exception e) {
           e.printStackTrace();
       } finally {
            if(cursor != null) cursor.close();
        }
        return friendsContactList;
    }
    
    /**
     * 从数据库中通过key模糊搜索
     * @param key:昵称、备注名
     * @return FriendsContactList
     */
    public List<FriendsContact> getFriendsListByKey(String key, boolean needSelf){
        List<FriendsContact> friendsContactList = new ArrayList<FriendsContact>();
        Cursor cursor = null;
        // The key is wrapped as %key% and matched against both nick_name and remark_name. For
        // example, "li" matches the nickname "Alice". A null key is concatenated as the text null,
        // and any % or _ inside the key act as wildcards.
        try {
            //只显示好友分组中的联系人
            if (needSelf) {
                // With needSelf the value -1 joins 6 and 3. Because the three tests are OR-ed,
                // their order in the argument array does not matter.
                cursor = queryWhere("ifnull(" + mColumns.CONTACT_GROUP + ",'') <> ? AND (" + mColumns.SUBSCRIPTION + "= ? OR " + mColumns.SUBSCRIPTION + "= ? OR " + mColumns.SUBSCRIPTION + " = ? ) AND (" + mColumns.NICK_NAME + " like ? OR "+ mColumns.REMARK_NAME + " like ?) ", 
                        new String[]{"blacklist",String.valueOf(6), String.valueOf(3),String.valueOf(-1),"%"+key+"%", "%" + key + "%"});
            } else {
                cursor = queryWhere("ifnull(" + mColumns.CONTACT_GROUP + ",'') <> ? AND (" + mColumns.SUBSCRIPTION + "= ? OR " + mColumns.SUBSCRIPTION + " = ? ) AND (" + mColumns.NICK_NAME + " like ? OR "+ mColumns.REMARK_NAME + " like ?) ", 
                        new String[]{"blacklist",String.valueOf(6), String.valueOf(3),"%"+key+"%", "%" + key + "%"});
            }
            
            if (null == cursor) {
                return friendsContactList;
            }
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                FriendsContact friendsContact = mColumns.getBeanFromCursor(cursor);
                friendsContactList.add(friendsContact);
                cursor.moveToNext();
            }
        } catch (Exception e) {
           e.printStackTrace();
       } finally {
           if(cursor != null) cursor.close();
        }
        return friendsContactList;
    }
    /**
     * 查询黑名单列表
     * @return FriendsContactList
     */
    public List<FriendsContact> getBlackList(){
        List<FriendsContact> friendsContactList = new ArrayList<FriendsContact>();
        Cursor cursor = null;
        try {
            // This is a plain equality test, so rows with a null contact_group never appear here,
            // although getFriendsList keeps them.
            cursor = queryWhere(mColumns.CONTACT_GROUP + " = ? ", new String[]{"blacklist"});
            if (null == cursor) return friendsContactList;
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                FriendsContact friendsContact = mColumns.getBeanFromCursor(cursor);
                friendsContactList.add(friendsContact);
                cursor.moveToNext();
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if(cursor != null) cursor.close();
        }
        return friendsContactList;
    }
    /**
     * 根据用户名获取用户信息
     * @param userName：用户名
     * @return FriendsContact
     */

    public FriendsContact getUserInfoByUsername(String userName) {
        FriendsContact friendsContact = null;
        Cursor cursor = null;
        try {
            // Returns null for an empty name, when no row matches, or when the query throws.
            if (TextUtils.isEmpty(userName)) {
                return friendsContact;
            }
            cursor = queryWhere(FriendsColumns.USER_NAME + " = ? ", new String[]{userName});
            if (cursor != null) {
                // If several rows share the user name, each one overwrites the result, and the
                // last row read is returned.
                while (cursor.moveToNext()) {
                    friendsContact = mColumns.getBeanFromCursor(cursor);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }
        return friendsContact;
    }

    /**
     * 插入好友联系人
     * @return boolean
     */
    public boolean insertFriendContact(FriendsContact friendsContact){
        boolean result = false;
        try {
            // A user name is required because every later update and delete on the row keys on it.
            // When it is missing, nothing is written and false is returned.
            if (null != friendsContact && !TextUtils.isEmpty(friendsContact.getUserName())) {
                PALog.v(TAG, "insertFriendContact:" + friendsContact.toString());
                ContentValues cv = mColumns.getContentValues(friendsContact);
                long index = insert(cv);
                // Any non-negative value from insert counts as success.
                if (index >= 0){
                    result = true;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }
    
    /**
     * 更新好友联系人
     * @return boolean
     */
    public boolean updateFriendContact(FriendsContact friendsContact) {
        boolean result = false;
        try {
            // Unlike insert, the user name is not checked here before the update.
            if (null != friendsContact) {
                PALog.v(TAG, "updateFriendContact:" + friendsContact.toString());
                ContentValues cv = mColumns.getContentValues(friendsContact);
                // The USER_NAME column is passed as the key for the update. Any result of 0 or
                // more counts as success, so an update that matches no rows still returns true.
                // The single-field updates further down require a result above 0.
                int index = update(cv, mColumns.USER_NAME);
                if (index >= 0) {
                    result = true;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }
    
    /**
     * 更新或者插入用户信息
     * @param friendsContact 好友联系人
     * @return FRIEND_UPDATE、FRIEND_INSERT 或 FRIEND_OPERATION_FAIL
     */
    public int updateOrInsertFriendContact(FriendsContact friendsContact){
        int result = FRIEND_OPERATION_FAIL;
        try{
            if(null != friendsContact && !TextUtils.isEmpty(friendsContact.getUserName()))
            {
                PALog.v(TAG, "updateOrInsertFriendContact:" + friendsContact.toString());
                // Looks up the stored row to decide between update and insert. An empty name was
                // already rejected above, so the lookup only returns null when no row matches.
                FriendsContact oldFriendsContact = getUserInfoByUsername(friendsContact.getUserName());
                if(null != oldFriendsContact && oldFriendsContact.getUserName().equals(friendsContact.getUserName())){
                    // The stored disturb setting replaces whatever value the incoming contact
                    // carried, so a refresh from elsewhere keeps the user's choice.
                    friendsContact.setMsgDisturbSwitch(oldFriendsContact.getMsgDisturbSwitchExt());
                    if(updateFriendContact(friendsContact)){
                        result = FRIEND_UPDATE;
                    }
                } else {
                    if(insertFriendContact(friendsContact)){
                        result = FRIEND_INSERT;
                    }
                }
            
            }
        }catch(Exception e){
            e.printStackTrace();
        }
        return result;
    }
    
    /**
     * 不存在就插入
     * @param friendsContact 好友联系人
     */
    public void insertIfNotExist(FriendsContact friendsContact) {
        if (friendsContact != null) {
            // There is no empty-name check here. For an empty name the lookup returns null, and
            // insertFriendContact then rejects the contact, so nothing is written.
            FriendsContact oldFriendsContact = getUserInfoByUsername(friendsContact.getUserName());
            if (oldFriendsContact == null) {
                insertFriendContact(friendsContact);
            }
        }
    }
    
    
    /**
     * 删除好友联系人
     * @return boolean
     */
    public boolean removeFriendContactByUsername(String username){
        boolean result = false;
        try {
            if (!TextUtils.isEmpty(username)) {
                // Success requires at least one deleted row, so deleting an unknown name returns
                // false.
                int index = delete(mColumns.USER_NAME, username);
                if (index > 0) {
                    result = true;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return result;
    }
    
    /**
     * 添加黑名单
     * @return boolean
     */
    public boolean addToBlackList(String username){
        boolean result = false;
        try {
            if (!TextUtils.isEmpty(username)) {
                // Setting the group to "blacklist" moves the row out of getFriendsList and
                // getFriendsListByKey and into getBlackList. False means no row carries this user
                // name.
                ContentValues contentValues = new ContentValues();
                contentValues.put(mColumns.USER_NAME, username);
                contentValues.put(mColumns.CONTACT_GROUP, "blacklist");
                int index = update(contentValues, mColumns.USER_NAME);
                if (index > 0) {
                    result = true;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return result;

    }
    
    /**
     * 修改SUBSCRIPTION
     * @param username 用户名
     * @param sub 联系人的sub
     * @return boolean
     */
    public boolean upadteSubscriptionByUsername(String username,String sub){
        boolean result = false;
        try {
            if (!TextUtils.isEmpty(username)) {
                // The new subscription decides which list queries include the row: only -1, 3 and
                // 6 are selected, and -1 only by getFriendsList or when needSelf is true.
                ContentValues contentValues = new ContentValues();
                contentValues.put(mColumns.USER_NAME, username);
                contentValues.put(mColumns.SUBSCRIPTION, sub);
                int index = update(contentValues, mColumns.USER_NAME);
                if (index > 0) {
                    result = true;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }
    
    /**
     * 移除黑名单（改变CONTACT_GROUP 为 friends）
     * @return boolean
     */
    public boolean removeToBlackList(String username){
        boolean result = false;
        try {
            if (!TextUtils.isEmpty(username)) {
                // "friends" passes the <> blacklist filter, so the row shows in the friend lists
                // again, as long as its subscription qualifies.
                ContentValues contentValues = new ContentValues();
                contentValues.put(mColumns.USER_NAME, username);
                contentValues.put(mColumns.CONTACT_GROUP, "friends");
                int index = update(contentValues, mColumns.USER_NAME);
                if (index > 0) {
                    result = true;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;

    }
    
    /**
     * 设置备注名
     * @return boolean
     */
    public boolean setRemarkName(String username,String remark){
        boolean result = false;
        try {
            if (!TextUtils.isEmpty(username)) {
                ContentValues contentValues = new ContentValues();
                contentValues.put(mColumns.USER_NAME, username);
                // The remark is one of the two columns that getFriendsListByKey matches against
                // the search key.
                contentValues.put(mColumns.REMARK_NAME, remark);
                int index = update(contentValues, mColumns.USER_NAME);
                if (index > 0) {
                    result = true;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }
    
    /**
     * 更新好友消息免打扰状态
     * @return boolean
     */
    public boolean updateFriendDisturbState(String userName, String state) {
        boolean result = false;
        try {
            // The user name is not checked here, so an empty or null name is passed straight to
            // update.
            ContentValues contentValues = new ContentValues();
            contentValues.put(FriendsColumns.USER_NAME, userName);
            contentValues.put(FriendsColumns.MESSAGE_DISTURB, state);
            int index = update(contentValues, FriendsColumns.USER_NAME);
            if (index > 0) {
                result = true;
            }
            //通知好友表数据变更
            if (result) {
                // Observers of CONTENT_URI are told to re-query only when at least one row
                // changed. When the DAO has no context, the application context from AppGlobal is
                // used instead.
                Context context = getContext();
                if (context == null) {
                    context = AppGlobal.getInstance().getApplicationContext();
                }
                context.getContentResolver().notifyChange(FriendsColumns.CONTENT_URI, null);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }
    
    
    @Override
    protected String getTableName() {
        // The base-class hooks below all delegate to mColumns, so the table name, field list and
        // URI come from FriendsColumns alone.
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
    
    @Override
    protected void initColumn() {
        // The only place mColumns is assigned, so every other method relies on this having been
        // called first.
        mColumns = new FriendsColumns();
    }
}
