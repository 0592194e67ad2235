/*
 * Fetches candidate data, reminder texts and the interview intro video address from the server
 * through one AIInterviewHttpManager, and passes face-check results back to it. Every method
 * returns at once and does its work in HTTP callbacks. Only the upload methods hand the caller's
 * listener through. sysCandidateInfo sends the logged-in phone number, stores the returned
 * candidate and only then calls sysAllRemindWords. Reminder text ends up in ReminderStore and the
 * video URL in AISpfUtil under "video_url".
 */
package com.pingan.aiinterview.processor;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.pingan.aiinterview.bean.CandidateInfo;
import com.pingan.aiinterview.bean.FacePropertyResponse;
import com.pingan.aiinterview.http.AIInterviewHttpManager;
import com.pingan.aiinterview.utils.AISpfUtil;
import com.pingan.core.im.client.app.PAIMApi;
import com.pingan.core.im.http.HttpResponse;
import com.pingan.core.im.http.action.HttpActionResponse;
import com.pingan.core.im.http.listener.HttpSimpleListener;
import com.pingan.core.im.log.PALog;
import com.pingan.core.im.utils.SharedPreferencesUtil;
import com.pingan.paimkit.common.userdata.PMDataManager;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.net.HttpURLConnection;

/**
 * 获取用户信息、提示语等操作
 *
 */
public class AIInterviewProcessor {

	private AIInterviewHttpManager manager;

	public AIInterviewProcessor(){
		manager = new AIInterviewHttpManager();
	}

	/**
	 * 拉取用户信息
	 */
	public void sysCandidateInfo(){
		// The phone number is read with an empty default, so with no saved login an empty string
		// is sent as the query.
		String mobilePhone = (String) SharedPreferencesUtil.
				getValue(PAIMApi.getInstance().getApplicationContext(), "current_login_user", "current_login_user", "");
		manager.queryUseInfo(mobilePhone, new HttpSimpleListener() {
			@Override
			public void onHttpFinish(HttpResponse response) {
				if (response != null){
					// The cast expects the manager to deliver an HttpActionResponse; a null JSON
					// body or a missing "data" object leaves previously stored info untouched and
					// logs nothing.
					JSONObject res = ((HttpActionResponse) response).getResponseJSONObject();
					if (res != null){
						JSONObject data = res.optJSONObject("data");
						if (data != null){
							CandidateInfo info = new Gson().fromJson(data.toString(), CandidateInfo.class);
							if (info != null){
								info.storeInSp();
								// The reminder fetch is chained here, so on this path reminders
								// are refreshed only after a candidate has been parsed and stored.
								sysAllRemindWords();
								PALog.i("AIInterviewProcessor","CandidateInfo:" + info + " store success");
							} else {
								PALog.i("AIInterviewProcessor","CandidateInfo ==  null");
							}
						}
					}
				} else {
					PALog.i("AIInterviewProcessor","CandidateInfo error!");
				}
			}
		});
	}

	public void sysAllRemindWords(){
		manager.queryAllRemindWords(new HttpSimpleListener() {
			@Override
			public void onHttpFinish(HttpResponse response) {
				if (response != null){
					JSONObject result = ((HttpActionResponse) response).getResponseJSONObject();
					if (result != null){
						// The "content" array is handed over as raw JSON text; ReminderStore
						// parses it only when a reminder is first looked up.
						JSONArray res = result.optJSONArray("content");
						if (res != null){
							ReminderStore.getInstance().setReminders(res.toString());
						}
					} else {
						PALog.i("AIInterviewProcessor","CandidateInfo error!!");
					}
				} else {
					PALog.i("AIInterviewProcessor","CandidateInfo error!");
				}
			}
		});

	}

	/**
	 * 上传人脸比对失败原因
	 * @param videoIntid 视频面试id
	 * @param failReason 失败原因
	 * @param listener 监听器
	 */
	public void uploadIdentityFailReason(String videoIntid, String failReason, HttpSimpleListener listener){
		manager.submitIdentityFailReason(videoIntid,failReason,listener);
	}

	/**
	 * 上传人脸比对结果
	 * @param videoIntid 视频面试id
	 * @param success 比对结果
	 * @param listener 监听器
	 */
	public void uploadFaceCompareResult(String videoIntid, boolean success, HttpSimpleListener listener){
		// The boolean result is sent as "1" for a match and "0" otherwise.
		manager.submitFaceCompareResult(videoIntid,success?"1":"0",listener);
	}

	/**
	 * 上传人脸属性
	 * @param videoIntid 视频面试id
	 * @param response 人脸属性
	 */
	public void uploadFaceProperty(String videoIntid, FacePropertyResponse response, HttpSimpleListener listener){
		// With an empty id or a null response the upload is skipped and the listener is never
		// called.
		if (!TextUtils.isEmpty(videoIntid) && response != null){
			manager.submitFaceProperty(videoIntid,response.sex,response.age,response.glasses,response.race,
					response.facetype,response.express,response.landmark,listener);
		}
	}

	/**
	 * 获取面试说明视频地址
	 */
	public void getVideoInfo() {
		manager.getAIVideoInfo(new HttpSimpleListener() {
			@Override
			public void onHttpFinish(HttpResponse response) {
				// Only an HTTP 200 reply is parsed; any other status leaves the saved video URL as
				// it was.
				if (HttpURLConnection.HTTP_OK == response.getStateCode()){
					try {
						// This reads the raw response text rather than the parsed JSON object and
						// expects the URL at body.videoUrl; a JSONException is printed and
						// otherwise ignored.
						String jsonStr = (String) ((HttpActionResponse) response).getResponseData();
						PALog.e("AI","jsonStr = "+jsonStr);
						JSONObject jAll = new JSONObject(jsonStr);
						JSONObject jb = jAll.optJSONObject("body");
						if (jb != null){
							String url = jb.optString("videoUrl");
							if (!TextUtils.isEmpty(url)){
								// A missing or empty videoUrl keeps the previously saved value.
								AISpfUtil.setValue(PMDataManager.getInstance().getContext(),"video_url",url);
							}
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
		});
	}
}
