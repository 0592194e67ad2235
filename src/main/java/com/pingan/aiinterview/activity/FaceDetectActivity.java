/*
 * Runs a face verification screen. The camera view passes preview frames to the face manager, and
 * its detection callback returns a frame. That frame is compressed on a worker thread and then
 * either sent for identity comparison or treated as passed, depending on the candidate's mainland
 * flag. On success the image is saved, the next button appears, and face properties are requested
 * and uploaded. On failure a dialog allows one retry before offering to copy a contact address.
 * The mutable field data carries the current frame between these steps. Prompts come from a
 * reminder JSON array read in initData, with built-in text as the fallback.
 */
package com.pingan.aiinterview.activity;

import android.app.ActionBar;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.mothreadpoollibrary.ThreadPoolManager;
import com.pingan.aiinterview.R;
import com.pingan.aiinterview.bean.CandidateInfo;
import com.pingan.aiinterview.bean.FaceDetectResponse;
import com.pingan.aiinterview.bean.FacePropertyResponse;
import com.pingan.aiinterview.listeners.FaceDetectListener;
import com.pingan.aiinterview.listeners.OnFacePropertyListener;
import com.pingan.aiinterview.manager.PAFaceManager;
import com.pingan.aiinterview.processor.AIInterviewProcessor;
import com.pingan.aiinterview.processor.ReminderStore;
import com.pingan.aiinterview.tts.TTSApi;
import com.pingan.aiinterview.utils.AISpfUtil;
import com.pingan.aiinterview.utils.BitmapUtil;
import com.pingan.aiinterview.utils.FileUiUtil;
import com.pingan.aiinterview.views.DialogFactory;
import com.pingan.aiinterview.views.FaceDetectView;
import com.pingan.aiinterview.webview.WebViewActivity;
import com.pingan.aiinterview.webview.plugin.AIInterviewPlugin;
import com.pingan.core.im.http.HttpResponse;
import com.pingan.core.im.http.action.HttpActionResponse;
import com.pingan.core.im.http.listener.HttpSimpleListener;
import com.pingan.core.im.http.util.FileUtil;
import com.pingan.core.im.log.PALog;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as the face manager's detection listener and the camera view's frame listener, so SDK
 * results and raw frames both arrive here.
 */
public class FaceDetectActivity extends AIBackActivity implements View.OnClickListener, FaceDetectListener, FaceDetectView.PreviewFrameDataListener {

    private static final String TAG = FaceDetectActivity.class.getSimpleName();

    private FaceDetectView mFaceDetectView;
    private TextView mBackTextView;
    private TextView mRemindTextView;
    private Button mNextBtn;

    /**
     * Holds the frame being verified. It is set from the detection result, replaced by compressed
     * bytes on a worker thread, and later read by checkIdentity, checkLive, saveUserBitmap and
     * detectFaceProperty.
     */
    private byte[] data;
    private String name;
    private String id;
    /**
     * Holds the last text handed to speech, so textToSpeech can skip a prompt identical to the one
     * just spoken.
     */
    private String curSpeechText;

    CandidateInfo userInfo;
    JSONArray remindObject;

    private static final String CONTINUE = "continue";
    private boolean isContinue; // 是否从下一步开始

    /**
     * Stays false until retry runs. After that, the next failure dialog switches from the retry
     * button to the contact button.
     */
    private boolean hasRetry;

    /**
     * The flag travels as the CONTINUE extra and is read back in initData with a default of false.
     */
    public static void actionStart(Context context, boolean isContinue) {
        Intent intent = new Intent(context, FaceDetectActivity.class);
        intent.putExtra(CONTINUE, isContinue);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_face_detect);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        // initView must run first because initListener attaches listeners to the views it looks
        // up. initData then sets up the SDK and reads the candidate and reminder data.
        initView();
        initListener();
        initData();
    }

    private void initData() {
        initFaceSdk();
        // 获取用户信息
        userInfo = CandidateInfo.getCandidateInfo();
        // Without candidate info, name and id stay null and are passed unchanged to checkIdentity.
        if (userInfo != null) {
            name = userInfo.getName().trim();
            id = userInfo.getCertId().trim();
        }


        String reminderString = ReminderStore.getInstance().getReminderString();
        if (!TextUtils.isEmpty(reminderString)) {
            try {
                // If parsing fails, remindObject stays null and every prompt falls back to its
                // default text.
                remindObject = new JSONArray(reminderString);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        isContinue = getIntent().getBooleanExtra(CONTINUE, false);
    }

    private void initFaceSdk() {
        ArrayList<Integer> config = new ArrayList<>();
        // An empty item list is applied each time the SDK is set up, both here and again from
        // retry.
        PAFaceManager.getInstance().setFaceDetectItems(config);
        // The listener registered here is removed in onDestroy. retry registers it again after
        // release.
        PAFaceManager.getInstance().registerFaceDetectListener(this);
    }

    private void initListener() {
        mBackTextView.setOnClickListener(this);
        mFaceDetectView.setPreviewFrameDataListener(this);
        mNextBtn.setOnClickListener(this);
    }

    private void initView() {
        ActionBar actionBar = getActionBar();
        if (actionBar != null) {
            actionBar.hide();
        }
        mFaceDetectView = (FaceDetectView) findViewById(R.id.face_detect_preview);
        mBackTextView = (TextView) findViewById(R.id.face_detect_back_textView);
        mRemindTextView = (TextView) findViewById(R.id.face_detect_remind_textView);
        mNextBtn = (Button) findViewById(R.id.face_detect_next_button);
    }

    @Override
    protected void onResume() {
        super.onResume();
        mFaceDetectView.onResume();
        // Every resume shows and speaks the first prompt. Because textToSpeech drops a repeat of
        // the last spoken text, resuming with the same prompt does not speak it again.
        String remindString = getRemindString("KCJH_0005", "请保持正脸在取景框内");
        mRemindTextView.setText(remindString);
        textToSpeech(remindString);
        // Detection starts on resume and stops in onPause, so frames are analysed only while the
        // screen is in front.
        PAFaceManager.getInstance().startFaceDetect();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mFaceDetectView.onPause();
        PAFaceManager.getInstance().stopFaceDetect();
        TTSApi.getInstance().stopSpeech();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        PAFaceManager.getInstance().unRegisterFaceDetectListener(this);
        // Unregistering happens before release, so the released manager no longer calls back into
        // this activity.
        PAFaceManager.getInstance().release();
        mFaceDetectView.onDestroy();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.face_detect_back_textView:
                backToMain();
                break;
            case R.id.face_detect_next_button:
                next();
                break;

        }
    }

    private void next() {
        // Both branches finish this activity, so going back from the next screen does not return
        // to verification.
        if (isContinue) {
            // 跳转答题页面
            WebViewActivity.actionStartAI(this, "https://interview-stg.example/AI_interview/index.html#/answer", false);
            finish();
        } else {
            startVideoIntroduceActivity();
            finish();
        }
    }


    private void backToMain() {
        showBackDialog();
    }

    @Override
    public void onDetectComplete(FaceDetectResponse faceDetectResponse) {
        if (faceDetectResponse != null) {
            // Progress steps used across the flow are 50 when a face is found, 75 after a live
            // check, and 100 on a pass.
            updateProgress(50);
            // The raw frame is stored before compression because the worker reads this field as
            // its input.
            this.data = faceDetectResponse.frame;
            PALog.i(TAG, "检测到人脸，开始压缩图片");
            compressData(faceDetectResponse.frmaeWidth, faceDetectResponse.frameHeight, faceDetectResponse.frmaeOri);
        }
    }

    private void compressData(final int width, final int height, final int ori) {
        // Decoding and compressing the bitmap run off the main thread. Tip and progress updates
        // from the worker therefore go through runOnUiThread.
        ThreadPoolManager.Builder.cached().create().execute(new Runnable() {
            @Override
            public void run() {
                Bitmap bitmap = BitmapUtil.getBitmap(width, height, data, ori);
                byte[] compressData = BitmapUtil.compressData(bitmap, 1024);
                // When compression returns null, data keeps the raw frame, and every later step
                // works on those bytes.
                if (compressData != null) {
                    data = compressData;
                    PALog.i(TAG, "图片压缩成功");
                } else {
                    // 压缩失败，使用原始的图片data
                    PALog.i(TAG, "图片压缩失败，用原来的图片");
                }

                // The constant is on the left, so a null mainland flag counts as non-mainland and
                // is not dereferenced. Non-mainland candidates skip the identity check and go
                // directly to the same success steps as an identity pass. Without candidate info
                // the identity check runs with the null name and id that initData left.
                CandidateInfo candidate = CandidateInfo.getCandidateInfo();
                if (candidate == null || "1".equalsIgnoreCase(candidate.getIsMainland())) { // 大陆用户，进行人证对比
                    String remindString = getRemindString("KCJH_0006", "请正对摄像头，保持不动");
                    updateTips(remindString);
                    textToSpeech(remindString);
                    checkIdentity();
                } else {
                    // 非大陆用户，跳过人证对比
                    String remindString = getRemindString("KCJH_0010", "验证成功");
                    updateTips(remindString);
                    textToSpeech(remindString);
                    updateProgress(100);
                    saveUserBitmap();
                    detectFaceProperty();
                }
            }
        });
    }

    private void textToSpeech(String text) {
        // Empty text is ignored. Repeated calls with the same text, such as successive tips with
        // code 1016, speak only once until a different prompt is spoken.
        if (!TextUtils.isEmpty(text) && !text.equalsIgnoreCase(curSpeechText)) {
            curSpeechText = text;
            ThreadPoolManager.Builder.cached().create().execute(new Runnable() {
                @Override
                public void run() {
                    // The worker reads curSpeechText when it runs, not when the task was queued.
                    TTSApi.getInstance().Text2Speech(curSpeechText);
                }
            });
        }
    }

    /**
     * One listener serves both checks. A LIVE success chains into the identity check, and an
     * IDENTITY success finishes verification.
     */
    private PAFaceManager.OnFaceCheckListener onFaceCheckListener = new PAFaceManager.OnFaceCheckListener() {
        @Override
        public void onSuccess(int type) {
            if (PAFaceManager.CheckType.LIVE == type) {
                String remindString = getRemindString("KCJH_0006", "请正对摄像头，保持不动");
                updateTips(remindString);
                textToSpeech(remindString);
                updateProgress(75);
                checkIdentity(); // 活体检测成功，开始进行人证对比
            } else if (PAFaceManager.CheckType.IDENTITY == type) {
                String remindString = getRemindString("KCJH_0010", "验证成功");
                updateTips(remindString);
                textToSpeech(remindString);
                updateProgress(100);
                // These are the same completion steps the non-mainland branch of compressData
                // runs.
                saveUserBitmap();
                detectFaceProperty();
            }
        }


        @Override
        public void onFail(int type, String msg) {
            // Only LIVE and IDENTITY failures open the failure dialog. A COMPARE failure just
            // changes the tip, and other types are only logged.
            if (PAFaceManager.CheckType.LIVE == type) {
                // 活体检测失败
                updateTips("活体检测失败");
                showFailDialog();
            } else if (PAFaceManager.CheckType.IDENTITY == type) {
                // 身份验证失败
                updateTips("人证检测失败");
                showFailDialog();
                // The failure message is sent with the current interview id. The callback argument
                // is null, so the result is not observed here.
                uploadIdentityFailReason(AIInterviewPlugin.curInterViewId, msg); // 失败上传到人事后台
            } else if (PAFaceManager.CheckType.COMPARE == type) {
                // 人脸对比失败
                updateTips("人脸对比失败");
            } else {
                PALog.e(TAG, "--------失败，type = " + type);
            }
        }
    };

    private void checkLive() {
        PAFaceManager.getInstance().checkLive(data, onFaceCheckListener);
    }

    private void checkIdentity() {
        PAFaceManager.getInstance().checkIdentity(data, name, id, onFaceCheckListener);
    }

    private void detectFaceProperty() {
        // Properties are computed from data, which is the compressed frame, or the raw one if
        // compression failed.
        PAFaceManager.getInstance().getFaceProperties(data, new OnFacePropertyListener() {
            @Override
            public void onSuccess(FacePropertyResponse facePropertyResponse) {
                PALog.i(TAG, "人脸属性检测成功，上传到人事后台");
                uploadFaceProperty(facePropertyResponse);
            }

            @Override
            public void onFail(String msg) {
                PALog.i(TAG, "人脸属性检测失败，msg = " + msg);
            }
        });
    }

    private void uploadFaceProperty(final FacePropertyResponse facePropertyResponse) {
        // When the interview id is empty or there is no response, nothing is uploaded and the case
        // is only logged.
        if (!TextUtils.isEmpty(AIInterviewPlugin.curInterViewId) && facePropertyResponse != null) {
            PAFaceManager.getInstance().uploadFaceProperty(AIInterviewPlugin.curInterViewId, facePropertyResponse, new HttpSimpleListener() {
                @Override
                public void onHttpFinish(HttpResponse httpResponse) {
                    if (httpResponse != null) {
                        // The JSON body of the reply is read only to log it. The flow does not
                        // depend on the upload result.
                        JSONObject jsonObject = ((HttpActionResponse) httpResponse).getResponseJSONObject();
                        if (jsonObject != null) {
                            PALog.e(TAG, "上传人脸属性点信息到人事后台：" + jsonObject.toString());
                        }
                    }
                }
            });
        } else {
            PALog.e(TAG, "uploadFaceProperty，面试id或者人脸属性为空，无法上传到面试后台");
        }
    }

    @Override
    public void onDetectMotionType(int i) {

    }

    @Override
    public void onDetectTips(int i) {
        // Only tip code 1016 resets the first prompt. Every other code is logged and leaves the
        // screen unchanged.
        if (1016 == i) {
            String remindString = getRemindString("KCJH_0005", "请保持正脸在取景框内");
            mRemindTextView.setText(remindString);
            textToSpeech(remindString);
        } else {
            PALog.e(TAG, "当前提示，i= " + i);
        }
    }

    @Override
    public void onDetectOpen(boolean b) {

    }

    /**
     * The callers run on worker or SDK threads, so the text change is posted to the UI thread.
     */
    private void updateTips(final String tip) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mRemindTextView.setText(tip);
            }
        });
    }

    /**
     * Posts to the UI thread for the same reason as updateTips. Calling it from the UI thread is
     * harmless.
     */
    private void updateProgress(final int progress) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mFaceDetectView.setProgress(progress);
            }
        });
    }

    private void saveUserBitmap() {
        ThreadPoolManager.Builder.cached().create().execute(new Runnable() {
            @Override
            public void run() {
                try {
                    // The image is written as a jpg under the user image cache path, and that path
                    // is stored in preferences. If an exception is thrown, it is printed and the
                    // next button stays hidden.
                    String path = FileUtil.saveFile(FileUiUtil.RESOURCE_USER_IMAGE_CACHE_PATH, "jpg", data);
                    AISpfUtil.saveUserIdentityImagePath(FaceDetectActivity.this, path);
                    PALog.e("test", "图片保存成功，path = " + path);
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            updateProgress(100);
                            // The next button appears only after the image has been saved. The
                            // user cannot move on before then.
                            mNextBtn.setVisibility(View.VISIBLE);
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });


    }

    private void startVideoIntroduceActivity() {
        VideoIntroduceActivity.actionStart(this);
    }

    private void showFailDialog() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                String hint;
                String btn;
                // hasRetry is true only on a failure after a retry. That final dialog stops
                // detection and offers the contact action instead of another attempt.
                if (hasRetry) {
                    hint = "您的身份验证未通过，请联系HR\n<font color=\"#f54723\">hr-support@company.example</font>";
                    btn = "联系HR";
                    PAFaceManager.getInstance().stopFaceDetect();
                } else {
                    hint = "您的身份验证未通过";
                    btn = "再试一次";
                }
                // The same spoken text is used for both the first and the final failure, although
                // the on-screen hint differs.
                textToSpeech("您的身份验证未通过");
                DialogFactory.warningDialog(FaceDetectActivity.this, hint, true, btn, getResources().getColor(R.color.color_006fff), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The button reads hasRetry when it is clicked. Its value is the same as
                        // when the dialog was built, because only retry changes it.
                        if (hasRetry) {
                            // 联系人事，复制邮箱
                            clipboard("hr-support@company.example");
                        } else {
                            // 重试一次
                            retry();
                        }
                    }
                });
            }
        });

    }

    /**
     * Resets the screen to its starting state. Progress goes to 0, the first prompt is shown, and
     * the SDK is stopped, released, set up again and restarted.
     */
    private void retry() {
        mFaceDetectView.setProgress(0);
        String remindString = getRemindString("KCJH_0005", "请保持正脸在取景框内");
        mRemindTextView.setText(remindString);
        textToSpeech(remindString);
        PAFaceManager.getInstance().stopFaceDetect();
        PAFaceManager.getInstance().release();
        // initFaceSdk applies the config again and registers this listener again on the released
        // manager.
        initFaceSdk();
        PAFaceManager.getInstance().startFaceDetect();
        // hasRetry is set last, so any later LIVE or IDENTITY failure shows the final dialog.
        hasRetry = true;
    }

    private void clipboard(String text) {
        ClipboardManager manager = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
        manager.setText(text);
        Toast.makeText(this, "复制成功", Toast.LENGTH_SHORT).show();
        // The activity closes right after the copy. The contact action ends the verification
        // screen.
        finish();
    }

    /**
     * 上传人脸失败原因到面试后台
     */
    private void uploadIdentityFailReason(String curInterViewId, String msg) {
        AIInterviewProcessor aiInterviewProcessor = new AIInterviewProcessor();
        aiInterviewProcessor.uploadIdentityFailReason(curInterViewId, msg, null);
    }


    @Override
    public void onReceivePreviewFrameData(int engineType,byte[] data,int result,int param1,int width,int height) {
        // Each preview frame goes straight to the manager. A detected face comes back through
        // onDetectComplete.
        PAFaceManager.getInstance().detectPreviewFrame(engineType, data, result, param1, width, height);
    }

    /**
     * Returns the first non-empty reminder of an entry whose code is the key. Falls back to the
     * default when the array is null, an entry is not an object, or no entry has the key.
     */
    private String getRemindString(String key, String defaultString) {
        String value;
        if (remindObject != null) {
            try {
                int length = remindObject.length();
                for (int i = 0; i < length; i++) {
                    JSONObject jsonObject = remindObject.getJSONObject(i);
                    // Codes match case-insensitively, and an entry with an empty reminder is
                    // skipped. For example, with
                    // [{"code":"a","reminder":""},{"code":"A","reminder":"x"}] and key "a", the
                    // loop passes the first entry and returns "x".
                    value = key.equalsIgnoreCase(jsonObject.optString("code")) ? jsonObject.optString("reminder") : "";
                    if (!TextUtils.isEmpty(value)) {
                        PALog.i(TAG, "获取到提示语：" + value);
                        return value;
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return defaultString;
    }
}
