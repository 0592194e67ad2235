/*
 * The second login step. It takes the area code and phone from intent extras and starts a
 * TimeCount tied to the resend control. It then waits for VerificationCodeView to report a full
 * code. On completion, otpLogin saves the phone and area and, for a six-character code, calls
 * LoginPresenter.login. Success opens the web index page and finishes this screen; failure maps
 * the result code to a message. While digits are typed, the underline view is resized from the box
 * width and the current index. Resend requests a new code and restarts the timer on success, and
 * onDestroy cancels it.
 */
package com.pingan.aiinterview.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.pingan.aiinterview.R;
import com.pingan.aiinterview.bean.LoginForOtpCodeBean;
import com.pingan.aiinterview.bean.RegisterOrLoginResultBean;
import com.pingan.aiinterview.listeners.GetOtpSmsCodeListener;
import com.pingan.aiinterview.listeners.RegisterOrLoginResultListener;
import com.pingan.aiinterview.manager.LoginPresenter;
import com.pingan.aiinterview.utils.CommNetworkUtil;
import com.pingan.aiinterview.utils.CommStatusBarUtil;
import com.pingan.aiinterview.utils.ScreenUtil;
import com.pingan.aiinterview.utils.TimeCount;
import com.pingan.aiinterview.views.DialogFactory;
import com.pingan.aiinterview.views.VerificationCodeView;
import com.pingan.aiinterview.webview.WebViewActivity;
import com.pingan.core.im.log.PALog;
import com.pingan.core.im.utils.NetworkTool;
import com.pingan.core.im.utils.SharedPreferencesUtil;

public class OTPEnterCodeActivity extends AIBaseActivity {

    /**
     * These are the extra keys the two-argument start uses. The one-argument start sends neither,
     * so phone stays null and login or resend stops at the empty-phone toast.
     */
    public static final String PHONE_PARAM = "phone";
    public static final String AREANUM_PARAM = "areaNum";

    private VerificationCodeView verificationCodeView;
    private View goback;
    private TextView tvGetOTP;
    private String validCode;//输入的验证码
    private TextView optloginErrCode;//验证码错误提示
    private View bgvalidcodeline;//验证码输入框下划线

    private TimeCount timeCount;
    private String phone;
    private String areaNum;

    private boolean isGetOtp = false;

    public static void start(Context context) {
        Intent intent = new Intent(context, OTPEnterCodeActivity.class);
        context.startActivity(intent);
    }

    public static void start(Context context,String areaNum,String phone){
        Intent intent = new Intent(context, OTPEnterCodeActivity.class);
        intent.putExtra(AREANUM_PARAM,areaNum);
        intent.putExtra(PHONE_PARAM,phone);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initView must run first because initEvent gives TimeCount the tvGetOTP view that
        // initView finds.
        initView();
        initEvent();
    }

    private void initView(){
        CommStatusBarUtil.setFullScreen(this);
        setContentView(R.layout.activity_otp_login_enter_code);
        setTitle("");
        goback  = findViewById(R.id.otp_login_enter_code_back);
        goback.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        verificationCodeView = (VerificationCodeView) findViewById(R.id.et_verify);

        //窄屏手机时缩小验证码输入框宽度
        int orgWidth = verificationCodeView.getmEtWidth();
        int screenWidth = ScreenUtil.getInstance(this).getScreenWidth();
        // Each box gets an equal share of the screen width after 224 is subtracted; for a 1080
        // width that is (1080 - 224) / 6 = 142. Boxes only shrink, never grow.
        int width = (screenWidth - 224) / 6;

        if (orgWidth>width){
            verificationCodeView.setmEtWidth(width);
            //重绘
            verificationCodeView.refresh();
        }

        bgvalidcodeline = findViewById(R.id.bg_valid_code_line);
        tvGetOTP = (TextView)findViewById(R.id.tv_get_otp);
        tvGetOTP.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getOtp();
            }
        });
        optloginErrCode = (TextView)findViewById(R.id.optlogin_errcode);

        //设置验证码输入框监听事件
        verificationCodeView.setOnCodeFinishListener(new VerificationCodeView.OnCodeFinishListener() {
            @Override
            public void onComplete(String content) {
                // Keeps the completed code for otpLogin, which runs automatically at the end of
                // this callback.
                validCode = content;
                //获取验证码输入框框的滚动条宽度和验证码个数相乘
                int width =  (verificationCodeView.getmEtWidth()+28)*verificationCodeView.getmEtNumber();
                // The underline covers every box plus 28 per box; with width 142 and 6 boxes it is
                // (142 + 28) * 6 = 1020.
                bgvalidcodeline.setVisibility(View.VISIBLE);
                ViewGroup.LayoutParams layoutParams = bgvalidcodeline.getLayoutParams();
                layoutParams.width = width;
                bgvalidcodeline.setLayoutParams(layoutParams);
                otpLogin();
            }
            @Override
            public void onCurrentIdex(int index) {
                // Index 0 gives width 0. Otherwise the width is index times (box width + 28); for
                // example, index 3 with width 142 gives 510.
                int width ;
                if (index == 0){
                    //输入内容为0时，要特殊处理
                    width = verificationCodeView.getmEtWidth()*index;
                }else {
                    //获取验证码框宽度和当前下标相乘从而计算出底部滚动条的宽度
                    width = verificationCodeView.getmEtWidth() * index + index * 28;
                }
                PALog.i("onCurrentIdex","index："+index);
                bgvalidcodeline.setVisibility(View.VISIBLE);
                ViewGroup.LayoutParams layoutParams = bgvalidcodeline.getLayoutParams();
                layoutParams.width = width;
                bgvalidcodeline.setLayoutParams(layoutParams);
            }
        });
    }

    private void initEvent(){
        // Either extra may be null when the screen was opened without them.
        areaNum = getIntent().getStringExtra(AREANUM_PARAM);
        phone = getIntent().getStringExtra(PHONE_PARAM);
        // The timer starts as soon as the screen opens, before any resend.
        timeCount = new TimeCount(60000, 1000,tvGetOTP);
        timeCount.start();
    }

    /**
     * otp登录
     */
    public void otpLogin() {
        // phone comes only from the intent, so these checks fail only for a missing, empty or
        // space-containing extra.
        if (TextUtils.isEmpty(phone)) {
            Toast.makeText(this, getResources().getString(R.string.phone_num_could_not_be_null), Toast.LENGTH_SHORT).show();
            return;
        }
        if (phone.contains(" ")) {
            Toast.makeText(this, getResources().getString(R.string.phone_num_could_not_contains_space), Toast.LENGTH_SHORT).show();
            return;
        }
        if(TextUtils.isEmpty(validCode)){
            Toast.makeText(this, getResources().getString(R.string.otp_could_not_empty), Toast.LENGTH_SHORT).show();
            return;
        }
        // The phone and area are saved before the length check, so they persist even when the code
        // is then rejected.
        SharedPreferencesUtil.setValue(this, "current_login_user", "current_login_user", phone);
        SharedPreferencesUtil.setValue(this, "current_login_user", "current_login_user_area", areaNum);

        // Only a code of exactly six characters goes to the server; any other length shows the
        // otp_error toast.
        if (!TextUtils.isEmpty(validCode) && validCode.length() == 6) {

                final Dialog loadingDialog = DialogFactory.getLoadingDialog(this, getResources().getString(R.string.logging));
                loadingDialog.setCancelable(false);
                DialogFactory.showDialog(loadingDialog);

                // Login uses the joined area and phone, the same form the first screen used to
                // request the code.
                LoginPresenter.getInstance().login(false, areaNum + phone, validCode, new RegisterOrLoginResultListener() {
                    @Override
                    public void onRegisterOrLoginFinish(int isRegisterOrLogin, boolean isSuccess, int resultCode, RegisterOrLoginResultBean result, String errorMessage) {
                        // True when the network type is empty; then only the network-error toast
                        // appears, whatever the login result.
                        final boolean isNetWorkConnect = NetworkTool.getNetworkType(OTPEnterCodeActivity.this).equals("");
                        //隐藏loading对话框
                        DialogFactory.dismissLoadingDialog(loadingDialog);
                        if (isNetWorkConnect) {
                            Toast.makeText(OTPEnterCodeActivity.this, getResources().getString(R.string.network_error), Toast.LENGTH_SHORT).show();
                        } else {
                            if (isSuccess) {
                                SharedPreferencesUtil.setValue(OTPEnterCodeActivity.this, "current_login_user", "current_login_user", phone);

                                WebViewActivity.actionStartAI(OTPEnterCodeActivity.this, "https://ai-interview-stg.example/AI_interview/index.html#/index", false);

                                // Finishing removes this screen, so Back from the web page does
                                // not return to code entry.
                                finish();
                            } else {
                                errorMessageShow(resultCode);
                            }
                        }
                    }
                });
        } else {
            Toast.makeText(this, getResources().getString(R.string.otp_error), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * The mapping differs from the first screen's: 605 shows nothing here, while 689 shows
     * there_num_is_invalid.
     */
    private void errorMessageShow(int resultCode) {
        String result = "";
        switch (resultCode) {
            case 605:
                break;
            case 608:
                result = getResources().getString(R.string.phone_num_error_or_area_num_not_fit);
                break;
            case 617:
                result = getResources().getString(R.string.psw_error);
                break;
            case 622:
                result = getResources().getString(R.string.otp_error_please_input_correct_otp);
                break;
            case 623:
                result = getResources().getString(R.string.otp_already_invalid_please_recapture);
                break;
            case 624:
                result = getResources().getString(R.string.otp_input_error_too_much);
                break;
            case 688:
            case 805:
                result = getResources().getString(R.string.login_is_frequent_try_later);
                break;
            case 689:
                result = getResources().getString(R.string.there_num_is_invalid);
                break;
            case 1111:
                if (CommNetworkUtil.isNetworkAvailable(this)) {
                    result = getResources().getString(R.string.login_error_server_data);
                } else {
                    result = getResources().getString(R.string.network_error_notice);
                }
                break;
            case 11111:
                result = getResources().getString(R.string.login_fail);
                break;
            default:
                result = getResources().getString(R.string.unknown_error);
                break;
        }
        if (!TextUtils.isEmpty(result)) {
            optloginErrCode.setVisibility(View.VISIBLE);
            optloginErrCode.setText(result);
        }
    }

    /**
     * 获取验证码
     */
    private void getOtp() {
        // Resend reuses the phone and area from the intent rather than any user input.
        final String phoneNum = phone;
        if (TextUtils.isEmpty(phoneNum)) {
            Toast.makeText(this, getResources().getString(R.string.phone_num_could_not_be_null), Toast.LENGTH_SHORT).show();
            return;
        }
        if (phoneNum.contains(" ")) {
            Toast.makeText(this, getResources().getString(R.string.phone_num_could_not_contains_space), Toast.LENGTH_SHORT).show();
            return;
        }

        final Dialog loadingDialog = DialogFactory.getLoadingDialog(this, getResources().getString(R.string.get_otp_dialog));
        loadingDialog.setCancelable(false);
        DialogFactory.showDialog(loadingDialog);

        LoginPresenter.getInstance().getOtpValidateCode(areaNum + phoneNum, 1, new GetOtpSmsCodeListener() {

            @Override
            public void onGetSmsCodeFinish(boolean isSuccess, int resultCode,
                                           LoginForOtpCodeBean result) {
                boolean isNetWorkConnect = NetworkTool.getNetworkType(OTPEnterCodeActivity.this).equals("");
                PALog.e("otp", "isSuccess = " + isSuccess + "\n  resultCode = " + resultCode + "\n netWorkStatus = " + isNetWorkConnect);
                DialogFactory.dismissLoadingDialog(loadingDialog);
                if (isNetWorkConnect) {
                    Toast.makeText(OTPEnterCodeActivity.this, getResources().getString(R.string.network_error), Toast.LENGTH_SHORT).show();
                } else {
                    if (isSuccess) {
                        Toast.makeText(OTPEnterCodeActivity.this, getResources().getString(R.string.get_otp_success), Toast.LENGTH_SHORT).show();
                        isGetOtp = true;
                        // Only a successful resend restarts the timer. The null check covers a
                        // callback that arrives after onDestroy has cleared the field.
                        if (timeCount != null) {
                            timeCount.start();
                        }
                    } else {
                        errorMessageShow(resultCode);
                    }
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelling stops the timer from touching tvGetOTP after destruction. The field is
        // non-null here because initEvent always sets it in onCreate.
        timeCount.cancel();
        timeCount = null;
    }
}
