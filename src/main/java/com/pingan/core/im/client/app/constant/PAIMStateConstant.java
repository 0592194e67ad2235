/*
 * Turns an IM service state type into a short text for logs or display; a type with no case, such
 * as 4, comes back as "state 4".
 */
package com.pingan.core.im.client.app.constant;

/**
 * The state types of the IM service.
 */
public class PAIMStateConstant {

    public static String getMessage(int type) {
        switch (type) {
            case 1: return "connecting";
            case 2: return "connected";
            case 3: return "connect failed";
            case 11: return "token login begins";
            case 12: return "token login succeeded";
            case 13: return "token login failed";
            case 18: return "offline messages waiting";
            default: return "state " + type;
        }
    }
}
