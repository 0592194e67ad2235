/*
 * Bridges OkHttp's cookie jar to an Apache CookieStore and a per-host map, both held in static
 * fields shared by every instance. When a response arrives, saveFromResponse records the raw list
 * under the host and copies each cookie into the Apache store with the host as domain and "/" as
 * path. When a request is built, loadForRequest rebuilds OkHttp cookies from the stored Apache
 * cookies whose domain matches the host, then appends the IM login session and the IM cookies for
 * the URL. The static setters and clearAllCookie let other code replace or empty this shared
 * state.
 */
package com.pingan.mo.volley.okHttp;

import android.text.TextUtils;

import com.pingan.core.im.client.IMClientConfig;
import com.pingan.core.im.http.HttpCookie;
import com.pingan.core.im.log.PALog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import okhttp3.Cookie;
import okhttp3.CookieJar;
import okhttp3.HttpUrl;

import org.apache.http.client.CookieStore;
import org.apache.http.impl.client.BasicCookieStore;
import org.apache.http.impl.cookie.BasicClientCookie;

public class OkCookieManager implements CookieJar {

    private static final String TAG = OkCookieManager.class.getSimpleName();

    /**
     * Shared by all instances; saveFromResponse recreates it if it has been set to null, while
     * getOldCookie returns an empty list while it is null.
     */
    private static CookieStore cookieStore = new BasicCookieStore();

    /**
     * Keeps the last cookie list received per host; a later response for the same host replaces
     * the whole list rather than merging, and nothing in this class reads it back for requests.
     */
    private static HashMap<String,List<Cookie>> mOkCookieMap = new HashMap<>();

    public OkCookieManager() {

    }

    public static HashMap<String, List<Cookie>> getmOkCookieMap() {
        return mOkCookieMap;
    }

    public static void setmOkCookieMap(HashMap<String, List<Cookie>> mOkCookieMap) {
        OkCookieManager.mOkCookieMap = mOkCookieMap;
    }

    /**
     * 设置CookieStore对象
     * @param cookieStore
     */
    public static void setCookieStore(CookieStore cookieStore) {
        OkCookieManager.cookieStore = cookieStore;
    }

    public static CookieStore getCookieStore() {
        return cookieStore;
    }

    @Override
    public void saveFromResponse(HttpUrl url, List<Cookie> cookies) {
        PALog.d("cookie_trace","saveFromResponse===");
        mOkCookieMap.put(url.host(),cookies);
        for (int i = 0; i < cookies.size(); i++) {
            Cookie okCookie = cookies.get(i);
            // The server's own domain and path are dropped: each copy is scoped to the response
            // host with path "/".
            if (null != okCookie.value()) {
                BasicClientCookie clientCookie = new BasicClientCookie(okCookie.name(), okCookie.value());
                clientCookie.setDomain(url.host());
                clientCookie.setPath("/");
                // Needed because setCookieStore or updateCookie may have left the store null.
                if (cookieStore == null) {
                    cookieStore = new BasicCookieStore();
                }
                cookieStore.addCookie(clientCookie);
            }

        }
    }

    @Override
    public List<Cookie> loadForRequest(HttpUrl url) {
        PALog.d("cookie_trace","loadForRequest===");
        List<Cookie> list  = new ArrayList<>();
        list  = getOldCookie(url);
        return  list;
    }

    /**
     * 更新Cookie
     */
    public void updateCookie(CookieStore cookieStore){
        // Instance method that still replaces the static store, so it affects every
        // OkCookieManager.
        OkCookieManager.cookieStore = cookieStore;
    }

    /**
     * 清除全部cookie
     */
    public static  void clearAllCookie() {
        if (cookieStore != null) {
            cookieStore.clear();
        }
        if(mOkCookieMap!=null){
            mOkCookieMap.clear();
        }
    }

    private List<Cookie> getOldCookie(HttpUrl url){
        List<Cookie> newCookies = new ArrayList<Cookie>();
        //临时cookie,加入request中传进去
        Cookie tmpCookie = null;
        if(cookieStore != null && cookieStore.getCookies() != null) {
            // Iterates over a copy of the store's list rather than the store itself.
            List<org.apache.http.cookie.Cookie> cs = new ArrayList<org.apache.http.cookie.Cookie>(cookieStore.getCookies());
            for(org.apache.http.cookie.Cookie c : cs) {
                if(c == null || !domainMatches(c.getDomain(), url.host()))
                    continue;
                // Rebuilt cookies carry only name, value and the request host as domain.
                tmpCookie = new Cookie.Builder().name(c.getName()).value(c.getValue()).domain(url.host()).build();
                newCookies.add(tmpCookie);
            }
            // The IM session and IM cookies are added only when the store is non-null, after the
            // stored cookies, so the same name can appear twice in the result.
            String imLoginSession = IMClientConfig.getInstance().getLoginSession();
            if (!TextUtils.isEmpty(imLoginSession)) {
                tmpCookie = new Cookie.Builder().name("hm_sessionid").value(imLoginSession).domain(url.host()).build();
                newCookies.add(tmpCookie);
            }
            HashMap<String, String> imCookieMap = HttpCookie.getCookieMaps(url.toString());
            if (imCookieMap != null) {
                for (Map.Entry<String, String> entry : imCookieMap.entrySet()) {
                    // Skips entries with an empty name or value, and everything when the host is
                    // empty.
                    if (entry == null || (TextUtils.isEmpty(entry.getKey()) || TextUtils.isEmpty(entry.getValue()) || TextUtils.isEmpty(url.host()))) {
                        continue;
                    }
                    tmpCookie = new Cookie.Builder().name(entry.getKey()).value(entry.getValue()).domain(url.host()).build();
                    newCookies.add(tmpCookie);
                }
            }
        }
        return newCookies;
    }

    /**
     * A leading dot is optional and the comparison ignores case; for domain ".example.com", host
     * "api.example.com" matches by ending in ".example.com", while "badexample.com" fails because
     * the dot before the suffix is required.
     */
    private static boolean domainMatches(String domain, String host) {
        if (TextUtils.isEmpty(domain) || TextUtils.isEmpty(host)) {
            return false;
        }
        String d = (domain.startsWith(".") ? domain.substring(1) : domain).toLowerCase(Locale.ROOT);
        String h = host.toLowerCase(Locale.ROOT);
        return h.equals(d) || h.endsWith("." + d);
    }
}
