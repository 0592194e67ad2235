package com.pingan.paimkit.module.contact.listener;

import com.pingan.paimkit.module.contact.bean.FriendsContact;

/**
 * A contact changed by a FriendProcessing operation, with the kind of change (3 removed, 4 added,
 * 7 updated).
 */
public interface ContactManagerListener {

    void onUpdateContact(FriendsContact contact, int methodType);
}
