package com.pingan.core.im.syncdata.message;

import com.pingan.core.im.packets.model.PAPacket;

import java.util.List;

/** One fetched page of messages: the packets, whether more follow, and the page's receipt random. */
public class MessageReult {

    private final List<PAPacket> packets;
    private final boolean hasNext;
    private final String receiptRandom;

    public MessageReult(List<PAPacket> packets, boolean hasNext, String receiptRandom) {
        this.packets = packets;
        this.hasNext = hasNext;
        this.receiptRandom = receiptRandom;
    }

    public List<PAPacket> getPackets() {
        return packets;
    }

    public boolean hasNext() {
        return hasNext;
    }

    public String getReceiptRandom() {
        return receiptRandom;
    }
}
