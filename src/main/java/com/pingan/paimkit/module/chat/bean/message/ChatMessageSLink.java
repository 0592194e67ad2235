/*
 * Keeps the five card fields in a lazily created PublicAccountLink. All setters and decode() go
 * through link(), so the holder appears at the first write. encode() adds the fields to the base
 * class's JSON only when the holder exists. getShowContent() prefixes the title with a fixed
 * label.
 */
package com.pingan.paimkit.module.chat.bean.message;

import com.pingan.paimkit.module.chat.bean.message.model.PublicAccountLink;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Shared link card, content type 13. Its fields live in one PublicAccountLink, which exists once
 * any of them is set.
 */
public class ChatMessageSLink extends BaseChatMessage {

    private static final long serialVersionUID = 1L;
    private static final String JSON_TITLE = "title";
    private static final String JSON_DESC = "desc";
    private static final String JSON_ALBUM = "album";
    private static final String JSON_URL = "url";
    private static final String JSON_MORE = "more";
    /**
     * Null until a setter or decode creates it; nothing here sets it back to null.
     */
    private PublicAccountLink publicAccountLink;

    public ChatMessageSLink() {
        super(13);
    }

    /**
     * Null while no field was set.
     */
    public PublicAccountLink getPublicAccountLink() {
        return publicAccountLink;
    }

    /**
     * Creates the holder on first use. One call such as setUrl("u") is enough to make
     * getPublicAccountLink non-null, with the other four fields still null.
     */
    private PublicAccountLink link() {
        if (publicAccountLink == null) {
            publicAccountLink = new PublicAccountLink();
        }
        return publicAccountLink;
    }

    public void setTitle(String title) {
        link().setTitle(title);
    }

    public void setDesc(String desc) {
        link().setDesc(desc);
    }

    public void setAlbum(String album) {
        link().setAlbum(album);
    }

    public void setUrl(String url) {
        link().setUrl(url);
    }

    public void setMore(String more) {
        link().setMore(more);
    }

    @Override
    public String encode() {
        try {
            JSONObject jsonObject = new JSONObject(super.encode());
            // Without a holder only the base fields are written. With one, null fields are dropped
            // by put, so a card with only a url writes just "url".
            if (publicAccountLink != null) {
                jsonObject.put(JSON_TITLE, publicAccountLink.getTitle());
                jsonObject.put(JSON_DESC, publicAccountLink.getDesc());
                jsonObject.put(JSON_ALBUM, publicAccountLink.getAlbum());
                jsonObject.put(JSON_URL, publicAccountLink.getUrl());
                jsonObject.put(JSON_MORE, publicAccountLink.getMore());
            }
            return jsonObject.toString();
        } catch (JSONException e) {
            return null;
        }
    }

    @Override
    public void decode(String json) {
        super.decode(json);
        try {
            JSONObject jsonObject = new JSONObject(json);
            // The check stops JSON without any card key from creating an empty holder. Once any
            // key exists, all five setters run and optString fills the missing ones with "". For
            // example, {"url":"u"} decodes to title "", url "u".
            if (jsonObject.has(JSON_TITLE) || jsonObject.has(JSON_URL) || jsonObject.has(JSON_DESC)
                    || jsonObject.has(JSON_ALBUM) || jsonObject.has(JSON_MORE)) {
                setTitle(jsonObject.optString(JSON_TITLE));
                setDesc(jsonObject.optString(JSON_DESC));
                setAlbum(jsonObject.optString(JSON_ALBUM));
                setUrl(jsonObject.optString(JSON_URL));
                setMore(jsonObject.optString(JSON_MORE));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public String getShowContent() {
        // Title "News" gives "[链接] News". No holder or a null title gives "[链接] ", still with the
        // trailing space.
        String title = publicAccountLink == null ? null : publicAccountLink.getTitle();
        return "[链接] " + (title == null ? "" : title);
    }
}
