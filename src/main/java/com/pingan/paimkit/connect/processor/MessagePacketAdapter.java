/*
 * Converts chat message beans to and from PAPacket XML message packets, and uses a numeric
 * contentType property to tell the message kinds apart in both directions. Sending goes through
 * buildPacket. It first writes the fields all messages share (id, addressing, chat type, creation
 * time, message type, quoted source) and then picks a writer for the body by the message's class.
 * Receiving goes through parseMessage. It switches on contentType to pick a reader for the body,
 * then fills the shared fields from the packet's attributes and properties. Callers get the one
 * implementation from Create.getAdapter. Both directions can fill an object the caller passes in,
 * and a passed message whose class does not match the content type raises IllegalStateException.
 */
package com.pingan.paimkit.connect.processor;

import android.text.TextUtils;

import com.pingan.core.im.PAConfig;
import com.pingan.core.im.log.PALog;
import com.pingan.core.im.packets.model.PAPacket;
import com.pingan.core.im.packets.model.XmlItem;
import com.pingan.core.im.parser.JidManipulator;
import com.pingan.paimkit.common.userdata.PMDataManager;
import com.pingan.paimkit.common.util.CommonUtils;
import com.pingan.paimkit.module.chat.PublicAccountUrlAdapter;
import com.pingan.paimkit.module.chat.bean.message.BaseChatMessage;
import com.pingan.paimkit.module.chat.bean.message.ChatAppNotice;
import com.pingan.paimkit.module.chat.bean.message.ChatMessageAudio;
import com.pingan.paimkit.module.chat.bean.message.ChatMessageCustom;
import com.pingan.paimkit.module.chat.bean.message.ChatMessageCustomHide;
import com.pingan.paimkit.module.chat.bean.message.ChatMessageExtend;
import com.pingan.paimkit.module.chat.bean.message.ChatMessageForwardSlink;
import com.pingan.paimkit.module.chat.bean.message.ChatMessageHyperLink;
import com.pingan.paimkit.module.chat.bean.message.ChatMessageImage;
import com.pingan.paimkit.module.chat.bean.message.ChatMessageLink;
import com.pingan.paimkit.module.chat.bean.message.ChatMessageLocation;
import com.pingan.paimkit.module.chat.bean.message.ChatMessageMenuEvent;
import com.pingan.paimkit.module.chat.bean.message.ChatMessageMerge;
import com.pingan.paimkit.module.chat.bean.message.ChatMessageNetData;
import com.pingan.paimkit.module.chat.bean.message.ChatMessageNotice;
import com.pingan.paimkit.module.chat.bean.message.ChatMessageSLink;
import com.pingan.paimkit.module.chat.bean.message.ChatMessageTemplate;
import com.pingan.paimkit.module.chat.bean.message.ChatMessageText;
import com.pingan.paimkit.module.chat.bean.message.ChatMessageThirdPart;
import com.pingan.paimkit.module.chat.bean.message.ChatMessageTietu;
import com.pingan.paimkit.module.chat.bean.message.ChatMessageUnknow;
import com.pingan.paimkit.module.chat.bean.message.ChatMessageVcard;
import com.pingan.paimkit.module.chat.bean.message.ChatMessageVideo;
import com.pingan.paimkit.module.chat.bean.message.ChatMessageVoip;
import com.pingan.paimkit.module.chat.bean.message.ChatMessageWebView;
import com.pingan.paimkit.module.chat.bean.message.PublicNoticeMessage;
import com.pingan.paimkit.module.chat.bean.message.SourceMessage;
import com.pingan.paimkit.module.chat.bean.message.model.PublicAccountLink;
import com.pingan.paimkit.module.chat.manager.PMChatManager;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Packet消息转化工具
 */

public interface MessagePacketAdapter {

    /**
     * Read from PAConfig under the key RESOURCE once, when the interface is initialized. Like
     * every interface field it is implicitly public, static and final, so it cannot be reassigned
     * at runtime.
     */
    final static String resource = PAConfig.getConfig("RESOURCE");

    /**
     * 从实体bean转化为本地packet
     *
     * @param baseMessage 聊天消息
     * @return PAPacket
     */
    PAPacket buildPacket(BaseChatMessage baseMessage);

    /**
     * 从实体bean转化为本地packet
     *
     * @param baseMessage 聊天消息
     * @param packet      基本信息
     * @return PAPacket
     */
    PAPacket buildPacket(BaseChatMessage baseMessage, PAPacket packet);

    /**
     * 将本地消息转化为实体bean
     *
     * @param packet 消息体
     * @return 实体bean
     */
    BaseChatMessage parseMessage(PAPacket packet);

    /**
     * 将本地消息转化为实体bean
     *
     * @param msg 消息
     * @return BaseChatMessage
     */
    BaseChatMessage parseMessage(PAPacket msg, BaseChatMessage messsage);

    // 采用静态内部类，实现单例
    static class Create {

        /**
         * volatile makes sure that a thread reading this field outside the lock sees a fully
         * constructed adapter and not a partly published reference. That guarantee is what lets
         * the first unlocked null check in getAdapter work.
         */
        private volatile static MessagePacketAdapter sMessagePacketAdapter;

        /**
         * Double-checked lazy initialization. The first null test skips locking once the adapter
         * exists. The second test runs inside the lock, so two threads that both saw null create
         * only one instance: the second thread finds the field already set. The lock is taken on
         * the implementation's Class object, so no other code needs a shared lock object.
         */
        public static MessagePacketAdapter getAdapter() {
            if (sMessagePacketAdapter == null) {
                synchronized (MessagePacketAdapterImpl.class) {
                    if (sMessagePacketAdapter == null) {
                        sMessagePacketAdapter = new MessagePacketAdapterImpl();
                    }
                }
            }
            return sMessagePacketAdapter;
        }

        /**
         * Keeps no fields of its own. Each call works only on the packet and message it is given
         * plus the global PMDataManager, JidManipulator and PMChatManager lookups, so the single
         * shared instance can serve every caller.
         */
        private static class MessagePacketAdapterImpl implements MessagePacketAdapter {

            /**
             * build packet, new a packet
             */
            @Override
            public PAPacket buildPacket(BaseChatMessage message) {
                // Passing null makes the two-argument overload allocate a fresh packet named
                // "message".
                return buildPacket(message, null);
            }

            /**
             * Reuses the caller's packet when one is given, otherwise creates a "message" packet.
             * Base fields are written before the type-specific body. The instanceof chain is
             * checked top to bottom and the first match wins, so if one of these message classes
             * extends another, the earlier check takes it. A message matching no branch comes back
             * with only the base fields and no body or contentType.
             */
            @Override
            public PAPacket buildPacket(BaseChatMessage message, PAPacket packet) {
                if (packet == null) {
                    packet = new PAPacket("message");
                }
                buildBasePacket(message, packet);
                if (message instanceof ChatMessageText) {
                    buildMessageTextPacket(packet, (ChatMessageText) message);
                } else if (message instanceof ChatMessageImage) {
                    buildMessageImagePacket(packet, (ChatMessageImage) message);
                } else if (message instanceof ChatMessageAudio) {
                    buildMessageAudioPacket(packet, (ChatMessageAudio) message);
                } else if (message instanceof ChatMessageVideo) {
                    buildMessageVideoPacket(packet, (ChatMessageVideo) message);
                } else if (message instanceof ChatMessageLocation) {
                    buildMessageLocationPacket(packet, (ChatMessageLocation) message);
                } else if (message instanceof ChatMessageLink) {
                    buildMessageLinkPacket(packet, (ChatMessageLink) message);
                } else if (message instanceof ChatMessageHyperLink) {
                    buildMessageHyperLinkPacket(packet, (ChatMessageHyperLink) message);
                } else if (message instanceof ChatMessageWebView) {
                    buildMessageWebViewPacket(packet, (ChatMessageWebView) message);
                } else if (message instanceof ChatMessageSLink) {
                	buildMessageSLinkPacket(packet, (ChatMessageSLink) message);
                } else if (message instanceof ChatMessageMenuEvent) {
                    buildMessageMenuEventPacket(packet, (ChatMessageMenuEvent) message);
                } else if (message instanceof ChatMessageNotice) {
                    buildMessageNoticePacket(packet, (ChatMessageNotice) message);
                } else if (message instanceof ChatMessageForwardSlink) {
                	buildMessageForwardSlink(packet, (ChatMessageForwardSlink) message);
                } else if (message instanceof ChatMessageExtend) {
                    buildMessageExtendPacket(packet, (ChatMessageExtend) message);
                } else if (message instanceof ChatMessageVoip) {
                    buildMessageVoipPacket(packet, (ChatMessageVoip) message);
                } else if (message instanceof ChatMessageVcard) {
                    buildMessageVcardPacket(packet, (ChatMessageVcard) message);
                } else if (message instanceof ChatMessageMerge) {
                    buildMessageMergePacket(packet, (ChatMessageMerge) message);
                } else if (message instanceof ChatMessageTietu) {
                    buildMessageTieTuPacket(packet, (ChatMessageTietu) message);
                } else if (message instanceof ChatMessageCustomHide) {
                    buildMessageCustomHidePacket(packet, (ChatMessageCustomHide) message);
                } else if (message instanceof ChatMessageCustom) {
                    buildMessageCustomPacket(packet, (ChatMessageCustom) message);
                }

                // Writes the whole serialized packet, body included, to the debug log on every
                // build, under the tag testRecall.
                PALog.d("testRecall", "send :   "+packet.toXML());

                return packet;
            }

            /**
             * 根据不同消息类型构造不同的Packet
             */
            private void buildMessageWebViewPacket(PAPacket packet, ChatMessageWebView message) {
                // Content type 10. The body carries an optional url element and an optional
                // suspensionurl element holding one item child per URL, in list order.
                // parseMessageWebView reads both back in the same shape.
                packet.setProperty("contentType", String.valueOf(10));
                XmlItem body = new XmlItem("body");
                body.setNamespace("paic:msg:extbody");

                if (message.getUrl() != null) {
                    XmlItem urlItem = new XmlItem("url", message.getUrl());
                    body.addChild(urlItem);
                }

                // An empty but non-null list still produces an empty suspensionurl element. On
                // parsing, that yields an empty list rather than no list.
                if (message.getSuspensionurls() != null) {
                    XmlItem suspensionurl = new XmlItem("suspensionurl");
                    for (String url : message.getSuspensionurls()) {

                        XmlItem item = new XmlItem("item", url);
                        suspensionurl.addChild(item);

                    }
                    body.addChild(suspensionurl);

                }

                packet.addChild(body);

            }

            /**
             * Content type 13. The link element with its five children (title, desc, album, url,
             * more) is written only when the message has a PublicAccountLink. Otherwise the packet
             * gets an empty body. parseMessageSLink expects the link element to be present.
             */
            private void buildMessageSLinkPacket(PAPacket packet, ChatMessageSLink message) {
                packet.setProperty("contentType", String.valueOf(13));
                XmlItem body = new XmlItem("body");
                body.setNamespace("paic:msg:extbody");

                PublicAccountLink publicAccountLink = message.getPublicAccountLink();
                if (null != publicAccountLink) {
                    XmlItem link = new XmlItem("link");
                    link.addChild(new XmlItem("title", publicAccountLink.getTitle()));
                    link.addChild(new XmlItem("desc", publicAccountLink.getDesc()));
                	link.addChild(new XmlItem("album", publicAccountLink.getAlbum()));
                	link.addChild(new XmlItem("url", publicAccountLink.getUrl()));
                	link.addChild(new XmlItem("more", publicAccountLink.getMore()));
                	body.addChild(link);
                }
                
                packet.addChild(body);
            }

            /**
             * Content type 9. The hyperlink text goes into the body as plain, non-CDATA text. The
             * receiving side reads it back into a ChatMessageText.
             */
            private void buildMessageHyperLinkPacket(PAPacket packet, ChatMessageHyperLink message) {
                packet.setProperty("contentType", String.valueOf(9));
                addBodyToPacket(packet, message.getmHyperLinkText());
            }

            /**
             * Content type 7. Writes one link element per list entry, in order, each with title,
             * desc, album and url. The list must be non-null, because the enhanced for loop throws
             * on null. An empty list gives an empty body.
             */
            private void buildMessageLinkPacket(PAPacket packet, ChatMessageLink message) {
                packet.setProperty("contentType", String.valueOf(7));
                XmlItem body = new XmlItem("body");
                body.setNamespace("paic:msg:extbody");

                List<ChatMessageLink.Link> linksList = message.getmLinkList();
                for (ChatMessageLink.Link link : linksList) {
                    XmlItem linkXml = new XmlItem("link");
                    linkXml.addChild(new XmlItem("title", link.getTitle()));
                    linkXml.addChild(new XmlItem("desc", link.getDesc()));
                    linkXml.addChild(new XmlItem("album", link.getAlbum()));
                    linkXml.addChild(new XmlItem("url", link.getUrl()));
                    body.addChild(linkXml);
                }
                packet.addChild(body);
            }

            /**
             * 转发S路消息
             *
             * @param packet  XML消息
             * @param message S路消息(已经转发)
             */
            private void buildMessageForwardSlink(PAPacket packet, ChatMessageForwardSlink message) {
                // Content type 14. The whole forwarded message is serialized by its own encode
                // method, and parseMessageForwardSlink feeds that same string to decode.
                packet.setProperty(
                        "contentType",
                        String.valueOf(14));
                XmlItem body = new XmlItem("body");
                body.setNamespace("paic:msg:extbody");

                // The encoded string becomes the body text through addBodyToPacket, which creates
                // the body element with the extbody namespace or replaces the value of an existing
                // one.
                String msgBody = message.encode();
                addBodyToPacket(packet, msgBody);
            }

            /**
             * Content type 4. The coordinates and zoom become text through string concatenation.
             * For example, a latitude of 31.5f becomes "31.5", which Float.parseFloat in
             * parseMessageLocation turns back into the same float.
             */
            private void buildMessageLocationPacket(PAPacket packet, ChatMessageLocation message) {
                packet.setProperty("contentType", String.valueOf(4));
                XmlItem body = new XmlItem("body");
                body.setNamespace("paic:msg:extbody");

                String label = message.getmAdressInfo();
                String latitude = message.getmLatitude() + "";
                String longitude = message.getmLongitude() + "";
                String scale = message.getmZoomSize() + "";
                body.addChild(new XmlItem("label", label));
                body.addChild(new XmlItem("latitude", latitude));
                body.addChild(new XmlItem("longitude", longitude));
                body.addChild(new XmlItem("scale", scale));

                packet.addChild(body);
            }

            /**
             * Content type 3. Duration and size travel as packet properties, and the media URL is
             * the body text. parseMessageVideo reads totalSize as a float and truncates it to an
             * int.
             */
            private void buildMessageVideoPacket(PAPacket packet, ChatMessageVideo message) {
                packet.setProperty("contentType", String.valueOf(3));
                packet.setProperty("totalTime", String.valueOf(message.getmTotalTime()));
                packet.setProperty("totalSize", String.valueOf(message.getmTotalSize()));
                addBodyToPacket(packet, message.getmUrlPath());
            }

            /**
             * Content type 1. Besides the URL in the body, it writes origin, originJid, retransmit
             * and original, plus totalSize from getOriginalSize(). parseMessageImage reads
             * totalSize back with Integer.parseInt.
             */
            private void buildMessageImagePacket(PAPacket packet, ChatMessageImage message) {
                packet.setProperty("contentType", String.valueOf(1));

                packet.setProperty("origin", message.getmOriginName());
                packet.setProperty("originJid", message.getmOriginJid());
                packet.setProperty("retransmit", message.getmRetransmit());
                packet.setProperty("original", message.getOriginal());
                packet.setProperty("totalSize", String.valueOf(message.getOriginalSize()));
                addBodyToPacket(packet, message.getmUrlPath());
            }

            /**
             * Content type 2. totalTime is always written here, because parseMessageAudio parses
             * it without an emptiness check and would throw on a packet that lacks it.
             */
            private void buildMessageAudioPacket(PAPacket packet, ChatMessageAudio message) {
                packet.setProperty("contentType", String.valueOf(2));
                packet.setProperty("totalTime", String.valueOf(message.getmTotalTime()));
                packet.setProperty("origin", message.getmOriginName());
                packet.setProperty("originJid", message.getmOriginJid());
                packet.setProperty("retransmit", message.getmRetransmit());
                addBodyToPacket(packet, message.getmUrlPath());
            }

            /**
             * Content type 0. getMsgContent() must be non-null, since toString is called on it.
             * The text goes into a CDATA body through addTextBodyToPacket, so markup characters in
             * the text need no escaping.
             */
            private void buildMessageTextPacket(PAPacket packet, ChatMessageText message) {
                packet.setProperty("contentType", String.valueOf(0));
                packet.setProperty("privateLetterJid", String.valueOf(message.getPrivateJid()));
                packet.setProperty("origin", message.getmOriginName());
                packet.setProperty("originJid", message.getmOriginJid());
                packet.setProperty("retransmit", message.getmRetransmit());
                addTextBodyToPacket(packet, message.getMsgContent().toString());
            }

            /**
             * Content type 20. The content is written as CDATA and read back as plain text by
             * parseMessageExtend.
             */
            private void buildMessageExtendPacket(PAPacket packet, ChatMessageExtend message) {
                packet.setProperty("contentType", String.valueOf(20));
                addTextBodyToPacket(packet, message.getMsgContent().toString());
            }

            /**
             * Content type 21. cmdCode is written as a property and the rest of the call data as
             * encoded CDATA body text. The parser requires cmdCode and calls decode only when the
             * body is non-empty.
             */
            private void buildMessageVoipPacket(PAPacket packet, ChatMessageVoip message) {
                packet.setProperty("contentType", String.valueOf(21));
                packet.setProperty("cmdCode", String.valueOf(message.getCmdCode()));
                addTextBodyToPacket(packet, message.encode());
            }

            /**
             * Content type 8. No parseMessage case handles 8, so a received packet with this code
             * falls into the default branch and becomes a ChatMessageUnknow.
             */
            private void buildMessageMenuEventPacket(PAPacket packet, ChatMessageMenuEvent message) {
                packet.setProperty("contentType", String.valueOf(8));
                addBodyToPacket(packet, message.getMsgContent().toString());
            }

            /**
             * Content type -1. As with 8, no parseMessage case handles -1, so such a packet parses
             * through the default branch.
             */
            private void buildMessageNoticePacket(PAPacket packet, ChatMessageNotice message) {
                packet.setProperty("contentType", String.valueOf(-1));
                addBodyToPacket(packet, message.getMsgContent().toString());
            }

            /**
             * Content type 5. Writes seven fixed child elements, which parseMessageVcard reads
             * back by the same names into the matching setters.
             */
            private void buildMessageVcardPacket(PAPacket packet, ChatMessageVcard message) {
                packet.setProperty("contentType", String.valueOf(5));
                XmlItem body = new XmlItem("body");
                body.setNamespace("paic:msg:extbody");

                String umid = message.getmUmid();
                String hid = message.getmHeartId();
                String jid = message.getmJid();
                String album = message.getmAlbum();
                String nickname = message.getmNickName();
                String job = message.getmJob();
                String deptname = message.getmDeptname();
                body.addChild(new XmlItem("umid", umid));
                body.addChild(new XmlItem("hid", hid));
                body.addChild(new XmlItem("jid", jid));
                body.addChild(new XmlItem("album", album));
                body.addChild(new XmlItem("nickname", nickname));
                body.addChild(new XmlItem("job", job));
                body.addChild(new XmlItem("deptname", deptname));

                packet.addChild(body);
            }

            /**
             * Content type 22. The merged messages are serialized by encode into CDATA text.
             * parseMessageMerge passes the body value straight to decode.
             */
            private void buildMessageMergePacket(PAPacket packet, ChatMessageMerge message) {
                packet.setProperty("contentType", String.valueOf(22));
                addTextBodyToPacket(packet, message.encode());
            }

            /**
             * Content type 6. The gif name travels as the gifName property and the image URL as
             * the body text.
             */
            private void buildMessageTieTuPacket(PAPacket packet, ChatMessageTietu message) {
                packet.setProperty("contentType", String.valueOf(6));
                packet.setProperty("gifName", message.getGifName());
                addBodyToPacket(packet, message.getUrl());
            }

            /**
             * Content type 24. subType is written as a property, and on receipt fillBaseMessage
             * also copies it onto the base message. getMsgContent() must be non-null for
             * addTextBodyToPacket.
             */
            private void buildMessageCustomHidePacket(PAPacket packet, ChatMessageCustomHide message) {
                packet.setProperty("contentType", String.valueOf(24));
                packet.setProperty("subType", message.getSubType());
                addTextBodyToPacket(packet, message.getMsgContent());
            }

            /**
             * Content type 25. It is laid out the same way as type 24, with subType as a property
             * and the content as a CDATA body. Only the code differs.
             */
            private void buildMessageCustomPacket(PAPacket packet, ChatMessageCustom message) {
                packet.setProperty("contentType", String.valueOf(25));
                packet.setProperty("subType", message.getSubType());
                addTextBodyToPacket(packet, message.getMsgContent());
            }

            @Override
            public BaseChatMessage parseMessage(PAPacket packet) {
                // A null message lets the switch in the two-argument overload allocate the right
                // bean for the packet's content type.
                return parseMessage(packet, null);
            }

            /**
             * When the packet already has a body child, for example one passed into buildPacket,
             * only its value is replaced, so the packet keeps one body. Otherwise a new body is
             * created in the extbody namespace. This body is plain text, not CDATA, so the XML
             * writer must escape its content.
             */
            private void addBodyToPacket(PAPacket packet, String bodyContent) {
                XmlItem body = packet.getChild("body");
                if (body == null) {
                    body = new XmlItem("body", bodyContent);
                    body.setNamespace("paic:msg:extbody");
                    packet.addChild(body);
                } else {
                    body.setValue(bodyContent);
                }
            }

            /**
             * bodyContent must be non-null, because contains would throw. Any "]]>" would end the
             * CDATA section early, so it is split across two sections. For example, "a]]>b"
             * becomes "a]]]]><![CDATA[>b". Wrapped in one CDATA block, that reads as "a]]"
             * followed by a new section holding ">b", and a parser rejoins them into the original
             * "a]]>b". An existing body is switched to CDATA as well as having its value replaced.
             */
            private void addTextBodyToPacket(PAPacket packet, String bodyContent) {
                if (bodyContent.contains("]]>")) {
                    bodyContent = bodyContent.replace("]]>", "]]]]><![CDATA[>");
                }
                XmlItem body = packet.getChild("body");
                if (body == null) {
                    body = new XmlItem("body", bodyContent);
                    body.setNamespace("paic:msg:extbody");
                    body.setCDATAFormat(true);
                    packet.addChild(body);
                } else {
                    body.setCDATAFormat(true);
                    body.setValue(bodyContent);
                }
            }

            /**
             * 根据不同消息类型解析不同的实体
             */
            private ChatMessageTemplate parseMessageTemplate(PAPacket packet, ChatMessageTemplate message) {
                // Content type 12. The packet must have a body, or getChild returns null and the
                // next line throws. subject, url, mainpart and custom are read before the blank
                // check, but they are stored only when blank exists.
                XmlItem xmlItem = packet.getChild("body");
                String subject = xmlItem.getValue("subject");
                String url = xmlItem.getValue("url");
                String mainpart = xmlItem.getValue("mainpart");
                String custom = xmlItem.getValue("custom");
                XmlItem blankItem = xmlItem.getChild("blank");
                // Without a blank element, the message is returned as passed and none of the
                // template fields are set.
                if (null == blankItem) {
                    return message;
                } else {
                    // Each child of blank becomes one placeholder. A child named "amount" gives
                    // the key "${blank.amount}" together with that child's color and value.
                    List<XmlItem> blanks = blankItem.getChilds();
                    List<ChatMessageTemplate.ChatTemplateValue> values = new ArrayList<ChatMessageTemplate.ChatTemplateValue>();
                    for (XmlItem item : blanks) {
                        ChatMessageTemplate.ChatTemplateValue value = new ChatMessageTemplate.ChatTemplateValue();
                        value.setColor(item.getValue("color"));
                        value.setValue(item.getValue("value"));
                        value.setElementName("${blank." + item.getElementName() + "}");
                        values.add(value);
                    }
                    // mainpart is passed through CommonUtils.ToDBC before any placeholder is
                    // replaced, so the replacements below see its output, not the raw text.
                    mainpart = CommonUtils.ToDBC(mainpart);
                    // ${newline} becomes <br>. Each placeholder becomes an HTML-encoded font tag,
                    // e.g. color "#ff0000" with value "5 < 6" gives <font color="#ff0000">5 &lt;
                    // 6</font>.
                    mainpart = mainpart.replace("${newline}", "<br>");
                    // Replaces every occurrence of each placeholder. For example, "Total
                    // ${blank.amount}${newline}Done" with amount color "#f00" and value "9" ends
                    // as "Total <font color="#f00">9</font><br>Done".
                    for (ChatMessageTemplate.ChatTemplateValue value : values) {
                        mainpart = mainpart.replace(value.getElementName(), "<font color=\"" + htmlEncode(value.getColor()) + "\">" + htmlEncode(value.getValue()) + "</font>");
                    }
                    XmlItem noticeItem = xmlItem.getChild("notice");
                    // The notice line is appended only when it has a value. An empty or missing
                    // color falls back to "#000000". For example, notice value "Thanks" adds
                    // <br><font color="#000000">Thanks</font> to the end.
                    if (null != noticeItem && noticeItem.getValue("value") != null) {
                        StringBuilder sb = new StringBuilder(mainpart);
                        sb.append("<br>");
                        String color = noticeItem.getValue("color");
                        if (TextUtils.isEmpty(color)) {
                            color = "#000000";
                        }
                        sb.append("<font color=\"").append(htmlEncode(color)).append("\">")
                                .append(htmlEncode(noticeItem.getValue("value")))
                                .append("</font>");
                        mainpart = sb.toString();
                    }
                    // Menu entries are collected into a JSON array string such as
                    // [{"urlnew":"u","linkname":"n","color":"c"}]. JSONObject.put with a null
                    // value removes the key instead of failing, so missing children simply leave
                    // their keys out. Without a urllist element, setMenus is not called.
                    XmlItem urlListItem = xmlItem.getChild("urllist");
                    if (null != urlListItem) {
                        JSONArray array = new JSONArray();
                        List<XmlItem> menuItems = urlListItem.getChilds();
                        for (XmlItem item : menuItems) {

                            JSONObject jo = new JSONObject();
                            try {
                                jo.put("urlnew", item.getValue("urlnew"));
                                jo.put("linkname", item.getValue("linkname"));
                                jo.put("color", item.getValue("color"));
                                array.put(jo);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }

                        }
                        message.setMenus(array.toString());
                    }

                    // These four setters run only on the path where a blank element was found.
                    message.setmCustom(custom);
                    message.setSubject(subject);
                    message.setContent(mainpart);
                    message.setUrl(url);
                }
                return message;
            }

            /**
             * Lets null pass through unchanged. Otherwise it uses Android's TextUtils.htmlEncode,
             * which escapes the characters that would break the font tags, such as <, >, & and
             * quotes, so packet values cannot inject markup into the rendered template.
             */
            private static String htmlEncode(String text) {
                return text == null ? null : TextUtils.htmlEncode(text);
            }

            /**
             * Used for content type 9 when the caller passes no message. The hyperlink body text
             * is stored as the content of a ChatMessageText rather than a ChatMessageHyperLink.
             */
            private ChatMessageText parseMessageHyperLink(PAPacket packet, ChatMessageText message) {
                String hyperLinkText = packet.getChild("body").getValue();
                message.setMsgContent(hyperLinkText);
                return message;
            }

            /**
             * Each link element becomes one Link. Album and URL pass through
             * PublicAccountUrlAdapter.filterPublicAccountWebUrl with false. When there are no link
             * elements, the message still gets an empty list, not null.
             */
            private ChatMessageLink parseMessageLink(PAPacket packet, ChatMessageLink message) {
                List<ChatMessageLink.Link> chatLinksList = new ArrayList<ChatMessageLink.Link>();
                XmlItem xmlItem = packet.getChild("body");
                List<XmlItem> linkList = xmlItem.getChildList("link");
                if (linkList != null && linkList.size() > 0) {
                    for (int i = 0; i < linkList.size(); i++) {
                        xmlItem = linkList.get(i);
                        ChatMessageLink.Link mLink = new ChatMessageLink.Link();
                        String title = xmlItem.getValue("title");
                        String desc = xmlItem.getValue("desc");
                        String album = xmlItem.getValue("album");
                        String url = xmlItem.getValue("url");

                        mLink.setmTitle(title);
                        mLink.setmDesc(desc);
                        mLink.setmAlbum(PublicAccountUrlAdapter.filterPublicAccountWebUrl(album, false));
                        mLink.setmUrl(PublicAccountUrlAdapter.filterPublicAccountWebUrl(url, false));
                        chatLinksList.add(mLink);
                    }
                }
                message.setmLinkList(chatLinksList);
                return message;

            }

            /**
             * All three numbers must be present and numeric. Float.parseFloat throws
             * NullPointerException on a missing value and NumberFormatException on bad text, and
             * either one stops the whole parse.
             */
            private ChatMessageLocation parseMessageLocation(PAPacket packet, ChatMessageLocation message) {
                XmlItem xmlItem = packet.getChild("body");
                String label = xmlItem.getValue("label");
                float latitude = Float.parseFloat(xmlItem.getValue("latitude"));
                float longitude = Float.parseFloat(xmlItem.getValue("longitude"));
                float scale = Float.parseFloat(xmlItem.getValue("scale"));

                message.setmAdressInfo(label);
                message.setmLatitude(latitude);
                message.setmLongitude(longitude);
                message.setmZoomSize(scale);
                return message;

            }

            /**
             * The media URL is rewritten by switchFileUrl only when the sender's server name,
             * taken from the from attribute, equals the public space name in PMDataManager. Both
             * totalTime and totalSize are optional here, and each setter is skipped when its
             * property is empty.
             */
            private ChatMessageVideo parseMessageVideo(PAPacket packet, ChatMessageVideo message) {
                String urlPath = packet.getChild("body").getValue();
                String serverName = PMDataManager.getInstance().getPublicSpaceName();
                String fromServerName = JidManipulator.Factory.create().getServerName(packet.getAttribute("from"));

                if (serverName.equals(fromServerName)) {
                    urlPath = PublicAccountUrlAdapter.switchFileUrl(urlPath);
                }
                String totalTime = packet.getProperty("totalTime");

                if (!TextUtils.isEmpty(totalTime)) {
                    int times = Integer.valueOf(totalTime);
                    message.setmTotalTime(times);
                }

                String totalSize = packet.getProperty("totalSize");
                if (!TextUtils.isEmpty(totalSize)) {
                    // totalSize is parsed as a float and truncated toward zero. For example,
                    // "2048.7" gives 2048 and "512" gives 512.
                    float totalSizes = Float.valueOf(totalSize);
                    int size = (int) (totalSizes);
                    message.setmTotalSize(size);
                }
                message.setmUrlPath(urlPath);
                return message;
            }

            /**
             * The URL rewrite follows the same public-space rule as video. original and totalSize
             * are set only when present. totalSize must be an integer string, because
             * Integer.parseInt throws on text like "12.5". The origin fields are copied as-is,
             * even when null.
             */
            private ChatMessageImage parseMessageImage(PAPacket packet, ChatMessageImage message) {
                String urlPath = packet.getChild("body").getValue();
                String serverName = PMDataManager.getInstance().getPublicSpaceName();
                String fromServerName = JidManipulator.Factory.create().getServerName(packet.getAttribute("from"));
                if (serverName.equals(fromServerName)) {
                    urlPath = PublicAccountUrlAdapter.switchFileUrl(urlPath);
                }
                message.setmUrlPath(urlPath);

                String original = packet.getProperty("original");
                if (!TextUtils.isEmpty(original)) {
                    message.setOriginal(original);
                }

                String originalSizeStr = packet.getProperty("totalSize");
                if (!TextUtils.isEmpty(originalSizeStr)) {
                    int originalSize = Integer.parseInt(originalSizeStr);
                    message.setOriginalSize(originalSize);
                }

                String mOriginName = packet.getProperty("origin");
                String mOriginjid = packet.getProperty("originJid");
                String mRetransmit = packet.getProperty("retransmit");
                message.setmOriginName(mOriginName);
                message.setmOriginJid(mOriginjid);
                message.setmRetransmit(mRetransmit);
                return message;
            }

            /**
             * The same public-space test decides the first switchFileUrl call. A second,
             * unconditional call follows, so every audio URL passes through switchFileUrl at least
             * once.
             */
            private ChatMessageAudio parseMessageAudio(PAPacket packet, ChatMessageAudio message) {
                String urlPath = packet.getChild("body").getValue();
                String serverName = PMDataManager.getInstance().getPublicSpaceName();
                String fromServerName = JidManipulator.Factory.create().getServerName(packet.getAttribute("from"));
                if (serverName.equals(fromServerName)) {
                    urlPath = PublicAccountUrlAdapter.switchFileUrl(urlPath);
                }
                urlPath = PublicAccountUrlAdapter.switchFileUrl(urlPath);

                // totalTime is required. A missing property makes Integer.parseInt throw
                // NumberFormatException, and parseMessage has no handler for it.
                int totalTime = Integer.parseInt(packet.getProperty("totalTime"));
                String mOriginName = packet.getProperty("origin");
                String mOriginjid = packet.getProperty("originJid");
                String mRetransmit = packet.getProperty("retransmit");

                message.setmUrlPath(urlPath);
                message.setmTotalTime(totalTime);
                message.setmOriginName(mOriginName);
                message.setmOriginJid(mOriginjid);
                message.setmRetransmit(mRetransmit);

                return message;
            }

            /**
             * Copies the seven child values of the body into the vcard fields. A missing child
             * gives whatever getValue returns for it, with no default.
             */
            private ChatMessageVcard parseMessageVcard(PAPacket packet, ChatMessageVcard message) {
                XmlItem xmlItem = packet.getChild("body");
                String umid = xmlItem.getValue("umid");
                String hid = xmlItem.getValue("hid");
                String jid = xmlItem.getValue("jid");
                String album = xmlItem.getValue("album");
                String nickname = xmlItem.getValue("nickname");
                String job = xmlItem.getValue("job");
                String deptname = xmlItem.getValue("deptname");

                message.setmUmid(umid);
                message.setmHeartId(hid);
                message.setmJid(jid);
                message.setmAlbum(album);
                message.setmNickName(nickname);
                message.setmJob(job);
                message.setmDeptname(deptname);
                return message;
            }

            /**
             * Stores the raw body text. The CDATA wrapping added on send is not part of the value
             * a parser returns.
             */
            private ChatMessageExtend parseMessageExtend(PAPacket packet, ChatMessageExtend message) {
                message.setMsgContent(packet.getChild("body").getValue());
                return message;
            }

            /**
             * The body text is whatever ChatMessageMerge.encode produced on the sending side, and
             * decode rebuilds the merged content from it.
             */
            private ChatMessageMerge parseMessageMerge(PAPacket packet, ChatMessageMerge message) {
                message.decode(packet.getChild("body").getValue());
                return message;
            }

            /**
             * A missing or empty body leaves the message's decoded fields untouched rather than
             * calling decode with nothing.
             */
            private ChatMessageVoip parseMessageVoip(PAPacket packet, ChatMessageVoip message) {
                XmlItem itemBody = packet.getChild("body");
                if (null != itemBody && !TextUtils.isEmpty(itemBody.getValue())) {
                    message.decode(itemBody.getValue());
                }
                // cmdCode is required. Without it, Integer.parseInt throws.
                int cmdCode = Integer.parseInt(packet.getProperty("cmdCode"));
                message.setCmdCode(cmdCode);
                return message;
            }

            /**
             * Content type 19. The body text is stored as the message content.
             */
            private ChatMessageThirdPart parseMessageThirdPart(PAPacket packet, ChatMessageThirdPart message) {
                message.setMsgContent(packet.getChild("body").getValue());
                return message;
            }

            /**
             * Content type 6. gifName comes from a property and the URL from the body, mirroring
             * buildMessageTieTuPacket.
             */
            private ChatMessageTietu parseMessageTieTu(PAPacket packet, ChatMessageTietu message) {
                message.setGifName(packet.getProperty("gifName"));
                message.setUrl(packet.getChild("body").getValue());
                return message;
            }

            /**
             * Content type 29. The body text is stored unparsed through setBody.
             */
            private PublicNoticeMessage parseMessageCard(PAPacket packet, PublicNoticeMessage message) {
                String content = packet.getChild("body").getValue();
                message.setBody(content);
                return message;
            }

            /**
             * Stores the packet's whole string form as the content instead of reading the body.
             */
            private ChatMessageUnknow parseMessageUnknow(PAPacket packet, ChatMessageUnknow message) {
                message.setMsgContent(packet.toString());
                return message;
            }

            /**
             * Runs after every type-specific parse and copies the fields all messages share.
             * createCST must be a numeric string. The from and to JIDs are reduced by
             * JidManipulator.getJid. When a msgFrom property is present, it supplies the member id
             * and the sending device in place of the from attribute.
             */
            private void fillBaseMessage(BaseChatMessage message, PAPacket packet) {
                String packedId = packet.getAttribute("id");
                String from = packet.getAttribute("from");
                String to = packet.getAttribute("to");
                String createCST = packet.getProperty("createCST");
                String msgFrom = packet.getProperty("msgFrom");
                String msgType = packet.getProperty("msgType");
                String sourceMsgStr = packet.getProperty("sourceMsg");
                String isMuteStr = packet.getProperty("isMute");
                String effectHasPlayStr = packet.getProperty("effectsHasPaly");
                String subType = packet.getProperty("subType");
                JidManipulator jidm = JidManipulator.Factory.create();
                message.setMsgPacketId(packedId);
                message.setMsgFrom(jidm.getJid(from));
                message.setMsgTo(jidm.getJid(to));
                message.setFromDevice(jidm.getFromdevice(from));
                if (!TextUtils.isEmpty(msgFrom)) {
                    message.setMsgMemberId(jidm.getJid(msgFrom));
                    message.setFromDevice(jidm.getFromdevice(msgFrom));
                }

                // Mute is on only for "1", case-insensitively. A muted message gets state 2, and
                // anything else, including a missing property, gets state 3.
                if ("1".equalsIgnoreCase(isMuteStr)) {
                    message.setMute(true);
                    message.setMsgState(2);
                } else {
                    message.setMute(false);
                    message.setMsgState(3);
                }

                // The effectsHasPaly property is read under that exact spelling. Only the value
                // "1" sets effectHasPlay to "0". Otherwise the field keeps what the bean already
                // held.
                if ("1".equalsIgnoreCase(effectHasPlayStr)) {
                    message.setEffectHasPlay("0");
                }

                // Long.valueOf throws NumberFormatException when createCST is missing or not
                // numeric, so a packet without a creation time cannot be parsed.
                long cst = Long.valueOf(createCST);
                int msgProto = 1;
                // msgProto starts at 1 and becomes 0 when the username extracted from the sender
                // equals the current user. The sender is msgFrom when present, else from. For a
                // group message whose msgFrom names the current user, this gives 0 even though
                // from holds the room.
                if (PMDataManager.getInstance().getUsername().equals(CommonUtils.getUsernameByJid((TextUtils.isEmpty(msgFrom) ? from : msgFrom)))) {
                    msgProto = 0;
                    if (message.isGroupChat() || message.isMeetingChat()) {
                        //是否是群消息 且是当前用户发送的
                        String dataFrom = packet.getProperty("dataFrom");
                        // For a group or meeting message sent by the current user, from and to are
                        // swapped unless dataFrom is exactly "1", so the message is filed under
                        // the other end of the conversation.
                        if (TextUtils.isEmpty(dataFrom) || !"1".equals(dataFrom)) {
                            message.setMsgFrom(jidm.getJid(packet.getAttribute("to")));
                            message.setMsgTo(jidm.getJid(packet.getAttribute("from")));
                        }
                    }
                }

                message.setMsgCreateCST(cst);
                message.setMsgProto(msgProto);
                message.setChatMsgType(msgType);
                // This runs after the possible swap, so the stored quoted-message lookup uses the
                // final msgFrom value.
                message.setSourceMessage(getSourceMessage(message.getMsgFrom(), sourceMsgStr));
                message.setSubType(subType);
                message.isH5Message = isH5Message(packet,message);
            }

            /**
             * Copies pageTurn into message.schemeJump as a side effect, even when it is null. It
             * returns true exactly when pageTurn is non-empty.
             */
            public boolean isH5Message(PAPacket packet,BaseChatMessage message) {

                String pageTurn = packet.getProperty("pageTurn");
                message.schemeJump=packet.getProperty("pageTurn");

                if (TextUtils.isEmpty(pageTurn)) {
                    return false;
                }
                return true;

            }

            /**
             * Returns null when the property is empty or is not a JSON object. recallState and
             * fromDevice are read with optInt and optString, so a missing recallState reads as 0
             * and a missing fromDevice as null.
             */
            private SourceMessage getSourceMessage(String fromUsername, String sourceMsgStr) {
                SourceMessage sMsg = null;
                if (!TextUtils.isEmpty(sourceMsgStr)) {
                    try {
                        JSONObject jsonObject = new JSONObject(sourceMsgStr);
                        sMsg = new SourceMessage();
                        sMsg.setSourceMsgBody(jsonObject.optString("sourceMsgBody"));
                        sMsg.setSourceMsgContentType(jsonObject.optInt("contentType"));
                        sMsg.setSourceMsgId(jsonObject.optString("sourceMsgId"));
                        sMsg.setSourceMsgFrom(jsonObject.optString("sourceMsgJid"));
                        sMsg.setRecallState(jsonObject.optInt("recallState"));
                        sMsg.setFromDevice(jsonObject.optString("fromDevice", null));

                        PALog.i("replyMsg", "解析回复消息："+sMsg.getSourceMsgBody());

                        // Content types 1 and 2 on the quoted message trigger a lookup of the
                        // stored message by its packet id under fromUsername. When that message is
                        // a ChatMessageNetData, its local file path is copied so the quoted media
                        // can be shown from disk. A message of another class, or none found,
                        // leaves the path unset.
                        if ((1 == sMsg.getSourceMsgContentType())
                                || (2 == sMsg.getSourceMsgContentType())) {
                            BaseChatMessage chatMessage = PMChatManager.getInstace().getMessageByPacketId(fromUsername, sMsg.getSourceMsgId());
                            if (chatMessage != null && chatMessage instanceof ChatMessageNetData) {
                                PALog.i("replyMsg", "查找到原消息："+chatMessage);
                                ChatMessageNetData msg = (ChatMessageNetData) chatMessage;
                                sMsg.setSourceMsgFileLocalPath(msg.getmLocalPath());
                                PALog.i("replyMsg", "原消息本地路径："+msg.getmLocalPath());
                            }
                        }
                    } catch (JSONException e) {

                        e.printStackTrace();
                    }
                }
                return sMsg;
            }

            /**
             * Writes the fields every outgoing packet shares before the type-specific writer runs.
             * msgTo must be non-null and parseable by JidManipulator, because its server name
             * decides whether the packet is a group chat.
             */
            private void buildBasePacket(BaseChatMessage message, PAPacket packet) {
                packet.setPacketID(message.getMsgPacketId());
                packet.addAttribute("from", message.getMsgFrom());
                packet.addAttribute("to", message.getMsgTo());
                packet.setProperty("topicId", message.getTopicId());
                String serverName = JidManipulator.Factory.create().getServerName(message.getMsgTo());
                // A recipient on the conference or meeting host makes the packet a groupchat and
                // also records the sender in msgFrom. That property is the one fillBaseMessage
                // prefers on receipt. Any other recipient gives type chat and no msgFrom.
                if (PMDataManager.getInstance().getConferenceHost().equals(serverName)
                        || PMDataManager.getInstance().getMeetingHost().equals(serverName)) {
                    packet.addAttribute("type", "groupchat");
                    packet.setProperty("msgFrom", String.valueOf(message.getMsgFrom()));
                } else {
                    packet.addAttribute("type", "chat");
                }
                packet.setProperty("createCST", String.valueOf(message.getMsgCreateCST()));

                // msgType is normalized: "1" stays "1", and every other value, including null, is
                // sent as "0".
                if ("1".equals(message.getChatMsgType())) {
                    packet.setProperty("msgType", "1");
                } else {
                    packet.setProperty("msgType", "0");
                }

                // The quoted message is sent as a JSON string property with seven keys.
                // fillBaseMessage reads back six of them: deleteState is written but not read
                // there. If building the JSON throws, the error is logged and the packet goes out
                // without sourceMsg.
                if (message.getSourceMessage() != null) {
                    final JSONObject object = new JSONObject();
                    try {
                        object.put("sourceMsgBody", message.getSourceMessage().getSourceMsgBody());
                        object.put("sourceMsgJid", message.getSourceMessage().getSourceMsgFrom());
                        object.put("sourceMsgId", message.getSourceMessage().getSourceMsgId());
                        object.put("contentType", message.getSourceMessage().getSourceMsgContentType());
                        object.put("deleteState", message.getSourceMessage().getDeleteState());
                        object.put("recallState", message.getSourceMessage().getRecallState());
                        object.put("fromDevice", message.getSourceMessage().getFromDevice());

                        packet.setProperty("sourceMsg", object.toString());
                    } catch (Exception e) {
                        PALog.e("buildBasePacket", "error!!!!" + e.getStackTrace());
                        e.printStackTrace();
                    }
                }

            }

            /**
             * Content type 0. Restores the body text, privateLetterJid and the three origin
             * properties that buildMessageTextPacket wrote.
             */
            private ChatMessageText parseMessageText(PAPacket packet, ChatMessageText message) {
                message.setMsgContent(packet.getChild("body").getValue());
                message.setPrivateJid(packet.getProperty("privateLetterJid"));
                String mOriginName = packet.getProperty("origin");
                String mOriginjid = packet.getProperty("originJid");
                String mRetransmit = packet.getProperty("retransmit");
                message.setmOriginName(mOriginName);
                message.setmOriginJid(mOriginjid);
                message.setmRetransmit(mRetransmit);
                return message;
            }

            /**
             * Content type 10. The url child may be absent and then sets a null URL. The
             * suspension list is replaced only when both the suspensionurl element and its
             * children list exist.
             */
            private BaseChatMessage parseMessageWebView(PAPacket packet, ChatMessageWebView message) {
                XmlItem xmlItem = packet.getChild("body");
                String WebUrl = xmlItem.getValue("url");
                message.setUrl(WebUrl);
                XmlItem suspensionItem = xmlItem.getChild("suspensionurl");
                if (suspensionItem != null) {
                    List<XmlItem> itemList = suspensionItem.getChilds();
                    if (itemList != null) {

                        List<String> urlList = new ArrayList<String>();
                        for (XmlItem item : itemList) {
                            urlList.add(item.getValue());
                        }
                        message.setSuspensionurls(urlList);
                    }
                }
                return message;

            }

            /**
             * Content type 13. A link element is required under the body, because getChild would
             * otherwise return null and the next getValue call would throw. Album and URL are
             * filtered the same way as in parseMessageLink.
             */
            private ChatMessageSLink parseMessageSLink(PAPacket packet, ChatMessageSLink message) {
                XmlItem xmlItem = packet.getChild("body");
                XmlItem linkItem = xmlItem.getChild("link");
                String title = linkItem.getValue("title");
                String desc = linkItem.getValue("desc");
                String album = linkItem.getValue("album");
                String url = linkItem.getValue("url");
                String more = linkItem.getValue("more");
                
                message.setTitle(title);
                message.setDesc(desc);
                message.setAlbum(PublicAccountUrlAdapter.filterPublicAccountWebUrl(album, false));
                message.setUrl(PublicAccountUrlAdapter.filterPublicAccountWebUrl(url, false));
                message.setMore(more);
                
                return message;
            }

            /**
             * Content type 14. Decodes the string that ChatMessageForwardSlink.encode put in the
             * body.
             */
            private ChatMessageForwardSlink parseMessageForwardSlink(PAPacket packet, ChatMessageForwardSlink message) {
                String body = packet.getChild("body").getValue();
                message.decode(body);
                return message;
            }

            /**
             * Content type 25. Only the body is read here. subType reaches the message through
             * fillBaseMessage.
             */
            private ChatMessageCustom parseMessageCustom(PAPacket packet, ChatMessageCustom messageCustom) {
                messageCustom.setMsgContent(packet.getChild("body").getValue());
                return messageCustom;
            }

            /**
             * Content type 50. The body is handed to ChatAppNotice.decode.
             */
            private ChatAppNotice parseMessageAppNotice(PAPacket packet, ChatAppNotice appNotice) {
                String body = packet.getChild("body").getValue();
                appNotice.decode(body);
                return appNotice;
            }

            /**
             * Content type 24. Besides the body, it derives the chat type and username from the
             * from attribute, so these describe the sending JID rather than any msgFrom member.
             */
            private ChatMessageCustomHide parseMessageCustomHide(PAPacket packet, ChatMessageCustomHide messageCustom) {
                messageCustom.setMsgContent(packet.getChild("body").getValue());
                String jid = packet.getAttribute("from");
                messageCustom.setChatType(CommonUtils.getChatType(jid));
                String username = JidManipulator.Factory.create().getUsername(jid);
                messageCustom.setUserName(username);
                return messageCustom;
            }

            /**
             * 把XML消息转化为实体bean
             *
             * @param packet  XML消息
             * @param message 聊天消息
             */
            @Override
            public BaseChatMessage parseMessage(PAPacket packet, BaseChatMessage message) {
                // contentType is required. A missing or non-numeric value makes Integer.parseInt
                // throw before any bean is created.
                String contentTypeStr = packet.getProperty("contentType");
                int contentType = Integer.parseInt(contentTypeStr);
                switch (contentType) {
                    // Images are parsed in the same way for every sender. The device is taken from
                    // msgFrom when present, else from the from attribute, and only decides which
                    // receiveImage overload runs.
                    case 1:
                        String fromdevice = JidManipulator.Factory.create().getFromdevice(packet.getAttribute("from"));
                        String msgFrom = packet.getProperty("msgFrom");
                        if (!TextUtils.isEmpty(msgFrom)) {
                            fromdevice = JidManipulator.Factory.create().getFromdevice(msgFrom);
                        }
                        // Images from the device "mopc" are parsed with that device set on them.
                        // An empty device counts as not "mopc".
                        if (TextUtils.isEmpty(fromdevice) || (!"mopc".equalsIgnoreCase(fromdevice))) {
                            message = receiveImage(packet, message, contentType);
                        } else {
                            message = receiveImage(packet, message, contentType, fromdevice);
                        }
                        break;
                    case 2:
                        // Every case below follows this pattern: allocate the bean when none was
                        // passed, reject a passed bean of the wrong class with
                        // IllegalStateException, then fill it. Audio and video additionally get
                        // upload state 2 after parsing.
                        if (message == null) {
                            message = new ChatMessageAudio();
                        } else if (!(message instanceof ChatMessageAudio)) {
                            throw new IllegalStateException(String.format("packet content type is %s, but message is %s", contentType, message.getClass().getSimpleName()));
                        }
                        message = parseMessageAudio(packet, (ChatMessageAudio) message);
                        message.setIsUpload(2);
                        break;
                    case 3:
                        if (message == null) {
                            message = new ChatMessageVideo();
                        } else if (!(message instanceof ChatMessageVideo)) {
                            throw new IllegalStateException(String.format("packet content type is %s, but message is %s", contentType, message.getClass().getSimpleName()));
                        }
                        message = parseMessageVideo(packet, (ChatMessageVideo) message);
                        message.setIsUpload(2);
                        break;
                    case 4:
                        if (message == null) {
                            message = new ChatMessageLocation();
                        } else if (!(message instanceof ChatMessageLocation)) {
                            throw new IllegalStateException(String.format("packet content type is %s, but message is %s", contentType, message.getClass().getSimpleName()));
                        }
                        message = parseMessageLocation(packet, (ChatMessageLocation) message);
                        break;
                    case 7:
                        if (message == null) {
                            message = new ChatMessageLink();
                        } else if (!(message instanceof ChatMessageLink)) {
                            throw new IllegalStateException(String.format("packet content type is %s, but message is %s", contentType, message.getClass().getSimpleName()));
                        }
                        message = parseMessageLink(packet, (ChatMessageLink) message);

                        break;
                    case 5:
                        if (message == null) {
                            message = new ChatMessageVcard();
                        } else if (!(message instanceof ChatMessageVcard)) {
                            throw new IllegalStateException(String.format("packet content type is %s, but message is %s", contentType, message.getClass().getSimpleName()));
                        }
                        message = parseMessageVcard(packet, (ChatMessageVcard) message);

                        break;
                    case 6:
                        if (message == null) {
                            message = new ChatMessageTietu();
                        } else if (!(message instanceof ChatMessageTietu)) {
                            throw new IllegalStateException(String.format("packet content type is %s, but message is %s", contentType, message.getClass().getSimpleName()));
                        }
                        message = parseMessageTieTu(packet, (ChatMessageTietu) message);
                        break;
                    case 20:
                        if (message == null) {
                            message = new ChatMessageExtend();
                        } else if (!(message instanceof ChatMessageExtend)) {
                            throw new IllegalStateException(String.format("packet content type is %s, but message is %s", contentType, message.getClass().getSimpleName()));
                        }
                        message = parseMessageExtend(packet, (ChatMessageExtend) message);
                        break;
                    case 12:
                        if (message == null) {
                            message = new ChatMessageTemplate();
                        } else if (!(message instanceof ChatMessageTemplate)) {
                            throw new IllegalStateException(String.format("packet content type is %s, but message is %s", contentType, message.getClass().getSimpleName()));
                        }
                        message = parseMessageTemplate(packet, (ChatMessageTemplate) message);
                        break;
                    case 19:
                        if (message == null) {
                            message = new ChatMessageThirdPart();
                        } else if (!(message instanceof ChatMessageThirdPart)) {
                            throw new IllegalStateException(String.format("packet content type is %s, but message is %s", contentType, message.getClass().getSimpleName()));
                        }
                        message = parseMessageThirdPart(packet, (ChatMessageThirdPart) message);
                        break;
                    case 21:
                        if (message == null) {
                            message = new ChatMessageVoip();
                        } else if (!(message instanceof ChatMessageVoip)) {
                            throw new IllegalStateException(String.format("packet content type is %s, but message is %s", contentType, message.getClass().getSimpleName()));
                        }
                        message = parseMessageVoip(packet, (ChatMessageVoip) message);
                        break;
                    case 0:
                        if (message == null) {
                            message = new ChatMessageText();
                        } else if (!(message instanceof ChatMessageText)) {
                            throw new IllegalStateException(String.format("packet content type is %s, but message is %s", contentType, message.getClass().getSimpleName()));
                        }
                        message = parseMessageText(packet, (ChatMessageText) message);
                        break;
                    case 10:
                        if (message == null) {
                            message = new ChatMessageWebView();
                        } else if (!(message instanceof ChatMessageWebView)) {
                            throw new IllegalStateException(String.format("packet content type is %s, but message is %s", contentType, message.getClass().getSimpleName()));
                        }
                        message = parseMessageWebView(packet, (ChatMessageWebView) message);
                        break;
                    case 13:
                        if (message == null) {
                        	message = new ChatMessageSLink();
                        } else if (!(message instanceof ChatMessageSLink)) {
                            throw new IllegalStateException(String.format("packet content type is %s, but message is %s", contentType, message.getClass().getSimpleName()));
                        }
                        message = parseMessageSLink(packet, (ChatMessageSLink) message);
                        break;
                    case 14:
                        if (message == null) {
                            message = new ChatMessageForwardSlink();
                        } else if (!(message instanceof ChatMessageForwardSlink)) {
                            throw new IllegalStateException(String.format("packet content type is %s, but message is %s", contentType, message.getClass().getSimpleName()));
                        }
                        message = parseMessageForwardSlink(packet, (ChatMessageForwardSlink) message);
                        break;
                    case 9:
                        if (message == null) {
                            // Only a null message is filled from the body here, as a
                            // ChatMessageText. A passed ChatMessageHyperLink passes the check
                            // without its body being read and receives only the base fields.
                            message = new ChatMessageText();
                            message = parseMessageHyperLink(packet, (ChatMessageText) message);
                        } else if (!(message instanceof ChatMessageHyperLink)) {
                            throw new IllegalStateException(String.format("packet content type is %s, but message is %s", contentType, message.getClass().getSimpleName()));
                        }
                        break;
                    case 22:
                        if (message == null) {
                            message = new ChatMessageMerge();
                        } else if (!(message instanceof ChatMessageMerge)) {
                            throw new IllegalStateException(String.format("packet content type is %s, but message is %s", contentType, message.getClass().getSimpleName()));
                        }
                        message = parseMessageMerge(packet, (ChatMessageMerge) message);
                        break;
                    case 30:
                        if (message == null) {
                            // Codes 30 and 31 read no body. A new bean carries a fixed notice
                            // text, and a passed ChatMessageUnknow keeps its own content.
                            message = new ChatMessageUnknow("暂不支持查看PC端发送的文件");
                        } else if (!(message instanceof ChatMessageUnknow)) {
                            throw new IllegalStateException(String.format("packet content type is %s, but message is %s", contentType, message.getClass().getSimpleName()));
                        }
                        break;
                    case 31:
                        if (message == null) {
                            message = new ChatMessageUnknow("暂不支持查看图文混排消息");
                        } else if (!(message instanceof ChatMessageUnknow)) {
                            throw new IllegalStateException(String.format("packet content type is %s, but message is %s", contentType, message.getClass().getSimpleName()));
                        }
                        break;
                    case 25:
                        if (message == null) {
                            message = new ChatMessageCustom();
                        } else if (!(message instanceof ChatMessageCustom)) {
                            throw new IllegalStateException(String.format("packet content type is %s, but message is %s", contentType, message.getClass().getSimpleName()));
                        }
                        // The return value can be ignored because the parser fills the same object
                        // that message already refers to. The same holds for cases 24 and 50.
                        parseMessageCustom(packet, (ChatMessageCustom) message);
                        break;

                    case 24:
                        if (message == null) {
                            message = new ChatMessageCustomHide();
                        } else if (!(message instanceof ChatMessageCustomHide)) {
                            throw new IllegalStateException(String.format("packet content type is %s, but message is %s", contentType, message.getClass().getSimpleName()));
                        }
                        parseMessageCustomHide(packet, (ChatMessageCustomHide) message);
                        break;

                    case 50:
                        if (message == null) {
                            message = new ChatAppNotice();
                        } else if (!(message instanceof ChatAppNotice)) {
                            throw new IllegalStateException(String.format("packet content type is %s, but message is %s", contentType, message.getClass().getSimpleName()));
                        }
                        parseMessageAppNotice(packet, (ChatAppNotice) message);
                        break;

                    case 29:
                        if (message == null) {
                            message = new PublicNoticeMessage();
                        } else if (!(message instanceof PublicNoticeMessage)) {
                            throw new IllegalStateException(String.format("packet content type is %s, but message is %s", contentType, message.getClass().getSimpleName()));
                        }
                        message = parseMessageCard(packet, (PublicNoticeMessage) message);
                        break;
                    // Any code not listed, including the outgoing-only codes 8 and -1, becomes a
                    // ChatMessageUnknow with a fixed notice text, and no body is read.
                    default:
                        if (message == null) {
                            message = new ChatMessageUnknow("暂不支持此类型消息");
                        } else if (!(message instanceof ChatMessageUnknow)) {
                            throw new IllegalStateException(String.format("packet content type is %s, but message is %s", contentType, message.getClass().getSimpleName()));
                        }
                        break;
                }
                // Runs for every content type after the switch, so base fields such as fromDevice
                // and subType are set last and override anything a type parser put there.
                fillBaseMessage(message, packet);
                return message;
            }

            /**
             * Parses the image, then sets fromDevice explicitly. fillBaseMessage later sets
             * fromDevice again, from msgFrom when present, else from the from attribute.
             */
            private BaseChatMessage receiveImage(PAPacket packet, BaseChatMessage message, int contentType, String fromDevice) {

                BaseChatMessage baseChatMessage = receiveImage(packet, message, contentType);
                baseChatMessage.setFromDevice(fromDevice);
                return baseChatMessage;
            }

            /**
             * Shared by both image paths. It applies the same null-or-type check as the switch
             * cases and fills the bean through parseMessageImage.
             */
            private BaseChatMessage receiveImage(PAPacket packet, BaseChatMessage message, int contentType) {
                if (message == null) {
                    message = new ChatMessageImage();
                } else if (!(message instanceof ChatMessageImage)) {
                    throw new IllegalStateException(String.format("packet content type is %s, but message is %s", contentType, message.getClass().getSimpleName()));
                }
                message = parseMessageImage(packet, (ChatMessageImage) message);
                return message;
            }
        }
    }


}
