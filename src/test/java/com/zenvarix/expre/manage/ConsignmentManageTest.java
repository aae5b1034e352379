/*
 * Robolectric tests of 托运管理: the shipper's consignment list, its tab counts, and its close and
 * delete actions. Each action is confirmed through its dialog's tv_value2 button, and the
 * resulting carry row is then checked in the store.
 */
package com.zenvarix.expre.manage;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.zenvarix.expre.R;
import com.zenvarix.expre.activity.mine.dingdanguanli.UnpaidOrderConsignmentDetailActivity;
import com.zenvarix.expre.activity.mine.tuoyunguanli.ConsignmentManageActivity;
import com.zenvarix.expre.order.OrderCase;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import backend.Row;

import static org.junit.Assert.assertEquals;

/** 托运管理, my consignments: counts by tab, and closing one. */
public class ConsignmentManageTest extends OrderCase {

    @Test
    public void theOwnerClosesAnOpenConsignmentAndDeletesItFromAll() throws Exception {
        shipper = user();
        long other = publish(shipper);
        long cid = publish(shipper);
        ConsignmentManageActivity a = fromMine(shipper, R.id.ll_consign, ConsignmentManageActivity.class);
        // Both consignments are open and still waiting for quotes.
        waitShows(a, "待报价(2)");
        pageShows(a, "取消托运", true);
        withText(a, "取消托运").performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_value2).performClick();
        Row c = server.store.table("carry", "cid").get(cid);
        // Closing sets the carry's stat to 100.
        waitFor(() -> c.l("stat") == 100);
        waitShows(a, "待报价(1)");
        // 全部 still counts both, because closing does not remove a consignment.
        assertEquals("全部(2)", text(a, R.id.tv_all));

        // In 全部 the closed one is deleted; the open one that takes its row closes, not deletes.
        a.findViewById(R.id.tv_all).performClick();
        pageShows(a, "删除", true);
        withText(a, "删除").performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_value2).performClick();
        // Deleting sets the del flag; the row itself stays in the store.
        waitFor(() -> c.b("del"));
        pageShows(a, "删除", false);
        withText(a, "取消托运").performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_value2).performClick();
        waitFor(() -> server.store.table("carry", "cid").get(other).l("stat") == 100);
    }

    @Test
    public void anAcceptedUnpaidConsignmentOpensItsUnpaidOrder() throws Exception {
        shipper = user();
        carrier = user();
        long cid = publish(shipper);
        // The shipper places a tid 301 order on the carrier's quote. That leaves the consignment
        // accepted but unpaid.
        api(shipper, "/expre/odr/order.json?do=add", "tid=301&lid=" + quote(carrier, cid, "1000"));
        ConsignmentManageActivity a = fromMine(shipper, R.id.ll_consign, ConsignmentManageActivity.class);
        a.findViewById(R.id.tv_all).performClick();
        pageShows(a, "苏州市", true);
        View row = withText(a, "苏州市");
        while (!(row.getParent() instanceof RecyclerView)) row = (View) row.getParent();
        // The row's bottom bar is what opens the unpaid order detail.
        row.findViewById(R.id.ll_bottom).performClick();
        follow(a, UnpaidOrderConsignmentDetailActivity.class);
    }
}
