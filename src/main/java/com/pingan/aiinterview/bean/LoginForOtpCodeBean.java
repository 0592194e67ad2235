/*
 * Response whose body carries the image validation code data alongside the base result fields.
 */
package com.pingan.aiinterview.bean;

import com.pingan.mo.volley.volley.base.BaseResult;
import com.pingan.paimkit.module.login.bean.ImageValidateCodeBean;

public class LoginForOtpCodeBean extends BaseResult {
    public ImageValidateCodeBean body;
}
