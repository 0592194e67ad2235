/*
 * Tests conversion between XMPP message XML, PAPacket and the Wire-generated protobuf ChatMessage,
 * and also checks JID splitting and joining. The message tests start from the same STANZA parsed
 * by PAPacketParserUtils. From there they either render it back to XML, convert it with
 * MessageConvert to a ChatMessage and back through PAProtobufParserUtils, or expect that
 * conversion to refuse a foreign domain. setUp initialises the core before every test.
 */
package com.pingan.core.im.parser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.pingan.core.im.packets.model.PAPacket;
import com.pingan.core.im.parser.convert.MessageConvert;
import com.pingan.core.im.parser.protobuf.chat.ChatMessage;
import com.pingan.core.im.parser.protobuf.common.Domain;
import com.pingan.core.im.support.CoreTestSupport;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PacketParsingTest {

    /**
     * The body holds the escaped entities &amp; and &lt;, so each test also checks that they
     * decode. The createCST value is later expected back as the same string after the protobuf
     * round trip.
     */
    private static final String STANZA = "<message id=\"m-1\" type=\"chat\" from=\"100@im.example/android\""
            + " to=\"200@im.example\"><body>fish &amp; chips &lt;3</body>"
            + "<properties xmlns=\"http://www.jivesoftware.com/xmlns/xmpp/properties\">"
            + "<property><name>contentType</name><value>0</value></property>"
            + "<property><name>createCST</name><value>1700000000000</value></property>"
            + "</properties></message>";

    @Before
    public void setUp() {
        CoreTestSupport.initCore();
    }

    /** Job: an XMPP stanza read into a PAPacket and written back as XML that reads the same. */
    @Test
    public void xmlStanzaParsesAndRendersBack() throws Exception {
        PAPacket packet = PAPacketParserUtils.parserXmlToPAPacket(STANZA);

        assertEquals("m-1", packet.getPacketID());
        assertEquals("chat", packet.getAttribute("type"));
        // Entities come out decoded in the parsed value.
        assertEquals("fish & chips <3", packet.getValue("body"));
        assertEquals("0", packet.getProperty("contentType"));

        // The two renderings are compared with each other, not with STANZA. The test therefore
        // asks only that rendering stays the same after a second parse, and that the body still
        // decodes.
        PAPacket again = PAPacketParserUtils.parserXmlToPAPacket(packet.toString());
        assertEquals(packet.toString(), again.toString());
        assertEquals("fish & chips <3", again.getValue("body"));
    }

    /** Job: a chat PAPacket becomes a Wire ChatMessage, and the Wire bytes become a PAPacket again. */
    @Test
    public void chatPacketRoundTripsThroughProtobuf() throws Exception {
        PAPacket packet = PAPacketParserUtils.parserXmlToPAPacket(STANZA);

        ChatMessage message = new MessageConvert().toPbMessageChat(packet);
        // The user part "100" of the from address is carried as a Long node, not as text.
        assertEquals(Long.valueOf(100), message.from_jid.node);
        // The to server name im.example must map to Domain.MAIN.
        assertEquals(Domain.MAIN, message.to_jid.domain);
        assertEquals("fish & chips <3", message.text_body.content);

        // Encoding to bytes and decoding again makes the conversion back start from real wire
        // bytes rather than from the object built in memory.
        ChatMessage decoded = ChatMessage.ADAPTER.decode(ChatMessage.ADAPTER.encode(message));
        PAPacket back = PAProtobufParserUtils.parserProtobufToPAPacket(decoded);

        assertEquals("m-1", back.getPacketID());
        assertEquals("chat", back.getAttribute("type"));
        // The full from address, resource included, must be rebuilt from the protobuf fields.
        assertEquals("100@im.example/android", back.getAttribute("from"));
        assertEquals("200@im.example", back.getAttribute("to"));
        assertEquals("fish & chips <3", back.getValue("body"));
        assertEquals("0", back.getProperty("contentType"));
        assertEquals("1700000000000", back.getProperty("createCST"));
    }

    /** A stanza whose server name is not one of the IM domains can't be sent as protobuf. */
    @Test(expected = IllegalArgumentException.class)
    public void unknownDomainIsRefused() throws Exception {
        // Only the to address changes, so the foreign server name alone causes the exception.
        PAPacket packet = PAPacketParserUtils.parserXmlToPAPacket(STANZA.replace("200@im.example", "200@elsewhere.example"));
        new MessageConvert().toPbMessageChat(packet);
    }

    /** Job: JIDs split into user, server and resource, and joined from a user name and its type. */
    @Test
    public void jidSplitsAndJoins() {
        JidManipulator jids = JidManipulator.Factory.create();
        String full = "100@im.example/android";

        assertEquals("100", jids.getUsername(full));
        assertEquals("im.example", jids.getServerName(full));
        assertEquals("android", jids.getResource(full));
        assertEquals("100@im.example", jids.getJid(full));
        // A JID without a resource yields an empty string, not null.
        assertEquals("", jids.getResource("100@im.example"));

        assertEquals("100@im.example", jids.splitJointJid("100", JidManipulator.UserType.Friend));
        // The Group type joins the name with the conference subdomain instead of the plain server
        // name.
        assertEquals("g1@conference.im.example", jids.splitJointJid("g1", JidManipulator.UserType.Group));
        assertEquals("100@im.example/android", jids.splitJointFullJid("100", JidManipulator.UserType.Friend));
        // A null user name yields null instead of a JID.
        assertNull(jids.splitJointJid(null, JidManipulator.UserType.Friend));
    }
}
