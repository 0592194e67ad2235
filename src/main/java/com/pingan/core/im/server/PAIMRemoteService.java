/*
 * Runs an Android service that keeps an IM session alive: it logs in with the stored access token,
 * opens a TCP socket through IMSocketClient, falls back to HTTP for messages when no socket is
 * usable, and pings on a timer through KeepAliveTask. Clients reach it through the AIDL binder,
 * which only queues work: connect, disconnect and login requests become messages for
 * ConnectionHandler on one HandlerThread, and outgoing packets go into a 500-slot queue drained by
 * SendPacketThread. Every connection or login state change passes through onIMConnectListener,
 * which records it in IMConnectState, pushes it to IMClientConfig, IMHttpTokenManager and the
 * registered callbacks, and for some codes schedules another login. Incoming packets, send results
 * and status packets reach clients through IMRemoteCallback. Packets refused by HTTP with code
 * 1111 wait in sendPAPacketCache and are queued again after the next token login.
 */
package com.pingan.core.im.server;

import android.app.Service;
import android.content.Intent;
import android.database.ContentObserver;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.RemoteException;
import android.support.v4.util.ArrayMap;
import android.text.TextUtils;

import com.pingan.core.im.AppGlobal;
import com.pingan.core.im.PAConfig;
import com.pingan.core.im.client.IMClientConfig;
import com.pingan.core.im.client.app.PAIMStateListener;
import com.pingan.core.im.client.app.constant.PAIMStateConstant;
import com.pingan.core.im.client.http.IMHttpTokenManager;
import com.pingan.core.im.http.HttpConnector;
import com.pingan.core.im.http.util.Tools;
import com.pingan.core.im.log.PALog;
import com.pingan.core.im.packets.model.IMConnectState;
import com.pingan.core.im.packets.model.PAPacket;
import com.pingan.core.im.packets.model.StatusPacket;
import com.pingan.core.im.packets.model.XmlItem;
import com.pingan.core.im.parser.PAPacketParserUtils;
import com.pingan.core.im.protocol.IMProtocol;
import com.pingan.core.im.protocol.packet.IBaseIMProtocolPacket;
import com.pingan.core.im.server.socket.IMHttpClient;
import com.pingan.core.im.server.socket.IMHttpFilter;
import com.pingan.core.im.server.socket.IMSocketClient;
import com.pingan.core.im.server.socket.IMSocketClientListener;
import com.pingan.core.im.server.socket.KeepAliveTask;
import com.pingan.core.im.utils.AlarmWaitUtil;
import com.pingan.core.im.utils.NetworkTool;
import com.pingan.core.im.utils.SerializableTool;

import java.util.AbstractMap;
import java.util.Iterator;
import java.util.Set;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ConcurrentHashMap;

public class PAIMRemoteService extends Service {

	/**
	 * onStartCommand stores this value plus a dot and the application's package name in
	 * actionName.
	 */
	public static final String ACTION_COM_PINGAN_IMREMOTESERVICE = "action.com.pingan.core.im.client.push.PAIMRemoteService";

	private static final String TAG = PAIMRemoteService.class.getSimpleName();

	/**
	 * Defaults to 5000 ms; initReconnect replaces it only with a positive value parsed from the
	 * ReconnectingIn config entry.
	 */
	private int mReconnectingIn = 5 * 1000;

	private ConnectionConfiguration mConnectionConfiguration;
	private IMRemoteCallback mIMRemoteCallback;
	private ConnectionHandler mConnectionHandler;
	private SendPacketThread mSendPacketThread;
	private KeepAliveTask mKeepAliveTask;
	private IMSocketClient mIMSocketClient;
	/**
	 * Filled by requestSendPacket and by sendPAPacketCache, drained one packet at a time by
	 * SendPacketThread.
	 */
	private BlockingQueue<PAPacket> sendPAPacketQueue;
	/**
	 * Keyed by packet id, so a packet refused several times with code 1111 is stored once.
	 */
	private ConcurrentHashMap<String, PAPacket> sendPAPacketCache;
	private HandlerThread mHandlerThread;
	private Looper mConnectionLooper;

	private String actionName = null;
	private IMConnectState mIMConnectState = null;

	/**
	 * Links each protocol packet written to the socket to its source PAPacket so
	 * onIMProtocolSendState can report the result against the right packet id; every access locks
	 * the map itself.
	 */
	private ArrayMap<IBaseIMProtocolPacket, PAPacket> mIMSocketClientSendMap = new ArrayMap<IBaseIMProtocolPacket, PAPacket>();
	private IMHttpClient mIMHttpClient;

	/**
	 * Counts consecutive failed token logins that got an unknown response code; it is reset on
	 * codes 200 and 203.
	 */
	private int mTokenLoginFailCount = 0;
	/**
	 * Backoff values in milliseconds: 30 s per failure, capped at 18 min (1,080,000 ms), with 2
	 * min (120,000 ms) as the short-window bound.
	 */
	private final int TOKEN_LOGIN_FAIL_DELAYED_STEP = 30 * 1000;
	private final int TOKEN_LOGIN_FAIL_DELAYED_MAX = 18 * 60 * 1000;
	private final int TOKEN_LOGIN_FAIL_DELAYED_MIN = 120 * 1000;
	/**
	 * Set when a socket is created; 0 until then, so before the first socket the "recent login"
	 * branches of both backoff formulas never apply.
	 */
	private long mLastLoginTime = 0;

	// ---------------------------- Observer begin --------------

	/**
	 * 通讯录变更时，通知上层应用
	 */
	private ContentObserver observerContract = new ContentObserver(new Handler()) {

		@Override
		public void onChange(boolean selfChange) {

			// Builds a bare iq packet of type local_contact_onchange with no children and hands it
			// to every registered client.
			PAPacket packet = new PAPacket("iq");
			packet.addAttribute("type", "local_contact_onchange");

			deliverPacketToClient(packet);

			super.onChange(selfChange);
		}

	};

	// ---------------------------- Observer end --------------

	public static final String INTENT_KEY_TYPE = "type";

	public static final String INTENT_KEY_PAPACKET = "PAPacket";

	public static final String INTENT_KEY_PAPACKET_SERIALIZABLE_PATH = "PAPacketSerializablePath";

	public static final int INTENT_TYPE_REQUEST_START = 0;

	public static final int INTENT_TYPE_REQUEST_CONNECTION = 1;

	public static final int INTENT_TYPE_REQUEST_DISCONNECT = 2;

	public static final int INTENT_TYPE_REQUEST_LOGIN_ACCESSTOKEN = 5;

	public static final int INTENT_TYPE_REQUEST_STATUS_PACKET = 7;

	public static final int INTENT_TYPE_REQUEST_LOGINSUCCESS = 9;

	/**
	 * Message codes for ConnectionHandler; each public request* method posts one of these rather
	 * than doing the work on the caller's thread.
	 */
	private static final int HANDLER_DO_CONNECTION = 0;
	private static final int HANDLER_DO_DISCONNECT = 2;
	private static final int HANDLER_DO_LOGIN_ACCESSTOKEN = 3;
	private static final int HANDLER_DO_LOGINSUCCESS = 6;

	// ---------------------------- onCreate() begin
	// ------------------------------------------------------

	@Override
	public void onCreate() {
		// Order matters here: config is initialised before the connection config is read, the
		// queue exists before the sender thread starts, and the handler exists before
		// requestLoginAccessToken posts to it.
		super.onCreate();

		PALog.i("PAIMRemoteService", "service onCreate");

		Thread.currentThread().setName("remoteService");

		mIMRemoteCallback = new IMRemoteCallbackImp(PAIMRemoteService.this);

		AlarmWaitUtil.init(PAIMRemoteService.this);

		PALog.i(TAG, "onCreate" + "  threadName:" + Thread.currentThread().getName());

		IMClientConfig.getInstance().initConfig();
		AppGlobal.getInstance().resetHttpCookie();
		HttpConnector.setHttpFilterListener(new IMHttpFilter());

		// Read after initConfig so it picks up the freshly loaded settings; doConnection and
		// doSendPacketToServer both use this one instance.
		mConnectionConfiguration = IMClientConfig.getInstance().getConnectionConfig();

		// Serializable root path
		final String serializDir = getFilesDir().getAbsolutePath() + "/serializObject";
		SerializableTool.setSerializDir(serializDir);

		// Bounded at 500 entries with fair ordering; offer on a full queue returns false instead
		// of blocking.
		sendPAPacketQueue = new ArrayBlockingQueue<PAPacket>(500, true);
		sendPAPacketCache = new ConcurrentHashMap<String, PAPacket>();

		// Must run before any request* call, since those post straight to mConnectionHandler.
		initHandle();

		mSendPacketThread = new SendPacketThread();
		mSendPacketThread.setName("IMRemoteService SendPacketThread ");
		mSendPacketThread.start();

		mKeepAliveTask = new KeepAliveTask(mPingListener);
		mIMHttpClient = new IMHttpClient();
		mIMConnectState = new IMConnectState();

		mIMHttpClient.setOnHttpMessageListener(mOnHttpSendMessageListener);

		// Only adjusts mReconnectingIn; a missing or unparsable config value leaves the 5000 ms
		// default.
		initReconnect();

		// 只有登录后才能启动连接服务
		if (!TextUtils.isEmpty(IMClientConfig.getInstance().getAccesstoken())) {
			requestLoginAccessToken();

			if (!mKeepAliveTask.isRun()) {
				mKeepAliveTask.start();
			}
		}
	}

	/**
	 * Reuses a live HandlerThread; otherwise starts a new one, and getLooper blocks until that
	 * thread's looper is ready, so the handler is never built on a null looper.
	 */
	private void initHandle() {
		if (mHandlerThread != null && mHandlerThread.isAlive()) {
			PALog.i("PAIMRemoteService", " ConnectionHandler 已经初始化");
		} else {
			mHandlerThread = new HandlerThread(PAIMRemoteService.class.getSimpleName());
			mHandlerThread.setName("IMRemoteService Connection");
			mHandlerThread.start();
			mConnectionLooper = mHandlerThread.getLooper();
			mConnectionHandler = new ConnectionHandler(mConnectionLooper);

			PALog.i("PAIMRemoteService", " initHandle");
		}
	}

	/**
	 * Exceptions from a missing key or a non-numeric value are caught and printed, so a bad config
	 * never stops onCreate.
	 */
	private void initReconnect() {
		try {
			String recIn = PAConfig.getConfig("ReconnectingIn");
			int recInLong = Integer.parseInt(recIn);
			if (recInLong > 0) {
				mReconnectingIn = recInLong;
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	// ---------------------------- onCreate() end
	// ------------------------------------------------------

	// ---------------------------- IRemoteServiceAidlInterface begin
	// ----------------------------

	IRemoteServiceAidlInterface.Stub mBinder = new IRemoteServiceAidlInterface.Stub() {

		// Binder methods run on binder threads; the request methods return at once after posting
		// to the connection handler.
		@Override
		public void requestConnection() {
			PALog.i(TAG, "requestConnection 请求连接！");
			PAIMRemoteService.this.requestConnection();
		}

		@Override
		public void requestDisconnect() {
			PALog.i(TAG, "requestDisconnect 断开连接！");
			PAIMRemoteService.this.requestDisconnect();
		}

		@Override
		public void requestLoginAccesstoken() {
			PALog.i(TAG, "requestLoginAccesstoken 持续登录！");
			PAIMRemoteService.this.requestLoginAccessToken();
		}

		@Override
		public void requestLoginSuccess() {
			PALog.i(TAG, "requestLoginSuccess 正常登录！");
			PAIMRemoteService.this.requestLoginsuccess();
		}

		@Override
		public void doSend(PAPacket packet) {
			PALog.i(TAG, "doSend 发送报文！");
			if (packet != null) {
				PAIMRemoteService.this.requestSendPacket(packet);
			}
		}

		@Override
		public void doSendNew(PAPacket packet) {
			PALog.i(TAG, "doSendNew 发送报文！" + packet);
			if (packet != null) {
				PAIMRemoteService.this.requestSendPacketNew(packet);
			}
		}

		@Override
		public boolean isSocketConnection() throws RemoteException {
			boolean isRet = isSocketConnected();
			PALog.i(TAG, "socketConnection:" + isRet);
			return isRet;
		}

		@Override
		public boolean registerCallback(IRemoteServiceCallback listener) throws RemoteException {
			PALog.i(TAG, "registerCallback 注册接口！");
			boolean isRet = mIMRemoteCallback.registerIMCallback(listener);
			return isRet;
		}

		@Override
		public boolean unregisterCallback(IRemoteServiceCallback listener) throws RemoteException {
			PALog.i(TAG, "unregisterCallback 移除接口注册！");
			boolean isRet = mIMRemoteCallback.unregisterIMCallback(listener);
			return isRet;
		}

		@Override
		public void clearMessageUnread(String srcFriendId, long time, String chatType) throws RemoteException {
			PALog.i(TAG, "clearMessageUnread : " + srcFriendId);

			// Copied to a local first so a disconnect that nulls the field between the check and
			// the call cannot cause a NullPointerException.
			IMSocketClient socketClient = mIMSocketClient;
			if (socketClient != null) {
				socketClient.clearMessageUnread(srcFriendId, time, chatType);
			}
		}
	};

	// ---------------------------- IRemoteServiceAidlInterface end
	// ------------------------------

	@Override
	public IBinder onBind(Intent intent) {
		return mBinder;
	}

	/**
	 * Restarts the connection thread if it died, and always returns START_STICKY so the system
	 * recreates the service after it is killed.
	 */
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		if (actionName == null) {
			actionName = ACTION_COM_PINGAN_IMREMOTESERVICE + "." + getApplicationInfo().packageName;
		}
		if (intent != null) {
			PALog.i(TAG, "onReceive：" + intent.getAction());
		}

		if (mHandlerThread == null || !mHandlerThread.isAlive()) {
			initHandle();
		}

		if (intent == null) {
			super.onStartCommand(intent, flags, startId);
		} else {
			super.onStartCommand(intent, Service.START_STICKY, startId);
		}

		return Service.START_STICKY;
	}

	@Override
	public void onDestroy() {
		PALog.i(TAG, "service onDestroy 销毁");

		mKeepAliveTask.stop();
		mIMRemoteCallback.kill();
		if (mSendPacketThread != null) {
			mSendPacketThread.shutdown();
		}
		AlarmWaitUtil.shutdownAll();
		mHandlerThread.quit();
		doDisconnect();

		super.onDestroy();
	}

	// ----------------------------
	// ---------------------------- private methods begin
	// -----------------------------

	private synchronized void doConnection() {
		PALog.i(TAG, "doConnection" + "  正在尝试建立长连接", PALog.FILE_NAME_SOCKET_AND_DEFAULT);

		if (!NetworkTool.isNetworkAvailable(getApplicationContext())) {
			PALog.i(TAG, "doConnection" + "  没有网络！", PALog.FILE_NAME_SOCKET_AND_DEFAULT);
			PALog.i("new_im_state", "建立长连接失败：没有网络！", "im_state_trace");

			onIMConnectListener(3, 6);
			return;
		}

		// 判断是否已经登录
		if (Tools.isEmpty(IMClientConfig.getInstance().getAccesstoken())) {
			PALog.i(TAG, "doConnection" + "  没有登录！", PALog.FILE_NAME_SOCKET_AND_DEFAULT);
			PALog.i("new_im_state", "建立长连接失败：AccessToken 为空", "im_state_trace");

			onIMConnectListener(3, 7);
			return;
		}

		onIMConnectListener(1, 1);

		// 初始化连接方式
		IMSocketClient socketClient = null;
		// An existing client is always torn down before a new one is built; if its disconnect
		// throws, the old reference stays until a successful connect replaces it.
		if (mIMSocketClient != null) {
			PALog.i(TAG, "doConnection" + "  长连接已存在 先断开", PALog.FILE_NAME_SOCKET_AND_DEFAULT);
			try {
				mIMSocketClient.disconnect();
				mIMSocketClient = null;
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		socketClient = new IMSocketClient(mConnectionConfiguration);
		socketClient.setIMSocketClientListener(mIMSocketClientListener);

		// 建立连接
		PALog.i(TAG, "doConnection" + "  开始创建socket", PALog.FILE_NAME_SOCKET_AND_DEFAULT);
		boolean flagConnected = false;
		// On failure the new client is dropped and mIMSocketClient is left null, so
		// isSocketConnected reports false.
		flagConnected = socketClient.connect();

		if (!flagConnected) {
			PALog.i(TAG, "doConnection" + "  连接失败！", PALog.FILE_NAME_SOCKET_AND_DEFAULT);
			return;
		}

		// Stored only after connect succeeds, so senders never see a half-built client.
		mIMSocketClient = socketClient;

		mIMConnectState.setCreateSocketTimeStampEnd();

		// 连接成功
		onIMConnectListener(2, 2);

		// 开始心跳线程
		if (!mKeepAliveTask.isRun()) {
			mKeepAliveTask.start();
		}

		// When the client reports pending offline data, clients get type 18 code 1.
		boolean flagPull = mIMSocketClient.isPull();
		PALog.i("new_im_state", "建立长连接成功：是否开始拉取离线消息：" + flagPull, "im_state_trace");
		if (flagPull) {
			PALog.i(TAG, "doConnection" + "  有离线数据！", PALog.FILE_NAME_SOCKET_AND_DEFAULT);
			onIMConnectListener(18, 1);
		}
	}

	private synchronized void doDisconnect() {

		if (mIMSocketClient != null) {
			try {
				mIMSocketClient.disconnect();
			} catch (Exception e) {
				e.printStackTrace();
			}
			mIMSocketClient = null;
		}
	}

	/**
	 * Success posts a connection request; failure stops the keep-alive timer, and any retry then
	 * comes only from a delay that loginWithAccessToken or onIMConnectListener already scheduled.
	 */
	private void doLoginAccessToken() {
		PALog.i(TAG, "持续登陆进行中...", PALog.FILE_NAME_SOCKET_AND_DEFAULT);

		mIMConnectState.setLoginAccesstokenBegin();
		boolean flagLA = loginWithAccessToken();
		mIMConnectState.setLoginAccesstokenEnd();
		if (flagLA) {
			PALog.i(TAG, "持续登陆进行中    持续登陆成功", PALog.FILE_NAME_SOCKET_AND_DEFAULT);

			// 持续登陆成功后，发起连接请求
			requestConnection();
		} else {
			PALog.i("PingTask", "持续登陆失败 停止心跳或轮询！！！");
			mKeepAliveTask.stop();
			PALog.i(TAG, "持续登陆进行中    持续登陆失败", PALog.FILE_NAME_SOCKET_AND_DEFAULT);
		}
	}

	/**
	 * Reloads login info into IMClientConfig and clears HTTP cookies before connecting, so the new
	 * socket uses the new user's data.
	 */
	private void doLoginsuccess() {
		PALog.i(TAG, "service正在执行登陆成功逻辑处理  开始");

		IMClientConfig.getInstance().initLoginInfo();
		PALog.i(TAG, "service正在执行登陆成功逻辑处理  用户登陆数据为：");
		PALog.i(TAG, IMClientConfig.getInstance().toString());

		AppGlobal.getInstance().resetHttpCookie();

		// 登录成功后，发起连接请求
		requestConnection();

		PALog.i(TAG, "service正在执行登陆成功逻辑处理\t结束");
	}

	/**
	 * Blocks on the HTTP login call and returns true only for response code 200. Pending
	 * token-login messages are removed right after the call, so a burst of requests made while it
	 * ran does not cause another login straight away.
	 */
	private synchronized boolean loginWithAccessToken() {

		boolean flagLogin = false;

		onIMConnectListener(11, 1);

		if (TextUtils.isEmpty(IMClientConfig.getInstance().getAccesstoken())) {
			onIMConnectListener(13, 7);
			return flagLogin;
		} else {
			IMHttpClient.AccessTokenResponse response = mIMHttpClient.loginWithAccesstoken();
			mConnectionHandler.removeMessages(HANDLER_DO_LOGIN_ACCESSTOKEN);

			// Only non-empty fields overwrite the stored values, while vip is always overwritten.
			if (200 == response.code) {
				mTokenLoginFailCount = 0;

				if (!TextUtils.isEmpty(response.accesstoken)) {
					IMClientConfig.getInstance().setAccesstoken(response.accesstoken);
				}

				if (!TextUtils.isEmpty(response.Loginsession)) {
					IMClientConfig.getInstance().setLoginsession(response.Loginsession);
				}

				if (!TextUtils.isEmpty(response.encryptkey)) {
					IMClientConfig.getInstance().setEncryptkey(response.encryptkey);
				}
				if (!TextUtils.isEmpty(response.ticket)) {
					IMClientConfig.getInstance().setTicket(response.ticket);
				}
				IMClientConfig.getInstance().setVip(response.vip);

				flagLogin = true;
				// 持续登陆成功，重发缓存的报文
				sendPAPacketCache();
				// 通知持续登陆成功
				onIMConnectListener(12, 2, response.data);
			} else if (203 == response.code) {
				// 通知被迫下线
				mTokenLoginFailCount = 0;
				onIMConnectListener(13, 5);
				IMClientConfig.getInstance().setAccesstoken("");
				IMClientConfig.getInstance().setLoginsession("");
				IMClientConfig.getInstance().setEncryptkey("");
				IMClientConfig.getInstance().setUsername("");
				IMClientConfig.getInstance().setTicket("");

				sendPAPacketCache();

			} else if (603 == response.code) {
				// 通知accesstoken验证失败，并清空本地登陆数据

				onIMConnectListener(13, 4);

				IMClientConfig.getInstance().setAccesstoken("");
				IMClientConfig.getInstance().setLoginsession("");
				IMClientConfig.getInstance().setEncryptkey("");
				IMClientConfig.getInstance().setUsername("");
				IMClientConfig.getInstance().setTicket("");

				sendPAPacketCache();
			} else {

				// Worked example: the third failure gives 3 * 30,000 = 90,000 ms, but if a socket
				// was created less than 120,000 ms ago the delay becomes the 1,080,000 ms maximum;
				// from the 37th failure the product exceeds the maximum and is capped.
				if (NetworkTool.isNetworkAvailable(getApplicationContext())) {
					mTokenLoginFailCount++;

					// 每增加一次失败，时长就增加设定的时间间隔，超过最大使用最大。
					// 距上次建立长连接不足最小间隔时，同样使用最大。
					int loginTokenDelayedTime = mTokenLoginFailCount * TOKEN_LOGIN_FAIL_DELAYED_STEP;

					if (loginTokenDelayedTime > TOKEN_LOGIN_FAIL_DELAYED_MAX) {
						loginTokenDelayedTime = TOKEN_LOGIN_FAIL_DELAYED_MAX;
					} else if ((System.currentTimeMillis() - mLastLoginTime) < TOKEN_LOGIN_FAIL_DELAYED_MIN) {
						loginTokenDelayedTime = TOKEN_LOGIN_FAIL_DELAYED_MAX;
					}

					PALog.v(TAG, "token登陆失败第" + mTokenLoginFailCount +
																			"次   延迟时间：" + loginTokenDelayedTime,
									PALog.FILE_NAME_SOCKET_AND_DEFAULT);

					// Type 13 code 6 only logs in onIMConnectListener, so the delayed request
					// below is the only retry on this path.
					onIMConnectListener(13, 6);
					// 如果有网络，延迟之后，发送持续登陆请求
					requestLoginAccessToken(loginTokenDelayedTime);
				} else {
					// Type 13 code 3 makes onIMConnectListener schedule a retry after 120,000 ms.
					onIMConnectListener(13, 3);
				}
			}
		}

		return flagLogin;
	}

	// ---------------------------- private methods end
	// -----------------------------

	// ---------------------------- action methods begin
	// ------------------------------

	public void requestConnection() {
		PALog.i(TAG, "连接请求！！！！ -----------");

		mConnectionHandler.sendEmptyMessage(HANDLER_DO_CONNECTION);
	}

	/**
	 * Scheduled under the key socket_create through AlarmWaitUtil, which delivers the connection
	 * message to the handler after time milliseconds.
	 */
	public void requestConnection(int time) {
		PALog.v(TAG, "需要等待从新连接的时间：" + time);

		AlarmWaitUtil.wait("socket_create", time, mConnectionHandler,
										Message.obtain(mConnectionHandler, HANDLER_DO_CONNECTION));
	}

	private void onIMConnectListener(int type, int code) {
		onIMConnectListener(type, code, "");
	}

	/**
	 * Every state change goes through here: the state is saved on the shared IMConnectState object
	 * before it is passed to the token manager and the callbacks, so they all see the same type,
	 * code and message.
	 */
	private void onIMConnectListener(int type, int code, String msg) {

		PALog.i(TAG,
				"后台监听到连接状态改变    " +
						PAIMStateConstant.getMessage(type) + "  "
						+ PAIMStateListener.StateCode.getMessage(code),
				PALog.FILE_NAME_SOCKET_AND_DEFAULT);

		// IMConnectState 记录状态
		mIMConnectState.setType(type);
		mIMConnectState.setCode(code);
		mIMConnectState.setMsg(msg);

		// 设置IMClientConfig状态位
		IMClientConfig.getInstance().setIMConnectState(type);

		// 同步的状态数据
		IMHttpTokenManager.getInstance().onIMConnectState(mIMConnectState);
		// 通知service主线程
		mIMRemoteCallback.sendProcessIMConnectState(mIMConnectState);

		// Type 3 codes 6 and 8 immediately queue another access-token login; type 13 code 3 queues
		// one after a delay.
		// The handler's removeMessages collapses repeats that are still waiting in the queue.
		switch (type) {
		case 13:

			switch (code) {
			case 6:
				PALog.d("new_im_state", "持续登录失败：无网络", "im_state_trace");
				break;
			case 3:
				PALog.d("new_im_state", "持续登录失败：其他原因", "im_state_trace");
				// 如果是其他原因失败，则再次请求持续登陆
				requestLoginAccessToken(TOKEN_LOGIN_FAIL_DELAYED_MIN);
				break;
			default:
				break;
			}

			break;
		// A successful token login starts a fresh HTTP session, so the stored cookies are cleared.
		case 12:
			PALog.d("new_im_state", "持续登录成功", "im_state_trace");
			// AppGlobal中Http状态清空
			AppGlobal.getInstance().resetHttpCookie();
			break;
		case 3:
			switch (code) {
			case 6:
			case 8:
				PALog.d("new_im_state", "长连接失败：无网络 或者 请求超时", "im_state_trace");
				// 无网络或连接异常失败
				requestLoginAccessToken();
				break;
			default:
				break;
			}
			break;

		default:
			break;
		}
	}

	// ---------------------------- action methods end ------------------------

	private boolean requestSendPacket(PAPacket packet) {
		return sendPAPacketQueue.offer(packet);
	}

	private void requestSendPacketNew(PAPacket packet) {
		doSendPacketToServer(packet);
	}

	public void requestDisconnect() {
		mConnectionHandler.sendEmptyMessage(HANDLER_DO_DISCONNECT);
	}

	public void requestLoginAccessToken() {
		mConnectionHandler.sendEmptyMessage(HANDLER_DO_LOGIN_ACCESSTOKEN);
	}

	/**
	 * A negative delay is raised to 0; the request is scheduled under the key request_token.
	 */
	public void requestLoginAccessToken(int time) {
		if (time < 0) {
			time = 0;
		}
		AlarmWaitUtil.wait("request_token", time, mConnectionHandler,
										Message.obtain(mConnectionHandler, HANDLER_DO_LOGIN_ACCESSTOKEN));
	}

	public void requestLoginsuccess() {
		mConnectionHandler.obtainMessage(HANDLER_DO_LOGINSUCCESS).sendToTarget();
	}

	// ----------------------------- sendPacket methods begin
	// ----------------------------

	private PAPacket nextPacket() {
		PAPacket packet = null;
		try {
			packet = sendPAPacketQueue.take();
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		return packet;
	}

	/**
	 * Chooses the channel per packet. Example: a packet with no channel attribute while the socket
	 * is up goes over TCP; the same packet with no socket, or any packet marked channel="http",
	 * goes over HTTP if it is a message element, and otherwise comes back to the client as an
	 * error with code 1009 or 1004.
	 */
	private void doSendPacketToServer(PAPacket packet) {
		PALog.i(TAG, "正在处理发送给服务器的报文" + "     内容为：" + packet, PALog.FILE_NAME_SOCKET_AND_DEFAULT);

		if (!NetworkTool.isNetworkAvailable(getApplicationContext())) {
			// 检查到当前没有合适的网络，直接返回给前端发送失败
			packet.addAttribute("type", "error");
			packet.addChild(PAPacket.PAPacketError.genErrorXmlItem(1009));
			PALog.i(TAG, "正在处理发送给服务器的报文" + "    检查到当前没有合适的网络，直接返回给前端发送失败", PALog.FILE_NAME_SOCKET_AND_DEFAULT);
			deliverPacketToClient(packet);
		} else {

			boolean isHttp = "http".equals(packet.getAttribute("channel"));

			// The reconnect is only posted to the handler, so the check below may still find no
			// socket and send this packet over HTTP.
			if (!isSocketConnected()) {
				// 尝试重连socket
				PALog.i(TAG, "正在处理发送给服务器的报文" + "    socket已经断开，手动触发重连Socket", PALog.FILE_NAME_SOCKET_AND_DEFAULT);
				requestConnection();
			}

			StatusPacket statusPacket = StatusPacket.createStatusPacket(StatusPacket.Send.class);
			statusPacket.setStatusValue("event", "select_channel");
			statusPacket.setStatusValue("packet_id", packet.getPacketID());

			if (!isHttp && isSocketConnected()) {
				PALog.i(TAG, "正在处理发送给服务器的报文" + "    走TCP长连接进行发送报文", PALog.FILE_NAME_SOCKET_AND_DEFAULT);

				// 走TCP长连接进行发送报文
				statusPacket.setStatusValue("channel", "tcp");
				deliverStatusPacketToClient(statusPacket);

				boolean isSend = false;
				// The encode block below only measures time and sizes for a status report; an
				// exception there is printed and the packet is still sent.
				IBaseIMProtocolPacket protocolPacket = mConnectionConfiguration.getProtocolVersion().createPacket(packet);

				try {
					long begin = System.currentTimeMillis();

					final byte[] bytesSrc = protocolPacket.getPacketData().getBytes();
					int sizeSrc = bytesSrc.length;

					IMProtocol impro = protocolPacket.formatIMProtocol();

					final byte[] impSrc = impro.getData();
					int sizeEncode = impSrc.length;

					long end = System.currentTimeMillis();

					// 编码耗时、编码前数据量大小、编码后的数据量大小
					statusPacket.setStatusValue("event", "encode");
					statusPacket.setStatusValue("format_improtocol_time", "" + (end - begin));
					statusPacket.setStatusValue("format_improtocol_size_src", "" + sizeSrc);
					statusPacket.setStatusValue("format_improtocol_size_encode", "" + sizeEncode);
					deliverStatusPacketToClient(statusPacket);

				} catch (Exception ex) {
					ex.printStackTrace();
				}

				if (mIMSocketClient != null) {
					// The map entry is added before sendPacket, so a send-state callback that
					// fires during the write still finds its packet.
					synchronized (mIMSocketClientSendMap) {
						mIMSocketClientSendMap.put(protocolPacket, packet);
					}
					isSend = mIMSocketClient.sendPacket(protocolPacket);
				} else {
					PALog.w(TAG, "正在处理发送给服务器的报文" + "    TCP长连接不存在,怎么可能？",
									PALog.FILE_NAME_SOCKET_AND_DEFAULT);
				}

				// isSend stays false when the client vanished, so that case is also reported as
				// error 1004.
				if (!isSend) {
					// 发送tcp失败
					packet.addAttribute("type", "error");
					packet.addChild(PAPacket.PAPacketError.genErrorXmlItem(1004));
					deliverPacketToClient(packet);
				}

			} else {
				PALog.i(TAG, "正在处理发送给服务器的报文" + "    走Http通道发送报文    isHttp：" + isHttp,
								PALog.FILE_NAME_SOCKET_AND_DEFAULT);
				// 走HTTP通道发送给服务器
				packet.addAttribute("channel", "http");

				if ("message".equalsIgnoreCase(packet.getElementName())) {

					statusPacket.setStatusValue("channel", "http");
					deliverStatusPacketToClient(statusPacket);

					// OnHttpSendMessageListener 代理异步返回处理后的报文
					mIMHttpClient.sendMessageAsyn(packet);

				} else {
					packet.addAttribute("type", "error");
					packet.addChild(PAPacket.PAPacketError.genErrorXmlItem(1004));
					deliverPacketToClient(packet);
				}
			}

		}
	}

	/**
	 * Drains the send queue until shutdown sets done and interrupts the blocking take.
	 */
	class SendPacketThread extends Thread {

		private boolean done = false;

		@Override
		public void run() {
			while (!done) {
				PAPacket packet = nextPacket();

				if (packet != null) {
					doSendPacketToServer(packet);
				}
			}
		}

		public void shutdown() {
			done = true;
			interrupt();
		}
	}

	// ----------------------------- sendPacket methods end ----------------------------

	// ----------------------------- deliverPacket methods begin ----------------------------
	// deliver to Client

	private void deliverStatusPacketToClient(StatusPacket packet) {
		mIMRemoteCallback.sendProcessStatusPacket(packet);
	}

	private void deliverPacketToClient(PAPacket packet) {
		PALog.i(TAG, "接收到后台传递的消息包" + "    将消息进行分发：" + packet.getPacketID(),
						PALog.FILE_NAME_SOCKET_AND_DEFAULT);

		mIMRemoteCallback.sendProcessPacket(packet);
	}

	// ---- sub methods of deliverPacket methods begin

	private void deliverOfflinePacketToClient(PAPacket packet) {
		PALog.i(TAG, "接收到后台传递的消息包" + "    将消息进行分发：" + packet.getPacketID(),
						PALog.FILE_NAME_SOCKET_AND_DEFAULT);
		deliverPacketToClient(packet);
	}

	// ---- sub methods of deliverPacket methods end

	// ----------------------------- deliverPacket methods end ----------------------------

	public boolean isSocketConnected() {
		return mIMSocketClient == null ? false : mIMSocketClient
																	.isConnected();
	}

	// ----------------------------- IMSocketClientListener begin ----------------------------

	private IMSocketClientListener mIMSocketClientListener = new IMSocketClientListener() {
		int mSocketCreateFailCount = 0;
		int mLoginSessionFailCount = 0;
		int mLongConnectionFailCount = 0;

		@Override
		public void onIMProtocolReceive(IBaseIMProtocolPacket protocolPackt) {
			PALog.i(TAG, "接收到后台传递的消息包protocolversion:" + protocolPackt.getIMProtocolVersion());

			// 更新心跳任务
			mKeepAliveTask.updateTime();

			try {
				PAPacket packet = null;

				if ((protocolPackt.getIMProtocolVersion() == 1) || (protocolPackt.getIMProtocolVersion() == 2)) {
					String xml = protocolPackt.getPacketData();

					PALog.v(TAG, "接受到后台传递的消息包" + "    内容为：" + xml, PALog.FILE_NAME_SOCKET_AND_DEFAULT);

					// receipt
					short type = protocolPackt.getIMProtocolType();
					if (type == 4) {
						packet = PAPacketParserUtils.parseMessageRecipt(xml);
					} else {
						// protocol V1.x
						packet = PAPacketParserUtils.parserXmlToPAPacket(xml);
					}

				} else if (protocolPackt.getIMProtocolVersion() == 3) {
					packet = protocolPackt.getXmlPacketData();

					PALog.v(TAG, "接受到后台传递的消息包  V:" + 3 + " T:" + protocolPackt.getIMProtocolType()
									+ "    内容为:" + packet, PALog.FILE_NAME_SOCKET_AND_DEFAULT);

				} else {
					return;
				}

				// Socket长连接已经断开，过滤该消息
				if (!isSocketConnected()) {
					PALog.w(TAG, "后台传递的消息包处理" + "\t连接已经断开，该消息过滤掉：" + packet.toString(),
						                      PALog.FILE_NAME_SOCKET_AND_DEFAULT);
					return;
				}

				if (packet == null) {
					PALog.v(TAG, "解析报文异常");
					return;
				}

				if (isMessageUpdateNotify(packet)) {
					PALog.w(TAG, "后台传递的消息包处理" + "\thttp拉取在线通知，已经屏蔽掉过滤掉此消息：" + packet.toString(),
					                      PALog.FILE_NAME_SOCKET_AND_DEFAULT);
					return;
				}

				// 消息通道标记--------------------------------------------------------------------
				packet.addAttribute("channel", "tcp");

				// 通知包接收-------------------------------------
				deliverPacketToClient(packet);

			} catch (Exception e) {
				e.printStackTrace();
			}

		}

		@Override
		public void onIMProtocolSendState(IBaseIMProtocolPacket imProtocol, int state) {

			// 更新心跳任务
			mKeepAliveTask.updateTime();

			PAPacket packet;
			synchronized (mIMSocketClientSendMap) {
				packet = mIMSocketClientSendMap.remove(imProtocol);
			}

			if (packet == null) return;

			StatusPacket statusPacket = StatusPacket.createStatusPacket(StatusPacket.Send.class);
			statusPacket.setStatusValue("event", "protocol");
			statusPacket.setStatusValue("packet_id", packet.getPacketID());

			if (20 == state) {
				statusPacket.setStatusValue("result", "ok");
			} else {

				statusPacket.setStatusValue("result", "fail");

				PALog.w("new_im_state", "捕捉到了SocketException，然后重连", PALog.FILE_NAME_SOCKET_AND_DEFAULT);
				doDisconnect();
				doConnection();
			}

			// 发送状态报文到上层
			deliverStatusPacketToClient(statusPacket);
		}

		@Override
		public void onIMSocketClientState(int type, int state) {

			switch (type) {
			case 4:

				mIMConnectState.setCreateSocketTimeStampBegin();

				// 开始创建Socket
				onIMConnectListener(1, 11);
				break;
			// A new socket sets the keep-alive interval to 60 s, clears the create failure count
			// and records mLastLoginTime, which shapes later backoff.
			case 5:

				// 成功创建
				mKeepAliveTask.setDelay(60 * 1000);
				mSocketCreateFailCount = 0;

				mIMConnectState.setCreateSocketTimeStampEnd();

				onIMConnectListener(1, 12);

				// 因为建立长连接成功，确保dologin被走一遍，将连接时间间隔延长
				mLastLoginTime = System.currentTimeMillis();
				break;
			// Example: the second failure waits 60,000 ms, or 120,000 ms when a socket was created
			// less than 2 minutes ago.
			case 6:

				// 连接失败，延迟后重新创建socket
				mSocketCreateFailCount++;

				int createFailDelay = getSocketDelayedTime(mSocketCreateFailCount);

				onIMConnectListener(3, state);

				PALog.v(TAG, "socket连接失败第" + mSocketCreateFailCount + "次   延迟时间：" + createFailDelay,
									PALog.FILE_NAME_SOCKET_AND_DEFAULT);

				mIMConnectState.setCreateSocketTimeStampEnd();
				requestConnection(createFailDelay);
				break;
			case 7:

				// 登陆状态校验中Begin
				mIMConnectState.setLoginSessionBegin();

				onIMConnectListener(1, 13);
				break;
			case 8:

				// 登陆状态校验成功
				mLoginSessionFailCount = 0;
				mLongConnectionFailCount = 0;

				mIMConnectState.setLoginSessionEnd();

				onIMConnectListener(1, 14);
				PALog.v(TAG, "LOGINSESSION_SUCCESSFUL");

				// 开始心跳线程
				if (!mKeepAliveTask.isRun()) {
					mKeepAliveTask.start();
				}
				break;
			// State 7 stops without retrying, state 15 goes through the bounded token retry, and
			// state 8 or any other state reconnects after the session backoff.
			case 9:

				// 登陆状态校验失败
				mLoginSessionFailCount++;
				int sessionFailDelay = getSocketDelayedTime(mLoginSessionFailCount);

				PALog.v(TAG, "AccessToken 验证失效，失败第" + mLoginSessionFailCount +
																				"次   延迟时间：" + sessionFailDelay + " state:" + state,
									PALog.FILE_NAME_SOCKET_AND_DEFAULT);

				mIMConnectState.setLoginSessionEnd();

				if (7 == state) {
					onIMConnectListener(3, 7);
				} else if (8 == state) {
					onIMConnectListener(3, 8);
					requestConnection(sessionFailDelay);
				} else if (15 == state) {
					onIMConnectListener(3, 15);

					// 添加重试处理
					retryAccessTokenLogin();
				} else {
					onIMConnectListener(3, 10);
					requestConnection(sessionFailDelay);
				}
				break;
			// State 16 goes through the bounded token retry; any other state reconnects after the
			// session backoff. The type 3 code 0 notice that follows starts nothing by itself.
			case 10:

				// 长连接断开，用AccessToken请求
				if (NetworkTool.isNetworkAvailable(getApplicationContext())) {

					if (16 == state) {
						retryAccessTokenLogin();
					} else {

						mLoginSessionFailCount++;
						int closedFailDelay = getSocketDelayedTime(mLoginSessionFailCount);

						PALog.v(TAG, "被服务器断开，失败第" + mLoginSessionFailCount + "次   延迟时间：" + closedFailDelay,
											PALog.FILE_NAME_SOCKET_AND_DEFAULT);

						requestConnection(closedFailDelay);
					}

					onIMConnectListener(3, 0);

				} else {
					// 网络异常
					onIMConnectListener(3, 2);
				}
				break;
			default:
				break;
			}

			// Bounds the counters; past 36 failures the delay is already capped at the maximum, so
			// resetting mainly keeps the multiplication far from overflow.
			if (mLoginSessionFailCount > 1000) {
				mLoginSessionFailCount = 0;
			}

			if (mSocketCreateFailCount > 1000) {
				mSocketCreateFailCount = 0;
			}
		}

		// Allows at most 10 retries, each waiting FIBONACCI[n] seconds; the count is cleared only
		// when a login session check succeeds (state 8), so after 10 retries this path stops
		// scheduling.
		private void retryAccessTokenLogin() {

			if (mLongConnectionFailCount < 10) {
				int time = ResultCodeConstant.FIBONACCI[mLongConnectionFailCount];
				mLongConnectionFailCount++;

				requestLoginAccessToken(time * 1000);
			}
		}

		// Like the login backoff but with a different short-window rule. Example: failCount 1
		// gives 30,000 ms, raised to the 120,000 ms minimum if a socket was created in the last 2
		// minutes; failCount 40 gives 1,200,000 ms, capped at 1,080,000 ms.
		private int getSocketDelayedTime(int failCount) {
			// 每增加指定次数的失败时，时长就增加设定的时间间隔。
			// 时间范围在最小和最大之间，不足使用最小，最大使用最大。
			int closedFailDelay = failCount * TOKEN_LOGIN_FAIL_DELAYED_STEP;

			if (closedFailDelay > TOKEN_LOGIN_FAIL_DELAYED_MAX) {
				closedFailDelay = TOKEN_LOGIN_FAIL_DELAYED_MAX;
			} else if ((System.currentTimeMillis() - mLastLoginTime) < TOKEN_LOGIN_FAIL_DELAYED_MIN) {
				closedFailDelay = TOKEN_LOGIN_FAIL_DELAYED_MIN;
			}
			return closedFailDelay;
		}
	};

	// ----------------------------- IMSocketClientListener end ----------------------------

	// ----------------------------- OnHttpSendMessageListener begin ----------------------
	/**
	 * 处理Http包发送与拉取的结果
	 */
	private IMHttpClient.OnHttpMessageListener mOnHttpSendMessageListener = new IMHttpClient
																																 .OnHttpMessageListener() {
		// Code 200 echoes the sent packet back as confirmation and shortens the next keep-alive
		// tick to 15 s. Code 1111 means the login session is no longer valid: the packet is cached
		// for resending after the next token login. Any other code returns the packet unchanged
		// and still starts a login.
		@Override
		public void onHttpSendMessage(int code, PAPacket packet) {

			packet.addAttribute("channel", "http");

			if (200 == code) {
				// 上传通知成功
				deliverPacketToClient(packet);
				// 设置下次通信，心跳线程睡眠15秒
				mKeepAliveTask.setDelay(15 * 1000);
			} else if (1111 == code) {
				// LoginSession失效，缓存报文后重新持续登陆

				StatusPacket statusPacket = StatusPacket.createStatusPacket(StatusPacket.Send.class);
				statusPacket.setStatusValue("event", "loginsession_nunavailable");
				statusPacket.setStatusValue("packet_id", packet.getPacketID());
				statusPacket.setStatusValue("channel", "http");

				deliverStatusPacketToClient(statusPacket);

				if (sendPAPacketCache.get(packet.getPacketID()) == null) {
					// 报文因为LoginSession失效发送失败，我们先缓存起来
					PALog.i(TAG, "报文因为LoginSession失效发送失败，我们先缓存起来" + packet.getPacketID(),
												PALog.FILE_NAME_SOCKET_AND_DEFAULT);
					sendPAPacketCache.put(packet.getPacketID(), packet);
				}
				requestLoginAccessToken();
			} else {
				// 尝试重新登陆
				deliverPacketToClient(packet);
				requestLoginAccessToken();
			}
		}

		@Override
		public void onHttpReceiveMessage(int code, PAPacket packet) {

			if (200 == code) {
				deliverOfflinePacketToClient(packet);
				// 设置心跳线程睡眠30秒
				mKeepAliveTask.setDelay(30 * 1000);
			} else if (1111 == code) {
				// 尝试重新登陆
				requestLoginAccessToken();
			} else {
				// 其他错误，不再处理
				PALog.i(TAG, "获取报文失败， 不做处理");
			}
		}
	};

	// ----------------------------- OnHttpSendMessageListener end ----------------------

	// ---------------------------- HandlerThread begin --------------------------------

	/**
	 * 处理connection请求，以及持续登陆请求
	 */
	public final class ConnectionHandler extends Handler {

		public ConnectionHandler(Looper looper) {
			super(looper);
		}

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);

			PALog.i(TAG, "ConnectionHandler what:" + msg.what);

			switch (msg.what) {
			case HANDLER_DO_CONNECTION:
				removeMessages(HANDLER_DO_CONNECTION);
				doConnection();
				break;
			case HANDLER_DO_DISCONNECT:
				removeMessages(HANDLER_DO_DISCONNECT);
				doDisconnect();
				break;
			case HANDLER_DO_LOGIN_ACCESSTOKEN:
				removeMessages(HANDLER_DO_LOGIN_ACCESSTOKEN);
				doLoginAccessToken();
				break;
			case HANDLER_DO_LOGINSUCCESS:
				removeMessages(HANDLER_DO_LOGINSUCCESS);
				doLoginsuccess();
				break;
			default:
				break;
			}
		}

	}

	// ---------------------------- HandlerThread end -----------------------------------

	// ---------------------------- IPingTask begin
	// ------------------------------

	interface PingType {
		int PING_SEND = 1;
		int PING_SUCCESS = 2;
		int PING_FAIL = 3;
	}

	/**
	 * pingCount holds consecutive failures; start, stop, success and a no-network tick all reset
	 * it.
	 */
	private KeepAliveTask.KeepAliveTaskListener mPingListener = new KeepAliveTask.KeepAliveTaskListener() {

		private int pingCount = 0;

		private void sendSocketPingStatus(int pingState, int count, long time) {
			StatusPacket statusPacket = StatusPacket.createStatusPacket(StatusPacket.Ping.class);

			// The max value sent is always the constant 3, separate from the threshold of 5 used
			// in tickTask.
			statusPacket.setStatusValue("max", "3");// ping的max
			statusPacket.setStatusValue("count", count + "");// 连续失败次数
			statusPacket.setStatusValue("time", time + "");// ping耗时

			if (pingState == PingType.PING_SEND) {
				statusPacket.setStatusValue("event", "start");
			} else if (pingState == PingType.PING_SUCCESS) {
				statusPacket.setStatusValue("event", "end");
				statusPacket.setStatusValue("result", "ok");
			} else {
				statusPacket.setStatusValue("event", "end");
				statusPacket.setStatusValue("result", "fail");
			}

			deliverStatusPacketToClient(statusPacket);
		}

		@Override
		public void startTask() {
			pingCount = 0;
			PALog.i("PingTask", "startTask");
		}

		@Override
		public void tickTask(long time) {
			PALog.i("PingTask", "tickTask 距上次发包时间:" + time);

			if (!NetworkTool.isNetworkAvailable(getApplicationContext())) {
				pingCount = 0;
				PALog.i("PingTask", "tickTask 无网络");
				return;
			}

			// send ping
			long pingBeginTime = System.currentTimeMillis();
			sendSocketPingStatus(PingType.PING_SEND, pingCount, 0);

			boolean flgSucesss = false;
			if (mIMSocketClient != null && mIMSocketClient.isConnected()) {
				PALog.i("PingTask", "tickTask 长连接存在 通过socket发送ping包");
				flgSucesss = mIMSocketClient.onPing();
			} else if (!TextUtils.isEmpty(IMClientConfig.getInstance().getAccesstoken())) {

				// http 轮询
				PALog.i("PingTask", "tickTask http 轮询");
				flgSucesss = mIMHttpClient.onPing();

				// http轮询成功后，尝试建立长连接
				if (flgSucesss) {
					requestConnection();
				}
			} else {
				flgSucesss = false;
				PALog.i(TAG, "tickTask 没有登陆");

				mKeepAliveTask.stop();
			}

			long pingTime = System.currentTimeMillis() - pingBeginTime;

			if (flgSucesss) {
				pingCount = 0;
				sendSocketPingStatus(PingType.PING_SUCCESS, pingCount, pingTime);
			} else {
				pingCount += 1;
				sendSocketPingStatus(PingType.PING_FAIL, pingCount, pingTime);
			}

			// Trips on the sixth consecutive failure; the disconnect is posted to the handler and
			// the count starts over.
			if (pingCount > 5) {
				try {
					PALog.i("PingTask", "ping 连续失败5次 断开连接");
					requestDisconnect();
				} catch (Exception e) {
					e.printStackTrace();
				}
				pingCount = 0;
			}
		}

		@Override
		public void stopTask() {
			pingCount = 0;
			PALog.i("PingTask", "stopTask");
		}
	};

	// ---------------------------- IPingTask end
	// ----------------------------------

	private boolean isMessageUpdateNotify(PAPacket packet) {
		boolean ret = false;

		if (packet != null) {
			XmlItem notify = packet.getChild("notify");

			if (notify != null && "paic:msg:update".equals(notify.getNamespace())) {
				ret = true;
			}
		}

		return ret;
	}

	// ---------------------- 当有未发送成功的PAPacket--------------
	private void sendPAPacketCache() {

		Set<String> keys = ((AbstractMap<String, PAPacket>) sendPAPacketCache).keySet();

		if (keys != null) {
			Iterator<String> it = keys.iterator();

			while (it.hasNext()) {
				String packetId = it.next();

				PALog.i(TAG, "持续登陆成功，重新发缓存的报文" + packetId, PALog.FILE_NAME_SOCKET_AND_DEFAULT);

				requestSendPacket(sendPAPacketCache.get(packetId));
			}
		}

		sendPAPacketCache.clear();
	}

}
