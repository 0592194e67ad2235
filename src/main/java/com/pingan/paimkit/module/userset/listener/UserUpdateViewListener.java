/*
 * Callback that refreshes the view after the user's own data changes.
 */
package com.pingan.paimkit.module.userset.listener;

/**
 * 用户自身信息被其它终端更改后，界面的更新
 */
public interface UserUpdateViewListener {

    void updataUser(boolean isUpdate);
}
