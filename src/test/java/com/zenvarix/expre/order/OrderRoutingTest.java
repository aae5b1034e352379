/*
 * Pins down which detail activity each order list opens for a row. Each list screen is built
 * directly as one user, and the test follows the intent it starts. The paid vacancy order is
 * opened from three lists: the shipper's consignment list, the carrier's vacancy list and the
 * carrier's quote list, and each detail is expected to show the same okey. In UnpaidOrderActivity,
 * a vacancy booking and a consignment order whose deposits are unpaid each lead to their own
 * detail screen.
 */
package com.zenvarix.expre.order;

import com.zenvarix.expre.R;
import com.zenvarix.expre.activity.mine.dingdanguanli.BJOrderActivity;
import com.zenvarix.expre.activity.mine.dingdanguanli.ReleaseConsignmentOrderActivity;
import com.zenvarix.expre.activity.mine.dingdanguanli.ReleaseVacancyOrderActivity;
import com.zenvarix.expre.activity.mine.dingdanguanli.UnpaidOrderActivity;
import com.zenvarix.expre.activity.mine.dingdanguanli.UnpaidOrderConsignmentDetailActivity;
import com.zenvarix.expre.activity.mine.dingdanguanli.UnpaidOrderVacancyDetailActivity;
import com.zenvarix.expre.activity.mine.dingdanguanli.VacancyOrderDetailsActivity;
import com.zenvarix.expre.activity.mine.dingdanguanli.kongWeiorderDetail;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Which detail screen a list row opens, by the order's tid and the book it is in; each shows the same order. */
public class OrderRoutingTest extends OrderCase {

    @Test
    public void aVacancyOrderOpensTheVacancyDetailsOfEachSide() throws Exception {
        // newVacancyOrder leaves the order paid at stat 10.
        long oid = newVacancyOrder();
        // okey is the one value that all three detail screens are checked to show.
        String okey = order(oid).s("okey");
        // The buyer's 发布托运订单 (expbuy) lists it as tid 2: the compact vacancy-order page.
        as(shipper);
        ReleaseConsignmentOrderActivity mine = Robolectric.buildActivity(ReleaseConsignmentOrderActivity.class).setup().get();
        waitShows(mine, "苏州市");
        tapRow(mine, "苏州市");
        kongWeiorderDetail k = follow(mine, kongWeiorderDetail.class);
        waitShows(k, okey);
        // The seller's 发布空位订单 (the same expbuy) opens the vacancy order detail.
        as(carrier);
        ReleaseVacancyOrderActivity sold = Robolectric.buildActivity(ReleaseVacancyOrderActivity.class).setup().get();
        waitShows(sold, "苏州市");
        tapRow(sold, "苏州市");
        VacancyOrderDetailsActivity v = follow(sold, VacancyOrderDetailsActivity.class);
        waitShows(v, okey);
        // In the seller's 报价订单 (expsale) a tid 2 row opens the compact page as the carrier.
        BJOrderActivity bj = Robolectric.buildActivity(BJOrderActivity.class).setup().get();
        tab(bj, "待处理");
        pageShows(bj, "苏州市", true);
        tapRow(bj, "苏州市");
        kongWeiorderDetail c = follow(bj, kongWeiorderDetail.class);
        // The quote list starts the compact page with the flag extra chengyun.
        assertEquals("chengyun", c.getIntent().getStringExtra("flag"));
        waitShows(c, okey);
    }

    @Test
    public void anUnpaidRowOpensTheUnpaidDetailOfItsKind() throws Exception {
        shipper = user();
        carrier = user();
        // The booking of 2 places is saved, but no payment order is added for it, so it stays
        // unpaid.
        long free = ((JSONObject) api(shipper, "/expre/exp/free.json?do=save_order", "fid=" + publishFree(carrier) + "&cnt=2&insure=2")).getLong("oid");
        as(shipper);
        UnpaidOrderActivity a = Robolectric.buildActivity(UnpaidOrderActivity.class).setup().get();
        waitShows(a, "空位价格：￥");
        // The row shows the price of one place, 800.00, and not the 2 × 800 total.
        assertTrue(screen(a), screen(a).contains("800.00") && !screen(a).contains("1600.00"));   // one place
        tapRow(a, "空位价格：￥");
        UnpaidOrderVacancyDetailActivity v = follow(a, UnpaidOrderVacancyDetailActivity.class);
        waitShows(v, order(free).s("okey"));
        // The detail shows the whole freight, 2 × 800 = 1600.00.
        assertEquals("1600.00元", text(v, R.id.tv_yunfei));                                    // the freight

        U other = user();
        // The other user's consignment is quoted at 900 by the same carrier and accepted through
        // order.json?do=add without paying, which gives a row of the consignment kind.
        api(other, "/expre/odr/order.json?do=add", "tid=301&lid=" + quote(carrier, publish(other), "900"));
        as(other);
        UnpaidOrderActivity b = Robolectric.buildActivity(UnpaidOrderActivity.class).setup().get();
        waitShows(b, "总运费：￥");
        tapRow(b, "总运费：￥");
        UnpaidOrderConsignmentDetailActivity c = follow(b, UnpaidOrderConsignmentDetailActivity.class);
        waitShows(c, "苏州市");
    }
}
