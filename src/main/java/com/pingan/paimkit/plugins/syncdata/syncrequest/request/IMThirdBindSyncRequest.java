/*
 * Syncs third-party binding data from a single, unpaged reply. processSyncRequest treats code 200
 * as success, reads the new version from the body object and reports the result to
 * handlexDatadStatus with the end flag fixed to true. start here only writes a log line.
 */
package com.pingan.paimkit.plugins.syncdata.syncrequest.request;

import com.pingan.core.im.client.http.HttpBasicMethod;
import com.pingan.core.im.http.HttpResponse;
import com.pingan.core.im.log.PALog;
import com.pingan.paimkit.plugins.syncdata.IMDataSyncListener;
import com.pingan.paimkit.plugins.syncdata.IMSyncVersion;
import com.pingan.paimkit.plugins.syncdata.syncrequest.IMSyncDataRequestBase;

import org.json.JSONObject;

/**
 * third party binding sync request
 */
public class IMThirdBindSyncRequest extends IMSyncDataRequestBase {
	public IMThirdBindSyncRequest(IMDataSyncListener syncListener,
			IMSyncVersion localVersion) {
		super(syncListener, localVersion, 0);
	}

	@Override
	protected void start() {
		PALog.d(TAG, "syncdata start sendQueryThirdBindRequest...");
	}
	
	/**
	 * process third party binding sync result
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
			// Any code other than 200, or a reply that cannot be parsed, leaves status at -1 and
			// the version null.
			case 200: {
				status = 1;
				JSONObject body = jsonObject.optJSONObject("body");
				if (body != null) {
					synNewVersion = body.optString("version", null);
				}
				break;
			}
			}
		}
		
		// The end flag is true because this sync has no further pages. The boolean that
		// handlexDatadStatus returns is ignored, since there is no next page to decide on.
		handlexDatadStatus(status, jsonObject != null ? jsonObject.toString()
				: null, true, synNewVersion);
	
	}
}
