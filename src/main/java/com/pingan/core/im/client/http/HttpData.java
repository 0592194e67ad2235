package com.pingan.core.im.client.http;

/**
 *	请求http统一组装的公共参数.
 */
public interface HttpData {

    /**
     * Gets deviceId.
     *
     * @return the deviceId
     */
    public String getDeviceId();

    /**
     * Gets resource.
     *
     * @return the resource
     */
    public String getResource();

    /**
     * Gets encryptkey.
     *
     * @return the encryptkey
     */
    public String getEncryptkey();

    /**
     * Gets accesstoken.
     *
     * @return the accesstoken
     */
    public String getAccesstoken();

    /**
     * Gets username.
     *
     * @return the username
     */
    public String getUsername();

    /**
     * 获取随机值.
     */
    public String getRandom();

    /**
     * Like the getters above, this is one of the common values assembled into each HTTP request.
     */
    public String getPushId();

    /**
     * This is another common request value, supplied by the implementation.
     */
    public String getLoginSession();

}
