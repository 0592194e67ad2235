/*
 * Stores and reads the chat messages of one conversation table, one row per message, with
 * msgPacketId kept unique by the index that initColumn creates. Writes mostly update by
 * msgPacketId first and insert only when no row changed; bulkInsert uses "insert or ignore" and
 * then trims old rows through cleanMessage. Rows are turned into BaseChatMessage beans and back
 * through the chatMessageColumns mapper, which initColumn builds and which every table-bound
 * method needs. A display value of -1, set by logicallyDelete, hides a row, and most reads filter
 * it out. The batch methods loop over many "msg_" tables in one transaction on db and close it at
 * the end.
 */
package com.pingan.paimkit.module.chat.dao.chatdao;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import com.pingan.core.im.log.PALog;
import com.pingan.core.im.parser.JidManipulator;
import com.pingan.paimkit.common.userdata.PMDataManager;
import com.pingan.paimkit.common.util.CommonUtils;
import com.pingan.paimkit.core.dbkit.BaseDao;
import com.pingan.paimkit.core.dbkit.DBHelper;
import com.pingan.paimkit.module.chat.ChatUtil;
import com.pingan.paimkit.module.chat.bean.DelOutOfMsgResult;
import com.pingan.paimkit.module.chat.bean.message.BaseChatMessage;
import com.pingan.paimkit.module.chat.bean.message.ChatMessageNotice;
import com.pingan.paimkit.module.chat.bean.message.ChatMessageText;
import com.pingan.paimkit.module.chat.bean.message.SourceMessage;
import com.pingan.paimkit.module.chat.processing.BaseProcessing;
import com.pingan.paimkit.module.conversation.bean.ChatConversation;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * 消息表的每一行对应一个具体的消息
 * <p/>
 * 此类统一进行消息的新增，删除、修改、查询操作。
 */
public class ChatMessgeDao extends BaseDao {

    private static final String TAG = ChatMessgeDao.class.getSimpleName();

    /**
     * 聊天消息
     */
    private ChatMessageColumns chatMessageColumns;

    /**
     * Hands an already open database to BaseDao. The other two constructors pass null there, and
     * methods such as updateMessageEffectState then open db themselves when it is still null.
     */
    public ChatMessgeDao(DBHelper dbHelper, SQLiteDatabase _db, String username) {
        super(dbHelper, _db, null, null, username);
    }


    public ChatMessgeDao(DBHelper dbHelper, String username) {
        super(dbHelper, null, null, null, username);
    }

    /**
     * Passes null for the username as well. initColumn casts its argument to a String for the
     * mapper, so no username reaches it through this constructor.
     */
    public ChatMessgeDao(DBHelper dbHelper) {
        super(dbHelper, null, null, null, null);
    }

    /**
     * insert消息
     *
     */
    public boolean insertMessage(BaseChatMessage baseChatMessage, String chattabname) {
        // Upserts by msgPacketId. The update runs first, and only when it touches no row is a new
        // row inserted, so a message delivered twice keeps a single row under the unique index.
        // isSuccess never changes, so the result depends only on index being above zero.
        boolean isSuccess = true;
        ContentValues contentValues = chatMessageColumns.contentValues(baseChatMessage);

        //update
        long index = update(contentValues, "msgPacketId = ?", new String[]{baseChatMessage.getMsgPacketId()});

        if (index == 0) {//update no row, insert a row
            // index now holds whatever insert returns. The return line below reports any value of
            // zero or below as failure.
            index = insert(contentValues);
        }

        // Runs whether or not the write above worked. It sets the conversation's last-message time
        // in the chat settings to this message's msgCreateCST, keyed by the username part that
        // JidManipulator extracts from chattabname. A fresh ChatSettingDao on the default helper
        // is built on every call.
        ChatSettingDao settingDao = new ChatSettingDao(PMDataManager.defaultDbHelper());
        settingDao.updateChatLastMessage(JidManipulator.Factory.create().getUsername(chattabname), baseChatMessage.getMsgCreateCST(), "");

        return index <= 0 ? false : isSuccess;
    }

    /**
     * insert消息
     *
     */
    public boolean insertMessageOnly(BaseChatMessage baseChatMessage, String chattabname) {
        // Skips the update step of insertMessage, so an existing row with the same msgPacketId is
        // never overwritten. What happens on a duplicate then rests on how insert treats the
        // unique index. The result is true only for a positive insert result.
        ContentValues contentValues = chatMessageColumns.contentValues(baseChatMessage);

        long index = insert(contentValues);
        // The settings update runs even when the insert failed, exactly as in the upserting
        // insertMessage.
        ChatSettingDao settingDao = new ChatSettingDao(PMDataManager.defaultDbHelper());
        settingDao.updateChatLastMessage(JidManipulator.Factory.create().getUsername(chattabname), baseChatMessage.getMsgCreateCST(), "");

        return index > 0;
    }

    /**
     * 更新未知消息
     *
     */
    public boolean updateUnknowMessage(BaseChatMessage baseChatMessage, String chattabname) {
        // Only updates, never inserts. The row must have the same msgPacketId, msgContentType -2
        // and a display other than -1. For example, a stored row whose type is no longer -2, or
        // one that is hidden, is left alone and false is returned.
        ContentValues contentValues = chatMessageColumns.contentValues(baseChatMessage);

        //update
        long index = update(contentValues, "msgPacketId = ? and msgContentType =? and display != ?", new String[]{baseChatMessage.getMsgPacketId(),
                String.valueOf(-2), String.valueOf(-1)});

        return index > 0;
    }

    /**
     * insert消息
     *
     */
    public boolean insertMessage(BaseChatMessage baseChatMessage) {
        // Same update-then-insert as the two-argument insertMessage, but it leaves the chat
        // settings untouched. updateNotifyMsgByMsgId and insertNoticeSecretMessage follow the same
        // path.
        boolean isSuccess = true;
        ContentValues contentValues = chatMessageColumns.contentValues(baseChatMessage);

        //update
        long index = update(contentValues, "msgPacketId = ?", new String[]{baseChatMessage.getMsgPacketId()});

        if (index == 0) {//update no row, insert a row
            index = insert(contentValues);
        }

        return index <= 0 ? false : isSuccess;
    }

    /**
     * Checks every row, hidden ones included, since there is no display filter. A query exception
     * is logged and reported as false, the same as absence.
     */
    public boolean isExistMsg(String msgPacketId) {
        Cursor cursor = null;
        try {
            cursor = query(new String[]{"msgPacketId"},
                    "msgPacketId = ?", new String[]{msgPacketId});

            if (null != cursor) {
                if (cursor.moveToFirst()) {
                    return true;
                }
                return false;
            }

        } catch (Exception e) {
            e.printStackTrace();
            return false;
        } finally {
            close(cursor);
        }

        return false;
    }

    /**
     * 通过查询库内所有引用消息中的源消息id是否一致来更新引用消息的相应字段
     * @param packetId
     */
    public List<BaseChatMessage> updateReplySourceMsg(String packetId, int deleteState) {
        // The LIKE on replyMsgBody is only a rough prefilter over the stored source-message text.
        // Each hit is decoded and kept only when its source message id equals packetId exactly, so
        // substring hits on other ids are dropped. deleteState 0 sets recallState 1 and source
        // content type 0. deleteState 1 sets deleteState 1. Any other value rewrites the reply
        // body unchanged. The changed messages are returned; null comes back when the cursor is
        // absent or an error occurs.
        Cursor cursor = null;
        List<BaseChatMessage> list = new ArrayList<>();
        try {
            cursor = queryWhere("replyMsgBody LIKE ? ",
                    new String[]{"%" + packetId + "%"});

            ContentValues contentValues;
            BaseChatMessage chatMessage;
            if (null != cursor) {
                // One ContentValues is reused; the clear below makes sure each update writes
                // replyMsgBody alone.
                contentValues = new ContentValues();
                while (cursor.moveToNext()) {
                    chatMessage = chatMessageColumns.getBeanFromCusor(cursor);
                    if (chatMessage.getSourceMessage() != null && chatMessage.getSourceMessage().getSourceMsgId() != null && chatMessage.getSourceMessage().getSourceMsgId().equals(packetId)) {
                        SourceMessage sourceMessage = chatMessage.getSourceMessage();
                        if (deleteState == 0) {
                            sourceMessage.setRecallState(1);
                            sourceMessage.setSourceMsgContentType(0);

                        } else if (deleteState == 1) {
                            sourceMessage.setDeleteState(1);
                        }
                        chatMessage.setSourceMessage(sourceMessage);
                        contentValues.clear();
                        contentValues.put("replyMsgBody", chatMessageColumns.getSourceMessageString(chatMessage.getSourceMessage()));
                        //更新
                        update(contentValues, "msgPacketId = ?", new String[]{chatMessage.getMsgPacketId()});
                        // Each update is a separate statement outside any transaction, so an
                        // exception midway leaves earlier rows already rewritten while the method
                        // returns null.
                        list.add(chatMessage);
                    }
                }
                return list;
            }

        } catch (Exception e) {
            e.printStackTrace();
            PALog.e(TAG, Log.getStackTraceString(e));
            return null;
        } finally {
            close(cursor);
        }

        return null;
    }

    /**
     * fromId is compared with msgCreateCST, so it is a timestamp, and it must not be null because
     * the == 0 test unboxes it. With 0 the newest pageSize visible messages are fetched. Otherwise
     * pageSize rows after fromId (ascending) or before it (descending) are fetched. Either way the
     * list ends up oldest first. Example with times 10, 20, 30, 40, pageSize 2 and fromId 30
     * descending: the query yields 20 then 10, and addFirst turns that into [10, 20].
     */
    public List<BaseChatMessage> getMessageList(int pageSize, Long fromId, boolean ascending) {
        Cursor cursor = null;

        LinkedList<BaseChatMessage> msgs = new LinkedList<BaseChatMessage>();

        String sql = "SELECT * FROM " + getTableName() + " WHERE  display <> ? and ";

        // isD is true whenever the SQL sorts DESC, so adding each row at the front reverses it
        // into ascending order.
        boolean isD = true;

        if (fromId == 0) {
            sql += "msgCreateCST >= ? ORDER BY msgCreateCST DESC LIMIT 0,?";
        } else {
            if (ascending) {
                sql += "msgCreateCST > ? ORDER BY msgCreateCST  LIMIT 0,?";
                isD = false;
            } else {
                sql += "msgCreateCST < ? ORDER BY msgCreateCST DESC LIMIT 0,?";
            }
        }
        try {
            // The three arguments bind in order to display, the time bound and LIMIT. An exception
            // is only printed, and whatever was read so far is returned.
            cursor = rawQuery(sql, new String[]{String.valueOf(-1), String.valueOf(fromId), String.valueOf(pageSize)});

            if (null != cursor) {
                while (cursor.moveToNext()) {
                    BaseChatMessage baseChatMessage = chatMessageColumns.getBeanFromCusor(cursor);
                    if (isD) {
                        msgs.addFirst(baseChatMessage);
                    } else {
                        msgs.add(baseChatMessage);
                    }

                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            close(cursor);
        }

        return msgs;
    }

    /**
     * Returns only the hidden rows, in whatever order SQLite yields them since there is no ORDER
     * BY. On an error the rows read so far are returned.
     */
    public List<BaseChatMessage> getHiddenMessageList() {
        Cursor cursor = null;

        LinkedList<BaseChatMessage> msgs = new LinkedList<BaseChatMessage>();

        try {
            cursor = queryWhere("display =?",
                    new String[]{String.valueOf(-1)});
            if (null != cursor) {
                while (cursor.moveToNext()) {
                    BaseChatMessage baseChatMessage = chatMessageColumns.getBeanFromCusor(cursor);

                    msgs.add(baseChatMessage);

                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            PALog.e(TAG, Log.getStackTraceString(e));
            return msgs;
        } finally {
            close(cursor);
        }

        return msgs;
    }

    /**
     * MIN over no matching rows yields a single NULL row, which getLong reads as 0. The result is
     * therefore 0 both when no row has msgState 3 and when the query fails.
     */
    public long getLastUnReadMsgByCst() {
        Cursor cursor = null;
        long cst = 0;
        try {
            cursor = rawQuery("SELECT MIN(msgCreateCST) FROM " + getTableName() + " WHERE msgState = " + String.valueOf(3), null);

            if (null != cursor) {
                while (cursor.moveToNext()) {
                    cst = cursor.getLong(0);
                    break;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            close(cursor);
        }

        return cst;
    }

    /**
     * 根据id查询出数据库内该id之后的所有数据
     */
    public List<BaseChatMessage> getMessageListById(int id, boolean desce) {
        // Reads every visible row with _id at or above id, newest _id first. desce true flips the
        // list with addFirst, so the result runs from the lowest _id up; false keeps highest
        // first. A missing cursor gives null, while an exception gives the partial list.
        Cursor cursor = null;

        LinkedList<BaseChatMessage> msgs = new LinkedList<BaseChatMessage>();

        String sql = "SELECT * FROM " + getTableName() + " WHERE display <> ? AND _id >= ? ORDER BY _id DESC ";
        try {
            cursor = rawQuery(sql, new String[]{String.valueOf(-1), String.valueOf(id)});
            if (null == cursor) {
                return null;
            }

            while (cursor.moveToNext()) {
                BaseChatMessage baseChatMessage = chatMessageColumns.getBeanFromCusor(cursor);
                if (desce) {
                    msgs.addFirst(baseChatMessage);
                } else {
                    msgs.add(baseChatMessage);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            PALog.e(TAG, Log.getStackTraceString(e));
        } finally {
            close(cursor);
        }

        return msgs;
    }

    /**
     * 根据时间戳查询出数据库内该时间戳之后的所有数据
     */
    public List<BaseChatMessage> getMessageListByCST(long toCST, boolean ascending) {
        // Same scheme as getMessageListById but bounded and sorted by msgCreateCST. ascending true
        // reverses the DESC rows into oldest-first order. A null cursor returns null.
        Cursor cursor = null;

        LinkedList<BaseChatMessage> msgs = new LinkedList<BaseChatMessage>();

        String sql = "SELECT * FROM " + getTableName() + " WHERE display <> ? AND msgCreateCST >= ? ORDER BY msgCreateCST DESC ";
        try {
            cursor = rawQuery(sql, new String[]{String.valueOf(-1), String.valueOf(toCST)});
            if (null == cursor) {
                return null;
            }

            while (cursor.moveToNext()) {
                BaseChatMessage baseChatMessage = chatMessageColumns.getBeanFromCusor(cursor);
                if (ascending) {
                    msgs.addFirst(baseChatMessage);
                } else {
                    msgs.add(baseChatMessage);
                }

            }
        } catch (Exception e) {
            e.printStackTrace();
            PALog.e(TAG, Log.getStackTraceString(e));
        } finally {
            close(cursor);
        }

        return msgs;
    }

    public boolean updateMessageStateRead(List<String> PacketIds) {
        // Each id gets its own update with msgState 2 and effectsHasPlay "0", outside any
        // transaction. The method returns true even when no row matched.
        ContentValues contentValues = new ContentValues();
        for (String msgPacketId : PacketIds) {
            contentValues.clear();
            contentValues.put("msgState", 2);
            //做阅后即焚
            contentValues.put("effectsHasPlay", "0");
            update(contentValues, "msgPacketId = ?", new String[]{msgPacketId});
        }
        return true;
    }

    /**
     * Also overwrites msgCreateCST with msgReadCst. The row therefore moves in every query here
     * that sorts or filters by msgCreateCST.
     */
    public boolean updateMessageReadState(String packetId, int isReaded, long msgReadCst) {
        ContentValues contentValues = new ContentValues();
        contentValues.put("msgState", isReaded);
        contentValues.put("msgCreateCST", msgReadCst);
        int index = update(contentValues, "msgPacketId =? ", new String[]{packetId});

        return index > 0;
    }

    public boolean updateMessageReadState(String packetId, int state) {
        ContentValues contentValues = new ContentValues();
        contentValues.put("msgState", state);
        int index = update(contentValues, "msgPacketId =? ", new String[]{packetId});

        return index > 0;
    }


    /**
     * Returns true only when a row with this msgPacketId exists to update.
     */
    public boolean updateMessageUpload(String packetId, int isupload) {
        ContentValues contentValues = new ContentValues();
        contentValues.put("isUpLoad", isupload);
        int index = update(contentValues, "msgPacketId =? ", new String[]{packetId});

        return index > 0;
    }


    public boolean updateMessageAll(BaseChatMessage baseChatMessage) {
        // Rewrites every mapped column of the existing row but never inserts. A message that is
        // not stored yet gives false.
        ContentValues contentValues = chatMessageColumns.contentValues(baseChatMessage);
        int index = update(contentValues, "msgPacketId = ?", new String[]{baseChatMessage.getMsgPacketId()});
        return index > 0;
    }

    public boolean updateMessageForVoice(BaseChatMessage baseChatMessage) {
        // Both the packet id and the stored msgContentType must match, so a row whose type differs
        // from the bean's is left untouched.
        ContentValues contentValues = chatMessageColumns.contentValues(baseChatMessage);
        int index = update(contentValues, "msgPacketId = ? AND msgContentType =?", new String[]{baseChatMessage.getMsgPacketId(), baseChatMessage.getMsgContentType() + ""});
        return index > 0;
    }

    /***
     * @description 将所有未读状态替换
     * return 更新的条数 0为失败
     */
    public int updateUnReadMessage() {
        // Moves every row with msgState 3 to msgState 2 in one statement. The count is what update
        // returns, so 0 means no row had state 3.
        ContentValues contentValues = new ContentValues();
        contentValues.put("msgState", 2);

        int count = update(contentValues, "msgState =? ", new String[]{String.valueOf(3)});

        return count;
    }

    /**
     * 寻找最近packetId
     * return packetId
     */
    public String getLastPacketId() {
        // Picks the visible row with the highest _id, which is the most recently inserted one, not
        // the one with the latest msgCreateCST. Returns "" when the table has no visible row or
        // the query fails.
        Cursor cursor = null;

        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append("SELECT ");
        stringBuilder.append("msgPacketId");
        stringBuilder.append(" FROM ");
        stringBuilder.append(getTableName());
        stringBuilder.append(" WHERE ");
        stringBuilder.append("display");
        stringBuilder.append(" <> -1 ORDER BY ");
        stringBuilder.append("_id");
        stringBuilder.append(" DESC LIMIT 0,1");

        try {
            cursor = rawQuery(stringBuilder.toString(), null);

            if (null != cursor) {
                if (cursor.moveToFirst()) {
                    return cursor.getString(cursor.getColumnIndex("msgPacketId"));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            close(cursor);
        }

        return "";
    }

    /**
     * Unlike getLastPacketId, this orders by msgCreateCST, so the two disagree when rows were
     * stored out of time order or when updateMessageReadState rewrote a time. Returns null when
     * there is no visible row or on error.
     */
    public BaseChatMessage getLastMsgSortByCST() {

        Cursor cursor = null;
        BaseChatMessage lastMsg = null;
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append("SELECT *");
        stringBuilder.append(" FROM ");
        stringBuilder.append(getTableName());
        stringBuilder.append(" WHERE ");
        stringBuilder.append("display");
        stringBuilder.append(" <> -1 ORDER BY ");
        stringBuilder.append("msgCreateCST");
        stringBuilder.append(" DESC LIMIT 0,1");
        try {
            cursor = rawQuery(stringBuilder.toString(), null);
            if (null == cursor) {
                return null;
            }

            if (!cursor.moveToFirst()) {
                return lastMsg;
            }
            lastMsg = chatMessageColumns.getBeanFromCusor(cursor);

        } catch (Exception pe) {
            PALog.e("getLastMsgSortByCST", Log.getStackTraceString(pe));
        } finally {
            close(cursor);
        }

        return lastMsg;
    }

    /**
     * The LIKE runs over the stored encoded content, compare the {"msgContent":...} wrapping in
     * getMessageListLimit, and SQLite LIKE ignores ASCII case. The contains check on the decoded
     * text then keeps only case-sensitive matches inside the message text itself. Rows of type 0
     * are cast to ChatMessageText. Any exception ends the scan and returns what was collected.
     */
    public List<BaseChatMessage> searchMsg(String content) {
        Cursor cursor = null;

        List<BaseChatMessage> list = new ArrayList<BaseChatMessage>();

        try {
            cursor = queryWhere("display != ? AND msgContentType = ? AND msgContent LIKE ? ",
                    new String[]{String.valueOf(-1), String.valueOf(0), "%" + content + "%"});
            if (null != cursor) {
                while (cursor.moveToNext()) {
                    BaseChatMessage baseChatMessage = chatMessageColumns.getBeanFromCusor(cursor);

                    ChatMessageText chatMessageText = (ChatMessageText) baseChatMessage;
                    String msgContent = chatMessageText.getMsgContent().toString();
                    if (msgContent.contains(content)) {
                        list.add(baseChatMessage);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            PALog.e(TAG, Log.getStackTraceString(e));
            return list;
        } finally {
            close(cursor);
        }

        return list;
    }

    /**
     * Both sides are lowered and no check is made afterwards, so matches anywhere in the stored
     * encoded text of type 0 or 34 rows are returned. SQLite's LOWER folds only ASCII letters,
     * while toLowerCase uses the default locale.
     */
    public List<BaseChatMessage> searchMsgIgnoreCase(String content) {
        Cursor cursor = null;

        List<BaseChatMessage> list = new ArrayList<BaseChatMessage>();

        try {
            cursor = queryWhere("( msgContentType = ? OR msgContentType = ? ) " +
                            " AND LOWER(msgContent) LIKE ? " +
                            " AND display <> ? ",
                    new String[]{String.valueOf(0), String.valueOf(34), "%" + content.toLowerCase() + "%", "-1"});
            if (null != cursor) {
                while (cursor.moveToNext()) {
                    BaseChatMessage baseChatMessage = chatMessageColumns.getBeanFromCusor(cursor);
                    list.add(baseChatMessage);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            PALog.e(TAG, Log.getStackTraceString(e));
            return list;
        } finally {
            close(cursor);
        }

        return list;
    }

    public boolean deleteChatMessage(String msgPacketId) {
        // Removes the row for good, unlike logicallyDelete, which only hides it.
        int index = delete("msgPacketId = ?", new String[]{msgPacketId});
        return index > 0;
    }

    public boolean deleteChatMessage(String msgPacketId, int msgContentType) {
        // Deletes only when the stored type equals msgContentType as well as the packet id.
        int index = delete("msgPacketId = ? AND msgContentType =?", new String[]{msgPacketId, msgContentType + ""});
        return index > 0;
    }

    public boolean deleteChatMsgByDBId(int id) {
        int index = delete(id);
        return index > 0;
    }

    public boolean deleteAllChatMessage() {
        // Any non-negative result from clearTable counts as success, zero included.
        return clearTable() >= 0;
    }

    public BaseChatMessage getChatMessageById(String id) {
        Cursor cursor = null;

        BaseChatMessage chatMessage = null;
        // A null or empty id returns null without a query. Hidden rows are excluded, so a
        // logically deleted message also gives null.
        if (TextUtils.isEmpty(id)) {
            return chatMessage;
        }

        try {
            cursor = queryWhere("msgPacketId = ? AND display <> ?", new String[]{id, "-1"});

            if (null != cursor) {
                while (cursor.moveToNext()) {
                    chatMessage = chatMessageColumns.getBeanFromCusor(cursor);
                    break;
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
            PALog.e(TAG, Log.getStackTraceString(e));
        } finally {
            close(cursor);
        }

        return chatMessage;
    }

    public BaseChatMessage getChatMessageByIdAndType(String id, int msgContentType) {
        Cursor cursor = null;

        BaseChatMessage chatMessage = null;
        // Unlike getChatMessageById, this has no display filter, so hidden rows are returned too,
        // but the content type must match.
        if (TextUtils.isEmpty(id)) {
            return chatMessage;
        }

        try {
            cursor = queryWhere("msgPacketId = ? AND msgContentType =?", new String[]{id, msgContentType + ""});

            if (null != cursor) {
                while (cursor.moveToNext()) {
                    chatMessage = chatMessageColumns.getBeanFromCusor(cursor);
                    break;
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
            PALog.e(TAG, Log.getStackTraceString(e));
        } finally {
            close(cursor);
        }

        return chatMessage;

    }


    public BaseChatMessage getChatMessageByPacketId(String msgpacketId) {
        Cursor cursor = null;

        BaseChatMessage chatMessage = null;
        // Only null is rejected, so an empty id still runs a query. Hidden rows are included.
        // String.valueOf on a String returns that same string.
        if (msgpacketId == null) return chatMessage;
        try {

            cursor = queryWhere("msgPacketId = ?", new String[]{String.valueOf(msgpacketId)});

            if (null != cursor) {
                while (cursor.moveToNext()) {
                    chatMessage = chatMessageColumns.getBeanFromCusor(cursor);
                    break;
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
            PALog.e(TAG, Log.getStackTraceString(e));
        } finally {
            close(cursor);
        }

        return chatMessage;
    }


    //查询最新一条音频是否已经上传
    public int getLastAudioisRead() {

        Cursor cursor = null;
        // 3 is returned when there is no visible row with msgContentType 2, when the cursor is
        // null and when the query fails. Otherwise the result is the isUpLoad value of the visible
        // type-2 row with the highest _id.
        int isRead = 3;

        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append("SELECT ");
        stringBuilder.append("isUpLoad");
        stringBuilder.append(" FROM ");
        stringBuilder.append(getTableName());
        stringBuilder.append(" WHERE ");
        stringBuilder.append("display");
        stringBuilder.append(" <> -1 AND ");
        stringBuilder.append("msgContentType");
        stringBuilder.append("  = 2 ORDER BY ");
        stringBuilder.append("_id");
        stringBuilder.append(" DESC LIMIT 0,1");

        try {
            cursor = rawQuery(stringBuilder.toString(), null);
            if (null == cursor) {
                return isRead;
            }

            if (cursor.moveToFirst()) {
                return cursor.getInt(cursor.getColumnIndex("isUpLoad"));
            }
        } catch (Exception pe) {
            pe.printStackTrace();
        } finally {
            close(cursor);
        }

        return isRead;
    }

    /**
     * MAX over an empty table returns one NULL row, which getString gives as null and which
     * becomes "0", so an empty table yields 0. -1 remains only when the cursor is null or an
     * exception occurs.
     */
    public int getLastMesssageId() {
        Cursor cursor = null;
        int _id = -1;
        try {
            cursor = rawQuery("SELECT MAX(_id) FROM " + getTableName(), null);

            if (null != cursor) {
                while (cursor.moveToNext()) {
                    String maxId = cursor.getString(0);
                    if (TextUtils.isEmpty(maxId)) {
                        maxId = "0";
                    }

                    _id = Integer.parseInt(maxId);
                    break;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            close(cursor);
        }

        return _id;
    }

    /**
     * 找到第一条未读信息的id，
     */
    public int getFirstUnreadMsgId() {
        // With no row in msgState 3, MIN gives NULL and the method returns 0. -1 is returned only
        // when the cursor is null or the query throws, so callers see two different "none" values.
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append("SELECT MIN(");
        stringBuilder.append("_id");
        stringBuilder.append(") FROM ");
        stringBuilder.append(getTableName());
        stringBuilder.append(" WHERE ");
        stringBuilder.append("msgState");
        stringBuilder.append(" = ");
        stringBuilder.append(String.valueOf(3));

        Cursor cursor = null;

        try {
            cursor = rawQuery(stringBuilder.toString(), null);
            if (null != cursor) {
                while (cursor.moveToNext()) {
                    String minId = cursor.getString(0);

                    if (TextUtils.isEmpty(minId)) {
                        minId = "0";
                    }

                    return Integer.parseInt(minId);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            close(cursor);
        }

        return -1;
    }

    /**
     * 删除已经过期或者超时的消息
     *
     * @param newTime
     * @param outTime
     * @return 删除的条数
     */
    public int deleteMessageOutTime(long newTime, long outTime) {
        // The subtraction is done by SQLite on the two bound strings. Rows whose msgReadCST is -1
        // or whose msgProto is -1 are kept. Example: newTime 10000 and outTime 3000 delete every
        // row read at time 7000 or earlier. A negative delete result is reported as 0.
        int cols = delete("? - ? >= msgReadCST AND msgProto != ? AND msgReadCST != ?",
                new String[]{String.valueOf(newTime), String.valueOf(outTime), String.valueOf(-1), String.valueOf(-1)});
        return cols <= 0 ? 0 : cols;
    }

    /**
     * 阅后即焚，删除创建时间早于当前时间减去超时时长的消息
     *
     * @param newTime 当前时间的cst
     * @param outTime 超时设置的cst
     * @return 删除的条数
     */
    public int deleteAllMessageOutTime(long newTime, long outTime) {
        // The cutoff is computed here, so the SQL compares with one value. This variant uses
        // msgCreateCST, keeps only msgProto -1 rows, and ignores display and msgReadCST. Example:
        // newTime 10000 and outTime 3000 remove every such row created at or before 7000.
        outTime = newTime - outTime;
        int cols = delete(" ? >= msgCreateCST AND msgProto != ?",
                new String[]{String.valueOf(outTime), String.valueOf(-1)});

        return cols <= 0 ? 0 : cols;
    }

    /**
     * 删除内容匹配的提示消息
     *
     * @return 删除的条数
     */
    public int deleteNoticeMessageByContent(String matchContent) {
        // Matches the text anywhere in the encoded msgContent of msgContentType -1 rows, and every
        // such row is deleted. Any % or _ inside matchContent acts as a LIKE wildcard.
        int cols = delete("msgContent LIKE ? AND msgContentType = ? ",
                new String[]{"%" + matchContent + "%", String.valueOf(-1)});

        return cols <= 0 ? 0 : cols;
    }

    /**
     * insert密聊消息,仅仅是提示，不需要对最后消息的更新
     *
     * @param baseChatMessage
     * @param chattabname
     * @return
     */
    public boolean insertNoticeSecretMessage(BaseChatMessage baseChatMessage, String chattabname) {
        // Runs the same update-then-insert as the one-argument insertMessage. The starting value 1
        // of index is always replaced by the update count.
        boolean isSuccess = true;
        ContentValues contentValues = chatMessageColumns.contentValues(baseChatMessage);
        long index = 1;
        //update
        index = update(contentValues, "msgPacketId = ?", new String[]{baseChatMessage.getMsgPacketId()});

        if (index == 0) {//update no row, insert a row
            index = insert(contentValues);
        }

        return index <= 0 ? false : isSuccess;
    }

    public BaseChatMessage getLastMessage() {

        Cursor cursor = null;
        BaseChatMessage chatMessage = null;
        try {
            // Picks the visible row with the highest _id. The while loop with an immediate break
            // acts as a single if.
            String sql = "SELECT * FROM " + getTableName() + " WHERE display <> -1 ORDER BY _id DESC LIMIT 0,1";

            cursor = rawQuery(sql, null);

            if (null != cursor) {
                while (cursor.moveToFirst()) {
                    chatMessage = chatMessageColumns.getBeanFromCusor(cursor);
                    break;
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            close(cursor);
        }

        return chatMessage;
    }

    public BaseChatMessage getLatestMsg() {
        Cursor cursor = null;
        BaseChatMessage chatMessage = null;
        try {
            // No LIMIT is used, so the cursor covers all visible rows, but only the first, the
            // latest by msgCreateCST, is turned into a bean.
            String sql = "SELECT * FROM " + getTableName() + " WHERE display <> -1 ORDER BY msgCreateCST DESC";

            cursor = rawQuery(sql, null);

            if (null != cursor) {
                while (cursor.moveToFirst()) {
                    chatMessage = chatMessageColumns.getBeanFromCusor(cursor);
                    break;
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            close(cursor);
        }

        return chatMessage;
    }

    public String getLatestMsgId() {
        Cursor cursor = null;

        String lastPacketId = "";

        try {
            // On an empty result moveToFirst fails and getString throws. The catch then leaves
            // lastPacketId at "", which is also what a null cursor returns.
            String sql = "SELECT msgPacketId FROM " + getTableName() + " WHERE display <> -1 ORDER BY msgCreateCST DESC";

            cursor = rawQuery(sql, null);

            if (null == cursor) {
                return lastPacketId;
            }

            cursor.moveToFirst();
            lastPacketId = cursor.getString(cursor.getColumnIndex("msgPacketId"));

        } catch (Exception e) {
            e.printStackTrace();

        } finally {
            close(cursor);
        }

        return lastPacketId;
    }

    /**
     * 按msgPacketId更新消息，不存在时插入
     *
     * @param chatMessage
     */
    public void updateNotifyMsgByMsgId(BaseChatMessage chatMessage) {
        // Upserts through the one-argument insertMessage, so the conversation settings are not
        // updated and no result is reported.
        insertMessage(chatMessage);
    }

    public BaseChatMessage getFirstMessage() {
        Cursor cursor = null;

        BaseChatMessage chatMessage = null;
        try {
            // The visible row with the smallest msgCreateCST. Returns null when no visible row
            // exists or the query fails.
            String sql = "SELECT * FROM " + getTableName() + " WHERE display <> -1 ORDER BY msgCreateCST ASC LIMIT 0,1";

            cursor = rawQuery(sql, null);

            if (null == cursor) {
                return chatMessage;
            }

            if (cursor.moveToFirst()) {
                chatMessage = chatMessageColumns.getBeanFromCusor(cursor);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            close(cursor);
        }

        return chatMessage;
    }

    public boolean updateMessageEffectState(List<String> PacketIds) {
        boolean isSuccess = true;

        try {
            // db is opened through mDbHelper when absent so that the transaction below has a
            // handle to run on.
            if (null == db) {
                db = mDbHelper.getWritableDatabase();
            }

            db.beginTransaction();

            // All rows are marked between beginTransaction and setTransactionSuccessful. An
            // exception skips the success mark, so endTransaction rolls back what ran on db and
            // false is returned. The method reports true even when no packet id matched.
            for (String msgPacketId : PacketIds) {
                ContentValues contentValues = new ContentValues();

                contentValues.put("effectsHasPlay", "0");
                update(contentValues, "msgPacketId =? ", new String[]{msgPacketId});
            }

            db.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();

            return false;
        } finally {
            if (null != db) {
                db.endTransaction();
            }
        }

        return isSuccess;
    }

    /**
     * 批量更新消息阅读时间
     *
     * @return
     */
    public boolean updateMessageReadCst(List<BaseChatMessage> chatMessageList) {
        // Same transaction pattern as updateMessageEffectState. Each message's own msgReadCST is
        // written to the row with its packet id, with a log line per id. Any exception rolls the
        // batch back and returns false.
        boolean isSuccess = true;

        try {
            if (null == db) {
                db = mDbHelper.getWritableDatabase();
                PALog.i("readdebug", "db初始化" + db);
            } else {
                PALog.i("readdebug", "db已存在" + db);
            }

            db.beginTransaction();

            for (BaseChatMessage chatMessage : chatMessageList) {
                PALog.i("readdebug", "更新DB messageid:" + chatMessage.getMsgPacketId());
                ContentValues contentValues = new ContentValues();
                contentValues.put("msgReadCST", chatMessage.getMsgReadCST());

                update(contentValues, "msgPacketId =? ", new String[]{chatMessage.getMsgPacketId()});
            }

            db.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();

            return false;
        } finally {
            db.endTransaction();
        }

        return isSuccess;
    }

    public boolean updateMessageReadCst(BaseChatMessage chatMessage) {
        // Writes msgReadCST alone, outside any transaction. Returns false when no row has this
        // packet id.
        ContentValues contentValues = new ContentValues();
        contentValues.put("msgReadCST", chatMessage.getMsgReadCST());

        int index = update(contentValues, "msgPacketId =? ", new String[]{chatMessage.getMsgPacketId()});

        return index > 0;
    }

    @Override
    protected void initColumn(Object obj) {
        super.initColumn(obj);

        // The object passed in must be the username String, or the cast throws, and the mapper
        // built from it fixes the table name that every other method uses.
        String username = (String) obj;

        chatMessageColumns = new ChatMessageColumns(username);
        // The unique index on msgPacketId is created only when createTable returns true. The
        // update-then-insert methods and bulkInsert's "insert or ignore" rely on it to keep one
        // row per packet id.
        if (createTable(chatMessageColumns)) {
            mDbHelper.createUnique(db, chatMessageColumns.getTableName(), "msgPacketId");
        }
    }

    @Override
    protected String getTableName() {
        // Comes from whatever mapper chatMessageColumns holds now. The two batchQuery methods
        // replace that mapper, so this name changes after they run.
        return chatMessageColumns.getTableName();
    }

    @Override
    protected String[] getFieldNames() {
        return chatMessageColumns.getFiedName();
    }

    @Override
    public Uri getTableContent() {
        return chatMessageColumns.getTableContent();
    }

    /**
     * 分页查询
     *
     * @param columns
     * @param values
     * @param start   分页的起始位置，从0开始
     * @param count   需要截取的集合条数
     * @return
     */
    public List<BaseChatMessage> getMessageListLimit(String[] columns, String[] values, Long start, int count) {
        Cursor cursor = null;

        StringBuffer selection = new StringBuffer();

        // Builds "col = ? AND col = ? ..." for each column that has a value at the same index.
        // Columns past the end of values are skipped.
        int length = columns.length;
        for (int i = 0; i < length; i++) {
            if (values.length <= i) continue;

            String column = columns[i];
            if ("msgContent".equals(column)) {
                // A msgContent value is wrapped into the stored encoded form so that the equality
                // matches the column's text. This writes into the caller's values array.
                values[i] = "{\"msgContent\":\"" + values[i] + "\"}";
            }

            if (i > 0) selection.append(" AND ");

            selection.append(column + " = ? ");
        }

        // Example: columns {"msgFrom","msgContent"} and values {"u1","hi"} give "msgFrom = ?  AND
        // msgContent = ?  AND display <> ?  ORDER BY msgCreateCST DESC " with arguments "u1",
        // {"msgContent":"hi"} and "-1".
        selection.append(" AND display <> ? ");

        selection.append(" ORDER BY msgCreateCST DESC ");

        // Arrays.asList returns a fixed-size view, so it is copied into an ArrayList before the
        // display argument -1 is added at the end to match the last placeholder.
        List<String> stringsList = Arrays.asList(values);
        List<String> tempList = new ArrayList<>();
        tempList.addAll(stringsList);
        tempList.add(String.valueOf(-1));

        String[] selectionArgs = new String[tempList.size()];
        tempList.toArray(selectionArgs);
        List<BaseChatMessage> list = new ArrayList<BaseChatMessage>();

        try {
            // start is unboxed, so it must not be null. The ORDER BY sits inside the selection
            // string, so it lands after the WHERE conditions in the query that query builds.
            cursor = query(null,
                    selection.toString(), selectionArgs, start.longValue(), count);

            if (null != cursor) {
                while (cursor.moveToNext()) {
                    BaseChatMessage baseChatMessage = chatMessageColumns.getBeanFromCusor(cursor);
                    list.add(baseChatMessage);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            PALog.e(TAG, Log.getStackTraceString(e));
            return list;
        } finally {
            close(cursor);
        }

        return list;
    }

    public LinkedHashMap<String, Integer> getMessageJidCount(String field, String selectionField, String selectionContent) {
        Cursor cursor;
        LinkedHashMap<String, Integer> msgs = new LinkedHashMap<>();

        // The filter applies only when both selectionField and selectionContent are non-empty;
        // otherwise every visible row is counted. field and selectionField are placed into the SQL
        // as column names.
        if (!TextUtils.isEmpty(selectionField) && !TextUtils.isEmpty(selectionContent)) {
            String selection = selectionField + " = ? AND display <> ? ";
            cursor = query(new String[]{field}, selection, new String[]{selectionContent, String.valueOf(-1)});
        } else {
            String selection = "display <> ? ";
            cursor = query(new String[]{field}, selection, new String[]{String.valueOf(-1)});
        }

        if (null == cursor) {
            close(cursor);
            return msgs;
        }

        while (cursor.moveToNext()) {
            String msgMemberId = cursor.getString(cursor.getColumnIndexOrThrow(field));

            // Counts how often each value of field occurs. Example: a, b, a, c, b, a gives a=3,
            // b=2, c=1.
            msgs.put(msgMemberId, getCount(msgs, msgMemberId) + 1);
        }

        close(cursor);

        List<Map.Entry<String, Integer>> list = new ArrayList<>(msgs.entrySet());
        // Sorts by count, highest first. Collections.sort is stable, so equal counts keep the
        // order in which the values were first met. The map is then refilled in this order, since
        // a LinkedHashMap keeps insertion order.
        Collections.sort(list, new Comparator<Map.Entry<String, Integer>>() {
            @Override
            public int compare(Map.Entry<String, Integer> o1, Map.Entry<String, Integer> o2) {
                return o2.getValue().compareTo(o1.getValue());
            }
        });
        msgs.clear();

        for (Map.Entry<String, Integer> map : list) {
            msgs.put(map.getKey(), map.getValue());
        }

        return msgs;
    }

    private int getCount(HashMap<String, Integer> msgs, String msgMemberId) {
        // A value not yet counted reads as 0, so the caller's +1 starts it at 1.
        Integer count = msgs.get(msgMemberId);

        if (count == null) {
            count = 0;
        }

        return count;
    }

    /**
     * 假删除，将消息标记为不显示，保留msgPacketId
     *
     * @param packetId
     * @return
     */
    public boolean logicallyDelete(String packetId) {
        ContentValues contentValues = new ContentValues();
        // The row and its msgPacketId stay in place, so isExistMsg still finds it and the upsert
        // methods overwrite it instead of inserting a second row. Most queries here skip it.
        contentValues.put("display", -1);
        int index = update(contentValues, "msgPacketId =? ", new String[]{packetId});
        return index > 0;
    }

    public boolean logicallyDeleteAll() {
        boolean isSuccess = false;

        try {
            // Hides every row in one raw UPDATE. Success is reported only when the transaction was
            // marked successful.
            db.beginTransaction();

            String sql = "UPDATE " + getTableName() + " SET display = -1";
            db.execSQL(sql);

            db.setTransactionSuccessful();
            isSuccess = true;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            db.endTransaction();
        }

        return isSuccess;
    }

    public boolean cleanMessage() {
        //清除超过1000条的内容
        Cursor cursor = null;
        int maxID = 0;
        int minID = 0;
        int deleteResult = -1;
        try {
            // Each cursor is closed as soon as its single value is read, so the next rawQuery can
            // reuse the variable. The close in finally covers a cursor still open after an error.
            cursor = rawQuery("SELECT MAX(_id) FROM " + getTableName(), null);
            if (null != cursor) {
                while (cursor.moveToNext()) {
                    String maxValue = cursor.getString(0);

                    close(cursor);
                    // MAX and MIN over an empty table give NULL, which becomes 0 here, so both
                    // bounds stay 0 and nothing is deleted.
                    if (TextUtils.isEmpty(maxValue)) {
                        maxValue = "0";
                    }

                    maxID = Integer.parseInt(maxValue);
                    break;
                }

            }

            cursor = rawQuery("SELECT MIN(_id) FROM " + getTableName(), null);
            if (null != cursor) {
                while (cursor.moveToNext()) {
                    String minValue = cursor.getString(0);

                    close(cursor);
                    if (TextUtils.isEmpty(minValue)) {
                        minValue = "0";
                    }

                    minID = Integer.parseInt(minValue);
                    break;
                }

            }

            close(cursor);
            PALog.i("cleanMessage", "maxID:" + maxID + " minID:" + minID);
            // Trims by _id span, not by row count, so gaps from earlier deletions count toward the
            // 1000. Example: min 1 and max 1503 give a span of 1502, a cut at 1 + 751 = 752, and
            // rows 1 to 751 are deleted, hidden rows included. The method returns true only when
            // something was removed.
            if ((maxID - minID) > 1000) {
                int deleteId = minID + (maxID - minID) / 2;

                deleteResult = delete("_id < ?", new String[]{String.valueOf(deleteId)});

            }
        } catch (Exception e) {
            e.printStackTrace();
            PALog.e("ChatMessageDao", Log.getStackTraceString(e));
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }

        PALog.i("cleanMessage", "deleteResult:" + deleteResult);
        return deleteResult <= 0 ? false : true;
    }

    public boolean bulkInsert(List<BaseChatMessage> list) {
        boolean isSuccess = false;

        // A null or empty list returns false without opening the database.
        if (null == list || list.size() <= 0) {
            return isSuccess;
        }

        SQLiteDatabase db = null;
        SQLiteStatement stat = null;

        try {
            // This local db shadows the field and is closed in finally. The field used by other
            // methods is left as it was.
            db = mDbHelper.getWritableDatabase();
            // The thirteen placeholders take the bindings 1 to 13 below in this order. "insert or
            // ignore" skips rows whose msgPacketId already exists under the unique index, instead
            // of failing the statement.
            String sql = "insert or ignore into " + getTableName() + "(msgPacketId,msgProto," +
                    "msgFrom,msgTo,msgMemberId,msgContent," +
                    "msgContentType,msgCreateCST,msgState," +
                    "isUpLoad,display,fromDevice,replyMsgBody) " +
                    "values(?,?,?,?,?,?,?,?,?,?,?,?,?)";
            stat = db.compileStatement(sql);

            db.beginTransaction();

            // One compiled statement is re-bound for each message, and each bind replaces the
            // previous value at that index. bindString rejects null, so msgPacketId, msgFrom and
            // msgTo must be non-null. The other text columns go through getNoNullString.
            for (BaseChatMessage message : list) {
                stat.bindString(1, message.getMsgPacketId());
                stat.bindLong(2, message.getMsgProto());
                stat.bindString(3, message.getMsgFrom());
                stat.bindString(4, message.getMsgTo());
                stat.bindString(5, getNoNullString(message.getMsgMemberId()));
                stat.bindString(6, message.encode());
                stat.bindLong(7, message.getMsgContentType());
                stat.bindLong(8, message.getMsgCreateCST());
                stat.bindLong(9, message.getMsgState());
                stat.bindLong(10, message.getIsUpload());
                stat.bindLong(11, message.getIsDisplay());
                stat.bindString(12, getNoNullString(message.getFromDevice()));
                stat.bindString(13, getNoNullString(chatMessageColumns.getSourceMessageString(message.getSourceMessage())));
                // A negative insert result returns false before setTransactionSuccessful, so
                // endTransaction in finally rolls back every row of this batch.
                if (stat.executeInsert() < 0) {
                    return isSuccess;
                }
            }

            db.setTransactionSuccessful();
            //插入成功后清理旧消息
            cleanMessage();
            isSuccess = true;
        } catch (Exception e) {
            e.printStackTrace();
            return isSuccess;
        } finally {
            if (null != stat) {
                stat.close();
            }
            if (null != db) {
                try {
                    db.endTransaction();
                    db.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        return isSuccess;
    }

    private String getNoNullString(String str) {
        // Maps both null and "" to "", so bindString never receives null.
        return TextUtils.isEmpty(str) ? "" : str;
    }

    /**
     * 删除相同订单号的消息
     *
     * @param orderId
     * @return
     */
    public boolean deleteMsgOfSameOrderId(String orderId) {

        // Removes every row carrying this redPacketOrderId, hidden rows included. Returns true
        // when at least one went.
        int cols = delete("redPacketOrderId = ?", new String[]{orderId});

        return cols > 0;
    }

    public BaseChatMessage getMsgByOrderId(String orderId) {
        Cursor cursor = null;

        BaseChatMessage chatMessage = null;
        // A null order id returns null. Otherwise the first matching row, hidden or not, is
        // returned.
        if (orderId == null) return chatMessage;
        try {

            cursor = queryWhere("redPacketOrderId = ?", new String[]{String.valueOf(orderId)});

            if (null != cursor) {
                if (cursor.moveToNext()) {
                    chatMessage = chatMessageColumns.getBeanFromCusor(cursor);
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            close(cursor);
        }

        return chatMessage;
    }

    /**
     * 批量获取联系人列表的信息
     *
     * @return
     */
    public List<BaseChatMessage> batchQueryChatInfo(List<ChatConversation> mmChatList) {
        List<BaseChatMessage> infos = new ArrayList<BaseChatMessage>();
        if (mmChatList == null || mmChatList.size() == 0) {
            return infos;
        }
        Cursor cursor = null;
        // db is opened for reading only when absent. closeDb in finally means later calls on this
        // DAO find it closed.
        if (null == db) {
            db = getReadableDatabase();
        }
        try {
            db.beginTransaction();
            String username, sql;
            for (ChatConversation item : mmChatList) {
                username = CommonUtils.getChatTableName(item.getmConversationType(), item.getmUsername());
                // The table name is built as "msg_" plus the conversation's name from CommonUtils.
                // LIMIT 10 is asked for, but only the first row, the latest visible message, is
                // read.
                sql = "select * from msg_" + username + " where display <> -1 order by msgCreateCST desc limit 10";
                cursor = db.rawQuery(sql, null);
                if (null != cursor) {
                    if (cursor.moveToFirst()) {
                        // Replaces the DAO's shared mapper with one for this conversation's table.
                        // After the loop, getTableName and every other method point at the last
                        // conversation that had a message.
                        chatMessageColumns = new ChatMessageColumns(username);
                        BaseChatMessage lastMsg = chatMessageColumns.getBeanFromCusor(cursor);

                        infos.add(lastMsg);

                        // Writes the latest packet id back into the caller's conversation item as
                        // a side effect.
                        item.setmLastPacketId(lastMsg.getMsgPacketId());
                    }
                }

                if (cursor != null) {
                    cursor.close();
                    cursor = null;
                }
            }
            db.setTransactionSuccessful();
        } catch (Exception e) {
            // An error, such as a missing table, stops the loop. The transaction is then not
            // marked successful, and the messages gathered so far are still returned.
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
                cursor = null;
            }

            db.endTransaction();
            closeDb();
        }
        return infos;
    }

    /**
     * 批量查询过期消息并删除
     *
     * @param chatList
     * @param nativeTime
     * @param effectiveTime
     */
    public DelOutOfMsgResult batchDeleteOutOfTimeMsg(List<ChatConversation> chatList, long nativeTime, long effectiveTime,
                                                     List<String> userNameList, List<ChatConversation> deletedList) {
        // Returns null for a null or empty list. userNameList and deletedList are output lists the
        // method appends to, so they must be non-null whenever their branches run.
        if (chatList == null || chatList.size() == 0) {
            return null;
        }

        if (null == db) {
            db = getWritableDatabase();
        }

        Cursor cursor = null;

        DelOutOfMsgResult result = new DelOutOfMsgResult();
        int totalDeleteCount = 0;
        int updateUnreadCount = 0;
        String selection;
        String sql;
        try {
            db.beginTransaction();

            for (ChatConversation item : chatList) {
                String username = CommonUtils.getChatTableName(item.getmConversationType(), item.getmUsername());

                // Deletes visible rows created at or before nativeTime - effectiveTime, with the
                // subtraction done by SQLite. Rows with msgProto -1 are kept. Example: nativeTime
                // 10000 and effectiveTime 3000 remove messages created at 7000 or earlier.
                selection = "display <> ? and " +
                        "msgCreateCST <= ? - ? and " +
                        "msgProto != ?";

                int deleteCount = db.delete("msg_" + username, selection,
                        new String[]{String.valueOf(-1), String.valueOf(nativeTime), String.valueOf(effectiveTime), String.valueOf(-1)});

                PALog.i("DeleteExpiredMsg", "userName:" + username + ",delete Count:" + deleteCount);

                totalDeleteCount += deleteCount;
                if (deleteCount > 0) {
                    // The recount runs only when something was deleted. It counts visible rows
                    // that are neither msgProto -1 nor msgContentType -1, so earlier notice rows
                    // do not count as messages left.
                    sql = "SELECT COUNT(*) FROM msg_" + username
                            + " WHERE display <> -1 AND "
                            + "msgProto != ? AND "
                            + "msgContentType != ?";

                    cursor = db.rawQuery(sql, new String[]{String.valueOf(-1), String.valueOf(-1)});
                    if (cursor != null) {
                        if (cursor.moveToFirst()) {
                            int msgCount = cursor.getInt(0);

                            //所有消息都已过期，在消息列表插入一条提示
                            if (msgCount == 0) {
                                PALog.i("DeleteExpiredMsg", "no message left");

                                // Receives the built table name rather than the item's username.
                                userNameList.add(username);

                                String noticeMsg = ChatUtil.getChatLimitNotify("%1$s前的聊天内容已销毁");

                                //insert an message to notice user current conversation has expired messages
                                ChatMessageNotice chatMessageNotice = BaseProcessing.getNoticeSecretMsg(username, noticeMsg);
                                // Only these eight columns are written; the rest of the row keeps
                                // its default or previous value. Upserting by the notice's packet
                                // id keeps a single notice row if the same id is produced again.
                                ContentValues deleteNoticeCv = new ContentValues();
                                deleteNoticeCv.put("msgPacketId", chatMessageNotice.getMsgPacketId());
                                deleteNoticeCv.put("msgProto", chatMessageNotice.getMsgProto());
                                deleteNoticeCv.put("msgTo", chatMessageNotice.getMsgTo());
                                deleteNoticeCv.put("msgContent", chatMessageNotice.encode());
                                deleteNoticeCv.put("msgContentType", chatMessageNotice.getMsgContentType());
                                deleteNoticeCv.put("msgCreateCST", chatMessageNotice.getMsgCreateCST());
                                deleteNoticeCv.put("msgState", chatMessageNotice.getMsgState());
                                deleteNoticeCv.put("display", chatMessageNotice.getIsDisplay());

                                int chatMessageIndex = db.update("msg_" + username, deleteNoticeCv, "msgPacketId = ?",
                                        new String[]{chatMessageNotice.getMsgPacketId()});
                                if (chatMessageIndex == 0) {
                                    //update不成功，执行插入
                                    db.insert("msg_" + username, null, deleteNoticeCv);
                                    PALog.i("DeleteExpiredMsg", "insert an delete notice message");
                                }
                            }

                            // The unread count is reduced to the number of messages left. Example:
                            // unread 5 with 3 left adds 2 to updateUnreadCount and queues a copy
                            // with unread count 3 in deletedList.
                            if (msgCount < item.getmUnreadCount()) {
                                PALog.i("DeleteExpiredMsg", "current unreadCount:" + item.getmUnreadCount() + ", msg count:" + msgCount);

                                updateUnreadCount += item.getmUnreadCount() - msgCount;

                                ChatConversation needUpdateItem = new ChatConversation();
                                needUpdateItem.setmUsername(item.getmUsername());
                                needUpdateItem.setmConversationType(item.getmConversationType());
                                needUpdateItem.setmUnreadCount(msgCount);

                                deletedList.add(needUpdateItem);
                            }
                        }
                    }
                }

                if (cursor != null) {
                    cursor.close();
                    cursor = null;
                }
            }

            // Set only when the loop finished. After an exception the transaction rolls back and
            // result returns unset, while the output lists may already hold entries for
            // rolled-back tables.
            result.setNeedRefresh(totalDeleteCount > 0);
            result.setUpdateUnreadCount(updateUnreadCount);

            db.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
                cursor = null;
            }

            db.endTransaction();
            closeDb();

            PALog.i("DeleteExpiredMsg", "totalDeleteCount:" + totalDeleteCount);
            PALog.i("DeleteExpiredMsg", "updateUnreadCount:" + updateUnreadCount);
        }

        return result;
    }

    public List<BaseChatMessage> batchQueryChatInfoForSubscribePublicAccount(List<ChatConversation> mmChatList, boolean isExistData) {
        List<BaseChatMessage> infos = new ArrayList<BaseChatMessage>();
        if (mmChatList == null || mmChatList.size() == 0) {
            return infos;
        }
        Cursor cursor = null;
        if (null == db) {
            db = getReadableDatabase();
        }
        try {
            db.beginTransaction();
            String username, sql;
            for (ChatConversation item : mmChatList) {
                username = CommonUtils.getChatTableName(item.getmConversationType(), item.getmUsername());
                // Identical to batchQueryChatInfo except that isExistData chooses the query. When
                // it is false, hidden rows count too, so the latest message may be a logically
                // deleted one.
                sql = "select * from msg_" + username + " order by msgCreateCST desc limit 10";
                if (isExistData) {
                    sql = "select * from msg_" + username + " where display <> -1 order by msgCreateCST desc limit 10";
                }
                cursor = db.rawQuery(sql, null);
                if (null != cursor) {
                    if (cursor.moveToFirst()) {
                        // Replaces the shared mapper just as batchQueryChatInfo does, so the DAO
                        // ends up bound to the last table read.
                        chatMessageColumns = new ChatMessageColumns(username);
                        BaseChatMessage lastMsg = chatMessageColumns.getBeanFromCusor(cursor);

                        infos.add(lastMsg);

                        item.setmLastPacketId(lastMsg.getMsgPacketId());
                    }
                }

                if (cursor != null) {
                    cursor.close();
                    cursor = null;
                }
            }
            db.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
                cursor = null;
            }

            db.endTransaction();
            closeDb();
        }
        return infos;
    }

    /**
     * 查询msgProto为-1的密聊提示消息
     *
     * @return
     */
    public BaseChatMessage getNoticeSecretMessage() {
        Cursor cursor = null;
        BaseChatMessage chatMessage = null;
        try {
            // Returns the first row with msgProto -1, hidden or not. null means none was found or
            // the query failed.
            cursor = queryWhere("msgProto = ?",
                    new String[]{String.valueOf(-1)});

            if (null != cursor) {
                while (cursor.moveToNext()) {
                    chatMessage = chatMessageColumns.getBeanFromCusor(cursor);
                    break;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            PALog.e(TAG, Log.getStackTraceString(e));
            return chatMessage;
        } finally {
            close(cursor);
        }

        return chatMessage;
    }

    /**
     * 查询已经过期或者超时的消息
     *
     * @param newTime
     * @param outTime
     * @return
     */
    public List<BaseChatMessage> getOutTimeMessageList(long newTime, long outTime) {
        Cursor cursor = null;

        LinkedList<BaseChatMessage> msgs = new LinkedList<BaseChatMessage>();
        // Selects the same rows deleteMessageOutTime would remove, with the cutoff computed here
        // instead of in SQL. Example: newTime 10000 and outTime 3000 return rows read at 7000 or
        // earlier, skipping msgReadCST -1 and msgProto -1.
        outTime = newTime - outTime;
        try {
            cursor = queryWhere(" ? >= msgReadCST AND msgProto != ? AND msgReadCST != ?",
                    new String[]{String.valueOf(outTime), String.valueOf(-1), String.valueOf(-1)});
            if (null != cursor) {
                while (cursor.moveToNext()) {
                    BaseChatMessage baseChatMessage = chatMessageColumns.getBeanFromCusor(cursor);
                    msgs.add(baseChatMessage);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            PALog.e(TAG, Log.getStackTraceString(e));
            return msgs;
        } finally {
            close(cursor);
        }

        return msgs;
    }

    /**
     * 阅后即焚，查询创建时间早于当前时间减去超时时长的消息
     *
     * @param newTime 当前时间的cst
     * @param outTime 超时设置的cst
     * @return
     */
    public List<BaseChatMessage> getAllOutTimeMessageList(long newTime, long outTime) {
        Cursor cursor = null;

        LinkedList<BaseChatMessage> msgs = new LinkedList<BaseChatMessage>();
        // Selects the same rows deleteAllMessageOutTime would remove, so a caller can act on them
        // before deleting. On an error the rows gathered so far are returned.
        outTime = newTime - outTime;
        try {
            cursor = queryWhere(" ? >= msgCreateCST AND msgProto != ?",
                    new String[]{String.valueOf(outTime), String.valueOf(-1)});
            if (null != cursor) {
                while (cursor.moveToNext()) {
                    BaseChatMessage baseChatMessage = chatMessageColumns.getBeanFromCusor(cursor);
                    msgs.add(baseChatMessage);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            PALog.e(TAG, Log.getStackTraceString(e));
            return msgs;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return msgs;
    }


}
