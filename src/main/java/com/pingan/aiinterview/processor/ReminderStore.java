/*
 * Singleton that keeps the reminder list as JSON text and finds a reminder by its code. The text
 * is held in memory and on disk through ComDiskCacheUtil under "reminder_key". The static
 * reminders field is loaded from disk on first read. The parsed JSONArray is built on the first
 * lookup and thrown away whenever new text is set. The codes in RemindKey are the keys passed to
 * getRemindString.
 */
package com.pingan.aiinterview.processor;

import android.text.TextUtils;

import com.pingan.core.im.log.PALog;
import com.pingan.paimkit.common.util.ComDiskCacheUtil;

import org.json.JSONArray;
import org.json.JSONException;

public class ReminderStore {

	private final String TAG = ReminderStore.class.getSimpleName();

	private JSONArray remindObject;
	private static final String REMINDER_KEY = "reminder_key";

	private static ReminderStore instance;

	private static String reminders;

	private ReminderStore(){}

	public static ReminderStore getInstance(){
		synchronized (ReminderStore.class){
			if (instance == null){
				instance = new ReminderStore();
			}
		}

		return instance;
	}

	/**
	 * 存入所有人工智能提示语
	 */
	public void setReminders(String json) {
		// The memory copy is set first so that saveReminder writes the new text. remindObject is
		// cleared here, so the next lookup parses the new text.
		reminders = json;
		remindObject = null;
		saveReminder();
	}

	/**
	 * 获取本地的人工智能提示语的数组字符串
	 */
	public String getReminderString() {
		// Disk is read only while the memory copy is null; if the cache also yields null, the next
		// call tries the disk again.
		if (reminders == null){
			reminders = (String) ComDiskCacheUtil.getCache(REMINDER_KEY);
			PALog.i("test", "加载语意：" + reminders);
		}

		return reminders == null ?  null : reminders;
	}

	public void saveReminder(){
		ComDiskCacheUtil.addCache(REMINDER_KEY, reminders);
		PALog.i(TAG, "saveReminder!");
	}


	/**
	 * 关键字 和默认提示语
	 * @param key 关键字
	 * @param defRemindWord 无论如何默认值
	 * @return 提示语
	 */
	public String getRemindString(String key, String defRemindWord) {
		String result = defRemindWord;
		if (remindObject == null){
			try {
				// If the text is missing or is not a JSON array, the exception is printed and
				// remindObject stays null. The lookup then returns the default, and the next call
				// tries to parse again.
				remindObject = new JSONArray(getReminderString());
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		if (remindObject != null) {
			try {
				int size = remindObject.length();
				for (int i=0; i< size; i++){
					String keyNow = remindObject.getJSONObject(i).optString("code");
					// Codes match case-insensitively, so key "kcjh_0004" finds code "KCJH_0004".
					// The first match with a non-empty reminder wins; a match with an empty
					// reminder lets the scan go on.
					if (key.equalsIgnoreCase(keyNow)){
						result = remindObject.getJSONObject(i).optString("reminder");
						if (!TextUtils.isEmpty(result)) {
							PALog.i(TAG,"获取到提示语：" + result);
							return result;
						}
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}

		}

		// Reached when nothing matched, when parsing failed, or when a non-object element ends the
		// scan with a JSONException.
		return defRemindWord;
	}

	public static class RemindKey{
		public static class FaceDetectModule{
			//确认人信息
			public static final String KEY_CONFIRN_PERSON_INFO = "KCJH_0003";
			//未检测到人脸
			public static final String KEY_FACE_DETECT_REMIND = "KCJH_0004";
			//人脸跑出区域
			public static final String KEY_FACE_OUT_REMIND = "KCJH_0005";
			//人脸移动
			public static final String KEY_FACE_DONT_MOVE = "KCJH_0006";
			//眼睛睁开
			public static final String KEY_EYES_REMIND = "KCJH_0007";
			//头部大角度改变
			public static final String KEY_HEAD_TURN = "KCJH_0008";
			//检测人脸成功
			public static final String KEY_DETECT_SUCCESS = "KCJH_0010";
			//验证成功
			public static final String KEY_VALIDE_SUCCESS = "KCJH_0011";
			//允许开始面试
			public static final String KEY_START_VIEW_REMIND = "KCJH_0012";

		}
	}

	
}
