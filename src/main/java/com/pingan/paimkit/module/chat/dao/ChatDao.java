/*
 * Carries out multi-table changes for chats and groups. Each operation builds per-table DAOs
 * (group, group member, chat setting, message, conversation) over the inherited db handle, and all
 * but memberQuitGroup wrap their writes in an inherited transaction that is marked successful only
 * after every step ran without throwing. Results come back as booleans, with exceptions printed
 * and, in several methods, turned into false. Group changes notify observers of
 * GroupColumns.CONTENT_URI, and the msg_ table scans touch every message table listed in
 * sqlite_master.
 */
package com.pingan.paimkit.module.chat.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;
import android.text.TextUtils;

import com.pingan.core.im.AppGlobal;
import com.pingan.core.im.log.PALog;
import com.pingan.paimkit.common.userdata.PMDataManager;
import com.pingan.paimkit.core.dbkit.BaseDao;
import com.pingan.paimkit.core.dbkit.DBHelper;
import com.pingan.paimkit.module.chat.ChatUtil;
import com.pingan.paimkit.module.chat.bean.ChatSetting;
import com.pingan.paimkit.module.chat.bean.GroupContact;
import com.pingan.paimkit.module.chat.bean.GroupMemberContact;
import com.pingan.paimkit.module.chat.bean.message.BaseChatMessage;
import com.pingan.paimkit.module.chat.dao.chatdao.ChatMessageColumns;
import com.pingan.paimkit.module.chat.dao.chatdao.ChatMessgeDao;
import com.pingan.paimkit.module.chat.dao.chatdao.ChatSettingDao;
import com.pingan.paimkit.module.chat.dao.chatdao.GroupColumns;
import com.pingan.paimkit.module.chat.dao.chatdao.GroupDao;
import com.pingan.paimkit.module.chat.dao.chatdao.GroupMemeberDao;
import com.pingan.paimkit.module.conversation.dao.ConversationDao;

import java.util.List;

import org.json.JSONObject;

/**
 * <p>Title:聊天会话的的数据访问层控制器类 </p>
 * <p>Description: </p>
 */
public class ChatDao extends BaseDao {

	/**
	 * Kept alongside the base class so each method can hand it, together with the inherited db
	 * handle, to the per-table DAOs it creates.
	 */
	private DBHelper dbHelper;

	/**
	 * 构造函数
	 *
	 * @param dbHelper
	 *            SQLiteOpenHelper
	 * @param mContext
	 *            mContext
	 * @param mUiHandler
	 *            mUiHandler
	 */
	public ChatDao(DBHelper dbHelper, Context mContext, Handler mUiHandler) {
		super(dbHelper,mContext,mUiHandler);
		this.dbHelper = dbHelper;
	}
	
	public ChatDao(DBHelper dbHelper) {
		super(dbHelper);
		this.dbHelper = dbHelper;
	}

	public synchronized boolean addMember(String userName, List<ContentValues> list) {
		boolean isSuccess = true, isUpdateGroupSuccess = true;
		try {
			beginTransaction();
			GroupDao groupDao = new GroupDao(dbHelper, db);
			GroupMemeberDao groupMemeberDao = new GroupMemeberDao(dbHelper, db);
			for (int i = 0; i < list.size(); i++) {
				// Each row is keyed by the group name and its own "user_name" value; isSuccess is
				// overwritten on each pass, so only the last row's result reaches the return
				// value. An empty list skips the loop and leaves isSuccess true.
				isSuccess = groupMemeberDao.updateGroupMember(list.get(i),userName, list.get(i).getAsString("user_name"));
			}

			// The count is recomputed by querying the member table after all rows are written,
			// rather than derived from list.size().
			isUpdateGroupSuccess = groupDao.updateGroupByColumnName(userName,
					"current_number",
					String.valueOf(groupMemeberDao.queryGroupMemberCount(userName)));
			notifyWhenGroupChanged();
			setTransactionSuccessful();
		} catch (Exception e) {
			e.printStackTrace();
			isSuccess = false;
		} finally {
			endTransaction();
		}

		return (isSuccess && isUpdateGroupSuccess);
	}

	private void notifyWhenGroupChanged() {
		// The second constructor passes no Context, so getContext can be null here; the
		// application context is used instead, and if that is null too no notification is sent.
		Context context = getContext();
		if (context == null)
			context = AppGlobal.getInstance().getApplicationContext();
		if (null != context)
			context.getContentResolver().notifyChange(
					GroupColumns.CONTENT_URI, null);
	}

	public synchronized boolean kickMember(String userName,String memberId) {
		boolean isSuccess = true,isUpdateGroupSuccess = true;
		try{
			beginTransaction();
			GroupDao groupDao = new GroupDao(dbHelper, db);
			GroupMemeberDao groupMemeberDao = new GroupMemeberDao(dbHelper, db);
			GroupContact contact = groupDao.getGroup(userName);
			// The count is the stored value minus one, not a recount: a group stored with 10
			// members is written as "9", and a stored 0 becomes "-1". If getGroup yields null, the
			// NullPointerException is caught and the method returns false.
			isUpdateGroupSuccess = groupDao.updateGroupByColumnName(userName,
					"current_number",
					(contact.getCurrentNumber()-1) + "");
			isSuccess = groupMemeberDao.updateGroupMemberLocal(userName, memberId, -1);
			notifyWhenGroupChanged();
			setTransactionSuccessful();
		}catch(Exception e){
			e.printStackTrace();
			isSuccess = false;
		}finally{
			endTransaction();
		}
		return (isSuccess && isUpdateGroupSuccess);
	}

	/**
	 * 创建新的群,应该有三个表的操作， 1.群表 ，群成员表，群设置表
	 *
	 * @param groupUserName
	 *            群的usernmae
	 * @param group
	 *            群的bean，存储群的信息
	 * @param listPAGroupMemberBean
	 *            群成员信息
	 * @param chatSetting
	 *            群会话设置信息
	 * @return 返回插入三个表的结果集合，进行判断插入成功还是失败
	 */
	public synchronized boolean createGroup(String groupUserName,
                                            GroupContact group, List<GroupMemberContact> listPAGroupMemberBean,
                                            ChatSetting chatSetting) {
		boolean isSuccess = true, isSuccessTwo = true, isSuccessThree = true;
		try {
			// 开启事务
			beginTransaction();
			GroupDao groupDao = new GroupDao(dbHelper, db);
			GroupMemeberDao groupMemeberDao = new GroupMemeberDao(dbHelper, db);
			ChatSettingDao chatSettingDao = new ChatSettingDao(dbHelper, db);
			// A null or empty password becomes "", so the group row written below carries an empty
			// string rather than null.
			if (group != null &&  TextUtils.isEmpty(group.getPassword()))
				group.setPassword("");
			if (group != null) {
				ContentValues values = groupDao.getGroupColumn()
						.getContentValues(group);
				// The group row is written first; if group is null the whole block is skipped,
				// nothing is written, and the method still commits and returns true.
				isSuccess = groupDao.updateGroup(values);
				int groupSize = listPAGroupMemberBean.size();
				// A null member list throws here and the method returns false; null entries are
				// skipped, and isSuccessTwo keeps only the last member's result. Member rows are
				// keyed by each member's own group id, not by groupUserName.
				for (int i = 0; i < groupSize; i++) {
					GroupMemberContact groupMemBean = listPAGroupMemberBean
							.get(i);
					if (groupMemBean != null) {
						values = groupMemeberDao
								.getGroupMemberColumn().getContentValues(
										groupMemBean);
						isSuccessTwo = groupMemeberDao
								.updateGroupMember(values,
										groupMemBean.getGroupId(),
										groupMemBean.getUserName());
					}
				}
				// The chat setting, by contrast, is stored under groupUserName.
				isSuccessThree = chatSettingDao.updateChatSettingByColumnName(
						groupUserName, chatSetting);

			}
			setTransactionSuccessful();
		} catch (Exception e) {
			e.printStackTrace();
			isSuccess = false;
		} finally {
			endTransaction();
		}
		return (isSuccess && isSuccessTwo && isSuccessThree);
	}

	public synchronized boolean memberQuitGroup(String groupUserName) {
		try {
			// Runs without a transaction, so each delete stands on its own; an exception stops the
			// remaining steps, but the method still returns true. Only the current user's member
			// row is removed, not the whole member list.
			GroupDao groupDao = new GroupDao(dbHelper, db);
			GroupMemeberDao groupMemeberDao = new GroupMemeberDao(dbHelper, db);
			ConversationDao conversationDao = new ConversationDao(dbHelper, db);
			ChatSettingDao chatSettingDao = new ChatSettingDao(dbHelper, db);
			
			// 删除聊天消息
			ChatMessgeDao chatMessageDao = new ChatMessgeDao(dbHelper, db, groupUserName);
			chatMessageDao.deleteAllChatMessage();
			
			// 删除群信息
			groupDao.deleteGroup(groupUserName);
			// 删除群成员
			groupMemeberDao.deleteGroupMember(groupUserName, PMDataManager.getInstance().getUsername());
			// 删除群会话设置
			chatSettingDao.deleteChatSettingByUsername(groupUserName);
			// 删除群会话
			conversationDao.deleteConversationByUsername(groupUserName);

		} catch (Exception e) {
			e.printStackTrace();
		}
		return true;
	}

	/**
	 * 修改群名称
	 *
	 * @param userName
	 *            群名
	 * @param nickName
	 *            群昵称
	 * @return 返回修改群名称的结果
	 */
	public synchronized boolean updateGroupName(String userName, String nickName) {
		boolean isSuccess = true, isSuccessTwo = true;
		try {
			beginTransaction();
			GroupDao groupDao = new GroupDao(dbHelper, db);
			isSuccess = groupDao.updateGroupByColumnName(userName, "nick_name",
					nickName);
			isSuccessTwo = groupDao.updateGroupByColumnName(userName,
					"name_status", "1");
			setTransactionSuccessful();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			endTransaction();
		}
		boolean mark = isSuccess && isSuccessTwo;
		// Observers hear about the rename only when both columns were written, through the
		// application context directly rather than notifyWhenGroupChanged.
		if (mark)
			AppGlobal.getInstance().getApplicationContext()
					.getContentResolver()
					.notifyChange(GroupColumns.CONTENT_URI, null);
		return mark;
	}

	/**
	 * 更新群缩略图
	 *
	 * @param userName
	 * @param imageName
	 * @return 返回是否更新群缩略图成功
	 */
	public boolean updateGroupHeadImg(String userName, String imageName) {
		boolean isSuccess = true;
		try {
			beginTransaction();
			GroupDao groupDao = new GroupDao(dbHelper, db);
			// A single-column update in its own transaction; unlike the rename, it sends no change
			// notification.
			isSuccess = groupDao.updateGroupByColumnName(userName, "image_path",
					imageName);
			setTransactionSuccessful();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			endTransaction();
		}
		return isSuccess;
	}

	/**
	 * 更新群密码
	 *
	 * @param userName
	 *            群名
	 * @param password
	 *            群密码
	 * @return 返回是否更新群密码成功
	 */
	public boolean updateGroupPassword(String userName, String password) {
		boolean isSuccess = true;
		try {
			beginTransaction();
			GroupDao groupDao = new GroupDao(dbHelper, db);
			isSuccess = groupDao.updateGroupByColumnName(userName, "password",
					password);
			setTransactionSuccessful();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			endTransaction();
		}
		return isSuccess;
	}

	@Override
	protected String getTableName() {
		// No table of its own: the table name, field names and content URI all return null, and
		// the work goes through the per-table DAOs.
		return null;
	}

	public synchronized boolean deleteAllMsg() {
		Cursor cursor = null;
		try {
			// In SQL LIKE the underscore matches any single character, so the pattern also matches
			// names like "msgA..." besides those starting with "msg_". This scan runs before the
			// transaction begins.
			cursor = rawQuery("SELECT name FROM sqlite_master WHERE type='table' AND name LIKE ?",
					new String[]{"msg_%"});
			beginTransaction();
			while (cursor.moveToNext()) {
				// Each matching table name goes to the inherited delete, and then all
				// conversations are cleared inside the same transaction.
				delete(cursor.getString(0));
			}
			ConversationDao conversationDao = new ConversationDao(dbHelper, db);
			conversationDao.deleteAllConversation();
			setTransactionSuccessful();
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		} finally {
			if (cursor != null)
				cursor.close();
			endTransaction();
		}
		return true;
	}

	/**
	 * 所有限时消息表：内容含有“已”的提示改为“%1$s前的聊天内容已销毁”，
	 * 含有“将”的提示改为“限时消息在发出%1$s后将自动销毁”
	 */
	public synchronized boolean updateAllLimitNotify() {
		Cursor cursor = null;
		Cursor tableCursor = null;
		try {
			cursor = rawQuery("SELECT name FROM sqlite_master WHERE type='table' AND name LIKE ?",
					new String[]{"msg_%"});
			beginTransaction();
			while (cursor.moveToNext()) {
				String sql = "SELECT * FROM " +
						cursor.getString(0) +
						" WHERE msgProto = -1";
				PALog.i("limitTrace" , "查询限时会话 : " + sql);
				// Only rows with msgProto = -1 are read, and only the first of them decides the
				// new text.
				tableCursor = db.rawQuery(sql,null);
				if (tableCursor != null){
					if (tableCursor.moveToFirst()){
						// Built with an empty name only to turn the cursor row into a
						// BaseChatMessage.
						ChatMessageColumns tableColumns = new ChatMessageColumns("");
						BaseChatMessage baseBean = tableColumns.getBeanFromCusor(tableCursor);

						String content = baseBean.getShowContent();

						PALog.i("limitTrace", "更新前" + content);

						// If the text contains neither marker, content keeps the existing show
						// content.
						if (baseBean.getShowContent().contains("已")){
							content = ChatUtil.getChatLimitNotify("%1$s前的聊天内容已销毁");
						} else if (baseBean.getShowContent().contains("将")){
							content = ChatUtil.getChatLimitNotify("限时消息在发出%1$s后将自动销毁");
						}
						// 表名去掉 "msg_" 前缀即为会话用户名
						String username = cursor.getString(0);
						String userName = "";
						if (username != null){
							// Names of four characters or fewer give an empty user name; "msg_abc"
							// gives "abc".
							if (username.length() > 4){
								userName = username.substring(4);
								PALog.i("limitTrace" , "userName" + userName);
							}
						}

						// The stored msgContent becomes a JSON object holding the new text and the
						// user name, e.g. {"msgContent":"...","ext_data":"abc"}.
						JSONObject obj = new JSONObject();
						obj.put("msgContent" , content);
						obj.put("ext_data" , userName);

						content = obj.toString();

						PALog.i("limitTrace" , "更新后" + content);

						// The UPDATE uses the same filter as the query, so every msgProto = -1 row
						// in the table gets the same JSON, built from the first row alone.
						sql = "UPDATE " +
								cursor.getString(0) +
								"  SET  msgContent = ? WHERE msgProto = -1";

						PALog.i("limitTrace" , "更新限时会话 : " + sql);

						db.execSQL(sql, new Object[]{content});
					}
					tableCursor.close();
				}
			}
			setTransactionSuccessful();
		} catch (Exception e) {
			PALog.e("limitTrace" , "crashinfo : " + e.toString());
			e.printStackTrace();
			return false;
		} finally {
			if (cursor != null) cursor.close();
			if (tableCursor != null) tableCursor.close();
			// endTransaction runs only if a transaction was begun, so a failure in the first query
			// does not end one that never started.
			if (inTransaction()) endTransaction();
		}
		return true;
	}

	@Override
	protected String[] getFieldNames() {
		return null;
	}

	@Override
	public Uri getTableContent() {
		return null;
	}

}
