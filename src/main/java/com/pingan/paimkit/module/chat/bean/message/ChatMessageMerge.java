/*
 * Bundles several forwarded messages under one title as message type 22. encode writes the title
 * and a JSON array built from each MergeMessageUnit's toJson. decode rebuilds the units with
 * fromJson from that array. The unit list is filled by decode only while it is still null, so
 * decoding into an object that already holds units keeps the old list and updates only the title.
 */
package com.pingan.paimkit.module.chat.bean.message;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 合并转发消息。
 */
public class ChatMessageMerge extends BaseChatMessage {

    /**
     * 添加content_type = 22 消息类型。
     * 通过content_type区分消息各类。
     */
    public ChatMessageMerge() {
        // 22 goes to the parent and is also set explicitly as the content type.
        super(22);
        setmContentType(22);
    }

    /**
     * 序列号
     */
    private static final long serialVersionUID = 1L;

    /**
     * 合并转发消息列表标题
     */
    private String title;

    /**
     * 传输使用的message列表
     */
    private static final String JSON_MSGLIST = "messageList";

    /**
     * 列表标题
     */
    private static final String JSON_TITLE = "title";

    /**
     * 合并转发消息列表
     */
    private List<com.pingan.paimkit.module.chat.bean.message.MergeMessageUnit> messageUnitList;


    @Override
    public String toString() {
        // The JSON array is rebuilt on every call, so toString encodes every unit each time.
        return "ChatMessageMerge [msgContent=" +
                getMsgListJson() + "]";
    }

    @Override
    public String encode() {
        JSONObject jsonObject = null;
        try {
            jsonObject = new JSONObject();
            encodeChatMsgType(jsonObject);
            jsonObject.put(JSON_TITLE, getTitle());
            // The array is put as a nested JSON value, not as a string; with no units it is an
            // empty array.
            jsonObject.put(JSON_MSGLIST, getMsgListJson());
        } catch (JSONException e) {
            jsonObject = null;
        }
        return jsonObject == null ? null : jsonObject.toString();
    }

    @Override
    public void decode(String content) {
        try {
            JSONObject jsonObject = new JSONObject(content);
            decodeChatMsgType(jsonObject);
            // getJSONArray throws when "messageList" is missing or not an array, and that also
            // skips the title, because setTitle comes after it.
            JSONArray jArray = jsonObject.getJSONArray(JSON_MSGLIST);
            setMsgListJson(jArray);
            setTitle(jsonObject.optString(JSON_TITLE));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public String getShowContent() {
        return "[聊天记录]";
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public List<com.pingan.paimkit.module.chat.bean.message.MergeMessageUnit> getMessageUnitList() {
        return messageUnitList;
    }

    public void setMessageUnitList(List<com.pingan.paimkit.module.chat.bean.message.MergeMessageUnit> messageUnitList) {
        this.messageUnitList = messageUnitList;
    }

    /**
     * 将Json解析为消息列表，列表已存在时不处理。
     * @param messageMergeContent json消息
     */
    private void setMsgListJson(JSONArray messageMergeContent) {
        // The list is filled only on first use; an existing list, even an empty one, is left
        // alone.
        if (messageUnitList == null) {
            messageUnitList = new ArrayList<>();
            for (int i = 0; i < messageMergeContent.length(); i++) {
                com.pingan.paimkit.module.chat.bean.message.MergeMessageUnit msg = new com.pingan.paimkit.module.chat.bean.message.MergeMessageUnit();
                // optJSONObject returns null for a non-object entry, and that null is passed to
                // fromJson as it is.
                msg.fromJson(messageMergeContent.optJSONObject(i));
                // Adding at index i appends in array order, because the list grows by exactly one
                // each step.
                messageUnitList.add(i, msg);
            }
        }
    }


    /**
     * 将消息列表转为json
     */
    private JSONArray getMsgListJson() {
        JSONArray jsonArray = new JSONArray();
        // Because of the size check, a null list and an empty list both yield [].
        if (messageUnitList != null && messageUnitList.size() >= 1) {
            for (com.pingan.paimkit.module.chat.bean.message.MergeMessageUnit unit : messageUnitList) {
                JSONObject jso = unit.toJson();
                jsonArray.put(jso);
            }
        }
        return jsonArray;
    }

}
