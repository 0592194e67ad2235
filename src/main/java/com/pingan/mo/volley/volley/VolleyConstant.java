/*
 * Static settings for HTTPS checking: a flag for whether checking is on, a whitelist and a
 * blacklist of host prefixes, and a domain string.
 */
package com.pingan.mo.volley.volley;

public class VolleyConstant {
    //是否需要进行HTTPS 验证
    public static final boolean IS_NEED_CHECK = true;
    //证书 要验证的host 白名单域名
    public  static final String[] mVervifyHostWhiteList = new String[]{"https://mo.corp.example",
            "https://mo-stg.corp.example",
            "https://meeting.corp.example:8443",
            "https://meeting-stg.corp.example:36943",
            "https://pay.corp.example:8443",
            "https://pay-stg.corp.example:58443"};
    //证书 要验证的host 黑名单域名
    public  static final String[] mVervifyHostBlackList = new String[]{"https://learning.other.example",
            "http://test-learning.other.example:45080"};
    /**
     * A bare domain with no scheme or port, unlike the list entries, which carry a scheme and
     * sometimes a port.
     */
    public  static final String PA18_COM = "corp.example";
}
