package com.pingan.paimkit.module.contact.listener;

import com.pingan.paimkit.module.contact.bean.ContactProcessResult;
import com.pingan.paimkit.module.contact.bean.FriendsContact;

import java.util.List;

/**
 * 好友操作的结果
 */
public interface FriendProcessListener {

    /**
     * 好友操作完成
     *
     * @param type   操作类型（见 FriendProcessing 的 TYPE_ 常量）
     * @param result 结果，200 为成功
     */
    void onFinishFriend(int type, ContactProcessResult result);

    /**
     * 用户信息查询完成；查询失败时为 null
     */
    void onQueryFinish(FriendsContact contact);

    /**
     * 模糊查询完成；查询失败时为空列表
     */
    void onQueryByMixFinish(List<FriendsContact> contacts);
}
