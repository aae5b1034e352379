/*
 * Checks the home grid's advance tile and the two tiles on the entry screen it opens, one leading
 * to the orders list and one to a coming-soon page whose back button finishes it.
 */
package com.zenvarix.expre.advance;

import android.content.Intent;
import android.widget.GridView;

import com.zenvarix.expre.AppTest;
import com.zenvarix.expre.R;
import com.zenvarix.expre.activity.JingqingQiDaiActivity;
import com.zenvarix.expre.activity.MainActivity;
import com.zenvarix.expre.activity.diankuanfache.DianKuaiFaCheMainActivity;
import com.zenvarix.expre.activity.diankuanfache.DianKuanFaCheOrderActivity;
import com.zenvarix.expre.verify.Ui;

import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertTrue;

/** The advance-payment entry from the home grid, and the tile not offered yet. */
public class DianKuaiFaCheMainTest extends AppTest {

    @Test
    public void homeTileOpensTheEntryWhoseTilesOpenTheOrdersAndTheComingSoonPage() throws Exception {
        loggedIn(mobile());
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        settle();
        GridView grid = main.findViewById(R.id.grd);
        // Position and id 2 select the advance tile; no item view is passed.
        grid.performItemClick(null, 2, 2);
        DianKuaiFaCheMainActivity entry = Ui.open(DianKuaiFaCheMainActivity.class, Ui.next(main, DianKuaiFaCheMainActivity.class));

        entry.findViewById(R.id.img_ding).performClick();
        // Only the started intent is checked here; the order list itself is not opened.
        Ui.next(entry, DianKuanFaCheOrderActivity.class);

        entry.findViewById(R.id.img_ku).performClick();
        Intent soon = Ui.next(entry, JingqingQiDaiActivity.class);
        JingqingQiDaiActivity page = Ui.open(JingqingQiDaiActivity.class, soon);
        page.findViewById(R.id.iv_back).performClick();
        assertTrue(page.isFinishing());
    }
}
