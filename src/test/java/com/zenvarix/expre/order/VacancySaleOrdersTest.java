/*
 * Covers the carrier's side of orders others booked on its vacancy. It names the pick-up person,
 * which moves the order to status 15. It checks that a reload after paging replaces the list
 * instead of appending to it. It checks that a row view rebound for a new status shows that
 * status's action. Each test drives ReleaseVacancyOrderActivity and reads the order rows straight
 * from the server's store.
 */
package com.zenvarix.expre.order;

import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.zenvarix.expre.R;
import com.zenvarix.expre.activity.mine.dingdanguanli.OrderChoiceActivity;
import com.zenvarix.expre.activity.mine.dingdanguanli.ReleaseVacancyOrderActivity;
import com.zenvarix.expre.activity.mine.dingdanguanli.TiCarPersonActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.math.BigDecimal;

import static org.junit.Assert.assertEquals;

/** Orders others booked on my vacancy (发布空位订单), as the vacancy's carrier. */
public class VacancySaleOrdersTest extends OrderCase {

    /**
     * The form needs a name, phone, ID number and time before tv_submit sends it.
     */
    @Test
    public void theCarrierNamesThePickUpPersonOfABookedVacancy() throws Exception {
        long oid = newVacancyOrder();
        OrderChoiceActivity centre = fromMine(carrier, R.id.rl_order, OrderChoiceActivity.class);
        assertEquals("1", waitText(centre, R.id.tv_count4));
        centre.findViewById(R.id.rl_fbkwdd).performClick();
        ReleaseVacancyOrderActivity a = follow(centre, ReleaseVacancyOrderActivity.class);
        waitShows(a, "添加提车人信息");
        withText(a, "添加提车人信息").performClick();
        TiCarPersonActivity p = follow(a, TiCarPersonActivity.class);
        ((EditText) p.findViewById(R.id.et_name)).setText("赵六");
        ((EditText) p.findViewById(R.id.et_phone)).setText("13700000003");
        ((EditText) p.findViewById(R.id.et_idcard)).setText("110101199001011234");
        // Tapping the time field opens a picker dialog, and confirming it with 确定 fills the time
        // the submit requires.
        p.findViewById(R.id.tv_time).performClick();
        Dialog d = ShadowDialog.getLatestDialog();
        withText(d.getWindow().getDecorView(), "确定").performClick();
        p.findViewById(R.id.tv_submit).performClick();
        // Submission is asynchronous, so the test polls the stored order until its status reaches
        // 15 before reading the stored pick-up name.
        waitFor(() -> order(oid).l("stat") == 15);
        assertEquals("赵六", order(oid).row("extr").s("uname"));
    }

    /**
     * Sixteen orders are one more than the first page's 15, so a second page is needed.
     */
    @Test
    public void aReloadAfterLoadingMoreListsEachOrderOnce() throws Exception {
        // New users keep the carrier's list to exactly the orders made here, and the balance
        // covers all sixteen deposit payments by balance.
        shipper = user();
        carrier = user();
        shipper.row().set("lmny", new BigDecimal("100000"));
        for (int i = 0; i < 16; i++) {
            // Each round publishes a fresh vacancy of the carrier, books one place on it, makes
            // its 401 payment order and pays that from the balance.
            long oid = ((JSONObject) api(shipper, "/expre/exp/free.json?do=save_order", "fid=" + publishFree(carrier) + "&cnt=1&insure=2")).getLong("oid");
            long pay = ((JSONObject) api(shipper, "/expre/odr/order.json?do=add", "tid=401&lid=" + oid)).getLong("oid");
            api(shipper, "/expre/odr/pay.json?do=lmny", "oid=" + pay + "&cids=&pwd=123456");
        }
        as(carrier);
        ReleaseVacancyOrderActivity a = Robolectric.buildActivity(ReleaseVacancyOrderActivity.class).setup().get();
        android.view.View page = a.getSupportFragmentManager().getFragments().get(0).getView();
        RecyclerView list = page.findViewById(R.id.recyclerView);
        waitFor(() -> list.getAdapter().getItemCount() == 15);
        ((SmartRefreshLayout) page.findViewById(R.id.refreshLayout)).autoLoadmore();
        waitFor(() -> list.getAdapter().getItemCount() == 17);   // 16 orders and the footer
        // A status change elsewhere reloads the list: it starts again from the first page.
        a.sendBroadcast(new Intent("ReleaseVacancyAllFragment"));
        // Waiting only for the count to leave 17 and then requiring 15 shows that the first page
        // replaced the list; appending would have listed orders twice.
        waitFor(() -> list.getAdapter().getItemCount() != 17);
        assertEquals(15, list.getAdapter().getItemCount());
    }

    @Test
    public void aRowBoundAfterASettledOneOffersThePhotoUpload() throws Exception {
        // The status is written straight into the stored row, so the screen sees 60 on its first
        // load and 15 after the broadcast.
        backend.Row o = order(newVacancyOrder());
        o.set("stat", 60L);
        as(carrier);
        ReleaseVacancyOrderActivity a = Robolectric.buildActivity(ReleaseVacancyOrderActivity.class).setup().get();
        pageShows(a, "定金冻结中", true);
        settle();                       // the other first loads answer before the status moves on
        // The same row view is bound again, now for an order waiting for its inspection photos.
        o.set("stat", 15L);
        a.sendBroadcast(new Intent("ReleaseVacancyAllFragment"));
        // Passes only if the recycled row drops the frozen-deposit state and binds the upload
        // action.
        pageShows(a, "上传验车照片", true);
    }
}
