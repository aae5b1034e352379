package com.zenvarix.expre.order;

import com.zenvarix.expre.R;
import com.zenvarix.expre.activity.PayActivity;
import com.zenvarix.expre.activity.mine.dingdanguanli.OrderChoiceActivity;
import com.zenvarix.expre.activity.mine.dingdanguanli.ReleaseConsignmentOrderActivity;

import org.junit.Test;

import backend.Row;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** My consignment orders as shipper (发布托运订单). */
public class ShipperOrdersTest extends OrderCase {

    @Test
    public void aDeliveredOrderOffersToPayTheBalance() throws Exception {
        long oid = newOrder();
        advance(oid, 50);
        ReleaseConsignmentOrderActivity a = fromOrderCentre(shipper, R.id.rl_fbtydd, ReleaseConsignmentOrderActivity.class);
        waitShows(a, "支付尾款并解冻定金");
        assertTrue(screen(a), screen(a).contains("定金" + order(oid).s("amt") + "(冻结中)"));

        withText(a, "支付尾款并解冻定金").performClick();
        waitFor(() -> org.robolectric.Shadows.shadowOf(a).peekNextStartedActivity() != null);
        PayActivity pay = follow(a, PayActivity.class);
        assertEquals("qianshou", pay.getIntent().getStringExtra("tag"));
        Row p = server.store.table("payorder", "oid").get(pay.getIntent().getStringExtra("oid"));
        assertEquals(302L, p.l("tid"));
        assertEquals(order(oid).d("bamt"), p.d("amt"), 0.001);
        assertTrue(p.d("amt") > 0);
    }
}
