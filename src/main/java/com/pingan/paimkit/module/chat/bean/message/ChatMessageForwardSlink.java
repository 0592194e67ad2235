/*
 * Models a shared link with a name, icon, URL, description and a flag for plain-text links. encode
 * builds these fields into one JSON object and nests it under "content". decode expects that
 * nesting and reads the fields from the inner object. Title and description are normalised in
 * their accessors, which shapes both the encoded output and the preview.
 */
package com.pingan.paimkit.module.chat.bean.message;

import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class ChatMessageForwardSlink  extends BaseChatMessage {

    public ChatMessageForwardSlink() {
        super(14);
    }

    private static final long serialVersionUID = 1L;

    /**
     * On the wire the title is stored under "name" and the album under "icon".
     */
    private static final String JSON_TITLE = "name";
    private static final String JSON_ALBUM = "icon";
    private static final String JSON_URL = "url";
    private static final String JSON_DESC = "desc";

    private static final String JSON_CONTENT = "content";
    /**
     * 是否是文本链接的分享
     */
    private static final String JSON_ISTXT = "istxt";
    private boolean isUrlText = false;
    private String title;
    private String album;
    private String url;

    /**
     * Not written by encode or read by decode, so it exists only in memory.
     */
    private String more;

    public String getTitle() {
        // A null or empty title comes back as "", so encode never writes a null name.
        if (!TextUtils.isEmpty(title)) {
            return title;
        }
        return "";
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getAlbum() {
        return album;
    }

    public void setAlbum(String album) {
        this.album = album;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        // Null or empty input stores "", otherwise every "\n" is removed, e.g. "a\nb" becomes
        // "ab"; "\r" characters are left as they are.
        if (TextUtils.isEmpty(desc)) {
            this.desc = "";
        } else {
            this.desc = desc.replace("\n", "");
        }
    }

    private String desc;

    public String getMore() {
        return more;
    }

    public void setMore(String more) {
        this.more = more;
    }

    public boolean isUrlText() {
        return isUrlText;
    }

    public void setUrlText(boolean urlText) {
        isUrlText = urlText;
    }

    @Override
    public String encode() {
        JSONObject jsonObject = new JSONObject();
        JSONObject forwardcontent = new JSONObject();
        try {
            // Any exception is only printed, and the wrapper is still returned; if the failure
            // came before the last put, it has no "content" key.
            encodeChatMsgType(jsonObject);
            jsonObject.put(JSON_TITLE, getTitle());
            jsonObject.put(JSON_ALBUM, getAlbum());
            jsonObject.put(JSON_URL, getUrl());
            jsonObject.put(JSON_DESC, getDesc());
            jsonObject.put(JSON_ISTXT, isUrlText());
            forwardcontent.put(JSON_CONTENT, jsonObject);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return forwardcontent.toString();
    }

    @Override
    public void decode(String jsonString) {
        try {
            JSONObject jsonObject = new JSONObject(jsonString);
            decodeChatMsgType(jsonObject);
            // getJSONObject throws when "content" is missing or not an object, which ends decoding
            // before any field is set.
            JSONObject jsonContent = jsonObject.getJSONObject(JSON_CONTENT);
            setUrlText(jsonContent.optBoolean(JSON_ISTXT));
            setTitle(jsonContent.optString(JSON_TITLE));
            setAlbum(jsonContent.optString(JSON_ALBUM));
            setUrl(jsonContent.optString(JSON_URL));
            setDesc(jsonContent.optString(JSON_DESC));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public String getShowContent() {
        // Example: title "News" shows "[链接] News", while an empty title shows "[链接] [链接]" because
        // the fallback is prefixed again.
        String showContent = getTitle();
        if (TextUtils.isEmpty(showContent)) {
            showContent = "[链接]";
        }
        return "[链接] " + showContent;
    }
}
