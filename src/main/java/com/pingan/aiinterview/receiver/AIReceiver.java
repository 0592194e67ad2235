/*
 * On a connectivity-change broadcast, if the network is available, asks AIUploadManager to upload
 * all stored answer videos. Other actions, and changes that leave the device offline, are ignored.
 */
package com.pingan.aiinterview.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;

import com.pingan.aiinterview.http.AIUploadManager;
import com.pingan.core.im.log.PALog;
import com.pingan.core.im.utils.NetworkTool;

public class AIReceiver extends BroadcastReceiver{

	@Override
	public void onReceive(Context context, Intent intent) {

		if (ConnectivityManager.CONNECTIVITY_ACTION.equals(intent.getAction())){
			if (NetworkTool.isNetworkAvailable(context)){
				//请求上传视频
				PALog.i("AIReceiver","检测到网络重新链接了，上传答题视频");
				AIUploadManager.getInstance().uploadAllRecord();

			}

		}
	}
}
