/*
 * Wraps SQLiteOpenHelper so that one helper instance can be shared by counting opens. Each
 * getWritableDatabase or getReadableDatabase call adds one to a counter, and close only shuts the
 * underlying helper when that counter falls back to zero, so every get must be paired with exactly
 * one close. onCreate builds every table from the DatabaseColumns classes a subclass returns. Most
 * other methods take the SQLiteDatabase as an argument and forward to it, throwing
 * IllegalStateException for a null db and, for writes, for a read-only one. updateAllMessageState
 * is the one method that opens and releases its own database.
 */
package com.pingan.paimkit.core.dbkit;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteTransactionListener;
import android.text.TextUtils;
import android.util.Log;

import com.pingan.core.im.log.PALog;

import java.util.concurrent.atomic.AtomicInteger;

public abstract class DBHelper extends SQLiteOpenHelper {

	private static final String TAG = DBHelper.class
			.getSimpleName();

	protected DBHelper(Context context, String name, int version) {
		super(context, name, null, version);
	}

	protected DBHelper(Context context, String name, SQLiteDatabase.CursorFactory factory,
			int version) {
		super(context, name, factory, version);
	}
	
	

	/**
	 * Number of get calls not yet matched by a close. The lock below keeps each increment together
	 * with its super.get, and each decrement together with its super.close, so a close on one
	 * thread cannot slip between another thread's increment and its open.
	 */
	private AtomicInteger mOpenCounter = new AtomicInteger ();
	private Object mOpenCounterLock = new Object ();
	
	@Override
	public void onCreate(SQLiteDatabase db) {
		// An empty action makes operateTable run each table's CREATE TABLE statement.
		this.operateTable(db, "");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

	}

	@Override
	public SQLiteDatabase getWritableDatabase() {
		synchronized (mOpenCounterLock) {
            mOpenCounter.incrementAndGet();
            return super.getWritableDatabase ();
        }
	}

	@Override
	public SQLiteDatabase getReadableDatabase() {
		synchronized (mOpenCounterLock) {
            mOpenCounter.incrementAndGet();
            return super.getReadableDatabase();
        }
	}

	@Override
	public void close() {
		synchronized (mOpenCounterLock) {
            // With two gets and one close the count is 1 and the database stays open; the second
            // close brings it to 0 and only then closes the helper.
            if (mOpenCounter.decrementAndGet () == 0) {
                super.close ();
            }
        }
	}
	
	
	/**
	 * 关闭db对象.
	 */
	public void closeDataBase ()
	{
		// Goes through the counted close, so it releases one open rather than forcing the database
		// shut.
		this.close();
	}

	/**
	 * operateTable instantiates each returned class with newInstance, so each needs an accessible
	 * no-argument constructor.
	 */
	protected abstract Class<DatabaseColumns>[] getDatabaseColumnSubClasses();

	/**
	 * 创建或更新表.
	 */
	public void operateTable(SQLiteDatabase db, String actionString) {
		Class<DatabaseColumns>[] classArray = getDatabaseColumnSubClasses();
		DatabaseColumns databaseColumn = null;

		for (int i = 0; i < classArray.length; i++) {
			try {
				databaseColumn = classArray[i].newInstance();

				// For a non-empty action the table name is appended straight after it, so the
				// action must end with a space; for example "DROP TABLE IF EXISTS " gives "DROP
				// TABLE IF EXISTS t".
				if ("".equals(actionString) || actionString == null)
					db.execSQL(databaseColumn.getTableCreateor());
				else
					db.execSQL(actionString + databaseColumn.getTableName());

			} catch (Exception e) {
				// A failure for one class is printed and the loop moves on, so the remaining
				// tables are still processed.
				e.printStackTrace();
			}

		}
	}

	/**
	 * 开启事务.
	 */
	public void beginTransaction(SQLiteDatabase db) {
		if (db == null)
			throw new IllegalStateException("not db object: " + this);
		else if (db.isReadOnly())
			throw new IllegalStateException(" db object is  read only");
		else {
			// Pair this with setTransactionSuccessful and then endTransaction, the last one in a
			// finally block.
			db.beginTransaction();
		}
	}

	/**
	 * 标记事务成功,如果没有标记事务成功将会回滚事务.
	 */
	public void setTransactionSuccessful(SQLiteDatabase db) {
		if (db == null)
			throw new IllegalStateException("not db object: " + this);
		else {
			db.setTransactionSuccessful();
		}
	}

	/**
	 * 关闭事务.
	 */
	public void endTransaction(SQLiteDatabase db) {
		if (db == null)
			throw new IllegalStateException("not db object: " + this);
		else {
			db.endTransaction();
		}
	}
	
	public boolean inTransaction (SQLiteDatabase db)
	{
		if (db == null)
			throw new IllegalStateException("not db object: " + this);
		else 
		{
			return db.inTransaction();
		}
	}
	
	/**
	 * Same checks as beginTransaction, but the transaction is opened non-exclusively and reports
	 * its begin, commit and rollback to the listener.
	 */
	public void beginTransactionWithListenerNonExclusive(SQLiteDatabase db,SQLiteTransactionListener transactionListener)
	{
		if (db == null)
			throw new IllegalStateException("not db object: " + this);
		else if (db.isReadOnly())
			throw new IllegalStateException(" db object is  read only");
		else {
			db.beginTransactionWithListenerNonExclusive(transactionListener);
		}
	}
	

	/**
	 * 判断表是否存在.
	 */
	public boolean isTableExists(SQLiteDatabase db, String Table_Name) {

		if (db == null)
			throw new IllegalStateException("not db object: " + this);
		else {
			Cursor mCursor = null;
			boolean bln = false;
			try {
				// Counts the sqlite_master rows of type 'table' with this name. The result is true
				// only when that count is above zero; any exception is logged and yields false,
				// and the cursor is closed either way.
				mCursor = db.rawQuery(
						"select count(*) as 'count' from sqlite_master where type ='table' and name = ?",
						new String[] { Table_Name });
				if (mCursor != null && mCursor.moveToNext()
						&& mCursor.getInt(mCursor.getColumnIndexOrThrow("count")) > 0) {
					bln = true;
				}
			} catch (Exception e) {
				e.printStackTrace();
				PALog.e(TAG, Log.getStackTraceString(e));
			} finally {
				if (mCursor != null) {
					mCursor.close();
				}
			}
			return bln;
		}
	}

	/**
	 * 插入数据.
	 */
	public long insert(SQLiteDatabase db, String Table_Name,
			String nullColumnHack, ContentValues values) {
		if (db == null)
			throw new IllegalStateException("not db object: " + this);
		else if (db.isReadOnly())
			throw new IllegalStateException(" db object is  read only");
		else
			return db.insert(Table_Name, nullColumnHack, values);
	}

	/**
	 * Inserts the row, or replaces the existing row when a uniqueness constraint conflicts; the
	 * new row id is returned.
	 */
	public long replace(SQLiteDatabase db, String table_Name,
			String nullColumnHack, ContentValues values) {
		if (db == null)
			throw new IllegalStateException("not db object: " + this);
		else if (db.isReadOnly())
			throw new IllegalStateException(" db object is  read only");
		else
			return db.replace(table_Name, nullColumnHack, values);
	}

	/**
	 * 删除数据.
	 */
	public int delete(SQLiteDatabase db, String Table_Name, int id) {
		// Matches the BaseColumns _id column, passing the id as a string bind argument, and
		// returns the number of rows deleted.
		if (db == null)
			throw new IllegalStateException("not db object: " + this);
		else if (db.isReadOnly())
			throw new IllegalStateException(" db object is  read only");
		else
			return db.delete(Table_Name, "_id=?",
					new String[] { String.valueOf(id) });
	}
	
	/**
	 * 条件删除数据.
	 */
	public int delete(SQLiteDatabase db, String table ,String whereClause ,String[] whereArgs)
	{
		if (db == null)
			throw new IllegalStateException("not db object: " + this);
		else if (db.isReadOnly())
			throw new IllegalStateException(" db object is  read only");
		else
		{
			return db.delete(table, whereClause, whereArgs);
		}
	}

	/**
	 * A null where clause deletes every row; the deleted count is returned.
	 */
	public int clearTable(SQLiteDatabase db, String Table_Name) {
		if (db == null)
			throw new IllegalStateException("not db object: " + this);
		else if (db.isReadOnly())
			throw new IllegalStateException(" db object is  read only");
		else
			return db.delete(Table_Name, null, null);
	}

	/**
	 * 1.ContentValues：以键值对的方式存放数据。 2.table：更新的表名。 3.ContentValues：ContentValues对象。
	 * 4.whereClause：SQL 语句的 where 子句，告诉数据库更新哪些行。 5.whereArgs：where子句的参数。
	 */
	public int update(SQLiteDatabase db, String Table_Name,
			ContentValues values, String WhereClause, String[] whereArgs) {
		if (db == null)
			throw new IllegalStateException("not db object: " + this);
		else if (db.isReadOnly())
			throw new IllegalStateException(" db object is  read only");
		else
			return db.update(Table_Name, values, WhereClause, whereArgs);
	}

	/**
	 * 更新数据.key 值为keys.
	 */
	public int update(SQLiteDatabase db, String Table_Name,
			ContentValues content, String... keyColumns) {
		// With no key columns nothing is checked or run and 0 is returned, even when db is null.
		int count = 0;
		// 未指明更新条件时不更新
		if (keyColumns != null && keyColumns.length > 0) {
			if (db == null)
				throw new IllegalStateException("not db object: " + this);
			else if (db.isReadOnly())
				throw new IllegalStateException(" db object is  read only");
			else {
				// The where values come from content itself. For keys {"a","b"} with a="x" and
				// b="y", this builds "a=? and b=?" with arguments {"x","y"}. Each key value must
				// be a String, or the cast throws ClassCastException.
				String[] kv = new String[keyColumns.length];
				StringBuffer sbkey = new StringBuffer();
				sbkey.append(keyColumns[0] + "=?");
				kv[0] = (String) content.get(keyColumns[0]);
				for (int i = 1; i < keyColumns.length; i++) {
					sbkey.append(" and " + keyColumns[i] + "=?");
					kv[i] = (String) content.get(keyColumns[i]);
				}
				count = db.update(Table_Name, content, sbkey.toString(), kv);
			}
		}
		return count;
	}

	/**
	 * 查询数据.
	 */
	public Cursor queryToHashMap(SQLiteDatabase db, String Table_Name,
			String where, String[] args) {
		if (db == null)
			throw new IllegalStateException("not db object: " + this);
		else {
			// The where text is appended unchanged after " where "; args bind its ? placeholders.
			String sql = "select * from " + Table_Name;
			if (!TextUtils.isEmpty(where))
				sql += " where " + where;
			Cursor cursor = null;
			try {
				// On failure the error is logged and null is returned, so callers must check for
				// null and close any cursor they get.
				cursor = db.rawQuery(sql, args);
			} catch (Exception e) {
				e.printStackTrace();
				PALog.e(TAG, Log.getStackTraceString(e));
			}
			return cursor;
		}
	}

	public Cursor query(SQLiteDatabase db, String Table_Name,
			String[] columns, String whereStr, String[] whereArgs) {
		if (db == null)
			throw new IllegalStateException("not db object: " + this);
		else
		{
			// Group, having and order are all null, so rows come back in whatever order SQLite
			// chooses.
			return db.query(Table_Name, columns, whereStr, whereArgs, null, null, null);
		}
	}

	public Cursor rawQuery(SQLiteDatabase db, String sql, String[] whereArgs) {
		if (db == null)
			throw new IllegalStateException("not db object: " + this);
		else
			return db.rawQuery(sql, whereArgs);
	}
	
	public void ExecSQL(SQLiteDatabase db,String sql)
	{
		if (db == null)
			throw new IllegalStateException("not db object: " + this);
		else if (db.isReadOnly())
			throw new IllegalStateException(" db object is  read only");
		else
			db.execSQL(sql);
	}
	
	/**
	 * 设置表字段唯一.
	 */
	public void createUnique(SQLiteDatabase db,String tableName,String... colNames )
	{
		// For table "t" and columns "a","b" this runs "CREATE UNIQUE INDEX t_a_b ON t( a,b);".
		// There is no IF NOT EXISTS, so a second call with the same names makes execSQL throw.
		StringBuilder cols = new StringBuilder();
		StringBuilder uniqueNames = new StringBuilder(tableName);
		int index = 0;
		for(String col : colNames)
		{
			if(index != 0)
			{
				cols.append(",");
			}
			index ++;
			cols.append(col);
			uniqueNames.append("_").append(col);
		}
		
		db.execSQL("CREATE UNIQUE INDEX " + uniqueNames.toString() + " ON " + tableName +"( "+cols.toString()+");");
	}
	
	
	public void updateAllMessageState()
	{
		String sql="SELECT name FROM sqlite_master WHERE type='table' AND name LIKE ?";
		SQLiteDatabase db=null;
		Cursor cursor = null;
		try {
			// Takes one counted open, which the close in the finally block releases.
			db=this.getReadableDatabase();
			// Lists the table names that match the LIKE pattern; the cursor is read while the
			// transaction below is open.
			cursor=db.rawQuery(sql, new String[]{"msg_%"});
			db.beginTransaction();
			while(cursor.moveToNext())
			{
				String tableName=cursor.getString(0);
				
				ContentValues contentValues1=new ContentValues();
				contentValues1.put("isUpLoad", -1);
				// In each matched table, isUpLoad is set to -1 where it is 2, and msgState is set
				// to -1 where it is 0 or 5.
				db.update(tableName, contentValues1, "isUpLoad = ?", new String[] { String.valueOf(2) });
				
				ContentValues contentValues2=new ContentValues();
				contentValues2.put("msgState", -1);
				db.update(tableName, contentValues2, "msgState in (0,5)", null);
			}
			// Reached only if every update succeeded; after an exception this mark is skipped, so
			// endTransaction rolls back all the tables.
			db.setTransactionSuccessful();
		} catch (Exception e) {
			e.printStackTrace();
		}finally
		{
			if(cursor!=null)
			{
				cursor.close();
			}
			if(db!=null)
			{
				db.endTransaction();
				this.close();
			}
		}
	}
	
	
	/**
	 * 分页查询.
	 */
	public Cursor getCursorByPage(SQLiteDatabase db,String table,String[] columns,String selection,String[] selectionArgs,long start,int count)
	{
		// SQLite reads "offset,count": start 20 with count 10 returns the 21st to 30th matching
		// rows.
		String limit =start+","+count;
		return db.query(table, columns, selection, selectionArgs, null, null, null, limit);  
	}
}
