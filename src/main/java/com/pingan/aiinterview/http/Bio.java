/*
 * Sends one photo to a remote face-liveness endpoint and reports the outcome through
 * OnFaceBioListener. bio() checks its inputs, clears the result fields and stores the URL and
 * credentials. It then calls initBody(), which builds the JSON body and calls generateHeader() to
 * sign that body into mHeaders; only after both exist is the asynchronous POST sent. The response
 * callback parses the reply into the same instance fields and passes them to the listener, so
 * results live in state shared by every call made on one object.
 */
package com.pingan.aiinterview.http;

import android.text.TextUtils;
import android.util.Base64;

import com.pingan.aiinterview.listeners.OnFaceBioListener;
import com.pingan.aiinterview.utils.BiapEncrypt;
import com.pingan.core.im.client.http.HttpBasicMethod;
import com.pingan.core.im.http.HttpResponse;
import com.pingan.core.im.http.action.HttpActionResponse;
import com.pingan.core.im.http.listener.HttpSimpleListener;
import com.pingan.core.im.utils.DeviceUtil;
import com.pingan.paimkit.common.userdata.PMDataManager;

import java.util.HashMap;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

public class Bio {
    private String                  mUrl;
    private String                  mAppId;
    private String                  mAppKey;
    private JSONObject              mBodyJson;
    private HashMap<String, Object> mHeaders;
    private int mCode = -1;
    private String   mMsg;
    private boolean  mIsAlive;
    private float    mBioScore;
    private boolean  mHasFace;

    /**
     * 活体检测
     */
    public void bio(byte[] picByte, String appId, String appKey, String url, final String tag, final OnFaceBioListener listener) {
        // On invalid input the listener, if there is one, gets code -1 with zero or false results.
        if (picByte == null|| TextUtils.isEmpty(appId)||TextUtils.isEmpty(appKey)||TextUtils.isEmpty(appKey)||listener == null) {
            mMsg = "paramts can't be null";
            mCode = -1;
            mBioScore = 0;
            mIsAlive = false;
            mHasFace = false;
            if (listener != null) {
                listener.onBio(tag, mCode, mMsg, mBioScore, mIsAlive, mHasFace);
            }
            return;
        }
        // Results are cleared before sending. A reply that fails to parse before its code is read
        // is therefore reported as -1 with score 0 and both flags false. A reply with a non-zero
        // code keeps those zero values.
        mBioScore = 0;
        mIsAlive = false;
        mHasFace = false;
        mCode = -1;

        // mAppId and mAppKey must be set before initBody(), because generateHeader() reads them
        // while signing.
        mUrl = url;
        mAppId = appId;
        mAppKey = appKey;

        initBody(picByte);
        // mHeaders and mBodyJson are read as arguments here, after initBody() filled them; the
        // path appended to mUrl matches the uri that generateHeader() signs.
        HttpBasicMethod.Factory.create().sendAsyncHttpRequest("POST", mUrl + "/biap/face/v1/biodetections", mHeaders, new HttpSimpleListener() {
            @Override
            public void onHttpFinish(HttpResponse response) {

                try {
                    String jsonStr = (String) ((HttpActionResponse) response).getResponseData();
                    JSONObject jsonObject = new JSONObject(jsonStr);
                    // getInt throws if "code" is missing or not numeric, and the catch then leaves
                    // mCode at -1. For example,
                    // {"code":0,"data":{"is_alive":true,"have_face":true,"bio_score":"87.5"}}
                    // yields alive true, face true and score 87.5f.
                    mCode = jsonObject.getInt("code");
                    mMsg = jsonObject.optString("msg");
                    if (mCode == 0) {
                        JSONObject data = jsonObject.getJSONObject("data");
                        mIsAlive = data.getBoolean("is_alive");
                        mHasFace = data.getBoolean("have_face");
                        String bioScore = data.getString("bio_score");
                        mBioScore = Float.parseFloat(bioScore);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // The listener is called after every reply, parsed or not. If bio_score fails to
                // parse, code 0 is delivered with both flags already read and score 0.
                listener.onBio(tag, mCode, mMsg, mBioScore, mIsAlive, mHasFace);
            }
        }, 100, 200, mBodyJson, null);

    }

    /**
     * 构造Boby
     */
    private JSONObject initBody(byte[] picByte) {
        // 返回Base64编码过的字节数组字符串
        String image = Base64.encodeToString(picByte, Base64.DEFAULT);
        // person_id is the current time in milliseconds as a decimal string, not an id from the
        // caller.
        String personId = Long.toString(System.currentTimeMillis());

        try {
            mBodyJson = new JSONObject();
            JSONObject deviceJson = new JSONObject();
            JSONObject fileJson = new JSONObject();

            deviceJson.put("model", android.os.Build.MODEL);
            deviceJson.put("version", android.os.Build.VERSION.RELEASE);
            deviceJson.put("plat", "1");
            fileJson.put("type", "jpg");
            fileJson.put("data", image);

            mBodyJson.put("request_id", UUID.randomUUID());
            mBodyJson.put("person_id", personId);
            mBodyJson.put("device", deviceJson);
            mBodyJson.put("file", fileJson);
            // The SHA-256 hash in the headers is taken from this exact serialization, so changing
            // mBodyJson after this line would leave the signed hash describing a different body
            // than the one sent.
            String bodyData = mBodyJson.toString();
            generateHeader(bodyData);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return mBodyJson;
    }

    /**
     * 生成Header
     */
    private void generateHeader(String bodyData) {
        String body_hash = BiapEncrypt.SHA(bodyData, "SHA-256");
        String timestamp = Long.toString(System.currentTimeMillis());
        // The four plain headers go into the map before getSign() receives it. Authorization is
        // added only afterwards, from the lowercased signature, so it is not in the map getSign()
        // sees.
        mHeaders = new HashMap<>();
        mHeaders.put("Content-Type", "application/json;charset=utf-8");
        mHeaders.put("X-Appid", mAppId);
        mHeaders.put("X-Deviceid", DeviceUtil.getDeviceId(PMDataManager.getInstance().getContext()));
        mHeaders.put("X-Timestamp", timestamp);
        String uri = "/biap/face/v1/biodetections";
        String signData = BiapEncrypt.getSign("POST", uri, "", mHeaders, body_hash, mAppKey);
        String authorization = signData.toLowerCase();
        mHeaders.put("Authorization", authorization);
    }
}
