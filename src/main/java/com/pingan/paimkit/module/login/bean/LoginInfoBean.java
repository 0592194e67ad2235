/*
 * Mutable holder for one login session's credentials and flags. It is filled through one of the
 * two constructors and then adjusted through setters. The ticket is never set by a constructor, so
 * it stays null until setTicket is called. toString prints every field, including the access token
 * and encrypt key.
 */
package com.pingan.paimkit.module.login.bean;

public class LoginInfoBean {
    private String username;
    private String accesstoken;
    private String jsession;
    private String encryptkey;
    private boolean pull;
    private int vip;
    private long systs;
    private String ticket;

    /**
     * 构造函数
     *
     * @param username
     * @param accesstoken
     * @param jsession
     * @param encryptkey
     * @param pull
     * @param vip
     */
    public LoginInfoBean(String username, String accesstoken, String jsession, String encryptkey, boolean pull, int vip) {
        super();
        this.username = username;
        this.accesstoken = accesstoken;
        this.jsession = jsession;
        this.encryptkey = encryptkey;
        this.pull = pull;
        this.vip = vip;
    }

    /**
     * Same as the six-argument constructor but also records systs. Ticket is still left null here.
     */
    public LoginInfoBean(String username, String accesstoken, String jsession, String encryptkey, boolean pull, int vip, long systs) {
        super();
        this.username = username;
        this.accesstoken = accesstoken;
        this.jsession = jsession;
        this.encryptkey = encryptkey;
        this.pull = pull;
        this.vip = vip;
        this.systs = systs;
    }

    @Override
    public String toString() {
        return "LoginInfoBean{" +
                "username='" + username + '\'' +
                ", accesstoken='" + accesstoken + '\'' +
                ", jsession='" + jsession + '\'' +
                ", encryptkey='" + encryptkey + '\'' +
                ", pull=" + pull +
                ", vip=" + vip +
                ", systs=" + systs +
                ", ticket=" + ticket +
                '}';
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getAccesstoken() {
        return accesstoken;
    }

    public void setAccesstoken(String accesstoken) {
        this.accesstoken = accesstoken;
    }

    public String getJsession() {
        return jsession;
    }

    public void setJsession(String jsession) {
        this.jsession = jsession;
    }

    public String getEncryptkey() {
        return encryptkey;
    }

    public void setEncryptkey(String encryptkey) {
        this.encryptkey = encryptkey;
    }

    public boolean isPull() {
        return pull;
    }

    public void setPull(boolean pull) {
        this.pull = pull;
    }

    /**
     * Lower-case accessor name for vip. Any code that looks up "getVip" by name will not find it.
     */
    public int getvip() {
        return vip;
    }

    public void setvip(int vip) {
        this.vip = vip;
    }

    public long getSysts() {
        return systs;
    }

    public void setSysts(long systs) {
        this.systs = systs;
    }

    public String getTicket() {
        return ticket;
    }

    public void setTicket(String ticket) {
        this.ticket = ticket;
    }
}
