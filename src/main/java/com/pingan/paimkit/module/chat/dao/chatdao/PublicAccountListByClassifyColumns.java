/*
 * Describes the public_account_list_by_classify table, which links a public account user_name to
 * one classify text value, and converts its rows to and from PublicAccount2ClassifyBean.
 * CREATE_SQL gives the table's schema alongside the column map that DatabaseColumns uses.
 */
package com.pingan.paimkit.module.chat.dao.chatdao;

import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.support.v4.util.ArrayMap;

import com.pingan.paimkit.core.dbkit.DBProperty;
import com.pingan.paimkit.core.dbkit.DatabaseColumns;
import com.pingan.paimkit.module.chat.bean.PublicAccount2ClassifyBean;

import java.util.Map;

public class PublicAccountListByClassifyColumns extends DatabaseColumns {
    public static final String TABLE_NAME = "public_account_list_by_classify";
    public static final String USERNAME = "user_name";// 公众号
    public static final String CLASSIFY = "classify";// 分类

    public static final Uri CONTENT_URI = Uri.parse("content://" + AUTHORITY + "/" + TABLE_NAME);

    /**
     * Holds the two columns put in the static block below.
     */
    private static final ArrayMap<String, DBProperty> mColumnMap = new ArrayMap<String, DBProperty>(2);

    /**
     * user_name is the primary key, so each account holds one classify value. IF NOT EXISTS lets
     * the statement run again on an existing table without error.
     */
    public static final String CREATE_SQL = "CREATE TABLE IF NOT EXISTS "
            + PublicAccountListByClassifyColumns.TABLE_NAME
            + " ("
            + PublicAccountListByClassifyColumns.USERNAME + " TEXT" + " PRIMARY KEY UNIQUE NOT NULL" + "," // user_name
            + PublicAccountListByClassifyColumns.CLASSIFY + " TEXT"// classify
            + ")";

    static {
        // 3 = TEXT
        mColumnMap.put(USERNAME, new DBProperty(USERNAME, 3, true, false, true));

        mColumnMap.put(CLASSIFY, new DBProperty(CLASSIFY, 3));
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
        // Returns the two column names in the ArrayMap's hash order.
        return mColumnMap.keySet().toArray(new String[]{});
    }

    public PublicAccount2ClassifyBean getBeanFromCursor(Cursor cursor) {
        PublicAccount2ClassifyBean bean = new PublicAccount2ClassifyBean();
        bean.setUsername(getString(cursor, USERNAME));
        bean.setClassify(getString(cursor, CLASSIFY));
        return bean;
    }

    /**
     * Writes both columns, so together with getBeanFromCursor a bean survives a round trip
     * unchanged.
     */
    public ContentValues getContentValues(PublicAccount2ClassifyBean publicAccount2ClassifyBean) {
        ContentValues values = new ContentValues();
        values.put(USERNAME, publicAccount2ClassifyBean.getUsername());
        values.put(CLASSIFY, publicAccount2ClassifyBean.getClassify());
        return values;
    }
}
