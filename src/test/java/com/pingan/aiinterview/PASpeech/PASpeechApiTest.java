/*
 * Drives PASpeechApi the way the interview page does: recording and recognizing microphone audio
 * through a PAICRecognizerListener, recording again right after a stop, and building the record
 * id. Tests that need a fresh singleton clear the static "instance" field by reflection before
 * calling getInstance. tearDown destroys whatever instance is left and clears the
 * ShadowAudioRecord source, so no recorder or fed audio carries into the next test. The tests poll
 * results with await while listener callbacks append to it.
 */
package com.pingan.aiinterview.PASpeech;

import static com.pingan.aiinterview.support.AppTestSupport.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.pingan.aiinterview.support.Speech;
import com.pingan.paic.speech.asr.PAICRecognizerListener;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.util.ReflectionHelpers;

/** The interview page's speech calls through PASpeechApi. */
@RunWith(RobolectricTestRunner.class)
public class PASpeechApiTest {

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Holds each recognition result string and each error as "error <code>" in arrival order; the
     * copy-on-write list lets the polling test thread read it while callbacks add to it.
     */
    private final List<String> results = new CopyOnWriteArrayList<>();
    private final PAICRecognizerListener listener = new PAICRecognizerListener() {
        @Override
        public void onBeginOfSpeech() {
        }

        @Override
        public void onError(int errorCode, String msg) {
            results.add("error " + errorCode);
        }

        @Override
        public void onEndOfSpeech() {
        }

        @Override
        public void onResult(String result, boolean isLast) {
            results.add(result);
        }

        @Override
        public void onVolumeChanged(int volume) {
        }

        @Override
        public void onOutputFileCompleted(String filePathAndName) {
        }

        @Override
        public void onReceiveSilenceMsg() {
        }
    };

    @After
    public void tearDown() {
        // JUnit runs this after every test, failed ones included, so a recorder that a test left
        // running does not outlive it.
        PASpeechApi.getInstance(app).destroy();
        ShadowAudioRecord.clearSource();
    }

    /** The answer is recorded and recognized until the page stops it (needs RabbitMQ). */
    @Test
    public void recordAndRecognize() throws Exception {
        Speech.registerApp(app);
        Speech.speakIntoMicrophone();
        // A new app process: a fresh speech API.
        ReflectionHelpers.setStaticField(PASpeechApi.class, "instance", null);
        PASpeechApi speech = PASpeechApi.getInstance(app);

        speech.RecoreAndRecognize("q3", "iv9", "5", listener);

        assertTrue(await(() -> !results.isEmpty()));
        // The assertion message is the first result itself, so a failure shows what arrived
        // instead, for example an "error <code>" entry.
        assertTrue(results.get(0), results.get(0).contains("\"result\":\"[0.00-0.50s,"));
        speech.stopRecord();
    }

    /** Recording again right after a stop: the old recorder's end leaves the new one recording. */
    @Test
    public void recordingAgainAtOnceKeepsTheNewRecorder() throws Exception {
        Speech.registerApp(app);
        ReflectionHelpers.setStaticField(PASpeechApi.class, "instance", null);
        CountDownLatch firstHeld = new CountDownLatch(1);
        AtomicReference<Thread> first = new AtomicReference<>();
        // first receives the first recording thread and laterReads counts reads after it;
        // firstHeld is released only once the second recording is reading.
        AtomicInteger laterReads = Speech.holdFirstReader(first, firstHeld);
        PASpeechApi speech = PASpeechApi.getInstance(app);

        speech.RecoreAndRecognize("q3", "iv9", "5", listener);
        assertTrue(await(() -> first.get() != null));
        speech.stopRecord();
        // Starts the second recording while the first recorder's thread is still held, so the old
        // recorder ends only after the new one has begun.
        speech.RecoreAndRecognize("q4", "iv9", "5", listener);
        assertTrue(await(() -> laterReads.get() > 0));
        // Lets the old thread finish and waits for it; a read count that still grows afterwards
        // shows the new recorder kept recording.
        firstHeld.countDown();
        first.get().join();
        int reads = laterReads.get();
        assertTrue(await(() -> laterReads.get() > reads));
        speech.stopRecord();
    }

    /** The record id: interview, question and the sum of the session types (ASR 1, SER 2, END 4). */
    @Test
    public void recordIdSumsTheSessionTypes() throws Exception {
        Speech.sign(app);
        PASpeechApi speech = PASpeechApi.getInstance(app);
        // Worked case: "asr&END" gives ASR 1 plus END 4, so 5, with the case ignored; the id is
        // interview, then question, then the sum.
        assertEquals("iv9-q3-5", speech.getParmString("q3", "iv9", "asr&END"));
        // An empty question and a null interview both become "0"; ser 2 + asr 1 + end 4 = 7, and
        // "none" adds nothing.
        assertEquals("0-0-7", speech.getParmString("", null, "ser&asr&end&none"));
        assertEquals("iv9-q3-0", speech.getParmString("q3", "iv9", ""));
    }
}
