/*
 * Runs the interview introduction screen. On create it prepares the intro video from the
 * "video_url" value in AISpfUtil, or from a built-in address, and speaks two reminders one after
 * the other. mSpeakState orders the steps: each TTS end advances it, and after the second reminder
 * onSpeechEnd starts the video, enables the content area, and enables the start button ten seconds
 * later. pausePosition carries the playback position across pauses and is reset when the video
 * completes. The start button suspends playback, opens the answer web page and finishes the
 * screen.
 */
package com.pingan.aiinterview.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.VideoView;

import com.pingan.aiinterview.R;
import com.pingan.aiinterview.processor.ReminderStore;
import com.pingan.aiinterview.tts.TTSApi;
import com.pingan.aiinterview.tts.TtsCallback;
import com.pingan.aiinterview.utils.AISpfUtil;
import com.pingan.aiinterview.views.DialogFactory;
import com.pingan.aiinterview.webview.WebViewActivity;
import com.pingan.core.im.log.PALog;

public class VideoIntroduceActivity extends AIBackActivity implements View.OnClickListener {
	private RelativeLayout mContent_rl;
    private VideoView mVideoView;
    private Button mStart_btn;
    private View overLayView;
    private TextView mSpeak_tv,mTitle_tv;
    private LinearLayout mTitle_ll;
    /**
     * 1 while the first reminder is spoken, 2 during the second, 3 once speech is done (set only
     * in mCallBack). resumeTTS replays the reminder for the current state.
     */
    private int mSpeakState;
    private ImageView mPlay_iv,mPre_iv;
    private static final String TAG = VideoIntroduceActivity.class.getSimpleName();
    
    public static void actionStart(Context context ){
        Intent intent = new Intent(context, VideoIntroduceActivity.class);
        context.startActivity(intent);
    }
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_introduce);
        initView();
        initListener();
        initData();
    }

	/**
	 * Shows the text and speaks it; mCallBack's end callback moves on to the next step.
	 */
	private void speak(String text) {
		mSpeak_tv.setText(text);
        TTSApi.getInstance().Text2Speech(text,mCallBack);
	}
    
    private void initData(){
		mTitle_tv.setText(R.string.ai_robot_speaking_remind);
		mSpeakState = 1;
		// prepare only sets the source; playback starts later, in startPlayVideo.
		prepare(getPlayVideoPath());
	}

	private void initListener() {
		mPlay_iv.setOnClickListener(this);

		mStart_btn.setOnClickListener(this);
		mContent_rl.setOnClickListener(this);
		mVideoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			@Override
			public void onCompletion(MediaPlayer mp) {
				onVideoComplete();
			}
		});

		mVideoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
			@Override
			public void onPrepared(MediaPlayer mp) {
				// These listeners are attached to the MediaPlayer handed over here, so they exist
				// only after preparation.
				mp.setOnInfoListener(new MediaPlayer.OnInfoListener() {
					@Override
					public boolean onInfo(MediaPlayer mp, int what, int extra) {
						if (what == MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START) {
							onVideoStartPlay();
						}
						// Returning false reports the info event as not handled.
						return false;
					}
				});
				mp.setOnBufferingUpdateListener(new MediaPlayer.OnBufferingUpdateListener() {
					@Override
					public void onBufferingUpdate(MediaPlayer mp, int percent) {
						// A buffering update after the position has moved past 0 also counts as
						// playback start; repeated calls just re-hide views that are already
						// hidden.
						if (mVideoView.getCurrentPosition() > 0){
							onVideoStartPlay();
						}
					}
				});

			}
		});
	}

	protected void onVideoComplete() {
		mPlay_iv.setVisibility(View.VISIBLE);
		setPreViewVisible(View.VISIBLE);
		mStart_btn.setVisibility(View.VISIBLE);
		// Resetting the position and seeking to 0 makes the next play tap restart the video from
		// the beginning.
		pausePosition = 0;
		mVideoView.seekTo(0);
	}
    
    private void initView() {
    	mTitle_tv = (TextView) findViewById(R.id.introduce_title_textView);
		mSpeak_tv = (TextView) findViewById(R.id.introduce_speaking_textView);
		
		mStart_btn = (Button) findViewById(R.id.introduce_start_btn);
		mVideoView = (VideoView) findViewById(R.id.introduce_videoView);
		mPlay_iv = (ImageView) findViewById(R.id.introduce_play_imageView);
		mPre_iv = (ImageView) findViewById(R.id.introduce_pre_imageView);
		mContent_rl = (RelativeLayout) findViewById(R.id.introduce_content_relativeLayout);
		mTitle_ll = (LinearLayout) findViewById(R.id.introduce_title_layout);
		overLayView = findViewById(R.id.introduce_overlay_view);
		mPlay_iv.setVisibility(View.GONE);
		// The start button and the content area stay disabled until onSpeechEnd turns them on.
		mStart_btn.setEnabled(false);
		mContent_rl.setEnabled(false);
	}

	private void setPreViewVisible(int viewVisible) {
		// A visibility is written only when it differs from the current one.
		if (mPre_iv.getVisibility() != viewVisible) {
			mPre_iv.setVisibility(viewVisible);
		}
		if (overLayView.getVisibility() != viewVisible) {
			overLayView.setVisibility(viewVisible);
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Only a playing video is paused; its position is saved so startPlayVideo can seek back to
		// it.
		if (mVideoView != null && mVideoView.isPlaying()) {
			mVideoView.pause();
			pausePosition = mVideoView.getCurrentPosition();
			mPlay_iv.setVisibility(View.VISIBLE);
			mStart_btn.setVisibility(View.VISIBLE);
			setPreViewVisible(View.VISIBLE);
		}
		// Speech is always stopped here. onResume then restarts the current reminder from its
		// beginning: pausing during state 2 replays the second reminder on return.
		TTSApi.getInstance().stopSpeech();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
        resumeTTS();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		mVideoView.suspend();
	}

    private void resumeTTS(){
        // In state 3 nothing is spoken, so returning after speech ends stays silent.
        if (mSpeakState == 1){
            speak(ReminderStore.getInstance().getRemindString("KCJH_0011",getString(R.string.ai_identity_check_success_remind)));
        } else if (mSpeakState == 2){
            speak(ReminderStore.getInstance().getRemindString("KCJH_0012",getString(R.string.ai_video_introduce_remind)));
        }
    }

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.introduce_content_relativeLayout:
			// Tapping the video pauses it and brings back the play icon and start button, without
			// the preview image.
			pausePlayVideo();
			mPlay_iv.setVisibility(View.VISIBLE);
			mStart_btn.setVisibility(View.VISIBLE);
			break;
		case R.id.introduce_play_imageView:
			mTitle_tv.setText(R.string.ai_robot_video_introduce_playing_remind);
			mSpeak_tv.setVisibility(View.GONE);
			mPlay_iv.setVisibility(View.GONE);
			mStart_btn.setVisibility(View.GONE);
			// Resumes from pausePosition, which is 0 after a completion.
			startPlayVideo();
			break;
        case R.id.introduce_start_btn:
            onBottomBtnClicked();
            break;

		default:
			break;
		}
	}

    protected void onBottomBtnClicked() {
        startInterView();
    }

	protected String getPlayVideoPath() {
		// The stored URL defaults to empty, in which case the built-in address below is used.
		String url = (String) AISpfUtil.getValue(this, "video_url", "");
		if (!TextUtils.isEmpty(url)) {
			PALog.i(TAG, "后台同步到的视频地址，url = " + url);
		} else {
			url = "http://video-stg.example/c7a2954be0c14926a46480efe23699b7.mp4";
		}
		return url;
	}

	private void prepare(String url) {
		if (TextUtils.isEmpty(url)) {
			PALog.e(TAG, "startPlayVideo，空url");
		} else {
			// The "http" prefix also matches "https"; such strings go through setVideoURI, and
			// anything else is treated as a file path.
			if (url.startsWith("http")) {
				mVideoView.setVideoURI(Uri.parse(url));
			} else {
				mVideoView.setVideoPath(url);
			}

		}
	}
	
	private void startPlayVideo() {
		// The isPlaying check prevents a second start. Example: paused at 12000 ms, playback seeks
		// to 12000 and continues from there.
		if (mVideoView != null && !mVideoView.isPlaying()) {
			mVideoView.seekTo(pausePosition);
			mVideoView.start();
			showLoadingView();
		}
	}

	private void stopPlayVideo() {
		if (mVideoView != null && mVideoView.isPlaying()) {
			mVideoView.suspend();
		}
	}

	private void pausePlayVideo() {
		if (mVideoView != null && mVideoView.isPlaying()) {
			mVideoView.pause();
			pausePosition = mVideoView.getCurrentPosition();
		}
	}

	/**
	 * Holds milliseconds from getCurrentPosition; 0 means play from the start.
	 */
	private int pausePosition = 0;


	private void startInterView(){
		// Playback is stopped before the web page opens and this screen finishes.
		stopPlayVideo();
		WebViewActivity.actionStartAI(this, "https://interview-stg.example/ai_interview/index.html#/answer",false);
		finish();
	}
	
	private Dialog mLoadingDialog;
	private void showLoadingView() {
		// The dialog is created once and reused on later starts.
		if (mLoadingDialog == null) {
			mLoadingDialog = DialogFactory.getLoadingDialog(this, getString(R.string.load_is_finish));
		}
		mLoadingDialog.show();
	}

	private void hideLoadingView() {
		if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
			mLoadingDialog.dismiss();
		}
	}
	
	private TtsCallback mCallBack = new TtsCallback() {
		
		@Override
		public void onTranslateError(String errorMsg) {
			
		}
		
		@Override
		public void onTranslateEnd() {
			// The state change and the next speak call run on the UI thread, because both touch
			// views.
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					if (mSpeakState == 1) {
						mSpeakState = 2;
						speak(ReminderStore.getInstance().getRemindString("KCJH_0012",getString(R.string.ai_video_introduce_remind)));
					} else if (mSpeakState == 2) {
						mSpeakState = 3;
						onSpeechEnd();
						
					}
				}
			});
		}
		
		@Override
		public void onStartTranslate() {
			
		}
	};
	
	private void onVideoStartPlay(){
		hideLoadingView();
		setPreViewVisible(View.GONE);
	}
	
	protected void onSpeechEnd() {
		startPlayVideo();
		mTitle_tv.setText(R.string.ai_robot_video_introduce_playing_remind);
		mSpeak_tv.setVisibility(View.GONE);
		mContent_rl.setEnabled(true);
		mStart_btn.setVisibility(View.GONE);
		// The start button is enabled 10000 ms (10 s) after speech ends; until then it is also
		// hidden, unless a pause or completion shows it.
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				mStart_btn.setEnabled(true);
			}
		}, 10000);
		// The title row is hidden for good once the video phase begins.
		mTitle_ll.setVisibility(View.GONE);
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}
}
