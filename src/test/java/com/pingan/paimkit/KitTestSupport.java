package com.pingan.paimkit;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.HandlerThread;
import android.os.Looper;

import com.google.gson.Gson;
import com.pingan.core.im.ConfigEnum;
import com.pingan.core.im.client.app.PAIMApi;
import com.pingan.core.im.packets.model.IMConnectState;
import com.pingan.core.im.server.PAIMRemoteService;
import com.pingan.core.im.support.CoreTestSupport;
import com.pingan.core.im.utils.ThreadPools;
import com.pingan.paimkit.common.userdata.PMDataManager;
import com.pingan.paimkit.connect.PAConnectManager;
import com.pingan.paimkit.core.BaseManager;
import com.pingan.paimkit.core.BaseProcessor;
import com.pingan.paimkit.module.datasysnc.bean.SyncBean;
import com.pingan.paimkit.module.login.manager.PMLoginManager;
import com.pingan.paimkit.plugins.syncdata.IMDataSyncController;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.function.BooleanSupplier;

import stub.ImKitStub;
import stub.ImServerStub;
import stub.LoginHostStub;

/**
 * A new app process with the IM kit started as its host starts it: the IM service it binds to is
 * there, then PAIMKitInfo.initPAIMKit runs with the STG settings. Users sign in as the app does,
 * through PMLoginManager.resultProcess with the session the login host handed out.
 */
public final class KitTestSupport {
    public final Context context;
    public final ImServerStub im;
    public final LoginHostStub login;
    public final ImKitStub data;
    /** The IM connection states that reached the kit's bus (event 9), as "type,code". */
    public final List<String> states = new CopyOnWriteArrayList<>();
    private final BaseProcessor processor = new BaseProcessor(PAConnectManager.getInstace());
    private final ServiceController<PAIMRemoteService> service;
    private final List<String> signedIn = new CopyOnWriteArrayList<>();

    public KitTestSupport() throws Exception {
        ShadowAlarmManager.setAutoSchedule(true);
        context = CoreTestSupport.newProcess();
        PMDataManager.getInstance().exitLogin();
        ReflectionHelpers.setStaticField(IMDataSyncController.class, "sInstance", null);
        login = LoginHostStub.get();
        im = ImServerStub.get();
        im.reset();
        data = ImKitStub.get();
        data.reset();
        service = Robolectric.buildService(PAIMRemoteService.class).create();
        shadowOf((Application) context).setComponentNameAndServiceForBindService(
                new ComponentName(context, PAIMRemoteService.class), service.get().onBind(new Intent()));
        PAIMKitInfo.initPAIMKit(context, ConfigEnum.STG);
        new BaseManager(processor) {
            @Override
            protected void eventMessage(int packType, int eventId, int eventType, String toJid, Object data,
                                        boolean isUpdate) {
                if (eventType == 9 && data instanceof IMConnectState) {
                    states.add(((IMConnectState) data).getType() + "," + ((IMConnectState) data).getCode());
                }
            }
        };
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Signs the user in as the app's login does, with the version map of the user's data that the
     * login answer carries (Gson-read, as the app's login bean is), and waits until the IM service
     * is connected (state 2,2, after the socket login).
     */
    public LoginHostStub.Session login(String username) throws Exception {
        LoginHostStub.Session session = login.login(username);
        SyncBean versions = new Gson().fromJson(data.versionMap(username).toString(), SyncBean.class);
        PMLoginManager.getInstance().resultProcess(username, session.accessToken, session.loginSession,
                session.encryptKey, "r1", false, System.currentTimeMillis(), session.ticket, versions);
        signedIn.add(username);
        states.clear();
        await("the connection of " + username, () -> states.contains("2,2"));
        return session;
    }

    /** Lets the app's main thread and clock run until done (packet processors run there). */
    public void await(String what, BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 20000;
        while (!done.getAsBoolean()) {
            assertTrue("timed out waiting for " + what + "; states " + states, System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
            Thread.sleep(10);
        }
    }

    /** The process ends: the socket closes and the service stops. */
    public void stop() throws Exception {
        PAConnectManager.getInstace().unregister(processor);
        PAIMApi.getInstance().requestDisconnect();
        for (String user : signedIn) {
            await("the socket of " + user + " closed", () -> !im.isOnline(user));
        }
        service.destroy();
        ((HandlerThread) ReflectionHelpers.getField(service.get(), "mHandlerThread")).join(10000);
        // a sync still running would write the next test's settings and database
        await("the kit's background work", KitTestSupport::backgroundIdle);
        im.reset();
    }

    /** No task of the kit's thread pools running or waiting. */
    public static boolean backgroundIdle() {
        return idle(ThreadPools.THREAD_POOL_EXECUTOR) && idle(ThreadPools.UI_THREAD_EXECUTOR);
    }

    private static boolean idle(ExecutorService pool) {
        return ((ThreadPoolExecutor) pool).getActiveCount() == 0 && ((ThreadPoolExecutor) pool).getQueue().isEmpty();
    }
}
