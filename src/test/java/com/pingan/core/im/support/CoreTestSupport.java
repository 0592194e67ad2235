package com.pingan.core.im.support;

import android.content.Context;

import com.pingan.core.im.AppGlobal;
import com.pingan.core.im.ConfigEnum;
import com.pingan.core.im.PAConfig;

import org.robolectric.RuntimeEnvironment;

/** Starts the IM core the way the SDK's init does: context first, then the STG settings. */
public final class CoreTestSupport {

    private CoreTestSupport() {
    }

    public static Context initCore() {
        Context context = RuntimeEnvironment.getApplication();
        AppGlobal.getInstance().setApplicationContext(context);
        PAConfig.init(context, ConfigEnum.STG);
        return context;
    }
}
