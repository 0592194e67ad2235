/*
 * Singleton login manager that runs third-party login through LoginProcessing, hands the
 * credentials to PAIMApi and broadcasts an event message once login succeeds. Logout sends two
 * local events on the caller's thread, then queues the server logout request on a thread pool,
 * where its result is only logged. Incoming event messages of type 6 with event type 7 are routed
 * to the lock listener or the kick listener. The login, kick and lock listeners live in fields on
 * the one shared instance. Each new registration replaces the previous one.
 */
package com.pingan.paimkit.module.login.manager;

import android.text.TextUtils;

import com.pingan.core.im.client.IMClientConfig;
import com.pingan.core.im.client.app.PAIMApi;
import com.pingan.core.im.http.HttpResponse;
import com.pingan.core.im.http.action.HttpActionResponse;
import com.pingan.core.im.log.PALog;
import com.pingan.core.im.parser.JidManipulator;
import com.pingan.core.im.utils.ThreadPools;
import com.pingan.paimkit.common.userdata.PMDataManager;
import com.pingan.paimkit.connect.PAConnectManager;
import com.pingan.paimkit.core.BaseManager;
import com.pingan.paimkit.core.bean.MessageBean;
import com.pingan.paimkit.core.bean.message.EventMessage;
import com.pingan.paimkit.core.interfaces.IBaseProcessor;
import com.pingan.paimkit.module.datasysnc.bean.SyncBean;
import com.pingan.paimkit.module.login.bean.LoginErrorBean;
import com.pingan.paimkit.module.login.bean.LoginInfoBean;
import com.pingan.paimkit.module.login.listener.ILoginManagerListener;
import com.pingan.paimkit.module.login.listener.ILogoutManagerListener;
import com.pingan.paimkit.module.login.listener.OnAccountLockListener;
import com.pingan.paimkit.module.login.listener.OnKickListener;
import com.pingan.paimkit.module.login.listener.OnLoginListener;
import com.pingan.paimkit.module.login.processing.LoginProcessing;
import com.pingan.paimkit.module.login.processor.LoginProcessor;

import org.json.JSONObject;

/**
 * Jabber账号登陆管理类
 */
public class PMLoginManager extends BaseManager {

	private static PMLoginManager mLoginManager;
	private ILoginManagerListener loginManagerListener;

	/**
	 * 获取LoginManager类实例
	 *
	 * @return
	 */
	public synchronized static PMLoginManager getInstance() {
		// Created lazily under the class lock, so concurrent first calls still yield one instance,
		// bound to a LoginProcessor over PAConnectManager's instance.
		if (mLoginManager == null) {
			IBaseProcessor processor = new LoginProcessor(PAConnectManager.getInstace());
			mLoginManager = new PMLoginManager(processor);
		}
		return mLoginManager;
	}

	/**
	 * 私有构造方法
	 *
	 * @param processor
	 */
	private PMLoginManager(IBaseProcessor processor) {
		super(processor);
	}

	/**
	 * 取消登陆注册状态
	 */
	public void releaseImLoginListener() {
		// Results of a login still in flight are then dropped, because both callbacks check the
		// field for null.
		this.loginManagerListener = null;
	}

	/**
	 * im注册登陆
	 *
	 * @param token
	 * @param customId
	 * @param sourcesys
	 * @param nikeName
	 * @param timeOut
	 * @param initLoginListener
	 *            void
	 */
	public void loginFromThird(String token, String customId, String sourcesys, String nikeName, String timeOut,
			ILoginManagerListener initLoginListener) {
		// Kept in a field rather than captured, so a later loginFromThird call or
		// releaseImLoginListener changes who hears the result of an earlier login still in flight.
		this.loginManagerListener = initLoginListener;
		// A new LoginProcessing per call holds the callback until its HTTP reply arrives. If
		// registerFromThird's empty-argument check fails, neither callback ever fires.
		LoginProcessing login = new LoginProcessing();
		login.registerFromThird(token, customId, sourcesys, nikeName, timeOut, new OnLoginListener() {
			@Override
			public void onLoginSuccess(LoginInfoBean userInfo, SyncBean syncBean) {
			    PALog.i("im_login", "账号登录成功 用户名:" + userInfo.getUsername());
				// Runs before the listener, so the credentials are stored and the type 5 event is
				// sent before the app is told. Timeout is passed as an empty string.
				resultProcess(userInfo.getUsername(), userInfo.getAccesstoken(), userInfo.getJsession(),
						userInfo.getEncryptkey(), "", userInfo.isPull(), userInfo.getSysts(), userInfo.getTicket(), syncBean);
				if (loginManagerListener != null) {
					loginManagerListener.onLoginSuccess(userInfo.getUsername());
				}
			}

			@Override
			public void onLoginError(LoginErrorBean errorBean) {
			    // errorBean may be null. Only the logging is guarded, and the listener still
			    // receives the null.
			    if (null != errorBean) {
			        PALog.i("im_login", "IM注册登陆失败：message : " + errorBean.getErrorMassage()
                            + " --- code :" + errorBean.getErrorCode());
                }
				if (loginManagerListener != null) {
					loginManagerListener.onLoginError(errorBean);
				}
			}
		});
	}

	/**
	 * 登陆信息成功后处理
	 *
	 * @param username
	 * @param accessToken
	 * @param jsession
	 * @param encryptKey
	 * @param timeout
	 * @param pull
	 * @param systs
	 *            void
	 */
	public void resultProcess(String username, String accessToken, String jsession, String encryptKey,
			String timeout, boolean pull, long systs,String ticket, SyncBean syncBean) {
		// The ticket goes before systs here, unlike this method's parameter order.
		PAIMApi.getInstance().loginSuccess(accessToken, jsession, encryptKey, username, timeout, pull, ticket, systs);

		// Builds a friend-type JID from the username. It is sent as event 5 with the sync data
		// through BaseManager's sendNotifiMessage.
		String jid = JidManipulator.Factory.create().splitJointJid(username, JidManipulator.UserType.Friend);
		MessageBean messageBean = new EventMessage(5, jid, syncBean);
		sendNotifiMessage(messageBean);
	}

	/**
	 * 登录退出
	 */
	public void loginOut() {
		// Without an access token the call does nothing at all.
		if (!TextUtils.isEmpty(IMClientConfig.getInstance().getAccesstoken())) {
			final String jid = PMDataManager.getInstance().getJid();
			// Both events are sent synchronously before the network request is queued, so
			// observers see the logout before the server replies.
			onLogoutBefore(jid);
			onLogoutAfter(jid);

			ThreadPools.THREAD_POOL_EXECUTOR.execute(new Runnable() {

				@Override
				public void run() {
					LoginProcessing login = new LoginProcessing();
					final HttpResponse response = login.logoutUser();
					if (response instanceof HttpActionResponse) {
						HttpActionResponse httpActionResponse = (HttpActionResponse) response;
						Object responseData = httpActionResponse.getResponseData();
						if (responseData instanceof JSONObject) {
							try {
								JSONObject json = (JSONObject) responseData;
								// optInt gives 0 when "code" is absent, which logs as "logout
								// fail0".
								int code = json.optInt("code");
								if (200 == code) {
									PALog.i("logout", "logout success");
								} else {
									PALog.i("logout", "logout fail" + code);
								}
							} catch (Exception e) {
								PALog.e("logout", e.getStackTrace().toString());
								e.printStackTrace();
							}
						}
					}
				}
			});
		}
	}

	/**
	 * 登出回调
	 *
	 * @param onLogoutListener
	 */
	public void loginOut(final ILogoutManagerListener onLogoutListener) {
		// Success is reported as soon as loginOut returns. It is not held back until the
		// background request finishes, and it is reported even when no token made loginOut skip.
		// The listener must be non-null.
		loginOut();
		onLogoutListener.onLogoutSuccess(PMDataManager.getInstance().getUsername());
	}

	private OnKickListener mKickListener;

	/**
	 * 被踢监听
	 * @param listener
	 */
	public void setKickListener(OnKickListener listener) {
		this.mKickListener = listener;
	}

	public void clearKickListener() {
		this.mKickListener = null;
	}

	/**
	 * A kick is always reported with success true.
	 */
	private void logoutByKick(String code) {
		if (mKickListener != null) {
			mKickListener.onKickLogoutResult(true, code);
		}
	}

	private OnAccountLockListener mAccountLockListener;

	/**
	 * 被登陆锁定监听
	 * @param listener
	 */
	public void setAccountLockListener(OnAccountLockListener listener) {
		this.mAccountLockListener = listener;
	}

	private void logoutByAccountLock() {
		if (mAccountLockListener != null) {
			mAccountLockListener.onLockLogoutResult();
		}
	}

	/**
	 * 登出前操作
	 * @param name
	 */
	private void onLogoutBefore(String name) {
		MessageBean messageBean = new EventMessage(7, name, null);
		sendNotifiMessage(messageBean);
	}

	private void onLogoutAfter(String name) {
		MessageBean messageBean = new EventMessage(8, name, null);
		sendNotifiMessage(messageBean);
	}

	@Override
	protected void notifiMessage(MessageBean messageBean) {
		// Only type 6 is handled, and the cast assumes such messages are EventMessage. For event
		// type 7 the data must be a String. "LOCK", "lock" or "Lock" go to the lock listener. Any
		// other value, such as "KICK", goes to the kick listener with the event's kick code. Null
		// data is ignored.
		if (6 == messageBean.getType()) {
			EventMessage event = (EventMessage)messageBean;
			if (7 == event.getEventType() && event.getData()!= null) {
				String kickType = (String) event.getData();
				if ("LOCK".equalsIgnoreCase(kickType)) {
					logoutByAccountLock();
				} else {
					logoutByKick(event.getKickCode());
				}
			}
		}
	}
}
