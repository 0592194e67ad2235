/*
 * Plain holder for an upgrade answer. Its state, prompt, package URL and clearDB value are all
 * strings, and toString prints each of them.
 */
package com.pingan.aiinterview.upgrade.bean;

public class UpgradeInfo {
    public String upgradeState;
    public String prompt;
    //升级包下载地址
    public String upgradeURL;
    public String clearDB;


    @Override
    public String toString() {
        return "UpgradeInfo{" +
                "upgradeState='" + upgradeState + '\'' +
                ", prompt='" + prompt + '\'' +
                ", upgradeURL='" + upgradeURL + '\'' +
                ", clearDB='" + clearDB + '\'' +
                '}';
    }
}
