/*
 * Runs one HTTP request described by an HttpRequest over HttpURLConnection and returns the
 * HttpResponse built for it. excuteHttp makes a fresh instance per call, and run drives the
 * request's hooks. onPreExecute may answer without the network; otherwise the order is
 * postHttpBegin, httpConnect, an optional filter-driven repeat, postHttpFinish, then
 * onPostExecute. Each attempt inside httpConnect opens a connection, sets timeouts, cookies and
 * headers, writes the body, connects, checks the status and lets the request parse the reply. The
 * urlConnection field is shared by all helpers, so openConnection must come first in every
 * attempt.
 */
package com.pingan.core.im.http;

import com.pingan.core.im.AppGlobal;
import com.pingan.core.im.PAConfig;
import com.pingan.core.im.client.IMClientConfig;
import com.pingan.core.im.http.listener.HttpFilterListener;
import com.pingan.core.im.http.listener.HttpWriteParamCallback;
import com.pingan.core.im.http.util.ApplicationUtil;
import com.pingan.core.im.http.util.DesecUtil;
import com.pingan.core.im.http.util.Tools;
import com.pingan.core.im.log.PALog;
import com.pingan.core.im.utils.DeviceUtil;

import java.io.DataOutputStream;
import java.io.InputStream;
import java.io.PrintStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;

import org.json.JSONObject;

/**
 * 进行网络访问的地方
 */
public class HttpCore
{
    /**
     * The request whose settings and hooks drive every step; fixed for the life of this instance.
     */
    private HttpRequest mHttpRequest;
    /**
     * Replaced by openConnection at the start of each attempt and read by every later helper, so
     * no helper may run before openConnection in that attempt.
     */
    private HttpURLConnection urlConnection;

    private final String TAG = HttpCore.class.getSimpleName();

    /**
     * Private, so instances come only from excuteHttp and each request gets its own connection
     * field.
     */
    private HttpCore(HttpRequest httpRequest)
    {
        this.mHttpRequest = httpRequest;
    }

    /**
     * Static entry point: runs the whole request synchronously on the caller's thread and returns
     * either the final response or what the request's postHttpError supplies.
     */
    public static HttpResponse excuteHttp(HttpRequest httpRequest)
    {
        return new HttpCore(httpRequest).run();
    }

    /**
     * Any Exception or OutOfMemoryError is caught here and the result becomes postHttpError's
     * return; a failure thrown before postHttpFinish skips both postHttpFinish and onPostExecute.
     */
    private HttpResponse run()
    {
        HttpResponse response;
        try
        {
            // A non-null result from onPreExecute is taken as the final response: no connection is
            // made, postHttpBegin and onPostExecute are not called, only postHttpFinish.
            response = mHttpRequest.onPreExecute();
            if (response != null)
            {
                mHttpRequest.postHttpFinish(response);
            }
            else
            {
                mHttpRequest.postHttpBegin();
                //请求网络资源
                response = httpConnect(mHttpRequest);
                //判断是否需要重新请求网络
                {
                    // The braces carry no condition, so the registered filter is consulted after
                    // every network call.
                    response = httpRepeatFilter(response, mHttpRequest);
                }
                mHttpRequest.postHttpFinish(response);

                // getStateCode is the value the request's onDoingExecute set, not necessarily the
                // raw HTTP status, so onPostExecute gets true only when that value is 200.
                if (response.getStateCode() == HttpURLConnection.HTTP_OK)
                {
                    //请求成功之后做的事情
                    mHttpRequest.onPostExecute(true);
                }
                else
                {
                    mHttpRequest.onPostExecute(false);
                }
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
            PALog.e(TAG, "httpFrame  " + mHttpRequest.getClass().getSimpleName() + "  threadName:" + Thread.currentThread().getName() + " HttpThread 连接失败 ：url ==> " + mHttpRequest.getUrl() + " Exception:" + e.toString(), PALog.FILE_NAME_DEFAULT, Tools.getHttpFileLogName(mHttpRequest));
            response = mHttpRequest.postHttpError();
        }
        catch (OutOfMemoryError e)
        {
            e.printStackTrace();
            PALog.e(TAG, "httpFrame  " + mHttpRequest.getClass().getSimpleName() + "  threadName:" + Thread.currentThread().getName() + " 内存溺出", PALog.FILE_NAME_DEFAULT, Tools.getHttpFileLogName(mHttpRequest));
            response = mHttpRequest.postHttpError();
        }
        return response;
    }

    /**
     * Asks the globally registered HttpFilterListener, if any, whether the first result needs
     * another try; a yes runs one more complete httpConnect cycle, including its own retries, and
     * that new response replaces the old one whatever it holds. The filter is asked only once, so
     * repeats never chain.
     */
    private HttpResponse httpRepeatFilter(HttpResponse httpResponse, HttpRequest httpRequest) throws Exception
    {
        boolean isNeedRepeat = false;
        HttpFilterListener httpFilter = HttpConnector.getHttpFilterListener();

        if (httpFilter != null)
        {
            isNeedRepeat = httpFilter.onRepeatFilter(httpRequest, httpResponse);
        }
        if (isNeedRepeat)
        {
            //重新请求网络资源
            httpResponse = httpConnect(httpRequest);
        }
        return httpResponse;
    }

    /**
     * 建立网络
     */
    private HttpResponse httpConnect(HttpRequest httpRequest) throws Exception
    {
        HttpResponse response = null;
        int hasRepeatCount = 0;

        int repeatCount = httpRequest.getRepeatCount();

        // Attempt count is repeatCount + 1. Example with repeatCount 2: after attempt 1,
        // ++hasRepeatCount gives 1 and 2 >= 1 loops; after attempt 2 it gives 2 and loops; after
        // attempt 3 it gives 3 and 2 >= 3 stops, so 3 attempts. A repeatCount of 0 or below gives
        // a single attempt.
        do
        {
            try
            {
                // The order open, properties, params matters: handleParam writes the body, which
                // must follow every header set in setHttpProperty.
                openConnection(httpRequest);
                setHttpProperty(httpRequest);
                handleParam(httpRequest);
                PALog.i(TAG, "httpFrame  " + mHttpRequest.getClass().getSimpleName() + "  threadName:" + Thread.currentThread().getName() + " HttpThread  准备开始建立连接", PALog.FILE_NAME_DEFAULT, Tools.getHttpFileLogName(mHttpRequest));

                //建立连接
                urlConnection.connect();

                PALog.i(TAG, "httpFrame  " + mHttpRequest.getClass().getSimpleName() + "  threadName:" + Thread.currentThread().getName() + " HttpThread  已经成功建立连接", PALog.FILE_NAME_DEFAULT, Tools.getHttpFileLogName(mHttpRequest));


                // handleResponseHead returns true for 200 or 206 and throws for anything else, so
                // a retry happens only when the HTTP status passed but the parsed response's state
                // code is not 200.
                if (handleResponseHead())//检查连接是否成功返回标志
                {
                    // Response cookies are stored before the body is parsed, so they are kept even
                    // if parsing fails.
                    HttpCookie.getResponseCookies(urlConnection, mHttpRequest.getClass().getSimpleName());

                    response = handleResponseData(httpRequest);

                    if (response.getStateCode() == HttpURLConnection.HTTP_OK)
                    {
                        // Leaves the loop on the first parsed 200, skipping the retry log below.
                        break;
                    }
                }
            }
            catch (Exception e)
            {
                PALog.w(TAG, "httpFrame  " + mHttpRequest.getClass().getSimpleName() + "  threadName:" + Thread.currentThread().getName() + " HttpThread  网络交互失败  " + e.toString(), PALog.FILE_NAME_DEFAULT, Tools.getHttpFileLogName(mHttpRequest));
                e.printStackTrace();
                // Rethrowing ends the loop at once, so connection failures and bad statuses are
                // never retried here; run's catch turns them into postHttpError.
                throw e;
            }

            PALog.w(TAG, "httpFrame  " + mHttpRequest.getClass().getSimpleName() + "  threadName:" + Thread.currentThread().getName() + " HttpThread  网络交互失败  当前尝试次数" + hasRepeatCount + "  需要尝试次数" + repeatCount, PALog.FILE_NAME_DEFAULT, Tools.getHttpFileLogName(mHttpRequest));
        }
        while (repeatCount >= ++hasRepeatCount);

        if (response == null)
        {
            response = httpRequest.createErrorResponse(-1, httpRequest);
        }
        return response;
    }

    /**
     * 打开网络连接
     */
    private void openConnection(HttpRequest httpRequest) throws Exception
    {

        String urlString;
        // Case-sensitive: only exactly "POST" takes this branch; any other value, including null,
        // is treated as GET. For POST the URL carries getPostUrlParamData while the body comes
        // from getParamData in handleParam; for GET getParamData goes into the URL.
        if ("POST".equals(httpRequest.getRequestMethod()))
        {
            urlString = HttpHelper.initURL(httpRequest.getUrl(), httpRequest.getPostUrlParamData(), httpRequest.getClass().getSimpleName());
            PALog.i(TAG, "httpFrame  " + mHttpRequest.getClass().getSimpleName() + "  threadName:" + Thread.currentThread().getName() + " POST 打开连接：", PALog.FILE_NAME_DEFAULT, Tools.getHttpFileLogName(mHttpRequest));
        }
        else
        {
            urlString = HttpHelper.initURL(httpRequest.getUrl(), httpRequest.getParamData(), httpRequest.getClass().getSimpleName());
            PALog.i(TAG, "httpFrame  " + mHttpRequest.getClass().getSimpleName() + "  threadName:" + Thread.currentThread().getName() + " GET 打开连接：", PALog.FILE_NAME_DEFAULT, Tools.getHttpFileLogName(mHttpRequest));
        }
        PALog.d(TAG, "httpFrame  " + mHttpRequest.getClass().getSimpleName() + "  threadName:" + Thread.currentThread().getName() + "  开始请求==> " + urlString, PALog.FILE_NAME_DEFAULT, Tools.getHttpFileLogName(mHttpRequest));

        // The null check comes after the debug log, so a bad URL still shows up in the log as null
        // before the exception.
        if (urlString == null)
        {
            throw new Exception("请求url地址错误  url:" + urlString);
        }

        URL url = new URL(urlString);

        // Plain case-sensitive prefix test on the built URL string.
        if (urlString.startsWith("https"))
        {
            try
            {
                // Builds a TLS context with default key managers, trust managers and randomness,
                // and installs it as the JVM-wide default factory, affecting every
                // HttpsURLConnection created afterwards, not only this one; a failure is only
                // printed and the earlier default stays.
                SSLContext sc = SSLContext.getInstance("TLS");
                sc.init(null, null, null);
                HttpsURLConnection.setDefaultSSLSocketFactory(sc.getSocketFactory());
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }

            urlConnection = (HttpsURLConnection) url.openConnection();
        }
        else
        {
            urlConnection = (HttpURLConnection) url.openConnection();
        }
        urlConnection.setDoInput(true);
    }

    /**
     * 设置网络请求的属性
     */
    private void setHttpProperty(HttpRequest httpRequest) throws Exception
    {
        // Narrowed to int because HttpURLConnection takes timeouts as int milliseconds.
        urlConnection.setConnectTimeout((int) httpRequest.getConnectTimeout());
        urlConnection.setReadTimeout((int) httpRequest.getReadTimeout());

        String cookie = null;
        // Cookies are looked up by the request's base URL, not the URL with parameters appended.
        Object obj = HttpCookie.getRequestCookies(httpRequest.getUrl(), httpRequest.getClass().getSimpleName());
        if (obj != null)
        {
            cookie = obj.toString();
        }

        // The login session is put on the request before the request's onPreExecute(urlConnection)
        // hook runs below.
        String loginSession = HttpCookie.getLoginSession();
        httpRequest.setLoginSession(loginSession);

        PALog.i(TAG, "httpFrame  " + mHttpRequest.getClass().getSimpleName() + "  " + httpRequest.getClass().getSimpleName() + "  threadName:" + Thread.currentThread().getName() + " HttpThread  当前url：" + httpRequest.getUrl(), PALog.FILE_NAME_SESSION_AND_DEFAULT);
        // Cookie and session values are masked as "***" in the logs; only their presence is
        // recorded.
        PALog.i(TAG, "httpFrame  " + mHttpRequest.getClass().getSimpleName() + "  " + httpRequest.getClass().getSimpleName() + "  threadName:" + Thread.currentThread().getName() + " HttpThread  正在设置cookie:" + (cookie != null ? "***" : null), PALog.FILE_NAME_SESSION_AND_DEFAULT);
        PALog.i(TAG, "httpFrame  " + mHttpRequest.getClass().getSimpleName() + "  " + httpRequest.getClass().getSimpleName() + "  threadName:" + Thread.currentThread().getName() + " HttpThread  当前LoginSession详情:" + (loginSession != null ? "***" : null), PALog.FILE_NAME_SESSION_AND_DEFAULT);


        urlConnection.setRequestProperty("Cookie", cookie);

        urlConnection.setRequestProperty("connection", "keep-alive");

        urlConnection.setRequestProperty("Accept-Language", "zh-CN");

        urlConnection.setRequestProperty("Charset", "UTF-8");


        //通知开始请求网络
        httpRequest.onPreExecute(urlConnection);

        //添加请求头参数
        buildHeader(httpRequest);

        //设置通用属性
        setGeneralHttpProperty();
    }

    /**
     * Writes the identity fields into the request's own header map, creating and storing one when
     * absent, so they remain in that map afterwards and overwrite caller entries with the same
     * keys on each attempt.
     */
    private void buildHeader(HttpRequest httpRequest)
    {
        HashMap<String, Object> paramMap = httpRequest.getHeaderMap();
        if (paramMap == null)
        {
            paramMap = new HashMap<String, Object>();
            httpRequest.setHeaderMap(paramMap);
        }
        // An exception while reading any value stops the remaining entries and all header writing;
        // it is only printed, and headers already set stay.
        try
        {
            paramMap.put("accesstoken", IMClientConfig.getInstance().getAccesstoken());

            paramMap.put("appVersion", DeviceUtil.getVersionName(AppGlobal.getInstance().getApplicationContext()));

            paramMap.put("deviceId", IMClientConfig.getInstance().getDeviceId());

            paramMap.put("username", IMClientConfig.getInstance().getUsername());

            paramMap.put("resourceType", "android");

            for (String key : paramMap.keySet())
            {
                Object obj = paramMap.get(key);
                String valuse;
                // byte[] values are decoded with the platform default charset; a null value
                // becomes the text "null" through string concatenation.
                if (obj instanceof byte[])
                {
                    valuse = new String((byte[]) obj);
                }
                else
                {
                    valuse = obj + "";
                }
                urlConnection.setRequestProperty(key, valuse);
            }

        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

    }


    /**
     * 设置通用网络属性
     */
    private void setGeneralHttpProperty()
    {
        urlConnection.addRequestProperty("User-Agent", ApplicationUtil.getAppInfo());
        urlConnection.addRequestProperty("rymsdkversion", "20141130");
    }

    /**
     * 解析客户端请求参数
     */
    private void handleParam(HttpRequest httpRequest) throws Exception
    {

        // Same case-sensitive test as in openConnection, so the URL choice and the body choice
        // always agree.
        if ("POST".equals(httpRequest.getRequestMethod()))
        {
            PALog.d(TAG, "httpFrame  " + mHttpRequest.getClass().getSimpleName() + "  threadName:" + Thread.currentThread().getName() + " handleParam  POST 正在设置参数", PALog.FILE_NAME_DEFAULT, Tools.getHttpFileLogName(mHttpRequest));
            //post请求方式
            urlConnection.setDoOutput(true);
            urlConnection.setRequestMethod("POST");

            Object paramObject = httpRequest.getParamData();

            // A null parameter object leaves a POST with no body written.
            if (paramObject != null)
            {
                if (paramObject instanceof byte[])
                {
                    byte[] paramData = (byte[]) paramObject;
                    PALog.d(TAG, "httpFrame  " + mHttpRequest.getClass().getSimpleName() + "  threadName:" + Thread.currentThread().getName() + " handleParam  POST paramData 二进制数据的长度是：" + paramData.length, PALog.FILE_NAME_DEFAULT, Tools.getHttpFileLogName(mHttpRequest));
                    // Raw bytes are sent unchanged; the stream is flushed and closed before
                    // connect.
                    DataOutputStream out = new DataOutputStream(urlConnection.getOutputStream());
                    out.write(paramData, 0, paramData.length);
                    out.flush();
                    out.close();// flush and close
                }
                else if (paramObject instanceof JSONObject)
                {
                    JSONObject paramJson = (JSONObject) paramObject;

                    String jsonStr = paramJson.toString();

                    PALog.d(TAG, "httpFrame  " + mHttpRequest.getClass().getSimpleName() + "  threadName:" + Thread.currentThread().getName() + " handleParam  POST JsonParam :" + jsonStr, PALog.FILE_NAME_DEFAULT, Tools.getHttpFileLogName(mHttpRequest));

                    PrintStream send = new PrintStream(urlConnection.getOutputStream());
                    // JSON and map parameters are passed with the request through
                    // compressByteArrary, and the result is printed by a PrintStream that encodes
                    // text with the platform default charset.
                    send.print(DesecUtil.compressByteArrary(jsonStr, httpRequest));
                    send.close();
                }
                else if (paramObject instanceof HashMap)
                {
                    String paramMap = HttpHelper.getRequestURLParam(paramObject);

                    PALog.d(TAG, "httpFrame  " + mHttpRequest.getClass().getSimpleName() + "  threadName:" + Thread.currentThread().getName() + " handleParam  POST mapParam :" + paramMap, PALog.FILE_NAME_DEFAULT, Tools.getHttpFileLogName(mHttpRequest));

                    PrintStream send = new PrintStream(urlConnection.getOutputStream());
                    send.print(DesecUtil.compressByteArrary(paramMap, httpRequest));
                    send.close();
                }
                else if (paramObject instanceof HttpWriteParamCallback)
                {
                    ((HttpWriteParamCallback) paramObject).writeParam(urlConnection);

                    PALog.d(TAG, "httpFrame  " + mHttpRequest.getClass().getSimpleName() + "  threadName:" + Thread.currentThread().getName() + " handleParam  POST paramData 自定义格式  ", PALog.FILE_NAME_DEFAULT, Tools.getHttpFileLogName(mHttpRequest));
                }
                else
                {
                    // Any other type is sent as its toString text.
                    PrintStream send = new PrintStream(urlConnection.getOutputStream());
                    send.print(httpRequest.getParamData());
                    send.close();

                    PALog.d(TAG, "httpFrame  " + mHttpRequest.getClass().getSimpleName() + "  threadName:" + Thread.currentThread().getName() + " handleParam  POST paramData ：" + httpRequest.getParamData(), PALog.FILE_NAME_DEFAULT, Tools.getHttpFileLogName(mHttpRequest));
                }
                PALog.d(TAG, "httpFrame  " + mHttpRequest.getClass().getSimpleName() + "  threadName:" + Thread.currentThread().getName() + " handleParam  POST 设置参数完毕", PALog.FILE_NAME_DEFAULT, Tools.getHttpFileLogName(mHttpRequest));
            }
        }
        else
        {
            PALog.d(TAG, "httpFrame  " + mHttpRequest.getClass().getSimpleName() + "  threadName:" + Thread.currentThread().getName() + " HttpThread  本次请求是GET", PALog.FILE_NAME_DEFAULT, Tools.getHttpFileLogName(mHttpRequest));
            // GET writes no body.
            urlConnection.setRequestMethod("GET");
        }
    }


    /**
     * 处理响应头
     */
    private boolean handleResponseHead() throws Exception
    {
        int reponseCode;
        // Reading the status sends the request if needed and waits for the reply headers.
        reponseCode = urlConnection.getResponseCode();

        PALog.d(TAG, "httpFrame  " + mHttpRequest.getClass().getSimpleName() + "  threadName:" + Thread.currentThread().getName() + " handleResponseHead reponseCode = " + reponseCode, PALog.FILE_NAME_DEFAULT, Tools.getHttpFileLogName(mHttpRequest));

        // 206 counts as success alongside 200; every other code, including redirects the
        // connection did not follow, goes to the error branch.
        if (reponseCode == HttpURLConnection.HTTP_OK || reponseCode == HttpURLConnection.HTTP_PARTIAL)
        {
            return true;
        }
        else
        {
            // Message and error body are read only for the log; the connection is then dropped and
            // the exception makes httpConnect abandon the whole call without retrying.
            String responseMessage = urlConnection.getResponseMessage();

            InputStream errorInputStream = urlConnection.getErrorStream();

            String errorMsg = "";

            if (null != errorInputStream)
                errorMsg = Tools.inputStream2String(urlConnection.getErrorStream());


            PALog.e(TAG, urlConnection.getURL() + " handleResponseHead reponseCode = " + reponseCode + "   responseMessage:" + responseMessage + "  errorMsg:" + errorMsg, PALog.FILE_NAME_DEFAULT, Tools.getHttpFileLogName(mHttpRequest));
            urlConnection.disconnect();
            throw new Exception("网络请求错误");
        }
    }

    /**
     * 正式解析网络返回数据
     */

    private HttpResponse handleResponseData(HttpRequest httpRequest) throws Exception
    {
        // Parsing belongs to the request: it reads the stream and builds the HttpResponse whose
        // state code decides whether httpConnect retries.
        return httpRequest.onDoingExecute(urlConnection);
    }


}
