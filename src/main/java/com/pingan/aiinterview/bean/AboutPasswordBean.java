/*
 * Request data for password operations: the caller fills the phone number, SMS code, operation
 * type and password. The version "2", username, access token, random value and user source are
 * read from IMClientConfig and PAConfig when the object is created.
 */
package com.pingan.aiinterview.bean;

import com.pingan.core.im.PAConfig;
import com.pingan.core.im.client.IMClientConfig;

public class AboutPasswordBean extends com.pingan.mo.volley.volley.base.BaseData {
    public String mobilephone; // 手机号
    public String smsValidCode; //短信验证码
    private String v ="2";
    private String username = IMClientConfig.getInstance().getUsername();
    private String accesstoken = IMClientConfig.getInstance().getAccesstoken();
    private String random = IMClientConfig.getInstance().getRandom();
    private String usersource = PAConfig.getConfig("SOURCESYS");
    public String setPwdType; //操作类型
    public String password; //密码
}
