package com.pingan.aiinterview.webview.business.webinterface;

/**
 * Callback arguments name the page function to answer; onBack and setHtmlInfo take none, so they
 * have no reply channel.
 */
public interface IMCommonInterface {

    /**
     *
     * @param title  标题
     * @param option 选项
     * @param intercept 拦截选项
     * @param callback  jS的回调
     */
    void showHideShareButton(String title, String option, String intercept,String callback);

    /***
     * 获取当前用户认证
     * @param callback
     */
    void getPaimSession(String callback);

    //回退
    void onBack();

    /**
     * 前往路迹界面
     * @param cashdesk 前往路迹界面的url
     */
    void goAttentionView(String cashdesk);

    /**
     * 转发功能
     * @param arg0  转发的jscallBack
     */
    void shareHelper(String arg0);

    /**
     * 把HTML的相关信息传给客户端
     * @param reportUrl  在报告里的测试专用链接
     * @param remkUrl  在报告导航栏的测试专用链接
     * @param agentPage 地图等打开的Page
     */
    void setHtmlInfo(String reportUrl, String remkUrl, String agentPage);

    void setHtmlTitle(String isCashdesk);

    /**
     * 个人信息跳到APP
     * @param idCustSrc  用户Id
     * @param jsTitle    要回调给H5的Title
     */
    void userHeadImgUrl(String idCustSrc, String jsTitle);
}
