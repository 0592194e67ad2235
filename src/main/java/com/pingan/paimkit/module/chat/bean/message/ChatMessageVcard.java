/*
 * A card message carrying the strings mJid, mHeartId, mNickName, mAlbum, mUmid, mJob and
 * mDeptname. encode writes the shared fields through encodeChatMsgType and then the seven card
 * strings under keys equal to the field names. decode reads them back the same way, so renaming a
 * JSON_ constant stops JSON written with the old key from decoding into that field. isPublicCard
 * compares the server part of mJid with the public space name held by PMDataManager.
 */
package com.pingan.paimkit.module.chat.bean.message;

import android.text.TextUtils;

import com.pingan.core.im.parser.JidManipulator;
import com.pingan.paimkit.common.userdata.PMDataManager;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 名片消息
 * 
 *
 */
public class ChatMessageVcard extends BaseChatMessage {

	private static final long serialVersionUID = 1L;
	// 以下是名片特有属性
	private String mJid;
	private String mHeartId;
	private String mNickName;
	private String mAlbum;
	private String mUmid;
	private String mJob;
	private String mDeptname;


	private static final String JSON_JID = "mJid";
	private static final String JSON_HID = "mHeartId";
	private static final String JSON_NICK_NAME = "mNickName";
	private static final String JSON_ALBUM = "mAlbum";
	private static final String JSON_UMID = "mUmid";
	private static final String JSON_JOB = "mJob";
	private static final String JSON_DEPT_NAME = "mDeptname";


	/**
	 * Sets only four of the seven card fields; mUmid, mJob and mDeptname stay null until they are
	 * set or decoded.
	 */
	public ChatMessageVcard(String mJid, String mHeartId, String mNickName,
			String mAlbum) {
		super(5);
		this.mJid = mJid;
		this.mHeartId = mHeartId;
		this.mNickName = mNickName;
		this.mAlbum = mAlbum;
	}

	public ChatMessageVcard() {
		super(5);

	}

	public String getmJid() {
		return mJid;
	}

	public void setmJid(String mJid) {
		this.mJid = mJid;
	}

	public String getmHeartId() {
		return mHeartId;
	}

	public void setmHeartId(String mHeartId) {
		this.mHeartId = mHeartId;
	}

	public String getmNickName() {
		return mNickName;
	}

	public void setmNickName(String mNickName) {
		this.mNickName = mNickName;
	}

	public String getmAlbum() {
		return mAlbum;
	}

	public void setmAlbum(String mAlbum) {
		this.mAlbum = mAlbum;
	}

	public static long getSerialVersionUID() {
		return serialVersionUID;
	}

	public String getmUmid() {
		return mUmid;
	}

	public void setmUmid(String mUmid) {
		this.mUmid = mUmid;
	}

	public String getmJob() {
		return mJob;
	}

	public void setmJob(String mJob) {
		this.mJob = mJob;
	}

	public String getmDeptname() {
		return mDeptname;
	}

	public void setmDeptname(String mDeptname) {
		this.mDeptname = mDeptname;
	}

	@Override
	public String encode() {

		String str = null;
		JSONObject jsonObject;
		try {
			jsonObject = new JSONObject();
			// 先封装 共有的部分
			encodeChatMsgType(jsonObject);
			// 封装 特有的部分
			jsonObject.put(JSON_UMID, getmUmid());
			// Null fields are dropped by put, so they decode back as empty strings.
			jsonObject.put(JSON_HID, getmHeartId());
			jsonObject.put(JSON_JID, getmJid());
			jsonObject.put(JSON_NICK_NAME, getmNickName());
			jsonObject.put(JSON_ALBUM, getmAlbum());
			jsonObject.put(JSON_JOB, getmJob());
			jsonObject.put(JSON_DEPT_NAME, getmDeptname());

		} catch (JSONException e) {
			// Returns null rather than partial JSON if a put fails.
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
			JSONObject jsonObject = new JSONObject(json);
			// 先解析父类的元素
			decodeChatMsgType(jsonObject);

			// 再解析自己的
			setmUmid(jsonObject.optString(JSON_UMID));
			// Every field is overwritten, with an empty string for each missing key, so values set
			// before decode are not kept.
			setmHeartId(jsonObject.optString(JSON_HID));
			setmJid(jsonObject.optString(JSON_JID));
			setmNickName(jsonObject.optString(JSON_NICK_NAME));
			setmAlbum(jsonObject.optString(JSON_ALBUM));
			setmJob(jsonObject.optString(JSON_JOB));
			setmDeptname(jsonObject.optString(JSON_DEPT_NAME));

		} catch (JSONException e) {
			e.printStackTrace();
		}

	}

	@Override
	public String getShowContent() {
		return "[名片]";
	}

	/**
	 * Returns false at once for a null or empty mJid. Otherwise it asks JidManipulator for the
	 * server name of mJid and returns true only when that name equals PMDataManager's public space
	 * name.
	 */
	public boolean isPublicCard() {
		if (TextUtils.isEmpty(mJid)) return false;
		JidManipulator jidManipulator = JidManipulator.Factory.create();

		String serverName = jidManipulator.getServerName(mJid);
		String publicSpaceName = PMDataManager.getInstance().getPublicSpaceName();

		if (serverName.equals(publicSpaceName)){
			return true;
		}

		return false;
	}
}
