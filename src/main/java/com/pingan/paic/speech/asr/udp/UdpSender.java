/*
 * Sends datagrams to one host and port from a single socket opened at construction. The host name
 * is resolved on each send, and any failure there or in sending is printed and returned as false
 * rather than thrown.
 */
package com.pingan.paic.speech.asr.udp;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;

public final class UdpSender {

	private DatagramSocket socket = null;
	private String host;
	private int port;
	
	public UdpSender(String url, int port) {
		try {
			this.host = url;
			this.port = port;
			socket = new DatagramSocket();
		} catch (Throwable e) {
			throw rethrow(e);
		}
	}
	
	public final boolean send(byte[] buffer, int length) {
		boolean bres = true;
		try {
			InetAddress address = InetAddress.getByName(host);
			DatagramPacket packet = new DatagramPacket(buffer, length, address, port);
			socket.send(packet);
		} catch (Exception e) {
			e.printStackTrace();
			bres = false;
		}
		return bres;
	}

	// rethrows checked exceptions without declaring them
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
		// The cast to T is erased, so the original Throwable is thrown as is; returning
		// RuntimeException lets callers write throw rethrow(e).
		throw (T) thrown;
	}
}
