/*
 * Opens a TCP connection to the IM server, either directly or through an HTTP CONNECT tunnel via
 * the Wi-Fi system proxy, then builds reader and writer protocol objects over its streams and logs
 * in by sending the access token. After sending, it blocks until the reader callback reports the
 * login reply or the timeout passes. The fields socketCreated and loginSessionStatus together
 * decide isConnected, which gates sendPacket. Reader callbacks feed processIMProtocol, which
 * dispatches on status type: login replies release the login wait, ping replies release the ping
 * wait, and messages go to the listener. connect must succeed before sendPacket, onPing or
 * clearMessageUnread can send anything.
 */
package com.pingan.core.im.server.socket;

import android.text.TextUtils;
import android.util.Log;

import com.pingan.core.im.client.IMClientConfig;
import com.pingan.core.im.log.PALog;
import com.pingan.core.im.packets.model.PAPacket;
import com.pingan.core.im.parser.PAPacketParserUtils;
import com.pingan.core.im.parser.protobuf.common.LogInRes;
import com.pingan.core.im.protocol.IMProtocol;
import com.pingan.core.im.protocol.MessageReaderProtocol;
import com.pingan.core.im.protocol.MessageWriterProtocol;
import com.pingan.core.im.protocol.ReaderProtocolListener;
import com.pingan.core.im.protocol.WriterProtocolListener;
import com.pingan.core.im.protocol.packet.IBaseIMProtocolPacket;
import com.pingan.core.im.protocol.packet.IMProtocolPacketFactory;
import com.pingan.core.im.server.ConnectionConfiguration;
import com.pingan.core.im.utils.AlarmWaitUtil;
import com.pingan.core.im.utils.NetworkTool;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketAddress;
import java.net.UnknownHostException;
import java.util.HashMap;

/**
 * The same instance is passed as the callback object to both the writer and the reader protocol,
 * so their results come back through the onIMProtocol* methods below.
 */
public class IMSocketClient implements WriterProtocolListener, ReaderProtocolListener, PingListener {

    private final static String TAG = IMSocketClient.class.getSimpleName();

    /**
     * Holds either the direct socket or the proxy tunnel socket from httpProxy; closeSocket sets
     * it to null.
     */
    protected Socket socket;

    private ConnectionConfiguration config;

    private InputStream inputStream;

    private OutputStream outputStream;

    /**
     * Maps each protocol frame sent through sendPacket to the packet that produced it.
     * onIMProtocolSendState removes the entry, so the listener can be told which packet a writer
     * result belongs to.
     */
    private HashMap<IMProtocol, IBaseIMProtocolPacket> mSendMap;

    /**
     * Becomes true only after initProtocol has built both protocol objects. disconnect, a failure
     * in initProtocol, or a server close (status type 1) clear it.
     */
    private boolean socketCreated = false;

    private MessageWriterProtocol mMessageWriterProtocol;

    private MessageReaderProtocol mMessageReaderProtocol;

    /**
     * Cleared at the start of each ping and set by processPing when the server's ping reply is
     * read.
     */
    private boolean isPingSuccess;

    private IMSocketClientListener mIMSocketClientListener;

    /**
     * Login session states. connect resets the status to FAILD, validateAccessToken sets DOING
     * before sending, and processIMProtocol moves it to SUCCESS or FAILD when the reply arrives.
     */
    private final int LOGIN_SESSION_SUCCESS = 1;

    private final int LOGIN_SESSION_STATUS_FAILD = 2;

    private final int LOGIN_SESSION_STATUS_DOING = 3;

    private final int LOGIN_SESSION_STATUS_TIME_OUT = 4;

    /**
     * The wait handle validateAccessToken blocks on. releaseLoginWithLoginSessionLock notifies it
     * and sets it to null when a login reply or a reader error arrives.
     */
    private AlarmWaitUtil.WaitObject mWaitObjectLoginSession;

    /**
     * The wait handle doPingServer blocks on. processPing or disconnect releases it and sets it to
     * null.
     */
    private AlarmWaitUtil.WaitObject mWaitObjectSendPing;

    private int loginSessionStatus = LOGIN_SESSION_STATUS_FAILD;

    /**
     * Set from the login reply: the "pull" value for XML versions, or has_offline_messages for
     * version 3. Reset on connect, on disconnect and before each login.
     */
    private boolean isPull = false;

    public IMSocketClient(ConnectionConfiguration config) {
        isPingSuccess = false;
        mSendMap = new HashMap<IMProtocol, IBaseIMProtocolPacket>();
        // The constructor does no I/O. config is kept, and isLoginSuccess later changes it by
        // storing the protocol version the server agreed to.
        this.config = config;
    }
    /**
     * 1、建立 IM 服务器的连接
     * 2、校验 AccessToken
     */
    public boolean connect() {

        // Returns true only when the socket and protocols were created and the login reply
        // reported success within the reply timeout. In every other case it reports a state and
        // returns false.
        boolean bRet = false;

        // Resets per-connection state so values left from an earlier connection cannot make
        // isConnected true.
        socketCreated = false;
        isPull = false;
        loginSessionStatus = LOGIN_SESSION_STATUS_FAILD;

        onIMSocketClientState(4, 1);

        // Exceptions are swallowed here. If createSocket throws, initProtocol is skipped and
        // socketCreated stays false, which routes to the failure report below.
        try {
            createSocket();
            initProtocol();
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (socketCreated) {

            PALog.d(TAG, "doConnection connect socketCreated");
            onIMSocketClientState(5, 2);

            // Blocks until the login reply arrives or the wait times out. Afterwards
            // loginSessionStatus holds the outcome.
            validateAccessToken();

            if (LOGIN_SESSION_SUCCESS == loginSessionStatus) {
                bRet = true;
            } else {
                // 校验失败
                try {
                    // Tears down the protocols and the socket so a failed login does not leave an
                    // open connection behind.
                    disconnect();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } else {
            // 建立连接失败
            onIMSocketClientState(6, 10);
        }

        return bRet;

    }

    /**
     *    断开长连接. 释放资源
     *    关闭 IM 服务器的连接
     * @throws Exception
     */
    public void disconnect() throws Exception {
        // Clears the flags first so isConnected is already false while shutdown runs, then stops
        // both protocols. It releases any pending ping wait so doPingServer returns at once
        // instead of waiting out its timeout, and closes the socket last. loginSessionStatus is
        // left as it was, but isConnected still reads false because socketCreated is false.
        PALog.d(TAG, "\u6b63\u5728\u5173\u95ed\u957f\u94fe\u63a5", PALog.FILE_NAME_SOCKET_AND_DEFAULT);
        socketCreated = false;
        isPull = false;
        if (mMessageWriterProtocol != null) {
            mMessageWriterProtocol.shutdown();
        }
        if (mMessageReaderProtocol != null) {
            mMessageReaderProtocol.shutdown();
        }

        releasePingLock();
        closeSocket();

    }

    private void createSocket() throws Exception {
        // Tries the proxy tunnel first. If httpProxy returns true, it has already set socket and
        // both streams, so the direct path is skipped.
        String host = config.getHost();
        int port = config.getPort();

        PALog.e(TAG, "doConnection  \u521b\u5efaSocket  \u4e3b\u673a\u5730\u5740:" + host + "  \u7aef\u53e3\u53f7:" + port, PALog.FILE_NAME_SOCKET_AND_DEFAULT);

        // Proxy不为空，而且Proxy可以用时，才使用Proxy
        if (!httpProxy()) {
            try {
                socket = new Socket();
                // Uses a 20 s connect timeout. A read timeout of 0 makes reads block with no
                // limit, and TCP_NODELAY sends small protocol frames without delay.
                socket.connect(new InetSocketAddress(host, port), 20 * 1000);
                socket.setKeepAlive(true);
                socket.setSoTimeout(0);
                socket.setTcpNoDelay(true);
                inputStream = socket.getInputStream();
                outputStream = socket.getOutputStream();
            } catch (UnknownHostException uhe) {
                PALog.e(TAG, "doConnection \u521b\u5efaSocket\u5931\u8d25   UnknownHostException  \u9519\u8bef\u4fe1\u606f\uff1a" + Log.getStackTraceString(uhe), PALog.FILE_NAME_SOCKET_AND_DEFAULT);
                // Both handlers log and rethrow, so connect's catch sees the failure and
                // socketCreated stays false.
                throw uhe;
            } catch (Exception ioe) {
                PALog.e(TAG, "doConnection \u521b\u5efaSocket\u5931\u8d25   \u9519\u8bef\u4fe1\u606f\uff1a" + Log.getStackTraceString(ioe), PALog.FILE_NAME_SOCKET_AND_DEFAULT);
                throw ioe;
            }
        }


    }

    /**
     * 在 WIFI 下通过系统代理用 HTTP CONNECT 建立连接
     *
     * @return 代理连接是否成功
     */
    private boolean httpProxy() {
        // Uses a proxy only on Wi-Fi with a system proxy set. Every failure returns false, and
        // createSocket then falls back to a direct connection.
        if (NetworkTool.NetType.WIFI != NetworkTool.netType()) {
            return false;
        }
        SocketAddress socketAddress = NetworkTool.newProxy();
        if (socketAddress == null) {
            return false;
        }


        String host = config.getHost();
        int port = config.getPort();

        String serverString = host + ":" + port;

        Socket socket_t = null;
        try {
            socket_t = new Socket();
            socket_t.connect(socketAddress, 20 * 1000);
            socket_t.setKeepAlive(true);
            // A 20 s read timeout stops a silent proxy from blocking the handshake forever. It is
            // set back to 0 once the tunnel is up.
            socket_t.setSoTimeout(20 * 1000);

            InputStream input_s = socket_t.getInputStream();
            OutputStream out_s = socket_t.getOutputStream();

            // Builds the CONNECT request. For example, host h and port 5222 give "CONNECT h:5222
            // HTTP/1.1", a matching Host header, keep-alive and a zero content length, ended by a
            // blank line.
            StringBuffer stringBuffer = new StringBuffer();
            stringBuffer.append("CONNECT ");
            stringBuffer.append(serverString);
            stringBuffer.append(" HTTP/1.1\r\n");
            stringBuffer.append("Host: ");
            stringBuffer.append(serverString);
            stringBuffer.append("\r\n");
            stringBuffer.append("Proxy-Connection: Keep-Alive\r\n");
            stringBuffer.append("Content-Length: 0\r\n\r\n");

            PALog.i(TAG, "\u4ee3\u7406\u53d1\u9001\u7684\u6570\u636e\uff1a" + stringBuffer.toString());

            out_s.write(stringBuffer.toString().getBytes());

            byte[] buffer = new byte[1000];

            // Only one read is made, so the status check runs on whatever bytes this first read
            // returns, up to 1000.
            int r_size = input_s.read(buffer);

            if (r_size <= 0) {
                socket_t.close();
                return false;
            }

            // Decodes the whole 1000-byte buffer, but only the first r_size characters are logged.
            String string = new String(buffer);


            PALog.d(TAG, "\u4ee3\u7406\u670d\u52a1\u83b7\u53d6\u7684\u6570\u636e\uff1a" + string.substring(0, r_size));


            // 校验代理返回的状态行是否为 HTTP/1.1 200
            String http_head = "HTTP/1.1";
            String http_status = "200";

            // Trace for "HTTP/1.1 200 Connection established": the head is "HTTP/1.1", and the
            // rest trimmed and cut to three characters is "200", so the tunnel is accepted. A
            // reply starting with "HTTP/1.0" fails the head check. A reply too short to cut throws
            // and ends in the catch below.
            String responseHead = string.substring(0, http_head.length());
            if (http_head.equalsIgnoreCase(responseHead)) {
                String responseStatus = string.substring(http_head.length()).trim().substring(0, http_status.length());
                if (http_status.equalsIgnoreCase(responseStatus)) {
                    // On success the tunnel socket and its streams become the connection, and all
                    // later protocol bytes pass through the proxy.
                    socket_t.setSoTimeout(0);
                    socket = socket_t;
                    inputStream = input_s;
                    outputStream = out_s;
                    PALog.d(TAG, "\u4ee3\u7406\u8fde\u63a5\u6210\u529f");
                    return true;
                }
            }

        } catch (Exception e) {
            PALog.d(TAG, "\u53d1\u9001\u5931\u8d25\uff01");
            e.printStackTrace();
        }
        // Reached on a non-200 reply or on an exception. The tunnel socket is closed before
        // returning false.
        if (socket_t != null) {
            try {
                socket_t.close();
            } catch (Exception ignore) {
                /* ignore */
            }
        }
        PALog.d(TAG, "\u4ee3\u7406\u8fde\u63a5\u5931\u8d25");


        return false;
    }

    /**
     * Builds the writer over outputStream and the reader over inputStream, with this instance as
     * the listener for both. On an exception it shuts down whichever one was built, closes the
     * socket and rethrows.
     */
    protected void initProtocol() {

        PALog.d(TAG, "doConnection initProtocol");
        try {
            mMessageWriterProtocol = new MessageWriterProtocol(outputStream, this);
            mMessageReaderProtocol = new MessageReaderProtocol(inputStream, this);
            // Set only after both constructors have returned, so socketCreated never reports a
            // half-built protocol pair.
            socketCreated = true;

        } catch (Exception ex) {
            if (mMessageWriterProtocol != null) {
                mMessageWriterProtocol.shutdown();
                mMessageWriterProtocol = null;
            }
            if (mMessageReaderProtocol != null) {
                mMessageReaderProtocol.shutdown();
                mMessageReaderProtocol = null;
            }
            PALog.e(TAG, "doConnection \u534f\u8bae\u521d\u59cb\u5316\u5f02\u5e38" + Log.getStackTraceString(ex));
            closeSocket();
            socketCreated = false;
            throw ex;
        }
    }

    /**
     * Closes the input stream, the output stream and then the socket, ignoring errors. Each one is
     * set to null, so calling this again does nothing.
     */
    private void closeSocket() {

        PALog.d(TAG, "doConnection closeSocket");
        if (inputStream != null) {
            try {
                inputStream.close();
            } catch (Throwable ignore) {
                /* ignore */
            }
            inputStream = null;
        }
        if (outputStream != null) {
            try {
                outputStream.close();
            } catch (Throwable ignore) {
                /* ignore */
            }
            outputStream = null;
        }
        if (socket != null) {
            try {
                socket.close();
            } catch (Exception e) {
                /* ignore */
            }
            socket = null;
        }
    }


    public ConnectionConfiguration getConfig() {
        return config;
    }

    /**
     * 是否已经连接
     *
     * @return
     */
    public boolean isConnected() {
        // Both conditions are needed: a socket whose login is still pending or has failed does not
        // count as connected.
        return socketCreated && loginSessionStatus == LOGIN_SESSION_SUCCESS;
    }

    public boolean isPull() {
        return isPull;
    }

    /**
     * 通过协议包，发送到IM服务器
     *
     * @param protocolPacket
     * @return
     */
    public boolean sendPacket(IBaseIMProtocolPacket protocolPacket) {
        boolean isRet = false;

        // Before login finishes or after disconnect, the packet is refused at once and false is
        // returned. validateAccessToken sends its login packet straight to the writer for this
        // reason.
        if (!isConnected()) {
            // not connected
            PALog.w(TAG, "\u6b63\u5728\u5904\u7406\u53d1\u9001\u7ed9\u670d\u52a1\u5668\u7684\u62a5\u6587    \u8fde\u63a5\u4e0d\u5b58\u5728\u65e0\u6cd5\u53d1\u9001", PALog.FILE_NAME_SOCKET_AND_DEFAULT);
            if (isRet) {
                return true;
            } else
                return false;
        }


        try {
            IMProtocol protocol = protocolPacket.formatIMProtocol();
            PALog.v(TAG, "protocolPacket :" + protocolPacket + " protocol:" + protocol);
            // The packet is recorded before the write so the writer callback can find it even if
            // that callback fires while sendIMProtocol is still running.
            mSendMap.put(protocol, protocolPacket);
            mMessageWriterProtocol.sendIMProtocol(protocol);
            // True only means the frame was handed to the writer. The outcome reaches the listener
            // later through onIMProtocolSendState, with code 20 on success or 19 on error.
            isRet = true;
        } catch (Exception e) {
            e.printStackTrace();
            PALog.e(TAG, "\u6b63\u5728\u5904\u7406\u53d1\u9001\u7ed9\u670d\u52a1\u5668\u7684\u62a5\u6587    \u53d1\u9001\u65f6\u51fa\u9519\uff1a" + e.toString() + "  message:" + protocolPacket.getPacketData(), PALog.FILE_NAME_SOCKET_AND_DEFAULT);
        }

        if (isRet) {
            return true;
        } else
            return false;
    }

    @Override
    public void onIMProtocolWriterSucess(IMProtocol imProtocol) {
        onIMProtocolSendState(imProtocol, 20);
    }

    @Override
    public void onIMProtocolWriterError(IMProtocol imProtocol) {
        onIMProtocolSendState(imProtocol, 19);
    }

    private void onIMProtocolSendState(IMProtocol imProtocol, int code) {
        PALog.i(TAG, "onIMProtocolSendState [V\uff1a" + imProtocol.getVersion() + " T:" + imProtocol.getType() + " L:" + imProtocol.getDataLength() + "]");
        // Only frames sent through sendPacket have an entry, so the listener is not called for the
        // login frame written by validateAccessToken.
        IBaseIMProtocolPacket packet = mSendMap.remove(imProtocol);
        if (mIMSocketClientListener != null && packet != null) {
            mIMSocketClientListener.onIMProtocolSendState(packet, code);
        }
    }

    @Override
    public void onIMProtocolReaderSucess(IMProtocol imProtocol) {
        PALog.i(TAG, "onIMProtocolReaderSucess [V:" + imProtocol.getVersion() + " T:" + imProtocol.getType() + " L:" + imProtocol.getDataLength() + "]");
        // Only versions 1, 2 and 3 are processed. Any other version is logged and dropped.
        if (imProtocol.getVersion() == 1 || imProtocol.getVersion() == 2 || imProtocol.getVersion() == 3) {
            processIMProtocol(imProtocol);
        } else {
            PALog.e(TAG, "\u540e\u53f0\u4f20\u9012\u4e86\u4e00\u6761\u65e0\u6cd5\u8bc6\u522b\u7684\u534f\u8bae\u7248\u672c\u53f7\uff1a" + imProtocol.getVersion());
        }
    }

    @Override
    public void onIMProtocolReaderError(int code) {

        // A reader failure tears the connection down, reports it, and then releases the login
        // wait. A connect blocked in validateAccessToken therefore returns early with status DOING
        // and socketCreated false, and it reports (9, 1).
        try {
            PALog.d(TAG, "disconnect  !!!!");
            disconnect();
        } catch (Exception e) {
            Log.getStackTraceString(e);
            e.printStackTrace();
        }

        if (16 == code) {
            onIMSocketClientState(10, 1);
        } else {
            // 建立长连接失败
            onIMSocketClientState(10, 1);
        }

        releaseLoginWithLoginSessionLock();
    }

    private void processIMProtocol(IMProtocol imProtocol) {
        // Dispatches on the frame's status type: -1 and 0 are login replies, 1 is a server close,
        // 2 is a ping reply and 3 is a message.
        switch (imProtocol.getStatusType()) {
            case -1:
                // 登录失败的确认包
                PALog.i(TAG, "\u63a5\u53d7\u5230\u540e\u53f0\u4f20\u9012\u7684\u534f\u8bae\u5305\uff08Loginsession\u767b\u9646\u5931\u8d25\uff09    \u534f\u8bae\u7248\u672c\u53f7\uff1a" + imProtocol.getVersion(), PALog.FILE_NAME_SOCKET_AND_DEFAULT);
                loginSessionStatus = LOGIN_SESSION_STATUS_FAILD;

                // Wakes validateAccessToken with status FAILD, so connect disconnects.
                releaseLoginWithLoginSessionLock();

                break;
            case 0:
                // 登录成功的确认包
                PALog.i(TAG, "\u63a5\u53d7\u5230\u540e\u53f0\u4f20\u9012\u7684\u534f\u8bae\u5305\uff08Loginsession\u767b\u9646\u6210\u529f\uff09    \u534f\u8bae\u7248\u672c\u53f7\uff1a" + imProtocol.getVersion(), PALog.FILE_NAME_SOCKET_AND_DEFAULT);
                // Parses the reply body, since a status of 0 alone is not enough. The body must
                // also report success before the session counts as logged in.
                boolean isConnected = isLoginSuccess(imProtocol);
                if (isConnected) {
                    loginSessionStatus = LOGIN_SESSION_SUCCESS;
                } else {
                    loginSessionStatus = LOGIN_SESSION_STATUS_FAILD;
                }
                PALog.i(TAG, "LOGIN_SESSION isConnected:" + isConnected);
                releaseLoginWithLoginSessionLock();
                break;
            case 1:
                // 服务端取消连接的MSG
                socketCreated = false;
                loginSessionStatus = LOGIN_SESSION_STATUS_FAILD;
                PALog.d(TAG, "\u540e\u53f0\u5173\u95ed\u8fde\u63a5  ");
                processMessageExt(imProtocol);
                break;
            case 2:
                // ping包的响应MSG
                PALog.i(TAG, "\u63a5\u53d7\u5230\u540e\u53f0\u4f20\u9012\u7684\u534f\u8bae\u5305\uff08ping\u5305\u53d1\u9001\u6210\u529f\uff09    \u534f\u8bae\u7248\u672c\u53f7\uff1a" + imProtocol.getVersion(), PALog.FILE_NAME_SOCKET_AND_DEFAULT);
                processPing(imProtocol);
                break;
            case 3:
                // 消息类型
                PALog.i(TAG, "\u63a5\u53d7\u5230\u540e\u53f0\u4f20\u9012\u7684\u534f\u8bae\u5305\uff08\u6d88\u606f\uff09    \u534f\u8bae\u7248\u672c\u53f7\uff1a" + imProtocol.getVersion(), PALog.FILE_NAME_SOCKET_AND_DEFAULT);
                processMessage(imProtocol);
                break;
            default:
                PALog.w(TAG, "\u63a5\u53d7\u5230\u540e\u53f0\u4f20\u9012\u7684\u4e00\u6761\u65e0\u6cd5\u8bc6\u522b\u7684\u534f\u8bae\u7c7b\u578b    \u534f\u8bae\u7248\u672c\u53f7\uff1a" + imProtocol.getType(), PALog.FILE_NAME_SOCKET_AND_DEFAULT);
        }
    }

    /**
     * 是否登录成功
     *
     * @param imProtocol
     * @return
     */
    private boolean isLoginSuccess(IMProtocol imProtocol) {
        // Returns true only when the payload parses and shows success. For XML versions 1 and 2,
        // state must be "0"; for example, state "0" with pull "1" sets isPull to true and returns
        // true. For version 3, the protobuf LogInRes must decode. Any exception returns false.
        boolean z = false;
        IBaseIMProtocolPacket protocolPackt = new IMProtocolPacketFactory(imProtocol.getVersion()).createPacket();

        try {
            // processIMProtocol calls this only for status type 0, so this branch only logs.
            if (imProtocol.getStatusType() != 0) {
                PALog.i(TAG, "isLoginSuccess StatusTypel : " + imProtocol.getStatusType());
            } else {
                // 解析返回的数据：版本 1、2 为 XML，版本 3 为 protobuf
                protocolPackt.parseIMProtocolData(imProtocol);
                if (imProtocol.getVersion() == 2 || imProtocol.getVersion() == 1) {
                    String xml = protocolPackt.getPacketData();
                    PALog.i(TAG, "RCV From Protocol : " + xml);
                    PAPacket packet = PAPacketParserUtils.parserXmlToPAPacket(xml);
                    // If the XML cannot be parsed into a packet, z stays false and the login
                    // counts as failed.
                    if (packet == null) {
                    } else {
                        String state = packet.getValue("state");

                        if ("0".equals(state)) {
                            isPull = "1".equals(packet.getValue("pull"));
                            z = true;
                        }
                    }
                } else if (imProtocol.getVersion() == 3) {
                    byte[] data = protocolPackt.getData();
                    if (data != null) {
                        LogInRes logInRes = LogInRes.ADAPTER.decode(data);
                        if (logInRes != null) {
                            PALog.i(TAG, "LogInRes:" + logInRes);
                            PALog.i(TAG, "RCV From Protocol : " + protocolPackt.getPacketData());

                            // Starts from the protobuf default and takes the server's value only
                            // when the field is present.
                            isPull = LogInRes.DEFAULT_HAS_OFFLINE_MESSAGES;
                            if (logInRes.has_offline_messages != null) {
                                isPull = logInRes.has_offline_messages;
                            }

                            LogInRes.ProtocolVersion protocolVersion = LogInRes.DEFAULT_PROTOCOL_VERSION;
                            if (logInRes.protocol_version != null) {
                                protocolVersion = logInRes.protocol_version;
                            }

                            // Maps the version the server agreed to onto the shared config: V3
                            // becomes 3, V2 becomes 2 and anything else becomes 1. This class
                            // builds its later ping, login and clear-unread packets from that
                            // config.
                            if (protocolVersion == LogInRes.ProtocolVersion.V3) {
                                config.setProtocolVersion(3);
                            } else if (protocolVersion == LogInRes.ProtocolVersion.V2) {
                                config.setProtocolVersion(2);
                            } else {
                                config.setProtocolVersion(1);
                            }
                            z = true;
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return z;
    }

    public void setIMSocketClientListener(IMSocketClientListener iMSocketClientListener) {
        this.mIMSocketClientListener = iMSocketClientListener;
    }

    private void releaseLoginWithLoginSessionLock() {
        // The handle is set to null after notifying, so a second release, such as a reader error
        // after a reply, does nothing.
        if (mWaitObjectLoginSession != null) {
            mWaitObjectLoginSession.notifyLock();
            mWaitObjectLoginSession = null;
        }
    }

    /**
     * 校验 AccessToken
     */
    private void validateAccessToken() {

        String accessToken = IMClientConfig.getInstance().getAccesstoken();
        // An empty token or "0" ends the login before anything is sent. The status stays FAILD, as
        // connect set it, so connect then disconnects.
        if (TextUtils.isEmpty(accessToken) || "0".equalsIgnoreCase(accessToken)) {
            // 获取不到 AccessToken 无法建立长连接
            onIMSocketClientState(9, 7);
            PALog.i("new_im_state", "\u5efa\u7acb\u957f\u8fde\u63a5\u5931\u8d25\uff1a\u83b7\u53d6\u4e0d\u5230 AccessToken \u65e0\u6cd5\u5efa\u7acb\u957f\u8fde\u63a5", "im_state_trace");

            return;

        }

        // DOING is set before sending so the check before the wait can tell whether a reply has
        // already changed the status.
        loginSessionStatus = LOGIN_SESSION_STATUS_DOING;
        isPull = false;
        // 开始校验 AccessToken
        onIMSocketClientState(7, 1);

        // 发送 AccessToken 到服务器进行校验，

        IBaseIMProtocolPacket loginPacket = config.getProtocolVersion().createLoginSeesion("YOUR_APP_ID", accessToken);

        // The wait handle is registered before the write. A fast reply can then find and release
        // it instead of leaving connect to wait out the full timeout.
        AlarmWaitUtil.WaitObject waitObject = AlarmWaitUtil.requestWait("socket_loginSession");
        mWaitObjectLoginSession = waitObject;

        try {
            PALog.i(TAG, "doConnection \u53d1\u9001 AccessToken \u5230\u670d\u52a1\u5668", PALog.FILE_NAME_SOCKET_AND_DEFAULT);

            IMProtocol protocol = loginPacket.formatIMProtocol();
            mMessageWriterProtocol.sendIMProtocol(protocol);
        } catch (Exception e) {
            // A write failure marks the login as failed, so the wait below is skipped.
            loginSessionStatus = LOGIN_SESSION_STATUS_FAILD;
            PALog.i("doConnection", Log.getStackTraceString(e));
            e.printStackTrace();
        }

        long waitTime = config.getPacketReplyTimeout();

        PALog.i("doConnection", "\u7b49\u5f85\u670d\u52a1\u5668\u56de\u5305\uff0c\u7b49\u5f85\u65f6\u957f\uff1a" + waitTime + " \u5f53\u524d\u65f6\u95f4\uff1a" + System.currentTimeMillis());

        // The wait is skipped if the reply was already handled between the write and this check.
        if (LOGIN_SESSION_STATUS_DOING == loginSessionStatus) {
            waitObject.waitLock(waitTime);
        }

        PALog.i("doConnection", "\u7b49\u5f85\u7ed3\u675f \u5f53\u524d\u65f6\u95f4\uff1a" + System.currentTimeMillis() + "  loginSessionStatus:" + loginSessionStatus);


        // Maps the final status to a report. SUCCESS gives (8, 2). DOING or TIME_OUT gives (9, 8)
        // while the socket is still up, or (9, 1) after a reader error has disconnected it.
        // Anything else gives (9, 15).
        if (LOGIN_SESSION_SUCCESS == loginSessionStatus) {
            // 通过 AccessToken 校验创建 IM 成功
            PALog.i("new_im_state", "\u5efa\u7acb\u957f\u8fde\u63a5\u6210\u529f\uff1a\u6821\u9a8c AccessToken \u6210\u529f", "im_state_trace");
            onIMSocketClientState(8, 2);

        } else if (LOGIN_SESSION_STATUS_DOING == loginSessionStatus
                || LOGIN_SESSION_STATUS_TIME_OUT == loginSessionStatus) {
            // 建立连接时超时，或者还没返回结果
            PALog.i("new_im_state", "\u5efa\u7acb\u957f\u8fde\u63a5\u5931\u8d25\uff1a\u8d85\u65f6\u6216\u8005\u8fdb\u884c\u4e2d\uff0csocketCreated = " + socketCreated, "im_state_trace");
            if (socketCreated) {
                // socket 已经建立，IM 服务器忙
                onIMSocketClientState(9, 8);
            } else {
                onIMSocketClientState(9, 1);
            }

        } else {
            // 其他原因建立连接失败
            PALog.i("new_im_state", "\u5efa\u7acb\u957f\u8fde\u63a5\u5931\u8d25\uff1a\u5176\u4ed6\u539f\u56e0", "im_state_trace");
            onIMSocketClientState(9, 15);

        }
    }

    private void onIMSocketClientState(int type, int state) {
        // Events raised before setIMSocketClientListener is called are dropped.
        if (mIMSocketClientListener != null) {
            mIMSocketClientListener.onIMSocketClientState(type, state);
        }
    }


    @Override
    public boolean onPing() {
        // Called through PingListener. Returns whether a ping reply arrived within the reply
        // timeout, and treats any exception as a failed ping.
        boolean flag = false;
        try {
            flag = doPingServer();
        } catch (Exception e) {
            flag = false;
            PALog.d(TAG, "onPing error! " + e.getLocalizedMessage());
        }
        return flag;
    }

    private void releasePingLock() {
        if (mWaitObjectSendPing != null) {
            mWaitObjectSendPing.notifyLock();
            mWaitObjectSendPing = null;
        }
    }


    private boolean doPingServer() {
        // The flag is reset and the wait handle registered before sending, so a reply that arrives
        // quickly is neither lost nor overwritten.
        isPingSuccess = false;
        IBaseIMProtocolPacket ping = config.getProtocolVersion().createPing();

        AlarmWaitUtil.WaitObject waitObject = AlarmWaitUtil.requestWait("ping_send");
        mWaitObjectSendPing = waitObject;

        // If the client is not connected, sendPacket returns false without writing. The wait below
        // then runs for the full timeout, unless disconnect releases it, and the ping returns
        // false.
        sendPacket(ping);

        int waitTime = (int) config.getPacketReplyTimeout();

        // The wait is skipped when processPing has already set the flag.
        if (!isPingSuccess) {
            waitObject.waitLock(waitTime);
        }
        PALog.v(TAG, "ping \u7b49\u5f85\u8d85\u65f6:" + waitTime);

        return isPingSuccess;
    }

    private void processPing(IMProtocol imProtocol) {
        // The flag is set before the release so the woken doPingServer reads true.
        isPingSuccess = true;
        releasePingLock();
    }


    /**
     * 处理接收到的消息
     */
    private void processMessage(IMProtocol imProtocol) {
        // Messages are parsed and forwarded only while a listener is set. For versions 1 and 2, a
        // "</stream:stream>" body is reported as a close and not forwarded. Version 3 bodies are
        // forwarded without that check. A parse failure is reported as (21, 1).
        if (mIMSocketClientListener != null) {
            IBaseIMProtocolPacket dataP = new IMProtocolPacketFactory(imProtocol.getVersion()).createPacket();
            try {
                dataP.parseIMProtocolData(imProtocol);

                if (imProtocol.getVersion() == 1 || imProtocol.getVersion() == 2) {
                    String xml = dataP.getPacketData();
                    PALog.i(TAG, "RCV From Protocol : " + xml);
                    //连接关闭，返回</stream:stream>
                    if ("</stream:stream>".equals(xml)) {
                        onIMSocketClientState(10, 1);
                        return;
                    }
                }
                mIMSocketClientListener.onIMProtocolReceive(dataP);

            } catch (Exception e) {
                e.printStackTrace();
                PALog.e(TAG, "\u63a5\u53d7\u5230\u540e\u53f0\u4f20\u9012\u7684\u6d88\u606f\u5305    \u4f46\u662f\u65e0\u6cd5\u89e3\u6790:" + Log.getStackTraceString(e), PALog.FILE_NAME_SOCKET_AND_DEFAULT);
                onIMSocketClientState(21, 1);
            }
        }
    }

    /**
     * 处理服务端关闭连接时发来的消息
     */
    private void processMessageExt(IMProtocol imProtocol) {
        // Parses and logs the body the server sends when it closes the connection. Nothing is
        // forwarded to the listener.
        if (mIMSocketClientListener != null) {
            IBaseIMProtocolPacket dataP = new IMProtocolPacketFactory(imProtocol.getVersion()).createPacket();
            try {
                dataP.parseIMProtocolData(imProtocol);
                String xml = dataP.getPacketData();
                PALog.i(TAG, "RCV From Protocol : " + xml);
                //连接关闭，返回</stream:stream>
                if ("</stream:stream>".equals(xml)) {
                    PALog.d(TAG, "stream:stream end");
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public void clearMessageUnread(String cid, long enterTime, String msgType) {
        // Builds the packet from the protocol version in config and sends it through sendPacket.
        // The boolean result is not returned, so callers cannot tell whether the packet was handed
        // to the writer.
        IBaseIMProtocolPacket clearUnreadPacket = config.getProtocolVersion().createClearUnreadPacket(cid, enterTime, msgType);
        sendPacket(clearUnreadPacket);
    }
}
