package com.pingan.aiinterview.utils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * Builds the scripts that native code hands back to the H5 page ("javascript:callback(args)").
 */
public class CommonUtilities {

    /**
     * The call of the page's function {@code callback} with the arguments. Without {@code isRaw}
     * each argument is passed as a JavaScript string (a null one as ''); with it the arguments are
     * written as they are, e.g. numbers. An empty callback name gives an empty script.
     */
    public static String getFormatJscipt(String callback, boolean isRaw, String... params) {
        return getFormatJscipt(callback, isRaw, false, params);
    }

    /** As above; with {@code isEncode} each argument is URL-encoded (UTF-8) first. */
    public static String getFormatJscipt(String callback, boolean isRaw, boolean isEncode, String... params) {
        if (callback == null || callback.trim().length() == 0) {
            return "";
        }
        StringBuilder script = new StringBuilder("javascript:").append(callback).append('(');
        if (params != null) {
            for (int i = 0; i < params.length; i++) {
                String param = params[i] == null ? "" : params[i];
                if (isEncode) {
                    try {
                        param = URLEncoder.encode(param, "UTF-8");
                    } catch (UnsupportedEncodingException e) {
                        // UTF-8 is always there
                    }
                }
                if (i > 0) {
                    script.append(',');
                }
                if (isRaw) {
                    script.append(param);
                } else {
                    appendQuoted(script, param);
                }
            }
        }
        return script.append(')').toString();
    }

    private static void appendQuoted(StringBuilder script, String value) {
        script.append('\'');
        for (int i = 0; i < value.length(); i++) {
            char c = value.charAt(i);
            switch (c) {
                case '\\': script.append("\\\\"); break;
                case '\'': script.append("\\'"); break;
                case '\n': script.append("\\n"); break;
                case '\r': script.append("\\r"); break;
                case '\u2028': script.append("\\u2028"); break;
                case '\u2029': script.append("\\u2029"); break;
                default: script.append(c);
            }
        }
        script.append('\'');
    }
}
