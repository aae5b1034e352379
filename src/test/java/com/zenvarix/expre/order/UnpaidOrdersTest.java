/*
 * Cancels unpaid vacancy bookings from the 未支付订单 list. The first test books one vacancy and checks
 * the centre's unpaid count. It then cancels through the confirm dialog and waits for the order
 * row to reach stat 70 and for the row to leave the screen. The second test fills more than one
 * page and loads the next one, then cancels a row. It checks the adapter's data for the cancelled
 * lid and for repeated lids.
 */
package com.zenvarix.expre.order;

import android.support.v7.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.zenvarix.expre.R;
import com.zenvarix.expre.activity.mine.dingdanguanli.OrderChoiceActivity;
import com.zenvarix.expre.activity.mine.dingdanguanli.UnpaidOrderActivity;
import com.zenvarix.expre.bean.UnpaidOrderBean;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.HashSet;
import java.util.List;

import static org.junit.Assert.assertEquals;

/** Unpaid orders (未支付订单): a booked vacancy whose deposit is not paid is cancelled from the list. */
public class UnpaidOrdersTest extends OrderCase {

    @Test
    public void anUnpaidVacancyBookingIsCancelled() throws Exception {
        shipper = user();
        carrier = user();
        // A save_order with no payment order added after it leaves the booking unpaid.
        long oid = ((JSONObject) api(shipper, "/expre/exp/free.json?do=save_order", "fid=" + publishFree(carrier) + "&cnt=2&insure=2")).getLong("oid");
        OrderChoiceActivity centre = fromMine(shipper, R.id.rl_order, OrderChoiceActivity.class);
        // waitText waits until tv_count5, the centre's unpaid count, is visible and not empty.
        assertEquals("1", waitText(centre, R.id.tv_count5));
        centre.findViewById(R.id.rl_wzfdd).performClick();
        UnpaidOrderActivity a = follow(centre, UnpaidOrderActivity.class);
        waitShows(a, "空位价格：￥");
        a.findViewById(R.id.tv_cancle).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_value2).performClick();
        // The cancel is checked first in the store, then by its toast, and last by the row leaving
        // the screen.
        waitFor(() -> order(oid).l("stat") == 70);
        waitFor(() -> "取消成功".equals(ShadowToast.getTextOfLatestToast()));
        waitFor(() -> !screen(a).contains("空位价格：￥"));
    }

    @Test
    public void cancellingAfterLoadingMoreReloadsTheListOnce() throws Exception {
        shipper = user();
        carrier = user();
        long fid = 0;
        for (int i = 0; i < 16; i++) {
            // A new vacancy is made every 4 bookings, so 16 one-place bookings spread over 4
            // vacancies of 5 places each, and none runs out.
            if (i % 4 == 0) fid = publishFree(carrier);
            api(shipper, "/expre/exp/free.json?do=save_order", "fid=" + fid + "&cnt=1&insure=2");
        }
        UnpaidOrderActivity a = fromOrderCentre(shipper, R.id.rl_wzfdd, UnpaidOrderActivity.class);
        // The adapter's own data list is held, so each size wait sees every load as it lands.
        @SuppressWarnings("unchecked")
        List<UnpaidOrderBean.DataBean> rows = ((BaseQuickAdapter<UnpaidOrderBean.DataBean, ?>)
                ((RecyclerView) a.findViewById(R.id.recyclerView)).getAdapter()).getData();
        // The first load brings 15 rows, which leaves the 16th for the load-more.
        waitFor(() -> rows.size() == 15);
        ((SmartRefreshLayout) a.findViewById(R.id.refreshLayout)).autoLoadmore();
        waitFor(() -> rows.size() == 16);
        // The lid of the first row is kept, to check that it leaves the data.
        String gone = rows.get(0).getLid();
        a.findViewById(R.id.tv_cancle).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_value2).performClick();
        waitFor(() -> rows.stream().noneMatch(r -> gone.equals(r.getLid())));
        // If the reload after the cancel ran twice or kept the old pages, a lid would repeat and
        // the set would come out smaller than the list.
        HashSet<String> lids = new HashSet<>();
        for (UnpaidOrderBean.DataBean r : rows) lids.add(r.getLid());
        assertEquals(rows.size(), lids.size());
    }
}
