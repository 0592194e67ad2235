package com.pingan.aiinterview.utils;

/**
 * Settings of the face SDK's licence: the licence server and the app's id and key there. No
 * licence key is held here; the placeholders stand where the app's registration would go.
 */
public class AIConstants {

    private static final String AUTH_URL = "https://face-auth-stg.example:10031";
    private static final String AUTH_APP_ID = "YOUR_FACE_AUTH_APP_ID";
    private static final String AUTH_APP_KEY = "YOUR_FACE_AUTH_APP_KEY";

    public static String getAuthUrl() {
        return AUTH_URL;
    }

    public static String getAuthAppId() {
        return AUTH_APP_ID;
    }

    public static String getAuthAppKey() {
        return AUTH_APP_KEY;
    }
}
