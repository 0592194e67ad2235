/*
 * Stand-in infrastructure: one local HTTP or HTTPS listener per port on 127.0.0.1, shared by the
 * stand-in servers. Runs reach the hosts that the app names through the hosts file that prepare.sh
 * writes (-Djdk.net.hosts.file), so a listener routes each request by its Host header and path.
 * HTTPS uses the key that prepare.sh makes at build time; runs trust it through
 * javax.net.ssl.trustStore.
 */
package stub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public final class HttpStub {
    private static final Map<Integer, HttpStub> PORTS = new ConcurrentHashMap<>();

    /** Routes of this port: "host path-prefix" (host "*" for any) to handler. */
    private final Map<String, HttpHandler> routes = new ConcurrentHashMap<>();

    private HttpStub() {
    }

    /** The listener on this port, started on first use. */
    public static synchronized HttpStub on(int port, boolean https) throws IOException {
        HttpStub stub = PORTS.get(port);
        if (stub == null) {
            stub = new HttpStub();
            InetSocketAddress address = new InetSocketAddress("127.0.0.1", port);
            HttpServer server = https ? HttpsServer.create(address, 50) : HttpServer.create(address, 50);
            if (https) {
                ((HttpsServer) server).setHttpsConfigurator(new HttpsConfigurator(serverTls()));
            }
            HttpStub routing = stub;
            server.createContext("/", routing::dispatch);
            server.setExecutor(Executors.newCachedThreadPool(r -> {
                Thread t = new Thread(r, "stub-" + port);
                t.setDaemon(true);
                return t;
            }));
            server.start();
            PORTS.put(port, stub);
        }
        return stub;
    }

    /** Sends the requests for this host (null for any) whose path starts with the prefix to the handler. */
    public HttpStub route(String host, String pathPrefix, HttpHandler handler) {
        routes.put((host == null ? "*" : host) + " " + pathPrefix, handler);
        return this;
    }

    private void dispatch(HttpExchange exchange) throws IOException {
        String host = String.valueOf(exchange.getRequestHeaders().getFirst("Host")).replaceFirst(":\\d+$", "");
        String path = exchange.getRequestURI().getPath();
        HttpHandler best = null;
        int bestLength = -1;
        for (Map.Entry<String, HttpHandler> route : routes.entrySet()) {
            String[] key = route.getKey().split(" ", 2);
            if ((key[0].equals("*") || key[0].equalsIgnoreCase(host)) && path.startsWith(key[1])
                    && key[1].length() > bestLength) {
                best = route.getValue();
                bestLength = key[1].length();
            }
        }
        try {
            if (best == null) {
                reply(exchange, 404, "text/plain", "no stand-in for " + host + path);
            } else {
                best.handle(exchange);
            }
        } catch (RuntimeException | IOException e) {
            reply(exchange, 500, "text/plain", String.valueOf(e));
        } finally {
            exchange.close();
        }
    }

    /** The TLS context of the stand-ins, from the key that prepare.sh made. */
    public static SSLContext serverTls() throws IOException {
        try (InputStream in = new FileInputStream(System.getProperty("stub.keystore", "target/stub-tls.p12"))) {
            KeyStore keys = KeyStore.getInstance("PKCS12");
            keys.load(in, "changeit".toCharArray());
            KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            kmf.init(keys, "changeit".toCharArray());
            SSLContext context = SSLContext.getInstance("TLS");
            context.init(kmf.getKeyManagers(), null, null);
            return context;
        } catch (IOException e) {
            throw e;
        } catch (Exception e) {
            throw new IOException(e);
        }
    }

    public static byte[] body(HttpExchange exchange) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        InputStream in = exchange.getRequestBody();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    public static void reply(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    public static void reply(HttpExchange exchange, int status, String type, String body) throws IOException {
        reply(exchange, status, type + "; charset=utf-8", body.getBytes(StandardCharsets.UTF_8));
    }
}
