/*
 * Drives the kit end to end against a test IM server. Each test registers users 100 and 200 with
 * the server's data, hooks recorders on the shared bus and on the contact, new-friend, kick and
 * lock listeners, then logs in as 100. Server packets are written as XML, parsed into packets and
 * pushed to 100's connection, or sent by a second logged-in peer. Delivery is asynchronous, so
 * results are awaited on the shared heard list before the database is checked. tearDown undoes
 * every hook, because the bus and the managers are singletons that outlive a test.
 */
package com.pingan.paimkit.connect.processor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;

import com.pingan.core.im.client.app.PAIMApi;
import com.pingan.core.im.packets.model.PAPacket;
import com.pingan.core.im.parser.PAPacketParserUtils;
import com.pingan.paimkit.KitTestSupport;
import com.pingan.paimkit.common.userdata.PMDataManager;
import com.pingan.paimkit.connect.PAConnectManager;
import com.pingan.paimkit.core.BaseManager;
import com.pingan.paimkit.core.BaseProcessor;
import com.pingan.paimkit.module.chat.bean.message.BaseChatMessage;
import com.pingan.paimkit.module.chat.dao.chatdao.ChatMessgeDao;
import com.pingan.paimkit.module.contact.bean.FriendsContact;
import com.pingan.paimkit.module.contact.dao.FriendsDao;
import com.pingan.paimkit.module.contact.dao.NewFriendDao;
import com.pingan.paimkit.module.contact.manager.PMContactManager;
import com.pingan.paimkit.module.contact.manager.PMNewFriendManager;
import com.pingan.paimkit.module.login.manager.PMLoginManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;

import stub.ImServerStub;

/** What the server pushes reaches the database and the listeners through the processors the kit registers. */
@RunWith(RobolectricTestRunner.class)
public class ServerPushTest {

    private KitTestSupport kit;
    /**
     * Bound to the bus singleton, so it is unregistered after each test.
     */
    private final BaseProcessor processor = new BaseProcessor(PAConnectManager.getInstace());
    /** What the listeners heard. */
    private final List<String> heard = new CopyOnWriteArrayList<>();

    @Before
    public void setUp() throws Exception {
        kit = new KitTestSupport();
        kit.data.addUser("100", "Me");
        kit.data.addUser("200", "Bob");
        // The manager is not kept: building it on the processor is what attaches it. Only chat
        // events, type 1 with a chat message as data, are recorded, as "chat <text>".
        new BaseManager(processor) {
            @Override
            protected void eventMessage(int packType, int eventId, int eventType, String toJid, Object data,
                                        boolean isUpdate) {
                if (eventType == 1 && data instanceof BaseChatMessage) {
                    heard.add("chat " + ((BaseChatMessage) data).getShowContent());
                }
            }
        };
        // Records type and username, so a roster add of user 200 reads "contact 4:200".
        PMContactManager.getInstance().setFriendListener((contact, type) -> heard.add("contact " + type + ":" + contact.getUserName()));
        PMNewFriendManager.getInstance().addListener(type -> heard.add("new friends " + type));
        PMLoginManager.getInstance().setKickListener((kicked, code) -> heard.add("kicked " + code));
        PMLoginManager.getInstance().setAccountLockListener(() -> heard.add("locked"));
        // Login comes after the listeners so they are in place for anything the session receives.
        kit.login("100");
    }

    @After
    public void tearDown() throws Exception {
        PAConnectManager.getInstace().unregister(processor);
        PMContactManager.getInstance().removeFriendListener();
        PMNewFriendManager.getInstance().removeAllListener();
        PMLoginManager.getInstance().clearKickListener();
        PMLoginManager.getInstance().setAccountLockListener(null);
        kit.stop();
    }

    /**
     * Parses the XML into a packet and has the server deliver it on user 100's connection, as if
     * the server had sent it.
     */
    private void push(String xml) throws Exception {
        PAPacket packet = PAPacketParserUtils.parserXmlToPAPacket(xml);
        kit.im.push("100", packet);
    }

    /** Job: another user's chat message is stored, its sender's profile fetched, and the kit told. */
    @Test
    public void chatFromAnotherUserIsStoredAndHeard() throws Exception {
        // A second client logged in as 200 with its own token; the poll waits up to 10 seconds for
        // the first packet the server sends it, failing if none comes.
        ImServerStub.Peer other = new ImServerStub.Peer(kit.login.login("200").accessToken);
        assertNotNull(other.received.poll(10, TimeUnit.SECONDS));

        // A chat from 200 to 100 with body hi; contentType and createCST ride along as properties.
        other.send(PAPacketParserUtils.parserXmlToPAPacket("<message id=\"p-1\" type=\"chat\" from=\"200@im.example/android\""
                + " to=\"100@im.example\"><body>hi</body><properties><property><name>contentType</name><value>0</value>"
                + "</property><property><name>createCST</name><value>1000</value></property></properties></message>"));

        kit.await("the message on the bus", () -> heard.contains("chat hi"));
        // The message is stored in the chat with 200, keyed by the packet id p-1.
        BaseChatMessage stored = new ChatMessgeDao(PMDataManager.defaultDbHelper(), "200").getChatMessageById("p-1");
        assertEquals("hi", stored.getShowContent());
        assertEquals("Bob", new FriendsDao(PMDataManager.defaultDbHelper()).getUserInfoByUsername("200").getNickname());
        other.close();
    }

    /** Job: a roster notice (a friend added elsewhere) stores the friend and tells the contact listener. */
    @Test
    public void rosterNoticeStoresTheFriend() throws Exception {
        push("<message id=\"r-1\" type=\"normal\" from=\"200@im.example\" to=\"100@im.example\"><notify xmlns=\"paic:msg:roster\">"
                + "<rosteritem><name>Bob</name><region>Shenzhen</region><group>friends</group><rosterstatus>3</rosterstatus>"
                + "</rosteritem></notify></message>");

        // A roster notice reaches the contact listener as type 4.
        kit.await("the contact listener", () -> heard.contains("contact 4:200"));
        FriendsContact friend = PMContactManager.getInstance().getUserInfoFromDB("200");
        assertEquals("Bob", friend.getNickname());
        assertEquals("Shenzhen", friend.getRegion());
        // rosterstatus 3 in the notice becomes subscription "3".
        assertEquals("3", friend.getSubscription());
    }

    /** Job: a new-friend request is stored unread and the new-friend listeners told; a second one updates it. */
    @Test
    public void friendRequestIsStoredUnread() throws Exception {
        for (String text : new String[]{"hello", "hello again"}) {
            push("<message type=\"normal\" from=\"300@im.example\" to=\"100@im.example\"><notify xmlns=\"paic:msg:roster:chat\">"
                    + "<rosteritem><message>" + text + "</message><rosterstatus>1</rosterstatus></rosteritem></notify></message>");
            // remove both waits for the entry and consumes it, so the second round waits for a new
            // notice instead of seeing the first.
            kit.await("the new-friend listener", () -> heard.remove("new friends 0"));
        }

        NewFriendDao requests = new NewFriendDao(PMDataManager.defaultDbHelper());
        // Two requests from the same user leave one unread entry, both in the manager's count and
        // in the table.
        assertEquals(1, PMNewFriendManager.getInstance().getUnreadCount());
        assertEquals(1, requests.getUnreadCount());
    }

    /** Job: a kick (409) tells the kick listener its code and ends the session. */
    @Test
    public void kickEndsTheSession() throws Exception {
        push("<iq type=\"error\"><error code=\"409\" type=\"cancel\"/></iq>");

        kit.await("the kick listener", () -> heard.contains("kicked 409"));
        // A session counts as ended once the API holds no access token.
        kit.await("the session ended", () -> !PAIMApi.getInstance().hasAccessToken());
        // A kick must not fire the lock listener.
        assertFalse(heard.contains("locked"));
    }

    /** Job: an account lock (410) tells the lock listener and ends the session. */
    @Test
    public void accountLockEndsTheSession() throws Exception {
        push("<iq type=\"error\"><error code=\"410\" type=\"cancel\"/></iq>");

        kit.await("the lock listener", () -> heard.contains("locked"));
        kit.await("the session ended", () -> !PAIMApi.getInstance().hasAccessToken());
        // Unlike the kick, the lock is also awaited until the server sees 100 offline.
        kit.await("the socket closed", () -> !kit.im.isOnline("100"));
    }
}
