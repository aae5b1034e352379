/*
 * Serves the wallet screens from the in-memory tables: each handler reads the caller's user row or
 * their rows in one table, filtered by uid, and list handlers page them through Backend.page with
 * money shown as two-decimal text. Within this file the user's lmny and frozen values are changed
 * only by bill, which adds the signed changes and writes a bill row holding the amounts after the
 * change. A withdrawal checks, in this order, the amount, card ownership, SMS code, payment
 * password, balance and today's limit (today's withdrawals that are not rejected, stat 3, summed).
 * Only when all pass does it drop the SMS code, insert the withdrawal with stat 1 and call bill to
 * move the amount from the balance into frozen funds. A coupon with stat 2 counts as expired (5)
 * once Store.now() sorts after its etime text. The first card added becomes the default, and
 * deleting the default card makes the first remaining card the default.
 */
package backend;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Backend stand-in: the wallet (我的钱包). Balance, frozen funds and points live on the user row (keys lmny,
 * frozen, lbits); every change of the balance or of the frozen funds goes through {@link #bill}, which also
 * writes the bill flow (账单流水). Recharge requests (only a payment channel would fill them, so the balance
 * stays as it is), withdrawal to a bank card (SMS code + payment password; the amount leaves the balance and
 * stays frozen while the platform reviews it), bank cards, frozen deposits, points and coupons.
 *
 * Tables (see /work/briefs/tables.md): charge, bill, fmny, withdraw, card, coupon, bits. A test puts money in
 * a wallet with {@code b.store.users.get(uid).set("lmny", new BigDecimal("1000"))}.
 */
public final class AreaWallet {

    /** The least amount of one recharge, as the recharge screen says. */
    static final BigDecimal MIN_CHARGE = new BigDecimal("100");
    /** What one user may withdraw in one day. */
    static final BigDecimal DAY_LIMIT = new BigDecimal("50000.00");
    /** Points earned per this much paid from the balance. */
    static final BigDecimal POINT_YUAN = BigDecimal.TEN;

    /** Banks a card can be opened at (BankActivity): id, name, card colour. */
    private static final String[][] BANKS = {
            {"1", "中国工商银行", "#C7000B"}, {"2", "中国农业银行", "#00936B"}, {"3", "中国银行", "#B81C22"},
            {"4", "中国建设银行", "#0066B3"}, {"5", "交通银行", "#1D2088"}, {"6", "招商银行", "#D7000F"},
            {"7", "中国邮政储蓄银行", "#007F3E"}, {"8", "中信银行", "#E60012"}, {"9", "浦发银行", "#0B3D91"},
            {"10", "兴业银行", "#004B98"}, {"11", "中国民生银行", "#00857A"}, {"12", "中国光大银行", "#6A1B9A"},
            {"13", "平安银行", "#F05A22"}, {"14", "华夏银行", "#D71920"}, {"15", "广发银行", "#D50F25"}};

    private AreaWallet() {
    }

    static Table charges(Store s) {
        return s.table("charge", "cid");
    }

    static Table bills(Store s) {
        return s.table("bill", "aid");
    }

    static Table fmnys(Store s) {
        return s.table("fmny", "cid");
    }

    static Table withdraws(Store s) {
        return s.table("withdraw", "cid");
    }

    static Table cards(Store s) {
        return s.table("card", "bid");
    }

    static Table coupons(Store s) {
        return s.table("coupon", "cid");
    }

    static Table bits(Store s) {
        return s.table("bits", "pid");
    }

    public static void register(Backend b) {
        Store s = b.store;

        // ------------------------------------------------------------------ wallet, recharge

        b.on("/expre/mine/wallet.json", "", r -> {
            Row me = r.me();
            return Row.of("lmny", text(lmny(me)), "fmny", text(frozen(me)), "lbits", me.l("lbits"));
        });

        // A recharge request; the app then makes its payment order (tid 501) and hands it to a channel.
        b.on("/expre/mine/wallet.json", "save_charge", r -> {
            Row me = r.me();
            BigDecimal amt;
            try {
                amt = new BigDecimal(r.p("amt").trim()).setScale(2, RoundingMode.HALF_UP);
            } catch (RuntimeException e) {
                throw Backend.fail(1, "请输入充值金额");
            }
            if (amt.compareTo(MIN_CHARGE) < 0) throw Backend.fail(1, "充值金额不能少于100元");
            if (amt.compareTo(new BigDecimal("1000000")) > 0) throw Backend.fail(1, "单次充值金额不能超过100万元");
            Row c = charges(s).insert(Row.of("uid", me.l("uid"), "amt", amt, "stat", 0L, "oid", 0L, "atime", Store.now()));
            return Row.of("cid", c.l("cid"));
        });

        // ------------------------------------------------------------------ bill flow

        b.on("/expre/mine/account.json", "", r -> {
            long uid = r.uid();
            List<Row> out = new ArrayList<>();
            for (Row x : Backend.page(bills(s).newest(x -> x.l("uid") == uid), r.idx())) {
                out.add(Row.of("aid", x.l("aid"), "title", x.s("title"), "atime", x.s("atime"),
                        "rmk", "余额：" + x.s("clmny") + "元", "lmny", signed(x)));
            }
            return out;
        });

        b.on("/expre/mine/account.json", "detail", r -> {
            long uid = r.uid();
            Row x = bills(s).get(r.p("aid"));
            if (x == null || x.l("uid") != uid) throw Backend.fail(1, "账单不存在");
            return Row.of("aid", x.l("aid"), "akey", x.s("akey"), "atime", x.s("atime"), "ttext", x.s("ttext"),
                    "lmny", signed(x), "fmny", text(money(x.get("fmny"))), "clmny", x.s("clmny"),
                    "cfmny", x.s("cfmny"), "rmk", x.s("rmk"));
        });

        // ------------------------------------------------------------------ frozen funds

        // tab 0: withdrawals (their rows open the withdrawal detail); 1: deposits still frozen; 2: released.
        b.on("/expre/mine/fmny.json", "", r -> {
            long uid = r.uid();
            int tab = r.i("tab", 0);
            List<Row> out = new ArrayList<>();
            if (tab == 0) {
                for (Row w : Backend.page(withdraws(s).newest(w -> w.l("uid") == uid), r.idx())) out.add(withdrawRow(w));
            } else {
                long stat = tab == 1 ? 1 : 2;
                for (Row f : Backend.page(fmnys(s).newest(f -> f.l("uid") == uid && f.l("stat") == stat), r.idx())) {
                    out.add(Row.of("cid", String.valueOf(f.l("cid")), "ttext", f.s("ttext"), "amt", text(money(f.get("amt"))),
                            "atime", f.s("atime"), "stext", f.l("stat") == 1 ? "冻结中" : "已解冻"));
                }
            }
            return out;
        });

        b.on("/expre/mine/fmny.json", "detail", r -> {
            Row me = r.me();
            Row f = fmnys(s).get(r.p("cid"));
            if (f == null || f.l("uid") != me.l("uid")) throw Backend.fail(1, "冻结记录不存在");
            return Row.of("fid", f.l("cid"), "fkey", f.s("fkey"), "uname", f.s("uname"), "rmk", f.s("rmk"),
                    "amt", text(money(f.get("amt"))), "ttext", f.s("ttext"), "atime", f.s("atime"),
                    "vtext", f.l("stat") == 1 ? "冻结中" : "已解冻", "stat", String.valueOf(f.l("stat")),
                    "namt", text(lmny(me)), "famt", text(frozen(me)));
        });

        // ------------------------------------------------------------------ withdrawal

        b.on("/expre/mine/cash.json", "", r -> {
            long uid = r.uid();
            List<Row> out = new ArrayList<>();
            for (Row w : Backend.page(withdraws(s).newest(w -> w.l("uid") == uid), r.idx())) out.add(withdrawRow(w));
            return out;
        });

        // The withdrawal form: balance, what may still be withdrawn today, the default card ("false" = none).
        b.on("/expre/mine/cash.json", "act", r -> {
            Row me = r.me();
            Row card = defaultCard(s, me.l("uid"));
            BigDecimal left = DAY_LIMIT.subtract(withdrawnToday(s, me.l("uid"))).max(BigDecimal.ZERO);
            return Row.of("lmny", text(lmny(me)), "lamt", text(left),
                    "bid", card == null ? "" : String.valueOf(card.l("bid")),
                    "bname", card == null ? "" : card.s("bname"), "num", card == null ? "false" : tail(card.s("num")),
                    "mobile", me.s("mobile"));
        });

        b.on("/expre/mine/cash.json", "sms", r -> {
            Row me = r.me();
            AreaAccount.sms(s, "cash", me.s("mobile"));
            return Backend.ok();
        });

        // The withdrawal itself: code, payment password, card, amount within the balance and today's limit.
        b.on("/expre/mine/cash.json", "save", r -> {
            Row me = r.me();
            long uid = me.l("uid");
            BigDecimal amt;
            try {
                amt = new BigDecimal(r.p("amt").trim()).setScale(2, RoundingMode.HALF_UP);
            } catch (RuntimeException e) {
                throw Backend.fail(1, "请输入提现金额");
            }
            if (amt.signum() <= 0) throw Backend.fail(1, "请输入提现金额");
            Row card = cards(s).get(r.p("bid"));
            if (card == null || card.l("uid") != uid) throw Backend.fail(1, "请选择银行卡");
            AreaAccount.checkCode(s, "cash", me.s("mobile"), r.p("vcode"));
            checkPwd(s, me, r.p("pwd"));
            if (amt.compareTo(lmny(me)) > 0) throw Backend.fail(1, "提现金额超出可用余额");
            BigDecimal left = DAY_LIMIT.subtract(withdrawnToday(s, uid));
            if (amt.compareTo(left) > 0) throw Backend.fail(1, "超出今日可提现额度（剩余" + text(left.max(BigDecimal.ZERO)) + "元）");
            s.sms.remove("cash:" + me.s("mobile"));
            Row w = withdraws(s).insert(Row.of("uid", uid, "amt", amt, "bid", card.l("bid"), "bname", card.s("bname"),
                    "num", tail(card.s("num")), "stat", 1L, "rmk", "提现至" + card.s("bname") + "（尾号" + tail(card.s("num")) + "）",
                    "atime", Store.now()));
            w.put("ckey", key("TX", w.l("cid")));
            bill(s, me, "提现", "提现", amt.negate(), amt, w.s("rmk") + "，审核中", 0);
            b.message(uid, "value", "提现申请已提交", "提现" + text(amt) + "元至" + card.s("bname") + "，平台审核后到账", "");
            b.push.cache(uid);
            return Backend.ok();
        });

        b.on("/expre/mine/cash.json", "detail", r -> {
            long uid = r.uid();
            Row w = withdraws(s).get(r.p("cid"));
            if (w == null || w.l("uid") != uid) throw Backend.fail(1, "提现记录不存在");
            return Row.of("cid", w.l("cid"), "amt", text(money(w.get("amt"))), "ttext", withdrawStat(w), "bname", w.s("bname"),
                    "num", w.s("num"), "ckey", w.s("ckey"), "atime", w.s("atime"), "rmk", w.s("rmk"));
        });

        // ------------------------------------------------------------------ bank cards

        b.on("/expre/mine/bank.json", "", r -> {
            long uid = r.uid();
            List<Row> out = new ArrayList<>();
            for (Row c : myCards(s, uid)) {
                out.add(Row.of("bid", String.valueOf(c.l("bid")), "bname", c.s("bname"), "num", tail(c.s("num")),
                        "logo", "", "bg", colour(c.s("bname")), "dft", c.b("dft") ? "1" : "0"));
            }
            return out;
        });

        b.on("/expre/mine/bank.json", "act", r -> {
            Row me = r.me();
            List<Row> banks = new ArrayList<>();
            for (String[] x : BANKS) banks.add(Row.of("id", x[0], "name", x[1]));
            return Row.of("uname", me.s("uname"), "banks", banks);
        });

        b.on("/expre/mine/bank.json", "save", r -> {
            Row me = r.me();
            long uid = me.l("uid");
            String bname = r.need("bname", "请选择开户银行");
            String bank = "";
            for (String[] x : BANKS) if (x[1].equals(bname)) bank = x[0];
            if (bank.isEmpty()) throw Backend.fail(1, "请选择开户银行");
            String sub = r.need("sub", "请输入开户支行");
            String num = r.p("num").replace(" ", "");
            if (!num.matches("\\d{6,20}")) throw Backend.fail(1, "请输入正确的银行卡号");
            if (cards(s).first(c -> c.l("uid") == uid && c.s("num").equals(num)) != null) throw Backend.fail(1, "该银行卡已绑定");
            boolean first = myCards(s, uid).isEmpty();
            cards(s).insert(Row.of("uid", uid, "bank", bank, "bname", bname, "sub", sub, "num", num, "dft", first,
                    "atime", Store.now()));
            return Backend.ok();
        });

        b.on("/expre/mine/bank.json", "save_dft", r -> {
            long uid = r.uid();
            Row card = cards(s).get(r.p("bid"));
            if (card == null || card.l("uid") != uid) throw Backend.fail(1, "银行卡不存在");
            for (Row c : myCards(s, uid)) c.put("dft", c == card);
            return Backend.ok();
        });

        b.on("/expre/mine/bank.json", "save_del", r -> {
            long uid = r.uid();
            Row card = cards(s).get(r.p("bid"));
            if (card == null || card.l("uid") != uid) throw Backend.fail(1, "银行卡不存在");
            cards(s).remove(card.l("bid"));
            List<Row> left = myCards(s, uid);
            if (card.b("dft") && !left.isEmpty()) left.get(0).put("dft", true);
            return Backend.ok();
        });

        // ------------------------------------------------------------------ points

        b.on("/expre/mine/bits.json", "", r -> {
            long uid = r.uid();
            long in = 0, out = 0;
            for (Row p : bits(s).where(p -> p.l("uid") == uid)) {
                if (p.l("amt") >= 0) in += p.l("amt");
                else out -= p.l("amt");
            }
            return Row.of("in", in, "out", out);
        });

        // in_out 1 = earned, 2 = spent.
        b.on("/expre/mine/bits.json", "list", r -> {
            long uid = r.uid();
            boolean earned = r.i("in_out", 1) != 2;
            List<Row> out = new ArrayList<>();
            for (Row p : Backend.page(bits(s).newest(p -> p.l("uid") == uid && (p.l("amt") >= 0) == earned), r.idx())) {
                out.add(Row.of("amt", (earned ? "+" : "") + p.l("amt"), "atime", p.s("atime"), "ttext", p.s("ttext")));
            }
            return out;
        });

        // ------------------------------------------------------------------ coupons

        // Usable ones first (stat 2), then used (3) and expired (5); newest first within each.
        b.on("/expre/mine/coupon.json", "", r -> {
            long uid = r.uid();
            List<Row> mine = coupons(s).newest(c -> c.l("uid") == uid);
            List<Row> sorted = new ArrayList<>();
            for (Row c : mine) if (couponStat(c) == 2) sorted.add(c);
            for (Row c : mine) if (couponStat(c) != 2) sorted.add(c);
            List<Row> out = new ArrayList<>();
            for (Row c : Backend.page(sorted, r.idx())) {
                out.add(Row.of("cid", String.valueOf(c.l("cid")), "title", c.s("title"),
                        "range", "有效期至" + c.s("etime").substring(0, Math.min(10, c.s("etime").length())),
                        "amt", text(money(c.get("amt"))), "stat", String.valueOf(couponStat(c))));
            }
            return out;
        });
    }

    // ------------------------------------------------------------------ money

    /** A money value (BigDecimal, number or text) with 2 decimals; 0 when absent or unreadable. */
    static BigDecimal money(Object v) {
        if (v == null) return BigDecimal.ZERO.setScale(2);
        try {
            BigDecimal d = v instanceof BigDecimal ? (BigDecimal) v : new BigDecimal(v.toString().trim());
            return d.setScale(2, RoundingMode.HALF_UP);
        } catch (RuntimeException e) {
            return BigDecimal.ZERO.setScale(2);
        }
    }

    static String text(BigDecimal d) {
        return d.setScale(2, RoundingMode.HALF_UP).toPlainString();
    }

    static BigDecimal lmny(Row u) {
        return money(u.get("lmny"));
    }

    static BigDecimal frozen(Row u) {
        return money(u.get("frozen"));
    }

    /**
     * Changes a user's balance by dl and frozen funds by df (signed) and writes the bill flow entry.
     * Returns the entry.
     */
    static Row bill(Store s, Row u, String title, String ttext, BigDecimal dl, BigDecimal df, String rmk, long oid) {
        BigDecimal l = lmny(u).add(dl), f = frozen(u).add(df);
        u.put("lmny", l);
        u.put("frozen", f);
        Row x = bills(s).insert(Row.of("uid", u.l("uid"), "title", title, "ttext", ttext, "lmny", money(dl),
                "fmny", money(df), "clmny", text(l), "cfmny", text(f), "rmk", rmk, "oid", oid, "atime", Store.now()));
        x.put("akey", key("ZD", x.l("aid")));
        return x;
    }

    /** Adds points (negative = spent) and keeps the user's lbits their sum. */
    static void points(Store s, Row u, long amt, String ttext) {
        if (amt == 0) return;
        bits(s).insert(Row.of("uid", u.l("uid"), "amt", amt, "ttext", ttext, "atime", Store.now()));
        u.put("lbits", u.l("lbits") + amt);
    }

    /** Points for an amount paid from the balance: one a whole POINT_YUAN. */
    static long pointsFor(BigDecimal paid) {
        return paid.divide(POINT_YUAN, 0, RoundingMode.DOWN).longValue();
    }

    /** Fails unless pwd is the user's payment password. */
    static void checkPwd(Store s, Row u, String pwd) {
        if (u.s("paypwd").isEmpty()) throw Backend.fail(1, "请先设置支付密码");
        if (pwd == null || pwd.trim().isEmpty()) throw Backend.fail(1, "请输入支付密码");
        if (!s.checkPayPwd(u, pwd.trim())) throw Backend.fail(1, "支付密码错误");
    }

    /** A frozen deposit of an order (frozen list tabs 1/2). */
    static Row freeze(Store s, Row u, long oid, String okey, BigDecimal amt, String rmk) {
        Row f = fmnys(s).insert(Row.of("uid", u.l("uid"), "oid", oid, "ttext", "定金冻结", "amt", amt, "stat", 1L,
                "uname", u.s("uname"), "rmk", rmk + "（订单" + okey + "）", "atime", Store.now(), "mtime", Store.now()));
        f.put("fkey", key("DJ", f.l("cid")));
        return f;
    }

    /** Marks the frozen deposits of an order released. */
    static void unfreeze(Store s, long uid, long oid) {
        for (Row f : fmnys(s).where(f -> f.l("uid") == uid && f.l("oid") == oid && f.l("stat") == 1)) {
            f.put("stat", 2L);
            f.put("mtime", Store.now());
        }
    }

    // ------------------------------------------------------------------ coupons

    /** Gives a user a coupon worth amt, valid for days, and pushes the coupon notice. */
    public static Row grant(Backend b, long uid, String title, BigDecimal amt, int days) {
        Row c = coupons(b.store).insert(Row.of("uid", uid, "title", title, "amt", money(amt),
                "etime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(System.currentTimeMillis() + days * 86400000L)),
                "stat", 2L, "oid", 0L, "atime", Store.now()));
        b.push.coupon(uid, 1, title, money(amt));
        return c;
    }

    /** 2 usable, 3 used, 5 expired. */
    static long couponStat(Row c) {
        if (c.l("stat") == 2 && Store.now().compareTo(c.s("etime")) > 0) return 5;
        return c.l("stat");
    }

    /** How many usable coupons the user holds. */
    public static int usableCoupons(Store s, long uid) {
        return coupons(s).count(c -> c.l("uid") == uid && couponStat(c) == 2);
    }

    // ------------------------------------------------------------------ helpers

    private static String signed(Row x) {
        return text(money(x.get("lmny")));
    }

    private static Row withdrawRow(Row w) {
        return Row.of("cid", String.valueOf(w.l("cid")), "ttext", "提现至" + w.s("bname"), "amt", text(money(w.get("amt"))),
                "atime", w.s("atime"), "stext", withdrawStat(w));
    }

    private static String withdrawStat(Row w) {
        return w.l("stat") == 2 ? "已到账" : w.l("stat") == 3 ? "已驳回" : "审核中";
    }

    private static BigDecimal withdrawnToday(Store s, long uid) {
        String today = Store.now().substring(0, 10);
        BigDecimal sum = BigDecimal.ZERO;
        for (Row w : withdraws(s).where(w -> w.l("uid") == uid && w.l("stat") != 3 && w.s("atime").startsWith(today))) {
            sum = sum.add(money(w.get("amt")));
        }
        return sum;
    }

    private static List<Row> myCards(Store s, long uid) {
        return cards(s).where(c -> c.l("uid") == uid);
    }

    private static Row defaultCard(Store s, long uid) {
        List<Row> mine = myCards(s, uid);
        for (Row c : mine) if (c.b("dft")) return c;
        return mine.isEmpty() ? null : mine.get(0);
    }

    private static String tail(String num) {
        return num.length() <= 4 ? num : num.substring(num.length() - 4);
    }

    private static String colour(String bname) {
        for (String[] x : BANKS) if (x[1].equals(bname)) return x[2];
        return "";
    }

    /** A serial number: prefix, date and time, id. */
    static String key(String prefix, long id) {
        return prefix + new SimpleDateFormat("yyyyMMddHHmm").format(new Date()) + String.format("%04d", id % 10000);
    }
}
