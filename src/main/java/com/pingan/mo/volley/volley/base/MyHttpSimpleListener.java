/*
 * Turns a response or a raw JSON string into an object of the subclass's type argument T using
 * Gson, then calls onHttpFinish(T) or onError. T is read at runtime from the generic superclass,
 * so the concrete listener must directly extend this class with a plain class argument, as in an
 * anonymous new MyHttpSimpleListener<Foo>(){}. Both onHttpFinish(HttpResponse) and
 * onHttpFinish(String) lead to the string parser, which checks a code or resultCode field before
 * parsing. onHttpFinishForPublicAccount uses a separate parser with different code rules.
 */
package com.pingan.mo.volley.volley.base;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.pingan.core.im.http.HttpResponse;
import com.pingan.core.im.http.action.HttpActionResponse;
import com.pingan.core.im.http.listener.HttpSimpleListener;
import com.pingan.core.im.log.PALog;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.net.HttpURLConnection;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * HTTP　请求基类，得到字符串后，将JSON转换为对象
 */
public abstract class MyHttpSimpleListener<T> implements HttpSimpleListener {
    private static final String TAG = MyHttpSimpleListener.class.getSimpleName();

    /**
     * Handles only HttpActionResponse; any other response type, or HTTP 200 with null response
     * data, produces no callback at all.
     */
    @Override
    public void onHttpFinish(HttpResponse res) {

        HttpActionResponse response = null;
        if (res instanceof HttpActionResponse) {
            response = (HttpActionResponse) res;
            if (response != null && response.getStateCode() == HttpURLConnection.HTTP_OK) {
                if (response.getResponseData() != null) {
                    this.getObject(response.getResponseData().toString());
                }
            } else if (response.getStateCode() != HttpURLConnection.HTTP_OK) {
                // Builds the error from the server's own error code and message, and passes that
                // message on as errStr.
                HttpError error = new HttpError(response.getErrorCode(), response.getErrorMessage());
                onError(error, error.getMessage());
            }
        }

    }

    public void onHttpFinish(String response) {
        this.getObject(response);
    }

    /**
     * Checks in order: a null response gives RESULT_NULL, state code -1 gives HTTP_FAILED, an
     * HttpActionResponse with no JSON object gives JSON_ERROR, and any other response type gives
     * NOT_HTTP_ACTION. No code fields are examined before Gson runs.
     */
    private void getObject(HttpResponse data) {
        Type type = getClass().getGenericSuperclass();
        Type[] trueType = ((ParameterizedType) type).getActualTypeArguments();
        Class<T> mclass = (Class<T>) trueType[0];
        PALog.d(TAG, "className" + mclass.getName());
        if (data == null) {
            HttpError error = HttpError.getHttpError(HttpError.CodeType.RESULT_NULL);
            onError(error, error.getMessage());
        } else if (data.getStateCode() == -1) {
            HttpError error = HttpError.getHttpError(HttpError.CodeType.HTTP_FAILED);
            onError(error, error.getMessage());
        } else if (data instanceof HttpActionResponse) {
            JSONObject jo = ((HttpActionResponse) data).getResponseJSONObject();
            if (jo == null) {
                HttpError error = HttpError.getHttpError(HttpError.CodeType.JSON_ERROR);
                onError(error, error.getMessage());
                return;
            }
            try {
                String s = jo.toString();
                T t = new Gson().fromJson(s, mclass);
                // onHttpFinish runs inside the try, so a JsonSyntaxException thrown by the
                // subclass's handler is also reported as JSON_ERROR.
                onHttpFinish(t);
            } catch (JsonSyntaxException e) {
                e.printStackTrace();
                PALog.d(TAG, "解析错误" + e.getMessage());
                HttpError error = HttpError.getHttpError(HttpError.CodeType.JSON_ERROR);
                onError(error, error.getMessage());
            }

        } else {
            HttpError error = HttpError.getHttpError(HttpError.CodeType.NOT_HTTP_ACTION);
            onError(error, error.getMessage());
        }
    }

    /**
     * 解析json，定义了一些错误的情况下的处理，
     */
    private void getObject(String data) {
        PALog.d(TAG, "response:" + data);
        Type type = getClass().getGenericSuperclass();
        Type[] trueType = ((ParameterizedType) type).getActualTypeArguments();
        // trueType[0] must be a Class; a parameterized argument such as List<Foo> makes this cast
        // throw ClassCastException.
        Class<T> mclass = (Class<T>) trueType[0];
        PALog.d(TAG, "className" + mclass.getName());
        JSONObject jo = null;
        try {
            // A top-level array is wrapped, and put stores the raw text as a string value, so
            // "[1,2]" becomes {"array":"[1,2]"} and reaches T only through a String field named
            // array. Text with leading whitespace does not start with "[" and goes to the
            // JSONObject constructor.
            if (data.startsWith("[")) {
                jo = new JSONObject();
                jo.put("array", data);
            } else {
                jo = new JSONObject(data);
            }
        } catch (JSONException e) {
            e.printStackTrace();
            HttpError error = HttpError.getHttpError(HttpError.CodeType.JSON_ERROR);
            onError(error, error.getMessage());
            return;
        }
        if (jo == null) {
            HttpError error = HttpError.getHttpError(HttpError.CodeType.JSON_ERROR);
            onError(error, error.getMessage());
            return;
        }
        // When code is present, resultCode is not examined. Any code other than 200 is an error,
        // and optInt yields 0 for a non-numeric value. For example, {"code":500,"message":"busy"}
        // gives onError(HttpError(500,"busy"),"busy").
        if (jo.has("code")) {
            if (jo.optInt("code") != 200) {
                int code = jo.optInt("code");
                String message = jo.optString("message");
                onError(new HttpError(code, message), message);
                return;
            }
        } else if (jo.has("resultCode")) {
            // Both 200 and 401000 skip the switch and go straight to parsing.
            if ((jo.optInt("resultCode") != 200) && (jo.optInt("resultCode") != 401000)) {
                int resultCode = jo.optInt("resultCode");
                String message = jo.optString("resultMessage");
                switch (resultCode) {
                    // Reported as the ROOM_IS_MAX error, but with the server's resultMessage as
                    // errStr.
                    case 300200:
                        HttpError error = HttpError.getHttpError(HttpError.CodeType.ROOM_IS_MAX);
                        onError(error,message);
                        return;
                    // These result codes are delivered through onHttpFinish as data, not as
                    // errors, by the parsing below, so the receiver must check resultCode inside T.
                    case 400100:
                    case 400600:
                    case 400710:
                        break;
                    // Any other non-success code becomes an error built from the body's own
                    // resultCode and resultMessage, for example 500100 with its message.
                    default:
                        int code = jo.optInt("resultCode");
                        String msg = jo.optString("resultMessage");
                        onError(new HttpError(code, msg), msg);
                        return;
                }
            }
        }
        // Reached when neither code field is present, when the code counts as success, or for the
        // result codes delivered as data.
        try {
            // Gson parses the re-serialized JSONObject. A JsonSyntaxException from Gson or from
            // the subclass's onHttpFinish ends up as JSON_ERROR.
            T t = new Gson().fromJson(jo.toString(), mclass);
            onHttpFinish(t);
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
            PALog.d(TAG, "解析错误:" + e.getMessage());
            HttpError error = HttpError.getHttpError(HttpError.CodeType.JSON_ERROR);
            onError(error, error.getMessage());
        }

    }

    /**
     * 获取返回结果数据
     *【其他类似数据结构的请求可参考】
     */
    private void getObjectForPublicAccount(String data) {
        // Public-account convention: code 1 is an error and any other code value is parsed. So
        // {"code":0,"resultCode":1} reaches Gson, because resultCode is skipped when code is
        // present. resultCode 1 and 2 map to NOT_UCCESS and -1 to SERVICE_ERROR; responseCode 1
        // and -1 map the same way using responseMsg. Other values fall through to parsing.
        Type type = getClass().getGenericSuperclass();
        Type[] trueType = ((ParameterizedType) type).getActualTypeArguments();
        PALog.d(TAG, "response:" + data);

        Class<T> mclass = (Class<T>) trueType[0];
        PALog.d(TAG, "className:" + mclass.getName());
        //处理返回数据
        try {
            T t = null;
            // Unlike getObject(String), a top-level array is not wrapped here, so it fails in this
            // constructor and is reported as JSON_ERROR.
            JSONObject jo = new JSONObject(data);

            if (jo.has("code")) {
                if (jo.optInt("code") == 1) {
                    int code = jo.optInt("code");
                    String message = jo.optString("message");
                    onError(new HttpError(code, message), message);
                    return;
                }
            } else if (jo.has("resultCode")) {
                int resultCode = jo.optInt("resultCode");

                if (1 == resultCode) {
                    String msg = jo.optString("resultMessage");
                    onError(HttpError.getHttpError(HttpError.CodeType.NOT_UCCESS), msg);
                    return;
                } else if (-1 == resultCode) {
                    HttpError httpError = HttpError.getHttpError(HttpError.CodeType.SERVICE_ERROR);
                    onError(httpError, jo.optString("resultMessage"));
                    return;
                } else if (2 == resultCode) {
                    HttpError httpError = HttpError.getHttpError(HttpError.CodeType.NOT_UCCESS);
                    // Code 2 keeps results 1 and 2 apart, though both use NOT_UCCESS.
                    httpError.setCode(2);
                    onError(httpError, jo.optString("resultMessage"));
                    return;
                }
            } else if (jo.has("responseCode")) {
                int responseCode = jo.optInt("responseCode");
                if (1 == responseCode) {
                    String msg = jo.optString("responseMsg");
                    onError(HttpError.getHttpError(HttpError.CodeType.NOT_UCCESS), msg);
                    return;
                } else if (-1 == responseCode) {
                    HttpError httpError = HttpError.getHttpError(HttpError.CodeType.SERVICE_ERROR);
                    onError(httpError, jo.optString("responseMsg"));
                    return;
                }
            }

            // The catch takes any Exception: Gson failures, the checked encoding exception, and
            // anything thrown by the subclass's onHttpFinish all become JSON_ERROR.
            try {
                String s = jo.toString();
                String sUTF = new String(s.getBytes("UTF-8"), "UTF-8");  //中文编码
                t = new Gson().fromJson(sUTF, mclass);
                onHttpFinish(t);
            } catch (Exception e) {
                e.printStackTrace();
                PALog.d(TAG, "解析错误:" + e.getMessage());
                HttpError error = HttpError.getHttpError(HttpError.CodeType.JSON_ERROR);
                onError(error, error.getMessage());
            }

        } catch (JSONException e) {
            e.printStackTrace();
            HttpError error = HttpError.getHttpError(HttpError.CodeType.JSON_ERROR);
            onError(error, error.getMessage());
        }
    }

    /**
     * Entry point for responses that follow the public-account code convention rather than the
     * 200-based one.
     */
    public void onHttpFinishForPublicAccount(String response) {
        getObjectForPublicAccount(response);
    }

    /**
     * Receives the failures the parsers detect; errStr is either the server's message or the
     * HttpError's own message.
     */
    public abstract void onError(HttpError error, String errStr);

    /**
     * Receives the parsed T; it is called inside the parsers' try blocks, so exceptions it throws
     * can be turned into onError calls.
     */
    public abstract void onHttpFinish(T t);
}
