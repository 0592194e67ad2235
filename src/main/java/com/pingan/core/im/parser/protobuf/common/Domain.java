/*
 * Lists four service domains as a protobuf enum and ties each number to a host name. The
 * constructor numbers are what the enum adapter writes on the wire. fromValue(int) and
 * fromXmppValue turn a number into a constant or a host name, and fromValue(String) maps a host
 * name back, so fromValue(fromXmppValue(1)) gives GROUP.
 */
package com.pingan.core.im.parser.protobuf.common;

import com.squareup.wire.ProtoAdapter;
import com.squareup.wire.WireEnum;

public enum Domain implements WireEnum {

	/**
	 * 主服务域
	 */
	MAIN(0),
	
	/**
	 * 群组服务域
	 */
	GROUP(1),
	
	/**
	 * 公共服务域
	 */
	PUBLIC(2),
	
	/**
	 * 存放CRM域
	 */
	CRM(3);

	public static final ProtoAdapter<Domain> ADAPTER = ProtoAdapter.newEnumAdapter(Domain.class);

	private final int value;

	private Domain(int value) {
		this.value = value;
	}

	public int getValue() {
		return value;
	}

	/**
	 * Any number other than 0 to 3 returns null rather than throwing.
	 */
	public static Domain fromValue(int value) {
		switch (value) {
		case 0:
			return Domain.MAIN;
		case 1:
			return Domain.GROUP;
		case 2:
			return Domain.PUBLIC;
		case 3:
			return Domain.CRM;
		default:
			return null;
		}
	}
	
	/**
	 * Matching ignores case; a null or unrecognized name returns null.
	 */
	public static Domain fromValue(String value) {
		if ("im.example".equalsIgnoreCase(value))
			return Domain.MAIN;
		else if ("conference.im.example".equalsIgnoreCase(value))
			return Domain.GROUP;
		else if ("publicservice.im.example".equalsIgnoreCase(value))
			return Domain.PUBLIC;
		else if ("crm.im.example".equalsIgnoreCase(value))
			return Domain.CRM;
		return null;
	}
	
	public static String fromXmppValue(int value) {
		switch (value) {
		case 0:
			return "im.example";
		case 1:
			return "conference.im.example";
		case 2:
			return "publicservice.im.example";
		case 3:
			return "crm.im.example";
		default:
			return null;
		}
	}

	/**
	 * For GROUP this gives "conference.im.example"; the number as text is returned only when
	 * fromXmppValue has no name for it.
	 */
	public String getValueName() {
		String tmp = fromXmppValue(value);
		return tmp != null ? tmp : value + "";
	}

}
