package com.pingan.aiinterview.support;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import com.pingan.core.im.client.IMClientConfig;
import com.pingan.core.im.client.app.PAIMApi;
import com.pingan.core.im.support.CoreTestSupport;
import com.pingan.mo.volley.volley.VolleyMethod;
import com.pingan.pavideo.main.GlobalVarHolder;
import com.pingan.pavideo.main.im.PaPhoneWebSocketClient;

import java.util.concurrent.Callable;

import org.robolectric.util.ReflectionHelpers;

import stub.LoginHostStub;

/**
 * The app's tests: a fresh app process (the IM core's and video SDK's state of the test before go), a signed-in
 * user, and waits that keep the main looper running while the stand-ins answer.
 */
public final class AppTestSupport {

    private AppTestSupport() {
    }

    public static Context newProcess() {
        Context context = CoreTestSupport.newProcess();
        PAIMApi.getInstance().init(context);
        // a request queue of its own: the queue holds back a request while one to the same address
        // is open, and the answers of the test before, still on their way, never close theirs
        ReflectionHelpers.setStaticField(VolleyMethod.class, "s_VolleyMethod", null);
        VolleyMethod.attachVolleyRequestQueue();
        // the video SDK neither initialised nor authenticated yet
        GlobalVarHolder.mContext = null;
        PaPhoneWebSocketClient.wsurl = "";
        return context;
    }

    /** Signs the user in as the login does: the session's user name and key go to the IM settings. */
    public static void signIn(String username) throws Exception {
        LoginHostStub.Session session = LoginHostStub.get().login(username);
        IMClientConfig.getInstance().setUsername(username);
        IMClientConfig.getInstance().setEncryptkey(session.encryptKey);
    }

    /** Runs the main looper until the condition holds (at most 20 s); whether it held. */
    public static boolean await(Callable<Boolean> condition) throws Exception {
        return await(condition, 20000);
    }

    /** Runs the main looper for this long, for what is still on its way. */
    public static void idleFor(long millis) throws Exception {
        await(() -> false, millis);
    }

    /** Runs the main looper until the condition holds (at most this long); whether it held. */
    private static boolean await(Callable<Boolean> condition, long millis) throws Exception {
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            if (Boolean.TRUE.equals(condition.call())) {
                return true;
            }
            Thread.sleep(10);
        }
        return false;
    }
}
