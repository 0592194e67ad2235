/*
 * Callbacks from a socket client for state changes given as two ints, each received protocol
 * packet, and the send state of each packet.
 */
package com.pingan.core.im.server.socket;

import com.pingan.core.im.protocol.packet.IBaseIMProtocolPacket;

import java.io.IOException;

public interface IMSocketClientListener {
	public void onIMSocketClientState(int arg0, int arg1);
	
        public void onIMProtocolReceive(IBaseIMProtocolPacket arg0) throws IOException;
        
        public void onIMProtocolSendState(IBaseIMProtocolPacket arg0, int arg1);
    }
