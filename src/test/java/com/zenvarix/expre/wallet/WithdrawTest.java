/*
 * Exercises the withdrawal form against the test server. form() sets tid 302, opens the form from
 * the wallet and waits until the user's mobile appears, which marks the end of loading. code()
 * taps get-code and waits until the server holds a code under cash:<mobile> and the button shows
 * its countdown. The tests cover a withdrawal to a chosen card with code and payment password;
 * refusals for a missing code, the daily quota and the balance; a wrong code or password leaving
 * the money untouched; and a lone decimal point.
 */
package com.zenvarix.expre.wallet;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.zenvarix.expre.R;
import com.zenvarix.expre.activity.mine.qiandai.ChooseYHK;
import com.zenvarix.expre.activity.mine.qiandai.MyPurseActivity;
import com.zenvarix.expre.activity.mine.qiandai.PayPassWordActivity;
import com.zenvarix.expre.activity.mine.qiandai.WithdrawalsActivity;
import com.zenvarix.expre.utils.SPHelper;

import org.junit.Test;
import org.robolectric.Shadows;

import java.math.BigDecimal;

import backend.Row;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

/** Withdrawing to a bank card: SMS code, payment password, the amount out of the balance. */
public class WithdrawTest extends WalletCase {

    private static WithdrawalsActivity form(Row me) throws Exception {
        SPHelper.setTid("302");
        MyPurseActivity purse = purse();
        purse.findViewById(R.id.tv_tixian).performClick();
        WithdrawalsActivity w = follow(purse, WithdrawalsActivity.class);
        // Other fields are read only after this, because the mobile is filled in by the same load.
        waitFor(() -> text(w, R.id.tx_activity_phone).equals(me.s("mobile")));
        return w;
    }

    private static void code(WithdrawalsActivity w, Row me) throws Exception {
        w.findViewById(R.id.tx_Activity_get_yanzheng).performClick();
        // Both conditions are needed: the stored code is used for typing, and the countdown shows
        // the screen has taken the response.
        waitFor(() -> server.store.sms.get("cash:" + me.s("mobile")) != null && text(w, R.id.tx_Activity_get_yanzheng).startsWith("剩余"));
    }

    @Test
    public void withdrawsToTheCardChosenWithTheCodeAndPassword() throws Exception {
        Row me = payer("1000");
        card(me, "中国银行", "6013820012349876");
        // The form defaults to the first card bound, 中国银行.
        Row card = card(me, "招商银行", "6225880012345678");
        WithdrawalsActivity first = form(me);
        assertEquals("中国银行", text(first, R.id.tx_activity_bank_info));
        assertEquals("尾号9876", text(first, R.id.tx_activity_bank_num));
        // The hint shows the balance with one decimal: 1000.0.
        assertEquals("余额1000.0元", ((TextView) first.findViewById(R.id.tx_activity_amount)).getHint().toString());

        // The card row → ChooseYHK, whose second card opens the form again with it.
        first.findViewById(R.id.tx_activity_choose_bankcard).performClick();
        ChooseYHK choose = follow(first, ChooseYHK.class);
        ListView cards = (ListView) choose.findViewById(R.id.listview);
        waitFor(() -> cards.getAdapter().getCount() == 2);
        // The row masks the number down to its last four digits.
        assertEquals("****  ****  ****  5678", ((TextView) cards.getAdapter().getView(1, null, cards).findViewById(R.id.tv_phone)).getText().toString());
        cards.performItemClick(null, 1, 1);
        // Picking a card starts a new form for that card.
        WithdrawalsActivity w = follow(choose, WithdrawalsActivity.class);
        waitFor(() -> text(w, R.id.tx_activity_phone).equals(me.s("mobile")));
        assertEquals("招商银行", text(w, R.id.tx_activity_bank_info));

        type(w, R.id.tx_activity_amount, "300");
        code(w, me);
        type(w, R.id.tx_Activity_yanzheng, server.store.sms.get("cash:" + me.s("mobile")));
        w.findViewById(R.id.tx_activity_send).performClick();
        Intent ask = started(w, PayPassWordActivity.class);
        // The chosen card's bid is passed as a string extra.
        assertEquals(String.valueOf(card.l("bid")), ask.getStringExtra("bid"));
        PayPassWordActivity pwd = open(PayPassWordActivity.class, ask);
        // The amount as typed, followed by 元.
        assertEquals("300元", text(pwd, R.id.tv_amt));
        type(pwd, R.id.et_pwd, PAY_PWD);
        pwd.findViewById(R.id.tv_submit).performClick();
        waitFor(pwd::isFinishing);
        assertEquals("提现申请已提交", toast());

        Row x = server.store.table("withdraw", "cid").first(r -> r.l("uid") == me.l("uid"));
        assertEquals(new BigDecimal("300.00"), money(x, "amt"));
        assertEquals(card.l("bid"), x.l("bid"));
        assertEquals(new BigDecimal("700.00"), money(me, "lmny"));
        // 1000 − 300 = 700 remains available, and the 300 is held in frozen.
        assertEquals(new BigDecimal("300.00"), money(me, "frozen"));
    }

    @Test
    public void refusesAnAmountOverTheBalanceOrTodaysLimitAndAMissingCode() throws Exception {
        Row me = payer("60000");
        Row card = card(me, "中国银行", "6013820012349876");
        // After this the quota has 100 left, and the balance is 60000 − 49900 = 10100.
        withdraw(me, card, "49900");                    // today's limit of 50000 now has 100 left
        WithdrawalsActivity w = form(me);
        assertEquals("100.0", text(w, R.id.tx_activity_num));

        type(w, R.id.tx_activity_amount, "200");
        w.findViewById(R.id.tx_activity_send).performClick();
        // Without a code, the code check fires before any amount check.
        assertEquals("请先获取验证码！", toast());
        code(w, me);
        type(w, R.id.tx_Activity_yanzheng, server.store.sms.get("cash:" + me.s("mobile")));
        w.findViewById(R.id.tx_activity_send).performClick();
        // 200 is over the remaining quota of 100.
        assertEquals("今日可提现额度不足", toast());
        type(w, R.id.tx_activity_amount, "10100.01");
        w.findViewById(R.id.tx_activity_send).performClick();
        // 10100.01 is one cent over the balance of 10100 and also over the quota, yet the balance
        // message is shown, so the balance is checked before the quota.
        assertEquals("当前余额不足", toast());
        settle();
        // None of the refusals opened the password screen.
        assertNull(Shadows.shadowOf(w).getNextStartedActivity());
    }

    @Test
    public void aWrongCodeOrPasswordIsRefusedAndNothingLeavesTheBalance() throws Exception {
        Row me = payer("1000");
        card(me, "招商银行", "6225880012345678");
        WithdrawalsActivity w = form(me);
        type(w, R.id.tx_activity_amount, "300");
        code(w, me);
        // Types a code that differs from the stored one: 000000, or 111111 if 000000 happens to be
        // the real code.
        type(w, R.id.tx_Activity_yanzheng, "000000".equals(server.store.sms.get("cash:" + me.s("mobile"))) ? "111111" : "000000");
        w.findViewById(R.id.tx_activity_send).performClick();
        // The form does not check the code itself; the password screen opens and the mismatch
        // surfaces only on submit.
        PayPassWordActivity pwd = follow(w, PayPassWordActivity.class);
        type(pwd, R.id.et_pwd, PAY_PWD);
        pwd.findViewById(R.id.tv_submit).performClick();
        waitFor(() -> "验证码错误".equals(toast()));

        // Closing this screen lets the next follow find the newly started one.
        pwd.finish();
        type(w, R.id.tx_Activity_yanzheng, server.store.sms.get("cash:" + me.s("mobile")));
        w.findViewById(R.id.tx_activity_send).performClick();
        PayPassWordActivity again = follow(w, PayPassWordActivity.class);
        // Any password other than PAY_PWD.
        type(again, R.id.et_pwd, "135790");
        again.findViewById(R.id.tv_submit).performClick();
        waitFor(() -> "支付密码错误".equals(toast()));
        assertEquals("", text(again, R.id.et_pwd));
        // A wrong password clears the field and keeps the screen open for another try.
        assertFalse(again.isFinishing());
        assertEquals(new BigDecimal("1000.00"), money(me, "lmny"));
        // Neither failure moved money or created a withdraw row.
        assertEquals(0, server.store.table("withdraw", "cid").count(r -> r.l("uid") == me.l("uid")));
    }

    @Test
    public void aLoneDecimalPointIsRefusedAsAnAmount() throws Exception {
        Row me = payer("1000");
        card(me, "中国银行", "6013820012349876");
        WithdrawalsActivity w = form(me);
        code(w, me);
        type(w, R.id.tx_Activity_yanzheng, server.store.sms.get("cash:" + me.s("mobile")));
        // The code was typed before this, so the refusal comes from the amount "." alone.
        type(w, R.id.tx_activity_amount, ".");
        w.findViewById(R.id.tx_activity_send).performClick();
        assertEquals("您输入的金额有问题", toast());
    }
}
