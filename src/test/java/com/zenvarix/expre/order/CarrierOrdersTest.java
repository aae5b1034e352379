/*
 * Drives the carrier's quote-order list (报价订单). The first test opens it from the order centre,
 * finishes transport from the 运输中 tab through a confirm dialog, and checks the order moves from
 * status 40 to 50. It also checks the order shows once in the shipper's tab=6 list. The second
 * test recreates the screen and checks that the selected tab still lists only its own orders.
 */
package com.zenvarix.expre.order;

import android.app.Dialog;

import com.zenvarix.expre.R;
import com.zenvarix.expre.activity.mine.dingdanguanli.BJOrderActivity;
import com.zenvarix.expre.activity.mine.dingdanguanli.OrderChoiceActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

/** The orders my quotes won (报价订单), as the carrier. */
public class CarrierOrdersTest extends OrderCase {

    @Test
    public void theCarrierFinishesTheTransportFromTheInTransitTab() throws Exception {
        long oid = newOrder();
        // Status 40 is the one the list files under 运输中 with the 运输完成 button.
        advance(oid, 40);
        BJOrderActivity a = fromOrderCentre(carrier, R.id.rl_bjdd, BJOrderActivity.class);
        tab(a, "运输中");
        waitShows(a, "运输完成");
        withText(a, "运输完成").performClick();
        Dialog d = ShadowDialog.getLatestDialog();
        // tv_value2 is the dialog's confirm choice; after it the order must reach status 50 with
        // hand false.
        d.findViewById(R.id.tv_value2).performClick();
        waitFor(() -> order(oid).l("stat") == 50);
        assertFalse(order(oid).b("hand"));
        // The shipper's detail now shows the step: 待交车 in the shipper's book.
        assertEquals(1, ((org.json.JSONArray) api(shipper, "/expre/mine/expbuy.json?tab=6", "")).length());
    }

    @Test
    public void aRecreatedScreenStillListsOnlyItsTabsOrders() throws Exception {
        long oid = newOrder();
        advance(oid, 40);
        // The second order is left at the first status, whose 添加提车信息 button must not appear in the
        // 运输中 tab.
        accept(shipper, quote(carrier, publish(shipper), "900"));          // a second order, 待处理
        as(carrier);
        ActivityController<BJOrderActivity> c = Robolectric.buildActivity(BJOrderActivity.class).setup();
        tab(c.get(), "运输中");
        pageShows(c.get(), "运输完成", true);
        // After recreate, c.get() is the new instance, so the checks below prove the tab's filter
        // survives without leaking the other order.
        c.recreate();                                                       // as after a rotation
        pageShows(c.get(), "运输完成", true);
        assertFalse(page(c.get()), page(c.get()).contains("添加提车信息"));
    }
}
