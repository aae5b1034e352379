package com.zenvarix.expre.order;

import com.zenvarix.expre.R;
import com.zenvarix.expre.activity.mine.dingdanguanli.OrderChoiceActivity;
import com.zenvarix.expre.activity.mine.dingdanguanli.UnpaidOrderActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;

/** E6: unpaid orders (未支付订单): a booked vacancy whose deposit is not paid is cancelled from the list. */
public class UnpaidOrdersTest extends OrderCase {

    @Test
    public void anUnpaidVacancyBookingIsCancelled() throws Exception {
        shipper = user();
        carrier = user();
        long oid = ((JSONObject) api(shipper, "/expre/exp/free.json?do=save_order", "fid=" + publishFree(carrier) + "&cnt=2&insure=2")).getLong("oid");
        OrderChoiceActivity centre = fromMine(shipper, R.id.rl_order, OrderChoiceActivity.class);
        assertEquals("1", waitText(centre, R.id.tv_count5));
        centre.findViewById(R.id.rl_wzfdd).performClick();
        UnpaidOrderActivity a = follow(centre, UnpaidOrderActivity.class);
        waitShows(a, "空位价格：￥");
        a.findViewById(R.id.tv_cancle).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_value2).performClick();
        waitFor(() -> order(oid).l("stat") == 70);
        waitFor(() -> "取消成功".equals(ShadowToast.getTextOfLatestToast()));
        waitFor(() -> !screen(a).contains("空位价格：￥"));
    }
}
