package com.pingan.core.im.http.listener;

import com.pingan.core.im.http.HttpRequest;

import java.util.HashMap;

/**
 * These are the keys of the map returned by getToken. Downloads read KEY_TOKEN. Uploads read
 * KEY_URL, and read KEY_ETC only when bizType is "1".
 */
public interface TokenCallback {
    String KEY_TOKEN = "Token";
    String KEY_URL = "uploadUrl";
    String KEY_DURATIVEURL = "durativeUploadUrl";
    String KEY_FINISHURL = "finishUploadUrl";
    String KEY_BUCKET = "bucket";
    String KEY_JID = "jid";
    String KEY_ETC = "Etc";//用于bizType=1文件上送的host地址
    String TYPE = "type";

    /**用于获取请求所需的token
     * @param request 需要获取对应token的请求
     * @return HashMap<String,String>token集合
     */
    HashMap<String, String> getToken(HttpRequest request);

    /**
     * 用于获取文件的下载地址
     * @param filePath 文件的key
     * @param type 文件类型
     * @param width 宽
     * @param height 高
     * @return 文件的下载地址
     */
    String getDownloadUrl(String filePath, int type, int width, int height);
}
