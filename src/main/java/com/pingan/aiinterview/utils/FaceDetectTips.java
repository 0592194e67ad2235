package com.pingan.aiinterview.utils;

/**
 * 引导提示
 */
public class FaceDetectTips {
    /**
     * 没有检测到人脸
     */
    public static final int TIP_NO_FACE = 1016;
}
