/*
 * Opens a separate SQLite database for each user and brings its schema up to DATABASE_VERSION one
 * version at a time. The file name comes from the Base32 form of the user name. onUpgrade walks
 * every version from the stored one to the target and calls one versionNToVersionN+1 method for
 * each step. Two steps also run broader catch-up migrations, updateEnterpriseDb and updatePMIMdb,
 * which add columns and tables again in case an earlier step did not. Most steps swallow their own
 * exceptions, so a failed step is logged and the loop moves on. The column classes in SUBCLASSES
 * are passed to the base class through getDatabaseColumnSubClasses.
 */
package com.pingan.paimkit.common.userdata;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;
import android.util.Log;

import com.pingan.core.im.log.PALog;
import com.pingan.core.im.utils.ThreadPools;
import com.pingan.paimkit.common.util.WordToPinYinUtil;
import com.pingan.paimkit.core.dbkit.DBHelper;
import com.pingan.paimkit.core.dbkit.DatabaseColumns;
import com.pingan.paimkit.module.chat.dao.chatdao.AppNoticeMessageColumns;
import com.pingan.paimkit.module.chat.dao.chatdao.ChatKeyWordColumns;
import com.pingan.paimkit.module.chat.dao.chatdao.ChatSettingColumns;
import com.pingan.paimkit.module.chat.dao.chatdao.GroupColumns;
import com.pingan.paimkit.module.chat.dao.chatdao.GroupMemeberColumns;
import com.pingan.paimkit.module.chat.dao.chatdao.PublicAccountClassifyColumns;
import com.pingan.paimkit.module.chat.dao.chatdao.PublicAccountColumns;
import com.pingan.paimkit.module.chat.dao.chatdao.PublicAccountListByClassifyColumns;
import com.pingan.paimkit.module.chat.dao.chatdao.WorkbenchColumns;
import com.pingan.paimkit.module.contact.bean.FriendsContact;
import com.pingan.paimkit.module.contact.dao.FriendsColumns;
import com.pingan.paimkit.module.contact.dao.NewFriendApplyColumns;
import com.pingan.paimkit.module.contact.dao.NewFriendColumns;
import com.pingan.paimkit.module.contact.manager.PMContactManager;
import com.pingan.paimkit.module.conversation.dao.ConversationColumns;
import com.pingan.paimkit.module.conversation.dao.SubscriptionColumns;
import com.pingan.paimkit.module.custom.ChatMessageCustomColumns;
import com.pingan.paimkit.module.userset.dao.CollectMessageColumns;
import com.pingan.paimkit.plugins.syncdata.syncrequest.dao.SyncVersionColumns;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.codec.binary.Base32;

/**
 * 用户数据库
 */
public class UserDBHelper extends DBHelper {
    /**
     * 数据库名称
     */
    public static final String DATABASE_NAME = "user_db";
    /**
     * Schema version passed to the base constructor. The switch in onUpgrade covers steps 1
     * through 18, which reach 19. Raising this number needs a matching new case, or the extra step
     * falls to default and does nothing.
     */
    public static final int DATABASE_VERSION = 19;

    /**
     * Holds the raw user name given to the constructor, not the Base32 form used in the file name.
     * isEquUserName compares against this value.
     */
    private String mUserName = null;
    private static final String TAG = UserDBHelper.class.getSimpleName();

    /**
     * 数据库中各表的字段定义类
     */
    public static final Class<?>[] SUBCLASSES = {
            SubscriptionColumns.class,          // 会话列表
            FriendsColumns.class,               // 好友列表
            PublicAccountColumns.class,         // 公众号列表
            PublicAccountClassifyColumns.class, // 公众号类别表
            PublicAccountListByClassifyColumns.class, //公众号分类表
            GroupColumns.class,                 // 群列表
            GroupMemeberColumns.class,          // 群成员列表
            ChatSettingColumns.class,           // 聊天设置列表
            ConversationColumns.class,          // 会话列表
            SyncVersionColumns.class,           // 联系人同步版本表
            NewFriendColumns.class,             // 新的朋友列表
            ChatKeyWordColumns.class,           // 聊天关键字
            NewFriendApplyColumns.class,        // 好友请求列表
            CollectMessageColumns.class,        // 收藏消息列表
            ChatMessageCustomColumns.class,     // 插件消息table
            WorkbenchColumns.class,             // 用户的工作台数据表
            AppNoticeMessageColumns.class       // app通知message
    };

    /**
     * The file name is fixed here, and createDataName runs before the base constructor. A null
     * user_name therefore throws a NullPointerException before any database work starts.
     */
    public UserDBHelper(Context context, String user_name) {
        super(context, createDataName(user_name), DATABASE_VERSION);
        mUserName = user_name;
    }

    /**
     * Builds the name as user_db_<Base32 of the name's bytes>.db, so the file name holds only A-Z,
     * 2-7 and '=' whatever the user name contains. Example: "alice" is 5 bytes, or 40 bits, which
     * split into eight 5-bit groups M F W G S Y 3 F, giving user_db_MFWGSY3F.db. A name whose byte
     * length is not a multiple of five gets trailing '=' padding.
     */
    private static String createDataName(String user_name) {
        Base32 base32 = new Base32();
        String strbase = base32.encodeToString(user_name.getBytes());
        return DATABASE_NAME + "_" + strbase + ".db";
    }

    public String getUserName() {
        return mUserName;
    }

    /**
     * equals is called on the argument, so user_name must not be null. A null stored name just
     * yields false.
     */
    public boolean isEquUserName(String user_name) {
        return user_name.equals(mUserName);
    }

    /**
     * Each value of i from oldVersion to newVersion - 1 selects the case that upgrades from i to i
     * + 1. Example: going from 10 to 19 runs cases 10 through 18, so case 10 also runs
     * updateEnterpriseDb and case 17 also runs updatePMIMdb. Steps cannot be skipped, because
     * later ones alter tables that earlier ones create; version6ToVersion7 extends
     * new_friends_contact, which version3ToVersion4 creates. A value with no case, such as 0,
     * falls to default and does nothing.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        /**
         * 升级步骤，必须一步一步升级
         * 当前版本需要和全局变量的息息相关
         */
        if (oldVersion == newVersion) {
            return;
        }
        PALog.i(TAG, "do onUpgrade from V" + oldVersion + " to V" + newVersion);
        for (int i = oldVersion; i < newVersion; i++) {
            switch (i) {
                case 1:
                    version1ToVersion2(db);
                    break;
                case 2:
                    version2ToVersion3(db);
                    break;
                case 3:
                    version3ToVersion4(db);
                    break;
                case 4:
                    version4ToVersion5(db);
                    break;
                case 5:
                    version5ToVersion6(db);
                    break;
                case 6:
                    version6ToVersion7(db);
                    break;
                case 7:
                    version7ToVersion8(db);
                    break;
                case 8:
                    version8ToVersion9(db);
                    break;
                case 9:
                    version9ToVersion10(db);
                    break;
                case 10:
                    version10ToVersion11(db);
                    // After the three 10→11 columns, this step also runs the pre-11 additions and
                    // privateUpdate through updateEnterpriseDb.
                    updateEnterpriseDb(db);
                    break;
                case 11:
                    version11ToVersion12(db);
                    break;
                case 12:
                    version12ToVersion13(db);
                    break;
                case 13:
                    version13ToVersion14(db);
                    break;
                case 14:
                    version14ToVersion15(db);
                    break;
                case 15:
                    version15ToVersion16(db);
                    break;
                case 16:
                    version16ToVersion17(db);
                    break;
                case 17:
                    version17ToVersion18(db);
                    // updatePMIMdb repeats many earlier additions with errors ignored. A database
                    // on which an earlier step failed, and so lacks a column or table, can still
                    // get it here.
                    updatePMIMdb(db);
                    break;
                case 18:
                    version18ToVersion19(db);
                    break;
                default:
                    break;
            }
        }
    }


    // 升级数据库方法

    private void version18ToVersion19(SQLiteDatabase db){
        // Adds whiteListFlag and employmentNo to friends_contact in one transaction. If either
        // ALTER throws, for example because the column already exists, neither column is kept and
        // the exception is only printed.
        db.beginTransaction();
        try {
            /**  添加白名单 */
            String sql1 = "ALTER TABLE friends_contact ADD whiteListFlag INTEGER DEFAULT 0";
            db.execSQL(sql1);
            sql1 = "ALTER TABLE friends_contact ADD employmentNo TEXT";
            db.execSQL(sql1);
            db.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
        }finally {
            db.endTransaction();
        }
    }
	
	/**
	 * Catch-up migration that runs after the 17→18 step. It adds senior_manager and organize_list
	 * for the first time. It also repeats additions from steps 4→5 through 10→11 (usertype,
	 * authstatus, collect_msg, publicExt, msgSubType, msg_custom, banned, last_msg, last_msgcst,
	 * loginstate), so columns that already exist are skipped and existing tables are left as they
	 * are.
	 */
	private void updatePMIMdb(SQLiteDatabase db){
        String sql_add_senior = "ALTER TABLE friends_contact ADD senior_manager INTEGER DEFAULT 0";
        String sql_add_organize_list = "ALTER TABLE friends_contact ADD organize_list TEXT";
        String sql_add_usertype = "ALTER TABLE friends_contact ADD usertype TEXT";
        String sql_add_authstatus = "ALTER TABLE friends_contact ADD authstatus TEXT";
        String sql_create_collect_table = "create table if not exists collect_msg(_id integer primary key autoincrement,msgUserName text,msgServerId text,msgContent text,msgExContent text,msgContentType integer,msgAvatarUrl text,msgSourceDesc text,msgTime integer)";
        String sql_addPublicExt = "ALTER TABLE publicaccount_contact ADD publicExt TEXT";
        String sql_CREATE_NEW_FRIEND_APPLY = NewFriendApplyColumns.CREATE_SQL;
        // Rebuilt for each message table inside the cursor loop below.
        String sql_add_msgSubType;
        String sql_create_customMessageSql = "create table if not exists msg_custom(_id integer primary key autoincrement,msgPacketId text unique,msgProto integer,msgFrom text,msgTo text,msgMemberId text,msgContent text,msgContentType integer,msgCreateCST integer,msgState integer,isUpLoad integer,display integer,msgSubType text,msgUserName text,msgChatType text)";
        String sql_create_customMessageSql1 = "create table if not exists msg_custom(_id integer primary key autoincrement,msgPacketId text unique,msgProto integer,msgFrom text,msgTo text,msgMemberId text,msgContent text,msgContentType integer,msgCreateCST integer,msgState integer,isUpLoad integer,display integer,msgSubType text,msgUserName text,msgChatType text)";
        String CREATE_BAN_GROUP_MEMBER = " alter table groupmembers_table add banned integer default 0";
        String CREATE_CONVERSATION_ADD_LASTMESSAGE = " alter table conversations add last_msg TEXT";
        String CREATE_CONVERSATION_ADD_LASTMESSAGE_TIME = " alter table conversations add last_msgcst TEXT";
        // SQLite accepts ALTER TABLE ADD for a NOT NULL column only when it has a non-null
        // default, so existing rows read -1.
        String CREATE_LOGINSTATE = "ALTER TABLE friends_contact ADD loginstate TEXT NOT NULL DEFAULT -1";
        Cursor cursor = null;
        try {
            // Everything up to setTransactionSuccessful shares one transaction. A failing ALTER is
            // logged and skipped. If any other statement throws, none of them are kept, the
            // failure is logged, and the upgrade continues.
            db.beginTransaction();
            execIgnoringError(db, sql_add_senior);
            execIgnoringError(db, sql_add_organize_list);
            execIgnoringError(db, sql_add_usertype);
            execIgnoringError(db, sql_add_authstatus);
            // Not routed through execIgnoringError, so an error here reaches the outer catch. IF
            // NOT EXISTS keeps it from failing when collect_msg is already there.
            db.execSQL(sql_create_collect_table);
            execIgnoringError(db, sql_addPublicExt);
            db.execSQL(sql_CREATE_NEW_FRIEND_APPLY);

            // 添加消息子类型字段
            cursor = db.rawQuery("SELECT name FROM sqlite_master WHERE type='table' AND name LIKE ?", new String[]{"msg_%"});
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    sql_add_msgSubType = "ALTER TABLE " + cursor.getString(0) + " ADD msgSubType TEXT";
                    execIgnoringError(db, sql_add_msgSubType);
                }
            }
            // Runs after the loop, so a msg_custom created here is not in the cursor's result and
            // is not altered; its schema already includes msgSubType.
            db.execSQL(sql_create_customMessageSql);
            db.execSQL(sql_create_customMessageSql1);

            //创建禁言字段
            execIgnoringError(db, CREATE_BAN_GROUP_MEMBER);
            //创建conversation缓存最后一条消息字段
            execIgnoringError(db, CREATE_CONVERSATION_ADD_LASTMESSAGE);
            // last_msgcst is declared TEXT even though it sits beside a message time; readers must
            // parse it from text.
            execIgnoringError(db, CREATE_CONVERSATION_ADD_LASTMESSAGE_TIME);
            execIgnoringError(db, CREATE_LOGINSTATE);

            db.setTransactionSuccessful();
            PALog.i(TAG, "updatePMIMdb Successful");
        } catch (Exception e) {
            PALog.e(TAG, "updatePMIMdb fail");
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            db.endTransaction();
        }
    }

    /**
     * Runs one statement and turns any failure into a log line, so its caller keeps going with the
     * next statement in the same transaction. updatePMIMdb is its only caller in this class, which
     * is why that name appears in the log text.
     */
    private void execIgnoringError(SQLiteDatabase db, String sql) {
        try {
            db.execSQL(sql);
        } catch (Exception e) {
            PALog.e(TAG, "updatePMIMdb skip: " + sql);
        }
    }

    /**
     * Runs the pre-11 additions and privateUpdate one after the other, each with its own begin/end
     * pair.
     */
    private void updateEnterpriseDb(SQLiteDatabase db) {
        updateBeforeVersion11(db);
        privateUpdate(db);
    }

    /**
     * 版本11之前的更新
     *
     * @param db
     */
    private void updateBeforeVersion11(SQLiteDatabase db) {
        // Has no IF NOT EXISTS. If newfriend_table already exists this throws, and the whole
        // transaction is rolled back, including the msg_ column additions.
        String CREATE_NEW_FRIEND = "CREATE TABLE newfriend_table (_id TEXT PRIMARY KEY,user_name TEXT UNIQUE,roster_status INTEGER,read_status INTEGER,update_time INTEGER,message TEXT)";
        String CREATE_PUBLICACCOUNT = "ALTER TABLE publicaccount_contact ADD defaultCancel INTEGER";
        Cursor cursor = null;
        try {
            db.beginTransaction();
            cursor = db.rawQuery("SELECT name FROM sqlite_master WHERE type='table' AND name LIKE ?", new String[]{"msg_%"});
            // Each matched msg_ table gets six columns through direct execSQL. One table that
            // already has any of them makes its ALTER throw, which ends the loop and rolls back
            // the additions for every table.
            while (cursor != null && cursor.moveToNext()) {
                db.execSQL("ALTER TABLE " + cursor.getString(0) + " ADD fromDevice TEXT");
                db.execSQL("ALTER TABLE " + cursor.getString(0) + " ADD replyMsgBody TEXT");
                db.execSQL("ALTER TABLE " + cursor.getString(0) + " ADD effectsHasPlay TEXT");
                db.execSQL("ALTER TABLE " + cursor.getString(0) + " ADD msgcompressed INTEGER DEFAULT 0");
                db.execSQL("ALTER TABLE " + cursor.getString(0) + " ADD meeting_topic TEXT");
                db.execSQL("ALTER TABLE " + cursor.getString(0) + " ADD groupType TEXT");
            }
            // 新的朋友表
            db.execSQL(CREATE_NEW_FRIEND);
            //添加公众号是否默认取消字段
            db.execSQL(CREATE_PUBLICACCOUNT);

            // 关键字table
            createChatKeyWordTable(db);

            db.setTransactionSuccessful();
            PALog.i(TAG, "updateEnterpriseDb Successful");
        } catch (Exception e) {
            PALog.e(TAG, "updateEnterpriseDb fail");
        } finally {
            // closeAll closes only the cursor; the database stays open for the steps that follow.
            closeAll(db, cursor);
            db.endTransaction();
        }
    }

    /**
     * PM 升级 公众号分类表
     *
     * @param db
     */
    private void privateUpdate(SQLiteDatabase db) {
        // Uses the inherited transaction helpers instead of calling db directly. The statements
        // are unguarded, so the first failure, such as lastMessage already being on chat_setting,
        // skips the rest of the block.
        beginTransaction(db);
        try {
            // 创建首页会话表需要的两个字段
            String CREATE_CHAT_SETTING_TABLE_ADD_LASTMESSAGE = "ALTER TABLE chat_setting ADD lastMessage TEXT";
            String CREATE_CHAT_SETTING_TABLE_ADD_LASTMESSAGE_TIME = "ALTER TABLE chat_setting ADD lastMsgTime TEXT";
            db.execSQL(CREATE_CHAT_SETTING_TABLE_ADD_LASTMESSAGE);
            db.execSQL(CREATE_CHAT_SETTING_TABLE_ADD_LASTMESSAGE_TIME);

            String CREATE_PUBLIC_ACCOUNT_CLASSIFY_TABLE = "CREATE TABLE IF NOT EXISTS public_account_classify(recommendid INTEGER PRIMARY KEY UNIQUE,content TEXT,lversion TEXT,memberSize INTEGER,orderno INTEGER,statue INTEGER,maxVersion INTEGER)";
            db.execSQL(CREATE_PUBLIC_ACCOUNT_CLASSIFY_TABLE);

            // Unlike the CREATE above, this ALTER throws if groups_table already has a password
            // column.
            String CREATE_GROUP_PASSWORD = "ALTER TABLE groups_table ADD password TEXT";
            db.execSQL(CREATE_GROUP_PASSWORD);

            setTransactionSuccessful(db);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            endTransaction(db);
        }
    }


    /**
     * Adds the cancel column to publicaccount_contact. A failure is logged without the stack
     * trace, and the upgrade loop goes on.
     */
    private void version1ToVersion2(SQLiteDatabase db) {
        try {
            db.beginTransaction();
            String sql = "ALTER TABLE publicaccount_contact ADD cancel INTEGER";
            db.execSQL(sql);
            db.setTransactionSuccessful();
            PALog.i(TAG, "version1ToVersion2 Successful");
        } catch (Exception e) {
            PALog.e(TAG, "version1ToVersion2 fail");
        } finally {
            db.endTransaction();
        }
    }

    /**
     * 群直播表，目前不创建任何表
     *
     * @param db
     */
    private void createLiveRoomTable(SQLiteDatabase db) {

    }

    /**
     * 创建聊天关键字表
     *
     * @param db
     */
    private void createChatKeyWordTable(SQLiteDatabase db) {
        // IF NOT EXISTS lets updateBeforeVersion11 call this on a database that already has
        // chat_keyword without throwing.
        String create_chat_keyword_table_sql = "CREATE TABLE IF NOT EXISTS chat_keyword(_id INTEGER PRIMARY KEY AUTOINCREMENT,keyword TEXT)";
        db.execSQL(create_chat_keyword_table_sql);
    }

    /**
     * 创建好友申请表
     *
     * @param db
     */
    private void createApplyNewFriendTable(SQLiteDatabase db) {
        // _id is plain TEXT with no key, so duplicate ids are accepted. Because there is no IF NOT
        // EXISTS, running this when new_friends_contact exists throws, and version3ToVersion4
        // catches and logs that.
        String CREATE_NEW_FRIEND_APPLY =
                "CREATE TABLE new_friends_contact " + "("
                        + "_id" + " TEXT" + ","
                        + "new_friend_username" + " TEXT" + ","
                        + "new_friend_nickname" + " TEXT" + ","
                        + "new_friend_headicon" + " TEXT" + ","
                        + "new_friend_apply_state" + " TEXT" + ","
                        + "new_friend_read_state" + " TEXT"
                        + ")";
        db.execSQL(CREATE_NEW_FRIEND_APPLY);
    }


    private void version2ToVersion3(SQLiteDatabase db) {
        try {
            db.beginTransaction();
            // createLiveRoomTable has an empty body, so this step only opens and commits an empty
            // transaction.
            createLiveRoomTable(db);
            db.setTransactionSuccessful();
            PALog.i(TAG, "version2ToVersion3 Successful");
        } catch (Exception e) {
            PALog.e(TAG, "version2ToVersion3 fail");
        } finally {
            db.endTransaction();
        }
    }

    private void version3ToVersion4(SQLiteDatabase db) {
        try {
            db.beginTransaction();
            // version6ToVersion7 later adds eleven more new_friend_* columns to the table created
            // here, so it needs this step to have succeeded.
            createApplyNewFriendTable(db);
            db.setTransactionSuccessful();
            PALog.i(TAG, "version3ToVersion4 Successful");
        } catch (Exception e) {
            PALog.e(TAG, "version3ToVersion4 fail");
            e.printStackTrace();
        } finally {
            db.endTransaction();
        }
    }

    /**
     * Both ALTERs share one transaction. If usertype already exists, authstatus is not tried and
     * neither column is kept. updatePMIMdb adds the same two columns again with errors ignored.
     */
    public void version4ToVersion5(SQLiteDatabase db) {
        try {
            db.beginTransaction();

            String sql = "ALTER TABLE friends_contact ADD usertype TEXT";
            db.execSQL(sql);
            String sql2 = "ALTER TABLE friends_contact ADD authstatus TEXT";
            db.execSQL(sql2);

            db.setTransactionSuccessful();
            PALog.i(TAG, "version4ToVersion5 Successful");
        } catch (Exception e) {
            PALog.e(TAG, "version4ToVersion5 fail");
            e.printStackTrace();
        } finally {
            db.endTransaction();
        }
    }

    /**
     * 新加收藏消息table
     *
     * @param db
     */
    private void version5ToVersion6(SQLiteDatabase db) {
        // Uses the same collect_msg schema that updatePMIMdb declares again. Both use IF NOT
        // EXISTS, so the later statement does nothing once this one has succeeded.
        try {
            db.beginTransaction();
            String sql = "create table if not exists collect_msg(_id integer primary key autoincrement,msgUserName text,msgServerId text,msgContent text,msgExContent text,msgContentType integer,msgAvatarUrl text,msgSourceDesc text,msgTime integer)";
            Log.e(TAG, "升级数据库,sql = " + sql);
            db.execSQL(sql);
            PALog.e(TAG, "version5ToVersion6,Successful");
            db.setTransactionSuccessful();
        } catch (Exception e) {
            PALog.e(TAG, "version5ToVersion6,fail");
            e.printStackTrace();
        } finally {
            db.endTransaction();
        }
    }


    /**
     * Runs thirteen ALTERs on three tables in one transaction. The first one that throws, for
     * instance because publicExt is already present, skips everything after it, and none of this
     * step's columns are kept.
     */
    private void version6ToVersion7(SQLiteDatabase db) {
        try {
            db.beginTransaction();
            /**
             * 公众号表添加字段
             */
            String sql = "ALTER TABLE publicaccount_contact ADD publicExt TEXT";
            db.execSQL(sql);


            /**
             * 群成员表添加字段
             */
            sql = "ALTER TABLE groupmembers_table ADD sex TEXT NOT NULL DEFAULT 2";
            // Adding a NOT NULL column needs a default, so existing members get sex "2".
            db.execSQL(sql);


            /**
             * 好友申请表添加新的字段信息
             */
            sql = "ALTER TABLE new_friends_contact ADD new_friend_sex TEXT";
            db.execSQL(sql);
            sql = "ALTER TABLE new_friends_contact ADD new_friend_heartid TEXT";
            db.execSQL(sql);
            sql = "ALTER TABLE new_friends_contact ADD new_friend_signature TEXT";
            db.execSQL(sql);
            sql = "ALTER TABLE new_friends_contact ADD new_friend_region TEXT";
            db.execSQL(sql);
            sql = "ALTER TABLE new_friends_contact ADD new_friend_source TEXT";
            db.execSQL(sql);
            sql = "ALTER TABLE new_friends_contact ADD new_friend_group TEXT";
            db.execSQL(sql);
            sql = "ALTER TABLE new_friends_contact ADD new_friend_rosterstatus TEXT";
            db.execSQL(sql);
            sql = "ALTER TABLE new_friends_contact ADD new_friend_version TEXT";
            db.execSQL(sql);
            sql = "ALTER TABLE new_friends_contact ADD new_friend_usertype TEXT";
            db.execSQL(sql);
            sql = "ALTER TABLE new_friends_contact ADD new_friend_authstatus TEXT";
            db.execSQL(sql);

            //添加提交处理好友添加申请时间
            sql = "ALTER TABLE new_friends_contact ADD new_friend_apply_time TEXT";
            db.execSQL(sql);

            db.setTransactionSuccessful();
            PALog.i(TAG, "version6ToVersion7 Successful");
        } catch (Exception e) {
            PALog.e(TAG, "version6ToVersion7 fail");
            e.printStackTrace();
        } finally {
            db.endTransaction();
        }
    }

    /**
     * Unlike in updatePMIMdb, each msgSubType ALTER here is unguarded. One msg_ table that already
     * has the column ends the loop and rolls back this whole step.
     */
    private void version7ToVersion8(SQLiteDatabase db) {
        String sql_add_msgSubType;
        Cursor cursor = null;
        try {
            db.beginTransaction();

            // 添加消息子类型字段
            cursor = db.rawQuery("SELECT name FROM sqlite_master WHERE type='table' AND name LIKE ?", new String[]{"msg_%"});
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    sql_add_msgSubType = "ALTER TABLE " + cursor.getString(0) + " ADD msgSubType TEXT";
                    Log.e(TAG, "version7ToVersion8,execSql = " + sql_add_msgSubType);
                    db.execSQL(sql_add_msgSubType);
                }
            }

            // IF NOT EXISTS lets version8ToVersion9 and updatePMIMdb run the same statement again
            // without error.
            String sql_create_customMessageSql1 = "create table if not exists msg_custom(_id integer primary key autoincrement,msgPacketId text unique,msgProto integer,msgFrom text,msgTo text,msgMemberId text,msgContent text,msgContentType integer,msgCreateCST integer,msgState integer,isUpLoad integer,display integer,msgSubType text,msgUserName text,msgChatType text)";
            db.execSQL(sql_create_customMessageSql1);

            db.setTransactionSuccessful();
            PALog.i(TAG, "version7ToVersion8 Successful");
        } catch (Exception e) {
            e.printStackTrace();
            PALog.e(TAG, "version7ToVersion8 fail");

        } finally {
            if (cursor != null) {
                cursor.close();
            }
            db.endTransaction();
        }
    }

    /**
     * Opens no transaction of its own. The single statement can repeat without error thanks to IF
     * NOT EXISTS, and any exception is printed and ignored.
     */
    private void version8ToVersion9(SQLiteDatabase db) {
        try {
            String sql_create_customMessageSql1 = "create table if not exists msg_custom(_id integer primary key autoincrement,msgPacketId text unique,msgProto integer,msgFrom text,msgTo text,msgMemberId text,msgContent text,msgContentType integer,msgCreateCST integer,msgState integer,isUpLoad integer,display integer,msgSubType text,msgUserName text,msgChatType text)";
            db.execSQL(sql_create_customMessageSql1);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * A single ALTER with no transaction of its own. If banned already exists, the error is logged
     * and the upgrade continues.
     */
    private void version9ToVersion10(SQLiteDatabase db) {
        try {
            String CREATE_BAN_GROUP_MEMBER = " alter table groupmembers_table add banned integer default 0";
            db.execSQL(CREATE_BAN_GROUP_MEMBER);
            PALog.e(TAG, "version9ToVersion10 success");
        } catch (Exception e) {
            e.printStackTrace();
            PALog.e(TAG, "version9ToVersion10 fail");
        }
    }

    /**
     * The cursor is opened before the try, so a failing query is not caught here and leaves
     * onUpgrade. For each msg_ table, the table name and "msgPacketId" go to the inherited
     * createUnique, and all of these calls share one transaction.
     */
    private void version11ToVersion12(SQLiteDatabase db) {
        Cursor cursor = db.rawQuery("SELECT name FROM sqlite_master WHERE type='table' AND name LIKE ?", new String[]{"msg_%"});
        try {
            db.beginTransaction();
            while (cursor.moveToNext()) {
                createUnique(db, cursor.getString(0), "msgPacketId");
            }
            db.setTransactionSuccessful();
            PALog.i(TAG, "version11ToVersion12 Successful");
        } catch (Exception e) {
            e.printStackTrace();
            PALog.e(TAG, "version11ToVersion12 fail");
        } finally {
            closeAll(db, cursor);
            db.endTransaction();
        }
    }

    /**
     * Three statements run without a transaction, so each one that succeeds stays and the first
     * failure skips the rest. For example, if last_msg already exists, neither last_msgcst nor
     * loginstate is added here. updatePMIMdb retries all three with errors ignored when the
     * upgrade passes step 17.
     */
    private void version10ToVersion11(SQLiteDatabase db) {
        try {
            String CREATE_CONVERSATION_ADD_LASTMESSAGE = " alter table conversations add last_msg TEXT";
            String CREATE_CONVERSATION_ADD_LASTMESSAGE_TIME = " alter table conversations add last_msgcst TEXT";
            String CREATE_LOGINSTATE = "ALTER TABLE friends_contact ADD loginstate TEXT NOT NULL DEFAULT -1";
            db.execSQL(CREATE_CONVERSATION_ADD_LASTMESSAGE);
            db.execSQL(CREATE_CONVERSATION_ADD_LASTMESSAGE_TIME);
            db.execSQL(CREATE_LOGINSTATE);
            PALog.e(TAG, "version10ToVersion11 success");
        } catch (Exception e) {
            e.printStackTrace();
            PALog.e(TAG, "version10ToVersion11 fail");
        }
    }

    /**
     * 添加会话最后一次删除时的时间
     *
     * @param db
     */
    private void version12ToVersion13(SQLiteDatabase db) {
        try {
            db.beginTransaction();
            // No default is given, so conversations that exist before the upgrade get a NULL
            // clear_time.
            String CREATE_CONVERSATION_ADD_CLEAR_TIME = "ALTER TABLE conversations ADD clear_time INTEGER";
            db.execSQL(CREATE_CONVERSATION_ADD_CLEAR_TIME);
            db.setTransactionSuccessful();
            PALog.i(TAG, "version12ToVersion13 Successful");
        } catch (Exception e) {
            PALog.e(TAG, "version12ToVersion13 fail");
        } finally {
            db.endTransaction();
        }
    }

    /**
     * 消息表添加红包订单号字段
     *
     * @param db
     */
    private void version13ToVersion14(SQLiteDatabase db) {
        // As in version11ToVersion12, the query runs before the try. Every msg_ table gets
        // redPacketOrderId in one transaction, and a column already present on any one table rolls
        // back the additions for all of them.
        Cursor cursor = db.rawQuery("SELECT name FROM sqlite_master WHERE type='table' AND name LIKE ?", new String[]{"msg_%"});
        try {
            db.beginTransaction();
            String sql_msg_add_redPacketOrderId;
            while (cursor.moveToNext()) {
                sql_msg_add_redPacketOrderId = "ALTER TABLE " + cursor.getString(0) + " ADD redPacketOrderId" + " TEXT";
                db.execSQL(sql_msg_add_redPacketOrderId);
            }
            db.setTransactionSuccessful();
            PALog.i(TAG, "version13ToVersion14 Successful");
        } catch (Exception e) {
            PALog.e(TAG, "version13ToVersion14 fail");
            e.printStackTrace();
        } finally {
            closeAll(db, cursor);
            db.endTransaction();
        }
    }


    /**
     * 添加已读时间
     *
     * @param db
     */
    private void version14ToVersion15(SQLiteDatabase db) {
        // Same pattern as the previous step: msgReadCST is added to every msg_ table in one
        // transaction, and rows that exist before the upgrade read NULL.
        Cursor cursor = db.rawQuery("SELECT name FROM sqlite_master WHERE type='table' AND name LIKE ?", new String[]{"msg_%"});
        try {
            db.beginTransaction();
            String sql_msg_add_msgReadCST;
            while (cursor.moveToNext()) {
                //已读时间
                sql_msg_add_msgReadCST = "ALTER TABLE " + cursor.getString(0) + " ADD msgReadCST" + " INTEGER";
                db.execSQL(sql_msg_add_msgReadCST);
            }
            db.setTransactionSuccessful();
            PALog.i(TAG, "version14ToVersion15 Successful");
        } catch (Exception e) {
            PALog.e(TAG, "version14ToVersion15 fail");
            e.printStackTrace();
        } finally {
            closeAll(db, cursor);
            db.endTransaction();
        }

    }

    /**
     * 版本从15升级到16
     *
     * @param db
     */
    private void version15ToVersion16(SQLiteDatabase db) {
        // Three statements share one transaction. The subscribeType ALTER runs first, so if that
        // column already exists, neither table is created by this step. SubscriptionColumns is
        // also the first entry in SUBCLASSES.
        try {
            db.beginTransaction();
            //添加PublicAccount默认订阅类型
            String DB_publicaccount_table_add_subscribe = "ALTER TABLE publicaccount_contact ADD subscribeType INTEGER DEFAULT 0";
            db.execSQL(DB_publicaccount_table_add_subscribe);

            //创建公众账号分类表
            String create_public_account_list_by_classify = "CREATE TABLE IF NOT EXISTS public_account_list_by_classify (user_name TEXT PRIMARY KEY UNIQUE NOT NULL,classify TEXT)";
            db.execSQL(create_public_account_list_by_classify);

            //创建订阅表
            String create_public_account = SubscriptionColumns.CREATE_TABLE_SQL;
            db.execSQL(create_public_account);

            db.setTransactionSuccessful();
            PALog.i(TAG, "version15ToVersion16 Successful");
        } catch (Exception e) {
            PALog.e(TAG, "version15ToVersion16 fail：" + e.getMessage());
        } finally {
            db.endTransaction();
        }
    }

    /**
     * 版本从16升级到17
     *
     * @param db
     */
    private void version16ToVersion17(SQLiteDatabase db) {
        // processPinYin only queues work on ThreadPools and returns, so the commit below does not
        // wait for the pinyin fill. If either ALTER fails, processPinYin is never reached.
        try {
            db.beginTransaction();
            //需要添加好友表pin_yin字段
            String sql1 = "ALTER TABLE friends_contact ADD pin_yin TEXT";
            db.execSQL(sql1);

            /**  添加 是否接收好友消息短信息字段 */
            String sql = "ALTER TABLE friends_contact ADD message_disturb TEXT DEFAULT 1";
            db.execSQL(sql);

            processPinYin();

            db.setTransactionSuccessful();
            PALog.i(TAG, "version16ToVersion17 Successful");
        } catch (Exception e) {
            PALog.e(TAG, "version16ToVersion17 fail：" + e.getMessage());
        } finally {
            db.endTransaction();
        }
    }

    /**
     * 版本从17升级到18
     *
     * @param db
     */
    private void version17ToVersion18(SQLiteDatabase db) {
        try {
            db.beginTransaction();
            // Creates app_notice and work_bench in one transaction. Both use IF NOT EXISTS, so
            // tables that already exist do not make the step fail. On failure, the full stack
            // trace goes to the log as well as to standard error.
            String sql1 = "create table if not exists app_notice(_id integer primary key autoincrement,msgPacketId text unique,msgFrom text,msgTo text,msgCreateCST text,noticeTime text,appId text,appName text,noticeContent text,noticeTitle text,noticeType text,noticeId text,noticeStatus text,noticeUrl text,noticeReadStatus integer)";
            db.execSQL(sql1);

            sql1 = "create table if not exists work_bench(workbench_id text primary key,image_path text,work_name text,work_url text,type text,work_group text,work_group_name text,maxnumber integer,prdernumber integer,workstate integer,self_work integer,self_ordernum integer)";
            db.execSQL(sql1);

            db.setTransactionSuccessful();
            PALog.i(TAG, "version17ToVersion18 Successful");
        } catch (Exception e) {
            PALog.e(TAG, "version17ToVersion18 fail：" + Log.getStackTraceString(e));
            e.printStackTrace();
        } finally {
            db.endTransaction();
        }
    }


    /**
     * Fills in missing pinyin for friends on a background thread. It loads every friend contact
     * through PMContactManager and converts the nickname with WordToPinYinUtil for each non-null
     * contact whose pinyin is null or empty. Only those contacts are written back, in one batch.
     * Example: a list of three where one has pinyin and one entry is null yields a batch of one.
     * Nothing is written when no contact needs pinyin.
     */
    private void processPinYin() {
        /** 初始化拼音 */
        ThreadPools.execute(new Runnable() {
            @Override
            public void run() {
                List<FriendsContact> friendsContactList = PMContactManager.getInstance().getFriendsContactList();
                int length = friendsContactList.size();
                if (length > 0) {
                    List<FriendsContact> contactList = new ArrayList<>();
                    for (int i = 0; i < length; i++) {
                        FriendsContact friendsContact = friendsContactList.get(i);
                        if (friendsContact != null) {
                            if (TextUtils.isEmpty(friendsContact.getPinyin())) {
                                friendsContact.setPinyin(WordToPinYinUtil.getPinYin(friendsContact.getNickname()));
                                contactList.add(friendsContact);
                            }
                        }
                    }

                    if (contactList.size() > 0) {
                        PMContactManager.getInstance().insertOrUpdateFriendContact(contactList);
                    }
                }
            }
        });
    }


    /**
     * Closes the cursor only when it is non-null and still open, so passing a null or already
     * closed cursor is fine. The database is left open.
     */
    public static void closeAll(SQLiteDatabase db, Cursor cursor) {
        if (cursor != null && !cursor.isClosed()) {
            cursor.close();
        }
    }

    /**
     * Passes the column classes to the base class in SUBCLASSES order.
     */
    @Override
    protected Class<DatabaseColumns>[] getDatabaseColumnSubClasses() {
        return getSubClasses();
    }

    /**
     * Copies SUBCLASSES into a new array in the same order, so changing the returned array does
     * not change SUBCLASSES. The cast to Class<DatabaseColumns> is unchecked and erased at
     * runtime, so no type check happens here.
     */
    public static final Class<DatabaseColumns>[] getSubClasses() {
        ArrayList<Class<DatabaseColumns>> classes = new ArrayList<Class<DatabaseColumns>>();
        int length = SUBCLASSES.length;
        for (int i = 0; i < length; i++) {
            Class<DatabaseColumns> subClass = (Class<DatabaseColumns>) SUBCLASSES[i];
            classes.add(subClass);
        }
        return classes.toArray(new Class[0]);
    }

}
