/*
 * Builds and sends the user-profile HTTP requests as JSON POSTs through HttpBasicMethod, with the
 * host and paths fixed in the constructor from PAConfig and IMHostManager. Each JSON body built
 * here carries the current username from PMDataManager, and profile edits go through
 * createSetParams, which maps a UserSetType to a single JSON key. sendUserSetHttp and
 * sendGetUserInfo are asynchronous and report to a HttpSimpleListener, while
 * updateUserMoberlPhone, updateSetUp and syncUserSet block the calling thread and return the
 * HttpResponse. Photo uploads are handed to HttpUploadOrDownload instead.
 */
package com.pingan.paimkit.module.userset.http;

import com.pingan.core.im.PAConfig;
import com.pingan.core.im.client.http.HttpBasicMethod;
import com.pingan.core.im.client.http.HttpJSONObject;
import com.pingan.core.im.http.HttpResponse;
import com.pingan.core.im.http.IMHostManager;
import com.pingan.core.im.http.listener.HttpSimpleListener;
import com.pingan.paimkit.common.userdata.PMDataManager;
import com.pingan.paimkit.module.chat.http.HttpUploadOrDownload;
import com.pingan.paimkit.module.chat.manager.PMChatBaseManager;
import com.pingan.paimkit.module.userset.listener.SetUserListener;

import java.util.HashMap;

/**
 * 用户信息相关http请求
 */

public class UserSetHttpManager {
    private String host;
    private String updateThirdInfoUrl;
    private String syncBaseUserUrl;
    public UserSetHttpManager(){
        host= PAConfig.getConfig("UserHost");
        updateThirdInfoUrl=PAConfig.getConfig("Update_Third_Info_Url");
        syncBaseUserUrl=PAConfig.getConfig("SyncBaseUserUrl");

        // Overrides the UserHost value read above, so the effective host is the one IMHostManager
        // returns at construction time.
        host =  IMHostManager.getInstance().getUserHost();
    }

    public String getUpdateThirdInfoUrl() {
        // Plain concatenation, so the configured path must bring its own separator if the host
        // lacks a trailing one.
        return host+updateThirdInfoUrl;

    }

    public String getSyncBaseUserUrl() {
        return host+syncBaseUserUrl;

    }

    /**
     * 用户信息相关http请求
     * @param content
     * @param userSetType
     * @param imHttpListener
     */
    public void sendUserSetHttp(String content, SetUserListener.UserSetType userSetType, HttpSimpleListener imHttpListener) {

        HttpJSONObject params = createSetParams( content, userSetType);
        HashMap<String,Object> headMap = new HashMap<>();
        headMap.put("Content-Type","application/json");
        HttpBasicMethod httpBasicMethod = HttpBasicMethod.Factory.create();
        // Sent asynchronously to the update-third-info address; the listener and userSetType are
        // both handed to the request call.
        httpBasicMethod.sendAsyncHttpRequest("POST",host+updateThirdInfoUrl,headMap,imHttpListener,200,300,params,null,userSetType);

    }
    private HttpJSONObject createSetParams(String content, SetUserListener.UserSetType userSetType) {
        HttpJSONObject param = new HttpJSONObject();
        // The current username is always included; for a type not listed below the body holds only
        // that name. Example: SEX with content "1" gives a body with username set to the current
        // name and sex set to "1".
        param.put("username", PMDataManager.getInstance().getUsername());
        switch (userSetType){
            case NICK_NAME://呢称
                param.put("name",content);
                break;
            case REAL_NAME://真实姓名
                param.put("realname", content);
                break;
            case MOBILE_PHONE://手机号码
                param.put("mobilephone", content);
                break;
            case SEX://性别
                param.put("sex", content);
                break;
            case ALBUMURL://相册地址
                param.put("albumurl", content);
                break;
            case SIGNATURE://签名
                param.put("signature", content);
                break;
            case REGION://地区
                param.put("region", content);
                break;
            default:
                break;
        }
        return  param;
    }

    /**
     * 上传用户图标
     * @param photoPath
     * @param httpListener
     */
    public void updateUserPhoto(String photoPath, HttpSimpleListener httpListener) {
        // Delegates the upload to a HttpUploadOrDownload built on the PMChatBaseManager instance;
        // no JSON body or header is built here.
        HttpUploadOrDownload httpUploadOrDownload =new HttpUploadOrDownload(PMChatBaseManager.getInstace());
        httpUploadOrDownload.updateHttpFile(photoPath,"1","1",httpListener);
    }

    /**
     * 更新用户手机号码
     * @param content
     * @return
     */
    public HttpResponse updateUserMoberlPhone(String content) {
        // Same body and address as sendUserSetHttp with MOBILE_PHONE, but synchronous: the caller
        // waits and gets the HttpResponse back.
        HttpJSONObject params = createSetParams( content, SetUserListener.UserSetType.MOBILE_PHONE);
        HashMap<String,Object> headMap = new HashMap<>();
        headMap.put("Content-Type","application/json");
        HttpBasicMethod httpBasicMethod = HttpBasicMethod.Factory.create();
        return httpBasicMethod.sendSyncHttpRequest("POST",host+updateThirdInfoUrl,headMap,200,300,params);

    }

    public void sendGetUserInfo(HttpSimpleListener httpListener) {

        HttpJSONObject postParam = new HttpJSONObject();
        // The body holds only the current username and goes to the sync-base-user address, not the
        // update address.
        postParam.put("username", PMDataManager.getInstance().getUsername());
        HashMap<String,Object> headMap = new HashMap<>();
        headMap.put("Content-Type","application/json");
        HttpBasicMethod httpBasicMethod = HttpBasicMethod.Factory.create();
        httpBasicMethod.sendAsyncHttpRequest("POST",host+syncBaseUserUrl,headMap,httpListener,200,300,postParam,null);

    }

    /**
     * 设置个人设置选项
     * @param key
     * @param value
     * @return
     */
    public HttpResponse updateSetUp(String key, String value){

         // The set_up path is read from PAConfig on each call rather than once in the constructor.
         String path=host+ PAConfig.getConfig("set_up");
         HttpJSONObject postParam = new HttpJSONObject();
         postParam.put("field", key);
         postParam.put("value", value);
         postParam.put("username",  PMDataManager.getInstance().getUsername());
         HashMap<String,Object> headMap = new HashMap<>();
         headMap.put("Content-Type","application/json");
         HttpBasicMethod httpBasicMethod = HttpBasicMethod.Factory.create();
         HttpResponse httpResponse = httpBasicMethod.sendSyncHttpRequest("POST", path, headMap, 100, 100, postParam);
         return httpResponse ;
     }

    /**
     * 共享同步用户隐私
     * @param username
     * @return
     */
    public HttpResponse syncUserSet(String username) {
        String path=host+ PAConfig.getConfig("query_all_privilege");
        HttpJSONObject postParam = new HttpJSONObject();
        // queryusername names the user whose settings are queried, while username is always the
        // current user from PMDataManager.
        postParam.put("queryusername", username);
        postParam.put("username",  PMDataManager.getInstance().getUsername());
        HashMap<String,Object> headMap = new HashMap<>();
        headMap.put("Content-Type", "application/json");

        HttpBasicMethod httpBasicMethod = HttpBasicMethod.Factory.create();
        HttpResponse httpResponse = httpBasicMethod.sendSyncHttpRequest("POST", path, headMap, 100, 300, postParam);
        return httpResponse ;
    }

}
