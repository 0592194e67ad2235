package com.pingan.aiinterview.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;

import com.pingan.aiinterview.R;
import com.pingan.aiinterview.webview.WebViewActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** Each entry of the hidden test menu opens its screen; the address box opens the typed page. */
@RunWith(RobolectricTestRunner.class)
public class AIInterviewActivityTest {

    @Test
    public void menuOpensEachScreen() {
        AIInterviewActivity menu = Robolectric.buildActivity(AIInterviewActivity.class).setup().get();
        // Each row is {view id, expected activity class, expected URL extra or null}; null skips
        // the URL check for screens that take no URL.
        Object[][] entries = {
                {R.id.speech_sdk, ASRActivity.class, null},
                {R.id.tts_sdk, TTSWSSActivity.class, null},
                {R.id.face_sdk, FaceDetectActivity.class, null},
                {R.id.paphone_sdk, RecordActivity.class, null},
                {R.id.h5_test, WebViewActivity.class, AIInterviewActivity.H5_TEST_URL},
                {R.id.video_test, VideoIntroduceActivity.class, null},
                {R.id.video_welcome, VideoPlayActivity.class, null},
                {R.id.video_end, EndViewActivity.class, null},
                {R.id.upload_video, AIUploadActivity.class, null},
                {R.id.talk_tv, WebViewActivity.class, "https://interview-stg.example/peimcnl/AI_interview/index.html#/evaluation"},
        };
        for (Object[] entry : entries) {
            menu.findViewById((Integer) entry[0]).performClick();
            // getNextStartedActivity removes the intent it returns, so each click is checked only
            // against its own start; a click that starts nothing gives null and fails on
            // getComponent.
            Intent next = shadowOf(menu).getNextStartedActivity();
            assertEquals(((Class<?>) entry[1]).getName(), next.getComponent().getClassName());
            if (entry[2] != null) {
                assertEquals(entry[2], next.getStringExtra(WebViewActivity.Param.URL));
            }
        }
    }

    @Test
    public void typedAddressOpensInWebView() {
        AIInterviewActivity menu = Robolectric.buildActivity(AIInterviewActivity.class).setup().get();
        menu.findViewById(R.id.jump_h5).performClick();
        // The latest dialog is the address box that the jump_h5 click just showed.
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.message_dialog_edit)).setText("interview-stg.example/peimcnl/page.html");
        dialog.findViewById(R.id.message_dialog_ok).performClick();

        Intent next = shadowOf(menu).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("http://interview-stg.example/peimcnl/page.html", next.getStringExtra(WebViewActivity.Param.URL));
    }
}
