package com.pingan.aiinterview;

import android.app.Application;

import com.pingan.aiinterview.http.AIUploadManager;
import com.pingan.aiinterview.manager.AILogManager;
import com.pingan.aiinterview.upgrade.service.UpgradeService;
import com.pingan.core.im.ConfigEnum;
import com.pingan.paimkit.PAIMKitInfo;

/**
 * The app: it starts the IM kit on the STG settings (contexts, config, database, HTTP), the log
 * folders and their upload, the retry of answer uploads left over from an earlier run, and the
 * check for a new version.
 */
public class AIApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        PAIMKitInfo.initPAIMKit(this, ConfigEnum.STG);
        AILogManager.getInstance().init();
        AIUploadManager.getInstance().uploadFilesWhenAppStart();
        UpgradeService.actionCheck(this);
    }
}
