/*
 * Sends the chat-side requests to the IM server: message history, chat limit config, single-chat
 * message recall, the do-not-disturb switch and clearing a conversation's unread state. Most URLs
 * are the user host from IMHostManager plus a path that PAConfig returns for a key, and the body
 * is posted as JSON with a Content-Type header. History, config and recall go out asynchronously
 * and answer through the caller's HttpSimpleListener. The do-not-disturb call waits and returns
 * its HttpResponse, and clearing unread posts to the multi-device host with no callback.
 */
package com.pingan.paimkit.module.chat.http;

import android.text.TextUtils;

import com.pingan.core.im.PAConfig;
import com.pingan.core.im.client.IMClientConfig;
import com.pingan.core.im.client.http.HttpBasicMethod;
import com.pingan.core.im.client.http.HttpJSONObject;
import com.pingan.core.im.http.HttpCookie;
import com.pingan.core.im.http.HttpResponse;
import com.pingan.core.im.http.IMHostManager;
import com.pingan.core.im.http.listener.HttpSimpleListener;
import com.pingan.core.im.log.PALog;
import com.pingan.mo.volley.volley.VolleyMethod;
import com.pingan.mo.volley.volley.toolbox.HttpActionRequestEx;
import com.pingan.paimkit.common.userdata.PMDataManager;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class ChatHttpManager {

    /**
     * These keys are not URLs themselves; each is looked up through PAConfig.getConfig to get the
     * path appended to the user host.
     */
    public final String KEY_MESSAGE_ARCHIVE = "message_archive";
    public final String KEY_MESSAGE_LIIMIT_CONFIG = "message_limit_config";
    // 消息免打扰  key
    public final String KEY_MSG_NOTIFY_SWITCH = "single_chat_msg_notify";

    public void getChatHistoryFromServer(HttpSimpleListener listener, long stime, long etime, int pageNo, String target) {
        String host = IMHostManager.getInstance().getUserHost();
        String reqURL = host + PAConfig.getConfig(KEY_MESSAGE_ARCHIVE);
        // Bad input never reaches the network: a negative start time, a page value of zero or
        // less, or an empty target calls onHttpFinish(null) and returns, so listeners must accept
        // a null response; for example pageNo 0 ends here. The end time is not checked.
        if (stime < 0 || pageNo <= 0 || TextUtils.isEmpty(target)) {
            if (listener != null) {
                listener.onHttpFinish(null);
            }
            return;
        }
        HttpJSONObject reqParam = new HttpJSONObject();
        reqParam.put("stimestamp", stime);       //起始时间戳
        reqParam.put("etimestamp", etime);   //结束时间戳
        // The pageNo argument is sent under the key pagesize.
        reqParam.put("pagesize", pageNo);  //分页大小
        reqParam.put("target", target);  //jid
        // The session here comes from IMClientConfig, while messageRecall reads it from
        // HttpCookie.
        reqParam.put("loginsession", IMClientConfig.getInstance().getLoginSession());
        PALog.i("ChatHistoryPresenter", "reqURL:" + reqURL);
        /** 请求Header配置参数  */
        HashMap<String, Object> httpHeaderParam = new HashMap<String, Object>();
        httpHeaderParam.put("Content-Type", "application/json");
        // The method returns at once; the response or failure reaches the listener later.
        HttpBasicMethod.Factory.create()
                .sendAsyncHttpRequest("POST", reqURL, httpHeaderParam,
                        listener, 100, 300,
                        reqParam, null);
    }

    /**
     * 获取聊天配置
     *
     * @param listener
     */
    public void getChatConfig(HttpSimpleListener listener) {
        String host = IMHostManager.getInstance().getUserHost();
        String reqURL = host + PAConfig.getConfig(KEY_MESSAGE_LIIMIT_CONFIG);
        HttpJSONObject reqParam = new HttpJSONObject();
        reqParam.put("chatLimTimeKey", "chat.limit.time");
        /** 请求Header配置参数  */
        HashMap<String, Object> httpHeaderParam = new HashMap<String, Object>();
        httpHeaderParam.put("Content-Type", "application/json");
        HttpBasicMethod.Factory.create()
                .sendAsyncHttpRequest("POST", reqURL, httpHeaderParam, listener,
                        100,
                        300, reqParam, null);
    }

    /**
     * 单聊消息撤回
     *
     * @param packetid
     * @param listener
     */
    public void messageRecall(String username, String packetid, HttpSimpleListener listener) {
        String reqUrl;
        JSONObject jsonObject = new JSONObject();
        String loginsession = HttpCookie.getLoginSession();
        // putOpt leaves out any pair whose value is null, so a null username, session or msgid is
        // simply absent from the body; a JSONException is only printed and the request is still
        // sent.
        try {
            jsonObject.putOpt("username", username);
            jsonObject.putOpt("loginsession", loginsession);
            jsonObject.putOpt("msgid", packetid);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        HashMap<String, Object> httpHeaderParam = new HashMap<String, Object>();
        httpHeaderParam.put("Content-Type", "application/json");
        // The recall path is read under the literal key msg_recall_url rather than one of the key
        // fields.
        reqUrl = IMHostManager.getInstance().getUserHost() + PAConfig.getConfig("msg_recall_url");
        HttpBasicMethod.Factory.create().sendAsyncHttpRequest("POST", reqUrl, httpHeaderParam, listener, 100, 300, jsonObject, null);
    }

    /**
     * 设置消息免打扰或者取消
     *
     * @param fromUserName
     * @param state
     * @return
     */
    public HttpResponse setMsgDisturbSwitch(String fromUserName, String state) {
        HttpJSONObject httpJSONObject = new HttpJSONObject();
        httpJSONObject.put("username", PMDataManager.getInstance().getUsername());
        httpJSONObject.put("resource", PAConfig.getConfig("RESOURCE"));
        httpJSONObject.put("fromUsername", fromUserName);
        httpJSONObject.put("msgRendSwitch", state);
        String reqUrl = IMHostManager.getInstance().getUserHost() + PAConfig.getConfig(KEY_MSG_NOTIFY_SWITCH);
        /** 请求Header配置参数 **/
        HashMap<String, Object> httpHeaderParam = new HashMap<String, Object>();
        httpHeaderParam.put("Content-Type", "application/json");
        // Unlike the other methods, this one returns the HttpResponse itself instead of using a
        // listener, so the caller waits for the server reply; state is sent under msgRendSwitch
        // and the current user comes from PMDataManager.
        return HttpBasicMethod.Factory.create()
                .sendSyncHttpRequest("POST", reqUrl,
                        httpHeaderParam, 100,
                        300,
                        httpJSONObject);
    }

    public void clearConUnread(String cid, String msgtype,
                               String entertime) {
        // Uses the multi-device host, not the user host, with a fixed path suffix appended.
        String reqUrl = IMHostManager.getInstance().getMultiDeviceHost() + "0";
        HttpActionRequestEx httpPostRequest = new HttpActionRequestEx("POST", reqUrl);
        /** 请求数据配置参数  */
        HttpJSONObject postDataParam = new HttpJSONObject();
        postDataParam.put("cid", cid);
        postDataParam.put("msgType", msgtype);
        postDataParam.put("enterTime", entertime);
        httpPostRequest.setParamData(postDataParam);
        httpPostRequest.setDataTransfersType(300);
        // No listener is attached to this request, so the caller learns nothing about its outcome.
        VolleyMethod.getInstance().attachHttpVolleyMethod().sendAsyncHttpRequest(httpPostRequest);
    }
}
