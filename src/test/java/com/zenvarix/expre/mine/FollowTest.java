/*
 * Tests the 关注 list opened from the 我的 grid. A carrier signs up and saves a route by posting to
 * the line endpoint. The test user follows them through the focus endpoint, and the list then
 * shows the carrier's name and main route until 取消关注 removes both the entry and the follow row.
 * The second test fails the focus endpoint and checks that an automatic refresh replaces 加载失败 with
 * 暂无数据.
 */
package com.zenvarix.expre.mine;

import android.support.v7.widget.RecyclerView;
import android.widget.GridView;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.zenvarix.expre.R;
import com.zenvarix.expre.activity.mine.FollowActivity;
import com.zenvarix.expre.utils.SPHelper;

import org.junit.Test;

import java.net.URLEncoder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** 关注 lists the users I follow with their main routes; 取消关注 stops following. */
public class FollowTest extends MineCase {

    @Test
    public void listsWhomIFollowAndUnfollows() throws Exception {
        // Element 0 of the sign-up answer is used as the uid to follow, and element 1 as the
        // ticket.
        String[] carrier = signUp(mobile(), "abc12345", "张师傅").split(",");
        // The route's rid1 and rid2 are the ids that the list later shows as 主营：苏州市-北京市.
        post("/expre/mine/line.json?do=save", "ticket=" + carrier[1] + ",1&rid1=320500&rid2=110100&rate=800&hur=24&crid=320506&adr="
                + URLEncoder.encode("东吴北路1号", "UTF-8") + "&rmk=" + URLEncoder.encode("天天发车", "UTF-8"));
        long uid = openMine(mobile());
        // The app has no follow button; the follow is made through the stand-in as another client would.
        post("/expre/mine/focus.json?do=save", "ticket=" + SPHelper.getTicket() + "&tuid=" + carrier[0] + "&focus=1");

        GridView grid = mine().findViewById(R.id.gridView);
        // Grid position 1 must start FollowActivity, which follow asserts.
        grid.performItemClick(grid.getChildAt(1), 1, 1);
        FollowActivity a = follow(main, FollowActivity.class);
        waitFor(() -> screen(a).contains("张师傅"));
        assertTrue(screen(a), screen(a).contains("主营：苏州市-北京市"));

        RecyclerView list = a.findViewById(R.id.recyclerView);
        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.tv_quxiao).performClick();
        waitFor(() -> !screen(a).contains("张师傅"));
        // The store is checked after the name leaves the screen, by which time the unfollow
        // request has been handled.
        assertEquals(0, server.store.table("follow", "fwid").count(f -> f.l("uid") == uid));
    }

    @Test
    public void aListTheServerFailsSaysSoUntilARefreshLoadsIt() throws Exception {
        openMine(mobile());
        Runnable undo = failing("/expre/mine/focus.json");
        try {
            GridView grid = mine().findViewById(R.id.gridView);
            grid.performItemClick(grid.getChildAt(1), 1, 1);
            FollowActivity a = follow(main, FollowActivity.class);
            waitFor(() -> screen(a).contains("加载失败"));
            // settle lets the failed load finish before the endpoint is restored, so only the
            // refresh sees the working endpoint.
            settle();
            undo.run();
            ((SmartRefreshLayout) a.findViewById(R.id.refreshLayout)).autoRefresh();
            waitFor(() -> screen(a).contains("暂无数据") && !screen(a).contains("加载失败"));
        } finally {
            undo.run();
        }
    }
}
