/*
 * Names each kind of IM data that can be synced. IMDataSyncController registers a version and a
 * request class for six of them.
 */
package com.pingan.paimkit.plugins.syncdata;

public enum IMDataSyncType {
    userinfo,
    thirdBind,
    friends,
    groupMember,
    groupList,
    publicAccountInfo,
    attentionPublicList,
    keyword,
    syncMsgHint,
    synGroupAllChangeInfo,
    synPublicAccountDefaultAttention,
    conversationList;
}
