/*
 * Runs app-upgrade work off the main thread: the static helpers queue either a version check or an
 * APK download to this IntentService, and its worker thread hands the request to the upgrade
 * manager singleton. Two static volatile flags, one for each action, block a second request of the
 * same kind while one is pending. The starter sets a flag and onHandleIntent clears it once the
 * work returns or throws.
 */
package com.pingan.aiinterview.upgrade.service;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.os.Process;

import com.pingan.aiinterview.upgrade.manager.UpgradeAppManager;
import com.pingan.core.im.log.PALog;

public class UpgradeService extends IntentService {

    // 升级检查Action
    public static final String ACTION_UPGRADE_CHECK = "action_check_upgrade";
    // 下载ACTION
    public static final String ACTION_UPGRADE_DOWNLOAD = "action_upgrade_download";
    private static final String TAG = UpgradeService.class.getSimpleName();
    /**
     * True from the moment a check is queued until onHandleIntent finishes it; volatile so the
     * caller's thread and the worker thread see the same value.
     */
    private static volatile boolean isChecking = false;
    private static volatile boolean isDownLoading = false;

    public static void actionCheck(Context context) {

        // A call made while the flag is set returns without starting the service.
        if (!isChecking) {
            isChecking = true;
        } else {
            return;
        }
        Intent intent = new Intent(context, UpgradeService.class);
        intent.setAction(ACTION_UPGRADE_CHECK);
        context.startService(intent);
    }

    public static void actionDownload(Context context) {

        if (!isDownLoading) {
            isDownLoading = true;
        } else {
            return;
        }
        Intent intent = new Intent(context, UpgradeService.class);
        intent.setAction(ACTION_UPGRADE_DOWNLOAD);
        context.startService(intent);
    }


    public UpgradeService() {
        super(UpgradeService.class.getSimpleName());
    }

    @Override
    protected void onHandleIntent(Intent intent) {

        if (intent != null) {
            try {
                // Lowers the worker thread's priority so the upgrade work competes less with the
                // UI.
                Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);
                if (ACTION_UPGRADE_CHECK.equals(intent.getAction())) {
                    sendCheckNewVersionRequest();
                } else if (ACTION_UPGRADE_DOWNLOAD.equals(intent.getAction())) {
                    sendDownloadRequest();
                }
            } catch (Exception e) {
                // Exceptions are only logged so the flag reset below still runs; otherwise a
                // failed request would leave its flag set and block every later request of that
                // type.
                PALog.w(TAG, e.toString());
            }

            // A null intent clears neither flag.
            if (ACTION_UPGRADE_CHECK.equals(intent.getAction())) {
                isChecking = false;
            } else if (ACTION_UPGRADE_DOWNLOAD.equals(intent.getAction())) {
                isDownLoading = false;
            }
        }
    }

    private void sendDownloadRequest() {

        UpgradeAppManager.getInstance().startDownLoadAPK();
    }

    private void sendCheckNewVersionRequest() {

        UpgradeAppManager.getInstance().sendNewVersionRequestByAuto();
    }


}
