package com.pingan.aiinterview.webview.plugin;

public interface CommonInterface {

    /**
     * 打开拨号界面
     *
     * @param number
     */
    void CallPhone(String number);

    /**
     * openwith
     *
     * @param url
     */
    void OpenBrows(String url);

    /**
     * 在当前webview中打开url,
     *
     * @param url
     */
    void href(String url);

    /**
     * 在webview中打开
     *
     * @param url
     */
    void hrefLocal(String url);

    /**
     * 获取secureCode
     *
     * @param id
     */
    void getTicket(String id);

    /**
     * 获取设备名字，系统版本
     * @param id
     */
    void getDeviceNameAndVersion(String id);

    /**
     * 获取设备ModeId
     *
     * @param id
     */
    void queryMoDeviceId(String id);

    /**
     * 获取登录信息
     *
     * @param id
     */
    void getLoginInfo(String id);

    /**
     * 拷贝文本
     *
     * @param id
     */
    void CopyText(String id, String nativeCallback);


    /**
     * 显示menu
     *
     * @param menuName
     */
    void showMenu(String menuName, String id);

    /**
     * 隐藏菜单
     */
    void hideMenu();

    void test();

    /**
     * 显示提示框
     */

    void showWarnHUD(String warnString);

    /**
     * 关闭当前页面
     */
    void backToHome();

    /**
     * 显示键盘
     */
    void showKeyBoard();

    /**
     * 隐藏键盘
     */
    void hideKeyBoard();

    void goStaffDetails(String staffID);

    void getPhotoSource(String message);

    /**
     * scan 以二维码方式打开
     */
    void qrCodeScan(String message);

    /**
     * 获取QualityPhoto
     */
    void getQualityPhoto(String message, String width, String height, String quality, String isMuti, String path);

    /**
     * 状态栏是否显示
     *
     * @param status
     */
    void setTitleBarVisibility(String status);

    /**
     * 获取系统版本
     *
     * @param id
     */
    void getSysVerison(String id);

    /**
     * js 执行完毕
     */
    void loadFinish();

    /**
     * 获取参数
     *
     * @param id
     */
    void GetParam(String id);

    void GetEoaParam(String id);

    void setParam(String param);

    void setEoaParam(String param);

    /**
     * 发送的事件
     */
    void onAddText(String param, String id);

    /**
     * One of only two methods here that return a value. Nearly all the others are void and take an
     * id parameter.
     */
    boolean goBack();

    void alert(String text);

    void goBackWorkPlace();

    void reload();

    /**
     * 获取WiFi信息
     * @param id
     */
    void getWifiInformation(String id);

    /**
     * 获取电话号码
     * @param id
     */
    void getPhoneNumber(String id);

    /**
     * 获取TOKEN
     * @param id
     */
    void nativeGetTAIToken(String id);

    /**
     * 获取个人信息
     * @param id
     */
    void getPersonInfo(String id);

    /**
     * 获取客户端版本
     * @param id
     */
    void getClientVersion(String id);

    /**
     * 语音识别开始
     * @param id
     */
    void startVoiceIdentify(String id);

    /**
     * 语音识别结束
     */
    void stopVoiceIdentify();

    /**
     * 定位服务是否开启
     * @param id
     */
    void locationServicesEnabled(String id);

    /**
     * 开始定位
     * @param id
     */
    void startLocation(String id);

    /**
     *
     * @param lat
     * @param lng
     */

    void location(String lat, String lng);

    void lastLoadURL(String id);

    void WltGoCaiku();

    /**
     * 打开外链
     * @param url
     */
    void toWLT(String url);

    /**
     * Returns a String directly, unlike the id-taking methods around it, which return nothing.
     */
    String getJavascriptCallback();

    /**
     * 头像页面
     * @param id
     */
    void getHeadImage(String id);

    /**
     * 获取头像
     * @param id
     */
    void getPhoto(String id);

    void setTitle(String id);

    /**
     * 修改密码
     */
    void goModifyPwdPage();

    /**
     * 在手机通讯录中查询通讯录中某个分组中的联系人
     * @param param
     * @param id
     */
    void searchcontact(String param, String id);

    /**
     * 查询联系人详情
     * @param param
     * @param id
     */
    void searchcontactdetails(String param, String id);


    /**
     * 在手机通讯录中查询手机通讯录
     * @param param
     * @param id
     */
    void searchphonecontact(String param, String id);

    /**
     * 在手机通讯录中查询好友
     * @param param
     * @param id
     */
    void searchfriend(String param, String id);

    /**
     * 添加联系人
     * @param name
     * @param phone
     */
    void AddContact(String name, String phone);

    /**
     * 显示导航栏的联系人按钮
     */
    void showcontactmenu();


    /**
     * 隐藏通讯录phone相关,弹窗
     */
    void hidecontactmenu();

    void isPamo(String id);

    /**
     * 查询原生字体大小
     * @param id
     */
    void queryNativeFontSize(String id);

    /**
     * 获取图片
     * @param id
     */
    void getPhotos(String id);

    /**
     * 分享功能
     */
    void shareGlobel(String longUrl, String imgUrl, String msgContent, String publicKey, String aesEncrypt,
                     String type,
                     String shareContent, String id);

    /**
     * 设置母页面的标题
     *
     * @param title
     * @param leftBtnImg
     * @param rightBtnImg
     * @param javascriptCallback
     */
    void setHomeTitle(String title, String leftBtnImg, String rightBtnImg, String javascriptCallback);

    /**
     * 设置自己的title bar的颜色
     *
     * @param tintColor
     */
    void setTitleBarColor(String tintColor);

    /**
     * 设置自己的title bar的颜色
     * @param color
     * @param color1
     */
    void setTitleBarColor(String color, String color1);

    /**
     * 预览文件
     *
     * @param id
     */
    void previewFiles(String param, String id);

    /**
     * webview点击返回的时候返回
     */
    void goToBack();

    /**
     * 阻塞显示，类似于alert界面
     *
     * @param params
     * @param value
     */
    void confirm(String params, String value);

    /**
     * (第三方)开始同步
     *
     * @param params
     */
    void startUploadThirdPartRequestLog(String params, String id, String url, String index);

    /**
     * (第三方)结束同步
     *
     * @param params
     */
    void endUploadThirdPartRequestLog(String params, String id, String url, String index, String buriesUpload);


    /**
     * 修改导航栏的标题
     *
     * @param title
     */
    void changeTitle(String title);
}
