package com.pingan.paimkit.core.interfaces;

import com.pingan.paimkit.core.bean.PackageEventMessage;

/**
 * A processor registered on the bus. Module type 0 takes every module's messages.
 */
public interface IBaseProcessor {

    int getModuleType();

    void receiveMessage(PackageEventMessage message);

    void notifiMessage(PackageEventMessage message);

    /**
     * True when this processor took the message, which ends its delivery.
     */
    boolean receiveDataMessage(PackageEventMessage message);
}
