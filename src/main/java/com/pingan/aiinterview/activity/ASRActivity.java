/*
 * Runs a test screen for a speech recognizer in two modes. In click mode the recognizer listens by
 * itself. In stream mode a PCM recorder on a worker thread captures audio and feeds it in through
 * writeAudio. The recognizer field asr is created only inside the SDK-init callback registered in
 * onCreate, so both recognition buttons do nothing until that callback has run. Each mode passes
 * its own listener, and both listeners show results, toast events and forward volume to the
 * animation views. UiHandler restores the buttons after a session ends, and onDestroy stops the
 * recorder and releases the recognizer.
 */
package com.pingan.aiinterview.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.method.ScrollingMovementMethod;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.pingan.aiinterview.PASpeech.PASpeechApi;
import com.pingan.aiinterview.PASpeech.record.PcmRecorder;
import com.pingan.aiinterview.R;
import com.pingan.aiinterview.listeners.VolumeChangedListener;
import com.pingan.aiinterview.utils.PermissionUtils;
import com.pingan.aiinterview.views.AudioAnimationView;
import com.pingan.aiinterview.views.CircleProgress;
import com.pingan.core.im.log.PALog;
import com.pingan.paic.speech.asr.PAICRecognizer;
import com.pingan.paic.speech.asr.PAICRecognizerListener;
import com.pingan.paic.speech.constant.PAICSpeechError;
import com.pingan.paic.speech.login.InitSDK;
import com.pingan.paic.speech.login.InitSDKListener;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class ASRActivity extends AIBaseActivity implements View.OnClickListener {
    private Button mBtClickASR;
    private Button mBtAudioASR;
    private TextView mTvText;
    /**
     * Message code handled by UiHandler; it resets both button labels and re-enables both buttons.
     */
    private static final int RESET_UI = 101;
    private PcmRecorder mRecorder;
    /**
     * Guarded by the activity's monitor through synchronized startRecorder and stopRecorder and
     * the block in onClick. A stop that takes the lock before the worker thread reaches
     * startRecorder sets it, and startRecorder then returns without creating a recorder.
     */
    private boolean mRecorderStopped;
    private Toast mToast;
    private String mTextTemp;
    private static final String TAG=ASRActivity.class.getSimpleName()+"*";
    /**
     * Built during activity construction on the main thread, so handleMessage runs there whichever
     * thread posts RESET_UI.
     */
    private UiHandler mUiHandler = new UiHandler(this);
    private Handler mWriteAudioHandler;
    private CircleProgress progress;
    private EditText mEtQuestionId, mEtInterviewId, mEtTypeId, mEtTimeout;
    private FrameLayout animiContainer;
    private AudioAnimationView mAudioAnimationView;
    /**
     * Position of the next cell that addNew places in animiContainer.
     */
    private int currTop = 0;
    private int currLeft = 0;
    /**
     * Side length in pixels of each added cell, also used as the wrap unit with a 10 px gap.
     */
    private int size = 300;
    /**
     * Total duration given to the next added animation view; it grows by 100 after each cell.
     */
    private int curDuration = 200;

    private static class UiHandler extends Handler {
        /**
         * Weak reference, so messages still queued do not keep a finished activity reachable.
         */
        WeakReference<ASRActivity> mActivity;

        UiHandler(ASRActivity activity) {
            mActivity = new WeakReference<ASRActivity>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            ASRActivity iActivity = mActivity.get();
            switch (msg.what) {
                case RESET_UI:
                    iActivity.mBtClickASR.setText("点击识别");        //重置text
                    iActivity.mBtAudioASR.setText("语音流识别");
                    iActivity.setEnable(true, true);
                    break;
                default:
                    break;
            }


        }
    }

    private PAICRecognizer asr;

    @SuppressLint("ShowToast")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Pans the window to keep a focused input field visible instead of resizing the layout.
        getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        setContentView(R.layout.activity_asr);
        // Runtime permission checks only apply from API 23 on; earlier versions grant at install.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            PermissionUtils.checkPermissionGranted(this,
                    Manifest.permission.RECORD_AUDIO);//处理6.0以上的动态权限问题
            PermissionUtils.checkPermissionGranted(this, Manifest.permission.READ_EXTERNAL_STORAGE);
            PermissionUtils.checkPermissionGranted(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }
        // One toast is reused by showTip, so quick successive events replace its text rather than
        // queueing new toasts.
        mToast = Toast.makeText(this, "", Toast.LENGTH_SHORT);
        initLayout();
        PALog.i(TAG, "InitSDK.setOnCallInitSDKStateListener");
        InitSDK.setOnCallInitSDKStateListener(new InitSDKListener() {
            @Override
            public void onInitSDKState(boolean success, PAICSpeechError paicSpeechError) {
                Log.e(TAG,"------onInitSDKState----success:"+success+",error:"+paicSpeechError);
                PALog.i(TAG,"------onInitSDKState----success:"+success+",error:"+paicSpeechError);
                // The recognizer is created whatever the success flag says, so asr can be non-null
                // after a failed init.
                asr=PAICRecognizer.createRecognizer(ASRActivity.this);
            }
        });
        InitSDK.initialSDK(this);
    }

    private void initLayout() {
        mBtClickASR = (Button) findViewById(R.id.bt_asr_clickASR);
        mBtClickASR.setOnClickListener(this);
        mBtAudioASR = (Button) findViewById(R.id.bt_asr_audioASR);
        mBtAudioASR.setOnClickListener(this);
        mTvText = (TextView) findViewById(R.id.tv_asr_text);
        // Lets long results scroll inside the view; each new session scrolls back to 0,0.
        mTvText.setMovementMethod(ScrollingMovementMethod.getInstance());
        mEtQuestionId = (EditText) findViewById(R.id.et_asr_question_id);
        mEtInterviewId = (EditText) findViewById(R.id.et_asr_interview_id);
        mEtTypeId = (EditText) findViewById(R.id.et_asr_type);
        mEtTimeout = (EditText) findViewById(R.id.et_asr_timeout);
        mToast.setGravity(Gravity.CENTER, 0, 0);

        findViewById(R.id.bt_start_anmi).setOnClickListener(this);
        animiContainer = (FrameLayout) findViewById(R.id.animi_container);
        mAudioAnimationView = (AudioAnimationView) findViewById(R.id.audio_anim);
        // Frame 0 is the resting image; the container of added cells stays hidden until shown
        // elsewhere.
        mAudioAnimationView.playAnimationByFrame(0);
        animiContainer.setVisibility(View.GONE);

        progress= (CircleProgress) findViewById(R.id.circle_progress);
        progress.setMax(100);
        progress.setOutRoundWidth(2);
        progress.setInRoundWidth(9);
        progress= (CircleProgress) findViewById(R.id.circle_progress);
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(size, size);
         new Thread(new ProgressRunable()).start();



    }

    int mTotalProgress = 100;
    int mCurrentProgress=1;
    /**
     * Steps mCurrentProgress from 1 to 100, one step every 500 ms, so the ring fills in about 99 ×
     * 0.5 = 49.5 s. It runs on its own thread, started from initLayout.
     */
    class ProgressRunable implements Runnable{
        @Override
        public void run() {
            while (mCurrentProgress <mTotalProgress) {
                mCurrentProgress++;
                progress.setProgress(mCurrentProgress);
                try {
                    Thread.sleep(500);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    private List<VolumeChangedListener> listeners = new ArrayList<>();

    /**
     * Lays cells out left to right and wraps to a new row. With a 1080 px screen and size 300,
     * cells go at left 0, 310 and 620. The fourth would end at 930 + 300 = 1230 > 1080, so it
     * moves to top 310, left 0. Durations run 200, 300, 400 and onward.
     */
    private void addNew() {
        // The layout's root also holds the answer ring that the web page shows around it.
        View cell = getLayoutInflater().inflate(R.layout.audio_anim_layout, animiContainer, false);
        final AudioAnimationView audioAnimationView = (AudioAnimationView) cell.findViewById(R.id.audio_anim);
        FrameLayout viewcontainer = animiContainer;
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(size, size);
        DisplayMetrics dm = new DisplayMetrics();
        WindowManager mWindowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        mWindowManager.getDefaultDisplay().getMetrics(dm);
        int width = dm.widthPixels;
        // The wrap test runs before placement, so a cell never starts past the right edge. currTop
        // only grows, and rows are never reused.
        if (currLeft + size > width) {
            currTop = currTop + size + 10;
            currLeft = 0;
        }
        layoutParams.setMargins(currLeft, currTop, 0, 0);
        PALog.i(TAG, "addNew:currTop：" + currTop + "currLeft：" + currLeft);
        viewcontainer.addView(cell, layoutParams);
        audioAnimationView.setTotalDuration(curDuration);
        audioAnimationView.playAnimationNew(0);
        // Once registered here, the view receives every volume value that either recognizer
        // listener gets.
        listeners.add(audioAnimationView);
        currLeft = currLeft + size + 10;
        curDuration+=100;
    }

    /**
     * 按钮状态控制
     */
    public void setEnable(boolean clickASR, boolean audioASR) {
        mBtClickASR.setEnabled(clickASR);
        mBtAudioASR.setEnabled(audioASR);
    }

    /**
     * Click-mode listener; the main animation view is driven frame by frame from the volume.
     */
    private PAICRecognizerListener paRecognizerListener = new PAICRecognizerListener() {
        @Override
        public void onBeginOfSpeech() {
            Log.d(TAG, "onBegin");
            showTip("onBegin");
        }

        @Override
        public void onError(int errorCode, String msg) {
            Log.d(TAG, "onError,errorCode:" + errorCode + "---msg:" + msg);
            showTip(errorCode + "," + msg);
        }

        @Override
        public void onEndOfSpeech() {
            Log.d(TAG, "onEndOfSpeech");
            showTip("onEndOfSpeech");
        }

        @Override
        public void onResult(String result, boolean isLast) {
            mTvText.setText(result);
            Log.e(TAG, "onResult---result:" + result + "---isLast:" + isLast);
        }

        @Override
        public void onVolumeChanged(int volume) {
            Log.w(TAG, "onVolumeChanged-----" + volume);
            if (mAudioAnimationView != null) {
                mAudioAnimationView.playAnimationByFrame(volume);
            }
            // Forwards volume to every cell added by addNew, in the order they were added.
            if (listeners != null && listeners.size() != 0) {
                for (int i = 0; i < listeners.size(); i++) {
                    listeners.get(i).onVolumeChanged(volume);
                }
            }

        }

        @Override
        public void onOutputFileCompleted(String filePathAndName) {

        }

        @Override
        public void onReceiveSilenceMsg() {
            showTip("onReceiveSilenceMsg");
            Log.e(TAG, "onReceiveSilenceMsg-------------");
        }
    };

    /**
     * Stream-mode listener; it differs from the click-mode one only in calling
     * playAnimationByVolume.
     */
    private PAICRecognizerListener paRecognizerListener2 = new PAICRecognizerListener() {
        @Override
        public void onBeginOfSpeech() {
            Log.d(TAG, "onBegin");
            showTip("onBegin");
        }

        @Override
        public void onError(int errorCode, String msg) {
            Log.d(TAG, "onError,errorCode:" + errorCode + "---msg:" + msg);
            showTip(errorCode + "," + msg);
        }

        @Override
        public void onEndOfSpeech() {
            Log.d(TAG, "onEndOfSpeech");
            showTip("onEndOfSpeech");
        }

        @Override
        public void onResult(String result, boolean isLast) {
            mTvText.setText(result);
            Log.e(TAG, "onResult---result:" + result + "---isLast:" + isLast);
        }

        @Override
        public void onVolumeChanged(int volume) {
            Log.w(TAG, "onVolumeChanged-----" + volume);
            if (mAudioAnimationView != null) {
                mAudioAnimationView.playAnimationByVolume(volume);
            }
            if (listeners != null && listeners.size() != 0) {
                for (int i = 0; i < listeners.size(); i++) {
                    listeners.get(i).onVolumeChanged(volume);
                }
            }

        }

        @Override
        public void onOutputFileCompleted(String filePathAndName) {

        }

        @Override
        public void onReceiveSilenceMsg() {
            showTip("onReceiveSilenceMsg");
            Log.e(TAG, "onReceiveSilenceMsg-------------");
        }
    };

    @Override
    public void onClick(View v) {

        // Each recognition button toggles. It starts a session when asr is not listening and stops
        // it otherwise, and it disables the other button so only one mode runs at a time. Both do
        // nothing while asr is still null.
        switch (v.getId()) {
            case R.id.bt_asr_clickASR:
                if (asr != null) {
                    if (!asr.isListening()) {
                        setEnable(true, false);
                        mTvText.setText("");
                        mTvText.scrollTo(0, 0);
                        mTextTemp = "";
                        // Parameters are read from the input fields and set before every start, so
                        // edits take effect on the next session.
                        setParamHelper();
                        int err=asr.startListening(paRecognizerListener);
                        // 40010 is the only return value reported to the user here; any other code
                        // is ignored.
                        if (err==40010){
                            showTip("操作过频繁");
                        }
                        mBtClickASR.setText("停止识别");
                    } else {
                        asr.stopListening();
                        mAudioAnimationView.stopAllAnim();
                        mUiHandler.obtainMessage(RESET_UI).sendToTarget();
                    }
                }
                break;
            case R.id.bt_asr_audioASR:
                if (asr != null) {
                    if (!asr.isListening()) {
                        setEnable(false, true);
                        mTvText.setText("");
                        mTvText.scrollTo(0, 0);
                        mTextTemp = "";
                        setParamHelper(); //准备写入音频
                        // The recognizer is prepared before the recorder starts, and the returned
                        // code is only logged.
                        int err=asr.prepareWriteAudio(paRecognizerListener2);
                        Log.d(TAG,"prepare---err="+err);
                        // Clears a stop left over from the previous session under the same lock
                        // the recorder methods use, so startRecorder on the new thread proceeds.
                        synchronized (this) {
                            mRecorderStopped = false;
                        }
                        // Recording starts off the main thread; buffers then reach asr through
                        // onRecordBuffer.
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                startRecorder();
                            }
                        }).start();
                        mBtAudioASR.setText("停止识别");
                    } else {
                        // Stream stop order: the recorder is stopped first, then the animations,
                        // then the recognizer's write session, and last the UI is reset through
                        // the handler.
                        stopRecorder();
                        mAudioAnimationView.stopAllAnim();
                        asr.stopWriteAudio();
                        mUiHandler.obtainMessage(RESET_UI).sendToTarget();
                    }
                }
                break;
            case R.id.bt_start_anmi:
                addNew();
                break;

            default:
                break;

        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Marks the recorder stopped before releasing asr, so a startRecorder still waiting on the
        // lock returns early.
        stopRecorder();
        mRecorder = null;
        if (asr != null) {
            asr.destroy();
        }
        if (mUiHandler != null) {
            mUiHandler.removeCallbacksAndMessages(null);
        }
        if (mWriteAudioHandler != null) {
            mWriteAudioHandler.removeCallbacksAndMessages(null);
        }
    }

    /**
     * 录音器控制
     */
    private synchronized void startRecorder() {
        if (mRecorderStopped) {
            return;
        }
        mRecorder = new PcmRecorder(8000, 16, 1);
        try {
            mRecorder.startRecording(new PcmRecorder.PcmRecordListener() {
                @Override
                public void onRecordStarted(boolean success) {
                }

                @Override
                public void onRecordBuffer(byte[] data, int offset, int readedBytes) {
                    if (data!=null){
                        PALog.i("onRecordBuffer","data size:"+data.length);
                        // Only the first readedBytes of data are handed to the recognizer; a null
                        // buffer is logged and skipped.
                        asr.writeAudio(data, readedBytes);
                    }else{
                        PALog.i("onRecordBuffer","data == null");
                    }
                }

                @Override
                public void onRecordReleased() {
                }

                @Override
                public void onError(PAICSpeechError error) {
                    // On a recorder failure the stream session is ended and the buttons are reset,
                    // just as a manual stop would do.
                    showTip("录音启动失败");
                    asr.stopWriteAudio();
                    mUiHandler.obtainMessage(RESET_UI).sendToTarget();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Setting the flag first means a pending startRecorder that gets the lock afterwards returns
     * without recording.
     */
    private synchronized void stopRecorder() {
        mRecorderStopped = true;
        if (mRecorder != null) {
            mRecorder.stopRecord(true);
        }
    }

    /**
     * Posts to the UI thread, so callers on any thread can show a toast.
     */
    private void showTip(final String str) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mToast.setText(str);
                mToast.show();
            }
        });
    }

    private void setParams(String questionid, String interviewid, String typeid, String timeout) {
        // RECORD_ID is built from the three ids by getParmString. The timeout is passed as the raw
        // text typed, and the output file is the log path with ".wav" appended.
        asr.setParams("RECORD_ID", PASpeechApi.getInstance(this).getParmString(questionid, interviewid, typeid));
        asr.setParams("PAIC_SILENCE_DURATION", timeout);
        asr.setParams("output=", PALog.getLogPath() + ".wav");
    }

    /**
     * Values are trimmed, and empty fields are passed through unchanged.
     */
    private void setParamHelper() {
        String questionId, interviewId, typeId, slienceTimeout;
        questionId = mEtQuestionId.getText().toString().trim();
        interviewId = mEtInterviewId.getText().toString().trim();
        typeId = mEtTypeId.getText().toString().trim();
        slienceTimeout = mEtTimeout.getText().toString().trim();
        setParams(questionId, interviewId, typeId, slienceTimeout);
    }

}
