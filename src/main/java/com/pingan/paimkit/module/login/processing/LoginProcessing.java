/*
 * Sends the third-party login/register request and turns its reply into a LoginInfoBean plus
 * SyncBean, or into a LoginErrorBean, for the stored OnLoginListener. registerFromThird saves the
 * listener and passes this object as the HTTP callback. onHttpFinish then decodes the reply
 * through doFinishForRSALogin. PAConfig.isHttpsRequest chooses both the request form (JSON or
 * byte) and the reply decoding (plain or 3DES). Error codes are 0 for a non-200 HTTP state, 10001
 * for undecodable bytes, 10002 for bad JSON and 10003 for a server code other than 200.
 */
package com.pingan.paimkit.module.login.processing;

import android.text.TextUtils;
import android.util.Log;

import com.pingan.core.im.PAConfig;
import com.pingan.core.im.http.HttpResponse;
import com.pingan.core.im.http.action.HttpActionResponse;
import com.pingan.core.im.http.listener.HttpSimpleListener;
import com.pingan.core.im.log.PALog;
import com.pingan.core.im.utils.SharedPreferencesUtil;
import com.pingan.paimkit.common.userdata.PMDataManager;
import com.pingan.paimkit.module.PMStringUtil;
import com.pingan.paimkit.module.datasysnc.bean.SyncBean;
import com.pingan.paimkit.module.login.bean.LoginErrorBean;
import com.pingan.paimkit.module.login.bean.LoginInfoBean;
import com.pingan.paimkit.module.login.http.LoginHttpManager;
import com.pingan.paimkit.module.login.http.desede.PM3DesCoder;
import com.pingan.paimkit.module.login.listener.OnLoginListener;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginProcessing implements HttpSimpleListener {
	/**
	 * 登陆/注册结果回调
	 */
	private OnLoginListener mLoginListener;

	private LoginHttpManager mHttpManager = new LoginHttpManager();

	/**
	 * 第三方账户注册登陆
	 *
	 * @param token
	 * @param customId
	 * @param sourcesys
	 * @param nikeName
	 * @param timeOut
	 * @param loginListener
	 *            void
	 */
	public void registerFromThird(String token, String customId, String sourcesys, String nikeName, String timeOut,
			OnLoginListener loginListener) {
		// If token, customId, sourcesys or timeOut is empty, nothing is sent and the listener is
		// never called. nikeName is not checked.
		if (!PMStringUtil.StringsHasEmpty(token, customId, sourcesys, timeOut)) {
			mLoginListener = loginListener;
			// The request form chosen here must match the decoding in doFinishForRSALogin, which
			// reads the same flag.
			if (PAConfig.isHttpsRequest()) {
				mHttpManager.loginOrRegisterByJson(token, customId, sourcesys, nikeName, timeOut, this);
			} else {
				mHttpManager.loginOrRegisterByByte(token, customId, sourcesys, nikeName, timeOut, this);
			}

		}
	}

	/**
	 * 网络请求回调
	 */
	@Override
	public void onHttpFinish(HttpResponse httpResponse) {
		// Relies on mLoginListener, which only registerFromThird sets.
		doFinishForRSALogin(httpResponse);
	}

	/**
	 * 用户退出
	 * @return
	 */
	public HttpResponse logoutUser() {
		// Hands back the response for the caller to inspect. PMLoginManager calls this from a pool
		// thread.
		return mHttpManager.logoutUser();
	}

	/**
	 * 登录请求结果处理
	 *
	 * @param httpResponse
	 *            void
	 */
	private void doFinishForRSALogin(HttpResponse httpResponse) {
		// Any HTTP state other than 200 falls through to the code 0 error at the end.
		HttpActionResponse mHttpActionResponse = (HttpActionResponse) httpResponse;
		if (mHttpActionResponse.getStateCode() == 200) {
			String loginResponseStr;
			try {
				if (PAConfig.isHttpsRequest()) {
					loginResponseStr = new String((byte[]) mHttpActionResponse.getResponseData());
				} else {
					// The non-HTTPS reply is decrypted with 3DES in ECB mode using a fixed key
					// string.
					loginResponseStr = PM3DesCoder.decryptThreeDESECB((byte[]) mHttpActionResponse.getResponseData(),
							"YOUR_3DES_KEY");
				}
				PALog.i("im_login", "登录返回");
			} catch (Exception e) {

				// 返回结果，不是三重解密后的数据，则返回默认错误码
				String defaultData = new String((byte[]) mHttpActionResponse.getResponseData());
				LoginErrorBean mLoginErrorBean = new LoginErrorBean(10001, defaultData);
				PALog.v("im_login", mLoginErrorBean.toString());
				mLoginListener.onLoginError(mLoginErrorBean);
				e.printStackTrace();
				return;
			}
			try {
				JSONObject json = new JSONObject(loginResponseStr);
				// Only 200 is success. Otherwise code 401 with message "x" yields 10003 "401:x". A
				// missing "code" or "message" makes getString throw, which lands in the 10002
				// branch.
				if (200 == json.optInt("code")) {
					JSONObject jsonObj = json.optJSONObject("body");
					String userName = jsonObj.optString("username");
					String accesstoken = jsonObj.optString("accesstoken");
					String encryptkey = jsonObj.optString("encryptkey");
					String jsession = jsonObj.optString("loginsession");

					// optString returns "" when a key is absent, so each full name falls back to a
					// short key. For example, no "username" but "un":"abc" yields "abc".
					if (TextUtils.isEmpty(userName)) {
						userName = jsonObj.optString("un");
					}
					if (TextUtils.isEmpty(accesstoken)) {
						accesstoken = jsonObj.optString("at");
					}
					if (TextUtils.isEmpty(encryptkey)) {
						encryptkey = jsonObj.optString("et");
					}
					if (TextUtils.isEmpty(jsession)) {
						jsession = jsonObj.optString("ls");
					}

					Boolean pull = jsonObj.optBoolean("pull");
					// Falls back to the device's current time when the server sends no systs.
					long systs = jsonObj.optLong("systs", System.currentTimeMillis());
					LoginInfoBean loginInfoBean = new LoginInfoBean(userName, accesstoken, jsession, encryptkey,
							pull, 0,systs);
					// getJSONObject throws when "mapOfv" is missing, so the whole login fails as
					// 10002 even though the body fields parsed.
					JSONObject json1 = jsonObj.getJSONObject("mapOfv");
					SyncBean syncBean = new SyncBean();
					syncBean.setK1(json1.optLong("k1"));
					syncBean.setK2(json1.optLong("k2"));
					syncBean.setK3(json1.optLong("k3"));
					syncBean.setK4(json1.optLong("k4"));
					syncBean.setK5(json1.optLong("k5"));
					long k6 = json1.optLong("k6");
					syncBean.setK6(k6);
					// k6 and k7 are also saved to shared preferences. Their key suffix is
					// PMDataManager's username at this moment, not the userName parsed above.
					SharedPreferencesUtil.setValue(PMDataManager.getInstance().getContext(),
							"name_public_account_sync_k6",
							"key_public_account_sync_k6" + PMDataManager.getInstance().getUsername(), k6);
					long k7 = json1.optLong("k7");
					SharedPreferencesUtil.setValue(PMDataManager.getInstance().getContext(),
							"name_public_account_sync_k7",
							"key_public_account_sync_k7" + PMDataManager.getInstance().getUsername(), k7);
					syncBean.setK7(k7);
					syncBean.setK8(json1.optLong("k8"));
					syncBean.setK9(json1.optLong("k9"));
					syncBean.setK10(json1.optLong("k10"));
					syncBean.setCv(json1.optLong("cv"));

					PALog.i("sync", "loginmap" + json1.toString());
					// Success is reported only after every sync value is read and k6/k7 are
					// stored.
					mLoginListener.onLoginSuccess(loginInfoBean, syncBean);
				} else {
					LoginErrorBean mLoginErrorBean = new LoginErrorBean(10003,
							json.getString("code") + ":" + json.getString("message"));
					PALog.v("im_login", mLoginErrorBean.toString());
					mLoginListener.onLoginError(mLoginErrorBean);
				}
			} catch (JSONException e) {
				LoginErrorBean mLoginErrorBean = new LoginErrorBean(10002, "解析数据失败");
				mLoginListener.onLoginError(mLoginErrorBean);
				// 解析数据失败
				PALog.v("im_login", mLoginErrorBean.toString());
				PALog.e("im_login", Log.getStackTraceString(e));
			}
		} else {
			// 该错误码为-1时，是手机无网时报出的错误
			LoginErrorBean mLoginErrorBean = new LoginErrorBean(0, "网络异常");
			mLoginListener.onLoginError(mLoginErrorBean);
			PALog.v("im_login", mLoginErrorBean.toString());
		}
	}

}
