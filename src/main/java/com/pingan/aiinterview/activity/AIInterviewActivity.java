/*
 * Test menu screen that wires eleven buttons to one click handler. Four of the buttons choose an
 * activity class, which is started with a plain Intent after the switch. The others launch their
 * screen themselves through static helpers: web pages, a dialog for typing an address, a bundled
 * video, or the upload and end screens.
 */
package com.pingan.aiinterview.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.pingan.aiinterview.R;
import com.pingan.aiinterview.views.DialogFactory;
import com.pingan.aiinterview.views.MessageDialog;
import com.pingan.aiinterview.webview.WebViewActivity;
import com.pingan.paimkit.common.util.CommonUtils;

public class AIInterviewActivity extends AIBaseActivity implements  View.OnClickListener {

    /**
     * Fixed address of the debug web page that the h5_test button opens.
     */
    static final String H5_TEST_URL = "http://interview-stg.example/peimcnl/debug_paec/index.html";
    /**
     * Kept in a field so that the dialog's own button listener can read the typed text from it.
     */
    private MessageDialog msgDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_test);


        findViewById(R.id.speech_sdk).setOnClickListener(this);
        findViewById(R.id.tts_sdk).setOnClickListener(this);
        findViewById(R.id.face_sdk).setOnClickListener(this);
        findViewById(R.id.paphone_sdk).setOnClickListener(this);
        findViewById(R.id.h5_test).setOnClickListener(this);
        findViewById(R.id.jump_h5).setOnClickListener(this);
        findViewById(R.id.video_test).setOnClickListener(this);
        findViewById(R.id.video_welcome).setOnClickListener(this);
        findViewById(R.id.video_end).setOnClickListener(this);
        findViewById(R.id.upload_video).setOnClickListener(this);
        findViewById(R.id.talk_tv).setOnClickListener(this);


    }


    @Override
    public void onClick(View v) {

        // Stays null for the cases that start their own screen, so the Intent at the end runs only
        // for the four SDK test buttons.
        Class<?> activity = null;

        switch (v.getId()) {
            case R.id.speech_sdk:
                activity = ASRActivity.class;
                break;
            case R.id.tts_sdk:
                activity = TTSWSSActivity.class;
                break;
            case R.id.face_sdk:
                activity = FaceDetectActivity.class;
                break;
            case R.id.paphone_sdk:
                activity = RecordActivity.class;
                break;

            case R.id.h5_test:
                WebViewActivity.actionStart(this, H5_TEST_URL, "H5测试页");
                break;

            case R.id.jump_h5:
                // The field is assigned when editDiaglog returns, before the user can press the
                // button, so msgDialog is set by the time the inner listener runs.
                msgDialog = DialogFactory.editDiaglog(this, "下框中输入网址", "跳转", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        String content = msgDialog.getEditText().getText().toString();
                        // processURL turns the typed text into the address that the web view
                        // loads.
                        WebViewActivity.actionStart(AIInterviewActivity.this, CommonUtils.processURL(content.toString()), "H5测试页");
                    }
                }, "跳转指定网址",false);
                break;

            case R.id.video_test:
              VideoIntroduceActivity.actionStart(this);
                break;

            case R.id.video_welcome:

                // Builds an android.resource URI from the package name and the raw resource id, so
                // the video plays from inside the app package.
                String path = "android.resource://"+getPackageName()+"/"+R.raw.ai_interview_video;
                VideoPlayActivity.actionStart(this,path);
                break;
            case R.id.video_end:

                EndViewActivity.actionStart(this);

                break;

            case R.id.upload_video:

                AIUploadActivity.actionStart(this);

                
                break;
            case R.id.talk_tv:
                WebViewActivity.actionStartAI(this,"https://interview-stg.example/peimcnl/AI_interview/index.html#/evaluation",false);
                break;
        }

        if (activity != null) {
            Intent intent = new Intent(this, activity);
            startActivity(intent);
        }

    }


    /**
     * Static entry point so that callers need not build the Intent themselves.
     */
    public static void actionStart(Context context) {
        Intent intent = new Intent(context, AIInterviewActivity.class);
        context.startActivity(intent);
    }
}
