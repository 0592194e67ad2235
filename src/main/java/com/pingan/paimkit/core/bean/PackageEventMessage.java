package com.pingan.paimkit.core.bean;

/**
 * The envelope a MessageBean travels the bus in. The event type is how it is delivered (0 receive
 * and notify, 1 receive or send to IM, 2 notify, 3 the first processor that takes it); the module
 * type picks the processors (0 is every one); the data type is the bean's type.
 */
public class PackageEventMessage {

    private final int eventType;
    private final int moduleType;
    private final int dataType;
    private final MessageBean data;

    public PackageEventMessage(int eventType, int moduleType, int dataType, MessageBean data) {
        this.eventType = eventType;
        this.moduleType = moduleType;
        this.dataType = dataType;
        this.data = data;
    }

    public int getEventType() {
        return eventType;
    }

    public int getModuleType() {
        return moduleType;
    }

    public int getDataType() {
        return dataType;
    }

    public MessageBean getData() {
        return data;
    }

    @Override
    public String toString() {
        return "PackageEventMessage{eventType=" + eventType + ", moduleType=" + moduleType
                + ", dataType=" + dataType + ", data=" + data + '}';
    }
}
