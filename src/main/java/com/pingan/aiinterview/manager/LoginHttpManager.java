/*
 * Sends the login, registration, one-time-code and password requests as asynchronous POSTs.
 * Endpoint URLs are built once, when the class loads, by joining a host from IMHostManager with a
 * path looked up in PAConfig, so both must be ready before this class is first used. Each public
 * method follows the same steps: create the request for its URL, set a transfer type, attach the
 * bean's parameters, a main-looper Handler and the caller's listener, then pass it to the
 * inherited mVolleyMethodImpl. releaseRequest removes pending work for all nine URLs.
 */
package com.pingan.aiinterview.manager;

import android.os.Handler;
import android.os.Looper;

import com.pingan.aiinterview.bean.AboutPasswordBean;
import com.pingan.aiinterview.bean.LoginRequestBean;
import com.pingan.core.im.PAConfig;
import com.pingan.core.im.http.IMHostManager;
import com.pingan.core.im.http.listener.HttpSimpleListener;
import com.pingan.mo.volley.volley.VolleyMethod;
import com.pingan.mo.volley.volley.base.BaseHttpManager;
import com.pingan.mo.volley.volley.toolbox.HttpActionRequestEx;

// 登录http请求
public class LoginHttpManager extends BaseHttpManager {
  /**
   * Host for the login, registration, code and forgotten-password endpoints.
   */
  private static final String USER_LOGIN_HOST = IMHostManager.getInstance().getUserLoginHost();
  /**
   * Second host, used only by the password-state query and password-update URLs.
   */
  private static final String USER_HOST = IMHostManager.getInstance().getUserHost();

  /**
   * otp获取验证码
   */
  private static final String URL_FOR_OTP_VALIDATE_CODE = USER_LOGIN_HOST + PAConfig.getConfig("login_for_get_otp_code");

  /**
   * 注册
   */
  private static final String URL_FOR_USER_REGISTER = USER_LOGIN_HOST + PAConfig.getConfig("login_for_otp_register");

  /**
   * 单点登录
   */
  private static final String URL_FOR_OTP_LOGIN = USER_LOGIN_HOST + PAConfig.getConfig("login_for_otp");

  /**
   * 用户名密码登录
   */
  private static final String URL_FOR_ACCOUNT_LOGIN = USER_LOGIN_HOST + PAConfig.getConfig("login_for_account");

  /**
   * 验证码登录
   */
  private static final String URL_FOR_OTP_VALIDATE_LOGIN = USER_LOGIN_HOST + PAConfig.getConfig("login_for_otp_login");

  /**
   * 判断是否设过密码
   */
  private static final String URL_FOR_QUERY_PASSWORD_STATE = USER_HOST + PAConfig.getConfig("login_for_password_state");

  /**
   * 设置密码
   */
  private static final String URL_FOR_UPDATE_PASSWORD_STATE = USER_HOST + PAConfig.getConfig("login_for_set_password");

  /**
   * 忘记密码
   */
  private static final String URL_FOR_FORGET_PASSWORD = USER_LOGIN_HOST + PAConfig.getConfig("login_for_forget_password");

  /**
   * 验证验证码是否正确
   */
  private static final String URL_FOR_OTP_CODE_VALIDATE= USER_LOGIN_HOST + PAConfig.getConfig("login_for_validate_code");

  /**
   * 获取otp验证码验证
   */
  public void getOtpValidateCode (LoginRequestBean loginRequestBean, HttpSimpleListener listener) {
    // Shared request pattern: the other request methods differ from this one only in URL, transfer
    // type and how the bean becomes parameters.
    HttpActionRequestEx httpActionRequestEx = new HttpActionRequestEx("POST", URL_FOR_OTP_VALIDATE_CODE);
    // Transfer type 100 is used by every request here except updatePasswordState, which uses 300.
    httpActionRequestEx.setDataTransfersType(100);
    httpActionRequestEx.setParamData(loginRequestBean.toJson());
    // A new Handler bound to the main looper is attached to each request along with the listener.
    httpActionRequestEx.setHandler(new Handler(Looper.getMainLooper()));
    httpActionRequestEx.setHttpListener(listener);
    mVolleyMethodImpl.sendAsyncHttpRequest(httpActionRequestEx);
  }

  /**
   * 注册
   */
  public void register (LoginRequestBean loginRequestBean, HttpSimpleListener listener) {
    HttpActionRequestEx httpActionRequestEx = new HttpActionRequestEx("POST", URL_FOR_USER_REGISTER);
    httpActionRequestEx.setDataTransfersType(100);
    // Unlike the other methods, registration passes the bean's getMap() result instead of its
    // toJson() output.
    httpActionRequestEx.setParamData(loginRequestBean.getMap());
    httpActionRequestEx.setHandler(new Handler(Looper.getMainLooper()));
    httpActionRequestEx.setHttpListener(listener);
    mVolleyMethodImpl.sendAsyncHttpRequest(httpActionRequestEx);
  }

  /**
   * 登陆
   */
  public void login (boolean isLoginForName, LoginRequestBean loginRequestBean, HttpSimpleListener listener) {
    // true selects the user-name and password endpoint, false the one-time-password endpoint.
    String url = isLoginForName ? URL_FOR_ACCOUNT_LOGIN : URL_FOR_OTP_LOGIN;
    HttpActionRequestEx httpActionRequestEx = new HttpActionRequestEx("POST", url);
    httpActionRequestEx.setDataTransfersType(100);
    httpActionRequestEx.setParamData(loginRequestBean.toJson());
    httpActionRequestEx.setHandler(new Handler(Looper.getMainLooper()));
    httpActionRequestEx.setHttpListener(listener);
    mVolleyMethodImpl.sendAsyncHttpRequest(httpActionRequestEx);
  }

  /**
   * 验证码登录
   */
  public void otpValidateCodeLogin (LoginRequestBean loginRequestBean, HttpSimpleListener listener) {
    HttpActionRequestEx httpActionRequestEx = new HttpActionRequestEx("POST", URL_FOR_OTP_VALIDATE_LOGIN);
    httpActionRequestEx.setDataTransfersType(100);
    httpActionRequestEx.setParamData(loginRequestBean.toJson());
    httpActionRequestEx.setHandler(new Handler(Looper.getMainLooper()));
    httpActionRequestEx.setHttpListener(listener);
    mVolleyMethodImpl.sendAsyncHttpRequest(httpActionRequestEx);
  }

  /**
   * 验证验证码
   */
  public void otpValidateCode (LoginRequestBean loginRequestBean, HttpSimpleListener listener) {
    // Checks a code on its own, against a different endpoint from the code login in
    // otpValidateCodeLogin.
    HttpActionRequestEx httpActionRequestEx = new HttpActionRequestEx("POST", URL_FOR_OTP_CODE_VALIDATE);
    httpActionRequestEx.setDataTransfersType(100);
    httpActionRequestEx.setParamData(loginRequestBean.toJson());
    httpActionRequestEx.setHandler(new Handler(Looper.getMainLooper()));
    httpActionRequestEx.setHttpListener(listener);
    mVolleyMethodImpl.sendAsyncHttpRequest(httpActionRequestEx);
  }

  /**
   * 查询密码状态
   */
  public void queryPasswordState (AboutPasswordBean aboutPasswordBean, HttpSimpleListener listener) {
    // Posts to the second host rather than the login host.
    HttpActionRequestEx httpActionRequestEx = new HttpActionRequestEx("POST", URL_FOR_QUERY_PASSWORD_STATE);
    httpActionRequestEx.setDataTransfersType(100);
    httpActionRequestEx.setParamData(aboutPasswordBean.toJson());
    httpActionRequestEx.setHandler(new Handler(Looper.getMainLooper()));
    httpActionRequestEx.setHttpListener(listener);
    mVolleyMethodImpl.sendAsyncHttpRequest(httpActionRequestEx);
  }

  /**
   * 设置密码
   */
  public void updatePasswordState (AboutPasswordBean aboutPasswordBean, HttpSimpleListener listener) {
    HttpActionRequestEx httpActionRequestEx = new HttpActionRequestEx("POST", URL_FOR_UPDATE_PASSWORD_STATE);
    // The only request here sent with transfer type 300; the number goes to HttpActionRequestEx as
    // given.
    httpActionRequestEx.setDataTransfersType(300);
    httpActionRequestEx.setParamData(aboutPasswordBean.toJson());
    httpActionRequestEx.setHandler(new Handler(Looper.getMainLooper()));
    httpActionRequestEx.setHttpListener(listener);
    mVolleyMethodImpl.sendAsyncHttpRequest(httpActionRequestEx);
  }

  /**
   * 忘记密码
   */
  public void forgetPassword (AboutPasswordBean aboutPasswordBean, HttpSimpleListener listener) {
    // Uses the login host, unlike the other two password requests.
    HttpActionRequestEx httpActionRequestEx = new HttpActionRequestEx("POST", URL_FOR_FORGET_PASSWORD);
    httpActionRequestEx.setDataTransfersType(100);
    httpActionRequestEx.setParamData(aboutPasswordBean.toJson());
    httpActionRequestEx.setHandler(new Handler(Looper.getMainLooper()));
    httpActionRequestEx.setHttpListener(listener);
    mVolleyMethodImpl.sendAsyncHttpRequest(httpActionRequestEx);
  }


  /**
   * Base-class hook that hands each of the nine endpoint URLs to VolleyMethod.removeRequest, so
   * any new endpoint constant also needs a line here.
   */
  @Override
  protected void releaseRequest() {
    VolleyMethod.getInstance().removeRequest(URL_FOR_OTP_VALIDATE_CODE);
    VolleyMethod.getInstance().removeRequest(URL_FOR_USER_REGISTER);
    VolleyMethod.getInstance().removeRequest(URL_FOR_OTP_LOGIN);
    VolleyMethod.getInstance().removeRequest(URL_FOR_ACCOUNT_LOGIN);
    VolleyMethod.getInstance().removeRequest(URL_FOR_OTP_VALIDATE_LOGIN);
    VolleyMethod.getInstance().removeRequest(URL_FOR_QUERY_PASSWORD_STATE);
    VolleyMethod.getInstance().removeRequest(URL_FOR_FORGET_PASSWORD);
    VolleyMethod.getInstance().removeRequest(URL_FOR_UPDATE_PASSWORD_STATE);
    VolleyMethod.getInstance().removeRequest(URL_FOR_OTP_CODE_VALIDATE);
  }
}
