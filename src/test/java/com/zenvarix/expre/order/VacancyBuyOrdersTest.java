/*
 * Drives the shipper's side of a booked vacancy order. Once the order has been advanced, the order
 * centre counts it, the grab-vacancy list offers to pay the balance, and that tap opens
 * PayActivity. The payment order it opens has type 402 and an amount equal to the order's bamt.
 */
package com.zenvarix.expre.order;

import com.zenvarix.expre.R;
import com.zenvarix.expre.activity.PayActivity;
import com.zenvarix.expre.activity.mine.dingdanguanli.GrabVacancyOrderActivity;
import com.zenvarix.expre.activity.mine.dingdanguanli.OrderChoiceActivity;

import org.junit.Test;
import org.robolectric.Shadows;

import backend.Row;

import static org.junit.Assert.assertEquals;

/** Vacancies I booked (抢空位订单), as the shipper. */
public class VacancyBuyOrdersTest extends OrderCase {

    @Test
    public void aDeliveredVacancyOrderOffersToPayTheBalance() throws Exception {
        long oid = newVacancyOrder();
        advance(oid, 50);
        OrderChoiceActivity centre = fromMine(shipper, R.id.rl_order, OrderChoiceActivity.class);
        assertEquals("1", waitText(centre, R.id.tv_count2));
        centre.findViewById(R.id.rl_qkwdd).performClick();
        GrabVacancyOrderActivity a = follow(centre, GrabVacancyOrderActivity.class);
        waitShows(a, "支付尾款并解冻定金");
        withText(a, "支付尾款并解冻定金").performClick();
        // The click starts PayActivity on its own schedule, so the test waits until an activity
        // start is queued before following it.
        waitFor(() -> Shadows.shadowOf(a).peekNextStartedActivity() != null);
        PayActivity pay = follow(a, PayActivity.class);
        assertEquals("qianshou1", pay.getIntent().getStringExtra("tag"));
        Row p = server.store.table("payorder", "oid").get(pay.getIntent().getStringExtra("oid"));
        assertEquals(402L, p.l("tid"));
        // Both amounts are read as doubles, so they are compared within 0.001.
        assertEquals(order(oid).d("bamt"), p.d("amt"), 0.001);
    }
}
