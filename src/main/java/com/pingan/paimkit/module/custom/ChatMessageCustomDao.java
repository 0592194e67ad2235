/*
 * Stores custom chat messages in one SQLite table keyed by msgPacketId and gives package-level
 * insert, update, delete, lookup, paging and count operations over it. initColumn creates
 * mColumns, which converts messages to ContentValues and cursor rows back to messages and supplies
 * the table name, field names and content Uri. Most filters use the same pattern: each non-empty
 * argument adds one "column = ?" condition and one bound value, in the same order. Errors in reads
 * and list inserts are printed and turned into null, empty or false results rather than thrown.
 */
package com.pingan.paimkit.module.custom;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.text.TextUtils;

import com.pingan.core.im.parser.JidManipulator;
import com.pingan.paimkit.core.dbkit.BaseDao;
import com.pingan.paimkit.core.dbkit.DBHelper;
import com.pingan.paimkit.module.chat.bean.message.BaseChatMessage;
import com.pingan.paimkit.module.chat.bean.message.ChatMessageCustomHide;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

class ChatMessageCustomDao extends BaseDao {
	/**
	 * Holds the column mapping for the table; stays null until initColumn runs, and getTableName,
	 * getFieldNames and getTableContent all dereference it.
	 */
	private ChatMessageCustomColumns mColumns;

	ChatMessageCustomDao(DBHelper dbHelper) {
		super(dbHelper);
	}

	ChatMessageCustomDao(DBHelper dbHelper, SQLiteDatabase db) {
		super(dbHelper, db);
	}

	@Override
	protected void initColumn() {
		super.initColumn();
		mColumns = new ChatMessageCustomColumns();
	}

	boolean insertMessage(BaseChatMessage msg) {
		// Insert-or-update: an update by packet id runs first, and an insert follows only when no
		// row matched, so a repeated id replaces the stored row instead of adding another.
		ContentValues cv = mColumns.contentValues(msg);
		long res = update(cv, "msgPacketId = ?",
				new String[] { msg.getMsgPacketId() });
		if (res == 0) {
			res = insert(cv);
		}
		return res > 0;
	}

	/**
	 * Returns the messages whose ids were already stored and so were overwritten, not the ones
	 * newly inserted; a null or empty list returns an empty list without opening a transaction.
	 */
	List<BaseChatMessage> insertMessageList(List<ChatMessageCustomHide> list){
		List<BaseChatMessage> repList = new ArrayList<BaseChatMessage>();
		if(list==null || list.size()<=0){
			return repList;
		}
		try{
			// All rows go in one transaction; if any step throws, setTransactionSuccessful is
			// skipped, endTransaction still runs, and the returned list is cleared.
			beginTransaction();
			for(BaseChatMessage msg : list){
				ContentValues cv = mColumns.contentValues(msg);
				long res = update(cv, "msgPacketId = ?",new String[] { msg.getMsgPacketId() });
				if (res == 0) {
					// The insert result is not checked here, so a failed insert is not reported.
					insert(cv);
				}else{
					repList.add(msg);
				}
			}
			setTransactionSuccessful();
		}catch(Exception e){
			e.printStackTrace();
			repList.clear();
		}finally{
			endTransaction();
		}
		return repList;
	}

	boolean deleteChatMessage(String msgPacketId) {
		long res = delete("msgPacketId = ?", new String[] { msgPacketId });
		return res > 0;
	}

	boolean deleteChatMessageByType(String msgContentType,String msgSubType) {
		StringBuilder sb = new StringBuilder();
		List<String> args = new ArrayList<String>();
		if (!TextUtils.isEmpty(msgContentType)) {
			sb.append("msgContentType").append(" = ?");
			args.add(msgContentType);
		}
		if (!TextUtils.isEmpty(msgSubType)) {
			// " and " is prefixed only when an earlier condition exists, e.g. type "24" with sub
			// type "x" gives "msgContentType = ? and msgSubType = ?" with args {"24","x"}; if both
			// are empty, an empty selection and empty argument array go to delete.
			sb.append(sb.length() > 0 ? " and " : "").append("msgSubType").append(" = ?");
			args.add(msgSubType);
		}
		long res = delete(sb.toString(), args.toArray(new String[0]));
		return res > 0;
	}

	boolean deleteAllChatMessage() {
		long res = clearTable();
		return res > 0;
	}

	boolean deleteAllChatMessageByUserName(String userName) {
		long res = delete("msgUserName", getUserName(userName));
		return res > 0;
	}

	boolean updateMessageAll(BaseChatMessage message) {
		// Update only: unlike insertMessage, no row is created, so an unknown packet id returns
		// false.
		ContentValues cv = mColumns.contentValues(message);
		long res = update(cv,"msgPacketId = ?",new String[] { message.getMsgPacketId() });
		return res > 0;
	}

	boolean updateMessageStateByType(String msgUserName,String msgContentType,String msgSubType,String msgState) {
		// An empty state returns false before any query is built.
		if(TextUtils.isEmpty(msgState)){
			return false;
		}
		ContentValues cv = new ContentValues();
		cv.put("msgState", msgState);

		StringBuilder sb = new StringBuilder();
		List<String> args = new ArrayList<String>();
		if (!TextUtils.isEmpty(msgUserName)) {
			sb.append("msgUserName").append(" = ?");
			args.add(getUserName(msgUserName));
		}
		if (!TextUtils.isEmpty(msgContentType)) {
			sb.append(sb.length() > 0 ? " and " : "").append("msgContentType").append(" = ?");
			args.add(msgContentType);
		}
		if (!TextUtils.isEmpty(msgSubType)) {
			sb.append(sb.length() > 0 ? " and " : "").append("msgSubType").append(" = ?");
			args.add(msgSubType);
		}
		try{
			// Exceptions from the update are printed and reported as false.
			long res = update(cv, sb.toString(), args.toArray(new String[0]));
			return res > 0;
		}catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}

	//同时修改多个标记为已读状态
	boolean updateMessageStateRead(List<String> idList) {
		// One ContentValues is reused and cleared each pass; every id gets its own update, results
		// are ignored, and true is returned whatever matched.
		ContentValues cv = new ContentValues();
		for(String msgPacketId : idList){
			cv.clear();
			cv.put("msgState", 2);
			update(cv, "msgPacketId = ?",new String[] { msgPacketId });
		}
		return true;
	}

    boolean updateMessageReadState(String packetId, int msgstate) {
        ContentValues cv = new ContentValues();
        cv.put("msgState", msgstate);
        long i = update(cv, "msgPacketId =? ", new String[] { packetId });
        return i > 0;
    }

    /**
     * Also overwrites msgCreateCST, the column getChatMessageByType orders and pages on, so this
     * can move a message in paged results.
     */
    boolean updateMessageReadState(String packetId, int msgstate,long msgcst) {
        ContentValues cv = new ContentValues();
        cv.put("msgState", msgstate);
        cv.put("msgCreateCST",msgcst);
        long i = update(cv, "msgPacketId =? ", new String[] { packetId });
        return i > 0;
    }

	BaseChatMessage getChatMessageById(String msgPacketId) {
		BaseChatMessage msg = null;
		// A null or empty id returns null without touching the database; otherwise only the first
		// matching row is mapped.
		if (TextUtils.isEmpty(msgPacketId)) {
			return msg;
		}
		Cursor cursor = null;
		try {
			cursor = queryWhere("msgPacketId = ?",new String[] { msgPacketId });
			if (cursor != null && cursor.moveToNext()) {
				msg = mColumns.getBeanFromCursor(cursor);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			close(cursor);
		}
		return msg;
	}

	/**
	 * Every msgUserName filter in this class passes through here, with a new JidManipulator made
	 * on each call.
	 */
	private String getUserName(String userName){
		JidManipulator jidManipulator = JidManipulator.Factory.create();
		return jidManipulator.getUsername(userName);
	}

	/**
	 * Each non-empty filter appends "col = ? AND ", so the msgCreateCST condition that follows
	 * always completes the WHERE clause.
	 */
	List<BaseChatMessage> getChatMessageByType(String msgUserName,String msgContentType,String msgSubType,String msgState,long initotherid,int limit,boolean isDesc) {
		LinkedList<BaseChatMessage> list = new LinkedList<BaseChatMessage>();
		StringBuilder sb = new StringBuilder();
		List<String> args = new ArrayList<String>();
		sb.append("SELECT * FROM ").append(getTableName()).append(" WHERE ");
		if (!TextUtils.isEmpty(msgUserName)) {
			sb.append("msgUserName").append(" = ? AND ");
			args.add(getUserName(msgUserName));
		}
		if (!TextUtils.isEmpty(msgContentType)) {
			sb.append("msgContentType").append(" = ? AND ");
			args.add(msgContentType);
		}
		if (!TextUtils.isEmpty(msgSubType)) {
			sb.append("msgSubType").append(" = ? AND ");
			args.add(msgSubType);
		}
		if (!TextUtils.isEmpty(msgState)) {
			sb.append("msgState").append(" = ? AND ");
			args.add(msgState);
		}
		// isD: rows come back newest first and are reversed into ascending order
		boolean isD = true;
		// Worked example with stored times 10, 20, 30, 40 and limit 2: initotherid 0 selects "> 0"
		// newest first, 40 then 30, reversed to [30, 40]; initotherid 30 with isDesc true selects
		// "> 30" ascending, giving [40]; with isDesc false it selects "< 30" newest first, 20 then
		// 10, reversed to [10, 20].
		if(initotherid==0){
			sb.append("msgCreateCST").append(" > ").append("?").append(" ORDER BY ").append("msgCreateCST").append(" DESC ").append("LIMIT").append(" 0").append(",").append("?");
		}else{
			if(isDesc){
				sb.append("msgCreateCST").append(" > ").append("?").append(" ORDER BY ").append("msgCreateCST").append(" LIMIT").append(" 0").append(",").append("?");
				isD = false;
			}else{
				sb.append("msgCreateCST").append(" < ").append("?").append(" ORDER BY ").append("msgCreateCST").append(" DESC ").append("LIMIT").append(" 0").append(",").append("?");
			}
		}
		// These two values fill the last two placeholders, so they must stay after the filter
		// values; the limit is bound as a string for "LIMIT 0,?".
		args.add(String.valueOf(initotherid));
		args.add(String.valueOf(limit));
		Cursor cursor = null;
		try {
			cursor = rawQuery(sb.toString(), args.toArray(new String[0]));
			if (cursor == null) {
				return list;
			}
			// addFirst reverses the descending cursor, so each branch returns rows in ascending
			// msgCreateCST order.
			if (isD) {
				while (cursor.moveToNext()) {
					list.addFirst(mColumns.getBeanFromCursor(cursor));
				}
			} else {
				while (cursor.moveToNext()) {
					list.add(mColumns.getBeanFromCursor(cursor));
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			close(cursor);
		}
		return list;
	}

    /**
     * Counts matches by selecting packet ids and reading cursor.getCount; the table name is
     * written out here rather than taken from getTableName.
     */
    int getMessageCnt(String msgUserName,String msgContentType,String msgSubType,String msgState) {
        StringBuilder sb = new StringBuilder();
        List<String> args = new ArrayList<String>();
        sb.append("select ").append("msgPacketId").append(" from ").append("msg_custom").append(" where ");
        if (!TextUtils.isEmpty(msgUserName)) {
            sb.append("msgUserName").append(" = ? and ");
            args.add(getUserName(msgUserName));
        }
        if (!TextUtils.isEmpty(msgContentType)) {
            sb.append("msgContentType").append(" = ? and ");
            args.add(msgContentType);
        }
        if (!TextUtils.isEmpty(msgSubType)) {
            sb.append("msgSubType").append(" = ? and ");
            args.add(msgSubType);
        }

        if (!TextUtils.isEmpty(msgState)) {
            sb.append("msgState").append(" = ? and ");
            args.add(String.valueOf(msgState));
        }

        // drop the trailing "and"
        int index = sb.lastIndexOf("and");
        // lastIndexOf finds the trailing connector, since no column name contains "and"; with no
        // filters "where " becomes "where 1", matching every row.
        sb = index >= 0 ? sb.replace(index, index+3, "") : sb.append("1");
        String sql = sb.toString();

        Cursor cursor = null;
        try {
            cursor = rawQuery(sql, args.toArray(new String[0]));
            if (cursor != null) {
                // A null cursor or any exception makes the count 0.
                return cursor.getCount();
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                close(cursor);
            }
        }
        return 0;
    }

	/**
	 * Only the id column is read; true means at least one row has this packet id.
	 */
	public boolean isExistMsg(String msgPacketId){
		Cursor cursor = null;
		try {
			String[] columns = new String[] { "msgPacketId" };
			cursor = query(columns, "msgPacketId = ?",new String[]{msgPacketId});
			if (cursor != null && cursor.moveToFirst()) {
				return true;
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			close(cursor);
		}
		return false;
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

}
