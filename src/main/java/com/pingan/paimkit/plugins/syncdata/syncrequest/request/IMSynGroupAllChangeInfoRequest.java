/*
 * Syncs group change data page by page, reading replies whose code is 200 and whose body field
 * holds a JSON object encoded as a string. start loops over pages. Each request is built from the
 * local version, the page number and the previous page's continue flag. Each reply goes to
 * handlexDatadStatus, whose boolean return ends or continues the loop.
 */
package com.pingan.paimkit.plugins.syncdata.syncrequest.request;

import com.pingan.core.im.client.http.HttpBasicMethod;
import com.pingan.core.im.http.HttpResponse;
import com.pingan.core.im.log.PALog;
import com.pingan.paimkit.plugins.syncdata.IMDataSyncListener;
import com.pingan.paimkit.plugins.syncdata.IMSyncVersion;
import com.pingan.paimkit.plugins.syncdata.syncrequest.IMSyncDataRequestBase;
import com.pingan.paimkit.plugins.syncdata.syncrequest.http.SyncHttpManager;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * group change info sync request
 */
public class IMSynGroupAllChangeInfoRequest extends IMSyncDataRequestBase {
	public IMSynGroupAllChangeInfoRequest(IMDataSyncListener syncListener, IMSyncVersion localVersion) {
		super(syncListener, localVersion, 50);
	}
	
	@Override
	protected void start() {
		/**
		 * 获取群信息数据
		 */
		String groupVersion = String.valueOf(getLocalVersion());
		pageNo = 1;

		// This starts as true, so the first request is sent with the continue flag set; each later
		// request carries whatever the previous page returned.
		boolean hasNext = true;
		do {
			PALog.w(TAG, "syncdata sendQueryGroupAllChangeRequest... 当前发起第"+pageNo+"页请求");
			SyncHttpManager httpManager = new SyncHttpManager();			
			HttpResponse httpResponse = httpManager.synGroupAllChangeInfo(groupVersion,pageNo, hasNext);
			hasNext = processSyncPageRequest(httpResponse);
			PALog.d(TAG, "syncdata sendQueryGroupAllChangeRequest... 是否存在下一页: "+hasNext);
			pageNo++;
		} while(hasNext);
	}
	
	/**
	 * process group change info sync page result
	 * @param httpResponse
	 */
	private boolean processSyncPageRequest(HttpResponse httpResponse) {
		PALog.i(TAG, "syncdata processSyncPageRequest.."+"("+getType()+")"+" response: "+httpResponse);
		String httpResponseData = null;
		int status = -1;
		boolean isEnd = true;
		String synNewVersion = null;
		JSONObject jsonObject = HttpBasicMethod.Factory.create().getResponseJSONObject(httpResponse);
		if (jsonObject != null) {
			int code = jsonObject.optInt("code", -1);
			switch(code) {
			case 200:
				String body = null;
				try {
					// body is read as a string and parsed a second time below. If the field is
					// missing, getString throws, body stays null, and the page is reported with
					// status -1.
					body = jsonObject.getString("body");
				} catch (JSONException e) {
					e.printStackTrace();
				}
				if(body != null) {
					try {
						JSONObject json = new JSONObject(body);
						if(json != null) {
							isEnd = json.optBoolean("isEnd", true);
							synNewVersion = json.optString("version", null);
							PALog.i(TAG, "syncdata "+getType()+"   names:"+json.names().toString());
							// status becomes 1 only after the inner body parses, so a 200 reply
							// with a malformed body still counts as a failure with isEnd true.
							status = 1;
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}

				}
				break;
			}
		}
		return handlexDatadStatus(status, jsonObject!= null ? jsonObject.toString() : httpResponseData, isEnd, synNewVersion);
	}
}
