/*
 * Keeps one row of chat settings per user_name and reads or writes single columns: nickname
 * display, background path, draft, input style, pin time and last message. The table name, field
 * names and bean conversion come from the ChatSettingColumns instance built in initColumn, which
 * must run before any other method. The update methods all upsert: they update by user_name first
 * and insert a new row when nothing matched. The read methods fall back to a default when there is
 * no cursor, no row, or an exception.
 */
package com.pingan.paimkit.module.chat.dao.chatdao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Handler;
import android.util.Log;

import com.pingan.core.im.log.PALog;
import com.pingan.paimkit.core.dbkit.BaseDao;
import com.pingan.paimkit.core.dbkit.DBHelper;
import com.pingan.paimkit.module.chat.bean.ChatSetting;

import java.util.List;

public class ChatSettingDao extends BaseDao {
	/**
	 * Null until initColumn runs; getTableName, getFieldNames, getTableContent, queryChatSetting
	 * and updateChatSettingByColumnName all dereference it.
	 */
	private  ChatSettingColumns chatSettingColumns ;
	public ChatSettingDao(DBHelper dBHelper, SQLiteDatabase db) {
		super(dBHelper, db);
	}
	public ChatSettingDao(DBHelper dBHelper) {
		super(dBHelper);
	}
	public ChatSettingDao(DBHelper dBHelper, Context context, Handler handler) {
		super(dBHelper,null, context, handler, null);
	}
	
	@Override
	protected void initColumn() {
		chatSettingColumns = new ChatSettingColumns() ;
	}

	@Override
	protected String getTableName() {
		return chatSettingColumns.getTableName();
	}

	@Override
	protected String[] getFieldNames() {
		return chatSettingColumns.getFiedName();
	}

	@Override
	public Uri getTableContent() {
		return chatSettingColumns.getTableContent();
	}
	
	/**
	 * 查询聊天设置，取第一条记录
	 * @param userName
	 * @return
	 */
	public ChatSetting queryChatSetting(String userName) {
		ChatSetting chatSetting = null;
		Cursor cursor = null;
		try {
			cursor = queryWhere("user_name = ? ", new String[]{userName});
			// Only the first matching row becomes a bean; null is returned when no row matches or
			// the query throws, and the exception is logged.
			if(cursor.moveToNext()) {
				chatSetting = chatSettingColumns.getBeanFromCursor(cursor);
			}
		} catch (Exception e) {
			e.printStackTrace();
			PALog.e("ChatSettingDao", Log.getStackTraceString(e));
		} finally {
			close(cursor);
		}
		return chatSetting;
	}
	
	/**
	 * 判断是否显示昵称。
	 * @param userName
	 * @return
	 */
	public boolean isShowMemberNickName(String userName) {
		Cursor cursor = null;
		try {
			cursor = query(new String[]{"showNickname"}, "user_name = ?", new String[]{userName});
			if(cursor != null) {
				// Defaults to "1", so a missing row means show; only a stored "0" hides nicknames,
				// and a null column value also counts as show. E.g. stored "0" gives false, and no
				// row gives true.
				String leap = "1" ;
				if(cursor.moveToNext()) {
					leap = cursor.getString(cursor.getColumnIndex("showNickname")) ;
				}
				return !"0".equals(leap) ;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}finally {
			close(cursor);
		}
		// Reached when the cursor is null or the query throws, so errors also mean show.
		return true;
	}
	
	/**
	 * 更新是否显示昵称
	 * @param userName
	 * @param isShow
	 * @return
	 */
	public boolean updateShowMemberNickName(String userName, boolean isShow) {
		ContentValues cv = new ContentValues();
		cv.put("showNickname", getLeap(isShow));
		// Upsert: update returns the matched row count. With 0 there is no row for this user yet,
		// so user_name is added and a new row is inserted with only this column set. A positive
		// count is success, and any other value returns false.
		int ret = update(cv, "user_name = ?", new String[]{userName});
		if (ret == 0) {
			cv.put("user_name", userName);
			long row = insert(cv);
			return row > 0;
		} else if (ret > 0) {
			return true;
		}

		return false;
	}

	/**
	 * 得到聊天背景路径
	 * @param userName
	 * @return
	 */
	public String getChatBackground(String userName) {
		Cursor cursor = null;
		try {
			cursor = query(new String[]{"backgroundPath"}, "user_name = ?", new String[]{userName});
			if(cursor == null) {
				return null;
			}
			// The loop body runs at most once: it returns the first row's path, or falls through
			// to null when there is no row.
			while (cursor.moveToNext()) {
				return cursor.getString(cursor.getColumnIndex("backgroundPath"));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}finally {
			close(cursor);
		}
		return null;
	}

	/**
	 * 改变整个聊天室背景，注意这里是对应的聊天室
	 * @param userName
	 * @param backgroundPath
	 */
	public boolean updateChatBackround(String userName, String backgroundPath) {
		ContentValues cv = new ContentValues();
		cv.put("backgroundPath", backgroundPath);
		int ret = update(cv, "user_name = ?", new String[]{userName});
		if (ret == 0) {
			cv.put("user_name", userName);
			long row = insert(cv);
			return row > 0;
		} else if (ret > 0) {
			return true;
		}

		return false;
	}
	
	/**
	 * 通过用户id查聊天草稿
	 *
	 * @param userName
	 * @return
	 */
	public String getChatDraft(String userName) {
		Cursor cursor = null;
		try {
			cursor = query(new String[]{"draft"}, "user_name = ?", new String[]{userName});
			if (cursor == null) {
				return null;
			}
			// Returns the first row's draft; no row, no cursor or an exception all give null.
			while (cursor.moveToNext()) {
				return cursor.getString(cursor.getColumnIndex("draft"));
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally{
			close(cursor);
		}
		return null;

	}
	
	/**
	 * 更新聊天室草稿
	 * @param userName
	 * @param draftText
	 * @return
	 */
	public boolean updateChatDraft(String userName, String draftText) {
		ContentValues cv = new ContentValues();
		cv.put("draft", draftText);
		int ret = update(cv, "user_name = ?", new String[]{userName});
		if (ret == 0) {
			cv.put("user_name", userName);
			long row = insert(cv);
			return row > 0;
		} else if (ret > 0) {
			return true;
		}

		return false;
	}
	
	
	/**
	 * 获得聊天输入框模式
	 * @param userName
	 * @return
	 */
	public int getChatInputStyle(String userName) {
		Cursor cursor = null;
		try {
			cursor = query(new String[]{"inputStyle"}, "user_name = ?", new String[]{userName});
			if (cursor == null) {
				// 0 is the style returned when there is no cursor, no row or an exception.
				return 0;
			}

			while (cursor.moveToNext()) {
				int i = cursor.getInt(cursor.getColumnIndex("inputStyle"));
				return i;
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally{
			close(cursor);
		}
		return 0;

	}
	
	/**
	 * 更新聊天输入框模式
	 * @param userName
	 * @param inputStyle
	 * @return
	 */
	public boolean updateChatInputStyle(String userName, int inputStyle) {
		ContentValues cv = new ContentValues();
		cv.put("inputStyle", inputStyle);
		int ret = update(cv, "user_name = ?", new String[]{userName});
		if (ret == 0) {
			cv.put("user_name", userName);
			long row = insert(cv);
			return row > 0;
		} else if (ret > 0) {
			return true;
		}

		return false;
	}
	
	/**
	 * 通过用户id查最近聊天置顶时间
	 *
	 * @param userName
	 * @return
	 */
	public long getChatPriorityTime(String userName) {
		Cursor cursor = null;
		try {
			cursor = query(new String[]{"toptime"}, "user_name = ?", new String[]{userName});
			if (cursor == null) {
				// 0 stands for no pin time, and is also returned when the read fails.
				return 0;
			}
			while (cursor.moveToNext()) {
				return cursor.getLong(cursor.getColumnIndex("toptime"));
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			close(cursor);
		}
		return 0;

	}
	
	/**
	 * 更新聊天置顶时间
	 * @param userName
	 * @param time
	 * @return
	 */
	public boolean updateChatPriorityTime(String userName, long time) {
		ContentValues cv = new ContentValues();
		cv.put("toptime", time);
		int ret = update(cv, "user_name = ?", new String[]{userName});
		if (ret == 0) {
			cv.put("user_name", userName);
			long row = insert(cv);
			return row > 0;
		} else if (ret > 0) {
			return true;
		}

		return false;
	}

	/**
	 * 删除聊天话题（账号）
	 *
	 * @param userName
	 * @return
	 */
	public boolean deleteChatSettingByUsername(String userName) {
		// Removes every row for the user; returns true only if at least one row was deleted.
		int ret = delete("user_name=?", new String[]{userName});
		return ret > 0;

	}
	
	
	/**
	 * 把聊天设置写入数据库，不存在则插入
	 * @param username
	 * @param chatSetting
	 * @return
	 */
	public boolean updateChatSettingByColumnName(String username, ChatSetting chatSetting) {
		// Writes every column that ChatSettingColumns maps from the bean; as in the single-column
		// updates, user_name is added only on the insert path.
		ContentValues cv = chatSettingColumns.getContentValues(chatSetting);
		int ret = update(cv, "user_name= ?", new String[]{username});
		if (ret == 0) {
			cv.put("user_name", username);
			long row = insert(cv);
			return row > 0;
		} else if (ret > 0) {
			return true;
		}
		return false;
	}
	
	/**
	 * 更新聊天最后一条消息
	 *
	 * @param userName
	 * @return
	 */
	public boolean updateChatLastMessage(String userName, long mLastMsgTime, String mLastMessage) {
		ContentValues cv = new ContentValues();
		// Time and text go into one ContentValues, so a single update or insert sets both
		// together.
		cv.put("lastMsgTime", mLastMsgTime);
		cv.put("lastMessage", mLastMessage);
		int ret = update(cv, "user_name = ?", new String[]{userName});
		if (ret == 0) {
			cv.put("user_name", userName);
			long row = insert(cv);
			return row > 0;
		} else if (ret > 0) {
			return true;
		}
		return false;
	}

	/**
	 * 批量更新聊天最后一条消息
	 */
	public void batchUpdateChatLastMessage(List<String> userNames, String mLastMessage) {
		// A null or empty list returns at once, so no database is opened, no transaction is begun
		// and closeDb is not called.
		if(userNames == null || userNames.size() == 0){
			return;
		}

		// Reuses the db handed to the constructor if there is one; otherwise it opens a writable
		// database.
		if(db == null){
			db = getWritableDatabase();
		}

		// All users are upserted in one transaction. If any statement throws,
		// setTransactionSuccessful is skipped and endTransaction rolls back every change made in
		// the loop.
		try{
			db.beginTransaction();
			for (String userName : userNames) {
				PALog.i("DeleteExpiredMsg", "batchUpdateChatLastMessage userName:" + userName);
				ContentValues updateChatSettingCv = new ContentValues();
				updateChatSettingCv.put("lastMessage", mLastMessage);
				// Calls SQLiteDatabase directly with the literal table name, so ret is the raw
				// update count; 0 leads to an insert carrying user_name and the message.
				int ret = db.update("chat_setting", updateChatSettingCv,
						"user_name = ?", new String[]{userName});
				if (ret == 0) {
					updateChatSettingCv.put("user_name", userName);
					db.insert("chat_setting", null, updateChatSettingCv);
				}

			}
			db.setTransactionSuccessful();
		}catch (Exception e){
			e.printStackTrace();
		}finally {
			// The transaction is ended before closeDb runs, on both the success path and the
			// failure path.
			db.endTransaction();
			closeDb();
		}
	}
	
	/**
	 * Maps the flag to the "1" or "0" string that isShowMemberNickName reads back.
	 */
	private String getLeap(boolean flag) {
		return flag?"1":"0";
	}
	
	
}
