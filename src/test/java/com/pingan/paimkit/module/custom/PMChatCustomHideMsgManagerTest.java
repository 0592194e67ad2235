/*
 * Tests PMChatCustomHideMsgManager: sending hidden custom messages, storing them, read and unread
 * counts, and deletion. setUp logs in "100" through the kit and "200" through an
 * ImServerStub.Peer, so a message that "100" sends can be caught as a packet on the other side.
 * The first test checks a send both on the wire and in the local store; the others insert messages
 * directly and then change or delete them through the manager. tearDown closes the peer before
 * stopping the kit.
 */
package com.pingan.paimkit.module.custom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.pingan.core.im.packets.model.PAPacket;
import com.pingan.paimkit.KitTestSupport;
import com.pingan.paimkit.module.chat.bean.message.BaseChatMessage;
import com.pingan.paimkit.module.chat.bean.message.ChatMessageCustomHide;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;
import java.util.concurrent.TimeUnit;

import stub.ImServerStub;

@RunWith(RobolectricTestRunner.class)
public class PMChatCustomHideMsgManagerTest {

    private KitTestSupport kit;
    /**
     * A second client logged in as "200"; it collects the packets it receives in its received
     * queue.
     */
    private ImServerStub.Peer other;
    private final PMChatCustomHideMsgManager custom = PMChatCustomHideMsgManager.getInstance();

    @Before
    public void setUp() throws Exception {
        kit = new KitTestSupport();
        kit.data.addUser("100", "Me");
        kit.data.addUser("200", "Bob");
        kit.login("100");
        // The peer connects with an access token from a separate login for "200".
        other = new ImServerStub.Peer(kit.login.login("200").accessToken);
        // The first packet the peer receives is taken here, so that the test's own poll gets the
        // sent message; this fails setUp if nothing arrives within 10 seconds.
        assertNotNull(other.received.poll(10, TimeUnit.SECONDS));
    }

    @After
    public void tearDown() throws Exception {
        other.close();
        kit.stop();
    }

    /** Job: a hidden custom message is stored, goes out with its content type, sub type and body, and is read back. */
    @Test
    public void hiddenMessageIsStoredSentAndReadBack() throws Exception {
        // Sent to the full JID, with the JSON as the body and "card" as the sub type.
        custom.sendCustomMessageHide("200@im.example", "{\"card\":7}", "card");

        PAPacket got = other.received.poll(10, TimeUnit.SECONDS);
        assertEquals("24", got.getProperty("contentType"));
        assertEquals("card", got.getProperty("subType"));
        assertEquals("{\"card\":7}", got.getValue("body"));

        List<BaseChatMessage> stored = custom.getChatCustomHideMessageByType("200", "card", 0, 10, true);
        assertEquals(1, stored.size());
        ChatMessageCustomHide message = (ChatMessageCustomHide) stored.get(0);
        // The stored copy keeps the packet id of the message that went out, while it is read back
        // by the bare user "200".
        assertEquals(got.getPacketID(), message.getMsgPacketId());
        assertEquals("{\"card\":7}", message.getMsgContent());
        assertEquals("200", message.getUserName());
        // Filtering by another sub type finds nothing.
        assertTrue(custom.getChatCustomHideMessageByType("200", "other", 0, 10, true).isEmpty());
    }

    /** Read and unread states drive the unread count; a deleted message is gone. */
    @Test
    public void unreadCountFollowsTheReadState() {
        // Inserted directly, so no packet is sent.
        ChatMessageCustomHide message = new ChatMessageCustomHide("x");
        message.setMsgPacketId("c1");
        message.setUserName("200");
        message.setSubType("card");
        message.setMsgCreateCST(1000L);
        custom.insertCustomHideMessage(message);

        // The message is first marked unread, so that the count does not depend on the state a
        // fresh insert starts with.
        assertTrue(custom.setChatCustomHideMessageUnRead("c1"));
        assertEquals(1, custom.getUnReadChatCustomHideMsgCnt("200"));
        assertEquals(1, custom.getUnReadChatCustomHideMsgCntByType("200", "card"));
        assertTrue(custom.setChatCustomHideMessageRead("c1"));
        assertEquals(0, custom.getUnReadChatCustomHideMsgCnt("200"));

        assertTrue(custom.deleteChatCustomHideMessage("c1"));
        assertFalse(custom.isExistChatCustomHideMsg("c1"));
        assertNull(custom.getChatCustomHideMessageById("c1"));
    }

    /** Deleting by content type alone, with no sub type, removes the hidden messages of that type. */
    @Test
    public void deleteByContentTypeAloneRemovesTheMessages() {
        ChatMessageCustomHide message = new ChatMessageCustomHide("x");
        message.setMsgPacketId("c2");
        message.setUserName("200");
        message.setSubType("card");
        custom.insertCustomHideMessage(message);

        // With null as the sub type, every message of that content type is matched, including this
        // one with sub type "card".
        assertTrue(custom.deleteChatCustomHideMessageByType("24", null));
        assertFalse(custom.isExistChatCustomHideMsg("c2"));
    }
}
