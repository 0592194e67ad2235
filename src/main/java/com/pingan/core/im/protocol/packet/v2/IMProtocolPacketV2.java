/*
 * Text packet of version 1 and type 3 that stores its string as UTF-8 bytes in mData, so the base
 * class frames those bytes directly.
 */
package com.pingan.core.im.protocol.packet.v2;

import com.pingan.core.im.protocol.packet.BaseIMProtocolPacket;

import java.io.UnsupportedEncodingException;

public class IMProtocolPacketV2 extends BaseIMProtocolPacket{
	
	public IMProtocolPacketV2(){
		this(null);
	}

	public IMProtocolPacketV2(String data){
		setIMProtocolVersion((byte) 1) ;
		setIMProtocolType((short) 3) ;
		setPacketData(data);
	}
	
	@Override
	public String getPacketData() {
		String data = null ;
		try {
			data = new String(mData,"UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return data;
	}
	
	@Override
	public void setPacketData(String packetData) {
		// Null becomes an empty array, so the payload is empty rather than null; a non-null string
		// such as "hé" is stored as 3 bytes.
		if( packetData == null ){
			setData(new byte[]{});
		}else{
			try {
				setData(packetData.getBytes("UTF-8"));
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
		}
	}
	
	
	
}
