/*
 * Pays deposit and recharge payment orders in PayActivity. Each test sets up a payer with a
 * balance and coupons, opens the cashier on a fresh payment order, and drives the coupon picker
 * and password dialog as activities started for results. Results are handed back with answer. The
 * assertions then read the stored payment order, order, coupon and bill rows to check what the
 * server charged or refused.
 */
package com.zenvarix.expre.pay;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;

import com.zenvarix.expre.R;
import com.zenvarix.expre.activity.PayActivity;
import com.zenvarix.expre.activity.PayPwdAlertDialog;
import com.zenvarix.expre.activity.mine.YHQActivity;
import com.zenvarix.expre.activity.mine.dingdanguanli.kongWeiorderDetail;
import com.zenvarix.expre.activity.mine.qiandai.RechargeActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;

import java.math.BigDecimal;

import backend.AreaWallet;
import backend.Row;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** Paying a payment order in the cashier (PayActivity), from the balance, with coupons. */
public class PayTest extends PayCase {

    /**
     * Opens the cashier on a payment order and waits until the amount shows a ￥ figure, meaning
     * the order has loaded.
     */
    private static PayActivity cashier(String oid, String tag) throws Exception {
        Intent i = new Intent(RuntimeEnvironment.getApplication(), PayActivity.class).putExtra("oid", oid).putExtra("tag", tag);
        PayActivity pay = open(PayActivity.class, i);
        waitFor(() -> text(pay, R.id.tv_pay_money).startsWith("￥"));
        return pay;
    }

    private static Row table(String name, String id, Object key) {
        return server.store.table(name, id).get(key);
    }

    /**
     * Covers the full path from deposit, through coupon, to balance payment and the new order.
     */
    @Test
    public void paysADepositFromTheBalanceLessTheCouponChosenAndTheOrderIsMade() throws Exception {
        Row me = payer("1000");
        Row coupon = AreaWallet.grant(server, me.l("uid"), "新人券", new BigDecimal("20"), 30);
        String oid = bookingToPay(2, "1000");           // 2 places × 1000 = 2000, deposit 20 % = 400
        PayActivity pay = cashier(oid, "kongweidinggou");
        String s = screen(pay);
        assertEquals("￥400.00", text(pay, R.id.tv_pay_money));
        assertTrue(s, s.contains("空位订购") && s.contains("订单总额") && s.contains("2000.00元"));

        // 优惠券: pick the coupon in YHQActivity, which hands the choice back.
        pay.findViewById(R.id.ly_youhuiquan).performClick();
        Intent pick = started(pay, YHQActivity.class);
        // The cashier lets one coupon be picked for this order.
        assertEquals(1, pick.getIntExtra("max", 0));
        YHQActivity yhq = open(YHQActivity.class, pick);
        RecyclerView rows = (RecyclerView) yhq.findViewById(R.id.recyclerView);
        waitFor(() -> rows.getAdapter().getItemCount() > 0);
        tapRow(rows, 0);
        yhq.findViewById(R.id.tv_wancheng).performClick();
        answer(pay, pick, yhq);
        assertEquals("1张券，共抵扣20元", text(pay, R.id.tv_youhuiquan));
        // 400 less the 20 coupon is 380, shown without decimals once a coupon applies.
        assertEquals("￥380", text(pay, R.id.tv_pay_money));

        // 支付 → the password dialog, which pays from the balance.
        pay.findViewById(R.id.tv_pay).performClick();
        Intent ask = started(pay, PayPwdAlertDialog.class);
        PayPwdAlertDialog pwd = open(PayPwdAlertDialog.class, ask);
        // The password dialog shows the amount after the coupon and the balance before payment.
        assertTrue(screen(pwd), screen(pwd).contains("￥380") && screen(pwd).contains("账户余额：￥1000.00"));
        type(pwd, R.id.edt_pwd, PAY_PWD);
        pwd.findViewById(R.id.tv_sure).performClick();
        waitFor(pwd::isFinishing);
        answer(pay, ask, pwd);

        Dialog done = dialogShowing("恭喜您订单已生成，请及时处理");
        Row p = table("payorder", "oid", oid);
        Row order = table("order", "oid", p.l("order"));
        // The balance loses only the 380 actually paid (1000 − 380 = 620), yet the frozen deposit
        // is the full 400.
        assertEquals(new BigDecimal("620.00"), money(me, "lmny"));
        assertEquals(new BigDecimal("400.00"), money(me, "frozen"));
        assertEquals(1L, p.l("stat"));
        assertEquals(10L, order.l("stat"));
        // The coupon ends in status 3, the same status another test sets to mark a coupon as used.
        assertEquals(3L, coupon.l("stat"));
        Row bill = server.store.table("bill", "aid").newest(x -> x.l("uid") == me.l("uid")).get(0);
        assertEquals("支付定金", bill.s("title"));
        // The bill records the 380 paid as a negative balance movement.
        assertEquals(new BigDecimal("-380.00"), money(bill, "lmny"));

        // 查看订单 opens the order made.
        done.findViewById(R.id.tv_value1).performClick();
        // 查看订单 starts the order detail for the order just made, not for the payment order.
        Intent detail = started(pay, kongWeiorderDetail.class);
        assertEquals(String.valueOf(order.l("oid")), detail.getStringExtra("oid"));
    }

    /**
     * A 100 balance cannot cover the 200 deposit, so 支付 shows a recharge prompt instead of the
     * password screen.
     */
    @Test
    public void aBalanceShortOfTheAmountOffersARechargeAndNoPassword() throws Exception {
        Row me = payer("100");
        PayActivity pay = cashier(bookingToPay(1, "1000"), "kongweidinggou");   // deposit 200
        pay.findViewById(R.id.tv_pay).performClick();
        Dialog short_ = dialogShowing("当前余额为:100.00，请充值");
        assertNull(Shadows.shadowOf(pay).getNextStartedActivity());

        short_.findViewById(R.id.tv_value2).performClick();
        started(pay, RechargeActivity.class);
        // Going to recharge leaves the balance untouched.
        assertEquals(new BigDecimal("100.00"), money(me, "lmny"));
    }

    @Test
    public void theBalancePaymentRefusesAWrongPasswordAndABalanceGoneShort() throws Exception {
        Row me = payer("1000");
        String oid = bookingToPay(1, "1000");           // deposit 200
        PayActivity pay = cashier(oid, "kongweidinggou");
        pay.findViewById(R.id.tv_pay).performClick();
        PayPwdAlertDialog pwd = follow(pay, PayPwdAlertDialog.class);

        type(pwd, R.id.edt_pwd, "135790");
        pwd.findViewById(R.id.tv_sure).performClick();
        waitFor(() -> "支付密码错误".equals(toast()));
        // A wrong password clears the field and keeps the dialog open for another try.
        assertEquals("", text(pwd, R.id.edt_pwd));
        assertFalse(pwd.isFinishing());

        // The stand-in checks the balance again: spent elsewhere since the cashier loaded, it is short now.
        me.set("lmny", new BigDecimal("150"));
        type(pwd, R.id.edt_pwd, PAY_PWD);
        pwd.findViewById(R.id.tv_sure).performClick();
        waitFor(() -> "余额不足，请先充值".equals(toast()));
        assertFalse(pwd.isFinishing());
        // The balance is rechecked when the payment is made, so the 150 set after the cashier
        // loaded is refused and neither the balance nor the payment order changes.
        assertEquals(new BigDecimal("150.00"), money(me, "lmny"));
        assertEquals(0L, table("payorder", "oid", oid).l("stat"));
    }

    /**
     * One coupon worth 30 is usable and one worth 50 is already marked used.
     */
    @Test
    public void couponsAreLimitedToTheMaximumAndAUsedOneIsRefused() throws Exception {
        Row me = payer("1000");
        AreaWallet.grant(server, me.l("uid"), "满减券", new BigDecimal("30"), 30);
        Row used = AreaWallet.grant(server, me.l("uid"), "旧券", new BigDecimal("50"), 30);
        used.set("stat", 3L);
        String oid = bookingToPay(1, "1000");           // deposit 200
        PayActivity pay = cashier(oid, "kongweidinggou");

        pay.findViewById(R.id.ly_youhuiquan).performClick();
        Intent pick = started(pay, YHQActivity.class);
        YHQActivity yhq = open(YHQActivity.class, pick);
        RecyclerView rows = (RecyclerView) yhq.findViewById(R.id.recyclerView);
        waitFor(() -> rows.getAdapter().getItemCount() >= 2);
        tapRow(rows, 1);                                // the used one (usable coupons are listed first)
        // The used coupon is now picked, so tapping the usable one hits the one-coupon limit and
        // is refused.
        tapRow(rows, 0);
        assertEquals("最多只可以选择1张", toast());
        yhq.findViewById(R.id.tv_wancheng).performClick();
        answer(pay, pick, yhq);
        // 200 − 50 = 150 shows that the used coupon is the one handed back to the cashier.
        assertEquals("￥150", text(pay, R.id.tv_pay_money));

        pay.findViewById(R.id.tv_pay).performClick();
        PayPwdAlertDialog pwd = follow(pay, PayPwdAlertDialog.class);
        type(pwd, R.id.edt_pwd, PAY_PWD);
        pwd.findViewById(R.id.tv_sure).performClick();
        // The server refuses the used coupon at payment time, and the balance stays 1000.
        waitFor(() -> "所选优惠券不可用".equals(toast()));
        assertEquals(new BigDecimal("1000.00"), money(me, "lmny"));
    }

    /**
     * Picking a coupon, unpicking it, then picking another must end with only the second one.
     */
    @Test
    public void aCouponPickedAtTheMaximumCanBeChanged() throws Exception {
        Row me = payer("1000");
        AreaWallet.grant(server, me.l("uid"), "满减券", new BigDecimal("30"), 30);
        AreaWallet.grant(server, me.l("uid"), "立减券", new BigDecimal("50"), 30);
        PayActivity pay = cashier(bookingToPay(1, "1000"), "kongweidinggou");   // deposit 200

        pay.findViewById(R.id.ly_youhuiquan).performClick();
        Intent pick = started(pay, YHQActivity.class);
        YHQActivity yhq = open(YHQActivity.class, pick);
        RecyclerView rows = (RecyclerView) yhq.findViewById(R.id.recyclerView);
        waitFor(() -> rows.getAdapter().getItemCount() >= 2);
        tapRow(rows, 0);                                // 立减券, the newest
        tapRow(rows, 0);                                // unpicked again, though the maximum of 1 is reached
        tapRow(rows, 1);
        yhq.findViewById(R.id.tv_wancheng).performClick();
        answer(pay, pick, yhq);
        assertEquals("1张券，共抵扣30元", text(pay, R.id.tv_youhuiquan));
        // Only the 30 coupon remains picked: 200 − 30 = 170.
        assertEquals("￥170", text(pay, R.id.tv_pay_money));
    }

    /**
     * A recharge order has no coupon section and goes through the third-party channels.
     */
    @Test
    public void aRechargeOrderGoesToTheChannelsWhichLeaveItUnpaid() throws Exception {
        Row me = payer("0");
        String oid = rechargeToPay("300");
        PayActivity pay = cashier(oid, "");
        assertEquals("账户余额充值", text(pay, R.id.tv_title));
        assertEquals(android.view.View.GONE, pay.findViewById(R.id.ly_youhuiquan).getVisibility());

        pay.findViewById(R.id.tv_pay).performClick();
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.ll_zfb) != null);
        Dialog sheet = ShadowDialog.getLatestDialog();
        sheet.findViewById(R.id.ll_zfb).performClick();
        // The first channel's payment fails in the test environment and reports 支付失败.
        waitFor(() -> "支付失败".equals(toast()));
        pay.findViewById(R.id.tv_pay).performClick();
        // Each tap on 支付 builds a new sheet, so the test waits for one that differs from the
        // first.
        waitFor(() -> ShadowDialog.getLatestDialog() != sheet && ShadowDialog.getLatestDialog().findViewById(R.id.ll_weixin) != null);
        ShadowDialog.getLatestDialog().findViewById(R.id.ll_weixin).performClick();
        settle();

        // After both channels the payment order is unpaid, the balance is still zero and the
        // cashier stays open.
        assertEquals(0L, table("payorder", "oid", oid).l("stat"));
        assertEquals(new BigDecimal("0.00"), money(me, "lmny"));
        assertFalse(((Activity) pay).isFinishing());
    }
}
