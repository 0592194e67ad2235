/*
 * Syncs the friend roster page by page. start resets pageNo to 1 and loops, calling syncOfRoster
 * with a sync key, the local version, the page number and PAGE_SIZE. processSyncPageRequest turns
 * each response into the arguments for handlexDatadStatus, whose result decides whether to
 * continue. Parsing also stores totalPage and totalRecord in the shared base-class fields.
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

public class IMFriendsSyncRequest extends IMSyncDataRequestBase {

	public IMFriendsSyncRequest(IMDataSyncListener listener,IMSyncVersion syncVersion) {
		super(listener,syncVersion,150);
	}
	
	@Override
	protected void start() {
		sendQueryFriendsRequest();
	}
	
	private void sendQueryFriendsRequest() {
		PALog.d(TAG, "syncdata start sendQueryFriendsRequest...");
		// Both values are computed once, so every page of this run shares the same timestamp-based
		// sync key and version.
		final String syncKey = String.valueOf(System.currentTimeMillis());
		final String version = String.valueOf(getLocalVersion());
		pageNo = 1;
		boolean hasNextPage = true;
		do {
			PALog.w(TAG, "syncdata sendQueryFriendsRequest... 当前发起第" + pageNo + "页请求");
			SyncHttpManager httpClient = new SyncHttpManager();
			HttpResponse httpResponse = httpClient.syncOfRoster(syncKey, version, pageNo, PAGE_SIZE);
		    hasNextPage = processSyncPageRequest(httpResponse);
		    PALog.d(TAG, "syncdata sendQueryFriendsRequest... 是否存在下一页: " + hasNextPage);
		    pageNo++;
		} while (hasNextPage);
	}
	protected boolean processSyncPageRequest(HttpResponse httpResponse){
		PALog.i(TAG, "syncdata processSyncPageRequest.." + "(" + getType() + ") response: " + httpResponse);
		
		int responseCode = -1;
		String responseData = null;
		String version = null;
		boolean isEnd = true;
		
		JSONObject dataInfo = HttpBasicMethod.Factory.create().getResponseJSONObject(httpResponse);
		if(dataInfo!=null){
			int code = dataInfo.optInt("code", -1);
			switch (code) {
			case 200:
                
                // A code of 200 counts as success even when body is missing; in that case isEnd
                // stays true and the loop stops after this page.
                responseCode = 1;

			    JSONObject data = dataInfo.optJSONObject("body");
			    if (data != null) {
			        isEnd = data.optBoolean("isEnd", true);
	                version = data.optString("version", null);
	                // -1 marks a total the server did not send; each successful page overwrites
	                // the values left by the previous one.
	                totalPage = data.optInt("totalPage", -1);
	                totalRecord = data.optInt("totalRecord", -1);
	                PALog.i(TAG, "syncdata " + getType() + " pageNo:" + data.optString("pageNo") + "  totalPage:" + data.optString("totalPage") + "  totalRecord:" + data.optString("totalRecord"));
			    }
				break;
			default:
				break;
			}
		}

		// The full response text is forwarded whether or not the code was 200, and is null only
		// when no JSON was read.
		if (dataInfo != null){
            responseData = dataInfo.toString();
        }
		
		return handlexDatadStatus(responseCode, responseData, isEnd, version);
	}
}
