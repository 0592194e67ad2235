package com.pingan.aiinterview.manager;

import static com.pingan.aiinterview.support.AppTestSupport.await;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.pingan.aiinterview.support.AppTestSupport;
import com.pingan.aiinterview.utils.CommFileUtil;
import com.pingan.core.im.utils.DeviceUtil;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import stub.UserHostStub;

/** The day's logs of every module are zipped and uploaded under user, device and date; the zip is then removed. */
@RunWith(RobolectricTestRunner.class)
public class AILogManagerTest {

    @Test
    public void logsAreZippedAndUploaded() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AppTestSupport.signIn("13800000001");
        UserHostStub host = UserHostStub.get();
        // The app's start has set the log folders up.
        String base = ReflectionHelpers.getField(AILogManager.getInstance(), "log_base_path");
        File log = new File(base, "paface/face.log");
        log.getParentFile().mkdirs();
        Files.write(log.toPath(), "face sdk started".getBytes(StandardCharsets.UTF_8));
        // A device without an id is named "unKnown", for people sorting the logs.
        String device = DeviceUtil.getDeviceId(app).isEmpty() ? "unKnown" : DeviceUtil.getDeviceId(app);
        String name = "13800000001-" + device + "-" + new SimpleDateFormat("yyyyMMdd").format(new Date()) + ".zip";

        AILogManager.getInstance().zipAndUploadLogFile();

        // Finished answer uploads (other tests) may have sent an earlier zip of the day under this name.
        assertTrue(await(() -> entries(host.file(name)).contains("paface/face.log")));
        assertTrue(await(() -> !new File(CommFileUtil.getExternalFileDir(app), name).exists()));
    }

    /** The zip's entries below the day's folder. */
    private static List<String> entries(byte[] zipped) throws Exception {
        List<String> entries = new ArrayList<>();
        if (zipped != null) {
            try (ZipInputStream zip = new ZipInputStream(new ByteArrayInputStream(zipped))) {
                for (ZipEntry entry = zip.getNextEntry(); entry != null; entry = zip.getNextEntry()) {
                    entries.add(entry.getName().substring(entry.getName().indexOf('/') + 1));
                }
            }
        }
        return entries;
    }
}
