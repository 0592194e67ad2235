package com.pingan.aiinterview.webview;

import static com.pingan.aiinterview.webview.WebTestSupport.open;
import static com.pingan.aiinterview.webview.WebTestSupport.openStarted;
import static com.pingan.aiinterview.webview.WebTestSupport.page;
import static com.pingan.aiinterview.webview.WebTestSupport.settle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.pingan.aiinterview.R;
import com.pingan.aiinterview.activity.AIInterviewActivity;
import com.pingan.aiinterview.activity.AISettingsActivity;
import com.pingan.aiinterview.webview.plugin.AIInterviewPlugin;
import com.pingan.aiinterview.webview.plugin.MainPlugin;
import com.pingan.core.im.client.IMClientConfig;
import com.pingan.core.im.support.CoreTestSupport;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.time.Duration;

/** The web screen's own jobs (webview.md S1-S13), each on the H5 page stand-in. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowH5WebView.class)
public class WebViewActivityTest {
    private static final String HOME = "https://interview-stg.example/ai_interview/index.html#/index";
    private static final String DEBUG_PAGE = "http://interview-stg.example/peimcnl/debug_paec/index.html";

    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void newProcess() {
        CoreTestSupport.newProcess();
    }

    /** S2, S6, S12: the AI page in a task of its own, with the bridge, the session cookie and the app's UA mark. */
    @Test
    public void aiPageOpensWithBridgeSessionCookieAndUserAgent() throws Exception {
        WebViewActivity.actionStartAI(app, DEBUG_PAGE, false);
        Intent intent = shadowOf(app).peekNextStartedActivity();
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT,
                intent.getFlags());
        assertEquals(AIInterviewPlugin.class.getName(), intent.getStringExtra(WebViewActivity.Param.PLUGIN_NAME));
        IMClientConfig.getInstance().setUsername("candidate");
        IMClientConfig.getInstance().setLoginsession("session-1");

        WebViewActivity activity = openStarted();
        ShadowH5WebView page = page(activity);
        assertEquals(DEBUG_PAGE, page.eval("location.href"));
        assertTrue(page.getJavascriptInterface("android") instanceof MainPlugin);
        assertEquals("hm_sessionid=session-1", android.webkit.CookieManager.getInstance().getCookie(DEBUG_PAGE));
        String userAgent = activity.mWebviewFragment.getmWebView().getSettings().getUserAgentString();
        assertTrue(userAgent, userAgent.endsWith(" PAChat(Android APP/1.1.0 Build/1.1.0 AI"));
        assertEquals(View.GONE, activity.findViewById(R.id.ll_title_container).getVisibility());

        View loading = activity.findViewById(R.id.main_container);
        assertEquals(View.VISIBLE, loading.getVisibility());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(View.GONE, loading.getVisibility());
    }
}
