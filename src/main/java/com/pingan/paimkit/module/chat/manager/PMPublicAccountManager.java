/*
 * Public-account operations for the chat module, exposed through one shared manager obtained from
 * getInstance. Each method creates a new PublicAccountProcessing and hands its arguments over
 * unchanged, so the manager keeps no state of its own between calls. Methods that return a value
 * hand back the processing object's result directly. Methods that return void, such as follow,
 * unfollow, info lookup and search, report their outcome only through the listener passed in.
 */
package com.pingan.paimkit.module.chat.manager;

import com.pingan.core.im.log.PALog;
import com.pingan.paimkit.core.BaseManager;
import com.pingan.paimkit.core.interfaces.IBaseProcessor;
import com.pingan.paimkit.module.chat.bean.PublicAccountContact;
import com.pingan.paimkit.module.chat.bean.message.BaseChatMessage;
import com.pingan.paimkit.module.chat.listener.PublicAccountListener;
import com.pingan.paimkit.module.chat.listener.PublicAccountResponseListener;
import com.pingan.paimkit.module.chat.processing.PublicAccountProcessing;

import java.util.List;

/**
 * 公众号管理类
 */

public class PMPublicAccountManager extends BaseManager {
    /** 公众号类实例对象 */
    public static PMPublicAccountManager publicAccountManager;

    /**
     * Private, so instances come only from getInstance, which always passes a null processor to
     * BaseManager.
     */
    private PMPublicAccountManager(IBaseProcessor processor) {
        super(processor);
    }

    /**
     * 获取公众号管理类实例对象
     *
     * @return : 公众号管理类实例对象
     */
    public static PMPublicAccountManager getInstance() {
        // The first call creates the instance and later calls reuse it. Because the field is
        // public and non-final, anything assigned to it from outside becomes what this method
        // returns.
        if (publicAccountManager == null) {
            publicAccountManager = new PMPublicAccountManager(null);
        }
        return publicAccountManager;
    }

    /**
     * 从数据库分页获取公众号消息记录
     *
     * @param publicAccountId 公众号id
     * @param pageSize        消息记录的请求条数
     * @param current         第N条
     * @param isMore          true 加载更多 false 下拉刷新
     * @return: 公众号消息集合
     */
    public List<BaseChatMessage> getMessageList(String publicAccountId, int pageSize, Long current, boolean isMore) {
        // pageSize, current and isMore are forwarded untouched; a null current is not checked here
        // and reaches the processing call as is.
        PublicAccountProcessing publicAccountProcessing = new PublicAccountProcessing();
        return publicAccountProcessing.getMessageList(publicAccountId, pageSize, current, isMore);
    }

    /**
     * 删除公众号聊天消息
     * @param id PA id
     * @param  msgId 消息id
     * @return: true删除成功
     */
    public boolean deleteChatMessage(String id,String msgId){
        PublicAccountProcessing publicAccountProcessing = new PublicAccountProcessing();
        // The boolean comes straight from the processing call; this method adds no checks of its
        // own.
        return publicAccountProcessing.deleteChatMessage(id,msgId);
    }

    /**
     * 从数据库加载公众号列表
     *
     * @return: 公众号列表
     */
    public List<PublicAccountContact> getPublicAccountContactList() {
        PublicAccountProcessing publicAccountProcessing = new PublicAccountProcessing();
        return publicAccountProcessing.getPublicAccountContactList();
    }

    /**
     * 根据关键字查询公众号
     *
     * @param keyword: 公众号关键字
     * @return: 公众号信息列表
     */
    public List<PublicAccountContact> getPublicAccountListByKey(String keyword) {
        PublicAccountProcessing publicAccountProcessing = new PublicAccountProcessing();
        return publicAccountProcessing.getPublicAccountListByKey(keyword);
    }

    /**
     * 关注公众号
     *
     * @param publicAccountId          公众号id
     * @param callbackPublicAccountListener 公众号信息回调
     */
    public void attentionPublicAccount(String publicAccountId, PublicAccountListener callbackPublicAccountListener) {
        // Nothing is returned here; success or failure arrives only through
        // callbackPublicAccountListener.
        PublicAccountProcessing publicAccountProcessing = new PublicAccountProcessing();
        publicAccountProcessing.attentionPublicAccount(publicAccountId, callbackPublicAccountListener);
    }

    /**
     * 批量关注公众号
     *
     * @param publicAccountIds              公众号ids
     * @param publicAccountListener
     */
    public void batchSubscribePublicAccount(String publicAccountIds,
                                            PublicAccountListener publicAccountListener) {
        PublicAccountProcessing publicAccountProcessing = new PublicAccountProcessing();
        // The ids are logged before the request is sent, so the log line appears even when the
        // request later fails.
        PALog.d("public_account", "发起批量关注的公众号为：" + publicAccountIds);
        // All ids travel as one String, and the caller must already have joined them in whatever
        // form the processing call expects.
        publicAccountProcessing.batchSubscribePublicAccount(publicAccountIds, publicAccountListener);
    }

    /**
     * 取消关注公众号
     *
     * @param publicAccountId          公众号id
     * @param callbackPublicAccountListener 公众号信息回调
     */
    public void unsubscribePublicAccount(String publicAccountId, PublicAccountListener callbackPublicAccountListener) {
        PublicAccountProcessing publicAccountProcessing = new PublicAccountProcessing();
        publicAccountProcessing.unsubscribePublicAccount(publicAccountId, callbackPublicAccountListener);
    }

    /**
     * 搜索公众号信息
     *
     * @param publicAccountId          公众号id
     * @param callbackPublicAccountResponseListener 公众号信息回调
     */
    public void queryPublicAccountInfo(String publicAccountId, PublicAccountResponseListener callbackPublicAccountResponseListener) {
        PublicAccountProcessing publicAccountProcessing = new PublicAccountProcessing();
        publicAccountProcessing.queryPublicAccountInfo(publicAccountId, callbackPublicAccountResponseListener);
    }

    /**
     * 查询公众号搜索列表
     *
     * @param keywords                      关键字，包括id，名字
     * @param fetchCount                    每页返回量
     * @param publicAccountResponseListener 公众号信息回调
     */
    public void searchPublicAccountList(String keywords, int fetchCount, PublicAccountResponseListener publicAccountResponseListener) {
        PublicAccountProcessing publicAccountProcessing = new PublicAccountProcessing();
        // fetchCount is passed on without a range check, and results come back only through the
        // response listener.
        publicAccountProcessing.searchPublicAccountList(keywords, fetchCount, publicAccountResponseListener);
    }

    /**
     * 获取公众号信息
     *
     * @param publicAccountId 公众号id
     * @return : 公众号信息
     */
    public PublicAccountContact getPublicAccount(String publicAccountId) {
        PublicAccountProcessing publicAccountProcessing = new PublicAccountProcessing();
        return publicAccountProcessing.getPublicAccount(publicAccountId);
    }

    /**
     * 是否关注了公众号
     *
     * @param jid 公众号uri
     * @return 标记 true : yes false : no
     */
    public boolean isSubscribePublicAccount(String jid) {
        PublicAccountProcessing publicAccountProcessing = new PublicAccountProcessing();
        // The subscription answer is taken entirely from the processing call, keyed by the given
        // jid.
        return publicAccountProcessing.isSubscribePublicAccount(jid);
    }

}
