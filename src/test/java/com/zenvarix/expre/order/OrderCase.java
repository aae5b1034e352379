package com.zenvarix.expre.order;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zenvarix.expre.AppTest;
import com.zenvarix.expre.R;
import com.zenvarix.expre.activity.MainActivity;
import com.zenvarix.expre.activity.mine.dingdanguanli.OrderChoiceActivity;
import com.zenvarix.expre.utils.SPHelper;

import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.Shadows;

import java.math.BigDecimal;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Random;

import backend.Row;
import backend.Store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

/** What the order tests share: users set up through the stand-in's API, an order made between them, the app opened as one. */
public abstract class OrderCase extends AppTest {
    protected MainActivity main;

    /** A user of the stand-in. */
    public static class U {
        public long uid;
        public String ket, mobile;

        public Row row() {
            return server.store.users.get(uid);
        }
    }

    protected static U user() throws Exception {
        U u = new U();
        u.mobile = "139" + String.format("%08d", new Random().nextInt(100000000));
        String[] s = signUp(u.mobile, "abc12345", "用户" + u.mobile.substring(7)).split(",");
        u.uid = Long.parseLong(s[0]);
        u.ket = s[1];
        u.row().set("paypwd", Store.md5("123456"));
        return u;
    }

    /** A call as that user (test setup); returns data, failing on a non-zero ecode. */
    protected static Object api(U u, String path, String form) throws Exception {
        JSONObject j = new JSONObject(post(path + (path.contains("?") ? "&" : "?") + "ticket=" + u.ket + ",1", form));
        assertEquals(path + " " + j.optString("etext"), 0, j.getInt("ecode"));
        return j.opt("data");
    }

    protected static String enc(String s) throws Exception {
        return URLEncoder.encode(s, "UTF-8");
    }

    /** A consignment of 2 cars from 苏州 to 上海 with a door pick-up; returns its cid. */
    protected static long publish(U shipper) throws Exception {
        String tomorrow = new SimpleDateFormat("yyyy-MM-dd").format(new Date(System.currentTimeMillis() + 86400000L));
        String cars = "[{\"name\":\"大众 朗逸\",\"cinfo1\":\"大众 朗逸\",\"cinfo2\":\"白色\",\"ctype\":1,\"cnt\":\"2\",\"rable\":\"1\",\"esti\":\"10\",\"ctext\":\"白色\"}]";
        JSONObject d = (JSONObject) api(shipper, "/expre/exp/carry.json?do=save", "frid=320506&trid=310101&gtype=2&etype=2"
                + "&gaddr=" + enc("{\"lon\":0,\"lat\":0,\"addr\":\"吴中大道1号\"}") + "&uname=" + enc("张三") + "&mobile=" + shipper.mobile
                + "&gtime=" + tomorrow + "&cars=" + enc(cars));
        return d.getLong("cid");
    }

    /** A quote of namt a car; returns the offer's oid. */
    protected static long quote(U carrier, long cid, String namt) throws Exception {
        JSONObject d = (JSONObject) api(carrier, "/expre/exp/carry.json?do=save_offer", "cid=" + cid + "&namt=" + namt
                + "&tcar=2&gtime=1&etime=1&insure=1&vspell=1&eadr=" + enc("{\"lon\":0,\"lat\":0,\"addr\":\"黄浦路2号\"}"));
        return d.getLong("oid");
    }

    /** The shipper accepts the offer and pays the deposit from the balance; returns the order's oid. */
    protected static long accept(U shipper, long offer) throws Exception {
        long pay = ((JSONObject) api(shipper, "/expre/odr/order.json?do=add", "tid=301&lid=" + offer)).getLong("oid");
        shipper.row().set("lmny", new BigDecimal("100000"));
        api(shipper, "/expre/odr/pay.json?do=lmny", "oid=" + pay + "&cids=&pwd=123456");
        return server.store.table("payorder", "oid").get(pay).l("order");
    }

    protected U shipper, carrier;

    /** A paid order between a new shipper and a new carrier (2 cars at 1000 a car); returns its oid. */
    protected long newOrder() throws Exception {
        shipper = user();
        carrier = user();
        return accept(shipper, quote(carrier, publish(shipper), "1000"));
    }

    /** A vacancy of 5 places from 苏州 to 上海 at 800 a place, with 50万 cargo insurance, open for 3 days; returns its fid. */
    protected static long publishFree(U carrier) throws Exception {
        SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd HH:00");
        JSONObject d = (JSONObject) api(carrier, "/expre/exp/free.json?do=save", "frid=320506&trid=310101&tcar=2&cnt=5"
                + "&adr=" + enc("吴中大道8号") + "&amt=800&insure=1&iamt=50&stime=" + enc(f.format(new Date()))
                + "&etime=" + enc(f.format(new Date(System.currentTimeMillis() + 3 * 86400000L))));
        return d.getLong("fid");
    }

    /** A paid order of 2 places a new shipper booked on a new carrier's vacancy; returns its oid. */
    protected long newVacancyOrder() throws Exception {
        shipper = user();
        carrier = user();
        long oid = ((JSONObject) api(shipper, "/expre/exp/free.json?do=save_order", "fid=" + publishFree(carrier) + "&cnt=2&insure=2")).getLong("oid");
        long pay = ((JSONObject) api(shipper, "/expre/odr/order.json?do=add", "tid=401&lid=" + oid)).getLong("oid");
        shipper.row().set("lmny", new BigDecimal("100000"));
        api(shipper, "/expre/odr/pay.json?do=lmny", "oid=" + pay + "&cids=&pwd=123456");
        assertEquals(10L, order(oid).l("stat"));
        return oid;
    }

    /** Walks the order through the API, each side doing its part, up to stat (15, 20, 30, 40 or 50). */
    protected void advance(long oid, int stat) throws Exception {
        long tid = order(oid).l("tid");
        String lid = "tid=" + tid + "&lid=" + oid, path = tid == 2 ? "/expre/mine/free.json" : "/expre/mine/carry.json";
        if (stat >= 15) api(carrier, "/expre/mine/expdatum.json?do=save", lid + "&key=extr&uname=" + enc("李四") + "&mobile=13700000001"
                + "&idcard=110101199001011234&plate=" + enc("京B11111"));
        if (stat >= 20) api(carrier, "/expre/mine/expdatum.json?do=save_vcar", lid + "&fin=2&imgpacks=" + enc(
                "[{\"vin\":\"123456\",\"imgpacks\":[{\"src\":\"/upload/a.jpg\",\"name\":\"a\",\"md5\":\"1\"}]},"
                        + "{\"vin\":\"654321\",\"imgpacks\":[{\"src\":\"/upload/b.jpg\",\"name\":\"b\",\"md5\":\"2\"}]}]"));
        if (stat >= 30 && tid == 2) api(carrier, path + "?do=save_extracted", "oid=" + oid);
        if (stat >= 30 && tid != 2) api(shipper, "/expre/mine/expdatum.json?do=pass_vcar", lid);
        if (stat >= 40) api(carrier, path + "?do=save_courier", "lid=" + oid + "&uname=" + enc("王五")
                + "&mobile=13700000002&plate1=" + enc("京C22222"));
        if (stat >= 50) api(carrier, "/expre/mine/carry.json?do=transport_finish", "oid=" + oid + "&tid=" + tid);
        assertEquals((long) stat, order(oid).l("stat"));
    }

    protected static Row order(long oid) {
        return server.store.table("order", "oid").get(oid);
    }

    /** Makes the app act as that user (as LoginActivity stores the session). */
    protected static void as(U u) {
        SPHelper.setuid(String.valueOf(u.uid));
        SPHelper.setPhone(u.mobile);
        SPHelper.setTicket(u.ket + "," + System.currentTimeMillis());
        SPHelper.setTid("300");
    }

    /** Starts MainActivity as that user, taps 我的 and then the view of that id in it; returns the screen started. */
    protected <T extends Activity> T fromMine(U u, int id, Class<T> cls) throws Exception {
        as(u);
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.ll_main_my).performClick();
        settle();
        main.findViewById(id).performClick();
        return follow(main, cls);
    }

    /** Opens 我的 → 订单 as that user and taps the order centre's row of that id; returns the list it starts. */
    protected <T extends Activity> T fromOrderCentre(U u, int row, Class<T> cls) throws Exception {
        OrderChoiceActivity centre = fromMine(u, R.id.rl_order, OrderChoiceActivity.class);
        centre.findViewById(row).performClick();
        return follow(centre, cls);
    }

    /** Builds the screen the last click started, checking it is of the class expected. */
    protected static <T extends Activity> T follow(Activity from, Class<T> cls) throws Exception {
        try {
            waitFor(() -> Shadows.shadowOf(from).peekNextStartedActivity() != null);
        } catch (AssertionError e) {
            // reported below
        }
        Intent next = Shadows.shadowOf(from).getNextStartedActivity();
        assertNotNull("nothing started from " + from.getClass().getSimpleName(), next);
        assertEquals(cls.getName(), next.getComponent().getClassName());
        T a = Robolectric.buildActivity(cls, next).setup().get();
        settle();
        return a;
    }

    /** Taps the tab of that title in a SlidingTabLayout (the title's parent takes the click). */
    protected static void tab(Activity a, String title) throws Exception {
        ((View) withText(a, title).getParent()).performClick();
        settle();
    }

    /** Taps the list row (the RecyclerView's child) holding the first view showing that text. */
    protected static void tapRow(Activity a, String t) {
        View v = withText(a, t);
        while (!(v.getParent() instanceof android.support.v7.widget.RecyclerView)) v = (View) v.getParent();
        v.performClick();
    }

    /** A small PNG on external storage, as a picked photo; gives its path. */
    protected static String png(String name) throws Exception {
        java.io.File f = new java.io.File(android.os.Environment.getExternalStorageDirectory(), name + ".png");
        f.getParentFile().mkdirs();
        javax.imageio.ImageIO.write(new java.awt.image.BufferedImage(4, 4, java.awt.image.BufferedImage.TYPE_INT_RGB), "png", f);
        return f.getAbsolutePath();
    }

    /** The texts of the page the ViewPager shows (the fragment the user sees). */
    protected static String page(android.support.v4.app.FragmentActivity a) {
        for (android.support.v4.app.Fragment f : a.getSupportFragmentManager().getFragments()) {
            if (f.getUserVisibleHint() && f.isVisible() && f.getView() != null) return String.join(" | ", texts(f.getView()));
        }
        return "";
    }

    /** Waits until the page shown has (or, with has false, no longer has) that text. */
    protected static void pageShows(android.support.v4.app.FragmentActivity a, String t, boolean has) throws Exception {
        try {
            waitFor(() -> page(a).contains(t) == has);
        } catch (AssertionError e) {
            throw new AssertionError((has ? "no '" : "still '") + t + "' on " + page(a));
        }
    }

    /** Waits until the screen shows that text; on a time-out says what it shows. */
    protected static void waitShows(Activity a, String t) throws Exception {
        try {
            waitFor(() -> screen(a).contains(t));
        } catch (AssertionError e) {
            throw new AssertionError("no '" + t + "' on " + screen(a));
        }
    }

    /** Waits until the view of that id is shown and gives its text. */
    protected static String waitText(Activity a, int id) throws Exception {
        waitFor(() -> a.findViewById(id).getVisibility() == View.VISIBLE && text(a, id).length() > 0);
        return text(a, id);
    }

    protected static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** The first view under root whose text is that text (for buttons in list rows). */
    protected static View withText(View root, String t) {
        if (root.getVisibility() == View.VISIBLE && root instanceof TextView && ((TextView) root).getText().toString().equals(t)) return root;
        if (root instanceof ViewGroup && root.getVisibility() == View.VISIBLE) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View v = withText(((ViewGroup) root).getChildAt(i), t);
                if (v != null) return v;
            }
        }
        return null;
    }

    protected static View withText(Activity a, String t) {
        View v = withText(a.getWindow().getDecorView(), t);
        assertNotNull("no '" + t + "' on " + screen(a), v);
        return v;
    }
}
