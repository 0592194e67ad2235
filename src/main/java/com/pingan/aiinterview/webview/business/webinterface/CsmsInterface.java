/*
 * Declares one web-to-native entry that takes a single string argument.
 */
package com.pingan.aiinterview.webview.business.webinterface;

public interface CsmsInterface {
    //CSMS
    public void switchActionForCsms(String arg0);
}
