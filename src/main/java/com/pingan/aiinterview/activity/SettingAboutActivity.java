/*
 * Shows the settings screen's version line, built from the cached UpgradeData in the
 * UpgradeAppManager singleton. initVersionLayout picks one of three looks: no data (check-failed
 * text with an arrow), a complete record with a different version (orange new-version text, icon
 * and arrow), or anything else (up-to-date text). onClickUpdate either opens UpgradeActivity or
 * asks the manager for a fresh check. The check status comes back through onCheckRequestListener
 * as a MSG_STATUS_CHANGE message, and handleMessage rebuilds the line from whatever upgradeData
 * then holds.
 */
package com.pingan.aiinterview.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.TextView;

import com.pingan.aiinterview.R;
import com.pingan.aiinterview.upgrade.activity.UpgradeActivity;
import com.pingan.aiinterview.upgrade.bean.UpgradeData;
import com.pingan.aiinterview.upgrade.listener.OnCheckRequestListener;
import com.pingan.aiinterview.upgrade.manager.UpgradeAppManager;
import com.pingan.aiinterview.upgrade.utils.UpgradeAppUtil;
import com.pingan.aiinterview.utils.UiUtilities;

public class SettingAboutActivity extends AIBaseActivity implements View.OnClickListener {

    protected final static int MSG_STATUS_CHANGE = 0;
    private TextView updateVersionView;
    private View updateContainer;
    private View updateIconView;

    public static void actionStart(Context context) {
        Intent intent = new Intent(context, SettingAboutActivity.class);
        context.startActivity(intent);
    }


    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case MSG_STATUS_CHANGE:
                // obj carries the status autoboxed by obtainMessage; UPGRADE_REQUEST_CHECKING is
                // skipped and any other status triggers a rebuild.
                if ((Integer) msg.obj != UpgradeAppManager.UPGRADE_REQUEST_CHECKING) {
                    initVersionLayout();
                }
                break;
        }
    }

    private OnCheckRequestListener onCheckRequestListener = new OnCheckRequestListener() {
        @Override
        public void onCheckReqeust(int status) {
            // The listener does no view work itself; the status reaches handleMessage through
            // mHandler.
            mHandler.obtainMessage(MSG_STATUS_CHANGE, status).sendToTarget();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting_about);
        updateContainer = findViewById(R.id.update_container);
        updateVersionView = (TextView) findViewById(R.id.update_version);
        updateIconView = findViewById(R.id.update_icon);
        findViewById(R.id.about_layout).setOnClickListener(this);
        setTitle(getString(R.string.setting));
        initListener();
        initVersionLayout();
    }

    public void initVersionLayout() {
        // These defaults give the plain look: thin text color, hidden icon and no drawable. Only
        // the branches below override them.
        Drawable drawable = null;
        int typeId = R.color.text_thin;
        int visibleState = View.GONE;
        UpgradeData data = UpgradeAppManager.getInstance().upgradeData;
        String versionCode = UpgradeAppUtil.getAppVersionName();
        updateContainer.setClickable(true);
        if (data != null) {
            // Example: installed "1.0" and data.version "1.1" with complete data gives the orange
            // new-version line; equal versions or incomplete data fall to the up-to-date text.
            if (!versionCode.equals(data.version) && UpgradeAppUtil.isCompleteData(data)) {
                updateVersionView.setText(getString(R.string.setting_about_has_new_version, data.version));
                visibleState = View.VISIBLE;
                typeId = R.color.text_orange;
                drawable = getResources().getDrawable(R.drawable.ic_more);
            } else {
                updateVersionView.setText(R.string.setting_about_version_new);
            }
        } else {
            updateVersionView.setText(R.string.setting_about_version_check_failed);
            // On a failed check the arrow is shown, but the icon stays GONE.
            drawable = getResources().getDrawable(R.drawable.ic_more);
        }
        UiUtilities.setVisibilitySafe(updateIconView, visibleState);
        updateVersionView.setTextColor(this.getResources().getColor(typeId));
        // The drawable goes on the right; passing null clears an arrow left by an earlier rebuild.
        updateVersionView.setCompoundDrawablesWithIntrinsicBounds(null, null, drawable, null);
    }

    public void onClickVersion(View view) {
        onClickUpdate(view);
    }

    /**
     * With a newer version known the upgrade prompt opens; otherwise the version is checked again.
     */
    public void onClickUpdate(View view) {
        UpgradeData data = UpgradeAppManager.getInstance().upgradeData;
        // This is the same test as initVersionLayout's new-version branch, so a tap opens the
        // upgrade screen exactly when the orange line is shown.
        if (UpgradeAppUtil.isCompleteData(data) && !UpgradeAppUtil.getAppVersionName().equals(data.version)) {
            UpgradeActivity.actionStart(this, true, SettingAboutActivity.class.getSimpleName());
        } else {
            // The new status is reported to onCheckRequestListener, which refreshes the line.
            UpgradeAppManager.getInstance().sendNewVersionRequestByUser(onCheckRequestListener);
        }
    }

    private void initListener() {
        findViewById(R.id.ai_setting_back).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ai_setting_back:
                finish();
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        onCheckRequestListener = null;
    }


}
