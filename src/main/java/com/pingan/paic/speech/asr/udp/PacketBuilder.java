/*
 * Encodes a session's UDP packets into one reused 2048-byte buffer. Each packet begins with a
 * header holding a fixed marker, the business type, a sequence number, a message type and the body
 * length. Start and end packets share one request body and differ only in the operation code;
 * audio packets carry the session identifiers followed by the raw audio. Each build method returns
 * the same buffer and leaves offset at the packet's length, so a caller must send the buffer with
 * getLength() before building the next packet.
 */
package com.pingan.paic.speech.asr.udp;

import com.pingan.paic.speech.asr.bytes.ByteEncoder;

public final class PacketBuilder {

	private byte[] buffer = new byte[2048];
	private int offset = 0;
	private int seq = 0;
	private String hostName = "get_host_name_failed";
	private String businessType = "99";
	private String extNumber = "";
	private String recordId = "";
	private String signature = "01FF02B36003AC92";

	public PacketBuilder(String extNumber, String recordId, String bussinessType) {
		try {
			this.extNumber = extNumber;
			this.recordId = recordId;
			this.businessType = bussinessType;
			hostName = java.net.InetAddress.getLocalHost().getHostAddress();
		} catch (Throwable e) {
			throw rethrow(e);
		}
	}
	
	private void writeHeader(int msgType, int bodyLength) {
		offset = 0;
		offset = ByteEncoder.writeShort((short) 24944, buffer, offset);
		offset = ByteEncoder.writeString(businessType, buffer, offset, 6);
		// seq rises by one per packet. buildStartPacket resets it, so the start packet carries 0
		// and later packets carry 1, 2 and so on.
		offset = ByteEncoder.writeInt(seq++, buffer, offset);
		offset = ByteEncoder.writeInt(msgType, buffer, offset);
		offset = ByteEncoder.writeInt(bodyLength, buffer, offset);
	}
	
	private void writeRequest(int operation) {
		// With four-byte ints and the fixed string widths below, the body is
		// 4+4+24+4+16+16+40+28+24+24+4+128 = 316 bytes.
		int infolen = 316;
		writeHeader(1001, infolen);
		offset = ByteEncoder.writeInt(operation, buffer, offset);
		offset = ByteEncoder.writeInt(2, buffer, offset);
		offset = ByteEncoder.writeString(hostName, buffer, offset, 24);
		offset = ByteEncoder.writeInt(9999, buffer, offset);
		offset = ByteEncoder.writeString(extNumber, buffer, offset, 16);
		offset = ByteEncoder.writeString("", buffer, offset, 16);
		offset = ByteEncoder.writeString(recordId, buffer, offset, 40);
		offset = ByteEncoder.writeString(signature, buffer, offset, 28);
		offset = ByteEncoder.writeString("", buffer, offset, 24);
		offset = ByteEncoder.writeString("", buffer, offset, 24);
		offset = ByteEncoder.writeInt(1, buffer, offset);
		offset = ByteEncoder.writeString("this is android-asr", buffer, offset, 128);
	}
	
	public final byte[] buildStartPacket() {
		seq = 0;
		writeRequest(1);
		return buffer;
	}

	public final byte[] buildEndPacket() {
		writeRequest(2);
		return buffer;
	}

	public final byte[] buildAudioPacket(byte[] data, int datalen) {
		// The fixed fields take 16+48+6×4 = 88 bytes before the audio, so a 640-byte chunk gives a
		// body length of 728.
		int infolen = 88 + datalen;
		writeHeader(1002, infolen);
		offset = ByteEncoder.writeString(extNumber, buffer, offset, 16);
		offset = ByteEncoder.writeString(recordId, buffer, offset, 48);
		offset = ByteEncoder.writeInt(0, buffer, offset);
		offset = ByteEncoder.writeInt(2, buffer, offset);
		offset = ByteEncoder.writeInt(datalen, buffer, offset);
		offset = ByteEncoder.writeInt(datalen, buffer, offset);
		offset = ByteEncoder.writeInt(0, buffer, offset);
		offset = ByteEncoder.writeInt(0, buffer, offset);

		// data must hold at least datalen bytes, and the whole packet must fit in the 2048-byte
		// buffer; otherwise the copy throws IndexOutOfBoundsException.
		System.arraycopy(data, 0, buffer, offset, datalen);
		offset += datalen;
		return buffer;
	}

	public final int getLength() {
		return offset;
	}

	// rethrows checked exceptions without declaring them
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
		throw (T) thrown;
	}
}
