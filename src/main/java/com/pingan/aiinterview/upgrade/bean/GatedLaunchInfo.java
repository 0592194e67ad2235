/*
 * Plain holder for one gated launch record. Every field is public, and all but the enabled flag
 * are strings. toString writes each field as name='value', and null fields print as the text null.
 */
package com.pingan.aiinterview.upgrade.bean;

public class GatedLaunchInfo {
    public String deviceType;
    public String deviceVersion;
    public boolean enabled;
    public String id;
    public String prompt;
    public String updatedBy;
    /**
     * Kept as a string here, unlike the int upgradeState in UpgradeData.
     */
    public String upgradeState;
    public String upgradeURL;
    public String versionNote;

    @Override
    public String toString() {
        return "GatedLaunchInfo{" +
                "deviceType='" + deviceType + '\'' +
                ", deviceVersion='" + deviceVersion + '\'' +
                ", enabled=" + enabled +
                ", id='" + id + '\'' +
                ", prompt='" + prompt + '\'' +
                ", updatedBy='" + updatedBy + '\'' +
                ", upgradeState='" + upgradeState + '\'' +
                ", upgradeURL='" + upgradeURL + '\'' +
                ", versionNote='" + versionNote + '\'' +
                '}';
    }
}
