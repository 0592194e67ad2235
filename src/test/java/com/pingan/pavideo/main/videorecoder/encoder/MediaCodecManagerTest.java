/*
 * Drives one recorder transaction end to end against Robolectric shadows and the stub servers. It
 * starts the transaction and waits for an upload id, then checks that an upload with nothing
 * recorded is refused. It records ten preview frames and stops, uploads the mp4 and compares the
 * stored bytes and the transaction results. Finally it ends the transaction and waits for the
 * day's log zip. Setup installs pass-through encoders, a microphone that blocks for real time and
 * a front camera; recorder and sign-in callbacks land in one "code:obj" event list.
 */
package com.pingan.pavideo.main.videorecoder.encoder;

import static com.pingan.pavideo.SignalPeer.awaitTrue;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.hardware.Camera;
import android.media.MediaFormat;

import com.pingan.pavideo.SignalPeer;
import com.pingan.pavideo.crash.utils.DateUtils;
import com.pingan.pavideo.main.PAVideoSdkApiManager;
import com.pingan.pavideo.main.im.PaPhoneWebSocketManager;
import com.pingan.pavideo.main.utils.MCPUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowMediaCodec;

import java.io.File;
import java.nio.file.Files;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import stub.IobsStub;
import stub.PaPhoneStub;

/** The recorder transaction as the app drives it: start, record, upload through IOBS, end. */
@RunWith(RobolectricTestRunner.class)
public class MediaCodecManagerTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * The recorder callback and authenticate both append here from their own threads, so the list
     * is copy-on-write.
     */
    private final List<String> events = new CopyOnWriteArrayList<>();

    @Before
    public void setUp() throws Exception {
        SignalPeer.startSdk();
        // Encoders that pass their input through, and a microphone that delivers in real time.
        ShadowMediaCodec.CodecConfig passThrough = new ShadowMediaCodec.CodecConfig(64 * 1024, 64 * 1024,
                (in, out) -> out.put(in));
        // Both encoders copy each input buffer to the output unchanged, with 64 KiB buffers.
        ShadowMediaCodec.addEncoder(MediaFormat.MIMETYPE_VIDEO_AVC, passThrough);
        ShadowMediaCodec.addEncoder(MediaFormat.MIMETYPE_AUDIO_AAC, passThrough);
        ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
            @Override
            public int readInByteArray(byte[] data, int offset, int size, boolean blocking) {
                try {
                    // Sleeps one millisecond per 32 bytes, so a 3,200-byte read blocks for 100 ms,
                    // which is 32,000 bytes a second.
                    Thread.sleep(size / 32);
                } catch (InterruptedException e) {
                    // Restores the interrupt flag so the thread reading the microphone can still
                    // see that it was interrupted.
                    Thread.currentThread().interrupt();
                }
                // Every read reports the full requested size.
                return size;
            }
        });
        Camera.CameraInfo front = new Camera.CameraInfo();
        front.facing = Camera.CameraInfo.CAMERA_FACING_FRONT;
        ShadowCamera.addCameraInfo(0, front);
    }

    @After
    public void tearDown() {
        PaPhoneWebSocketManager.getInstance().disconnectWs();
        // The callback is static, so it is cleared here to keep later tests from receiving events.
        MediaCodecManager.setRecorderCallback(null);
        ShadowAudioRecord.clearSource();
    }

    @Test
    public void transactionRecordsUploadsAndEnds() throws Exception {
        File logs = folder.newFolder("logs");
        PAVideoSdkApiManager.setLogRootPath(logs.getPath());
        // The output directory is a static field, shared by every recording made in this process.
        MediaMuxerWrapper.mOutputPath = folder.newFolder("video").getPath();
        SignalPeer.authenticate("alice", events);
        MediaCodecManager.setRecorderCallback((code, obj) -> events.add(code + ":" + obj));
        MediaCodecManager manager = MediaCodecManager.getInstance();
        CameraGLView cameraView = new CameraGLView(RuntimeEnvironment.getApplication());
        cameraView.onResume();
        manager.initCameraView(cameraView);

        manager.startTransaction();
        // The id is assigned asynchronously, so the test waits both for it and for the "1:<id>"
        // event.
        awaitTrue(() -> MCPUtils.uploadResultId != null && events.contains("1:" + MCPUtils.uploadResultId));
        String id = MCPUtils.uploadResultId;
        manager.uploadFiles();
        // Uploading before anything is recorded is expected to report code 400.
        assertTrue(events.contains("400:没有需要上传的文件"));

        manager.startRecording();
        // One 4:2:0 frame of width × height × 3 / 2 bytes; 640×480 would give 460,800.
        byte[] frame = new byte[cameraView.getVideoWidth() * cameraView.getVideoHeight() * 3 / 2];
        for (int i = 0; i < 10; i++) {
            cameraView.onPreviewFrame(frame, null);
            // Frames are fed 40 ms apart, about 25 a second.
            Thread.sleep(40);
        }
        assertEquals(2, manager.stopRecording());
        assertTrue(events.contains("3:"));
        File video = new File(manager.getVideoFilePath());
        // The video file is named after the transaction id, inside the output directory.
        assertEquals(new File(MediaMuxerWrapper.mOutputPath, id + ".mp4"), video);
        Thread.sleep(300);

        manager.uploadFiles();
        awaitTrue(() -> events.contains("5:"));
        // The object stored under the id in bucket "paphone-app1" must match the local file byte
        // for byte.
        assertArrayEquals(Files.readAllBytes(video.toPath()), IobsStub.object("paphone-app1", id));
        assertTrue(events.contains("7:100"));
        Map<String, String> results = PaPhoneStub.transactions.get(id);
        // upResult is written after the upload finishes, so it is awaited before the other results
        // are read.
        awaitTrue(() -> "s".equals(results.get("upResult")));
        assertEquals("s", results.get("recStart"));
        assertEquals("s", results.get("recResult"));
        assertEquals("s", results.get("upStart"));

        // Ending the transaction uploads today's SDK log too.
        manager.stopTransaction();
        // Ending the transaction clears the upload id.
        assertNull(MCPUtils.uploadResultId);
        // The log key is built from "app1", the signed-in user and today's short date string,
        // ending in "_log.zip".
        String logKey = "app1_alice_" + DateUtils.getNowShortShortStr() + "_log.zip";
        awaitTrue(() -> IobsStub.object("paphone-app1", logKey) != null);
    }
}
