package com.zenvarix.expre.pay;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.zenvarix.expre.AppTest;
import com.zenvarix.expre.R;
import com.zenvarix.expre.activity.MainActivity;
import com.zenvarix.expre.utils.SPHelper;

import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.math.BigDecimal;
import java.net.URLEncoder;
import java.time.Duration;
import java.util.Map;
import java.util.WeakHashMap;

import backend.Row;
import backend.Store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

/** What the paying and wallet tests share: a user with a payment password and money, orders to pay, following screens. */
public abstract class PayCase extends AppTest {
    protected static final String PAY_PWD = "246810";

    /**
     * A new user, logged in as LoginActivity leaves it, whose payment password is set through the stand-in
     * (code + save) and whose wallet holds balance (test setup). Returns the user's row in the stand-in.
     */
    protected static Row payer(String balance) throws Exception {
        String mobile = mobile();
        long uid = Long.parseLong(loggedIn(mobile));
        call("/expre/mine/pfe/paypwd.json?do=sms", "");
        call("/expre/mine/pfe/paypwd.json?do=save", "pwd=" + PAY_PWD + "&vcode=" + server.store.lastSms.get(mobile));
        Row me = server.store.users.get(uid);
        me.set("lmny", new BigDecimal(balance));
        return me;
    }

    /** A call to the stand-in as the logged-in user (test setup); fails unless ecode is 0, returns data. */
    protected static Object call(String path, String form) throws Exception {
        JSONObject o = new JSONObject(post(path, "ticket=" + URLEncoder.encode(SPHelper.getTicket(), "UTF-8")
                + (form.isEmpty() ? "" : "&" + form)));
        assertEquals(o.toString(), 0, o.optInt("ecode"));
        return o.opt("data");
    }

    /**
     * Setup: another user offers a vacancy at amtEach a place, the logged-in user books places of it and the
     * deposit's payment order (401) is made, as VacancyOrderActivity does before it opens PayActivity.
     * Returns the payment order's oid.
     */
    protected static String bookingToPay(int places, String amtEach) throws Exception {
        long carrier = Long.parseLong(signUp(mobile(), "abc12345", "承运人").split(",")[0]);
        Row f = server.store.table("free", "fid").insert(Row.of("uid", carrier, "fkey", "KW1", "frid", 110101L,
                "frtext", "北京市", "cfrtext", "北京市东城区", "trid", 310101L, "trtext", "上海市", "ctrtext", "上海市黄浦区",
                "tcar", 2L, "cnt", 8L, "sale", 0L, "adr", "北京市东城区", "amt", new BigDecimal(amtEach), "insure", 2L,
                "stime", "2099-01-01", "etime", "2099-01-02 00:00", "rmk", "", "stat", 10L, "del", false, "atime", Store.now()));
        Object order = ((JSONObject) call("/expre/exp/free.json?do=save_order", "fid=" + f.l("fid") + "&cnt=" + places + "&insure=2")).get("oid");
        return String.valueOf(((JSONObject) call("/expre/odr/order.json?do=add", "tid=401&lid=" + order)).get("oid"));
    }

    /** Setup: a recharge request and its payment order (501), as RechargeActivity makes them. Returns the oid. */
    protected static String rechargeToPay(String amt) throws Exception {
        Object cid = ((JSONObject) call("/expre/mine/wallet.json?do=save_charge", "amt=" + amt)).get("cid");
        return String.valueOf(((JSONObject) call("/expre/odr/order.json?do=add", "tid=501&lid=" + cid)).get("oid"));
    }

    /** Starts MainActivity and taps 我的 (the user must be logged in). */
    protected static MainActivity openMine() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.ll_main_my).performClick();
        settle();
        return main;
    }

    /** Builds the screen the last click started, checking it is of the class expected. */
    protected static <T extends Activity> T follow(Activity from, Class<T> cls) throws Exception {
        return open(cls, started(from, cls));
    }

    /** The intent of the screen the last click started (taken off the queue), checking its class. */
    protected static Intent started(Activity from, Class<? extends Activity> cls) throws Exception {
        waitFor(() -> Shadows.shadowOf(from).peekNextStartedActivity() != null);
        Intent next = Shadows.shadowOf(from).getNextStartedActivity();
        assertNotNull(next);
        assertEquals(cls.getName(), next.getComponent().getClassName());
        return next;
    }

    private static final Map<Activity, ActivityController<?>> CONTROLLERS = new WeakHashMap<>();

    protected static <T extends Activity> T open(Class<T> cls, Intent intent) throws Exception {
        ActivityController<T> c = Robolectric.buildActivity(cls, intent).setup();
        CONTROLLERS.put(c.get(), c);
        settle();
        return c.get();
    }

    /** The user comes back to a screen opened with open() or follow() (it pauses and resumes). */
    protected static void back(Activity a) throws Exception {
        CONTROLLERS.get(a).pause().resume();
        settle();
    }

    /** Hands what a screen started for a result finished with back to its caller, as the framework does. */
    protected static void answer(Activity caller, Intent request, Activity callee) {
        Shadows.shadowOf(caller).receiveResult(request, Shadows.shadowOf(callee).getResultCode(),
                Shadows.shadowOf(callee).getResultIntent());
    }

    protected static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    protected static void type(Activity a, int id, String s) {
        ((TextView) a.findViewById(id)).setText(s);
    }

    protected static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /** Lays a list out and taps its row at position (counting header rows). */
    protected static void tapRow(RecyclerView list, int position) {
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        RecyclerView.ViewHolder h = list.findViewHolderForAdapterPosition(position);
        assertNotNull("no row " + position, h);
        h.itemView.performClick();
    }

    /** Waits for a dialog showing text and gives it. */
    protected static Dialog dialogShowing(String text) throws Exception {
        waitFor(() -> {
            Dialog d = ShadowDialog.getLatestDialog();
            return d != null && d.isShowing() && texts(d.getWindow().getDecorView()).contains(text);
        });
        return ShadowDialog.getLatestDialog();
    }

    protected static BigDecimal money(Row row, String key) {
        return new BigDecimal(String.valueOf(row.get(key))).setScale(2);
    }
}
