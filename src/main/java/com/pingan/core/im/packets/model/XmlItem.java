/*
 * A small mutable XML element tree: each node holds a name, an optional namespace, an attribute
 * map, a text value with a CDATA flag, and an ordered child list. The path-style varargs methods
 * walk children by element name, following the first match at each step. Of these, setValue,
 * addAttributes and addNamespace create missing nodes along the way. toString serialises the tree
 * recursively with escaping, and parseXmlItem builds trees from XML text with an XmlPullParser.
 * getNamespace caches the xmlns attribute into the namespace field, and both writeToParcel and
 * cleanNamespace go through it.
 */
package com.pingan.core.im.packets.model;

import android.annotation.SuppressLint;
import android.os.Parcel;
import android.os.Parcelable;
import android.support.v4.util.ArrayMap;
import android.text.TextUtils;

import com.pingan.core.im.utils.StringUtils;

import java.io.Serializable;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

/**
 * 与im无关的xml构造器
 */
public class XmlItem implements Parcelable, Serializable{
	
	/**
	 * Android calls this to rebuild an item from a Parcel; readFromParcel also relies on it,
	 * through the class loader, when restoring the child array.
	 */
	public static final Parcelable.Creator<XmlItem> CREATOR = new Parcelable.Creator<XmlItem>(){
		@Override
		public XmlItem createFromParcel(Parcel in) {
			return new XmlItem(in);
		}

		@Override
		public XmlItem[] newArray(int size) {
			return new XmlItem[size];
		}
	};
	
	/**
	 * Field initialisers run before this body, so attr and child already exist when readFromParcel
	 * fills them.
	 */
	public XmlItem(Parcel in) {
		readFromParcel(in);
	}

	private static final long serialVersionUID = 6277565524054954499L;
	
	public static final String DEF_ELEMENT_NAME = "defElement";
	
	private String elementName;
	
	private String namespace;
	
	private HashMap<String, String> attr = new HashMap<String, String>();
	
	private String value = null;
	
	// 如果value字段是CDATA格式，那么需要这个字段来标识，以实现xml的正常toString
	private boolean isCDATAFormat = false;
	
	private ArrayList<XmlItem> child = new ArrayList<XmlItem>();
	
	public XmlItem(String elementName){
		this.elementName = elementName;
	}
	
	public XmlItem(String elementName, String value){
		this.elementName = elementName;
		this.value = value;
	}
	@Override
	public int hashCode() {
		// Combines exactly the fields that equals compares, so items that are equal also hash
		// alike.
		int result = elementName != null ? elementName.hashCode() : 0;
		result = 31 * result + (namespace != null ? namespace.hashCode() : 0);
		result = 31 * result + (value != null ? value.hashCode() : 0);
		result = 31 * result + (attr != null ? attr.hashCode() : 0);
		result = 31 * result + (isCDATAFormat ? 1 : 0);
		result = 31 * result + (child != null ? child.hashCode() : 0);
		return result;
	}

	/**
	 * 判断是否是相等
	 */
	public boolean equals(Object o) {
		if (o instanceof XmlItem) {
			// The identity check is a shortcut. Otherwise two nullable strings match when both are
			// null or both are equal, and children are compared in order, recursively, through
			// ArrayList.equals.
			if (super.equals(o)) {
				return true;
			} else {
				XmlItem xmlItem = (XmlItem) o;
				if ((elementName == null || elementName.equals(xmlItem.elementName))
						&& (elementName != null || xmlItem.elementName == null)
						&& (namespace == null || namespace.equals(xmlItem.namespace))
						&& (namespace != null || xmlItem.namespace == null)
						&& (value == null || value.equals(xmlItem.value))
						&& (value != null || xmlItem.value == null)
						&& attr.equals(xmlItem.attr)
						&& isCDATAFormat == xmlItem.isCDATAFormat 
						&& child.equals(xmlItem.child)) {
					return true;
				} else {
					return false;
				}
			}
		} else {
			return false;
		}
	}
	
	public void addAttribute(String key, String value){
		if(attr == null){
			attr = new HashMap<String, String>();
		}
		attr.put(key, value);
	}
	
	/**
	 * 通过xml路径添加Attribute
	 * addAttributes("a", "b", "c", "d", "e"); 路径a/b/c, 给子孙节点c添加属性d, 值是e
	 * addAttributes("a", "b", "c"); 给子节点a添加属性b, 值是c
	 * addAttributes("a", "b"); 给自己添加属性a, 值是b
	 */
	public void addAttributes(String... values){
		if(values == null || values.length < 2){
			throw new IllegalArgumentException();
		}
		if(values.length == 2){
			addAttribute(values[0], values[1]);
		}else{
			String key = values[0];
			// An empty first segment makes the whole call a silent no-op.
			if(TextUtils.isEmpty(key)){
				return;
			}
			// The first child with this name is reused, so calling addAttributes("a","b","c")
			// twice sets the attribute on one node named a instead of adding a second one.
			XmlItem item = getChild(key);
			XmlItem temp = item;
			if(temp == null){
				temp = new XmlItem(key);
				addChild(temp);
			}
			if(values.length == 3){
				temp.addAttribute(values[1], values[2]);
			}else{
				String[] keysV = new String[values.length - 1];
				for(int i = 0, size = keysV.length; i < size; i++){
					keysV[i] = values[i + 1];
				}
				temp.addAttributes(keysV);
			}
		}
	}
	
	/**
	 * 通过xml路径获取Attribute的value
	 */
	public String getAttribute(String... keys){
		String s = null;
		if (attr == null || keys == null || "".equals(keys)) {
			return null;
		}
		String str = keys[0];
		
		// Every key but the last selects a child by name, and the last names an attribute on the
		// node reached. Only the first matching child is followed, and null is returned when none
		// matches.
		if (keys.length > 1) {
			String[] nKeys = new String[keys.length - 1];

			for (int i = 1, len = keys.length; i < len; i++) {
				nKeys[i - 1] = keys[i];
			}

			for (XmlItem ip : child) {
				if (ip == null || ip.elementName == null || !ip.elementName.equals(str))
					continue;
				
				return ip.getAttribute(nKeys);
			}
		} else {
			s = attr.get(str);
		}

		return s;
	}
	
	public void addChild(XmlItem xmlPacket){
		if(child == null){
			child = new ArrayList<XmlItem>();
		}
		child.add(xmlPacket);
	}
	
	public void addChild(List<XmlItem> xmlPacket){
		if(child == null){
			child = new ArrayList<XmlItem>();
		}
		child.addAll(xmlPacket);
	}
	
	/**
	 * 通过xml路径,获取指定子节点集合
	 * getChildList("a","b") 获取子节点b的所有同名集合。
	 * 如果值不存在则为空
	 */
	public ArrayList<XmlItem> getChildList(String... elementName){
		if(child == null || elementName == null){
			return null;
		}
		ArrayList<XmlItem> list = new ArrayList<XmlItem>();
		String key = elementName[0];
		String[] keys = null;
		if(elementName.length > 1){
			keys = new String[elementName.length - 1];
			for(int i = 1, length = elementName.length; i < length; i++){
				keys[i - 1] = elementName[i];
			}
		}
		for(XmlItem xmlPacket : child){
			if(xmlPacket == null || xmlPacket.elementName == null){
				continue;
			}
			if(xmlPacket.elementName.equals(key)){
				// A non-final segment descends into the first matching child and returns its
				// result, so later siblings with the same name are not searched. The final segment
				// collects every match: getChildList("items","item") returns all item children of
				// the first items.
				if(keys == null){
					list.add(xmlPacket);
				}else{
					return xmlPacket.getChildList(keys);
				}
			}
		}
		return list;
	}
	
	/**
	 * 通过xml路径, 获取指定子节点
	 * getChild("a", "b") 获取节点b, 返回XmlItem
	 */
	public XmlItem getChild(String... elementName){
		if(child == null || elementName == null){
			return null;
		}
		String key = elementName[0];
		String[] keys = null;
		if(elementName.length > 1){
			keys = new String[elementName.length - 1];
			for(int i = 1, length = elementName.length; i < length; i++){
				keys[i - 1] = elementName[i];
			}
		}
		for(XmlItem xmlPacket : child){
			if(xmlPacket == null || xmlPacket.elementName == null){
				continue;
			}
			// The first child with the name wins; with more segments the search continues only
			// below that child.
			if(xmlPacket.elementName.equals(key)){
				if(keys == null){
					return xmlPacket;
				}else{
					return xmlPacket.getChild(keys);
				}
			}
		}
		return null;
	}
	
	/**
	 * 通过xml路径获取子节点的值
	 * getValue("a","b") 获取子孙节点b,返回b节点的value
	 */
	public String getValue(String... elementName) {
		if (child == null || elementName == null) {
			return null;
		}
		// Stays null when no child matches, or when the matched node has no value.
		String result = null;
		String key = elementName[0];
		String[] keys = null;
		if (elementName.length > 1) {
			keys = new String[elementName.length - 1];
			for (int i = 1, length = elementName.length; i < length; i++) {
				keys[i - 1] = elementName[i];
			}
		}
		for (XmlItem xmlPacket : child) {
			if (xmlPacket == null || xmlPacket.elementName == null) {
				continue;
			}
			if (xmlPacket.elementName.equals(key)) {
				if (keys == null) {
					result = xmlPacket.getValue();
				} else {
					result = xmlPacket.getValue(keys);
				}
				break;// 只取第一个匹配的节点
			}
		}
		return result;
	}

	/**
	 * 将全部子节点拼接成xml字符串
	 * @return String,例如<b>2</b><c>3</c>
	 */
	public String getChild(){
		if(child == null){
			return "";
		}
		StringBuffer buf = new StringBuffer();
		int size = child.size();
		for(int i = 0; i < size; i++){
			// Each child's toString escapes its own text, so nested values are escaped whichever
			// method prints the parent.
			buf.append(child.get(i).toString());
		}
		return buf.toString();
	}
	
	/**
	 * 判断是否有子节点(不包括命名空间)
	 * true ：包含
	 * false：不包含
	 */
	public boolean hasChild(){
		return child != null && child.size() > 0;
	}
	
	/**
	 * 获得该节点的所有子节点
	 */
	public ArrayList<XmlItem> getChilds(){
		return child;
	}
	
	/**
	 * 获取attribute字符串("a", "a1"), ("b", "b1")
	 * @return String
	 */
	private String getAttr(){
		
		if(attr == null){
			return "";
		}
		StringBuffer buf = new StringBuffer();
		// The namespace is printed first as xmlns, and a stored "xmlns" attribute is skipped below
		// when a namespace is set, so the tag never carries xmlns twice.
		if(namespace != null){
			buf.append(" xmlns=\"" + namespace + "\"");
		}
		Set<String> set = attr.keySet();
		// Attribute order follows HashMap's key order, not insertion order.
		for(String key : set){
			if("xmlns".equalsIgnoreCase(key) && namespace != null){
				continue;
			}
			buf.append(" " + key);
			buf.append("=\"");
			buf.append(StringUtils.escapeForXML(attr.get(key)));
			buf.append("\"");
		}
		return buf.toString();
	}
	
	public String getValue(){
		return value;
	}
	
	/**
	 * 通过xml路径设置节点值
	 */
	public void setValue(String... values) {
		// Calling with no values clears this node's text.
		if (values == null || values.length == 0) {
			this.value = null;
			return;
		} else if (values.length == 1) {
			this.value = values[0];
		} else {
			String key = values[0];
			if (TextUtils.isEmpty(key)) {
				return;
			}
			// The same create-on-demand walk as addAttributes: setValue("a","b","1") yields
			// <a><b>1</b></a> under this node, reusing existing a and b nodes when present.
			XmlItem item = getChild(key);
			XmlItem temp = item;
			if (temp == null) {
				temp = new XmlItem(key);
				addChild(temp);
			}
			if (values.length == 2) {
				temp.setValue(values[1]);
			} else {
				String[] keysV = new String[values.length - 1];
				for (int i = 0, size = keysV.length; i < size; i++) {
					keysV[i] = values[i + 1];
				}
				temp.setValue(keysV);
			}
		}
	}
	
	/**
	 * @return the elementName
	 */
	public String getElementName() {
		return elementName;
	}

	/**
	 * @param elementName the elementName to set
	 */
	public void setElementName(String elementName) {
		this.elementName = elementName;
	}

	/**
	 * 通过多次调用toString方法将整个xml生成
	 * 例如:
	 * <a xmlns="abcd" a="a1" b="b1"><b>2</b><c>3</c></a>
	 * @return String
	 */
	public String toString(){
		StringBuffer buf = new StringBuffer();
		buf.append("<" + elementName);
		//xml的attribute
		buf.append(getAttr());
		buf.append(">");
		// Text is written before the children, either escaped or, when the flag is set, raw inside
		// a CDATA section.
		if(value != null){
			if(isCDATAFormat){
				buf.append("<![CDATA[" + value + "]]>");
			}else{
				buf.append(StringUtils.escapeForXML(value));
			}
		}
		//xml的子节点
		buf.append(getChild());
		buf.append("</" + elementName + ">");
		return buf.toString();
	}
	
	/**
	 * 通过多次调用toString方法将整个xml生成(不转义字符)
	 * 例如:
	 * <a xmlns="abcd" a="a1" b="b1"><b>2</b><c>3</c></a>
	 * @return String
	 */
	public String toStringWithNoEncode(){
		StringBuffer buf = new StringBuffer();
		buf.append("<" + elementName);
		//xml的attribute
		buf.append(getAttr());
		buf.append(">");
		if(value != null){
			// Only this node's own value skips escaping, and the CDATA flag is ignored. Attributes
			// and children still go through getAttr and getChild, which escape.
			buf.append(value);
		}
		//xml的子节点
		buf.append(getChild());
		buf.append("</" + elementName + ">");
		return buf.toString();
	}

	/**
	 * 获取节点的namespace，未设置时取xmlns属性
	 * @return namespace
	 */
	public String getNamespace() {
		// The first call with no namespace copies the xmlns attribute into the field; from then on
		// getAttr prints it from the field and skips the attribute.
		if(namespace == null){
			namespace = attr.get("xmlns");
		}
		return namespace;
	}
	
	/**
	 * 设置自己的namespace
	 * @param namespace
	 */
	public void setNamespace(String namespace) {
		this.namespace = namespace;
	}
	
	/**
	 * 通过xml路径设置节点的namespace
	 */
	public void addNamespace(String... values){
		if(values == null || values.length < 1){
			throw new IllegalArgumentException();
		}
		// A single value sets this node's namespace; longer paths walk and create children the
		// same way as setValue.
		if(values.length == 1){
			namespace = values[0];
		}else{
			String key = values[0];
			if(TextUtils.isEmpty(key)){
				return;
			}
			XmlItem item = getChild(key);
			XmlItem temp = item;
			if(temp == null){
				temp = new XmlItem(key);
				addChild(temp);
			}
			if(values.length == 2){
				temp.setNamespace(values[1]);
			}else{
				String[] keysV = new String[values.length - 1];
				for(int i = 0, length = keysV.length; i < length; i++){
					keysV[i] = values[i + 1];
				}
				temp.addNamespace(keysV);
			}
		}
	}

	public void readFromParcel(Parcel in) {
		// Reads fields in exactly the order writeToParcel writes them: name, namespace, value,
		// CDATA flag as an int, attribute map, then the child array.
		elementName = in.readString();
		namespace = in.readString();
		value = in.readString();
		int isCDATA = in.readInt();
		isCDATAFormat = (isCDATA == 1) ? true : false;
		//HashMap是可以直接进行序列化的
        in.readMap(attr, HashMap.class.getClassLoader());
        
        Parcelable[] pars = in.readParcelableArray(XmlItem.class.getClassLoader());
        for(int i = 0; i < pars.length; i++){
        	child.add((XmlItem) pars[i]);
        }
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(elementName);
		// Goes through getNamespace, so a node that only has an xmlns attribute still sends it as
		// the namespace string.
		dest.writeString(getNamespace());
		dest.writeString(getValue());
		if(isCDATAFormat){
			dest.writeInt(1);
		}else{
			dest.writeInt(0);
		}
		dest.writeMap(attr);
		
		int size = child.size();
		child.toArray();
		// writeParcelableArray needs an array, and each child then writes itself recursively
		// through this same method.
		Parcelable[] pars = new Parcelable[size];
		for(int i = 0; i < size; i++){
			pars[i] = child.get(i);
		}
		dest.writeParcelableArray(pars, flags);
	}

	@Override
	public int describeContents() {
		return 0;
	}
	
	/**
	 * 解析多个xml Item数据，并且返回子元素集合<br>
	 * 格式如下：<br>
	 *  &lt;com.pingan.observer&gt;&lt;event&gt;pusharrive&lt;/event&gt;&lt;result&gt;1&lt;/result&gt;&lt;reason&gt;100&lt;/reason&gt;
	 *  &lt;upfile&gt;1&lt;/upfile&gt;&lt;upvoice&gt;1&lt;/upvoice&gt;&lt;downfile&gt;1&lt;/downfile&gt;&lt;downvoice&gt;1&lt;/downvoice&gt;
	 *  &lt;download type='0'&gt;&lt;uuid&gt;8c359694a2aa45a4888333b931923d0a&lt;/uuid&gt;
	 *  &lt;version&gt;201405131955030552457&lt;/version&gt;&lt;/download&gt;
	 *  &lt;download type='0'&gt;&lt;uuid&gt;a76dfb83238443e0b911303c72b0864d&lt;/uuid&gt;
	 *  &lt;version&gt;201405131958290596957&lt;/version&gt;&lt;/download&gt;
	 *  &lt;/com.pingan.observer&gt;
	 * 
	 */
	public static List<XmlItem> parseXmlItem(String xmlContent){
		// A null input gives null rather than an empty list.
		return xmlContent == null ? null : parse(xmlContent);
	}
	
	@SuppressLint("UseSparseArrays")
	private static List<XmlItem> parse(String xmlContent){
		// Synthetic container element. The parser starts at depth 0, so the document root at depth
		// 1 becomes this container's child, and the container's child list is returned. For
		// example, "<a><b>1</b></a>" returns [a], with a holding b whose value is "1".
		XmlItem retPAPacket = new XmlItem(DEF_ELEMENT_NAME);
		try {
			XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
			factory.setNamespaceAware(true);
			XmlPullParser xpp = factory.newPullParser();

			xpp.setInput(new StringReader(xmlContent));
			XmlItem currentItem = null;
			// Maps each depth to the element most recently started at that depth, so an element at
			// depth d finds its parent under d - 1.
			ArrayMap<Integer, XmlItem> map = new ArrayMap<Integer, XmlItem>();
			HashSet<String> nsSet = new HashSet<String>();
			// Zero, since no tag has been read yet.
			int depthRoot = xpp.getDepth();
			int eventType = xpp.getEventType();
			String name;
			while (eventType != XmlPullParser.END_DOCUMENT) {
				int depth = xpp.getDepth();
				name = xpp.getName();
				eventType = xpp.getEventType();
				if (eventType == XmlPullParser.START_TAG) {
					if(retPAPacket == null){
						retPAPacket = new XmlItem(name);
						depthRoot = depth;
						String ns = xpp.getNamespace();
						if (ns != null && !"".equals(ns.trim())) {
							nsSet.add(ns);
							retPAPacket.setNamespace(ns);
						}
						for (int i = 0, count = xpp.getAttributeCount(); i < count; i++) {
							retPAPacket.addAttribute(xpp.getAttributeName(i),
									xpp.getAttributeValue(i));
						}
					}else{
						currentItem = new XmlItem(name);
						String ns = xpp.getNamespace();
						// Each element keeps the namespace URI it carries.
						if (ns != null && !"".equals(ns.trim())) {
							nsSet.add(ns);
							currentItem.setNamespace(ns);
						}
						for (int i = 0, count = xpp.getAttributeCount(); i < count; i++) {
							currentItem.addAttribute(xpp.getAttributeName(i),
									xpp.getAttributeValue(i));
						}
						if (depth == depthRoot + 1) {
							retPAPacket.addChild(currentItem);
							map.put(depth, currentItem);
						} else {
							// A deeper element attaches to the last element opened one level up;
							// if none is recorded, this element is not attached to the tree.
							XmlItem parent = map.get(depth - 1);
							if (parent != null) {
								parent.addChild(currentItem);
								map.put(depth, currentItem);
							}
						}
					}
				} else if (eventType == XmlPullParser.TEXT) {
					String text = xpp.getText();
					// Text at the starting depth, outside any element, becomes the container's
					// value.
					if(depthRoot == depth){
						retPAPacket.setValue(text);
					}else{
						// Text is set on the most recently started element while it is still
						// open. Each TEXT event replaces the earlier value.
						if (currentItem != null && text != null && map.get(depth) == currentItem) {
							currentItem.setValue(new String(text.getBytes(), "utf-8"));
						}
					}
				}
				
				// Advances the parser; the loop ends once the END_DOCUMENT event is reached.
				eventType = xpp.next();
			}

		} catch (Exception e) {
			// On any parse error the stack trace is printed and the children built so far are
			// returned, so malformed input yields a partial tree rather than an exception.
			e.printStackTrace();
		} 
		return retPAPacket.getChilds();
	}
	
	/**
	 * 递归清除子节点中与父节点相同的namespace
	 */
	public void cleanNamespace(){
		// Recurses first, so each child is cleaned against its own namespace before being compared
		// with this node's. A namespace equal to the parent's is cleared, so toString writes xmlns
		// only on the outer element. getNamespace may first pull in the child's xmlns attribute.
		if(child != null){
			for(XmlItem item : child){
				if(item != null){
					item.cleanNamespace();
					if(!TextUtils.isEmpty(namespace)
							&& namespace.equals(item.getNamespace())){
						item.setNamespace(null);
					}
				}
			}
		}
	}

	/**
	 * 标记是否将value字段写成cdata格式
	 */
	public boolean isCDATAFormat() {
		return isCDATAFormat;
	}

	/**
	 * 将value字段写成cdata格式
	 * <PRE>示例Demo
	 * XmlItem item = new XmlItem("bbb");
	 * item.setValue("c > ddd");
	 * item.setCDATAFormat(true);
	 * System.out.println(item.toString());</PRE>
	 * @param isCDATAFormat  <br>true: value字段作为CDATA格式写入<br>false: value直接写入xml
	 */
	public void setCDATAFormat(boolean isCDATAFormat) {
		// Read by toString, which then wraps the value in CDATA instead of escaping it.
		this.isCDATAFormat = isCDATAFormat;
	}
	
}
