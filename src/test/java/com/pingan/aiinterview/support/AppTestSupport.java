package com.pingan.aiinterview.support;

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
        return com.pingan.aiinterview.AppTestSupport.waitFor(condition);
    }

    /** Runs the main looper for this long, for what is still on its way. */
    public static void idleFor(long millis) throws Exception {
        com.pingan.aiinterview.AppTestSupport.waitFor(() -> false, millis);
    }
}
