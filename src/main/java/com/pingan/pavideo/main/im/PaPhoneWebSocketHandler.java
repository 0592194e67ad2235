/*
 * Acts as a main-looper `Handler` singleton that receives connection events from the socket client
 * and heartbeat ticks from `HeartBeatUtils`, and acts on them. Binary frames are decoded as
 * protobuf messages. Duplicates are filtered through `ReceiveMsgQueue`, and delivery receipts are
 * sent for types that need them. Each message is then routed by type: it updates the call state in
 * `GlobalVarHolder`, drives the video SDK, manages the outgoing queue, and reports to the business
 * layer through one callback with numeric codes. Heartbeats start on open, stop on normal close or
 * offline, and a heartbeat timeout or error triggers a reconnect.
 */
package com.pingan.pavideo.main.im;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.pingan.pavideo.crash.utils.FileUtils;
import com.pingan.pavideo.crash.utils.PaPhoneLog;
import com.pingan.pavideo.main.GlobalVarHolder;
import com.pingan.pavideo.main.PAVideoSdkApiManager;
import com.pingan.pavideo.main.im.entity.PaPhoneMsgEntity;
import com.pingan.pavideo.main.im.receipt.ReceiveMsgQueue;
import com.pingan.pavideo.main.im.receipt.SendMsgQueue;
import com.pingan.pavideo.main.utils.MCPUtils;
import com.pingan.pavideo.main.utils.Timeout;

import java.io.File;
import java.nio.ByteBuffer;

public class PaPhoneWebSocketHandler extends Handler{
	private final String TAG = "PaPhoneWebSocketHandler";
	
	/** 定义常量 */
	public static int WS_HANDLER_ONOPEN = 0;
	/**
	 * Event codes 0 to 4 are consecutive. Heartbeat ticks use 98 and 99, apart from the connection
	 * events.
	 */
	public static int WS_HANDLER_ONMESSAGE_TEXT = WS_HANDLER_ONOPEN+1;
	public static int WS_HANDLER_ONMESSAGE_BUF = WS_HANDLER_ONOPEN+2;
	public static int WS_HANDLER_ONCLOSE = WS_HANDLER_ONOPEN+3;
	public static int WS_HANDLER_ONERROR = WS_HANDLER_ONOPEN+4;
	public static int WS_HANDLER_SEND_HERATBEAT = WS_HANDLER_ONOPEN+98;
	/**心跳交互次数超过指定次数，启动重连接*/
	public static int WS_HANDLER_SEND_HERATBEAT_TIMEOUT = WS_HANDLER_ONOPEN+99;
	
	private static PaPhoneWebSocketHandler wsHandler;
	private PaPhoneMsgSocketCallback wsCallback;
	private boolean isTips = false;
	
	private ProtobufUtils protobufUtils;
	
	/**
	 * Built lazily on first use. The socket client and the heartbeat timer both reach the handler
	 * through this method.
	 */
	public static PaPhoneWebSocketHandler getInstance(){
		if(wsHandler == null){
			wsHandler = new PaPhoneWebSocketHandler();
		}
		return wsHandler;
	}
	
	public static boolean isInit(){
		return wsHandler != null;
	}
	
	public PaPhoneWebSocketHandler() {
		// Binding to the main looper makes `handleMessage` and every callback below run on the UI
		// thread.
		super(Looper.getMainLooper());
		protobufUtils = new ProtobufUtils();
	}
	public PaPhoneWebSocketHandler(Looper looper) {
		super(looper);
		protobufUtils = new ProtobufUtils();
	}
	
	
	@Override
	public void handleMessage(Message msg) {
		// Any exception in one dispatch, such as a payload of the wrong type, is logged here so it
		// does not stop the looper.
		try {
			if(msg.what == WS_HANDLER_ONOPEN){
				PaPhoneLog.d(TAG, "handleMessage-"+"WS_HANDLER_ONOPEN");
				doOnOpen();
			}else if(msg.what == WS_HANDLER_ONMESSAGE_TEXT){
				PaPhoneLog.d(TAG, "handleMessage-"+"WS_HANDLER_ONMESSAGE_TEXT");
				String pText = (String) msg.obj;
				doOnMessageText(pText);
			}else if(msg.what == WS_HANDLER_ONMESSAGE_BUF){
				ByteBuffer pBytes = (ByteBuffer) msg.obj;
				doOnMessageBuf(pBytes);
			}else if(msg.what == WS_HANDLER_ONCLOSE){
				PaPhoneLog.d(TAG, "handleMessage-"+"WS_HANDLER_ONCLOSE");
				Integer intObj = (Integer) msg.obj;
				doOnClose(intObj);
			}else if(msg.what == WS_HANDLER_ONERROR){
				PaPhoneLog.d(TAG, "handleMessage-"+"WS_HANDLER_ONERROR");
				doOnError();
			}else if(msg.what == WS_HANDLER_SEND_HERATBEAT){
				doHeartbeat(msg.what);
			}else if(msg.what == WS_HANDLER_SEND_HERATBEAT_TIMEOUT){
				PaPhoneLog.d(TAG, "handleMessage-"+"WS_HANDLER_SEND_HERATBEAT_TIMEOUT");
				doHeartbeat(msg.what);
			}else{
				PaPhoneLog.e("handleMessage--else-msg.what="+msg.what);
			}
		} catch (Exception e) {
			PaPhoneLog.e(TAG, "handleMessage--Exception");
			e.printStackTrace();
		}
	}
	
	/**
	 * 给业务层写回调，直接回调
	 */
	public void setWsCallback(PaPhoneMsgSocketCallback cb){
		wsCallback = cb;
	}
	public PaPhoneMsgSocketCallback getWsCallback(){
		return wsCallback;
	}
	/**
	 * Without a registered callback the event is dropped silently.
	 */
	public void sendMsgCallback(int code, Object param){
		if(wsCallback != null){
			PaPhoneLog.d(TAG, "sendMsgCallback--"+wsCallback+"-code="+code);
			wsCallback.msgCallback(code, param);
		}
	}
	
	/**
	 * WS_HANDLER_ONOPEN
	 */
	private void doOnOpen(){
		//跟服务器建立连接，则启动心跳
		HeartBeatUtils.startHeartbeats();
		
		// Code 1003 with "200" reports a connection. Clearing `isTips` lets the next close report
		// again.
		getInstance().sendMsgCallback(1003,"200");//连接成功
		isTips = false;
	}
	/**
	 * 处理 WS_HANDLER_ONMESSAGE_TEXT
	 */
	private void doOnMessageText(String pText){
		PaPhoneLog.d(TAG, "doOnMessageText--"+pText);
	}
	/**
	 * 处理 WS_HANDLER_ONMESSAGE_BUF
	 */
	private void doOnMessageBuf(ByteBuffer pBytes){
		// A frame that does not parse yields null and is only logged. No receipt or dispatch
		// follows.
		PaPhoneMsgEntity.Msg msg = protobufUtils.parseFromByteBuffer(pBytes);
		if(msg == null){
			PaPhoneLog.e(TAG,"doOnMessageBuf--msg为空");
		}else{
			int typ = msg.getType(); 
			PaPhoneLog.d("doOnMessageBuf","from="+msg.getFrom()+"|to="+msg.getTo()+"|appIdFrom="+msg.getAppIdFrom()+"|appIdTo="+msg.getAppIdTo()
					+"|typ="+typ+"|seq="+msg.getSeq()
					+"|ver="+msg.getVer()+"|time="+msg.getTime());
			
			// A type 0 reply clears the heartbeat count before the duplicate check, so even a
			// repeated reply keeps the connection from timing out.
			if(typ == 0){
				HeartBeatUtils.resetHeartbeatCount(true);
			}
			
			/** 判断消息是否存在, 过滤掉重复消息 */
			if(ReceiveMsgQueue.getInstance().isExist(msg)){
				/**  存在就不上抛 */
				PaPhoneLog.d(TAG,"存在消息不上抛");
				// A duplicate is still acknowledged, since the sender may not have seen the first
				// receipt, but it is not dispatched again.
				if(ProtobufUtils.verifyType(typ)){
					sendReceipt(msg);
				}
			}else{
				if(ProtobufUtils.verifyType(typ)){
					/** 不存在添加送达的消息到队列中 */
					ReceiveMsgQueue.getInstance().add(msg);
					/** 然后做送达回馈 */
					sendReceipt(msg);
				}
				
				// Types 0 to 10 go to the handlers below. Type 200 removes the matching entry from
				// the send queue and restarts its retry countdown. Type 201 is answered with an
				// ACK to its sender. Type 202 only restarts the countdown.
				if(typ == 0){
					msgTypeHeartbeat(msg);
				}else if(typ == 1){
					msgTypeCommon(msg);
				}else if(typ == 2){
					msgTypeCallout(msg);
				}else if(typ == 3){
					msgTypeAnswer(msg);
				}else if(typ == 4){
					msgTypeReady(msg);
				}else if(typ == 5){
					msgTypeEndcall(msg);
				}else if(typ == 6){
					msgTypeError(msg);
				}else if(typ == 7){
					msgTypeOffline(msg);
				}else if(typ == 8){
					msgTypeSDKFile(msg);
				}else if(typ == 9){
					msgTypeRemoteMsg(msg);
				}else if(typ == 10){
					msgTypeCustomFile(msg);
				}else if(typ == 200){
					/** 发送送达的消息，在sendMsgQueue中移除元素 */
					SendMsgQueue.getInstance().removeByMsg(msg);
					/** 移除后，做重试倒计时 */
					SendMsgQueue.getInstance().doRetryCountDown();
				}else if(typ == 201){
					/** 收到AKN消息，回复ACK */
					PaPhoneWebSocketManager.getInstance().sendAckMsg(msg.getAppIdFrom(), msg.getFrom());
				}else if(typ == 202){
					/** 服务器补发消息，再做一次重试倒计时 **/
					SendMsgQueue.getInstance().doRetryCountDown();
				}
			}
		}
	}
	
	/**
	 * 判断消息是否需要回执，并发送送达消息
	 */
	private void sendReceipt(PaPhoneMsgEntity.Msg msg){
		PaPhoneLog.d(TAG,"msg.getVer()="+msg.getVer());
		/** 版本判断 */
		if(msg.getVer() >= 1){
			PaPhoneWebSocketManager.getInstance().sendReceiptMsg(msg);
		}
	}
	
	
	/**
	 * WS_HANDLER_ONCLOSE
	 */
	private void doOnClose(int pCode){
		// `isTips` makes code 1004 fire once per connection, however many closes arrive, until
		// `doOnOpen` clears it.
		if(!isTips){
			getInstance().sendMsgCallback(1004,"连接断开");//连接断开
			isTips = true;
		}
		// Code 1000 is the WebSocket normal closure. For any other code the timer keeps ticking.
		// If nothing resets the count, the tick limit is reached and `doHeartbeat` calls
		// `reConnectWs`.
		if(pCode == 1000){
			//正常关闭，则停止心跳；异常关闭，不停掉心跳
			HeartBeatUtils.stopHeartbeats();
		}
	}
	
	/**
	 * WS_HANDLER_ONERROR
	 */
	private void doOnError(){
		
		//重连
		PaPhoneWebSocketManager.getInstance().reConnectWs();
	}
	
	/**
	 * doHeartbeat 如果心跳次数超过指定次数，则启动重连
	 */
	private void doHeartbeat(int pHandlerFlag){
		// A tick sends one heartbeat, and a timeout reconnects. Any other value does nothing.
		if(pHandlerFlag == WS_HANDLER_SEND_HERATBEAT){//定时发送心跳
			/**心跳发送*/
			PaPhoneWebSocketManager.getInstance().sendHeartbeatMsg();
		} else if(pHandlerFlag == WS_HANDLER_SEND_HERATBEAT_TIMEOUT){//心跳超时，启动重连
			/**连续多次不能往长连接上发送心跳，则启动重链接*/
			PaPhoneWebSocketManager.getInstance().reConnectWs();
		}
	}
	
	/**
	 * 心跳
	 */
	private void msgTypeHeartbeat(PaPhoneMsgEntity.Msg msg) {
		
	}
	
	/**
	 * 普通消息
	 */
	private void msgTypeCommon(PaPhoneMsgEntity.Msg msg) {
		// Callback code 1 receives the whole decoded message, not just its data.
		sendMsgCallback(1,msg);
	}
	
	/**
	 * 邀请方案（呼叫）
	 */
	private void msgTypeCallout(PaPhoneMsgEntity.Msg msg) {
		//如果在通话中，那么回复表示正在通话中；否则开始计时并通知上层来电
		// STEP_STATE 5 through 15 counts as in a call, so the caller gets an error reply instead.
		// SCENE_MODE and isHangup are set only when the call is accepted for ringing.
		if (GlobalVarHolder.STEP_STATE > 4 && GlobalVarHolder.STEP_STATE < 16) {//正在通话中
			PaPhoneWebSocketManager.getInstance().sendErrorMsg(GlobalVarHolder.appId,GlobalVarHolder.wsUserId,GlobalVarHolder.appId,msg.getFrom(),"对方正在通话中");
		}else{
			GlobalVarHolder.SCENE_MODE = 2;
			GlobalVarHolder.isHangup = false;
			GlobalVarHolder.STEP_STATE = 6;
			// This runs a 60 * 1000 = 60000 ms timer for the incoming call. An answer, end call or
			// error message stops it.
			Timeout.startTiming(60 * 1000, 2);// 启动计时器,1min
			String appIdFrom = msg.getAppIdFrom();
			String from = msg.getFrom();
			PaPhoneLog.d(TAG,"msgTypeCallout-->from="+from+"-->appIdFrom="+appIdFrom);
			// The caller's appId and id are kept in globals. Callback 2 gets them joined by a
			// hyphen, for example "a1-u9".
			GlobalVarHolder.wsAppidTo = appIdFrom;
			GlobalVarHolder.wscallto = from;
			sendMsgCallback(2,appIdFrom+"-"+from);
		}
		
	}
	
	/**
	 * 对方接听或挂断
	 */
	private void msgTypeAnswer(PaPhoneMsgEntity.Msg msg) {
		// Any answer moves the state to 8 and stops the call timer, whether or not the call was
		// accepted.
		GlobalVarHolder.STEP_STATE = 8;
		Timeout.stopTiming();
		String pData = msg.getData();
		/** 1:表示接听，其他表示挂断 */
		PaPhoneLog.d(TAG,"msgTypeAnswer-->"+(pData.equals("1")?"对方接听":"对方挂断"));
		// Only the exact string "1" starts the video call. Any other data hangs up. Callback 3
		// receives the raw data either way.
		if("1".equals(pData)){
			PAVideoSdkApiManager.getInstance(GlobalVarHolder.mContext).startClientVideoCall();
		}else{
			PAVideoSdkApiManager.getInstance(GlobalVarHolder.mContext).hangup();
		}
		
		sendMsgCallback(3,pData);
	}
	
	/**
	 * 通知座席可进行视频
	 */
	private void msgTypeReady(PaPhoneMsgEntity.Msg msg) {
		PaPhoneLog.d(TAG,"msgTypeReady-->callee="+msg.getData());
		String pData = msg.getData();
		// Non-empty data becomes the callee, and the call is placed only once registration is
		// done. Callback 4 still fires with null or empty data.
		if(pData != null && !pData.equals("")){
			GlobalVarHolder.callTo = pData;
			if(GlobalVarHolder.isRegister){
				MCPUtils.callDo();
			}
		}
		
		sendMsgCallback(4,pData);
	}
	
	/**
	 * 呼叫方主动挂断或被呼方挂断
	 */
	private void msgTypeEndcall(PaPhoneMsgEntity.Msg msg) {
		/** 挂断并通知上层 */
		PaPhoneLog.d(TAG,"msgTypeEndcall");
		// The timer is stopped and `isHangup` is set before the SDK hangs up, then callback 5
		// reports it without data.
		Timeout.stopTiming();
		GlobalVarHolder.isHangup = true;
		PAVideoSdkApiManager.getInstance(GlobalVarHolder.mContext).hangup();
		
		sendMsgCallback(5,null);
	}
	
	/**
	 * 消息转发出错
	 */
	private void msgTypeError(PaPhoneMsgEntity.Msg msg) {
		/** 服务器错误 */
		Timeout.stopTiming();
		// The joined sender string is used only in the log below.
		String from = msg.getAppIdFrom() + msg.getFrom();
		String pData = msg.getData();
		PaPhoneLog.d(TAG,"msgTypeError--from=" + from + ",to=" + msg.getTo() + ",seq=" + msg.getSeq()+"-->data="+pData);

		// Removing the failed message from the send queue keeps it from being retried.
		SendMsgQueue.getInstance().removeByErrorMsg(msg);

		sendMsgCallback(6,pData);// 发送提示

		// `SCENE_MODE` 2 is set when an incoming call is accepted for ringing, so an error during
		// that call also hangs it up.
		if (GlobalVarHolder.SCENE_MODE == 2) {// 收到被叫消息
			GlobalVarHolder.isHangup = true;
			PAVideoSdkApiManager.getInstance(GlobalVarHolder.mContext).hangup();
		}
	}
	
	/**
	 * 消息转发离线
	 */
	private void msgTypeOffline(PaPhoneMsgEntity.Msg msg) {
		// Clearing the queue and stopping the heartbeat here means no retries and no
		// heartbeat-timeout reconnect follow an offline notice.
		PaPhoneLog.d(TAG,"msgTypeOffline");
		/** 清空待发送消息 */
		SendMsgQueue.getInstance().removeAllMsg();
		/** 停止心跳 */
		HeartBeatUtils.stopHeartbeats();
		
		sendMsgCallback(7,null);
	}
	
	/**
	 * SDK文件消息
	 */
	private void msgTypeSDKFile(PaPhoneMsgEntity.Msg msg) {
		PaPhoneLog.d(TAG,"msgTypeSDKFile-data=" + msg.getData());
		// The file bytes are written to a fixed relative path. No callback is sent for this type.
		byte[] b = msg.getPFile().getData().toByteArray();
		FileUtils.byte2File2(b, new File("sdcard/VideoSdkPic/456.jpg"));
	}
	
	/**
	 * 远程消息
	 */
	private void msgTypeRemoteMsg(PaPhoneMsgEntity.Msg msg) {
		PaPhoneLog.d(TAG,"msgTypeRemoteMsg-msg.getData()="+msg.getData());
		// The regex needs an escaped pipe. "abc|Y" calls `localPhoto("abc", true)` and "abc|N"
		// passes false. "abc|" splits to one element, because trailing empty strings are dropped,
		// and is ignored.
		String[] pDataArray = (msg.getData() == null?null:msg.getData().split("\\|"));//自定义消息时使用
		if(pDataArray != null && pDataArray.length == 2){
			PaPhoneLog.d(TAG,"data="+pDataArray[0]+"|"+pDataArray[1]);
			PAVideoSdkApiManager.getInstance(GlobalVarHolder.mContext).localPhoto(pDataArray[0],
					"Y".equals(pDataArray[1]));
		}
	}
	
	/**
	 * 自定义文件消息
	 */
	private void msgTypeCustomFile(PaPhoneMsgEntity.Msg msg) {
		PaPhoneLog.d(TAG,"msgTypeCustomFile-data=" + msg.getData());
		
		// Callback code 10 receives the whole message, file included.
		sendMsgCallback(10,msg);
	}

}
