/*
 * A video message built on ChatMessageNetData, holding a total time, total size and thumbnail path
 * next to the inherited URL and local paths. encode writes the shared fields through
 * encodeChatMsgType and then these five values. decode restores them in the same order. The two
 * counts are stored as JSON numbers, and getShowContent returns a fixed label.
 */
package com.pingan.paimkit.module.chat.bean.message;

import org.json.JSONException;
import org.json.JSONObject;

public class ChatMessageVideo extends ChatMessageNetData {

	private static final long serialVersionUID = 1L;
	private static final String JSON_MURLPATH = "mUrlPath";
	private static final String JSON_MLOCALPATH = "mLocalPath";
	private static final String JSON_TOTALTIME = "mTotalTime";
	private static final String JSON_TOTALSIZE = "mTotalSize";
	private static final String JSON_MTHUMBNAILPATH = "mThumbnailPath";
	private int mTotalTime;
	private int mTotalSize;
	private String mThumbnailPath; // 缩略图路径

	public ChatMessageVideo() {
		super(3);
	}

	/**
	 * Sets only the local path; the other fields keep their defaults.
	 */
	public ChatMessageVideo(String mlocalPath) {
		super(3);
		setmLocalPath(mlocalPath);
	}

	@Override
	public String encode() {
		String str = null;
		JSONObject jsonObject = new JSONObject();
		try {
			// 先封装 共有的部分
			encodeChatMsgType(jsonObject);
			// 封装 特有的部分
			jsonObject.put(JSON_MURLPATH, getmUrlPath());
			jsonObject.put(JSON_MLOCALPATH, getmLocalPath());
			// The ints go in as JSON numbers, and a null string such as an unset thumbnail path is
			// left out.
			jsonObject.put(JSON_TOTALSIZE, getmTotalSize());
			jsonObject.put(JSON_TOTALTIME, getmTotalTime());
			jsonObject.put(JSON_MTHUMBNAILPATH, getmThumbnailPath());

		} catch (JSONException e) {
			return str;
		}
		str = jsonObject.toString();
		return str;
	}

	@Override
	public void decode(String json) {

		try {
			JSONObject jsonObject = new JSONObject(json);
			// 先解析父类的元素
			decodeChatMsgType(jsonObject);

			// 再解析自己的
			setmUrlPath(jsonObject.optString(JSON_MURLPATH));
			setmLocalPath(jsonObject.optString(JSON_MLOCALPATH));
			// optInt returns 0 when a key is missing or not numeric, so a size or time of 0 may
			// mean the value was absent.
			setmTotalSize(jsonObject.optInt(JSON_TOTALSIZE));
			setmTotalTime(jsonObject.optInt(JSON_TOTALTIME));
			setmThumbnailPath(jsonObject.optString(JSON_MTHUMBNAILPATH));
		} catch (JSONException e) {
			e.printStackTrace();
		}

	}

	@Override
	public String getShowContent() {
		return "[视频]";
	}

	public int getmTotalTime() {
		return mTotalTime;
	}

	public void setmTotalTime(int mTotalTime) {
		this.mTotalTime = mTotalTime;
	}

	public int getmTotalSize() {
		return mTotalSize;
	}

	public void setmTotalSize(int mTotalSize) {
		this.mTotalSize = mTotalSize;
	}

	public String getmThumbnailPath() {
		return mThumbnailPath;
	}

	public void setmThumbnailPath(String mThumbnailPath) {
		this.mThumbnailPath = mThumbnailPath;
	}

	@Override
	public String toString() {
		// Lists only size and time, not the paths or base fields.
		return "ChatMessageVideo{" +
				"mTotalSize=" + mTotalSize +
				", mTotalTime=" + mTotalTime +
				'}';
	}
}
