package com.pingan.aiinterview.http;

import static com.pingan.aiinterview.support.AppTestSupport.await;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.ConnectivityManager;

import com.pingan.aiinterview.activity.AIUploadActivity;
import com.pingan.aiinterview.db.AIUploadRecord;
import com.pingan.aiinterview.support.AppTestSupport;
import com.pingan.aiinterview.webview.WebViewActivity;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import stub.AIBackendStub;
import stub.IobsStub;

/** Answer videos and pictures go to the storage stand-in, the videos' keys to the interview backend. */
@RunWith(RobolectricTestRunner.class)
public class AIUploadManagerTest {

    private Application app;
    private AIBackendStub backend;

    @Before
    public void setUp() throws Exception {
        AppTestSupport.newProcess();
        app = RuntimeEnvironment.getApplication();
        backend = AIBackendStub.get();
        AppTestSupport.signIn("13800000001");
        // The app's start has looked for leftover uploads (there are none).
        AppTestSupport.idleFor(200);
        // A new app process: a fresh upload manager, and no rows of other tests in the app's db.
        app.getContentResolver().delete(new AIUploadRecord().getUri(), null, null);
        ReflectionHelpers.setStaticField(AIUploadManager.class, "mInstance", null);
    }

    private AIUploadRecord record(String interviewId, String questionId, String path, int fileState) {
        AIUploadRecord record = new AIUploadRecord();
        record.interviewId = interviewId;
        record.questionId = questionId;
        record.path = path;
        record.uploadFileState = fileState;
        // As the recording view queues it: with its key.
        record.key = AIUploadManager.getInstance().getFileName(record);
        record.save(app);
        return record;
    }

    /**
     * The upload screen waits for the video being recorded; the network comes back,
     * the receiver uploads it and submits its key, and the screen opens the evaluation page.
     */
    @Test
    public void networkBackUploadsAnswerThenEvaluationPage() throws Exception {
        File video = File.createTempFile("answer", ".mp4");
        Files.write(video.toPath(), new byte[200000]);
        record("iv-1", "q-1", video.getPath(), AIUploadRecord.UploadState.UPLOADING);
        AIUploadActivity screen = Robolectric.buildActivity(AIUploadActivity.class).setup().get();
        AppTestSupport.idleFor(300);

        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));

        assertTrue(await(screen::isFinishing));
        Intent next = shadowOf(screen).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("https://interview-stg.example/peimcnl/AI_interview/index.html#/evaluation",
                next.getStringExtra(WebViewActivity.Param.URL));
        String key = "13800000001_iv-1_q-1.mp4";
        assertEquals(key, backend.interview("iv-1").getJSONObject("videos").getString("q-1"));
        assertEquals(200000, IobsStub.object(backend.bucket, key).length);
        assertEquals(0, new AIUploadRecord().getNeedUploadRecords().size());
    }

    /** A video that cannot be read fails and stays in the db for the next try; the next record still goes. */
    @Test
    public void failedVideoStaysForTheNextTry() throws Exception {
        File video = File.createTempFile("answer", ".mp4");
        Files.write(video.toPath(), new byte[1000]);
        record("iv-2", "q-1", "/nonexistent/answer.mp4", AIUploadRecord.UploadState.UNUPLOAD);
        record("iv-2", "q-2", video.getPath(), AIUploadRecord.UploadState.UNUPLOAD);
        List<String> heard = listen();

        AIUploadManager.getInstance().uploadAllRecord();

        assertTrue(await(() -> heard.contains("fail")));
        assertTrue(await(() -> backend.interview("iv-2").has("videos")));
        assertEquals("13800000001_iv-2_q-2.mp4", backend.interview("iv-2").getJSONObject("videos").getString("q-2"));
        List<AIUploadRecord> left = new AIUploadRecord().getNeedUploadRecords();
        assertEquals(1, left.size());
        assertEquals("q-1", left.get(0).questionId);
        assertEquals(AIUploadRecord.UploadState.UPLOAD_FAIL, left.get(0).uploadFileState);
        assertTrue(!heard.contains("success"));
    }

    /** A batch whose last video fails still ends, and is told failed. */
    @Test
    public void failedLastVideoEndsTheBatch() throws Exception {
        record("iv-5", "q-1", "/nonexistent/answer.mp4", AIUploadRecord.UploadState.UNUPLOAD);
        List<String> heard = listen();

        AIUploadManager.getInstance().uploadAllRecord();

        assertTrue(await(() -> heard.contains("fail")));
    }

    /** A second batch in the same process is not told failed because the first one finished. */
    @Test
    public void secondBatchIsNotFailedByTheFirst() throws Exception {
        File video = File.createTempFile("answer", ".mp4");
        Files.write(video.toPath(), new byte[1000]);
        List<String> heard = listen();
        record("iv-6", "q-1", video.getPath(), AIUploadRecord.UploadState.UNUPLOAD);
        AIUploadManager.getInstance().uploadAllRecord();
        assertTrue(await(() -> heard.contains("success")));

        record("iv-6", "q-2", video.getPath(), AIUploadRecord.UploadState.UNUPLOAD);
        AIUploadManager.getInstance().uploadAllRecord();

        assertTrue(await(() -> heard.size() == 2));
        assertEquals(Arrays.asList("success", "success"), heard);
    }

    /** What the batch tells a registered listener: "fail" or "success". */
    private List<String> listen() {
        List<String> heard = new CopyOnWriteArrayList<>();
        AIUploadManager.getInstance().registerUploadListener(new AIUploadManager.AIUploadListener() {
            @Override
            public void onProgress(AIUploadRecord record, int progress) {
            }

            @Override
            public void onUploadFail(AIUploadRecord record, String msg) {
                heard.add("fail");
            }

            @Override
            public void onUploadSuccess(AIUploadRecord record) {
                heard.add("success");
            }
        });
        return heard;
    }

    /** A video left uploading by a killed process counts as failed at the next start and is uploaded again. */
    @Test
    public void leftoverUploadIsRetriedAtStart() throws Exception {
        File video = File.createTempFile("answer", ".mp4");
        Files.write(video.toPath(), new byte[3000]);
        AIUploadRecord left = record("iv-4", "q-1", video.getPath(), AIUploadRecord.UploadState.UPLOADING);
        left.uploadKeyState = AIUploadRecord.UploadState.UPLOADING;
        left.update(app);
        assertTrue(new AIUploadRecord().getNeedUploadRecords().isEmpty());

        AIUploadManager.getInstance().uploadFilesWhenAppStart();

        assertTrue(await(() -> backend.interview("iv-4").has("videos")));
        assertEquals(3000, IobsStub.object(backend.bucket, "13800000001_iv-4_q-1.mp4").length);
        assertTrue(await(() -> new AIUploadRecord().getNeedUploadRecords().isEmpty()));
    }

    /** A picture goes to the storage only. */
    @Test
    public void pictureGoesToStorage() throws Exception {
        File picture = File.createTempFile("face", ".jpg");
        Files.write(picture.toPath(), new byte[] {1, 2, 3, 4});
        List<String> heard = new CopyOnWriteArrayList<>();
        AIUploadManager.getInstance().uploadPicture(picture.getPath(), "face-iv-3.jpg", new AIUploadManager.AIUploadListener() {
            @Override
            public void onProgress(AIUploadRecord record, int progress) {
            }

            @Override
            public void onUploadFail(AIUploadRecord record, String msg) {
                heard.add(msg);
            }

            @Override
            public void onUploadSuccess(AIUploadRecord record) {
                heard.add("success");
            }
        });

        assertTrue(await(() -> !heard.isEmpty()));
        assertEquals("success", heard.get(0));
        assertArrayEquals(new byte[] {1, 2, 3, 4}, IobsStub.object(backend.bucket, "face-iv-3.jpg"));
    }
}
