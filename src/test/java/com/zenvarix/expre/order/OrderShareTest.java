/*
 * Checks that tapping 分配订单 on a pending row of the carrier's quote list opens a new share dialog
 * and writes a share record. The record is looked up in the server's share table by the carrier's
 * uid. It must point at the order with tid 11 and hold the pick-up address that publish gave.
 */
package com.zenvarix.expre.order;

import android.app.Dialog;

import com.zenvarix.expre.R;
import com.zenvarix.expre.activity.mine.dingdanguanli.BJOrderActivity;
import com.zenvarix.expre.activity.mine.dingdanguanli.OrderChoiceActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import backend.Row;

import static org.junit.Assert.assertTrue;

/** The carrier shares a new order's pick-up address with a driver (分配订单). */
public class OrderShareTest extends OrderCase {

    @Test
    public void theCarrierSharesThePickUpAddress() throws Exception {
        long oid = newOrder();
        BJOrderActivity list = fromOrderCentre(carrier, R.id.rl_bjdd, BJOrderActivity.class);
        tab(list, "待处理");
        waitShows(list, "分配订单");
        // The dialog that was showing before the click is kept, so the wait can tell a newly
        // opened dialog from it.
        Dialog before = ShadowDialog.getLatestDialog();
        withText(list, "分配订单").performClick();
        waitFor(() -> ShadowDialog.getLatestDialog() != before && ShadowDialog.getLatestDialog().findViewById(R.id.pop_share_copy) != null);
        // The carrier is a user that newOrder has just made, so the first share row with its uid
        // is taken as the one this click made.
        Row share = server.store.table("share", "sid").first(x -> x.l("uid") == carrier.uid);
        assertTrue(share.toString(), share.l("tid") == 11 && share.l("lid") == oid);
        assertTrue(share.s("desc"), share.s("desc").contains("吴中大道1号"));
    }
}
