/*
 * Tests the speech recognizer end to end: start registers the app's signing hash with the config
 * service with a function mask, initialises the SDK, waits for its callback and creates the
 * recognizer. Audio reaches the recognizer in three ways: through Robolectric's microphone via
 * Speech helpers, through writeAudio in 100 ms chunks, or from a PCM file. Events records every
 * callback, and the assertions compare the joined result text, the flags, the saved WAV file and
 * the config service's uploads. tone builds 440 Hz sine PCM at 8 kHz; in the expected texts,
 * amplitude 8000 reads as -15dB and 2000 as -27dB. Waiting always idles the main looper, because
 * the callbacks arrive there.
 */
package com.pingan.paic.speech.asr;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Environment;
import android.os.Looper;

import com.pingan.aiinterview.support.Speech;
import com.pingan.paic.speech.asr.session.AsrSession;
import com.pingan.paic.speech.constant.PAICSpeechError;
import com.pingan.paic.speech.login.InitSDK;
import com.pingan.paic.speech.login.InitSDKListener;
import com.pingan.paic.speech.util.AudioVolumeCalculator;
import com.rabbitmq.client.Channel;

import java.io.File;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaCodec;
import org.robolectric.util.ReflectionHelpers;

import stub.AsrConfigStub;

/**
 * Speech recognition against the local config service, the UDP engine stand-in and the real
 * RabbitMQ. The engine's text names each half second that holds sound with its time and loudness.
 */
@RunWith(RobolectricTestRunner.class)
public class PAICRecognizerTest {
    /** 0.5 s of 8 kHz 16-bit mono. */
    private static final int HALF_SECOND = 8000;

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * One Events per test; each callback overwrites or appends to its fields, so later assertions
     * see the whole test's history.
     */
    private final Events events = new Events();
    private AsrConfigStub server;
    /**
     * The hash the config service keys apps by; start registers it and
     * refusedConfigGivesErrorCodes unregisters it.
     */
    private String signingSha1;
    private PAICRecognizer recognizer;

    @Before
    public void setUp() throws Exception {
        // The app is signed with the stand-ins' certificate that prepare.sh made.
        signingSha1 = Speech.sign(app);
        // Marks external storage as mounted for any code that checks its state before writing.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // An encoder that passes the PCM through, so the uploaded AAC frames carry it.
        ShadowMediaCodec.addEncoder("audio/mp4a-latm", new ShadowMediaCodec.CodecConfig(6400, 6400,
                (in, out) -> out.put(in)));
        // The config service object is shared across tests, so upload counts are read relative to
        // a starting size.
        server = AsrConfigStub.get();
    }

    /**
     * Destroys a recognizer the test didn't destroy itself, and clears the microphone source so
     * the next test starts without queued audio.
     */
    @After
    public void tearDown() {
        if (recognizer != null) {
            Speech.destroy(recognizer);
        }
        ShadowAudioRecord.clearSource();
    }

    /** Click to talk: the recognizer records the microphone until stopListening. */
    @Test
    public void startListeningRecognizesTheMicrophone() throws Exception {
        start(1);
        // One second of tone (16000 bytes) followed by two seconds of silence (32000 bytes).
        byte[] spoken = concat(tone(2 * HALF_SECOND, 8000), new byte[4 * HALF_SECOND]);
        AtomicInteger fed = Speech.speakIntoMicrophone(spoken);

        assertEquals(0, recognizer.startListening(events));
        await(() -> events.begun);
        // Waits until 1.5 s (24000 bytes) has been read, so both tone halves and some silence have
        // passed before stopping.
        await(() -> fed.get() >= 3 * HALF_SECOND);
        recognizer.stopListening();
        await(() -> events.ended);

        assertEquals("[0.00-0.50s,-15dB][0.50-1.00s,-15dB]", events.text());
        assertTrue(events.last);
        assertFalse(recognizer.isListening());
    }

    /** Listening again while the first recorder is still in its last read: the new recording goes on. */
    @Test
    public void listeningAgainAtOnceKeepsRecording() throws Exception {
        start(1);
        CountDownLatch firstHeld = new CountDownLatch(1);
        AtomicReference<Thread> first = new AtomicReference<>();
        // The first reader thread blocks on firstHeld inside its read; laterReads counts the reads
        // made by any later reader.
        AtomicInteger laterReads = Speech.holdFirstReader(first, firstHeld);
        assertEquals(0, recognizer.startListening(events));
        await(() -> first.get() != null);
        recognizer.stopListening();
        // The first session has ended while its recorder thread is still parked in its last read.
        await(() -> events.ended && !recognizer.isListening());

        assertEquals(0, recognizer.startListening(events));
        await(() -> laterReads.get() > 0);
        // Releasing the old reader after the new session has started must not stop the new one:
        // its read count has to keep rising after the old thread exits.
        firstHeld.countDown();
        first.get().join();
        int reads = laterReads.get();
        await(() -> laterReads.get() > reads);
    }

    /** Audio that the caller records and writes, as PASpeechApi does. */
    @Test
    public void writtenAudioIsRecognizedInOrder() throws Exception {
        start(1);
        // Set as a caller would set it; no assertion reads it back.
        recognizer.setParams("RECORD_ID", "interview-question-5");
        assertEquals(0, recognizer.prepareWriteAudio(events));
        await(() -> events.begun && recognizer.isListening());

        // Half a second each of loud tone, silence and quieter tone: 24000 bytes written as 15
        // chunks.
        write(concat(tone(HALF_SECOND, 8000), new byte[HALF_SECOND], tone(HALF_SECOND, 2000)));
        // 24000 bytes hold 26 whole 896-byte frames (23296 bytes, 1.456 s), which is why the
        // second window in the expected text ends at 1.46 s instead of 1.50 s.
        recognizer.stopWriteAudio();
        await(() -> events.ended);

        // Pieces under a frame (896 bytes) are held back, so the end of the audio is never sent.
        assertEquals("[0.00-0.50s,-15dB][1.00-1.46s,-27dB]", events.text());
        // Volume 1 shows up somewhere in the stream, while the opening tone chunk reports more
        // than 1.
        assertTrue(events.volumes.contains(1));
        assertTrue(events.volumes.get(0) > 1);
    }

    /** The result channel stays open through a recognition, and destroy closes the broker connection. */
    @Test
    public void resultChannelStaysOpenUntilDestroy() throws Exception {
        start(1);
        recognizer.prepareWriteAudio(events);
        await(() -> events.begun);
        // Reaches the static result receiver's consumer; its channel only appears once the session
        // has opened it, hence the await.
        Object receiver = ReflectionHelpers.getStaticField(AsrSession.class, "resultReceiver");
        Object consumer = ReflectionHelpers.getField(receiver, "consumer");
        await(() -> ReflectionHelpers.getField(consumer, "channel") != null);
        Channel channel = ReflectionHelpers.getField(consumer, "channel");

        write(tone(2 * HALF_SECOND, 8000));
        recognizer.stopWriteAudio();
        await(() -> events.ended);
        // 16000 bytes hold 17 whole frames (15232 bytes, 0.952 s), so the second window ends at
        // 0.95 s.
        assertEquals("[0.00-0.50s,-15dB][0.50-0.95s,-15dB]", events.text());
        // The same channel object is still in place and open after the recognition ends.
        assertSame(channel, ReflectionHelpers.getField(consumer, "channel"));
        assertTrue(channel.isOpen());

        Speech.destroy(recognizer);
        recognizer = null;
        // destroy closes the broker connection without waiting, so the test polls for it.
        await(() -> !channel.getConnection().isOpen());
    }

    @Test
    public void fileIsRecognized() throws Exception {
        start(1);
        File pcm = new File(app.getCacheDir(), "answer.pcm");
        // The same 1 s of tone as in the written-audio test, so the expected text ends at 0.95 s
        // there too.
        Files.write(pcm.toPath(), tone(2 * HALF_SECOND, 8000));

        assertEquals(0, recognizer.fileRecognizer(pcm.getPath(), events));
        await(() -> events.ended);

        assertEquals("[0.00-0.50s,-15dB][0.50-0.95s,-15dB]", events.text());
    }

    @Test
    public void missingFileReportsItsError() throws Exception {
        start(1);
        recognizer.fileRecognizer(new File(app.getCacheDir(), "none.pcm").getPath(), events);
        // Waits until the error has arrived and the recognizer has stopped, so the code checked is
        // the final one.
        await(() -> events.error != null && !recognizer.isListening());

        assertEquals(Integer.valueOf(30002), events.error);
    }

    /** Cancel drops the final result but still uploads the recording with the text so far. */
    @Test
    public void cancelEndsWithoutFinalResult() throws Exception {
        start(1);
        // The upload count before this session; the new upload is the one at this index.
        int uploads = server.uploads().size();
        recognizer.prepareWriteAudio(events);
        await(() -> recognizer.isListening());
        // 1600 bytes is 100 ms; at most 100 chunks (10 s) are written, stopping as soon as the
        // first result arrives.
        byte[] chunk = tone(1600, 8000);
        for (int i = 0; i < 100 && events.results.isEmpty(); i++) {
            write(chunk);
        }
        // The text is captured before cancel, so the upload's "text" field must equal what had
        // arrived by then.
        String partial = events.text();
        recognizer.cancel();
        await(() -> server.uploads().size() > uploads);

        assertTrue(partial.startsWith("[0.00-0.50s,-15dB]"));
        assertEquals(partial, server.uploads().get(uploads).fields.get("text"));
        assertFalse(events.last);
        assertFalse(events.ended);
        assertFalse(recognizer.isListening());
    }

    /** No result within PAIC_SILENCE_DURATION seconds after speech begins raises the silence message. */
    @Test
    public void silenceTimesOut() throws Exception {
        start(1);
        // Sets a 2 s limit, counted from the start of speech.
        recognizer.setParams("PAIC_SILENCE_DURATION", "2");
        recognizer.prepareWriteAudio(events);
        await(() -> events.begun);
        write(new byte[2 * HALF_SECOND]);

        // The main looper's clock moves only through idleFor, so 1900 ms falls short of the 2 s
        // and the next 100 ms reaches it exactly.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1900));
        assertFalse(events.silence);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertTrue(events.silence);

        recognizer.stopWriteAudio();
        await(() -> events.ended);
        // Silence alone produces no result text.
        assertEquals("", events.text());
    }

    /** After the session the recording is saved to "output=" and uploaded with its text. */
    @Test
    public void recordingIsSavedAndUploaded() throws Exception {
        start(1);
        int uploads = server.uploads().size();
        // The answers directory isn't created here, and the test still expects the file to appear
        // there.
        File wav = new File(app.getCacheDir(), "answers/answer.wav");
        recognizer.setParams("output=", wav.getPath());
        recognizer.setParams("uid=", "candidate-7");
        byte[] audio = tone(2 * HALF_SECOND, 8000);
        recognizer.prepareWriteAudio(events);
        await(() -> recognizer.isListening());
        write(audio);
        recognizer.stopWriteAudio();
        // The saved-file callback and the upload arrive independently, so the test waits for both.
        await(() -> events.outputFile != null && server.uploads().size() > uploads);

        assertEquals(wav.getPath(), new JSONObject(events.outputFile).getString("filepath"));
        byte[] saved = Files.readAllBytes(wav.toPath());
        // A 44-byte WAV header followed by the unchanged PCM.
        assertEquals(44 + audio.length, saved.length);
        assertArrayEquals(audio, Arrays.copyOfRange(saved, 44, saved.length));

        AsrConfigStub.Upload upload = server.uploads().get(uploads);
        // The upload is named after the session id that came with the results.
        assertEquals(events.sid + ".aac", upload.fileName);
        assertEquals(upload.fileName, upload.fields.get("fileName"));
        assertEquals(events.text(), upload.fields.get("text"));
        assertEquals("candidate-7", upload.fields.get("userId"));
        assertEquals("local", upload.fields.get("env"));
        // ADTS frames of 6400 bytes: AAC-LC, 8 kHz, mono, length with the 7-byte header.
        assertEquals(3 * 6407, upload.file.length);
        assertArrayEquals(new byte[] {(byte) 0xFF, (byte) 0xF9, 0x6C, 0x43, 0x20, (byte) 0xFF, (byte) 0xFC},
                Arrays.copyOf(upload.file, 7));
        // With the pass-through encoder, the first frame's payload is the first 6400 bytes of PCM;
        // 16000 bytes fill 2.5 frames, so three frames are sent.
        assertArrayEquals(Arrays.copyOf(audio, 6400), Arrays.copyOfRange(upload.file, 7, 6407));
        // the last 3200 bytes of audio fill half a frame; silence, not the frame before, pads it
        assertArrayEquals(new byte[3200], Arrays.copyOfRange(upload.file, 3 * 6407 - 3200, 3 * 6407));
    }

    /** The config service refuses an unknown app; an app without the ASR bit may not start. */
    @Test
    public void refusedConfigGivesErrorCodes() throws Exception {
        server.unregister(signingSha1);
        InitSDK.setOnCallInitSDKStateListener(events);
        InitSDK.initialSDK(app);
        await(() -> events.initError != null);
        assertEquals(41001, events.initError.getErrorCode());

        // Registered without the ASR bit, initialisation still succeeds, but startListening
        // returns an error code and reports the same code through onError.
        start(0);
        assertEquals(40000, recognizer.startListening(events));
        await(() -> events.error != null);
        assertEquals(Integer.valueOf(40000), events.error);
        try {
            // With the ASR function off, the loudness calculation throws IllegalStateException
            // instead of returning a value.
            AudioVolumeCalculator.calculateDecibels(new byte[2], 1);
            fail("audio passed the guard");
        } catch (IllegalStateException expected) {
            // the guard holds without the ASR function
        }
    }

    /** Registers the app, initialises the SDK from the config service and creates the recognizer. */
    private void start(int paicFunctions) {
        server.register(signingSha1, paicFunctions);
        // Cleared first, so the await waits for this initialisation's callback and not a previous
        // one.
        events.initialised = false;
        InitSDK.setOnCallInitSDKStateListener(events);
        InitSDK.initialSDK(app);
        await(() -> events.initialised);
        recognizer = PAICRecognizer.createRecognizer(app);
    }

    /** Writes in 100 ms chunks at the recorder's pace. */
    private void write(byte[] audio) throws InterruptedException {
        // At 16000 bytes per second, 1600-byte chunks are 100 ms each, matching the sleep; the
        // last chunk may be shorter; the idle runs callbacks posted during the chunk.
        for (int at = 0; at < audio.length; at += 1600) {
            byte[] chunk = Arrays.copyOfRange(audio, at, Math.min(audio.length, at + 1600));
            recognizer.writeAudio(chunk, chunk.length);
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /**
     * Writes bytes/2 little-endian 16-bit samples of a 440 Hz sine at 8 kHz; an odd byte count
     * leaves the last byte zero, and the amplitude must stay within a short's range.
     */
    private static byte[] tone(int bytes, int amplitude) {
        ByteBuffer pcm = ByteBuffer.allocate(bytes).order(ByteOrder.LITTLE_ENDIAN);
        for (int i = 0; i < bytes / 2; i++) {
            pcm.putShort((short) Math.round(amplitude * Math.sin(2 * Math.PI * 440 * i / 8000.0)));
        }
        return pcm.array();
    }

    private static byte[] concat(byte[]... parts) {
        // The buffer is sized to the sum of all parts, so the returned array is exactly their
        // concatenation in order.
        ByteBuffer all = ByteBuffer.allocate(Arrays.stream(parts).mapToInt(p -> p.length).sum());
        for (byte[] part : parts) {
            all.put(part);
        }
        return all.array();
    }

    /**
     * Fails through assertTrue after 20 s; until then it idles the main looper every 20 ms so
     * posted callbacks run.
     */
    private static void await(BooleanSupplier done) {
        long end = System.currentTimeMillis() + 20000;
        while (!done.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    private static final class Events implements PAICRecognizerListener, InitSDKListener {
        final List<String> results = new ArrayList<>();
        final List<Integer> volumes = new ArrayList<>();
        boolean initialised;
        PAICSpeechError initError;
        boolean begun;
        boolean ended;
        boolean last;
        boolean silence;
        Integer error;
        String sid;
        String outputFile;

        String text() {
            return String.join("", results);
        }

        @Override
        public void onInitSDKState(boolean success, PAICSpeechError error) {
            initialised = success;
            initError = error;
        }

        @Override
        public void onResult(String result, boolean isLast) {
            try {
                JSONObject json = new JSONObject(result);
                results.add(json.getString("result"));
                sid = json.getString("sid");
            } catch (Exception e) {
                throw new AssertionError(e);
            }
            // Sticky OR: once any result is marked last, the flag stays true.
            last |= isLast;
        }

        @Override
        public void onOutputFileCompleted(String filePath) {
            outputFile = filePath;
        }

        @Override
        public void onBeginOfSpeech() {
            begun = true;
        }

        @Override
        public void onEndOfSpeech() {
            ended = true;
        }

        @Override
        public void onError(int errorCode, String errorMsg) {
            // Only the code is kept, and a later error overwrites an earlier one.
            error = errorCode;
        }

        @Override
        public void onReceiveSilenceMsg() {
            silence = true;
        }

        @Override
        public void onVolumeChanged(int volume) {
            // Volumes are appended in arrival order, so index 0 is the first one reported.
            volumes.add(volume);
        }
    }
}
