/*
 * Checks the withdrawal records screen. records() reaches it from the wallet through the
 * withdrawal form's top-right button. One test lists two withdrawals newest first and opens one;
 * the other pages through 16 records, where the first page holds 15, and checks that loading an
 * empty next page keeps both the list and the screen.
 */
package com.zenvarix.expre.wallet;

import android.os.Looper;
import android.support.v7.widget.RecyclerView;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.zenvarix.expre.R;
import com.zenvarix.expre.activity.mine.qiandai.MyPurseActivity;
import com.zenvarix.expre.activity.mine.qiandai.TxRecord;
import com.zenvarix.expre.activity.mine.qiandai.WithdrawalsActivity;
import com.zenvarix.expre.activity.mine.zijinliushui.TiXianXiangQingActivity;
import com.zenvarix.expre.utils.SPHelper;

import org.junit.Test;
import org.robolectric.Shadows;

import java.time.Duration;

import backend.Row;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The withdrawal records (提现记录), newest first, each opening its detail. */
public class RecordsTest extends WalletCase {

    private static TxRecord records() throws Exception {
        // With tid set to 303 the withdraw button opens the form directly, as follow expects.
        SPHelper.setTid("303");
        MyPurseActivity purse = purse();
        purse.findViewById(R.id.tv_tixian).performClick();
        WithdrawalsActivity w = follow(purse, WithdrawalsActivity.class);
        w.findViewById(R.id.tv_right).performClick();
        return follow(w, TxRecord.class);
    }

    @Test
    public void listsMyWithdrawalsNewestFirstAndOpensOne() throws Exception {
        Row me = payer("1000");
        Row card = card(me, "中国银行", "6013820012349876");
        withdraw(me, card, "100");
        withdraw(me, card, "250.50");
        TxRecord tx = records();
        RecyclerView rows = (RecyclerView) tx.findViewById(R.id.recyclerView);
        waitFor(() -> rows.getAdapter().getItemCount() == 2);
        tapRow(rows, 0);
        String s = String.join(" | ", texts(rows));
        // 250.50 was withdrawn last, so it is listed above 100.00.
        assertTrue(s, s.indexOf("￥250.50") < s.indexOf("￥100.00") && s.contains("提现至中国银行"));
        TiXianXiangQingActivity one = follow(tx, TiXianXiangQingActivity.class);
        waitFor(() -> text(one, R.id.tv_qian).equals("250.50"));
        // The card number 6013820012349876 ends in 9876.
        assertEquals("中国银行 尾号9876", text(one, R.id.tv_bank));
        assertTrue(text(one, R.id.tv_liushui).startsWith("TX"));
    }

    @Test
    public void loadingMoreAppendsTheNextPageAndAnEmptyPageKeepsTheScreen() throws Exception {
        Row me = payer("1000");
        Row card = card(me, "中国银行", "6013820012349876");
        // 16 × 10 out of 1000; the first page holds 15, so one record is left for the next page.
        for (int i = 0; i < 16; i++) withdraw(me, card, "10");
        TxRecord tx = records();
        RecyclerView rows = (RecyclerView) tx.findViewById(R.id.recyclerView);
        waitFor(() -> rows.getAdapter().getItemCount() == 15);
        SmartRefreshLayout refresh = (SmartRefreshLayout) tx.findViewById(R.id.refreshLayout);
        refresh.autoLoadmore();
        waitFor(() -> rows.getAdapter().getItemCount() != 15);
        // Waits for any change, then requires exactly one more row.
        assertEquals(16, rows.getAdapter().getItemCount());
        // Runs main-looper tasks due within 3 seconds, so work left from the first load-more has
        // run before the second one starts.
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        refresh.autoLoadmore();
        settle();
        assertFalse(tx.isFinishing());
        // The next page is empty: the count stays 16 and the screen stays open.
        assertEquals(16, rows.getAdapter().getItemCount());
    }
}
