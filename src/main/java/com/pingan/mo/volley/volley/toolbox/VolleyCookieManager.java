/*
 * Holds one process-wide Apache CookieStore in a volatile static field, so a store set on one
 * thread is seen by readers on others; it stays null until setCookieStore is called.
 */
package com.pingan.mo.volley.volley.toolbox;

import org.apache.http.client.CookieStore;

/**
 * CookieStore的管理器
 */
public class VolleyCookieManager {
	/**
	 * 用于存放cookie
	 */
	private static volatile CookieStore cookieStore;

	/**
	 * 获取CookieStore
	 * @return
	 */
	public static CookieStore getCookieStore() {
		return cookieStore;
	}
	/**
	 * 设置CookieStore
	 * @param cookieStore
	 */
	public static void setCookieStore(CookieStore cookieStore) {
		VolleyCookieManager.cookieStore = cookieStore;
	}
}
