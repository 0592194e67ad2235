/*
 * Integer codes for liveness-detection actions, plus a default list that asks for all five of
 * them.
 */
package com.pingan.aiinterview.utils;

import java.util.ArrayList;

public class FaceDetectMotionType {

    /**
     * 眨眼
     */
    public static final int BLINK_EYE = 2000;
    /**
     * 张嘴
     */
    public static final int OPEN_MOUTH = 2010;
    /**
     * 摇头
     */
    public static final int SHAKE_HEAD = 2020;
    /**
     * 左摇头
     */
    public static final int SHAKE_LEFT_HEAD = 2040;
    /**
     * 右摇头
     */
    public static final int SHAKE_RIGHT_HEAD = 2030;

    /**
     * 使用默认活体检测的动作类型
     */
    public static ArrayList<Integer> getDefaultDetectItems() {
        // A new list is built on each call, so callers may change it; the order is not numeric,
        // with SHAKE_LEFT_HEAD (2040) before SHAKE_RIGHT_HEAD (2030).
        ArrayList<Integer> detectItems = new ArrayList<>();
        detectItems.add(BLINK_EYE);
        detectItems.add(OPEN_MOUTH);
        detectItems.add(SHAKE_HEAD);
        detectItems.add(SHAKE_LEFT_HEAD);
        detectItems.add(SHAKE_RIGHT_HEAD);
        return detectItems;
    }

}
