/*
 * Sends HTTP requests through a shared Volley queue in two forms: the generic request path wraps
 * the request description in a CryptV2Request, while the file path builds a multipart upload.
 * Synchronous calls block on a RequestFuture and return an HttpResponse; asynchronous calls post
 * the result to the request's Handler and listener. Every path checks that the request description
 * is complete and that the network is up before sending. addRequest is the single point where
 * requests get their tag and retry policy and enter the queue. filterResponse lets the global
 * filter listener inspect each success and send the same request again.
 */
package com.pingan.mo.volley.volley;

import android.os.Handler;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.RequestFuture;
import com.pingan.core.im.AppGlobal;
import com.pingan.core.im.client.IMClientConfig;
import com.pingan.core.im.client.http.HttpBasicMethod;
import com.pingan.core.im.http.HttpResponse;
import com.pingan.core.im.http.action.HttpActionResponse;
import com.pingan.core.im.http.action.HttpResponseBean;
import com.pingan.core.im.http.datahandle.PADataHandler;
import com.pingan.core.im.http.listener.HttpFilterListener;
import com.pingan.core.im.http.listener.HttpSimpleListener;
import com.pingan.core.im.http.util.PAHashMap;
import com.pingan.core.im.log.PALog;
import com.pingan.core.im.utils.DeviceUtil;
import com.pingan.core.im.utils.NetworkTool;
import com.pingan.core.im.utils.ThreadPools;
import com.pingan.mo.volley.volley.toolbox.CryptV2Request;
import com.pingan.mo.volley.volley.toolbox.FileUploadMultipartRequest;
import com.pingan.mo.volley.volley.toolbox.HttpActionRequestEx;
import com.pingan.mo.volley.volley.toolbox.VolleyErrorHelper;

import java.io.File;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutionException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Volley网络请求实现类
 */
public class HttpVolleyMethodImpl implements HttpBasicMethod
{
    private static final String TAG = HttpVolleyMethodImpl.class.getSimpleName();
    
    /**
     * Attaches the Volley request queue when the object is built, before addRequest can hand it
     * any request.
     */
    public HttpVolleyMethodImpl()
    {
        VolleyMethod.attachVolleyRequestQueue();
    }
    
    /**
     * Applies the queue-wide settings to a request that a send method has already stored with
     * setmRequest, then enqueues it; filterResponse also calls this again to repeat a request that
     * was sent before.
     */
    private void addRequest(HttpActionRequestEx httpRequestEx)
    {
        // The global filter listener sees the request before it is enqueued, so it can still
        // change the request description at this point.
        HttpFilterListener mHttpFilterListener = VolleyMethod.getmHttpFilterListener();
        if (mHttpFilterListener != null)
        {
            mHttpFilterListener.onBeginFilter(httpRequestEx);
        }
        Request<?> request = httpRequestEx.getmRequest();
        request.setTag(httpRequestEx.getUrl() + "&" + httpRequestEx.getmTag());
        // Both branches use Volley's DefaultRetryPolicy with backoff multiplier 1, so each retry
        // doubles the timeout: with a 10000 ms timeout and 2 retries there are up to three
        // attempts, allowed 10000, 20000 and 40000 ms.
        if(httpRequestEx.isNeedRetry())
        {
            DefaultRetryPolicy retryPolicy = new DefaultRetryPolicy(httpRequestEx.getmTimeout() , 2, 1F);
            request.setRetryPolicy(retryPolicy);
        }else
        {
            // Zero retries means one attempt only, which fails with a timeout after getmTimeout()
            // milliseconds.
            DefaultRetryPolicy retryPolicy = new DefaultRetryPolicy(httpRequestEx.getmTimeout() , 0, 1F);
            request.setRetryPolicy(retryPolicy); 
        }
        VolleyMethod.getInstance().addRequest(request);
    }
    
    /**
     * Blocks the calling thread until the upload finishes or fails, and returns either a success
     * response or an error response carrying a message. This path neither adds the access-token
     * headers nor appends "?v=2".
     */
    public HttpResponse sendFileSyncHttpRequest(HttpActionRequestEx httpRequestEx, String filePartName, File file)
    {
        final String url = httpRequestEx.getUrl();
        final Object postParam = httpRequestEx.getParamData();
        // The future is both the success and the error listener, so future.get() below either
        // returns the response body or throws an ExecutionException that wraps the Volley error.
        RequestFuture<String> future = RequestFuture.newFuture();
        // A Map parameter is also passed to the constructor, and any other type passes null; the
        // overrides below then hand back the parameter that matches its runtime type and defer to
        // the superclass for the rest.
        FileUploadMultipartRequest request = new FileUploadMultipartRequest(url, future, future, filePartName,
                file, postParam instanceof Map ? (Map<String, String>) postParam : null)
        {
            @Override
            protected JSONObject getJSONParams()
                throws AuthFailureError
            {
                if (postParam != null && postParam instanceof JSONObject)
                {
                    return (JSONObject) postParam;
                }
                return super.getJSONParams();
            }
            
            @Override
            protected Map<String, String> getParams()
                throws AuthFailureError
            {
                if (postParam != null && postParam instanceof Map)
                {
                    return (Map<String, String>) postParam;
                }
                return super.getParams();
            }
            
            @Override
            protected String getStringParams()
                throws AuthFailureError
            {
                if (postParam != null && postParam instanceof String)
                {
                    return (String) postParam;
                }
                return super.getStringParams();
            }
            
            @Override
            public void cancelListener()
            {
                super.cancelListener();
                httpRequestEx.setHttpListener(null);
            }
            
            // Returns a new empty map on every call, so no custom headers are sent with the
            // upload.
            @Override
            public Map<String, String> getHeaders()
                throws AuthFailureError
            {
                HashMap<String, String> headers = new HashMap<String, String>();
                return headers;
            }
            
        };
        
        HttpResponse result;
        String returnStr = null;
        // Validation runs after the request object is built because the error response needs its
        // isSlink() flag; in these two branches nothing is enqueued.
        if (!httpRequestEx.isComplete())
        {
            returnStr = "request param is invalid!";
            result = HttpActionResponse.buildErrorResponse(httpRequestEx, returnStr, request.isSlink());
        }
        else if (!NetworkTool.isConnected(AppGlobal.getInstance().getApplicationContext()))
        {
            returnStr = "network is unconnected!";
            result = HttpActionResponse.buildErrorResponse(httpRequestEx, returnStr, request.isSlink());
        }
        else
        {
            // Builds a string of the parameters only for the log line; the request itself gets its
            // parameters from the overrides above.
            String params = "";
            if (postParam != null)
            {
                if (postParam instanceof JSONObject)
                {
                    params = ((JSONObject) postParam).toString();
                }
                else if (postParam instanceof HashMap)
                {
                    params = ((HashMap<String, Object>)postParam).toString();
                }
                else if (postParam instanceof String)
                {
                    params = postParam.toString();
                }else{
                    params = postParam.toString();
                }
            }
            PALog.i(TAG, VolleyMethod.getLogTitle() + "异步请求开始：\n 请求url: " + url + "\n 请求参数：" + params
                + "\n 请求方法：" + httpRequestEx.getRequestMethod() + "\n");
            // The request must be stored on the description before addRequest, because addRequest
            // reads it back with getmRequest().
            httpRequestEx.setmRequest(request);
            addRequest(httpRequestEx);
            try
            {
                // Waits without a time limit; the retry policy's timeouts are what end a request
                // that gets no answer.
                returnStr = future.get();
                PALog.i(TAG, VolleyMethod.getLogTitle() + "同步请求成功:\n 请求url:" + url + "\n 返回结果："
                    + returnStr.toString() + "\n");
                
                // The filter is started on a worker thread and is not awaited, so this result is
                // returned before the filter decides whether to repeat the request.
                result = HttpActionResponse.buildSuccessResponse(httpRequestEx, returnStr, request.isSlink());
                // filter
                filterResponse(httpRequestEx, result);
                return result;
            }
            catch (InterruptedException e)
            {
                e.printStackTrace();
                returnStr = e.getMessage();
            }
            catch (ExecutionException e)
            {
                e.printStackTrace();
                returnStr = e.getMessage();
            }
            catch (AssertionError e)
            {
                e.printStackTrace();
                returnStr = e.getMessage();
            }
            catch (Exception e)
            {
                e.printStackTrace();
                returnStr = e.getMessage();
            }
            // The message of the caught exception becomes the error text; when that message is
            // null nothing is logged, but an error response is still built with a null message.
            if (returnStr != null)
            {
                PALog.i(TAG,
                    VolleyMethod.getLogTitle() + "同步请求失败:\n 请求url:" + url + "\n 返回结果："
                        + returnStr.toString() + "\n");
            }
            result = HttpActionResponse.buildErrorResponse(httpRequestEx, returnStr, request.isSlink());
        }
        return result;
    }
    
    /**
     * Returns at once; success or failure reaches the listener through postHttpFinish on the
     * request's Handler. Invalid input or a missing network is reported the same way through
     * isRequestCorrect.
     */
    public void sendFileAsyncHttpRequest(HttpActionRequestEx httpRequestEx, String filePartName, File file)
    {
        final Handler handler = httpRequestEx.getHandler();
        final Object postParam = httpRequestEx.getParamData();
        final String url_path = httpRequestEx.getUrl();
        String url = url_path;
        // For transfer type 300 the query "?v=2" is appended only to the local URL used to build
        // the request; the URL on the description stays as it is, so the tag set in addRequest
        // uses the URL without the query.
        if (httpRequestEx.getDataTransfersType() == 300)
        {
            url = url_path + "?v=2";
        }
        
        String params = "";
        if (postParam != null)
        {
            if (postParam instanceof JSONObject)
            {
                params = ((JSONObject) postParam).toString();
            }
            else if (postParam instanceof HashMap)
            {
                params = ((HashMap<String, Object>)postParam).toString();
            }
            else if (postParam instanceof String)
            {
                params = postParam.toString();
            }else{
                params = postParam.toString();
            }
        }
        PALog.i(TAG, VolleyMethod.getLogTitle() + "异步请求开始：\n 请求url: " + url + "\n 请求参数："
            + params + "\n 请求方法：" + httpRequestEx.getRequestMethod() + "\n");
        
        // When this returns false the error has already been posted to the listener, and no
        // request is created.
        if (isRequestCorrect(httpRequestEx))
        {
            final String target = url;
            // The constructor gets null for its map of parameters; the getParams override below
            // supplies a Map parameter instead, while JSON and String parameters are only logged
            // and never sent on this path.
            FileUploadMultipartRequest request = new FileUploadMultipartRequest(url,new Response.ErrorListener()
            {
                
                @Override
                public void onErrorResponse(VolleyError error)
                {
                    PALog.i(TAG, VolleyMethod.getLogTitle() + "异步失败:\n 请求url: " + target
                        + "\n 错误原因:" + error.toString() + "\n");
                    // When the helper returns null the failure is only logged, and the listener
                    // never hears of it.
                    HttpResponseBean bean = VolleyErrorHelper.buildErrorResponse(error);
                    if (bean != null)
                    {
                        if (httpRequestEx.getHttpListener() != null)
                        {
                            HttpResponse result = HttpActionResponse.buildErrorResponse(httpRequestEx,
                                bean.getMessageOut(), false);
                            httpRequestEx.postHttpFinish(handler, result);
                        }
                    }
                }
            }, new Response.Listener<String>()
            {
                @Override
                public void onResponse(String response)
                {
                    PALog.i(TAG, VolleyMethod.getLogTitle() + "异步请求成功:\n 请求url:"
                        + target + "\n 返回结果：" + response + "\n");
                    // The success response is built whether or not a listener is set, and the
                    // filter runs on it even when there is no one to post it to.
                    HttpResponse result = HttpActionResponse.buildSuccessResponse(httpRequestEx, response,
                        false);
                    // filter
                    filterResponse(httpRequestEx, result);
                    if (httpRequestEx.getHttpListener() != null)
                    {
                        httpRequestEx.postHttpFinish(handler, result);
                    }
                }
            }, filePartName,file,null)
            {
                
                @Override
                protected Map<String, String> getParams()
                    throws AuthFailureError
                {
                    if (postParam != null && postParam instanceof Map)
                    {
                        return (Map<String, String>) postParam;
                    }
                    return super.getParams();
                }
                
                @Override
                public void cancelListener()
                {
                    super.cancelListener();
                    httpRequestEx.setHttpListener(null);
                }
                
            };
            // Stored on the description so that addRequest can read it and so that a filter repeat
            // re-enqueues this same upload.
            httpRequestEx.setmRequest(request);
            addRequest(httpRequestEx);
            
        }
    }
    
    /**
     * Adds the standard headers, applies the "?v=2" rule, picks GET or POST, and enqueues a
     * CryptV2Request; results go to the listener through the description's Handler.
     */
    public void sendAsyncHttpRequest(HttpActionRequestEx httpRequestEx)
    {
        final int dataType = httpRequestEx.getDataTransfersType();
        httpRequestEx.getHttpListener();
        final Handler handler = httpRequestEx.getHandler();
        final Object postParam = httpRequestEx.getParamData();
        
        // Runs before the request is built, so the headers it writes are on the description when
        // CryptV2Request is made from it.
        buildAccessToken(httpRequestEx);
        String url = httpRequestEx.getUrl();
        String url_path = url;
        // Unlike the file upload path, this writes the changed URL back to the description;
        // passing the same description through this method twice would append "?v=2" twice.
        if (httpRequestEx.getDataTransfersType() == 300)
        {
            url_path = url + "?v=2";
            httpRequestEx.setUrl(url_path);
            
        }
        
        // 0 = GET, 1 = POST
        int method = 0;
        // Only exact, case-sensitive "GET" and "POST" are matched, giving Volley's method codes 0
        // and 1; null, empty, "post" or "PUT" all stay 0 and are sent as GET.
        if (httpRequestEx.getRequestMethod() != null && !httpRequestEx.getRequestMethod().isEmpty())
        {
            if (httpRequestEx.getRequestMethod().equals("GET"))
            {
                method = 0;
            }
            else if (httpRequestEx.getRequestMethod().equals("POST"))
            {
                method = 1;
            }
            
        }
        
        final String target = url_path;
        
        String params = "";
        if (postParam != null)
        {
            if (postParam instanceof JSONObject)
            {
                params = ((JSONObject) postParam).toString();
            }
            else if (postParam instanceof HashMap)
            {
                params = ((HashMap<String, Object>)postParam).toString();
            }
            else if (postParam instanceof String)
            {
                params = postParam.toString();
            }
            else
            {
                params = postParam.toString();
            }
        }
        PALog.i(TAG, VolleyMethod.getLogTitle() + "异步请求开始：\n 请求url: " + url_path + "\n 请求参数："
            + params + "\n 请求方法：" + httpRequestEx.getRequestMethod() + "\n");
        
        if (isRequestCorrect(httpRequestEx))
        {
            // The request is built from the description itself, together with the method code and
            // the transfer type, so URL, headers and parameters come from the values set above.
            CryptV2Request request = new CryptV2Request(method, dataType, httpRequestEx, new Response.Listener<String>()
            {
                @Override
                public void onResponse(String response)
                {
                    PALog.i(TAG, VolleyMethod.getLogTitle() + "异步请求成功:\n 请求url:"
                        + target + "\n 返回结果：" + response + "\n");
                    
                    HttpResponse result = HttpActionResponse.buildSuccessResponse(httpRequestEx, response,
                        false);
                    // filter
                    filterResponse(httpRequestEx, result);
                    if (httpRequestEx.getHttpListener() != null)
                    {
                        httpRequestEx.postHttpFinish(handler, result);
                    }
                }
            }, new Response.ErrorListener()
            {
                @Override
                public void onErrorResponse(VolleyError error)
                {
                    PALog.i(TAG, VolleyMethod.getLogTitle() + "异步失败:\n 请求url: " + target
                        + "\n 错误原因:" + error.toString() + "\n");
                    // Unlike the upload path, the error response here takes its message, error
                    // code and error message from the bean the helper builds; a null bean means
                    // nothing is posted.
                    HttpResponseBean bean = VolleyErrorHelper.buildErrorResponse(error);
                    if (bean != null)
                    {
                        if (httpRequestEx.getHttpListener() != null)
                        {
                            HttpResponse result = HttpActionResponse.buildErrorResponse(httpRequestEx,
                                bean.getErrorMessage(), false);
                            result.setErrorCode(bean.getErrorCode());
                            result.setErrorMessage(bean.getErrorMessage());
                            httpRequestEx.postHttpFinish(handler, result);
                        }
                    }
                    
                }
            });
            httpRequestEx.setmRequest(request);
            addRequest(httpRequestEx);
            
        }
    }
    
    /**
     * Adapts the loose argument list to a request description and hands it to the single-argument
     * overload; dataType sets the result type, and protocolType sets the transfer type that the
     * "?v=2" rule checks.
     */
    @Override
    public void sendAsyncHttpRequest(String method, String url, HashMap<String, Object> headMap,
        final HttpSimpleListener listenre, int dataType, int protocolType, Object paramsData, Handler handler,
        Object... addData)
    {
        HttpActionRequestEx httpRequestEx = new HttpActionRequestEx(method, url);
        httpRequestEx.setHeaderMap(headMap);
        // A parameter that is not a JSONObject, HashMap or String is cast to byte[]; null passes
        // the cast and is stored as null, while any other type throws ClassCastException here
        // before anything is sent.
        if (paramsData instanceof JSONObject)
        {
            httpRequestEx.setParamData((JSONObject) paramsData);
        }
        else if (paramsData instanceof HashMap)
        {
            httpRequestEx.setParamData((HashMap<String, Object>) paramsData);
        }
        else if (paramsData instanceof String)
        {
            httpRequestEx.setParamData(paramsData);
        }
        else
        {
            httpRequestEx.setParamData((byte[]) paramsData);
        }
        
        httpRequestEx.setHandler(handler);
        httpRequestEx.setHttpListener(listenre);
        httpRequestEx.setDataTransfersType(protocolType, null);
        httpRequestEx.setResultType(dataType);
        httpRequestEx.setData(addData);
        this.sendAsyncHttpRequest(httpRequestEx);
    }
    
    /**
     * The blocking form of the generic path; it returns an HttpResponse whose error code and
     * message, on failure, come from the Volley error when one is available.
     */
    @SuppressWarnings("unchecked")
    public HttpResponse sendSyncHttpRequest(HttpActionRequestEx httpRequestEx)
    {
        String url = httpRequestEx.getUrl();
        String method = httpRequestEx.getRequestMethod();
        int dataType = httpRequestEx.getDataTransfersType();
        final Object postParam = httpRequestEx.getParamData();
        
        // Headers are added and the URL is rewritten before validation, so even a request that
        // fails the checks below leaves the description changed.
        buildAccessToken(httpRequestEx);
        
        CryptV2Request request;
        RequestFuture<String> future = RequestFuture.newFuture();
        
        String url_path = url;
        if (dataType == 300)
        {
            url_path = url + "?v=2";
            httpRequestEx.setUrl(url_path);
        }
        
        String params = "";
        if (postParam != null)
        {
            if (postParam instanceof JSONObject)
            {
                params = ((JSONObject) postParam).toString();
            }
            else if (postParam instanceof HashMap)
            {
                params = ((HashMap<String, Object>)postParam).toString();
            }
            else if (postParam instanceof String)
            {
                params = postParam.toString();
            }else{
                params = postParam.toString();
            }
        }
        PALog.i(TAG, VolleyMethod.getLogTitle() + "异步请求开始：\n 请求url: " + url_path + "\n 请求参数："
            + params + "\n 请求方法：" + httpRequestEx.getRequestMethod() + "\n");
        
        // 0 = GET, 1 = POST
        int m = 0;
        if (method != null && !method.isEmpty())
        {
            if (method.equals("GET"))
                m = 0;
            else if (method.equals("POST"))
                m = 1;
        }
        
        // Built before the checks so the error branches can read isSlink(); it is enqueued only
        // when both checks pass.
        request = new CryptV2Request(m, dataType, httpRequestEx, future, future);
        
        HttpResponse result;
        HttpResponseBean rBean = new HttpResponseBean();
        String returnStr = null;
        // Unlike the asynchronous path, an invalid description or missing network is not posted to
        // a listener; it only comes back in the returned response.
        if (!httpRequestEx.isComplete())
        {
            returnStr = "request param is invalid!";
            result = HttpActionResponse.buildErrorResponse(httpRequestEx, returnStr, request.isSlink());
        }
        else if (!NetworkTool.isConnected(AppGlobal.getInstance().getApplicationContext()))
        {
            returnStr = "network is unconnected!";
            result = HttpActionResponse.buildErrorResponse(httpRequestEx, returnStr, request.isSlink());
        }
        else
        {
            httpRequestEx.setmRequest(request);
            addRequest(httpRequestEx);
            try
            {
                // A failure inside Volley arrives here as an ExecutionException whose cause is the
                // VolleyError passed to the future's error listener.
                returnStr = future.get();
                PALog.i(TAG, VolleyMethod.getLogTitle() + "同步请求成功:\n 请求url:" + url + "\n 返回结果："
                    + returnStr.toString() + "\n");
                PALog.d(TAG, returnStr.toString());
                result = HttpActionResponse.buildSuccessResponse(httpRequestEx, returnStr, request.isSlink());
                // filter
                filterResponse(httpRequestEx, result);
                return result;
            }
            catch (InterruptedException e)
            {
                e.printStackTrace();
                returnStr = e.getMessage();
            }
            catch (AssertionError e)
            {
                e.printStackTrace();
                returnStr = e.getMessage();
            }
            catch (ExecutionException e)
            {
                e.printStackTrace();
                returnStr = e.getMessage();
                // Assumes the cause is a VolleyError, which is what the future receives from
                // Volley's error listener; the helper's bean then supplies the code and message
                // set below.
                VolleyError cause = (VolleyError) e.getCause();
                rBean = VolleyErrorHelper.buildErrorResponse(cause);
            }
            catch (Exception e)
            {
                e.printStackTrace();
                returnStr = e.getMessage();
            }
            PALog.i(TAG, VolleyMethod.getLogTitle() + "同步请求失败: \n 请求url：" + url_path
                + "\n 错误原因：" + returnStr + "\n");
            // The fresh bean from above survives for interrupts and other exceptions, so in those
            // cases the code and message copied below are its initial values.
            result = HttpActionResponse.buildErrorResponse(httpRequestEx, returnStr, request.isSlink());
            // Null only when the helper returned no bean for the Volley error; the response then
            // keeps the code and message that buildErrorResponse gave it.
            if (rBean != null)
            {
                result.setErrorCode(rBean.getErrorCode());
                result.setErrorMessage(rBean.getErrorMessage());
            }
        }
        return result;
    }
    
    /**
     * Writes five headers into the description's header map, creating and storing a new map when
     * there is none. Keys already there with the same names are overwritten, and the map returned
     * by getHeaderMap is changed in place.
     */
    private void buildAccessToken(HttpActionRequestEx httpRequestEx)
    {
        HashMap<String, Object> headMap = httpRequestEx.getHeaderMap();
        if (headMap == null)
        {
            headMap = new HashMap<String, Object>();
            httpRequestEx.setHeaderMap(headMap);
        }
        
        // One try covers all five puts, so if a lookup throws, the headers written before it stay
        // and the rest are skipped without any error reaching the caller.
        try
        {
            headMap.put("accesstoken",
                IMClientConfig.getInstance().getAccesstoken());
            headMap.put("appVersion",
                DeviceUtil.getVersionName(AppGlobal.getInstance().getApplicationContext()));
            headMap.put("deviceId",
                IMClientConfig.getInstance().getDeviceId());
            headMap.put("username",
                IMClientConfig.getInstance().getUsername());
            headMap.put("resourceType", "android");
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }
    
    /**
     * Same adaptation as the asynchronous overload, but the header map goes to the constructor,
     * and it returns the result of the blocking single-argument form.
     */
    @Override
    public HttpResponse sendSyncHttpRequest(String method, String url, HashMap<String, Object> headMap,
        int resultType, int protocolType, Object paramsData, Object... addData)
    {
        HttpActionRequestEx httpRequestEx = new HttpActionRequestEx(method, url, headMap);
        httpRequestEx.setResultType(resultType);
        httpRequestEx.setDataTransfersType(protocolType);
        // Same type dispatch as the asynchronous overload: null is stored as null, and a type
        // outside the four handled here throws ClassCastException.
        if (paramsData instanceof JSONObject)
        {
            httpRequestEx.setParamData((JSONObject) paramsData);
        }
        else if (paramsData instanceof HashMap)
        {
            httpRequestEx.setParamData((HashMap<String, Object>) paramsData);
        }
        else if (paramsData instanceof String)
        {
            httpRequestEx.setParamData(paramsData);
        }
        else
        {
            httpRequestEx.setParamData((byte[]) paramsData);
        }
        httpRequestEx.setData(addData);
        return this.sendSyncHttpRequest(httpRequestEx);
    }
    
    /**
     * Returns null for any response that is not an HttpActionResponse, for data that is neither a
     * String nor a JSONObject, and for a String that is not valid JSON.
     */
    @Override
    public JSONObject getResponseJSONObject(HttpResponse response)
    {
        JSONObject result = null;
        if (response instanceof HttpActionResponse)
        {
            Object data = ((HttpActionResponse) response).getResponseData();
            if (data instanceof String)
            {
                String cString = (String) data;
                try
                {
                    // A parse failure is ignored and result stays null, so callers cannot tell
                    // malformed JSON from a missing body.
                    result = new JSONObject(cString);
                }
                catch (JSONException e)
                {
                }
            }
            else if (data instanceof JSONObject)
            {
                result = (JSONObject) data;
            }
        }
        return result;
    }
    
    /**
     * Parses String response data with PADataHandler and keeps only the entries whose values are
     * Strings; a map holding a→"1" and b→2 yields a map with only a→"1". Returns null when there
     * is no String data or the parse fails or gives no map.
     */
    @Override
    public Map<String, String> getResponseMap(HttpResponse response)
    {
        Map<String, String> result = null;
        if (response instanceof HttpActionResponse)
        {
            Object data = ((HttpActionResponse) response).getResponseData();
            if (data instanceof String)
            {
                String cString = (String) data;
                PAHashMap<String, Object> tmaps;
                Map<String, String> maps;
                try
                {
                    PADataHandler parse = new PADataHandler();
                    // getBytes() with no argument encodes with the platform default charset.
                    parse.parseData(cString.getBytes());
                    tmaps = parse.getObjectMap();
                    if (tmaps == null)
                    {
                        return result;
                    }
                    maps = new HashMap<String, String>();
                }
                catch (Exception e)
                {
                    return result;
                }
                // keep what was copied so far if iteration fails
                try
                {
                    for (String key : tmaps.keySet())
                    {
                        Object string = tmaps.get(key);
                        // Entries with non-String values, null included, are left out of the
                        // result without any error.
                        if (string instanceof String)
                            maps.put(key, (String) string);
                    }
                }
                catch (Exception e)
                {
                    return maps;
                }
                result = maps;
            }
        }
        return result;
    }
    
    /**
     * Returns the response data only when it is a String; a JSONObject body or a response of
     * another type gives null.
     */
    @Override
    public String getResponseString(HttpResponse response)
    {
        String result = null;
        if (response instanceof HttpActionResponse)
        {
            Object data = ((HttpActionResponse) response).getResponseData();
            if (data instanceof String)
            {
                result = (String) data;
            }
        }
        return result;
    }
    
    /**
     * Returns the raw response data whatever its type, or null when the response is not an
     * HttpActionResponse.
     */
    @Override
    public Object getResponseData(HttpResponse response)
    {
        return response instanceof HttpActionResponse ? ((HttpActionResponse) response).getResponseData()
            : null;
    }
    
    /**
     * Checks completeness first, then connectivity; on either failure the error is posted to the
     * listener before returning false, so callers only have to skip sending.
     */
    private boolean isRequestCorrect(HttpActionRequestEx httpRequest)
    {
        boolean result = false;
        if (!httpRequest.isComplete())
        {
            postErrorListner(httpRequest, "request param is invalid!");
        }
        else if (!NetworkTool.isConnected(AppGlobal.getInstance().getApplicationContext()))
        {
            postErrorListner(httpRequest, "network is unconnected!");
        }
        else
        {
            result = true;
        }
        return result;
    }
    
    /**
     * Posts nothing when no listener is set, so a failure with no listener is silent; the error
     * response always has isSlink set to false.
     */
    private void postErrorListner(HttpActionRequestEx httpRequest, Object returnObj)
    {
        if (httpRequest.getHttpListener() != null)
        {
            HttpResponse result = HttpActionResponse.buildErrorResponse(httpRequest, returnObj, false);
            httpRequest.postHttpFinish(httpRequest.getHandler(), result);
        }
    }
    
    /**
     * Runs the global filter on a worker thread; the caller does not wait for it, so on the
     * asynchronous paths the listener may get the result before or after the filter runs.
     */
    private void filterResponse(final HttpActionRequestEx httpRequest, final HttpResponse httpResponse)
    {
        ThreadPools.execute(new Runnable()
        {
            @Override
            public void run()
            {
                HttpFilterListener mHttpFilterListener = VolleyMethod.getmHttpFilterListener();
                
                // Without a filter listener nothing is repeated.
                boolean isNeedRepeat = false;
                if (mHttpFilterListener != null)
                {
                    mHttpFilterListener.onFinishFilter(httpRequest);
                    isNeedRepeat = mHttpFilterListener.onRepeatFilter(httpRequest, httpResponse);
                }
                
                // Repeating re-enqueues the Request object already stored on the description
                // through addRequest, which calls onBeginFilter again and resets the tag and the
                // retry policy; whatever the repeated request delivers goes to that request's own
                // listeners.
                if (isNeedRepeat)
                {
                    addRequest(httpRequest);
                }
            }
        });
    }
    
}
