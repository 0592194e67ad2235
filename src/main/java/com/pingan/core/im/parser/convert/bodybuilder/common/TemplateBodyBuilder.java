/*
 * Builds the template body of a chat message from the packet body. It takes subject and main part
 * text, a list of named blanks, a url, an optional notice and an optional list of extra links. The
 * blank element must be present, while notice and urllist may be absent and are then skipped.
 */
package com.pingan.core.im.parser.convert.bodybuilder.common;

import com.pingan.core.im.packets.model.PAPacket;
import com.pingan.core.im.packets.model.XmlItem;
import com.pingan.core.im.parser.convert.bodybuilder.BodyBuilder;
import com.pingan.core.im.parser.protobuf.chat.ChatMessage;
import com.pingan.core.im.parser.protobuf.chat.TemplateBlank;
import com.pingan.core.im.parser.protobuf.chat.TemplateBody;
import com.pingan.core.im.parser.protobuf.chat.TemplateNotice;
import com.pingan.core.im.parser.protobuf.chat.TemplateUrl;

import java.util.ArrayList;
import java.util.List;

public class TemplateBodyBuilder extends BodyBuilder {

    public static final String SUBJECT = "subject";
    public static final String MAINPART = "mainpart";
    public static final String BLANK = "blank";
    public static final String LINK_URL = "urlnew";
    public static final String LINK_NAME = "linkname";
    public static final String URL = "url";
    public static final String URL_LIST = "urllist";
    public static final String NOTICE = "notice";
    public static final String VALUE = "value";
    public static final String COLOR = "color";
    public static final String LINK = "link";





    @Override
    public void initializeMessageBodyBuilder(ChatMessage.Builder pbMessageBuilder, PAPacket packet) {
        XmlItem body = packet.getChild("body");
        String subject = body.getValue(SUBJECT);
        String mainPart = body.getValue(MAINPART);
        // Subject and main part are copied as read, with no default for a missing value.
        TemplateBody.Builder bodyBuilder = new TemplateBody.Builder().subject(subject).main_part(mainPart);
        XmlItem blank = body.getChild(BLANK);
        List<XmlItem> blankItemList = blank.getChilds();
        List<TemplateBlank> tBlankList = new ArrayList<>();
        // Every child of blank becomes one TemplateBlank, in order, whatever its tag. For example,
        // <name><value>Tom</value><color>red</color></name> gives blank_name name, value Tom and
        // color red.
        for (XmlItem blankItem : blankItemList) {
            // 名字不确定
            String keyName = blankItem.getElementName();
            String value = blankItem.getValue(VALUE);
            String color = blankItem.getValue(COLOR);
            TemplateBlank tBlank = new TemplateBlank.Builder().blank_name(keyName).value(value).color(color).build();
            tBlankList.add(tBlank);
        }
        bodyBuilder.blank(tBlankList);
        // url不是必须的
        String urlValue = body.getValue(URL);
        // A missing url is sent as an empty string rather than left unset.
        bodyBuilder.url(urlValue == null ? "" : urlValue);
        XmlItem notice = body.getChild(NOTICE);
        // Without a notice element the notice field stays unset.
        if(notice != null){
                
            String noticeValue = notice.getValue(VALUE);
            String noticeColor = notice.getValue(COLOR);
            TemplateNotice tNotice = new TemplateNotice.Builder().value(noticeValue).color(noticeColor).build();
            bodyBuilder.notice(tNotice);
        }
        
        // Extra links are read from children of urllist that are also named urllist, each holding
        // urlnew, linkname and color. new_url is set only when at least one such child exists.
        XmlItem newUrl = body.getChild(URL_LIST);
        List<TemplateUrl> newUrlTemplateUrlList = new ArrayList<>();
        if(newUrl != null){
            List<XmlItem> newUrlItemList = newUrl.getChildList(URL_LIST);
            if(newUrlItemList!=null && !newUrlItemList.isEmpty()) {
                for (XmlItem newUrlItem : newUrlItemList) {
                    String linkUrl = newUrlItem.getValue(LINK_URL);
                    String linkName = newUrlItem.getValue(LINK_NAME);
                    String linkNameColor = newUrlItem.getValue(COLOR);
                    TemplateUrl templateUrl = new TemplateUrl.Builder().url(linkUrl).url_name(linkName).color(linkNameColor).build();
                    newUrlTemplateUrlList.add(templateUrl);
                }
                bodyBuilder.new_url(newUrlTemplateUrlList);
            }
        }
        
        pbMessageBuilder.template_body(bodyBuilder.build());
    }
}
