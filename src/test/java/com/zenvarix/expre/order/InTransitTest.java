/*
 * Checks in-transit updates from both sides. In the first test the carrier opens FollowingDialog
 * from 在途跟踪 in the 运输中 tab and submits a text. The shipper then reaches that text through 查看物流 in
 * their own order list. The second test starts from the logistics screen itself, adds an update
 * through the same dialog and feeds the dialog's result back to check that the screen shows the
 * new entry.
 */
package com.zenvarix.expre.order;

import android.content.Intent;
import android.widget.EditText;

import com.zenvarix.expre.R;
import com.zenvarix.expre.activity.mine.dingdanguanli.BJOrderActivity;
import com.zenvarix.expre.activity.mine.dingdanguanli.FollowingDialog;
import com.zenvarix.expre.activity.mine.dingdanguanli.LogisticsInformationActivity;
import com.zenvarix.expre.activity.mine.dingdanguanli.ReleaseConsignmentOrderActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

/** 在途跟踪 → 物流信息: the carrier's in-transit update (FollowingDialog) shows in the shipper's logistics screen. */
public class InTransitTest extends OrderCase {

    @Test
    public void theCarriersUpdateReachesTheShippersLogistics() throws Exception {
        long oid = newOrder();
        // Status 40 places the order under 运输中, where the 在途跟踪 button appears.
        advance(oid, 40);
        as(carrier);
        BJOrderActivity bj = Robolectric.buildActivity(BJOrderActivity.class).setup().get();
        tab(bj, "运输中");
        pageShows(bj, "在途跟踪", true);
        withText(bj, "在途跟踪").performClick();
        FollowingDialog f = follow(bj, FollowingDialog.class);
        ((EditText) f.findViewById(R.id.et_content)).setText("已到南京，明日到达");
        f.findViewById(R.id.tv_sure).performClick();
        // The dialog finishing is the sign the submit went through before the test switches to the
        // shipper.
        waitFor(f::isFinishing);

        as(shipper);
        // The shipper's list is built directly rather than from the order centre, with status 40
        // showing 查看物流.
        ReleaseConsignmentOrderActivity mine = Robolectric.buildActivity(ReleaseConsignmentOrderActivity.class).setup().get();
        pageShows(mine, "查看物流", true);
        withText(mine, "查看物流").performClick();
        LogisticsInformationActivity l = follow(mine, LogisticsInformationActivity.class);
        waitShows(l, "已到南京，明日到达");
    }

    @Test
    public void anUpdateAddedFromTheLogisticsScreenShowsThereOnReturn() throws Exception {
        long oid = newOrder();
        advance(oid, 40);
        as(carrier);
        // oid is passed as a string extra along with tid "1" and rid "2", the extras this screen
        // is opened with.
        LogisticsInformationActivity l = Robolectric.buildActivity(LogisticsInformationActivity.class, new Intent()
                .putExtra("oid", String.valueOf(oid)).putExtra("tid", "1").putExtra("rid", "2")).setup().get();
        settle();
        l.findViewById(R.id.tv_add).performClick();
        FollowingDialog f = follow(l, FollowingDialog.class);
        ((EditText) f.findViewById(R.id.et_content)).setText("已过济南");
        f.findViewById(R.id.tv_sure).performClick();
        waitFor(f::isFinishing);
        // The dialog only paused the screen under it; its result brings the screen back.
        org.robolectric.Shadows.shadowOf(l).receiveResult(f.getIntent(), android.app.Activity.RESULT_CANCELED, null);
        waitShows(l, "已过济南");
    }
}
