/*
 * Animates a volume indicator by building AnimationDrawable backgrounds from drawables looked up
 * by name, as "state_" plus a group number plus a frame index. Volume updates come in through
 * onVolumeChanged or the public play methods. These post a delayed handler message only when none
 * of that kind is pending, so later values inside the delay window are dropped. handleMessage then
 * runs either startAnim, a looping group animation, or playAnimationByFrame, a one-shot sweep.
 * frameAnims and foreVolume are shared: each new animation replaces the running one, and
 * foreVolume is where the next sweep starts.
 */
package com.pingan.aiinterview.views;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;

import com.pingan.aiinterview.listeners.VolumeChangedListener;
import com.pingan.aiinterview.utils.UHandlerUtils;
import com.pingan.core.im.log.PALog;

public class AudioAnimationView extends View implements UHandlerUtils.MessageListener, VolumeChangedListener {

    private static final String TAG = AudioAnimationView.class.getSimpleName();
    private final int DURATION = 150;//每帧动画展示的时长（ms）
    /**
     * Total length in ms of a one-shot sweep in playAnimationByFrame; setTotalDuration changes it.
     */
    private int TOTAL_DURATION = 500;
    /**
     * -1 matches no group index, so the first startAnim call always plays.
     */
    private int currentRunning = -1;
    private AnimationDrawable frameAnims;

    private Handler mHandler = new UHandlerUtils.StaticHandler(this);
    private final int HANDLER_MSG_REFRESH = 100011;
    private final int HANDLER_MSG_REFRESH_NEW = 100012;
    /**
     * Throttle delay for both message kinds, also reset by setTotalDuration.
     */
    private int DELAY_TIME = 500;
    private final int START_INDEX = 0;
    /**
     * Each group has frames 0 to 19, the same range that source % 20 yields in
     * getDrawableIDByVolume.
     */
    private final int END_INDEX = 19;
    private int foreVolume = 0;

    public AudioAnimationView(@NonNull Context context) {
        this(context, null);
    }

    public AudioAnimationView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AudioAnimationView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The larger of the two packed measure specs is passed for both sides, so the view
        // measures square.
        int radius = Math.max(widthMeasureSpec, heightMeasureSpec);
        super.onMeasure(radius, radius);
    }

    public void playAnimationByVolume(int volume) {
        int index = 0;
        // Example: volume 60 falls in the third branch, giving index 2, which startAnim turns into
        // prefix "state_3_".
        if(volume <= 50) {
            index = 0;
        } else if(volume > 50 && volume <= 55) {
            index = 1;
        } else if(volume > 55 && volume <= 70) {
            index = 2;
        } else if(volume > 70) {
            index = 3;
        }
        final int temp = index;
        // While a refresh is pending, the new index is discarded rather than replacing the queued
        // one.
        if (!mHandler.hasMessages(HANDLER_MSG_REFRESH)) {
            mHandler.sendMessageDelayed(mHandler.obtainMessage(HANDLER_MSG_REFRESH, temp), DELAY_TIME);
        }
    }

    public void playAnimationNew(int volume) {
        if (!mHandler.hasMessages(HANDLER_MSG_REFRESH_NEW)) {
            mHandler.sendMessageDelayed(mHandler.obtainMessage(HANDLER_MSG_REFRESH_NEW, volume), DELAY_TIME);
        }
    }

    private void startAnim(int index) {
        // Repeating the same index leaves the running loop untouched instead of restarting it.
        if (currentRunning != index) {
            playAnimation(START_INDEX, END_INDEX, "state_" + (index + 1) + "_");
            currentRunning = index;
        }
    }

    private void playAnimation(int startIndex, int endIndex, String prefix) {

        PALog.i(TAG, "playAnimation:" + prefix);

        if (frameAnims != null && frameAnims.isRunning()) {
            frameAnims.stop();
            frameAnims = null;
        }
        frameAnims = new AnimationDrawable();

        // Frames are added forward and then backward, so the looping animation swings back and
        // forth: 40 frames of 150 ms each, 6 s per cycle.
        for (int i = startIndex; i <= endIndex; i++) {
            int id = getResources().getIdentifier(prefix + i, "drawable", getContext().getPackageName());
            Drawable drawable = getResources().getDrawable(id);
            frameAnims.addFrame(drawable, DURATION);
        }
        for (int i = endIndex; i >= startIndex; i--) {
            int id = getResources().getIdentifier(prefix + i, "drawable", getContext().getPackageName());
            Drawable drawable = getResources().getDrawable(id);
            frameAnims.addFrame(drawable, DURATION);
        }
        frameAnims.setOneShot(false);
        setBackground(frameAnims);
        frameAnims.start();
    }

    public void playAnimationByFrame(int  endVolume) {
        int startVolume = foreVolume;
        if(frameAnims != null && frameAnims.isRunning()) {
            frameAnims.stop();
            frameAnims = null;
        }
        frameAnims = new AnimationDrawable();
        int duration = 0;
        if(startVolume == endVolume) {
            duration = TOTAL_DURATION;
        } else {
            // Example: from 0 to 7 with a total of 500, each step gets 500 / 7 = 71 ms.
            duration = TOTAL_DURATION / (Math.abs(startVolume - endVolume));
        }
        // The last frame takes the rounding remainder: 500 - 7*71 + 71 = 74 ms, so the sweep
        // totals 500 ms.
        int lastFrameDuration = (TOTAL_DURATION - Math.abs(startVolume - endVolume) * duration) + duration;
        // Steps one unit toward endVolume in either direction and stops before it; the end frame
        // is added below with its own duration.
        for (int i = startVolume; i != endVolume;) {
            frameAnims.addFrame(getDrawableIDByVolume(i), duration);
            if(startVolume - endVolume > 0) {
                --i;
            } else {
                ++i;
            }
        }
        frameAnims.addFrame(getDrawableIDByVolume(endVolume), lastFrameDuration);
        frameAnims.setOneShot(true);
        setBackground(frameAnims);
        frameAnims.start();
        // Recorded only after the sweep starts, so the next call starts where this one ends.
        foreVolume = endVolume;
    }

    private Drawable getDrawableIDByVolume(int source) {
        String prefix = "state_";
        String midfix = "1_";
        String endfix;
        // Example: 45 gives "state_3_5", and 85 gives "state_4_19".
        if (source < 20) {
            midfix = "1_";
        } else if (source >= 20 && source <= 39) {
            midfix = "2_";
        } else if (source >= 40 && source <= 59) {
            midfix = "3_";
        } else if (source >= 60 && source <= 79) {
            midfix = "4_";
        } else {
            midfix = "4_";
        }
        endfix = String.valueOf(source % 20);
        // 80及以上统一使用第4组的最后一帧
        if (source >= 80) {
            endfix = "19";
        }
        int id = getResources().getIdentifier(prefix + midfix + endfix, "drawable", getContext().getPackageName());
        Drawable drawable = getResources().getDrawable(id);
        return drawable;
    }

    /**
     * Only a running animation is cleared; a finished one-shot stays as the background.
     */
    public void stopAllAnim() {
        if(frameAnims != null && frameAnims.isRunning()) {
            frameAnims.stop();
            frameAnims = null;
        }
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case HANDLER_MSG_REFRESH:
                // obj is the Integer boxed when the message was obtained.
                startAnim((int) msg.obj);
                break;
            case HANDLER_MSG_REFRESH_NEW:
                playAnimationByFrame((int) msg.obj);
                break;
        }
    }

    public void setTotalDuration(int totalDuration) {
        TOTAL_DURATION = totalDuration;
        // The throttle window equals the sweep length, so queued sweeps arrive no faster than one
        // per sweep.
        DELAY_TIME = totalDuration;
    }

    @Override
    public void onVolumeChanged(int volume) {
        // Volume events take the frame-sweep path, not the group loop.
        playAnimationNew(volume);
    }
}
