/*
 * Base class for turning an XMPP notify packet into a chat message. It offers lookups of the
 * packet's notify child and of that child's namespace attribute. getNamespaceURI falls back from a
 * notify child to a friendscircle child, so it handles either packet shape. TAG takes the simple
 * name of the concrete subclass, so log lines name the subclass.
 */
package com.pingan.core.im.parser.convert.notifybuilder;

import com.pingan.core.im.log.PALog;
import com.pingan.core.im.packets.model.PAPacket;
import com.pingan.core.im.packets.model.XmlItem;

/**
 * 处理XMPP NotifyMsg转为ProtocbufChatMessage<br>
 *
 */
public abstract class NotifyBuilder {
    /**
     *日志标签
     */
    protected String TAG = getClass().getSimpleName();

    /**
     * notify元素的标签名称
     */
    public static final String NOTIFY_ELEMENT = "notify";

    /**
     * FriendsCircle元素的标签名称
     */
    public static final String FRIENDSCIRCLE_ELEMENT="friendscircle";

    /**
     * 获取Notify元素
     *
     * @return Notify元素
     */
    protected final XmlItem getNotifyElement(PAPacket xmppNotifyMsg){
        // Logs the packet's string form on every call, before the lookup.
        PALog.i(TAG,"To exec getNotifyElement, xmppNotifyMsg = "+xmppNotifyMsg);
        return xmppNotifyMsg.getChild(NOTIFY_ELEMENT);
    }

    /**
     * 获取NameSpaceURI
     *
     * @param xmppNotifyMsg NotifyMsg Stanza
     * @return namespaceURI
     */
    public static String getNamespaceURI(PAPacket xmppNotifyMsg){
        // The packet must have a notify child or a friendscircle child. The notify child is
        // checked first, and the chosen child's attribute is returned as the namespace.
        XmlItem notifyEle=xmppNotifyMsg.getChild(NOTIFY_ELEMENT);
        if(null==notifyEle){
            notifyEle=xmppNotifyMsg.getChild(FRIENDSCIRCLE_ELEMENT);
        }
        return notifyEle.getAttribute();
    }
}
