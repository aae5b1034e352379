/*
 * A Robolectric test that follows a quote from the shipper's consignment list through to a paid
 * deposit. The path runs through the quote list, the quote detail and the pay screen, with the
 * password screen opened from the plain started queue. The carry, order and offer rows in the
 * store, along with each side's order API, confirm the result.
 */
package com.zenvarix.expre.manage;

import android.content.Intent;
import android.widget.CheckBox;
import android.widget.EditText;

import com.zenvarix.expre.R;
import com.zenvarix.expre.activity.PayActivity;
import com.zenvarix.expre.activity.PayPwdAlertDialog;
import com.zenvarix.expre.activity.home.JieShouBaoJIaXiangQingActivity;
import com.zenvarix.expre.activity.mine.tuoyunguanli.ConsignmentManageActivity;
import com.zenvarix.expre.activity.mine.tuoyunguanli.ConsignmentManageOfferActivity;
import com.zenvarix.expre.order.OrderCase;

import org.json.JSONArray;
import org.junit.Test;
import org.robolectric.Shadows;

import java.math.BigDecimal;

import backend.Row;

import static org.junit.Assert.assertEquals;

/** The owner accepts a quote on a consignment and pays the deposit from the balance: an order for both sides. */
public class OfferAcceptTest extends OrderCase {

    @Test
    public void acceptingAQuoteAndPayingTheDepositMakesAnOrderForBoth() throws Exception {
        shipper = user();
        carrier = user();
        long cid = publish(shipper);
        long offer = quote(carrier, cid, "1000");
        // Funds the shipper's balance, which the deposit is paid from.
        shipper.row().set("lmny", new BigDecimal("5000"));

        ConsignmentManageActivity m = fromMine(shipper, R.id.ll_consign, ConsignmentManageActivity.class);
        m.findViewById(R.id.tv_quotation).performClick();
        waitShows(m, "查看报价");
        // 查看报价 itself takes no click: the row's bottom bar (ll_bottom) around it does.
        android.view.View v = withText(m, "查看报价");
        while (v.getId() != R.id.ll_bottom) v = (android.view.View) v.getParent();
        v.performClick();
        ConsignmentManageOfferActivity offers = follow(m, ConsignmentManageOfferActivity.class);
        // 2000.00元 is the quote's total, while the detail below shows the per-car 1000元/辆.
        waitShows(offers, "2000.00元");
        tapRow(offers, "2000.00元");
        JieShouBaoJIaXiangQingActivity d = follow(offers, JieShouBaoJIaXiangQingActivity.class);
        waitShows(d, "1000元/辆");
        ((CheckBox) d.findViewById(R.id.ckb)).setChecked(true);
        d.findViewById(R.id.tv_jieshou).performClick();
        PayActivity pay = follow(d, PayActivity.class);
        // Accepting alone moves the carry to stat 20, before any payment.
        assertEquals(20L, server.store.table("carry", "cid").get(cid).l("stat"));

        pay.findViewById(R.id.tv_pay).performClick();
        waitFor(() -> Shadows.shadowOf(pay).peekNextStartedActivity() != null);
        Intent ask = Shadows.shadowOf(pay).getNextStartedActivity();
        PayPwdAlertDialog pwd = org.robolectric.Robolectric.buildActivity(PayPwdAlertDialog.class, ask).setup().get();
        ((EditText) pwd.findViewById(R.id.edt_pwd)).setText("123456");
        pwd.findViewById(R.id.tv_sure).performClick();
        waitFor(pwd::isFinishing);

        // The order is found through its ofid link to the accepted offer.
        Row o = server.store.table("order", "oid").first(x -> x.l("ofid") == offer);
        assertEquals(10L, o.l("stat"));
        // After payment the order has stat 10 and the carry has stat 30.
        assertEquals(30L, server.store.table("carry", "cid").get(cid).l("stat"));
        assertEquals(1, ((JSONArray) api(shipper, "/expre/mine/expbuy.json?tab=1", "")).length());
        // The same order is listed once in the shipper's purchases and once in the carrier's
        // sales.
        assertEquals(1, ((JSONArray) api(carrier, "/expre/mine/expsale.json?tab=1", "")).length());
    }
}
