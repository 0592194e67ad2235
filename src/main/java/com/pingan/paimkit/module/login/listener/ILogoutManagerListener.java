package com.pingan.paimkit.module.login.listener;

public interface ILogoutManagerListener {

    /**
     * 登出成功
     * @param username 登出的用户名
     */
    void onLogoutSuccess(String username);
}
