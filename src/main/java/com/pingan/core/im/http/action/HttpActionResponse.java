/*
 * Holds the result of an action request as an untyped object together with the status code and the
 * short-link flag. The static builders fix the status at 200 for success, at -1 for a generic
 * error, or at the bean's errorCode. getResponseJSONObject gives a JSON view when the stored
 * object is a JSONObject or a parsable String.
 */
package com.pingan.core.im.http.action;

import com.pingan.core.im.http.HttpRequest;
import com.pingan.core.im.http.HttpResponse;

import org.json.JSONException;
import org.json.JSONObject;

/**
 *  一般的接口返回
 **/
public class HttpActionResponse extends HttpResponse{
	
	/**
	 * Depending on the request's result type this may be a JSONObject, String, byte[], PAHashMap
	 * or an error message, or null.
	 */
	private Object mResponseData ;
	
	protected HttpActionResponse(int httpStatus,HttpRequest httpRequest) {
		super(httpStatus,httpRequest);
	}
	
	protected HttpActionResponse(int httpStatus,HttpRequest httpRequest,Object responseData) {
		super(httpStatus,httpRequest);
		this.mResponseData = responseData;
	}
	
	protected HttpActionResponse(int httpStatus,HttpRequest httpRequest,Object responseData,boolean isShortlink) {
		super(httpStatus,httpRequest);
		this.mResponseData = responseData;
		// isShortlink is an inherited field written directly here.
		this.isShortlink = isShortlink;
	}
	
	public static HttpResponse buildSuccessResponse(HttpRequest request,Object responseData,boolean isShortlink) {
	    return new HttpActionResponse(200,request,responseData,isShortlink);
	}
	
	public static HttpResponse buildErrorResponse(HttpRequest request,Object responseData,boolean isShortlink) {
	   return new HttpActionResponse(-1,request,responseData,isShortlink);
	}
	
	public static HttpResponse buildErrorResponse(HttpRequest request,boolean isShortlink,HttpResponseBean bean) {
        // The bean's errorCode becomes the status, so a bean carrying 200 produces a response that
        // toString reports as successful.
        return new HttpActionResponse(bean.errorCode,request,bean.getErrorMessage(),isShortlink);
    }	

	@Override
	public HttpResponse createSameResponse(HttpRequest httpRequest) {
		return null;
	}
	
	public Object getResponseData() {
		return mResponseData;
	}

	@Override
	public String toString() {
		// Only status 200 counts as success; -1 and every other code print the failure text
		// without the data.
		if(getStateCode() == 200) {
			return "接口请求成功     接口返回数据为:"+mResponseData ;
		}else {
			return "接口请求失败" ;
		}
	}
	
	/**
	 * Returns null for byte[] or map data, for null data and for a String that is not valid JSON.
	 */
	public JSONObject getResponseJSONObject() {
		JSONObject responseData = null ;
		if(mResponseData instanceof String){
			String jsonString = (String)mResponseData;
			try {
				responseData = new JSONObject(jsonString);
			}catch (JSONException e) {
				responseData = null ;
			}
		}else if(mResponseData instanceof JSONObject){
			responseData = (JSONObject)mResponseData ;
		}
		return responseData;
	}
	
}
