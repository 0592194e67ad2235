/*
 * Serializable holder for the baseline version entry of an upgrade check. Every field is a string,
 * including the upgrade status.
 */
package com.pingan.aiinterview.upgrade.bean;

import java.io.Serializable;

/**
 * 升级基线信息
 */
public class AppUpgradeBaseVersionBean implements Serializable{
    /**
     * 版本号
     */
    public String version;
    /**
     * 是否需要升级
     */
    public String updateStatus;
    /**
     * 升级地址
     */
    public String updateUrl;
    /**
     * 特殊版本
     */
    public String specialVersion;
    /**
     * 升级策略Id
     */
    public String strategyId;
    public String property;
    public String versionId;
}
