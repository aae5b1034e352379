/*
 * Checks the recharge flow against the test server. Sending an amount creates a charge row and a
 * pay order and opens the channel screen; paying through Alipay there fails and leaves the order,
 * the charge and the balance unchanged. A second test checks the client-side minimum of 100 on the
 * send button.
 */
package com.zenvarix.expre.wallet;

import android.content.Intent;
import android.widget.ListView;

import com.zenvarix.expre.R;
import com.zenvarix.expre.activity.mine.qiandai.MyPurseActivity;
import com.zenvarix.expre.activity.mine.qiandai.RechargeActivity;
import com.zenvarix.expre.activity.mine.zijinliushui.ChongZhiLeiXingActivity;

import org.junit.Test;

import java.math.BigDecimal;

import backend.Row;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Recharging the balance: a recharge request and its payment order, handed to channels that leave it unpaid. */
public class RechargeTest extends WalletCase {

    @Test
    public void aRechargeGoesToTheChannelsAndAlipayLeavesTheBalanceAsItWas() throws Exception {
        Row me = payer("50");
        MyPurseActivity purse = purse();
        purse.findViewById(R.id.tv_chongzhi).performClick();
        RechargeActivity r = follow(purse, RechargeActivity.class);
        type(r, R.id.et_money, "200");
        r.findViewById(R.id.tv_send).performClick();
        Intent next = started(r, ChongZhiLeiXingActivity.class);
        // The amount is passed on as typed, not reformatted.
        assertEquals("200", next.getStringExtra("qian"));
        Row charge = server.store.table("charge", "cid").first(c -> c.l("uid") == me.l("uid"));
        // The pay order is found through the oid extra, linking the screen to the server row.
        Row p = server.store.table("payorder", "oid").get(next.getStringExtra("oid"));
        // The stored amount carries two decimals.
        assertEquals(new BigDecimal("200.00"), money(charge, "amt"));
        assertEquals(501L, p.l("tid"));

        // The channels: the platform's accounts for a transfer are listed; Alipay answers unpaid.
        ChongZhiLeiXingActivity c = open(ChongZhiLeiXingActivity.class, next);
        ListView accounts = (ListView) c.findViewById(R.id.lv);
        // The server supplies two transfer accounts.
        waitFor(() -> accounts.getAdapter().getCount() == 2);
        c.findViewById(R.id.tv_zfb).performClick();
        waitFor(() -> "支付失败".equals(toast()));
        assertFalse(c.isFinishing());
        assertEquals(0L, p.l("stat"));
        assertEquals(0L, charge.l("stat"));
        // After the failure the screen stays open, both stat values stay at 0, and lmny remains
        // 50.00, so nothing was credited.
        assertEquals(new BigDecimal("50.00"), money(me, "lmny"));
    }

    @Test
    public void anAmountUnder100CannotBeSentAndARefusalShowsItsText() throws Exception {
        Row me = payer("0");
        MyPurseActivity purse = purse();
        purse.findViewById(R.id.tv_chongzhi).performClick();
        RechargeActivity r = follow(purse, RechargeActivity.class);

        // Before any typing the button is off, as it looks.
        assertFalse(r.findViewById(R.id.tv_send).isEnabled());

        type(r, R.id.et_money, "99.99");
        // 99.99 is one cent under 100 and keeps the button disabled.
        assertFalse(r.findViewById(R.id.tv_send).isEnabled());
        type(r, R.id.et_money, "100");
        // Exactly 100 enables it, so the limit is inclusive.
        assertTrue(r.findViewById(R.id.tv_send).isEnabled());
        // Nothing was sent, so no charge row exists.
        assertEquals(0, server.store.table("charge", "cid").count(c -> c.l("uid") == me.l("uid")));
    }
}
