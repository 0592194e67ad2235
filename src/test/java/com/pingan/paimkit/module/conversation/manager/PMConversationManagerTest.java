/*
 * Tests PMConversationManager with user "100" logged in, writing conversations through the manager
 * and reading them back with a ConversationDao on the default database helper. One test follows
 * the whole life of a conversation: unread counts are stored, the last message is set, the count
 * is reset, and then clearing all messages removes the conversations too.
 */
package com.pingan.paimkit.module.conversation.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.pingan.paimkit.KitTestSupport;
import com.pingan.paimkit.common.userdata.PMDataManager;
import com.pingan.paimkit.module.chat.bean.message.ChatMessageText;
import com.pingan.paimkit.module.chat.manager.PMChatBaseManager;
import com.pingan.paimkit.module.conversation.bean.ChatConversation;
import com.pingan.paimkit.module.conversation.dao.ConversationDao;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PMConversationManagerTest {

    private KitTestSupport kit;
    private final PMConversationManager conversations = PMConversationManager.getInstance();

    @Before
    public void setUp() throws Exception {
        kit = new KitTestSupport();
        kit.data.addUser("100", "Me");
        kit.login("100");
    }

    @After
    public void tearDown() throws Exception {
        kit.stop();
    }

    /**
     * Stores a conversation with only the user, type and unread count set; the jid is passed as
     * both the conversation's user and the key, and the last argument is false.
     */
    private void store(String jid, String type, int unread) {
        ChatConversation conversation = new ChatConversation();
        conversation.setmUsername(jid);
        conversation.setmConversationType(type);
        conversation.setmUnreadCount(unread);
        conversations.insertOrUpdateConversation(conversation, jid, false);
    }

    /** Job: conversations are kept per chat with their unread counts and last message, until the messages are cleared. */
    @Test
    public void conversationsKeepTheirUnreadCountsUntilCleared() {
        store("g1@conference.im.example", "room", 2);
        store("200@im.example", "friends", 1);
        // The second store for "g1" replaces the count 2 with 3 instead of adding to it.
        store("g1@conference.im.example", "room", 3);
        ConversationDao dao = new ConversationDao(PMDataManager.defaultDbHelper());
        assertEquals(3, dao.getUnreadCountByUsername("g1"));
        assertEquals(1, dao.getUnreadCountByUsername("200"));

        ChatMessageText last = new ChatMessageText("see you");
        last.setMsgPacketId("m9");
        // The message gets a packet id and a time, which the stored conversation then carries as
        // its last packet id.
        last.setMsgCreateCST(5000L);
        assertTrue(conversations.updateConversationLastMsg("200@im.example", last));
        ChatConversation read = dao.getConversation("200");
        assertEquals("m9", read.getmLastPacketId());
        assertEquals("see you", read.getmCmessage().getShowContent());
        assertTrue(dao.updateUnreadCountByUsername("200", 0));
        assertEquals(0, dao.getUnreadCountByUsername("200"));

        // Deleting all messages also removes every conversation row, for the group and the friend
        // alike.
        assertTrue(PMChatBaseManager.getInstace().deleteAllMessage());
        assertNull(dao.getConversation("200"));
        assertNull(dao.getConversation("g1"));
    }
}
