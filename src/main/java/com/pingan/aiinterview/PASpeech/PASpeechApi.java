/*
 * Wraps the PAIC speech recognizer in a process-wide singleton that is shared by two paths.
 * RecoreAndRecognize records PCM on a pooled thread and feeds each buffer straight into the
 * recognizer. startAudioDetect prepares the recognizer for audio that callers push through
 * writeAudioData, which passes data only while isStart is set. The asr, mRecorder and isStart
 * fields are shared across these calls without locking, except in getInstance. Every entry point
 * creates asr on demand when it is null. The stop and destroy methods cancel or release it.
 */
package com.pingan.aiinterview.PASpeech;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.mothreadpoollibrary.ThreadPoolManager;
import com.pingan.aiinterview.PASpeech.record.PcmRecorder;
import com.pingan.core.im.log.PALog;
import com.pingan.paic.speech.asr.PAICRecognizer;
import com.pingan.paic.speech.asr.PAICRecognizerListener;
import com.pingan.paic.speech.constant.PAICSpeechError;
import com.pingan.paic.speech.login.InitSDK;
import com.pingan.paic.speech.login.InitSDKListener;
import com.pingan.paimkit.common.userdata.PMDataManager;

/**
 * 语音sdk封装类
 */
public class PASpeechApi {
    private static final String TAG = PASpeechApi.class.getSimpleName();
    /**
     * Only startAudioDetect sets this flag, and it gates writeAudioData. Every stop path clears
     * it.
     */
    private boolean isStart;
    private static PASpeechApi instance;

    private PASpeechApi() {
    }

    private PAICRecognizer asr;
    private PcmRecorder mRecorder;
    /**
     * The instance is created and initialized once under the class lock. The application context
     * is kept so the singleton does not hold the caller's context.
     */
    public static PASpeechApi getInstance(Context context) {
        synchronized (PASpeechApi.class) {
            if (instance == null) {
                instance = new PASpeechApi();
                instance.init(context.getApplicationContext());
            }
        }
        return instance;
    }

    private void init(final Context context) {
        // The recognizer is created only when the SDK reports success. Until then asr stays null,
        // and the other entry points create it themselves.
        InitSDK.setOnCallInitSDKStateListener(new InitSDKListener() {
            @Override
            public void onInitSDKState(boolean isSuccess, PAICSpeechError error) {
                if (!isSuccess) {
                    PALog.i(TAG, "语音sdk初始化失败: " + error);
                    return;
                }
                if (asr == null) {
                    asr = PAICRecognizer.createRecognizer(context);
                }
                PALog.i(TAG, "语音sdk初始化成功");
            }
        });
        InitSDK.initialSDK(context);
        PALog.i(TAG, "初始化语音sdk");
    }

    /**
     * 录音并识别
     */
    public void RecoreAndRecognize(String question_id, String interview_id, String time,
                                   PAICRecognizerListener paRecognizerListener) {
        if (asr == null) {
            PALog.i(TAG, "RecoreAndRecognize,asr == null");
            asr = PAICRecognizer.createRecognizer(
                    PMDataManager.getInstance().getContext());
        }
        /*题目id,面试id,超时时间*/
        setParams(question_id, interview_id, time);
        asr.prepareWriteAudio(paRecognizerListener);
        PALog.i(TAG, "RecoreAndRecognize,questionid = " + question_id + ",interviewid = " +
                interview_id + "，timeout = " + time);
        // Recording runs on a pooled thread, so this call returns at once. isStart is not set
        // here, so writeAudioData stays closed on this path.
        ThreadPoolManager exe = ThreadPoolManager.Builder.cached().create();
        exe.execute(new Runnable() {
            @Override
            public void run() {
                startRecorder();
            }
        });
    }

    /**
     * 停止语音事件监听
     */
    public void stopRecord() {
        // asr is set to null, so the next start creates a fresh recognizer.
        if (asr != null) {
            asr.cancel();
            asr = null;
            isStart = false;
            PALog.i(TAG, "stopRecord,asr = null");
        }
        if (mRecorder != null) {
            // The recorder is also dropped, so the next RecoreAndRecognize builds a new one.
            mRecorder.stopRecord(true);
            mRecorder = null;
        }
    }

    private void startRecorder() {
        mRecorder = new PcmRecorder(8000, 16, 1);
        PALog.i(TAG, "startRecorder");
        try {
            mRecorder.startRecording(new PcmRecorder.PcmRecordListener() {
                @Override
                public void onRecordStarted(boolean success) {

                }

                @Override
                public void onError(PAICSpeechError error) {
                }

                @Override
                public void onRecordBuffer(byte[] buffer, int offset, int readedBytes) {
                    // asr is read once into a local, so stopRecord setting it to null between the
                    // check and the write cannot cause a null dereference.
                    PAICRecognizer recognizer = asr;
                    if (recognizer != null && recognizer.isListening()) {
                        recognizer.writeAudio(buffer, readedBytes);
                    }
                }

                @Override
                public void onRecordReleased() {
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void setParams(String question_id, String interview_id, String time) {
        if (asr != null) {
            String recordID = getParmString(question_id, interview_id, "asr&end");
            asr.setParams("RECORD_ID", recordID);//设置参数
            asr.setParams("PAIC_SILENCE_DURATION", time);//设置参数
        }
    }

    public String getParmString(String question_id, String interview_id, String type) {
        if (TextUtils.isEmpty(question_id)) {
            question_id = "0";
        }

        if (TextUtils.isEmpty(interview_id)) {
            interview_id = "0";
        }

        if (TextUtils.isEmpty(type)) {
            type = "0";
        }

        int iType = 0;
        if (type != null && !"".equals(type)) {
            String[] str = type.split("&");
            // Tokens add weights, and unknown tokens add nothing. For example, "asr&end" gives 1 +
            // 4 = 5, and a repeated token adds twice, so "asr&asr" gives 2.
            int ASR = 1;
            int SER = 2;
            int END = 4;

            for (String temp : str) {
                Log.w(TAG, "setParams---type:" + temp + ",sum:" + iType);
                if ("ASR".equalsIgnoreCase(temp)) {
                    iType += ASR;
                } else if ("SER".equalsIgnoreCase(temp)) {
                    iType += SER;
                } else if ("END"
                        .equalsIgnoreCase(temp)) {
                    iType += END;
                }
            }
        }

        Log.w(TAG, "setParams---type:" + interview_id + "-" + question_id + "-" + iType);
        // For example, interview "I7", an empty question and type "ser" give "I7-0-2".
        return interview_id + "-" + question_id + "-" + iType;
    }

    /**
     * 设置面试超时时间
     */
    public void  setSilenceOutTime(String time) {
        if (asr != null) {
            asr.setParams("PAIC_SILENCE_DURATION", time);
        }
    }

    /**
     * 向语音sdk输入byte[] 音频数据
     */
    public void writeAudioData(byte[] data, int length) {
        // Audio passes only after startAudioDetect and while the recognizer reports that it is
        // listening.
        if (asr != null && asr.isListening() && isStart) {
            asr.writeAudio(data, length);
        }
    }

    /**
     * 停止语音检测
     */
    public void stopAudioDetect() {
        // Unlike stopRecord, this keeps asr, so a later startAudioDetect reuses the same
        // recognizer.
        if (asr != null) {
            isStart = false;
            asr.cancel();
            PALog.i(TAG, "停止语音检测");
        }
    }

    /**
     * 语音检测
     */
    public void startAudioDetect(String question_id, String interview_id, String sec, String type,
                                 PAICRecognizerListener paRecognizerListener) {
        // Repeat calls while detecting are ignored until a stop clears isStart.
        if (!isStart) {
            if (asr == null) {
                asr = PAICRecognizer.createRecognizer(PMDataManager.getInstance().getContext());
            }
            isStart = true;
            PALog.i("startAudioDetect", "path:" + PALog.getLogPath());
            /*题目id,面试id,type*/
            String recordID = getParmString(question_id, interview_id, type);
            asr.setParams("RECORD_ID", recordID);//设置参数
            asr.setParams("PAIC_SILENCE_DURATION", sec);//设置参数
            asr.prepareWriteAudio(paRecognizerListener);
            PALog.i(TAG, "开启语音检测，PAIC_SILENCE_DURATION：" + sec + "秒，PAIC_SESSION_TYPE：" + type.toUpperCase());
        }
    }

    public void destroy() {
        // Detection is cancelled first, then the SDK recognizer is released. The next start
        // creates a new one.
        stopAudioDetect();
        if (asr != null) {
            asr.destroy();
            isStart = false;
            asr = null;
            PALog.i(TAG, "destroy");
        }
    }

}
