/*
 * Checks that IM protocol frames survive a trip over a real loopback TCP socket. A
 * MessageWriterProtocol writes on the client end and a MessageReaderProtocol reads on the accepted
 * server end, both created in setUp. Their listeners feed the written and read queues, so tests
 * poll those queues with timeouts instead of blocking on the streams. roundTrip formats a packet
 * into a frame, sends it, compares the header fields that arrive, and rebuilds a packet with a
 * factory chosen by the received version. Tests cover protocol 3, protocol 1, a protocol 3 chat
 * that arrives as protocol 1, and the reader's report when the stream closes.
 */
package com.pingan.core.im.protocol;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.pingan.core.im.packets.model.PAPacket;
import com.pingan.core.im.parser.PAPacketParserUtils;
import com.pingan.core.im.protocol.packet.IBaseIMProtocolPacket;
import com.pingan.core.im.protocol.packet.IMProtocolPacketFactory;
import com.pingan.core.im.protocol.packet.v3.IMProtocolPacketV3;
import com.pingan.core.im.support.CoreTestSupport;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class ProtocolFramesTest {

    private static final String CHAT = "<message id=\"c-9\" type=\"chat\" from=\"100@im.example/android\" to=\"200@im.example\">"
            + "<body>hello</body><properties><property><name>contentType</name><value>0</value></property></properties></message>";

    private Socket client;
    private Socket server;
    private MessageWriterProtocol writer;
    private MessageReaderProtocol reader;
    /**
     * Holds each frame the writer reports as sent, so a test knows a frame was written before it
     * looks for it on the read side.
     */
    private final BlockingQueue<IMProtocol> written = new LinkedBlockingQueue<>();
    /**
     * Typed Object because the reader delivers both IMProtocol frames and Integer error codes into
     * this one queue.
     */
    private final BlockingQueue<Object> read = new LinkedBlockingQueue<>();

    /** A client writer and a server reader over one socket, as the IM socket client sets them up. */
    @Before
    public void setUp() throws Exception {
        CoreTestSupport.initCore();
        // Port 0 picks a free port. The listener is closed once its single connection has been
        // accepted, while the accepted socket stays open for the test.
        try (ServerSocket listener = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            client = new Socket(InetAddress.getLoopbackAddress(), listener.getLocalPort());
            server = listener.accept();
        }
        writer = new MessageWriterProtocol(client.getOutputStream(), new WriterProtocolListener() {
            @Override
            public void onIMProtocolWriterSucess(IMProtocol imProtocol) {
                written.add(imProtocol);
            }

            @Override
            public void onIMProtocolWriterError(IMProtocol imProtocol) {
            }
        });
        reader = new MessageReaderProtocol(server.getInputStream(), new ReaderProtocolListener() {
            @Override
            public void onIMProtocolReaderSucess(IMProtocol imProtocol) {
                read.add(imProtocol);
            }

            @Override
            public void onIMProtocolReaderError(int code) {
                read.add(code);
            }
        });
    }

    @After
    public void tearDown() throws Exception {
        // The writer is shut down before its socket is closed.
        writer.shutdown();
        client.close();
        server.close();
    }

    private IBaseIMProtocolPacket roundTrip(IBaseIMProtocolPacket sent) throws Exception {
        IMProtocol frame = sent.formatIMProtocol();
        writer.sendIMProtocol(frame);
        // The success callback must report a frame equal to the one passed in, within five
        // seconds.
        assertEquals(frame, written.poll(5, TimeUnit.SECONDS));
        // If the reader delivers an error code here instead of a frame, this cast throws a
        // ClassCastException.
        IMProtocol got = (IMProtocol) read.poll(5, TimeUnit.SECONDS);
        assertEquals(frame.getVersion(), got.getVersion());
        assertEquals(frame.getType(), got.getType());
        assertEquals(frame.getStatusType(), got.getStatusType());
        // The factory uses the received version, not the sent one, which is how the fallback test
        // can observe a protocol 1 packet.
        IBaseIMProtocolPacket received = new IMProtocolPacketFactory(got.getVersion()).createPacket();
        received.parseIMProtocolData(got);
        return received;
    }

    /** Job: login, ping, chat and stream-end frames of protocol 3 (protobuf) go over and back. */
    @Test
    public void protobufFramesRoundTrip() throws Exception {
        IMProtocolPacketFactory v3 = new IMProtocolPacketFactory(3);

        IMProtocolPacketV3 login = (IMProtocolPacketV3) roundTrip(v3.createLoginSeesion("YOUR_APP_ID", "token-1"));
        login.setIsSend(true);
        assertEquals("YOUR_APP_ID", login.getXmlPacketData().getPacketID());
        assertEquals("token-1", login.getXmlPacketData().getValue("loginsession"));

        // A protocol 3 ping carries a zero-length payload.
        assertEquals(0, roundTrip(v3.createPing()).getData().length);

        IBaseIMProtocolPacket chat = roundTrip(v3.createPacket(PAPacketParserUtils.parserXmlToPAPacket(CHAT)));
        assertEquals(3, chat.getIMProtocolVersion());
        PAPacket message = chat.getXmlPacketData();
        assertEquals("c-9", message.getPacketID());
        assertEquals("hello", message.getValue("body"));
        assertEquals("200@im.example", message.getAttribute("to"));

        // The stream-end frame's packet data is the closing XMPP stream tag.
        assertEquals("</stream:stream>", roundTrip(v3.createStreamEnd()).getPacketData());
    }

    /** Job: the same four frames in protocol 1 (XMPP text). */
    @Test
    public void textFramesRoundTrip() throws Exception {
        IMProtocolPacketFactory v1 = new IMProtocolPacketFactory(1);

        PAPacket login = PAPacketParserUtils.parserXmlToPAPacket(roundTrip(v1.createLoginSeesion("YOUR_APP_ID", "token-1")).getPacketData());
        assertEquals("token-1", login.getValue("loginsession"));

        // In protocol 1 the ping payload is an empty string.
        assertEquals("", roundTrip(v1.createPing()).getPacketData());

        PAPacket chat = PAPacketParserUtils.parserXmlToPAPacket(roundTrip(v1.createPacket(PAPacketParserUtils.parserXmlToPAPacket(CHAT))).getPacketData());
        assertEquals("hello", chat.getValue("body"));

        assertEquals("</stream:stream>", roundTrip(v1.createStreamEnd()).getPacketData());
    }

    /** A chat that can't become protobuf (unknown domain) goes out as protocol 1 text instead. */
    @Test
    public void unconvertibleChatFallsBackToText() throws Exception {
        // The factory is for protocol 3, yet the foreign domain forces a protocol 1 text frame.
        IBaseIMProtocolPacket sent = new IMProtocolPacketFactory(3).createPacket(
                PAPacketParserUtils.parserXmlToPAPacket(CHAT.replace("200@im.example", "200@elsewhere.example")));
        IBaseIMProtocolPacket got = roundTrip(sent);
        assertEquals(1, got.getIMProtocolVersion());
        // The text payload still holds the foreign server name unchanged.
        assertTrue(got.getPacketData().contains("elsewhere.example"));
    }

    /** The server closing the socket ends the reader with the stream-closed code. */
    @Test
    public void closedStreamIsReported() throws Exception {
        // Closing the client end ends the server side's input stream, so the reader reports its
        // stream-closed error code.
        client.close();
        // The listener adds the code as an Integer, and 16 is boxed for the comparison, so a frame
        // arriving instead fails the test.
        assertEquals(16, read.poll(5, TimeUnit.SECONDS));
    }
}
