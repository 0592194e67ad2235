/*
 * Fetches app upgrade information with a synchronous POST to a URL built from the user host and
 * the configured "app_upgrade" path, then turns the reply into an UpgradeInfoResult with Gson.
 * getNewVersionInfo blocks the calling thread until the request returns. checkUpgradeForSyc gives
 * null for a missing response, any status other than 200, a response that is not an
 * HttpActionResponse, or a parse failure.
 */
package com.pingan.aiinterview.upgrade.http;

import android.util.Log;

import com.google.gson.Gson;
import com.pingan.aiinterview.upgrade.bean.UpgradeInfoResult;
import com.pingan.core.im.PAConfig;
import com.pingan.core.im.http.HttpResponse;
import com.pingan.core.im.http.IMHostManager;
import com.pingan.core.im.http.action.HttpActionResponse;
import com.pingan.mo.volley.volley.VolleyMethod;
import com.pingan.mo.volley.volley.base.BaseHttpManager;
import com.pingan.mo.volley.volley.toolbox.HttpActionRequestEx;

public class UpgradeHttpManager extends BaseHttpManager {

    /**
     * Computed once at class load, so later changes to the host or the config value are not picked
     * up.
     */
    private static final String APP_UPGRADE_URL = IMHostManager.getInstance().getUserHost() + PAConfig.getConfig("app_upgrade");

    public UpgradeInfoResult getNewVersionInfo() {
        HttpActionRequestEx httpActionRequest = new HttpActionRequestEx("POST", APP_UPGRADE_URL);
        HttpResponse httpResponse = null;
        httpActionRequest.setDataTransfersType(100);
        httpResponse = mVolleyMethodImpl.sendSyncHttpRequest(httpActionRequest);
        return checkUpgradeForSyc(httpResponse);
    }

    /**
     * 解析同步请求结果
     */
    private UpgradeInfoResult checkUpgradeForSyc(HttpResponse httpResponse) {
        if (httpResponse == null || 200 != httpResponse.getStateCode()) {
            return null;
        }
        if (httpResponse instanceof HttpActionResponse) {
            HttpActionResponse httpActionResponse = (HttpActionResponse) httpResponse;
            // The cast assumes the payload is a JSON string; Gson returns null for null or empty
            // input, which also yields null here.
            String response = (String) httpActionResponse.getResponseData();
            try{
                return new Gson().fromJson(response, UpgradeInfoResult.class);
            }catch (Exception e){
                Log.e("UpgradeHttpManager", "parse upgrade info failed", e);
            }
        }
        return null;
    }

    @Override
    protected void releaseRequest() {
        // Uses the same URL string that the request was created with.
        VolleyMethod.getInstance().removeRequest(APP_UPGRADE_URL);
    }

}
