/*
 * Checks the intro screen's order of events: prompts spoken, video started, start button enabled
 * after a delay, and the button shown on completion. Before the activity is built, the reminder
 * store singleton is reset by reflection and loaded with two coded prompts, and the video URL
 * preference is set. Looper idling drives the delayed enable, and the completion listener is
 * called by hand.
 */
package com.pingan.aiinterview.activity;

import static com.pingan.aiinterview.support.AppTestSupport.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.VideoView;

import com.pingan.aiinterview.R;
import com.pingan.aiinterview.processor.ReminderStore;
import com.pingan.aiinterview.utils.AISpfUtil;
import com.pingan.aiinterview.webview.WebViewActivity;

import java.time.Duration;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowVideoView;
import org.robolectric.util.ReflectionHelpers;

import stub.TtsStub;

/** Two prompts are spoken, then the intro video plays; start opens the answer page. */
@RunWith(RobolectricTestRunner.class)
public class VideoIntroduceActivityTest {

    @Test
    public void promptsThenVideoThenAnswerPage() throws Exception {
        TtsStub tts = TtsStub.get();
        // Clearing both the static field and the instance's lookup object leaves nothing loaded
        // earlier in the same JVM, so the lookup uses only this JSON.
        ReflectionHelpers.setStaticField(ReminderStore.class, "reminders", null);
        ReflectionHelpers.setField(ReminderStore.getInstance(), "remindObject", null);
        ReminderStore.getInstance().setReminders("[{\"code\":\"KCJH_0011\",\"reminder\":\"验证成功\"},"
                + "{\"code\":\"KCJH_0012\",\"reminder\":\"请看视频\"}]");
        AISpfUtil.setValue(RuntimeEnvironment.getApplication(), "video_url", "http://video-stg.example/intro.mp4");
        // The TtsStub list is shared, so the starting size marks where this screen's speech begins
        // for the subList check.
        int before = tts.spoken.size();

        VideoIntroduceActivity activity = Robolectric.buildActivity(VideoIntroduceActivity.class).setup().get();
        VideoView video = activity.findViewById(R.id.introduce_videoView);
        ShadowVideoView player = shadowOf(video);
        // The prompts are spoken before playback, so once the video reaches START, both should be
        // recorded.
        assertTrue(await(() -> player.getCurrentVideoState() == ShadowVideoView.START));

        // Exactly the two prompts, in the order of their codes 0011 then 0012.
        assertEquals(Arrays.asList("验证成功", "请看视频"), tts.spoken.subList(before, tts.spoken.size()));
        assertEquals("http://video-stg.example/intro.mp4", player.getVideoURIString());
        View start = activity.findViewById(R.id.introduce_start_btn);
        assertFalse(start.isEnabled());
        // The paused main looper runs delayed tasks only when its clock advances; ten seconds is
        // enough to fire the enable.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        assertTrue(start.isEnabled());

        // Calling the completion listener with null simulates the end of playback, which shows the
        // start button.
        player.getOnCompletionListener().onCompletion(null);
        assertEquals(View.VISIBLE, start.getVisibility());
        start.performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("https://interview-stg.example/ai_interview/index.html#/answer", next.getStringExtra(WebViewActivity.Param.URL));
        // Opening the answer page also finishes the intro screen.
        assertTrue(activity.isFinishing());
    }
}
