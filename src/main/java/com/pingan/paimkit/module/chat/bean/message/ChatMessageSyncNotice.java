/*
 * A sync notice whose msgContent holds a JSON object; getTo pulls the to field out of that object
 * on first use and caches it.
 */
package com.pingan.paimkit.module.chat.bean.message;

import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class ChatMessageSyncNotice extends ChatMessageNotice{
    private static final String TO = "to";
    private String to;

    public String getTo() {
        // Example: with msgContent {"to":"abc"} the first call parses and stores "abc", and later
        // calls return it without parsing. A missing key leaves to unset, so every call parses
        // again.
        if (TextUtils.isEmpty(to)) {
            try {
                JSONObject jsonObject = new JSONObject(msgContent);
                if (jsonObject.has(TO)){
                    setTo(jsonObject.getString(TO));

                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return to;
    }

    public void setTo(String to) {
        this.to = to;
    }
}
