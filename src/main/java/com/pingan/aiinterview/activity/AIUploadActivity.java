/*
 * Waiting screen that holds the user until recorded videos finish uploading, then opens a web
 * page. Each onResume shows the loading view and checks the database on a pool thread. If no
 * record is uploading, it sets progress to 100 and moves on at once. Otherwise it registers with
 * AIUploadManager, whose progress callbacks drive the bar and whose success callback moves on.
 * next starts the web page and finishes this activity, and onDestroy unregisters the listener.
 */
package com.pingan.aiinterview.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.mothreadpoollibrary.ThreadPoolManager;
import com.pingan.aiinterview.R;
import com.pingan.aiinterview.db.AIUploadRecord;
import com.pingan.aiinterview.http.AIUploadManager;
import com.pingan.aiinterview.views.CommonLoadingView;
import com.pingan.aiinterview.webview.WebViewActivity;
import com.pingan.core.im.log.PALog;

import java.util.List;

public class AIUploadActivity extends AIBaseActivity implements AIUploadManager.AIUploadListener {

    private final static String TAG = AIUploadActivity.class.getSimpleName();
    private CommonLoadingView loadingView;

    public static void actionStart(Context context) {
        Intent intent = new Intent(context, AIUploadActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.common_loading_view);
        setTheme(R.style.style_common_headview_btn);
        initView();

    }

    private void initView() {
        loadingView = (CommonLoadingView) findViewById(R.id.main_container);
        loadingView.setProgressVisible(View.VISIBLE);
    }


    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, so the upload check repeats each time the screen comes back to the
        // front.
        loadingView.showLoading();
        loadingView.startAnims();
        loadingView.setMessage(getString(R.string.ai_video_uploading));
        checkUploading();
    }

    private void checkUploading() {
        // The database query runs off the UI thread. The no-upload branch hops back with
        // runOnUiThread because it touches views and starts an activity.
        ThreadPoolManager.Builder.cached().create().execute(new Runnable() {
            @Override
            public void run() {
                AIUploadRecord model = new AIUploadRecord();
                List<AIUploadRecord> list = model.getUploadingRecords();
                // Any record still uploading means waiting for manager callbacks instead of
                // leaving.
                if (list.size() > 0) {
                    PALog.i(TAG, "当前有上传中的视频，数量：" + list.size());
                    initListener();
                } else {
                    PALog.i(TAG, "没有上传中的视频，直接跳转");
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            updateProgress(100);
                            loadingView.hideLoading();
                            next();
                        }
                    });
                }
            }
        });
    }

    private void initListener() {

        AIUploadManager.getInstance().registerUploadListener(this);

    }

    /**
     * Posts to mHandler, so a call from any thread goes through that handler's queue before the
     * view changes.
     */
    public void updateProgress(final int progress) {

        mHandler.post(new Runnable() {
            @Override
            public void run() {
                loadingView.setProgress(progress);
            }
        });

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        AIUploadManager.getInstance().unRegisterUploadListener(this);
    }

    @Override
    public void onUploadSuccess(AIUploadRecord model) {
        PALog.i(TAG, "全部上传完了");
        // Moves on to the web page as soon as the manager reports success.
        next();
    }


    private void next() {
        WebViewActivity.actionStartAI(AIUploadActivity.this, "https://interview-stg.example/peimcnl/AI_interview/index.html#/evaluation",false);
        // Finishing after the launch drops this loading screen from the back stack, so back does
        // not return to it.
        finish();
    }

    @Override
    public void onUploadFail(AIUploadRecord model, String reason) {
        // A failure is only logged, and the screen keeps waiting.
        PALog.i(TAG, "有上传失败的");
    }

    @Override
    public void onProgress(AIUploadRecord model, int progress) {
        PALog.i(TAG, "上传总进度：" + progress);
        updateProgress(progress);
    }


}
