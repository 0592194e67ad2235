/*
 * Declares only StaticHandler, whose constructors call the matching constructors of
 * UHandlerUtils.StaticHandler.
 */
package com.pingan.paimkit.common.util;

import android.os.Looper;

import com.pingan.aiinterview.utils.UHandlerUtils;

/**
 * The IM kit's name for the app's UHandlerUtils.
 */
public class CommHandlerUtil {

    public static class StaticHandler extends UHandlerUtils.StaticHandler {

        public StaticHandler() {
        }

        public StaticHandler(Looper looper, UHandlerUtils.MessageListener listener) {
            super(looper, listener);
        }
    }
}
