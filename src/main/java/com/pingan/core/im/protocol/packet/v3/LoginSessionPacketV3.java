package com.pingan.core.im.protocol.packet.v3;

import com.pingan.core.im.parser.protobuf.common.LogInReq;

/** Login of a protobuf (version 3) connection: type 0 with a LogInReq. */
public class LoginSessionPacketV3 extends IMProtocolPacketV3 {

    public LoginSessionPacketV3(String id, String loginSession) {
        super(LogInReq.ADAPTER.encode(new LogInReq(id, loginSession)), (short) 0);
        setIsSend(true);
    }
}
