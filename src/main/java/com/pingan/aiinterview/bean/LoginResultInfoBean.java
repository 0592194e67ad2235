/*
 * Serializable login or registration result, held by RegisterOrLoginResultBean as its body. It
 * carries the session id, access token, ticket, account identifiers, version sync data, random
 * value and encryption key. Plain getters and setters expose every field with no checks or
 * conversion.
 */
package com.pingan.aiinterview.bean;

import com.pingan.paimkit.module.datasysnc.bean.SyncBean;

import java.io.Serializable;

public class LoginResultInfoBean implements Serializable {

    private String loginsession; // 后续接口请求的session id
    private String accesstoken; //TOKEN
    /**
     * Kept as a long and 0 until set, unlike expireDate, which stays a string.
     */
    private long systs;
    private String ticket; //登录凭证
    private String manager;
    private String username;
    /**
     * Serialized with this object, so serializing it succeeds only if the SyncBean it holds is
     * serializable too.
     */
    private SyncBean mapOfv; // 版本信息
    private String key; // 业务处理返回标识
    /**
     * companyId and organizeId are primitives, so an unset value reads as 0 rather than null.
     */
    private int companyId;
    private int organizeId;
    /**
     * Returned exactly as set; nothing here parses it.
     */
    private String expireDate;
    /**
     * A String rather than a boolean, passed through unchanged.
     */
    private String delFlag;
    private String random;
    private String conversationVersion; // 会话列表版本
    private String encryptkey; // 秘钥
    /**
     * Defaults to false and is read through isPull, the boolean getter form.
     */
    private boolean pull;

    public boolean isPull() {
        return pull;
    }

    public void setPull(boolean pull) {
        this.pull = pull;
    }

    public long getSysts() {
        return systs;
    }

    public void setSysts(long systs) {
        this.systs = systs;
    }

    public String getLoginsession() {
        return loginsession;
    }

    public void setLoginsession(String loginsession) {
        this.loginsession = loginsession;
    }

    public SyncBean getMapOfv() {
        return mapOfv;
    }

    public void setMapOfv(SyncBean mapOfv) {
        this.mapOfv = mapOfv;
    }

    public String getAccesstoken() {
        return accesstoken;
    }

    public void setAccesstoken(String accesstoken) {
        this.accesstoken = accesstoken;
    }

    public String getExpireDate() {
        return expireDate;
    }

    public void setExpireDate(String expireDate) {
        this.expireDate = expireDate;
    }

    public String getEncryptkey() {
        return encryptkey;
    }

    public void setEncryptkey(String encryptkey) {
        this.encryptkey = encryptkey;
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getRandom() {
        return random;
    }

    public void setRandom(String random) {
        this.random = random;
    }

    public int getCompanyId() {
        return companyId;
    }

    public void setCompanyId(int companyId) {
        this.companyId = companyId;
    }

    public int getOrganizeId() {
        return organizeId;
    }

    public void setOrganizeId(int organizeId) {
        this.organizeId = organizeId;
    }

    public String getConversationVersion() {
        return conversationVersion;
    }

    public void setConversationVersion(String conversationVersion) {
        this.conversationVersion = conversationVersion;
    }

    public String getDelFlag() {
        return delFlag;
    }

    public void setDelFlag(String delFlag) {
        this.delFlag = delFlag;
    }

    public String getManager() {
        return manager;
    }

    public void setManager(String manager) {
        this.manager = manager;
    }

    public String getTicket() {
        return ticket;
    }

    public void setTicket(String ticket) {
        this.ticket = ticket;
    }
}
