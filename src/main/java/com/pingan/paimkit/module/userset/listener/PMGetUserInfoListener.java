/*
 * Callback for the fetch of the user's own information.
 */
package com.pingan.paimkit.module.userset.listener;

import com.pingan.paimkit.module.contact.bean.FriendsContact;
import com.pingan.paimkit.module.userset.bean.InfoUpdateResultBean;

/**
 * 获取用户自身信息的结果
 */
public interface PMGetUserInfoListener {

    /**
     * Gets the outcome (200 for success) and the user's own contact.
     */
    void getUserInfo(InfoUpdateResultBean resultBean, FriendsContact contact);
}
