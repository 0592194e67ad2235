package com.pingan.aiinterview.webview.bean;

/**
 * What the app hands to an H5 page of a third party (getTicket), as JSON {"ticket": ..}.
 */
public class ThirdApp2H5Bean {
    private String ticket;

    public void setTicket(String ticket) {
        this.ticket = ticket;
    }
}
