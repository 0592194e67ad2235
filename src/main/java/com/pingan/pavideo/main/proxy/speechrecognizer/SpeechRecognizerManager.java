/*
 * Singleton front that forwards ISpeechRecognizer calls to an implementation injected through
 * setSpeechRecognizer, and also keeps the requested sample rate. Init and start also require the
 * SDK to be alive. Stop and setSampleBitrate additionally require the auth flag from
 * PAVideoSdkApiManager. addSpeechRecognizerBuffer checks only that a delegate exists. Methods that
 * return an int give -1 whenever a check blocks the call.
 */
package com.pingan.pavideo.main.proxy.speechrecognizer;

import com.pingan.paai.recorder.ResultListener;
import com.pingan.pavideo.crash.utils.PaPhoneLog;
import com.pingan.pavideo.main.GlobalVarHolder;
import com.pingan.pavideo.main.PAVideoSdkApiManager;
import com.pingan.pavideo.main.utils.CheckUtils;

public class SpeechRecognizerManager implements ISpeechRecognizer {
    private static final String TAG = "SpeechRecognizerManager";
    ISpeechRecognizer speechRecognizer;
    private static SpeechRecognizerManager instance;

    public static final int SAMPLE_RATE_16K = 16000;//16000Hz
    public static final int SAMPLE_RATE_8K = 8000;//8000Hz
    /**
     * Defaults to 16000. setSampleBitrate stores a new value even when it cannot forward it, so
     * getBitrate reports the last requested rate.
     */
    private int bitrate = SAMPLE_RATE_16K;

    public static SpeechRecognizerManager getInstance() {
        if (instance == null) {
            instance = new SpeechRecognizerManager();
        }
        return instance;
    }

    /**
     * 方法 {@link #initSpeechRecognizer(String, String, String, boolean)}
     * <p/>注入使用的ISpeechRecognizer对象，详情请参见父类ISpeechRecognizer
     *
     * @param speechRecognizer
     */
    public void setSpeechRecognizer(ISpeechRecognizer speechRecognizer) {
        this.speechRecognizer = speechRecognizer;
    }

    /**
     * {@link #setSpeechRecognizer(ISpeechRecognizer)}
     * <p/>获取注入的ISpeechRecognizer对象
     *
     * @return ISpeechRecognizer
     */
    public ISpeechRecognizer getSpeechRecognizer() {
        return speechRecognizer;
    }

    @Override
    public int initSpeechRecognizer(String speechAppid, String speechAppScene, String speechAppIdKey, boolean isProd) {
        // -1 means the SDK is not alive or no delegate is set. -2 means the recorder library class
        // is missing. Any other value comes from the delegate.
        int errcode = -1;
        if (!PAVideoSdkApiManager.isSDKAlive()) {
            return errcode;
        }
        PaPhoneLog.d(TAG, "initSpeechRecognizer--1");
        boolean isLibExist = CheckUtils.isPresent("com.pingan.paai.recorder.SpeechRecognizer");
        if (!isLibExist) {
            errcode = -2;
        } else {
            PaPhoneLog.d(TAG, "initSpeechRecognizer--speechRecognizer=" + speechRecognizer);
            if (speechRecognizer != null) {
                errcode = speechRecognizer.initSpeechRecognizer(speechAppid, speechAppScene, speechAppIdKey, isProd);
            }
        }
        return errcode;
    }

    @Override
    public int startSpeechRecognizer(String speechUserId, int third_id, ResultListener resultListener) {
        PaPhoneLog.d(TAG, "startSpeechRecognizer--startSpeechRecognizer=" + speechRecognizer);
        if (PAVideoSdkApiManager.isSDKAlive() && speechRecognizer != null) {
            return speechRecognizer.startSpeechRecognizer(speechUserId, third_id, resultListener);
        }
        return -1;
    }

    @Override
    public void addSpeechRecognizerBuffer(byte[] bytes) {
        // No SDK-alive check here, so buffers reach any injected delegate.
        if (speechRecognizer != null) {
            speechRecognizer.addSpeechRecognizerBuffer(bytes);
        }
    }

    @Override
    public int stopSpeechRecognizer() {
        int errcode = -1;
        if (PAVideoSdkApiManager.isSDKAlive() && speechRecognizer != null) {
            // When the auth flag is false, -1 is returned and the delegate is not stopped.
            if (PAVideoSdkApiManager.getInstance(GlobalVarHolder.mContext).getAuthFlag()) {
                errcode = speechRecognizer.stopSpeechRecognizer();
            }
        }
        return errcode;
    }

    @Override
    public void setSampleBitrate(int rate) {
        // Stored before the checks, so the value is kept even if the SDK is down or
        // unauthenticated.
        this.bitrate = rate;

        if (PAVideoSdkApiManager.isSDKAlive() && speechRecognizer != null) {
            if (PAVideoSdkApiManager.getInstance(GlobalVarHolder.mContext).getAuthFlag()) {
                speechRecognizer.setSampleBitrate(rate);
            }
        }
    }

    /**
     * Returns the stored rate, not one read back from the delegate.
     */
    public int getBitrate() {
        return this.bitrate;
    }
}
