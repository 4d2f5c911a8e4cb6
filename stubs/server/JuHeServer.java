// Stand-in for the JuHe SDK's server (sign-in and orders), which is not to be had. Used by the
// tests and the start harness: a small HTTP server on 127.0.0.1 that answers the four POST paths
// JuHeWebApiImpl calls (api/sdk/init, login, role-info, create-order) with one JSON line.
// JUHE_HOST_URL in the manifest points at it (http://127.0.0.1:18765/). No signature check.
package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.BindException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicLong;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

public class JuHeServer {
    private static final Pattern UID = Pattern.compile("\"uid\"\\s*:\\s*\"([^\"]+)\"");
    private static final AtomicLong ORDER_SEQ = new AtomicLong();
    private static HttpServer http;

    /** Starts the server on the port once; a port already served (another run's server) is used as it is. */
    public static synchronized void start(int port) {
        if (http != null) return;
        try {
            http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        } catch (BindException e) {
            System.err.println("JuHeServer: port " + port + " is served already");
            return;
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        http.createContext("/api/sdk/", JuHeServer::handle);
        http.start();
    }

    private static void handle(HttpExchange exchange) throws IOException {
        String body = new BufferedReader(new InputStreamReader(exchange.getRequestBody(), StandardCharsets.UTF_8))
                .lines().collect(Collectors.joining("\n"));
        String path = exchange.getRequestURI().getPath();
        String answer;
        if (!"POST".equals(exchange.getRequestMethod())) {
            answer = null;
        } else if (path.equals("/api/sdk/init") || path.equals("/api/sdk/role-info")) {
            answer = "{\"ret\":0}";
        } else if (path.equals("/api/sdk/login")) {
            Matcher uid = UID.matcher(body);
            answer = !uid.find() ? "{\"ret\":1,\"info\":\"no uid\"}"
                    // the same uid always gives the same user id; each login a fresh token
                    : "{\"ret\":0,\"user_id\":\"" + UUID.nameUUIDFromBytes(("juhe:" + uid.group(1)).getBytes(StandardCharsets.UTF_8)).toString().replace("-", "")
                    + "\",\"token\":\"" + UUID.randomUUID().toString().replace("-", "") + "\"}";
        } else if (path.equals("/api/sdk/create-order")) {
            answer = "{\"ret\":0,\"order_id\":\"JH" + System.currentTimeMillis() + ORDER_SEQ.incrementAndGet() + "\"}";
        } else {
            answer = null;
        }
        byte[] bytes = (answer == null ? "" : answer + "\n").getBytes(StandardCharsets.UTF_8);
        exchange.sendResponseHeaders(answer == null ? 404 : 200, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
