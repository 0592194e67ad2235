/*
 * Base response that records a state code, the request that produced it, an optional follow-up
 * request and a short-link flag. Subclasses implement createSameResponse, which HttpRequest uses
 * to give each attached duplicate its own copy of a finished response.
 */
package com.pingan.core.im.http;

import com.pingan.core.im.http.action.HttpResponseBean;

public abstract class HttpResponse extends HttpResponseBean {
	/**
	 * 处理成功
	 */
	public static final int STATE_SUCCESS = 200;
	public static final int STATE_NETWORK_ENABLE = 101;
	/**
	 * 处理失败
	 */
	public static final int STATE_FAILED = -1;

	/**
	 * HTTP连接失败
	 */
	public static final int STATE_HTTP_FALSE = 2;

	/**
	 * 读取数据失败
	 */
	public static final int STATE_READ_FALSE = 3;

	/**
	 * 内存不足提示
	 */
	public static final int STATE_MEMORY_NOT_ENOUGH = 4;

	/**
	 * 创建任务数据失败
	 */
	public static final int STATE_CREATE_REQUEST_ERROR = 5;

	/**
	 * 超时
	 */
	public static final int STATE_DOWNLOAD_TIME_OUT = 6;

	private int mStateCode;

	public HttpRequest mHttpTask;

	/**
	 * Null unless the three-argument constructor is used.
	 */
	private HttpRequest mHttpContinueTask;
	
	/**
	 * Defaults to true; subclasses can change it through this protected field.
	 */
	protected boolean isShortlink = true;

	public HttpResponse(int stateCode, HttpRequest httpTask) {
		this.mStateCode = stateCode;
		this.mHttpTask = httpTask;
	}

	public HttpResponse(int stateCode, HttpRequest httpTask,
			HttpRequest httpContinueTask) {
		this.mStateCode = stateCode;
		this.mHttpTask = httpTask;
		mHttpContinueTask = httpContinueTask;
	}

	public HttpRequest getHttpContinueRequest() {
		return mHttpContinueTask;
	}

	@Override
	public String toString() {
		// Dereferences mHttpTask, so a response must carry a non-null request before it is logged,
		// as updateHttpFinish does for every finish.
		return "mStateCode:" + mStateCode + "  url:" + mHttpTask.getUrl();
	}

	/**
	 * 获取结果状态
	 */
	public int getStateCode() {
		return mStateCode;
	}

	/**
	 * 获取发送的请求
	 */
	public HttpRequest getHttpRequest() {
		return mHttpTask;
	}

	/**
	 * 创建一个相同的Http响应
	 */
	public abstract HttpResponse createSameResponse(HttpRequest httpTask);

	public boolean isShortlink(){
		return isShortlink;
	}
}
