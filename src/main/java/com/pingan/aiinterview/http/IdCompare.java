/*
 * Sends one photo together with a person's name and id number to a remote identity-comparison
 * endpoint. It reports a similarity score and a threshold through OnIdCompareListener. idCompare()
 * validates its inputs, clears part of the result state and stores the URL and credentials.
 * initBody() builds the JSON body and calls generateHeader(), which hashes and signs it into an
 * insertion-ordered header map before the asynchronous POST sends both. The callback parses the
 * reply into instance fields and passes them to the listener.
 */
package com.pingan.aiinterview.http;

import android.os.Build;
import android.text.TextUtils;
import android.util.Base64;

import com.pingan.aiinterview.listeners.OnIdCompareListener;
import com.pingan.aiinterview.utils.BiapEncrypt;
import com.pingan.core.im.client.http.HttpBasicMethod;
import com.pingan.core.im.http.HttpResponse;
import com.pingan.core.im.http.action.HttpActionResponse;
import com.pingan.core.im.http.listener.HttpSimpleListener;
import com.pingan.core.im.log.PALog;
import com.pingan.core.im.utils.DeviceUtil;
import com.pingan.paimkit.common.userdata.PMDataManager;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

public class IdCompare {
    private String                  mUrl;
    private String                  mAppId;
    private String                  mAppKey;
    private int                     mCode = -1;
    private String                  mMsg;
    private float                   compareScore;
    private float                   thresScore;
    private JSONObject              mBodyJson;
    private HashMap<String, Object> mHeaders;

    /**
     * 人证对比
     */
    public void idCompare(byte[] picByte, String name, String id, String appId, String appKey, String url, final String tag, final OnIdCompareListener listener) {
        // On invalid input a listener, if present, gets code -1, score 0 and the current
        // thresScore, and nothing is sent.
        if (picByte == null || TextUtils.isEmpty(name) || TextUtils.isEmpty(id) || TextUtils.isEmpty(appId) || TextUtils.isEmpty(appKey) || TextUtils.isEmpty(appKey) || listener == null) {
            mMsg = "paramts can't be null";
            compareScore = 0;
            mCode = -1;
            if (listener != null) {
                listener.onIdCompare(tag, mCode, mMsg, compareScore, thresScore);
            }
            return;
        }
        // Only compareScore and mCode are cleared; thresScore keeps its previous value until a
        // reply sets it.
        compareScore = 0;
        mCode = -1;

        mUrl = url;
        mAppId = appId;
        mAppKey = appKey;

        initBody(picByte, name, id);
        PALog.i("idcompare", "开始认证检测，name =" + name + ",id = " + id);
        // The v3 path appended to mUrl matches the uri signed in generateHeader().
        HttpBasicMethod.Factory.create().sendAsyncHttpRequest("POST", mUrl + "/biap/face/v3/idcomparison", mHeaders, new HttpSimpleListener() {
            @Override
            public void onHttpFinish(HttpResponse response) {

                try {
                    String jsonStr = (String) ((HttpActionResponse) response).getResponseData();
                    PALog.i("idcompare", "人证检测结果：" + jsonStr);

                    JSONObject jsonObject = new JSONObject(jsonStr);
                    // optInt gives 0 when "code" is missing. Data is read whatever the code, and
                    // getJSONObject throws if "data" is absent, leaving both scores unchanged.
                    mCode = jsonObject.optInt("code");
                    mMsg = jsonObject.optString("msg");
                    JSONObject data = jsonObject.getJSONObject("data");
                    // The threshold falls back to 70 unless ref_thres is an object with a
                    // non-empty "1e-3" entry. For example,
                    // {"similarity":"82.1","ref_thres":{"1e-3":"75"}} gives 82.1f and 75f; with no
                    // ref_thres it gives 82.1f and 70f.
                    String similarity = data.optString("similarity", "0");
                    String refThres = "70";
                    JSONObject ref = data.optJSONObject("ref_thres");
                    if (ref != null) {
                        refThres = ref.optString("1e-3", "70");
                    }
                    // Only the threshold is guarded against an empty string. An empty similarity
                    // makes parseFloat throw, so neither score is updated.
                    if (TextUtils.isEmpty(refThres)) {
                        refThres = "70";
                    }
                    compareScore = Float.parseFloat(similarity);
                    thresScore = Float.parseFloat(refThres);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // Called after every reply, whether parsing succeeded or failed.
                listener.onIdCompare(tag, mCode, mMsg, compareScore, thresScore);
            }
        }, 100, 200, mBodyJson, null);


    }

    /**
     * 构造Body
     */
    private JSONObject initBody(byte[] picByte, String name, String id) {
        // 返回Base64编码过的字节数组字符串
        String image = Base64.encodeToString(picByte, Base64.DEFAULT);
        try {
            mBodyJson = new JSONObject();
            JSONObject deviceJson = new JSONObject();
            JSONObject fileJson = new JSONObject();

            deviceJson.put("model", Build.MODEL);
            deviceJson.put("version", Build.VERSION.RELEASE);
            deviceJson.put("plat", "1");
            fileJson.put("type", "jpg");
            fileJson.put("data", image);

            mBodyJson.put("request_id", UUID.randomUUID());
            // agreement_id is a second random UUID independent of request_id. person_id and
            // person_name carry the caller's id and name, and bio is always true.
            mBodyJson.put("agreement_id", UUID.randomUUID());
            mBodyJson.put("person_id", id);
            mBodyJson.put("person_name", name);
            mBodyJson.put("bio", true);
            mBodyJson.put("device", deviceJson);
            mBodyJson.put("file", fileJson);
            // The header hash is taken from this serialization, so mBodyJson must stay unchanged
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
        // LinkedHashMap keeps the insertion order shown below when getSign() iterates the map. The
        // other request classes use a plain HashMap.
        mHeaders = new LinkedHashMap<>();
        mHeaders.put("Content-Type", "application/json;charset=utf-8");
        mHeaders.put("X-Appid", mAppId);
        // The device header comes from DeviceUtil.getIMEI here, not getDeviceId as in Bio and
        // Compare.
        mHeaders.put("X-Deviceid", DeviceUtil.getIMEI(PMDataManager.getInstance().getContext()));
        mHeaders.put("X-Timestamp", timestamp);
        String uri = "/biap/face/v3/idcomparison";
        String signData = BiapEncrypt.getSign("POST", uri, "", mHeaders, body_hash, mAppKey);
        String authorization = signData.toLowerCase();
        mHeaders.put("Authorization", authorization);
    }

}
