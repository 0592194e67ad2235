/*
 * Settings screen that shows the logged-in phone number and a default avatar, with back,
 * clear-cache, about and logout actions. onCreate runs initView, initListener and initData in that
 * order, because the last two use views that the first one finds. Clear-cache and logout each open
 * a bottom popup whose listener acts on the chosen position. Logout ends the session, clears the
 * candidate data, opens OTPActivity and closes this screen.
 */
package com.pingan.aiinterview.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.paic.lib.commutils.CommFileUtil;
import com.pingan.aiinterview.R;
import com.pingan.aiinterview.bean.CandidateInfo;
import com.pingan.aiinterview.utils.CommStatusBarUtil;
import com.pingan.aiinterview.views.PupDialog;
import com.pingan.core.im.http.util.FileUtil;
import com.pingan.core.im.utils.SharedPreferencesUtil;
import com.pingan.paimkit.module.login.manager.PMLoginManager;

import java.io.File;

public class AISettingsActivity extends Activity implements View.OnClickListener {


    /**
     * Request codes that onActivityResult matches against.
     */
    public static final int RESULT_SELECT_PHOTOGRAPH = 1;
    public static final int RESULT_SELECT_PHOTOALBUM = 2;
    public static final int SELECT_PHOTO_RESULT = 3;

    /**
     * Holds the popup currently shown, so that its own item listener can dismiss it.
     */
    private PupDialog pupDialog;
    /**
     * Root layout, used as the anchor for both popups.
     */
    private LinearLayout base_ll;
    private ImageView mHead_iv;
    private TextView mPhone_tv;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ai_settings_layout);
        initView();
        initListener();
        initData();
    }

    private void initData() {

        // The phone number comes from shared preferences, with an empty string if none is stored.
        CandidateInfo candidateInfo = CandidateInfo.getCandidateInfo();
        String phone = (String) SharedPreferencesUtil.getValue(this, "current_login_user", "current_login_user", "");
        // When no candidate info exists, both views keep their layout defaults, even if a phone
        // number is stored.
        if (candidateInfo != null) {
            mPhone_tv.setText(phone);
            mHead_iv.setImageResource(R.drawable.photo_head_default);
        }
    }

    private void initListener() {

        findViewById(R.id.ai_setting_logout_textView).setOnClickListener(this);
        findViewById(R.id.ai_setting_clear_layout).setOnClickListener(this);
        findViewById(R.id.ai_setting_about_layout).setOnClickListener(this);
        mHead_iv.setOnClickListener(this);

    }

    private void initView() {
        setTitle(getString(R.string.setting));
        base_ll = (LinearLayout) findViewById(R.id.ai_setting_base_ll);
        mHead_iv = (ImageView) findViewById(R.id.ai_setting_roundView);
        mPhone_tv = (TextView) findViewById(R.id.ai_setting_phone);
        findViewById(R.id.ai_setting_back).setOnClickListener(this);
        CommStatusBarUtil.setFullScreen(this);
    }

    public static void  actionStart(Context context){

        context.startActivity(new Intent(context, AISettingsActivity.class));
    }
    @Override
    public void onClick(View v) {
        // Ids not listed here do nothing.
        switch (v.getId()){

            case R.id.ai_setting_back:

                finish();

                break;

            case R.id.ai_setting_clear_layout:
                cleanMemory();
                break;

            case R.id.ai_setting_about_layout:
                SettingAboutActivity.actionStart(this);
                break;

            case R.id.ai_setting_logout_textView:
                logout();
                break;
        }
    }



    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Results other than RESULT_OK are ignored.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case RESULT_SELECT_PHOTOGRAPH://拍照

                    break;
                case RESULT_SELECT_PHOTOALBUM://相册

                    break;

            }
        }
    }


    private void logout() {

        pupDialog = new PupDialog(this, "33", new PupDialog.PupEvent() {

            @Override
            public void itemOnClick(PupDialog pupid, View item, int position) {

                // Position 1 ends the login and clears candidate info before opening the OTP
                // screen. It then dismisses the popup before finish, so the popup's window does
                // not outlive the activity. Position 2 only dismisses.
                if (position == 1) {

                    PMLoginManager.getInstance().loginOut();
                    CandidateInfo.clearInfo();
                    OTPActivity.actionLoginClean(AISettingsActivity.this);
                    pupDialog.dismiss();
                    AISettingsActivity.this.finish();

                } else if (position == 2) {

                    pupDialog.dismiss();
                }

            }
        });

        // Shown at the bottom center of the root layout with no offset.
        pupDialog.showAtLocation(base_ll, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);

    }


    private void cleanMemory() {

        // Position 1 empties the app's cache folder (the web pages' cache) and closes the popup;
        // position 2 only closes it. Any other position leaves it open.
        pupDialog = new PupDialog(this, "32", new PupDialog.PupEvent() {

            @Override
            public void itemOnClick(PupDialog pupid, View item, int position) {
                if (position == 1) {
                    // listFiles returns null when the directory is missing or cannot be read,
                    // hence the check. Only the directory's direct entries are passed to
                    // FileUtil.delete.
                    File[] files = CommFileUtil.getExternalCacheDir(AISettingsActivity.this).listFiles();
                    if (files != null) {
                        for (File file : files) {
                            FileUtil.delete(file.getPath());
                        }
                    }
                    pupDialog.dismiss();
                } else if (position == 2) {
                    pupDialog.dismiss();
                }

            }
        });

        pupDialog.showAtLocation(base_ll, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);

    }


    /**
     * Back simply closes the screen. This class extends Activity directly, so no base-class back
     * dialog applies.
     */
    @Override
    public void onBackPressed() {
        finish();
    }
}
