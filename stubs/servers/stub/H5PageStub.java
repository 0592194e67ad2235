/*
 * Stand-in for the web servers of the AI interview's H5 pages: the hosts of every page address the
 * app opens (interview-stg.example over HTTPS and, for the bridge test page, HTTP;
 * ai-interview-stg.example, stg.example and app.example over HTTPS). Each index.html is the page
 * stand-in H5Page.html beside this file; any other path is not found.
 */
package stub;

import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;

public final class H5PageStub {
    private static final String[] HTTPS_HOSTS = {"interview-stg.example", "ai-interview-stg.example", "stg.example",
            "app.example"};

    private static boolean started;

    private H5PageStub() {
    }

    public static synchronized void start() throws IOException {
        if (started) {
            return;
        }
        for (String host : HTTPS_HOSTS) {
            HttpStub.on(443, true).route(host, "/", H5PageStub::page);
        }
        HttpStub.on(80, false).route("interview-stg.example", "/", H5PageStub::page);
        started = true;
    }

    private static void page(HttpExchange exchange) throws IOException {
        if (exchange.getRequestURI().getPath().endsWith("/index.html")) {
            HttpStub.reply(exchange, 200, "text/html; charset=utf-8", Files.readAllBytes(Paths.get("stubs/servers/stub/H5Page.html")));
        } else {
            HttpStub.reply(exchange, 404, "text/plain", "not found");
        }
    }
}
