package backend;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Backend stand-in: the lobby side of the marketplace. The consignment lobby (托运大厅) and a consignment's
 * detail, quoting on it (报价 / 修改报价) and who quoted, collecting, sharing and reporting it; the vacancy
 * hall (空位大厅), a vacancy's detail and its order form; a publisher's profile with TA的托运/路线/空位; the
 * carriers' main routes for a start/end pair (线路查询, 快车专线) and the freight-rate query (运价查询).
 *
 * Tables (see /work/briefs/tables.md): offer, collect, report, share; reads carry and free (AreaPublish),
 * line and query (AreaMine) and the users. Lists are newest first (a bump moves a row up), 15 a page.
 */
public final class AreaLobby {

    /** Share of the freight a platform service fee takes (calculate_pamt). */
    private static final BigDecimal SERVICE_RATE = new BigDecimal("0.03");
    private static final int HOT = 10;

    private AreaLobby() {
    }

    public static void register(Backend b) {
        Store s = b.store;
        Table carries = AreaPublish.carries(s);
        Table offers = AreaPublish.offers(s);
        Table frees = AreaPublish.frees(s);
        Table collects = s.table("collect", "clid");
        Table reports = s.table("report", "rpid");
        Table shares = s.table("share", "sid");

        // ------------------------------------------------------------ consignment lobby

        // Open consignments and those whose trade is under way (shown as 交易已结束), filtered by start/end
        // place and by car count (cnt = popup row: 0 any, 1..5 exactly, 6 = six or more).
        b.on("/expre/exp/carry.json", "list", r -> {
            Row me = viewer(r);
            String frid = r.p("frid"), trid = r.p("trid");
            long cnt = r.l("cnt", 0);
            List<Row> rows = sorted(carries.where(c -> {
                if (c.b("del")) return false;
                long st = AreaManage.listStat(s, c);
                if (!(AreaPublish.open(c) || (st >= 20 && st <= 50))) return false;
                if (cnt >= 1 && cnt <= 5 && c.l("cnt") != cnt) return false;
                if (cnt >= 6 && c.l("cnt") < 6) return false;
                return AreaPublish.covers(s, frid, c.get("frid")) && AreaPublish.covers(s, trid, c.get("trid"));
            }));
            List<Row> out = new ArrayList<>();
            for (Row c : Backend.page(rows, r.idx())) out.add(AreaPublish.lobbyRow(s, c, me));
            return out;
        });

        // One consignment, with my own quote on it (moffer) and whether it is mine / collected.
        b.on("/expre/exp/carry.json", "detail", r -> {
            Row me = viewer(r);
            Row c = carries.get(r.p("cid"));
            if (c == null) throw Backend.fail(1, "该托运信息不存在");
            Row mine = me == null ? null : offers.first(o -> o.l("cid") == c.l("cid") && o.l("uid") == me.l("uid"));
            boolean isMine = me != null && me.l("uid") == c.l("uid");
            boolean collected = me != null
                    && collects.first(x -> x.l("uid") == me.l("uid") && x.l("tid") == 4 && x.l("lid") == c.l("cid")) != null;
            boolean open = AreaPublish.open(c);
            long stat = open ? 10 : c.l("stat") == 10 ? 100 : AreaManage.listStat(s, c);
            List<Row> cars = new ArrayList<>();
            for (Object o : (List<?>) c.get("cars")) {
                cars.add(((Row) o).pick("name", "cinfo1", "cinfo2", "ctype", "cnt", "rable", "esti", "ctext"));
            }
            Row info = Row.of("gtime", c.s("gtime"), "gaddr", AreaPublish.addr(c.get("gaddr")),
                    "eaddr", AreaPublish.addr(c.get("eaddr")), "gtext", gtext(c), "etext", etext(c));
            Row moffer = null;
            if (mine != null) {
                moffer = Row.of("oid", mine.s("oid"), "amt", mine.s("amt"), "stat", String.valueOf(AreaManage.offerStat(mine)),
                        "rmk", mine.s("rmk"), "tcar", mine.s("tcar"), "gtext", mine.s("gtext"),
                        "stext", mine.l("gtime") == 0 ? mine.s("stime") : "", "etext", mine.s("etext"),
                        "insure", mine.s("insure"), "gadr", AreaPublish.addrText(mine.get("gadr")),
                        "eadr", AreaPublish.addrText(mine.get("eadr")));
            }
            return Row.of("oid", mine == null ? "" : mine.s("oid"), "ckey", c.s("ckey"), "stat", String.valueOf(stat),
                    "del", c.b("del") ? "1" : "2", "dpy", open ? "1" : "2", "atime", c.s("atime"),
                    "frtext", c.s("frtext"), "trtext", c.s("trtext"), "cfrtext", c.s("cfrtext"), "ctrtext", c.s("ctrtext"),
                    "cnt", c.s("cnt"), "esti", c.s("esti"), "lsec", String.valueOf(open ? AreaPublish.lsec(c.s("etime")) : 0),
                    "offer_cnt", AreaPublish.offerCnt(s, c.l("cid")), "cars", cars, "info", info, "moffer", moffer,
                    "is_mine", isMine, "is_collected", collected);
        });

        // The quote form: the consignment's terms, the tools it allows, and my quote when modifying (oid).
        b.on("/expre/exp/carry.json", "offer", r -> {
            Row me = r.me();
            Row c = carry(s, r.p("cid"));
            List<Row> tools = new ArrayList<>();
            for (String id : tools(c)) tools.add(Row.of("id", id));
            Row out = Row.of("frid", c.s("frid"), "trid", c.s("trid"), "frtext", c.s("frtext"), "trtext", c.s("trtext"),
                    "sfrtext", c.s("sfrtext"), "strtext", c.s("strtext"), "cfrtext", c.s("cfrtext"), "ctrtext", c.s("ctrtext"),
                    "cgtext", gtext(c), "cetext", etext(c), "cgtime", c.s("gtime"),
                    "gaddr", AreaPublish.addrText(c.get("gaddr")), "eaddr", AreaPublish.addrText(c.get("eaddr")),
                    "gtype", c.s("gtype"), "etype", c.s("etype"), "cinfo1", c.s("ctext"), "cnt", c.s("cnt"),
                    "esti", c.s("esti"), "tcars", tools, "stime", "", "gadr", null, "eadr", null);
            if (r.has("oid")) {
                Row o = offers.get(r.p("oid"));
                if (o == null || o.l("uid") != me.l("uid") || o.l("cid") != c.l("cid")) throw Backend.fail(1, "报价不存在");
                out.put("tcar", o.s("tcar"));
                out.put("gtext", o.s("gtext"));
                out.put("gtime", o.s("gtime"));
                out.put("etext", o.s("etext"));
                out.put("etime", o.s("etime"));
                out.put("vtext", o.s("vtext"));
                out.put("vspell", o.s("vspell"));
                out.put("namt", o.s("namt"));
                out.put("amt", o.s("amt"));
                out.put("insure", o.i("insure"));
                out.put("stime", o.s("stime"));
                out.put("gadr", AreaPublish.addr(o.get("gadr")));
                out.put("eadr", AreaPublish.addr(o.get("eadr")));
            }
            return out;
        });

        // Quote (or modify / renew my quote). One quote per carrier and consignment: a second one replaces
        // the first and opens it again. The owner is told.
        b.on("/expre/exp/carry.json", "save_offer", r -> {
            Row me = r.me();
            Row c = carry(s, r.p("cid"));
            if (c.l("uid") == me.l("uid")) throw Backend.fail(1, "不能给自己发布的托运报价");
            if (!AreaPublish.open(c)) throw Backend.fail(1, "该托运已停止报价");
            Row o = r.has("oid") ? offers.get(r.p("oid")) : offers.first(x -> x.l("cid") == c.l("cid") && x.l("uid") == me.l("uid"));
            if (r.has("oid") && (o == null || o.l("uid") != me.l("uid") || o.l("cid") != c.l("cid"))) {
                throw Backend.fail(1, "报价不存在");
            }
            if (o != null && o.l("stat") == 20) throw Backend.fail(1, "报价已被接受，不能修改");
            BigDecimal namt = AreaPublish.money(r.need("namt", "请输入期望成交运费"), "请输入正确的运费");
            if (namt.signum() <= 0) throw Backend.fail(1, "请输入期望成交运费");
            long tcar = r.l("tcar", 0);
            if (tcar < 1 || tcar > 3 || !tools(c).contains(String.valueOf(tcar - 1))) throw Backend.fail(1, "请选择运输工具");
            Row v = new Row();
            if (c.l("gtype") == 2) {
                long gtime = r.l("gtime", 0);
                String gtext = s.codeText("exp_carry_offer_gtime", gtime);
                if (gtext.isEmpty()) throw Backend.fail(1, "请选择提车时间");
                v.set("gtime", gtime).set("gtext", gtext).set("gadr", null).set("stime", "");
            } else {
                Row gadr = AreaPublish.address(r, "gadr", "请输入装车地址");
                String stime = r.need("stime", "请选择装车时间");
                if (AreaPublish.millis(stime) < 0) throw Backend.fail(1, "请选择装车时间");
                v.set("gtime", 0L).set("gtext", "").set("gadr", gadr).set("stime", stime);
            }
            v.set("eadr", c.l("etype") == 2 ? AreaPublish.address(r, "eadr", "请输入卸车地址") : null);
            long etime = r.l("etime", 0);
            String etext = s.codeText("exp_carry_offer_etime", etime);
            if (etext.isEmpty()) throw Backend.fail(1, "请选择到达时间");
            long insure = r.l("insure", 0);
            if (insure != 1 && insure != 2) throw Backend.fail(1, "请选择是否包含货运险");
            long vspell = r.l("vspell", 0);
            String vtext = s.codeText("exp_carry_offer_vspells", vspell);
            if (vtext.isEmpty()) throw Backend.fail(1, "请选择报价有效期");
            String now = Store.now();
            boolean fresh = o == null;
            if (fresh) o = new Row().set("cid", c.l("cid")).set("uid", me.l("uid")).set("atime", now);
            o.putAll(v);
            o.put("tcar", tcar);
            o.put("namt", namt);
            o.put("amt", namt.multiply(new BigDecimal(c.l("cnt"))).setScale(2, RoundingMode.HALF_UP));
            o.put("etime", etime);
            o.put("etext", etext);
            o.put("insure", insure);
            o.put("vspell", vspell);
            o.put("vtext", vtext);
            o.put("vtime", AreaPublish.format(System.currentTimeMillis() + 1000L * AreaPublish.span(vtext)));
            o.put("stat", 10L);
            o.put("rmk", "");
            o.put("mtime", now);
            if (fresh) offers.insert(o);
            b.message(c.l("uid"), "find", fresh ? "您的托运收到新报价" : "报价已更新",
                    c.s("frtext") + "—" + c.s("trtext") + "，" + me.s("uname") + "报价" + o.s("amt") + "元",
                    "yclexpre://router/exp/carry/detail?cid=" + c.s("cid"));
            return Row.of("oid", o.l("oid"));
        });

        // Premium of the cargo insurance for a value in yuan (ConsignmentActivity).
        b.on("/expre/exp/carry.json", "calculate_iamt", r ->
                Row.of("iamt", AreaPublish.premium(AreaPublish.money(r.p("esti", "0"), "请输入车辆估值"))));

        // Platform service fee a car for a freight amount.
        b.on("/expre/exp/carry.json", "calculate_pamt", r -> Row.of("pamt",
                AreaPublish.money(r.p("amt", "0"), "请输入运费").multiply(SERVICE_RATE).setScale(2, RoundingMode.HALF_UP)));

        // The lowest known freight a car on a start/end pair.
        b.on("/expre/exp/carry.json", "min_rate", r -> {
            List<BigDecimal> prices = prices(s, cityOf(s, r.p("frid")), cityOf(s, r.p("trid")));
            if (prices.isEmpty()) throw Backend.fail(1, "暂无该线路的运价");
            BigDecimal min = prices.get(0);
            for (BigDecimal p : prices) if (p.compareTo(min) < 0) min = p;
            return Row.of("rate", min);
        });

        // ------------------------------------------------------------ who quoted (报价记录)

        // The header: how many quotes, and the winner ({head, uname, mtime}, [] while none).
        b.on("/expre/mine/carry.json", "get", r -> {
            Row c = carry(s, r.p("cid"));
            Row won = offers.first(o -> o.l("cid") == c.l("cid") && o.l("stat") == 20);
            Object info = new ArrayList<Row>();
            if (won != null) {
                Row u = s.user(won.get("uid"));
                info = Row.of("head", AreaPublish.url(u == null ? "" : u.s("head")), "uname", u == null ? "" : u.s("uname"),
                        "mtime", won.s("mtime"));
            }
            return Row.of("cnt", offers.count(o -> o.l("cid") == c.l("cid")), "info", info);
        });

        // Every quote on a consignment, newest first (stat 40 = withdrawn).
        b.on("/expre/mine/carry.json", "offers", r -> {
            Row c = carry(s, r.p("cid"));
            List<Row> out = new ArrayList<>();
            for (Row o : Backend.page(byTime(offers.where(x -> x.l("cid") == c.l("cid")), "mtime"), r.idx())) {
                Row u = s.user(o.get("uid"));
                out.add(Row.of("uname", u == null ? "" : u.s("uname"), "mtime", o.s("mtime"),
                        "tid", u == null ? "300" : u.s("tid"), "head", AreaPublish.url(u == null ? "" : u.s("head")),
                        "stat", String.valueOf(AreaManage.offerStat(o))));
            }
            return out;
        });

        // ------------------------------------------------------------ collect, share, report

        b.on("/expre/mine/collect.json", "save_add", r -> {
            long uid = r.uid();
            if (r.l("tid", 4) != 4) throw Backend.fail(1, "不支持收藏该类型");
            Row c = carry(s, r.p("lid"));
            if (c.l("uid") == uid) throw Backend.fail(1, "不能收藏自己发布的托运");
            if (collects.first(x -> x.l("uid") == uid && x.l("tid") == 4 && x.l("lid") == c.l("cid")) == null) {
                collects.insert(Row.of("uid", uid, "tid", 4L, "lid", c.l("cid"), "atime", Store.now()));
            }
            return null;
        });

        b.on("/expre/mine/collect.json", "save_del", r -> {
            long uid = r.uid();
            long lid = r.l("lid", 0), tid = r.l("tid", 4);
            Row x = collects.first(y -> y.l("uid") == uid && y.l("tid") == tid && y.l("lid") == lid);
            if (x == null) throw Backend.fail(1, "未收藏该信息");
            collects.remove(x.get("clid"));
            return null;
        });

        // A share of something (tid 4 invite, 6 consignment, 9 vacancy; 7/8/10/11/12 an order's waybill, task,
        // driver, pick-up / delivery address, described by the orders area): its title, description, image and
        // a link to a page about it.
        b.on("/expre/user/share.json", "save", r -> {
            Row me = r.me();
            long tid = r.l("tid", 0);
            String title, desc;
            if (tid == 4) {
                title = me.s("uname") + "邀请您注册发车";
                desc = "发布托运、报价接单、订购空位，注册时填写推荐人手机号" + me.s("mobile");
            } else if (tid == 6) {
                Row c = carry(s, r.p("lid"));
                title = c.s("frtext") + "—" + c.s("trtext") + " " + c.s("cnt") + "辆车求承运";
                desc = "托运编号" + c.s("ckey") + "，" + c.s("ctext") + "，要求发车时间" + c.s("gtime");
            } else if (tid == 9) {
                Row f = frees.get(r.p("lid"));
                if (f == null || f.b("del")) throw Backend.fail(1, "空位不存在");
                title = f.s("frtext") + "—" + f.s("trtext") + " 空位" + (f.l("cnt") - f.l("sale")) + "个";
                desc = AreaPublish.tool(f.l("tcar")) + "，" + f.s("amt") + "元/辆，截止" + f.s("etime");
            } else if (tid == 7 || tid == 8 || tid == 10 || tid == 11 || tid == 12) {
                Row info = AreaOrder.shareInfo(s, (int) tid, r.l("lid", 0));
                if (info == null) throw Backend.fail(1, "分享的订单不存在");
                title = info.s("title");
                desc = info.s("desc");
            } else {
                throw Backend.fail(1, "不支持的分享类型");
            }
            Row sh = shares.insert(Row.of("uid", me.l("uid"), "tid", tid, "lid", r.l("lid", 0), "title", title,
                    "desc", desc, "img", AreaPublish.url(me.s("head")), "atime", Store.now()));
            sh.put("link", AreaPublish.API + "/expre/user/share.json?sid=" + sh.s("sid"));
            return sh.pick("title", "desc", "link", "img", "sid");
        });

        // The page a share link opens.
        b.on("/expre/user/share.json", "", r -> {
            Row sh = shares.get(r.p("sid"));
            String title = sh == null ? "分享不存在" : sh.s("title"), desc = sh == null ? "" : sh.s("desc");
            String html = "<html><head><meta charset=\"utf-8\"><title>" + esc(title) + "</title></head><body><h3>"
                    + esc(title) + "</h3><p>" + esc(desc) + "</p></body></html>";
            return new Backend.Raw(sh == null ? 404 : 200, "text/html;charset=utf-8", html.getBytes(StandardCharsets.UTF_8));
        });

        // The report form's header: the reported consignment.
        b.on("/expre/sys/report.json", "", r -> {
            Row c = carry(s, r.p("lid"));
            Row u = s.user(c.get("uid"));
            return Row.of("head", AreaPublish.url(u == null ? "" : u.s("head")), "frtext", c.s("frtext"),
                    "trtext", c.s("trtext"), "cnt", c.s("cnt"));
        });

        b.on("/expre/sys/report.json", "save", r -> {
            Row me = r.me();
            Row c = carry(s, r.p("lid"));
            if (c.l("uid") == me.l("uid")) throw Backend.fail(1, "不能举报自己发布的托运");
            String content = r.need("content", "请输入原因");
            Object pack = r.json("imgpack");
            List<Row> imgs = new ArrayList<>();
            if (pack instanceof List) {
                for (Object o : (List<?>) pack) {
                    if (!(o instanceof Map)) continue;
                    @SuppressWarnings("unchecked") Row img = new Row((Map<String, ?>) o);
                    if (!s.files.containsKey(img.s("src"))) throw Backend.fail(1, "证据图片未上传成功，请重新添加");
                    imgs.add(img.pick("src", "name", "md5"));
                }
            }
            if (imgs.isEmpty()) throw Backend.fail(1, "请添加证据");
            if (imgs.size() > 3) throw Backend.fail(1, "最多上传3张证据");
            reports.insert(Row.of("uid", me.l("uid"), "tid", r.l("tid", 5), "lid", c.l("cid"), "content", content,
                    "imgpack", imgs, "atime", Store.now()));
            b.message(me.l("uid"), "system", "举报已受理", "您对托运" + c.s("ckey") + "的举报已提交，我们将尽快核实处理", "");
            return null;
        });

        // ------------------------------------------------------------ a publisher's profile

        // The user (uid or tuid, or the publisher of consignment cid when tid = 6).
        b.on("/expre/user/info.json", "", r -> {
            Row u;
            if (r.has("uid") || r.has("tuid")) {
                u = s.user(r.p("uid", r.p("tuid")));
            } else {
                Row c = carry(s, r.p("cid"));
                u = s.user(c.get("uid"));
            }
            if (u == null) throw Backend.fail(1, "用户不存在");
            return Row.of("uid", u.l("uid"), "uname", u.s("uname"), "head", AreaPublish.url(u.s("head")),
                    "tid", u.s("tid"), "atime", u.s("atime"), "rtext", u.s("rtext"), "company", u.s("company"));
        });

        // TA的托运: the user's consignments the lobby shows.
        b.on("/expre/user/info.json", "carry_list", r -> {
            Row me = viewer(r);
            long tuid = r.l("tuid", 0);
            List<Row> out = new ArrayList<>();
            for (Row c : Backend.page(sorted(carries.where(c -> c.l("uid") == tuid && AreaPublish.open(c))), r.idx())) {
                out.add(AreaPublish.lobbyRow(s, c, me));
            }
            return out;
        });

        // TA的路线: the user's main routes.
        b.on("/expre/user/info.json", "line_list", r -> {
            long tuid = r.l("tuid", 0);
            List<Row> out = new ArrayList<>();
            for (Row l : Backend.page(s.table("line", "lid").newest(l -> l.l("uid") == tuid), r.idx())) {
                out.add(Row.of("frtext", l.s("r1text"), "trtext", l.s("r2text"), "rate", l.s("rate"), "hur", l.s("hur"),
                        "cttext", l.s("adrtext"), "rmk", l.s("rmk"),
                        "atimetext", l.s("atime").length() >= 10 ? l.s("atime").substring(0, 10) : l.s("atime")));
            }
            return out;
        });

        // TA的空位: the user's vacancies on offer.
        b.on("/expre/user/info.json", "free_list", r -> {
            long tuid = r.l("tuid", 0);
            List<Row> out = new ArrayList<>();
            for (Row f : Backend.page(sorted(frees.where(f -> f.l("uid") == tuid && freeOpen(f))), r.idx())) {
                out.add(Row.of("fid", f.l("fid"), "frtext", f.s("frtext"), "trtext", f.s("trtext"), "amt", f.s("amt"),
                        "stime", f.s("stime"), "sale", f.s("sale"), "cnt", String.valueOf(f.l("cnt") - f.l("sale")),
                        "rmk", f.s("rmk"), "atime", f.s("atime")));
            }
            return out;
        });

        // ------------------------------------------------------------ vacancy hall

        b.on("/expre/exp/free.json", "list", r -> {
            Row me = viewer(r);
            String frid = r.p("frid"), trid = r.p("trid");
            List<Row> rows = sorted(frees.where(f -> freeOpen(f)
                    && AreaPublish.covers(s, frid, f.get("frid")) && AreaPublish.covers(s, trid, f.get("trid"))));
            List<Row> out = new ArrayList<>();
            for (Row f : Backend.page(rows, r.idx())) {
                out.add(Row.of("fid", f.l("fid"), "frtext", f.s("frtext"), "trtext", f.s("trtext"), "cfrtext", f.s("cfrtext"),
                        "ctrtext", f.s("ctrtext"), "atime", f.s("atime"), "amt", f.s("amt"), "rtext", f.s("rtext"),
                        "insure", f.s("insure"), "iamt", f.s("iamt"), "cnt", String.valueOf(f.l("cnt") - f.l("sale")),
                        "is_mine", me != null && me.l("uid") == f.l("uid")));
            }
            return out;
        });

        // One vacancy (VacancyDetailsActivity), with its carrier.
        b.on("/expre/exp/free.json", "detail", r -> {
            Row me = viewer(r);
            Row f = frees.get(r.p("fid"));
            if (f == null || f.b("del")) throw Backend.fail(1, "空位不存在");
            Row u = s.user(f.get("uid"));
            Row user = Row.of("uid", f.l("uid"), "uname", u == null ? "" : u.s("uname"),
                    "head", AreaPublish.url(u == null ? "" : u.s("head")), "tid", u == null ? "300" : u.s("tid"),
                    "company", u == null ? "" : u.s("company"), "mobile", u == null ? "" : u.s("mobile"));
            return Row.of("fid", f.l("fid"), "fkey", f.s("fkey"), "stat", String.valueOf(AreaManage.freeStat(f)),
                    "frtext", f.s("frtext"), "trtext", f.s("trtext"), "cfrtext", f.s("cfrtext"), "ctrtext", f.s("ctrtext"),
                    "rtext", f.s("rtext"), "tcar", f.s("tcar"), "ttext", AreaPublish.tool(f.l("tcar")),
                    "cnt", String.valueOf(f.l("cnt") - f.l("sale")), "sale", f.s("sale"), "amt", f.s("amt"),
                    "insure", f.s("insure"), "iamt", f.s("iamt"), "adr", f.s("adr"), "stime", f.s("stime"),
                    "etime", f.s("etime"), "rmk", f.s("rmk"), "atime", f.s("atime"),
                    "uname", user.s("uname"), "is_mine", me != null && me.l("uid") == f.l("uid"), "user", user);
        });

        // The order form of a vacancy (空位订购): route, places left, price and insurance.
        b.on("/expre/exp/free.json", "order", r -> {
            Row me = r.me();
            Row f = frees.get(r.p("fid"));
            if (f == null || f.b("del")) throw Backend.fail(1, "空位不存在");
            if (f.l("uid") == me.l("uid")) throw Backend.fail(1, "不能订购自己发布的空位");
            if (!freeOpen(f)) throw Backend.fail(1, "该空位已下架或已订满");
            return Row.of("frtext", f.s("frtext"), "trtext", f.s("trtext"), "cfrtext", f.s("cfrtext"),
                    "ctrtext", f.s("ctrtext"), "adr", f.s("adr"), "rtext", f.s("rtext"), "etime", f.s("etime"),
                    "cnt", String.valueOf(f.l("cnt") - f.l("sale")), "amt", f.s("amt"), "insure", f.s("insure"),
                    "iamt", f.s("iamt"));
        });

        // Premium a car of the cargo insurance for a value in yuan (VacancyOrderActivity).
        b.on("/expre/exp/free.json", "calculate_iamt", r ->
                Row.of("iamt", AreaPublish.premium(AreaPublish.money(r.p("esti", "0"), "请输入车辆总估值"))));

        // ------------------------------------------------------------ routes and freight rates

        // Carriers' main routes between two places (线路查询, 快车专线), newest first.
        b.on("/expre/exp/line.json", "", r -> {
            String rid1 = r.p("rid1"), rid2 = r.p("rid2");
            List<Row> rows = s.table("line", "lid").newest(l ->
                    AreaPublish.covers(s, rid1, l.get("rid1")) && AreaPublish.covers(s, rid2, l.get("rid2")));
            List<Row> out = new ArrayList<>();
            for (Row l : Backend.page(rows, r.idx())) {
                Row u = s.user(l.get("uid"));
                out.add(Row.of("lid", l.l("lid"), "uid", l.l("uid"), "uname", u == null ? "" : u.s("uname"),
                        "tid", u == null ? "300" : u.s("tid"), "atime", l.s("atime"), "rate", l.s("rate"),
                        "hur", l.s("hur"), "rmk", l.s("rmk"), "cttext", l.s("adrtext"), "frtext", l.s("r1text"),
                        "trtext", l.s("r2text")));
            }
            return out;
        });

        // Freight rate between two cities: one row with the average, lowest and highest freight a car
        // known from main routes, quick lines, quotes and vacancies ([] when none is known).
        b.on("/expre/exp/query.json", "", r -> {
            long fr = cityOf(s, r.need("frid", "请选择起运地")), tr = cityOf(s, r.need("trid", "请选择目的地"));
            if (s.regions.get(fr) == null || s.regions.get(tr) == null) throw Backend.fail(1, "请选择起运地和目的地");
            List<Row> out = new ArrayList<>();
            Row rate = rate(s, fr, tr);
            if (rate.l("cnt") > 0) out.add(rate);
            return out;
        });

        // Hot routes: the city pairs with the most consignments and vacancies published, with their rates.
        b.on("/expre/exp/query.json", "hot_list", r -> {
            Map<String, long[]> pairs = new LinkedHashMap<>();
            for (Row c : carries.where(c -> !c.b("del"))) count(s, pairs, c.get("frid"), c.get("trid"));
            for (Row f : frees.where(f -> !f.b("del"))) count(s, pairs, f.get("frid"), f.get("trid"));
            List<long[]> ranked = new ArrayList<>(pairs.values());
            ranked.sort((x, y) -> Long.compare(y[2], x[2]));
            List<Row> out = new ArrayList<>();
            for (long[] p : ranked) {
                if (out.size() == HOT) break;
                out.add(rate(s, p[0], p[1]));
            }
            return out;
        });
    }

    // ------------------------------------------------------------------ helpers

    /** The viewer: the session user, none without a ticket; an unknown ticket answers 83. */
    static Row viewer(Req r) {
        Row me = r.user();
        if (me == null && r.has("ticket")) throw Backend.fail(Backend.EXPIRED, "登录已失效，请重新登录");
        return me;
    }

    /** A consignment that exists (not deleted by its owner), or the error answer. */
    static Row carry(Store s, String cid) {
        Row c = AreaPublish.carries(s).get(cid);
        if (c == null || c.b("del")) throw Backend.fail(1, "该托运信息不存在");
        return c;
    }

    @SuppressWarnings("unchecked")
    static List<String> tools(Row c) {
        Object t = c.get("tcars");
        return t instanceof List ? (List<String>) t : AreaPublish.allTools();
    }

    static String gtext(Row c) {
        return c.l("gtype") == 2 ? "上门提车" : "自送网点";
    }

    static String etext(Row c) {
        return c.l("etype") == 1 ? "送车上门" : c.l("etype") == 2 ? "自提" : "";
    }

    /** Whether a vacancy is on offer: 上架, places left, not past its end. */
    static boolean freeOpen(Row f) {
        return !f.b("del") && f.l("stat") == 10 && f.l("cnt") > f.l("sale") && AreaPublish.lsec(f.s("etime")) > 0;
    }

    /** Newest first: the last bump (first), then the id. */
    static List<Row> sorted(List<Row> rows) {
        rows.sort(Comparator.comparingLong((Row x) -> x.l("first")).reversed());
        return rows;
    }

    static List<Row> byTime(List<Row> rows, String key) {
        rows.sort(Comparator.comparing((Row x) -> x.s(key)).reversed());
        return rows;
    }

    private static long cityOf(Store s, String rid) {
        return s.regions.get(rid) == null ? 0 : AreaPublish.cityRid(s, rid);
    }

    private static void count(Store s, Map<String, long[]> pairs, Object frid, Object trid) {
        long fr = AreaPublish.cityRid(s, frid), tr = AreaPublish.cityRid(s, trid);
        long[] p = pairs.computeIfAbsent(fr + "-" + tr, k -> new long[]{fr, tr, 0});
        p[2]++;
    }

    /** Every freight a car known between two cities. */
    private static List<BigDecimal> prices(Store s, long fr, long tr) {
        List<BigDecimal> out = new ArrayList<>();
        for (Row l : s.table("line", "lid").all()) {
            if (AreaPublish.cityRid(s, l.get("rid1")) == fr && AreaPublish.cityRid(s, l.get("rid2")) == tr) add(out, l.s("rate"));
        }
        for (Row q : s.table("query", "fid").all()) {
            if (AreaPublish.cityRid(s, q.get("frid")) == fr && AreaPublish.cityRid(s, q.get("trid")) == tr) add(out, q.s("amt"));
        }
        for (Row o : AreaPublish.offers(s).all()) {
            long st = AreaManage.offerStat(o);
            if (st != 10 && st != 20) continue;
            Row c = AreaPublish.carries(s).get(o.get("cid"));
            if (c != null && AreaPublish.cityRid(s, c.get("frid")) == fr && AreaPublish.cityRid(s, c.get("trid")) == tr) {
                add(out, o.s("namt"));
            }
        }
        for (Row f : AreaPublish.frees(s).all()) {
            if (!f.b("del") && AreaPublish.cityRid(s, f.get("frid")) == fr && AreaPublish.cityRid(s, f.get("trid")) == tr) {
                add(out, f.s("amt"));
            }
        }
        return out;
    }

    private static void add(List<BigDecimal> out, String v) {
        try {
            BigDecimal x = new BigDecimal(v.trim());
            if (x.signum() > 0) out.add(x);
        } catch (RuntimeException e) {
            // not a price
        }
    }

    /** The rate row of a city pair: fid ("frid-trid"), places, amt (average), low, high, cnt (prices known). */
    private static Row rate(Store s, long fr, long tr) {
        List<BigDecimal> prices = prices(s, fr, tr);
        Row out = Row.of("fid", fr + "-" + tr, "frid", String.valueOf(fr), "frtext", s.regions.name(fr),
                "trid", String.valueOf(tr), "trtext", s.regions.name(tr), "cnt", prices.size());
        if (prices.isEmpty()) return out.set("amt", "").set("low", "").set("high", "");
        BigDecimal sum = BigDecimal.ZERO, low = prices.get(0), high = prices.get(0);
        for (BigDecimal p : prices) {
            sum = sum.add(p);
            if (p.compareTo(low) < 0) low = p;
            if (p.compareTo(high) > 0) high = p;
        }
        return out.set("amt", sum.divide(new BigDecimal(prices.size()), 2, RoundingMode.HALF_UP).toPlainString())
                .set("low", low.setScale(2, RoundingMode.HALF_UP).toPlainString())
                .set("high", high.setScale(2, RoundingMode.HALF_UP).toPlainString());
    }

    private static String esc(String t) {
        return t.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }
}
