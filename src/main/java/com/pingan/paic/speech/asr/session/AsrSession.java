/*
 * Runs one recognition session over UDP, with results arriving asynchronously. The static start
 * creates the shared sender, a random extension number and a result receiver, and it must run
 * before any session is constructed. A session registers a SessionResultCallback, sends a start
 * packet, streams audio packets and sends an end packet, then waitForResult polls until the
 * callback marks it ended. The callback adds its text both to resultText, which holds the whole
 * session, and to partialText, which each writeAudio call drains and returns.
 */
package com.pingan.paic.speech.asr.session;

import com.pingan.paic.speech.asr.recvicer.AsrResultRecvicer;
import com.pingan.paic.speech.asr.udp.PacketBuilder;
import com.pingan.paic.speech.asr.udp.UdpSender;
import com.pingan.paic.speech.util.PAICLogUtil;

import java.util.concurrent.locks.ReentrantLock;

public final class AsrSession {
	
	private static String extNumber = "";
	private static UdpSender packager = null;
	private static AsrResultRecvicer resultReceiver = null;
	
	public static void start(String serverUrl, int port, String host, int httpPort,
			String userName, String password, String virtualHost, String queueName) {
		
		// Math.random() is below 1, so the id lies in 0 to 16777214. It has at most eight digits,
		// so its ten-digit zero-padded form starts with at least two zeros.
		int maxSessionId = (1<<24) - 1;
		extNumber = String.format("%010d", (int)(Math.random()* maxSessionId));
		// Every zero digit becomes 8; for example, 123 gives "0000000123" and then "8888888123".
		extNumber = extNumber.replaceAll("0", "8");
		packager = new UdpSender(serverUrl, port);
		resultReceiver = new AsrResultRecvicer(host, httpPort, userName, password, virtualHost,
				queueName + extNumber);
		resultReceiver.start();
	}

	public static void stop() {
		resultReceiver.stop();
	}
	
	volatile boolean ended = false;
	private PacketBuilder packetBuilder = null;
	volatile String resultText = "";
	private String reserved = "";
	String partialText = "";
	ReentrantLock lock = new ReentrantLock();
	
	public AsrSession(String recordId, String businessType) {
		packetBuilder = new PacketBuilder(extNumber, recordId, businessType);
		PAICLogUtil.s("new udp packager \r\nextNumber:" + extNumber + "\r\nrecordid:"
				+ recordId + "\r\nbusinessType:" + businessType);
	}
	
	public final boolean startSession() {
		// The callback is registered before the start packet goes out, so it is in place for
		// replies keyed by this extNumber.
		resultReceiver.registerSessionResult(extNumber, new SessionResultCallback(this));
		byte[] buffer = packetBuilder.buildStartPacket();
		if (buffer == null || !packager.send(buffer, packetBuilder.getLength())) {
			PAICLogUtil.s("start failed.");
			return false;
		}
		return true;
	}
	
	public final boolean endSession() {
		byte[] buffer = packetBuilder.buildEndPacket();
		if (buffer == null || !packager.send(buffer, packetBuilder.getLength())) {
			PAICLogUtil.s("end failed.");
			return false;
		}
		return true;
	}
	
	public final String writeAudio(byte[] data, int length) {
		String text = "";
		if (!partialText.isEmpty()) {
			lock.lock();
			text = partialText;
			partialText = "";
			lock.unlock();
		}
		byte[] buffer = packetBuilder.buildAudioPacket(data, length);
		// A failed send is only logged; the caller still gets the drained text and sees no error.
		if (buffer == null || !packager.send(buffer, packetBuilder.getLength())) {
			PAICLogUtil.s("write failed.");
		}
		return text;
	}

	public final String waitForResult() {
		int maxWaitTime = 50;
		// Polls at most 50 times at 100 ms, about five seconds. The accumulated text is returned
		// whether or not the session ended, and an interrupt restores the flag and returns early.
		while (maxWaitTime-- > 0 && !ended) {
			try {
				Thread.sleep(100);
			} catch (InterruptedException e) {
				PAICLogUtil.s(e.getMessage());
				Thread.currentThread().interrupt();
				break;
			}
		}
		return resultText;
	}
	
}
