/*
 * Wraps the account HTTP calls of LoginHttpManager (getting and checking SMS codes, registering,
 * logging in, and querying, setting or recovering a password) and turns each raw HttpResponse into
 * a single callback on the caller's listener. Every handler applies the same checks: a non-null
 * response, HTTP status 200, an HttpActionResponse, a non-empty body, and a JSON "code" field. Any
 * failure along that path, including a thrown parse exception, ends in the listener getting false
 * with the code 1111. A successful register or login caches the result on disk, hands the session
 * values to PMLoginManager, and starts a data sync before the listener is told. The presenter
 * keeps no per-instance state, so one lazily created singleton is shared by all callers.
 */
package com.pingan.aiinterview.manager;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.paic.lib.commutils.CommMD5Util;
import com.pingan.aiinterview.bean.AboutPasswordBean;
import com.pingan.aiinterview.bean.LoginForOtpCodeBean;
import com.pingan.aiinterview.bean.LoginRequestBean;
import com.pingan.aiinterview.bean.LoginResultInfoBean;
import com.pingan.aiinterview.bean.PasswordStateBean;
import com.pingan.aiinterview.bean.RegisterOrLoginResultBean;
import com.pingan.aiinterview.bean.SmsCodeValidateListener;
import com.pingan.aiinterview.listeners.ForgetPasswordListener;
import com.pingan.aiinterview.listeners.GetOtpSmsCodeListener;
import com.pingan.aiinterview.listeners.QueryPasswordStateListener;
import com.pingan.aiinterview.listeners.RegisterOrLoginResultListener;
import com.pingan.aiinterview.listeners.SetPasswordListener;
import com.pingan.aiinterview.processor.AIInterviewProcessor;
import com.pingan.core.im.http.HttpResponse;
import com.pingan.core.im.http.action.HttpActionResponse;
import com.pingan.core.im.http.listener.HttpSimpleListener;
import com.pingan.paimkit.common.util.ComDiskCacheUtil;
import com.pingan.paimkit.module.login.manager.PMLoginManager;

import org.json.JSONObject;

public class LoginPresenter {
    private static String         TAG = LoginPresenter.class.getSimpleName();
    /**
     * Volatile so the double-checked locking in getInstance never publishes a half-built instance
     * to another thread; it is reset to null by remove.
     */
    private static volatile LoginPresenter mPresenter;

    private LoginPresenter() {
    }

    /**
     * The first null check skips the lock once the instance exists. The second, inside the lock,
     * stops two threads that both saw null from each creating an instance.
     */
    public static LoginPresenter getInstance() {
        if (mPresenter == null) {
            synchronized (LoginPresenter.class) {
                if (mPresenter == null) {
                    mPresenter = new LoginPresenter();
                }
            }
        }
        return mPresenter;
    }

    /**
     * Prefix for the disk-cache key of a login result; with username "123" the key is
     * "login_result_123".
     */
    private static final String KEY_LOGIN_RESULT = "login_result_";

    /**
     * 获取基本数据信息
     */
    public void startSyncAIInterViewData() {
        // A new AIInterviewProcessor is created on each call. Candidate info is requested before
        // video info. loginResultProcess calls this after every successful register or login.
        AIInterviewProcessor processor = new AIInterviewProcessor();
        processor.sysCandidateInfo();
        processor.getVideoInfo();
    }

    public void saveLoginResult(String phone, RegisterOrLoginResultBean bean) {
        // Stores the whole response bean under the prefixed key. loginResultProcess passes the
        // username from the response body here, so getLoginResult must be called with that same
        // string.
        ComDiskCacheUtil.addCache(KEY_LOGIN_RESULT + phone, bean);
    }

    public RegisterOrLoginResultBean getLoginResult(String phone) {
        // The cached object is cast straight to RegisterOrLoginResultBean, so anything else stored
        // under this key makes the cast throw ClassCastException.
        return (RegisterOrLoginResultBean) ComDiskCacheUtil.getCache(KEY_LOGIN_RESULT + phone);
    }

    /**
     * 获取短信验证码
     *
     * @param phone  手机号
     * @param type   短信类型
     * @param listener
     */
    public void getOtpValidateCode(String phone, int type, final GetOtpSmsCodeListener listener) {
        // Requests an SMS code for the phone. The int type is sent as its decimal string in
        // smsType.
        LoginRequestBean encryDataBean = new LoginRequestBean();
        encryDataBean.mobilephone = phone;
        encryDataBean.smsType = Integer.toString(type);
        // Fixed source value sent with every SMS-code request from this method.
        encryDataBean.statisource = "10001";
        LoginHttpManager manager = new LoginHttpManager();
        manager.getOtpValidateCode(encryDataBean, new HttpSimpleListener() {
            @Override
            public void onHttpFinish(HttpResponse response) {
                try {
                    // The network status must be 200 and the response must be an
                    // HttpActionResponse; otherwise control drops to the 1111 fallback at the end.
                    if (null != response && 200 == response.getStateCode() && (response instanceof HttpActionResponse)) {
                        HttpActionResponse actionResponse = (HttpActionResponse) response;
                        String result = (String) actionResponse.getResponseData();
                        if (!TextUtils.isEmpty(result)) {
                            // optInt returns 0 when "code" is missing, so a body without it is
                            // reported as a failure with code 0.
                            int code = new JSONObject(result).optInt("code");
                            if (200 == code) {    //正常返回
                                LoginForOtpCodeBean bean = new Gson().fromJson(result, LoginForOtpCodeBean.class);
                                if (null != bean && null != bean.body && !TextUtils.isEmpty(bean.body.smsValidCode)) {
                                    // The returned SMS code is parsed as an int, so leading zeros
                                    // are lost ("0123" becomes 123). A non-numeric value throws
                                    // NumberFormatException, which is caught, and the listener
                                    // then gets false with 1111.
                                    int smsCode = Integer.parseInt(bean.body.smsValidCode);
                                    if (listener != null) {
                                        listener.onGetSmsCodeFinish(true, smsCode, bean);
                                        return;
                                    }
                                } else {
                                    if (listener != null) {
                                        // Server code 200 with no body or an empty smsValidCode is
                                        // still a failure: the listener gets false, the code 200
                                        // and whatever bean was parsed.
                                        listener.onGetSmsCodeFinish(false, code, bean);
                                        return;
                                    }
                                }
                            } else {
                                if (listener != null) {
                                    listener.onGetSmsCodeFinish(false, code, null);
                                    return;
                                }
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Reached after any caught exception or failed guard. It is also reached when the
                // listener is null, because the earlier returns sit inside the listener checks.
                if (listener != null) {
                    listener.onGetSmsCodeFinish(false, 1111, null);
                }
            }
        });
    }

    /**
     * 获取短信验证，验证是否可用
     *
     * @param phone  手机号
     * @param code   短信验证码
     * @param type   短信类型
     * @param listener
     */
    public void otpValidateCode(String phone, final String code, String type, final SmsCodeValidateListener listener) {
        // Asks the server whether the code is valid for this phone. Unlike getOtpValidateCode, the
        // type is a String and is sent unchanged.
        LoginRequestBean encryDataBean = new LoginRequestBean();
        encryDataBean.mobilephone = phone;
        encryDataBean.smsValidCode = code;
        encryDataBean.smsType = type;
        LoginHttpManager manager = new LoginHttpManager();
        manager.otpValidateCode(encryDataBean, new HttpSimpleListener() {
            @Override
            public void onHttpFinish(HttpResponse response) {
                try {
                    if (null != response && 200 == response.getStateCode() && (response instanceof HttpActionResponse)) {
                        HttpActionResponse actionResponse = (HttpActionResponse) response;
                        String result = (String) actionResponse.getResponseData();
                        if (!TextUtils.isEmpty(result)) {
                            JSONObject jsonData = new JSONObject(result);
                            int errorCode = jsonData.optInt("code");
                            // Only server code 200 counts as valid; any other value, including 0
                            // for a missing field, is passed to the listener with false.
                            if (200 == errorCode) {    //正常返回可用
                                if (listener != null) {
                                    listener.onSmsCodeValidateFinish(true, 200);
                                    return;
                                }
                            } else {
                                if (listener != null) {
                                    listener.onSmsCodeValidateFinish(false, errorCode);
                                    return;
                                }
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (listener != null) {
                    listener.onSmsCodeValidateFinish(false, 1111);
                }
            }
        });
    }

    /**
     * 注册帐号
     *
     * @param phone  手机号
     * @param psw    密码
     * @param code   手机验证码
     * @param companyName  企业名称
     * @param createUser  创建人
     * @param listener
     */
    public void register(String phone, String psw, String code, String companyName, String createUser, final RegisterOrLoginResultListener listener) {
        LoginRequestBean encryDataBean = new LoginRequestBean();
        encryDataBean.mobilephone = phone;
        // With a null or empty password, no hash is set and the password field keeps its default,
        // so registering with only an SMS code is allowed.
        if (!TextUtils.isEmpty(psw)) {
            String md5psw = CommMD5Util.getMD5String(psw);
            encryDataBean.password = md5psw;
        }
        encryDataBean.smsValidCode = code;
        encryDataBean.companyName = companyName;
        encryDataBean.createUser = createUser;
        LoginHttpManager manager = new LoginHttpManager();
        manager.register(encryDataBean, new HttpSimpleListener() {
            @Override
            public void onHttpFinish(HttpResponse response) {
                // Type 0 tells the shared result handler and its listener that this is a
                // registration.
                loginResultProcess(0, response, listener);
            }
        });
    }

    /**
     * 登录
     *
     * @param isPasswordLogin   true-密码登录、false-验证码登录
     * @param phone 手机号
     * @param pwdOrCode 登录密码或验证码
     * @param listener
     */
    public void login(boolean isPasswordLogin, String phone, String pwdOrCode, final RegisterOrLoginResultListener listener) {
        LoginRequestBean encryDataBean = new LoginRequestBean();
        encryDataBean.mobilephone = phone;
        // A password is sent as its MD5 hash, while an SMS code is sent as typed. Only one of the
        // two fields is filled.
        if (isPasswordLogin) {
            String md5psw = CommMD5Util.getMD5String(pwdOrCode);
            encryDataBean.password = md5psw;
        } else {    //验证码登录
            encryDataBean.smsValidCode = pwdOrCode;
        }
        LoginHttpManager manager = new LoginHttpManager();
        // The flag goes to the HTTP manager as well, which chooses the request from it.
        manager.login(isPasswordLogin, encryDataBean, new HttpSimpleListener() {
            @Override
            public void onHttpFinish(HttpResponse response) {
                // Type 1 marks a login, the same value otpValidateCodeLogin uses.
                loginResultProcess(1, response, listener);
            }
        });
    }

    /**
     * 验证短信验证码并登录
     *
     * @param phone     手机号
     * @param smsValidCode  手机验证码
     * @param listener  验证结果
     */
    public void otpValidateCodeLogin(String phone, String smsValidCode, final RegisterOrLoginResultListener listener) {
        // Validates the SMS code and logs in with one request, sending only phone and code.
        LoginRequestBean encryDataBean = new LoginRequestBean();
        encryDataBean.mobilephone = phone;
        encryDataBean.smsValidCode = smsValidCode;
        LoginHttpManager manager = new LoginHttpManager();
        manager.otpValidateCodeLogin(encryDataBean, new HttpSimpleListener() {
            @Override
            public void onHttpFinish(HttpResponse response) {
                loginResultProcess(1, response, listener);
            }
        });
    }

    /**
     * Shared handler for register (type 0) and both login paths (type 1). On server code 200 with
     * a body it parses the bean, caches it, passes the session to PMLoginManager, starts the data
     * sync and then reports success. Any other server code is reported with the server's message.
     * A body-less 200, a failed guard or an exception falls through to code 1111 with a null
     * message.
     */
    private void loginResultProcess(int type, HttpResponse response, RegisterOrLoginResultListener listener) {
        try {
            if (null != response && 200 == response.getStateCode() && (response instanceof HttpActionResponse)) {
                HttpActionResponse actionResponse = (HttpActionResponse) response;
                String result = (String) actionResponse.getResponseData();
                if (!TextUtils.isEmpty(result)) {
                    JSONObject jsonData = new JSONObject(result);
                    int errorCode = jsonData.optInt("code");
                    if (200 == errorCode) {    //正常返回数据
                        RegisterOrLoginResultBean bean = new Gson().fromJson(result, RegisterOrLoginResultBean.class);
                        if (null != bean && null != bean.body) {
                            LoginResultInfoBean loginResultInfoBean = bean.body;
                            // The cache key comes from the username in the response, not from the
                            // phone the caller sent.
                            saveLoginResult(loginResultInfoBean.getUsername(), bean);
                            // Session values from the body (token, session, key, random, pull
                            // flag, timestamp, ticket and map) go to PMLoginManager before any
                            // callback.
                            PMLoginManager.getInstance().resultProcess(loginResultInfoBean.getUsername()
                                    , loginResultInfoBean.getAccesstoken(), loginResultInfoBean.getLoginsession(), loginResultInfoBean.getEncryptkey(),
                                    loginResultInfoBean.getRandom(), loginResultInfoBean.isPull(), loginResultInfoBean.getSysts(), loginResultInfoBean.getTicket(),
                                    loginResultInfoBean.getMapOfv());
                            // 获取基本数据信息
                            startSyncAIInterViewData();
                            // The listener is notified only after caching, session setup and sync
                            // start, so its success handler already sees the cached result.
                            if (listener != null) {
                                listener.onRegisterOrLoginFinish(type, true, 200, bean, null);
                                return;
                            }
                        }
                    } else {
                        // optString gives an empty string when "message" is missing, so the
                        // listener gets "" rather than null on this path.
                        String errMsg = jsonData.optString("message");
                        if (listener != null) {
                            listener.onRegisterOrLoginFinish(type, false, errorCode, null, errMsg);
                            return;
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (listener != null) {
            listener.onRegisterOrLoginFinish(type, false, 1111, null, null);
        }
    }

    /**
     * 查询密码状态
     *
     * @param phone
     * @param listener
     */
    public void queryPasswordState(String phone, final QueryPasswordStateListener listener) {
        // Asks the server for the phone's password state. Only the mobile number is sent.
        AboutPasswordBean bean = new AboutPasswordBean();
        bean.mobilephone = phone;
        LoginHttpManager manager = new LoginHttpManager();
        manager.queryPasswordState(bean, new HttpSimpleListener() {
            @Override
            public void onHttpFinish(HttpResponse response) {
                try {
                    if (null != response && 200 == response.getStateCode() && (response instanceof HttpActionResponse)) {
                        HttpActionResponse actionResponse = (HttpActionResponse) response;
                        String result = (String) actionResponse.getResponseData();
                        if (!TextUtils.isEmpty(result)) {
                            int code = new JSONObject(result).optInt("code");
                            if (200 == code) {    //正常返回
                                PasswordStateBean bean = new Gson().fromJson(result, PasswordStateBean.class);
                                // A code of 200 with no body skips the success callback and ends
                                // in the 1111 fallback.
                                if (null != bean && null != bean.body) {
                                    if (listener != null) {
                                        // The password state is returned through the int argument
                                        // as setPwdCode, not as the server's response code.
                                        listener.onPasswordSetStateFinish(true, bean.body.setPwdCode);
                                        return;
                                    }
                                }
                            } else {
                                if (listener != null) {
                                    listener.onPasswordSetStateFinish(false, code);
                                    return;
                                }
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (listener != null) {
                    listener.onPasswordSetStateFinish(false, 1111);
                }
            }
        });
    }

    /**
     * 更新密码状态
     *
     * @param setPwdType   设置密码类型
     * @param phone 手机号
     * @param password  密码
     * @param listener
     */
    public void updatePassword(String setPwdType, String phone, final String password, final SetPasswordListener listener) {
        AboutPasswordBean bean = new AboutPasswordBean();
        bean.mobilephone = phone;
        // The new password is MD5-hashed before sending, as in register, login and forgetPassword.
        // setPwdType is sent unchanged.
        String md5psw = CommMD5Util.getMD5String(password);
        bean.password = md5psw;
        bean.setPwdType = setPwdType;
        LoginHttpManager manager = new LoginHttpManager();
        manager.updatePasswordState(bean, new HttpSimpleListener() {
            @Override
            public void onHttpFinish(HttpResponse response) {
                try {
                    if (null != response && 200 == response.getStateCode() && (response instanceof HttpActionResponse)) {
                        HttpActionResponse actionResponse = (HttpActionResponse) response;
                        String result = (String) actionResponse.getResponseData();
                        if (!TextUtils.isEmpty(result)) {
                            // Here success only means a non-empty body was parsed. Any server
                            // code, including a non-200 one, comes with true, so the caller must
                            // check the code to know whether the password changed.
                            int code = new JSONObject(result).optInt("code");
                            if (listener != null) {
                                listener.onsetOrReSetPasswordFinish(true, code);
                                return;
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (listener != null) {
                    listener.onsetOrReSetPasswordFinish(false, 1111);
                }
            }
        });
    }

    /**
     * 找回密码
     *
     * @param phone  手机号
     * @param psw    密码
     * @param code   手机验证码
     * @param listener
     */
    public void forgetPassword(String phone, String psw, String code, final ForgetPasswordListener listener) {
        // Resets the password with an SMS code. The new password is hashed and the code is sent as
        // given.
        AboutPasswordBean bean = new AboutPasswordBean();
        bean.mobilephone = phone;
        String md5psw = CommMD5Util.getMD5String(psw);
        bean.password = md5psw;
        bean.smsValidCode = code;
        LoginHttpManager manager = new LoginHttpManager();
        manager.forgetPassword(bean, new HttpSimpleListener() {
            @Override
            public void onHttpFinish(HttpResponse response) {
                try {
                    if (null != response && 200 == response.getStateCode() && (response instanceof HttpActionResponse)) {
                        HttpActionResponse actionResponse = (HttpActionResponse) response;
                        String result = (String) actionResponse.getResponseData();
                        if (!TextUtils.isEmpty(result)) {
                            int code = new JSONObject(result).optInt("code");
                            // Only server code 200 is reported as success; other codes go to the
                            // listener with false.
                            if (200 == code) {    //正常返回
                                if (listener != null) {
                                    listener.onRegisterFinish(true, 200);
                                    return;
                                }
                            } else {
                                if (listener != null) {
                                    listener.onRegisterFinish(false, code);
                                    return;
                                }
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (listener != null) {
                    listener.onRegisterFinish(false, 1111);
                }
            }
        });
    }

    /**
     * Clears the singleton; the next getInstance call builds a new one.
     */
    public static void remove() {
        mPresenter = null;
    }
}
