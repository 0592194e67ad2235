/*
 * Exercises the video SDK's signalling end to end. The SDK is started against local stub servers
 * and authenticates as one user, while SignalPeer clients act as the other users and send and read
 * protobuf frames by type. Every SDK callback is recorded in events as "code:param", and tests
 * wait on those strings or on a peer's inbox through awaitTrue, which runs the main looper while
 * polling. SDK state lives in singletons and static fields, so setUp resets the step state.
 * tearDown disconnects, stops heartbeats, timers and both message queues, closes the peers and
 * restores the stub's heartbeat settings. Resend tests move the looper's clock forward by hand to
 * fire the SDK's timers.
 */
package com.pingan.pavideo.main.im;

import static com.pingan.pavideo.SignalPeer.awaitTrue;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.hardware.Camera;
import android.os.Looper;

import com.pingan.pavideo.SignalPeer;
import com.pingan.pavideo.jni.LDEngineDemo;
import com.pingan.pavideo.main.GlobalVarHolder;
import com.pingan.pavideo.main.PAVideoSdkApiManager;
import com.pingan.pavideo.main.im.entity.PaPhoneMsgEntity.Msg;
import com.pingan.pavideo.main.im.receipt.ReceiveMsgQueue;
import com.pingan.pavideo.main.im.receipt.SendMsgQueue;
import com.pingan.pavideo.main.im.rsa.AuthenticationUtils;
import com.pingan.pavideo.main.utils.Timeout;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowCamera;
import org.webrtc.videoengine.VideoCaptureAndroid;

import java.time.Duration;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import stub.PaPhoneStub;

/** The video SDK's signalling as its callers drive it, against the local servers. */
@RunWith(RobolectricTestRunner.class)
public class PaPhoneSignallingTest {
    private final List<String> events = new CopyOnWriteArrayList<>();
    private final List<SignalPeer> peers = new CopyOnWriteArrayList<>();

    @Before
    public void setUp() throws Exception {
        // Static and kept across tests; reset so the value 3 checked after authentication comes
        // from this test.
        GlobalVarHolder.STEP_STATE = 0;
        SignalPeer.startSdk();
        // Installed here as well as in authenticate, because the refused-authentication test never
        // calls connect yet waits on an event.
        PaPhoneWebSocketHandler.getInstance().setWsCallback((code, param) -> events.add(code + ":" + param));
    }

    @After
    public void tearDown() {
        PaPhoneWebSocketManager.getInstance().disconnectWs();
        HeartBeatUtils.stopHeartbeats();
        Timeout.stopTiming();
        SendMsgQueue.getInstance().removeAllMsg();
        ReceiveMsgQueue.getInstance().removeAllMsg();
        for (SignalPeer peer : peers) {
            peer.close();
        }
        // Restored because the heartbeat test changes these stub statics, which would otherwise
        // change heartbeat timing in later tests.
        PaPhoneStub.answerHeartbeats = true;
        PaPhoneStub.heartbeatSeconds = 5;
    }

    private void connect(String userId) {
        SignalPeer.authenticate(userId, events);
    }

    private SignalPeer peer(String userId) throws InterruptedException {
        SignalPeer peer = new SignalPeer("app1", userId);
        peers.add(peer);
        return peer;
    }

    @Test
    public void authenticationOpensTheSignallingConnection() {
        // Checked first to show the flag is raised by this authentication.
        assertFalse(PAVideoSdkApiManager.getAuthFlag());

        connect("alice");

        assertTrue(PAVideoSdkApiManager.getAuthFlag());
        assertTrue(PaPhoneWebSocketManager.getInstance().isClientOpen());
        assertEquals(3, GlobalVarHolder.STEP_STATE);
        // The stub counts sockets opened per user; at least one shows the SDK really connected
        // after the 1003:200 event.
        assertTrue(PaPhoneStub.connections.get("alice").get() >= 1);
    }

    @Test
    public void refusedAuthenticationIsRetriedFiveTimesThenReported() {
        int before = PaPhoneStub.authRequests.get();

        AuthenticationUtils.authentication("unknown-app", "alice");

        awaitTrue(() -> events.contains("1003:403"));
        // Six requests in total, the first attempt plus five retries, after which 1003:403 is
        // reported and the flag stays down.
        assertEquals(6, PaPhoneStub.authRequests.get() - before);
        assertFalse(PAVideoSdkApiManager.getAuthFlag());
    }

    @Test
    public void callIsPlacedAnsweredAndEnded() throws Exception {
        connect("alice");
        SignalPeer bob = peer("bob");
        PAVideoSdkApiManager sdk = PAVideoSdkApiManager.getInstance(null);

        // The callout reaches bob as a type 2 frame from alice.
        PaPhoneWebSocketManager.getInstance().sendCalloutMsg("app1", "alice", "app1", "bob");
        assertEquals("alice", bob.await(2).getFrom());

        // Type 3 with data "1" is an answer; the SDK reports it as event "3:1" and moves to call
        // state 2.
        Msg answer = bob.send(3, "app1", "alice", "1");
        awaitTrue(() -> events.contains("3:1"));
        assertEquals(2, sdk.getCallState());
        awaitTrue(() -> !bob.ofType(200).isEmpty());
        // The SDK receipts the answer with a type 200 frame carrying the answer's seq.
        assertEquals(answer.getSeq(), bob.ofType(200).get(0).getSeq());

        // While the call runs, a third user calling in is told that alice is busy.
        SignalPeer carol = peer("carol");
        carol.send(2, "app1", "alice", "");
        // A second caller while the call runs gets a type 6 reply with this fixed text from the
        // SDK.
        assertEquals("对方正在通话中", carol.await(6).getData());

        // Type 5 ends the call: the event has no param, the call state returns to 0 and the step
        // state returns to the authenticated value 3.
        bob.send(5, "app1", "alice", "endcall");
        awaitTrue(() -> events.contains("5:null"));
        assertEquals(0, sdk.getCallState());
        assertTrue(GlobalVarHolder.isHangup);
        assertEquals(3, GlobalVarHolder.STEP_STATE);
    }

    @Test
    public void callerStaysInTheCallAfterABusyCallAndAFailedMessage() throws Exception {
        // Static, so it is fixed at 0 here rather than left over from another test.
        GlobalVarHolder.SCENE_MODE = 0;
        connect("alice");
        SignalPeer bob = peer("bob");
        PAVideoSdkApiManager sdk = PAVideoSdkApiManager.getInstance(null);
        PaPhoneWebSocketManager.getInstance().sendCalloutMsg("app1", "alice", "app1", "bob");
        bob.await(2);
        bob.send(3, "app1", "alice", "1");
        awaitTrue(() -> events.contains("3:1"));
        SignalPeer carol = peer("carol");
        carol.send(2, "app1", "alice", "");
        carol.await(6);

        // A message to a user who is offline comes back as an error.
        PaPhoneWebSocketManager.getInstance().sendCommonMsg("app1", "alice", "app1", "dave", "hello");
        // The stub answers for the offline user dave with an error that the SDK reports as
        // "6:offline"; the call state must stay 2 through both the busy reply and this error.
        awaitTrue(() -> events.contains("6:offline"));
        assertEquals(2, sdk.getCallState());
        // Hung up so the call does not stay in the SDK's singletons after the test.
        sdk.hangup();
    }

    @Test
    public void lostHeartbeatsLeadToReconnect() {
        // Short heartbeats that the stub never answers let the SDK find the socket dead quickly
        // and open a new one.
        PaPhoneStub.heartbeatSeconds = 1;
        PaPhoneStub.answerHeartbeats = false;
        connect("dave");
        int opened = PaPhoneStub.connections.get("dave").get();

        // The per-user socket count rising above its value after the first connection shows a
        // reconnect.
        awaitTrue(() -> PaPhoneStub.connections.get("dave").get() > opened);

        // the old socket's close may be told before or after the new one's open
        awaitTrue(() -> events.contains("1004:连接断开") && Collections.frequency(events, "1003:200") >= 2);
        // The first 1003:200 is the initial connection, so the disconnect event must come after it
        // even when it lands after the second open.
        assertTrue(events.indexOf("1004:连接断开") > events.indexOf("1003:200"));
    }

    /** The first message to a peer opens a window: its receipt switches resending on. */
    private void openResendWindow(SignalPeer bob) throws InterruptedException {
        PaPhoneWebSocketManager.getInstance().sendCommonMsg("app1", "alice", "app1", "bob", "first");
        // Receipting the first frame switches resending on; settle then lets the receipt be
        // handled before the test sends again.
        bob.receipt(bob.await(1));
        settle();
    }

    /** Lets frames in flight arrive and their handler messages run. */
    private static void settle() throws InterruptedException {
        // Ten rounds of idling the looper and sleeping 50 ms, about half a second, give socket
        // threads time to deliver frames and the looper time to run what they post.
        for (int i = 0; i < 10; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
    }

    @Test
    public void unreceiptedMessagesAreResentUntilTheReceiptComes() throws Exception {
        connect("alice");
        SignalPeer bob = peer("bob");
        PaPhoneWebSocketManager manager = PaPhoneWebSocketManager.getInstance();

        openResendWindow(bob);

        manager.sendCommonMsg("app1", "alice", "app1", "bob", "second");
        // Two type 1 frames, the first message and this one, arrive before any resend.
        awaitTrue(() -> bob.ofType(1).size() == 2);
        // Moving the looper's clock on by one second fires the resend timer, as the third frame
        // shows.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        awaitTrue(() -> bob.ofType(1).size() == 3);
        Msg second = bob.ofType(1).get(2);
        assertEquals("second", second.getData());
        // The resent frame keeps the seq of the original, so it is the same message again.
        assertEquals(bob.ofType(1).get(1).getSeq(), second.getSeq());

        bob.receipt(second);
        settle();
        // Forty simulated seconds pass after the receipt with no new frame, showing that the
        // receipt stopped the resending.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(40));
        settle();
        assertEquals(3, bob.ofType(1).size());
    }

    @Test
    public void messageWithoutReceiptIsResentFiveTimesThenReportedAsTimedOut() throws Exception {
        connect("alice");
        SignalPeer bob = peer("bob");
        PaPhoneWebSocketManager manager = PaPhoneWebSocketManager.getInstance();
        openResendWindow(bob);

        manager.sendCommonMsg("app1", "alice", "app1", "bob", "lost");
        awaitTrue(() -> bob.ofType(1).size() == 2);
        // The clock moves one second at a time over 62 seconds, so each resend timer posted along
        // the way fires in turn.
        for (int second = 0; second < 62; second++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        }

        // Seven frames: the first message, the lost one and five resends of it; after that the SDK
        // reports a timeout as an event with code 11.
        awaitTrue(() -> bob.ofType(1).size() == 7);
        awaitTrue(() -> events.stream().anyMatch(e -> e.startsWith("11:")));
    }

    @Test
    public void duplicateMessageIsDeliveredOnceAndReceiptedTwice() throws Exception {
        connect("alice");
        SignalPeer bob = peer("bob");
        Msg msg = bob.send(1, "app1", "alice", "hello");
        // Sends the exact bytes again, seq included, so the SDK sees the same message twice.
        bob.send(msg.toByteArray());

        awaitTrue(() -> bob.ofType(200).size() == 2);
        // Both copies are receipted, but only one reaches the callback as event code 1.
        assertEquals(1, events.stream().filter(e -> e.startsWith("1:")).count());
    }

    @Test
    public void remotePhotoRequestSendsThePhotoBack() throws Exception {
        List<Object> statuses = new CopyOnWriteArrayList<>();
        LDEngineDemo.statusListener = (code, obj) -> statuses.add(code);
        Camera.CameraInfo front = new Camera.CameraInfo();
        front.facing = Camera.CameraInfo.CAMERA_FACING_FRONT;
        // A front camera with id 1, which reports auto focus as supported below.
        ShadowCamera.addCameraInfo(1, front);
        Camera camera = Camera.open(1);
        Camera.Parameters parameters = camera.getParameters();
        Shadow.<ShadowCamera.ShadowParameters>extract(parameters).setSupportedFocusModes("auto");
        camera.setParameters(parameters);
        // The capture code takes the camera from this static field, so it is set to the opened
        // camera and cleared at the end.
        VideoCaptureAndroid.cameraCurrent = camera;
        connect("alice");
        SignalPeer bob = peer("bob");
        bob.send(2, "app1", "alice", "");
        // An incoming call arrives as event 2 with the caller's app and user joined by a dash, and
        // is answered before the photo request.
        awaitTrue(() -> events.contains("2:app1-bob"));
        PaPhoneWebSocketManager.getInstance().sendAnswerMsg("app1", "alice", "app1", "bob", "1");

        // Type 9 asks for a photo; the SDK replies with a type 8 frame holding a .jpg file, raises
        // event 1005 with a Bitmap and reports status 25.
        bob.send(9, "app1", "alice", "480P|Y");

        Msg photo = bob.await(8);
        assertTrue(photo.getPFile().getName().endsWith(".jpg"));
        assertTrue(photo.getPFile().getData().size() > 0);
        assertTrue(events.stream().anyMatch(e -> e.startsWith("1005:android.graphics.Bitmap")));
        assertTrue(statuses.contains(25));
        // These statics are cleared only when the test reaches this point, so a failed assertion
        // above leaves them set.
        LDEngineDemo.statusListener = null;
        VideoCaptureAndroid.cameraCurrent = null;
    }
}
