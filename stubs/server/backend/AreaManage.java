package backend;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;

/**
 * Backend stand-in: managing what I published or quoted. 托运管理 (my consignments: the tabs and counts,
 * close, delete, bump, the quotes on one, its detail), the quote detail before accepting it, rejecting a
 * quote, 空位管理 (my vacancies: take down / put up, delete, bump) and my quotes (我的报价).
 *
 * Accepting a quote is the orders area's: the app calls /expre/odr/order.json?do=add (tid 301, lid = the
 * offer's oid) after confirm_insure. That area calls {@link #accepted}, {@link #paid} and
 * {@link #unaccepted} (or writes the same columns), see /work/briefs/tables.md; from then on 托运管理 shows
 * the order's stage, read from the order row.
 */
public final class AreaManage {

    private AreaManage() {
    }

    public static void register(Backend b) {
        Store s = b.store;
        Table carries = AreaPublish.carries(s);
        Table offers = AreaPublish.offers(s);
        Table frees = AreaPublish.frees(s);

        // ------------------------------------------------------------ 托运管理

        // tab 0 待报价 (open, no quote yet), 1 报价中 (open, quoted), 2 全部; newest first.
        b.on("/expre/mine/carry.json", "", r -> {
            long uid = r.uid();
            int tab = r.i("tab", 2);
            List<Row> out = new ArrayList<>();
            for (Row c : Backend.page(AreaLobby.sorted(carries.where(tab(s, uid, tab))), r.idx())) out.add(manageRow(s, c));
            return out;
        });

        b.on("/expre/mine/carry.json", "count", r -> {
            long uid = r.uid();
            return Row.of("tab0", carries.count(tab(s, uid, 0)), "tab1", carries.count(tab(s, uid, 1)),
                    "tab2", carries.count(tab(s, uid, 2)));
        });

        // Close (停止报价 / 取消托运): open quotes fail and their carriers are told.
        b.on("/expre/mine/carry.json", "save_stop", r -> {
            Row c = own(r, carries);
            if (c.l("stat") == 20) throw Backend.fail(1, "已接受报价，请先取消未支付的订单");
            if (c.l("stat") != 10) throw Backend.fail(1, "该托运已成交或已取消");
            String now = Store.now();
            c.put("stat", 100L);
            c.put("mtime", now);
            for (Row o : offers.where(o -> o.l("cid") == c.l("cid") && o.l("stat") == 10)) {
                o.put("stat", 30L);
                o.put("mtime", now);
                b.message(o.l("uid"), "find", "托运已取消", c.s("frtext") + "—" + c.s("trtext") + "的托运已被货主取消，您的报价未中标",
                        "yclexpre://router/exp/carry/detail?cid=" + c.s("cid"));
            }
            return null;
        });

        // Delete: only once it is over (expired, closed, finished or cancelled).
        b.on("/expre/mine/carry.json", "delete", r -> {
            Row c = own(r, carries);
            long st = listStat(s, c);
            if (AreaPublish.open(c)) throw Backend.fail(1, "托运正在报价中，请先关闭");
            if (st != 10 && st != 60 && st != 70 && st != 100) throw Backend.fail(1, "订单进行中，不能删除");
            c.put("del", true);
            c.put("mtime", Store.now());
            return null;
        });

        // Bump an open consignment to the top of the lobby.
        b.on("/expre/mine/carry.json", "save_first", r -> {
            Row c = own(r, carries);
            if (!AreaPublish.open(c)) throw Backend.fail(1, "只有报价中的托运可以更新");
            c.put("first", System.currentTimeMillis());
            c.put("mtime", Store.now());
            return null;
        });

        // My consignment in full (ConsignmentManageDetailsActivity).
        b.on("/expre/mine/carry.json", "detail", r -> {
            Row c = own(r, carries);
            String cinfo1 = c.s("cinfo1"), cinfo2 = c.s("cinfo2");
            if (cinfo1.isEmpty()) {
                List<Row> steps = new ArrayList<>();
                for (String n : AreaPublish.names(c)) steps.add(Row.of("id", "-1", "text", n));
                cinfo1 = Backend.GSON.toJson(steps);
            }
            return Row.of("cid", c.l("cid"), "ckey", c.s("ckey"), "atime", c.s("atime"), "frtext", c.s("frtext"),
                    "trtext", c.s("trtext"), "cfrtext", c.s("cfrtext"), "ctrtext", c.s("ctrtext"), "gtype", c.s("gtype"),
                    "gaddr", AreaPublish.addr(c.get("gaddr")), "etype", c.s("etype"), "eaddr", AreaPublish.addr(c.get("eaddr")),
                    "gtime", c.s("gtime"), "ctype", c.s("ctype"), "cinfo1", cinfo1, "cinfo2", cinfo2, "ctext", c.s("ctext"),
                    "cnt", c.s("cnt"), "esti", c.s("esti"), "rmk", c.s("rmk"), "stat", String.valueOf(listStat(s, c)),
                    "offer_cnt", AreaPublish.offerCnt(s, c.l("cid")),
                    "lsec", String.valueOf(AreaPublish.open(c) ? AreaPublish.lsec(c.s("etime")) : 0));
        });

        // The quotes on my consignment (ConsignmentManageOfferActivity), newest first.
        b.on("/expre/mine/carry.json", "list", r -> {
            Row c = own(r, carries);
            List<Row> out = new ArrayList<>();
            for (Row o : Backend.page(AreaLobby.byTime(offers.where(x -> x.l("cid") == c.l("cid")), "mtime"), r.idx())) {
                Row u = s.user(o.get("uid"));
                out.add(Row.of("oid", o.s("oid"), "stat", String.valueOf(offerStat(o)), "mtime", o.s("mtime"),
                        "amt", o.s("amt"), "namt", o.s("namt"), "cfrtext", c.s("cfrtext"), "ctrtext", c.s("ctrtext"),
                        "gtext", o.l("gtime") == 0 ? "" : o.s("gtext"), "etext", o.s("etext"),
                        "tcar", AreaPublish.tool(o.l("tcar")), "insure", o.s("insure"),
                        "uname", u == null ? "" : u.s("uname")));
            }
            return out;
        });

        // ------------------------------------------------------------ my quotes

        // 我的报价: all my quotes (joins), or by tab (carry_offer.json: 1 报价中, 2 竞价成功, 3 ended, else all).
        b.on("/expre/mine/carry.json", "joins", r -> myOffers(s, r, 0));
        b.on("/expre/mine/carry_offer.json", "", r -> myOffers(s, r, r.i("tab", 0)));

        b.on("/expre/mine/carry_offer.json", "save_offer_cancel", r -> {
            long uid = r.uid();
            Row o = offers.get(r.p("oid"));
            if (o == null || o.l("uid") != uid) throw Backend.fail(1, "报价不存在");
            if (offerStat(o) != 10) throw Backend.fail(1, "该报价当前不能取消");
            Row c = AreaPublish.carries(s).get(o.get("cid"));
            if (c != null && c.l("ofid") == o.l("oid")) throw Backend.fail(1, "货主已接受该报价，不能取消");
            o.put("stat", 40L);
            o.put("mtime", Store.now());
            if (c != null) {
                b.message(c.l("uid"), "find", "报价已撤回", c.s("frtext") + "—" + c.s("trtext") + "的一条报价已被承运方撤回",
                        "yclexpre://router/exp/carry/detail?cid=" + c.s("cid"));
            }
            return null;
        });

        // A quote on my consignment, before accepting it (JieShouBaoJIaXiangQingActivity).
        b.on("/expre/mine/carry_offer.json", "confirm_offer", r -> {
            long uid = r.uid();
            Row o = offers.get(r.p("oid"));
            Row c = o == null ? null : carries.get(o.get("cid"));
            if (o == null || c == null || c.l("uid") != uid) throw Backend.fail(1, "报价不存在");
            boolean insured = o.l("insure") == 1;
            return Row.of("cid", c.s("cid"), "frtext", c.s("frtext"), "cfrtext", c.s("cfrtext"), "trtext", c.s("trtext"),
                    "ctrtext", c.s("ctrtext"), "cnt", c.s("cnt"), "amt", o.s("amt"), "namt", o.s("namt"),
                    "ttext", AreaPublish.tool(o.l("tcar")), "gtext", o.l("gtime") == 0 ? "" : o.s("gtext"),
                    "stext", o.s("stime"), "etext", o.s("etext"), "insure", o.s("insure"),
                    "iamt", insured ? c.s("esti") : "0", "esti", c.s("esti"),
                    "pamt", AreaPublish.premium(new BigDecimal(c.s("esti")).multiply(AreaPublish.TEN_THOUSAND)).toPlainString(),
                    "gadr", AreaPublish.addrText(o.get("gadr")), "eadr", AreaPublish.addrText(o.get("eadr")));
        });

        // Before accepting: whether the shipper adds cargo insurance (1 yes / 2 no).
        b.on("/expre/mine/carry_offer.json", "confirm_insure", r -> {
            Row c = own(r, carries);
            if (c.l("stat") != 10) throw Backend.fail(1, "该托运已成交或已取消");
            long insure = r.l("insure", 0);
            if (insure != 1 && insure != 2) throw Backend.fail(1, "请选择是否购买货运险");
            c.put("ibuy", insure);
            c.put("mtime", Store.now());
            return null;
        });

        // Reject a quote on my consignment, with a reason.
        b.on("/expre/exp/carry.json", "reject_offer", r -> {
            long uid = r.uid();
            Row o = offers.get(r.p("oid"));
            Row c = o == null ? null : carries.get(o.get("cid"));
            if (o == null || c == null || c.l("uid") != uid) throw Backend.fail(1, "报价不存在");
            if (offerStat(o) != 10) throw Backend.fail(1, "该报价当前不能拒绝");
            if (c.l("ofid") == o.l("oid")) throw Backend.fail(1, "已接受该报价，请先取消订单");
            String rmk = r.p("rmk").trim();
            o.put("stat", 60L);
            o.put("rmk", rmk);
            o.put("mtime", Store.now());
            b.message(o.l("uid"), "find", "报价被拒绝", c.s("frtext") + "—" + c.s("trtext") + "：" + (rmk.isEmpty() ? "货主拒绝了您的报价" : rmk),
                    "yclexpre://router/exp/carry/detail?cid=" + c.s("cid"));
            return null;
        });

        // ------------------------------------------------------------ 空位管理

        // tab 1 上架中, 2 and 4 下架 (taken down, sold out or ended), 3 ended; newest first.
        b.on("/expre/mine/free.json", "", r -> {
            long uid = r.uid();
            int tab = r.i("tab", 4);
            List<Row> out = new ArrayList<>();
            for (Row f : Backend.page(AreaLobby.sorted(frees.where(freeTab(uid, tab))), r.idx())) {
                long left = f.l("cnt") - f.l("sale");
                out.add(Row.of("fid", f.s("fid"), "fkey", f.s("fkey"), "stat", String.valueOf(freeStat(f)),
                        "frtext", f.s("frtext"), "trtext", f.s("trtext"), "cfrtext", f.s("cfrtext"), "ctrtext", f.s("ctrtext"),
                        "amt", f.s("amt"), "insure", f.s("insure"), "iamt", f.s("iamt"), "last_time", shortTime(f.s("etime")),
                        "rtext", f.s("rtext"), "weget", f.s("sale"), "wesend", String.valueOf(left), "cnt", (int) left,
                        "atime", f.s("atime"), "lsec", (int) Math.min(Integer.MAX_VALUE, AreaPublish.lsec(f.s("etime"))),
                        "is_mine", true));
            }
            return out;
        });

        b.on("/expre/mine/free.json", "count", r -> {
            long uid = r.uid();
            return Row.of("tab0", frees.count(freeTab(uid, 1)), "tab1", frees.count(freeTab(uid, 2)));
        });

        // atv 1 puts it back up, 2 takes it down.
        b.on("/expre/mine/free.json", "save_atv", r -> {
            Row f = ownFree(r, frees);
            long atv = r.l("atv", 0);
            if (atv == 1) {
                if (f.l("cnt") <= f.l("sale")) throw Backend.fail(1, "空位已订满，不能上架");
                if (AreaPublish.lsec(f.s("etime")) <= 0) throw Backend.fail(1, "空位已过截止时间，请重新发布");
                f.put("stat", 10L);
            } else if (atv == 2) {
                f.put("stat", 20L);
            } else {
                throw Backend.fail(1, "参数错误：atv");
            }
            f.put("mtime", Store.now());
            return null;
        });

        b.on("/expre/mine/free.json", "del", r -> {
            Row f = ownFree(r, frees);
            if (freeStat(f) == 10) throw Backend.fail(1, "请先下架该空位");
            f.put("del", true);
            f.put("mtime", Store.now());
            return null;
        });

        b.on("/expre/mine/free.json", "save_first", r -> {
            Row f = ownFree(r, frees);
            if (freeStat(f) != 10) throw Backend.fail(1, "只有上架中的空位可以更新");
            f.put("first", System.currentTimeMillis());
            f.put("mtime", Store.now());
            return null;
        });
    }

    // ------------------------------------------------------------------ accepting a quote (orders area)

    /** The shipper accepted offer o and an unpaid order orderOid was made for it. */
    public static void accepted(Backend b, Row o, long orderOid) {
        Row c = AreaPublish.carries(b.store).get(o.get("cid"));
        if (c == null) return;
        c.put("stat", 20L);
        c.put("ofid", o.l("oid"));
        c.put("nid", orderOid);
        c.put("mtime", Store.now());
    }

    /** The deposit of order orderOid for offer o is paid: the quote wins, the others lose. */
    public static void paid(Backend b, Row o, long orderOid) {
        Row c = AreaPublish.carries(b.store).get(o.get("cid"));
        String now = Store.now();
        o.put("stat", 20L);
        o.put("mtime", now);
        if (c == null) return;
        c.put("stat", 30L);
        c.put("ofid", o.l("oid"));
        c.put("oid", orderOid);
        c.put("mtime", now);
        String route = c.s("frtext") + "—" + c.s("trtext");
        b.message(o.l("uid"), "find", "竞价成功", route + "的托运选中了您的报价，请尽快安排提车",
                "yclexpre://router/exp/carry/detail?cid=" + c.s("cid"));
        for (Row x : AreaPublish.offers(b.store).where(x -> x.l("cid") == c.l("cid") && x.l("stat") == 10)) {
            x.put("stat", 30L);
            x.put("mtime", now);
            b.message(x.l("uid"), "find", "竞价失败", route + "的托运已选择其他承运方",
                    "yclexpre://router/exp/carry/detail?cid=" + c.s("cid"));
        }
    }

    /** The unpaid order for offer o was cancelled: the consignment takes quotes again. */
    public static void unaccepted(Backend b, Row o) {
        Row c = AreaPublish.carries(b.store).get(o.get("cid"));
        if (c == null || c.l("ofid") != o.l("oid") || c.l("stat") != 20) return;
        c.put("stat", 10L);
        c.put("ofid", 0L);
        c.put("nid", 0L);
        c.put("mtime", Store.now());
    }

    // ------------------------------------------------------------------ statuses

    /** A quote's status, 50 (已过期) for an open one past its validity. */
    static long offerStat(Row o) {
        if (o.l("stat") == 10 && AreaPublish.lsec(o.s("vtime")) <= 0) return 50;
        return o.l("stat");
    }

    /**
     * A consignment's status as 托运管理 shows it: 10 bidding, 20 待支付, 70 强制取消 (its paid order was cancelled),
     * 100 closed; once ordered, the stage of its order (order stat 10 -> 30 待处理, 15/20 -> 35 待提车, 30 -> 40 待启运,
     * 40 -> 45 运输中, 50 -> 50 已交车 when handed over else 55 待交车, 60 -> 60 已完成, 70 -> 70).
     */
    static long listStat(Store s, Row c) {
        long st = c.l("stat");
        if (st != 30) return st;
        Row order = order(s, c.l("oid"));
        if (order == null) return 30;
        long os = order.l("stat");
        if (os == 10) return 30;
        if (os == 15 || os == 20) return 35;
        if (os == 30) return 40;
        if (os == 40) return 45;
        if (os == 50) return order.b("hand") ? 50 : 55;
        if (os == 60 || os == 70) return os;
        return 30;
    }

    /** A vacancy's status as 空位管理 shows it: 10 上架, 20 下架 (or sold out), 70 past its end. */
    static long freeStat(Row f) {
        if (AreaPublish.lsec(f.s("etime")) <= 0) return 70;
        if (f.l("stat") == 10 && f.l("cnt") <= f.l("sale")) return 20;
        return f.l("stat");
    }

    // ------------------------------------------------------------------ helpers

    /** The orders area's table of orders (tables.md). */
    private static final String ORDERS = "order";

    /** The order with this oid, or null. */
    private static Row order(Store s, long oid) {
        if (oid == 0) return null;
        try {
            return s.table(ORDERS, "oid").get(oid);
        } catch (IllegalStateException e) {
            return null;
        }
    }

    private static Predicate<Row> tab(Store s, long uid, int tab) {
        return c -> {
            if (c.l("uid") != uid || c.b("del")) return false;
            if (tab == 0) return AreaPublish.open(c) && AreaPublish.offerCnt(s, c.l("cid")) == 0;
            if (tab == 1) return AreaPublish.open(c) && AreaPublish.offerCnt(s, c.l("cid")) > 0;
            return true;
        };
    }

    private static Predicate<Row> freeTab(long uid, int tab) {
        return f -> {
            if (f.l("uid") != uid || f.b("del")) return false;
            long st = freeStat(f);
            if (tab == 1) return st == 10;
            if (tab == 3) return st == 70;
            return st == 20 || st == 70;
        };
    }

    /** A row of 托运管理 (ConsignmentManageBean). */
    private static Row manageRow(Store s, Row c) {
        long st = listStat(s, c);
        return Row.of("cid", c.s("cid"), "nid", c.l("stat") == 20 ? c.s("nid") : "", "oid", c.l("oid") == 0 ? "" : c.s("oid"),
                "frtext", c.s("frtext"), "trtext", c.s("trtext"), "gtime", c.s("gtime"), "cnt", c.s("cnt"),
                "ctype", c.s("ctype"), "esti", c.s("esti"), "offer_cnt", AreaPublish.offerCnt(s, c.l("cid")),
                "atime", c.s("atime"), "stat", String.valueOf(st),
                "lsec", String.valueOf(AreaPublish.open(c) ? AreaPublish.lsec(c.s("etime")) : 0),
                "uname", c.s("uname"), "ctext", c.s("ctext"), "cinfo1", String.join("，", AreaPublish.names(c)));
    }

    /** My quotes (MyOfferListBean rows), newest first; tab 1 open, 2 won, 3 ended, else all. */
    private static List<Row> myOffers(Store s, Req r, int tab) {
        long uid = r.uid();
        List<Row> mine = AreaLobby.byTime(AreaPublish.offers(s).where(o -> {
            if (o.l("uid") != uid) return false;
            long st = offerStat(o);
            if (tab == 1) return st == 10;
            if (tab == 2) return st == 20;
            if (tab == 3) return st != 10 && st != 20;
            return true;
        }), "mtime");
        List<Row> out = new ArrayList<>();
        for (Row o : Backend.page(mine, r.idx())) {
            Row c = AreaPublish.carries(s).get(o.get("cid"));
            if (c == null) continue;
            long st = offerStat(o);
            out.add(Row.of("oid", o.s("oid"), "cid", c.s("cid"), "stat", String.valueOf(st), "frtext", c.s("frtext"),
                    "trtext", c.s("trtext"), "ctext", c.s("ctext"), "cnt", c.s("cnt"), "esti", c.s("esti"),
                    "amt", o.s("amt"), "insure", o.s("insure"), "mtime", o.s("mtime"),
                    // The consignment's bidding countdown: once it is over (0) an open quote may be withdrawn.
                    "lsec", String.valueOf(st == 10 && AreaPublish.open(c) ? AreaPublish.lsec(c.s("etime")) : 0)));
        }
        return out;
    }

    /** My consignment cid (not deleted), or the error answer. */
    private static Row own(Req r, Table carries) {
        long uid = r.uid();
        Row c = carries.get(r.p("cid"));
        if (c == null || c.b("del") || c.l("uid") != uid) throw Backend.fail(1, "该托运信息不存在");
        return c;
    }

    private static Row ownFree(Req r, Table frees) {
        long uid = r.uid();
        Row f = frees.get(r.p("fid"));
        if (f == null || f.b("del") || f.l("uid") != uid) throw Backend.fail(1, "空位不存在");
        return f;
    }

    /** "MM-dd HH:mm" of a time text. */
    private static String shortTime(String t) {
        return t.length() >= 16 ? t.substring(5, 16) : t;
    }
}
