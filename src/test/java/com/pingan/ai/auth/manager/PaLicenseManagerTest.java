/*
 * Robolectric tests of licence activation against local HTTP stubs. activate sets the server URL
 * and app credentials and records every listener outcome in results, so each test checks the exact
 * sequence of callbacks. The assertions come right after initAuthority returns, so the tests rely
 * on the listener having been called by then.
 */
package com.pingan.ai.auth.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import com.pingan.ai.face.config.LiveFaceConfig;
import com.pingan.ai.face.entity.PaFaceDetectFrame;
import com.pingan.ai.face.liveness.LivenessDetector;
import com.pingan.ai.face.manager.PaFaceDetectorManager;
import com.pingan.ai.face.manager.impl.OnPaFaceDetectorListener;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stub.FaceLicenceServer;
import stub.HttpStub;

@RunWith(RobolectricTestRunner.class)
public class PaLicenseManagerTest {
    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * Shared by the licence listener and the detector listener, in call order.
     */
    private final List<String> results = new ArrayList<>();

    private void activate(String url) {
        PaLicenseManager.getInstance().setURL(url).setAppId("face-app").setAppKey("face-key")
                .initAuthority(context, new PaLicenseManager.InitListener() {
                    @Override
                    public void onInitSuccess(String result) {
                        results.add("success " + result);
                    }

                    @Override
                    public void onInitFailed(int errorType) {
                        results.add("failed " + errorType);
                    }
                });
    }

    /** PAFaceManager's flow: the licence server refuses, and its detector calls then detect nothing. */
    @Test
    public void refusedLicenceStopsFaceDetection() throws Exception {
        // A stub licence server on port 18210 answers with a refusal; activation must report error
        // type 2 and leave the manager unauthorized.
        FaceLicenceServer.start(18210, false);
        activate("http://localhost:18210");
        assertEquals("[failed 2]", results.toString());
        assertFalse(PaLicenseManager.getInstance().isAuthorized());

        PaFaceDetectorManager manager = PaFaceDetectorManager.getInstance();
        manager.initFaceDetector(context);
        manager.setIsDetectAlive(true);
        manager.setLiveModel(LiveFaceConfig.LIVE_MODEL_900K);
        manager.setOnFaceDetectorListener(new OnPaFaceDetectorListener() {
            @Override
            public void onDetectTips(int tip) {
                results.add("tip " + tip);
            }

            @Override
            public void onDetectMotionType(int motion) {
                results.add("motion " + motion);
            }

            @Override
            public void onDetectComplete(int status, PaFaceDetectFrame bestFrame) {
                results.add("complete " + status);
            }

            @Override
            public void onDetectMotionDone(int motion, PaFaceDetectFrame frame) {
                results.add("done " + motion);
            }
        });
        // An empty motion list, so no motion step is asked for.
        manager.setMotions(new ArrayList<Integer>());
        manager.startFaceDetect();
        // 24 blank 640x480 NV21 frames (460800 zero bytes each); the first argument is just the
        // loop counter.
        for (int frame = 16; frame < 40; frame++) {
            manager.detectPreviewFrame(frame, new byte[640 * 480 * 3 / 2], 1, 270, 640, 480);
        }
        // Runs whatever was posted to the main looper, so any callback the detector posted is
        // delivered before the checks.
        shadowOf(Looper.getMainLooper()).idle();

        LivenessDetector detector = LivenessDetector.InstanceHolder.getInstance();
        // Without a licence no detect thread is started and no frame is queued, and results still
        // holds only the activation failure.
        assertNull(detector.detectThread);
        assertTrue(detector.frameQueue.isEmpty());
        assertEquals("[failed 2]", results.toString());
        manager.relase();
    }

    /** Only a licence that decrypts and verifies is accepted; no answer is a network failure. */
    @Test
    public void unverifiableOrMissingAnswerIsNoLicence() throws Exception {
        // Port 18212 answers requests under /dev-auth-web/ with code 0 and encrypted fields that
        // don't verify, giving error type 3; nothing listens on 18213, so that activation fails
        // with type 1.
        HttpStub.on(18212, false).route(null, "/dev-auth-web/", exchange -> HttpStub.reply(exchange, 200,
                "application/json", "{\"code\":0,\"data\":{\"encrypt_aes_key\":\"AAAA\",\"encrypt_aes_content\":\"AAAA\"}}"));
        activate("http://localhost:18212");
        activate("http://localhost:18213");
        // Both failures land in the same list, in the order of the two calls.
        assertEquals("[failed 3, failed 1]", results.toString());
        assertFalse(PaLicenseManager.getInstance().isAuthorized());
    }
}
