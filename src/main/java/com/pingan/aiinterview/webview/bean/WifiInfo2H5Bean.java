/*
 * Serializable holder of a wifi network's SSID and type, handed back to the H5 page through plain
 * getters and setters.
 */
package com.pingan.aiinterview.webview.bean;

import java.io.Serializable;

/**
 * 向H5返回wifi信息的bean
 */

public class WifiInfo2H5Bean implements Serializable {

    /**
     * wifi 名字
     */
    private String SSID;

    /**
     * 格式
     */
    private String TYPE;


    public String getSSID() {
        return SSID;
    }

    public void setSSID(String SSID) {
        this.SSID = SSID;
    }


    public String getTYPE() {
        return TYPE;
    }

    public void setTYPE(String TYPE) {
        this.TYPE = TYPE;
    }
}
