package backend;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.List;

/**
 * Backend stand-in: the 我的 tab and its utilities. The summary the 我的 page, the home page and the order
 * centre read (/expre/mine/index.json "" and do=count, the union of what those screens read, counted from
 * the other areas' records), the profile (pfe/basic.json), invitations (users whose referrer is me), my
 * collection, follows, the main routes I serve (line.json), my quick freight lines (query.json), the help
 * centre (its articles are records seeded here, since nothing in the app writes them) and feedback with
 * images.
 *
 * Tables (see /work/briefs/tables.md): follow, line, query, helper, idea; read: the users, the
 * verification tables (AreaVerify), the advance applications (AreaAdvance), the tasks (AreaTask), the
 * consignments, quotes and collections (AreaPublish, collect) and the order and wallet areas' counts
 * (AreaOrder.open / centreCounts, AreaWallet.usableCoupons, the user's lbits).
 */
public final class AreaMine {

    private AreaMine() {
    }

    /** The absolute address of a stored image src, for the views that load the value as it is. */
    static String url(String src) {
        return AreaPublish.url(src);
    }

    public static void register(Backend b) {
        Store s = b.store;
        seedHelp(s);

        // 我的 (MyFragment and MyFragment_new) and the home page's verification check read this one summary.
        b.on("/expre/mine/index.json", "", r -> {
            Row me = r.me();
            long uid = me.l("uid");
            Row team = AreaVerify.team(s, uid);
            String company = team != null ? team.s("cname") : me.s("company");
            int orders = AreaOrder.open(s, uid), offers = offersOpen(s, uid);
            int carrier = (int) Row.toLong(AreaOrder.centreCounts(s, uid).get("offer_cnt1"), 0);
            return Row.of("uid", uid, "uname", me.s("uname"), "head", url(me.s("head")), "mobile", me.s("mobile"),
                    "company", company.isEmpty() ? null : company, "rtext", me.s("rtext"),
                    "istat", AreaVerify.istat(AreaVerify.identity(s, uid)), "dstat", AreaVerify.istat(AreaVerify.driver(s, uid)),
                    "cstat", AreaVerify.cstat(s, uid), "tid", me.i("tid"),
                    "offer_cnt", orders, "carry_cnt", offers, "task_cnt", AreaTask.open(s, me),
                    "lbits", me.l("lbits"), "coupon", AreaWallet.usableCoupons(s, uid),
                    "count1", orders, "count2", carrier, "count3", AreaAdvance.open(s, uid), "count4", offers);
        });

        // The order centre's rows (报价订单, 抢空位订单, 发布托运订单, 发布空位订单, 未支付订单), as the order area counts its books.
        b.on("/expre/mine/index.json", "count", r -> new Row(AreaOrder.centreCounts(s, r.uid())));

        // ------------------------------------------------------------ profile

        b.on("/expre/mine/pfe/basic.json", "", r -> {
            Row me = r.me();
            long uid = me.l("uid");
            Row team = AreaVerify.team(s, uid);
            Row d = AreaVerify.driver(s, uid);
            return Row.of("uid", uid, "head_url", url(me.s("head")), "head", me.s("head"), "uname", me.s("uname"),
                    "mobile", me.s("mobile"), "ltime", me.s("ltime"),
                    "cname", team != null ? team.s("cname") : me.s("company"),
                    "dname", d != null && d.i("stat") == 2 ? me.s("plate") : "",
                    "brands", String.join(",", mainRoutes(s, uid)), "rtext", me.s("rtext"), "rid", me.s("rid"),
                    "qrcode", AreaPublish.API + "/expre/user/info.json?tuid=" + uid, "rmk", me.s("rmk"),
                    "istat", AreaVerify.istat(AreaVerify.identity(s, uid)), "dstat", AreaVerify.istat(d),
                    "cstat", AreaVerify.cstat(s, uid));
        });

        // Profile (head = the upload's whole answer or the current URL; rid; rmk) and the supplement after
        // login (rid, pid 3 + plate or pid 4 + company).
        b.on("/expre/mine/pfe/basic.json", "save", r -> {
            Row me = r.me();
            String head = head(s, r.p("head").trim());
            String rid = r.p("rid").trim();
            if (!rid.isEmpty() && !rid.equals("null") && s.regions.get(rid) == null) throw Backend.fail(1, "所选城市不存在");
            String pid = r.p("pid").trim();
            if (!pid.isEmpty() && !pid.equals("3") && !pid.equals("4")) throw Backend.fail(1, "请选择身份");
            if (pid.equals("4") && r.p("company").trim().isEmpty()) throw Backend.fail(1, "请输入公司名称");
            if (pid.equals("3") && r.p("plate").trim().isEmpty()) throw Backend.fail(1, "请输入车牌号");
            if (head != null) me.put("head", head);
            if (!rid.isEmpty() && !rid.equals("null")) me.set("rid", Row.toLong(rid, 0)).set("rtext", s.regions.text(rid));
            if (r.params.containsKey("rmk")) me.put("rmk", r.p("rmk").trim());
            if (!r.p("uname").trim().isEmpty()) me.put("uname", r.p("uname").trim());
            if (pid.equals("4")) me.set("pid", 4).set("company", r.p("company").trim());
            if (pid.equals("3")) me.set("pid", 3).set("plate", r.p("plate").trim().toUpperCase());
            return null;
        });

        // ------------------------------------------------------------ invitations

        // cnt = people who registered with my number as referrer; amt = rewards earned from them (the
        // stand-in has no reward rule, so none).
        b.on("/expre/mine/invite.json", "", r -> {
            long uid = r.uid();
            List<Row> invited = s.users.where(u -> u.l("fuid") == uid);
            return Row.of("cnt", invited.size(), "amt", money(BigDecimal.ZERO));
        });

        b.on("/expre/mine/invite.json", "list", r -> {
            long uid = r.uid();
            List<Row> out = new ArrayList<>();
            for (Row u : Backend.page(s.users.newest(u -> u.l("fuid") == uid), r.idx())) {
                out.add(Row.of("vid", u.l("uid"), "uid", u.l("uid"), "tid", u.s("tid"), "uname", u.s("uname"),
                        "head", url(u.s("head")), "stat", String.valueOf(AreaVerify.istat(AreaVerify.identity(s, u.l("uid")))),
                        "odr", String.valueOf(ordersOf(s, u.l("uid"))), "amt", "0", "vtime", u.s("atime")));
            }
            return out;
        });

        // ------------------------------------------------------------ collection, follows

        // tab 3 = the consignments I collected, newest collection first.
        b.on("/expre/mine/collect.json", "", r -> {
            Row me = r.me();
            long uid = me.l("uid");
            List<Row> out = new ArrayList<>();
            for (Row c : Backend.page(s.table("collect", "clid").newest(c -> c.l("uid") == uid && c.l("tid") == 4), r.idx())) {
                Row carry = AreaPublish.carries(s).get(c.get("lid"));
                if (carry != null) out.add(AreaPublish.lobbyRow(s, carry, me));
            }
            return out;
        });

        Table follows = s.table("follow", "fwid");
        b.on("/expre/mine/focus.json", "", r -> {
            long uid = r.uid();
            List<Row> out = new ArrayList<>();
            for (Row f : Backend.page(follows.newest(f -> f.l("uid") == uid), r.idx())) {
                Row u = s.user(f.l("tuid"));
                if (u == null) continue;
                out.add(Row.of("uid", u.l("uid"), "uname", u.s("uname"), "head", url(u.s("head")), "tid", u.i("tid"),
                        "brands", mainRoutes(s, u.l("uid"))));
            }
            return out;
        });

        // focus 1 follows tuid, 0 stops following.
        b.on("/expre/mine/focus.json", "save", r -> {
            long uid = r.uid();
            long tuid = r.l("tuid", 0);
            if (s.user(tuid) == null) throw Backend.fail(1, "用户不存在");
            if (tuid == uid) throw Backend.fail(1, "不能关注自己");
            Row f = follows.first(x -> x.l("uid") == uid && x.l("tuid") == tuid);
            if (r.i("focus", 1) == 1) {
                if (f == null) follows.insert(Row.of("uid", uid, "tuid", tuid, "atime", Store.now()));
            } else if (f != null) {
                follows.remove(f.get("fwid"));
            }
            return null;
        });

        // ------------------------------------------------------------ main routes (主营线路)

        Table lines = s.table("line", "lid");
        b.on("/expre/mine/line.json", "", r -> {
            long uid = r.uid();
            List<Row> out = new ArrayList<>();
            for (Row l : Backend.page(lines.newest(l -> l.l("uid") == uid), r.idx())) {
                out.add(l.pick("lid", "r1text", "r2text", "rate", "hur", "adrtext", "rmk"));
            }
            return out;
        });

        b.on("/expre/mine/line.json", "act", r -> {
            Row l = ownLine(lines, r);
            return Row.of("rid1", l.s("rid1"), "r1text", l.s("r1text"), "rid2", l.s("rid2"), "r2text", l.s("r2text"),
                    "rate", l.s("rate"), "hur", l.s("hur"), "adr", l.s("adr"), "rmk", l.s("rmk"),
                    "crid", l.s("crid"), "crtext", l.s("crtext"));
        });

        b.on("/expre/mine/line.json", "save", r -> {
            long uid = r.uid();
            String rid1 = region(s, r.p("rid1"), "请选择起运地"), rid2 = region(s, r.p("rid2"), "请选择目的地");
            BigDecimal rate = amount(r.p("rate"), "请输入此线路预计费用");
            long hur = r.l("hur", 0);
            if (hur <= 0) throw Backend.fail(1, "请输入此线路预计耗时");
            String crid = region(s, r.p("crid"), "请选择省、市、区");
            String adr = r.need("adr", "请输入详细地址");
            String rmk = r.need("rmk", "请输入备注");
            Row l = r.has("lid") ? ownLine(lines, r) : lines.insert(Row.of("uid", uid, "atime", Store.now()));
            l.set("rid1", Row.toLong(rid1, 0)).set("r1text", s.regions.text(rid1))
                    .set("rid2", Row.toLong(rid2, 0)).set("r2text", s.regions.text(rid2))
                    .set("crid", Row.toLong(crid, 0)).set("crtext", s.regions.text(crid)).set("adr", adr)
                    .set("adrtext", s.regions.text(crid) + adr).set("rate", rate).set("hur", hur).set("rmk", rmk);
            return null;
        });

        b.on("/expre/mine/line.json", "del", r -> {
            lines.remove(ownLine(lines, r).get("lid"));
            return null;
        });

        // ------------------------------------------------------------ quick freight lines (我的线路)

        Table quick = s.table("query", "fid");
        b.on("/expre/mine/query.json", "", r -> {
            long uid = r.uid();
            List<Row> out = new ArrayList<>();
            for (Row q : Backend.page(quick.newest(q -> q.l("uid") == uid), r.idx())) {
                out.add(q.pick("fid", "frid", "frtext", "trid", "trtext", "amt", "atime"));
            }
            return out;
        });

        b.on("/expre/mine/query.json", "save", r -> {
            long uid = r.uid();
            String frid = region(s, r.p("frid"), "请选择起运地址"), trid = region(s, r.p("trid"), "请选择到达地址");
            BigDecimal amt = amount(r.p("amt"), "请输入运费");
            quick.insert(Row.of("uid", uid, "frid", Row.toLong(frid, 0), "frtext", s.regions.text(frid),
                    "trid", Row.toLong(trid, 0), "trtext", s.regions.text(trid), "amt", amt, "atime", Store.now()));
            return null;
        });

        b.on("/expre/mine/query.json", "del", r -> {
            long uid = r.uid();
            Row q = quick.get(r.p("fid"));
            if (q == null || q.l("uid") != uid) throw Backend.fail(1, "线路不存在");
            quick.remove(q.get("fid"));
            return null;
        });

        // ------------------------------------------------------------ help centre, feedback

        Table help = s.table("helper", "iid");
        b.on("/expre/mine/helper.json", "", r -> {
            String key = r.p("key", "comm");
            List<Row> out = new ArrayList<>();
            for (Row h : Backend.page(help.where(h -> h.s("key").equals(key)), r.idx())) out.add(h.pick("iid", "title", "subdesc"));
            return out;
        });

        // The article; the screen shows subdesc as its heading, so subdesc here is the question itself.
        b.on("/expre/mine/helper.json", "detail", r -> {
            Row h = help.get(r.p("iid"));
            if (h == null) throw Backend.fail(1, "文章不存在");
            return Row.of("iid", h.l("iid"), "title", h.s("title"), "subdesc", h.s("title"), "uname", h.s("uname"),
                    "mtime", h.s("mtime"), "content", h.s("content"));
        });

        b.on("/expre/mine/idea.json", "save", r -> {
            long uid = r.uid();
            String content = r.need("content", "请输入您的意见或建议");
            List<Row> imgs = AreaVerify.images(r.json("imgpack"), 0, "图片上传失败，请重新选择");
            s.table("idea", "iid").insert(Row.of("uid", uid, "content", content, "imgpack", imgs, "atime", Store.now()));
            return null;
        });
    }

    // ------------------------------------------------------------------ helpers

    /** Money with two decimals. */
    static BigDecimal money(BigDecimal v) {
        return (v == null ? BigDecimal.ZERO : v).setScale(2, RoundingMode.HALF_UP);
    }

    /** My quotes still open (报价中 and within their validity). */
    static int offersOpen(Store s, long uid) {
        return AreaPublish.offers(s).count(o -> o.l("uid") == uid && o.l("stat") == 10 && AreaPublish.lsec(o.s("vtime")) > 0);
    }

    /** Orders the user took part in (either side), cancelled and unpaid ones aside. */
    static int ordersOf(Store s, long uid) {
        return s.table("order", "oid").count(o -> (o.l("suid") == uid || o.l("cuid") == uid) && o.l("stat") >= 10 && o.l("stat") < 70);
    }

    /** The user's main routes as "起点-终点" city names (newest first). */
    static List<String> mainRoutes(Store s, long uid) {
        List<String> out = new ArrayList<>();
        for (Row l : s.table("line", "lid").newest(l -> l.l("uid") == uid)) {
            out.add(s.regions.cityName(l.get("rid1")) + "-" + s.regions.cityName(l.get("rid2")));
        }
        return out;
    }

    /** The head to store from what the profile form sent: null = keep the current one. */
    private static String head(Store s, String v) {
        if (v.isEmpty() || v.equals("null")) return null;
        String src = v;
        if (v.startsWith("{")) {
            Object o;
            try {
                o = Backend.plain(com.google.gson.JsonParser.parseString(v));
            } catch (RuntimeException e) {
                throw Backend.fail(1, "头像上传失败，请重试");
            }
            Row img = AreaVerify.image(o);
            if (img == null) throw Backend.fail(1, "头像上传失败，请重试");
            src = img.s("src");
        } else if (v.startsWith(AreaPublish.API)) {
            src = v.substring(AreaPublish.API.length());
        }
        if (!s.files.containsKey(src)) throw Backend.fail(1, "头像图片不存在，请重新上传");
        return src;
    }

    private static Row ownLine(Table lines, Req r) {
        long uid = r.uid();
        Row l = lines.get(r.p("lid"));
        if (l == null || l.l("uid") != uid) throw Backend.fail(1, "线路不存在");
        return l;
    }

    private static String region(Store s, String rid, String text) {
        rid = rid.trim();
        if (rid.isEmpty() || rid.equals("null") || s.regions.get(rid) == null) throw Backend.fail(1, text);
        return rid;
    }

    /** A positive amount of money from the form, or the error text. */
    static BigDecimal amount(String v, String text) {
        try {
            BigDecimal d = new BigDecimal(v.trim());
            if (d.signum() <= 0) throw Backend.fail(1, text);
            return money(d);
        } catch (NumberFormatException e) {
            throw Backend.fail(1, text);
        }
    }

    private static void seedHelp(Store s) {
        Table t = s.table("helper", "iid");
        if (t.size() > 0) return;
        help(t, "comm", "如何发布托运信息？", "点击首页底部的“发布”，选择发布托运，填写起止城市、车辆信息和提车、交车方式后提交。",
                "发布后托运信息会出现在托运大厅，承运商可以对其报价。", "您可以在“我的-托运管理”中查看报价、接受报价或取消托运。");
        help(t, "comm", "如何给托运报价？", "在“我要承运”中打开一条托运信息，点击报价，填写运费、运输工具、提车和到达时间后提交。",
                "报价在有效期内有效，托运方接受后即生成订单。", "在“我的报价”中可以查看、修改或取消报价。");
        help(t, "comm", "为什么要做实名认证？", "实名认证可以提高交易双方的信任度，提现、成为团队管理员等操作需要先通过实名认证。",
                "认证资料提交后一般在24小时内审核完成，审核结果会通过系统消息通知您。");
        help(t, "comm", "忘记登录密码怎么办？", "在登录页点击“忘记密码”，输入注册手机号并获取验证码，即可设置新密码。");
        help(t, "order", "订单有哪些状态？", "订单依次经过待处理、待提车、待验车、待启运、运输中、已送达和已完成。",
                "每个环节完成后，订单自动进入下一状态，您会收到相应的消息提醒。");
        help(t, "order", "如何取消订单？", "支付定金前可以在未支付订单中直接取消；支付后如需取消，请在订单详情中操作或联系客服处理。");
        help(t, "order", "验车照片有什么要求？", "每辆车至少上传一张清晰的验车照片，并填写车架号后六位；如车辆有损伤，请另外拍摄损伤部位。");
        help(t, "wallet", "如何给钱包充值？", "在“我的钱包”中点击充值，输入金额后选择支付方式完成支付，到账后余额即时更新。");
        help(t, "wallet", "提现多久到账？", "提现申请提交后，金额会先冻结，审核通过后转入您绑定的银行卡，一般1-3个工作日到账。",
                "提现需要先通过司机认证或公司认证，并设置支付密码。");
        help(t, "wallet", "什么是冻结金额？", "冻结金额是已支付但尚未结算的定金、运费或处理中的提现，交易完成后会解冻或结算。");
        help(t, "logi", "如何指派提车司机？", "在订单详情中填写提车司机的姓名、手机号和身份证号，司机会在“我的任务”中看到提车任务。",
                "司机到达提车地后核验信息、上传验车照片，确认后即可完成提车。");
        help(t, "logi", "运输途中如何更新物流信息？", "承运方在订单详情中点击“在途更新”，填写当前位置或运输情况，托运方即可在物流信息中查看。");
        help(t, "other", "如何联系客服？", "在“我的-客服”中可以拨打客服电话或通过QQ联系在线客服，工作时间为每天9:00-21:00。");
        help(t, "other", "如何反馈意见？", "在帮助中心点击“意见反馈”，填写您的意见并可附上截图，我们会认真处理每一条反馈。");
    }

    private static void help(Table t, String key, String title, String... paragraphs) {
        StringBuilder html = new StringBuilder();
        for (String p : paragraphs) html.append("<p>").append(p).append("</p>");
        t.insert(Row.of("key", key, "title", title, "subdesc", paragraphs[0], "content", html.toString(),
                "uname", "客服中心", "mtime", Store.now()));
    }
}
