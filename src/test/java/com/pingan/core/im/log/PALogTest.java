package com.pingan.core.im.log;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.os.Environment;
import android.util.Log;

import com.pingan.core.im.cryptor.AES256JNCryptor;
import com.pingan.core.im.support.CoreTestSupport;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowStatFs;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Date;

@RunWith(RobolectricTestRunner.class)
public class PALogTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private File logDir;

    /** The log settings as the SDK's init reads them from the STG settings. */
    @Before
    public void setUp() throws Exception {
        Context context = CoreTestSupport.initCore();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        PALog.initLog(context);
        ShadowStatFs.registerStats(PALog.LOG_ABS_PATH_PRE + File.separator + PALog.LOG_DIR, 100000, 100000, 100000);
        PALog.IS_SECURITY_LOG = false;
        PALog.IS_DEBUG = true;
        PALog.DEBUG_LEVEL = PALog.LEVEL_V;
        PALog.SAVE_MODE = PALog.SAVE_MODE_2;
        PALog.setLogSaveLevel(PALog.LEVEL_E);
        logDir = folder.newFolder("app");
        PALog.setLogPath(logDir.getPath());
    }

    private static String day(long millis) {
        // The log's threads share this format; it is used under its lock, as PALog does.
        synchronized (PALog.LOG_FILE_FORMAT) {
            return PALog.LOG_FILE_FORMAT.format(new Date(millis));
        }
    }

    private static void waitFor(File file, String text) throws Exception {
        for (int i = 0; i < 100; i++) {
            if (file.isFile() && new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8).contains(text)) {
                return;
            }
            Thread.sleep(100);
        }
        throw new AssertionError(file + " never held " + text);
    }

    /** Job: a log line goes to logcat and, saved by level, into the day's file. */
    @Test
    public void linesGoToLogcatAndTheDayFile() throws Exception {
        for (int i = 0; i < 300; i++) {
            PALog.e("LogTest", "line " + i);
        }
        PALog.d("LogTest", "not saved");

        assertTrue(ShadowLog.getLogsForTag("PALog:LogTest").stream().anyMatch(l -> l.msg.equals("line 7") && l.type == Log.ERROR));
        File today = new File(logDir, day(System.currentTimeMillis()) + PALog.LOG_FILE_SUFFIX);
        waitFor(today, " : E / LogTest  \t<||>  line ");
        assertFalse(new String(Files.readAllBytes(today.toPath()), StandardCharsets.UTF_8).contains("not saved"));
    }

    /** Job: opening a new day's file encrypts the day before's, readable with the log password. */
    @Test
    public void earlierDayFileIsEncryptedAndReadableBack() throws Exception {
        assertDayChangeEncrypts("day-change", "2020 : E / Old  \t<||>  yesterday's line\r\n".getBytes(StandardCharsets.UTF_8));
    }

    /** Job: a day's file of 6 MB or more is encrypted whole, not replaced by an empty one. */
    @Test
    public void largeEarlierDayFileIsEncryptedWhole() throws Exception {
        byte[] yesterdayLines = new byte[6 * 1024 * 1024 + 10];
        Arrays.fill(yesterdayLines, (byte) 'x');
        assertDayChangeEncrypts("large-day-change", yesterdayLines);
    }

    private void assertDayChangeEncrypts(String folderName, byte[] yesterdayLines) throws Exception {
        // Yesterday's file is in place before the log points at its folder: lines that other
        // threads still have queued (earlier tests' logging) may open today's file at any moment.
        File dayChange = folder.newFolder(folderName);
        File yesterday = new File(dayChange, day(System.currentTimeMillis() - 24 * 3600 * 1000L) + PALog.LOG_FILE_SUFFIX);
        Files.write(yesterday.toPath(), yesterdayLines);
        PALog.setLogPath(dayChange.getPath());

        PALog.e("LogTest", "first line today");

        File crypt = new File(yesterday.getPath() + ".crypt");
        for (int i = 0; i < 100 && (yesterday.exists() || !crypt.exists()); i++) {
            Thread.sleep(100);
        }
        assertFalse(yesterday.exists());
        byte[] plain = new AES256JNCryptor().decryptData(Files.readAllBytes(crypt.toPath()),
                "ENCRYPT_PASSWORD_PLACEHOLDER".toCharArray());
        assertArrayEquals(yesterdayLines, plain);
    }
}
