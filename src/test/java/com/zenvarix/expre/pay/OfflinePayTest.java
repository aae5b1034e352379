/*
 * Pays a 500 recharge order by bank transfer from the cashier's channel sheet. The transfer form
 * first refuses a submit with no account, then takes the platform account picked in HrzhActivity
 * as a result, then the payer's name, bank and card number. The checks show the submission is only
 * recorded on the payment order, while the order, the balance and the charge all stay unpaid.
 */
package com.zenvarix.expre.pay;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.zenvarix.expre.R;
import com.zenvarix.expre.activity.PayActivity;
import com.zenvarix.expre.activity.mine.qiandai.HrzhActivity;
import com.zenvarix.expre.activity.mine.qiandai.XianXiaPayActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.math.BigDecimal;

import backend.Row;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Paying by bank transfer (线下支付) from the cashier's channels: recorded for the platform, left unpaid. */
public class OfflinePayTest extends PayCase {

    @Test
    public void aTransferIsRecordedAgainstTheChosenAccountAndTheOrderStaysUnpaid() throws Exception {
        // A zero balance makes the unchanged 0.00 at the end meaningful.
        Row me = payer("0");
        String oid = rechargeToPay("500");
        PayActivity pay = open(PayActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), PayActivity.class).putExtra("oid", oid).putExtra("tag", ""));
        // The title 账户余额充值 shows the cashier has loaded the recharge order.
        waitFor(() -> text(pay, R.id.tv_title).equals("账户余额充值"));
        pay.findViewById(R.id.tv_pay).performClick();
        // The channel sheet opens asynchronously after 支付, so the test polls until its offline row
        // is visible.
        waitFor(() -> View.VISIBLE == visibility(R.id.ll_xx));
        ShadowDialog.getLatestDialog().findViewById(R.id.ll_xx).performClick();
        XianXiaPayActivity xx = follow(pay, XianXiaPayActivity.class);
        assertEquals("500.00元", text(xx, R.id.tv_pamt));

        // Nothing chosen yet: the form asks for the account first.
        xx.findViewById(R.id.tv_submit).performClick();
        assertEquals("请选择汇入账户", toast());

        // 汇入账户 → HrzhActivity lists the platform's accounts from the stand-in; the first is chosen.
        xx.findViewById(R.id.tv_account).performClick();
        Intent choose = started(xx, HrzhActivity.class);
        HrzhActivity hrzh = open(HrzhActivity.class, choose);
        ListView accounts = (ListView) hrzh.findViewById(R.id.listview);
        // Two platform accounts are listed, and the first one is tapped.
        assertEquals(2, accounts.getAdapter().getCount());
        accounts.performItemClick(accounts.getAdapter().getView(0, null, accounts), 0, 0);
        // The picker was started for a result, so its result is handed back by hand before the
        // chosen account shows on the form.
        answer(xx, choose, hrzh);
        String account = text(xx, R.id.tv_account);
        assertTrue(account, account.contains("中国工商银行北京朝阳支行"));

        type(xx, R.id.et_uname, "张三");
        type(xx, R.id.et_bank, "中国银行");
        type(xx, R.id.et_num, "6217000010001234");
        xx.findViewById(R.id.tv_submit).performClick();
        waitFor(xx::isFinishing);
        assertEquals("提交成功，请等待平台确认到账", toast());

        Row p = server.store.table("payorder", "oid").get(oid);
        assertEquals(0L, p.l("stat"));
        assertEquals("张三", p.row("offline").s("uname"));
        // The stored transfer number is the chosen platform account's, not the card number typed
        // into et_num.
        assertEquals("0200 0012 0902 0188 886", p.row("offline").s("tnum"));
        assertEquals(new BigDecimal("0.00"), money(me, "lmny"));
        // Status 0 on the payment order and on the user's charge, with the balance still 0.00,
        // means nothing was credited.
        assertEquals(0L, server.store.table("charge", "cid").first(c -> c.l("uid") == me.l("uid")).l("stat"));
    }

    /**
     * Returns GONE when no dialog exists yet or the view is absent from it, so the polling at the
     * start of the test can run before the sheet appears.
     */
    private static int visibility(int id) {
        Dialog d = ShadowDialog.getLatestDialog();
        View v = d == null ? null : d.findViewById(id);
        return v == null ? View.GONE : v.getVisibility();
    }
}
