/*
 * Plain holder for a link card's five strings. ChatMessageSLink keeps one instance and
 * ChatMessageLink.Link extends it. Being Serializable, it can travel inside the serializable
 * messages that hold it. Fields start null, and setters store what they get without checks.
 */
package com.pingan.paimkit.module.chat.bean.message.model;

import java.io.Serializable;

/**
 * A link card sent by a public account: title, description, picture, target url and the "more"
 * url.
 */
public class PublicAccountLink implements Serializable {

    private static final long serialVersionUID = 1L;
    private String title;
    private String desc;
    private String album;
    private String url;
    private String more;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public String getAlbum() {
        return album;
    }

    public void setAlbum(String album) {
        this.album = album;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getMore() {
        return more;
    }

    public void setMore(String more) {
        this.more = more;
    }
}
