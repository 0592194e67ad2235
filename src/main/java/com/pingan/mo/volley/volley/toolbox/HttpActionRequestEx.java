/*
 * Extends HttpActionRequest with a Volley request handle, a tag, a retry flag and a timeout that
 * adapts to the network type. It delivers the finished HttpResponse to the listener on a Handler,
 * or on a pool thread when no Handler is given.
 */
package com.pingan.mo.volley.volley.toolbox;

import android.os.Handler;

import com.android.volley.Request;
import com.pingan.core.im.AppGlobal;
import com.pingan.core.im.http.HttpResponse;
import com.pingan.core.im.http.action.HttpActionRequest;
import com.pingan.core.im.utils.NetworkTool;
import com.pingan.core.im.utils.ThreadPools;

import java.util.HashMap;

public class HttpActionRequestEx extends HttpActionRequest {
	/**
	 * 默认超时时间
	 */
	public static final int TIMEOUT_DEFAULT = 10*1000;
	/**
	 * 默认超时重试次数
	 */
	public static final int RETRY_MAX_DEFAULT = 2;
	/**
	 * 默认超时重试的指数
	 */
	public static final float RETRY_BACKOFF_MULT = 1.0f;

	private Request<?> mRequest;
	/**
	 * 超时时间
	 */
	private int mTimeout = TIMEOUT_DEFAULT;
	/**
	 * 请求标签
	 */
	private Object mTag;
	
	/**
	 * 是否需要超时重试
	 */
	private boolean isNeedRetry = false;


	public HttpActionRequestEx(String type, String servicename) {
		// The type and service name are passed to the parent in the reverse order of this
		// constructor's arguments.
		super(servicename, type);
	}

	public HttpActionRequestEx(String type, String servicename,
			HashMap<String, Object> headerMap) {
		super(servicename, type);
		setHeaderMap(headerMap);
	}

	public HttpActionRequestEx(String type, String servicename,
			HashMap<String, Object> headerMap, Handler handler) {
		super(servicename, type);
		setHeaderMap(headerMap);
		setHandler(handler);
	}
	
	/**
	 * 获取超时时间
	 * @return
	 */
	public int getmTimeout() {
		//获取设置的超时时间
		if(mTimeout > 0 && mTimeout != 10*1000) {
			// Any positive value other than 10000 is treated as set by the caller and returned
			// unchanged.
			return mTimeout;
		}
		// Otherwise the timeout follows the network and is stored: wifi or 4g 25000 ms, 3g 30000
		// ms, 2g 35000 ms, else 10000 ms. For example, the default 10000 on wifi becomes 25000 and
		// later calls return it at once; an unknown network stores 10000, so the type is read
		// again on every call.
		String networkType = NetworkTool.getNetworkType(AppGlobal.getInstance().getApplicationContext());
		if("wifi".equals(networkType) || "4g".equals(networkType) ) {	
			mTimeout = 25*1000;
		}else if ("3g".equals(networkType)) {
			mTimeout = 30*1000;
		}else if ("2g".equals(networkType)) {
			mTimeout = 35*1000;
		}else {
			mTimeout = 10*1000;
		}
		
		return mTimeout;
	}

	/**
	 * 设置超时时间
	 * @param mTimeout
	 */
	public void setmTimeout(int mTimeout) {
		this.mTimeout = mTimeout;
	}

	public Object getmTag() {
		return mTag;
	}

	public void setmTag(Object mTag) {
		this.mTag = mTag;
	}

	/**
	 * 设置数据传输类型
	 * @param dataTransfersType
	 */
	public void setDataTransfersType(int dataTransfersType){
		// The parent's second argument is always null here.
		super.setDataTransfersType(dataTransfersType, null);
	}
	
	/**
	 * 是否需要超时重试
	 * @return
	 */
	public boolean isNeedRetry() {
		return isNeedRetry;
	}
	
	/**
	 * 是否需要超时重试
	 * @param isNeedRetry
	 */
	public void setNeedRetry(boolean isNeedRetry) {
		this.isNeedRetry = isNeedRetry;
	}
	@Override
	public Object getParamData() {
		return super.getParamData();
	}

	public Request getmRequest() {
		return mRequest;
	}

	public void setmRequest(Request<?> mRequest) {
		this.mRequest = mRequest;
	}

	public void postHttpFinish(Handler mCallbackHandler ,final HttpResponse httpResponse){
        if (null==mCallbackHandler) {
            // With no handler the listener runs on a pool thread; with one it runs on the
            // handler's thread. mHttpListener is read when the task runs, so a listener cleared
            // before then is not called.
            ThreadPools.execute(new Runnable() {
                @Override
                public void run() {
                    if(mHttpListener!=null)
                        mHttpListener.onHttpFinish(httpResponse);
                }
            });
        }else {
            mCallbackHandler.post(new Runnable() {
                @Override
                public void run() {
                    if(mHttpListener!=null)
                        mHttpListener.onHttpFinish(httpResponse);
                }
            });
        }
    }
}
