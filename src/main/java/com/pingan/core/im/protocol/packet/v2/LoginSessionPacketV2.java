/*
 * Builds the login stanza from the id and session token and keeps it as the text payload, with
 * frame type 0.
 */
package com.pingan.core.im.protocol.packet.v2;

import com.pingan.core.im.packets.model.PAPacket;

/** Login of a text (version 1) connection: &lt;login id="…"&gt;&lt;loginsession&gt;token&lt;/loginsession&gt;&lt;/login&gt;. */
public class LoginSessionPacketV2 extends IMProtocolPacketV2 {

    public LoginSessionPacketV2(String id, String loginSession) {
        PAPacket login = new PAPacket("login");
        login.setPacketID(id);
        login.setValue("loginsession", loginSession);
        setIMProtocolType((short) 0);
        setPacketData(login.toString());
    }
}
