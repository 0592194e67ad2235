/*
 * Syncs user info with one request. start asks SyncHttpManager for the base user data and passes
 * the reply to processSyncRequest. That method reads code and body.version and reports the result
 * to handlexDatadStatus as a single final page. No paging state such as pageNo is touched.
 */
package com.pingan.paimkit.plugins.syncdata.syncrequest.request;

import com.pingan.core.im.client.http.HttpBasicMethod;
import com.pingan.core.im.http.HttpResponse;
import com.pingan.core.im.log.PALog;
import com.pingan.paimkit.plugins.syncdata.IMDataSyncListener;
import com.pingan.paimkit.plugins.syncdata.IMSyncVersion;
import com.pingan.paimkit.plugins.syncdata.syncrequest.IMSyncDataRequestBase;
import com.pingan.paimkit.plugins.syncdata.syncrequest.http.SyncHttpManager;

import org.json.JSONObject;

/**
 * user info sync request
 */
public class IMUserInfoSyncRequest extends IMSyncDataRequestBase {
	public IMUserInfoSyncRequest(IMDataSyncListener syncListener,
			IMSyncVersion localVersion) {
		super(syncListener, localVersion, 0);
	}

	@Override
	protected void start() {
		sendQueryUserInfoRequest();		
	}
	
	/**
	 * 获取个人信息数据
	 */
	private void sendQueryUserInfoRequest() {
		PALog.d(TAG, "syncdata start sendQueryUserInfoRequest...");
		// A new SyncHttpManager is created for this request, as the paged syncs do for each page.
		SyncHttpManager httpManager = new SyncHttpManager();
		HttpResponse httpResponse = httpManager.syncBaseUser();
		processSyncRequest(httpResponse);
	}
	
	/**
	 * process userinfo sync result
	 * @param httpResponse
	 */
	protected void processSyncRequest(HttpResponse httpResponse) {
		PALog.i(TAG, "syncdata processSyncRequest..(" + getType() + ") response: "
				+ httpResponse);
		int status = -1;
		String synNewVersion = null;
		JSONObject jsonObject = HttpBasicMethod.Factory.create().getResponseJSONObject(
				httpResponse);
		
		if (jsonObject != null) {			
			int code = jsonObject.optInt("code", -1);
			switch (code) {
			case 200: {
				// Success is set before the body is checked, so a 200 reply without a body object
				// is reported as a success with a null version.
				status = 1;
				JSONObject body = jsonObject.optJSONObject("body");
				if (body != null) {
					synNewVersion = body.optString("version", null);
				}
				break;
			}
			}
		}
		
		// isEnd is passed as true because the whole result arrives in one reply. When parsing
		// fails, the data argument is null as well.
		handlexDatadStatus(status, jsonObject != null ? jsonObject.toString()
				: null, true, synNewVersion);
	}
}
