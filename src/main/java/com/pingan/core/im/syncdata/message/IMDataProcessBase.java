package com.pingan.core.im.syncdata.message;

/** A fetch of messages from the network, reporting its steps to its listener. */
public abstract class IMDataProcessBase {

    protected volatile IMMessageDataListener mMessageDataListener;

    public void setMessageDataListener(IMMessageDataListener listener) {
        mMessageDataListener = listener;
    }

    public abstract void fetchNetworkMessage();
}
