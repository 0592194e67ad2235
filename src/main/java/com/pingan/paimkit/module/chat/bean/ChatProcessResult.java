package com.pingan.paimkit.module.chat.bean;

/**
 * Why a chat request failed: 101 network, 250 parameters, 251 processing, 252 storage, 253 server,
 * or the server's own code, with a message.
 */
public class ChatProcessResult {

    private final int code;
    private final String message;

    public ChatProcessResult(int code, String message) {
        this.code = code;
        this.message = message;
    }

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }
}
