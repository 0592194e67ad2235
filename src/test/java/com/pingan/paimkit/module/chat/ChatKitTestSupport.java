package com.pingan.paimkit.module.chat;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.HandlerThread;
import android.os.Looper;

import com.pingan.core.im.ConfigEnum;
import com.pingan.core.im.client.app.IMConnectStateListener;
import com.pingan.core.im.client.app.PAIMApi;
import com.pingan.core.im.packets.model.IMConnectState;
import com.pingan.core.im.server.PAIMRemoteService;
import com.pingan.core.im.support.CoreTestSupport;
import com.pingan.paimkit.KitTestSupport;
import com.pingan.paimkit.PAIMKitInfo;
import com.pingan.paimkit.common.userdata.PMDataManager;
import com.pingan.paimkit.common.util.FileKitUtil;
import com.pingan.paimkit.module.chat.manager.PMChatBaseManager;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import stub.ImServerStub;
import stub.LoginHostStub;

/**
 * The IM kit started as the app's process starts it (PAIMKitInfo.initPAIMKit, the IM service
 * bound in process as the host binds it) with user 100 signed in as the app's login does.
 */
public final class ChatKitTestSupport {
    public static final String ME = "100";

    public final Context context;
    public final ImServerStub im;
    public final LoginHostStub login;
    public LoginHostStub.Session session;
    private final ServiceController<PAIMRemoteService> service;
    /** The connection states the client was told, as "type,code". */
    public final List<String> states = new CopyOnWriteArrayList<>();

    public ChatKitTestSupport() throws Exception {
        ShadowAlarmManager.setAutoSchedule(true);
        context = CoreTestSupport.newProcess();
        login = LoginHostStub.get();
        im = ImServerStub.get();
        im.reset();
        ReflectionHelpers.setStaticField(PMDataManager.class, "mDataManager", null);
        FileKitUtil.ROOT_PATH = null;
        // the bus and its managers stay from test to test; the sessions the last test opened go
        ((Map<?, ?>) ReflectionHelpers.getField(PMChatBaseManager.getInstace(), "mChatMap")).clear();
        service = Robolectric.buildService(PAIMRemoteService.class).create();
        shadowOf((Application) context).setComponentNameAndServiceForBindService(
                new ComponentName(context, PAIMRemoteService.class), service.get().onBind(new Intent()));
        PAIMKitInfo.initPAIMKit(context, ConfigEnum.STG);
        PAIMApi.getInstance().addIMServiceListener(new IMConnectStateListener() {
            @Override
            public void onIMConnectState(IMConnectState state) {
                states.add(state.getType() + "," + state.getCode());
            }

            @Override
            public void onIMServiceStateChange(int type, int code) {
            }
        });
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Signs user 100 in as the app's login does, and waits until the service holds the socket
     * (2,2: at 1,14 the socket is logged in but not yet stored, and a send would go over HTTP).
     */
    public ChatKitTestSupport signIn() throws Exception {
        session = login.login(ME);
        PAIMApi.getInstance().loginSuccess(session.accessToken, session.loginSession, session.encryptKey, ME, "r1",
                false, session.ticket, System.currentTimeMillis());
        await("the connection", () -> states.contains("2,2"));
        return this;
    }

    /** Lets the app's main thread and clock run until done. */
    public void await(String what, BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 20000;
        while (!done.getAsBoolean()) {
            assertTrue("timed out waiting for " + what + "; states " + states, System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(10);
        }
    }

    /** The app's process ends: its socket closes and the service stops. */
    public void close() throws Exception {
        // what the last steps left running (receipts, refreshes) ends in this process
        long end = System.currentTimeMillis() + 500;
        await("the work in flight", () -> System.currentTimeMillis() > end);
        PAIMApi.getInstance().requestDisconnect();
        await("the client's socket closed", () -> !im.isOnline(ME));
        service.destroy();
        ((HandlerThread) ReflectionHelpers.getField(service.get(), "mHandlerThread")).join(10000);
        await("the kit's background work", KitTestSupport::backgroundIdle);
        im.reset();
    }
}
