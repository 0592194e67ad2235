/*
 * Syncs public account data page by page. start runs a loop that asks SyncHttpManager for a page,
 * parses the JSON reply and passes the result to the base class's handlexDatadStatus, whose
 * boolean return decides whether another page is requested. The local version is read once and
 * sent unchanged with every page. pageNo is reset to 1 before each run.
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
 * public account info sync request
 */
public class IMPublicAccountInfoSyncRequest extends IMSyncDataRequestBase {
	public IMPublicAccountInfoSyncRequest(IMDataSyncListener syncListener,
			IMSyncVersion localVersion) {
		super(syncListener, localVersion, 150);
	}

	@Override
	protected void start() {
		sendSyncPublicAccountInfoRequest();
	}
	
	/**
	 * 获取公众号数据
	 */
	private void sendSyncPublicAccountInfoRequest() {
		PALog.d(TAG, "syncdata start sendSyncPublicAccountInfoRequest...");
		String publicAccountVersion = String.valueOf(getLocalVersion());
		pageNo = 1;

		// The do-while always sends at least one request, and it repeats only while
		// handlexDatadStatus returns true for the page just handled.
		boolean hasNext = false;
		do {
			PALog.w(TAG, "syncdata sendPublicAccountInfoRequest... 当前发起第"+pageNo+"页请求");
			SyncHttpManager httpManager = new SyncHttpManager();
			HttpResponse httpResponse = httpManager.syncPublicAccountInfoVersion(PAGE_SIZE,
					publicAccountVersion, getLocalNewVersion());
			hasNext = processSyncPublicAccountPageRequest(httpResponse);
			PALog.d(TAG, "syncdata sendPublicAccountInfoRequest... 是否存在下一页: "+hasNext);
			pageNo++;
		} while(hasNext);
	}
	
	/**
	 * 处理公众号同步数据
	 */
	protected boolean processSyncPublicAccountPageRequest(HttpResponse httpResponse) {
		PALog.i(TAG, "syncdata processSyncPublicAccountPageRequest.."+"("+getType()+")"+" response: "+httpResponse);
		String httpResponseData = null;
		int status = -1;
		// These defaults mean a failed last page: status stays -1 and isEnd stays true unless
		// responseCode is 0, so a null reply, an unparsable reply or a non-zero code is reported
		// as a failure that ends the loop.
		boolean isEnd = true;
		String synNewVersion = null;
		JSONObject jsonObject = HttpBasicMethod.Factory.create().getResponseJSONObject(httpResponse);
		if (jsonObject != null) {

			int code = jsonObject.optInt("responseCode", -1);
			switch(code) {
			case 0:
				status = 1;
				isEnd = jsonObject.optBoolean("isEnd", true);
				synNewVersion = jsonObject.optString("version", null);
				PALog.i(TAG, "syncdata "+getType()+"   names:"+jsonObject.names().toString());
				break;
			}
		}
		// If the reply could not be parsed, httpResponseData is still null here, so null is passed
		// as the data.
		return handlexDatadStatus(status, jsonObject!= null ? jsonObject.toString() : httpResponseData, isEnd, synNewVersion);
	}
}
