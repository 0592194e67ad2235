/*
 * Callback notified of new-friend changes with one of three method codes.
 */
package com.pingan.paimkit.module.contact.listener;

public interface NewFriendChangedListener {
	final int CLEAR_UNREAD_COUNT = 0;

	final int INSERT_NEW = 1;

	final int UPDATE = 2;

	public void onUpdate(int methodType);

}
