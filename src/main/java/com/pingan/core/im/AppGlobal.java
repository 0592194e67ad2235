package com.pingan.core.im;

import android.content.Context;

import com.pingan.core.im.client.IMClientConfig;
import com.pingan.core.im.http.HttpCookie;

/**
 * Holds the application context for the IM core and resets the HTTP cookie state when the login
 * session changes.
 */
public class AppGlobal {

    private static final AppGlobal INSTANCE = new AppGlobal();

    private Context applicationContext;

    private AppGlobal() {
    }

    public static AppGlobal getInstance() {
        return INSTANCE;
    }

    public Context getApplicationContext() {
        return applicationContext;
    }

    public void setApplicationContext(Context context) {
        applicationContext = context == null ? null : context.getApplicationContext();
    }

    /**
     * Drops the cookies of the earlier session and takes the stored login session for the next
     * requests.
     */
    public void resetHttpCookie() {
        HttpCookie.reset(IMClientConfig.getInstance().getLoginSession());
    }
}
