/*
 * Builds a Volley string request whose body comes from the parameter object of an
 * HttpActionRequestEx. When the transfer type is 300, it compresses and 3DES-encrypts the body,
 * then decrypts and decompresses the reply. getBody tries a Map, then a JSONObject, then a String,
 * and hands the first non-empty one to the matching encodeParameters overload, which either
 * encodes it plainly or routes it through compress_des. The three parameter getters also set
 * mContentType as a side effect, so getBodyContentType is only correct after getBody has run.
 * parseNetworkResponse reverses the encryption and records from the Connection header whether the
 * link is short-lived.
 */
package com.pingan.mo.volley.volley.toolbox;

import android.net.Uri;
import android.text.TextUtils;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;
import com.pingan.core.im.client.IMClientConfig;
import com.pingan.core.im.http.util.Hex;
import com.pingan.core.im.http.util.PA3DesCoder;
import com.pingan.core.im.utils.JzlibUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import org.json.JSONObject;

/**
 * 对于加密的http请求，json数据基于PA静态方法兼容
 */
public class CryptV2Request  extends Request<String> {

    /**
     * Cleared by cancelListener; while it is null, deliverResponse drops the parsed result.
     */
    private Response.Listener<String> mListener;

    /**
     * Only the value 300 turns on compression plus encryption for both the body and the reply; any
     * other value sends and reads plain text.
     */
    private int mDataTransfersType;
    /**
     * Null unless the type is 300 or setSecretKey is called; the same key encrypts the body and
     * decrypts the reply.
     */
    private String mSecretKey;
    
    //头部
    private Map<String,Object> headMap;
   /**
     * 最终请求的URL
     */
    private String mUrl;

    /**
     * Default for the form case; getJSONParams, getParams or getStringParams overwrite it
     * according to the runtime type of postParam.
     */
    private String mContentType = "application/x-www-form-urlencoded; charset=" + getParamsEncoding();

    /**
     * May be a Map, a JSONObject or a String; its runtime type picks both the encoding path and
     * the content type.
     */
    private Object postParam;
    
    /**
     * 是否短连接状态
     */
    private boolean isSlink;
	/**
	 * 
	 * @param dataTransfersType 300-压缩并加密，其他为不加密
	 * @param httpActionRequestEx
	 */
    public CryptV2Request(int method, int dataTransfersType,
                          HttpActionRequestEx httpActionRequestEx,
                          Response.Listener<String> listener, Response.ErrorListener errorListener) {
        super(method, httpActionRequestEx.getUrl(), errorListener);
        mListener = listener;
	    mDataTransfersType = dataTransfersType;
	    // The key is read once here, so a later change to the configured key only reaches this
	    // request through setSecretKey.
	    if (dataTransfersType == 300) {
	    	 //提供securekey
            mSecretKey = IMClientConfig.getInstance().getEncryptkey();
        } else {
        	mSecretKey = null;
        }
        this.postParam = httpActionRequestEx.getParamData();
        headMap = httpActionRequestEx.getHeaderMap();//头部
        mUrl=httpActionRequestEx.getUrl();//最终请求得到Url
    }

    public void setSecretKey(String mSecretKey) {
        this.mSecretKey = mSecretKey;
    }

    private String getSecretKey() {
        return mSecretKey;
    }

    public boolean isSlink() {
		return isSlink;
	}
    protected JSONObject getJSONParams() throws AuthFailureError {
        JSONObject params = new JSONObject();
        // Any other postParam yields an empty object, whose length 0 lets getBody fall through to
        // the string path.
        if(postParam != null && (postParam instanceof JSONObject)){
        	mContentType = "application/json; charset=" + getParamsEncoding();
            params = (JSONObject)postParam;
        }
        return params;
    }

    @Override
    protected Map<String, String> getParams() throws AuthFailureError {
        Map<String, String> params = null;
        // When postParam is not a Map, Volley's base getParams supplies the result, which is null
        // unless overridden, so getBody moves on to the JSON check.
        if(postParam != null && (postParam instanceof Map)){
        	mContentType = "application/x-www-form-urlencoded; charset=" + getParamsEncoding();
            params = (Map<String, String>)postParam;
        } else {
            params = super.getParams();
        }
        return params;
    }

    protected String getStringParams() throws AuthFailureError {
        String params = "";
        if(postParam != null && (postParam instanceof String)){
            params = (String)postParam;
            // Only a body starting with the XML declaration switches to text/xml; any other string
            // keeps whatever content type was set before.
            if (!TextUtils.isEmpty(params) && params.startsWith("<?xml")) {
                mContentType = "text/xml; charset=" + getParamsEncoding();
            }
        }
        return params;
    }

    @Override
    public byte[] getPostBody() throws AuthFailureError {
        byte[] postBody = null;
        Map<String, String> params = getParams();
        // An empty map counts as absent and falls through to the JSON check; unlike getBody there
        // is no string fallback, so a String postParam gives a null body here.
        if(params != null && params.size() > 0){
        	postBody = encodeParameters(params, getParamsEncoding());
        }else{
            JSONObject jsonParams = getJSONParams();
            if(jsonParams != null && jsonParams.length() > 0){
            	postBody = encodeParameters(jsonParams, getParamsEncoding());
            }
        }
        return postBody;
    }

    @Override
    public Map<String, String> getHeaders() throws AuthFailureError {
        Map<String, String> headMap = new HashMap<String, String>();
        if (null != this.headMap) {
      	  // The default headers from toHeaders are added only when a header map was supplied; with
      	  // none, the request carries an empty map.
      	  Map<String, String> tmap = toHeaders(this.headMap);
      	  headMap.putAll(tmap);
        }
        return headMap;
    }

    @Override
    public byte[] getBody() throws AuthFailureError {
        byte[] body = null;
        Map<String, String> params = getParams();
        // Precedence: a non-empty Map wins, then a non-empty JSONObject, then a non-empty String;
        // when none has content the body is null.
        if(params != null && params.size() > 0){
        	body = encodeParameters(params, getParamsEncoding());
        }else{
            JSONObject jsonParams = getJSONParams();
            if(jsonParams != null && jsonParams.length() > 0){
            	body = encodeParameters(jsonParams, getParamsEncoding());
            }else{
                String stringParams = getStringParams();
                if(stringParams != null && stringParams.length() > 0){
                	body = encodeParameters(stringParams, getParamsEncoding());
                }else{
                    body = null;
                }
            }
        }
        return body;
    }

    @Override
    public String getBodyContentType() {
        return mContentType;
    }

    //-------------------------文本数据处理
    /**
     * 先转UTF-8再压缩最后加密
     * @param str_data
     * @param paramsEncoding
     * @return
     * @throws AuthFailureError
     */
   
    	private byte[] compress_des(String str_data, String paramsEncoding) throws AuthFailureError  {		

    		//data转换, String-》byte[]

    		byte[] resultSrc;
			try {
				
				//压缩
				resultSrc = str_data.getBytes("UTF-8");
				byte[] cpData = JzlibUtils.compressfile(resultSrc);
				
				//有压缩，加密方式：3DES,模式：ECB
				resultSrc = PA3DesCoder.encryptThreeDESECB(Hex.bytesToHex(cpData), getSecretKey());
				
				return Hex.bytesToHex(resultSrc).toString().getBytes(paramsEncoding);
			} catch (UnsupportedEncodingException uee) {
				throw new RuntimeException("Encoding not supported: " + paramsEncoding, uee);
			} catch (Exception e) {				
				// Any failure in compression or encryption reaches Volley as an AuthFailureError.
				e.printStackTrace();
				throw new AuthFailureError("encrypt error!");
			}    		    		
	}
     
    private byte[] encodeParameters(Map<String, String> params, String paramsEncoding) throws AuthFailureError {
        StringBuilder encodedParams = new StringBuilder();
        try {
            // Non-300 form body: each pair becomes key=value, URL-encoded, with a trailing '&',
            // e.g. {name: "a b"} gives "name=a+b&"; null or empty values give "key=".
            for (Map.Entry<String, String> entry : params.entrySet()) {
                encodedParams.append(URLEncoder.encode(entry.getKey(), paramsEncoding));
                encodedParams.append('=');
                if(!TextUtils.isEmpty(entry.getValue())) {
                	encodedParams.append(URLEncoder.encode(entry.getValue(), paramsEncoding));
                }else{
                	encodedParams.append(URLEncoder.encode("", paramsEncoding));
                }
                encodedParams.append('&');
            }
            
            String str_data = null;
            byte[] bodyBytes;
            // For type 300 the URL-encoded text is not sent; the map is re-serialised as JSON, so
            // the encrypted payload is JSON for both form and JSON parameters.
            if(mDataTransfersType == 300){
            	str_data = new JSONObject(params).toString();//统一
            	bodyBytes = compress_des(str_data, paramsEncoding);
    		} else {
    			bodyBytes = encodedParams.toString().getBytes(paramsEncoding);
    		}
            return bodyBytes;
        } catch (UnsupportedEncodingException uee) {
            throw new RuntimeException("Encoding not supported: " + paramsEncoding, uee);
        }
    }
    
    /**
     * 适用httpCrypt,data,json
     * @param params
     * @param paramsEncoding
     * @return
     * @throws AuthFailureError    
     */    
    private byte[] encodeParameters(JSONObject params, String paramsEncoding) throws AuthFailureError {

		String str_data = null;
		byte[] bodyBytes;
		try {
			if(mDataTransfersType == 300){
				str_data = params.toString();
				bodyBytes = compress_des(str_data, paramsEncoding);
			} else {							
				bodyBytes = params.toString().getBytes(paramsEncoding);
			}
		} catch (UnsupportedEncodingException uee) {
			throw new RuntimeException("Encoding not supported: " + paramsEncoding, uee);
		} catch (Exception e) {
			
            // An AuthFailureError thrown by compress_des is also caught here and replaced by a new
            // one with the same message.
            throw new AuthFailureError("encrypt error!");
        }
		return bodyBytes; 
    }
    
    /**
     * 适用httpCrypt,data,xml
     * @param params
     * @param paramsEncoding
     * @return
     * @throws AuthFailureError
     */    
    private byte[] encodeParameters(String params, String paramsEncoding) throws AuthFailureError {
    	String str_data ;
    	byte[] bodyBytes;
		try {
			if(mDataTransfersType == 300){
				// Under type 300 an XML string is encrypted as is; any other string must parse as
				// a JSON object, else the JSONException ends here as an AuthFailureError.
				str_data = params.startsWith("<?xml") ? params : new JSONObject(params).toString();//统一
				bodyBytes = compress_des(str_data, paramsEncoding);
			} else {							
				bodyBytes = params.getBytes(paramsEncoding);
			}
		} catch (UnsupportedEncodingException uee) {
			throw new RuntimeException("Encoding not supported: " + paramsEncoding, uee);
		} catch (Exception e) {
			throw new AuthFailureError("encrypt error!");
		}
		return bodyBytes;
    }

	@Override
	protected void deliverResponse(String response) {
		if (mListener != null) {
            mListener.onResponse(response);
        }
	}

	@Override
	protected Response<String> parseNetworkResponse(NetworkResponse response) {
		String parsed;
		try {
			   byte[] bytes = response.data;
	            // The charset comes from the Content-Type header, defaulting to UTF-8, and is used
	            // to decode the text in both branches.
	            String charset = HttpHeaderParser.parseCharset(response.headers, "UTF-8");
	            if(mDataTransfersType == 300){
	                // Reverse of the request path: decrypt the raw reply bytes, read the plaintext
	                // as hex, decompress, then decode with the charset.
	                String content = PA3DesCoder.decryptThreeDESECB(bytes, getSecretKey());
	                byte[] uncompressedBytes = JzlibUtils.uncompressfile(Hex.hexToBytes( content ));
	                parsed = new String(uncompressedBytes, charset);	                

	            } else {	            	
	            			parsed = new String(
	            					bytes, charset);
	            }				
		} catch (UnsupportedEncodingException e) {			
            // An unknown charset falls back to the platform default on the raw bytes, with no
            // decryption.
            parsed = new String(response.data);
		}catch (Exception e) {
			// Any other failure, such as in decryption or decompression, is delivered as a
			// ParseError.
			return Response.error(new ParseError(e));
		}
		
		
		final Map<String, String> headers = response.headers;
		if (null != headers) {

			// Only a Connection value equal to Keep-Alive, in any letter case, marks the link as
			// persistent; a missing header or a null header map counts as short-lived.
			String connection = headers.get("Connection");
			if ("Keep-Alive".equalsIgnoreCase(connection)) {
				isSlink = false;
			} else {
				isSlink = true;
			}
		} else {
			isSlink = true;
		}
		return Response.success(parsed, HttpHeaderParser.parseCacheHeaders(response));

	}
	
	public void cancelListener() {
		onFinish();
		// With the listener cleared, a response that arrives later is still parsed but never
		// handed on.
		this.mListener = null;
	}
	
	private String appendParameter(String url, Map<String, String> params) {
        Uri uri = Uri.parse(url);
        Uri.Builder builder = uri.buildUpon();
        for (Map.Entry<String, String> entry : params.entrySet()) {
            builder.appendQueryParameter(entry.getKey(), entry.getValue());
        }
        return builder.build().getQuery();
    }

	private Map<String,String> toHeaders(  Map<String,Object> headMap){
		  
		 Map<String,String> heads = new HashMap<String, String>();
		  // The defaults are written first so that an entry with the same key in the caller's map
		  // replaces them.
		  heads.put("connection", "keep-alive");
		  heads.put("Accept", "*/*");
		  heads.put("Accept-Language", "zh-CN");
		  if (null != headMap) {
			  Set<String> set =headMap.keySet();
			  for (Iterator iterator = set.iterator(); iterator
					.hasNext();) {
				String key = (String) iterator.next();
				
				Object obj =  headMap.get(key);
				String  valuse;
				// byte[] values are decoded with the platform default charset; any other value
				// goes through string concatenation, so null becomes "null".
				if(obj instanceof byte[]){
					valuse = new String( (byte[])obj);
				}else{
					valuse =""+obj;
				}
				heads.put(key, valuse);
			}
		}
		return heads;
	}
	
}
