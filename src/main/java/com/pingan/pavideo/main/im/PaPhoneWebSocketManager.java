/*
 * Keeps one websocket client for the process and turns call-signalling requests into protobuf
 * messages sent over it. connectWs stores the app id and user id in GlobalVarHolder, replaces any
 * existing client and connects. Most send methods build a Msg through ProtobufUtils and hand it to
 * send, which transmits only while the client is open and GlobalVarHolder.STEP_STATE is from 3 to
 * 17, and queues on SendMsgQueue the types that verifyType accepts. disconnectWs sets STEP_STATE
 * to 18, which blocks protobuf sends; sendCalloutMsg and sendAnswerMsg move it back into range
 * before sending. sendMessage is the path that sends JSON text instead of protobuf.
 */
package com.pingan.pavideo.main.im;

import com.google.protobuf.ByteString;
import com.pingan.pavideo.crash.utils.PaPhoneLog;
import com.pingan.pavideo.main.GlobalVarHolder;
import com.pingan.pavideo.main.PAVideoSdkApiManager;
import com.pingan.pavideo.main.im.entity.PaPhoneMsgEntity.Msg;
import com.pingan.pavideo.main.im.receipt.SendMsgQueue;
import com.pingan.pavideo.main.utils.Timeout;

import org.json.JSONException;
import org.json.JSONObject;

public class PaPhoneWebSocketManager {

	private static String TAG = "PaPhoneWebSocketManager";

	/**
	 * Created on the first getInstance call and then reused.
	 */
	private static PaPhoneWebSocketManager wsMannager;
	private PaPhoneWebSocketClient wsClient;
	/**
	 * Last target given trying messages; together with currentAppidTo it lets sendTryingMsg send
	 * them only when the target changes.
	 */
	private String currentTo = "";
	private String currentAppidTo = "";
	/**
	 * Builds every outgoing protobuf Msg; each build increments the shared sequence counter.
	 */
	private ProtobufUtils protobufUtils = new ProtobufUtils();

	public static PaPhoneWebSocketManager getInstance() {
		if (wsMannager == null) {
			wsMannager = new PaPhoneWebSocketManager();
		}
		return wsMannager;
	}

	/**
	 * 建立websocket连接
	 * 
	 * @param appId
	 * @param userId
	 */
	public void connectWs(String appId, String userId) {
		PaPhoneLog.d(TAG, "connectWs--appId=" + appId + "-userId=" + userId);
		// Null or empty ids return early, leaving the stored globals and any existing client
		// untouched.
		if (appId == null || userId == null || appId.isEmpty() || userId.isEmpty()) {
			return;
		}
		GlobalVarHolder.appId = appId;
		GlobalVarHolder.wsUserId = userId;
		// The old client is closed before it is replaced, so at most one connection is held here.
		if (wsClient != null) {
			wsClient.close();
			wsClient = null;
		}
		wsClient = new PaPhoneWebSocketClient();
		PaPhoneLog.d(TAG, "wsClient.isOpen()=" + wsClient.isOpen());
		if (!wsClient.isOpen()) {
			wsClient.connect();
		}
	}

	/**
	 * 断开websocket连接
	 */
	public void disconnectWs() {
		PaPhoneLog.d(TAG, "websocket断开连接-wsClient=" + wsClient + "-state=" + GlobalVarHolder.STEP_STATE);
		// 18 is the first value that send and sendMsg reject, so after this every protobuf send is
		// dropped without a log until the state is set back below 18.
		GlobalVarHolder.STEP_STATE = 18;
		if (wsClient != null) {
			PaPhoneLog.d(TAG, "disconnectWs--close");
			wsClient.close();
			wsClient = null;
		}
		// Resets SendMsgQueue so the next queued message is treated as first and retrying is
		// turned off.
		SendMsgQueue.getInstance().setFirstMsg(true);
		SendMsgQueue.getInstance().setNeedRetry(false);
	}

	/**
	 * 重连接websocket
	 */
	public void reConnectWs() {
		// Goes through disconnectWs, so STEP_STATE is 18 after reconnecting; unlike connectWs this
		// does not check or update the app id and user id.
		disconnectWs();
		wsClient = new PaPhoneWebSocketClient();
		if (!wsClient.isOpen()) {
			wsClient.connect();
		}
	}

	/**
	 * 是否连接websocket
	 * 
	 * @return
	 */
	public boolean isClientOpen() {
		boolean isOpen = false;
		if (wsClient != null) {
			isOpen = wsClient.isOpen();
		}
		if (!isOpen) {
			PaPhoneLog.e(TAG, "isClientOpen--isOpen=" + isOpen + "--wsClient=" + wsClient);
		}
		return isOpen;
	}

	/**
	 * 发送消息
	 * 
	 * @param to
	 * @param msg
	 */
	public void sendMessage(String to, String msg) {
		// Sends a JSON text frame with message, from (the current ws user) and to; a JSONException
		// is only printed.
		if (wsClient != null && wsClient.isOpen()) {
			JSONObject j = new JSONObject();
			try {
				j.put("message", msg);
				j.put("from", GlobalVarHolder.wsUserId);
				j.put("to", to);
				wsClient.send(j.toString());
			} catch (JSONException e) {
				e.printStackTrace();
			}
		} else {
			PaPhoneLog.i(TAG, "no connection!!");
		}
	}

	/**
	 * 发送心跳消息
	 */
	public void sendHeartbeatMsg() {
		// Builds a type 0 message addressed to "Server"; verifyType rejects 0, so heartbeats are
		// never queued.
		send(protobufUtils.buildHeartbeatMsg(GlobalVarHolder.appId, GlobalVarHolder.wsUserId));
	}

	/**
	 * 发送文本消息
	 * 
	 * @param appIdFrom
	 * @param from
	 * @param appIdTo
	 * @param to
	 * @param msgData
	 */
	public void sendCommonMsg(String appIdFrom, String from, String appIdTo, String to, String msgData) {
		PaPhoneLog.d(TAG, "sendCommonMsg--" + appIdFrom + "-" + from + "-" + appIdTo + "-" + to);
		// appIdTo may be null here; sendTryingMsg then returns without sending, and the common
		// message still goes out.
		if ("".equals(appIdFrom) || appIdFrom == null || "".equals(from) || to == null) {
			PaPhoneLog.d(TAG, "sendCommonMsg--appIdFrom=" + appIdFrom + ",from=" + from
					+ "，必要参数为空不能发送");
			return;
		}
		// Trying messages go before the common message so a new target gets them first.
		sendTryingMsg(appIdFrom, from, appIdTo, to);
		send(protobufUtils.buildCommonMsg(appIdFrom, from, appIdTo, to, msgData));
	}

	/**
	 * 发送消息数据流
	 * 
	 * @param msg
	 */
	public void sendMsg(Msg msg) {
		// Same gate as send, but the message is never added to SendMsgQueue.
		if (isClientOpen() && (GlobalVarHolder.STEP_STATE >= 3 && GlobalVarHolder.STEP_STATE < 18)) {
			wsClient.send(protobufUtils.msgToByteBuffer(msg));
		}
	}

	/**
	 * 消息队列收发
	 * 
	 * @param msg
	 */
	private void send(Msg msg) {
		// Example: after disconnectWs the state is 18, so nothing is sent. With a state of 5 a
		// callout (type 2) is queued and sent, while types 0, 6, 7, 200, 201 and 202 are sent
		// without queuing.
		if (isClientOpen() && (GlobalVarHolder.STEP_STATE >= 3 && GlobalVarHolder.STEP_STATE < 18)) {
			if (ProtobufUtils.verifyType(msg.getType())) {
				SendMsgQueue.getInstance().add(msg);
			}
			wsClient.send(protobufUtils.msgToByteBuffer(msg));
		}
	}

	/**
	 * 发送呼叫消息
	 * 
	 * @param appIdFrom
	 * @param from
	 * @param appIdTo
	 * @param to
	 */
	public void sendCalloutMsg(String appIdFrom, String from, String appIdTo, String to) {
		PaPhoneLog.d(TAG, "sendCalloutMsg--" + appIdFrom + "-" + from + "-" + appIdTo + "-" + to);
		// Setting 5 before send puts the state inside the allowed range, so a callout can go out
		// even after disconnectWs left it at 18, provided the client is open.
		GlobalVarHolder.STEP_STATE = 5;
		send(protobufUtils.buildCalloutMsg(appIdFrom, from, appIdTo, to));
	}

	/**
	 * 应答消息
	 * 
	 * @param appIdFrom
	 * @param from
	 * @param appIdTo
	 * @param to
	 * @param data
	 */
	public void sendAnswerMsg(String appIdFrom, String from, String appIdTo, String to, String data) {
		PaPhoneLog.d(TAG, "sendAnswerMsg--" + appIdFrom + "-" + from + "-" + appIdTo + "-" + to + "-" + data);
		// State 7 is set before the answer is sent, for the same reason as in sendCalloutMsg.
		GlobalVarHolder.STEP_STATE = 7;
		send(protobufUtils.buildAnswerMsg(appIdFrom, from, appIdTo, to, data));
		// "1" accepts the call: a 30000 ms timing with code 2 starts and the client video call
		// begins. Any other value stops timing and hangs up. This runs whether or not send
		// actually transmitted.
		if(data.equals("1")){
			Timeout.startTiming(30000L, 2);
			PAVideoSdkApiManager.getInstance(GlobalVarHolder.mContext).startClientVideoCall();
		}else{
			Timeout.stopTiming();
			PAVideoSdkApiManager.getInstance(GlobalVarHolder.mContext).hangup();
		}
	}

	/**
	 * 发送准备消息
	 * 
	 * @param appIdFrom
	 * @param from
	 * @param appIdTo
	 * @param to
	 * @param data
	 */
	public void sendReadyMsg(String appIdFrom, String from, String appIdTo, String to, String data) {
		PaPhoneLog.d(TAG, "sendReadyMsg--" + appIdFrom + "-" + from + "-" + appIdTo + "-" + to + "-" + data);
		send(protobufUtils.buildReadyMsg(appIdFrom, from, appIdTo, to, data));
	}

	/**
	 * 发送挂断消息
	 * 
	 * @param appIdFrom
	 * @param from
	 * @param appIdTo
	 * @param to
	 */
	public void sendEndcallMsg(String appIdFrom, String from, String appIdTo, String to) {
		PaPhoneLog.d(TAG, "sendEndcallMsg--" + appIdFrom + "-" + from + "-" + appIdTo + "-" + to);
		send(protobufUtils.buildEndcallMsg(appIdFrom, from, appIdTo, to));
	}

	/**
	 * 发送异常消息
	 * 
	 * @param appIdFrom
	 * @param from
	 * @param appIdTo
	 * @param to
	 * @param errorInfo
	 */
	public void sendErrorMsg(String appIdFrom, String from, String appIdTo, String to, String errorInfo) {
		PaPhoneLog.d(TAG, "sendErrorMsg--" + appIdFrom + "-" + from + "-" + appIdTo + "-" + to + "-" + errorInfo);
		send(protobufUtils.buildErrorMsg(appIdFrom, from, appIdTo, to, errorInfo));
	}

	/**
	 * 发送sdk类型消息
	 * 
	 * @param appIdFrom
	 * @param from
	 * @param appIdTo
	 * @param to
	 * @param data
	 * @param fileType
	 * @param fileName
	 * @param bFile
	 */
	public void sendSDKFileMsg(String appIdFrom, String from, String appIdTo, String to, String data, String fileType,
			String fileName, byte[] bFile) {

		// Without bytes, the file type and name are dropped too, because buildFileMsgModel
		// attaches the file part only when the file data is non-null.
		if (bFile != null) {
			send(protobufUtils.buildSDKFileMsg(appIdFrom, from, appIdTo, to, data, fileType, fileName,
					ByteString.copyFrom(bFile)));
		} else {
			send(protobufUtils.buildSDKFileMsg(appIdFrom, from, appIdTo, to, data, null, null, null));
		}
	}

	/**
	 * 发送远程操作消息
	 * 
	 * @param appIdFrom
	 * @param from
	 * @param appIdTo
	 * @param to
	 * @param info
	 */
	public void sendRemoteMsg(String appIdFrom, String from, String appIdTo, String to, String info) {
		PaPhoneLog.d(TAG, "sendRemoteMsg--" + appIdFrom + "-" + from + "-" + appIdTo + "-" + to + "-" + info);
		send(protobufUtils.buildRemoteMsg(appIdFrom, from, appIdTo, to, info));
	}

	/**
	 * 发送自定义文件消息
	 * 
	 * @param appIdFrom
	 * @param from
	 * @param appIdTo
	 * @param to
	 * @param data
	 * @param fileType
	 * @param fileName
	 * @param bFile
	 */
	public void sendCustomFileMsg(String appIdFrom, String from, String appIdTo, String to, String data,
			String fileType, String fileName, byte[] bFile) {
		PaPhoneLog.d(TAG, "sendCustomFileMsg--" + appIdFrom + "-" + from + "-" + appIdTo + "-" + to + "-" + data);
		// A null byte array means nothing is sent at all.
		if (bFile != null) {
			send(protobufUtils.buildCustomFileMsg(appIdFrom, from, appIdTo, to, data, fileType, fileName,
					ByteString.copyFrom(bFile)));
		}
	}

	/**
	 * 发送回执消息
	 * 
	 * @param msg
	 */
	public void sendReceiptMsg(Msg msg) {
		PaPhoneLog.d(TAG, "sendReceiptMsg--" + msg.getAppIdFrom() + "-" + msg.getFrom() + "-" + msg.getAppIdTo() + "-"
				+ msg.getTo() + "-" + msg.getMsgId());
		// The receipt is type 200, addressed back to the original sender, and reuses that
		// message's seq, time and msgId; it is never queued.
		send(protobufUtils.buildReceiptMsg(GlobalVarHolder.appId, GlobalVarHolder.wsUserId, msg.getAppIdFrom(),
				msg.getFrom(), msg.getSeq(), msg.getTime(), msg.getMsgId()));
	}

	/**
	 * 发送尝试消息
	 * 
	 * @param appIdFrom
	 * @param from
	 * @param appIdTo
	 * @param to
	 */
	public void sendTryingMsg(String appIdFrom, String from, String appIdTo, String to) {
		PaPhoneLog.d(TAG, "sendTryingMsg--" + appIdFrom + "-" + from + "-" + appIdTo + "-" + to);
		// A null target means no trying messages and no change to the remembered target.
		if (appIdTo == null || to == null) {
			return;
		}
		// Example: two sends to A give three trying messages only the first time; switching to B
		// sends three more and marks the next queued message as first.
		if (!appIdTo.equals(currentAppidTo) || !to.equals(currentTo)) {
			currentAppidTo = appIdTo;
			currentTo = to;
			SendMsgQueue.getInstance().setFirstMsg(true);

			// Each of the three copies gets its own seq, because every build increments the shared
			// counter.
			for (int i = 0; i < 3; i++) {
				send(protobufUtils.buildTryingMsg(appIdFrom, from, appIdTo, to));
			}
		}
	}

	/**
	 * 发送ack消息
	 * 
	 * @param appIdTo
	 * @param to
	 */
	public void sendAckMsg(String appIdTo, String to) {
		PaPhoneLog.d(TAG, "sendAckMsg--" + appIdTo + "-" + to);
		// The ack always comes from the identity stored by connectWs.
		send(protobufUtils.buildAckMsg(GlobalVarHolder.appId, GlobalVarHolder.wsUserId, appIdTo, to));
	}
}
