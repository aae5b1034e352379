/*
 * Drives the settings and profile screens end to end against the server and checks both the app's
 * stored state and the server's store afterwards. The logout test reads the session key from the
 * stored ticket before tapping, because logout clears it, so the test can later confirm the server
 * dropped that session. The profile test changes avatar, city and intro, saves, then reopens the
 * profile to see the values come back. pickPhoto is shared: it plays the image selector's part by
 * writing a real PNG and returning its path as a result.
 */
package com.zenvarix.expre.account;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.support.v7.app.AlertDialog;

import com.yongchun.library.view.ImageSelectorActivity;
import com.zenvarix.expre.AppTest;
import com.zenvarix.expre.R;
import com.zenvarix.expre.activity.CityFourLevelActivity;
import com.zenvarix.expre.activity.MainActivity;
import com.zenvarix.expre.activity.login.LoginActivity;
import com.zenvarix.expre.activity.mine.PersonActivity;
import com.zenvarix.expre.activity.mine.sz.SZActivity;
import com.zenvarix.expre.utils.SPHelper;
import com.zenvarix.expre.websocket.SocketService;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;

import backend.Row;

import static com.zenvarix.expre.account.LoginTest.follow;
import static com.zenvarix.expre.account.LoginTest.text;
import static com.zenvarix.expre.account.LoginTest.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Log out, edit my profile (avatar and city). */
public class SettingsTest extends AppTest {

    /** Taps the avatar row, picks 相册 in the sheet, and hands back a PNG as the image selector would. */
    static void pickPhoto(Activity a, int slot, String name) throws Exception {
        // Camera and storage permissions are granted first so that any runtime permission check
        // behind the avatar tap passes instead of stopping at a prompt.
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        a.findViewById(slot).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.activity_select_photo).performClick();
        // The album choice must have started the image selector; its intent is kept because
        // receiveResult needs it to route the answer back to the same request.
        Intent pick = Shadows.shadowOf(a).getNextStartedActivity();
        assertEquals(ImageSelectorActivity.class.getName(), pick.getComponent().getClassName());
        // A real PNG is written under external storage so the upload that follows has a file to
        // read; pixel (0,0) takes its colour from name.hashCode(), so files for different names
        // usually differ in content.
        File f = new File(android.os.Environment.getExternalStorageDirectory(), name + ".png");
        f.getParentFile().mkdirs();
        java.awt.image.BufferedImage img = new java.awt.image.BufferedImage(4, 4, java.awt.image.BufferedImage.TYPE_INT_RGB);
        img.setRGB(0, 0, name.hashCode());
        javax.imageio.ImageIO.write(img, "png", f);
        ArrayList<String> out = new ArrayList<>();
        out.add(f.getAbsolutePath());
        // The path goes back with RESULT_OK in an "outputList" string list, the extra the avatar
        // screen is handed.
        Shadows.shadowOf(a).receiveResult(pick, Activity.RESULT_OK, new Intent().putExtra("outputList", out));
    }

    @Test
    public void logoutClearsTheStoredSessionAndTheTabsAskForALoginAgain() throws Exception {
        loggedIn(mobile());
        // The ticket is comma separated; its first part is the key held in the server's sessions
        // map, read now because logout empties the ticket.
        String ket = SPHelper.getTicket().split(",")[0];
        SZActivity sz = PasswordTest.settings();
        sz.findViewById(R.id.sz_sign_out).performClick();
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        confirm.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Logout completes asynchronously, so the test waits until the settings screen finishes
        // before checking the cleared state.
        waitFor(sz::isFinishing);

        assertEquals("", SPHelper.getuid());
        assertEquals("", SPHelper.getTicket());
        // Both sides must forget the session: locally uid and ticket become empty strings, and the
        // server no longer has the key.
        assertFalse(server.store.sessions.containsKey(ket));
        assertEquals(SocketService.class.getName(), Shadows.shadowOf(sz).getNextStoppedService().getComponent().getClassName());
        Intent home = Shadows.shadowOf(sz).getNextStartedActivity();
        // Logout sends the user to MainActivity at tab position 0; the default of -1 makes a
        // missing extra fail the check.
        assertEquals(0, home.getIntExtra("position", -1));
        // The home screen is built from the very intent logout started, so it sees position 0 and
        // the logged-out state.
        MainActivity main = Robolectric.buildActivity(MainActivity.class, home).setup().get();
        settle();
        main.findViewById(R.id.ll_main_my).performClick();
        // With no session, the "my" tab starts LoginActivity instead of showing the page.
        assertEquals(LoginActivity.class.getName(), Shadows.shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void theProfileTakesANewAvatarCityAndIntro() throws Exception {
        String mobile = mobile();
        long uid = Long.parseLong(loggedIn(mobile));
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        settle();
        main.findViewById(R.id.ll_main_my).performClick();
        settle();
        main.findViewById(R.id.rl_my).performClick();
        PersonActivity p = follow(main, PersonActivity.class);
        // A new account's default name is 用户 followed by the mobile from index 7 on, which for an
        // 11-digit number is its last four digits.
        waitFor(() -> text(p, R.id.person_activity_name).equals("用户" + mobile.substring(7)));
        assertEquals("北京市东城区", text(p, R.id.person_activity_place));

        pickPhoto(p, R.id.person_activity_head1, "head" + mobile);
        p.findViewById(R.id.person_activity_city).performClick();
        Intent pick = Shadows.shadowOf(p).getNextStartedActivity();
        assertEquals(CityFourLevelActivity.class.getName(), pick.getComponent().getClassName());
        Shadows.shadowOf(p).receiveResult(pick, CityFourLevelActivity.RESULT_CODE,
                new Intent().putExtra("name", "江苏省苏州市吴中区").putExtra("rid", "320506"));
        type(p, R.id.person_activity_jianjie, "专跑江浙沪");
        p.findViewById(R.id.person_activity_save).performClick();
        waitFor(p::isFinishing);
        assertEquals("保存成功", ShadowToast.getTextOfLatestToast());

        Row u = server.store.user(uid);
        assertTrue(u.s("head"), u.s("head").startsWith("/upload/") && server.store.files.containsKey(u.s("head")));
        assertEquals(320506L, u.l("rid"));
        assertEquals("专跑江浙沪", u.s("rmk"));
        // A fresh PersonActivity has to load from the server, so matching city and intro show they
        // were saved and not only displayed.
        PersonActivity again = Robolectric.buildActivity(PersonActivity.class).setup().get();
        waitFor(() -> text(again, R.id.person_activity_place).contains("吴中区"));
        assertEquals("专跑江浙沪", ((android.widget.EditText) again.findViewById(R.id.person_activity_jianjie)).getText().toString());
    }
}
