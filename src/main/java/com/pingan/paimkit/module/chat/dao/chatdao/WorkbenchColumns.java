/*
 * Describes the work_bench table: its column names, its CREATE_SQL, a column map used by the dbkit
 * base class, and the two mappings between a row and a WorkbenchBean. getBeanFromCursor and
 * getContentValues cover the same twelve columns, so a bean written and read back keeps every
 * field the table holds. workbench_id is the text primary key, which WorkbenchDao uses as the key
 * for updates and lookups.
 */
package com.pingan.paimkit.module.chat.dao.chatdao;

import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.support.v4.util.ArrayMap;

import com.pingan.paimkit.core.dbkit.DBProperty;
import com.pingan.paimkit.core.dbkit.DatabaseColumns;
import com.pingan.paimkit.module.chat.bean.message.WorkbenchBean;

import java.util.Map;

/**
 * 功能大全列属性定义
 */
public class WorkbenchColumns extends DatabaseColumns {
    public static final String TABLE_NAME = "work_bench";
    /**
     * Built from the inherited AUTHORITY; WorkbenchDao notifies this URI after bulk writes.
     */
    public static final Uri CONTENT_URI = Uri.parse("content://" + AUTHORITY + "/" + TABLE_NAME);
    /**
     * 功能大全id
     */
    public static final String WORKID = "workbench_id";
    /**
     * 功能大全图标路径
     */
    public static final String IMAGEPATH = "image_path";
    /**
     * 功能大全名称
     */
    public static final String WORKNAME = "work_name";
    /**
     * 功能大全链接
     */
    public static final String WORKURL = "work_url";
    /**
     * 功能大全类型
     */
    public static final String TYPE = "type";
    /**
     * 功能大全所属分组
     */
    public static final String WORKGROUP = "work_group";
    /**
     * 功能大全所属分组名
     */
    public static final String WORKGROUPNAME = "work_group_name";
    public static final String MAXNUMBER = "maxnumber";
    public static final String PRDERNUMBER = "prdernumber";
    /**
     * 功能大全工作状态
     */
    public static final String WORKSTATE = "workstate";
    /**
     * 用户定制状态
     */
    public static final String SELFWORK = "self_work";
    /**
     * 功能大全用户定制排序号
     */
    public static final String SELFORDERNUM = "self_ordernum";

    /**
     * workbench_id is the text primary key, so each id has at most one row; type and the group
     * columns are text, the counts, states and order numbers integer.
     */
    public static final String CREATE_SQL = "create table if not exists " + TABLE_NAME + "("
            + WORKID + " text primary key,"
            + IMAGEPATH + " text,"
            + WORKNAME + " text,"
            + WORKURL + " text,"
            + TYPE + " text,"
            + WORKGROUP + " text,"
            + WORKGROUPNAME + " text,"
            + MAXNUMBER + " integer,"
            + PRDERNUMBER + " integer,"
            + WORKSTATE + " integer,"
            + SELFWORK + " integer,"
            + SELFORDERNUM + " integer" +
                    ")";

    /**
     * Sized for the twelve columns filled in the static block; being static, it is shared by every
     * instance.
     */
    private static final ArrayMap<String, DBProperty> mColumnMap = new ArrayMap<String, DBProperty>(12);

    @Override
    public String getTableName() {
        return TABLE_NAME;
    }

    @Override
    public Uri getTableContent() {
        return CONTENT_URI;
    }

    // column types: 3 = text, 1 = integer
    static {
        // Only the key column uses the five-argument DBProperty form; the others pass name and
        // type alone.
        mColumnMap.put(WORKID, new DBProperty(WORKID, 3, true, false, true));
        mColumnMap.put(IMAGEPATH, new DBProperty(IMAGEPATH, 3));
        mColumnMap.put(WORKNAME, new DBProperty(WORKNAME, 3));
        mColumnMap.put(WORKURL, new DBProperty(WORKURL, 3));
        mColumnMap.put(TYPE, new DBProperty(TYPE, 3));
        mColumnMap.put(WORKGROUP, new DBProperty(WORKGROUP, 3));
        mColumnMap.put(WORKGROUPNAME, new DBProperty(WORKGROUPNAME, 3));
        mColumnMap.put(MAXNUMBER, new DBProperty(MAXNUMBER, 1));
        mColumnMap.put(PRDERNUMBER, new DBProperty(PRDERNUMBER, 1));
        mColumnMap.put(WORKSTATE, new DBProperty(WORKSTATE, 1));
        mColumnMap.put(SELFWORK, new DBProperty(SELFWORK, 1));
        mColumnMap.put(SELFORDERNUM, new DBProperty(SELFORDERNUM, 1));
    }

    @Override
    protected Map<String, DBProperty> getTableMap() {
        return mColumnMap;
    }

    @Override
    public String[] getFiedName() {
        // ArrayMap keeps keys in hash order, not insertion order, so this array need not follow
        // the column order of CREATE_SQL.
        return mColumnMap.keySet().toArray(new String[]{});
    }

    /**
     * Field names differ from columns: image_path fills iconUrl, work_url fills accessUrl and
     * self_work fills selfState. Text columns go through getString, integer ones through getInt.
     */
    public WorkbenchBean getBeanFromCursor(Cursor cursor) {
        WorkbenchBean wb = new WorkbenchBean();
        wb.setWorkid(getString(cursor, WORKID));
        wb.setIconUrl(getString(cursor, IMAGEPATH));
        wb.setWorkName(getString(cursor, WORKNAME));
        wb.setAccessUrl(getString(cursor, WORKURL));
        wb.setType(getString(cursor, TYPE));
        wb.setWorkGroup(getString(cursor, WORKGROUP));
        wb.setWorkGroupName(getString(cursor, WORKGROUPNAME));
        wb.setMaxNumber(getInt(cursor, MAXNUMBER));
        wb.setPrderNumber(getInt(cursor, PRDERNUMBER));
        wb.setWorkState(getInt(cursor, WORKSTATE));
        wb.setSelfState(getInt(cursor, SELFWORK));
        wb.setSelfOrderNum(getInt(cursor, SELFORDERNUM));
        return wb;
    }

    /**
     * Writes every column including workbench_id, which updateWork needs in the values to match
     * the existing row. Uses the same field-to-column pairing as getBeanFromCursor.
     */
    public ContentValues getContentValues(WorkbenchBean wb) {
        ContentValues cv = new ContentValues();
        cv.put(WORKID, wb.getWorkid());
        cv.put(IMAGEPATH, wb.getIconUrl());
        cv.put(WORKNAME, wb.getWorkName());
        cv.put(WORKURL, wb.getAccessUrl());
        cv.put(TYPE, wb.getType());
        cv.put(WORKGROUP, wb.getWorkGroup());
        cv.put(WORKGROUPNAME, wb.getWorkGroupName());
        cv.put(MAXNUMBER, wb.getMaxNumber());
        cv.put(PRDERNUMBER, wb.getPrderNumber());
        cv.put(WORKSTATE, wb.getWorkState());
        cv.put(SELFWORK, wb.getSelfState());
        cv.put(SELFORDERNUM, wb.getSelfOrderNum());
        return cv;
    }

}
