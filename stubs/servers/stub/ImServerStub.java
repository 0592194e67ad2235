/*
 * Stand-in for the IM server: the socket server (PAConfig SERVER_HOST:SERVER_PORT, im.example:5222)
 * and its HTTP message channel on the user host (user.im.example /im/send, /im/unread,
 * /im/receipt), built on the app's own protocol classes (frames, zlib codec, Wire messages). It
 * lets in the holders of current access tokens (LoginHostStub) and refuses others, answers pings,
 * answers each chat message with a receipt of the same id (a ServerReceipt, or a JSON receipt for
 * a text frame) and passes the message on to its addressee: over the addressee's socket when
 * connected, else into the addressee's offline queue, which the login answer announces and the
 * HTTP channel pages out. A user's new login ends the stream of the one before. State lives in
 * memory.
 */
package stub;

import com.pingan.core.im.packets.model.PAPacket;
import com.pingan.core.im.parser.PAPacketParserUtils;
import com.pingan.core.im.parser.protobuf.chat.ChatMessage;
import com.pingan.core.im.parser.protobuf.common.LogInReq;
import com.pingan.core.im.parser.protobuf.common.LogInRes;
import com.pingan.core.im.parser.protobuf.common.ServerReceipt;
import com.pingan.core.im.protocol.IMProtocol;
import com.pingan.core.im.protocol.MessageReaderProtocol;
import com.pingan.core.im.protocol.MessageWriterProtocol;
import com.pingan.core.im.protocol.ReaderProtocolListener;
import com.pingan.core.im.protocol.WriterProtocolListener;
import com.pingan.core.im.protocol.packet.IBaseIMProtocolPacket;
import com.pingan.core.im.protocol.packet.IMProtocolPacketFactory;
import com.pingan.core.im.protocol.packet.v2.IMProtocolPacketV2;
import com.pingan.core.im.protocol.packet.v3.IMProtocolPacketV3;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONArray;
import org.json.JSONObject;

public class ImServerStub {
    public static final int PORT = 5222;
    public static final String DOMAIN = "im.example";
    private static final int PAGE = 20;

    private static ImServerStub instance;

    private final Map<String, Connection> online = new ConcurrentHashMap<>();
    /** Messages (stanza XML) waiting for users that were not connected, by user name. */
    private final Map<String, List<String>> offline = new ConcurrentHashMap<>();
    /** The page of offline messages each user was last given: its receipt random and size. */
    private final Map<String, String> pageRandom = new ConcurrentHashMap<>();
    private final Map<String, Integer> pageSize = new ConcurrentHashMap<>();
    /** The user names of the accepted logins, in order. */
    public final List<String> logins = new CopyOnWriteArrayList<>();
    public final AtomicInteger pings = new AtomicInteger();
    /** The chat messages passed on, by id (what a recall looks up). */
    public final Map<String, PAPacket> relayed = new ConcurrentHashMap<>();
    /** Off: chat messages get no receipt (the sender's wait runs out), and the HTTP channel takes none. */
    public volatile boolean receipts = true;

    /** The stand-in, listening from the first call on. */
    public static synchronized ImServerStub get() throws IOException {
        if (instance == null) {
            instance = new ImServerStub();
            ServerSocket server = new ServerSocket(PORT, 50, InetAddress.getByName("127.0.0.1"));
            Thread accept = new Thread(() -> {
                while (true) {
                    try {
                        instance.new Connection(server.accept());
                    } catch (IOException e) {
                        return;
                    }
                }
            }, "im-stub-accept");
            accept.setDaemon(true);
            accept.start();
            HttpStub.on(UserHostStub.PORT, false).route(UserHostStub.HOST, "/im/", instance::http);
        }
        return instance;
    }

    public boolean isOnline(String username) {
        return online.containsKey(username);
    }

    /** Ends the user's stream (a stream-end frame, then the socket closes). */
    public void endStream(String username) throws Exception {
        Connection connection = online.remove(username);
        if (connection != null) {
            connection.send(new IMProtocolPacketFactory(3).createStreamEnd());
        }
    }

    /** Drops every connection and all state. */
    public void reset() {
        for (Connection connection : online.values()) {
            connection.close();
        }
        online.clear();
        offline.clear();
        pageRandom.clear();
        pageSize.clear();
        logins.clear();
        pings.set(0);
        relayed.clear();
        receipts = true;
    }

    /**
     * Sends a server notice, or an iq (a kick, a lock) as XML text, to the user while connected; it
     * is returned whether it went out.
     */
    public boolean push(String username, PAPacket notice) throws Exception {
        Connection connection = online.get(username);
        if (connection != null && "iq".equals(notice.getElementName())) {
            IBaseIMProtocolPacket frame = new IMProtocolPacketV2(notice.toString());
            frame.setIMProtocolType((short) 5);
            connection.send(frame);
        } else if (connection != null) {
            connection.send(new IMProtocolPacketFactory(3).createPacket(notice));
        }
        return connection != null;
    }

    private static String userOf(String jid) {
        return jid == null ? "" : jid.split("@")[0];
    }

    /** Passes the message on from the sender to its addressee. */
    private void relay(String from, PAPacket message) throws Exception {
        message.addAttribute("from", from + "@" + DOMAIN);
        relayed.put(String.valueOf(message.getPacketID()), message);
        String to = userOf(message.getAttribute("to"));
        Connection connection = online.get(to);
        if (connection != null) {
            connection.send(new IMProtocolPacketFactory(3).createPacket(message));
        } else {
            List<String> queue = offline.computeIfAbsent(to, k -> new ArrayList<>());
            synchronized (queue) {
                queue.add(message.toString());
            }
        }
    }

    private final class Connection implements ReaderProtocolListener, WriterProtocolListener {
        private final Socket socket;
        private final MessageWriterProtocol writer;
        private final MessageReaderProtocol reader;
        private String user;

        Connection(Socket socket) throws IOException {
            this.socket = socket;
            writer = new MessageWriterProtocol(socket.getOutputStream(), this);
            reader = new MessageReaderProtocol(socket.getInputStream(), this);
        }

        void send(IBaseIMProtocolPacket packet) throws Exception {
            writer.sendIMProtocol(packet.formatIMProtocol());
        }

        void close() {
            if (user != null) {
                online.remove(user, this);
            }
            reader.shutdown();
            writer.shutdown();
            try {
                socket.close();
            } catch (IOException ignored) {
                // closed already
            }
        }

        @Override
        public void onIMProtocolReaderSucess(IMProtocol frame) {
            try {
                IBaseIMProtocolPacket packet = new IMProtocolPacketFactory(frame.getVersion()).createPacket();
                packet.parseIMProtocolData(frame);
                if (frame.getType() == 0) {
                    login(frame.getVersion(), packet);
                } else if (frame.getType() == 2) {
                    pings.incrementAndGet();
                    send(new IMProtocolPacketFactory(frame.getVersion()).createPing());
                } else if (frame.getType() == 3 && user != null) {
                    chat(frame.getVersion(), packet);
                }
            } catch (Exception e) {
                close();
            }
        }

        private void login(byte version, IBaseIMProtocolPacket packet) throws Exception {
            String id;
            String token;
            if (version == 3) {
                LogInReq request = LogInReq.ADAPTER.decode(packet.getData());
                id = request.msg_id;
                token = request.login_session;
            } else {
                PAPacket request = PAPacketParserUtils.parserXmlToPAPacket(packet.getPacketData());
                id = request.getPacketID();
                token = request.getValue("loginsession");
            }
            String name = LoginHostStub.get().userOf(token);
            if (name == null) {
                IMProtocol refused = IMProtocol.Factory.create(version);
                refused.setType((short) 0xFFFF);
                refused.setData("the session is not valid".getBytes(StandardCharsets.UTF_8));
                writer.sendIMProtocol(refused);
                return;
            }
            user = name;
            logins.add(name);
            Connection before = online.put(name, this);
            if (before != null) {
                before.send(new IMProtocolPacketFactory(3).createStreamEnd());
            }
            boolean pull = !offline.getOrDefault(name, new ArrayList<>()).isEmpty();
            IBaseIMProtocolPacket answer;
            if (version == 3) {
                answer = new IMProtocolPacketV3(LogInRes.ADAPTER.encode(new LogInRes.Builder().msg_id(id)
                        .result_code(LogInRes.ResultCode.SUCC).has_offline_messages(pull)
                        .protocol_version(LogInRes.ProtocolVersion.V3).build()), (short) 0);
            } else {
                answer = new IMProtocolPacketV2("<login id=\"" + id + "\"><state>0</state><pull>" + (pull ? 1 : 0) + "</pull></login>");
                answer.setIMProtocolType((short) 0);
            }
            send(answer);
        }

        private void chat(byte version, IBaseIMProtocolPacket packet) throws Exception {
            PAPacket message;
            IBaseIMProtocolPacket receipt;
            if (version == 3) {
                ChatMessage chat = ChatMessage.ADAPTER.decode(packet.getData());
                message = packet.getXmlPacketData();
                receipt = new IMProtocolPacketV3(ServerReceipt.ADAPTER.encode(new ServerReceipt(chat.msg_id, chat.to_jid,
                        System.currentTimeMillis(), null, null)), (short) 6);
            } else {
                message = PAPacketParserUtils.parserXmlToPAPacket(packet.getPacketData());
                receipt = new IMProtocolPacketV2(new JSONObject().put("msgID", message.getPacketID())
                        .put("touser", userOf(message.getAttribute("to"))).put("st", System.currentTimeMillis()).toString());
                receipt.setIMProtocolType((short) 4);
            }
            if (receipts) {
                send(receipt);
            }
            relay(user, message);
        }

        @Override
        public void onIMProtocolReaderError(int code) {
            close();
        }

        @Override
        public void onIMProtocolWriterSucess(IMProtocol frame) {
            if (frame.getStatusType() == 1 || frame.getStatusType() == -1) {
                close();
            }
        }

        @Override
        public void onIMProtocolWriterError(IMProtocol frame) {
            close();
        }
    }

    // ---- HTTP channel -------------------------------------------------------------------------

    /** The HTTP channel: its answer to the user of the request's access token, 1111 for no user. */
    private void http(HttpExchange exchange) throws IOException {
        try {
            JSONObject request = new JSONObject(new String(HttpStub.body(exchange), StandardCharsets.UTF_8));
            String user = LoginHostStub.get().userOf(exchange.getRequestHeaders().getFirst("accesstoken"));
            String path = exchange.getRequestURI().getPath();
            boolean refused = !receipts && path.equals("/im/send");
            JSONObject answer = new JSONObject().put("code", user == null ? "1111" : refused ? "500" : "200");
            if (user != null && path.equals("/im/send") && !refused) {
                relay(user, PAPacketParserUtils.parserXmlToPAPacket(request.getString("message")));
                answer.put("systime", String.valueOf(System.currentTimeMillis()));
            } else if (user != null) {
                acknowledge(user, request.optString("random"));
                if (path.equals("/im/unread")) {
                    answer.put("body", unread(user));
                }
            }
            HttpStub.reply(exchange, 200, "application/json", answer.toString());
        } catch (Exception e) {
            throw new IOException(e);
        }
    }

    /** Drops the user's last page of offline messages when the random acknowledges it. */
    private void acknowledge(String user, String random) {
        if (random.equals(pageRandom.get(user))) {
            pageRandom.remove(user);
            List<String> queue = offline.get(user);
            synchronized (queue) {
                queue.subList(0, pageSize.remove(user)).clear();
            }
        }
    }

    /** The user's next page of offline messages. */
    private JSONObject unread(String user) throws Exception {
        List<String> queue = offline.computeIfAbsent(user, k -> new ArrayList<>());
        JSONObject unread = new JSONObject();
        synchronized (queue) {
            int size = Math.min(PAGE, queue.size());
            unread.put("msgList", new JSONArray(queue.subList(0, size)));
            if (size > 0) {
                String random = UUID.randomUUID().toString();
                pageRandom.put(user, random);
                pageSize.put(user, size);
                unread.put("receiptmsgRandom", random);
            }
            return new JSONObject().put("hasNext", queue.size() > size).put("unreadMsgs", unread);
        }
    }

    // ---- another user's client ----------------------------------------------------------------

    /** A second user's IM client on its own socket, speaking protocol 3. */
    public static final class Peer implements ReaderProtocolListener, WriterProtocolListener {
        /** What the server sent: the login answer, receipts and messages. */
        public final BlockingQueue<PAPacket> received = new LinkedBlockingQueue<>();
        private final Socket socket;
        private final MessageWriterProtocol writer;

        public Peer(String accessToken) throws Exception {
            socket = new Socket(InetAddress.getByName("127.0.0.1"), PORT);
            writer = new MessageWriterProtocol(socket.getOutputStream(), this);
            new MessageReaderProtocol(socket.getInputStream(), this);
            writer.sendIMProtocol(new IMProtocolPacketFactory(3).createLoginSeesion("YOUR_APP_ID", accessToken).formatIMProtocol());
        }

        public void send(PAPacket packet) throws Exception {
            writer.sendIMProtocol(new IMProtocolPacketFactory(3).createPacket(packet).formatIMProtocol());
        }

        public void close() throws IOException {
            writer.shutdown();
            socket.close();
        }

        @Override
        public void onIMProtocolReaderSucess(IMProtocol frame) {
            try {
                IBaseIMProtocolPacket packet = new IMProtocolPacketFactory(frame.getVersion()).createPacket();
                packet.parseIMProtocolData(frame);
                PAPacket got = frame.getVersion() == 3 ? packet.getXmlPacketData()
                        : PAPacketParserUtils.parserXmlToPAPacket(packet.getPacketData());
                if (got != null) {
                    received.add(got);
                }
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        }

        @Override
        public void onIMProtocolReaderError(int code) {
        }

        @Override
        public void onIMProtocolWriterSucess(IMProtocol frame) {
        }

        @Override
        public void onIMProtocolWriterError(IMProtocol frame) {
        }
    }
}
