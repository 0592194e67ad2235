package com.pingan.aiinterview;

import android.app.Application;

import com.pingan.aiinterview.http.AIUploadManager;
import com.pingan.aiinterview.manager.AILogManager;
import com.pingan.aiinterview.upgrade.activity.UpgradeActivity;
import com.pingan.aiinterview.upgrade.bean.UpgradeData;
import com.pingan.aiinterview.upgrade.listener.OnUpgradeListener;
import com.pingan.aiinterview.upgrade.manager.UpgradeAppManager;
import com.pingan.aiinterview.upgrade.service.UpgradeService;
import com.pingan.core.im.ConfigEnum;
import com.pingan.paimkit.PAIMKitInfo;

/**
 * The app: it starts the IM kit on the STG settings (contexts, config, database, HTTP), the log
 * folders and their upload, the retry of answer uploads left over from an earlier run, and the
 * check for a new version, whose finding opens the upgrade prompt.
 */
public class AIApplication extends Application implements OnUpgradeListener {

    @Override
    public void onCreate() {
        super.onCreate();
        PAIMKitInfo.initPAIMKit(this, ConfigEnum.STG);
        AILogManager.getInstance().init();
        AIUploadManager.getInstance().uploadFilesWhenAppStart();
        UpgradeAppManager.getInstance().addUpgradeListener(this);
        UpgradeService.actionCheck(this);
    }

    @Override
    public void onUpgradeNewVersion(UpgradeData upgradeData) {
        UpgradeActivity.actionStart(this, false, null);
    }
}
