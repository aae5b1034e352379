package backend;

import java.util.ArrayList;
import java.util.List;

/**
 * Backend stand-in: certification (/expre/mine/verify.json) - real-name verification, driver verification,
 * company verification and applying to join a company. A submission is stored with its images and stands
 * under review (stat 1) until the platform decides; reopening the form shows what was sent. The platform's
 * review has no screen in the app: {@link #reviewIdentity}, {@link #reviewDriver}, {@link #reviewCompany}
 * stand for it (called by tests or a console), and each decision writes a system message to the user.
 *
 * Tables (see /work/briefs/tables.md): identity, driver (one row a user), company, member (a user's
 * application to / place in a company; AreaTeam manages members).
 * Scales: a submission's stat is 1 审核中 / 2 通过 / 3 驳回; 我的 (mine/index.json) shows 3 verified /
 * 2 in review / 1 not verified, see {@link #istat}.
 */
public final class AreaVerify {

    /** ctid the app sends for a logistics company. */
    private static final int CTID_LOGISTICS = 11;

    private AreaVerify() {
    }

    public static void register(Backend b) {
        Store s = b.store;

        // The real-name submission, or data null when there is none. user = the account's identity (3 driver, 4 company).
        b.on("/expre/mine/verify.json", "identity", r -> {
            Row me = r.me();
            Row v = identity(s, me.l("uid"));
            if (v == null) return null;
            return identityView(v).set("mtime", v.s("mtime")).set("user", me.s("pid")).set("rmk", v.s("rmk"));
        });

        b.on("/expre/mine/verify.json", "save_identity", r -> {
            Row me = r.me();
            saveIdentity(s, me, r.p("uname"), r.p("idcard"), r.json("imgpack"), true);
            return null;
        });

        // The driver submission {stat, dlic, tlic1, tlic2} (null when none) with the real-name one beside it.
        b.on("/expre/mine/verify.json", "driver", r -> {
            long uid = r.uid();
            Row d = driver(s, uid);
            Row v = identity(s, uid);
            Row driver = d == null ? null : Row.of("stat", d.get("stat"), "dlic", copy(d.get("dlic")),
                    "tlic1", copy(d.get("tlic1")), "tlic2", copy(d.get("tlic2")));
            return Row.of("mtime", d == null ? "" : d.s("mtime"), "rmk", d == null ? "" : d.s("rmk"),
                    "driver", driver, "identity", v == null ? null : identityView(v));
        });

        b.on("/expre/mine/verify.json", "save_driver", r -> {
            Row me = r.me();
            long uid = me.l("uid");
            Row d = driver(s, uid);
            if (d != null && d.i("stat") == 1) throw Backend.fail(1, "司机认证正在审核中，请勿重复提交");
            if (d != null && d.i("stat") == 2) throw Backend.fail(1, "您已通过司机认证");
            Row tlic1 = licence(s, r.json("tlic1"), "车头");
            Row tlic2 = licence(s, r.json("tlic2"), "挂车");
            List<Row> dlic = images(r.json("dlic"), 2, "请上传驾驶证主页和副页");
            Object id = r.json("identity");
            Row v = identity(s, uid);
            if (v == null || v.i("stat") == 3) {
                if (!(id instanceof Row)) throw Backend.fail(1, "请填写实名认证信息");
                Row i = (Row) id;
                saveIdentity(s, me, i.s("uname"), i.s("idcard"), i.get("imgpack"), false);
            }
            if (d == null) d = s.table("driver", "vid").insert(Row.of("uid", uid, "atime", Store.now()));
            d.set("dlic", dlic).set("tlic1", tlic1).set("tlic2", tlic2).set("stat", 1).set("rmk", "").set("mtime", Store.now());
            return null;
        });

        // The user's company: without cname their own application / membership; with cname (the form for
        // that name) their own if it is that company, else the company to join (stat 0) or a new name (stat 4).
        b.on("/expre/mine/verify.json", "company", r -> {
            Row me = r.me();
            long uid = me.l("uid");
            Row mem = membership(s, uid);
            Row mine = mem == null ? null : company(s, mem.get("cid"));
            String cname = r.p("cname").trim();
            Row view;
            if (cname.isEmpty() || (mine != null && mine.s("cname").equals(cname))) {
                view = mine == null ? null : companyView(s, mine, mem);
            } else {
                Row c = companyByName(s, cname);
                view = c != null ? companyView(s, c, null)
                        : Row.of("stat", 4, "cname", cname, "crtext", "", "crid", "", "manager", "", "job", "",
                        "mtime", "", "imgpack", new ArrayList<Row>());
            }
            Row v = identity(s, uid);
            String rmk = view != null && view.i("stat") == 3 ? mem.s("rmk") : "";
            return Row.of("rmk", rmk, "identity", v == null ? null : identityView(v).set("rmk", v.s("rmk")),
                    "company", view);
        });

        // Companies whose name contains what was typed (registered ones, not rejected).
        b.on("/expre/mine/verify.json", "company_query", r -> {
            r.me();
            String word = r.p("word").trim().toLowerCase();
            List<Row> out = new ArrayList<>();
            if (word.isEmpty()) return out;
            for (Row c : s.table("company", "cid").where(c -> c.i("stat") != 3 && c.s("cname").toLowerCase().contains(word))) {
                if (out.size() == Backend.PAGE) break;
                out.add(c.pick("cid", "cname"));
            }
            return out;
        });

        // The company name to start from: the user's company, else the one given at registration.
        b.on("/expre/mine/verify.json", "default_company", r -> {
            Row me = r.me();
            Row mem = membership(s, me.l("uid"));
            Row c = mem == null ? null : company(s, mem.get("cid"));
            return c != null ? c.s("cname") : me.s("company");
        });

        // Apply to join a registered company, or register a new one (with its licence and permit).
        b.on("/expre/mine/verify.json", "save_company", r -> {
            Row me = r.me();
            long uid = me.l("uid");
            String cname = r.need("cname", "请填写公司名称");
            String crid = r.need("crid", "请选择公司所在城市");
            if (s.regions.get(crid) == null) throw Backend.fail(1, "所选城市不存在");
            String job = r.need("job", "请选择职位");
            int ctid = r.i("ctid", CTID_LOGISTICS);
            Row mem = membership(s, uid);
            if (mem != null && mem.i("stat") == 2) {
                throw Backend.fail(1, "您已是" + company(s, mem.get("cid")).s("cname") + "的成员，请先退出团队");
            }
            if (mem != null && mem.i("stat") == 1) throw Backend.fail(1, "您的申请正在审核中，请勿重复提交");

            Object id = r.json("identity");
            Row v = identity(s, uid);
            if (id instanceof Row && ((Row) id).containsKey("idcard") && (v == null || v.i("stat") == 3)) {
                Row i = (Row) id;
                saveIdentity(s, me, i.s("uname"), i.s("idcard"), i.get("imgpack"), false);
            }

            Table companies = s.table("company", "cid");
            Row own = mem != null && mem.b("founder") ? company(s, mem.get("cid")) : null;
            Row c = companyByName(s, cname);
            if (own != null && (c == null || c == own)) {
                // The user's own company was rejected: it is sent again, with its (new) name, city and papers.
                List<Row> imgs = images(r.json("imgpack"), 2, "请上传营业执照和道路运输许可证照片");
                own.set("cname", cname).set("crid", Row.toLong(crid, 0)).set("crtext", s.regions.text(crid))
                        .set("imgpack", imgs).set("stat", 1).set("rmk", "").set("mtime", Store.now());
                mem.set("job", job).set("stat", 1).set("rmk", "").set("mtime", Store.now());
                return null;
            }
            if (mem != null) s.table("member", "jid").remove(mem.get("jid"));
            if (c != null) {
                if (c.i("stat") == 3) throw Backend.fail(1, "该公司认证未通过，暂不能申请加入");
                s.table("member", "jid").insert(Row.of("uid", uid, "cid", c.get("cid"), "job", job, "stat", 1,
                        "founder", false, "rmk", "", "atime", Store.now(), "mtime", Store.now()));
                if (c.l("manager") > 0) {
                    b.message(c.l("manager"), "system", "新的入队申请", me.s("uname") + "申请加入" + c.s("cname") + "，请及时审核", "");
                }
                return null;
            }
            List<Row> imgs = images(r.json("imgpack"), 2, "请上传营业执照和道路运输许可证照片");
            Row nc = companies.insert(Row.of("cname", cname, "crid", Row.toLong(crid, 0), "crtext", s.regions.text(crid),
                    "ctid", ctid, "ttext", ctid == CTID_LOGISTICS ? "物流公司" : "其他公司", "imgpack", imgs,
                    "stat", 1, "rmk", "", "uid", uid, "manager", 0L, "atime", Store.now(), "mtime", Store.now()));
            s.table("member", "jid").insert(Row.of("uid", uid, "cid", nc.get("cid"), "job", job, "stat", 1,
                    "founder", true, "rmk", "", "atime", Store.now(), "mtime", Store.now()));
            return null;
        });
    }

    // ------------------------------------------------------------------ the platform's review

    /** The platform decides a real-name submission; passing makes the account 实名 (badge 301 unless it has a higher one). */
    public static void reviewIdentity(Backend b, long uid, boolean pass, String rmk) {
        Row v = identity(b.store, uid);
        if (v == null) throw new IllegalStateException("no real-name submission for " + uid);
        v.set("stat", pass ? 2 : 3).set("rmk", pass ? "" : rmk).set("mtime", Store.now());
        Row u = b.store.user(uid);
        if (pass) u.put("uname", v.s("uname"));
        badge(b.store, uid);
        b.message(uid, "system", pass ? "实名认证已通过" : "实名认证未通过", pass ? "您的实名认证已审核通过" : "驳回原因：" + rmk,
                "yclexpre://router/mine/verify/identity");
        b.push.cache(uid);
    }

    /** The platform decides a driver submission; passing makes the account a driver (pid 3, badge 302, its plate). */
    public static void reviewDriver(Backend b, long uid, boolean pass, String rmk) {
        Row d = driver(b.store, uid);
        if (d == null) throw new IllegalStateException("no driver submission for " + uid);
        d.set("stat", pass ? 2 : 3).set("rmk", pass ? "" : rmk).set("mtime", Store.now());
        if (pass) {
            Row u = b.store.user(uid);
            Row t = d.row("tlic1");
            u.set("pid", 3).set("plate", t.s("provs") + t.s("plate"));
        }
        badge(b.store, uid);
        b.message(uid, "system", pass ? "司机认证已通过" : "司机认证未通过", pass ? "您的司机认证已审核通过" : "驳回原因：" + rmk,
                "yclexpre://router/mine/verify/driver");
        b.push.cache(uid);
    }

    /**
     * The platform decides a registered company; passing verifies it and its founder, who becomes the
     * manager when it has none (pid 4, tid 303, company name).
     */
    public static void reviewCompany(Backend b, long cid, boolean pass, String rmk) {
        Row c = company(b.store, cid);
        if (c == null) throw new IllegalStateException("no company " + cid);
        c.set("stat", pass ? 2 : 3).set("rmk", pass ? "" : rmk).set("mtime", Store.now());
        Row mem = b.store.table("member", "jid").first(m -> m.l("cid") == cid && m.b("founder"));
        if (mem == null) return;
        long uid = mem.l("uid");
        mem.set("stat", pass ? 2 : 3).set("rmk", pass ? "" : rmk).set("mtime", Store.now());
        if (pass) {
            if (c.l("manager") == 0) c.put("manager", uid);
            b.store.user(uid).set("pid", 4).set("company", c.s("cname"));
        }
        badge(b.store, uid);
        b.message(uid, "system", pass ? "公司认证已通过" : "公司认证未通过",
                pass ? c.s("cname") + "已通过认证" : "驳回原因：" + rmk, "yclexpre://router/mine/verify/company");
        b.push.cache(uid);
    }

    // ------------------------------------------------------------------ shared with the other areas

    static Row identity(Store s, long uid) {
        return s.table("identity", "vid").first(v -> v.l("uid") == uid);
    }

    static Row driver(Store s, long uid) {
        return s.table("driver", "vid").first(d -> d.l("uid") == uid);
    }

    /** The user's application to / place in a company (at most one), or null. */
    static Row membership(Store s, long uid) {
        return s.table("member", "jid").first(m -> m.l("uid") == uid);
    }

    static Row company(Store s, Object cid) {
        return s.table("company", "cid").get(cid);
    }

    /** The user's team: their company when they are an approved member, else null. */
    static Row team(Store s, long uid) {
        Row mem = membership(s, uid);
        return mem != null && mem.i("stat") == 2 ? company(s, mem.get("cid")) : null;
    }

    static Row companyByName(Store s, String cname) {
        return s.table("company", "cid").first(c -> c.s("cname").equals(cname));
    }

    /**
     * Sets the user's type badge (tid) from what is verified: 303 company, else 302 driver, else 301 real
     * name, else 300.
     */
    static void badge(Store s, long uid) {
        Row u = s.user(uid);
        if (u == null) return;
        int tid = cstat(s, uid) == 3 ? 303 : istat(driver(s, uid)) == 3 ? 302 : istat(identity(s, uid)) == 3 ? 301 : 300;
        u.put("tid", tid);
    }

    /** 我的's scale for a submission: 3 verified, 2 in review, 1 not verified (none or rejected). */
    static int istat(Row submission) {
        if (submission == null) return 1;
        return submission.i("stat") == 2 ? 3 : submission.i("stat") == 1 ? 2 : 1;
    }

    /** 我的's scale for the company: verified once an approved member of a verified company. */
    static int cstat(Store s, long uid) {
        Row mem = membership(s, uid);
        if (mem == null || mem.i("stat") == 3) return 1;
        Row c = company(s, mem.get("cid"));
        return mem.i("stat") == 2 && c != null && c.i("stat") == 2 ? 3 : 2;
    }

    /**
     * A JSON list of n images {src, name, md5} (each with a src), as fresh rows; else the error text.
     * n 0 = any number.
     */
    static List<Row> images(Object json, int n, String text) {
        List<Row> out = new ArrayList<>();
        if (json instanceof List) {
            for (Object o : (List<?>) json) {
                Row img = image(o);
                if (img == null) throw Backend.fail(1, text);
                out.add(img);
            }
        }
        if (n > 0 && out.size() != n) throw Backend.fail(1, text);
        return out;
    }

    /** One image {src, name, md5} from an upload answer's data (or the whole answer); null when it has no src. */
    @SuppressWarnings("unchecked")
    static Row image(Object o) {
        if (!(o instanceof java.util.Map)) return null;
        Row r = o instanceof Row ? (Row) o : new Row((java.util.Map<String, ?>) o);
        if (r.row("data") != null) r = r.row("data");
        return r.s("src").isEmpty() ? null : r.pick("src", "name", "md5");
    }

    /** A fresh copy of a stored value (rows and lists copied all the way down), for an answer. */
    static Object copy(Object o) {
        if (o instanceof java.util.Map) {
            Row out = new Row();
            for (java.util.Map.Entry<?, ?> e : ((java.util.Map<?, ?>) o).entrySet()) out.put(String.valueOf(e.getKey()), copy(e.getValue()));
            return out;
        }
        if (o instanceof List) {
            List<Object> out = new ArrayList<>();
            for (Object x : (List<?>) o) out.add(copy(x));
            return out;
        }
        return o;
    }

    // ------------------------------------------------------------------ private

    private static void saveIdentity(Store s, Row me, String uname, String idcard, Object imgpack, boolean strict) {
        long uid = me.l("uid");
        Row v = identity(s, uid);
        if (v != null && v.i("stat") == 1) {
            if (strict) throw Backend.fail(1, "实名认证正在审核中，请勿重复提交");
            return;
        }
        if (v != null && v.i("stat") == 2) {
            if (strict) throw Backend.fail(1, "您已通过实名认证");
            return;
        }
        uname = uname == null ? "" : uname.trim();
        idcard = idcard == null ? "" : idcard.trim();
        if (uname.isEmpty()) throw Backend.fail(1, "姓名不能为空");
        if (idcard.isEmpty()) throw Backend.fail(1, "身份证号码不能为空");
        if (!idcard.matches("\\d{17}[0-9Xx]")) throw Backend.fail(1, "身份证号码格式错误");
        List<Row> imgs = images(imgpack, 3, "请上传身份证正面、反面和手持身份证照片");
        if (v == null) v = s.table("identity", "vid").insert(Row.of("uid", uid, "atime", Store.now()));
        v.set("uname", uname).set("idcard", idcard.toUpperCase()).set("imgpack", imgs).set("stat", 1).set("rmk", "")
                .set("mtime", Store.now());
    }

    private static Row licence(Store s, Object json, String what) {
        if (!(json instanceof Row)) throw Backend.fail(1, "请填写" + what + "信息");
        Row t = (Row) json;
        String provs = t.s("provs").trim(), plate = t.s("plate").trim().toUpperCase();
        boolean known = false;
        for (Row p : s.params.getOrDefault("plate_provs", new ArrayList<Row>())) known |= p.s("text").equals(provs);
        if (!known) throw Backend.fail(1, "请选择" + what + "号省份");
        if (!plate.matches("[A-Z][A-Z0-9]{4,6}挂?")) throw Backend.fail(1, "请正确输入" + what + "号");
        return Row.of("provs", provs, "plate", plate,
                "imgpack", images(t.get("imgpack"), 2, "请上传" + what + "行驶证主页和副页"));
    }

    private static Row identityView(Row v) {
        return Row.of("stat", v.get("stat"), "uname", v.s("uname"), "idcard", v.s("idcard"), "imgpack", copy(v.get("imgpack")));
    }

    /** A company as the form shows it; mem = the user's own application (null: a company they could join, stat 0). */
    private static Row companyView(Store s, Row c, Row mem) {
        Row manager = c.l("manager") > 0 ? s.user(c.l("manager")) : null;
        return Row.of("stat", mem == null ? 0 : mem.get("stat"), "cname", c.s("cname"), "crtext", c.s("crtext"),
                "crid", c.s("crid"), "manager", manager == null ? "" : manager.s("uname"),
                "job", mem == null ? "" : mem.s("job"), "mtime", mem == null ? "" : mem.s("mtime"),
                "imgpack", copy(c.get("imgpack")));
    }
}
