/*
 * Robolectric tests that drive the consignment detail screen and its quote form, then check the
 * outcome in the test server's store and in toasts. detail and form bring each screen to a loaded
 * state, and the test methods work through them. form must receive a detail that has already
 * loaded, because it taps that detail's quote button and opens the activity started for result
 * from it. The offer rows read through offers are the ground truth for what a submit did, while
 * screen text checks what the user sees.
 */
package com.zenvarix.expre.lobby;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.zenvarix.expre.R;
import com.zenvarix.expre.activity.home.LobbyDetailActivity;
import com.zenvarix.expre.activity.home.MyOfferActvity;
import com.zenvarix.expre.activity.home.OfferListActivity;
import com.zenvarix.expre.activity.home.VacancyDetailsActivity;
import com.zenvarix.expre.activity.login.LoginActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.Shadows;

import java.math.BigDecimal;
import java.util.List;

import backend.Row;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Quote and change the quote, cancel it, who quoted; the login gate and the quote form's required fields. */
public class QuoteTest extends LobbyCase {

    /**
     * Passes the consignment id as a string extra. It returns only once tv_cnt has text, which is
     * the sign that the detail's data has arrived, so callers can read or tap the screen at once.
     */
    static LobbyDetailActivity detail(long cid) throws Exception {
        LobbyDetailActivity d = Robolectric.buildActivity(LobbyDetailActivity.class,
                new Intent().putExtra("cid", String.valueOf(cid))).setup().get();
        waitFor(() -> ((TextView) d.findViewById(R.id.tv_cnt)).getText().length() > 0);
        return d;
    }

    /** The quote form the detail's 报价 / 修改报价 button opens. */
    static MyOfferActvity form(LobbyDetailActivity d) throws Exception {
        // The button opens the form as an activity started for result, so the intent is taken from
        // d's for-result queue rather than its plain start queue.
        tap(d.findViewById(R.id.tv_quote));
        MyOfferActvity f = open(forResult(d, MyOfferActvity.class), MyOfferActvity.class);
        // ll_load being shown marks the form as ready to fill; a test that touched the fields
        // sooner could race the form's load.
        waitFor(() -> f.findViewById(R.id.ll_load).isShown());
        return f;
    }

    /** The cell of a transport tool in the form's grid (0 小板车, 1 大板车, 2 代驾). */
    static TextView tool(MyOfferActvity f, int i) {
        // getChildAt counts only the grid's laid-out children, so i must be 0 to 2 and the grid
        // must already be drawn.
        GridView g = f.findViewById(R.id.gv_requirement_tool);
        return g.getChildAt(i).findViewById(R.id.tv_consignment);
    }

    static void submit(MyOfferActvity f) throws Exception {
        tap(f.findViewById(R.id.tv_submit));
        // Lets the submit request and its toast finish before the caller asserts on toasts or
        // store rows.
        settle();
    }

    static List<Row> offers(long cid) {
        // Matches on cid alone, so a withdrawn quote (stat 40) still counts as a row here.
        return server.store.table("offer", "oid").where(o -> o.l("cid") == cid);
    }

    @Test
    public void aQuoteShowsOnTheConsignmentAndChangingItKeepsOneQuote() throws Exception {
        U shipper = user();
        long cid = publishCarry(shipper, "540102", "460204", 2);
        long me = Long.parseLong(loggedIn(mobile()));

        LobbyDetailActivity d = detail(cid);
        assertEquals(View.GONE, d.findViewById(R.id.tv_quxiao_baojia).getVisibility());
        MyOfferActvity f = form(d);
        assertEquals("2辆", ((TextView) f.findViewById(R.id.tv_num)).getText().toString());
        assertTrue(tool(f, 1).isEnabled());
        tap(tool(f, 1));                                            // 大板车
        tap(f.findViewById(R.id.tv_time_tiche));
        tapPopup(R.id.item_putong_listview_conten, "1天内");
        tap(f.findViewById(R.id.tv_time_daoda));
        tapPopup(R.id.item_putong_listview_conten, "3天");
        ((EditText) f.findViewById(R.id.et_money)).setText("1500");
        // The total is the per-car price times the car count on the consignment: 1500 × 2 =
        // 3000.0元.
        assertEquals("3000.0元", ((TextView) f.findViewById(R.id.tv_zong)).getText().toString());
        submit(f);
        waitFor(() -> "报价成功".equals(toast()));
        assertEquals(1, offers(cid).size());
        // A successful quote closes both the form and the detail behind it.
        assertTrue(f.isFinishing() && d.isFinishing());

        Row o = offers(cid).get(0);
        assertEquals(me, o.l("uid"));
        assertEquals(2L, o.l("tcar"));
        assertEquals("1天内", o.s("gtext"));
        assertEquals("3天", o.s("etext"));
        // The amount is stored as text, so compareTo is used to ignore scale: "3000" and "3000.00"
        // compare equal.
        assertEquals(0, new BigDecimal("3000").compareTo(new BigDecimal(o.s("amt"))));

        // Opened again, the consignment shows my quote, and 修改报价 changes that same quote.
        LobbyDetailActivity again = detail(cid);
        String s = screen(again);
        assertTrue(s, s.contains("已有1人参与报价") && s.contains("报价中") && s.contains("3000.00元") && s.contains("提车时间 | 1天内"));
        assertEquals("修改报价", ((TextView) again.findViewById(R.id.tv_quote)).getText().toString());
        assertEquals(View.VISIBLE, again.findViewById(R.id.tv_quxiao_baojia).getVisibility());
        MyOfferActvity change = form(again);
        assertEquals("确认修改", ((TextView) change.findViewById(R.id.tv_submit)).getText().toString());
        // The change form is prefilled with the per-car price, not the 3000 total.
        assertEquals("1500.00", ((EditText) change.findViewById(R.id.et_money)).getText().toString());
        ((EditText) change.findViewById(R.id.et_money)).setText("1600");
        submit(change);
        // 1600 × 2 = 3200. The store updates after the form's request returns, so the test polls
        // for the new amount.
        waitFor(() -> new BigDecimal("3200").compareTo(new BigDecimal(offers(cid).get(0).s("amt"))) == 0);
        // Still one row: 确认修改 updates the existing quote and does not add a second one.
        assertEquals(1, offers(cid).size());
    }

    @Test
    public void cancellingMyQuoteWithdrawsIt() throws Exception {
        U shipper = user();
        long cid = publishCarry(shipper, "540102", "460204", 1);
        long oid = quote(me(), cid, "900");

        LobbyDetailActivity d = detail(cid);
        assertEquals("报价中", ((TextView) d.findViewById(R.id.tv_stat)).getText().toString());
        tap(d.findViewById(R.id.tv_quxiao_baojia));
        waitFor(d::isFinishing);
        assertEquals("取消成功", toast());
        // Cancelling keeps the offer row and sets its stat to 40.
        assertEquals(40L, server.store.table("offer", "oid").get(oid).l("stat"));
    }

    @Test
    public void whoQuotedListsEachQuoteWithItsCount() throws Exception {
        U shipper = user(), a = user(), b = user();
        long cid = publishCarry(shipper, "540102", "460204", 1);
        quote(a, cid, "700");
        quote(b, cid, "750");
        // A third user, who did not quote, views the list.
        loggedIn(mobile());

        LobbyDetailActivity d = detail(cid);
        assertTrue(screen(d).contains("已有2人参与报价"));
        tap(d.findViewById(R.id.tv_baojia_xiangqing));
        OfferListActivity list = follow(d, OfferListActivity.class);
        waitFor(() -> screen(list).contains("(共2次)"));
        String shown = screen(list);
        assertTrue(shown, shown.contains(a.row().s("uname")) && shown.contains(b.row().s("uname")));
    }

    @Test
    public void quotingAndGrabbingAskForALoginFirst() throws Exception {
        U shipper = user();
        long cid = publishCarry(shipper, "540102", "460204", 1);
        long fid = publishFree(shipper, "540102", "460204", 3, "500");

        LobbyDetailActivity d = detail(cid);
        tap(d.findViewById(R.id.tv_quote));
        Intent login = started(d);
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        assertEquals("1", login.getStringExtra("tag"));

        VacancyDetailsActivity v = Robolectric.buildActivity(VacancyDetailsActivity.class,
                new Intent().putExtra("fid", String.valueOf(fid))).setup().get();
        waitFor(() -> v.findViewById(R.id.tv_order).isShown());
        tap(v.findViewById(R.id.tv_order));
        assertEquals(LoginActivity.class.getName(), started(v).getComponent().getClassName());
        // The gate stops the flow before any quote is written.
        assertTrue(offers(cid).isEmpty());
    }

    @Test
    public void theQuoteFormAsksForEachRequiredFieldInTurn() throws Exception {
        U shipper = user();
        long cid = publishCarry(shipper, "540102", "460204", 1);
        loggedIn(mobile());

        MyOfferActvity f = form(detail(cid));
        submit(f);
        assertEquals("请选择运输工具", toast());
        tap(tool(f, 0));
        submit(f);
        assertEquals("请选择提车时间", toast());
        tap(f.findViewById(R.id.tv_time_tiche));
        tapPopup(R.id.item_putong_listview_conten, "当天");
        submit(f);
        assertEquals("请选择到达时间", toast());
        tap(f.findViewById(R.id.tv_time_daoda));
        tapPopup(R.id.item_putong_listview_conten, "1天");
        submit(f);
        assertEquals("请输入期望成交运费", toast());
        ((EditText) f.findViewById(R.id.edt_baoxian)).setText("");
        ((EditText) f.findViewById(R.id.et_money)).setText("800");
        // The insurance field is emptied beforehand, so that this last check is the one reached
        // once the freight is filled in.
        submit(f);
        assertEquals("请输入保险额度", toast());
        assertTrue(offers(cid).isEmpty());
    }

    @Test
    public void aPriceStartedWithADecimalPointKeepsTheForm() throws Exception {
        long cid = publishCarry(user(), "540102", "460204", 2);
        loggedIn(mobile());

        MyOfferActvity f = form(detail(cid));
        ((EditText) f.findViewById(R.id.et_money)).setText(".");
        // A lone "." counts as zero instead of failing the parse; ".5" × 2 cars gives 1.0元.
        assertEquals("0元", ((TextView) f.findViewById(R.id.tv_zong)).getText().toString());
        ((EditText) f.findViewById(R.id.et_money)).setText(".5");
        assertEquals("1.0元", ((TextView) f.findViewById(R.id.tv_zong)).getText().toString());
    }
}
