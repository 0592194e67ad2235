/*
 * Builds and reads "status" packets whose kind is stored as the simple class name of one of the
 * nested marker classes, with details kept as key/value pairs named by the nested Key and Value
 * constant interfaces. Every accessor goes through mPAPacket. After plain construction mPAPacket
 * is the packet itself. After changeToStatusPacket it is an existing packet, so the same getters
 * can read status data from a packet that arrived in another form. getType maps the stored name
 * back to one of the marker classes.
 */
package com.pingan.core.im.packets.model;

public class StatusPacket extends PAPacket {

	private static final long serialVersionUID = -5278605508268945928L;
	
	/**
	 * Target of every attribute and value read or write: the constructor points it at this object,
	 * and changeToStatusPacket repoints it at the wrapped packet.
	 */
	private PAPacket mPAPacket;
	
	public static final StatusPacket createStatusPacket(Class<?> status){
		StatusPacket statusPacket = new StatusPacket();
		
		statusPacket.setType(status);
		
		return statusPacket;
	}
	
	/**
	 * The given packet is wrapped rather than copied, so later setType or setStatusValue calls on
	 * the result change that packet, and the getters read attributes it already has.
	 */
	public static final StatusPacket changeToStatusPacket(PAPacket packet){
		StatusPacket statusPacket = new StatusPacket();
		
		statusPacket.mPAPacket = packet;
		
		return statusPacket;
	}
	
	public StatusPacket() {
		super("status");
		mPAPacket = this;
	}
	
	public void setType(Class<?> status){
		// Only the simple name is stored, for example Send.class becomes "Send", which is the
		// string getType compares against.
		mPAPacket.addAttribute("type", status.getSimpleName());
	}
	
	public Class<?> getType(){
		// A name such as "Ping" maps back to Ping.class. A missing attribute, or any name not
		// listed here such as "Receive", falls back to Status.class, so the result is never null.
		String type = mPAPacket.getAttribute("type");
		
		Class<?> ret;
		if(type == null){
			ret = Status.class;
		}else if(type.equals(Upload.class.getSimpleName())){
			ret = Upload.class;
		}else if(type.equals(Send.class.getSimpleName())){
			ret = Send.class;
		}else if(type.equals(Ping.class.getSimpleName())){
			ret = Ping.class;
		}else if(type.equals(PushMode.class.getSimpleName())){
			ret = PushMode.class;
		}else if(type.equals(NetWork.class.getSimpleName())){
			ret = NetWork.class;
		}else{
			ret = Status.class;
		}
		
		return ret;
	}
	
	public void setStatusValue(String key, String value){
		mPAPacket.setValue(key, value);
	}
	
	public String getStatusValue(String key){
		return mPAPacket.getValue(key);
	}
	
	@Override
	public String toString() {
		
		return "status Packet type:" + getType() + " pack:" + toXML();
	}
	
	public static class Status {
		
		/**
		 * Keys shared by every status kind; each subclass's Key interface extends this one, so for
		 * example Send.Key.EVENT resolves to the same "event" string.
		 */
		public static interface Key {
			
			public static final String EVENT = "event";
			
			public static final String RESULT = "result";
			
			public static final String PACKET_ID = "packet_id";
		}
		
		/**
		 * EVENT_START and EVENT_END pair with Key.EVENT, and RESULT_SUCCESS and RESULT_FAIL pair
		 * with Key.RESULT.
		 */
		public static interface Value {
			
			public static final String EVENT_START = "start";
			
			public static final String EVENT_END = "end";
			
			public static final String RESULT_SUCCESS = "ok";
			
			public static final String RESULT_FAIL = "fail";
		}
		
	}
	
	public static class Upload extends Status {
		
		public static interface Key extends Status.Key {
			
			public static final String UPLOAD_TIME = "upload_time";
		}
		
		public static interface Value extends Status.Value {
			
		}
	}
	
	public static class Send extends Status {
		
		public static interface Key extends Status.Key {
			
			public static final String CHANNEL = "channel";
			
			public static final String SEND_TIME = "send_time";
			
			public static final String FORMAT_IMPROTOCOL_TIME = "format_improtocol_time";
			
			public static final String FORMAT_IMPROTOCOL_SIZE_SRC = "format_improtocol_size_src";
			
			public static final String FORMAT_IMPROTOCOL_SIZE_ENCODE = "format_improtocol_size_encode";
			
		}
		
		public static interface Value extends Status.Value {
			
			public static final String EVENT_TCP_SEND_FAIL = "tcp_send_fail";

			public static final String EVENT_ENCODE = "encode";
			
			public static final String EVENT_SEND_IMPROTOCOL = "protocol";

			public static final String EVENT_SEND_ASYN = "send_asyn";

			public static final String EVENT_SELECT_CHANNEL = "select_channel";
			
			public static final String EVENT_HTTP_SEND_FAIL_LOGINSESSION_NUNAVAILABLE = "loginsession_nunavailable";
			
			/**
			 * Values for Key.CHANNEL, naming which transport carried the send.
			 */
			public static final String CHANNEL_TCP = "tcp";
			public static final String CHANNEL_HTTP = "http";
			
		}
	}
	
	public static class Receive extends Status {
		
		public static interface Key extends Status.Key {
			
			public static final String CHANNEL = "channel";
			
		}
		
		public static interface Value extends Status.Value {
			
			public static final String CHANNEL_TCP = "tcp";
			public static final String CHANNEL_HTTP = "http";
			
		}
	}
	
	public static class PushMode extends Status {
		
		public static interface Key extends Status.Key {
			/**
			 * PUSH_MODE_TCP and PUSH_MODE_HTTP in Value are the values for this key.
			 */
			public static final String PUSH_MODE_TYPE = "push_mode_type";
			
			/**
			 * The same "time" string as Ping.Key.PING_TIME, so the stored entry is told apart only
			 * by the packet's type attribute.
			 */
			public static final String PUSH_MODE_TIME = "time";
		}
		
		public static interface Value extends Status.Value {
			
			public static final String PUSH_MODE_TCP = "tcp";
			public static final String PUSH_MODE_HTTP = "http";
			
		}
	}
	
	public static class NetWork extends Status {
		
		public static interface Key extends Status.Key {
			
			/**
			 * CONNECT and DISCONNECT in Value are the values stored under this key.
			 */
			public static final String NETWORK_STATUS = "network_status";
			
		}
		
		public static interface Value extends Status.Value {
			
			public static final String CONNECT = "connect";
			public static final String DISCONNECT = "disconnect";
			
		}
	}
	
	public static class Ping extends Status {
		
		public static interface Key extends Status.Key {
			
			public static final String PING_TIME = "time";
			
			public static final String PING_COUNT = "count";
			
			public static final String PING_MAX = "max";
			
		}
		
		public static interface Value extends Status.Value {
			
		}
	}
}
