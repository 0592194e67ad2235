/*
 * Runs the record screen from start to finish under Robolectric. Setup comes first: a fresh
 * process, a signed-in user, a registered front camera, an emptied upload table and a cleared
 * upload-manager singleton. The test then builds the activity and waits until the record view
 * holds a camera and PaPhoneStub has a connection for the user. Start and stop clicks bracket the
 * writing of a 5000-byte file at the recorder's output path. Finally it waits for the backend stub
 * to list the uploaded key under the question and checks the stored object's size.
 */
package com.pingan.aiinterview.activity;

import static com.pingan.aiinterview.support.AppTestSupport.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.hardware.Camera;

import com.pingan.aiinterview.R;
import com.pingan.aiinterview.db.AIUploadRecord;
import com.pingan.aiinterview.http.AIUploadManager;
import com.pingan.aiinterview.support.AppTestSupport;
import com.pingan.aiinterview.support.Speech;
import com.pingan.aiinterview.utils.CommFileUtil;
import com.pingan.aiinterview.views.CircleRecordView;
import com.pingan.pavideo.main.im.PaPhoneWebSocketManager;

import java.io.File;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.util.ReflectionHelpers;

import stub.AIBackendStub;
import stub.IobsStub;
import stub.PaPhoneStub;

/**
 * The record demo records answer 34 of interview 12 with the front camera; the finished video
 * is queued and goes through the storage to the interview backend. The record view authenticates the
 * video SDK as the signed-in user; the camera opens once it is.
 */
@RunWith(RobolectricTestRunner.class)
public class RecordActivityTest {

    @After
    public void tearDown() {
        // Closes any socket the singleton manager opened during the test, whether or not the test
        // passed.
        PaPhoneWebSocketManager.getInstance().disconnectWs();
    }

    @Test
    public void recordedAnswerIsUploaded() throws Exception {
        AppTestSupport.newProcess();
        Application app = RuntimeEnvironment.getApplication();
        AIBackendStub backend = AIBackendStub.get();
        AppTestSupport.signIn("13800000001");
        Speech.sign(app);
        PaPhoneStub.start();
        Camera.CameraInfo front = new Camera.CameraInfo();
        front.facing = Camera.CameraInfo.CAMERA_FACING_FRONT;
        // Robolectric's shadow camera reports only cameras added this way, so id 0 registered as
        // front-facing is the one camera the view can open.
        ShadowCamera.addCameraInfo(0, front);
        // A null selection deletes every upload row, and clearing the static mInstance makes the
        // next getInstance build a new manager, so no state from earlier tests in the same JVM
        // remains.
        app.getContentResolver().delete(new AIUploadRecord().getUri(), null, null);
        ReflectionHelpers.setStaticField(AIUploadManager.class, "mInstance", null);

        ActivityController<RecordActivity> controller = Robolectric.buildActivity(RecordActivity.class).setup();
        RecordActivity activity = controller.get();
        CircleRecordView view = activity.findViewById(R.id.record_view);
        // The camera opens only once the SDK login succeeds, so this wait also covers the login,
        // which the next line confirms through the stub's connections keyed by phone.
        assertTrue(await(() -> ReflectionHelpers.getField(view, "mCamera") != null));
        assertTrue(PaPhoneStub.connections.containsKey("13800000001"));
        activity.findViewById(R.id.record_start_btn).performClick();
        // The camera's frames, as the recorder writes them.
        File video = new File(CommFileUtil.getExternalFileDir(app), "video/12_34.mp4");
        // The file must exist between start and stop so the stop click can queue it; its name
        // 12_34 is interview 12, answer 34.
        Files.write(video.toPath(), new byte[5000]);
        activity.findViewById(R.id.record_stop_btn).performClick();

        assertTrue(await(() -> backend.interview("12").has("videos")));
        // The stored key is phone, interview and question joined by underscores: 13800000001 + 12
        // + 34 gives 13800000001_12_34.mp4.
        assertEquals("13800000001_12_34.mp4", backend.interview("12").getJSONObject("videos").getString("34"));
        assertEquals(5000, IobsStub.object(backend.bucket, "13800000001_12_34.mp4").length);
        // Walks the activity through its remaining lifecycle callbacks before the teardown runs.
        controller.pause().stop().destroy();
    }
}
