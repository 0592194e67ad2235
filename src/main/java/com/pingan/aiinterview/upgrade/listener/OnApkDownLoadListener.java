package com.pingan.aiinterview.upgrade.listener;

/**
 * @function: apk下载相关
 */

public interface OnApkDownLoadListener {
    //apk下载成功
    public void onApkDownLoadSuccess();
    //apk下载失败(下载地址为空或文件流错误)
    public void onApkDownLoadFaild();
    //apk下载进度
    public void onApkProgress(int progress);
}
