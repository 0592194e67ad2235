/*
 * Base for table descriptions. Each subclass supplies the table name, a map of column name to
 * DBProperty, a content Uri and field names. getTableCreator turns the map into a CREATE TABLE
 * statement, and DBHelper runs that statement for each class it is given. The typed getters read a
 * cursor column looked up by name.
 */
package com.pingan.paimkit.core.dbkit;

import android.database.Cursor;
import android.net.Uri;
import android.provider.BaseColumns;

import com.pingan.core.im.client.db.IMClientDBHelper;
import com.pingan.paimkit.common.userdata.PMDataManager;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;

public abstract class DatabaseColumns implements BaseColumns {

	public static final String TAG = DatabaseColumns.class.getSimpleName();
	/**
	 * Evaluated once, when this class is first initialized, so that is when the helper and
	 * data-manager singletons are called.
	 */
	public static final String AUTHORITY = IMClientDBHelper.getHelper(PMDataManager.getInstance().getContext()).getAuthority();	

	// 表名
	public abstract String getTableName();

	// 表对应的属性
	protected abstract Map<String, DBProperty> getTableMap();

	// 获取建表sql
	public String getTableCreateor() {
		String sql = getTableCreator(getTableName(), getTableMap());
		DBLog.d(TAG, sql);
		return sql;
	}

	// 获取建表sql字符串
	public static String getTableCreator(String tableName,
			Map<String, DBProperty> map) {
		StringBuilder creator = new StringBuilder();
		creator.append("CREATE TABLE ").append(tableName).append("( ");

		Set<Entry<String, DBProperty>> entrySet;
		DBProperty property;
		List<DBProperty> primaryList=new ArrayList<DBProperty>();
		
		// 遍历出联合主键的字段
		entrySet = map.entrySet();
		// The primary-key columns are gathered first, because the per-column text depends on
		// whether there is more than one of them.
		for (Entry<String, DBProperty> entry : entrySet) {
			if (entry.getValue().isPrimaryKey()) {
				primaryList.add(entry.getValue());
			}
		}

		for (Entry<String, DBProperty> entry : entrySet) {

			property = entry.getValue();
			// 如果是联合主键，则单个字段主键取消，变为联合主键
			if (primaryList.size() > 1 && property.isPrimaryKey()) {
				property.setmPrimaryKey(false);
				property.setmUnique(false);
			}

			// Columns are written in the map's iteration order.
			creator.append(entry.getKey()).append(" ");
			creator.append(property.getValue());
			creator.append(",");
			
		}

		if (primaryList.size() > 1) {
			creator.append("PRIMARY KEY(");
			for (int i = 0; i < primaryList.size(); i++) {
				creator.append(primaryList.get(i).getKey());
				if (i < primaryList.size() - 1) {
					creator.append(",");
				}
			}

			creator.append(")");
		}else
		{
			//去除最后一个符号“,”
			creator=new StringBuilder(creator.substring(0, creator.length()-1));
		}

		creator.append(")");
		return creator.toString();
	}

	// view对应的内容路径
	public abstract Uri getTableContent();

	// 表字段对应的属性
	public abstract String[] getFiedName();

	public byte[] getBlob(Cursor cursor, String columnName) {
		// Each getter looks up the column by name through getColumnIndexOrThrow, which throws
		// IllegalArgumentException when the cursor has no such column.
		return cursor.getBlob(cursor.getColumnIndexOrThrow(columnName));
	}

	public String getString(Cursor cursor, String columnName) {
		return cursor.getString(cursor.getColumnIndexOrThrow(columnName));
	}

	public short getShort(Cursor cursor, String columnName) {
		return cursor.getShort(cursor.getColumnIndexOrThrow(columnName));
	}

	public int getInt(Cursor cursor, String columnName) {
		return cursor.getInt(cursor.getColumnIndexOrThrow(columnName));
	}

	public long getLong(Cursor cursor, String columnName) {
		return cursor.getLong(cursor.getColumnIndexOrThrow(columnName));
	}

	public float getFloat(Cursor cursor, String columnName) {
		return cursor.getFloat(cursor.getColumnIndexOrThrow(columnName));
	}

	public double getDouble(Cursor cursor, String columnName) {
		return cursor.getDouble(cursor.getColumnIndexOrThrow(columnName));
	}

	public boolean isNull(Cursor cursor, String columnName) {
		return cursor.isNull(cursor.getColumnIndexOrThrow(columnName));
	}

}
