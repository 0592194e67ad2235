package com.pingan.aiinterview.support;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.pingan.core.im.client.IMClientConfig;

import java.util.concurrent.Callable;

import stub.LoginHostStub;

/** Waiting for the app's jobs: answers come on the main looper, which the test runs meanwhile. */
public final class AppTestSupport {

    private AppTestSupport() {
    }

    /** A new app process, as the app's other tests start one (with a request queue of its own). */
    public static void newProcess() {
        com.pingan.aiinterview.AppTestSupport.newProcess();
    }

    /** Signs the user in as the login does: the session's user name and key go to the IM settings. */
    public static void signIn(String username) throws Exception {
        LoginHostStub.Session session = LoginHostStub.get().login(username);
        IMClientConfig.getInstance().setUsername(username);
        IMClientConfig.getInstance().setEncryptkey(session.encryptKey);
    }

    /** Runs the main looper until the condition holds (or 20 s pass); returns whether it held. */
    public static boolean await(Callable<Boolean> condition) throws Exception {
        return await(condition, 20000);
    }

    /** Runs the main looper for this long, for what is still on its way. */
    public static void idleFor(long millis) throws Exception {
        await(() -> false, millis);
    }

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
