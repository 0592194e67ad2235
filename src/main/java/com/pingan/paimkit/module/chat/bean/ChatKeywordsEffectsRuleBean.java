package com.pingan.paimkit.module.chat.bean;

/**
 * One keyword of the chat effects rules: its row id and the keyword.
 */
public class ChatKeywordsEffectsRuleBean {

    private int id;
    private String keyword;

    public void setId(int id) {
        this.id = id;
    }

    public String getKeyword() {
        return keyword;
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }
}
