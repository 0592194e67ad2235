package com.pingan.mo.volley.volley.base;

/**
 * 服务器推送解析数据的基类
 */
public class BaseInfo extends BaseData{

}
