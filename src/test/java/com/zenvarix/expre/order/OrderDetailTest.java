package com.zenvarix.expre.order;

import android.content.Intent;

import com.zenvarix.expre.R;
import com.zenvarix.expre.activity.mine.dingdanguanli.ConsignmentOrderDetailsActivity;
import com.zenvarix.expre.activity.mine.dingdanguanli.OrderChoiceActivity;
import com.zenvarix.expre.activity.mine.dingdanguanli.ReleaseConsignmentOrderActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertEquals;

/** E7: the shipper's order detail, opened from the list, shows each step the carrier takes. */
public class OrderDetailTest extends OrderCase {

    @Test
    public void theShipperSeesTheCarriersPickUpDriverAndPhotos() throws Exception {
        long oid = newOrder();
        OrderChoiceActivity centre = fromMine(shipper, R.id.rl_order, OrderChoiceActivity.class);
        centre.findViewById(R.id.rl_fbtydd).performClick();
        ReleaseConsignmentOrderActivity list = follow(centre, ReleaseConsignmentOrderActivity.class);
        waitShows(list, "苏州市");
        tapRow(list, "苏州市");
        ConsignmentOrderDetailsActivity d = follow(list, ConsignmentOrderDetailsActivity.class);
        waitShows(d, "待处理");
        assertEquals("编号：" + order(oid).s("okey"), text(d, R.id.tv_order));

        advance(oid, 20);
        Intent again = new Intent(list, ConsignmentOrderDetailsActivity.class).putExtras(d.getIntent());
        ConsignmentOrderDetailsActivity d2 = Robolectric.buildActivity(ConsignmentOrderDetailsActivity.class, again).setup().get();
        waitShows(d2, "待验车");
        assertEquals("李四", text(d2, R.id.tv_name_tiche));
        assertEquals("已上传", text(d2, R.id.tv_yanche));
    }
}
