/*
 * Models an application notification message with content type CONTENT_TYPE_APP_NOTICE. It carries
 * body text, title, link, type, notice id and status, the sending app's id and name, a notice time
 * and a read flag. encode writes these ten fields as one flat JSON object under the public key
 * constants, and decode reads them back with the same keys. Both replace the base class versions,
 * so the base extras such as chatMsgType and forwarding origin are not part of this JSON. The
 * title is what the UI shows.
 */
package com.pingan.paimkit.module.chat.bean.message;

import org.json.JSONException;
import org.json.JSONObject;

public class ChatAppNotice extends BaseChatMessage {
	private static final long serialVersionUID = 1L;
	public static final String NOTICE_CONTENT = "noticeContent";// --通知内容
	public static final String NOTICE_TITLE = "noticeTitle";// --通知标题
	public static final String NOTICE_TYPE = "noticeType";// --通知类型
	public static final String NOTICE_URL = "noticeUrl";// --跳转链接
	public static final String NOTICE_ID = "noticeId";// --通知ID
	public static final String NOTICE_STATUS = "noticeStatus";// --通知状态
	public static final String APP_NAME = "appName";// appName
	public static final String APP_ID = "appId";// appId
	public static final String NOTICE_TIME = "noticeTime";// 通知时间
	public static final String APP_READ_STATUS = "appReadStatus";// 已读状态

	private String mContent; // --通知内容
	private String mNoticeID;// --通知ID
	private String mTitle;// --通知标题
	private String mType;// --通知类型
	private String mUrl;// --跳转链接
	private String mNoticeStatus;// 消息状态
	private String mAppId;// appID
	private String mAppName;// appname
	private long mNoticeTime; // 通知时间
	/**
	 * Holds a ReadState value, 0 for unread or 1 for read.
	 */
	private int mReadStatus;// 已读状态

	public ChatAppNotice() {
		super(MsgContentType.CONTENT_TYPE_APP_NOTICE);
	}

	/**
	 * The notice time and read status are written as JSON numbers and the rest as strings. Returns
	 * null if any put throws JSONException.
	 */
	@Override
	public String encode() {
		JSONObject appNoticeJson = new JSONObject();
		try {
			appNoticeJson.put(NOTICE_CONTENT, getContent());
			appNoticeJson.put(NOTICE_TITLE, getTitle());
			appNoticeJson.put(NOTICE_URL, getUrl());
			appNoticeJson.put(NOTICE_TYPE, getType());
			appNoticeJson.put(NOTICE_ID, getNoticeID());
			appNoticeJson.put(NOTICE_STATUS, getNoticeStatus());
			appNoticeJson.put(APP_NAME, getAppName());
			appNoticeJson.put(APP_ID, getAppId());
			appNoticeJson.put(NOTICE_TIME, getNoticeTime());
			appNoticeJson.put(APP_READ_STATUS, getReadStatus());
		} catch (JSONException e) {
			return null;
		}
		return appNoticeJson.toString();
	}

	/**
	 * Missing keys give empty strings, a time of 0 and a read status of 0 (unread). Text that is
	 * not valid JSON is logged and leaves the notice unchanged.
	 */
	@Override
	public void decode(String str) {
		try {
			JSONObject json = new JSONObject(str);
			setContent(json.optString(NOTICE_CONTENT));
			setTitle(json.optString(NOTICE_TITLE));
			setType(json.optString(NOTICE_TYPE));
			setUrl(json.optString(NOTICE_URL));
			setNoticeID(json.optString(NOTICE_ID));
			setNoticeStatus(json.optString(NOTICE_STATUS));
			setAppName(json.optString(APP_NAME));
			setAppId(json.optString(APP_ID));
			setNoticeTime(json.optLong(NOTICE_TIME));
			setReadStatus(json.optInt(APP_READ_STATUS));
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Shows the title rather than the body, so a notice without a title shows null, or an empty
	 * string after decode.
	 */
	@Override
	public String getShowContent() {
		return getTitle();
	}

	public String getContent() {
		return mContent;
	}

	public void setContent(String content) {
		this.mContent = content;
	}

	public String getNoticeID() {
		return mNoticeID;
	}

	public void setNoticeID(String noticeID) {
		this.mNoticeID = noticeID;
	}

	public String getTitle() {
		return mTitle;
	}

	public void setTitle(String title) {
		this.mTitle = title;
	}

	public String getType() {
		return mType;
	}

	public void setType(String type) {
		this.mType = type;
	}

	public String getUrl() {
		return mUrl;
	}

	public void setUrl(String url) {
		this.mUrl = url;
	}

	public String getNoticeStatus() {
		return mNoticeStatus;
	}

	public void setNoticeStatus(String noticeStatus) {
		mNoticeStatus = noticeStatus;
	}

	public String getAppName() {
		return mAppName;
	}

	public void setAppName(String appName) {
		mAppName = appName;
	}

	public String getAppId() {
		return mAppId;
	}

	public void setAppId(String appId) {
		mAppId = appId;
	}

	public long getNoticeTime() {
		return mNoticeTime;
	}

	public void setNoticeTime(long noticeTime) {
		mNoticeTime = noticeTime;
	}

	public int getReadStatus() {
		return mReadStatus;
	}

	public void setReadStatus(int readStatus) {
		mReadStatus = readStatus;
	}

	/**
	 * Integer states 0 and 1, while mNoticeStatus itself is kept and serialized as a string.
	 */
	public interface NoticeState {
		int STATE_NO = 0;
		int STATE_YES = 1;
	}

	public interface ReadState {
		int STATE_NO = 0;// 没有阅读
		int STATE_YES = 1;// 已经阅读
	}

	/**
	 * Includes body, id, title, type, url and notice status. App id and name, notice time and read
	 * status are left out.
	 */
	@Override
	public String toString() {
		return "ChatAppNotice{" + "mContent='" + mContent + '\''
				+ ", mNoticeID='" + mNoticeID + '\'' + ", mTitle='" + mTitle
				+ '\'' + ", mType='" + mType + '\'' + ", mUrl='" + mUrl + '\''
				+ ", mReadState='" + mNoticeStatus + '\'' + '}';
	}
}
