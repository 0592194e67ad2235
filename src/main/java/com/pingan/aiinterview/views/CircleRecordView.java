package com.pingan.aiinterview.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.hardware.Camera;
import android.media.MediaRecorder;
import android.util.AttributeSet;
import android.view.SurfaceView;
import android.widget.FrameLayout;

import com.mothreadpoollibrary.ThreadPoolManager;
import com.pingan.aiinterview.PASpeech.PASpeechApi;
import com.pingan.aiinterview.PASpeech.record.PcmRecorder;
import com.pingan.aiinterview.R;
import com.pingan.aiinterview.db.AIUploadRecord;
import com.pingan.aiinterview.http.AIUploadManager;
import com.pingan.aiinterview.utils.CommFileUtil;
import com.pingan.core.im.log.PALog;
import com.pingan.paic.speech.constant.PAICSpeechError;
import com.pingan.paimkit.common.userdata.PMDataManager;
import com.pingan.pavideo.main.PAVideoSdkApiManager;
import com.pingan.pavideo.main.im.PaPhoneMsgSocketCallback;
import com.pingan.pavideo.main.im.PaPhoneWebSocketHandler;
import com.pingan.pavideo.main.im.rsa.AuthenticationUtils;
import com.pingan.pavideo.main.videorecoder.RecorderManager;

import java.io.File;

/**
 * Round camera preview that records the candidate's answer with the video SDK's RecorderManager.
 * The camera opens once the video SDK is authenticated (as the signed-in user). While recording, the
 * microphone's sound also goes to the speech API's voice detection. A finished recording becomes a
 * pending aiUpload row (interview, question, file) and the upload of every pending answer starts.
 */
@SuppressWarnings("deprecation")
public class CircleRecordView extends FrameLayout {

    private static final String TAG = CircleRecordView.class.getSimpleName();

    private final SurfaceView mSurfaceView;
    private final Paint mBorderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path mClipPath = new Path();
    private RecorderManager mRecorderManager;
    /** The open front camera; null until the video SDK lets it open. */
    private Camera mCamera;
    /** The microphone's sound for the voice detection while recording. */
    private PcmRecorder mPcmRecorder;
    private int mRadius;
    private String mInterviewId;
    private String mQuestionId;
    /** The file being recorded; null while not recording. */
    private String mVideoPath;

    public CircleRecordView(Context context) {
        this(context, null);
    }

    public CircleRecordView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mSurfaceView = new SurfaceView(context);
        addView(mSurfaceView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        mBorderPaint.setStyle(Paint.Style.STROKE);
        mBorderPaint.setStrokeWidth(getResources().getDimension(R.dimen.record_border_width));
        mBorderPaint.setColor(getResources().getColor(R.color.login_blue));
        setWillNotDraw(false);
    }

    /** Radius in pixels of the round preview; 0 fits the circle into the view. */
    public void setRadius(int radius) {
        mRadius = radius;
        invalidate();
    }

    private float radius() {
        return mRadius > 0 ? mRadius : Math.min(getWidth(), getHeight()) / 2f;
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        mClipPath.reset();
        mClipPath.addCircle(getWidth() / 2f, getHeight() / 2f, radius(), Path.Direction.CW);
        canvas.save();
        canvas.clipPath(mClipPath);
        super.dispatchDraw(canvas);
        canvas.restore();
        canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, radius() - mBorderPaint.getStrokeWidth() / 2, mBorderPaint);
    }

    /** Opens the front camera into the preview, once the video SDK is authenticated. */
    public void onResume() {
        if (mRecorderManager == null) {
            mRecorderManager = new RecorderManager(getContext(), mSurfaceView);
        }
        PAVideoSdkApiManager.getInstance(getContext());
        if (PAVideoSdkApiManager.getAuthFlag()) {
            openCamera();
            return;
        }
        PaPhoneWebSocketHandler.getInstance().setWsCallback(new PaPhoneMsgSocketCallback() {
            @Override
            public void msgCallback(int code, Object param) {
                // 1003 "200": the signalling that the authentication hands out is connected.
                if (code == 1003 && "200".equals(param)) {
                    PaPhoneWebSocketHandler.getInstance().setWsCallback(null);
                    openCamera();
                }
            }
        });
        AuthenticationUtils.authentication(System.getProperty("pavideo.app.id", "YOUR_PAVIDEO_APP_ID"),
                PMDataManager.getInstance().getUsername());
    }

    private void openCamera() {
        if (mRecorderManager != null) {
            mCamera = mRecorderManager.initCamera(frontCameraIndex());
        }
    }

    /** Ends a recording in progress and lets go of the camera. */
    public void onPause() {
        PaPhoneWebSocketHandler.getInstance().setWsCallback(null);
        stopRecord();
        if (mRecorderManager != null) {
            mRecorderManager.releaseCamera();
        }
        mCamera = null;
    }

    public void onDestroy() {
        onPause();
        mRecorderManager = null;
    }

    private static int frontCameraIndex() {
        Camera.CameraInfo info = new Camera.CameraInfo();
        for (int i = 0; i < Camera.getNumberOfCameras(); i++) {
            Camera.getCameraInfo(i, info);
            if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
                return i;
            }
        }
        return 0;
    }

    /**
     * Records the answer to the question into &lt;app files&gt;/video/&lt;interview&gt;_&lt;question&gt;.mp4.
     * A recording already running goes on; without an open camera nothing is recorded.
     */
    public void startRecord(String interviewId, String questionId) {
        if (mRecorderManager == null || mCamera == null || mVideoPath != null) {
            return;
        }
        mInterviewId = interviewId;
        mQuestionId = questionId;
        File dir = new File(CommFileUtil.getExternalFileDir(getContext()), "video");
        mRecorderManager.setRecordPath(dir.getPath(), interviewId + "_" + questionId + ".mp4");
        mVideoPath = mRecorderManager.startRecord();
        PALog.i(TAG, "startRecord, path = " + mVideoPath);
        if (mVideoPath != null) {
            startAudio();
        }
    }

    /** Hands the microphone's 8 kHz 16-bit PCM to the speech API, which passes it on while a voice detection runs. */
    private void startAudio() {
        final PASpeechApi speech = PASpeechApi.getInstance(getContext());
        mPcmRecorder = new PcmRecorder(PcmRecorder.DEFAULT_SAMPLE_RATE, PcmRecorder.DEFAULT_SAMPLE_BIT,
                MediaRecorder.AudioSource.MIC);
        try {
            mPcmRecorder.startRecording(new PcmRecorder.PcmRecordListener() {
                @Override
                public void onRecordReleased() {
                }

                @Override
                public void onRecordStarted(boolean isNewInited) {
                }

                @Override
                public void onRecordBuffer(byte[] data, int offset, int readedBytes) {
                    speech.writeAudioData(data, readedBytes);
                }

                @Override
                public void onError(PAICSpeechError error) {
                    PALog.e(TAG, "startAudio, " + error);
                }
            });
        } catch (PAICSpeechError e) {
            PALog.e(TAG, "startAudio, " + e);
        }
    }

    /**
     * Ends the recording and queues the file for upload. A recording that could not be finished
     * (stopped right after its start) is not queued.
     */
    public void stopRecord() {
        if (mRecorderManager == null || mVideoPath == null) {
            return;
        }
        final AIUploadRecord record = new AIUploadRecord();
        record.interviewId = mInterviewId;
        record.questionId = mQuestionId;
        record.path = mVideoPath;
        // The upload manager counts its progress by key, so the row carries its key from the start.
        record.key = AIUploadManager.getInstance().getFileName(record);
        mVideoPath = null;
        mPcmRecorder.stopRecord(true);
        mPcmRecorder = null;
        try {
            mRecorderManager.stopRecording();
        } catch (RuntimeException e) {
            PALog.e(TAG, "stopRecord, no video recorded: " + e);
            return;
        }
        final Context context = getContext().getApplicationContext();
        ThreadPoolManager.Builder.cached().create().execute(new Runnable() {
            @Override
            public void run() {
                record.updateOrInsert(context);
                AIUploadManager.getInstance().uploadAllRecord();
            }
        });
    }
}
