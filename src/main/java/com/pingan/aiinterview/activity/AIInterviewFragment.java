/*
 * Offers the same test menu as AIInterviewActivity, but hosted in a Fragment so it can sit inside
 * another screen. onCreateView inflates the shared layout and points all eleven buttons at
 * onClick. onClick either picks an activity class to start with an Intent or launches the screen
 * directly. Every launch uses getActivity() as its Context, so clicks work only while the fragment
 * is attached.
 */
package com.pingan.aiinterview.activity;

import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.pingan.aiinterview.R;
import com.pingan.aiinterview.views.DialogFactory;
import com.pingan.aiinterview.views.MessageDialog;
import com.pingan.aiinterview.webview.WebViewActivity;
import com.pingan.paimkit.common.util.CommonUtils;

public class AIInterviewFragment extends Fragment implements View.OnClickListener {

    static final String H5_TEST_URL = "http://interview-stg.example/peimcnl/debug_paec/index.html";
    private MessageDialog msgDialog;
    /**
     * The inflated root, kept so its buttons can be looked up.
     */
    private View mRoot;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the framework adds the returned view to the container
        // itself.
        mRoot = inflater.inflate(R.layout.activity_test, container, false);

        mRoot.findViewById(R.id.speech_sdk).setOnClickListener(this);
        mRoot.findViewById(R.id.tts_sdk).setOnClickListener(this);
        mRoot.findViewById(R.id.face_sdk).setOnClickListener(this);
        mRoot.findViewById(R.id.paphone_sdk).setOnClickListener(this);
        mRoot.findViewById(R.id.h5_test).setOnClickListener(this);
        mRoot.findViewById(R.id.jump_h5).setOnClickListener(this);
        mRoot.findViewById(R.id.video_test).setOnClickListener(this);
        mRoot.findViewById(R.id.video_welcome).setOnClickListener(this);
        mRoot.findViewById(R.id.video_end).setOnClickListener(this);
        mRoot.findViewById(R.id.upload_video).setOnClickListener(this);
        mRoot.findViewById(R.id.talk_tv).setOnClickListener(this);
        return mRoot;
    }

    @Override
    public void onClick(View v) {

        // Only the four SDK buttons set this; the other cases launch on their own and leave it
        // null.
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
                WebViewActivity.actionStart(getActivity(), H5_TEST_URL, "H5测试页");
                break;

            case R.id.jump_h5:
                // The dialog's button listener reads msgDialog when pressed, by which time
                // editDiaglog has returned and the field is set.
                msgDialog = DialogFactory.editDiaglog(getActivity(), "下框中输入网址", "跳转", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        String content = msgDialog.getEditText().getText().toString();
                        // getActivity() is called again at press time rather than captured when
                        // the dialog was built.
                        WebViewActivity.actionStart(getActivity(), CommonUtils.processURL(content.toString()), "H5测试页");
                    }
                }, "跳转指定网址", false);
                break;

            case R.id.video_test:
                VideoIntroduceActivity.actionStart(getActivity());
                break;

            case R.id.video_welcome:

                // Resource URI built from the host activity's package name and the raw video's id.
                String path = "android.resource://" + getActivity().getPackageName() + "/" + R.raw.ai_interview_video;
                VideoPlayActivity.actionStart(getActivity(), path);
                break;
            case R.id.video_end:

                EndViewActivity.actionStart(getActivity());

                break;

            case R.id.upload_video:

                AIUploadActivity.actionStart(getActivity());


                break;
            case R.id.talk_tv:
                WebViewActivity.actionStartAI(getActivity(), "https://interview-stg.example/peimcnl/AI_interview/index.html#/evaluation", false);
                break;
            default:break;
        }

        // The fragment starts the activity through its host, which also serves as the Intent's
        // context.
        if (activity != null) {
            Intent intent = new Intent(getActivity(), activity);
            getActivity().startActivity(intent);
        }

    }


}
