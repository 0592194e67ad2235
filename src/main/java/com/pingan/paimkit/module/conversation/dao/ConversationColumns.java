/*
 * Maps conversation-list entries between ChatConversation beans and the "conversations" table. A
 * static column map registers eight of the declared columns with their types for the
 * DatabaseColumns base class, while the other column names are only read by the cursor readers.
 * Four readers build beans from cursors of differing shapes: the plain table, a minimal subset,
 * and two joined result sets that use column names such as "username" and "group_name". The two
 * getContentValues overloads go the other way. The last message travels as a Java-serialized blob
 * written by getByteFromMsg and read back by getMsg.
 */
package com.pingan.paimkit.module.conversation.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.support.v4.util.ArrayMap;
import android.text.TextUtils;

import com.pingan.core.im.parser.JidManipulator;
import com.pingan.paimkit.core.dbkit.DBProperty;
import com.pingan.paimkit.core.dbkit.DatabaseColumns;
import com.pingan.paimkit.module.chat.bean.message.BaseChatMessage;
import com.pingan.paimkit.module.conversation.bean.ChatConversation;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.Map;

public class ConversationColumns extends DatabaseColumns {
    /**
     * the table name
     */
    public static final String TABLE_NAME = "conversations";
    public static final String USER_NAME = "user_name";
    public static final String LAST_MSGID = "last_msgid";
    public static final String LAST_MSG = "last_msg"; //最后一条消息
    public static final String PRIVATE_LETTERJID = "private_letterjid"; //私信jid
    public static final String CONVERSATION_TYPE = "conversation_type";
    public static final String DRAFT = "draft";
    public static final String NICK_NAME = "nick_name";
    public static final String UNREAD_COUNT = "unread_count";
    public static final Uri CONTENT_URI = Uri.parse("content://" + AUTHORITY
            + "/" + TABLE_NAME);
    public static final String REMARK_NAME = "remark_name";//备注名
    public static final String IMAGE_PATH = "image_path";
    public static final String TOPTIME = "toptime";
    public static final String MSGSWITCH = "msg_switch"; //群免打扰
    public static final String CLEAR_TIME = "clear_time";
    public static final String GROUP_TYPE = "group_type"; // 讨论组的类型（群的类型）
    //会话表列表中，需要显示最新的一条聊天记录的时间
    public static final String LAST_MSGCST = "last_msgcst";
    /**
     * Only USER_NAME, LAST_MSGID, PRIVATE_LETTERJID, CONVERSATION_TYPE, UNREAD_COUNT, CLEAR_TIME,
     * LAST_MSG and LAST_MSGCST are registered here, and getFiedName returns exactly these names;
     * columns the readers use, such as NICK_NAME, DRAFT or TOPTIME, are not in the map.
     */
    private static final ArrayMap<String, DBProperty> mColumnMap = new ArrayMap<String, DBProperty>();
    static {
        //ContentName - DatabaseColumn's name
        //ContentType – Row's type // 1 integer; 3 text;
        //isMainKey   - it will be the index of table
        //isUnique    - Row is only (default by false)
        //isNotNull   - Row is not null(default by false)
        mColumnMap.put(USER_NAME, new DBProperty(USER_NAME, 3, true, false, true));//主键
        mColumnMap.put(LAST_MSGID, new DBProperty(LAST_MSGID, 3));
        mColumnMap.put(PRIVATE_LETTERJID, new DBProperty(PRIVATE_LETTERJID, 3));
        mColumnMap.put(CONVERSATION_TYPE, new DBProperty(CONVERSATION_TYPE, 3));
        mColumnMap.put(UNREAD_COUNT, new DBProperty(UNREAD_COUNT, 1));
        mColumnMap.put(CLEAR_TIME, new DBProperty(CLEAR_TIME, 1));
        mColumnMap.put(LAST_MSG, new DBProperty(LAST_MSG, 3));
        mColumnMap.put(LAST_MSGCST, new DBProperty(LAST_MSGCST, 3));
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
        // Copies the key set into a new array, so callers can change the array without touching
        // the map.
        return mColumnMap.keySet().toArray(new String[0]);
    }

    /**
     * Reads the table's own column names. The display name starts from NICK_NAME and, for
     * "friends" rows, gives way to a non-empty REMARK_NAME: nick "Bob" with remark "" stays "Bob",
     * and with remark "Bobby" becomes "Bobby".
     */
    public ChatConversation getBeanFromCursor(Cursor cursor) {

        ChatConversation bean = new ChatConversation();

        String conversationType = getString(cursor, CONVERSATION_TYPE);

        bean.setmUsername(getString(cursor, USER_NAME));
        bean.setmLastPacketId(getString(cursor, LAST_MSGID));
        bean.setmPrivateLetterJid(getString(cursor, PRIVATE_LETTERJID));
        bean.setmConversationType(conversationType);
        bean.setmUnreadCount(getInt(cursor, UNREAD_COUNT));
        BaseChatMessage msg = getMsg(cursor);
        bean.setmCmessage(msg);
        // Without a stored message, mLastMsgTime stays 0 and mLastMessage stays null, which places
        // the entry after every unpinned entry with a positive time in compareTo's descending
        // order.
        if (msg != null) {
            bean.setmLastMsgTime(msg.getMsgCreateCST());
            bean.setmLastMessage(msg.getShowContent());
        }

        //nickname获取
        String nick_name = getString(cursor, NICK_NAME);
        bean.setmNickname(nick_name);
        bean.setmUserHeadImg(getString(cursor, IMAGE_PATH));

        // 默认为0, 置顶的话，为置顶时间，判断置顶标示使用
        long topTime = getLong(cursor, TOPTIME);
        bean.setStickTime(topTime);
        // Only a positive TOPTIME marks the entry pinned; the raw value is kept in stickTime,
        // which is what compareTo orders by.
        if (topTime > 0) {
            bean.setStick(true);
        } else {
            bean.setStick(false);
        }

        //草稿内容获取
        String draftContent = getString(cursor, DRAFT);
        bean.setmDraftContent(draftContent);

        //设置群的如否免打扰
        if ("room".equals(conversationType)) {
            bean.setNewMsgNotify("1".equals(getString(cursor, MSGSWITCH)));
            bean.setGroupType(getString(cursor, GROUP_TYPE));
        } else if ("friends".equals(conversationType)) {
            //备注名
            String remark = getString(cursor, REMARK_NAME);
            if (!TextUtils.isEmpty(remark)) {
                nick_name = remark;
            }
            bean.setmNickname(nick_name);  //替换nickname

        }

        return bean;
    }

    /**
     * Fills only identity, type, unread count and the last message; mLastMsgTime, mLastMessage,
     * names and pin time stay at their defaults even when a message is stored.
     */
    public ChatConversation getSimpleBeanFromCursor(Cursor cursor) {

        ChatConversation bean = new ChatConversation();

        String conversationType = getString(cursor, CONVERSATION_TYPE);

        bean.setmUsername(getString(cursor, USER_NAME));
        bean.setmLastPacketId(getString(cursor, LAST_MSGID));
        bean.setmPrivateLetterJid(getString(cursor, PRIVATE_LETTERJID));
        bean.setmConversationType(conversationType);
        bean.setmUnreadCount(getInt(cursor, UNREAD_COUNT));
        BaseChatMessage msg = getMsg(cursor);
        bean.setmCmessage(msg);

        return bean;
    }

    //获取的是更新后的数据库表结构信息
    public ChatConversation getBeanFromCursorNew(Cursor cursor) {

        ChatConversation bean = new ChatConversation();

        String conversationType = getString(cursor, CONVERSATION_TYPE);

        bean.setmUsername(getString(cursor, "username"));
        bean.setmLastPacketId(getString(cursor, LAST_MSGID));
        bean.setmPrivateLetterJid(getString(cursor, PRIVATE_LETTERJID));
        bean.setmConversationType(conversationType);
        bean.setmUnreadCount(getInt(cursor, UNREAD_COUNT));
        bean.setmLastMessage(getString(cursor, "lastMessage"));
        bean.setmLastMsgTime(getLong(cursor, "lastMsgTime"));
        BaseChatMessage msg = getMsg(cursor);
        bean.setmCmessage(msg);

        // 默认为0, 置顶的话，为置顶时间，判断置顶标示使用
        long topTime = getLong(cursor, TOPTIME);
        bean.setStickTime(topTime);
        if (topTime > 0) {
            bean.setStick(true);
        } else {
            bean.setStick(false);
        }

        //草稿内容获取
        String draftContent = getString(cursor, DRAFT);
        bean.setmDraftContent(draftContent);

        //设置群的如否免打扰
        if ("room".equals(conversationType) || "secret".equals(conversationType)) {
            bean.setNewMsgNotify("1".equals(getString(cursor, "msg_switch")));
            bean.setGroupType(getString(cursor, "group_type"));
            String groupName = getString(cursor, "group_name");
            bean.setmNickname(groupName);
            bean.setmUserHeadImg(getString(cursor, "group_image"));
        } else if ("friends".equals(conversationType) || "self".equals(conversationType) || "private".equals(conversationType)) {
            //备注名
            String nick_name = getString(cursor, "friend_name");
            bean.setmNickname(nick_name);
            bean.setmUserHeadImg(getString(cursor, "friend_image"));

            String remark = getString(cursor, "friend_remark");
            if (!TextUtils.isEmpty(remark)) {
                nick_name = remark;
            }
            bean.setmNickname(nick_name);  //替换nickname
            bean.setNewMsgNotify("1".equals(getString(cursor, "msg_switch")));
        } else if ("public".equals(conversationType)) {
            String nick_name = getString(cursor, "public_name");
            bean.setmNickname(nick_name);  //替换nickname
            bean.setmUserHeadImg(getString(cursor, "public_image"));
        }

        return bean;
    }

    //获取的是更新后的数据库表结构信息
    public ChatConversation getForwardBeanFromCursorNew(Cursor cursor) {

        ChatConversation bean = new ChatConversation();

        String conversationType = getString(cursor, "type");

        bean.setmUsername(getString(cursor, "username"));
        bean.setmConversationType(conversationType);
        bean.setGroupType(getString(cursor, "group_type"));
        String groupName = getString(cursor, "group_name");
        bean.setmNickname(groupName);
        bean.setmUserHeadImg(getString(cursor, "group_image"));
        bean.setmLastMsgTime(getLong(cursor, "lastMsgTime"));

        return bean;
    }

    /**
     * USER_NAME is passed through JidManipulator's getUsername before it is stored.
     * PRIVATE_LETTERJID is written only when isReplace is true, so an update with false leaves the
     * stored list as it is. LAST_MSG is written only when the bean has a message, while
     * LAST_MSGCST is always written, even when it is 0.
     */
    public ContentValues getContentValues(ChatConversation bean, boolean isReplace) {

        ContentValues cv = new ContentValues();

        cv.put(USER_NAME, JidManipulator.Factory.create().getUsername(bean.getmUsername()));
        cv.put(LAST_MSGID, bean.getmLastPacketId());

        if (isReplace)
            cv.put(PRIVATE_LETTERJID, bean.getmPrivateLetterJid());
        cv.put(CONVERSATION_TYPE, bean.getmConversationType());
        cv.put(UNREAD_COUNT, bean.getmUnreadCount());//未读数量
        // If serialization fails, getByteFromMsg returns null and that null is put into LAST_MSG.
        if(bean.getmCmessage() != null)
        cv.put(LAST_MSG, getByteFromMsg(bean.getmCmessage()));

        cv.put(LAST_MSGCST, bean.getmLastMsgTime());

        return cv;
    }

    /**
     * Serializes msg with Java object serialization. The message and everything it references must
     * be Serializable; otherwise the exception is printed and null is returned.
     */
    public byte[] getByteFromMsg(BaseChatMessage msg) {
        byte[] bb = null;
        ObjectOutputStream oos = null;
        ByteArrayOutputStream baos = null;
        try {
            baos = new ByteArrayOutputStream();
            oos = new ObjectOutputStream(baos);
            oos.writeObject(msg);
            oos.flush();
            bb = baos.toByteArray();
            oos.close();
            baos.close();
        } catch (Exception e) {
            e.printStackTrace();
            bb = null;
        }

        return bb;
    }

    /**
     * Returns null for a null cursor, a null or empty blob, or any failure while deserializing or
     * casting, printing the exception in the last case; getBeanFromCursor then skips the time and
     * text it would take from the message.
     */
    public BaseChatMessage getMsg(Cursor cursor) {
        BaseChatMessage msg = null;
        if (cursor != null) {
            byte[] bbs = cursor.getBlob(cursor.getColumnIndex(LAST_MSG));
            if (bbs != null && bbs.length >= 1) {
                ObjectInputStream ois;
                ByteArrayInputStream bais = new ByteArrayInputStream(bbs);
                try {
                    ois = new ObjectInputStream(bais);
                    BaseChatMessage message = (BaseChatMessage) ois.readObject();
                    msg = message;
                    ois.close();
                    bais.close();

                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        }

        return msg;
    }

    /**
     * Same as the two-argument overload, except that LAST_MSGID is written only when
     * needUpdateLastMsgId is true. For example, (bean, false, false) with no message yields only
     * USER_NAME, CONVERSATION_TYPE, UNREAD_COUNT and LAST_MSGCST.
     */
    public ContentValues getContentValues(ChatConversation bean, boolean isReplace, boolean needUpdateLastMsgId) {

        ContentValues cv = new ContentValues();

        cv.put(USER_NAME, JidManipulator.Factory.create().getUsername(bean.getmUsername()));
        if(needUpdateLastMsgId)
            cv.put(LAST_MSGID, bean.getmLastPacketId());

        if (isReplace)
            cv.put(PRIVATE_LETTERJID, bean.getmPrivateLetterJid());
        cv.put(CONVERSATION_TYPE, bean.getmConversationType());
        cv.put(UNREAD_COUNT, bean.getmUnreadCount());//未读数量
        if(bean.getmCmessage() != null)
            cv.put(LAST_MSG, getByteFromMsg(bean.getmCmessage()));

        cv.put(LAST_MSGCST, bean.getmLastMsgTime());

        return cv;
    }
}
