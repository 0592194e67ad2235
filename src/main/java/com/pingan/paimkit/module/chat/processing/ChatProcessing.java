/*
 * Offers keyword search over the messages stored for one friend's conversation, with exact-case
 * and ignore-case variants, and changes that friend's do-not-disturb setting. Searches run
 * synchronously through a ChatMessgeDao built per call for the given user name. The setting change
 * sends an HTTP request on a background task, records the result in the friends table, and reports
 * it to the listener with action code 1.
 */
package com.pingan.paimkit.module.chat.processing;

import android.os.AsyncTask;
import android.text.TextUtils;

import com.pingan.core.im.http.HttpResponse;
import com.pingan.core.im.http.action.HttpActionResponse;
import com.pingan.core.im.utils.ThreadPools;
import com.pingan.paimkit.common.userdata.PMDataManager;
import com.pingan.paimkit.common.util.IMSpfUtils;
import com.pingan.paimkit.module.chat.bean.ChatProcessResult;
import com.pingan.paimkit.module.chat.bean.message.BaseChatMessage;
import com.pingan.paimkit.module.chat.dao.chatdao.ChatMessgeDao;
import com.pingan.paimkit.module.chat.http.ChatHttpManager;
import com.pingan.paimkit.module.chat.manager.PMChatManager;
import com.pingan.paimkit.module.contact.dao.FriendsDao;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 单聊使用的BL业务盘,封装了单聊的从表现层到数据层的逻辑,
 * 包括搜索消息,更改单聊的免打扰设置
 */
public class ChatProcessing extends BaseProcessing {

	/**
	 * 在与指定好友的会话中按关键字搜索消息
	 *
	 * @param friendUserName 好友的用户名
	 * @param key_words 搜索关键字
	 * @return 消息列表
	 */
	public List<BaseChatMessage> searchChatMsg(String friendUserName, String key_words) {
		// A new DAO is created for each call, bound to the default database helper and the friend
		// name, so no state is kept between searches.
		ChatMessgeDao chatMessgeDao = new ChatMessgeDao(PMDataManager.defaultDbHelper(), friendUserName);
		return chatMessgeDao.searchMsg(key_words);
	}
	
	/**
	 * Same as searchChatMsg, except that matching goes through the DAO's searchMsgIgnoreCase.
	 */
	public List<BaseChatMessage> searchChatMsgIgnoreCase(String friendUserName, String key_words) {
		ChatMessgeDao chatMessgeDao = new ChatMessgeDao(PMDataManager.defaultDbHelper(), friendUserName);
		return chatMessgeDao.searchMsgIgnoreCase(key_words);
	}

	public void setMsgDisturbSwitch(final String userName, final boolean disturbSwitch, final PMChatManager.SingleChatListener listener) {
		// An empty or null user name fails at once with code 250 and starts no request; with a
		// null listener the call does nothing at all.
		if (TextUtils.isEmpty(userName)) {
			if (listener != null) {
				listener.onExecuteError(
						1,
						new ChatProcessResult(250,
								"参数错误"));
			}
		} else {
			new AsyncTask<Void,Void,Void>(){
				@Override
				protected Void doInBackground(Void... params) {
					ChatHttpManager chatHttpManager = new ChatHttpManager();
					// The server receives "0" when disturbSwitch is true and "1" when false, while
					// the friends table below stores the opposite digit: true sends "0" and stores
					// "1".
					HttpResponse httpResponse = chatHttpManager.setMsgDisturbSwitch(userName, disturbSwitch ? "0" : "1");
					// Only an HttpActionResponse with HTTP 200 is parsed and anything else reports
					// 253; all listener callbacks in this task run on the executor's thread, not
					// through onPostExecute.
					if (httpResponse instanceof HttpActionResponse && httpResponse.getStateCode() == 200) {
						HttpActionResponse response = (HttpActionResponse) httpResponse;
						String jsoStr = (String) response.getResponseData();
						JSONObject jsonObject = null;
						try {
							jsonObject = new JSONObject(jsoStr);
						} catch (JSONException e) {
							e.printStackTrace();
						}
						if (jsonObject != null) {
							// A missing "code" field reads as 0, so it takes the server-error
							// branch with 253.
							int code = jsonObject.optInt("code", 0);
							if (200 == code) {
								FriendsDao friendsDao = new FriendsDao(PMDataManager.defaultDbHelper());
								boolean updateResult = friendsDao.updateFriendDisturbState(userName, disturbSwitch ? "1" : "0");
								// When the table update fails, the flag is kept in shared
								// preferences instead, yet the listener still receives error 253.
								if (!updateResult) {
									//好友表更新失败时，将设置存入SP
									boolean notifySwitch = disturbSwitch;
									IMSpfUtils.setSingleChatNotifySwitch(PMDataManager.getInstance().getContext(), notifySwitch);
								}
								if (listener != null) {
									if (updateResult) {
										listener.onExecuteSuccess(1);
									} else {
										listener.onExecuteError(
												1,
												new ChatProcessResult(
														253,
														"数据存储错误"));
									}
								}
							} else {
								if (listener != null) {
									listener.onExecuteError(
											1,
											new ChatProcessResult(
													253,
													"服务器错误"));
								}
							}
						} else {
							if (listener != null) {
								listener.onExecuteError(
										1,
										new ChatProcessResult(
												253,
												"服务器错误"));
							}
						}
					} else {
						if (listener != null) {
							listener.onExecuteError(
									1,
									new ChatProcessResult(
											253,
											"服务器错误"));
						}
					}
					return null;
				}
			}.executeOnExecutor(ThreadPools.UI_THREAD_EXECUTOR);
		}
	}

}
