/*
 * Carries the key of a clicked menu in msgContent. encode() adds it to the base class's JSON,
 * decode() reads it back after the base fields, and getShowContent() returns the key as is.
 */
package com.pingan.paimkit.module.chat.bean.message;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Click on a public account menu, content type 8: the menu key travels as the body. It is sent
 * only, not stored or shown.
 */
public class ChatMessageMenuEvent extends BaseChatMessage {

    private static final long serialVersionUID = 1L;
    private static final String JSON_MSGCONTENT = "msgContent";
    private String msgContent;

    public ChatMessageMenuEvent() {
        super(8);
    }

    public String getMsgContent() {
        return msgContent;
    }

    public void setMsgContent(String msgContent) {
        this.msgContent = msgContent;
    }

    @Override
    public String encode() {
        try {
            JSONObject jsonObject = new JSONObject(super.encode());
            jsonObject.put(JSON_MSGCONTENT, getMsgContent());
            return jsonObject.toString();
        } catch (JSONException e) {
            return null;
        }
    }

    @Override
    public void decode(String json) {
        super.decode(json);
        try {
            // A missing key, including one dropped at encode because its value was null, decodes
            // as "". Malformed JSON leaves the earlier key unchanged.
            setMsgContent(new JSONObject(json).optString(JSON_MSGCONTENT));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public String getShowContent() {
        return getMsgContent();
    }
}
