package com.pingan.pavideo;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.pingan.pavideo.main.GlobalVarHolder;
import com.pingan.pavideo.main.PAVideoSdkApiManager;
import com.pingan.pavideo.main.im.PaPhoneWebSocketClient;
import com.pingan.pavideo.main.im.PaPhoneWebSocketHandler;
import com.pingan.pavideo.main.im.entity.PaPhoneMsgEntity.Msg;
import com.pingan.pavideo.main.im.rsa.AuthenticationUtils;

import org.java_websocket.client.WebSocketClient;
import org.java_websocket.handshake.ServerHandshake;
import org.robolectric.RuntimeEnvironment;

import java.net.URI;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import stub.PaPhoneStub;

/** A second signalling user for the tests, speaking the SDK's protobuf frames by hand. */
public class SignalPeer extends WebSocketClient {
    public final List<Msg> inbox = new CopyOnWriteArrayList<>();
    private final String appId;
    private final String userId;
    private int seq = 1000;

    public SignalPeer(String appId, String userId) throws InterruptedException {
        super(URI.create("ws://" + PaPhoneStub.HOST + ":" + PaPhoneStub.WS_PORT + "/ws?appId=" + appId + "&userId=" + userId));
        this.appId = appId;
        this.userId = userId;
        if (!connectBlocking()) {
            fail("peer could not connect");
        }
    }

    /** Sends a message of this type to the user; returns it. */
    public Msg send(int type, String toAppId, String to, String data) {
        Msg msg = Msg.newBuilder().setType(type).setSeq(++seq).setVer(2).setTime(System.currentTimeMillis())
                .setAppIdFrom(appId).setFrom(userId).setAppIdTo(toAppId).setTo(to).setData(data).build();
        send(msg.toByteArray());
        return msg;
    }

    /** The receipt the SDK expects for a message it sent. */
    public void receipt(Msg msg) {
        send(Msg.newBuilder().setType(200).setSeq(msg.getSeq()).setVer(2).setTime(msg.getTime())
                .setAppIdFrom(appId).setFrom(userId).setAppIdTo(msg.getAppIdFrom()).setTo(msg.getFrom())
                .build().toByteArray());
    }

    public List<Msg> ofType(int type) {
        List<Msg> found = new ArrayList<>();
        for (Msg msg : inbox) {
            if (msg.getType() == type) {
                found.add(msg);
            }
        }
        return found;
    }

    /** Waits for the first message of this type. */
    public Msg await(int type) {
        awaitTrue(() -> !ofType(type).isEmpty());
        return ofType(type).get(0);
    }

    @Override
    public void onMessage(ByteBuffer bytes) {
        try {
            inbox.add(Msg.parseFrom(bytes));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    @Override
    public void onOpen(ServerHandshake handshake) {
    }

    @Override
    public void onMessage(String message) {
    }

    @Override
    public void onClose(int code, String reason, boolean remote) {
    }

    @Override
    public void onError(Exception ex) {
    }

    /** Starts the video SDK's servers and the SDK itself, unauthenticated, for app1. */
    public static void startSdk() throws java.io.IOException {
        PaPhoneStub.start();
        PaPhoneStub.apps.add("app1");
        PaPhoneWebSocketClient.wsurl = "";
        GlobalVarHolder.mContext = null;
        PAVideoSdkApiManager.getInstance(RuntimeEnvironment.getApplication());
    }

    /** Authenticates this user of app1 and waits for the signalling connection; events get the callbacks. */
    public static void authenticate(String userId, List<String> events) {
        PaPhoneWebSocketHandler.getInstance().setWsCallback((code, param) -> events.add(code + ":" + param));
        AuthenticationUtils.authentication("app1", userId);
        awaitTrue(() -> events.contains("1003:200"));
    }

    /** Runs the main looper until the condition holds, for up to 15 s of real time. */
    public static void awaitTrue(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 15000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                fail("timed out");
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
    }
}
