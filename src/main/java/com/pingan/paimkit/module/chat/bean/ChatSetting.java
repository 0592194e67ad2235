/*
 * Serializable settings holder with username, background path, draft, stick flag, input style,
 * nickname display, and the last message text and time, all plain get/set pairs.
 */
package com.pingan.paimkit.module.chat.bean;

import java.io.Serializable;

public class ChatSetting implements Serializable{
	/**
	 * A fixed serialVersionUID lets stored instances deserialize after fields change; renaming or
	 * retyping a field still breaks that.
	 */
	private static final long serialVersionUID = 1L;
	
	private String backgroundPath;
	private String draft;//草稿
	private int inputStyle;
	private String mLastMessage;	
	private long mLastMsgTime;
	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	private String username;
	
	public boolean isStick() {
		return stick;
	}

	public void setStick(boolean stick) {
		this.stick = stick;
	}
	
	private boolean stick ;

	public String getBackgroundPath() {
		return backgroundPath;
	}

	public void setBackgroundPath(String backgroundPath) {
		this.backgroundPath = backgroundPath;
	}
	
	//群聊气泡昵称显示，0不显示，1显示
	private String showNickname = "1";
	
	public boolean getShowNickname(){
		// True only for exactly "1".
		return "1".equals(showNickname);
	}
	
	public void setShowNickname(boolean show){
		showNickname = show ? "1" : "0";
	}

	public String getDraft() {
		return draft;
	}

	public void setDraft(String draft) {
		this.draft = draft;
	}

	public static long getSerialversionuid() { 
		return serialVersionUID;
	}

	//输入框的类型
	public int getInputStyle() {
		return inputStyle;
	}

	public void setInputStyle(int inputStyle) {
		this.inputStyle = inputStyle;
	}

	public String getmLastMessage() {
		return mLastMessage;
	}

	public void setmLastMessage(String mLastMessage) {
		this.mLastMessage = mLastMessage;
	}

	public long getmLastMsgTime() {
		return mLastMsgTime;
	}

	public void setmLastMsgTime(long mLastMsgTime) {
		this.mLastMsgTime = mLastMsgTime;
	}	
}
