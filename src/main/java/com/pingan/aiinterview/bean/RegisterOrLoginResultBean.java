/*
 * Register or login response whose body is a LoginResultInfoBean.
 */
package com.pingan.aiinterview.bean;

import com.pingan.mo.volley.volley.base.BaseResult;

public class RegisterOrLoginResultBean extends BaseResult {
    public LoginResultInfoBean body;
}
