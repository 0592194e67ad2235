package com.pingan.ai.face.manager;

import android.app.Application;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.pingan.ai.a.logupload.LogUploader;
import com.pingan.ai.auth.manager.PaLicenseManager;
import com.pingan.ai.face.entity.PaFaceDetectFrame;
import com.pingan.ai.face.entity.PreviewFrame;
import com.pingan.ai.face.liveness.LivenessDetector;
import com.pingan.ai.face.manager.impl.OnPaFaceDetectorListener;
import com.pingan.ai.face.utils.PaFaceLogger;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.LinkedBlockingDeque;

/**
 * The face SDK's entry point: it sets up the LivenessDetector, feeds it preview frames on its
 * detect thread and hands its results to the listener on the main thread. Detection runs only
 * under a valid, unexpired licence from PaLicenseManager, as the native detector requires.
 */
public class PaFaceDetectorManager {
    private static volatile PaFaceDetectorManager instance;

    private final LivenessDetector detector = LivenessDetector.InstanceHolder.getInstance();
    private int liveModel;

    private PaFaceDetectorManager() {
    }

    public static PaFaceDetectorManager getInstance() {
        if (instance == null) {
            synchronized (PaFaceDetectorManager.class) {
                if (instance == null) {
                    instance = new PaFaceDetectorManager();
                }
            }
        }
        return instance;
    }

    public void initFaceDetector(Context context) {
        detector.mContext = context;
        detector.frameInfo = new PaFaceDetectFrame();
        detector.frameQueue = new LinkedBlockingDeque<>();
        detector.motionQueue = new ArrayList<>();
        detector.isInitSuccess = PaLicenseManager.getInstance().isAuthorized();
    }

    public void setIsDetectAlive(boolean detectAlive) {
        detector.liveCheckEnabled = detectAlive;
    }

    /**
     * The live model the native detector loads; the detector has one model here.
     */
    public void setLiveModel(int model) {
        liveModel = model;
    }

    public void setOnFaceDetectorListener(OnPaFaceDetectorListener listener) {
        detector.listener = listener;
    }

    /**
     * The motions to check after the frontal face, in order; taken when detection starts.
     */
    public void setMotions(List<Integer> motions) {
        detector.motionQueue = new ArrayList<>(motions);
    }

    public void startFaceDetect() {
        if (!detector.isInitSuccess || !PaLicenseManager.getInstance().isAuthorized()) {
            PaFaceLogger.error("startFaceDetect refused: no valid licence");
            return;
        }
        stopFaceDetect();
        detector.running = true;
        // Results go to the listener on the main thread, whichever thread starts detection.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                detector.eventHandler = detector.new EventHandler((byte) 0);
            }
        });
        detector.detectThread = detector.new DetectThread((byte) 0);
        detector.detectThread.start();
    }

    public void stopFaceDetect() {
        detector.running = false;
        if (detector.detectThread != null) {
            // Ends the detect thread while it waits for a frame.
            detector.detectThread.interrupt();
            detector.detectThread = null;
        }
        if (detector.frameQueue != null) {
            detector.frameQueue.clear();
        }
        detector.resetMotionState();
    }

    /**
     * Queues a preview frame while detection runs. A frame that arrives while the previous one is
     * still being processed is dropped.
     */
    public void detectPreviewFrame(int frameCount, byte[] data, int cameraMode, int cameraOri, int width, int height) {
        if (detector.detectThread == null || !detector.running || detector.frameBusy) {
            return;
        }
        detector.frameBusy = true;
        detector.frameCount = frameCount;
        detector.previewWidth = width;
        detector.previewHeight = height;
        detector.cameraOrientation = cameraOri;
        detector.frameQueue.offer(new PreviewFrame(data, width, height, cameraMode, cameraOri));
    }

    /**
     * Keeps the detection log in memory from now on and sets where LogUploader writes and sends
     * it.
     */
    public void addLogCollector(Application application, String appId, String boundId, String baseUrl, String logDir) {
        LogUploader uploader = LogUploader.getInstance();
        uploader.context = application;
        uploader.appId = appId;
        uploader.boundId = boundId;
        uploader.baseUrl = baseUrl;
        uploader.logDir = logDir;
        detector.logBuffer = new StringBuilder();
        detector.logWriter = uploader;
    }

    /**
     * Writes the log gathered since the last call, with the latest frame, to a log file, then
     * uploads every pending log file. Does nothing without a log collector.
     */
    public void collectLog() {
        LogUploader uploader = detector.logWriter;
        if (uploader == null) {
            return;
        }
        if (detector.logBuffer.length() > 0 && detector.frameInfo != null) {
            uploader.new SaveFrameTask(detector.logBuffer.toString(), detector.frameInfo).execute();
            detector.logBuffer.setLength(0);
        } else {
            uploader.new UploadTask().execute();
        }
    }

    public void relase() {
        stopFaceDetect();
        detector.listener = null;
        if (detector.eventHandler != null) {
            detector.eventHandler.removeCallbacksAndMessages(null);
            detector.eventHandler = null;
        }
    }
}
