/*
 * Runs a per-frame face liveness check. Camera preview frames are taken from a blocking queue on a
 * worker thread and passed to processFrame, which first requires a steady, frontal, sharp face
 * that also passes a native liveness score. It then works through a queue of requested motions one
 * at a time: blink, mouth, head shake, left turn and right turn. Each step calls the native
 * detector, checks face count, position, size, pose and image quality, and keeps its progress in
 * boolean latches and counters on this object. Results and prompts leave as integer codes through
 * sendMessage to an Android Handler, which maps code ranges onto listener callbacks on the
 * handler's thread. A motion counts as done only when its captured face feature matches the
 * feature of the best frame from the opening step.
 */
package com.pingan.ai.face.liveness;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.pingan.ai.a.crypto.DeviceInfo;
import com.pingan.ai.a.logupload.LogUploader;
import com.pingan.ai.face.config.LiveFaceConfig;
import com.pingan.ai.face.entity.PaFaceDetectFrame;
import com.pingan.ai.face.entity.PreviewFrame;
import com.pingan.ai.face.manager.impl.OnPaFaceDetectorListener;
import com.pingan.ai.face.utils.PaFaceLogger;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.BlockingDeque;

import pingan.ai.paverify.vertify.PFaceDetector;

/**
 * One shared instance is reached through InstanceHolder. Its fields are written by the detect
 * thread and read by the event handler, so the frames given to the listener are whichever ones
 * were last stored here.
 */
public final class LivenessDetector {
    private boolean headFlag;
    private boolean initialized;
    private boolean motionStarted;
    private boolean headTurnHeld;
    private boolean motionPending;
    private boolean headForward;
    private boolean mouthOpened;
    private boolean mouthClosed;
    private boolean eyeOpened;
    private boolean eyeClosed;
    private boolean leftHeadTurned;
    private boolean rightHeadTurned;
    private int currentMotion;
    /**
     * Number of consecutive frames whose face box stayed within 30 px of the baseline in
     * lastRect*. Each detect step goes on only once this exceeds 3.
     */
    private int stableCount;
    /**
     * Count of frontal frames seen in the opening step. The first 10 are skipped before any best
     * frame is chosen.
     */
    private int frameCounter;
    private int lastMessage;
    private int prevMessage;
    private int tipCount;
    /**
     * Frames that have fed best-frame selection since the last failed liveness score. Zero means
     * bestFrame must be recreated.
     */
    private int goodFrameCount;
    /**
     * Baseline face box for the stability check. It is replaced only when the face jumps or is
     * lost, not on every frame, so slow drift is measured against this baseline.
     */
    private int lastRectX;
    private int lastRectY;
    private int lastRectW;
    private int lastRectH;
    /**
     * Time of the last tip delivered by sendTip, in milliseconds since the epoch. Starting at 0
     * lets the first tip through at once.
     */
    private long lastTipTime;
    private float liveScore;
    private float lastOffset;
    private float prevScore;
    private float lastYaw;
    private float lastRoll;
    private float lastPitch;
    private float lastBlurness;
    private float lastBrightness;
    private float lastEyeDistance;
    /**
     * Yaw recorded at the start of a head shake. 0 also means "not yet recorded", so a starting
     * yaw of exactly 0 can't be stored.
     */
    private float headYawInitial;

    private final int stateIdle = 0;
    private final int stateRunning = 1;
    public Context mContext;
    public PaFaceDetectFrame frameInfo;

    public OnPaFaceDetectorListener listener;
    public EventHandler eventHandler;
    public int faceInfoType;
    /**
     * Preview size used by the 60 px edge margin in checkFaceValid.
     */
    public int previewWidth;
    public int previewHeight;
    /**
     * Degrees. checkFaceValid only uses whether this is a multiple of 180. It is separate from the
     * per-frame orientation that detectFaces reads.
     */
    public int cameraOrientation;
    public int frameCount;
    public String tag;
    public LogUploader logWriter;
    public StringBuilder logBuffer;
    public int resultCode;
    public boolean isInitSuccess;
    /**
     * Code in this class only clears this flag: after each processed frame and in
     * resetMotionState.
     */
    public boolean frameBusy;
    public DetectThread detectThread;
    /**
     * Feature of the sharpest frame from the opening step. Every motion's feature is compared with
     * it.
     */
    private float[] bestFeature;
    private float[] eyeFeature;
    private float[] headFeature;
    private float[] mouthFeature;
    private float[] rightHeadFeature;
    private float[] leftHeadFeature;
    /**
     * The step labels go into log text and also tell checkFaceValid whose progress to reset when
     * no face is found, so renaming one changes that reset.
     */
    private final String normalFaceStep = "detect normal face";
    private final String eyeStep = "detect eye";
    private final String mouthStep = "detect mouth";
    private final String headStep = "detect head";
    private final String rightHeadStep = "detect right head";
    private final String leftHeadStep = "detect left head";

    public boolean liveCheckEnabled;

    /**
     * Worker loop. take blocks until a frame is queued, so a cleared running flag is only seen
     * after the next frame arrives. Any exception, including an interrupt while waiting, ends the
     * loop and the thread.
     */
    public final class DetectThread extends Thread {
        private DetectThread() {
        }

        /**
         * The byte argument is ignored; it only gives the private constructor a public entry.
         */
        public DetectThread(byte marker) {
            this();
        }

        @Override
        public final synchronized void run() {
            try {
                while (running) {
                    PreviewFrame frame = frameQueue.take();
                    processFrame(frame);
                    // frameBusy goes false only after processFrame returns, which marks the worker
                    // free for the next frame.
                    frameBusy = false;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Built with the no-argument Handler constructor, so it binds to the Looper of the thread that
     * creates it. Every listener callback runs on that thread, not on the detect thread.
     */
    public final class EventHandler extends Handler {
        private EventHandler() {
        }

        public EventHandler(byte marker) {
            this();
        }

        @Override
        public final void handleMessage(Message msg) {
            // Codes 1000 to 1999 are prompts or results, 2000 to 2999 announce the motion now
            // requested, and 6 reports face info. Anything else, including 0, is dropped.
            int what = msg.what;
            if (listener != null) {
                if (what > 999 && what < 2000) {
                    // 1021 reports a finished motion together with the frame that step cloned.
                    // completedMotion is read when the message is handled, so it reflects the
                    // latest motion set by then.
                    if (what == 1021) {
                        if (completedMotion == 2010) {
                            listener.onDetectMotionDone(completedMotion, mouthFrame);
                        } else if (completedMotion == 2000) {
                            listener.onDetectMotionDone(completedMotion, eyeFrame);
                        } else if (completedMotion == 2020) {
                            listener.onDetectMotionDone(completedMotion, headFrame);
                        } else if (completedMotion == 2040) {
                            listener.onDetectMotionDone(completedMotion, leftHeadFrame);
                        } else if (completedMotion == 2030) {
                            listener.onDetectMotionDone(completedMotion, rightHeadFrame);
                        }
                    } else if (what == 1022) {
                        running = false;
                        listener.onDetectComplete(what, bestFrame);
                        if (eventHandler != null) {
                            // Passing null drops every pending message, including tips queued
                            // behind 1022.
                            eventHandler.removeCallbacksAndMessages(null);
                            eventHandler = null;
                        }
                    } else {
                        // Other codes in this range, such as 1001, 1016 or 1020, go to
                        // onDetectTips unchanged.
                        listener.onDetectTips(what);
                    }
                } else if (what > 1999 && what < 3000) {
                    listener.onDetectMotionType(what);
                } else if (what == 6) {
                    listener.onDetectFaceInfo(faceInfoType, frameInfo);
                }
            }
        }
    }

    // Returns the event once it was reported three times in a row, otherwise -1.
    private int recordMotion(int event) {
        // The window holds the last three codes of all kinds together, so any different code in
        // between breaks a streak. Example: 1005, 1005, 1004 gives -1; two more 1004 calls are
        // then needed before 1004 is returned.
        if (recentMotions.size() == 3) {
            recentMotions.remove(0);
        }
        recentMotions.add(Integer.valueOf(event));
        if (recentMotions.size() != 3) {
            return -1;
        }
        if (recentMotions.get(0).equals(recentMotions.get(1)) && recentMotions.get(1).equals(recentMotions.get(2))) {
            return recentMotions.get(2).intValue();
        }
        return -1;
    }

    /**
     * Lowest-blur frame from the opening step, recreated whenever goodFrameCount is zero. It is
     * delivered with 1022.
     */
    PaFaceDetectFrame bestFrame;
    /**
     * Code of the motion last finished (2000 eyes, 2010 mouth, 2020 head, 2030 right, 2040 left).
     * The handler reads it when it handles 1021.
     */
    int completedMotion;
    PaFaceDetectFrame headFrame;
    PaFaceDetectFrame eyeFrame;
    PaFaceDetectFrame mouthFrame;
    PaFaceDetectFrame leftHeadFrame;
    PaFaceDetectFrame rightHeadFrame;

    /**
     * Counts consecutive stable frames. A frame resets the count and becomes the new baseline when
     * its left edge is 0, when no baseline exists yet, or when either corner coordinate moved more
     * than 30 px from the baseline. Example: with a baseline at x=100, the next frames at x=110,
     * 125, 128 and 129 all stay within 30 of 100. The count reaches 4 and callers pass on that
     * fourth frame, while a frame at x=135 would reset it.
     */
    private void checkFaceStability() {
        if (frameInfo.rectX == 0 || lastRectX == 0 || Math.abs(frameInfo.rectX - lastRectX) > 30 || Math.abs(frameInfo.rectY - lastRectY) > 30) {
            lastRectX = frameInfo.rectX;
            lastRectY = frameInfo.rectY;
            lastRectW = frameInfo.rectW;
            lastRectH = frameInfo.rectH;
            lastYaw = frameInfo.yaw;
            lastRoll = frameInfo.roll;
            lastPitch = frameInfo.pitch;
            lastBlurness = frameInfo.blurness;
            lastBrightness = frameInfo.brightness;
            lastEyeDistance = frameInfo.eyeDistance;
            appendLog(DeviceInfo.logPrefix() + " errorFace:TOO_FUZZY, judged by last position");
            PaFaceLogger.error("TOO_FUZZY detect normal face judged by last position");
            stableCount = 0;
            return;
        }
        stableCount++;
    }

    /**
     * Runs the native face detector on one frame and copies the first face's box, eye distance and
     * pose into frameInfo, plus blur and brightness when asked. The returned array lets callers
     * read the raw box edges.
     */
    private PFaceDetector.AceFaceInfo[] detectFaces(PreviewFrame frame, boolean needBlur, boolean needBright) {
        int orientation;
        // Twenty preallocated result slots, each with 216 landmark floats, are handed to the
        // native call to fill. Only slot 0 is read here.
        PFaceDetector.AceFaceInfo[] infoArr = new PFaceDetector.AceFaceInfo[20];
        for (int i = 0; i < 20; i++) {
            infoArr[i] = new PFaceDetector.AceFaceInfo();
            infoArr[i].landmarkposition = new float[216];
        }
        int cameraMode = frame.getCameraMode();
        int cameraOrientation = frame.getCameraOri();
        // Camera orientation maps to the detector's rotation code. 90 and 270 are swapped between
        // cameraMode 1 and other modes, while 180 gives 1 and any other value gives 3 in both.
        // Example: mode 1 at 90 degrees gives 2, and another mode at 90 gives 0.
        if (cameraMode == 1) {
            if (cameraOrientation == 90) {
                orientation = 2;
            } else if (cameraOrientation == 270) {
                orientation = 0;
            } else if (cameraOrientation == 180) {
                orientation = 1;
            } else {
                orientation = 3;
            }
        } else if (cameraOrientation == 90) {
            orientation = 0;
        } else if (cameraOrientation == 270) {
            orientation = 2;
        } else if (cameraOrientation == 180) {
            orientation = 1;
        } else {
            orientation = 3;
        }
        PFaceDetector.nativeDetectFaces(frame.getData(), orientation, frame.getWidth(), frame.getHeight(), infoArr);
        frameInfo.frmaeWidth = frame.getWidth();
        frameInfo.frameHeight = frame.getHeight();
        frameInfo.frmaeOri = orientation;
        // faceNum comes from slot 0, and checkFaceValid uses it to reject zero or several faces.
        frameInfo.faceNum = infoArr[0].faceNum;
        frameInfo.rectX = infoArr[0].left;
        frameInfo.rectY = infoArr[0].top;
        frameInfo.rectW = infoArr[0].right - infoArr[0].left;
        frameInfo.rectH = infoArr[0].bottom - infoArr[0].top;
        frameInfo.eyeDistance = Math.round(infoArr[0].eye_dist);
        frameInfo.frame = frame.getData();
        // Pose is read after detection, as yaw, roll and pitch in that order. The detect steps
        // compare these against plus or minus ACE_YRP.
        float[] pose = PFaceDetector.nativeGetPose();
        frameInfo.yaw = pose[0];
        frameInfo.roll = pose[1];
        frameInfo.pitch = pose[2];
        // Blur and brightness are refreshed only on request. Otherwise frameInfo keeps an earlier
        // frame's values until checkImageQuality reads new ones.
        if (needBlur) {
            frameInfo.blurness = PFaceDetector.nativeGetBlur();
        }
        if (needBright) {
            frameInfo.brightness = PFaceDetector.nativeGetIllumination();
        }
        return infoArr;
    }

    /**
     * Opening step. It needs a valid, sharp, steady face with yaw, roll and pitch all within plus
     * or minus ACE_YRP. After ten such frames it keeps the least blurry one as bestFrame with its
     * feature. When liveCheckEnabled is set, it then passes only if the native live score exceeds
     * ACE_ALIVE. Returning true moves processFrame on to the motions.
     */
    private boolean detectNormalFace(PreviewFrame frame) {
        PaFaceLogger.error("detectNormalFace");
        appendLog(DeviceInfo.logPrefix() + "detectNormalFace start\r\n");
        if (!checkFaceValid(detectFaces(frame, true, true), normalFaceStep)) {
            return false;
        }
        if (!checkImageQuality(normalFaceStep)) {
            return false;
        }
        checkFaceStability();
        if (stableCount <= 3) {
            return false;
        }
        // Only the first pose fault found is reported. It goes out only after recordMotion has
        // seen it three frames running and the 750 ms tip gap has passed.
        if (frameInfo.yaw < -LiveFaceConfig.ACE_YRP) {
            sendTip(recordMotion(1005));
            appendLog(DeviceInfo.logPrefix() + " errorFace:yawRight,yaw=" + frameInfo.yaw + "\r\n");
            PaFaceLogger.error("FACE_YAW_RIGHT detect normal face yaw=" + frameInfo.yaw);
            return false;
        } else if (frameInfo.yaw > LiveFaceConfig.ACE_YRP) {
            sendTip(recordMotion(1004));
            appendLog(DeviceInfo.logPrefix() + " errorFace:yawLeft,yaw=" + frameInfo.yaw + "\r\n");
            PaFaceLogger.error("FACE_YAW_LEFT detect normal face yaw=" + frameInfo.yaw);
            return false;
        } else if (frameInfo.roll < -LiveFaceConfig.ACE_YRP) {
            sendTip(recordMotion(1007));
            appendLog(DeviceInfo.logPrefix() + " errorFace:rollLeft,roll=" + frameInfo.roll + "\r\n");
            PaFaceLogger.error("FACE_ROLL_RIGHT detect normal face roll=" + frameInfo.roll);
            return false;
        } else if (frameInfo.roll > LiveFaceConfig.ACE_YRP) {
            sendTip(recordMotion(1006));
            appendLog(DeviceInfo.logPrefix() + " errorFace:rollRight,roll=" + frameInfo.roll + "\r\n");
            PaFaceLogger.error("FACE_ROLL_LEFT detect normal face roll=" + frameInfo.roll);
            return false;
        } else if (frameInfo.pitch < -LiveFaceConfig.ACE_YRP) {
            sendTip(recordMotion(1008));
            appendLog(DeviceInfo.logPrefix() + " errorFace:pitchUp,pitch=" + frameInfo.pitch + "\r\n");
            PaFaceLogger.error("FACE_PITCH_UP detect normal face pitch=" + frameInfo.pitch);
            return false;
        } else if (frameInfo.pitch > LiveFaceConfig.ACE_YRP) {
            sendTip(recordMotion(1009));
            appendLog(DeviceInfo.logPrefix() + " errorFace:pitchDown,pitch=" + frameInfo.pitch + "\r\n");
            PaFaceLogger.error("FACE_PITCH_DOWN detect normal face pitch=" + frameInfo.pitch);
            return false;
        } else {
            // 1001 goes through sendMessage's special case, which may resend an earlier code in
            // its place.
            sendMessage(1001);
            frameCounter++;
            // Example: the 11th frontal frame is the first one considered for bestFrame. Failed
            // frames do not reset this count.
            if (frameCounter <= 10) {
                return false;
            }
            // A fresh frame with blur set to Float.MAX_VALUE lets the first candidate win the
            // comparison below.
            if (goodFrameCount == 0) {
                bestFrame = new PaFaceDetectFrame();
                bestFrame.blurness = Float.MAX_VALUE;
            }
            // A sharper frame replaces bestFrame and its feature is read at once, so bestFeature
            // stays matched to bestFrame. A clone is kept because frameInfo is overwritten on
            // every frame.
            if (frameInfo.blurness < bestFrame.blurness) {
                try {
                    bestFrame = (PaFaceDetectFrame) frameInfo.clone();
                    bestFeature = PFaceDetector.nativeGetFeature();
                } catch (CloneNotSupportedException e) {
                    e.printStackTrace();
                }
            }
            goodFrameCount++;
            if (goodFrameCount <= 0) {
                return false;
            }
            if (!liveCheckEnabled) {
                return true;
            }
            // The timing of the native live call is only logged.
            long startDetectLive = System.currentTimeMillis();
            liveScore = PFaceDetector.nativeLive();
            long endDetectLive = System.currentTimeMillis();
            if (bestFrame != null) {
                bestFrame.liveScore = liveScore;
            }
            appendLog(DeviceInfo.logPrefix() + " nativeDetectLiveTime:" + (endDetectLive - startDetectLive) + "\r\n");
            appendLog(DeviceInfo.logPrefix() + " liveScore:" + liveScore + "\r\n");
            // A score at or below ACE_ALIVE clears goodFrameCount, so the next frontal frame
            // starts a new bestFrame. frameCounter is not cleared, so the ten-frame wait is not
            // repeated.
            if (liveScore > LiveFaceConfig.ACE_ALIVE) {
                sendMessage(1020);
                return true;
            }
            StringBuilder stringBuilder = new StringBuilder("非活体分数 : ");
            stringBuilder.append(liveScore);
            goodFrameCount = 0;
            return false;
        }
    }

    /**
     * Blink step. After the shared face, stability and pose checks, it reads the native eye
     * scores. It needs a close score above ACE_EYE_CLOSE, then one below ACE_EYE_OPEN. Once both
     * latches are set, the frame must also pass image quality and match the opening face's
     * feature.
     */
    private boolean detectEyes(PreviewFrame previewFrame) {
        appendLog(DeviceInfo.logPrefix() + "detectEyes start\r\n");
        PaFaceLogger.error("detectEyes Begin");
        if (!checkFaceValid(detectFaces(previewFrame, false, false), eyeStep)) {
            return false;
        }
        checkFaceStability();
        if (stableCount <= 3) {
            return false;
        }
        if (frameInfo.yaw < -LiveFaceConfig.ACE_YRP) {
            sendTip(recordMotion(1005));
            appendLog(DeviceInfo.logPrefix() + " errorFace:yawRight,yaw=" + frameInfo.yaw + "\r\n");
            PaFaceLogger.error("FACE_YAW_RIGHT detect eye yaw=" + frameInfo.yaw);
            return false;
        } else if (frameInfo.yaw > LiveFaceConfig.ACE_YRP) {
            sendTip(recordMotion(1004));
            appendLog(DeviceInfo.logPrefix() + " errorFace:yawLeft,yaw=" + frameInfo.yaw + "\r\n");
            PaFaceLogger.error("FACE_YAW_LEFT detect eye yaw=" + frameInfo.yaw);
            return false;
        } else if (frameInfo.roll < -LiveFaceConfig.ACE_YRP) {
            sendTip(recordMotion(1007));
            appendLog(DeviceInfo.logPrefix() + " errorFace:rollLeft,roll=" + frameInfo.roll + "\r\n");
            PaFaceLogger.error("FACE_ROLL_RIGHT detect eye roll=" + frameInfo.roll);
            return false;
        } else if (frameInfo.roll > LiveFaceConfig.ACE_YRP) {
            sendTip(recordMotion(1006));
            appendLog(DeviceInfo.logPrefix() + " errorFace:rollRight,roll=" + frameInfo.roll + "\r\n");
            PaFaceLogger.error("FACE_ROLL_LEFT detect eye roll=" + frameInfo.roll);
            return false;
        } else if (frameInfo.pitch < -LiveFaceConfig.ACE_YRP) {
            sendTip(recordMotion(1008));
            appendLog(DeviceInfo.logPrefix() + " errorFace:pitchUp,pitch=" + frameInfo.pitch + "\r\n");
            PaFaceLogger.error("FACE_PITCH_UP detect eye pitch=" + frameInfo.pitch);
            return false;
        } else if (frameInfo.pitch > LiveFaceConfig.ACE_YRP) {
            sendTip(recordMotion(1009));
            appendLog(DeviceInfo.logPrefix() + " errorFace:pitchDown,pitch=" + frameInfo.pitch + "\r\n");
            PaFaceLogger.error("FACE_PITCH_DOWN detect eye pitch=" + frameInfo.pitch);
            return false;
        } else {
            long startDetectEyes = System.currentTimeMillis();
            float[] eyesInfo = PFaceDetector.nativeActionEyes();
            long endDetectEyes = System.currentTimeMillis();
            appendLog(DeviceInfo.logPrefix() + " nativeDetectEyesTime:" + (endDetectEyes - startDetectEyes) + "\r\n");
            PaFaceLogger.error("nativeDetectEyesTime " + (endDetectEyes - startDetectEyes));
            // The native array is read as close/open score, face score, then eye score.
            float closeOrOpenScore = eyesInfo[0];
            float faceScore = eyesInfo[1];
            float eyeScore = eyesInfo[2];
            // A face score above ACE_EYE_CONFIDENCE rejects the frame without touching the blink
            // latches.
            if (faceScore > LiveFaceConfig.ACE_EYE_CONFIDENCE) {
                appendLog(DeviceInfo.logPrefix() + "ace paper,errorFace:faceIllegal,faceScore=" + faceScore + "\r\n");
                PaFaceLogger.error("ACE_PAPER,FACE_ILLEGAL_faceScore=" + faceScore);
                return false;
            }
            appendLog(DeviceInfo.logPrefix() + " eyesInfo:eyeScore:" + eyeScore + ",faceScore:" + faceScore + ",closeOrOpenScore:" + closeOrOpenScore + "\r\n");
            // The motion code is resent on every frame that reaches this point.
            sendMessage(2000);
            float[] eyeCoveredInfo = PFaceDetector.nativeFaceCovered(0);
            // A coverage score below THRESHOLD_COVERED_EYE rejects the frame; latches set on
            // earlier frames are kept.
            if (eyeCoveredInfo[0] < LiveFaceConfig.THRESHOLD_COVERED_EYE) {
                appendLog(DeviceInfo.logPrefix() + "detect eye covered " + eyeCoveredInfo[0] + "\r\n");
                return false;
            }
            if (closeOrOpenScore > LiveFaceConfig.ACE_EYE_CLOSE) {
                eyeClosed = true;
            }
            // Order matters: the open latch can only be set once the closed latch is, so opening
            // before closing does not count.
            if (eyeClosed && closeOrOpenScore < LiveFaceConfig.ACE_EYE_OPEN) {
                eyeOpened = true;
            }
            if (eyeOpened && eyeClosed) {
                if (!checkImageQuality(eyeStep)) {
                    return false;
                }
                // Feature and frame come from the frame that just passed quality, so the listener
                // gets the same frame that is matched below.
                eyeFeature = PFaceDetector.nativeGetFeature();
                eyeFrame = new PaFaceDetectFrame();
                try {
                    eyeFrame = (PaFaceDetectFrame) frameInfo.clone();
                } catch (CloneNotSupportedException e2) {
                    e2.printStackTrace();
                }
                if (eyeFeature == null) {
                    return false;
                }
                // isFeatureSimilar is true when either feature is missing or the match score is
                // below THRESHOLD_RECOGNIZE. In that case the blink is discarded and must be done
                // again.
                if (isFeatureSimilar(bestFeature, eyeFeature)) {
                    appendLog(DeviceInfo.logPrefix() + "eye featureAttack \r\n");
                    eyeClosed = false;
                    eyeOpened = false;
                    eyeFeature = null;
                    return false;
                }
                // Success clears the latches and the feature, so a later blink step starts over.
                completedMotion = 2000;
                sendMessage(1021);
                eyeClosed = false;
                eyeOpened = false;
                eyeFeature = null;
                return true;
            }
            return false;
        }
    }

    /**
     * Gate shared by every step. It rejects no face (1016), several faces (1017) and a face box
     * within 60 px of any preview edge (1016). It also rejects a face too small (1014) or too
     * large (1013) relative to the frame, these two through recordMotion. Losing the face also
     * resets the progress of the step named by step.
     */
    private boolean checkFaceValid(PFaceDetector.AceFaceInfo[] aceFaceInfoArr, String step) {
        if (frameInfo.faceNum <= 0) {
            sendMessage(1016);
            appendLog(DeviceInfo.logPrefix() + " errorFace:noFace\r\n");
            PaFaceLogger.error("NO_FACE" + step + "faceNum=" + frameInfo.faceNum);
            if (step.equals(headStep)) {
                headYawInitial = 0.0f;
                headFeature = null;
            }
            if (step.equals(leftHeadStep)) {
                leftHeadTurned = false;
                leftHeadFeature = null;
            }
            if (step.equals(rightHeadStep)) {
                rightHeadTurned = false;
                rightHeadFeature = null;
            }
            if (step.equals(eyeStep)) {
                eyeClosed = false;
                eyeOpened = false;
                eyeFeature = null;
            }
            if (step.equals(mouthStep)) {
                mouthOpened = false;
                mouthClosed = false;
                mouthFeature = null;
            }
            return false;
        } else if (frameInfo.faceNum > 1) {
            sendMessage(1017);
            appendLog(DeviceInfo.logPrefix() + " errorFace:multiFace,faceNum:" + frameInfo.faceNum + "\r\n");
            PaFaceLogger.error("MULTI_FACE " + step + " faceNum = " + frameInfo.faceNum);
            return false;
        } else {
            // The ratio's divisor is the longer frame side, so it does not depend on orientation.
            int width = frameInfo.frmaeWidth;
            if (frameInfo.frameHeight > frameInfo.frmaeWidth) {
                width = frameInfo.frameHeight;
            }
            // At 0 or 180 degrees the box is checked against previewWidth by previewHeight;
            // otherwise the two are swapped. Example: with a 640x480 preview at 90 degrees, a box
            // whose right edge is 430 fails, since 430 >= 480 - 60 = 420.
            if (cameraOrientation % 180 == 0) {
                if (aceFaceInfoArr[0].left <= 60 || aceFaceInfoArr[0].right >= previewWidth - 60 || aceFaceInfoArr[0].top <= 60 || aceFaceInfoArr[0].bottom >= previewHeight - 60) {
                    sendMessage(1016);
                    appendLog(DeviceInfo.logPrefix() + " errorFace:noFace\r\n");
                    PaFaceLogger.error("CENTER NO_FACE ,faceNum=" + frameInfo.faceNum);
                    return false;
                }
            } else if (aceFaceInfoArr[0].left <= 60 || aceFaceInfoArr[0].right >= previewHeight - 60 || aceFaceInfoArr[0].top <= 60 || aceFaceInfoArr[0].bottom >= previewWidth - 60) {
                sendMessage(1016);
                appendLog(DeviceInfo.logPrefix() + " errorFace:noFace\r\n");
                PaFaceLogger.error("CENTER NO_FACE ,faceNum=" + frameInfo.faceNum);
                return false;
            }
            // Face width over the longer side. Example: a 200 px wide face in a 640x480 frame
            // gives 200/640 = 0.3125, which is compared with ACE_SCREEN_RATIO_FAR and
            // ACE_SCREEN_RATIO_NEAR. The log lines print frameInfo.eyeDistance, not this ratio.
            float eyeDistance = ((float) frameInfo.rectW) / ((float) width);
            if (eyeDistance < LiveFaceConfig.ACE_SCREEN_RATIO_FAR) {
                sendTip(recordMotion(1014));
                appendLog(DeviceInfo.logPrefix() + " errorFace:tooFar,eyeDistance=" + frameInfo.eyeDistance + "\r\n");
                PaFaceLogger.error("TOO_FAR " + step + " eyeDistance= " + aceFaceInfoArr[0].eye_dist);
                return false;
            } else if (eyeDistance > LiveFaceConfig.ACE_SCREEN_RATIO_NEAR) {
                sendTip(recordMotion(1013));
                appendLog(DeviceInfo.logPrefix() + " errorFace:tooClose,eyeDistance=" + frameInfo.eyeDistance + "\r\n");
                PaFaceLogger.error("TOO_CLOSE " + step + " eyeDistance= " + aceFaceInfoArr[0].eye_dist);
                return false;
            } else {
                return true;
            }
        }
    }

    /**
     * Mouth step. It uses the same gates as the blink step except that pitch is not checked. It
     * then needs an open score above ACE_MOUTH_OPEN followed by one below ACE_MOUTH_CLOSE, and a
     * feature match with the opening face.
     */
    private boolean detectMouth(PreviewFrame previewFrame) {
        appendLog(DeviceInfo.logPrefix() + "detectMouth start\r\n");
        PaFaceLogger.error("detectMouth");
        if (!checkFaceValid(detectFaces(previewFrame, false, false), mouthStep)) {
            return false;
        }
        checkFaceStability();
        if (stableCount <= 3) {
            return false;
        }
        if (frameInfo.yaw < -LiveFaceConfig.ACE_YRP) {
            sendTip(recordMotion(1005));
            appendLog(DeviceInfo.logPrefix() + " errorFace:yawRight,yaw= " + frameInfo.yaw + "\r\n");
            PaFaceLogger.error("FACE_YAW_RIGHT detect mouth yaw= " + frameInfo.yaw);
            return false;
        } else if (frameInfo.yaw > LiveFaceConfig.ACE_YRP) {
            sendTip(recordMotion(1004));
            appendLog(DeviceInfo.logPrefix() + " errorFace:yawLeft,yaw=" + frameInfo.yaw + "\r\n");
            PaFaceLogger.error("FACE_YAW_LEFT detect mouth yaw=" + frameInfo.yaw);
            return false;
        } else if (frameInfo.roll < -LiveFaceConfig.ACE_YRP) {
            sendTip(recordMotion(1007));
            appendLog(DeviceInfo.logPrefix() + " errorFace:rollLeft,roll=" + frameInfo.roll + "\r\n");
            PaFaceLogger.error("FACE_ROLL_RIGHT detect mouth roll=" + frameInfo.roll);
            return false;
        } else if (frameInfo.roll > LiveFaceConfig.ACE_YRP) {
            sendTip(recordMotion(1006));
            appendLog(DeviceInfo.logPrefix() + " errorFace:rollRight,roll=" + frameInfo.roll + "\r\n");
            PaFaceLogger.error("FACE_ROLL_LEFT detect mouth roll=" + frameInfo.roll);
            return false;
        } else {
            float[] mouthInfo = PFaceDetector.nativeActionMouth();
            float closeOrOpenScore = mouthInfo[0];
            float faceScore = mouthInfo[1];
            float mouthScore = mouthInfo[2];
            // Here a face score below ACE_MOUTH_CONFIDENCE rejects the frame.
            if (faceScore < LiveFaceConfig.ACE_MOUTH_CONFIDENCE) {
                appendLog(DeviceInfo.logPrefix() + " errorFace:faceIllegal,faceScore=" + faceScore + "\r\n");
                PaFaceLogger.error("FACE_ILLEGAL_faceScore=" + faceScore);
                return false;
            }
            appendLog(DeviceInfo.logPrefix() + " normalFace\r\n");
            PaFaceLogger.error("NORMAL");
            appendLog(DeviceInfo.logPrefix() + " mouthInfo:landmark score:" + mouthScore + ",faceScore:" + faceScore + ",closeOrOpenScore:" + closeOrOpenScore + "\r\n");
            sendMessage(2010);
            // Open must come before close; a close score on its own sets nothing.
            if (closeOrOpenScore > LiveFaceConfig.ACE_MOUTH_OPEN) {
                mouthOpened = true;
            }
            if (mouthOpened && closeOrOpenScore < LiveFaceConfig.ACE_MOUTH_CLOSE) {
                mouthClosed = true;
            }
            if (mouthOpened && mouthClosed) {
                if (!checkImageQuality(mouthStep)) {
                    return false;
                }
                mouthFeature = PFaceDetector.nativeGetFeature();
                mouthFrame = new PaFaceDetectFrame();
                try {
                    mouthFrame = (PaFaceDetectFrame) frameInfo.clone();
                } catch (CloneNotSupportedException e) {
                    e.printStackTrace();
                }
                if (mouthFeature == null) {
                    return false;
                }
                // A missing feature or a low match score drops the open/close progress, so the
                // whole motion must be repeated.
                if (isFeatureSimilar(bestFeature, mouthFeature)) {
                    appendLog(DeviceInfo.logPrefix() + "mouth featureAttack \r\n");
                    mouthClosed = false;
                    mouthOpened = false;
                    mouthFeature = null;
                    return false;
                }
                completedMotion = 2010;
                sendMessage(1021);
                mouthClosed = false;
                mouthOpened = false;
                mouthFeature = null;
                return true;
            }
            return false;
        }
    }

    /**
     * Head-shake step. Pitch and roll must stay within plus or minus ACE_YRP while yaw swings. It
     * records a starting yaw and waits for a yaw on the other side more than 30 degrees away. The
     * face must then come back within 8 degrees of frontal on two frames before the feature is
     * captured.
     */
    private boolean detectHead(PreviewFrame previewFrame) {
        appendLog(DeviceInfo.logPrefix() + "detectHead start\r\n");
        PaFaceLogger.error("detectHead");
        if (!checkFaceValid(detectFaces(previewFrame, false, false), headStep)) {
            return false;
        }
        checkFaceStability();
        if (stableCount <= 3) {
            return false;
        }
        if (frameInfo.pitch < -LiveFaceConfig.ACE_YRP) {
            sendTip(recordMotion(1008));
            appendLog(DeviceInfo.logPrefix() + " errorFace:pitchUp,pitch=" + frameInfo.pitch + "\r\n");
            PaFaceLogger.error("FACE_PITCH_UP detect head pitch=" + frameInfo.pitch);
            return false;
        } else if (frameInfo.pitch > LiveFaceConfig.ACE_YRP) {
            sendTip(recordMotion(1009));
            appendLog(DeviceInfo.logPrefix() + " errorFace:pitchDown,pitch=" + frameInfo.pitch + "\r\n");
            PaFaceLogger.error("FACE_PITCH_DOWN detect head pitch=" + frameInfo.pitch);
            return false;
        } else if (frameInfo.roll < -LiveFaceConfig.ACE_YRP) {
            sendTip(recordMotion(1007));
            appendLog(DeviceInfo.logPrefix() + " errorFace:rollLeft,roll=" + frameInfo.roll + "\r\n");
            PaFaceLogger.error("FACE_ROLL_RIGHT detect head roll=" + frameInfo.roll);
            return false;
        } else if (frameInfo.roll > LiveFaceConfig.ACE_YRP) {
            sendTip(recordMotion(1006));
            appendLog(DeviceInfo.logPrefix() + " errorFace:rollRight,roll=" + frameInfo.roll + "\r\n");
            PaFaceLogger.error("FACE_ROLL_LEFT detect head roll=" + frameInfo.roll);
            return false;
        } else {
            sendMessage(2020);
            // The start yaw is taken only once the head is past half of either turn threshold, and
            // that frame never completes the motion.
            if (headYawInitial == 0.0f) {
                if (frameInfo.yaw < LiveFaceConfig.THRESHOLD_HEAD_LEFT / 2.0f || frameInfo.yaw > LiveFaceConfig.THRESHOLD_HEAD_RIGHT / 2.0f) {
                    headYawInitial = frameInfo.yaw;
                }
                return false;
            }
            // the head has to swing from one side past the other by more than 30 degrees
            if (headYawInitial * frameInfo.yaw < 0.0f && Math.abs(headYawInitial - frameInfo.yaw) > 30.0f) {
                // Example: a start yaw of -20 and a current yaw of +15 have opposite signs and
                // differ by 35, so the swing counts. -20 followed by +5 differs by only 25 and
                // does not.
                headTurnHeld = true;
            }
            // isHeadForward only latches on the first centred frame and returns false there, so
            // capture happens on a later frame.
            if (headTurnHeld && isHeadForward()) {
                // Once headForward is latched, a frame with yaw of 8 or more skips capture.
                // Without a feature from an earlier frame it then returns false below.
                if (Math.abs(frameInfo.yaw) < 8.0f) {
                    if (!checkImageQuality(headStep)) {
                        return false;
                    }
                    headFeature = PFaceDetector.nativeGetFeature();
                    headFrame = new PaFaceDetectFrame();
                    try {
                        headFrame = (PaFaceDetectFrame) frameInfo.clone();
                    } catch (CloneNotSupportedException e) {
                        e.printStackTrace();
                    }
                }
                if (headFeature == null) {
                    return false;
                }
                if (isFeatureSimilar(bestFeature, headFeature)) {
                    appendLog(DeviceInfo.logPrefix() + "head featureAttack \r\n");
                    headTurnHeld = false;
                    headFeature = null;
                    return false;
                }
                completedMotion = 2020;
                sendMessage(1021);
                // Clears the start yaw and the forward latch too, so a later head step starts from
                // scratch.
                headYawInitial = 0.0f;
                headForward = false;
                headTurnHeld = false;
                headFeature = null;
                return true;
            }
            return false;
        }
    }

    /**
     * Latches headForward the first time yaw is within plus or minus 8 degrees, but still returns
     * false on that frame. It returns true only on later calls, until a completed head, left or
     * right step clears the latch.
     */
    private boolean isHeadForward() {
        if (headForward) {
            return true;
        }
        if (frameInfo.yaw < -8.0f) {
            appendLog(DeviceInfo.logPrefix() + " errorFace:yaw,yaw=" + frameInfo.yaw + "\r\n");
            PaFaceLogger.error("FACE_YAW_RIGHT headForward yaw=" + frameInfo.yaw);
            return false;
        } else if (frameInfo.yaw > 8.0f) {
            appendLog(DeviceInfo.logPrefix() + " errorFace:yaw,yaw=" + frameInfo.yaw + "\r\n");
            PaFaceLogger.error("FACE_YAW_LEFT headForward yaw=" + frameInfo.yaw);
            return false;
        } else {
            headForward = true;
            return false;
        }
    }

    /**
     * Left-turn step. A yaw below THRESHOLD_HEAD_LEFT latches the turn. The head must then come
     * back to frontal, as in the head-shake step, before the feature is captured and checked.
     */
    private boolean detectLeftHead(PreviewFrame previewFrame) {
        appendLog(DeviceInfo.logPrefix() + "detectLeftHead start\r\n");
        PaFaceLogger.error("detectLeftHead");
        if (!checkFaceValid(detectFaces(previewFrame, false, false), leftHeadStep)) {
            return false;
        }
        checkFaceStability();
        if (stableCount <= 3) {
            return false;
        }
        if (frameInfo.pitch < -LiveFaceConfig.ACE_YRP) {
            sendTip(recordMotion(1008));
            appendLog(DeviceInfo.logPrefix() + " errorFace:pitchUp,pitch=" + frameInfo.pitch + "\r\n");
            PaFaceLogger.error("FACE_PITCH_UP detect left head pitch=" + frameInfo.pitch);
            return false;
        } else if (frameInfo.pitch > LiveFaceConfig.ACE_YRP) {
            sendTip(recordMotion(1009));
            appendLog(DeviceInfo.logPrefix() + " errorFace:pitchDown,pitch=" + frameInfo.pitch + "\r\n");
            PaFaceLogger.error("FACE_PITCH_DOWN detect left head pitch=" + frameInfo.pitch);
            return false;
        } else if (frameInfo.roll < -LiveFaceConfig.ACE_YRP) {
            sendTip(recordMotion(1007));
            appendLog(DeviceInfo.logPrefix() + " errorFace:rollLeft,roll=" + frameInfo.roll + "\r\n");
            PaFaceLogger.error("FACE_ROLL_RIGHT detect left head roll=" + frameInfo.roll);
            return false;
        } else if (frameInfo.roll > LiveFaceConfig.ACE_YRP) {
            sendTip(recordMotion(1006));
            appendLog(DeviceInfo.logPrefix() + " errorFace:rollRight,roll=" + frameInfo.roll + "\r\n");
            PaFaceLogger.error("FACE_ROLL_LEFT detect left head roll=" + frameInfo.roll);
            return false;
        } else {
            sendMessage(2040);
            // Later yaw values never clear this latch. Only success, a feature mismatch, a lost
            // face or resetMotionState do.
            if (frameInfo.yaw < LiveFaceConfig.THRESHOLD_HEAD_LEFT) {
                leftHeadTurned = true;
            }
            if (leftHeadTurned && isHeadForward()) {
                if (Math.abs(frameInfo.yaw) < 8.0f) {
                    if (!checkImageQuality(leftHeadStep)) {
                        return false;
                    }
                    leftHeadFeature = PFaceDetector.nativeGetFeature();
                    leftHeadFrame = new PaFaceDetectFrame();
                    try {
                        leftHeadFrame = (PaFaceDetectFrame) frameInfo.clone();
                    } catch (CloneNotSupportedException e) {
                        e.printStackTrace();
                    }
                }
                if (leftHeadFeature == null) {
                    return false;
                }
                if (isFeatureSimilar(bestFeature, leftHeadFeature)) {
                    appendLog(DeviceInfo.logPrefix() + "leftHead featureAttack \r\n");
                    leftHeadTurned = false;
                    leftHeadFeature = null;
                    return false;
                }
                completedMotion = 2040;
                sendMessage(1021);
                headForward = false;
                leftHeadTurned = false;
                leftHeadFeature = null;
                return true;
            }
            return false;
        }
    }

    /**
     * Right-turn step, the mirror of the left turn. It latches when yaw exceeds
     * THRESHOLD_HEAD_RIGHT.
     */
    private boolean detectRightHead(PreviewFrame previewFrame) {
        appendLog(DeviceInfo.logPrefix() + "detectRightHead start\r\n");
        PaFaceLogger.error("detectRightHead");
        if (!checkFaceValid(detectFaces(previewFrame, false, false), rightHeadStep)) {
            return false;
        }
        checkFaceStability();
        if (stableCount <= 3) {
            return false;
        }
        if (frameInfo.pitch < -LiveFaceConfig.ACE_YRP) {
            sendTip(recordMotion(1008));
            appendLog(DeviceInfo.logPrefix() + " errorFace:pitchUp,pitch=" + frameInfo.pitch + "\r\n");
            PaFaceLogger.error("FACE_PITCH_UP detect right head pitch=" + frameInfo.pitch);
            return false;
        } else if (frameInfo.pitch > LiveFaceConfig.ACE_YRP) {
            sendTip(recordMotion(1009));
            appendLog(DeviceInfo.logPrefix() + " errorFace:pitchDown,pitch=" + frameInfo.pitch + "\r\n");
            PaFaceLogger.error("FACE_PITCH_DOWN detect right head pitch=" + frameInfo.pitch);
            return false;
        } else if (frameInfo.roll < -LiveFaceConfig.ACE_YRP) {
            sendTip(recordMotion(1007));
            appendLog(DeviceInfo.logPrefix() + " errorFace:rollLeft,roll=" + frameInfo.roll + "\r\n");
            PaFaceLogger.error("FACE_ROLL_RIGHT detect right head roll=" + frameInfo.roll);
            return false;
        } else if (frameInfo.roll > LiveFaceConfig.ACE_YRP) {
            sendTip(recordMotion(1006));
            appendLog(DeviceInfo.logPrefix() + " errorFace:rollRight,roll=" + frameInfo.roll + "\r\n");
            PaFaceLogger.error("FACE_ROLL_LEFT detect right head roll=" + frameInfo.roll);
            return false;
        } else {
            sendMessage(2030);
            if (frameInfo.yaw > LiveFaceConfig.THRESHOLD_HEAD_RIGHT) {
                rightHeadTurned = true;
            }
            if (rightHeadTurned && isHeadForward()) {
                if (Math.abs(frameInfo.yaw) < 8.0f) {
                    if (!checkImageQuality(rightHeadStep)) {
                        return false;
                    }
                    rightHeadFeature = PFaceDetector.nativeGetFeature();
                    rightHeadFrame = new PaFaceDetectFrame();
                    try {
                        rightHeadFrame = (PaFaceDetectFrame) frameInfo.clone();
                    } catch (CloneNotSupportedException e) {
                        e.printStackTrace();
                    }
                }
                if (rightHeadFeature == null) {
                    return false;
                }
                if (isFeatureSimilar(bestFeature, rightHeadFeature)) {
                    appendLog(DeviceInfo.logPrefix() + "rightHead featureAttack \r\n");
                    rightHeadTurned = false;
                    rightHeadFeature = null;
                    return false;
                }
                completedMotion = 2030;
                sendMessage(1021);
                headForward = false;
                rightHeadTurned = false;
                rightHeadFeature = null;
                return true;
            }
            return false;
        }
    }

    // True when a feature is missing or the two faces score below the recognition threshold.
    private static boolean isFeatureSimilar(float[] featureA, float[] featureB) {
        // The only case that returns false is both features present with a score of at least
        // THRESHOLD_RECOGNIZE, and that is the case the motion steps accept.
        return featureA == null || featureB == null
                || PFaceDetector.nativeCompareFeature(featureA, featureB) < LiveFaceConfig.THRESHOLD_RECOGNIZE;
    }

    /**
     * Reads fresh blur and brightness from the native detector for the current frame. It checks
     * blur, then darkness, then brightness, so one frame reports at most one of these tips.
     */
    private boolean checkImageQuality(String step) {
        frameInfo.blurness = PFaceDetector.nativeGetBlur();
        frameInfo.brightness = PFaceDetector.nativeGetIllumination();
        if (frameInfo.blurness > LiveFaceConfig.ACE_FUZZY) {
            sendTip(recordMotion(1012));
            appendLog(DeviceInfo.logPrefix() + " errorFace:tooFuzzy,blurness=" + frameInfo.blurness + "\r\n");
            PaFaceLogger.error("TOO_FUZZY " + step + " blurness=" + frameInfo.blurness);
            return false;
        } else if (frameInfo.brightness < LiveFaceConfig.ACE_DARKNESS) {
            sendTip(recordMotion(1010));
            appendLog(DeviceInfo.logPrefix() + " errorFace:tooDark,brightness=" + frameInfo.brightness + "\r\n");
            PaFaceLogger.error("TOO_DARK " + step + " brightness=" + frameInfo.brightness);
            return false;
        } else if (frameInfo.brightness > LiveFaceConfig.ACE_BRIGHTNESS) {
            sendTip(recordMotion(1011));
            appendLog(DeviceInfo.logPrefix() + " errorFace:tooBright,brightness=" + frameInfo.brightness + "\r\n");
            PaFaceLogger.error("TOO_BRIGHT " + step + " brightness=" + frameInfo.brightness);
            return false;
        } else {
            return true;
        }
    }

    // Tips are sent at most once every 750 ms.
    private void sendTip(int motionType) {
        // -1 from recordMotion means the tip is not yet stable, and nothing is sent. Example:
        // after a tip sent at 1000 ms, one at 1600 ms is dropped and one at 1800 ms goes out.
        if (motionType != -1) {
            long timeNow = System.currentTimeMillis();
            if (timeNow - lastTipTime > 750L) {
                sendMessage(motionType);
                lastTipTime = timeNow;
            }
        }
    }

    /**
     * Clears motion progress, counters, the stability baseline and features, so a new session
     * starts with the opening step. It leaves motionQueue, recentMotions, lastTipTime, tipCount,
     * running, eventHandler and the captured frames as they are.
     */
    public final void resetMotionState() {
        this.initialized = false;
        this.motionStarted = false;
        this.headFlag = false;
        this.headTurnHeld = false;
        this.mouthOpened = false;
        this.mouthClosed = false;
        this.eyeClosed = false;
        this.eyeOpened = false;
        this.leftHeadTurned = false;
        this.rightHeadTurned = false;
        this.headForward = false;
        this.bestFeature = null;
        this.eyeFeature = null;
        this.headFeature = null;
        this.mouthFeature = null;
        this.rightHeadFeature = null;
        this.leftHeadFeature = null;
        this.currentMotion = 0;
        this.lastOffset = 0.0f;
        this.prevScore = 0.0f;
        this.headYawInitial = 0.0f;
        this.goodFrameCount = 0;
        this.stableCount = 0;
        this.frameCounter = 0;
        this.lastMessage = 0;
        this.prevMessage = 0;
        this.lastRectX = 0;
        this.lastRectY = 0;
        this.lastRectW = 0;
        this.lastRectH = 0;
        this.lastYaw = 0.0f;
        this.lastRoll = 0.0f;
        this.lastPitch = 0.0f;
        this.lastBlurness = 0.0f;
        this.lastBrightness = 0.0f;
        this.lastEyeDistance = 0.0f;
        this.frameBusy = false;
    }

    /**
     * Motion codes 2000 to 3999 go straight out. Other codes pass through a two-entry memory: a
     * 1001 is replaced by lastMessage when that is not 1001, or else by prevMessage when that is
     * not 1001. Example: after 1016, the next two 1001 calls send 1016 and the third sends 1001.
     * Every message is dropped once eventHandler is null.
     */
    private void sendMessage(int messageType) {
        if (eventHandler != null) {
            if (messageType >= 2000 && messageType < 4000) {
                eventHandler.sendEmptyMessage(messageType);
                return;
            }
            if (messageType == 1001 && this.lastMessage != 1001) {
                eventHandler.sendEmptyMessage(lastMessage);
            } else if (messageType == 1001 && this.prevMessage != 1001) {
                eventHandler.sendEmptyMessage(prevMessage);
            } else {
                eventHandler.sendEmptyMessage(messageType);
            }
            // prevMessage starts following lastMessage from the second recorded message on. 1020,
            // 1021 and 1022 also pass through this memory, and the very first 1001 sends the
            // initial 0, which the handler ignores.
            this.tipCount++;
            if (tipCount > 1) {
                prevMessage = lastMessage;
            }
            this.lastMessage = messageType;
        }
    }

    /**
     * Text is buffered only while logWriter is set, and logBuffer must then be non-null.
     */
    public final void appendLog(String message) {
        if (logWriter != null) {
            logBuffer.append(message);
        }
    }

    /**
     * frameQueue and workerThread start null, and motionQueue is not assigned here, so they must
     * be set before the detect thread runs. running starts true and liveness scoring is on.
     */
    public LivenessDetector() {
        this.resultCode = 0;
        this.frameQueue = null;
        this.detectThread = null;
        this.workerThread = null;
        this.running = true;
        this.eventHandler = null;
        this.lastRectX = 0;
        this.lastRectY = 0;
        this.lastRectW = 0;
        this.lastRectH = 0;
        this.lastYaw = 0.0f;
        this.lastRoll = 0.0f;
        this.lastPitch = 0.0f;
        this.lastBlurness = 0.0f;
        this.lastBrightness = 0.0f;
        this.lastEyeDistance = 0.0f;
        this.recentMotions = new ArrayList<>();
        this.lastTipTime = 0L;
        this.tipCount = 0;
        this.frameBusy = false;
        this.headForward = false;
        this.liveCheckEnabled = true;
    }

    /**
     * Per-frame state machine. Until initialized is set, each frame goes to the opening step.
     * motionPending means the next motion should be taken from the front of motionQueue. It is set
     * after every opening-step frame and after each finished motion. If the queue is empty right
     * after the opening step, the next frame matches no motion and sends 1022.
     */
    final synchronized void processFrame(PreviewFrame frame) {
        boolean result;

        if (!this.initialized) {
            result = detectNormalFace(frame);
            this.initialized = result;
            this.motionPending = true;
        } else {
            if (this.motionPending && this.motionQueue.size() != 0) {
                this.currentMotion = this.motionQueue.get(0).intValue();
                this.motionQueue.remove(0);
                this.motionPending = false;
            }
            // The current motion's step repeats on every frame until it returns true. An unknown
            // code leaves motionPending false, so nothing further runs.
            if (this.currentMotion == 2020) {
                result = detectHead(frame);
                this.motionPending = result;
            } else if (this.currentMotion == 2000) {
                result = detectEyes(frame);
                this.motionPending = result;
            } else if (this.currentMotion == 2010) {
                result = detectMouth(frame);
                this.motionPending = result;
            } else if (this.currentMotion == 2040) {
                result = detectLeftHead(frame);
                this.motionPending = result;
            } else if (this.currentMotion == 2030) {
                result = detectRightHead(frame);
                this.motionPending = result;
            }
            // This fires on every frame while motionPending is true and the queue is empty, until
            // the handler processes 1022 and detaches itself.
            if (this.motionPending && this.motionQueue.size() == 0) {
                sendMessage(1022);
            }
        }
    }

    /**
     * Motion codes still to perform, taken from the front by processFrame.
     */
    public List<Integer> motionQueue;
    public Thread workerThread;
    public BlockingDeque<PreviewFrame> frameQueue;
    /**
     * Volatile because the handler thread clears it while the detect thread reads it.
     */
    public volatile boolean running;

    /**
     * Sliding window of the last three tip codes, used by recordMotion.
     */
    public List<Integer> recentMotions;

    /**
     * Holder idiom: the JVM builds the instance once, when InstanceHolder is first initialised on
     * the first getInstance call.
     */
    public static final class InstanceHolder {
        private static final LivenessDetector instance = new LivenessDetector();

        public static LivenessDetector getInstance() {
            return instance;
        }
    }
}
