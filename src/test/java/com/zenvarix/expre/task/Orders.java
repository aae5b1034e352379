/*
 * Builds orders for the driver-task tests directly in the test server's store, and acts as the
 * carrier through its API. paid inserts a fully filled order row and derives its okey from the new
 * oid. namePickupDriver and nameCarrierDriver post as the carrier so the server attaches a driver
 * to an order by mobile, which needs the oid that paid returned. rows reads the task list that a
 * task screen currently shows.
 */
package com.zenvarix.expre.task;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.zenvarix.expre.AppTest;
import com.zenvarix.expre.R;
import com.zenvarix.expre.verify.Ui;

import java.math.BigDecimal;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import backend.Row;
import backend.Store;

/** Orders for the driver's tasks, set up in the stand-in as the order area keeps them (table order). */
final class Orders extends AppTest {
    /**
     * Every member is static, so the class is never instantiated.
     */
    private Orders() {
    }

    static Row order(long oid) {
        // Reads the live row from the store, so it reflects changes the app made through the
        // server after paid inserted it.
        return server.store.table("order", "oid").get(oid);
    }

    /** A paid consignment order of cnt cars from the shipper to the carrier, standing at stat. */
    static long paid(long suid, long cuid, long cnt, long stat) {
        // The shipper must already exist in the store; its mobile is copied into the tak block as
        // the handover contact.
        Row shipper = server.store.user(suid);
        List<Row> cars = new ArrayList<>();
        // A single car entry carries the order's whole cnt and the same esti, so one model stands
        // for every car in the order.
        cars.add(Row.of("name", "宝马X5", "cinfo1", "", "cinfo2", "", "ctype", 1L, "cnt", cnt, "rable", 1L, "esti", new BigDecimal("50"), "ctext", "宝马X5"));
        List<String> names = new ArrayList<>();
        names.add("宝马X5");
        // Every nested block the screens read is present, filled with empty strings or nulls.
        // vcars stays null until a pick-up is submitted, which PickDetailsTest checks.
        Row o = server.store.table("order", "oid").insert(Row.of("tid", 1L, "stat", stat, "hand", false, "suid", suid, "cuid", cuid,
                "cid", 0L, "ofid", 0L, "fid", 0L, "frid", 320506L, "frtext", "苏州市", "cfrtext", "江苏省苏州市吴中区",
                "trid", 110101L, "trtext", "北京市", "ctrtext", "北京市东城区", "cnt", cnt, "esti", new BigDecimal("50"),
                "cars", cars, "names", names, "ctext", "宝马X5", "cinfo1", "", "ctype", 1L, "gtype", 2L, "etype", 1L,
                "gaddr", Row.of("lon", "120.6", "lat", "31.3", "addr", "吴中区东方大道1号"),
                "eaddr", Row.of("lon", "116.4", "lat", "39.9", "addr", "东城区王府井大街2号"), "gtime", "2026-12-20",
                "tcar", 2L, "namt", new BigDecimal("1000.00"), "freight", new BigDecimal("2000.00"), "insure", 2L,
                "iamt", new BigDecimal("0.00"), "pamt", new BigDecimal("2000.00"), "amt", new BigDecimal("200.00"),
                "bamt", new BigDecimal("1800.00"), "gtext", "", "etext", "", "stime", "", "adr", "", "rtext", "", "rmk", "",
                "tak", Row.of("uname", "交车人" + suid, "mobile", shipper.s("mobile"), "gtime", "2026-12-20",
                        "gadr", Row.of("lon", "120.6", "lat", "31.3", "addr", "吴中区东方大道1号")),
                "fet", Row.of("uname", "收车人" + suid, "mobile", "13800001111", "etime", "", "iidcard", "",
                        "eadr", Row.of("lon", "116.4", "lat", "39.9", "addr", "东城区王府井大街2号")),
                "extr", Row.of("uname", "", "mobile", "", "etime", "", "idcard", "", "plate", ""),
                "courier", Row.of("uname", "", "mobile", "", "plate1", "", "plate2", ""),
                "contract", null, "chit", null, "bar", null, "cert", null, "vcars", null, "vfin", "2", "vstat", 0L,
                "foid", 0L, "boid", 0L, "deadline", 0L, "atime", Store.now(), "ptime", Store.now()));
        // okey is set after the insert because it needs the oid that the insert assigns; oid 7
        // gives TY100007.
        o.put("okey", "TY" + (100000 + o.l("oid")));
        return o.l("oid");
    }

    /** What the stand-in answers the user with that ticket (an API call of the test's set-up). */
    static String call(String ticket, String path, String form) throws Exception {
        // The ticket goes first in the form body and the caller's fields follow after an &.
        // Callers pass the sign-up ticket with ",1" appended.
        return post(path, "ticket=" + ticket + "&" + form);
    }

    static String enc(String s) throws Exception {
        return URLEncoder.encode(s, "UTF-8");
    }

    /** The carrier names the driver (by mobile) who picks the cars up. */
    static void namePickupDriver(String carrierTicket, long oid, String mobile) throws Exception {
        // Saves the order's extr block by lid as the carrier. After this the order's stat reads 15
        // instead of the 10 it was inserted with.
        call(carrierTicket, "/expre/mine/expdatum.json?do=save", "lid=" + oid + "&key=extr&uname=" + enc("提车司机")
                + "&mobile=" + mobile + "&idcard=110101199003071234&etime=2026-12-20&plate=" + enc("苏E12345"));
    }

    /** The carrier names the driver (by mobile) who carries the cars. */
    static void nameCarrierDriver(String carrierTicket, long oid, String mobile) throws Exception {
        // Saves the courier block through carry.json; TaskTest then finds the order in the carrier
        // list of the named mobile.
        call(carrierTicket, "/expre/mine/carry.json?do=save_courier", "lid=" + oid + "&uname=" + enc("承运司机")
                + "&mobile=" + mobile + "&plate1=" + enc("苏E54321"));
    }

    /** The task rows of the list shown in that frame (its visible fragment). */
    static List<View> rows(ViewGroup frame) {
        // The frame is laid out first so that each RecyclerView has its child views before they
        // are counted.
        Ui.layout(frame);
        List<View> out = new ArrayList<>();
        for (int i = 0; i < frame.getChildCount(); i++) {
            View f = frame.getChildAt(i);
            // Hidden fragments are skipped, so only the list on the visible tab is counted.
            if (f.getVisibility() != View.VISIBLE) continue;
            RecyclerView rv = f.findViewById(R.id.recyclerView);
            for (int j = 0; j < rv.getChildCount(); j++) {
                // Only children that hold a tv_stat view count as task rows; any other child is
                // left out.
                if (rv.getChildAt(j).findViewById(R.id.tv_stat) != null) out.add(rv.getChildAt(j));
            }
        }
        return out;
    }
}
