package com.pingan.aiinterview.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.hardware.Camera;
import android.util.AttributeSet;
import android.view.SurfaceView;
import android.widget.FrameLayout;

import com.mothreadpoollibrary.ThreadPoolManager;
import com.pingan.aiinterview.R;
import com.pingan.aiinterview.db.AIUploadRecord;
import com.pingan.aiinterview.http.AIUploadManager;
import com.pingan.aiinterview.utils.CommFileUtil;
import com.pingan.core.im.log.PALog;
import com.pingan.pavideo.main.videorecoder.RecorderManager;

import java.io.File;

/**
 * Round camera preview that records the candidate's answer with the video SDK's RecorderManager.
 * A finished recording becomes a pending aiUpload row (interview, question, file) and the upload of
 * every pending answer starts.
 */
@SuppressWarnings("deprecation")
public class CircleRecordView extends FrameLayout {

    private static final String TAG = CircleRecordView.class.getSimpleName();

    private final SurfaceView mSurfaceView;
    private final Paint mBorderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path mClipPath = new Path();
    private RecorderManager mRecorderManager;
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

    /** Opens the front camera into the preview. */
    public void onResume() {
        if (mRecorderManager == null) {
            mRecorderManager = new RecorderManager(getContext(), mSurfaceView);
        }
        mRecorderManager.initCamera(frontCameraIndex());
    }

    /** Ends a recording in progress and lets go of the camera. */
    public void onPause() {
        stopRecord();
        if (mRecorderManager != null) {
            mRecorderManager.releaseCamera();
        }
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
     * A recording already running goes on.
     */
    public void startRecord(String interviewId, String questionId) {
        if (mRecorderManager == null || mVideoPath != null) {
            return;
        }
        mInterviewId = interviewId;
        mQuestionId = questionId;
        File dir = new File(CommFileUtil.getExternalFileDir(getContext()), "video");
        mRecorderManager.setRecordPath(dir.getPath(), interviewId + "_" + questionId + ".mp4");
        mVideoPath = mRecorderManager.startRecord();
        PALog.i(TAG, "startRecord, path = " + mVideoPath);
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
