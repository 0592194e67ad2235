/*
 * Callback for a kick logout, given a success flag and kick code.
 */
package com.pingan.paimkit.module.login.listener;

public interface OnKickListener {

    /**
     * 登出成功
     * @param success
     */
     void onKickLogoutResult(boolean success, String kickCode);
}
