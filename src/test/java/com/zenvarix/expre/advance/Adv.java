package com.zenvarix.expre.advance;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.zenvarix.expre.AppTest;
import com.zenvarix.expre.R;
import com.zenvarix.expre.utils.SPHelper;
import com.zenvarix.expre.verify.Ui;

import org.json.JSONObject;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import backend.Row;

/** Set-up and reading steps of the advance-payment tests. */
final class Adv extends AppTest {
    private Adv() {
    }

    static backend.Store store() {
        return server.store;
    }

    /** The logged-in user applies through the stand-in's API: cnt cars at amt each, nothing paid yet, 20% deposit. */
    static long apply(int cnt, String amt) throws Exception {
        return apply(cnt, amt, "0");
    }

    /** The same with iamt already paid, its voucher sent along. */
    static long apply(int cnt, String amt, String iamt) throws Exception {
        String cinfo1 = "[{\"id\":\"1\",\"text\":\"宝马\"},{\"id\":\"11\",\"text\":\"X5\",\"after\":\"\"}]";
        String cinfo2 = "[{\"id\":\"-1\",\"text\":\"白色\"},{\"id\":\"-1\",\"text\":\"黑色\"}]";
        String r = AppTest.post("/expre/adv/order.json?do=save", "ticket=" + SPHelper.getTicket() + "&frid=320500&trid=110100&ctype=1&cinfo1="
                + URLEncoder.encode(cinfo1, "UTF-8") + "&cinfo2=" + URLEncoder.encode(cinfo2, "UTF-8")
                + "&gtime=1&cnt=" + cnt + "&amt=" + amt + "&iamt=" + iamt + "&hamt=20&pay=" + URLEncoder.encode("{\"src\":\"/upload/p.png\",\"name\":\"p.png\",\"md5\":\"p\"}", "UTF-8"));
        return new JSONObject(r).getJSONObject("data").getLong("aid");
    }

    static Row row(long aid) {
        return store().table("adv", "aid").get(aid);
    }

    /** The rows the list shows, laid out. */
    static List<View> rows(RecyclerView rv) {
        Ui.layout(rv);
        List<View> out = new ArrayList<>();
        for (int i = 0; i < rv.getChildCount(); i++) {
            View v = rv.getChildAt(i);
            if (v.findViewById(R.id.tv_order) != null) out.add(v);
        }
        return out;
    }

    static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }
}
