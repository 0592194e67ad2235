package com.pingan.aiinterview.tts;

import static com.pingan.aiinterview.support.AppTestSupport.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Environment;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stub.TtsStub;

/** A sentence goes to the speech service over wss; its PCM is played and the end marker closes the session. */
@RunWith(RobolectricTestRunner.class)
public class TTSApiTest {

    static class Events implements TtsCallback {
        final List<String> seen = new CopyOnWriteArrayList<>();

        @Override
        public void onStartTranslate() {
            seen.add("start");
        }

        @Override
        public void onTranslateEnd() {
            seen.add("end");
        }

        @Override
        public void onTranslateError(String errorMsg) {
            seen.add("error " + errorMsg);
        }
    }

    @Test
    public void sentenceIsSpokenUntilEndSession() throws Exception {
        TtsStub service = TtsStub.get();
        Events events = new Events();

        TTSApi.getInstance().Text2Speech("你好", events);
        assertTrue(await(() -> events.seen.contains("end")));
        // The next sentence opens a new session, as the intro screen's second prompt does.
        TTSApi.getInstance().Text2Speech("再见", events);
        assertTrue(await(() -> events.seen.size() == 4));

        assertEquals(Arrays.asList("start", "end", "start", "end"), events.seen);
        assertEquals(Arrays.asList("你好", "再见"), service.spoken.subList(service.spoken.size() - 2, service.spoken.size()));
        byte[] last = Files.readAllBytes(new File(Environment.getExternalStorageDirectory(), "PASpeechAPI/temp_tts.pcm").toPath());
        assertEquals("EndSession", new String(Arrays.copyOfRange(last, last.length - 10, last.length), "US-ASCII"));
    }

    /** A stop drops the caller's callback: what the session does afterwards reaches nobody. */
    @Test
    public void stopSpeechSilencesTheCallback() throws Exception {
        TtsStub.get();
        Events events = new Events();
        TTSApi.getInstance().Text2Speech("一二三四五六七八九十", events);
        TTSApi.getInstance().stopSpeech();
        // A frame that came while the stop ran may have told an error (the track is released before
        // the callback is dropped); from the stop's return on, nothing more comes.
        List<String> atStop = new ArrayList<>(events.seen);
        Thread.sleep(300);

        assertEquals("start", atStop.get(0));
        assertEquals(atStop, events.seen);
    }
}
