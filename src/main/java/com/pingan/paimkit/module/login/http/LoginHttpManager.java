/*
 * Builds and sends the login-or-register request and the logout request for the IM login module.
 * Both login variants assemble the same packet: a "sign" object and a "data" object, each stored
 * as a string inside an outer object, plus device, resource and app-version fields. The byte
 * variant passes that packet through PMRSACoder before posting it. The JSON variant posts it as a
 * plain object to the same URL. Logout is synchronous and reads the login session from
 * IMClientConfig.
 */
package com.pingan.paimkit.module.login.http;

import com.pingan.core.im.PAConfig;
import com.pingan.core.im.client.IMClientConfig;
import com.pingan.core.im.client.http.HttpBasicMethod;
import com.pingan.core.im.client.http.HttpJSONObject;
import com.pingan.core.im.http.HttpResponse;
import com.pingan.core.im.http.IMHostManager;
import com.pingan.core.im.http.listener.HttpSimpleListener;
import com.pingan.core.im.utils.DeviceUtil;
import com.pingan.paimkit.common.userdata.PMDataManager;
import com.pingan.paimkit.module.login.http.emcrypt.PMRSACoder;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class LoginHttpManager {

	/**
	 * Base URL shared by every request. logoutUser replaces it, so later login calls on the same
	 * instance post to the UserHost value.
	 */
	private String host;
	private String loginRSAByByte,logoutURL,resource;
	
	/**
	 * The configured "UserLoginHost" value is immediately overwritten by IMHostManager's
	 * user-login host. Only the manager's value is ever used.
	 */
	public LoginHttpManager() {
		host = PAConfig.getConfig("UserLoginHost");
		loginRSAByByte = PAConfig.getConfig("login_RSA_byte_Url");
		logoutURL = PAConfig.getConfig("logoutURL");
		resource = PAConfig.getConfig("RESOURCE");
		IMHostManager mgr=IMHostManager.getInstance();
		host = mgr.getUserLoginHost();
	}

	/**
	 * Asynchronous: the result arrives through httpSimpleListener. If encryption fails, params is
	 * null and that null is what gets sent.
	 */
	public void loginOrRegisterByByte(String token, String customId, String sourcesys, String nikeName, String timestamp, HttpSimpleListener httpSimpleListener) {
		byte[] params = createRSALoginBytePacket(token, customId, sourcesys, nikeName, timestamp);
		HashMap<String, Object> headMap = new HashMap<String, Object>();
		headMap.put("Content-type","application/octet-stream");
		
		HttpBasicMethod.Factory.create().sendAsyncHttpRequest("POST", 
			host + loginRSAByByte, headMap, httpSimpleListener, 300, 100, params, null);
	}

	private byte[] createRSALoginBytePacket(String token, String customId, String sourcesys, String nikeName, String timestamp) {
		HttpJSONObject packetJson = new HttpJSONObject();
		
		// 构建
		HttpJSONObject sign = new HttpJSONObject();			
		sign.put("token", token);
		// The sign type is always "01" for both login variants.
		sign.put("type", "01");
		// The nested objects are stored as their JSON text, not as child objects, so the server
		// receives string fields.
		packetJson.put("sign", sign.toString());
		
		HttpJSONObject data = new HttpJSONObject();
		data.put("customid",customId);
		data.put("name",nikeName);
		data.put("sourcesys",sourcesys);
                data.put("timestamp",timestamp);
		String deviceId = DeviceUtil.getDeviceId(PMDataManager.getInstance().getContext());
		packetJson.put("data", data.toString());
		packetJson.put("dc", deviceId);
		packetJson.put("rs", resource);
		// The device id is written both as "dc" and as "ps".
		packetJson.put("ps",deviceId);
		packetJson.put("appVersion", DeviceUtil.getVersionName(PMDataManager.getInstance().getContext()));
		// The same key both encrypts the packet with 3DES and is RSA-encrypted into the header,
		// which lets the receiver recover it.
		String key3Des = "PLACEHOLDER-3DES-KEY";
		return PMRSACoder.encryptLoginReq(packetJson.toString(), key3Des);
	}
	
	/**
	 * Posts the unencrypted packet to the same URL, still labelled as octet-stream.
	 */
	public void loginOrRegisterByJson(String token, String customId, String sourcesys, String nikeName, String timestamp, 
                                          HttpSimpleListener httpSimpleListener) {
		JSONObject params = createLoginByteJsonObject(token, customId, sourcesys, nikeName, timestamp);
		HashMap<String, Object> headMap = new HashMap<String, Object>();
		headMap.put("Content-type","application/octet-stream");
		
		HttpBasicMethod.Factory.create().sendAsyncHttpRequest("POST", 
			host + loginRSAByByte, headMap, httpSimpleListener, 300, 100, params, null);
	}

	/**
	 * Builds the same fields as createRSALoginBytePacket but returns the object without
	 * encryption.
	 */
	private JSONObject createLoginByteJsonObject(String token, String customId, String sourcesys, String nikeName, String timestamp) {
		HttpJSONObject packetJson = new HttpJSONObject();
		
		// 构建
		HttpJSONObject sign = new HttpJSONObject();			
		sign.put("token", token);
		sign.put("type", "01");
		packetJson.put("sign", sign.toString());
		
		HttpJSONObject data = new HttpJSONObject();
		data.put("customid",customId);
		data.put("name",nikeName);
		data.put("sourcesys",sourcesys);
		data.put("timestamp",timestamp);
		String deviceId = DeviceUtil.getDeviceId(PMDataManager.getInstance().getContext());
		packetJson.put("data", data.toString());
		packetJson.put("dc", deviceId);
		packetJson.put("rs", resource);
		packetJson.put("ps",deviceId);
		packetJson.put("appVersion", DeviceUtil.getVersionName(PMDataManager.getInstance().getContext()));
		return packetJson;
	}
	
	/**
	 * 用户登出
	 */
	public HttpResponse logoutUser() {
		// Blocks until the server replies and returns the raw response to the caller.
		HashMap<String, Object> headMap = new HashMap<String, Object>();
		headMap.put("Content-Type", "application/json");
		HttpJSONObject param = new HttpJSONObject();
		param.put("resource", resource);
		param.put("loginsession", IMClientConfig.getInstance().getLoginSession());				
		
		// Switches the shared host field to "UserHost" before building the logout URL.
		host = PAConfig.getConfig("UserHost");
		return HttpBasicMethod.Factory.create().sendSyncHttpRequest("POST", 
	    		host + logoutURL, headMap, 200, 300, param);
	}

}
