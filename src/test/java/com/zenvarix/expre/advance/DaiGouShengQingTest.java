/*
 * Walks an advance application through the app: filling the form and submitting it with a payment
 * voucher, uploading the contract and letter once the server has approved it, and resending a
 * voucher the server rejected. Server-side decisions are made with AreaAdvance.review and
 * reviewDocument, and each test ends by checking the stored adv row and what the list screen
 * shows. The voucher helper relies on Ui.grant running before the tap on the voucher picture.
 */
package com.zenvarix.expre.advance;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.zenvarix.expre.AppTest;
import com.zenvarix.expre.R;
import com.zenvarix.expre.activity.CarInforActivity;
import com.zenvarix.expre.activity.CarOutAndInActivity;
import com.zenvarix.expre.activity.diankuanfache.DaiGouShengQingActivity;
import com.zenvarix.expre.activity.diankuanfache.DianKuanFaCheOrderActivity;
import com.zenvarix.expre.activity.diankuanfache.ShengHeZhongTijiaoActivity;
import com.zenvarix.expre.activity.home.CityActivity;
import com.zenvarix.expre.verify.Ui;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.math.BigDecimal;

import backend.AreaAdvance;
import backend.Row;

import static com.zenvarix.expre.advance.Adv.rows;
import static com.zenvarix.expre.advance.Adv.text;
import static org.junit.Assert.assertEquals;

/** Applying for an advance (DaiGouShengQingActivity) and completing its documents (ShengHeZhongTijiaoActivity). */
public class DaiGouShengQingTest extends AppTest {

    /**
     * Reads the current text of any TextView on the screen, EditText included.
     */
    static String shown(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** Taps the voucher picture, picks 相册 in the sheet and chooses a PNG. */
    static void voucher(DaiGouShengQingActivity a, String name) throws Exception {
        Ui.grant();
        a.findViewById(R.id.img_pingzheng).performClick();
        Ui.popup().getContentView().findViewById(R.id.activity_select_photo).performClick();
        Ui.choosePhoto(a, name);
    }

    @Test
    public void anApplicationSentWithItsVoucherShowsInTheListWithItsAmount() throws Exception {
        String mobile = mobile();
        long uid = Long.parseLong(loggedIn(mobile));
        DianKuanFaCheOrderActivity list = Ui.open(DianKuanFaCheOrderActivity.class, new Intent());
        settle();
        list.findViewById(R.id.send).performClick();
        DaiGouShengQingActivity a = Ui.open(DaiGouShengQingActivity.class, Ui.next(list, DaiGouShengQingActivity.class));
        // The 1.5% service rate is loaded from the server; waiting for it makes sure the fees
        // below are computed with it.
        waitFor(() -> shown(a, R.id.tv_feilv).contains("1.5%"));

        a.findViewById(R.id.tv_leixing_gongyingshang).performClick();
        // Ui.chooseItem is given no dialog here and picks the supplier type 汽贸公司.
        Ui.chooseItem(null, "汽贸公司");
        a.findViewById(R.id.tv_start).performClick();
        // The city screen is answered with RESULT_CANCELED while still carrying rid, cityname and
        // name extras; the start city is 320500 and the end 110100.
        Ui.answer(a, CityActivity.class, Activity.RESULT_CANCELED,
                new Intent().putExtra("rid", "320500").putExtra("cityname", "苏州市").putExtra("name", "江苏省"));
        a.findViewById(R.id.tv_end).performClick();
        Ui.answer(a, CityActivity.class, Activity.RESULT_CANCELED,
                new Intent().putExtra("rid", "110100").putExtra("cityname", "北京市").putExtra("name", "北京市"));
        a.findViewById(R.id.tv_cinfo1).performClick();
        // Model and colours come back as display text plus a JSON list, the same JSON that
        // Adv.apply sends.
        Ui.answer(a, CarInforActivity.class, 0, new Intent().putExtra("id", "11").putExtra("result", " 宝马 X5")
                .putExtra("json", "[{\"id\":\"1\",\"text\":\"宝马\"},{\"id\":\"11\",\"text\":\"X5\",\"after\":\"\"}]"));
        a.findViewById(R.id.tv_cinfo2).performClick();
        Ui.answer(a, CarOutAndInActivity.class, 0, new Intent().putExtra("result", "白色  黑色  ")
                .putExtra("json", "[{\"id\":\"-1\",\"text\":\"白色\"},{\"id\":\"-1\",\"text\":\"黑色\"}]"));
        a.findViewById(R.id.tv_time_chuchang).performClick();
        Ui.chooseItem(org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog(), "3个月内");
        // One tap on the plus raises the car count; the saved row below has cnt 2.
        a.findViewById(R.id.tv_jia).performClick();
        ((EditText) a.findViewById(R.id.edt_danjia_cheliang)).setText("200000");
        settle();
        ((EditText) a.findViewById(R.id.edt_yizhifu_zijin)).setText("100000");
        settle();
        // The asserted fee fits 2 × 200000 − 100000 = 300000 still to pay, a 20% deposit of 60000,
        // and 1.5% of the remaining 240000: 3600.00.
        assertEquals("3600.00", shown(a, R.id.tv_fuwufei_zijin));
        a.findViewById(R.id.tv_jia_baozhengjin).performClick();
        settle();
        assertEquals("300000.0", shown(a, R.id.tv_daizhifu_zijin));
        assertEquals("75000", shown(a, R.id.tv_baozhengjin));
        // After the deposit plus the figures fit 25%: a deposit of 75000, 225000 advanced, and
        // 1.5% of that is 3375.00.
        assertEquals("3375.00", shown(a, R.id.tv_fuwufei_zijin));

        a.findViewById(R.id.tv_tijiao).performClick();
        // Submitting without a voucher is refused with a toast.
        assertEquals("请上传已支付凭证", ShadowToast.getTextOfLatestToast());
        voucher(a, "paid" + mobile);
        // The voucher upload runs asynchronously; the test waits until the server's file store
        // holds a file with that name before submitting.
        waitFor(() -> Adv.store().files.values().stream().anyMatch(f -> f.name.equals("paid" + mobile + ".png")));
        settle();
        a.findViewById(R.id.tv_tijiao).performClick();
        waitFor(() -> "提交成功".equals(ShadowToast.getTextOfLatestToast()));

        Row adv = Adv.store().table("adv", "aid").first(r -> r.l("uid") == uid);
        assertEquals(2, adv.l("cnt"));
        assertEquals("汽贸公司", adv.s("ctext"));
        assertEquals("3个月内", adv.s("gtime"));
        assertEquals(0, new BigDecimal("300000").compareTo((BigDecimal) adv.get("uamt")));
        assertEquals(25, adv.l("hamt"));
        // The stored row keeps uamt 300000, hamt 25 and damt 225000; compareTo is used so that
        // BigDecimal scale does not affect the check.
        assertEquals(0, new BigDecimal("225000").compareTo((BigDecimal) adv.get("damt")));
        // The voucher's file name sits under pay, then imgpack, in the stored row.
        assertEquals("paid" + mobile + ".png", adv.row("pay").row("imgpack").s("name"));

        DianKuanFaCheOrderActivity again = Ui.open(DianKuanFaCheOrderActivity.class, new Intent());
        RecyclerView rv = again.findViewById(R.id.recyclerView);
        waitFor(() -> rows(rv).size() == 1);
        View row = rows(rv).get(0);
        // The list formats the advanced amount to two decimals and joins brand and model without a
        // space.
        assertEquals("垫款金额：￥225000.00", text(row, R.id.tv_money));
        assertEquals("宝马X5", text(row, R.id.tv_cinfo));
        assertEquals("待审核", text(row, R.id.tv_stat));
    }

    @Test
    public void contractAndLetterSentUnderReviewPassIntoApproved() throws Exception {
        String mobile = mobile();
        loggedIn(mobile);
        long aid = Adv.apply(1, "300000");
        // After the server approves the application the list shows 审核中, and tapping the row opens
        // ShengHeZhongTijiaoActivity instead of the form.
        AreaAdvance.review(server, aid, true, "");

        DianKuanFaCheOrderActivity list = Ui.open(DianKuanFaCheOrderActivity.class, new Intent());
        RecyclerView rv = list.findViewById(R.id.recyclerView);
        waitFor(() -> rows(rv).size() == 1);
        assertEquals("审核中", text(rows(rv).get(0), R.id.tv_stat));
        rows(rv).get(0).performClick();
        ShengHeZhongTijiaoActivity a = Ui.open(ShengHeZhongTijiaoActivity.class, Ui.next(list, ShengHeZhongTijiaoActivity.class));
        waitFor(() -> "未上传".equals(shown(a, R.id.tv_contract_stat)));
        assertEquals("未上传", shown(a, R.id.tv_procedure_stat));

        Ui.grant();
        a.findViewById(R.id.tv_contract_upload).performClick();
        Ui.choosePhoto(a, "contract" + mobile);
        // Each upload turns that document's status from 未上传 to 审核中; the letter is uploaded only
        // after the contract shows it.
        waitFor(() -> "审核中".equals(shown(a, R.id.tv_contract_stat)));
        a.findViewById(R.id.tv_procedure_upload).performClick();
        Ui.choosePhoto(a, "letter" + mobile);
        waitFor(() -> "审核中".equals(shown(a, R.id.tv_procedure_stat)));
        // Once uploaded, the contract's upload button is hidden.
        assertEquals(View.GONE, a.findViewById(R.id.tv_contract_upload).getVisibility());
        assertEquals("contract" + mobile + ".png", Adv.row(aid).row("contract").row("imgpack").s("name"));
        assertEquals("letter" + mobile + ".png", Adv.row(aid).row("procedure").row("imgpack").s("name"));

        // Approving both documents on the server is what makes the list show 审核通过.
        AreaAdvance.reviewDocument(server, aid, "contract", true);
        AreaAdvance.reviewDocument(server, aid, "procedure", true);
        DianKuanFaCheOrderActivity again = Ui.open(DianKuanFaCheOrderActivity.class, new Intent());
        RecyclerView rv2 = again.findViewById(R.id.recyclerView);
        waitFor(() -> rows(rv2).size() == 1 && "审核通过".equals(text(rows(rv2).get(0), R.id.tv_stat)));
    }

    @Test
    public void aFailedVoucherIsSentAgainFromTheApplication() throws Exception {
        String mobile = mobile();
        loggedIn(mobile);
        long aid = Adv.apply(1, "300000", "50000");
        // With the pay document rejected, the row opens the form again, showing 审核失败 and the 50000
        // already paid.
        AreaAdvance.reviewDocument(server, aid, "pay", false);

        DianKuanFaCheOrderActivity list = Ui.open(DianKuanFaCheOrderActivity.class, new Intent());
        RecyclerView rv = list.findViewById(R.id.recyclerView);
        waitFor(() -> rows(rv).size() == 1);
        rows(rv).get(0).performClick();
        DaiGouShengQingActivity a = Ui.open(DaiGouShengQingActivity.class, Ui.next(list, DaiGouShengQingActivity.class));
        waitFor(() -> "审核失败".equals(shown(a, R.id.tv_shenghe_pingzheng)));
        assertEquals("50000.00", shown(a, R.id.edt_yizhifu_zijin));
        voucher(a, "again" + mobile);
        waitFor(() -> Adv.store().files.values().stream().anyMatch(f -> f.name.equals("again" + mobile + ".png")));
        settle();
        a.findViewById(R.id.tv_tijiao).performClick();
        waitFor(() -> "重新上传成功".equals(ShadowToast.getTextOfLatestToast()));
        // Resending the voucher sets the pay document's stat to 10 and replaces the stored file
        // name.
        assertEquals(10, Adv.row(aid).row("pay").i("stat"));
        assertEquals("again" + mobile + ".png", Adv.row(aid).row("pay").row("imgpack").s("name"));
    }
}
