/*
 * Drives the multi-car consignment form end to end under Robolectric, working each screen as a
 * user would and then checking the row the local test server stored. The first test enters from
 * the central 发布 button, picks places, a map point, a date, two cars and an address-book contact,
 * sends, and then reads the consignment back from the lobby and its detail as another login. The
 * second test walks the send button's refusals one field at a time, and the third deletes a car
 * before sending. Screens started for a result are built by hand and their answers passed back
 * through the helpers of the base class.
 */
package com.zenvarix.expre.publish;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.provider.ContactsContract;
import android.widget.ListView;

import com.kyleduo.switchbutton.SwitchButton;
import com.zenvarix.expre.R;
import com.zenvarix.expre.activity.add.AddActivity;
import com.zenvarix.expre.activity.add.AddCheXingActivity;
import com.zenvarix.expre.activity.add.FaBuChengGongActivity;
import com.zenvarix.expre.activity.add.FaBuTuoYun_DuochexingActivity;
import com.zenvarix.expre.activity.home.LobbyActivity;
import com.zenvarix.expre.activity.home.LobbyDetailActivity;
import com.zenvarix.expre.baidumap.BaiduMapActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import backend.Row;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The central 发布 button, the multi-car consignment form with its pickers, the success screen. */
public class ConsignmentTest extends PublishCase {

    /** The phone's address book: one contact, whose number is stored with a country code and dashes. */
    public static class Contacts extends ContentProvider {
        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
            // The phone-number query is told apart by URI prefix; any other URI, such as the
            // picked contact's own URI, falls through to the single contact row below.
            if (uri.toString().startsWith(ContactsContract.CommonDataKinds.Phone.CONTENT_URI.toString())) {
                MatrixCursor c = new MatrixCursor(new String[]{ContactsContract.CommonDataKinds.Phone.DATA1});
                // Only this exact selection string gets the number; any other selection returns an
                // empty cursor with just the column.
                if (("contact_id=7").equals(selection)) c.addRow(new Object[]{"+86 137-0013-8000"});
                return c;
            }
            MatrixCursor c = new MatrixCursor(new String[]{ContactsContract.Contacts._ID, ContactsContract.Contacts.DISPLAY_NAME});
            c.addRow(new Object[]{7, "王建国"});
            return c;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    @Test
    public void publishesSeveralCarsFromTheCentralButtonAndTheLobbyShowsThem() throws Exception {
        String mobile = mobile();
        AddActivity add = openAdd(mobile);
        String s = screen(add);
        assertTrue(s, s.contains("发布托运") && s.contains("竞价托运") && s.contains("发布空位"));
        add.findViewById(R.id.ll_fabu_tuoyun).performClick();
        FaBuTuoYun_DuochexingActivity form = follow(add, FaBuTuoYun_DuochexingActivity.class);
        assertTrue(add.isFinishing());
        waitFor(() -> text(form, R.id.edt_phone).equals(mobile));
        // The prefilled name is 用户 followed by the mobile from index 7 on, which for an 11-digit
        // number is its last four digits.
        assertEquals("用户" + mobile.substring(7), text(form, R.id.edt_name));

        form.findViewById(R.id.tv_start).performClick();
        pickPlace(form, "北京市", "北京市", "朝阳区");
        assertEquals("北京市朝阳区", text(form, R.id.tv_start));
        form.findViewById(R.id.tv_end).performClick();
        pickPlace(form, "上海市", "上海市", "浦东新区");

        // 上门提车 at a point picked on the map (the phone knows where it is); 送车上门 to a typed address.
        Application app = RuntimeEnvironment.getApplication();
        // Both permissions are granted before the map and address-book buttons are tapped; the
        // location set below is also the point later asserted on the stored pickup address.
        Shadows.shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.READ_CONTACTS);
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(39.993);
        here.setLongitude(116.473);
        here.setTime(System.currentTimeMillis());
        Shadows.shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE))
                .setLastKnownLocation(LocationManager.GPS_PROVIDER, here);
        form.findViewById(R.id.img_dingwei_qu).performClick();
        Intent mapIntent = next(form, BaiduMapActivity.class);
        BaiduMapActivity map = Robolectric.buildActivity(BaiduMapActivity.class, mapIntent).setup().get();
        // The map screen starts with this city in its address field, before the test overwrites
        // name and address.
        assertEquals("北京市", text(map, R.id.edt_address));
        type(map, R.id.edt_name, "望京SOHO");
        type(map, R.id.edt_address, "北京市朝阳区望京街10号");
        map.findViewById(R.id.tv_sure).performClick();
        // back asserts the map screen has finished, so this only passes because tv_sure closed it
        // and set its result.
        back(form, mapIntent, map);
        assertEquals("望京SOHO\n北京市朝阳区望京街10号", text(form, R.id.edt_addr_qu));
        ((SwitchButton) form.findViewById(R.id.issongche)).setChecked(true);
        type(form, R.id.edt_addr_song, "上海市浦东新区张江路88号");

        form.findViewById(R.id.tv_time_fache).performClick();
        pickDate(day(2));
        assertEquals(ymd(day(2)), text(form, R.id.tv_time_fache));

        addCar(form, R.id.rb_ershou, "宝马", "3系", "2023款 320Li M运动套装", "珍珠白", "黑色", 2, null, true);
        addCar(form, R.id.rb_shangpin, "比亚迪", "汉", "2023款 EV 冠军版 506KM 前驱尊贵型", "天际蓝", "米色", 3, "20", false);
        ListView cars = (ListView) form.findViewById(R.id.lv);
        assertEquals(2, cars.getAdapter().getCount());

        // The sender is taken from the address book.
        Robolectric.buildContentProvider(Contacts.class).create(ContactsContract.AUTHORITY);
        form.findViewById(R.id.img_tongxunlu).performClick();
        Intent pick = Shadows.shadowOf(form).getNextStartedActivity();
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        // The returned URI ends in contact id 7, which is what makes the provider's selection
        // match and yield the number; the form shows it as 11 digits without country code or
        // dashes.
        Shadows.shadowOf(form).receiveResult(pick, Activity.RESULT_OK,
                new Intent().setData(Uri.withAppendedPath(ContactsContract.Contacts.CONTENT_URI, "7")));
        assertEquals("王建国", text(form, R.id.edt_name));
        assertEquals("13700138000", text(form, R.id.edt_phone));

        form.findViewById(R.id.tv_send).performClick();
        // Sending is asynchronous, so the test waits for the success screen's intent; peek leaves
        // it queued for follow to consume.
        waitFor(() -> Shadows.shadowOf(form).peekNextStartedActivity() != null);
        Intent ok = Shadows.shadowOf(form).peekNextStartedActivity();
        String cid = ok.getStringExtra("cid");
        FaBuChengGongActivity done = follow(form, FaBuChengGongActivity.class);
        assertEquals(0, ok.getIntExtra("from", -1));
        done.findViewById(R.id.tv_wx).performClick();
        // Tapping share on the success screen only toasts here, since the test environment has no
        // such client installed.
        assertEquals("您还没有安装微信客户端", ShadowToast.getTextOfLatestToast());

        Row c = server.store.table("carry", "cid").get(cid);
        assertEquals(110105L, c.l("frid"));
        assertEquals(310115L, c.l("trid"));
        // gtype 2 goes with a pickup point chosen on the map; in the last test, with isshangmen on
        // and no map, it is 1.
        assertEquals(2L, c.l("gtype"));
        assertEquals("望京SOHO\n北京市朝阳区望京街10号", c.row("gaddr").s("addr"));
        assertEquals(39.993, c.row("gaddr").d("lat"), 1e-9);
        assertEquals(116.473, c.row("gaddr").d("lon"), 1e-9);
        // etype 1 follows from issongche being switched on.
        assertEquals(1L, c.l("etype"));
        assertEquals("上海市浦东新区张江路88号", c.row("eaddr").s("addr"));
        assertEquals("王建国", c.s("uname"));
        assertEquals("13700138000", c.s("mobile"));
        assertEquals(ymd(day(2)), c.s("gtime"));
        // cnt is the total of all cars: 2 BMW plus 3 BYD gives 5.
        assertEquals(5L, c.l("cnt"));
        List<?> carRows = (List<?>) c.get("cars");
        Row bmw = (Row) carRows.get(0), byd = (Row) carRows.get(1);
        assertEquals("3系 2023款 320Li M运动套装", bmw.s("name"));
        // ctype 2 comes from rb_ershou and 1 from rb_shangpin; rable is 1 when the car drives and
        // 2 when it does not.
        assertEquals(2, bmw.i("ctype"));
        assertEquals("2", bmw.s("cnt"));
        // No value was typed for this car, yet a value is stored; the typed 20 for the other car
        // is stored with two decimals as 20.00.
        assertEquals("31.99", bmw.s("esti"));
        assertEquals("1", bmw.s("rable"));
        assertEquals("珍珠白/黑色", bmw.s("ctext"));
        assertEquals(1, byd.i("ctype"));
        assertEquals("20.00", byd.s("esti"));
        assertEquals("2", byd.s("rable"));

        // The share of the success screen describes this consignment.
        waitFor(() -> server.store.table("share", "sid").first(x -> x.l("lid") == Long.parseLong(cid) && x.l("tid") == 6) != null);

        // Another user sees it at the top of the lobby, and in its detail.
        loggedIn(mobile());
        LobbyActivity lobby = Robolectric.buildActivity(LobbyActivity.class).setup().get();
        // The lobby loads asynchronously; the row is found by the consignment key the server
        // stored.
        waitFor(() -> screen(lobby).contains("托运编号" + c.s("ckey")));
        String row = screen(lobby);
        assertTrue(row, row.contains("北京市") && row.contains("上海市") && row.contains("要求发车时间:" + ymd(day(2))));
        LobbyDetailActivity detail = Robolectric.buildActivity(LobbyDetailActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), LobbyDetailActivity.class).putExtra("cid", cid)).setup().get();
        waitFor(() -> screen(detail).contains("编号：" + c.s("ckey")));
        String d = screen(detail);
        assertTrue(d, d.contains("5辆") && d.contains("望京SOHO") && d.contains("上海市浦东新区张江路88号")
                && d.contains("北京市朝阳区") && d.contains("3系 2023款 320Li M运动套装"));
    }

    /** The form opened from the lobby's 发布, with the sender prefilled. */
    private static FaBuTuoYun_DuochexingActivity openForm() throws Exception {
        loggedIn(mobile());
        FaBuTuoYun_DuochexingActivity form = Robolectric.buildActivity(FaBuTuoYun_DuochexingActivity.class).setup().get();
        // Waits for the asynchronous sender prefill, so it has landed before tests edit or check
        // the name and phone.
        waitFor(() -> !text(form, R.id.edt_phone).isEmpty());
        return form;
    }

    @Test
    public void refusesAFormWithoutPlacesDateCarOrSenderOrWithAWrongPhone() throws Exception {
        FaBuTuoYun_DuochexingActivity form = openForm();
        // The row count before is kept so the end can check that the refusals stored nothing and
        // the final send stored exactly one.
        int before = server.store.table("carry", "cid").count(c -> true);
        // Each refusal is fixed in turn, so the next check in the form's order shows its own
        // toast.
        refuses(form, R.id.tv_send, "请选择起运地");
        form.findViewById(R.id.tv_start).performClick();
        pickPlace(form, "天津市", "天津市", "南开区");
        refuses(form, R.id.tv_send, "请输入提车地址");
        type(form, R.id.edt_addr_qu, "南开区鞍山西道6号");
        refuses(form, R.id.tv_send, "请选择目的地");
        form.findViewById(R.id.tv_end).performClick();
        pickPlace(form, "河北省", "石家庄市", "长安区");
        ((SwitchButton) form.findViewById(R.id.issongche)).setChecked(true);
        refuses(form, R.id.tv_send, "请输入送车地址");
        ((SwitchButton) form.findViewById(R.id.issongche)).setChecked(false);
        refuses(form, R.id.tv_send, "请选择发车时间");

        // A day before today is not taken.
        form.findViewById(R.id.tv_time_fache).performClick();
        // Yesterday is refused with a toast and the date field does not take it, so sending still
        // asks for a date.
        pickDate(day(-1));
        assertEquals("请选择正确的时间", ShadowToast.getTextOfLatestToast());
        assertTrue(text(form, R.id.tv_time_fache), !text(form, R.id.tv_time_fache).contains(ymd(day(-1))));
        refuses(form, R.id.tv_send, "请选择发车时间");
        form.findViewById(R.id.tv_time_fache).performClick();
        pickDate(day(1));

        refuses(form, R.id.tv_send, "请添加车辆信息");
        addCar(form, R.id.rb_sijia, "大众", "朗逸", "2023款 1.5L 自动满逸版", "星空灰", "黑色", 1, null, true);
        type(form, R.id.edt_name, "");
        refuses(form, R.id.tv_send, "请输入发车人姓名");
        type(form, R.id.edt_name, "刘先生");
        type(form, R.id.edt_phone, "");
        refuses(form, R.id.tv_send, "请输入发车人电话");
        // Both ten and twelve digits are refused for length; only the eleven-digit number below is
        // accepted.
        type(form, R.id.edt_phone, "1391234567");
        refuses(form, R.id.tv_send, "请检查发车人电话的位数");
        type(form, R.id.edt_phone, "139123456789");
        refuses(form, R.id.tv_send, "请检查发车人电话的位数");

        // With a good phone the form goes out, with the day taken and not the refused one.
        type(form, R.id.edt_phone, "13912345678");
        form.findViewById(R.id.tv_send).performClick();
        waitFor(() -> server.store.table("carry", "cid").count(c -> true) == before + 1);
        // The newest stored row carries the accepted day, not the refused yesterday.
        assertEquals(ymd(day(1)), server.store.table("carry", "cid").newest(c -> true).get(0).s("gtime"));
    }

    @Test
    public void publishesTheCarsLeftInTheList() throws Exception {
        FaBuTuoYun_DuochexingActivity form = openForm();
        form.findViewById(R.id.tv_start).performClick();
        pickPlace(form, "天津市", "天津市", "南开区");
        ((SwitchButton) form.findViewById(R.id.isshangmen)).setChecked(true);
        form.findViewById(R.id.tv_end).performClick();
        pickPlace(form, "河北省", "石家庄市", "长安区");
        form.findViewById(R.id.tv_time_fache).performClick();
        pickDate(day(0));
        addCar(form, R.id.rb_shangpin, "特斯拉", "Model Y", "2023款 后轮驱动版", "极地白", "黑色", 4, null, true);
        addCar(form, R.id.rb_shangpin, "哈弗", "哈弗H6", "2023款 第三代 1.5T 自动Pro", "曜石黑", "棕色", 2, null, true);
        ListView cars = (ListView) form.findViewById(R.id.lv);
        assertEquals(2, cars.getAdapter().getCount());
        // ListView makes no child rows until laid out, so getChildAt(0) would be null without
        // this.
        layout(cars);
        // Deletes the first row, the four Teslas, leaving only the Havals.
        cars.getChildAt(0).findViewById(R.id.tv_delete).performClick();
        assertEquals(1, cars.getAdapter().getCount());

        form.findViewById(R.id.tv_send).performClick();
        waitFor(() -> Shadows.shadowOf(form).peekNextStartedActivity() != null);
        Row c = server.store.table("carry", "cid").get(Shadows.shadowOf(form).peekNextStartedActivity().getStringExtra("cid"));
        assertEquals(1L, c.l("gtype"));
        assertEquals(ymd(day(0)), c.s("gtime"));
        // cnt 2 is the Haval count alone, since the deleted Teslas no longer count.
        assertEquals(2L, c.l("cnt"));
        assertEquals(1, ((List<?>) c.get("cars")).size());
        assertEquals("哈弗H6 2023款 第三代 1.5T 自动Pro", ((Row) ((List<?>) c.get("cars")).get(0)).s("name"));
    }
}
