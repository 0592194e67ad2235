/*
 * Runs one process-wide, one-shot call countdown. Starting it cancels any pending countdown and
 * stores the timeout kind. When the delay ends, the task reports that kind through the websocket
 * handler with code 6 and then sends a hangup message.
 */
package com.pingan.pavideo.main.utils;

import com.pingan.pavideo.crash.utils.PaPhoneLog;
import com.pingan.pavideo.main.GlobalVarHolder;
import com.pingan.pavideo.main.PAVideoSdkApiManager;
import com.pingan.pavideo.main.im.PaPhoneWebSocketHandler;

import java.util.Timer;
import java.util.TimerTask;

public class Timeout {
    private static final String TAG = "Timeout";
    public static final int CALL_TIMEOUT = 0x01;//呼叫超时
    public static final int CALL_NO_RESPONSE = 0x02;//对方无响应

    private static Timer timer;
    private static TimeoutTask timeoutTask;
    private static int type;
    
    
    /**
     * The delay is in milliseconds, as passed to Timer.schedule.
     */
    public static void startTiming(long time, int type){
        PaPhoneLog.d(TAG, "startTiming");
    	// A cancelled Timer or TimerTask cannot be scheduled again, so stopTiming nulls both
    	// fields to force fresh instances below.
    	stopTiming();
    	Timeout.type = type;
    	if(timer==null){
    		timer = new Timer();
    	}
    	if(timeoutTask==null){
    		timeoutTask = new TimeoutTask();
    	}
		//设时间后机台任务
		timer.schedule(timeoutTask, time);
    }
    
    public static void stopTiming(){
        PaPhoneLog.d(TAG, "stopTiming");
    	// Clearing the kind means a task that still runs afterwards matches neither constant.
    	type = 0;
		if(timer!=null){
			timer.cancel();
			timer=null;
		}
		if(timeoutTask!=null){
			timeoutTask.cancel();
			timeoutTask=null;
		}
    }
    
    private static class TimeoutTask extends TimerTask{
        @Override
        public void run() {
            PaPhoneLog.d(TAG, "TimeoutTask-->Hangup");
            // An unmatched kind, such as 0, is reported as empty text.
            String strType = "";
            if(type==Timeout.CALL_TIMEOUT){//呼叫超时
            	strType = "呼叫超时";
            	PaPhoneLog.d(TAG, "呼叫超时");
            }else if(type==Timeout.CALL_NO_RESPONSE){//对方无响应
            	strType = "对方无响应";
            	PaPhoneLog.d(TAG, "对方无响应");
            }
            // The callback goes out before the hangup.
            PaPhoneWebSocketHandler.getInstance().sendMsgCallback(6, strType);
            
        	PAVideoSdkApiManager.getInstance(GlobalVarHolder.mContext).sendHangupMsg();
        }
    }
}
