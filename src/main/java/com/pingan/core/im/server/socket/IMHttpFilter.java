/*
 * Inspects HTTP action responses with status 200 and logs their JSON body, and logs failure codes
 * 611, 606 and 1111 as errors to the session log. onRepeatFilter returns false on every path, and
 * the begin and finish hooks do nothing.
 */
package com.pingan.core.im.server.socket;

import com.pingan.core.im.http.HttpRequest;
import com.pingan.core.im.http.HttpResponse;
import com.pingan.core.im.http.action.HttpActionResponse;
import com.pingan.core.im.http.listener.HttpFilterListener;
import com.pingan.core.im.log.PALog;

import org.json.JSONException;
import org.json.JSONObject;

public class IMHttpFilter implements HttpFilterListener {

    private final String TAG=IMHttpFilter.class.getSimpleName();
    @Override
    public void onBeginFilter(HttpRequest httpRequest) {

    }

    @Override
    public void onFinishFilter(HttpRequest httpRequest) {

    }

    @Override
    public boolean onRepeatFilter(HttpRequest httpRequest, HttpResponse httpResponse) {
        try {
        if (httpResponse instanceof HttpActionResponse) {
            if (httpResponse.getStateCode() == 200) {
                Object responseData = ((HttpActionResponse) httpResponse).getResponseData();
                JSONObject body = null;
                if (responseData instanceof String) {
                    // A body that starts with "[" (a JSON array) returns at once without any
                    // logging.
                    if (((String) responseData).startsWith("[")) {
                        return false;
                    }else{
                        try {
                            body = new JSONObject(responseData.toString());
                        } catch (JSONException e) {
                            // A string that fails to parse leaves body null, so it falls through
                            // to the warning branch.
                            body = null;
                        }
                    }

                } else if (responseData instanceof JSONObject) {
                    body = (JSONObject) responseData;
                }

                if(body!=null){
                    PALog.d(TAG,body.toString());
                    // optInt yields 0 when "code" is missing or not numeric, so such bodies are
                    // only logged at debug level.
                    int code = body.optInt("code");
                    if (611 == code||606 == code||1111 == code) {
						if (httpRequest!=null)
                        	PALog.e(TAG,httpRequest.getUrl()+"请求失败 code:"+code, PALog.FILE_NAME_SESSION_AND_DEFAULT);
						else{
							PALog.e(TAG,"请求失败 code:"+code, PALog.FILE_NAME_SESSION_AND_DEFAULT);
						}

                    }
                }else {
                    // Also reached when the response data is neither a String nor a JSONObject.
                    PALog.w(TAG,"httpFrame  "+httpRequest.getClass().getSimpleName()+"  threadName:"+Thread.currentThread().getName()+"  url:"+
                    httpRequest.getUrl()+"  返回的数据不是json格式  responseData："+responseData,PALog.FILE_NAME_SESSION_AND_DEFAULT);
                }
            }
        }
        }catch (Exception ex){
            // Any exception is printed and swallowed, and the method still returns false.
            ex.printStackTrace();
        }
        return false;
    }
}
