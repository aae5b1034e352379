package com.zenvarix.expre.manage;

import com.zenvarix.expre.R;
import com.zenvarix.expre.activity.mine.tuoyunguanli.ConsignmentManageActivity;
import com.zenvarix.expre.order.OrderCase;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import backend.Row;

import static org.junit.Assert.assertEquals;

/** D1: 托运管理, my consignments: counts by tab, and closing one. */
public class ConsignmentManageTest extends OrderCase {

    @Test
    public void theOwnerClosesAnOpenConsignment() throws Exception {
        shipper = user();
        long cid = publish(shipper);
        ConsignmentManageActivity a = fromMine(shipper, R.id.ll_consign, ConsignmentManageActivity.class);
        waitShows(a, "待报价(1)");
        waitShows(a, "取消托运");
        withText(a, "取消托运").performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_value2).performClick();
        Row c = server.store.table("carry", "cid").get(cid);
        waitFor(() -> c.l("stat") == 100);
        waitShows(a, "待报价(0)");
        assertEquals("全部(1)", text(a, R.id.tv_all));
    }
}
