package newsserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Stand-in for the app's own servers (api.news.example and the other *.example hosts): a plain
 * local HTTP server that answers every request from the files of one folder. The app sends its
 * requests here when the system property news2.server names this server (see HttpClientManager):
 * https://HOST/PATH?QUERY arrives as /HOST/PATH?QUERY and is answered with the first of these
 * files that exists in the folder:
 * <ol>
 * <li>HOST/PATH@NAME=VALUE, for each parameter NAME=VALUE of the query in its order (as sent,
 * URL-encoded), so that one path can answer differently by a parameter such as id;</li>
 * <li>HOST/PATH;</li>
 * <li>fallback, the answer to any request that has no file of its own.</li>
 * </ol>
 * With none of them the answer is 404 with an empty body. Files are sent as they are, as JSON in
 * UTF-8; the method (GET or POST) and a request body do not matter for the answer. Each request
 * is kept, so that a test can read what reached the server.
 */
public class LocalNewsServer {

    private final File folder;
    private final HttpServer server;
    private final List<String> requests = Collections.synchronizedList(new ArrayList<>());

    /**
     * A server on this machine's loopback address answering from folder; port 0 takes a free one.
     */
    public LocalNewsServer(File folder, int port) throws IOException {
        this.folder = folder.getCanonicalFile();
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this::answer);
    }

    public LocalNewsServer start() {
        server.start();
        return this;
    }

    public void stop() {
        server.stop(0);
    }

    /**
     * The address to set as the news2.server property, such as http://127.0.0.1:8099.
     */
    public String getBaseUrl() {
        InetSocketAddress address = server.getAddress();
        return "http://" + address.getAddress().getHostAddress() + ":" + address.getPort();
    }

    /**
     * The requests answered so far, in their order: the request URI as it arrived, and after a
     * space the body when it has one (a POST's form or JSON).
     */
    public List<String> getRequests() {
        synchronized (requests) {
            return new ArrayList<>(requests);
        }
    }

    /**
     * The file that answers a request for path (starting with /HOST/) with the raw query, or null.
     */
    File findFile(String path, String query) {
        String name = path.startsWith("/") ? path.substring(1) : path;
        if (name.isEmpty() || ("/" + name + "/").contains("/../")) {
            return fallback();
        }
        if (query != null && !query.isEmpty()) {
            for (String parameter : query.split("&")) {
                File file = new File(folder, name + "@" + parameter);
                if (!parameter.isEmpty() && file.isFile()) {
                    return file;
                }
            }
        }
        File file = new File(folder, name);
        return file.isFile() ? file : fallback();
    }

    private File fallback() {
        File file = new File(folder, "fallback");
        return file.isFile() ? file : null;
    }

    private void answer(HttpExchange exchange) throws IOException {
        byte[] sent;
        try (InputStream body = exchange.getRequestBody()) {
            sent = body.readAllBytes();
        }
        requests.add(exchange.getRequestURI() + (sent.length > 0 ? " " + new String(sent, StandardCharsets.UTF_8) : ""));
        File file = findFile(exchange.getRequestURI().getRawPath(), exchange.getRequestURI().getRawQuery());
        byte[] data = file != null ? Files.readAllBytes(file.toPath()) : new byte[0];
        System.out.println("server: " + exchange.getRequestURI() + " -> " + (file != null ? folder.toPath().relativize(file.toPath()) : "404"));
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(file != null ? 200 : 404, data.length > 0 ? data.length : -1);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(data);
        }
    }

    /**
     * Runs the server until it is stopped: LocalNewsServer FOLDER [PORT].
     */
    public static void main(String[] args) throws IOException {
        if (args.length < 1) {
            System.err.println("usage: LocalNewsServer FOLDER [PORT]");
            System.exit(2);
        }
        LocalNewsServer server = new LocalNewsServer(new File(args[0]), args.length > 1 ? Integer.parseInt(args[1]) : 0).start();
        System.out.println("serving " + server.folder + " at " + server.getBaseUrl()
                + " (run the app with -Dnews2.server=" + server.getBaseUrl() + ")");
    }
}
