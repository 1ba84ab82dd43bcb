// Stand-in for the SDK's back end (data, config, logs, in-app campaigns), which cannot be reached
// here: an HTTP server on 127.0.0.1 that keeps the last body POSTed or PUT to each path and answers
// a GET with it (404 when nothing was put there). No answer is built in.
package backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class StubBackend {
    private final HttpServer server;
    private final Map<String, byte[]> bodies = new ConcurrentHashMap<>();

    private StubBackend(HttpServer server) {
        this.server = server;
    }

    /** Starts a server on a free port of 127.0.0.1. */
    public static StubBackend start() throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        StubBackend backend = new StubBackend(server);
        server.createContext("/", backend::handle);
        server.start();
        return backend;
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String method = exchange.getRequestMethod();
        byte[] answer;
        int code;
        if ("POST".equals(method) || "PUT".equals(method)) {
            bodies.put(path, exchange.getRequestBody().readAllBytes());
            answer = "{}".getBytes("UTF-8");
            code = 200;
        } else if (bodies.containsKey(path)) {
            answer = bodies.get(path);
            code = 200;
        } else {
            answer = new byte[0];
            code = 404;
        }
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(code, answer.length == 0 ? -1 : answer.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(answer);
        }
        exchange.close();
    }
}
