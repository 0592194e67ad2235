package com.pingan.core.im.http;

import java.net.URLEncoder;
import java.util.Iterator;
import java.util.Map;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;

import org.json.JSONObject;

/**
 * URL helpers of the HTTP engine.
 */
public class HttpHelper {

    public static boolean hasProtocol(String url) {
        return url != null && (url.startsWith("http://") || url.startsWith("https://"));
    }

    /**
     * The URL with the parameters (a map, a JSON object or a ready query string) added to its
     * query; null when the URL has no http or https scheme.
     */
    public static String initURL(String url, Object params, String tag) {
        if (!hasProtocol(url)) {
            return null;
        }
        String query = params instanceof String ? (String) params : getRequestURLParam(params);
        if (query == null || query.length() == 0) {
            return url;
        }
        return url + (url.contains("?") ? "&" : "?") + query;
    }

    /** The parameters of a map or JSON object as key=value pairs joined by '&', URL-encoded. */
    public static String getRequestURLParam(Object params) {
        StringBuilder query = new StringBuilder();
        try {
            if (params instanceof Map) {
                for (Map.Entry<?, ?> entry : ((Map<?, ?>) params).entrySet()) {
                    append(query, String.valueOf(entry.getKey()), entry.getValue());
                }
            } else if (params instanceof JSONObject) {
                JSONObject json = (JSONObject) params;
                for (Iterator<String> keys = json.keys(); keys.hasNext(); ) {
                    String key = keys.next();
                    append(query, key, json.opt(key));
                }
            }
        } catch (Exception e) {
            throw new IllegalArgumentException(e);
        }
        return query.toString();
    }

    private static void append(StringBuilder query, String key, Object value) throws Exception {
        if (query.length() > 0) {
            query.append('&');
        }
        query.append(URLEncoder.encode(key, "UTF-8")).append('=')
                .append(URLEncoder.encode(value == null ? "" : String.valueOf(value), "UTF-8"));
    }

    /** The TLS socket factory of the app's secure connections (the default trust). */
    public static SSLSocketFactory getSSLSocketFactory() throws Exception {
        SSLContext context = SSLContext.getInstance("TLS");
        context.init(null, null, null);
        return context.getSocketFactory();
    }
}
