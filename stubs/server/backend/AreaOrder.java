package backend;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Backend stand-in: orders (订单管理). An order is made for both sides when a shipper accepts a quote
 * (payment order 301, see AreaPay) or books places on a vacancy (exp/free.json?do=save_order, then 401); it
 * counts once its deposit is paid from the balance. From there each side does its part and the order walks
 * the status steps: 10 待处理 (the carrier names the pick-up driver) → 15 待提车 (inspection photos with VIN)
 * → 20 待验车 (the shipper passes or rejects them, or the carrier confirms the pick-up) → 30 待启运 (the
 * carrier names the driver who carries) → 40 运输中 (in-transit updates) → 50 已送达 (transport finished;
 * handed over or not) → 60 已完成 when the shipper pays the balance (302/402); 70 已取消.
 *
 * Served here: the order books (expbuy, expsale, expfreesale, expnopay and their counts), every order
 * detail (mine/carry|free|circuit.json?do=order_detail and the unpaid details), the order's contacts and
 * documents (expdatum.json), inspection photos and the shipper's verdict, the shares of a waybill or an
 * address, the status steps, the logistics information and the in-transit updates (lss/fluxion.json), the
 * winning quote, and booking places on a vacancy.
 *
 * Tables (see /work/briefs/tables.md): order (oid). Reads carry, offer, free (B/C/D) and writes their
 * columns only through AreaManage and the places sold (free.sale); in-transit updates go into the dynamics
 * table (AreaTask). A pick-up task's eid, a carrier task's cid and a shared address's aid are the order's oid.
 */
public final class AreaOrder {

    /** Minutes a shipper has to pay the deposit of a new order. */
    static final int PAY_MINUTES = 30;
    /** What a cancelled door pick-up costs the shipper per car once the carrier has acted. */
    static final BigDecimal CANCEL_FEE = new BigDecimal("300.00");
    /** The photos each car needs (the inspection screens show them as the required slots). */
    static final String[] VREQ = {"正前方图", "左前45度", "侧面整体", "发动机舱", "中控台", "座椅区"};
    static final String VTEXT = "请为每辆车拍摄正前方、左前45度、侧面整体、发动机舱、中控台、座椅区照片，"
            + "并填写车架号后六位；车辆如有损伤，请另拍损伤照片。";

    private static final String[] PATHS = {"carry", "free", "circuit"};

    private AreaOrder() {
    }

    static Table orders(Store s) {
        return s.table("order", "oid");
    }

    public static void register(Backend b) {
        Store s = b.store;
        Table orders = orders(s);

        // ------------------------------------------------------------------ books

        // Orders where I am the shipper; the 发布空位订单 screen reads this same path, so the vacancy orders
        // others booked on my vacancies come in too.
        b.on("/expre/mine/expbuy.json", "", r -> {
            Row me = r.me();
            return book(s, r, o -> isShipper(o, me) || (o.l("tid") == 2 && isCarrier(o, me)));
        });
        b.on("/expre/mine/expbuy.json", "count", r -> {
            Row me = r.me();
            return counts(s, o -> isShipper(o, me) || (o.l("tid") == 2 && isCarrier(o, me)));
        });
        // Orders where I am the carrier (won quotes, and places sold on my vacancies).
        b.on("/expre/mine/expsale.json", "", r -> {
            Row me = r.me();
            return book(s, r, o -> isCarrier(o, me));
        });
        b.on("/expre/mine/expsale.json", "count", r -> {
            Row me = r.me();
            return counts(s, o -> isCarrier(o, me));
        });
        // Vacancy orders I booked.
        b.on("/expre/mine/expfreesale.json", "", r -> {
            Row me = r.me();
            return book(s, r, o -> o.l("tid") == 2 && isShipper(o, me));
        });
        b.on("/expre/mine/expfreesale.json", "count", r -> {
            Row me = r.me();
            return counts(s, o -> o.l("tid") == 2 && isShipper(o, me));
        });

        // ------------------------------------------------------------------ unpaid orders

        b.on("/expre/mine/expnopay.json", "", r -> {
            Row me = r.me();
            List<Row> out = new ArrayList<>();
            for (Row o : Backend.page(orders.newest(o -> isShipper(o, me) && o.l("stat") == 0), r.idx())) {
                out.add(unpaidRow(s, o));
            }
            return out;
        });

        b.on("/expre/mine/expnopay.json", "carry_detail", r -> {
            Row me = r.me();
            Row o = unpaid(s, r, me);
            Row d = detail(s, o, me, false);
            d.put("gtime", o.s("gtime"));
            d.put("cinfo1", o.s("ctext"));
            d.put("amt", AreaWallet.text(money(o, "freight")));
            d.put("iamt", AreaWallet.text(money(o, "iamt")));
            d.put("pamt", AreaWallet.text(money(o, "amt")));
            d.put("lsec", lsec(o));
            return d;
        });

        b.on("/expre/mine/expnopay.json", "free_detail", r -> {
            Row me = r.me();
            Row o = unpaid(s, r, me);
            Row d = detail(s, o, me, true);
            d.put("lsec", lsec(o));
            return d;
        });

        b.on("/expre/mine/expnopay.json", "cancel_order", r -> {
            Row me = r.me();
            Row o = orders.get(r.p("oid"));
            if (o == null || !isShipper(o, me)) throw Backend.fail(1, "订单不存在");
            if (o.l("stat") != 0) throw Backend.fail(1, "该订单已支付，不能在此取消");
            cancelUnpaid(b, o);
            return Backend.ok();
        });

        // ------------------------------------------------------------------ details and steps (by book)

        for (String p : PATHS) {
            String path = "/expre/mine/" + p + ".json";
            boolean free = p.equals("free");

            b.on(path, "order_detail", r -> {
                Row me = r.me();
                Row o = find(s, r.p("oid"), me);
                return detail(s, o, me, free);
            });

            // The carrying driver as last saved (a new one starts from the carrier's own name and plate).
            b.on(path, "atv", r -> {
                Row me = r.me();
                Row o = find(s, r.p("oid"), me);
                Row c = contact(o, "courier");
                Row carrier = s.user(o.l("cuid"));
                boolean none = c.s("uname").isEmpty();
                return Row.of("tcar", String.valueOf(o.l("tcar")),
                        "uname", none && carrier != null ? carrier.s("uname") : c.s("uname"),
                        "mobile", none && carrier != null ? carrier.s("mobile") : c.s("mobile"),
                        "plate1", none && carrier != null ? carrier.s("plate") : c.s("plate1"), "plate2", c.s("plate2"));
            });

            b.on(path, "save_courier", r -> {
                Row me = r.me();
                Row o = find(s, r.p("lid"), me);
                if (!isCarrier(o, me)) throw Backend.fail(1, "只有承运方可以添加承运司机");
                long st = o.l("stat");
                if (st < 30 || st > 50) throw Backend.fail(1, st < 30 ? "提车完成后才能添加承运司机" : "订单已结束");
                String uname = r.need("uname", "请输入承运司机姓名");
                String mobile = r.need("mobile", "请输入承运司机电话");
                if (!mobile.matches("1\\d{10}")) throw Backend.fail(1, "请输入正确的承运司机电话");
                String plate1 = r.need("plate1", "请输入车牌号");
                o.put("courier", Row.of("uname", uname, "mobile", mobile, "plate1", plate1, "plate2", r.p("plate2").trim()));
                if (st == 30) {
                    step(b, o, 40, "车辆已启运，承运司机" + uname + "（" + plate1 + "）", true,
                            "车辆已启运", "承运司机" + uname + "，电话" + mobile);
                }
                return Backend.ok();
            });

            // 提车完成 / 验车完成: the carrier (or the pick-up driver) confirms the cars are picked up.
            b.on(path, "save_extracted", r -> {
                Row me = r.me();
                Row o = find(s, r.p("oid"), me);
                if (!isCarrier(o, me) && !isDriver(o, me, "extr")) throw Backend.fail(1, "只有承运方可以确认提车");
                long st = o.l("stat");
                if (st == 10 || st == 15) {
                    throw Backend.fail(1, o.l("vstat") == 3 ? "验车照片被驳回，请重新上传" : "请先上传验车照片");
                }
                if (st != 20) throw Backend.fail(1, st > 20 && st < 70 ? "提车已完成" : "订单当前状态不能确认提车");
                step(b, o, 30, "承运方已完成提车验车，等待启运", true, "提车完成", "车辆已提车，等待启运");
                return Backend.ok();
            });

            // Share the waybill with the pick-up driver (share tid 7): the pick-up task is the order itself.
            b.on(path, "share", r -> {
                Row me = r.me();
                Row o = find(s, r.p("oid"), me);
                if (!isCarrier(o, me)) throw Backend.fail(1, "只有承运方可以分配订单");
                if (contact(o, "extr").s("mobile").isEmpty()) throw Backend.fail(1, "请先添加提车司机信息");
                notifyDriver(b, o, "extr", "您有新的提车任务");
                return Row.of("eid", o.l("oid"));
            });

            // Share the carrying task with the driver who carries (share tid 8).
            b.on(path, "share_courier", r -> {
                Row me = r.me();
                Row o = find(s, r.p("oid"), me);
                if (!isCarrier(o, me)) throw Backend.fail(1, "只有承运方可以分配订单");
                if (contact(o, "courier").s("mobile").isEmpty()) throw Backend.fail(1, "请先添加承运司机信息");
                notifyDriver(b, o, "courier", "您有新的承运任务");
                return Row.of("cid", o.l("oid"), "eid", o.l("oid"));
            });
        }

        // Share the pick-up driver's details (share tid 10).
        b.on("/expre/mine/carry.json", "share_extract", r -> {
            Row me = r.me();
            Row o = find(s, r.p("oid"), me);
            if (contact(o, "extr").s("mobile").isEmpty()) throw Backend.fail(1, "承运方还没有添加提车司机");
            return Row.of("eid", o.l("oid"));
        });

        // Share the pick-up address (share tid 11) or the destination (12).
        b.on("/expre/mine/carry.json", "share_address", r -> {
            Row me = r.me();
            Row o = find(s, r.p("oid"), me);
            return Row.of("aid", o.l("oid"));
        });

        b.on("/expre/mine/carry.json", "transport_finish", r -> {
            Row me = r.me();
            Row o = find(s, r.p("oid"), me);
            if (!isCarrier(o, me) && !isDriver(o, me, "courier")) throw Backend.fail(1, "只有承运方可以确认运输完成");
            if (o.l("stat") != 40) throw Backend.fail(1, o.l("stat") < 40 ? "车辆尚未启运" : "运输已完成");
            o.put("hand", false);
            step(b, o, 50, "车辆已到达目的地，等待交车", true, "运输完成", "车辆已到达目的地，请验车收车并支付尾款");
            return Backend.ok();
        });

        b.on("/expre/mine/carry.json", "hand_finish", r -> {
            Row me = r.me();
            Row o = find(s, r.p("oid"), me);
            if (!isCarrier(o, me) && !isDriver(o, me, "courier")) throw Backend.fail(1, "只有承运方可以确认交车");
            long st = o.l("stat");
            if (st != 40 && st != 50) throw Backend.fail(1, st < 40 ? "车辆尚未启运" : "订单已结束");
            if (st == 50 && o.b("hand")) throw Backend.fail(1, "已交车");
            o.put("hand", true);
            step(b, o, 50, "车辆已交付收车人", true, "交车完成", "车辆已交付，请支付尾款");
            return Backend.ok();
        });

        // The shipper confirms the cars are received (确认收车).
        b.on("/expre/mine/free.json", "freeze", r -> {
            Row me = r.me();
            Row o = find(s, r.p("oid"), me);
            if (!isShipper(o, me)) throw Backend.fail(1, "只有托运方可以确认收车");
            if (o.l("stat") != 50) throw Backend.fail(1, o.l("stat") == 60 ? "运费已解冻" : "车辆尚未送达");
            o.put("hand", true);
            step(b, o, 50, "托运方已确认收车", false, "托运方已确认收车", "请等待托运方支付尾款");
            return Backend.ok();
        });

        // The shipper cancels a paid order that has not started (stat <= 30). Once the carrier has acted on a
        // door pick-up it costs CANCEL_FEE a car (paid to the carrier from the deposit) and the pay password.
        b.on("/expre/mine/carry.json", "cancel", r -> {
            Row me = r.me();
            Row o = find(s, r.p("lid"), me);
            if (!isShipper(o, me)) throw Backend.fail(1, "只有托运方可以取消订单");
            long st = o.l("stat");
            if (st == 0) throw Backend.fail(1, "该订单尚未支付，请在未支付订单中取消");
            if (st > 30) throw Backend.fail(1, st == 70 ? "订单已取消" : "车辆已启运，不能取消");
            BigDecimal amt = money(o, "amt"), fee = BigDecimal.ZERO;
            if (o.l("gtype") == 2 && st != 10) {
                AreaWallet.checkPwd(s, me, r.p("pwd"));
                fee = CANCEL_FEE.multiply(BigDecimal.valueOf(Math.max(1, o.l("cnt")))).min(amt);
            }
            Row carrier = s.user(o.l("cuid"));
            // A coupon used on the deposit is not paid back in cash.
            Row dp = AreaPay.payorders(s).get(o.l("foid"));
            BigDecimal back = amt.subtract(fee).subtract(dp == null ? BigDecimal.ZERO : AreaWallet.money(dp.get("coupon")))
                    .max(BigDecimal.ZERO);
            AreaWallet.bill(s, me, "取消订单", "定金退回", back, amt.negate(),
                    "订单" + o.s("okey") + "取消" + (fee.signum() > 0 ? "，扣除提车费" + AreaWallet.text(fee) + "元" : ""), o.l("oid"));
            AreaWallet.unfreeze(s, me.l("uid"), o.l("oid"));
            if (fee.signum() > 0 && carrier != null) {
                AreaWallet.bill(s, carrier, "提车费", "订单取消赔偿", fee, BigDecimal.ZERO, "订单" + o.s("okey") + "被托运方取消", o.l("oid"));
                b.push.cache(carrier.l("uid"));
            }
            Row carry = o.l("cid") == 0 ? null : AreaPublish.carries(s).get(o.l("cid"));
            if (carry != null) carry.put("stat", 70L);
            Row f = o.l("fid") == 0 ? null : AreaPublish.frees(s).get(o.l("fid"));
            if (f != null) f.put("sale", Math.max(0, f.l("sale") - o.l("cnt")));
            step(b, o, 70, "托运方已取消订单", false, "订单已取消", "托运方已取消订单" + o.s("okey"));
            b.push.cache(me.l("uid"));
            return Backend.ok();
        });

        // 物流信息: the order's updates, newest first.
        b.on("/expre/mine/carry.json", "dynamics", r -> {
            Row me = r.me();
            Row o = find(s, r.p("oid"), me);
            List<Row> out = new ArrayList<>();
            for (Row d : dynamics(s, o)) out.add(Row.of("atime", d.s("atime"), "content", d.s("content")));
            return out;
        });

        // 中标信息: the quote (or the vacancy) the order was made from.
        b.on("/expre/mine/carry.json", "winner", r -> {
            Row me = r.me();
            Row o = find(s, r.p("oid"), me);
            Row carrier = s.user(o.l("cuid"));
            Row offer = o.l("ofid") == 0 ? null : AreaPublish.offers(s).get(o.l("ofid"));
            return Row.of("uname", carrier == null ? "" : carrier.s("uname"),
                    "company", carrier == null ? "" : carrier.s("company"), "mobile", carrier == null ? "" : carrier.s("mobile"),
                    "amt", AreaWallet.text(money(o, "freight")), "namt", AreaWallet.text(money(o, "namt")),
                    "tcar", AreaPublish.tool(o.l("tcar")), "gtext", o.s("gtext"), "etext", o.s("etext"),
                    "insure", String.valueOf(o.l("insure")), "mtime", offer != null ? offer.s("mtime") : o.s("atime"));
        });

        // 在途更新: the carrier or the carrying driver reports where the cars are.
        b.on("/expre/lss/fluxion.json", "save", r -> {
            Row me = r.me();
            Row o = find(s, r.p("lid"), me);
            if (!isCarrier(o, me) && !isDriver(o, me, "courier")) throw Backend.fail(1, "只有承运方可以更新在途信息");
            long st = o.l("stat");
            if (st < 30 || st > 50) throw Backend.fail(1, st < 30 ? "车辆尚未启运" : "订单已结束");
            String content = r.need("content", "请输入在途信息");
            dynamic(s, o, me.l("uid"), content);
            b.message(o.l("suid"), "consign", "物流更新：" + o.s("frtext") + "—" + o.s("trtext"), content, scheme(o, true));
            return Backend.ok();
        });

        // ------------------------------------------------------------------ contacts, documents, photos

        // The order's papers: contacts (tak/fet/extr), the consignment's contact and places, the carrier's
        // proof (cert) and the inspection photos.
        b.on("/expre/mine/expdatum.json", "", r -> {
            Row me = r.me();
            Row o = find(s, r.p("lid", r.p("oid")), me);
            Row tak = contact(o, "tak"), fet = contact(o, "fet");
            Row carry = o.l("cid") == 0 ? null : AreaPublish.carries(s).get(o.l("cid"));
            Row shipper = s.user(o.l("suid"));
            return Row.of(
                    "tak", Row.of("uname", tak.s("uname"), "mobile", tak.s("mobile"), "gtime", tak.s("gtime"),
                            "gtype", String.valueOf(o.l("gtype")), "gadr", addr(tak.get("gadr"))),
                    "fet", Row.of("uname", fet.s("uname"), "mobile", fet.s("mobile"), "etime", fet.s("etime"),
                            "etype", String.valueOf(o.l("etype")), "iidcard", fet.s("iidcard"), "eadr", addrOrEmpty(fet.get("eadr"))),
                    "extr", extr(o),
                    "carry", Row.of("uname", carry != null ? carry.s("uname") : shipper == null ? "" : shipper.s("uname"),
                            "mobile", carry != null ? carry.s("mobile") : shipper == null ? "" : shipper.s("mobile"),
                            "gadr", json(o.get("gaddr")), "eadr", json(o.get("eaddr"))),
                    "cert", Row.of("imgpack", images(o.get("cert"))),
                    "vcar", vcar(o));
        });

        b.on("/expre/mine/expdatum.json", "save", r -> {
            Row me = r.me();
            Row o = find(s, r.p("lid"), me);
            if (!isShipper(o, me) && !isCarrier(o, me)) throw Backend.fail(1, "无权修改该订单");
            if (o.l("stat") == 0 || o.l("stat") >= 60) throw Backend.fail(1, o.l("stat") == 0 ? "订单尚未支付" : "订单已结束");
            String key = r.p("key");
            switch (key) {
                case "tak": {
                    Row tak = contact(o, "tak");
                    tak.put("uname", r.p("uname").trim());
                    tak.put("mobile", mobile(r, false));
                    tak.put("gtime", r.p("gtime").trim());
                    if (r.has("gadr")) tak.put("gadr", address(r.p("gadr")));
                    o.put("tak", tak);
                    break;
                }
                case "fet": {
                    Row fet = contact(o, "fet");
                    fet.put("uname", r.need("uname", "请输入收车人姓名"));
                    fet.put("mobile", mobile(r, true));
                    fet.put("etime", r.p("etime").trim());
                    fet.put("iidcard", idcard(r.p("iidcard"), false));
                    if (r.has("eadr")) fet.put("eadr", address(r.p("eadr")));
                    o.put("fet", fet);
                    break;
                }
                case "extr": {
                    if (!isCarrier(o, me)) throw Backend.fail(1, "只有承运方可以添加提车司机");
                    if (o.l("stat") > 30) throw Backend.fail(1, "提车已完成，不能修改提车司机");
                    String uname = r.need("uname", "请输入提车司机姓名");
                    o.put("extr", Row.of("uname", uname, "mobile", mobile(r, true), "etime", r.p("etime").trim(),
                            "idcard", idcard(r.p("idcard"), true), "plate", r.p("plate").trim()));
                    if (o.l("stat") == 10) {
                        step(b, o, 15, "承运方已安排提车司机" + uname, !isShipper(o, me), "已安排提车司机",
                                "提车司机" + uname + "，电话" + r.p("mobile").trim());
                    }
                    break;
                }
                case "contract":
                case "chit":
                case "bar":
                case "cert": {
                    List<Row> imgs = images(r.json("imgpack"));
                    o.put(key, imgs.isEmpty() ? null : imgs);
                    break;
                }
                default:
                    throw Backend.fail(1, "参数错误：key");
            }
            return Backend.ok();
        });

        // The inspection photos, in both shapes the screens read: per car (imgpacks, YanZhengInfo) and as
        // vcar {fin, vreq, imgpacks [[...]]}, with the pick-up driver (extr).
        b.on("/expre/mine/expdatum.json", "vcar_list", r -> {
            Row me = r.me();
            Row o = find(s, r.p("lid", r.p("oid")), me);
            return Row.of("vtext", VTEXT, "url", AreaPublish.API + "/res/example/vcar.png", "fin", o.s("vfin").isEmpty() ? "2" : o.s("vfin"),
                    "cert", images(o.get("cert")), "imgpacks", cars(o), "extr", extr(o), "vcar", vcar(o));
        });

        b.on("/expre/mine/expdatum.json", "save_vcar", r -> {
            Row me = r.me();
            Row o = find(s, r.p("lid"), me);
            if (!isCarrier(o, me) && !isDriver(o, me, "extr")) throw Backend.fail(1, "只有承运方可以上传验车照片");
            long st = o.l("stat");
            if (st != 10 && st != 15 && st != 20) throw Backend.fail(1, st == 0 ? "订单尚未支付" : "提车已完成，不能修改验车照片");
            Object packs = r.json("imgpacks");
            if (!(packs instanceof List) || ((List<?>) packs).isEmpty()) throw Backend.fail(1, "请上传验车照片");
            List<Row> old = cars(o), cars = new ArrayList<>();
            List<?> list = (List<?>) packs;
            for (int i = 0; i < list.size(); i++) {
                Row before = i < old.size() ? old.get(i) : newCar(o, i, "");
                Row car = new Row(before);
                Object x = list.get(i);
                if (x instanceof Map) {
                    @SuppressWarnings("unchecked") Row info = new Row((Map<String, ?>) x);
                    String vin = info.s("vin").trim();
                    if (vin.length() != 6) throw Backend.fail(1, "请正确填写第" + (i + 1) + "辆车的车架号后六位");
                    car.put("vin", vin.toUpperCase());
                    car.put("imgpacks", images(info.get("imgpacks")));
                    car.put("imgpacks_imp", images(info.get("imgpacks_imp")));
                } else {
                    car.put("imgpacks", images(x));
                }
                if (images(car.get("imgpacks")).isEmpty()) throw Backend.fail(1, "每辆车至少上传1张验车照片");
                car.put("stat", "1");
                car.put("rmk", "");
                cars.add(car);
            }
            o.put("vcars", cars);
            o.put("vfin", "1".equals(r.p("fin")) ? "1" : "2");
            o.put("vstat", 1L);
            step(b, o, 20, "承运方已上传验车照片，等待验车", true, "验车照片已上传", "请查看验车照片并确认");
            return Backend.ok();
        });

        // The shipper accepts the inspection photos: the pick-up is done.
        b.on("/expre/mine/expdatum.json", "pass_vcar", r -> {
            Row me = r.me();
            Row o = find(s, r.p("lid"), me);
            if (!isShipper(o, me)) throw Backend.fail(1, "只有托运方可以验车");
            if (o.l("stat") != 20 || o.l("vstat") != 1) throw Backend.fail(1, o.l("vstat") == 0 ? "承运方还没有上传验车照片" : "验车已完成");
            for (Row car : cars(o)) car.put("stat", "3");
            o.put("vstat", 2L);
            step(b, o, 30, "托运方已确认验车照片，等待启运", false, "验车已通过", "托运方已确认验车照片，请安排启运");
            return Backend.ok();
        });

        // The shipper rejects them with a reason: back to 待提车 for new photos.
        b.on("/expre/mine/expdatum.json", "reject_vcar", r -> {
            Row me = r.me();
            Row o = find(s, r.p("lid"), me);
            if (!isShipper(o, me)) throw Backend.fail(1, "只有托运方可以验车");
            if (o.l("stat") != 20 || o.l("vstat") != 1) throw Backend.fail(1, o.l("vstat") == 0 ? "承运方还没有上传验车照片" : "验车已完成");
            String rmk = r.need("rmk", "请输入驳回原因");
            for (Row car : cars(o)) {
                car.put("stat", "2");
                car.put("rmk", rmk);
            }
            o.put("vstat", 3L);
            step(b, o, 15, "托运方驳回了验车照片：" + rmk, false, "验车照片被驳回", rmk);
            return Backend.ok();
        });

        // ------------------------------------------------------------------ booking places on a vacancy

        // An order for the places (its deposit is paid through payment order 401).
        b.on("/expre/exp/free.json", "save_order", r -> {
            Row me = r.me();
            Row f = AreaPublish.frees(s).get(r.p("fid"));
            if (f == null || f.b("del")) throw Backend.fail(1, "空位不存在");
            if (f.l("uid") == me.l("uid")) throw Backend.fail(1, "不能订购自己发布的空位");
            if (f.l("stat") != 10 || expired(f)) throw Backend.fail(1, "该空位已下架");
            long cnt = r.l("cnt", 0);
            if (cnt < 1) throw Backend.fail(1, "请选择空位数量");
            if (cnt > f.l("cnt") - f.l("sale")) throw Backend.fail(1, "剩余空位不足");
            long insure = r.l("insure", 2) == 1 ? 1 : 2;
            BigDecimal esti = BigDecimal.ZERO;
            if (insure == 1) {
                try {
                    esti = new BigDecimal(r.need("esti", "请输入车辆总价值")).setScale(2, RoundingMode.HALF_UP);
                } catch (NumberFormatException e) {
                    throw Backend.fail(1, "请输入车辆总价值");
                }
                if (esti.signum() <= 0) throw Backend.fail(1, "请输入车辆总价值");
            }
            Row o = fromFree(s, f, me, cnt, insure, esti);
            return Row.of("oid", o.l("oid"));
        });
    }

    // ------------------------------------------------------------------ making orders

    /** A new unpaid order for an accepted quote (payment order 301). */
    static Row fromOffer(Store s, Row carry, Row offer) {
        Row o = base(s, 1, carry.l("uid"), offer.l("uid"), carry);
        o.put("cid", carry.l("cid"));
        o.put("ofid", offer.l("oid"));
        o.put("fid", 0L);
        long cnt = Math.max(1, carry.l("cnt"));
        o.put("cnt", cnt);
        o.put("esti", AreaWallet.money(carry.get("esti")));
        List<Row> cars = new ArrayList<>();
        if (carry.get("cars") instanceof List) {
            for (Object x : (List<?>) carry.get("cars")) if (x instanceof Map) cars.add(new Row(castMap(x)));
        }
        o.put("cars", cars);
        o.put("names", new ArrayList<>(AreaPublish.names(carry)));
        o.put("ctext", carry.s("ctext"));
        o.put("cinfo1", carry.s("cinfo1"));
        o.put("ctype", carry.l("ctype"));
        o.put("gtype", carry.l("gtype"));
        o.put("etype", carry.l("etype"));
        // Where the cars are loaded and unloaded: the shipper's addresses for a door pick-up / delivery,
        // else the carrier's loading and unloading places from the quote.
        o.put("gaddr", copy(carry.l("gtype") == 2 ? carry.get("gaddr") : offer.get("gadr")));
        o.put("eaddr", copy(carry.l("etype") == 1 ? carry.get("eaddr") : offer.get("eadr")));
        o.put("gtime", carry.s("gtime"));
        o.put("tcar", offer.l("tcar"));
        BigDecimal namt = AreaWallet.money(offer.get("namt"));
        BigDecimal freight = offer.get("amt") != null ? AreaWallet.money(offer.get("amt")) : namt.multiply(BigDecimal.valueOf(cnt));
        BigDecimal iamt = carry.l("ibuy") == 1
                ? AreaPublish.premium(AreaWallet.money(carry.get("esti")).multiply(AreaPublish.TEN_THOUSAND)) : BigDecimal.ZERO;
        price(o, namt, freight, iamt);
        o.put("insure", offer.l("insure") == 1 ? 1L : 2L);
        o.put("gtext", offer.s("gtext"));
        o.put("etext", offer.s("etext"));
        o.put("stime", offer.s("stime"));
        o.put("gadr", copy(offer.get("gadr")));
        o.put("eadr", copy(offer.get("eadr")));
        o.put("tak", Row.of("uname", carry.s("uname"), "mobile", carry.s("mobile"), "gtime", carry.s("gtime"),
                "gadr", copy(o.get("gaddr"))));
        o.put("fet", Row.of("uname", "", "mobile", "", "etime", "", "iidcard", "", "eadr", copy(o.get("eaddr"))));
        return o;
    }

    /** A new unpaid order for places on a vacancy (payment order 401). esti is the insured value in yuan. */
    static Row fromFree(Store s, Row f, Row buyer, long cnt, long insure, BigDecimal esti) {
        Row o = base(s, 2, buyer.l("uid"), f.l("uid"), f);
        o.put("cid", 0L);
        o.put("ofid", 0L);
        o.put("fid", f.l("fid"));
        o.put("cnt", cnt);
        o.put("esti", esti.divide(AreaPublish.TEN_THOUSAND, 2, RoundingMode.HALF_UP));
        o.put("cars", new ArrayList<Row>());
        o.put("names", new ArrayList<String>());
        o.put("ctext", "空位" + cnt + "个");
        o.put("cinfo1", "");
        o.put("ctype", f.l("tcar"));
        o.put("gtype", 1L);
        o.put("etype", 2L);
        o.put("gaddr", Row.of("lon", 0, "lat", 0, "addr", f.s("adr")));
        o.put("eaddr", null);
        o.put("gtime", f.s("stime"));
        o.put("tcar", f.l("tcar"));
        BigDecimal namt = AreaWallet.money(f.get("amt")), unit = insure == 1 ? AreaPublish.premium(esti) : BigDecimal.ZERO;
        price(o, namt, namt.multiply(BigDecimal.valueOf(cnt)), unit.multiply(BigDecimal.valueOf(cnt)));
        o.put("unit", unit);
        o.put("insure", insure);
        o.put("gtext", "");
        o.put("etext", f.s("etime").isEmpty() ? "" : f.s("etime") + "前");
        o.put("stime", f.s("stime"));
        o.put("fetime", f.s("etime"));
        o.put("adr", f.s("adr"));
        o.put("rtext", f.s("rtext"));
        o.put("rmk", f.s("rmk"));
        o.put("tak", Row.of("uname", buyer.s("uname"), "mobile", buyer.s("mobile"), "gtime", f.s("stime"),
                "gadr", Row.of("lon", 0, "lat", 0, "addr", f.s("adr"))));
        o.put("fet", Row.of("uname", "", "mobile", "", "etime", "", "iidcard", "", "eadr", null));
        return o;
    }

    private static Row base(Store s, long tid, long suid, long cuid, Row from) {
        Row o = orders(s).insert(Row.of("tid", tid, "stat", 0L, "hand", false, "suid", suid, "cuid", cuid));
        o.put("okey", AreaWallet.key(tid == 2 ? "KW" : "TY", o.l("oid")));
        for (String k : new String[]{"frid", "frtext", "cfrtext", "trid", "trtext", "ctrtext"}) o.put(k, from.get(k));
        o.put("extr", Row.of("uname", "", "mobile", "", "etime", "", "idcard", "", "plate", ""));
        o.put("courier", Row.of("uname", "", "mobile", "", "plate1", "", "plate2", ""));
        o.put("contract", null);
        o.put("chit", null);
        o.put("bar", null);
        o.put("cert", null);
        o.put("vcars", null);
        o.put("vfin", "2");
        o.put("vstat", 0L);
        o.put("foid", 0L);
        o.put("boid", 0L);
        o.put("atime", Store.now());
        o.put("deadline", System.currentTimeMillis() + PAY_MINUTES * 60000L);
        return o;
    }

    private static void price(Row o, BigDecimal namt, BigDecimal freight, BigDecimal iamt) {
        BigDecimal pamt = freight.add(iamt), deposit = AreaPay.deposit(pamt);
        o.put("namt", namt);
        o.put("freight", freight);
        o.put("iamt", iamt);
        o.put("pamt", pamt);
        o.put("amt", deposit);
        o.put("bamt", pamt.subtract(deposit));
    }

    // ------------------------------------------------------------------ steps

    /** Moves an order to stat, notes it in the logistics information and tells the other side. */
    static void step(Backend b, Row o, long stat, String note, boolean toShipper, String title, String subtitle) {
        o.put("stat", stat);
        o.put("mtime", Store.now());
        dynamic(b.store, o, 0, note);
        long uid = toShipper ? o.l("suid") : o.l("cuid");
        b.message(uid, "sell", title + "：" + o.s("frtext") + "—" + o.s("trtext"), subtitle, scheme(o, toShipper));
    }

    /** The deposit of an unpaid order is paid: the order counts for both sides. */
    static void depositPaid(Backend b, Row o) {
        Store s = b.store;
        o.put("stat", 10L);
        o.put("ptime", Store.now());
        o.put("deadline", 0L);
        if (o.l("tid") == 2) {
            Row f = AreaPublish.frees(s).get(o.l("fid"));
            if (f != null) f.put("sale", f.l("sale") + o.l("cnt"));
        } else {
            Row offer = AreaPublish.offers(s).get(o.l("ofid"));
            if (offer != null) AreaManage.paid(b, offer, o.l("oid"));
        }
        dynamic(s, o, 0, "订单已生成，托运方已支付定金" + AreaWallet.text(money(o, "amt")) + "元");
        b.message(o.l("cuid"), "sell", "新订单：" + o.s("frtext") + "—" + o.s("trtext"),
                (o.l("tid") == 2 ? "您的空位被订购" + o.l("cnt") + "个" : "您的报价已被接受") + "，请及时处理", scheme(o, false));
    }

    /** The balance is paid: the order is complete and the carrier is paid. */
    static void balancePaid(Backend b, Row o) {
        Store s = b.store;
        o.put("stat", 60L);
        o.put("ftime", Store.now());
        dynamic(s, o, 0, "托运方已支付尾款，订单完成");
        Row carrier = s.user(o.l("cuid"));
        if (carrier != null) {
            BigDecimal income = money(o, "freight");
            AreaWallet.bill(s, carrier, "运费收入", "运费", income, BigDecimal.ZERO, "订单" + o.s("okey") + "运费", o.l("oid"));
            b.message(carrier.l("uid"), "value", "运费到账" + AreaWallet.text(income) + "元",
                    "订单" + o.s("okey") + "已完成，运费已转入余额", "yclexpre://router/mine/account");
            b.push.cache(carrier.l("uid"));
        }
    }

    /** Cancels an order whose deposit was never paid (and its open payment orders). */
    static void cancelUnpaid(Backend b, Row o) {
        o.put("stat", 70L);
        o.put("mtime", Store.now());
        for (Row p : AreaPay.payorders(b.store).where(p -> p.l("stat") == 0 && p.l("order") == o.l("oid"))) {
            p.put("stat", 2L);
        }
        if (o.l("tid") != 2) {
            Row offer = AreaPublish.offers(b.store).get(o.l("ofid"));
            if (offer != null) AreaManage.unaccepted(b, offer);
        }
    }

    static void dynamic(Store s, Row o, long uid, String content) {
        s.table("dynamics", "did").insert(Row.of("tid", o.l("tid"), "lid", o.l("oid"), "uid", uid, "content", content,
                "atime", Store.now()));
    }

    static List<Row> dynamics(Store s, Row o) {
        return s.table("dynamics", "did").newest(d -> d.l("lid") == o.l("oid"));
    }

    // ------------------------------------------------------------------ who

    static boolean isShipper(Row o, Row me) {
        return me != null && o.l("suid") == me.l("uid");
    }

    static boolean isCarrier(Row o, Row me) {
        return me != null && o.l("cuid") == me.l("uid");
    }

    /** Whether me is the pick-up driver (extr) or the carrying driver (courier) of the order. */
    static boolean isDriver(Row o, Row me, String key) {
        String m = me == null ? "" : me.s("mobile");
        return !m.isEmpty() && m.equals(contact(o, key).s("mobile"));
    }

    /** The order of that id if me takes part in it (either side or one of its drivers); else an error. */
    static Row find(Store s, String oid, Row me) {
        Row o = orders(s).get(oid);
        if (o == null || !(isShipper(o, me) || isCarrier(o, me) || isDriver(o, me, "extr") || isDriver(o, me, "courier"))) {
            throw Backend.fail(1, "订单不存在");
        }
        return o;
    }

    private static Row unpaid(Store s, Req r, Row me) {
        Row o = orders(s).get(r.p("oid"));
        if (o == null || !isShipper(o, me)) throw Backend.fail(1, "订单不存在");
        if (o.l("stat") != 0) throw Backend.fail(1, o.l("stat") == 70 ? "订单已取消" : "该订单已支付");
        return o;
    }

    // ------------------------------------------------------------------ books

    private static List<Row> book(Store s, Req r, java.util.function.Predicate<Row> mine) {
        int tab = r.i("tab", 0);
        List<Row> out = new ArrayList<>();
        for (Row o : Backend.page(orders(s).newest(o -> mine.test(o) && inTab(o, tab)), r.idx())) out.add(bookRow(o));
        return out;
    }

    /** tab0 = the orders in progress, tab1..tab7 = the orders of each tab. */
    private static Row counts(Store s, java.util.function.Predicate<Row> mine) {
        Row out = new Row();
        out.put("tab0", orders(s).count(o -> mine.test(o) && o.l("stat") >= 10 && o.l("stat") <= 50));
        for (int t = 1; t <= 7; t++) {
            int tab = t;
            out.put("tab" + t, orders(s).count(o -> mine.test(o) && inTab(o, tab)));
        }
        return out;
    }

    /** 0 全部, 1 待处理, 2 待提车 (and 待验车), 3 待启运, 4 运输中, 5 已交车, 6 待交车, 7 已完成. */
    static boolean inTab(Row o, int tab) {
        long st = o.l("stat");
        switch (tab) {
            case 0: return st >= 10;
            case 1: return st == 10;
            case 2: return st == 15 || st == 20;
            case 3: return st == 30;
            case 4: return st == 40;
            case 5: return st == 50 && o.b("hand");
            case 6: return st == 50 && !o.b("hand");
            case 7: return st == 60;
            default: return false;
        }
    }

    /** One row of an order book (BJOrderBean and GrabVacancyOrderBean rows). */
    static Row bookRow(Row o) {
        return Row.of("lid", String.valueOf(o.l("oid")), "tid", String.valueOf(o.l("tid")), "okey", o.s("okey"),
                "frtext", o.s("frtext"), "trtext", o.s("trtext"), "ctext", o.s("ctext"), "gtime", o.s("gtime"),
                "atime", o.s("atime"), "etext", o.s("etext").isEmpty() ? "" : "预计" + arrival(o),
                "amt", AreaWallet.text(money(o, "amt")), "pamt", AreaWallet.text(money(o, "pamt")),
                "esti", AreaWallet.money(o.get("esti")).stripTrailingZeros().toPlainString(), "cnt", o.l("cnt"),
                "gtype", String.valueOf(o.l("gtype")), "stat", String.valueOf(o.l("stat")),
                "car", new ArrayList<>(names(o)), "vcar", o.l("vstat") == 1 || o.l("vstat") == 2);
    }

    private static Row unpaidRow(Store s, Row o) {
        BigDecimal due = money(o, "amt");
        return Row.of("lid", String.valueOf(o.l("oid")), "tid", String.valueOf(o.l("tid")),
                "foid", String.valueOf(o.l("foid")), "okey", o.s("okey"), "ctype", String.valueOf(o.l("ctype")),
                "frtext", o.s("frtext"), "trtext", o.s("trtext"), "cfrtext", o.s("cfrtext"), "ctrtext", o.s("ctrtext"),
                "cinfo1", o.s("ctext"), "cnt", String.valueOf(o.l("cnt")),
                "amt", AreaWallet.text(money(o, o.l("tid") == 2 ? "namt" : "freight")),   // a vacancy row: one place
                "iamt", AreaWallet.text(due), "pamt", AreaWallet.text(AreaWallet.money(o.get("unit"))),
                "tamt", AreaWallet.text(due), "insure", String.valueOf(o.l("insure")), "rtext", o.s("rtext"),
                "atime", o.s("atime"), "lsec", String.valueOf(lsec(o)));
    }

    // ------------------------------------------------------------------ detail

    /**
     * One order as every detail screen reads it (the union of ConsignmentOrderDetailsBean,
     * VacancyOrderDetailsBean and KongWeiOrderXiangQingBean). freeShape: extr and vcar as the booleans of
     * the vacancy screens instead of the objects of the consignment screens.
     */
    static Row detail(Store s, Row o, Row me, boolean freeShape) {
        Row shipper = s.user(o.l("suid")), carrier = s.user(o.l("cuid"));
        List<Row> dyn = dynamics(s, o);
        Row d = Row.of("oid", String.valueOf(o.l("oid")), "okey", o.s("okey"), "atime", o.s("atime"),
                "tid", String.valueOf(o.l("tid")), "stat", String.valueOf(o.l("stat")),
                "role", isShipper(o, me) ? 1 : isCarrier(o, me) ? 2 : 3, "foid", String.valueOf(o.l("foid")),
                "frtext", o.s("frtext"), "trtext", o.s("trtext"), "cfrtext", o.s("cfrtext"), "ctrtext", o.s("ctrtext"),
                "cnt", String.valueOf(o.l("cnt")), "esti", AreaWallet.money(o.get("esti")).stripTrailingZeros().toPlainString(),
                "cars", carRows(o));
        d.put("carry", Row.of("gtype", String.valueOf(o.l("gtype")), "etype", String.valueOf(o.l("etype")),
                "gadr", json(o.get("gaddr")), "eadr", json(o.get("eaddr")),
                "frtext", o.l("tid") == 2 ? "" : o.s("cfrtext"), "trtext", o.l("tid") == 2 ? "" : o.s("ctrtext"),
                "cars", String.join(",", names(o)), "cnt", String.valueOf(o.l("cnt")),
                "esti", AreaWallet.money(o.get("esti")).stripTrailingZeros().toPlainString()));
        d.put("carrier", person(carrier));
        d.put("user", person(shipper));
        d.put("courier", contact(o, "courier"));
        d.put("cost", Row.of("amt", AreaWallet.text(money(o, "freight")), "bamt", AreaWallet.text(money(o, "bamt")),
                "iamt", money(o, "iamt"), "pamt", AreaWallet.text(money(o, "pamt")), "tamt", AreaWallet.text(money(o, "pamt"))));
        d.put("datum", Row.of("stat", o.get("cert") == null ? "待上传" : "已上传"));
        d.put("dynamics", dyn.isEmpty() ? null : Row.of("atime", dyn.get(0).s("atime"), "content", dyn.get(0).s("content")));
        Row tak = contact(o, "tak"), fet = contact(o, "fet");
        d.put("tak", Row.of("uname", tak.s("uname"), "mobile", tak.s("mobile"), "gtime", tak.s("gtime"), "gadr", addr(tak.get("gadr"))));
        d.put("fet", Row.of("uname", fet.s("uname"), "mobile", fet.s("mobile"), "etime", fet.s("etime"),
                "iidcard", fet.s("iidcard"), "eadr", addrOrEmpty(fet.get("eadr"))));
        if (freeShape) {
            d.put("extr", !contact(o, "extr").s("uname").isEmpty());
            d.put("vcar", o.l("vstat") == 1 || o.l("vstat") == 2);
        } else {
            d.put("extr", extr(o));
            d.put("vcar", Row.of("stat", o.l("vstat")));
        }
        Row f = o.l("tid") == 2 ? AreaPublish.frees(s).get(o.l("fid")) : null;   // the vacancy booked: its own cover
        d.put("freeinfo", Row.of("cnt", String.valueOf(o.l("cnt")), "tcar", String.valueOf(o.l("tcar")),
                "insure", f != null ? f.s("insure") : String.valueOf(o.l("insure")),
                "iamt", f != null ? f.s("iamt") : AreaWallet.text(money(o, "iamt")), "rtext", o.s("rtext")));
        d.put("info", Row.of("adr", o.s("adr").isEmpty() ? addrText(o.get("gaddr")) : o.s("adr"), "stime", o.s("stime"),
                "etime", o.l("tid") == 2 ? o.s("fetime") : o.s("etext"), "rmk", o.s("rmk"),
                "tcar", String.valueOf(o.l("tcar")), "insure", String.valueOf(o.l("insure")),
                "iamt", AreaWallet.text(money(o, "iamt")), "car", new ArrayList<>(names(o))));
        for (String k : new String[]{"contract", "chit", "bar"}) {
            List<Row> imgs = images(o.get(k));
            d.put(k, imgs.isEmpty() ? null : Row.of("imgpack", imgs));
        }
        return d;
    }

    private static Row person(Row u) {
        return Row.of("uname", u == null ? "" : u.s("uname"), "mobile", u == null ? "" : u.s("mobile"),
                "company", u == null ? "" : u.s("company"));
    }

    private static List<Row> carRows(Row o) {
        List<Row> out = new ArrayList<>();
        if (o.get("cars") instanceof List) {
            for (Object x : (List<?>) o.get("cars")) {
                if (!(x instanceof Map)) continue;
                Row c = new Row(castMap(x));
                out.add(Row.of("name", c.s("name"), "cinfo1", c.s("cinfo1"), "cinfo2", c.s("cinfo2"), "ctype", c.i("ctype"),
                        "cnt", String.valueOf(Math.max(1, c.l("cnt"))), "rable", c.s("rable"), "esti", c.s("esti"),
                        "ctext", c.s("ctext")));
            }
        }
        return out;
    }

    /** The car names of an order, one a car kind ("" none). */
    @SuppressWarnings("unchecked")
    private static List<String> names(Row o) {
        Object n = o.get("names");
        return n instanceof List ? (List<String>) n : new ArrayList<String>();
    }

    private static String arrival(Row o) {
        return o.l("tid") == 2 ? o.s("etext") + "到达" : "提车后" + o.s("etext") + "到达";
    }

    // ------------------------------------------------------------------ inspection photos

    /** The per-car inspection rows (YanZhengInfo), one a car, made when first read. */
    @SuppressWarnings("unchecked")
    static List<Row> cars(Row o) {
        Object v = o.get("vcars");
        if (v instanceof List && !((List<?>) v).isEmpty()) return (List<Row>) v;
        List<Row> out = new ArrayList<>();
        List<String> labels = new ArrayList<>();
        if (o.get("cars") instanceof List) {
            for (Object x : (List<?>) o.get("cars")) {
                if (!(x instanceof Map)) continue;
                Row c = new Row(castMap(x));
                for (long i = 0; i < Math.max(1, c.l("cnt")); i++) labels.add(c.s("name"));
            }
        }
        long cnt = Math.max(1, o.l("cnt"));
        for (int i = 0; i < cnt; i++) out.add(newCar(o, i, i < labels.size() ? labels.get(i) : ""));
        return out;
    }

    private static Row newCar(Row o, int i, String name) {
        return Row.of("vid", o.l("oid") + "-" + (i + 1), "vin", "", "stat", "", "etext", name.isEmpty() ? "" : "（" + name + "）",
                "rmk", "", "imgpacks", new ArrayList<Row>(), "imgpacks_imp", new ArrayList<Row>());
    }

    private static Row vcar(Row o) {
        List<List<Row>> packs = new ArrayList<>();
        if (o.l("vstat") != 0) for (Row car : cars(o)) packs.add(images(car.get("imgpacks")));
        List<String> vreq = new ArrayList<>();
        for (String x : VREQ) vreq.add(x);
        return Row.of("fin", "1".equals(o.s("vfin")) ? 1 : 2, "vreq", vreq, "imgpacks", packs);
    }

    private static Row extr(Row o) {
        Row e = contact(o, "extr");
        return Row.of("uname", e.s("uname"), "mobile", e.s("mobile"), "etime", e.s("etime"), "idcard", e.s("idcard"),
                "plate", e.s("plate"));
    }

    // ------------------------------------------------------------------ counts, shares (for other areas)

    /** The order centre's five counts (offer_cnt1..5): my orders in progress in each book, and my unpaid ones. */
    public static Row centreCounts(Store s, long uid) {
        Table t = orders(s);
        return Row.of("offer_cnt1", t.count(o -> o.l("cuid") == uid && going(o)),
                "offer_cnt2", t.count(o -> o.l("tid") == 2 && o.l("suid") == uid && going(o)),
                "offer_cnt3", t.count(o -> o.l("tid") != 2 && o.l("suid") == uid && going(o)),
                "offer_cnt4", t.count(o -> o.l("tid") == 2 && o.l("cuid") == uid && going(o)),
                "offer_cnt5", t.count(o -> o.l("suid") == uid && o.l("stat") == 0));
    }

    /** My orders in progress (stat 10..50) on either side. */
    public static int open(Store s, long uid) {
        return orders(s).count(o -> (o.l("suid") == uid || o.l("cuid") == uid) && going(o));
    }

    private static boolean going(Row o) {
        return o.l("stat") >= 10 && o.l("stat") <= 50;
    }

    /**
     * What a share of an order says (share tids 7 waybill, 8 carrying task, 10 pick-up driver, 11 pick-up
     * address, 12 destination; lid = the order's oid): {title, desc}, or null for other tids.
     */
    public static Row shareInfo(Store s, int tid, long lid) {
        Row o = orders(s).get(lid);
        if (o == null || tid < 7 || tid > 12 || tid == 9) return null;
        String route = o.s("frtext") + "—" + o.s("trtext");
        Row tak = contact(o, "tak"), fet = contact(o, "fet"), extr = contact(o, "extr"), courier = contact(o, "courier");
        switch (tid) {
            case 7:
                return Row.of("title", "提车任务 " + route, "desc", o.s("ctext") + "，提车地址：" + takAddr(o)
                        + "，联系人：" + tak.s("uname") + " " + tak.s("mobile"));
            case 8:
                return Row.of("title", "承运任务 " + route, "desc", o.s("ctext") + "，承运司机：" + courier.s("uname")
                        + " " + courier.s("plate1") + "，收车人：" + fet.s("uname") + " " + fet.s("mobile"));
            case 10:
                return Row.of("title", "提车司机信息 " + route, "desc", "提车司机：" + extr.s("uname") + " " + extr.s("mobile")
                        + (extr.s("plate").isEmpty() ? "" : "，车牌：" + extr.s("plate")) + "，提车时间：" + extr.s("etime"));
            case 11:
                return Row.of("title", "提车地址 " + route, "desc", takAddr(o) + "，联系人：" + tak.s("uname") + " " + tak.s("mobile"));
            case 12:
                String e = addrText(fet.get("eadr")).isEmpty() ? addrText(o.get("eaddr")) : addrText(fet.get("eadr"));
                return Row.of("title", "交车地址 " + route, "desc", (e.isEmpty() ? o.s("ctrtext") : e) + "，收车人：" + fet.s("uname")
                        + " " + fet.s("mobile"));
            default:
                return null;
        }
    }

    private static String takAddr(Row o) {
        String a = addrText(contact(o, "tak").get("gadr"));
        if (a.isEmpty()) a = addrText(o.get("gaddr"));
        return a.isEmpty() ? o.s("cfrtext") : a;
    }

    private static void notifyDriver(Backend b, Row o, String key, String title) {
        Row driver = b.store.userByMobile(contact(o, key).s("mobile"));
        if (driver != null && driver.l("uid") != o.l("cuid")) {
            b.message(driver.l("uid"), "find", title, o.s("frtext") + "—" + o.s("trtext") + " " + o.s("ctext"), "");
        }
    }

    /** Where a message about the order leads: the shipper's or the carrier's detail page. */
    static String scheme(Row o, boolean shipper) {
        String side = shipper ? "user" : "logistics";
        switch ((int) o.l("tid")) {
            case 2: return "yclexpre://router/mine/free/order/detail?oid=" + o.l("oid");
            case 3: return "yclexpre://router/mine/circuit/" + side + "/order/detail?oid=" + o.l("oid");
            default: return "yclexpre://router/mine/carry/" + side + "/order/detail?oid=" + o.l("oid");
        }
    }

    // ------------------------------------------------------------------ small helpers

    static BigDecimal money(Row o, String key) {
        return AreaWallet.money(o.get(key));
    }

    /** Seconds left to pay the deposit (0 when past). */
    static long lsec(Row o) {
        long d = o.l("deadline");
        return d <= 0 ? 0 : Math.max(0, (d - System.currentTimeMillis()) / 1000);
    }

    private static boolean expired(Row f) {
        long m = AreaPublish.millis(f.s("etime"));
        return m > 0 && m < System.currentTimeMillis();
    }

    /** A contact row of the order (tak, fet, extr, courier); empty when none. */
    static Row contact(Row o, String key) {
        Row c = o.row(key);
        return c == null ? new Row() : c;
    }

    private static Row copy(Object a) {
        return a instanceof Map ? new Row(castMap(a)) : null;
    }

    /** {addr} of an address, or null. */
    private static Row addr(Object a) {
        return a instanceof Map ? Row.of("addr", new Row(castMap(a)).s("addr")) : null;
    }

    private static Row addrOrEmpty(Object a) {
        Row x = addr(a);
        return x == null ? Row.of("addr", "") : x;
    }

    private static String addrText(Object a) {
        return a instanceof Map ? new Row(castMap(a)).s("addr") : "";
    }

    /** An address as JSON text ({"lon","lat","addr"}), "[]" when none (the screens parse it themselves). */
    private static String json(Object a) {
        return a instanceof Map ? Backend.GSON.toJson(a) : "[]";
    }

    /** An address param: JSON {lon,lat,addr} or plain text. */
    private static Row address(String text) {
        String t = text.trim();
        if (t.startsWith("{")) {
            try {
                Object o = Backend.plain(com.google.gson.JsonParser.parseString(t));
                if (o instanceof Map) {
                    Row a = new Row(castMap(o));
                    return Row.of("lon", a.d("lon"), "lat", a.d("lat"), "addr", a.s("addr").trim());
                }
            } catch (RuntimeException e) {
                // plain text then
            }
        }
        return Row.of("lon", 0, "lat", 0, "addr", t);
    }

    /** A list of images {src,name,md5} from stored or sent JSON (anything else gives an empty list). */
    static List<Row> images(Object v) {
        List<Row> out = new ArrayList<>();
        if (v instanceof List) {
            for (Object x : (List<?>) v) {
                if (!(x instanceof Map)) continue;
                Row i = new Row(castMap(x));
                if (i.s("src").isEmpty()) continue;
                out.add(Row.of("src", i.s("src"), "name", i.s("name"), "md5", i.s("md5")));
            }
        }
        return out;
    }

    private static String mobile(Req r, boolean required) {
        String m = r.p("mobile").trim();
        if (m.isEmpty() && !required) return "";
        if (!m.matches("1\\d{10}")) throw Backend.fail(1, m.isEmpty() ? "请输入手机号" : "请输入正确的手机号");
        return m;
    }

    private static String idcard(String v, boolean required) {
        String t = v.trim();
        if (t.isEmpty() && !required) return "";
        if (!t.matches("\\d{17}[0-9Xx]")) throw Backend.fail(1, t.isEmpty() ? "请输入身份证号" : "请输入正确的身份证号");
        return t.toUpperCase();
    }

    @SuppressWarnings("unchecked")
    private static Map<String, ?> castMap(Object x) {
        return (Map<String, ?>) x;
    }
}
