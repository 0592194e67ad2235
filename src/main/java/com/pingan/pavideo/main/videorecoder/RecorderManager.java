/*
 * Manages one camera and one MediaRecorder behind a SurfaceView to record MP4 clips, with an
 * optional on-screen timer. initCamera opens the camera and registers a MySurfaceHolderCallback
 * that starts the preview once the surface exists. startRecord then builds the output file and
 * calls recording, which unlocks the camera, configures the recorder and starts it. stopRecording
 * stops the recorder, relocks the camera and resets the timer, and releaseCamera also frees the
 * camera and the accelerometer listener. The static index and the orientation field, fed by that
 * listener, decide the orientation hint written into each clip, and outcomes are reported through
 * LDEngineDemo status codes.
 */
package com.pingan.pavideo.main.videorecoder;

import android.content.Context;
import android.content.Intent;
import android.hardware.Camera;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.media.CamcorderProfile;
import android.media.MediaRecorder;
import android.net.Uri;
import android.os.Handler;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.TextView;

import com.pingan.pavideo.crash.utils.DateUtils;
import com.pingan.pavideo.crash.utils.PaPhoneLog;
import com.pingan.pavideo.jni.LDEngineDemo;
import com.pingan.pavideo.main.PAVideoSdkApiManager;

import java.io.File;
import java.io.IOException;
import java.util.List;

/**
 * desc: 视频录制</br>
 */
public class RecorderManager {
    private final String TAG = "RecoderManager";

    private SurfaceHolder mSurfaceHolder;
    private SurfaceView mSurfaceView;
    private MediaRecorder mMediaRecorder;
    /**
     * Default output directory under the SDK log root; setRecordPath replaces it and also fixes
     * the file name.
     */
    private String recordPath
            = PAVideoSdkApiManager.getLogRootPath() + File.separator + "VideoRecord" + File.separator;
    MySurfaceHolderCallback mc;
    private Context mContext;
    private File myRecordingFile;
    private File dir;
    private String fileName;
    /**
     * True from a successful recording start until stopRecording; it guards against both a second
     * start and a second stop.
     */
    private boolean beginRecord;
    /**
     * Elapsed recording time shown by timeRun; stopRecording resets both fields to zero.
     */
    private int minute = 0;
    private int second = 0;
    private Handler handler;
    private String time = "";
    private TextView tv_time;
    /**
     * Video bit rates for setVideoEncodingBitRate; MEDIUM_QUALITY is the default.
     */
    public static final int HIGH_QUALITY = 2048000;       // 大
    public static final int MEDIUM_QUALITY = 1228800;     // 中
    public static final int LOW_QUALITY = 819200;       // 小

    /**
     * Index of the last camera opened by initCamera; static so MySurfaceHolderCallback can read
     * it, and therefore shared by every instance.
     */
    public static int index;
    private Camera mCamera;
    private int videoEncodingBitRate = MEDIUM_QUALITY;
    private int mVideoWidth = 640;
    private int mVideoHeight = 480;
    /**
     * Absolute accelerometer X value, updated by the sensor listener and read in recording to pick
     * the orientation hint.
     */
    private float orientation;
    /** The accelerometer listener: registered at creation and when a camera opens, unregistered at its release. */
    private SensorEventListener orientationListener;
    /**
     * Ticks once per second on handler and reposts itself, so it keeps running until stopRecording
     * removes it; e.g. 0 min 59 s ticks to 1 min 0 s and shows "01:00".
     */
    private Runnable timeRun = new Runnable() {
        @Override
        public void run() {
            second++;
            if (second == 60) {
                minute++;
                second = 0;
            }
            time = String.format("%02d:%02d", minute, second);
            tv_time.setText(time);
            handler.postDelayed(timeRun, 1000);
        }
    };
    /**
     * Set by setRecordPath; while false, startRecord names each file from the current time.
     */
    private boolean boolSetPath = false;
    /**
     * Set by setVideoSize; while false, initCamera takes the size from the 480p camcorder profile
     * or falls back to 640x480.
     */
    private boolean boolSetVideoSize;

    /**
     * Starts listening to the accelerometer at once, so orientation has values before the first
     * recording.
     */
    public RecorderManager(Context context, SurfaceView surfaceView) {
        mContext = context;
        mSurfaceView = surfaceView;
        mSurfaceHolder = mSurfaceView.getHolder();
        getOrientation();
    }

    /**
     * path is used as a directory and videoName as the file name inside it; both persist, so every
     * later recording uses the same file name.
     */
    public void setRecordPath(String path, String videoName) {
        boolSetPath = true;
        recordPath = path;
        fileName = videoName;
    }

    public String getRecordPath() {
        return recordPath;
    }

    /**
     * The size feeds both the preview, through the callback built in initCamera, and the recorder;
     * called after initCamera it changes only the recording size.
     */
    public void setVideoSize(int width, int height) {
        boolSetVideoSize = true;
        mVideoWidth = width;
        mVideoHeight = height;
    }

    /**
     * Returns the newly opened camera, or null when not authorized, when the device has no camera,
     * or when opening fails; each of these cases reports a status code. Any previous camera is
     * stopped and released first, and a fresh callback is added to the holder each time.
     */
    public Camera initCamera(int camIndex) {
        if (!PAVideoSdkApiManager.getAuthFlag()) {
            LDEngineDemo.outputAVCallStatus(401, "没有使用权限，请认证成功后重新调用。");
        } else {
            if (null != mCamera) {
                mCamera.stopPreview();
                mCamera.release();
                mCamera = null;
            }
            // Re-registers the accelerometer listener after releaseCamera has cleared it.
            if (orientationListener == null) {
                getOrientation();
            }
            PaPhoneLog.i(TAG, "initCamera--camera为空，进入打开摄像头操作");
            if (Camera.getNumberOfCameras() == 0) {
                LDEngineDemo.outputAVCallStatus(1001, null);
            } else {
                index = camIndex;
                // A device with a 480p profile supplies that profile's frame size; without one the
                // size becomes 640x480.
                if (!boolSetVideoSize) {
                    boolean hasProFile = CamcorderProfile.hasProfile(CamcorderProfile.QUALITY_480P);
                    if (hasProFile) {
                        CamcorderProfile CProfile = CamcorderProfile.get(CamcorderProfile.QUALITY_480P);
                        mVideoWidth = CProfile.videoFrameWidth;
                        mVideoHeight = CProfile.videoFrameHeight;
                    } else {
                        mVideoWidth = 640;
                        mVideoHeight = 480;
                    }
                }
                PaPhoneLog.d(TAG, "initCamera--当前摄像头index=" + camIndex + ".."
                        + "共有" + Camera.getNumberOfCameras() + "个摄像头。");
                PaPhoneLog.d(TAG, "initCamera--mVideoWidth=" + mVideoWidth + ",,"
                        + "mVideoHeight" + mVideoHeight);

                try {
                    // Camera.open throws RuntimeException when the camera cannot be opened; the
                    // callback acts only once the surface is created or changed.
                    mCamera = Camera.open(index);
                    mc = new MySurfaceHolderCallback(mCamera, mVideoWidth, mVideoHeight);
                    mSurfaceHolder.addCallback(mc);
                } catch (RuntimeException e) {
                    PaPhoneLog.e(TAG, "initCamera--摄像头启动失败");
                    LDEngineDemo.outputAVCallStatus(1002, null);
                    e.printStackTrace();
                    return null;
                }
                return mCamera;
            }
        }
        return null;
    }

    /**
     * 切换摄像头
     */
    public void switchCamera(int index) {
        // Opens the new camera through initCamera, then applies the same parameters as the surface
        // callback directly instead of waiting for surface events.
        if (initCamera(index) == null) {
            return;
        }
        PaPhoneLog.d(TAG, "switchCamera");
        try {
            Camera.Parameters mParameters1 = mCamera.getParameters();
            // Camera index 1 keeps its default focus mode, as in MySurfaceHolderCallback.
            if (index != 1) {
                mParameters1
                        .setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
            }
            mParameters1.setPreviewSize(mVideoWidth, mVideoHeight);
            mCamera.setParameters(mParameters1);
            mCamera.setDisplayOrientation(90);
            mCamera.startPreview();

            mCamera.setPreviewDisplay(mSurfaceHolder);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * 重新开启预览界面
     */
    public void restartPreview() {
        // Needed after the surface was destroyed, because MySurfaceHolderCallback removes itself
        // then; it re-adds the callback made by the last initCamera.
        mSurfaceHolder.addCallback(mc);
    }

    /**
     * 开始录制
     */
    public String startRecord() {
        // Returns the absolute path of the output file, or null if both start attempts fail; a
        // call while already recording returns the current path without restarting.
        PaPhoneLog.d(TAG, "startRecord in--recordPath=" + recordPath);

        if (beginRecord) {
            PaPhoneLog.d(TAG, "startRecord--录制已开启，无需重新启动");

            return myRecordingFile != null ? myRecordingFile.getAbsolutePath() : null;

        } else {
            dir = new File(recordPath);
            if (!dir.exists()) {
                dir.mkdirs();
            }

            // Without setRecordPath each recording gets a new time-based name, so earlier clips
            // are kept.
            if (!boolSetPath) {
                fileName = DateUtils.getNowStr4FileName() + ".mp4";
            }

            myRecordingFile = new File(dir, fileName);

            try {
                // beginRecord is set only after recording returns, so after a failure a new start
                // can be tried.
                recording(true);
                beginRecord = true;
            } catch (IOException e) {
                LDEngineDemo.outputAVCallStatus(1003, "视频录制开启失败");
                e.printStackTrace();
                return null;
            } catch (RuntimeException e) {
                PaPhoneLog.e(TAG, "startRecord 第一次失败");
                if (null != mMediaRecorder) {
                    mMediaRecorder.release();
                    mMediaRecorder = null;
                    mCamera.lock();
                }

                try {
                    recording(false);
                    beginRecord = true;
                } catch (IOException e1) {
                    e1.printStackTrace();
                    LDEngineDemo.outputAVCallStatus(1003, "视频录制开启失败");
                    return null;
                } catch (RuntimeException e1) {
                    e1.printStackTrace();
                    LDEngineDemo.outputAVCallStatus(1003, "视频录制开启失败");
                    return null;
                }
            }
            return myRecordingFile.getAbsolutePath();
        }
    }

    /**
     * Must be called before startRecord for the timer to run: recording posts timeRun only when a
     * TextView was given, and the Handler binds to the calling thread's looper.
     */
    public void openTimer(TextView tv) {
        tv_time = tv;
        handler = new Handler();
    }

    /**
     * 停止视频录制
     */
    public void stopRecording() {
        PaPhoneLog.i(TAG, "stopRecording");
        if (!beginRecord) {
            PaPhoneLog.d(TAG, "stopRecord--录制已停止");
            return;
        }
        // beginRecord is cleared before stop, so a call made while stopping returns early; a
        // RuntimeException from stop is printed, so release still runs.
        if (null != mMediaRecorder) {
            beginRecord = false;
            try {
                mMediaRecorder.stop();
            } catch (RuntimeException e) {
                e.printStackTrace();
            }
            mMediaRecorder.release();
            beginRecord = false;
            mMediaRecorder = null;
            LDEngineDemo.outputAVCallStatus(1004, "VideoPath:" + myRecordingFile);
        }
        if (null != mCamera) {
            // Returns the camera to this process after MediaRecorder used it, so its parameters
            // and preview can be changed again.
            mCamera.lock();
        }
        if (null != handler) {
            second = 0;
            minute = 0;
            handler.removeCallbacks(timeRun);
        }
    }

    /**
     * 停止录制、释放
     */
    public void releaseCamera() {
        PaPhoneLog.i(TAG, "releaseCamera");
        // Stops any recording first, because the recorder holds the camera until it is released.
        stopRecording();

        if (null != mCamera) {
            mCamera.stopPreview();
            mCamera.release();
            mCamera = null;
        }
        ((SensorManager) mContext.getSystemService(Context.SENSOR_SERVICE)).unregisterListener(orientationListener);
        orientationListener = null;
    }

    /**
     * 设置视频码率
     */
    public void setVideoEncodingBitRate(int bR) {
        this.videoEncodingBitRate = bR;
    }

    /**
     * 配置并启动MediaRecorder
     *
     * @param errorFlag 为true时设置帧率为30
     **/

    private void recording(boolean errorFlag) throws IOException, RuntimeException {
        // Expects myRecordingFile to be set by startRecord. With no camera it throws an
        // IOException without creating a recorder.
        if (mCamera == null) {
            PaPhoneLog.i(TAG, "recording--摄像头对象为空，视频录制启动失败。");
            throw new IOException("camera is null");
        } else {

            PaPhoneLog.i("cx", "initRecord start--errorFlag=" + errorFlag);
            mMediaRecorder = new MediaRecorder();

            // The camera must be unlocked before setCamera so MediaRecorder can use it;
            // stopRecording and the retry path in startRecord lock it again.
            mCamera.unlock();
            mMediaRecorder.setCamera(mCamera);
            mMediaRecorder.setPreviewDisplay(mSurfaceHolder.getSurface());

            // Index 0 gets a 90-degree hint while orientation is between 0 and 5, otherwise 0; any
            // other index gets 270. E.g. X = -2.3 gives orientation 2.3, hence 90.
            if (index == 0) {
                if (orientation >= 0 && orientation <= 5) {
                    mMediaRecorder.setOrientationHint(90);
                } else {
                    mMediaRecorder.setOrientationHint(0);
                }
            } else {
                mMediaRecorder.setOrientationHint(270);
            }

            // MediaRecorder requires sources before the output format, and the format before
            // encoders, size, bit rate and output file; these calls keep that order.
            mMediaRecorder.setVideoSource(MediaRecorder.VideoSource.CAMERA);
            mMediaRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);

            mMediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
            mMediaRecorder.setVideoEncoder(MediaRecorder.VideoEncoder.H264);
            mMediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
            mMediaRecorder.setVideoSize(mVideoWidth, mVideoHeight);
            mMediaRecorder.setVideoEncodingBitRate(videoEncodingBitRate);
            mMediaRecorder.setOutputFile(myRecordingFile.getAbsolutePath());
            // Limits each clip to 30000 ms; when the limit is reached, the info listener calls
            // stopRecording, which finishes the file and reports its path.
            mMediaRecorder.setMaxDuration(30000);
            mMediaRecorder.setOnInfoListener(new MediaRecorder.OnInfoListener() {
                @Override
                public void onInfo(MediaRecorder mr, int what, int extra) {
                    if (what == MediaRecorder.MEDIA_RECORDER_INFO_MAX_DURATION_REACHED) {
                        stopRecording();
                    }
                }
            });

            // Only the first attempt fixes the frame rate; the retry leaves it to the device.
            if (errorFlag) {
                mMediaRecorder.setVideoFrameRate(30);
            }
            // Prepare configured MediaRecorder
            try {
                mMediaRecorder.prepare();
            } catch (IllegalStateException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
            // Prepare failures are only printed, so start then throws, and startRecord handles
            // that with its retry or failure report.
            mMediaRecorder.start();
            // handler is set by openTimer together with tv_time.
            if (null != tv_time) {
                handler.postDelayed(timeRun, 1000);
            }
        }
    }

    /**
     * Creates a new listener on each call and stores it in orientationListener, which
     * releaseCamera unregisters; only the absolute X axis value is kept.
     */
    private void getOrientation() {
        SensorManager orientationSensorManager =
                (SensorManager) mContext.getSystemService(Context.SENSOR_SERVICE);
        orientationSensorManager.registerListener(orientationListener = new SensorEventListener() {
            @Override
            public void onSensorChanged(SensorEvent event) {
                int sensorType = event.sensor.getType();
                if (Sensor.TYPE_ACCELEROMETER == sensorType) {
                    float X = event.values[SensorManager.DATA_X];
                    orientation = Math.abs(X);
                }
            }

            @Override
            public void onAccuracyChanged(Sensor sensor, int accuracy) {
            }
        }, orientationSensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER),
                SensorManager.SENSOR_DELAY_NORMAL);
    }

    /**
     * 释放mediaRecorder
     */
    public void releaseMediaRecorder() {
        // Unlike stopRecording, this does not clear beginRecord, relock the camera or stop the
        // timer.
        if (mMediaRecorder != null) {
            mMediaRecorder.stop();
            mMediaRecorder.reset();
            mMediaRecorder.release();
            mMediaRecorder = null;
        }
    }

    /**
     * Toggles between torch and off; nothing changes when the camera reports no flash modes or
     * lacks the target mode.
     */
    public void switchLight() {
        if (mCamera != null) {
            Camera.Parameters mParameters = mCamera.getParameters();
            if (mParameters != null) {
                List<String> flashModes = mParameters.getSupportedFlashModes();
                if (flashModes != null) {
                    String flashMode = mParameters.getFlashMode();
                    if (!Camera.Parameters.FLASH_MODE_TORCH.equals(flashMode)) {
                        // Turn on the flash
                        if (flashModes.contains(Camera.Parameters.FLASH_MODE_TORCH)) {
                            mParameters.setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
                            mCamera.setParameters(mParameters);
                        }
                    } else {
                        // Turn off the flash
                        if (!Camera.Parameters.FLASH_MODE_OFF.equals(flashMode)) {
                            if (flashModes.contains(Camera.Parameters.FLASH_MODE_OFF)) {
                                mParameters.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
                                mCamera.setParameters(mParameters);

                            } else {
                                Log.e(TAG, "FLASH_MODE_OFF not supported");
                            }
                        }
                    }
                }
            }
        }

    }

    /**
     * Sets torch mode only when it is supported and not already on.
     */
    public void turnLightOn() {
        if (mCamera != null) {
            Camera.Parameters mParameters = mCamera.getParameters();
            if (mParameters != null) {
                List<String> flashModes = mParameters.getSupportedFlashModes();
                if (flashModes != null) {
                    String flashMode = mParameters.getFlashMode();
                    if (!Camera.Parameters.FLASH_MODE_TORCH.equals(flashMode)) {
                        // Turn on the flash
                        if (flashModes.contains(Camera.Parameters.FLASH_MODE_TORCH)) {
                            mParameters.setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
                            mCamera.setParameters(mParameters);
                        }
                    }
                }
            }
        }
    }

    /**
     * Sets the flash off when it is not already off and off is supported; otherwise it logs an
     * error.
     */
    public void turnLightOff() {
        if (mCamera != null) {
            Camera.Parameters mParameters = mCamera.getParameters();
            if (mParameters != null) {
                List<String> flashModes = mParameters.getSupportedFlashModes();
                String flashMode = mParameters.getFlashMode();

                if (flashModes != null) {
                    if (!Camera.Parameters.FLASH_MODE_OFF.equals(flashMode)) {
                        // Turn off the flash
                        if (flashModes.contains(Camera.Parameters.FLASH_MODE_OFF)) {
                            mParameters.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
                            mCamera.setParameters(mParameters);
                        } else {
                            Log.e(TAG, "FLASH_MODE_OFF not supported");
                        }
                    }
                }
            }
        }
    }

    /**
     * Opens the last recording file in an app that handles video; errors from building or starting
     * the intent are logged, not thrown.
     */
    public void previewVideo() {
        try {
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_VIEW);
            Uri uri = Uri.fromFile(myRecordingFile);
            intent.setDataAndType(uri, "video/*");
            mContext.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
            PaPhoneLog.e(TAG, "打开预览失败");
        }
    }

}
