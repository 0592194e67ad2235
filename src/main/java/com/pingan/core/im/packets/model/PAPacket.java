package com.pingan.core.im.packets.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.pingan.core.im.utils.StringUtils;

import java.io.Serializable;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.TimeZone;

/**
 * 
 * This is the base class for XMPP packets. Every packet has a unique ID. The
 * ID is used to track which request each response corresponds to. Request and
 * response packets have the same ID value.
 * 
 */
public class PAPacket implements Parcelable, Serializable {

	private static final long serialVersionUID = 8641033623588468116L;

	/**
	 * Local error codes 1001 to 1011 and a builder for the matching error element.
	 */
	public static class PAPacketError {
		public static final int PAERROR_PAPACKET_ISNULL = 1001;
		public static final int PAERROR_NATIVE_SERVICE_NOTCONNECT = 1002;
		public static final int PAERROR_NATIVE_SERVICE_REMOTEEXCEPTION = 1003;
		public static final int PAERROR_REMOTE_SERVICE_NOTCONNECT = 1004;
		public static final int PAERROR_XML_PARSER = 1005;
		public static final int PAERROR_REPEAT_LOGIN = 1006;
		public static final int PAERROR_SEND_TIMEOUT = 1007;
		public static final int PAERROR_SEND_PACKET_QUEUE_FALSE = 1008;
		public static final int PAERROR_SEND_NETWORK_UNAVAILABLE = 1009;
		public static final int PAERROR_SEND_HTTP_PACKET = 1010;
		public static final int PAERROR_SEND_EXCEPTION = 1011;

		/**
		 * 根据 errorCode 生成对应的 <error code=""></error> packet
		 * 
		 * @param errorCode
		 */
		public static XmlItem genErrorXmlItem(int errorCode) {
			// Produces <error code="N" type="PAERROR">text</error>. Codes with no case, such as
			// 1008, 1009 or unknown values, still get both attributes but no text.
			XmlItem errorXmlItem = new XmlItem("error");
			switch (errorCode) {
			case PAERROR_PAPACKET_ISNULL:
				errorXmlItem.setValue("发送的 PAPacket==null");
				break;
			case PAERROR_REPEAT_LOGIN:
				errorXmlItem.setValue("已经登陆，不需要重新登陆。");
				break;
			case PAERROR_NATIVE_SERVICE_NOTCONNECT:
				errorXmlItem.setValue("本地service未起用，需要稍后再试试，或重新启应用。");
				break;
			case PAERROR_NATIVE_SERVICE_REMOTEEXCEPTION:
				errorXmlItem.setValue("service调用异常，请稍后再试");
				break;
			case PAERROR_REMOTE_SERVICE_NOTCONNECT:
				errorXmlItem.setValue("远程服务器service未连接，请稍后再试。");
				break;
			case PAERROR_XML_PARSER:
				errorXmlItem.setValue("报文解析错误，请检查你的报文格式是否合法。");
				break;
			case PAERROR_SEND_TIMEOUT:
				errorXmlItem.setValue("发送报文超时，返回null");
				break;
			case PAERROR_SEND_HTTP_PACKET:
				errorXmlItem.setValue("HTTP 发送聊天消息失败");
				break;
			case PAERROR_SEND_EXCEPTION:
				errorXmlItem.setValue("异常错误");
				break;
			default:
				break;
			}
			errorXmlItem.addAttribute("code", "" + errorCode);
			errorXmlItem.addAttribute("type", "PAERROR");
			return errorXmlItem;
		}
	}

	/**
	 * Sentinel ID. A packet whose ID equals this reports a null ID and never has one generated.
	 */
	public static final String ID_NOT_AVAILABLE = "ID_NOT_AVAILABLE";

	/**
	 * A prefix helps to make sure that ID's are unique across mutliple
	 * instances.
	 */
	private static String prefix = StringUtils.randomString(8) + "-";

	/**
	 * Keeps track of the current increment, which is appended to the prefix to
	 * form a unique ID.
	 */
	private static long id = 0;

	/**
	 * UTC format as specified in the XEP-0082 specification. The time zone
	 * should always be UTC.
	 */
	public static final DateFormat XEP_0082_UTC_FORMAT = new SimpleDateFormat(
			"yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");

	/**
	 * Returns the next unique id. Each id made up of a short alphanumeric
	 * prefix along with a unique numeric value.
	 *
	 * @return the next unique id.
	 */
	public static synchronized String nextID() {
		// Synchronized so that concurrent callers never receive the same counter value. The
		// counter starts at 0 each time the class loads.
		return prefix + Long.toString(id++);
	}

	/**
	 * 在prefix后追加随机串，尽量保证id区分开
	 */
	public static synchronized String nextID(long t_id) {
		// Shares and advances the same counter as nextID(), so the two methods interleave. The
		// result has the form prefix + random part + "-" + counter.
		return prefix + StringUtils.randomString(id + t_id) + "-"
				+ Long.toString(id++);
	}

	static {
		// Static initializers run in textual order, so the formatter already exists here. It is
		// pinned to UTC so that the literal 'Z' suffix is accurate.
		XEP_0082_UTC_FORMAT.setTimeZone(TimeZone.getTimeZone("UTC"));
	}

	/**
	 * xmpp packet的 id
	 */
	private String packetID = null;

	private XmlItem mContentXmlItem = null;

	/**
	 * Creates a new packet with the given element name.
	 * 
	 * @param elementName
	 */
	public PAPacket(String elementName) {
		mContentXmlItem = new XmlItem(elementName);
	}

	/**
	 * Returns the unique ID of the packet. The ID uses the following format:
	 * <ul>
	 * <li>for request packets it is a random ID.
	 * <li>for response packets it is the same value as the request ID.
	 * <li>for push packets (e.g. a message) it is a random ID.
	 * </ul>
	 * 
	 * @return the packet ID.
	 */
	public String getPacketID() {
		// The ID is generated lazily and only once. On every call it is written back as the "id"
		// attribute, which keeps the XML in step with the field.
		if (ID_NOT_AVAILABLE.equals(packetID)) {
			return null;
		}
		if (packetID == null) {
			packetID = PAPacket.nextID();
		}
		mContentXmlItem.addAttribute("id", packetID);
		return packetID;
	}
	
	/**
	 * Returns the unique ID of the packet, generating one with a "debug_"
	 * prefix if none is set yet.
	 *
	 * @return the packet ID.
	 */
	public String getPacketIDDebug() {
		if (ID_NOT_AVAILABLE.equals(packetID)) {
			return null;
		}
		if (packetID == null) {
			// Same as getPacketID but with a "debug_" prefix. Whichever of the two methods runs
			// first fixes the ID.
			packetID = "debug_" + PAPacket.nextID();
		}
		mContentXmlItem.addAttribute("id", packetID);
		return packetID;
	}

	/**
	 * Sets the unique ID of the packet. The ID uses the following format:
	 * <ul>
	 * <li>for request packets it is a random ID.
	 * <li>for response packets it is the same value as the request ID.
	 * <li>for push packets (e.g. a message) it is a random ID.
	 * </ul>
	 * 
	 * @param packetID
	 *            the packet ID.
	 */
	public void setPacketID(String packetID) {
		// The value is stored as given. If it is null, the next getPacketID call generates a new
		// one. If it is ID_NOT_AVAILABLE, the ID getters return null from then on.
		this.packetID = packetID;
		mContentXmlItem.addAttribute("id", packetID);
	}

	/**
	 * Adds an new attribute, name - value to the packet.
	 * 
	 * @param name
	 *            the attribute name.
	 * @param value
	 *            the attribute value.
	 */
	public void addAttribute(String name, String value) {
		mContentXmlItem.addAttribute(name, value);
	}

	public void setAttributes(String... value) {
		mContentXmlItem.addAttributes(value);
	}

	public String getAttribute(String... elementnames) {
		return mContentXmlItem.getAttribute(elementnames);
	}

	public void addChild(XmlItem xmlPacket) {
		mContentXmlItem.addChild(xmlPacket);
	}

	/**
	 * @param elementnames
	 */
	public ArrayList<XmlItem> getChildList(String... elementnames) {
		return mContentXmlItem.getChildList(elementnames);
	}

	/**
	 * @param elementnames
	 */
	public XmlItem getChild(String... elementnames) {
		return mContentXmlItem.getChild(elementnames);
	}

	/**
	 * @param elementnames
	 */
	public String getValue(String... elementnames) {
		return mContentXmlItem.getValue(elementnames);
	}

	/**
	 * @return child
	 */
	public String getChild() {
		return mContentXmlItem.getChild();
	}

	/**
	 * @return if hasChild return true
	 */
	public boolean hasChild() {
		return mContentXmlItem.hasChild();
	}

	/**
	 * @return all child
	 */
	public ArrayList<XmlItem> getChilds() {
		return mContentXmlItem.getChilds();
	}

	/**
	 * @return value
	 */
	public String getValue() {
		return mContentXmlItem.getValue();
	}

	/**
	 * @param elementnames
	 */
	public void setValue(String... elementnames) {
		mContentXmlItem.setValue(elementnames);
	}

	public String getElementName() {
		return mContentXmlItem.getElementName();
	}

	public void setElementName(String elementname) {
		mContentXmlItem.setElementName(elementname);
	}

	@Override
	public String toString() {
		return mContentXmlItem.toString();
	}

	public String getNamespace() {
		return mContentXmlItem.getNamespace();
	}

	public void setNamespace(String name) {
		mContentXmlItem.setNamespace(name);
	}

	/**
	 * Addes the namespace of the packet.
	 *
	 * @param namespace
	 *            the packet's namespace.
	 */
	public void addNamespace(String... namespace) {
		mContentXmlItem.addNamespace(namespace);
	}

	/**
	 * Returns the value of an extended packet property based on the property
	 * name. If several properties share the name, the last one wins.
	 *
	 * @param name
	 *            the name of the property to return.
	 * @return the property value, or <tt>null</tt> if the property doesn't
	 *         exist.
	 */
	public String getProperty(String name) {
		// Searches the properties/property children. The loop does not stop at the first match, so
		// with duplicate names the last one wins. A null name gives null.
		if (name == null) {
			return null;
		}
		String value = null;
		ArrayList<XmlItem> itemList = mContentXmlItem.getChildList(
				"properties", "property");
		if (itemList != null) {
			for (XmlItem item : itemList) {
				if (name.equals(item.getValue("name"))) {
					value = item.getValue("value");
				}
			}
		}
		return value;
	}
	
	/**
	 * Sets the value of an extended packet property. The same property value
	 * can be set multiple times.
	 *
	 * @param name
	 *            the name of the property being set.
	 * @param value
	 *            the value of the property.
	 */
	public void setProperty(String name, String value) {
		setProperty(name, value, null);
	}
	
	/**
	 * Sets the value of an extended packet property. The same property value
	 * can be set multiple times.
	 *
	 * @param name
	 *            the name of the property being set.
	 * @param value
	 *            the value of the property.
	 * @param type
	 *            the type name of the property; not written to the packet.
	 */
    public void setProperty(String name, String value, String type) {
        // A null name is ignored without error.
        if (name == null) {
            return;
        }
        // Create the properties sub-element if necessary.
        XmlItem propertiesItem = mContentXmlItem.getChild("properties");
        // On first use, the properties element is created with the Jive properties namespace.
        if (propertiesItem == null) {
            propertiesItem = new XmlItem("properties");
            propertiesItem
                    .setNamespace("http://www.jivesoftware.com/xmlns/xmpp/properties");
            mContentXmlItem.addChild(propertiesItem);
        }
        boolean update = false;
        // Every property with a matching name is updated, not just the first. A property missing
        // its value child gets one added.
        ArrayList<XmlItem> itemList = propertiesItem.getChildList("property");
        if (itemList != null) {
            for (XmlItem item : itemList) {
                XmlItem itemName = item.getChild("name");
                if (name.equals(itemName.getValue())) {
                    update = true;
                    XmlItem itemValue = item.getChild("value");
                    if (itemValue == null) {
                        itemValue = new XmlItem("value", value);
                        item.addChild(itemValue);
                    } else {
                        itemValue.setValue(value);
                    }

                }
            }
        }
        // A new name/value pair is appended only when no existing property matched. The type
        // argument is never written.
        if (!update) {
            XmlItem itemProperty = new XmlItem("property");
            propertiesItem.addChild(itemProperty);
            itemProperty.addChild(new XmlItem("name", name));
            itemProperty.addChild(new XmlItem("value", value));
        }
    }

	public String toXML() {
		return mContentXmlItem.toString();
	}

	/**
	 * packetID is read first, then the content item, mirroring writeToParcel.
	 */
	public void readFromParcel(Parcel source) {
		packetID = source.readString();
		mContentXmlItem = source.readParcelable(XmlItem.class.getClassLoader());
	}

	public static final Parcelable.Creator<PAPacket> CREATOR = new Parcelable.Creator<PAPacket>() {
		@Override
		public PAPacket createFromParcel(Parcel source) {
			PAPacket item = new PAPacket(source);
			return item;
		}

		@Override
		public PAPacket[] newArray(int size) {
			return new PAPacket[size];
		}
	};

	public PAPacket(Parcel in) {
		readFromParcel(in);
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(packetID);
		// Written in the order readFromParcel reads: the ID, then the content item.
		dest.writeParcelable(mContentXmlItem, 0);
	}

	public void cleanNamespace() {
		if (mContentXmlItem != null) {
			mContentXmlItem.cleanNamespace();
		}
	}

	/**
	 * The same instance is equal. Otherwise both IDs must match, two null IDs included, and the
	 * content items must be equal.
	 */
	public boolean equals(Object o) {
		if (o instanceof PAPacket) {
			if (super.equals(o)) {
				return true;
			} else {
				PAPacket packet = (PAPacket) o;
				if (packetID == null && packet.packetID != null) {
					return false;
				}
				if (packetID != null && !packetID.equals(packet.packetID)) {
					return false;
				}

				return mContentXmlItem.equals(packet.mContentXmlItem);
			}
		} else {
			return false;
		}
	}
}
