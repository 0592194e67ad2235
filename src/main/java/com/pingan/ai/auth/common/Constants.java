/*
 * Static settings for authorization-server requests; only API_METHOD has a value here, and the
 * others keep Java defaults until assigned.
 */
package com.pingan.ai.auth.common;

/**
 * 授权服务器请求参数的常量
 */

public class Constants {

    public static int TIMEOUT_LONG;
    public static String APP_ID;
    public static String APP_KEY;
    public static String AUTHORITY_FUNCTION_KEY;

    //请求授权接口的路径
    public static String API_METHOD = "/dev-auth-web/biap/device/v2/activeDeviceAuthInfo";
    public static String REQUEST_URL;
}
