package backend;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.List;

/**
 * Backend stand-in: paying (收银台). A payment order (odr/order.json?do=add) is made for what the user is
 * about to pay: 301 the deposit of an accepted quote, 302 the balance of a consignment order, 401 the deposit
 * of places booked on a vacancy, 402 the balance of a vacancy order, 501 a recharge. The cashier shows it
 * (odr/account.json); only the balance (odr/pay.json?do=lmny: payment password, coupons, enough balance)
 * marks it paid and applies its effect. The Alipay and WeChat channels hand back what the app gives those
 * SDKs (an order string, the PayReq fields) and leave the order unpaid, as does an offline transfer, which
 * is only recorded for the platform to check.
 *
 * Tables (see /work/briefs/tables.md): payorder (oid), treasury (tid, the platform's receiving accounts,
 * seeded here). Reads and writes order (AreaOrder), charge and the wallet (AreaWallet), offer and carry
 * through AreaManage.
 */
public final class AreaPay {

    /** The deposit: this share of an order's total. */
    static final BigDecimal DEPOSIT_RATE = new BigDecimal("0.20");
    /** How many coupons one payment may use. */
    static final int COUPON_MAX = 1;

    private static final SecureRandom RANDOM = new SecureRandom();

    private AreaPay() {
    }

    static Table payorders(Store s) {
        return s.table("payorder", "oid");
    }

    static Table treasuries(Store s) {
        return s.table("treasury", "tid");
    }

    /** The deposit of an order total (yuan, 2 decimals). */
    public static BigDecimal deposit(BigDecimal total) {
        return total.multiply(DEPOSIT_RATE).setScale(2, RoundingMode.HALF_UP);
    }

    public static void register(Backend b) {
        Store s = b.store;
        seed(s);

        // ------------------------------------------------------------------ payment orders

        b.on("/expre/odr/order.json", "add", r -> {
            Row me = r.me();
            long tid = r.l("tid", 0);
            String lid = r.need("lid", "参数错误：lid");
            Row p;
            if (tid == 301) p = acceptOffer(b, me, lid);
            else if (tid == 302 || tid == 402) p = balance(s, me, lid, tid);
            else if (tid == 401) p = bookPlaces(s, me, lid);
            else if (tid == 501) p = recharge(s, me, lid);
            else throw Backend.fail(1, "参数错误：tid");
            return Row.of("oid", p.l("oid"));
        });

        // ------------------------------------------------------------------ cashier

        b.on("/expre/odr/account.json", "", r -> {
            Row me = r.me();
            Row p = mine(s, r.p("oid"), me);
            Row o = p.l("order") == 0 ? null : AreaOrder.orders(s).get(p.l("order"));
            boolean open = p.l("stat") == 0;
            long left = p.l("deadline") <= 0 ? 0 : Math.max(0, (p.l("deadline") - System.currentTimeMillis()) / 1000);
            List<Row> desc = new ArrayList<>();
            if (o != null) {
                desc.add(Row.of("title", "订单编号", "content", o.s("okey")));
                desc.add(Row.of("title", "线路", "content", o.s("frtext") + "—" + o.s("trtext")));
                desc.add(Row.of("title", o.l("tid") == 2 ? "空位数量" : "车辆", "content",
                        o.l("tid") == 2 ? o.l("cnt") + "个" : o.s("ctext") + " 共" + o.l("cnt") + "辆"));
                desc.add(Row.of("title", "运费", "content", AreaWallet.text(AreaOrder.money(o, "freight")) + "元"));
                if (AreaOrder.money(o, "iamt").signum() > 0) {
                    desc.add(Row.of("title", "保险费", "content", AreaWallet.text(AreaOrder.money(o, "iamt")) + "元"));
                }
                desc.add(Row.of("title", "订单总额", "content", AreaWallet.text(AreaOrder.money(o, "pamt")) + "元"));
                desc.add(Row.of("title", "定金", "content", AreaWallet.text(AreaOrder.money(o, "amt")) + "元"));
                desc.add(Row.of("title", "尾款", "content", AreaWallet.text(AreaOrder.money(o, "bamt")) + "元"));
            } else {
                desc.add(Row.of("title", "充值金额", "content", AreaWallet.text(amt(p)) + "元"));
            }
            desc.add(Row.of("title", "支付状态", "content", statText(p)));
            int coupons = p.l("tid") == 501 || !open ? 0 : Math.min(COUPON_MAX, AreaWallet.usableCoupons(s, me.l("uid")));
            return Row.of("title", p.s("title"), "brief", p.s("brief"), "amt", AreaWallet.text(amt(p)),
                    "lmny", AreaWallet.text(AreaWallet.lmny(me)), "show_lsec", open && p.l("deadline") > 0,
                    "lsec", String.valueOf(left), "coupon_max", coupons, "desc", desc);
        });

        // The platform's receiving accounts (recharge by bank transfer).
        b.on("/expre/odr/account.json", "treasurys", r -> {
            r.me();
            return treasurys(s);
        });

        b.on("/expre/odr/account.json", "offline", r -> {
            Row me = r.me();
            Row p = open(s, r.p("oid"), me);
            return Row.of("oid", p.l("oid"), "title", p.s("title"), "amt", AreaWallet.text(amt(p)), "treasurys", treasurys(s));
        });

        // A transfer the user says they made: recorded on the payment order, which stays unpaid until the
        // platform finds the money (nothing in the stand-in does that).
        b.on("/expre/odr/account.json", "save_offline", r -> {
            Row me = r.me();
            Row p = open(s, r.p("oid"), me);
            String tnum = r.need("tnum", "请选择汇入账户");
            if (treasuries(s).first(t -> t.s("tnum").equals(tnum)) == null) throw Backend.fail(1, "请选择汇入账户");
            String uname = r.need("uname", "请输入汇款人姓名");
            String bank = r.need("bank", "请输入汇款银行");
            String num = r.need("num", "请输入汇款账号");
            p.put("offline", Row.of("tname", r.p("tname"), "tbank", r.p("tbank"), "tnum", tnum, "uname", uname,
                    "bank", bank, "num", num, "amt", r.p("amt", AreaWallet.text(amt(p))), "rmk", r.p("rmk"),
                    "stat", "待确认", "atime", Store.now()));
            b.message(me.l("uid"), "value", "线下支付已提交", p.s("title") + " " + AreaWallet.text(amt(p))
                    + "元，平台确认到账后生效", "");
            return Backend.ok();
        });

        // ------------------------------------------------------------------ paying

        // From the balance: password, coupons (cids: JSON array of coupon ids), enough balance. Answers the
        // business order's tid and id (lid) so the app can open it.
        b.on("/expre/odr/pay.json", "lmny", r -> {
            Row me = r.me();
            Row p = open(s, r.p("oid"), me);
            if (p.l("tid") == 501) throw Backend.fail(1, "充值请选择微信、支付宝或线下支付");
            AreaWallet.checkPwd(s, me, r.p("pwd"));
            List<Row> used = coupons(s, me, r.p("cids"));
            BigDecimal off = BigDecimal.ZERO;
            for (Row c : used) off = off.add(AreaWallet.money(c.get("amt")));
            BigDecimal due = amt(p).subtract(off).max(BigDecimal.ZERO);
            if (due.compareTo(AreaWallet.lmny(me)) > 0) throw Backend.fail(1, "余额不足，请先充值");
            Row o = AreaOrder.orders(s).get(p.l("order"));
            if (o == null) throw Backend.fail(1, "订单不存在");
            check(s, p, o);

            for (Row c : used) {
                c.put("stat", 3L);
                c.put("oid", p.l("oid"));
            }
            p.put("stat", 1L);
            p.put("ptime", Store.now());
            p.put("pay", due);
            p.put("coupon", off);
            List<String> cids = new ArrayList<>();
            for (Row c : used) cids.add(String.valueOf(c.l("cid")));
            p.put("cids", cids);
            String rmk = "订单" + o.s("okey") + (off.signum() > 0 ? "，优惠券抵扣" + AreaWallet.text(off) + "元" : "");
            long tid = p.l("tid");
            if (tid == 301 || tid == 401) {
                BigDecimal deposit = AreaOrder.money(o, "amt");
                AreaWallet.bill(s, me, "支付定金", "定金", due.negate(), deposit, rmk, o.l("oid"));
                AreaWallet.freeze(s, me, o.l("oid"), o.s("okey"), deposit, o.s("frtext") + "—" + o.s("trtext") + "定金");
                AreaOrder.depositPaid(b, o);
            } else {
                BigDecimal deposit = AreaOrder.money(o, "amt");
                AreaWallet.bill(s, me, "支付尾款", "尾款", due.negate(), deposit.negate(), rmk + "，定金解冻", o.l("oid"));
                AreaWallet.unfreeze(s, me.l("uid"), o.l("oid"));
                AreaOrder.balancePaid(b, o);
            }
            AreaWallet.points(s, me, AreaWallet.pointsFor(due), p.s("title"));
            b.message(me.l("uid"), "value", p.s("title") + "成功", "余额支付" + AreaWallet.text(due) + "元，" + rmk,
                    AreaOrder.scheme(o, true));
            b.push.cache(me.l("uid"));
            return Row.of("oid", p.l("oid"), "tid", String.valueOf(o.l("tid")), "lid", String.valueOf(o.l("oid")),
                    "pay", AreaWallet.text(due));
        });

        // Alipay: the signed order string PayTask.payV2 takes. The order stays unpaid.
        b.on("/expre/odr/pay.json", "alipay", r -> {
            Row me = r.me();
            Row p = open(s, r.p("oid"), me);
            String biz = Backend.GSON.toJson(Row.of("out_trade_no", tradeNo(p), "total_amount", AreaWallet.text(amt(p)),
                    "subject", p.s("title"), "body", p.s("brief"), "product_code", "QUICK_MSECURITY_PAY", "timeout_express", "30m"));
            String unsigned = "app_id=2021000000000000&biz_content=" + enc(biz) + "&charset=utf-8"
                    + "&method=alipay.trade.app.pay&notify_url=" + enc("http://m.2.carhaul.example/expre/odr/notify.json")
                    + "&sign_type=RSA2&timestamp=" + enc(Store.now()) + "&version=1.0";
            p.put("channel", "alipay");
            // Alipay's RSA2 sign type is an RSA signature made with the merchant's private key.
            // This stub instead computes the sign with Store.md5 over the unsigned string, with no
            // key involved, so Alipay would not accept the order string.
            return unsigned + "&sign=" + enc(Store.md5(unsigned));
        });

        // WeChat Pay: the PayReq fields. The order stays unpaid.
        b.on("/expre/odr/pay.json", "wxpay", r -> {
            Row me = r.me();
            Row p = open(s, r.p("oid"), me);
            String nonce = Long.toHexString(RANDOM.nextLong()) + Long.toHexString(RANDOM.nextLong());
            String stamp = String.valueOf(System.currentTimeMillis() / 1000);
            // WeChat Pay issues the prepay id from its own order call and signs these PayReq
            // fields with the merchant key appended. This stub makes the prepay id from the local
            // trade number and signs the fields without any key, so the answer only has the shape
            // the app expects.
            String prepay = "wx" + tradeNo(p);
            String sign = Store.md5("appid=YOUR_WX_APP_ID&noncestr=" + nonce + "&package=Sign=WXPay&partnerid=1900000000&prepayid="
                    + prepay + "&timestamp=" + stamp).toUpperCase();
            p.put("channel", "wxpay");
            return Row.of("appid", "YOUR_WX_APP_ID", "partnerid", "1900000000", "prepayid", prepay, "package", "Sign=WXPay",
                    "noncestr", nonce, "timestamp", stamp, "sign", sign);
        });
    }

    // ------------------------------------------------------------------ making payment orders

    /** 301: the consignment's owner accepts a quote; the order is made unpaid and the deposit is due. */
    private static Row acceptOffer(Backend b, Row me, String lid) {
        Store s = b.store;
        Row offer = AreaPublish.offers(s).get(lid);
        if (offer == null) throw Backend.fail(1, "报价不存在");
        Row carry = AreaPublish.carries(s).get(offer.l("cid"));
        if (carry == null || carry.b("del")) throw Backend.fail(1, "托运信息不存在");
        if (carry.l("uid") != me.l("uid")) throw Backend.fail(1, "只能接受自己托运的报价");
        Row pending = carry.l("nid") == 0 ? null : AreaOrder.orders(s).get(carry.l("nid"));
        if (pending != null && pending.l("stat") == 0) {
            if (pending.l("ofid") != offer.l("oid")) throw Backend.fail(1, "该托运已接受其他报价，请先支付或取消该订单");
            return depositOrder(s, pending, 301, offer.l("oid"));
        }
        if (carry.l("stat") != 10) throw Backend.fail(1, "该托运已不能接受报价");
        if (offer.l("stat") != 10 || AreaPublish.lsec(offer.s("vtime")) <= 0 && !offer.s("vtime").isEmpty()) {
            throw Backend.fail(1, "该报价已失效");
        }
        Row o = AreaOrder.fromOffer(s, carry, offer);
        AreaManage.accepted(b, offer, o.l("oid"));
        return depositOrder(s, o, 301, offer.l("oid"));
    }

    /** 401: the deposit of places booked with exp/free.json?do=save_order. */
    private static Row bookPlaces(Store s, Row me, String lid) {
        Row o = AreaOrder.orders(s).get(lid);
        if (o == null || o.l("tid") != 2 || !AreaOrder.isShipper(o, me)) throw Backend.fail(1, "订单不存在");
        if (o.l("stat") != 0) throw Backend.fail(1, o.l("stat") == 70 ? "订单已取消" : "该订单已支付");
        return depositOrder(s, o, 401, o.l("oid"));
    }

    /** The open deposit payment order of an unpaid order (a new one when the last has run out). */
    private static Row depositOrder(Store s, Row o, long tid, long lid) {
        Row p = payorders(s).get(o.l("foid"));
        if (p != null && p.l("stat") == 0 && p.l("tid") == tid && p.l("deadline") > System.currentTimeMillis()) return p;
        if (p != null && p.l("stat") == 0) p.put("stat", 2L);
        o.put("deadline", System.currentTimeMillis() + AreaOrder.PAY_MINUTES * 60000L);
        p = payorders(s).insert(Row.of("uid", o.l("suid"), "tid", tid, "lid", lid, "order", o.l("oid"),
                "amt", AreaOrder.money(o, "amt"), "title", tid == 401 ? "空位订购" : "支付定金",
                "brief", o.s("frtext") + "—" + o.s("trtext") + " " + (tid == 401 ? "空位" + o.l("cnt") + "个" : o.s("ctext"))
                        + " 定金", "stat", 0L, "deadline", o.l("deadline"), "atime", Store.now()));
        o.put("foid", p.l("oid"));
        return p;
    }

    /** 302 / 402: the balance of a delivered order. */
    private static Row balance(Store s, Row me, String lid, long tid) {
        Row o = AreaOrder.orders(s).get(lid);
        if (o == null || !AreaOrder.isShipper(o, me) || (tid == 402) != (o.l("tid") == 2)) throw Backend.fail(1, "订单不存在");
        if (o.l("stat") == 60) throw Backend.fail(1, "尾款已支付");
        if (o.l("stat") != 50) throw Backend.fail(1, "车辆送达后才能支付尾款");
        Row p = payorders(s).get(o.l("boid"));
        if (p != null && p.l("stat") == 0) return p;
        p = payorders(s).insert(Row.of("uid", me.l("uid"), "tid", tid, "lid", o.l("oid"), "order", o.l("oid"),
                "amt", AreaOrder.money(o, "bamt"), "title", "支付尾款",
                "brief", o.s("frtext") + "—" + o.s("trtext") + " 尾款（支付后定金解冻）", "stat", 0L, "deadline", 0L,
                "atime", Store.now()));
        o.put("boid", p.l("oid"));
        return p;
    }

    /** 501: a recharge request of wallet.json?do=save_charge. */
    private static Row recharge(Store s, Row me, String lid) {
        Row c = AreaWallet.charges(s).get(lid);
        if (c == null || c.l("uid") != me.l("uid")) throw Backend.fail(1, "充值记录不存在");
        if (c.l("stat") != 0) throw Backend.fail(1, "该充值已完成");
        Row p = payorders(s).get(c.l("oid"));
        if (p != null && p.l("stat") == 0) return p;
        p = payorders(s).insert(Row.of("uid", me.l("uid"), "tid", 501L, "lid", c.l("cid"), "order", 0L,
                "amt", AreaWallet.money(c.get("amt")), "title", "账户余额充值", "brief", "充值" + AreaWallet.text(AreaWallet.money(c.get("amt"))) + "元",
                "stat", 0L, "deadline", 0L, "atime", Store.now()));
        c.put("oid", p.l("oid"));
        return p;
    }

    // ------------------------------------------------------------------ checks

    private static Row mine(Store s, String oid, Row me) {
        Row p = payorders(s).get(oid);
        if (p == null || p.l("uid") != me.l("uid")) throw Backend.fail(1, "支付单不存在");
        return p;
    }

    /** A payment order of mine that can still be paid. */
    private static Row open(Store s, String oid, Row me) {
        Row p = mine(s, oid, me);
        if (p.l("stat") == 1) throw Backend.fail(1, "该订单已支付");
        if (p.l("stat") == 2) throw Backend.fail(1, "该支付单已失效，请重新下单");
        if (p.l("deadline") > 0 && p.l("deadline") < System.currentTimeMillis()) throw Backend.fail(1, "支付已超时，请重新下单");
        return p;
    }

    /** Whether what the payment order pays for is still there (quote still open, places still left ...). */
    private static void check(Store s, Row p, Row o) {
        long tid = p.l("tid");
        if (tid == 301 || tid == 401) {
            if (o.l("stat") != 0) throw Backend.fail(1, o.l("stat") == 70 ? "订单已取消" : "该订单已支付");
            if (tid == 401) {
                Row f = AreaPublish.frees(s).get(o.l("fid"));
                if (f == null || f.b("del") || f.l("stat") != 10) throw Backend.fail(1, "该空位已下架");
                if (o.l("cnt") > f.l("cnt") - f.l("sale")) throw Backend.fail(1, "剩余空位不足");
            }
        } else if (o.l("stat") != 50) {
            throw Backend.fail(1, o.l("stat") == 60 ? "尾款已支付" : "车辆送达后才能支付尾款");
        }
    }

    /** The coupons a payment uses: cids as a JSON array (or comma list; "", "null" and "[]" = none). */
    private static List<Row> coupons(Store s, Row me, String cids) {
        List<String> ids = new ArrayList<>();
        String t = cids == null ? "" : cids.trim();
        if (t.startsWith("[")) {
            Object list;
            try {
                list = Backend.plain(com.google.gson.JsonParser.parseString(t));
            } catch (RuntimeException e) {
                throw Backend.fail(1, "参数格式错误：cids");
            }
            if (list instanceof List) for (Object x : (List<?>) list) if (x != null) ids.add(x.toString());
        } else if (!t.isEmpty() && !"null".equals(t)) {
            for (String x : t.split(",")) if (!x.trim().isEmpty()) ids.add(x.trim());
        }
        if (ids.size() > COUPON_MAX) throw Backend.fail(1, "每笔订单最多使用" + COUPON_MAX + "张优惠券");
        List<Row> out = new ArrayList<>();
        for (String id : ids) {
            Row c = AreaWallet.coupons(s).get(id);
            if (c == null || c.l("uid") != me.l("uid") || AreaWallet.couponStat(c) != 2 || out.contains(c)) {
                throw Backend.fail(1, "所选优惠券不可用");
            }
            out.add(c);
        }
        return out;
    }

    // ------------------------------------------------------------------ small helpers

    private static BigDecimal amt(Row p) {
        return AreaWallet.money(p.get("amt"));
    }

    private static String statText(Row p) {
        if (p.l("stat") == 1) return "已支付";
        if (p.l("stat") == 2) return "已失效";
        Row off = p.row("offline");
        return off != null ? "线下支付待确认" : "待支付";
    }

    private static String tradeNo(Row p) {
        return "P" + p.s("atime").replaceAll("\\D", "") + String.format("%06d", p.l("oid"));
    }

    private static String enc(String v) {
        try {
            return URLEncoder.encode(v, StandardCharsets.UTF_8.name());
        } catch (java.io.UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    private static List<Row> treasurys(Store s) {
        List<Row> out = new ArrayList<>();
        for (Row t : treasuries(s).all()) out.add(t.pick("tname", "tbank", "tnum"));
        return out;
    }

    /** The platform's receiving accounts for bank transfers. */
    private static void seed(Store s) {
        Table t = treasuries(s);
        if (t.size() > 0) return;
        t.insert(Row.of("tname", "车运通平台服务有限公司", "tbank", "中国工商银行北京朝阳支行", "tnum", "0200 0012 0902 0188 886"));
        t.insert(Row.of("tname", "车运通平台服务有限公司", "tbank", "招商银行北京分行营业部", "tnum", "1109 0877 6610 808"));
    }
}
