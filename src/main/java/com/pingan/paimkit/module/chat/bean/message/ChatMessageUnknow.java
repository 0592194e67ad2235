/*
 * Holds a message as a single text string, passing -2 to the base constructor and round-tripping
 * the text through JSON under the msgContent key alone.
 */
package com.pingan.paimkit.module.chat.bean.message;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 未知类型消息
 * 
 *
 */
public class ChatMessageUnknow extends BaseChatMessage {

	private static final long serialVersionUID = 1L;
	private static final String JSON_MSGCONTENT = "msgContent";
	protected String msgContent;
	private String mCommand;
	/**
	 * mCommand and mExtContent are neither encoded nor decoded, so they do not survive a round
	 * trip.
	 */
	private String mExtContent;
	public ChatMessageUnknow() {
		super(-2);
	}

	/**
	 * content内容
	 * @param text
	 * 
	 */
	public ChatMessageUnknow(String text) {
		super(-2);
		msgContent = text;
	}
	

	public String getMsgContent() {
		return msgContent;
	}

	public void setMsgContent(String msgContent) {
		this.msgContent = msgContent;
	}


	@Override
	public String toString() {
		// Prints only msgContent, not the base fields.
		return "ChatMessageUnknow [msgContent=" + msgContent + "]";
	}
	
	/**
	 * 进行转换数据为json
	 */
	@Override
	public  String encode() {
		String str = null;
		JSONObject jsonObject = new JSONObject();
		try { 
			jsonObject.put(JSON_MSGCONTENT,
					getMsgContent());
		} catch (JSONException e) {
			return str;
		}
		str = jsonObject.toString();
		return str;
	}

	/**
	 * 把json数据进行解析还原成实体类
	 */
	@Override
	public void decode(String json) {
		try {
			// Malformed json leaves msgContent unchanged, while a missing key sets it to an empty
			// string.
			JSONObject jsonObject = new JSONObject(json);
			setMsgContent(jsonObject
					.optString(JSON_MSGCONTENT));

		} catch (JSONException e) {
			e.printStackTrace();
		}
	}


	@Override
	public String getShowContent() {
			return getMsgContent();
	}
}
