/*
 * Callback for when the session ends because the account was locked.
 */
package com.pingan.paimkit.module.login.listener;

public interface OnAccountLockListener {

    public final static int LOGOUT_ERROR = 500;			// 登出失败
    public final static int LOGOUT_SUCCESS = 200;		// 退出成功

    void onLockLogoutResult();
}
