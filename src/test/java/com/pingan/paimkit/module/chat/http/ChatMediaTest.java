/*
 * Runs the chat kit's media paths end to end against in-process stubs: an image uploaded to the
 * object storage and downloaded back, the keyed file upload used for logs, a failed download of a
 * missing object, and a voice message recorded in parts, joined, sent and played. setUp signs user
 * 100 in, logs peer 200 in on the IM stub and opens a session with 200 whose events go to a
 * SessionEvents. nextChat picks the peer's chat messages out of its queue, and echo turns a sent
 * packet back into an incoming one so the receiving side can be checked. tearDown puts the shared
 * stub settings back, then closes the peer and the kit.
 */
package com.pingan.paimkit.module.chat.http;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;


import com.pingan.core.im.http.HttpResponse;
import com.pingan.core.im.packets.model.PAPacket;
import com.pingan.core.im.packets.model.XmlItem;
import com.pingan.core.im.parser.PAPacketParserUtils;
import com.pingan.paimkit.module.chat.ChatKitTestSupport;
import com.pingan.paimkit.module.chat.SessionEvents;
import com.pingan.paimkit.module.chat.bean.message.BaseChatMessage;
import com.pingan.paimkit.module.chat.bean.message.ChatMessageAudio;
import com.pingan.paimkit.module.chat.bean.message.ChatMessageImage;
import com.pingan.paimkit.module.chat.bean.message.audio.BurstRecordAudio;
import com.pingan.paimkit.module.chat.chatsession.BaseChatSession;
import com.pingan.paimkit.module.chat.manager.PMChatBaseManager;
import com.pingan.paimkit.plugins.voice.RecordPlayController;
import com.pingan.paimkit.plugins.voice.RecorderAudioController;
import com.pingan.paimkit.plugins.voice.VoiceUploaderManager;
import com.pingan.plugins.voice.SpeexWriter;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowAudioTrack;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Random;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

import javax.imageio.ImageIO;

import stub.ImServerStub;
import stub.IobsStub;
import stub.UserHostStub;

@RunWith(RobolectricTestRunner.class)
public class ChatMediaTest {
    private ChatKitTestSupport kit;
    private UserHostStub userHost;
    private ImServerStub.Peer peer;
    private BaseChatSession session;
    /**
     * JUnit makes a new test instance for each test, so events and its received list start empty
     * every time.
     */
    private final SessionEvents events = new SessionEvents();

    @Before
    public void setUp() throws Exception {
        kit = new ChatKitTestSupport().signIn();
        userHost = UserHostStub.get();
        // Peer 200 logs in with its own token. The poll waits up to 10 seconds for its first
        // packet, so the tests start with 200 online.
        peer = new ImServerStub.Peer(kit.login.login("200").accessToken);
        assertNotNull("the peer's login", peer.received.poll(10, TimeUnit.SECONDS));
        // The listener is attached before anything is sent or received, so no event of the test is
        // missed.
        session = PMChatBaseManager.getInstace().createChatSession("200@im.example");
        session.addListener(events);
    }

    @After
    public void tearDown() throws Exception {
        // UserHostStub.get() is shared state, so a test that switches storage to "IOBS" would
        // otherwise leave later tests uploading there.
        userHost.storage = "MY_SERVER";
        ShadowAudioRecord.clearSource();
        peer.close();
        kit.close();
    }

    /** The chat message the peer gets next (receipts aside), while the app's main thread runs. */
    private PAPacket nextChat() throws Exception {
        List<PAPacket> got = new ArrayList<>();
        // await runs the main looper between checks, so the kit keeps sending while the check
        // drains the peer's queue. The got.isEmpty() condition stops the draining at the first
        // match, so later packets stay queued.
        kit.await("a chat message at the peer", () -> {
            for (PAPacket packet; got.isEmpty() && (packet = peer.received.poll()) != null; ) {
                XmlItem body = packet.getChild("body");
                // Only chat packets with a body count. Receipts, whose body has the namespace
                // paic:msg:state, are passed over and consumed.
                if ("chat".equals(packet.getAttribute("type")) && body != null && !"paic:msg:state".equals(body.getNamespace())) {
                    got.add(packet);
                }
            }
            return !got.isEmpty();
        });
        return got.get(0);
    }

    /** The peer sends the message back to the user, as a forward. */
    private void echo(PAPacket message, String id) throws Exception {
        // The same packet is reused. A new id makes the kit store it as a new message, and the
        // swapped from/to make it arrive from 200's android resource. The XML round trip hands the
        // peer a separate packet object.
        message.setPacketID(id);
        message.addAttribute("from", "200@im.example/android");
        message.addAttribute("to", "100@im.example");
        peer.send(PAPacketParserUtils.parserXmlToPAPacket(message.toXML()));
    }

    /** A screen's progress view: the percentages and the end it was told. */
    private static class Progress implements HttpUploadOrDownload.ProgressNotifyListener {
        final List<String> told = new CopyOnWriteArrayList<>();

        @Override
        public void notifyProgress(String msgPacketId, float percent) {
            // The percentage is truncated, so 37.8 is recorded as "37".
            told.add(String.valueOf((int) percent));
        }

        @Override
        public void onSuccess(String msgPacketId, String msgBodyPath) {
            // "done " is five characters long, which is why callers use substring(5) to get the
            // path or key back.
            told.add("done " + msgBodyPath);
        }

        @Override
        public void onError(String msgPacketId) {
            told.add("error");
        }

        /**
         * Gives "" while nothing has been told, so the startsWith checks inside await return false
         * instead of throwing.
         */
        String last() {
            return told.isEmpty() ? "" : told.get(told.size() - 1);
        }
    }

    /** A camera photo: a PNG of noise (it does not compress), written with the JDK's encoder. */
    private File picture() throws Exception {
        // The fixed seed makes the same 300 by 200 picture on every run. nextInt(0x1000000) picks
        // any 24-bit RGB colour per pixel.
        BufferedImage image = new BufferedImage(300, 200, BufferedImage.TYPE_INT_RGB);
        Random random = new Random(7);
        for (int y = 0; y < 200; y++) {
            for (int x = 0; x < 300; x++) {
                image.setRGB(x, y, random.nextInt(0x1000000));
            }
        }
        File file = new File(kit.context.getCacheDir(), "photo.png");
        ImageIO.write(image, "png", file);
        return file;
    }

    /**
     * Job: an image (the original, as taken) is uploaded to the storage for a chat message with
     * progress and sent, and an image that comes in is downloaded with progress.
     */
    @Test
    public void imageIsUploadedAndDownloadedWithProgress() throws Exception {
        // The upload goes to the IobsStub bucket, which is read back at the end of the upload
        // check.
        userHost.storage = "IOBS";
        Progress upload = new Progress();

        String id = session.sendImageMessage(picture().getPath(), true, null, null);
        // The listener is keyed by the packet id that sendImageMessage returned. The upload later
        // reports "done" with the storage key as its path.
        HttpUploadOrDownload.addProgressListener(id, upload);

        kit.await("the upload", () -> upload.last().startsWith("done"));
        String key = upload.last().substring(5);
        // The last entry is "done", so more than two entries means at least two percentages were
        // told before it, for example [12, 57, 100, done key].
        assertTrue(upload.told.toString(), upload.told.size() > 2);
        assertEquals(100, HttpUploadOrDownload.getCurrentProgress(id));
        byte[] stored = IobsStub.object(UserHostStub.BUCKET, key);
        assertNotNull(stored);
        PAPacket sent = nextChat();
        assertEquals("1", sent.getProperty("contentType"));
        assertEquals(key, sent.getValue("body"));
        // State 1 is the sent state that the server's receipt sets on the stored message.
        kit.await("the receipt", () -> PMChatBaseManager.getInstace().getMessageByPacketId("200", id).getMsgState() == 1);

        // The peer returns the packet under id img-back, so the incoming image points at the same
        // storage key that was just uploaded.
        echo(sent, "img-back");
        kit.await("the image in", () -> !events.received.isEmpty());
        ChatMessageImage received = (ChatMessageImage) events.received.get(0);
        Progress download = new Progress();
        HttpUploadOrDownload.addProgressListener("img-back", download);
        // The download listener is registered under img-back before the download starts, so its
        // progress and end are all captured.
        session.reDownloadChatMessage(received);

        kit.await("the download", () -> download.last().startsWith("done"));
        String path = download.last().substring(5);
        // The downloaded file must equal the stored object byte for byte, and its path must be
        // written back to the stored message.
        assertArrayEquals(stored, Files.readAllBytes(new File(path).toPath()));
        assertEquals(path, ((ChatMessageImage) PMChatBaseManager.getInstace().getMessageByPacketId("200", "img-back")).getmLocalPath());
        assertTrue(download.told.size() > 1);
    }

    /** Job: the app's log upload: a file stored under the caller's key, as AILogManager calls it. */
    @Test
    public void fileIsUploadedUnderItsKeyAsTheLogUploadCallsIt() throws Exception {
        // The file holds 40000 bytes from a fixed seed, so repeated runs compare the same content.
        File file = new File(kit.context.getCacheDir(), "20261217_logs.zip");
        byte[] content = new byte[40000];
        new Random(3).nextBytes(content);
        Files.write(file.toPath(), content);
        final String key = file.getName();
        List<HttpResponse> responses = new CopyOnWriteArrayList<>();

        HttpUploadOrDownload uploadOrDownload = new HttpUploadOrDownload(PMChatBaseManager.getInstace());
        // The storage key is the file's own name. responses::add receives the upload's single
        // HttpResponse, and the file then appears under that key at userHost.
        uploadOrDownload.updateHttpFileByKey(file.getPath(), key, null, 0 + "", responses::add);

        kit.await("the upload", () -> !responses.isEmpty());
        assertEquals(200, responses.get(0).getStateCode());
        assertArrayEquals(content, userHost.file(key));
    }

    /** With no file token (the session was replaced), the log upload hears -1 and can retry. */
    @Test
    public void uploadWithoutATokenAnswersFailure() throws Exception {
        File file = new File(kit.context.getCacheDir(), "old.zip");
        Files.write(file.toPath(), new byte[100]);
        // Only the login stub sees this second login of user 100. The kit is not told and keeps
        // the first session's values.
        kit.login.login(ChatKitTestSupport.ME);
        List<HttpResponse> responses = new CopyOnWriteArrayList<>();

        new HttpUploadOrDownload(PMChatBaseManager.getInstace()).updateHttpFileByKey(file.getPath(), "old.zip", null, "0",
                responses::add);

        kit.await("the answer", () -> !responses.isEmpty());
        // -1 reaches the caller's callback, and nothing is stored under old.zip.
        assertEquals(-1, responses.get(0).getStateCode());
        assertNull(userHost.file("old.zip"));
    }

    /** An image whose file the storage does not have fails to download and is marked so. */
    @Test
    public void imageMissingFromTheStorageFailsToDownload() throws Exception {
        // The body names an object the storage was never given. contentType 1 makes the kit store
        // the message as an image, and createCST carries the current time.
        peer.send(PAPacketParserUtils.parserXmlToPAPacket("<message id=\"img-gone\" type=\"chat\" from=\"200@im.example/android\""
                + " to=\"100@im.example\"><body>pa_200_gone.png</body><properties><property><name>contentType</name>"
                + "<value>1</value></property><property><name>createCST</name><value>" + System.currentTimeMillis()
                + "</value></property></properties></message>"));
        kit.await("the image in", () -> !events.received.isEmpty());
        Progress download = new Progress();
        HttpUploadOrDownload.addProgressListener("img-gone", download);

        session.reDownloadChatMessage(events.received.get(0));

        // "error" is recorded by onError, which the failed download reaches.
        kit.await("the failure", () -> "error".equals(download.last()));
        BaseChatMessage stored = PMChatBaseManager.getInstace().getMessageByPacketId("200", "img-gone");
        // These are the upload and state values that the failed download writes back to the
        // message table.
        assertEquals(7, stored.getIsUpload());
        assertEquals(-1, stored.getMsgState());
    }

    /** Job: a voice message is recorded, sent in parts to the storage, joined, sent, and played back. */
    @Test
    public void voiceIsRecordedSentInPartsAndPlayedBack() throws Exception {
        // The recorder reads its samples from this source instead of a microphone.
        ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
            private int sample;

            @Override
            public int readInByteArray(byte[] data, int offset, int size, boolean blocking) {
                // 8 kHz, 16 bit: 320 bytes are 20 ms of a 400 Hz tone, delivered in real time
                try {
                    // size/16 milliseconds of sleep: 320 bytes gives 20 ms, which matches 16000
                    // bytes per second at 8 kHz and 16 bits, so the file grows in real time.
                    Thread.sleep(size / 16);
                } catch (InterruptedException e) {
                    return 0;
                }
                // The i + 1 < size check leaves a trailing odd byte unwritten. sample keeps
                // counting across calls, so the tone carries on without a jump between reads.
                for (int i = 0; i + 1 < size; i += 2, sample++) {
                    short value = (short) (8000 * Math.sin(2 * Math.PI * 400 * sample / 8000.0));
                    // Each 16-bit sample is written little-endian: the low byte first, then the
                    // high byte.
                    data[offset + i] = (byte) value;
                    data[offset + i + 1] = (byte) (value >> 8);
                }
                return size;
            }
        });
        RecorderAudioController recorder = new RecorderAudioController();
        String path = recorder.getFilePath();
        // The voice is stored under "pa_100_" plus the recording's file name. This is the key
        // checked in the message body and in the bucket.
        final String key = "pa_100_" + new File(path).getName();
        final ChatMessageAudio audio = new ChatMessageAudio();
        // The audio message is handed to the session before recording starts. onFinish later fills
        // in its path and length and sends it.
        session.sendAudioMessageInMemory(audio, 0);
        final VoiceUploaderManager uploader = VoiceUploaderManager.getInstance();
        final List<Integer> parts = new CopyOnWriteArrayList<>();
        AtomicBoolean ended = new AtomicBoolean();

        recorder.startRecoding(() -> ended.set(true), path, new SpeexWriter.WriteListener() {
            @Override
            public void onProgress(int page, int size, String fileName) {
                // Each page goes into parts, including the last one added in onFinish. At least
                // four entries therefore means at least three parts before the final one.
                parts.add(page);
                uploader.uploadBurstAduioFile(part(page, key), fileName, false, audio);
            }

            @Override
            public void onFinish(int page, int totalPage, int pageSize, String fileName) {
                audio.setmLocalPath(fileName);
                // The length in seconds is the file size divided by 16000, rounded up. For
                // example, 40000 bytes gives 3.
                audio.setmTotalTime((int) Math.ceil(new File(fileName).length() / 16000.0));
                // The message is sent before the last part's upload is started with final set to
                // true.
                session.sendAudioMessage(audio, false);
                parts.add(page);
                uploader.uploadBurstAduioFile(part(page, key), fileName, true, audio);
            }

            @Override
            public void autoNext() {
            }
        }, null);
        // Recording stops only after more than 16000 bytes have reached the file.
        kit.await("some recording", () -> new File(path).length() > 16000);
        recorder.stopVoiceRecoding();
        kit.await("the recording's end", ended::get);
        // The recorder is released only after the end callback has fired.
        recorder.release();

        PAPacket sent = nextChat();
        assertEquals("2", sent.getProperty("contentType"));
        assertEquals(key, sent.getValue("body"));
        byte[] recorded = Files.readAllBytes(new File(path).toPath());
        // The object in the bucket equals the whole recorded file, so the uploaded parts were
        // joined in order under the one key.
        assertArrayEquals(recorded, IobsStub.object(UserHostStub.BUCKET, key));
        assertTrue(parts.toString(), parts.size() >= 4);
        kit.await("the receipt", () -> PMChatBaseManager.getInstace().getMessageByPacketId("200", audio.getMsgPacketId()).getMsgState() == 1);

        // the message comes back; a voice message is fetched as it arrives, then played
        echo(sent, "voice-back");
        // No download call is made here. The wait succeeds only once the kit itself has stored a
        // non-empty local path for voice-back.
        kit.await("the voice fetched", () -> {
            BaseChatMessage in = PMChatBaseManager.getInstace().getMessageByPacketId("200", "voice-back");
            return in != null && ((ChatMessageAudio) in).getmLocalPath() != null && !((ChatMessageAudio) in).getmLocalPath().isEmpty();
        });
        String fetched = ((ChatMessageAudio) PMChatBaseManager.getInstace().getMessageByPacketId("200", "voice-back")).getmLocalPath();
        ByteArrayOutputStream played = new ByteArrayOutputStream();
        // Every buffer written to a shadowed AudioTrack during playback is appended to played.
        ShadowAudioTrack.OnAudioDataWrittenListener heard = (track, data, format) -> played.write(data, 0, data.length);
        ShadowAudioTrack.addAudioDataListener(heard);
        AtomicBoolean finished = new AtomicBoolean();

        RecordPlayController.getInstance().play(fetched, true, () -> finished.set(true));

        kit.await("the playback", finished::get);
        ShadowAudioTrack.removeAudioDataListener(heard);
        // Playback gives every recorded byte after the first 8 bytes of the file.
        assertArrayEquals(Arrays.copyOfRange(recorded, 8, recorded.length), played.toByteArray());
    }

    /**
     * Each part carries its page number and the same key, which is how the storage's parts all
     * belong to one object.
     */
    private static BurstRecordAudio part(int page, String key) {
        BurstRecordAudio part = new BurstRecordAudio();
        part.setPageNo(page);
        part.setUploadFileName(key);
        return part;
    }
}
