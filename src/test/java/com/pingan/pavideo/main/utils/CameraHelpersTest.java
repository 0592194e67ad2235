/*
 * Tests the SDK's camera helpers under Robolectric shadows. setUp opens a back camera with id 0
 * that supports auto focus, and engine status codes are collected through LDEngineDemo's static
 * listener. The picture tests check that a picture is taken only during a call, after auto focus,
 * at the 4:3 size nearest the wanted width. The orientation test feeds accelerometer events and
 * reads the rotation and capture size the helpers store in static fields. tearDown hangs up, stops
 * orientation tracking and clears the statics and the device list, since they outlive the test.
 */
package com.pingan.pavideo.main.utils;

import static com.pingan.pavideo.SignalPeer.awaitTrue;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.hardware.Camera;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Build;

import com.pingan.pavideo.jni.LDEngineDemo;
import com.pingan.pavideo.main.GlobalVarHolder;
import com.pingan.pavideo.main.PAVideoSdkApiManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowSensor;
import org.webrtc.videoengine.VideoCaptureAndroid;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** The video SDK's photo and orientation helpers under Robolectric's camera and sensor shadows. */
@RunWith(RobolectricTestRunner.class)
public class CameraHelpersTest {
    private final List<Integer> statuses = new CopyOnWriteArrayList<>();
    private Camera camera;
    private PAVideoSdkApiManager sdk;

    @Before
    public void setUp() {
        // Cleared before getInstance so the SDK takes the test application as its context.
        GlobalVarHolder.mContext = null;
        sdk = PAVideoSdkApiManager.getInstance(RuntimeEnvironment.getApplication());
        LDEngineDemo.statusListener = (code, obj) -> statuses.add(code);
        Camera.CameraInfo back = new Camera.CameraInfo();
        back.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        ShadowCamera.addCameraInfo(0, back);
        camera = Camera.open(0);
        Camera.Parameters parameters = camera.getParameters();
        ShadowCamera.ShadowParameters shadow = Shadow.extract(parameters);
        // The tests expect takePicture to ask for auto focus, so the camera reports it as
        // supported.
        shadow.setSupportedFocusModes("auto");
        camera.setParameters(parameters);
    }

    @After
    public void tearDown() {
        sdk.hangup();
        PaPhoneOrientationUtils.orentationStop();
        LDEngineDemo.statusListener = null;
        VideoCaptureAndroid.cameraCurrent = null;
        sdk.getRotateDegreesDeviceList().clear();
    }

    @Test
    public void pictureDuringACallIsTakenAfterFocusAtTheNearest4To3Size() {
        VideoCaptureAndroid.cameraCurrent = camera;
        // takePicture acts only while a call runs; the next test covers the case without one.
        sdk.startClientVideoCall();

        CameraUtils.takePicture(700);
        assertTrue(shadowOf(camera).hasRequestedAutoFocus());
        // The shadow never focuses by itself; calling the callback with success lets the picture
        // go ahead, which is reported as status 25.
        shadowOf(camera).invokeAutoFocusCallback(true, camera);

        awaitTrue(() -> statuses.contains(25));
        Camera.Size size = camera.getParameters().getPictureSize();
        // 4:3 means 4 × height equals 3 × width; for 640 × 480, 4 × 480 = 1920 = 3 × 640.
        assertEquals(4 * size.height, 3 * size.width);
        // The picture size set on the camera has the width the helper picks for a target of 700.
        assertEquals(CameraUtils.getProximatPictureSizes(camera, 700).width, size.width);
    }

    @Test
    public void noPictureOutsideACall() {
        VideoCaptureAndroid.cameraCurrent = camera;

        CameraUtils.takePicture(700);

        assertTrue(!shadowOf(camera).hasRequestedAutoFocus());
    }

    @Test
    public void proximateSizeIsTheNearest4To3OneOrNone() {
        List<Camera.Size> sizes = camera.getParameters().getSupportedPreviewSizes();
        Camera.Size nearest = CameraUtils.getProximatPreviewSizes(camera, 700);
        for (Camera.Size size : sizes) {
            if (4 * size.height == 3 * size.width) {
                // No 4:3 preview size is closer to 700 than the returned one, though a tie is
                // allowed.
                assertTrue(Math.abs(size.width - 700) >= Math.abs(nearest.width - 700));
            }
        }
        assertEquals(4 * nearest.height, 3 * nearest.width);
    }

    @Test
    public void orientationTurnsTheCapturedFramesAndSwitchesTheCaptureSize() {
        SensorManager sensors = (SensorManager) RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE);
        Sensor accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
        shadowOf(sensors).addSensor(accelerometer);
        sdk.startClientVideoCall();
        PaPhoneOrientationUtils.orientationStart(RuntimeEnvironment.getApplication());

        // Device turned to landscape (type 1); the call's front camera is turned by 180 degrees.
        shadowOf(sensors).sendSensorEventToListeners(
                SensorEventBuilder.newBuilder(accelerometer, new float[] {-9.8f, 0, 0}).build());
        // An x reading of -9.8 with no y is the device on its side: type 1, captured frames turned
        // by 180, capture size type 2 and rendering at 270.
        assertEquals(1, LDEngineDemo.LDVoiceEngAndroidAPI.orientation);
        assertEquals(180, LDEngineDemo.LDVoiceEngAndroidAPI.rotateCapturedFrames);
        assertEquals(2, GlobalVarHolder.videoSizeType);
        assertEquals(270, PaPhoneOrientationUtils.renderDegree);

        // Upright portrait (type 4) on a model listed as rotated: 90 instead of 270 degrees.
        sdk.getRotateDegreesDeviceList().add(Build.MODEL);
        // The reading lies mostly along y, the phone upright; besides the rotation, the capture
        // size switches to type 5.
        shadowOf(sensors).sendSensorEventToListeners(
                SensorEventBuilder.newBuilder(accelerometer, new float[] {1f, 9.8f, 0}).build());
        assertEquals(4, LDEngineDemo.LDVoiceEngAndroidAPI.orientation);
        assertEquals(90, LDEngineDemo.LDVoiceEngAndroidAPI.rotateCapturedFrames);
        assertEquals(5, GlobalVarHolder.videoSizeType);
    }
}
