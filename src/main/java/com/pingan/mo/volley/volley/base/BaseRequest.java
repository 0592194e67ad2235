package com.pingan.mo.volley.volley.base;

/**
 * 请求数据基类,所有请求数据都应该继承该类
 */
public class BaseRequest extends BaseData{
}
