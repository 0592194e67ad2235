/*
 * Plain holder for one received friend request. The user name and message are Strings, while the
 * read status, roster status and update time are ints that stay 0 until they are set.
 */
package com.pingan.paimkit.module.contact.bean;

/**
 * A friend request received (newfriend_table): who asked, with which message, its roster status
 * and whether it was read (0 unread).
 */
public class NewFriendRequestInfo {

    /**
     * NewFriendProcessing.insertRequestInfo uses this name to choose between updating the user's
     * existing request and inserting a new one.
     */
    private String username;
    private String message;
    private int readStatus;
    private int rosterStatus;
    private int updateTime;

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public int getReadStatus() {
        return readStatus;
    }

    public void setReadStatus(int readStatus) {
        this.readStatus = readStatus;
    }

    public int getRosterStatus() {
        return rosterStatus;
    }

    public void setRosterStatus(int rosterStatus) {
        this.rosterStatus = rosterStatus;
    }

    public int getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(int updateTime) {
        this.updateTime = updateTime;
    }
}
