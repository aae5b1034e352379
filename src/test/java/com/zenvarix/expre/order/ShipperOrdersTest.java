/*
 * Checks the shipper's consignment list for a delivered order. Its row offers to pay the balance
 * while the deposit stays frozen, and the button leads to PayActivity over a new payorder row. A
 * recreated screen must still show only its own tab's rows. Orders come from newOrder and
 * advance(…, 50), and the amounts are compared with the order row's amt and bamt.
 */
package com.zenvarix.expre.order;

import com.zenvarix.expre.R;
import com.zenvarix.expre.activity.PayActivity;
import com.zenvarix.expre.activity.mine.dingdanguanli.OrderChoiceActivity;
import com.zenvarix.expre.activity.mine.dingdanguanli.ReleaseConsignmentOrderActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import backend.Row;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** My consignment orders as shipper (发布托运订单). */
public class ShipperOrdersTest extends OrderCase {

    @Test
    public void aDeliveredOrderOffersToPayTheBalance() throws Exception {
        long oid = newOrder();
        advance(oid, 50);
        ReleaseConsignmentOrderActivity a = fromOrderCentre(shipper, R.id.rl_fbtydd, ReleaseConsignmentOrderActivity.class);
        waitShows(a, "支付尾款并解冻定金");
        // The deposit text is built from the order's stored amt, followed by the (冻结中) marker.
        assertTrue(screen(a), screen(a).contains("定金" + order(oid).s("amt") + "(冻结中)"));

        withText(a, "支付尾款并解冻定金").performClick();
        waitFor(() -> org.robolectric.Shadows.shadowOf(a).peekNextStartedActivity() != null);
        PayActivity pay = follow(a, PayActivity.class);
        assertEquals("qianshou", pay.getIntent().getStringExtra("tag"));
        // The intent's oid names the payorder row; its tid 302 and an amount equal to the order's
        // bamt tie it to the balance payment.
        Row p = server.store.table("payorder", "oid").get(pay.getIntent().getStringExtra("oid"));
        assertEquals(302L, p.l("tid"));
        assertEquals(order(oid).d("bamt"), p.d("amt"), 0.001);
        // Requiring a positive amount also rules out a zero bamt matching a zero payment.
        assertTrue(p.d("amt") > 0);
    }

    @Test
    public void aRecreatedScreenStillListsOnlyItsTabsOrders() throws Exception {
        long oid = newOrder();
        advance(oid, 50);
        // accept leaves this second order paid but not advanced, so its deposit text must not
        // appear on the delivered tab.
        long waiting = accept(shipper, quote(carrier, publish(shipper), "900"));   // a second order, 待处理
        as(shipper);
        // The tab extra "6" opens the list on the page that the next line expects to show the
        // pay-balance button.
        ActivityController<ReleaseConsignmentOrderActivity> c = Robolectric.buildActivity(ReleaseConsignmentOrderActivity.class,
                new android.content.Intent().putExtra("tab", "6")).setup();
        pageShows(c.get(), "支付尾款并解冻定金", true);
        // recreate destroys the activity and builds it again, together with its fragments, in the
        // way a configuration change does.
        c.recreate();                                                       // as after a rotation
        pageShows(c.get(), "支付尾款并解冻定金", true);
        // After recreation, the visible page must still hold no deposit text for the waiting
        // order.
        assertFalse(page(c.get()), page(c.get()).contains("定金" + order(waiting).s("amt") + "(冻结中)"));
    }
}
