/*
 * Plain data holder for an image-captcha login or registration step, grouping the phone-number
 * user name, captcha fields, nickname, registration status and SMS code values.
 */
package com.pingan.paimkit.module.login.bean;

import java.io.Serializable;

public class ImageValidateCodeBean implements Serializable {
    public String username;    // 用户名(手机号)
    public String validCode;   // 输入的图形验证码
    public String validCodeID; // 图形验证码的id
    public String imgUrl;      // 图形验证码URL
    public String status;      // 图形验证码状态

    public String nickname;     // 昵称
    public String registStatus; // 注册状态
    public String smsValidCode; // 短信校验码
    public String smsReturnCode; // 短信验证码的返回码

}
