package com.pingan.core.im.http;

import android.net.Uri;
import android.text.TextUtils;

import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The HTTP engine's cookies, kept in memory per host, and the IM login session that goes with
 * every request (as the cookie hm_sessionid).
 */
public class HttpCookie {

    private static final HashMap<String, HashMap<String, String>> COOKIES = new HashMap<>();

    private static String loginSession;

    /** Drops all cookies and takes the given login session. */
    public static synchronized void reset(String session) {
        COOKIES.clear();
        loginSession = session;
    }

    public static synchronized String getLoginSession() {
        return loginSession;
    }

    /** Keeps the cookies that the response sets. */
    public static synchronized void getResponseCookies(HttpURLConnection connection, String tag) {
        List<String> setCookies = new ArrayList<>();
        for (Map.Entry<String, List<String>> header : connection.getHeaderFields().entrySet()) {
            if ("Set-Cookie".equalsIgnoreCase(header.getKey())) {
                setCookies.addAll(header.getValue());
            }
        }
        String host = connection.getURL().getHost();
        HashMap<String, String> cookies = COOKIES.get(host);
        if (cookies == null) {
            cookies = new HashMap<>();
            COOKIES.put(host, cookies);
        }
        for (String setCookie : setCookies) {
            String pair = setCookie.split(";", 2)[0];
            int eq = pair.indexOf('=');
            if (eq > 0) {
                cookies.put(pair.substring(0, eq).trim(), pair.substring(eq + 1).trim());
            }
        }
    }

    /** The cookies kept for the URL's host, or null when there are none. */
    public static synchronized HashMap<String, String> getCookieMaps(String url) {
        HashMap<String, String> cookies = COOKIES.get(Uri.parse(url).getHost());
        return cookies == null ? null : new HashMap<>(cookies);
    }

    /** The Cookie header for the URL, or null when there is nothing to send. */
    public static synchronized Object getRequestCookies(String url, String tag) {
        HashMap<String, String> cookies = getCookieMaps(url);
        if (cookies == null) {
            cookies = new HashMap<>();
        }
        if (!TextUtils.isEmpty(loginSession)) {
            cookies.put("hm_sessionid", loginSession);
        }
        StringBuilder header = new StringBuilder();
        for (Map.Entry<String, String> cookie : cookies.entrySet()) {
            header.append(header.length() == 0 ? "" : "; ").append(cookie.getKey()).append('=').append(cookie.getValue());
        }
        return header.length() == 0 ? null : header.toString();
    }
}
