/*
 * Acts as a WebSocket client that turns each connection event (open, text, binary, close, error)
 * into an Android `Message` for the handler singleton. Socket callbacks run on the library's
 * thread, while the handler runs on the main looper, so all processing is moved there. The
 * no-argument constructor builds the URI from the static `wsurl` plus URL-encoded appId and userId
 * query parameters. `wsurl` must therefore be set before it is called.
 */
package com.pingan.pavideo.main.im;

import android.os.Message;

import com.pingan.pavideo.crash.utils.PaPhoneLog;
import com.pingan.pavideo.main.GlobalVarHolder;
import org.java_websocket.client.WebSocketClient;
import org.java_websocket.handshake.ServerHandshake;

import java.net.URI;
import java.net.URLEncoder;
import java.nio.ByteBuffer;

public class PaPhoneWebSocketClient extends WebSocketClient{

	private final String TAG = "PaPhoneWebSocketClient";
	public static int seqCount =0;
	public static String wsurl ="";
	private PaPhoneWebSocketHandler wsHandler;
	
	public PaPhoneWebSocketClient(URI serverUri) {
		super(serverUri);
	}

	public PaPhoneWebSocketClient(){
		super(URI.create(wsurl
				+"?appId="+ URLEncoder.encode(GlobalVarHolder.appId)
				+"&userId="+URLEncoder.encode(GlobalVarHolder.wsUserId)));
		PaPhoneLog.d(TAG, "长连接wsurl="+wsurl);
		if(wsHandler == null){
			wsHandler = PaPhoneWebSocketHandler.getInstance();
		}
	}
	
	@Override
	public void onOpen(ServerHandshake handshakedata) {
		PaPhoneLog.d(TAG, "onOpen--" + handshakedata.getHttpStatusMessage());
		// A successful open marks `STEP_STATE` as 3 and restarts the sequence counter at 0 for the
		// new connection.
		GlobalVarHolder.STEP_STATE = 3;
		seqCount = 0;
		sendMessage(PaPhoneWebSocketHandler.WS_HANDLER_ONOPEN, null);
	}

	@Override
	public void onMessage(String message) {
		PaPhoneLog.d(TAG, "onMessage-text--" + message);
		sendMessage(PaPhoneWebSocketHandler.WS_HANDLER_ONMESSAGE_TEXT, message);
	}

	@Override
	public void onMessage(ByteBuffer bytes) {
		super.onMessage(bytes);
		sendMessage(PaPhoneWebSocketHandler.WS_HANDLER_ONMESSAGE_BUF, bytes);
	}

	
	@Override
	public void onClose(int code, String reason, boolean remote) {
		PaPhoneLog.d(TAG, "onClose-code="+code+",reason="+reason+",remote="+remote);
		// The close code is boxed to a non-null `Integer`, so it always travels in `msg.obj`. The
		// handler casts it back.
		sendMessage(PaPhoneWebSocketHandler.WS_HANDLER_ONCLOSE, code);
	}

	@Override
	public void onError(Exception ex) {
		PaPhoneLog.e(TAG, "onError", ex);
		sendMessage(PaPhoneWebSocketHandler.WS_HANDLER_ONERROR, null);
	}
	
	/**
	 * 发消息
	 */
	private void sendMessage(int msgCode, Object obj){
		// `onOpen` and `onError` pass null and are sent as bare codes. Every other event carries
		// its payload in `msg.obj`.
		if (obj == null) {
			wsHandler.sendEmptyMessage(msgCode);
		} else {
			Message msg = Message.obtain();
			msg.what = msgCode;
			msg.obj = obj;
			wsHandler.sendMessage(msg);
		}
	}

}
