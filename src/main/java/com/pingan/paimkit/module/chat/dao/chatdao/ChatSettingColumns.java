/*
 * Describes the chat_setting table for the database layer: its column names, content URI and a
 * static map of column properties that the base class reads through getTableMap. getBeanFromCursor
 * turns one row into a ChatSetting, and getContentValues goes the other way for the columns a
 * ChatSetting writes. A new or renamed column therefore has to be changed in the constants, the
 * map and both converters together.
 */
package com.pingan.paimkit.module.chat.dao.chatdao;

import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.support.v4.util.ArrayMap;

import com.pingan.paimkit.core.dbkit.DBProperty;
import com.pingan.paimkit.core.dbkit.DatabaseColumns;
import com.pingan.paimkit.module.chat.bean.ChatSetting;

import java.util.Map;

/**
 * The settings of each chat (chat_setting), keyed by user name: background, draft, input style,
 * pin time (toptime, 0 when not pinned), nickname display ("0" hides) and the last message shown.
 */
public class ChatSettingColumns extends DatabaseColumns {

    public static final String TABLE_NAME = "chat_setting";
    public static final String USER_NAME = "user_name";
    public static final String BACKGROUND_PATH = "backgroundPath";
    public static final String DRAFT = "draft";
    public static final String INPUT_STYLE = "inputStyle";
    public static final String TOPTIME = "toptime";
    public static final String SHOW_NICKNAME = "showNickname";
    public static final String LAST_MESSAGE = "lastMessage";
    public static final String LAST_MSG_TIME = "lastMsgTime";
    /**
     * Built from the base class's AUTHORITY and the table name, so changing either changes the
     * URI.
     */
    public static final Uri CONTENT_URI = Uri.parse("content://" + AUTHORITY + "/" + TABLE_NAME);

    /**
     * Static, so it is built once and shared by every instance. A column missing here is unknown
     * to getTableMap and getFiedName.
     */
    private static final ArrayMap<String, DBProperty> mColumnMap = new ArrayMap<String, DBProperty>();

    static {
        // The only entry built with the extra true argument.
        mColumnMap.put(USER_NAME, new DBProperty(USER_NAME, 3, true));
        mColumnMap.put(BACKGROUND_PATH, new DBProperty(BACKGROUND_PATH, 3));
        mColumnMap.put(DRAFT, new DBProperty(DRAFT, 3));
        mColumnMap.put(INPUT_STYLE, new DBProperty(INPUT_STYLE, 1));
        mColumnMap.put(TOPTIME, new DBProperty(TOPTIME, 1));
        // The only entry given a default, "1". This matches the read below, where anything other
        // than "0" counts as shown.
        mColumnMap.put(SHOW_NICKNAME, new DBProperty(SHOW_NICKNAME, 3, "1"));
        mColumnMap.put(LAST_MESSAGE, new DBProperty(LAST_MESSAGE, 3));
        mColumnMap.put(LAST_MSG_TIME, new DBProperty(LAST_MSG_TIME, 3));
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
        // The array follows ArrayMap's iteration order, which need not match the order of the puts
        // above.
        return mColumnMap.keySet().toArray(new String[0]);
    }

    public ChatSetting getBeanFromCursor(Cursor cursor) {
        ChatSetting chatSetting = new ChatSetting();
        chatSetting.setUsername(getString(cursor, USER_NAME));
        chatSetting.setBackgroundPath(getString(cursor, BACKGROUND_PATH));
        chatSetting.setDraft(getString(cursor, DRAFT));
        chatSetting.setInputStyle(getInt(cursor, INPUT_STYLE));
        // Pinned exactly when toptime is above 0; 0 or a negative value means not pinned.
        chatSetting.setStick(getLong(cursor, TOPTIME) > 0);
        // Only an exact "0" hides the nickname; null, "1" or any other text shows it.
        chatSetting.setShowNickname(!"0".equals(getString(cursor, SHOW_NICKNAME)));
        chatSetting.setmLastMessage(getString(cursor, LAST_MESSAGE));
        chatSetting.setmLastMsgTime(getLong(cursor, LAST_MSG_TIME));
        return chatSetting;
    }

    /**
     * The settings a ChatSetting carries; the DAO adds the user name, and the pin time is kept by
     * its own update.
     */
    public ContentValues getContentValues(ChatSetting chatSetting) {
        ContentValues cv = new ContentValues();
        cv.put(BACKGROUND_PATH, chatSetting.getBackgroundPath());
        cv.put(DRAFT, chatSetting.getDraft());
        cv.put(INPUT_STYLE, chatSetting.getInputStyle());
        // The flag is written as "1" or "0", so it reads back unchanged: true becomes "1", which
        // the read maps to shown.
        cv.put(SHOW_NICKNAME, chatSetting.getShowNickname() ? "1" : "0");
        cv.put(LAST_MESSAGE, chatSetting.getmLastMessage());
        cv.put(LAST_MSG_TIME, chatSetting.getmLastMsgTime());
        return cv;
    }
}
