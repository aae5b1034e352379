/*
 * Checks the wallet screen. One test checks the balance, frozen funds and points after a deposit
 * has been paid; the other checks that withdrawing is gated on verification. An unverified user
 * gets a dialog leading to SjrzActivity, and after setting tid to 302 the same button opens the
 * withdrawal form.
 */
package com.zenvarix.expre.wallet;

import android.content.Intent;

import com.zenvarix.expre.R;
import com.zenvarix.expre.activity.mine.qiandai.JifenActivity;
import com.zenvarix.expre.activity.mine.qiandai.MyPurseActivity;
import com.zenvarix.expre.activity.mine.qiandai.WithdrawalsActivity;
import com.zenvarix.expre.activity.mine.rz.SjrzActivity;
import com.zenvarix.expre.utils.SPHelper;

import org.junit.Test;
import org.robolectric.Shadows;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

/** My wallet (我的 → 钱包): balance, frozen funds and points as the stand-in holds them. */
public class WalletTest extends WalletCase {

    @Test
    public void showsTheBalanceAndFrozenFundsLeftByADepositPaid() throws Exception {
        payer("1000");
        payDeposit(1, "1000");                          // 200 out of the balance into frozen funds, 20 points
        MyPurseActivity purse = purse();
        // 1000 − 200 = 800.
        waitFor(() -> text(purse, R.id.tv_balance).equals("800.00"));
        assertEquals("200.00", text(purse, R.id.tv_frozen));

        purse.findViewById(R.id.rl_jifen).performClick();
        // The points reach JifenActivity as a string extra.
        assertEquals("20", started(purse, JifenActivity.class).getStringExtra("lbits"));
    }

    @Test
    public void withdrawingAsksAnUnverifiedUserToVerifyFirst() throws Exception {
        payer("1000");
        MyPurseActivity purse = purse();
        purse.findViewById(R.id.tv_tixian).performClick();
        // tv_value2 in the verification dialog leads to SjrzActivity.
        dialogShowing("为保障资金安全，请先完成身份认证才能提现").findViewById(R.id.tv_value2).performClick();
        started(purse, SjrzActivity.class);

        SPHelper.setTid("302");                         // a verified driver
        purse.findViewById(R.id.tv_tixian).performClick();
        started(purse, WithdrawalsActivity.class);
        // The withdrawal form is the only activity started.
        assertNull(Shadows.shadowOf(purse).getNextStartedActivity());
    }
}
