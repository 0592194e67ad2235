package com.pingan.core.im.server.socket;

import android.text.TextUtils;

import com.pingan.core.im.PAConfig;
import com.pingan.core.im.client.IMClientConfig;
import com.pingan.core.im.client.http.HttpBasicMethod;
import com.pingan.core.im.client.http.HttpJSONObject;
import com.pingan.core.im.client.http.IMHttpManager;
import com.pingan.core.im.client.http.desede.PM3DesCoder;
import com.pingan.core.im.http.HttpResponse;
import com.pingan.core.im.http.action.HttpActionResponse;
import com.pingan.core.im.http.listener.HttpSimpleListener;
import com.pingan.core.im.http.util.ApplicationUtil;
import com.pingan.core.im.http.util.Tools;
import com.pingan.core.im.log.PALog;
import com.pingan.core.im.packets.model.PAPacket;
import com.pingan.core.im.packets.model.XmlItem;
import com.pingan.core.im.parser.PAPacketParserUtils;
import com.pingan.core.im.utils.JSONTool;

import java.io.IOException;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xmlpull.v1.XmlPullParserException;

public class IMHttpClient implements HttpSimpleListener,PingListener {
	private static final String TAG = IMHttpClient.class.getSimpleName();
	
	private OnHttpMessageListener onHttpMessageListener;
	private IMHttpManager mIMHttpManager;

	public IMHttpClient() {
		this.mIMHttpManager = new IMHttpManager(IMClientConfig.getInstance().getHttpData());
	}
	
	public AccessTokenResponse loginWithAccesstoken(){
		String url = PAConfig.getConfig("UserLoginHost") + PAConfig.getConfig("PersistRsaLoginUsertokensession_URL");
		HttpJSONObject paramData = new HttpJSONObject();
		paramData.put("un", IMClientConfig.getInstance().getUsername());
		paramData.put("at", IMClientConfig.getInstance().getAccesstoken());
		paramData.put("ky", IMClientConfig.getInstance().getEncryptkey());
		paramData.put("dc", IMClientConfig.getInstance().getDeviceId());
		paramData.put("rs",  IMClientConfig.getInstance().getResource());
		paramData.put("ps",  IMClientConfig.getInstance().getDeviceId());
		paramData.put("vt",  "");
        String appVersion=ApplicationUtil.getAppVersionName();
        if (!TextUtils.isEmpty(appVersion))
            paramData.put("appVersion",appVersion);
		
		HashMap<String, Object> headMap = new HashMap<>();
		headMap.put("Content-Type", "application/json");
		headMap.put("accessToken", IMClientConfig.getInstance().getAccesstoken());
		HttpBasicMethod httpMethod = HttpBasicMethod.Factory.create();
		
		HttpActionResponse response = (HttpActionResponse) httpMethod.sendSyncHttpRequest("POST", url, headMap, 100, 100, paramData);
		
		AccessTokenResponse resp = new AccessTokenResponse();
		if(200 == response.getStateCode()){
			try{
				JSONObject json = response.getResponseJSONObject();
				PALog.w(TAG, "持续成功: " + json.toString());
				PALog.w("new_im_state", "持续成功: " + json.toString(), "im_state_trace");
				String codeStr = (String) JSONTool.getValuseFromJSONObject(json, "code");
				String message = (String) JSONTool.getValuseFromJSONObject(json, "message");
				if(!Tools.isEmpty(codeStr)){
					int code = Integer.parseInt(codeStr);
					if(200 == code){
						String at = (String) JSONTool.getValuseFromJSONObject(json, "body", "accesstoken");
						String et = (String) JSONTool.getValuseFromJSONObject(json, "body", "encryptkey");
						String ls = (String) JSONTool.getValuseFromJSONObject(json, "body", "loginsession");
						String ticket = (String) JSONTool.getValuseFromJSONObject(json, "body", "ticket");
						resp.code = AccessTokenResponse.CODE_SUCCESS;
						if("null".equalsIgnoreCase(at)){
							resp.accesstoken = "";
						}else{
							resp.accesstoken = at;
						}
						if("null".equalsIgnoreCase(ls)){
							resp.Loginsession = "";
						}else{
							resp.Loginsession = ls;
						}

						if("null".equalsIgnoreCase(et)){
							resp.encryptkey = "";
						}else{
							resp.encryptkey = et;
						}
						if("null".equalsIgnoreCase(ticket)){
							resp.ticket = "";
						}else{
							resp.ticket = ticket;
						}
						resp.message = message;
						resp.data = json.toString();
						return resp;
					}else {
						//登陆失败
						resp.code = AccessTokenResponse.CODE_UNAVAILABLE;
						PALog.w(TAG, "持续登陆进行中    登陆失败    code:"+code+" , message :"+message,PALog.FILE_NAME_SOCKET_AND_DEFAULT);
						return resp;
					}
				}else {
					PALog.e(TAG, "持续登陆进行中  登陆失败  code为空",PALog.FILE_NAME_SOCKET_AND_DEFAULT);
				}
				resp.code = AccessTokenResponse.CODE_REQUEST_FAIL;
			}
			catch (Exception e) {
				e.printStackTrace();
				PALog.e(TAG, "持续登陆进行中    登陆失败    错误："+e.toString(),PALog.FILE_NAME_SOCKET_AND_DEFAULT);
				resp.code = AccessTokenResponse.CODE_REQUEST_FAIL;
			}
			return resp;
		}else{
			PALog.w(TAG, "持续登陆进行中    登陆失败    网络超时",PALog.FILE_NAME_SOCKET_AND_DEFAULT +", result : "+ response.toString());
			resp.code = AccessTokenResponse.CODE_REQUEST_FAIL;
		}
		resp.code = AccessTokenResponse.CODE_TIMEOUT;
		return resp;
	}
	
	/**
	 * 同步发送消息  
	 */
	public boolean sendMessage(PAPacket packet){
		boolean flag = false;
		HttpActionResponse response = (HttpActionResponse) this.mIMHttpManager.sendMessage(packet);
		if(200 == response.getStateCode()){
			String data = (String) response.getResponseData();
			JSONObject json;
			try {
				json = new JSONObject(data);
				String code = (String) JSONTool.getValuseFromJSONObject(json, "code");
				if("200".equals(code)){
					flag = true;
				}
				
			} catch (JSONException e) {
				e.printStackTrace();
			}
			
		}
		
		return flag;
	}
	
	/**
	 * 异步发送消息
	 */
	public void sendMessageAsyn(PAPacket packet){
		mIMHttpManager.sendMessageExt(packet, this);
	}
	
	
	@Override
    public void onHttpFinish(HttpResponse response) {
		HttpActionResponse respons = (HttpActionResponse) response;
		String data = null;
		PALog.i(TAG, "url:"+respons.getHttpRequest().getUrl());
		try {
			if (respons.getResponseData() instanceof byte[]) {
				data = PM3DesCoder.decryptThreeDESECB((byte[]) respons.getResponseData(),"YOUR_3DES_KEY");
			} else {
				data = (String) respons.getResponseData();
			}
			PALog.i(TAG, "pram:"+respons.getHttpRequest().getParamData());
		} catch (Exception e) {
			e.printStackTrace();
		}

		PALog.i(TAG, "onHttpFinish data : "+ data);
		Object object = respons.getHttpRequest().getData();
		if(object instanceof PAPacket){
			PAPacket packet = (PAPacket) object;
			if(200 == response.getStateCode()){
				JSONObject json;
				try {
					json = new JSONObject(data);
					String status = (String) JSONTool.getValuseFromJSONObject(json, "code");
					if("200".equals(status)){
						
						long systime = 0;
						String systimeStr = (String) JSONTool.getValuseFromJSONObject(json, "systime");
						try {
							systime = Long.parseLong(systimeStr);
							PALog.d(TAG, "onHttpFinish data time: "+systime);
						} catch (Exception e) {
							e.printStackTrace();
						}
						PAPacket responsePacket = changeResponseSuccess(packet, systime);
						onHttpSendMessage(responsePacket, OnHttpMessageListener.STATE_SUCCESS);
						processMsg(json);
						return;
					}else if("1111".equals(status)){
						onHttpSendMessage(packet, OnHttpMessageListener.STATE_FAIL_LOGINSESSION_UNAVAILABLE);
						return;
					}
					if(!TextUtils.isEmpty(status))
						packet.addChild(PAPacket.PAPacketError.genErrorXmlItem(Integer.valueOf(status)));
				} catch (JSONException e) {
					e.printStackTrace();
					packet.addChild(PAPacket.PAPacketError.genErrorXmlItem(1011));
				}
			} else {
				packet.addChild(PAPacket.PAPacketError.genErrorXmlItem(1010));
			}
			packet.addAttribute("type","error");
			//回调
			onHttpSendMessage(packet, OnHttpMessageListener.STATE_FAIL);
		}else if(object instanceof String &&"UnreadMessages".equals(object)){
			
				if(200 == response.getStateCode()){
					JSONObject json;
					try {
						json = new JSONObject(data);
						String status = (String) JSONTool.getValuseFromJSONObject(json, "code");
						if("200".equals(status)){
							processMsg(json);
						}else if("1111".equals(status)){
							
							onHttpReceiveMessage(null, OnHttpMessageListener.STATE_FAIL_LOGINSESSION_UNAVAILABLE);
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				} else {
					onHttpReceiveMessage(null, OnHttpMessageListener.STATE_FAIL);
				}
		
			
		}else if(object instanceof String &&"receiptMessage".equals(object)){
			if(200 == response.getStateCode()){
				JSONObject json;
				try {
					json = new JSONObject(data);
					String status = (String) JSONTool.getValuseFromJSONObject(json, "code");
					if("200".equals(status)){
						PALog.e(TAG, "ok msg receipt  http");
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			} else {
				PALog.e(TAG, "error  http");
			}
			
		}
	}
	
	private void processMsg(JSONObject json) {
		Boolean has = (Boolean) JSONTool.getValuseFromJSONObject(json, "body", "hasNext");
		JSONArray msgListJSON = (JSONArray) JSONTool.getValuseFromJSONObject(json, "body", "unreadMsgs", "msgList");
		String receiptmsgRandom = (String) JSONTool.getValuseFromJSONObject(json, "body", "unreadMsgs", "receiptmsgRandom");
		if(msgListJSON != null && msgListJSON.length() > 0){
			for ( int i=0;i<msgListJSON.length();i++){  
				String msg = msgListJSON.optString(i);
				try {
					PAPacket packet = PAPacketParserUtils.parserXmlToPAPacket(msg);
					//回调 
					onHttpReceiveMessage(packet, OnHttpMessageListener.STATE_SUCCESS);
				} catch (XmlPullParserException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				} 

			}
			if(!TextUtils.isEmpty(receiptmsgRandom)){
				if(has){
					//还有数据  回执 
					mIMHttpManager.getUnreadMessagesUrl(receiptmsgRandom, this);
				}else{
					mIMHttpManager.receiptMsgRandomUrl(receiptmsgRandom, this);
				}
			}	
		}
	}
	
	
	private void onHttpSendMessage(PAPacket packet,  int status) {
		if(onHttpMessageListener != null){
			onHttpMessageListener.onHttpSendMessage(status, packet);
		}
	}

	private void onHttpReceiveMessage(PAPacket packet, int status) {
		if(onHttpMessageListener != null){
			onHttpMessageListener.onHttpReceiveMessage(status,packet);
		}
	}

	public void setOnHttpMessageListener(OnHttpMessageListener onHttpSendMessage) {
		this.onHttpMessageListener = onHttpSendMessage;
	}
	
	
	private PAPacket changeResponseSuccess(PAPacket packet, long systime){
		PAPacket response=new PAPacket(packet.getElementName());
		response.setPacketID(packet.getPacketID());
		response.addAttribute("type", packet.getAttribute("type"));
		response.addAttribute("to", packet.getAttribute("from"));
		response.addAttribute("from", IMClientConfig.getInstance().getConnectionConfig().getServiceName());
		XmlItem item = new XmlItem("body");
		item.setNamespace("paic:msg:state");
		item.addChild(new XmlItem("state","0"));
		item.addChild(new XmlItem("touser",packet.getAttribute("to")));
		item.addChild(new XmlItem("msgID", packet.getPacketID()));
		response.addChild(item);
		if(systime != 0){
			response.setProperty("createCST", systime+"");
		}else{
			response.setProperty("createCST", String.valueOf(System.currentTimeMillis()));
		} 
		return response;
	}
	
	
	/**
	 * 消息发送成功或者失败的回调
	 * 
	 * 
	 */
	public interface OnHttpMessageListener{
		public static final int STATE_SUCCESS = 200;
		public static final int STATE_FAIL = 201;
		//登录会话失效
		public static final int STATE_FAIL_LOGINSESSION_UNAVAILABLE = 1111;
		
		public void onHttpSendMessage(int state, PAPacket packet);
		
		public void onHttpReceiveMessage(int state, PAPacket packet);
	}
	
	public static class AccessTokenResponse{
		public static final int CODE_SUCCESS = 200;
		/** 请求失败 */
		public static final int CODE_REQUEST_FAIL = 204;
		/** 请求超时  */
		public static final int CODE_TIMEOUT = 408;
		/**  登录不可用 */
		public static final int CODE_UNAVAILABLE = 203;
		public static final int CODE_ACCESS_TOKEN_FAIL = 603;
		public int code;
		public String accesstoken;
		public String Loginsession;
		public String encryptkey;
		public String data;
		public String message;
		public int vip;

		public String ticket;
		
	}
	
	
	
	
	@Override
	public boolean onPing() {
		
		HttpActionResponse response = (HttpActionResponse) this.mIMHttpManager.getUnreadMessagesUrl("1");
		if(200 == response.getStateCode()){
			String data = (String) response.getResponseData();
			JSONObject json;
			try {
				json = new JSONObject(data);
				String code = (String) JSONTool.getValuseFromJSONObject(json, "code");
				if("200".equals(code)){
					processMsg(json);
				}
				
			} catch (JSONException e) {
				e.printStackTrace();
			}
			
		}else{
			
			onHttpReceiveMessage(null, OnHttpMessageListener.STATE_FAIL);
		}
		return 200 != response.getStateCode() ? false : true;
	}
}
