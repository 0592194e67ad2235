/*
 * Sends two photos to a remote face-comparison endpoint and reports a similarity and a reference
 * threshold through OnFaceCompareListener. faceCompare() validates its inputs, clears the results
 * and stores the URL and credentials. initBody() builds the JSON body with both images and calls
 * generateHeader(), which hashes and signs that body into mHeaders. The asynchronous POST then
 * sends both. Its callback parses the reply into the instance fields and passes them to the
 * listener, so results are state shared by calls on one object.
 */
package com.pingan.aiinterview.http;

import android.os.Build;
import android.text.TextUtils;
import android.util.Base64;

import com.pingan.aiinterview.listeners.OnFaceCompareListener;
import com.pingan.aiinterview.utils.BiapEncrypt;
import com.pingan.core.im.client.http.HttpBasicMethod;
import com.pingan.core.im.http.HttpResponse;
import com.pingan.core.im.http.action.HttpActionResponse;
import com.pingan.core.im.http.listener.HttpSimpleListener;
import com.pingan.core.im.log.PALog;
import com.pingan.core.im.utils.DeviceUtil;
import com.pingan.paimkit.common.userdata.PMDataManager;

import java.util.HashMap;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

public class Compare {
    private String                  mUrl;
    private String                  mAppId;
    private String                  mAppKey;
    private float                   mSimilarity;
    private float                   mRefThres;
    private int                     mCode = -1;
    private String                  mMsg;
    private JSONObject              mBodyJson;
    private HashMap<String, Object> mHeaders;

    /**
     * 人脸对比
     */
    public void faceCompare(byte[] picByte1, byte[] picByte2, String appId, String appKey, String url, final String tag, final OnFaceCompareListener listener) {
        // On invalid input a listener, if present, gets code -1 with similarity and threshold 0,
        // and no request is sent; with a null listener the method simply returns.
        if (picByte1 == null || picByte2 == null || TextUtils.isEmpty(appId) || TextUtils.isEmpty(appKey) || listener == null) {
            mMsg = "paramts can't be null";
            mSimilarity = 0;
            mRefThres = 0;
            mCode = -1;
            if (listener != null) {
                listener.onFaceCompare(tag, mCode, mMsg, mSimilarity, mRefThres);
            }
            return;
        }
        // Credentials are stored before initBody() because generateHeader() reads them. Scores are
        // cleared so that a failed reply reports zeros instead of an earlier call's values.
        mUrl = url;
        mAppId = appId;
        mAppKey = appKey;
        mSimilarity = 0;
        mRefThres = 0;
        mCode = -1;
        initBody(picByte1, picByte2);

        // The path appended to mUrl matches the uri signed in generateHeader(); mHeaders and
        // mBodyJson were filled by initBody() just above.
        HttpBasicMethod.Factory.create().sendAsyncHttpRequest("POST", mUrl + "/biap/face/v1/comparison", mHeaders, new HttpSimpleListener() {
            @Override
            public void onHttpFinish(HttpResponse response) {

                try {
                    String jsonStr = (String) ((HttpActionResponse) response).getResponseData();
                    // The raw reply is logged before parsing, so it appears even when parsing
                    // later fails.
                    PALog.i("Compare", "人脸对比结果：" + jsonStr);

                    JSONObject jsonObject = new JSONObject(jsonStr);
                    // A missing "code" is a failure, -1, as in Bio.
                    mCode = jsonObject.optInt("code", -1);
                    mMsg = jsonObject.optString("msg");
                    // Both values arrive as strings and are parsed. For example, data
                    // {"similarity":"91.3","ref_thres":"80"} gives 91.3f and 80f. For a non-zero
                    // code both stay 0.
                    if (mCode == 0) {
                        JSONObject data = jsonObject.getJSONObject("data");
                        String similarity = data.getString("similarity");
                        mSimilarity = Float.parseFloat(similarity);

                        String refThres = data.getString("ref_thres");
                        mRefThres = Float.parseFloat(refThres);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Called after every reply. If ref_thres fails to parse after similarity
                // succeeded, the listener gets code 0, the parsed similarity and threshold 0.
                listener.onFaceCompare(tag, mCode, mMsg, mSimilarity, mRefThres);
            }
        }, 100, 200, mBodyJson, null);


    }

    /**
     * 构造Body
     */
    private JSONObject initBody(byte[] picByte1, byte[] picByte2) {
        // 返回Base64编码过的字节数组字符串
        String image1 = Base64.encodeToString(picByte1, Base64.DEFAULT);
        String image2 = Base64.encodeToString(picByte2, Base64.DEFAULT);
        // person_id is the current time in milliseconds as a decimal string.
        String personId = Long.toString(System.currentTimeMillis());
        try {
            mBodyJson = new JSONObject();
            JSONObject deviceJson = new JSONObject();
            JSONObject file1Json = new JSONObject();
            JSONObject file2Json = new JSONObject();
            deviceJson.put("model", Build.MODEL);
            deviceJson.put("version", Build.VERSION.RELEASE);
            deviceJson.put("plat", "1");
            file1Json.put("type", "jpg");
            file1Json.put("data", image1);
            file2Json.put("type", "jpg");
            file2Json.put("data", image2);
            // Each call gets a fresh random request_id. The two images go under file1 and file2,
            // in the order the caller passed them.
            mBodyJson.put("request_id", UUID.randomUUID());
            mBodyJson.put("device", deviceJson);
            mBodyJson.put("person_id", personId);
            mBodyJson.put("file1", file1Json);
            mBodyJson.put("file2", file2Json);
            // The header hash is computed from this serialization, so mBodyJson must not change
            // after it.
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
        // The four plain headers are in the map handed to getSign(). Authorization, the lowercased
        // signature, is added only after signing.
        mHeaders = new HashMap<>();
        mHeaders.put("Content-Type", "application/json;charset=utf-8");
        mHeaders.put("X-Appid", mAppId);
        mHeaders.put("X-Deviceid", DeviceUtil.getDeviceId(PMDataManager.getInstance().getContext()));
        mHeaders.put("X-Timestamp", timestamp);
        String uri = "/biap/face/v1/comparison";
        String signData = BiapEncrypt.getSign("POST", uri, "", mHeaders, body_hash, mAppKey);
        String authorization = signData.toLowerCase();

        mHeaders.put("Authorization", authorization);
    }

}
