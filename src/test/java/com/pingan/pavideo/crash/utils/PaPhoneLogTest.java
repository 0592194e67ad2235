/*
 * Checks that the SDK log goes only to the root set last, is written as one encrypted hex line per
 * entry, and that zipping the day folder keeps only the SDK's log. readLog undoes the encoding
 * line by line. readLogQuietly wraps it so a poll can run while the file is still being written.
 */
package com.pingan.pavideo.crash.utils;

import static com.pingan.pavideo.SignalPeer.awaitTrue;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.pingan.pavideo.main.PAVideoSdkApiManager;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/** The SDK log as the app sets it up: written RC4-hex to <root>/<day>/Log.txt, then zipped. */
@RunWith(RobolectricTestRunner.class)
public class PaPhoneLogTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private static List<String> readLog(File log) throws Exception {
        Cipher rc4 = Cipher.getInstance("ARCFOUR");
        List<String> lines = new ArrayList<>();
        for (String hex : Files.readAllLines(log.toPath())) {
            // The cipher is set up again for each line because each line is encrypted from a fresh
            // key stream; reusing it would carry the stream on and garble every line after the
            // first.
            rc4.init(Cipher.DECRYPT_MODE, new SecretKeySpec("PaPhone".getBytes(StandardCharsets.UTF_8), "ARCFOUR"));
            // Each byte is two hex digits, so a line of 2n characters yields n bytes; for example
            // "4a" parses to 74.
            byte[] bytes = new byte[hex.length() / 2];
            for (int i = 0; i < bytes.length; i++) {
                bytes[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
            }
            lines.add(new String(rc4.doFinal(bytes), StandardCharsets.UTF_8));
        }
        return lines;
    }

    @Test
    public void logGoesEncryptedToTheRootTheAppSetsAndIsZipped() throws Exception {
        File before = folder.newFolder("before");
        File paphone = folder.newFolder("paphone");
        PAVideoSdkApiManager.setLogRootPath(before.getPath());
        // The second call replaces the first root, so logs written after it must land only under
        // paphone.
        PAVideoSdkApiManager.setLogRootPath(paphone.getPath());
        assertFalse(PAVideoSdkApiManager.getSDKVersion().isEmpty());

        PaPhoneLog.d("CallTest", "call started");
        PaPhoneLog.e("CallTest", "call failed");

        // The day folder is named by the SDK's own date helper, so the test looks at the path the
        // logger itself computes.
        File day = new File(paphone, DateUtils.getNowShortShortStr());
        File log = new File(day, "Log.txt");
        // Writing is asynchronous; the quiet reader returns an empty list while the file cannot be
        // decoded yet, so the poll keeps trying until both lines are there.
        awaitTrue(() -> log.length() > 0 && readLogQuietly(log).size() == 2);
        List<String> lines = readLog(log);
        assertTrue(lines.get(0).endsWith(" d CallTest call started"));
        assertTrue(lines.get(1).endsWith(" e CallTest call failed"));
        // The raw bytes must not contain the plain text, which shows the lines are stored encoded.
        assertFalse(new String(Files.readAllBytes(log.toPath()), StandardCharsets.UTF_8).contains("call"));
        // File.length is 0 for a file that does not exist, so this holds whenever the first root
        // got no data, whether or not a file was made there.
        assertEquals(0, new File(before, DateUtils.getNowShortShortStr() + "/Log.txt").length());

        // Zipping keeps the SDK's own log files and deletes the rest of the folder.
        long written = log.length();
        File stray = new File(day, "stray.txt");
        Files.write(stray.toPath(), new byte[] {1});
        File zip = new File(paphone, "log.zip");
        assertTrue(FileZipUtil.zip(day.getPath(), zip.getPath()));
        assertFalse(stray.exists());
        try (ZipFile zipped = new ZipFile(zip)) {
            ZipEntry entry = zipped.getEntry(day.getName() + "/Log.txt");
            // The entry's uncompressed size is at least what was on disk before zipping, and being
            // the only entry shows the stray file was not packed.
            assertTrue(entry.getSize() >= written);
            assertEquals(1, zipped.size());
        }
    }

    private static List<String> readLogQuietly(File log) {
        try {
            return readLog(log);
        } catch (Exception e) {
            return new ArrayList<>();
        }
    }
}
