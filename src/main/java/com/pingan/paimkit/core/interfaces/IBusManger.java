package com.pingan.paimkit.core.interfaces;

import com.pingan.paimkit.core.bean.PackageEventMessage;

/**
 * The bus: processors register on it and messages are posted to it.
 */
public interface IBusManger {

    void register(IBaseProcessor processor);

    void unregister(IBaseProcessor processor);

    void sendMessage(PackageEventMessage message);
}
