/*
 * Serializable upgrade record read by UpgradeActivity. It holds the version title, prompt text,
 * download url, upgradeState (1 is treated as forced), the minimum-version flag and the local path
 * of the downloaded APK.
 */
package com.pingan.aiinterview.upgrade.bean;

import java.io.Serializable;

/**
 * Desc 说明：升级信息
 */
public class UpgradeData implements Serializable {
    private static final long serialVersionUID = -6422049354361661307L;

    /**
     * 版本
     */
    public String version;
    public String remark;

    /**
     * 升级说明
     */
    public String prompt;
    /**
     * APP 下载路径
     */
    public String url;
    /**
     * 升级状态
     */
    public int upgradeState;
    /**
     * 是否最低版本强制升级
     */
    public boolean isMinVersionUpgrade;
    /**
     * 本地存放升级文件路径
     */
    public String downFilePath;

}
