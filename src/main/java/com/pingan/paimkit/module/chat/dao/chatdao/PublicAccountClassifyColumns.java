/*
 * Declares the public-account category table: its name, content URI, create statement and
 * per-column metadata. It also maps between rows and PublicAccountClassifyContentBean in both
 * directions: getBeanFromCursor reads a row and getContentValues builds values for a write.
 */
package com.pingan.paimkit.module.chat.dao.chatdao;

import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.support.v4.util.ArrayMap;

import com.pingan.paimkit.core.dbkit.DBProperty;
import com.pingan.paimkit.core.dbkit.DatabaseColumns;
import com.pingan.paimkit.module.chat.bean.PublicAccountClassifyBean;

import java.util.Map;

/**
 * 公众号分类Columns
 */
public class PublicAccountClassifyColumns extends DatabaseColumns {

    public static final String TABLE_NAME = "public_account_classify";//表名

    public static final Uri CONTENT_URI = Uri.parse("content://" + AUTHORITY + "/" + TABLE_NAME);//URI

    public static final String RECOMMENDID = "recommendid";//分类ID
    public static final String CONTENT = "content";//内容
    public static final String LVERSION = "lversion";//版本号
    public static final String MEMBERSIZE = "memberSize";//成员数量
    public static final String ORDERNO = "orderno";//排序号
    public static final String STATUE = "statue";//状态
    public static final String MAXVERSION = "maxVersion";//最大版本号

    /**
     * recommendid is an INTEGER PRIMARY KEY, which in SQLite aliases the rowid, so inserting an
     * existing recommendid conflicts instead of adding a row.
     */
    public static final String CREATE_SQL = "CREATE TABLE IF NOT EXISTS " + TABLE_NAME + "(" + RECOMMENDID + " INTEGER PRIMARY KEY UNIQUE," +
            CONTENT + " TEXT," + LVERSION + " TEXT," + MEMBERSIZE + " INTEGER," + ORDERNO + " INTEGER," + STATUE + " INTEGER," + MAXVERSION + " INTEGER)";

    /**
     * Sized for the seven columns. ArrayMap does not keep insertion order, so getFiedName lists
     * names in the map's own key order, not in declaration order.
     */
    private static final Map<String, DBProperty> mColumnMap = new ArrayMap<>(7);

    static {
        // Only recommendid uses the five-argument DBProperty form; the other six pass just a name
        // and a type code.
        mColumnMap.put(RECOMMENDID, new DBProperty(RECOMMENDID, 1, true, false, true));
        mColumnMap.put(CONTENT, new DBProperty(CONTENT, 3));
        mColumnMap.put(LVERSION, new DBProperty(LVERSION, 3));
        mColumnMap.put(MEMBERSIZE, new DBProperty(MEMBERSIZE, 1));
        mColumnMap.put(ORDERNO, new DBProperty(ORDERNO, 1));
        mColumnMap.put(STATUE, new DBProperty(STATUE, 1));
        mColumnMap.put(MAXVERSION, new DBProperty(MAXVERSION, 1));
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
        // Returns a fresh array of the column names on each call.
        return mColumnMap.keySet().toArray(new String[]{});
    }

    /**
     * 获取bean
     *
     * @param cursor cursor
     * @return bean
     */
    public PublicAccountClassifyBean.PublicAccountClassifyContentBean getBeanFromCursor(Cursor cursor) {
        PublicAccountClassifyBean.PublicAccountClassifyContentBean classifyBean = new PublicAccountClassifyBean.PublicAccountClassifyContentBean();
        //赋值
        classifyBean.recommendid = getInt(cursor, RECOMMENDID);
        classifyBean.statue = getInt(cursor, STATUE);
        classifyBean.orderno = getInt(cursor, ORDERNO);
        classifyBean.content = getString(cursor, CONTENT);
        classifyBean.lversion = getString(cursor, LVERSION);
        classifyBean.memberSize = getInt(cursor, MEMBERSIZE);
        // maxVersion is declared INTEGER but read as text; SQLite returns the stored number in its
        // string form.
        classifyBean.maxVersion = getString(cursor, MAXVERSION);
        return classifyBean;
    }

    /**
     * 获取ContentValues
     *
     * @param classifyBean classifyBean
     * @return ContentValues
     */
    public ContentValues getContentValues(PublicAccountClassifyBean.PublicAccountClassifyContentBean classifyBean) {
        ContentValues values = new ContentValues();
        values.put(CONTENT, classifyBean.content);
        values.put(LVERSION, classifyBean.lversion);
        values.put(MEMBERSIZE, classifyBean.memberSize);
        values.put(ORDERNO, classifyBean.orderno);
        // The primary key is included, so an insert with these values sets recommendid itself
        // rather than letting SQLite assign one.
        values.put(RECOMMENDID, classifyBean.recommendid);
        values.put(STATUE, classifyBean.statue);
        values.put(MAXVERSION, classifyBean.maxVersion);
        return values;
    }
}
