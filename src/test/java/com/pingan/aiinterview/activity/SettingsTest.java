/*
 * Exercises the settings and about screens under Robolectric, each test starting from a fresh
 * process with the upgrade manager's cached state cleared. Popup menus are taken from the shadow
 * application's latest popup window, and their buttons are addressed by view tags 1 and 2 through
 * the three helpers. The logout test builds a session first: an IM login, a stored phone and a
 * stored candidate. On the same activity it then checks cache clearing, the about link, a
 * cancelled logout and a confirmed logout, in that order. The version tests feed parsed upgrade
 * responses, or a release published on the login stub, and read the about screen's version text,
 * colour and icon.
 */
package com.pingan.aiinterview.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.google.gson.Gson;
import com.paic.lib.commutils.CommFileUtil;
import com.pingan.aiinterview.support.AppTestSupport;
import com.pingan.aiinterview.R;
import com.pingan.aiinterview.bean.CandidateInfo;
import com.pingan.aiinterview.upgrade.activity.UpgradeActivity;
import com.pingan.aiinterview.upgrade.bean.UpgradeInfoResult;
import com.pingan.aiinterview.upgrade.manager.UpgradeAppManager;
import com.pingan.core.im.client.app.PAIMApi;
import com.pingan.core.im.utils.SharedPreferencesUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

import stub.AppLoginStub;

/** The settings screen (logout, clear, about) and the about screen's version line. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    /**
     * Application context returned by newProcess; used for the cache directory, preferences and
     * string resources.
     */
    private Context context;

    @Before
    public void setUp() {
        context = AppTestSupport.newProcess();
        // The upgrade manager is a singleton, so without clearing it a version result from an
        // earlier test would change the about screen's first text.
        UpgradeAppManager.getInstance().clearInstance();
    }

    /** The bottom menu shown last: its buttons' labels, and a click on the one at this position. */
    private static PopupWindow menu() {
        // This returns the most recently shown popup, so the row that opens a menu must be clicked
        // first; the isShowing check fails if an old, closed menu is returned instead.
        PopupWindow menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(menu.isShowing());
        return menu;
    }

    private static String label(PopupWindow menu, int position) {
        // Buttons are found by their integer tag, so position 1 means the view tagged 1, not the
        // first child.
        return ((TextView) menu.getContentView().findViewWithTag(position)).getText().toString();
    }

    private static void choose(PopupWindow menu, int position) {
        menu.getContentView().findViewWithTag(position).performClick();
    }

    @Test
    public void logoutEndsSessionAndOpensLogin() throws Exception {
        // Gives the IM API an access token, which the last assertion expects the logout to remove.
        PAIMApi.getInstance().loginSuccess("token-1", "session-1", "key-of-user-1-0123456789", "8613600136001", "7", false, "ticket-1", System.currentTimeMillis());
        // The settings screen reads the phone from this preference file and key, as the assertion
        // on the phone row shows.
        SharedPreferencesUtil.setValue(context, "current_login_user", "current_login_user", "13600136001");
        // The stored candidate lets the test tell the two actions apart: clearing the cache leaves
        // it in place, and logging out removes it.
        new Gson().fromJson("{\"name\":\"Li Lei\",\"certId\":\"110101199001011234\",\"isMainland\":\"1\"}", CandidateInfo.class).storeInSp();
        AISettingsActivity settings = Robolectric.buildActivity(AISettingsActivity.class).setup().get();
        assertEquals("13600136001", ((TextView) settings.findViewById(R.id.ai_setting_phone)).getText().toString());

        // A file in the external cache directory gives the clear action something observable to
        // delete.
        File cached = new File(CommFileUtil.getExternalCacheDir(context), "page.cache");
        assertTrue(cached.createNewFile());
        settings.findViewById(R.id.ai_setting_clear_layout).performClick();
        PopupWindow clear = menu();
        assertEquals("清除缓存", label(clear, 1));
        choose(clear, 1);
        assertFalse(clear.isShowing());
        assertFalse(cached.exists());
        assertNotNull(CandidateInfo.getCandidateInfo());

        settings.findViewById(R.id.ai_setting_about_layout).performClick();
        assertEquals(SettingAboutActivity.class.getName(), shadowOf(settings).getNextStartedActivity().getComponent().getClassName());

        settings.findViewById(R.id.ai_setting_logout_textView).performClick();
        PopupWindow logout = menu();
        assertEquals("退出登录", label(logout, 1));
        // The second button closes the menu and leaves the screen running, so it acts as cancel.
        choose(logout, 2);
        assertFalse(logout.isShowing());
        assertFalse(settings.isFinishing());

        // Opening the menu again shows a new popup, which menu() picks up; position 1 confirms the
        // logout.
        settings.findViewById(R.id.ai_setting_logout_textView).performClick();
        choose(menu(), 1);
        assertTrue(settings.isFinishing());
        assertNull(CandidateInfo.getCandidateInfo());
        Intent next = shadowOf(settings).getNextStartedActivity();
        assertEquals(OTPActivity.class.getName(), next.getComponent().getClassName());
        // The token is cleared asynchronously, so the check polls instead of asserting once.
        assertTrue(AppTestSupport.await(() -> !PAIMApi.getInstance().hasAccessToken()));
    }

    @Test
    public void aboutShowsVersionState() {
        SettingAboutActivity about = Robolectric.buildActivity(SettingAboutActivity.class).setup().get();
        TextView version = about.findViewById(R.id.update_version);
        // With the manager cleared and no version reply yet, the about screen shows the
        // check-failed text.
        assertEquals(context.getString(R.string.setting_about_version_check_failed), version.getText().toString());

        // Version 1.2.0 counts as newer and 1.1.0 as current, per the assertions below, so the
        // app's own version is at least 1.1.0 and below 1.2.0.
        UpgradeAppManager.getInstance().parseNewVersionResponse(new Gson().fromJson(
                "{\"code\":200,\"body\":{\"baseVersion\":{\"version\":\"1.2.0\",\"updateStatus\":\"0\",\"updateUrl\":\"http://user.im.example/app/download/pamo1.2.0.apk\"}}}",
                UpgradeInfoResult.class));
        // The layout is redrawn by hand from the manager's new state after each parse.
        about.initVersionLayout();
        assertEquals(context.getString(R.string.setting_about_has_new_version, "1.2.0"), version.getText().toString());
        assertEquals(context.getColor(R.color.text_orange), version.getCurrentTextColor());
        assertEquals(View.VISIBLE, about.findViewById(R.id.update_icon).getVisibility());

        UpgradeAppManager.getInstance().parseNewVersionResponse(new Gson().fromJson(
                "{\"code\":200,\"body\":{\"baseVersion\":{\"version\":\"1.1.0\",\"updateStatus\":\"0\",\"updateUrl\":\"http://user.im.example/app/download/pamo1.1.0.apk\"}}}",
                UpgradeInfoResult.class));
        about.initVersionLayout();
        assertEquals(context.getString(R.string.setting_about_version_new), version.getText().toString());
        assertEquals(View.GONE, about.findViewById(R.id.update_icon).getVisibility());
    }

    @Test
    public void versionRowChecksAgainThenOpensUpgrade() throws Exception {
        // Resets a static flag on UpgradeActivity that would otherwise carry over from other
        // tests.
        UpgradeActivity.isShow = false;
        AISettingsActivity settings = Robolectric.buildActivity(AISettingsActivity.class).setup().get();
        settings.findViewById(R.id.ai_setting_about_layout).performClick();
        // Builds the about screen from the exact intent the settings screen started.
        SettingAboutActivity about = Robolectric.buildActivity(SettingAboutActivity.class, shadowOf(settings).getNextStartedActivity()).setup().get();
        TextView version = about.findViewById(R.id.update_version);
        assertEquals(context.getString(R.string.setting_about_version_check_failed), version.getText().toString());

        // The first click on the version row asks again for the published release; the text
        // changes asynchronously, hence the await.
        AppLoginStub.get().publish("1.2.0", "0", "新功能", null, null, new byte[10]);
        about.findViewById(R.id.update_container).performClick();
        assertTrue(AppTestSupport.await(() -> context.getString(R.string.setting_about_has_new_version, "1.2.0").equals(version.getText().toString())));

        // Once a newer version is known, a second click on the same row opens the upgrade prompt
        // instead of checking again.
        about.findViewById(R.id.update_container).performClick();
        Intent prompt = shadowOf(about).getNextStartedActivity();
        assertEquals(UpgradeActivity.class.getName(), prompt.getComponent().getClassName());
    }
}
