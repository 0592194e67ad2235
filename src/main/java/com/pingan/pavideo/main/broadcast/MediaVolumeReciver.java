/*
 * Broadcast receiver that reads the voice-call stream volume as a fraction of its maximum on each
 * volume-change broadcast. When that fraction drops below GlobalVarHolder.volumeRange, it reports
 * status 3000 with the current level to the native engine. The output flag lets only one report
 * through until the fraction rises back to the threshold or above.
 */
package com.pingan.pavideo.main.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;

import com.pingan.pavideo.crash.utils.PaPhoneLog;
import com.pingan.pavideo.jni.LDEngineDemo;
import com.pingan.pavideo.main.GlobalVarHolder;

/**
 * 多媒体音量显示
 */
public class MediaVolumeReciver extends BroadcastReceiver {

    private static String TAG = "MediaVolueReciver";
    private double currentVolume;//当前通话音量
    //是否输出音量过低状态，输出一次后直到音量恢复才再次输出
    private boolean output = true;
    /**
     * Static, so the AudioManager is fetched on the first broadcast and then shared by every
     * instance.
     */
    private static AudioManager mAudioManager;
    public double range;

    @Override
    public void onReceive(Context context, Intent intent) {
        try {
            if (null == mAudioManager) {
                mAudioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
            }
            if ("android.media.VOLUME_CHANGED_ACTION".equals(intent.getAction())) {
                double current = mAudioManager.getStreamVolume(AudioManager.STREAM_VOICE_CALL);
                double max = mAudioManager.getStreamMaxVolume(AudioManager.STREAM_VOICE_CALL);
                // currentVolume starts at 0.0, so a first reading of 0 counts as unchanged and is
                // skipped.
                if (currentVolume != current) {//当前音量发现改变
                    currentVolume = current;
                    // Both values are doubles, so this is real division; for example, 2 of 10
                    // gives 0.2, which is reported if the threshold is 0.3.
                    double rate = (current / max);//取得百分比
                    PaPhoneLog.d(TAG, "rate==" + rate + ",current=" + current + ",max=" + max);
                    if (rate < GlobalVarHolder.volumeRange) {
                        if (output) {
                            currentVolume = current;
                            LDEngineDemo.outputAVCallStatus(3000, currentVolume);
                            PaPhoneLog.d(TAG, "STREAM_MUSIC_VOLUME==" + current);
                            output = false;
                        }
                    } else {
                        // Re-arms reporting once the volume is back at or above the threshold.
                        output = true;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            PaPhoneLog.e(TAG, "Exception :" + e);
        }
    }
}
