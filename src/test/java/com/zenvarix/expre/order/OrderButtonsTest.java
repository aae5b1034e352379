/*
 * Checks which action button each order status shows, on the shipper's side and on the carrier's.
 * The order's status is changed straight in the server's store, the screen is told to reload by
 * broadcast, and the expected text must appear. The carrier's cases also pick the tab each status
 * is listed under. Statuses 10 and 30 must show none of the shipper's buttons.
 */
package com.zenvarix.expre.order;

import android.content.Intent;

import com.zenvarix.expre.R;
import com.zenvarix.expre.activity.mine.dingdanguanli.BJOrderActivity;
import com.zenvarix.expre.activity.mine.dingdanguanli.ReleaseConsignmentOrderActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

import backend.Row;

/** The buttons each order status shows in the shipper's and the carrier's order lists. */
public class OrderButtonsTest extends OrderCase {

    private void set(Row o, long stat) {
        // hand is reset each time so only stat decides which button shows.
        o.set("stat", stat);
        o.set("hand", false);
    }

    @Test
    public void theShippersListShowsTheShippersStepForEachStatus() throws Exception {
        Row o = order(newOrder());
        as(shipper);
        ReleaseConsignmentOrderActivity a = Robolectric.buildActivity(ReleaseConsignmentOrderActivity.class).setup().get();
        // The first page shows the new order's deposit as 定金<amt>(冻结中) at status 10.
        pageShows(a, "定金" + o.s("amt") + "(冻结中)", true);
        settle();                       // the other first loads answer before the status moves on
        String[][] cases = {{"15", "查看提车司机"}, {"20", "查看验车照片"}, {"40", "查看物流"}, {"50", "支付尾款并解冻定金"},
                {"60", "定金已解冻"}};
        for (String[] c : cases) {
            set(o, Long.parseLong(c[0]));
            // The broadcast whose action names the pending fragment makes the list reload after
            // each store change.
            a.sendBroadcast(new Intent("ReleaseConsignmentPendingFragment"));
            pageShows(a, c[1], true);
        }
        // 待处理 and 待启运 ask nothing of the shipper.
        for (long st : new long[]{10, 30}) {
            set(o, st);
            a.sendBroadcast(new Intent("ReleaseConsignmentPendingFragment"));
            // Status 10 and 30 must show none of the shipper's 查看, 支付 or 定金已解冻 texts.
            pageShows(a, "定金已解冻", false);
            pageShows(a, "查看", false);
            pageShows(a, "支付", false);
        }
    }

    @Test
    public void theCarriersTabsShowTheCarriersStepForEachStatus() throws Exception {
        Row o = order(newOrder());
        as(carrier);
        BJOrderActivity a = Robolectric.buildActivity(BJOrderActivity.class).setup().get();
        // Each case holds a status, the tab it is listed under and the button text expected there;
        // status 15 and 20 share 待提车 but differ in button.
        Object[][] cases = {{10L, "待处理", "添加提车信息"}, {15L, "待提车", "上传验车照片"}, {20L, "待提车", "提车完成"},
                {30L, "待启运", "添加承运司机"}, {40L, "运输中", "运输完成"}, {60L, "已完成", "元已结清"}};
        for (Object[] c : cases) {
            set(o, (Long) c[0]);
            tab(a, (String) c[1]);
            // The tab is chosen before the broadcast, so the reload happens for the tab the status
            // belongs to.
            a.sendBroadcast(new Intent("BJPendingTreatmentFragment"));
            pageShows(a, (String) c[2], true);
        }
    }
}
