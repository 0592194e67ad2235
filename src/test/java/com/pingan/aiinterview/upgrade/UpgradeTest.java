/*
 * Tests the version check, the upgrade prompt and the APK download end to end under Robolectric,
 * with AppLoginStub publishing the version, its update status, its notes and the APK bytes.
 * Robolectric records started services without running them, so each test takes the intent the app
 * started and runs UpgradeService on it through runService. The check run this way starts
 * UpgradeActivity, and clicks on that prompt start a download intent that is run the same way.
 * Results are read from the prompt's views and toasts, the downloaded file and the install intent.
 * The last test feeds response bodies straight to the manager's parser without any service.
 */
package com.pingan.aiinterview.upgrade;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.google.gson.Gson;
import com.pingan.aiinterview.support.AppTestSupport;
import com.pingan.aiinterview.R;
import com.pingan.aiinterview.upgrade.activity.UpgradeActivity;
import com.pingan.aiinterview.upgrade.bean.UpgradeData;
import com.pingan.aiinterview.upgrade.bean.UpgradeInfoResult;
import com.pingan.aiinterview.upgrade.listener.OnUpgradeListener;
import com.pingan.aiinterview.upgrade.manager.UpgradeAppManager;
import com.pingan.aiinterview.upgrade.service.UpgradeService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.file.Files;
import java.util.Random;

import stub.AppLoginStub;

/** The version check at start, the upgrade prompt and the APK download, against the user-host stand-in. */
@RunWith(RobolectricTestRunner.class)
public class UpgradeTest {

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * The same singleton is used in every test, so setUp calls clearInstance and re-adds the
     * listener before each one.
     */
    private final UpgradeAppManager manager = UpgradeAppManager.getInstance();
    private AppLoginStub server;

    /** A new process: no check or download running, no data, the app listening for new versions. */
    @Before
    public void setUp() throws Exception {
        AppTestSupport.newProcess();
        server = AppLoginStub.get();
        // Static fields outlive each test's objects, so the service's running flags and the
        // prompt's isShow flag are reset here, before any intent runs.
        ReflectionHelpers.setStaticField(UpgradeService.class, "isChecking", false);
        ReflectionHelpers.setStaticField(UpgradeService.class, "isDownLoading", false);
        UpgradeActivity.isShow = false;
        manager.clearInstance();
        // The test Application is cast to the listener, so this throws ClassCastException if the
        // app class stops implementing OnUpgradeListener.
        manager.addUpgradeListener((OnUpgradeListener) app);
        // getNextStartedService removes the intent it returns, so the loop empties the queue and
        // stops on null; runService then sees only intents started by the current test.
        while (shadowOf(app).getNextStartedService() != null) {
            continue;
        }
        // Cleared so that the peek in checkAndOpenPrompt can only find the prompt this test opens.
        shadowOf(app).clearNextStartedActivities();
    }

    /** Runs the upgrade service for the intent that was started last, as the host would. */
    private void runService(String action) {
        // If no service was started this is null, and getAction below throws.
        Intent intent = shadowOf(app).getNextStartedService();
        assertEquals(action, intent.getAction());
        // Creates the service and delivers the intent once, with no flags and start id 1.
        Robolectric.buildService(UpgradeService.class, intent).create().startCommand(0, 1);
    }

    /** The version check as the app runs it at start; the prompt it opens. */
    private UpgradeActivity checkAndOpenPrompt() throws Exception {
        UpgradeService.actionCheck(app);
        runService(UpgradeService.ACTION_UPGRADE_CHECK);
        // The prompt is not read at once after startCommand; the test waits until an activity has
        // been started.
        assertTrue(AppTestSupport.await(() -> shadowOf(app).peekNextStartedActivity() != null));
        Intent prompt = shadowOf(app).getNextStartedActivity();
        assertEquals(UpgradeActivity.class.getName(), prompt.getComponent().getClassName());
        // The prompt is started from the Application, outside any activity, so the new-task bit
        // must be set; the mask checks that bit whatever other flags are set.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK, prompt.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK);
        return Robolectric.buildActivity(UpgradeActivity.class, prompt).setup().get();
    }

    private static UpgradeData parse(String body) {
        // Wraps the body in a code-200 envelope shaped like the server's reply and parses it with
        // Gson, so the version rules run without a network call.
        return UpgradeAppManager.getInstance().parseNewVersionResponse(new Gson().fromJson(
                "{\"code\":200,\"body\":" + body + "}", UpgradeInfoResult.class));
    }

    @Test
    public void checkAtStartFindsNewVersionAndOpensPrompt() throws Exception {
        // Status "0" makes the upgrade optional and "1" makes it forced, as the rule checks
        // further down also show.
        server.publish("1.2.0", "0", "修复了若干问题", null, null, new byte[10]);
        UpgradeActivity prompt = checkAndOpenPrompt();
        assertEquals("1.2.0", manager.upgradeData.version);
        assertEquals(UpgradeAppManager.STATUS_UPGRADE_ADVISE, manager.upgradeData.upgradeState);
        assertEquals(prompt.getString(R.string.setting_new_version1, "1.2.0"), ((TextView) prompt.findViewById(R.id.tv_app_new_version)).getText().toString());
        assertEquals("修复了若干问题", ((TextView) prompt.findViewById(R.id.message)).getText().toString());

        prompt.findViewById(R.id.upgradeDelay).performClick();
        assertTrue(prompt.isFinishing());
    }

    @Test
    public void forcedUpgradeDownloadsAndInstalls() throws Exception {
        // 300 KiB of bytes from the fixed seed 7, so the byte-for-byte check after the download is
        // the same on every run and notices a cut-off or altered file.
        byte[] apk = new byte[300 * 1024];
        new Random(7).nextBytes(apk);
        server.publish("1.2.0", "1", "", null, null, apk);
        UpgradeActivity prompt = checkAndOpenPrompt();
        // A forced upgrade hides the later button and shows the tip instead.
        assertEquals(View.GONE, prompt.findViewById(R.id.upgradeDelay).getVisibility());
        assertEquals(View.VISIBLE, prompt.findViewById(R.id.tv_app_upgrade_tip).getVisibility());

        Button upgrade = prompt.findViewById(R.id.upgradeAction);
        upgrade.performClick();
        assertEquals(prompt.getString(R.string.upgrade_downing), ShadowToast.getTextOfLatestToast());
        assertFalse(upgrade.isEnabled());
        assertEquals(View.VISIBLE, prompt.findViewById(R.id.down_progress).getVisibility());
        runService(UpgradeService.ACTION_UPGRADE_DOWNLOAD);
        // The upgrade button is hidden once the download has finished, so its visibility is the
        // signal to wait for.
        assertTrue(AppTestSupport.await(() -> upgrade.getVisibility() == View.GONE));

        File file = new File(manager.upgradeData.downFilePath);
        assertArrayEquals(apk, Files.readAllBytes(file.toPath()));
        Intent install = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals(file.getAbsolutePath(), install.getData().getPath());
        assertEquals("application/vnd.android.package-archive", install.getType());

        // On a forced prompt, back does not close the screen.
        prompt.onBackPressed();
        assertFalse(prompt.isFinishing());
    }

    @Test
    public void missingApkOffersDownloadAgain() throws Exception {
        server.publish("1.3.0", "1", "请升级", null, null, null);
        UpgradeActivity prompt = checkAndOpenPrompt();
        Button upgrade = prompt.findViewById(R.id.upgradeAction);
        upgrade.performClick();
        runService(UpgradeService.ACTION_UPGRADE_DOWNLOAD);
        assertTrue(AppTestSupport.await(upgrade::isEnabled));
        assertEquals(prompt.getString(R.string.upgrade_action_redown), upgrade.getText().toString());
        assertEquals(prompt.getString(R.string.upgrade_down_fail), ShadowToast.getTextOfLatestToast());
        assertFalse(new File(manager.upgradeData.downFilePath).exists());
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void optionalUpgradeHandsDownloadToServiceAndCloses() throws Exception {
        server.publish("1.2.0", "0", "新功能", null, null, new byte[2048]);
        UpgradeActivity prompt = checkAndOpenPrompt();
        // An optional upgrade closes the prompt at once and never shows progress; the download and
        // the install that follows run in the service.
        prompt.findViewById(R.id.upgradeAction).performClick();
        assertTrue(prompt.isFinishing());
        assertEquals(View.GONE, prompt.findViewById(R.id.down_progress).getVisibility());
        runService(UpgradeService.ACTION_UPGRADE_DOWNLOAD);
        assertTrue(AppTestSupport.await(() -> shadowOf(app).peekNextStartedActivity() != null));
        assertEquals(Intent.ACTION_VIEW, shadowOf(app).getNextStartedActivity().getAction());
        assertTrue(new File(manager.upgradeData.downFilePath).isFile());
    }

    @Test
    public void versionRulesDecideTheUpgrade() {
        String url = ",\"updateUrl\":\"http://user.im.example/app/download/a.apk\"";
        // Traced: a newest version of 1.1.0 gives nothing even with status 1. Version 1.2.0 with
        // status 0 only advises, but a specialVersion list that names 1.1.0 next to 1.0.9 forces
        // it, and status 1 always forces.
        assertEquals(UpgradeAppManager.STATUS_UPGRADE_NOTHING,
                parse("{\"baseVersion\":{\"version\":\"1.1.0\",\"updateStatus\":\"1\"" + url + "}}").upgradeState);
        assertEquals(UpgradeAppManager.STATUS_UPGRADE_ADVISE,
                parse("{\"baseVersion\":{\"version\":\"1.2.0\",\"updateStatus\":\"0\",\"specialVersion\":\"1.0.9\"" + url + "}}").upgradeState);
        assertEquals(UpgradeAppManager.STATUS_UPGRADE_FORCE,
                parse("{\"baseVersion\":{\"version\":\"1.2.0\",\"updateStatus\":\"1\"" + url + "}}").upgradeState);
        assertEquals(UpgradeAppManager.STATUS_UPGRADE_FORCE,
                parse("{\"baseVersion\":{\"version\":\"1.2.0\",\"updateStatus\":\"0\",\"specialVersion\":\"1.0.9,1.1.0\"" + url + "}}").upgradeState);

        // A minVersion of 1.1.5 forces the upgrade even though the status is 0. It also sets
        // isMinVersionUpgrade and replaces the prompt text with the low-version message.
        UpgradeData low = parse("{\"baseVersion\":{\"version\":\"1.2.0\",\"updateStatus\":\"0\"" + url + "},\"minVersion\":{\"version\":\"1.1.5\"}}");
        assertEquals(UpgradeAppManager.STATUS_UPGRADE_FORCE, low.upgradeState);
        assertTrue(low.isMinVersionUpgrade);
        assertEquals(app.getString(R.string.app_upgrade_for_low_version), low.prompt);

        // without a download address the data is kept but the prompt refuses to open
        assertNull(parse("{\"baseVersion\":{\"version\":\"1.2.0\",\"updateStatus\":\"0\"}}").version);
        // With no parsed data, actionStart records no started activity.
        UpgradeActivity.actionStart(app, false, null);
        assertNull(shadowOf(app).getNextStartedActivity());
    }
}
