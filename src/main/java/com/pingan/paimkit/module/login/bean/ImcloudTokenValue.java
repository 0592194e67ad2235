package com.pingan.paimkit.module.login.bean;

import java.io.Serializable;

/**
 * The value an ImcloudTokenResult carries.
 */
public class ImcloudTokenValue implements Serializable {
}
