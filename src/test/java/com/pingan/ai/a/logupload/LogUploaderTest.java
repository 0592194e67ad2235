package com.pingan.ai.a.logupload;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;

import com.pingan.ai.face.manager.PaFaceDetectorManager;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import stub.FaceLogServer;

@RunWith(RobolectricTestRunner.class)
public class LogUploaderTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private final Application app = RuntimeEnvironment.getApplication();
    private File log;

    @Before
    public void setUp() throws Exception {
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        log = new File(folder.getRoot(), "1700000000000_PaFaceDetector.log");
        Files.write(log.toPath(), "detectNormalFace start".getBytes(StandardCharsets.UTF_8));
    }

    /** A pending log goes to the log server, which accepts its signature, and is then deleted. */
    @Test
    public void collectedLogIsUploadedSignedAndDeleted() throws Exception {
        FaceLogServer.start(18211);
        PaFaceDetectorManager.getInstance().addLogCollector(app, "id", "123", "http://localhost:18211", folder.getRoot().getPath());
        PaFaceDetectorManager.getInstance().collectLog();

        assertFalse(log.exists());
        JSONObject received = FaceLogServer.received.get(FaceLogServer.received.size() - 1);
        assertEquals("detectNormalFace start", received.getString("logContent"));
        assertEquals("123", received.getString("boundId"));
        assertEquals(app.getPackageName(), received.getString("appName"));
    }

    /** The log stays for the next try when no server takes it: the app's literal "url", or a server that is down. */
    @Test
    public void logIsKeptWhenUploadFails() {
        for (String baseUrl : new String[] {"url", "http://localhost:18214"}) {
            PaFaceDetectorManager.getInstance().addLogCollector(app, "id", "123", baseUrl, folder.getRoot().getPath());
            PaFaceDetectorManager.getInstance().collectLog();
            assertTrue(log.exists());
        }
    }
}
