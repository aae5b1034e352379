/*
 * Drives driver verification: fills in name and ID, picks nine photos and chooses two plate
 * provinces from the popup list. It then submits and checks the saved driver and identity rows.
 * Finally it reopens the screen and expects it to show the same values under review.
 */
package com.zenvarix.expre.verify;

import android.content.Intent;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.zenvarix.expre.AppTest;
import com.zenvarix.expre.R;
import com.zenvarix.expre.activity.mine.rz.SjrzActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

import backend.Row;

import static com.zenvarix.expre.verify.UserrzTest.pickPhoto;
import static com.zenvarix.expre.verify.UserrzTest.text;
import static com.zenvarix.expre.verify.UserrzTest.type;
import static org.junit.Assert.assertEquals;

/** Driver verification (SjrzActivity). */
public class SjrzTest extends AppTest {

    /** Taps a plate-province field and picks the province from the list it pops up. */
    static void province(SjrzActivity a, int field, String prov) throws Exception {
        // The tap opens a PopupWindow holding the province list.
        a.findViewById(field).performClick();
        PopupWindow p = Ui.popup();
        ListView lv = p.getContentView().findViewById(R.id.Sjrz_activity_lv);
        int i = 0;
        while (!prov.equals(lv.getAdapter().getItem(i).toString())) i++;
        // A null view is enough; the list only needs the position.
        lv.performItemClick(null, i, i);
    }

    @Test
    public void submitsLicencesAndPlatesAndShowsThemUnderReview() throws Exception {
        String mobile = mobile();
        long uid = Long.parseLong(loggedIn(mobile));
        SjrzActivity a = Ui.fromMine(R.id.ll_car, SjrzActivity.class);
        settle();
        type(a, R.id.renzheng_individual_name, "王五");
        type(a, R.id.renzheng_individual_shenfengId, "320506198801011234");
        int[] slots = {R.id.renzheng_individual_zhengmian_img, R.id.renzheng_individual_beimian_img,
                R.id.renzheng_individual_shouchizhao_img, R.id.renzheng_driver_ct_xsz_zhuye_img,
                R.id.renzheng_driver_ct_xsz_fuye_img, R.id.renzheng_driver_guache_xsz_zhuye_img,
                R.id.renzheng_driver_guche_xsz_fuye_img, R.id.renzheng_driver_jsz_zhuye_img,
                R.id.renzheng_driver_jsz_fuye_img};
        // Photos are named d0 to d8 plus the mobile in slot order, so d6 is the trailer
        // registration's second page and d8 the driving licence's second page.
        for (int i = 0; i < slots.length; i++) pickPhoto(a, slots[i], "d" + i + mobile);
        province(a, R.id.tv_ctph, "苏");
        type(a, R.id.et_ctph, "E12345");
        province(a, R.id.tv_gcph, "浙");
        type(a, R.id.et_gcph, "A6789挂");
        a.findViewById(R.id.renzheng_sj_send).performClick();
        // Success is shown as a support AlertDialog, not a toast, so that dialog signals
        // completion.
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof android.support.v7.app.AlertDialog);

        Row d = server.store.table("driver", "vid").first(r -> r.l("uid") == uid);
        assertEquals(1, d.i("stat"));
        // tlic1 holds the tractor plate and tlic2 the trailer plate.
        assertEquals("苏", d.row("tlic1").s("provs"));
        assertEquals("A6789挂", d.row("tlic2").s("plate"));
        // dlic[1] is the driving licence's second page, picked from slot 8.
        assertEquals("d8" + mobile + ".png", ((Row) ((List<?>) d.get("dlic")).get(1)).s("name"));
        // tlic2's imgpack[1] is the trailer registration's second page, picked from slot 6.
        assertEquals("d6" + mobile + ".png", ((Row) ((List<?>) d.row("tlic2").get("imgpack")).get(1)).s("name"));
        assertEquals("王五", server.store.table("identity", "vid").first(r -> r.l("uid") == uid).s("uname"));

        SjrzActivity again = Ui.open(SjrzActivity.class, new Intent());
        // The status loads asynchronously, so wait until the send button reads 审核中.
        waitFor(() -> "审核中".equals(text(again, R.id.renzheng_sj_send)));
        assertEquals("苏", text(again, R.id.tv_ctph));
        assertEquals("E12345", text(again, R.id.et_ctph));
        assertEquals("浙", text(again, R.id.tv_gcph));
        assertEquals("320506198801011234", text(again, R.id.renzheng_individual_shenfengId));
    }
}
