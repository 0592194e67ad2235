/*
 * Describes the collect_msg table for the DatabaseColumns base: its name, content URI, create
 * statement, a column-to-type map, and the conversions between a CollectMessage and a row. The
 * message body is stored as the text from a BaseChatMessage's encode and is rebuilt on read by
 * picking a subclass from the stored content type and calling decode, so the type and content
 * columns must be written together. CollectDao holds one instance to map query rows and to build
 * the values for inserts and updates.
 */
package com.pingan.paimkit.module.userset.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

import com.pingan.paimkit.core.dbkit.DBProperty;
import com.pingan.paimkit.core.dbkit.DatabaseColumns;
import com.pingan.paimkit.module.chat.bean.ChatMessageSimpleFactory;
import com.pingan.paimkit.module.chat.bean.message.BaseChatMessage;
import com.pingan.paimkit.module.userset.bean.CollectMessage;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

/**
 * collect_msg 表对应字段操作类
 */
public class CollectMessageColumns extends DatabaseColumns{

    /**表名 **/
    public static final String TABLE_NAME = "collect_msg";
    /**
     * Built by plain concatenation of the inherited AUTHORITY prefix and the table name.
     */
    public static final Uri    CONTENT_URI = Uri.parse("content://" +AUTHORITY + TABLE_NAME);

    /**
     * _id is the local autoincrement key; msgServerId is a separate text column with no uniqueness
     * rule, which CollectDao uses to update or delete by server id.
     */
    public static final String MSG_ID = "_id";
    public static final String MSG_USERNAME = "msgUserName";
    public static final String MSG_SERVER_ID = "msgServerId";
    public static final String MSG_CONTENT = "msgContent";
    public static final String MSG_EX_CONTENT = "msgExContent";
    public static final String MSG_CONTENT_TYPE = "msgContentType";
    public static final String MSG_AVATAR_URL = "msgAvatarUrl";
    public static final String MSG_SOURCE_DESC = "msgSourceDesc";
    public static final String MSG_TIME = "msgTime";


    /**
     * 建表语句
     */
    public static final String CREATE_SQL = "create table if not exists " + TABLE_NAME + "("
                                            + MSG_ID + " integer primary key autoincrement,"         //消息id
                                            + MSG_USERNAME + " text,"                                   //用户名
                                            + MSG_SERVER_ID + " text,"                               //消息serverid
                                            + MSG_CONTENT + " text,"                                      //消息内容（主题）
                                            + MSG_EX_CONTENT + " text,"                                      //消息内容（副题）
                                            + MSG_CONTENT_TYPE + " integer,"                             //消息类型
                                            + MSG_AVATAR_URL + " text,"                              //消息头像url地址
                                            + MSG_SOURCE_DESC + " text,"                             //消息来源描述
                                            + MSG_TIME + " integer)";                                       //消息创建时间


    /**
     * 字段映射关系
     */
    private static final Map<String, DBProperty> mColumnMap = new HashMap<String, DBProperty>();
    static{
        // Only _id gets the two extra boolean flags; each column is registered with the Cursor
        // field type matching its SQL type, integer for _id, msgContentType and msgTime and string
        // for the rest.
        mColumnMap.put(MSG_ID, new DBProperty(MSG_ID, Cursor.FIELD_TYPE_INTEGER, true, true));
        mColumnMap.put(MSG_USERNAME, new DBProperty(MSG_USERNAME, Cursor.FIELD_TYPE_STRING));
        mColumnMap.put(MSG_SERVER_ID, new DBProperty(MSG_SERVER_ID, Cursor.FIELD_TYPE_STRING));
        mColumnMap.put(MSG_CONTENT, new DBProperty(MSG_CONTENT, Cursor.FIELD_TYPE_STRING));
        mColumnMap.put(MSG_EX_CONTENT, new DBProperty(MSG_EX_CONTENT, Cursor.FIELD_TYPE_STRING));
        mColumnMap.put(MSG_CONTENT_TYPE, new DBProperty(MSG_CONTENT_TYPE, Cursor.FIELD_TYPE_INTEGER));
        mColumnMap.put(MSG_AVATAR_URL, new DBProperty(MSG_AVATAR_URL, Cursor.FIELD_TYPE_STRING));
        mColumnMap.put(MSG_SOURCE_DESC, new DBProperty(MSG_SOURCE_DESC, Cursor.FIELD_TYPE_STRING));
        mColumnMap.put(MSG_TIME, new DBProperty(MSG_TIME, Cursor.FIELD_TYPE_INTEGER));
    }


    /**
     * 从数据库中取出来的数据转化成bean对象
     * @param cursor data cursor
     * @return Bean
     */
    public CollectMessage getBeanFromCursor(Cursor cursor) {
        // The content type is read first because ChatMessageSimpleFactory needs it to choose the
        // BaseChatMessage subclass before the stored msgContent text can be decoded into it; the
        // type is then set again on the decoded message.
        int msgContentType = getInt(cursor, MSG_CONTENT_TYPE);

        BaseChatMessage baseChatMessage = ChatMessageSimpleFactory.create(msgContentType) ;
        baseChatMessage.decode(getString(cursor, MSG_CONTENT));
        baseChatMessage.setmContentType(getInt(cursor, MSG_CONTENT_TYPE));

        CollectMessage collectMessage = new CollectMessage() ;
        collectMessage.setId(getInt(cursor, MSG_ID));
        collectMessage.setServerId(getString(cursor, MSG_SERVER_ID));
        collectMessage.setUserName(getString(cursor, MSG_USERNAME));
        collectMessage.setAvatarUrl(getString(cursor, MSG_AVATAR_URL));
        collectMessage.setSourceDesc(getString(cursor, MSG_SOURCE_DESC));
        collectMessage.setTime(getLong(cursor, MSG_TIME));
        collectMessage.setContent(baseChatMessage);

        collectMessage.setExContent(getString(cursor, MSG_EX_CONTENT));

        return collectMessage ;
    }


    /**
     *
     * @param collectMessage collect消息
     * @return ContentValues
     */
    public ContentValues contentValues(CollectMessage collectMessage) {
        ContentValues contentValues = new ContentValues();

        // A message with no content contributes neither msgContent nor msgContentType, so both
        // columns are absent from the values; _id is never put, leaving the key to the
        // autoincrement column.
        BaseChatMessage baseChatMessage = collectMessage.getContent() ;
        if (baseChatMessage != null) {
            contentValues.put(MSG_CONTENT, baseChatMessage.encode());
            contentValues.put(MSG_CONTENT_TYPE, baseChatMessage.getMsgContentType());
        }
        contentValues.put(MSG_EX_CONTENT, collectMessage.getExContent());
        contentValues.put(MSG_SERVER_ID, collectMessage.getServerId());
        contentValues.put(MSG_USERNAME, collectMessage.getUserName());
        contentValues.put(MSG_AVATAR_URL, collectMessage.getAvatarUrl());
        contentValues.put(MSG_SOURCE_DESC, collectMessage.getSourceDesc());
        // Stored as the long from getTime, the value the time-based queries in CollectDao compare
        // and sort on.
        contentValues.put(MSG_TIME, collectMessage.getTime());
        return contentValues;
    }





    /**获取表名称**/
    public String getTableName(){
        return TABLE_NAME;
    }

    /**获取表的URI,CONTENT_URI**/
    public Uri getTableContent(){
        return CONTENT_URI;
    }

    /**获取表字段映射**/
    protected Map<String, DBProperty> getTableMap(){
        return mColumnMap;
    }

    /**获取表所有字段**/
    public String[] getFiedName(){
        // Returns the nine map keys in HashMap iteration order, which is unspecified, so callers
        // cannot rely on column position.
        Set<String> keySet = mColumnMap.keySet();
        String[] fields = keySet.toArray(new String[0]);
        return fields;
    }
}
