package com.zenvarix.expre.wallet;

import android.support.v7.widget.RecyclerView;

import com.zenvarix.expre.R;
import com.zenvarix.expre.activity.mine.qiandai.MyPurseActivity;
import com.zenvarix.expre.activity.mine.qiandai.TxRecord;
import com.zenvarix.expre.activity.mine.qiandai.WithdrawalsActivity;
import com.zenvarix.expre.activity.mine.zijinliushui.TiXianXiangQingActivity;
import com.zenvarix.expre.utils.SPHelper;

import org.junit.Test;

import backend.Row;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** G7: the withdrawal records (提现记录), newest first, each opening its detail. */
public class RecordsTest extends WalletCase {

    private static TxRecord records() throws Exception {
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
        assertTrue(s, s.indexOf("￥250.50") < s.indexOf("￥100.00") && s.contains("提现至中国银行"));
        TiXianXiangQingActivity one = follow(tx, TiXianXiangQingActivity.class);
        waitFor(() -> text(one, R.id.tv_qian).equals("250.50"));
        assertEquals("中国银行 尾号9876", text(one, R.id.tv_bank));
        assertTrue(text(one, R.id.tv_liushui).startsWith("TX"));
    }
}
