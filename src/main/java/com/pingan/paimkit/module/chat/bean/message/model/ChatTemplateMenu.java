package com.pingan.paimkit.module.chat.bean.message.model;

import java.io.Serializable;

/**
 * One menu entry of a template message: its name, link and colour.
 */
public class ChatTemplateMenu implements Serializable {

    private static final long serialVersionUID = 1L;
    private String linkname;
    private String urlnew;
    private String color;

    public void setLinkname(String linkname) {
        this.linkname = linkname;
    }

    public void setUrlnew(String urlnew) {
        this.urlnew = urlnew;
    }

    public void setColor(String color) {
        this.color = color;
    }
}
