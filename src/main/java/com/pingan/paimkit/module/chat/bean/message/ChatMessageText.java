/*
 * A plain text message that can carry a private JID. Unlike the notice classes, encode starts from
 * the base class's JSON and adds msgContent and privateJid to it. decode lets the base class read
 * its fields before reading these two, so base and text fields share one JSON object.
 */
package com.pingan.paimkit.module.chat.bean.message;

import org.json.JSONException;
import org.json.JSONObject;

public class ChatMessageText extends BaseChatMessage {

	private static final long serialVersionUID = 1L;

	private static final String JSON_MSGCONTENT = "msgContent";
	private static final String JSON_PRIVATEJID = "privateJid";
	private CharSequence msgContent;
	private String privateJid;

	public ChatMessageText() {
		super(0);
		setmContentType(0);
	}

	/**
	 * content内容
	 * 
	 * @param text
	 * 
	 */
	public ChatMessageText(CharSequence text) {
		super(0);
		setmContentType(0);
		msgContent = text;
	}

	public CharSequence getMsgContent() {
		return msgContent;
	}

	public void setMsgContent(CharSequence msgContent) {
		this.msgContent = msgContent;
	}

	public String getPrivateJid() {
		return privateJid;
	}

	public void setPrivateJid(String privateJid) {
		this.privateJid = privateJid;
	}

	@Override
	public String toString() {
		return "ChatMessageText{" +
				"msgContent=" + msgContent +
				", privateJid='" + privateJid + '\'' +
				", _id=" + _id +
				", msgPacketId='" + msgPacketId + '\'' +
				", msgProto=" + msgProto +
				", msgFrom='" + msgFrom + '\'' +
				", msgTo='" + msgTo + '\'' +
				", msgMemberId='" + msgMemberId + '\'' +
				", mContentType=" + mContentType +
				", msgCreateCST=" + msgCreateCST +
				", msgState=" + msgState +
				", isCompressed=" + isCompressed +
				", umId='" + umId + '\'' +
				", mRetransmit='" + mRetransmit + '\'' +
				", mOriginName='" + mOriginName + '\'' +
				", mOriginJid='" + mOriginJid + '\'' +
				", isH5Message=" + isH5Message +
				", isLogUploadMessage=" + isLogUploadMessage +
				", schemeJump='" + schemeJump + '\'' +
				'}';
	}

	/**
	 * 进行转换数据为json
	 */
	@Override
	public String encode() {
		String str = null;
		JSONObject jsonObject = null;
		try {
			// Builds on the base class output instead of a fresh object. If that output cannot be
			// parsed as JSON, the JSONException path returns null.
			jsonObject = new JSONObject(super.encode());
			// A CharSequence is stored as its string form, and a null privateJid leaves its key
			// out.
			jsonObject.put(JSON_MSGCONTENT, getMsgContent());
			jsonObject.put(JSON_PRIVATEJID, getPrivateJid());
		} catch (JSONException e) {
			return str;
		}
		return jsonObject.toString();
	}
	@Override
	public void decode(String json) {
		// Base fields are restored first, then the same string is parsed again for the two text
		// fields.
		super.decode(json);
		try {
			JSONObject jsonObject = new JSONObject(json);
			// msgContent comes back as a String, and a missing key gives an empty string.
			setMsgContent(jsonObject.optString(JSON_MSGCONTENT));
			setPrivateJid(jsonObject.optString(JSON_PRIVATEJID));
		} catch (JSONException e) {
			e.printStackTrace();
		}

	}

	@Override
	public String getShowContent() {
			return getMsgContent().toString();
	}


}
