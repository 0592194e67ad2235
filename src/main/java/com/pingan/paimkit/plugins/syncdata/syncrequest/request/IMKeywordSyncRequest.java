/*
 * Parses keyword sync replies. processSyncPageRequest logs the request URL and parameters and
 * treats a code of 200 as success. It reads isEnd, version, totalPage and totalRecord from the
 * body object and hands them, with the full reply text, to handlexDatadStatus.
 */
package com.pingan.paimkit.plugins.syncdata.syncrequest.request;

import com.pingan.core.im.client.http.HttpBasicMethod;
import com.pingan.core.im.http.HttpResponse;
import com.pingan.core.im.log.PALog;
import com.pingan.paimkit.plugins.syncdata.IMDataSyncListener;
import com.pingan.paimkit.plugins.syncdata.IMSyncVersion;
import com.pingan.paimkit.plugins.syncdata.syncrequest.IMSyncDataRequestBase;

import org.json.JSONObject;

public class IMKeywordSyncRequest extends IMSyncDataRequestBase {

	public IMKeywordSyncRequest(IMDataSyncListener listener,IMSyncVersion syncVersion) {
		super(listener,syncVersion,50);
	}
	
	@Override
	protected void start() {
	    PALog.d(TAG, "syncdata start KeywordSyncRequest...");
	}
	
	private boolean processSyncPageRequest(HttpResponse httpResponse){
		// The request-detail log has its own try, so any failure while building that log line only
		// prints a stack trace and parsing still goes on.
		try {
			PALog.i(TAG, "syncdata processSyncPageRequest (" + getType() + ")  request:" + httpResponse.getHttpRequest().getUrl()+" data:"+ httpResponse.getHttpRequest().getParamData() );
		} catch (Exception e) {
			e.printStackTrace();
		}
		PALog.i(TAG, "syncdata processSyncPageRequest.." + "(" + getType() + ") response: " + httpResponse);
		
		// A null reply or a non-200 code keeps these defaults: failure code -1, no data or
		// version, and isEnd true.
		int responseCode = -1;
		String responseData = null;
		String version = null;
		boolean isEnd = true;
		
		JSONObject dataInfo = HttpBasicMethod.Factory.create().getResponseJSONObject(httpResponse);
		if(dataInfo!=null){
			int code = dataInfo.optInt("code",-1);
			switch (code) {
			case 200:
				
				// Marked successful before body is read, so a 200 reply with no body succeeds with
				// isEnd still true.
				responseCode = 1;

				JSONObject data = dataInfo.optJSONObject("body");
				if(data!=null){
					isEnd = data.optBoolean("isEnd", true);
					version = data.optString("version", null);
					// A missing total is recorded as -1 in the shared base-class field.
					totalPage = data.optInt("totalPage", -1);
					totalRecord = data.optInt("totalRecord", -1);
					PALog.i(TAG, "syncdata " + getType() + "   names:" + data.names().toString());
				}
				
				break;
			default:
				break;
			}
		}

		if (dataInfo != null){
            responseData = dataInfo.toString();
        }
		
		return handlexDatadStatus(responseCode, responseData, isEnd, version);
	}

}
