/*
 * Acts as a launch screen with no layout. It logs the optional fromID parameter of a launching
 * URI, opens the interview web page when PAIMApi reports an access token, and otherwise starts the
 * OTP login flow. It then finishes itself in every case.
 */
package com.pingan.aiinterview.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.pingan.aiinterview.webview.WebViewActivity;
import com.pingan.core.im.client.app.PAIMApi;
import com.pingan.core.im.log.PALog;

public class SplashActivity extends AIBaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        Uri uri = intent.getData();

        if (uri != null) {
            String fromId = uri.getQueryParameter("fromID");
            PALog.i("SplashActivity", "fromId:" + fromId);
        }

        if (PAIMApi.getInstance().hasAccessToken()){
            WebViewActivity.actionStartAI(this, "https://interview-stg.example/ai_interview/index.html#/index", false);
        } else {
            OTPActivity.actionLoginClean(this);
        }
        finish();
    }

}
