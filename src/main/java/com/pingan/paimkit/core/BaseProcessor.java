package com.pingan.paimkit.core;

import com.pingan.paimkit.connect.PAConnectManager;
import com.pingan.paimkit.core.bean.MessageBean;
import com.pingan.paimkit.core.bean.PackageEventMessage;
import com.pingan.paimkit.core.bean.message.SendReceiveMessage;
import com.pingan.paimkit.core.interfaces.IBaseProcessor;
import com.pingan.paimkit.core.interfaces.IBusManger;
import com.pingan.paimkit.core.listerner.IBaseProcessorCallBack;

/**
 * A processor that registers itself once on its bus and hands each message it gets to the
 * registered callback. It takes every module's messages (module type 0).
 */
public class BaseProcessor implements IBaseProcessor {

    private IBaseProcessorCallBack mCallBack;

    /**
     * On the IM kit's bus, PAConnectManager.
     */
    public BaseProcessor() {
        this(PAConnectManager.getInstace());
    }

    /**
     * With a null bus nothing is registered: the bus itself registers the processor it builds.
     */
    public BaseProcessor(IBusManger bus) {
        if (bus != null) {
            bus.register(this);
        }
    }

    public void register(IBaseProcessorCallBack callBack) {
        mCallBack = callBack;
    }

    @Override
    public int getModuleType() {
        return 0;
    }

    @Override
    public void receiveMessage(PackageEventMessage message) {
        if (mCallBack != null) {
            mCallBack.receiveMsg(message.getData());
        }
    }

    @Override
    public void notifiMessage(PackageEventMessage message) {
        if (mCallBack != null) {
            mCallBack.notifiMsg(message.getData());
        }
    }

    @Override
    public boolean receiveDataMessage(PackageEventMessage message) {
        MessageBean data = message.getData();
        return mCallBack != null && data instanceof SendReceiveMessage
                && mCallBack.receiveDataMsg((SendReceiveMessage) data) != null;
    }
}
