package com.pingan.paimkit.core.bean.message;

import com.pingan.paimkit.core.bean.MessageBean;

/**
 * A command between the managers and to the UI: 1 added, 2 updated, 4 refresh, 5 workbench
 * deleted, 6 app notice, 7 workbench updated; the data is what it concerns.
 */
public class CommandMessage extends MessageBean {

    public static final int TYPE = 5;

    private final int cmdType;
    private final Object data;
    private final boolean isUpdate;

    public CommandMessage(int cmdType, Object data) {
        this(cmdType, data, false);
    }

    public CommandMessage(int cmdType, Object data, boolean isUpdate) {
        this.cmdType = cmdType;
        this.data = data;
        this.isUpdate = isUpdate;
    }

    @Override
    public int getType() {
        return TYPE;
    }

    public int getCmdType() {
        return cmdType;
    }

    public Object getData() {
        return data;
    }

    @Override
    public String toString() {
        return "CommandMessage{cmdType=" + cmdType + ", data=" + data + ", isUpdate=" + isUpdate + '}';
    }
}
