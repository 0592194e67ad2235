package com.pingan.paimkit.core.bean.message;

import com.pingan.paimkit.core.bean.MessageBean;

/**
 * A request handed to the first processor that answers it (bus event type 3).
 */
public class SendReceiveMessage extends MessageBean {

    public static final int TYPE = 7;

    @Override
    public int getType() {
        return TYPE;
    }
}
