package backend;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Backend stand-in: all the state of the server, in memory. A fresh Store comes with every Backend.start.
 *
 * How records are kept (follow this in new areas):
 * - A record is a {@link Row} (a LinkedHashMap, written by gson as a JSON object). Ids are Longs given by
 *   {@link Table#insert}; money is kept as BigDecimal (or text) so gson writes 12.5 and not 12.500000001;
 *   flags the app maps to boolean are Booleans; times are text from {@link #now()}.
 * - A kind of record is a {@link Table}: {@code store.table("carry", "cid")} creates it the first time and
 *   returns the same table afterwards, so two areas naming the same table share it. Pick the app's own id
 *   key (cid, fid, oid ...). Ask for the table where you use it, or keep it in a field of your area class.
 * - Answers are built fresh from rows (row.pick(...) or new Row()), never stored JSON.
 *
 * What this core keeps:
 * - users (uid from 10001): uid, mobile, pwd (md5), paypwd (md5, "" = not set), uname, tid (user type, 300 =
 *   plain), pid (3 driver / 4 company / 0 not chosen), company, plate, rid + rtext (city),
 *   fmobile + fuid (referrer; fuid 0 = none), head (avatar image src, "" = none), rmk, atime, ltime.
 *   Other areas may add keys of their own to a user row (e.g. lmny for the wallet).
 * - sessions: ket -> uid (the app sends ticket = "ket,stamp"); sms: "purpose:mobile" -> code.
 * - regions (the picker's tree, rid = administrative code), params (code tables: key -> rows {id,text},
 *   ids 1..n), agreements (key -> HTML), service (customer service phone/QQ), banners, the app version
 *   on offer, msgs (messages to users; add them with Backend.message so they are pushed too),
 *   files (uploaded images, by src).
 */
public final class Store {

    private final Map<String, Table> tables = new LinkedHashMap<>();

    public final Table users = table("user", "uid", 10001);
    public final Table msgs = table("msg", "mid", 1);
    public final Map<String, Long> sessions = new HashMap<>();
    public final Map<String, String> sms = new HashMap<>();
    /** mobile -> last code sent to it (any purpose), for tests that play the user reading the SMS. */
    public final Map<String, String> lastSms = new HashMap<>();

    public final Regions regions = new Regions();
    public final Map<String, List<Row>> params = new LinkedHashMap<>();
    public final Map<String, String> agreements = new LinkedHashMap<>();
    public final Row service = new Row();
    /** Home page banners {src (absolute URL), scheme ("#" = not clickable)}; none at start. */
    public final List<Row> banners = new ArrayList<>();
    /** Uploaded files by their src ("/upload/..."). */
    public final Map<String, Upload> files = new LinkedHashMap<>();

    /** The version offered by /expre/app/upgrade.json; null = every client is up to date. */
    public String appVersion;
    public String appDesc = "";
    public boolean appMust;
    public String appApk = "";

    /** The table of that name, created (with ids from 1) the first time. */
    public synchronized Table table(String name, String idKey) {
        return table(name, idKey, 1);
    }

    public synchronized Table table(String name, String idKey, long firstId) {
        Table t = tables.get(name);
        if (t == null) {
            t = new Table(name, idKey, firstId);
            tables.put(name, t);
        } else if (!t.idKey.equals(idKey)) {
            throw new IllegalStateException("table " + name + " has id key " + t.idKey + ", not " + idKey);
        }
        return t;
    }

    public Row user(Object uid) {
        return users.get(uid);
    }

    public Row userByMobile(String mobile) {
        return users.first(u -> u.s("mobile").equals(mobile));
    }

    /** The code most recently sent by SMS to this mobile, or null. */
    public synchronized String smsCode(String mobile) {
        return lastSms.get(mobile);
    }

    /** Whether pwd is the user's payment password (false when none is set). */
    public boolean checkPayPwd(Row user, String pwd) {
        return user != null && !user.s("paypwd").isEmpty() && user.s("paypwd").equals(md5(pwd));
    }

    /** A code table as rows {id: 1..n, text}. */
    public static List<Row> codes(String... texts) {
        List<Row> out = new ArrayList<>();
        for (int i = 0; i < texts.length; i++) {
            out.add(Row.of("id", i + 1, "text", texts[i]));
        }
        return out;
    }

    /** The text of code id in table key, or "". */
    public String codeText(String key, Object id) {
        List<Row> list = params.get(key);
        if (list != null) {
            for (Row r : list) {
                if (r.s("id").equals(String.valueOf(id))) return r.s("text");
            }
        }
        return "";
    }

    /** Now as "yyyy-MM-dd HH:mm:ss". */
    public static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }

    public static String md5(String s) {
        return md5(s.getBytes(StandardCharsets.UTF_8));
    }

    public static String md5(byte[] bytes) {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(bytes)) {
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    /** An uploaded file. */
    public static final class Upload {
        public final String src, name, md5, contentType;
        public final long uid;
        public final byte[] bytes;

        public Upload(String src, String name, String md5, String contentType, long uid, byte[] bytes) {
            this.src = src;
            this.name = name;
            this.md5 = md5;
            this.contentType = contentType;
            this.uid = uid;
            this.bytes = bytes;
        }
    }
}
