/*
 * A mutable record of one collected message, where each field has a getter and setter with no
 * checks or conversion. Until a setter runs, id and time are 0 and every other field is null.
 */
package com.pingan.paimkit.module.userset.bean;

import com.pingan.paimkit.module.chat.bean.message.BaseChatMessage;

/**
 * A collected (favourite) message: the message itself, its sender and source, and when it was
 * collected.
 */
public class CollectMessage {

    /**
     * id (int) and serverId (String) are kept apart, and nothing here links or checks them against
     * each other.
     */
    private int id;
    private String serverId;
    private String userName;
    private String avatarUrl;
    private String sourceDesc;
    private String exContent;
    private long time;
    /**
     * Stores the caller's message object itself, not a copy, so later changes to that object also
     * show through getContent.
     */
    private BaseChatMessage content;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getServerId() {
        return serverId;
    }

    public void setServerId(String serverId) {
        this.serverId = serverId;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getAvatarUrl() {
        return avatarUrl;
    }

    public void setAvatarUrl(String avatarUrl) {
        this.avatarUrl = avatarUrl;
    }

    public String getSourceDesc() {
        return sourceDesc;
    }

    public void setSourceDesc(String sourceDesc) {
        this.sourceDesc = sourceDesc;
    }

    public String getExContent() {
        return exContent;
    }

    public void setExContent(String exContent) {
        this.exContent = exContent;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public BaseChatMessage getContent() {
        return content;
    }

    public void setContent(BaseChatMessage content) {
        this.content = content;
    }
}
