/*
 * Manages public accounts: it reads local account lists and message history through DAOs, and it
 * follows, batch follows, unfollows, looks up and searches accounts over HTTP. The DAOs are
 * created once in the constructor on the default database helper and shared by the methods, while
 * message DAOs are built per call because each is bound to one account id. Each network method
 * checks its argument, then runs one AsyncTask on ThreadPools.THREAD_POOL_EXECUTOR and calls the
 * listener from doInBackground with a fixed action code: 0 follow, 1 unfollow or search, 2 info
 * query, 3 batch follow.
 */
package com.pingan.paimkit.module.chat.processing;

import android.os.AsyncTask;
import android.text.TextUtils;

import com.pingan.core.im.http.HttpResponse;
import com.pingan.core.im.http.action.HttpActionResponse;
import com.pingan.core.im.log.PALog;
import com.pingan.core.im.utils.ThreadPools;
import com.pingan.paimkit.common.userdata.PMDataManager;
import com.pingan.paimkit.module.chat.ChatUtil;
import com.pingan.paimkit.module.chat.bean.ChatProcessResult;
import com.pingan.paimkit.module.chat.bean.PublicAccountContact;
import com.pingan.paimkit.module.chat.bean.message.BaseChatMessage;
import com.pingan.paimkit.module.chat.dao.chatdao.ChatMessgeDao;
import com.pingan.paimkit.module.chat.dao.chatdao.ChatSettingDao;
import com.pingan.paimkit.module.chat.dao.chatdao.PublicAccountDao;
import com.pingan.paimkit.module.chat.dao.chatdao.PublicAccountListByClassifyDao;
import com.pingan.paimkit.module.chat.http.PublicAccountHttpManager;
import com.pingan.paimkit.module.chat.listener.PublicAccountListener;
import com.pingan.paimkit.module.chat.listener.PublicAccountResponseListener;
import com.pingan.paimkit.module.conversation.dao.ConversationDao;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 公众号使用的BL业务盘,封装了公众号的从表现层到数据层的逻辑,
 * 包括获取所有公众号,获取公众号聊天记录,关注,批量关注,
 * 取消关注公众号,搜索公众号,获取指定id的公众号基本信息
 */
public class PublicAccountProcessing{
	
	
	/**
	 * Shared DAO for the account table; following, unfollowing, batch following and the local
	 * lookups all read or write through it.
	 */
	PublicAccountDao publicAccountDao;
	PublicAccountListByClassifyDao publicAccountListByClassifyDao;
	ChatSettingDao chatSettingDao;
	/**
	 * Used by unsubscribePublicAccount to drop the conversation entry of an unfollowed account.
	 */
	ConversationDao conversationDao;

	/**
	 * All DAOs here are bound to the same default database helper once, at construction.
	 */
	public PublicAccountProcessing() {
		publicAccountDao = new PublicAccountDao(PMDataManager.defaultDbHelper());
		publicAccountListByClassifyDao = new PublicAccountListByClassifyDao(PMDataManager.defaultDbHelper());		
		chatSettingDao = new ChatSettingDao(PMDataManager.defaultDbHelper());
		conversationDao = new ConversationDao(PMDataManager.defaultDbHelper());
	}
	
	/**
	 * 根据起始索引,获取公众号会话中的消息
	 * @param publicAccountId 公众号id
	 * @param limit 读取的数据条数
	 * @param offset 提供起始的消息索引
	 * @param isDesc 是否降序
	 * @return 指定区间的消息列表
	 */
	public List<BaseChatMessage> getMessageList(String publicAccountId,
											 int limit,
											 Long offset,
											 boolean isDesc){
		// The message DAO is bound to the account id, so limit, offset and order apply within that
		// one conversation only.
		ChatMessgeDao chatMessgeDao = new ChatMessgeDao(PMDataManager.defaultDbHelper(), publicAccountId);
		return chatMessgeDao.getMessageList(limit,offset,isDesc);
		
	}

	/**
	 * 删除目标消息
	 * @param publicAccountId 公众号id
	 * @param msgID 消息id
	 * @return 是否删除成功
	 */
	public boolean deleteChatMessage(String publicAccountId, String msgID){
		// Deletion is scoped to the given account's messages, and the boolean comes straight from
		// the DAO.
		ChatMessgeDao chatMessgeDao = new ChatMessgeDao(PMDataManager.defaultDbHelper(), publicAccountId);
		return chatMessgeDao.deleteChatMessage(msgID);
	}

	/**
	 * 获取全部公众号列表
	 * @return 所有公众号
	 */
	public List<PublicAccountContact> getPublicAccountContactList(){
		return publicAccountDao.getPublicAccountList();
	}

	/**
	 * 根据公众号id,关注公众号
	 * @param publicAccountId 公众号id
	 * @param publicAccountListener 过程结果回调
	 */
	public void attentionPublicAccount(final String publicAccountId,
									   final PublicAccountListener publicAccountListener){

		// An empty id with a non-null listener gets code 250 under action code 0, and no request
		// is sent.
		if (TextUtils.isEmpty(publicAccountId) && publicAccountListener != null) {
			publicAccountListener.onExecuteError(0,
					new ChatProcessResult(250,
							"username不能为空！"));
			return ;
		}
		
		new AsyncTask<Void, Void, Void>() {
			@Override
			protected Void doInBackground(Void... params) {
				
				// If the account is not stored locally, its profile is fetched and saved first, so
				// the enable update after the follow request has a row to change.
				PublicAccountDao publicAccountDao = new PublicAccountDao(PMDataManager.defaultDbHelper());
				PublicAccountContact pac = publicAccountDao.getPublicAccount(publicAccountId);
				if(pac == null){
					//本地数据库中没有该条公众号信息，需要先设置
					
					HttpResponse httpResponse = PublicAccountHttpManager.getInstance().queryPublicAccountInfo(publicAccountId);

					// A non-200 status on the profile lookup ends the task with 101 before the
					// follow request is made.
					if(200 != httpResponse.getStateCode()){

						if(publicAccountListener != null)
						    publicAccountListener.onExecuteError(0, new ChatProcessResult(101, "网络不可用"));							
						
						return null;
					}
					//解析返回的数据
					ChatUtil cu = new ChatUtil();
					// ChatUtil turns the response into a contact; a null result ends the task with
					// 251 and nothing is saved.
					PublicAccountContact publicAccountContact = cu.getPublicAccountContact(httpResponse);
					if(publicAccountContact == null){
						if(publicAccountListener != null){							
							ChatProcessResult chatResult = new ChatProcessResult(251,
									"获取该公众号信息时出现错误");
							publicAccountListener.onExecuteError(0, chatResult);
						}
						return null;
					}
					
					publicAccountDao.updatePublicAccount(publicAccountContact);
				}

				// The follow request passes "1" to publicAssociate, and unsubscribePublicAccount
				// passes "0" to the same call.
				HttpResponse httpResponse = PublicAccountHttpManager.getInstance().publicAssociate(publicAccountId, "1");
				if(200 == httpResponse.getStateCode()){
					
					try{
						// The cast expects an HttpActionResponse whose data is a JSONObject; a
						// failed cast is caught below and reported as 251.
						JSONObject responseData = (JSONObject) ((HttpActionResponse)httpResponse).getResponseData();
						// resultCode 0 and 2 both count as success; a missing field reads as -1
						// and is reported as 253.
						if(responseData != null && (
								responseData.optInt("resultCode", -1) == 0 || responseData.optInt("resultCode", -1) == 2
								)){
							
							// The row is read again through the shared DAO and marked enabled with
							// 1; if no row is found, 251 is reported instead of success.
							PublicAccountContact publicAccountContact = PublicAccountProcessing.this.publicAccountDao.getPublicAccount(publicAccountId);
							if(publicAccountContact != null){
								publicAccountContact.setEnable(1);
								PublicAccountProcessing.this.publicAccountDao.updatePublicAccount(publicAccountContact);
								if(publicAccountListener != null){
								    publicAccountListener.onExecuteSuccess(0);
								}
							}else{
								if(publicAccountListener != null){
								    publicAccountListener.onExecuteError(0, new ChatProcessResult(251, "查询本地数据出错"));
								}
							}
						}else{
							if(publicAccountListener != null){
							    publicAccountListener.onExecuteError(0, new ChatProcessResult(253, "服务器返回结果为失败"));
							}
						}
						
					}catch(Exception e){
						e.printStackTrace();
						if(publicAccountListener != null){
						    publicAccountListener.onExecuteError(0, new ChatProcessResult(251, "服务器返回成功，但在处理返回值时出现异常"));
						}
					}
				}else{
					if(publicAccountListener != null)
					    publicAccountListener.onExecuteError(0, new ChatProcessResult(101, "网络不可用"));
				}
				
				return null;
			}
		}.executeOnExecutor(ThreadPools.THREAD_POOL_EXECUTOR);
	}

	/**
	 * 批量关注公众号的接口，请求后台更新关注列表并且开始订阅公众号
	 * @param publicAccountIdList 多个公众号id,id以','进行分隔
	 * @param publicAccountListener 过程结果回调
	 */
	public void batchSubscribePublicAccount(final String publicAccountIdList,
									   final PublicAccountListener publicAccountListener){

		// Same early check as a single follow, but reported under action code 3.
		if (TextUtils.isEmpty(publicAccountIdList) && publicAccountListener != null) {
			publicAccountListener.onExecuteError(3,
					new ChatProcessResult(250,
							"publicAccountId不能为空！"));
			return ;
		}

		new AsyncTask<Void, Void, Void>() {
			@Override
			protected Void doInBackground(Void... params) {

				// A single request carries the whole comma-separated id string.
				HttpResponse httpResponse = PublicAccountHttpManager.getInstance().batchSubscribePublicAccount(publicAccountIdList);
				PALog.i("batchSubscribePublicAccount", "response:" + httpResponse.toString());
				if(200 == httpResponse.getStateCode()){

					try{
						JSONObject responseData = (JSONObject) ((HttpActionResponse)httpResponse).getResponseData();
						// Only resultCode 0 counts as success here; for any other code, that code
						// and resultMessage are passed to the listener as the error.
						if(responseData != null && (
								responseData.optInt("resultCode", -1) == 0)) {
							//resultMessage中每个id对应是否关注成功，"id:accountInfo"对应公众号信息
							JSONObject resultMessage = responseData.getJSONObject("resultMessage");
							//拿到id数组
							String[] idArr = publicAccountIdList.split(",");
							List<PublicAccountContact> publicAccountContactAttentionList = new ArrayList<>();
							List<PublicAccountContact> publicAccountContactList = new ArrayList<>();
							for(String id : idArr) {
								boolean publicAccountAttention  = resultMessage.getBoolean(id);
								JSONObject item = resultMessage.getJSONObject(id + ":accountInfo");  //公众号的基本信息
								PublicAccountContact publicAccountContact = new PublicAccountContact();
								String username = item.optString("userName"); //公众号id
								publicAccountContact.setUsername(username);
								publicAccountContact.setNickname(item.optString("name")); //公众号名字
								// The full JID joins the user name and PMDataManager's public
								// space name with "@".
								publicAccountContact.setFullJid(username + "@" +
										PMDataManager.getInstance().getPublicSpaceName()); //公众号全名
								publicAccountContact.setCompendium(item.isNull("description") ? "" : item.optString("description")); //公众号描述
								publicAccountContact.setImagePath(item.optString("albumUrl")); //公众号头像
								publicAccountContact.setHeartID(item.optString("heartID")); //公众号的heart id
								publicAccountContact.setHideable(item.optInt("hideable", 0)); //是否可隐藏
								publicAccountContact.setMenus(item.optString("menu")); //公众号菜单
								publicAccountContact.setAuthInfo(item.optString("verificationContent")); //对公众号的授权信息
								publicAccountContact.setVerificationType(item.optString("verificationType")); //认证信息类型
								// A defaultLink equal to 1 marks a default-followed account; a
								// missing value reads as -1, which gives false.
								publicAccountContact.setDefaultAttention(item.optInt("defaultLink", -1) == 1); //默认关注标识
								String operate = item.optString("operate");//对公众号操作状态，D：列表删除
								publicAccountContact.setPublicAccountType(item.optInt("type")); //公众号类型
								if("D".equals(operate)) {
									publicAccountContact.setEnable(0);
								} else {
									publicAccountContact.setEnable(1);
								}
								// The stored enable value ends up 1 when the server reports the id
								// as followed and 0 otherwise.
								publicAccountContact.setEnable(publicAccountAttention ? 1 : 0);

								PALog.i("batchSubscribePublicAccount", "publicAccount:" + publicAccountContact.toString());

								publicAccountContactList.add(publicAccountContact);
								// Only accounts reported as followed go into the list that is
								// written to the database.
								if(publicAccountAttention) {
									publicAccountContactAttentionList.add(publicAccountContact);
								}
							}
							//保存数据库
							publicAccountDao.updatePublicAccountList(publicAccountContactAttentionList);
							if(publicAccountListener != null){
								publicAccountListener.onExecuteSuccess(3);
							}
						} else {
							if(publicAccountListener != null) {
								ChatProcessResult chatProcessResult = new ChatProcessResult(responseData.optInt("resultCode", -1), responseData.optString("resultMessage"));
								publicAccountListener.onExecuteError(3, chatProcessResult);
							}
						}
					}catch(Exception e){
						e.printStackTrace();
						if(publicAccountListener != null){
							publicAccountListener.onExecuteError(3, new ChatProcessResult(251, "服务器返回成功，但在处理返回值时出现异常"));
						}
					}
				}else{
					if(publicAccountListener != null) {
						publicAccountListener.onExecuteError(3, new ChatProcessResult(101, "网络不可用"));
					}
				}

				return null;
			}
		}.executeOnExecutor(ThreadPools.THREAD_POOL_EXECUTOR);
	}


	/**
	 * 根据公众号id取消对该公众号的关注
	 * @param publicAccountId 公众号id
	 * @param publicAccountListener 过程结果回调
	 */
	public void unsubscribePublicAccount(final String publicAccountId, final PublicAccountListener publicAccountListener){
		
		// An empty id with a non-null listener gets 250 under action code 1, and no request is
		// sent.
		if (TextUtils.isEmpty(publicAccountId) && publicAccountListener != null) {
			publicAccountListener.onExecuteError(1,
					new ChatProcessResult(250,
							"username不能为空"));
			return ;
		}
		
		new AsyncTask<Void, Void, Void>() {
			@Override
			protected Void doInBackground(Void... params) {
				// Passing "0" to publicAssociate is the unfollow counterpart of the "1" sent when
				// following.
				HttpResponse httpResponse = PublicAccountHttpManager.getInstance().publicAssociate(publicAccountId, "0");
				if(httpResponse instanceof HttpActionResponse){
					if(200 == httpResponse.getStateCode()){
						try{
							JSONObject responseData = (JSONObject) ((HttpActionResponse)httpResponse).getResponseData();
							if(responseData != null && (
									responseData.optInt("resultCode", -1) == 0
								|| responseData.optInt("resultCode", -1) == 2)){
								
								//从本地数据库删除该公众号
								PublicAccountContact pac = publicAccountDao.getPublicAccount(publicAccountId);
								
								// Once the server accepts with code 0 or 2, the local row, then
								// its whole message history, then its conversation entry are
								// removed. A missing local row reports 251 and leaves messages and
								// conversation untouched.
								if(pac != null){
									publicAccountDao.deletePublicAccount(publicAccountId);
									
									//删除该公众号下的聊天记录
									ChatMessgeDao chatMessgeDao = new ChatMessgeDao(PMDataManager.defaultDbHelper(), publicAccountId);
									chatMessgeDao.deleteAllChatMessage();
									
									conversationDao.deleteConversationByUsername(publicAccountId);
	
									if(publicAccountListener != null){
									    publicAccountListener.onExecuteSuccess(1);
									}
								}else{
									if(publicAccountListener != null){										
										ChatProcessResult chatResult = new ChatProcessResult(251, "查询本地数据出错");
										publicAccountListener.onExecuteError(1, chatResult);
									}
									
									return null;
								}
							}else{
								if(publicAccountListener != null){										
									ChatProcessResult chatResult = new ChatProcessResult(253, "服务器返回结果为失败");
									publicAccountListener.onExecuteError(1, chatResult);
								}
							}
						}catch(Exception e){
							e.printStackTrace();
							if(publicAccountListener != null){										
								ChatProcessResult chatResult = new ChatProcessResult(251, "数据解析出现异常");
								publicAccountListener.onExecuteError(1, chatResult);
							}
						}
					}else{
						if(publicAccountListener != null)
						    publicAccountListener.onExecuteError(1, new ChatProcessResult(101, "网络不可用"));
					}							
				}													
				return null;
			}
		}.executeOnExecutor(ThreadPools.THREAD_POOL_EXECUTOR);
	}
	
	/**
	 * 根据公众号id,从服务器处获取该id对应的公众号的基本信息
	 * @param publicAccountId 公众号id
	 * @param publicAccountResponseListener 结果回调
	 */
	public void queryPublicAccountInfo(final String publicAccountId, 
			final PublicAccountResponseListener publicAccountResponseListener){
		
		// This listener takes a bare code with no message, so an empty id reports only 250 under
		// action code 2.
		if(TextUtils.isEmpty(publicAccountId) && publicAccountResponseListener != null){
			publicAccountResponseListener.onExecuteError(2, 250);
			return ;
		}
		
		new AsyncTask<Void, Void, Void>() {
			@Override
			protected Void doInBackground(Void... params) {				
				HttpResponse httpResponse = PublicAccountHttpManager.getInstance().queryPublicAccountInfo(publicAccountId);
				ChatUtil cu = new ChatUtil();
				// The response goes to ChatUtil without a status check; a null contact from it is
				// reported as 251.
				PublicAccountContact publicAccountContact = cu.getPublicAccountContact(httpResponse);
				
				if(publicAccountContact != null){
					if(publicAccountResponseListener != null){						
						
						// The single contact is wrapped in a list because the success callback
						// takes a list.
						List<PublicAccountContact> resultList = new ArrayList<PublicAccountContact>();
						resultList.add(publicAccountContact);
						publicAccountResponseListener.onExecuteSuccess(2, resultList);
					}
				}else{
					if(publicAccountResponseListener != null)
					    publicAccountResponseListener.onExecuteError(2, 251);
				}
				return null;
			}
		}.executeOnExecutor(ThreadPools.THREAD_POOL_EXECUTOR);
		
	}
	
	/**
	 * 根据keyword检索获取公众号
	 * @param keywords 检索关键字
	 * @param fetchCount 返回结果数量
	 * @param publicAccountResponseListener 结果回调
	 */
	public void searchPublicAccountList(final String keywords, 
			final int fetchCount,
			final PublicAccountResponseListener publicAccountResponseListener){
		
		if(TextUtils.isEmpty(keywords) && publicAccountResponseListener != null){
			publicAccountResponseListener.onExecuteError(1, 
					250);
			return ;
		}
		
		new AsyncTask<Void, Void, Void>() {
			
			@Override
			protected Void doInBackground(Void... params) {
				
				// The search always starts at offset 0 and asks for fetchCount results.
				HttpResponse httpResponse = PublicAccountHttpManager.getInstance().publicSearch(keywords, 0, fetchCount);
				ChatUtil cu = new ChatUtil();
				// A null list reports 251, while any non-null list, even an empty one, is passed
				// on as success.
				List<PublicAccountContact> publicList = cu.changePublicSearchList(httpResponse);
				
				if(publicList != null){
					if(publicAccountResponseListener != null){						
						publicAccountResponseListener.onExecuteSuccess(1, publicList);
					}
				}else{
					if(publicAccountResponseListener != null)
					  publicAccountResponseListener.onExecuteError(1, 251);
				}
				
				return null;
			}
		}.executeOnExecutor(ThreadPools.THREAD_POOL_EXECUTOR);
		
	}
	/**
	 * 根据关键字在本地搜索公众号
	 * @param keywords 搜索关键字
	 * @return 匹配的公众号列表
	 */
	public List<PublicAccountContact> getPublicAccountListByKey(String keywords){
		// Searches the local account table only, with no network call.
		return publicAccountDao.getPublicAccountListByKey(keywords);
	}
	
	public PublicAccountContact getPublicAccount(String username) {
		return publicAccountDao.getPublicAccount(username);
	}

	/**
	 * The answer comes from the local table only.
	 */
	public boolean isSubscribePublicAccount(String username){
		return publicAccountDao.isSubscribePublicAccount(username);
	}
}
