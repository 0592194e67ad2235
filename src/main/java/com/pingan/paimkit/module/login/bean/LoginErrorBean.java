/*
 * An error code and its message, set only by the constructor and read through getters; toString
 * prints both for logs.
 */
package com.pingan.paimkit.module.login.bean;

/**
 * 登录失败信息：错误码（0 网络异常，10001 返回数据无法解密，10002 解析失败，10003 服务器返回的错误）和说明
 */
public class LoginErrorBean {

    private int errorCode;
    private String errorMassage;

    public LoginErrorBean(int errorCode, String errorMassage) {
        this.errorCode = errorCode;
        this.errorMassage = errorMassage;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getErrorMassage() {
        return errorMassage;
    }

    @Override
    public String toString() {
        return "LoginErrorBean{errorCode=" + errorCode + ", errorMassage=" + errorMassage + '}';
    }
}
