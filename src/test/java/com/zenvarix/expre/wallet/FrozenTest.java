/*
 * Checks the frozen-funds screen after a deposit has been paid and a withdrawal made from a
 * balance of 1000. The default tab lists the withdrawal under review and opens its detail; the 进行中
 * tab lists the frozen deposit and opens its detail. A third tab ends up empty.
 */
package com.zenvarix.expre.wallet;

import android.support.v7.widget.RecyclerView;

import com.zenvarix.expre.R;
import com.zenvarix.expre.activity.mine.qiandai.MyPurseActivity;
import com.zenvarix.expre.activity.mine.zijinliushui.DongJieJinEActivity;
import com.zenvarix.expre.activity.mine.zijinliushui.TiXianXiangQingActivity;
import com.zenvarix.expre.activity.mine.zijinliushui.ZhiFuXiangQingActivity;

import org.junit.Test;

import backend.Row;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Frozen funds: withdrawals under review (tab 全部) and frozen deposits (进行中), each with its detail. */
public class FrozenTest extends WalletCase {

    @Test
    public void listsTheWithdrawalAndTheFrozenDepositWithTheirDetails() throws Exception {
        Row me = payer("1000");
        payDeposit(1, "1000");                          // 200 frozen
        // The 300 withdrawal is frozen too while it is under review.
        withdraw(me, card(me, "招商银行", "6225880012345678"), "300");
        MyPurseActivity purse = purse();
        purse.findViewById(R.id.ll_collection).performClick();
        DongJieJinEActivity frozen = follow(purse, DongJieJinEActivity.class);
        RecyclerView rows = (RecyclerView) frozen.findViewById(R.id.recyclerView);
        // Only the withdrawal is listed on this tab, so exactly one row.
        waitFor(() -> rows.getAdapter().getItemCount() == 1);
        tapRow(rows, 0);
        String s = String.join(" | ", texts(rows));
        assertTrue(s, s.contains("提现至招商银行") && s.contains("￥300.00") && s.contains("审核中"));
        TiXianXiangQingActivity cash = follow(frozen, TiXianXiangQingActivity.class);
        waitFor(() -> text(cash, R.id.tv_qian).equals("300.00"));
        assertEquals("招商银行 尾号5678", text(cash, R.id.tv_bank));
        assertEquals("审核中", text(cash, R.id.tv_stat));

        // tv_zhong switches to the tab that lists frozen deposits.
        frozen.findViewById(R.id.tv_zhong).performClick();
        waitFor(() -> String.join(" | ", texts(rows)).contains("定金冻结"));
        tapRow(rows, 0);
        ZhiFuXiangQingActivity deposit = follow(frozen, ZhiFuXiangQingActivity.class);
        waitFor(() -> text(deposit, R.id.tv_qian).equals("200.00"));
        assertEquals("冻结中", text(deposit, R.id.tv_stat));
        // tv_dongjie shows the total frozen: 200 deposit + 300 withdrawal = 500.
        assertEquals("500.00", text(deposit, R.id.tv_dongjie));
        assertTrue(text(deposit, R.id.tv_liushui).startsWith("DJ"));

        // For this user the tv_ok tab has no rows.
        frozen.findViewById(R.id.tv_ok).performClick();
        waitFor(() -> rows.getAdapter().getItemCount() == 0);
    }
}
