package com.pingan.paimkit.module.chat.listener;

import com.pingan.paimkit.module.chat.bean.GroupContact;

/**
 * Result of a group request that answers with the group: type 0 create or query, 8 head image.
 */
public interface GroupResponseListener {

    /**
     * @param type request type
     * @param code 250 parameters, 251 processing, 252 storage, 253 server, 300, or the server's
     *             code
     */
    void onExecuteError(int type, int code);

    void onExecuteSuccess(int type, GroupContact contact);
}
