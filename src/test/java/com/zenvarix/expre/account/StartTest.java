/*
 * Covers what the app does around start-up: the version check against the server's appVersion, the
 * socket service that keeps the user online and delivers pushes to the message badge and toasts,
 * and NetworkService restarting that socket when connectivity returns. The network tests drive
 * ConnectivityManager through Robolectric shadows with setNetworks and advance the main looper by
 * three seconds after each change so delayed checks run. Robolectric records started services
 * without running them, so the tests take their intents from the shadow queue and create the
 * services by hand.
 */
package com.zenvarix.expre.account;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;

import com.zenvarix.expre.AppTest;
import com.zenvarix.expre.R;
import com.zenvarix.expre.activity.MainActivity;
import com.zenvarix.expre.service.NetworkService;
import com.zenvarix.expre.utils.SPHelper;
import com.zenvarix.expre.websocket.SocketService;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.time.Duration;

import static com.zenvarix.expre.account.LoginTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The version check on start, staying online and receiving pushes. */
public class StartTest extends AppTest {

    /**
     * Returns the first dialog that is still showing and contains a tv_version view, or null when
     * none does; dialogs dismissed earlier remain in getShownDialogs, hence the isShowing check.
     */
    static Dialog updateDialog() {
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d.isShowing() && d.findViewById(R.id.tv_version) != null) return d;
        }
        return null;
    }

    @Test
    public void aNewerVersionOnTheStandInOffersTheUpdateAndTheSameVersionDoesNot() throws Exception {
        server.store.appDesc = "修复了已知问题";
        // appVersion is reset to null in finally so a failure here cannot leave an update offer
        // behind for later tests.
        try {
            server.store.appVersion = "1.0";
            Robolectric.buildActivity(MainActivity.class).setup();
            settle();
            // With appVersion 1.0 no update dialog appears even after everything has settled.
            assertEquals(null, updateDialog());

            server.store.appVersion = "1.2";
            MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
            waitFor(() -> updateDialog() != null);
            Dialog d = updateDialog();
            // The version label prefixes the server's version with "v", here "v1.2".
            assertEquals("v1.2", ((android.widget.TextView) d.findViewById(R.id.tv_version)).getText().toString());
            assertTrue(texts(d.getWindow().getDecorView()).contains("修复了已知问题"));
            d.findViewById(R.id.tv_update).performClick();
            Intent market = Shadows.shadowOf(main).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, market.getAction());
            // The update button opens a market URI built from the app's package id.
            assertEquals("market://details?id=com.zenvarix.expre", market.getDataString());
        } finally {
            server.store.appVersion = null;
        }
    }

    /** The service MainActivity started last of the given class. */
    static Intent started(android.app.Activity a, Class<?> cls) {
        Intent i;
        // Each getNextStartedService call removes one intent from the queue, so intents before the
        // match are consumed and a later call resumes after it; an empty queue ends in an
        // AssertionError.
        while ((i = Shadows.shadowOf(a).getNextStartedService()) != null) {
            if (i.getComponent().getClassName().equals(cls.getName())) return i;
        }
        throw new AssertionError(cls.getName() + " not started");
    }

    @Test
    public void aPushSentForTheUserReachesTheMessageBadge() throws Exception {
        // The host has no notification sound; a device has one, and SocketService and the badge play it.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(100, 0));
        long uid = Long.parseLong(loggedIn(mobile()));
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        settle();
        Intent socket = started(main, SocketService.class);
        assertEquals(uid + "", socket.getStringExtra("uid"));
        // The recorded intent is used to create and start the service by hand, so it gets the same
        // uid extra that MainActivity gave it.
        Robolectric.buildService(SocketService.class, socket).create().startCommand(0, 1);
        // The user counts as online once the server's push registry lists the uid, which the
        // message delivery below depends on.
        waitFor(() -> server.push.isOnline(uid));
        assertEquals(View.GONE, main.findViewById(R.id.tv_msg_count).getVisibility());

        server.message(uid, "system", "系统通知", "您的认证已通过", "#");
        waitFor(() -> main.findViewById(R.id.tv_msg_count).getVisibility() == View.VISIBLE);
        // One message makes the badge visible with the count 1.
        assertEquals("1", text(main, R.id.tv_msg_count));

        server.push.toast(uid, "提示：", "您的账户已在另一台设备登录");
        // The toast joins the push's title and text with nothing in between.
        waitFor(() -> "提示：您的账户已在另一台设备登录".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void whenTheNetworkComesBackTheSocketIsRestartedForTheStoredUser() throws Exception {
        String uid = loggedIn(mobile());
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkService service = Robolectric.buildService(NetworkService.class).create().get();
        setNetworks(cm, false, false);
        // Three seconds of main-looper time let any delayed connectivity handling run; with both
        // networks down, no service may be started.
        Shadows.shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals(null, Shadows.shadowOf(service).getNextStartedService());
        setNetworks(cm, true, true);
        Shadows.shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        Intent socket = Shadows.shadowOf(service).getNextStartedService();
        assertEquals(SocketService.class.getName(), socket.getComponent().getClassName());
        assertEquals(uid, socket.getStringExtra("uid"));
        boolean refreshed = false;
        for (Intent b : Shadows.shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents()) {
            // The app is asked to refresh by a broadcast with action "MainActivity" and tag
            // "servier"; any one such broadcast among those sent is enough.
            refreshed |= "MainActivity".equals(b.getAction()) && "servier".equals(b.getStringExtra("tag"));
        }
        assertTrue(refreshed);
        assertEquals(uid, SPHelper.getuid());
    }

    @Test
    public void aPhoneWithoutAMobileRadioStillNoticesItsWifiComingBack() throws Exception {
        String uid = loggedIn(mobile());
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkService service = Robolectric.buildService(NetworkService.class).create().get();
        // Passing null for mobile removes that network type entirely, as on a Wi-Fi-only phone;
        // Wi-Fi alone coming back must still restart the socket.
        setNetworks(cm, false, null);
        Shadows.shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        setNetworks(cm, true, null);
        Shadows.shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals(uid, Shadows.shadowOf(service).getNextStartedService().getStringExtra("uid"));
    }

    /** Wi-Fi and the mobile radio up or down; a null mobile is a phone without that radio. */
    private static void setNetworks(ConnectivityManager cm, boolean wifi, Boolean mobile) {
        Shadows.shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, network(ConnectivityManager.TYPE_WIFI, wifi));
        Shadows.shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, mobile == null ? null : network(ConnectivityManager.TYPE_MOBILE, mobile));
    }

    private static NetworkInfo network(int type, boolean up) {
        // Builds a NetworkInfo with subtype 0 and availability true; up gives CONNECTED for both
        // the detailed and the coarse state, down gives DISCONNECTED for both.
        return ShadowNetworkInfo.newInstance(up ? NetworkInfo.DetailedState.CONNECTED : NetworkInfo.DetailedState.DISCONNECTED,
                type, 0, true, up ? NetworkInfo.State.CONNECTED : NetworkInfo.State.DISCONNECTED);
    }
}
