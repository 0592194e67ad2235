/*
 * Sends one photo to a remote landmark endpoint and maps the first face in the reply to a
 * FacePropertyResponse through Gson. getFaceProperties() checks its inputs and stores the URL and
 * credentials. initBody() then builds a minimal JSON body and calls generateHeader(), which hashes
 * and signs it into mHeaders before the asynchronous POST sends both. Unlike the score-based
 * requests, results go to the listener as onSuccess with the parsed object or onFail with a
 * message.
 */
package com.pingan.aiinterview.http;

import android.text.TextUtils;
import android.util.Base64;

import com.google.gson.Gson;
import com.pingan.aiinterview.bean.FacePropertyResponse;
import com.pingan.aiinterview.listeners.OnFacePropertyListener;
import com.pingan.aiinterview.utils.BiapEncrypt;
import com.pingan.core.im.client.http.HttpBasicMethod;
import com.pingan.core.im.http.HttpResponse;
import com.pingan.core.im.http.action.HttpActionResponse;
import com.pingan.core.im.http.listener.HttpSimpleListener;

import java.util.HashMap;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FacePropertyRequest {
    private String mUrl;
    private String mAppId;
    private String mAppKey;

    private int mCode = -1;
    private String mMsg;
    private JSONObject mBodyJson;
    private HashMap<String, Object> mHeaders;

    /**
     * 获取人脸属性
     */
    public void getFaceProperties(byte[] picByte1, String appId, String appKey, String url, final OnFacePropertyListener listener) {
        // Only the image and credentials are checked. On failure the listener, if any, receives
        // onFail with the message and nothing is sent.
        if (picByte1 == null || TextUtils.isEmpty(appId) || TextUtils.isEmpty(appKey)) {
            mMsg = "paramts can't be null";
            if (listener != null) {
                listener.onFail(mMsg);
            }
            return;
        }
        mUrl = url;
        mAppId = appId;
        mAppKey = appKey;
        // The credentials are stored before initBody() because generateHeader() reads mAppId and
        // mAppKey.
        mCode = -1;
        initBody(picByte1);

        // The path appended to mUrl matches the uri signed in generateHeader().
        HttpBasicMethod.Factory.create().sendAsyncHttpRequest("POST", mUrl + "/biap/face/v1/getlandmark", mHeaders, new HttpSimpleListener() {
            @Override
            public void onHttpFinish(HttpResponse response) {

                try {
                    String jsonStr = (String) ((HttpActionResponse) response).getResponseData();
                    JSONObject jsonObject = new JSONObject(jsonStr);
                    // A missing "code" defaults to 0 and is treated as success; any other code
                    // goes to onFail with the server's msg.
                    mCode = jsonObject.optInt("code", 0);
                    mMsg = jsonObject.optString("msg");
                    if (mCode == 0) {
                        JSONArray data = jsonObject.getJSONArray("data");
                        // Only the first element of the data array is mapped. An empty array makes
                        // getJSONObject(0) throw, and the catch reports onFail with the
                        // exception's message.
                        JSONObject jsonObject1 = data.getJSONObject(0);
                        Gson mGson = new Gson();
                        FacePropertyResponse facePropertyResponse = mGson.fromJson(jsonObject1.toString(), FacePropertyResponse.class);
                        listener.onSuccess(facePropertyResponse);
                    } else {
                        listener.onFail(mMsg);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    // Every exception in the try ends here, including one thrown by
                    // listener.onSuccess itself, so onFail can follow onSuccess.
                    listener.onFail(e.getMessage());

                }
            }
        }, 100, 200, mBodyJson, null);
    }

    /**
     * 构造Body
     */
    private JSONObject initBody(byte[] picByte1) {
        // 返回Base64编码过的字节数组字符串
        String image1 = Base64.encodeToString(picByte1, Base64.DEFAULT);
        try {
            // The body holds only request_id and the image, with no device or person fields.
            mBodyJson = new JSONObject();
            JSONObject file1Json = new JSONObject();
            file1Json.put("type", "jpg");
            file1Json.put("data", image1);
            mBodyJson.put("request_id", UUID.randomUUID());
            mBodyJson.put("file", file1Json);
            // The header hash comes from this serialization, so mBodyJson must not change
            // afterwards.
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
        mHeaders = new HashMap<>();
        mHeaders.put("Content-Type", "application/json;charset=utf-8");
        mHeaders.put("X-Appid", mAppId);
        // X-Deviceid is a fixed string here, while the other request classes take it from
        // DeviceUtil.
        mHeaders.put("X-Deviceid", "test_client");
        mHeaders.put("X-Timestamp", timestamp);
        String uri = "/biap/face/v1/getlandmark";
        String signData = BiapEncrypt.getSign("POST", uri, "", mHeaders, body_hash, mAppKey);
        String authorization = signData.toLowerCase();

        mHeaders.put("Authorization", authorization);
    }
}
