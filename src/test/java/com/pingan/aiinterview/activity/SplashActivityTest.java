/*
 * Launches the splash activity with different intents and reads which activity it started before
 * finishing. Without a stored username and token it opens the OTP login in a cleared new task.
 * With both set on the IM client config, even a deep-link view intent leads to the web view at the
 * interview index page.
 */
package com.pingan.aiinterview.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;

import com.pingan.aiinterview.support.AppTestSupport;
import com.pingan.aiinterview.webview.WebViewActivity;
import com.pingan.core.im.client.IMClientConfig;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The launcher screen sends a stored login to the interview page and everyone else to the login. */
@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

    @Before
    public void setUp() {
        AppTestSupport.newProcess();
    }

    private static Intent launch(Intent intent) {
        // Each launch must finish the splash, and the intent it started is read through its
        // shadow.
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, intent).setup().get();
        assertTrue(splash.isFinishing());
        return shadowOf(splash).getNextStartedActivity();
    }

    @Test
    public void withoutTokenOpensLoginInNewTask() {
        Intent next = launch(new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER));
        assertEquals(OTPActivity.class.getName(), next.getComponent().getClassName());
        // Masking keeps only the two flags, so the check passes whatever other flags are set, yet
        // both must be present.
        assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK,
                next.getFlags() & (Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK));
    }

    @Test
    public void storedTokenOpensInterviewPage() {
        // Username and access token together make up a stored login.
        IMClientConfig.getInstance().setUsername("8613900139000");
        IMClientConfig.getInstance().setAccesstoken("token-of-an-earlier-login");
        // The deep link's query does not change the target; the web view still opens the index
        // page.
        Intent next = launch(new Intent(Intent.ACTION_VIEW, Uri.parse("aiinterview://open?fromID=hr-mail")));
        assertEquals(WebViewActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("https://interview-stg.example/ai_interview/index.html#/index", next.getStringExtra(WebViewActivity.Param.URL));
    }
}
