/*
 * Drives the IM kit's data sync end to end against server data held by KitTestSupport. That data
 * is user 100 with one friend (200), a non-friend (300), two public accounts of which 100 follows
 * one, and one group. Each test logs in by a different route. It then polls the local database
 * through the DAOs until the synced rows appear, because the sync runs asynchronously after login.
 * awaitRosterSynced waits until the stored friends version equals the server's version map entry;
 * the manual-sync test treats that point as the line after which a server change counts as new.
 */
package com.pingan.paimkit.module.datasysnc.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.pingan.core.im.client.app.PAIMApi;
import com.pingan.paimkit.KitTestSupport;
import com.pingan.paimkit.common.userdata.PMDataManager;
import com.pingan.paimkit.module.chat.dao.chatdao.GroupDao;
import com.pingan.paimkit.module.chat.dao.chatdao.PublicAccountDao;
import com.pingan.paimkit.module.contact.dao.FriendsDao;
import com.pingan.paimkit.plugins.syncdata.IMDataSyncType;
import com.pingan.paimkit.plugins.syncdata.IMSyncVersion;
import com.pingan.paimkit.plugins.syncdata.syncrequest.request.IMFriendsSyncRequest;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stub.LoginHostStub;

@RunWith(RobolectricTestRunner.class)
public class DataSyncManagerTest {

    private KitTestSupport kit;

    @Before
    public void setUp() throws Exception {
        kit = new KitTestSupport();
        // put on the returned object adds a field to the server profile; the mobile phone and
        // region set here are read back from the synced rows below.
        kit.data.addUser("100", "Me").put("mobilephone", "13800000000");
        kit.data.addUser("200", "Bob").put("region", "Shenzhen");
        kit.data.addUser("300", "Carol");
        kit.data.befriend("100", "200");
        kit.data.addPublicAccount("news", "Daily news", false);
        kit.data.addPublicAccount("shop", "Shop", false);
        kit.data.follow("100", "news");
        kit.data.addGroup("100", "g1", "Team");
    }

    @After
    public void tearDown() throws Exception {
        kit.stop();
    }

    /**
     * Builds a DAO on the default database helper at each call, and the tests call it inside polls
     * after login.
     */
    private FriendsDao friends() {
        return new FriendsDao(PMDataManager.defaultDbHelper());
    }

    /** Job: the login event with its version map brings the own profile, friends, groups and public accounts into the database. */
    @Test
    public void loginSyncsProfileFriendsAndPublicAccounts() throws Exception {
        kit.login("100");

        // The assertions after these awaits read the rows directly, so they rely on the awaits
        // having seen them non-null first.
        kit.await("the friends", () -> friends().getUserInfoByUsername("200") != null);
        kit.await("the own profile", () -> PMDataManager.getInstance().getUserInformation() != null);
        assertEquals("13800000000", PMDataManager.getInstance().getUserInformation().getMobilePhone());
        assertEquals("Shenzhen", friends().getUserInfoByUsername("200").getRegion());
        // User 300 exists on the server but is not 100's friend, so the roster sync must leave it
        // out.
        assertNull(friends().getUserInfoByUsername("300"));
        PublicAccountDao accounts = new PublicAccountDao(PMDataManager.defaultDbHelper());
        // Both accounts are expected: the followed "news" and also the unfollowed "shop".
        kit.await("the public accounts", () -> accounts.getPublicAccount("shop") != null);
        assertEquals("Daily news", accounts.getPublicAccount("news").getNickname());
        kit.await("the groups", () -> new GroupDao(PMDataManager.defaultDbHelper()).getGroup("g1") != null);
        assertEquals("Team", new GroupDao(PMDataManager.defaultDbHelper()).getGroup("g1").getNickname());
        // the roster's version is kept, so the next sync asks only for what changed
        awaitRosterSynced();
    }

    private void awaitRosterSynced() throws InterruptedException {
        // The friends sync version is built with index 3, matching the "k3" entry of user 100's
        // version map on the server.
        IMSyncVersion roster = new IMSyncVersion(IMDataSyncType.friends, 3, IMFriendsSyncRequest.class);
        kit.await("the roster version", () -> {
            // The return value is discarded; the call is made on every poll before getValue is
            // read, so each comparison uses the value as stored at that moment.
            roster.getSyncVersion();
            return roster.getValue() == kit.data.versionMap("100").optLong("k3");
        });
    }

    /** A sync asked for by hand fetches the server's versions first, then what changed since. */
    @Test
    public void netSyncFetchesTheVersionsThenTheChanges() throws Exception {
        kit.login("100");
        awaitRosterSynced();
        // Made only after the roster version is stored, so 300 is a change newer than that version
        // and can arrive only through the follow-up change fetch.
        kit.data.befriend("100", "300");

        DataSyncManager.getInstace().loadNetSync();

        kit.await("the new friend", () -> friends().getUserInfoByUsername("300") != null);
        assertEquals("Carol", friends().getUserInfoByUsername("300").getNickname());
    }

    /** A token re-login (on reconnecting, or a restart with a stored session) syncs from the version map its answer carries. */
    @Test
    public void tokenReloginSyncsFromItsVersionMap() throws Exception {
        // Logs in on the host stub and hands the session straight to the IM layer, so no login
        // sync runs; the null check on 200 below shows the friends table is still empty.
        LoginHostStub.Session session = kit.login.login("100");
        PAIMApi.getInstance().loginSuccess(session.accessToken, session.loginSession, session.encryptKey, "100", "r1",
                false, session.ticket, System.currentTimeMillis());
        // kit.states collects connection state pairs, and "2,2" is the one this test waits on
        // before re-logging in.
        kit.await("the connection", () -> kit.states.contains("2,2"));
        assertNull(friends().getUserInfoByUsername("200"));

        // Only the token re-login's answer, with its version map, can bring friend 200 and the own
        // profile in from here.
        PAIMApi.getInstance().requestAccessLogin();

        kit.await("the friends", () -> friends().getUserInfoByUsername("200") != null);
        // The own profile is stored in the friends table too, under the contact group "self".
        kit.await("the own profile", () -> friends().getUserInfoByUsername("100") != null);
        assertEquals("self", friends().getUserInfoByUsername("100").getContactGroup());
    }
}
