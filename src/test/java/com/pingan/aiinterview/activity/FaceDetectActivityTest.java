/*
 * Sets up a face check whose licence server refuses, then opens FaceDetectActivity. The setup has
 * a TTS stub, one stored reminder, stored candidate info, a front camera and the CAMERA
 * permission. It expects the reminder to be shown and spoken, and PAFaceManager's initState to
 * reach 2 while PaLicenseManager stays unauthorized. It then feeds 30 preview frames and expects
 * the next button to stay hidden and the reminder text to stay the same.
 */
package com.pingan.aiinterview.activity;

import static com.pingan.aiinterview.support.AppTestSupport.await;
import static com.pingan.aiinterview.support.AppTestSupport.idleFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.hardware.Camera;
import android.view.View;
import android.widget.TextView;

import com.google.gson.Gson;
import com.pingan.ai.auth.manager.PaLicenseManager;
import com.pingan.aiinterview.R;
import com.pingan.aiinterview.bean.CandidateInfo;
import com.pingan.aiinterview.manager.PAFaceManager;
import com.pingan.aiinterview.processor.ReminderStore;
import com.pingan.aiinterview.views.FaceDetectView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.util.ReflectionHelpers;

import stub.FaceLicenceServer;
import stub.TtsStub;

/**
 * The face check screen speaks the backend's prompt and feeds the camera to the face SDK, which
 * stays behind its licence: the licence server refuses, so no frame is detected and the check never
 * reaches the identity comparison.
 */
@RunWith(RobolectricTestRunner.class)
public class FaceDetectActivityTest {

    @Test
    public void faceCheckWaitsBehindTheRefusedLicence() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        FaceLicenceServer.start(10031, true);
        TtsStub tts = TtsStub.get();
        // Clearing the static reminders field drops reminders left by earlier tests, so the store
        // holds only the one code set below.
        ReflectionHelpers.setStaticField(ReminderStore.class, "reminders", null);
        ReminderStore.getInstance().setReminders("[{\"code\":\"KCJH_0005\",\"reminder\":\"请把脸放进圆框\"}]");
        new Gson().fromJson("{\"name\":\"张三\",\"certId\":\"110101199001011234\",\"isMainland\":\"1\"}",
                CandidateInfo.class).storeInSp();
        Camera.CameraInfo front = new Camera.CameraInfo();
        front.facing = Camera.CameraInfo.CAMERA_FACING_FRONT;
        // Registers a front-facing camera at index 0 and grants CAMERA, so the preview can open
        // without a permission prompt.
        ShadowCamera.addCameraInfo(0, front);
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        // A new app process: the face manager starts its licence request afresh.
        ReflectionHelpers.setStaticField(PAFaceManager.class, "mInstance", null);

        FaceDetectActivity activity = Robolectric.buildActivity(FaceDetectActivity.class,
                new Intent(app, FaceDetectActivity.class).putExtra("continue", false)).setup().get();

        TextView remind = activity.findViewById(R.id.face_detect_remind_textView);
        assertEquals("请把脸放进圆框", remind.getText().toString());
        assertTrue(await(() -> tts.spoken.contains("请把脸放进圆框")));
        // The licence request completes asynchronously, so the private initState is polled by
        // reflection until it reaches 2.
        assertTrue(await(() -> 2 == (int) ReflectionHelpers.getField(PAFaceManager.getInstance(), "initState")));
        assertFalse(PaLicenseManager.getInstance().isAuthorized());

        FaceDetectView preview = activity.findViewById(R.id.face_detect_preview);
        // The private mCamera of the preview's first child is the Camera the screen opened; its
        // shadow lets the test push preview frames.
        Camera camera = ReflectionHelpers.getField(preview.getChildAt(0), "mCamera");
        for (int frame = 0; frame < 30; frame++) {
            // Each frame is 640 x 480 x 3/2 = 460800 zero bytes, the size of a 12-bit-per-pixel
            // preview frame.
            shadowOf(camera).invokePreviewCallback(new byte[640 * 480 * 3 / 2]);
        }
        // Gives any detection work 300 ms to post results, so the checks below would see a change
        // if one came.
        idleFor(300);
        assertEquals(View.GONE, activity.findViewById(R.id.face_detect_next_button).getVisibility());
        assertEquals("请把脸放进圆框", remind.getText().toString());
    }
}
