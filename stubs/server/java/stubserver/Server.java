// Stand-in for the app's REST backend (stubs/server), for development and tests only.
package stubserver;

import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLConnection;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

import javax.imageio.ImageIO;

/**
 * A stand-in for the app's REST backend, for development and tests only: a small HTTP server on
 * 127.0.0.1 that answers every endpoint of Service.java under /api/ from in-memory state, fresh
 * from the seed on each start, and serves files under /files/ (uploads, the seed's files shipped
 * in stubserver/files, or a plain PNG drawn for any other .png/.jpg path).
 *
 * <pre>java -cp &lt;classes&gt;:&lt;gson jar&gt;:stubs/server/data stubserver.Server [port]</pre>
 */
public class Server {

    final HttpServer http;
    final Data data;
    final Api api;

    Server(HttpServer http, Data data) {
        this.http = http;
        this.data = data;
        this.api = new Api(data);
    }

    /** Starts on 127.0.0.1:port (0 picks a free port, see port()) with state fresh from the seed. */
    public static Server start(int port) {
        try {
            HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
            Server server = new Server(http, Data.load());
            http.createContext("/", server::handle);
            http.start();
            return server;
        } catch (IOException e) {
            throw new IllegalStateException("cannot start the stub server on port " + port, e);
        }
    }

    public int port() {
        return http.getAddress().getPort();
    }

    public void stop() {
        http.stop(0);
    }

    /** Sends a message from one user to another, as the backend's office does (the app only replies). */
    public void sendMessage(String fromUserId, String toUserId, String subject, String body) {
        Data.Message m = new Data.Message();
        m.messageId = data.nextId();
        m.fromUserId = fromUserId;
        m.to.add(toUserId);
        m.subject = subject;
        m.body = body;
        m.date = System.currentTimeMillis();
        data.messages.add(m);
    }

    public static void main(String[] args) {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8085;
        Server server = start(port);
        System.out.println("stubserver: listening on http://127.0.0.1:" + server.port() + " (API under /api/)");
    }

    void handle(HttpExchange exchange) throws IOException {
        try {
            String path = exchange.getRequestURI().getPath();
            if (path.startsWith("/api/")) {
                String route = path.substring(5);
                if (route.endsWith("/")) {
                    route = route.substring(0, route.length() - 1);
                }
                Api.Result result;
                try {
                    result = api.handle(route, query(exchange.getRequestURI().getRawQuery()),
                            exchange.getRequestHeaders(), readAll(exchange.getRequestBody()));
                } catch (Api.Fail fail) {
                    result = error(fail.status, fail.getMessage());
                }
                for (Map.Entry<String, String> header : result.headers.entrySet()) {
                    exchange.getResponseHeaders().set(header.getKey(), header.getValue());
                }
                send(exchange, result.status, "application/json; charset=utf-8",
                        result.json.getBytes(StandardCharsets.UTF_8));
            } else if (path.startsWith("/files/")) {
                String file = path.substring(1);
                String lower = file.toLowerCase();
                InputStream shipped;
                if (data.files.containsKey(file)) {
                    send(exchange, 200, lower.endsWith(".png") ? "image/png" : "application/octet-stream", data.files.get(file));
                } else if ((shipped = Server.class.getResourceAsStream("/stubserver/" + file)) != null) {
                    try (InputStream in = shipped) {
                        send(exchange, 200, URLConnection.guessContentTypeFromName(file), readAll(in));
                    }
                } else if (lower.endsWith(".png") || lower.endsWith(".jpg") || lower.endsWith(".jpeg")) {
                    send(exchange, 200, "image/png", picture(file));
                } else {
                    send(exchange, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
                }
            } else {
                send(exchange, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
            }
        } catch (Exception e) {
            Api.Result result = error(500, e.toString());
            send(exchange, 500, "application/json; charset=utf-8", result.json.getBytes(StandardCharsets.UTF_8));
        } finally {
            exchange.close();
        }
    }

    static Api.Result error(int status, String message) {
        JsonObject o = new JsonObject();
        o.addProperty("errors", message);
        Api.Result result = new Api.Result();
        result.status = status;
        result.json = o.toString();
        return result;
    }

    static void send(HttpExchange exchange, int status, String contentType, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", contentType);
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        if (body.length > 0) {
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        }
    }

    /** Query parameters, decoded; a key given twice keeps its last value. */
    static Map<String, String> query(String raw) {
        Map<String, String> q = new HashMap<>();
        if (raw == null || raw.isEmpty()) {
            return q;
        }
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            if (eq < 0) {
                q.put(decode(pair), "");
            } else {
                q.put(decode(pair.substring(0, eq)), decode(pair.substring(eq + 1)));
            }
        }
        return q;
    }

    /**
     * %XX decoding that keeps a stray '%' and a '+' as they are: the app sends its values
     * unencoded, and its HTTP client writes a space as %20.
     */
    static String decode(String text) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
        for (int i = 0; i < bytes.length; i++) {
            byte b = bytes[i];
            if (b == '%' && i + 2 < bytes.length && hex(bytes[i + 1]) >= 0 && hex(bytes[i + 2]) >= 0) {
                out.write(hex(bytes[i + 1]) * 16 + hex(bytes[i + 2]));
                i += 2;
            } else {
                out.write(b);
            }
        }
        return new String(out.toByteArray(), StandardCharsets.UTF_8);
    }

    static int hex(byte b) {
        return Character.digit((char) b, 16);
    }

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    /** A plain PNG in one colour taken from the path, so each seeded picture looks different. */
    static byte[] picture(String path) throws IOException {
        int rgb = 0x404040 | (path.hashCode() & 0xbfbfbf);
        BufferedImage image = new BufferedImage(120, 80, BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < image.getWidth(); x++) {
            for (int y = 0; y < image.getHeight(); y++) {
                image.setRGB(x, y, rgb);
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return out.toByteArray();
    }
}
