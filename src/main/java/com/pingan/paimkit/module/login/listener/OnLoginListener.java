/*
 * Result callback of a login or registration request: either the login data with the server's data
 * versions, or an error.
 */
package com.pingan.paimkit.module.login.listener;

import com.pingan.paimkit.module.datasysnc.bean.SyncBean;
import com.pingan.paimkit.module.login.bean.LoginErrorBean;
import com.pingan.paimkit.module.login.bean.LoginInfoBean;

/**
 * 登录/注册请求的结果
 */
public interface OnLoginListener {

    /**
     * 登录成功
     * @param userInfo 登录信息
     * @param syncBean 服务器的数据版本
     */
    void onLoginSuccess(LoginInfoBean userInfo, SyncBean syncBean);

    /**
     * Called instead of onLoginSuccess, with the failure's code and message.
     */
    void onLoginError(LoginErrorBean errorBean);
}
