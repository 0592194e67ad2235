package com.pingan.aiinterview.utils;

import android.content.Context;

import com.pingan.core.im.utils.SharedPreferencesUtil;

/**
 * The app's own preferences (file "ai_interview"): the intro video address, the saved face photo.
 */
public class AISpfUtil {

    private static final String SP_NAME = "ai_interview";
    private static final String KEY_USER_IDENTITY_IMAGE_PATH = "user_identity_image_path";

    /** Stores a String, Integer, Boolean, Long or Float value under the key. */
    public static boolean setValue(Context context, String key, Object value) {
        return SharedPreferencesUtil.setValue(context, SP_NAME, key, value);
    }

    /** The value under the key, of the default's type; the default when none is stored. */
    public static Object getValue(Context context, String key, Object defaultValue) {
        return SharedPreferencesUtil.getValue(context, SP_NAME, key, defaultValue);
    }

    /** Keeps the path of the photo that passed the face check. */
    public static void saveUserIdentityImagePath(Context context, String path) {
        setValue(context, KEY_USER_IDENTITY_IMAGE_PATH, path);
    }
}
