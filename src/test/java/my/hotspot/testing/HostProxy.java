/*
 * Runs an HTTP server on a loopback port chosen by the OS and points the JVM's http.proxyHost and
 * http.proxyPort at it, so plain-HTTP requests that use those settings arrive here whatever host
 * they name. Replies come from a per-host table that answer and probes fill, and close stops the
 * server and clears both properties. The properties are global, so the last proxy opened receives
 * the traffic.
 */
package my.hotspot.testing;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/** Test helper: a local HTTP proxy the JVM uses while open; each host gets its status, Location, body. */
public class HostProxy implements AutoCloseable {

    /**
     * Maps a host to {status, Location or null, body}. The map is concurrent because the server
     * thread reads it while the test writes it.
     */
    private final Map<String, String[]> answers = new ConcurrentHashMap<>();
    private final HttpServer server;

    public HostProxy() throws IOException {
        InetAddress local = InetAddress.getLoopbackAddress();
        // Port 0 lets the OS pick a free port, which is read back below for the proxy property.
        server = HttpServer.create(new InetSocketAddress(local, 0), 0);
        server.createContext("/", this::handle);
        server.start();
        System.setProperty("http.proxyHost", local.getHostAddress());
        System.setProperty("http.proxyPort", String.valueOf(server.getAddress().getPort()));
    }

    public HostProxy probes(int status, String location) {
        // Gives each of the three probe hosts the same status and Location, with an empty body.
        for (String host : new String[] {"clients3.google.com", "www.apple.com", "connectivitycheck.gstatic.com"}) {
            answer(host, status, location, "");
        }
        return this;
    }

    public HostProxy answer(String host, int status, String location, String body) {
        answers.put(host, new String[] {String.valueOf(status), location, body});
        return this;
    }

    private void handle(HttpExchange exchange) throws IOException {
        // The request body is drained before the reply is written.
        exchange.getRequestBody().readAllBytes();
        // Through a proxy the request line carries the absolute URI, so getHost gives the target
        // host; any unknown host gets a 404 with no body.
        String[] answer = answers.getOrDefault(exchange.getRequestURI().getHost(), new String[] {"404", null, ""});
        if (answer[1] != null) {
            exchange.getResponseHeaders().set("Location", answer[1]);
        }
        byte[] body = answer[2].getBytes("UTF-8");
        // For HttpServer a length of -1 means there is no body, while 0 would mean chunked
        // encoding; this is why an empty body is sent as -1.
        exchange.sendResponseHeaders(Integer.parseInt(answer[0]), body.length == 0 ? -1 : body.length);
        exchange.getResponseBody().write(body);
        exchange.close();
    }

    @Override
    public void close() {
        server.stop(0);
        System.clearProperty("http.proxyHost");
        System.clearProperty("http.proxyPort");
    }
}
