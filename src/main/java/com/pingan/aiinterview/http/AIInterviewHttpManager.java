package com.pingan.aiinterview.http;

import android.os.Handler;
import android.os.Looper;

import com.pingan.core.im.PAConfig;
import com.pingan.core.im.http.HttpResponse;
import com.pingan.core.im.http.listener.HttpSimpleListener;
import com.pingan.mo.volley.volley.VolleyMethod;
import com.pingan.mo.volley.volley.base.BaseHttpManager;
import com.pingan.mo.volley.volley.toolbox.HttpActionRequestEx;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Requests to the AI interview backend. Its host is the setting AIInterviewHost and each call's path
 * a setting of its own; every call POSTs a JSON body and answers an HttpActionResponse whose JSON
 * the callers read. Listeners are called on the main thread; a null listener ignores the answer.
 */
public class AIInterviewHttpManager extends BaseHttpManager {

    private static final String HOST = "AIInterviewHost";
    private static final String QUERY_USER_INFO = "ai_query_user_info";
    private static final String QUERY_ALL_REMIND_WORDS = "ai_query_all_remind_words";
    private static final String QUERY_JUDGE_END = "ai_query_judge_end";
    private static final String QUERY_REMINDER_BY_CONDITION = "ai_query_reminder_by_condition";
    private static final String SUBMIT_IDENTITY_FAIL_REASON = "ai_submit_identity_fail_reason";
    private static final String SUBMIT_FACE_COMPARE_RESULT = "ai_submit_face_compare_result";
    private static final String SUBMIT_FACE_PROPERTY = "ai_submit_face_property";
    private static final String GET_VIDEO_INFO = "ai_get_video_info";
    private static final String GET_IOBS_SETTINGS = "ai_get_iobs_settings";
    private static final String SUBMIT_VIDEO = "ai_submit_video";

    /** The candidate's profile by login phone number: {"data":{"name","certId","isMainland",…}}. */
    public void queryUseInfo(String mobilePhone, HttpSimpleListener listener) {
        post(QUERY_USER_INFO, json("mobilePhone", mobilePhone), listener);
    }

    /** Every spoken prompt: {"content":[{"code","reminder"},…]}. */
    public void queryAllRemindWords(HttpSimpleListener listener) {
        post(QUERY_ALL_REMIND_WORDS, new JSONObject(), listener);
    }

    /** Whether the answer (its recognized text) is complete: {"success":true,"content":{"isOver":"TRUE"}}. */
    public void queryJudgeEnd(String content, HttpSimpleListener listener) {
        post(QUERY_JUDGE_END, json("content", content), listener);
    }

    /** The prompts that match the two conditions. */
    public void queryReminderByCondition(String param1, String param2, HttpSimpleListener listener) {
        post(QUERY_REMINDER_BY_CONDITION, json("param1", param1, "param2", param2), listener);
    }

    /** Why the face did not match the identity card, for the interview. */
    public void submitIdentityFailReason(String videoIntId, String failReason, HttpSimpleListener listener) {
        post(SUBMIT_IDENTITY_FAIL_REASON, json("videoIntId", videoIntId, "failReason", failReason), listener);
    }

    /** The face comparison's result for the interview: "1" matched, "0" not. */
    public void submitFaceCompareResult(String videoIntId, String compareResult, HttpSimpleListener listener) {
        post(SUBMIT_FACE_COMPARE_RESULT, json("videoIntId", videoIntId, "compareResult", compareResult), listener);
    }

    /** The face's properties found by the face service, for the interview. */
    public void submitFaceProperty(String videoIntId, String sex, String age, String glasses, String race, String facetype,
                                   String express, String landmark, HttpSimpleListener listener) {
        post(SUBMIT_FACE_PROPERTY, json("videoIntId", videoIntId, "sex", sex, "age", age, "glasses", glasses, "race", race,
                "facetype", facetype, "express", express, "landmark", landmark), listener);
    }

    /** The intro video's address: {"body":{"videoUrl"}}. */
    public void getAIVideoInfo(HttpSimpleListener listener) {
        post(GET_VIDEO_INFO, new JSONObject(), listener);
    }

    /** The object storage's upload token and bucket, {"data":{"token","bucket"}}; blocks, so not for the main thread. */
    public HttpResponse getIobsSettings() {
        return mVolleyMethodImpl.sendSyncHttpRequest(request(GET_IOBS_SETTINGS, new JSONObject()));
    }

    /** Hands the uploaded answer video's storage key to the interview's question: {"responseCode":"10001"} on success. */
    public void submitVideo(String videoIntId, String questionId, String fileKey, HttpSimpleListener listener) {
        post(SUBMIT_VIDEO, json("videoIntId", videoIntId, "questionId", questionId, "fileKey", fileKey), listener);
    }

    private void post(String pathKey, JSONObject body, HttpSimpleListener listener) {
        HttpActionRequestEx httpActionRequestEx = request(pathKey, body);
        httpActionRequestEx.setHandler(new Handler(Looper.getMainLooper()));
        httpActionRequestEx.setHttpListener(listener);
        mVolleyMethodImpl.sendAsyncHttpRequest(httpActionRequestEx);
    }

    private static HttpActionRequestEx request(String pathKey, JSONObject body) {
        HttpActionRequestEx httpActionRequestEx = new HttpActionRequestEx("POST", url(pathKey));
        httpActionRequestEx.setDataTransfersType(100);
        httpActionRequestEx.setParamData(body);
        return httpActionRequestEx;
    }

    private static String url(String pathKey) {
        return PAConfig.getConfig(HOST) + PAConfig.getConfig(pathKey);
    }

    /** A JSON object of the name, value pairs; a null value leaves its name out. */
    private static JSONObject json(String... namesAndValues) {
        JSONObject object = new JSONObject();
        try {
            for (int i = 0; i < namesAndValues.length; i += 2) {
                object.put(namesAndValues[i], namesAndValues[i + 1]);
            }
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
        return object;
    }

    @Override
    protected void releaseRequest() {
        for (String pathKey : new String[]{QUERY_USER_INFO, QUERY_ALL_REMIND_WORDS, QUERY_JUDGE_END,
                QUERY_REMINDER_BY_CONDITION, SUBMIT_IDENTITY_FAIL_REASON, SUBMIT_FACE_COMPARE_RESULT,
                SUBMIT_FACE_PROPERTY, GET_VIDEO_INFO, GET_IOBS_SETTINGS, SUBMIT_VIDEO}) {
            VolleyMethod.getInstance().removeRequest(url(pathKey));
        }
    }
}
