/*
 * BackendServer: a small working replacement of the FotoChat app's own backend server (the dating
 * site's JSON API behind ws/WsClient.java), written from the client code alone. It keeps its state
 * in memory (empty at start) and answers every route the client calls, computing each answer from
 * that state. It does not take payments: subscriptions and validations change only through the
 * in-process state (tests), never through a route.
 */
package backend;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

/**
 * Start in-process with {@link #start(int)} (returns once listening, serves on daemon threads) and
 * {@link #stop()}; standalone with {@link #main(String[])} (port from args[0], default 18080).
 * Tests reach the state through {@link #state()}.
 */
public final class BackendServer {

    public static final int DEFAULT_PORT = 18080;
    private static final int MAX_BODY = 16 * 1024 * 1024;
    static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();

    private final HttpServer http;
    private final ExecutorService pool;
    private final State state;
    private final Api api;
    private final int port;

    private BackendServer(int port) throws IOException {
        this.http = HttpServer.create(new InetSocketAddress(port), 64);
        this.port = http.getAddress().getPort();
        this.state = new State();
        this.api = new Api(state, Places.load(), "http://localhost:" + this.port);
        this.pool = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "backend-" + this.port);
            t.setDaemon(true);
            return t;
        });
        http.createContext("/", this::handle);
        http.setExecutor(pool);
    }

    /** Starts the server on that port (0 = any free port) and returns once it listens. */
    public static BackendServer start(int port) throws IOException {
        BackendServer s = new BackendServer(port);
        s.http.start();
        return s;
    }

    /** Stops listening and ends the worker threads. */
    public void stop() {
        http.stop(0);
        pool.shutdownNow();
        try {
            pool.awaitTermination(2, TimeUnit.SECONDS);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    /** The in-memory state (members found with {@code state().member(login)}). */
    public State state() {
        return state;
    }

    public int port() {
        return port;
    }

    /** http://localhost:&lt;port&gt; */
    public String baseUrl() {
        return "http://localhost:" + port;
    }

    public static void main(String[] args) throws Exception {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : DEFAULT_PORT;
        BackendServer s = start(port);
        System.out.println("backend stand-in listening on " + s.baseUrl());
        Thread.currentThread().join();
    }

    // ------------------------------------------------------------------ HTTP plumbing

    /** One request: path, method, query parameters (URL-decoded once), body. */
    static final class Req {
        final String method, path, contentType;
        final Map<String, String> params;
        final byte[] body;

        Req(String method, String path, String contentType, Map<String, String> params, byte[] body) {
            this.method = method; this.path = path; this.contentType = contentType; this.params = params; this.body = body;
        }

        /** The parameter as text, "" when absent. */
        String s(String name) {
            String v = params.get(name);
            return v == null ? "" : v;
        }

        /** The parameter read as a number ("42", "42.0", "1.23456789E8"), 0 when absent or not a number. */
        double d(String name) {
            try {
                return Double.parseDouble(s(name).trim());
            } catch (NumberFormatException e) {
                return 0;
            }
        }

        int i(String name) {
            return (int) d(name);
        }
    }

    /** One answer. */
    static final class Out {
        final int status;
        final String type;
        final byte[] data;
        final Map<String, String> headers = new LinkedHashMap<>();

        Out(int status, String type, byte[] data) {
            this.status = status; this.type = type; this.data = data;
        }

        /** HTTP 200, application/json; charset=utf-8, non-ASCII written as \\uXXXX. */
        static Out json(Object value) {
            return new Out(200, "application/json; charset=utf-8", asciiJson(value).getBytes(StandardCharsets.US_ASCII));
        }

        static Out html(int status, String page) {
            return new Out(status, "text/html; charset=utf-8", page.getBytes(StandardCharsets.UTF_8));
        }

        static Out bytes(String type, byte[] data) {
            return new Out(200, type, data);
        }

        Out header(String k, String v) {
            headers.put(k, v);
            return this;
        }
    }

    static String asciiJson(Object value) {
        String s = GSON.toJson(value);
        StringBuilder b = new StringBuilder(s.length() + 16);
        for (int k = 0; k < s.length(); k++) {
            char c = s.charAt(k);
            if (c < 0x80) b.append(c);
            else b.append(String.format("\\u%04x", (int) c));
        }
        return b.toString();
    }

    private void handle(HttpExchange ex) throws IOException {
        Out out;
        try {
            byte[] body = readBody(ex.getRequestBody());
            Req req = new Req(ex.getRequestMethod(), ex.getRequestURI().getPath(),
                    ex.getRequestHeaders().getFirst("Content-Type"), query(ex.getRequestURI().getRawQuery()), body);
            out = api.handle(req);
        } catch (Exception e) {
            Map<String, Object> err = new HashMap<>();
            err.put("error", "Erreur interne du serveur : " + e);
            out = Out.json(err);
            e.printStackTrace();
        }
        try {
            ex.getResponseHeaders().set("Content-Type", out.type);
            for (Map.Entry<String, String> h : out.headers.entrySet()) ex.getResponseHeaders().set(h.getKey(), h.getValue());
            boolean head = "HEAD".equalsIgnoreCase(ex.getRequestMethod());
            ex.sendResponseHeaders(out.status, head ? -1 : out.data.length);
            if (!head) {
                try (OutputStream os = ex.getResponseBody()) {
                    os.write(out.data);
                }
            }
        } finally {
            ex.close();
        }
    }

    private static byte[] readBody(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        int n;
        while ((n = in.read(buf)) > 0) {
            out.write(buf, 0, n);
            if (out.size() > MAX_BODY) throw new IOException("request body too large");
        }
        return out.toByteArray();
    }

    /** Splits a raw query on & and =, URL-decoding each name and value once (UTF-8). */
    static Map<String, String> query(String raw) {
        Map<String, String> m = new LinkedHashMap<>();
        if (raw == null || raw.isEmpty()) return m;
        for (String pair : raw.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq);
            String v = eq < 0 ? "" : pair.substring(eq + 1);
            m.put(decode(k), decode(v));
        }
        return m;
    }

    private static String decode(String s) {
        try {
            return URLDecoder.decode(s, "UTF-8");
        } catch (UnsupportedEncodingException | IllegalArgumentException e) {
            return s;
        }
    }

    // ------------------------------------------------------------------ multipart/form-data

    /** One part of a multipart body. */
    static final class Part {
        final String filename, contentType;
        final byte[] data;

        Part(String filename, String contentType, byte[] data) {
            this.filename = filename; this.contentType = contentType; this.data = data;
        }

        String text() {
            return new String(data, StandardCharsets.UTF_8);
        }
    }

    /** The parts of a multipart/form-data body by name; empty when the body is not multipart. */
    static Map<String, Part> multipart(String contentType, byte[] body) {
        Map<String, Part> parts = new LinkedHashMap<>();
        String boundary = headerParam(contentType, "boundary");
        if (contentType == null || !contentType.toLowerCase().startsWith("multipart/form-data") || boundary == null) return parts;
        byte[] delim = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        int pos = indexOf(body, delim, 0);
        while (pos >= 0) {
            int start = pos + delim.length;
            if (start + 1 < body.length && body[start] == '-' && body[start + 1] == '-') break;
            if (start + 1 < body.length && body[start] == '\r' && body[start + 1] == '\n') start += 2;
            int headEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
            if (headEnd < 0) break;
            String head = new String(body, start, headEnd - start, StandardCharsets.UTF_8);
            byte[] next = ("\r\n--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
            int end = indexOf(body, next, headEnd + 4);
            if (end < 0) break;
            String name = null, filename = null, type = null;
            for (String line : head.split("\r\n")) {
                int colon = line.indexOf(':');
                if (colon < 0) continue;
                String hn = line.substring(0, colon).trim().toLowerCase();
                String hv = line.substring(colon + 1).trim();
                if (hn.equals("content-disposition")) {
                    name = headerParam(hv, "name");
                    filename = headerParam(hv, "filename");
                } else if (hn.equals("content-type")) {
                    type = hv;
                }
            }
            byte[] data = new byte[end - (headEnd + 4)];
            System.arraycopy(body, headEnd + 4, data, 0, data.length);
            if (name != null) parts.put(name, new Part(filename, type, data));
            pos = end + 2;
        }
        return parts;
    }

    /** A ;-separated header parameter (quoted or not), e.g. boundary=..., name="file". */
    private static String headerParam(String header, String name) {
        if (header == null) return null;
        for (String piece : header.split(";")) {
            String p = piece.trim();
            int eq = p.indexOf('=');
            if (eq < 0 || !p.substring(0, eq).trim().equalsIgnoreCase(name)) continue;
            String v = p.substring(eq + 1).trim();
            if (v.length() >= 2 && v.startsWith("\"") && v.endsWith("\"")) v = v.substring(1, v.length() - 1);
            return v;
        }
        return null;
    }

    private static int indexOf(byte[] hay, byte[] needle, int from) {
        outer:
        for (int i = Math.max(from, 0); i <= hay.length - needle.length; i++) {
            for (int j = 0; j < needle.length; j++) if (hay[i + j] != needle[j]) continue outer;
            return i;
        }
        return -1;
    }
}
