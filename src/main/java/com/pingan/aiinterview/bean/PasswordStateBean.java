/*
 * Password-setting response whose body holds setPwdCode, the operation's result code, next to the
 * base result fields.
 */
package com.pingan.aiinterview.bean;

import java.io.Serializable;

public class PasswordStateBean extends com.pingan.mo.volley.volley.base.BaseResult {

    public PasswordResultBean body;

    public static class PasswordResultBean implements Serializable{
        public int setPwdCode; //设置密码结果码
    }
}
