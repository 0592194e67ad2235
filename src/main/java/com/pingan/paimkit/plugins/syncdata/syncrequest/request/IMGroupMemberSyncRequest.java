/*
 * Parses group-member sync responses for the base sync request, which is built with 180 as its
 * third constructor argument. processSyncPageRequest treats a top-level code of 200 as success and
 * pulls isEnd, version, totalPage and totalRecord out of the nested body object. The result, with
 * the full reply text, goes to handlexDatadStatus, whose boolean return is the caller's signal for
 * whether another page follows.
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

public class IMGroupMemberSyncRequest extends IMSyncDataRequestBase {

	public IMGroupMemberSyncRequest(IMDataSyncListener listener,IMSyncVersion syncVersion) {
		super(listener,syncVersion,180);
	}
	
	@Override
	protected void start() {
	}
	
	private void sendQueryGroupMemberRequest(){
		PALog.d(TAG, "syncdata start sendQueryGroupMemberRequest...");
		final String version = String.valueOf(getLocalVersion());
		pageNo = 1;
		boolean hasNextPage = true;
		do {
		    PALog.w(TAG, "syncdata sendQueryGroupMemberRequest... 当前发起第" + pageNo + "页请求");
		    SyncHttpManager httpClient = new SyncHttpManager();
		    HttpResponse httpResponse = httpClient.syncGroupMember(pageNo, PAGE_SIZE, version);
		    hasNextPage = processSyncPageRequest(httpResponse);
		    PALog.d(TAG, "syncdata sendQueryGroupMemberRequest... 是否存在下一页: " + hasNextPage);
		    pageNo++;
		} while (hasNextPage);
		
	}
	protected boolean processSyncPageRequest(HttpResponse httpResponse) {
		PALog.i(TAG, "syncdata processSyncPageRequest.." + "(" + getType() + ") response: " + httpResponse);
		
		// The starting values make a null reply or an unknown code report failure (-1) with isEnd
		// true.
		int responseCode = -1;
		String responseData = null;
		String version = null;
		boolean isEnd = true;
		
		JSONObject dataInfo = HttpBasicMethod.Factory.create().getResponseJSONObject(httpResponse);
		if(dataInfo!=null){
			int code = dataInfo.optInt("code",-1);
			switch (code) {
			case 200:
				
				// Success is set before body is examined, so a 200 reply without body still
				// reports 1 but leaves isEnd true.
				responseCode = 1;

				JSONObject data = dataInfo.optJSONObject("body");
                if (data != null) {
                    isEnd = data.optBoolean("isEnd", true);
                    version = data.optString("version", null);
                    // -1 is kept when the server omits a total; the values are written to fields
                    // shared with the base class and replaced on each successful page.
                    totalPage = data.optInt("totalPage", -1);
                    totalRecord = data.optInt("totalRecord", -1);
                    PALog.i(TAG, "syncdata " + getType() + "   names:" + data.names().toString());
                }
				
				break;
			default:
				break;
			}
		}
		
		// The complete reply JSON travels to handlexDatadStatus regardless of the code.
		if (dataInfo != null){
            responseData = dataInfo.toString();
        }
		
		return handlexDatadStatus(responseCode, responseData, isEnd, version);
	}

}
