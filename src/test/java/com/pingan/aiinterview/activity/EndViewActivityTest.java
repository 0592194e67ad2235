/*
 * Checks the video screens. EndViewActivity loads its raw end video and starts it after 500 ms of
 * main-looper time. When the video completes, it opens the home page in WebViewActivity and
 * finishes. VideoPlayActivity, started through actionStart with a path, plays that path after the
 * same delay.
 */
package com.pingan.aiinterview.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.VideoView;

import com.pingan.aiinterview.R;
import com.pingan.aiinterview.webview.WebViewActivity;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowVideoView;

/** The end video and a given video play after 500 ms; at the end the home page opens. */
@RunWith(RobolectricTestRunner.class)
public class EndViewActivityTest {

    @Test
    public void endVideoPlaysThenHomePage() {
        EndViewActivity activity = Robolectric.buildActivity(EndViewActivity.class).setup().get();
        ShadowVideoView player = shadowOf((VideoView) activity.findViewById(R.id.end_videoView));
        assertEquals("android.resource://" + activity.getPackageName() + "/" + R.raw.aieventmp4, player.getVideoPath());
        // Playback is posted with a delay, and idling the main looper for 500 ms is what moves the
        // player state to START.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertEquals(ShadowVideoView.START, player.getCurrentVideoState());

        // The shadow keeps the completion listener, so calling it here acts as the end of the
        // video.
        player.getOnCompletionListener().onCompletion(null);
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("https://stg.example/AI_interview/index.html#/index", next.getStringExtra(WebViewActivity.Param.URL));
        assertTrue(activity.isFinishing());
    }

    /** The welcome video, by its resource id that the web page's startWelcomePage names as 2131165185. */
    @Test
    public void givenVideoPlays() {
        String path = "android.resource://" + RuntimeEnvironment.getApplication().getPackageName() + "/2131165185";
        AIInterviewActivity menu = Robolectric.buildActivity(AIInterviewActivity.class).setup().get();
        // actionStart only starts the intent from the menu; the test builds VideoPlayActivity from
        // that recorded intent.
        VideoPlayActivity.actionStart(menu, path);
        Intent intent = shadowOf(menu).getNextStartedActivity();
        VideoPlayActivity activity = Robolectric.buildActivity(VideoPlayActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));

        ShadowVideoView player = shadowOf((VideoView) activity.findViewById(R.id.end_videoView));
        assertEquals(path, player.getVideoPath());
        // Ties the number in the path to the raw resource, so if the resource id changes this test
        // fails.
        assertEquals(R.raw.ai_interview_video, 2131165185);
        assertEquals(ShadowVideoView.START, player.getCurrentVideoState());
    }
}
