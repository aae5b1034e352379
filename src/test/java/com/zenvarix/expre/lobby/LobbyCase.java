package com.zenvarix.expre.lobby;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.zenvarix.expre.AppTest;
import com.zenvarix.expre.R;
import com.zenvarix.expre.activity.MainActivity;

import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowToast;

import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.Date;

import backend.Row;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/** What the home and lobby tests share: other users and what they publish, set up through the stand-in's API; following screens. */
public abstract class LobbyCase extends AppTest {

    /** A user of the stand-in. */
    public static class U {
        public long uid;
        public String ket, mobile;

        public Row row() {
            return server.store.users.get(uid);
        }
    }

    public static U user() throws Exception {
        U u = new U();
        u.mobile = mobile();
        String[] s = signUp(u.mobile, "abc12345", "用户" + u.mobile.substring(7)).split(",");
        u.uid = Long.parseLong(s[0]);
        u.ket = s[1];
        return u;
    }

    /** A new user logged in on the device (as LoginActivity leaves it). */
    public static U me() throws Exception {
        U u = new U();
        u.mobile = mobile();
        u.uid = Long.parseLong(loggedIn(u.mobile));
        u.ket = com.zenvarix.expre.utils.SPHelper.getTicket().split(",")[0];
        return u;
    }

    /** Starts MainActivity and taps item index of the home page's grid (0 托运大厅, 1 空位大厅, 3 运价查询); returns the screen it opens. */
    protected static <T extends Activity> T fromHomeGrid(int index, Class<T> cls) throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        settle();
        View home = null;
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f.getClass().getSimpleName().equals("SyFragment_new")) home = f.getView();
        }
        GridView grid = home.findViewById(R.id.grd);
        grid.performItemClick(grid.getAdapter().getView(index, null, grid), index, index);
        return follow(main, cls);
    }

    /** A call as that user (test setup); returns data, failing on a non-zero ecode. */
    public static Object api(U u, String path, String form) throws Exception {
        JSONObject j = new JSONObject(post(path + (path.contains("?") ? "&" : "?") + "ticket=" + u.ket + ",1", form));
        assertEquals(path + " " + j.optString("etext"), 0, j.getInt("ecode"));
        return j.opt("data");
    }

    public static String enc(String s) throws Exception {
        return URLEncoder.encode(s, "UTF-8");
    }

    static String day(int days) {
        return new SimpleDateFormat("yyyy-MM-dd").format(new Date(System.currentTimeMillis() + days * 86400000L));
    }

    /** A consignment of cnt cars worth 20万 each, to be picked up at the door (gtype 2), no delivery type; returns its cid. */
    public static long publishCarry(U shipper, String frid, String trid, int cnt) throws Exception {
        String cars = "[{\"name\":\"大众 朗逸\",\"cinfo1\":\"大众 朗逸\",\"cinfo2\":\"白色\",\"ctype\":1,\"cnt\":\"" + cnt
                + "\",\"rable\":\"1\",\"esti\":\"20\",\"ctext\":\"白色\"}]";
        JSONObject d = (JSONObject) api(shipper, "/expre/exp/carry.json?do=save", "frid=" + frid + "&trid=" + trid
                + "&gtype=2&etype=0&gaddr=" + enc("{\"lon\":0,\"lat\":0,\"addr\":\"人民路1号\"}") + "&uname=" + enc("张三")
                + "&mobile=" + shipper.mobile + "&gtime=" + day(1) + "&cars=" + enc(cars));
        return d.getLong("cid");
    }

    /** A quote of namt a car (tool 大板车, pick-up and arrival codes 1, insured, validity code 1); returns the offer's oid. */
    public static long quote(U carrier, long cid, String namt) throws Exception {
        JSONObject d = (JSONObject) api(carrier, "/expre/exp/carry.json?do=save_offer", "cid=" + cid + "&namt=" + namt
                + "&tcar=2&gtime=1&etime=1&insure=1&vspell=1");
        return d.getLong("oid");
    }

    /** A vacancy of places places at amt a car, insured for 50万, open for a week; returns its fid. */
    public static long publishFree(U carrier, String frid, String trid, int places, String amt) throws Exception {
        JSONObject d = (JSONObject) api(carrier, "/expre/exp/free.json?do=save", "frid=" + frid + "&trid=" + trid
                + "&tcar=2&cnt=" + places + "&adr=" + enc("物流园3号") + "&amt=" + amt + "&insure=1&iamt=50"
                + "&stime=" + enc(day(0) + " 08:00") + "&etime=" + enc(day(7) + " 18:00") + "&rmk=");
        return d.getLong("fid");
    }

    /** The intent the last click started from that activity (or, through ARouter, from the application). */
    public static Intent started(Activity from) {
        Intent next = Shadows.shadowOf(from).getNextStartedActivity();
        if (next == null) next = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertNotNull("nothing started from " + from.getClass().getSimpleName(), next);
        return next;
    }

    /** Builds the screen the intent starts, checking it is of the class expected. */
    public static <T extends Activity> T open(Intent next, Class<T> cls) throws Exception {
        assertEquals(cls.getName(), next.getComponent().getClassName());
        T a = Robolectric.buildActivity(cls, next).setup().get();
        settle();
        return a;
    }

    public static <T extends Activity> T follow(Activity from, Class<T> cls) throws Exception {
        return open(started(from), cls);
    }

    /** The intent of the screen of that class the activity started for a result (once it has). */
    public static Intent forResult(Activity a, Class<?> cls) throws Exception {
        Intent[] found = new Intent[1];
        waitFor(() -> {
            org.robolectric.shadows.ShadowActivity.IntentForResult next;
            while ((next = Shadows.shadowOf(a).getNextStartedActivityForResult()) != null) {
                if (next.intent.getComponent() != null && cls.getName().equals(next.intent.getComponent().getClassName())) {
                    found[0] = next.intent;
                    return true;
                }
            }
            return false;
        });
        return found[0];
    }

    /** Hands what a screen finished with back to the screen that asked for it with that intent. */
    public static void hand(Activity caller, Intent asked, Activity done) throws Exception {
        Shadows.shadowOf(caller).receiveResult(asked, Shadows.shadowOf(done).getResultCode(), Shadows.shadowOf(done).getResultIntent());
        settle();
    }

    /** Taps a view, as a user can only if it is on the screen. */
    public static void tap(View v) {
        assertTrue("not on the screen: " + v.getResources().getResourceEntryName(v.getId()), v.isShown());
        v.performClick();
    }

    /** Taps the row at that adapter position of a RecyclerView. */
    public static void tapRow(RecyclerView rv, int position) throws Exception {
        RecyclerView.ViewHolder h = holder(rv, position);
        assertNotNull("no row " + position, h);
        h.itemView.performClick();
        settle();
    }

    private static RecyclerView.ViewHolder holder(RecyclerView rv, int position) throws Exception {
        rv.scrollToPosition(position);
        for (int i = 0; i < 50 && rv.findViewHolderForAdapterPosition(position) == null; i++) {
            Shadows.shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(20));
        }
        return rv.findViewHolderForAdapterPosition(position);
    }

    /** The row view at that adapter position. */
    public static View row(RecyclerView rv, int position) throws Exception {
        RecyclerView.ViewHolder h = holder(rv, position);
        assertNotNull("no row " + position, h);
        return h.itemView;
    }

    /** Taps the entry with that text in a list. */
    public static void tapItem(ListView lv, String text) throws Exception {
        for (int i = 0; i < lv.getAdapter().getCount(); i++) {
            View v = lv.getAdapter().getView(i, null, lv);
            if (texts(v).contains(text)) {
                lv.performItemClick(v, i, lv.getAdapter().getItemId(i));
                settle();
                return;
            }
        }
        throw new AssertionError(text + " not listed");
    }

    /** Taps the entry with that text in the popup list last shown. */
    public static void tapPopup(int listId, String text) throws Exception {
        waitFor(() -> {
            PopupWindow w = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
            return w != null && w.isShowing() && (listId == 0 || w.getContentView().findViewById(listId) != null);
        });
        PopupWindow w = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        View list = listId == 0 ? w.getContentView() : w.getContentView().findViewById(listId);
        tapItem((ListView) list, text);
    }

    /** Picks a place in CityFourLevelActivity column by column, by name. */
    public static void pickPlace(Activity picker, int[] columns, String... names) throws Exception {
        for (int i = 0; i < names.length; i++) {
            final ListView lv = picker.findViewById(columns[i]);
            final int n = i;
            waitFor(() -> lv.getAdapter().getCount() > (n > 0 ? 1 : 0));
            tapItem(lv, names[i]);
        }
        settle();
    }

    public static String toast() {
        CharSequence t = ShadowToast.getTextOfLatestToast();
        return t == null ? "" : t.toString();
    }

    /** Whether the list behind a refresh layout may still load more pages. */
    public static boolean loadsMore(View refreshLayout) throws Exception {
        java.lang.reflect.Field f = refreshLayout.getClass().getDeclaredField("enableLoadmore");
        f.setAccessible(true);
        return f.getBoolean(refreshLayout);
    }
}
