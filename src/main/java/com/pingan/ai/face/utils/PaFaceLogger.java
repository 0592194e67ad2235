package com.pingan.ai.face.utils;

import android.util.Log;

/**
 * The face SDK's logcat output.
 */
public class PaFaceLogger {
    private static final String TAG = "PaFaceDetector";

    public static void error(String message) {
        Log.e(TAG, message);
    }
}
