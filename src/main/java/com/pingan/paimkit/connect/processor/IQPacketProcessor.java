/*
 * A base processor that accepts only non-null packets whose element name is "iq"; each subclass
 * instance gets a TAG set to its runtime simple class name.
 */
package com.pingan.paimkit.connect.processor;

import com.pingan.core.im.client.app.packets.packets.BasePacketProcessor;
import com.pingan.core.im.packets.model.PAPacket;

public class IQPacketProcessor extends BasePacketProcessor {
    protected String TAG;
    public IQPacketProcessor() {
        this.TAG =   this.getClass().getSimpleName();
    }


    @Override
    public boolean accept(PAPacket packet) {
        return packet==null ? false : "iq".equals(packet.getElementName());
    }
}
