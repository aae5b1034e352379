/*
 * Robolectric tests of the carrier's 我的报价 list. They cover withdrawing a quote once bidding has
 * ended, opening a quote in the quote form, and keeping rows unique when the list reloads after a
 * second page.
 */
package com.zenvarix.expre.manage;

import com.zenvarix.expre.R;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.zenvarix.expre.bean.MyOfferListBean;

import com.zenvarix.expre.activity.MyOfferListActivity;
import com.zenvarix.expre.activity.home.MyOfferActvity;
import com.zenvarix.expre.order.OrderCase;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.util.List;

import backend.Row;

import static org.junit.Assert.assertEquals;

/** My quotes (我的报价): a quote opens in the quote form; once the consignment's bidding is over, an open quote is withdrawn. */
public class MyQuotesTest extends OrderCase {

    @Test
    public void theCarrierWithdrawsAQuoteAfterTheBiddingEnded() throws Exception {
        shipper = user();
        carrier = user();
        long cid = publish(shipper);
        long oid = quote(carrier, cid, "1000");
        // An etime in the past marks the consignment's bidding as over, which turns the quote's
        // action into 取消报价.
        server.store.table("carry", "cid").get(cid).set("etime", "2020-01-01 00:00:00");

        MyOfferListActivity a = fromMine(carrier, R.id.rl_offer, MyOfferListActivity.class);
        waitShows(a, "取消报价");
        withText(a, "取消报价").performClick();
        Row o = server.store.table("offer", "oid").get(oid);
        // The withdrawn offer gets stat 40, the same status that cancelling from the detail screen
        // sets.
        waitFor(() -> o.l("stat") == 40);
        // The list reloads and no longer offers the action.
        waitFor(() -> !screen(a).contains("取消报价"));
    }

    @Test
    public void aQuoteOpensInTheQuoteFormWithTheConsignmentsValue() throws Exception {
        shipper = user();
        carrier = user();
        long cid = publish(shipper);
        quote(carrier, cid, "1000");

        MyOfferListActivity a = fromMine(carrier, R.id.rl_offer, MyOfferListActivity.class);
        waitShows(a, "查看报价");
        withText(a, "查看报价").performClick();
        MyOfferActvity form = follow(a, MyOfferActvity.class);
        String esti = server.store.table("carry", "cid").get(cid).s("esti");
        // The form shows the valuation through the 0.## pattern plus 万; for example, "12.50" is
        // shown as 12.5万.
        assertEquals(new java.text.DecimalFormat("0.##").format(Double.parseDouble(esti)) + "万", ((TextView) form.findViewById(R.id.edt_baoxian)).getText().toString());
    }

    @Test
    public void comingBackAfterASecondPageShowsEachQuoteOnce() throws Exception {
        shipper = user();
        carrier = user();
        // There is one consignment per quote, so each row's cid is unique.
        for (int i = 0; i < 16; i++) quote(carrier, publish(shipper), "1000");

        as(carrier);
        ActivityController<MyOfferListActivity> c = Robolectric.buildActivity(MyOfferListActivity.class).setup();
        MyOfferListActivity a = c.get();
        List<MyOfferListBean.DataBean> rows = ((BaseQuickAdapter<MyOfferListBean.DataBean, ?>)
                ((RecyclerView) a.findViewById(R.id.recyclerView)).getAdapter()).getData();
        // The first page holds 15 rows, and loading more brings in the 16th.
        waitFor(() -> rows.size() == 15);
        ((SmartRefreshLayout) a.findViewById(R.id.refreshLayout)).autoLoadmore();
        waitFor(() -> rows.size() == 16);

        // The activity is taken through stop, restart and resume, and settle lets any reload it
        // starts finish.
        c.pause().stop().restart().start().resume();
        settle();
        // The count of distinct cids matching the row count shows that no quote was listed twice
        // after coming back.
        assertEquals(rows.size(), rows.stream().map(MyOfferListBean.DataBean::getCid).distinct().count());
    }
}
