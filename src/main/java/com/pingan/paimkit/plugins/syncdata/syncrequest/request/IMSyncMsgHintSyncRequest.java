/*
 * Syncs message hints from paged replies with code 200, taking isEnd, version and the page and
 * record totals from the body object. sendRequest walks pages from 1, requesting each with the
 * local version, the page number and PAGE_SIZE. It passes each reply through
 * processSyncPublicPageRequest to handlexDatadStatus, whose return decides whether another page
 * follows.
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
 * message hint sync request
 */
public class IMSyncMsgHintSyncRequest extends IMSyncDataRequestBase {
	public IMSyncMsgHintSyncRequest(IMDataSyncListener syncListener,
			IMSyncVersion localVersion) {
		super(syncListener, localVersion, 50);
		
	}

	@Override
	protected void start() {
		
	}
	
	
	private void sendRequest() {
		PALog.d(TAG, "syncdata start sendSyncMsgHintSyncRequest...");
		String msgHintVersion = String.valueOf(getLocalVersion());
		pageNo = 1;

		boolean hasNext = false;
		do {
			PALog.w(TAG, "syncdata sendSyncMsgHintSyncRequest... 当前发起第"+pageNo+"页请求");
			SyncHttpManager httpManager = new SyncHttpManager();
			HttpResponse httpResponse = httpManager.syncMsgHint(msgHintVersion, pageNo, PAGE_SIZE);
			hasNext = processSyncPublicPageRequest(httpResponse);
			PALog.d(TAG, "syncdata sendSyncMsgHintSyncRequest... 是否存在下一页: "+hasNext);
			pageNo++;
		} while(hasNext);
	}
	
	
	/**
	 * process message hint sync page result
	 * @param httpResponse
	 */
	protected boolean processSyncPublicPageRequest(HttpResponse httpResponse) {
			// Logging the request URL and parameters has its own try block, so a failure here,
			// including a null response or request, does not stop the page from being processed.
			try {
				PALog.i(TAG, "syncdata processSyncPageRequest ("+getType()+")"+"  request:"+httpResponse.getHttpRequest().getUrl()+" data:"+httpResponse.getHttpRequest().getParamData());
			} catch (Exception e) { e.printStackTrace(); }
		
			PALog.i(TAG, "syncdata processSyncPageRequest..(" + getType() + ") response: "
					+ httpResponse);
		String httpResponseData = null;
		int status = -1;
		boolean isEnd = true;
		String synNewVersion = null;
		
		JSONObject jsonObject = HttpBasicMethod.Factory.create().getResponseJSONObject(
				httpResponse);
		
		if (jsonObject != null) {			
			int code = jsonObject.optInt("code", -1);
			switch (code) {
			// Codes 606, 607 and 611 only log a message. status stays -1 and isEnd stays true, the
			// same as for any other unlisted code.
			case 606:
			case 607:
			case 611:{
				PALog.i(TAG, "同步版本升级消息失败");
				break;
			}
			case 200: {
				// A 200 reply counts as success even without a body object; in that case isEnd
				// stays true and version stays null, so the page is treated as the last one.
				status = 1;
				JSONObject body = jsonObject.optJSONObject("body");
				if (body != null) {
					isEnd = body.optBoolean("isEnd", true);
					synNewVersion = body.optString("version", null);
					// totalPage and totalRecord are written to inherited fields and fall back to
					// -1 when the body lacks them.
					totalPage = body.optInt("totalPage", -1);
					totalRecord = body.optInt("totalRecord", -1);
					PALog.i(TAG, "syncdata " + getType() + "   names:"
							+ body.names().toString());
				}
				break;
			}
			}
		}
		
		return handlexDatadStatus(status, jsonObject != null ? jsonObject.toString()
				: httpResponseData, isEnd, synNewVersion);
	}
	
}
