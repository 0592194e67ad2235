/*
 * Defines the group table: its column names, content URI and the column map the base class gets
 * through getTableMap. It also converts between a cursor row or GroupContact bean and stored
 * values. getBeanFromCursor and getContentValues must stay inverses, because each boolean column
 * uses its own encoding, so a change on one side needs the same change on the other. The group
 * type is converted by CommonUtils to a server form on write and back on read.
 */
package com.pingan.paimkit.module.chat.dao.chatdao;

import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.support.v4.util.ArrayMap;
import android.text.TextUtils;

import com.pingan.paimkit.common.util.CommonUtils;
import com.pingan.paimkit.core.dbkit.DBProperty;
import com.pingan.paimkit.core.dbkit.DatabaseColumns;
import com.pingan.paimkit.module.chat.bean.GroupContact;

import java.util.Map;

public class GroupColumns extends DatabaseColumns {
	/**
	 * 群组id
	 */
	public static final String GROUP_ID = "user_name";
	/**
	 * 群组昵称
	 */
	public static final String NICK_NAME = "nick_name";
	/**
	 * 群密码
	 */
	public static final String PASSWORD = "password";
	
	/**
	 * 群聊的头像路径
	 */
	public static final String IMAGE_PATH = "image_path";

	/**
	 * Stored in the server form produced by CommonUtils.getGroupServerType.
	 */
	public static final String GROUP_TYPE = "group_type";
	/**
	 * 是否在群里
	 */
	public static final String LOCAL = "local";
	
	/**
	 * 配置群最大人数
	 */
	public static final String MAX_NUMBER = "max_number";
	
	/**
	 * 当前群人数
	 */
	public static final String CURRENT_NUMBER = "current_number";
	
	/**
	 * Read as true unless the stored value is "0".
	 */
	public static final String NAMESTATUS = "name_status";
	
	/**
	 * 免打扰开关的状态
	 */
	public static final String MSGSWITCH = "msg_switch";
	
	/**
	 * 群是否显示未通信录好友群
	 */
	public static final String ADDRESSBOOK = "address_book";
	/**
	 * 群版本
	 */
	public static final String VERSION = "version";
	
	public static final String GVERSION = "gversion";
	
	
	public static final String TABLE_NAME = "groups_table";
	
	/**
	 * Built from AUTHORITY and the table name.
	 */
	public static final Uri CONTENT_URI = Uri.parse("content://" + AUTHORITY + "/" +TABLE_NAME);
	
	/**
	 * The capacity of 13 matches the thirteen columns put below, and the keys also serve as the
	 * field names returned by getFiedName.
	 */
	private static final ArrayMap<String, DBProperty> mColumnMap = new ArrayMap<String, DBProperty>(13) ;
	static {
		mColumnMap.put(GROUP_ID, new DBProperty(GROUP_ID, 3, true, false,
				true));
		mColumnMap.put(NICK_NAME, new DBProperty(NICK_NAME, 3, false, false,
				false, true, null));
		mColumnMap.put(PASSWORD, new DBProperty(PASSWORD, 3, false, false,
				false, false, null));
		mColumnMap.put(IMAGE_PATH, new DBProperty(IMAGE_PATH, 3, null));
		
		mColumnMap.put(GROUP_TYPE, new DBProperty(GROUP_TYPE, 3, false, false,
				false, true, "0"));
		mColumnMap.put(LOCAL, new DBProperty(LOCAL, 1, "1"));
		mColumnMap.put(MAX_NUMBER, new DBProperty(MAX_NUMBER, 1, false, false,
				false, true, null));
		mColumnMap.put(CURRENT_NUMBER, new DBProperty(CURRENT_NUMBER, 1, null));
		mColumnMap.put(NAMESTATUS, new DBProperty(NAMESTATUS, 3, "0"));
		mColumnMap.put(MSGSWITCH, new DBProperty(MSGSWITCH, 3, "1"));
		mColumnMap.put(ADDRESSBOOK, new DBProperty(ADDRESSBOOK, 3, "1"));
		mColumnMap.put(VERSION, new DBProperty(VERSION, 3, "0"));
		mColumnMap.put(GVERSION, new DBProperty(GVERSION, 3, "0"));
	}
	
	public GroupContact getBeanFromCursor(Cursor cursor) {
		GroupContact groupContact = new GroupContact();
		groupContact.setGroupId(getString(cursor, GROUP_ID));
		groupContact.setNickname(getString(cursor, NICK_NAME));
		groupContact.setImagePath(getString(cursor, IMAGE_PATH));
		groupContact.setPassword(getString(cursor, PASSWORD));
		groupContact
				.setGroupType(CommonUtils.getGroupType(getString(cursor, GROUP_TYPE)));
		// LOCAL is written as 1 or -1; any value read other than -1 means the user is in the
		// group.
		groupContact.setLocal((getInt(cursor, LOCAL)) != -1);
		groupContact.setMaxNumber(getInt(cursor, MAX_NUMBER));
		groupContact.setCurrentNumber(getInt(cursor, CURRENT_NUMBER));
		// The two flags treat other values differently: namestatus is true unless "0", while
		// msgswitch is true only for "1", so a null value gives true for the first and false for
		// the second.
		groupContact.setNamestatus(!"0".equals(getString(cursor, NAMESTATUS)));
		groupContact.setMsgswitch("1".equals(getString(cursor, MSGSWITCH)));
		// 通讯录标志按取反存储
		groupContact.setAddressBook("0".equals(getString(cursor, ADDRESSBOOK)));
		groupContact.setVersion(getString(cursor, VERSION));
		return groupContact;
	}
	
	public ContentValues getContentValues(GroupContact groupContact) {
		ContentValues cv = new ContentValues();
		// The group id is always put. Empty nickname, password, image path, type and version are
		// left out, so an update keeps their stored values.
		cv.put(GROUP_ID, groupContact.getGroupId());
		if (!TextUtils.isEmpty(groupContact.getNickname())) {
			cv.put(NICK_NAME, groupContact.getNickname());
		}
		if (!TextUtils.isEmpty(groupContact.getPassword())) {
			cv.put(PASSWORD, groupContact.getPassword());
		}
		if (!TextUtils.isEmpty(groupContact.getImagePath())) {
			cv.put(IMAGE_PATH, groupContact.getImagePath());
		}

		if (!TextUtils.isEmpty(groupContact.getGroupType())) {
			cv.put(GROUP_TYPE,
					CommonUtils.getGroupServerType(groupContact.getGroupType()));
		}
		// Flags and counts are always written, unlike the optional strings above, so every update
		// overwrites them.
		cv.put(LOCAL, groupContact.getLocal() ? 1 : -1);
		cv.put(MAX_NUMBER, groupContact.getMaxNumber());
		cv.put(CURRENT_NUMBER, groupContact.getCurrentNumber());
		cv.put(NAMESTATUS, groupContact.getNamestatus() ? "1" : "0");
		cv.put(MSGSWITCH, groupContact.getMsgswitch() ? "1" : "0");
		// Inverted on write: addressBook true is stored as "0".
		cv.put(ADDRESSBOOK, groupContact.getAddressBook() ? "0" : "1");
		if (!TextUtils.isEmpty(groupContact.getVersion())) {
			cv.put(VERSION, groupContact.getVersion());
		}

		return cv;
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
		// ArrayMap keeps keys ordered by hash rather than by insertion, so this array does not
		// follow the put order above and columns should be found by name.
		return mColumnMap.keySet().toArray(new String[]{});
	}

}
