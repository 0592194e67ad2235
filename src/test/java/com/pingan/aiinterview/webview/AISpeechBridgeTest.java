package com.pingan.aiinterview.webview;

import static com.pingan.aiinterview.webview.WebTestSupport.openStarted;
import static com.pingan.aiinterview.webview.WebTestSupport.page;
import static com.pingan.aiinterview.webview.WebTestSupport.settle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.pingan.aiinterview.PASpeech.PASpeechApi;
import com.pingan.aiinterview.support.AppTestSupport;
import com.pingan.aiinterview.support.Speech;
import com.pingan.paic.speech.asr.PAICRecognizer;
import com.pingan.pavideo.main.im.PaPhoneWebSocketManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.concurrent.atomic.AtomicInteger;

import stub.AIBackendStub;

/** The interview page's speech bridge actions (AIInterviewPlugin) on the H5 page stand-in (needs RabbitMQ). */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowH5WebView.class)
public class AISpeechBridgeTest {
    private static final String DEBUG_PAGE = "http://interview-stg.example/peimcnl/debug_paec/index.html";
    /** The end of the engine stand-in's text for a sound, taken by the backend as the answer's closing words. */
    private static final String CLOSING = "dB";

    private final Application app = RuntimeEnvironment.getApplication();
    private AIBackendStub backend;

    @Before
    public void setUp() throws Exception {
        AppTestSupport.newProcess();
        backend = AIBackendStub.get();
        backend.reset();
        Speech.registerApp(app);
        // A new app process: a fresh speech API, whose set-up (the speech SDK's settings) is done
        // before the page speaks (a recognizer made before it stays without the engine's address).
        ReflectionHelpers.setStaticField(PASpeechApi.class, "instance", null);
        PAICRecognizer left = ReflectionHelpers.getStaticField(PAICRecognizer.class, "instance");
        if (left != null) {
            Speech.destroy(left);
        }
        PASpeechApi speech = PASpeechApi.getInstance(app);
        assertTrue(AppTestSupport.await(() -> ReflectionHelpers.getField(speech, "asr") != null));
    }

    @After
    public void tearDown() {
        PaPhoneWebSocketManager.getInstance().disconnectWs();
        backend.closingPhrases.remove(CLOSING);
        PAICRecognizer asr = ReflectionHelpers.getField(PASpeechApi.getInstance(app), "asr");
        if (asr != null) {
            Speech.destroy(asr);
        }
        ShadowAudioRecord.clearSource();
    }

    private static String replies(ShadowH5WebView page) {
        return page.eval("replies.sort().join('\\n')");
    }

    /** The answer is recorded and recognized, its text ends the question at the backend; a stop ends the recording. */
    @Test
    public void answerIsRecognizedAndEndsTheQuestion() throws Exception {
        backend.closingPhrases.add(CLOSING);
        AtomicInteger heard = Speech.speakIntoMicrophone(Speech.tone());
        WebViewActivity.actionStartAI(app, DEBUG_PAGE, false);
        final ShadowH5WebView page = page(openStarted());
        page.eval("android.nativeStartSpeechToText('q-3', 'iv-9', '5', 'onSpeech')");
        AppTestSupport.await(() -> replies(page).contains("operation"));
        // The tone's loudness depends on how much of it is heard before the recognizer listens.
        assertTrue(replies(page), replies(page).startsWith("onSpeech {\"operation\":\"1\"}\n"
                + "onSpeech {\"text\":\"[0.00-0.50s,-1"));

        page.eval("android.nativeStopSpeechToText()");
        settle();
        AppTestSupport.idleFor(300);
        int read = heard.get();
        AppTestSupport.idleFor(300);
        assertEquals(read, heard.get());
    }

    /**
     * Voice detection recognizes the microphone's sound while the answer records, which does not end
     * the question; a silence of the page's length is told to the page; off ends it.
     */
    @Test
    public void voiceDetectRecognizesUntilSilence() throws Exception {
        AppTestSupport.signIn("13800000000");
        WebViewActivity.actionStartAI(app, DEBUG_PAGE, false);
        final ShadowH5WebView page = AIBridgeTest.showRecordView(openStarted());
        page.eval("android.nativeVoiceDetectSwitch('1', 'q-4', 'iv-9', '3', 'asr&end', 'onVoice')");
        settle();
        final PAICRecognizer asr = ReflectionHelpers.getField(PASpeechApi.getInstance(app), "asr");
        assertTrue(AppTestSupport.await(asr::isListening));
        Speech.speakIntoMicrophone(Speech.tone());
        page.eval("android.nativeStartRecord('q-4', 'iv-9')");
        settle();
        assertTrue(replies(page), AppTestSupport.await(() -> backend.requests.contains("/ai/answer/judgeEnd")));
        AppTestSupport.idleFor(300);
        assertTrue(replies(page), replies(page).startsWith("onVoice {\"text\":\"[0.00-0.50s,-15dB]\"}"));
        assertFalse(replies(page).contains("operation"));

        page.eval("replies = []");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals("onVoice {\"voiceDetect\":\"0\"}", replies(page));

        page.eval("android.nativeVoiceDetectSwitch('0')");
        settle();
        assertTrue(AppTestSupport.await(() -> !asr.isListening()));
        page.eval("android.nativeHideVideoView()");
        settle();
    }
}
