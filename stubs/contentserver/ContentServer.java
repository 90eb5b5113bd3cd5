/* Stand-in for the app's content server, which cannot be had (see the class comment below). */
package contentserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardOpenOption;
import java.time.LocalDateTime;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Stand-in for the app's content server, which cannot be had (part 1 of 2, with Catalogue): the
 * drawing lists and types, the children's songs, the sticker categories, the ad switch, the
 * feedback post, and the files they name (pictures, SVG line drawings, sounds, .svga animations).
 * The app reaches it through the JVM's proxy setting (-Dhttp.proxyHost=127.0.0.1
 * -Dhttp.proxyPort=N), so it answers by the request's path whatever its host (service.example,
 * api.example, content.example, ...). Answers are computed from the request and
 * data/catalogue.txt; a path whose last segment is a file of data/files serves that file; any other
 * path gets 404. Posted feedback is appended to target/content-feedback.txt. Each request is
 * logged on System.out: method, host, path, status.
 *
 * Alone, from the project root: java -cp target/classes contentserver.ContentServer [port]
 * (-Dcontent.data=DIR reads another data folder).
 */
public class ContentServer implements HttpHandler {

    private final HttpServer server;
    private final ServerSocket front;
    private final ExecutorService pool = Executors.newCachedThreadPool();
    private final Catalogue catalogue;
    private final Path files;
    private final Path feedback = Path.of("target", "content-feedback.txt");
    private final AtomicInteger feedbackCount = new AtomicInteger();
    private final Map<String, Integer> sent = new ConcurrentHashMap<>();

    private ContentServer(int port) throws IOException {
        Path data = Path.of(System.getProperty("content.data", "stubs/contentserver/data"));
        catalogue = new Catalogue(data.resolve("catalogue.txt"));
        files = data.resolve("files");
        front = new ServerSocket(port, 50, InetAddress.getLoopbackAddress());
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", this);
        server.setExecutor(pool);
        server.start();
        Thread acceptor = new Thread(this::accept, "content-server");
        acceptor.setDaemon(true);
        acceptor.start();
    }

    /** Starts the server on 127.0.0.1:port (0: a free port). */
    public static ContentServer start(int port) throws IOException {
        return new ContentServer(port);
    }

    public int port() {
        return front.getLocalPort();
    }

    public void stop() throws IOException {
        front.close();
        server.stop(0);
        pool.shutdownNow();
    }

    public static void main(String[] args) throws IOException {
        ContentServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 0);
        System.out.println("content server on 127.0.0.1:" + s.port()
                + "; reach it with -Dhttp.proxyHost=127.0.0.1 -Dhttp.proxyPort=" + s.port());
    }

    private void accept() {
        while (!front.isClosed()) {
            try {
                Socket client = front.accept();
                pool.execute(() -> relay(client));
            } catch (IOException | RuntimeException closed) {
                // stopped
            }
        }
    }

    /**
     * The JDK's server rejects a request line holding raw UTF-8, which HttpURLConnection sends for
     * "f1赛车.svga": the front port percent-encodes such bytes and relays one request per connection.
     */
    private void relay(Socket client) {
        try (client; Socket inner = new Socket(InetAddress.getLoopbackAddress(), server.getAddress().getPort())) {
            InputStream in = client.getInputStream();
            ByteArrayOutputStream line = new ByteArrayOutputStream();
            for (int b; (b = in.read()) != -1 && b != '\n'; ) {
                if (b < 0x80) line.write(b);
                else line.writeBytes(String.format("%%%02X", b).getBytes(StandardCharsets.US_ASCII));
            }
            line.writeBytes("\nConnection: close\r\n".getBytes(StandardCharsets.US_ASCII));
            inner.getOutputStream().write(line.toByteArray());
            pool.execute(() -> {
                try {
                    in.transferTo(inner.getOutputStream());
                } catch (IOException closed) {
                    // the answer is out
                }
            });
            inner.getInputStream().transferTo(client.getOutputStream());
        } catch (IOException | RuntimeException e) {
            // the client went away
        }
    }

    @Override
    public void handle(HttpExchange ex) throws IOException {
        URI uri = ex.getRequestURI();
        String host = uri.getHost() != null ? uri.getHost() : ex.getRequestHeaders().getFirst("Host");
        int status;
        try {
            status = answer(ex, uri);
        } catch (IllegalArgumentException e) {
            status = send(ex, 400, "text/plain; charset=utf-8", "bad request: " + e.getMessage());
        } catch (Exception e) {
            status = send(ex, 500, "text/plain; charset=utf-8", e.toString());
        } finally {
            ex.close();
        }
        System.out.println("content-server: " + ex.getRequestMethod() + " " + host + " " + uri.getPath()
                + (uri.getQuery() == null ? "" : "?" + uri.getQuery()) + " " + status);
    }

    private int answer(HttpExchange ex, URI uri) throws IOException {
        Map<String, String> q = params(uri.getRawQuery());
        String list = null;
        switch (uri.getPath()) {
            case "/feedback/feedback.php": return feedback(ex, q);
            case "/OldCode/app_adview_contorll/getapp_adview_isdisplay.php":
                return json(ex, catalogue.adStatus(q.get("app_pagename"), q.get("app_stroe")));
            case "/OldCode/npc_svg_get_type.php": return json(ex, catalogue.types());
            case "/OldCode/npc_svg_get_typesvg.php":
                list = q.getOrDefault("type", "").replaceAll("^['\"]|['\"]$", "");
                break;
            case "/OldCode/SvgMothed/npc_svg_get_hotdatav2.php": list = "hot"; break;
            case "/OldCode/SvgMothed/npc_svg_get_job_ls.php": list = "job"; break;
            case "/OldCode/SvgMothed/npc_svg_get_vip_ls.php": list = "vip"; break;
            case "/OldCode/SvgMothed/npc_svg_getGongJv_ls.php": list = "tool"; break;
            case "/OldCode/SvgMothed/npc_svg_get_anim_ls.php": list = "anim"; break;
            case "/video/getChildrenSong.php": return json(ex, catalogue.songs());
            case "/sticker/getDrawType.php": return json(ex, catalogue.stickerTypes(this::uses));
            case "/draw/getDrawType_info.php": return json(ex, catalogue.stickers(number(q, "type", null), this::uses));
            default: return file(ex, uri.getRawPath());
        }
        return json(ex, catalogue.drawings(list, number(q, "page", 0), number(q, "size", Integer.MAX_VALUE)));
    }

    /** Serves data/files/<last path segment, URL-decoded>; 404 when there is no such file. */
    private int file(HttpExchange ex, String rawPath) throws IOException {
        String name = decode(rawPath.substring(rawPath.lastIndexOf('/') + 1));
        Path file = files.resolve(name).normalize();
        if (name.isEmpty() || name.contains("/") || name.contains("\\") || !file.getParent().equals(files.normalize())
                || !Files.isRegularFile(file)) {
            return send(ex, 404, "text/plain; charset=utf-8", "not found: " + rawPath);
        }
        if (!ex.getRequestMethod().matches("GET|HEAD")) return send(ex, 405, "text/plain", "GET only");
        sent.merge(name, 1, Integer::sum);
        String ext = name.substring(name.lastIndexOf('.') + 1);
        String type = Map.of("png", "image/png", "svg", "image/svg+xml", "wav", "audio/wav", "mp3", "audio/mpeg")
                .getOrDefault(ext, "application/octet-stream");
        return send(ex, 200, type, Files.readAllBytes(file));
    }

    /** POST content and user (form fields): appended to target/content-feedback.txt, then 200. */
    private int feedback(HttpExchange ex, Map<String, String> q) throws IOException {
        if (!"POST".equals(ex.getRequestMethod())) return send(ex, 405, "text/plain", "POST only");
        Map<String, String> form = params(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
        q.putAll(form);
        String content = q.get("content"), user = q.getOrDefault("user", "");
        if (content == null || content.isBlank()) throw new IllegalArgumentException("content is missing");
        Files.createDirectories(feedback.getParent());
        Files.writeString(feedback, LocalDateTime.now() + "\t" + user + "\t" + content.replaceAll("\\s", " ") + "\n",
                StandardCharsets.UTF_8, StandardOpenOption.CREATE, StandardOpenOption.APPEND);
        System.out.println("content-server: feedback from " + user + ": " + content);
        return send(ex, 200, "application/json; charset=utf-8", "{\"isRequest\":true,\"id\":" + feedbackCount.incrementAndGet() + "}");
    }

    private int uses(String file) {
        return sent.getOrDefault(file, 0);
    }

    private int json(HttpExchange ex, String body) throws IOException {
        if (!ex.getRequestMethod().matches("GET|HEAD")) return send(ex, 405, "text/plain", "GET only");
        return send(ex, 200, "application/json; charset=utf-8", body);
    }

    private static int send(HttpExchange ex, int status, String type, String body) throws IOException {
        return send(ex, status, type, body.getBytes(StandardCharsets.UTF_8));
    }

    private static int send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        boolean head = "HEAD".equals(ex.getRequestMethod());
        if (head) ex.getResponseHeaders().set("Content-Length", "" + body.length);
        ex.sendResponseHeaders(status, head ? -1 : body.length);
        if (!head) {
            try (OutputStream out = ex.getResponseBody()) {
                out.write(body);
            }
        }
        return status;
    }

    private static int number(Map<String, String> q, String key, Integer fallback) {
        String v = q.get(key);
        if (v == null && fallback != null) return fallback;
        try {
            return Integer.parseInt(v.trim());
        } catch (RuntimeException e) {
            throw new IllegalArgumentException(key + " must be a number");
        }
    }

    /** Query or form fields, URL-decoded. */
    private static Map<String, String> params(String raw) {
        Map<String, String> map = new HashMap<>();
        if (raw == null) return map;
        for (String pair : raw.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            map.put(URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), StandardCharsets.UTF_8),
                    eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
        }
        return map;
    }

    /** Percent-decodes a path segment ("+" stays "+"). */
    private static String decode(String segment) {
        return URLDecoder.decode(segment.replace("+", "%2B"), StandardCharsets.UTF_8);
    }
}
