package com.pingan.ai.face.manager.impl;

import com.pingan.ai.face.entity.PaFaceDetectFrame;

/**
 * Results of face detection, on the main thread: tips 1001-1017 and 1020 (live), the motion being
 * checked (2000 blink, 2010 mouth, 2020 head shake, 2030 right, 2040 left), each finished motion,
 * and the end (1022) with the best frame.
 */
public interface OnPaFaceDetectorListener {
    void onDetectTips(int tip);

    void onDetectMotionType(int motion);

    void onDetectComplete(int status, PaFaceDetectFrame bestFrame);

    void onDetectMotionDone(int motion, PaFaceDetectFrame frame);

    default void onDetectFaceInfo(int type, PaFaceDetectFrame frame) {
    }
}
