/*
 * Holds a locally inserted notice message as a text, an optional parameter and a command string,
 * and converts it to and from JSON for storage. encode writes the three strings under msgContent,
 * ext_data and mCommand, and decode reads the same three keys back, so the two methods must change
 * together. rosterStatus and dbType live only on the object and are neither written to nor
 * restored from the JSON. Subclasses read the protected msgContent directly and parse it further.
 */
package com.pingan.paimkit.module.chat.bean.message;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 对一些本地插入提示语的类
 * 
 *
 */
public class ChatMessageNotice extends BaseChatMessage {

    public static int ROSTER_STATUS_ADD_SUCESS =3 ;
    public static int NOT_TO_DB = 1;
	private static final long serialVersionUID = 1L;
	public static final String JSON_MSGCONTENT = "msgContent";
    public static final String JSON_EXT_DATA = "ext_data";
	private String noticeParam;  // 通知提示语附带参数
	protected String msgContent;
	private String mCommand;
	private int rosterStatus;
    private int dbType;

	public ChatMessageNotice() {
		// Passes -1 to the BaseChatMessage constructor, where the other classes here pass their
		// own numbers, such as 0 for text and -2 for unknown messages.
		super(-1);
	}

	/**
	 * content内容
	 * @param text
	 * 
	 */
	public ChatMessageNotice(String text) {
		super(-1);
		msgContent = text;
	}
	

	public String getMsgContent() {
		return msgContent;
	}

	public void setMsgContent(String msgContent) {
		this.msgContent = msgContent;
	}
	



	public String getNoticeParam() {
		return noticeParam;
	}

	public void setNoticeParam(String noticeParam) {
		this.noticeParam = noticeParam;
	}

	@Override
	public String toString() {
		return "MessageText [msgContent=" + msgContent + ", msgPacketId="
				+ msgPacketId + ", msgProto=" + msgProto + ", msgFrom="
				+ msgFrom + ", msgTo=" + msgTo + ", mContentType="
				+ mContentType + ", msgCreateCST=" + msgCreateCST
				+ ", msgState=" + msgState + 
				", noticeParam=" + noticeParam + 
			    "]";
	}
	
	/**
	 * 进行转换数据为json
	 */
	@Override
	public String encode() {
		String str = null;
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put(JSON_MSGCONTENT,
					getMsgContent());
			// A null value makes put drop the key. A notice with no parameter therefore encodes
			// without ext_data and decodes back as an empty string, not null.
			jsonObject.put(JSON_EXT_DATA, getNoticeParam());
			jsonObject.put("mCommand", getmCommand());
		} catch (JSONException e) {
			// Returns null rather than partial JSON if any put fails.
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
			// If json cannot be parsed, the constructor throws before any setter runs, so all
			// three fields keep their previous values.
			JSONObject jsonObject = new JSONObject(json);
			// optString gives an empty string for a missing key.
			setMsgContent(jsonObject
					.optString(JSON_MSGCONTENT));
			setNoticeParam(jsonObject.optString(JSON_EXT_DATA));
			setmCommand(jsonObject.optString("mCommand"));
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	public String getShowContent() {
		return getMsgContent();
	}

	public String getmCommand() {
		return mCommand;
	}

	public void setmCommand(String mCommand) {
		this.mCommand = mCommand;
	}

	public int getRosterStatus() {
		return rosterStatus;
	}

	public void setRosterStatus(int rosterStatus) {
		this.rosterStatus = rosterStatus;
	}

	public int getDbType() {
		return dbType;
	}

	public void setDbType(int dbType) {
		this.dbType = dbType;
	}
}
