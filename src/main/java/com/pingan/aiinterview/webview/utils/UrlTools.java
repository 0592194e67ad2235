/*
 * Static helpers for web page locations: a file URL under the app's files directory, a payment
 * page path carrying the user's mobile number, and local URL lists that come back empty.
 */
package com.pingan.aiinterview.webview.utils;

import android.app.Activity;
import android.content.Context;

import com.pingan.core.im.AppGlobal;
import com.pingan.paimkit.common.userdata.PMDataManager;
import com.pingan.paimkit.module.contact.bean.FriendsContact;

import java.util.ArrayList;
import java.util.List;

/**
 * 处理URL跳转的地址
 *
 */
public class UrlTools {

    /**
     * Read when the class loads, so AppGlobal must already hold the application context. ZZ
     * depends on it, and static fields initialize in textual order, so this field must stay
     * declared first.
     */
    public static Context appContext = AppGlobal.getInstance()
            .getApplicationContext();

    public static final String ZZ = "file://"
            + appContext.getFilesDir()
            + "/zztj-mobile/html/hrHome/hrHome.html";

    /**
     * Returns an empty string when no user information is available.
     */
    public static String getPhoneNumber() {
        FriendsContact user = PMDataManager.getInstance().getUserInformation();
        String mobileNo = "";
        if (user != null) {
            mobileNo = user.getMobilePhone();
        }
        return mobileNo;
    }

    public static String getCaikuUrl() {
        String mobileNo = "";
        FriendsContact user = PMDataManager.getInstance().getUserInformation();
        if (user != null) {
            mobileNo = user.getMobilePhone();
        }
        // The number is appended as-is; with no user the path ends in phoneNumber=.
        String url = "/fcs/pamo/epay.html?phoneNumber=" + mobileNo;
        return url;
    }

    /**
     * @return 本地URL
     */
    public static List<String> getLocalUrlLst(Activity activity) {
        List<String> localuriLst = new ArrayList<String>();

        return localuriLst;
    }

    public static List<String> getLocalUrlWithoutParam() {
        List<String> localuriLst = new ArrayList<String>();
        return localuriLst;
    }

}
