package com.pingan.aiinterview.webview.business.webinterface;

/**
 * Callbacks name the page function that gets each result; openMapApp takes latitude before
 * longitude, both as strings.
 */
public interface FreshGuideInterface {

    /**
     * 拍照
     * @param callback H5的回调
     */
    public void openCardOCR(String callback);

    /**
     * 拍取银行卡号
     * @param callback
     */
    public void openBankCardOCR(String callback);

    /**
     * 截屏
     * @param callback H5的回调
     */
    public void printScreen(String callback);

    public void backLoginView(String callback);

    /**
     * 打开指定经纬度的地图
     */
    void openMapApp(String latStr,String longStr,String name);

    public void getMacAddress(String callback);
}
