/*
 * Starts a JDK HttpServer on the loopback address and builds URLs to it, so tests can serve their
 * own fixed responses without reaching any outside host.
 */
package cn.draritro.tools;

import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;

/** Test helpers: a JDK HTTP server on 127.0.0.1, for downloads and GET requests. */
public final class Loopback {

    public static HttpServer serve(HttpHandler handler) throws IOException {
        // Port 0 lets the system pick a free port, which url reads back through getAddress; a
        // backlog of 0 takes the system default.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", handler);
        server.start();
        return server;
    }

    public static String url(HttpServer server, String path) {
        return "http://127.0.0.1:" + server.getAddress().getPort() + path;
    }
}
