/*
 * Builds a request whose parameter payload is kept as an opaque object, and turns the HTTP body
 * into an HttpActionResponse. onDoingExecute reads the Connection header to decide whether the
 * link is short. It then gets the body bytes through DesecUtil and shapes them according to
 * mResultType: as a String, as raw bytes, or parsed as JSON. In the JSON case, a failed parse
 * falls back to PADataHandler's map and then to the plain string. setResultType and
 * setDataTransfersType only store fields, so they take effect only if called before execution.
 */
package com.pingan.core.im.http.action;

import com.pingan.core.im.http.HttpRequest;
import com.pingan.core.im.http.HttpResponse;
import com.pingan.core.im.http.datahandle.PADataHandler;
import com.pingan.core.im.http.util.DesecUtil;
import com.pingan.core.im.http.util.PAHashMap;
import com.pingan.core.im.http.util.Tools;
import com.pingan.core.im.log.PALog;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.util.HashMap;

import org.json.JSONObject;

/**
 * 接口请求
 * 
 */
public class HttpActionRequest extends HttpRequest{

	private final String TAG = "HttpActionRequest";

	/**
	 * Every setParamData overload writes this one field, so the last call wins whatever its type;
	 * getParamData hands it back unchanged.
	 */
	private Object mParamData;
	/**默认类型，返回的数据转化为json对象**/
	public static final int RESULT_TYLE_NORMAL = 200;
	/**返回的数据直接作为字符串**/
	public static final int RESULT_TYLE_STRING = 100;
	/**返回的数据直接作为字节数组**/
	public static final int RESULT_TYLE_BYTES = 300;
	/**
	 * Any value other than RESULT_TYLE_STRING or RESULT_TYLE_BYTES is handled like this default,
	 * the JSON-parsing branch.
	 */
	private int mResultType = RESULT_TYLE_NORMAL ;

	
	/**普通类型的**/
	public static final int DATA_TRANSFERS_TYPE_NORMAL = 100 ;
	/**v1版本的**/
	public static final int DATA_TRANSFERS_TYPE_V1 = 200 ;
	/**v2版本的**/
	public static final int DATA_TRANSFERS_TYPE_V2 = 300 ;
	/**
	 * This and mSecretKey are set together by setDataTransfersType and are only exposed through
	 * getters in this class.
	 */
	private int mDataTransfersType = DATA_TRANSFERS_TYPE_NORMAL ;
	private String mSecretKey = null ;

	/**
	 * 
	 * @param url url地址
	 * @param method   "GET", "POST", "HEAD", "OPTIONS", "PUT", "DELETE", "TRACE" are legal
	 */
	public HttpActionRequest(String url,String method) {
		super(url,method);
	}

	@Override
	public int getFirstLevel() {
		return 2;
	}

	@Override
	public long getReadTimeout() {
		return 40000L;
	}

	@Override
	public long getConnectTimeout() {
		return 40000L;
	}
	
	public int getDataTransfersType() {
		return mDataTransfersType ;
	}
	
	public String getSecretKey() {
		return mSecretKey ;
	}

	public void setParamData(JSONObject paramData) {
		mParamData = paramData;
	}

	public void setParamData(byte[] bytesParamData) {
		mParamData = bytesParamData;
	}
	
	public void setParamData(HashMap<String, String> hashMap) {
		mParamData = hashMap ;
	}
	
	/**
	 * Callers whose argument has the static type JSONObject, byte[] or HashMap reach the more
	 * specific overloads, but every path stores into mParamData.
	 */
	public void setParamData(Object bytesParamData) {
		mParamData = bytesParamData;
	}

	@Override
	public Object getParamData() {
		return mParamData;
	}

	@Override
	public HttpResponse onPreExecute() throws Exception {
		return null;
	}

	@Override
	public HttpResponse onDoingExecute(HttpURLConnection connection) throws Exception {
		// Any header value other than "Keep-Alive" (case ignored) marks a short link, including a
		// missing header, because equalsIgnoreCase(null) returns false.
		boolean isShortlink = false;
		final String headerConnection = connection.getHeaderField("Connection");
		if("Keep-Alive".equalsIgnoreCase(headerConnection)) {
			isShortlink = false;
		}else {
			isShortlink = true;
		}
		final InputStream inputStream = connection.getInputStream();
		// The body is read fully into memory here; the connection and this request are passed
		// along with the stream.
		final byte[] temp_bytes = DesecUtil.uncompressByteArrary(inputStream, connection,this) ;
		HttpResponse response = null ;
		if(mResultType == RESULT_TYLE_STRING) {
			//直接构建一个String的Response
			final String temp_String = new String(temp_bytes) ;
			response = new HttpActionResponse(200, this, temp_String ,isShortlink);
		}else if(mResultType == RESULT_TYLE_BYTES) {
			response = new HttpActionResponse(200, this, temp_bytes ,isShortlink);
		}else {
			final String dataString = new String(temp_bytes) ;
			JSONObject temp_response = null;
			try {
				// In the default branch a JSONObject is the first choice; any parse exception
				// moves on to the XML-style attempt.
				temp_response = new JSONObject(dataString);
				response = new HttpActionResponse(200, this, temp_response ,isShortlink);
			}catch (Exception e) {
				PALog.w(TAG, "httpFrame  "+this.getClass().getSimpleName()+"  threadName:"+Thread.currentThread().getName()+"  服务器返回的不是json数据", PALog.FILE_NAME_DEFAULT,Tools.getHttpFileLogName(this));
				e.printStackTrace();
				try {
					//测试服务器返回的是否是xml类型的文件流  只是简单的判空
					PADataHandler padata = new PADataHandler();
					// Only the map returned by getObjectMap is null-checked, so any non-null map
					// is accepted as a successful parse.
					padata.parseData(dataString.getBytes());
					PAHashMap<String, Object> paHashMap = padata.getObjectMap();
					if(paHashMap != null) {
						response = new HttpActionResponse(200, this, paHashMap ,isShortlink);
						return response ;
					}
				} catch (Exception ex) {
					ex.printStackTrace();
					PALog.w(TAG, "httpFrame  "+this.getClass().getSimpleName()+"  threadName:"+Thread.currentThread().getName()+"  服务器返回的不是XML数据", PALog.FILE_NAME_DEFAULT,Tools.getHttpFileLogName(this));
				}
				// Reached when both JSON and the map parse fail, so a default-type request can
				// still yield status 200 carrying a JSONObject, a PAHashMap or a plain String.
				response = new HttpActionResponse(200, this, dataString ,isShortlink);
			}
		}
		return response ;
	}

	@Override
	public void onPreExecute(HttpURLConnection connection) throws Exception {
	}

	@Override
	public void onPostExecute(boolean isSuccess) {
	}

	@Override
	public HttpResponse createErrorResponse(int httpStatus,HttpRequest httpTask) {
		// Error responses carry only the status and the task, with no data, so getResponseData on
		// them returns null.
		return new HttpActionResponse(httpStatus,httpTask);
	}

	@Override
	public boolean isComplete() {
		// Only the URL is validated; the method and payload are not checked.
		if(Tools.isEmpty(getUrl())) {
			PALog.e(TAG, "httpFrame 访问的地址不能为空");
			return false ;
		}
		return true ;
	}


	
	
	/**
	 *  RESULT_TYLE_NORMAL、RESULT_TYLE_STRING 或者 RESULT_TYLE_BYTES
	 * 这个方法需要在execute前调用 否则不一定产生作用
	 * **/
	public void setResultType(int resultType) {
		// The value is not validated; for example, passing 999 behaves like RESULT_TYLE_NORMAL.
		this.mResultType = resultType ;
	}
	
	public void setDataTransfersType(int dataTransfersType,String secretKey) {
		this.mDataTransfersType = dataTransfersType;
		this.mSecretKey  = secretKey ;
	}
	
	public int getResultType() {
		return mResultType ;
	}

	@Override
	public int getRequestType() {
		return 1;
	}

}
