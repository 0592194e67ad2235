/*
 * Runs one recording transaction for a camera view. startTransaction clears the output folder and
 * sets the step to 1, and a callback with code 1 raises it to 2. startRecording then builds a
 * muxer with video and audio encoders plus a countdown that calls stopRecording. stopRecording
 * checks the written mp4, and uploadFiles sends it through MCPUtils. Progress lives in the static
 * recordStep, whose numeric order gates every public call, and outcomes reach the registered
 * RecorderCallback through recorderCallback and MCPUtils.setUploadResult.
 */
package com.pingan.pavideo.main.videorecoder.encoder;

import com.pingan.iobs.NetworkResponse;
import com.pingan.iobs.http.RequestListener;
import com.pingan.pavideo.crash.utils.FileUtils;
import com.pingan.pavideo.crash.utils.PaPhoneLog;
import com.pingan.pavideo.main.PAVideoSdkApiManager;
import com.pingan.pavideo.main.utils.CountDownTimer;
import com.pingan.pavideo.main.utils.MCPUtils;

import java.io.File;
import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

@SuppressWarnings("deprecation")
public class MediaCodecManager {
	private static final String TAG = "MediaCodecManager";
	private static final boolean DEBUG = false;
	public static final int HIGH_QUALITY_720P = 720;
	public static final int LOW_QUALITY_240P = 240;
	public static final int MEDIUM_QUALITY_480P = 480;
	private static boolean isStart = false;
	/**
	 * Static, so the singleton, the countdown and other callers all see the same recording flag;
	 * it turns true only after the muxer has started.
	 */
	public static boolean isRecording;
	public static boolean isSetOutPath = false;

	private static MediaCodecManager mediaCodecManager;

	private CameraGLView mCameraView;
	private MediaAudioEncoder mediaAudioEncoder;
	private MediaMuxerWrapper mMuxer;
	private CountDownTimer recordTimer;

	boolean isOpenLight = false;
	static RecorderCallback recorderCallback;
	private AudioDataCallBack audioDataCallBack;
	/***录制时长默认3分钟**/
	public long mins = 180000;
	
	/**
	 * The steps are compared with < and !=, so their numeric order matters: startRecording and
	 * stopRecording need at least STEP_TRANSACTION_S, and uploadFiles accepts only STEP_RECORD_S
	 * or STEP_UPLOAD_F.
	 */
	private static final int STEP_NORMAL = 0;
	/** 开始事务 **/
	private static final int STEP_START_TRANSACTION = 1;
	/** 事务成功 **/
	private static final int STEP_TRANSACTION_S = 2;
	/** 初始化**/
	private static final int STEP_INIT = 3;
	/**开始录制**/
	private static final int STEP_START_RECORD = 4;
	/** 录制成功 **/
	private static final int STEP_RECORD_S = 5;
	/** 录制失败 **/
	private static final int STEP_RECORD_F = 6;
	/** 开始上传 **/
	private static final int STEP_START_UPLOAD = 7;
	/** 上传成功 **/
	private static final int STEP_UPLOAD_S = 8;
	/** 上传失败 **/
	private static final int STEP_UPLOAD_F = 9;
	
	/**当前录制步骤，默认值为无事务**/
	private static int recordStep = STEP_NORMAL;
	/**是否已经上传了**/
	public static int isVideoUpload = 0;
	/**
	 * The upload flags use 0 for not uploaded, 1 for success and 2 for failure; uploadFiles skips
	 * the video once isVideoUpload is 1.
	 */
	public static int isAudioUpload = 0;
	
	/**
	 * Holds the last failure message sent with callbacks, and is reset to empty on each success.
	 */
	private static String remark = "";

	/**
	 * Created lazily on the first call; most state is static, so it outlives any one instance.
	 */
	public static MediaCodecManager getInstance() {
		if (mediaCodecManager == null) {
			mediaCodecManager = new MediaCodecManager();
		}
		return mediaCodecManager;
	}
	
	public void initCameraView(CameraGLView mCameraView) {
		PaPhoneLog.d(TAG, "initCameraView");
		this.mCameraView = mCameraView;
	}

	/**
	 * 开始录制视频
	 */
	public void startRecording() {
		PaPhoneLog.d(TAG, "startRecording:step=" + recordStep);

		// With recordStep at STEP_NORMAL, this 400 is not delivered, because recorderCallback only
		// forwards from STEP_START_TRANSACTION upward.
		if(recordStep < STEP_TRANSACTION_S){
			recorderCallback(400, "事务未启动");
			return;
		}
		if (isRecording) {
			PaPhoneLog.d(TAG, "startRecording:isRecording=" + isRecording);
			return;
		}
		// Both upload flags are cleared so that a new recording is uploaded again, even after an
		// earlier success.
		isAudioUpload = 0;
		isVideoUpload = 0;
		try {
			// Keeps the current output folder but names the file after MCPUtils.uploadResultId, so
			// the file name changes with each upload id.
			setOutPath(MediaMuxerWrapper.mOutputPath,MCPUtils.uploadResultId);
			mMuxer = new MediaMuxerWrapper(".mp4");
			// No field keeps the video encoder; mMediaEncoderListener's onPrepared hands it to the
			// camera view.
			new MediaVideoEncoder(mMuxer, mMediaEncoderListener, mCameraView.getVideoWidth(), 
					mCameraView.getVideoHeight());
			mediaAudioEncoder = new MediaAudioEncoder(mMuxer, mMediaEncoderListener);
			if(audioDataCallBack != null){
				mediaAudioEncoder.setAudioDataCallBack(audioDataCallBack);
			}
			mMuxer.prepare();
			mMuxer.startRecording();
			isRecording = true;
			mCameraView.setPreviewCallback();
			
			recordStep = STEP_START_RECORD;
			
			// Stops the recording automatically after mins milliseconds, 180000 (three minutes) by
			// default; the 5000 ms ticks do nothing.
			recordTimer = new CountDownTimer(mins, 5000) {
				@Override
				public void onTick(long millisUntilFinished) {

				}

				@Override
				public void onFinish() {
					stopRecording();
					PaPhoneLog.i(TAG, "countdown---");
				}
			};
			recordTimer.start();
			MCPUtils.setUploadResult("s", null, null, null);
		} catch (IOException e) {
			// If startup fails before isRecording is set, the flag stays false, and the partly
			// built muxer is stopped and dropped so that a later call can start fresh.
			PaPhoneLog.e(TAG, "startRecording:IOException", e);
			recordStep = STEP_RECORD_F;
			MCPUtils.setUploadResult(null, "f", null, null);
			recorderCallback(4, "开始录制失败");
			if (mMuxer != null) {
				mMuxer.stopRecording();
				mMuxer = null;
			}
		} catch (Exception e) {
			PaPhoneLog.e(TAG, "startRecording:Exception", e);
			recordStep = STEP_RECORD_F;
			MCPUtils.setUploadResult(null, "f", null, null);
			recorderCallback(4, "开始录制失败");
			if (mMuxer != null) {
				mMuxer.stopRecording();
				mMuxer = null;
			}
		}
	}

	/**
	 * 停止录制
	 * @return 录制结果：0未在录制，1未开启事务，2已停止
	 */
	public int stopRecording() {
		// Results are 1 when no transaction has been confirmed, 0 when nothing is recording, and 2
		// otherwise, including when an exception was caught.
		int recorder_ResultCode = 0;
		try {
			PaPhoneLog.d(TAG, "stopRecording:mMuxer=" + mMuxer +"-step="+recordStep);
			if(recordStep < STEP_TRANSACTION_S){
				recorderCallback(400, "事务未启动");
				return 1;
			}
			if (!isRecording) {
				PaPhoneLog.d(TAG, "stopRecording:isRecording=" + isRecording);
				return recorder_ResultCode;
			}

			if (mMuxer != null) {
				// The preview callback is removed before the muxer stops, so that no more frames
				// are fed to encoders being shut down.
				mCameraView.removePreviewCallback();
				mMuxer.stopRecording();
				mMuxer = null;

			}
			if (recordTimer != null) {
				recordTimer.cancel();
			}
			isSetOutPath = false;
			isRecording = false;
			// A length set by setRecordMins lasts for one recording only, because stopping
			// restores the three-minute default.
			mins = 180000;
			checkRecordFiles();
		} catch (Exception e) {
			MCPUtils.setUploadResult(null, "f", null, null);
			recorderCallback(4, "视频生成失败");
			e.printStackTrace();
			PaPhoneLog.e(TAG, "stopRecording:Exception", e);
		}
		
		return 2;
	}
	
	/**
	 * 检测录制的文件否存在
	 */
	private void checkRecordFiles(){
		// An empty or missing mp4 counts as failure: code 4 with STEP_RECORD_F. Any positive size
		// counts as success: code 3 with STEP_RECORD_S.
		File videoFile = new File(getVideoFilePath());
		if(FileUtils.getFileSize(videoFile) <= 0){
			recordStep = STEP_RECORD_F;
			remark = "视频生成失败";
			recorderCallback(4, remark);
			MCPUtils.setUploadResult(null, "f", null, null);
		}else {
			recordStep = STEP_RECORD_S;
			remark = "";
			recorderCallback(3, "");
			MCPUtils.setUploadResult(null, "s", null, null);
		}
	}
	/**
	 * 上传文件
	 */
	public void uploadFiles(){
		PaPhoneLog.d(TAG, "uploadFiles--recordStep="+recordStep);
		// STEP_UPLOAD_F is accepted so that a failed upload can be retried without recording
		// again.
		if((recordStep != STEP_RECORD_S)  && (recordStep != STEP_UPLOAD_F) ){
			recorderCallback(400, "没有需要上传的文件");
			return;
		}
		MCPUtils.setUploadResult(null, null, "s", null);
		if(isVideoUpload!=1){
			MCPUtils.uploadRecordFileWithIOBS(MCPUtils.uploadResultId, 0, new RequestListener() {
				
				@Override
				public void onSuccess(int code, String s) {
					
					// Only code 200 counts as success; other codes reaching onSuccess change no
					// state and send no callback.
					if(code == 200){
						PaPhoneLog.d(TAG, "视频上传成功-code="+code + "--s="+s);
						PaPhoneLog.d(TAG, "isisAudioUpload="+isAudioUpload+"-isVideoUpload="+isVideoUpload);
						isVideoUpload = 1;
						recordStep = STEP_UPLOAD_S;
						remark = "";
						MCPUtils.setUploadResult(null, null, null, "s");
						recorderCallback(5, remark);
					}
				}
				
				@Override
				public void onProgress(double fileSize, double downloadedSize) {
					
					// Reports a whole percentage with code 7; for example, 2.5 MB of a 10 MB file
					// gives 25.
					recorderCallback(7, (int)((downloadedSize/fileSize) * 100) + "");
				}
				
				@Override
				public void onError(String errorMsg, NetworkResponse networkResponse) {
					PaPhoneLog.d(TAG, "视频上传失败-onError-errorMsg="+errorMsg+ "--networkResponse="+networkResponse);
					PaPhoneLog.d(TAG, "isisAudioUpload="+isAudioUpload+"-isVideoUpload="+isVideoUpload);
					isVideoUpload = 2;
					recordStep = STEP_UPLOAD_F;
					remark = "视频上传失败";
					recorderCallback(6, remark);
					MCPUtils.setUploadResult(null, null, null, "f");
				}
			});
		}
	}

	public void cameraViewResume() {
		PaPhoneLog.d(TAG, "cameraViewResume:");
		mCameraView.onResume();
	}

	public void cameraViewPause() {
		PaPhoneLog.v(TAG, "cameraViewPause:");
		stopRecording();
		mCameraView.onPause();
	}

	public void setVedioSize(int videoSize) {
		PaPhoneLog.d(TAG, "setVedioSize-videoSize=" + videoSize);
		CameraGLView.videoSize = videoSize;
	}

	public void setOutPath(String outputPath,String fileName) {
		PaPhoneLog.d(TAG, "setOutPath-outputPath=" + outputPath+"-fileName="+fileName);
		isSetOutPath = true;
		MediaMuxerWrapper.mOutputPath = outputPath;
		MediaMuxerWrapper.FILE_NAME = fileName;
	}
	/**
	 * For example, with the folder "/data/rec" and the file name "abc", the video is
	 * "/data/rec/abc.mp4" and the audio is "/data/rec/abc-srca.pcm".
	 */
	private String getOutPath(){
		String outpath = MediaMuxerWrapper.mOutputPath + File.separator + MediaMuxerWrapper.FILE_NAME;
		PaPhoneLog.d(TAG, "getOutPath-outpath="+outpath);
		return outpath;
	}
	
	public String getVideoFilePath() {
		return getOutPath() + ".mp4";
	}
	
	public String getAudioFilePath() {
		return getOutPath() + "-srca.pcm";
	}

	/**
	 * 切换摄像头
	 */
	public void switchCamera() {
		PaPhoneLog.d(TAG, "switchCamera--isRecording=" + isRecording);
		// Switching is ignored while recording, so the camera never changes under a running
		// encoder.
		if (!isRecording) {
			mCameraView.switchCamera();
		}
	}

	/**
	 * 打开/关闭闪光灯
	 */
	public boolean turnLight() {
		PaPhoneLog.d(TAG, "turnLight--isRecording=" + isRecording);
		boolean flag;
		// The local flag flips before the camera call and does not depend on the result the call
		// returns.
		if (!isOpenLight) {
			isOpenLight = true;
			flag = mCameraView.turnLightON();
		} else {
			isOpenLight = false;
			flag = mCameraView.turnLightOFF();
		}
		return flag;
	}

	public void setYUVdataCallBack(YUVDataCallBack yuvDataCallBack) {
		PaPhoneLog.d(TAG, "manager-setYUVdataCallBack");
		mCameraView.setYUVDataCallBack(yuvDataCallBack);
	}

	public void setAudioDataCallBack(AudioDataCallBack audioDataCallBack) {
		PaPhoneLog.d(TAG, "manager-setAudioDataCallBack");
		this.audioDataCallBack = audioDataCallBack;
	}

	/**
	 * 开启事务
	 */
	public void startTransaction(){
		PaPhoneLog.d(TAG, "startTransaction-recordStep="+recordStep);
		if(!PAVideoSdkApiManager.getAuthFlag()){
			recorderCallback(400, "SDK未认证");
		}
		// A transaction already in progress is reported with code 0. Otherwise the output folder
		// is emptied and the step becomes STEP_START_TRANSACTION, which waits for a code 1
		// callback to confirm it.
		if(recordStep != STEP_NORMAL){
			recorderCallback(0, "已有正在执行中的事务");
		}else {
			//每次事务开始的时候都会先清空存视频的文件夹
			FileUtils.deleteDir(new File(MediaMuxerWrapper.mOutputPath));
			recordStep = STEP_START_TRANSACTION;
			MCPUtils.setUploadResult(null, null, null, null);
		}

	}
	
	/**
	 * 结束事务
	 */
	public void stopTransaction(){
		PaPhoneLog.d(TAG, "stopTransaction");
		// The log upload is requested before any check, so it happens even when no transaction is
		// active.
		MCPUtils.getIOBSTokenAndUploadTodaysLog();
		if(recordStep < STEP_TRANSACTION_S){
			recorderCallback(400, "事务未启动");
		}
		if (isRecording) {
			stopRecording();
		}
		isVideoUpload =0; 
		isAudioUpload = 0;
		// recordStep returns to STEP_NORMAL and the upload id is cleared whatever state the
		// transaction was in.
		recordStep = STEP_NORMAL;
		MCPUtils.uploadResultId = null;
	}

	/**
	 * 设置记录仪相关视频的回调
	 * 
	 * @param recorderCallBack
	 */
	public static void setRecorderCallback(RecorderCallback recorderCallBack) {
		PaPhoneLog.d(TAG, "setRecorderCallback-callBack=" + recorderCallBack);
		MediaCodecManager.recorderCallback = recorderCallBack;
	}
	public static void recorderCallback(int what,Object obj){
		PaPhoneLog.d(TAG, "recorderCallback--code="+what+",obj=="+obj);
		// Callbacks are dropped unless a listener is set and a transaction has begun. Code 1
		// confirms the transaction and code 2 ends it, both by moving recordStep before the
		// listener runs. Progress code 7 and code 8 skip the extra log line.
		if(recorderCallback!=null && (recordStep >= STEP_START_TRANSACTION)){
			if( (what != 7) && (what != 8) ){
				PaPhoneLog.d(TAG, "recorderCallback-" +what+"-obj"+obj);
			}
			if(what == 1){//事务开启标志
				recordStep = STEP_TRANSACTION_S;
			}else if(what == 2){//事务结束标志
				recordStep = STEP_NORMAL;
			}
			recorderCallback.recorderCallback(what, obj);
		}
	}
	
	/**
	 * Connects each encoder's lifecycle to the camera view: a prepared video encoder is attached,
	 * and a stopped one is detached with null. Audio encoders are ignored.
	 */
	private final MediaEncoder.MediaEncoderListener mMediaEncoderListener = new MediaEncoder.MediaEncoderListener() {
		@Override
		public void onPrepared(final MediaEncoder encoder) {
			PaPhoneLog.d(TAG, "onPrepared:encoder=" + encoder);
			if (encoder instanceof MediaVideoEncoder) {
				mCameraView.setVideoEncoder((MediaVideoEncoder) encoder);
			}
		}

		@Override
		public void onStopped(final MediaEncoder encoder) {
			PaPhoneLog.d(TAG, "onStopped:encoder=" + encoder);
			if (encoder instanceof MediaVideoEncoder) {
				mCameraView.setVideoEncoder(null);
			}
		}
	};
	
	/**
	 * 录制记录仪录像时长
	 * @param mins
	 */
	public void setRecordMins(long mins){
		PaPhoneLog.d(TAG, "setRecordMins-"+mins);
		this.mins = mins;
	}

	
	/**
	 * Handles uploads that send audio and video separately. It reads the stored "key" from the
	 * JSON response, treats a key ending in "-srca" as audio and anything else as video, and
	 * deletes that local file. It reports code 5 only once both flags reach 1. Errors and non-200
	 * codes are only logged.
	 */
	class RecoderUploadListener implements RequestListener {

		public RecoderUploadListener() {
		}

		@Override
		public void onSuccess(int code, String s) {

			if(code==200){
				String apath = null;
				if(s!=null){
					try {
						JSONObject jsonObject = new JSONObject(s);
						apath = jsonObject.getString("key");
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				if (apath != null) {
					boolean flag;
					if(apath.endsWith("-srca")){
						MediaCodecManager.isAudioUpload = 1;
						flag = FileUtils.deleteFile(getAudioFilePath());
					}else {
						MediaCodecManager.isVideoUpload = 1;
						flag = FileUtils.deleteFile(getVideoFilePath());
					}
					PaPhoneLog.d(TAG, "RecoderUploadListener-上传完成，删除文件结果-"+flag);
				}
				if(MediaCodecManager.isAudioUpload == 1 && MediaCodecManager.isVideoUpload == 1){
					recordStep = STEP_UPLOAD_S;
					remark = "";
					recorderCallback(5, remark);
				}
				PaPhoneLog.d(TAG, "RecoderUploadListener-上传完成");
			}
		}

		@Override
		public void onError(String errorMsg, NetworkResponse networkResponse) {
			PaPhoneLog.d(TAG, "RecoderUploadListener--onError:"+errorMsg +",networkResponse="+networkResponse);
		}
		@Override
		public void onProgress(double fileSize, double downloadedSize) {
		}
		
	}
	

}
