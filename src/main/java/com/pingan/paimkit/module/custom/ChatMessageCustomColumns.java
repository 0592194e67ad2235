/*
 * Maps hidden custom messages to and from the msg_custom table. The column map is handed to the
 * base class through getTableMap and listed by getFiedName, and it names all fifteen columns.
 * getBeanFromCursor turns the current cursor row into a ChatMessageCustomHide, and contentValues
 * turns a message back into row values without _id. Message content is stored as the string that
 * encode produces and is rebuilt with decode, so the two must stay compatible. User name and chat
 * type exist only on ChatMessageCustomHide, so only that type fills those two columns.
 */
package com.pingan.paimkit.module.custom;

import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.support.v4.util.ArrayMap;

import com.pingan.paimkit.core.dbkit.DBProperty;
import com.pingan.paimkit.core.dbkit.DatabaseColumns;
import com.pingan.paimkit.module.chat.bean.message.BaseChatMessage;
import com.pingan.paimkit.module.chat.bean.message.ChatMessageCustomHide;

import java.util.Map;

/**
 * The hidden custom messages (msg_custom), one row per packet id, with the user and chat type
 * they belong to.
 */
public class ChatMessageCustomColumns extends DatabaseColumns {

    public static final String TABLE_NAME = "msg_custom";
    public static final String MSG_ID = "_id";
    public static final String MSG_PACKETID = "msgPacketId";
    public static final String MSG_PROTO = "msgProto";
    public static final String MSG_FROM = "msgFrom";
    public static final String MSG_TO = "msgTo";
    public static final String MSG_MEMBERID = "msgMemberId";
    public static final String MSG_CONTENT = "msgContent";
    public static final String MSG_CONTENTTYPE = "msgContentType";
    public static final String MSG_CREATECST = "msgCreateCST";
    public static final String MSG_STATE = "msgState";
    public static final String MSG_UPLOAD = "isUpLoad";
    public static final String MSG_DISPLAY = "display";
    public static final String MSG_SUB_TYPE = "msgSubType";
    public static final String MSG_USER_NAME = "msgUserName";
    public static final String MSG_CHAT_TYPE = "msgChatType";
    /**
     * Built from the inherited AUTHORITY, the same way the other tables' content URIs are built.
     */
    public static final Uri CONTENT_URI = Uri.parse("content://" + AUTHORITY + "/" + TABLE_NAME);

    private static final ArrayMap<String, DBProperty> mColumnMap = new ArrayMap<String, DBProperty>();

    static {
        mColumnMap.put(MSG_ID, new DBProperty(MSG_ID, 1, true, true));
        mColumnMap.put(MSG_PACKETID, new DBProperty(MSG_PACKETID, 3, false, false, true));
        mColumnMap.put(MSG_PROTO, new DBProperty(MSG_PROTO, 1));
        mColumnMap.put(MSG_FROM, new DBProperty(MSG_FROM, 3));
        mColumnMap.put(MSG_TO, new DBProperty(MSG_TO, 3));
        mColumnMap.put(MSG_MEMBERID, new DBProperty(MSG_MEMBERID, 3));
        mColumnMap.put(MSG_CONTENT, new DBProperty(MSG_CONTENT, 3));
        mColumnMap.put(MSG_CONTENTTYPE, new DBProperty(MSG_CONTENTTYPE, 1));
        mColumnMap.put(MSG_CREATECST, new DBProperty(MSG_CREATECST, 1));
        mColumnMap.put(MSG_STATE, new DBProperty(MSG_STATE, 1));
        mColumnMap.put(MSG_UPLOAD, new DBProperty(MSG_UPLOAD, 1));
        mColumnMap.put(MSG_DISPLAY, new DBProperty(MSG_DISPLAY, 1));
        mColumnMap.put(MSG_SUB_TYPE, new DBProperty(MSG_SUB_TYPE, 3));
        mColumnMap.put(MSG_USER_NAME, new DBProperty(MSG_USER_NAME, 3));
        mColumnMap.put(MSG_CHAT_TYPE, new DBProperty(MSG_CHAT_TYPE, 3));
    }

    @Override
    public String getTableName() {
        return TABLE_NAME;
    }

    @Override
    public Uri getTableContent() {
        return CONTENT_URI;
    }

    @Override
    protected Map<String, DBProperty> getTableMap() {
        return mColumnMap;
    }

    @Override
    public String[] getFiedName() {
        // Returns a new array on each call, holding the column map's keys.
        return mColumnMap.keySet().toArray(new String[0]);
    }

    public BaseChatMessage getBeanFromCursor(Cursor cursor) {
        ChatMessageCustomHide msg = new ChatMessageCustomHide();
        // Reads all fifteen columns from the row the cursor is already on. The cursor must be
        // positioned first, because this method never moves it.
        msg.set_Id(getInt(cursor, MSG_ID));
        msg.setMsgPacketId(getString(cursor, MSG_PACKETID));
        msg.setMsgProto(getInt(cursor, MSG_PROTO));
        msg.setMsgFrom(getString(cursor, MSG_FROM));
        msg.setMsgTo(getString(cursor, MSG_TO));
        msg.setMsgMemberId(getString(cursor, MSG_MEMBERID));
        // The content is rebuilt by decode from the stored string rather than set directly, which
        // reverses the encode call in contentValues.
        msg.decode(getString(cursor, MSG_CONTENT));
        msg.setmContentType(getInt(cursor, MSG_CONTENTTYPE));
        // The create time is read as a long, matching the long it is written from, so large values
        // come back whole.
        msg.setMsgCreateCST(getLong(cursor, MSG_CREATECST));
        msg.setMsgState(getInt(cursor, MSG_STATE));
        msg.setIsUpload(getInt(cursor, MSG_UPLOAD));
        msg.setIsDisplay(getInt(cursor, MSG_DISPLAY));
        msg.setSubType(getString(cursor, MSG_SUB_TYPE));
        msg.setUserName(getString(cursor, MSG_USER_NAME));
        msg.setChatType(getString(cursor, MSG_CHAT_TYPE));
        return msg;
    }

    /**
     * _id is left to the table. The user name and chat type come from a ChatMessageCustomHide.
     */
    public ContentValues contentValues(BaseChatMessage msg) {
        ContentValues cv = new ContentValues();
        // The packet id is written on every call, so each saved message carries the key that
        // getChatMessageById and isExistMsg look it up by.
        cv.put(MSG_PACKETID, msg.getMsgPacketId());
        cv.put(MSG_PROTO, msg.getMsgProto());
        cv.put(MSG_FROM, msg.getMsgFrom());
        cv.put(MSG_TO, msg.getMsgTo());
        cv.put(MSG_MEMBERID, msg.getMsgMemberId());
        cv.put(MSG_CONTENT, msg.encode());
        cv.put(MSG_CONTENTTYPE, msg.getMsgContentType());
        cv.put(MSG_CREATECST, msg.getMsgCreateCST());
        cv.put(MSG_STATE, msg.getMsgState());
        cv.put(MSG_UPLOAD, msg.getIsUpload());
        cv.put(MSG_DISPLAY, msg.getIsDisplay());
        cv.put(MSG_SUB_TYPE, msg.getSubType());
        // For any other BaseChatMessage type these two keys are absent. An insert then leaves
        // those columns at their table defaults, and an update leaves them as they were. For
        // example, a ChatMessageCustomHide yields 14 keys, while any other message yields 12.
        if (msg instanceof ChatMessageCustomHide) {
            cv.put(MSG_USER_NAME, ((ChatMessageCustomHide) msg).getUserName());
            cv.put(MSG_CHAT_TYPE, ((ChatMessageCustomHide) msg).getChatType());
        }
        return cv;
    }
}
