/*
 * A single callback receives each changed contact together with the numeric kind of change.
 */
package com.pingan.paimkit.module.contact.listener;

import com.pingan.paimkit.module.contact.bean.FriendsContact;

/**
 * 联系人变化的通知（methodType：3 删除，4 新增，7 更新）
 */
public interface FriendContactListener {

    void onUpdate(FriendsContact contact, int methodType);
}
