/*
 * Checks the bill flow list and one bill's detail after two setup operations on a balance of 1000:
 * a deposit for one place at 500, and a 300 withdrawal. The list must show the withdrawal above
 * the deposit, each with the balance after it, and tapping the top row opens the withdrawal's
 * detail with its balance and frozen changes.
 */
package com.zenvarix.expre.wallet;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;

import com.zenvarix.expre.R;
import com.zenvarix.expre.activity.mine.qiandai.BillflowActivity;
import com.zenvarix.expre.activity.mine.qiandai.MyPurseActivity;
import com.zenvarix.expre.activity.mine.zijinliushui.ZhangDanXiangQingActivity;

import org.junit.Test;

import backend.Row;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The bill flow (明细) and a bill's detail: every change of the balance, newest first. */
public class BillflowTest extends WalletCase {

    @Test
    public void listsADepositAndAWithdrawalAndOpensTheWithdrawalsDetail() throws Exception {
        Row me = payer("1000");
        // One place at 500 at 20 % gives 100, so the balance goes from 1000 to 900.
        payDeposit(1, "500");                           // -100
        // 900 − 300 leaves 600 available.
        withdraw(me, card(me, "招商银行", "6225880012345678"), "300");
        MyPurseActivity purse = purse();
        purse.findViewById(R.id.tv_mingxi).performClick();
        BillflowActivity flow = follow(purse, BillflowActivity.class);
        RecyclerView rows = (RecyclerView) flow.findViewById(R.id.recyclerView);
        waitFor(() -> rows.getAdapter().getItemCount() >= 2);
        // Row 0 is the newest entry; the intent it starts is read below.
        tapRow(rows, 0);
        String s = String.join(" | ", texts(rows));
        assertTrue(s, s.contains("提现") && s.contains("-300.00") && s.contains("余额：600.00元"));
        assertTrue(s, s.indexOf("提现") < s.indexOf("支付定金") && s.contains("-100.00") && s.contains("余额：900.00元"));

        Intent open = started(flow, ZhangDanXiangQingActivity.class);
        ZhangDanXiangQingActivity bill = open(ZhangDanXiangQingActivity.class, open);
        waitFor(() -> text(bill, R.id.tv_leixing).equals("提现"));
        assertEquals("-300.00", text(bill, R.id.tv_yue_chenge));
        assertEquals("+300.00", text(bill, R.id.tv_dongjie_chenge));
        assertEquals("600.00", text(bill, R.id.tv_keyongyue));
        // Frozen 400 = the 100 deposit + the 300 withdrawal.
        assertEquals("400.00", text(bill, R.id.tv_dongjie));
        assertTrue(text(bill, R.id.tv_liushui).startsWith("ZD"));
    }
}
