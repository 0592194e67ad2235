package com.pingan.paimkit.common.bean;

/**
 * Someone a chat can show: a friend, a group, a group member or a public account.
 */
public interface IContact {

    String getUserName();

    int getType();
}
