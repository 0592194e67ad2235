package com.pingan.core.im.client.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.text.TextUtils;

import com.pingan.core.im.client.IMClientConfig;
import com.pingan.core.im.client.app.packets.packets.BasePacketProcessor;
import com.pingan.core.im.client.app.packets.packets.PacketProcessorManager;
import com.pingan.core.im.packets.model.IMConnectState;
import com.pingan.core.im.packets.model.PAPacket;
import com.pingan.core.im.parser.PAPacketParserUtils;
import com.pingan.core.im.server.PAIMRemoteService;
import com.pingan.core.im.support.CoreTestSupport;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import stub.ImServerStub;
import stub.LoginHostStub;

@RunWith(RobolectricTestRunner.class)
public class PAIMApiTest {

    private Context context;
    private ServiceController<PAIMRemoteService> service;
    private PAIMApi api;
    private ImServerStub im;
    private LoginHostStub login;
    /** The connection states the client was told, as "type,code". */
    private final List<String> states = new CopyOnWriteArrayList<>();

    /**
     * A new app process: the core set up as the SDK's init does, the IM service created and bound
     * in process as the host does for PAIMApi's bind, and alarms fired as the clock moves on.
     */
    @Before
    public void setUp() throws Exception {
        ShadowAlarmManager.setAutoSchedule(true);
        context = CoreTestSupport.newProcess();
        login = LoginHostStub.get();
        im = ImServerStub.get();
        im.reset();
        service = Robolectric.buildService(PAIMRemoteService.class).create();
        shadowOf((Application) context).setComponentNameAndServiceForBindService(
                new ComponentName(context, PAIMRemoteService.class), service.get().onBind(new Intent()));
        api = PAIMApi.getInstance();
        api.init(context);
        api.addIMServiceListener(new IMConnectStateListener() {
            @Override
            public void onIMConnectState(IMConnectState state) {
                states.add(state.getType() + "," + state.getCode());
            }

            @Override
            public void onIMServiceStateChange(int type, int code) {
            }
        });
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The app's process ends once the service is at rest: its socket closes and it stops. */
    @After
    public void tearDown() throws Exception {
        await("the service at rest", () -> {
            String last = states.isEmpty() ? "" : states.get(states.size() - 1);
            return "1,14".equals(last) || !last.startsWith("1,") && !last.startsWith("11,");
        });
        api.requestDisconnect();
        await("the client's socket closed", () -> !im.isOnline("100"));
        service.destroy();
        ((HandlerThread) ReflectionHelpers.getField(service.get(), "mHandlerThread")).join(10000);
        im.reset();
    }

    /** Lets the app's main thread and clock run until done (the clock's alarms fire on the way). */
    private void await(String what, BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 20000;
        while (!done.getAsBoolean()) {
            assertTrue("timed out waiting for " + what + "; states " + states + ", logins " + im.logins,
                    System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
            Thread.sleep(10);
        }
    }

    /**
     * Signs user 100 in as the app's login does, and waits until the service holds the socket
     * (2,2: at 1,14 the socket is logged in but not yet stored, and a send would go over HTTP).
     */
    private LoginHostStub.Session loginAs100() throws Exception {
        LoginHostStub.Session session = login.login("100");
        api.loginSuccess(session.accessToken, session.loginSession, session.encryptKey, "100", "r1", false,
                session.ticket, System.currentTimeMillis());
        await("the connection", () -> states.contains("2,2"));
        return session;
    }

    private static PAPacket chat(String id, String from, String to, String text) throws Exception {
        return PAPacketParserUtils.parserXmlToPAPacket("<message id=\"" + id + "\" type=\"chat\" from=\"" + from
                + "@im.example/android\" to=\"" + to + "@im.example\"><body>" + text + "</body><properties><property>"
                + "<name>contentType</name><value>0</value></property></properties></message>");
    }

    private static boolean isChat(PAPacket packet) {
        return "chat".equals(packet.getAttribute("type")) && packet.getChild("body") != null
                && packet.getChild("body").getNamespace() == null;
    }

    /** Job: the app's login stores the credentials (the launcher's check), and the service logs in. */
    @Test
    public void loginSuccessStoresTheTokenAndTheServiceLogsIn() throws Exception {
        assertFalse(api.hasAccessToken());

        LoginHostStub.Session session = loginAs100();

        assertTrue(api.hasAccessToken());
        assertEquals(session.accessToken, IMClientConfig.getInstance().getAccesstoken());
        assertTrue(im.isOnline("100"));
        assertEquals("100", im.logins.get(0));
    }

    /** Job: a chat stanza sent over the socket gets the server's receipt of the same id. */
    @Test
    public void sendPacketGetsTheReceiptOfItsMessage() throws Exception {
        loginAs100();

        PAPacket reply = api.sendPacket(chat("m-1", "100", "200", "hello"));

        assertNotNull(reply);
        assertEquals("m-1", reply.getPacketID());
        assertEquals("paic:msg:state", reply.getChild("body").getNamespace());
        assertEquals("tcp", reply.getAttribute("channel"));
    }

    /** A processor of the app's, as the IM kit adds them, that hands chat messages to its listeners. */
    public static class ChatProcessor extends BasePacketProcessor {
        @Override
        public boolean accept(PAPacket packet) {
            return isChat(packet);
        }
    }

    /** Job: another user's message reaches the client's packet listener and the app's processors. */
    @Test
    public void messageOfAnotherUserReachesTheListeners() throws Exception {
        BlockingQueue<PAPacket> heard = new LinkedBlockingQueue<>();
        BlockingQueue<PAPacket> processed = new LinkedBlockingQueue<>();
        api.addPacketListener(heard::add, PAIMApiTest::isChat);
        PacketProcessorManager.getInstance().setHandler(new Handler(Looper.getMainLooper()));
        PacketProcessorManager.getInstance().addPacketProcessor(ChatProcessor.class, context);
        PacketProcessorManager.getInstance().bindPacketProcessorListener(ChatProcessor.class,
                (packet, requestCode, obj) -> processed.add(packet));
        loginAs100();
        ImServerStub.Peer other = new ImServerStub.Peer(login.login("200").accessToken);
        assertNotNull(other.received.poll(10, TimeUnit.SECONDS));

        other.send(chat("p-1", "200", "100", "hi"));

        PAPacket message = heard.poll(10, TimeUnit.SECONDS);
        assertEquals("hi", message.getValue("body"));
        assertTrue(message.getAttribute("from").startsWith("200@"));
        assertEquals("p-1", other.received.poll(10, TimeUnit.SECONDS).getPacketID());
        await("the processor", () -> !processed.isEmpty());
        assertEquals("p-1", processed.poll().getPacketID());
        other.close();
    }

    /** Job: with no client bound, the service's packets reach PAIMApi through the app's packet receiver. */
    @Test
    public void packetsGoThroughTheReceiverWhileNoClientIsBound() throws Exception {
        BlockingQueue<PAPacket> heard = new LinkedBlockingQueue<>();
        api.addPacketListener(heard::add, PAIMApiTest::isChat);
        loginAs100();
        ImServerStub.Peer other = new ImServerStub.Peer(login.login("200").accessToken);
        assertNotNull(other.received.poll(10, TimeUnit.SECONDS));
        api.stopService();

        other.send(chat("b-1", "200", "100", "to the receiver"));

        await("the broadcast packet", () -> !heard.isEmpty());
        assertEquals("b-1", heard.poll().getPacketID());
        api.startService();
        shadowOf(Looper.getMainLooper()).idle();
        other.close();
    }

    /** Job: the keep-alive pings the server once the connection has been quiet for its interval. */
    @Test
    public void keepAlivePingsTheServer() throws Exception {
        BlockingQueue<PAPacket> pings = new LinkedBlockingQueue<>();
        api.addPacketListener(pings::add, p -> "Ping".equals(p.getAttribute("type")) && p.getValue("result") != null);
        loginAs100();

        await("a ping", () -> !pings.isEmpty());

        assertEquals("ok", pings.poll().getValue("result"));
        assertTrue(im.pings.get() > 0);
    }

    private boolean socketCreateAlarmSet() {
        return shadowOf((AlarmManager) context.getSystemService(Context.ALARM_SERVICE)).getScheduledAlarms().stream()
                .anyMatch(a -> "socket_create".equals(shadowOf(a.operation).getSavedIntent().getStringExtra("waitType")));
    }

    /** Job: when the server ends the stream the service reports it, sets the reconnect and logs in again. */
    @Test
    public void streamEndSchedulesAReconnect() throws Exception {
        loginAs100();
        states.clear();

        im.endStream("100");

        await("the closed state", () -> states.contains("3,0"));
        await("the reconnect alarm", this::socketCreateAlarmSet);
        await("the second login", () -> states.contains("1,14"));
        assertEquals(2, im.logins.size());
    }

    /** Job: while the socket is down a message goes over HTTP, gets its receipt, and reaches its addressee. */
    @Test
    public void messageGoesOverHttpWhileTheSocketIsDown() throws Exception {
        loginAs100();
        ImServerStub.Peer other = new ImServerStub.Peer(login.login("200").accessToken);
        assertNotNull(other.received.poll(10, TimeUnit.SECONDS));
        im.endStream("100");
        await("the closed state", () -> states.contains("3,0"));

        PAPacket reply = api.sendPacket(chat("h-1", "100", "200", "by http"));

        assertEquals("h-1", reply.getPacketID());
        assertEquals("http", reply.getAttribute("channel"));
        assertEquals("paic:msg:state", reply.getChild("body").getNamespace());
        assertEquals("by http", other.received.poll(10, TimeUnit.SECONDS).getValue("body"));
        other.close();
    }

    /** Job: messages sent while the user was away are pulled over HTTP after the socket login. */
    @Test
    public void offlineMessagesArePulledAfterLogin() throws Exception {
        BlockingQueue<PAPacket> heard = new LinkedBlockingQueue<>();
        api.addPacketListener(heard::add, PAIMApiTest::isChat);
        ImServerStub.Peer other = new ImServerStub.Peer(login.login("200").accessToken);
        assertNotNull(other.received.poll(10, TimeUnit.SECONDS));
        other.send(chat("o-1", "200", "100", "while away"));
        assertEquals("o-1", other.received.poll(10, TimeUnit.SECONDS).getPacketID());

        loginAs100();

        await("the offline message", () -> !heard.isEmpty());
        PAPacket message = heard.poll();
        assertEquals("o-1", message.getPacketID());
        assertEquals("while away", message.getValue("body"));
        other.close();
    }

    /** Job: the token re-login stores the new session; once refused (signed in elsewhere) it wipes it. */
    @Test
    public void tokenReloginRenewsTheTokenAndARefusalWipesIt() throws Exception {
        LoginHostStub.Session first = loginAs100();

        api.requestAccessLogin();
        await("the re-login", () -> states.contains("12,2"));
        assertEquals(login.current("100").accessToken, IMClientConfig.getInstance().getAccesstoken());
        assertNotEquals(first.accessToken, IMClientConfig.getInstance().getAccesstoken());

        login.login("100");
        api.requestAccessLogin();
        await("the forced offline", () -> states.contains("13,5"));
        await("the credentials wiped", () -> !api.hasAccessToken()
                && TextUtils.isEmpty(IMClientConfig.getInstance().getLoginSession()));
    }

    /** A send while the IM service is not bound fails at once with error 1002 instead of waiting. */
    @Test
    public void sendWithoutTheServiceFailsAtOnce() throws Exception {
        api.stopService();

        PAPacket reply = api.sendPacket(chat("s-1", "100", "200", "nobody"));

        assertEquals("error", reply.getAttribute("type"));
        assertEquals("1002", reply.getChild("error").getAttribute("code"));
    }
}
