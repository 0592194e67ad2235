package com.pingan.core.im;

import android.content.Context;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Properties;

/**
 * The SDK's settings. Each ConfigEnum has its values in the app's assets, as
 * paconfig/&lt;env&gt;.properties (for example paconfig/stg.properties).
 */
public class PAConfig {

    private static final Properties CONFIG = new Properties();

    private static ConfigEnum configEnum;

    public static synchronized void init(Context context, ConfigEnum env) {
        configEnum = env;
        CONFIG.clear();
        try (InputStream in = context.getAssets().open("paconfig/" + getConfigTAG() + ".properties")) {
            CONFIG.load(new InputStreamReader(in, "UTF-8"));
        } catch (Exception e) {
            throw new IllegalStateException("no settings for " + env, e);
        }
    }

    /** The value of the key, or null when the settings have none. */
    public static synchronized String getConfig(String key) {
        return CONFIG.getProperty(key);
    }

    /** True when the user host is reached over HTTPS, which then carries the data unencrypted. */
    public static boolean isHttpsRequest() {
        String host = getConfig("UserHost");
        return host != null && host.toLowerCase().startsWith("https:");
    }

    /** The environment's name in lower case ("prd", "stg", ...), or "" before init. */
    public static synchronized String getConfigTAG() {
        return configEnum == null ? "" : configEnum.name().toLowerCase();
    }
}
