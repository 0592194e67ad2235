/*
 * Carries out changes to the user's own profile and notification settings and handles the server's
 * replies. Sex, nickname, signature and region are first written to the in-memory contact and
 * reported to the SetUserListener as code 200, then sent to the server. onHttpFinish routes each
 * reply by its request URL, either to saving the in-memory contact to the database after the
 * server confirms, or to rebuilding the contact from a full user-info fetch. The phone update
 * blocks and returns its result. Photo upload, setup changes and setup sync run asynchronously and
 * report through listeners or IMClientConfig.
 */
package com.pingan.paimkit.module.userset.processing;

import android.os.AsyncTask;

import com.pingan.core.im.client.IMClientConfig;
import com.pingan.core.im.http.HttpResponse;
import com.pingan.core.im.http.action.HttpActionResponse;
import com.pingan.core.im.http.listener.HttpSimpleListener;
import com.pingan.core.im.http.upload.HttpUploadResponse;
import com.pingan.core.im.log.PALog;
import com.pingan.core.im.utils.PATokenManager;
import com.pingan.core.im.utils.ThreadPools;
import com.pingan.paimkit.common.userdata.PMDataManager;
import com.pingan.paimkit.module.contact.bean.FriendsContact;
import com.pingan.paimkit.module.contact.dao.FriendsDao;
import com.pingan.paimkit.module.userset.bean.InfoUpdateResultBean;
import com.pingan.paimkit.module.userset.http.UserSetHttpManager;
import com.pingan.paimkit.module.userset.listener.PMGetUserInfoListener;
import com.pingan.paimkit.module.userset.listener.SetHeadPhotoListener;
import com.pingan.paimkit.module.userset.listener.SetNotifyListener;
import com.pingan.paimkit.module.userset.listener.SetUserListener;
import com.pingan.paimkit.module.userset.listener.SetUserListener.UserSetType;
import com.pingan.paimkit.module.userset.manager.PMUserSetManager.SetupField;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 用户其它信息设置
 */
public class UserSetProcessing implements HttpSimpleListener {

    private static final String TAG = UserSetProcessing.class.getSimpleName();

    /**
     * One HTTP manager per instance; its URL getters are what onHttpFinish matches replies
     * against.
     */
    UserSetHttpManager mUserSetHttpManager = new UserSetHttpManager();
    /**
     * 用户信息设置结果的监听对象
     */
    private SetUserListener mSetUserListener;
    /** 获取用户信息的监听对象 */
    private PMGetUserInfoListener mGetUserInfoListener;

    /**
     * The update methods call this listener without a null check, so it must be non-null for them.
     */
    public UserSetProcessing(SetUserListener setUserListener) {
        mSetUserListener = setUserListener;
    }

    /**
     * 更新昵称
     */
    public boolean updateNickName(String nickName) {
        //第一步将内存中数据先更新
        PMDataManager.getInstance().getUserInformation().setNickname(nickName);
        // Success is reported before the server replies. If the server then rejects the change,
        // memory keeps the new value while doUserSetFinish skips the database write.
        InfoUpdateResultBean resultBean = new InfoUpdateResultBean(200, "成功");
        mSetUserListener.onSetUserResult(UserSetType.NICK_NAME, resultBean);
        //发送网络到服务器
        mUserSetHttpManager.sendUserSetHttp(nickName, UserSetType.NICK_NAME, this);

        return false;
    }

    /**
     * 更新签名
     */
    public void updateSignature(String signature) {
        // Same order as the nickname: update memory, report 200, then send.
        PMDataManager.getInstance().getUserInformation().setSignContent(signature);
        InfoUpdateResultBean resultBean = new InfoUpdateResultBean(200, "成功");
        mSetUserListener.onSetUserResult(UserSetType.SIGNATURE, resultBean);
        mUserSetHttpManager.sendUserSetHttp(signature, UserSetType.SIGNATURE, this);
    }

    /**
     * 更新地区
     */
    public void updateRegion(String region) {
        // Same order as the nickname: update memory, report 200, then send.
        PMDataManager.getInstance().getUserInformation().setRegion(region);
        InfoUpdateResultBean resultBean = new InfoUpdateResultBean(200, "成功");
        mSetUserListener.onSetUserResult(UserSetType.REGION, resultBean);
        mUserSetHttpManager.sendUserSetHttp(region, UserSetType.REGION, this);
    }

    /**
     * Replies for other URLs are dropped. The avatar URL update sent after a photo upload also
     * passes this instance, so its reply arrives here too.
     */
    @Override
    public void onHttpFinish(HttpResponse response) {

        String oldUrl = response.getHttpRequest().getUrl();

        // A reply matches when the configured URL contains the request's URL.
        if (mUserSetHttpManager.getUpdateThirdInfoUrl().contains(oldUrl)) {
            //第三方资料修改
            doUserSetFinish(response);
        } else if (mUserSetHttpManager.getSyncBaseUserUrl().contains(oldUrl)) {
            //个人信息获取
            doGetUserInfoFinish(response);
        }
    }

    /**
     * Reads which field was changed from the data attached to the request by sendUserSetHttp.
     */
    private void doUserSetFinish(HttpResponse response) {
        UserSetType type = null;
        HttpActionResponse actionResponse = (HttpActionResponse) response;
        Object obj = actionResponse.getHttpRequest().getData();
        if (obj instanceof UserSetType) {
            type = (UserSetType) obj;
        }
        PALog.v(TAG, "更改一个用户信息成功：" + type.toString());
        // Success needs both HTTP status 200 and a JSON "code" of 200.
        if (200 == actionResponse.getStateCode()) {
            Object responseData = actionResponse.getResponseData();
            if (responseData instanceof JSONObject) {
                try {
                    JSONObject json = (JSONObject) responseData;
                    int code = json.optInt("code");
                    if (200 == code) {
                        FriendsDao dao = new FriendsDao(
                                PMDataManager.defaultDbHelper());
                        // Writes the whole in-memory contact, which already holds the change, so
                        // the database takes the change only after the server confirms it.
                        boolean flag = dao.updateFriendContact(PMDataManager.getInstance().getUserInformation());
                        if (flag) {
                            PALog.v(TAG, "修改类型：" + type.toString() + "  存入DB成功");
                        } else {
                            PALog.v(TAG, "修改类型：" + type.toString() + "  存入DB失败");
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Rebuilds the user's own contact from the server's "body" object and replaces both the memory
     * and database copies.
     */
    private void doGetUserInfoFinish(HttpResponse response) {
        boolean flag = false;
        HttpActionResponse actionResponse = (HttpActionResponse) response;
        if (200 == actionResponse.getStateCode()) {
            Object obj = actionResponse.getResponseData();
            if (obj instanceof JSONObject) {
                JSONObject jsonObject = (JSONObject) obj;
                try {
                    // A missing "code" reads as 0 and is treated as failure.
                    int code = jsonObject.optInt("code");//获取请求码
                    if (200 == code) {
                        //如果请求成功则更新数据
                        JSONObject body = jsonObject.optJSONObject("body");
                        //拿出数据存储到数据库
                        FriendsContact perInfo = new FriendsContact();
                        // Each missing key becomes an empty string instead of failing the parse.
                        perInfo.setImagePath(body.optString("albumurl", ""));// 头像地址
                        perInfo.setEmail(body.optString("email", ""));
                        perInfo.setHeartid(body.optString("heartid", ""));
                        perInfo.setMobilePhone(body.optString("mobilephone", ""));
                        perInfo.setNickname(body.optString("name", ""));
                        perInfo.setRemarkName(body.optString("realname", ""));
                        perInfo.setRegion(body.optString("region", ""));
                        perInfo.setSex(body.optString("sex", ""));
                        perInfo.setSignContent(body.optString("signature", ""));
                        perInfo.setUsername(body.optString("username", ""));
                        perInfo.setAuthInfo(body.optString("authInfo", ""));
                        perInfo.setAuthImgUrl(body.optString("authImgUrl", ""));
                        // These two values are fixed for the self record rather than taken from
                        // the server.
                        perInfo.setContactGroup("self");
                        perInfo.setSubscription(Integer.toString(-1));
                        // A missing whiteListFlag defaults to false.
                        boolean isInWhileList = body.optBoolean("whiteListFlag", false);
                        perInfo.setWhiteListFlag(isInWhileList);

                        //将数据更新到内存
                        PMDataManager.getInstance().updateUserInformation(perInfo);
                        //更新数据库
                        FriendsDao dao = new FriendsDao(PMDataManager.defaultDbHelper());
                        // Memory is updated first, then the row is updated or inserted, so a first
                        // fetch with no stored row still persists.
                        dao.updateOrInsertFriendContact(perInfo); //更新或者插入

                        //更新成功
                        flag = true;
                        //更新成功后，发送其他广播
                        if (mSetUserListener != null) {
                            InfoUpdateResultBean resultBean = new InfoUpdateResultBean(200, "全都更新");
                            // Reported as ALL so the manager broadcasts the whole refreshed
                            // profile.
                            mSetUserListener.onSetUserResult(UserSetType.ALL, resultBean);
                        }
                    }
                } catch (Exception e) {
                    // If "body" is absent, body.optString throws a NullPointerException that is
                    // caught here, so flag stays false and the caller gets the 500 result.
                    e.printStackTrace();
                }

            }
        }
        // The listener always gets the current in-memory contact, which may be null on failure if
        // none was cached.
        if (mGetUserInfoListener != null) {
            if (flag) {

                InfoUpdateResultBean resultBean = new InfoUpdateResultBean(200, "全都更新");
                mGetUserInfoListener.getUserInfo(resultBean,
                        PMDataManager.getInstance().getUserInformation());
            } else {

                InfoUpdateResultBean resultBean = new InfoUpdateResultBean(500, "服务器拉取失败");
                mGetUserInfoListener.getUserInfo(resultBean,
                        PMDataManager.getInstance().getUserInformation());
            }
        }

    }

    /**
     * 更新性别
     */
    public void updateSex(String sex) {
        // Same order as the nickname: update memory, report 200, then send.
        PMDataManager.getInstance().getUserInformation().setSex(sex);
        InfoUpdateResultBean resultBean = new InfoUpdateResultBean(200, "成功");
        mSetUserListener.onSetUserResult(UserSetType.SEX, resultBean);
        mUserSetHttpManager.sendUserSetHttp(sex, UserSetType.SEX, this);

    }

    /**
     * 更新头像
     */
    public void updteUserPhoto(String path, final SetHeadPhotoListener listener) {
        PALog.v(TAG, "updteUserPhoto:获取到上传的路径：" + path);
        //第一步检测是否初始化了
        //PATokenManager 需要初始化
        if (PATokenManager.getInstance() == null) {
            // Without a token manager the upload is not attempted, and code 500 is reported at
            // once.
            InfoUpdateResultBean bean = new InfoUpdateResultBean(500, "上传七牛的token未初始化");
            listener.OnUpdatePhotoFinish(bean);
            return;
        }
        // The upload replies to this anonymous listener, not to onHttpFinish.
        mUserSetHttpManager.updateUserPhoto(path, new HttpSimpleListener() {

            @Override
            public void onHttpFinish(HttpResponse response) {
                if (response.getStateCode() == 200) {
                    //操作成功
                    if (response instanceof HttpUploadResponse) {
                        HttpUploadResponse bitmapResponse = (HttpUploadResponse) response;
                        // The uploaded file's download URL becomes the new avatar URL, both
                        // locally and on the server.
                        String portraiturl = bitmapResponse.getDownloadUrl();// 资源地址
                        PALog.e(TAG, "updteUserPhoto:获取到上传后的地址：" + portraiturl);
                        //本地更新
                        PMDataManager.getInstance().updateUserHearUrl(portraiturl);
                        //向服务器更新
                        mUserSetHttpManager.sendUserSetHttp(portraiturl, UserSetType.ALBUMURL, UserSetProcessing.this);
                        // Success is reported once the upload and local update are done; the
                        // server's reply to the URL change is handled separately by onHttpFinish.
                        InfoUpdateResultBean resultBean = new InfoUpdateResultBean(200, "上传成功");
                        //本地更新成功后像用户更新
                        listener.OnUpdatePhotoFinish(resultBean);
                        // The photo listener is told first, then the manager broadcasts the
                        // change.
                        mSetUserListener.onSetUserResult(UserSetType.ALBUMURL, resultBean);
                    }

                } else {
                    //操作服务器出现错误
                    if (listener != null) {
                        // Any non-200 upload status is reported as 500.
                        InfoUpdateResultBean bean = new InfoUpdateResultBean(500, "无网络或者服务器出现问题");
                        listener.OnUpdatePhotoFinish(bean);
                    }
                }
            }
        });
    }

    /**
     * 更新手机号
     */
    public InfoUpdateResultBean updateMoblePhone(String moblePhone) {
        // Stays null when the status is 200 but the response data is not a JSONObject, and that
        // null is returned.
        InfoUpdateResultBean bean = null;
        // Synchronous request, so this thread waits for the server.
        HttpResponse response = mUserSetHttpManager.updateUserMoberlPhone(moblePhone);
        HttpActionResponse actionResponse = (HttpActionResponse) response;
        if (actionResponse.getStateCode() == 200) {
            Object responseData = actionResponse.getResponseData();
            if (responseData instanceof JSONObject) {
                JSONObject json = (JSONObject) responseData;
                try {
                    int code = json.optInt("code");
                    // Memory is updated only for code 200, unlike the other fields. 608, 1001 and
                    // 1005 get fixed messages, and any other code, for example 700, is returned
                    // with the server's own message.
                    switch (code) {
                        case 200:
                            PMDataManager.getInstance().getUserInformation().setMobilePhone(moblePhone);
                            FriendsDao dao = new FriendsDao(PMDataManager.defaultDbHelper());
                            // If the database write fails, 500 is returned even though memory
                            // already holds the new number.
                            boolean flag = dao.updateFriendContact(PMDataManager.getInstance().getUserInformation());
                            if (flag) {
                                PALog.v(TAG, "修改类型手机号： 存入DB成功");
                                bean = new InfoUpdateResultBean(200, "成功");
                            } else {
                                PALog.v(TAG, "修改类型手机号：存入DB失败");
                                bean = new InfoUpdateResultBean(500, "存DB失败");
                            }
                            break;
                        case 608:
                            bean = new InfoUpdateResultBean(608, "电话号码格式非法, 不能绑定");
                            break;
                        case 1001:
                            bean = new InfoUpdateResultBean(1001, "此号码已经被别人占用, 不能再次绑定");
                            break;
                        case 1005:
                            bean = new InfoUpdateResultBean(1005, "此号码已经被自己绑定, 不能重复绑定");
                            break;
                        default:
                            // 服务器返回的错误码
                            bean = new InfoUpdateResultBean(code, json.optString("message"));
                            break;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    // Any exception while handling the reply becomes code 500.
                    bean = new InfoUpdateResultBean(500, "解析出现异常");
                }
            }

        } else {
            // Any non-200 HTTP status becomes code 500 without parsing.
            bean = new InfoUpdateResultBean(500, "网络请求失败");
        }
        return bean;
    }

    /**
     * Stores the listener before sending, so doGetUserInfoFinish can report to it when the reply
     * is routed there by URL.
     */
    public void getUserInfoFromServer(final PMGetUserInfoListener infoListener) {
        this.mGetUserInfoListener = infoListener;
        mUserSetHttpManager.sendGetUserInfo(this);
    }

    public void updateSetUp(final String field, final String value, final SetNotifyListener listener) {
        // The listener is called from doInBackground on the executor's thread, not through
        // onPostExecute.
        new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... params) {
                // Synchronous request inside the background task.
                final HttpResponse response = mUserSetHttpManager.updateSetUp(field, value);
                // With a null listener the request is still sent, but the reply is not parsed, so
                // saveSetUp never runs and local config stays unchanged.
                if (null != listener) {
                    if (response instanceof HttpActionResponse) {
                        // A non-200 status or another response type leads to neither onSuccess nor
                        // onFail.
                        if (response.getStateCode() == 200) {
                            // Here the response data is expected as a JSON string and parsed.
                            String jsoStr = (String) ((HttpActionResponse) response).getResponseData();
                            JSONObject jsonObject = null;
                            try {
                                jsonObject = new JSONObject(jsoStr);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            // A missing code reads as 0 and fails. The failure message is the
                            // server's "message", or "server error" when parsing failed.
                            if (jsonObject != null && 200 == jsonObject.optInt("code", 0)) {
                                //成功
                                saveSetUp(field, value);
                                // Local config is saved only after the server confirms, and before
                                // the listener is told.
                                listener.onSuccess(SetNotifyListener.REQUEST_CODE_SET_NOTITY_SWITCH);
                            } else {
                                listener.onFail(SetNotifyListener.REQUEST_CODE_SET_NOTITY_SWITCH, jsonObject != null ? jsonObject.optString("message") : "server error");
                            }

                        }
                    }
                }
                return null;
            }
        }.executeOnExecutor(ThreadPools.UI_THREAD_EXECUTOR);
    }

    /**
     * KEY_NOTIFY "1" turns notifications on, KEY_SHOWCONTENT "0" turns content display on, and
     * other fields are ignored. For example, setMsgNotifyContentState(true) sends "0", which is
     * saved here as showing content.
     */
    private void saveSetUp(String field, String state) {
        if (SetupField.KEY_NOTIFY.equals(field)) {
            IMClientConfig.getInstance().setMsgNotifySwitch("1".equals(state));
        } else if (SetupField.KEY_SHOWCONTENT.equals(field)) {
            IMClientConfig.getInstance().setMsgNotifyShowcontent("0".equals(state));
        }
    }
    
	/**
	 * Pulls the notification settings from the server and writes them into IMClientConfig, with no
	 * callback to the caller.
	 */
	public void syncUserSet(final String userName){
		new AsyncTask<Void, Void, Void>() {
			@Override
			protected Void doInBackground(Void... params) {
				HttpResponse response = mUserSetHttpManager.syncUserSet(userName);
				if (response instanceof HttpActionResponse) {
					if (response.getStateCode() == 200) {
						String jsoStr = (String) ((HttpActionResponse) response).getResponseData();
						JSONObject jsonObject = null;
						try {
							jsonObject = new JSONObject(jsoStr);
						} catch (JSONException e) {
							e.printStackTrace();
						}
						if (jsonObject != null && 200 == jsonObject.optInt("code", 0)) {
							//成功
							JSONObject body = jsonObject.optJSONObject("body");
                            // "body" may arrive as an object or as a JSON-encoded string. If it is
                            // absent, optString gives an empty string that fails to parse, body
                            // stays null and nothing is applied.
                            if (body == null) {
                                try {
                                    body = new JSONObject(jsonObject.optString("body"));
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
							
							if (null != body) {
								// Missing keys default to "1" and "0", so both notifications and
								// content display turn on.
								boolean isNotify = "1".equals(body.optString(SetupField.KEY_NOTIFY, "1"));
								boolean isShowContent = "0".equals(body.optString(SetupField.KEY_SHOWCONTENT, "0"));
								IMClientConfig.getInstance().setMsgNotifySwitch(isNotify);
								IMClientConfig.getInstance().setMsgNotifyShowcontent(isShowContent);
							}
						} 
					}
				}
				return null;
			}
		}.executeOnExecutor(ThreadPools.THREAD_POOL_EXECUTOR);
	}
}
