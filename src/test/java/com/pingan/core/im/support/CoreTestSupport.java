package com.pingan.core.im.support;

import android.content.Context;

import com.pingan.core.im.AppGlobal;
import com.pingan.core.im.ConfigEnum;
import com.pingan.core.im.PAConfig;
import com.pingan.core.im.http.HttpConnector;
import com.pingan.core.im.http.util.ApplicationUtil;
import com.pingan.core.im.log.PALog;
import com.pingan.core.im.utils.DeviceUtil;
import com.pingan.core.im.utils.PATokenManager;

import org.robolectric.RuntimeEnvironment;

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
}
