/*
 * Provides an id counter and a Handler that forwards messages to a listener held only weakly, so a
 * pending message does not keep the listener, or an optional context, from being collected.
 */
package com.pingan.aiinterview.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.lang.ref.WeakReference;

/**
 * 调用hanle工具类
 *
 */
public class UHandlerUtils {
    private static int mId = 0x1000000;

    public static final int generateId() {
        // Pre-increment, so the first id returned is 0x1000001; the counter is static state shared
        // across the process.
        return ++mId;
    }



    public static class StaticHandler extends Handler {

        /**
         * Once the listener or context has been collected, messages are dropped silently.
         */
        WeakReference<MessageListener> listener;
        WeakReference<Context> contextWeakReference;

        public StaticHandler(MessageListener listener) {
            this.listener = new WeakReference<MessageListener>(listener);
        }

        public StaticHandler(MessageListener listener, Context context) {
            this.listener = new WeakReference<MessageListener>(listener);
            contextWeakReference = new WeakReference<>(context);
        }

        public StaticHandler(Looper mainLooper, MessageListener listener) {
            super(mainLooper);
            this.listener = new WeakReference<MessageListener>(listener);
        }

        public StaticHandler() {
            //空父类构造
        }

        @Override
        public void handleMessage(Message msg) {
            MessageListener ls = listener.get();
            // With a context, a message is delivered only while both the context and the listener
            // are still reachable; without one, only the listener matters.
            if (contextWeakReference == null) {
                if (ls != null) {
                    ls.handleMessage(msg);
                }
            } else {
                Context context = contextWeakReference.get();
                if (context != null && ls != null) {
                    ls.handleMessage(msg);
                }
            }
        }
    }


    /**
     * 接口定义
     */
    public interface MessageListener {
        void handleMessage(Message msg);
    }
}
