/*
 * Holds the hyperlink text of a public account message. encode() adds it to the base class's JSON
 * under "mHyperLinkText", decode() restores it after the base fields, and getShowContent() returns
 * it unchanged.
 */
package com.pingan.paimkit.module.chat.bean.message;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Hyperlink text of a public account, content type 9, sent as a plain body.
 */
public class ChatMessageHyperLink extends BaseChatMessage {

    private static final long serialVersionUID = 1L;
    private static final String JSON_HYPERLINKTEXT = "mHyperLinkText";
    private String mHyperLinkText;

    public ChatMessageHyperLink() {
        super(9);
    }

    public String getmHyperLinkText() {
        return mHyperLinkText;
    }

    public void setmHyperLinkText(String mHyperLinkText) {
        this.mHyperLinkText = mHyperLinkText;
    }

    @Override
    public String encode() {
        try {
            JSONObject jsonObject = new JSONObject(super.encode());
            jsonObject.put(JSON_HYPERLINKTEXT, getmHyperLinkText());
            return jsonObject.toString();
        } catch (JSONException e) {
            return null;
        }
    }

    @Override
    public void decode(String json) {
        super.decode(json);
        try {
            // A key that is missing, or was dropped at encode because the text was null, decodes
            // as "". A malformed string leaves the earlier text in place.
            setmHyperLinkText(new JSONObject(json).optString(JSON_HYPERLINKTEXT));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public String getShowContent() {
        return getmHyperLinkText();
    }
}
