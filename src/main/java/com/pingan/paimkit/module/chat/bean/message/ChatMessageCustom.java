/*
 * Wraps a custom payload string as a chat message of type 25. encode returns the stored string
 * unchanged and decode stores its input unchanged, so the payload round-trips exactly, null
 * included. The preview text is the payload itself, so a null payload gives a null preview.
 */
package com.pingan.paimkit.module.chat.bean.message;

/**
 * 自定义对象<br>
 */
public class ChatMessageCustom extends BaseChatMessage {
    protected String msgContent;

    public ChatMessageCustom() {
        super(25);
    }

    public ChatMessageCustom(String msg) {
        super(25);
        this.msgContent = msg;
    }

    public String getMsgContent() {
        return msgContent;
    }

    public void setMsgContent(String msgContent) {
        this.msgContent = msgContent;
    }

    @Override
    public String toString() {
        return "ChatMessageCustom{" +
                "msgContent='" + msgContent + '\'' +
                '}';
    }

    @Override
    public String encode() {
        return this.msgContent;
    }

    @Override
    public void decode(String content) {
        this.msgContent = content;
    }

    @Override
    public String getShowContent() {
        return getMsgContent();
    }
}
