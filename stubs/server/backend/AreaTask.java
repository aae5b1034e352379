package backend;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;

/**
 * Backend stand-in: the driver's tasks (/expre/lss/...). A pick-up task (提车, extract.json) is an order
 * whose named pick-up driver (the order's `extr` contact) has this user's mobile; its eid is the order's
 * oid. A carrier task (承运, convey.json) is an order whose named carrier driver (`courier`) has this
 * user's mobile; its cid is the order's oid. The orders belong to the order area (table `order`, see
 * /work/briefs/tables.md): the driver's inspection photos go through its expdatum.json?do=save_vcar and
 * 提车完成 through its mine/carry.json?do=save_extracted, which move the order on; its
 * lss/fluxion.json?do=save writes the in-transit updates into the `dynamics` table.
 *
 * Pick-up task stat: 10 任务 (to do), 20 已核验 (the handover contact's SMS code was checked, or the
 * inspection photos are in), 40 已完成 (提车完成: the order is past 待验车). Carrier task stat: 10 待起运, 20 待签收
 * (in transit, or delivered and not yet handed over), 40 已完成. Cancelled and unpaid orders are no tasks.
 * Table: pickcheck (a pick-up verified by code).
 */
public final class AreaTask {

    private AreaTask() {
    }

    public static void register(Backend b) {
        Store s = b.store;
        Table checks = s.table("pickcheck", "pcid");

        // ------------------------------------------------------------ pick-up tasks

        // tab0 = to do (not finished), tab1 = verified and not finished, tab2 = all. The home page reads tab0.
        b.on("/expre/lss/extract.json", "count", r -> {
            Row me = r.me();
            return Row.of("tab0", picks(s, me, "0").size(), "tab1", picks(s, me, "1").size(), "tab2", picks(s, me, "").size());
        });

        b.on("/expre/lss/extract.json", "", r -> {
            Row me = r.me();
            List<Row> out = new ArrayList<>();
            for (Row o : Backend.page(picks(s, me, r.p("tab")), r.idx())) {
                Row dispatcher = s.user(o.l("cuid"));
                Row adr = pickupAddress(o);
                out.add(Row.of("eid", o.l("oid"), "tid", o.l("tid"), "lid", o.l("oid"), "okey", o.s("okey"),
                        "fuser", Row.of("uname", dispatcher == null ? "" : dispatcher.s("uname"), "company", company(s, dispatcher)),
                        "cnt", o.s("cnt"), "adr", Row.of("addr", adr.s("addr"), "lat", adr.s("lat"), "lon", adr.s("lon")),
                        "stat", String.valueOf(pickStat(s, o))));
            }
            return out;
        });

        // One pick-up task; a vcode sent with it is checked as by do=save.
        b.on("/expre/lss/extract.json", "act", r -> {
            Row me = r.me();
            Row o = pick(s, me, r.p("eid"));
            if (r.has("vcode")) check(s, checks, me, o, r.p("vcode"));
            Row dispatcher = s.user(o.l("cuid"));
            Row tak = o.row("tak") == null ? new Row() : o.row("tak");
            Row extr = o.row("extr");
            List<Row> cars = new ArrayList<>();
            for (Row c : AreaOrder.cars(o)) {
                cars.add(Row.of("vid", c.s("vid"), "vin", c.s("vin"), "stat", c.s("stat"), "etext", c.s("etext"),
                        "rmk", c.s("rmk"), "imgpacks", AreaVerify.copy(list(c.get("imgpacks"))),
                        "imgpacks_imp", AreaVerify.copy(list(c.get("imgpacks_imp")))));
            }
            return Row.of("eid", o.l("oid"), "tid", o.s("tid"), "lid", o.s("oid"), "stat", String.valueOf(pickStat(s, o)),
                    "fuser", Row.of("uname", dispatcher == null ? "" : dispatcher.s("uname"), "company", company(s, dispatcher),
                            "mobile", dispatcher == null ? "" : dispatcher.s("mobile")),
                    "tuser", Row.of("uname", tak.s("uname"), "mobile", tak.s("mobile"), "etime", extr.s("etime"),
                            "gadr", Row.of("addr", pickupAddress(o).s("addr"))),
                    "vcar", Row.of("fin", o.s("vfin"), "imgpacks", cars));
        });

        // Sends the handover contact a code; the driver enters it to verify the pick-up.
        b.on("/expre/lss/extract.json", "sms", r -> {
            Row me = r.me();
            Row o = pick(s, me, r.p("eid"));
            if (pickStat(s, o) == 40) throw Backend.fail(1, "该提车任务已完成");
            String mobile = handover(o).s("mobile");
            if (mobile.isEmpty()) throw Backend.fail(1, "提车联系人未填写手机号");
            AreaAccount.sms(s, "extract" + o.l("oid"), mobile);
            return null;
        });

        b.on("/expre/lss/extract.json", "save", r -> {
            Row me = r.me();
            Row o = pick(s, me, r.p("eid"));
            check(s, checks, me, o, r.p("vcode"));
            return null;
        });

        // The emergency contact: the dispatcher who named the driver.
        b.on("/expre/lss/extract.json", "emobile", r -> {
            Row o = pick(s, r.me(), r.p("eid"));
            Row dispatcher = s.user(o.l("cuid"));
            if (dispatcher == null) throw Backend.fail(1, "联系人不存在");
            return Row.of("uname", dispatcher.s("uname"), "mobile", dispatcher.s("mobile"));
        });

        // ------------------------------------------------------------ carrier tasks

        // tab0 = 待起运, tab1 = 待签收, tab2 = all. The home page reads tab0.
        b.on("/expre/lss/convey.json", "count", r -> {
            Row me = r.me();
            return Row.of("tab0", carries(s, me, "0").size(), "tab1", carries(s, me, "1").size(), "tab2", carries(s, me, "").size());
        });

        b.on("/expre/lss/convey.json", "", r -> {
            Row me = r.me();
            List<Row> out = new ArrayList<>();
            for (Row o : Backend.page(carries(s, me, r.p("tab")), r.idx())) out.add(carryView(s, o));
            return out;
        });

        b.on("/expre/lss/convey.json", "act", r -> carryView(s, carry(s, r.me(), r.p("cid"))));

        // A code to the driver's own number; with it the destination contact is shown.
        b.on("/expre/lss/convey.json", "sms", r -> {
            Row me = r.me();
            Row o = carry(s, me, r.p("cid"));
            if (carryStat(o) == 40) throw Backend.fail(1, "该承运任务已完成");
            AreaAccount.sms(s, "convey" + o.l("oid"), me.s("mobile"));
            return null;
        });

        b.on("/expre/lss/convey.json", "cmobile", r -> {
            Row me = r.me();
            Row o = carry(s, me, r.p("cid"));
            AreaAccount.checkCode(s, "convey" + o.l("oid"), me.s("mobile"), r.p("vcode"));
            Row fet = o.row("fet");
            if (fet == null || fet.s("mobile").isEmpty()) throw Backend.fail(1, "目的地联系人尚未填写");
            return Row.of("uname", fet.s("uname"), "mobile", fet.s("mobile"));
        });
    }

    /** The user's outstanding tasks (pick-ups to do + carrier tasks not finished), for 我的. */
    static int open(Store s, Row me) {
        return picks(s, me, "0").size() + carries(s, me, "0").size() + carries(s, me, "1").size();
    }

    // ------------------------------------------------------------------ pick-up

    private static Table orders(Store s) {
        return s.table("order", "oid");
    }

    /** Orders naming me as pick-up driver, newest first; tab "0" to do, "1" verified, else all. */
    private static List<Row> picks(Store s, Row me, String tab) {
        Predicate<Row> mine = o -> named(o, "extr", me) && live(o);
        return orders(s).newest(mine.and(o -> {
            int st = pickStat(s, o);
            return tab.equals("0") ? st != 40 : tab.equals("1") ? st == 20 : true;
        }));
    }

    private static Row pick(Store s, Row me, String eid) {
        Row o = orders(s).get(eid);
        if (o == null || !named(o, "extr", me) || !live(o)) throw Backend.fail(1, "提车任务不存在");
        return o;
    }

    private static int pickStat(Store s, Row o) {
        if (o.l("stat") >= 30) return 40;
        boolean checked = s.table("pickcheck", "pcid").count(c -> c.l("oid") == o.l("oid")) > 0;
        return checked || o.l("vstat") >= 1 ? 20 : 10;
    }

    private static void check(Store s, Table checks, Row me, Row o, String vcode) {
        if (pickStat(s, o) == 40) throw Backend.fail(1, "该提车任务已完成");
        AreaAccount.checkCode(s, "extract" + o.l("oid"), handover(o).s("mobile"), vcode);
        s.sms.remove("extract" + o.l("oid") + ":" + handover(o).s("mobile"));
        if (checks.count(c -> c.l("oid") == o.l("oid")) == 0) {
            checks.insert(Row.of("oid", o.l("oid"), "uid", me.l("uid"), "atime", Store.now()));
        }
    }

    /** The person handing the cars over at the pick-up place. */
    private static Row handover(Row o) {
        return o.row("tak") == null ? new Row() : o.row("tak");
    }

    /** Where the cars are picked up: the handover contact's address, else the order's. */
    private static Row pickupAddress(Row o) {
        Row tak = o.row("tak");
        if (tak != null && tak.row("gadr") != null && !tak.row("gadr").s("addr").isEmpty()) return tak.row("gadr");
        if (o.row("gaddr") != null) return o.row("gaddr");
        return Row.of("addr", o.s("adr").isEmpty() ? o.s("cfrtext") : o.s("adr"), "lat", "", "lon", "");
    }

    // ------------------------------------------------------------------ carrier

    private static List<Row> carries(Store s, Row me, String tab) {
        return orders(s).newest(o -> named(o, "courier", me) && live(o)
                && (tab.equals("0") ? carryStat(o) == 10 : tab.equals("1") ? carryStat(o) == 20 : true));
    }

    private static Row carry(Store s, Row me, String cid) {
        Row o = orders(s).get(cid);
        if (o == null || !named(o, "courier", me) || !live(o)) throw Backend.fail(1, "承运任务不存在");
        return o;
    }

    private static int carryStat(Row o) {
        long st = o.l("stat");
        if (st < 40) return 10;
        return st == 40 || (st == 50 && !o.b("hand")) ? 20 : 40;
    }

    private static Row carryView(Store s, Row o) {
        Row dispatcher = s.user(o.l("cuid"));
        Row fet = o.row("fet");
        String eaddr = fet != null && fet.row("eadr") != null ? fet.row("eadr").s("addr")
                : o.row("eaddr") != null ? o.row("eaddr").s("addr") : o.s("ctrtext");
        return Row.of("cid", o.s("oid"), "tid", o.s("tid"), "okey", o.s("okey"),
                "fuser", Row.of("uname", dispatcher == null ? "" : dispatcher.s("uname"), "company", company(s, dispatcher),
                        "head", dispatcher == null ? "" : AreaMine.url(dispatcher.s("head"))),
                "atime", o.s("atime"), "car", o.s("ctext"), "cnt", o.s("cnt"), "frtext", o.s("frtext"),
                "cfrtext", o.s("cfrtext"), "gaddr", pickupAddress(o).s("addr"), "trtext", o.s("trtext"),
                "ctrtext", o.s("ctrtext"), "eaddr", eaddr, "stat", String.valueOf(carryStat(o)), "rmk", o.s("rmk"));
    }

    // ------------------------------------------------------------------ shared

    /** Whether the order names me (by mobile) in that contact (extr = pick-up driver, courier = carrier driver). */
    private static boolean named(Row o, String contact, Row me) {
        Row c = o.row(contact);
        return c != null && !me.s("mobile").isEmpty() && c.s("mobile").equals(me.s("mobile"));
    }

    /** Paid and not cancelled. */
    private static boolean live(Row o) {
        return o.l("stat") >= 10 && o.l("stat") < 70;
    }

    private static String company(Store s, Row u) {
        if (u == null) return "";
        Row team = AreaVerify.team(s, u.l("uid"));
        return team != null ? team.s("cname") : u.s("company");
    }

    private static List<?> list(Object o) {
        return o instanceof List ? (List<?>) o : new ArrayList<Row>();
    }
}
