/*
 * Hosts a CircleRecordView with a start and a stop button, and forwards the activity's resume,
 * pause and destroy calls to that view so it follows the screen's lifecycle. The start button
 * calls startRecord with two fixed string arguments and the stop button calls stopRecord. Views
 * are looked up in initView before initListener binds them.
 */
package com.pingan.aiinterview.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.pingan.aiinterview.R;
import com.pingan.aiinterview.views.CircleRecordView;

public class RecordActivity extends AIBaseActivity implements View.OnClickListener {


    private CircleRecordView mRecordView;
    private Button startBtn;
    private Button stopBtn;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_record);
        // initView must run first, because initListener dereferences the buttons that initView
        // assigns.
        initView();
        initListener();
    }

    private void initListener() {
        startBtn.setOnClickListener(this);
        stopBtn.setOnClickListener(this);
    }

    private void initView() {
        setTitle("录像");
        mRecordView = (CircleRecordView) findViewById(R.id.record_view);
        startBtn = (Button) findViewById(R.id.record_start_btn);
        stopBtn = (Button) findViewById(R.id.record_stop_btn);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Each lifecycle step is passed to the record view after super.
        mRecordView.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mRecordView.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mRecordView.onDestroy();
    }


    @Override
    public void onClick(View v) {
        // Both buttons share this listener and the view id picks the action; any other id does
        // nothing.
        switch (v.getId()) {
            case R.id.record_start_btn:
                mRecordView.startRecord("12","34");
                break;
            case R.id.record_stop_btn:
                mRecordView.stopRecord();
                break;
        }
    }
}
