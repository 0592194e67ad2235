/*
 * Fetches, over HTTP POST, the WebSocket address and heartbeat interval for an app, then opens the
 * WebSocket connection with them. authentication encrypts the appId, posts it, and parses the JSON
 * reply in the callback. On code "200" it sets the heartbeat delay, stores nettyUrl in
 * PaPhoneWebSocketClient.wsurl and connects through the shared wsManager. Any other code, a
 * parsing exception or a transport error calls authentication again from inside the callback,
 * counted by the static authCount. After five retries it sends message 1003 to
 * PaPhoneWebSocketHandler.
 */
package com.pingan.pavideo.main.im.rsa;

import com.pingan.pavideo.crash.utils.PaPhoneLog;
import com.pingan.pavideo.main.GlobalVarHolder;
import com.pingan.pavideo.main.im.HeartBeatUtils;
import com.pingan.pavideo.main.im.PaPhoneWebSocketClient;
import com.pingan.pavideo.main.im.PaPhoneWebSocketHandler;
import com.pingan.pavideo.main.im.PaPhoneWebSocketManager;
import com.pingan.pavideo.main.utils.HttpCallbackListener;
import com.pingan.pavideo.main.utils.HttpUtils;
import com.pingan.pavideo.main.utils.RequestParams;

import org.json.JSONObject;

/**
 * <p/>
 * Description: 鉴权
 */
public class AuthenticationUtils {

    public static final String TAG = "AuthenticationUtils";

    protected static PaPhoneWebSocketManager wsManager = null;

    /**
     * Shared by every authentication() call. It counts retries and is reset to 0 when
     * authentication succeeds, or when the limit is reached and failure is reported.
     */
    private static int authCount = 0;

    /**
     * 获取nettyUrl和心跳
     *
     * @param userId
     */
    public static void authentication(final String appId, final String userId) {
        PaPhoneLog.d(TAG, "authentication()");
        // Records in the shared GlobalVarHolder state that the flow has reached step 2.
        GlobalVarHolder.STEP_STATE = 2;

        final String auth_url = GlobalVarHolder.AUTHEN_URL
                + "/avcs-paphone/authenticationController/authentication.do";

        // Only the encrypted form is sent; the raw appId is kept for connectWs on success.
        final String key = PPRSAEncrypt.encryptAppKey(appId);

        RequestParams params = new RequestParams();
        params.put("appId", key);

        HttpUtils.sendPostRequest(auth_url, params, new HttpCallbackListener() {

            @Override
            public void onFinish(byte[] _response) {
                try {
                    PaPhoneLog.d(TAG, "请求成功：" + new String(_response, "utf-8"));

                    JSONObject response = new JSONObject(new String(_response, "utf-8"));
                    // The code must be the JSON string "200". A numeric 200 would be returned as a
                    // number, so equals would fail and the retry branch would run.
                    if ("200".equals(response.get("code"))) {
                        JSONObject res = (JSONObject) response.get("body");
                        String nettyUrl = res.getString("nettyUrl");
                        String heartbeatTime = res.getString("heartbeatTime");

                        // A non-numeric heartbeatTime throws NumberFormatException, which the
                        // catch below treats as a retryable failure.
                        HeartBeatUtils.setHeartbeatDelay(Integer.parseInt(heartbeatTime));

                        PaPhoneLog.i(TAG, "nettyUrl=" + nettyUrl + ",heartbeatTime=" + heartbeatTime);

                        PaPhoneWebSocketClient.wsurl = nettyUrl;

                        // The manager is fetched once and reused by later authentications.
                        if (wsManager == null) {
                            wsManager = PaPhoneWebSocketManager.getInstance();
                        }
                        wsManager.connectWs(appId, userId);
                        // Resetting here gives the next authentication sequence its full five
                        // retries.
                        authCount = 0;
                    } else {
                        // The counter starts at 0, so values 0 through 4 each trigger a retry. At
                        // 5 the failure is reported, for six requests in all.
                        if (authCount < 5) {
                            authCount++;
                            authentication(appId, userId);
                        } else {
                            PaPhoneLog.d(TAG, "鉴权失败");
                            authCount = 0;
                            PaPhoneLog.d(TAG, "authentication-->code=" + String.valueOf(response.get("code")));
                            PaPhoneWebSocketHandler.getInstance().sendMsgCallback(1003, response != null ? response.get("code") : "error");
                        }
                    }
                } catch (Exception e) {
                    // Bad JSON, a missing body or field, or a non-numeric heartbeat ends up here.
                    // These share the counter with the code and transport failures, and the
                    // failure is reported as "400".
                    PaPhoneLog.e("authentication-->请求成功--Exception=" + e.getMessage());
                    if (authCount < 5) {
                        PaPhoneLog.d("authentication-->请求成功-重新执行--count=" + authCount);
                        authCount++;
                        authentication(appId, userId);
                    } else {
                        PaPhoneLog.d("authentication-->请求成功-重试次数达到上限--count=" + authCount);
                        authCount = 0;
                        PaPhoneWebSocketHandler.getInstance().sendMsgCallback(1003, "400");
                    }
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Exception e) {
                PaPhoneLog.e(TAG, "authentication--onError=" + e.getMessage());

                // Transport errors use the same counter, so mixed failure kinds add up toward one
                // limit. The final report carries the text "认证失败".
                if (authCount < 5) {
                    PaPhoneLog.i("authentication-->请求失败-延时5秒重新执行--count=" + authCount);
                    authCount++;
                    authentication(appId, userId);
                } else {
                    PaPhoneLog.i("authentication-->请求失败-重试次数达到上限--count=" + authCount);
                    authCount = 0;
                    PaPhoneWebSocketHandler.getInstance().sendMsgCallback(1003, "认证失败");
                }
            }
        });
    }
}
