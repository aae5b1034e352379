package backend;

import java.math.BigDecimal;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Backend stand-in: one record (a user, a message, a consignment ...) or one JSON object of an answer.
 * A LinkedHashMap, so gson writes it as a JSON object with its keys in insertion order; the typed
 * getters read a value whatever its stored form (a number stored as "12" reads as 12).
 */
public class Row extends LinkedHashMap<String, Object> {

    public Row() {
    }

    public Row(Map<String, ?> from) {
        super(from);
    }

    /** A row from key, value, key, value ... */
    public static Row of(Object... kv) {
        Row r = new Row();
        for (int i = 0; i + 1 < kv.length; i += 2) {
            r.put(String.valueOf(kv[i]), kv[i + 1]);
        }
        return r;
    }

    /** Puts and returns this row, for chaining. */
    public Row set(String key, Object value) {
        put(key, value);
        return this;
    }

    /** The value as text; "" when absent or null. */
    public String s(String key) {
        Object v = get(key);
        if (v == null) return "";
        if (v instanceof Double || v instanceof Float) {
            return new BigDecimal(v.toString()).stripTrailingZeros().toPlainString();
        }
        return v.toString();
    }

    public long l(String key) {
        return toLong(get(key), 0);
    }

    public int i(String key) {
        return (int) toLong(get(key), 0);
    }

    public double d(String key) {
        Object v = get(key);
        if (v instanceof Number) return ((Number) v).doubleValue();
        try {
            return v == null ? 0 : Double.parseDouble(v.toString().trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /** true for Boolean.TRUE, "true", or a non-zero number. */
    public boolean b(String key) {
        Object v = get(key);
        if (v instanceof Boolean) return (Boolean) v;
        if (v instanceof Number) return ((Number) v).doubleValue() != 0;
        return v != null && ("true".equalsIgnoreCase(v.toString()) || toLong(v, 0) != 0);
    }

    /** A nested row (null when absent). */
    public Row row(String key) {
        Object v = get(key);
        if (v instanceof Row) return (Row) v;
        if (v instanceof Map) {
            @SuppressWarnings("unchecked") Row r = new Row((Map<String, ?>) v);
            return r;
        }
        return null;
    }

    /** A new row holding only the given keys of this one (absent keys are written as ""). */
    public Row pick(String... keys) {
        Row r = new Row();
        for (String k : keys) {
            r.put(k, containsKey(k) ? get(k) : "");
        }
        return r;
    }

    static long toLong(Object v, long def) {
        if (v instanceof Number) return ((Number) v).longValue();
        if (v == null) return def;
        String s = v.toString().trim();
        try {
            return Long.parseLong(s);
        } catch (NumberFormatException e) {
            try {
                return (long) Double.parseDouble(s);
            } catch (NumberFormatException e2) {
                return def;
            }
        }
    }
}
