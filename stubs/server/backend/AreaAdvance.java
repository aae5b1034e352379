package backend;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Backend stand-in: advance payment for departure (垫款发车, /expre/adv/order.json). A dealer applies for the
 * platform to advance the unpaid part of a car purchase: the price, what is already paid (with its
 * voucher), a deposit of 20-80% of the rest, and the platform's fee on the advance. An application moves
 * through its steps as its documents come in and are checked:
 * 10 待审核 (submitted) → 15 审核中 (accepted for review: the purchase contract and the commitment letter,
 * whose templates are mailed on request, are due) → 20 审核通过 (every document passed) → 25 等待物流 (the
 * advance is made; the cars wait for transport) → 30 已完成; 40 已关闭 (closed by the applicant before the
 * advance, or refused). Each document is {stat 10 审核中 / 20 通过 / 30 失败, imgpack}; one that failed (or
 * is missing) is sent with save_verify. The platform's decisions have no screen in the app: {@link #review}
 * and {@link #reviewDocument} stand for them, and each writes a message to the applicant. Table: adv.
 */
public final class AreaAdvance {

    /** The platform's service fee, percent of the advance. */
    static final BigDecimal FEE_PERCENT = new BigDecimal("1.5");
    private static final int DEPOSIT_MIN = 20, DEPOSIT_MAX = 80;
    /** Document kinds by the tid the app sends with save_verify. */
    private static final String[] DOCS = {"", "contract", "pay", "procedure"};

    private AreaAdvance() {
    }

    public static void register(Backend b) {
        Store s = b.store;
        Table advs = s.table("adv", "aid");

        // Tab counts: 0 all, 1 in progress, 2 completed.
        b.on("/expre/adv/order.json", "count", r -> {
            long uid = r.uid();
            return Row.of("tab0", mine(advs, uid, 0).size(), "tab1", mine(advs, uid, 1).size(), "tab2", mine(advs, uid, 2).size());
        });

        b.on("/expre/adv/order.json", "", r -> {
            long uid = r.uid();
            List<Row> out = new ArrayList<>();
            for (Row a : Backend.page(mine(advs, uid, r.i("tab", 0)), r.idx())) {
                out.add(Row.of("aid", a.s("aid"), "okey", a.s("okey"), "damt", a.s("damt"), "uname", a.s("uname"),
                        "cinfo1", a.s("ctitle"), "cnt", a.s("cnt"), "atime", a.s("atime"), "stat", a.s("stat")));
            }
            return out;
        });

        // data.iamt = the fee percent.
        b.on("/expre/adv/order.json", "get_tamt", r -> {
            r.me();
            return Row.of("iamt", FEE_PERCENT.stripTrailingZeros().toPlainString());
        });

        b.on("/expre/adv/order.json", "calculate_tamt", r -> {
            r.me();
            BigDecimal damt = number(r.p("damt"), "请输入垫款金额");
            return Row.of("tamt", fee(damt).toPlainString());
        });

        b.on("/expre/adv/order.json", "save", r -> {
            Row me = r.me();
            String frid = r.need("frid", "请选择车源地"), trid = r.need("trid", "请选择目的地");
            if (s.regions.get(frid) == null) throw Backend.fail(1, "请选择车源地");
            if (s.regions.get(trid) == null) throw Backend.fail(1, "请选择目的地");
            String ctext = s.codeText("order_company_tids", r.p("ctype"));
            if (ctext.isEmpty()) throw Backend.fail(1, "请选择供应商类型");
            String cinfo1 = r.need("cinfo1", "请选择品牌型号"), cinfo2 = r.need("cinfo2", "请选择外观/内饰");
            String gtime = s.codeText("order_gtime", r.p("gtime"));
            if (gtime.isEmpty()) throw Backend.fail(1, "请选择出厂日期");
            long cnt = r.l("cnt", 0);
            if (cnt <= 0) throw Backend.fail(1, "请输入车辆数量");
            BigDecimal amt = AreaMine.amount(r.p("amt"), "请正确输入单价");
            BigDecimal iamt = r.has("iamt") ? number(r.p("iamt"), "请正确输入已支付金额") : BigDecimal.ZERO;
            long hamt = r.l("hamt", 0);
            if (hamt < DEPOSIT_MIN || hamt > DEPOSIT_MAX) throw Backend.fail(1, "保证金比例须在20%-80%之间");
            BigDecimal pamt = amt.multiply(BigDecimal.valueOf(cnt));
            if (iamt.compareTo(pamt) >= 0) throw Backend.fail(1, "已支付的金额须小于总价");
            Row pay = null;
            if (iamt.signum() > 0) {
                Row img = AreaVerify.image(r.json("pay"));
                if (img == null) throw Backend.fail(1, "请上传已支付凭证");
                pay = Row.of("stat", 10, "imgpack", img);
            }
            BigDecimal uamt = pamt.subtract(iamt);
            BigDecimal wamt = AreaMine.money(uamt.multiply(BigDecimal.valueOf(hamt)).divide(BigDecimal.valueOf(100)));
            BigDecimal damt = AreaMine.money(uamt.subtract(wamt));
            Row a = advs.insert(Row.of("uid", me.l("uid"), "uname", me.s("uname"),
                    "frid", Row.toLong(frid, 0), "frtext", s.regions.text(frid), "trid", Row.toLong(trid, 0), "trtext", s.regions.text(trid),
                    "ctype", r.i("ctype", 0), "ctext", ctext, "cinfo1", cinfo1, "ctitle", carText(cinfo1, ""),
                    "cinfo2", cinfo2, "ctitle2", carText(cinfo2, "/"), "gtid", r.i("gtime", 0), "gtime", gtime, "cnt", cnt,
                    "amt", AreaMine.money(amt), "pamt", AreaMine.money(pamt), "iamt", AreaMine.money(iamt), "uamt", AreaMine.money(uamt),
                    "hamt", hamt, "wamt", wamt, "damt", damt, "per", FEE_PERCENT, "tamt", fee(damt), "stat", 10,
                    "contract", null, "procedure", null, "pay", pay, "cash", null, "rmk", "",
                    "atime", Store.now(), "mtime", Store.now()));
            a.put("okey", "DK" + Store.now().replaceAll("\\D", "").substring(0, 8) + String.format("%05d", a.l("aid")));
            return Row.of("aid", a.l("aid"));
        });

        b.on("/expre/adv/order.json", "detail", r -> {
            Row a = own(advs, r);
            return Row.of("aid", a.s("aid"), "okey", a.s("okey"), "stat", a.s("stat"), "uname", a.s("uname"),
                    "cinfo1", a.s("ctitle"), "cinfo2", a.s("ctitle2"), "cnt", a.s("cnt"), "gtime", a.s("gtime"),
                    "amt", a.s("amt"), "pamt", a.s("pamt"), "iamt", a.s("iamt"), "uamt", a.s("uamt"), "damt", a.s("damt"),
                    "tamt", a.s("tamt"), "hamt", a.s("hamt"), "wamt", a.s("wamt"), "frtext", a.s("frtext"), "trtext", a.s("trtext"),
                    "ctext", a.s("ctext"), "per", ((BigDecimal) a.get("per")).stripTrailingZeros().toPlainString(), "rmk", a.s("rmk"),
                    "contract", doc(a, "contract"), "procedure", doc(a, "procedure"), "pay", doc(a, "pay"), "cash", doc(a, "cash"));
        });

        // Closes an application that has not been advanced yet.
        b.on("/expre/adv/order.json", "cancel", r -> {
            Row a = own(advs, r);
            if (a.i("stat") >= 25) throw Backend.fail(1, a.i("stat") == 40 ? "该申请已关闭" : "垫款已发放，不能关闭");
            a.set("stat", 40).set("rmk", "申请人关闭").set("mtime", Store.now());
            return null;
        });

        // The contract and commitment-letter templates of this application, mailed to `email` (the stand-in's
        // mail is its log).
        b.on("/expre/adv/order.json", "save_download_tem", r -> {
            Row a = own(advs, r);
            String email = r.need("email", "请输入您的邮箱地址");
            if (!email.matches("[^@\\s]+@[^@\\s]+\\.[A-Za-z]{2,}")) throw Backend.fail(1, "请输入正确的邮箱地址");
            if (a.i("stat") >= 25) throw Backend.fail(1, a.i("stat") == 40 ? "该申请已关闭" : "资料已审核完成");
            Backend.log("MAIL to " + email + ": 垫款采购合同、手续承诺函模板（" + a.s("okey") + "，" + a.s("ctitle") + " × " + a.s("cnt") + "）");
            return null;
        });

        // Sends a document (again): tid 1 the purchase contract, 2 the paid voucher, 3 the commitment letter.
        // Contract and letter are due once the application is under review (15); a document is sent when
        // it is missing or failed.
        b.on("/expre/adv/order.json", "save_verify", r -> {
            Row a = own(advs, r);
            int tid = r.i("tid", 0);
            if (tid < 1 || tid > 3) throw Backend.fail(1, "资料类型错误");
            int stat = a.i("stat");
            if (stat >= 25) throw Backend.fail(1, stat == 40 ? "该申请已关闭" : "当前状态不能修改资料");
            if (tid != 2 && stat == 10) throw Backend.fail(1, "申请尚未受理，请等待审核");
            Row d = a.row(DOCS[tid]);
            if (d != null && d.i("stat") != 30) throw Backend.fail(1, d.i("stat") == 20 ? "该资料已审核通过" : "该资料正在审核中");
            Row img = AreaVerify.image(r.json("imgpack"));
            if (img == null) throw Backend.fail(1, "图片上传失败，请重新上传");
            a.put(DOCS[tid], Row.of("stat", 10, "imgpack", img));
            a.put("mtime", Store.now());
            return null;
        });
    }

    // ------------------------------------------------------------------ the platform's decisions

    /**
     * The platform moves an application on: pass takes 10 → 15 (accepted for review), 20 → 25 (the advance
     * is made), 25 → 30 (completed); refusing closes it (40) with the reason. Documents are decided by
     * {@link #reviewDocument}.
     */
    public static void review(Backend b, long aid, boolean pass, String rmk) {
        Row a = b.store.table("adv", "aid").get(aid);
        if (a == null) throw new IllegalStateException("no advance application " + aid);
        int stat = a.i("stat");
        String title;
        if (!pass) {
            a.set("stat", 40).set("rmk", rmk);
            title = "垫款申请未通过";
        } else if (stat == 10) {
            a.put("stat", 15);
            title = "垫款申请已受理，请上传采购合同和手续承诺函";
        } else if (stat == 20) {
            a.put("stat", 25);
            title = "垫款已发放，等待物流发车";
        } else if (stat == 25) {
            a.put("stat", 30);
            title = "垫款发车订单已完成";
        } else {
            throw new IllegalStateException("application " + aid + " has stat " + stat);
        }
        a.put("mtime", Store.now());
        b.message(a.l("uid"), "system", title, a.s("okey") + (pass ? "" : " 原因：" + rmk), "");
    }

    /**
     * The platform passes or fails one document (contract, procedure, pay). Once the contract, the letter and
     * the paid voucher (when there is one) have all passed, an application under review is approved (20).
     */
    public static void reviewDocument(Backend b, long aid, String kind, boolean pass) {
        Row a = b.store.table("adv", "aid").get(aid);
        Row d = a == null ? null : a.row(kind);
        if (d == null) throw new IllegalStateException("no document " + kind + " on " + aid);
        d.put("stat", pass ? 20 : 30);
        boolean all = a.row("contract") != null && a.row("procedure") != null;
        for (String k : Arrays.asList("contract", "procedure", "pay")) all &= a.row(k) == null || a.row(k).i("stat") == 20;
        if (all && a.i("stat") == 15) a.put("stat", 20);
        if (!pass && a.i("stat") == 20) a.put("stat", 15);
        a.put("mtime", Store.now());
        b.message(a.l("uid"), "system", pass ? "垫款资料审核通过" : "垫款资料审核未通过，请重新上传",
                a.s("okey") + (a.i("stat") == 20 ? " 资料已全部审核通过" : ""), "");
    }

    /** Applications of the user not finished yet (我的 badge). */
    static int open(Store s, long uid) {
        return mine(s.table("adv", "aid"), uid, 1).size();
    }

    // ------------------------------------------------------------------ private

    /** tab 0 all, 1 in progress (10-25), 2 completed (30); newest first. */
    private static List<Row> mine(Table advs, long uid, int tab) {
        return advs.newest(a -> a.l("uid") == uid && (tab == 0 || (tab == 1 ? a.i("stat") < 30 : a.i("stat") == 30)));
    }

    private static Row own(Table advs, Req r) {
        long uid = r.uid();
        Row a = advs.get(r.p("aid"));
        if (a == null || a.l("uid") != uid) throw Backend.fail(1, "垫款申请不存在");
        return a;
    }

    private static Row doc(Row a, String kind) {
        Row d = a.row(kind);
        return d == null ? null : Row.of("stat", d.s("stat"), "imgpack", d.row("imgpack").pick("src", "name", "md5"));
    }

    private static BigDecimal fee(BigDecimal damt) {
        return damt.multiply(FEE_PERCENT).divide(BigDecimal.valueOf(100), 2, RoundingMode.HALF_UP);
    }

    private static BigDecimal number(String v, String text) {
        try {
            BigDecimal d = new BigDecimal(v.trim());
            if (d.signum() < 0) throw Backend.fail(1, text);
            return d;
        } catch (NumberFormatException e) {
            throw Backend.fail(1, text);
        }
    }

    /** The text of a picker's JSON list [{text, after} ...]: the texts joined by sep, the last one's after added. */
    static String carText(String json, String sep) {
        Object o;
        try {
            o = Backend.plain(com.google.gson.JsonParser.parseString(json));
        } catch (RuntimeException e) {
            return json;
        }
        if (!(o instanceof List)) return json;
        StringBuilder sb = new StringBuilder();
        List<?> l = (List<?>) o;
        for (int i = 0; i < l.size(); i++) {
            if (!(l.get(i) instanceof java.util.Map)) return json;
            @SuppressWarnings("unchecked") Row x = new Row((java.util.Map<String, ?>) l.get(i));
            if (i > 0) sb.append(sep);
            sb.append(x.s("text"));
            if (i == l.size() - 1) sb.append(x.s("after"));
        }
        return sb.toString();
    }
}
