/*
 * Drives the login flow through real activities and checks the outcome on both sides: the uid and
 * ticket kept by SPHelper, and the session map in server.store. loginFromMain opens MainActivity
 * and follows the 我的 tap to LoginActivity, and logIn types the credentials and taps 登录. Sessions
 * are keyed by the part of the ticket before the comma. follow, type, text and waitToast are
 * static so that the other account tests reuse them. The companion-app test registers a package in
 * the shadow PackageManager, which turns the same link from a download offer into a launch.
 */
package com.zenvarix.expre.account;

import android.app.Activity;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.zenvarix.expre.AppTest;
import com.zenvarix.expre.R;
import com.zenvarix.expre.activity.MainActivity;
import com.zenvarix.expre.activity.login.LoginActivity;
import com.zenvarix.expre.utils.SPHelper;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Log in, the wrong password, an expired ticket, and the companion app. */
public class LoginTest extends AppTest {

    /** The screen the activity started last, which must be cls, built with the intent it was given. */
    static <T extends Activity> T follow(Activity from, Class<T> cls) {
        // Pops the started intent, so each launch can be followed once, and builds the new
        // activity with that same intent so its extras arrive as the app sent them.
        Intent next = Shadows.shadowOf(from).getNextStartedActivity();
        assertEquals(cls.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(cls, next).setup().get();
    }

    static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    static void waitToast(String text) throws Exception {
        // Polls rather than asserting once, because the toast appears only after the server reply;
        // the text must match exactly.
        waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    /** From the home tab, 我的 asks for a login: the login screen as MainActivity opens it. */
    static LoginActivity loginFromMain() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Lets MainActivity finish starting up before the tab is tapped.
        settle();
        main.findViewById(R.id.ll_main_my).performClick();
        return follow(main, LoginActivity.class);
    }

    /** Types mobile and password on the login screen and taps 登录. */
    static void logIn(LoginActivity login, String mobile, String pwd) {
        type(login, R.id.et_phone, mobile);
        type(login, R.id.et_pwd, pwd);
        login.findViewById(R.id.btn_login).performClick();
    }

    @Test
    public void aRegisteredUserLogsInAndSees我的WithTheirName() throws Exception {
        String mobile = mobile();
        // signUp returns a comma-separated string whose first field is the uid.
        String uid = signUp(mobile, "secret88", "王登录").split(",")[0];
        LoginActivity login = loginFromMain();
        logIn(login, mobile, "secret88");
        // The login screen finishes only on success, so this waits for the reply before the stored
        // session is read.
        waitFor(login::isFinishing);
        assertEquals(uid, SPHelper.getuid());
        // The ticket holds the session key, a comma, then more text; the server's session table is
        // looked up by the key alone.
        String ket = SPHelper.getTicket().split(",")[0];
        assertEquals(Long.valueOf(uid), server.store.sessions.get(ket));

        MainActivity main = follow(login, MainActivity.class);
        settle();
        main.findViewById(R.id.ll_main_my).performClick();
        // The name is polled because the 我的 tab loads the profile after the tap, and startsWith
        // allows more text after it.
        waitFor(() -> text(main, R.id.tv_user_name).startsWith("王登录"));
        assertEquals(mobile, text(main, R.id.tv_user_phone));
    }

    @Test
    public void aWrongPasswordShowsTheStandInsTextAndStoresNoSession() throws Exception {
        String mobile = mobile();
        signUp(mobile, "secret88", "李错码");
        LoginActivity login = loginFromMain();
        // One character off the password used at sign-up.
        logIn(login, mobile, "secret89");
        waitToast("密码错误");
        // Empty strings mean SPHelper holds no user, and the screen stays open for another try.
        assertEquals("", SPHelper.getuid());
        assertEquals("", SPHelper.getTicket());
        assertFalse(login.isFinishing());
    }

    @Test
    public void anExpiredTicketClearsTheSessionAndAsksForALoginAgain() throws Exception {
        loggedIn(mobile());
        // Dropping the session on the server while the client still holds its ticket makes
        // MainActivity's next request fail as expired.
        server.store.sessions.remove(SPHelper.getTicket().split(",")[0]);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The dialog shows only after the server rejects the ticket, hence the poll.
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        Dialog d = ShadowDialog.getLatestDialog();
        assertTrue(texts(d.getWindow().getDecorView()).contains("您还未登录或登录已失效，请登录"));
        assertEquals("", SPHelper.getuid());
        assertEquals("", SPHelper.getTicket());
        ((android.app.AlertDialog) d).getButton(Dialog.BUTTON_POSITIVE).performClick();
        settle();
        assertEquals(LoginActivity.class.getName(),
                Shadows.shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        main.findViewById(R.id.ll_main_my).performClick();
        assertEquals(LoginActivity.class.getName(),
                Shadows.shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void theCompanionAppLinkOffersTheDownloadOrLaunchesTheInstalledApp() throws Exception {
        LoginActivity login = loginFromMain();
        // With no companion package installed, the dialog offers a download, and confirming starts
        // an ACTION_VIEW whose URL must serve an Android package archive.
        login.findViewById(R.id.tv_qiche).performClick();
        Dialog d = ShadowDialog.getLatestDialog();
        assertTrue(texts(d.getWindow().getDecorView()).contains("是否确认下载示例汽车APP"));
        d.findViewById(R.id.tv_update).performClick();
        Intent download = Shadows.shadowOf(login).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, download.getAction());
        assertEquals("application/vnd.android.package-archive", contentType(download.getDataString()));

        // Registering the package plus a launcher activity with a MAIN/LAUNCHER filter lets the
        // app resolve a launch intent, so the same link now offers the jump and starts exactly
        // that component.
        PackageInfo app = new PackageInfo();
        app.packageName = "com.rnycl";
        android.content.pm.PackageManager pm = RuntimeEnvironment.getApplication().getPackageManager();
        Shadows.shadowOf(pm).installPackage(app);
        ComponentName launcher = new ComponentName("com.rnycl", "com.rnycl.MainActivity");
        Shadows.shadowOf(pm).addActivityIfNotPresent(launcher);
        IntentFilter f = new IntentFilter(Intent.ACTION_MAIN);
        f.addCategory(Intent.CATEGORY_LAUNCHER);
        Shadows.shadowOf(pm).addIntentFilterForActivity(launcher, f);
        login.findViewById(R.id.tv_qiche).performClick();
        Dialog d2 = ShadowDialog.getLatestDialog();
        assertTrue(texts(d2.getWindow().getDecorView()).contains("是否跳转至示例汽车APP"));
        d2.findViewById(R.id.tv_update).performClick();
        assertEquals(launcher, Shadows.shadowOf(login).getNextStartedActivity().getComponent());
    }
}
