package com.pingan.pavideo.main;

import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;

import com.pingan.pavideo.crash.utils.PaPhoneLog;
import com.pingan.pavideo.jni.LDEngineDemo;
import com.pingan.pavideo.main.im.PaPhoneWebSocketClient;
import com.pingan.pavideo.main.im.PaPhoneWebSocketManager;
import com.pingan.pavideo.main.utils.CameraUtils;
import com.pingan.pavideo.main.utils.Timeout;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Entry point of the video SDK: its state (initialised, authenticated, in a call), call control,
 * log folder and versions.
 */
public class PAVideoSdkApiManager {
	private static final String TAG = "PAVideoSdkApiManager";
	private static final String SDK_VERSION = "1.0.0";
	private static final String SO_VERSION = "1.0.0";

	/** 2 while a video call is running. */
	public static final int CALL_STATE_IDLE = 0;
	public static final int CALL_STATE_IN_CALL = 2;

	/** Whether the call's camera is capturing. */
	public static boolean isCameraStart = false;

	private static PAVideoSdkApiManager instance;
	private static String logRootPath = Environment.getExternalStorageDirectory().getPath() + File.separator + "VideoSdk";
	/** Camera of the call: 0 back, 1 front. */
	private static int cameraIndex = 1;

	private int callState = CALL_STATE_IDLE;
	/** Models whose front camera delivers frames turned by 180 degrees. */
	private final List<String> rotateDegreesDeviceList = new ArrayList<String>();

	private PAVideoSdkApiManager() {
	}

	/** The SDK; a non-null context initialises it. */
	public static synchronized PAVideoSdkApiManager getInstance(Context context) {
		if (context != null && GlobalVarHolder.mContext == null) {
			Context app = context.getApplicationContext();
			GlobalVarHolder.mContext = app != null ? app : context;
		}
		if (instance == null) {
			instance = new PAVideoSdkApiManager();
		}
		return instance;
	}

	/** Whether the SDK has been initialised with a context. */
	public static boolean isSDKAlive() {
		return GlobalVarHolder.mContext != null;
	}

	/**
	 * Whether the authentication server has accepted this app: only its answer "200" hands out the
	 * signalling URL.
	 */
	public static boolean getAuthFlag() {
		return !TextUtils.isEmpty(PaPhoneWebSocketClient.wsurl);
	}

	public static int getCameraIndex() {
		return cameraIndex;
	}

	public static String getLogRootPath() {
		return logRootPath;
	}

	/** Moves the SDK log to this folder: it is written to <path>/<yyyyMMdd>/Log.txt from now on. */
	public static void setLogRootPath(String path) {
		logRootPath = path;
		PaPhoneLog.getInstance().dispose();
		PaPhoneLog.getInstance().init(path);
	}

	public static String getSDKVersion() {
		return SDK_VERSION;
	}

	public static String getSOVersion() {
		return SO_VERSION;
	}

	public static String getSDKVersionIntroduction() {
		return "PaPhone video SDK: signalling, calls, recording";
	}

	public int getCallState() {
		return callState;
	}

	/** The call has been answered: the media call runs. */
	public void startClientVideoCall() {
		PaPhoneLog.d(TAG, "startClientVideoCall");
		callState = CALL_STATE_IN_CALL;
		isCameraStart = true;
	}

	/** Ends the local side of the call; the session goes back to connected. */
	public void hangup() {
		PaPhoneLog.d(TAG, "hangup--state=" + GlobalVarHolder.STEP_STATE);
		callState = CALL_STATE_IDLE;
		isCameraStart = false;
		if (GlobalVarHolder.STEP_STATE > 3 && GlobalVarHolder.STEP_STATE < 18) {
			GlobalVarHolder.STEP_STATE = 3;
		}
	}

	/** Tells the peer that the call is over, then hangs up. */
	public void sendHangupMsg() {
		PaPhoneLog.d(TAG, "sendHangupMsg--to=" + GlobalVarHolder.wscallto);
		Timeout.stopTiming();
		GlobalVarHolder.isHangup = true;
		PaPhoneWebSocketManager.getInstance().sendEndcallMsg(GlobalVarHolder.appId, GlobalVarHolder.wsUserId,
				GlobalVarHolder.wsAppidTo, GlobalVarHolder.wscallto);
		hangup();
	}

	/** Takes a photo of the local camera ("480P" or "720P"), sent to the peer if asked. */
	public void localPhoto(String videoSizeType, boolean isUpload) {
		CameraUtils.doTakePhoto(GlobalVarHolder.wsAppidTo, GlobalVarHolder.wscallto, videoSizeType, isUpload);
	}

	/** Sends a JPEG picture to a user as an SDK file message. */
	public void sendSDKFileMsg(String appIdTo, String to, String data, byte[] picture) {
		PaPhoneWebSocketManager.getInstance().sendSDKFileMsg(GlobalVarHolder.appId, GlobalVarHolder.wsUserId,
				appIdTo, to, data, "jpg", System.currentTimeMillis() + ".jpg", picture);
	}

	public List<String> getRotateDegreesDeviceList() {
		return rotateDegreesDeviceList;
	}

	/** Switches the capture to this size type. */
	public void setLocalVideoSize(int videoSizeType) {
		GlobalVarHolder.videoSizeType = videoSizeType;
		LDEngineDemo.LDVoiceEngAndroidAPI.SwitchCaptureResolution(videoSizeType);
	}
}
