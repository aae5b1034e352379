package backend;

import com.google.gson.JsonParser;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Backend stand-in: one request as a handler sees it. params = the query parameters and the form (or
 * multipart, or JSON object) fields merged; the first non-empty value of a name wins, query first.
 * The session user comes from the `ticket` parameter ("ket,stamp"); random, sign and stamp are ignored.
 */
public final class Req {

    public final Backend b;
    public final Store store;
    public final String method, path, doValue;
    public final Map<String, String> params;
    /** Files of a multipart body. */
    public final List<Part> files;
    /** The text a '*' in the route's path stood for ("" for routes without one). */
    String wild = "";

    private Row user;
    private boolean userRead;

    Req(Backend b, String method, String path, Map<String, String> params, List<Part> files) {
        this.b = b;
        this.store = b.store;
        this.method = method;
        this.path = path;
        this.params = params;
        this.files = files == null ? Collections.<Part>emptyList() : files;
        String d = params.get("do");
        this.doValue = d == null ? "" : d;
    }

    public String wild() {
        return wild;
    }

    /** The parameter, or "" when absent. */
    public String p(String name) {
        String v = params.get(name);
        return v == null ? "" : v;
    }

    public String p(String name, String def) {
        String v = params.get(name);
        return v == null || v.isEmpty() ? def : v;
    }

    /** Whether the parameter is there and not empty. */
    public boolean has(String name) {
        return !p(name).isEmpty();
    }

    /** The parameter as a number; def when absent; an error answer when it is not a number. */
    public long l(String name, long def) {
        String v = p(name).trim();
        if (v.isEmpty()) return def;
        try {
            return Long.parseLong(v);
        } catch (NumberFormatException e) {
            try {
                return (long) Double.parseDouble(v);
            } catch (NumberFormatException e2) {
                throw Backend.fail(1, "参数错误：" + name);
            }
        }
    }

    public int i(String name, int def) {
        return (int) l(name, def);
    }

    public double d(String name, double def) {
        String v = p(name).trim();
        if (v.isEmpty()) return def;
        try {
            return Double.parseDouble(v);
        } catch (NumberFormatException e) {
            throw Backend.fail(1, "参数错误：" + name);
        }
    }

    /** The page asked for by `idx` (1-based; absent or below 1 = 1). */
    public int idx() {
        return Math.max(1, i("idx", 1));
    }

    /** The parameter, or an error answer {ecode 1, etext text} when it is empty. */
    public String need(String name, String text) {
        String v = p(name).trim();
        if (v.isEmpty()) throw Backend.fail(1, text);
        return v;
    }

    /** A parameter holding JSON text (imgpack, cars, gaddr ...) as Row / List / String / Number; null when empty. */
    public Object json(String name) {
        String v = p(name).trim();
        if (v.isEmpty()) return null;
        try {
            return Backend.plain(JsonParser.parseString(v));
        } catch (RuntimeException e) {
            throw Backend.fail(1, "参数格式错误：" + name);
        }
    }

    /** The ket of the ticket ("" when none). */
    public String ket() {
        String t = p("ticket").trim();
        int comma = t.indexOf(',');
        return comma >= 0 ? t.substring(0, comma) : t;
    }

    /** The session user, or null (no ticket, or a ticket the server does not know). */
    public Row user() {
        if (!userRead) {
            userRead = true;
            Long uid = ket().isEmpty() ? null : store.sessions.get(ket());
            user = uid == null ? null : store.user(uid);
        }
        return user;
    }

    /** The session user, or the "login expired" answer (ecode 83). */
    public Row me() {
        Row u = user();
        if (u == null) throw Backend.fail(Backend.EXPIRED, has("ticket") ? "登录已失效，请重新登录" : "请先登录");
        return u;
    }

    public long uid() {
        return me().l("uid");
    }

    /** A copy of this request's parameters with some replaced (key, value, ...), for Backend.call. */
    public Map<String, String> with(String... kv) {
        Map<String, String> m = new LinkedHashMap<>(params);
        for (int i = 0; i + 1 < kv.length; i += 2) {
            m.put(kv[i], kv[i + 1]);
        }
        return m;
    }

    /** One file of a multipart body. */
    public static final class Part {
        public final String field, filename, contentType;
        public final byte[] bytes;

        Part(String field, String filename, String contentType, byte[] bytes) {
            this.field = field;
            this.filename = filename;
            this.contentType = contentType;
            this.bytes = bytes;
        }
    }
}
