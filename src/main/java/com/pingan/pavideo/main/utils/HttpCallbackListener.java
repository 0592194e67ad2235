package com.pingan.pavideo.main.utils;

/**
 * Result of an HttpUtils request, called on the request's worker thread.
 */
public interface HttpCallbackListener {
	/** The body of a 200 answer. */
	void onFinish(byte[] response);

	/** A network failure or an answer other than 200. */
	void onError(Exception e);
}
