/*
 * Maps a Volley error to an HttpResponseBean. The code is a negative constant for connection,
 * timeout and network failures, the HTTP status when a response came back, and the other-error
 * constant otherwise.
 */
package com.pingan.mo.volley.volley.toolbox;

import com.android.volley.NetworkError;
import com.android.volley.NoConnectionError;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.pingan.core.im.http.action.HttpResponseBean;

/**
 *         http 请求错误处理
 */
public class VolleyErrorHelper {

	private static final String TAG = VolleyErrorHelper.class.getSimpleName();

	public static HttpResponseBean buildErrorResponse(Object error) {
		// A non-null argument must be a VolleyError or this cast throws ClassCastException; null
		// passes the cast and is handled below.
		VolleyError errortmp = (VolleyError) error ;
		HttpResponseBean errorbean = new HttpResponseBean();
		if (error == null) {
			errorbean.setErrorCode(FailedOtherError.CODE);
			errorbean.setErrorMessage(FailedOtherError.MESSAGE);
		} else if (error instanceof NoConnectionError) {
			errorbean.setErrorCode(FailedNoConnectError.CODE);
			errorbean.setErrorMessage(FailedNoConnectError.MESSAGE);
		} else if (error instanceof TimeoutError) {
			errorbean.setErrorCode(FailedTimeoutError.CODE);
			errorbean.setErrorMessage(FailedTimeoutError.MESSAGE);
		} else if (error instanceof NetworkError) {
			errorbean.setErrorCode(FailedNetWorkError.CODE);
			errorbean.setErrorMessage(FailedNetWorkError.MESSAGE);
		} else if (errortmp.networkResponse != null) {
			// For example, a server error with status 500 yields code 500, with the error's
			// toString as the message.
			errorbean.setErrorCode(errortmp.networkResponse.statusCode);
			errorbean.setErrorMessage(errortmp.toString());
			errortmp.printStackTrace();
		}else {
			errorbean.setErrorCode(FailedOtherError.CODE);
			errorbean.setErrorMessage(FailedOtherError.MESSAGE);
		}
		return errorbean;
	}

	public static class FailedNetWorkError {
		/**
		 * Being negative, these codes never equal an HTTP status from the networkResponse branch.
		 */
		public static final int CODE = -10004;
		public static final String MESSAGE = "FailedNetWorkError";
	}
	public static class FailedTimeoutError {
		public static final int CODE = -10003;
		public static final String MESSAGE = "FailedTimeoutError";
	}
	public static class FailedNoConnectError {
		public static final int CODE = -10002;
		public static final String MESSAGE = "FailedNoConnectError";
	}
	public static class FailedOtherError {
		public static final int CODE = -10001;
		public static final String MESSAGE = "FailedOtherError";
	}

}
