package com.pingan.aiinterview.activity;

import android.content.Context;
import android.content.Intent;

/**
 * Plays the video it is given (an android.resource:// or http(s) address), such as the welcome
 * video, on the end video's screen and with its behaviour.
 */
public class VideoPlayActivity extends EndViewActivity {

    private static final String VIDEO_PATH = "video_path";

    public static void actionStart(Context context, String videoPath) {
        Intent intent = new Intent(context, VideoPlayActivity.class);
        intent.putExtra(VIDEO_PATH, videoPath);
        context.startActivity(intent);
    }

    @Override
    protected String getPlayVideoPath() {
        return getIntent().getStringExtra(VIDEO_PATH);
    }
}
