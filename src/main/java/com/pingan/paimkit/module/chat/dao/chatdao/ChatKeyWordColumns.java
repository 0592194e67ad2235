/*
 * Describes the chat_keyword table, which holds an id and a keyword, to the DatabaseColumns base
 * and converts between its rows and ChatKeywordsEffectsRuleBean objects.
 */
package com.pingan.paimkit.module.chat.dao.chatdao;

import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.support.v4.util.ArrayMap;

import com.pingan.paimkit.core.dbkit.DBProperty;
import com.pingan.paimkit.core.dbkit.DatabaseColumns;
import com.pingan.paimkit.module.chat.bean.ChatKeywordsEffectsRuleBean;

import java.util.Map;

/**
 * 聊天关键词列
 *
 */
public class ChatKeyWordColumns extends DatabaseColumns {
    public final static String TABLE_NAME = "chat_keyword";

    public final static Uri CONTENT_URI = Uri.parse("content://" + AUTHORITY
            + "/" + TABLE_NAME);

    /**
     * IM主键
     */
    public static final String MSG_ID = "_id";
    /**
     * 关键词
     */
    public static final String MSG_RULEKEY = "keyword";

    /**
     * Column properties shared by all instances and filled once by the static block; getFiedName
     * returns its keys in ArrayMap's hash order.
     */
    private static final ArrayMap<String, DBProperty> mColumnMap = new ArrayMap<>();

    static {
        mColumnMap.put(MSG_ID, new DBProperty(MSG_ID, 1,
                true, true));
        mColumnMap.put(MSG_RULEKEY, new DBProperty(MSG_RULEKEY,
                1));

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
        return mColumnMap.keySet().toArray(new String[0]);
    }

    /**
     * Reads the id and keyword by column name from the cursor's current row, so the cursor must
     * already be positioned on a row.
     */
    public ChatKeywordsEffectsRuleBean getBeanFromCursor(final Cursor cursor) {
        ChatKeywordsEffectsRuleBean rule = new ChatKeywordsEffectsRuleBean();
        rule.setId(getInt(cursor, MSG_ID));
        rule.setKeyword(getString(cursor, MSG_RULEKEY));

        return rule;
    }

    /**
     * Only the keyword is written; _id is never put, so an update leaves it unchanged and an
     * insert does not supply it.
     */
    public ContentValues toValues(final ChatKeywordsEffectsRuleBean rule) {
        ContentValues values = new ContentValues();
        values.put(MSG_RULEKEY, rule.getKeyword());
        return values;

    }

}
