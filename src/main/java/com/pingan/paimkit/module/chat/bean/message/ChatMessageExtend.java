/*
 * Holds one app-defined text in msgContent and carries it in the message's JSON form. encode()
 * adds the text to the JSON the base class builds, and decode() lets the base class read its own
 * fields before reading the text back. getShowContent() shows that same text.
 */
package com.pingan.paimkit.module.chat.bean.message;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Extension message, content type 20: a text the app defines, sent as a CDATA body.
 */
public class ChatMessageExtend extends BaseChatMessage {

    private static final long serialVersionUID = 1L;
    private static final String JSON_MSGCONTENT = "msgContent";
    private String msgContent;

    public ChatMessageExtend() {
        super(20);
    }

    public ChatMessageExtend(String content) {
        super(20);
        msgContent = content;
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
            // Android's org.json drops the key when the value is null, so a null text is left out
            // of the output.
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
            // optString gives "" for a missing key, so a text encoded as null decodes as "". On
            // malformed JSON the exception is only printed and the earlier text stays.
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
