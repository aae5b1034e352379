/*
 * Checks the advance order list against applications whose status is set directly in the server's
 * store: each status's label, which screen a tap opens, whether the close button shows, and the
 * tab counts and filters. A second test closes an application through the confirm dialog and
 * watches the row change.
 */
package com.zenvarix.expre.advance;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.zenvarix.expre.AppTest;
import com.zenvarix.expre.R;
import com.zenvarix.expre.activity.diankuanfache.DaiGouShengQingActivity;
import com.zenvarix.expre.activity.diankuanfache.DengDaiWuLiuActivity;
import com.zenvarix.expre.activity.diankuanfache.DianKuanFaCheOrderActivity;
import com.zenvarix.expre.activity.diankuanfache.ShengHeZhongTijiaoActivity;
import com.zenvarix.expre.verify.Ui;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.List;

import static com.zenvarix.expre.advance.Adv.rows;
import static com.zenvarix.expre.advance.Adv.text;
import static org.junit.Assert.assertEquals;

/** The advance orders list (DianKuanFaCheOrderActivity, Adapter_diankuanfache), closing an application. */
public class DianKuanFaCheOrderTest extends AppTest {

    @Test
    public void eachStatusShowsItsTextTabAndScreenAndOnlyUnadvancedOnesClose() throws Exception {
        loggedIn(mobile());
        int[] stats = {10, 15, 20, 25, 30, 40};
        long[] aids = new long[stats.length];
        for (int i = 0; i < stats.length; i++) {
            aids[i] = Adv.apply(1, "100000");
            // Each application is created through the API and then has its stat overwritten in the
            // store, giving one row per status.
            Adv.row(aids[i]).put("stat", stats[i]);
        }
        DianKuanFaCheOrderActivity a = Ui.open(DianKuanFaCheOrderActivity.class, new Intent());
        RecyclerView rv = a.findViewById(R.id.recyclerView);
        waitFor(() -> rows(rv).size() == 6);
        assertEquals("6", ((TextView) a.findViewById(R.id.tv_all_num)).getText().toString());
        assertEquals("4", ((TextView) a.findViewById(R.id.tv_zhong_num)).getText().toString());
        // The counts 6, 4 and 1 fit statuses 10 to 25 in the in-progress tab and 30 alone in the
        // finished tab, with 40 in neither.
        assertEquals("1", ((TextView) a.findViewById(R.id.tv_ok_num)).getText().toString());

        // Labels and screens are indexed like stats: 10 待审核, 15 审核中, 20 审核通过, 25 等待物流, 30 已完成, 40
        // 已关闭.
        String[] texts = {"待审核", "审核中", "审核通过", "等待物流", "已完成", "已关闭"};
        List<Class<?>> screens = Arrays.asList(DaiGouShengQingActivity.class, ShengHeZhongTijiaoActivity.class,
                ShengHeZhongTijiaoActivity.class, DengDaiWuLiuActivity.class, DaiGouShengQingActivity.class, DaiGouShengQingActivity.class);
        for (int i = 0; i < stats.length; i++) {
            View row = rows(rv).get(stats.length - 1 - i); // newest first
            assertEquals("订单编号：" + Adv.row(aids[i]).s("okey"), text(row, R.id.tv_order));
            assertEquals(texts[i], text(row, R.id.tv_stat));
            // Only statuses up to 20 offer the close button.
            assertEquals(stats[i] <= 20 ? View.VISIBLE : View.GONE, row.findViewById(R.id.tv_close).getVisibility());
            row.performClick();
            Intent next = Ui.next(a, screens.get(i));
            // Each screen receives the application id as the string extra "aid", except for stat
            // 25, whose DengDaiWuLiuActivity extras go unchecked.
            if (stats[i] != 25) assertEquals(String.valueOf(aids[i]), next.getStringExtra("aid"));
        }

        a.findViewById(R.id.tv_zhong).performClick();
        waitFor(() -> rows(rv).size() == 4);
        a.findViewById(R.id.tv_ok).performClick();
        waitFor(() -> rows(rv).size() == 1);
        // The finished tab holds only the stat-30 row.
        assertEquals("已完成", text(rows(rv).get(0), R.id.tv_stat));
    }

    @Test
    public void closingAnApplicationAsksThenShowsItClosed() throws Exception {
        loggedIn(mobile());
        long aid = Adv.apply(2, "150000");
        DianKuanFaCheOrderActivity a = Ui.open(DianKuanFaCheOrderActivity.class, new Intent());
        RecyclerView rv = a.findViewById(R.id.recyclerView);
        waitFor(() -> rows(rv).size() == 1);
        View row = rows(rv).get(0);
        // The money line shows the stored damt string as it is.
        assertEquals("垫款金额：￥" + Adv.row(aid).s("damt"), text(row, R.id.tv_money));
        assertEquals("2辆", text(row, R.id.tv_cnt));
        row.findViewById(R.id.tv_close).performClick();
        // tv_value2 in the confirm dialog is the button that confirms the close.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_value2).performClick();
        waitFor(() -> "操作成功".equals(ShadowToast.getTextOfLatestToast()));
        // Closing sets stat to 40; the row then reads 已关闭 and loses its close button.
        assertEquals(40, Adv.row(aid).i("stat"));
        waitFor(() -> "已关闭".equals(text(rows(rv).get(0), R.id.tv_stat)));
        assertEquals(View.GONE, rows(rv).get(0).findViewById(R.id.tv_close).getVisibility());
    }
}
