package com.pingan.aiinterview;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import com.pingan.core.im.client.app.PAIMApi;
import com.pingan.core.im.support.CoreTestSupport;

import java.util.concurrent.Callable;

/**
 * The app's tests: a fresh app process (the IM core's singletons of the test before go), and waits
 * that keep the main looper running while the stand-ins answer.
 */
public final class AppTestSupport {

    private AppTestSupport() {
    }

    public static Context newProcess() {
        Context context = CoreTestSupport.newProcess();
        PAIMApi.getInstance().init(context);
        return context;
    }

    /** Runs the main looper until the condition holds (at most 20 s); whether it held. */
    public static boolean waitFor(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 20000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return true;
            }
            Thread.sleep(10);
        }
        return false;
    }
}
