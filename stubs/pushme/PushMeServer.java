// Stand-in for the PushMe push server: an HTTP server on this machine that takes POST /tokens with
// {"token", "deviceId"}, keeps the latest token per device id and answers with what it stored.
package pushme;

import com.google.gson.Gson;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStreamReader;
import java.net.InetSocketAddress;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class PushMeServer {
    /** Device id to its latest token. */
    public final Map<String, String> tokens = new ConcurrentHashMap<>();
    private final Gson gson = new Gson();
    private final HttpServer server;

    /** Listens on the port of the given base URL, on this machine. */
    public PushMeServer(String baseUrl) throws IOException {
        server = HttpServer.create(new InetSocketAddress("localhost", URI.create(baseUrl).getPort()), 0);
        server.createContext("/tokens", this::register);
        server.start();
    }

    private void register(HttpExchange exchange) throws IOException {
        Map<?, ?> registration = gson.fromJson(
                new InputStreamReader(exchange.getRequestBody(), StandardCharsets.UTF_8), Map.class);
        Object token = registration == null ? null : registration.get("token");
        if (!"POST".equals(exchange.getRequestMethod()) || token == null) {
            exchange.sendResponseHeaders(400, -1);
            exchange.close();
            return;
        }
        tokens.put(String.valueOf(registration.get("deviceId")), token.toString());
        byte[] answer = gson.toJson(registration).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=UTF-8");
        exchange.sendResponseHeaders(200, answer.length);
        exchange.getResponseBody().write(answer);
        exchange.close();
    }

    public void stop() {
        server.stop(0);
    }
}
