/*
 * Drives the vacancy management screen against the in-process server. The first test publishes a
 * free vacancy for a new carrier, then takes it down and puts it back up. It checks both the
 * server row's stat and which of the two tabs lists the 5个车位 entry. The second test makes the list
 * endpoint fail and checks that 加载失败 shows until a broadcast reload succeeds and shows 暂无数据.
 */
package com.zenvarix.expre.manage;

import com.zenvarix.expre.R;
import com.zenvarix.expre.activity.mine.kognweiguanli.VacancyManageActivity;
import com.zenvarix.expre.order.OrderCase;

import org.junit.Test;

import backend.Row;

/** 空位管理, my vacancies: taking one down and putting it back up. */
public class VacancyManageTest extends OrderCase {

    @Test
    public void theOwnerTakesAVacancyDownAndPutsItBackUp() throws Exception {
        carrier = user();
        long fid = publishFree(carrier);
        VacancyManageActivity a = fromMine(carrier, R.id.ll_space, VacancyManageActivity.class);
        waitShows(a, "下架");
        withText(a, "下架").performClick();
        Row f = server.store.table("free", "fid").get(fid);
        // The row is fetched once, before the click, and then polled. The check therefore waits
        // for the server side of 下架 to finish, which leaves stat at 20.
        waitFor(() -> f.l("stat") == 20);
        pageShows(a, "5个车位", false);

        // 已下架 shows it at once; 上架 there puts it back on the first tab.
        a.findViewById(R.id.tv_quotation).performClick();
        pageShows(a, "5个车位", true);
        withText(a, "上架").performClick();
        // 上架 moves the same row to stat 10, and the entry leaves the taken-down tab.
        waitFor(() -> f.l("stat") == 10);
        pageShows(a, "5个车位", false);
        a.findViewById(R.id.tv_pending_quotation).performClick();
        pageShows(a, "5个车位", true);
    }

    @Test
    public void aListTheServerFailsSaysSoUntilAReloadLoadsIt() throws Exception {
        carrier = user();
        // failing returns the Runnable that restores the endpoint. It runs once before the reload
        // and again in finally, so an assertion failure cannot leave the endpoint failing.
        Runnable undo = failing("/expre/mine/free.json");
        try {
            VacancyManageActivity a = fromMine(carrier, R.id.ll_space, VacancyManageActivity.class);
            pageShows(a, "加载失败", true);
            // settle lets the failed first load finish before the endpoint is restored, so only
            // the reload reaches the restored endpoint.
            settle();
            undo.run();
            // The reload is triggered by a broadcast whose action names the fragment, not by a
            // gesture on the list.
            a.sendBroadcast(new android.content.Intent("VacancyManageOneFragment"));
            pageShows(a, "加载失败", false);
            pageShows(a, "暂无数据", true);
        } finally {
            undo.run();
        }
    }
}
