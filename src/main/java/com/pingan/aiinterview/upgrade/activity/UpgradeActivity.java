/*
 * Shows an upgrade dialog built from the UpgradeData held by UpgradeAppManager, and starts the APK
 * download through UpgradeService when the user taps the action button. actionStart uses the
 * static isShow flag to block a second launch, and onDestroy clears it. onCreate reads the data
 * first, then runs initView, initListener and initData in that order, because the listeners and
 * initData use views found in the earlier steps. Download callbacks become handler messages, and
 * handleMessage applies progress, failure and success to the views. When upgradeState is 1 the
 * dialog cannot be dismissed and stays up to show progress; otherwise it closes as soon as the
 * download starts and leaves the download running.
 */
package com.pingan.aiinterview.upgrade.activity;

import android.app.ActionBar;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.pingan.aiinterview.R;
import com.pingan.aiinterview.activity.AIBaseActivity;
import com.pingan.aiinterview.upgrade.bean.UpgradeData;
import com.pingan.aiinterview.upgrade.listener.OnApkDownLoadListener;
import com.pingan.aiinterview.upgrade.manager.UpgradeAppManager;
import com.pingan.aiinterview.upgrade.service.UpgradeService;
import com.pingan.aiinterview.upgrade.utils.UpgradeAppUtil;
import com.pingan.aiinterview.utils.CommNetworkUtil;
import com.pingan.aiinterview.utils.UHandlerUtils;
import com.pingan.aiinterview.utils.UiUtilities;
import com.pingan.core.im.log.PALog;

/**
 * 应用升级
 */
public class UpgradeActivity extends AIBaseActivity implements UHandlerUtils.MessageListener {
    /**
     * 进入activity方式
     */
    public static final String FROM_USER="from_user";
    /**
     * Set by actionStart and reset only in onDestroy, so while one dialog is open any further
     * actionStart call returns without launching.
     */
    public static boolean isShow = false;
    /**
     * Message codes posted by apkDownLoadListener and dispatched in handleMessage.
     */
    protected static final int MSG_DOWN_PROGRESS = 1;
    protected static final int MSG_DOWN_FAILD = 2;
    protected static final int MSG_DOWN_SUCCESS = 3;
    private static final String IS_FROMUSER="is_fromUser";
    //是否是广告页升级下载
    public boolean isDownloadByAdv=false;

    private TextView tvVersion;        // 新版本号
    //强制升级文字
    private TextView tvAppForceUpgradeTip;
    //最低版本强制升级提示
    private TextView tvAppUpgradeTip;
    // 显示新版本的重要提示信息
    private TextView tvUpgradeShowMessage;
    /**
     * Assigned in initListener, not initView, so it is null until initListener has run.
     */
    private Button upgradeTipView;
    private ImageView leftCancelView;
    private ProgressBar downProgressView;
    //更新提示文本容器
    private LinearLayout llMessageContainer;
    //更新信息
    private LinearLayout llAppUpgradeContainer;
    /**
     * Holds the manager's upgradeData object read in onCreate; if it is null, initData finishes
     * the activity straight away.
     */
    private UpgradeData mUpgradeData;

    /**
     * Returns silently if a dialog is already showing or if UpgradeAppUtil.isCompleteData rejects
     * the manager's data; otherwise it sets isShow before starting the activity.
     */
    public static void actionStart(Context context, boolean isFromUser, String fromAboutActivity) {
        if (isShow || !UpgradeAppUtil.isCompleteData(UpgradeAppManager.getInstance().upgradeData)){
            return;
        }

        isShow = true;
        Intent intent = new Intent(context, UpgradeActivity.class);
        // NEW_TASK lets this be called with a non-Activity context, as the version check does.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra(IS_FROMUSER, isFromUser);
        intent.putExtra(FROM_USER,fromAboutActivity);//进入来源
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mUpgradeData = UpgradeAppManager.getInstance().upgradeData;
        // A tap outside the window does not finish it, so the dialog closes only through the
        // cancel view, the back key or a started download.
        setFinishOnTouchOutside(false);

        // Clears the window's default background so that only the layout's own backgrounds show.
        getWindow().getDecorView().setBackground(null);
        setContentView(R.layout.activity_upgrade);
        ActionBar actionBar = getActionBar();
        if (actionBar != null) {
            actionBar.hide();
        }

        // Order matters: initListener uses leftCancelView found in initView.
        initView();
        initListener();
        initData();
    }

    private void initView() {
        llMessageContainer = (LinearLayout) findViewById(R.id.ll_app_upgrade_message);
        llAppUpgradeContainer = (LinearLayout) findViewById(R.id.ll_app_upgrade_container);
        tvVersion = (TextView) findViewById(R.id.tv_app_new_version);
        tvAppForceUpgradeTip = (TextView) findViewById(R.id.tv_app_force_upgrade);
        tvAppUpgradeTip = (TextView) findViewById(R.id.tv_app_upgrade_tip);
        tvUpgradeShowMessage = (TextView) findViewById(R.id.message);
        leftCancelView = (ImageView) findViewById(R.id.upgradeDelay);
        downProgressView = (ProgressBar) findViewById(R.id.down_progress);
    }

    /**
     * Picks the layout case. For example, with upgradeState 0, isMinVersionUpgrade false and
     * prompt "Fixes", the prompt is shown, the force tip is hidden and the normal header is used.
     * With upgradeState 1 and an empty prompt, the message box is hidden and the generic
     * app_upgrade_tip is shown. The minimum-version case overrides both and ignores the prompt.
     */
    private void initData() {
        if (mUpgradeData == null) {
            finish();
            return;
        }

        // Set first because the minimum-version branch below overwrites this title.
        tvVersion.setText(getString(R.string.setting_new_version1, mUpgradeData.version));
        // State 1 is a forced upgrade, so the cancel view (upgradeDelay) is hidden and the forced
        // header background is used.
        if (1 == mUpgradeData.upgradeState) {
            UiUtilities.setVisibilitySafe(findViewById(R.id.upgradeDelay), View.GONE);
            llAppUpgradeContainer.setBackgroundResource(R.drawable.upgrade_app_force_head_bg);
        }

        if (mUpgradeData.isMinVersionUpgrade) {
            UiUtilities.setVisibilitySafe(tvAppUpgradeTip, View.VISIBLE);
            tvVersion.setText(R.string.upgrade_title_tip);
            tvAppUpgradeTip.setText(R.string.app_upgrade_for_low_version);
            UiUtilities.setVisibilitySafe(llMessageContainer, View.GONE);
            llAppUpgradeContainer.setBackgroundResource(R.drawable.upgrade_app_force_head_bg);
        } else {
            String prompt = mUpgradeData.prompt;
            if (TextUtils.isEmpty(prompt) && 1 == mUpgradeData.upgradeState) {
                UiUtilities.setVisibilitySafe(llMessageContainer, View.GONE);
                UiUtilities.setVisibilitySafe(tvAppUpgradeTip, View.VISIBLE);
                tvAppUpgradeTip.setText(R.string.app_upgrade_tip);
                llAppUpgradeContainer.setBackgroundResource(R.drawable.upgrade_app_force_head_bg);
            } else {
                UiUtilities.setVisibilitySafe(llMessageContainer, View.VISIBLE);
                tvUpgradeShowMessage.setText(prompt);
                if (1 == mUpgradeData.upgradeState) {
                    UiUtilities.setVisibilitySafe(tvAppForceUpgradeTip, View.VISIBLE);
                    llAppUpgradeContainer.setBackgroundResource(R.drawable.upgrade_app_force_head_bg);
                } else {
                    UiUtilities.setVisibilitySafe(tvAppForceUpgradeTip, View.GONE);
                    llAppUpgradeContainer.setBackgroundResource(R.drawable.upgrade_app_head_bg);
                    // Reached only for non-forced data, since empty-prompt forced data took the
                    // branch above; it hides the empty message box.
                    if (TextUtils.isEmpty(prompt)) {
                        UiUtilities.setVisibilitySafe(llMessageContainer, View.GONE);
                    }
                }
            }
        }
    }


    private void initListener() {
        upgradeTipView = (Button) findViewById(R.id.upgradeAction);
        upgradeTipView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                actionUpgrade();
            }
        });
        leftCancelView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String version = mUpgradeData.version;
                // This view is visible only for non-forced data. Finishing before a download has
                // begun leaves isDownloadByAdv false, so onDestroy calls stopDownLoadAPK.
                finish();
            }
        });
    }


    /**
     * With no network the tap is ignored and the button stays enabled.
     */
    private void actionUpgrade() {
        if (CommNetworkUtil.isNetworkAvailable(this)) {
            startDownLoad();
        }
    }


    private void startDownLoad() {
        Toast.makeText(this, R.string.upgrade_downing, Toast.LENGTH_SHORT).show();
        // Disabled so a second tap cannot start another download while this one runs.
        upgradeTipView.setEnabled(false);
        if (1 == mUpgradeData.upgradeState) {
            UiUtilities.setVisibilitySafe(downProgressView, View.VISIBLE);
        } else {
            UiUtilities.setVisibilitySafe(downProgressView, View.GONE);
        }
        // The listener is registered before the service starts, so the first callbacks already
        // reach this activity.
        UpgradeAppManager.getInstance().setDownloadListener(apkDownLoadListener);
        UpgradeService.actionDownload(getApplicationContext());
        if (1 !=
                mUpgradeData.upgradeState){
            // Must be set before finish(), because onDestroy stops the download unless this flag
            // is true.
            isDownloadByAdv=true;
            finish();//非强制升级退出activity
        }
    }


    /**
     * Each callback only posts a message, so the views change in handleMessage rather than inside
     * the callback.
     */
    private OnApkDownLoadListener apkDownLoadListener = new OnApkDownLoadListener() {

        @Override
        public void onApkDownLoadSuccess() {
            mHandler.sendEmptyMessage(MSG_DOWN_SUCCESS);
        }

        @Override
        public void onApkProgress(int progress) {
            // The progress int is boxed into msg.obj and parsed back in handleMessage.
            mHandler.obtainMessage(MSG_DOWN_PROGRESS, progress).sendToTarget();
        }


        @Override
        public void onApkDownLoadFaild() {
            mHandler.sendEmptyMessage(MSG_DOWN_FAILD);
        }
    };

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case MSG_DOWN_PROGRESS:
                // Goes through String.valueOf, so an Integer 42 becomes "42" and then 42. A
                // negative value turns the bar indeterminate instead of setting a position.
                int progress = Integer.parseInt(String.valueOf(msg.obj));
                if (progress < 0) {
                    downProgressView.setIndeterminate(true);
                } else {
                    downProgressView.setIndeterminate(false);
                    downProgressView.setProgress(progress);
                }
                break;
            // Re-enables the button and relabels it for a retry, so the next tap runs
            // actionUpgrade again; the listener stays registered.
            case MSG_DOWN_FAILD:
                UiUtilities.setVisibilitySafe(downProgressView, View.GONE);
                Toast.makeText(this, R.string.upgrade_down_fail, Toast.LENGTH_SHORT).show();
                upgradeTipView.setEnabled(true);
                upgradeTipView.setText(R.string.upgrade_action_redown);
                break;
            // Pins the bar at 100 and hides the action button, since nothing is left to start.
            case MSG_DOWN_SUCCESS:
                PALog.i("UpgradeActivity", "app升级下载成功,弹出系统安装界面,显示安装按钮");
                downProgressView.setIndeterminate(false);
                downProgressView.setProgress(100);
                Toast.makeText(this, R.string.upgrade_down_successful, Toast.LENGTH_SHORT).show();
                UiUtilities.setVisibilitySafe(upgradeTipView, View.GONE);
                break;
        }
    }

    private void onInstall() {
        // Hands the record and its downFilePath to UpgradeAppUtil.installAPK.
        UpgradeAppUtil.installAPK(getApplicationContext(), mUpgradeData, mUpgradeData.downFilePath);
    }

    @Override
    public void onBackPressed() {
        if (mUpgradeData != null) {
            // A forced upgrade sends the whole task to the background instead of finishing, so the
            // dialog and its download remain.
            if (mUpgradeData.upgradeState == 1) {
                //强制升级
                moveTaskToBack(true);
                return;
            }
        }
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops the listener so later download callbacks no longer post to this destroyed
        // activity.
        UpgradeAppManager.getInstance().setDownloadListener(null);
        if (!isDownloadByAdv){
            UpgradeAppManager.getInstance().stopDownLoadAPK();
        }
        if (mHandler != null) {
            // Removes pending progress messages so none are handled after destruction.
            mHandler.removeCallbacksAndMessages(null);
        }
        // Reset last, after cleanup, so actionStart can open a new dialog.
        isShow = false;
    }

}
