package backend;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Backend stand-in: publishing (发布). A consignment (托运) from the multi-car form or the two-step bidding
 * form (and its 快车专线 variant, which names no transport tool), and a vacancy (空位) on a car carrier.
 * What is published here is what the lobby, the vacancy hall and the management lists (AreaLobby,
 * AreaManage) read.
 *
 * Tables (see /work/briefs/tables.md): carry (cid) and free (fid). The helpers below (place texts, times,
 * money, the lobby row of a consignment) are shared by the other B/C/D areas.
 */
public final class AreaPublish {

    /** The app's HttpData.API: the host its image views put before a root-relative src. */
    static final String API = "http://m.2.carhaul.example";
    /** Cargo insurance premium: this share of the insured value (yuan), rounded to fen. */
    static final BigDecimal PREMIUM_RATE = new BigDecimal("0.0003");
    static final BigDecimal TEN_THOUSAND = new BigDecimal(10000);
    private static final String[] TOOLS = {"小板车", "大板车", "代驾"};

    private AreaPublish() {
    }

    public static void register(Backend b) {
        Store s = b.store;
        Table carries = carries(s);
        Table frees = frees(s);

        // The publish forms' defaults: the sender (me) and the default bidding validity (3天).
        b.on("/expre/exp/carry.json", "act", r -> {
            Row me = r.me();
            return Row.of("uname", me.s("uname"), "mobile", me.s("mobile"), "vspell", defaultVspell(s));
        });

        // Publish a consignment. The multi-car form sends cars (JSON array of cars); the bidding form sends
        // one kind of car (ctype, cinfo1, cinfo2, cnt, esti in yuan, rable), insure, tcar (allowed tools;
        // none for 快车专线), vspell and rmk.
        b.on("/expre/exp/carry.json", "save", r -> {
            Row me = r.me();
            Row c = new Row();
            c.put("uid", me.l("uid"));
            places(s, c, r.need("frid", "请选择起运地"), r.need("trid", "请选择目的地"));
            long gtype = r.l("gtype", 0), etype = r.l("etype", 0);
            if (gtype != 1 && gtype != 2) throw Backend.fail(1, "请选择提车方式");
            if (etype != 0 && etype != 1 && etype != 2) throw Backend.fail(1, "请选择交车方式");
            c.put("gtype", gtype);
            c.put("etype", etype);
            c.put("gaddr", gtype == 2 ? address(r, "gaddr", "请输入提车地址") : null);
            c.put("eaddr", etype == 1 ? address(r, "eaddr", "请输入送车地址") : null);
            c.put("uname", r.need("uname", "请输入发车人姓名"));
            String mobile = r.need("mobile", "请输入发车人电话");
            if (!mobile.matches("1\\d{10}")) throw Backend.fail(1, "请检查发车人电话的位数");
            c.put("mobile", mobile);
            String gtime = r.need("gtime", "请选择发车时间");
            if (millis(gtime) < 0) throw Backend.fail(1, "发车时间格式不正确");
            if (millis(gtime) < millis(Store.now().substring(0, 10))) throw Backend.fail(1, "发车时间不能早于今天");
            c.put("gtime", gtime);

            List<Row> cars = new ArrayList<>();
            if (r.has("cars")) {
                Object list = r.json("cars");
                if (!(list instanceof List) || ((List<?>) list).isEmpty()) throw Backend.fail(1, "请添加车辆信息");
                for (Object o : (List<?>) list) {
                    if (!(o instanceof Map)) throw Backend.fail(1, "车辆信息格式错误");
                    @SuppressWarnings("unchecked") Row x = new Row((Map<String, ?>) o);
                    cars.add(car(x.s("name"), x.s("cinfo1"), x.s("cinfo2"), x.i("ctype"), x.s("cnt"), x.s("rable"),
                            x.s("esti"), x.s("ctext")));
                }
                c.put("ctype", (long) cars.get(0).i("ctype"));
                c.put("cinfo1", "");
                c.put("cinfo2", "");
                c.put("rable", cars.get(0).s("rable"));
                c.put("insure", 2L);
                c.put("tcars", allTools());
                c.put("rmk", "");
                c.put("vspell", defaultVspell(s));
            } else {
                String cinfo1 = r.need("cinfo1", "请选择品牌车型");
                String cinfo2 = r.need("cinfo2", "请选择外观内饰");
                long ctype = r.l("ctype", 0);
                if (ctype < 1 || ctype > 3) throw Backend.fail(1, "请选择车辆类型");
                BigDecimal yuan = money(r.need("esti", "请输入车辆估值"), "请输入车辆估值");
                if (yuan.signum() <= 0) throw Backend.fail(1, "请输入车辆估值");
                String esti = yuan.divide(TEN_THOUSAND, 2, RoundingMode.HALF_UP).toPlainString();
                cars.add(car(modelName(cinfo1), cinfo1, cinfo2, (int) ctype, r.p("cnt"), r.p("rable", "1"), esti,
                        colours(cinfo2)));
                long insure = r.l("insure", 2);
                if (insure != 1 && insure != 2) throw Backend.fail(1, "请选择是否购买货运险");
                List<String> tools = new ArrayList<>();
                if (r.has("tcar")) {
                    Object t = r.json("tcar");
                    if (t instanceof List) {
                        for (Object o : (List<?>) t) {
                            String id = o instanceof Map ? String.valueOf(((Map<?, ?>) o).get("id")) : String.valueOf(o);
                            if (id.matches("[012]") && !tools.contains(id)) tools.add(id);
                        }
                    }
                    if (tools.isEmpty()) throw Backend.fail(1, "请选择运输工具");
                } else {
                    tools = allTools();
                }
                long vspell = r.l("vspell", defaultVspell(s));
                if (s.codeText("exp_carry_vspells", vspell).isEmpty()) throw Backend.fail(1, "请选择有效期");
                c.put("ctype", ctype);
                c.put("cinfo1", cinfo1);
                c.put("cinfo2", cinfo2);
                c.put("rable", cars.get(0).s("rable"));
                c.put("insure", insure);
                c.put("tcars", tools);
                c.put("rmk", r.p("rmk").trim());
                c.put("vspell", vspell);
            }
            long cnt = 0;
            BigDecimal esti = BigDecimal.ZERO;
            List<String> names = new ArrayList<>();
            for (Row x : cars) {
                cnt += x.l("cnt");
                esti = esti.add(new BigDecimal(x.s("esti")).multiply(new BigDecimal(x.l("cnt"))));
                names.add(x.s("name"));
            }
            c.put("cars", cars);
            c.put("cnt", cnt);
            c.put("esti", esti.setScale(2, RoundingMode.HALF_UP));
            c.put("names", names);
            c.put("ctext", carText(cars));
            String now = Store.now();
            c.put("etime", format(System.currentTimeMillis() + 1000L * span(s.codeText("exp_carry_vspells", c.get("vspell")))));
            c.put("ibuy", 2L);
            c.put("stat", 10L);
            c.put("del", false);
            c.put("ofid", 0L);
            c.put("nid", 0L);
            c.put("oid", 0L);
            c.put("first", System.currentTimeMillis());
            c.put("atime", now);
            c.put("mtime", now);
            carries.insert(c);
            c.put("ckey", key("TY", c.l("cid")));
            Backend.log("carry " + c.s("cid") + " published by " + me.s("uid") + ": " + c.s("frtext") + "-" + c.s("trtext"));
            return Row.of("cid", c.l("cid"));
        });

        // The publish-vacancy form filled from one of my vacancies (its 编辑 / 复制).
        b.on("/expre/exp/free.json", "act", r -> {
            Row me = r.me();
            Row f = frees.get(r.p("fid"));
            if (f == null || f.b("del") || f.l("uid") != me.l("uid")) throw Backend.fail(1, "空位不存在");
            List<String> car = new ArrayList<>();
            car.add(tool(f.l("tcar")));
            return Row.of("frid", f.s("frid"), "frtext", f.s("frtext"), "trid", f.s("trid"), "trtext", f.s("trtext"),
                    "car", car, "cnt", f.s("cnt"), "amt", f.s("amt"), "adr", f.s("adr"), "insure", f.s("insure"));
        });

        // Publish a vacancy: places on my carrier from frid to trid (via rtext = comma-joined rids).
        b.on("/expre/exp/free.json", "save", r -> {
            Row me = r.me();
            Row f = new Row();
            f.put("uid", me.l("uid"));
            places(s, f, r.need("frid", "请选择起运地"), r.need("trid", "请选择目的地"));
            List<Long> rids = new ArrayList<>();
            List<String> via = new ArrayList<>();
            for (String rid : r.p("rtext").split(",")) {
                if (rid.trim().isEmpty()) continue;
                if (s.regions.get(rid.trim()) == null) throw Backend.fail(1, "途经城市不存在");
                rids.add(Row.toLong(rid.trim(), 0));
                via.add(s.regions.name(rid.trim()));
            }
            if (rids.size() > 2) throw Backend.fail(1, "最多选择两个途经城市");
            long tcar = r.l("tcar", 0);
            if (tcar < 1 || tcar > 3) throw Backend.fail(1, "请选择运输方式");
            long cnt = r.l("cnt", 0);
            if (cnt < 1) throw Backend.fail(1, "请输入空位数量");
            String adr = r.need("adr", "请输入装车地点");
            BigDecimal amt = money(r.need("amt", "请输入每个空位的价格"), "请输入每个空位的价格");
            if (amt.signum() <= 0) throw Backend.fail(1, "请输入每个空位的价格");
            long insure = r.l("insure", 2);
            if (insure != 1 && insure != 2) throw Backend.fail(1, "请选择是否含货运险");
            BigDecimal iamt = BigDecimal.ZERO;
            if (insure == 1) {
                iamt = money(r.need("iamt", "请输入货运险额度"), "请输入货运险额度");
                if (iamt.signum() <= 0) throw Backend.fail(1, "请输入货运险额度");
                iamt = iamt.stripTrailingZeros();
                if (iamt.scale() < 0) iamt = iamt.setScale(0);
            }
            String stime = r.need("stime", "请选择开始时间"), etime = r.need("etime", "请选择截止时间");
            if (millis(stime) < 0 || millis(etime) < 0) throw Backend.fail(1, "时间格式不正确");
            if (millis(etime) < millis(stime)) throw Backend.fail(1, "截止时间不能早于开始时间");
            if (millis(etime) < System.currentTimeMillis()) throw Backend.fail(1, "截止时间不能早于当前时间");
            String now = Store.now();
            f.put("rids", rids);
            f.put("rtext", String.join("、", via));
            f.put("tcar", tcar);
            f.put("cnt", cnt);
            f.put("sale", 0L);
            f.put("adr", adr);
            f.put("amt", amt);
            f.put("insure", insure);
            f.put("iamt", iamt);
            f.put("stime", stime);
            f.put("etime", etime);
            f.put("rmk", r.p("rmk").trim());
            f.put("stat", 10L);
            f.put("del", false);
            f.put("first", System.currentTimeMillis());
            f.put("atime", now);
            f.put("mtime", now);
            frees.insert(f);
            f.put("fkey", key("KW", f.l("fid")));
            Backend.log("vacancy " + f.s("fid") + " published by " + me.s("uid") + ": " + f.s("frtext") + "-" + f.s("trtext"));
            return Row.of("fid", f.l("fid"));
        });
    }

    // ------------------------------------------------------------------ tables

    static Table carries(Store s) {
        return s.table("carry", "cid");
    }

    static Table offers(Store s) {
        return s.table("offer", "oid");
    }

    static Table frees(Store s) {
        return s.table("free", "fid");
    }

    // ------------------------------------------------------------------ places

    /** Puts frid/frtext/cfrtext/sfrtext and trid/... of two places on a carry or free row. */
    static void places(Store s, Row row, String frid, String trid) {
        if (s.regions.get(frid) == null) throw Backend.fail(1, "请选择起运地");
        if (s.regions.get(trid) == null) throw Backend.fail(1, "请选择目的地");
        place(s, row, "fr", frid);
        place(s, row, "tr", trid);
    }

    private static void place(Store s, Row row, String p, String rid) {
        List<Row> path = s.regions.path(rid);
        row.put(p + "id", Row.toLong(rid, 0));
        row.put(p + "text", s.regions.cityName(rid));
        row.put("c" + p + "text", s.regions.text(rid));
        row.put("s" + p + "text", path.isEmpty() ? "" : path.get(0).s("rname"));
    }

    /** Whether a place filter (a rid, "" = any) covers rid: the same place, or one inside the other. */
    static boolean covers(Store s, String filter, Object rid) {
        if (filter == null || filter.trim().isEmpty() || "null".equals(filter.trim())) return true;
        return s.regions.within(rid, filter.trim()) || s.regions.within(filter.trim(), rid);
    }

    /** The city-level rid of a place (the place itself for a province or a city). */
    static long cityRid(Store s, Object rid) {
        Row c = s.regions.city(rid);
        return c == null ? Row.toLong(rid, 0) : c.l("rid");
    }

    /** An address param {lon, lat, addr} (JSON text) as a row; fails with text when addr is empty. */
    static Row address(Req r, String name, String text) {
        Object o = r.json(name);
        if (!(o instanceof Map)) throw Backend.fail(1, text);
        @SuppressWarnings("unchecked") Row a = new Row((Map<String, ?>) o);
        if (a.s("addr").trim().isEmpty()) throw Backend.fail(1, text);
        return Row.of("lon", a.d("lon"), "lat", a.d("lat"), "addr", a.s("addr").trim());
    }

    /** {addr} of a stored address row, or null. */
    static Row addr(Object a) {
        return a instanceof Row ? Row.of("addr", ((Row) a).s("addr")) : null;
    }

    static String addrText(Object a) {
        return a instanceof Row ? ((Row) a).s("addr") : "";
    }

    // ------------------------------------------------------------------ cars

    private static Row car(String name, String cinfo1, String cinfo2, int ctype, String cnt, String rable, String esti,
                           String ctext) {
        long n = Row.toLong(cnt, 0);
        if (n < 1) throw Backend.fail(1, "请选择数量");
        if (ctype < 1 || ctype > 3) throw Backend.fail(1, "请选择车辆类型");
        BigDecimal e = money(esti, "请输入车辆估值");
        if (e.signum() <= 0) throw Backend.fail(1, "请输入车辆估值");
        String nm = name.trim().isEmpty() ? modelName(cinfo1) : name.trim();
        if (nm.isEmpty()) throw Backend.fail(1, "请选择品牌车型");
        return Row.of("name", nm, "cinfo1", cinfo1, "cinfo2", cinfo2, "ctype", ctype, "cnt", String.valueOf(n),
                "rable", "2".equals(rable) ? "2" : "1", "esti", e.toPlainString(), "ctext", ctext.trim());
    }

    /** "brand series model" from a picker chain [{id,text},...] (JSON text); "" when unreadable. */
    static String modelName(String cinfo1) {
        List<String> parts = new ArrayList<>();
        try {
            Object o = Backend.plain(com.google.gson.JsonParser.parseString(cinfo1));
            if (o instanceof List) {
                for (Object x : (List<?>) o) {
                    if (x instanceof Map) parts.add(String.valueOf(((Map<?, ?>) x).get("text")).trim());
                }
            }
        } catch (RuntimeException e) {
            return "";
        }
        return String.join(" ", parts).trim();
    }

    /** "exterior/interior" from the colour picker's [{id,text},{id,text}] (JSON text). */
    static String colours(String cinfo2) {
        String s = modelName(cinfo2);
        return s.replace(" ", "/");
    }

    private static String carText(List<Row> cars) {
        StringBuilder sb = new StringBuilder();
        for (Row x : cars) {
            if (sb.length() > 0) sb.append("，");
            sb.append(x.s("name")).append(" ×").append(x.s("cnt"));
        }
        return sb.toString();
    }

    static List<String> allTools() {
        List<String> out = new ArrayList<>();
        out.add("0");
        out.add("1");
        out.add("2");
        return out;
    }

    /** The text of a transport tool tcar (1/2/3). */
    static String tool(long tcar) {
        return tcar >= 1 && tcar <= 3 ? TOOLS[(int) tcar - 1] : "";
    }

    // ------------------------------------------------------------------ views

    /** A consignment as the lobby, the collection and TA的托运 lists show it (LobbyBean row). */
    static Row lobbyRow(Store s, Row c, Row me) {
        String stat = String.valueOf(AreaManage.listStat(s, c));
        return Row.of("cid", c.l("cid"), "ckey", c.s("ckey"), "stat", stat, "frtext", c.s("frtext"),
                "trtext", c.s("trtext"), "ctext", c.s("ctext"), "cnt", c.s("cnt"), "gtime", c.s("gtime"),
                "atime", c.s("atime"), "lsec", String.valueOf(open(c) ? lsec(c.s("etime")) : 0),
                "cinfo1", new ArrayList<>(names(c)), "offer_cnt", offerCnt(s, c.l("cid")),
                "is_mine", me != null && me.l("uid") == c.l("uid"));
    }

    @SuppressWarnings("unchecked")
    static List<String> names(Row c) {
        Object n = c.get("names");
        return n instanceof List ? (List<String>) n : new ArrayList<String>();
    }

    /** Offers on a consignment that still count (all but the cancelled ones). */
    static int offerCnt(Store s, long cid) {
        return offers(s).count(o -> o.l("cid") == cid && o.l("stat") != 40);
    }

    /** Whether a consignment still takes quotes: bidding and not past its validity. */
    static boolean open(Row c) {
        return c.l("stat") == 10 && !c.b("del") && lsec(c.s("etime")) > 0;
    }

    /** The absolute address of an image src ("" stays ""). */
    static String url(String src) {
        if (src == null || src.isEmpty() || src.startsWith("http://") || src.startsWith("https://")) return src == null ? "" : src;
        return API + (src.startsWith("/") ? "" : "/") + src;
    }

    // ------------------------------------------------------------------ times, codes, money

    private static final String[] PATTERNS = {"yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd HH:mm", "yyyy-MM-dd HH", "yyyy-MM-dd"};

    private static final Pattern HALF_DAY = Pattern.compile("(\\d{4}-\\d{2}-\\d{2})\\s+(上午|下午)");

    /**
     * Millis of a time text (yyyy-MM-dd[ HH[:mm[:ss]]], a trailing 时 allowed, or "yyyy-MM-dd  上午|下午" as the
     * half-day pickers write it: 0:00 / 12:00); -1 when unreadable.
     */
    static long millis(String text) {
        String t = text == null ? "" : text.trim().replace("时", "");
        Matcher half = HALF_DAY.matcher(t);
        if (half.matches()) {
            long day = millis(half.group(1));
            return day < 0 ? -1 : day + ("下午".equals(half.group(2)) ? 12 * 3600 * 1000L : 0);
        }
        for (String p : PATTERNS) {
            if (t.length() != p.length()) continue;
            SimpleDateFormat f = new SimpleDateFormat(p);
            f.setLenient(false);
            try {
                return f.parse(t).getTime();
            } catch (ParseException e) {
                // next pattern
            }
        }
        return -1;
    }

    static String format(long millis) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(millis));
    }

    /** Seconds from now until a time text (0 when past or unreadable). */
    static long lsec(String until) {
        long m = millis(until);
        return m < 0 ? 0 : Math.max(0, (m - System.currentTimeMillis()) / 1000);
    }

    private static final Pattern SPAN = Pattern.compile("(\\d+)\\s*(天|小时|分钟)");

    /** Seconds of a duration text such as 3天, 6小时 (0 when none). */
    static long span(String text) {
        Matcher m = SPAN.matcher(text == null ? "" : text);
        if (!m.find()) return 0;
        long n = Long.parseLong(m.group(1));
        return "天".equals(m.group(2)) ? n * 86400 : "小时".equals(m.group(2)) ? n * 3600 : n * 60;
    }

    /** The id of the 3天 validity, the default of the bidding form (else the first). */
    static long defaultVspell(Store s) {
        List<Row> codes = s.params.get("exp_carry_vspells");
        if (codes != null) {
            for (Row x : codes) if (span(x.s("text")) == 3 * 86400) return x.l("id");
        }
        return 1;
    }

    /** A money or value text as a BigDecimal of 2 decimals; fails with text when it is not a number. */
    static BigDecimal money(String v, String text) {
        try {
            return new BigDecimal(v.trim()).setScale(2, RoundingMode.HALF_UP);
        } catch (RuntimeException e) {
            throw Backend.fail(1, text);
        }
    }

    /** The premium (yuan) for insuring a value given in yuan. */
    static BigDecimal premium(BigDecimal yuan) {
        return yuan.multiply(PREMIUM_RATE).setScale(2, RoundingMode.HALF_UP);
    }

    /** A serial number such as TY2412170007 (prefix, date, id). */
    private static String key(String prefix, long id) {
        return prefix + new SimpleDateFormat("yyMMdd").format(new Date()) + String.format("%04d", id);
    }
}
