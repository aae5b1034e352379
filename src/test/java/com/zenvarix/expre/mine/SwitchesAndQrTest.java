/*
 * Walks the settings screen opened from the mine page. The first test checks the version text and
 * that the new-message switch stays on once it is tapped. It also checks that the two password
 * rows start their own screens, and that the basic-info profile leads to a QR code screen whose
 * payload ends with this user's uid. The second test deletes the server-side session before the
 * profile opens. It then checks that the profile stays open and that its phone field remains
 * empty.
 */
package com.zenvarix.expre.mine;

import android.graphics.drawable.BitmapDrawable;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenvarix.expre.R;
import com.zenvarix.expre.activity.mine.PersonActivity;
import com.zenvarix.expre.activity.mine.QRcodeActivity;
import com.zenvarix.expre.activity.mine.sz.ModifyPwdActivity;
import com.zenvarix.expre.activity.mine.sz.PaymentPwdActivity;
import com.zenvarix.expre.activity.mine.sz.SZActivity;
import com.zenvarix.expre.utils.SPHelper;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Settings — the switches, the password screens, and 基本信息 with my QR code (signing out: account.SettingsTest). */
public class SwitchesAndQrTest extends MineCase {

    @Test
    public void switchesAreKeptAndTheProfileShowsMyQrCode() throws Exception {
        String mobile = mobile();
        // openMine returns the numeric uid, which is checked later against the tuid parameter at
        // the end of the QR payload.
        long uid = openMine(mobile);
        mine().findViewById(R.id.tv_setting).performClick();
        SZActivity sz = follow(main, SZActivity.class);
        // The version string is passed as the failure message too, so a miss prints the whole
        // screen text.
        assertTrue(screen(sz), screen(sz).contains("V1.0"));

        // 新消息提醒: off at first, on after a tap, and kept.
        CompoundButton news = sz.findViewById(R.id.sz_new_info_swbutton);
        assertEquals(false, news.isChecked());
        news.performClick();
        assertEquals("开启", ((TextView) sz.findViewById(R.id.sz_new_info)).getText().toString());
        // Opening settings again from the mine page builds a second SZActivity, so a checked
        // switch there shows the state was stored rather than only held by the first instance's
        // view.
        mine().findViewById(R.id.tv_setting).performClick();
        SZActivity again = follow(main, SZActivity.class);
        assertTrue(((CompoundButton) again.findViewById(R.id.sz_new_info_swbutton)).isChecked());
        assertEquals("开启", ((TextView) again.findViewById(R.id.sz_new_info)).getText().toString());

        // The password rows are clicked on the first settings instance, sz, and started only
        // checks what it launched, so the test stays on that screen for the next click.
        sz.findViewById(R.id.sz_login_password).performClick();
        started(sz, ModifyPwdActivity.class);
        sz.findViewById(R.id.sz_pay_password).performClick();
        started(sz, PaymentPwdActivity.class);

        // 基本信息 → 二维码: the profile's QR code, drawn.
        sz.findViewById(R.id.sz_base_info).performClick();
        PersonActivity person = follow(sz, PersonActivity.class);
        // The phone field fills in only after the profile request answers, so the QR row is opened
        // once it shows this mobile.
        waitFor(() -> ((TextView) person.findViewById(R.id.person_activity_phone)).getText().toString().equals(mobile));
        person.findViewById(R.id.person_activity_head6).performClick();
        QRcodeActivity qr = follow(person, QRcodeActivity.class);
        // The name is 用户 followed by the mobile from index 7 on; for 13900001234 that is 用户1234.
        assertEquals("用户" + mobile.substring(7), ((TextView) qr.findViewById(R.id.tv_name)).getText().toString());
        assertTrue(qr.getIntent().getStringExtra("qrcode").endsWith("tuid=" + uid));
        // A BitmapDrawable in the image view shows the code was actually drawn into a bitmap.
        assertTrue(((ImageView) qr.findViewById(R.id.iv_qrcode)).getDrawable() instanceof BitmapDrawable);
    }

    @Test
    public void theProfileStaysOpenWhenTheLoginHasExpired() throws Exception {
        openMine(mobile());
        mine().findViewById(R.id.tv_setting).performClick();
        SZActivity sz = follow(main, SZActivity.class);
        // The ticket is comma-separated with the session key first; removing that key from the
        // server's sessions makes the next request behave as an expired login.
        server.store.sessions.remove(SPHelper.getTicket().split(",")[0]);
        sz.findViewById(R.id.sz_base_info).performClick();
        PersonActivity person = follow(sz, PersonActivity.class);
        settle();
        // After settle, the profile must not be finishing, and its phone field must still be empty
        // because the profile request got no data.
        assertFalse(person.isFinishing());
        assertEquals("", ((TextView) person.findViewById(R.id.person_activity_phone)).getText().toString());
    }
}
