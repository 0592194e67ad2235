/*
 * Maps chat messages between BaseChatMessage objects and rows of a per-user message table. A
 * static column map, shared by every instance, lists each column with its DBProperty settings and
 * is handed to the DatabaseColumns base through getTableMap and getFiedName. getBeanFromCusor
 * builds a message from the cursor's current row, and contentValues turns a message back into
 * column values. Both use the same column constants, so a column added to one should also be added
 * to the other and to the map. A quoted reply is kept as JSON text in the replyMsgBody column;
 * getSourceMessageString writes it and getSourceMessage parses it.
 */
package com.pingan.paimkit.module.chat.dao.chatdao;

import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.support.v4.util.ArrayMap;
import android.text.TextUtils;

import com.pingan.core.im.log.PALog;
import com.pingan.core.im.parser.JidManipulator;
import com.pingan.paimkit.core.dbkit.DBProperty;
import com.pingan.paimkit.core.dbkit.DatabaseColumns;
import com.pingan.paimkit.module.chat.bean.ChatMessageSimpleFactory;
import com.pingan.paimkit.module.chat.bean.message.BaseChatMessage;
import com.pingan.paimkit.module.chat.bean.message.SourceMessage;

import java.util.Map;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

public class ChatMessageColumns extends DatabaseColumns {

	/**
	 * Only a prefix: getTableName appends the username, so each user gets a separate table.
	 */
	public static final String TABLE_NAME = "msg_";

	public static final String MSG_ID = "_id"; // 本地消息自增长ID
	public static final String MSG_PACKETID = "msgPacketId";
	public static final String MSG_PROTO = "msgProto";
	public static final String MSG_FROM = "msgFrom";
	public static final String MSG_TO = "msgTo";
	public static final String MSG_MEMBERID = "msgMemberId";
	public static final String MSG_CONTENT = "msgContent"; // 正文
	public static final String MSG_CONTENTTYPE = "msgContentType";
	public static final String MSG_CREATECST = "msgCreateCST";
	public static final String MSG_STATE = "msgState";
	public static final String MSG_UPLOAD = "isUpLoad";
	public static final String MSG_DISPLAY = "display";
	public static final String MSG_FROMDEVICE = "fromDevice";
	public static final String MSG_REPALY = "replyMsgBody";// 回复的消息
	// 特效播过没
	public static final String MSG_EFFECTSHASPALY = "effectsHasPlay";
	// 是否压缩过
	public static final String MSG_COMPRESSED = "msgcompressed";

	public static final String MSG_MEETING_TOPIC = "meeting_topic";
	// 群类型
	public static final String MSG_MEETING_GROUP_TYPE = "groupType";
	//红包id
	public static final String MSG_REDPACKET_ORDER_ID= "redPacketOrderId";


	public static final String MSG_READCST = "msgReadCST"; //消息阅读时间
	//消息子类型
	public static final String MSG_SUB_TYPE = "msgSubType";

	/* **********************reply begin ***********************/
	/**
	 * json key
	 */
	public static final String JSON_REPLAY_BODY = "sourceMsgBody";
	/**
	 * These key strings are stored inside the replyMsgBody JSON of existing rows. Changing any of
	 * them leaves the matching value in older rows unreadable, and getSourceMessage then falls
	 * back to empty strings and zeros.
	 */
	public static final String JSON_REPLAY_TYPE = "sourcrMsgType";
	public static final String JSON_REPLAY_ID = "sourceMsgId";
	public static final String JSON_REPLAY_JID = "sourceMsgJid";
	public static final String JSON_REPLAY_PATH = "sourceMsgPath";

	public static final String JSON_REPLAY_STATE = "sourceMsgState";

	public static final String JSON_REPLAY_RECALL_STATE = "recallState";
	public static final String JSON_REPLAY_DELETE_STATE = "deleteState";//是否被删除

	public static final String JSON_REPLAY_FROM_DEVICE = "fromDevice";//来自哪个设备

	/**
	 * Filled once by the static block and shared by every instance; getTableMap returns this same
	 * map, not a copy.
	 */
	private static final android.support.v4.util.ArrayMap<String, DBProperty> mColumnMap = new android.support.v4.util.ArrayMap<String, DBProperty>();

	static {
		//主键
		mColumnMap.put(MSG_ID, new DBProperty(MSG_ID, 1, true, true));

		mColumnMap.put(MSG_PACKETID, new DBProperty(MSG_PACKETID, 3));

		mColumnMap.put(MSG_PROTO, new DBProperty(MSG_PROTO, 1));

		mColumnMap.put(MSG_FROM, new DBProperty(MSG_FROM, 3));

		mColumnMap.put(MSG_TO, new DBProperty(MSG_TO, 3));

		mColumnMap.put(MSG_MEMBERID, new DBProperty(MSG_MEMBERID, 3));

		mColumnMap.put(MSG_CONTENT, new DBProperty(MSG_CONTENT, 3));

		mColumnMap.put(MSG_CONTENTTYPE, new DBProperty(MSG_CONTENTTYPE, 1));

		mColumnMap.put(MSG_CREATECST, new DBProperty(MSG_CREATECST, 1));
		//消息状态
		mColumnMap.put(MSG_STATE, new DBProperty(MSG_STATE, 1));

		mColumnMap.put(MSG_UPLOAD, new DBProperty(MSG_UPLOAD, 1));

		mColumnMap.put(MSG_DISPLAY, new DBProperty(MSG_DISPLAY, 1));

		mColumnMap.put(MSG_FROMDEVICE, new DBProperty(MSG_FROMDEVICE, 3));

		mColumnMap.put(MSG_REPALY, new DBProperty(MSG_REPALY, 3));

		//特效
		mColumnMap.put(MSG_EFFECTSHASPALY, new DBProperty(MSG_EFFECTSHASPALY, 3));

		//是否压缩过
		mColumnMap.put(MSG_COMPRESSED, new DBProperty(MSG_COMPRESSED, 1));

		//会议主题
		mColumnMap.put(MSG_MEETING_TOPIC, new DBProperty(MSG_MEETING_TOPIC, 3));

		//群类型
		mColumnMap.put(MSG_MEETING_GROUP_TYPE, new DBProperty(MSG_MEETING_TOPIC, 3));

		//红包id
		mColumnMap.put(MSG_REDPACKET_ORDER_ID, new DBProperty(MSG_REDPACKET_ORDER_ID, 3));


		//消息阅读时间
		mColumnMap.put(MSG_READCST, new DBProperty(MSG_READCST, 1));

		//消息子类型
		mColumnMap.put(MSG_SUB_TYPE, new DBProperty(MSG_SUB_TYPE, 3));

	}

	public ChatMessageColumns(String username) {
		// Keeps only the username that the JID parser extracts from the given id, and that
		// username becomes the table name suffix.
		this.username = JidManipulator.Factory.create().getUsername(username);
	}

	/**
	 * Set only in the constructor, and getTableName depends on it.
	 */
	String username;

	/**
	 * Reads the cursor's current row, so the caller must already have moved the cursor onto a row.
	 * The content type is read first because ChatMessageSimpleFactory picks the message subclass
	 * from it, and that subclass's decode then parses the msgContent text.
	 */
	public BaseChatMessage getBeanFromCusor(Cursor cursor) {
		BaseChatMessage baseChatbean = null;
		int type = getInt(cursor, MSG_CONTENTTYPE);
		baseChatbean = ChatMessageSimpleFactory.create(type);
		baseChatbean.set_Id(getInt(cursor, MSG_ID));
		baseChatbean.setMsgPacketId(getString(cursor, MSG_PACKETID));
		//设置消息协议
		baseChatbean.setMsgProto(getInt(cursor,MSG_PROTO));
		//设置发送方
		baseChatbean.setMsgFrom(getString(cursor,MSG_FROM));
		//设置接收放
		baseChatbean.setMsgTo(getString(cursor,MSG_TO));
		//设置群组成员id
		baseChatbean.setMsgMemberId(getString(cursor,MSG_MEMBERID));
		//设置消息内容
		baseChatbean.decode(getString(cursor, MSG_CONTENT));
		//消息内容类型
		baseChatbean.setmContentType(getInt(cursor, MSG_CONTENTTYPE));
		//设置消息创建时间
		baseChatbean.setMsgCreateCST(getLong(cursor, MSG_CREATECST));
		baseChatbean.setMsgState(getInt(cursor, MSG_STATE));
		baseChatbean.setIsUpload(getInt(cursor, MSG_UPLOAD));
		baseChatbean.setIsDisplay(getInt(cursor, MSG_DISPLAY));
		baseChatbean.setFromDevice(getString(cursor, MSG_FROMDEVICE));
		// An empty reply column, or one that does not parse, gives a null source message, which
		// means the row is not a reply.
		baseChatbean.setSourceMessage(getSourceMessage(getString(cursor, MSG_REPALY)));
		baseChatbean.setEffectHasPlay(getString(cursor, MSG_EFFECTSHASPALY));
		// Only a stored 1 reads as compressed; 0 or any other number reads as false, matching the
		// 1 or 0 written by contentValues.
		baseChatbean.setCompressed(1 == getInt(cursor, MSG_COMPRESSED));
		baseChatbean.setTopicId(getString(cursor, MSG_MEETING_TOPIC));
		baseChatbean.setGroupType(getString(cursor, MSG_MEETING_GROUP_TYPE));
		baseChatbean.setRedPacketOrderId(getString(cursor, MSG_REDPACKET_ORDER_ID));

		baseChatbean.setMsgReadCST(getLong(cursor,MSG_READCST));
		baseChatbean.setSubType(getString(cursor,MSG_SUB_TYPE));
		return baseChatbean;
	}

	/**
	 * Builds the column values used for an insert or update. _id is not put, so these values never
	 * set or change the row id. The reply is stored as JSON text, or as null when there is none.
	 */
	public ContentValues contentValues(BaseChatMessage baseChatbean) {
		ContentValues values = new ContentValues();
		values.put(MSG_PACKETID, baseChatbean.getMsgPacketId());
		values.put(MSG_PROTO, baseChatbean.getMsgProto());
		values.put(MSG_FROM, baseChatbean.getMsgFrom());
		values.put(MSG_TO, baseChatbean.getMsgTo());
		values.put(MSG_MEMBERID, baseChatbean.getMsgMemberId());
		// encode is the counterpart of decode in getBeanFromCusor, so each subclass must
		// round-trip its own content text through the pair.
		values.put(MSG_CONTENT, baseChatbean.encode());
		values.put(MSG_CONTENTTYPE, baseChatbean.getMsgContentType());
		values.put(MSG_CREATECST, baseChatbean.getMsgCreateCST());
		values.put(MSG_STATE, baseChatbean.getMsgState());
		values.put(MSG_UPLOAD, baseChatbean.getIsUpload());
		values.put(MSG_DISPLAY, baseChatbean.getIsDisplay());
		values.put(MSG_FROMDEVICE, baseChatbean.getFromDevice());
		values.put(MSG_REPALY, getSourceMessageString(baseChatbean.getSourceMessage()));
		values.put(MSG_EFFECTSHASPALY, baseChatbean.getEffectHasPlay());
		values.put(MSG_COMPRESSED, baseChatbean.isCompressed() ? 1 : 0);
		values.put(MSG_MEETING_TOPIC, baseChatbean.getTopicId());
		values.put(MSG_MEETING_GROUP_TYPE, baseChatbean.getGroupType());
		values.put(MSG_REDPACKET_ORDER_ID, baseChatbean.getRedPacketOrderId());
		values.put(MSG_READCST, baseChatbean.getMsgReadCST());
		values.put(MSG_SUB_TYPE, baseChatbean.getSubType());
		return values;

	}

	/**
	 * One URI is shared by all users' tables, because getTableContent does not include the
	 * username. AUTHORITY comes from DatabaseColumns.
	 */
	public static final Uri CONTENT_URI = Uri.parse("content://" + AUTHORITY + "/message");


	/* **********************reply end ***********************/

	public String getSourceMessageString(SourceMessage mSourceMessage) {
		// Returns null for a null source message or when building the JSON throws, so the column
		// is stored as null and later reads back as no reply. Following org.json, a field whose
		// getter returns null is left out of the object.
		String content = null;
		if (mSourceMessage != null) {
			JSONObject json = new JSONObject();
			try {
				json.put(JSON_REPLAY_BODY, mSourceMessage.getSourceMsgBody());
				json.put(JSON_REPLAY_TYPE, mSourceMessage.getSourceMsgContentType());
				json.put(JSON_REPLAY_ID, mSourceMessage.getSourceMsgId());
				json.put(JSON_REPLAY_JID, mSourceMessage.getSourceMsgFrom());
				PALog.i("replyMsg", "getSourceMessageString:" + mSourceMessage.getSourceMsgFileLocalPath());
				json.put(JSON_REPLAY_PATH, mSourceMessage.getSourceMsgFileLocalPath());
				json.put(JSON_REPLAY_STATE, mSourceMessage.getSourceMsgFileLoadState());
				json.put(JSON_REPLAY_RECALL_STATE, mSourceMessage.getRecallState());
				json.put(JSON_REPLAY_DELETE_STATE, mSourceMessage.getDeleteState());
				json.put(JSON_REPLAY_FROM_DEVICE, mSourceMessage.getFromDevice());
				content = json.toString();
			} catch (Exception e) {
				e.printStackTrace();
			}

		}
		return content;
	}

	/**
	 * Reverses getSourceMessageString. Null or empty text, or text that is not a JSON object,
	 * gives null. Missing keys fall back to optString's empty string and optInt's 0; for example,
	 * a stored object holding only sourceMsgId 42 yields id "42", an empty body and content type
	 * 0.
	 */
	private SourceMessage getSourceMessage(String replyStr) {
		SourceMessage mSourceMessage = null;
		if (!TextUtils.isEmpty(replyStr)) {
			JSONObject json = null;
			try {
				// Only this constructor can throw here, because the opt calls below never do. Once
				// the SourceMessage exists, every one of its fields gets set.
				json = new JSONObject(replyStr);
				mSourceMessage = new SourceMessage();
				mSourceMessage.setSourceMsgBody(json.optString(JSON_REPLAY_BODY));
				mSourceMessage.setSourceMsgContentType(json.optInt(JSON_REPLAY_TYPE));
				mSourceMessage.setSourceMsgId(json.optString(JSON_REPLAY_ID));
				mSourceMessage.setSourceMsgFrom(json.optString(JSON_REPLAY_JID));
				mSourceMessage.setSourceMsgFileLoadState(json.optString(JSON_REPLAY_STATE));
				mSourceMessage.setSourceMsgFileLocalPath(json.optString(JSON_REPLAY_PATH));
				mSourceMessage.setRecallState(json.optInt(JSON_REPLAY_RECALL_STATE));
				mSourceMessage.setDeleteState(json.optInt(JSON_REPLAY_DELETE_STATE));
				mSourceMessage.setFromDevice(json.optString(JSON_REPLAY_FROM_DEVICE));
			} catch (JSONException e) {
				e.printStackTrace();

			}

		}
		return mSourceMessage;
	}

	@Override
	public String getTableName() {
		// For username alice the table is msg_alice.
		return TABLE_NAME + username;

	}

	@Override
	public Uri getTableContent() {
		return CONTENT_URI;
	}

	@Override
	protected Map<String, DBProperty> getTableMap() {
		// Hands the shared column map to DatabaseColumns; callers receive this same map, not a
		// copy.
		return mColumnMap;
	}

	@Override
	public String[] getFiedName() {
		// ArrayMap iterates in its own internal order, so the returned names need not follow the
		// order of the static block.
		Set<String> list = mColumnMap.keySet();
		String[] fided = list.toArray(new String[0]);
		return fided;
	}
}
