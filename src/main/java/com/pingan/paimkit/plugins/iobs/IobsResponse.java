/*
 * Result code handed to IobsResultListener.onError: either the HTTP status from a network response
 * or one of the negative ERROR_CODE constants, which stand for a missing token, a missing response
 * or a caught exception.
 */
package com.pingan.paimkit.plugins.iobs;

public class IobsResponse {

    /* 消息状态 */
    private int mStateCode;

    public IobsResponse() {
    }
    
    public IobsResponse(int code) {
        this.mStateCode = code;
    }
    public int getmStateCode() {
        return mStateCode;
    }

    public void setmStateCode(int mStateCode) {
        this.mStateCode = mStateCode;
    }



    public interface ERROR_CODE {
        /**
         * token为空
         */
        int STATE_TOKEN_NULL = -10105;
        /**
         * http 请求response为空
         */
        int STATE_RESPONSE_NULL = -10505;
        
        /**
         * 未知异常
         */
        int STATE_UNKONW_EXPETION = -10005;

    }

}
