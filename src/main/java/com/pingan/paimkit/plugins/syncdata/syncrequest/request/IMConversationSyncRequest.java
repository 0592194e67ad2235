/*
 * Syncs the conversation list. start repeatedly requests pages with the local version, and
 * processSyncPageRequest parses each page's JSON body, which holds a version and a list. Each list
 * entry whose message field holds packet XML is parsed into a PAPacket, marked with isMute and
 * effectsHasPaly set to "1", and handed to PacketProcessorManager. A page counts as the last one
 * unless it returned exactly PAGE_SIZE entries, and that end flag goes with the version to
 * handlexDatadStatus, which decides whether to loop again.
 */
package com.pingan.paimkit.plugins.syncdata.syncrequest.request;

import android.text.TextUtils;
import android.util.Log;

import com.pingan.core.im.client.app.packets.packets.PacketProcessorManager;
import com.pingan.core.im.client.http.HttpBasicMethod;
import com.pingan.core.im.http.HttpResponse;
import com.pingan.core.im.log.PALog;
import com.pingan.core.im.packets.model.PAPacket;
import com.pingan.core.im.parser.PAPacketParserUtils;
import com.pingan.paimkit.connect.processor.MessagePacketAdapter;
import com.pingan.paimkit.module.chat.bean.message.BaseChatMessage;
import com.pingan.paimkit.plugins.syncdata.IMDataSyncListener;
import com.pingan.paimkit.plugins.syncdata.IMSyncVersion;
import com.pingan.paimkit.plugins.syncdata.syncrequest.IMSyncDataRequestBase;
import com.pingan.paimkit.plugins.syncdata.syncrequest.http.SyncHttpManager;

import java.io.IOException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xmlpull.v1.XmlPullParserException;

public class IMConversationSyncRequest extends IMSyncDataRequestBase {

	/**
	 * This fixed 30 is what the loop sends as the page size and what the full-page test compares
	 * against, so the two always match.
	 */
	private final int PAGE_SIZE = 30;
	
	public IMConversationSyncRequest(IMDataSyncListener listener,IMSyncVersion syncVersion) {
		super(listener,syncVersion,80);
	}
	
	public IMConversationSyncRequest(IMDataSyncListener listener,IMSyncVersion syncVersion,int pageSize) {
		super(listener,syncVersion,pageSize);
	}
	
	@Override
	protected void start() {
		PALog.i("conversationTrace", "start syncmessagelist");
		// 进行循环请求，先进行一次请求的方式
		boolean hasNextPage;
		do {
			SyncHttpManager httpClient = new SyncHttpManager();
			// getLocalVersion is read again for each page rather than captured once before the
			// loop.
			HttpResponse httpResponse = httpClient.synConversationList(PAGE_SIZE, getLocalVersion());
			hasNextPage = processSyncPageRequest(httpResponse);
			pageNo++;
		} while (hasNextPage);
		
	}

	private boolean processSyncPageRequest(HttpResponse httpResponse) {

		int responseCode = -1;
		String responseData = null;
		String version = null;
		boolean isEnd = true;

		JSONObject dataInfo = HttpBasicMethod.Factory.create()
				.getResponseJSONObject(httpResponse);
		if (dataInfo != null) {
			// Success here is a code of 200 with the payload delivered as a JSON string in body,
			// which is then parsed a second time.
			int code = dataInfo.optInt("code", -1);
			switch (code) {
			case 200:

				try {
					String body = dataInfo.getString("body");
					if (body != null) {
						PALog.i("conversationTrace", "syncmessagelist data:" + body);
						JSONObject object = new JSONObject(body);
						version = object.optString("version", null);
						JSONArray array = object.optJSONArray("list");
						// A missing list is treated as empty, so the page still counts as
						// successful and, with fewer than PAGE_SIZE entries, ends the loop.
						if (array == null) array = new JSONArray();
						for (int i = 0; i < array.length(); i++) {
							JSONObject obj = array.getJSONObject(i);
							processConversation(obj);
						}
						// a full page means more conversations may follow
						if (array.length() == PAGE_SIZE) {
							// With PAGE_SIZE 30, a page of 30 entries sets isEnd false and another
							// page is requested; a page of 12 leaves isEnd true.
							isEnd = false;
						}
						PALog.i("conversationTrace", "messagelist length:" + array.length());
					}
					// Reached only when no JSONException was thrown above; a missing body key or a
					// malformed entry leaves responseCode at -1, and entries processed before the
					// failure stay processed.
					responseCode = 1;
				} catch (JSONException e) {
					e.printStackTrace();
				}

				break;
			default:
				break;
			}
		}

		if (dataInfo != null){
            responseData = dataInfo.toString();
        }

		return handlexDatadStatus(responseCode, responseData, isEnd, version);
	}
	
	private void processConversation(JSONObject object) {

		String message = object.optString("message");
		// Entries with no message, an empty one, or the literal text null in any letter case are
		// skipped.
		if (!TextUtils.isEmpty(message) && !"null".equalsIgnoreCase(message)) {
			try {
				PAPacket packet = PAPacketParserUtils
						.parserXmlToPAPacket(message);
				// If the XML yields no packet, the entry is dropped without notice; XML and IO
				// errors are only printed.
				if (packet == null) {
					return;
				}
				// Both properties are set before processing so the packet carries them into
				// PacketProcessorManager.
				packet.setProperty("isMute", "1");
				packet.setProperty("effectsHasPaly", "1");
				PacketProcessorManager.getInstance().processPacket(packet);
			} catch (XmlPullParserException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	private BaseChatMessage parserMessage(String message) {
		BaseChatMessage chatObj = null;
		try {
		
			PAPacket packet = PAPacketParserUtils
					.parserXmlToPAPacket(message);
			if (packet != null) {
				chatObj = MessagePacketAdapter.Create.getAdapter().parseMessage(packet);
			}
		} catch (XmlPullParserException e) {
			e.printStackTrace();
			PALog.e(TAG, Log.getStackTraceString(e));
		} catch (IOException e) {
			e.printStackTrace();
			PALog.e(TAG, Log.getStackTraceString(e));
		}

		return chatObj;

	}
}
