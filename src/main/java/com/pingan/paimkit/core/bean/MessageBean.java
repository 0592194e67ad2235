package com.pingan.paimkit.core.bean;

/**
 * A message carried on the IM kit's bus. Its type tells the kinds apart: 5 CommandMessage, 6
 * EventMessage, 7 SendReceiveMessage.
 */
public abstract class MessageBean {

    public abstract int getType();
}
