package com.pingan.ai.face.config;

/**
 * Thresholds of the liveness checks, on the scales that the native detector reports: angles in
 * degrees, scores from 0 to 1, brightness from 0 to 255, and the face box width over the longer
 * frame side.
 */
public class LiveFaceConfig {
    /** Largest yaw, roll or pitch of a frontal face, either way. */
    public static final float ACE_YRP = 15.0f;
    /** A live score above this passes the live check. */
    public static final float ACE_ALIVE = 0.5f;
    /** A face score above this rejects a blink frame as a printed face. */
    public static final float ACE_EYE_CONFIDENCE = 0.9f;
    /** Eye score above this: closed; below ACE_EYE_OPEN: open. */
    public static final float ACE_EYE_CLOSE = 0.7f;
    public static final float ACE_EYE_OPEN = 0.3f;
    /** A face score below this rejects a mouth frame. */
    public static final float ACE_MOUTH_CONFIDENCE = 0.5f;
    /** Mouth score above this: open; below ACE_MOUTH_CLOSE: closed. */
    public static final float ACE_MOUTH_OPEN = 0.6f;
    public static final float ACE_MOUTH_CLOSE = 0.3f;
    /** Face box width over the longer frame side: below FAR is too far, above NEAR too close. */
    public static final float ACE_SCREEN_RATIO_FAR = 0.2f;
    public static final float ACE_SCREEN_RATIO_NEAR = 0.8f;
    /** Blurness above this is too fuzzy. */
    public static final float ACE_FUZZY = 0.5f;
    /** Brightness below DARKNESS is too dark, above BRIGHTNESS too bright. */
    public static final float ACE_DARKNESS = 50.0f;
    public static final float ACE_BRIGHTNESS = 220.0f;
    /** An eye-visibility score below this means the eyes are covered. */
    public static final float THRESHOLD_COVERED_EYE = 0.5f;
    /** Two features scoring at least this belong to the same face. */
    public static final float THRESHOLD_RECOGNIZE = 0.6f;
    /** Yaw past which the head counts as turned left (negative) or right (positive). */
    public static final float THRESHOLD_HEAD_LEFT = -20.0f;
    public static final float THRESHOLD_HEAD_RIGHT = 20.0f;

    /** The live model of about 900 KB. */
    public static final int LIVE_MODEL_900K = 1;
}
