package com.pingan.core.im.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.pingan.core.im.client.db.IMClientDaoInterface;

import java.util.Set;

/**
 * Opens a database whose tables are those of the given DAO classes: each declares its table as the
 * static TABLE_NAME, FIELD_NAMES and FIELD_TYPES, and gets an _id key.
 */
public class BaseDbHelper extends SQLiteOpenHelper {

    private final Set<Class<?>> daoClasses;

    public BaseDbHelper(Context context, String dbName, int version, Set<Class<?>> daoClasses) {
        super(context, dbName, null, version);
        this.daoClasses = daoClasses;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        for (Class<?> dao : daoClasses) {
            try {
                String table = (String) dao.getField("TABLE_NAME").get(null);
                String[] names = (String[]) dao.getField("FIELD_NAMES").get(null);
                String[] types = (String[]) dao.getField("FIELD_TYPES").get(null);
                StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS ").append(table)
                        .append(" (_id INTEGER PRIMARY KEY AUTOINCREMENT");
                for (int i = 0; i < names.length; i++) {
                    sql.append(", ").append(names[i]).append(' ').append(types[i]);
                }
                db.execSQL(sql.append(')').toString());
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException(dao + " declares no table", e);
            }
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /** Deletes every row of the DAO's table. */
    public void clear(IMClientDaoInterface dao) {
        getWritableDatabase().delete(dao.getTableName(), null, null);
    }
}
