/*
 * Declares a photo upload with a parameter and callback, and a device info request.
 */
package com.pingan.aiinterview.webview.business.webinterface;

public interface FeedBackInterface {
    //上传图片
  void  uploadPhoto(String param, String callback);

  public void getDeviceInfo(String callback);
}
