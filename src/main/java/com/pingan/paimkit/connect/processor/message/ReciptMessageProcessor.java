/*
 * Accepts receipt packets and passes them straight to the packet-processor listener, whose result
 * becomes the processing result.
 */
package com.pingan.paimkit.connect.processor.message;

import com.pingan.core.im.packets.model.PAPacket;
import com.pingan.paimkit.connect.processor.MessagePacketProcessor;

/**
 * 信息回执处理器<br>
 * 
 */
public class ReciptMessageProcessor extends MessagePacketProcessor {

	@Override
	public boolean accept(PAPacket packet) {
		return super.accept(packet) && isReciptMessage(packet);
	}

	@Override
	protected boolean processPacket(PAPacket packet) {
		return onPacketProcessorListener(packet);
	}
}
