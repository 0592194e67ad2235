/*
 * Opens ims.db at version 3 through a single shared helper bound to the application context taken
 * from PMDataManager. Creation and upgrade share one path: onCreate calls onUpgrade from version
 * 0, which steps one version at a time through upgradeTo. A fresh install and an upgrade from
 * version 1 or 2 therefore both reach the version-3 step that creates the aiUpload table.
 */
package com.pingan.aiinterview.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.pingan.core.im.log.PALog;
import com.pingan.paimkit.common.userdata.PMDataManager;

public final class DatabaseHelper extends SQLiteOpenHelper {

    private static final String TAG = DatabaseHelper.class.getSimpleName();
    private static final String DB_NAME = "ims.db";
    private static final int DB_VERSION = 3;

    /**
     * The helper is built on first access to this holder, that is, on the first getDefaultHelper
     * call, and class initialization makes it exactly once.
     */
    public static class DataBaseHolder {
        public static final DatabaseHelper DATABASE_HELPER = new DatabaseHelper(PMDataManager.getInstance().getContext());
    }

    public static DatabaseHelper getDefaultHelper() {
        return DataBaseHolder.DATABASE_HELPER;
    }

    private DatabaseHelper(Context context) {
        super(context, DB_NAME, null, DB_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        onUpgrade(db, 0, DB_VERSION);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        PALog.d(TAG, "数据库开始升级：  旧版本号：" + oldVersion + "  新版本号：" + newVersion);

        // Runs every step after oldVersion up to newVersion. For example, 1→3 runs steps 2 and 3,
        // and onCreate's 0→3 runs steps 1, 2 and 3.
        for (int k = oldVersion + 1; k <= newVersion; k++) {//连续升级
            PALog.d(TAG, "连续升级版本号:" + k + "   次数是：" + (k - oldVersion));
            upgradeTo(db, k);
        }
    }

    private void upgradeTo(SQLiteDatabase db, int version) {
        switch (version) {
            // Versions 1 and 2 need no schema work here.
            case 1:
            case 2:
                break;
            case 3:
                upgradeTable2To3(db);//建新表
                break;
            default:
                // Any target above 3 throws, so raising DB_VERSION needs a matching case.
                throw new IllegalStateException("Don't know how to upgrade to " + version);
        }
    }

    private void upgradeTable2To3(SQLiteDatabase db) {
        try {
            // CREATE_SQL uses "if not exists", so running it again is harmless; an error is logged
            // and swallowed, so the upgrade still completes.
            db.execSQL(AIUploadColumn.CREATE_SQL);
            PALog.i(TAG, "upgradeTable2To3,建表：" + AIUploadColumn.CREATE_SQL);
        } catch (Exception e) {
            e.printStackTrace();
            PALog.e(TAG, "upgradeTable2To3,建表失败");
        }
    }

}
