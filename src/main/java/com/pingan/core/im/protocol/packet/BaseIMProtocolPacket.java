/*
 * Wraps a packet's payload bytes into an IMProtocol frame and unwraps a received frame back into
 * payload bytes, keeping protocol version, type and data as mutable state. formatIMProtocol builds
 * a frame for the current version and type, then compresses, omits or codec-encodes the payload
 * according to the frame's status type. parseIMProtocolData copies version and type from a frame
 * and decodes its data into mData. A ProtocolCodec is looked up from the version on first use by
 * either method and kept for later calls. The string and XML accessors throw here, so subclasses
 * override the ones they support.
 */
package com.pingan.core.im.protocol.packet;

import com.pingan.core.im.log.PALog;
import com.pingan.core.im.packets.model.PAPacket;
import com.pingan.core.im.protocol.IMProtocol;
import com.pingan.core.im.protocol.codec.ProtocolCodec;
import com.pingan.core.im.utils.JzlibUtils;

public class BaseIMProtocolPacket implements IBaseIMProtocolPacket {
	public final String TAG = BaseIMProtocolPacket.class.getSimpleName();
	/**
	 * Defaults are version 1 and type 3; parseIMProtocolData overwrites both from the incoming
	 * frame.
	 */
	private byte mIMProtocolVersion = 1;
	private short mIMProtocolType = 0x03;
	/**
	 * Raw payload, protected so subclasses read it directly; it can be null until setData or
	 * parseIMProtocolData fills it.
	 */
	protected byte[] mData;
	/**
	 * Chosen from the version current at first use and then reused, so a later version change does
	 * not pick a new codec.
	 */
	private ProtocolCodec mProtocolCodec;


	@Override
	public byte getIMProtocolVersion() {
		return mIMProtocolVersion;
	}


	@Override
	public void setIMProtocolVersion(byte version) {
		mIMProtocolVersion = version;
	}


	@Override
	public void setIMProtocolType(short type) {
		mIMProtocolType = type;
	}

	@Override
	public short getIMProtocolType() {
		return mIMProtocolType;
	}


	@Override
	public byte[] getData() {
		return mData;
	}

	@Override
	public void setData(byte[] packetData) {
		mData = packetData;
	}


	/**
	 * All four string and XML accessors throw AssertionError in the base, because it only holds
	 * raw bytes.
	 */
	@Override
	public String getPacketData() {
		throw new AssertionError("data is null");
	}


	@Override
	public void setPacketData(String packetData) {
		throw new AssertionError("not set data");
	}

	@Override
	public PAPacket getXmlPacketData() {
		throw new AssertionError("没有实现相关接口!");
	}
	
	@Override
	public void setXmlPacketData(PAPacket packet) {
		throw new AssertionError("没有实现相关接口!");
	}

	/**
	 * Final so every packet frames the same way: it gets the codec, builds a frame of the same
	 * version, sets the type and attaches the payload transformed by status type.
	 */
	@Override
	final public IMProtocol formatIMProtocol() throws Exception {
		if (mProtocolCodec == null) {
			mProtocolCodec = ProtocolCodec.Factory.create(getIMProtocolVersion());
		}
		if (mProtocolCodec == null) {
			throw new Exception("Cannot find appropriate protocol encoder for getIMProtocolVersion : " + getIMProtocolVersion());
		}
		IMProtocol mIMProtocol = IMProtocol.Factory.create(getIMProtocolVersion());
		mIMProtocol.setType(getIMProtocolType());
		PALog.d(TAG, "prType:"+getIMProtocolType()+" imType:"+mIMProtocol.getType()+" statType:"+mIMProtocol.getStatusType());
		// A null payload is replaced by an empty array, so the size log and the compressor or
		// encoder never get null.
		byte[] dataBytes = getData() ;
		if( null == dataBytes ){
			dataBytes = new byte[]{} ;
		}
		PALog.i(TAG, "encod befor size:"+dataBytes.length);
		// status type 0 compresses the payload, 2 sends no payload, anything else goes through the codec
		byte[] encodBytes = null ;
		if( 0 == mIMProtocol.getStatusType() ){
			encodBytes = JzlibUtils.compressfile(dataBytes) ;
			PALog.v(TAG,"压缩处理");
		}else if( 2 == mIMProtocol.getStatusType() ){
			PALog.v(TAG,"空");
		}else{
			encodBytes = mProtocolCodec.getEncoder().encode(dataBytes);
			PALog.v(TAG,"--");
		}
		PALog.i(TAG, "encod after size:"+(encodBytes==null?"0":encodBytes.length));
		
		if (mProtocolCodec == null) {
			throw new Exception("Cannot find appropriate protocol IMProtocolImpl for getIMProtocolVersion : " + getIMProtocolVersion());
		}
		mIMProtocol.setData(encodBytes);
		return mIMProtocol;
	}

	@Override
	final public void parseIMProtocolData(IMProtocol mIMProtocol) throws Exception {
		PALog.i(TAG, "parseIMProtocolData: version:"+mIMProtocol.getVersion()+" type:"+mIMProtocol.getType());
		// Version and type are copied first so that, when no codec is cached yet, the codec is
		// chosen for the incoming frame's version.
		mIMProtocolVersion = mIMProtocol.getVersion();
		mIMProtocolType = mIMProtocol.getType();
		
		if (mProtocolCodec == null) {
			mProtocolCodec = ProtocolCodec.Factory.create(mIMProtocolVersion);
		}
		if (mProtocolCodec == null) {
			throw new Exception("Cannot find appropriate protocol encoder for getIMProtocolVersion : " + getIMProtocolVersion());
		}
		
		byte[] dataBytes = mIMProtocol.getData();

		// A frame with no data is rejected rather than stored as an empty payload.
		if( null == dataBytes ){
			throw new Exception("IMProtocol.getData is null.");
		}
		
		PALog.i(TAG, "decod befor size:"+dataBytes.length+"  dataBytes:   "+dataBytes);
		PALog.i(TAG, "cast to string:"+dataBytes);
		// status type -1 carries the payload undecoded
		byte[] decodBytes = null ;
		if( -1 == mIMProtocol.getStatusType() ){
			decodBytes = dataBytes ;
		}else{
			decodBytes = mProtocolCodec.getDecoder().decode(dataBytes);
		}
		
		if(decodBytes==null){
			throw new Exception("ProtocolCodec decode fail !");
		}
		PALog.i(TAG, "decod after size:"+decodBytes.length);
		mData = decodBytes;

	}

}
