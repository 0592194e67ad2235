/*
 * Holds a version-3 packet whose payload is protobuf bytes and turns it into a PAPacket on demand,
 * choosing the message kind from the protocol type. getXmlPacketData decodes the bytes again on
 * every call, and getPacketData returns that packet's string form, or the closing stream tag for
 * type 1. The isSend flag matters only for type 0, where it selects the login request rather than
 * the login response message.
 */
package com.pingan.core.im.protocol.packet.v3;

import com.pingan.core.im.client.IMClientConfig;
import com.pingan.core.im.log.PALog;
import com.pingan.core.im.packets.model.PAPacket;
import com.pingan.core.im.parser.PAProtobufParserUtils;
import com.pingan.core.im.parser.protobuf.chat.ChatMessage;
import com.pingan.core.im.parser.protobuf.common.LogInReq;
import com.pingan.core.im.parser.protobuf.common.LogInRes;
import com.pingan.core.im.parser.protobuf.common.ServerReceipt;
import com.pingan.core.im.parser.protobuf.iq.IQMessage;
import com.pingan.core.im.parser.protobuf.notify.NotifyMessage;
import com.pingan.core.im.protocol.packet.BaseIMProtocolPacket;

import java.io.IOException;

public class IMProtocolPacketV3 extends BaseIMProtocolPacket {

	/**
	 * Set by callers for outgoing packets and read only in the type-0 branch of getXmlPacketData.
	 */
	private boolean isSend = false;

	public IMProtocolPacketV3(byte[] data, short type) {
		setIMProtocolVersion((byte) 3);
		setIMProtocolType(type);
		setData(data);
	}

	public boolean isSend() {
		return isSend;
	}

	public void setIsSend(boolean isSend) {
		this.isSend = isSend;
	}

	/**
	 * Default is a chat-type packet (type 3) with null data until setData or parseIMProtocolData
	 * fills it.
	 */
	public IMProtocolPacketV3() {
		this(null, (short) 3);
	}

	@Override
	public String getPacketData() {
		// Type 1 decodes to null in getXmlPacketData, so it reaches the second branch; types with
		// no case, or whose decode failed, give null.
		PAPacket paPacket = getXmlPacketData();
		if (paPacket != null) {
			return paPacket.toString();
		} else if (1 == getIMProtocolType()) {
			return "</stream:stream>";
		} else {
			return null;
		}
	}

	@Override
	public PAPacket getXmlPacketData() {
		PAPacket paPacket = null;
		// Each case decodes getData() with one wire adapter; an IOException is printed and leaves
		// paPacket null, and a type with no case returns null.
		switch (getIMProtocolType()) {
		case 1:
			PALog.v(TAG, "关闭接口");
			break;
		case 6:
			try {
				// The server receipt is addressed from the server name to the user's full address
				// (user u1 on server s gives "u1@s"), and its body gets msgID copied from the
				// packet ID and state "1".
				String server = IMClientConfig.getInstance().getServerName();
				String userID = IMClientConfig.getInstance().getConnectionConfig().getUsername();
				ServerReceipt serverReceipt = ServerReceipt.ADAPTER.decode(getData());
				PALog.d(TAG, "recipt:" + serverReceipt);
				paPacket = PAProtobufParserUtils.parserProtobufToPAPacket(serverReceipt);
				paPacket.addAttribute("from", server);
				paPacket.addAttribute("to", userID + "@" + server);
				paPacket.addNamespace("body", "paic:msg:state");
				paPacket.setValue("body", "msgID", paPacket.getPacketID());
				paPacket.setValue("body", "state", "1");
				PALog.d(TAG, "packet recipt:" + paPacket);

			} catch (IOException e) {
				e.printStackTrace();
				statNotSupportMsg(getData(), e.getMessage());
			}
			break;

		case 3:
			try {
				ChatMessage message = ChatMessage.ADAPTER.decode(getData());
				PALog.v(TAG, "message:" + message);
				paPacket = PAProtobufParserUtils.parserProtobufToPAPacket(message);
				PALog.v(TAG, "packet message:" + paPacket);
			} catch (IOException e) {
				e.printStackTrace();
				statNotSupportMsg(getData(), e.getMessage());
			}
			break;

		case 5:
			try {
				IQMessage iq = IQMessage.ADAPTER.decode(getData());
				PALog.v(TAG, "iq:" + iq);
				paPacket = PAProtobufParserUtils.parserProtobufToPAPacket(iq, "iq");
				PALog.v(TAG, "packet iq:" + paPacket);
			} catch (IOException e) {
				e.printStackTrace();
				statNotSupportMsg(getData(), e.getMessage());
			}
			break;

		case 0:
			try {
				if (isSend) {
					LogInReq logInReq = LogInReq.ADAPTER.decode(getData());
					PALog.v(TAG, "loginq:" + logInReq);
					paPacket = PAProtobufParserUtils.parserProtobufToPAPacket(logInReq, "login");
					PALog.v(TAG, "packet logins:" + paPacket);
				} else {
					LogInRes logins = LogInRes.ADAPTER.decode(getData());
					PALog.v(TAG, "logins:" + logins);
					paPacket = PAProtobufParserUtils.parserProtobufToPAPacket(logins, "login");
					PALog.v(TAG, "packet logins:" + paPacket);
				}
			} catch (IOException e) {
				e.printStackTrace();
				statNotSupportMsg(getData(), e.getMessage());
			}
			break;

		case 4:
			try {
				NotifyMessage notify = NotifyMessage.ADAPTER.decode(getData());
				PALog.v(TAG, "notify:" + notify);
				paPacket = PAProtobufParserUtils.parserProtobufToPAPacket(notify);
				PALog.v(TAG, "packet notify:" + paPacket);
			} catch (IOException e) {
				e.printStackTrace();
				statNotSupportMsg(getData(), e.getMessage());
			}

			break;
		}
		return paPacket;
	}

	private void statNotSupportMsg(byte[] pbMsg, String errorMsg) {
	}
}
