/*
 * Request data for login, registration and SMS code calls, whose public fields callers fill.
 * Construction sets the user source from PAConfig, the channel as "android", and the client
 * version and device id from the application context.
 */
package com.pingan.aiinterview.bean;

import android.content.Context;

import com.pingan.core.im.AppGlobal;
import com.pingan.core.im.PAConfig;
import com.pingan.mo.volley.volley.base.BaseData;
import com.pingan.paimkit.common.util.ComDeviceUtil;

public class LoginRequestBean extends BaseData {

    /**
     * Values for smsType, which is a String, so the chosen constant is passed as text, e.g. "1"
     * for a login code.
     */
    public static final int SMS_TYPE_LOGIN = 1 ;                //用户登录验证码
    public static final int SMS_TYPE_REGISTER = 2 ;             //用户注册验证码
    public static final int SMS_TYPE_OTHER = 3 ;                //其他业务流程验证码
    public static final int SMS_TYPE_FORGET_PASSWORD = 4;       //忘记密码短信验证码
    public static final int SMS_TYPE_QUIT = 5;                  //用户离职短信验证码
    public static final int SMS_TYPE_DISMISS = 6;                  //用户退伍短信验证码
    public static final int SMS_TYPE_REBOND = 7;                //用户重新绑定
    public static final int SMS_TYPE_SAVE_REBOND = 8;           //用户存量更换手机绑定

    public String v;                                    // 版本号
    public String username;                             // 用户名
    public String mobilephone;                          // 手机号
    private String usersource = PAConfig.getConfig("SOURCESYS"); //用户来源系统
    public String smsType;                              // 短信验证码类型
    public String key;                                  // 请求图片验证码返回的key
    public String smsValidCode;                         // 短信验证码
    public String resource = "android";                 // 用户渠道来源
    public String appVersion ;                         // 客户端版本号
    public String statisource;                          // 统计来源
    public String deviceid; //设备号
    public String companyName ; // 公司名称
    public String password ; // 密码
    public String createUser ;
    public LoginRequestBean() {
        Context context = AppGlobal.getInstance().getApplicationContext();
        appVersion = ComDeviceUtil.getClientVersion(context);
        // A failure reading the device id is printed and swallowed, leaving deviceid null while
        // the rest of the request is still built.
        try {
            deviceid = ComDeviceUtil.getDeviceId(context);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
