/*
 * Exercises the consignment lobby: filtering by start, end and car count, a row opening a detail
 * with its contact notice, ended trades refused, paging, and reloading on return. Tests publish as
 * one user, log a new one in on the device, and build LobbyActivity directly or reach it from the
 * home grid. Filters are set either through the real CityFourLevelActivity picker or by filter,
 * which feeds the picker's result straight back. Assertions wait on the RecyclerView's item count,
 * which includes a footer row.
 */
package com.zenvarix.expre.lobby;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.zenvarix.expre.R;
import com.zenvarix.expre.activity.CityFourLevelActivity;
import com.zenvarix.expre.activity.home.LobbyActivity;
import com.zenvarix.expre.activity.home.LobbyDetailActivity;
import com.zenvarix.expre.base.BaseActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** The consignment lobby with its filters, a consignment's detail; the rules of ended trades and of paging. */
public class LobbyTest extends LobbyCase {

    /**
     * The picker's four list columns in order; pickPlace uses the first three for a district.
     */
    private static final int[] COLUMNS = {R.id.lv_level1, R.id.lv_level2, R.id.lv_level3, R.id.lv_level4};

    /** Sets the start and end filters as the place picker hands them back. */
    static void filter(LobbyActivity lobby, String frid, String frname, String trid, String trname) throws Exception {
        // Each tap is recorded as a plain start as well as a start for a result; the plain record
        // is dropped so a later started() call doesn't see it.
        tap(lobby.findViewById(R.id.ll_start));
        Shadows.shadowOf(lobby).getNextStartedActivity();
        Intent asked = Shadows.shadowOf(lobby).getNextStartedActivityForResult().intent;
        // The reply carries the place's display name and rid under RESULT_CODE, as the picker
        // returns them.
        Shadows.shadowOf(lobby).receiveResult(asked, BaseActivity.RESULT_CODE, new Intent().putExtra("name", frname).putExtra("rid", frid));
        tap(lobby.findViewById(R.id.ll_end));
        Shadows.shadowOf(lobby).getNextStartedActivity();
        asked = Shadows.shadowOf(lobby).getNextStartedActivityForResult().intent;
        Shadows.shadowOf(lobby).receiveResult(asked, BaseActivity.RESULT_CODE, new Intent().putExtra("name", trname).putExtra("rid", trid));
        settle();
    }

    static RecyclerView list(LobbyActivity lobby) {
        return lobby.findViewById(R.id.recyclerView);
    }

    @Test
    public void anotherUsersConsignmentShowsInTheFilteredLobbyAndOpens() throws Exception {
        U shipper = user();
        // Two cars, used below by the count filter and by the total of 40.
        long cid = publishCarry(shipper, "540102", "460202", 2);
        loggedIn(mobile());

        // Index 0 of the home grid opens this lobby.
        LobbyActivity lobby = fromHomeGrid(0, LobbyActivity.class);

        // 起运地: the place picker, column by column, hands back the district.
        tap(lobby.findViewById(R.id.ll_start));
        // The lobby starts the picker for a result; picking the last column finishes it and hand
        // passes its result back.
        Intent asked = forResult(lobby, CityFourLevelActivity.class);
        CityFourLevelActivity picker = open(asked, CityFourLevelActivity.class);
        pickPlace(picker, COLUMNS, "西藏自治区", "拉萨市", "城关区");
        assertTrue(picker.isFinishing());
        hand(lobby, asked, picker);
        assertEquals("城关区", ((TextView) lobby.findViewById(R.id.tv_start)).getText().toString());
        tap(lobby.findViewById(R.id.ll_end));
        asked = forResult(lobby, CityFourLevelActivity.class);
        picker = open(asked, CityFourLevelActivity.class);
        pickPlace(picker, COLUMNS, "海南省", "三亚市", "海棠区");
        hand(lobby, asked, picker);

        // Both filters must be set before the lobby lists this row.
        waitFor(() -> list(lobby).getAdapter().getItemCount() >= 1 && texts(row(list(lobby), 0)).contains("拉萨市"));
        String row = String.join(" | ", texts(row(list(lobby), 0)));
        assertTrue(row, row.contains("拉萨市") && row.contains("三亚市") && row.contains("暂无报价"));
        assertTrue(row, row.contains("托运编号" + server.store.table("carry", "cid").get(cid).s("ckey")));

        // The car-count filter: 2辆 keeps it, 3辆 leaves nothing.
        tap(lobby.findViewById(R.id.ll_count));
        // listId 0: the popup's content view is itself the list.
        tapPopup(0, "3辆");
        waitFor(() -> list(lobby).getAdapter().getItemCount() == 1);   // only the footer
        tap(lobby.findViewById(R.id.ll_count));
        tapPopup(0, "2辆");
        // tv_bianhao tells a consignment row apart from the footer.
        waitFor(() -> list(lobby).getAdapter().getItemCount() >= 1 && row(list(lobby), 0).findViewById(R.id.tv_bianhao) != null);

        tapRow(list(lobby), 0);
        LobbyDetailActivity detail = follow(lobby, LobbyDetailActivity.class);
        waitFor(() -> ((TextView) detail.findViewById(R.id.tv_cnt)).getText().length() > 0);
        String s = screen(detail);
        assertTrue(s, s.contains("编号：" + server.store.table("carry", "cid").get(cid).s("ckey")));
        // 40 is the 2 cars at the esti of 20 each that publishCarry sends.
        assertTrue(s, s.contains("2辆") && s.contains("40") && s.contains("正在等待物流商报价"));
        // Someone who doesn't own the consignment may quote and gets the bottom bar, not the
        // owner's panel.
        assertTrue(detail.findViewById(R.id.tv_quote).isEnabled());
        assertEquals(View.VISIBLE, detail.findViewById(R.id.ll_bottom_bar).getVisibility());
        assertEquals(View.GONE, detail.findViewById(R.id.ly_mine).getVisibility());

        // 打电话: the publisher's contact isn't open to this user; the notice says so and closes.
        tap(detail.findViewById(R.id.tv_phone));
        // The phone tap shows a notice dialog instead of placing a call.
        android.app.Dialog notice = ShadowDialog.getLatestDialog();
        List<String> said = texts(notice.getWindow().getDecorView());
        assertTrue(said.toString(), said.contains("发布者的联系方式暂不对您开放，请通过报价与其沟通。"));
        tap(notice.findViewById(R.id.tv_button));
        assertFalse(notice.isShowing());
    }

    @Test
    public void aConsignmentWhoseTradeHasEndedOnlySaysSo() throws Exception {
        U shipper = user(), carrier = user();
        long cid = publishCarry(shipper, "540103", "460203", 1);
        // A quote of 800 that the owner then accepts.
        long oid = quote(carrier, cid, "800");
        api(shipper, "/expre/odr/order.json?do=add", "tid=301&lid=" + oid);   // the owner accepts: stat 20
        loggedIn(mobile());

        LobbyActivity lobby = Robolectric.buildActivity(LobbyActivity.class).setup().get();
        filter(lobby, "540103", "堆龙德庆区", "460203", "吉阳区");
        // Two items: the ended consignment and the footer.
        waitFor(() -> list(lobby).getAdapter().getItemCount() == 2);
        // Ended rows carry the img_stat mark.
        assertEquals(View.VISIBLE, row(list(lobby), 0).findViewById(R.id.img_stat).getVisibility());
        tapRow(list(lobby), 0);
        // The tap shows this toast and no detail screen is started.
        assertEquals("交易已结束", toast());
        assertNull(Shadows.shadowOf(lobby).getNextStartedActivity());
    }

    @Test
    public void pagingStopsOnAShortPage() throws Exception {
        U shipper = user();
        // Sixteen consignments on one route: more than the first load lists, so a second, short
        // page follows.
        for (int i = 0; i < 16; i++) publishCarry(shipper, "540202", "460205", 1);
        loggedIn(mobile());

        LobbyActivity lobby = Robolectric.buildActivity(LobbyActivity.class).setup().get();
        filter(lobby, "540202", "桑珠孜区", "460205", "崖州区");
        View refresh = lobby.findViewById(R.id.refreshLayout);
        // After the first load the refresh layout still allows loading more.
        waitFor(() -> list(lobby).getAdapter().getItemCount() == 15);
        assertTrue("a full page may have more", loadsMore(refresh));
        assertFalse(texts(lobby.getWindow().getDecorView()).contains("没有更多数据了"));

        ((com.scwang.smartrefresh.layout.SmartRefreshLayout) refresh).autoLoadmore();
        waitFor(() -> list(lobby).getAdapter().getItemCount() == 17);   // 16 rows and the footer
        // The short second page turns loading more off and the footer says so.
        assertFalse("a short page is the last", loadsMore(refresh));
        List<String> end = texts(row(list(lobby), 16));
        assertTrue(end.toString(), end.contains("没有更多数据了"));
    }

    @Test
    public void comingBackFromADetailListsEachConsignmentOnce() throws Exception {
        U shipper = user();
        for (int i = 0; i < 16; i++) publishCarry(shipper, "540202", "460202", 1);
        loggedIn(mobile());

        // The controller is kept to drive the lifecycle afterwards.
        org.robolectric.android.controller.ActivityController<LobbyActivity> c = Robolectric.buildActivity(LobbyActivity.class).setup();
        LobbyActivity lobby = c.get();
        filter(lobby, "540202", "桑珠孜区", "460202", "海棠区");
        waitFor(() -> list(lobby).getAdapter().getItemCount() == 15);
        ((com.scwang.smartrefresh.layout.SmartRefreshLayout) lobby.findViewById(R.id.refreshLayout)).autoLoadmore();
        waitFor(() -> list(lobby).getAdapter().getItemCount() == 17);
        c.pause().stop().restart().start().resume();                         // back from a detail screen
        settle();
        // Coming back reloads from the first page, back to 15, instead of appending the 16 rows
        // again.
        assertEquals(15, list(lobby).getAdapter().getItemCount());
    }
}
