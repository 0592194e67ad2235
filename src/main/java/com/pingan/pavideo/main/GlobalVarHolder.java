package com.pingan.pavideo.main;

import android.content.Context;

/**
 * State shared by the parts of the video SDK.
 */
public class GlobalVarHolder {
	/** Base URL of the authentication server; its answer names the signalling server. */
	public static String AUTHEN_URL = "https://paphone.example";

	/** This user's app id and user id on the signalling server. */
	public static String appId = "";
	public static String wsUserId = "";
	/** The peer of an incoming call. */
	public static String wsAppidTo = "";
	public static String wscallto = "";
	/** The callee named by the last ready message. */
	public static String callTo = "";

	/**
	 * Progress of the signalling session: 2 authenticating, 3 connected, 5 calling out, 6 called,
	 * 7 answered, 8 answer received (5 to 15 count as in a call), 18 disconnected.
	 */
	public static int STEP_STATE = 0;
	/** 2 while this side is the callee. */
	public static int SCENE_MODE = 0;
	/** The capture size type last set through setLocalVideoSize. */
	public static int videoSizeType = 0;
	/** 1 when the remote view is drawn in landscape. */
	public static int regMode = 0;

	public static boolean isHangup = false;
	/** Whether the media engine is registered, so that a ready message starts the media call. */
	public static boolean isRegister = false;

	public static Context mContext;

	/** Call volume share (0 to 1) under which the volume receiver warns once. */
	public static double volumeRange = 0.3;
}
