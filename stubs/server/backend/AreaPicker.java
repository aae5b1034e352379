package backend;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Backend stand-in: the car pickers of the publish and advance forms. Brands (grouped by initial, with a
 * 常用品牌 group), a brand's series (grouped by maker), a series' models (grouped by model year, each with
 * its guide price as "after", e.g. "32.18万") and the exterior / interior colours of a model. The data is a
 * small set of real brands, series and models held here (guide prices rounded, as listed at launch).
 *
 * Ids: brand n, series n*100+k, model series*10+k. Colours are the same lists for every model id (a typed
 * model comes as id -1).
 */
public final class AreaPicker {

    /** Brand: id, name, initial, common (常用品牌). */
    private static final Object[][] BRANDS = {
            {1, "奥迪", "A", false}, {2, "宝马", "B", true}, {3, "奔驰", "B", true}, {4, "大众", "D", true},
            {5, "丰田", "F", true}, {6, "本田", "B", true}, {7, "比亚迪", "B", true}, {8, "特斯拉", "T", false},
            {9, "吉利", "J", false}, {10, "长安", "C", false}, {11, "哈弗", "H", false}, {12, "日产", "R", false},
    };

    /** Series: id, brand id, maker (group text), name. */
    private static final Object[][] SERIES = {
            {101, 1, "一汽-大众奥迪", "A4L"}, {102, 1, "一汽-大众奥迪", "A6L"}, {103, 1, "一汽-大众奥迪", "Q5L"},
            {201, 2, "华晨宝马", "3系"}, {202, 2, "华晨宝马", "5系"}, {203, 2, "华晨宝马", "X3"},
            {301, 3, "北京奔驰", "C级"}, {302, 3, "北京奔驰", "E级"}, {303, 3, "北京奔驰", "GLC"},
            {401, 4, "上汽大众", "朗逸"}, {402, 4, "上汽大众", "帕萨特"}, {403, 4, "一汽-大众", "速腾"}, {404, 4, "一汽-大众", "迈腾"},
            {501, 5, "一汽丰田", "卡罗拉"}, {502, 5, "一汽丰田", "RAV4荣放"}, {503, 5, "广汽丰田", "凯美瑞"},
            {601, 6, "东风本田", "思域"}, {602, 6, "东风本田", "CR-V"}, {603, 6, "广汽本田", "雅阁"},
            {701, 7, "比亚迪", "汉"}, {702, 7, "比亚迪", "秦PLUS"}, {703, 7, "比亚迪", "宋PLUS"},
            {801, 8, "特斯拉中国", "Model 3"}, {802, 8, "特斯拉中国", "Model Y"},
            {901, 9, "吉利汽车", "星瑞"}, {902, 9, "吉利汽车", "博越L"},
            {1001, 10, "长安汽车", "CS75 PLUS"}, {1002, 10, "长安汽车", "UNI-V"},
            {1101, 11, "长城汽车", "哈弗H6"}, {1102, 11, "长城汽车", "哈弗大狗"},
            {1201, 12, "东风日产", "轩逸"}, {1202, 12, "东风日产", "天籁"},
    };

    /** Model: series id, year, name, guide price (万). Ids follow the order within a series. */
    private static final Object[][] MODELS = {
            {101, "2023款", "40 TFSI 时尚动感型", "32.18"}, {101, "2023款", "45 TFSI quattro 臻选动感型", "39.68"},
            {102, "2023款", "40 TFSI 豪华致雅型", "42.79"}, {102, "2023款", "45 TFSI 臻选动感型", "46.18"},
            {103, "2023款", "40 TFSI 时尚动感型", "40.58"}, {103, "2023款", "45 TFSI 豪华动感型", "45.48"},
            {201, "2023款", "320Li M运动套装", "31.99"}, {201, "2023款", "325Li M运动套装", "34.99"},
            {202, "2023款", "525Li 豪华套装", "44.99"}, {202, "2023款", "530Li 领先型 M运动套装", "50.69"},
            {203, "2023款", "xDrive25i M运动套装", "40.99"}, {203, "2023款", "xDrive30i 领先型 M曜夜套装", "47.69"},
            {301, "2023款", "C 200 L 运动版", "32.98"}, {301, "2023款", "C 260 L 运动版", "33.68"},
            {302, "2023款", "E 260 L", "44.98"}, {302, "2023款", "E 300 L 时尚型", "49.98"},
            {303, "2023款", "GLC 260 L 4MATIC 动感型 5座", "42.78"}, {303, "2023款", "GLC 300 L 4MATIC 豪华型 5座", "48.78"},
            {401, "2023款", "1.5L 自动满逸版", "12.79"}, {401, "2023款", "280TSI DSG 满逸版", "14.59"},
            {402, "2023款", "330TSI 精英版", "21.39"}, {402, "2023款", "380TSI 豪华版", "24.99"},
            {403, "2023款", "200TSI DSG 超越版", "14.39"}, {403, "2023款", "300TSI DSG 超越版", "15.89"},
            {404, "2023款", "330TSI DSG 领先型", "20.99"}, {404, "2023款", "380TSI DSG 旗舰型", "25.39"},
            {501, "2023款", "1.2T S-CVT 先锋版", "11.98"}, {501, "2023款", "智能电混双擎 1.8L 精英版", "14.98"},
            {502, "2023款", "2.0L CVT两驱风尚版", "17.58"}, {502, "2023款", "双擎 2.5L E-CVT四驱精英PLUS版", "24.98"},
            {503, "2023款", "2.0E 精英版", "17.98"}, {503, "2023款", "2.5HG 豪华版", "22.98"},
            {601, "2023款", "240TURBO CVT 劲动版", "13.99"}, {601, "2023款", "e:HEV 2.0L 极劲版", "17.59"},
            {602, "2023款", "240TURBO 两驱活力版 5座", "18.59"}, {602, "2023款", "240TURBO 四驱尊耀版 7座", "25.39"},
            {603, "2023款", "260TURBO 精英版", "17.98"}, {603, "2023款", "260TURBO 旗舰版", "22.58"},
            {701, "2023款", "EV 冠军版 506KM 前驱尊贵型", "20.98"}, {701, "2023款", "DM-i 冠军版 121KM 尊贵型", "21.98"},
            {702, "2023款", "DM-i 冠军版 55KM 领先型", "9.98"}, {702, "2023款", "EV 冠军版 420KM 领先型", "13.98"},
            {703, "2023款", "DM-i 冠军版 110KM 旗舰型", "16.98"}, {703, "2023款", "EV 冠军版 520KM 旗舰型", "18.98"},
            {801, "2023款", "后轮驱动版", "26.19"}, {801, "2023款", "长续航全轮驱动版", "29.19"},
            {802, "2023款", "后轮驱动版", "26.39"}, {802, "2023款", "长续航全轮驱动版", "31.39"},
            {901, "2023款", "2.0TD 智尊型", "14.37"}, {901, "2023款", "1.5TD 豪华型", "11.97"},
            {902, "2023款", "2.0TD DCT 尊享型", "15.37"}, {902, "2023款", "1.5TD DCT 智享型", "12.97"},
            {1001, "2023款", "第三代 1.5T 自动豪华型", "12.09"}, {1001, "2023款", "第三代 1.5T 自动尊贵型", "13.29"},
            {1002, "2023款", "1.5T 尊贵型", "11.79"}, {1002, "2023款", "2.0T 锐度版", "14.39"},
            {1101, "2023款", "第三代 1.5T 自动Pro", "12.59"}, {1101, "2023款", "第三代 2.0T 自动两驱Max", "14.89"},
            {1102, "2023款", "1.5T DCT 布偶版", "12.99"}, {1102, "2023款", "2.0T DCT 棕熊版", "15.99"},
            {1201, "2023款", "1.6L XL CVT 悦享版", "11.99"}, {1201, "2023款", "e-POWER 超智联Pro", "15.99"},
            {1202, "2022款", "2.0L XL 舒适版", "17.98"}, {1202, "2022款", "2.0T XL 领先版", "21.98"},
    };

    private static final String[] OUTSIDE = {"珍珠白", "极地白", "曜石黑", "星空灰", "冰川银", "天际蓝", "宝石红", "琥珀棕"};
    private static final String[] INSIDE = {"黑色", "米色", "棕色", "灰色", "红黑拼色"};

    private AreaPicker() {
    }

    public static void register(Backend b) {
        // Brands: {text: 常用品牌 | initial, list: [{id, text, ltr, media}]}.
        b.on("/expre/picker/attr.json", "brands", r -> {
            List<Row> common = new ArrayList<>();
            Map<String, List<Row>> byLetter = new java.util.TreeMap<>();
            for (Object[] x : BRANDS) {
                Row brand = Row.of("id", String.valueOf(x[0]), "text", x[1], "ltr", x[2], "media", "");
                if ((Boolean) x[3]) common.add(new Row(brand));
                byLetter.computeIfAbsent((String) x[2], k -> new ArrayList<>()).add(brand);
            }
            List<Row> out = new ArrayList<>();
            out.add(Row.of("text", "常用品牌", "list", common));
            for (Map.Entry<String, List<Row>> e : byLetter.entrySet()) out.add(Row.of("text", e.getKey(), "list", e.getValue()));
            return out;
        });

        // A brand's series, grouped by maker.
        b.on("/default/picker/attr.json", "series", r -> {
            long brand = r.l("brand_id", 0);
            Map<String, List<Row>> groups = new LinkedHashMap<>();
            for (Object[] x : SERIES) {
                if (((Integer) x[1]) != brand) continue;
                groups.computeIfAbsent((String) x[2], k -> new ArrayList<>())
                        .add(Row.of("id", String.valueOf(x[0]), "text", x[3]));
            }
            return groups(groups);
        });

        // A series' models, grouped by year: text "2023款 40 TFSI 时尚动感型", after = guide price.
        b.on("/default/picker/attr.json", "models", r -> {
            long serie = r.l("serie_id", 0);
            Map<String, List<Row>> groups = new LinkedHashMap<>();
            int k = 0;
            for (Object[] x : MODELS) {
                if (((Integer) x[0]) != serie) continue;
                k++;
                groups.computeIfAbsent((String) x[1], g -> new ArrayList<>())
                        .add(Row.of("id", String.valueOf(serie * 10 + k), "text", x[1] + " " + x[2], "after", x[3] + "万"));
            }
            return groups(groups);
        });

        // The colours of a model: outside (exterior) and inside (interior).
        b.on("/expre/picker/attr-*.json", "outside", r -> colours(OUTSIDE));
        b.on("/expre/picker/attr-*.json", "inside", r -> colours(INSIDE));
    }

    private static List<Row> groups(Map<String, List<Row>> groups) {
        List<Row> out = new ArrayList<>();
        for (Map.Entry<String, List<Row>> e : groups.entrySet()) out.add(Row.of("text", e.getKey(), "list", e.getValue()));
        return out;
    }

    private static List<Row> colours(String[] names) {
        List<Row> out = new ArrayList<>();
        for (int i = 0; i < names.length; i++) out.add(Row.of("id", String.valueOf(i + 1), "text", names[i]));
        return out;
    }
}
