/*
 * The first login screen. It collects a phone number and an area code, and it enables the send
 * control only while the phone field has text and the agreement checkbox is checked. It then asks
 * LoginPresenter for an SMS code. On success it opens OTPEnterCodeActivity with the area code and
 * phone kept separate. On failure it maps the integer result code to a message in the error
 * TextView. The phone field shows a clear icon at its right edge while it has text, and tapping
 * that icon empties the field; the area code returns through onActivityResult, and the last stored
 * phone prefills the field.
 */
package com.pingan.aiinterview.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.pingan.aiinterview.R;
import com.pingan.aiinterview.bean.LoginForOtpCodeBean;
import com.pingan.aiinterview.listeners.GetOtpSmsCodeListener;
import com.pingan.aiinterview.manager.LoginPresenter;
import com.pingan.aiinterview.utils.CommNetworkUtil;
import com.pingan.aiinterview.views.DialogFactory;
import com.pingan.aiinterview.views.PhoneEditText;
import com.pingan.aiinterview.webview.WebViewActivity;
import com.pingan.core.im.log.PALog;
import com.pingan.core.im.utils.NetworkTool;
import com.pingan.core.im.utils.SharedPreferencesUtil;

/**
 * Listens for clicks, touches and focus on its own views, so each callback switches on the view id
 * to find its target.
 */
public class OTPActivity extends AIBaseActivity implements View.OnClickListener, View.OnTouchListener,View.OnFocusChangeListener {

    private PhoneEditText etPhone;
    private TextView mphone_num_errTv;
    private TextView tvGetOTP;
    /**
     * Holds the last SMS-code result as decimal text; for example, result 605 becomes "605".
     */
    private String mResultCode;
    private TextView tvAreaNum;//加号和国家代码
    private CheckBox mCheckBox;//是否同意协议复选框
    private TextView mPersonTextView;//用户隐私协议
    private TextView mPrivateTextView;//用户授权协议

    //是否已经获取过验证码
    private boolean isGetOtp = false;

    /**
     * 清空任务栈后重新进入登录界面
     *
     * @param context
     */
    public static void actionLoginClean(Context context) {
        // CLEAR_TASK takes effect only together with NEW_TASK. Together they remove every activity
        // in the task, so this screen becomes the only one and Back cannot return to a logged-in
        // page. NEW_TASK also lets a non-activity context start it.
        Intent intent = new Intent(context, OTPActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The order matters: initView must find the views before initEvent attaches listeners to
        // them. initData runs last, so its setText already fires the registered TextWatcher.
        initView();
        initEvent();
        initData();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Moves the cursor to the end of the text, using the length reported by getPhoneText.
        etPhone.setSelection(etPhone.getPhoneText().length());
    }

    private void initView() {
        setFullScreen(this);
        setContentView(R.layout.activity_otp_login);

        setTitle("");

        etPhone = (PhoneEditText) this.findViewById(R.id.et_phone);
        mphone_num_errTv = (TextView) this.findViewById(R.id.tv_phone_num_err);
        tvGetOTP = (TextView) this.findViewById(R.id.tv_get_otp);
        tvAreaNum = (TextView) this.findViewById(R.id.tv_area_num);

        mCheckBox  = (CheckBox)findViewById(R.id.ai_login_checkBox);//是否同意协议复选框
        mPersonTextView = (TextView)findViewById(R.id.ai_login_user_personal_textView);//个人隐私协议
        mPrivateTextView = (TextView)findViewById(R.id.ai_login_private_textView);//用户授权协议

        // Paint.setFlags replaces every existing paint flag with the underline flag alone.
        mPersonTextView.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        mPrivateTextView.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
    }


    private void initEvent() {
        this.findViewById(R.id.rl_more_area).setOnClickListener(this);
        this.findViewById(R.id.tv_get_otp).setOnClickListener(this);

        mPersonTextView.setOnClickListener(this);//个人隐私协议
        mPrivateTextView.setOnClickListener(this);//用户授权协议

        etPhone.setOnTouchListener(this);
        etPhone.setOnFocusChangeListener(this);

        etPhone.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The right-hand clear icon is shown only while the field has text. setBounds is
                // required because setCompoundDrawables draws a drawable using its own bounds,
                // which are otherwise empty.
                if (TextUtils.isEmpty(s.toString())) {
                    etPhone.setCompoundDrawables(null, null, null, null);
                } else {
                    Drawable drawable = getResources().getDrawable(R.drawable.clear2);
                    drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                    etPhone.setCompoundDrawables(null, null, drawable, null);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                // After every edit the button state is decided by otpTextViewStatus, which looks
                // at the phone text and the checkbox. The checkbox listener sets it again on the next toggle.
                otpTextViewStatus();
                setButtonBackground(s);
            }
        });

        mCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // This uses the raw trimmed text, while otpTextViewStatus uses getPhoneText. The
                // control is enabled only when that text is non-empty and the box is checked;
                // every other case falls through to disable it.
                if (!TextUtils.isEmpty(etPhone.getText().toString().trim())){
                    if (isChecked){
                        tvGetOTP.setEnabled(true);
                        return;
                    }
                }
                tvGetOTP.setEnabled(false);
            }
        });

        // The control starts disabled until a text change or a checkbox toggle re-evaluates it.
        tvGetOTP.setEnabled(false);
    }

    /**
     * Both branches set the same label; only the enabled state depends on whether the trimmed
     * phone text is empty and whether the checkbox is checked.
     */
    private void otpTextViewStatus() {
        String phone =etPhone.getPhoneText().trim();
        if (phone.length() > 0 && mCheckBox.isChecked()) {
            tvGetOTP.setEnabled(true);
            tvGetOTP.setText(getResources().getString(R.string.send_opt));
        } else {
            tvGetOTP.setEnabled(false);
            tvGetOTP.setText(getResources().getString(R.string.send_opt));
        }
    }

    private void initData() {
        // Reads the phone that otpLogin stored under the "current_login_user" preferences. The
        // empty default leaves the field blank. A non-empty value goes through setText, which runs
        // the TextWatcher and so updates the send control.
        String lastLoginUser = (String) SharedPreferencesUtil.getValue(this, "current_login_user", "current_login_user", "");
        if (!TextUtils.isEmpty(lastLoginUser)) {
            etPhone.setText(lastLoginUser);
        }
        // Removes the clear icon that the watcher added during prefill, so the icon reappears only
        // on focus or a later edit.
        etPhone.setCompoundDrawables(null, null, null, null);
    }

    private void setButtonBackground(CharSequence s) {
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_more_area://国家区号选择
                // Opens country selection; the chosen code comes back through onActivityResult.
                CountryAndAreaActivity.start(this);
                break;
            case R.id.ai_login_user_personal_textView://用户隐私协议
                // Both agreement links open a fixed web page in WebViewActivity with the same
                // false flag.
                WebViewActivity.actionStartAI(this, "https://ai-interview-stg.example/AI_interview/index.html#/privacy_agreement", false);
                break;
            case R.id.ai_login_private_textView://用户授权协议
                WebViewActivity.actionStartAI(this, "https://ai-interview-stg.example/AI_interview/index.html#/service_agreement", false);
                break;
            case R.id.tv_get_otp:
                getOtp();
                break;
        }
    }

    //记录区号
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only request code 8 is handled. The extra is read only when the result is RESULT_OK and
        // is stored with a leading "+", so an extra of "852" displays as "+852".
        switch (requestCode) {
            case 8:
                if (resultCode == Activity.RESULT_OK) {
                    String areaNum = data.getStringExtra("areaNum");
                    tvAreaNum.setText("+" +areaNum);
                }
                break;
        }
    }


    /**
     * 获取验证码
     */
    private void getOtp() {
        // Trimming removes outer spaces only. A number such as "123 456" still reaches the
        // contains check below and is rejected with a toast.
        final String phoneNum = etPhone.getPhoneText().trim();
        if (TextUtils.isEmpty(phoneNum)) {
            Toast.makeText(this, getResources().getString(R.string.phone_num_could_not_be_null), Toast.LENGTH_SHORT).show();
            return;
        }
        if (phoneNum.contains(" ")) {
            Toast.makeText(this, getResources().getString(R.string.phone_num_could_not_contains_space), Toast.LENGTH_SHORT).show();
            return;
        }
        // The area text is taken as displayed; once set through onActivityResult it keeps its
        // leading "+". The request number is then area and phone joined, e.g. "+852" + "12345678".
        final String areaNum = tvAreaNum.getText().toString().trim();
        // The dialog is not cancelable, so it stays up until the callback dismisses it, whatever
        // the outcome.
        final Dialog loadingDialog = DialogFactory.getLoadingDialog(this, getResources().getString(R.string.get_otp_dialog));
        loadingDialog.setCancelable(false);
        DialogFactory.showDialog(loadingDialog);

        LoginPresenter.getInstance().getOtpValidateCode(areaNum + phoneNum, 1, new GetOtpSmsCodeListener() {

            @Override
            public void onGetSmsCodeFinish(boolean isSuccess, int resultCode,
                                           LoginForOtpCodeBean result) {
                mResultCode = resultCode + "";
                // The flag is true when NetworkTool reports an empty network type. In that case
                // only the network-error toast is shown and isSuccess is ignored.
                boolean isNetWorkConnect = NetworkTool.getNetworkType(OTPActivity.this).equals("");
                PALog.e("otp", "isSuccess = " + isSuccess + "\n  resultCode = " + resultCode + "\n netWorkStatus = " + isNetWorkConnect);
                DialogFactory.dismissLoadingDialog(loadingDialog);
                if (isNetWorkConnect) {
                    Toast.makeText(OTPActivity.this, getResources().getString(R.string.network_error), Toast.LENGTH_SHORT).show();
                } else {
                    if (isSuccess) {
                        // The success toast appends the numeric result code to the message text.
                        Toast.makeText(OTPActivity.this, getResources().getString(R.string.get_otp_success) + resultCode, Toast.LENGTH_SHORT).show();
                        isGetOtp = true;
                        // The area code and phone are passed separately; the next screen joins
                        // them again for login and resend.
                        OTPEnterCodeActivity.start(OTPActivity.this, areaNum, phoneNum);
                    } else {
                        errorMessageShow(resultCode);
                    }
                }
            }
        });
    }

    /**
     * otp登录
     */
    public void otpLogin() {
        // Uses the same empty and inner-space checks as getOtp, then saves the phone and area in
        // the "current_login_user" preferences, the same store initData reads.
        String phone = etPhone.getPhoneText().trim();
        if (TextUtils.isEmpty(phone)) {
            Toast.makeText(this, getResources().getString(R.string.phone_num_could_not_be_null), Toast.LENGTH_SHORT).show();
            return;
        }
        if (phone.contains(" ")) {
            Toast.makeText(this, getResources().getString(R.string.phone_num_could_not_contains_space), Toast.LENGTH_SHORT).show();
            return;
        }
        final String areaNum = tvAreaNum.getText().toString().trim();
        SharedPreferencesUtil.setValue(this, "current_login_user", "current_login_user", phone);
        SharedPreferencesUtil.setValue(this, "current_login_user", "current_login_user_area", areaNum);
    }

    /**
     * Code 689 leaves the message empty, so nothing is shown. Code 1111 picks between two messages
     * depending on the current network check. Any unlisted code shows the unknown-error text.
     */
    private void errorMessageShow(int resultCode) {
        String result = "";
        switch (resultCode) {
            case 605:
                result = getString(R.string.ai_phone_not_exists);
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
        // The error view is only ever made visible here, so a shown message stays on screen until
        // it is replaced.
        if (!TextUtils.isEmpty(result)) {
            mphone_num_errTv.setVisibility(View.VISIBLE);
            mphone_num_errTv.setText(result);
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Returns touchDelete's result, which is always false, so the EditText still receives the
        // touch for focus and cursor placement.
        boolean handler = false;
        switch (v.getId()) {
            case R.id.et_phone:
                handler = touchDelete(etPhone, event);
                break;
        }
        return handler;
    }

    private boolean touchDelete(EditText et, MotionEvent event) {
        // Index 2 of the compound drawables is the right-hand one. A press counts as a hit when x
        // lies past width minus right padding minus icon width; for example, with width 600,
        // padding 20 and icon 40, any x above 540 clears the field.
        Drawable drawable = et.getCompoundDrawables()[2];
        if (drawable != null && event.getAction() == MotionEvent.ACTION_DOWN
                && event.getX() > (et.getWidth() - et.getPaddingRight() - drawable.getIntrinsicWidth())) {
            // Clearing runs the TextWatcher, which removes the icon and disables the send control.
            et.setText("");
        }
        return false;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        // Focus shows the clear icon when there is text and colours the divider blue; losing focus
        // always hides the icon and restores the grey divider.
        switch (v.getId()) {
            case R.id.et_phone:
                if (hasFocus) {
                    showOrHideCleanIco(etPhone);
                    findViewById(R.id.divider_phone).setBackgroundColor(getResources().getColor(R.color.login_blue));
                } else {
                    etPhone.setCompoundDrawables(null, null, null, null);
                    findViewById(R.id.divider_phone).setBackgroundColor(getResources().getColor(R.color.color_D4D7E2));
                }
                break;
        }
    }

    /**
     * Uses the same empty-text rule and bounds setup as the TextWatcher.
     */
    private void showOrHideCleanIco(EditText et) {
        if (TextUtils.isEmpty(et.getText().toString())) {
            et.setCompoundDrawables(null, null, null, null);
        } else {
            Drawable drawable = getResources().getDrawable(R.drawable.clear2);
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            et.setCompoundDrawables(null, null, drawable, null);
        }
    }
}
