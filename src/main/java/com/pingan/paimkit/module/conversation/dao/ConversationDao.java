package com.pingan.paimkit.module.conversation.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

import com.pingan.paimkit.core.dbkit.BaseDao;
import com.pingan.paimkit.core.dbkit.DBHelper;
import com.pingan.paimkit.module.chat.bean.message.BaseChatMessage;
import com.pingan.paimkit.module.chat.dao.chatdao.ChatSettingColumns;
import com.pingan.paimkit.module.chat.dao.chatdao.GroupColumns;
import com.pingan.paimkit.module.chat.dao.chatdao.PublicAccountColumns;
import com.pingan.paimkit.module.contact.dao.FriendsColumns;
import com.pingan.paimkit.module.conversation.bean.ChatConversation;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The conversations table, keyed by user name. The list joins each conversation with its chat
 * setting (top time, draft, last message) and with the group, friend or public account it is with,
 * under the column names ConversationColumns.getBeanFromCursorNew reads.
 */
public class ConversationDao extends BaseDao {

    private ConversationColumns mColumns;

    private static final String LIST_SQL = "SELECT c." + ConversationColumns.USER_NAME + " AS username, c."
            + ConversationColumns.LAST_MSGID + ", c." + ConversationColumns.PRIVATE_LETTERJID + ", c."
            + ConversationColumns.CONVERSATION_TYPE + ", c." + ConversationColumns.UNREAD_COUNT + ", c."
            + ConversationColumns.LAST_MSG + ", s." + ChatSettingColumns.LAST_MESSAGE + " AS lastMessage, ifnull(s."
            + ChatSettingColumns.LAST_MSG_TIME + ", c." + ConversationColumns.LAST_MSGCST + ") AS lastMsgTime, s."
            + ChatSettingColumns.TOPTIME + " AS toptime, s." + ChatSettingColumns.DRAFT + " AS draft,"
            + " ifnull(g." + GroupColumns.MSGSWITCH + ", f." + FriendsColumns.MESSAGE_DISTURB + ") AS msg_switch, g."
            + GroupColumns.GROUP_TYPE + " AS group_type, g." + GroupColumns.NICK_NAME + " AS group_name, g."
            + GroupColumns.IMAGE_PATH + " AS group_image, f." + FriendsColumns.NICK_NAME + " AS friend_name, f."
            + FriendsColumns.IMAGE_PATH + " AS friend_image, f." + FriendsColumns.REMARK_NAME + " AS friend_remark, p."
            + PublicAccountColumns.NICKNAME + " AS public_name, p." + PublicAccountColumns.IMAGEPATH + " AS public_image"
            + " FROM " + ConversationColumns.TABLE_NAME + " c"
            + " LEFT JOIN " + ChatSettingColumns.TABLE_NAME + " s ON s." + ChatSettingColumns.USER_NAME + " = c." + ConversationColumns.USER_NAME
            + " LEFT JOIN " + GroupColumns.TABLE_NAME + " g ON g." + GroupColumns.GROUP_ID + " = c." + ConversationColumns.USER_NAME
            + " LEFT JOIN " + FriendsColumns.TABLE_NAME + " f ON f." + FriendsColumns.USER_NAME + " = replace(c." + ConversationColumns.USER_NAME + ", 'private_', '')"
            + " LEFT JOIN " + PublicAccountColumns.TABLE_NAME + " p ON p." + PublicAccountColumns.USERNAME + " = c." + ConversationColumns.USER_NAME;

    public ConversationDao(DBHelper dbHelper) {
        super(dbHelper);
    }

    public ConversationDao(DBHelper dbHelper, SQLiteDatabase db) {
        super(dbHelper, db);
    }

    /**
     * 会话列表，按 ChatConversation 的顺序排列
     */
    public List<ChatConversation> getConversationList() {
        List<ChatConversation> list = new ArrayList<ChatConversation>();
        Cursor cursor = null;
        try {
            cursor = rawQuery(LIST_SQL, null);
            while (cursor != null && cursor.moveToNext()) {
                list.add(mColumns.getBeanFromCursorNew(cursor));
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            close(cursor);
        }
        Collections.sort(list);
        return list;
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
