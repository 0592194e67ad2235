/*
 * Extends the volley BaseResult with a body carrying the AppUpgrade version records.
 */
package com.pingan.aiinterview.upgrade.bean;

import com.pingan.mo.volley.volley.base.BaseResult;

/**
 * Desc 说明：APP升级基线请求结果bean
 */
public class UpgradeInfoResult extends BaseResult {
    public AppUpgrade body;
}
