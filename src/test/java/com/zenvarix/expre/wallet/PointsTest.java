/*
 * Checks the points screen after two deposits paid from a balance of 2000: the totals, the earned
 * list (newest first), the spent list, and the rules screen. Points are whole tens of yuan paid.
 */
package com.zenvarix.expre.wallet;

import android.support.v7.widget.RecyclerView;

import com.zenvarix.expre.R;
import com.zenvarix.expre.activity.mine.qiandai.JifenActivity;
import com.zenvarix.expre.activity.mine.qiandai.JifenPromptActivity;
import com.zenvarix.expre.activity.mine.qiandai.MyPurseActivity;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Points (积分), one a whole 10 yuan paid from the balance: totals, the earned list, the spent list, the rules. */
public class PointsTest extends WalletCase {

    @Test
    public void listsThePointsEarnedByPaymentsFromTheBalance() throws Exception {
        payer("2000");
        payDeposit(1, "1000");                          // 200 paid: 20 points
        // 555 × 20 % = 111 paid; only whole tens count, so 11 points and the remaining 1 yuan
        // earns none.
        payDeposit(1, "555");                           // 111 paid: 11 points
        MyPurseActivity purse = purse();
        // 2000 − 200 − 111 = 1689.
        waitFor(() -> text(purse, R.id.tv_balance).equals("1689.00"));
        purse.findViewById(R.id.rl_jifen).performClick();
        JifenActivity points = follow(purse, JifenActivity.class);
        RecyclerView rows = (RecyclerView) points.findViewById(R.id.recyclerView);
        waitFor(() -> text(points, R.id.tv_get_jifen).equals("31") && rows.getAdapter().getItemCount() >= 3);
        // Total 31 = 20 + 11, and nothing has been spent.
        assertEquals("31", text(points, R.id.tv_zong_jifen));
        assertEquals("0", text(points, R.id.tv_zhichu_jifen));
        tapRow(rows, 0);
        String s = String.join(" | ", texts(rows));
        // The later payment's +11 comes before the +20.
        assertTrue(s, s.indexOf("+11") < s.indexOf("+20") && s.contains("空位订购"));

        points.findViewById(R.id.ll_pay).performClick();
        // ll_pay shows the spent list; with nothing spent, the earned +20 must disappear.
        waitFor(() -> !String.join(" | ", texts(rows)).contains("+20"));

        points.findViewById(R.id.iv_right).performClick();
        follow(points, JifenPromptActivity.class);
    }
}
