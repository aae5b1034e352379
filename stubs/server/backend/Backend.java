package backend;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.net.InetSocketAddress;
import java.net.JarURLConnection;
import java.net.URL;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeSet;
import java.util.concurrent.Executors;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;

/**
 * Backend stand-in: the app's server, played by this program (the real one can't be had). It serves the
 * HTTP API on one port (80) and the push websocket on another (9515), keeps all state in memory (Store)
 * and computes every answer from that state and the request.
 *
 * Start: {@code Backend b = Backend.start(80, 9515); ... b.stop();} or {@code java backend.Backend [http] [ws]}.
 *
 * Routing is on path + `do` (the `do` parameter from the query or the form; "" = none). The endpoints
 * live in area classes: every class in this package whose name starts with "Area" and which has
 * {@code public static void register(Backend b)} is registered at start, in name order; a register
 * method calls {@link #on} for each endpoint. Two areas claiming the same path + do stop the start.
 *
 * Every JSON answer is {"ecode":..,"etext":..,"data":..}: ecode 0 = success, 83 = not logged in / login
 * expired, anything else = an error whose etext the app toasts.
 */
public final class Backend {

    public static final int OK = 0;
    /** The app's "account invalid / login expired" code. */
    public static final int EXPIRED = 83;
    /** Rows per list page; a full page makes the app offer "load more". */
    public static final int PAGE = 15;

    public final Store store = new Store();
    public final Push push;
    public static final Gson GSON = new GsonBuilder().serializeNulls().disableHtmlEscaping().create();

    private final HttpServer http;
    private final Map<String, Handler> routes = new LinkedHashMap<>();
    private final List<Object[]> wildRoutes = new ArrayList<>();

    /** An endpoint. Return a Reply (ok/err), a Raw, or the data itself (then sent as ok(data)). */
    public interface Handler {
        Object handle(Req r) throws Exception;
    }

    private Backend(int httpPort, int wsPort) throws IOException {
        http = HttpServer.create(new InetSocketAddress(httpPort), 0);
        http.createContext("/", this::exchange);
        http.setExecutor(Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "backend-http");
            t.setDaemon(true);
            return t;
        }));
        push = new Push(wsPort);
    }

    /** Starts the stand-in with a fresh Store: HTTP on httpPort (0 = any free port), websocket on wsPort. */
    public static Backend start(int httpPort, int wsPort) {
        try {
            Backend b = new Backend(httpPort, wsPort);
            b.registerAreas();
            b.push.startAndWait();
            b.http.start();
            log("listening: http :" + b.httpPort() + ", websocket :" + wsPort + ", " + b.routes.size()
                    + " routes (+" + b.wildRoutes.size() + " with '*')");
            return b;
        } catch (IOException e) {
            throw new IllegalStateException("backend: cannot start: " + e, e);
        }
    }

    public void stop() {
        http.stop(0);
        push.shutdown();
        log("stopped");
    }

    public int httpPort() {
        return http.getAddress().getPort();
    }

    public static void main(String[] args) throws Exception {
        int httpPort = args.length > 0 ? Integer.parseInt(args[0]) : 80;
        int wsPort = args.length > 1 ? Integer.parseInt(args[1]) : 9515;
        start(httpPort, wsPort);
        Thread.currentThread().join();
    }

    // ------------------------------------------------------------------ routing

    /**
     * Adds an endpoint: path as the app requests it (e.g. "/expre/user/login.json"; one '*' may stand for
     * any text, read back with Req.wild()), doValue the `do` it sends ("" = none).
     */
    public void on(String path, String doValue, Handler h) {
        String d = doValue == null ? "" : doValue;
        int star = path.indexOf('*');
        if (star >= 0) {
            for (Object[] w : wildRoutes) {
                if (w[0].equals(path) && w[1].equals(d)) throw new IllegalStateException("route twice: " + path + "?do=" + d);
            }
            wildRoutes.add(new Object[]{path, d, h});
            return;
        }
        if (routes.put(path + "?do=" + d, h) != null) {
            throw new IllegalStateException("route twice: " + path + "?do=" + d);
        }
    }

    private Handler find(String path, String doValue, Req r) {
        Handler h = routes.get(path + "?do=" + doValue);
        if (h != null) return h;
        for (Object[] w : wildRoutes) {
            String p = (String) w[0];
            int star = p.indexOf('*');
            String pre = p.substring(0, star), post = p.substring(star + 1);
            if (w[1].equals(doValue) && path.startsWith(pre) && path.endsWith(post)
                    && path.length() >= pre.length() + post.length()) {
                if (r != null) r.wild = path.substring(pre.length(), path.length() - post.length());
                return (Handler) w[2];
            }
        }
        return null;
    }

    /** Registers every backend.Area* class that has a static register(Backend). */
    private void registerAreas() {
        TreeSet<String> names = new TreeSet<>();
        try {
            URL self = Backend.class.getResource("Backend.class");
            if (self == null) throw new IllegalStateException("cannot locate Backend.class");
            if ("jar".equals(self.getProtocol())) {
                JarFile jar = ((JarURLConnection) self.openConnection()).getJarFile();
                for (Enumeration<JarEntry> e = jar.entries(); e.hasMoreElements(); ) {
                    String n = e.nextElement().getName();
                    if (n.startsWith("backend/Area") && n.endsWith(".class") && n.indexOf('$') < 0) {
                        names.add(n.substring("backend/".length(), n.length() - ".class".length()));
                    }
                }
            } else {
                File dir = new File(self.toURI()).getParentFile();
                String[] list = dir.list();
                for (String n : list == null ? new String[0] : list) {
                    if (n.startsWith("Area") && n.endsWith(".class") && n.indexOf('$') < 0) {
                        names.add(n.substring(0, n.length() - ".class".length()));
                    }
                }
            }
            for (String n : names) {
                Class<?> c = Class.forName("backend." + n, true, Backend.class.getClassLoader());
                Method m;
                try {
                    m = c.getMethod("register", Backend.class);
                } catch (NoSuchMethodException e) {
                    continue;
                }
                if (Modifier.isStatic(m.getModifiers())) m.invoke(null, this);
            }
        } catch (Exception e) {
            throw new IllegalStateException("backend: registering areas " + names + " failed: " + e, e);
        }
        if (names.isEmpty()) throw new IllegalStateException("backend: no Area classes found next to Backend.class");
    }

    // ------------------------------------------------------------------ answers

    /** A JSON answer: the envelope, and any extra key a screen reads. */
    public static final class Reply extends Row {
    }

    /** A non-JSON answer (an image ...). */
    public static final class Raw {
        public final int status;
        public final String contentType;
        public final byte[] body;

        public Raw(int status, String contentType, byte[] body) {
            this.status = status;
            this.contentType = contentType;
            this.body = body;
        }
    }

    /** Thrown to answer with an error from anywhere in a handler. */
    public static final class Fail extends RuntimeException {
        public final int code;

        Fail(int code, String text) {
            super(text, null, false, false);
            this.code = code;
        }
    }

    public static Reply ok(Object data) {
        Reply r = new Reply();
        r.put("ecode", OK);
        r.put("etext", "");
        r.put("data", data);
        return r;
    }

    /** Success with data null (for the writes whose callers only read ecode/etext). */
    public static Reply ok() {
        return ok(null);
    }

    public static Reply err(int code, String text) {
        return err(code, text, null);
    }

    public static Reply err(int code, String text, Object data) {
        Reply r = new Reply();
        r.put("ecode", code);
        r.put("etext", text);
        r.put("data", data);
        return r;
    }

    /** {@code throw Backend.fail(1, "...")} ends the request with that error answer. */
    public static Fail fail(int code, String text) {
        return new Fail(code, text);
    }

    /** Page idx (1-based) of the rows, PAGE rows a page; [] past the end. */
    public static <T> List<T> page(List<T> rows, int idx) {
        int from = (Math.max(1, idx) - 1) * PAGE;
        if (from >= rows.size()) return new ArrayList<>();
        return new ArrayList<>(rows.subList(from, Math.min(rows.size(), from + PAGE)));
    }

    /**
     * Calls another endpoint in-process, as the same user, with these params (e.g. from.with("idx","1")).
     * Returns its answer, or null when nothing serves that path + do (or it answers with a Raw).
     */
    public Reply call(Req from, String path, String doValue, Map<String, String> params) {
        Map<String, String> p = new LinkedHashMap<>(params);
        p.put("do", doValue == null ? "" : doValue);
        Req r = new Req(this, "GET", path, p, null);
        Handler h = find(path, r.doValue, r);
        if (h == null) return null;
        Object out = run(h, r);
        return out instanceof Reply ? (Reply) out : null;
    }

    /** Stores a message for the user and pushes it to them if they are online (see AreaMsg). */
    public Row message(long uid, String type, String title, String subtitle, String scheme) {
        return AreaMsg.add(this, uid, type, title, subtitle, scheme);
    }

    /** A JSON tree as plain values: Row, List, String, BigDecimal, Boolean, null. */
    public static Object plain(JsonElement e) {
        if (e == null || e.isJsonNull()) return null;
        if (e.isJsonObject()) {
            Row r = new Row();
            for (Map.Entry<String, JsonElement> en : e.getAsJsonObject().entrySet()) {
                r.put(en.getKey(), plain(en.getValue()));
            }
            return r;
        }
        if (e.isJsonArray()) {
            List<Object> l = new ArrayList<>();
            for (JsonElement x : e.getAsJsonArray()) l.add(plain(x));
            return l;
        }
        JsonPrimitive p = e.getAsJsonPrimitive();
        if (p.isBoolean()) return p.getAsBoolean();
        if (p.isNumber()) return p.getAsBigDecimal();
        return p.getAsString();
    }

    public static void log(String s) {
        System.out.println("[backend] " + s);
    }

    // ------------------------------------------------------------------ HTTP

    private Object run(Handler h, Req r) {
        try {
            synchronized (store) {
                Object out = h.handle(r);
                if (out instanceof Reply || out instanceof Raw) return out;
                return ok(out);
            }
        } catch (Fail f) {
            return err(f.code, f.getMessage());
        } catch (Exception | Error e) {
            log("handler failed: " + r.path + "?do=" + r.doValue + ": " + e);
            e.printStackTrace(System.out);
            return err(500, "服务器错误：" + e);
        }
    }

    private void exchange(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getRawPath().replaceAll("/{2,}", "/");
            path = decode(path);
            Map<String, String> params = new LinkedHashMap<>();
            addQuery(params, ex.getRequestURI().getRawQuery());
            List<Req.Part> files = new ArrayList<>();
            byte[] body = ex.getRequestBody().readAllBytes();
            if (body.length > 0) addBody(params, files, ex.getRequestHeaders().getFirst("Content-Type"), body);
            Req r = new Req(this, ex.getRequestMethod(), path, params, files);
            Handler h = find(path, r.doValue, r);
            Object out;
            int status = 200;
            if (h == null) {
                status = 404;
                out = err(404, "no such endpoint: " + path + (r.doValue.isEmpty() ? "" : "?do=" + r.doValue));
            } else {
                out = run(h, r);
            }
            if (out instanceof Raw) {
                Raw raw = (Raw) out;
                log(r.method + " " + path + " -> " + raw.status + " " + raw.contentType + " " + raw.body.length + " bytes");
                send(ex, raw.status, raw.contentType, raw.body);
                return;
            }
            Reply reply = (Reply) out;
            Object code = reply.get("ecode");
            log(r.method + " " + path + (r.doValue.isEmpty() ? "" : "?do=" + r.doValue)
                    + (r.user() != null ? " [uid " + r.user().s("uid") + "]" : "")
                    + " -> " + code + (Row.toLong(code, 0) != 0 ? " " + reply.s("etext") : ""));
            send(ex, status, "application/json;charset=utf-8", GSON.toJson(reply).getBytes(StandardCharsets.UTF_8));
        } catch (RuntimeException e) {
            log("exchange failed: " + e);
            e.printStackTrace(System.out);
            send(ex, 500, "application/json;charset=utf-8",
                    GSON.toJson(err(500, String.valueOf(e))).getBytes(StandardCharsets.UTF_8));
        } finally {
            ex.close();
        }
    }

    private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream o = ex.getResponseBody()) {
            o.write(body);
        }
    }

    private static String decode(String s) {
        try {
            return URLDecoder.decode(s, "UTF-8");
        } catch (IllegalArgumentException | java.io.UnsupportedEncodingException e) {
            return s;
        }
    }

    /** First non-empty value of a name wins. */
    private static void put(Map<String, String> params, String k, String v) {
        String old = params.get(k);
        if (old == null || old.isEmpty()) params.put(k, v);
    }

    private static void addQuery(Map<String, String> params, String raw) {
        if (raw == null || raw.isEmpty()) return;
        for (String pair : raw.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            String k = decode(eq < 0 ? pair : pair.substring(0, eq));
            String v = eq < 0 ? "" : decode(pair.substring(eq + 1));
            put(params, k, v);
        }
    }

    private static void addBody(Map<String, String> params, List<Req.Part> files, String type, byte[] body) {
        String t = type == null ? "" : type.toLowerCase();
        if (t.startsWith("multipart/")) {
            Multipart.parse(type, body, params, files);
            return;
        }
        String text = new String(body, StandardCharsets.UTF_8);
        String trimmed = text.trim();
        if (t.contains("json") || trimmed.startsWith("{")) {
            try {
                JsonObject o = JsonParser.parseString(trimmed).getAsJsonObject();
                for (Map.Entry<String, JsonElement> e : o.entrySet()) {
                    JsonElement v = e.getValue();
                    put(params, e.getKey(), v.isJsonNull() ? "" : v.isJsonPrimitive() ? v.getAsString() : v.toString());
                }
                return;
            } catch (RuntimeException notJson) {
                // fall through: a form whose first field starts with '{'
            }
        }
        if (t.startsWith("image/") || t.equals("application/octet-stream")) {
            files.add(new Req.Part("file", "", type, body));
            return;
        }
        addQuery(params, text);
    }
}
