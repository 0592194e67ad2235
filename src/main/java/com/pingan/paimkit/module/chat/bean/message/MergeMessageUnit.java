/*
 * Describes one entry of a merged message through its content type, icon, name, content, time and
 * source strings, converted to and from a JSONObject rather than a String. toJson writes the six
 * values under the JSON_ keys, and fromJson reads the same keys back, so null values return as
 * empty strings. The class extends ChatMessageLocation, but neither method reads or writes
 * anything inherited.
 */
package com.pingan.paimkit.module.chat.bean.message;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class MergeMessageUnit extends ChatMessageLocation implements Serializable {

    private String mMergeContentType;
    private String mIcon;
    private String mName;
    private String mContent;
    private String mTime;
    private String mSource;

    /**
     * These are instance fields rather than static constants, so each unit carries its own copy of
     * the key names.
     */
    public final String JSON_CONTENT = "content";
    public final String JSON_CONTENTTYPE = "contentType";
    public final String JSON_ICON = "icon";
    public final String JSON_NAME = "name";
    public final String JSON_TIME = "time";
    public final String JSON_URL = "url";
    public final String JSON_SOURCE = "source";

    public String getmContent() {
        return mContent;
    }

    public void setmContent(String mContent) {
        this.mContent = mContent;
    }

    public String getmContentType() {
        return mMergeContentType;
    }

    /**
     * Takes a String, so it is an overload beside any int-typed setmContentType of a superclass,
     * not a replacement. The value goes only to mMergeContentType.
     */
    public void setmContentType(String mContentType) {
        this.mMergeContentType = mContentType;
    }

    public String getmIcon() {
        return mIcon;
    }

    public void setmIcon(String mIcon) {
        this.mIcon = mIcon;
    }

    public String getmName() {
        return mName;
    }

    public void setmName(String mName) {
        this.mName = mName;
    }

    public String getmTime() {
        return mTime;
    }

    public void setmTime(String mTime) {
        this.mTime = mTime;
    }

    public String getmSource() {
        return mSource;
    }

    public void setmSource(String mSource) {
        this.mSource = mSource;
    }

    public JSONObject toJson() {
        JSONObject jsonObject = new JSONObject();
        try {
            // Any null value is simply absent from the result.
            jsonObject.put(JSON_CONTENT, getmContent());
            jsonObject.put(JSON_CONTENTTYPE, getmContentType());
            jsonObject.put(JSON_ICON, getmIcon());
            jsonObject.put(JSON_NAME, getmName());
            jsonObject.put(JSON_TIME, getmTime());
            jsonObject.put(JSON_SOURCE, getmSource());
        } catch (JSONException e) {
            // A failed put is only logged, and the object is returned with the keys written before
            // the failure.
            e.printStackTrace();
        }
        return jsonObject;
    }

    public void fromJson(JSONObject jsonObject) {
        // A null argument leaves the unit unchanged. Otherwise every field is overwritten, with an
        // empty string for each missing key.
        if (jsonObject != null) {
            setmContent(jsonObject.optString(JSON_CONTENT));
            setmContentType(jsonObject.optString(JSON_CONTENTTYPE));
            setmIcon(jsonObject.optString(JSON_ICON));
            setmName(jsonObject.optString(JSON_NAME));
            setmTime(jsonObject.optString(JSON_TIME));
            setmSource(jsonObject.optString(JSON_SOURCE));
        }
    }
}
