/*
 * Holds a page url and an optional list of floating-item urls. encode() writes the url and, when
 * present, the list as a JSON array beside the base class's fields. decode() restores both after
 * the base fields. getShowContent() shows the page url.
 */
package com.pingan.paimkit.module.chat.bean.message;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Web page message, content type 10: the page url and the urls of its floating items.
 */
public class ChatMessageWebView extends BaseChatMessage {

    private static final long serialVersionUID = 1L;
    private static final String JSON_URL = "url";
    private static final String JSON_SUSPENSIONURLS = "suspensionurls";
    private String url;
    /**
     * Null until set, or until decode finds an array; decode never clears it.
     */
    private List<String> suspensionurls;

    public ChatMessageWebView() {
        super(10);
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public List<String> getSuspensionurls() {
        return suspensionurls;
    }

    public void setSuspensionurls(List<String> suspensionurls) {
        this.suspensionurls = suspensionurls;
    }

    /**
     * A null list is left out, so it decodes back as null.
     */
    @Override
    public String encode() {
        try {
            JSONObject jsonObject = new JSONObject(super.encode());
            jsonObject.put(JSON_URL, getUrl());
            if (suspensionurls != null) {
                // Each string goes into the array in list order; null entries are not filtered
                // here.
                jsonObject.put(JSON_SUSPENSIONURLS, new JSONArray(suspensionurls));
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
            // A missing url decodes as "", which getShowContent then returns.
            setUrl(jsonObject.optString(JSON_URL));
            JSONArray urls = jsonObject.optJSONArray(JSON_SUSPENSIONURLS);
            // Without a "suspensionurls" array the field keeps what it held, so decoding into a
            // reused object can leave an old list. An array such as ["a","b"] becomes a new list
            // "a", "b", and optString turns non-string items into their text.
            if (urls != null) {
                List<String> list = new ArrayList<String>();
                for (int i = 0; i < urls.length(); i++) {
                    list.add(urls.optString(i));
                }
                setSuspensionurls(list);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public String getShowContent() {
        return getUrl();
    }
}
