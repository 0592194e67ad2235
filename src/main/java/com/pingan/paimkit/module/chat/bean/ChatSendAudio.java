/*
 * Holds an audio message together with two independent flags, ifSend and isFinish, that callers
 * set and read; no method links them.
 */
package com.pingan.paimkit.module.chat.bean;

import com.pingan.paimkit.module.chat.bean.message.ChatMessageAudio;

public class ChatSendAudio {
	
	private ChatMessageAudio audioMessage;
	private boolean ifSend;
	private boolean isFinish;

	public ChatMessageAudio getAudioMessage() {
		return audioMessage;
	}

	public void setAudioMessage(ChatMessageAudio audioMessage) {
		this.audioMessage = audioMessage;
	}

	public boolean isIfSend() {
		return ifSend;
	}

	public void setIfSend(boolean ifSend) {
		this.ifSend = ifSend;
	}

	public boolean isFinish() {
		return isFinish;
	}

	public void setFinish(boolean finish) {
		isFinish = finish;
	}
}
