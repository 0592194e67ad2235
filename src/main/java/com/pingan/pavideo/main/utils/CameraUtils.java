/*
 * Camera helpers for a video call: they find front or back camera ids, pick a 4:3 picture or
 * preview size whose width is closest to a target, and take still photos during a call.
 * takePicture works through the Android camera: it sizes the picture only when the camera index or
 * requested width changes, then runs autoFocus, setParameters and takePicture, and a worker thread
 * decodes the JPEG and reports status 25. doTakePhoto instead switches the native engine's capture
 * resolution, waits, and grabs an NV21 frame from the engine. It then reports, optionally uploads,
 * and restores the earlier resolution. All state is static and shared across threads, including
 * the enableClick and photoFlag gates and the chosen approximatWidth/approximatHeight.
 */
package com.pingan.pavideo.main.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.hardware.Camera;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.media.AudioManager;
import android.media.ToneGenerator;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.WindowManager;

import com.pingan.pavideo.crash.utils.PaPhoneLog;
import com.pingan.pavideo.jni.LDEngineDemo;
import com.pingan.pavideo.main.GlobalVarHolder;
import com.pingan.pavideo.main.PAVideoSdkApiManager;
import com.pingan.pavideo.main.im.PaPhoneWebSocketHandler;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

import org.webrtc.videoengine.VideoCaptureAndroid;

public class CameraUtils {
	private static String TAG = "CameraUtils";
	
	/**
	 * Four size levels. The tiers computed by calculateCameraParams(Context, Camera) are the size
	 * closest to 640 wide, the size closest to 2000 wide, the size closest to the screen width,
	 * and the largest.
	 */
	public static final int LEVEL_640 = 0;
	public static final int LEVEL_2000 = 1;
	public static final int LEVEL_PROXIMAT = 2;
	public static final int LEVEL_MAX = 3;
	
	private static ToneGenerator tone;
    private static int widthPixels = 0;
    private static int heightPixels = 0;
    private static int maxSizeWidth = 0;
    private static int maxSizeHeight = 0;
    /**
     * The picture size applied in takePicture's autofocus callback. Both calculateCameraParams
     * overloads write it, and it is 0 until one of them finds a match.
     */
    private static int approximatWidth = 0;
    private static int approximatHeight = 0;
    private static int l640Width = 0;
    private static int l640Height = 0;
    private static int l2000Width = 0;
    private static int l2000Height = 0;

    /** 手机是否支持指定朝向的摄像头 */
    private static boolean checkCameraFacing(final int facing) {
        // Camera.getNumberOfCameras and CameraInfo need API 9, so older devices report no camera
        // of either facing.
        if (getSdkVersion() < Build.VERSION_CODES.GINGERBREAD) {
            return false;
        }
        final int cameraCount = Camera.getNumberOfCameras();
        Camera.CameraInfo info = new Camera.CameraInfo();
        // One CameraInfo is reused for every index, and the loop returns on the first camera whose
        // facing matches.
        for (int i = 0; i < cameraCount; i++) {
            Camera.getCameraInfo(i, info);
            if (facing == info.facing) {
                return true;
            }
        }
        return false;
    }
    /** 手机是否支持后置摄像头 */
    public static boolean hasBackFacingCamera() {
        return checkCameraFacing(Camera.CameraInfo.CAMERA_FACING_BACK);
    }

    /** 手机是否支持前置摄像头 */
    public static boolean hasFrontFacingCamera() {
        return checkCameraFacing(Camera.CameraInfo.CAMERA_FACING_FRONT);
    }
    /** 手机版本号 */
    private static int getSdkVersion() {
        return android.os.Build.VERSION.SDK_INT;
    }

	/**
	 * 寻找前置摄像头
	 * 
	 * @return 返回前置摄像头对应的ID,没找到为-1
	 */
	public static int FindFrontCamera() {
		int numberOfCameras = 0;
		Camera.CameraInfo cameraInfo = new Camera.CameraInfo();
		numberOfCameras = Camera.getNumberOfCameras();

		// Returns the first front-facing index, which is the id Camera.open takes. With zero
		// cameras the loop is skipped and -1 is returned. Unlike checkCameraFacing, there is no
		// SDK version check here.
		for (int i = 0; i < numberOfCameras; ++i) {
			Camera.getCameraInfo(i, cameraInfo);
			if (cameraInfo.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
				return i;
			}
		}
		return -1;
	}

	/**
	 * 寻找后置摄像头
	 * 
	 * @return 返回后置摄像头对应的ID,没找到为-1
	 */
	public static int FindBackCamera() {
		int numberOfCameras = 0;
		Camera.CameraInfo cameraInfo = new Camera.CameraInfo();
		numberOfCameras = Camera.getNumberOfCameras();

		// Same scan as FindFrontCamera, for the first back-facing index, or -1.
		for (int i = 0; i < numberOfCameras; ++i) {
			Camera.getCameraInfo(i, cameraInfo);
			if (cameraInfo.facing == Camera.CameraInfo.CAMERA_FACING_BACK) {
				return i;
			}
		}
		return -1;
	}
	
	/**
	 * 将数据存入SDcard
	 * */
	private static String save(byte[] data) {
		
		Log.e(TAG, "save--data="+data);
		// The name is the current millisecond count, so saves made at different moments get
		// distinct files.
		String path = "/sdcard/" + System.currentTimeMillis() + ".jpg";
		Log.e(TAG, "save--path="+path);
        try {
             // Bytes are written only when external storage is mounted. If it is not, nothing is
             // written, yet the path is still returned.
             if (Environment.getExternalStorageState().equals(
                      Environment.MEDIA_MOUNTED)) {
            	 Log.e(TAG, "save--Environment in");
                  String storage = Environment.getExternalStorageDirectory()
                          .toString();
                  StatFs fs = new StatFs(storage);
                  long available = fs.getAvailableBlocks()
                          * fs.getBlockSize();
                  File file = new File(path);
                  if (!file.exists()) {
                       file.createNewFile();
                  }
                  FileOutputStream fos = new FileOutputStream(file);
                  fos.write(data);
                  fos.close();
             }
        } catch (Exception e) {
        	Log.e(TAG, "save--Exception");
             e.printStackTrace();
             // Any exception while creating or writing the file returns null instead of the path.
             return null;
        }
        Log.e(TAG, "save-end-path="+path);
        return path;
   }
	
	private static float orientation;
	/**
	 * 获取重力感应值
	 * */
	private static void getOrientation() {
        // The listener is registered on GlobalVarHolder.mContext at normal rate and keeps updating
        // the static orientation field on each accelerometer event.
        SensorManager sm = (SensorManager) GlobalVarHolder.mContext.getSystemService (GlobalVarHolder.mContext.SENSOR_SERVICE);
        sm.registerListener(new SensorEventListener() {
             @Override
             public void onAccuracyChanged(Sensor sensor, int accuracy) {
            	 
             }
                 
             @Override
             public void onSensorChanged(SensorEvent event) {
                int sensorType = event.sensor.getType();
                // 1 is the value of Sensor.TYPE_ACCELEROMETER. orientation keeps the absolute
                // x-axis acceleration, so left and right tilts give the same value.
                if (1 == sensorType) {	
                	float x = event.values[0];
                	orientation = Math.abs(x);
                	Log.e(TAG, "orientation="+orientation);
                }
            }
        }, sm.getDefaultSensor (Sensor.TYPE_ACCELEROMETER),SensorManager.SENSOR_DELAY_NORMAL);
   }
	
	public static boolean enableClick = true;
	private static int currentWidth = 0;
	private static int currentCameraIndex = -1;
	/**
	 * 拍照
	 * */
	public static void takePicture(final int proximatWidth) {
		Log.e(TAG, "takePicture Thread : " + Thread.currentThread().getName());
		// Only acts when the call state equals 2. In any other state it returns silently and
		// leaves enableClick untouched.
		if (PAVideoSdkApiManager.getInstance(GlobalVarHolder.mContext).getCallState() == 2) {
			
			if (!enableClick) {
				PaPhoneLog.d(TAG, "重复点击,中断操作。");
				return;
			}
			if (VideoCaptureAndroid.cameraCurrent != null) {
				// Blocks repeat taps until the picture is handled. It is set back to true by the
				// worker thread after decoding, or whenever focusing, setting parameters or taking
				// the picture fails.
				enableClick = false;
				try {
				// The size scan runs only when the camera index or requested width has changed. On
				// the first call currentCameraIndex is -1, so it always runs. A second
				// takePicture(1600) on the same camera reuses approximatWidth/Height without
				// rescanning.
				if (currentCameraIndex != PAVideoSdkApiManager.getCameraIndex()
						|| proximatWidth != currentWidth) {
					currentCameraIndex = PAVideoSdkApiManager.getCameraIndex();
					
					currentWidth = proximatWidth;
					
					calculateCameraParams(VideoCaptureAndroid.cameraCurrent,proximatWidth);
				}
			
				// autoFocus returns at once, and the picture size is applied and the shot taken
				// inside the callback, whether focusing succeeded or not.
				VideoCaptureAndroid.cameraCurrent.autoFocus(new Camera.AutoFocusCallback() {

					@Override
					public void onAutoFocus(boolean success, Camera camera) {
						try {
							Log.e(TAG, "takePicture onAutoFocus Thread : " + Thread.currentThread().getName());
							Log.e(TAG, "onAutoFocus--success="+success);
							Camera.Parameters parameters = camera.getParameters();
							
							if (parameters == null) {
								enableClick = true;
								return;
							}
							try {
								parameters.setPictureSize(approximatWidth, approximatHeight);
								PaPhoneLog.d(TAG, "takePicture--autofocus--" + approximatWidth
										+ ",," + approximatHeight);
								camera.setParameters(parameters);

								// Shutter and raw callbacks are null, so only the JPEG callback
								// receives data.
								camera.takePicture(null, null, onPictureTaken);

							} catch (Exception e) {
								enableClick = true;
								PaPhoneLog.e(TAG, "takePicture--autofocus-Exception", e);
								e.printStackTrace();
							}

						} catch (Exception e2) {
							enableClick = true;
							e2.printStackTrace();
						}

					}
					// This field of the anonymous AutoFocusCallback is initialised when the
					// callback object is built, so it already exists when onAutoFocus passes it to
					// takePicture.
					Camera.PictureCallback onPictureTaken = new Camera.PictureCallback() {
						
						@Override
						public void onPictureTaken(final byte[] data, final Camera camera) {
							Log.e(TAG, "takePicture onPictureTaken Thread : " + Thread.currentThread().getName());
							// Restarting preview, decoding and reporting run on a new thread, so
							// the picture callback returns at once.
							new Thread(new Runnable() {
								public void run() {
									try {

										camera.cancelAutoFocus();
										// The camera stops its preview after takePicture, so
										// preview is restarted here for capture to go on.
										camera.startPreview();
										
										Bitmap bm = BitmapUtils.decodeToBitmap(data);
										LDEngineDemo.outputAVCallStatus(25, bm);
										// The click gate reopens only after the bitmap has been
										// handed to outputAVCallStatus with status 25.
										enableClick = true;
										
									} catch (Exception e) {
										enableClick = true;
										PaPhoneLog.e(TAG, "takePicture--onPictureTaken-Exception", e);
										e.printStackTrace();
									}

								}
							}).start();

						}
					};

				});
				
				} catch (Exception e) {
					enableClick = true;
					PaPhoneLog.e(TAG, "takePicture--autoFocus-Exception", e);
				}
			} else {
				PaPhoneLog.e(TAG, "takePicture camera=null  ");
			}
		}
	}
	/**
	 * Reads the current screen size and zeroes every tier field, so each scan starts with no
	 * carried-over choice.
	 */
	private static void initResolutionParams(Context mContext) {
		WindowManager windowManager =  (WindowManager) mContext.getSystemService(mContext.WINDOW_SERVICE);
		DisplayMetrics outMetrics = new DisplayMetrics();  
		windowManager.getDefaultDisplay().getMetrics(outMetrics);  
		widthPixels = outMetrics.widthPixels;  
		heightPixels = outMetrics.heightPixels;


		maxSizeWidth = 0;
		maxSizeHeight = 0;
		approximatWidth = 0;
		approximatHeight = 0;
		l640Width = 0;
		l640Height = 0;
		l2000Width = 0;
		l2000Height = 0;
	}
	
	private static void calculateCameraParams(Context mContext, Camera camera) {
		
		if (camera != null) {
			initResolutionParams(mContext);
			
			
			List<Camera.Size> supportedPictureSize = camera.getParameters().getSupportedPictureSizes();
			// Every comparison is seeded with the first supported size's distance, so the list
			// must not be empty.
			int initialABS = Math.abs(supportedPictureSize.get(0).width - widthPixels);
			int initial640 = Math.abs(supportedPictureSize.get(0).width - 640);
			int initial2000 = Math.abs(supportedPictureSize.get(0).width - 2000);
			int lenth = supportedPictureSize.size();
			for (int i = 0; i < lenth; i++) {
				Log.e(TAG, "w: " + supportedPictureSize.get(i).width + "   h:" + supportedPictureSize.get(i).height);
				// The largest tier compares with a strict >, so the first size among equal widths
				// keeps its height.
				if (supportedPictureSize.get(i).width > maxSizeWidth) {
					maxSizeWidth = supportedPictureSize.get(i).width;
					maxSizeHeight = supportedPictureSize.get(i).height;
				}
				
				//算出该尺寸宽度和屏幕宽度的差距
				int tempABS = Math.abs(supportedPictureSize.get(i).width - widthPixels);
				// Using >= for the screen tier and <= for the 640 and 2000 tiers lets a later size
				// at equal distance replace an earlier one. For widths 1280, 640 and 1920 on a
				// 1080-wide screen, the screen tier keeps 1280 (distances 200, 440, 840), and the
				// 640 tier moves from 1280 to 640.
				if(initialABS >= tempABS)
				{
					approximatWidth = supportedPictureSize.get(i).width;
					approximatHeight = supportedPictureSize.get(i).height;
					initialABS = tempABS;
				}
				
				//算出该尺寸宽度和640的差距
				int temp640= Math.abs(supportedPictureSize.get(i).width - 640);
				if(temp640<=initial640)
				{
					l640Width = supportedPictureSize.get(i).width;
					l640Height = supportedPictureSize.get(i).height;
					initial640 = temp640;
				}
				
				 //算出该尺寸宽度和2000的差距
				int temp2000= Math.abs(supportedPictureSize.get(i).width - 2000);
				if(temp2000<=initial2000)
				{
					l2000Width = supportedPictureSize.get(i).width;
					l2000Height = supportedPictureSize.get(i).height;
					initial2000 = temp2000;
				}
			}
			PaPhoneLog.i("tagparams", "widthPixels:" + widthPixels + "   heightPixels: " + heightPixels);
			PaPhoneLog.i("tagparams", "maxSizeWidth:" + maxSizeWidth + "   maxSizeHeight: " + maxSizeHeight);
			PaPhoneLog.i("tagparams", "approximatWidth:" + approximatWidth + "   approximatHeight: " + approximatHeight);
			PaPhoneLog.i("tagparams", "l640Width:" + l640Width + "   l640Height: " + l640Height);
			PaPhoneLog.i("tagparams", "l2000Width:" + l2000Width + "   l2000Height: " + l2000Height);
		}
	}
	
	private static void calculateCameraParams(Camera camera, int proximatWidth) {
		PaPhoneLog.d(TAG, "calculateCameraParams--proximatWidth="+proximatWidth);
		List<Camera.Size> supportedPictureSize = camera.getParameters().getSupportedPictureSizes();
		// If no 4:3 size is listed, approximatWidth/Height keep their previous values.
		int initialABS = Integer.MAX_VALUE;
		
		int lenth = supportedPictureSize.size();
		for (int i = 0; i < lenth; i++) {
			
			// The ratio is truncated, not rounded, to two decimals, and only 1.32 to 1.34 passes.
			// So 1600x1200 gives 1.3333, then 133, then 1.33, and is kept, while 1920x1080 gives
			// 1.77 and is skipped.
			double fc = supportedPictureSize.get(i).width / (double) supportedPictureSize.get(i).height;

			// 保留两位小数点
			fc = (int) (fc * 100);
			fc = fc / 100;
			if (fc > 1.34 || fc < 1.32)
				continue;
			PaPhoneLog.i(TAG, "calculateCameraParams-pic-after-w: " + supportedPictureSize.get(i).width + "   h:"
					+ supportedPictureSize.get(i).height);
			
			//算出该尺寸宽度和目标宽度的差距
			int tempABS = Math.abs(supportedPictureSize.get(i).width - proximatWidth);
			if(initialABS >= tempABS)
			{
				approximatWidth = supportedPictureSize.get(i).width;
				approximatHeight = supportedPictureSize.get(i).height;
				initialABS = tempABS;
			}
		}
		PaPhoneLog.d(TAG, "approximatWidth:" + approximatWidth + "   approximatHeight: " + approximatHeight);
	}
	
	/**
	 * 获取最接近照片分辨率
	 */
	public static Camera.Size getProximatPictureSizes(Camera camera, int proximalWidth) {
		
		PaPhoneLog.d(TAG, "getProximatPictureSizes--proximalWidth="+proximalWidth);
		// The returned Size is the element from the camera's own list. Callers must handle null.
		List<Camera.Size> supportedPictureSize = camera.getParameters().getSupportedPictureSizes();
		// Same 4:3 filter and seeding as calculateCameraParams. Returns null when none is 4:3.
		int initialABS = Integer.MAX_VALUE;
		Camera.Size tempSize = null;
		int lenth = supportedPictureSize.size();
		for (int i = 0; i < lenth; i++) {
			
			double fc = supportedPictureSize.get(i).width / (double) supportedPictureSize.get(i).height;

			// 保留两位小数点
			fc = (int) (fc * 100);
			fc = fc / 100;
			if (fc > 1.34 || fc < 1.32)
				continue;

			// 算出该尺寸宽度和目标宽度的差距
			int tempABS = Math.abs(supportedPictureSize.get(i).width - proximalWidth);
			// As in calculateCameraParams, >= lets the later of two equally distant sizes win.
			if (initialABS >= tempABS) {
				tempSize = supportedPictureSize.get(i);
				initialABS = tempABS;
			}
		}
		return tempSize;
	}
	/**
	 * 获取最接近预览分辨率
	 */
	public static Camera.Size getProximatPreviewSizes(Camera camera, int proximalWidth) {
		
		PaPhoneLog.d(TAG, "getProximatPreviewSizes--proximalWidth=" + proximalWidth);
		// Works like getProximatPictureSizes but over preview sizes. For target 640 with 640x480
		// listed, the distance is 0 and that size is returned unless a later entry also sits at
		// distance 0.
		List<Camera.Size> supportedPreviewSize = camera.getParameters().getSupportedPreviewSizes();
		int initialABS = Integer.MAX_VALUE;
		Camera.Size tempSize = null;
		int lenth = supportedPreviewSize.size();
		for (int i = 0; i < lenth; i++) {
			
			double fc = supportedPreviewSize.get(i).width / (double) supportedPreviewSize.get(i).height;

			// 保留两位小数点
			fc = (int) (fc * 100);
			fc = fc / 100;
			if (fc > 1.34 || fc < 1.32)
				continue;

			// 算出该尺寸宽度和目标宽度的差距
			int tempABS = Math.abs(supportedPreviewSize.get(i).width - proximalWidth);
			if (initialABS >= tempABS) {
				tempSize = supportedPreviewSize.get(i);
				initialABS = tempABS;
			}
		}
		return tempSize;
	}
	
	/**
	 * Creates one ToneGenerator on the music stream at maximum volume the first time it fires, and
	 * reuses it for later shutters.
	 */
	private static Camera.ShutterCallback shutterCallback = new Camera.ShutterCallback() {

		@Override
		public void onShutter() {
			PaPhoneLog.i(TAG, "shutterCallback");
			if (tone == null)
				// 发出提示用户的声音
				tone = new ToneGenerator(AudioManager.STREAM_MUSIC, ToneGenerator.MAX_VOLUME);
			tone.startTone(28);
		}
	};
	
	/**
	 * photoFlag lets only one doTakePhoto run at a time. It is cleared when the unsupported-type
	 * branch returns, after a frame is reported, and in each exception handler. photoThread is
	 * nulled at those same points.
	 */
	public static Thread photoThread = null;
	public static Boolean photoFlag = false;
	
	public static void doTakePhoto(final String sendAppidTo, final String sendTo, final String iVideoSizeType, final boolean isUpload){
		photoThread = new Thread() {
			public void run() {
				
				// Check and set happen together under the class lock, so when two threads start
				// close together, only one proceeds and the other logs and exits.
				synchronized (CameraUtils.class) {
					if (photoFlag) {
						PaPhoneLog.e(TAG, "doTakePhoto--正在拍照中,退出");
						return;
					}
					photoFlag = true;
				}
				
				// "480P" maps to 6 when GlobalVarHolder.videoSizeType is at least 5 and not 8,
				// otherwise to 3. "720P" maps to 7 or 4 by the same test. So videoSizeType 5 with
				// "720P" gives 7, and videoSizeType 8 gives 4. Any other string, including null,
				// exits before the resolution is touched.
				int videosize = 6;
				if ("480P".equals(iVideoSizeType)) {
					if(GlobalVarHolder.videoSizeType>=5&&8!=GlobalVarHolder.videoSizeType){
						videosize = 6;
					}else {
						videosize = 3;
					}
				}else if ("720P".equals(iVideoSizeType)) {
					if(GlobalVarHolder.videoSizeType>=5&&8!=GlobalVarHolder.videoSizeType){
						videosize = 7;
					}else{
						videosize = 4;
					}
				}else {
					PaPhoneLog.e(TAG, "doTakePhoto--不支持的参数，退出");
					photoFlag = false;
					photoThread = null;
					return;
				}
				final int tempV = videosize;
				Log.e(TAG, "doTakePhoto--tempV="+tempV);
				// The previous resolution is saved so that each path after the switch can restore
				// it.
				final int currentSize = GlobalVarHolder.videoSizeType;
				LDEngineDemo.LDVoiceEngAndroidAPI.SwitchCaptureResolution(videosize);
				try {
					// Waits a fixed 1.5 s after switching resolution before grabbing a frame. An
					// interrupt is only logged, and the grab goes ahead.
					sleep(1500);
				} catch (InterruptedException e1) {
					e1.printStackTrace();
				}
				PaPhoneLog.d(TAG, "doTakePhoto--Thread="+Thread.currentThread().getName());
				try {
					Log.e(TAG, "doTakePhoto-"+VideoCaptureAndroid.cameraCurrent.getParameters().getSupportedFocusModes().toString());
					// The autofocus route is taken only when continuous-picture focus is listed.
					// Otherwise the frame is grabbed at once on this thread.
					if (VideoCaptureAndroid.cameraCurrent.getParameters().getSupportedFocusModes()
							.contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE)) {
						Log.e(TAG, "doTakePhoto-autoFocus");
						VideoCaptureAndroid.cameraCurrent.autoFocus(new Camera.AutoFocusCallback() {
							
							@Override
							public void onAutoFocus(boolean success, Camera camera) {
								PaPhoneLog.d(TAG, "doTakePhoto-autoFocus--success="+success
										+ "-Thread="+Thread.currentThread().getName());
								try {
								// In the autofocus route the frame is grabbed in the callback
								// whatever success reports, and that callback's own try restores
								// resolution and the gates on failure.
								Bitmap bmp = getBmpFromNative(tempV);
								
								isNeedUploadToRemote(isUpload, bmp);
								
								camera.cancelAutoFocus();
								// The 1005 message goes out only if the websocket handler has been
								// initialised. The status 25 report happens either way.
								if (PaPhoneWebSocketHandler.isInit()) {
									PaPhoneWebSocketHandler.getInstance().sendMsgCallback(1005, bmp);
								}
								LDEngineDemo.outputAVCallStatus(25, bmp);
								
								LDEngineDemo.LDVoiceEngAndroidAPI.SwitchCaptureResolution(currentSize);
								photoFlag = false;
								photoThread = null;
								} catch (Exception e) {
									PaPhoneLog.e(TAG, "doTakePhoto-autoFocus--Exception", e);
									LDEngineDemo.LDVoiceEngAndroidAPI.SwitchCaptureResolution(currentSize);
									photoFlag = false;
									photoThread = null;
								}
							}
							
						});
						
					}else {
						PaPhoneLog.d(TAG, "doTakePhoto-不支持对焦");
						Bitmap bmp = getBmpFromNative(tempV);
						isNeedUploadToRemote(isUpload, bmp);
						if (PaPhoneWebSocketHandler.isInit()) {
							PaPhoneWebSocketHandler.getInstance().sendMsgCallback(1005, bmp);
						}
						LDEngineDemo.outputAVCallStatus(25, bmp);
						
						LDEngineDemo.LDVoiceEngAndroidAPI.SwitchCaptureResolution(currentSize);
						PaPhoneLog.d(TAG, "doTakePhoto-photoFlag="+photoFlag);
						photoFlag = false;
						photoThread = null;
					}
				} catch (NumberFormatException e1) {
					PaPhoneLog.e(TAG, "doTakePhoto--NumberFormatException");
					LDEngineDemo.LDVoiceEngAndroidAPI.SwitchCaptureResolution(currentSize);
					isNeedUploadToRemote(isUpload, null);
					e1.printStackTrace();
					photoFlag = false;
					photoThread = null;
				}catch (Exception e1) {
					PaPhoneLog.e(TAG, "doTakePhoto--Exception");
					LDEngineDemo.LDVoiceEngAndroidAPI.SwitchCaptureResolution(currentSize);
					isNeedUploadToRemote(isUpload, null);
					e1.printStackTrace();
					photoFlag = false;
					photoThread = null;
				}
			}
			private void isNeedUploadToRemote(boolean isUpload, Bitmap bmp) {
				// Uploads only when isUpload is true and sendTo is non-null, sending the bitmap as
				// bytes through sendSDKFileMsg.
				if (isUpload && sendTo != null) {
					PAVideoSdkApiManager.getInstance(GlobalVarHolder.mContext).sendSDKFileMsg(sendAppidTo, sendTo, null, BitmapUtils.Bitmap2Bytes(bmp));
				}
			}
			private Bitmap getBmpFromNative(final int tempV) {
				// The engine returns NV21 bytes for the size code and a "w,h" string, so
				// "1280,720" gives w=1280 and h=720. A non-numeric part throws
				// NumberFormatException, which the handlers in run catch.
				byte[] bytes = LDEngineDemo.LDVoiceEngAndroidAPI.getLocalImageNv21(tempV);
				String[] wh = LDEngineDemo.LDVoiceEngAndroidAPI.getNv21Wh().split(",");
				int w = Integer.parseInt(wh[0]);
				int h = Integer.parseInt(wh[1]);
				PaPhoneLog.d(TAG, "doTakePhoto--w="+w+"-h="+h);
				Bitmap bmp = BitmapUtils.yuvDecodeToBitMap(bytes, w, h);
				return bmp;
			}
		};
		// start returns immediately. The photo is delivered through outputAVCallStatus and the
		// websocket callback, not returned to the caller.
		photoThread.start();
	}
}
