/*
 * Stand-in for the app's backend server (stubs/server), which also commands the charge piles.
 * A small HTTP server on 127.0.0.1 (the JDK's com.sun.net.httpserver) that answers what the app
 * sends to http://<host>:8081/sbdep/...: the system property sbdep.server makes the app send it
 * here instead. It reads both request forms (JsonTask's multipart/form-data with boundary
 * "*****", and the application/x-www-form-urlencoded form of MyOkHttpClient, JsonTask mode 1
 * and CrashReporter), decodes SvcCont with the app's own codec, answers from the in-memory
 * Store (Api, Charging), serves the doc/app/*.html pages, pictures and the upgrade's apk, and
 * keeps a record of every request for tests.
 *
 * Usage in a test:
 *   StubServer server = StubServer.start(0);
 *   System.setProperty("sbdep.server", server.baseUrl());
 *   ... drive the screen ...
 *   assertEquals("13800000000", server.last("user/login.do").param("account"));
 *   server.stop();
 * Alone: java stubserver.StubServer [port] (default 18081).
 */
package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class StubServer {

    /** One request as the server received it. */
    public static final class Request {
        /** The path under /sbdep/, trimmed, e.g. "user/login.do" or "doc/app/guide1.html". */
        public final String path;
        public final String method;
        /** "multipart", "form" or "none" (a GET). */
        public final String transport;
        /** The MSGReq fields as sent: IsSec, IsZip, TransID, API, api_ver, SvcCont. */
        public final Map<String, String> fields;
        /** The decoded SvcCont, keys trimmed (e.g. "adCode " is "adCode"). */
        public final Map<String, String> params;

        Request(String path, String method, String transport, Map<String, String> fields,
                Map<String, String> params) {
            this.path = path;
            this.method = method;
            this.transport = transport;
            this.fields = Collections.unmodifiableMap(fields);
            this.params = Collections.unmodifiableMap(params);
        }

        public String param(String key) {
            return params.get(key);
        }

        public boolean isSec() {
            return "1".equals(fields.get("IsSec"));
        }

        @Override
        public String toString() {
            return method + " " + path + " " + params;
        }
    }

    private static final Pattern PART_NAME = Pattern.compile("name=\"([^\"]*)\"");

    private final HttpServer http;
    private final ExecutorService executor;
    private final Store store;
    private final Api api;
    private final String baseUrl;
    private final List<Request> received = new ArrayList<>();
    private volatile boolean replySec = true;
    private volatile boolean replyZip = false;
    private volatile boolean verbose = false;

    private StubServer(HttpServer http, ExecutorService executor) {
        this.http = http;
        this.executor = executor;
        this.baseUrl = "http://127.0.0.1:" + http.getAddress().getPort();
        this.store = Store.load(baseUrl);
        this.api = new Api(store);
    }

    /** Starts on 127.0.0.1:port (0 = a free port) with a fresh store from the seed. */
    public static StubServer start(int port) {
        try {
            HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
            ExecutorService executor = Executors.newCachedThreadPool(r -> {
                Thread t = new Thread(r, "stub-server");
                t.setDaemon(true);
                return t;
            });
            StubServer server = new StubServer(http, executor);
            http.createContext("/", server::handle);
            http.setExecutor(executor);
            http.start();
            return server;
        } catch (IOException e) {
            throw new UncheckedIOException("cannot start the server stand-in on port " + port, e);
        }
    }

    /** "http://127.0.0.1:<port>", the value for the sbdep.server property. */
    public String baseUrl() {
        return baseUrl;
    }

    public void stop() {
        http.stop(0);
        executor.shutdownNow();
    }

    /** The in-memory data, for a test to look at or change. */
    public Store store() {
        return store;
    }

    /** How replies carry SvcCont: encrypted (IsSec=1, the default) or as a JSON object; gzipped or not. */
    public void setReplyEncoding(boolean sec, boolean zip) {
        replySec = sec;
        replyZip = zip;
    }

    /** Prints each request (and the sms codes) on stdout. */
    public void setVerbose(boolean verbose) {
        this.verbose = verbose;
    }

    public synchronized List<Request> received(String path) {
        List<Request> list = new ArrayList<>();
        for (Request r : received) {
            if (r.path.equals(path)) {
                list.add(r);
            }
        }
        return list;
    }

    /** The last request to this path (e.g. "user/login.do"), or null. */
    public synchronized Request last(String path) {
        for (int i = received.size() - 1; i >= 0; i--) {
            if (received.get(i).path.equals(path)) {
                return received.get(i);
            }
        }
        return null;
    }

    /** Waits up to timeoutMillis for a request to this path; the last one, or null. */
    public synchronized Request await(String path, long timeoutMillis) throws InterruptedException {
        long end = System.currentTimeMillis() + timeoutMillis;
        while (last(path) == null && System.currentTimeMillis() < end) {
            wait(Math.max(1, end - System.currentTimeMillis()));
        }
        return last(path);
    }

    public synchronized void clearReceived() {
        received.clear();
    }

    private synchronized void record(Request request) {
        received.add(request);
        notifyAll();
    }

    // ---- HTTP ----

    private void handle(HttpExchange ex) throws IOException {
        try {
            String path = URLDecoder.decode(ex.getRequestURI().getRawPath(), "UTF-8").trim();
            if (!path.startsWith("/sbdep/")) {
                send(ex, 404, "text/plain; charset=utf-8", ("not found: " + path).getBytes(StandardCharsets.UTF_8));
                return;
            }
            String sub = path.substring("/sbdep/".length()).trim();
            if (sub.endsWith(".do")) {
                handleApi(ex, sub);
            } else {
                handleFile(ex, sub);
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
            send(ex, 500, "text/plain; charset=utf-8", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        } finally {
            ex.close();
        }
    }

    private void handleApi(HttpExchange ex, String path) throws IOException {
        byte[] body = readAll(ex);
        String contentType = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
        Map<String, String> fields = new LinkedHashMap<>();
        String transport;
        if (contentType.startsWith("multipart/form-data")) {
            transport = "multipart";
            parseMultipart(body, boundary(contentType), fields);
        } else if (body.length > 0) {
            transport = "form";
            parseForm(new String(body, StandardCharsets.UTF_8), fields);
        } else {
            transport = "none";
        }
        boolean sec = "1".equals(fields.get("IsSec"));
        boolean zip = "1".equals(fields.get("IsZip"));
        Map<String, String> params = new LinkedHashMap<>();
        Reply reply = null;
        try {
            params = WireCodec.parseParams(WireCodec.decodeSvcCont(fields.get("SvcCont"), sec, zip));
        } catch (Exception e) {
            reply = Reply.fail(0, "请求无法解析: " + e);
        }
        if (reply == null) {
            try {
                synchronized (store) {
                    reply = api.handle(path, params);
                }
            } catch (RuntimeException e) {
                e.printStackTrace();
                reply = Reply.fail(0, "服务器内部错误: " + e);
            }
        }
        record(new Request(path, ex.getRequestMethod(), transport, fields, params));
        if (verbose) {
            System.out.println(ex.getRequestMethod() + " " + path + " " + params + " -> " + reply.code + " "
                    + reply.message);
            if (path.equals("user/sendCode.do") && reply.code == 100) {
                System.out.println("  sms code for " + params.get("account") + ": "
                        + store.lastSmsCode(params.get("account")));
            }
        }
        try {
            String json = WireCodec.encodeReply(reply, replySec, replyZip);
            send(ex, 200, "application/json; charset=utf-8", json.getBytes(StandardCharsets.UTF_8));
        } catch (Exception e) {
            throw new IllegalStateException("cannot encode the reply", e);
        }
    }

    private void handleFile(HttpExchange ex, String path) throws IOException {
        readAll(ex);
        record(new Request(path, ex.getRequestMethod(), "none", new LinkedHashMap<>(), new LinkedHashMap<>()));
        byte[] data = store.file(path);
        if (data == null) {
            send(ex, 404, "text/plain; charset=utf-8", ("not found: " + path).getBytes(StandardCharsets.UTF_8));
            return;
        }
        String type = "application/octet-stream";
        if (path.endsWith(".html")) {
            type = "text/html; charset=utf-8";
        } else if (path.endsWith(".png")) {
            type = "image/png";
        } else if (path.endsWith(".jpg")) {
            type = "image/jpeg";
        } else if (path.endsWith(".apk")) {
            type = "application/vnd.android.package-archive";
        }
        send(ex, 200, type, data);
    }

    private static void send(HttpExchange ex, int status, String type, byte[] data) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        boolean head = "HEAD".equals(ex.getRequestMethod());
        ex.sendResponseHeaders(status, head ? -1 : data.length);
        if (!head) {
            try (OutputStream out = ex.getResponseBody()) {
                out.write(data);
            }
        }
    }

    private static byte[] readAll(HttpExchange ex) throws IOException {
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        ex.getRequestBody().transferTo(buf);
        return buf.toByteArray();
    }

    // ---- the two request forms ----

    private static String boundary(String contentType) {
        int i = contentType.indexOf("boundary=");
        String b = i < 0 ? "*****" : contentType.substring(i + "boundary=".length()).trim();
        if (b.startsWith("\"") && b.endsWith("\"") && b.length() > 1) {
            b = b.substring(1, b.length() - 1);
        }
        return b;
    }

    /**
     * JsonTask.writeMultipartBody: "--*****\r\nContent-Disposition: form-data; name=\"k\"\r\n\r\nv\r\n"
     * per field; file parts have no name and are skipped; "--*****--" ends it.
     */
    static void parseMultipart(byte[] body, String boundary, Map<String, String> fields) {
        String text = new String(body, StandardCharsets.ISO_8859_1);
        for (String part : text.split(Pattern.quote("--" + boundary))) {
            if (part.startsWith("--")) {
                continue;
            }
            if (part.startsWith("\r\n")) {
                part = part.substring(2);
            }
            int split = part.indexOf("\r\n\r\n");
            if (split < 0) {
                continue;
            }
            String headers = part.substring(0, split);
            String content = part.substring(split + 4);
            if (content.endsWith("\r\n")) {
                content = content.substring(0, content.length() - 2);
            }
            byte[] data = content.getBytes(StandardCharsets.ISO_8859_1);
            Matcher name = PART_NAME.matcher(headers);
            if (name.find()) {
                fields.put(name.group(1), new String(data, StandardCharsets.UTF_8));
            }
        }
    }

    static void parseForm(String body, Map<String, String> fields) {
        for (String pair : body.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            fields.put(URLDecoder.decode(key, StandardCharsets.UTF_8),
                    URLDecoder.decode(value, StandardCharsets.UTF_8));
        }
    }

    /** Runs the stand-in alone: java stubserver.StubServer [port], default 18081. */
    public static void main(String[] args) throws InterruptedException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 18081;
        StubServer server = start(port);
        server.setVerbose(true);
        System.out.println("server stand-in at " + server.baseUrl() + " (-Dsbdep.server=" + server.baseUrl() + ")");
        Thread.currentThread().join();
    }
}
