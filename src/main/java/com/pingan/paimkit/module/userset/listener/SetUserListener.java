/*
 * Callback for setting a piece of the user's information, telling which piece was set and how it
 * went.
 */
package com.pingan.paimkit.module.userset.listener;

import com.pingan.paimkit.module.userset.bean.InfoUpdateResultBean;

/**
 * 用户信息设置的结果
 */
public interface SetUserListener {

    /**
     * 被设置的用户信息；ALL 为整个用户信息
     */
    enum UserSetType {
        NICK_NAME, REAL_NAME, MOBILE_PHONE, SEX, ALBUMURL, SIGNATURE, REGION, ALL
    }

    /**
     * setType names the field the result is for, or ALL when the whole record was set.
     */
    void onSetUserResult(UserSetType setType, InfoUpdateResultBean resultBean);
}
