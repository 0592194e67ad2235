package com.pingan.paimkit.module.conversation.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

import com.pingan.paimkit.core.dbkit.BaseDao;
import com.pingan.paimkit.core.dbkit.DBHelper;
import com.pingan.paimkit.module.chat.bean.message.BaseChatMessage;
import com.pingan.paimkit.module.conversation.bean.ChatConversation;

/**
 * The conversations table, keyed by user name: each conversation's unread count, last message and
 * the time its messages were last cleared.
 */
public class ConversationDao extends BaseDao {

    private ConversationColumns mColumns;

    public ConversationDao(DBHelper dbHelper) {
        super(dbHelper);
    }

    public ConversationDao(DBHelper dbHelper, SQLiteDatabase db) {
        super(dbHelper, db);
    }

    /**
     * 会话，没有时为 null
     */
    public ChatConversation getConversation(String username) {
        Cursor cursor = null;
        try {
            cursor = queryWhere(ConversationColumns.USER_NAME + " = ?", new String[]{username});
            if (cursor != null && cursor.moveToFirst()) {
                return mColumns.getSimpleBeanFromCursor(cursor);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            close(cursor);
        }
        return null;
    }

    /**
     * username 已有的会话更新，没有时插入
     */
    public boolean insertOrUpdateConversation(String username, ChatConversation conversation, boolean isReplace) {
        ContentValues cv = mColumns.getContentValues(conversation, isReplace);
        cv.put(ConversationColumns.USER_NAME, username);
        if (getConversation(username) != null) {
            return update(cv, ConversationColumns.USER_NAME) > 0;
        }
        return insert(cv) >= 0;
    }

    /**
     * 会话的最后一条消息；msg 为 null 时清除
     */
    public boolean updateLastMsg(String username, String lastPacketId, BaseChatMessage msg) {
        ContentValues cv = new ContentValues();
        cv.put(ConversationColumns.USER_NAME, username);
        cv.put(ConversationColumns.LAST_MSGID, lastPacketId);
        if (msg == null) {
            cv.putNull(ConversationColumns.LAST_MSG);
        } else {
            cv.put(ConversationColumns.LAST_MSG, mColumns.getByteFromMsg(msg));
            cv.put(ConversationColumns.LAST_MSGCST, msg.getMsgCreateCST());
        }
        return update(cv, ConversationColumns.USER_NAME) > 0;
    }

    public boolean setClearTime(String username, long clearTime) {
        ContentValues cv = new ContentValues();
        cv.put(ConversationColumns.USER_NAME, username);
        cv.put(ConversationColumns.CLEAR_TIME, clearTime);
        return update(cv, ConversationColumns.USER_NAME) >= 0;
    }

    /**
     * 未读数，没有该会话时为 0
     */
    public int getUnreadCountByUsername(String username) {
        ChatConversation conversation = getConversation(username);
        return conversation == null ? 0 : conversation.getmUnreadCount();
    }

    public boolean updateUnreadCountByUsername(String username, int unreadCount) {
        ContentValues cv = new ContentValues();
        cv.put(ConversationColumns.USER_NAME, username);
        cv.put(ConversationColumns.UNREAD_COUNT, unreadCount);
        return update(cv, ConversationColumns.USER_NAME) > 0;
    }

    /**
     * 清除会话中 @ 自己的标记
     */
    public boolean deletePrivateLetterJidByUsername(String username) {
        ContentValues cv = new ContentValues();
        cv.put(ConversationColumns.USER_NAME, username);
        cv.putNull(ConversationColumns.PRIVATE_LETTERJID);
        return update(cv, ConversationColumns.USER_NAME) > 0;
    }

    public boolean deleteConversationByUsername(String username) {
        return delete(ConversationColumns.USER_NAME, username) > 0;
    }

    public int deleteAllConversation() {
        return clearTable();
    }

    @Override
    protected String getTableName() {
        return mColumns.getTableName();
    }

    @Override
    protected String[] getFieldNames() {
        return mColumns.getFiedName();
    }

    @Override
    public Uri getTableContent() {
        return mColumns.getTableContent();
    }

    @Override
    protected void initColumn() {
        mColumns = new ConversationColumns();
    }
}
