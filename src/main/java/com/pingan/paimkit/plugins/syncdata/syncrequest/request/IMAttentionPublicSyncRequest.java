/*
 * Pages through the public-account attention sync. start runs a loop that fetches one page per
 * request through SyncHttpManager and passes each response to a parser. The parser turns the
 * response into the arguments for the base class's handlexDatadStatus, whose boolean result
 * decides whether another page is requested. The version string comes from getLocalVersion once,
 * before the first request.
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

public class IMAttentionPublicSyncRequest extends IMSyncDataRequestBase{

	public IMAttentionPublicSyncRequest(IMDataSyncListener listener,IMSyncVersion syncVersion) {
		super(listener,syncVersion,80);
	}
	
	@Override
	protected void start() {
		sendPublicAccountSyncRequest();
	}

	private void sendPublicAccountSyncRequest(){
		PALog.d(TAG, "syncdata start sendPublicAccountSyncRequest...");
		
		// Every page request in the loop sends this same version string; pageNo is reset to 1 here
		// and advanced after each page.
		String attentionPublicVersion = String.valueOf(getLocalVersion());
		pageNo = 1;
		boolean hasNexPage = true;
		do {
    		SyncHttpManager httpClient = new SyncHttpManager();
    		HttpResponse httpResponse = httpClient.syncPublicAccountAttention(PAGE_SIZE, attentionPublicVersion);
		    hasNexPage = processSyncPublicAccountRequest(httpResponse);
		    PALog.d(TAG, "syncdata sendPublicAccountSyncRequest... 是否存在下一页: " + hasNexPage);
		    pageNo++;
		} while (hasNexPage);
	}
	
	private boolean processSyncPublicAccountRequest(HttpResponse httpResponse){
		PALog.i(TAG, "syncdata processSyncPageRequest.." + "(" + getType() + ") response: " + httpResponse);
		
		// These defaults describe a failed page (code -1, no data, no version, isEnd true), so a
		// null or unrecognised response still reaches handlexDatadStatus.
		int responseCode = -1;
		String responseData = null;
		String version = null;
		boolean isEnd = true;
		
		JSONObject dataInfo = HttpBasicMethod.Factory.create().getResponseJSONObject(httpResponse);
		if(dataInfo!=null){
			
			int code = dataInfo.optInt("responseCode", -1);
			switch (code) {
			// This endpoint signals success with a top-level responseCode of 0 and keeps isEnd and
			// version at the top level rather than in a body object; success is mapped to 1 for
			// the base class.
			case 0:

				responseCode = 1;
				isEnd = dataInfo.optBoolean("isEnd", true);
				version = dataInfo.optString("version", null);
				PALog.i(TAG, "syncdata " + getType() + "   names:" + dataInfo.names().toString());
				break;
			default:
				break;
			}
		}
		
		// The whole response JSON is forwarded even when responseCode was not 0; it stays null
		// only when no JSON could be read.
		if (dataInfo != null){
            responseData = dataInfo.toString();
        }
		
		return handlexDatadStatus(responseCode, responseData, isEnd, version);
	}
}
