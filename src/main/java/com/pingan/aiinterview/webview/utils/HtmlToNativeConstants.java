package com.pingan.aiinterview.webview.utils;

/**
 *添加跳转到native页面，请先检查下这个类 是否已经有你要的变量
 */
public class HtmlToNativeConstants {

    /**
     * 介绍界面
     */
    public static final String HTML_TO_INTRODUCE_PAGE = "startIntroducePage";
    /**
     * home界面
     */
    public static final String HTML_TO_START_HOME_PAGE = "startHomePage";
    /**
     * 起始界面
     */
    public static final String HTML_TO_START_WELCOME_PAGE = "startWelcomePage";

    /**
     * 面试完成后结束界面
     */
    public static final String HTML_TO_START_END_PAGE = "startEndPage";

    /**
     * 人脸识别界面
     */
    public static final String HTML_TO_START_FACE_DETECT_PAGE = "startFaceDetectPage";

    /**
     * 人脸识别界面（断点开始面试与断点结束面试）
     */
    public static final String HTML_TO_FACE_DETECT_PAGE_WHEN_CONTINUE = "startFaceDetectPageWhenContinue";

    /**
     * 上传视频界面
     */
    public static final String HTML_TO_UPLOAD_PAGE= "gotoVideoUploadView";


}
