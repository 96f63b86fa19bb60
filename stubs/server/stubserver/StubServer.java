package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

/**
 * Stand-in for the app's configuration service, which can't be had here: a small HTTP server on
 * 127.0.0.1 only. GET /configuration/endpoints answers the endpoints document, whose endpoints
 * point back at this same server. The app finds it through Endpoints/ConfigurationService in its
 * settings file (res/raw/settings.json), on port 8765.
 */
public final class StubServer {
    public static final int DEFAULT_PORT = 8765;

    private static final String[] ENDPOINTS = {"edge", "preview_edge", "entitlement", "logging", "amas"};

    private final HttpServer _server;

    public StubServer(int port) throws IOException {
        _server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        _server.createContext("/configuration/endpoints", this::endpoints);
    }

    public void start() {
        _server.start();
    }

    public void stop() {
        _server.stop(0);
    }

    private void endpoints(HttpExchange exchange) throws IOException {
        final String base = "http://127.0.0.1:" + _server.getAddress().getPort();
        final StringBuilder json = new StringBuilder("{");
        for (String name : ENDPOINTS) {
            json.append(json.length() > 1 ? "," : "").append('"').append(name).append("\":\"")
                    .append(base).append('/').append(name).append('"');
        }
        send(exchange, 200, "application/json", json.append('}').toString().getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange exchange, int status, String contentType, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", contentType);
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    public static void main(String[] args) throws IOException {
        final StubServer server = new StubServer(args.length > 0 ? Integer.parseInt(args[0]) : DEFAULT_PORT);
        server.start();
        System.out.println("Stub server on 127.0.0.1:" + (args.length > 0 ? args[0] : DEFAULT_PORT));
    }
}
