/*
 * Drives the real-name verification screen against the test server. One test fills in name, ID
 * number and three photos, then checks the identity row the server stores and what a freshly
 * opened screen shows for that saved submission. The other test checks that a 17-character ID
 * number, or a missing back photo, is refused with a toast and stores no row. The static helpers
 * are reachable from other tests: pickPhoto runs the whole slot tap, bottom sheet and chooser
 * sequence, and type and text set or read a view's text by id.
 */
package com.zenvarix.expre.verify;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.zenvarix.expre.AppTest;
import com.zenvarix.expre.R;
import com.zenvarix.expre.activity.mine.rz.UserrzActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import backend.Row;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

/** Real-name verification (UserrzActivity). */
public class UserrzTest extends AppTest {

    /** Taps a photo slot, picks 相册 in the bottom sheet, and chooses a PNG in the selector. */
    public static void pickPhoto(Activity a, int slot, String name) throws Exception {
        Ui.grant();
        a.findViewById(slot).performClick();
        // The bottom sheet is taken as the latest dialog, so this must run straight after the slot
        // tap; any other dialog shown in between would be found instead.
        ShadowDialog.getLatestDialog().findViewById(R.id.activity_select_photo).performClick();
        Ui.choosePhoto(a, name);
    }

    /**
     * setText replaces the whole content and fires the field's text watchers, as typing would.
     */
    static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    static String text(Activity a, int id) {
        // Casting to TextView covers EditText and button-like views too, since they extend it; any
        // other view type throws ClassCastException.
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void submitsNameIdAndPhotosAndShowsThemUnderReview() throws Exception {
        String mobile = mobile();
        // The id comes back as a string and is parsed so the row lambdas below can compare it with
        // the long uid column.
        long uid = Long.parseLong(loggedIn(mobile));
        UserrzActivity a = Ui.fromMine(R.id.ll_user, UserrzActivity.class);
        settle();
        type(a, R.id.renzheng_individual_name, "张三");
        type(a, R.id.renzheng_individual_shenfengId, "11010119900307123X");
        pickPhoto(a, R.id.renzheng_individual_zhengmian_img, "front" + mobile);
        pickPhoto(a, R.id.renzheng_individual_beimian_img, "back" + mobile);
        pickPhoto(a, R.id.renzheng_individual_shouchizhao_img, "hand" + mobile);
        a.findViewById(R.id.renzheng_individual_send).performClick();
        // Submission has finished once the latest dialog is a support-library AlertDialog.
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof android.support.v7.app.AlertDialog);

        Row v = server.store.table("identity", "vid").first(r -> r.l("uid") == uid);
        assertEquals(1, v.i("stat"));
        assertEquals("张三", v.s("uname"));
        // The assertions expect the photos in the order the slots were filled: front at index 0,
        // hand at index 2, each name with a .png suffix added.
        List<?> imgs = (List<?>) v.get("imgpack");
        assertEquals("front" + mobile + ".png", ((Row) imgs.get(0)).s("name"));
        assertEquals("hand" + mobile + ".png", ((Row) imgs.get(2)).s("name"));

        UserrzActivity again = Ui.open(UserrzActivity.class, new Intent());
        // The button text only becomes 审核中 after the saved submission has loaded, so waiting for
        // it makes the field reads below safe.
        waitFor(() -> "审核中".equals(text(again, R.id.renzheng_individual_send)));
        assertEquals("张三", text(again, R.id.renzheng_individual_name));
        assertEquals("11010119900307123X", text(again, R.id.renzheng_individual_shenfengId));
        // The shown time must match the stored mtime string exactly.
        assertEquals(v.s("mtime"), text(again, R.id.renzheng_individual_time_val));
    }

    @Test
    public void refusesAnIdNumberOtherThan18CharactersAndAMissingPhoto() throws Exception {
        String mobile = mobile();
        long uid = Long.parseLong(loggedIn(mobile));
        UserrzActivity a = Ui.open(UserrzActivity.class, new Intent());
        settle();
        type(a, R.id.renzheng_individual_name, "李四");
        // 17 characters, one short of the 18 used above; all three photos are still added, so the
        // ID length is the only fault.
        type(a, R.id.renzheng_individual_shenfengId, "11010119900307123");
        pickPhoto(a, R.id.renzheng_individual_zhengmian_img, "f" + mobile);
        pickPhoto(a, R.id.renzheng_individual_beimian_img, "b" + mobile);
        pickPhoto(a, R.id.renzheng_individual_shouchizhao_img, "h" + mobile);
        a.findViewById(R.id.renzheng_individual_send).performClick();
        // The toast is read right after the click with no wait, so this refusal happens before any
        // server call returns.
        assertEquals("身份证号码有误", ShadowToast.getTextOfLatestToast());

        // A fresh screen so nothing from the first attempt carries over; the ID now has 18
        // characters but the beimian slot is left empty.
        UserrzActivity b = Ui.open(UserrzActivity.class, new Intent());
        settle();
        type(b, R.id.renzheng_individual_name, "李四");
        type(b, R.id.renzheng_individual_shenfengId, "110101199003071234");
        pickPhoto(b, R.id.renzheng_individual_zhengmian_img, "f" + mobile);
        pickPhoto(b, R.id.renzheng_individual_shouchizhao_img, "h" + mobile);
        b.findViewById(R.id.renzheng_individual_send).performClick();
        assertEquals("请添加身份证照片反面", ShadowToast.getTextOfLatestToast());

        settle();
        // Neither attempt may leave an identity row for this user.
        assertNull(server.store.table("identity", "vid").first(r -> r.l("uid") == uid));
    }
}
