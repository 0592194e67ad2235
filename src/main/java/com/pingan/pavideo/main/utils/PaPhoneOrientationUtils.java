/*
 * Turns sensor angles into four orientation types. When the type changes, it pushes the type to
 * the native engine, recomputes the view rotation values and applies capture-frame rotation. The
 * listener instance, the manager, the current type and the start flag are static and shared by
 * orientationStart, orentationStop and the callbacks. orientationStart must run first because it
 * sets the manager that cameraRotate reads and enables the listener. changeViewParam publishes
 * renderDegree for other code, while cameraRotate applies frame rotation and local video size only
 * while the camera is running.
 */
package com.pingan.pavideo.main.utils;

import android.content.Context;
import android.hardware.SensorManager;
import android.util.Log;
import android.view.OrientationEventListener;

import com.pingan.pavideo.crash.utils.DeviceUtils;
import com.pingan.pavideo.crash.utils.PaPhoneLog;
import com.pingan.pavideo.jni.LDEngineDemo;
import com.pingan.pavideo.main.GlobalVarHolder;
import com.pingan.pavideo.main.PAVideoSdkApiManager;

/**
 * Video Orientation Util
 */
public class PaPhoneOrientationUtils extends OrientationEventListener {
	private static final String TAG = "PaPhoneOrientationUtils";
	private static PaPhoneOrientationUtils orientationUtils;
	private static PAVideoSdkApiManager manager;
	/**
	 * Holds the current type 1 to 4, or -1 when no orientation has been seen since start or after
	 * stop.
	 */
	public static int orientationType = -1;
	private int degrees = 0;
	private static boolean isStart = false;
	/**
	 * 渲染view旋转角度<驱动>
	 */
	public static int renderDegree = 0;

	public PaPhoneOrientationUtils(Context context) {
		super(context);
	}

	public PaPhoneOrientationUtils(Context context, int rate) {
		super(context, rate);
	}
	
	@Override
	public void onOrientationChanged(int orientation) {
		PAVideoSdkApiManager.getCameraIndex(); // 0 后置 1 前置
		// Angles are bucketed with strict bounds, so exactly 45, 135, 225, 315, 0 and the unknown
		// value -1 match no branch and leave the type unchanged; for example, 90 gives type 1 and
		// 350 gives type 4. The work runs only when the type differs, so once per transition.
		if (orientation > 45 && orientation < 135) {
			/** 反向横屏 & landscape */
			if (orientationType != 1) {
				Log.e(TAG, "TYPE=1=" + orientationType);
				orientationType = 1;
				LDEngineDemo.LDVoiceEngAndroidAPI.setOrientation(orientationType);
				changeViewParam();
				cameraRotate();
			}
		} else if (orientation > 135 && orientation < 225) {
			/** 反向竖屏 & portrait */
			if (orientationType != 2) {
				Log.e(TAG, "TYPE=2=" + orientationType);
				orientationType = 2;
				LDEngineDemo.LDVoiceEngAndroidAPI.setOrientation(orientationType);
				changeViewParam();
				cameraRotate();
			}
		} else if (orientation > 225 && orientation < 315) {
			/** 横屏 & landscape */
			if (orientationType != 3) {
				Log.e(TAG, "TYPE=3=" + orientationType);
				orientationType = 3;
				LDEngineDemo.LDVoiceEngAndroidAPI.setOrientation(orientationType);
				changeViewParam();
				cameraRotate();
			}
		} else if ((orientation > 315 && orientation < 360) || (orientation > 0 && orientation < 45)) {
			/** 正向竖屏 & portrait */
			if (orientationType != 4) {
				Log.e(TAG, "TYPE=4=" + orientationType);
				orientationType = 4;
				LDEngineDemo.LDVoiceEngAndroidAPI.setOrientation(orientationType);
				changeViewParam();
				cameraRotate();
			}
		}
	}
	
	/**
	 * 竖屏:2,4; 横屏:1,3
	 */
	private void cameraRotate(){
		int index = PAVideoSdkApiManager.getCameraIndex();
		// Degrees depend on type, camera index and whether this device model is in the manager's
		// list; for example, type 4 with the front camera gives 90 on a listed model and 270
		// otherwise. For types 1 to 3, an index other than 0 or 1 leaves degrees at its previous
		// value.
		if (manager.getRotateDegreesDeviceList().contains(DeviceUtils.getDeviceModel().trim())) {
			if (orientationType == 1) {
				if (index == 0) {// 后置
					degrees = 180;
				} else if (index == 1) {// 前置
					degrees = 0;
				}
			} else if (orientationType == 2) {
				if (index == 0) {// 后置
					degrees = 270;
				} else if (index == 1) {// 前置
					degrees = 270;
				}
			} else if (orientationType == 3) {
				if (index == 0) {// 后置
					degrees = 0;
				} else if (index == 1) {// 前置
					degrees = 180;
				}
			} else if (orientationType == 4) {
				if (index == 0) {// 后置
					degrees = 90;
				} else {// 前置
					degrees = 90;
				}
			}
		} else {
			if (orientationType == 1) {
				if (index == 0) {// 后置
					degrees = 180;
				} else if (index == 1) {// 前置
					degrees = 180;
				}
			} else if (orientationType == 2) {
				if (index == 0) {// 后置
					degrees = 270;
				} else if (index == 1) {// 前置
					degrees = 90;
				}
			} else if (orientationType == 3) {
				if (index == 0) {// 后置
					degrees = 0;
				} else if (index == 1) {// 前置
					degrees = 0;
				}
			} else if (orientationType == 4) {
				if (index == 0) {// 后置
					degrees = 90;
				} else {// 前置
					degrees = 270;
				}
			}
		}
		PaPhoneLog.d(TAG, "cameraRotate-orientationType=" + orientationType + "--degrees=" + degrees + "--index=" + index);
		// When the camera is not running, the computed degrees are only logged and kept in the
		// field; nothing is sent to the engine.
		if (!PAVideoSdkApiManager.isCameraStart) {
			PaPhoneLog.d(TAG, "cameraRotate--isCameraStart=false");
			return;
		}
		LDEngineDemo.LDVoiceEngAndroidAPI.setRotateCapturedFrames(degrees);
		// Portrait types 2 and 4 pass size 5, and landscape types 1 and 3 pass 2.
		if (orientationType == 2 || orientationType == 4) {
			PAVideoSdkApiManager.getInstance(GlobalVarHolder.mContext).setLocalVideoSize(5);
		} else if (orientationType == 1 || orientationType == 3) {
			PAVideoSdkApiManager.getInstance(GlobalVarHolder.mContext).setLocalVideoSize(2);
		}
		
	}

	public static void orientationStart(Context context) {
		PaPhoneLog.d(TAG, "orientationStart()");
		// The manager and listener are created once and reused, so calling start again just
		// re-enables the same listener.
		if (manager == null) {
			manager = PAVideoSdkApiManager.getInstance(GlobalVarHolder.mContext);
		}
		if (orientationUtils == null) {
			orientationUtils = new PaPhoneOrientationUtils(context, SensorManager.SENSOR_DELAY_NORMAL);
		}
		orientationUtils.enable();
		isStart = true;
	}

	public static void orentationStop() {
		PaPhoneLog.d(TAG, "orentationStop()");
		if (orientationUtils != null) {
			// Resetting the type to -1 makes the first reading after the next start count as a
			// change; the manager is kept.
			orientationUtils.disable();
			orientationUtils = null;
			orientationType = -1;
			isStart = false;
		}
	}
	
	/**
	 * 必须和onOrientationChanged()放在一起，方向变化后，立马调用
	 * renderDegree和type,是竖向的时候为1,横向的时候为0
	 */
	public static void changeViewParam(){
		// Does nothing before orientationStart has run or after orentationStop.
		if(!isStart){
			return;
		}
		int type = 0;
		// The mapping depends on regMode: in mode 1, type 4 yields renderDegree 270 and type 1,
		// while in other modes it yields 0 and type 0. With orientationType -1 no branch matches,
		// so renderDegree keeps its last value and the logged type is 0.
		if (GlobalVarHolder.regMode == 1) {
			if (orientationType == 1) {
				type = 0;
				renderDegree = 180;
			}else if (orientationType == 2) {
				type = 1;
				renderDegree = 90;
			} else if (orientationType == 3) {
				type = 0;
				renderDegree = 0;
			} else if (orientationType == 4) {
				type = 1;
				renderDegree = 270;
			}
		}else {
			if (orientationType == 1) {
				type = 1;
				renderDegree = 270;
			} else if (orientationType == 2) {
				type = 0;
				renderDegree = 180;
			} else if (orientationType == 3) {
				type = 1;
				renderDegree = 90;
			} else if (orientationType == 4) {
				type = 0;
				renderDegree = 0;
			}
		}
		PaPhoneLog.i(TAG, "changeViewParam-orientationType="+orientationType+"--type="+type);
	}
	
}
