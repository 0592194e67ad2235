/*
 * Robolectric tests for the page's common bridge actions. openBridgeTestPage opens WebViewActivity
 * on DEBUG_PAGE in a new process, with candidate as the username. Each test sends android.* calls
 * through call or page.eval, then checks one kind of result: the sorted replies, the title and
 * menu views, toasts, clipboard and keyboard, intents started, navigation and finishing, or the
 * camera photo reply.
 */
package com.pingan.aiinterview.webview;

import static com.pingan.aiinterview.webview.WebTestSupport.openStarted;
import static com.pingan.aiinterview.webview.WebTestSupport.page;
import static com.pingan.aiinterview.webview.WebTestSupport.settle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.provider.ContactsContract;
import android.provider.MediaStore;
import android.provider.Settings;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import com.pingan.aiinterview.R;
import com.pingan.aiinterview.support.AppTestSupport;
import com.pingan.core.im.client.IMClientConfig;
import com.pingan.paimkit.common.userdata.PMDataManager;
import com.pingan.paimkit.module.contact.bean.FriendsContact;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

/** The page's common bridge actions (CommonPlugin, webview.md M1), each called by the H5 page stand-in. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowH5WebView.class)
public class CommonBridgeTest {
    /**
     * The bridge answers pages on this page's host; pageOfAnotherHostIsNotAnswered moves the page
     * to a different host.
     */
    private static final String DEBUG_PAGE = "http://interview-stg.example/peimcnl/debug_paec/index.html";

    private final Application app = RuntimeEnvironment.getApplication();
    private WebViewActivity activity;
    private ShadowH5WebView page;

    @Before
    public void openBridgeTestPage() throws Exception {
        AppTestSupport.newProcess();
        // Comes back as feedbackSubmitter in the nativeGetTAIToken reply.
        IMClientConfig.getInstance().setUsername("candidate");
        WebViewActivity.actionStartAI(app, DEBUG_PAGE, false);
        activity = openStarted();
        page = page(activity);
    }

    /** The page calls the actions and gets the app's answers back (in any order: they come from several threads). */
    private String call(String script) throws Exception {
        // Clears earlier replies in the same eval as the calls, so only this script's replies are
        // returned.
        page.eval("replies = []; " + script);
        settle();
        return page.eval("replies.sort().join('\\n')");
    }

    @Test
    public void deviceAndAppFactsComeBackToThePage() throws Exception {
        // queryMoDeviceId answers with this ANDROID_ID.
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3");
        IMClientConfig.getInstance().setTicket("ticket-1");
        FriendsContact self = new FriendsContact();
        self.setUsername("candidate");
        self.setMobilePhone("13800000000");
        // Stores the user's own contact with a mobile phone; getPhoneNumber answers with that
        // number.
        PMDataManager.getInstance().updateUserInformation(self);

        // Lines are sorted by callback name. onEoaParam comes back with an empty value, and
        // onAddText returns its text with both the apostrophe and the single quotes intact.
        assertEquals("onClientVersion 1.1.0\n"
                        + "onDevice " + Build.BRAND + "-" + Build.MODEL + "+android" + Build.VERSION.RELEASE + "\n"
                        + "onDeviceId a1b2c3\n"
                        + "onEoaParam \n"
                        + "onPamo true\n"
                        + "onPhone 13800000000\n"
                        + "onSysVersion " + Build.VERSION.RELEASE + "\n"
                        + "onText it's 'quoted'\n"
                        + "onTicket {\"ticket\":\"ticket-1\"}",
                call("android.getSysVerison('onSysVersion'); android.getDeviceNameAndVersion('onDevice');"
                        + "android.getClientVersion('onClientVersion'); android.isPamo('onPamo');"
                        + "android.queryMoDeviceId('onDeviceId'); android.getPhoneNumber('onPhone');"
                        + "android.getTicket('onTicket'); android.GetEoaParam('onEoaParam');"
                        + "android.onAddText(\"it's 'quoted'\", 'onText')"));
    }

    /** The feedback form gets its submitter and device (nativeGetTAIToken). */
    @Test
    public void feedbackFormGetsItsSubmitterAndDevice() throws Exception {
        // The reply is the callback name, a space, then a JSON object.
        String reply = call("var onTAIToken = keep('onTAIToken'); android.nativeGetTAIToken('onTAIToken')");
        JSONObject facts = new JSONObject(reply.substring("onTAIToken ".length()));
        assertEquals("candidate", facts.getString("feedbackSubmitter"));
        assertEquals("Android", facts.getString("deviceBrand"));
    }

    /** A page of another host than the one the screen opened gets no answer from the bridge. */
    @Test
    public void pageOfAnotherHostIsNotAnswered() throws Exception {
        String foreign = "https://stg.example/AI_interview/index.html";
        // After href moves the page to another host, the same call that gets a reply on DEBUG_PAGE
        // gets none.
        call("android.href('" + foreign + "')");
        assertEquals(foreign, page.eval("location.href"));
        assertEquals("", call("android.getSysVerison('onSysVersion')"));
    }

    /** The bridge drops a call that lacks an argument (null or undefined), as MainPlugin says. */
    @Test
    public void callWithMissingArgumentIsDropped() throws Exception {
        // Neither a null nor an undefined first argument gets a reply.
        assertEquals("", call("android.onAddText(null, 'onText'); android.onAddText(undefined, 'onText')"));
    }

    @Test
    public void pageSetsTheTitles() throws Exception {
        TextView title = (TextView) activity.findViewById(R.id.tv_web_title);
        call("android.changeTitle('视频面试')");
        assertEquals("视频面试", title.getText().toString());
        // This second title leaves the first one in place.
        call("android.changeTitle('外网邮件追踪')");
        assertEquals("视频面试", title.getText().toString());

        // Showing the menu replies with the third argument. Hiding replies 0 whatever that
        // argument is, sets the default title and hides the menu image.
        assertEquals("onHomeTitle 3", call("android.setHomeTitle('1', 'menu', '3', 'onHomeTitle')"));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.sliding_menu_image).getVisibility());
        assertEquals("onHomeTitle 0", call("android.setHomeTitle('0', 'menu', 'x', 'onHomeTitle')"));
        assertEquals(activity.getString(R.string.main_chol_cool), title.getText().toString());
        assertEquals(View.GONE, activity.findViewById(R.id.sliding_menu_image).getVisibility());
    }

    @Test
    public void toastsClipboardAndKeyboard() throws Exception {
        call("android.showWarnHUD('网络不稳定')");
        assertEquals("网络不稳定", ShadowToast.getTextOfLatestToast());
        // The text is trimmed before copying, and the toast begins with the second argument.
        call("android.CopyText('  95511 ', '电话')");
        ClipboardManager clipboard = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("95511", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals("电话复制成功", ShadowToast.getTextOfLatestToast());
        call("android.test()");
        assertEquals("test.......", ShadowToast.getTextOfLatestToast());

        InputMethodManager keyboard = (InputMethodManager) app.getSystemService(Context.INPUT_METHOD_SERVICE);
        call("android.showKeyBoard()");
        assertTrue(shadowOf(keyboard).isSoftInputVisible());
        call("android.hideKeyBoard()");
        assertFalse(shadowOf(keyboard).isSoftInputVisible());
    }

    @Test
    public void phoneContactsAndBrowserGoToTheirApps() throws Exception {
        // Opens the dialler with a tel: URI rather than placing the call.
        call("android.CallPhone('95511')");
        Intent call = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, call.getAction());
        assertEquals("tel:95511", call.getDataString());

        call("android.AddContact('张三', '13800000000')");
        Intent contact = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_INSERT, contact.getAction());
        assertEquals("张三", contact.getStringExtra(ContactsContract.Intents.Insert.NAME));
        // The number goes in as the secondary phone.
        assertEquals("13800000000", contact.getStringExtra(ContactsContract.Intents.Insert.SECONDARY_PHONE));

        call("android.OpenBrows('https://stg.example/jobs')");
        Intent browser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals("https://stg.example/jobs", browser.getDataString());
    }

    @Test
    public void pageNavigatesAndCallsBackItsOwnFunctions() throws Exception {
        // Answers with the URL the screen opened on; after href it answers with the new one.
        assertEquals("onLastUrl " + DEBUG_PAGE, call("android.lastLoadURL('onLastUrl')"));
        String next = "https://interview-stg.example/AI_interview/index.html#/evaluation";
        call("android.href('" + next + "')");
        assertEquals(next, page.eval("location.href"));
        assertEquals("onLastUrl " + next, call("android.lastLoadURL('onLastUrl')"));
        // goBack and goModifyPwdPage call the page's own functions back and goModifyPwdPage, which
        // reply with an empty argument.
        assertEquals("back ", call("android.goBack()"));
        assertEquals("goModifyPwdPage ", call("android.goModifyPwdPage()"));

        // Loads the current URL again and shows the loading view.
        call("android.reload()");
        assertEquals(next, page.getLastLoadedUrl());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.main_container).getVisibility());
        assertEquals(next, page.eval("location.href"));

        // The first back returns to the opening page. With no history left, the second finishes
        // the screen.
        call("android.goToBack()");
        assertEquals(DEBUG_PAGE, page.eval("location.href"));
        call("android.goToBack()");
        assertTrue(activity.isFinishing());
    }

    @Test
    public void pageClosesTheScreen() throws Exception {
        // Each call must finish its own freshly opened screen.
        for (String close : new String[]{"WltGoCaiku", "goBackWorkPlace", "backToHome"}) {
            WebViewActivity.actionStartAI(app, DEBUG_PAGE, false);
            WebViewActivity screen = openStarted();
            page(screen).eval("android." + close + "()");
            settle();
            assertTrue(close, screen.isFinishing());
        }
    }

    @Test
    public void photoFromTheCameraComesBackCompressed() throws Exception {
        call("android.getPhoto('onPhoto')");
        // getPhoto starts an image capture for a result, with an output file URI in EXTRA_OUTPUT.
        Intent capture = shadowOf(activity).peekNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.getAction());
        File photo = new File(((Uri) capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
        // A 1280x1920 JPEG is written to the capture's output file before the result comes, so the
        // result handler has an image to read.
        try (OutputStream out = new FileOutputStream(photo)) {
            Bitmap.createBitmap(1280, 1920, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        page.eval("replies = []");
        // Delivers the capture result to the activity, as the camera app returning OK would.
        shadowOf(activity).receiveResult(capture, Activity.RESULT_OK, null);
        settle();
        JSONObject reply = new JSONObject(page.eval("replies[0]").substring("onPhoto ".length()));
        assertEquals(photo.getAbsolutePath(), reply.getString("path"));
        assertTrue(reply.getInt("size") > 0);
        // size is the byte length of the decoded base64data.
        assertEquals(reply.getInt("size"), android.util.Base64.decode(reply.getString("base64data"), 0).length);

        // A cancelled capture replies with action cancel and nothing else.
        call("android.getPhoto('onPhoto')");
        page.eval("replies = []");
        shadowOf(activity).receiveResult(shadowOf(activity).peekNextStartedActivityForResult().intent,
                Activity.RESULT_CANCELED, null);
        settle();
        assertEquals("onPhoto {\"action\":\"cancel\"}", page.eval("replies.join('\\n')"));
    }
}
