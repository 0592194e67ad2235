/*
 * Tests of WebViewActivity on the H5 pages, with ShadowH5WebView as the WebView's engine. Each
 * test starts the screen through one of its static starters, takes the started intent and builds
 * the screen through WebTestSupport.open or openStarted, which also load the first page. What the
 * page holds is then read by running JavaScript in it with eval. A bridge call made through eval,
 * and any load, only runs once settle() has worked through the main looper and the bridge's worker
 * threads, so each such step is followed by settle().
 */
package com.pingan.aiinterview.webview;

import static com.pingan.aiinterview.webview.WebTestSupport.open;
import static com.pingan.aiinterview.webview.WebTestSupport.openStarted;
import static com.pingan.aiinterview.webview.WebTestSupport.page;
import static com.pingan.aiinterview.webview.WebTestSupport.settle;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.ValueCallback;
import android.widget.TextView;

import com.pingan.aiinterview.R;
import com.pingan.aiinterview.activity.AIInterviewActivity;
import com.pingan.aiinterview.activity.AISettingsActivity;
import com.pingan.aiinterview.support.AppTestSupport;
import com.pingan.aiinterview.support.Speech;
import com.pingan.aiinterview.views.MessageDialog;
import com.pingan.aiinterview.webview.plugin.AIInterviewPlugin;
import com.pingan.aiinterview.webview.plugin.MainPlugin;
import com.pingan.core.im.client.IMClientConfig;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowDownloadManager;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;

import stub.H5PageStub;

/** The web screen's own jobs (webview.md S1-S13), each on the H5 page stand-in. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowH5WebView.class)
public class WebViewActivityTest {
    private static final String HOME = "https://interview-stg.example/ai_interview/index.html#/index";
    /**
     * The page most tests open through actionStartAI with false; it is plain http, so the engine
     * fetches it over HttpURLConnection.
     */
    private static final String DEBUG_PAGE = "http://interview-stg.example/peimcnl/debug_paec/index.html";

    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Runs before each test, because the tests change static state such as IMClientConfig's user
     * and session and AIInterviewPlugin.curType.
     */
    @Before
    public void newProcess() {
        AppTestSupport.newProcess();
    }

    /** S2, S6, S12: the AI page in a task of its own, with the bridge, the session cookie and the app's UA mark. */
    @Test
    public void aiPageOpensWithBridgeSessionCookieAndUserAgent() throws Exception {
        WebViewActivity.actionStartAI(app, DEBUG_PAGE, false);
        // Peek, not get, so the intent stays queued for openStarted, which takes it with
        // getNextStartedActivity.
        Intent intent = shadowOf(app).peekNextStartedActivity();
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT,
                intent.getFlags());
        assertEquals(AIInterviewPlugin.class.getName(), intent.getStringExtra(WebViewActivity.Param.PLUGIN_NAME));
        // Set before the screen opens, because the cookie checked below is built from this
        // session: "hm_sessionid=" followed by "session-1".
        IMClientConfig.getInstance().setUsername("candidate");
        IMClientConfig.getInstance().setLoginsession("session-1");

        WebViewActivity activity = openStarted();
        ShadowH5WebView page = page(activity);
        // location.href is the URL the engine put into the page when it opened it, so this shows
        // the page actually loaded and not only the intent's extra.
        assertEquals(DEBUG_PAGE, page.eval("location.href"));
        // The object the screen added as "android" is the one the engine exposes to scripts as
        // window.android.
        assertTrue(page.getJavascriptInterface("android") instanceof MainPlugin);
        assertEquals("hm_sessionid=session-1", android.webkit.CookieManager.getInstance().getCookie(DEBUG_PAGE));
        String userAgent = activity.mWebviewFragment.getmWebView().getSettings().getUserAgentString();
        assertTrue(userAgent, userAgent.endsWith(" PAChat(Android APP/1.1.0 Build/1.1.0 AI"));
        assertEquals(View.GONE, activity.findViewById(R.id.ll_title_container).getVisibility());

        View loading = activity.findViewById(R.id.main_container);
        assertEquals(View.VISIBLE, loading.getVisibility());
        // idleFor moves the looper's clock, so anything the screen posted with a delay of up to
        // one second has run by now.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(View.GONE, loading.getVisibility());
        final View progress = activity.findViewById(R.id.mprogressBar);
        // The lambda moves the clock 500 ms on each try before it checks the progress bar.
        assertTrue(AppTestSupport.await(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
            return progress.getVisibility() == View.GONE;
        }));
    }

    /** S3: the main page's title bar: settings behind the right button, the test menu behind a long press on the title. */
    @Test
    public void mainPageTitleBarOpensSettingsAndTestMenu() throws Exception {
        WebViewActivity.actionStartAiMAin(app);
        WebViewActivity activity = openStarted();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.ll_title_container).getVisibility());
        // INVISIBLE, not GONE: the back button keeps its space in the title bar.
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.back_fl).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.close_imageview).getVisibility());

        activity.findViewById(R.id.ll_right_container).performClick();
        assertEquals(AISettingsActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        // getNextStartedActivity took the settings intent off the queue above, so this reads only
        // what the long press started.
        activity.findViewById(R.id.tv_web_title).performLongClick();
        assertEquals(AIInterviewActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    /** S1 through the page's previewFiles: a plain page with the given title and no title bar. */
    @Test
    public void previewFilesOpensPlainPageWithTitle() throws Exception {
        WebViewActivity.actionStartAI(app, DEBUG_PAGE, false);
        WebViewActivity activity = openStarted();
        // previewFiles takes the URL and the title; the call goes main, worker, main, so settle()
        // must run before the started intent can be read.
        page(activity).eval("android.previewFiles('https://interview-stg.example/AI_interview/index.html', '简历')");
        settle();

        Intent preview = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.FLAG_ACTIVITY_FORWARD_RESULT, preview.getFlags());
        // A second screen is built from the preview intent; its title comes from the call's second
        // argument.
        WebViewActivity previewActivity = open(preview);
        assertEquals("简历", ((TextView) previewActivity.findViewById(R.id.tv_web_title)).getText().toString());
        assertEquals(View.GONE, previewActivity.findViewById(R.id.ll_title_container).getVisibility());
        assertEquals("https://interview-stg.example/AI_interview/index.html", page(previewActivity).eval("location.href"));
    }

    /** S4: Back asks before going home, in the page's words; the page may turn the question off. */
    @Test
    public void backAsksBeforeGoingToMainPage() throws Exception {
        WebViewActivity.actionStartAI(app, DEBUG_PAGE, false);
        WebViewActivity activity = openStarted();
        activity.onBackPressed();
        MessageDialog dialog = (MessageDialog) ShadowDialog.getLatestDialog();
        // The default question, used while the page has set none.
        assertEquals("确定返回首页吗？", ((TextView) dialog.findViewById(R.id.message_dialog_message)).getText().toString());
        dialog.findViewById(R.id.message_dialog_ok).performClick();
        Intent home = shadowOf(activity).getNextStartedActivity();
        assertEquals("https://interview-stg.example/ai/index.html#/index", home.getStringExtra(WebViewActivity.Param.URL));

        // The page sets its own wording through the bridge, so the next Back shows this text.
        page(activity).eval("android.nativeSetBackDialogMessage('放弃本次面试？')");
        settle();
        activity.onBackPressed();
        dialog = (MessageDialog) ShadowDialog.getLatestDialog();
        assertEquals("放弃本次面试？", ((TextView) dialog.findViewById(R.id.message_dialog_message)).getText().toString());
        // Dismissed here because, with the question turned off, Back shows no new dialog, and
        // getLatestDialog still returns this one; the check below then holds only if it is closed.
        dialog.dismiss();

        page(activity).eval("android.nativeSetBackDialogVisibility('false')");
        settle();
        activity.onBackPressed();
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertFalse(activity.isFinishing());
    }

    /** S7: a page that fails shows the error page (with a warning when offline); a touch on it loads the page again. */
    @Test
    public void failedPageShowsErrorPageThatReloadsOnTouch() throws Exception {
        String missing = "https://interview-stg.example/missing/page.html";
        // A null active network counts as offline, which is what makes the screen show the network
        // toast below.
        shadowOf(app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        WebViewActivity.actionStartAI(app, missing, false);
        WebViewActivity activity = openStarted();
        assertEquals(app.getString(R.string.network_error_notice), ShadowToast.getTextOfLatestToast());
        ShadowH5WebView page = page(activity);
        // fetch throws for any HTTP code other than 200, the engine reports onReceivedError, and
        // the screen loads the error page from the app's assets.
        assertEquals("file:///android_asset/failload/failLoadPage.html", page.eval("location.href"));
        // The engine takes document.title from the page's first title element.
        assertEquals("加载失败", page.eval("document.title"));

        View webView = activity.mWebviewFragment.getmWebView().getView();
        // Arguments: down time 0, event time 0, ACTION_DOWN, x 1, y 1, meta state 0.
        webView.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
        // getLastLoadedUrl is set inside loadUrl before the load is posted, so no settle() is
        // needed to see it.
        assertEquals(missing, page.getLastLoadedUrl());
    }

    /** S8: leaving the answer page for the background parks it on the transit page; coming back loads it again. */
    @Test
    public void answerPageParksWhileInBackground() throws Exception {
        String answer = "https://interview-stg.example/app/AI_interview/index.html#/answer";
        // With type "1" the answer page is parked in the background; with "6" below it stays where
        // it is.
        AIInterviewPlugin.curType = "1";
        WebViewActivity.actionStartAI(app, answer, false);
        // Built by hand rather than through open so the test can drive pause, stop and restart;
        // Speech.sign and H5PageStub.start repeat what open does before setup.
        ActivityController<WebViewActivity> controller =
                Robolectric.buildActivity(WebViewActivity.class, shadowOf(app).getNextStartedActivity());
        Speech.sign(app);
        H5PageStub.start();
        controller.setup();
        settle();
        ShadowH5WebView page = page(controller.get());

        // pause then stop is how the screen goes to the background.
        controller.pause().stop();
        settle();
        assertEquals("file:///android_asset/failload/transitPage.html", page.eval("location.href"));
        controller.restart().start().resume();
        settle();
        assertEquals(answer, page.eval("location.href"));

        AIInterviewPlugin.curType = "6";
        controller.pause().stop();
        settle();
        assertEquals(answer, page.eval("location.href"));
    }

    /** S9: a file input opens a chooser that also offers the camera; the file picked, the photo taken or nothing goes back to the page. */
    @Test
    public void fileInputGetsThePickedFileOrPhoto() throws Exception {
        // A camera activity for ACTION_IMAGE_CAPTURE lets the chooser offer a capture intent, read
        // below as EXTRA_INITIAL_INTENTS[0].
        ResolveInfo camera = new ResolveInfo();
        camera.activityInfo = new ActivityInfo();
        camera.activityInfo.packageName = "com.example.camera";
        camera.activityInfo.name = "Camera";
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), camera);
        WebViewActivity.actionStartAI(app, DEBUG_PAGE, false);
        WebViewActivity activity = openStarted();
        android.webkit.WebView webView = (android.webkit.WebView) activity.mWebviewFragment.getmWebView().getView();
        // An array holder, because the anonymous callback can only write through an effectively
        // final reference.
        final Uri[][] picked = new Uri[1][];
        ValueCallback<Uri[]> input = new ValueCallback<Uri[]>() {
            @Override
            public void onReceiveValue(Uri[] value) {
                picked[0] = value;
            }
        };

        shadowOf(webView).getWebChromeClient().onShowFileChooser(webView, input, null);
        Intent chooser = shadowOf(activity).peekNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // RESULT_OK with data gives the page a one-element array of that URI.
        shadowOf(activity).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://files/cv.pdf")));
        assertArrayEquals(new Uri[]{Uri.parse("content://files/cv.pdf")}, picked[0]);

        shadowOf(webView).getWebChromeClient().onShowFileChooser(webView, input, null);
        chooser = shadowOf(activity).peekNextStartedActivityForResult().intent;
        Intent capture = (Intent) chooser.getParcelableArrayExtra(Intent.EXTRA_INITIAL_INTENTS)[0];
        Uri photo = capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // RESULT_OK with no data means the camera was used: the page gets "file:" plus the path of
        // the capture's EXTRA_OUTPUT.
        shadowOf(activity).receiveResult(chooser, Activity.RESULT_OK, null);
        assertArrayEquals(new Uri[]{Uri.parse("file:" + photo.getPath())}, picked[0]);

        shadowOf(webView).getWebChromeClient().onShowFileChooser(webView, input, null);
        // A cancelled chooser hands null to the callback, replacing the array from the step
        // before.
        shadowOf(activity).receiveResult(shadowOf(activity).peekNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
        assertNull(picked[0]);
    }

    /** S10, S11: an APK link goes to the system, other downloads to the download manager, other schemes to their apps. */
    @Test
    public void downloadsAndForeignLinksLeaveThePage() throws Exception {
        WebViewActivity.actionStartAI(app, DEBUG_PAGE, false);
        WebViewActivity activity = openStarted();
        android.webkit.WebView webView = (android.webkit.WebView) activity.mWebviewFragment.getmWebView().getView();

        // The APK's MIME type sends it to an ACTION_VIEW intent on its URL, not to the download
        // manager.
        shadowOf(webView).getDownloadListener().onDownloadStart("https://stg.example/app.apk", "ua",
                "attachment; filename=app.apk", "application/vnd.android.package-archive", 10);
        Intent view = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("https://stg.example/app.apk", view.getDataString());
        shadowOf(webView).getDownloadListener().onDownloadStart("https://stg.example/files/offer.pdf", "ua",
                "attachment; filename=offer.pdf", "application/pdf", 10);
        DownloadManager downloads = (DownloadManager) activity.getSystemService(Context.DOWNLOAD_SERVICE);
        assertEquals(1, shadowOf(downloads).getRequestCount());
        // ShadowDownloadManager's queueCounter holds the id of the last enqueued request, which is
        // the PDF's.
        assertEquals(Uri.parse("https://stg.example/files/offer.pdf"), shadowOf(shadowOf(downloads).getRequest(
                (Long) ReflectionHelpers.getStaticField(ShadowDownloadManager.class, "queueCounter"))).getUri());

        // Returning true means the WebView does not load the URL itself; tel: and the other host
        // go out as started intents.
        assertTrue(shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, "tel:95511"));
        assertEquals("tel:95511", shadowOf(activity).getNextStartedActivity().getDataString());
        assertTrue(shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, "https://stg.example/jobs"));
        assertEquals("https://stg.example/jobs", shadowOf(activity).getNextStartedActivity().getDataString());
        // A URL on the page's own host is loaded in the page; the engine runs that load on the
        // main looper, hence settle() before reading location.href.
        assertTrue(shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, DEBUG_PAGE + "#/next"));
        settle();
        assertEquals(DEBUG_PAGE + "#/next", page(activity).eval("location.href"));
    }
}
