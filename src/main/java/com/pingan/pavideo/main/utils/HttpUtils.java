/*
 * Runs form-encoded POSTs, each on a new thread named PaPhoneHttp. post sends the UTF-8 form,
 * accepts only status 200 and returns the whole body. A non-null listener gets onFinish or onError
 * on that thread, never both.
 */
package com.pingan.pavideo.main.utils;

import com.pingan.pavideo.crash.utils.PaPhoneLog;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Form POSTs of the video SDK, each on its own worker thread.
 */
public class HttpUtils {
	private static final String TAG = "HttpUtils";
	/**
	 * The connect wait and each read wait get 15 s each, with no limit on the whole request.
	 */
	private static final int TIMEOUT = 15000;

	public static void sendPostRequest(final String url, final RequestParams params, final HttpCallbackListener listener) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				byte[] response;
				try {
					// A null params fails here with NullPointerException and reaches onError like
					// a network failure.
					response = post(url, params.toFormString());
				} catch (Exception e) {
					PaPhoneLog.e(TAG, "sendPostRequest--" + url + "--" + e);
					if (listener != null) {
						listener.onError(e);
					}
					return;
				}
				// This call sits outside the try, so an exception thrown from onFinish is not
				// reported through onError.
				if (listener != null) {
					listener.onFinish(response);
				}
			}
		}, "PaPhoneHttp").start();
	}

	private static byte[] post(String url, String form) throws IOException {
		HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
		try {
			connection.setRequestMethod("POST");
			connection.setConnectTimeout(TIMEOUT);
			connection.setReadTimeout(TIMEOUT);
			connection.setDoOutput(true);
			connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
			OutputStream out = connection.getOutputStream();
			out.write(form.getBytes("UTF-8"));
			out.close();
			int code = connection.getResponseCode();
			// Any other status, including 204, becomes an IOException such as "HTTP 500", which
			// the caller passes to onError.
			if (code != HttpURLConnection.HTTP_OK) {
				throw new IOException("HTTP " + code);
			}
			InputStream in = connection.getInputStream();
			ByteArrayOutputStream body = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			for (int n; (n = in.read(buffer)) > 0; ) {
				body.write(buffer, 0, n);
			}
			in.close();
			return body.toByteArray();
		} finally {
			// Runs on every path, including the non-200 throw.
			connection.disconnect();
		}
	}
}
