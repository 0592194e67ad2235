/*
 * Builds the multi-item image-text body of a chat message by turning the packet body back into
 * text and reparsing it with a DOM parser. Each link element under the root becomes one
 * ImageTextItem, in document order, filled from that link's direct children. Failures from parser
 * setup through malformed text are printed and swallowed, leaving this body unset while the rest
 * of the message is still built.
 */
package com.pingan.core.im.parser.convert.bodybuilder.common;

import com.pingan.core.im.packets.model.PAPacket;
import com.pingan.core.im.packets.model.XmlItem;
import com.pingan.core.im.parser.convert.bodybuilder.BodyBuilder;
import com.pingan.core.im.parser.protobuf.chat.ChatMessage;
import com.pingan.core.im.parser.protobuf.chat.ImageTextItem;
import com.pingan.core.im.parser.protobuf.chat.MultiImageTextBody;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

public class MultiImageTextBodyBuilder extends BodyBuilder {
    private static final String URL = "url";
    private static final String ALBUM = "album";
    private static final String DESC = "desc";
    private static final String TITLE = "title";
    private static final String LINK = "link";
    @Override
    public void initializeMessageBodyBuilder(ChatMessage.Builder pbMessageBuilder, PAPacket packet) {

        XmlItem body = packet.getChild("body");
        String bodyStr = body.toStringWithNoEncode();

        MultiImageTextBody.Builder multiImageTextBodyBuilder = new MultiImageTextBody.Builder();
        List<ImageTextItem> itemList = new ArrayList<>();


        try {
            DocumentBuilderFactory documentBuilderFactory = DocumentBuilderFactory.newInstance();
            // Reject DOCTYPE declarations where the parser supports it, to keep external entities out
            try {
                documentBuilderFactory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
            } catch (ParserConfigurationException ignored) {
            }
            // If the parser lacks the doctype feature, the ignored exception lets parsing go ahead
            // with only this setting in force.
            documentBuilderFactory.setExpandEntityReferences(false);
            DocumentBuilder documentBuilder = documentBuilderFactory.newDocumentBuilder();
            Document document = documentBuilder.parse(new ByteArrayInputStream(bodyStr.getBytes()));
            Element rootElement = document.getDocumentElement();

            // getElementsByTagName searches all descendants, so a link at any depth is picked up.
            // The cast holds because this list contains only elements.
            NodeList  linkNodeList = rootElement.getElementsByTagName(LINK);
            for (int i = 0; i < linkNodeList.getLength(); i++) {
                Element  linkElem = (Element) linkNodeList.item(i);
                // Only direct children of the link are checked. Text nodes, whitespace and unknown
                // tags match no branch and are ignored, and a repeated tag overwrites its field,
                // so the last one wins.
                NodeList itemNodeList = linkElem.getChildNodes();
                ImageTextItem.Builder imageTextIBuilder = new ImageTextItem.Builder();
                for(int j = 0;j < itemNodeList.getLength();j++){
                    Node itemNode = itemNodeList.item(j);
                    String nodeName = itemNode.getNodeName();
                    if(TITLE.equals(nodeName)){
                        String value = getNodeValue(itemNode);
                        imageTextIBuilder.title(value);
                    }else if(DESC.equals(nodeName)){
                        String value = getNodeValue(itemNode);
                        imageTextIBuilder.description(value);
                    }else if(ALBUM.equals(nodeName)){
                        String value = getNodeValue(itemNode);
                        imageTextIBuilder.album(value);
                    }else if(URL.equals(nodeName)){
                        String value = getNodeValue(itemNode);
                        imageTextIBuilder.url(value);
                    }
                }

                // An item is added even when none of the four tags was found, so each link yields
                // exactly one item.
                itemList.add(imageTextIBuilder.build());
            }

            multiImageTextBodyBuilder.item(itemList);

            pbMessageBuilder.multi_image_text_body(multiImageTextBodyBuilder.build());
        } catch (ParserConfigurationException e) {
            e.printStackTrace();
        } catch (SAXException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * For <title>Hi</title> this returns Hi. An empty element gives null, and so does one whose
     * first child is an element, since an element's node value is null.
     */
    private String getNodeValue(Node node){
        String value = null;
        if(node.getFirstChild()!=null) {
            value = node.getFirstChild().getNodeValue();
        }
        return value;
    }
    
}
