// Stand-in for the app's backend, which can't be had here: a small HTTP server on 127.0.0.1 that
// answers the widget summary endpoint with a JSON file for the one bearer token it is given, and
// 401 for any other token.
// Start: java stubs/backend/SummaryServer.java PORT TOKEN SUMMARY_JSON
package backend;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

public final class SummaryServer {
    /** The endpoint that WidgetRepository asks. */
    public static final String PATH = "/api/widget/summary";

    private final HttpServer server;

    public SummaryServer(int port, String token, String summaryJson) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext(PATH, exchange -> {
            boolean known = ("Bearer " + token).equals(exchange.getRequestHeaders().getFirst("Authorization"));
            byte[] body = (known ? summaryJson : "{\"auth\":false}").getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("Content-Type", "application/json");
            exchange.sendResponseHeaders(known ? 200 : 401, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
    }

    /** The origin to point the app at. */
    public String origin() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    public static void main(String[] args) throws IOException {
        SummaryServer server =
                new SummaryServer(Integer.parseInt(args[0]), args[1], Files.readString(Path.of(args[2])));
        System.out.println("Widget summary at " + server.origin() + PATH);
    }
}
