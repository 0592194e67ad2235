/*
 * Stores and reads workbench entries in the work_bench table described by WorkbenchColumns. Bulk
 * writes go through insertWorkList, which upserts each bean via updateWork inside one transaction
 * and then notifies observers of the table URI. Reads map each cursor row to a WorkbenchBean and
 * split entries by the text type column: rows with type "0" form the group list and the rest the
 * no-group list. Every getter relies on workbenchColumns, created in initColumn.
 */
package com.pingan.paimkit.module.chat.dao.chatdao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;
import android.util.Log;

import com.pingan.core.im.AppGlobal;
import com.pingan.core.im.log.PALog;
import com.pingan.paimkit.core.dbkit.BaseDao;
import com.pingan.paimkit.core.dbkit.DBHelper;
import com.pingan.paimkit.module.chat.bean.message.WorkbenchBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 功能大全列表
 */
public class WorkbenchDao extends BaseDao {
    private static final String TAG = WorkbenchDao.class.getSimpleName();

    /**
     * Set only in initColumn; the table-name, field and URI getters dereference it.
     */
    private WorkbenchColumns workbenchColumns;

    public WorkbenchDao(DBHelper mDbHelper) {
        super(mDbHelper);
    }

    public WorkbenchDao(DBHelper mDbHelper, Context mContext, Handler mHandler) {
        super(mDbHelper, mContext, mHandler);
    }

    @Override
    protected String getTableName() {
        return workbenchColumns.getTableName();
    }

    @Override
    protected String[] getFieldNames() {
        return workbenchColumns.getFiedName();
    }

    @Override
    public Uri getTableContent() {
        return workbenchColumns.getTableContent();
    }

    @Override
    protected void initColumn() {
        this.workbenchColumns = new WorkbenchColumns();
    }

    /**
     * 功能大全列表List
     */
    public boolean insertWorkList(List<WorkbenchBean> workbenchBeanList) {
        // A null list returns false and opens no transaction; an empty one still notifies and
        // returns true.
        if (workbenchBeanList != null) {
            try {
                beginTransaction();
                for (WorkbenchBean workbenchBean : workbenchBeanList) {
                    if (workbenchBean == null) {
                        continue;
                    }
                    ContentValues cv = workbenchColumns.getContentValues(workbenchBean);
                    // The per-row result is ignored, so a row that neither updates nor inserts
                    // does not stop the batch.
                    updateWork(cv);
                }
                // Observers are notified before the transaction is marked successful and ended.
                notifyWhenGroupChanged();
                setTransactionSuccessful();
                return true;
            } catch (Exception e) {
                // Any exception skips setTransactionSuccessful, so endTransaction runs without it
                // and false is returned.
                e.printStackTrace();
            } finally {
                endTransaction();
            }
        }
        return false;
    }

    public void notifyWhenGroupChanged() {
        Context context = getContext();
        if (context == null) {
            // Falls back to the application context when this DAO has none.
            context = AppGlobal.getInstance().getApplicationContext();
        }
        context.getContentResolver().notifyChange(WorkbenchColumns.CONTENT_URI, null);
    }

    /**
     * 清空功能大全数据
     */
    public boolean deleteAllWorkbench() {
        // True only if at least one row was removed, so clearing an empty table gives false.
        return delete(WorkbenchColumns.TABLE_NAME) > 0;
    }

    public boolean updateWork(ContentValues cv) {
        // Upsert: update by workbench_id first; zero rows changed means the id is new, so the same
        // values are inserted. Example: an unseen id gives update 0, then insert's return decides
        // the result.
        long ret = update(cv, WorkbenchColumns.WORKID);
        if (ret == 0) {
            ret = insert(cv);
        }
        return ret > 0;
    }


    /**
     * 根据功能大全Id获取功能大全
     */
    public WorkbenchBean getWork(String id) {
        WorkbenchBean workbeanItems = null;
        Cursor cursor = null;
        try {
            cursor = queryWhere(WorkbenchColumns.WORKID + "=?", new String[]{id});

            if (cursor == null) {
                return null;
            }
            // The loop runs at most once because of the break, so only the first row is mapped; an
            // empty cursor leaves the result null.
            while (cursor.moveToFirst()) {
                workbeanItems = workbenchColumns.getBeanFromCursor(cursor);
                break;

            }
        } catch (Exception e) {
            e.printStackTrace();
            PALog.e(TAG, Log.getStackTraceString(e));
        } finally {
            if (cursor != null) cursor.close();
        }
        return workbeanItems;
    }

    /**
     * 功能大全列表
     */
    public List<WorkbenchBean> getWorkList() {
        List<WorkbenchBean> beans = new ArrayList<>();
        Cursor cursor = null;
        try {
            cursor = queryWhere("", new String[]{});
            if (cursor == null) {
                return beans;
            }
            // Each row the cursor returns is mapped and added in cursor order.
            while (cursor.moveToNext()) {
                WorkbenchBean beanItem = workbenchColumns.getBeanFromCursor(cursor);
                beans.add(beanItem);
            }
        } catch (Exception e) {
            e.printStackTrace();
            PALog.e(TAG, Log.getStackTraceString(e));
        } finally {
            if (cursor != null) cursor.close();
        }
        return beans;
    }

    /**
     * 功能大全列表（不含分组，TYPE&lt;&gt;0）
     */
    public List<WorkbenchBean> getWorkListNoGroup() {
        List<WorkbenchBean> beans = new ArrayList<WorkbenchBean>();
        Cursor cursor = null;
        try {
            // Compared as text with "0"; in SQL a row whose type is NULL fails both <> and =, so
            // it appears in neither this list nor getWorkGroupList.
            cursor = queryWhere(WorkbenchColumns.TYPE + " <> ?", new String[]{"0"});
            if (cursor == null) {
                return beans;
            }
            while (cursor.moveToNext()) {
                WorkbenchBean beanItem = workbenchColumns.getBeanFromCursor(cursor);
                beans.add(beanItem);
            }
        } catch (Exception e) {
            e.printStackTrace();
            PALog.e(TAG, Log.getStackTraceString(e));
        } finally {
            if (cursor != null) cursor.close();
        }
        return beans;
    }

    /**
     * 根据功能大全Id获取功能大全
     */
    public WorkbenchBean searchLocalWorkbenchById(String id) {
        WorkbenchBean workbeanItems = null;
        Cursor cursor = null;
        try {
            cursor = queryWhere(WorkbenchColumns.WORKID + " = ?", new String[]{id});
            if (cursor == null) {
                return null;
            }
            // Unlike getWork this walks all rows and keeps the last, though the primary key allows
            // at most one.
            while (cursor.moveToNext()) {
                WorkbenchBean beanItem = workbenchColumns.getBeanFromCursor(cursor);
                workbeanItems = beanItem;
            }
        } catch (Exception e) {
            e.printStackTrace();
            PALog.e(TAG, Log.getStackTraceString(e));
        } finally {
            if (cursor != null) cursor.close();
        }
        return workbeanItems;
    }

    /**
     * 获取功能大全分组列表，分组类型：TYPE=0
     */
    public List<WorkbenchBean> getWorkGroupList() {
        List<WorkbenchBean> beans = new ArrayList<WorkbenchBean>();
        Cursor cursor = null;
        try {
            // Group entries are those whose type is the text "0".
            cursor = queryWhere(WorkbenchColumns.TYPE + " = ?", new String[]{"0"});
            if (cursor == null) {
                return beans;
            }
            while (cursor.moveToNext()) {
                WorkbenchBean beanItem = workbenchColumns.getBeanFromCursor(cursor);
                beans.add(beanItem);
            }
        } catch (Exception e) {
            e.printStackTrace();
            PALog.e(TAG, Log.getStackTraceString(e));
        } finally {
            if (cursor != null) cursor.close();
        }
        return beans;
    }

}
