package com.pingan.core.im.support;

import android.content.ContentProviderClient;
import android.content.Context;

import com.pingan.core.im.AppGlobal;
import com.pingan.core.im.ConfigEnum;
import com.pingan.core.im.PAConfig;
import com.pingan.core.im.client.IMClientConfig;
import com.pingan.core.im.client.app.PAIMApi;
import com.pingan.core.im.client.app.packets.packets.PacketProcessorManager;
import com.pingan.core.im.client.db.IMClientDBController;
import com.pingan.core.im.client.db.IMClientDBHelper;
import com.pingan.core.im.http.HttpConnector;
import com.pingan.core.im.http.util.ApplicationUtil;
import com.pingan.core.im.log.PALog;
import com.pingan.core.im.server.IMRemoteServiceRequest;
import com.pingan.core.im.server.socket.IMClientMessagePush;
import com.pingan.core.im.utils.AlarmWaitUtil;
import com.pingan.core.im.utils.DeviceUtil;
import com.pingan.core.im.utils.PATokenManager;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

/**
 * Starts the IM core the way the SDK's init (PAIMKitInfo.initPAIMKit) does: context, settings of
 * STG, log, HTTP engine, app info and token manager.
 */
public final class CoreTestSupport {

    private CoreTestSupport() {
    }

    public static Context initCore() {
        Context context = RuntimeEnvironment.getApplication();
        AppGlobal.getInstance().setApplicationContext(context);
        PAConfig.init(context, ConfigEnum.STG);
        PALog.initLog(context);
        HttpConnector.init(context);
        ApplicationUtil.init(context, "PAIMKIT_" + DeviceUtil.getVersionName(context));
        PATokenManager.init(context);
        return context;
    }

    /**
     * A new app process for the IM core: Robolectric keeps the classes' static state from test to
     * test, so the singletons that hold the last test's context go, once this test's context is
     * set. The store's provider may be up already, made by a thread of the test before while that
     * test's database was the one in use: it gets this test's database.
     */
    public static Context newProcess() {
        Context context = initCore();
        IMClientDBHelper database = ReflectionHelpers.callConstructor(IMClientDBHelper.class,
                ReflectionHelpers.ClassParameter.from(Context.class, context));
        ReflectionHelpers.setStaticField(IMClientDBHelper.class, "helper", database);
        ReflectionHelpers.setStaticField(IMClientDBController.class, "sInstance", null);
        ReflectionHelpers.setStaticField(IMClientConfig.class, "instance", null);
        ReflectionHelpers.setStaticField(AlarmWaitUtil.class, "mInstance", null);
        ReflectionHelpers.setStaticField(PAIMApi.class, "instance", null);
        ReflectionHelpers.setStaticField(IMRemoteServiceRequest.class, "instance", null);
        ReflectionHelpers.setStaticField(IMClientMessagePush.class, "mInstance", null);
        ReflectionHelpers.setStaticField(PacketProcessorManager.class, "instance", null);
        ContentProviderClient store = context.getContentResolver()
                .acquireContentProviderClient(context.getPackageName() + ".impush");
        ReflectionHelpers.setField(store.getLocalContentProvider(), "helper", database);
        store.close();
        return context;
    }
}
