/*
 * Tests PMContactManager and PMNewFriendManager against the user data and roster in
 * KitTestSupport, with user "100" logged in and "200" (Bob, region Shenzhen) known to the server.
 * Each listener callback is turned into a short string on the heard queue, and next() waits until
 * one is there and then takes it, so the assertions check both the content and the order of the
 * callbacks. Results are checked on both sides: the local database through the managers, and the
 * server roster through kit.data.rosterEntry. tearDown removes the friend listener and all
 * new-friend listeners so that a later test does not hear this test's callbacks.
 */
package com.pingan.paimkit.module.contact.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.pingan.paimkit.KitTestSupport;
import com.pingan.paimkit.module.contact.bean.ContactProcessResult;
import com.pingan.paimkit.module.contact.bean.FriendsContact;
import com.pingan.paimkit.module.contact.bean.NewFriendRequestInfo;
import com.pingan.paimkit.module.contact.listener.FriendProcessListener;
import com.pingan.paimkit.module.contact.listener.NewFriendChangedListener;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

@RunWith(RobolectricTestRunner.class)
public class PMContactManagerTest {

    private KitTestSupport kit;
    /**
     * Got once per test instance from getInstance(); the listener set on it in setUp is removed in
     * tearDown.
     */
    private final PMContactManager contacts = PMContactManager.getInstance();
    /** What the listeners were told: "finish type:code", "query nickname", "found [nicknames]", "update method:user". */
    private final BlockingQueue<String> heard = new LinkedBlockingQueue<>();
    private final FriendProcessListener listener = new FriendProcessListener() {
        @Override
        public void onFinishFriend(int type, ContactProcessResult result) {
            // type tells which operation ended; the code comes from getmResultCode().
            heard.add("finish " + type + ":" + result.getmResultCode());
        }

        @Override
        public void onQueryFinish(FriendsContact contact) {
            // A lookup that finds nobody is heard as "query null".
            heard.add("query " + (contact == null ? null : contact.getNickname()));
        }

        @Override
        public void onQueryByMixFinish(List<FriendsContact> found) {
            List<String> names = new ArrayList<>();
            for (FriendsContact contact : found) {
                names.add(contact.getNickname());
            }
            heard.add("found " + names);
        }
    };

    @Before
    public void setUp() throws Exception {
        kit = new KitTestSupport();
        kit.data.addUser("100", "Me");
        // The region is set only on the server user and is later read back from the local friend
        // row, showing that adding a friend brings the full profile.
        kit.data.addUser("200", "Bob").put("region", "Shenzhen");
        kit.login("100");
        // the own profile, synced at login, is no contact change of these jobs
        contacts.setFriendListener((contact, methodType) -> {
            if (!"100".equals(contact.getUserName())) {
                heard.add("update " + methodType + ":" + contact.getUserName());
            }
        });
    }

    @After
    public void tearDown() throws Exception {
        contacts.removeFriendListener();
        PMNewFriendManager.getInstance().removeAllListener();
        kit.stop();
    }

    /**
     * Waits, labelled with what, until something has been heard, then takes the oldest string; if
     * two are queued, the second is left for the next call.
     */
    private String next(String what) throws InterruptedException {
        kit.await(what, () -> !heard.isEmpty());
        return heard.poll();
    }

    /** Job: a user is looked up on the server, added as a friend, blacklisted and removed, here and there. */
    @Test
    public void friendIsLookedUpAddedBlacklistedAndRemoved() throws Exception {
        contacts.getUserInfo("200", listener);
        assertEquals("query Bob", next("the lookup"));
        // A lookup alone stores nothing locally.
        assertNull(contacts.getUserInfoFromDB("200"));

        contacts.addFriend("200", listener);
        // The contact change is heard before the operation's finish, so the row is written before
        // the listener is told.
        assertEquals("update 4:200", next("the new contact"));
        assertEquals("finish 1:200", next("the added friend"));
        FriendsContact friend = contacts.getUserInfoFromDB("200");
        assertEquals("Shenzhen", friend.getRegion());
        assertEquals("Bob", contacts.getFriendsListByKey("Bo", false).get(0).getNickname());
        // The add shows in both users' server rosters, each in group "friends".
        assertEquals("friends", kit.data.rosterEntry("100", "200").optString("groupName"));
        assertEquals("friends", kit.data.rosterEntry("200", "100").optString("groupName"));

        contacts.addToBlackList("200", listener);
        assertEquals("update 7:200", next("the blacklisted contact"));
        assertEquals("finish 3:200", next("the blacklist"));
        assertEquals("blacklist", kit.data.rosterEntry("100", "200").optString("groupName"));
        // A blacklisted friend drops out of the key search and shows only in the blacklist.
        assertTrue(contacts.getFriendsListByKey("Bo", false).isEmpty());
        assertEquals("200", contacts.getBlackFriendsList().get(0).getUserName());
        contacts.removeBlackList("200", listener);
        assertEquals("update 7:200", next("the contact back"));
        assertEquals("finish 4:200", next("the blacklist left"));
        assertEquals("friends", kit.data.rosterEntry("100", "200").optString("groupName"));

        contacts.deleteFriend("200", listener);
        assertEquals("update 3:200", next("the removed contact"));
        assertEquals("finish 2:200", next("the removal"));
        assertNull(contacts.getUserInfoFromDB("200"));
        // The removal deletes both the local row and the server roster entry.
        assertNull(kit.data.rosterEntry("100", "200"));
    }

    /** A server refusal reaches the listener as a failure and leaves the database alone; an emoji remark never leaves. */
    @Test
    public void refusalsLeaveTheContactsAsTheyAre() throws Exception {
        // "300" is unknown to the server, so the add is refused.
        contacts.addFriend("300", listener);
        // a refusal sets no code: the result keeps the 0 it was made with
        assertEquals("finish 1:0", next("the refused add"));
        contacts.deleteFriend("200", listener);
        // Unlike the add, a refused removal reports the code 500.
        assertEquals("finish 2:500", next("the refused removal"));
        contacts.getContactInfoFromServer("300", listener);
        assertEquals("query null", next("the failed lookup"));
        contacts.setRemarkNmae("200", "Bob\uD83D\uDE00", listener);
        // Taken without waiting, so the failure for the emoji remark is already queued when
        // setRemarkNmae returns.
        assertEquals("finish 6:500", heard.poll());
        assertNull(contacts.getUserInfoFromDB("200"));
        assertNull(contacts.getUserInfoFromDB("300"));
    }

    /** Job: users are searched by a text in their name, phone or user name; a text that none holds finds none. */
    @Test
    public void usersAreFoundByText() throws Exception {
        contacts.queryUserByMix("Bo", listener);
        assertEquals("found [Bob]", next("the search"));
        contacts.queryUserByMix("Carol", listener);
        assertEquals("found []", next("the search without a match"));
    }

    /** Job: new-friend requests are kept one per user with their unread count, which clearing resets. */
    @Test
    public void newFriendRequestsAreStoredWithTheirUnreadCount() throws Exception {
        PMNewFriendManager requests = PMNewFriendManager.getInstance();
        requests.addListener(methodType -> heard.add("new friends " + methodType));
        // "200" asks twice, so three requests give two stored users and an unread count of 2.
        for (String[] request : new String[][]{{"200", "hi"}, {"300", "hello"}, {"200", "hi again"}}) {
            NewFriendRequestInfo info = new NewFriendRequestInfo();
            info.setUsername(request[0]);
            info.setMessage(request[1]);
            assertTrue(requests.insertRequestInfo(info));
        }

        assertEquals(2, requests.getUnreadCount());
        requests.clearUnread();
        // Clearing tells the new-friend listener with CLEAR_UNREAD_COUNT.
        assertEquals("new friends " + NewFriendChangedListener.CLEAR_UNREAD_COUNT, heard.poll());
        assertEquals(0, requests.getUnreadCount());
    }
}
