/*
 * Static helpers for the in-app upgrade flow. They read the installed version from the package
 * manager and compare it with the server version in the upgrade manager's upgradeData. They also
 * choose and create the download directory and build the intent that opens a downloaded APK in the
 * system installer. hasNewVersion compares dot-separated parts as numbers, isCompleteData requires
 * a non-empty url, and installAPK either launches the installer or shows a failure toast. Most
 * lookups use the shared application context rather than a caller's context.
 */
package com.pingan.aiinterview.upgrade.utils;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Environment;
import android.text.TextUtils;
import android.widget.RemoteViews;
import android.widget.Toast;

import com.pingan.aiinterview.R;
import com.pingan.aiinterview.upgrade.bean.UpgradeData;
import com.pingan.aiinterview.upgrade.manager.UpgradeAppManager;
import com.pingan.core.im.client.app.PAIMApi;
import com.pingan.core.im.log.PALog;

import java.io.File;
import java.util.Calendar;

public class UpgradeAppUtil {

    /**
     * 格式化版本号字符
     */
    public static int formatVersionName(String versionName) {
        int result = 0;
        if (TextUtils.isEmpty(versionName)) {
            return result;
        }
        // Dots are dropped and the digits are parsed as one number, e.g. "1.2.3" becomes 123; text
        // that does not parse gives 0.
        String code = versionName.replace(".", "");
        try {
            result = Integer.parseInt(code);
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }

        return result;
    }

    /**
     *  将0100-->0.1.0.0
     */
    public static String formatVersionCode(String code){
        String result = "";
        if (TextUtils.isEmpty(code)){
            return result;
        }
        char[] array = code.toCharArray();
        for (int a = 0 ;a < array.length;a ++){
            if (a < array.length - 1){
                // char plus a String concatenates as text, so the character is appended, not added
                // as a number.
                result += array[a] + ".";
            } else {
                result += array[a];
            }
        }
        return result;
    }


    /**
     * 当前的versionCode
     */
    public static int getAppVersionCode() {
        int appVersionCode = 0;
        try {
            Context context = PAIMApi.getInstance().getApplicationContext();
            PackageInfo pinfo = context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_CONFIGURATIONS);
            // Stays 0 if the package name is not found.
            appVersionCode = pinfo.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return appVersionCode;
    }

    /***
     *  拿到软件版本号
     */
    public static String getAppVersionName() {
        String appVersionName = "";
        try {
            Context context = PAIMApi.getInstance().getApplicationContext();
            PackageInfo pinfo = context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_CONFIGURATIONS);
            // May stay empty when the lookup fails; hasNewVersion treats an empty name as no
            // update.
            appVersionName = pinfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return appVersionName;
    }


    /**
     *  获取APK安装信息
     */
    public static Intent getPackageInstallIntent(File apkFile) {

        Uri mPackageURI = Uri.fromFile(apkFile);
        Intent in = new Intent();
        in.setAction(android.content.Intent.ACTION_VIEW);
        in.addCategory(android.content.Intent.CATEGORY_DEFAULT);
        // The APK MIME type makes the system route this file URI to the package installer.
        in.setDataAndType(mPackageURI, "application/vnd.android.package-archive");
        // NEW_TASK lets the intent start from a non-activity context, such as the application
        // context.
        in.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        return in;
    }


    /**
     * 创建通知点击用的PendingIntent
     */
    public static PendingIntent getHomeIntent(Context context) {
        Intent notificationIntent = new Intent(context, RemoteViews.class);
        return PendingIntent.getActivity(context, 0, notificationIntent, 0);
    }


    /**
     * 获取更新下载的path
     */
    public static String getAppDownLoadPath(){
        String result = "";
        Context context = PAIMApi.getInstance().getApplicationContext();
        // With external storage mounted, the app's external cache is preferred, then a fixed
        // folder under the storage root. Otherwise the internal cache is used, and if that is
        // unavailable the result stays empty.
        boolean hasSDCard = Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
        if (hasSDCard) {
            if (context != null && context.getExternalCacheDir() != null){
                result = context.getExternalCacheDir().getAbsolutePath() + File.separator + "download";
            } else {
                result = Environment.getExternalStorageDirectory() + File.separator + "enterprise/download";
            }

        } else {
            if (context != null && context.getCacheDir() != null){
                result = context.getCacheDir().getAbsolutePath() + File.separator + "download";
            }
        }
        if (!TextUtils.isEmpty(result)){
            File file = new File(result);
            boolean doSuccess;
            // An existing directory is returned as it is; if mkdirs fails, an empty string tells
            // callers that no path is usable.
            if (!file.exists()) {
                doSuccess = file.mkdirs();
                if (!doSuccess) {
                    result = "";
                }
            }

        }

        return result;
    }

    public static boolean hasNewVersion() {
        UpgradeData data = UpgradeAppManager.getInstance().upgradeData;
        if (data != null) {
            String versionName = UpgradeAppUtil.getAppVersionName();
            String serVersion = data.version;

            try {
                // Both versions need at least one dot; otherwise no update is reported.
                if (TextUtils.isEmpty(versionName) || TextUtils.isEmpty(serVersion) || !versionName.contains(".") || !serVersion.contains(".")) {
                    return false;
                }
                // Dots become # before splitting because split takes a regex, in which a bare dot
                // matches every character.
                versionName = versionName.replace(".", "#");
                serVersion = serVersion.replace(".", "#");

                String[] vers = versionName.split("#");
                String[] sers = serVersion.split("#");
                // 要判断VersionName的长度, 全部一致,
                final int length = Math.min(vers.length, sers.length);
                // Parts are compared as numbers from left to right up to the shorter length, and
                // the first differing part decides, e.g. local 1.9.0 against server 1.10 gives 9 <
                // 10, so true.
                for (int i = 0; i < length; i++) {
                    final int ver = Integer.parseInt(vers[i]);
                    final int ser = Integer.parseInt(sers[i]);
                    if (ver < ser) {
                        return true;
                    }
                    if (ver > ser) {
                        return false;
                    }
                }
                // All shared parts are equal, so the server is newer only if it has more parts,
                // e.g. 1.2 against 1.2.1 gives true, and 1.2.1 against 1.2 gives false.
                return sers.length > vers.length;
            } catch (Exception e) {
                e.printStackTrace();
                PALog.e("UpgradeAppUtil", "versionName = " + versionName +",serVersion = " + serVersion);
                // A part that is not a number ends the numeric comparison; then any textual
                // difference between the two strings, which now hold # in place of dots, counts as
                // a new version.
                return versionName.equals(serVersion) ? false : true;
            }

        }
        return false;
    }

    /**
     *  UpgradeData是否是完整的
     */
    public static boolean isCompleteData(UpgradeData data){

        // Only a non-null object with a non-empty url counts as complete.
        return !(data == null || TextUtils.isEmpty(data.url));
    }

    /**
     *  跨一天
     */
    public static boolean isBeyondOneDay(long old,long current){
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(old);
        int oldDay = calendar.get(Calendar.DAY_OF_YEAR);
        int oldYear = calendar.get(Calendar.YEAR);
        calendar.setTimeInMillis(current);
        int currentDay = calendar.get(Calendar.DAY_OF_YEAR);
        int currentYear = calendar.get(Calendar.YEAR);
        // Compares calendar day and year in the default time zone rather than elapsed time, e.g.
        // 23:59 and 00:01 the next day give true, while two times 20 hours apart on the same date
        // give false.
        if (Math.abs(currentDay - oldDay) >= 1 || currentYear != oldYear){
            return true;
        }
        return false;
    }


    /**
     *  软件下载完成之后，安装APK
     */
    public static void installAPK(Context mContext, UpgradeData data, String downLoadPath){
        File file = null;
        try {
            // Without upgrade data the install is refused with a toast and the file at
            // downLoadPath is removed.
            if (data == null) {
                Toast.makeText(mContext, R.string.upgrade_install_fail,Toast.LENGTH_SHORT).show();
                file = new File(downLoadPath);
                if (file != null && file.exists()){
                    file.delete();
                }
            } else {
                file = new File(downLoadPath);
                // The installer opens only if the file exists; otherwise a toast reports failure
                // and nothing is deleted.
                if (file.exists()){
                    // 跳转到安装Activity
                    Intent intent = UpgradeAppUtil.getPackageInstallIntent(file);
                    mContext.startActivity(intent);
                } else {
                    Toast.makeText(mContext, R.string.upgrade_install_fail,Toast.LENGTH_SHORT).show();
                }
            }
        } catch (Exception e) {
            // Any exception, such as a failed activity start, shows the failure toast and deletes
            // the file if one was created.
            Toast.makeText(mContext, R.string.upgrade_install_fail,Toast.LENGTH_SHORT).show();
            if (file != null){
                file.delete();
            }
        }
    }
}
