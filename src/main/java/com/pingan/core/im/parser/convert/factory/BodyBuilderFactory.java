/*
 * Chooses a BodyBuilderFactory by message domain from a static map that is filled once, when the
 * class loads, with a CRM factory and a default factory. factory() returns the CRM factory when
 * either the sender or the recipient domain is CRM, and the default factory otherwise. Callers
 * then ask the returned factory for the BodyBuilder that matches a content type.
 */
package com.pingan.core.im.parser.convert.factory;

import android.support.v4.util.ArrayMap;

import com.pingan.core.im.parser.convert.bodybuilder.BodyBuilder;
import com.pingan.core.im.parser.protobuf.chat.ChatMessage;
import com.pingan.core.im.parser.protobuf.common.Domain;

import java.util.Map;

/**
 * 消息体构造器的工厂类
 *
 */
public abstract class BodyBuilderFactory {
    public static final String DEFAULT_DOMAIN = "pingan.com.cn";
    public static final String CRM_DOMAIN = "crm.pingan.com.cn";
    /**
     * [消息域，消息体构造器工厂]的集合
     */
    private static Map<String, BodyBuilderFactory> bodyBuilderFactories = new ArrayMap<>();
    static {
        //添加crm消息体构造器工厂
        bodyBuilderFactories.put(CRM_DOMAIN, new CrmBodyBuilderFactory());
        //添加普通消息体构造器工厂
        bodyBuilderFactories.put(DEFAULT_DOMAIN, new CommonBodyBuilderFactory());
    }

    /**
     * 获取构造器工厂
     *
     * @param senderDomain 发送方域
     * @param recipientDomain 接收方域
     * @return 构造器工厂
     */
    public static BodyBuilderFactory factory(Domain senderDomain,Domain recipientDomain) {
        // Example: a CRM sender with any recipient, or a CRM recipient with any sender, maps to
        // CRM_DOMAIN. A null argument never equals CRM, so two nulls fall back to DEFAULT_DOMAIN.
        if(Domain.CRM==senderDomain || Domain.CRM == recipientDomain){
            return bodyBuilderFactories.get(CRM_DOMAIN);
        }else{
            return bodyBuilderFactories.get(DEFAULT_DOMAIN);
        }
    }

    /**
     * 获取构造器
     *
     * @param contentType 消息内容类型
     * @return 与内容类型对应的具体消息体构造器
     */
    public abstract BodyBuilder getBodyBuilder(ChatMessage.ContentType contentType);

}
