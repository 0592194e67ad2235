/*
 * Serializable holder for the minimum version entry: its version, upgrade URL and versionId.
 */
package com.pingan.aiinterview.upgrade.bean;

import java.io.Serializable;

/**
 * 最低版本信息
 */
public class AppUpgradeMinVersionBean implements Serializable{
    /**
     * 版本号
     */
    public String version;
    /**
     * 升级地址
     */
    public String updateUrl;

    public String versionId;
}
