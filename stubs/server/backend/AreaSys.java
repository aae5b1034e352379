package backend;

import java.util.ArrayList;
import java.util.List;

/**
 * Backend stand-in: system data. The code tables the forms offer (/expre/sys/param.json?do=data|datas, ids
 * 1..n as the screens index them), customer service contacts, the agreement texts, and the version check.
 * Its seed goes into the Store at registration; an area needing another code table adds it the same way
 * (b.store.params.put(key, Store.codes(...))).
 */
public final class AreaSys {

    private AreaSys() {
    }

    public static void register(Backend b) {
        Store s = b.store;
        seed(s);

        // key=sys_service: the customer service phone and QQ; data null for any other key.
        b.on("/expre/sys/param.json", "", r -> {
            if ("sys_service".equals(r.p("key"))) return s.service.pick("call", "qq");
            return Backend.err(1, "参数不存在：" + r.p("key"));
        });

        // One code table: data = [{id, text}].
        b.on("/expre/sys/param.json", "data", r -> {
            List<Row> list = s.params.get(r.p("key"));
            if (list == null) return Backend.err(1, "参数不存在：" + r.p("key"), new ArrayList<Row>());
            return copy(list);
        });

        // Several code tables: keys = JSON array of keys; data = {key: [{id, text}]}.
        b.on("/expre/sys/param.json", "datas", r -> {
            Object keys = r.json("keys");
            if (!(keys instanceof List)) throw Backend.fail(1, "参数错误：keys");
            Row out = new Row();
            for (Object k : (List<?>) keys) {
                List<Row> list = s.params.get(String.valueOf(k));
                out.put(String.valueOf(k), list == null ? new ArrayList<Row>() : copy(list));
            }
            return out;
        });

        // The agreement with this key, as HTML (the app calls /default/...; HttpData names /expre/default/...).
        Backend.Handler agree = r -> {
            String html = s.agreements.get(r.p("key"));
            if (html == null) return Backend.err(1, "协议不存在：" + r.p("key"), "");
            return html;
        };
        b.on("/default/sys/agree.json", "", agree);
        b.on("/expre/default/sys/agree.json", "", agree);

        // Version check (do=check comes as a parameter): data null = up to date, else the version on offer.
        Backend.Handler upgrade = r -> {
            if (s.appVersion == null || compare(s.appVersion, r.p("version")) <= 0) return null;
            return Row.of("version", s.appVersion, "desc", s.appDesc, "must", s.appMust, "apk", s.appApk);
        };
        b.on("/expre/app/upgrade.json", "", upgrade);
        b.on("/expre/app/upgrade.json", "check", upgrade);
    }

    private static List<Row> copy(List<Row> list) {
        List<Row> out = new ArrayList<>();
        for (Row r : list) out.add(new Row(r));
        return out;
    }

    /** Compares dotted versions numerically ("1.10" > "1.9"); text that is not a number counts as 0. */
    static int compare(String a, String b) {
        String[] x = a.trim().split("\\."), y = b.trim().split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            long p = i < x.length ? Row.toLong(x[i], 0) : 0, q = i < y.length ? Row.toLong(y[i], 0) : 0;
            if (p != q) return p < q ? -1 : 1;
        }
        return 0;
    }

    private static void seed(Store s) {
        // Transport tool for a consignment: the same 1/2/3 as tcar everywhere.
        s.params.put("exp_carry_vreqs", Store.codes("小板车", "大板车", "代驾"));
        s.params.put("exp_carry_offer_tcars", Store.codes("小板车", "大板车", "代驾"));
        // How long a published consignment stays open for quotes.
        s.params.put("exp_carry_vspells", Store.codes("1天", "2天", "3天", "5天", "7天"));
        // How long a quote stays valid.
        s.params.put("exp_carry_offer_vspells", Store.codes("6小时", "12小时", "1天", "2天", "3天"));
        // Pick-up after the deal, and arrival after pick-up.
        s.params.put("exp_carry_offer_gtime", Store.codes("当天", "1天内", "2天内", "3天内", "5天内"));
        s.params.put("exp_carry_offer_etime", Store.codes("1天", "2天", "3天", "4天", "5天", "7天", "10天", "15天"));
        s.params.put("exp_reject_offer_reason",
                Store.codes("报价太高", "提车时间不合适", "到达时间太长", "运输工具不合适", "已找到其他承运商", "其他原因"));
        s.params.put("plate_provs", Store.codes("京", "津", "沪", "渝", "冀", "晋", "蒙", "辽", "吉", "黑", "苏", "浙",
                "皖", "闽", "赣", "鲁", "豫", "鄂", "湘", "粤", "桂", "琼", "川", "贵", "云", "藏", "陕", "甘", "青", "宁", "新"));
        s.params.put("company_position", Store.codes("负责人", "经理", "调度", "业务员", "财务", "司机", "其他"));
        // Advance payment: supplier type, and the cars' factory date.
        s.params.put("order_company_tids", Store.codes("4S店", "汽贸公司", "二级经销商", "厂家", "其他"));
        s.params.put("order_gtime", Store.codes("1个月内", "3个月内", "6个月内", "1年内", "1年以上"));

        s.service.set("call", "4008001234").set("qq", "800012345");

        s.agreements.put("register", html("注册协议",
                "欢迎注册本平台。注册即表示您同意以真实身份使用平台服务，妥善保管账户与密码，并对账户下的一切操作负责。",
                "您提交的姓名、手机号、公司或车辆信息应真实有效；平台依法保护您的个人信息，仅为提供服务而使用。",
                "如有违法、欺诈或扰乱交易秩序的行为，平台有权限制或注销相关账户。"));
        s.agreements.put("service", html("服务条款",
                "本平台为托运方与承运方提供信息发布、报价撮合、订单管理与资金结算服务。",
                "用户应遵守国家法律法规和平台规则，按约定履行运输、交车与付款义务。",
                "因不可抗力造成的延误或损失，双方按相关法律规定协商处理。"));
        s.agreements.put("service_agreement", html("服务协议",
                "托运方接受报价即与承运方成立运输服务关系，平台为交易提供信息与结算服务。",
                "运费在约定的节点支付，定金与尾款按订单页面所示金额结算。"));
        s.agreements.put("online", html("托运交易协议",
                "托运方发布托运信息应如实填写车辆数量、车型、估值、提车与交车地址。",
                "承运方报价后在有效期内有效；托运方接受报价并支付定金后订单生效。",
                "运输途中车辆的安全由承运方负责，交车时双方当面验车并签收。"));
        s.agreements.put("carry", html("托运协议",
                "承运方应按约定时间提车、按约定线路运输，并在约定时间内交车。",
                "车辆交接时双方应核对车辆外观、里程与随车物品，并拍照留存。",
                "因承运方原因造成车辆损坏的，由承运方按车辆损失承担赔偿责任。"));
        s.agreements.put("carry_instructions", html("托运说明",
                "1. 发布托运：填写起止城市、车辆信息与提车、交车方式。",
                "2. 选择报价：比较承运方的运费、运输工具与时效，接受最合适的一家。",
                "3. 支付定金：订单生效，承运方安排提车；交车验车后支付尾款。"));
    }

    private static String html(String title, String... paragraphs) {
        StringBuilder sb = new StringBuilder("<html><body><h3>").append(title).append("</h3>");
        for (String p : paragraphs) sb.append("<p>").append(p).append("</p>");
        return sb.append("</body></html>").toString();
    }
}
