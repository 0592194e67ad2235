package com.pingan.paimkit.module.chat.listener;

import com.pingan.paimkit.module.chat.bean.PublicAccountContact;

import java.util.List;

/**
 * Result of a public account query: type 1 search, 2 account info.
 */
public interface PublicAccountResponseListener {

    void onExecuteError(int type, int code);

    void onExecuteSuccess(int type, List<PublicAccountContact> list);
}
