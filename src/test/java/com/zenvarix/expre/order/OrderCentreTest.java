package com.zenvarix.expre.order;

import android.view.View;

import com.zenvarix.expre.R;
import com.zenvarix.expre.activity.mine.dingdanguanli.OrderChoiceActivity;

import org.junit.Test;

import static org.junit.Assert.assertEquals;

/** The order centre's counts, counted by the stand-in from the orders of each side. */
public class OrderCentreTest extends OrderCase {

    @Test
    public void eachSideCountsTheOrderInItsOwnBookAndAnUnpaidOneAsUnpaid() throws Exception {
        newOrder();
        // A second consignment of the shipper's, accepted but its deposit not paid.
        U other = user();
        api(shipper, "/expre/odr/order.json?do=add", "tid=301&lid=" + quote(other, publish(shipper), "900"));

        OrderChoiceActivity a = fromMine(shipper, R.id.rl_order, OrderChoiceActivity.class);
        waitFor(() -> a.findViewById(R.id.tv_count3).getVisibility() == View.VISIBLE);
        assertEquals("1", text(a, R.id.tv_count3));
        assertEquals("1", text(a, R.id.tv_count5));
        assertEquals(View.GONE, a.findViewById(R.id.tv_count1).getVisibility());

        OrderChoiceActivity b = fromMine(carrier, R.id.rl_order, OrderChoiceActivity.class);
        waitFor(() -> b.findViewById(R.id.tv_count1).getVisibility() == View.VISIBLE);
        assertEquals("1", text(b, R.id.tv_count1));
        assertEquals(View.GONE, b.findViewById(R.id.tv_count3).getVisibility());
    }
}
