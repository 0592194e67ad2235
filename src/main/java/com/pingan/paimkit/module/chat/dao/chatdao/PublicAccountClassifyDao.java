/*
 * Keeps classification rows, one per recommendid, in a table whose name, columns and URI come from
 * a PublicAccountClassifyColumns instance created in initColumn, so every query here needs
 * initColumn to have run first. Reads return rows with statue 0, ordered by orderno and then by
 * recommendid, both descending. Batch writes go row by row through an update-then-insert upsert on
 * recommendid, and they keep an already stored maxVersion unless it is "0". getMaxVersion and
 * updateMaxVersion read and rewrite that version for one recommendid, with "0" standing for
 * nothing stored.
 */
package com.pingan.paimkit.module.chat.dao.chatdao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;

import com.pingan.core.im.log.PALog;
import com.pingan.paimkit.core.dbkit.BaseDao;
import com.pingan.paimkit.core.dbkit.DBHelper;
import com.pingan.paimkit.module.chat.bean.PublicAccountClassifyBean;

import java.util.ArrayList;
import java.util.List;

public class PublicAccountClassifyDao extends BaseDao {
    private static final String TAG = PublicAccountClassifyDao.class.getSimpleName();
    /**
     * Null until initColumn runs; every table-name, field and URI lookup and every cursor-to-bean
     * conversion goes through it.
     */
    private PublicAccountClassifyColumns publicAccountClassifyColumns;

    public PublicAccountClassifyDao(DBHelper dbhelper) {
        super(dbhelper);
    }

    public PublicAccountClassifyDao(DBHelper dbhelper, Context context, Handler mHandler) {
        super(dbhelper, context, mHandler);
    }

    @Override
    protected void initColumn() {
        super.initColumn();
        publicAccountClassifyColumns = new PublicAccountClassifyColumns();
    }

    @Override
    protected String getTableName() {
        return publicAccountClassifyColumns.getTableName();
    }

    @Override
    protected String[] getFieldNames() {
        return publicAccountClassifyColumns.getFiedName();
    }

    @Override
    public Uri getTableContent() {
        return publicAccountClassifyColumns.getTableContent();
    }

    public List<PublicAccountClassifyBean.PublicAccountClassifyContentBean> getPublicAccountClassifyContentBeanList() {
        Cursor cursor = null;
        List<PublicAccountClassifyBean.PublicAccountClassifyContentBean> publicAccountClassifyBeanList = new ArrayList<>();
        try {
            // Only rows with statue 0 are read. Higher orderno comes first and ties go to the
            // higher recommendid, so (orderno 5, id 3) and (orderno 5, id 7) come out as 7 then 3.
            String sql = "SELECT * FROM " + getTableName() + " WHERE statue = 0" +
                    " ORDER BY orderno DESC, recommendid DESC";
            cursor = rawQuery(sql, null);
            // A null cursor yields an empty list rather than null.
            if (cursor == null) return publicAccountClassifyBeanList;
            // If a read fails partway, the catch below keeps the rows added so far and they are
            // returned.
            while (cursor.moveToNext()) {
                publicAccountClassifyBeanList.add(publicAccountClassifyColumns.getBeanFromCursor(cursor));
            }
        } catch (Exception e) {

        } finally {
            close(cursor);
        }
        return publicAccountClassifyBeanList;
    }

    public boolean updatePublicAccountClassify(List<PublicAccountClassifyBean.PublicAccountClassifyContentBean> list) {
        boolean count = false;
        // Null or empty input writes nothing and returns false.
        if (list == null || list.size() == 0) return count;
        try {
            for (int i = 0; i < list.size(); i++) {
                updatePublicAccount(list.get(i));
            }
            // True only means the loop ran through. updatePublicAccount catches its own exceptions
            // and the upsert result is dropped, so true does not show that each row was stored.
            count = true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return count;
    }

    //update public account list , if it not exits ,and then insert it .
    private void updatePublicAccount(PublicAccountClassifyBean.PublicAccountClassifyContentBean publicAccountClassifyBean) {
        if (publicAccountClassifyBean == null) return;
        int recommendId = publicAccountClassifyBean.getRecommendid();
        Cursor cursor = null;
        try {
            cursor = queryAll(recommendId);
            PublicAccountClassifyBean.PublicAccountClassifyContentBean bean = null;
            if (cursor != null) {
                // With several rows for one recommendid, the last one read is the one compared.
                while (cursor.moveToNext()) {
                    bean = publicAccountClassifyColumns.getBeanFromCursor(cursor);
                }
                if (bean == null) {
                    insertOrUpdate(publicAccountClassifyBean);
                } else {
                    String maxVersion = bean.maxVersion;
                    // A stored version other than "0" replaces the incoming one, so a stored "12"
                    // survives a refresh carrying "0" or "15". With a stored "0", the incoming
                    // value is written as it is.
                    if (!"0".equals(maxVersion)) {
                        publicAccountClassifyBean.maxVersion = maxVersion;
                    }
                    insertOrUpdate(publicAccountClassifyBean);
                }
            } else {
                // No cursor is treated the same as no stored row.
                insertOrUpdate(publicAccountClassifyBean);
            }
        } catch (Exception e) {
            e.printStackTrace();
            PALog.e(TAG, Log.getStackTraceString(e));
        } finally {
            close(cursor);
        }
    }

    /**
     * Updates every row with the bean's recommendid and inserts only when none matched. Returns
     * true when the update count or the insert result is positive.
     */
    private boolean insertOrUpdate(PublicAccountClassifyBean.PublicAccountClassifyContentBean publicAccountClassifyBean) {
        ContentValues values = publicAccountClassifyColumns.getContentValues(publicAccountClassifyBean);
        long count = update(values, "recommendid = ?", new String[]{String.valueOf(publicAccountClassifyBean.recommendid)});
        if (count == 0)
            count = insert(values);
        if (count > 0) return true;
        return false;
    }

    /**
     * The caller must close the returned cursor, as updatePublicAccount and getMaxVersion do in
     * their finally blocks.
     */
    public Cursor queryAll(int recommendid) {
        return queryWhere("recommendid = ?", new String[]{String.valueOf(recommendid)});
    }

    public void updateMaxVersion(String maxVersion, int recommendid) {
        // Only rows with statue 0 are visited, so a row with another statue keeps its old version.
        // Each match is rewritten in full through insertOrUpdate.
        List<PublicAccountClassifyBean.PublicAccountClassifyContentBean> list = getPublicAccountClassifyContentBeanList();
        for (PublicAccountClassifyBean.PublicAccountClassifyContentBean publicAccountClassifyBean : list) {
            if (publicAccountClassifyBean != null && publicAccountClassifyBean.getRecommendid() == recommendid) {
                publicAccountClassifyBean.maxVersion = maxVersion;
                insertOrUpdate(publicAccountClassifyBean);
            }
        }
    }

    public String getMaxVersion(int recommendid) {
        // Stays "0" when there is no cursor, no matching row, or an exception before a row is
        // read.
        String maxVersion = "0";
        Cursor cursor = null;
        try {
            cursor = queryAll(recommendid);
            PublicAccountClassifyBean.PublicAccountClassifyContentBean bean = null;
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    bean = publicAccountClassifyColumns.getBeanFromCursor(cursor);
                }
                if (bean == null)
                    return maxVersion;
                maxVersion = bean.maxVersion;
            }
        } catch (Exception e) {
            e.printStackTrace();
            PALog.e(TAG, Log.getStackTraceString(e));
        } finally {
            close(cursor);
        }
        // An empty or null stored version is also reported as "0".
        return TextUtils.isEmpty(maxVersion) ? "0" : maxVersion;
    }
}
