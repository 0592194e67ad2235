/*
 * Result callback of a third-party account login: either a success with the user name or a
 * failure.
 */
package com.pingan.paimkit.module.login.listener;

import com.pingan.paimkit.module.login.bean.LoginErrorBean;

/**
 * 第三方账户登录的结果
 */
public interface ILoginManagerListener {

    /**
     * 登录成功
     * @param username 登录的用户名
     */
    void onLoginSuccess(String username);

    /**
     * The failure's code and message; see LoginErrorBean for the codes.
     */
    void onLoginError(LoginErrorBean errorBean);
}
