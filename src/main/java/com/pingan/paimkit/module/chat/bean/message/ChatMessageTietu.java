/*
 * An animated sticker message built on ChatMessageNetData. encode writes the shared fields through
 * encodeChatMsgType, then gifName, url and the inherited local path under localPath. decode reads
 * them back in the same order.
 */
package com.pingan.paimkit.module.chat.bean.message;

import org.json.JSONException;
import org.json.JSONObject;

public class ChatMessageTietu extends ChatMessageNetData {

	public ChatMessageTietu() {
		super(6);

	}


	// 以下是动画表情特有属性
	private String gifName; // 动画表情名字
	private String url; // 下载地址

	public String getGifName() {
		return gifName;
	}

	public void setGifName(String gifName) {
		this.gifName = gifName;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	@Override
	public String encode() {
		String str = null;
		JSONObject jsonObject = new JSONObject();
		try {
			// 先封装 共有的部分
			encodeChatMsgType(jsonObject);
			// 封装 特有的部分
			jsonObject.put("gifName", getGifName());
			jsonObject.put("url", getUrl());
			// The local path is the inherited mLocalPath value, stored here under the key
			// localPath.
			jsonObject.put("localPath", getmLocalPath());


		} catch (JSONException e) {
			return str;
		}
		str = jsonObject.toString();
		return str;
	}

	/**
	 * 把json数据进行解析还原成实体类
	 **/
	@Override
	public void decode(String json) {
		try {
			// A parse failure leaves every field unchanged, shared ones included, because the
			// constructor throws before decodeChatMsgType runs.
			JSONObject jsonObject = new JSONObject(json);
			// 先解析父类的元素
			decodeChatMsgType(jsonObject);

			// 再解析自己的
			setGifName(jsonObject.optString("gifName"));
			setUrl(jsonObject.optString("url"));
			setmLocalPath(jsonObject.optString("localPath"));


		} catch (JSONException e) {
			e.printStackTrace();
		}

	}

	@Override
	public String getShowContent() {
		// The label is fixed and does not include gifName.
		return "[动画表情]";
	}
}
