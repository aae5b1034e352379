/*
 * Publishes vacancies through the app's own form and re-publishes copies of them, then checks the
 * saved row in the store's free table and the screens that read that row. The helpers at, hour and
 * times build Calendar values and give them to the form's start and end pickers. hour formats a
 * Calendar exactly as the tests expect it both on screen and in the stored stime and etime. Each
 * test takes the new vacancy's fid from the "cid" extra of the intent the form starts after a
 * successful release. Only then can frees().get find the row.
 */
package com.zenvarix.expre.publish;

import android.content.Intent;
import android.widget.RadioButton;

import com.kyleduo.switchbutton.SwitchButton;
import com.zenvarix.expre.R;
import com.zenvarix.expre.activity.add.AddActivity;
import com.zenvarix.expre.activity.add.FaBuChengGongActivity;
import com.zenvarix.expre.activity.add.ReleaseVacancyActivity;
import com.zenvarix.expre.activity.home.VacancyDetailsActivity;
import com.zenvarix.expre.activity.home.VacancyHallActivity;
import com.zenvarix.expre.activity.mine.kognweiguanli.VacancyManageActivity;
import com.zenvarix.expre.utils.SPHelper;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import java.net.URLEncoder;
import java.util.Calendar;

import backend.Row;
import backend.Table;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

/** Publishing a vacancy (空位发布), re-publishing a copy of one, and the success screen's share. */
public class VacancyTest extends PublishCase {

    /**
     * Vacancies are kept in the store's free table under the key fid, and tests look rows up by
     * the fid string taken from the success intent.
     */
    private static Table frees() {
        return server.store.table("free", "fid");
    }

    /** A day from today at an hour. */
    static Calendar at(int days, int hour) {
        // The day comes from day(days) and only HOUR_OF_DAY is set here, so the minutes and
        // seconds stay as day left them; hour() ignores them anyway.
        Calendar c = day(days);
        c.set(Calendar.HOUR_OF_DAY, hour);
        return c;
    }

    static String hour(Calendar c) {
        // %tF gives the ISO date and %<tH reuses the same Calendar for a two-digit hour, so at(1,
        // 8) formats as tomorrow's date followed by " 08:00". The minutes are always written as
        // 00.
        return String.format("%tF %<tH:00", c);
    }

    /** Picks the start and end time in the form's two pickers. */
    static void times(ReleaseVacancyActivity form, Calendar start, Calendar end) throws Exception {
        // Start is picked before end; each click opens a picker that pickDate then answers with
        // the given Calendar.
        form.findViewById(R.id.tv_time_start).performClick();
        pickDate(start);
        form.findViewById(R.id.tv_time_end).performClick();
        pickDate(end);
    }

    @Test
    public void publishesAVacancyThatTheHallShows() throws Exception {
        // The form is reached through the add screen's entry, and follow starts the activity that
        // the click asked for, so the two screens stay linked.
        AddActivity add = openAdd(mobile());
        add.findViewById(R.id.ll_fabu_kongwei).performClick();
        ReleaseVacancyActivity form = follow(add, ReleaseVacancyActivity.class);
        form.findViewById(R.id.ly_start).performClick();
        pickPlace(form, "江苏省", "苏州市", "吴中区");
        form.findViewById(R.id.ly_end).performClick();
        pickPlace(form, "四川省", "成都市", "武侯区");
        assertEquals("武侯区", text(form, R.id.tv_choice_end));
        // Both waypoints are picked with no district (null), and the stored rtext joins their city
        // names with 、 in the order they were picked.
        form.findViewById(R.id.ly_tujing).performClick();
        pickPlace(form, "安徽省", "合肥市", null);
        form.findViewById(R.id.ly_tujing).performClick();
        pickPlace(form, "湖北省", "武汉市", null);
        ((RadioButton) form.findViewById(R.id.rb2)).setChecked(true);
        // Checking rb2 is what makes the stored tcar 2. After one tap on img_add the count reads
        // 7, the cnt later found in the row.
        form.findViewById(R.id.img_add).performClick();
        assertEquals("7", text(form, R.id.tv_num_chewei));
        type(form, R.id.edt_zhuangche, "吴中区物流园5号库");
        type(form, R.id.edt_qian_kongwei, "1200");
        ((SwitchButton) form.findViewById(R.id.ishuoyunxian)).setChecked(true);
        // Turning the insurance switch on fills the amount field with 300 without any typing; the
        // row then stores insure 1 and iamt "300".
        assertEquals("300", text(form, R.id.edt_baoixan));
        Calendar start = at(1, 8), end = at(3, 18);
        times(form, start, end);
        assertEquals(hour(start), text(form, R.id.tv_time_start));
        type(form, R.id.edt_beizhu, "周三前装满发车");
        form.findViewById(R.id.tv_release).performClick();
        // Release posts to the server asynchronously, so the test polls until the form has started
        // its next activity. That intent carries from=1 and the new fid under the key cid.
        waitFor(() -> Shadows.shadowOf(form).peekNextStartedActivity() != null);
        Intent ok = Shadows.shadowOf(form).peekNextStartedActivity();
        assertEquals(1, ok.getIntExtra("from", -1));
        String fid = ok.getStringExtra("cid");
        follow(form, FaBuChengGongActivity.class);

        Row f = frees().get(fid);
        // frid and trid are the region codes of the two districts picked above. The typed price of
        // 1200 is stored with two decimals as "1200.00".
        assertEquals(320506L, f.l("frid"));
        assertEquals(510107L, f.l("trid"));
        assertEquals("合肥市、武汉市", f.s("rtext"));
        assertEquals(2L, f.l("tcar"));
        assertEquals(7L, f.l("cnt"));
        assertEquals("吴中区物流园5号库", f.s("adr"));
        assertEquals("1200.00", f.s("amt"));
        assertEquals(1L, f.l("insure"));
        assertEquals("300", f.s("iamt"));
        assertEquals(hour(start), f.s("stime"));
        assertEquals(hour(end), f.s("etime"));
        assertEquals("周三前装满发车", f.s("rmk"));
        // A share row with this lid and tid 9 only appears after the success screen has run, which
        // is why the wait comes after follow.
        waitFor(() -> server.store.table("share", "sid").first(x -> x.l("lid") == Long.parseLong(fid) && x.l("tid") == 9) != null);

        // 空位管理 lists it for its owner.
        VacancyManageActivity manage = Robolectric.buildActivity(VacancyManageActivity.class).setup().get();
        // Layout is forced on each poll so that the manage list has built its rows before its text
        // is read.
        waitFor(() -> {
            layout(manage.getWindow().getDecorView());
            return screen(manage).contains("苏州市") && screen(manage).contains("成都市");
        });

        // Another user finds it in the vacancy hall, and opens it.
        loggedIn(mobile());
        // This screen is built after loggedIn switched to a fresh mobile, so the hall and the
        // detail screen are read as a user other than the owner.
        VacancyHallActivity hall = Robolectric.buildActivity(VacancyHallActivity.class).setup().get();
        waitFor(() -> screen(hall).contains("合肥市、武汉市"));
        String h = screen(hall);
        assertTrue(h, h.contains("苏州市") && h.contains("成都市") && h.contains("1200.00") && h.contains("7个车位"));
        VacancyDetailsActivity detail = Robolectric.buildActivity(VacancyDetailsActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), VacancyDetailsActivity.class).putExtra("fid", fid)).setup().get();
        waitFor(() -> screen(detail).contains("吴中区物流园5号库"));
        String d = screen(detail);
        assertTrue(d, d.contains("7个") && d.contains("￥1200.00/辆") && d.contains(hour(start)) && d.contains(hour(end))
                && d.contains("周三前装满发车") && d.contains("合肥市、武汉市"));
    }

    @Test
    public void republishingACopyPublishesANewVacancyWithTheOldTerms() throws Exception {
        loggedIn(mobile());
        // The old vacancy is saved straight through free.json with the app's current ticket,
        // without the form. Its fid comes back as data.fid, and it is stored with insure 2 and
        // tcar 3.
        String old = new JSONObject(post("/expre/exp/free.json?do=save", "ticket=" + SPHelper.getTicket()
                + "&frid=330106&trid=110105&tcar=3&cnt=4&adr=" + URLEncoder.encode("西湖区文三路1号", "UTF-8")
                + "&amt=900&insure=2&stime=" + URLEncoder.encode(hour(at(1, 9)), "UTF-8")
                + "&etime=" + URLEncoder.encode(hour(at(2, 9)), "UTF-8"))).getJSONObject("data").getString("fid");

        // 复制 on 空位管理 opens the form with the vacancy's fid.
        ReleaseVacancyActivity form = Robolectric.buildActivity(ReleaseVacancyActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), ReleaseVacancyActivity.class).putExtra("fid", old)).setup().get();
        // The form loads the old vacancy by its fid asynchronously, so the loading address showing
        // up is the sign that the other fields are filled as well.
        waitFor(() -> text(form, R.id.edt_zhuangche).equals("西湖区文三路1号"));
        assertEquals("杭州市", text(form, R.id.tv_choice_start));
        assertEquals("北京市", text(form, R.id.tv_choice_end));
        assertEquals("4", text(form, R.id.tv_num_chewei));
        assertEquals("900.00", text(form, R.id.edt_qian_kongwei));
        ((RadioButton) form.findViewById(R.id.rb3)).setChecked(true);
        // Only the truck option and the two times are set here; every other stored term has to
        // come from the old vacancy.
        Calendar start = at(4, 10), end = at(6, 20);
        times(form, start, end);
        form.findViewById(R.id.tv_release).performClick();
        waitFor(() -> Shadows.shadowOf(form).peekNextStartedActivity() != null);
        String fid = Shadows.shadowOf(form).peekNextStartedActivity().getStringExtra("cid");
        // A different fid shows that a new row was inserted and not the old one updated. The old
        // row keeps its own start time, and both rows share the same uid.
        assertNotEquals(old, fid);
        Row f = frees().get(fid), o = frees().get(old);
        assertEquals(330106L, f.l("frid"));
        assertEquals(110105L, f.l("trid"));
        assertEquals(4L, f.l("cnt"));
        assertEquals("900.00", f.s("amt"));
        assertEquals("西湖区文三路1号", f.s("adr"));
        assertEquals(2L, f.l("insure"));
        assertEquals(3L, f.l("tcar"));
        assertEquals(hour(start), f.s("stime"));
        assertEquals(hour(at(1, 9)), o.s("stime"));
        assertEquals(o.l("uid"), f.l("uid"));
    }

    @Test
    public void refusesAVacancyWithoutPlacesPriceOrTimesOrEndingInThePast() throws Exception {
        // Each refuses call taps release and expects the given toast. The steps follow the order
        // of the form's checks: places, then loading address, price, insurance amount and the two
        // times.
        loggedIn(mobile());
        ReleaseVacancyActivity form = Robolectric.buildActivity(ReleaseVacancyActivity.class).setup().get();
        // The row count taken before the taps and compared at the end shows that no refused tap
        // stored a vacancy.
        int before = frees().count(f -> true);
        refuses(form, R.id.tv_release, "请选择起运地址");
        form.findViewById(R.id.ly_start).performClick();
        pickPlace(form, "湖北省", "武汉市", "洪山区");
        refuses(form, R.id.tv_release, "请选择目的地地址");
        form.findViewById(R.id.ly_end).performClick();
        pickPlace(form, "湖北省", "武汉市", "洪山区");
        refuses(form, R.id.tv_release, "起运地和目的地不能一样");
        form.findViewById(R.id.ly_end).performClick();
        pickPlace(form, "安徽省", "合肥市", "蜀山区");
        refuses(form, R.id.tv_release, "请输入装车地点");
        type(form, R.id.edt_zhuangche, "洪山区光谷大道77号");
        refuses(form, R.id.tv_release, "请输入空位单价");
        type(form, R.id.edt_qian_kongwei, "800");
        ((SwitchButton) form.findViewById(R.id.ishuoyunxian)).setChecked(true);
        // Clearing the prefilled insurance amount while the switch is on gives a refusal of its
        // own.
        type(form, R.id.edt_baoixan, "");
        refuses(form, R.id.tv_release, "请填写货运险额度");
        type(form, R.id.edt_baoixan, "100");
        refuses(form, R.id.tv_release, "请选择发车时间");
        form.findViewById(R.id.tv_time_start).performClick();
        // Hour 23 today puts the start at the last whole hour of the day.
        pickDate(at(0, 23));
        refuses(form, R.id.tv_release, "请选择结束时间");

        // An end on a day before today is not taken; one earlier today is refused at 发布.
        form.findViewById(R.id.tv_time_end).performClick();
        // An end on yesterday is turned away by the picker itself with a toast, and the field
        // stays empty.
        pickDate(at(-1, 12));
        assertEquals("请选择正确的时间", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        assertEquals("", text(form, R.id.tv_time_end));
        Calendar now = Calendar.getInstance();
        form.findViewById(R.id.tv_time_end).performClick();
        // The current hour is accepted into the field but refused on release, because it is not
        // after the 23:00 start.
        pickDate(now);
        assertEquals(hour(now), text(form, R.id.tv_time_end));
        refuses(form, R.id.tv_release, "请选择正确的结束时间");
        assertEquals(before, frees().count(f -> true));
    }

    @Test
    public void aResetFormIsPublishedWithoutTheInsuranceItNoLongerShows() throws Exception {
        loggedIn(mobile());
        // The switch is turned on and then tv_right, confirmed with the dialog's ok, resets the
        // form. The published row then has insure 2, not the 1 that is stored when the switch
        // stays on.
        ReleaseVacancyActivity form = Robolectric.buildActivity(ReleaseVacancyActivity.class).setup().get();
        ((SwitchButton) form.findViewById(R.id.ishuoyunxian)).setChecked(true);
        form.findViewById(R.id.tv_right).performClick();
        dialog().findViewById(R.id.ok).performClick();
        form.findViewById(R.id.ly_start).performClick();
        pickPlace(form, "湖北省", "武汉市", "洪山区");
        form.findViewById(R.id.ly_end).performClick();
        pickPlace(form, "安徽省", "合肥市", "蜀山区");
        type(form, R.id.edt_zhuangche, "洪山区光谷大道77号");
        type(form, R.id.edt_qian_kongwei, "800");
        times(form, at(1, 8), at(2, 18));
        form.findViewById(R.id.tv_release).performClick();
        waitFor(() -> Shadows.shadowOf(form).peekNextStartedActivity() != null);
        Row f = frees().get(Shadows.shadowOf(form).peekNextStartedActivity().getStringExtra("cid"));
        assertEquals(2L, f.l("insure"));
    }
}
