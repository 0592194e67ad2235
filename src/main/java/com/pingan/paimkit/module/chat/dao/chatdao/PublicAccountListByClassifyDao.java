/*
 * Keeps, per public account username, a ";"-joined text of classify ids, and turns it into
 * per-classify account lists. Reads first narrow rows with a LIKE match and then confirm the whole
 * id with hasClassifyId. Each matching username is then resolved to a PublicAccountContact through
 * a new PublicAccountDao. updatePublicAccountClassify appends an id to an account's list or
 * creates its row. removePublicAccount strips one id and deletes the row when that id was the only
 * one. The column set comes from PublicAccountListByClassifyColumns, built in initColumn, which
 * the table-name, field and URI getters all read.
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
import com.pingan.paimkit.module.chat.bean.PublicAccount2ClassifyBean;
import com.pingan.paimkit.module.chat.bean.PublicAccountContact;

import java.util.ArrayList;
import java.util.List;

public class PublicAccountListByClassifyDao extends BaseDao {
    private static final String TAG = PublicAccountListByClassifyDao.class.getSimpleName();
    /**
     * Kept alongside the base class so reads can check for a running transaction and so
     * PublicAccountDao can be created on the same helper.
     */
    private DBHelper mDbHelper;
    private PublicAccountListByClassifyColumns publicAccountListByClassifyColumns;

    public PublicAccountListByClassifyDao(DBHelper helper) {
        super(helper);
        this.mDbHelper = helper;
    }

    public PublicAccountListByClassifyDao(DBHelper helper, Context mContext, Handler mHandler) {
        super(helper, mContext, mHandler);
        this.mDbHelper = helper;
    }

    @Override
    protected void initColumn() {
        super.initColumn();
        // The column helper is created here after the base setup; getTableName, getFieldNames and
        // getTableContent all dereference it, so they depend on this having run.
        publicAccountListByClassifyColumns = new PublicAccountListByClassifyColumns();
    }

    @Override
    protected String getTableName() {
        return publicAccountListByClassifyColumns.getTableName();
    }

    @Override
    protected String[] getFieldNames() {
        return publicAccountListByClassifyColumns.getFiedName();
    }

    @Override
    public Uri getTableContent() {
        return publicAccountListByClassifyColumns.getTableContent();
    }

    /**
     * 获取该分类下得公众号列表
     *
     * @param id 分类id
     * @return 该分类下公众号列表
     */
    public List<PublicAccountContact> getPublicAccountListByClassify(int id) {
        List<PublicAccountContact> pacbls = new ArrayList<PublicAccountContact>();
        // When the helper reports db inside a transaction, an empty list comes back and nothing is
        // queried.
        if (db != null && mDbHelper.inTransaction(db)) {
            return pacbls;
        }
        Cursor cursor = null;
        try {
            // This is a substring match on the joined classify text, so id 1 also matches a row
            // whose classify is "12;30". Each row's ids are compared whole below.
            cursor = queryWhere("classify LIKE ?", new String[]{"%" + String.valueOf(id) + "%"});
            if (cursor == null) {
                // A null cursor returns null, not an empty list.
                return null;
            }
            while (cursor.moveToNext()) {
                PublicAccount2ClassifyBean ptcb = publicAccountListByClassifyColumns.getBeanFromCursor(cursor);
                // Rows that only contain the digits are dropped here; for id 1, "1;30" passes and
                // "12;30" does not.
                if (ptcb != null && hasClassifyId(ptcb.getClassify(), String.valueOf(id))) {
                    String username = ptcb.getUsername();
                    PublicAccountDao publicAccountDao = new PublicAccountDao(mDbHelper);
                    // The contact is added as returned, with no null check.
                    PublicAccountContact publicAccountContact = publicAccountDao.getPublicAccount(username);
                    pacbls.add(publicAccountContact);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            PALog.e(TAG, Log.getStackTraceString(e));
        } finally {
            close(cursor);
        }
        return pacbls;
    }

    /**
     * 更新分类下所有公众号
     *
     * @param recommendId 分类id
     * @param pac         该分类下所有公众号
     */
    public void updatePublicAccountClassify(String recommendId, List<PublicAccountContact> pac) {
        // Adds recommendId to each account's classify list, or creates the row. An id already
        // in the list is skipped.
        Cursor queryWhere = null;
        try {
            for (PublicAccountContact paci : pac) {
                if (paci == null) {
                    continue;
                }

                String id = paci.getUsername();
                // One cursor variable is reused across the loop, so the previous account's cursor
                // is closed before the next query.
                if (queryWhere != null) {
                    queryWhere.close();
                }
                queryWhere = queryWhere("user_name = ?", new String[]{id});
                // Only the first matching row for the username is read.
                if (queryWhere.moveToNext()) {
                    PublicAccount2ClassifyBean ptcbs = publicAccountListByClassifyColumns.getBeanFromCursor(queryWhere);
                    // Each stored id is compared whole, so recommendId "1" is not present in "12".
                    // Appending "5" to "3" stores "3;5".
                    if (ptcbs != null && !hasClassifyId(ptcbs.getClassify(), recommendId)) {
                        String s = ptcbs.getClassify();
                        s = s + ";" + recommendId;
                        ptcbs.setClassify(s);
                        ContentValues ptcbsValues = publicAccountListByClassifyColumns.getContentValues(ptcbs);
                        int update = update(ptcbsValues, "user_name");
                        PALog.d(TAG, "是否已更新：" + update);
                    } else if (ptcbs == null) {
                        insertPublicAccountClassify(recommendId, id);
                    }
                } else {
                    // No row for this username yet, so one is created holding only recommendId.
                    insertPublicAccountClassify(recommendId, id);
                }
            }
        } catch (Exception e) {
            // An exception ends the whole loop, so later accounts in the list are not processed.
            e.printStackTrace();
        } finally {
            if (null != queryWhere) queryWhere.close();
        }
    }

    /**
     * Whether the ";"-joined classify text holds id as a whole entry.
     */
    private static boolean hasClassifyId(String classify, String id) {
        if (classify == null || id == null) {
            return false;
        }
        // Example: classify "3;15" with id "15" splits into "3" and "15" and returns true; id "1"
        // returns false.
        for (String s : classify.split(";")) {
            if (s.equals(id)) {
                return true;
            }
        }
        return false;
    }

    private void insertPublicAccountClassify(String recommendId, String id) {
        // Builds a fresh row whose classify is just recommendId, for username id.
        PublicAccount2ClassifyBean ptcbs = new PublicAccount2ClassifyBean();
        ptcbs.setClassify(recommendId);
        ptcbs.setUsername(id);
        ContentValues ptcbsValues = publicAccountListByClassifyColumns.getContentValues(ptcbs);
        insert(ptcbsValues);
    }

    /**
     * 在对应分类删除某个公众号
     *
     * @param id   分类id
     * @param juId 公众号用户名
     */
    public void removePublicAccount(String id, String juId) {
        Cursor cursor = null;
        try {
            cursor = queryWhere("user_name = ?", new String[]{juId});
            // Without a row for the username there is nothing to remove; only the first row is
            // examined.
            if (cursor == null || !cursor.moveToFirst()) {
                return;
            }
            PublicAccount2ClassifyBean paCb = publicAccountListByClassifyColumns.getBeanFromCursor(cursor);
            if (paCb != null) {
                // An empty or null classify holds no ids, so the row is left as is.
                if (TextUtils.isEmpty(paCb.getClassify())) {
                    return;
                }
                String classify = paCb.getClassify();
                boolean contains = hasClassifyId(classify, id);
                // With several ids, the list is rebuilt without the id. "3;5" without 3 becomes "5",
                // and without 5 becomes "3".
                if (classify.contains(";") && contains) {
                    // Every occurrence of the id is removed, not just the first.
                    List<String> rest = new ArrayList<String>();
                    for (String s : classify.split(";")) {
                        if (!s.equals(id)) {
                            rest.add(s);
                        }
                    }
                    String news = TextUtils.join(";", rest);
                    paCb.setClassify(news);
                    ContentValues paCbvalues = publicAccountListByClassifyColumns.getContentValues(paCb);
                    update(paCbvalues, "user_name");
                } else if (contains) {
                    delete("user_name = ?", new String[]{juId});
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            PALog.e(TAG, Log.getStackTraceString(e));
        } finally {
            close(cursor);
        }
    }

}
