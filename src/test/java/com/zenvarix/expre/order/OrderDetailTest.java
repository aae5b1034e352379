/*
 * Checks the shipper's detail screens that are reached through the order centre's 发布托运订单 row, for
 * a consignment order and for a vacancy order. The orders are made and advanced through
 * OrderCase's API calls. The screens are then checked against the order row in the server's store,
 * through its okey and hand fields. In both tests the list row is found by the 苏州市 text.
 */
package com.zenvarix.expre.order;

import android.content.Intent;

import com.zenvarix.expre.R;
import com.zenvarix.expre.activity.mine.dingdanguanli.ConsignmentOrderDetailsActivity;
import com.zenvarix.expre.activity.mine.dingdanguanli.OrderChoiceActivity;
import com.zenvarix.expre.activity.mine.dingdanguanli.ReleaseConsignmentOrderActivity;
import com.zenvarix.expre.activity.mine.dingdanguanli.kongWeiorderDetail;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The shipper's order detail, opened from the list, shows each step the carrier takes. */
public class OrderDetailTest extends OrderCase {

    @Test
    public void theShipperSeesTheCarriersPickUpDriverAndPhotos() throws Exception {
        long oid = newOrder();
        ReleaseConsignmentOrderActivity list = fromOrderCentre(shipper, R.id.rl_fbtydd, ReleaseConsignmentOrderActivity.class);
        waitShows(list, "苏州市");
        tapRow(list, "苏州市");
        ConsignmentOrderDetailsActivity d = follow(list, ConsignmentOrderDetailsActivity.class);
        waitShows(d, "待处理");
        // The order number shown is the stored okey, placed after the 编号： prefix.
        assertEquals("编号：" + order(oid).s("okey"), text(d, R.id.tv_order));

        // Stat 20 has the carrier save the pick-up driver 李四 and upload the vehicle photos, which
        // the rebuilt screen must then show.
        advance(oid, 20);
        // A fresh screen is built from the first detail's extras, so it loads the order again
        // after the change.
        Intent again = new Intent(list, ConsignmentOrderDetailsActivity.class).putExtras(d.getIntent());
        ConsignmentOrderDetailsActivity d2 = Robolectric.buildActivity(ConsignmentOrderDetailsActivity.class, again).setup().get();
        waitShows(d2, "待验车");
        assertEquals("李四", text(d2, R.id.tv_name_tiche));
        assertEquals("已上传", text(d2, R.id.tv_yanche));
    }

    @Test
    public void theShipperConfirmsADeliveredVacancyOrderFromItsDetail() throws Exception {
        long oid = newVacancyOrder();
        // Stat 50 takes a vacancy order (tid 2) through save_extracted and then transport_finish,
        // leaving it at the last stat that advance reaches.
        advance(oid, 50);
        ReleaseConsignmentOrderActivity list = fromOrderCentre(shipper, R.id.rl_fbtydd, ReleaseConsignmentOrderActivity.class);
        waitShows(list, "苏州市");
        tapRow(list, "苏州市");
        kongWeiorderDetail d = follow(list, kongWeiorderDetail.class);
        waitShows(d, order(oid).s("okey"));
        assertEquals("含50万货运险", text(d, R.id.tv_insure));        // the vacancy's cover
        assertEquals("1600.00元", text(d, R.id.tv_yunfei));           // 2 places × 800
        assertEquals("确认收车并解冻运费", text(d, R.id.tv_wancheng));
        // The confirm button opens a dialog, and its tv_value2 button sends the request; both the
        // toast and the order's hand flag are checked.
        d.findViewById(R.id.tv_wancheng).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_value2).performClick();
        waitFor(() -> "解冻成功".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(order(oid).b("hand"));
    }
}
