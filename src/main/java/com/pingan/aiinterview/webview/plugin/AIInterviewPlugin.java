/*
 * Bridges the interview web page to native services through JavaScript-callable methods: login and
 * header data, text-to-speech playback, speech recognition with a remote end-of-answer check,
 * face-out tracking, recording and audio-animation views, image upload, and native page
 * navigation. To answer the page, a method builds a JSON or plain string, wraps it with
 * CommonUtilities.getFormatJscipt under the callback name the page passed in, and hands it to
 * loadWebViewUrl. loadWebViewUrl posts mWebView.loadUrl to mHandler. Static fields hold the
 * current interview, question and type, and a URL to restore. onPluginStop uses them to stop
 * detection on the answer page, and onPluginResume reloads that page. Back presses show a
 * confirmation dialog whose text and visibility the page can change.
 */
package com.pingan.aiinterview.webview.plugin;

import android.content.Intent;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.webkit.JavascriptInterface;

import com.google.gson.Gson;
import com.pingan.aiinterview.PASpeech.PASpeechApi;
import com.pingan.aiinterview.activity.AIUploadActivity;
import com.pingan.aiinterview.activity.EndViewActivity;
import com.pingan.aiinterview.activity.FaceDetectActivity;
import com.pingan.aiinterview.activity.VideoIntroduceActivity;
import com.pingan.aiinterview.activity.VideoPlayActivity;
import com.pingan.aiinterview.bean.CandidateInfo;
import com.pingan.aiinterview.bean.FaceDetectResponse;
import com.pingan.aiinterview.db.AIUploadRecord;
import com.pingan.aiinterview.http.AIInterviewHttpManager;
import com.pingan.aiinterview.http.AIUploadManager;
import com.pingan.aiinterview.listeners.FaceDetectListener;
import com.pingan.aiinterview.manager.PAFaceManager;
import com.pingan.aiinterview.processor.ReminderStore;
import com.pingan.aiinterview.tts.TTSApi;
import com.pingan.aiinterview.tts.TtsCallback;
import com.pingan.aiinterview.utils.CommonUtilities;
import com.pingan.aiinterview.views.DialogFactory;
import com.pingan.aiinterview.webview.WebViewActivity;
import com.pingan.aiinterview.webview.business.webinterface.AIInterviewInterface;
import com.pingan.aiinterview.webview.listener.PluginCommonListener;
import com.pingan.core.im.PAConfig;
import com.pingan.core.im.client.IMClientConfig;
import com.pingan.core.im.http.HttpResponse;
import com.pingan.core.im.http.action.HttpActionResponse;
import com.pingan.core.im.http.listener.HttpSimpleListener;
import com.pingan.core.im.http.util.ApplicationUtil;
import com.pingan.core.im.log.PALog;
import com.pingan.core.im.utils.DeviceUtil;
import com.pingan.core.im.utils.SharedPreferencesUtil;
import com.pingan.paic.speech.asr.PAICRecognizerListener;
import com.pingan.paimkit.common.userdata.PMDataManager;
import com.pingan.pavideo.main.videorecoder.encoder.MediaCodec2Manager;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AIInterviewPlugin extends FragmentPlugin implements AIInterviewInterface,PluginCommonListener {
    private String TAG = getClass().getSimpleName();

    private String photoName = "uploadimg.jpg";
    /**
     * Last face-out state sent to the page. It starts as false (face in), and updateFaceOut only
     * reports a change, not a repeat.
     */
    private boolean mFaceOut = false;
    /**
     * Callback name saved when face detection is switched on and cleared when it is switched off.
     * While it is empty or null, changes still update mFaceOut but nothing is sent to the page.
     */
    private String mFaceOutCallBack;
    /**
     * Set once the user confirms leaving in the back dialog. From then on callBack drops every
     * speech result, and nothing in this class clears it again.
     */
    private boolean isStop = false;

    /**
     * These static fields are shared by every instance of the plugin.
     * nativeSaveInterviewIdAndQuestionId writes them, and onPluginStop reads curType to decide
     * whether to tear down the answer page.
     */
    public static String curInterViewId;
    public static String curQuestionId;
    public static String curType;
    /**
     * Static, so the answer-page URL saved by one instance's onPluginStop stays available to
     * onPluginResume.
     */
    private static String restoreUrl;

    // sp 文件名
    private static final String CURRENT_LOGIN_USER_SP = "current_login_user";
    /**
     * Static, so a message set by the page stays in force for later plugin instances in the same
     * process. The show/hide flag below is per instance.
     */
    private static String BACK_DIALOG_MESSAGE = "确定返回首页吗？";
    private Boolean IS_SHOW_BACK_DIALOG = true;

    /**
     * Turns face SDK events into a single face-out flag via updateFaceOut. It is registered and
     * unregistered only in nativeFaceDetectSwitch and onPluginDestory.
     */
    private FaceDetectListener mFaceDetectListener = new FaceDetectListener() {

        @Override
        public void onDetectTips(int tips) {
            // Only tip 1016 marks the face as out; every other tip code is ignored.
            if (1016 == tips){
                updateFaceOut(true);
            }
        }

        @Override
        public void onDetectOpen(boolean isOpen) {

        }

        @Override
        public void onDetectComplete(FaceDetectResponse faceDetectResponse) {
            // A completed detection, and likewise any motion type below, counts as the face being
            // back in view.
            updateFaceOut(false);
        }

        @Override
        public void onDetectMotionType(int type) {
            updateFaceOut(false);
        }
    };

    @Override
    @android.webkit.JavascriptInterface
    public void nativeGetHttpHeadConfig(final String javascriptCallback) {
        PALog.d(TAG, "webview/nativeGetHttpHeadConfig :be called. callback:"+javascriptCallback);

        // The header JSON is built and sent from a runnable on mHandler, so the result reaches the
        // page later through the callback rather than as a return value.
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                String result = "";
                JSONObject jsonObject = new JSONObject();
                try{
                    // The preference file name and the key are the same constant. The default is
                    // an empty string, so phoneNo is "" when no login number was saved.
                    String mobilePhone = (String) SharedPreferencesUtil.getValue(getActivity(),CURRENT_LOGIN_USER_SP,CURRENT_LOGIN_USER_SP, "");
                    jsonObject.put("phoneNo", mobilePhone);
                    jsonObject.put("username", IMClientConfig.getInstance().getUsername());
                    jsonObject.put("appVersion", ApplicationUtil.getAppVersionName());
                    jsonObject.put("deviceId", DeviceUtil.getDeviceId(PMDataManager.getInstance().getContext()));
                    jsonObject.put("resource", PAConfig.getConfig("RESOURCE"));
                    jsonObject.put("accessToken", IMClientConfig.getInstance().getAccesstoken());
                    jsonObject.put("rn", "0");
                    result = jsonObject.toString();
                }catch (Exception e){
                    e.printStackTrace();
                    // On any exception the page receives the stack trace text instead of JSON, so
                    // its callback must cope with a non-JSON payload.
                    result = Log.getStackTraceString(e);
                }
                String formatJscipt = CommonUtilities.getFormatJscipt(javascriptCallback, false, result);
                loadWebViewUrl(formatJscipt);
            }
        });

    }

    @Override
    @android.webkit.JavascriptInterface
    public void nativeStartPlayAudio(final String text, final String javascriptCallback) {
        PALog.i(TAG, "webview/nativeStartPlayAudio :be called. text:"+text);
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                // The microphone is muted before speaking starts. It is unmuted only in
                // onTranslateError, onTranslateEnd or nativeStopPlayAudio. The page's status codes
                // are "1" for start, "2" for end and "3" for error.
                MediaCodec2Manager.getInstance().setMicrophoneMute(PMDataManager.getInstance().getContext(), true);
                PALog.i(TAG,"setMicrophoneMute true");
                TTSApi.getInstance().Text2Speech(text, new TtsCallback() {
                    @Override
                    public void onStartTranslate() {
                        JSONObject jsonObject = new JSONObject();
                        try {
                            jsonObject.put("status", "1");
                            jsonObject.put("message", "开始播报");
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        String jsCallBack = CommonUtilities.getFormatJscipt(javascriptCallback, false, jsonObject.toString());
                        loadWebViewUrl(jsCallBack);
                        PALog.i(TAG, "回调："+jsonObject.toString());
                    }

                    @Override
                    public void onTranslateError(String s) {
                        JSONObject jsonObject = new JSONObject();
                        try {
                            jsonObject.put("status", "3");
                            jsonObject.put("message", "错误：" + s);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        String jsCallBack = CommonUtilities.getFormatJscipt(javascriptCallback, false, jsonObject.toString());
                        loadWebViewUrl(jsCallBack);
                        PALog.i(TAG, "回调："+jsonObject.toString());
                        MediaCodec2Manager.getInstance().setMicrophoneMute(PMDataManager.getInstance().getContext(), false);
                    }

                    @Override
                    public void onTranslateEnd() {
                        JSONObject jsonObject = new JSONObject();
                        try {
                            jsonObject.put("status", "2");
                            jsonObject.put("message", "播放结束");
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        String jsCallBack = CommonUtilities.getFormatJscipt(javascriptCallback, false, jsonObject.toString());
                        loadWebViewUrl(jsCallBack);
                        PALog.i(TAG, "回调：" + jsonObject.toString());
                        MediaCodec2Manager.getInstance().setMicrophoneMute(PMDataManager.getInstance().getContext(), false);
                    }
                });
            }
        });

    }

    @Override
    @android.webkit.JavascriptInterface
    public void nativeStopPlayAudio() {
        PALog.d(TAG, "webview/naviveStopPlayAudio :be called");
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                // Unmutes directly instead of waiting for a TTS callback, so the microphone is
                // restored even when stopping produces no end or error callback.
                MediaCodec2Manager.getInstance().setMicrophoneMute(PMDataManager.getInstance().getContext(), false);
                TTSApi.getInstance().stopSpeech();
            }
        });
    }

    @Override
    @android.webkit.JavascriptInterface
    public void nativeSaveUserInfo(final String javascriptCallback) {
        PALog.d(TAG, "webview/nativeSaveUserInfo :be called. callback:" + javascriptCallback);

        // 从本地获取个人信息
        String str = CandidateInfo.getJsonString();
        PALog.i(TAG, "str：" + str);
        if ((!TextUtils.isEmpty(str)) && (!str.equals("{}"))) {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    String formatJscipt = CommonUtilities.getFormatJscipt(javascriptCallback, false, CandidateInfo.getJsonString());
                    loadWebViewUrl(formatJscipt);
                }
            });
        } else {
            // Nothing is cached, so the info is fetched from the server using the stored login
            // phone number, which may be "".
            AIInterviewHttpManager aiInterviewHttpManager = new AIInterviewHttpManager();
            String mobilePhone = (String) SharedPreferencesUtil.getValue(getActivity(), CURRENT_LOGIN_USER_SP, CURRENT_LOGIN_USER_SP, "");
            PALog.e(TAG, "nativeSaveUserInfo,从sp拿到当前登陆的电话号码：" + "mobilePhone = " + mobilePhone);
            aiInterviewHttpManager.queryUseInfo(mobilePhone, new HttpSimpleListener() {

                @Override
                public void onHttpFinish(HttpResponse httpResponse) {
                    // A null response, like a response with no body or no data field below, sends
                    // the literal string "error" to the page.
                    if (null == httpResponse) {
                        loadWebViewUrl(CommonUtilities.getFormatJscipt(javascriptCallback, false, "error"));
                        return;
                    }

                    JSONObject resObj = ((HttpActionResponse) httpResponse).getResponseJSONObject();
                    if (null != resObj) {
                        JSONObject dataObj = resObj.optJSONObject("data");
                        if (null != dataObj) {
                            Gson gson = new Gson();
                            CandidateInfo candidateInfo = gson.fromJson(dataObj.toString(), CandidateInfo.class);
                            // If Gson yields no object, the method returns without calling the
                            // page back at all.
                            if (null == candidateInfo) {
                                return;
                            }
                            // The data is cached through storeInSp, so the next call takes the
                            // cached branch. On this branch the page receives the whole response
                            // object, not just its data part.
                            candidateInfo.storeInSp();
                            String formatJscipt = CommonUtilities.getFormatJscipt(javascriptCallback, false, resObj.toString());
                            loadWebViewUrl(formatJscipt);
                            PALog.e(TAG, "返回个人信息，" + "formatCallback = " + formatJscipt);
                            return;
                        }
                    }
                    loadWebViewUrl(CommonUtilities.getFormatJscipt(javascriptCallback, false, "error"));
                }

            });
        }
    }

    @Override
    @android.webkit.JavascriptInterface
    public void nativeStartRecord(final String questionId, final String interviewId) {
        // The page passes questionId first, but the fragment is given interviewId first.
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                mWebviewFragment.startRecord(interviewId, questionId);
            }
        });
    }

    @Override
    @android.webkit.JavascriptInterface
    public void nativeStopRecord() {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                mWebviewFragment.stopRecord();
            }
        });
    }

    @Override
    @android.webkit.JavascriptInterface
    public void nativeFaceDetectSwitch(String detectSwitch , String javascriptCallback) {
        // Matching is case-insensitive; "1" turns detection on and "0" turns it off, and any other
        // value is ignored. On switch-on, the callback is saved before the listener is registered,
        // so the first face event can already be reported.
        if ("1".equalsIgnoreCase(detectSwitch)) {
            mFaceOutCallBack = javascriptCallback;
            PAFaceManager.getInstance().startFaceDetect();
            PAFaceManager.getInstance().registerFaceDetectListener(mFaceDetectListener);
            PALog.i(TAG, "开启人脸检测，保存回调："+javascriptCallback);
        } else if ("0".equalsIgnoreCase(detectSwitch)) {
            PAFaceManager.getInstance().stopFaceDetect();
            PAFaceManager.getInstance().unRegisterFaceDetectListener(mFaceDetectListener);
            // Clearing the callback stops updateFaceOut from reporting, but mFaceOut keeps its
            // last value. After detection is switched back on, the page hears nothing until the
            // state next flips.
            mFaceOutCallBack = null;
            PALog.i(TAG, "关闭人脸检测，注册回调");
        }
    }

    @Override
    @android.webkit.JavascriptInterface
    public void nativeVoiceDetectSwitch(String detectSwitch) {
        // Passes empty strings for every other parameter. onPluginStop uses this form with "0",
        // where only the switch value matters.
        nativeVoiceDetectSwitch(detectSwitch, "", "", "", "", "");
    }

    @Override
    @android.webkit.JavascriptInterface
    public void nativeVoiceDetectSwitch(String detectSwitch, String questionId, String interviewId, String silentTime, String type, final String javascriptCallback) {
        PALog.i(TAG,"nativeVoiceDetectSwitch1 调用：detectSwitch："+detectSwitch+" questionId:"+questionId+" silentTime:"+silentTime+" type:"+type);
        if ("1".equalsIgnoreCase(detectSwitch)) {
            // Continuous voice detection. Each result is sent to the page as {"text": ...} and
            // then checked on the server for whether the answer is finished. Volume changes go
            // straight to the fragment's animation.
            PASpeechApi.getInstance(getActivity().getApplicationContext()).startAudioDetect(questionId, interviewId, silentTime, type, new PAICRecognizerListener() {
                @Override
                public void onVolumeChanged(int i) {
                    mWebviewFragment.onVolumeChanged(i);
                }

                @Override
                public void onBeginOfSpeech() {
                    PALog.i(TAG,"nativeVoiceDetectSwitch1 onBeginOfSpeech");
                }

                @Override
                public void onEndOfSpeech() {
                    PALog.i(TAG,"nativeVoiceDetectSwitch1 onEndOfSpeech");
                }

                @Override
                public void onResult(String resultJson, boolean isFinal) {
                    String resultTxt;
                    try {
                        PALog.i(TAG, "nativeVoiceDetectSwitch1 onResult,收到语音转文字的回调，结果：s=" + resultJson);
                        JSONObject jsonObject = new JSONObject(resultJson);
                        resultTxt = jsonObject.optString("result");
                        callBack("text", resultTxt, javascriptCallback);
                        // 说话结束语意检测
                        AIInterviewHttpManager aiInterviewHttpManager = new AIInterviewHttpManager();
                        PALog.i(TAG, "nativeVoiceDetectSwitch1 开始语意检测："+resultJson);
                        // The full recognizer JSON is sent for the end check, not only the
                        // extracted text.
                        aiInterviewHttpManager.queryJudgeEnd(resultJson, new HttpSimpleListener() {
                            @Override
                            public void onHttpFinish(HttpResponse httpResponse) {
                                if (null != httpResponse) {
                                    JSONObject resObj = ((HttpActionResponse)httpResponse).getResponseJSONObject();
                                    if (null != resObj) {
                                        boolean success = resObj.optBoolean("success");
                                        if (success) {
                                            PALog.i(TAG, "nativeVoiceDetectSwitch1 语意检测结果："+resObj.toString());
                                            JSONObject contentObj = resObj.optJSONObject("content");
                                            if (null != contentObj) {
                                                String isOver = contentObj.optString("isOver");
                                                // Only success=true together with content.isOver
                                                // equal to "TRUE" (any case) sends
                                                // {"operation":"1"}. A missing response, false
                                                // success or any other isOver value sends nothing.
                                                if ((!TextUtils.isEmpty(isOver) && "TRUE".equalsIgnoreCase(isOver))) {
                                                    callBack("operation", "1", javascriptCallback);
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        });
                    } catch (JSONException e) {
                        // A result that is not valid JSON sends neither the text nor the end
                        // check.
                        e.printStackTrace();
                    }
                }

                @Override
                public void onOutputFileCompleted(String filePath) {

                }

                @Override
                public void onError(int code, String errMsg) {
                    PALog.i(TAG,"nativeVoiceDetectSwitch1 onError code:"+code+"  errMsg:"+errMsg);
                }

                @Override
                public void onReceiveSilenceMsg() {
                    PALog.e(TAG,"nativeVoiceDetectSwitch1 onReceiveSilenceMsg,识别到了一直静音，回调h5，voiceDetect = 0");
                    // Long silence is reported as {"voiceDetect":"0"}. nativeStartSpeechToText
                    // reports the same event with "1".
                    callBack("voiceDetect", "0", javascriptCallback);
                }
            });
            // The silence timeout is applied after detection has started, using the same
            // silentTime string that was passed to startAudioDetect.
            PASpeechApi.getInstance(getActivity().getApplicationContext()).setSilenceOutTime(silentTime);
        } else if ("0".equalsIgnoreCase(detectSwitch)) {
            PASpeechApi.getInstance(getActivity().getApplicationContext()).stopAudioDetect();
        }
    }

    private void updateFaceOut(boolean mNewFaceOut) {
        // True only when the new state differs from the stored one. For example, with mFaceOut
        // false, tip 1016 gives true; false == !true holds, so the flag flips to true and the page
        // gets "0". A later completion gives false; true == !false holds, so the page gets "1".
        if (mFaceOut == (!mNewFaceOut)) {
            mFaceOut = mNewFaceOut;
            if (!TextUtils.isEmpty(mFaceOutCallBack)) {
                String jsCallBack = CommonUtilities.getFormatJscipt(mFaceOutCallBack, true, new String[]{(mFaceOut ? "0" : "1")});
                loadWebViewUrl(jsCallBack);
                PALog.i(TAG, "人脸SDK检测到人脸偏出有变化，偏出？" + mNewFaceOut + ",回调：" + jsCallBack);
            }
        }
    }

    @Override
    @android.webkit.JavascriptInterface
    public void nativeShowVideoView(final String xStr, final String yStr, final String bit) {

        mHandler.post(new Runnable() {
            @Override
            public void run() {
                // The position and bit values are passed through to the fragment as strings,
                // unparsed.
                mWebviewFragment.showRecordView(xStr, yStr, bit);
            }
        });
    }

    @Override
    @android.webkit.JavascriptInterface
    public void nativeHideVideoView() {

        mHandler.post(new Runnable() {
            @Override
            public void run() {
                mWebviewFragment.hideRecordView();
            }
        });
    }
    @Override
    @android.webkit.JavascriptInterface
    public void nativeStartSpeechToText(String questionId, String interviewId, String timeOut, final String javascriptCallback) {
        // One-shot recognition with a timeout. Unlike most bridge methods here, it is called on
        // the calling thread rather than posted to mHandler. Results and the server end check work
        // as in nativeVoiceDetectSwitch, errors send {"error": message}, and silence sends
        // {"voiceDetect":"1"}.
        PASpeechApi.getInstance(getActivity().getApplicationContext()).RecoreAndRecognize(questionId, interviewId, timeOut, new PAICRecognizerListener() {
            @Override
            public void onVolumeChanged(int i) {
                mWebviewFragment.onVolumeChanged(i);
            }

            @Override
            public void onBeginOfSpeech() {
                PALog.i("nativeStartSpeechToText", "onBeginOfSpeech");
            }

            @Override
            public void onEndOfSpeech() {
                PALog.i("nativeStartSpeechToText", "onEndOfSpeech");
            }

            @Override
            public void onResult(String s, boolean isFinal) {
                PALog.i("nativeStartSpeechToText", "onResult:" + s);
                String result;
                try {
                    JSONObject jsonObject = new JSONObject(s);
                    result = jsonObject.optString("result");
                    callBack("text", result, javascriptCallback);
                    // 说话结束语意检测
                    AIInterviewHttpManager aiInterviewHttpManager = new AIInterviewHttpManager();
                    aiInterviewHttpManager.queryJudgeEnd(s, new HttpSimpleListener() {
                        @Override
                        public void onHttpFinish(HttpResponse httpResponse) {
                            if (null != httpResponse) {
                                JSONObject resObj = ((HttpActionResponse)httpResponse).getResponseJSONObject();
                                if (null != resObj) {
                                    boolean success = resObj.optBoolean("success");
                                    if (success) {
                                        JSONObject contentObj = resObj.optJSONObject("content");
                                        if (null != contentObj) {
                                            String isOver = contentObj.optString("isOver");
                                            if ((!TextUtils.isEmpty(isOver) && "TRUE".equalsIgnoreCase(isOver))) {
                                                callBack("operation", "1", javascriptCallback);
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    });
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onOutputFileCompleted(String outFile) {

            }

            @Override
            public void onError(int code, String s1) {
                callBack("error", s1, javascriptCallback);
            }

            @Override
            public void onReceiveSilenceMsg() {
                callBack("voiceDetect", "1", javascriptCallback);
            }
        });
    }

    /**
     * Sends a one-pair JSON object {name: value} to the page. Once isStop is set, every speech
     * result passed here is dropped.
     */
    private void callBack(String name, String value, String javascriptCallback) {
        if (isStop) {
            return;
        }
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put(name, value);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String jsCallBack = CommonUtilities.getFormatJscipt(javascriptCallback, false, jsonObject.toString());
        loadWebViewUrl(jsCallBack);
    }

    @Override
    @android.webkit.JavascriptInterface
    public void nativeStopSpeechToText() {
        PASpeechApi.getInstance(getActivity().getApplicationContext()).stopRecord();
    }

    @Override
    @JavascriptInterface
    public void nativeSemanticCommand(final String javascriptCallback) {
        // Reminder words are fetched once and then served from ReminderStore. An empty store,
        // first use for example, triggers the server query.
        String reminderString = ReminderStore.getInstance().getReminderString();
        if (TextUtils.isEmpty(reminderString)) {
            AIInterviewHttpManager aiInterviewHttpManager = new AIInterviewHttpManager();
            aiInterviewHttpManager.queryAllRemindWords(new HttpSimpleListener() {
                @Override
                public void onHttpFinish(HttpResponse httpResponse) {
                    // A null response or a missing body both lead to the "error" branch.
                    JSONObject json = null == httpResponse ? null : ((HttpActionResponse)httpResponse).getResponseJSONObject();
                    if (null != json) {
                        JSONArray reminders = json.optJSONArray("content");
                        // If the body exists but has no content array, neither a callback nor the
                        // cache update happens.
                        if (null != reminders) {
                            // The page is answered before the array is stored, and later calls
                            // return the stored string unchanged.
                            String jsCallBack = CommonUtilities.getFormatJscipt(javascriptCallback, false, reminders.toString());
                            loadWebViewUrl(jsCallBack);
                            // 暂存到本地
                            ReminderStore.getInstance().setReminders(reminders.toString());
                        }
                    } else {
                        String jsCallBack = CommonUtilities.getFormatJscipt(javascriptCallback, false, "error");
                        loadWebViewUrl(jsCallBack);
                    }
                }
            });
        } else {
            String jsCallBack = CommonUtilities.getFormatJscipt(javascriptCallback, false, reminderString);
            loadWebViewUrl(jsCallBack);
        }
    }

    @Override
    @JavascriptInterface
    public void nativeSetBackDialogMessage(String message) {
        // An empty or null message leaves the current text in place; otherwise the new text
        // replaces it for every instance, because the field is static.
        if (!TextUtils.isEmpty(message)) {
            BACK_DIALOG_MESSAGE = message;
        }
    }

    @Override
    @JavascriptInterface
    public void nativeSetBackDialogVisibility(String type) {
        // Only "true" or "false" in any case changes the flag; any other value leaves it
        // unchanged.
        if ("true".equalsIgnoreCase(type)) {
            IS_SHOW_BACK_DIALOG = true;
        } else if ("false".equalsIgnoreCase(type)) {
            IS_SHOW_BACK_DIALOG = false;
        }
    }

    @Override
    @android.webkit.JavascriptInterface
    public void htmlToNativePage(String url) {
        // A switch on a String throws NullPointerException for a null url; unknown names are only
        // logged.
        switch (url) {
            case "startWelcomePage":
                // The intro video is addressed as an android.resource URI made from the package
                // name and a fixed numeric resource id.
                String videoUrl = "android.resource://" + getActivity().getPackageName() + "/2131165185";
                PALog.i("HTML_TO_START_WELCOME_PAGE", videoUrl);
                VideoPlayActivity.actionStart(getActivity(),videoUrl);
                break;
            case "startFaceDetectPage":
                FaceDetectActivity.actionStart(getActivity(), false);
                break;
            case "startEndPage":
                EndViewActivity.actionStart(getActivity());
                break;
            case "startHomePage":
                // Opens the home page in a new web view at a fixed address.
                WebViewActivity.actionStartAI(getActivity(), "https://interview-stg.example/app/AI_interview/index.html#/index", false);
                break;
            case "gotoVideoUploadView":
                AIUploadActivity.actionStart(getActivity());
                break;
            case "startFaceDetectPageWhenContinue":
                FaceDetectActivity.actionStart(getActivity(), true);
                break;
            case "startIntroducePage":
                VideoIntroduceActivity.actionStart(getActivity());
                break;

            default:
                PALog.e(TAG, "未知url = " + url);
                break;
        }
    }

    @Override
    @JavascriptInterface
    public void nativeShowAudioAnimationView(String ltSize, String hSize, String radius, final String javascriptCallback)
    {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                mWebviewFragment.showAudioAnim(ltSize, hSize, radius);
                // The click listener is set again on each call, so a click answers the callback
                // from the latest call with the plain string "onclick".
                mWebviewFragment.setAudioAnimOnclick(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        String formatJscipt = CommonUtilities.getFormatJscipt(javascriptCallback,
                                false, "onclick");
                        loadWebViewUrl(formatJscipt);
                    }
                });
            }
        });
    }

    @Override
    @JavascriptInterface
    public void nativeGoneAudioAnimation() {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                mWebviewFragment.onStopAudioAnim();
            }
        });
    }

    @Override
    @android.webkit.JavascriptInterface
    public void nativeSaveInterviewIdAndQuestionId(String interviewId, String questionId, String type) {
        // Kept in static fields so other code can read the current interview. curType also decides
        // whether onPluginStop tears down the answer page.
        curInterViewId = interviewId;
        curQuestionId = questionId;
        curType = type;
        PALog.i(TAG, "收到H5传入的参数，interviewId = " + interviewId + ",questionId = " + questionId + ",type = " + type);
    }

    @Override
    @android.webkit.JavascriptInterface
    public boolean onBackPressed() {
        PALog.i(TAG, "onBackPressed");
        boolean isShowDialog = false;
        // While the dialog is enabled, this returns true so the caller skips its default back
        // handling. Confirming sets isStop first, so late speech results are dropped, and then
        // stops recording, opens the main screen and hides the animation. When the dialog is
        // disabled, it returns false.
        if (IS_SHOW_BACK_DIALOG) {
            DialogFactory.chooseDialog(getActivity(), BACK_DIALOG_MESSAGE, "确定", new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    isStop = true;
                    PASpeechApi.getInstance(getActivity().getApplicationContext()).stopRecord();
                    WebViewActivity.actionStartAiMAin(getActivity());
                    nativeGoneAudioAnimation();
                }
            });
            isShowDialog = true;
        }
        return isShowDialog;
    }

    private String getPhotoFileName() {
        Date date = new Date(System.currentTimeMillis());
        // The format yields names such as IMG_ followed by year-month-day-hour-minute-second,
        // joined by hyphens, with a .jpg suffix.
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd-HH-mm-ss");
        return "IMG_" + dateFormat.format(date) + ".jpg";
    }

    /**
     * Every reply to the page passes through here. Posting to mHandler keeps loadUrl on the
     * handler's thread, even for callers on SDK or HTTP callback threads.
     */
    private void loadWebViewUrl(final String jsCallBack){
        PALog.i(TAG, "回调h5："+ jsCallBack);
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                mWebView.loadUrl(jsCallBack);
            }
        });
    }

    @Override
    @JavascriptInterface
    public void nativeGetInterviewId(String javascriptCallback) {
        // curInterViewId is still null if the page never saved it, and it is passed on unchanged.
        String jsCallBack = CommonUtilities.getFormatJscipt(javascriptCallback, false, curInterViewId);
        loadWebViewUrl(jsCallBack);
    }

    @Override
    @JavascriptInterface
    public void nativeSetLoadingDialog(String type) {
        // "1" shows the loading dialog and "0" hides it; other values do nothing. The fragment is
        // called directly, not through mHandler.
        if ("1".equalsIgnoreCase(type)) {
            mWebviewFragment.showDialog();
        } else if ("0".equalsIgnoreCase(type)) {
            mWebviewFragment.hideDialog();
        }
    }

    @Override
    @android.webkit.JavascriptInterface
    public void nativeAnswerProgressUpdate(String progress) {
        // The page sends a fraction, which is scaled to a whole percentage. "0.35" becomes 35.0
        // after scaling and the cast gives 35; "0.999" gives 99.9, which is truncated to 99. A
        // null or non-numeric string throws from Float.valueOf.
        float mProgress = Float.valueOf(progress);
        PALog.i("nativeAnswerProgressUpdate1", "progress:"+mProgress);
        mWebviewFragment.setmAudioAnimProgress((int) (mProgress * 100));
    }

    @Override
    @android.webkit.JavascriptInterface
    public void nativeUploadImage(final String key, String filePath, final String javascriptCallback) {
        // 上传图片
        AIUploadManager.getInstance().uploadPicture(filePath, key, new AIUploadManager.AIUploadListener() {
            @Override
            public void onUploadSuccess(AIUploadRecord record) {
                JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject.put("key", key);
                    jsonObject.put("result", 1);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                String jsCallBack = CommonUtilities.getFormatJscipt(javascriptCallback, false, jsonObject.toString());
                loadWebViewUrl(jsCallBack);
            }

            @Override
            public void onUploadFail(AIUploadRecord record, String message) {
                JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject.put("key", key);
                    jsonObject.put("result", 0);
                    jsonObject.put("message", message);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                String jsCallBack = CommonUtilities.getFormatJscipt(javascriptCallback, false, jsonObject.toString());
                loadWebViewUrl(jsCallBack);
            }

            @Override
            public void onProgress(AIUploadRecord record, int progress) {

            }
        });
    }

    @Override
    public boolean handleMessage(Message message) {
        // This plugin handles no handler messages; returning false leaves them to other code.
        return false;
    }

    @Override
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        // Returns false for every activity result, so this plugin consumes none of them.
        return false;
    }

    @Override
    public void onPluginDestory() {
        // Unregisters the face listener so no face events reach this plugin after it is destroyed.
        PAFaceManager.getInstance().unRegisterFaceDetectListener(mFaceDetectListener);
    }

    @Override
    public void onPluginStop() {
        super.onPluginStop();
        String url = mWebviewFragment.getCurrentPageUrl();
        if (!TextUtils.isEmpty(url)) {

            // Teardown runs only when the page is exactly the answer URL (ignoring case) and
            // curType is neither "6" nor "7". The order is: switch off voice and face detection,
            // stop playback and recognition, save the URL, move to the transit page, hide the
            // record view, then flag a reload.
            if ("https://interview-stg.example/app/AI_interview/index.html#/answer".equalsIgnoreCase(url)) {
                if (!"6".equalsIgnoreCase(curType) && !"7".equalsIgnoreCase(curType)) {
                    nativeVoiceDetectSwitch("0");
                    nativeFaceDetectSwitch("0", null);
                    nativeStopPlayAudio();
                    nativeStopSpeechToText();
                    restoreUrl = url;
                    mWebviewFragment.gotoTransit();
                    mWebviewFragment.hideRecordView();
                    needReload = true;
                }
            }
            PALog.i(TAG, "curType" + curType + ",url = " + mWebviewFragment.getCurrentPageUrl());
        }
    }

    /**
     * Per-instance flag, unlike the static restoreUrl. It makes sure only a resume that follows
     * this instance's own teardown triggers a reload.
     */
    private boolean needReload = false;
    @Override
    public void onPluginResume() {
        super.onPluginResume();
        PALog.e(TAG, "onPluginResume");
        // The saved answer page is reloaded once. Clearing needReload stops later resumes from
        // reloading again, while restoreUrl itself is kept.
        if (needReload && !TextUtils.isEmpty(restoreUrl)) {
            mWebviewFragment.loadHttpUrl(restoreUrl);
            PALog.e(TAG, "重新加载页面");
            needReload = false;
        }
    }
}
