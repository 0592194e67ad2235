/*
 * Counts down on the button used to request a code: the button is disabled and grey while it shows
 * whole seconds left, then re-enabled in orange with a retry label.
 */
package com.pingan.aiinterview.utils;

import android.graphics.Color;
import android.os.CountDownTimer;
import android.widget.TextView;

public class TimeCount extends CountDownTimer {

    private TextView tvGetOTP;

    public TimeCount(long millisInFuture, long countDownInterval, TextView tvGetOTP) {
        super(millisInFuture, countDownInterval);
        this.tvGetOTP = tvGetOTP;
    }

    @Override
    public void onTick(long millisUntilFinished) {
        tvGetOTP.setEnabled(false);
        // Integer division truncates, so 59500 ms left shows "59s".
        tvGetOTP.setText(millisUntilFinished / 1000 + "s");
        tvGetOTP.setTextColor(Color.parseColor("#666666"));
    }

    @Override
    public void onFinish() {
        tvGetOTP.setText("重新获取验证码");
        tvGetOTP.setEnabled(true);
        tvGetOTP.setTextColor(Color.parseColor("#ffb621"));
    }
}
