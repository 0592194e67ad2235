package com.pingan.paimkit.module.chat.bean.message;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Audio call signal, content type 21. The command code travels as a packet property; encode() is
 * the packet body and the stored content. A body that is not this class's JSON is kept as is.
 */
public class ChatMessageVoip extends BaseChatMessage {

    private static final long serialVersionUID = 1L;
    private static final String JSON_CMDCODE = "cmdCode";
    private static final String JSON_BODY = "body";
    private int cmdCode;
    private String body;

    public ChatMessageVoip() {
        super(21);
    }

    public int getCmdCode() {
        return cmdCode;
    }

    public void setCmdCode(int cmdCode) {
        this.cmdCode = cmdCode;
    }

    @Override
    public String encode() {
        try {
            JSONObject jsonObject = new JSONObject(super.encode());
            jsonObject.put(JSON_CMDCODE, getCmdCode());
            jsonObject.put(JSON_BODY, body);
            return jsonObject.toString();
        } catch (JSONException e) {
            return null;
        }
    }

    @Override
    public void decode(String json) {
        try {
            JSONObject jsonObject = new JSONObject(json);
            if (!jsonObject.has(JSON_CMDCODE)) {
                body = json;
                return;
            }
            super.decode(json);
            setCmdCode(jsonObject.optInt(JSON_CMDCODE));
            body = jsonObject.optString(JSON_BODY, null);
        } catch (JSONException e) {
            body = json;
        }
    }

    @Override
    public String getShowContent() {
        return body;
    }
}
