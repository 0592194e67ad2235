/*
 * Process-wide holder for one Volley RequestQueue and one HttpVolleyMethodImpl, reached through
 * the lazily built singleton from getInstance. Callers get the shared implementation with
 * attachHttpBasicMethod or attachHttpVolleyMethod. They must build the queue with
 * attachVolleyRequestQueue or attachVolley before addRequest is used. removeRequest cancels queued
 * requests by tag, pulls them out of Volley's internal network queue through reflection, and
 * detaches the listeners of the two request types that offer cancelListener. A static
 * HttpFilterListener is shared through a getter and setter; it is set to a new IMHttpFilter when
 * the singleton is first built.
 */
package com.pingan.mo.volley.volley;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.pingan.core.im.client.app.PAIMApi;
import com.pingan.core.im.client.http.HttpBasicMethod;
import com.pingan.core.im.http.listener.HttpFilterListener;
import com.pingan.core.im.log.PALog;
import com.pingan.core.im.server.socket.IMHttpFilter;
import com.pingan.mo.volley.volley.toolbox.CryptV2Request;
import com.pingan.mo.volley.volley.toolbox.FileUploadMultipartRequest;
import com.pingan.mo.volley.volley.toolbox.OkHttpStack;

import java.lang.reflect.Field;
import java.util.concurrent.PriorityBlockingQueue;

/**
 * 对外请求接口的配置类
 */
public class VolleyMethod {
    /**
     * Assigned only inside the synchronized block of getInstance.
     */
    private static VolleyMethod s_VolleyMethod;
    private final String TAG = getClass().getSimpleName();
    private static final String VOLLY_LOG_TITLE = "Http Volley: ";
    private HttpVolleyMethodImpl mHttpVolleyMethod;
    private RequestQueue mVolley;
    //http filter
    private static HttpFilterListener mHttpFilterListener;
    public static final int HTTP_STACK_TYPE_DEFAULT = 1;
    public static final int HTTP_STACK_TYPE_OK = 2;
    /**
     * Written by both attachHttpBasicMethod overloads; it stays HTTP_STACK_TYPE_DEFAULT until one
     * of them runs.
     */
    private static int mStackType = HTTP_STACK_TYPE_DEFAULT;

    private VolleyMethod() {

    }

    public static String getLogTitle() {
        return VOLLY_LOG_TITLE;
    }

    /**
     * Records HTTP_STACK_TYPE_OK, then returns the shared implementation. That object is created
     * only once, so later calls get the same instance whatever stack type they set.
     */
    public static HttpBasicMethod attachHttpBasicMethod() {
        mStackType = HTTP_STACK_TYPE_OK;
        return getInstance().attachHttpVolleyMethod();
    }

    /**
     * Like the no-argument overload, but stores the caller's stack type as given, without checking
     * it against the two constants.
     */
    public static HttpVolleyMethodImpl attachHttpBasicMethod(int stackType) {
        mStackType = stackType;
        return getInstance().attachHttpVolleyMethod();
    }

    public static void attachVolleyRequestQueue() {
        getInstance().attachVolley();
    }

    /**
     * Locking on the class object means concurrent first calls build a single instance. The
     * default IMHttpFilter is installed only during that first build.
     */
    public static VolleyMethod getInstance() {
        synchronized (VolleyMethod.class) {
            if (s_VolleyMethod == null) {
                s_VolleyMethod = new VolleyMethod();
                mHttpFilterListener = new IMHttpFilter();
            }
            return s_VolleyMethod;
        }
    }

    public HttpVolleyMethodImpl attachHttpVolleyMethod() {
        if (mHttpVolleyMethod == null) {
            mHttpVolleyMethod = new HttpVolleyMethodImpl();
        }
        return mHttpVolleyMethod;
    }

    /**
     * Builds the queue once from the PAIMApi application context with an OkHttpStack; later calls
     * keep the existing queue.
     */
    public void attachVolley() {
        if (mVolley == null) {
            mVolley = Volley.newRequestQueue(PAIMApi.getInstance().getApplicationContext(), new OkHttpStack());
        }
    }

    /**
     * Precondition: attachVolley must have run first, because mVolley is set nowhere else.
     */
    public void addRequest(Request request) {
        mVolley.add(request);
    }

    /**
     * Does nothing if the queue is not built yet or object is null. Matching is a substring test
     * on tag strings, so object "list_7" matches tags "list_7" and "list_70" alike.
     */
    public void removeRequest(final Object object) {
        if (mVolley != null) {
            if (object == null) {
                return;
            }
            // Read once, before cancelAll, and reused for every request the filter checks; it may
            // be null if reflection failed.
            final PriorityBlockingQueue queue = getNetQueue();
            mVolley.cancelAll(new RequestQueue.RequestFilter() {
                @Override
                public boolean apply(Request<?> request) {
                    Object requestTag = request.getTag();
                    if (requestTag == null) {
                        return false;
                    }
                    String tag = requestTag.toString();
                    if (tag.contains(object.toString())) {
                        PALog.d(TAG, VolleyMethod.getLogTitle()
                                + "找到相同的tag，current 移除该请求，url:" + request.getUrl());
                        if (queue != null) {
                            // Takes the request out of Volley's pending network queue as well as
                            // letting cancelAll mark it cancelled.
                            queue.remove(request);
                            PALog.d(TAG, VolleyMethod.getLogTitle()
                                    + "找到相同的tag，mNetworkQueue 移除该请求，url:" + request.getUrl());
                        }
                        if (request instanceof CryptV2Request) {// 移除listener
                            ((CryptV2Request) request).cancelListener();
                            PALog.d(TAG, VolleyMethod.getLogTitle()
                                    + "找到相同的tag，CryptV2Request 移除该listener，url:" + request.getUrl());
                        } else if (request instanceof FileUploadMultipartRequest) {
                            ((FileUploadMultipartRequest) request).cancelListener();
                        }
                        // Returning true makes cancelAll cancel this request.
                        return true;
                    } else {
                        return false;
                    }
                }
            });
        }
    }

    /**
     * getDeclaredField searches only fields declared by the queue's runtime class, not inherited
     * ones. If no field named mNetworkQueue is found there, or any other exception occurs, the
     * error is logged and null is returned.
     */
    private PriorityBlockingQueue getNetQueue() {
        Class<? extends RequestQueue> cls = mVolley.getClass();
        PriorityBlockingQueue queue = null;
        try {
            Field field = cls.getDeclaredField("mNetworkQueue");
            field.setAccessible(true);
            queue = (PriorityBlockingQueue) field.get(mVolley);
        } catch (Exception e) {
            PALog.e(TAG, "getNetQueue error " + e.getMessage());
        }
        return queue;
    }
    /**
     * Calls getInstance first so that the default IMHttpFilter exists before the field is read.
     */
    public static HttpFilterListener getmHttpFilterListener() {
        getInstance();
        return mHttpFilterListener;
    }

    /**
     * If this runs before the singleton is first built, the first getInstance call replaces the
     * value with a new IMHttpFilter.
     */
    public static void setmHttpFilterListener(HttpFilterListener mHttpFilterListener) {
        VolleyMethod.mHttpFilterListener = mHttpFilterListener;
    }
}
