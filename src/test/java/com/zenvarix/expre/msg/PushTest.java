/*
 * Tests what SocketService does with server pushes while the app runs. Checks that the user's
 * online state follows the service's lifecycle. A quote becomes an in-app DialogSocket when the
 * app is in front and a notification when it is not; a granted coupon opens CouponDialog, and a
 * team approval reloads the mine page. inFront fakes the process importance that ActivityManager
 * reports. start builds MainActivity, picks the SocketService intent from the services it started
 * and runs that service by hand. The quote tests reuse MessagesTest's publish, quote and
 * nextActivity.
 */
package com.zenvarix.expre.msg;

import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.TextView;

import com.zenvarix.expre.AppTest;
import com.zenvarix.expre.MyApplication;
import com.zenvarix.expre.R;
import com.zenvarix.expre.activity.MainActivity;
import com.zenvarix.expre.activity.SchemeActivity;
import com.zenvarix.expre.activity.home.LobbyDetailActivity;
import com.zenvarix.expre.activity.mine.YHQActivity;
import com.zenvarix.expre.team.TeamTest;
import com.zenvarix.expre.utils.DialogSocket;
import com.zenvarix.expre.utils.SPHelper;
import com.zenvarix.expre.view.CouponDialog;
import com.zenvarix.expre.websocket.SocketService;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.math.BigDecimal;
import java.util.Collections;

import backend.AreaWallet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** What the websocket pushes while the app runs (SocketService, started by MainActivity for a logged-in user). */
public class PushTest extends AppTest {

    @Before
    public void device() {
        // Resets the static MyApplication.dia before each test, since it would otherwise carry
        // over between tests.
        MyApplication.dia = null;
    }

    /** The app is (or is not) the task in front, as ActivityManager reports it. */
    static void inFront(boolean front) {
        ActivityManager.RunningAppProcessInfo p = new ActivityManager.RunningAppProcessInfo();
        // The process name must equal the app's package name for a lookup by package to find this
        // entry.
        p.processName = RuntimeEnvironment.getApplication().getPackageName();
        // FOREGROUND counts as in front and CACHED as behind other apps.
        p.importance = front ? ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND : ActivityManager.RunningAppProcessInfo.IMPORTANCE_CACHED;
        ActivityManager am = (ActivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.ACTIVITY_SERVICE);
        // setProcesses replaces the whole list, so this single entry decides the answer.
        Shadows.shadowOf(am).setProcesses(Collections.singletonList(p));
    }

    /** Starts MainActivity and the SocketService it asks for (Robolectric runs no service by itself); waits until the user is online. */
    static MainActivity start(String uid) throws Exception {
        MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
        Intent service;
        // Services MainActivity started other than SocketService are skipped until its intent
        // appears.
        do {
            service = Shadows.shadowOf(a.getApplication()).getNextStartedService();
        } while (!SocketService.class.getName().equals(service.getComponent().getClassName()));
        // Robolectric does not run started services, so the service is created and given a start
        // command (flags 0, startId 1) with MainActivity's intent.
        Robolectric.buildService(SocketService.class, service).create().startCommand(0, 1);
        // The server's push registry seeing the uid online shows the socket connected and
        // identified the user.
        waitFor(() -> server.push.isOnline(Long.parseLong(uid)));
        return a;
    }

    @Test
    public void aStoppedServiceTakesTheUserOffline() throws Exception {
        long uid = Long.parseLong(loggedIn(mobile()));
        // The uid goes in as a string extra, the form the service is started with here.
        ServiceController<SocketService> s = Robolectric.buildService(SocketService.class, new Intent().putExtra("uid", uid + ""))
                .create().startCommand(0, 1);
        waitFor(() -> server.push.isOnline(uid));
        // Destroying the service must end the connection, so the server reports the user offline.
        s.destroy();
        waitFor(() -> !server.push.isOnline(uid));
    }

    @Test
    public void aSocketThatOpensBeforeTheUserIdArrivesStillTakesTheUserOnline() throws Exception {
        long uid = Long.parseLong(loggedIn(mobile()));
        ServiceController<SocketService> s = Robolectric.buildService(SocketService.class, new Intent().putExtra("uid", uid + "")).create();
        // Reads SocketService's private field flag by reflection and waits for it to turn true
        // after create. Only then is the start command with the uid delivered, so the test name's
        // ordering holds: the socket is open before the uid arrives.
        waitFor(() -> ReflectionHelpers.<Boolean>getField(s.get(), "flag"));
        s.startCommand(0, 1);
        waitFor(() -> server.push.isOnline(uid));
        s.destroy();
    }

    @Test
    public void aQuoteMadeWhileTheAppIsInFrontRaisesTheBadgeAndShowsTheMessage() throws Exception {
        String uid = loggedIn(mobile());
        String cid = MessagesTest.publish(SPHelper.getTicket());
        inFront(true);
        MainActivity a = start(uid);
        // The badge is hidden before the quote, so the later "1" comes from the push.
        assertEquals(View.GONE, a.findViewById(R.id.tv_msg_count).getVisibility());

        MessagesTest.quote(cid);
        // While the app is in front, the pushed quote arrives as a started DialogSocket activity,
        // which the test then builds from that intent.
        Intent dialog = MessagesTest.nextActivity(DialogSocket.class);
        Robolectric.buildActivity(DialogSocket.class, dialog).setup();
        // The latest dialog is the AlertDialog that DialogSocket showed.
        AlertDialog d = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(texts(d.getWindow().getDecorView()).contains("您的托运收到新报价"));
        waitFor(() -> "1".equals(((TextView) a.findViewById(R.id.tv_msg_count)).getText().toString())
                && a.findViewById(R.id.tv_msg_count).getVisibility() == View.VISIBLE);

        // The positive button must open the quoted consignment's detail with its cid.
        d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertEquals(cid, MessagesTest.nextActivity(LobbyDetailActivity.class).getStringExtra("cid"));
    }

    @Test
    public void behindOtherAppsTheMessageBecomesANotificationThatOpensItsScheme() throws Exception {
        String uid = loggedIn(mobile());
        String cid = MessagesTest.publish(SPHelper.getTicket());
        start(uid);
        // The app is reported behind only after start, so the socket is already online when the
        // quote is pushed.
        inFront(false);

        MessagesTest.quote(cid);
        NotificationManager nm = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        waitFor(() -> !Shadows.shadowOf(nm).getAllNotifications().isEmpty());
        Notification n = Shadows.shadowOf(nm).getAllNotifications().get(0);
        assertEquals("您的托运收到新报价", Shadows.shadowOf(n).getContentTitle().toString());
        // contentIntent is a PendingIntent; its saved intent shows which activity a tap would
        // open, here SchemeActivity.
        Intent open = Shadows.shadowOf(n.contentIntent).getSavedIntent();
        assertEquals(SchemeActivity.class.getName(), open.getComponent().getClassName());

        // Building SchemeActivity with that intent plays the tap, and it must forward to the
        // consignment detail.
        Robolectric.buildActivity(SchemeActivity.class, open).setup();
        Intent detail = MessagesTest.nextActivity(LobbyDetailActivity.class);
        assertEquals(cid, detail.getStringExtra("cid"));
    }

    @Test
    public void aCouponGivenToMeOpensTheCouponDialogWhichLeadsToMyCoupons() throws Exception {
        String uid = loggedIn(mobile());
        start(uid);

        AreaWallet.grant(server, Long.parseLong(uid), "新用户专享券", new BigDecimal("20.00"), 30);
        CouponDialog c = Robolectric.buildActivity(CouponDialog.class, MessagesTest.nextActivity(CouponDialog.class)).setup().get();
        assertTrue(screen(c), screen(c).contains("新用户专享券"));
        // The 20.00 amount granted above is shown as "¥20".
        assertEquals("¥20", ((TextView) c.findViewById(R.id.coupon_dialog_amt)).getText().toString());
        c.findViewById(R.id.coupon_dialog_show).performClick();
        assertEquals(YHQActivity.class.getName(), Shadows.shadowOf(c).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void myPageReloadsWhenTheManagerLetsMeIntoTheTeam() throws Exception {
        // user returns an array whose element 0 is passed to start as the uid and whose element 1
        // is used as the ticket in the approval request.
        String[] boss = TeamTest.user("钱经理"), me = TeamTest.user("孙司机");
        String cname = TeamTest.team(boss);
        TeamTest.applyTo(me, cname);
        TeamTest.as(me);
        inFront(true);
        MainActivity a = start(me[0]);
        a.findViewById(R.id.ll_main_my).performClick();
        // Before approval, the mine page shows the team application as 审核中.
        waitFor(() -> "审核中".equals(((TextView) a.findViewById(R.id.tv_cstat)).getText().toString()));

        String jid = TeamTest.member(me).s("jid");
        // The manager approves by the member's jid. The test never touches the page afterwards, so
        // the status changing to 已公司认证 must come from the pushed reload.
        post("/expre/mine/company.json?do=save_succeed", "ticket=" + boss[1] + "&jid=" + jid);
        waitFor(() -> "已公司认证".equals(((TextView) a.findViewById(R.id.tv_cstat)).getText().toString()));
    }
}
