package com.pingan.paimkit.core.listerner;

import com.pingan.paimkit.core.bean.MessageBean;
import com.pingan.paimkit.core.bean.message.SendReceiveMessage;

/**
 * Where a BaseProcessor hands the messages it gets from the bus.
 */
public interface IBaseProcessorCallBack {

    void receiveMsg(MessageBean message);

    void notifiMsg(MessageBean message);

    /**
     * The answer, or null when the message is not taken.
     */
    SendReceiveMessage receiveDataMsg(SendReceiveMessage data);
}
