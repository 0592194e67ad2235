package com.pingan.paimkit.module.chat.listener;

import com.pingan.paimkit.module.chat.bean.GroupMemberContact;

import java.util.List;

/**
 * Result of a group member query (type 11).
 */
public interface GroupMemberListener {

    void onExecuteError(int type, int code);

    void onExecuteSuccess(int type, List<GroupMemberContact> members);
}
