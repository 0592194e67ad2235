/*
 * Base for request managers: each instance gets the shared HttpVolleyMethodImpl at construction,
 * and subclasses must implement releaseRequest.
 */
package com.pingan.mo.volley.volley.base;

import com.pingan.mo.volley.volley.HttpVolleyMethodImpl;
import com.pingan.mo.volley.volley.VolleyMethod;

/**
 * 网络请求管理基类
 */
public abstract class BaseHttpManager {
    protected HttpVolleyMethodImpl mVolleyMethodImpl = VolleyMethod.getInstance().attachHttpVolleyMethod();

    protected abstract void releaseRequest();
}
