package com.pingan.paimkit.common.userdata;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;

import com.pingan.core.im.client.IMClientConfig;
import com.pingan.core.im.support.CoreTestSupport;
import com.pingan.paimkit.core.dbkit.DatabaseColumns;
import com.pingan.paimkit.module.chat.bean.message.ChatMessageText;
import com.pingan.paimkit.module.contact.bean.FriendsContact;
import com.pingan.paimkit.module.contact.bean.NewFriendApplyer;
import com.pingan.paimkit.module.contact.bean.NewFriendRequestInfo;
import com.pingan.paimkit.module.contact.dao.FriendsDao;
import com.pingan.paimkit.module.contact.dao.NewFriendApplyColumns;
import com.pingan.paimkit.module.contact.dao.NewFriendDao;
import com.pingan.paimkit.module.userset.bean.CollectMessage;
import com.pingan.paimkit.module.userset.dao.CollectDao;
import com.pingan.paimkit.plugins.syncdata.IMDataSyncType;
import com.pingan.paimkit.plugins.syncdata.IMSyncVersion;
import com.pingan.paimkit.plugins.syncdata.syncrequest.dao.SyncVersionDao;
import com.pingan.paimkit.plugins.syncdata.syncrequest.request.IMFriendsSyncRequest;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The IM kit's per-user database: its tables, its upgrade and the DAOs over it. */
@RunWith(RobolectricTestRunner.class)
public class UserStoreTest {

    private Context context;

    /**
     * Order matters: init must see the new context before exitLogin clears the cached user, and
     * the username is set last so the next helper call opens u1's database.
     */
    @Before
    public void setUp() {
        context = CoreTestSupport.newProcess();
        PMDataManager.getInstance().init(context);
        PMDataManager.getInstance().exitLogin();
        IMClientConfig.getInstance().setUsername("u1");
    }

    private static List<String> columns(SQLiteDatabase db, String table) {
        List<String> names = new ArrayList<>();
        try (Cursor cursor = db.rawQuery("PRAGMA table_info(" + table + ")", null)) {
            while (cursor.moveToNext()) {
                names.add(cursor.getString(1));
            }
        }
        return names;
    }

    /** Job: a fresh user database gets every table the kit's columns classes describe. */
    @Test
    public void freshDatabaseHasEveryTable() throws Exception {
        // The first writable open creates the database file and its tables.
        SQLiteDatabase db = PMDataManager.defaultDbHelper().getWritableDatabase();

        // Each column class needs a no-argument constructor for newInstance; the table name is the
        // assertion message, so a failure names the missing table.
        for (Class<DatabaseColumns> table : UserDBHelper.getSubClasses()) {
            String name = table.newInstance().getTableName();
            assertFalse(name, columns(db, name).isEmpty());
        }
        assertTrue(context.getDatabasePath("user_db_OUYQ====.db").exists());
    }

    /** Job: a version 18 database is upgraded to 19, which adds the white-list and employment columns. */
    @Test
    public void oldDatabaseIsUpgraded() {
        UserDBHelper fresh = new UserDBHelper(context, "u1");
        // Start from the current schema, then undo version 19 by dropping its two columns and
        // setting the stored version to 18.
        SQLiteDatabase db = fresh.getWritableDatabase();
        db.execSQL("ALTER TABLE friends_contact DROP COLUMN whiteListFlag");
        db.execSQL("ALTER TABLE friends_contact DROP COLUMN employmentNo");
        db.setVersion(18);
        // Closed so the reopen below reads version 18 from the file and the helper runs its
        // upgrade to 19.
        fresh.close();

        SQLiteDatabase upgraded = new UserDBHelper(context, "u1").getWritableDatabase();

        assertEquals(19, upgraded.getVersion());
        assertTrue(columns(upgraded, "friends_contact").containsAll(Arrays.asList("whiteListFlag", "employmentNo")));
    }

    /** Job: a version 17 database gets the work bench table and the senior-manager column it lacks. */
    @Test
    public void version17DatabaseIsUpgraded() {
        UserDBHelper fresh = new UserDBHelper(context, "u1");
        SQLiteDatabase db = fresh.getWritableDatabase();
        // Roll back to a version 17 shape: no work_bench table and none of the senior_manager,
        // whiteListFlag and employmentNo columns.
        db.execSQL("DROP TABLE work_bench");
        for (String column : new String[]{"senior_manager", "whiteListFlag", "employmentNo"}) {
            db.execSQL("ALTER TABLE friends_contact DROP COLUMN " + column);
        }
        db.setVersion(17);
        fresh.close();

        SQLiteDatabase upgraded = new UserDBHelper(context, "u1").getWritableDatabase();

        assertFalse(columns(upgraded, "work_bench").isEmpty());
        assertTrue(columns(upgraded, "friends_contact").contains("senior_manager"));
    }

    /** Job: contacts are written and read back through FriendsDao, flags and properties included. */
    @Test
    public void friendsAreWrittenAndReadBack() {
        FriendsDao dao = new FriendsDao(PMDataManager.defaultDbHelper());
        FriendsContact friend = new FriendsContact();
        friend.setUsername("f1");
        friend.setNickname("Ann");
        friend.setSubscription("3");
        // The switch goes in as the string "1" and is read back as the boolean true.
        friend.setMsgDisturbSwitch("1");
        friend.setSeniorManager(true);
        friend.setOrgNameList("A;B");

        // f1 is not stored yet, so the call reports an insert; the same call on a stored username
        // reports an update.
        assertEquals(FriendsDao.FRIEND_INSERT, dao.updateOrInsertFriendContact(friend));
        FriendsContact read = dao.getUserInfoByUsername("f1");
        assertEquals("Ann", read.getNickname());
        assertTrue(read.getMsgDisturbSwitch());
        assertTrue(read.getSeniorManager());
        assertEquals("A;B", read.getOrganizeNameList());
        assertEquals(1, dao.getFriendsList().size());

        // an update keeps the stored do-not-disturb switch; the blacklist takes the friend off the list
        friend.setNickname("Anna");
        // Worked case: the switch went in as "1"; this update passes "0", yet the stored value
        // stays true.
        friend.setMsgDisturbSwitch("0");
        assertEquals(FriendsDao.FRIEND_UPDATE, dao.updateOrInsertFriendContact(friend));
        assertTrue(dao.getUserInfoByUsername("f1").getMsgDisturbSwitch());
        assertTrue(dao.addToBlackList("f1"));
        assertTrue(dao.getFriendsList().isEmpty());
        // The blacklisted row still carries the nickname from the update, which shows the update
        // did write the nickname.
        assertEquals("Anna", dao.getBlackList().get(0).getNickname());
        assertTrue(dao.removeFriendContactByUsername("f1"));
        assertNull(dao.getUserInfoByUsername("f1"));
    }

    /** Job: new-friend requests are stored once per user and counted while unread. */
    @Test
    public void newFriendRequestsAreStoredAndCounted() {
        NewFriendDao dao = new NewFriendDao(PMDataManager.defaultDbHelper());
        for (String name : new String[]{"a", "b"}) {
            NewFriendRequestInfo request = new NewFriendRequestInfo();
            request.setUsername(name);
            request.setMessage("hi " + name);
            request.setRosterStatus(1);
            // Two distinct usernames, so both inserts succeed and both count as unread.
            assertTrue(dao.insertRequestInfo(request));
        }

        assertTrue(dao.isExist("a"));
        assertEquals(2, dao.getUnreadCount());
        assertTrue(dao.updateMessage("a", "hello"));
        // clearUnread marks both stored requests read, taking the count from 2 to 0.
        dao.clearUnread();
        assertEquals(0, dao.getUnreadCount());
    }

    /** Job: friend applications are stored one per applicant, even when two applicants share a nickname. */
    @Test
    public void friendApplicationsWithTheSameNicknameAreBothStored() {
        SQLiteDatabase db = PMDataManager.defaultDbHelper().getWritableDatabase();
        for (String name : new String[]{"a", "b"}) {
            NewFriendApplyer applicant = new NewFriendApplyer();
            applicant.setUserName(name);
            applicant.setNickName("Ann");
            // insertOrThrow throws on a constraint failure, so a uniqueness rule on the nickname
            // would stop the second insert and fail the test.
            db.insertOrThrow(NewFriendApplyColumns.TABLE_NAME, null, new NewFriendApplyColumns().getContentValues(applicant));
        }

        assertEquals(2, DatabaseUtils.queryNumEntries(db, NewFriendApplyColumns.TABLE_NAME));
    }

    /** Job: collected messages are stored by server id (a second save updates) and read back decoded. */
    @Test
    public void collectedMessagesAreWrittenAndReadBack() {
        CollectDao dao = new CollectDao(PMDataManager.defaultDbHelper());
        CollectMessage collect = new CollectMessage();
        collect.setServerId("s1");
        collect.setUserName("f1");
        collect.setTime(1000L);
        collect.setContent(new ChatMessageText("first"));

        // The first save inserts the row for s1; the second, with the same server id, replaces its
        // content instead of adding a row.
        assertTrue(dao.updateOrInsertCollectMsg(collect));
        collect.setContent(new ChatMessageText("second"));
        assertTrue(dao.updateOrInsertCollectMsg(collect));

        List<CollectMessage> read = dao.getCollectList();
        assertEquals(1, read.size());
        // The content goes in as a message object and comes back decoded; getShowContent gives its
        // text.
        assertEquals("second", read.get(0).getContent().getShowContent());
        assertEquals("f1", read.get(0).getUserName());
    }

    /** Job: a sync type's local and server versions are saved and loaded again. */
    @Test
    public void syncVersionsAreSavedAndLoaded() {
        // A friends sync version; getSyncVersion loads what is stored for it, here before any
        // values are set.
        IMSyncVersion friends = new IMSyncVersion(IMDataSyncType.friends, 3, IMFriendsSyncRequest.class);
        friends.getSyncVersion();
        friends.setServerValue(7);
        friends.setValue(5);
        // save writes both values, so a fresh object for the same type loads them back.
        friends.save();

        IMSyncVersion loaded = new IMSyncVersion(IMDataSyncType.friends, 3, IMFriendsSyncRequest.class);
        loaded.getSyncVersion();
        assertEquals(5, loaded.getValue());
        assertEquals(7, loaded.getServerValue());
        // Worked case: local 5 is behind server 7, so a sync request is needed.
        assertTrue(loaded.needRequest());
        // a stopped version takes no new local value
        loaded.setStop(true);
        loaded.setValue(9);
        assertEquals(5, loaded.getValue());
        assertTrue(new SyncVersionDao(PMDataManager.defaultDbHelper()).updateSyncVersion(loaded));
    }

    /** Job: the app reads its own user's profile (nickname, phone) from the user's database. */
    @Test
    public void dataManagerAnswersTheUsersOwnInformation() {
        FriendsContact self = new FriendsContact();
        self.setUsername("u1");
        self.setNickname("Me");
        self.setMobilePhone("13800000000");
        // The user's own profile is stored as a contact row under its own username, u1.
        new FriendsDao(PMDataManager.defaultDbHelper()).insertFriendContact(self);

        PMDataManager data = PMDataManager.getInstance();
        assertEquals("13800000000", data.getUserInformation().getMobilePhone());
        assertEquals("Me", data.getNickname());
        assertEquals("u1@im.example", data.getJid());

        // another user has a database of its own; after the logout the cache is gone
        IMClientConfig.getInstance().setUsername("u2");
        // Worked case: with u2 named and the login ended, the cached profile is gone, so the
        // lookup is null and getNickname answers an empty string rather than null.
        data.exitLogin();
        assertNull(data.getUserInformation());
        assertEquals("", data.getNickname());
    }
}
