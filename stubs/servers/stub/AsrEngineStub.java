/*
 * Stand-in for the speech recognition engine that the SDK's config names (PAIC_ENGINE_URL): it reads
 * the UDP packets of com.pingan.paic.speech.asr.udp.PacketBuilder and publishes the results to the
 * real RabbitMQ, on the direct exchange and the routing key (prefix + extNumber) that the config
 * names. It is no recognizer: its text describes the audio it received, one token per half second
 * that holds sound, giving its time and loudness; silence gives no text.
 */
package stub;

import com.rabbitmq.client.Channel;
import com.rabbitmq.client.ConnectionFactory;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public final class AsrEngineStub implements Runnable {
    /** Half a second of 8 kHz 16-bit mono audio. */
    static final int SEGMENT_BYTES = 8000;
    /** Below this RMS a segment counts as silence (about -50 dBFS). */
    static final double SOUND_RMS = 100;

    public final String exchange;
    public final String routingKeyPrefix;
    private final DatagramSocket socket;
    private final Channel channel;
    /** Open sessions by extNumber. */
    private final Map<String, Session> sessions = new HashMap<>();

    public AsrEngineStub(ConnectionFactory mq, String exchange, String routingKeyPrefix) throws Exception {
        this.exchange = exchange;
        this.routingKeyPrefix = routingKeyPrefix;
        channel = mq.newConnection().createChannel();
        // Declared as the SDK declares it (direct, not durable).
        channel.exchangeDeclare(exchange, "direct");
        socket = new DatagramSocket(0, InetAddress.getLoopbackAddress());
        Thread thread = new Thread(this, "asr-engine-stub");
        thread.setDaemon(true);
        thread.start();
    }

    public int port() {
        return socket.getLocalPort();
    }

    @Override
    public void run() {
        byte[] data = new byte[4096];
        while (!socket.isClosed()) {
            try {
                DatagramPacket packet = new DatagramPacket(data, data.length);
                socket.receive(packet);
                receive(ByteBuffer.wrap(data, 0, packet.getLength()).order(ByteOrder.LITTLE_ENDIAN));
            } catch (IOException | JSONException | RuntimeException e) {
                System.err.println("asr engine stub: " + e);
            }
        }
    }

    /** Header: magic, businessType[6], seq, msgType, bodyLength; then the request or audio body. */
    private void receive(ByteBuffer in) throws IOException, JSONException {
        if (in.remaining() < 20 || in.getShort() != 24944) {
            return;
        }
        skip(in, 10);
        int msgType = in.getInt();
        int bodyLength = in.getInt();
        if (msgType == 1001 && bodyLength >= 316) {
            int operation = in.getInt();
            skip(in, 4 + 24 + 4);
            String extNumber = text(in, 16);
            skip(in, 16);
            String recordId = text(in, 40);
            if (operation == 1) {
                sessions.put(extNumber, new Session(recordId));
                publishCallInfo(extNumber, "start");
            } else if (operation == 2) {
                Session session = sessions.remove(extNumber);
                if (session != null) {
                    session.analyse(session.pending.toByteArray(), extNumber);
                    publishCallInfo(extNumber, "end");
                }
            }
        } else if (msgType == 1002) {
            String extNumber = text(in, 16);
            skip(in, 48 + 8);
            int length = in.getInt();
            skip(in, 12);
            Session session = sessions.get(extNumber);
            if (session != null && length <= in.remaining()) {
                session.pending.write(in.array(), in.arrayOffset() + in.position(), length);
                byte[] pending = session.pending.toByteArray();
                int done = 0;
                for (; pending.length - done >= SEGMENT_BYTES; done += SEGMENT_BYTES) {
                    byte[] segment = new byte[SEGMENT_BYTES];
                    System.arraycopy(pending, done, segment, 0, SEGMENT_BYTES);
                    session.analyse(segment, extNumber);
                }
                session.pending.reset();
                session.pending.write(pending, done, pending.length - done);
            }
        }
    }

    private final class Session {
        final String recordId;
        final ByteArrayOutputStream pending = new ByteArrayOutputStream();
        /** Bytes of audio analysed so far. */
        long position;

        Session(String recordId) {
            this.recordId = recordId;
        }

        /** Publishes "[start-end s,loudness dB]" for a segment that holds sound. */
        void analyse(byte[] segment, String extNumber) throws IOException, JSONException {
            int samples = segment.length / 2;
            if (samples == 0) {
                return;
            }
            ByteBuffer pcm = ByteBuffer.wrap(segment).order(ByteOrder.LITTLE_ENDIAN);
            double sum = 0;
            for (int i = 0; i < samples; i++) {
                double sample = pcm.getShort();
                sum += sample * sample;
            }
            double rms = Math.sqrt(sum / samples);
            double start = position / 16000.0;
            position += segment.length;
            double end = position / 16000.0;
            if (rms < SOUND_RMS) {
                return;
            }
            String segTime = String.format(Locale.ROOT, "%.2f-%.2f", start, end);
            String text = String.format(Locale.ROOT, "[%ss,%ddB]", segTime, Math.round(20 * Math.log10(rms / 32768)));
            publish(new JSONObject()
                    .put("msgHead", new JSONObject().put("m_strMsgType", "asrResult").put("m_strSessionId", recordId))
                    .put("msgBody", new JSONObject().put("extNumber", extNumber).put("speechText", text)
                            .put("segTime", segTime)), extNumber);
        }
    }

    private void publishCallInfo(String extNumber, String sessionState) throws IOException, JSONException {
        publish(new JSONObject()
                .put("msgHead", new JSONObject().put("m_strMsgType", "asr_msgCallInfo").put("m_strSessionId", sessionState))
                .put("msgBody", new JSONObject().put("extNumber", extNumber)), extNumber);
    }

    private void publish(JSONObject message, String extNumber) throws IOException {
        channel.basicPublish(exchange, routingKeyPrefix + extNumber, null,
                message.toString().getBytes(StandardCharsets.UTF_8));
    }

    private static void skip(ByteBuffer in, int bytes) {
        in.position(in.position() + bytes);
    }

    /** A zero-padded string field. */
    private static String text(ByteBuffer in, int width) {
        byte[] field = new byte[width];
        in.get(field);
        int length = 0;
        while (length < width && field[length] != 0) {
            length++;
        }
        return new String(field, 0, length, StandardCharsets.UTF_8);
    }
}
