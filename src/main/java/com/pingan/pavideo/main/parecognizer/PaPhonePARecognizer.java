/*
 * Adapts the pingan speech SDK recognizer to IPARecognizer. initPARecognizer registers a LoginSDK
 * listener and then starts SDK initialisation. The recognizer is created only inside that
 * listener, so every other method does nothing until the callback has run. writeAudio regroups
 * incoming frames into 1280-byte chunks for the recognizer, and stopWriteAudio restarts that
 * grouping.
 */
package com.pingan.pavideo.main.parecognizer;

import android.content.Context;

import com.pingan.pavideo.crash.utils.PaPhoneLog;
import com.pingan.pavideo.main.proxy.PARecognizer.IPARecognizer;

import pingan.speech.asr.PARecognizer;
import pingan.speech.asr.PARecognizerListener;
import pingan.speech.constant.PASpeechSDKError;
import pingan.speech.login.InitSDKListener;
import pingan.speech.login.LoginSDK;
import pingan.speech.util.PALogUtil;

public class PaPhonePARecognizer implements IPARecognizer {

    private final String TAG = "PaPhonePARecognizer";
    private PARecognizer mPARecognizer;
    private PARecognizerListener mPARecognizerListener;
    /**
     * Set by initPARecognizer. Together with a non-null recognizer, it gates each audio and
     * destroy call.
     */
    private boolean isStart;

    /**
     * Starts at 4 so that 4 % 4 gives slot 0 for the first frame. stopWriteAudio restores the same
     * value.
     */
    private int indexFlag = 4;
    private byte[] buffer = new byte[1280];
    private static final int BUFFER_SIZE = 1280;
    private static final int INDEX_TIME = 4;

    @Override
    public int initPARecognizer(final Context context, PARecognizerListener mListener) {
        PaPhoneLog.d(TAG, "initPARecognizer");
        LoginSDK.setOnCallInitSDKStateListener(new InitSDKListener() {
            @Override
            public void onInitSDKState(boolean arg0, PASpeechSDKError arg1) {
                // A failed SDK init is only logged, and the recognizer is still created
                // afterwards.
                if (!arg0) {
                    PaPhoneLog.d(TAG, "initPARecognizer--arg0=" + arg0 + ",arg1=" + arg1.getErrorCode());
                }
                mPARecognizer = PARecognizer.createRecognizer(context);
                mPARecognizer.setParams("eos=", "0");
            }
        });
        PALogUtil.setPrintLog(false);
        LoginSDK.initialSDK(context);
        this.mPARecognizerListener = mListener;
        isStart = true;
        // Returns 0 right away, before the SDK init result has arrived.
        return 0;
    }

    @Override
    public void prepareWriteAudio() {
        PaPhoneLog.d(TAG, "prepareWriteAudio");
        if (isStart == true && mPARecognizer != null) {
            mPARecognizer.prepareWriteAudio(mPARecognizerListener);
        }
    }

    // Collects four 320-byte frames into the 1280-byte buffer before passing it on
    @Override
    public void writeAudio(byte[] buf, int index, int len) {
        if (isStart == true && mPARecognizer != null) {
            // Gives slot 0 to 3. For example, indexFlag 7 gives 7 % 4 = 3, the last slot, which
            // triggers a flush.
            int index_time = indexFlag % INDEX_TIME;
            // The offset is slot × 320; for example, the fourth frame goes to 960. len bytes are
            // copied from buf starting at index.
            System.arraycopy(buf, index, buffer, index_time * (BUFFER_SIZE / INDEX_TIME), len);
            // The whole buffer is sent only after the slot-3 frame. The same array is reused, so
            // the next round overwrites slots 0 to 3.
            if (index_time == INDEX_TIME - 1) {
                mPARecognizer.writeAudio(buffer, 0, buffer.length);
            }
            indexFlag++;
        }
    }

    @Override
    public void stopWriteAudio() {
        PaPhoneLog.d(TAG, "stopWriteAudio");
        if (isStart == true && mPARecognizer != null) {
            mPARecognizer.stopWriteAudio();
        }
        // Frames collected since the last full chunk are not sent, and the next stream starts
        // again at slot 0.
        indexFlag = 4;
    }

    @Override
    public void destroy() {
        PaPhoneLog.d(TAG, "destroy");
        if (isStart == true && mPARecognizer != null) {
            mPARecognizer.destroy();
        }
    }

}
