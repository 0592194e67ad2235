package com.pingan.paimkit.module.chat.listener;

import com.pingan.paimkit.module.chat.bean.ChatProcessResult;

/**
 * Result of a public account action: type 0 follow, 1 unfollow, 3 batch follow.
 */
public interface PublicAccountListener {

    void onExecuteSuccess(int methodType);

    void onExecuteError(int methodType, ChatProcessResult result);
}
