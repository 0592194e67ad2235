package com.pingan.paimkit.core.dbkit;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Handler;

/**
 * Base of the DAOs: each one works on its table (getTableName) through its DBHelper. The database
 * is the one handed in (a transaction shared with other DAOs), or else opened on first use and
 * held, so cursors handed out stay valid; the helper counts the opens and closeDb gives this DAO's
 * open back. Subclasses set their columns in initColumn, which the constructors call last.
 */
public abstract class BaseDao {

    protected DBHelper mDbHelper;
    protected SQLiteDatabase db;
    /** The database handed in, which this DAO does not close. */
    private final SQLiteDatabase mSharedDb;
    private Context mContext;

    public BaseDao(DBHelper dbHelper) {
        this(dbHelper, null, null, null);
        initColumn();
    }

    public BaseDao(DBHelper dbHelper, SQLiteDatabase db) {
        this(dbHelper, db, null, null);
        initColumn();
    }

    public BaseDao(DBHelper dbHelper, Context context, Handler handler) {
        this(dbHelper, null, context, handler);
        initColumn();
    }

    /**
     * Calls initColumn(arg), which by default calls initColumn().
     */
    public BaseDao(DBHelper dbHelper, SQLiteDatabase db, Context context, Handler handler, Object arg) {
        this(dbHelper, db, context, handler);
        initColumn(arg);
    }

    private BaseDao(DBHelper dbHelper, SQLiteDatabase db, Context context, Handler handler) {
        mDbHelper = dbHelper;
        this.db = db;
        mSharedDb = db;
        mContext = context;
    }

    protected void initColumn() {
    }

    protected void initColumn(Object arg) {
        initColumn();
    }

    protected abstract String getTableName();

    protected abstract String[] getFieldNames();

    public abstract Uri getTableContent();

    /**
     * May be null; callers then use the application context.
     */
    public Context getContext() {
        return mContext;
    }

    public SQLiteDatabase getWritableDatabase() {
        return mDbHelper.getWritableDatabase();
    }

    public SQLiteDatabase getReadableDatabase() {
        return mDbHelper.getReadableDatabase();
    }

    private SQLiteDatabase database() {
        if (db == null) {
            db = mDbHelper.getWritableDatabase();
        }
        return db;
    }

    /**
     * Gives back this DAO's open of the database; a database handed in stays open for its owner.
     */
    public void closeDb() {
        if (db != null && db != mSharedDb) {
            db = null;
            mDbHelper.close();
        }
    }

    public void beginTransaction() {
        mDbHelper.beginTransaction(database());
    }

    public void setTransactionSuccessful() {
        mDbHelper.setTransactionSuccessful(db);
    }

    public void endTransaction() {
        mDbHelper.endTransaction(db);
    }

    public boolean inTransaction() {
        return db != null && mDbHelper.inTransaction(db);
    }

    /**
     * Creates the table when it does not exist yet; true when it was created. One check and create
     * at a time, so two threads opening the same new table don't both create it.
     */
    public boolean createTable(DatabaseColumns columns) {
        synchronized (BaseDao.class) {
            if (mDbHelper.isTableExists(database(), columns.getTableName())) {
                return false;
            }
            mDbHelper.ExecSQL(db, columns.getTableCreateor());
            return true;
        }
    }

    public long insert(ContentValues values) {
        return mDbHelper.insert(database(), getTableName(), null, values);
    }

    public long replace(ContentValues values) {
        return mDbHelper.replace(database(), getTableName(), null, values);
    }

    public int update(ContentValues values, String where, String[] args) {
        return mDbHelper.update(database(), getTableName(), values, where, args);
    }

    /**
     * Updates the rows whose key columns equal the (String) values the ContentValues hold for
     * them; without key columns nothing is updated.
     */
    public int update(ContentValues values, String... keyColumns) {
        return mDbHelper.update(database(), getTableName(), values, keyColumns);
    }

    /**
     * Empties the named table.
     */
    public int delete(String tableName) {
        return mDbHelper.clearTable(database(), tableName);
    }

    public int delete(String column, String value) {
        return mDbHelper.delete(database(), getTableName(), column + " = ?", new String[]{value});
    }

    public int delete(String where, String[] args) {
        return mDbHelper.delete(database(), getTableName(), where, args);
    }

    public int delete(int id) {
        return mDbHelper.delete(database(), getTableName(), id);
    }

    public int clearTable() {
        return mDbHelper.clearTable(database(), getTableName());
    }

    public Cursor query() {
        return query(null, null, null);
    }

    public Cursor query(String[] columns, String where, String[] args) {
        return mDbHelper.query(database(), getTableName(), columns, where, args);
    }

    public Cursor query(String[] columns, String where, String[] args, long start, int count) {
        return mDbHelper.getCursorByPage(database(), getTableName(), columns, where, args, start, count);
    }

    /**
     * All columns of the rows matching where (all rows when it is empty); null on an error.
     */
    public Cursor queryWhere(String where, String[] args) {
        return mDbHelper.queryToHashMap(database(), getTableName(), where, args);
    }

    public Cursor rawQuery(String sql, String[] args) {
        return mDbHelper.rawQuery(database(), sql, args);
    }

    public void close(Cursor cursor) {
        if (cursor != null) {
            cursor.close();
        }
    }
}
