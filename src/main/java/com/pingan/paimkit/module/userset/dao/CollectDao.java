/*
 * Reads and writes collected chat messages in the collect_msg table through the BaseDao helpers.
 * The table name, field list, content URI and both row conversions come from the
 * CollectMessageColumns instance in the columns field, which initColumn creates, so each method
 * that reads columns needs that call to have happened first. Queries build SQL text, run it with
 * rawQuery, map each row via getBeanFromCursor and close the cursor in a finally block, so an
 * exception yields the rows read so far instead of propagating. The list variants run the
 * single-item methods inside one transaction.
 */
package com.pingan.paimkit.module.userset.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;

import com.pingan.paimkit.core.dbkit.BaseDao;
import com.pingan.paimkit.core.dbkit.DBHelper;
import com.pingan.paimkit.module.userset.bean.CollectMessage;

import java.util.ArrayList;
import java.util.List;

/**
 * @description 收藏dao
 */

public class CollectDao extends BaseDao {

    /**
     * Supplies table metadata and conversions; it is null until initColumn runs, so the overrides
     * below would throw if called before then.
     */
    private CollectMessageColumns columns;

    public CollectDao(DBHelper dbHelper) {
        super(dbHelper);
    }

    @Override
    protected String getTableName() {
        return columns.getTableName();
    }

    @Override
    protected String[] getFieldNames() {
        return columns.getFiedName();
    }

    @Override
    public Uri getTableContent() {
        return columns.getTableContent();
    }

    @Override
    protected void initColumn() {
        columns = new CollectMessageColumns() ;
    }

    /**
     * 获取全部收藏消息
     * @return 收藏消息列表
     */
    public List<CollectMessage> getCollectList() {
        // Returns every row, newest first by msgTime; on a query or mapping error the exception is
        // only printed and the rows mapped before it are returned.
        List<CollectMessage> ret = new ArrayList<CollectMessage>() ;
        Cursor cursor = null ;
        try {
            StringBuilder builder = new StringBuilder() ;
            builder.append("select * from ") ;
            builder.append(columns.getTableName()) ;
            builder.append(" order by ") ;
            builder.append(CollectMessageColumns.MSG_TIME) ;
            builder.append(" desc") ;
            cursor = rawQuery(builder.toString() , null) ;
            while(cursor.moveToNext()) {
                CollectMessage collectMessage = columns.getBeanFromCursor(cursor) ;
                ret.add(collectMessage) ;
            }
        }catch (Exception e) {
            e.printStackTrace() ;
        }finally {
            close(cursor) ;
        }
        return ret ;
    }

    /**
     * 根据时间获取收藏列表
     * @param time: 时间
     * @param limit: 获取数量
     * @return 收藏消息列表
     */
    public List<CollectMessage> getCollectListByTime(String time , int limit) {
        List<CollectMessage> ret = new ArrayList<CollectMessage>() ;
        // A limit of 0 falls back to a page of 20 rows; any other value, negative included, is
        // used as given.
        if (limit == 0) {
            limit = 20 ;
        }

        Cursor cursor = null ;
        try {
            StringBuilder builder = new StringBuilder() ;
            String[] args = null ;
            builder.append("select * from ") ;
            builder.append(columns.getTableName()) ;
            // An empty or null time means the first page, with no where clause and null bind
            // arguments. Otherwise only rows strictly older than time come back, so passing the
            // msgTime of the last row already held fetches the next page.
            if (!TextUtils.isEmpty(time)) {
                builder.append(" where ") ;
                builder.append(CollectMessageColumns.MSG_TIME) ;
                builder.append(" < ?") ;
                args = new String[] {time} ;
            }
            builder.append(" order by ") ;
            builder.append(CollectMessageColumns.MSG_TIME) ;
            // Example: time "5000" and limit 0 give select * from collect_msg where msgTime < ?
            // order by msgTime desc limit 0,20, bound with the single argument 5000.
            builder.append(" desc limit 0,") ;
            builder.append(limit) ;
            cursor = rawQuery(builder.toString(), args) ;
            while (cursor.moveToNext()) {
                CollectMessage collectMessage = columns.getBeanFromCursor(cursor) ;
                ret.add(collectMessage) ;
            }
        }catch (Exception e) {
            e.printStackTrace() ;
        }finally {
            close(cursor);
        }

        return ret ;
    }

    /**
     * 搜索收藏消息
     * @param str 内容关键字
     * @return 收藏列表
     */
    public List<CollectMessage> searchCollectMsgList(String str) {
        List<CollectMessage> ret = new ArrayList<CollectMessage>() ;
        Cursor cursor = null ;
        try {
            StringBuilder builder = new StringBuilder() ;
            builder.append("select * from ") ;
            builder.append(columns.getTableName()) ;
            // where msgSourceDesc like "%str%" or msgContent like "%str%" order by msgTime
            builder.append(" where ") ;
            builder.append(CollectMessageColumns.MSG_SOURCE_DESC) ;
            builder.append(" like ?") ;
            builder.append(" or ") ;
            builder.append(CollectMessageColumns.MSG_CONTENT) ;
            builder.append(" like ?") ;
            builder.append(" order by ") ;
            builder.append(CollectMessageColumns.MSG_TIME) ;
            // The keyword is wrapped in % on both sides and bound twice, once per like, so it
            // matches anywhere in either the source description or the content; results come back
            // in ascending msgTime order, unlike the other queries here.
            String pattern = "%" + str + "%" ;
            cursor = rawQuery(builder.toString(), new String[] {pattern, pattern}) ;
            while (cursor.moveToNext()) {
                CollectMessage collectMessage = columns.getBeanFromCursor(cursor) ;
                ret.add(collectMessage) ;
            }
        }catch (Exception e) {
            e.printStackTrace() ;
        }finally {
            close(cursor);
        }
        return ret ;
    }

    /**
     * 根据ID删除消息
     * @param collectMessage 删除消息
     * @return 成功与否
     */
    public boolean deleteCollectMsg(CollectMessage collectMessage) {
        // A null message counts as a failed delete; otherwise getId, which getBeanFromCursor fills
        // from _id, is passed to delete, and success means at least one row was removed.
        if (collectMessage == null) {
            return false ;
        }
        return delete(collectMessage.getId()) > 0;
    }

    /**
     * 删除指定的收藏消息列表
     *
     * @param lstMessage 收藏消息列表
     * @return 成功与否
     */
    public boolean deleteCollectMsgList(List<CollectMessage> lstMessage) {
        if (lstMessage == null) {
            return false;
        }
        try {
            // All deletes share one transaction. A single delete returning false neither stops the
            // loop nor changes the result, so true is returned unless something throws, and
            // endTransaction in finally commits only when setTransactionSuccessful was reached.
            beginTransaction();
            for (CollectMessage mess : lstMessage) {
                deleteCollectMsg(mess);
            }
            setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        } finally {
            endTransaction();
        }
        return true;
    }

    /**
     * 根据ServerID 删除收藏消息
     * @param ServerID 消息的ServerID
     * @return 成功与否
     */
    public boolean deleteCollectMsgById(String ServerID) {
        // Matches on msgServerId rather than _id, so every local row sharing that server id is
        // removed; true means at least one row went.
        return delete(CollectMessageColumns.MSG_SERVER_ID + " = ?", new String[] {ServerID}) > 0;
    }


    /**
     * 删除所有收藏消息
     * @return 成功与否
     */
    public boolean deleteAllCollectMsg() {
        // Returns false when nothing was deleted, so an already empty table reports failure.
        return delete(CollectMessageColumns.TABLE_NAME) > 0;
    }

    /**
     * 修改或者是插入一条收藏消息
     *
     * @param collectMessage 收藏消息
     * @return 成功与否
     */
    public boolean updateOrInsertCollectMsg(CollectMessage collectMessage) {
        if (collectMessage == null) {
            return false;
        }
        // Tries update first, passing the msgServerId column name, and inserts only when update
        // reports no rows changed; the values never carry _id, so an insert gets a fresh
        // autoincrement id.
        ContentValues values = columns.contentValues(collectMessage) ;
        int num = update(values, CollectMessageColumns.MSG_SERVER_ID);
        // 更新成功不需要在进行插入
        if (num != 0) {
            return true ;
        }
        // Any row id not above zero counts as failure.
        long res = insert(values);
        return res > 0;
    }

    /**
     * 修改或者是插入一条收藏消息
     *
     * @param lstMessage 收藏消息
     * @return 成功与否
     */
    public boolean updateOrInsertCollectMsgList(List<CollectMessage> lstMessage) {
        if (lstMessage == null) {
            return false;
        }
        try {
            // Same transaction pattern as deleteCollectMsgList: per-item false results, including
            // null items, are ignored and only a thrown exception makes the method return false.
            beginTransaction();
            for (CollectMessage mess : lstMessage) {
                updateOrInsertCollectMsg(mess);
            }
            setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        } finally {
            endTransaction();
        }
        return true;
    }

    /**
     * 插入一条收藏消息
     * @param collectMessage 收藏消息
     * @return 成功与否
     */
    public boolean insertCollectMsg(CollectMessage collectMessage) {
        boolean ret = false ;
        if (collectMessage == null) {
            return ret ;
        }
        ContentValues contentValues = columns.contentValues(collectMessage) ;
        // Unlike updateOrInsertCollectMsg this never checks msgServerId, and the table has no
        // unique constraint on it, so inserting the same message twice creates two rows.
        long id = insert(contentValues) ;
        if (id > 0) {
            ret = true ;
        }
        return ret ;
    }

    /**
     * 插入一条收藏消息
     * @param lstMessage 收藏消息
     * @return 成功与否
     */
    public boolean insertCollectMsgList(List<CollectMessage> lstMessage) {
        boolean ret = false ;
        if (lstMessage == null) {
            return ret ;
        }
        try {
            // A null list fails at once; otherwise each item is inserted within one transaction,
            // single insert failures are ignored, and true is returned unless an exception
            // escapes.
            beginTransaction();
            for(CollectMessage mess : lstMessage) {
                insertCollectMsg(mess);
            }
            setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
            return ret ;
        } finally {
            endTransaction();
        }
        return true ;
    }

}
