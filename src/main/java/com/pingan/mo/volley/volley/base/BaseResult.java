/*
 * Unset ints stay 0 and are still written by BaseData's Gson conversion, while null strings are
 * left out.
 */
package com.pingan.mo.volley.volley.base;

/**
 * 请求结果基类：服务器的返回码和信息，子类的body为数据
 */
public class BaseResult extends BaseData {
    public int code;
    public String message;
    /**
     * MyHttpSimpleListener把部分resultCode（400100等）作为数据交给接收方
     */
    public int resultCode;
    public String resultMessage;
}
