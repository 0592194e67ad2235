package com.pingan.core.im.server;

import com.pingan.core.im.client.IMClientConfig;
import com.pingan.core.im.protocol.packet.IMProtocolPacketFactory;

/**
 * Where and how the IM socket connects: host, port, service (XMPP domain) name, keep-alive
 * interval and reply timeout, in milliseconds.
 */
public class ConnectionConfiguration {

    private String host;
    private int port;
    private String serviceName;
    private int keepAliveInterval;
    private long packetReplyTimeout;
    private final IMProtocolPacketFactory protocolVersion = new IMProtocolPacketFactory(3);

    public String getHost() {
        return host;
    }

    public void setHost(String host) {
        this.host = host;
    }

    public int getPort() {
        return port;
    }

    public void setPort(int port) {
        this.port = port;
    }

    public String getServiceName() {
        return serviceName;
    }

    public void setServiceName(String serviceName) {
        this.serviceName = serviceName;
    }

    public int getKeepAliveInterval() {
        return keepAliveInterval;
    }

    public void setKeepAliveInterval(int keepAliveInterval) {
        this.keepAliveInterval = keepAliveInterval;
    }

    public long getPacketReplyTimeout() {
        return packetReplyTimeout;
    }

    public void setPacketReplyTimeout(long packetReplyTimeout) {
        this.packetReplyTimeout = packetReplyTimeout;
    }

    /** The packet factory of the protocol version in use (3, protobuf, until the server says otherwise). */
    public IMProtocolPacketFactory getProtocolVersion() {
        return protocolVersion;
    }

    public void setProtocolVersion(int version) {
        protocolVersion.setVersion(version);
    }

    /** The logged-in user, whose name the connection carries. */
    public String getUsername() {
        return IMClientConfig.getInstance().getUsername();
    }

    @Override
    public String toString() {
        return "host:" + host + " port:" + port + " serviceName:" + serviceName
                + " keepAliveInterval:" + keepAliveInterval + " packetReplyTimeout:" + packetReplyTimeout
                + " protocolVersion:" + protocolVersion.getVersion();
    }
}
