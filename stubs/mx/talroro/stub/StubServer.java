// Stand-in for the config server and the banner server: a small HTTP server on 127.0.0.1 that
// serves the files in stubs/server/ by name, with "{base}" in JSON replaced by its own base url.
package mx.talroro.stub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class StubServer {

    /**
     * Relative to the working directory, which is the project root under Maven.
     */
    private static final File SERVER_DIR = new File("stubs/server");

    private final HttpServer server;

    /**
     * Bodies set with serve(), by path; a null body answers HTTP 500.
     */
    private final Map<String, String> bodies = Collections.synchronizedMap(new HashMap<String, String>());

    private StubServer(HttpServer server) {
        this.server = server;
    }

    public static StubServer start() throws IOException {
        HttpServer httpServer = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        final StubServer stubServer = new StubServer(httpServer);
        httpServer.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                stubServer.answer(exchange);
            }
        });
        httpServer.start();
        return stubServer;
    }

    public String url(String path) {
        return "http://127.0.0.1:" + server.getAddress().getPort() + path;
    }

    public void serve(String path, String body) {
        bodies.put(path, body);
    }

    public void stop() {
        server.stop(0);
    }

    private void answer(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        // Only the last segment names a file, so nothing outside stubs/server/ is served.
        File file = new File(SERVER_DIR, new File(path).getName());
        byte[] body;
        if (bodies.containsKey(path)) {
            body = bodies.get(path) == null ? null : bodies.get(path).getBytes("UTF-8");
        } else if (file.isFile()) {
            body = Files.readAllBytes(file.toPath());
        } else {
            exchange.sendResponseHeaders(404, -1);
            exchange.close();
            return;
        }
        if (body == null) {
            exchange.sendResponseHeaders(500, -1);
            exchange.close();
            return;
        }
        if (path.endsWith(".json")) {
            body = new String(body, "UTF-8").replace("{base}", url("")).getBytes("UTF-8");
            exchange.getResponseHeaders().set("Content-Type", "application/json");
        } else if (path.endsWith(".png")) {
            exchange.getResponseHeaders().set("Content-Type", "image/png");
        }
        exchange.sendResponseHeaders(200, body.length);
        OutputStream out = exchange.getResponseBody();
        out.write(body);
        out.close();
    }
}
