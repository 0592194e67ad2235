package com.pingan.paimkit.module.chat.bean;

/**
 * A public account and the ids of the classifies it belongs to, joined by ";".
 */
public class PublicAccount2ClassifyBean {

    private String username;
    private String classify;

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getClassify() {
        return classify;
    }

    public void setClassify(String classify) {
        this.classify = classify;
    }
}
