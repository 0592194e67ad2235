package com.pingan.paimkit.module.chat.bean.message;

/**
 * Custom message that is not shown, content type 24. It is stored in the custom message table
 * with the user name and chat type of its conversation.
 */
public class ChatMessageCustomHide extends ChatMessageCustom {

    private static final long serialVersionUID = 1L;
    private String userName;
    private String chatType;

    public ChatMessageCustomHide() {
        super();
        setmContentType(24);
    }

    public ChatMessageCustomHide(String msg) {
        super(msg);
        setmContentType(24);
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getChatType() {
        return chatType;
    }

    public void setChatType(String chatType) {
        this.chatType = chatType;
    }
}
