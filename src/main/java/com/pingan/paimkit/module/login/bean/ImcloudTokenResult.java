/*
 * Result type that adds a single token value, held in an ImcloudTokenValue, to the common fields
 * inherited from BaseResult.
 */
package com.pingan.paimkit.module.login.bean;

import com.pingan.paimkit.common.bean.BaseResult;

public class ImcloudTokenResult extends BaseResult {

    /**
     * Package-private, so classes in this package can set it without calling the setter.
     */
    ImcloudTokenValue value;

    public ImcloudTokenValue getValue() {
        return value;
    }

    public void setValue(ImcloudTokenValue value) {
        this.value = value;
    }

    @Override
    public String toString() {
        return "ImcloudTokenResult{" +
                "value=" + value +
                '}';
    }
}
