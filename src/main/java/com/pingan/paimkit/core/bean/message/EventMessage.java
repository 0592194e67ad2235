package com.pingan.paimkit.core.bean.message;

import com.pingan.paimkit.core.bean.MessageBean;

/**
 * An IM event for the managers: 1 a chat message (or "update_ui"), 2 sent, 3 failed, 4 timed out,
 * 5 logged in, 7 before logout, 8 after logout, 9 a connect state or offline fetch notice. The jid
 * is the chat or user it concerns.
 */
public class EventMessage extends MessageBean {

    public static final int TYPE = 6;

    private final int eventType;
    private final String jid;
    private final Object data;
    private final boolean isUpdate;
    private String kickCode;

    public EventMessage(int eventType, String jid, Object data) {
        this(eventType, jid, data, false);
    }

    public EventMessage(int eventType, String jid, Object data, boolean isUpdate) {
        this.eventType = eventType;
        this.jid = jid;
        this.data = data;
        this.isUpdate = isUpdate;
    }

    @Override
    public int getType() {
        return TYPE;
    }

    public int getEventType() {
        return eventType;
    }

    public String getJid() {
        return jid;
    }

    public Object getData() {
        return data;
    }

    public boolean isUpdate() {
        return isUpdate;
    }

    public String getKickCode() {
        return kickCode;
    }

    public void setKickCode(String kickCode) {
        this.kickCode = kickCode;
    }

    @Override
    public String toString() {
        return "EventMessage{eventType=" + eventType + ", jid=" + jid + ", data=" + data + '}';
    }
}
