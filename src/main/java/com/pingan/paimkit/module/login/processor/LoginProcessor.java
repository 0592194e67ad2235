package com.pingan.paimkit.module.login.processor;

import com.pingan.paimkit.connect.PAConnectManager;
import com.pingan.paimkit.core.BaseProcessor;

/**
 * The login manager's processor on the bus.
 */
public class LoginProcessor extends BaseProcessor {

    public LoginProcessor(PAConnectManager connectManager) {
        super(connectManager);
    }
}
