/*
 * Builds a version-1, type-6 packet whose payload is UTF-8 JSON with cid, enterTime and msgType
 * fields; the inherited constructor first sets type 3 and empty data, which this constructor
 * overwrites.
 */
package com.pingan.core.im.protocol.packet.v2;

import org.json.JSONException;
import org.json.JSONObject;

public class ClearUnreadPacketV2 extends IMProtocolPacketV2 {

	public ClearUnreadPacketV2(String cid, long enterTime,String msgType) {
		setIMProtocolType((short) 6);
		try {
			JSONObject jsonObject = new JSONObject();
			jsonObject.put("cid", cid);
			jsonObject.put("enterTime", enterTime);
			jsonObject.put("msgType", msgType);
			setPacketData(jsonObject.toString());
		} catch (JSONException e) {
		}
	}

}
