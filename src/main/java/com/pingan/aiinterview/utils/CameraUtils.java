package com.pingan.aiinterview.utils;

import android.hardware.Camera;

/**
 * Camera checks made before the app starts the system camera.
 */
public class CameraUtils {

    /**
     * Whether the camera can be opened now: false when the camera permission is refused, the
     * device has none, or another app holds it.
     */
    @SuppressWarnings("deprecation")
    public static boolean isCameraCanUse() {
        Camera camera = null;
        try {
            camera = Camera.open();
            return camera != null;
        } catch (RuntimeException e) {
            return false;
        } finally {
            if (camera != null) {
                camera.release();
            }
        }
    }
}
