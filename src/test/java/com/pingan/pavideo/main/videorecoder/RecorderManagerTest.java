/*
 * Exercises RecorderManager under Robolectric's camera and sensor shadows. It checks that the
 * camera is refused before the SDK is authenticated, that a missing camera is reported, and that
 * recording without a camera is refused. It also checks that an answer video is written to the
 * chosen path and that the orientation sensor listener follows the camera's lifetime. Each test
 * starts the SDK and turns every status callback into a "code:obj" string in a shared list, which
 * the assertions read from the first or the last entry.
 */
package com.pingan.pavideo.main.videorecoder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.hardware.Camera;
import android.hardware.SensorManager;
import android.view.SurfaceView;

import com.pingan.pavideo.SignalPeer;
import com.pingan.pavideo.jni.LDEngineDemo;
import com.pingan.pavideo.main.im.PaPhoneWebSocketManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowSensorManager;

import java.io.File;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;


/** Recording an answer video with MediaRecorder, under the camera and MediaRecorder shadows. */
@RunWith(RobolectricTestRunner.class)
public class RecorderManagerTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * A copy-on-write list, so a status callback arriving on another thread can append while the
     * test reads it.
     */
    private final List<String> statuses = new CopyOnWriteArrayList<>();
    private RecorderManager recorder;

    @Before
    public void setUp() throws Exception {
        SignalPeer.startSdk();
        // The listener is static, so it is set per test and cleared in tearDown; a 1001 code with
        // a null object becomes "1001:null".
        LDEngineDemo.statusListener = (code, obj) -> statuses.add(code + ":" + obj);
        recorder = new RecorderManager(RuntimeEnvironment.getApplication(), new SurfaceView(RuntimeEnvironment.getApplication()));
    }

    @After
    public void tearDown() {
        // The camera is released before the static listener is cleared, so nothing held here
        // carries into the next test.
        recorder.releaseCamera();
        PaPhoneWebSocketManager.getInstance().disconnectWs();
        LDEngineDemo.statusListener = null;
    }

    private void authenticate() {
        // A fresh list is passed, so events of this sign-in are not mixed into the statuses
        // collected here.
        SignalPeer.authenticate("erin", new CopyOnWriteArrayList<>());
    }

    @Test
    public void cameraIsRefusedUntilTheSdkIsAuthenticated() {
        Camera.CameraInfo back = new Camera.CameraInfo();
        ShadowCamera.addCameraInfo(0, back);

        // A camera is registered, yet initCamera returns null because authenticate was never
        // called.
        assertNull(recorder.initCamera(0));

        assertTrue(statuses.get(0).startsWith("401:"));
    }

    @Test
    public void noCameraIsReported() {
        authenticate();

        // Authenticated, but ShadowCamera has no camera info, so initCamera returns null and the
        // first status is 1001.
        assertNull(recorder.initCamera(0));

        assertEquals("1001:null", statuses.get(0));
    }

    @Test
    public void recordingWithoutACameraIsRefused() throws Exception {
        authenticate();
        recorder.setRecordPath(folder.newFolder("answers").getPath(), "q1.mp4");
        assertNull(recorder.initCamera(0));

        assertNull(recorder.startRecord());
        // The last status is read, not the first, because initCamera has already reported 1001.
        assertEquals("1003:视频录制开启失败", statuses.get(statuses.size() - 1));
    }

    @Test
    public void answerVideoIsRecordedAndItsPathReported() throws Exception {
        Camera.CameraInfo back = new Camera.CameraInfo();
        back.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        ShadowCamera.addCameraInfo(0, back);
        authenticate();
        File dir = folder.newFolder("answers");
        recorder.setRecordPath(dir.getPath(), "q1.mp4");

        Camera camera = recorder.initCamera(0);
        assertNotNull(camera);
        String path = recorder.startRecord();

        // startRecord answers with the absolute path of the folder joined with the file name.
        assertEquals(new File(dir, "q1.mp4").getAbsolutePath(), path);
        recorder.stopRecording();
        assertEquals("1004:VideoPath:" + new File(dir, "q1.mp4").getPath(), statuses.get(statuses.size() - 1));
    }

    /** The orientation sensor runs while the camera is held, and again when it is opened after a release. */
    @Test
    public void orientationSensorStopsWithTheCamera() {
        ShadowSensorManager sensors = shadowOf((SensorManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.SENSOR_SERVICE));
        ShadowCamera.addCameraInfo(0, new Camera.CameraInfo());
        authenticate();
        // One listener is registered before initCamera is ever called.
        assertEquals(1, sensors.getListeners().size());

        recorder.releaseCamera();
        assertEquals(0, sensors.getListeners().size());
        // Opening the camera again after a release registers the listener again, back to one.
        assertNotNull(recorder.initCamera(0));
        assertEquals(1, sensors.getListeners().size());
    }
}
