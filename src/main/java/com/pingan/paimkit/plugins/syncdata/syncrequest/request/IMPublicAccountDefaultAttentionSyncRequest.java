/*
 * Syncs the default public-account attentions page by page and records the server's version
 * locally. start loops, requesting each page with PAGE_SIZE and the current local version. The
 * parser treats a top-level responseCode of 0 as success and takes isEnd and version from the top
 * level. On each successful page the version is parsed to a long and written through
 * SharedPreferencesUtil before the page result goes to handlexDatadStatus, whose return decides
 * whether to loop.
 */
package com.pingan.paimkit.plugins.syncdata.syncrequest.request;

import android.text.TextUtils;

import com.pingan.core.im.AppGlobal;
import com.pingan.core.im.client.http.HttpBasicMethod;
import com.pingan.core.im.http.HttpResponse;
import com.pingan.core.im.log.PALog;
import com.pingan.core.im.utils.SharedPreferencesUtil;
import com.pingan.paimkit.plugins.syncdata.IMDataSyncListener;
import com.pingan.paimkit.plugins.syncdata.IMSyncVersion;
import com.pingan.paimkit.plugins.syncdata.syncrequest.IMSyncDataRequestBase;
import com.pingan.paimkit.plugins.syncdata.syncrequest.http.SyncHttpManager;

import org.json.JSONObject;

public class IMPublicAccountDefaultAttentionSyncRequest extends IMSyncDataRequestBase {

	public IMPublicAccountDefaultAttentionSyncRequest(IMDataSyncListener listener,IMSyncVersion syncVersion) {
		super(listener,syncVersion,150);
	}
	
	@Override
	protected void start() {
		sendSyncPublicAccountDefaultAttentionRequest();
	}
	
	private void sendSyncPublicAccountDefaultAttentionRequest() {
		PALog.d(TAG, "syncdata start sendSyncPublicAccountDefaultAttentionRequest...");
		
		// Counting starts at 0 here; pageNo is only logged and advanced, and is not sent with the
		// request.
		pageNo = 0;
		boolean hasNextPage = true;
		do {
			PALog.w(TAG, "syncdata sendSyncPublicAccountDefaultAttentionRequest... 当前发起第" + pageNo + "页请求");
			SyncHttpManager httpClient = new SyncHttpManager();
			// getLocalVersion is read again for each page.
			HttpResponse httpResponse = httpClient.syncPublicAccountDefaultAttention(PAGE_SIZE, getLocalVersion());
		    hasNextPage = processSyncPublicAccountDefaultAttentionPageRequest(httpResponse);
		    PALog.d(TAG, "syncdata sendSyncPublicAccountDefaultAttentionRequest... 是否存在下一页: " + hasNextPage);
		    pageNo++;
		} while (hasNextPage);
	}
	
	protected boolean processSyncPublicAccountDefaultAttentionPageRequest(HttpResponse httpResponse){
		
		int responseCode = -1;
		String responseData = null;
		String version = null;
		boolean isEnd = true;
		
		JSONObject dataInfo = HttpBasicMethod.Factory.create().getResponseJSONObject(httpResponse);
		if (dataInfo != null) {
			PALog.i(TAG, "syncdata processSyncPublicAccountDefaultAttentionPageRequest.." + "(" + getType() + ") response: " + dataInfo.toString());
			int code = dataInfo.optInt("responseCode", -1);
            switch (code) {
            case 0:
                
			    responseCode = 1;
                isEnd = dataInfo.optBoolean("isEnd", true);
                version = dataInfo.optString("version", null);
                
                // A missing version makes optString return null, and TextUtils.isEmpty catches
                // both null and empty, so both cases store 0; a version of "1024" stores 1024L.
                long defaultAttentionVersion = 0l;
                if(!TextUtils.isEmpty(version)) {
                    defaultAttentionVersion = Long.parseLong(version);
                }
                // This write happens on every successful page, so after the loop the stored value
                // is the last successful page's version.
                SharedPreferencesUtil.setValue(AppGlobal.getInstance().getApplicationContext(), "key_for_public_account_default_attention", SharedPreferencesUtil.getSyncServerTKey(), defaultAttentionVersion);
                
                PALog.i(TAG, "syncdata " + getType() + "   names:" + dataInfo.names().toString());
                break;
            default:
                break;
            }
		}

		if (dataInfo != null){
            responseData = dataInfo.toString();
        }
		
		// The full reply JSON is forwarded even on a non-zero responseCode; it is null only when
		// no JSON was read.
		return handlexDatadStatus(responseCode, responseData, isEnd, version);
	}
}
