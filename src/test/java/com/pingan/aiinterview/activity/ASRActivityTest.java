/*
 * Drives the speech demo screen with microphone audio. It waits until the activity's recognizer
 * exists, then clicks recognition. It waits for the first half-second segment to appear in the
 * text view, then clicks again to stop. Last, it waits until the recognizer stops listening and
 * the audio button is enabled again. tearDown takes a built activity through pause, stop and
 * destroy and clears the fed audio.
 */
package com.pingan.aiinterview.activity;

import static com.pingan.aiinterview.support.AppTestSupport.await;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import com.pingan.aiinterview.R;
import com.pingan.aiinterview.support.Speech;
import com.pingan.paic.speech.asr.PAICRecognizer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.util.ReflectionHelpers;

/** Click recognition on the speech demo shows the recognized text of the microphone (needs RabbitMQ). */
@RunWith(RobolectricTestRunner.class)
public class ASRActivityTest {

    private ActivityController<ASRActivity> controller;

    @After
    public void tearDown() {
        // Null when the test failed before setup assigned it; only a built activity is taken
        // through its lifecycle.
        if (controller != null) {
            controller.pause().stop().destroy();
        }
        ShadowAudioRecord.clearSource();
    }

    @Test
    public void clickRecognitionShowsTheText() throws Exception {
        Speech.registerApp(RuntimeEnvironment.getApplication());
        Speech.speakIntoMicrophone();
        controller = Robolectric.buildActivity(ASRActivity.class).setup();
        ASRActivity activity = controller.get();
        // The click needs the recognizer, so the test polls the private asr field until the
        // activity has set it.
        assertTrue(await(() -> ReflectionHelpers.getField(activity, "asr") != null));

        activity.findViewById(R.id.bt_asr_clickASR).performClick();
        TextView text = activity.findViewById(R.id.tv_asr_text);
        assertTrue(await(() -> text.getText().toString().contains("[0.00-0.50s,-15dB]")));
        // A second click on the same button stops recognition.
        activity.findViewById(R.id.bt_asr_clickASR).performClick();
        PAICRecognizer asr = ReflectionHelpers.getField(activity, "asr");
        assertTrue(await(() -> !asr.isListening()));
        assertTrue(await(() -> activity.findViewById(R.id.bt_asr_audioASR).isEnabled()));
    }
}
