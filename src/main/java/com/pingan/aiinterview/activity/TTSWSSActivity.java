/*
 * Exercises TTSApi and AIInterviewHttpManager from one screen. Text typed in the source field is
 * spoken, with this activity as the TtsCallback; its start, end and error callbacks post
 * HANDLER_TRANS_* messages that handleMessage shows in resultView. The three reminder buttons pass
 * the parameter fields to the manager and post HANDLER_GET_REMINDER with the raw response. The
 * question button reads the logged-in user's name from shared preferences, queries that user's
 * info, stores any parsed CandidateInfo and posts HANDLER_GET_INFO. Callbacks never touch views
 * directly: every result goes through mHandler to handleMessage.
 */
package com.pingan.aiinterview.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.Gson;
import com.pingan.aiinterview.R;
import com.pingan.aiinterview.bean.CandidateInfo;
import com.pingan.aiinterview.http.AIInterviewHttpManager;
import com.pingan.aiinterview.tts.TTSApi;
import com.pingan.aiinterview.tts.TtsCallback;
import com.pingan.core.im.http.HttpResponse;
import com.pingan.core.im.http.action.HttpActionResponse;
import com.pingan.core.im.http.listener.HttpSimpleListener;
import com.pingan.core.im.log.PALog;
import com.pingan.core.im.utils.SharedPreferencesUtil;

import org.json.JSONObject;

public class TTSWSSActivity extends AIBaseActivity implements View.OnClickListener, TtsCallback {

    private Button btStart;
    private EditText etTextSource;
    private EditText parm1EditText, parm2EditText;
    private Button getReminderBtn;
    private TextView resultView;
    /**
     * These are the what codes for messages sent to mHandler; they only need to be distinct within
     * this activity's handleMessage.
     */
    private final int HANDLER_TRANS_START = 1;
    private final int HANDLER_TRANS_END = 2;
    private final int HANDLER_TRANS_ERROE = 3;
    private final int HANDLER_GET_REMINDER = 4;
    private final int HANDLER_GET_INFO = 5;

    /**
     * Each activity instance gets its own manager, which all queries on this screen use.
     */
    private AIInterviewHttpManager manager = new AIInterviewHttpManager();

    private static final String TAG = TTSWSSActivity.class.getSimpleName();


    public static void actionStart(Context context ){
        Intent intent = new Intent(context, TTSWSSActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tts_wss);

        resultView = (TextView) findViewById(R.id.result_view);
        getReminderBtn = (Button) findViewById(R.id.get_remind_btn);
        getReminderBtn.setOnClickListener(this);
        btStart = (Button) findViewById(R.id.bt_tts_wss_start);
        btStart.setOnClickListener(this);
        etTextSource = (EditText) findViewById(R.id.et_tts_wss_source);
        findViewById(R.id.bt_tts_wss_stop).setOnClickListener(this);
        findViewById(R.id.get_question_btn).setOnClickListener(this);
        findViewById(R.id.get_remind_btn).setOnClickListener(this);
        findViewById(R.id.judge_question_btn).setOnClickListener(this);
        findViewById(R.id.get_alter_by_conditiion_btn).setOnClickListener(this);

        parm1EditText = (EditText) findViewById(R.id.parm1_input);
        parm2EditText = (EditText) findViewById(R.id.parm2_input);

    }

    @Override
    protected void onDestroy() {
        // Speech is stopped when the screen goes away, because this activity is the callback
        // passed to Text2Speech.
        TTSApi.getInstance().stopSpeech();
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.get_remind_btn:
                // Each HTTP callback only logs the response and forwards it as msg.obj; the UI
                // update is left to handleMessage.
                manager.queryAllRemindWords(new HttpSimpleListener() {
                    @Override
                    public void onHttpFinish(HttpResponse response) {
                        PALog.i(TAG,"onHttpFinish:" + response);
                        mHandler.obtainMessage(HANDLER_GET_REMINDER,response).sendToTarget();
                    }
                });
            break;

            case R.id.judge_question_btn:
                // The first parameter field's text is passed as is, even when empty.
                manager.queryJudgeEnd(parm1EditText.getText().toString(), new HttpSimpleListener() {
                    @Override
                    public void onHttpFinish(HttpResponse response) {
                        PALog.i(TAG,"onHttpFinish:" + response);
                        mHandler.obtainMessage(HANDLER_GET_REMINDER,response).sendToTarget();
                    }
                });
                break;

            case R.id.get_alter_by_conditiion_btn:
                // Both parameter fields are sent unvalidated, in field order.
                manager.queryReminderByCondition(parm1EditText.getText().toString(),
                        parm2EditText.getText().toString(), new HttpSimpleListener() {
                    @Override
                    public void onHttpFinish(HttpResponse response) {
                        PALog.i(TAG,"onHttpFinish:" + response);
                        mHandler.obtainMessage(HANDLER_GET_REMINDER,response).sendToTarget();
                    }
                });
                break;


            case R.id.get_question_btn:
                getUserInfo();
                break;

            case R.id.bt_tts_wss_start:
                String text = etTextSource.getText().toString();
                // Empty input is ignored, so no speech request is made without text.
                if (!TextUtils.isEmpty(text)) {
                    TTSApi.getInstance().Text2Speech(text,this);
                }
                break;
            case R.id.bt_tts_wss_stop:
                TTSApi.getInstance().stopSpeech();
                break;

        }
    }

    private void getUserInfo(){
        // Reads the key "current_login_user" from the preferences file of the same name. The
        // default is "" when no user is stored, and the query then runs with an empty name.
        String userName = (String) SharedPreferencesUtil.getValue(this, "current_login_user",
                "current_login_user", "");
        manager.queryUseInfo(userName,new HttpSimpleListener() {
            @Override
            public void onHttpFinish(HttpResponse response) {
                if (response != null) {
                    // The cast assumes the manager always delivers an HttpActionResponse.
                    HttpActionResponse actionResponse = (HttpActionResponse) response;
                    JSONObject jsonObject = actionResponse.getResponseJSONObject();
                    // Gson maps the body's "data" (as the login sync reads it) onto CandidateInfo,
                    // which is stored only when parsing yields an object.
                    CandidateInfo info = new Gson().fromJson(String.valueOf(jsonObject.optJSONObject("data")),CandidateInfo.class);
                    if (info != null) {
                        info.storeInSp();
                        PALog.i("queryUseInfo","queryUseInfo:" + info + " store success");
                    }
                }
                // The message is sent even for a null response; handleMessage then leaves
                // resultView unchanged.
                mHandler.obtainMessage(HANDLER_GET_INFO,response).sendToTarget();

            }
        });
    }

    @Override
    public void handleMessage(Message msg) {
        // super runs first so the base activity still handles any message codes it knows.
        super.handleMessage(msg);
        switch (msg.what) {
            case HANDLER_TRANS_START:
                resultView.setText("开始");
                break;
            case HANDLER_TRANS_END:
                resultView.setText("结束");
                break;
            case HANDLER_TRANS_ERROE:
                // The error text from onTranslateError arrives as msg.obj and is appended to the
                // label.
                resultView.setText("错误：" + msg.obj);
                break;
            case HANDLER_GET_INFO:
                HttpResponse response = (HttpResponse) msg.obj;
                if (response != null) {
                    resultView.setText(response.toString());
                    PALog.i(TAG, "HANDLER_GET_INFO:" + response.toString());
                }
                break;

            case HANDLER_GET_REMINDER:
                HttpResponse response1 = (HttpResponse) msg.obj;
                if (response1 != null) {
                    resultView.setText(response1.toString());
                    PALog.i(TAG, "HANDLER_GET_INFO:" + response1.toString());
                }

                break;
        }
    }

    @Override
    public void onStartTranslate() {
        // Each TTS callback only posts a message, so resultView is updated in handleMessage.
        mHandler.obtainMessage(HANDLER_TRANS_START).sendToTarget();
    }

    @Override
    public void onTranslateError(String errorMsg) {
        mHandler.obtainMessage(HANDLER_TRANS_ERROE,errorMsg).sendToTarget();
    }

    @Override
    public void onTranslateEnd() {
        mHandler.obtainMessage(HANDLER_TRANS_END).sendToTarget();
    }
}
