/*
 * Base for an HTTP request that holds its URL, method, headers, priority, POST parameters and
 * custom data, and reports its lifecycle to a listener. Subclasses supply the request type,
 * timeouts, priority and the pre-execute, execute, post-execute and error-response hooks.
 * Duplicate requests can be attached to a primary one through addSameRequest, and postHttpBegin,
 * postUploadProgress and postHttpFinish notify this request first and then each attached
 * duplicate. Every callback is posted to the request's Handler when one is set, otherwise it runs
 * on a newly started thread. Finish delivery and attaching share the request's monitor, so a
 * duplicate attached after completion still gets the stored response.
 */
package com.pingan.core.im.http;

import android.os.Handler;

import com.pingan.core.im.PAConfig;
import com.pingan.core.im.client.IMClientConfig;
import com.pingan.core.im.http.listener.HttpFilterListener;
import com.pingan.core.im.http.listener.HttpListener;
import com.pingan.core.im.http.listener.HttpProgressListener;
import com.pingan.core.im.http.listener.HttpSimpleListener;
import com.pingan.core.im.http.util.Tools;
import com.pingan.core.im.log.PALog;

import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 基础请求类
 * 
 */
public abstract class HttpRequest {
	public static final String REQUEST_METHOD_GET = "GET";
	public static final String REQUEST_METHOD_POST = "POST";
	protected String mRequestMethod;
	private HashMap<String, Object> mHeaderMap;
	private Handler mHandler;
	protected String mUrl;
	/**
	 * Defaults to 1, the same value as FIRST_LEVEL_TOP; only the constructor that takes firstLevel
	 * changes it.
	 */
	protected int mFirstLevel = 1;

	public static final int REQUEST_TYPE_ACTION = 1;
	public static final int REQUEST_TYPE_DOWNLOAD = 2;
	public static final int REQUEST_TYPE_UPLOAD = 3;

	public static final int FIRST_LEVEL_TOP = 1;
	public static final int FIRST_LEVEL_BOTTOM = 2;
	public static final int FIRST_LEVEL_SOON = 3;
	public static final int FIRST_LEVEL_CLEAR_TOP = 4;
	
	private String TAG = HttpRequest.class.getSimpleName();
	/**
	 * 带协议头的基础请求实例
	 * 
	 * @param url
	 *            请求地址
	 * @param firstLevel
	 *            请求优先级
	 * @param handler
	 *            操作线程都放到handler里面
	 * @param requestMethod
	 *            请求类型
	 * @param headerMap
	 *            请求头数据
	 */
	public HttpRequest(String url, int firstLevel, Handler handler,
			String requestMethod, HashMap<String, Object> headerMap) {
		mUrl = url;
		mFirstLevel = firstLevel;
		mHandler = handler;
		mRequestMethod = requestMethod;
		mHeaderMap = headerMap;
	}

	/**
	 * 带协议头的基础请求实例
	 * 
	 * @param url
	 *            请求地址
	 * @param handler
	 *            操作线程都放到handler里面
	 * @param requestMethod
	 *            请求类型
	 * @param headerMap
	 *            请求头数据
	 */
	public HttpRequest(String url, Handler handler, String requestMethod,
			HashMap<String, Object> headerMap) {
		mUrl = url;
		mHandler = handler;
		mRequestMethod = requestMethod;
		mHeaderMap = headerMap;
	}

	/**
	 * 创建不带协议头的基本请求类
	 * @param url 请求地址
	 */
	public HttpRequest(String url, Handler handler, String requestMethod) {
		mUrl = url;
		mHandler = handler;
		mRequestMethod = requestMethod;
		mHeaderMap = null;
	}

	/**
	 * 创建无协议头的请求类
	 * @param url 请求地址
	 */
	public HttpRequest(String url, String requestMethod) {
		mUrl = url;
		mHandler = null;
		mRequestMethod = requestMethod;
		mHeaderMap = null;
	}

	/**
	 * 设置请求地址
	 * @param url 请求地址
	 */
	public void setUrl(String url) {
		mUrl = url;
	}
	
	/**
	 *  设置新的头数据
	 */
	public void setHeaderMap(HashMap<String, Object> headerMap) {
		mHeaderMap = headerMap;
	}
	
	/**
	 * 获取当前的头数据集合
	 */
	public HashMap<String, Object> getHeaderMap() {
		return mHeaderMap;
	}
	
	/**
	 * 
	 * 存放自定义数据使用
	 * 
	 * */
	private Object[] mObArrary;

	/**
	 * Called with no arguments this stores an empty array, not null.
	 */
	public void setData(Object...ob){
		mObArrary = ob;
	}

	/**
	 * A single stored value comes back unwrapped, anything else as the whole array: setData("a")
	 * gives "a", setData("a", "b") gives the two-element array, and setData() gives the empty
	 * array; null only if setData was never called.
	 */
	public Object getData(){
		
		if(mObArrary != null){
			return mObArrary.length==1 ? mObArrary[0] : mObArrary;
		}
		return null;
	}

	
	/**
	 * 是否已经返回数据
	 */
	private boolean isResponse = false;

	/**
	 * 判别任务是否已经执行
	 */
	private boolean isExecute = false;

	public boolean isResponse() {
		return isResponse;
	}

	public void setResponse(boolean isResponse) {
		this.isResponse = isResponse;
	}

	public boolean isExecute() {
		return isExecute;
	}

	public void setExecute(boolean isExecute) {
		this.isExecute = isExecute;
	}

	/**
	 * @return the mUrl
	 */
	public String getUrl() {
		return mUrl;
	}

	public abstract int getFirstLevel();
	/**
	 * 获取自定义线程
	 */
	public Handler getHandler() {
		return mHandler;
	}

	/** 回调监听管理类 **/
	protected HttpSimpleListener mHttpListener = null;

	/**
	 * 获取用于处理的监听类
	 */
	public HttpSimpleListener getHttpListener() {
		return mHttpListener;
	}

	/**
	 * POST参数数据
	 */
	private Object mPostURLParam;

	/**
	 * 设置请求的参数数据
	 */
	public void setPostUrlParamData(String paramData) {
		// The field is typed Object because it holds either this String or the HashMap from the
		// other overload, so readers of getPostUrlParamData must check which one they got.
		mPostURLParam = paramData;
	}

	/**
	 * 设置请求的参数数据
	 */
	public void setPostUrlParamData(HashMap<String, String> paramData) {
		mPostURLParam = paramData;
	}

	/**
	 * 获取post url参数数据
	 */
	public Object getPostUrlParamData() {
		return mPostURLParam;
	}

	/**
	 * 判断参数是否设置完全
	 */
	public boolean isComplete() {
		// The URL must pass HttpHelper.hasProtocol. The method must have the same text as one of
		// the two constants.
		return HttpHelper.hasProtocol(mUrl)
				&& (REQUEST_METHOD_GET.equals(mRequestMethod) || REQUEST_METHOD_POST.equals(mRequestMethod));
	}

	/**
	 * 在post之前，将数据帧或者相关的参数放在此相关的请求参数中
	 * 
	 * @return 请求参数处理
	 */
	public abstract Object getParamData() throws Exception;

	/**
	 * 设置请求监听
	 */
	public void setHttpListener(HttpSimpleListener listener) {
		this.mHttpListener = listener;
	}

	/**
	 * 比较当前的请求数据是否重复
	 */
	public boolean isRepeatRequest(HttpRequest reqeust) {
		// In this base class no two requests ever count as duplicates.
		return false;
	}

	/**
	 * 获取请求方式
	 */
	public String getRequestMethod() {
		return mRequestMethod;
	}

	/**
	 * 设置请求方式
	 */
	public void setRequestMethod(String reqeustMethod) {
		mRequestMethod = reqeustMethod;
	}

	/**
	 * 获取当前的请求类型
	 */
	public abstract int getRequestType();
	
	/**
	 * 设置当前的Handler是线程
	 */
	public void setHandler(Handler handler){
		mHandler = handler;
	}
	
	/** 连接超时时间 **/
	public abstract long getConnectTimeout();

	/** 读取时间时间 **/
	public abstract long getReadTimeout();
	
	/**
	 * 将相同的请求放置到当前的请求中
	 */
	protected void addSameRequest(HttpRequest sameRequest){
		// Uses the same monitor as postHttpFinish, so a duplicate is either queued before the
		// finish loop reads the list or, once isCallbackAll is true, given the stored response at
		// once; without the lock a duplicate added during delivery could get no finish callback.
		synchronized (this) {
			if (isCallbackAll) {
				PALog.d(TAG,"addSameRequest  我所依赖的请求已经处理完所有回调，我得自己处理自己的回调");
				// The true flag makes the duplicate receive a copy from createSameResponse bound
				// to itself rather than the primary's response object.
				sameRequest.updateHttpFinish(getHttpResponse(), true);
			}else{
				mSameRequestList.add(sameRequest);
			}
		}
	}
	
	/**
	 * 获取所有的相同请求
	 */
	protected List<HttpRequest> getSameRequestList(){
		// Returns the live list, so entries added later are seen by the next notification loop.
		return mSameRequestList;
	}
	
	
	/**
	 * 设置当前的重试次数
	 */
	public void setRepeatCount(int repeatCount){
		mRepeatCount = repeatCount;
	}
	
	/**
	 * 获取当前的重试次数
	 */
	public int getRepeatCount(){
		return mRepeatCount;
	}
	
	/** 相同请求数据对象 **/
	private List<HttpRequest> mSameRequestList = new ArrayList<HttpRequest>();

	/** 重复连接次数 **/
	private int mRepeatCount = 0;

	/**
	 * 在发送请求数据前，执行的读取动作
	 */
	public abstract void onPreExecute(HttpURLConnection conn) throws Exception;

	/**
	 * 预执行方法
	 */
	public abstract HttpResponse onPreExecute() throws Exception;

	/** 执行过程 **/
	public abstract HttpResponse onDoingExecute(HttpURLConnection conn)
			throws Exception;

	/**
	 * 当执行的结果为Error时，创建一个Error返回对象
	 */
	public abstract HttpResponse createErrorResponse(int state,HttpRequest request);
	
	/**
	 * 后执行方法
	 * 
	 * @param isSuccess
	 *            是否解析成功
	 */
	public abstract void onPostExecute(boolean isSuccess);

	/**
	 * 登陆之后的用户session
	 */
	private String mLoginSession;

	/**
	 * 获取当前用户的JID（用户名@服务器名）
	 */
	protected String getJid(){
		// Joins the configured username and the SERVER_NAME setting with "@", for example "u1" and
		// "host" give "u1@host"; a null part becomes the text "null" through string concatenation.
		String mUserName = IMClientConfig.getInstance().getUsername();
		String mServerName = PAConfig.getConfig("SERVER_NAME");
		String mJid = mUserName + "@" + mServerName;
		return mJid;
	}
	
	/**
	 * 获取当前用户所带的用户标识ID
	 */
	public String getLoginSession(){
		return mLoginSession;
	}
	
	/**
	 * 设置新的用户标识
	 */
	public void setLoginSession(String session){
		mLoginSession = session;
	}

	/**
	 * True once postHttpFinish has notified this request and every attached duplicate; cleared
	 * again at the start of each finish delivery and read only under this object's monitor.
	 */
	private boolean isCallbackAll = false;
	/**
	 * The response of the last finish delivery, replayed to duplicates attached afterwards.
	 */
	private HttpResponse mHttpResponse = null;
	
	private void setCallbackAll(boolean isCallbackAll){
		this.isCallbackAll = isCallbackAll;
	}
	
	private HttpResponse getHttpResponse(){
		return mHttpResponse;
	}
	
	private void setHttpResponse(HttpResponse mHttpResponse){
		this.mHttpResponse = mHttpResponse;
	}
	
	/**
	 * 提交Http结束监听
	 */
	protected void postHttpFinish(final HttpResponse httpResponse) {
		synchronized (this) {
			setCallbackAll(false);
			// The global filter sees the request before any listener is notified.
			HttpFilterListener httpFilter = HttpConnector.getHttpFilterListener();
			if (httpFilter != null) {
				httpFilter.onFinishFilter(this);
			}
			
			//首先发送监听回调数据
			updateHttpFinish(httpResponse, false);
			
			//将所有的回调数据累加到所有的回调请求中去
			List<HttpRequest> sameList = getSameRequestList();
			// The size is read once; because addSameRequest needs the same monitor, the list
			// cannot grow while this loop runs.
			int count = sameList.size();
			for (int i = 0;i < count;i++) {
				String msg = "httpFrame  "+getClass().getSimpleName()
						+"  threadName:"+Thread.currentThread().getName()
						+"  postHttpFinish 累加监听回调";
				PALog.w(TAG, msg,PALog.FILE_NAME_DEFAULT,Tools.getHttpFileLogName(this));
				HttpRequest request = sameList.get(i);
				request.updateHttpFinish(httpResponse, true);
			}
			// Storing the response before raising the flag means any later addSameRequest call
			// replays a non-null response.
			setHttpResponse(httpResponse);
			setCallbackAll(true);
		}
	}
	
	/**
	 * 更新当前的回调
	 */
	protected void updateHttpFinish(final HttpResponse httpResponse,final boolean isSameRequest){
		// httpResponse must not be null, since its toString is called for this log line and again
		// inside the callbacks.
		String msg = "httpFrame  "+getClass().getSimpleName()
				+"  threadName:"+Thread.currentThread().getName()
				+"  结束监听回调  httpResponse:"+httpResponse.toString();
		PALog.d(TAG, msg,PALog.FILE_NAME_DEFAULT,Tools.getHttpFileLogName(this));
		
		// The instanceof test is also false for a null listener, so a request without a listener
		// gets no callback.
		if (getHttpListener() instanceof HttpSimpleListener) {
			Handler handler = getHandler();
			final HttpSimpleListener httpLinstener = getHttpListener();
			// With a Handler the callback runs on that Handler's thread; without one each callback
			// gets its own new thread, so two callbacks of one request are not ordered relative to
			// each other.
			if (handler != null) {
				handler.post(new Runnable() {
					@Override
					public void run() {
						// Duplicates get a response built for themselves, so getHttpRequest on it
						// returns the duplicate, not the primary request.
						if (isSameRequest) {
							httpLinstener.onHttpFinish(httpResponse.createSameResponse(HttpRequest.this));
						} else {
							httpLinstener.onHttpFinish(httpResponse);
						}
					}
				});
			} else {
				new Thread(new Runnable() {
					@Override
					public void run() {
						if (isSameRequest) {
							httpLinstener.onHttpFinish(httpResponse.createSameResponse(HttpRequest.this));
						} else {
							httpLinstener.onHttpFinish(httpResponse);
						}
					}
				}).start();
			}
		}
	}
	
	/**
	 * 当请求状态为错误状态时，调用该方法
	 */
	protected HttpResponse postHttpError() {
		// Builds a STATE_FAILED (-1) response, delivers it to this request and every duplicate
		// through postHttpFinish, then runs onPostExecute(false) and returns that response.
		HttpResponse createHttpResponse = createErrorResponse(HttpResponse.STATE_FAILED,this);
		postHttpFinish(createHttpResponse);
		onPostExecute(false);
		return createHttpResponse;
	}
	
	/**
	 * 提交Http开始监听
	 */
	protected void postHttpBegin() {
		// Unlike postHttpFinish, begin delivery takes no lock and does not touch isCallbackAll.
		HttpFilterListener httpFilter = HttpConnector.getHttpFilterListener();
		if (httpFilter != null ) {
			httpFilter.onBeginFilter(this);
		}
		//首先发送自己的
		updateHttpBegin();
		
		List<HttpRequest> sameList = getSameRequestList();
		int count = sameList.size();
		for (int i = 0;i < count;i++) {
			String msg = "httpFrame  "+getClass().getSimpleName()
					+"  threadName:"+Thread.currentThread().getName()
					+" postHttpBegin 累加监听回调";

			PALog.w(TAG, msg,PALog.FILE_NAME_DEFAULT,Tools.getHttpFileLogName(this));
			HttpRequest request = sameList.get(i);
			request.updateHttpBegin();
		}
	}
	
	/**
	 * 更新当前的Http
	 */
	protected void updateHttpBegin(){
		String msg = "httpFrame  "+getClass().getSimpleName()
				+"  threadName:"+Thread.currentThread().getName()
				+"  开始监听回调  url:"+getUrl();
		PALog.i(TAG, msg,PALog.FILE_NAME_DEFAULT,Tools.getHttpFileLogName(this));
		
		// Only a listener that is an HttpListener receives the begin callback; any other
		// HttpSimpleListener gets just the finish callback.
		if (getHttpListener() instanceof HttpListener) {
			Handler handler = getHandler();
			final HttpListener httpLinstener = (HttpListener) getHttpListener();
			if (handler != null) {
				handler.post(new Runnable() {
					@Override
					public void run() {
						httpLinstener.onHttpBegin(HttpRequest.this);
					}
				});
			} else {
				new Thread(new Runnable() {
					@Override
					public void run() {
						httpLinstener.onHttpBegin(HttpRequest.this);
					}
				}).start();
		
			}
		}
	}

	/**
	 * 提交上传进度数据
	 * 
	 * @param create
	 *            上传读取数据长度
	 * @param size
	 *            上传总文件的长度
	 */
	public void postUploadProgress(long create, long size) {
		// A zero or negative total sends nothing, which also keeps the division valid; the float
		// casts avoid integer division, so 256 of 1024 bytes gives 25.0 rather than 0.
		if (size > 0) {
			final float percent = ((float) create / (float) size) * 100;
			final long sumLength = size;
			final long downloadLength = create;
			updateUploadProgress(percent, downloadLength, sumLength);
			//将所有的回调数据累加到所有的回调请求中去
			List<HttpRequest> sameList = getSameRequestList();
			int count = sameList.size();
			for (int i = 0;i < count;i++) {
				String msg ="httpFrame  "+getClass().getSimpleName()
						+"  threadName:"+Thread.currentThread().getName()
						+"  postUploadProgress 累加监听回调";
				PALog.w(TAG, msg,PALog.FILE_NAME_DEFAULT,Tools.getHttpFileLogName(this));
				HttpRequest request = sameList.get(i);
				request.updateUploadProgress(percent, downloadLength, sumLength);
			}
		}
	}
	
	/**
	 * 更新上传下载进度数据
	 */
	protected void updateUploadProgress(final float percent,final long downloadLength,final long sumLength){
		// Only listeners that are HttpProgressListener instances get progress; others are skipped
		// silently.
		if (getHttpListener() instanceof HttpProgressListener) {
			Handler handler = getHandler();
			final HttpProgressListener httpLinstener = (HttpProgressListener) getHttpListener();
			if (handler != null) {
				handler.post(new Runnable() {
					@Override
					public void run() {
						httpLinstener.onProgress(HttpRequest.this, percent,
								downloadLength, sumLength);
						
					}
				});
			} else {
				new Thread(new Runnable() {
					@Override
					public void run() {
						httpLinstener.onProgress(HttpRequest.this, percent,
								downloadLength, sumLength);
						
					}
				}).start();	
			}
		}
		
	}
}
