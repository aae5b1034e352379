/*
 * Robolectric tests of the vacancy hall, a vacancy's detail, and its order form. Results are
 * checked on screen and in the store's free, order and payorder rows. orderForm builds the order
 * form directly and waits until it shows the free count. Free places are cnt minus sale on the
 * free row, and they drop only once a payment order is paid. Two tests use api to book and pay as
 * a second user alongside the form, to check what the form does when places have already been
 * taken.
 */
package com.zenvarix.expre.lobby;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.kyleduo.switchbutton.SwitchButton;
import com.zenvarix.expre.R;
import com.zenvarix.expre.activity.PayPwdAlertDialog;
import com.zenvarix.expre.activity.home.VacancyDetailsActivity;
import com.zenvarix.expre.activity.home.VacancyHallActivity;
import com.zenvarix.expre.activity.home.VacancyOrderActivity;
import com.zenvarix.expre.activity.PayActivity;
import com.zenvarix.expre.base.BaseActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.Shadows;

import java.math.BigDecimal;

import backend.Row;
import backend.Store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The vacancy hall and a vacancy, grabbing places; the rules of free places and of the insurance premium. */
public class VacancyHallTest extends LobbyCase {

    static String text(android.app.Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    static Row free(long fid) {
        // Rereads the row on each call, so a check made after a payment sees the updated sale.
        return server.store.table("free", "fid").get(fid);
    }

    /** The order form for a vacancy, as VacancyDetailsActivity opens it. */
    static VacancyOrderActivity orderForm(long fid) throws Exception {
        VacancyOrderActivity o = Robolectric.buildActivity(VacancyOrderActivity.class,
                new Intent().putExtra("fid", String.valueOf(fid))).setup().get();
        // The 剩余 prefix appears only after the vacancy has loaded, so it serves as the ready
        // signal.
        waitFor(() -> text(o, R.id.tv_cnt).startsWith("剩余"));
        return o;
    }

    @Test
    public void theHallListsAnotherUsersVacancyAndItOpens() throws Exception {
        long fid = publishFree(user(), "540202", "460202", 4, "650");
        loggedIn(mobile());

        // The vacancy hall is the second cell (index 1) of the home grid.
        VacancyHallActivity hall = fromHomeGrid(1, VacancyHallActivity.class);
        for (int id : new int[]{R.id.ll_start, R.id.ll_end}) {
            tap(hall.findViewById(id));
            // A picker started for result also sits in the plain started queue, so it is popped
            // here. Without that, the later follow(hall, …) would get the picker and not the
            // vacancy detail.
            Shadows.shadowOf(hall).getNextStartedActivity();
            Intent asked = Shadows.shadowOf(hall).getNextStartedActivityForResult().intent;
            // The picked district is fed back as if the region picker had returned it. The hall
            // then filters by these rid values.
            Shadows.shadowOf(hall).receiveResult(asked, BaseActivity.RESULT_CODE, id == R.id.ll_start
                    ? new Intent().putExtra("name", "桑珠孜区").putExtra("rid", "540202")
                    : new Intent().putExtra("name", "海棠区").putExtra("rid", "460202"));
        }
        RecyclerView rv = hall.findViewById(R.id.recyclerView);
        // The list reloads after each filter change, so the test waits for a row that carries the
        // start city before reading it.
        waitFor(() -> rv.getAdapter().getItemCount() >= 1 && texts(row(rv, 0)).contains("日喀则市"));
        String row = String.join(" | ", texts(row(rv, 0)));
        assertTrue(row, row.contains("三亚市") && row.contains("650.00") && row.contains("4个车位") && row.contains("立即订购"));

        tapRow(rv, 0);
        VacancyDetailsActivity detail = follow(hall, VacancyDetailsActivity.class);
        waitFor(() -> text(detail, R.id.tv_cnt).length() > 0);
        assertEquals("4个", text(detail, R.id.tv_cnt));
        assertEquals("￥650.00/辆", text(detail, R.id.tv_amt));
        assertTrue(detail.findViewById(R.id.tv_order).isShown());
        tap(detail.findViewById(R.id.tv_order));
        // The order button passes the same fid on to the order form.
        assertEquals(String.valueOf(fid), started(detail).getStringExtra("fid"));
    }

    @Test
    public void grabbingPlacesMakesAPaymentOrderAndPayingItTakesThePlaces() throws Exception {
        long fid = publishFree(user(), "540202", "460203", 4, "650");
        U me = me();
        // Gives the buyer a balance and a pay password, so the payment can be made from the
        // balance.
        me.row().set("lmny", new BigDecimal("10000")).set("paypwd", Store.md5("123456"));

        VacancyOrderActivity o = orderForm(fid);
        assertEquals("剩余4个", text(o, R.id.tv_cnt));
        java.util.List<String> form = texts(o.getWindow().getDecorView());
        assertTrue(text(o, R.id.tv_lasttime), text(o, R.id.tv_lasttime).startsWith(day(7)));
        assertEquals("截止时间", form.get(form.indexOf(text(o, R.id.tv_lasttime)) - 1));
        // A single plus tap takes the count from 1 to 2.
        tap(o.findViewById(R.id.img_jia));
        assertEquals("2", text(o, R.id.tv_number));
        // 2 × 650 = 1300.0.
        assertEquals("合计:1300.0元", text(o, R.id.tv_statistics));
        ((SwitchButton) o.findViewById(R.id.sb_isdrive)).setChecked(true);
        ((EditText) o.findViewById(R.id.et_money)).setText("30");           // 30万: 90元 a car
        waitFor(() -> "90.0元".equals(text(o, R.id.tv_isinsure)));
        // The premium is per car, so 1300 + 90 × 2 = 1480.0.
        assertEquals("合计:1480.0元", text(o, R.id.tv_statistics));
        ((CheckBox) o.findViewById(R.id.cb_agreement_tuoyun)).setChecked(true);
        tap(o.findViewById(R.id.tv_submit));
        waitFor(() -> Shadows.shadowOf(o).peekNextStartedActivity() != null);

        Intent toPay = started(o);
        assertEquals("kongweidinggou", toPay.getStringExtra("tag"));
        Row p = server.store.table("payorder", "oid").get(toPay.getStringExtra("oid"));
        // A vacancy booking is paid through a payment order with tid 401, whose lid points at the
        // order row.
        assertEquals(401L, p.l("tid"));
        Row order = server.store.table("order", "oid").get(p.l("lid"));
        assertEquals(me.uid, order.l("suid"));
        assertEquals(2L, order.l("cnt"));
        // The stored premium is the total for both cars, 180, not the 90 per car.
        assertEquals(0, new BigDecimal("180").compareTo(new BigDecimal(order.s("iamt"))));
        // Submitting does not take any places yet: all 4 are still free until the order is paid.
        assertEquals(4L, free(fid).l("cnt") - free(fid).l("sale"));

        PayActivity pay = open(toPay, PayActivity.class);
        waitFor(() -> screen(pay).contains("订单总额"));
        tap(pay.findViewById(R.id.tv_pay));
        // Paying asks for the password through an activity started for result.
        Intent asked = forResult(pay, PayPwdAlertDialog.class);
        PayPwdAlertDialog pwd = open(asked, PayPwdAlertDialog.class);
        ((EditText) pwd.findViewById(R.id.edt_pwd)).setText("123456");
        tap(pwd.findViewById(R.id.tv_sure));
        waitFor(pwd::isFinishing);
        // Hands the finished password screen back to pay as the answer to asked, so pay can go on
        // to its success dialog.
        hand(pay, asked, pwd);
        android.app.Dialog done = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        assertTrue(texts(done.getWindow().getDecorView()).contains("恭喜您订单已生成，请及时处理"));
        // After payment 2 places are sold, so 4 − 2 = 2 remain, and a fresh form shows 剩余2个.
        assertEquals(2L, free(fid).l("cnt") - free(fid).l("sale"));
        assertEquals("剩余2个", text(orderForm(fid), R.id.tv_cnt));
    }

    @Test
    public void aGrabTakesNoMorePlacesThanAreFree() throws Exception {
        U carrier = user(), other = user();
        long fid = publishFree(carrier, "540202", "460204", 3, "500");
        me();

        VacancyOrderActivity o = orderForm(fid);
        tap(o.findViewById(R.id.img_jia));
        tap(o.findViewById(R.id.img_jia));
        tap(o.findViewById(R.id.img_jia));
        // The count starts at 1, and the third tap would make it 4. That tap is refused with a
        // toast and the count stays at 3.
        assertEquals("最多3个", toast());
        assertEquals("3", text(o, R.id.tv_number));

        // Meanwhile another user books and pays for two of them: three no longer fit.
        other.row().set("lmny", new BigDecimal("10000")).set("paypwd", Store.md5("123456"));
        // The other user books 2 of the 3 places through the API, pays for them from the balance,
        // and passes an empty coupon list.
        long order = ((JSONObject) api(other, "/expre/exp/free.json?do=save_order", "fid=" + fid + "&cnt=2&insure=2")).getLong("oid");
        long payorder = ((JSONObject) api(other, "/expre/odr/order.json?do=add", "tid=401&lid=" + order)).getLong("oid");
        api(other, "/expre/odr/pay.json?do=lmny", "oid=" + payorder + "&cids=" + enc("[]") + "&pwd=123456");
        ((CheckBox) o.findViewById(R.id.cb_agreement_tuoyun)).setChecked(true);
        tap(o.findViewById(R.id.tv_submit));
        // The form still shows 3 but only 1 place is free, so the server refuses the grab.
        waitFor(() -> "剩余空位不足".equals(toast()));
        // The refused grab takes no places: 3 − 2 = 1 is still free.
        assertEquals(1L, free(fid).l("cnt") - free(fid).l("sale"));
    }

    @Test
    public void thePremiumFollowsTheValuationAndTheSwitch() throws Exception {
        long fid = publishFree(user(), "540202", "460204", 3, "500");
        me();

        VacancyOrderActivity o = orderForm(fid);
        ((SwitchButton) o.findViewById(R.id.sb_isdrive)).setChecked(true);
        EditText value = o.findViewById(R.id.et_money);
        value.setText("10");                                                 // 10万: 30元 a car
        waitFor(() -> "30.0元".equals(text(o, R.id.tv_isinsure)));
        // With one car the total is 500 + 30 = 530.0.
        assertEquals("合计:530.0元", text(o, R.id.tv_statistics));
        value.setText("1000");                                               // 1000万 and more are refused
        // The value is refused and the field is cleared, so it must stay below 1000万.
        assertEquals("请输入1000万元以内", toast());
        assertEquals("", value.getText().toString());
        ((CheckBox) o.findViewById(R.id.cb_agreement_tuoyun)).setChecked(true);
        tap(o.findViewById(R.id.tv_submit));
        // With insurance switched on, an empty valuation blocks the submit even when the agreement
        // is ticked.
        assertEquals("请输入车辆总估值", toast());
        ((SwitchButton) o.findViewById(R.id.sb_isdrive)).setChecked(false);
        // Switching insurance off drops the premium from the total.
        assertEquals("合计:500.0元", text(o, R.id.tv_statistics));
    }

    @Test
    public void insuranceSwitchedOffBeforeThePremiumArrivesLeavesItOutOfTheTotal() throws Exception {
        long fid = publishFree(user(), "540202", "460204", 3, "500");
        me();

        VacancyOrderActivity o = orderForm(fid);
        ((SwitchButton) o.findViewById(R.id.sb_isdrive)).setChecked(true);
        EditText value = o.findViewById(R.id.et_money);
        value.setText(".");                                                  // a decimal point first
        value.setText("10");
        ((SwitchButton) o.findViewById(R.id.sb_isdrive)).setChecked(false);
        // The premium still arrives and is shown, but because the switch is already off by then,
        // the total stays 500.0.
        waitFor(() -> "30.0元".equals(text(o, R.id.tv_isinsure)));
        assertEquals("合计:500.0元", text(o, R.id.tv_statistics));
    }
}
