/*
 * Converts XML packet strings into PAPacket/XmlItem trees with an XmlPullParser, and builds a
 * message-receipt packet from JSON. Both parsers walk the pull events once, create a node for each
 * start tag and link it to its parent through a SparseArray keyed by depth, which holds the latest
 * element opened at each depth. parserXmlToPAPacket treats the root element as one packet, while
 * parserXmlToPAPacketList treats the root as a header and each of its children as a separate
 * packet. Both call cleanNamespace on the packets only after the whole document has been read.
 */
package com.pingan.core.im.parser;

import android.util.SparseArray;

import com.pingan.core.im.AppGlobal;
import com.pingan.core.im.client.IMClientConfig;
import com.pingan.core.im.packets.model.PAPacket;
import com.pingan.core.im.packets.model.XmlItem;
import com.pingan.core.im.utils.SharedPreferencesUtil;

import java.io.IOException;
import java.io.StringReader;
import java.util.ArrayList;

import org.json.JSONObject;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

public class PAPacketParserUtils {
    /**
     * PAPacket构造助手类
     *
     * @param xml
     *            待解析的xml串
     * @return
     * @throws XmlPullParserException
     * @throws IOException
     */
    public static PAPacket parserXmlToPAPacket(String xml) throws XmlPullParserException, IOException {
        PAPacket retPAPacket = null;
        // Returns null for null input, and also when the XML has no start tag, since the packet is
        // only created on the first START_TAG.
        if (xml == null)
            return null;
        // 导入XmlPullParserFactory类
        XmlPullParserFactory factory = XmlPullParserFactory.newInstance();

        // Namespace awareness makes getNamespace return each element's xmlns URI, which is copied
        // onto the packet or item when it is not blank.
        factory.setNamespaceAware(true);

        // 定义解析器
        XmlPullParser xpp = factory.newPullParser();
        // 给解析器赋值
        xpp.setInput(new StringReader(xml));
        // XmlItem作为PACKET的扩展协议头
        XmlItem curXmlItem = null;
        // Only one level of history is kept: lastXmlItem is the item that was current before the
        // latest start tag, and an END_TAG below the root restores it.
        XmlItem lastXmlItem = null;

        // Maps depth to the most recently opened XmlItem at that depth; siblings overwrite each
        // other, so a deeper element always finds its own parent at depth - 1.
        SparseArray<XmlItem> map = new SparseArray<XmlItem>();
        int depth;
        int eventType;
        // Depth is 0 before the root; it is replaced with the root element's depth, normally 1,
        // once the first start tag is seen.
        int rootDepth = xpp.getDepth();
        eventType = xpp.getEventType();
        while (eventType != XmlPullParser.END_DOCUMENT) {
            depth = xpp.getDepth();
            // Depth, name and event type describe the current event; next() at the end of the loop
            // advances to the following one.
            String name = xpp.getName();
            eventType = xpp.getEventType();
            if (eventType == XmlPullParser.START_TAG) {
                if (retPAPacket == null) {
                    rootDepth = depth;
                    // 定义包
                    retPAPacket = new PAPacket(name);
                    String namespace = xpp.getNamespace();
                    if (namespace != null && !"".equals(namespace.trim())) {
                        retPAPacket.setNamespace(namespace);
                    }
                    // 获取属性数量
                    int attrCount = xpp.getAttributeCount();
                    for (int i = 0; i < attrCount; i++) {
                        String key = xpp.getAttributeName(i);
                        String value = xpp.getAttributeValue(i);
                        // The id attribute, matched case-insensitively, becomes the packet ID and
                        // is still kept as an ordinary attribute.
                        if ("id".equalsIgnoreCase(key)) {
                            retPAPacket.setPacketID(value);
                        }
                        retPAPacket.addAttribute(key, value);
                    }
                } else {
                    if (curXmlItem != null)
                        lastXmlItem = curXmlItem;
                    // 定义xe
                    curXmlItem = new XmlItem(name);
                    String namespace = xpp.getNamespace();
                    if (namespace != null && !"".equals(namespace.trim())) {
                        curXmlItem.setNamespace(namespace);
                    }
                    // 获取属性数量
                    int attrCount = xpp.getAttributeCount();
                    for (int i = 0; i < attrCount; i++) {
                        String key = xpp.getAttributeName(i);
                        String value = xpp.getAttributeValue(i);
                        curXmlItem.addAttribute(key, value);
                    }
                    // Direct children of the root attach to the packet, and deeper elements attach
                    // to the map entry one level up. For <iq><query><item/></query></iq>, query at
                    // depth 2 joins the packet and item at depth 3 joins query.
                    if (depth == rootDepth + 1) {
                        retPAPacket.addChild(curXmlItem);// 依附于包
                        map.put(depth, curXmlItem);
                    } else {
                        // 依附父节点
                        XmlItem parentItem = map.get(depth - 1);
                        if (parentItem != null) {
                            parentItem.addChild(curXmlItem);
                            map.put(depth, curXmlItem);
                        }
                    }
                }
            } else {
                if (eventType == XmlPullParser.TEXT) {
                    String text = xpp.getText();
                    // TEXT events report the depth of the enclosing element, so text directly
                    // inside the root sets the packet value, and each such event replaces the
                    // previous one.
                    if (rootDepth == depth) {
                        if (retPAPacket != null) {
                            retPAPacket.setValue(text);
                        }
                    } else {
                        if (curXmlItem != null && text != null) {
                            // The text is encoded with the platform default charset and decoded as
                            // UTF-8 before it is stored on the current item.
                            curXmlItem.setValue(new String(text.getBytes(), "utf-8"));
                        }
                    }
                } else if (eventType == XmlPullParser.END_TAG) {
                    // Tracing <iq><query><item>x</item></query></iq>: item's start tag sets
                    // last=query and cur=item, "x" goes to item, and item's END_TAG sets cur back
                    // to query.
                    if (rootDepth != depth)
                        curXmlItem = lastXmlItem;
                }
            }
            eventType = xpp.next();
        }
        if (retPAPacket != null)
            retPAPacket.cleanNamespace();
        return retPAPacket;
    }

    /**
     * PAPacket集合（注意此处返回的是一个Object[]（retObj="[XmlItem,PAPacketList]"))构造助手类
     * 适合集合型元素且此不规则串不是"<?xml version='1.0'?>"格式
     *
     * @param xml
     *            待解析的xml串
     * @return
     * @throws XmlPullParserException
     * @throws IOException
     */
    public static Object[] parserXmlToPAPacketList(String xml) throws XmlPullParserException, IOException {
        Object[] retObj = null;
        if (xml == null)
            return null;
        // For non-null input the result is always a two-element array: [0] is the root as an
        // XmlItem header and [1] is the ArrayList of PAPacket children, and both stay null if no
        // start tag appears.
        retObj = new Object[2];
        // 导入XmlPullParserFactory类
        XmlPullParserFactory factory = XmlPullParserFactory.newInstance();

        factory.setNamespaceAware(true);

        // 定义解析器
        XmlPullParser xpp = factory.newPullParser();
        // 给解析器赋值
        xpp.setInput(new StringReader(xml));
        // XmlItem作为PACKET的扩展协议头
        XmlItem header = null;
        PAPacket curPAPacket = null;
        XmlItem curXmlItem = null;

        ArrayList<PAPacket> paPacketList = null;
        SparseArray<XmlItem> map = new SparseArray<XmlItem>();
        int depth;
        int eventType;
        int rootDepth = xpp.getDepth();
        eventType = xpp.getEventType();
        while (eventType != XmlPullParser.END_DOCUMENT) {
            depth = xpp.getDepth();
            String name = xpp.getName();
            eventType = xpp.getEventType();
            if (eventType == XmlPullParser.START_TAG) {
                if (paPacketList == null) {
                    rootDepth = depth;
                    // 定义包
                    paPacketList = new ArrayList<PAPacket>();
                    header = new XmlItem(name);
                    String namespace = xpp.getNamespace();
                    if (namespace != null && !"".equals(namespace.trim())) {
                        header.setNamespace(namespace);
                    }
                    // 获取属性数量
                    int attrCount = xpp.getAttributeCount();
                    for (int i = 0; i < attrCount; i++) {
                        String key = xpp.getAttributeName(i);
                        String value = xpp.getAttributeValue(i);
                        header.addAttribute(key, value);
                    }
                    retObj[0] = header;
                    retObj[1] = paPacketList;
                } else if (depth == rootDepth + 1) {
                    curPAPacket = new PAPacket(name);
                    String namespace = xpp.getNamespace();
                    if (namespace != null && !"".equals(namespace.trim())) {
                        curPAPacket.setNamespace(namespace);
                    }
                    // 获取属性数量
                    int attrCount = xpp.getAttributeCount();
                    for (int i = 0; i < attrCount; i++) {
                        String key = xpp.getAttributeName(i);
                        String value = xpp.getAttributeValue(i);
                        if ("id".equalsIgnoreCase(key)) {
                            curPAPacket.setPacketID(value);
                        }
                        curPAPacket.addAttribute(key, value);
                    }
                    paPacketList.add(curPAPacket);
                } else {
                    // 定义xe
                    curXmlItem = new XmlItem(name);
                    String namespace = xpp.getNamespace();
                    if (namespace != null && !"".equals(namespace.trim())) {
                        curXmlItem.setNamespace(namespace);
                    }
                    // 获取属性数量
                    int attrCount = xpp.getAttributeCount();
                    for (int i = 0; i < attrCount; i++) {
                        String key = xpp.getAttributeName(i);
                        String value = xpp.getAttributeValue(i);
                        curXmlItem.addAttribute(key, value);
                    }
                    // Children of a packet sit two levels below the root; deeper elements find
                    // their parent in the depth map, as in parserXmlToPAPacket.
                    if (depth == rootDepth + 2) {
                        curPAPacket.addChild(curXmlItem);// 依附于包
                        map.put(depth, curXmlItem);
                    } else {
                        // 依附父节点
                        XmlItem parentItem = map.get(depth - 1);
                        if (parentItem != null) {
                            parentItem.addChild(curXmlItem);
                            map.put(depth, curXmlItem);
                        }
                    }
                }
            } else {
                if (eventType == XmlPullParser.TEXT) {
                    String text = xpp.getText();
                    // Text one level below the root lies inside a packet element itself, so it
                    // becomes that packet's value.
                    if (depth == rootDepth + 1) {
                        curPAPacket.setValue(text);
                    } else {
                        // End tags are not tracked in this method, so curXmlItem keeps the most
                        // recently started item and deeper text is stored on it.
                        if (curXmlItem != null && text != null) {
                            curXmlItem.setValue(new String(text.getBytes(), "utf-8"));
                        }
                    }
                }
            }
            eventType = xpp.next();
        }
        if (paPacketList != null && !paPacketList.isEmpty()) {
            for (PAPacket pa : paPacketList) {
                if (pa != null) {
                    pa.cleanNamespace();
                }
            }
        }
        return retObj;
    }

    /**
     * 创建一个消息回执XML节点. <br/>
     *
     * 消息回执XML节点示例： <message loginkey="LOGIN_KEY_PLACEHOLDER" from="qq@qq"> <body
     * xmlns="paic:msg:state"> <state>0</state> <touser>用户ID</touser>
     * <msgID>消息ID</msgID> </body> </message>
     *
     * @param json
     *            消息回执的JSON串
     * @return 消息XML节点
     */
    public static PAPacket parseMessageRecipt(String json) {
        // On any exception the stack trace is printed and response is returned as built so far:
        // null if the JSON cannot be parsed, otherwise a packet that may lack its later parts.
        PAPacket response = null;
        try {

            JSONObject jsonObj = new JSONObject(json);
            // optString yields an empty string when msgID or touser is absent, so missing keys do
            // not throw.
            String id = jsonObj.optString("msgID");
            String touser = jsonObj.optString("touser");

            response = new PAPacket("message");
            response.setPacketID(id);
            response.addAttribute("type", "chat");

            // The "to" attribute is the logged-in user's own bare JID, built with the Friend
            // server name, while "from" is the connection's service name.
            String to = JidManipulator.Factory.create().splitJointJid(IMClientConfig.getInstance().getUsername(),
                    JidManipulator.UserType.Friend);
            response.addAttribute("to", to);

            response.addAttribute("from", IMClientConfig.getInstance().getConnectionConfig().getServiceName());

            // 创建message的子节点
            XmlItem xmllt = new XmlItem("body");
            xmllt.setNamespace("paic:msg:state");
            // The body always reports state "0", together with the target user and the message ID
            // taken from the JSON.
            XmlItem state = new XmlItem("state", "0");
            xmllt.addChild(state);
            XmlItem userId = new XmlItem("touser", touser);
            xmllt.addChild(userId);
            XmlItem mid = new XmlItem("msgID", id);
            xmllt.addChild(mid);
            response.addChild(xmllt);

            // createCST uses the JSON st value when it is positive. Otherwise it uses local time
            // plus the server offset stored under the sync key in the "user_info_" preferences,
            // which defaults to 0. For example, with st missing and an offset of 1500 it is
            // System.currentTimeMillis() + 1500.
            if (jsonObj.optLong("st") > 0) {
                response.setProperty("createCST", jsonObj.optLong("st") + "");
            } else {
                long timeDiff = (Long) SharedPreferencesUtil.getValue(AppGlobal.getInstance().getApplicationContext(), "user_info_", SharedPreferencesUtil.getSyncServerTKey(), 0L); // 用来向服务器同步时间
                long currentTime = System.currentTimeMillis() + timeDiff;
                response.setProperty("createCST", currentTime + "");
            }

        }catch (Exception e){
            e.printStackTrace();
        }
        return response;
    }
}
