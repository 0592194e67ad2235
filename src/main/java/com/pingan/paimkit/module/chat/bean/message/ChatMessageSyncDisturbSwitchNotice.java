/*
 * Adds a status value to a sync notice, read lazily from the JSON text in msgContent the same way
 * the parent reads its to value.
 */
package com.pingan.paimkit.module.chat.bean.message;

import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class ChatMessageSyncDisturbSwitchNotice extends ChatMessageSyncNotice{
    private static final String STATUS = "status";
    private String status;

    public String getStatus() {
        // Parses msgContent only while status is empty. Once a status is found it is cached, and
        // later calls skip the parse. If the key is absent or msgContent is not JSON, the unset
        // value is returned and the next call parses again.
        if (TextUtils.isEmpty(status)) {
            try {
                JSONObject jsonObject = new JSONObject(msgContent);
                if (jsonObject.has(STATUS)){
                    setStatus(jsonObject.getString(STATUS));

                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

}
