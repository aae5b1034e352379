package com.zenvarix.expre;

import android.app.Activity;
import android.media.RingtoneManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zenvarix.expre.utils.SPHelper;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import java.util.concurrent.Callable;

import backend.Backend;

/** Base of the tests: the backend stand-in runs in-process on ports 80 and 9515; the app reaches it through stubs/hosts. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    protected static Backend server;

    @BeforeClass
    public static void startServer() throws Exception {
        if (server == null) server = Backend.start(80, 9515);
    }

    /** The device has a notification sound: MainActivity and SocketService play it on unread messages (Robolectric has none by itself). */
    @Before
    public void notificationSound() {
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(RuntimeEnvironment.getApplication(),
                RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION)), new ShadowMediaPlayer.MediaInfo(100, 0));
    }

    /** A fresh mobile number for a new user. */
    public static String mobile() {
        return "139" + String.format("%08d", new Random().nextInt(100000000));
    }

    /** Runs the main looper until the condition holds (answers arrive on okhttp's threads and are posted to it). */
    public static void waitFor(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 30000;
        while (true) {
            Shadows.shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) return;
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out waiting");
            Thread.sleep(20);
        }
    }

    /** Lets pending requests finish (and their answers reach the screen). */
    public static void settle() throws Exception {
        okhttp3.Dispatcher d = MyApplication.getInstance().getMyOkHttp().getOkHttpClient().dispatcher();
        long end = System.currentTimeMillis() + 30000;
        for (int i = 0; i < 25 || (d.runningCallsCount() > 0 && System.currentTimeMillis() < end); i++) {
            Shadows.shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        Shadows.shadowOf(Looper.getMainLooper()).idle();
    }

    /** Sets up a user through the stand-in's own API (SMS code, registration as a driver in Beijing's 东城区), returns "uid,ket". */
    public static String signUp(String mobile, String pwd, String uname) throws Exception {
        post("/expre/user/login.json?do=sms", "mobile=" + mobile);
        String code = server.store.lastSms.get(mobile);
        org.json.JSONObject d = new org.json.JSONObject(post("/expre/user/login.json?do=save_reg", "mobile=" + mobile + "&vcode=" + code
                + "&pwd=" + pwd + "&uname=" + java.net.URLEncoder.encode(uname, "UTF-8") + "&rid=110101&pid=3&plate=" + java.net.URLEncoder.encode("京A12345", "UTF-8"))).getJSONObject("data");
        return d.get("uid") + "," + d.getString("ket");
    }

    /** Signs a new user up and stores the session the way LoginActivity does; returns the uid. */
    public static String loggedIn(String mobile) throws Exception {
        String[] s = signUp(mobile, "abc12345", "用户" + mobile.substring(7)).split(",");
        SPHelper.setuid(s[0]);
        SPHelper.setPhone(mobile);
        SPHelper.setTicket(s[1] + "," + System.currentTimeMillis());
        SPHelper.setTid("300");
        return s[0];
    }

    /** A form POST straight to the stand-in (test setup only). */
    public static String post(String path, String form) throws Exception {
        java.net.HttpURLConnection c = (java.net.HttpURLConnection) new java.net.URL("http://127.0.0.1:80" + path).openConnection();
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        c.getOutputStream().write(form.getBytes("UTF-8"));
        try (java.util.Scanner in = new java.util.Scanner(c.getInputStream(), "UTF-8").useDelimiter("\\A")) {
            return in.hasNext() ? in.next() : "";
        }
    }

    /** The content type the stand-in answers a GET of that address with (a 404 throws). */
    public static String contentType(String url) throws Exception {
        java.net.HttpURLConnection c = (java.net.HttpURLConnection) new java.net.URL(url).openConnection();
        c.getInputStream().close();
        return c.getContentType();
    }

    /** Has the stand-in answer that path (sent without a do) with HTTP 503, as a failing server would; run the result to undo it. */
    public static Runnable failing(String path) {
        java.util.Map<String, Backend.Handler> routes = org.robolectric.util.ReflectionHelpers.getField(server, "routes");
        Backend.Handler real = routes.put(path + "?do=", r -> new Backend.Raw(503, "text/plain", new byte[0]));
        return () -> routes.put(path + "?do=", real);
    }

    /** Every text shown on the screen, in order. */
    public static List<String> texts(View v) {
        List<String> out = new ArrayList<>();
        collect(v, out);
        return out;
    }

    private static void collect(View v, List<String> out) {
        if (v.getVisibility() != View.VISIBLE) return;
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) out.add(((TextView) v).getText().toString());
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) collect(((ViewGroup) v).getChildAt(i), out);
    }

    public static String screen(Activity a) {
        return String.join(" | ", texts(a.getWindow().getDecorView()));
    }
}
