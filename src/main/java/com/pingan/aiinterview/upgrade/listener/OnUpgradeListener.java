/*
 * Callback that receives the UpgradeData when a new version is detected.
 */
package com.pingan.aiinterview.upgrade.listener;

import com.pingan.aiinterview.upgrade.bean.UpgradeData;

public interface OnUpgradeListener{

	//检测到新版本
	public void onUpgradeNewVersion(UpgradeData upgradeData);
	
}
