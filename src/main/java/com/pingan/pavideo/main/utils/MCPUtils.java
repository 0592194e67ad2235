package com.pingan.pavideo.main.utils;

import com.pingan.iobs.NetworkResponse;
import com.pingan.iobs.http.Configuration;
import com.pingan.iobs.http.FileRecorder;
import com.pingan.iobs.http.RequestListener;
import com.pingan.iobs.http.RequestManager;
import com.pingan.iobs.http.Zone;
import com.pingan.pavideo.crash.utils.DateUtils;
import com.pingan.pavideo.crash.utils.FileUtils;
import com.pingan.pavideo.crash.utils.FileZipUtil;
import com.pingan.pavideo.crash.utils.PaPhoneLog;
import com.pingan.pavideo.main.GlobalVarHolder;
import com.pingan.pavideo.main.PAVideoSdkApiManager;
import com.pingan.pavideo.main.videorecoder.encoder.MediaCodecManager;
import com.pingan.pavideo.main.videorecoder.encoder.MediaMuxerWrapper;

import org.json.JSONObject;

import java.io.File;
import java.net.URL;

/**
 * The video SDK's work with its media control platform: the media call after "ready", the
 * recording transaction and its results, and uploads to object storage (IOBS) with a token the
 * platform hands out.
 */
public class MCPUtils {
	private static final String TAG = "MCPUtils";
	static final String TOKEN_PATH = "/avcs-paphone/iobsController/getToken.do";
	static final String TRANSACTION_PATH = "/avcs-paphone/recordController/startTransaction.do";
	static final String RESULT_PATH = "/avcs-paphone/recordController/uploadResult.do";

	/** Id of the current recording transaction; the recorded files are named after it. */
	public static String uploadResultId;

	/** The callee is ready: the media call starts. */
	public static void callDo() {
		PaPhoneLog.d(TAG, "callDo--callTo=" + GlobalVarHolder.callTo);
		PAVideoSdkApiManager.getInstance(GlobalVarHolder.mContext).startClientVideoCall();
	}

	/**
	 * Reports the steps of the current transaction ("s" success, "f" failure, null not reached):
	 * recording started, recording result, upload started, upload result. With no step at all it
	 * opens a new transaction instead: the platform's id becomes uploadResultId and the recorder
	 * hears code 1 (or code 2 with the reason when it is refused).
	 */
	public static void setUploadResult(String recStart, String recResult, String upStart, String upResult) {
		RequestParams params = new RequestParams();
		params.put("appId", GlobalVarHolder.appId);
		params.put("userId", GlobalVarHolder.wsUserId);
		if (recStart == null && recResult == null && upStart == null && upResult == null) {
			HttpUtils.sendPostRequest(GlobalVarHolder.AUTHEN_URL + TRANSACTION_PATH, params, new HttpCallbackListener() {
				@Override
				public void onFinish(byte[] response) {
					try {
						JSONObject answer = new JSONObject(new String(response, "utf-8"));
						if ("200".equals(answer.optString("code"))) {
							uploadResultId = answer.getJSONObject("body").getString("uploadResultId");
							MediaCodecManager.recorderCallback(1, uploadResultId);
							return;
						}
						MediaCodecManager.recorderCallback(2, "事务开启失败:" + answer.optString("code"));
					} catch (Exception e) {
						onError(e);
					}
				}

				@Override
				public void onError(Exception e) {
					MediaCodecManager.recorderCallback(2, "事务开启失败:" + e.getMessage());
				}
			});
			return;
		}
		if (uploadResultId == null) {
			PaPhoneLog.e(TAG, "setUploadResult--no transaction");
			return;
		}
		params.put("uploadResultId", uploadResultId);
		String[] names = {"recStart", "recResult", "upStart", "upResult"};
		String[] values = {recStart, recResult, upStart, upResult};
		for (int i = 0; i < names.length; i++) {
			if (values[i] != null) {
				params.put(names[i], values[i]);
			}
		}
		HttpUtils.sendPostRequest(GlobalVarHolder.AUTHEN_URL + RESULT_PATH, params, new HttpCallbackListener() {
			@Override
			public void onFinish(byte[] response) {
				PaPhoneLog.d(TAG, "setUploadResult--" + new String(response));
			}

			@Override
			public void onError(Exception e) {
				PaPhoneLog.e(TAG, "setUploadResult--" + e);
			}
		});
	}

	/**
	 * Uploads the transaction's recording to object storage: type 0 the video <id>.mp4 under the
	 * key <id>, otherwise the source audio <id>-srca.pcm under <id>-srca.
	 */
	public static void uploadRecordFileWithIOBS(String id, int type, RequestListener listener) {
		String key = type == 0 ? id : id + "-srca";
		String path = MediaMuxerWrapper.mOutputPath + File.separator + id + (type == 0 ? ".mp4" : "-srca.pcm");
		uploadWithIOBS(key, path, listener);
	}

	/**
	 * Zips today's SDK log folder into <log root>/upload/ and uploads it to object storage; the zip
	 * is removed once it is stored.
	 */
	public static void getIOBSTokenAndUploadTodaysLog() {
		final String day = DateUtils.getNowShortShortStr();
		final String root = PAVideoSdkApiManager.getLogRootPath();
		if (!new File(root, day).isDirectory()) {
			PaPhoneLog.d(TAG, "getIOBSTokenAndUploadTodaysLog--no log of " + day);
			return;
		}
		final String key = GlobalVarHolder.appId + "_" + GlobalVarHolder.wsUserId + "_" + day + "_log.zip";
		final File zip = new File(root + File.separator + "upload", key);
		zip.getParentFile().mkdirs();
		try {
			if (!FileZipUtil.zip(root + File.separator + day, zip.getPath())) {
				return;
			}
		} catch (Exception e) {
			PaPhoneLog.e(TAG, "getIOBSTokenAndUploadTodaysLog--zip--" + e);
			return;
		}
		uploadWithIOBS(key, zip.getPath(), new RequestListener() {
			@Override
			public void onSuccess(int code, String response) {
				PaPhoneLog.d(TAG, "log uploaded--" + response);
				FileUtils.deleteFile(zip.getPath());
			}

			@Override
			public void onProgress(double total, double current) {
			}

			@Override
			public void onError(String errorMsg, NetworkResponse networkResponse) {
				PaPhoneLog.e(TAG, "log upload failed--" + errorMsg);
			}
		});
	}

	/**
	 * Fetches an upload token from the platform and uploads the file under key; a failure to get
	 * the token is reported to the listener.
	 */
	static void uploadWithIOBS(final String key, final String path, final RequestListener listener) {
		RequestParams params = new RequestParams();
		params.put("appId", GlobalVarHolder.appId);
		params.put("userId", GlobalVarHolder.wsUserId);
		HttpUtils.sendPostRequest(GlobalVarHolder.AUTHEN_URL + TOKEN_PATH, params, new HttpCallbackListener() {
			@Override
			public void onFinish(byte[] response) {
				try {
					JSONObject answer = new JSONObject(new String(response, "utf-8"));
					if (!"200".equals(answer.optString("code"))) {
						listener.onError("token refused: " + answer.optString("code"), null);
						return;
					}
					JSONObject body = answer.getJSONObject("body");
					URL upload = new URL(body.getString("uploadUrl"));
					String host = upload.getPort() < 0 ? upload.getHost() : upload.getHost() + ":" + upload.getPort();
					Configuration configuration = new Configuration.Builder().zone(new Zone(host))
							.useHttps("https".equals(upload.getProtocol()))
							.recorder(new FileRecorder(System.getProperty("java.io.tmpdir"))).build();
					RequestManager.getInstance().uploadFile(body.getString("bucket"), key, path,
							body.getString("token"), configuration, listener);
				} catch (Exception e) {
					listener.onError("token answer: " + e, null);
				}
			}

			@Override
			public void onError(Exception e) {
				listener.onError("token request: " + e, null);
			}
		});
	}
}
