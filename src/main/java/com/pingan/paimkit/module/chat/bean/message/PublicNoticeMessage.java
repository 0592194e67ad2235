/*
 * Adds a body string to what ChatMessageUnknow stores. encode() writes the body under "body" into
 * the parent's JSON, decode() reads it back after the parent, and getShowContent() shows the body.
 */
package com.pingan.paimkit.module.chat.bean.message;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Notice card of a public account, content type 29. Its packet body is kept as received.
 */
public class PublicNoticeMessage extends ChatMessageUnknow {

    private static final long serialVersionUID = 1L;
    private static final String JSON_BODY = "body";
    private String body;

    public PublicNoticeMessage() {
        super();
        // The parent's no-arg constructor runs first; this line then replaces its content type
        // with the notice type.
        setmContentType(MsgContentType.CONTENT_TYPE_PUBLIC_NOTICE);
    }

    public void setBody(String body) {
        this.body = body;
    }

    /**
     * The content of ChatMessageUnknow plus the body.
     */
    @Override
    public String encode() {
        try {
            JSONObject jsonObject = new JSONObject(super.encode());
            jsonObject.put(JSON_BODY, body);
            return jsonObject.toString();
        } catch (JSONException e) {
            return null;
        }
    }

    @Override
    public void decode(String json) {
        super.decode(json);
        try {
            // A missing key, including one dropped at encode because the body was null, decodes as
            // "". Malformed JSON keeps the earlier body.
            setBody(new JSONObject(json).optString(JSON_BODY));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public String getShowContent() {
        return body;
    }
}
