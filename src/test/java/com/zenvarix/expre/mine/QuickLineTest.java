/*
 * Tests the quick freight line screen, opened without extras. It starts empty with rl_wushuju
 * visible. Adding through AddlineMineActivity is first refused for lack of a start; cities are
 * then answered from CityActivity and a fare entered. The line is stored with amt 600.00 and
 * listed once the screen comes back to the front. It is then deleted through the long-press popup
 * menu, after which the empty view shows again.
 */
package com.zenvarix.expre.mine;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;

import com.zenvarix.expre.R;
import com.zenvarix.expre.activity.home.CityActivity;
import com.zenvarix.expre.activity.mine.AddlineMineActivity;
import com.zenvarix.expre.activity.mine.MyLineMineactivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowToast;

import backend.Row;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * My quick freight lines (我的线路). Only MyFragment_new opens this screen, and the 我的 tab shows MyFragment,
 * so the test opens it as that caller does (no extras).
 */
public class QuickLineTest extends MineCase {

    /**
     * The tap must start CityActivity, whose result is handed back as RESULT_OK with cityname and
     * rid extras.
     */
    private static void pickCity(Activity form, int field, String city, String rid) {
        form.findViewById(field).performClick();
        answer(form, started(form, CityActivity.class), Activity.RESULT_OK,
                new Intent().putExtra("cityname", city).putExtra("rid", rid));
    }

    @Test
    public void addsAQuickLineListsItAndDeletesIt() throws Exception {
        long uid = Long.parseLong(loggedIn(mobile()));
        ActivityController<MyLineMineactivity> c = Robolectric.buildActivity(MyLineMineactivity.class).setup();
        // settle lets the first list load finish, so the empty view reflects the server's answer.
        settle();
        MyLineMineactivity mine = c.get();
        assertEquals(android.view.View.VISIBLE, mine.findViewById(R.id.rl_wushuju).getVisibility());

        mine.findViewById(R.id.iv_right).performClick();
        AddlineMineActivity form = follow(mine, AddlineMineActivity.class);
        form.findViewById(R.id.tv_queding).performClick();
        // Confirming with nothing picked is refused by toast, and the start address is checked
        // first.
        assertEquals("请选择起运地址", ShadowToast.getTextOfLatestToast());
        pickCity(form, R.id.tv_start, "苏州市", "320500");
        pickCity(form, R.id.tv_end, "上海市", "310100");
        ((EditText) form.findViewById(R.id.edt_yunfei)).setText("600");
        form.findViewById(R.id.tv_queding).performClick();
        waitFor(form::isFinishing);
        Row q = server.store.table("query", "fid").first(x -> x.l("uid") == uid);
        // The fare typed as 600 is stored with two decimals.
        assertEquals("600.00", q.s("amt"));

        // The full pause, stop, restart, start, resume cycle, as returning from the form would,
        // makes the list load again and show the new line.
        c.pause().stop().restart().start().resume();
        waitFor(() -> screen(mine).contains("江苏省苏州市"));
        assertTrue(screen(mine), screen(mine).contains("￥600.00元/辆"));
        assertEquals(android.view.View.GONE, mine.findViewById(R.id.rl_wushuju).getVisibility());

        // Long-press, 删除.
        ListView lv = mine.findViewById(R.id.lv);
        // The long-click listener is called directly for child 0. It opens a popup menu, whose
        // delete item is then run by its id.
        lv.getOnItemLongClickListener().onItemLongClick(lv, lv.getChildAt(0), 0, 0);
        ShadowPopupMenu.getLatestPopupMenu().getMenu().performIdentifierAction(R.id.menu_delete, 0);
        waitFor(() -> server.store.table("query", "fid").count(x -> x.l("uid") == uid) == 0);
        // After the row leaves the store, the screen is polled so that the list has reloaded
        // before the empty view is checked.
        waitFor(() -> !screen(mine).contains("江苏省苏州市"));
        assertTrue(screen(mine), mine.findViewById(R.id.rl_wushuju).getVisibility() == android.view.View.VISIBLE);
    }
}
