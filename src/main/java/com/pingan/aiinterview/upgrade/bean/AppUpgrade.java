/*
 * Holds the two version records of an upgrade check reply: the baseline version and the minimum
 * version.
 */
package com.pingan.aiinterview.upgrade.bean;

import java.io.Serializable;

public class AppUpgrade implements Serializable{

    /**
     * 基线版本
     */
    public AppUpgradeBaseVersionBean baseVersion;
    /**
     * 最低版本
     */
    public AppUpgradeMinVersionBean minVersion;
}
