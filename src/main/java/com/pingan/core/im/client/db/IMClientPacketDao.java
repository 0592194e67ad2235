/*
 * Stores IM packets in the t_packet table through the app's ContentResolver, one row per username
 * and packet ID, with each packet kept as its toString text. savePacket updates a row and inserts
 * when none matched, saveAllPacket does the same for a list with two batches, removePacket deletes
 * by packet ID, and queryAll reads the current user's rows back into PAPacket objects. The
 * constructor registers a ContentObserver on the table URI, so any change notification for that
 * URI, including one sent by notifyDBChange, reaches dispatchDbListener and every registered
 * OnDbEventListener. The three writers return false without touching the table when IMClientConfig
 * has no username.
 */
package com.pingan.core.im.client.db;

import android.content.ContentProviderOperation;
import android.content.ContentProviderResult;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.OperationApplicationException;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;
import android.os.RemoteException;
import android.provider.BaseColumns;
import android.text.TextUtils;
import android.util.Log;

import com.pingan.core.im.client.IMClientConfig;
import com.pingan.core.im.log.PALog;
import com.pingan.core.im.packets.model.PAPacket;
import com.pingan.core.im.parser.PAPacketParserUtils;

import java.util.ArrayList;
import java.util.HashMap;

public class IMClientPacketDao implements IMClientDaoInterface {

	public static final String TABLE_NAME = "t_packet";
	private static final String TAG = IMClientPacketDao.class
			.getSimpleName();
	private final IMClientDBHelper helper;


	/**
	 * Column names and column types are parallel arrays: FIELD_TYPES[i] is the SQL type of
	 * FIELD_NAMES[i], so the two must be changed together.
	 */
	public static final String[] FIELD_NAMES = {
		IMClientPacketColumns.USER,
		IMClientPacketColumns.PACKET_ID,
		IMClientPacketColumns.PACKET,
	};

	public static final String[] FIELD_TYPES = {
		"TEXT", "TEXT", "TEXT",
	};

	/**
	 * Assigns context first because getContentUri reads it to build the URI the observer is
	 * registered on; onChange is delivered through the helper's Handler, and notifyForDescendants
	 * true also catches changes to URIs below the table URI.
	 */
	public IMClientPacketDao(Context context) {
		this.context = context;
		helper = IMClientDBHelper.getHelper(context);
		dbObserver = new DBContentObserver(IMClientDBHelper
				.getHelper(context).getHandler());
		context.getContentResolver().registerContentObserver(
				getContentUri(), true, dbObserver);
	}

	/**
	 * Column name constants; extending BaseColumns also brings in the _ID and _COUNT names.
	 */
	public static final class IMClientPacketColumns implements BaseColumns {
		/**
		 * 用户名
		 */
		public static final String USER = "user";
		/**
		 * 推送消息的packetid
		 */
		public static final String PACKET_ID = "packet_id";

		/**
		 * 推送消息
		 */
		public static final String PACKET = "packet";
	}

	@Override
	public String getTableName() {
		return TABLE_NAME;
	}

	@Override
	public String[] getFieldName() {
		return FIELD_NAMES;
	}

	@Override
	public String[] getFieldType() {
		return FIELD_TYPES;
	}

	/**
	 * 手工触发，通知数据库更新
	 */
	@Override
	public void notifyDBChange() {
		// A null observer argument excludes no one, so this DAO's own DBContentObserver is
		// notified too and runs dispatchDbListener.
		context.getContentResolver().notifyChange(getContentUri(), null);
	}

	/* ***********************database content item*********************** */

	@Override
	public Uri getContentUri() {
		return Uri
				.parse("content://" + IMClientDBHelper.getHelper(context).getAuthority() + "/"
						+ getTableName());
	}

	/* *********************** database event listener *********************** */

	private final ArrayList<OnDbEventListener> listenerList = new ArrayList<IMClientDaoInterface.OnDbEventListener>(
			3);

	@Override
	public void addDbEventListener(OnDbEventListener listener) {
		// Every access to listenerList is synchronized on the list, so adds and removals cannot
		// interleave with the iteration in dispatchDbListener.
		synchronized (listenerList) {
			listenerList.add(listener);
		}
	}

	@Override
	public void removeDbEventListener(OnDbEventListener listener) {
		synchronized (listenerList) {
			listenerList.remove(listener);
		}
	}

	@Override
	public void dispatchDbListener() {
		// A listener must not add or remove listeners from inside onDatabaseChange: the lock is
		// reentrant, so the change would go through and break this for-each iteration.
		synchronized (listenerList) {
			for (OnDbEventListener listener : listenerList) {
				listener.onDatabaseChange(helper, getTableName());
			}
		}
	}

	/* *********************** content observer *********************** */

	private ContentObserver dbObserver;

	private class DBContentObserver extends ContentObserver {

		public DBContentObserver(Handler handler) {
			super(handler);
		}

		@Override
		public void onChange(boolean selfChange) {
			// Listeners receive the shared helper and the table name, not the changed URI, and run
			// on the helper's Handler thread.
			dispatchDbListener();
			super.onChange(selfChange);
		}

	}

	/* *********************** data operation methods *********************** */

	private Context context;

	/**
	 * Synchronized on the DAO, so concurrent single saves for the same packet cannot both miss the
	 * update and both insert.
	 */
	public synchronized boolean savePacket(PAPacket packetModel,
			boolean isNotifyDBChange) {
		boolean result = false;
		PALog.d(TAG, "savePacket getUsername:"+IMClientConfig.getInstance().getUsername());
		if (TextUtils.isEmpty(IMClientConfig.getInstance().getUsername())) {
			PALog.w(TAG, "updateConfig username is null");
			return result;
		}
		ContentValues values = new ContentValues();
		String username = IMClientConfig.getInstance().getUsername();
		values.put(IMClientPacketColumns.USER,
				username);
		values.put(IMClientPacketColumns.PACKET_ID,
				packetModel.getPacketID());
		// The packet is stored as its toString text; queryAll turns this text back into a PAPacket
		// with parserXmlToPAPacket.
		values.put(IMClientPacketColumns.PACKET,
				packetModel.toString());

		ContentResolver cr = context.getContentResolver();
		// Tries to update the row matching this user and packet ID first, so saving the same
		// packet twice rewrites it rather than adding a second row.
		int update = cr.update(getContentUri(), values,
				IMClientPacketColumns.USER + " =? and "
						+ IMClientPacketColumns.PACKET_ID + " =?",
				new String[] {
						username,
						packetModel.getPacketID() });
		// Zero updated rows means no match, so the values are inserted; a non-null returned URI is
		// counted as one written row and makes the method return true.
		if (update <= 0) {
			//如果更新失败，则插入新数据
			Uri uri = cr.insert(getContentUri(),values);
			if(uri!=null){
				update = 1;
			}
		}
		if (update <= 0) {
			result = false;
		} else {
			result = true;
		}
		return result;
	}

	/**
	 * 批量保存
	 */
	public boolean saveAllPacket(ArrayList<PAPacket> packetList,boolean isNotifyDBChange){
		boolean result = true;
		if (TextUtils.isEmpty(IMClientConfig.getInstance().getUsername())) {
			PALog.w(TAG, "updateConfig username is null");
			result = false;
			return result;
		}
		ContentResolver resolver = context.getContentResolver();
		ArrayList<ContentProviderOperation> cpos = new ArrayList<ContentProviderOperation>(packetList.size());

		final String WHERE =
				IMClientPacketColumns.USER + " =? and " +
						IMClientPacketColumns.PACKET_ID + " =?";
		//先试试更新，如果没更新成功，再插入
		String sid = IMClientConfig.getInstance().getUsername();
		// One update operation per packet in list order, which lets result i of the batch be
		// paired with packetList.get(i) below.
		for (PAPacket packet :
				packetList) {
			ContentValues cv = new ContentValues();
			cv.put(IMClientPacketColumns.USER,
			sid);
			String packetID = packet.getPacketID();
			cv.put(IMClientPacketColumns.PACKET_ID,
					packetID);
			cv.put(IMClientPacketColumns.PACKET,
					packet.toString());
			ContentProviderOperation build = ContentProviderOperation.newUpdate(getContentUri()).withValues(cv).withSelection(WHERE,new String[]{sid,packetID}).build();
			cpos.add(build);
		}
		ContentProviderResult[] contentProviderResults = null;
		try {
			// A RemoteException or OperationApplicationException is only printed;
			// contentProviderResults then stays null and every packet is treated as not yet
			// stored.
			contentProviderResults = resolver.applyBatch(helper.getAuthority(),cpos);
		} catch (RemoteException e) {
			e.printStackTrace();
		} catch (OperationApplicationException e) {
			e.printStackTrace();
		}
		ArrayList<PAPacket> temp = new ArrayList<PAPacket>(packetList.size());
		// Example: for [A, B, C] where A and C already exist, the counts are [1, 0, 1], so A and C
		// are removed and packetList ends as [B], which gets an insert. The caller's list is
		// changed in place.
		if(contentProviderResults!=null&&contentProviderResults.length>0){
			for (int i = 0;i<contentProviderResults.length;i++) {
				if(contentProviderResults[i].count>0){
					temp.add(packetList.get(i));
				}
			}
			// Removal happens after the index loop, because removing inside it would shift the
			// indexes that pair results with packets.
			for(PAPacket packet:temp){
				packetList.remove(packet);
			}
		}
		//更新后的剩余数据
		if(packetList.size()>0){
			for (PAPacket model : packetList) {
				ContentValues cv = new ContentValues();
				cv.put(IMClientPacketColumns.USER,
						sid);
				String packetID = model.getPacketID();
				cv.put(IMClientPacketColumns.PACKET_ID,
						packetID);
				cv.put(IMClientPacketColumns.PACKET,
						model.toString());
				ContentProviderOperation build = ContentProviderOperation.newInsert(getContentUri()).withValues(cv).build();
				cpos.add(build);
			}
		}
		try {
			// Failures of this batch are only printed; the method returns true whenever the
			// username was set, whatever the batches did.
			resolver.applyBatch(helper.getAuthority(),cpos);
		} catch (RemoteException e) {
			e.printStackTrace();
		} catch (OperationApplicationException e) {
			e.printStackTrace();
		}
		return result;
	}
	/**
	 * 删除自己数据库对应的packetId的内容
	 */
	public synchronized boolean removePacket(String packetID) {
		return removePacket(packetID, false);
	}

	/**
	 * Deletes every row whose packet ID matches, and returns true when at least one row was
	 * removed, false when none matched or the username is empty.
	 */
	public synchronized boolean removePacket(String packetID,
                                             boolean isNotifyDBChange) {
		boolean result = false;
		PALog.v("httppush", "httppush 移除推送内容  packetID:" + packetID);
		if (TextUtils.isEmpty(IMClientConfig.getInstance().getUsername())) {
			PALog.w(TAG, "updateConfig username is null");
			return result;
		}
		ContentResolver cr = context.getContentResolver();
		int update = cr.delete(
				getContentUri(),
				IMClientPacketColumns.PACKET_ID + " =?",
				new String[] { packetID });
		if (update <= 0) {
			result = false;
		} else {
			result = true;
		}
		return result;
	}

	/**
	 * Returns the current user's stored packets, leaving out any whose packet ID is in packetIDs;
	 * a null or empty packetIDs returns all of them. An exception is logged and the packets parsed
	 * before it are returned.
	 */
	public ArrayList<PAPacket> queryAll(String... packetIDs) {
		ArrayList<PAPacket> listPacket = new ArrayList<PAPacket>();
		ContentResolver resolver = context.getContentResolver();
		String[] projection = {IMClientPacketColumns.PACKET};
		StringBuilder sb = new StringBuilder();
		sb.append(	IMClientPacketColumns.USER +" = ? " );
		String[] param;
		if(packetIDs!=null&&packetIDs.length>0){
			param = new String[packetIDs.length+1];
			int temp=0;
			// Example: packetIDs {"a","b"} gives "user = ? and packet_id NOT IN (?,?)" with args
			// [username, "a", "b"]; the username always fills the first placeholder, so param has
			// one slot more than packetIDs.
			sb.append("and "+ IMClientPacketColumns.PACKET_ID + " NOT IN (");
			param[temp++] = IMClientConfig.getInstance().getUsername();
			for (int i =0 ;i<packetIDs.length;i++) {
				sb.append("?,");
				param[temp++] = packetIDs[i];
			}
			// Drops the trailing comma left by the last "?,".
			sb.deleteCharAt(sb.length()-1);
			sb.append(")");
		}else{
			 param = new String[] {IMClientConfig.getInstance().getUsername() };
		}
		String selection = sb.toString();
		PALog.i("bugTrace","url"+getContentUri()+" projection:"+
				projection+" selection:"+selection+" selectionArgs"+param);
		Cursor mCursor = null;
		try {
			mCursor = resolver.query(getContentUri(),
					projection
					,
					selection,
					param,
					null);
			if (mCursor != null) {
				while (mCursor.moveToNext()) {
					String packet = mCursor.getString(mCursor.getColumnIndexOrThrow(IMClientPacketColumns.PACKET));
					PAPacket parserStringToPAPacket = PAPacketParserUtils.parserXmlToPAPacket(packet);
					listPacket.add(parserStringToPAPacket);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			PALog.e(TAG,Log.getStackTraceString(e));
		} finally {
			if (mCursor != null) {
				mCursor.close();
			}
		}

		return listPacket;
	}


	/**
	 * Puts each key named in array with data's value turned into text by string concatenation, so
	 * a key missing from data is stored as the text "null"; a null data gives empty values.
	 */
	private ContentValues genContentValues(HashMap<String, Object> data,
			String[] array) {
		ContentValues cv = new ContentValues();
		for (String key : array) {
			if (data != null) {
				cv.put(key, "" + data.get(key));
			}
		}
		return cv;
	}

}
