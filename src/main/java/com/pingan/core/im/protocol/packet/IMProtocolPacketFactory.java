/*
 * Builds outgoing packets for a configured protocol version: a version of 3 yields the v3 classes
 * carrying protobuf bytes, and any other value yields the v2 classes carrying UTF-8 text.
 * setVersion can change the version between calls and affects only packets created afterwards.
 * Converting a PAPacket to protobuf can fail; then the v2 text form is used even when the version
 * is 3.
 */
package com.pingan.core.im.protocol.packet;

import com.pingan.core.im.log.PALog;
import com.pingan.core.im.packets.model.PAPacket;
import com.pingan.core.im.parser.convert.MessageConvert;
import com.pingan.core.im.parser.protobuf.chat.ChatMessage;
import com.pingan.core.im.parser.protobuf.common.ClientReceipt;
import com.pingan.core.im.protocol.packet.v2.ClearUnreadPacketV2;
import com.pingan.core.im.protocol.packet.v2.IMProtocolPacketV2;
import com.pingan.core.im.protocol.packet.v2.LoginSessionPacketV2;
import com.pingan.core.im.protocol.packet.v2.PingPacketV2;
import com.pingan.core.im.protocol.packet.v2.StreamEndPacketV2;
import com.pingan.core.im.protocol.packet.v3.IMProtocolPacketV3;
import com.pingan.core.im.protocol.packet.v3.LoginSessionPacketV3;
import com.pingan.core.im.protocol.packet.v3.PingPacketV3;
import com.pingan.core.im.protocol.packet.v3.StreamEndPacketV3;

public class IMProtocolPacketFactory {
	
	private String TAG = getClass().getSimpleName();
	private int version = 3;
	
	public IMProtocolPacketFactory(int version){
		this.version = version;
	}

	public void setVersion(int version) {
		this.version = version;
	}

	public int getVersion() {
		return version;
	}

	public IBaseIMProtocolPacket createLoginSeesion(String id,String loginSesion){
		IBaseIMProtocolPacket packet;
		if( version == 3 ){
			packet = new LoginSessionPacketV3(id,loginSesion) ;
		}else{
			packet = new LoginSessionPacketV2(id,loginSesion) ;
		}
		return packet;
	}

	public IBaseIMProtocolPacket createPing(){
		IBaseIMProtocolPacket packet;
		if( version == 3 ){
			packet = new PingPacketV3() ;
		}else{
			packet = new PingPacketV2() ;
		}
		return packet;
	}
	
	public IBaseIMProtocolPacket createPacket(){
		IBaseIMProtocolPacket packet;
		if( version == 3 ){
			packet = new IMProtocolPacketV3() ;
		}else{
			packet = new IMProtocolPacketV2() ;
		}
		return packet;
	}
	
	/**
	 * For version 3, MessageConvert turns the PAPacket into a ClientReceipt with type 6 if it is a
	 * receipt, or into a ChatMessage with type 3 otherwise, and the matching adapter encodes it.
	 * Any exception during conversion or encoding is printed, and the packet falls back to an
	 * IMProtocolPacketV2 built from paPacket.toString(), so callers cannot assume a v3 packet.
	 */
	public IBaseIMProtocolPacket createPacket(PAPacket paPacket){
		IBaseIMProtocolPacket packet;
		if( version == 3 ){
			try {
				boolean isReciptMessage = MessageConvert.isReciptMessage(paPacket);
				PALog.d(TAG,"开始生成pb消息");
				byte[] data ;
				if( isReciptMessage ){
					ClientReceipt receipt = new MessageConvert().toPbMessageReceipt(paPacket);
					data = ClientReceipt.ADAPTER.encode(receipt);
				}else{
					ChatMessage message = new MessageConvert().toPbMessageChat(paPacket);
					data = ChatMessage.ADAPTER.encode(message);
				}
				PALog.d(TAG,"生成pb消息成功");
				packet = new IMProtocolPacketV3(data,isReciptMessage?(short) 6:(short) 3) ;
			} catch (Exception e) {
				e.printStackTrace();
				packet = new IMProtocolPacketV2(paPacket.toString()) ;
			}
		}else{
			packet = new IMProtocolPacketV2(paPacket.toString()) ;
		}
		return packet;
	}
	
	public IBaseIMProtocolPacket createStreamEnd(){
		IBaseIMProtocolPacket packet;
		if( version == 3 ){
			packet = new StreamEndPacketV3() ;
		}else{
			packet = new StreamEndPacketV2() ;
		}
		return packet;
	}
	
	/**
	 * Both branches return a ClearUnreadPacketV2, so the result is a version-1 JSON packet
	 * whatever version is set.
	 */
	public IBaseIMProtocolPacket createClearUnreadPacket(String cid,long enterTime,String msgType){
		IBaseIMProtocolPacket packet;
		if( version == 3 ){
			packet = new ClearUnreadPacketV2(cid, enterTime, msgType) ;
		}else{
			packet = new ClearUnreadPacketV2(cid, enterTime, msgType) ;
		}
		return packet;
	}
}
