/*
 * Records a voice or video call as a chat message with a text body and a call type. encode writes
 * only those two values into a fresh JSON object, and decode reads them back without calling any
 * parent encoding. getShowContent picks the preview label from callType, treating 1 as voice and
 * every other value as video.
 */
package com.pingan.paimkit.module.chat.bean.message;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 通话记录
 */
public class ChatMessageCallLog extends BaseChatMessage {
    public ChatMessageCallLog() {
        // 33 goes both to the parent constructor and to the explicit content type set right after
        // it.
        super(33);
        setmContentType(33);
    }

    public ChatMessageCallLog(CharSequence msgContent, int callType) {
        super(33);
        setmContentType(33);
        this.msgContent = msgContent;
        this.callType = callType;
    }

    private CharSequence msgContent;
    private int callType;//1语音通话，其他视频通话
    private static final long serialVersionUID = 1L;

    /**
     * This is the value getShowContent tests for; none of the CALL_STATE constants below are read
     * anywhere in this class.
     */
    public static final int CALL_TYPE_AUDIO = 1;

    // call状态
    // 正在呼叫
    public static final int CALL_STATE_RING = 1;
    // 超时未响应
    public static final int CALL_STATE_TIME_OUT = 2;
    // 取消
    public static final int CALL_STATE_CALCEL = 3;
    // 拒绝或挂断
    public static final int CALL_STATE_REJECT = 4;

    private static final String JSON_MSGCONTENT = "msgContent";
    private static final String JSON_CALL_TYPE = "call_type";

    public CharSequence getMsgContent() {
        return msgContent;
    }

    public void setMsgContent(CharSequence cs) {
        msgContent = cs;
    }

    @Override
    public String toString() {
        return "ChatMessageCallLog [msgContent=" + msgContent + "]";
    }

    @Override
    public String encode() {
        JSONObject jsonObject = null;
        try {
            jsonObject = new JSONObject();
            jsonObject.put(JSON_MSGCONTENT, getMsgContent());
            // The call type goes out under "call_type", with an underscore, unlike the camel-case
            // message content key.
            jsonObject.put(JSON_CALL_TYPE, getCallType());
        } catch (JSONException e) {
            jsonObject = null;
        }
        return jsonObject == null ? null : jsonObject.toString();
    }

    @Override
    public void decode(String jsonString) {
        try {
            JSONObject jsonObject = new JSONObject(jsonString);
            // After decode the content is always a String, empty when the key is missing; callType
            // then defaults to 0 and the message shows as video.
            setMsgContent(jsonObject.optString(JSON_MSGCONTENT));
            setCallType(jsonObject.optInt(JSON_CALL_TYPE));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public String getShowContent() {
        // Example: callType 1 gives "[语音通话]", while 0 or 2 give "[视频通话]".
        return 1 == callType ? "[语音通话]" : "[视频通话]";
    }

    public int getCallType() {
        return callType;
    }

    public void setCallType(int callType) {
        this.callType = callType;
    }
}
