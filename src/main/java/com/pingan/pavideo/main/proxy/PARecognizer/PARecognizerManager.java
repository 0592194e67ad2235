/*
 * Singleton front that forwards IPARecognizer calls to an implementation injected through
 * setPARecognizer. Each forwarding method does nothing when none has been injected. Initialisation
 * also requires the SDK to be alive and the pingan.speech.asr.PARecognizer class to be loadable.
 */
package com.pingan.pavideo.main.proxy.PARecognizer;

import android.content.Context;

import com.pingan.pavideo.main.PAVideoSdkApiManager;
import com.pingan.pavideo.main.utils.CheckUtils;

import pingan.speech.asr.PARecognizerListener;

public class PARecognizerManager implements IPARecognizer {

    /**
     * Created lazily on the first getInstance call and shared from then on.
     */
    private static PARecognizerManager instance;
    IPARecognizer mPARecognizer;

    public static PARecognizerManager getInstance() {
        if (instance == null) {
            instance = new PARecognizerManager();
        }
        return instance;
    }

    /**
     * 方法 {@link #initPARecognizer(Context, PARecognizerListener)}
     * <p/>注入使用的IPARecognizer对象，详情请参见父类IPARecognizer
     *
     * @param mPARecognizer
     */
    public void setPARecognizer(IPARecognizer mPARecognizer) {
        this.mPARecognizer = mPARecognizer;
    }

    /**
     * {@link #setPARecognizer(IPARecognizer)}
     * <p/>获取注入的IPARecognizer对象
     *
     * @return IPARecognizer
     */
    public IPARecognizer getPARecognizer() {
        return mPARecognizer;
    }

    @Override
    public int initPARecognizer(Context context, PARecognizerListener paRecognizerListener) {
        // -1 means the SDK is not alive or no implementation is injected. -2 means the speech
        // library class is absent. Any other value is the delegate's own result.
        int ret = -1;
        if (!PAVideoSdkApiManager.isSDKAlive()) {
            return ret;
        }
        boolean isLibExist = CheckUtils.isPresent("pingan.speech.asr.PARecognizer");
        if (!isLibExist) {
            ret = -2;
        } else if (mPARecognizer != null) {
            ret = mPARecognizer.initPARecognizer(context, paRecognizerListener);
        }
        return ret;
    }

    @Override
    public void prepareWriteAudio() {
        if (mPARecognizer != null) {
            mPARecognizer.prepareWriteAudio();
        }
    }

    @Override
    public void writeAudio(byte[] buf, int index, int len) {
        if (mPARecognizer != null) {
            mPARecognizer.writeAudio(buf, index, len);
        }
    }

    @Override
    public void stopWriteAudio() {
        if (mPARecognizer != null) {
            mPARecognizer.stopWriteAudio();
        }
    }

    @Override
    public void destroy() {
        if (mPARecognizer != null) {
            mPARecognizer.destroy();
        }
    }
}
