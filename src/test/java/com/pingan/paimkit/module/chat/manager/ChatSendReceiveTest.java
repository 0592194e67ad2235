/*
 * Checks chat sending and receiving through the kit against the IM server stub and the chat host
 * stub. The tests cover text sent with and without a receipt, a topic chat, the storage round trip
 * of many message types, incoming text and images, a recall and a refused recall, app notices and
 * the workbench push. setUp signs user 100 in and resets the chat host stub. Tests that need the
 * other side log peer 200 in with peer200 and read what reaches it through nextOf. Session events
 * go to one SessionEvents per test, and stored() reads the message table back by packet id.
 */
package com.pingan.paimkit.module.chat.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.pingan.core.im.client.app.PAIMApi;
import com.pingan.core.im.packets.model.PAPacket;
import com.pingan.core.im.packets.model.XmlItem;
import com.pingan.core.im.parser.PAPacketParserUtils;
import com.pingan.paimkit.module.chat.ChatKitTestSupport;
import com.pingan.paimkit.module.chat.SessionEvents;
import com.pingan.paimkit.module.chat.bean.ChatMessageSimpleFactory;
import com.pingan.paimkit.module.chat.bean.message.BaseChatMessage;
import com.pingan.paimkit.module.chat.bean.message.ChatAppNotice;
import com.pingan.paimkit.module.chat.bean.message.ChatMessageCustomHide;
import com.pingan.paimkit.module.chat.bean.message.ChatMessageExtend;
import com.pingan.paimkit.module.chat.bean.message.ChatMessageHyperLink;
import com.pingan.paimkit.module.chat.bean.message.ChatMessageImage;
import com.pingan.paimkit.module.chat.bean.message.ChatMessageLink;
import com.pingan.paimkit.module.chat.bean.message.ChatMessageMenuEvent;
import com.pingan.paimkit.module.chat.bean.message.ChatMessageNotice;
import com.pingan.paimkit.module.chat.bean.message.ChatMessageSLink;
import com.pingan.paimkit.module.chat.bean.message.ChatMessageText;
import com.pingan.paimkit.module.chat.bean.message.ChatMessageThirdPart;
import com.pingan.paimkit.module.chat.bean.message.ChatMessageVoip;
import com.pingan.paimkit.module.chat.bean.message.ChatMessageWebView;
import com.pingan.paimkit.module.chat.bean.message.PublicNoticeMessage;
import com.pingan.paimkit.module.chat.bean.message.WorkbenchBean;
import com.pingan.paimkit.module.chat.chatsession.BaseChatSession;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import stub.ChatHostStub;
import stub.ImServerStub;

@RunWith(RobolectricTestRunner.class)
public class ChatSendReceiveTest {
    private ChatKitTestSupport kit;
    private final SessionEvents events = new SessionEvents();

    @Before
    public void setUp() throws Exception {
        kit = new ChatKitTestSupport().signIn();
        // ChatHostStub.get() is shared, so it is reset to keep apps and notices from earlier tests
        // out of this one.
        ChatHostStub.get().reset();
    }

    @After
    public void tearDown() throws Exception {
        kit.close();
    }

    private static BaseChatMessage stored(String user, String packetId) {
        return PMChatBaseManager.getInstace().getMessageByPacketId(user, packetId);
    }

    private BaseChatSession openChatWith200() {
        BaseChatSession session = PMChatBaseManager.getInstace().createChatSession("200@im.example");
        session.addListener(events);
        return session;
    }

    private ImServerStub.Peer peer200() throws Exception {
        ImServerStub.Peer peer = new ImServerStub.Peer(kit.login.login("200").accessToken);
        // Waits up to 10 seconds for the peer's first packet, so 200 is online before anything is
        // sent to it.
        assertNotNull("the peer's login", peer.received.poll(10, TimeUnit.SECONDS));
        return peer;
    }

    /** The next chat message the peer gets (receipts and notices aside). */
    private static PAPacket nextOf(ImServerStub.Peer peer, String type) throws Exception {
        // Each poll waits up to 10 seconds. A timeout ends the loop and the method throws. Unlike
        // the media test's filter, a packet with no body also matches, which lets a normal message
        // carrying only a notify child through.
        for (PAPacket packet; (packet = peer.received.poll(10, TimeUnit.SECONDS)) != null; ) {
            XmlItem body = packet.getChild("body");
            if (type.equals(packet.getAttribute("type")) && (body == null || !"paic:msg:state".equals(body.getNamespace()))) {
                return packet;
            }
        }
        throw new AssertionError("no " + type + " message came");
    }

    /** Job: a text message is stored as sending and marked sent when the server's receipt comes. */
    @Test
    public void textMessageIsStoredSendingAndMarkedSentOnTheReceipt() throws Exception {
        ImServerStub.Peer peer = peer200();
        BaseChatSession session = openChatWith200();

        String id = session.sendTextMessage("hello");

        // This is checked without await, so the send event with state 0 must already be recorded
        // when sendTextMessage returns.
        assertTrue(events.has("send " + id + " 0"));
        kit.await("the receipt", () -> events.has("state " + id + " 1"));
        // The listener and the table are awaited separately because the state may reach one before
        // the other.
        kit.await("the stored state", () -> stored("200", id).getMsgState() == 1);
        assertEquals("hello", stored("200", id).getShowContent());
        PAPacket got = nextOf(peer, "chat");
        assertEquals(id, got.getPacketID());
        assertEquals("hello", got.getValue("body"));
        peer.close();
    }

    /** A message the server never acknowledges is marked failed once the wait for its receipt ends. */
    @Test
    public void messageWithoutReceiptIsMarkedFailed() throws Exception {
        // With receipts off at the stub and the reply wait set to 1000 ms by reflection, the
        // failure arrives after about a second.
        kit.im.receipts = false;
        ReflectionHelpers.setField(PAIMApi.getInstance(), "mPacketReplyTimeout", 1000);
        BaseChatSession session = openChatWith200();

        String id = session.sendTextMessage("anyone there?");

        kit.await("the failure", () -> events.has("state " + id + " -1"));
        kit.await("the stored state", () -> stored("200", id).getMsgState() == -1);
    }

    /** A chat opened under a topic index is marked sent on the receipt of its topic's message. */
    @Test
    public void topicChatIsMarkedSentOnTheReceipt() throws Exception {
        // Opens the chat with 200 under the group "friends" and the topic index t1. The finally
        // block calls delIndex so the index does not remain on the shared manager for later tests.
        BaseChatSession session = PMChatBaseManager.getInstace().createChatSession("200", "friends", "t1");
        session.addListener(events);
        try {
            String id = session.sendTextMessage("hello", null, "t1", null);

            kit.await("the receipt", () -> events.has("state " + id + " 1"));
        } finally {
            PMChatBaseManager.getInstace().delIndex();
        }
    }

    /** Job: a message of each stored type is written to the message table and read back as itself. */
    @Test
    public void everyStoredTypeIsReadBackAsItself() throws Exception {
        List<BaseChatMessage> messages = new ArrayList<>();
        // The factory builds one message per listed content type. The classes built by hand below
        // are added to the same list.
        for (int type : new int[] {0, 1, 2, 3, 4, 5, 6, 12, 14, 22, 25, 33, -1, -2}) {
            messages.add(ChatMessageSimpleFactory.create(type));
        }
        ChatMessageLink link = new ChatMessageLink();
        ChatMessageLink.Link card = new ChatMessageLink.Link();
        card.setmTitle("Spring news");
        card.setmUrl("http://app.example/news");
        link.setmLinkList(Arrays.asList(card));
        ChatMessageMenuEvent menu = new ChatMessageMenuEvent();
        menu.setMsgContent("MENU_KEY");
        ChatMessageHyperLink hyperLink = new ChatMessageHyperLink();
        hyperLink.setmHyperLinkText("<a href='http://app.example'>x</a>");
        ChatMessageWebView webView = new ChatMessageWebView();
        webView.setUrl("http://app.example/page");
        webView.setSuspensionurls(Arrays.asList("http://app.example/a", "http://app.example/b"));
        ChatMessageSLink sLink = new ChatMessageSLink();
        sLink.setTitle("shared");
        sLink.setUrl("http://app.example/s");
        ChatMessageThirdPart thirdPart = new ChatMessageThirdPart();
        thirdPart.setMsgContent("content");
        thirdPart.setmCommand("OPEN");
        thirdPart.setmExtContent("{\"k\":1}");
        ChatMessageVoip voip = new ChatMessageVoip();
        voip.setCmdCode(3);
        PublicNoticeMessage publicNotice = new PublicNoticeMessage();
        publicNotice.setBody("{\"title\":\"notice\"}");
        messages.addAll(Arrays.asList(link, menu, hyperLink, webView, sLink, thirdPart, new ChatMessageExtend("ext"),
                voip, new ChatMessageCustomHide("hidden"), publicNotice));
        AtomicInteger n = new AtomicInteger();
        for (BaseChatMessage message : messages) {
            // The ids t1, t2 and so on are unique within the list, so each message is read back on
            // its own.
            message.setMsgPacketId("t" + n.incrementAndGet());
            message.setMsgFrom("100@im.example");
            message.setMsgTo("200@im.example");
            message.setMsgProto(0);
            // insertOrUpdateMessage must return true for every message, or the read-back below
            // would find nothing.
            assertTrue(PMChatBaseManager.getInstace().insertOrUpdateMessage("200", message));
        }

        for (BaseChatMessage message : messages) {
            BaseChatMessage back = stored("200", message.getMsgPacketId());
            assertEquals(message.getClass(), back.getClass());
            assertEquals(message.getMsgContentType(), back.getMsgContentType());
            // what the stored content gives (unset fields read back as "")
            BaseChatMessage expected = ChatMessageSimpleFactory.create(message.getMsgContentType());
            // back is compared with the codec's own round trip of the original, not with the
            // original, so only what encode and decode keep is required to survive storage.
            expected.decode(message.encode());
            assertEquals(message.getClass().getSimpleName(), expected.encode(), back.encode());
        }
        // These spot checks confirm that nested values (a link card, a list of two urls, an int
        // code) survive storage as typed fields.
        assertEquals("Spring news", ((ChatMessageLink) stored("200", link.getMsgPacketId())).getmLinkList().get(0).getTitle());
        assertEquals(2, ((ChatMessageWebView) stored("200", webView.getMsgPacketId())).getSuspensionurls().size());
        assertEquals(3, ((ChatMessageVoip) stored("200", voip.getMsgPacketId())).getCmdCode());
    }

    /** Job: another user's chat message is stored and handed to the open chat's listener. */
    @Test
    public void receivedChatIsStoredAndHandedToTheSessionListener() throws Exception {
        // The session is opened before the peer logs in, so the listener is in place when the
        // message arrives.
        openChatWith200();
        ImServerStub.Peer peer = peer200();

        // contentType 0 makes the kit store the message as text. createCST carries the current
        // time.
        peer.send(PAPacketParserUtils.parserXmlToPAPacket("<message id=\"p-1\" type=\"chat\" from=\"200@im.example/android\""
                + " to=\"100@im.example\"><body>hi there</body><properties><property><name>contentType</name>"
                + "<value>0</value></property><property><name>createCST</name><value>" + System.currentTimeMillis()
                + "</value></property></properties></message>"));

        kit.await("the session listener", () -> !events.received.isEmpty());
        BaseChatMessage message = events.received.get(0);
        assertEquals("p-1", message.getMsgPacketId());
        assertTrue(message instanceof ChatMessageText);
        assertEquals("hi there", message.getShowContent());
        assertEquals("hi there", stored("200", "p-1").getShowContent());
        peer.close();
    }

    /** An image sent from the desktop client is stored and handed on as an image too. */
    @Test
    public void receivedImageFromTheDesktopClientIsHandedOn() throws Exception {
        openChatWith200();

        // im.push delivers the packet straight to user 100 with no peer logged in. The from
        // resource is mopc.
        kit.im.push(ChatKitTestSupport.ME, PAPacketParserUtils.parserXmlToPAPacket("<message id=\"p-2\" type=\"chat\""
                + " from=\"200@im.example/mopc\" to=\"100@im.example\"><body>http://files.example/a.jpg</body><properties>"
                + "<property><name>contentType</name><value>1</value></property><property><name>createCST</name><value>"
                + System.currentTimeMillis() + "</value></property></properties></message>"));

        kit.await("the session listener", () -> !events.received.isEmpty());
        // The device is taken from the resource part of the sender's address.
        assertEquals("mopc", events.received.get(0).getFromDevice());
        // The URL body is kept as the image's url path.
        assertEquals("http://files.example/a.jpg", ((ChatMessageImage) stored("200", "p-2")).getmUrlPath());
    }

    /** Job: a sent message is recalled: the server confirms, and its recall notice replaces it for both. */
    @Test
    public void recalledMessageBecomesARecallNotice() throws Exception {
        ImServerStub.Peer peer = peer200();
        BaseChatSession session = openChatWith200();
        String id = session.sendTextMessage("oops");
        kit.await("the receipt", () -> events.has("state " + id + " 1"));
        List<String> answers = new ArrayList<>();

        // The callback receives a flag and the server's code. A successful recall gives "true
        // 200".
        PMChatBaseManager.getInstace().messageRecall("200", id, (ok, code) -> answers.add(ok + " " + code));

        kit.await("the server's answer", () -> !answers.isEmpty());
        assertEquals("true 200", answers.get(0));
        kit.await("the recall notice", () -> stored("200", id) instanceof ChatMessageNotice);
        assertEquals("RECALL_MSG", ((ChatMessageNotice) stored("200", id)).getmCommand());
        // The copy held by the open session is replaced too, not only the stored one.
        kit.await("the open chat told", () -> session.findMsgById(id) instanceof ChatMessageNotice);
        // The peer gets a normal message whose notify child names the recalled id.
        PAPacket notice = nextOf(peer, "normal");
        assertEquals(id, notice.getValue("notify", "msgId"));
        peer.close();
    }

    /** Recalling a message that is not the caller's own is refused by the server. */
    @Test
    public void recallOfAnUnknownMessageIsRefused() throws Exception {
        List<String> answers = new ArrayList<>();

        PMChatBaseManager.getInstace().messageRecall("200", "no-such-id", (ok, code) -> answers.add(ok + " " + code));

        kit.await("the server's answer", () -> !answers.isEmpty());
        // The flag is still true here, so the refusal shows only in the code 404.
        assertEquals("true 404", answers.get(0));
    }

    /**
     * Builds a notice from the notice sender at ChatHostStub.PUBLIC_DOMAIN with contentType 50.
     * Its JSON body uses the packet id as noticeId and carries the app id and title given.
     */
    private static PAPacket appNotice(String id, String appId, String title) throws Exception {
        PAPacket packet = new PAPacket("message");
        packet.setPacketID(id);
        packet.addAttribute("type", "chat");
        packet.addAttribute("from", "notice@" + ChatHostStub.PUBLIC_DOMAIN);
        packet.addAttribute("to", "100@im.example");
        packet.setProperty("contentType", "50");
        packet.setProperty("createCST", String.valueOf(System.currentTimeMillis()));
        packet.addChild(new XmlItem("body", new JSONObject().put("appId", appId).put("appName", "Leave")
                .put("noticeId", id).put("noticeTitle", title).put("noticeContent", "approved")
                .put("noticeStatus", "0").put("noticeTime", System.currentTimeMillis()).toString()));
        return packet;
    }

    /** Job: an app notice pushed by the server is stored and listed per app. */
    @Test
    public void appNoticeIsStoredAndListed() throws Exception {
        PMChatAppNoticeMessageManager notices = PMChatAppNoticeMessageManager.getInstance();

        kit.im.push(ChatKitTestSupport.ME, appNotice("n-1", "leave", "Your leave request"));

        kit.await("the notice", () -> notices.getAppNoticeMessageByAppID("leave").size() == 1);
        ChatAppNotice notice = notices.getAppNoticeMessageByAppID("leave").get(0);
        assertEquals("Your leave request", notice.getTitle());
        assertEquals("approved", notice.getContent());
        // The pushed notice is the only one pending.
        assertEquals(1, notices.getPendingAppNoticeMessage().size());
    }

    /**
     * Job: a workbench push (an app switched off) drops that app's notices, tells the listeners and
     * fetches the workbench list again.
     */
    @Test
    public void workbenchPushDropsTheAppsNoticesAndRefreshesTheList() throws Exception {
        ChatHostStub chat = ChatHostStub.get();
        // The chat host stub's app list starts with office and mail.
        chat.putApp("office", "Office", "", 1);
        chat.putApp("mail", "Mail", "office", 1);
        PMChatAppNoticeMessageManager notices = PMChatAppNoticeMessageManager.getInstance();
        AtomicInteger updates = new AtomicInteger();
        // The listener only counts its calls, and the count is checked later.
        AppNoticeListener listener = updates::incrementAndGet;
        notices.addListener(listener);
        kit.im.push(ChatKitTestSupport.ME, appNotice("n-2", "mail", "New mail"));
        kit.await("the notice", () -> notices.getAppNoticeMessageByAppID("mail").size() == 1);
        // The host's list is changed before the push, so the refetch the push triggers sees
        // calendar and no mail.
        chat.removeApp("mail");
        chat.putApp("calendar", "Calendar", "office", 2);

        PAPacket push = new PAPacket("message");
        push.setPacketID("w-1");
        push.addAttribute("type", "normal");
        push.addAttribute("from", "im.example");
        push.addAttribute("to", "100@im.example");
        // The notify child has the namespace app_status and carries an appInfo for mail with
        // appStatus 0 and appType 2.
        XmlItem notify = new XmlItem("notify");
        notify.setNamespace("app_status");
        XmlItem app = new XmlItem("appInfo");
        app.addChild(new XmlItem("appId", "mail"));
        app.addChild(new XmlItem("appStatus", "0"));
        app.addChild(new XmlItem("appType", "2"));
        notify.addChild(app);
        push.addChild(notify);
        kit.im.push(ChatKitTestSupport.ME, push);

        kit.await("the notices dropped", () -> notices.getAppNoticeMessageByAppID("mail").isEmpty());
        // The refetched list is known to have arrived once calendar is found locally.
        kit.await("the list fetched", () -> PMWorkbenchManager.getInstance().searchLocalWorkbenchByAppId("calendar") != null);
        assertTrue(updates.get() > 0);
        List<String> ids = new ArrayList<>();
        for (WorkbenchBean bean : PMWorkbenchManager.getInstance().getWorkbenchLocalList()) {
            ids.add(bean.getWorkid());
        }
        assertTrue(ids.toString(), ids.contains("calendar") && !ids.contains("mail"));
        // The notice manager is shared across tests, so the counting listener is removed.
        notices.removeListener(listener);
    }
}
