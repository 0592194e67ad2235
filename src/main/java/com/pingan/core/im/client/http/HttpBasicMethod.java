/*
 * Defines the IM client's HTTP entry points plus a lazily created shared implementation. Both send
 * methods build an HttpActionRequest: parameter data is set by its runtime type, the transfer type
 * is forced to 100 when PAConfig reports HTTPS, type 300 adds a v=2 URL parameter, and
 * IMClientConfig's encrypt key is passed with the transfer type. The async method hands the
 * request to HttpConnector with an optional listener and Handler; the sync one returns
 * HttpConnector's response. The getResponse methods take the body only from an HttpActionResponse
 * with state code 200, then narrow it to the wanted type or give null.
 */
package com.pingan.core.im.client.http;

import android.os.Handler;

import com.pingan.core.im.PAConfig;
import com.pingan.core.im.client.IMClientConfig;
import com.pingan.core.im.http.HttpConnector;
import com.pingan.core.im.http.HttpResponse;
import com.pingan.core.im.http.action.HttpActionRequest;
import com.pingan.core.im.http.action.HttpActionResponse;
import com.pingan.core.im.http.listener.HttpSimpleListener;
import com.pingan.core.im.log.PALog;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 *	发送http请求的基础服务类.
 */
public interface HttpBasicMethod {

	/**
	 * 发送异步的http请求.
	 *
	 * @param httpMethod the http method
	 * @param url the url
	 * @param headerMap the header map
	 * @param listener the listener
	 * @param resultType the result type
	 * @param transfersType the transfers type
	 * @param paramDataObj the param data obj
	 * @param handler the handler
	 * @param userData the user data
	 */
	void sendAsyncHttpRequest(String httpMethod, String url, HashMap<String, Object> headerMap, HttpSimpleListener listener,
                              int resultType, int transfersType, Object paramDataObj, Handler handler, Object... userData);


	/**
	 * 发送同步的http请求.
	 *
	 * @param httpMethod the http method
	 * @param url the url
	 * @param headerMap the header map
	 * @param resultType the result type
	 * @param transfersType the transfers type
	 * @param paramDataObj the param data obj
	 * @param userData the user data
	 * @return the http response
	 */
	HttpResponse sendSyncHttpRequest(String httpMethod, String url, HashMap<String, Object> headerMap, int resultType, int transfersType, Object paramDataObj, Object... userData);


	/**
	 *  解析reponse中的返回数据.
	 */
	Object getResponseData(HttpResponse httpResponse);

	/**
	 *  解析reponse中的JSONObject返回数据.
	 */
	JSONObject getResponseJSONObject(HttpResponse httpResponse);
	/**
	 *  解析reponse中的Map返回数据.
	 */
	Map<String, String> getResponseMap(HttpResponse httpResponse);
	/**
	 *  解析reponse中的String返回数据.
	 */
	String getResponseString(HttpResponse httpResponse);

	/**
	 *  单例建造者类
	 */
	class  Factory{
		/**
		 * Shared instance, created by the first create call and returned by every later one.
		 */
		private static HttpBasicMethod sHttpBasicMethod;
		public static HttpBasicMethod create() {
			if (sHttpBasicMethod == null) {
				sHttpBasicMethod = new HttpBasicMethodImpl();
			}

			return sHttpBasicMethod;
		}

		private static class HttpBasicMethodImpl implements HttpBasicMethod{
			/**
			 *  发送异步请求
			 */
			@Override
			public void sendAsyncHttpRequest(String httpMethod,
											 String url,
                                             HashMap<String, Object> headerMap,
											 HttpSimpleListener listener,
											 int resultType,
                                             int dataTransfersType,
											 Object paramDataObj,
                                             Handler handler,
                                             Object... userData) {
                HttpActionRequest httpRequest = new HttpActionRequest(url, httpMethod);
                httpRequest.setHandler(handler);
				// Only JSONObject, HashMap and byte[] payloads are set; any other type, or null,
				// leaves the request without parameter data.
				if (paramDataObj instanceof JSONObject) {
					httpRequest.setParamData((JSONObject)paramDataObj);
				} else if (paramDataObj instanceof HashMap<?, ?>) {
					httpRequest.setParamData((HashMap)paramDataObj);
				} else if (paramDataObj instanceof byte[]) {
					httpRequest.setParamData((byte[])paramDataObj);
				}
				httpRequest.setData(userData);
				//https请求时固定使用100传输类型
				if(PAConfig.isHttpsRequest()){
					dataTransfersType = 100;
				}
				//使用v版本2的数据传输类型
				if(300 == dataTransfersType){
					HashMap<String, String> urlParamMap = new HashMap<String, String>();
					urlParamMap.put("v", "2");
					httpRequest.setPostUrlParamData(urlParamMap);
				}
				String secretKey = IMClientConfig.getInstance().getEncryptkey();
				PALog.v("http", "dataTransfersType:"+dataTransfersType);
				// The encrypt key is read from IMClientConfig at send time, so a key changed there
				// applies to later requests.
				httpRequest.setDataTransfersType(dataTransfersType, secretKey);
				httpRequest.setResultType(resultType);
	            httpRequest.setHeaderMap(headerMap);
				// Without a listener the request is still sent, only with no callback registered.
				if(listener != null) {
					httpRequest.setHttpListener(listener);
				}
                HttpConnector.sendHttpRequest(httpRequest);
			}

			@Override
			public HttpResponse sendSyncHttpRequest(
											String httpMethod,
											String url,
                                            HashMap<String, Object> headerMap,
											int resultType,
                                            int dataTransfersType,
											Object paramDataObj,
                                            Object... userData) {
                HttpActionRequest httpRequest = new HttpActionRequest(url, httpMethod);
				// Unlike the async method, a byte[] payload is not matched here and the request
				// goes out without parameter data.
				if (paramDataObj instanceof JSONObject) {
					httpRequest.setParamData((JSONObject)paramDataObj);
				} else if (paramDataObj instanceof HashMap<?, ?>) {
					httpRequest.setParamData((HashMap)paramDataObj);
				}
	            //https请求时固定使用100传输类型
				if(PAConfig.isHttpsRequest()){
					dataTransfersType = 100;
				}
				//使用v版本2的数据传输类型
				if(300 == dataTransfersType){
					HashMap<String, String> urlParamMap = new HashMap<String, String>();
					urlParamMap.put("v", "2");
					httpRequest.setPostUrlParamData(urlParamMap);
				}
	            httpRequest.setDataTransfersType(dataTransfersType, IMClientConfig.getInstance().getEncryptkey());
	            httpRequest.setResultType(resultType);
	            httpRequest.setHeaderMap(headerMap);
	            // Blocks until HttpConnector returns; no Handler is set on this request.
	            HttpResponse httpResponse = HttpConnector.sendSynHttpRequest(httpRequest);
				return httpResponse;
			}

			@Override
			public JSONObject getResponseJSONObject(HttpResponse httpResponse) {
				Object obj = getResponseData(httpResponse);
				JSONObject data = null;
				// Gives null both when no data was extracted and when the data is of another type.
				if(obj != null && obj instanceof JSONObject) {
					data = (JSONObject) obj;
				}
				return data;
			}

			@Override
			public Map<String, String> getResponseMap(HttpResponse response) {
				Object obj = getResponseData(response);
				Map<String, String> data = null;
				if(obj != null && obj instanceof Map) {
					// The cast is unchecked: map entries are not checked to be strings here.
					data = (Map<String, String>) obj;
				}
				return data;
			}

			@Override
			public String getResponseString(HttpResponse httpResponse) {
				Object obj = getResponseData(httpResponse);
				String data = null;
				if(obj != null && obj instanceof String) {
					data = (String) obj;
				}
				return data;
			}

			@Override
			public Object getResponseData(HttpResponse httpResponse) {
				Object data = null;
				// Any response that is not an HttpActionResponse, or whose state code is not 200,
				// yields null, so callers cannot tell a failed request from an empty body.
				if(httpResponse instanceof HttpActionResponse) {
					HttpActionResponse mResponse = (HttpActionResponse)httpResponse;
					if(200 == httpResponse.getStateCode()){
						data = mResponse.getResponseData();
					}
				}
				return data;
			}

		}
	}

}
