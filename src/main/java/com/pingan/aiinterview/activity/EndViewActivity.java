/*
 * Plays a bundled raw video with the action bar hidden, and when playback completes it opens the
 * web interview page and closes itself. prepare sets the video source, and startPlayVideo starts
 * playback after a 500 ms delay on mHandler, seeking to pausePosition first. onPause stores the
 * playback position and shows the play icon, and tapping the icon resumes from that position. The
 * start button stops playback and leaves through normal back handling.
 */
package com.pingan.aiinterview.activity;

import android.app.ActionBar;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.VideoView;

import com.pingan.aiinterview.R;
import com.pingan.aiinterview.webview.WebViewActivity;
import com.pingan.core.im.log.PALog;

public class EndViewActivity extends AIBackActivity implements View.OnClickListener {
    private static final String TAG = EndViewActivity.class.getSimpleName();

    private TextView mTitle_tv;
    private Button mStart_btn;
    private VideoView mVideoView;
    private ImageView mPlay_iv;
    private ImageView mPre_iv;

    /**
     * 暂停位置
     */
    private int pausePosition = 0;
    public static void actionStart(Context context) {
        Intent intent = new Intent(context, EndViewActivity.class);
        context.startActivity(intent);
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_end_view);
        initView();
        initListener();
        initData();

    }

    private void initData() {
        mTitle_tv.setText(R.string.ai_robot_speaking_remind);
        prepare(getPlayVideoPath());
    }

    private void initListener() {
        mPlay_iv.setOnClickListener(this);
        mStart_btn.setOnClickListener(this);
        mVideoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                mTitle_tv.setVisibility(View.GONE);
                // Finishing right after launching the web page keeps Back from returning to this
                // video.
                WebViewActivity.actionStartAI(EndViewActivity.this,"https://stg.example/AI_interview/index.html#/index",false);
                EndViewActivity.this.finish();

            }
        });
    }

    private void initView() {
        ActionBar actionBar=getActionBar();
        if(actionBar!=null){
            actionBar.hide();
        }
        mTitle_tv = ((TextView) findViewById(R.id.end_title_textView));
        mStart_btn = ((Button) findViewById(R.id.end_start_btn));
        mVideoView = ((VideoView) findViewById(R.id.end_videoView));
        mPlay_iv = ((ImageView) findViewById(R.id.end_play_imageView));
        mPre_iv = ((ImageView) findViewById(R.id.end_pre_imageView));


        // Hidden at first because prepare starts playback on its own.
        mPlay_iv.setVisibility(View.GONE);

    }

    @Override
    protected void onPause() {
        super.onPause();
        if (mVideoView != null && mVideoView.isPlaying()) {
            mVideoView.pause();
            // Read after pause so the resume point matches where playback stopped.
            pausePosition = mVideoView.getCurrentPosition();
            mPlay_iv.setVisibility(View.VISIBLE);
        }
    }


    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mVideoView.suspend();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.end_play_imageView:
                // Both overlays are hidden at once on tap; the delayed runnable hides them again
                // when it runs.
                mPlay_iv.setVisibility(View.GONE);
                mPre_iv.setVisibility(View.GONE);
                startPlayVideo();

                break;
            case R.id.end_start_btn:
                onBottomBtnClicked();
                break;
            default:
                break;
        }
    }


    protected void onBottomBtnClicked() {
        stopPlayVideo();
        // Playback is stopped first so the video does not keep running while the activity closes.
        onBackPressed();
    }


    protected String getPlayVideoPath() {
        // Builds an android.resource URI from the raw resource id. It does not start with "http",
        // so prepare uses setVideoPath.
        return   "android.resource://" + getPackageName() + "/"+ R.raw.aieventmp4;
    }

    private void prepare(String url) {
        // An empty path is logged and nothing plays.
        if (TextUtils.isEmpty(url)) {
            PALog.e(TAG, "startPlayVideo，空url");
            return;
        }
        if (url.startsWith(("http"))) {
            mVideoView.setVideoURI(Uri.parse(url));
        } else {
            mVideoView.setVideoPath(url);
        }

        startPlayVideo();
    }

    private void startPlayVideo() {
        // The 500 ms delay passes through mHandler, so playback starts on whatever thread that
        // handler belongs to.
        mHandler.postDelayed(new Runnable() {

            @Override
            public void run() {
                // 隐藏开始播放按钮背景
                mPre_iv.setVisibility(View.GONE);
                // 隐藏开始播放按钮
                mPlay_iv.setVisibility(View.GONE);
                // 播放视频
                if (mVideoView != null && !mVideoView.isPlaying()) {
                    // The isPlaying check keeps a second tap from seeking back while the video is
                    // already running.
                    mVideoView.seekTo(pausePosition);
                    mVideoView.start();
                }
            }
        }, 500);
    }

    private void stopPlayVideo() {
        if (mVideoView != null && mVideoView.isPlaying()) {
            // Suspends only a running video; a paused one is left as it is.
            mVideoView.suspend();
        }
    }
}
