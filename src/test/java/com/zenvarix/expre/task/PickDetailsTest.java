/*
 * Carries out a pick-up on PickDetailsActivity, using orders made by Orders.paid whose carrier
 * names the logged-in mobile as pick-up driver. photo and vin act on one car's row of the car
 * list, found by index through car. The first submit with a photo and six VIN characters per car
 * saves vcars and moves stat from 15 to 20. A second, confirmed tap finishes the pick-up at stat
 * 30. The order's state is checked in the store and in both parties' order lists.
 */
package com.zenvarix.expre.task;

import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;

import com.zenvarix.expre.AppTest;
import com.zenvarix.expre.R;
import com.zenvarix.expre.activity.MainActivity;
import com.zenvarix.expre.activity.home.TiCheTaskActivity;
import com.zenvarix.expre.activity.mine.wdrw.PickDetailsActivity;
import com.zenvarix.expre.verify.Ui;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import backend.Row;

import static com.zenvarix.expre.task.Orders.rows;
import static com.zenvarix.expre.task.TaskTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Performing a pick-up (PickDetailsActivity): inspection photos with the VIN, then 提车完成. */
public class PickDetailsTest extends AppTest {

    /**
     * Child i of the car list, one row for each car of the order.
     */
    static View car(PickDetailsActivity a, int i) {
        ListView lv = a.findViewById(R.id.listview);
        return Ui.child(lv, i);
    }

    /** Taps the add cell of car i's inspection grid, picks 相册 and chooses a PNG; waits for it to upload. */
    static void photo(PickDetailsActivity a, int i, String name) throws Exception {
        // Permissions are granted first so the photo flow is not held up by a request. The last
        // grid cell is the add cell, and the wait ends once the upload has added one cell.
        Ui.grant();
        GridView grid = car(a, i).findViewById(R.id.gridview);
        int before = grid.getAdapter().getCount();
        Ui.child(grid, before - 1).findViewById(R.id.qun_ziyuan_activity_add_pic).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.activity_select_photo).performClick();
        Ui.choosePhoto(a, name);
        waitFor(() -> ((GridView) car(a, i).findViewById(R.id.gridview)).getAdapter().getCount() == before + 1);
    }

    /** Types the last six of the VIN into car i's field and leaves it. */
    static void vin(PickDetailsActivity a, int i, String vin) {
        // Focus is taken and then cleared around setText, as when a user types and leaves the
        // field; the last test covers a submit while focus is still in it.
        EditText et = car(a, i).findViewById(R.id.edt_chejiahao);
        et.requestFocus();
        et.setText(vin);
        et.clearFocus();
    }

    /** A paid one-car order whose carrier names me its pick-up driver, opened straight at its pick-up details. */
    static PickDetailsActivity pickupOfOneCar(String carrierName, String shipperName) throws Exception {
        // signUp returns "uid,ticket". The order has one car at stat 10 and is made after
        // loggedIn, so the named mobile is the app's own user.
        String[] carrier = signUp(mobile(), "abc12345", carrierName).split(",");
        long suid = Long.parseLong(signUp(mobile(), "abc12345", shipperName).split(",")[0]);
        String mobile = mobile();
        loggedIn(mobile);
        long oid = Orders.paid(suid, Long.parseLong(carrier[0]), 1, 10);
        Orders.namePickupDriver(carrier[1] + ",1", oid, mobile);
        // The order id travels as an int eid extra, hence the cast of oid.
        PickDetailsActivity a = Ui.open(PickDetailsActivity.class,
                new android.content.Intent().putExtra("eid", (int) oid));
        // The carrier's name appearing marks the end of the details load.
        waitFor(() -> carrierName.equals(text(a.getWindow().getDecorView(), R.id.tv_name_zhipai)));
        return a;
    }

    @Test
    public void photosAndVinsThenPickupDoneMoveTheOrderOnForBothSides() throws Exception {
        String[] carrier = signUp(mobile(), "abc12345", "承运商戊").split(",");
        String[] shipper = signUp(mobile(), "abc12345", "货主己").split(",");
        String mobile = mobile();
        loggedIn(mobile);
        long oid = Orders.paid(Long.parseLong(shipper[0]), Long.parseLong(carrier[0]), 2, 10);
        Orders.namePickupDriver(carrier[1] + ",1", oid, mobile);
        // Naming the pick-up driver has moved the order from stat 10 to 15.
        assertEquals(15, Orders.order(oid).l("stat"));

        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // settle lets the home screen finish loading before its tile is tapped.
        settle();
        main.findViewById(R.id.ly_tiche).performClick();
        TiCheTaskActivity list = Ui.open(TiCheTaskActivity.class, Ui.next(main, TiCheTaskActivity.class));
        ViewGroup frame = list.findViewById(R.id.framelayout_pick);
        waitFor(() -> rows(frame).size() == 1);
        rows(frame).get(0).performClick();
        PickDetailsActivity a = Ui.open(PickDetailsActivity.class, Ui.next(list, PickDetailsActivity.class));
        waitFor(() -> "承运商戊".equals(text(a.getWindow().getDecorView(), R.id.tv_name_zhipai)));
        assertEquals(server.store.user(Long.parseLong(shipper[0])).s("mobile"), text(a.getWindow().getDecorView(), R.id.tv_phone_ti));
        assertEquals("吴中区东方大道1号", text(a.getWindow().getDecorView(), R.id.tv_addr_ti));
        assertEquals("提交", text(a.getWindow().getDecorView(), R.id.tv_submit));

        // Two cars need two photos and two VINs, since each car needs at least one photo and six
        // VIN characters, as the next test checks.
        photo(a, 0, "car1" + mobile);
        photo(a, 1, "car2" + mobile);
        vin(a, 0, "A12345");
        vin(a, 1, "B67890");
        a.findViewById(R.id.tv_submit).performClick();
        // The first submit saves photos and VINs, sets stat to 20 and relabels the button 提车完成.
        // vcars keeps one entry per car in list order, each with its imgpacks, and the uploaded
        // file is stored with a .png name.
        waitFor(() -> "提车完成".equals(text(a.getWindow().getDecorView(), R.id.tv_submit)));
        Row o = Orders.order(oid);
        assertEquals(20, o.l("stat"));
        List<?> vcars = (List<?>) o.get("vcars");
        assertEquals("B67890", ((Row) vcars.get(1)).s("vin"));
        assertEquals("car1" + mobile + ".png", ((Row) ((List<?>) ((Row) vcars.get(0)).get("imgpacks")).get(0)).s("name"));

        a.findViewById(R.id.tv_submit).performClick();
        // The second tap opens a dialog in which quxiao is the button that goes on. After it the
        // activity finishes and the order reaches stat 30.
        ShadowDialog.getLatestDialog().findViewById(R.id.quxiao).performClick();
        waitFor(a::isFinishing);
        assertEquals(30, Orders.order(oid).l("stat"));
        // Checks both parties' lists, expbuy for the shipper and expsale for the carrier, and
        // finds the order by lid in each; each list has to show stat "30".
        for (String[] side : new String[][]{{shipper[1], "/expre/mine/expbuy.json"}, {carrier[1], "/expre/mine/expsale.json"}}) {
            JSONArray book = new JSONObject(Orders.call(side[0] + ",1", side[1], "tab=0&idx=1")).getJSONArray("data");
            JSONObject row = null;
            for (int i = 0; i < book.length(); i++) if (book.getJSONObject(i).getString("lid").equals(String.valueOf(oid))) row = book.getJSONObject(i);
            assertEquals("30", row.getString("stat"));
        }

        main.findViewById(R.id.ly_tiche).performClick();
        TiCheTaskActivity again = Ui.open(TiCheTaskActivity.class, Ui.next(main, TiCheTaskActivity.class));
        ViewGroup frame2 = again.findViewById(R.id.framelayout_pick);
        // The reopened pick-up list still holds this one order, now marked 已完成.
        waitFor(() -> rows(frame2).size() == 1 && "已完成".equals(text(rows(frame2).get(0), R.id.tv_stat)));
    }

    @Test
    public void eachCarNeedsAPhotoAndSixVinCharacters() throws Exception {
        PickDetailsActivity a = pickupOfOneCar("承运商庚", "货主辛");
        // The oid is read back from the eid extra that pickupOfOneCar built.
        long oid = a.getIntent().getIntExtra("eid", 0);
        vin(a, 0, "A12345");
        a.findViewById(R.id.tv_submit).performClick();
        // The VIN is valid, but without a photo the submit is refused first.
        assertEquals("每辆车至少传1张验车照片", ShadowToast.getTextOfLatestToast());
        photo(a, 0, "one" + oid);
        vin(a, 0, "A1234");
        a.findViewById(R.id.tv_submit).performClick();
        // Five characters are refused, and the toast names the car by its position counted from 1.
        assertEquals("请正确填写第1辆车的车架号后六位", ShadowToast.getTextOfLatestToast());
        settle();
        // After the refusals nothing was saved: stat stays 15 and vcars stays null.
        assertEquals(15, Orders.order(oid).l("stat"));
        assertTrue(Orders.order(oid).get("vcars") == null);
    }

    @Test
    public void aVinStillBeingTypedIsTakenBySubmit() throws Exception {
        PickDetailsActivity a = pickupOfOneCar("承运商壬", "货主癸");
        long oid = a.getIntent().getIntExtra("eid", 0);
        photo(a, 0, "typing" + oid);
        // Focus is left in the field, so submit has to read the typed text without any focus
        // change.
        EditText et = car(a, 0).findViewById(R.id.edt_chejiahao);
        et.requestFocus();
        et.setText("C12345");
        a.findViewById(R.id.tv_submit).performClick();
        waitFor(() -> "提车完成".equals(text(a.getWindow().getDecorView(), R.id.tv_submit)));
        assertEquals("C12345", ((Row) ((List<?>) Orders.order(oid).get("vcars")).get(0)).s("vin"));
    }
}
