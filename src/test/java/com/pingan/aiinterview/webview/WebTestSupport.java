package com.pingan.aiinterview.webview;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.pingan.aiinterview.support.Speech;
import com.pingan.aiinterview.webview.utils.ComThreadPoolUtils;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.util.ReflectionHelpers;

import java.util.concurrent.SynchronousQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import stub.H5PageStub;

/** Opens web screens on the H5 page stand-in and lets their bridge calls run to the end. */
final class WebTestSupport {
    /** The bridge's worker threads' tasks not yet done (their pool, ComThreadPoolUtils', counts them here). */
    private static final AtomicInteger WORKING = new AtomicInteger();

    private WebTestSupport() {
    }

    /** The screen that the last started intent opens, with its page loaded. */
    static WebViewActivity openStarted() throws Exception {
        return open(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    /** The screen that the intent opens, with its page loaded. */
    static WebViewActivity open(Intent intent) throws Exception {
        Speech.sign(RuntimeEnvironment.getApplication());
        H5PageStub.start();
        ReflectionHelpers.setStaticField(ComThreadPoolUtils.class, "mExecutorService",
                new ThreadPoolExecutor(0, Integer.MAX_VALUE, 60, TimeUnit.SECONDS, new SynchronousQueue<Runnable>()) {
                    @Override
                    public void execute(Runnable command) {
                        WORKING.incrementAndGet();
                        super.execute(command);
                    }

                    @Override
                    protected void afterExecute(Runnable r, Throwable t) {
                        WORKING.decrementAndGet();
                    }
                });
        WebViewActivity activity = Robolectric.buildActivity(WebViewActivity.class, intent).setup().get();
        settle();
        return activity;
    }

    /** The browser engine under the screen's WebView. */
    static ShadowH5WebView page(WebViewActivity activity) {
        return Shadow.extract(activity.mWebviewFragment.getmWebView().getView());
    }

    /**
     * Runs what the main looper and the bridge's worker threads have to do, until both are idle (a
     * bridge call goes main, worker, main).
     */
    static void settle() throws InterruptedException {
        for (int round = 0; round < 100; round++) {
            shadowOf(Looper.getMainLooper()).idle();
            while (WORKING.get() > 0) {
                Thread.sleep(5);
            }
            if (shadowOf(Looper.getMainLooper()).isIdle()) {
                return;
            }
        }
    }
}
